/*
 * Declares farmland occupation tax on menu 2030. The location and both areas are typed, and three
 * choices are picked from list dialogs by position. The first item row then gets its item picked
 * and its taxed area typed, and the form's tax total must follow from the item's rate. The
 * preview's submit must end with the success dialog, which the test waits for before comparing its
 * full title.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Row 2030: the farmland occupation tax return: the land occupied entered, its item picked from the
 * taxpayer's registered items, the tax at the item's rate per square metre, previewed and declared.
 */
@RunWith(RobolectricTestRunner.class)
public class GdzyssbTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	/** Picks the entry at the position in the list dialog on show. */
	private static void pick(int position) {
		// The row view comes from the adapter for that position, and the same number is passed as
		// both position and id to the item click.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_zzslb);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static View item(View form) {
		// Each call asks the adapter for a fresh view of row 0, so the item pick and the area
		// below act on separately built views of the same row.
		ListView list = (ListView) form.findViewById(R.id.gdzys_list);
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(0, null, list);
	}

	@Test
	public void occupiedFarmlandIsTaxedAndDeclared() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		FragmentActivity screen = RowTestSupport.open(main, "2030");
		final View form = RowTestSupport.fragment(screen, GdzyssbFragment.class).getView();
		((TextView) form.findViewById(R.id.ed_gdzys_zdwz)).setText("银川市金凤区测试路北侧");
		((TextView) form.findViewById(R.id.ed_gdzys_jpzzdmj)).setText("1000");
		((TextView) form.findViewById(R.id.ed_gdzys_sjzdmj)).setText("1000");
		form.findViewById(R.id.tv_gdzys_zdyt).performClick();
		pick(0);
		form.findViewById(R.id.tv_gdzys_zdfs).performClick();
		pick(0);
		form.findViewById(R.id.tv_gdzys_jjkfq).performClick();
		// The third choice takes position 1, the second entry, unlike the two before it, which
		// take the first.
		pick(1);

		// The item is picked before the area is typed; the tax total asserted next depends on
		// both.
		item(form).findViewById(R.id.tv_gdzys_zspm).performClick();
		pick(0);
		((TextView) item(form).findViewById(R.id.ed_gdzys_jsmj)).setText("1000");
		// 1000 square metres at 22.50 each
		assertEquals("22500.00", ((TextView) form.findViewById(R.id.tv_gdzys_yinjse)).getText().toString());

		form.findViewById(R.id.btn_gdzyssb).performClick();
		View preview = RowTestSupport.fragment(screen, GdzyssbYLFragment.class).getView();
		RowTestSupport.settle();
		preview.findViewById(R.id.btn_submit).performClick();
		// The answer to the submit may arrive after the click returns, so the test waits until the
		// dialog title starts with the success text before comparing the full title.
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RowTestSupport.dialogTitle().startsWith("申报成功");
			}
		});
		assertEquals("申报成功，是否跳转到缴款页面？", RowTestSupport.dialogTitle());
	}
}
