/*
 * Singleton that tracks progress notifications on the NAS channel, each driven by a
 * NotificationModel that supplies counts, texts, icon and intents. add wraps a model in a
 * ManagedNotification, which on construction takes a fresh id from a shared counter, records
 * itself in the map and builds its NotificationCompat.Builder. Callers then choose a mode
 * (showProgress, showProgressText or setInPreparation) and call refresh, which recomputes the text
 * and posts. A notification is posted only while its id is still in the map, so remove(id) stops
 * later updates from appearing.
 */
package notification

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.StartActivity

@Suppress("unused", "MemberVisibilityCanBePrivate")
class NotificationHelper2 private constructor(val context: Context) {
    companion object {
        /**
         * Created on first access to the companion. OneApplication.appContext must be set by then,
         * or the !! throws.
         */
        @JvmField val instance: NotificationHelper2 = NotificationHelper2(OneApplication.appContext!!)

        @JvmStatic fun getInstance(): NotificationHelper2 = instance

        /**
         * Seeded with the low 31 bits of the current time, so it starts non-negative; register
         * increments it before each use.
         */
        private var nextId: Int = (System.currentTimeMillis() and Int.MAX_VALUE.toLong()).toInt()
    }

    interface NotificationModel {
        val max: Int
        val progress: Int
        fun getProgressFormat(context: Context): String
        fun getPreparationText(context: Context): String
        val value: Int
        fun getIcon(): Int
        val titleResId: Int
        fun getActionLabel(context: Context): String
        fun getTextFormat(context: Context): String
        fun getContentIntent(helper: NotificationHelper2): PendingIntent?
        fun getActionIntent(helper: NotificationHelper2, notificationId: Int): PendingIntent?
    }

    private val resources: Resources = context.resources
    private val notifications: HashMap<Int, ManagedNotification<out NotificationModel>> = hashMapOf()

    /**
     * The constructor has already stored the notification under its new id, so this put writes the
     * same entry again.
     */
    fun <T : NotificationModel> add(notificationModel: T): ManagedNotification<T> {
        val notification = ManagedNotification<T>(notificationModel)
        notifications[notification.getId()] = notification
        return notification
    }

    fun remove(id: Int) {
        notifications.remove(id)
    }

    /**
     * Returns null when no intent is given; requestCode keeps PendingIntents apart when their
     * intents are otherwise equal.
     */
    fun createServicePendingIntent(actionIntent: Intent?, requestCode: Int): PendingIntent? {
        actionIntent?.let {
            return PendingIntent.getService(context, requestCode, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        return null
    }

    inner class ManagedNotification<T : NotificationModel>(private val model: T) {

        private lateinit var builder: NotificationCompat.Builder

        private var id: Int = -1
        private var title: String? = null
        private var text: String = ""
        private var preparing: Boolean = false
        private var progressMode: Boolean = false

        /**
         * register must run before setup; builder is lateinit, so it must not be used before setup
         * has run.
         */
        init {
            register()
            setup()
        }

        /**
         * Adds a share-icon button only when the model returns a content intent, and uses that
         * intent for the button.
         */
        private fun attachAction() {

            val intent = model.getContentIntent(instance)
            intent?.let {
                builder.addAction(R.drawable.ic_share, model.getActionLabel(context), intent)
            }
        }

        /**
         * Modes take priority in this order: progressMode, then preparing, then counts. In counts
         * mode the bar is indeterminate when progress equals max (5 of 5); otherwise, e.g. 3 of
         * 10, it is determinate. The text format receives progress and then max.
         */
        private fun updateContent() {
            if (this.progressMode) {

                this.builder.setContentIntent(createOpenNasIntent())

                val value = this.model.value
                // A title set by showProgressText replaces the formatted model.value.
                text = title ?: String.format(this.model.getProgressFormat(context), value)

                builder.setDeleteIntent(this.model.getActionIntent(instance, id))
            } else if (preparing) {
                text = this.model.getPreparationText(context)
            } else {
                val progress = this.model.progress
                val max = this.model.max
                val indeterminate = progress == max

                builder.setProgress(max, progress, indeterminate)
                text = String.format(this.model.getTextFormat(context), progress, max)

                val style = NotificationCompat.BigTextStyle()
                style.bigText(text)
                builder.setStyle(style)

            }

            this.builder.setContentText(text)
        }

        private fun setup() {
            createBuilder()
            attachAction()
        }

        /**
         * Request code 0 with FLAG_UPDATE_CURRENT means every ManagedNotification shares one
         * activity PendingIntent, and its extras are overwritten.
         */
        private fun createActivityPendingIntent(actionIntent: Intent?): PendingIntent? {
            actionIntent?.let {
                return PendingIntent.getActivity(
                    context,
                    0,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

            return null
        }

        /**
         * Opens StartActivity as a launcher entry with the NAS flag set; the !! cannot fail
         * because the intent passed in is non-null.
         */
        private fun createOpenNasIntent(): PendingIntent {
            val startActivity = Intent(context, StartActivity::class.java)
            startActivity.action = Intent.ACTION_MAIN

            startActivity.addCategory(Intent.CATEGORY_LAUNCHER)
            startActivity.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

            startActivity.putExtra("EXTRA_OPEN_NAS_FRAGMENT", true)

            return createActivityPendingIntent(startActivity)!!
        }

        /**
         * Replaces the builder and drops earlier progress, style and the share button;
         * showProgress calls this without attachAction, so progress-mode notifications have no
         * share button.
         */
        private fun createBuilder() {
            builder = NotificationCompat.Builder(context, NotificationChannelType.NAS.id)

            configureBuilder()
        }

        private fun configureBuilder(): NotificationCompat.Builder {
            builder.setSmallIcon(model.getIcon())
            builder.setColor(context.resources.getColor(R.color.actionSheetTextColor))
            builder.setLights(Color.YELLOW, 3000, 3000)
            builder.setContentTitle(resources.getString(model.titleResId))
            builder.setAutoCancel(false)
            return builder.setCategory("progress")
        }

        @SuppressLint("MissingPermission")
        private fun notifyNow() {
            // An id that was removed, or replaced by register, is no longer posted.
            if (null != notifications[id]) {
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.notify(id, builder.build())

                Logger.log("NOTE", text)
            }
        }

        fun getBuilder(): NotificationCompat.Builder {
            return builder
        }

        fun getId(): Int {
            return id
        }

        fun makeOngoing() {
            this.builder.setAutoCancel(true)
        }

        /**
         * Drops the old map entry, then takes the next id while locking the singleton; a result of
         * 0 is skipped. Calling it again moves the notification to a new id, and the one posted
         * under the old id stops receiving updates.
         */
        fun register() {
            notifications.remove(this.id)

            synchronized(instance) {
                this.id = ++nextId
                if (this.id == 0) {
                    this.id = ++nextId
                }
            }

            notifications[this.id] = this
        }

        /**
         * Switches to progress mode, rebuilds the builder and posts right away.
         */
        fun showProgress() {
            this.progressMode = true
            this.createBuilder()
            refresh()
        }

        fun showProgressText(messageId: Int) {
            this.progressMode = true
            this.title = resources.getString(messageId)
            this.createBuilder()
            refresh()
        }

        /**
         * Takes effect on the next refresh, and only while progressMode is false.
         */
        fun setInPreparation(inPreparation: Boolean) {
            this.preparing = inPreparation
        }

        /**
         * Recomputes the text and then posts; the notification changes only after this call.
         */
        fun refresh() {
            this.updateContent()
            this.notifyNow()
        }
    }
}
