/*
 * Turns app events, errors and ANR data into key-value record strings and either passes them
 * straight to UploadManager or, when GLogConfig.IS_CACHE is set, writes them to files on
 * ExecutorUtil. Public save methods build the key lists and go through addRecordAsync; addRecord
 * picks the target file and advances the batch state. Regular records share one current file whose
 * name, count and first-record time persist in SharedPreferences, so a batch survives restarts,
 * while each error and ANR record gets a file of its own. A finished file's name is appended to a
 * comma-separated list in the same preferences, and a timer thread closes batches that reach the
 * age limit.
 */
package com.tellanix.glog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tellanix.glog.model.AnrInfo;
import com.tellanix.glog.model.AppInfo;
import com.tellanix.glog.model.DeviceInfo;
import com.tellanix.glog.model.MiscInfo;
import com.tellanix.glog.util.ExecutorUtil;
import com.tellanix.glog.util.MD5;
import com.tellanix.glog.util.SPUtils;
import com.tellanix.glog.util.TimeHelper;
import com.tellanix.glog.util.ToString;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide singleton obtained through getInstance. setAppInfo must be called before
 * saveDeviceInfo, saveAppInfo, saveMiscInfo, saveDeviceIdServer, saveOaid, any save overload or
 * createBehaviorKv, because appInfo stays null until then.
 */
class RecordSaver {
    /**
     * These three keys persist the open batch: the time of its first counted record (-1 when there
     * is none), its file name, and how many counted records it holds.
     */
    private static final String CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP = "CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP";
    private static final String CUR_RECORD_FILE_NAME = "CUR_RECORD_FILE_NAME_GLOG";
    private static final String CUR_RECORD_FILE_RECORD_COUNT = "CUR_RECORD_FILE_RECORD_COUNT";
    /**
     * Guards only the creation step in getInstance; no other method locks on it.
     */
    private static final Object lock = new Object();
    private static RecordSaver instance;
    /**
     * Built once in the constructor; within this class only createBehaviorKv reads it.
     */
    private
    DeviceInfo deviceInfo;
    /**
     * Null until setAppInfo runs, and replaced as a whole on each call to it.
     */
    private AppInfo appInfo;
    private MiscInfo miscInfo;
    private
    AnrInfo anrInfo;
    private Context context;
    /**
     * -1 means the current file holds no counted record yet; curRecordFileCanReport skips the age
     * test while this is not positive.
     */
    private long curRecordFileFirstRecordTimeStamp = -1;
    private String curRecordFileName;
    /**
     * Counts only the records that addRecord counts; appInfo, miscInfo, onResume and onPause
     * records are written to the file but not counted.
     */
    private int curRecordFileRecordCount = 0;
    /**
     * Set while a timer thread is pending, so later calls to startThreadToReport return without
     * starting another one.
     */
    private boolean hasSchedule = false;

    /**
     * On first use it stores a new UUID name with timestamp -1 and count 0 through a synchronous
     * commit; otherwise it restores the batch left by the previous run.
     */
    private RecordSaver(Context _ctx) {
        context = _ctx;
        deviceInfo = new DeviceInfo(context);
        miscInfo = new MiscInfo(context);
        anrInfo = new AnrInfo(context);
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        if (!sp.contains(CUR_RECORD_FILE_NAME)) {
            SharedPreferences.Editor editor = sp.edit();

            curRecordFileName = genNewFileName();
            editor.putString(CUR_RECORD_FILE_NAME, curRecordFileName);
            editor.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
            editor.putInt(CUR_RECORD_FILE_RECORD_COUNT, 0);

            editor.commit();
        } else {
            curRecordFileFirstRecordTimeStamp = sp.getLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
            curRecordFileName = sp.getString(CUR_RECORD_FILE_NAME, "");
            curRecordFileRecordCount = sp.getInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
        }
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    static RecordSaver getInstance(Context _ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecordSaver(_ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Because a new AppInfo replaces the old one, values set earlier through saveDeviceIdServer,
     * saveOaid or saveAppInfo are not carried over.
     */
    public void setAppInfo(Map<String, ?> appInfo) {
        this.appInfo = new AppInfo(context, appInfo);
    }

    /**
     * The non-cache path bypasses files and batch state entirely and uploads the single record at
     * once, with an empty string as the second argument.
     */
    private void addRecordAsync(final int eventType, final String recordString) {
        if (GLogConfig.IS_CACHE) {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    addRecord(eventType, recordString);
                }
            });
        } else {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    UploadManager.getInstance(context).doUpload(eventType, "", recordString);
                }
            });
        }
    }

    /**
     * Runs on the executor. It maps the event type to a record type, appends the record to the
     * matching file, then either queues the error or ANR file or advances the regular batch.
     */
    private void addRecord(int eventType, final String recordString) {
        com.tellanix.glog.util.GLog.v("GLog", "addRecord: " + recordString);
        // 1: error record, 2: ANR record, 666: regular record
        int recordType;
        switch (eventType) {
            case Key.eventType.error:
                recordType = Key.UPLOAD_ERROR_RECORD;
                break;
            case Key.eventType.anrInfo:
                recordType = Key.UPLOAD_ANR_RECORD;
                break;
            default:
                recordType = Key.UPLOAD_RECORD_GLOG;
                break;
        }

        String errorRecordFileName = null;
        String anrRecordFileName = null;
        // The regex replacement text is backslash-x27, so "it's" is stored as "it\x27s".
        String record = recordString.replaceAll("'", "\\\\x27");

        // Covers the regular case up front; the switch below replaces it for error and ANR
        // records.
        File recordFile = new File(FileHelper.getRecordDir(context), curRecordFileName);


        switch (recordType) {
            case Key.UPLOAD_RECORD_GLOG:
                recordFile = new File(FileHelper.getRecordDir(context), curRecordFileName);
                break;
            case Key.UPLOAD_ERROR_RECORD:
                // Every error or ANR record gets a fresh UUID file, which is finished and queued
                // right after it is written.
                errorRecordFileName = genNewFileName();
                recordFile = new File(FileHelper.getErrorRecordDir(context), errorRecordFileName);
                break;
            case Key.UPLOAD_ANR_RECORD:
                anrRecordFileName = genNewFileName();
                recordFile = new File(FileHelper.getAnrRecordDir(context), anrRecordFileName);
                break;
            default:
                break;
        }

        FileHelper.saveRecord(record, recordFile);

        // Error and ANR records take no upload step here; they wait for the next counted record or
        // for the timer.
        if (recordType == Key.UPLOAD_ERROR_RECORD) {
            finishErrorRecordFile(errorRecordFileName);
        } else if (recordType == Key.UPLOAD_ANR_RECORD) {
            finishAnrRecordFile(anrRecordFileName);
        } else if (eventType != Key.eventType.appInfo &&
                eventType != Key.eventType.miscInfo &&
                eventType != Key.eventType.onResume &&
                eventType != Key.eventType.onPause) {
            curRecordFileRecordCount++;
            // Only the first counted record in a file stamps the batch start time, which the age
            // test then measures from.
            if (curRecordFileRecordCount == 1) {
                curRecordFileFirstRecordTimeStamp = (new Date().getTime());
            }
            // Rotation persists its own reset state, so saveCurState and the timer are needed only
            // while the batch stays open.
            if (curRecordFileCanReport()) {
                finishCurRecordFileAndCreatNewOne();
            } else {
                saveCurState();
                startThreadToReport();
            }

            // Runs after every counted record, so due error and ANR files are also sent at this
            // point.
            UploadManager upload = UploadManager.getInstance(context);
            upload.uploadRecordsIfNeeded();
            upload.uploadErrorRecordsIfNeeded();
            upload.uploadAnrRecordsIfNeeded();
        }

    }


    /**
     * Waits one full MAX_REPORT_INTERVAL on a new thread, then posts the rotation check and upload
     * calls to the executor.
     */
    private void startThreadToReport() {
        if (hasSchedule == true) {
            return;
        }
        hasSchedule = true;
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(GLogConfig.MAX_REPORT_INTERVAL);
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("timer", "DO UPLOAD!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            // A batch already finished at MAX_REPORT_SIZE left a newer one that is
                            // not yet due.
                            if (curRecordFileCanReport()) {
                                finishCurRecordFileAndCreatNewOne();
                            }
                            UploadManager upload = UploadManager.getInstance(context);
                            upload.uploadRecordsIfNeeded();
                            upload.uploadErrorRecordsIfNeeded();
                            upload.uploadAnrRecordsIfNeeded();
                        }
                    });
                    // Cleared once the task is posted, possibly before it has run, which lets the
                    // next counted record schedule a new timer.
                    hasSchedule = false;
                } catch (Exception e) {
                    Log.e("pv exception", e.toString());
                }
            }
        }.start();


    }

    /**
     * A random UUID string, so each new file name is unique in practice and needs no counter
     * state.
     */
    private String genNewFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * The file name is not written here because it changes only in
     * finishCurRecordFileAndCreatNewOne.
     */
    private void saveCurState() {
        SharedPreferences.Editor sp = SPUtils.getEditor(context);
        sp.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, curRecordFileFirstRecordTimeStamp);
        sp.putInt(CUR_RECORD_FILE_RECORD_COUNT, curRecordFileRecordCount);
        sp.commit();
    }

    /**
     * Appends the name to the CAN_REPORT_ERROR_FILES list: an empty list plus "b" becomes "b", and
     * "a" plus "b" becomes "a,b". Null or empty names are ignored.
     */
    private void finishErrorRecordFile(String errorRecordFileName) {
        if (TextUtils.isEmpty(errorRecordFileName)) {
            return;
        }
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String canReportFilesString = sp.getString("CAN_REPORT_ERROR_FILES", "");
        if (TextUtils.isEmpty(canReportFilesString)) {
            canReportFilesString += errorRecordFileName;
        } else {
            canReportFilesString += "," + errorRecordFileName;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CAN_REPORT_ERROR_FILES", canReportFilesString);

        editor.commit();
    }

    /**
     * Same comma-joined append as for error files, kept under CAN_REPORT_ANR_FILES.
     */
    private void finishAnrRecordFile(String anrRecordFileName) {
        if (TextUtils.isEmpty(anrRecordFileName)) {
            return;
        }
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        String canReportFilesString = sp.getString("CAN_REPORT_ANR_FILES", "");
        if (TextUtils.isEmpty(canReportFilesString)) {
            canReportFilesString += anrRecordFileName;
        } else {
            canReportFilesString += "," + anrRecordFileName;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CAN_REPORT_ANR_FILES", canReportFilesString);
        editor.commit();
    }

    /**
     * Queues the current file under CAN_REPORT_FILES, for example "f1" becoming "f1,f2", then
     * starts a new empty batch with a new UUID name.
     */
    private void finishCurRecordFileAndCreatNewOne() {
        SharedPreferences sp = SPUtils.getGAgentSP(context);

        String canReportFilesString = sp.getString("CAN_REPORT_FILES", "");

        if (TextUtils.isEmpty(canReportFilesString)) {
            canReportFilesString += curRecordFileName;
        } else {
            canReportFilesString += "," + curRecordFileName;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CAN_REPORT_FILES", canReportFilesString);

        curRecordFileRecordCount = 0;
        curRecordFileFirstRecordTimeStamp = -1;
        curRecordFileName = genNewFileName();

        editor.putLong(CUR_RECORD_FILE_FIRST_RECORD_TIMESTAMP, -1);
        editor.putInt(CUR_RECORD_FILE_RECORD_COUNT, 0);
        editor.putString(CUR_RECORD_FILE_NAME, curRecordFileName);
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // calls used elsewhere in this class.
        editor.apply();
    }

    /**
     * A batch is due once it holds MAX_REPORT_SIZE counted records or its first one is at least
     * MAX_REPORT_INTERVAL old. With a start time of 1000, it becomes due at exactly 1000 plus the
     * interval, because the test uses >=.
     */
    private boolean curRecordFileCanReport() {
        return curRecordFileRecordCount >= GLogConfig.MAX_REPORT_SIZE || (curRecordFileFirstRecordTimeStamp > 0 && ((new Date()).getTime() - curRecordFileFirstRecordTimeStamp >= GLogConfig.MAX_REPORT_INTERVAL));
    }

    /**
     * Converts the throwable to text with ToString.of and records it as an error.
     */
    void saveError(Throwable e, long timestamp) {
        saveError(ToString.of(e), timestamp);
    }

    /**
     * Stores the crash text with its MD5 digest beside the device fields, with an empty custom
     * list.
     */
    void saveError(String crashInfo, long timestamp) {
        List<Kv> sysKv = createSystemKv(Key.eventType.error, "Error", timestamp);
        sysKv.add(new Kv("crashinfo", crashInfo));
        sysKv.add(new Kv("crashmd5", MD5.digest(crashInfo)));

        addRecordAsync(Key.eventType.error, ToString.of(sysKv, new ArrayList<Kv>(0)));
    }

    /**
     * Pairs the device fields with the current AppInfo fields.
     */
    void saveDeviceInfo(long startTimeStamp) {
        List<Kv> sysKv = createSystemKv(Key.eventType.deviceInfo, "DeviceInfo", startTimeStamp);
        List<Kv> servKv = appInfo.toKvList();
        addRecordAsync(Key.eventType.deviceInfo, ToString.of(sysKv, servKv));
    }

    void saveDeviceIdServer(String deviceIdServer) {
        appInfo.setDeviceIdServer(deviceIdServer);
    }

    void saveOaid(String oaidKey) {
        appInfo.setOaidKey(oaidKey);
    }

    /**
     * setPhoneMd5 changes the shared AppInfo, so later records built from appInfo also carry these
     * three values. Here the app fields come before the device fields.
     */
    void saveAppInfo(long startTimeStamp, String phone_md5, String mid_md5, String sndaid_md5) {
        List<Kv> sysKv = createSystemKv(Key.eventType.appInfo, "AppInfo", startTimeStamp);
        appInfo.setPhoneMd5(phone_md5, mid_md5, sndaid_md5);
        List<Kv> cusKv = appInfo.toKvList();
        addRecordAsync(Key.eventType.appInfo, ToString.of(cusKv, sysKv));
    }

    /**
     * Pairs the device fields with the AppInfo list.
     */
    void saveMiscInfo(long startTimeStamp) {
        List<Kv> sysKv = createSystemKv(Key.eventType.miscInfo, "MiscInfo", startTimeStamp);
        List<Kv> cusKv = appInfo.toKvList();
        addRecordAsync(Key.eventType.miscInfo, ToString.of(sysKv, cusKv));
    }

    /**
     * Nothing is recorded when anrInfo yields no entries.
     */
    void saveAnrInfo(long startTimeStamp) {
        List<Kv> sysKv = createSystemKv(Key.eventType.anrInfo, "AnrInfo", startTimeStamp);
        List<Kv> cusKv = anrInfo.toKvList();
        if (cusKv.size() > 0) {
            addRecordAsync(Key.eventType.anrInfo, ToString.of(sysKv, cusKv));
        }
    }

    /**
     * The shorter overloads pass a duration of -1 and a null custom map.
     */
    void save(int eventType, String eventName, long startTimeStamp, String failReason) {
        save(eventType, eventName, startTimeStamp, failReason, -1);
    }

    void save(int eventType, String eventName, long startTimeStamp, String failReason, long duration) {
        save(eventType, eventName, startTimeStamp, failReason, duration, null);
    }

    void save(int eventType, String eventName, long startTimeStamp, String failReason, Map<String, String> customKeyValue) {
        save(eventType, eventName, startTimeStamp, failReason, -1, customKeyValue);
    }

    /**
     * The record holds the AppInfo fields plus one entry per map pair, in the map's iteration
     * order; a null map gives an empty custom list. eventType alone decides routing and counting
     * in addRecord.
     */
    void save(int eventType, String eventName, long startTimeStamp, String failReason, long duration, Map<String, String> customKeyValue) {

        List<Kv> sysKv = appInfo.toKvList();
        List<Kv> cusKv = new ArrayList<>();
        if (customKeyValue != null) {
            Iterator<Map.Entry<String, String>> itor = customKeyValue.entrySet().iterator();
            while (itor.hasNext()) {
                Map.Entry<String, String> entry = itor.next();
                cusKv.add(new Kv(entry.getKey(), entry.getValue()));
            }
        }

        addRecordAsync(eventType, ToString.of(sysKv, cusKv));
    }

    /**
     * The three-argument form returns the full device list from createDeviceInfoKv, not the single
     * entry from the five-argument overload.
     */
    private List<Kv> createSystemKv(int eventType, String eventName, long startTimeStamp) {
        return createDeviceInfoKv(eventType, eventName, startTimeStamp, null, -1);
    }

    /**
     * Returns a list holding only event_time.
     */
    private List<Kv> createSystemKv(int eventType, String eventName, long startTimeStamp, String failReason, long duration) {
        List<Kv> kv = new ArrayList<Kv>();
        kv.add(new Kv("event_time", TimeHelper.longToTimeString(startTimeStamp)));
        return kv;
    }


    /**
     * Fills both timestamp formats from startTimeStamp, then build, OS, country and time zone
     * fields. os_country takes element 0 of getCountryAndLanguage.
     */
    private List<Kv> createDeviceInfoKv(int eventType, String eventName, long startTimeStamp, String failReason, long duration) {
        List<Kv> kv = new ArrayList<Kv>();
        kv.add(new Kv("timestamp", TimeHelper.getISO8601Timestamp(startTimeStamp)));
        kv.add(new Kv("event_time", TimeHelper.longToTimeString(startTimeStamp)));
        kv.add(new Kv("device_name", DeviceInfo.getDeviceName()));
        kv.add(new Kv("device_cpu", DeviceInfo.getCpuInfo()));
        kv.add(new Kv("device_model", Build.MODEL));
        kv.add(new Kv("device_board", Build.BOARD));
        kv.add(new Kv("device_brand", Build.BRAND));
        kv.add(new Kv("device_manutime", Build.TIME));
        kv.add(new Kv("device_manufacturer", Build.MANUFACTURER));
        kv.add(new Kv("device_manuid", Build.ID));

        kv.add(new Kv("os_name", "Android"));
        kv.add(new Kv("os_version", Build.VERSION.RELEASE));
        kv.add(new Kv("os_country", MiscInfo.getCountryAndLanguage(context)[0]));
        kv.add(new Kv("os_timezone", MiscInfo.getTimeZone(context)));

        return kv;
    }

    /**
     * Builds a fixed-order list from GLogConfig.GAPP_ID, the current page in DurationManager, the
     * MD5 values of miscInfo and appInfo, and the device id, with literal strings and numbers in
     * the remaining slots.
     */
    private List<Kv> createBehaviorKv(int eventType, String eventName, long startTimeStamp, String failReason, long duration) {
        int gappId = GLogConfig.GAPP_ID;
        DurationManager durationManager = DurationManager.getInstance();
        List<Kv> kv = new ArrayList<>();
        kv.add(new Kv("biz_type", TimeHelper.longToTimeString(startTimeStamp)));
        kv.add(new Kv("flow_id", gappId));
        kv.add(new Kv("request_id", "value_behind"));
        kv.add(new Kv("active_id", "value_behind"));
        kv.add(new Kv("page_name", durationManager.getCurrentPage()));
        kv.add(new Kv("button_id", miscInfo.getMD5()));
        kv.add(new Kv("button_name", appInfo.getMD5()));
        kv.add(new Kv("api_point", 1));
        kv.add(new Kv("api_url", "value_behind"));
        kv.add(new Kv("api_params", "value_behind"));
        kv.add(new Kv("api_return", 1));
        kv.add(new Kv("api_return_code", deviceInfo.device_id));
        kv.add(new Kv("api_return_msg", ""));
        kv.add(new Kv("api_consuming", ""));
        return kv;
    }
}
