package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.app.Activity;

import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Attachment of a policy document: its Base64 content is saved under its uuid in the app's file
 * folder and opened in an app that the user picks.
 */
public class Xzfjbzs {

    public static void showAttachment(String content, String uuid, Activity activity) throws IOException {
        File dir = new File(PbUtils.fileDir);
        dir.mkdirs();
        File file = new File(dir, uuid);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.decode(content));
        } finally {
            out.close();
        }
        CallOtherOpeanFile.openFile(activity, file);
    }
}
