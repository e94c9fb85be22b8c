/*
 * Records app lifecycle, page and custom events as timestamped entries through RecordSaver, using
 * DurationManager to time the span between matching start and end calls. init must run first:
 * until it has, each recording method logs "init first!" and drops the call. Activity and Fragment
 * callbacks open a timing context on onCreate or onResume and close it on onDestroy or onPause, so
 * a pause reports the time since the matching resume. Page and event methods pair
 * startPage/endPage and startEvent/endEvent by name, and by tag where one is given. When the
 * static showReport flag is on, a toast echoes each page and event report.
 */
package com.tellanix.glog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.tellanix.CrashListener;
import com.tellanix.glog.util.TimeHelper;
import com.tellanix.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each public-facing method first rejects a null Activity, Fragment or Context where it takes one,
 * then checks isInitialized, and only then touches durationManager and recordSaver, which stay
 * null until init has run.
 */
class RealAgent implements CrashListener {
    /**
     * Static, so one setShowReport call affects every instance; it is off by default, which keeps
     * toasts hidden.
     */
    private static boolean showReport = false;

    private Context ctx;
    private RecordSaver recordSaver;
    private DurationManager durationManager;

    /**
     * Set once by init and never cleared, so later init calls keep the first context and app info.
     */
    private boolean isInitialized = false;

    /**
     * 设置是否在屏幕上显示上报事件
     * @param to 是否显示
     */
    static void setShowReport(boolean to){
        showReport = to;
    }

    public void init(Context ctx, Map<String, ?> appInfo){
        if(!isInitialized) {
            // Keeps the application context rather than the caller's, so a passed Activity is not
            // held after it is destroyed.
            this.ctx = ctx.getApplicationContext();
            recordSaver = RecordSaver.getInstance(this.ctx);
            recordSaver.setAppInfo(appInfo);
            durationManager = DurationManager.getInstance();
            isInitialized = true;
        }
    }

    Context getCtx(){
        return ctx;
    }

    /**
     * 展示一个弹框，提示正在上报的页面和事件
     * @param content 提示内容
     */
    private void showToast(String content){
        // With showReport off this does nothing, so the report methods can build toast text
        // unconditionally.
        if(showReport){
            ToastUtil.show(ctx, content);
        }
    }

    /**
     * 将map转换为 {key1:value1,key2:value2}，map 为 null 时返回空字符串
     */
    private String toMapString(Map<String, String> map){
        if(map == null){
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // The prefix is empty for the first entry and a comma after it, so a map with a=1 and b=2
        // gives "{a:1,b:2}", and an empty map gives "{}".
        String prefix = "";
        for(Map.Entry<String, String> entry:map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            stringBuilder.append(prefix);
            prefix = ",";
            stringBuilder.append(key).append(":").append(value);
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    //////////////////////////////  系统回调实现   //////////////////////////////////////
    @Override
    public void onAppCrash(Throwable throwable) {
    }

    void onCreate(Activity activity){
        onCreate(activity, null);
    }

    void onCreate(Activity activity, Map<String, String> extras){
        if(activity == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null activity in onCreate");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Opens the "onCreate" timing context for this activity; onDestroy closes the same key.
        durationManager.startContext(activity, "onCreate");
        recordSaver.save(Key.eventType.onCreate, "onCreate", new Date().getTime(), null, extras);
    }

    void onCreate(Fragment fragment){
        onCreate(fragment, null);
    }

    void onCreate(Fragment fragment, Map<String, String> extras){
        if(fragment == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null fragment in onCreate");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        durationManager.startContext(fragment, "onCreate");
        recordSaver.save(Key.eventType.onCreate, "onCreate", new Date().getTime(), null, extras);
    }

    void onDestroy(Activity activity){
        onDestroy(activity, null);
    }

    void onDestroy(Activity activity, Map<String, String> extras){
        if(activity == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null activity in onDestroy");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Closes the "onCreate" context opened in onCreate, not an "onDestroy" one; the returned
        // duration is not recorded here, unlike in onPause.
        durationManager.endContext(activity, "onCreate");
        recordSaver.save(Key.eventType.onDestroy, "onDestroy", new Date().getTime(), null, extras);
    }

    void onDestroy(Fragment fragment){
        onDestroy(fragment, null);
    }

    void onDestroy(Fragment fragment, Map<String, String> extras){
        if(fragment == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null fragment in onDestroy");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Same pairing as the Activity version: the key is "onCreate", and the duration is
        // discarded.
        durationManager.endContext(fragment, "onCreate");
        recordSaver.save(Key.eventType.onDestroy, "onDestroy", new Date().getTime(), null, extras);
    }

    void onResume(Activity activity){
        onResume(activity, null);
    }

    void onResume(Activity activity, Map<String, String> extras){
        if(activity == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null activity in onResume");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Opens the "onResume" context that onPause closes to compute the visible time.
        durationManager.startContext(activity, "onResume");
        recordSaver.save(Key.eventType.onResume, "onResume", new Date().getTime(), null, extras);
    }

    void onResume(Fragment fragment){
        onResume(fragment, null);
    }

    void onResume(Fragment fragment, Map<String, String> extras){
        if(fragment == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null fragment in onResume");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        durationManager.startContext(fragment, "onResume");
        recordSaver.save(Key.eventType.onResume, "onResume", new Date().getTime(), null, extras);
    }

    void onPause(Activity activity){
        onPause(activity, null);
    }

    void onPause(Activity activity, Map<String, String> extras){
        if(activity == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null activity in onPause");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Ends the "onResume" context, so the saved duration covers the time from the matching
        // onResume to this pause.
        long duration = durationManager.endContext(activity, "onResume");
        recordSaver.save(Key.eventType.onPause,
                "onPause", new Date().getTime(), null, duration, extras);
    }

    void onPause(Fragment fragment){
        onPause(fragment, null);
    }

    void onPause(Fragment fragment, Map<String, String> extras){
        if(fragment == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null fragment in onPause");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        long duration = durationManager.endContext(fragment, "onResume");
        recordSaver.save(Key.eventType.onPause,
                "onPause", new Date().getTime(), null, duration, extras);
    }

    /**
     * 页面/片段开始绘制
     * @param pageName 页面/片段名称
     */
    void onPageStart(String pageName){
        // The toast comes before the init check, so it is shown even when the page start is then
        // dropped.
        showToast("pageStart:" + pageName);
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Starts timing under pageName; onPageEnd must pass the same name to get the elapsed time.
        durationManager.startPage(pageName);

        // page_id and page_name both carry pageName, and request_id is always an empty string; the
        // map grows past the initial capacity of 3 to hold the four entries.
        Map<String, String> extra = new HashMap<>(3);
        extra.put("page_id", pageName);
        extra.put("page_name",pageName);
        extra.put("active_id", "show");
        extra.put("request_id","");

        recordSaver.save(Key.eventType.onPageStart, pageName, new Date().getTime(),
                null , extra);
    }

    /**
     * 页面/片段结束绘制
     * @param pageName 页面/片段名称
     */
    void onPageEnd(String pageName){
        showToast("pageEnd:" + pageName);
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }

        // The duration is measured from the startPage call with the same pageName.
        long duration = durationManager.endPage(pageName);

        // A raw Map is used because the long duration is stored alongside string values; the
        // duration is also passed to save as its own argument.
        Map extra = new HashMap(3);
        extra.put("page_id", pageName);
        extra.put("page_name",pageName);
        extra.put("active_id", "close");
        extra.put("duration", duration);

        recordSaver.save(Key.eventType.onPageEnd, pageName,
                new Date().getTime(), null, duration, extra);
    }

    void onEvent(Context context, String eventName) {
        if (context == null) {
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onEvent");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // This overload adds no extras or timestamp fields and records the current time directly,
        // unlike the four-argument version.
        showToast("event:"+eventName);
        recordSaver.save(
                Key.eventType.onEvent, eventName, new Date().getTime(), null);
    }

    void onEvent(Context context, String eventName, String tag) {
        onEvent(context, eventName, tag, null);
    }

    void onEvent(Context context,
                 String eventName, Map<String, String> extra){
        onEvent(context, eventName, null, extra);
    }

    void onEvent(Context context, String eventName, String tag,
                 Map<String, String> extra){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onEvent");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("event:" + eventName + "; tag:" + tag + "; data:" + toMapString(extra));
        // A null map is replaced so the timestamp fields can still be added; a non-null caller map
        // is modified in place, and any existing timestamp or event_time entries are overwritten.
        if(extra == null){
            extra = new HashMap<>();
        }
        // Two separate Date calls are made, so timestamp and event_time can differ by a
        // millisecond.
        extra.put("timestamp", TimeHelper.getISO8601Timestamp(new Date().getTime()));
        extra.put("event_time", TimeHelper.longToTimeString(new Date().getTime()));
        // The time argument is 0L because the event time travels in the extras instead.
        recordSaver.save(
                Key.eventType.onEvent, eventName, 0L, tag, extra);
    }

    void onEventStart(Context context, String eventName){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onEventBegin");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("startEvent:" + eventName);
        // Keyed by name only, so it pairs with the untagged onEventEnd rather than the tagged one.
        durationManager.startEvent(eventName);
        recordSaver.save(
                Key.eventType.onEventStart, eventName, new Date().getTime(), null);
    }

    void onEventEnd(Context context, String eventName){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onEventEnd");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("endEvent:" + eventName);
        // Ends the untagged timer started by onEventStart(context, eventName) and records its
        // duration.
        long lDuration =  durationManager.endEvent(eventName);
        recordSaver.save(
                Key.eventType.onEventEnd, eventName, new Date().getTime(), null, lDuration);
    }

    void onEventStart(Context context, String eventName, String tag){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onEventBegin");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("startEvent:" + eventName + "; tag:" + tag);
        // Keyed by name and tag, so several tagged runs of one event can be timed at once; the end
        // call must pass the same tag.
        durationManager.startEvent(eventName, tag);
        recordSaver.save(
                Key.eventType.onEventStart, eventName, new Date().getTime(), tag);
    }

    void onEventEnd(Context context, String eventName, String tag){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onEventEnd");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("endEvent:" + eventName + "; tag:" + tag);
        // Looks up the timer under the same name and tag that onEventStart used.
        long lDuration =  durationManager.endEvent(eventName, tag);
        recordSaver.save(
                Key.eventType.onEventEnd, eventName, new Date().getTime(), tag, lDuration);
    }

    void onKVEventStart(Context context,
                        String eventName, Map<String, String> extra, String ekvFlag){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onKVEventBegin");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("startEvent:" + eventName + "; tag:" + ekvFlag +
                "; data:" + toMapString(extra));
        // ekvFlag is the tag for both timing and the saved record, so this start is ended by
        // onKVEventEnd with the same flag.
        durationManager.startEvent(eventName, ekvFlag);
        // The extras are saved only with the start record; the end record carries the duration but
        // no extras.
        recordSaver.save(Key.eventType.onEventStart, eventName, new Date().getTime(), ekvFlag, extra);
    }

    void onKVEventEnd(Context context, String eventName, String ekvFlag){
        if(context == null){
            com.tellanix.util.GLog.e("TellaNix", "unexpected null context in onKVEventEnd");
            return;
        }
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        showToast("endEvent:" + eventName + "; tag:" + ekvFlag);
        // Uses the same name and flag pair as onKVEventStart to get the duration.
        long lDuration =  durationManager.endEvent(eventName, ekvFlag);
        recordSaver.save(
                Key.eventType.onEventEnd, eventName, new Date().getTime(), ekvFlag, lDuration);
    }

    /**
     * The context is neither null-checked nor used; only the message and the current time are
     * saved.
     */
    void reportError(Context context, String errMsg){
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        recordSaver.saveError(errMsg, new Date().getTime());
    }

    /**
     * Same as the message version, but saveError receives the Throwable itself.
     */
    void reportError(Context context, Throwable tr){
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        recordSaver.saveError(tr, new Date().getTime());
    }

    /**
     * The three hashed identifiers are passed to saveAppInfo unchanged, together with the current
     * time.
     */
    void reportAppInfo(String phoneMd5, String midMd5, String sndaIdMd5) {
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        recordSaver.saveAppInfo(new Date().getTime(), phoneMd5, midMd5, sndaIdMd5);
    }

    void setDeviceIdServer(String deviceIdServer){
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Persisted by RecordSaver; before init the value is dropped rather than queued.
        recordSaver.saveDeviceIdServer(deviceIdServer);
    }

    void setOaidKey(String oaid){
        if(!isInitialized){
            Log.e("GLogRealAgent", "init first!");
            return;
        }
        // Like setDeviceIdServer, this stores the value only after init, and a call made earlier
        // is lost.
        recordSaver.saveOaid(oaid);
    }
}
