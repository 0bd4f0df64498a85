/*
 * Picks a MIME type from the file's extension and hands the file to a viewing app. When no app
 * takes it, shows the host's "cw_bfa_app_not_install" string as a toast.
 */
package com.zaldavan.orm.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a downloaded document in an app that reads its type.
 */
public class DocumentUtils {

    public static void openDocument(Context context, String path) {
        File file = new File(path);
        String ext = StringUtils.getExtensionName(file.getName(), false).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            context.startActivity(FileUtils.getViewIntent(context, file, mime == null ? "*/*" : mime));
        } catch (ActivityNotFoundException e) {
            RLToast.showRLToast(context, ResUtils.getRes(context).getString("cw_bfa_app_not_install"));
        }
    }
}
