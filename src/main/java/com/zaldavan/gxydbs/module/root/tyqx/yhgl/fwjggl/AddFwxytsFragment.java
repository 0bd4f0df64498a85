/*
 * Looks up service agreements by a typed agreement number, limited to the institution whose
 * fwjgdjxh arrives in the fragment arguments, and pushes a selected agreement. createViewImpl
 * reads that argument and hides the action bar's right text. A click on tv_search calls queryFwxy,
 * whose reply replaces fwxyList; refreshList then shows or hides the list and creates the adapter
 * only once. Each row is drawn according to its sszyjgdjztDm status. Its push control calls
 * pushFwxy only while GlobalVar holds nsrdjxx, and the push sends fields of that row together with
 * fwjgDjxh.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFwxytsFragment extends BaseFragment {


    @ViewInject(R.id.lv_fwjgxx)
    private ListView listView;
    @ViewInject(R.id.et_search)
    private EditText searchEdit;

    /**
     * Replaced on each successful query. The adapter reads this field at draw time, so
     * notifyDataSetChanged sees the new list.
     */
    List<Map<String, Object>> fwxyList = new ArrayList<>();
    /**
     * Created the first time a query returns rows; later results only notify it.
     */
    myAdapter listAdapter;
    /**
     * Stays "" when the arguments are missing or lack "fwjgdjxh". The same value is sent as
     * fwjgdjxh in the query and as strdjxh in the push.
     */
    String fwjgDjxh = "";
    TextView rightTxt;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_addfwxyts, null);
        ViewUtils.inject(this, contentView);

        setTitle("增加服务协议推送");
        if (null != getArguments()) {
            Bundle data = getArguments();
            if (data.containsKey("fwjgdjxh")) {
                fwjgDjxh = data.getString("fwjgdjxh");
            }
        }

        hideRightTxt();
        return contentView;
    }

    @OnClick(R.id.tv_search)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search) {
            String content = searchEdit.getText().toString();
            // Rejects only zero-length input; the query text is otherwise sent as typed, after
            // escaping.
            if (content.isEmpty()) {
                toast("请输入委托协议编号");
            } else {
                queryFwxy(searchEdit.getText().toString());
            }
        }
    }

    private void queryFwxy(String fwxybh) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The typed number is escaped, for example "x<y" becomes "x&lt;y", while fwjgDjxh is
        // inserted as stored.
        String content = "<wtxycjbh>" + escapeXml(fwxybh) + "</wtxycjbh>" +
                "<fwjgdjxh>" + fwjgDjxh + "</fwjgdjxh>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", content);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETFWXY");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                String code = (String) resultMap.get("code");
                // On code "1" the rows come straight from the top-level "fwxy" key. On failure
                // fwxyList is left as it was, so earlier rows stay visible.
                if (code.equals("1")) {
                    fwxyList = JSONUtils.getListValue(resultMap, "fwxy");
                    refreshList();
                } else {
                    toast("获取信息失败");
                }
            }
        });
    }

    /**
     * Same entity replacement as the search fragment: each of & < > " ' becomes its entity and all
     * other characters pass through, so "a'b" gives "a&apos;b".
     */
    private static String escapeXml(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void hideRightTxt() {
        // Keeps a reference to the action bar's right text view and makes it invisible but still
        // taking space.
        rightTxt = mActivity.getmActionBarRightTxt();
        rightTxt.setVisibility(View.INVISIBLE);
    }

    private void refreshList() {
        // An empty result hides the whole list with GONE instead of showing zero rows. A later
        // non-empty result makes it visible again.
        if(fwxyList.size()>0) {
            listView.setVisibility(View.VISIBLE);
            if (listAdapter == null) {
                listAdapter = new myAdapter();
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the push request from the row map. It adds today's date as dqsj, the logged-in
     * taxpayer's djxh as wtrdjxh and fwjgDjxh as strdjxh. The row click handler calls it only
     * after checking that getNsrdjxx() is not null, which the getDjxh call here relies on.
     */
    private void pushFwxy(Map data) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String nowDate = DateUtils.getToday();
        String wtxycjbh = YhqxLoginHelper.toSafeString(data.get("wtxycjbh"));
        String wtfsbh = YhqxLoginHelper.toSafeString(data.get("wtfsbh"));
        String wtfmc = YhqxLoginHelper.toSafeString(data.get("wtfmc"));
        String fwsjq = YhqxLoginHelper.toSafeString(data.get("fwsjq"));
        String fwsjz = YhqxLoginHelper.toSafeString(data.get("fwsjz"));
        String fwjgtsyhid = YhqxLoginHelper.toSafeString(data.get("fwjgtsyhid"));
        String wtrdjxh = YhqxLoginHelper.toSafeString((Object) GlobalVar.getInstance().getNsrdjxx().getDjxh());
        String strdjxh = fwjgDjxh;
        String fwjgsbh = YhqxLoginHelper.toSafeString(data.get("fwjgsbh"));

        String content = "<wtxycjbh>" + wtxycjbh + "</wtxycjbh>" +
                "<wtfsbh>" + wtfsbh + "</wtfsbh>" +
                "<wtfmc>" + wtfmc + "</wtfmc>" +
                "<fwsjq>" + fwsjq + "</fwsjq>" +
                "<fwsjz>" + fwsjz + "</fwsjz>" +
                "<dqsj>" + nowDate + "</dqsj>" +
                "<fwjgtsyhid>" + fwjgtsyhid + "</fwjgtsyhid>" +
                "<wtrdjxh>" + wtrdjxh + "</wtrdjxh>" +
                "<strdjxh>" + strdjxh + "</strdjxh>" +
                "<fwjgsbh>" + fwjgsbh + "</fwjgsbh>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", content);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXXYXXTS");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                String code = (String) resultMap.get("code");
                // The result only raises a toast; the list is not queried again, so the row's
                // shown status changes only after another search.
                if (code.equals("1")) {
                    toast("推送成功");
                } else {
                    toast("推送失败");
                }
            }
        });
    }


    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fwxyList.size();
        }

        @Override
        public Object getItem(int position) {
            return fwxyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView. Every visibility and
            // text below is therefore set on a new view, with nothing left over from another
            // position.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.list_item_addfwxyts, null);
            TextView wtxycjbhText = (TextView) v.findViewById(R.id.tv_bh);
            TextView bhText = (TextView) v.findViewById(R.id.tv_bh1);
            TextView nsrsbhText = (TextView) v.findViewById(R.id.tv_nsrsbh);
            TextView nsrmcText = (TextView) v.findViewById(R.id.tv_nsrmc);
            TextView fwsjText = (TextView) v.findViewById(R.id.tv_fwsj);
            TextView ztText = (TextView) v.findViewById(R.id.tv_zt);
            TextView tsxyText = (TextView) v.findViewById(R.id.tv_tsxy);
            TextView qrsjText = (TextView) v.findViewById(R.id.tv_qrsj);
            TextView qrjgText = (TextView) v.findViewById(R.id.tv_qrjg);
            TextView qxsjText = (TextView) v.findViewById(R.id.tv_qxsj);
            TextView qxyyText = (TextView) v.findViewById(R.id.tv_qxyy);
            TextView qxyhText = (TextView) v.findViewById(R.id.tv_qxyh);
            LinearLayout tsxyLayout = (LinearLayout) v.findViewById(R.id.ll_tsxy);
            LinearLayout fwsjLayout = (LinearLayout) v.findViewById(R.id.ll_fwsj);
            LinearLayout qrxxLayout = (LinearLayout) v.findViewById(R.id.ll_qrxx);
            LinearLayout qxxxLayout = (LinearLayout) v.findViewById(R.id.ll_qxxx);

            // Numbers rows from one, so position 0 is labelled "1".
            bhText.setText((position+1)+" 委托协议采集编号：");
            wtxycjbhText.setText(YhqxLoginHelper.toSafeString(fwxyList.get(position).get("wtxycjbh")));
            nsrmcText.setText(YhqxLoginHelper.toSafeString(fwxyList.get(position).get("wtfmc")));
            nsrsbhText.setText(YhqxLoginHelper.toSafeString(fwxyList.get(position).get("wtfsbh")));
            // The status code picks the layout. "1" shows the service period and the push control.
            // "2" shows the period and the confirmation details, and shows push again only when
            // qryj matches the literal compared below. Any other value shows the cancellation
            // details instead.
            String zt = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("sszyjgdjztDm"));
            if(zt.equals("1")){
                ztText.setText("待确认");
                qrxxLayout.setVisibility(View.GONE);
                qxxxLayout.setVisibility(View.GONE);
                tsxyLayout.setVisibility(View.VISIBLE);
                fwsjLayout.setVisibility(View.VISIBLE);
                tsxyText.setText("推送");

                String fwsjq = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("fwsjq"));
                String fwsjz = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("fwsjz"));

                if(!"".equals(fwsjq)&&!"".equals(fwsjz)){
                    // Keeps the first ten characters of each date, so both values must be at least
                    // ten characters long when they are non-empty.
                    fwsjText.setText(fwsjq.substring(0,10)+"~"+fwsjz.substring(0,10));
                }

            }else if (zt.equals("2")){
                ztText.setText("已确认");
                qxxxLayout.setVisibility(View.GONE);
                tsxyLayout.setVisibility(View.GONE);
                qrxxLayout.setVisibility(View.VISIBLE);
                fwsjLayout.setVisibility(View.VISIBLE);

                // The literal is on the left, so a missing qryj just compares as not equal.
                if("不同意".equals(fwxyList.get(position).get("qryj"))){
                    tsxyLayout.setVisibility(View.VISIBLE);
                    tsxyText.setText("推送");
                }

                String fwsjq = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("fwsjq"));
                String fwsjz = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("fwsjz"));

                if(!"".equals(fwsjq)&&!"".equals(fwsjz)){
                    fwsjText.setText(fwsjq.substring(0,10)+"~"+fwsjz.substring(0,10));
                }

                String qrsj = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("qrsj"));
                if(!"".equals(qrsj)){
                    // Shows only the first ten characters, which requires a non-empty qrsj of at
                    // least that length.
                    qrsjText.setText(qrsj.substring(0,10));
                }
                qrjgText.setText(YhqxLoginHelper.toSafeString(fwxyList.get(position).get("qryj")));
            }else {
                ztText.setText("取消");
                fwsjLayout.setVisibility(View.GONE);
                qrxxLayout.setVisibility(View.GONE);
                tsxyLayout.setVisibility(View.GONE);
                qxxxLayout.setVisibility(View.VISIBLE);

                String qxqrsj = YhqxLoginHelper.toSafeString(fwxyList.get(position).get("qxqrsj"));
                if(!"".equals(qxqrsj)){
                    qxsjText.setText(qxqrsj.substring(0,10));
                }

                qxyyText.setText(YhqxLoginHelper.toSafeString(fwxyList.get(position).get("qxqryy")));
                qxyhText.setText(YhqxLoginHelper.toSafeString(fwxyList.get(position).get("wtfmc")));
            }

            // Attached to every row's push layout, but it can be tapped only where that layout is
            // visible. Nothing happens when no nsrdjxx is held.
            tsxyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(GlobalVar.getInstance().getNsrdjxx()!=null){
                        pushFwxy(fwxyList.get(position));
                    }

                }
            });

            return v;
        }


    }

}
