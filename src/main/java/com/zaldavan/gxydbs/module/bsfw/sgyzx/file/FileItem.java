/*
 * Wraps a file's path, name, size and change time as strings, and turns size and time into numbers
 * and readable text on demand. Bad numbers fall back to 0 bytes or an empty date.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file on the device that can be sent: path, name, size in bytes and last change in seconds.
 */
public class FileItem {
    private final String filePath;
    private final String fileName;
    private final String size;
    private final String date;

    public FileItem(String filePath, String fileName, String size, String date) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.size = size;
        this.date = date;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A size that is not a whole number reads as 0 bytes.
     */
    public long getLongFileSize() {
        try {
            return Long.parseLong(size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The size for people to read, e.g. "1.5M". */
    public String getFileSize() {
        long bytes = getLongFileSize();
        // Units step at 1024: 500 gives "500B", 1536 gives "1.5K" and 1572864 gives "1.5M";
        // Locale.US keeps the decimal point a dot.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024));
    }

    public String getDate() {
        try {
            // The stored seconds are multiplied by 1000 to give Date its milliseconds, and the
            // date is printed in the device's time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(date) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
