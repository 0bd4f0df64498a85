/*
 * Follows a natural person from row 3079, through a separate sign-in activity, to the declaration
 * form. It then opens row 3080 to read back what was declared. Each started screen is built from
 * the intent that started it, since Robolectric only records such starts. The year 2025 is typed
 * on both screens, and each list is read only once it holds its single record.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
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

/**
 * Row 3079: a flexible worker's social insurance, from the sign-in by name, identity number and picture code to the
 * declaration of the year's assessed contribution; row 3080 then lists it among the year's contributions.
 */
@RunWith(RobolectricTestRunner.class)
public class LhjySbfsbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void signedInWorkerDeclaresTheYearsContribution() throws Exception {
		MainActivity main = RowTestSupport.login(true);
		LhjySbfsbActivity gate = RowTestSupport.open(main, "3079");
		Lhjysbfjn_Index_Activity signIn = Robolectric.buildActivity(Lhjysbfjn_Index_Activity.class,
				RowTestSupport.nextStarted(gate)).setup().get();
		((TextView) signIn.findViewById(R.id.et_xm)).setText("王测试");
		((TextView) signIn.findViewById(R.id.et_zjhm)).setText("640102199001010015");
		// The picture code is read from the button that shows it. The wrong guess is whichever of
		// 0000 and 1111 differs from it, so the first query always fails: a shown 0000 gets 1111,
		// and any other code gets 0000.
		String code = ((TextView) signIn.findViewById(R.id.btn_hqyzm)).getText().toString();
		((TextView) signIn.findViewById(R.id.et_yzm)).setText("0000".equals(code) ? "1111" : "0000");
		signIn.findViewById(R.id.btn_cx).performClick();
		assertEquals("验证码输入错误", RowTestSupport.toastText());
		((TextView) signIn.findViewById(R.id.et_yzm)).setText(code);
		// With the shown code typed, the query passes and starts the declaration screen built
		// next.
		signIn.findViewById(R.id.btn_cx).performClick();

		LhjySbfsbActivity screen = Robolectric.buildActivity(LhjySbfsbActivity.class, RowTestSupport.nextStarted(signIn))
				.setup().get();
		LhjySbfsbFragment form = RowTestSupport.fragment(screen, LhjySbfsbFragment.class);
		RowTestSupport.settle();
		assertEquals("6401069001", ((TextView) form.getView().findViewById(R.id.tv_sbbh)).getText().toString());
		((TextView) form.getView().findViewById(R.id.tv_fkhdnd)).setText("2025");
		final ListView assessed = (ListView) form.getView().findViewById(R.id.lv_sbfsbmx);
		// The list fills some time after the year is typed. The condition polls until the adapter
		// exists and holds exactly one assessed record.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return assessed.getAdapter() != null && assessed.getAdapter().getCount() == 1;
			}
		});
		View pension = assessed.getAdapter().getView(0, null, assessed);
		assertEquals("800.00", ((TextView) pension.findViewById(R.id.tv_sbmx_yjfe)).getText().toString());
		// Clicking this fresh row view is what chooses the 800.00 record for the submit below.
		pension.performClick();
		form.getView().findViewById(R.id.bt_submit).performClick();
		assertTrue(RowTestSupport.dialogShowing("申报成功").contains("申报成功，是否跳转到缴款页面？"));

		// Row 3080 opens from the same main activity and reads the same gateway. Its single entry
		// must be the 800.00 just declared, shown as declared but not yet paid.
		LhjySbfJkcxFragment payments = RowTestSupport.fragment(RowTestSupport.open(main, "3080"), LhjySbfJkcxFragment.class);
		RowTestSupport.settle();
		((TextView) payments.getView().findViewById(R.id.tv_fkhdnd)).setText("2025");
		RowTestSupport.settle();
		final ListView listed = (ListView) payments.getView().findViewById(R.id.lv_sbfsbmx);
		assertEquals(1, listed.getAdapter().getCount());
		View row = listed.getAdapter().getView(0, null, listed);
		assertEquals("800.00", ((TextView) row.findViewById(R.id.tv_lhjyjkxx_jyje)).getText().toString());
		assertEquals("已申报未缴款", ((TextView) row.findViewById(R.id.tv_lhjyjkxx_kkzt)).getText().toString());
	}
}
