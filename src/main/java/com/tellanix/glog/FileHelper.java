/*
 * Stores collected log data in the app's private files directory under "__glog", with subfolders
 * "error", "anr" and "record", and creates each folder on first use. Records are appended to a
 * chosen file as lines that start with a comma. For each upload type, SharedPreferences holds a
 * comma-joined list of file names that may be reported. The upload-type code from Key selects both
 * the folder and the preference key. Removing a reported file first rewrites that list without it,
 * keeping only names whose files still exist, and then deletes the file.
 */
package com.tellanix.glog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tellanix.glog.util.SPUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {

    static final String CAN_REPORT_FILES = "CAN_REPORT_FILES";
    static final String GAGENT_DIR = "__glog";
    static final String ERROR_DIR = "error";
    static final String ANR_DIR = "anr";
    static final String RECORD_DIR = "record";
    final static String CAN_REPORT_ERROR_FILES = "CAN_REPORT_ERROR_FILES";
    final static String CAN_REPORT_ANR_FILES = "CAN_REPORT_ANR_FILES";

    private static List<String> cashStrings = new ArrayList<>(11);

    /**
     * Every folder getter goes through here, so the "__glog" root is created before any subfolder.
     */
    private static File getGAgentDir(Context context) {
        /**
         * GAgent记录目录
         */
        File file = new File(context.getFilesDir(), GAGENT_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 错误日志目录
     */
    static File getErrorRecordDir(Context context) {
        File file = new File(getGAgentDir(context), ERROR_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // ANR日志目录
    static File getAnrRecordDir(Context context) {
        File file = new File(getGAgentDir(context), ANR_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * App统计目录
     */
    static File getRecordDir(Context context) {
        File file = new File(getGAgentDir(context), RECORD_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Builds the whole batch in memory and appends it in one write, so ["a","b"] becomes
     * ",a\n,b\n". An IOException is printed and dropped, so callers are not told of a failed
     * write.
     */
    static void saveRecords(List<String> records, File curRecordFile) {
        Log.e(GLogConfig.TAG, "new save Records with memory cache records.length: " + records.size());
        BufferedWriter writer = null;
        StringBuilder stringBuilder = new StringBuilder();
        for (String record : records) {
            stringBuilder.append(",").append(record).append("\n");
        }
        try {
            // true opens the file in append mode, so earlier records are kept and the file is
            // created if it is absent.
            writer = new BufferedWriter(new FileWriter(curRecordFile, true));
            writer.write(stringBuilder.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends one record as a comma, the text and the platform line separator; errors are printed
     * and not rethrown.
     */
    static void saveRecord(String recordString, File curRecordFile) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(curRecordFile, true));
            writer.write(',');
            writer.write(recordString);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除采集文件
     */
    static void removeRealFile(File recordDir, String removeFileName) {
        // If the file does not exist, nothing happens.
        File src = new File(recordDir, removeFileName);
        if (src.exists()) {
            src.delete();
        }
    }

    /**
     * Keeps only the names whose file exists in the folder for RecordType; an unmatched type falls
     * back to the record folder chosen before the switch.
     */
    private static List<String> getExistsFileName(int RecordType, List<String> needReportFiles, Context context) {
        List<String> existsFileName = new ArrayList<>();
        for (String fileName : needReportFiles) {
            File file = new File(getRecordDir(context), fileName);
            switch (RecordType) {
                case Key.UPLOAD_ANR_RECORD:
                    file = new File(getAnrRecordDir(context), fileName);
                    break;
                case Key.UPLOAD_ERROR_RECORD:
                    file = new File(getErrorRecordDir(context), fileName);
                    break;
                case Key.UPLOAD_RECORD_GLOG:
                    file = new File(getRecordDir(context), fileName);
                    break;
            }
            if (file.exists()) {
                existsFileName.add(fileName);
            }
        }
        return existsFileName;
    }

    /**
     * 获得可以上传的已保存在文件夹里的真实日志列表
     * 校验sp和文件夹中的是否一致
     */
    static List<String> getCanUploadExistsFile(Context context, int RecordType) {
        // Names listed in preferences but already gone from disk are dropped here, so callers see
        // only files that are present.
        List<String> fileNames = getCanUploadFileFromSp(context, RecordType);
        return getExistsFileName(RecordType, fileNames, context);
    }

    /**
     * 从SP中获取文件名称
     */
    static List<String> getCanUploadFileFromSp(Context context, int RecordType) {
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        // For an unmatched RecordType the error list is the default.
        String canReportFilesString = sp.getString(CAN_REPORT_ERROR_FILES, "");
        switch (RecordType) {
            case Key.UPLOAD_RECORD_GLOG:
                canReportFilesString = sp.getString(CAN_REPORT_FILES, "");
                break;
            case Key.UPLOAD_ANR_RECORD:
                canReportFilesString = sp.getString(CAN_REPORT_ANR_FILES, "");
                break;
            case Key.UPLOAD_ERROR_RECORD:
                canReportFilesString = sp.getString(CAN_REPORT_ERROR_FILES, "");
                break;
        }

        List<String> reportFile = new ArrayList<>();
        if (!TextUtils.isEmpty(canReportFilesString)) {
            // Blank pieces are skipped, so "a,,b" gives [a, b], and an empty or missing preference
            // gives an empty list.
            String[] canReportFileNames = canReportFilesString.split(",");
            for (String fileName : canReportFileNames) {
                if (!TextUtils.isEmpty(fileName)) {
                    reportFile.add(fileName);
                }
            }
        }
        return reportFile;
    }

    /**
     * 删除采集文件和sp记录
     */
    public static void removeRecordFilesAndClearSp(Context context, int RecordType, String needReportFiles) {
        // The preference list is rewritten before the file is deleted. Because removeFromSp keeps
        // only existing files, any other listed name whose file is already gone is dropped from
        // the list too.
        removeFromSp(context, RecordType, needReportFiles);
        File dir = null;
        switch (RecordType) {
            case Key.UPLOAD_RECORD_GLOG:
                dir = getRecordDir(context);
                break;
            case Key.UPLOAD_ANR_RECORD:
                dir = getAnrRecordDir(context);
                break;
            case Key.UPLOAD_ERROR_RECORD:
                dir = getErrorRecordDir(context);
                break;
        }

        removeRealFile(dir, needReportFiles);
    }

    /**
     * 从sp中移除某个元素
     */
    private static void removeFromSp(Context context, int RecordType, String needReportFiles) {
        List<String> fileNamsInSp = getCanUploadExistsFile(context, RecordType);
        // remove(Object) drops the first matching name; a name not in the list leaves it
        // unchanged.
        fileNamsInSp.remove(needReportFiles);
        SharedPreferences sp = SPUtils.getGAgentSP(context);
        SharedPreferences.Editor edit = sp.edit();
        StringBuilder sb = new StringBuilder("");
        String perfix = "";
        // perfix starts empty so no leading comma is written: [a, b] joins to "a,b".
        for (String fileName : fileNamsInSp) {
            sb.append(perfix);
            perfix = ",";
            sb.append(fileName);
        }

        switch (RecordType) {
            case Key.UPLOAD_RECORD_GLOG:
                edit.putString(CAN_REPORT_FILES, sb.toString());
                break;
            case Key.UPLOAD_ERROR_RECORD:
                edit.putString(CAN_REPORT_ERROR_FILES, sb.toString());
                break;
            case Key.UPLOAD_ANR_RECORD:
                edit.putString(CAN_REPORT_ANR_FILES, sb.toString());
                break;
        }

        // commit writes the preferences synchronously on the calling thread before returning.
        edit.commit();
    }
}
