/*
 * Shows the service personnel of one taxpayer and lets the user change each person's identity
 * types. On view creation it reads djxh, nsrsbh and nsrlx from the arguments. loadYhxx then
 * fetches the person records, and loadDmData translates each record's certificate-type code and
 * loads the identity-type dictionary. The list adapter is bound only after both steps, so rows can
 * turn codes into names. Tapping a row's change area opens a picker over the dictionary entries,
 * and submitSflx sends the choice and then reloads the whole list.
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwxysqFragment extends BaseFragment {


    @ViewInject(R.id.lv_fwxysq)
    private ListView listView;

    /**
     * Person records from the last successful query; set in loadYhxx before any adapter exists,
     * and read by the adapter for both count and row content.
     */
    List<Map<String, Object>> yhxxList;
    /**
     * Identity-type dictionary entries whose YHSFLXBM starts with "4"; cleared and refilled on
     * each load, used both to name row codes and as the picker's choices.
     */
    List<Map<String, Object>> yhsflxList = new ArrayList<Map<String, Object>>();

    SflxDiolog sflxDialog;

    /**
     * These three defaults are overwritten in createViewImpl from the arguments bundle; all three
     * are echoed into both request bodies.
     */
    String djxh = "10124406020000006951";
    String nsrsbh = "CSS923303BMDCS9001";
    String nsrlx = "2";
    /**
     * Read once when the fragment is constructed, from the current user; sent as sxsqyhid in the
     * change request.
     */
    String currentYhid = GlobalVar.getInstance().getCurrentUser().getYhid();
    TextView rightTxt;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_fwxysq, null);
        ViewUtils.inject(this, currentView);
        setTitle("服务人员授权变更");
        hideRightTxt();
        // The arguments bundle must be set; a null bundle throws on the next line.
        Bundle b = getArguments();
        djxh = b.getString("djxh");
        nsrsbh = b.getString("nsrsbh");
        nsrlx = b.getString("nsrlx");
        loadYhxx();
        return currentView;
    }

    private void hideRightTxt() {
        rightTxt = mActivity.getmActionBarRightTxt();
        // INVISIBLE hides the action bar's right text but keeps its space, unlike GONE.
        rightTxt.setVisibility(View.INVISIBLE);
    }

    private void loadYhxx() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        StringBuilder s = new StringBuilder();
        // The body is a bare run of XML elements with no root, e.g.
        // <djxh>…</djxh><nsrsbh>…</nsrsbh><nsrlxDm>2</nsrlxDm>; values are appended as-is, without
        // escaping.
        s.append("<djxh>").append(djxh).append("</djxh>").append("<nsrsbh>").append(nsrsbh).append("</nsrsbh>").append("<nsrlxDm>").append(nsrlx).append("</nsrlxDm>");

        Map params = new HashMap();
        params.put("s", s.toString());
        // The generic D6666 service picks the actual query from tranId.
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQYYHSXSQCX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) result;
                String code = YhqxLoginHelper.toSafeString(map.get("code"));
                // Only code "1" counts as success; any other code shows the server's message and
                // leaves the list as it was.
                if (code.equals("1")) {
                    Map yhxxsMap = (Map) map.get("yhxxs");
                    yhxxList = com.zaldavan.gxydbs.utils.JSONUtils.getListValue(yhxxsMap, "yhxx");
                    // Binding waits until both dictionary steps in loadDmData finish, so row text
                    // can show names instead of codes.
                    loadDmData(yhxxList);
                } else {
                    toast(YhqxLoginHelper.toSafeString(map.get("message")));
                }
            }
        });

    }

    private void bindAdapter() {
        // A fresh adapter on every load, so a reload after a change replaces the whole list.
        listView.setAdapter(new myAdapter());
    }

    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Relies on yhxxList being set, which holds because bindAdapter is reached only after
            // a successful query.
            return yhxxList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; the record itself is taken from yhxxList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard view-holder reuse: inflate and cache views once, then reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwxysq, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                //自动适配手机屏幕大小
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Map item = yhxxList.get(position);
            viewHolder.nameTxt.setText(YhqxLoginHelper.toSafeString(item.get("zsfzzjxm")));
            viewHolder.idNumTxt.setText(YhqxLoginHelper.toSafeString(item.get("zsfzjhm")));
            // yhsflxbm may hold several comma-joined codes, which getSflxNames turns into names.
            viewHolder.sflxTxt.setText(getSflxNames(YhqxLoginHelper.toSafeString(item.get("yhsflxbm"))));
            viewHolder.phoneTxt.setText(YhqxLoginHelper.toSafeString(item.get("bdsjh")));
            viewHolder.zjlxTxt.setText(YhqxLoginHelper.toSafeString(item.get("sfzjlxMc")));
            viewHolder.sqbgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final, so the listener, replaced on every getView, always acts on
                    // this row's record. The picker gets the filtered dictionary and this row's
                    // codes split into a list, e.g. "401,402" becomes ["401","402"].
                    sflxDialog = new SflxDiolog(mActivity, "", yhsflxList, splitToList(YhqxLoginHelper.toSafeString((Object) item.get("yhsflxbm"))), new SflxDiolog.OnListener() {
                        @Override
                        public void onSelected(Object resultList) {
                            // The picker's result is cast to a list of dictionary maps and sent
                            // together with this row's yhid.
                            submitSflx((List<Map<String, Object>>) resultList, YhqxLoginHelper.toSafeString((Object) item.get("yhid")));

                        }
                    });

                    sflxDialog.show();
                }
            });

            return convertView;
        }

    }

    class ViewHolder {
        //服务人员姓名
        private TextView nameTxt;
        //证件类型
        private TextView zjlxTxt;
        //证件号码
        private TextView idNumTxt;
        //手机号码
        private TextView phoneTxt;

        //用户身份类型
        private TextView sflxTxt;
        //变更按钮
        private LinearLayout sqbgLayout;

        private View view;

        public ViewHolder(View view) {
            this.view = view;
            nameTxt = (TextView) view.findViewById(R.id.tv_zsxm);
            sflxTxt = (TextView) view.findViewById(R.id.tv_yhsflx);
            idNumTxt = (TextView) view.findViewById(R.id.tv_sfzjhm);
            phoneTxt = (TextView) view.findViewById(R.id.tv_sjhm);
            zjlxTxt = (TextView) view.findViewById(R.id.tv_sfzjzl);
            sqbgLayout = (LinearLayout) view.findViewById(R.id.ll_sqbg);
        }
    }

    private void submitSflx(List<Map<String, Object>> resultList, String yhid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        StringBuilder s = new StringBuilder();
        // The body opens with <optype>1</optype>, followed by the person and taxpayer fields, the
        // current user's id and the chosen types nested in <yhsflxs>.
        s.append("<").append("optype").append(">").append(1).append("</").append("optype").append(">");
        s.append("<yhid>").append(yhid).append("</yhid>").append("<nsrsbh>").append(nsrsbh).append("</nsrsbh>").append("<nsrdjxh>").append(djxh).append("</nsrdjxh>").append("<nsrlxDm>").append(nsrlx).append("</nsrlxDm>").append("<sxsqyhid>").append(currentYhid).append("</sxsqyhid>").append("<yhsflxs>").append(buildYhsflxXml(resultList)).append("</yhsflxs>");
        Map params = new HashMap();
        params.put("s", s.toString());
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXMERGESXSQ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map map = (Map) result;
                String code = (String) map.get("code");
                // The result code is not checked; the list is reloaded whenever the handler runs,
                // so rows reflect server state.
                loadYhxx();
            }
        });
    }

    /**
     * Emits one <yhsflx> per chosen entry, with code and name from YHSFLXBM and YHSFLXMC, empty
     * yxqq and yxqz, and sfzdysf fixed to N. An empty choice gives "" and thus an empty
     * <yhsflxs></yhsflxs>.
     */
    private String buildYhsflxXml(List<Map<String, Object>> resultList) {
        String s = "";
        for (int i = 0; i < resultList.size(); i++) {
            StringBuilder o = new StringBuilder();
            o.append("<yhsflx>").append("<yhsflxbm>").append(YhqxLoginHelper.toSafeString(resultList.get(i).get("YHSFLXBM"))).append("</yhsflxbm>").append("<yhsflxMc>").append(YhqxLoginHelper.toSafeString(resultList.get(i).get("YHSFLXMC"))).append("</yhsflxMc>").append("<yxqq>").append("</yxqq>").append("<yxqz>").append("</yxqz>").append("<sfzdysf>").append("N").append("</sfzdysf>").append("</yhsflx>");
            s += o;
        }
        return s;
    }

    private void loadDmData(final List<Map<String, Object>> yhxxList) {
        // The four arrays are parallel, index i describing one translation; here there is one,
        // using dictionary dm_gy_sfzjlx, and rows later read sfzjlxMc from each record.
        String[] zjzldmArray = new String[]{"dm_gy_sfzjlx"};
        String[] mcFieldArray = new String[]{"zsfzzjzlDm"};
        String[] dmFieldArray = new String[]{"sfzjlx_dm"};
        String[] dmMcFieldArray = new String[]{"sfzjlxMc"};
        DMUtils.translateDictFields(mActivity, zjzldmArray, mcFieldArray, dmFieldArray, dmMcFieldArray, yhxxList, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFail(RemoteServiceInvokeError error, String errMsg) {
                // On failure only the dialog is dismissed; the adapter is not bound, so the list
                // stays as before.
                AnimDialogHelper.dismiss();
            }

            @Override
            public void onFinish(Map<String, Object> map) {
                // Runs only after translation finishes, so the two dictionary calls happen in
                // sequence.
                DMUtils.queryDictList(mActivity, "dm_qxgl_yhsflx", new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {
                        AnimDialogHelper.dismiss();
                        List<Map<String, Object>> list = (List<Map<String, Object>>) result;
                        yhsflxList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> sflxMap = list.get(i);
                            String yhbm = YhqxLoginHelper.toSafeString(sflxMap.get("YHSFLXBM"));
                            //只加4开头的身份类型
                            if (yhbm.startsWith("4")) {
                                yhsflxList.add(sflxMap);
                            }
                        }
                        // This is the last step of the load chain and the only place the list is
                        // bound.
                        bindAdapter();
                    }
                });
            }
        });
    }

    /**
     * Splits the comma list, looks up each code's YHSFLXMC in yhsflxList and joins the names with
     * three spaces, trailing included; e.g. "401,402" gives name1 + "   " + name2 + "   ". An
     * empty string yields one empty code.
     */
    private String getSflxNames(String sflxbmString) {
        //收集要查询的code
        List<String> yhbmList = new ArrayList<String>();
        String sflxMc = "";
        if (sflxbmString.contains(",")) {
            String[] splits = sflxbmString.split(",");
            for (int i = 0; i < splits.length; i++) {
                yhbmList.add(splits[i]);
            }
        } else {
            yhbmList.add(sflxbmString);
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < yhbmList.size(); i++) {
            String value = FwjgxxUtils.getInstance().lookupValue(yhbmList.get(i), "YHSFLXBM", "YHSFLXMC", yhsflxList);
            s.append(value).append("   ");
        }
        return s.toString();
    }

    /**
     * Same splitting as getSflxNames: "401,402" gives ["401","402"], while "" gives [""] rather
     * than an empty list.
     */
    private List<String> splitToList(String sflxbmString) {
        //收集要查询的code
        List<String> yhbmList = new ArrayList<String>();
        if (sflxbmString.contains(",")) {
            String[] splits = sflxbmString.split(",");
            for (int i = 0; i < splits.length; i++) {
                yhbmList.add(splits[i]);
            }
        } else {
            yhbmList.add(sflxbmString);
        }
        return yhbmList;
    }
}
