/*
 * Shows the taxpayer's ID and name and a collapsible list of detail groups, with a submit button
 * and a help icon. Views are injected first, then the taxpayer data from GlobalVar fills the
 * header. initList takes the group data from FcsnssbFragment's static lists, builds the
 * collapse-state map and hands both to FcsmxsbbAdapter. That adapter then flips the same map in
 * place when rows are tapped.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.MenuOneBsfu_CztdsyssbbjmsfbtbsmFragment;
import com.zaldavan.gxydbs.tools.MyListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcsjmsmxsbbFragment extends BaseFragment {
    @ViewInject(R.id.m12_nsrsbh_znjcx)
    private TextView taxpayerIdText;
    @ViewInject(R.id.m12_nsrmc_znjcx)
    private TextView taxpayerNameText;

    @ViewInject(R.id.fragement_fcsjmsmxsbb_btn)
    private TextView submitButton;
    @ViewInject(R.id.fragment_bsfw_fcsjmsmxsbb_cjjz_mlv)
    private MyListview detailListView;


    private Nsrdjxx taxpayerInfo;
    private ImageView helpIcon;
    private List<List<String>> firstGroupList;  //第一组数据
    private List<List<String>> secondGroupList;  //第二组数据
    private FcsmxsbbAdapter detailAdapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sfsb_fcsjmsmxsbb, null);
        // Injection must run before any annotated view is touched; without it those fields stay
        // null and the setText calls below throw.
        ViewUtils.inject(this, view);
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        // When no registration info is present, both header text views keep whatever the layout
        // defines.
        if (taxpayerInfo != null) {
            taxpayerIdText.setText(taxpayerInfo.getNsrsbh());
            taxpayerNameText.setText(taxpayerInfo.getNsrmc());
        }

        initList();

        return view;
    }

    private void initList() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new FcsnssbFragment instance and passes it to nextFragment.
                nextFragment(new FcsnssbFragment());
            }
        });

        setTitle("房产税减免税明细申报表");
        // These lists are references to static fields on FcsnssbFragment, not copies, so they must
        // be populated before this screen opens; a null list throws at size() below.
        firstGroupList = FcsnssbFragment.mxbcjjzShowList;
        secondGroupList = FcsnssbFragment.mxbczjzShowList;
        // The state map needs an entry for every index the adapter will ask about, which is why it
        // is sized by the same list passed to the adapter. Example: 3 groups give {0=false,
        // 1=true, 2=true}.
        Map<Integer, Boolean> statesMap = new HashMap<>();
        Map<Integer, Boolean> statesMap2 = new HashMap<>();

        // only the first group starts expanded
        for (int i = 0; i < firstGroupList.size(); i++) {
            if (i == 0){
                statesMap.put(i, false);
                statesMap2.put(i, false);
            }else{
                statesMap.put(i, true);
                statesMap2.put(i, true);
            }
        }

        // The adapter keeps this same map and toggles it on taps, so expand/collapse state lives
        // here only for this fragment's lifetime.
        detailAdapter = new FcsmxsbbAdapter(getActivity(), firstGroupList, statesMap);
        detailListView.setAdapter(detailAdapter);
        detailAdapter.notifyDataSetChanged();
        initHelpIcon();
    }

    private void initHelpIcon() {
        // The icon is looked up in the host activity, not this fragment's view, so that activity's
        // layout must contain R.id.my or this throws.
        helpIcon = (ImageView) getActivity().findViewById(R.id.my);
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen from the cztdsysnssb module as a new fragment on each tap.
                nextFragment(new MenuOneBsfu_CztdsyssbbjmsfbtbsmFragment());
            }
        });
    }
}
