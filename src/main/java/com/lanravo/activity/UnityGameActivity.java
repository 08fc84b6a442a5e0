package com.lanravo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quadavan.QuadaVan;
import com.quadavan.unity.BkUnityUtil;
import com.unity3d.player.UnityPlayer;
import com.velrano.millionaireultimatechallenge.push.PushActionUtil;

/**
 * The launcher: hosts the Unity game and hands it the push actions that PushActionUtil puts on
 * the intent as BK_ACTION / BK_DATA.
 */
public class UnityGameActivity extends Activity {
    public static final String EXTRA_BK_ACTION = "BK_ACTION";
    public static final String EXTRA_BK_DATA = "BK_DATA";

    private UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The SDK's app id is the app's package name.
        QuadaVan.getBKInstance().signIn(getApplicationContext(), getPackageName());
        // A re-created activity (savedInstanceState set) has handed its intent over already.
        if (savedInstanceState == null) {
            handOverPushAction(getIntent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A launch from a system notification is forwarded to this activity as BK_DATA.
        PushActionUtil.CheckForPush(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that the next onStart checks this intent, not the launch one again.
        setIntent(intent);
        handOverPushAction(intent);
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }

    private void handOverPushAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(EXTRA_BK_ACTION);
        String data = intent.getStringExtra(EXTRA_BK_DATA);
        if (action != null || data != null) {
            BkUnityUtil.notifyBkPushAction(action, data);
        }
    }
}
