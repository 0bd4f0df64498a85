/*
 * A filter page shown on top of a query fragment. It lists that host's filter items through
 * SelectSectionsAdapter and puts a reset text in the activity's title bar. Submit asks the host to
 * run its query again and then pops this page off the back stack. One of the setYhscxFragment
 * overloads must be called before the view is created, because createViewImpl builds the adapter
 * from whichever host is set. If both hosts are set, the Ning Xia one wins everywhere.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.ssda.ningxia.BaseYhscxFragmentNingXia;

import java.util.HashMap;

public class SelectSectionsFragment extends BaseFragment  implements
		View.OnClickListener {

	private ListView listView;
	private SelectSectionsAdapter adapter;
	TextView rightCleanText;
	public BaseYhscxFragmentXiZang baseYhscxFragment;
	public BaseYhscxFragmentNingXia baseNxYhscxFragment;
	View  submitButton;
	ImageView moreImage;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		View rootView = inflater.inflate(R.layout.fragment_yhscx_select_layout, null);
		bindViews(rootView);
		setListeners();
		setTitle("更多筛选");
		// The host that handed itself in serves the page (Ning Xia or Xi Zang), and the same test
		// is repeated on reset and submit.
		if (baseNxYhscxFragment != null) {
			adapter = new SelectSectionsAdapter(baseNxYhscxFragment, getActivity());
		} else {
			adapter = new SelectSectionsAdapter(baseYhscxFragment, getActivity());
		}
		listView.setAdapter(adapter);
		setRightCleanText();
		// Taken from the activity, not from rootView; onHiddenChanged depends on both this and
		// rightCleanText being set here first.
		moreImage = mActivity.getmGengduo();
		return rootView;
	}

	/**
	 * Guarded because a host may call this before createViewImpl has built the adapter.
	 */
	public void notifyAdapter() {
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setYhscxFragment(BaseYhscxFragmentXiZang baseYhscxFragment) {
		this.baseYhscxFragment=baseYhscxFragment;
	}
	
	/**
	 * Stored in a separate field from the Xi Zang overload, and every branch in this class checks
	 * this one first.
	 */
	public void setYhscxFragment(BaseYhscxFragmentNingXia baseYhscxFragment) {
		this.baseNxYhscxFragment=baseYhscxFragment;
	}
	
	public void setRightCleanText() {
		// Looked up in the activity because the title bar belongs to the activity, not to this
		// fragment's layout.
		rightCleanText = (TextView) getActivity().findViewById(R.id.tv_right_txt);
		rightCleanText.setText("重置");
		rightCleanText.setVisibility(View.VISIBLE);
		rightCleanText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseNxYhscxFragment != null) {
					// A deep copy keeps later edits to realConf from changing defaultConf, so
					// reset can be used again and again; defaultConf must really be a HashMap for
					// the cast.
					baseNxYhscxFragment.realConf = PbUtils
							.deepCopy((HashMap) baseNxYhscxFragment.defaultConf);
					// A fresh adapter is set, rather than notifying the old one, so the list is
					// rebuilt from the restored values.
					adapter = new SelectSectionsAdapter(baseNxYhscxFragment, mActivity);
				} else {
					baseYhscxFragment.realConf = PbUtils
							.deepCopy((HashMap) baseYhscxFragment.defaultConf);
					adapter = new SelectSectionsAdapter(baseYhscxFragment, mActivity);
				}
				listView.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 当fragment通过FragmentManager进行hide和show时回调此方法
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged( final boolean hidden) {
		// Shown means the reset text is visible and the activity's more image is hidden; when
		// hidden, the host's title bar gets its more image back.
		if(!hidden){
			rightCleanText.setVisibility(View.VISIBLE);
			moreImage.setVisibility(View.GONE);
		}else{
			rightCleanText.setVisibility(View.GONE);
			moreImage.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// The host runs its query before this page is popped, so the host is refreshed when it
			// shows again.
			if (baseNxYhscxFragment != null) {
				baseNxYhscxFragment.selectedAndInitHttp();
			} else {
				baseYhscxFragment.selectedAndInitHttp();
			}
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
	
	private void bindViews(View rootView) {
		listView = (ListView)rootView.findViewById(R.id.listview);
		submitButton=rootView.findViewById(R.id.bt_submit);
	}
	
	private void setListeners() {
		// Only the submit button is wired here; the reset text gets its listener in
		// setRightCleanText.
		submitButton.setOnClickListener(this);
	}
}
