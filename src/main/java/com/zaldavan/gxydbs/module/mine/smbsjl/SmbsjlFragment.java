/*
 * Loads the signed-in party's real-name tax handling records from the
 * "DNSW.ZJSMBS.SMBS.QUERYSMBSLS" remote transaction and lists them. getQueryParam builds an XML
 * fragment from the user or the taxpayer and a date range. handleResponse pulls the rows out of
 * the reply into smbslsList. queryData then has the id-type code of every row translated before a
 * MyAdapter binds that same list to listView. Each row's detail view copies the row's fields into
 * a Bundle and opens SmbsjlxqFragment through FragmentByActivity.
 */
package com.zaldavan.gxydbs.module.mine.smbsjl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SmbsjlFragment extends BaseYhscxFragment {
    /**
     * Replaced on each response that carries a grid. The same list object then goes to the
     * translation call and to the adapter, so both see the same row maps.
     */
    private List<Map<String, Object>> smbslsList = new ArrayList<Map<String, Object>>();
    /**
     * Read once, when the fragment is constructed. A user change after that point is not seen by
     * getQueryParam.
     */
    private User currentUser = GlobalVar.getInstance().getCurrentUser();
    private List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();

    /**
     * @Description: 初始化参数
     */
    @Override
    protected void initData() {
        showMore = true;
    }

    /**
     * 构造查询参数：自然人按证件号码查询，否则按登记序号查询。
     */
    @Override
    protected String getQueryParam() {
        // The range runs from the inherited getStartDate() value to today, formatted with the
        // inherited dateFormat.
        String start = getStartDate();
        String end = dateFormat.format(new Date());
        if (GlobalVar.getInstance().isZrr()) {
            return "<sfzjhm>" + currentUser.getZjhm() + "</sfzjhm><sfzjlxDm>"
                    + currentUser.getZjzlDm() + "</sfzjlxDm><ksrq>" + start
                    + "</ksrq><jsrq>" + end + "</jsrq>";
        }
        // For example, a djxh of 123 gives "<djxh>123</djxh><ksrq>start</ksrq><jsrq>today</jsrq>".
        // The values are joined as they are, with no XML escaping.
        return "<djxh>" + taxpayer.getDjxh() + "</djxh><ksrq>" + start
                + "</ksrq><jsrq>" + end + "</jsrq>";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(Object datas, Object parmars) {
        // A null reply leaves everything as it is. Neither the dialog nor the list state is
        // touched on this path.
        if (datas != null) {
            Map<String, Object> data = (Map<String, Object>) datas;
            // Without a grid the dialog is dismissed and the empty state is shown here. With a
            // grid, dismissal waits for the translation callback in queryData.
            if (data.get("smbslsGrid") != null) {
                Map<String, Object> smbslsMap = (Map<String, Object>) data
                        .get("smbslsGrid");
                smbslsList = JSONUtils.getListValue(smbslsMap, "smbslsVO");
                queryData();
            } else {
                AnimDialogHelper.dismiss();
                loadDataNull();
            }
        }
    }

    protected void queryData() {
        // Each array holds one entry, so one code field per row is translated. It uses the
        // dm_gy_sfzjlx code table and names sfzjlxMC as the output. The detail screen later reads
        // that key from the row.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"dm_gy_sfzjlx"},
                new String[]{"sfzjlxDm"},
                new String[]{"sfzjlx_dm"},
                new String[]{"sfzjlxMC"},
                smbslsList,
                new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> data) {
                        // The adapter is created only on success. A failure dismisses the dialog
                        // and calls loadDataError but leaves listView's current adapter in place.
                        AnimDialogHelper.dismiss();
                        listView.setAdapter(new MyAdapter(mActivity,
                                smbslsList));// 加载数据
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError err, String msg) {
                        loadDataError();
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Keeps the list reference it is given rather than a copy. Each successful query builds a new
     * adapter.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> items;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int item) {
            return items.get(item);
        }

        @Override
        public long getItemId(int id) {
            // The row position doubles as its id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up the four views only for a new row. A recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_smbsjl, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_smbsjl_bsrxm);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_smbsjl_smblsj);
                holder.taxText = (TextView) convertView
                        .findViewById(R.id.tv_smbsjl_smblqd);
                holder.detailButton = (TextView) convertView
                        .findViewById(R.id.tv_smbsjl_xq);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map<String, Object> map = items.get(position);
            // These three values are read with toString(). The click handler below uses
            // WdsbUtils.toNonNullString for the same keys.
            holder.nameText.setText(map.get("bsrxm").toString());
            holder.timeText.setText(map.get("smbssj").toString());
            holder.taxText.setText(map.get("yztj").toString());
            // A new listener is attached on every bind, so a recycled view opens the row now at
            // this position, not the one it first showed.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("smbsSxmc", WdsbUtils.toNonNullString(map
                            .get("smbsSxmc")));
                    bundle.putString("bsrxm", WdsbUtils.toNonNullString(map
                            .get("bsrxm")));
                    bundle.putString("sfzjlxMC", WdsbUtils.toNonNullString(map
                            .get("sfzjlxMC")));
                    bundle.putString("sfzjhm", WdsbUtils.toNonNullString(map
                            .get("sfzjhm")));
                    bundle.putString("smbssj", WdsbUtils.toNonNullString(map
                            .get("smbssj")));
                    bundle.putString("yztj", WdsbUtils.toNonNullString(map
                            .get("yztj")));
                    bundle.putString("smyzsj", WdsbUtils.toNonNullString(map
                            .get("smyzsj")));
                    openTarget(SmbsjlxqFragment.class, bundle);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView timeText;
            TextView taxText;
            TextView detailButton;
        }
    }

    /**
     * @param clazz Activity类型，表示跳转Activity；否则并入Fragment容器
     * @param b     传递的参数
     */
    private void openTarget(Object clazz, Bundle b) {
        // Activity subclasses are launched directly. Any other class is passed by name under "url"
        // to FragmentByActivity. SmbsjlxqFragment takes the second branch, so its Bundle gains
        // "url" = its fully qualified class name.
        if (Activity.class.isAssignableFrom((Class) clazz))
            mActivity.nextActivity((Class<? extends Activity>) clazz, false, b);
        else {
            b.putString("url", ((Class) clazz).getName());
            mActivity.nextActivity(FragmentByActivity.class, false, b);
        }
    }

    @Override
    protected String getTranId() {
        return "DNSW.ZJSMBS.SMBS.QUERYSMBSLS";
    }
}
