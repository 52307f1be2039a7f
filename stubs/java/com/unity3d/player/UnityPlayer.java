/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: there is no engine and no
 * scene. It holds a plain view, logs what the SDK tells it, and keeps each message sent to the
 * scene, in order, in SENT_MESSAGES, where the scene's side (a test, the example's run) reads it.
 * It never answers by itself: the scene's side answers through UnityManager.onUnityMessage.
 * Like the engine, it watches the music volume with AudioVolumeMonitor until destroy().
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /**
     * Every message sent to the scene, as "gameObject.methodName message", oldest first.
     */
    public static final List<String> SENT_MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    private final View view;
    private final AudioVolumeMonitor audioVolumeMonitor;

    public UnityPlayer(Context context) {
        Log.d(TAG, "created");
        view = new View(context);
        audioVolumeMonitor = new AudioVolumeMonitor(context);
        audioVolumeMonitor.register(new AudioVolumeMonitor.VolumeChangeListener() {
            @Override
            public void onAudioVolumeChanged(int volume) {
                Log.d(TAG, "volume " + volume);
            }
        });
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + " " + message);
        SENT_MESSAGES.add(gameObject + "." + methodName + " " + message);
    }

    public View getView() {
        return view;
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        audioVolumeMonitor.unregister();
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent " + event.getActionMasked());
        return true;
    }
}
