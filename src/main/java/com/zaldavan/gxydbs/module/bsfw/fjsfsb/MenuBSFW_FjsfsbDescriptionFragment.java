/*
 * Shows the surcharge declaration's business-description screen: it inflates the description
 * layout, injects the annotated views, hides the host activity's view with id my, sets the title
 * and fills the content text view.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MenuBSFW_FjsfsbDescriptionFragment extends BaseFragment {

    /************************************************************
     * field region
     */
    private Context context;
    private static String title = "附加税费申报业务说明";
    @ViewInject(R.id.tv_ywsmContent)
    private TextView ywsmContent;

    /************************************************************
     * create view region
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_menuone_sfsb_tyssbb_ywsm, null);
        context = getActivity();
        ViewUtils.inject(this, rootView);
        // Looked up on the activity rather than on rootView, so the host layout must contain
        // R.id.my or setVisibility throws NullPointerException.
        ImageView my = (ImageView) getActivity().findViewById(R.id.my);
        my.setVisibility(View.GONE);
        setTitle(title);
        ywsmContent.setText("");
        return rootView;
    }

}
