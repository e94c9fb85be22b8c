/*
 * Static file helpers that share no state. They delete a file and its emptied parent directory,
 * rename, check emptiness or existence, read a whole file into a String, and write a String under
 * the app's internal files directory.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 删除文件
     * @param _file
     */
    public static void deleteFile(File _file) {
        // The parent directory is removed only when the file existed and the directory is left
        // with no entries, so sibling files keep it.
        if (_file.exists()) { // 判断文件是否存在
                _file.delete(); // 删除文件
                File _dir = _file.getParentFile(); // 获取文件所在的目录
                if (isDirectoryEmpty(_dir)) { // 判断目录是否为空
                    _dir.delete();
                }
        }
    }

    /**
     * description: 重命名文件
     * @param _oldFile
     * @param _newFile
     */
    public static void renameFile(File _oldFile, File _newFile) {
        if (_oldFile != null) {
            // File.equals compares pathnames, so renaming to the same path is skipped. The boolean
            // from renameTo is ignored, so a failed rename goes unnoticed.
            if (!_oldFile.equals(_newFile)) {
                _oldFile.renameTo(_newFile);
            }
        }
    }

    /**
     * description: 判断目录是否为空
     * @param _dir
     */
    public static boolean isDirectoryEmpty(File _dir) {
        // list() returns null for a path that is not a readable directory, so such a path counts
        // as not empty.
        if (_dir.exists() && _dir.list() != null) {
            if (_dir.list().length == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把文件读入字符串
     * @param _filePath
     * @param _encoding
     * @return
     * @throws IOException
     */
    public static String readFileAsString(String _filePath, String _encoding) throws IOException {
        InputStream is = new FileInputStream(_filePath);
        try {
            // The buffer starts at 4096 bytes, or at the stream's available() estimate when that
            // is larger.
            byte[] buf = new byte[is.available() < 4096 ? 4096 : is.available()];
            int _len = 0;

            // The loop starts with bytesRead 0 and ends when read returns -1; each read fills the
            // free tail of the buffer.
            for (int bytesRead = 0; bytesRead >= 0; bytesRead = is.read(buf, _len, buf.length - _len)) {
                _len += bytesRead;
                // At least 4096 bytes are kept free by doubling: a 4096-byte buffer holding 100
                // bytes has 3996 free, so it grows to 8192.
                if (buf.length - _len < 4096) {
                    byte[] newbuf = new byte[buf.length << 1];
                    System.arraycopy(buf, 0, newbuf, 0, _len);
                    buf = newbuf;
                }
            }

            // A null encoding falls back to the platform default charset.
            return _encoding != null ? new String(buf, 0, _len, _encoding) : new String(buf, 0, _len);
        } finally {
            is.close();
        }
    }

    /**
     * 判断文件是否存在
     * @param _fileName
     * @return
     */
    public static boolean isFileExist(String _fileName) {
       Log.i("FileUtil", "isFileExist, fileName: " + _fileName);
        File _file = new File(_fileName);
        return _file.exists();
    }

    /**
     * 文件写入
     * @param _context
     * @param _fileName
     * @param _content
     */
    public static void writeFile(Context _context, String _fileName, String _content) {
        Log.i("FileUtil", "writeFile, fileName: " + _fileName + ", content: " + _content);

        File files_dir = _context.getFilesDir();
        // The name is resolved under getFilesDir() and may include subdirectories, which are
        // created first.
        String _storagePath = files_dir.getAbsolutePath() + File.separator + _fileName;
        File file = new File(_storagePath);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                parent.mkdirs();
                file.createNewFile();
            }

            fos = new FileOutputStream(_storagePath);
            // The stream replaces any earlier content. Errors are only printed and never reach the
            // caller.
            fos.write(_content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
