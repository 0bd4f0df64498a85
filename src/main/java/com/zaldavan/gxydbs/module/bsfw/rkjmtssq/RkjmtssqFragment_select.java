/*
 * Collects the query conditions for the refund-detail lookup and hands them back through the
 * shared holder from RkjmtssqFragment_main.getData(). The inputs are a ticket-type picker, a
 * number field and a start/end period pair. On creation it reuses the type list cached in the
 * holder's detail list. Only when that list is empty does it fetch the list through two chained
 * remote calls, loadSwjgDm then loadPzzlDm, and the second stores the result back into the holder.
 * The submit handler validates the inputs, builds queryParams, stores it with setParamMap and pops
 * this fragment, so the previous fragment can run the query when it is shown again.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入库减免退税申请 查询条件录入
 */
public class RkjmtssqFragment_select extends BaseFragment {
    /**
     * Read once from the global singleton when the fragment is built; its getZgswjDm value is the
     * "value" sent by loadSwjgDm.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @ViewInject(R.id.tv_pzzl)
    private TextView pzzlView;// 凭证种类

    @ViewInject(R.id.tv_pzhm)
    private EditText pzhmInput;// 凭证号码

    @ViewInject(R.id.tv_skssqq)
    private TextView skssqqView;// 税款所属期起

    @ViewInject(R.id.tv_skssqz)
    private TextView skssqzView;// 税款所属期止

    @ViewInject(R.id.btn_submit)
    private TextView submitButton;// 查询按钮

    /**
     * Entries are read by their "code" key while removing duplicates, so each entry needs a
     * non-null "code".
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();// 凭证种类代码

    /**
     * A new map is built on every submit and is owned by the holder once setParamMap is called.
     */
    private Map<String, Object> queryParams;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rkjmtssq_select,
                container, false);
        ViewUtils.inject(this, view);
        // Taking the list from the shared holder lets a list fetched by an earlier instance skip
        // the remote load; a null or empty list triggers the load.
        dataList = RkjmtssqFragment_main.getData().getDetailList();
        if (dataList == null || dataList.size() <= 0) {
            // 查询所属税务机关代码
            loadSwjgDm();
        }

        pzzlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对获取到的数据去重
                for (int i = 0; i < dataList.size() - 1; i++) {
                    // The inner loop walks backwards so that removing index j never shifts an
                    // index still to be checked, and the first occurrence of each code is kept.
                    // Example with codes [A,B,A,C,B]: i=0 removes index 2, giving [A,B,C,B]; i=1
                    // removes index 3, giving [A,B,C].
                    for (int j = dataList.size() - 1; j > i; j--) {
                        if (dataList.get(j).get("code").toString()
                                .equals(dataList.get(i).get("code").toString())) {
                            dataList.remove(j);
                        }
                    }
                }

                // The picker shows the de-duplicated list and writes the chosen text into
                // pzzlView, which submit reads back.
                PbUtils.showTcxsDialog(getActivity(), "\u7968\u8bc1\u79cd\u7c7b", pzzlView,
                        dataList);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取界面上的查询条件
                queryParams = new HashMap<String, Object>();
                // 1.凭证种类
                String pzzlStr = pzzlView.getText().toString().replace("", "");
                // The type is required; an empty selection shows a toast and stores nothing.
                if (pzzlStr.equals("")) {
                    toast("\u8bf7\u9009\u62e9\u7a0e\u6b3e\u79cd\u7c7b");
                    return;
                }
                // sfdzsp is "Y" only when the selected type text contains the given substring,
                // otherwise "N".
                if(pzzlStr.contains("\u7535\u5b50")){
                    queryParams.put("sfdzsp", "Y");
                }else{
                    queryParams.put("sfdzsp", "N");
                }
                // 2.凭证号码
                String pzhmStr = pzhmInput.getText().toString().replace("", "");
                // pzzl is stored as the displayed text, not a code; the detail fragment maps it
                // back to a code against the holder's detail list.
                queryParams.put("pzzl",pzzlStr);
                queryParams.put("pzhm",pzhmStr);
                // 3.税款所属期起止
                String skssqq_str = skssqqView.getText().toString().replace("", "");
                // 0 means "not entered". A parse failure is only printed, so an unparsable date
                // behaves like an empty one.
                long skssqqL = 0l;
                if (!skssqq_str.equals("")) {
                    try {
                        skssqqL = parseDate("yyyy-MM-dd", skssqq_str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                String skssqz_str = skssqzView.getText().toString().replace("", "");
                long skssqzL = 0l;
                if (!skssqz_str.equals("")) {
                    try {
                        skssqzL = parseDate("yyyy-MM-dd", skssqz_str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The period is stored only when both ends are set, so a single end is ignored
                // entirely. An end earlier than the start aborts with a toast; equal days are
                // accepted.
                if (skssqqL != 0 && skssqzL != 0) {
                    if (skssqzL < skssqqL) {
                        toast("\u7a0e\u6b3e\u6240\u5c5e\u671f\u8d77\u4e0d\u80fd\u5927\u4e8e\u7a0e\u6b3e\u6240\u5c5e\u671f\u6b62!");
                        return;
                    }
                    queryParams.put("skssqq", skssqq_str);
                    // The millisecond values are what the detail fragment uses to filter returned
                    // rows; the strings travel alongside them.
                    queryParams.put("skssqqL", skssqqL);
                    queryParams.put("skssqz", skssqz_str);
                    queryParams.put("skssqzL", skssqzL);
                }
                // The map must be stored before popping, because the previous fragment checks the
                // holder's param map when it becomes visible again.
                RkjmtssqFragment_main.getData().setParamMap(queryParams);
                getActivity().onBackPressed();
            }
        });

        // 税款所属期起止的日期选择
        skssqqView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker writes the chosen date into the view, and submit later parses that
                // text as yyyy-MM-dd.
                DateUtils.showDatePicker(getActivity(), null, skssqqView);
            }
        });
        skssqzView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(getActivity(), null, skssqzView);
            }
        });

        return view;
    }

    /**
     * 查询所属税务机关代码
     */
    private void loadSwjgDm() {
        // This progress dialog is dismissed in loadPzzlDm's onResult callback.
        AnimDialogHelper.alertProgressMessage(getActivity());
        Map<String, Object> parma1 = new HashMap<String, Object>();
        parma1.put("tableName", "dm_gy_swjg");
        parma1.put("treeName", "SJSWJG_DM");
        parma1.put("name", "swjg_dm");
        parma1.put("value", nsrdjxx.getZgswjDm());
        parma1.put("length", "0");

        // Service "D10609" is asked for the authority tree rooted at the taxpayer's authority
        // code. Only a non-null response with a "data" entry continues to loadPzzlDm.
        RemoteServiceInvoker.invokeService("D10609", parma1,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object obj) {
                        if (obj != null) {
                            Map<String, Object> map = (Map<String, Object>) obj;
                            if (map.get("data") != null) {
                                List<Map<String, Object>> data = JSONUtils
                                        .getListValue(map, "data");
                                loadPzzlDm(data);
                            }
                        }
                    }
                });
    }

    /**
     * 查询票证种类下拉
     *
     * @param data 税务机关代码列表
     */
    private void loadPzzlDm(List<Map<String, Object>> data) {
        // The request names a single dictionary table with an empty parameter list, and the
        // authority list from loadSwjgDm goes along as the pzhsjg_dm argument.
        List<String> zklist = new ArrayList<String>();
        zklist.add("dm_pz_pzzl");

        List<RequestMapBean> valuelist = new ArrayList<RequestMapBean>();
        RequestMapBean rmb = null;

        ArrayList<Map<String, Object>> parmap = new ArrayList<Map<String, Object>>();

        rmb = new RequestMapBean();
        rmb.setParam(parmap);
        rmb.setDname(zklist.get(0));
        valuelist.add(rmb);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("value", valuelist);

        Map<String, Object> withArgs = new HashMap<String, Object>();
        withArgs.put("pzhsjg_dm", data);

        DMUtils.queryDictByMapWithArgs(getActivity(), param, withArgs,
                new DMUtils.InitData() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(Object obj) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> parseMap = (Map<String, Object>) obj;
                        if (parseMap == null || parseMap.size() <= 0) {
                            return;
                        }
                        // The result is round-tripped through JSON to get plain maps and lists
                        // before casting. The first "value" entry's "data" becomes the type list
                        // and is cached in the holder, so later instances skip the remote load.
                        String jsonobj = JSONUtils.toJson(parseMap);
                        Map<String, Object> map = JSONUtils.parseMap(jsonobj);
                        ArrayList<Map<String, Object>> values = (ArrayList<Map<String, Object>>) map
                                .get("value");

                        dataList = (List<Map<String, Object>>) values.get(0)
                                .get("data");
                        RkjmtssqFragment_main.getData().setDetailList(dataList);
                    }
                });
    }

    /**
     * A new SimpleDateFormat is made on each call; the text is read in the default time zone and
     * returned as epoch milliseconds.
     */
    private Long parseDate(String pattern, String dateStr)
            throws ParseException {
        return new SimpleDateFormat(pattern).parse(dateStr).getTime();
    }

}
