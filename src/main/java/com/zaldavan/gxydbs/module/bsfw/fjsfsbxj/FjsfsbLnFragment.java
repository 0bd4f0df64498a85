package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.tools.PopupWindowTool;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The surcharge return of an earlier version: FjsfsbFragment's screen, whose allocation form entry
 * (fbImageView) shows only when the server flags the taxpayer (FjsfsbLnFlagHandler).
 */
public class FjsfsbLnFragment extends FjsfsbFragment {

	ImageView fbImageView;
	boolean needYqtFill;
	List<Map<String, Object>> sbxxList = itemList;
	Double zzsSum = 0.0;
	Double xfsSum = 0.0;
	Set<String> selectedCodes = new HashSet<String>();

	@Override
	void onItemsLoaded() {
		fbImageView = menuImage;
		selectedCodes = seenCodes;
	}

	@Override
	void showMenu(View anchor) {
		FjsfsbLnItemClickListener listener = new FjsfsbLnItemClickListener();
		listener.fragment = this;
		listener.popupWindow = new PopupWindowTool(mActivity, Arrays.asList("油气田企业税费分配表"), listener);
		listener.popupWindow.show(anchor);
	}

	void refreshAdapter() {
		refreshList();
	}
}
