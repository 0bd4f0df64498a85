/*
 * Looks up pre-filled form records from a typed or scanned ID number and form number, and lists
 * them. The search button checks both fields, then picks one of two remote transactions: a masked
 * query when the ID contains '*', an exact query otherwise. The host activity's header icon opens
 * a QR scanner. Its result comes back through onActivityResult, is split into the two values,
 * fills the fields and always runs the masked query. Both queries fill the same XML-like template,
 * call the remote service and pass the reply to handleQueryResult. That method turns the record
 * grid into a JSON list, which bindList parses into an inner adapter that maps status codes to
 * labels.
 */
package com.zaldavan.gxydbs.module.bsfw.ytdhzcx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YtdcxFragment extends BaseFragment {

    @ViewInject(R.id.et_idCard)
    private EditText idCardEdit;
    @ViewInject(R.id.et_ytdbh)
    private EditText ytdbhEdit;
    @ViewInject(R.id.lv_ytdcx)
    private ListView resultListView;

    private User user;
    private Nsrdjxx taxpayerInfo;
    private List<DzswjYtdSxxxlb> records;
    /**
     * Written only by the search button, true for an asterisk-bearing ID and false otherwise; the
     * scan path in onActivityResult does not change it.
     */
    private boolean maskedQuery = false;  // 身份证遮掩查询

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ytdcx, null);
        // Fills the @ViewInject fields from the inflated layout; every later use of the edit texts
        // and list view relies on this having run.
        ViewUtils.inject(this, view);

        Bundle args = getArguments();
        // Assumes the fragment was created with arguments carrying a "title" string.
        String title = (String) args.get("title");
        setTitle(title);

        // The scan icon lives in the host activity's header, so it is set up here and re-shown in
        // onHiddenChanged.
        setupScanButton();

        user = GlobalVar.getInstance().getCurrentUser();
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

        return view;
    }

    @OnClick({R.id.iv_search})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            String idCard = idCardEdit.getText().toString().trim();
            String ytdbh = ytdbhEdit.getText().toString().trim();
            // Both values are required; the progress dialog is dismissed first so a stale one is
            // not left over the toast.
            if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(ytdbh)) {
                AnimDialogHelper.dismiss();
                toast("\u8eab\u4efd\u8bc1\u4ef6\u53f7\u7801\u548c\u9884\u586b\u5355\u53f7\u4e0d\u80fd\u4e3a\u7a7a.");
            } else {
                // The ID format rule lives in Validator, and a masked ID must also pass it to
                // reach the masked branch; Validator.errorMessage carries the reason shown on
                // failure.
                if (!Validator.isIdCard(idCard)) {
                    toast(Validator.errorMessage);
                } else {
                    // An asterisk marks a masked ID, which needs the masked-lookup transaction
                    // instead of the exact one.
                    if (idCard.contains("*")) {
                        maskedQuery = true;
                        queryByMaskedIdCard(idCard, ytdbh);
                    } else {
                        maskedQuery = false;
                        queryByIdCard(idCard, ytdbh);
                    }
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, such as the scanner closing without a result, clears the list and leaves
        // the fields untouched; requestCode is not checked, so any result lands here.
        if (data == null) {
            resultListView.setAdapter(null);
        } else {

            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                // Expects "key:{value};key:{value}" with the form number first and the ID second,
                // the shape YtdhzcxFragment.createQRImage writes; "ytdh:{A1};zjhm:{B2}" splits
                // into "ytdh:{A1}" and "zjhm:{B2}".
                if (result.contains(";")) {
                    String[] info = result.split(";");
                    String ytdbh = extractValue(info[0]);
                    String idCard = extractValue(info[1]);
                    idCardEdit.setText(idCard);
                    ytdbhEdit.setText(ytdbh);

                    // 二维码中的证件号码为脱敏形式
                    queryByMaskedIdCard(idCard, ytdbh);
                } else {
                    toast("\u83b7\u53d6\u4e8c\u7ef4\u7801\u4fe1\u606f\u683c\u5f0f\u9519\u8bef");
                }
            }

        }
    }

    /**
     * Takes the part after the first colon and strips braces, so "ytdh:{A1}" gives "A1"; text
     * without a colon gives an empty string.
     */
    private String extractValue(String str) {
        if  (str.contains(":")) {
            String[] info = str.split(":");
            return info[1].replace("{","").replace("}","");
        }
        return "";
    }

    private void setupScanButton() {
        // Reuses the activity's header image as the scan button; the scanner's result returns with
        // request code 1 to onActivityResult.
        ImageView msgIv = mActivity.getmMy();
        msgIv.setImageResource(R.drawable.sao_miao_er_wei_ma);
        msgIv.setVisibility(View.VISIBLE);
        msgIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        });
    }


    private void queryByIdCard(String idCard, String ytdbh) {
        // Clearing the adapter first means an empty or failed reply leaves an empty list rather
        // than the previous results.
        resultListView.setAdapter(null);

        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();

        // The two %s slots take the ID number and then the form number, in that order; the other
        // tags are sent empty.
        String xmlStr = "<djxh/><sfzjbm>%s</sfzjbm><nsrsbh/><nsrmc/><sxmc/><sqlsh>%s</sqlsh><sqrqq/>"
                + "<sqrqz/><sxblztdm/><lcswsxdm/>";
        params.put("s", String.format(xmlStr, idCard, ytdbh));
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");

        RemoteServiceInvoker.invokeService("D6666",
                params, new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object returnDatas) {
                        Map<String, Object> resultMap = (Map<String, Object>)returnDatas;
                        handleQueryResult(resultMap);
                    }
                });

    }


    /**
     * 身份证件号码以脱敏部分查询
     * @param maskedIdCard  身份证号码含有*号的脱敏形式
     * @param ytdbh
     */
    private void queryByMaskedIdCard(String maskedIdCard, String ytdbh) {
        // Same flow as queryByIdCard, but with a different transaction id and a template that has
        // no lcswsxdm tag.
        resultListView.setAdapter(null);

        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> params = new HashMap<String, Object>();

        String xmlStr = "<djxh/><sfzjbm>%s</sfzjbm><nsrsbh/><nsrmc/><sxmc/><sqlsh>%s</sqlsh><sqrqq/>"
                + "<sqrqz/><sxblztdm></sxblztdm>";

        params.put("s", String.format(xmlStr, maskedIdCard, ytdbh));
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");

        RemoteServiceInvoker.invokeService("D6666",
                params, new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleResult(Object returnDatas) {
                        Map<String, Object> resultMap = (Map<String, Object>)returnDatas;
                        handleQueryResult(resultMap);
                    }
                });
    }

    /**
     * The progress dialog is dismissed only when a grid is found; otherwise a confirm alert
     * replaces it, both for a null reply and for a reply without "DzswjYtdSxxxGrid".
     */
    protected void handleQueryResult(Map<String, Object> resultMap) {
        if (resultMap == null) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "\u672a\u67e5\u8be2\u5230\u9884\u586b\u5355\u4fe1\u606f" );
            return;
        }

        // 获取返回结果
        Map<String, Object> DzswjYtdSxxxGrid = (Map<String, Object>) resultMap.get("DzswjYtdSxxxGrid");
        if (DzswjYtdSxxxGrid != null) {
            AnimDialogHelper.dismiss();
            String json = JSONUtils.toJson(DzswjYtdSxxxGrid.get("DzswjYtdSxxxlb"));
            // Several records arrive as a list and one record as a bare map; only an exact
            // java.util.ArrayList takes the list branch, and anything else is cast to a map and
            // wrapped in a one-element list so bindList always receives a JSON array.
            if (DzswjYtdSxxxGrid.get("DzswjYtdSxxxlb").getClass().getName().equals("java.util.ArrayList")) {

                bindList(json);

            } else {
                // 当只有一条记录时

                Map<String, Object> map = (Map<String, Object>) DzswjYtdSxxxGrid.get("DzswjYtdSxxxlb");
                List<Map<String, Object>> filezlmx = new ArrayList<Map<String, Object>>();
                filezlmx.add(map);
                json = JSONUtils.toJson(filezlmx);

                bindList(json);

            }

        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity,"\u672a\u67e5\u8be2\u5230\u9884\u586b\u5355\u4fe1\u606f" );
        }
    }

    /**
     * Parses the JSON array into records and shows them only when at least one parsed; a null or
     * empty parse leaves the list as cleared by the query method.
     */
    private void bindList(String json) {
        if (json != null) {
            records = JSONUtils.parseList(json, DzswjYtdSxxxlb.class);
            if (records != null && records.size() > 0) {
                resultListView.setAdapter(new YtdcxAdapter(records));
            }
        }
    }

    /**
     * Read-only adapter over the parsed records; item ids are simply positions.
     */
    private class YtdcxAdapter extends BaseAdapter {

        private List<DzswjYtdSxxxlb> items;

        private YtdcxAdapter(List<DzswjYtdSxxxlb> items) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // Recycles rows: a new row is inflated and given a ViewHolder as its tag, and a reused
            // row takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ytdcx, null );
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DzswjYtdSxxxlb wszsvo = items.get(position);
            holder.ytdbhText.setText(wszsvo.getSqlsh());
            holder.ywmcText.setText(wszsvo.getSxbt());
            holder.nsrsbhText.setText(wszsvo.getNsrsbh());
            holder.nsrmcText.setText(wszsvo.getNsrmc());
            holder.tbrzjhmText.setText(wszsvo.getDlrsfzjhm());
            holder.tbrmcText.setText(wszsvo.getDlrxm());
            holder.ytsjText.setText(DateUtils.toDateString((Object) wszsvo.getLrrq()));

            // Maps the status code to a display label; "17" and "25" share a label, as do "04" and
            // "13", and any code not listed shows as empty text.
            String sxblztmc = "";
            if (wszsvo.getSxblztDm().equals("00")) {
                sxblztmc = "\u672a\u63d0\u4ea4";
            } else if (wszsvo.getSxblztDm().equals("01")) {
                sxblztmc = "\u5df2\u63d0\u4ea4";
            } else if (wszsvo.getSxblztDm().equals("02")) {
                sxblztmc = "\u5df2\u6821\u9a8c";
            } else if (wszsvo.getSxblztDm().equals("03")) {
                sxblztmc = "\u5df2\u83b7\u53d6\u6863\u6848";
            } else if (wszsvo.getSxblztDm().equals("04")) {
                sxblztmc = "\u5df2\u9884\u5ba1";
            } else if (wszsvo.getSxblztDm().equals("05")) {
                sxblztmc = "\u5df2\u5ba1\u6279(\u6838\u5fc3\u5f81\u7ba1)";
            } else if (wszsvo.getSxblztDm().equals("06")) {
                sxblztmc = "\u5df2\u751f\u6210\u56de\u6267";
            } else if (wszsvo.getSxblztDm().equals("07")) {
                sxblztmc = "\u786e\u8ba4\u529e\u7ed3";
            } else if (wszsvo.getSxblztDm().equals("10")) {
                sxblztmc = "\u5df2\u63d0\u4ea4\u5f85\u4e0a\u4f20\u9644\u5217\u8d44\u6599";
            } else if (wszsvo.getSxblztDm().equals("11")) {
                sxblztmc = "\u5df2\u63d0\u4ea4\u5f85\u9884\u5ba1";
            } else if (wszsvo.getSxblztDm().equals("12")) {
                sxblztmc = "\u5df2\u63d0\u4ea4\u65e0\u9700\u9884\u5ba1";
            } else if (wszsvo.getSxblztDm().equals("13")) {
                sxblztmc = "\u5df2\u9884\u5ba1";
            } else if (wszsvo.getSxblztDm().equals("14")) {
                sxblztmc = "\u4f5c\u5e9f";
            } else if (wszsvo.getSxblztDm().equals("15")) {
                sxblztmc = "\u529e\u7ed3";
            } else if (wszsvo.getSxblztDm().equals("16")) {
                sxblztmc = "\u5df2\u8ba1\u7a0e";
            } else if (wszsvo.getSxblztDm().equals("17") || wszsvo.getSxblztDm().equals("25")) {
                sxblztmc = "\u5df2\u7533\u62a5";
            } else if (wszsvo.getSxblztDm().equals("18")) {
                sxblztmc = "\u903e\u671f\u672a\u7533\u62a5";
            } else if (wszsvo.getSxblztDm().equals("19")) {
                sxblztmc = "\u5df2\u7f34\u6b3e";
            } else if (wszsvo.getSxblztDm().equals("20")) {
                sxblztmc = "\u903e\u671f\u672a\u7f34\u6b3e";
            } else if (wszsvo.getSxblztDm().equals("21")) {
                sxblztmc = "\u5df2\u6682\u5b58";
            }
            holder.statusText.setText(sxblztmc);

            // The review-result row is always shown; its text is one label for "Y", another for
            // "N", and empty for null, empty or any other value.
            holder.shjgLayout.setVisibility(View.VISIBLE);
            String spjg = "";
            if(!TextUtils.isEmpty(wszsvo.getSpjg())&&wszsvo.getSpjg().equals("Y")){
                spjg = "\u901a\u8fc7";
            }else if(!TextUtils.isEmpty(wszsvo.getSpjg())&&wszsvo.getSpjg().equals("N")){
                spjg = "\u672a\u901a\u8fc7";
            }
            holder.shjgText.setText(spjg);
            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row so getView skips repeated
         * findViewById calls.
         */
        private class ViewHolder  {

            private final TextView ytdbhText;
            private final TextView ywmcText;
            private final TextView nsrsbhText;
            private final TextView nsrmcText;
            private final TextView tbrzjhmText;
            private final TextView tbrmcText;
            private final TextView ytsjText;
            private final TextView statusText;
            private final AutoLinearLayout shjgLayout;
            private final TextView shjgText;
            private final TextView ytdhzxxText;
            public final View itemView;

            public ViewHolder(View itemView) {
                ytdbhText = (TextView) itemView.findViewById(R.id.tv_ytdbh);
                ywmcText = (TextView) itemView.findViewById(R.id.tv_ywmc);
                nsrsbhText = (TextView) itemView.findViewById(R.id.tv_nsrsbh);
                nsrmcText = (TextView) itemView.findViewById(R.id.tv_nsrmc);
                tbrzjhmText = (TextView) itemView.findViewById(R.id.tv_tbrzjhm);
                tbrmcText = (TextView) itemView.findViewById(R.id.tv_tbrmc);
                ytsjText = (TextView) itemView.findViewById(R.id.tv_ytsj);
                statusText = (TextView) itemView.findViewById(R.id.tv_zt);
                shjgLayout = (AutoLinearLayout) itemView.findViewById(R.id.all_shjg);
                shjgText = (TextView) itemView.findViewById(R.id.tv_shjg);
                ytdhzxxText = (TextView) itemView.findViewById(R.id.tv_ytdhzxx);
                this.itemView = itemView;
            }

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-shows the header scan icon on return, because YtdhzcxFragment hides that same icon
        // when it builds its view.
        if (!hidden) {
            mActivity.getmMy().setVisibility(View.VISIBLE);
        }
    }

}
