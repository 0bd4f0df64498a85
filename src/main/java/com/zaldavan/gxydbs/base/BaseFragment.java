/*
 * Base fragment for screens that live inside a BaseActivity. It delegates view building to
 * createViewImpl and paints the B2 background color. It moves between fragments in the
 * R.id.contanier container, by adding and hiding or by replacing, optionally on the back stack.
 * Title, toast, alert and load-state calls are forwarded to the host activity, and bitmapUtils is
 * released on destroy.
 */
package com.zaldavan.gxydbs.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Set in onCreateView by casting the host, so the host must be a BaseActivity or the cast
	 * throws.
	 */
	public BaseActivity mActivity;
	protected String mTitle = "";
    protected BitmapUtils bitmapUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		View view = createViewImpl(inflater, container, savedInstanceState);
		view.setBackgroundColor(getResources().getColor(R.color.B2));
		return view;
	}

	public void injectview(View view) {
		ViewUtils.inject(this, view);
	}

	public abstract View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	public void nextFragment(Fragment f){
		nextFragment(f,null);
	}

	public void nextFragment(Fragment f, Bundle args){
		nextFragment(f, args, true, true);
	}
	
	public void nextFragment(Fragment f, boolean useAdd, boolean isAdd){
		nextFragment(f, null, useAdd, isAdd);
	}

	/**
	 * Arguments are set on f before it is shown, so a null args value clears them.
	 */
	public void nextFragment(Fragment f, Bundle args, boolean useAdd, boolean isAdd){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		
		f.setArguments(args);
		// With useAdd, the current fragment is hidden and kept alive under the new one; otherwise
		// it is replaced. In both modes, a fragment that is already added is only shown, with this
		// one hidden.
		if (useAdd){
			if (f.isAdded()) {
				t.show(f).hide(this);
			} else {
				t.hide(this).add(R.id.contanier, f);
			}
		} else {
			if (f.isAdded()) {
				t.show(f).hide(this);
			} else {
				t.replace(R.id.contanier, f);
			}
		}
		
		// With isAdd the transaction goes on the back stack, so back undoes it.
		if(isAdd){
			t.addToBackStack(null);
		}
		
		// commitAllowingStateLoss also commits after the activity has saved its state, at the cost
		// of losing the transaction if that state is restored.
		t.commitAllowingStateLoss();
	}

	/**
	 * Same as nextFragment, but names the back stack entry with backStackStateName so it can be
	 * found by that name later.
	 */
	public void sb_nextFragment(Fragment f, Bundle args, boolean useAdd, boolean isAdd, String backStackStateName){
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		
		f.setArguments(args);
		if (useAdd){
			if (f.isAdded()) {
				t.show(f).hide(this);
			} else {
				t.hide(this).add(R.id.contanier, f);
			}
		} else {
			if (f.isAdded()) {
				t.show(f).hide(this);
			} else {
				t.replace(R.id.contanier, f);
			}
		}
		
		if(isAdd){
			t.addToBackStack(backStackStateName);
		}
		
		t.commitAllowingStateLoss();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		try {
			// When the fragment is shown again, it puts its own title back into the shared action
			// bar; an empty mTitle leaves the bar as it is. A null mTitle throws here, and the
			// catch sets the title to empty.
			if (!hidden && !mTitle.isEmpty()) {
				setTitle(mTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setTitle("");
		}
	}
	
	protected void setTitle(String title) {
		// Stored even when detached, so onHiddenChanged can apply it later.
		mTitle = title;
		
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.changeTitle(mTitle);
		}
	}
	
	public void toast(String message) {
		// This helper and the ones below it do nothing while the fragment has no host activity.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.toast(message);
		}
	}
	
	protected void alert(String message, DialogInterface.OnClickListener... listeners) {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.alert(message, listeners);
		}
	}

	public void loadDataError() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.loadDataError();
		}
	}

	protected void loadDataNull() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.loadDataNull();
		}
	}

	protected void loadDataSuccess() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.loadDataSuccess();
		}
	}

	@Override
	public void onDestroy() {

        /** 释放图片占用的资源 **/
        if (bitmapUtils != null) {
            // Released before super.onDestroy runs.
            bitmapUtils.release();
        }

		super.onDestroy();
	}
}
