/*
 * Lets the user reorder labels by long-press drag in a three-column staggered grid, and returns
 * the result when the fragment is destroyed. The item maps and their selection flags come from the
 * "item" and "mZsxz" arguments. They are swapped together on each move so index i of one still
 * matches index i of the other. On destroy, unless the close image set exitTag to 2, it sends a
 * copy of the reordered items and the index of the first selected flag to the ListStringHd given
 * through setListMapHd.
 */
package com.zaldavan.gxydbs.module.ggfw.bszn;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Label 排序
 *
 */
public class BsznSxFragment extends BaseFragment {
    /** 备选的 item */
    private List<Map<String, Object>> items = new ArrayList<>();
    /** 各 item 是否选中 */
    private List<Boolean> mZsxz = new ArrayList<>();
    @ViewInject(R.id.rv_one_bszn_show)
    RecyclerView mrec;
    /** recycleview数据适配器 */
    private SxAdapter madpter;

    private ListStringHd listStringHd;

    // 结束操作类型,1:回传选择信息;2:直接返回
    private int exitTag = 1;

    private ImageView backupImg; // 返回标签

    /**
     * Must be called before the fragment is destroyed with exitTag 1, since onDestroy calls this
     * handler.
     */
    public void setListMapHd(ListStringHd sbl){
        listStringHd=sbl;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bszn_sx,null);
        ViewUtils.inject(this, view);
        initList();

        // 返回按钮
        backupImg = (ImageView) getActivity().findViewById(R.id.my);
        backupImg.setVisibility(View.VISIBLE);
        backupImg.setImageResource(R.drawable.guan_bi);
        backupImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTag = 2; // 点击返回时不回传选择信息
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    private void initList() {
        // 初始化数据
        if(getArguments() != null){
            // Without arguments both lists stay empty, so the grid shows nothing and onDestroy
            // reports an empty list with index 0.
            items=(List<Map<String, Object>>) getArguments().getSerializable("item");
            mZsxz=(List<Boolean>) getArguments().getSerializable("mZsxz");
        }
        // 设置布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mrec.setLayoutManager(layoutManager);
        // 初始化适配器
        madpter = new SxAdapter(items,mZsxz,getActivity());
        mrec.setAdapter(madpter);
        // 设置拖动放下
        setTouchHelper();
    }

    /**
     * 设置长按拖动排序
     */
    private void setTouchHelper(){
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag is allowed in all four directions and the swipe flags are 0, so items can
                // only be moved, never swiped away.
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT|ItemTouchHelper.UP|ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Every move swaps the same pair in items and in mZsxz, the lists the adapter
                // shows, and tells the adapter of the move.
                Collections.swap(items, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                Collections.swap(mZsxz, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                madpter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                // After the move notice, notifyDataSetChanged rebinds every item as well.
                madpter.notifyDataSetChanged();
                // Returning false means ItemTouchHelper skips onMoved; the lists were already
                // swapped above.
                return false;
            }
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mrec);
    }

    @Override
    public void onDestroy() {
        backupImg.setVisibility(View.GONE);
        // 结束时需要将选择的项传过去
        if(exitTag == 1){
            // selectIndex is the first position whose flag is true after reordering: with flags
            // [false, true, true] it is 1, and with no true flag it stays 0.
            int selectIndex = 0;
            for (int i = 0; i < mZsxz.size(); i++) {
                if (mZsxz.get(i)==true){
                    selectIndex=i;
                    break;
                }
            }
            // The handler gets a new list holding the same maps, not the fragment's own items
            // list.
            List<Map<String,Object>> mlist=new ArrayList<>();
            mlist.addAll(items);
            listStringHd.onItemsSelected(mlist, selectIndex);
        }
        super.onDestroy();
    }
}
