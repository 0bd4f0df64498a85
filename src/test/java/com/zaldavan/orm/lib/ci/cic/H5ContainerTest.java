/*
 * Checks the H5 page container end to end. jumpPage starts the fragment activity, whose CIFragment
 * web view loads the URL. Page calls reach plugins through onJsPrompt as "ORM_onJsParse:" plus a
 * JSON call whose "args" names a message added beforehand. Synchronous results come back in the
 * prompt result, and callbacks come back later as evaluated JavaScript. A second test serves a
 * file over local HTTP and follows the download's progress dialog.
 */
package com.zaldavan.orm.lib.ci.cic;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.zaldavan.orm.lib.ci.cic.ui.CIFragActivity;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragment;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Opening an H5 page in its container, and a page's call through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5ContainerTest {

    @Test
    public void jumpPageOpensPageAndBridgeCallsPlugin() {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        // jumpPage only starts an activity, so the test takes the started intent from the
        // application shadow and builds the activity itself.
        OrmUtil.jumpPage(app, "CI", "file:///android_asset/orm404/404.html", "{}", -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs create, start and resume, so the fragment is attached under the tag "tag"
        // before it is looked up.
        CIFragActivity activity = Robolectric.buildActivity(CIFragActivity.class, intent).setup().get();
        CIFragment fragment = (CIFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        CIWebView webView = (CIWebView) fragment.getWebView();
        assertEquals("file:///android_asset/orm404/404.html", shadowOf(webView).getLastLoadedUrl());

        // What the page's script does for cipLocalStorage.storeKeyValue('g','k','v') and then getValueByKey('g','k', fn)
        JBrideJavascriptInterface bridge = new JBrideJavascriptInterface();
        // The prompt JSON names its arguments by message id under "args", so each message is added
        // before the prompt that uses it.
        bridge.addMessage("m1", "[\"g\",\"k\",\"v\"]");
        // storeKeyValue takes no function, so its callback id is empty.
        prompt(webView, "{\"cipName\":\"cipLocalStorage\",\"method\":\"storeKeyValue\",\"args\":\"m1\",\"types\":[\"string\",\"string\",\"string\"],\"callback\":\"\"}");
        bridge.addMessage("m2", "[\"g\",\"k\"]");
        // The trailing "function" type pairs with callback id "77". The stored value "v" comes
        // back at once in the prompt result, and the callback is scheduled separately.
        JsPromptResult result = prompt(webView, "{\"cipName\":\"cipLocalStorage\",\"method\":\"getValueByKey\",\"args\":\"m2\",\"types\":[\"string\",\"string\",\"function\"],\"callback\":\"77\"}");
        assertEquals("v", result.getStringResult());
        // The callback script is posted to the main looper, so it is evaluated only after the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(js);
        // startsWith allows trailing script after the call. The message is passed so a failure
        // shows the whole string.
        assertTrue(js, js.startsWith("cipCallback.callback(\"77\",false,\"g\",\"k\",\"v\")"));
    }

    @Test
    public void fileLinkInPageIsDownloadedWithProgressDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form.pdf", ex -> {
            // The body is 13 bytes, the same length passed to onDownloadStart below.
            byte[] body = "%PDF-1.4 form".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            java.io.OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            CIFragActivity activity = Robolectric.buildActivity(CIFragActivity.class, com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage
                    .getJumpIntent(app, "CI", "file:///android_asset/orm404/404.html", "{}", null).intent).setup().get();
            CIWebView webView = (CIWebView) ((CIFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getWebView();
            // Calls the download listener as the web view would for an attachment link, with a URL
            // pointing at the local server.
            shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:" + server.getAddress().getPort() + "/form.pdf",
                    "", "attachment; filename=\"form.pdf\"", "application/pdf", 13);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.view.View ok = dialog.findViewById(com.zaldavan.orm.lib.ci.R.id.dOk);
            // The download runs off the main thread. The loop polls up to 50 times every 100 ms,
            // about 5 seconds, and idles the main looper each time so posted progress updates
            // reach the dialog before the OK button is checked.
            for (int i = 0; i < 50 && ok.getVisibility() != android.view.View.VISIBLE; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(android.view.View.VISIBLE, ok.getVisibility());
            // Once every byte has arrived, the progress text reads "100%".
            assertEquals("100%", ((android.widget.TextView) dialog.findViewById(com.zaldavan.orm.lib.ci.R.id.tvProgress)).getText().toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Sends one bridge call the way a page's script does, by passing the prefixed JSON to the
     * chrome client's onJsPrompt. It returns the prompt result so the test can read any
     * synchronous value, and the receiver ignores completion.
     */
    private static JsPromptResult prompt(CIWebView webView, String call) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        webView.getChromeClient().onJsPrompt(webView, "file:///x", "ORM_onJsParse:" + call, "", result);
        return result;
    }
}
