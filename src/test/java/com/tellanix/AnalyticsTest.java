/*
 * Drives SDK and GLog reporting through a Robolectric game activity and checks what reaches the
 * report endpoints of Host.server(). start() builds a new activity on every call, but it sets up
 * the game, the default uncaught-exception handler and all report URLs only while the static
 * report is still null. Every later test therefore reuses the first test's endpoints and GLog
 * directory. Reports from earlier tests stay in that shared state, so some tests take counts
 * before acting and compare against them afterwards. flushGLog and glogIdle push GLog's queued
 * writes and uploads through before any records are read.
 */
package com.tellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brarizo.eventcollection.EvReport;
import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.cyriria.yumeirocast.host.ReportEndpoints;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.ui.SelectLoginModeView;
import com.tellanix.glog.GLog;
import com.tellanix.glog.GLogConfig;
import com.tellanix.glog.util.ExecutorUtil;
import com.velrizo.sdk.GHome;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's reporters against the stand-in's report URLs. GLog and TellaNix keep their state in
 * statics, so the game is initialized once per class (by whichever test comes first): GLog keeps
 * writing under that first Application's files dir.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * App id passed to setUpGame and initialize, and expected as the appId of every reported
     * event.
     */
    private static final String GAME = "7101";
    /**
     * Stays null until the first start() call, and it is the flag that keeps the one-time setup
     * from running again.
     */
    private static ReportEndpoints report;
    private static File glogDir;
    /**
     * Both are written by the default handler on the crashing thread and read on the test thread
     * after join, hence volatile.
     */
    private static volatile Throwable passedOn;
    private static volatile boolean savedFirst;

    private static Activity start() throws Exception {
        Activity activity = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        if (report == null) {
            // Set before Host.initialize. The test expects the exception to reach this handler
            // only after GLog has written it under glogDir/error, so savedFirst records whether a
            // file there already holds the message when the handler runs.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                savedFirst = holding(new File(glogDir, "error"), e.getMessage()) != null;
                passedOn = e;
            });
            Host.setUpGame(GAME);
            // Setup fails the whole test unless initialize answers code 0.
            assertEquals(0, Host.initialize(activity, GAME).code);
            // Taken from the first activity only, and GLog keeps writing under "__glog" in that
            // first activity's files dir.
            glogDir = new File(activity.getFilesDir(), "__glog");
            report = Host.server().report;
            // TellaNix gets only the batch URL, with empty strings for its other two arguments.
            TellaNix.setReportUrl(report.url("batch"), "", "");
            // GLog's three URLs receive its app, error and anr records, which report.records later
            // reads back by these names.
            GLog.setReportUrl(report.url("app"), report.url("error"), report.url("anr"));
        }
        return activity;
    }

    @Test
    public void dialogShowAndCancelArePageEvents() throws Exception {
        Activity activity = start();
        // Flushes first so GLog records left by earlier tests are already uploaded and included in
        // the baselines below.
        flushGLog(activity);
        // Baselines: counts of events and records from earlier tests, which every later assertion
        // adds to.
        int seen = report.events("LoginDialog").size();
        String view = new SelectLoginModeView().getPageName();
        int seenView = report.events(view).size();
        int shown = report.records("app", "page_id", "LoginDialog").size();
        int closed = report.records("app", "action", "close").size();
        Host.Answer login = new Host.Answer();
        Host.click(openLogin(activity, login), "iv_close");
        // Closing with iv_close answers the pending login with code -100.
        assertEquals(-100, login.get().code);

        // The close produces exactly three LoginDialog events, in order: a show action, a page
        // event with a non-negative duration, and a close action.
        Host.await(() -> report.events("LoginDialog").size() == seen + 3);
        List<JSONObject> events = report.events("LoginDialog").subList(seen, seen + 3);
        assertEquals("show", events.get(0).getJSONObject("params").getString("action"));
        assertEquals("page", events.get(1).getString("type"));
        assertTrue(events.get(1).getLong("duration") >= 0);
        assertEquals("close", events.get(2).getJSONObject("params").getString("action"));
        assertEquals(GAME, events.get(0).getString("appId"));
        assertEquals("6.5.0.1", events.get(0).getJSONObject("params").getString("sdkVersion"));
        // The dialog's SelectLoginModeView page gets its own three events as well, and the third
        // of them is also a close.
        Host.await(() -> report.events(view).size() == seenView + 3);
        assertEquals("close", report.events(view).get(seenView + 2).getJSONObject("params").getString("action"));

        // GLog batches its records, so they only reach the app URL after another full batch is
        // queued.
        flushGLog(activity);
        assertEquals(shown + 1, report.records("app", "page_id", "LoginDialog").size());
        // the dialog's close and its first page's
        assertEquals(closed + 2, report.records("app", "action", "close").size());
    }

    @Test
    public void aFullGLogBatchIsUploadedAndItsFileRemovedOnlyOn200() throws Exception {
        Activity activity = start();
        File records = new File(glogDir, "record");
        // While report.down is true, nothing reaches the app records, so the full batch must stay
        // on disk under record.
        report.down = true;
        // Exactly getMaxReportSize events, which fills one batch and triggers an upload attempt.
        for (int i = 0; i < GLogConfig.getMaxReportSize(); i++) {
            EvReport.onEvent(activity, "batch", new HashMap<>(Collections.singletonMap("batch", "" + i)));
        }
        glogIdle();
        File kept = holding(records, "\"batch\":\"0\"");
        assertNotNull(kept);
        // Records in the kept file are written comma-first, so even the first line begins with
        // ",{".
        assertTrue(Files.readAllLines(kept.toPath()).get(0).startsWith(",{"));
        assertEquals(0, report.records("app", "batch", "0").size());

        // One more event after the endpoint is back makes GLog send the kept batch, and the file
        // is removed once it succeeds; batch 0 then appears exactly once.
        report.down = false;
        EvReport.onEvent(activity, "batch");
        glogIdle();
        assertFalse(kept.exists());
        assertEquals(1, report.records("app", "batch", "0").size());
    }

    @Test
    public void loginReportsTheUser() throws Exception {
        Activity activity = start();
        Host.Answer login = Host.loginAsGuest(activity);
        assertEquals(0, login.code);
        String user = login.data.get("userid");
        // userInfo counts only this user's user_info events, so events left by other tests do not
        // disturb the count.
        Host.await(() -> userInfo(user) == 1);
        JSONObject params = report.events("user_info").get(report.events("user_info").size() - 1)
                .getJSONObject("params");
        assertEquals("1", params.getString("isGuest"));
        assertEquals("1", params.getString("isLogin"));

        // Advancing the main looper five minutes yields a second user_info event for the same
        // user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.await(() -> userInfo(user) == 2);

        flushGLog(activity);
        boolean appInfo = false;
        // At least one app record keyed by this user's id under phone_md5 must also carry os_name.
        for (JSONObject r : report.records("app", "phone_md5", user)) {
            appInfo |= r.has("os_name");
        }
        assertTrue(appInfo);

        Host.Answer logout = new Host.Answer();
        GHome.getInstance().logout(activity, logout);
        assertEquals(0, logout.get().code);
        Host.await(() -> report.events("user_logout").size() == 1);
        assertEquals(user, report.events("user_logout").get(0).getJSONObject("params").getString("userId"));
        // After logout, another five minutes of looper time adds no user_info event, so the count
        // stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.settle();
        assertEquals(2, userInfo(user));
    }

    @Test
    public void uncaughtExceptionIsSavedAsErrorRecordThenPassedOn() throws Exception {
        Activity activity = start();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash 4711");
        });
        thread.start();
        // Join is bounded at 5 s; the handler runs on that thread before it ends, so passedOn is
        // set by the time the assertion runs.
        thread.join(5000);
        assertEquals("crash 4711", passedOn.getMessage());
        assertTrue(savedFirst);

        // Queuing another event and idling the writer uploads the saved error record to the error
        // URL.
        EvReport.onEvent(activity, "after crash");
        glogIdle();
        assertTrue(report.records.get("error").toString().contains("crash 4711"));
    }

    @Test
    public void tapOnLabelledButtonIsAClick() throws Exception {
        Host.Answer login = new Host.Answer();
        Dialog dialog = openLogin(start(), login);
        // The tap is made of real touch events rather than performClick, so it is reported as a
        // TouchEvent carrying the view's text and an id containing its resource name.
        tap(dialog, Host.view(dialog, "tv_login_mode_account"));
        Host.await(() -> report.events("TouchEvent").size() == 1);
        JSONObject params = report.events("TouchEvent").get(0).getJSONObject("params");
        assertEquals("手机号登录", params.getString("button_name"));
        assertTrue(params.getString("button_id").contains("tv_login_mode_account"));

        Host.click(dialog, "iv_close");
        // Closing answers the pending login with -100, so the login does not stay open.
        assertEquals(-100, login.get().code);
    }

    private static Dialog openLogin(Activity activity, Host.Answer login) {
        GHome.getInstance().login(activity, login);
        // Waits until the current dialog is a showing LoginDialog, then returns that same dialog.
        Host.await(() -> Host.dialog() instanceof LoginDialog && Host.dialog().isShowing());
        return Host.dialog();
    }

    private static long userInfo(String user) {
        // Events whose params lack a userId compare as "" and are not counted.
        return report.events("user_info").stream()
                .filter(e -> user.equals(e.optJSONObject("params").optString("userId"))).count();
    }

    /** Adds a batch of GLog events, so the records before them are uploaded. */
    private static void flushGLog(Activity activity) throws InterruptedException {
        for (int i = 0; i < GLogConfig.getMaxReportSize(); i++) {
            EvReport.onEvent(activity, "flush");
        }
        glogIdle();
    }

    /** Waits until GLog's writer (and the uploads it starts) have done what is queued. */
    private static void glogIdle() throws InterruptedException {
        // The latch task is queued behind everything already handed to ExecutorUtil. This relies
        // on tasks running in submission order, and the wait fails after 10 s.
        CountDownLatch done = new CountDownLatch(1);
        ExecutorUtil.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Returns the first file in dir whose UTF-8 content contains text. Gives null when dir is
     * missing or empty or nothing matches, and files that cannot be read are skipped.
     */
    private static File holding(File dir, String text) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text)) {
                    return f;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen coordinates of the view's centre, e.g. a 100×40 view at (20, 300) gives (70,
        // 320).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP follows the DOWN 50 ms later, and idling the main looper afterwards runs whatever
        // the tap posted.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
