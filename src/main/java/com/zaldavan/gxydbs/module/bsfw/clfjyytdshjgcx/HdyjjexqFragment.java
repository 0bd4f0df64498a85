/*
 * Fragment that shows the amounts due for one item, identified by an id passed in its arguments.
 * It sends that id to a remote service and gets back two lists of payment records. For each list
 * it sums the `ybtse` amounts into its own total and adds the two into a grand total. It groups
 * the records by `djxh`, then looks up display names for every collected `zsxmDm` code in a
 * dictionary service. Only when that lookup answers are the two list adapters attached. Each outer
 * row shows a group header and a nested list of per-record name and amount. The response handler
 * fills fields that the adapters later read, so the adapters depend on both remote calls having
 * finished in that order.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.ZsxmBean;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 核定应缴金额详情
 */
public class HdyjjexqFragment extends BaseFragment {
    /**
     * Shows the formatted sum of `ybtse` over all `zrfRecords`.
     */
    @ViewInject(R.id.tv_zrf)
    private TextView tvZrf;

    /**
     * Shows the formatted sum of `ybtse` over all `csfRecords`.
     */
    @ViewInject(R.id.tv_mf)
    private TextView tvMf;

    /**
     * Shows the sum of the two totals above.
     */
    @ViewInject(R.id.tv_hj)
    private TextView tvHj;
    /**
     * Raw rows from the response. Every row needs non-null `ybtse` and `zsxmDm` values, or the
     * `toString` calls in the handler throw.
     */
    List<Map<String, Object>> zrfRecords;
    List<Map<String, Object>> csfRecords;
    //自然人费基本信息list
    @ViewInject(R.id.lv_wdytd_fcjyone)
    private ListView lvFcjyOne;

    //城市费基本信息list
    @ViewInject(R.id.lv_wdytd_fcjytwo)
    private ListView lvFcjyTwo;
    /**
     * Rows of `zrfRecords` grouped on `djxh`, read by `myAdapter1`. It is null until the response
     * arrives, which is why the adapters are only attached after both calls finish.
     */
    private List<List<Map<String, Object>>> zrfGroups;

    private List<List<Map<String, Object>>> csfGroups;
    Set<String> zsxmCodes = new HashSet<String>();
    /**
     * Code-to-name pairs built from the dictionary answer and searched by `MyAdapter` for each
     * row. A local list of the same name in `onFinish` shadows it, hence the qualified
     * `HdyjjexqFragment.this` access there.
     */
    List<ZsxmBean> zsxmList = new ArrayList<ZsxmBean>();
    /**
     * Holds one bean per row, pairing the code with the amount string; it is replaced with a new
     * list on each response.
     */
    List<ZsxmBean> zrfZsxmBeans = new ArrayList<ZsxmBean>(); //自然人缴款税种list
    List<ZsxmBean> csfZsxmBeans = new ArrayList<ZsxmBean>(); //城市费缴款税种list
    List<ZsxmBean> zsxmBeans = new ArrayList<ZsxmBean>();    //税种list
    private List<Map<String, Object>> spareRecords = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> spareRecords2 = new ArrayList<Map<String, Object>>();
    /**
     * Formats every total with the pattern held in `NumberUtils.zeroTwoDecimals`.
     */
    private DecimalFormat amountFormat = new DecimalFormat(NumberUtils.zeroTwoDecimals);
    /**
     * Codes from both record lists in response order, with duplicates kept. It is only appended to
     * in this class, so a second response adds to the codes already there.
     */
    List<String> zsxmCodeList = new ArrayList<String>();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fcjyxxcx_jexq, null);
        // Injection must happen before `loadArguments`, because the response handler writes to the
        // injected `TextView`s and `ListView`s.
        ViewUtils.inject(this, view);
        mActivity.getmMy().setVisibility(View.GONE);
        loadArguments();
        return view;
    }

    /**
     * Reads `mc` as the title and `wdytd_sxid` as the query id. Without arguments no request is
     * sent and the lists stay empty. Any exception here is only printed.
     */
    private void loadArguments() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String mc = bundle.getString("mc");
                setTitle(mc);
                String wdytd_sxid = bundle.getString("wdytd_sxid");
                queryYtdData(wdytd_sxid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryYtdData(String wdytd_sxid) {
        // The progress dialog opened here is dismissed only in the dictionary callbacks in
        // `loadZsxmNames`, not by this request's handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> para = new HashMap<String, String>();
        // String concatenation turns a null id into the text `null` inside the `sxid` element.
        para.put("s", "<sxid>" + wdytd_sxid + "</sxid>");
        para.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYYTDFORCLFJY");
        RemoteServiceInvoker.invokeService("D6666", para, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The JSON round trip turns the result into plain nested maps and lists, which the
                // casts and `getListValue` calls below expect.
                Map<String, Object> objectMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, ?>) result));
                //自然人费缴款信息
                Map<String, Object> zrtMap = (Map<String, Object>) objectMap.get("zrfskxx00266Grid");
                zrfRecords = JSONUtils.getListValue(zrtMap, "zrfxx00266LB");
                //遍历自然人缴应对得税种
                zrfZsxmBeans = new ArrayList<ZsxmBean>();
                Double zrfHK = 0d;
                Double csfHK = 0d;
                Double zrfNum = 0d;

                // Each `ybtse` string is parsed and added to the total, for example "12.5" and
                // "7.5" give 20.0. A non-numeric value throws `NumberFormatException` and stops
                // the handler before any text is set.
                for (int i = 0; i < zrfRecords.size(); i++) {
                    Double ybtse = Double.valueOf(zrfRecords.get(i).get("ybtse").toString());
                    zrfHK = zrfHK + ybtse;

                    ZsxmBean bean1 = new ZsxmBean();
                    bean1.setZsxmDm(zrfRecords.get(i).get("zsxmDm").toString());
                    bean1.setZsxmNr(zrfRecords.get(i).get("ybtse").toString());
                    // Collects every code, including repeats, for the single name lookup started
                    // at the end of this handler.
                    zsxmCodeList.add(zrfRecords.get(i).get("zsxmDm").toString());
                    zrfZsxmBeans.add(bean1);
                }
                tvZrf.setText(amountFormat.format(zrfHK));
                //自然人费根据djxh分组
                zrfGroups = PbUtils.groupListByKey(zrfRecords, "djxh");
                //城市费缴款信息
                Map<String, Object> csfMap = (Map<String, Object>) objectMap.get("csfskxx00266Grid");
                csfRecords = JSONUtils.getListValue(csfMap, "csfxx00266LB");
                //遍历城市费应对的税种
                csfZsxmBeans = new ArrayList<ZsxmBean>();
                for (int j = 0; j < csfRecords.size(); j++) {
                    Double ybtse2 = Double.valueOf(csfRecords.get(j).get("ybtse").toString());
                    csfHK = csfHK + ybtse2;
                    ZsxmBean bean2 = new ZsxmBean();
                    bean2.setZsxmDm(csfRecords.get(j).get("zsxmDm").toString());
                    bean2.setZsxmNr(csfRecords.get(j).get("ybtse").toString());
                    zsxmCodeList.add(csfRecords.get(j).get("zsxmDm").toString());
                    csfZsxmBeans.add(bean2);
                }
                tvMf.setText(amountFormat.format(csfHK));
                // The grand total is the sum of both totals, for example 20.0 plus 5.0 gives 25.0.
                Double add = csfHK + zrfHK;
                tvHj.setText(amountFormat.format(add));
                //城市费按djxh分组
                csfGroups = PbUtils.groupListByKey(csfRecords, "djxh");
                // Started last, so both group lists are set before the callback attaches the
                // adapters that read them.
                loadZsxmNames(zsxmCodeList);
            }
        });
    }

    /**
     * 加载税种名称
     */
    private void loadZsxmNames(final List<String> zsxmCodeList) {
        // With a null or empty code list nothing is requested, `dismiss` is not called on this
        // path, and neither list view gets an adapter.
        if (zsxmCodeList != null && zsxmCodeList.size() > 0) {
            DMUtils.queryDictWithParamListener(mActivity, "zsxm_dm", "dm_gy_zsxm", zsxmCodeList, new DMUtils.OnDmFinishListener() {
                @Override
                public void onFinish(Map<String, Object> result) {
                    AnimDialogHelper.dismiss();
                    // The answer's `value` list holds one entry per dictionary, each with a
                    // `dname` and a `data` list of code/text maps.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(result)).get("value");
                    List<Map<String, Object>> spareModelList = new ArrayList<Map<String, Object>>();
                    List<String> taxTypeList2 = new ArrayList<String>();
                    List<Map<String, Object>> zsxmList = new ArrayList<Map<String, Object>>();
                    for (int j = 0; j < list.size(); j++) {
                        Map<String, Object> map = list.get(j);
                        String dname = map.get("dname").toString();
                        List<Map<String, Object>> dmList = (List<Map<String, Object>>) map.get("data");
                        // Copies `text` and `code` from each entry. If several `dm_gy_zsxm`
                        // entries arrived, only the last one's data would remain, because the list
                        // is re-created for each.
                        if (dname.equals("dm_gy_zsxm")) {
                            zsxmList = new ArrayList<Map<String, Object>>();
                            for (int k = 0; k < dmList.size(); k++) {
                                Map<String, Object> dmMap = dmList.get(k);
                                Map<String, Object> tm = new HashMap<String, Object>();
                                tm.put("text", dmMap.get("text").toString());
                                tm.put("code", dmMap.get("code").toString());
                                zsxmList.add(tm);
                            }
                        } else if (dname.equals("dm_gy_zspm")) {
                            List<Map<String, Object>> taxTypeList = new ArrayList<Map<String, Object>>();
                            for (int k = 0; k < dmList.size(); k++) {
                                Map<String, Object> dmMap = dmList.get(k);
                                Map<String, Object> tm = new HashMap<String, Object>();
                                tm.put("text", dmMap.get("text").toString());
                                tm.put("code", dmMap.get("code").toString());
                                taxTypeList.add(tm);
                            }
                        } else if (dname.equals("dm_gy_sbfs")) {
                            List<String> sbfsList = new ArrayList<String>();
                            for (int k = 0; k < dmList.size(); k++) {
                                Map<String, Object> dmMap = dmList.get(k);
                                sbfsList.add(dmMap.get("text").toString());
                            }
                        } else if (dname.equals("dm_gy_dzbzdszl")) {
                            List<String> dzbzList = new ArrayList<String>();
                            for (int k = 0; k < dmList.size(); k++) {
                                Map<String, Object> dmMap = dmList.get(k);
                                dzbzList.add(dmMap.get("text").toString());
                            }
                        } else if (dname.equals("dm_gy_zszm")) {
                            List<Map<String, Object>> taxNoteList = new ArrayList<Map<String, Object>>();
                            for (int k = 0; k < dmList.size(); k++) {
                                Map<String, Object> tm = new HashMap<String, Object>();
                                Map<String, Object> dmMap = dmList.get(k);
                                tm.put("text", dmMap.get("text").toString());
                                tm.put("code", dmMap.get("code").toString());
                                taxNoteList.add(tm);
                            }
                        }
                    }
                    /**
                     * 遍历税种名称
                     */
                    HdyjjexqFragment.this.zsxmList = new ArrayList<ZsxmBean>();
                    for (int i = 0; i < zsxmList.size(); i++) {
                        ZsxmBean zsxmBean = new ZsxmBean();
                        zsxmBean.setZsxmDm(zsxmList.get(i).get("code").toString());
                        zsxmBean.setZsxmNr(zsxmList.get(i).get("text").toString());
                        HdyjjexqFragment.this.zsxmList.add(zsxmBean);
                    }
                    // The adapters are attached only here, so the list views stay empty until the
                    // name lookup succeeds.
                    lvFcjyOne.setAdapter(new myAdapter1());
                    lvFcjyTwo.setAdapter(new myAdapter2());
                }

                @Override
                public void onFail(RemoteServiceInvokeError error, String message) {
                    // On failure the dialog is closed but no adapter is attached, so the totals
                    // show while both lists stay empty.
                    AnimDialogHelper.dismiss();
                }
            });

        }
    }

    /**
     * One row per `djxh` group of `zrfGroups`. It relies on that field being non-null when
     * attached.
     */
    class myAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return zrfGroups.size();
        }

        @Override
        public Object getItem(int i) {

            return zrfGroups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // The first bind of a recycled view inflates the layout and caches its children in a
            // holder. Later binds reuse that holder through the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_clfcx_fcsjy_two, null);
                holder.tvNsrmc = (TextView) convertView.findViewById(R.id.tv_clfcx_fcs_nsrmc);
                holder.tvNsrsbh = (TextView) convertView.findViewById(R.id.tv_clfcx_fcs_nsrshb);
                holder.lvItems = (ScrollListView) convertView.findViewById(R.id.lv_ysbcx1_view);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new inner adapter is made on every bind, so the nested list always reflects the
            // current group.
            MyAdapter adapter = new MyAdapter(zrfGroups.get(i));
            holder.lvItems.setAdapter(adapter);

            // The header comes from the group's first record, so every group must hold at least
            // one. A non-String `nsrsbh` or `nsrmc` value makes the cast throw
            // `ClassCastException`.
            Map<String, Object> map = zrfGroups.get(i).get(0);
            holder.tvNsrsbh.setText((String) map.get("nsrsbh"));
            holder.tvNsrmc.setText((String) map.get("nsrmc"));
            return convertView;
        }

        class ViewHolder {
            TextView tvNsrsbh;
            TextView tvNsrmc;
            ScrollListView lvItems;
        }
    }

    /**
     * Same structure as `myAdapter1`, but driven by `csfGroups`.
     */
    class myAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return csfGroups.size();
        }

        @Override
        public Object getItem(int i) {

            return csfGroups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_clfcx_fcsjy_two, null);
                holder.tvNsrmc = (TextView) convertView.findViewById(R.id.tv_clfcx_fcs_nsrmc);
                holder.tvNsrsbh = (TextView) convertView.findViewById(R.id.tv_clfcx_fcs_nsrshb);
                holder.lvItems = (ScrollListView) convertView.findViewById(R.id.lv_ysbcx1_view);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyAdapter adapter = new MyAdapter(csfGroups.get(i));
            holder.lvItems.setAdapter(adapter);

            // As in `myAdapter1`, the first record of the group supplies the header values.
            Map<String, Object> map = csfGroups.get(i).get(0);
            holder.tvNsrsbh.setText((String) map.get("nsrsbh"));
            holder.tvNsrmc.setText((String) map.get("nsrmc"));
            return convertView;
        }

        class ViewHolder {
            TextView tvNsrsbh;
            TextView tvNsrmc;
            ScrollListView lvItems;
        }
    }


    /**
     * Caches the two text views of one nested row between binds.
     */
    private class MyViewhodler {
        TextView tvView1;
        TextView tvView2;
    }

    /**
     * Lists the records of one group, showing a name and an amount per record.
     */
    private class MyAdapter extends BaseAdapter {
        private List<Map<String, Object>> records;

        public MyAdapter(List<Map<String, Object>> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(final int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            MyViewhodler holder;
            if (convertView == null) {
                holder = new MyViewhodler();
                view = View.inflate(getActivity(),
                        R.layout.list_item_clfcx, null);
                holder.tvView1 = (TextView) view.findViewById(R.id.tv_view1);
                holder.tvView2 = (TextView) view.findViewById(R.id.tv_view2);
                view.setTag(holder);
            } else {
                holder = (MyViewhodler) view.getTag();
            }

            // Each record's code is compared with every dictionary code. On a match the name is
            // written back into the record map under `zsxmDm`. For example, a record whose code is
            // "101", paired with a dictionary entry "101"/"Name A", ends up holding "Name A".
            // Later binds of that record then compare the name instead of the code and leave it
            // unchanged. If no code matches, the raw code is shown.
            Map<String, Object> spareModel = records.get(i);
            for (int j = 0; j < zsxmList.size(); j++) {
                if (zsxmList.get(j).getZsxmDm().equals(spareModel.get("zsxmDm"))) {
                    spareModel.put("zsxmDm", zsxmList.get(j).getZsxmNr());
                }
            }
            // A missing `zsxmDm` or `ybtse` value makes `toString` throw here.
            holder.tvView1.setText(spareModel.get("zsxmDm").toString());
            holder.tvView2.setText(spareModel.get("ybtse").toString());

            return view;
        }
    }
}
