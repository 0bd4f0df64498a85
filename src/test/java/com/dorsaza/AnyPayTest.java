/*
 * Drives AppHelper.pay in Robolectric, with the pay service bound in place of a real one. The
 * first test follows a sale from the service binding, through the started AnyPay page, to the
 * listener's JSON result. The second shows that an empty transaction id is answered at once with
 * resultCode -1 and no service bound.
 */
package com.dorsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorsaza.anypay.AnyPay;
import com.dorsaza.anypay.service.AnyPayServiceReCall;
import com.dorsaza.anypay.service.IOnTransEndListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnyPayTest {

    @Test
    public void payRunsThroughThePayServiceAndItsCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnyPayServiceReCall payService = Robolectric.setupService(AnyPayServiceReCall.class);
        // The caller's package goes in the bind intent's "callingPackName" extra, and the binder
        // the service returns for it is what the shadow hands out.
        Intent bind = new Intent("com.dorsaza.AnyPayReCall").setPackage("com.dorsaza.tss.mastercontrol")
                .putExtra("callingPackName", host.getPackageName());
        // Any bindService to this component now connects to the in-process service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.dorsaza.tss.mastercontrol", AnyPayServiceReCall.class.getName()), payService.onBind(bind));
        // A one-element array lets the anonymous listener store its result where the test can read
        // it.
        String[] ended = new String[1];

        AppHelper.pay(host, "com.example.shop", "SALE", new JSONObject().put("amt", "1200"), new IOnTransEndListener() {
            @Override
            public void onTransEnd(String result) {
                ended[0] = result;
            }
        });
        // Runs the work posted to the main looper, including the service connection callback, so
        // the pay flow reaches the point of starting AnyPay.
        shadowOf(Looper.getMainLooper()).idle();
        Intent anyPay = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorsaza.anypay.AnyPay", anyPay.getComponent().getClassName());
        assertEquals("{\"amt\":\"1200\"}", anyPay.getStringExtra("transData"));
        // Running AnyPay's lifecycle is what ends the transaction; ended[0] is filled by the time
        // setup returns.
        Robolectric.buildActivity(AnyPay.class, anyPay).setup();

        JSONObject result = new JSONObject(ended[0]);
        assertEquals("SALE", result.getString("transId"));
        assertEquals("FF", result.getJSONObject("transData").getString("resCode"));
    }

    @Test
    public void payWithoutATransactionIdIsRefusedWithoutBinding() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] ended = new String[1];
        AppHelper.pay(host, "com.example.shop", "", null, new IOnTransEndListener() {
            @Override
            public void onTransEnd(String result) {
                ended[0] = result;
            }
        });
        assertEquals(-1, new JSONObject(ended[0]).getInt("resultCode"));
        // The refusal happens before any binding, so the application has no service connections.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
