package run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Drives the app on the Robolectric host as a user would: starts its launcher activity, follows the
 * activities it starts, taps and types on its screens (views and Compose), and saves each screen
 * (a PNG and its text). Used by the README's start command (AppRun) and by the job tests.
 */
class AppDriver(
    /** Where screens are saved (a PNG and its text each); null: none are saved. */
    private val out: File?,
) {

    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shotCount = 0
    private var lastText: String? = null

    /** What the current screen shows, after the last step. */
    val screenText: String get() = current()?.let { text(it) }.orEmpty()

    /** The current screen. */
    val activity: Activity? get() = current()

    /** The box stand-in the phone talks to (the box's own events: `box=restart`). */
    var box: boxstandin.BoxStandInProcess? = null

    /** Every intent the app started an activity with (followed or not: a browser, a chooser), in order. */
    val opened = mutableListOf<Intent>()

    /**
     * Starts the launcher activity (or [name]) as the phone's launcher does, and follows what it starts;
     * with [link], as the system hands a deep link (a VIEW intent with its data) to the activity [name].
     */
    fun launch(name: String = System.getProperty("run.activity") ?: "de.zalriza.android.one.activities.StartActivity", extras: String = System.getProperty("run.extras").orEmpty(), link: android.net.Uri? = null) {
        phone()
        bindAppServices()
        val intent = if (link != null) Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
            else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        extras(extras, intent)
        start(Class.forName(name).asSubclass(Activity::class.java), intent)
        settle()
    }

    /**
     * What a phone gives every app: its external storage mounted, and frames every 16 ms of the
     * clock (frames at once would let a running animation keep the host busy without end).
     */
    private fun phone() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // NFC on
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        // an activity made again (a new theme): the host's recreate wants its window laid out before
        // its first frame; once it is shown, a frame's time passes (all recreates are posted at
        // once, and one runs inside another's wait for its window)
        context.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            var relaunches = 0
            override fun onActivityDestroyed(activity: Activity) {
                if (activity.isChangingConfigurations) relaunches++
            }
            override fun onActivityPostResumed(activity: Activity) {
                if (relaunches == 0) return
                relaunches--
                android.os.Handler(Looper.getMainLooper()).post { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)) }
            }
            override fun onActivityCreated(activity: Activity, state: android.os.Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: android.os.Bundle) {}
        })
    }

    /** The user scrolls the screen's list down by half a screen (`up`: back up), as a swipe does. */
    fun scroll(direction: String) {
        val down = if (direction == "up") -1 else 1
        val activity = current() ?: return
        for (window in windows(activity).reversed()) {
            views(window).firstOrNull { it.canScrollVertically(down) }?.let { it.scrollBy(0, down * it.height / 2); return }
            semantics(window).firstOrNull { node ->
                val range = node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
                node.config.getOrNull(SemanticsActions.ScrollBy) != null && range != null &&
                    (if (down > 0) range.value() < range.maxValue() else range.value() > 0f)
            }?.let { node ->
                node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, down * node.size.height / 2f)
                return
            }
        }
        error("nothing to scroll")
    }

    /** The user scrolls the screen's list to its end. */
    fun scrollToEnd() {
        fun find(view: android.view.View): androidx.recyclerview.widget.RecyclerView? =
            view as? androidx.recyclerview.widget.RecyclerView
                ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val list = find(activity!!.window.decorView)!!
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle()
    }

    private var servicesBound = false

    /**
     * A device creates the service that a screen binds and hands its binder over; Robolectric does
     * not: the NAS caching service, which the main screen binds, is created and bound here.
     */
    fun bindAppServices() {
        if (servicesBound) return
        servicesBound = true
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val nas = de.zalriza.android.one.nas.service.NasHelperService::class.java
        shadowOf(context).setComponentNameAndServiceForBindService(
            android.content.ComponentName(context, nas),
            org.robolectric.Robolectric.buildService(nas).create().get().onBind(Intent(context, nas))
        )
    }

    /**
     * The phone is on the box's Wi-Fi, as at home (Robolectric's default phone is on mobile data,
     * its Wi-Fi disconnected): Wi-Fi is the active, validated network and the phone has an address
     * in the box's network ([phoneAddress]).
     */
    @Suppress("DEPRECATION")
    fun onHomeWifi(phoneAddress: String = "192.0.2.50") {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED,
            )
        )
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setInetAddress(java.net.InetAddress.getByName(phoneAddress))
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(wifiInfo)
        log("phone on the Wi-Fi at $phoneAddress")
    }

    /** Runs one step (see AppRun) and lets the app settle. */
    fun step(step: String) {
        log("step: $step")
        perform(step)
        settle()
    }

    private fun perform(step: String) {
        val key = step.substringBefore('=')
        val value = step.substringAfter('=', "")
        when (key) {
            "wait" -> pump(value.toLong())
            "scroll" -> scroll(value)
            "click" -> check(click(value)) { "nothing shows \"$value\"" }
            "press" -> check(if (value == "top-left") pressTopLeft() else press(value.substringBefore('@'), value.substringAfter('@', ""))) { "no view \"$value\"" }
            "type" -> type(value.substringBefore(':'), value.substringAfter(':'))
            "tab" -> check(click(tabLabel(value))) { "no tab \"$value\"" }
            "back" -> current()?.onBackPressed()
            "wifi" -> if (value == "off") leaveWifi() else if (value == "lost") wifiLost()
            // the box restarts (as the mesh set's devices join it): it answers nothing for 3 s
            "box" -> if (value == "restart") checkNotNull(box) { "no box" }.restart(3000)
            "nfc" -> holdTag(value)
            "intent" -> current()?.let { activity ->
                val intent = Intent(activity, activity.javaClass)
                extras(value, intent)
                stack.last().newIntent(intent)
            }
            "restart" -> {
                stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
                stack.clear()
                lastText = null
                // the launcher's activity (`-Drun.activity` is the first start's only)
                launch("de.zalriza.android.one.activities.StartActivity", "")
            }
            "shot" -> save(value)
            "push" -> pushEvent(value.substringBefore(':').toInt(), value.substringAfter(':'))
            // the box's fiber line gets light
            "fiber" -> if (value == "light") checkNotNull(box) { "no box" }.fiberLight()
            "widget" -> placeWidget(value)
            "widget-press" -> pressWidget(value.substringBefore('@'), value.substringAfter('@', ""))
            "widget-shot" -> saveWidget(value.toIntOrNull() ?: widgetIds)
            // what the box holds of its setup (setup=configuration/internet), read back as the box's own page shows it
            "setup" -> log("setup/$value: " + java.net.URL("http://${checkNotNull(box) { "no box" }.address}/api/v0/setup/$value").readText())
            else -> error("unknown step \"$step\"")
        }
    }

    private fun extras(spec: String, intent: Intent) {
        spec.split(',').map { it.trim() }.filter { it.contains('=') }.forEach { pair ->
            val name = pair.substringBefore('=')
            when (val value = pair.substringAfter('=')) {
                "true", "false" -> intent.putExtra(name, value.toBoolean())
                else -> intent.putExtra(name, value)
            }
        }
    }

    private fun tabLabel(tab: String): String {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val name = mapOf(
            "home" to "menu_dashboard", "timeline" to "menu_timeline", "nas" to "menu_branolia",
            "comfort" to "menu_comfort", "shop" to "menu_fritzshop",
        )[tab] ?: return tab
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else tab
    }

    private fun start(type: Class<out Activity>, intent: Intent) {
        intent.setClass(ApplicationProvider.getApplicationContext(), type)
        // a phone starts only what the manifest declares
        checkNotNull(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager.resolveActivity(intent, 0)) {
            "not in the manifest: ${type.name}"
        }
        log("start ${type.simpleName} ${intent.extras?.keySet()?.joinToString().orEmpty()}")
        val controller = Robolectric.buildActivity(type, intent).create()
        // An activity that finishes in onCreate is neither started nor resumed on a phone: it is destroyed.
        if (controller.get().isFinishing) {
            controller.destroy()
            return
        }
        controller.start().postCreate(null).resume()
        // An activity that hands over at once (the launcher keeps its splash screen until then)
        // is never drawn: a splash kept on screen would hold every frame, and the host would
        // draw frames without end.
        if (shadowOf(controller.get()).peekNextStartedActivity() == null && !controller.get().isFinishing) {
            controller.visible().topActivityResumed(true)
        }
        stack += controller
    }

    /** Activities started for a result: the activity that asked, and its request. */
    private val resultTo = HashMap<Activity, Pair<Activity, Intent>>()

    /** The newest activity that is not finishing; a finished one's result goes to the activity that asked for it. */
    private fun current(): Activity? {
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            val done = stack.removeAt(stack.size - 1)
            runCatching { done.pause().stop().destroy() }
            stack.lastOrNull()?.let { runCatching { it.restart().resume() } }
            resultTo.remove(done.get())?.let { (starter, request) ->
                log("result ${shadowOf(done.get()).resultCode} to ${starter.javaClass.simpleName}")
                shadowOf(starter).receiveResult(request, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent)
            }
        }
        return stack.lastOrNull()?.get()
    }

    /** Lets the app work and follows the activities it starts; then saves the screen if it changed. */
    fun settle() {
        do {
            repeat(40) {
                pump(100)
                val started = stack.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivity }
                    ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
                if (started != null) {
                    opened += started
                    follow(started)
                }
                runStartedServices()
                handPushes()
                runQueuedWork()
            }
            // the user answers a system dialog once it has shown
            val dialogs = wifiDialogs.toList().also { wifiDialogs.clear() }
            dialogs.forEach(::addWifiNetworks)
            pickers.toList().also { pickers.clear() }.forEach(::pickDocument)
            vpnConsents.toList().also { vpnConsents.clear() }.forEach(::allowVpn)
        } while (dialogs.isNotEmpty())
        current()?.let { activity ->
            val text = text(activity)
            if (text != lastText) {
                lastText = text
                save("")
            }
        }
    }

    private val services = HashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()
    private val serviceStarts = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Intent, Boolean>())

    /**
     * Runs the services that the app started, as the system does: a service that is not running is
     * created, each start is handed to its onStartCommand, and one that stopped itself is destroyed.
     */
    private fun runStartedServices() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val started = shadowOf(context).allStartedServices
        for (intent in started) {
            if (!serviceStarts.add(intent)) continue
            val component = intent.component ?: continue
            if (component.packageName != context.packageName || context.packageManager.resolveService(intent, 0) == null) continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(component.className) as Class<out android.app.Service>
            val controller = services[component.className]?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
                ?: Robolectric.buildService(type, intent).create().also { services[component.className] = it }
            log("service ${type.simpleName} ${intent.action.orEmpty()}")
            controller.withIntent(intent).startCommand(0, serviceStarts.size)
        }
        services.values.removeAll { controller ->
            shadowOf(controller.get()).isStoppedBySelf.also { stopped -> if (stopped) controller.destroy() }
        }
    }

    private var pushBox: boxstandin.BoxStandInProcess? = null
    private var relay: boxstandin.PushRelay? = null
    private var messaging: com.google.firebase.messaging.FirebaseMessagingService? = null
    private val notified = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<android.app.Notification, Boolean>())

    /** The push token that the push service (stand-in) gave the phone. */
    var pushToken: String? = null
        private set

    /**
     * Push messages for the app (call before [launch]): the push relay (stand-in) runs beside the box
     * stand-in [box], the app's relay setting (preference acm_relay_url) points at it, and the push
     * service (stand-in) has given the phone its token. From now on each message that the relay holds
     * for the app is handed to the app's messaging service as the messaging library does, and the step
     * `push=<event id>:<json>` raises an event on the box, whose push messages go the same way. The
     * caller closes the relay.
     */
    fun startPush(box: boxstandin.BoxStandInProcess): boxstandin.PushRelay {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val relay = boxstandin.PushRelay.start()
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("acm_relay_url", relay.url).commit()
        pushToken = com.google.firebase.messaging.PushServiceStandIn.issueToken(context)
        pushBox = box
        this.relay = relay
        log("push relay at ${relay.url}")
        return relay
    }

    /** The box raises an event (as when a call comes in): it sends its push messages, through the relay. */
    private fun pushEvent(eventId: Int, json: String) {
        val messages = checkNotNull(pushBox) { "no push relay (startPush)" }.push(eventId, json)
        log("box event $eventId: ${messages.size} push message(s)")
        messages.forEach(relay!!::deliver)
    }

    /**
     * The messaging library hands each message the relay holds for the app to the app's messaging
     * service (the one the manifest declares for MESSAGING_EVENT) as a RemoteMessage; the phone's new
     * notifications are logged.
     */
    private fun handPushes() {
        val relay = relay ?: return
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        generateSequence { relay.nextPush() }.forEach { data ->
            val service = messaging ?: context.packageManager.queryIntentServices(
                Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0).single().serviceInfo.name.let { name ->
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name) as Class<out com.google.firebase.messaging.FirebaseMessagingService>).create().get()
            }.also { messaging = it }
            log("push message handed to ${service.javaClass.simpleName}")
            service.onMessageReceived(com.google.firebase.messaging.RemoteMessage(android.os.Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }))
        }
        shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.filter(notified::add).forEach {
            log("notification: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}")
        }
    }

    private var widgetIds = 0

    /**
     * The launcher places a widget of the provider [name] (its class's simple name or its label): a
     * new widget id bound to the provider, the provider's update, and its configuration activity (if
     * it has one) started with the id, as the launcher starts it.
     */
    private fun placeWidget(name: String) {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val manager = android.appwidget.AppWidgetManager.getInstance(context)
        val receiver = context.packageManager.queryBroadcastReceivers(
            Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName), android.content.pm.PackageManager.GET_META_DATA,
        ).map { it.activityInfo }.firstOrNull { it.name.substringAfterLast('.').substringAfterLast('$') == name || it.loadLabel(context.packageManager).toString() == name }
            ?: error("no widget \"$name\"")
        val info = android.appwidget.AppWidgetProviderInfo().apply { provider = android.content.ComponentName(context, receiver.name) }
        context.resources.getXml(receiver.metaData.getInt(android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)).use { xml ->
            val ns = "http://schemas.android.com/apk/res/android"
            while (xml.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) if (xml.eventType == org.xmlpull.v1.XmlPullParser.START_TAG && xml.name == "appwidget-provider") {
                info.initialLayout = xml.getAttributeResourceValue(ns, "initialLayout", 0)
                info.configure = xml.getAttributeValue(ns, "configure")?.let { android.content.ComponentName(context, it) }
            }
        }
        if (manager.installedProviders.none { it.provider == info.provider }) shadowOf(manager).addInstalledProvider(info)
        val id = ++widgetIds
        shadowOf(manager).bindAppWidgetId(id, info.provider)
        log("widget $id placed: ${receiver.name}")
        deliver(Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
            .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        info.configure?.let { follow(Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(it).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id)) }
    }

    /** The user presses the view [idName] of a placed widget (the one of the id [widget], or the last placed). */
    private fun pressWidget(idName: String, widget: String) {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val id = widget.toIntOrNull() ?: widgetIds
        val view = shadowOf(android.appwidget.AppWidgetManager.getInstance(context)).getViewFor(id)
            ?.findViewById<View>(context.resources.getIdentifier(idName, "id", context.packageName)) ?: error("widget $id shows no \"$idName\"")
        log("widget $id pressed: $idName")
        view.performClick()
    }

    /**
     * Hands an explicit broadcast to its receiver alone, as the system does: a new receiver's onReceive
     * on the main thread (the host hands it to every receiver whose filter matches: every provider).
     */
    private fun deliver(intent: Intent) {
        log("broadcast to ${intent.component!!.className.substringAfterLast('.')} ${intent.action.orEmpty()}")
        val receiver = Class.forName(intent.component!!.className).getDeclaredConstructor().newInstance() as android.content.BroadcastReceiver
        receiver.onReceive(ApplicationProvider.getApplicationContext(), intent)
    }

    /** Saves what the placed widget [id] shows on the home screen (a PNG and its text), as `shot` saves a screen. */
    private fun saveWidget(id: Int) {
        val view = shadowOf(android.appwidget.AppWidgetManager.getInstance(ApplicationProvider.getApplicationContext())).getViewFor(id) ?: error("no widget $id")
        val text = views(view).filterIsInstance<TextView>().filter { it.text.isNotBlank() }.joinToString("") { "${it.text}\n" }
        log("widget $id shows: ${text.trim().replace('\n', '|')}")
        val out = out ?: return
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        shotCount++
        val name = "%02d-widget-%d".format(shotCount, id)
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(text)
    }

    /**
     * Runs the work queued for the app's job services (JobIntentService), as the system does: the
     * service is created, handed the work's intent, and destroyed once it is done.
     */
    private fun runQueuedWork() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        while (host.ShadowJobWork.queued.isNotEmpty()) {
            val (job, work) = host.ShadowJobWork.queued.removeAt(0)
            if (job.service.packageName != context.packageName) continue
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(job.service.className) as Class<out android.app.Service>).create()
            log("work ${job.service.className.substringAfterLast('.')} ${work.intent.action.orEmpty()}")
            androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service.get(), work.intent)
            service.destroy()
        }
    }

    private fun follow(intent: Intent) {
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") return grantPermissions()
        if (intent.action == android.provider.Settings.ACTION_WIFI_ADD_NETWORKS) return run { wifiDialogs += intent }
        if (intent === android.net.VpnService.prepare(current())) return run { vpnConsents += intent }
        if (intent.action in listOf(Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_GET_CONTENT, Intent.ACTION_CREATE_DOCUMENT)) return run { pickers += intent }
        val component = intent.component ?: return log("not followed: ${describe(intent)}")
        val type = runCatching { Class.forName(component.className).asSubclass(Activity::class.java) }.getOrNull()
            ?: return log("not followed: ${describe(intent)}")
        if (intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.reversed().forEach { runCatching { it.pause().stop().destroy() } }
            stack.clear()
        }
        val starter = stack.lastOrNull()?.get()
        stack.lastOrNull()?.let { runCatching { it.pause().stop() } }
        start(type, intent)
        stack.lastOrNull()?.get()?.takeIf { starter != null && it !== starter && requestCode(intent) >= 0 }?.let { resultTo[it] = starter!! to intent }
    }

    /** The request code [intent] was started with (-1: for no result), as the system keeps it. */
    private fun requestCode(intent: Intent): Int = runCatching {
        val instrumentation = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowInstrumentation>(
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation())
        val target = org.robolectric.shadows.ShadowInstrumentation::class.java.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent::class.java)
            .apply { isAccessible = true }.invoke(instrumentation, intent)!!
        target.javaClass.getDeclaredField("requestCode").apply { isAccessible = true }.getInt(target)
    }.getOrDefault(-1)

    /** [intent] with its extras (a chooser's: the intent it offers, with its text). */
    private fun describe(intent: Intent): String = "$intent" + intent.extras?.let { extras ->
        extras.keySet().joinToString(", ", " {", "}") { key -> "$key=" + extras.get(key).let { if (it is Intent) describe(it) else "$it" } }
    }.orEmpty()

    /** The user allows what the current screen asks for (the system's permission dialog). */
    private fun grantPermissions() {
        val activity = current() ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        log("permissions granted: ${request.requestedPermissions.joinToString()}")
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED },
        )
    }

    private val wifiDialogs = mutableListOf<Intent>()
    private val pickers = mutableListOf<Intent>()
    private val vpnConsents = mutableListOf<Intent>()

    /**
     * The user allows the app's VPN (the system's consent dialog): the system then runs the app's
     * VPN service for it, bound to whoever asks.
     */
    private fun allowVpn(request: Intent) {
        val activity = current() ?: return
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
        val name = "de.zalriza.android.branolia.vpn.VpnService"
        @Suppress("UNCHECKED_CAST")
        val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<out android.app.Service>).create() }
        shadowOf(activity.application).setComponentNameAndServiceForBindService(android.content.ComponentName(activity, name), service.get().onBind(null))
        log("VPN allowed")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())
    }

    /**
     * The user holds the phone's NFC tag to it (`nfc=<text>`: a tag holding the app's record of that
     * text), as the system dispatches it: to the activity in the foreground that asked for tags, the
     * tag; else its message (NDEF_DISCOVERED, the first record's type) to the app's activity for it.
     * The tag keeps what the app writes on it.
     */
    private fun holdTag(text: String) {
        if (text.isNotEmpty()) NfcTagStandIn.written = android.nfc.NdefMessage(android.nfc.NdefRecord.createMime(
            de.zalriza.android.one.utils.NfcHelper.MIME_TYPE, text.toByteArray()))
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val adapter = shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(context))
        val activity = current()
        if (activity != null && adapter.enabledActivity === activity && adapter.disabledActivity !== activity) {
            log("NFC tag to ${activity.javaClass.simpleName}")
            stack.last().newIntent(Intent(shadowOf(adapter.intent).savedIntent).setAction(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(android.nfc.NfcAdapter.EXTRA_TAG, NfcTagStandIn.tag()))
            return
        }
        val message = NfcTagStandIn.written ?: return log("NFC tag: empty")
        val record = message.records[0]
        log("NFC tag read: ${record.toMimeType()} \"${String(record.payload)}\"")
        val intent = Intent(android.nfc.NfcAdapter.ACTION_NDEF_DISCOVERED).setType(record.toMimeType())
            .putExtra(android.nfc.NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(message)).putExtra(android.nfc.NfcAdapter.EXTRA_TAG, NfcTagStandIn.tag())
        val handler = context.packageManager.resolveActivity(intent, 0) ?: return log("NFC tag: no app for ${record.toMimeType()}")
        intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        opened += intent
        follow(intent)
    }

    /**
     * The internet's DNS answers the box's remote [names] (its DDNS domain, its BranoLia name) with
     * [address], its stand-in: the build's JVM takes its names from the hosts file of
     * `jdk.net.hosts.file` (the build's argLine), written here.
     */
    fun boxOnTheInternet(names: List<String>, address: String) {
        val hosts = File(System.getProperty("jdk.net.hosts.file") ?: return log("no hosts file"))
        hosts.writeText("127.0.0.1 localhost\n" + names.joinToString("") { "$address $it\n" })
        log("DNS: ${names.joinToString()} at $address")
    }

    /** The phone leaves the Wi-Fi (away from home): mobile data is its network. */
    @Suppress("DEPRECATION")
    private fun leaveWifi() {
        val connectivity = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)
        val wifi = connectivity.activeNetwork ?: return
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED,
        ))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).setLinkDownstreamBandwidthKbps(20_000)
        shadowOf(capabilities).setLinkUpstreamBandwidthKbps(5_000)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        shadowOf(connectivity).removeNetwork(wifi)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(wifi) }
        log("phone on mobile data")
    }

    /** The phone loses the box's Wi-Fi (the box has renamed it): the system tells the app. */
    private fun wifiLost() {
        val connectivity = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        log("phone lost the Wi-Fi")
    }

    /**
     * The user picks a document in the system's picker: to open, the file of `-Drun.pick` (none
     * given: the picker is left); to save, a new document named as the app asks, in the app's
     * cache folder `picked/`.
     */
    private fun pickDocument(request: Intent) {
        val activity = current() ?: return
        val folder = File(activity.cacheDir, "picked").apply { mkdirs() }
        val document = if (request.action == Intent.ACTION_CREATE_DOCUMENT) {
            File(folder, request.getStringExtra(Intent.EXTRA_TITLE) ?: "document")
        } else {
            val pick = System.getProperty("run.pick")?.let(::File) ?: return log("picker left: no run.pick")
            pick.copyTo(File(folder, pick.name), true)
        }
        host.FileProviderPaths.forget()
        val uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.packageName, document)
        log("document picked: $document")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The user adds the Wi-Fi networks that the app offers (the system's dialog): each is added. */
    private fun addWifiNetworks(request: Intent) {
        val activity = current() ?: return
        val networks = request.getParcelableArrayListExtra(android.provider.Settings.EXTRA_WIFI_NETWORK_LIST, android.net.wifi.WifiNetworkSuggestion::class.java).orEmpty()
        log("Wi-Fi added: ${networks.joinToString { it.ssid.orEmpty() }}")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putIntegerArrayListExtra(
            android.provider.Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, ArrayList(networks.map { android.provider.Settings.ADD_WIFI_RESULT_SUCCESS })))
        // a phone on Wi-Fi joins the added network at once, as the system tells the app
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork ?: return
        val capabilities = connectivity.getNetworkCapabilities(network)?.takeIf { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) } ?: return
        shadowOf(connectivity).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, capabilities)
            connectivity.getLinkProperties(network)?.let { link -> it.onLinkPropertiesChanged(network, link) }
        }
    }

    /**
     * Lets [millis] pass on the main thread's clock (its delayed tasks and frames run) and in real
     * time (the app's background threads and the box stand-in work meanwhile).
     */
    private fun pump(millis: Long) {
        var left = millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
            left -= 10
            if (left % 100 == 0L) frame()
        } while (left > 0)
    }

    /**
     * The layout pass of a phone's frame: Compose lays out what changed when its view is drawn (it
     * asks for a draw, not a layout), and the host draws no frames by itself.
     */
    private fun frame() {
        val activity = current() ?: return
        windows(activity).flatMap { views(it) }.filterIsInstance<RootForTest>().forEach { root ->
            root.javaClass.getMethod("measureAndLayout", Boolean::class.java).invoke(root, true)
        }
    }

    fun save(label: String) {
        val out = out ?: return
        val activity = current() ?: return
        val view = activity.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 480
        val height = view.height.takeIf { it > 0 } ?: 800
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        shotCount++
        val name = "%02d-%s%s".format(shotCount, activity.javaClass.simpleName, if (label.isEmpty()) "" else "-$label")
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(text(activity))
        log("screen $name")
    }

    // --- reading and acting on the screen: views and Compose semantics -------------------------

    private fun views(view: View): Sequence<View> = sequence {
        if (view.visibility != View.VISIBLE) return@sequence
        yield(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
        }
    }

    private fun windows(activity: Activity): List<View> {
        // dialogs and popups live in windows of their own
        val roots = runCatching {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val instance = global.getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>)
        }.getOrDefault(emptyList())
        // other activities' windows stay attached while they are stopped: only this activity's
        // own windows and those of its dialogs and popups (whose token is the activity's or its window's)
        val decor = activity.window.decorView
        val tokens = listOfNotNull(activity.window.attributes.token, decor.windowToken)
        return (listOf(decor) + roots).distinct().filter { root ->
            root.isAttachedToWindow && (root === decor || tokens.isEmpty() ||
                (root.layoutParams as? android.view.WindowManager.LayoutParams)?.token.let { it != null && it in tokens })
        }
    }

    private fun semantics(view: View): List<SemanticsNode> {
        val nodes = mutableListOf<SemanticsNode>()
        views(view).filterIsInstance<RootForTest>().forEach { root ->
            fun walk(node: SemanticsNode) {
                nodes += node
                node.children.forEach(::walk)
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        return nodes
    }

    private fun nodeText(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text)
            ?.takeIf { it.isNotBlank() }

    private fun text(activity: Activity): String = buildString {
        windows(activity).forEach { window ->
            views(window).forEach { view ->
                if (view is TextView && view.text.isNotBlank()) appendLine(view.text)
                else if (view is TextView && view is EditText && !view.hint.isNullOrBlank()) appendLine("[${view.hint}]")
            }
            semantics(window).forEach { node -> nodeText(node)?.let { appendLine(it) } }
        }
    }

    /**
     * Taps what shows [text] and can be tapped: of the views and Compose nodes that show it (a dialog's
     * title and its button may read the same), the one nearest to a clickable view or node (itself or
     * an ancestor), the topmost window first.
     */
    private fun click(text: String): Boolean {
        val activity = current() ?: return false
        // a row's popup menu (the host shows it in no window): its item is chosen
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }?.let { popup ->
            (0 until popup.menu.size()).map { popup.menu.getItem(it) }.firstOrNull { it.isVisible && it.title.toString() == text }?.let { item ->
                popup.dismiss()
                return popup.menu.performIdentifierAction(item.itemId, 0)
            }
        }
        for (window in windows(activity).reversed()) {
            views(window).filterIsInstance<TextView>().filter { it.text.toString() == text }
                .mapNotNull { view -> generateSequence<View>(view) { it.parent as? View }.withIndex().firstOrNull { it.value.isClickable || it.value.parent is AdapterView<*> }?.let { it to view } }
                .minByOrNull { it.first.index }?.let { tap(it.first.value, it.second); return true }
            semantics(window).filter { nodeText(it) == text }
                .mapNotNull { node -> generateSequence(node) { it.parent }.withIndex().firstOrNull { it.value.config.getOrNull(SemanticsActions.OnClick) != null } }
                .minByOrNull { it.index }?.let { it.value.config[SemanticsActions.OnClick].action!!.invoke(); return true }
        }
        return false
    }

    /** Taps [view] where [at] shows; a row of a list (a dialog's or a menu's items) is tapped as its list's item. */
    private fun tap(view: View, at: View) {
        val list = view.parent as? AdapterView<*>
        if (list == null || view.isClickable) return touch(view, at)
        val position = list.getPositionForView(view)
        list.performItemClick(view, position, list.getItemIdAtPosition(position))
    }

    /** A finger's tap on [view]: down and up at the centre of [at] (itself or a view in it); its touch listeners see them, its click follows. */
    private fun touch(view: View, at: View = view) {
        var x = at.width / 2f
        var y = at.height / 2f
        generateSequence(at) { it.parent as? View }.takeWhile { it !== view }.forEach {
            x += it.x - (it.parent as View).scrollX
            y += it.y - (it.parent as View).scrollY
        }
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** Taps the view with the id [idName] (a button that shows no text); with [row], the one in the row showing that text. */
    private fun press(idName: String, row: String): Boolean {
        val activity = current() ?: return false
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        for (window in windows(activity).reversed()) {
            val scope = if (row.isEmpty()) window else views(window).filterIsInstance<TextView>().firstOrNull { it.text.toString() == row }
                ?.let { text -> generateSequence<View>(text) { it.parent as? View }.firstOrNull { it.findViewById<View>(id) != null } } ?: continue
            views(scope).firstOrNull { it.id == id }?.let { touch(it); return true }
        }
        return false
    }

    /** Taps the Compose element without text nearest the screen's top left (a top bar's icon, as the settings button). */
    private fun pressTopLeft(): Boolean {
        val activity = current() ?: return false
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        val button = windows(activity).flatMap { semantics(it) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && all(it).none { node -> nodeText(node) != null } }
            .minByOrNull { it.boundsInRoot.top * 100_000 + it.boundsInRoot.left } ?: return false
        button.config[SemanticsActions.OnClick].action!!.invoke()
        return true
    }

    private fun type(idName: String, value: String) {
        val activity = current() ?: error("no screen")
        val nodes = windows(activity).flatMap { semantics(it) }
        val label = nodes.indexOfFirst { nodeText(it) == idName }
        if (idName.isNotEmpty() && label >= 0 && activity.resources.getIdentifier(idName, "id", activity.packageName) == 0) {
            // a Compose text field by its label: the field that holds it, or the first one after it
            val node = generateSequence(nodes[label]) { it.parent }.plus(nodes.drop(label))
                .first { it.config.getOrNull(SemanticsActions.SetText) != null }
            node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
            return
        }
        if (idName.isNotEmpty()) {
            val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
            val field = windows(activity).firstNotNullOfOrNull { it.findViewById<View>(id) as? EditText }
                ?: error("no text field $idName")
            field.setText(value)
            return
        }
        val node = windows(activity).flatMap { semantics(it) }
            .firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("no text field")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    private fun log(message: String) = println("[run] $message")
}
