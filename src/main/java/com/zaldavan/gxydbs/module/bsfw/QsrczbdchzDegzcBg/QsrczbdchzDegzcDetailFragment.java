/*
 * Shows and edits a list of real-estate and large-asset disposal rows for the current taxpayer,
 * then hands them to QsrczbdchzDegzcBgPdfFragment on submit. On creation it loads two code tables,
 * seeds one row from the "xzzl" argument, checks the submission flow (which may lead to an arrears
 * query), loads handler info, and fetches a saved form when QsrczbdchzDegzcBgActivity.sxid is set.
 * Every network reply comes back through callBack, and its task flag picks the branch. Three lists
 * stay index-aligned: rows, mCode and ZCLX. Each row add appends to all three, and a delete
 * removes the same index from each.
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the result and error listener for each request it issues, so all replies land
 * in callBack or callBackError below.
 */
public class QsrczbdchzDegzcDetailFragment extends BaseFragment implements CallBackAddress, CallBackError {
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView mListView;//列表

    @ViewInject(R.id.btn_submit)
    private Button btn_commit;

    /**
     * Static, so it outlives this instance and is shared with the adapter. It holds one map per
     * row at the same index as rows, and onDestroy empties it so rows from a previous visit do not
     * reappear.
     */
    public static List<Map<String, Object>> mCode = new ArrayList<Map<String, Object>>();

    private QsrczbdchzDegzcDetailAdapter mAdapter;//适配器

    private TextView tv_nsrmc;//纳税人名称
    private TextView tv_sqrxm;//申请人
    private TextView tv_nsrsbh;//纳税人识别号
    private TextView tv_sqrq;//申请日期
    /**
     * One map per row, keyed by string indexes "0".."n". Key "0" holds the asset type code.
     * Real-estate rows have 21 keys and goods rows have 19, and validateRows tells the two apart
     * by this size.
     */
    private List<Map<String, Object>> rows = new ArrayList<>();
    private String flg;
    /**
     * Parallel to rows. Each entry is 1 for a 21-key real-estate row and 2 for a 19-key goods row.
     */
    private List<Integer> ZCLX;//1：房地产，2：货物

    private Map<String, Object> ysp_map;
    /**
     * Saved-form detail items taken from the sxidxx reply. buildRowsFromResult turns each one into
     * a row.
     */
    private List<Map<String, Object>> detail_list;

    /**
     * Static code tables filled by the xzqh and cffs replies. translateCffs looks up display text
     * in DM_SB_ZCCFFS.
     */
    public static List<Map<String, Object>> DM_GY_XZQH = new ArrayList<>();//行政区划
    public static List<Map<String, Object>> DM_SB_ZCCFFS = new ArrayList<>();//财产处分方式

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jntzzzk, null);
        // Fills the @ViewInject fields from the inflated layout. It must run before binddata,
        // which uses mListView.
        ViewUtils.inject(this, inflate);

        //基本数据处理
        binddata();

        // The progress dialog shown here is dismissed in the cxqs branch of callBack.
        AnimDialogHelper.alertProgressMessage(getContext());
        checkSubmitFlow();


        //获取经办人信息
        requestContactInfo();

        // binddata has already created mAdapter and ZCLX, which buildRowsFromResult needs when the
        // reply for this request arrives.
        if (QsrczbdchzDegzcBgActivity.sxid != null && !QsrczbdchzDegzcBgActivity.sxid.equals("")) {
            requestSxid(QsrczbdchzDegzcBgActivity.sxid);
        }
        //下一步点击事件
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateRows returns true when a required field is blank, so the next page opens
                // only when at least one row exists and every row is complete.
                if (rows.size() < 1) {
                    toast("请至少添加一条信息");
                } else if (!validateRows()) {
                    Bundle data = new Bundle();
                    // rows is an ArrayList, which is why the cast to Serializable works.
                    data.putSerializable("syxx", (Serializable) rows);
                    nextFragment(new QsrczbdchzDegzcBgPdfFragment(), data);
                }
            }
        });
        return inflate;
    }


    private void binddata() {
        // Both tables load asynchronously. Until the cffs reply arrives, DM_SB_ZCCFFS is empty and
        // translateCffs returns codes unchanged.
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_GY_XZQH", "dm_gy_xzqh", "", this, "xzqh");
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_SB_ZCCFFS", "dm_sb_zccffs", "", this, "cffs");

        Bundle data = getArguments();
        if (data != null) {
            flg = data.getString("xzzl");
        }

        //基本数据
        ZCLX = new ArrayList<>();

        // Without the "xzzl" argument, no row is seeded and the list starts empty.
        if (flg != null) {
            // Example: "房屋" gives a real-estate row with code 11 and "建筑物及其附属设施" gives one with
            // 12, while "货物" goes to createGoodsRow and gets 22.
            if (flg.equals("房屋") || flg.equals("建筑物及其附属设施")) {
                rows.add(createRealEstateRow(flg));
            } else {
                rows.add(createGoodsRow(flg));
            }
        }
        /**
         * 添加底部视图
         */
        View viewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.listtview_footer, null);
        LinearLayout ll_add = (LinearLayout) viewFooter.findViewById(R.id.ll_add);
        TextView zhan_shi_xin_xi_tv = (TextView) viewFooter.findViewById(R.id.zhan_shi_xin_xi_tv);
        zhan_shi_xin_xi_tv.setText("增加不动产或大额资产处置信息");

        // A new row can be added only when all existing rows pass validateRows. The type picker
        // then appends a row via the callback below.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateRows()) {
                    toast("请填写完上一条信息");
                } else {
                    QsrczbdchzDegzcXzzlFragment fragment = new QsrczbdchzDegzcXzzlFragment();
                    fragment.setmFragmentStatuHd(new FragmentStatuHd() {
                        @Override
                        public void onStatusChanged(Map<String, Object> map, int posi, int op) {
                            // Both real-estate choices call createRealEstateRow with "房屋", so the
                            // new row's key "0" is 11 in either case.
                            if (map.get("zl").equals("房屋") || map.get("zl").equals("建筑物及其附属设施")) {
                                rows.add(createRealEstateRow("房屋"));
                            } else {
                                rows.add(createGoodsRow("" + map.get("zl")));
                            }
                        }
                    });
                    nextFragment(fragment);
                }
            }
        });

        // Footer and header are attached before setAdapter, which older ListView versions require.
        mListView.addFooterView(viewFooter);
        mListView.addHeaderView(createHeaderView());


        // The adapter reports edits through this callback. op 2 deletes index posi from all three
        // parallel lists, and any other op replaces only the rows entry.
        FragmentStatuHd cbFlg = new FragmentStatuHd() {

            @Override
            public void onStatusChanged(Map<String, Object> o, int posi, int op) {
                if (op == 2) {
                    rows.remove(posi);
                    ZCLX.remove(posi);
                    mCode.remove(posi);
                } else {
                    // Only rows is updated here, so mCode keeps the map it held at posi unless the
                    // adapter passes back that same map object.
                    rows.set(posi, o);
                }
            }
        };
        // The adapter gets the live rows, mCode and ZCLX lists, so changes made here affect what
        // it displays.
        mAdapter = new QsrczbdchzDegzcDetailAdapter(getActivity(), rows,mCode,ZCLX,cbFlg);
        mListView.setAdapter(mAdapter);

    }

    private void checkSubmitFlow() {
        // Asks whether this taxpayer (djxh) has a submission for the two fixed flow codes. Only
        // when hasSubmitted is true does it go on to the arrears query.
        TysljkUtils.queryTysljk(mActivity, GlobalVar.getInstance().getNsrdjxx().getDjxh(), "LCSXA041022001", "SLSXA041022001", new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean hasSubmitted) {
                if (hasSubmitted) {
                    queryTaxArrears();
                }
            }
        });
    }

    private void queryTaxArrears() {
        Map<String, Object> params = new HashMap<>();
        List<String> paramType = new ArrayList<>();
        paramType.add("djxh");
        List<String> paramValue = new ArrayList<>();
        paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        // The reply arrives in callBack under "cxqs".
        InternewPostGet.postXmlData(getActivity(), paramType, paramValue, "D6666", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX", "cxqs", this, this);
    }


    private void requestSxid(String sxid) {
        Map<String, Object> params = new HashMap<>();
        List<String> paramType = new ArrayList<>();
        paramType.add("sxid");
        List<String> paramValue = new ArrayList<>();
        paramValue.add(sxid);
        // The reply arrives under "sxidxx" and is used to rebuild saved rows.
        InternewPostGet.postXmlData(getActivity(), paramType, paramValue, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }

    private void requestContactInfo() {
        Map<String, Object> params = new HashMap<>();
        List<String> paramType = new ArrayList<>();
        paramType.add("djxh");
        paramType.add("lx");
        List<String> paramValue = new ArrayList<>();
        paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        paramValue.add("1");
        // Requests handler info for the taxpayer with lx "1"; the reply's flag "csstext" has no
        // branch in callBack.
        InternewPostGet.postXmlData(getActivity(), paramType, paramValue, "D6666", "DZSWJ.ZHGLXT.ZXBS.GETJBRXXBYDJXH", "csstext", this, this);
    }

    private View createHeaderView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_qsrczbdc_show, null);
        tv_nsrmc = (TextView) headView.findViewById(R.id.tv_nsrmc);
        tv_sqrxm = (TextView) headView.findViewById(R.id.tv_sqrxm);
        tv_nsrsbh = (TextView) headView.findViewById(R.id.tv_nsrsbh);
        tv_sqrq = (TextView) headView.findViewById(R.id.tv_sqrq);
        // The application date shows today, and the other fields come from the global taxpayer and
        // extras objects.
        tv_sqrq.setText(DateUtils.getToday());
        //纳税人识别号
        tv_nsrsbh.setText(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        //纳税人名称
        tv_nsrmc.setText(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        tv_sqrxm.setText(GlobalVar.getInstance().getExtras().getJbrmc());
        return headView;
    }

    /**
     * Builds an empty goods row and appends it to mCode and ZCLX. The caller adds the returned map
     * to rows, so both lists hold the same map object.
     */
    private Map<String, Object> createGoodsRow(String type) {
        Map<String, Object> i = new HashMap<>();

        // Example: type "货物" gives {"0":22, "1":"", …, "18":""}, which is 19 keys. "商品" gives 21
        // and any other type gives 23.
        for (int index = 0; index < 19; index++) {
            if (index == 0) {
                if (type.equals("商品")) {
                    i.put(index + "", 21);
                } else if (type.equals("货物")) {
                    i.put(index + "", 22);
                } else {
                    i.put(index + "", 23);
                }
            } else {
                i.put(index + "", "");
            }
        }
        mCode.add(i);
        ZCLX.add(2);
        return i;
    }

    /**
     * Like createGoodsRow but with 21 keys, ZCLX 1 and code 11 for "房屋" or 12 for anything else.
     */
    private Map<String, Object> createRealEstateRow(String type) {
        Map<String, Object> i = new HashMap<>();

        for (int index = 0; index < 21; index++) {
            if (index == 0) {
                if (type.equals("房屋")) {
                    i.put(index + "", 11);
                } else {
                    i.put(index + "", 12);
                }
            } else {
                i.put(index + "", "");
            }
        }
        mCode.add(i);
        ZCLX.add(1);
        return i;
    }


    @Override
    public void callBack(Map<String, Object> result, String taskflag) {

        // Flags not listed here, such as "csstext", fall through with no effect.
        switch (taskflag) {
            //行政区划
            case "xzqh":
                DM_GY_XZQH.clear();
                DM_GY_XZQH.addAll(parseDataList(result));
                break;
            //财产处分方式
            case "cffs":
                DM_SB_ZCCFFS.clear();
                DM_SB_ZCCFFS.addAll(parseDataList(result));
                break;

            case "sxidxx":
                Map<?, ?> spmp_Map = (Map<?, ?>) result.get("DzswjYspXmlsjbVO");
                // Stops without touching the rows when the saved form or its yspzXmlsj part is
                // missing.
                if (spmp_Map == null || spmp_Map.get("yspzXmlsj") == null) {
                    return;
                }

                ysp_map = spmp_Map.containsKey("yspzXmlsj") ? (Map<String, Object>) spmp_Map.get("yspzXmlsj") : new HashMap<String, Object>();
                // Walks cfbdcdebgVO, then cfdezcbgb, then yysgqkGrid down to the item list. Each
                // level is cast without a null check.
                Map<String, Object> map1 = (Map<String, Object>) ysp_map.get("cfbdcdebgVO");
                Map<String, Object> map2 = (Map<String, Object>) map1.get("cfdezcbgb");
                Map<String, Object> map3 = (Map<String, Object>) map2.get("yysgqkGrid");
                detail_list = JSONUtils.getListValue(map3, "yysgqkGridlbVO");


                // Saved rows are appended after any row already seeded from the "xzzl" argument.
                buildRowsFromResult();


                break;

            case "cxqs":
                AnimDialogHelper.dismiss();

                Map<String, Object> reMap = (Map<String, Object>) result.get("nsrwqjxxGrid");
                if (reMap != null) {
                    List<Map<String, Object>> voList = JSONUtils.getListValue(reMap, "nsrwqjxxGridlb");
                    String sum = "0.00";
                    // Adds each item's ybtse to a running total, starting from "0.00". Example:
                    // items 10.50 and 2.00 give "12.50" as computed by NumberUtils.sum.
                    for (int i = 0; i < voList.size(); i++) {
                        // 累计欠税
                        sum = NumberUtils.sum(voList.get(i).get("ybtse"), sum);


                    }
                    // The total is shown only when the reply contains nsrwqjxxGrid.
                    AnimDialogHelper.alertSuccessMessage(mActivity, "当前纳税税人欠税总额为 " + sum, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });

                }
                break;
        }
    }

    @Override
    public void callBackError(String err, String tasflag) {
        // Shows the same message for every failing task, whatever its flag.
        toast("失败");
    }

    /**
     * 解析数据集
     */
    private List<Map<String, Object>> parseDataList(Map<String, Object> result) {
        List<Map<String, Object>> dataList = new ArrayList<>();

        // Round-trips the result through JSON to get plain maps, then reads the "value" list.
        // Example: value [{data:[a,b]},{data:[c]}] yields [a,b,c].
        List<Map<String, Object>> xooList = (ArrayList) JSONUtils.parseMap(JSONUtils.toJson(result)).get("value");
        Map<String, Object> temp = new HashMap<>();
        for (Map<String, Object> temp2 : xooList) {
            List<Map<String, Object>> dataItems = (ArrayList<Map<String, Object>>) temp2.get("data");
            dataList.addAll(dataItems);
        }
        return dataList;
    }

    @Override
    public void onDestroy() {
        // Clears the static mCode. The static code tables are kept and get cleared and refilled by
        // the next load.
        mCode.clear();
        super.onDestroy();
    }

    /**************************************************************************************************************************
     表格数据处理
     **************************************************************************************************************************/
    private boolean validateRows() {
        // Returns true at the first blank required field, after showing a toast. A value of null
        // becomes "null" through the string concatenation, so it is not treated as blank.
        for (int i = 0; i < rows.size(); i++) {
            //资产类型为不动产 ； 否则为其他
            if (rows.get(i).size() > 19) {
                //不动产名称
                if (("" + rows.get(i).get("1")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //不动产坐落
                if (("" + rows.get(i).get("3")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //建筑面积
                if (("" + rows.get(i).get("4")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //数量
                if (("" + rows.get(i).get("5")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //账面原值
                if (("" + rows.get(i).get("6")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //账面净值
                if (("" + rows.get(i).get("7")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //处分方式
                if (("" + rows.get(i).get("8")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //处分价格
                if (("" + rows.get(i).get("9")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //承受人纳税人名称
                if (("" + rows.get(i).get("11")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
            } else {
                //资产名称
                if (("" + rows.get(i).get("1")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //规格型号
                if (("" + rows.get(i).get("2")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //数量
                if (("" + rows.get(i).get("3")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //账面原值
                if (("" + rows.get(i).get("4")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //账面净值
                if (("" + rows.get(i).get("5")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //处分方式
                if (("" + rows.get(i).get("6")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //处分价格
                if (("" + rows.get(i).get("7")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
                //承受人纳税人名称
                if (("" + rows.get(i).get("9")).equals("")) {
                    toast("请填写完信息");
                    return true;
                }
            }
        }
        // All rows are complete, including the case of an empty list.
        return false;
    }

    /**
     * 把已经变更的数据重新显示在界面上
     */
    private void buildRowsFromResult() {
        // Maps each saved item onto the same key layout the create methods use. Real-estate rows
        // put display text for the disposal method at "8" and the raw code at "18". Goods rows use
        // "6" and "16".
        for (int i = 0; i < detail_list.size(); i++) {
            // 资产类型为房屋或建筑物
            if (detail_list.get(i).get("zczlDm").equals("11") || detail_list.get(i).get("zczlDm").equals("12")) {
                // The map is new, so the clear call changes nothing.
                Map<String, Object> map1 = new HashMap<>();
                map1.clear();
                // Pre-fills keys "0".."20" so the row has 21 entries and validateRows treats it as
                // real estate.
                for (int j = 0; j < 21; j++) {
                    if (j == 0) {
                        //资产类型
                        map1.put(j + "", detail_list.get(i).get("zczlDm"));
                    } else {
                        map1.put(j + "", "");
                    }
                }
                // mCode gets the same map object that is filled in below and then added to rows.
                mCode.add(map1);

                //不动产名称
                map1.put("1", detail_list.get(i).get("zcmc"));
                //房证证号
                map1.put("2", detail_list.get(i).get("bdccqzsh"));
                //不动产坐落
                map1.put("3", detail_list.get(i).get("bdczld"));
                //建筑面积
                map1.put("4", detail_list.get(i).get("jzmj"));
                //数量
                map1.put("5", detail_list.get(i).get("sl"));
                //账面原值
                map1.put("6", detail_list.get(i).get("zcyz"));

                //账面净值
                map1.put("7", detail_list.get(i).get("zcjz"));
                //处分方式
                map1.put("8", translateCffs(detail_list.get(i).get("cffs") + ""));
                //处分价格
                map1.put("9", detail_list.get(i).get("cfjg"));
                //承受人纳税人识别号
                map1.put("10", detail_list.get(i).get("jsrnsrsbh"));
                //承受人纳税人名称
                map1.put("11", detail_list.get(i).get("jsrnsrmc"));
                //承受人联系电话
                map1.put("12", detail_list.get(i).get("jsrlxdh"));
                //承受人办公地址
                map1.put("13", detail_list.get(i).get("jsrbgdz"));
                //承受人住址
                map1.put("14", detail_list.get(i).get("jsrzz"));

                //处分方式DM
                map1.put("18", detail_list.get(i).get("cffs"));

                // ZCLX, mCode and rows each receive one entry per item here, which keeps the three
                // lists index-aligned.
                ZCLX.add(1);
                rows.add(map1);
            } else {
                Map<String, Object> map2 = new HashMap<>();
                map2.clear();
                // The 19 keys mark this as a goods row. Key "0" keeps the item's zczlDm.
                for (int j = 0; j < 19; j++) {
                    if (j == 0) {
                        //                    资产类型
                        map2.put(j + "", detail_list.get(i).get("zczlDm"));
                    } else {
                        map2.put(j + "", "");
                    }
                }
                mCode.add(map2);
                //资产名称
                map2.put("1", detail_list.get(i).get("zcmc"));
                //规格型号
                map2.put("2", detail_list.get(i).get("zcxh"));
                //数量
                map2.put("3", detail_list.get(i).get("sl"));
               //账面原值
                map2.put("4", detail_list.get(i).get("zcyz"));

                //账面净值
                map2.put("5", detail_list.get(i).get("zcjz"));
                //处分方式
                map2.put("6", translateCffs(detail_list.get(i).get("cffs") + ""));
                //处分价格
                map2.put("7", detail_list.get(i).get("cfjg"));
                //承受人纳税人识别号
                map2.put("8", detail_list.get(i).get("jsrnsrsbh"));
                //承受人纳税人名称
                map2.put("9", detail_list.get(i).get("jsrnsrmc"));
                //承受人联系电话
                map2.put("10", detail_list.get(i).get("jsrlxdh"));
                //承受人办公地址
                map2.put("11", detail_list.get(i).get("jsrbgdz"));
                //承受人住址
                map2.put("12", detail_list.get(i).get("jsrzz"));

                //处分方式DM
                map2.put("16", detail_list.get(i).get("cffs"));

                // Same parallel append as for the real-estate branch, with ZCLX 2.
                ZCLX.add(2);
                rows.add(map2);
            }
        }
        // A single refresh after all items have been appended.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 转换处分方式
     */
    private String translateCffs(String cffs) {
        // Finds the entry whose "code" equals the given code and returns its "text". Example: "01"
        // matching {code:"01", text:X} returns X.
        for (int i = 0; i < DM_SB_ZCCFFS.size(); i++) {
            if (DM_SB_ZCCFFS.get(i).get("code").equals(cffs)) {
                cffs = DM_SB_ZCCFFS.get(i).get("text") + "";
                break;
            }
        }
        // If no entry matches, or the table has not loaded yet, the input code comes back
        // unchanged.
        return cffs;
    }

}
