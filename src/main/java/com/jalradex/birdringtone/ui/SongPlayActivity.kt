/*
 * Plays one audio clip, either a bundled raw resource picked by index or a remote ringtone
 * described by JSON in the launching intent, and lets the user save it to external storage or make
 * it the ringtone, notification or alarm sound. onCreate reads the intent and wires the views and
 * the volume bar. onResume builds and prepares a new MediaPlayer in the background and leaves it
 * paused, and onPause releases it, so the player lives only between those two calls. The cover
 * view's animation state, cycled by CoverViewCallbacks, decides whether the play button starts or
 * pauses. startDownload copies the raw resource or fetches the URL, then hands the saved file to
 * one of three setAs methods, which register it in MediaStore and set it as a system default.
 */
package com.jalradex.birdringtone.ui

import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.PopupMenu
import android.widget.SeekBar

import app.ads.AdActivity
import app.model.TrendingRingtone
import app.player.PlayerPreparedLambda
import app.player.RingtoneMenuListener
import app.player.SongPlayFragment
import app.player.SongPlayLambda
import app.utils.AppUtils
import app.utils.WindowInsetsHelper
import app.util.Constant

import com.andremion.music.MusicCoverView
import com.androidnetworking.common.ANRequest
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.DownloadProgressListener
import com.irozon.sneaker.Sneaker
import com.jalradex.birdringtone.R

import kotlinx.android.synthetic.main.activity_song_play.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Acts as its own click listener for every button bound in bindClickListeners, and calls helpers
 * it does not define here: gson, context, loadBannerAd, showInterstitialAd, showProgress,
 * dismissProgress and checkStoragePermission.
 */
class SongPlayActivity : AdActivity(), View.OnClickListener {

    /**
     * Index into Constant.songArray for local clips; the title shows it one-based, so index 0 is
     * shown as 1.
     */
    var position: Int = 0
    /**
     * Chooses the source everywhere: true reads Constant.songArray[position], false reads
     * ringData.ringpath.
     */
    @JvmField var isLocal: Boolean = false

    /**
     * These three strings are the only type values that assign a sound slot; any other value,
     * including an empty one, only saves the file.
     */
    @JvmField var ringtoneType = "ring"
    @JvmField var alarmType = "alarm"
    @JvmField var notificationType = "notification"
    /**
     * Assigned on a background thread in onResume and released in onPause, so it is unassigned or
     * released outside that window.
     */
    lateinit var mediaPlayer: MediaPlayer
    lateinit var audioManager: AudioManager
    lateinit var mHandler: Handler
    lateinit var mRunnable: Runnable
    /**
     * Set only when isLocal is false; reading it for a local clip throws because it was never
     * initialized.
     */
    lateinit var ringData: TrendingRingtone

    companion object {
        /**
         * Reads the lateinit field directly, so it throws if onResume has not yet assigned a
         * player.
         */
        @JvmStatic fun getMediaPlayer(activity: SongPlayActivity): MediaPlayer = activity.mediaPlayer
    }


    override fun getLayoutId(): Int = R.layout.activity_song_play

    /**
     * One try wraps every step, so an exception in an early step skips the later ones;
     * audioManager must be set before setupVolumeControls, which reads the stream volume from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            WindowInsetsHelper.apply(this, 0, findViewById(R.id.view_need_offset))
            position = intent.getIntExtra("Position", 0)
            isLocal = intent.getBooleanExtra("isLocal", false)
            if (!isLocal) {
                ringData = gson.fromJson(
                    intent.getStringExtra("RingtoneData"), TrendingRingtone::class.java
                )
                tvTitleName.text = AppUtils.formatTitle(ringData.ringtonename)
            } else {
                // With position 0 the string resource is formatted with "1".
                tvTitleName.text = resources.getString(R.string.ringtone_name, (position + 1).toString())
            }
            audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mHandler = Handler()
            loadBannerAd(llFbBannerSongPlay)
            bindClickListeners()
            setupVolumeControls()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bar's range is 0 to the music stream's maximum volume, and each progress change, whether
     * from a drag or from dispatchKeyEvent, is written back to the stream with no flags.
     */
    fun setupVolumeControls() {
        try {
            mCoverView.setCallbacks(CoverViewCallbacks())
            // Morphing starts the cover cycle in CoverViewCallbacks; onMorphEnd starts rotation
            // only if the view ends as a circle.
            mCoverView.morph()
            sbSoundProgress.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            sbSoundProgress.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            sbSoundProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }


            })
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Both labels are whole seconds from integer division. Example: duration 12,500 ms and
     * position 3,000 ms give time 12 and remaining 9,500/1000 = 9, so the labels read 3 and 12.
     */
    fun updateTimeLabels() {
        try {
            val time = mediaPlayer.duration / 1000
            val currTime = time - (mediaPlayer.duration - mediaPlayer.currentPosition) / 1000
            tvStartTime.text = AppUtils.formatTime(currTime)
            tvEndTime.text = AppUtils.formatTime(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindClickListeners() {
        try {
            img_back.setOnClickListener(this)
            img_menu.setOnClickListener(this)
            fabPlayPause.setOnClickListener(this)
            fabForward.setOnClickListener(this)
            fabBackward.setOnClickListener(this)
            fabDownload.setOnClickListener(this)
            fabShare.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The play button reads mCoverView.isRunning, not the player's own state, so the animation and
     * the audio must be started and stopped together.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_menu -> {
                try {
                    val popup = PopupMenu(context, v)
                    popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
                    popup.setOnMenuItemClickListener(RingtoneMenuListener(this))
                    popup.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.img_back -> onBackPressed()
            R.id.fabPlayPause -> {
                try {
                    if (mCoverView.isRunning) {
                        pausePlayback()
                    } else {
                        // Morphing here leads, through onMorphEnd, to the rotation that makes
                        // isRunning true for the next tap.
                        mCoverView.morph()
                        mediaPlayer.start()
                        fabPlayPause.setImageResource(R.drawable.ic_pause)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.fabForward -> {
                try {
                    // Throws while mediaPlayer is unassigned or released; the catch absorbs that.
                    mediaPlayer.seekTo(mediaPlayer.currentPosition + 5000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.fabBackward -> {
                try {
                    mediaPlayer.seekTo(mediaPlayer.currentPosition - 5000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.fabDownload -> {
                // Nothing happens unless checkStoragePermission returns true. Both branches pass
                // an empty type, so startDownload saves the file without assigning it to any sound
                // slot.
                if (checkStoragePermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startDownload("")
                    } else {
                        startDownload("")
                    }
                }
            }

            R.id.fabShare -> {
                try {
                    AppUtils.share(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stops the cover first so that isRunning is false before the player pauses, and sets the icon
     * to play.
     */
    fun pausePlayback() {
        try {
            mCoverView.stop()
            mediaPlayer.pause()
            fabPlayPause.setImageResource(R.drawable.ic_play)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * The player and its refresh are released here; onResume builds new ones. pausePlayback catches
     * only IllegalStateException, so this outer catch is what absorbs an
     * UninitializedPropertyAccessException when the player from onResume has not been assigned
     * yet.
     */
    override fun onPause() {
        try {
            pausePlayback()
            mHandler.removeCallbacks(mRunnable)
            mediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // super.onPause still runs when a step above throws, because the catch ends the try block.
        super.onPause()
    }

    override fun onResume() {
        // Each resume builds a new player in the background, because prepare() blocks on the
        // remote source. Until the assignment finishes, any use of mediaPlayer throws, which the
        // click handlers catch. A source that fails to load ends the progress.
        doAsync({ runOnUiThread { dismissProgress() } }) {
            // The same step object goes to SongPlayLambda before preparation and to
            // PlayerPreparedLambda afterwards.
            val step = SongPlayFragment(this@SongPlayActivity)
            uiThread {
                SongPlayLambda(step).invoke(it)
            }

            // The player is prepared off the main thread
            if (isLocal) {
                // MediaPlayer.create returns a player that is already prepared, so only the remote
                // branch calls prepare.
                mediaPlayer = MediaPlayer.create(context, Constant.songArray[position])
            } else {
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                mediaPlayer.setDataSource(ringData.ringpath)
                mediaPlayer.prepare()
            }

            mediaPlayer.isLooping = false

            uiThread {
                PlayerPreparedLambda(step).invoke(it)
                updateTimeLabels()
                // After preparation the player is left paused with the cover stopped and the play
                // icon shown, so sound starts only when the user presses play.
                pausePlayback()
            }
        }
        // super.onResume runs right after the background work is queued, without waiting for the
        // player.
        super.onResume()
    }

    override fun onBackPressed() {
        // finish runs only inside the callback given to showInterstitialAd.
        showInterstitialAd {
            finish()
        }
    }

    /**
     * Both the press and the release of a volume key are consumed by returning true, but the
     * volume changes only on ACTION_DOWN. The bar is then set to the new stream level, and its
     * listener writes that same level back. Other keys go to the superclass.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND)
                    sbSoundProgress.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                }
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND)
                    sbSoundProgress.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                }
                return true
            }

            else -> return super.dispatchKeyEvent(event)
        }
    }

    /**
     * For a local clip the save runs on the calling thread, and the success message and
     * dismissProgress are posted 3000 ms after it returns, whatever the save did. For a remote
     * clip, downloadRingtone shows and dismisses its own progress.
     */
    fun startDownload(type: String) {
        try {
            if (isLocal) {
                showProgress()
                saveRawResource(Constant.songArray[position], type)
                Handler().postDelayed({
                    Sneaker.with(this@SongPlayActivity).setTitle("Download").setMessage("Song Downloaded Successfully...").sneakSuccess()
                    dismissProgress()
                }, 3000)
            } else {
                downloadRingtone(type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the whole resource into one buffer sized by available() with a single read, writes it
     * to a new file in a hidden folder named after the app at the root of external storage, then
     * assigns it by type. IOExceptions from the write are swallowed, and only a missing resource
     * is logged.
     */
    fun saveRawResource(rawFileId: Int, type: String) {
        try {
            val `is`: InputStream = baseContext.resources.openRawResource(rawFileId)
            var buffer: ByteArray? = null
            try {
                buffer = ByteArray(`is`.available())
                `is`.read(buffer)
                `is`.close()
            } catch (ignored: IOException) {
            }

            // Save the raw input stream to a file
            val dirPath = Environment.getExternalStorageDirectory().toString() + "/." + context.resources.getString(R.string.app_name) + "/"
            // The millisecond timestamp gives each save its own file name, so earlier saves are
            // never overwritten.
            val audioFileName = "SNG_${System.currentTimeMillis()}.mp3"
            if (!File(dirPath).exists()) {
                File(dirPath).mkdirs()
            }

            try {
                FileOutputStream("$dirPath$audioFileName").use { audioOutputStream ->
                    audioOutputStream.write(buffer)
                    audioOutputStream.flush()
                }

                // An empty type stops here, leaving the file saved but not assigned.
                if (!TextUtils.isEmpty(type)) {

                    if (type == ringtoneType) {
                        setAsRingtone(File(dirPath), audioFileName)
                    } else if (type == notificationType) {
                        setAsNotification(File(dirPath), audioFileName)
                    } else if (type == alarmType) {
                        setAsAlarm(File(dirPath), audioFileName)
                    }
                }
            } catch (e: IOException) {
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * The file is written to the same hidden folder as saveRawResource, but without a trailing
     * slash, because the setAs methods join the folder and name with File(dir, name). The choice
     * of slot happens only in onDownloadComplete, and dismissProgress runs there in every branch.
     */
    fun downloadRingtone(type: String) {
        showProgress()
        val dirPath = Environment.getExternalStorageDirectory().toString() + "/." + context.resources.getString(R.string.app_name)
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        val ringFileName = "SND_" + System.currentTimeMillis() + ".mp3"
        val url = ringData.ringpath

        val request = ANRequest.DownloadBuilder(url, dir.toString(), ringFileName)
        request.setPriority(Priority.HIGH)

        val downloader = request.build()
        // One shared object serves every download, since it keeps no state.
        downloader.setDownloadProgressListener(NoOpProgressListener)
        downloader.startDownload(object : DownloadListener {
            override fun onDownloadComplete() {
                if (type == ringtoneType) {
                    setAsRingtone(dir, ringFileName)
                } else if (type == notificationType) {
                    setAsNotification(dir, ringFileName)
                } else if (type == alarmType) {
                    setAsAlarm(dir, ringFileName)
                } else {
                    Sneaker.with(this@SongPlayActivity).setTitle("Ringtone").setMessage("Download Successfully").sneakSuccess()
                }
                dismissProgress()
            }
        })

    }

    object NoOpProgressListener : DownloadProgressListener {
        override fun onProgress(downloaded: Long, total: Long) {
            // Download progress is not shown
        }
    }

    /**
     * Deletes any MediaStore row with the same file path before inserting, so a path is never
     * listed twice. The row is flagged as a ringtone only, and the inserted Uri, which may be
     * null, becomes the default ringtone.
     */
    fun setAsRingtone(dir: File, ringFileName: String) {
        val fileWithinMyDir = File(dir, ringFileName)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, fileWithinMyDir.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, ringFileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.MediaColumns.ARTIST, "")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
        values.put(MediaStore.Audio.Media.IS_ALARM, false)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)

        val uri = MediaStore.Audio.Media.getContentUriForPath(fileWithinMyDir.absolutePath)
        contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(fileWithinMyDir.absolutePath))

        val newUri: Uri? = contentResolver.insert(uri, values)
        RingtoneManager.setActualDefaultRingtoneUri(this@SongPlayActivity, RingtoneManager.TYPE_RINGTONE, newUri)
        Sneaker.with(this@SongPlayActivity).setTitle("Ringtone").setMessage("Set as Ringtone Successfully").sneakSuccess()
        dismissProgress()
    }

    /**
     * Same steps as setAsRingtone, but the row is flagged as a notification only and the Uri is
     * set as the default notification sound.
     */
    fun setAsNotification(dir: File, ringFileName: String) {
        val fileWithinMyDir = File(dir, ringFileName)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, fileWithinMyDir.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, ringFileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.MediaColumns.ARTIST, "")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        values.put(MediaStore.Audio.Media.IS_ALARM, false)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)

        val uri = MediaStore.Audio.Media.getContentUriForPath(fileWithinMyDir.absolutePath)
        contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(fileWithinMyDir.absolutePath))

        val newUri: Uri? = contentResolver.insert(uri, values)
        RingtoneManager.setActualDefaultRingtoneUri(this@SongPlayActivity, RingtoneManager.TYPE_NOTIFICATION, newUri)
        Sneaker.with(this@SongPlayActivity).setTitle("Ringtone").setMessage("Set as Notification Successfully").sneakSuccess()
        dismissProgress()
    }

    /**
     * Same steps as setAsRingtone, but the row is flagged as an alarm only and the Uri is set as
     * the default alarm sound.
     */
    fun setAsAlarm(dir: File, ringFileName: String) {
        val fileWithinMyDir = File(dir, ringFileName)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, fileWithinMyDir.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, ringFileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.MediaColumns.ARTIST, "")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
        values.put(MediaStore.Audio.Media.IS_ALARM, true)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)

        val uri = MediaStore.Audio.Media.getContentUriForPath(fileWithinMyDir.absolutePath)
        contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(fileWithinMyDir.absolutePath))

        val newUri: Uri? = contentResolver.insert(uri, values)
        RingtoneManager.setActualDefaultRingtoneUri(this@SongPlayActivity, RingtoneManager.TYPE_ALARM, newUri)
        Sneaker.with(this@SongPlayActivity).setTitle("Ringtone").setMessage("Set as Alarm Tone Successfully").sneakSuccess()
        dismissProgress()
    }

    /**
     * Keeps the cover cycling between shapes: each finished rotation morphs it again, and rotation
     * restarts only when a morph ends as a circle.
     */
    class CoverViewCallbacks : MusicCoverView.Callbacks {
        override fun onMorphEnd(view: MusicCoverView) {
            // Calls start only when the cover is a circle; a rectangle is left as it is.
            if (MusicCoverView.SHAPE_CIRCLE == view.shape) {
                view.start()
            }
        }

        /**
         * Called when rotation ends, including after stop() in pausePlayback, so stopping also
         * triggers a morph.
         */
        override fun onRotateEnd(view: MusicCoverView) {
            view.morph()
        }
    }
}
