/*
 * Shows refund-detail rows for selection with a running total and returns the choice through the
 * shared holder from RkjmtssqFragment_main.getData(). On creation it copies the holder's extra
 * list into tsfList and, when there are no rows, opens RkjmtssqFragment_select. When this fragment
 * is shown again with a non-empty param map, queryRefundDetails sends an XML query and filters the
 * returned rows by period. loadDmNames then resolves the code fields to names, and
 * mergeSelectedItems combines the result with rows already in the adapter. Confirm writes the
 * adapter rows and the total into the holder, while the back button writes back the tsfList
 * snapshot.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入库减免退税申请 退税(费)明细
 */
public class RkjmtssqFragment_tsfmx extends BaseFragment {
    @ViewInject(R.id.lv_mx)
    private ScrollListView mxListView;// 明细列表

    @ViewInject(R.id.btn_qd)
    private Button confirmButton;// 确定按钮

    @ViewInject(R.id.tv_bctsfhje)
    private TextView bctsfhjeView;// 本次可退退税（费）合计金额

    @ViewInject(R.id.ll_hj)
    private LinearLayout hjLayout;

    @ViewInject(R.id.ll_zjbhzjnjgcs)// 点击进入查询条件录入
    private LinearLayout zjbhLayout;

    private List<Map<String, Object>> mxList = new ArrayList<Map<String, Object>>();// 明细数据

    /**
     * A copy of the holder's extra list taken at creation; the back button restores it so that
     * leaving without confirming keeps the earlier selection.
     */
    private List<Map<String, Object>> tsfList = new ArrayList<Map<String, Object>>();

    private RkjmdtssqAdapter mxAdapter;
    private RkjmdtssqCode dataHolder;
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rkjmdtssq_tsfmx,
                container, false);
        ViewUtils.inject(this, view);
        this.setTitle("\u9000\u7a0e(\u8d39)\u660e\u7ec6");
        // Hides the view returned by the activity's getmMy while this fragment is shown.
        mActivity.getmMy().setVisibility(View.GONE);
        List<Map<String, Object>> list = RkjmtssqFragment_main.getData().getExtraList();
        tsfList.addAll(list);
        initList();
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        mActivity.getmBackBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty snapshot is not written back, so the holder keeps its current extra
                // list.
                if (tsfList != null && tsfList.size() > 0) {
                    RkjmtssqFragment_main.getData().setExtraList(tsfList);
                }
                mActivity.onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                double bctsf = 0;
                // The total view is expected to hold a plain number such as "12.50"; spaces are
                // stripped before parsing.
                bctsf = Double.valueOf(bctsfhjeView.getText().toString()
                        .replace(" ", ""));
                // Confirm is blocked when rows are listed but the total is zero or less. An empty
                // list can be confirmed with a zero total, which stores an empty extra list.
                if (bctsf <= 0 && mxAdapter.getItems().size() > 0) {
                    toast("\u8bf7\u8f93\u5165\u672c\u6b21\u9000\u7a0e(\u8d39)\u989d!");
                    return;
                }
                // The adapter rows become the holder's extra list, and the total text is stored as
                // the amount.
                RkjmtssqFragment_main.getData().setExtraList(mxAdapter.getItems());
                //拿回本次可退退税（费）合计金额
                RkjmtssqFragment_main.getData().setAmount(bctsfhjeView.getText().toString());
                getActivity().onBackPressed();
            }
        });
        zjbhLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextFragment(new RkjmtssqFragment_select());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time this fragment is shown again, for example after the select fragment pops.
        // The param map is non-empty only after a submit there, and queryRefundDetails empties it,
        // so returning again without new conditions does not re-query. dataHolder is set in
        // initList, which runs during view creation.
        if (!hidden) {
            // 录入了查询条件时按条件重新查询
            if (dataHolder.getParamMap() != null && dataHolder.getParamMap().size() > 0) {
                queryRefundDetails();
            }
        }
    }

    private void initList() {
        mxAdapter = new RkjmdtssqAdapter(getActivity(), bctsfhjeView, hjLayout);
        mxListView.setAdapter(mxAdapter);

        dataHolder = RkjmtssqFragment_main.getData();
        mxList = dataHolder.getExtraList();
        boolean enabled = dataHolder.isEnabled();
        // 明细为空时隐藏合计并进入查询条件录入界面
        if (mxList != null && mxList.size() == 0) {
            hjLayout.setVisibility(View.GONE);
            enabled = true;
        }
        for (int i = 0; i < mxList.size(); i++) {
            // Every row is marked with reduction type "2", which loadDmNames later translates
            // through dm_yh_jmlx.
            mxList.get(i).put("jmlxDm", "2");// 减免类型
        }
        if (mxList != null && mxList.size() > 0) {
            loadDmNames(mxList);
            hjLayout.setVisibility(View.VISIBLE);
        } else if (enabled) {
            // The flag is cleared before opening the select fragment, so a later non-empty but
            // unresolved state does not reopen it automatically.
            dataHolder.setEnabled(false);
            nextFragment(new RkjmtssqFragment_select());
        }
    }

    private void queryRefundDetails() {
        buildNsrjmxxXml();
        AnimDialogHelper.alertProgressMessage(getActivity());
        Map<String, Object> map = dataHolder.getParamMap();
        Map<String, Object> params = new HashMap<String, Object>();
        // The bounds default to 0 when absent; 0 later disables the period filter.
        long skssqzL = Long.valueOf(map.get("skssqzL") == null ? "0" : ""
                + map.get("skssqzL"));
        long skssqqL = Long.valueOf(map.get("skssqqL") == null ? "0" : ""
                + map.get("skssqqL"));
        // Maps the displayed type text back to its code using the holder's detail list.
        String pzzldm = YsqjmUtils.getCodeByText(RkjmtssqFragment_main.getData().getDetailList(), map.get("pzzl") == null ? "" : map
                .get("pzzl").toString());
        String swjg = nsrdjxx.getZgswjDm();
        String pzhmStr = map.get("pzhm") == null ? "" : escapeXml(map.get("pzhm").toString());
        // Keeps the first five characters of the authority code and appends "%"; for example,
        // "1234567890" becomes "12345%".
        swjg = swjg.substring(0, 5) + "%";
        // The request body is an XML fragment built by concatenation. Only pzhm comes from free
        // user input and is escaped; ttsjlxDm is fixed at "02".
        String s = "<djxh>"
                + nsrdjxx.getDjxh()
                + "</djxh>"
                + "<sfdzsp>"
                + map.get("sfdzsp") + "</sfdzsp>" + "<pzhm>" + pzhmStr + "</pzhm>"
                + "<ttsjlxDm>02</ttsjlxDm>" + "<zgswjgDm>" + swjg + "</zgswjgDm>"
                + "<pzzlDm>" + pzzldm + "</pzzlDm>";
        params.put("s", s);
        params.put("tranId", "SWZJ.HXZG.ZS.CXNSRRKXXJMRKZCRK");
        // The param map is replaced before the call, so onHiddenChanged will not re-run this query
        // until new conditions are submitted.
        dataHolder.setParamMap(new HashMap<String, Object>());
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object obj) {
                        if (obj != null) {
                            Map<String, Object> parseMap = (Map<String, Object>) obj;
                            // Rows sit under spxxGrid then spxxGridlb. When any level is missing,
                            // the code shows a toast, dismisses the dialog and hides the total if
                            // no rows were shown before.
                            if (parseMap.get("spxxGrid") != null) {
                                Map<String, Object> spxxGrid = (Map<String, Object>) parseMap
                                        .get("spxxGrid");
                                if (spxxGrid.get("spxxGridlb") != null) {
                                    List<Map<String, Object>> spxxGridlb = JSONUtils
                                            .getListValue(spxxGrid, "spxxGridlb");
                                    // Filtering applies only when both bounds are set. A row is
                                    // kept only if both of its period dates parse and lie inside
                                    // the entered range, so a row starting one day before the
                                    // entered start is dropped.
                                    if (skssqqL != 0 && skssqzL != 0) {
                                        List<Map<String, Object>> list = new ArrayList<>();
                                        for (int i = 0; i < spxxGridlb.size(); i++) {
                                            long skssqz = 0l;
                                            long skssqq = 0l;
                                            Map<String, Object> map2 = spxxGridlb.get(i);
                                            Object object = map2.get("skssqz");
                                            if (object != null) {
                                                // The first ten characters after removing spaces are
                                                // taken as the yyyy-MM-dd part of a longer
                                                // timestamp.
                                                String skssqzstr = object.
                                                        toString().replace(" ", "").substring(0, 10);
                                                try {
                                                    skssqz = parseDate("yyyy-MM-dd", skssqzstr);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            object = map2.get("skssqq");
                                            if (object != null) {
                                                String skssqqstr = object.
                                                        toString().replace(" ", "").substring(0, 10);
                                                try {
                                                    skssqq = parseDate("yyyy-MM-dd", skssqqstr);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (skssqq != 0 && skssqq >= skssqqL &&
                                                    (skssqz != 0) && skssqz <= skssqzL) {
                                                list.add(map2);
                                            }
                                        }
                                        if (list != null && list.size() > 0) {
                                            loadDmNames(list);
                                        } else {
                                            // When the filter removes every row, rows already in
                                            // the adapter stay as they were, and only the total is
                                            // hidden if nothing was shown.
                                            AnimDialogHelper.dismiss();
                                            if (mxList == null || mxList.size() <= 0) {
                                                hjLayout.setVisibility(View.GONE);
                                            }
                                            toast("\u672a\u67e5\u5230\u76f8\u5173\u6570\u636e!");
                                        }
                                    } else {
                                        // With no period bounds, every returned row goes on to
                                        // name translation.
                                        loadDmNames(spxxGridlb);
                                    }
                                } else {
                                    toast("\u672a\u67e5\u5230\u76f8\u5173\u6570\u636e!");
                                    AnimDialogHelper.dismiss();
                                    if (mxList == null || mxList.size() <= 0) {
                                        hjLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                toast("\u672a\u67e5\u5230\u76f8\u5173\u6570\u636e!");
                                AnimDialogHelper.dismiss();
                                if (mxList == null || mxList.size() <= 0) {
                                    hjLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            toast("\u672a\u67e5\u5230\u76f8\u5173\u6570\u636e!");
                            AnimDialogHelper.dismiss();
                            if (mxList == null || mxList.size() <= 0) {
                                hjLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String message) {
                        // On a network error the dialog is dismissed and the total is hidden only
                        // when no rows were shown before.
                        super.handleError(error, message);
                        AnimDialogHelper.dismiss();
                        toast("\u7f51\u7edc\u5f02\u5e38!");
                        if (mxList == null || mxList.size() <= 0) {
                            hjLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 转义用户输入中的XML特殊字符
     */
    private String escapeXml(String text) {
        // "&" is replaced first so that the entities added by the later replacements are not
        // escaped again; for example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 组装减免性质信息结点
     *
     * @return 减免性质信息结点，无数据时为空串
     */
    private String buildNsrjmxxXml() {
        /** 减免性质信息结点 */
        String njmxxgrid = "";
        // Adds one nsrjmxxGridlb block for each main-list entry whose ssjmxzhzDm, with spaces
        // removed, equals the extra map's value under codeKey. Missing fields become empty
        // elements and ssyhlxDm is always empty. The result is "" when either the main list or the
        // extra map is empty, and only the wrapper tags when nothing matches.
        List<Map<String, Object>> param = dataHolder.getMainList();
        Map<String, Object> ssjmxzMap = dataHolder.getExtraMap();
        if (param != null && param.size() > 0) {
            if (ssjmxzMap != null && ssjmxzMap.size() > 0) {
                String key = ssjmxzMap.get(dataHolder.codeKey).toString()
                        .replace(" ", "");
                for (int i = 0; i < param.size(); i++) {
                    Map<String, Object> map = param.get(i);// 查询返回的减免信息
                    String ssjmxzhzDm = map.get("ssjmxzhzDm") == null ? ""
                            : map.get("ssjmxzhzDm").toString()
                            .replace(" ", "");// 所属减免性质代码
                    if (ssjmxzhzDm.equals(key)) {
                        njmxxgrid += "<nsrjmxxGridlb><zsxmDm>"
                                + (map.get("zsxmDm") == null ? "" : ""
                                + map.get("zsxmDm"))
                                + "</zsxmDm>"
                                + "<zspmDm>"
                                + (map.get("zspmDm") == null ? "" : ""
                                + map.get("zspmDm"))
                                + "</zspmDm>"
                                + "<ssyhlxDm></ssyhlxDm>"// 税收优惠类型代码
                                + "<jmqxq>"
                                + (map.get("jmqxq") == null ? "" : "" + map
                                .get("jmqxq"))
                                + "</jmqxq>"
                                + "<jmqxz>"
                                + (map.get("jmqxz") == null ? "" : ""
                                + map.get("jmqxz"))
                                + "</jmqxz>"
                                + "<ssjmxzdlDm>"
                                + (map.get("ssjmxzdlDm") == null ? "" : ""
                                + map.get("ssjmxzdlDm"))
                                + "</ssjmxzdlDm>"
                                + "<ssjmxzxlDm>"
                                + (map.get("ssjmxzxlDm") == null ? "" : ""
                                + map.get("ssjmxzxlDm"))
                                + "</ssjmxzxlDm>"
                                + "<ssjmxzhzDm>"
                                + (map.get("ssjmxzhzDm") == null ? "" : ""
                                + map.get("ssjmxzhzDm"))
                                + "</ssjmxzhzDm>"
                                + "</nsrjmxxGridlb>";
                    }
                }
                njmxxgrid = "<nsrjmxxGrid>" + njmxxgrid + "</nsrjmxxGrid>";
            }
        }
        return njmxxgrid;
    }

    private void loadDmNames(List<Map<String, Object>> list) {
        // An empty list only dismisses the dialog here; translation still runs with that list.
        if (list == null || list.size() <= 0) {
            AnimDialogHelper.dismiss();
        }
        mxList = new ArrayList<>();
        mxList = list;
        // The four arrays are parallel by index and go together to WdsbUtils.translateDmFields.
        // For example, index 0 pairs table dm_gy_zsxm with row key zsxmDm, column zsxm_dm and
        // output key zsxmDmMc.
        String[] dmnames = {"dm_gy_zsxm", "dm_gy_zspm", "cs_pz_pzzgb",
                "dm_gy_yskm ", "dm_gy_ysfpbl ", "dm_gy_gk ",
                "dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl", "dm_gy_ssjmxz",
                "dm_yh_jmlx", "dm_zs_sksx", "dm_zs_skzl"};
        String[] keys = {"zsxmDm", "zspmDm", "pzzgDm", "yskmDm",
                "ysfpblDm", "skgkDm", "ssjmxzdlDm", "ssjmxzxlDm",
                "ssjmxzhzDm", "jmlxDm", "sksxDm", "skzlDm"};
        String[] dms = {"zsxm_dm", "zspm_dm", "pzzg_dm", "yskm_dm",
                "ysfpbl_dm", "skgk_dm", "ssjmxzdl_dm", "ssjmxzxl_dm",
                "ssjmxz_dm", "jmlx_dm", "SKSX_dm", "skzl_dm"};
        String[] outs = {"zsxmDmMc", "zspmDmMc", "pzzgMc", "yskmDmMc",
                "ysfpblDmMc", "skgkDmMc", "ssjmxzdlDmMc",
                "ssjmxzxlDmMc", "ssjmxzhzDmMc", "jmlxDmMc",
                "sksxDmMc", "skzlDmMc"};
        // 获取各代码对应的名称
        WdsbUtils.translateDmFields(mActivity, dmnames, keys, dms, outs,
                mxList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        // After translation the dialog is closed, the total is shown if there are
                        // rows, and the rows already picked in the adapter are merged in.
                        AnimDialogHelper.dismiss();
                        if (mxList.size() > 0) {
                            hjLayout.setVisibility(View.VISIBLE);
                        }
                        mergeSelectedItems();
                    }

                    // On failure only the dialog is dismissed, and the adapter keeps its current
                    // rows.
                    @Override public void onFail(RemoteServiceInvokeError e, String msg) {
                        AnimDialogHelper.dismiss();
                    }
                });

    }

    /**
     * For each adapter row, every fetched row with the same non-empty ydtlyuuid and zsuuid (spaces
     * removed) is removed, and then all adapter rows are appended. Example: with adapter row
     * (u1,z1) and fetched rows (u1,z1) and (u2,z2), the result is [(u2,z2), adapter's (u1,z1)].
     * Rows lacking either id never match, so both copies remain.
     */
    private void mergeSelectedItems() {
        List<Map<String, Object>> selectedItems = mxAdapter.getItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            //合并列表
            List<Map<String, Object>> toDeleteList = new ArrayList<>();
            Map<String, Object> selectedItem;
            Map<String, Object> listItem;
            String ydtlyuuid1, zsuuid1;
            String ydtlyuuid2, zsuuid2;
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItem = selectedItems.get(i);
                ydtlyuuid1 = selectedItem.get("ydtlyuuid") == null ? "" : selectedItem.get("ydtlyuuid").toString().replace(" ", "");
                zsuuid1 = selectedItem.get("zsuuid") == null ? "" : selectedItem.get("zsuuid").toString().replace(" ", "");
                for (int j = 0; j < mxList.size(); j++) {
                    listItem = mxList.get(j);
                    ydtlyuuid2 = listItem.get("ydtlyuuid") == null ? "" : listItem.get("ydtlyuuid").toString().replace(" ", "");
                    zsuuid2 = listItem.get("zsuuid") == null ? "" : listItem.get("zsuuid").toString().replace(" ", "");
                    if (!ydtlyuuid1.equals("") && !zsuuid1.equals("")
                            && !ydtlyuuid2.equals("") && !zsuuid2.equals("")
                            && ydtlyuuid1.equals(ydtlyuuid2) && zsuuid2.equals(zsuuid1)) {
                        toDeleteList.add(mxList.get(j));
                    }
                }
            }
            mxList.removeAll(toDeleteList);
            mxList.addAll(selectedItems);
        }
        // With an empty adapter, the fetched rows are set as they are.
        mxAdapter.setItems(mxList);
    }

    /**
     * Parses with a new SimpleDateFormat in the default time zone and returns epoch milliseconds;
     * query rows use it after being cut to ten characters.
     */
    private long parseDate(String pattern, String dateStr)
            throws ParseException {
        return new SimpleDateFormat(pattern).parse(dateStr).getTime();
    }

}
