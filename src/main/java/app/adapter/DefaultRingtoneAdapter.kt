/*
 * Shows a list of ringtone rows. The count comes from SongList, but each row's name, size and
 * duration are built from its position and random values, not from song data. ViewHolder caches
 * the four views of ringtone_container. onBindViewHolder fills them and sends both a row tap and
 * any popup-menu choice to clickListener.onItemClick(position). hasAudioPermission does not take
 * part in binding: it checks RECORD_AUDIO, then MODIFY_AUDIO_SETTINGS, and either requests the
 * first missing one or calls openAppSettings.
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
import app.utils.AppUtils
import app.utils.SongList
import com.jalradex.birdringtone.R
import kotlinx.android.synthetic.main.ringtone_container.view.*

class DefaultRingtoneAdapter(val context: Context, val clickListener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // The row count follows SongList, yet binding reads no song field, so rows differ only by
        // their index.
        return SongList.getSongs().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.ringtone_container, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            try {
                // Names are numbered from 1: position 0 fills the ringtone_name string with "1",
                // and position 4 fills it with "5".
                tvRingtoneName.text = context.resources.getString(R.string.ringtone_name, (position+1).toString())

                // Size and duration are drawn again on every bind, so a row scrolled off and back
                // can show other values. The size range includes both ends, giving text such as
                // "317 kb".
                tvRingtoneSize.text = (200..400).random().toString() + " kb"
                tvRingtoneDuration.text = AppUtils.NetworkChecker.format(AppUtils.NetworkChecker.randomDuration())

                // The lambdas capture the position passed to this bind, so a tap reports the index
                // the row had when it was last bound.
                itemView.setOnClickListener {
                    clickListener.onItemClick(position)
                }

                imgMenu.setOnClickListener {
                    showPopupMenu(it, position)
                }

            } catch (ex:Exception) {
                // If a step throws, the row keeps the fields and listeners it had before that
                // step.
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
