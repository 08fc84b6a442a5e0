package com.lanravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lanravo.activity.HomeActivity;
import com.lanravo.activity.UnityGameActivity;
import com.quadavan.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (not a test: run it with -Dtest=AppLauncher). Options:
 * -Dapp.extra.KEY=VALUE launch extras; -Dapp.push=BkUnityPushAction|MillionairePushAction sends them
 * in that broadcast once the app runs instead; -Dapp.link="URI ..." opens HomeActivity with the first VIEW
 * link and delivers the others to it as new intents;
 * -Dapp.backend=off leaves the backend stand-in off; -Dapp.png=FILE (default target/app.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn server = "off".equals(System.getProperty("app.backend")) ? null : BackendStandIn.start(0);
        if (server != null) System.setProperty("quadavan.server", server.url());
        Intent extras = new Intent();
        for (String name : System.getProperties().stringPropertyNames()) {
            // substring(10) strips the ten-character app.extra. prefix, so -Dapp.extra.level=3
            // becomes the string extra level with value 3.
            if (name.startsWith("app.extra.")) extras.putExtra(name.substring(10), System.getProperty(name));
        }
        String push = System.getProperty("app.push"), link = System.getProperty("app.link");
        ActivityController<? extends Activity> c;
        if (link != null) {
            // Links are split on runs of white space; only the first launches the activity.
            String[] links = link.trim().split("\\s+");
            c = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(links[0]))).setup();
            // idleFor moves the main looper's clock ahead three seconds, so work posted with
            // delays up to then runs before the next link.
            shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
            for (int i = 1; i < links.length; i++) {
                System.out.println("link: " + links[i]);
                try {
                    c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(links[i])));
                } catch (RuntimeException e) {
                    System.out.println("link failed: " + e);
                }
            }
        } else {
            // With a push set, the activity starts with an empty intent and the extras travel only
            // in the broadcast.
            c = Robolectric.buildActivity(UnityGameActivity.class, push == null ? extras : new Intent()).setup();
            if (server != null) server.await(1, 5000);
            // A real sleep, since idling the looper does not give other threads time to run.
            Thread.sleep(300);
            if (push != null) {
                // Targets the receiver class named by the app.push value, inside the app's own
                // package.
                app.sendBroadcast(new Intent(extras).setClassName(app,
                        "com.velrano.millionaireultimatechallenge.push." + push));
                if (server != null) server.await(2, 2000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them; each one is printed,
        // and one aimed at the current activity's component is delivered back to it as a new
        // intent.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + next + " extras " + next.getExtras());
            if (c.get().getComponentName().equals(next.getComponent())) c.newIntent(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = c.get().getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.png", "target/app.png"));
        // The absolute form is needed because a bare file name has no parent, and getParentFile
        // would return null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
        if (server != null) server.stop();
    }
}
