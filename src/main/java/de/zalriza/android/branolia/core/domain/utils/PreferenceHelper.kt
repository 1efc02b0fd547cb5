/*
 * Keeps the app's small persistent settings in Android SharedPreferences behind one process-wide
 * object. Most settings live in the default preference file, and a few hint, tracking and template
 * settings live in separately named files. initialize must run first: it stores the Context and
 * opens the default file. The typed getters and setters then pass through a few private generic
 * helpers, with keys taken from constants, from constants plus an identifier, or from string
 * resources. Reads choose a SharedPreferences getter by comparing the requested Class, while
 * writes choose an Editor putter from the value's runtime class, so only String, Long, Boolean,
 * Int and string sets can be stored.
 */
package de.zalriza.android.branolia.core.domain.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.AccessType

/**
 * Storage helper for "normal" preferences
 */
@Suppress("UNCHECKED_CAST")
object PreferenceHelper {

    /**
     * The Context from the first initialize call. Whether it is non-null is what isInitialized and
     * checkInitialized test, and it resolves resource-based keys and opens the named preference
     * files.
     */
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null

    /**
     * Default preference file opened in initialize. hasLastFragmentId, logAllPreferences and
     * removeLegacyKeys read it without checkInitialized, so calling them before initialize fails
     * on the uninitialized lateinit property.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Flag to determine whether the removal of legacy code was already done/checked
     */
    private var migrationDone: Boolean = false

    /**
     * Tag for the log line written when a null value is dropped and for the preference dump.
     */
    private const val TAG = "PreferencesHelper"

    /**
     * Also the marker that removeLegacyKeys looks for: its presence starts the cleanup, and it is
     * removed together with the other legacy keys.
     */
    const val LAST_LAUNCH_KEY: String = "app_version"
    const val KEY_IS_FIRST_RUN: String = "is_first_run"
    const val KEY_HAS_BOXES_FOR_POLLING = "has_boxes_for_polling"
    const val KEY_RE_SETUP_CLOUD_MESSAGING = "re_setup_cloud_messaging"
    const val KEY_NAS_SCAN_MARKER: String = "nas_scan_marker"
    const val DSLITE_LAST_SHOWN_AT_KEY: String = "pref_key_dslite_last_shown_at"
    const val KEY_MESH_TOPOLOGY_LAST_SHOWN_AT = "pref_key_homenetwork_mesh_topology_last_shown_at"
    private const val KEY_NOTIFICATION_PROBLEM_DIALOG_HIDDEN: String = "notification_problem_dialog_hidden"
    private const val KEY_NAS_LAST_SEEN_FOLDER: String = "nas_last_seen_folder"
    private const val KEY_NAS_UPLOAD_FOLDER: String = "nas_upload_folder"
    private const val KEY_NAS_FILE_CACHE_LIMIT: String = "nas_file_cache_limit"
    private const val VPN_USAGE_BEFORE_REMOVAL = "vpn_usage_before_removal"
    private const val KEY_CURRENT_MAC_A = "current_used_mac_a"
    private const val KEY_CURRENT_BOX_NAME = "current_used_box_name"
    private const val KEY_FRITZ_BOX_UPDATE_CHECK: String = "fritz_box_update_check"
    private const val KEY_MY_FRITZ_MAIL_HINT_HIDDEN: String = "my_fritz_mail_hint_hidden"
    private const val KEY_LAST_FRAGMENT_ID: String = "last_fragment_id"
    private const val KEY_BIOMETRIC_KEY: String = "biometric_key"
    private const val KEY_RETRY_SEND_SMART_HOME_BLACKLIST = "retry_send_smart_home_blacklist"
    private const val KEY_RETRY_SEND_TELEPHONY_BLACKLIST = "retry_send_telephony_blacklist"
    private const val WELCOME_CARD_CREATED_KEY: String = "welcome_card_created"
    private const val WELCOME_CARD_HIDDEN_KEY: String = "welcome_card_hidden"
    private const val NEW_MESH_IN_HOMENETWORK = "new_mesh2_homenetwork"
    private const val KEY_PHONENUMBERS_AVAILABLE_FOR_MAC = "setup_phonenumbers_card_available_for_mac"
    /**
     * This text is both the name of a separate preference file and the prefix of every
     * per-identifier key inside that file.
     */
    private const val HOME_NETWORK_MESH_HINT_SHARED_PREF_NAME = "homenetwork_mesh_hint_is_expanded"
    private const val HOME_NETWORK_MESH_HINT_EXPANDED_KEY = "homenetwork_mesh_hint_is_expanded"
    /**
     * Prefix only: setDeviceModel and setDeviceType append the device identifier, so each device
     * gets its own key in the default file.
     */
    private const val HOME_NETWORK_DEVICE_MODEL_KEY = "homenetwork_device_model_"
    private const val HOME_NETWORK_DEVICE_TYPE_KEY = "homenetwork_device_type_"
    private const val HOME_NETWORK_WEAK_CONNECTION_HINT_SHARED_PREF_NAME =
        "homenetwork_weak_connection_hint_is_expanded"
    private const val HOME_NETWORK_WEAK_CONNECTION_HINT_EXPANDED_KEY =
        "homenetwork_weak_connection_hint_is_expanded"
    /**
     * Used here only as a file name, for clearSmartHomeTemplatePreferences to wipe that whole
     * file.
     */
    private const val SMART_HOME_TEMPLATE_SHARED_PREF_NAME = "SmartHomeTemplatePreferences"
    /**
     * Serves both as a file name and as a key prefix, like the mesh hint constants.
     */
    private const val APP_CONNECTION_INFO_LAST_TRACKED_AT_KEY = "pref_key_app_connection_info_last_tracked_at"

    @JvmStatic
    fun initialize(context: Context) {
        // Only the first call takes effect. Later calls with another Context keep the original
        // Context and the default file opened from it.
        if (this.context == null) {
            this.context = context
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
    }

    val isInitialized: Boolean get() = context != null

    @JvmStatic
    fun getNasFileCacheLimit(): String? = getValueFromDefaultPreferences(KEY_NAS_FILE_CACHE_LIMIT, String::class.java)

    @JvmStatic
    fun setNasFileCacheLimit(size: String?) {
        // Passing null leaves the stored limit unchanged, because putValueInPreferences logs and
        // drops null values instead of removing the key; the same holds for the other nullable
        // setters.
        putValueInDefaultPreferences(KEY_NAS_FILE_CACHE_LIMIT, size)
    }

    @JvmStatic
    fun getNasLastSeenFolder(): String? = getValueFromDefaultPreferences(KEY_NAS_LAST_SEEN_FOLDER, String::class.java)

    @JvmStatic
    fun setNasLastSeenFolder(path: String?) {
        putValueInDefaultPreferences(KEY_NAS_LAST_SEEN_FOLDER, path)
    }

    @JvmStatic
    fun getNasUploadFolder(): String? = getValueFromDefaultPreferences(KEY_NAS_UPLOAD_FOLDER, String::class.java)

    @JvmStatic
    fun setNasUploadFolder(path: String?) {
        putValueInDefaultPreferences(KEY_NAS_UPLOAD_FOLDER, path)
    }

    @JvmStatic
    fun getNasScanMarker(): String? = getValueFromDefaultPreferences(KEY_NAS_SCAN_MARKER, String::class.java)

    @JvmStatic
    fun setNasScanMarker(marker: String?) {
        putValueInDefaultPreferences(KEY_NAS_SCAN_MARKER, marker)
    }

    @JvmStatic
    fun setVpnUsageBeforeRemoval(vpnUsed: Boolean) {
        // Goes through commit, so the flag is written to disk before this call returns rather than
        // asynchronously.
        putValueAndCommitDefault(VPN_USAGE_BEFORE_REMOVAL, vpnUsed)
    }

    @JvmStatic
    fun setFirstRun(isFirstRun: Boolean) {
        putValueInDefaultPreferences(KEY_IS_FIRST_RUN, isFirstRun)
    }

    /**
     * Defaults to true, so the app reports a first run until setFirstRun(false) has been stored.
     */
    @JvmStatic
    fun isFirstRun(): Boolean = getValueWithDefault(KEY_IS_FIRST_RUN, Boolean::class.java, true)!!

    @JvmStatic
    fun setBranoLiaMailHintHidden(isHidden: Boolean) {
        // Committed synchronously, like the VPN and welcome card flags.
        putValueAndCommitDefault(KEY_MY_FRITZ_MAIL_HINT_HIDDEN, isHidden)
    }

    @JvmStatic
    fun isBranoLiaMailHintHidden(): Boolean =
        getValueWithDefault(KEY_MY_FRITZ_MAIL_HINT_HIDDEN, Boolean::class.java, false)!!

    /**
     * Writes into the separate mesh hint file under the prefix followed directly by the
     * identifier, with no separator in between.
     */
    fun setMeshHintExpanded(identifier: String, isExpanded: Boolean) =
        putValueInPreferences(
            context!!.getSharedPreferences(HOME_NETWORK_MESH_HINT_SHARED_PREF_NAME, Context.MODE_PRIVATE),
            HOME_NETWORK_MESH_HINT_EXPANDED_KEY + identifier,
            isExpanded
        )

    /**
     * Defaults to true, so a hint that was never toggled reads as expanded.
     */
    fun isMeshHintExpanded(identifier: String): Boolean =
        getValueFromPreferences(
            context!!.getSharedPreferences(HOME_NETWORK_MESH_HINT_SHARED_PREF_NAME, Context.MODE_PRIVATE),
            HOME_NETWORK_MESH_HINT_EXPANDED_KEY + identifier,
            Boolean::class.java,
            true
        )!!

    @JvmStatic
    fun clearMeshHintState() {
        // Clears the entries of every identifier at once, so all mesh hints read as expanded again
        // afterwards.
        context!!.getSharedPreferences(
            HOME_NETWORK_MESH_HINT_SHARED_PREF_NAME,
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    /**
     * Same scheme as the mesh hint, but in its own file with its own prefix, so the two kinds of
     * hint never share state.
     */
    fun setWeakConnectionHintExpanded(identifier: String, isExpanded: Boolean) =
        putValueInPreferences(
            context!!.getSharedPreferences(HOME_NETWORK_WEAK_CONNECTION_HINT_SHARED_PREF_NAME, Context.MODE_PRIVATE),
            HOME_NETWORK_WEAK_CONNECTION_HINT_EXPANDED_KEY + identifier,
            isExpanded
        )

    /**
     * Defaults to true, like the mesh hint.
     */
    fun isWeakConnectionHintExpanded(identifier: String): Boolean =
        getValueFromPreferences(
            context!!.getSharedPreferences(HOME_NETWORK_WEAK_CONNECTION_HINT_SHARED_PREF_NAME, Context.MODE_PRIVATE),
            HOME_NETWORK_WEAK_CONNECTION_HINT_EXPANDED_KEY + identifier,
            Boolean::class.java,
            true
        )!!

    /**
     * The model the user has chosen for the device [identifier] of the home network.
     */
    fun setDeviceModel(identifier: String, model: String) =
        putValueInDefaultPreferences(HOME_NETWORK_DEVICE_MODEL_KEY + identifier, model)

    /**
     * The kind of device the user has chosen for the device [identifier] of the home network.
     */
    fun setDeviceType(identifier: String, type: String) =
        putValueInDefaultPreferences(HOME_NETWORK_DEVICE_TYPE_KEY + identifier, type)

    @JvmStatic
    fun clearWeakConnectionHintState() {
        // Resets every weak connection hint to expanded by emptying its whole file.
        context!!.getSharedPreferences(
            HOME_NETWORK_WEAK_CONNECTION_HINT_SHARED_PREF_NAME,
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    @JvmStatic
    fun clearSmartHomeTemplatePreferences() {
        context!!.getSharedPreferences(
            SMART_HOME_TEMPLATE_SHARED_PREF_NAME,
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    /**
     * Stores one timestamp per telbeViaMacA in a file whose name equals the key prefix. trackedAt
     * defaults to the current wall-clock time in milliseconds.
     */
    fun setAppConnectionInfoLastTrackedAt(telbeViaMacA: String, trackedAt: Long = System.currentTimeMillis()) =
        putValueInPreferences(
            context!!.getSharedPreferences(APP_CONNECTION_INFO_LAST_TRACKED_AT_KEY, Context.MODE_PRIVATE),
            APP_CONNECTION_INFO_LAST_TRACKED_AT_KEY + telbeViaMacA,
            trackedAt
        )

    /**
     * Returns 0 when nothing was tracked for that telbeViaMacA, because the explicit default 0L is
     * used.
     */
    fun getAppConnectionInfoLastTrackedAt(telbeViaMacA: String): Long =
        getValueFromPreferences(
            context!!.getSharedPreferences(APP_CONNECTION_INFO_LAST_TRACKED_AT_KEY, Context.MODE_PRIVATE),
            APP_CONNECTION_INFO_LAST_TRACKED_AT_KEY + telbeViaMacA,
            Long::class.java,
            0L
        )!!

    @JvmStatic
    fun setCurrentMacA(macA: String?) {
        // macA must not be null: the !! throws NullPointerException before anything is stored. The
        // text is stored after passing through normalizeMacAddress.
        putValueInDefaultPreferences(KEY_CURRENT_MAC_A, macA!!.normalizeMacAddress())
    }

    @JvmStatic
    fun setCurrentBoxName(boxName: String?) {
        putValueInDefaultPreferences(KEY_CURRENT_BOX_NAME, boxName)
    }

    @JvmStatic
    fun getCurrentMacA(): String? =
        getValueFromDefaultPreferences(KEY_CURRENT_MAC_A, String::class.java)?.normalizeMacAddress()

    @JvmStatic
    fun hasBoxesForPolling(): Boolean =
        getValueWithDefault(KEY_HAS_BOXES_FOR_POLLING, Boolean::class.java, true)!!

    @JvmStatic
    fun setHasBoxesForPolling(hasBoxesForPolling: Boolean) {
        putValueInDefaultPreferences(KEY_HAS_BOXES_FOR_POLLING, hasBoxesForPolling)
    }

    @JvmStatic
    fun getTelbeViaUpdateCheck(): Long = getValueFromDefaultPreferences(
        KEY_FRITZ_BOX_UPDATE_CHECK,
        Long::class.javaPrimitiveType!!
    )!!

    @JvmStatic
    fun setTelbeViaUpdateCheck(timestamp: Long) {
        putValueInDefaultPreferences(KEY_FRITZ_BOX_UPDATE_CHECK, timestamp)
    }

    @JvmStatic
    fun setLastFragmentId(lastFragmentId: Int) {
        putValueInDefaultPreferences(KEY_LAST_FRAGMENT_ID, lastFragmentId)
    }

    @JvmStatic
    fun getLastFragmentId(): Int = getValueWithDefault(
        KEY_LAST_FRAGMENT_ID,
        Int::class.javaPrimitiveType!!,
        -1
    )!!

    fun hasLastFragmentId(): Boolean {
        return preferences.contains(KEY_LAST_FRAGMENT_ID)
    }

    @JvmStatic
    fun isNotificationProblemDialogHidden(): Boolean = getValueFromDefaultPreferences(
        KEY_NOTIFICATION_PROBLEM_DIALOG_HIDDEN,
        Boolean::class.javaPrimitiveType!!
    )!!

    @JvmStatic
    fun setNotificationProblemDialogHidden(isHidden: Boolean) {
        putValueInDefaultPreferences(
            KEY_NOTIFICATION_PROBLEM_DIALOG_HIDDEN,
            isHidden
        )
    }

    @JvmStatic
    fun setReSetupCloudMessaging(reSetupCloudMessaging: Boolean) {
        putValueInDefaultPreferences(KEY_RE_SETUP_CLOUD_MESSAGING, reSetupCloudMessaging)
    }

    @JvmStatic
    fun isReSetupCloudMessaging(): Boolean {
        // Defaults to false, so no re-setup is requested until the setter stores true.
        return getValueWithDefault(
            KEY_RE_SETUP_CLOUD_MESSAGING,
            Boolean::class.javaPrimitiveType!!,
            false
        )!!
    }

    @JvmStatic
    fun setFriendlyNameDone(done: Boolean) {
        // The key is a literal shared with isFriendlyNameDone; both must use the same text or the
        // flag is never found.
        putValueInDefaultPreferences("friendly_name_done", done)
    }

    @JvmStatic
    fun isFriendlyNameDone():Boolean {
        return getValueFromDefaultPreferences(
            "friendly_name_done",
            Boolean::class.javaPrimitiveType!!
        ) ?: false
    }

    fun setBiometricKey(newKey: String) {
        // Stored as plain text in the default file. logAllPreferences masks this key in its dump.
        putValueInDefaultPreferences(
            KEY_BIOMETRIC_KEY,
            newKey
        )
    }

    fun getBiometricKey(): String? {
        // Returns null when no key was ever set. The String branch of getValueWithDefault uses a
        // safe cast, so a null default is allowed here, unlike for Long, Boolean or Int.
        return getValueWithDefault(
            KEY_BIOMETRIC_KEY,
            String::class.java,
            null
        )
    }

    fun isFeatureOneEnabled(): Boolean {
        // The preference key is the text of string resource AccessType.featureOne, resolved
        // through the stored Context. It reads false when unset.
        return getValueForResource(
            AccessType.featureOne,
            Boolean::class.java,
            false
        )
    }

    fun isFeatureTwoEnabled(): Boolean {
        // Same resource-key scheme, but defaulting to true.
        return getValueForResource(
            AccessType.featureTwo,
            Boolean::class.java,
            true
        )
    }

    @JvmStatic
    fun isFeatureThreeEnabled(): Boolean {
        // Resource-keyed like the other feature checks and defaults to true; @JvmStatic exposes it
        // as a static method to Java callers.
        return getValueForResource(
            AccessType.featureThree,
            Boolean::class.java,
            true
        )
    }

    fun setRenewedNotificationChannels(renewedNotificationChannels: Boolean) {
        // Stored under the text of a string resource, so reader and writer agree only as long as
        // both use the same resource.
        putValueForResource(AccessType.renewedNotificationChannels, renewedNotificationChannels)
    }

    fun hasRenewedNotificationChannels(): Boolean {
        return getValueForResource(
            AccessType.renewedNotificationChannels,
            Boolean::class.java,
            false
        )
    }

    fun setWarmUpCounter(warmUpCounter: Int) {
        putValueForResource(AccessType.warmUpCounter, warmUpCounter)
    }

    fun getWarmUpCounter(): Int {
        // Returns 0 while no counter has been stored.
        return getValueForResource(
            AccessType.warmUpCounter,
            Int::class.java,
            0
        )
    }

    /**
     * Stores the wall-clock time in milliseconds at the moment of the call. Callers cannot pass
     * their own timestamp.
     */
    fun setDsliteLastShownAt() = putValueInDefaultPreferences(
        DSLITE_LAST_SHOWN_AT_KEY,
        System.currentTimeMillis()
    )

    /**
     * Returns 0 when never shown, which is the epoch in milliseconds.
     */
    fun getDsliteLastShownAt(): Long =
        getValueWithDefault(DSLITE_LAST_SHOWN_AT_KEY, Long::class.java, 0L)!!

    @JvmStatic
    fun setRetrySendSmartHomeBlacklist(value: Boolean) =
        putValueInDefaultPreferences(KEY_RETRY_SEND_SMART_HOME_BLACKLIST, value)

    /**
     * Defaults to true, so a retry is assumed pending until false is stored.
     */
    @JvmStatic
    fun isRetrySendSmartHomeBlacklist(): Boolean =
        getValueWithDefault(KEY_RETRY_SEND_SMART_HOME_BLACKLIST, Boolean::class.java, true)!!

    @JvmStatic
    fun setRetrySendTelephonyBlacklist(value: Boolean) =
        putValueInDefaultPreferences(KEY_RETRY_SEND_TELEPHONY_BLACKLIST, value)

    @JvmStatic
    fun isRetrySendTelephonyBlacklist(): Boolean =
        getValueWithDefault(KEY_RETRY_SEND_TELEPHONY_BLACKLIST, Boolean::class.java, true)!!

    fun setMeshTopologyLastShownAt() = putValueInDefaultPreferences(
        KEY_MESH_TOPOLOGY_LAST_SHOWN_AT,
        System.currentTimeMillis()
    )

    fun getMeshTopologyLastShownAt(): Long =
        getValueWithDefault(KEY_MESH_TOPOLOGY_LAST_SHOWN_AT, Long::class.java, 0L)!!

    /**
     * Defaults to true when nothing has been stored.
     */
    fun isNewMesh2Homenetwork(): Boolean = getValueWithDefault(
        NEW_MESH_IN_HOMENETWORK,
        Boolean::class.javaPrimitiveType!!,
        true,
    )!!

    fun setNewMesh2Homenetwork(isHidden: Boolean) {
        putValueInDefaultPreferences(
            NEW_MESH_IN_HOMENETWORK,
            isHidden
        )
    }

    /**
     * The caller supplies the fallback. For example, passing the current time returns that same
     * time when no creation time was stored.
     */
    fun getWelcomeCardCreated(defaultValue: Long): Long =
        getValueWithDefault(WELCOME_CARD_CREATED_KEY, Long::class.java, defaultValue)!!

    @JvmStatic
    fun setWelcomeCardCreated(timestamp: Long) {
        putValueAndCommitDefault(WELCOME_CARD_CREATED_KEY, timestamp)
    }

    @JvmStatic
    fun setWelcomeCardHidden(isHidden: Boolean) {
        putValueAndCommitDefault(WELCOME_CARD_HIDDEN_KEY, isHidden)
    }

    @JvmStatic
    fun isWelcomeCardHidden(): Boolean =
        getValueFromDefaultPreferences(WELCOME_CARD_HIDDEN_KEY, Boolean::class.java)!!

    @JvmStatic
    fun logAllPreferences() {
        // toSortedMap orders the entries by key, so the dump is alphabetical. Only the default
        // file is dumped; the named hint, tracking and template files are not included.
        val allPrefs = preferences.all.toSortedMap()
        Logger.log(
            TAG,
            buildString {
                appendLine("=== SharedPreferences: ===")
                allPrefs.forEach { (key, value) ->
                    // the biometric key is a secret and must not end up in the log
                    val shownValue = if (key == KEY_BIOMETRIC_KEY && value != null) "***" else value
                    // A null value prints as null for both the value and its type name.
                    appendLine("[$key] = $shownValue (${value?.javaClass?.simpleName})")
                }
                appendLine("=== end ===")
            }
        )
    }


    @JvmStatic
    fun setPhonenumbersCardAvailableForMac(mac: String, available: Boolean) {
        // copy, the set returned by the preferences must not be modified
        val macSet = getValueWithDefault(
            KEY_PHONENUMBERS_AVAILABLE_FOR_MAC,
            Set::class.java as Class<Set<String>>,
            emptySet()
        )?.toMutableSet() ?: mutableSetOf()

        // Adding a mac that is already present, or removing one that is absent, leaves the set
        // unchanged, because a Set holds each element once.
        if (available) {
            macSet.add(mac)
        } else {
            macSet.remove(mac)
        }
        // Example: {A} with A removed becomes empty, and putValueIntoEditor then deletes the key
        // instead of storing an empty set. Because readers default to emptySet, a deleted key and
        // an empty set read the same.
        putValueInDefaultPreferences(KEY_PHONENUMBERS_AVAILABLE_FOR_MAC, macSet)
    }

    fun removeCardAvailableForMac(macA: String) {
        // Clears the stored availability for macA; other macs in the set are kept.
        setPhonenumbersCardAvailableForMac(macA, false)
    }

    @JvmStatic
    fun isPhonenumbersCardAvailableForMac(mac: String): Boolean {
        // With emptySet as the default, every mac reads as unavailable while the key is absent.
        val mutableSet = getValueWithDefault(
            KEY_PHONENUMBERS_AVAILABLE_FOR_MAC,
            Set::class.java as Class<Set<String>>,
            emptySet()
        )
        return mutableSet?.contains(mac) ?: false
    }

    @JvmStatic
    fun removeLegacyKeys() {
        // In-memory flag, so the cleanup is checked at most once per process. A new process checks
        // again, but by then the marker key is normally gone.
        if (migrationDone) {
            return
        }
        if (preferences.contains(LAST_LAUNCH_KEY)) {
            // commit = false makes the edit extension use apply, so the removals are written
            // asynchronously.
            preferences.edit(commit = false) {
                remove("naks-evaluation-text")
                remove("naks-evaluation-text2")
                remove("naks-evaluation-text3")
                remove("naks-evaluation-text4")
                remove("naks-evaluation-time")
                remove("naks-evaluation-key")
                remove("naks-evaluation-len")
                remove("naks-evaluation-provider")
                remove("naks-evaluation-os")
                remove("naks-dec-error-time")
                remove("app_start_timestamp")
                remove("nas_send_transfer_notes")
                remove("gcm_registration_id")
                remove("gcm_registered_time")
                remove("box_timezone")
                remove("app_version_code")
                remove("smart_home_app_hint_is_visible")
                remove(LAST_LAUNCH_KEY) // remove old key
            }
        }
        // Set even when the marker was absent and nothing was removed, so a missing marker also
        // counts as migrated.
        migrationDone = true
    }

    /////////////////////
    // private functions
    /////////////////////

    /**
     * Checks whether this helper was initialized - or throw a runtime exception if not
     */
    private fun checkInitialized() {
        if (!isInitialized) {
            // Thrown by every helper that calls checkInitialized, so a read or write before
            // initialize fails immediately instead of returning a default.
            throw IllegalStateException("You need to start the PreferenceHelper first - call PreferenceHelper.instantiate()")
        }
    }

    /**
     * Returns a value using the resource id
     *
     * @param keyRes the resource to load a string from
     * @param classType the type of the value to read (could be a string [String::class.java], an int [Int::class.javaPrimitiveType])
     * @param defualtValue the default value th be used
     * @return the value or [defualtValue] if not found
     */
    private fun <T> getValueForResource(keyRes: Int, classType: Class<T>, defualtValue: T): T =
        getValueWithDefault(context?.getString(keyRes) ?: throw IllegalStateException("You need to start the PreferenceHelper first - call PreferenceHelper.instantiate()"), classType, defualtValue)!!

    /**
     * Stores the specified [value] using the given [keyRes] id to resolve the real key
     */
    private fun <T> putValueForResource(keyRes: Int, value: T) {
        // Without a Context the key text cannot be resolved, so this throws the same
        // IllegalStateException as checkInitialized.
        val key = context?.getString(keyRes) ?: throw IllegalStateException("You need to start the PreferenceHelper first - call PreferenceHelper.instantiate()")
        putValueInDefaultPreferences(key, value)
    }

    /**
     * No default is passed, so an absent key yields the fallback of getValueFromPreferences: 0 for
     * Long and Int, false for Boolean. getTelbeViaUpdateCheck therefore returns 0 when no check
     * was ever stored.
     */
    private fun <T> getValueFromDefaultPreferences(
        key: String,
        classType: Class<T>
    ): T? =
        getValueFromPreferences(preferences, key, classType, null)

    private fun <T> getValueWithDefault(
        key: String,
        classType: Class<T>,
        _default: T?
    ): T? {
        // Besides the type check, this guard stops the lateinit preferences field from being read
        // before initialize has set it.
        checkInitialized()
        return when {
            // The safe cast lets a null or non-String default through as null instead of failing.
            classType == String::class.java -> preferences.getString(
                key,
                _default as? String
            ) as T
            // Both the primitive and the boxed Long class match. The cast `_default as Long` needs
            // a non-null default; a null default throws here, and the same holds for the Boolean
            // and Int branches.
            classType == Long::class.javaPrimitiveType || classType == Long::class.java -> preferences.getLong(
                key,
                _default as Long
            ) as T
            classType == Boolean::class.javaPrimitiveType || classType == Boolean::class.java -> preferences.getBoolean(
                key,
                _default as Boolean
            ) as T
            classType == Int::class.javaPrimitiveType || classType == Int::class.java -> preferences.getInt(
                key,
                _default as Int
            ) as T
            // Set, HashSet and LinkedHashSet are all read through getStringSet. The cast needs a
            // non-null default set.
            classType == Set::class.java || classType == HashSet::class.java || classType == LinkedHashSet::class.java ->
                preferences.getStringSet(key, (_default as Set<String>)) as T

            else -> throw IllegalArgumentException("Unsupported type $classType")
        }
    }

    private fun <T> getValueFromPreferences(
        preferences: SharedPreferences,
        key: String,
        classType: Class<T>,
        _default: T?
    ): T? {
        checkInitialized()
        // Only the primitive class objects match; Kotlin's Long::class.java and
        // Boolean::class.java are those primitives. Boxed classes and sets reach else and throw
        // IllegalArgumentException.
        return when (classType) {
            String::class.java -> preferences.getString(key, (_default ?: "") as String?) as T?
            Long::class.javaPrimitiveType -> preferences.getLong(
                key,
                _default as Long? ?: 0L
            ) as T
            Boolean::class.javaPrimitiveType -> preferences.getBoolean(
                key,
                _default as Boolean? ?: false
            ) as T
            Int::class.javaPrimitiveType -> preferences.getInt(key, (_default as Int? ?: 0)) as T
            else -> throw IllegalArgumentException("Unsupported type $classType")
        }
    }

    private fun <T> putValueInPreferences(preferences: SharedPreferences, key: String, value: T?) {
        checkInitialized()
        // A null value is logged and dropped, so the key keeps its previous value instead of being
        // removed.
        if (value == null) {
            Logger.log(
                TAG,
                "Value null for preference '$key' ignored!"
            )
            return
        }

        // value.javaClass is the runtime class, which is the boxed type for numbers and booleans;
        // that is why putValueIntoEditor also checks javaObjectType.
        val editor = preferences.edit()
        putValueIntoEditor(
            key,
            value,
            value.javaClass,
            editor
        )
        // apply writes asynchronously; the new value is visible to readers of this
        // SharedPreferences at once, before it reaches disk.
        editor.apply()
    }

    private fun <T> putValueInDefaultPreferences(key: String, value: T?) =
        putValueInPreferences(preferences, key, value)

    @SuppressLint("ApplySharedPref")
    private fun <T> putValueAndCommit(
        preferences: SharedPreferences,
        key: String,
        value: T?
    ) {
        checkInitialized()
        // Unlike putValueInPreferences, a null value is dropped here without a log line.
        if (value == null) {
            return
        }
        val editor = preferences.edit()
        putValueIntoEditor(key, value, value.javaClass, editor)
        // commit blocks until the value is written, so it is on disk before the setter returns.
        editor.commit()
    }

    private fun <T> putValueAndCommitDefault(key: String, value: T?) =
        putValueAndCommit(preferences, key, value)

    @Suppress("UNCHECKED_CAST")
    private fun <T> putValueIntoEditor(
        key: String,
        value: T,
        classType: Class<*>,
        editor: SharedPreferences.Editor
    ) {
        // Dispatches on the runtime class. A set built with toMutableSet is a LinkedHashSet, which
        // matches the set branch; any other type, such as Float, throws IllegalArgumentException.
        when {
            classType == String::class.java -> editor.putString(key, value as String)
            classType == Long::class.javaPrimitiveType || classType == Long::class.javaObjectType -> editor.putLong(
                key,
                (value as Long)
            )
            classType == Boolean::class.javaPrimitiveType || classType == Boolean::class.javaObjectType -> editor.putBoolean(
                key,
                (value as Boolean)
            )
            classType == Int::class.javaPrimitiveType || classType == Int::class.javaObjectType -> editor.putInt(
                key,
                (value as Int)
            )
            classType == Set::class.java || classType == HashSet::class.java || classType == LinkedHashSet::class.java  ->  {
                // An empty set removes the key rather than storing an empty set.
                if ((value as Set<String>).isEmpty()) {
                    editor.remove(key).apply()
                } else {
                    editor.putStringSet(key, value).apply()
                }
            }
            else -> throw IllegalArgumentException("Unsupported type ${value!!.javaClass}")
        }
        editor.commit()
    }
}
