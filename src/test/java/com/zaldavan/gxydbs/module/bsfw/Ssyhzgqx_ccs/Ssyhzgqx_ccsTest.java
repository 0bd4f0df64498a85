package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;
import com.zaldavan.gxydbs.module.root.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row 2073: the vehicle and vessel tax relief listed, its vehicles fetched by the relief's id for cancelling. */
@RunWith(RobolectricTestRunner.class)
public class Ssyhzgqx_ccsTest {

	@BeforeClass
	public static void start() throws Exception {
		RowTestSupport.startGateway();
	}

	@AfterClass
	public static void stop() {
		RowTestSupport.stopGateway();
	}

	@Test
	public void reliefShowsItsVehiclesToCancel() throws Exception {
		MainActivity main = RowTestSupport.login(false);
		Ssyhzgqx_ccsActivity screen = RowTestSupport.open(main, "2073");
		Ssyhzgqx_ccsFragment form = RowTestSupport.fragment(screen, Ssyhzgqx_ccsFragment.class);
		ListView reliefs = (ListView) form.getView().findViewById(R.id.lv_ssyhzgqx);
		assertEquals(1, reliefs.getAdapter().getCount());
		View relief = reliefs.getAdapter().getView(0, null, reliefs);
		relief.findViewById(R.id.qx_clyhxx).performClick();
		RowTestSupport.settle();
		Ssyhzgqx_ccsDetailFragment detail = RowTestSupport.fragment(screen, Ssyhzgqx_ccsDetailFragment.class);
		RowTestSupport.settle();
		String shown = RowTestSupport.texts(detail.getView());
		assertTrue(shown, shown.contains("宁A12345") && shown.contains("LSVNV2182E2100001"));
	}
}
