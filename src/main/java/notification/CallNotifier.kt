/*
 * Shows, updates or removes one media-style playback notification for a recorded call, depending
 * on the playback state passed to update. update either cancels or calls show. show picks a large
 * icon, builds the notification and adds two buttons from buildAction; each button fires a
 * PendingIntent that starts MediaPlaybackService with the call and path. show and cancel use the
 * same fixed notification id, so each show replaces the previous one and cancel removes it.
 */
package notification

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract
import de.zalriza.android.adc.timeline.TimelinePlayer.PlaybackState
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.services.MediaPlaybackService
import de.zalriza.android.one.utils.CallDisplayHelper
import java.io.IOException
import java.io.InputStream

object CallNotifier {
    
    /**
     * Removes whatever show last posted, because both use the same fixed id.
     */
    @JvmStatic
    fun cancel(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(523643248)
    }

    /**
     * Builds one notification button: a tap starts MediaPlaybackService with intentAction, the
     * call, the path and a marker saying playback was started from the notification.
     */
    private fun buildAction(
        context: Context,
        call: Call,
        path: String,
        icon: Int,
        title: String?,
        intentAction: String
    ): NotificationCompat.Action {
        val intent = Intent(context.applicationContext, MediaPlaybackService::class.java)
        intent.action = intentAction
        intent.putExtra("de.zalriza.android.one.mediaplayback.extra.CALL", call)
        intent.putExtra("de.zalriza.android.adc.timeline.mediaplayback.extra.PATH", path)
        intent.putExtra(
            "de.zalriza.android.one.mediaplayback.extra.start.playback.from",
            "de.zalriza.android.one.mediaplayback.value.from.notification"
        )
        // Request code is always 0, and Intent matching ignores extras, so the play/pause and stop
        // PendingIntents differ only by action; FLAG_UPDATE_CURRENT makes a later call with the
        // same action replace the earlier extras.
        val pi = PendingIntent.getService(
            context.applicationContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Action.Builder(icon, title, pi).build()
    }

    /**
     * Returns the contact's photo (the true flag prefers the high-resolution one), or null if the
     * contact has no photo stream; the finally block closes the stream and ignores close errors.
     */
    private fun loadContactPhoto(cr: ContentResolver, id: Long): Bitmap? {
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)
        var photoStream: InputStream? = null
        try {
            photoStream =
                ContactsContract.Contacts.openContactPhotoInputStream(cr, uri, true)
            return if (photoStream != null) {
                BitmapFactory.decodeStream(photoStream)
            } else null
        } finally {
            try {
                photoStream?.close()
            } catch (e: IOException) {
            }
        }
    }


    private fun show(
        context: Context,
        call: Call,
        path: String,
        boxName: String,
        icon: Int,
        action: String
    ) {

        // The default thumbnail is kept unless the call has a contact with an id of 0 or more;
        // that contact's id must be non-null or the !! throws. If the contact has no photo, bmp
        // becomes null and no large icon is set.
        var bmp: Bitmap? = BitmapFactory.decodeResource(context.resources, R.drawable.thumbnail)
        if (call.contact != null && call.contact!!.id!! > -1) {
            bmp = loadContactPhoto(context.contentResolver, call.contact!!.id!!)
        }

        // The media style may be missing at runtime; fall back to a plain notification then.
        val notification = try {
            // Compact view shows action indices 0 and 1, the toggle and stop buttons added below.
            // Ongoing holds only for the PAUSE action: PLAYING passes PAUSE, so it is ongoing;
            // PAUSED passes PLAY, so it is not.
            val b = NotificationCompat.Builder(context, NotificationChannelType.TAM_PLAYER.id)
                .setSmallIcon(R.drawable.timeline_notify)
                .setContentTitle(call.label)
                .setContentText(
                    context.getString(
                        R.string.notification_tam_text,
                        CallDisplayHelper.getDisplayName(context, call),
                        call.getFormattedCaller(context)
                    )
                )
                .setLargeIcon(bmp)
                .setStyle(
                    androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                )
                .setOngoing("de.zalriza.android.branolia2.mediaplayback.action.PAUSE" == action)
                .setShowWhen(false)

            // The first button uses the icon and action from update; the second always sends STOP.
            // setSilent keeps each repost on a state change from making a sound.
            b.addAction(buildAction(context, call, path, icon, "", action))
                .addAction(
                    buildAction(
                        context,
                        call,
                        path,
                        R.drawable.pause,
                        "",
                        "de.zalriza.android.branolia2.mediaplayback.action.STOP"
                    )
                ).setSilent(true)
                .build()
        } catch (e: NoSuchMethodError) {
            // Same notification without MediaStyle, so the compact-view action indices are not
            // set.
            val b = NotificationCompat.Builder(context, NotificationChannelType.TAM_PLAYER.id)
                .setSmallIcon(R.drawable.timeline_notify)
                .setContentTitle(call.label)
                .setContentText(
                    context.getString(
                        R.string.notification_tam_text,
                        CallDisplayHelper.getDisplayName(context, call),
                        call.getFormattedCaller(context)
                    )
                )
                .setLargeIcon(bmp)
                .setOngoing("de.zalriza.android.branolia2.mediaplayback.action.PAUSE" == action)
                .setShowWhen(false)

            b.addAction(
                buildAction(
                    context,
                    call,
                    path,
                    icon,
                    "",
                    action
                )
            )
                .addAction(
                    buildAction(
                        context,
                        call,
                        path,
                        R.drawable.pause,
                        "",
                        "de.zalriza.android.branolia2.mediaplayback.action.STOP"
                    )
                ).setSilent(true)
                .build()
        }
        // Set after build so the user cannot clear the notification even when it is paused and not
        // ongoing.
        notification.flags = Notification.FLAG_NO_CLEAR
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(523643248, notification)
    }

    /**
     * A null call or path cancels no matter what the state is. PLAYING shows a pause button,
     * PAUSED shows a play button and STOPPED cancels; BUFFERING and a null state leave the current
     * notification as it is.
     */
    fun update(
        context: Context,
        state: PlaybackState?,
        call: Call?,
        path: String?,
        boxName: String
    ) {

        if (call == null || path == null) {
            cancel(context)
            return
        }
        when (state) {
            PlaybackState.PLAYING -> show(
                context,
                call,
                path,
                boxName,
                R.drawable.pause_24,
                "de.zalriza.android.branolia2.mediaplayback.action.PAUSE"
            )
            PlaybackState.PAUSED -> show(
                context,
                call,
                path,
                boxName,
                R.drawable.play_24,
                "de.zalriza.android.branolia2.mediaplayback.action.PLAY"
            )
            PlaybackState.STOPPED -> cancel(context)
            PlaybackState.BUFFERING -> {}
            null -> {}
        }
    }
}
