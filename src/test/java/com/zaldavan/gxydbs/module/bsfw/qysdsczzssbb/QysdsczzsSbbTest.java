package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Row 2018: the resident enterprise's CIT quarterly prepayment return, from the row to the submitted return. */
@RunWith(RobolectricTestRunner.class)
public class QysdsczzsSbbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void actualProfitReturnIsComputedAndSubmitted() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		final QysdsczzsSbbIndexActivity index = RowTestSupport.open(main, "2018");
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((RadioButton) index.findViewById(R.id.rb_first_way)).isChecked();
			}
		});
		// the taxpayer's prepayment method (01, actual profit) is the only one allowed
		assertFalse(index.findViewById(R.id.rb_second_way).isEnabled());
		index.findViewById(R.id.next_btn).performClick();
		Intent toForm = RowTestSupport.nextStarted(index);
		QysdsczzsSbb_Sjlreyj_Activity form = Robolectric.buildActivity(QysdsczzsSbb_Sjlreyj_Activity.class, toForm).setup().get();

		((EditText) form.findViewById(R.id.et_yysrbq)).setText("100000");
		((EditText) form.findViewById(R.id.et_yycbbq)).setText("60000");
		((EditText) form.findViewById(R.id.et_tdywyjsdsebq)).setText("0");
		((EditText) form.findViewById(R.id.et_lrzebq)).setText("40000");
		// actual profit = total profit; tax = 25% of it; with no earlier quarter the cumulative equals this one
		assertEquals("40000.00", ((TextView) form.findViewById(R.id.tv_sjlrebq)).getText().toString());
		assertEquals("10000.00", ((TextView) form.findViewById(R.id.tv_ylsdsebq)).getText().toString());
		assertEquals("40000.00", ((TextView) form.findViewById(R.id.tv_sjlrelj)).getText().toString());
		assertEquals("10000.00", ((TextView) form.findViewById(R.id.tv_ybtsdselj)).getText().toString());

		form.findViewById(R.id.btn_show_list).performClick();
		final QysdsczzsSbblist_Show_Activity preview = Robolectric
				.buildActivity(QysdsczzsSbblist_Show_Activity.class, RowTestSupport.nextStarted(form)).setup().get();
		RowTestSupport.settle(); // the server's date and the preview loaded
		preview.findViewById(R.id.btn_submit).performClick();
		// the gateway's pzxh comes back and a tax is owed, so the screen offers the payment page
		String shown = RowTestSupport.dialogShowing("申报成功");
		assertTrue(shown, shown.contains("申报成功，是否跳转到缴款页面？"));
	}
}
