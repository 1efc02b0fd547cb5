/*
 * Lists the notification channels. Each constant gives a string resource for the channel's visible
 * name, a fixed channel id and an importance level. Notification builders pick a channel by its
 * id: CallNotifier uses TAM_PLAYER and NotificationHelper2 uses NAS. Every constant overrides
 * importance, so none of them reaches the base default.
 */
package notification

import androidx.core.app.NotificationManagerCompat
import de.zalriza.android.one.R

enum class NotificationChannelType {
    IMPORTANT_NOTIFICATIONS {
        override val displayNameId: Int
            get() = R.string.notification_important_channel_title
        // Android stores a channel's settings under its id, so changing an id string creates a
        // separate channel with fresh defaults.
        override val id: String
            get() = "0important_notifications"

        // Maximum importance lets these notifications interrupt the user, like telephony and OS
        // update ones.
        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_MAX
    },
    TELEPHONY {
        override val displayNameId: Int
            get() = R.string.notification_telephony_channel_title
        override val id: String
            get() = "1telephony"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_MAX
    },
    HOMENETWORK {
        override val displayNameId: Int
            get() = R.string.notification_homenetwork_channel_title
        override val id: String
            get() = "2homenetwork"

        // Low importance posts without sound, as for the other background-status channels.
        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_LOW
    },
    SMARTHOME {
        override val displayNameId: Int
            get() = R.string.notification_smarthome_channel_title
        override val id: String
            get() = "3smarthome"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_LOW
    },
    OS_UPDATE {
        override val displayNameId: Int
            get() = R.string.notification_os_update_channel_title
        override val id: String
            get() = "4os_update"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_MAX
    },
    NAS {
        override val displayNameId: Int
            get() = R.string.notification_nas_channel_title
        override val id: String
            get() = "5nas"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_LOW
    },
    VPN {
        override val displayNameId: Int
            get() = R.string.notification_vpn_channel_title
        override val id: String
            get() = "6vpn"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_LOW
    },
    FOREGROUND {
        override val displayNameId: Int
            get() = R.string.notification_foreground_channel_title
        override val id: String
            get() = "7foreground"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_LOW
    },
    /**
     * Channel for CallNotifier's playback notification, at maximum importance.
     */
    TAM_PLAYER {
        override val displayNameId: Int
            get() = R.string.notification_tam_player
        override val id: String
            get() = "2tam_player"

        override val importance: Int
            get() = NotificationManagerCompat.IMPORTANCE_MAX
    };

    /**
     * Every constant must supply a name resource and an id.
     */
    abstract val displayNameId: Int
    abstract val id: String

    /**
     * Fallback importance for any constant that does not override it; every current constant does.
     */
    open val importance: Int
        get() = NotificationManagerCompat.IMPORTANCE_DEFAULT
}
