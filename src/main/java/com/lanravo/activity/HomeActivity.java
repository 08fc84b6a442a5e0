package com.lanravo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lanravo.fragment.ReactHomeFragment;
import com.lanravo.util.deeplink.DeepLinkHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen: the React home fragment with native fragments stacked over it, and a side menu
 * drawer. Deep links (VIEW intents) are handed to DeepLinkHelper.
 */
public class HomeActivity extends FragmentActivity {
    private static final String TAG = "HomeActivity";
    private static final String HOME_FRAGMENT_TAG = "ReactHomeFragment";
    /** Hosts of custom-scheme links (<scheme>://showStore) that name a route. */
    private static final List<String> ROUTE_HOSTS = Arrays.asList(
            DeepLinkHelper.SKZ_DEEP_LINK_TROPHIES, DeepLinkHelper.SKZ_DEEP_LINK_INVITE,
            DeepLinkHelper.SKZ_DEEP_LINK_STORE, DeepLinkHelper.SKZ_DEEP_LINK_MATCH_SELECT,
            DeepLinkHelper.SKZ_DEEP_LINK_LEADERBOARDS, DeepLinkHelper.SKZ_DEEP_LINK_CHAT,
            DeepLinkHelper.SKZ_DEEP_LINK_CHAT_FRIENDS);

    private static HomeActivity sHomeActivity;

    private ReactContext mReactContext;
    private DrawerLayout mDrawerLayout;
    private int mContainerId;

    public static HomeActivity getHomeActivity() {
        return sHomeActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sHomeActivity = this;
        mReactContext = new ReactContext(getApplicationContext());

        mDrawerLayout = new DrawerLayout(this);
        FrameLayout container = new FrameLayout(this);
        mContainerId = View.generateViewId();
        container.setId(mContainerId);
        mDrawerLayout.addView(container, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout sideMenu = new FrameLayout(this);
        sideMenu.setBackgroundColor(Color.WHITE);
        DrawerLayout.LayoutParams menuParams = new DrawerLayout.LayoutParams(
                (int) (280 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = GravityCompat.START;
        mDrawerLayout.addView(sideMenu, menuParams);
        setContentView(mDrawerLayout);

        if (getSupportFragmentManager().findFragmentByTag(HOME_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(mContainerId, new ReactHomeFragment(), HOME_FRAGMENT_TAG)
                    .commit();
        }
        // A re-created activity (savedInstanceState set) has handled its intent already.
        if (savedInstanceState == null) {
            handleDeepLink(getIntent(), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleDeepLink(intent, false);
    }

    @Override
    protected void onDestroy() {
        if (sHomeActivity == this) {
            sHomeActivity = null;
        }
        super.onDestroy();
    }

    /**
     * A link whose host names a route is routed through the pending host: after the progress modal
     * when the activity is just being created, at once when it is already running. Any other link
     * goes to processDeepLinkIntent, which stores it until the home screen is mounted.
     */
    private void handleDeepLink(Intent intent, boolean justCreated) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        if (ROUTE_HOSTS.contains(uri.getHost())) {
            DeepLinkHelper.pendingDeepLinkHost = uri.getHost();
            DeepLinkHelper.processPendingDeepLinkHost(justCreated);
        } else {
            DeepLinkHelper.processDeepLinkIntent(intent);
        }
    }

    public static void emitRCTDeviceEvent(String eventName) {
        emit(eventName, null);
    }

    public static void emitRCTDeviceEvent(String eventName, String data) {
        emit(eventName, data);
    }

    public static void emitRCTDeviceEvent(String eventName, WritableMap data) {
        emit(eventName, data);
    }

    private static void emit(String eventName, Object data) {
        if (sHomeActivity == null) {
            Log.w(TAG, "No home screen, event dropped: " + eventName);
            return;
        }
        sHomeActivity.mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

    /** state: "open", "close", anything else toggles. */
    public void toggleSideMenuDrawer(String state) {
        boolean open = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        if ("open".equals(state) || (!"close".equals(state) && !open)) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /** Pops every native fragment stacked over the React home. */
    public void clearFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            Log.w(TAG, "State saved, fragments kept");
            return;
        }
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The leagues tab lives in the React home: the side menu and every native fragment go. */
    public void clearFragmentsForLeague() {
        toggleSideMenuDrawer("close");
        clearFragments();
    }

    public void gotoHome() {
        clearFragments();
        emitRCTDeviceEvent("popToHome");
    }

    /**
     * Stacks the native screen of the destination over the home; back returns to the screen below.
     * tag defaults to the destination.
     */
    public void gotoDestination(String destination, Bundle args, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) {
            Log.w(TAG, "State saved, destination dropped: " + destination);
            return;
        }
        fm.beginTransaction()
                .add(mContainerId, DestinationFragment.newInstance(destination, args),
                        tag != null ? tag : destination)
                .addToBackStack(destination)
                .commit();
    }

    public FragmentManager getHomeFragmentManager() {
        return getSupportFragmentManager();
    }

    /** A native screen over the home, titled with its destination. */
    public static class DestinationFragment extends Fragment {
        static final String ARG_DESTINATION = "destination";

        static DestinationFragment newInstance(String destination, Bundle args) {
            Bundle arguments = args != null ? new Bundle(args) : new Bundle();
            arguments.putString(ARG_DESTINATION, destination);
            DestinationFragment fragment = new DestinationFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView title = new TextView(getActivity());
            title.setText(getArguments().getString(ARG_DESTINATION));
            title.setTextSize(28);
            title.setGravity(Gravity.CENTER);
            title.setBackgroundColor(Color.WHITE);
            // Touches stop here instead of reaching the home below.
            title.setClickable(true);
            return title;
        }
    }
}
