/*
 * Lists the four sub-businesses for uploading attached materials and tracks which have been
 * submitted. Rows are the shared XbnsrtcDataUtils entries themselves, so flzlstate changes made
 * here persist in the singleton. Tapping an unfinished row records its position, packs its codes
 * into a SerializableMap and opens WdysqFlzlUpActivity. On resume, the static
 * WdysqFragment.isUpdata flag decides whether that row turns finished, and the confirm button
 * reports success once any row has been opened and returned from.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XbnsrtcFlzlscFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;

    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;


    @ViewInject(R.id.fr_rv)
    private RecyclerView recyclerView;


    @ViewInject(R.id.btn_sure)
    private Button btnSure;


    private MyAdapter adapter;

    private List<Map<String, Object>> items = new ArrayList<>();

    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    private String title = "";

    /**
     * Becomes true on the first resume after a row was opened, whatever happened there, and gates
     * the success dialog on btnSure.
     */
    private Boolean returned = false;

    /**
     * Holds -1 until a row is tapped, then keeps the last tapped position, so every later resume
     * re-runs refreshAfterReturn for that row.
     */
    private int clickedPosition = -1;

    //已完成
    private int finishedCount = 0;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xbnsrtcflzl, container, false);
        ViewUtils.inject(this, view);

        initView();

        return view;
    }

    private void initView() {
        // Requires a title extra on the launching intent; if the intent has no extras, getExtras
        // returns null and this line throws.
        title = mActivity.getIntent().getExtras().getString("title");

        setTitle(title + "附列资料");

        tvSqrq.setText(XbnsrtcDataUtils.getInstance().getSqrq());
        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());

        Map<String, Object> dataMap = XbnsrtcDataUtils.getInstance().getDataMap();

        // This order fixes the positions 0 to 3 that clickedPosition and the adapter index into.
        items.add((Map<String, Object>) dataMap.get("cwkjzdba"));
        items.add((Map<String, Object>) dataMap.get("ckzhzhbg"));
        items.add((Map<String, Object>) dataMap.get("zzsybnsrdj"));
        items.add((Map<String, Object>) dataMap.get("fppzhdjzgxe"));

        initRecyclerView();

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returned) {
                    AnimDialogHelper.alertSuccessMessage(mActivity, title + "办理成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
                } else {
                    toast("请处理未完成项");
                }

            }
        });
    }


    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MyAdapter(mActivity, items);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after creation, when no row has been opened yet.
        if (clickedPosition >= 0) {
            refreshAfterReturn();
        }
    }

    /**
     * 回退后更新
     */
    private void refreshAfterReturn() {
        returned = true;
        // isUpdata is reset to "" before each launch, so only a "1" set during this visit marks
        // the tapped row; otherwise the row keeps its state.
        if (WdysqFragment.isUpdata.equals("1")) {
            items.get(clickedPosition).put("flzlstate", "1");
        }

        // returned was just set, so this always redraws every row.
        if (returned) adapter.notifyDataSetChanged();
    }


    /**
     * 统计已完成项数
     */
    private String countFinished() {
        // Reset before counting so repeated calls don't accumulate. The cast needs every flzlstate
        // to be a non-null String, which initData provides with "0". Example: rows with 1, 0, 1, 0
        // give "2".
        finishedCount = 0;
        for (Map<String, Object> item : items) {
            if (((String) item.get("flzlstate")).equals("1")) {
                finishedCount += 1;
            }
        }
        return finishedCount + "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a later screen doesn't read this flow's last result.
        WdysqFragment.isUpdata = "";
    }


    /**
     * Holds the same list object as the fragment, so put calls made on its items show up after
     * notifyDataSetChanged without passing in a new list.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<Map<String, Object>> items;

        private Context context;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_xbnsrtc_flzl, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvName.setText((String) items.get(position).get("gnmc"));
            // Only "0" shows as unfinished; any other value shows as finished.
            holder.tvState.setText(WdsbUtils.toNonNullString(items.get(position).get("flzlstate")).equals("0") ? "未完成" : "已完成");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An already-submitted row only shows a toast; it doesn't open the upload
                    // screen or change clickedPosition.
                    if (items.get(position).get("flzlstate").equals("1")) {
                        toast("该项已提交");
                        return;
                    }
                    clickedPosition = position;

                    Map<String, Object> item = items.get(position);

                    SerializableMap tmpMap = new SerializableMap();

                    // Keys are renamed for the upload screen, so slswsxDm goes in as slswsx_dm,
                    // and sftjysq is always true.
                    Map<String, Object> map = new HashMap<>();
                    map.put("sxbt", item.get("gnmc"));
                    map.put("sxid", item.get("sxid"));
                    map.put("pdfsxid", item.get("pdfsxid"));
                    map.put("slswsx_dm", item.get("slswsxDm"));
                    map.put("lcswsx_dm", item.get("lcswsxDm"));
                    map.put("dzbzdszlDm", item.get("dzbzdszlDm"));
                    map.put("sftjysq", true);
                    map.put("sqrq", XbnsrtcDataUtils.getInstance().getSqrq());
                    // The tapped row is still unfinished here, so a count of "3" means it is the
                    // last of four, and only then is clearpdf left out. Example: two finished rows
                    // give "2", and clearpdf is put as false.
                    if (!countFinished().equals("3")) {
                        map.put("clearpdf", false);//    是否清除转换的PDF档
                    }
                    tmpMap.setMap(map);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ysqMap", tmpMap);

                    // Cleared before leaving, so refreshAfterReturn only sees a value the upload
                    // screen sets during this visit.
                    WdysqFragment.isUpdata = "";

                    mActivity.nextActivity(WdysqFlzlUpActivity.class, false, bundle);

                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private View itemView;

            private TextView tvName;

            private TextView tvState;


            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                tvName = (TextView) itemView.findViewById(R.id.tv_gn_mc);
                tvState = (TextView) itemView.findViewById(R.id.tv_gn_state);
            }
        }
    }

}
