/*
 * Wraps one path opened by a page: the constructor checks or creates it and records the outcome in
 * errorCode rather than throwing, and later calls keep a byte offset into the file's plain text.
 * Every read goes through bytes(), which loads the whole file and decrypts it when a key is set,
 * so offsets and sizes count decrypted bytes. On failure, reads return an empty string and seeks
 * return false. With a key, write rewrites the whole file.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import android.content.Context;

import com.zaldavan.orm.base.utils.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * A file or folder that a page opened through cipFileMgr, with a read position.
 * type: 0 file, 1 folder. mode: 1 read, 2 write, 4 create (made when missing), 8 append.
 * With a key the file holds its text RC4-encrypted (as hex) and reads give it back decrypted.
 * errorCode: 0 none, 1 bad arguments, 2 the file does not exist.
 */
public class CIPFile {

    public static final int MODE_READ = 1;
    public static final int MODE_WRITE = 2;
    public static final int MODE_NEW = 4;
    public static final int MODE_APPEND = 8;

    public int errorCode = 0;
    /** 0 closed, 1 open. */
    public int state = 0;

    private final File file;
    private final int mode;
    private final String key;
    private long offset = 0;

    public CIPFile(int type, String path, int mode, Context context, String key) {
        this.file = new File(path == null ? "" : path);
        this.mode = mode;
        // An empty key is treated as no key, so the file is kept as plain text.
        this.key = key == null || key.length() == 0 ? null : key;
        if (path == null || path.length() == 0) {
            errorCode = 1;
            return;
        }
        try {
            if (!file.exists()) {
                // A missing path is created only when the create bit is set; otherwise errorCode
                // becomes 2 and nothing is made.
                if ((mode & MODE_NEW) == 0) {
                    errorCode = 2;
                    return;
                }
                if (type == 1) {
                    file.mkdirs();
                } else {
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    file.createNewFile();
                }
            }
        } catch (Exception e) {
            logger.e(e);
            errorCode = 1;
        }
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public long getSize() {
        return file.length();
    }

    public long getReaderOffset() {
        return offset;
    }

    public void close() {
        state = 0;
        offset = 0;
    }

    private byte[] bytes() throws Exception {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] all = new byte[(int) raf.length()];
            raf.readFully(all);
            if (key != null && all.length > 0) {
                return Rc4Encrypt.decrypt(new String(all, "UTF-8"), key).getBytes("UTF-8");
            }
            return all;
        } finally {
            raf.close();
        }
    }

    /** Text from the read position, length bytes (all when length < 0); the position moves on. */
    private String readAt(long from, int length) {
        try {
            byte[] all = bytes();
            // The start is clamped to the text. For example, with 10 bytes, from 8 and length 5,
            // len becomes 2 and the offset ends at 10.
            from = Math.max(0, Math.min(from, all.length));
            int len = length < 0 ? all.length - (int) from : (int) Math.min(length, all.length - from);
            offset = from + len;
            return new String(all, (int) from, len, "UTF-8");
        } catch (Exception e) {
            logger.e(e);
            return "";
        }
    }

    public String read(int length) {
        return readAt(0, length);
    }

    public String readNext(int length) {
        return readAt(offset, length);
    }

    public String readPre(int length) {
        // Steps back length bytes, stopping at 0. From offset 100 with length 30, it reads bytes
        // 70 to 99 and leaves the offset at 70, undoing the forward move readAt made.
        long from = Math.max(0, offset - length);
        String text = readAt(from, (int) (offset - from));
        offset = from;
        return text;
    }

    public String readPercent(int percent, int length) {
        try {
            // The start is the given percent of the text, computed in long so the product cannot
            // overflow int: 25 percent of 1000 bytes starts at 250.
            return readAt(bytes().length * (long) percent / 100, length);
        } catch (Exception e) {
            logger.e(e);
            return "";
        }
    }

    public boolean seek(String position) {
        try {
            long p = Long.parseLong(position.trim());
            // Accepts 0 up to the text size inclusive; a null, non-numeric or out-of-range
            // position returns false and leaves the offset unchanged.
            if (p < 0 || p > bytes().length) return false;
            offset = p;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean seekToBegin() {
        offset = 0;
        return true;
    }

    public boolean seekToEnd() {
        try {
            offset = bytes().length;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes the text: option 1 (or append mode) adds it at the end, else it replaces the file. */
    public boolean write(String contents, int option) {
        // Read mode alone refuses writes; any one of the write, create or append bits allows them.
        if ((mode & (MODE_WRITE | MODE_NEW | MODE_APPEND)) == 0 || contents == null) return false;
        try {
            boolean append = option == 1 || (mode & MODE_APPEND) != 0;
            String text = contents;
            if (key != null) {
                // With a key the whole text is encrypted as one piece. An append therefore first
                // joins the decrypted old text with the new text, and the file is then rewritten
                // rather than appended to.
                if (append && file.length() > 0) text = new String(bytes(), "UTF-8") + contents;
                text = Rc4Encrypt.encrypt(text, key);
                append = false;
            }
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            logger.e(e);
            return false;
        }
    }
}
