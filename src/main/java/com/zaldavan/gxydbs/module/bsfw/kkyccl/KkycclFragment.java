/*
 * Shows a list of payment vouchers for a registration and lets the user view a voucher's details
 * or void it. createViewImpl copies djxh, skssswjgDm and nsrlx from the hosting KkycclActivity,
 * then calls loadDeductionList. loadDeductionList sends an XML body to service "D6666" and fills
 * the shared dataList that ZfyhdjspzAdapter displays. Confirming a void on a row calls
 * checkDeduction. When the status query does not report both kkfhDm "000" and kkztDm "01",
 * voidVoucher fetches the voucher's details and submits them in a second request. A reCode of
 * "000" puts a "zuofei" key into that row's map, which shows the row's icon and blocks later
 * detail and void taps.
 */
package com.zaldavan.gxydbs.module.bsfw.kkyccl;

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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zfyhdjspz.ZfyhdjspzDetailFragment;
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
 * 扣款异常处理
 */
public class KkycclFragment extends BaseFragment {

    /**
     * Null until ViewUtils.inject runs in createViewImpl; loadDeductionList's callback sets its
     * adapter.
     */
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    /**
     * Rebuilt on each successful list load. voidVoucher calls notifyDataSetChanged on it, and void
     * buttons exist only after it has been set.
     */
    private ZfyhdjspzAdapter adapter;//适配器
    private String djxh;//登记序号
    private String skssswjgDm;// 税款所属税务机关代码
    /**
     * Selects the request body in loadDeductionList: "0" sends an empty skssswjgDm, any other
     * non-empty value sends skssswjgDm, and an empty value falls back to GlobalVar.
     */
    private String nsrlx;// 纳税人类型
    /**
     * The adapter keeps this same list instance, so clearing or refilling it here changes what the
     * list shows. Putting "zuofei" into one of its maps marks that row as voided.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();// 作废凭证的扣款信息列表

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.fragment_listview, null);
        // Binds listView from the inflated layout; must run before anything touches listView.
        ViewUtils.inject(this, v);
        setTitle("公路路产赔（补）偿费申报扣款异常处理（三方代办");
        // The cast requires the fragment to be hosted by KkycclActivity; any other host throws
        // ClassCastException.
        KkycclActivity activity = (KkycclActivity) getActivity();
        djxh = activity.getDjxh();
        skssswjgDm = activity.getSkssswjgdm();
        nsrlx = activity.getNsrlx();
        // Runs after the three fields are set, because the request body is built from them.
        loadDeductionList();
        return v;
    }

    /**
     * 根据电子税票号码查询扣款状态，未扣款成功时作废该凭证
     * @param deduction 扣款信息（含电子税票号码）
     */
    private void checkDeduction(final Map<String, Object> deduction) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String tranId = "SWZJ.HXZG.ZS.SKYDZSPKKZTCX";
        // The body is plain concatenation with no escaping; a missing dzsphm becomes the text
        // "null" inside the tag.
        String s = "<dzsphm>" + deduction.get("dzsphm") + "</dzsphm><skssswjgDm>" + skssswjgDm +
                "</skssswjgDm>";
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("s", s);
        parameters.put("tranId", tranId);
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(this
                .getActivity()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) o;
                // Appending "" turns a missing key into the string "null", so it simply fails the
                // comparison below instead of throwing.
                String kkztDm = result.get("kkztDm") + "";//扣款状态代码（01-已扣款）
                String kkfhDm = result.get("kkfhDm") + "";//扣款反馈代码 000-成功

                // Both codes must match to skip voiding; for example, kkfhDm "000" with kkztDm
                // "02" still goes on to voidVoucher.
                if (kkfhDm.equals("000") && kkztDm.equals("01")) {
                    AnimDialogHelper.alertSuccessMessage(KkycclFragment.this.getActivity
                            (), "此笔扣款成功，无需进行异常处理!", new AnimAlertDialog
                            .OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The same map object from dataList is passed on, so a successful void marks
                    // this row directly.
                    voidVoucher(deduction);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String msg) {
                super.handleError(e, msg);
                AnimDialogHelper.alertSuccessMessage(KkycclFragment.this.getActivity(), "网络连接失败!", new
                        AnimAlertDialog.OnAnimDialogClickListener() {

                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 查询可作废的缴款凭证信息并展示列表
     */
    private void loadDeductionList() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String xml = "";
        // For example, nsrlx "0" with djxh "X" gives "<djxh>X</djxh><skssswjgDm></skssswjgDm>".
        if (!TextUtils.isEmpty(nsrlx)) {
            if (nsrlx.equals("0")) {
                xml = "<djxh>" + djxh + "</djxh><skssswjgDm></skssswjgDm>";
            } else {
                xml = "<djxh>" + djxh + "</djxh><skssswjgDm>" + skssswjgDm + "</skssswjgDm>";
            }
        } else {
            // Without nsrlx, an isZrr session sends the current user's djxh with an empty
            // skssswjgDm. Otherwise it sends the djxh and getZgswjDm from getNsrdjxx.
            if (GlobalVar.isZrr()) {
                xml = "<djxh>" + GlobalVar.getInstance().getCurrentUser().getDjxh() +
                        "</djxh><skssswjgDm></skssswjgDm>";
            } else {
                xml = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() +
                        "</djxh><skssswjgDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() +
                        "</skssswjgDm>";
            }
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        String tranID = "DZSWJ.ZHGLXT.SBJS.QUERYYHDKKSDXX";
        parameters.put("s", xml);
        parameters.put("tranId", tranID);
        RemoteServiceInvoker.invokeService("D6666", parameters, new
                ServiceResponseHandler(mActivity) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object o) {
                        AnimDialogHelper.dismiss();
                        // Clearing first keeps repeated loads from duplicating rows.
                        dataList.clear();
                        Map<String, Object> result = (Map<String, Object>) o;

                        Map<String, Object> substance = (Map<String, Object>) result.get
                                ("ZSSpxxGrid");
                        // With no "ZSSpxxGrid" in the response there is nothing to show;
                        // confirming the dialog finishes the activity.
                        if (substance == null) {
                            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到可作废的缴款信息", new AnimAlertDialog
                                    .OnAnimDialogClickListener() {

                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    mActivity.finish();
                                }
                            });
                            return;
                        }
                        // data数组
                        List<Map<String, Object>> dateArray = JSONUtils.getListValue
                                (substance, "ZSSpxxVOGridlb");

                        // 将返回的信息全部放到datalist当中，以便展现申报信息的列表
                        if (dataList.size() == 0) {
                            dataList.addAll(dateArray);
                        }
                        // The new adapter wraps the same dataList reference, not a copy.
                        adapter = new ZfyhdjspzAdapter(dataList);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String msg) {
                        // Expects msg to be JSON shaped as result.error.reason. Unparseable text
                        // or a missing key falls through to the generic message.
                        try {
                            JSONObject obj = new JSONObject(msg);
                            JSONObject result = obj.getJSONObject("result");
                            JSONObject error = result.getJSONObject("error");
                            String reason = error.getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, reason);
                        } catch (Exception e1) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 根据电子税票号码查询税票明细，再提交该凭证的作废请求
     *
     * @param voucher 扣款信息（含电子税票号码）
     */
    private void voidVoucher(final Map<String, Object> voucher) {
        final String tranId = "SWZJ.HXZG.ZS.CXYHDJKPZMXXXBYDZSPHM";
        // This lookup needs only dzsphm; skssswjgDm is not sent.
        String s = "<dzsphm>" + voucher.get("dzsphm") + "</dzsphm>";
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("s", s);
        parameter.put("tranId", tranId);
        RemoteServiceInvoker.invokeService("D6666", parameter, new ServiceResponseHandler
                (mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                // The key is read exactly as spelled, "SpxxGird".
                Map<String, Object> m1 = (Map<String, Object>) result.get("SpxxGird");
                List<Map<String, Object>> splist = JSONUtils.getListValue(m1, "ZSSpxxVO");
                // 组装该笔作废信息报文
                Map<String, Object> kpList = new HashMap<String, Object>();
                Map<String, Object> listObj = new HashMap<String, Object>();
                listObj.put("ZSSpxxVO", splist);
                kpList.put("splist", listObj);

                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("s", XmlUtils.toXml(kpList));
                String tranId = "SWZJ.HXZG.ZS.ZFYHDJKPZXX";
                parameter.put("tranId", tranId);
                RemoteServiceInvoker.invokeService("D6666", parameter, new ServiceResponseHandler
                        (mActivity) {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object o) {
                        AnimDialogHelper.dismiss();
                        // A missing "zfyhdjkpzxx" map or reCode throws here; the exception is
                        // caught and printed, and the row stays unmarked.
                        try {
                            Map<String, Object> resultMap = (Map<String, Object>) o;
                            Map<String, Object> mResultMap = (Map<String, Object>) resultMap.get
                                    ("zfyhdjkpzxx");
                            String reCode = (String) mResultMap.get("reCode");
                            String reMsg = (String) mResultMap.get("reMsg");
                            // reMsg is shown whether or not the void succeeded.
                            KkycclFragment.this.toast(reMsg);
                            //作废成功
                            if (reCode.equals("000")) {
                                // Mutates the map held in dataList, so notifyDataSetChanged
                                // redraws this row with the voided icon and blocks its buttons.
                                voucher.put("zuofei", "zuofei");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError e, String msg) {
                        try {
                            JSONObject obj = new JSONObject(msg);
                            JSONObject result = obj.getJSONObject("result");
                            JSONObject error = result.getJSONObject("error");
                            String reason = error.getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, reason);
                        } catch (Exception e1) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                            e1.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String msg) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    JSONObject result = obj.getJSONObject("result");
                    JSONObject error = result.getJSONObject("error");
                    String reason = error.getString("reason");
                    AnimDialogHelper.alertErrorMessage(mActivity, reason);
                } catch (Exception e1) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 电子税票凭证作废扣款的适配器
     */
    private class ZfyhdjspzAdapter extends BaseAdapter {
        /**
         * Holds the list passed to the constructor, which is the fragment's dataList.
         */
        private List<Map<String, Object>> data;

        ZfyhdjspzAdapter(List<Map<String, Object>> datas) {
            super();
            this.data = datas;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Captured at bind time for the detail click; the void path instead reads
            // data.get(position) when clicked.
            final String dzsphm = (String) data.get(position).get("dzsphm");
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView;
            SbzfViewHolder viewHolder;
            // A new row view is inflated on every call, so each row's text, listeners and icon
            // come from the current map.
            itemView = inflater.inflate(R.layout.list_item_zfyhdjspz, null);

            viewHolder = new SbzfViewHolder();
            viewHolder.dzsphmView = (TextView) itemView.findViewById(R.id.tv_dzsphm);
            viewHolder.kjrqView = (TextView) itemView.findViewById(R.id.tv_kjrq);
            viewHolder.kpjehjView = (TextView) itemView.findViewById(R.id.tv_kpjehj);
            viewHolder.mxView = (TextView) itemView.findViewById(R.id.tv_zfyhdjspz_mx);
            viewHolder.zfView = (TextView) itemView.findViewById(R.id.tv_zfyhdjspz_zf);
            viewHolder.zuofeIcon = (ImageView) itemView.findViewById(R.id.iv_zuofe);

            viewHolder.dzsphmView.setText((String) data.get(position).get("dzsphm"));
            // kjrq goes through DateUtils and sjje through NumberUtils.formatTwoDecimals before
            // display.
            viewHolder.kjrqView.setText(DateUtils.toDateString(data.get(position).get("kjrq")));
            viewHolder.kpjehjView.setText(NumberUtils.formatTwoDecimals(data.get(position).get
                    ("sjje")));

            viewHolder.mxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A row whose map has "zuofei" cannot open details.
                    if (data.get(position).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "已作废的凭证无法查看详情");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("dzsphm", dzsphm);
                    // ZfyhdjspzDetailFragment receives only dzsphm in its bundle.
                    nextFragment(new ZfyhdjspzDetailFragment(), bundle);
                }
            });
            viewHolder.zfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (data.get(position).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "该申报表已经作废");
                    } else {
                        // Only the confirm button starts checkDeduction; cancelling makes no
                        // request.
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, "您确定要作废该缴税凭证吗？", new AnimAlertDialog
                                .OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                checkDeduction(data.get(position));
                            }
                        });
                    }
                }
            });

            // Sets visibility both ways, so the icon reflects the map's current "zuofei" state on
            // each bind.
            if (data.get(position).get("zuofei") != null) {
                viewHolder.zuofeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.zuofeIcon.setVisibility(View.GONE);
            }
            return itemView;
        }

        /**
         * Holds the row's views while getView fills them.
         */
        class SbzfViewHolder {
            TextView dzsphmView, kjrqView, kpjehjView, mxView, zfView;
            ImageView zuofeIcon;
        }
    }
}
