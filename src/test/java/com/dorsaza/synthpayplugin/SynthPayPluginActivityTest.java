/*
 * Runs SynthPayPluginActivity from keypad entry to payment result. It fills the pay-style
 * provider, enters an amount, and picks a method from the grid. It then runs the AnyPay page with
 * the started intent and feeds its result back, expecting the activity to finish with that result.
 * addPayStyle is shared with CasherViewTest.
 */
package com.dorsaza.synthpayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorsaza.anypay.AnyPay;
import com.dorsaza.synthpayplugin.res.SynthPayDrawable;
import com.dorsaza.tss.mastercontrol.PayStyleListProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SynthPayPluginActivityTest {

    /**
     * Rows go in through the content resolver, so a provider for this authority must be registered
     * first; every row uses the same stored image.
     */
    public static void addPayStyle(String name, String appName, String transId) {
        ContentValues row = new ContentValues();
        row.put("image", SynthPayDrawable.encodedImage);
        row.put("name", name);
        row.put("appName", appName);
        row.put("transId", transId);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.dorsaza.tss.mastercontrol.paystylelist"), row);
    }

    /**
     * A depth-first search returns the first TextView in child order whose text equals the given
     * string, or null. Callers click the result directly, so a missing key fails the test with an
     * exception.
     */
    private static TextView key(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void enteredAmountIsPaidWithThePickedMethodAndItsResultReturned() throws Exception {
        Robolectric.setupContentProvider(PayStyleListProvider.class, "com.dorsaza.tss.mastercontrol.paystylelist");
        addPayStyle("现金", "com.example.cash", "CASH");
        addPayStyle("扫码支付", "com.example.qr", "QRPAY");
        // Binding to the pay action fails, so the payment has to go through the started AnyPay
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.dorsaza.AnyPayReCall");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SynthPayPluginActivity.class).putExtra("UlightPkgName", "com.example.host");
        ActivityController<SynthPayPluginActivity> controller = Robolectric.buildActivity(SynthPayPluginActivity.class, start).setup();
        SynthPayPluginActivity activity = controller.get();
        View root = activity.synthPayView.getRootFrame();

        // Keys are found by their label text: digits 1, 2, 0, 0 and then the confirm key.
        for (String digit : new String[]{"1", "2", "0", "0", "确定"}) {
            key(root, digit).performClick();
        }
        // The digits count in cents: 1200 shows as "12.00", and the amount sent further on is
        // 1200.
        assertEquals("12.00", key(root, "12.00").getText().toString());
        // Confirming the amount shows the pay-type view holding the method grid.
        assertEquals(View.VISIBLE, activity.synthPayView.getPayTypeView().getVisibility());
        GridView methods = activity.synthPayView.getOptionGrid();
        assertEquals(9, methods.getAdapter().getCount());
        // The view of the first cell is clicked directly, and here that picks the QRPAY style, as
        // the transId below shows.
        methods.getAdapter().getView(0, null, methods).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent anyPay = shadow.getNextStartedActivityForResult().intent;
        assertEquals("QRPAY", anyPay.getStringExtra("transId"));
        assertEquals(1200, new JSONObject(anyPay.getStringExtra("transData")).getLong("amt"));
        // AnyPay is run with the exact intent the plugin started, and its result intent is then
        // delivered back.
        AnyPay host = Robolectric.buildActivity(AnyPay.class, anyPay).setup().get();
        // receiveResult calls the plugin's onActivityResult, which must finish it and set a result
        // whose "result" extra holds AnyPay's JSON.
        shadow.receiveResult(anyPay, Activity.RESULT_OK, shadowOf(host).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals("FF", new JSONObject(shadow.getResultIntent().getStringExtra("result")).getJSONObject("transData").getString("resCode"));
    }
}
