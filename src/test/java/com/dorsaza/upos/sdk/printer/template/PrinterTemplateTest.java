package com.dorsaza.upos.sdk.printer.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dorsaza.upos.sdk.DeviceLogin;
import com.dorsaza.upos.sdk.utils.printer.PrinterUtils;
import com.dorsaza.upos.uapi.DeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTemplateTest {

    @Test
    public void templatePageIsRenderedAndPrinted() throws Exception {
        DeviceService device = DeviceLogin.login();
        FilePrinterTemplate template = new FilePrinterTemplate();
        int[] result = {-99};
        new PrinterUtils().printTemplate(RuntimeEnvironment.getApplication(), template, "receipt.html", r -> result[0] = r);
        String url = shadowOf(template.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/templates/receipt.html", url);

        // The web engine reports the page loaded; the SDK then sizes, draws and prints it.
        shadowOf(template.webView).getWebViewClient().onPageFinished(template.webView, url);
        for (int i = 0; i < 200 && result[0] == -99; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }

        assertEquals(0, result[0]);
        Bitmap printed = (Bitmap) device.printedPages.get(0).get(0);
        assertEquals(384, printed.getWidth());
        assertTrue(printed.getHeight() > 0);
    }
}
