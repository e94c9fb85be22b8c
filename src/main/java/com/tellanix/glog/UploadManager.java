/*
 * Sends stored record files of three kinds (error, glog and ANR) to HTTP endpoints, one POST per
 * file. Callers get the single shared instance from getInstance and use one of the three
 * uploadXxxIfNeeded methods. Each of these calls upload with a record type. upload checks the
 * isUploading flag and the network, asks FileHelper for the uploadable file names, sets the flag
 * and posts each file through doUpload. On an HTTP 200 reply,
 * FileHelper.removeRecordFilesAndClearSp deletes that file and its stored state; every doUpload
 * clears the flag in its finally block.
 */
package com.tellanix.glog;

import android.content.Context;

import com.tellanix.glog.util.NetworkChecker;
import com.tellanix.glog.util.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
    /**
     * Lazily created by the double-checked locking in getInstance; volatile makes the fully
     * constructed object visible to threads that skip the synchronized block.
     */
    private static volatile UploadManager instance;
    private static final Object lock = new Object();

    /**
     * Set to true by upload just before posting and reset to false in the finally block of each
     * doUpload; while it is true, upload returns at once.
     */
    private boolean isUploading;
    private Context context;

    /**
     * Passed to setConnectTimeout: 10 * 1000 = 10000 ms to open the connection.
     */
    private static final int UPLOAD_WRITE_TIMEOUT = 10 * 1000;
    /**
     * Passed to setReadTimeout: 1 * 1000 = 1000 ms to wait for the reply; a slower reply raises an
     * IOException and the file is kept.
     */
    private static final int UPLOAD_READ_TIMEOUT = 1 * 1000;

    private UploadManager(Context context) {
        this.context = context;
    }

    /**
     * The context of the first call is the one kept; once the instance exists, the argument of
     * later calls is ignored.
     */
    static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UploadManager(context);
                }
            }
        }
        return instance;
    }

    void uploadErrorRecordsIfNeeded() {
        upload(Key.UPLOAD_ERROR_RECORD);
    }

    void uploadRecordsIfNeeded() {
        upload(Key.UPLOAD_RECORD_GLOG);
    }

    void uploadAnrRecordsIfNeeded() {
        upload(Key.UPLOAD_ANR_RECORD);
    }

    /**
     * The checks run in a fixed order: busy flag, then offline state, then the file list. An empty
     * list returns before the flag is set, so it stays false.
     */
    private void upload(int RecordType) {
        if (isUploading) {
            return;
        }

        if (NetworkChecker.isOffline(context)) {
            return;
        }

        List<String> needReportFiles = FileHelper.getCanUploadExistsFile(context, RecordType);
        if (needReportFiles.size() == 0) {
            return;
        }

        isUploading = true;
        // Files are posted one after another, each on its own connection; doUpload catches its
        // exceptions, so one failed file does not stop the rest.
        for (String fil : needReportFiles){
            doUpload(RecordType, fil);
        }
    }

    private void doUpload(int RecordType, List<String> needReportFiles) {
        HttpURLConnection httpConn = null;

        try {
            URL url;
            switch (RecordType){
                case Key.UPLOAD_ERROR_RECORD:
                    url = new URL(GLogConfig.UPLOAD_ERROR_URL_PREFIX+ Utils.getAppIdFromMetaData(context));
                    break;
                case Key.UPLOAD_RECORD_GLOG:
                    url = new URL(GLogConfig.UPLOAD_URL);
                    break;
                case Key.UPLOAD_ANR_RECORD:
                    url = new URL(GLogConfig.UPLOAD_URL_ANR+ Utils.getAppIdFromMetaData(context));
                    break;
                default:
                    url = new URL(GLogConfig.UPLOAD_URL);
                    break;
            }

            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(UPLOAD_WRITE_TIMEOUT);
            httpConn.setReadTimeout(UPLOAD_READ_TIMEOUT);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Charset", "UTF-8");

            BufferedOutputStream wr = new BufferedOutputStream(
                    httpConn.getOutputStream());
            String testStr = "log=[" +
                    "{\"body\" : " +
                    "\"gamex_newbie_guide_glog|2017-01-16 10:00:48|99000255|101|2|1263299020|0FEB999268EF9|5|G10|1|5\"},\n" +
                    "{\"body\" : " +
                    "\"gamex_newbie_guide_glog|2019-01-14 10:04:30|99000255|101|1|3502549231|1ABC1C01947A6|7|A1|1|11\"}\n" +
                    "]";
            wr.write(testStr.getBytes());
            wr.flush();
            wr.close();

            com.tellanix.glog.util.GLog.w("GLog","upload returned:"+ httpConn.getResponseCode());
            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                com.tellanix.glog.util.GLog.d("GLog","upload success");
            } else {
                com.tellanix.glog.util.GLog.w("GLog","upload fail:"+ httpConn.getResponseCode());
            }
        }  catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            isUploading = false;
        }

    }

    /**
     * Picks the endpoint by record type: error and ANR URLs have the app id from the manifest
     * metadata appended, while glog and any other type use UPLOAD_URL. It then posts the file's
     * content as built by getReportContent.
     */
    private void doUpload(int RecordType, String needReportFile) {
        HttpURLConnection httpConn = null;
        try {
            URL url;
            switch (RecordType){
                case Key.UPLOAD_ERROR_RECORD:
                    url = new URL(GLogConfig.UPLOAD_ERROR_URL_PREFIX+ Utils.getAppIdFromMetaData(context));
                    break;
                case Key.UPLOAD_RECORD_GLOG:
                    url = new URL(GLogConfig.UPLOAD_URL);
                    break;
                case Key.UPLOAD_ANR_RECORD:
                    url = new URL(GLogConfig.UPLOAD_URL_ANR+ Utils.getAppIdFromMetaData(context));
                    break;
                default:
                    url = new URL(GLogConfig.UPLOAD_URL);
                    break;
            }

            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(UPLOAD_WRITE_TIMEOUT);
            httpConn.setReadTimeout(UPLOAD_READ_TIMEOUT);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);

            // The record file content is sent as a JSON array
            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // An IOException while reading the file jumps to the catch before anything is written,
            // so the file stays on disk.
            String repStr = getReportContent(RecordType,needReportFile);
            com.tellanix.util.GLog.v("GLog","reportContent: "+repStr);
            OutputStreamWriter wr = new OutputStreamWriter(httpConn.getOutputStream());
            wr.write(repStr);
            wr.flush();
            wr.close();

            com.tellanix.util.GLog.w("GLog","upload returned:"+ httpConn.getResponseCode());
            // Only a 200 reply removes the file and its stored state; any other status leaves them
            // in place and logs the code and message.
            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                com.tellanix.util.GLog.d("GLog","upload success");
                FileHelper.removeRecordFilesAndClearSp(context,RecordType,needReportFile);
            } else {
                com.tellanix.util.GLog.w("GLog","upload fail code :"+ httpConn.getResponseCode()+"" +
                        "response message: "+httpConn.getResponseMessage());
            }
        }  catch (IOException e) {
            // Covers timeouts, connection failures and file read errors alike: the stack trace is
            // printed and nothing is removed.
            e.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            isUploading = false;
        }

    }

    /**
     * Package-private variant that posts a caller-supplied JSON object string instead of reading
     * the file; needReportFile is used only to remove the file and its stored state after a 200
     * reply.
     */
    void doUpload(int RecordType, String needReportFile,String reportStr) {
        HttpURLConnection httpConn = null;
        try {
            URL url;
            switch (RecordType){
                case Key.UPLOAD_ERROR_RECORD:
                    url = new URL(GLogConfig.UPLOAD_ERROR_URL_PREFIX+ Utils.getAppIdFromMetaData(context));
                    break;
                case Key.UPLOAD_RECORD_GLOG:
                    url = new URL(GLogConfig.UPLOAD_URL);
                    break;
                case Key.UPLOAD_ANR_RECORD:
                    url = new URL(GLogConfig.UPLOAD_URL_ANR+ Utils.getAppIdFromMetaData(context));
                    break;
                default:
                    url = new URL(GLogConfig.UPLOAD_URL);
                    break;
            }

            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(UPLOAD_WRITE_TIMEOUT);
            httpConn.setReadTimeout(UPLOAD_READ_TIMEOUT);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);

            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // The output stream is opened before reportStr is parsed, so invalid JSON throws
            // JSONException after the connection exists; nothing is written, the file is kept, and
            // finally still disconnects.
            BufferedOutputStream wr = new BufferedOutputStream(
                    httpConn.getOutputStream());
            // A single record wrapped in a JSON array
            String tempStr = "["+new JSONObject(reportStr).toString()+"]";
            // The parse re-serializes the object, e.g. reportStr {"a":1} is sent as [{"a":1}].
            com.tellanix.util.GLog.v("GLog","uploadRecord: "+tempStr);
            wr.write(tempStr.getBytes());
            wr.flush();
            wr.close();

            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                com.tellanix.util.GLog.d("GLog","upload success 200");
                FileHelper.removeRecordFilesAndClearSp(context,RecordType,needReportFile);
            } else {
                com.tellanix.util.GLog.w("GLog","upload fail:"+ httpConn.getResponseCode());
            }
        }  catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            isUploading = false;
        }

    }


    /**
     * Resolves fileName inside the directory that matches the record type and returns the
     * bracketed body that writeWithoutFirstLineFistChar builds from it.
     */
    private String getReportContent(int RecordType,String fileName) throws IOException {
        File file = null;
        switch (RecordType) {
            case Key.UPLOAD_ERROR_RECORD:
                file = new File(FileHelper.getErrorRecordDir(context), fileName);
                break;
            case Key.UPLOAD_RECORD_GLOG:
                file = new File(FileHelper.getRecordDir(context), fileName);
                break;
            case Key.UPLOAD_ANR_RECORD:
                file = new File(FileHelper.getAnrRecordDir(context), fileName);
                break;
        }
        return writeWithoutFirstLineFistChar(file);
    }

    // Joins the file's lines, drops the first character of the first line and wraps the result in brackets
    private String writeWithoutFirstLineFistChar(File file) throws IOException{
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        String line;
        StringBuilder sb = new StringBuilder();
        // Example: a file with the lines ,{"a":1} and ,{"b":2} gives {"a":1},{"b":2} once the
        // first character is dropped; readLine strips the line breaks, so the lines are joined
        // with nothing between them, and the result is returned as [{"a":1},{"b":2}].
        boolean isFirstLine = true;
        try {
            while ((line = br.readLine()) != null) {
                // The first non-empty line loses its first character; empty lines before it have
                // none to lose.
                if(isFirstLine && !line.isEmpty()) {
                    line = line.substring(1);
                    isFirstLine = false;
                }
                com.tellanix.util.GLog.d("GLog","line: "+line);
                sb.append(line);
            }
        } finally {
            // Runs even if readLine throws, so the reader and the stream are closed before the
            // exception propagates to doUpload.
            br.close();
            fis.close();
        }
        com.tellanix.util.GLog.d("GLog","-------------------------111");
        com.tellanix.util.GLog.d("GLog",sb.toString());
        com.tellanix.util.GLog.d("GLog","-------------------------222");
        return "["+sb.toString()+"]";
    }

    private void write(OutputStreamWriter sink, File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        String line;

        while ((line = br.readLine()) != null) {
            sink.write(line);
        }
        br.close();
        fis.close();
    }
}
