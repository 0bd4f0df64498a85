/*
 * Shows the declaration preview page: it inflates the preview layout, sets the page title, and
 * injects the annotated views. It has no data loading or click handling of its own.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;

/*
申报表预览PDF
 */
public class GrsdsscjysdnssbbASbbylPDFFragment extends BaseFragment {

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_tysbb_yl, null);
        setTitle("申报表预览");
        ViewUtils.inject(this, view);
        return view;
    }
}
