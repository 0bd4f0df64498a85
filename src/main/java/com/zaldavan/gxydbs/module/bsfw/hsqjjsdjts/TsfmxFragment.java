/*
 * Lists the rows returned by remote service D6666, lets the user type an amount for each row, and
 * keeps a running total in a map shared with HsqjjsdjtsFragment. On first entry loadData fetches
 * the rows, sets each row's bctdse to "0.00", and fills in dictionary names before the adapter is
 * attached. Each row's EditText writes its text back into the row map and calls updateTotal, which
 * refreshes the total view and the shared "hj". The confirm button checks every row against its
 * syktdje and checks the total, then pops back.
 */
package com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TsfmxFragment extends BaseFragment {
    /**
     * Static, so the rows and the amounts typed into them outlive this fragment instance; loadData
     * calls the service only while this list is empty.
     */
    public static List<Map<String, Object>> tsfmxList = new ArrayList<>();

    /**
     * The same map object as the parent's dices: "hj" is read here on load and overwritten by
     * updateTotal, so the parent sees the latest total.
     */
    Map<String, Object> sharedData = HsqjjsdjtsFragment.dices;   //共享数据

    @ViewInject(R.id.lv_tsfmx)
    private ListView listView;
    @ViewInject(R.id.tv_hj)
    private TextView totalView;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tsfmx, container, false);
        setTitle("退税费明细");
        ViewUtils.inject(this, rootView);
        loadData();
        return rootView;
    }

    @OnClick({R.id.bt_confirm})
    public void onClick(final View v) {
        if (v.getId() == R.id.bt_confirm) {
            for (int i = 0; i < tsfmxList.size(); i++) {
                // Stops at the first row whose bctdse exceeds its syktdje, e.g. 150.00 − 100.00 =
                // 50 > 0, and reports that row by its 1-based number.
                if (NumberUtils.subtract2(tsfmxList.get(i).get("bctdse"), tsfmxList.get(i).get("syktdje")) > 0) {
                    toast("退税费明细" + (i + 1) + "本次退税费额大于可退金额");
                    return;
                }
            }
            // The total is read back from the displayed text, so a total of "0.00" (every row left
            // at zero) is rejected.
            if (Double.valueOf(NumberUtils.formatTwoDecimals((Object) totalView.getText().toString())) <= 0) {
                toast("退抵税金额需要大于0元");
                return;
            }
            // No result is passed back here; the parent reads the total from the shared "hj" that
            // updateTotal already wrote.
            getFragmentManager().popBackStack();
        }
    }

    private void loadData() {
        // Shows the stored total first, so a returning user sees the previous sum before any row
        // is edited.
        totalView.setText((String) sharedData.get("hj"));

        if (tsfmxList.size() == 0) {

            // The progress dialog is dismissed in fillDictNames's callbacks, or by the click on
            // the no-data dialog.
            AnimDialogHelper.alertProgressMessage(mActivity, "加载中");

            //D6666.查询纳税人未确认的多缴信息
            String s = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>"
                    + "<ttsjlxDm>03</ttsjlxDm>";

            Map<String, Object> args = new HashMap<>();
            args.put("s", s);
            args.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQRDJXX");

            RemoteServiceInvoker.invokeService("D6666", args, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    Map data = (Map) result;
                    // A missing ydtxxGrid means there is nothing to refund; the list is cleared so
                    // the next visit fetches again.
                    if (null ==( data.get("ydtxxGrid"))) {
                        tsfmxList.clear();
                        AnimDialogHelper.alertErrorMessage(TsfmxFragment.this.mActivity, "该纳税人没有未确认的多缴信息，不能做汇算清缴、结算多缴退税申请", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                getFragmentManager().popBackStack();
                            }
                        });
                        return;
                    }
                    // Replaces the static list, then gives every row a bctdse of "0.00" so that
                    // getView, updateTotal and the confirm check all find a value.
                    tsfmxList = JSONUtils.getListValue((Map) data.get("ydtxxGrid"), "ydtxxGridlb");
                    for (int i = 0; i < tsfmxList.size(); i++) {
                        tsfmxList.get(i).put("bctdse", "0.00");
                    }
                    // The adapter is attached only after names are filled, because getView calls
                    // toString on zsxmMc and zspmMc.
                    fillDictNames(tsfmxList);
                }


                @Override
                public void handleError(RemoteServiceInvokeError error, String errorDesc) {
                    super.handleError(error, errorDesc);
                }
            });
        } else {
            listView.setAdapter(new Adapter(mActivity));
        }
    }

    /**
     * 填充字典项的名称
     */
    private void fillDictNames(List<Map<String, Object>> returnData) {
        // The four arrays are index-aligned: entry i of each describes one translation
        // (dictionary, source key, id key, target name key), so they must keep the same length and
        // order.
        String[] dmNames = {"dm_gy_zsxm", "dm_gy_zspm"};
        String[] srcIds = {"zsxmDm", "zspmDm"};
        String[] desIds = {"zsxm_dm", "zspm_dm"};
        String[] desNames = {"zsxmMc", "zspmMc"};
        DMUtils.translateDictFields(mActivity, dmNames, srcIds, desIds, desNames, returnData, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> dmAll) {
                AnimDialogHelper.dismiss();
                listView.setAdapter(new Adapter(mActivity));
            }

            @Override
            public void onFail(RemoteServiceInvokeError error, String errorDesc) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /*
     * 更新总计
     */
    private void updateTotal() {
        // Sums each row's bctdse after formatting it to two decimals, e.g. "10.5" and "2.25" give
        // 12.75, shown as "12.75".
        double total = 0.0;
        for (int i = 0; i < tsfmxList.size(); i++) {
            total = NumberUtils.add2(total, NumberUtils.formatTwoDecimals(tsfmxList.get(i).get("bctdse")));
        }
        totalView.setText(NumberUtils.formatTwoDecimals((Object) (total + "")));

        //向共享变量HsqjjsdjtsFragment.taxFormValues赋值
        sharedData.put("hj", NumberUtils.formatTwoDecimals((Object) totalView.getText().toString()));
    }


    public class Adapter extends BaseAdapter {

        private Context context;

        public Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return tsfmxList.size();
        }


        @Override
        public Object getItem(int position) {
            return tsfmxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call instead of reusing convertView, so each
            // EditText ever has only one watcher bound to its own position.
            convertView = View.inflate(context, R.layout.item_tsfmx, null);
            final TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);   //标题
            //退税明细各项字段
            final TextView tv_zsxm = (TextView) convertView.findViewById(R.id.tv_zsxm);   //征收项目
            final TextView tv_zspm = (TextView) convertView.findViewById(R.id.tv_zspm);   //征收品目
            final TextView tv_skssqq = (TextView) convertView.findViewById(R.id.tv_skssqq);   //所属期起
            final TextView tv_skssqz = (TextView) convertView.findViewById(R.id.tv_skssqz);   //所属期止
            final TextView tv_sfe = (TextView) convertView.findViewById(R.id.tv_sfe);   //税费额
            final TextView tv_sfsyktje = (TextView) convertView.findViewById(R.id.tv_sfsyktje);   //税费剩余可退金额
            final EditText et_bctsfe = (EditText) convertView.findViewById(R.id.et_bctsfe);   //本次退税费额
            final TextView tv_qx = (TextView) convertView.findViewById(R.id.tv_qx);   //查看详情

            tv_title.setText("退税(费)明细" + (position + 1));
            tv_zsxm.setText(tsfmxList.get(position).get("zsxmMc").toString());
            tv_zspm.setText(tsfmxList.get(position).get("zspmMc").toString());
            tv_skssqq.setText(DateUtils.toDateString((Object) tsfmxList.get(position).get("skssqq").toString()));
            tv_skssqz.setText(DateUtils.toDateString((Object) tsfmxList.get(position).get("skssqz").toString()));
            tv_sfe.setText(NumberUtils.formatTwoDecimals((Object) tsfmxList.get(position).get("se").toString()));
            tv_sfsyktje.setText(NumberUtils.formatTwoDecimals((Object) (String) tsfmxList.get(position).get("syktdje")));
            // The text is set before the watcher is added, so filling in the stored value does not
            // write back or recompute the total.
            et_bctsfe.setText(tsfmxList.get(position).get("bctdse").toString());

            tv_qx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // Passes the row map itself, including the bctdse typed so far, to the detail
                    // screen.
                    args.putSerializable("xq", (Serializable) tsfmxList.get(position));
                    nextFragment(new TsmxqxFragment(), args);
                }

            });

            et_bctsfe.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field puts "0.00" in it; that setText fires this watcher again,
                    // so the row and the total see "0.00" rather than an empty string.
                    if (et_bctsfe.getText().toString().equals("")) {
                        et_bctsfe.setText("0.00");
                    }
                    // Stores the raw typed text; formatting happens only in updateTotal and in the
                    // comparison on confirm.
                    tsfmxList.get(position).put("bctdse", et_bctsfe.getText().toString());
                    updateTotal();
                }
            });
            return convertView;
        }
    }

}
