/*
 * Surcharge return for menu 2158. Its onItemsLoaded hook asks the server about overdue earlier
 * returns whenever there are items to declare, and hands the reply to FjsfsbLnNewOverdueHandler.
 * That handler gets a reference to this fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.tools.PopupWindowTool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The surcharge return of menu 2158: FjsfsbFragment's screen, where submission stays blocked
 * while any item is overdue for an earlier period (SWZJ.HXZG.SB.YQWSBXXCX,
 * FjsfsbLnNewOverdueHandler).
 */
public class FjsfsbLnNewFragment extends FjsfsbFragment {

	ImageView feedbackImage;
	boolean needsAllocationForm;
	/**
	 * These alias the base fields' objects. itemList is only cleared and refilled, never replaced,
	 * so declareItems always sees the loaded items.
	 */
	List<Map<String, Object>> declareItems = itemList;
	String[] vatPolicyCodes = zzsCodes;
	Double vatIncomeTotal = 0.0;
	Double consumptionIncomeTotal = 0.0;
	Set<String> selectedIds = new HashSet<String>();

	/** Told whether filing for the period may go on. */
	public interface onMonitorListener {
		void onResult(boolean allowed);
	}

	@Override
	void onItemsLoaded() {
		feedbackImage = menuImage;
		selectedIds = seenCodes;
		// With nothing to declare, the overdue query is skipped.
		if (declareItems.isEmpty()) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<SBYqwsbxxQueryVO><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
				+ "</djxh><skssqq>" + activity.getSkssqq() + "</skssqq><skssqz>" + activity.getSkssqz()
				+ "</skssqz></SBYqwsbxxQueryVO>");
		params.put("tranId", "SWZJ.HXZG.SB.YQWSBXXCX");
		// The handler receives the fragment before the call so its result can reach this screen.
		FjsfsbLnNewOverdueHandler handler = new FjsfsbLnNewOverdueHandler();
		handler.fragment = this;
		RemoteServiceInvoker.invokeService("D6666", params, handler);
	}

	@Override
	void showMenu(View anchor) {
		FjsfsbLnNewItemClickListener listener = new FjsfsbLnNewItemClickListener();
		listener.fragment = this;
		listener.popupWindow = new PopupWindowTool(mActivity, Arrays.asList("油气田企业税费分配表"), listener);
		listener.popupWindow.show(anchor);
	}
}
