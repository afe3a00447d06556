/*
 * Wraps a ProgressDialog in a DialogFragment so that the fragment manager shows and removes it.
 * Cancel is turned off on both the fragment and the dialog, so neither a back press nor a tap
 * outside closes it.
 */
package app.util

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** A "Please wait" progress that cannot be cancelled, as BaseAdFragment's is. */
class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment's flag is the one the DialogFragment applies to its dialog after this
        // method returns.
        isCancelable = false
        val dialog = ProgressDialog(requireContext())
        dialog.setCancelable(false)
        dialog.setMessage("Please wait")
        return dialog
    }

    // Shown at once, so that a dismissProgress right after showProgress finds the dialog.
    override fun show(manager: FragmentManager, tag: String?) = showNow(manager, tag)
}
