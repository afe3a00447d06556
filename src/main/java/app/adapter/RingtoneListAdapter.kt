/*
 * Shows a list of TrendingRingtone entries held in the ringtones list passed to the constructor.
 * Name and size come from each entry, while the duration is a random value. ViewHolder caches the
 * four views of ringtone_container. onBindViewHolder fills them and sends both a row tap and any
 * popup-menu choice to clickListener.onItemClick(position). hasAudioPermission does not take part
 * in binding: it checks RECORD_AUDIO, then MODIFY_AUDIO_SETTINGS, and either requests the first
 * missing one or calls openAppSettings.
 */
package app.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.ItemClickListener
import app.model.TrendingRingtone
import app.utils.AppUtils
import com.jalradex.birdringtone.R
import kotlinx.android.synthetic.main.ringtone_container.view.*

class RingtoneListAdapter(val context: Context, val ringtones: ArrayList<TrendingRingtone>,
                          val clickListener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // The count is read live from the list the adapter was given, so changes to that list
        // appear only after the adapter is notified.
        return ringtones.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.ringtone_container, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            try {

                // The entry's ringtonename goes through the same format helper that is applied to
                // the random duration below.
                tvRingtoneName.text = AppUtils.NetworkChecker.format(ringtones[position].ringtonename)

                // The duration does not come from the entry; it is drawn again on every bind, so a
                // row scrolled off and back can show another value.
                tvRingtoneDuration.text = AppUtils.NetworkChecker.format(AppUtils.NetworkChecker.randomDuration())
                tvRingtoneSize.text = ringtones[position].size

                // The lambdas capture the position passed to this bind, so a tap reports the index
                // the row had when it was last bound.
                itemView.setOnClickListener {
                    clickListener.onItemClick(position)
                }

                imgMenu.setOnClickListener {
                    showPopupMenu(it, position)
                }

            } catch (ex:Exception) {
                // If a step throws, for example when the position is past the list's end, the row
                // keeps the fields and listeners it had before that step.
                ex.printStackTrace()
            }
        }
    }

    fun showPopupMenu(v: View, position: Int) {
        try {
            val popup = PopupMenu(context, v)
            popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)

            popup.setOnMenuItemClickListener {
                clickListener.onItemClick(position)
                // Returning false reports the item as not consumed; every menu item fires the same
                // callback as a row tap.
                false
            }

            popup.show()
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvRingtoneName: TextView = itemView.tvRingtoneName
        val tvRingtoneSize: TextView = itemView.tvFileSize
        val tvRingtoneDuration: TextView = itemView.tvFileDuration
        val imgMenu:ImageView = itemView.imgMenu
    }

    // Requests missing audio permissions; opens the app settings once one was denied for good
    fun hasAudioPermission() : Boolean{

        // Below API 23, permissions are granted at install time, so the method returns true
        // without any check.
        if (Build.VERSION.SDK_INT > 22){

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED){

                // The request is made when a rationale should be shown or when askedBefore returns
                // false; otherwise control falls through to openAppSettings. The context must be
                // an Activity, or the cast throws.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity,
                        Manifest.permission.RECORD_AUDIO)
                    || !AppUtils.NetworkChecker.askedBefore(context, Manifest.permission.RECORD_AUDIO)){
                    // The cast above smart-casts context to Activity. The result comes back to the
                    // Activity under request code 1, and false tells the caller to wait for it.
                    ActivityCompat.requestPermissions(
                        context,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        1
                    )

                    return false
                }

            }else{

                // This branch runs only once RECORD_AUDIO is granted, so at most one permission is
                // requested per call and true needs both.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED){

                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            context as Activity,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS)
                        || !AppUtils.NetworkChecker.askedBefore(context, Manifest.permission.MODIFY_AUDIO_SETTINGS)){
                        ActivityCompat.requestPermissions(
                            context as Activity,
                            arrayOf(Manifest.permission.MODIFY_AUDIO_SETTINGS),
                            1
                        )

                        return false
                    }

                }else{

                    return true

                }
            }

            // Reached only when the missing permission was denied for good.
            AppUtils.NetworkChecker.openAppSettings(context)

            return false

        }

        return true
    }
}
