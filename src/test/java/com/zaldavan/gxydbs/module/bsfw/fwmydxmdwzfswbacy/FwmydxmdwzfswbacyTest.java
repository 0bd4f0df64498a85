/*
 * Checks the filing lookup of menu 2178 in three steps on one form. A verification code differing
 * from the one shown must be refused with a toast. The shown code with an unknown filing number
 * must open a no-filing dialog. The same code with the known number must open the list fragment,
 * whose rows name the taxpayer and the contract. The code is read from the form's code button, so
 * the test follows whatever code the screen shows.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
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
import org.robolectric.RobolectricTestRunner;

/**
 * Row 2178: checking an outbound payment filing by its number: the code shown must be typed back, an unknown
 * number has no filing, and the taxpayer's filing is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FwmydxmdwzfswbacyTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	private static void fill(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	@Test
	public void filingIsFoundByItsNumber() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2178");
		View form = RowTestSupport.fragment(screen, FwmydxmdwzfswbacyFragment.class).getView();
		String code = ((TextView) form.findViewById(R.id.btn_hqyzm)).getText().toString();
		fill(form, R.id.et_babbh, "64010026120001");
		// A wrong code is made by typing 0001 when the shown code is 0000 and 0000 otherwise, so
		// it never matches.
		fill(form, R.id.et_yzm, code.equals("0000") ? "0001" : "0000");
		form.findViewById(R.id.btn_cx).performClick();
		assertEquals("请输入正确验证码", RowTestSupport.toastText());

		// This number differs from the known filing only in its last four digits, so the refusal
		// comes from the lookup, not the code.
		fill(form, R.id.et_babbh, "64010026129999");
		fill(form, R.id.et_yzm, code);
		form.findViewById(R.id.btn_cx).performClick();
		assertTrue(RowTestSupport.dialogShowing("暂无备案信息").contains("暂无备案信息"));

		// The correct code typed in the step above stays in its field, so only the number changes
		// here.
		fill(form, R.id.et_babbh, "64010026120001");
		form.findViewById(R.id.btn_cx).performClick();
		View found = RowTestSupport.fragment(screen, FwmydxmdwzfswbacyListFragment.class).getView();
		ListView list = (ListView) found.findViewById(R.id.lv_list);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter row is rendered and its texts appended, so the values can be found in
			// any row; each expected value must be followed by | in that text.
			shown.append(RowTestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(shown.toString(), shown.toString().contains("测试纳税人有限公司|"));
		assertTrue(shown.toString(), shown.toString().contains("HT-2026-001|"));
	}
}
