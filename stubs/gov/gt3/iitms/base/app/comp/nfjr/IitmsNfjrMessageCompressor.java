// Stand-in for the tax bureau's message compressor (gov.gt3.iitms...IitmsNfjrMessageCompressor), not
// served by any registry: packs the business documents, file name to XML text, into one zip archive
// (UTF-8) and encodes it as Base64 on one line, for the ywbw field of a submission.
package gov.gt3.iitms.base.app.comp.nfjr;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IitmsNfjrMessageCompressor {

    public static String compressAndEncode(Map<String, ?> documents) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (Map.Entry<String, ?> document : documents.entrySet()) {
                zip.putNextEntry(new ZipEntry(document.getKey()));
                zip.write(String.valueOf(document.getValue()).getBytes("UTF-8"));
                zip.closeEntry();
            }
            zip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
