/*
 * Lists the current taxpayer's payment vouchers and lets the user open a voucher's details or void
 * it. createViewImpl reads the title, the taxpayer record from GlobalVar and an optional dzsphm
 * intent extra, then calls loadList to fetch the vouchers into items, which ZfyhdjspzAdapter
 * displays. Voiding is a chain of steps. The adapter first asks for confirmation.
 * checkDeductionStatus then stops if the deduction already succeeded; otherwise cancelVoucher
 * fetches the voucher's detail rows and posts them as XML to the void service. On success the row
 * map gets a "zuofei" marker, which the adapter reads to show the voided icon and refuse further
 * detail or void actions.
 */
package com.zaldavan.gxydbs.module.bsfw.zfyhdjspz;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 作用： 缴纳税款凭证申报作废页面
 */
public class ZfyhdjspzFragment extends BaseFragment {
    /**
     * Filled by ViewUtils.inject in createViewImpl before loadList runs.
     */
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    /**
     * Created in loadList; cancelVoucher calls notifyDataSetChanged on it, so it must exist before
     * any void completes.
     */
    private ZfyhdjspzAdapter adapter;
    /**
     * Set in createViewImpl before loadList, which dereferences it to build the request.
     */
    private Nsrdjxx nsrdjxx;
    /**
     * An empty value means no filtering; otherwise loadList keeps only rows with this voucher
     * number.
     */
    private String targetDzsphm = "";
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it in loadList
     * and marking rows in cancelVoucher show up in the list.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        ViewUtils.inject(this, view);
        // The "title" argument must be present, since toString on a missing value throws.
        super.setTitle(getArguments().get("title").toString());
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        // The filter comes from the hosting activity's intent extras, not from the fragment
        // arguments.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            if (bundle.containsKey("dzsphm")) {
                targetDzsphm = bundle.getString("dzsphm");
            }
        }
        loadList();
        return view;
    }

    /**
     * Both values are joined with +, so a missing key becomes the text "null" inside the element
     * rather than failing.
     */
    private void checkDeductionStatus(final Map<String, Object> item) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        final Map<String, Object> requestData = new HashMap<String, Object>();
        final String s = "<dzsphm>" + item.get("dzsphm") + "</dzsphm>"
                + "<skssswjgDm>" + item.get("skssswjgDm") + "</skssswjgDm>";
        requestData.put("s", s);
        requestData.put("tranId", "SWZJ.HXZG.ZS.SKYDZSPKKZTCX");

        RemoteServiceInvoker.invokeService(
                "D6666", requestData,
                new ServiceResponseHandler(getActivity()) {

                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) response;
                        // Appending "" turns a missing key into "null", so the equals checks below
                        // cannot throw.
                        String status = map.get("kkztDm") + "";
                        String failType = map.get("kkfhDm") + "";
                        // Only kkfhDm "000" together with kkztDm "01" counts as a successful
                        // deduction and stops here. Any other pair, for example "001" with "01" or
                        // missing fields, goes on to cancelVoucher.
                        if (failType.equals("000") && status.equals("01")) {
                            AnimDialogHelper.alertSuccessMessage(getActivity(),
                                    "此笔扣款成功，无需进行异常处理!",
                                    new AnimAlertDialog.OnAnimDialogClickListener() {

                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // The progress dialog was dismissed above, so the void request runs
                            // without a fresh progress indicator.
                            cancelVoucher(item);
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorInfo) {
                        super.handleError(error, errorInfo);
                    }
                });
    }

    /**
     * Queries voidable vouchers by djxh. When GlobalVar.isZrr() is true, the skssswjgDm element is
     * sent empty; otherwise it carries the record's zgswjDm.
     */
    private void loadList() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String s;
        if (GlobalVar.isZrr())
            s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><skssswjgDm></skssswjgDm>";
        else
            s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><skssswjgDm>" + nsrdjxx.getZgswjDm() + "</skssswjgDm>";
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("s", s);
        requestData.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYYHDKKSDXX");

        RemoteServiceInvoker.invokeService(
                "D6666", requestData,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        // Cleared before refilling, so repeated loads do not duplicate rows.
                        items.clear();
                        Map<String, Object> map = (Map<String, Object>) response;
                        Map<String, Object> zsSpxxGrid = (Map<String, Object>) map.get("ZSSpxxGrid");

                        // With no grid, the user confirms a message and the hosting activity
                        // finishes; no adapter is set.
                        if (zsSpxxGrid == null) {
                            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到可作废的缴款信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    mActivity.finish();
                                }
                            });
                            return;
                        }

                        List<Map<String, Object>> list = JSONUtils.
                                getListValue(zsSpxxGrid, "ZSSpxxVOGridlb");

                        // If a target is set, only matching rows are kept. If nothing matches or
                        // no target is set, all rows are shown. For example, target "A" with rows
                        // "A" and "B" shows only A, while target "C" shows both.
                        if (!TextUtils.isEmpty(targetDzsphm)) {
                            for (Map<String, Object> item : list) {
                                if ((item.get("dzsphm") + "").equals(targetDzsphm)) {
                                    items.add(item);
                                }
                            }
                        }
                        if (items.size() == 0) {
                            items.addAll(list);
                        }

                        // A new adapter wraps the shared items list on every successful load.
                        adapter = new ZfyhdjspzAdapter(items);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorInfo) {
                        // Shows result.error.reason from the error text; anything unparsable gets
                        // the generic network message.
                        try {
                            JSONObject jsonObject = new JSONObject(errorInfo);
                            String reason = jsonObject.getJSONObject("result").getJSONObject("error").getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, reason);
                        } catch (Exception e) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Two chained requests. The first fetches the voucher's detail rows with the same tranId the
     * detail page uses. The second wraps those rows and sends them as XML to the void service.
     */
    private void cancelVoucher(final Map<String, Object> item) {
        Map<String, Object> requestData = new HashMap<String, Object>();
        String s = "<dzsphm>" + item.get("dzsphm") + "</dzsphm>";
        requestData.put("s", s);
        requestData.put("tranId", "SWZJ.HXZG.ZS.CXYHDJKPZMXXXBYDZSPHM");
        RemoteServiceInvoker.invokeService("D6666",
                requestData, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        Map<String, Object> map = (Map<String, Object>) response;
                        Map<String, Object> spxxGrid = (Map<String, Object>) map.get("SpxxGird");
                        List<Map<String, Object>> list = JSONUtils.getListValue(spxxGrid, "ZSSpxxVO");
                        // The structure passed to XmlUtils.toXml is {splist: {ZSSpxxVO: rows}}.
                        Map<String, Object> sblistMap = new HashMap<String, Object>();
                        Map<String, Object> sbzfRequestXml = new HashMap<String, Object>();
                        sbzfRequestXml.put("ZSSpxxVO", list);
                        sblistMap.put("splist", sbzfRequestXml);
                        final Map<String, Object> requestData = new HashMap<String, Object>();
                        String xml = XmlUtils.toXml(sblistMap);
                        requestData.put("s", xml);
                        requestData.put("tranId", "SWZJ.HXZG.ZS.ZFYHDJKPZXX");
                        RemoteServiceInvoker.invokeService(
                                "D6666", requestData,
                                new ServiceResponseHandler(mActivity) {
                                    @Override
                                    public void handleResult(
                                            Object response) {
                                        AnimDialogHelper.dismiss();
                                        String reCode = null;
                                        String reMsg = null;
                                        // Reads reCode and reMsg from the zfyhdjkpzxx map. Any
                                        // missing map or wrong type throws, is only logged, and
                                        // leaves the row unmarked with no message.
                                        try {
                                            reCode = (String) ((Map<String, Object>) ((Map<
                                                    String, Object>) response)
                                                    .get("zfyhdjkpzxx")).get("reCode");
                                            reMsg = (String) ((Map<String, Object>) ((Map<
                                                    String, Object>) response)
                                                    .get("zfyhdjkpzxx")).get("reMsg");
                                            // reMsg is shown whether or not the void succeeded.
                                            toast(reMsg);
                                            // The marker lives only on this row map, and loadList
                                            // replaces items with the response's rows.
                                            if (reCode.equals("000")) {  //000表示申报作废成功
                                                item.put("zuofei", "zuofei");
                                                adapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void handleError(
                                            RemoteServiceInvokeError error,
                                            String errorInfo) {
                                        // Same error parsing as loadList: it shows the reason when
                                        // present and otherwise the generic network message.
                                        try {
                                            JSONObject jsonObject = new JSONObject(
                                                    errorInfo);
                                            String reason = jsonObject
                                                    .getJSONObject("result")
                                                    .getJSONObject("error")
                                                    .getString("reason");
                                            AnimDialogHelper
                                                    .alertErrorMessage(
                                                            mActivity,
                                                            reason);
                                        } catch (Exception e) {
                                            AnimDialogHelper
                                                    .alertErrorMessage(
                                                            mActivity,
                                                            "网络访问出错");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorInfo) {
                        // A failure in the detail fetch stops the chain, so the void request is
                        // never sent.
                        try {
                            JSONObject jsonObject = new JSONObject(errorInfo);
                            String reason = jsonObject.getJSONObject("result").getJSONObject("error").getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, reason);
                        } catch (Exception e) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads and marks the fragment's items list directly. Each getView call inflates a fresh row
     * and ignores convertView.
     */
    private class ZfyhdjspzAdapter extends BaseAdapter {
        private List<Map<String, Object>> items;

        ZfyhdjspzAdapter(List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Captured for the detail click; the cast assumes dzsphm is stored as a String.
            final String dzsphm = (String) items.get(position).get("dzsphm");
            View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_zfyhdjspz, null);
            SbzfViewHolder holder = new SbzfViewHolder();
            holder.tvDzsphm = (TextView) v.findViewById(R.id.tv_dzsphm);
            holder.tvKjrq = (TextView) v.findViewById(R.id.tv_kjrq);
            holder.tvKpjehj = (TextView) v.findViewById(R.id.tv_kpjehj);
            holder.tvMx = (TextView) v.findViewById(R.id.tv_zfyhdjspz_mx);
            holder.tvZf = (TextView) v.findViewById(R.id.tv_zfyhdjspz_zf);
            holder.ivZuofei = (ImageView) v.findViewById(R.id.iv_zuofe);
            holder.tvDzsphm.setText((String) items.get(position).get("dzsphm"));
            holder.tvKjrq.setText(DateUtils.toDateString(items.get(position).get("kjrq")));
            holder.tvKpjehj.setText(NumberUtils.formatTwoDecimals(items.get(position).get("sjje")));
            // The marker is checked at click time, so a row voided after binding is refused even
            // before a redraw.
            holder.tvMx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "已作废的凭证无法查看详情");
                    } else {
                        Bundle data = new Bundle();
                        data.putString("dzsphm", dzsphm);
                        // ZfyhdjspzDetailFragment reads this "dzsphm" argument to load its lines.
                        nextFragment(new ZfyhdjspzDetailFragment(), data);
                    }
                }
            });   //结束就是缴纳税款凭证查询详情listview按钮

            holder.tvZf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "该申报表已经作废");
                    } else {
                        // After confirmation, the row at this position is passed to
                        // checkDeductionStatus, which starts the void chain.
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity,
                                "您确定要作废该缴税凭证吗？",
                                new AnimAlertDialog.OnAnimDialogClickListener() {

                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        checkDeductionStatus(items.get(position));
                                    }
                                });
                    }
                }
            });

            // The voided icon follows the "zuofei" marker set in cancelVoucher.
            if (items.get(position).get("zuofei") != null) {
                holder.ivZuofei.setVisibility(View.VISIBLE);
            } else {
                holder.ivZuofei.setVisibility(View.GONE);
            }

            return v;
        }

        class SbzfViewHolder {
            TextView tvDzsphm;
            TextView tvKjrq;
            TextView tvKpjehj;
            TextView tvMx;
            TextView tvZf;
            ImageView ivZuofei;
        }
    }
}
