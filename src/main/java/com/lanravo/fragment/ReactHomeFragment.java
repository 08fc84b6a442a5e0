package com.lanravo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanravo.activity.HomeActivity;
import com.lanravo.util.deeplink.DeepLinkHelper;

/**
 * Hosts the React home in HomeActivity. While its view is up the home screen is mounted, and a
 * deep link stored before that is replayed.
 */
public class ReactHomeFragment extends Fragment {
    public enum Tab {
        LEAGUES
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView root = new TextView(getActivity());
        root.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        root.setTextSize(24);
        root.setTextColor(Color.WHITE);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeepLinkHelper.setHomeScreenMounted(true);
        DeepLinkHelper.processDeepLinkIntent();
    }

    @Override
    public void onDestroyView() {
        DeepLinkHelper.setHomeScreenMounted(false);
        super.onDestroyView();
    }

    /** Tells the JS side to show the tab. */
    public static void switchToTab(Tab tab) {
        WritableMap map = new WritableNativeMap();
        map.putString("tab", tab.name());
        HomeActivity.emitRCTDeviceEvent("SwitchToTab", map);
    }
}
