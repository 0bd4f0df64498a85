/*
 * Shows the certificate list that the query page passed in through arguments. Each row fills six
 * text fields. Its two links open DzsswszmxzXqFragment (with pzkjzlCode) or DzsswszmxzCkFragment
 * for that row's map. The fragment also drives the activity's shared header: while this page is
 * visible, back finishes the activity. While another fragment covers it, back pops the fragment
 * stack instead. The right header icon is kept hidden in every branch.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 功能：电子完税证明列表
 */
public class DzsswszmxzFragment extends BaseFragment {

    /**
     * This holds the list read from the arguments. The adapter reads it on every getCount, getItem
     * and getView call.
     */
    private List<Map<String,Object>> itemList;
    private String pzkjzlCode;

    @ViewInject(R.id.listview)
    private ListView listView;

    /** 顶部右图标 */
    private ImageView conditionIcon;
    private ImageView backButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_only,null);
        ViewUtils.inject(this,view);
        setTitle("电子完税证明查询");
        // 获取参数
        itemList = (List<Map<String,Object>>) getArguments().getSerializable("YkjdzsswszmxxVOlb");
        pzkjzlCode = getArguments().getString("pzkjzlCode");
        // The adapter is attached only after itemList is assigned, because getCount reads it right
        // away.
        listView.setAdapter(new DzsswszmxzAdapter());

        // The back button belongs to the activity header and is shared by the fragments, so each
        // fragment replaces its listener.
        backButton = mActivity.getmBackBtn();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // 顶部右图标返回查询条件页
        conditionIcon = (ImageView)mActivity.findViewById(R.id.my);
        conditionIcon.setVisibility(View.GONE);
        conditionIcon.setImageResource(R.drawable.tiao_jian_cha_xun);
        conditionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditionIcon.setVisibility(View.GONE);
                mActivity.onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Not hidden means this page is on top again, so back finishes the activity. Hidden means
        // a detail fragment was pushed over it, so back only pops that fragment.
        if(!hidden) {
            conditionIcon.setVisibility(View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }else{
            conditionIcon.setVisibility(View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * 适配器
     */
    class DzsswszmxzAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row position serves as its id.
            return id;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so the findViewById lookups run
            // only once per inflated row.
            if(view==null){
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_dzsswszmxz,null);
                holder = new ViewHolder();
                holder.pzzlMcView = (TextView)view.findViewById(R.id.tv_pzzlmc);
                holder.pzzgMcView = (TextView)view.findViewById(R.id.tv_pzzgmc);
                holder.pzhmView = (TextView)view.findViewById(R.id.tv_pzhm);
                holder.hjjeView = (TextView)view.findViewById(R.id.tv_hjje);
                holder.tfrqView = (TextView)view.findViewById(R.id.tv_tfrq);
                holder.bzView = (TextView)view.findViewById(R.id.tv_bz);
                holder.xiangqingView = (TextView)view.findViewById(R.id.tv_xiangqing);
                holder.xzckView = (TextView)view.findViewById(R.id.tv_xzck);

                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            // This item is final so the click listeners capture this row's map. The listeners are
            // reattached on each bind, so a recycled row never points at an old item.
            final Map<String, Object> item = itemList.get(position);
            holder.pzzlMcView.setText(WdsbUtils.toNonNullString(item.get("pzzlMc")));
            holder.pzzgMcView.setText(WdsbUtils.toNonNullString(item.get("pzzgMc")));
            holder.pzhmView.setText(WdsbUtils.toNonNullString(item.get("pzhm")));
            holder.hjjeView.setText(WdsbUtils.toNonNullString(item.get("hjje")));
            // This keeps the first ten characters of tfrq, such as the date part of a value like
            // "YYYY-MM-DD hh:mm:ss". A value shorter than ten characters makes substring throw.
            holder.tfrqView.setText(WdsbUtils.toNonNullString(item.get("tfrq")).substring(0, 10));
            holder.bzView.setText(WdsbUtils.toNonNullString(item.get("bz")));
            holder.xiangqingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemMap", (Serializable) item);
                    bundle.putString("pzkjzlCode", pzkjzlCode);
                    nextFragment(new DzsswszmxzXqFragment(), bundle);
                }
            });
            holder.xzckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Unlike the detail link, this link passes only the item map and no
                    // pzkjzlCode.
                    bundle.putSerializable("itemMap", (Serializable) item);
                    nextFragment(new DzsswszmxzCkFragment(), bundle);
                }
            });
            return view;
        }
    }

    class ViewHolder {
        TextView pzzlMcView;
        TextView pzzgMcView;
        TextView pzhmView;
        TextView hjjeView;
        TextView tfrqView;
        TextView bzView;
        TextView xiangqingView;
        TextView xzckView;
    }
}
