/*
 * Checks CasherView against pay styles stored through the real PayStyleListProvider. Two styles
 * are inserted, the grid's entries are checked, and a tap on the first cell must start the
 * cash-pay activity for a result.
 */
package com.dorsaza.cashier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dorsaza.synthpayplugin.SynthPayPluginActivityTest;
import com.dorsaza.tss.mastercontrol.PayStyleListProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CasherViewTest {

    @Test
    public void gridListsThePayStylesAndATapStartsTheCashPayment() {
        // The provider must be registered under this authority before addPayStyle inserts, because
        // inserts go through the content resolver.
        Robolectric.setupContentProvider(PayStyleListProvider.class, "com.dorsaza.tss.mastercontrol.paystylelist");
        SynthPayPluginActivityTest.addPayStyle("现金", "com.example.cash", "CASH");
        SynthPayPluginActivityTest.addPayStyle("扫码支付", "com.example.qr", "QRPAY");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CasherView view = new CasherView(host);
        // The transaction JSON holds the amount as the string "1200", and the cash intent later
        // carries it as the long 1200.
        view.setTranData("{\"amt\":\"1200\"}");
        GridView grid = (GridView) view.getChildAt(0);

        assertEquals(9, grid.getAdapter().getCount());
        // Entry 1 is the second inserted style, so entries follow insertion order.
        assertEquals("扫码支付", view.adapter.getEntry(1).getName());
        // Position 0 is the first inserted style, the cash one, so the tap starts the cashpay
        // action.
        grid.performItemClick(null, 0, 0);

        Intent cashPay = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.dorsaza.transcontroller.cashpay", cashPay.getAction());
        assertEquals(1200L, cashPay.getLongExtra("amount", 0));
    }
}
