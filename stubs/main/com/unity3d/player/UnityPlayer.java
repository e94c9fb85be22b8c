/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which is not served
 * here. It is a plain View that takes the calls DcsUnityPlayerNativeActivity makes; isPaused lets
 * the host see the pause and resume it is handed.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {

    private final Bundle settings = new Bundle();
    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusableInTouchMode(true);
        settings.putBoolean("hide_status_bar", true);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void quit() {
        paused = true;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The engine takes every key and motion event it is handed. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public boolean isPaused() {
        return paused;
    }
}
