/*
 * Shows a progress-query screen. It turns the host activity's action bar into a search field with
 * a right-side search text, and lists three identical records in a vertical RecyclerView. Each
 * record is a map keyed by the strings 1 through 9. The adapter writes those values into nine
 * labelled fields in that order, plus a numbered title and a state text. The action bar belongs to
 * the host and is shared with other screens, so createViewImpl changes it and onDestroyView
 * restores its visibility settings.
 */
package com.zaldavan.gxydbs.module.bsfw.yshd;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度查询
 */

public class DksqJdCxFragment extends BaseFragment {

    @ViewInject(R.id.fr_rv)
    private RecyclerView rv;

    /**
     * Comes from the host activity's action bar rather than this fragment's layout, so it is
     * assigned in setupActionBar instead of injected.
     */
    private EditText et_search;
    private DksqJdAdpater adapter;
    private List<Map<String,Object>> dataList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recyclerview,container,false);
        ViewUtils.inject(this,root);
        setupActionBar();
        setupRecyclerView();
        return root;
    }

    private void setupRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // The same nine values are added each time; keys 1 to 9 match the order in which the
        // adapter reads them.
        for (int i = 0; i < 3; i++) {
            Map<String,Object> map = new HashMap<>();
            map.put("1","SJJJSEPL1299999999999111");
            map.put("2","12444ew442111");
            map.put("3","12444ssdddddd442111");
            map.put("4","124444ee42111");
            map.put("5","124444e4ssseewqqqe2111");
            map.put("6","12444411242111");
            map.put("7","124444421qw11");
            map.put("8","124rr5444s42111");
            map.put("9","12444fffss442111");
            dataList.add(map);
        }

        adapter = new DksqJdAdpater(R.layout.item_dksqjdcx,dataList);
        rv.setAdapter(adapter);
    }

    private void setupActionBar(){
        mActivity.getmEdSearchll().setBackground(getResources().getDrawable(R.drawable.radius_bg_black));
        // mutate gives this background its own state, so the alpha of 60 out of 255 does not
        // change other views sharing the same drawable resource.
        mActivity.getmEdSearchll().getBackground().mutate().setAlpha(60);
        mActivity.getmSearchll().setVisibility(View.VISIBLE);
        et_search = mActivity.getmSearchEditText();
        et_search.setHint("请输入贷款申请唯一编号");
        et_search.setHintTextColor(this.getResources().getColor(R.color.T6));
        et_search.setTextColor(getResources().getColor(R.color.T6));
        mActivity.getmActionBarTitle().setVisibility(View.GONE);
        TextView rightTxt = mActivity.getmActionBarRightTxt();
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText("搜索");
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("查询");
            }
        });
    }

    /**
     * Hides the search row and right text and shows the title again, so the screen that follows
     * sees the default bar.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.getmSearchll().setVisibility(View.GONE);
        mActivity.getmActionBarTitle().setVisibility(View.VISIBLE);
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
    }

    class DksqJdAdpater extends BaseRecyclerViewAdapter<Map<String,Object>>{

        public DksqJdAdpater(int layoutRes, List<Map<String, Object>> listData) {
            super(layoutRes, listData);
        }

        @Override
        protected void onItemBound(BaseRecyclerViewHolder holder, List<Map<String, Object>> data, int position) {
            Map<String,Object> map = data.get(position);
            // Titles count from 1, so position 0 is shown as record (1).
            holder.setText(R.id.tv_dksqjdcx_title,"贷款信息("+(position+1)+")");
            // Every row shows the same state text, whatever its data.
            holder.setText(R.id.tv_dksqjdcx_state,"已贷款");
            holder.setText(R.id.tv_dksqjdcx_dksqwybh,""+map.get("1"));
            holder.setText(R.id.tv_dksqjdcx_zrrsfzhm,""+map.get("2"));
            holder.setText(R.id.tv_dksqjdcx_zrrxm,""+map.get("3"));
            holder.setText(R.id.tv_dksqjdcx_yhmc,""+map.get("4"));
            holder.setText(R.id.tv_dksqjdcx_cpmc,""+map.get("5"));
            holder.setText(R.id.tv_dksqjdcx_sqsj,""+map.get("6"));
            holder.setText(R.id.tv_dksqjdcx_spje,""+map.get("7"));
            holder.setText(R.id.tv_dksqjdcx_sqqx,""+map.get("8"));
            holder.setText(R.id.tv_dksqjdcx_lxdh,""+map.get("9"));
        }
    }
}
