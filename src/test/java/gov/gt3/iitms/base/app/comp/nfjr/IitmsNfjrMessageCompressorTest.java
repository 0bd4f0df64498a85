package gov.gt3.iitms.base.app.comp.nfjr;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IitmsNfjrMessageCompressorTest {

    @Test
    public void documentsComeBackFromTheArchiveByName() throws Exception {
        Map<String, Object> documents = new LinkedHashMap<String, Object>();
        documents.put("TaxMLBd_BDA0610754_v1.1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><taxML>经营所得</taxML>");
        documents.put("TaxMLBd_BDA0610855_v1.1.xml", "<taxML><syjkbxmxlb/></taxML>");

        String encoded = IitmsNfjrMessageCompressor.compressAndEncode(documents);

        assertEquals(-1, encoded.indexOf('\n'));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)));
        Map<String, Object> unpacked = new TreeMap<String, Object>();
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = zip.read(buffer)) > 0; ) text.write(buffer, 0, n);
            unpacked.put(entry.getName(), text.toString("UTF-8"));
        }
        assertEquals(new TreeMap<String, Object>(documents), unpacked);
    }
}
