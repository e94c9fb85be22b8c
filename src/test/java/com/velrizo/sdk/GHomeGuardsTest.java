/*
 * Checks two refusals on SDK state that has never been set up. initialize with a null activity
 * answers -10869612, read without waiting. login before any initialize answers -10869611 with its
 * message, since this class never calls setUpGame or initialize.
 */
package com.velrizo.sdk;

import static org.junit.Assert.assertEquals;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GHomeGuardsTest {

    @Test
    public void initializeWithoutActivityAndLoginBeforeInitializeAreRefused() {
        Host.Answer init = new Host.Answer();
        GHome.getInstance().initialize(null, "1", init);
        assertEquals(-10869612, init.code);

        DcsUnityPlayerNativeActivity activity = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        Host.Answer login = new Host.Answer();
        GHome.getInstance().login(activity, login);
        login.get();
        assertEquals(-10869611, login.code);
        assertEquals("没有初始化", login.msg);
    }
}
