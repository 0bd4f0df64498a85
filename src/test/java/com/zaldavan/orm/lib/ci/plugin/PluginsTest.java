/*
 * Exercises the script-callable plugins by feeding each call into the web view's chrome client as
 * a prompt message, the same route page script takes into the bridge. openPage opens a page
 * activity on a bundled asset page before every test and keeps its web view. call stages the
 * arguments under a fresh message id, builds the JSON descriptor and returns the prompt's result.
 * lastCallback reads the last script the web view evaluated, which is where the tests look for
 * answers that arrive after a call returns. callId is shared between these helpers, so a test that
 * checks a callback must read callId before making any other call.
 */
package com.zaldavan.orm.lib.ci.plugin;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.sun.net.httpserver.HttpServer;
import com.zaldavan.orm.lib.ci.cic.CIWebView;
import com.zaldavan.orm.lib.ci.cic.JBrideJavascriptInterface;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragActivity;
import com.zaldavan.orm.lib.ci.cic.ui.CIFragment;
import com.zaldavan.orm.lib.ci.cic.ui.CIJumpPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** The JS-callable plugins, each called as a page's script calls it, through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginsTest {

    /**
     * Page activity built fresh for each test by openPage.
     */
    private CIFragActivity activity;
    /**
     * Web view of the page fragment: call sends prompts through its chrome client, and
     * lastCallback reads from its shadow.
     */
    private CIWebView webView;
    /**
     * Counter behind both message ids and callback ids. JUnit creates a new instance for each
     * test, so the first call in a test uses id m1 and callback 1.
     */
    private int callId;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        // The fragment is looked up by the tag "tag", so the activity must have added it under
        // that tag by the time setup() returns; otherwise the cast chain below fails.
        activity = Robolectric.buildActivity(CIFragActivity.class,
                CIJumpPage.getJumpIntent(app, "CI", "file:///android_asset/orm404/404.html", "{}", null).intent).setup().get();
        webView = (CIWebView) ((CIFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getWebView();
    }

    /** cipName.method(args..., callback) as the page's script sends it; returns the call's value. */
    private String call(String cipName, String method, String... args) throws Exception {
        // Each call gets its own id, for example m3 for the third call in a test, so its staged
        // arguments sit under a key of their own.
        String id = "m" + (++callId);
        // The arguments are staged with the bridge as a JSON array of strings, and the descriptor
        // refers to them only by this id, so staging must happen before the prompt is sent.
        new JBrideJavascriptInterface().addMessage(id, new JSONArray(java.util.Arrays.asList(args)).toString());
        JSONArray types = new JSONArray();
        // Every argument is declared a string, and one trailing function type is added for the
        // callback; two arguments give ["string","string","function"].
        for (String ignored : args) types.put("string");
        types.put("function");
        // The callback field carries the counter as text, which is the id the tests later expect
        // as the first argument of cipCallback.callback.
        String json = new JSONObject().put("cipName", cipName).put("method", method).put("args", id)
                .put("types", types).put("callback", "" + callId).toString();
        // The receiver does nothing; the test only reads the value that is stored in the result.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        // The prompt message is the ORM_onJsParse: prefix followed directly by the descriptor
        // JSON.
        webView.getChromeClient().onJsPrompt(webView, "file:///x", "ORM_onJsParse:" + json, "", result);
        // Runs main-thread work the plugin queued before the result value is read.
        ShadowLooper.idleMainLooper();
        return result.getStringResult();
    }

    private String lastCallback() {
        // Null until the web view has evaluated some script.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void dataBaseMgrRunsSqlAndSelects() throws Exception {
        // Each database step is expected to return "1". The select then returns a JSON array of
        // row objects keyed by column name.
        assertEquals("1", call("cipDataBaseMgr", "openDataBase", "notes"));
        assertEquals("1", call("cipDataBaseMgr", "executeSql", "notes", "f", "CREATE TABLE t(name TEXT)"));
        assertEquals("1", call("cipDataBaseMgr", "executeSql", "notes", "f", "INSERT INTO t VALUES('abc')"));
        String rows = call("cipDataBaseMgr", "selectSql", "notes", "f", "SELECT name FROM t");
        assertEquals("abc", new JSONArray(rows).getJSONObject(0).getString("name"));
    }

    @Test
    public void netDataRequestCallsBackWithServerAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the request
        // url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler, running on the server's thread, pass the query
        // string back to the test.
        final String[] query = new String[1];
        server.createContext("/q", ex -> {
            query[0] = ex.getRequestURI().getQuery();
            byte[] body = "{\"ok\":\"yes\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            // The JSON object {"a":"1"} given with the get method is expected to reach the server
            // as the query a=1.
            call("cipNetData", "request", "http://127.0.0.1:" + server.getAddress().getPort() + "/q", "r1", "1", "0",
                    "get", "{\"a\":\"1\"}");
            // Up to 50 rounds of a 100 ms sleep plus a looper idle, ending early once the
            // evaluated script contains yes.
            for (int i = 0; i < 50 && (lastCallback() == null || !lastCallback().contains("yes")); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("a=1", query[0]);
            // The server's body appears inside the callback script with its quotes escaped, so the
            // expected text has a backslash before each quote.
            assertTrue(lastCallback(), lastCallback().contains("{\\\"ok\\\":\\\"yes\\\"}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileMgrWritesAndReadsPlainAndSecureFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals("1", call("cipFileMgr", "openFile", "f1", "ci://notes.txt", "4"));
        assertEquals("1", call("cipFileMgr", "writeFile", "f1", "0", "hello"));
        // With the -1 argument, the read returns exactly the text that was written.
        assertEquals("hello", call("cipFileMgr", "readFile", "f1", "-1"));
        // createSecure opens handle s1 with a key, and writes and reads through that handle must
        // round-trip the plain text.
        assertEquals("1", call("cipFileMgr", "createSecure", "s1", "ci://secret.txt", "k3y"));
        assertEquals("1", call("cipFileMgr", "writeFile", "s1", "0", "tax data"));
        assertEquals("tax data", call("cipFileMgr", "readFile", "s1", "-1"));
        String onDisk = call("cipFileMgr", "getFileRealPath", "ci://secret.txt");
        assertTrue(onDisk, !new String(java.nio.file.Files.readAllBytes(new java.io.File(onDisk).toPath()), "UTF-8").contains("tax"));
    }

    @Test
    public void dialogAlertCallsBackWhenConfirmed() throws Exception {
        // The message and an empty second argument are sent. The answer comes only after the
        // dialog is confirmed.
        call("cipDialog", "alert", "保存成功", "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // dOk is the dialog's confirm button; clicking it is what produces the callback checked
        // below.
        dialog.findViewById(com.zaldavan.orm.base.R.id.dOk).performClick();
        ShadowLooper.idleMainLooper();
        // The expected callback is this call's id, then false, then an empty string. callId still
        // holds this call's id because no call came in between.
        assertTrue(lastCallback(), lastCallback().startsWith("cipCallback.callback(\"" + callId + "\",false,\"\")"));
    }

    @Test
    public void controlInputDialogReturnsTypedText() throws Exception {
        // The first argument, cb, is echoed back in the callback ahead of the typed text.
        call("cipControl", "openInputDialog", "cb", "0", "纳税人识别号", "请输入");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.zaldavan.orm.base.R.id.dInput)).setText("91450100");
        dialog.findViewById(com.zaldavan.orm.base.R.id.dOk).performClick();
        ShadowLooper.idleMainLooper();
        // The callback lists the id, false, the echoed cb and then the text typed into dInput.
        assertTrue(lastCallback(), lastCallback().startsWith("cipCallback.callback(\"" + callId + "\",false,\"cb\",\"91450100\")"));
    }

    @Test
    public void documentReaderShowsPdfPages() throws Exception {
        java.io.File pdf = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "receipt.pdf");
        java.io.FileOutputStream out = new java.io.FileOutputStream(pdf);
        // A minimal document whose page tree declares a count of 2 and holds two page objects. It
        // is written as ISO-8859-1 so that each character becomes one byte.
        out.write("%PDF-1.4\n1 0 obj<</Type /Pages/Count 2>>endobj\n2 0 obj<</Type /Page>>endobj\n3 0 obj<</Type /Page>>endobj\n%%EOF".getBytes("ISO-8859-1"));
        out.close();
        // The arguments are the file path, "1" and a title.
        call("cipDocumentReader", "openDocumentReader", pdf.getAbsolutePath(), "1", "完税证明");
        // The plugin starts a separate page activity, and its intent is replayed into a new
        // activity so the reader's views can be inspected.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        com.zaldavan.orm.base.ui.page.NtFragActivity page = Robolectric.buildActivity(
                com.zaldavan.orm.base.ui.page.NtFragActivity.class, intent).setup().get();
        android.view.View view = page.getSupportFragmentManager().findFragmentByTag("tag").getView();
        assertEquals(2, ((com.github.barteksc.pdfviewer.PDFView) view.findViewById(com.zaldavan.orm.lib.ci.R.id.pdfView)).getPageCount());
        // The page label shows the current page over the total, starting at 1 of 2.
        assertEquals("1/2", ((android.widget.TextView) view.findViewById(com.zaldavan.orm.lib.ci.R.id.tv_pdfview_page)).getText().toString());
    }
}
