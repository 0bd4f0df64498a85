/*
 * Saves the bytes of a successful HTTP response as a PNG named after fileName inside a "yhtb"
 * folder under PbUtils.imageDir, creating the folders and the file when they are absent. fileName
 * must be set before the response arrives. Errors are only printed, and a failed response writes
 * nothing.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

final class BankIconFileHandler extends BinaryHttpResponseHandler {

    /**
     * Base name without extension; a null value is concatenated as the text "null", which gives
     * "null.png".
     */
    String fileName;

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

            File yhtbfile = new File(PbUtils.imageDir);
            if (!yhtbfile.exists()) {
                yhtbfile.mkdirs();
            }

            File file = new File(
                    PbUtils.imageDir + File.separator + "yhtb");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(
                    PbUtils.imageDir + File.separator + "yhtb" + File.separator
                            + fileName + ".png");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening a FileOutputStream truncates any existing file, so a new download replaces
            // the old icon completely.
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

    }
}
