/*
 * Shows the detail rows of one payment order as a list. The rows are not passed in the arguments;
 * they come from the static ZfzhbjkpzFragment.mxlist, which the order list fills just before
 * opening this fragment. The code columns in that list go through DMUtils.translateDictFields with
 * two dictionary tables, and only in its finish callback is the list bound to an
 * AutoSimpleAdapter.
 */
package com.zaldavan.gxydbs.module.bsfw.zfzfbjkpz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class ZfzfbjkmxFragment extends BaseFragment {
	/** ListView */
	@ViewInject(R.id.fragmentlistview)
	private ListView listView;
	private ListAdapter adapter;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_listview, null);
		ViewUtils.inject(this, view);

		// getArguments() must not be null here; the opening fragment always passes a Bundle, even
		// an empty one.
		Bundle bundle = getArguments();
		bundle.getString("dzsphm");

		loadDictionaries();
		return view;
	}

	private void loadDictionaries() {
		String[] dmTables = {"dm_gy_zsxm", "dm_gy_zspm"};
		String[] params = {"zsxmDm", "zspmDm"};
		String[] values = {"zsxm_dm", "zspm_dm"};
		String[] to = {"zsxm_dm", "zspm_dm"};
		// The four arrays pair up by index: the first entry of each goes with the dm_gy_zsxm table
		// and the second with dm_gy_zspm. The adapter is created only after the translation
		// finishes, so the list stays empty until then.
		DMUtils.translateDictFields(this.mActivity, dmTables, params, values, to, ZfzhbjkpzFragment.mxlist, new DMUtils.OnDmFinishListener() {
			@Override
			public void onFinish(Map<String, Object> bean) {
				// from and to also pair by index, so zsxm_dm goes to tv_zsxm and sjje goes to
				// tv_kpje. sjje is not a server field; the order list derives it from sjse before
				// opening this screen.
				String[] from = { "zsxm_dm", "zspm_dm", "dzsphm", "skssqq", "skssqz", "sjje" };

				int[] to = { R.id.tv_zsxm, R.id.tv_zspm, R.id.tv_dzsphm,
						R.id.tv_skssqq, R.id.tv_skssqz, R.id.tv_kpje
				};
				adapter = new AutoSimpleAdapter(mActivity, ZfzhbjkpzFragment.mxlist, R.layout.list_item_zfzfbxq, from, to);

				listView.setAdapter(adapter);

			}

			@Override
			public void onFail(RemoteServiceInvokeError err, String dictionaryName) {
			}
		});
	}
}
