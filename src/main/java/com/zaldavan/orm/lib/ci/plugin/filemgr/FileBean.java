/*
 * Captures a file's name and picks a drawable once, at construction. Folders get the folder icon,
 * files ending in .png, .jpg or .jpeg in any letter case get the photo icon, and all other files
 * get the generic one.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import com.zaldavan.orm.lib.ci.R;
import android.content.Context;

import java.io.File;

/**
 * One entry of a folder listing: the file, its name and the icon of its kind.
 */
public class FileBean {

    public final String name;
    private final File file;
    private final int iconRes;

    public FileBean(Context context, File file) {
        this.file = file;
        this.name = file.getName();
        String lower = name.toLowerCase();
        if (file.isDirectory()) {
            iconRes = R.drawable.plugin_file_folder;
        } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            iconRes = R.drawable.plugin_file_photo;
        } else {
            iconRes = R.drawable.plugin_file_other;
        }
    }

    public File getFile() {
        return file;
    }

    public int getIconRes() {
        return iconRes;
    }
}
