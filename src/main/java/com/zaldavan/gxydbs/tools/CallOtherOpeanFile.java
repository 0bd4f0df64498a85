/*
 * Opens a file through a FileProvider URI in a chooser of apps that can view its MIME type. If the
 * type is unknown, it falls back to a wildcard type.
 */
package com.zaldavan.gxydbs.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in another app chosen by the user, by the MIME type of its extension.
 */
public class CallOtherOpeanFile {

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lowercased. With no dot, lastIndexOf gives
        // -1 and the whole name is used, so "README" becomes "readme".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException if no declared provider covers the file's folder.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "打开文件");
        // NEW_TASK lets a Context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
