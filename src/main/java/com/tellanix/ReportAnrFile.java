package com.tellanix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the system ANR trace file and keeps the parts that belong to one package.
 * A trace file holds one block per process, from "----- pid N at ... -----" to "----- end N -----",
 * with a "Cmd line: <process name>" line near its top.
 */
public class ReportAnrFile {
    private static final String TRACES_FILE = "/data/anr/traces.txt";

    private final String packageName;

    public ReportAnrFile(Context context, String packageName) {
        this.packageName = packageName;
    }

    /**
     * The trace blocks of the package's processes (the package itself or its ":sub" processes),
     * or "" when the file is missing, unreadable or holds none.
     */
    public String getAnrContent() {
        File file = new File(TRACES_FILE);
        if (packageName == null || !file.isFile() || !file.canRead()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder block = null;
            boolean ours = false;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("----- pid ")) {
                    block = new StringBuilder();
                    ours = false;
                }
                if (block == null) {
                    continue;
                }
                block.append(line).append('\n');
                if (line.startsWith("Cmd line: ")) {
                    String process = line.substring("Cmd line: ".length()).trim();
                    ours = process.equals(packageName) || process.startsWith(packageName + ":");
                }
                if (line.startsWith("----- end ")) {
                    if (ours) {
                        result.append(block);
                    }
                    block = null;
                    ours = false;
                }
            }
            // A last block cut off before its end line still counts.
            if (block != null && ours) {
                result.append(block);
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result.toString();
    }
}
