// Stand-in for Unity's com.unity3d.player.UnityPlayer (the game engine, native code): the view that
// hosts the game. UnitySendMessage logs each message sent to the game under the tag "Unity" and
// shows it on the player's view.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    private static UnityPlayer currentPlayer;

    private final TextView console;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        console = new TextView(context);
        console.setTextColor(Color.GREEN);
        console.setText("Unity game\n");
        addView(console);
        currentPlayer = this;
    }

    /** The game is shut down: messages are only logged from now on. */
    public void quit() {
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        Log.i(TAG, line);
        if (currentPlayer != null) {
            currentPlayer.console.append(line + "\n");
        }
    }
}
