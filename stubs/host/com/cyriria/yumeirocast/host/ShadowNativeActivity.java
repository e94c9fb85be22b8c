/*
 * Stand-in for the Unity engine's native part: android.app.NativeActivity loads the engine's
 * native library in onCreate, which cannot happen under Robolectric. This shadow runs only
 * Activity's own life-cycle code for each NativeActivity callback, so the game activity starts.
 */
package com.cyriria.yumeirocast.host;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @RealObject
    private NativeActivity realActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        Shadow.directlyOn(realActivity, Activity.class, "onCreate",
                ClassParameter.from(Bundle.class, savedInstanceState));
    }

    @Implementation
    protected void onStart() {
        Shadow.directlyOn(realActivity, Activity.class, "onStart");
    }

    @Implementation
    protected void onResume() {
        Shadow.directlyOn(realActivity, Activity.class, "onResume");
    }

    @Implementation
    protected void onPause() {
        Shadow.directlyOn(realActivity, Activity.class, "onPause");
    }

    @Implementation
    protected void onStop() {
        Shadow.directlyOn(realActivity, Activity.class, "onStop");
    }

    @Implementation
    protected void onDestroy() {
        Shadow.directlyOn(realActivity, Activity.class, "onDestroy");
    }
}
