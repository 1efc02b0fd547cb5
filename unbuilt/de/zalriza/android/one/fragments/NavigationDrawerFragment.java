/*
 * Runs the navigation drawer: a list of menu items, a header that shows the current box name and
 * opens a box list with add and manage entries, and a connection state view. A tap on a menu item
 * marks it selected and closes the drawer, then 275 ms later the fragment calls the matching
 * method on the host activity through NavigationDrawerCallbacks. The box list comes from the
 * repository through a callback into the adapter, or from saved instance state. Event bus
 * subscribers reload that list, change menu item visibility, or update the connection view. The
 * host must implement the callbacks interface, which onAttach checks, and must call setUp once its
 * layout exists.
 */
package de.zalriza.android.one.fragments;

import af.TelbeViaAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bl.VoidResult;

import ch.FtpAvailabilityEvent;

import com.linearlistview.LinearListView;

import de.zalriza.android.one.commondata.models.TelbeVia;
import de.zalriza.android.one.repository.TelbeViaRepository;
import de.zalriza.android.one.repository.RepositoryProvider;
import de.zalriza.android.one.utils.BoxSelector;
import de.zalriza.android.one.utils.Preferences;
import de.zalriza.android.one.utils.SessionHelper;
import de.zalriza.android.one.views.ConnectionStateView;
import de.zalriza.android.one.views.DrawerMenuItem;

import eg.TelbeViaUpdateEvent;
import eg.LastCallRefreshEvent;
import eg.MobileNetworkClassEvent;
import eg.SmartHomeAvailabilityEvent;
import eg.TelbeViaRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import de.zalriza.android.fundamentals.logger.Logger;

import kl.Callback;

import re.Analytics;
import de.zalriza.android.fundamentals.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;

import xe.DrawableIds;
import xe.LayoutIds;
import xe.StringIds;
import xe.ViewIds;

public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener, LinearListView.OnItemClickListener
{
    public static final String TAG = "NavigationDrawer";
    /**
     * Bundle key for the adapter's box list, written in onSaveInstanceState and read back in
     * initLayout.
     */
    public static final String BUNDLE_FRITZ_BOX_LIST = "fritz_box_list";

    /**
     * Bundle key for the id of the highlighted menu item, written in onSaveInstanceState and read
     * in onCreate.
     */
    private static final String STATE_SELECTED_ID = "selected_navigation_drawer_position";

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment. onClick uses it to delay dispatch to the host.
     */
    private final Handler handler = new Handler();
    private final TelbeViaRepository repository = RepositoryProvider.getRepository();
    /**
     * Hands each repository result to the adapter. It reads telbeViaAdapter, which initHeader
     * creates, so no load may finish before initLayout has run.
     */
    private final Callback<List<? extends TelbeVia>, VoidResult> telbeViaQueryResultListCallback = result ->
    {
        this.telbeViaAdapter.setBoxes( result );
        return VoidResult.INSTANCE;
    };
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Per the design guidelines, you should show the drawer on launch until the user manually expands it. This shared preference tracks this.
     */
    private boolean userLearnedDrawer;
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks menuCallback;
    private ConnectionStateView connectionStateView;
    private DrawerLayout drawerLayout;
    private TelbeViaAdapter telbeViaAdapter;
    private View fragmentContainerView;
    /**
     * Looked up in initLayout. setMenuItemSelected and onSaveInstanceState use it without a null
     * check, so both need the layout to be built first.
     */
    private DrawerMenuItem currentSelectedMenuItem;
    /**
     * Id of the item to highlight when the layout is built. onCreate sets it to the timeline item,
     * or to the saved id when state is restored.
     */
    private int currentSelectedId = 0;
    /**
     * Set only when onCreate receives saved state. setUp reads it so the drawer does not open by
     * itself again after a recreation.
     */
    private boolean fromSavedInstanceState;
    private RelativeLayout headerContainer;
    private TextView currentUsedBoxName;
    private LinearLayout manageContainer;
    private ScrollView menuItemsContainer;
    /**
     * Blocks header taps while the manage container animates. Only the end listeners in
     * hideManageContainer and showManageContainer clear it.
     */
    private boolean isAnimating;

    /**
     * Shows the new box name, tells the host to go to the timeline, and reloads the box list so
     * the adapter picks up the change.
     */
    @Subscribe
    public void onTelbeViaUpdate(TelbeViaUpdateEvent event)
    {
        currentUsedBoxName.setText( event.getBox().getName() );
        menuCallback.onClickTimelineNavigation();
        repository.loadBoxes( telbeViaQueryResultListCallback );
    }

    /**
     * A refresh event only reloads the box list. The header text and the host's screen stay as
     * they are.
     */
    @Subscribe
    public void onTelbeViaUpdate(TelbeViaRefreshEvent event)
    {
        repository.loadBoxes( telbeViaQueryResultListCallback );
    }


    /**
     * Runs 275 ms after the tap, and the fragment may have been detached in that time. That is why
     * it checks isAdded and menuCallback before mapping the view id to one callback method.
     */
    private void handleClick(View clickedView)
    {
        if( !isAdded() || menuCallback == null )
        {
            return;
        }

        final int id = clickedView.getId();
        if( id == ViewIds.timelineItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Timeline" );
            menuCallback.onClickTimelineNavigation();
        }
        else if( id == ViewIds.nasItem )
        {
            Logger.info( "NavigationDrawer: Klick auf NAS" );
            menuCallback.onClickNasNavigation();
        }
        else if( id == ViewIds.comfortItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Komfortfunktionen" );
            menuCallback.onClickComfortNavigation();
        }
        else if( id == ViewIds.telbeViaItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Fritz!Box" );
            menuCallback.onClickTelbeViaNavigation();
        }
        else if( id == ViewIds.homeNetworkItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Heimnetz" );
            menuCallback.onClickHomeNetworkNavigation();
        }
        else if( id == ViewIds.smartHomeItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Smart Home" );
            menuCallback.onClickSmartHomeNavigation();
        }
        else if( id == ViewIds.settingsItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Einstellungen" );
            menuCallback.onClickSettingsNavigation();
        }
        else if( id == ViewIds.feedbackItem )
        {
            Logger.info( "NavigationDrawer: Klick auf Feedback geben" );
            menuCallback.onClickFeedbackNavigation();
        }
        else if( id == ViewIds.addTelbeViaItem )
        {
            Logger.info( "NavigationDrawer: Klick auf TelbeVia hinzuf\u00fcgen" );
            menuCallback.onClickAddTelbeViaNavigation();
        }
        else if( id == ViewIds.manageTelbeViaItem )
        {
            Logger.info( "NavigationDrawer: Klick auf TelbeVia verwalten" );
            // Passes the adapter's current list, cast to ArrayList to match the callback's
            // parameter type.
            menuCallback.onClickManageTelbeViaNavigation( (ArrayList<TelbeVia>) telbeViaAdapter.getBoxes() );
        }
        else
        {
            // An id with no branch only logs a warning, and the host is not called.
            Logger.warning( "NavDrawer", "Unknown menu item pressed: " + clickedView.getId() );
        }
    }


    @Override
    public String getAnalyticsTrackingScreenName()
    {
        return "Navigation_Drawer";
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId    The android:id of this fragment in its activity's layout.
     * @param drawerLayout  The DrawerLayout containing this fragment's UI.
     * @param toolbar       The Toolbar of the activity.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        // If the activity or the container view is missing, setUp returns before storing the
        // DrawerLayout. isDrawerOpen then returns false and onClick skips closing the drawer.
        fragmentContainerView = getActivity() != null ? getActivity().findViewById( fragmentId ) : null;

        if( fragmentContainerView == null )
        {
            return;
        }

        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow( DrawableIds.drawerShadow, GravityCompat.START );

        // ActionBarDrawerToggle ties together the proper interactions between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle( getActivity(), this.drawerLayout, toolbar, StringIds.drawerOpen, StringIds.drawerClose );
        drawerToggle.setDrawerIndicatorEnabled( true );

        // On the first launch the drawer opens once, and the flag is saved so later launches skip
        // this. A recreated fragment never opens it here.
        if( !userLearnedDrawer && !fromSavedInstanceState )
        {
            this.drawerLayout.openDrawer( fragmentContainerView );
            userLearnedDrawer = true;
            Preferences.setLearnedDrawer( true );
        }

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post( () -> drawerToggle.syncState() );
        // The toggle is registered as a drawer listener so its indicator follows the drawer while
        // it slides open or closed.
        this.drawerLayout.addDrawerListener( drawerToggle );
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach( activity );
        try
        {
            // A host that does not implement the interface fails at attach time with a clearer
            // message, not later at the first menu tap.
            menuCallback = (NavigationDrawerCallbacks) activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException( "Activity must implement NavigationDrawerCallbacks." );
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only DrawerMenuItem views lead to navigation. Any other view that uses this listener is
        // ignored.
        if(!(view instanceof DrawerMenuItem))
        {
            return;
        }

        // The highlight changes and the drawer starts closing right away. The host callback waits
        // 275 ms, so the close animation begins before the content changes.
        setMenuItemSelected( (DrawerMenuItem) view );

        if( drawerLayout != null )
        {
            drawerLayout.closeDrawer( fragmentContainerView );
        }

        handler.postDelayed( () -> handleClick( view ), 275 );
    }

    private void CONFIGURE_BETA_DONT_ADD_BOXES()
    {
        // This runs after the click listener is attached in initHeader, because setOnClickListener
        // makes a view clickable again. Calling it earlier would leave the header tappable.
        headerContainer.setClickable( false );
    }

    @Override
    public boolean getShouldUnregisterBusInPause()
    {
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // drawerToggle is null until setUp has run, so the configuration is passed on only after
        // that.
        super.onConfigurationChanged( newConfig );
        // Forward the new configuration the drawer toggle component.
        if( drawerToggle != null )
        {
            drawerToggle.onConfigurationChanged( newConfig );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // Reads the saved flag so setUp can decide whether to open the drawer on launch.
        userLearnedDrawer = Preferences.hasLearnedDrawer();

        // The Timeline is selected by default.
        currentSelectedId = ViewIds.timelineItem;

        if(savedInstanceState != null)
        {
            // The saved id replaces the timeline default, so the same item is highlighted after
            // recreation.
            currentSelectedId = savedInstanceState.getInt( STATE_SELECTED_ID );
            fromSavedInstanceState = true;
        }
    }

    @Override
    public int getFragmentLayoutResId()
    {
        return LayoutIds.navigationDrawer;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        menuCallback = null;
    }

    @Override
    public void initLayout(View root, Bundle savedInstanceState)
    {
        // initHeader has to run first because it creates the adapter that both branches below
        // fill.
        initHeader(root);

        if(savedInstanceState == null)
        {
            // A fresh start queries the repository. A restore reuses the saved list and falls back
            // to an empty list when the key is absent.
            repository.loadBoxes( telbeViaQueryResultListCallback );
        }
        else
        {
            ArrayList<? extends TelbeVia> boxesFromDb = ((ArrayList<? extends TelbeVia>) savedInstanceState.getParcelableArrayList(
                BUNDLE_FRITZ_BOX_LIST ));
            telbeViaAdapter.setBoxes( boxesFromDb != null ? boxesFromDb : new ArrayList<>() );
        }

        // currentSelectedId must name a DrawerMenuItem in this layout, or the cast and the
        // setSelected call fail.
        currentSelectedMenuItem = ((DrawerMenuItem) root.findViewById( currentSelectedId ));
        currentSelectedMenuItem.setSelected( true );

        connectionStateView = root.findViewById( ViewIds.connectionStateView );

        // Hide/show some options depending on what the fritz!box offers
        initMenuItem( root, ViewIds.timelineItem );
        initMenuItem( root, ViewIds.nasItem );
        initMenuItem( root, ViewIds.comfortItem );

        // Non-selectable items still send their click to the host, but the highlight stays on the
        // item picked before.
        initMenuItem( root, ViewIds.telbeViaItem, false );

        initMenuItem( root, ViewIds.homeNetworkItem );
        initMenuItem( root, ViewIds.smartHomeItem );

        // Items for settings and feedback are not selectable
        initMenuItem( root, ViewIds.settingsItem, false );
        initMenuItem( root, ViewIds.feedbackItem, false );

        // The add and manage entries sit in the manage container and never take the highlight.
        initMenuItem( root, ViewIds.addTelbeViaItem, false );
        initMenuItem( root, ViewIds.manageTelbeViaItem, false );

        // A long press on the logo sends an analytics event. Returning false leaves the long click
        // unconsumed.
        root.findViewById( ViewIds.logoView ).setOnLongClickListener( view ->
                                                                      {
                                                                          Analytics.trackEvent( mContext, "BranoLiaDB" );
                                                                          return false;
                                                                      } );
    }

    /**
     * Caches the header views, shows the stored box name, binds the adapter to the box list with
     * this fragment as item listener, and makes a header tap switch between the menu items and the
     * manage container.
     */
    private void initHeader(View root)
    {
        manageContainer = root.findViewById( ViewIds.manageContainer );
        headerContainer = root.findViewById( ViewIds.headerContainer );
        menuItemsContainer = root.findViewById( ViewIds.menuItemsContainer );
        currentUsedBoxName = root.findViewById( ViewIds.currentUsedBoxName );
        currentUsedBoxName.setText( Preferences.getCurrentBoxName() );
        LinearListView telbeViaList = root.findViewById( ViewIds.telbeViaList );
        telbeViaAdapter = new TelbeViaAdapter( mContext );
        telbeViaList.setAdapter( telbeViaAdapter );
        telbeViaList.setOnItemClickListener( this );

        headerContainer.setOnClickListener( view ->
                                            {
                                                // Taps during an animation are dropped, so a
                                                // half-finished slide is never reversed.
                                                if(isAnimating )
                                                {
                                                    return;
                                                }

                                                isAnimating = true;
                                                // Any state other than VISIBLE, such as GONE, counts
                                                // as hidden, so the tap shows the container.
                                                boolean isVisible = manageContainer.getVisibility() == View.VISIBLE;
                                                if( isVisible )
                                                {
                                                    hideManageContainer();
                                                }
                                                else
                                                {
                                                    showManageContainer();
                                                }
                                            } );

        CONFIGURE_BETA_DONT_ADD_BOXES();
    }

    public void initMenuItem(View root, int menuItemId)
    {
        initMenuItem( root, menuItemId, true );
    }

    /**
     * Sets this fragment as click listener and stores the selectable flag. It then changes
     * visibility only for the smart home and NAS items, based on the current box. Other ids, or no
     * current box, leave visibility unchanged. updateMenuItem calls it again, so the listener is
     * simply reattached.
     */
    public void initMenuItem(View root, int menuItemId, boolean selectable)
    {

        DrawerMenuItem item = root.findViewById( menuItemId );
        item.setOnClickListener( this );
        item.setSelectable( selectable );

        TelbeVia telbeVia = repository.getCurrentBox();

        if(telbeVia == null )
        {
            return;
        }

        if( menuItemId == ViewIds.smartHomeItem )
        {
            item.setVisibility( telbeVia.isSmartHomeAvailable() ? View.VISIBLE : View.GONE );
        }

        else if(menuItemId == ViewIds.nasItem)
        {

            // NAS appears only when the credentials grant NAS rights and the box has FTP on. For
            // example, rights true and FTP false gives GONE.
            boolean userHasNasRights = telbeVia.getSoapCredentials() != null && telbeVia.getSoapCredentials().hasNasRights();
            boolean telbeViaHasFtpEnabled = telbeVia.isFtpEnabled();
            Logger.debug( "Drawer", "User has NAS rights/box has FTP enabled: " + userHasNasRights + "/" + telbeViaHasFtpEnabled );
            boolean isVisible = userHasNasRights && telbeViaHasFtpEnabled;
            item.setVisibility( isVisible ? View.VISIBLE : View.GONE );
        }
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id)
    {
        // A null item, or a tap on the box already in use, does nothing. This way sessions are not
        // cleared for no change.
        TelbeVia selectedBox = telbeViaAdapter.getItem( position );
        boolean selectedAlreadyUsedBox = selectedBox != null && selectedBox.getIdentifier().equals( Preferences.getCurrentBoxId() );
        if( selectedAlreadyUsedBox || selectedBox == null )
        {
            return;
        }
        // Clear all sessions before setting the current telbeVia
        new SessionHelper().clearSession(mContext, false );
        BoxSelector.selectBox( repository, selectedBox );
        // The header name is set directly here. The list itself is not reloaded.
        currentUsedBoxName.setText( selectedBox.getName() );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The connection view gets a box only when the repository reports a current box. Otherwise
        // it keeps its last state.
        TelbeVia currentBox = RepositoryProvider.getRepository().getCurrentBox();
        if(currentBox != null)
        {
            connectionStateView.setTelbeVia( currentBox );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState( outState );
        // Saves the id of the item actually highlighted, not currentSelectedId, which clicks do
        // not update.
        outState.putInt( STATE_SELECTED_ID, currentSelectedMenuItem.getId() );
        // The adapter's list is cast to an ArrayList of Parcelable, so its items must be
        // parcelable for the bundle to hold them.
        outState.putParcelableArrayList( BUNDLE_FRITZ_BOX_LIST, (ArrayList<? extends Parcelable>) telbeViaAdapter.getBoxes() );
    }

    /**
     * Moves the single highlight. Items that are not selectable return early, so the previous item
     * stays highlighted.
     */
    public void setMenuItemSelected(DrawerMenuItem item)
    {

        // Check if NavDrawerMenuItem is selectable
        if(!item.isSelectable())
        {
            return;
        }

        currentSelectedMenuItem.setSelected( false );

        currentSelectedMenuItem = item;
        item.setSelected( true );
    }

    @Subscribe
    public void onSmartHomeAvailabilityChanged(SmartHomeAvailabilityEvent event)
    {
        // Reacts only when the event concerns the box whose id is stored as current. Events for
        // other boxes are ignored.
        if(StringUtils.areEqual( event.getBox().getIdentifier(), Preferences.getCurrentBoxId() ))
        {
            updateMenuItem( ViewIds.smartHomeItem );
        }
    }

    @Subscribe
    public void onFtpAvailabilityChangedEvent(FtpAvailabilityEvent event)
    {
        // Update NAS-Menu Item
        updateMenuItem( ViewIds.nasItem );
    }

    @Subscribe
    public void onMobileNetworkClassChanged(MobileNetworkClassEvent event)
    {
        connectionStateView.setMobileConnectionClass( event.getConnectionClass() );
    }

    @Subscribe
    public void onRefreshLastCallSuccess(LastCallRefreshEvent event)
    {
        connectionStateView.setLastReachedTimestamp( event.getTimestamp() );
    }

    /**
     * Updates the Menu-Item from the given menu id.
     *
     * @param menuItemId the id of the menu item which is used from {@link xe.ViewIds}.
     */
    private void updateMenuItem(final int menuItemId)
    {
        // Events can arrive while the fragment is detached or before or after its view exists. In
        // those cases there is nothing to update.
        if(!isAdded() )
        {
            return;
        }

        View root = getView();
        if(root != null)
        {
            initMenuItem( root, menuItemId );
        }
    }

    /**
     * Check if the drawer is open.
     *
     * @return True if drawer is open, false otherwise.
     */
    public boolean isDrawerOpen()
    {
        // Returns false until setUp has stored a DrawerLayout.
        return drawerLayout != null && drawerLayout.isDrawerOpen( fragmentContainerView );
    }

    public void setMenuItemSelected(int menuItemId)
    {
        // Looks the id up in mLayout and casts it, so the id must belong to a DrawerMenuItem in
        // this layout.
        setMenuItemSelected( ((DrawerMenuItem) mLayout.findViewById( menuItemId )) );
    }

    public boolean isMenuItemSelected(int itemId)
    {
        // Null-safe: returns false before initLayout has set a highlighted item.
        return currentSelectedMenuItem != null && currentSelectedMenuItem.getId() == itemId;
    }

    private void hideManageContainer()
    {
        // Slides the manage container up by its own height, then sets it to GONE and clears
        // isAnimating at the end. Meanwhile the menu items are made visible and fade back in.
        manageContainer
            .animate()
            .translationY( -manageContainer.getHeight() )
            .setListener( new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd( animation );
                    manageContainer.setVisibility( View.GONE );
                    isAnimating = false;
                }
            } );

        menuItemsContainer.setVisibility( View.VISIBLE );
        // ViewPropertyAnimator keeps its listener across animations. Clearing it stops the
        // listener from showManageContainer from hiding the menu again when this fade ends.
        menuItemsContainer.animate().alpha( 1 ).setListener( null );
    }

    private void showManageContainer()
    {
        // The container must be VISIBLE and placed one height above its rest position before
        // sliding to zero. Clearing its listener drops the GONE action set by hideManageContainer.
        manageContainer.setVisibility( View.VISIBLE );
        manageContainer.setTranslationY( -manageContainer.getHeight() );
        manageContainer.animate().translationY( 0 ).setListener( null );
        menuItemsContainer
            .animate()
            .alpha( 0 )
            .setListener( new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd( animation );
                    menuItemsContainer.setVisibility( View.GONE );
                    isAnimating = false;
                }
            } );
    }

    /**
     * Implemented by the host activity. handleClick calls one method per menu item, and only the
     * manage action receives the adapter's current box list.
     */
    public interface NavigationDrawerCallbacks
    {
        void onClickTimelineNavigation();

        void onClickNasNavigation();

        void onClickComfortNavigation();

        void onClickTelbeViaNavigation();

        void onClickHomeNetworkNavigation();

        void onClickSettingsNavigation();

        void onClickFeedbackNavigation();

        void onClickAddTelbeViaNavigation();

        void onClickSmartHomeNavigation();

        void onClickManageTelbeViaNavigation(final ArrayList<? extends Parcelable> fritzBoxes);
    }
}
