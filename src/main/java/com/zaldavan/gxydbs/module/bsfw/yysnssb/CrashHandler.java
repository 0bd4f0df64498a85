/*
 * Acts as the uncaught-exception handler: for any non-null throwable it shows a short toast from a
 * helper thread, writes device info and stack traces to a timestamped text file on external
 * storage, waits three seconds, then kills the process. uncaughtException drives the flow, and
 * handleException starts the toast and calls saveCrashLog before returning. A stored default
 * handler receives the crash only when the throwable is null.
 */
package com.zaldavan.gxydbs.module.bsfw.yysnssb;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.zaldavan.gxydbs.base.utils.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Shared DateUtils formatter, used here only to build the crash file name.
     */
    private SimpleDateFormat dateFormat = DateUtils.dateTimeFormat;

    private CrashHandler() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the default handler runs
        // only in that case and only if one is set; every other case takes the shutdown branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread time to show before the process is killed; the log file
                // has already been written by this point.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the thread that posts it, so this helper thread prepares
                // one and loops to keep it alive while the toast is shown.
                Looper.prepare();
                Toast.makeText(context, "Sorry,Exception,is about to exit...",
                        Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        saveCrashLog(ex);
        return true;
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        // Log text is the deviceInfo entries as key=value lines ending in CRLF, followed by the
        // printed stack trace of the throwable and of each cause in turn.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\r\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        ex.printStackTrace(printer);
        Throwable causeException = ex.getCause();
        while (causeException != null) {
            causeException.printStackTrace(printer);
            causeException = causeException.getCause();
        }
        printer.close();
        sb.append(writer.toString());
        System.out.println("errorLog=" + sb);

        long timestamp = System.currentTimeMillis();
        // The name is built from "crash-", the formatted current date, a dash, the epoch
        // milliseconds and ".txt", so crashes within the same formatted time still get different
        // names.
        String fileName = "crash-" + dateFormat.format(new Date()) + "-"
                + timestamp + ".txt";
        String returnFileName = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            FileOutputStream fos = null;
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator
                            + "AAAA";
                    File dir = new File(path);
                    // mkdir creates only the last path segment, so this depends on the external
                    // storage root already existing.
                    if (!dir.exists())
                        dir.mkdir();
                    fos = new FileOutputStream(new File(dir, fileName));
                    // getBytes encodes with the platform default charset.
                    fos.write(sb.toString().getBytes());
                    returnFileName = fileName;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        // Null when external storage is not mounted or when opening or writing the file failed;
        // handleException ignores the returned name.
        return returnFileName;
    }
}
