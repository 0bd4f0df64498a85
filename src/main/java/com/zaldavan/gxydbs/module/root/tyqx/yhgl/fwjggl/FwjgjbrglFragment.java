/*
 * Lists the handlers registered for one service organisation and lets the user delete one or open
 * the screen for adding one. The organisation record arrives as the fwjgxx argument, and its
 * nsrsbh is kept in taxCode and used by both the list and delete requests. The list comes from
 * service D6666, is stored in managers and shown by rebuilding the adapter, and each successful
 * delete fetches it again.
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 描述：服务机构的经办人管理
 */
public class FwjgjbrglFragment extends BaseFragment {

    @ViewInject(R.id.lv_fwjgjbrgl)
    private ListView listView;

    /**
     * Replaced by the fwjgjbr list on a successful fetch and cleared on any other code. The
     * adapter reads this field on each call.
     */
    List<Map<String, Object>> managers = new ArrayList<>();

    String taxCode;

    Map<String, Object> org;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fwjgjbrgl,null);
        ViewUtils.inject(this, v);
        this.setTitle("服务机构经办人管理");

        // Needs arguments holding the fwjgxx map, and that map must carry nsrsbh for the requests
        // to target an organisation.
        org = (Map<String, Object>) getArguments().getSerializable("fwjgxx");
        taxCode = (String) org.get("nsrsbh");

        initViews();
        loadManagers();
        // Binding before the asynchronous reply gives the ListView an adapter over the current,
        // initially empty, list. The reply binds again.
        bindAdapter();

        return v;
    }

    // 经办人列表
    private void loadManagers(){
        AnimDialogHelper.alertProgressMessage(mActivity);
        // 报文
        String requestXml = "<nsrsbh>" + taxCode + "</nsrsbh>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", requestXml);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETFWJGJBR");

		/*
		 * 2.请求数据
		 */
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object data) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) data;
                        // Success is code "1", and the rows are under the fwjgjbr entry of the
                        // nested fwjgjbrs map.
                        String code = (String) map.get("code");
                        if (code.equals("1")){
                            Map<String, Object> managerMap = (Map<String, Object>) map.get("fwjgjbrs");
                            managers = JSONUtils.getListValue(managerMap, "fwjgjbr");
                            bindAdapter();
                        } else {
                            // Any other code clears the old rows and binds an empty adapter, so no
                            // stale handlers stay visible.
                            managers.clear();
                            bindAdapter();
                            toast("该服务机构还没有经办人，请先点击右上角添加");
                        }
                    }
                });
    }

    private void bindAdapter() {
        listView.setAdapter(new myAdapter());
    }

    private void initViews() {
        // 绑定“+”按钮
        initAddButton();
    }


    private void initAddButton(){
        // Only visibility and the click target are set, so the shared header button keeps whatever
        // icon it already has. The click forwards the same organisation map to FwjgzjjbrFragment.
        mActivity.getmMy().setVisibility(View.VISIBLE);
        mActivity.getmMy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putSerializable("fwjgxx", (Serializable) org);
                nextFragment(new FwjgzjjbrFragment(), data);
            }
        });
    }

    /**
     * Deletes right away without a confirmation step. The body pairs this organisation's taxCode
     * with the handler's yhid.
     */
    private void deleteManager(String yhid){
        AnimDialogHelper.alertProgressMessage(mActivity);
        // 报文
        String requestXml = "<nsrsbh>"
                + taxCode
                + "</nsrsbh><yhid>"
                + yhid
                + "</yhid>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", requestXml);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXDELETEFWJGJBR");

		/*
		 * 2.请求数据
		 */
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object data) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) data;
                        // code = 1 ：删除成功
                        if (YhqxLoginHelper.toSafeString(map.get("code")).equals("1")) {
                            toast("删除经办人成功");
                            // 刷新界面
                            loadManagers();
                        } else {
                            toast("删除经办人失败");
                        }
                    }
                });
    }

    @OnClick({})
    public void onClick(View v){
        switch (v.getId()){

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebinds the header button, whose listener FwjgbdglFragment also sets, then refetches so
        // the list matches the server again.
        if (!hidden){
            initAddButton();
            // 重新请求数据、刷新界面
            loadManagers();
        }
    }

    class ViewHolder{
        private View itemView;
        private TextView tvName;
        private TextView tvMobile;
        private TextView tvIdType;
        private TextView tvIdNumber;
        private LinearLayout llDelete;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_zsxm);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_sjhm);
            tvIdType = (TextView) itemView.findViewById(R.id.tv_sfzjzl);
            tvIdNumber = (TextView) itemView.findViewById(R.id.tv_sfzjhm);
            llDelete = (LinearLayout) itemView.findViewById(R.id.ll_scjbr);
        }
    }

    /**
     * getItem returns the position, not the handler map.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return managers.size();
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
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwjgjbrgl, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> managerInfo = managers.get(position);

            // Name, ID number and mobile go through toSafeString, but the ID type name is cast
            // directly, so that entry must be a String or absent.
            holder.tvName.setText(YhqxLoginHelper.toSafeString(managerInfo.get("zsfzzjxm")));
            holder.tvIdNumber.setText(YhqxLoginHelper.toSafeString(managerInfo.get("zsfzjhm")));
            holder.tvMobile.setText(YhqxLoginHelper.toSafeString(managerInfo.get("bdsjh")));
            holder.tvIdType.setText((String) managerInfo.get("zsfzzjzlMc"));
            // Reads yhid from managers at tap time, so it targets whichever record sits at this
            // position in the current list.
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String yhid = YhqxLoginHelper.toSafeString(managers.get(position).get("yhid"));
                    deleteManager(yhid);
                }
            });

            return convertView;
        }
    }

}
