/*
 * Reads this process's memory map and reports a virtual container when the mapped paths under the
 * app data folders name more than one package.
 */
package com.zaldavan.orm.base.safe;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Whether the app runs inside a virtual-app container: another app's data path is mapped into
 * this process.
 */
public class CheckVirtual {

    public static boolean isRunInVirtual() {
        BufferedReader reader = null;
        try {
            // Each line of the maps file describes one mapping and ends with its file path, if it
            // has one.
            reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/maps"));
            String line;
            int dataDirs = 0;
            String first = null;
            while ((line = reader.readLine()) != null) {
                int i = line.indexOf("/data/data/");
                if (i < 0) i = line.indexOf("/data/user/0/");
                if (i < 0) continue;
                // Both data path styles become /data/data/ so the package name sits at the same
                // index. For example, "/data/user/0/com.a/lib/x.so" becomes
                // "/data/data/com.a/lib/x.so", which splits on "/" into "", "data", "data",
                // "com.a", so index 3 is "com.a".
                String rest = line.substring(i).replace("/data/user/0/", "/data/data/");
                String pkg = rest.split("/").length > 3 ? rest.split("/")[3] : "";
                if (first == null) {
                    first = pkg;
                    dataDirs = 1;
                } else if (!first.equals(pkg)) {
                    dataDirs++;
                }
            }
            return dataDirs > 1;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
        }
    }
}
