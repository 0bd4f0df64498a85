/*
 * Shows the service organisations bound to the current user and lets the user unbind one, open its
 * handler list, or add a new one. On view creation it queries the list through FwjgglUtils, stores
 * the returned rows in records and rebuilds the ListView adapter, and each successful unbind runs
 * the same query again. The header button comes from mActivity and other screens also set it, so
 * it is re-bound whenever this fragment is shown again. A row click hands the selected record to
 * FwjgjbrglFragment as the fwjgxx argument.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 描述：服务机构绑定管理
 */
public class FwjgbdglFragment extends BaseFragment {

    @ViewInject(R.id.lv_fwjgbdgl)
    private ListView listView;

    /**
     * Rows of the bound-organisation list, each read for nsrmc and nsrsbh. Replaced by the list
     * from a successful query and emptied when the query returns any other reCode.
     */
    List<Map<String, Object>> records = new ArrayList<>();

    /**
     * Captured once when the fragment is constructed, so requestOrgList keeps using this user's
     * yhid, while unbindOrg reads the current user from GlobalVar at call time.
     */
    User user = GlobalVar.getInstance().getCurrentUser();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fwjgbdgl,null);
        // Fills the @ViewInject fields such as listView from v, so it must run before any
        // bindAdapter call touches listView.
        ViewUtils.inject(this, v);
        this.setTitle("服务机构管理");

        loadData();
        initViews();

        return v;
    }

    // 请求数据
    private void loadData() {
        requestOrgList();
    }

    // 查询被绑定的服务机构列表
    private void requestOrgList() {
        // The callback gets the raw reply map. Success is reCode "1" at the top level, and the
        // rows sit one level down under QdqxYhynsrglxxcxResponse, in its
        // QdqxYhynsrglxxcxResponselb entry.
        FwjgglUtils.getInstance().queryOrgList(mActivity, user.getYhid(), new FwjgglUtils.OnListener() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;

                String code = (String) resultMap.get("reCode");
                if (code.equals("1")){
                    Map<String, Object> map = (Map<String, Object>) resultMap.get("QdqxYhynsrglxxcxResponse");
                    // If a successful reply lacks the nested map, records and the adapter are left
                    // as they were, so the previous rows stay on screen.
                    if (map != null){
                        records = JSONUtils.getListValue(map, "QdqxYhynsrglxxcxResponselb");
                        bindAdapter();
                    }
                } else {
                    // Any other reCode drops the old rows and sets an empty adapter, so no stale
                    // organisations remain visible.
                    records.clear();
                    bindAdapter();
                    toast("没有添加服务机构，请点击右上角添加");
                }
            }
        });
    }

    private void bindAdapter() {
        // A new adapter is set each time instead of notifying the old one. myAdapter reads the
        // records field on every call, so it shows whichever list the field currently holds.
        listView.setAdapter(new myAdapter());
    }


    private void initViews() {
        // 绑定“+”按钮
        initAddButton();
    }

    // 解绑服务机构
    private void unbindOrg(String taxpayerCode){
        AnimDialogHelper.alertProgressMessage(mActivity);
        // 报文
        String requestXml = "<nsrsbh>" + taxpayerCode + "</nsrsbh><yhid>"
                + GlobalVar.getInstance().getCurrentUser().getYhid()
                + "</yhid>"
                + "<sfqbsc>Y</sfqbsc>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", requestXml);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXFWJGJCBD");

		/*
		 * 2.请求数据
		 */
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object data) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) data;
                        // This reply reports success in code, unlike the list query's reCode. A
                        // null or empty map counts as failure, and only code "1" refreshes the
                        // list.
                        if (map != null && map.size() > 0){
                            // 解析code = "1" 成功
                            String code = (String) map.get("code");
                            if (code.equals("1")){
                                toast("解绑成功");
                                requestOrgList(); // 解绑成功后刷新界面
                            } else {
                                toast("解绑失败");
                            }
                        } else {
                            toast("解绑失败");
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the header button is re-bound because FwjgjbrglFragment replaces its
        // click listener with its own. The list is then re-queried.
        if (!hidden){
            initViews();
            // 重新请求数据、刷新界面
            requestOrgList();
        }
    }

    private void initAddButton(){
        // Sets the activity's shared header button to this screen's icon, makes it visible and
        // points its click at AddFwjgFragment.
        mActivity.getmMy().setImageDrawable(getResources().getDrawable(R.drawable.zeng_jia_xiang_mu));
        mActivity.getmMy().setVisibility(View.VISIBLE);
        mActivity.getmMy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(new AddFwjgFragment());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row. It travels with the
     * row through setTag and getTag.
     */
    class ViewHolder{
        private View itemView;
        private TextView tvOrgName;
        private TextView tvTaxCode;
        private TextView tvTaxpayerType;
        private TextView tvLevel;
        private LinearLayout llManager;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            tvOrgName = (TextView) itemView.findViewById(R.id.tv_jgmc);
            tvTaxCode = (TextView) itemView.findViewById(R.id.tv_tyshxydm);
            tvTaxpayerType = (TextView) itemView.findViewById(R.id.tv_yhsflx);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_jb);
            llManager = (LinearLayout) itemView.findViewById(R.id.ll_jbrgl);
        }
    }

    /**
     * getItem and getItemId both return the position itself, so callers get the index, not the
     * record map.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when none is offered for reuse, and AutoUtils.autoSize runs
            // just then, so a recycled row is not scaled again.
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwjgbdgl, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvOrgName.setText(YhqxLoginHelper.toSafeString(records.get(position).get("nsrmc")));
            holder.tvTaxCode.setText(YhqxLoginHelper.toSafeString(records.get(position).get("nsrsbh")));
            holder.tvTaxpayerType.setText("涉税专业服务机构法人");
            // Listeners are set again on every bind, so a recycled row acts on its current
            // position. Confirming unbinds the nsrsbh found at that position in records at tap
            // time; cancelling only closes the dialog.
            holder.tvLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "是否删除指定涉税服务机构的所有授信、授权记录?", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            String taxpayerCode = (String) records.get(position).get("nsrsbh");
                            unbindOrg(taxpayerCode);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            });

            holder.llManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    // Passes the whole record under fwjgxx, and FwjgjbrglFragment reads nsrsbh
                    // from it. The cast needs the record's runtime map type to implement
                    // Serializable.
                    data.putSerializable("fwjgxx", (Serializable) records.get(position));
                    nextFragment(new FwjgjbrglFragment(), data);
                }
            });

            return convertView;
        }
    }

}
