/*
 * Shows a router's web interface in a WebView, in one of two modes chosen by intent extras. In
 * setup mode it requests a Wi-Fi, Ethernet or VPN network and loads the page once that network
 * becomes available. Otherwise it loads the page at once. It also binds to VpnBoxService and
 * listens for local VPN state broadcasts and for @Subscribe events, and shows one dialog at a time
 * through showDialog for connecting, lost or failed states. Popup windows open in dialogs, file
 * uploads go through startActivityForResult, and releaseResources tears down the receiver, binding
 * and VPN when the activity finishes.
 */
package de.zalriza.android.one.webbrowser;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.zalriza.android.one.activities.BaseActivity;
import de.zalriza.android.one.communication.BoxCommunicator;
import de.zalriza.android.one.databinding.ActivityWebbrowserBinding;
import de.zalriza.android.one.events.ConnectionChangedEvent;
import de.zalriza.android.one.fragments.dialogs.ConnectivityLossDialogFragment;
import de.zalriza.android.one.fragments.dialogs.VpnDialogFragment;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.network.UserAgentFactory;
import de.zalriza.android.one.network.box.vpn.VpnConfigUtils;
import de.zalriza.android.one.network.connectivity.ConnectivityHelper;
import de.zalriza.android.one.tasks.TaskCallback;
import de.zalriza.android.one.utils.NetworkUtils;
import de.zalriza.android.one.utils.RemoteAddressResolver;
import de.zalriza.android.one.utils.WidgetSettings;
import de.zalriza.android.one.vpn.InvalidVpnCredentialsException;
import de.zalriza.android.one.vpn.RemoteAddressChecker;
import de.zalriza.android.one.vpn.VpnBoxService;
import de.zalriza.android.one.vpn.VpnStateReceiver;
import de.zalriza.android.one.vpn.events.VpnCancelConnectingEvent;
import de.zalriza.android.one.vpn.events.VpnCancelEvent;
import de.zalriza.android.one.vpn.events.VpnRetryEvent;
import de.zalriza.android.util.vpn.BaseVpnService;
import de.zalriza.android.util.vpn.VpnConnectionError;
import analytics.AnalyticsTracker;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Activity for viewing Router-UIs in an WebView
 */
public class WebBrowserActivity extends BaseActivity implements ServiceConnection {

    private static final String TAG = WebBrowserActivity.class.getName();

    /**
     * Starts with TAG so that the dialog tag carried by cancel and retry events can be matched
     * against the dialogs this activity added.
     */
    private static final String VPN_DIALOG_TAG = TAG + "-" + VpnDialogFragment.getFragmentTag();

    /**
     * Set only by ChromeClient.onCreateWindow, so both stay null until a page opens a new window.
     */
    protected WebView popupWebView;
    protected AlertDialog popupDialog;
    private ActivityWebbrowserBinding binding;

    private String targetUrl;
    private boolean isSetupMode;
    /**
     * Overwritten in onCreate with the EXTRA_MAC_ADDRESS extra, which is null when that extra is
     * absent; onConnectionChangedEvent then fills it from the selected box.
     */
    private String macAddress = "";

    /**
     * The callback of the file chooser request that is still open. It is cleared once answered, so
     * each callback receives at most one value.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityLossDialogFragment connectivityLossDialog;

    private DialogFragment currentDialog;
    /**
     * Set by a VPN connection error and cleared only when a new connection attempt starts. While
     * it is true, a later disconnect dismisses the dialog instead of reporting a lost connection.
     */
    private boolean setupFailed = false;
    private boolean cancelRequested = false;
    private VpnBoxService vpnService;
    /**
     * Holds the result of bindService, so a failed bind is retried on the next onStart and
     * unbindService is called only after a successful bind.
     */
    private boolean serviceBound = false;
    private BroadcastReceiver stateReceiver;
    private BroadcastReceiver receiver;
    /**
     * Guards loadInitialUrl so the WebView is set up and loaded once, even if the network callback
     * reports availability several times.
     */
    private boolean webViewLoaded = false;

    /**
     * Normal-mode start. The value compared against the URL is the selected box's host. If the
     * target URL does not contain that host, the title changes to the home-network-device title;
     * if either string is empty, the default title stays. The page then loads without waiting for
     * a network.
     */
    private void initHomeNetworkTitle(){
        String deviceMacAddress = "";

        if( BoxCommunicator.getInstance( this ).getSelectedBox() != null ) {
            deviceMacAddress = BoxCommunicator.getInstance( this ).getSelectedBox().getHost();
        }

        if( !StringUtils.isEmpty( this.targetUrl) && !StringUtils.isEmpty( deviceMacAddress ) ) {
            if( !this.targetUrl.contains( deviceMacAddress ) ) {
                binding.toolbarTitle.setText( de.zalriza.android.branolia2.R.string.title_webbrowser_home_network_device );
            }
        }
        // Passes null to the process network binding before loading, so the page does not load
        // over a network chosen by a previous setup session.
        resetNetworkBinding();

        loadInitialUrl();
    }

    /**
     * Setup-mode start. The page loads only from the network callback's onAvailable, not from
     * here.
     */
    private void startQuadeTix() {
        this.binding.toolbarTitle.setText(de.zalriza.android.branolia2.R.string.title_webbrowser_box_setup);

        registerNetworkCallback();
    }

    /**
     * A request with several transport types matches a network that has any one of them. Cellular
     * is added only when some current network already carries a VPN, so the box can then be
     * reached through a VPN running over mobile data.
     */
    @SuppressLint( "NewApi" )
    private void registerNetworkCallback() {
        // request and bind box network
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType( NetworkCapabilities.TRANSPORT_WIFI );
        builder.addTransportType( NetworkCapabilities.TRANSPORT_ETHERNET );
        builder.addTransportType( NetworkCapabilities.TRANSPORT_VPN );

        // allow cellular as well while a VPN is active
        for ( Network network : connectivityManager.getAllNetworks() ) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities( network );
            if( networkCapabilities != null && networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_VPN ) ) {
                builder.addTransportType( NetworkCapabilities.TRANSPORT_CELLULAR );
                break;
            }
        }

        // On the first call networkCallback is still null, and any failure to unregister is
        // ignored so that the new request is still made.
        try {
            ConnectivityHelper.unregisterNetworkCallback( this.connectivityManager, this.networkCallback );
        } catch(Exception e){
            // ignored
        }

        this.networkCallback = new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable( Network network ) {
                super.onAvailable( network );

                // The process is bound to the network before the page loads. The load is posted to
                // the WebView's thread because the callback runs elsewhere, and loadInitialUrl's
                // guard turns later availability reports into no-ops.
                ConnectivityHelper.bindProcessToNetwork( connectivityManager, network );
                binding.webView.post( () -> loadInitialUrl() );

                // When a loss dialog is already open, the new network lets it check the box again.
                if( connectivityLossDialog != null ) {
                    connectivityLossDialog.checkBoxAvailability();
                }
            }

            @Override
            public void onLost( Network network ) {
                super.onLost( network );

                binding.webView.post( () -> showConnectionLostDialog() );
            }
        };
        this.connectivityManager.requestNetwork( builder.build(), this.networkCallback );

    }

    /**
     * Does nothing when no network is connected (it shows the lost-connection dialog), when no box
     * is selected, or when VPN is not enabled for that box. Otherwise it resolves the box's remote
     * address on the thread pool and starts the VPN service with it. An empty address or a failed
     * lookup shows the setup error dialog instead.
     */
    private void startVpnConnection() {
        if( !NetworkUtils.isConnected( getApplicationContext() ) ) {
            showDialog( VpnDialogFragment.newVpnConnectionLostDialog() );
            return;
        }


        final TelbeVia box = BoxCommunicator.getInstance( this ).getSelectedBox();
        if( box == null ) {
            handleBoxNotAvailable();
            return;
        }

        if( VpnConfigUtils.isVpnEnabled( box.getMacAddress() ) ) {
            RemoteAddressResolver.getInstance().requestRemoteAddress( box, new TaskCallback<String>() {
                @Override
                public void onTaskFinished( String remoteAddress ) {
                    if( !StringUtils.isEmpty( remoteAddress ) ) {

                        // The address check runs before the service starts; when it calls back,
                        // the no-IPv4 dialog is shown.
                        RemoteAddressChecker.check( remoteAddress, getApplicationContext(), () -> showNoIpv4Dialog() );

                        Logger.info( TAG, "Start VPN service" );
                        try {
                            VpnBoxService.startVpn( getApplicationContext(), box, remoteAddress );
                        } catch( InvalidVpnCredentialsException e ) {
                            Logger.info( TAG, "VpnCredentials are invalid" );
                            showVpnConfigMissingDialog();
                        }
                    } else {
                        Logger.info( TAG, "Start VPN service failed - remoteAddress was empty" );
                        showDialog( VpnDialogFragment.newSetupVpnErrorDialog() );
                    }
                }

                @Override
                public boolean isTerminating() {
                    // Lets the resolver stop delivering results once the activity is finishing.
                    return isFinishing();
                }

                @Override
                public void onTaskFailed( Exception e ) {
                    Logger.info( TAG, "Getting external IP address failed" );
                    showDialog( VpnDialogFragment.newSetupVpnErrorDialog() );
                }

                private void showNoIpv4Dialog() {
                    showDialog( VpnDialogFragment.newGenericNoIpv4Dialog() );
                }

            }, AsyncTask.THREAD_POOL_EXECUTOR );
        }
    }

    /**
     * Uses dismissAllowingStateLoss so it can be called after the activity state has been saved,
     * for example from broadcasts that arrive while the activity is in the background.
     */
    private void dismissVpnDialog() {
        if( this.currentDialog != null ) {
            this.currentDialog.dismissAllowingStateLoss();
            this.currentDialog = null;
        }
    }

    private void onLeaveClicked( View view ) {
        Logger.info( "WebBrowser", "finish webbrowser" );
        this.finish();
    }

    private void loadUrlInWebView( final Uri uri ) {
        this.binding.webView.loadUrl( uri.toString() );
    }

    private void handleBoxNotAvailable() {
        this.showDialog( VpnDialogFragment.newNoVpnConnectionConfiguredDialog() );
        Logger.info( TAG, "onBoxNotAvailable" );
    }

    private void showVpnConfigMissingDialog() {
        this.showDialog( VpnDialogFragment.newNoVpnConnectionConfiguredDialog() );
    }

    /**
     * All clients and settings are applied before the load is posted, so the first request already
     * uses the custom user agent. JavaScript may open windows without a user gesture, and
     * ChromeClient.onCreateWindow then places those windows in dialogs.
     */
    @SuppressLint( { "SetJavaScriptEnabled", "AddJavascriptInterface" } )
    private void setupWebView( final Uri uri ) {
        this.binding.webView.setWebViewClient( new BoxWebViewClient( this, uri ) );
        this.binding.webView.setWebChromeClient( new ChromeClient() );

        final WebSettings webSettings = this.binding.webView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        webSettings.setDomStorageEnabled( true );
        webSettings.setUserAgentString( UserAgentFactory.create().toString() );
        // allow multiple windows
        webSettings.setSupportMultipleWindows( true );
        // allow JavaScript to open windows without user interaction.
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );

        // Pages call this object as the JavaScript global BranoLiaApp. Its methods only log.
        this.binding.webView.addJavascriptInterface( new JavascriptBridge(), "BranoLiaApp" );

        // Posting puts the load on the queue of the current thread's looper, so it runs after the
        // current work has finished instead of inside setup.
        new Handler().post( () -> loadUrlInWebView( uri ) );
    }

    /**
     * Any exception while parsing or setting up, such as a null targetUrl, is logged and finishes
     * the activity. In that case webViewLoaded stays false.
     */
    private void loadInitialUrl() {
        if( webViewLoaded ) return;

        try {
            setupWebView( Uri.parse( targetUrl ) );
            webViewLoaded = true;
        }catch( Exception e ) {
            Logger.error( BoxWebViewClient.TAG, "Failed with uri == " + targetUrl, e );
            finish();
        }
    }

    private void resetNetworkBinding() {
        ConnectivityHelper.bindProcessToNetwork( this.connectivityManager, null );
    }

    /**
     * Request code 1 is the one onActivityResult checks for. When no app can pick files, the
     * callback is dropped and a toast is shown, so a late result cannot reach it.
     */
    private void openFileChooser( FileChooserRequest fileChooserRequest ) {
        Intent i = fileChooserRequest.getParams().createIntent();
        try {
            startActivityForResult( i, 1 );
        } catch( ActivityNotFoundException e ) {
            filePathCallback = null;
            ToastUtils.show( de.zalriza.android.branolia2.R.string.toast_webbrowser_error_no_filebrowser );
        }
    }

    /**
     * Keeps at most one tracked dialog. The previous one is dismissed first, and the new one is
     * added under VPN_DIALOG_TAG so onResume can find it again by tag.
     */
    private void showDialog( final DialogFragment dialog ) {
        dismissVpnDialog();
        this.currentDialog = dialog;
        FragmentTransaction transaction = R().i();

        transaction.add( dialog, VPN_DIALOG_TAG );

        transaction.j();
    }

    /**
     * The URL travels as a string extra. Setup mode and the MAC address come from other extras,
     * which these two starters never set, so they always start normal mode.
     */
    public static void startWithUrl( Context context, Uri uri ) {
        context.startActivity( new Intent( context, WebBrowserActivity.class ).putExtra( "EXTRA_URL", uri.toString() ) );
    }

    public static void startForBox( final Context context, final TelbeVia box ) {
        Uri url = new Uri.Builder().scheme( "http" ).authority( box.getHost() ).build();
        WebBrowserActivity.startWithUrl( context, url );
    }

    /**
     * Creates a new loss dialog each time, passing it the MAC address and the host of the target
     * URL. It is kept in connectivityLossDialog so a later onAvailable can ask it to check the
     * box.
     */
    private void showConnectionLostDialog() {
        Logger.info( TAG, "Connection lost during setup" );

        Uri uri = Uri.parse( this.targetUrl );
        this.connectivityLossDialog = ConnectivityLossDialogFragment.newInstance( this.macAddress, uri.getHost() );
        
        FragmentTransaction transaction = R().i();

        transaction.add( this.connectivityLossDialog, TAG );

        transaction.j();
    }

    /**
     * Called only in setup mode, since only that mode registers a callback. The process network
     * binding is reset before the callback is unregistered.
     */
    @SuppressLint( "NewApi" )
    private void unregisterNetworkCallbacks() {
        ConnectivityHelper.bindProcessToNetwork( this.connectivityManager, null );
        ConnectivityHelper.unregisterNetworkCallback( this.connectivityManager, this.networkCallback );
    }

    /**
     * Runs from onStop when finishing and again from onDestroy. The null and flag updates make the
     * second run skip the receiver and unbind steps, and the VPN is stopped only while
     * WidgetSettings reports it started.
     */
    private void releaseResources() {
        //unregister
        if( this.stateReceiver != null ) {
            LocalBroadcastManager.getInstance( this ).unregisterReceiver( this.stateReceiver );
            this.stateReceiver = null;
        }

        if( this.serviceBound ) {
            this.serviceBound = false;
            unbindService( this );
        }

        if( WidgetSettings.isVpnStarted() ) {
            // The stop request is flagged before stopVpn is called.
            WidgetSettings.setVpnStopRequested( true );
            VpnBoxService.stopVpn( getApplicationContext() );
            WidgetSettings.setVpnStarted( false );
        }
    }

    /**
     * A missing intent or a non-OK result sends null, which tells the WebView the choice was
     * cancelled. Only the single URI from getData is passed on, and the callback is cleared so it
     * is never answered twice.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if( requestCode == 1 ) {

            if( this.filePathCallback == null ) {
                return;
            }

            Uri[] result = data == null || resultCode != RESULT_OK ? null : new Uri[]{ data.getData() };
            this.filePathCallback.onReceiveValue( result );
            this.filePathCallback = null;
        }
    }

    /**
     * Walks back through the WebView's history first and finishes only when there is no earlier
     * page.
     */
    @Override
    public void onBackPressed() {
        if( this.binding.webView.canGoBack() ) {
            this.binding.webView.goBack();
        } else {
            Logger.info( "WebBrowser", "finish webbrowser" );
            finish();
        }
    }

    /**
     * Any connectivity change dismisses the current dialog. When VPN is enabled for the box's MAC
     * address, it is replaced by the lost-connection dialog, which lets the user retry.
     */
    @Subscribe
    public void onConnectionChangedEvent( final ConnectionChangedEvent event ) {
        Logger.info( TAG, "connectivity changed: " + event.getState() );
        dismissVpnDialog();

        if( this.macAddress == null ) {
            TelbeVia box = BoxCommunicator.getInstance( this ).getSelectedBox();
            if( box != null && box.getMacAddress() != null ) {
                this.macAddress = box.getMacAddress();
            }
        }

        if( macAddress != null && VpnConfigUtils.isVpnEnabled( this.macAddress ) ) {
            this.showDialog( VpnDialogFragment.newVpnConnectionLostDialog() );
        }
    }

    /**
     * The order matters. The binding must exist before the toolbar and progress bar are set up.
     * stateReceiver must exist before onStart registers it. connectivityManager must be set before
     * the mode-specific start, which uses it.
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        binding = DataBindingUtil.setContentView( this, de.zalriza.android.branolia2.R.layout.activity_webbrowser );

        this.binding.toolbar.setNavigationIcon( de.zalriza.android.branolia2.R.drawable.ic_leave_browser );
        this.binding.toolbarTitle.setOnClickListener( view -> onLeaveClicked( view ) );

        setSupportActionBar( this.binding.toolbar );
        c0().t( false );

        // Progress values from ChromeClient.onProgressChanged are 0 to 100, matching this maximum.
        this.binding.progressBar.setMax( 100 );
        this.binding.progressBar.setVisibility( View.GONE );

        this.stateReceiver = new VpnStateListener();

        // finish if started without extras
        if( getIntent() == null || getIntent().getExtras() == null ) {
            Logger.info( "WebBrowser", "getIntent failed" );
            finish();
        }

        this.connectivityManager = (ConnectivityManager)getSystemService( CONNECTIVITY_SERVICE );

        // EXTRA_SETUP_BOX defaults to false, so an intent from startWithUrl runs normal mode.
        this.targetUrl = getIntent().getStringExtra( "EXTRA_URL" );
        this.isSetupMode = getIntent().getBooleanExtra( "EXTRA_SETUP_BOX", false );
        this.macAddress = getIntent().getStringExtra( "EXTRA_MAC_ADDRESS" );

        if( this.isSetupMode ) {
            startQuadeTix();
        } else {
            initHomeNetworkTitle();
        }
    }

    /**
     * Destroys the WebView, then unregisters the setup network callback and releases the VPN
     * resources, which may already have been released in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.binding.webView.destroy();
        this.popupDialog = null;
        if( this.isSetupMode ) {
            this.unregisterNetworkCallbacks();
        }
        if( this.receiver != null ) {
            unregisterReceiver( this.receiver );
        }

        this.releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Respond to the action bar's Up/Home button
        if( item.getItemId() == android.R.id.home ) {
            Logger.info( "WebBrowser", "finish webbrowser" );
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Pause and resume are passed to the WebView so its page work follows the activity's
     * lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.binding.webView.onPause();
    }

    /**
     * After the activity is recreated, currentDialog is null, so the restored dialog is looked up
     * by its tag. This lets later state changes dismiss or replace it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.binding.webView.onResume();

        //noinspection ConstantConditions
        this.currentDialog = (VpnDialogFragment)R().findFragmentByTag( VPN_DIALOG_TAG );
    }

    /**
     * As soon as the service is bound it is asked for its current state, so the dialogs can
     * reflect a VPN that was already running.
     */
    @Override
    public void onServiceConnected( final ComponentName componentName, final IBinder iBinder ) {
        this.vpnService = ( (VpnBoxService.VpnServiceBinder)iBinder ).getService();
        this.vpnService.requestState();

    }

    @Override
    public void onServiceDisconnected( final ComponentName componentName ) {
        this.vpnService = null;
    }

    /**
     * The receiver is registered on every start and removed on every stop, so VPN broadcasts
     * update dialogs only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance( this ).registerReceiver( this.stateReceiver, VpnBoxService.getIntentFilter() );

        // bind vpn service
        if( !this.serviceBound ) {
            this.serviceBound = this.bindService( new Intent( this, VpnBoxService.class ), this, BIND_AUTO_CREATE );
        }
    }

    /**
     * Leaving the screen without finishing, as on rotation or switching apps, keeps the VPN and
     * the binding. Only a finishing activity releases them.
     */
    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance( this ).unregisterReceiver( this.stateReceiver );

        if( isFinishing() ) {
            this.releaseResources();
        }
    }

    /**
     * Ignores events from dialogs that other screens own. cancelRequested makes the next
     * disconnect dismiss the dialog quietly instead of showing the lost-connection dialog.
     */
    @Subscribe
    public void onVpnConnectingCancelEvent( VpnCancelConnectingEvent event ) {
        if( VPN_DIALOG_TAG.equals( event.getDialogTag() ) ) {
            Logger.info( TAG, "onVpnConnectingCancelEvent" );
            this.cancelRequested = true;
            WidgetSettings.setVpnStopRequested( true );
            VpnBoxService.stopVpn( this.getApplicationContext() );

            AnalyticsTracker.trackEvent( "Heimnetzverbindung", "Heimnetzverbindungsaufbau_abgebrochen" );
        }

    }

    /**
     * Finishes on any cancel event, with no dialog tag check.
     */
    @Subscribe
    public void onVpnConnectionCancelEvent( VpnCancelEvent event ) {
        super.finish();
    }

    /**
     * Restarts the full startVpnConnection sequence, but only for dialogs this activity added.
     */
    @Subscribe
    public void onVpnConnectionRetryEvent( VpnRetryEvent event ) {
        if( VPN_DIALOG_TAG.equals( event.getDialogTag() ) ) {
            Logger.info( TAG, "onVpnConnectionFailureEvent" );
            this.startVpnConnection();
        }
    }

    /**
     * JavaScript bridge
     */
    private class JavascriptBridge {
        @JavascriptInterface
        public void onDeviceRestart() {
            Logger.info( TAG, "onDeviceRestart" );
        }

        @JavascriptInterface
        public void onSetupAssistantCancelled() {
            Logger.info( TAG, "onSetupAssistantFailed" );
        }

        @JavascriptInterface
        public void onSetupAssistantFinished() {
            Logger.info( TAG, "onSetupAssistantFinished" );

        }

        @JavascriptInterface
        public void onSetupAssistantStarted() {
            Logger.info( TAG, "onSetupAssistantStarted" );
        }

        @JavascriptInterface
        public void onWifiRestart() {
            Logger.info( TAG, "onWifiRestart" );
        }
    }

    /**
     * Class for extending default chromeclient for webview.
     */
    private class ChromeClient extends WebChromeClient {

        /**
         * Destroys the popup WebView before dismissing its dialog, so a cancelled popup does not
         * keep its page running.
         */
        private void onCancelDialog(DialogInterface dialog){
            popupWebView.destroy();
            dialog.dismiss();
        }

        /**
         * Dismisses the popup dialog when the page closes its window and drops the reference, so a
         * later close does nothing.
         */
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            if (popupDialog != null) {
                popupDialog.dismiss();
                popupDialog = null;
            }
        }

        /**
         * Returning true and sending resultMsg with the new WebView in its transport tells the
         * opener that the window exists and that its content loads there. The popup gets its own
         * ChromeClient, so it can open further windows and report progress.
         */
        @SuppressLint( "SetJavaScriptEnabled" )
        @Override
        public boolean onCreateWindow( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg ) {
            WebBrowserActivity.this.popupWebView = new WebView( WebBrowserActivity.this );
            WebBrowserActivity.this.popupWebView.getSettings().setJavaScriptEnabled( true );
            WebBrowserActivity.this.popupWebView.setWebChromeClient( new ChromeClient() );

            WebBrowserActivity.this.popupDialog = new AlertDialog.Builder( view.getContext() ).a();
            WebBrowserActivity.this.popupDialog.setTitle( "" );
            WebBrowserActivity.this.popupDialog.setCanceledOnTouchOutside( true );

            WebBrowserActivity.this.popupDialog.i( WebBrowserActivity.this.popupWebView );
            WebBrowserActivity.this.popupDialog.setOnCancelListener( dialog -> onCancelDialog(dialog));

            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView( WebBrowserActivity.this.popupWebView );
            resultMsg.sendToTarget();

            // The popup's client is based on the opener's original URL. The dialog is shown only
            // after the popup's first page finishes, so an empty dialog never appears.
            WebBrowserActivity.this.popupWebView.setWebViewClient( new BoxWebViewClient( view.getContext(), Uri.parse( view.getOriginalUrl() ) ) {
                @Override
                public void onPageFinished( WebView view, String url ) {
                    super.onPageFinished( view, url );

                    if( WebBrowserActivity.this.popupDialog != null ) {
                        WebBrowserActivity.this.popupDialog.show();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading( WebView view, final String url ) {
                    // Every navigation stays inside the popup. The base client may handle a URL
                    // itself; otherwise the popup loads it. Returning true stops the WebView from
                    // loading it a second time.
                    if( !super.shouldOverrideUrlLoading( view, url ) ) {
                        view.loadUrl( url );
                    }
                    return true;
                }
            } );
            return true;
        }

        /**
         * Values from 0 to 99 show the bar at that value, for example 42 shows it at 42. A value
         * of 100, or any value outside that range, hides it.
         */
        @Override
        public void onProgressChanged( WebView view, final int newProgress ) {
            if( newProgress >= 0 && newProgress < 100 ) {
                WebBrowserActivity.this.binding.progressBar.setProgress( newProgress );
                WebBrowserActivity.this.binding.progressBar.setVisibility( View.VISIBLE );
            } else {
                WebBrowserActivity.this.binding.progressBar.setVisibility( View.GONE );
            }
        }

        /**
         * A request that is still open is answered with null first, so the earlier callback is not
         * left waiting. Returning true means this activity answers the new callback through
         * onActivityResult.
         */
        @Override
        public boolean onShowFileChooser( WebView webView, ValueCallback< Uri[] > filePathCallback, FileChooserParams fileChooserParams ) {

            if( WebBrowserActivity.this.filePathCallback != null ) {
                WebBrowserActivity.this.filePathCallback.onReceiveValue( null );
            }

            WebBrowserActivity.this.filePathCallback = filePathCallback;
            FileChooserRequest fileChooserRequest = new FileChooserRequest( fileChooserParams );

            openFileChooser( fileChooserRequest );
            return true;
        }
    }

    /**
     * Helper class for opening FileChooser
     */
    private static class FileChooserRequest {

        /**
         * Wraps the WebView's chooser parameters, whose createIntent builds the picker intent.
         */
        private WebChromeClient.FileChooserParams params;

        FileChooserRequest( final WebChromeClient.FileChooserParams params ) {
            this.params = params;
        }

        WebChromeClient.FileChooserParams getParams() {
            return params;
        }
    }

    private class VpnStateListener extends VpnStateReceiver {

        /**
         * Connecting shows the connecting dialog and clears both flags. An error sets setupFailed
         * and shows the error dialog. Disconnecting shows its own dialog, and connected dismisses
         * whatever is shown.
         */
        @Override
        public void onVpnConnected() {
            WebBrowserActivity.this.dismissVpnDialog();
            Logger.info( TAG, "onVpnConnected" );
        }

        @Override
        public void onVpnConnecting() {
            WebBrowserActivity.this.setupFailed = false;
            WebBrowserActivity.this.cancelRequested = false;
            WebBrowserActivity.this.showDialog( VpnDialogFragment.newVpnConnectingDialog() );
            Logger.info( TAG, "onVpnConnecting" );
        }

        @Override
        public void onVpnConnectionError( VpnConnectionError vpnConnectionError ) {
            WebBrowserActivity.this.setupFailed = true;
            WebBrowserActivity.this.showDialog( VpnDialogFragment.newSetupVpnErrorDialog() );
            Logger.info( TAG, "onVpnConnectionError: " + ( vpnConnectionError == null ? "null" : vpnConnectionError.getDescription() ) );
        }

        /**
         * After a failure or a user cancel, the disconnect only dismisses the dialog. Only
         * cancelRequested is cleared here, because setupFailed must stay set until the next
         * connection attempt.
         */
        @Override
        public void onVpnDisconnected() {
            if( setupFailed || cancelRequested ) {
                cancelRequested = false;
                dismissVpnDialog();
            } else {
                WebBrowserActivity.this.showDialog( VpnDialogFragment.newVpnConnectionLostDialog() );
            }
            Logger.info( TAG, "onVpnDisconnected" );
        }

        @Override
        public void onVpnDisconnecting() {
            Logger.info( TAG, "onVpnDisconnecting" );
            WebBrowserActivity.this.showDialog( VpnDialogFragment.newVpnDisconnectingDialog() );
        }

        @Override
        public void onVpnStateReceived( final BaseVpnService.VpnState vpnState ) {
            Logger.info( TAG, "BROADCAST_GET_STATE" );
        }

        /**
         * Only this one action string counts as a VPN state change for this receiver.
         */
        @Override
        public boolean handlesAction( final String s ) {
            return "de.zalriza.android.branolia2.vpn_state_changed".equals( s );
        }
    }

    /**
     * Screen name under which analytics records this activity.
     */
    @Override
    public String getAnalyticsTrackingScreenName() {
        return "WebUI";
    }
}
