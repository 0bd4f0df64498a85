/*
 * Shows a details screen of nine text fields bound by xUtils injection. DksqFragment opens it with
 * an empty Bundle. When arguments are present, all nine fields are blanked before the view is
 * returned.
 */
package com.zaldavan.gxydbs.module.bsfw.yshd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 贷款申请详情
 */

public class DksqDetailsFragment extends BaseFragment {

    @ViewInject(R.id.tv_dksq_details_cpjs)
    private TextView tv_cpjs;
    @ViewInject(R.id.tv_dksq_details_zged)
    private TextView tv_zged;
    @ViewInject(R.id.tv_dksq_details_dkqx)
    private TextView tv_dkqx;
    @ViewInject(R.id.tv_dksq_details_nll)
    private TextView tv_nll;
    @ViewInject(R.id.tv_dksq_details_fksj)
    private TextView tv_fksj;
    @ViewInject(R.id.tv_dksq_details_dklx)
    private TextView tv_dklx;
    @ViewInject(R.id.tv_dksq_details_dblx)
    private TextView tv_dblx;
    @ViewInject(R.id.tv_dksq_details_hkfs)
    private TextView tv_hkfs;
    @ViewInject(R.id.tv_dksq_details_kfcs)
    private TextView tv_kfcs;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dksqdetails,container,false);
        // Injection must run before clearView, because the @ViewInject fields stay null until
        // inject assigns them from root.
        ViewUtils.inject(this,root);
        try {
            if(this.getArguments()!=null){
                clearView();
            }
        }
        catch (Exception e){
            // Any exception thrown while clearing is only printed, so the inflated root is still
            // returned to the caller.
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Sets each of the nine fields to the empty string, which replaces any text the layout
     * supplied.
     */
    private void clearView(){
        tv_cpjs.setText("");
        tv_zged.setText("");
        tv_dkqx.setText("");
        tv_nll.setText("");
        tv_fksj.setText("");
        tv_dklx.setText("");
        tv_dblx.setText("");
        tv_hkfs.setText("");
        tv_kfcs.setText("");
    }
}
