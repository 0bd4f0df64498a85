/*
 * Keeps the last time in milliseconds each key, derived from a string by a_2.a, was recorded,
 * saved by Java serialization to a file in the app cache directory. It answers whether more than a
 * given interval has passed since then. Both public instance methods first call a(Context), which
 * creates the map and, on the first call with a non-null Context, loads it from the file.
 * a(Context, String) stores the current time and rewrites the file; b(Context, String) compares
 * elapsed time with the interval from cn.jiguang.a.b.a.d(). Callers reach the instance through
 * a().
 */
package cn.jiguang.a.a.a;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.e.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public final class a
{
    /**
     * String table filled once by the static initializer and used for log text and the cache file
     * name.
     */
    private static final String[] e;
    /**
     * Lock that a() synchronizes on, created at the end of the static initializer.
     */
    private static final Object c;
    private static a b;
    /**
     * Maps each derived key to its last recorded System.currentTimeMillis value; null until
     * a(Context) runs.
     */
    private HashMap<String, Long> a_4;
    /**
     * Cache file backing the map; stays null until a non-null Context is supplied.
     */
    private File d_3;

    static
    {
        // Each string is XORed character by character with a five-value key picked by position mod
        // 5, then interned and stored. The state variable walks slots 0 through 8 in order, and
        // the final state publishes the array to e and creates the lock c.
        String[] decoded = new String[9];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer: while (true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decoding;
            if (length == 1)
            {
                pos = 0;
                decoding = 1;
            }
            else
            {
                pos = 0;
                decoding = 0;
            }
            while (true)
            {
                // One pass here XORs the character at pos, then pos advances to keyIndex; passes
                // repeat until pos reaches the length.
                if (decoding != 0)
                {
                    int keyIndex = pos;
                    while (true)
                    {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 46;
                                break;
                            case 1:
                                key = 110;
                                break;
                            case 2:
                                key = 24;
                                break;
                            case 3:
                                key = 39;
                                break;
                            default:
                                key = 63;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = 0;
                    continue;
                }
                if (length <= pos)
                {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            index = 3;
                            state = 2;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            index = 6;
                            state = 5;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            break;
                        case 7:
                            decoded[index] = value;
                            e = decoded;
                            c = new Object();
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
    }

    private a() {
        this.a_4 = null;
        this.d_3 = null;
    }

    /**
     * Returns true when s is empty or has no recorded time; otherwise true only if the interval is
     * nonzero and strictly exceeded. Example: recorded 1000, now 6000, interval 3000 gives 5000 >
     * 3000, so true; with interval 0 a recorded key always yields false.
     */
    public final boolean b(final Context context, final String s) {
        this.a(context);
        if (TextUtils.isEmpty((CharSequence)s)) {
            return true;
        }
        final String key = a_2.a(s);
        final Long value = this.a_4.get(key);
        if (value == null) {
            cn.jiguang.c.d.c(e[1], new StringBuilder(e[4]).append(key).append(e[3]).toString());
            return true;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final long longValue = value;
        final long interval = cn.jiguang.a.b.a.d();
        cn.jiguang.c.d.c(e[1], new StringBuilder(e[4]).append(key).append(e[5]).append(currentTimeMillis).append(e[2]).append(longValue).append(e[0]).append(interval).toString());
        return interval != 0L && currentTimeMillis - longValue > interval;
    }

    /**
     * Stores the current time under the derived key, then rewrites the whole map to the cache
     * file; an empty s changes nothing.
     */
    public final void a(final Context context, final String s) {
        this.a(context);
        if (TextUtils.isEmpty((CharSequence)s)) {
            return;
        }
        this.a_4.put(a_2.a(s), System.currentTimeMillis());
        try {
            // Without a file, because no Context has been supplied yet, the entry lives only in
            // memory.
            if (this.d_3 == null || this.a_4 == null) {
                return;
            }
            final FileOutputStream fileOutputStream = new FileOutputStream(this.d_3);
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this.a_4);
            objectOutputStream.flush();
            objectOutputStream.close();
        }
        catch (Exception ex) {
            // Write failures go to cn.jiguang.c.d.i and are not rethrown, so the in-memory entry
            // stays while the file may lag behind it.
            cn.jiguang.c.d.i(e[1], new StringBuilder(e[6]).append(ex.toString()).toString());
        }
    }

    /**
     * The file is resolved only once: d_3 is set before reading, so a failed read is not retried
     * and the map keeps its current entries.
     */
    private void a(final Context context) {
        if (this.a_4 == null) {
            this.a_4 = new HashMap<String, Long>();
        }
        if (this.d_3 == null && context != null) {
            this.d_3 = new File(context.getCacheDir(), e[7]);
            try {
                if (this.d_3 == null || this.a_4 == null) {
                    return;
                }
                if (this.d_3.exists()) {
                    final FileInputStream fileInputStream = new FileInputStream(this.d_3);
                    final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    // A successful read replaces the map and discards any entries recorded earlier
                    // while no file was set; content that is not a serialized HashMap throws, is
                    // caught below, and leaves the current map in place.
                    this.a_4 = (HashMap<String, Long>)objectInputStream.readObject();
                    objectInputStream.close();
                }
            }
            catch (Exception ex) {
                cn.jiguang.c.d.i(e[1], new StringBuilder(e[8]).append(ex.toString()).toString());
            }
        }
    }

    /**
     * Exposes the same interval that b(Context, String) compares against.
     */
    public static long b() {
        return cn.jiguang.a.b.a.d();
    }

    /**
     * Creates the instance when b is null, inside a block synchronized on c, and returns it.
     */
    public static a a() {
        if (b == null) {
            synchronized (c) {
                b = new a();
            }
        }
        return b;
    }
}
