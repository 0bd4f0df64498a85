/*
 * Fragment that collects a three-part filing form and hands it to a PDF preview screen. On
 * creation it loads the accepted-matter code list and then either a saved record by the activity's
 * sxid or the taxpayer's registration check. The user picks a matter and edits each part in a
 * child fragment. Each child reports back through ListMapHd, which refills one shared list and
 * sets one flag in checkStates. Network replies come back through callBack, keyed by tag, or
 * through callBackError. The submit button forwards the three lists only when all three flags are
 * true.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CallBackAddress and CallBackError so this instance is the success and failure handler
 * for both postXmlData calls; the tag string passed with each call picks the branch in callBack.
 */
public class QysdsjmbaDetailFragment extends BaseFragment implements CallBackAddress, CallBackError {

    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqText;
    @ViewInject(R.id.xz_cwkjba_lv)
    private ListView cwkjbaListView;
    /**
     * Submit control; its listener in initViews reads checkStates, so initViews must create that
     * list before any click can arrive.
     */
    @ViewInject(R.id.ll_sbxx)
    private Button sbxxButton;

    /*---------------ViewEntry---------------*/
    private QysdsjmbaDetailAdapter adapter;
    /**
     * Backing rows for the adapter; initViews adds one placeholder row, so the list view shows a
     * single entry.
     */
    private List<Map<String, Object>> rowList = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the relief-item part. Rows built from a saved record carry string keys "0" to "17",
     * with the raw codes kept in keys "12" to "17" (see callBack).
     */
    private List<Map<String, Object>> yhjmxmList = new ArrayList<Map<String, Object>>();
    /**
     * Filled by loadLcswsx with the whole dictionary table reply, replacing the previous
     * reference.
     */
    private List<Map<String, Object>> lcswsxList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> qtxxList = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the first part; checkStates index 0 tracks it and the submit bundle lists it first.
     */
    private List<Map<String, Object>> qysdyyhList = new ArrayList<Map<String, Object>>();

    /**
     * Parsed saved-form data from the sxidxx reply; it becomes an empty map when the reply has no
     * yspzXmlsj entry.
     */
    private Map<String, Object> yspzXmlMap;

    /*---------------Variable---------------*/
    public static String mSlswsxmc = "";
    /**
     * Selected accepted-matter code. It is static, so it outlives this instance; onDestroy resets
     * it to "" and the part buttons refuse to open while it is "".
     */
    public static String slswsxDm = "";
    /**
     * Flow code found for the selected matter in loadLcswsx; when several table rows match, it
     * keeps the value from the last match.
     */
    private String lcswsxDm = "";
    /**
     * Code/text pairs built by loadSwsxDmList; cleared before each refill, and not reset by
     * onDestroy.
     */
    public static List<Map<String, Object>> slswsxDmList = new ArrayList<Map<String, Object>>();
    /**
     * Raw rows from the last successful loadJmsyhsxx reply; mjmswsx holds the same rows reduced to
     * code/text pairs.
     */
    public static List<Map<String, Object>> jmsyhsxxxHttpList = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> mjmswsx = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the sfzrdxxGridlb list from the jbxx reply, replaced on each such reply.
     */
    public static List<Map<String, Object>> mCshsj = new ArrayList<Map<String, Object>>();

    /**
     * Three completion flags shared with the adapter: index 0 is qysdyyhList, 1 is yhjmxmList, 2
     * is qtxxList.
     */
    private List<Boolean> checkStates;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are injected from rootView before loadData and initViews run, because both use
        // the annotated views. The sxidxx branch of callBack writes to checkStates and adapter,
        // which initViews creates, so it relies on the reply arriving after initViews returns.
        View rootView = inflater.inflate(R.layout.fragment_qysdsjmba_detail, null);
        ViewUtils.inject(this, rootView);
        loadData();
        initViews();
        return rootView;
    }

    /**
     * 获取减免信息
     */
    private void loadData() {
        // Progress dialog is closed by callBack, callBackError, or the loadJmsyhsxx result.
        AnimDialogHelper.alertProgressMessage(mActivity);
        loadSwsxDmList();
        // Three cases: a non-empty sxid loads the saved record; a null sxid checks registration
        // through loadJbxx; an empty sxid starts neither request.
        if (QysdsjmbaActivity.sxid != null) {
            if (!QysdsjmbaActivity.sxid.equals("")) {
                loadSxidDetail(QysdsjmbaActivity.sxid);
            }
        } else {
            loadJbxx();
        }
    }

    /**
     * Runs a monitoring check for the taxpayer's djxh with the two codes. On pass it loads relief
     * details for the static slswsxDm, not for slswsxCode; on failure it shows an error dialog
     * that only closes itself.
     */
    private void verifyAndLoadJm(final String slswsxCode, final String lcswsxCode) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        TysljkUtils.queryTysljk(mActivity,
                GlobalVar.getInstance().getNsrdjxx().getDjxh(),
                slswsxCode,
                lcswsxCode, new TysljkUtils.onJkResultListener() {

                    @Override
                    public void onResult(boolean isTg) {
                        if (isTg) {
                            AnimDialogHelper.dismiss();
                            // "10104" matches the zsxmDm value that loadJbxx sends; the two code
                            // arguments fill the b.swjg_dm and e.swjg_dm query parameters.
                            loadJmsyhsxx(slswsxDm, "10104", "00000000000", "00000000000");
                        } else {
                            AnimDialogHelper.alertErrorMessage(getActivity(), "未通过监控", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    }

                });
    }

    /**
     * 加载减免优惠流程事项
     */
    private void loadLcswsx(final String slswsxCode) {
        // Reads the dictionary table that maps accepted matters to flow codes and calls
        // verifyAndLoadJm once for every row whose slswsx_dm equals slswsxCode. If no row matches,
        // no check runs and no relief data is loaded.
        DMUtils.queryDictList(mActivity, "CS_GY_SLSWSXYLCSWSXDZB",
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object value) {
                        lcswsxList = new ArrayList<>();
                        lcswsxList = (List<Map<String, Object>>) value;
                        for (int i = 0; i < lcswsxList.size(); i++) {
                            if (lcswsxList.get(i).get("slswsx_dm")
                                    .equals(slswsxCode)) {
                                lcswsxDm = lcswsxList.get(i).get("lcswsx_dm")
                                        + "";
                                verifyAndLoadJm(slswsxCode, lcswsxDm);
                            }
                        }
                    }
                });
    }

    /**
     * 加载基本信息
     */
    private void loadJbxx() {
        // Keys and values are parallel lists sent in order, so djxh pairs with the taxpayer's
        // registration number and zsxmDm with "10104". The reply comes back to callBack under tag
        // "jbxx".
        List<String> keys = new ArrayList<>();
        keys.add("djxh");
        keys.add("zsxmDm");
        List<String> values = new ArrayList<>();
        values.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        values.add("10104");
        InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "jbxx", this, this);
    }

    /**
     * 受理税务事项代码列表
     */
    private void loadSwsxDmList() {
        // Fixed dictionary query; its dname must match the key checked after parsing, or the toast
        // branch runs.
        String gjzsxmywlcdmcxslswsx = "{\"value\":[{\"dname\":\"gjzsxmywlcdmcxslswsx\",\"param\":[{\"swsx.ywlc_dm\":[\"LCA031005\"],\"dzb.swjg_dm\":[\"00000000000\"],\"dzb.zsxm_dm\":[\"10104\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), gjzsxmywlcdmcxslswsx, new DMUtils.InitData() {
            @Override
            public void onResult(Object value) {
                Map<String, List<Map<String, Object>>> listMap = DMUtils.parseDictResponse((Map<String, Object>) value);
                if (listMap.containsKey("gjzsxmywlcdmcxslswsx")) {
                    // Clearing first keeps the shared static list from piling up duplicates across
                    // repeated loads. Each row keeps only slswsx_dm as "code" and slswsxmc as
                    // "text".
                    slswsxDmList.clear();
                    for (Map<String, Object> map : listMap.get("gjzsxmywlcdmcxslswsx")) {
                        Map<String, Object> valueMap = new HashMap<String, Object>();
                        valueMap.put("code", map.get("slswsx_dm"));
                        valueMap.put("text", map.get("slswsxmc"));
                        slswsxDmList.add(valueMap);
                    }
                } else {
                    toast("未获取到受理税务事项");
                }
            }
        });
    }

    /**
     * 加载减免优惠信息
     *
     * @param slsxswlxDmValue
     * @param zsxmDmValue
     * @param bSwjgDmValue
     * @param eSwjgDmValue
     */
    private void loadJmsyhsxx(String slsxswlxDmValue, String zsxmDmValue,
                              String bSwjgDmValue, String eSwjgDmValue) {
        // Builds the query by putting the four arguments into the JSON text; the dname value is
        // the key looked up in the parsed reply below.
        String mGjzsxmywlcdmcxslswsxcxswsxjmxz = "{\"value\":[{\"dname\":\"gjzsxmslswsxcxswsxjmxz\",\"param\":[{\"a.slswsx_dm\":[\"" + slsxswlxDmValue + "\"],\"b.swjg_dm\":[\"" + bSwjgDmValue + "\"],\"b.zsxm_dm\":[\"" + zsxmDmValue + "\"],\"e.swjg_dm\":[\"" + eSwjgDmValue + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), mGjzsxmywlcdmcxslswsxcxswsxjmxz, new DMUtils.InitData() {
            @Override
            public void onResult(Object value) {
                // Closes the progress dialog before parsing, so it goes away even when the reply
                // lacks the expected key.
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> listMap = DMUtils.parseDictResponse((Map<String, Object>) value);
                if (listMap.containsKey("gjzsxmslswsxcxswsxjmxz")) {
                    jmsyhsxxxHttpList.clear();
                    jmsyhsxxxHttpList.addAll(listMap.get("gjzsxmslswsxcxswsxjmxz"));
                    mjmswsx.clear();

                    Map<String, Object> tempMap = new HashMap<>();
                    if (jmsyhsxxxHttpList.size() > 0) {
                        for (int i = 0; i < jmsyhsxxxHttpList.size(); i++) {
                            Map<String, Object> valueMap = new HashMap<String, Object>();
                            valueMap.put("code", jmsyhsxxxHttpList.get(i).get("swsx_dm"));
                            valueMap.put("text", jmsyhsxxxHttpList.get(i).get("swsxmc"));
                            mjmswsx.add(valueMap);
                        }
                        //赋值
                        for (int yhjmxmSize = 0; yhjmxmSize < yhjmxmList.size(); yhjmxmSize++) {
                            for (int jmMapSize = 0; jmMapSize < jmsyhsxxxHttpList.size(); jmMapSize++) {
                                if (yhjmxmList.get(yhjmxmSize).get((yhjmxmList.get(yhjmxmSize).size() - 6) + "").equals(jmsyhsxxxHttpList.get(jmMapSize).get("swsx_dm"))) {
                                    yhjmxmList.get(yhjmxmSize).put("1", jmsyhsxxxHttpList.get(jmMapSize).get("swsxmc"));
                                }
                                if (yhjmxmList.get(yhjmxmSize).get((yhjmxmList.get(yhjmxmSize).size() - 5) + "").equals(jmsyhsxxxHttpList.get(jmMapSize).get("ssjmxz_dm"))) {
                                    yhjmxmList.get(yhjmxmSize).put("4", jmsyhsxxxHttpList.get(jmMapSize).get("ssjmxzmc"));
                                }
                                if (yhjmxmList.get(yhjmxmSize).get((yhjmxmList.get(yhjmxmSize).size() - 4) + "").equals(jmsyhsxxxHttpList.get(jmMapSize).get("ssjmxzdl_dm"))) {
                                    yhjmxmList.get(yhjmxmSize).put("5", jmsyhsxxxHttpList.get(jmMapSize).get("ssjmxzdlmc"));
                                }
                                if (yhjmxmList.get(yhjmxmSize).get((yhjmxmList.get(yhjmxmSize).size() - 3) + "").equals(jmsyhsxxxHttpList.get(jmMapSize).get("ssjmxzxl_dm"))) {
                                    yhjmxmList.get(yhjmxmSize).put("6", jmsyhsxxxHttpList.get(jmMapSize).get("ssjmxzxlmc"));
                                }
                            }
                        }


                        // The adapter is refreshed only when the reply had at least one row; an
                        // empty list leaves the screen as it was.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    toast("无税务事项，减免性质信息");
                }
            }
        });
    }

    /**
     * 加载审批事项
     *
     * @param sxid
     */
    private void loadSxidDetail(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> keys = new ArrayList<>();
        keys.add("sxid");
        List<String> values = new ArrayList<>();
        values.add(sxid);
        // The reply comes back to callBack under tag "sxidxx", which rebuilds all three parts from
        // the saved XML data.
        InternewPostGet.postXmlData(getActivity(), keys, values, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        nsrmcText.setText(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
        nsrsbhText.setText(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
        sqrqText.setText(DateUtils.getToday());
        sbxxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three parts must be marked complete. The bundle lists them in the fixed
                // order qysdyyh, yhjmxm, qtxx under "mAllXX".
                if (checkStates.get(0) && checkStates.get(1) && checkStates.get(2)) {
                    Bundle bundle = new Bundle();
                    List<List<Map<String, Object>>> lists = new ArrayList<>();
                    lists.add(qysdyyhList);
                    lists.add(yhjmxmList);
                    lists.add(qtxxList);
                    bundle.putSerializable("mAllXX", (Serializable) lists);
                    QysdsjmbaPdfFragment qysdsjmbaPdfFragment = new QysdsjmbaPdfFragment();
                    nextFragment(qysdsjmbaPdfFragment, bundle);
                } else {
                    toast("请填写未完成消息");
                }
            }
        });

        // Every part starts incomplete; the sxidxx reply or the child fragments' callbacks set
        // these flags later.
        checkStates = new ArrayList<Boolean>();
        checkStates.add(false);
        checkStates.add(false);
        checkStates.add(false);

        Map<String, Object> tempStringObjectMap = new HashMap<>();
        tempStringObjectMap.put("1", "");
        rowList.add(tempStringObjectMap);
        // The adapter reports row actions by code: 1 to 3 open the editor for the part with the
        // matching index, and 4 selects an accepted matter from map's "code".
        adapter = new QysdsjmbaDetailAdapter(getActivity(), rowList, checkStates, new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int opreateCode, int pos) {
                if (opreateCode == 1) {
                    if (slswsxDm.equals("")) {
                        toast("请选择受理税务事项");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qysdyyh", (Serializable) qysdyyhList);
                        final JmsyhsxxxFragment jmsyhsxxxFragment = new JmsyhsxxxFragment();
                        jmsyhsxxxFragment.setListMapHd(new ListMapHd() {
                            @Override
                            public void onListChanged(List<Map<String, Object>> rowList, int pos) {
                                // Refills in place rather than reassigning, so the field keeps the
                                // same list object.
                                qysdyyhList.clear();
                                qysdyyhList.addAll(rowList);
                                // An empty result leaves flag 0 as it was, because isQysdyyhValid
                                // would return true for an empty list.
                                if (rowList.size() > 0) {
                                    checkStates.set(0, isQysdyyhValid(rowList));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        nextFragment(jmsyhsxxxFragment, bundle);
                    }
                } else if (opreateCode == 2) {
                    if (slswsxDm.equals("")) {
                        toast("请选择受理税务事项");
                    } else {
                        Bundle bundle = new Bundle();
                        // The editor also gets the selected matter code, since relief items depend
                        // on which matter is chosen.
                        bundle.putSerializable("yhjmxm", (Serializable) yhjmxmList);
                        bundle.putString("slswsxDm", slswsxDm);
                        YhjmxmFragment yhjmxmFragment = new YhjmxmFragment();
                        yhjmxmFragment.setListMapHd(new ListMapHd() {
                            @Override
                            public void onListChanged(List<Map<String, Object>> rowList, int pos) {
                                yhjmxmList.clear();
                                yhjmxmList.addAll(rowList);
                                checkStates.set(1, isYhjmxmValid(rowList));
                                adapter.notifyDataSetChanged();
                            }
                        });
                        nextFragment(yhjmxmFragment, bundle);
                    }
                } else if (opreateCode == 3) {
                    if (slswsxDm.equals("")) {
                        toast("请选择受理税务事项");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qtxx", (Serializable) qtxxList);
                        QtxxFragment qtxxFragment = new QtxxFragment();
                        qtxxFragment.setListMapHd(new ListMapHd() {
                            @Override
                            public void onListChanged(List<Map<String, Object>> rowList, int pos) {
                                qtxxList.clear();
                                qtxxList.addAll(rowList);
                                checkStates.set(2, isQtxxValid(rowList));
                                adapter.notifyDataSetChanged();
                            }
                        });
                        nextFragment(qtxxFragment, bundle);
                    }
                } else if (opreateCode == 4) {
                    // Choosing a matter starts the flow-code lookup and discards any relief items,
                    // because they belong to the earlier matter. Flag 1 drops to false until the
                    // items are filled in again.
                    slswsxDm = map.get("code") + "";
                    loadLcswsx(slswsxDm);
                    yhjmxmList.clear();
                    checkStates.set(1, false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cwkjbaListView.setAdapter(adapter);
    }


    /**
     * 接口返回数据
     *
     * @param value
     * @param tag
     */
    @Override
    public void callBack(Map<String, Object> value, String tag) {
        // The tag is the last string passed to postXmlData: "jbxx" from loadJbxx, "sxidxx" from
        // loadSxidDetail; other tags are ignored.
        switch (tag) {
            case "jbxx":
                AnimDialogHelper.dismiss();
                Map<String, Object> mSfzrdxxGrid = (Map<String, Object>) value.get("sfzrdxxGrid");
                List<Map<String, Object>> listValue = JSONUtils.getListValue(mSfzrdxxGrid, "sfzrdxxGridlb");
                // An empty list means no registration was found; the dialog's button closes the
                // whole activity.
                if (listValue.size() < 1) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "该纳税人未认定企业所得税，不能进行企业所得税备案", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            getActivity().finish();
                        }
                    });
                }
                mCshsj.clear();
                mCshsj.addAll(listValue);
                break;
            case "sxidxx":
                AnimDialogHelper.dismiss();
                // Progress is already dismissed, so a null reply just leaves the form empty.
                if (value == null) {
                    return;
                }
                Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) value.get("DzswjYspXmlsjbVO");
                yspzXmlMap = dzswjYspXmlsjbVO.containsKey("yspzXmlsj") ? (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj") : new HashMap<String, Object>();
                Map<String, Object> qysdsjmbaVO = (Map<String, Object>) yspzXmlMap.get("qysdsjmbaVO");
                Map<String, Object> yhJmssqspbVO = (Map<String, Object>) qysdsjmbaVO.get("YHJmssqspbVO");
                Map<String, Object> YHJmsspjgGrid = new HashMap<>();
                // Defaults to an empty map so getListValue still gets a map when the saved record
                // has no result grid.
                if (qysdsjmbaVO.get("YHJmsspjgGrid") != null) {
                    YHJmsspjgGrid = (Map<String, Object>) qysdsjmbaVO.get("YHJmsspjgGrid");
                }
                List<Map<String, Object>> listValue1 = new ArrayList<Map<String, Object>>();
                listValue1 = JSONUtils.getListValue(YHJmsspjgGrid, "YHJmsspjgGridlb");
                //填入表格时用到
                Map<String, Object> yhJmssqspbMap = new HashMap<String, Object>();
                // Pre-fills keys "0" to "15" with "" so columns not set below read as empty, not
                // missing. Keys "1" to "7" then take the saved values.
                for (int i = 0; i < 16; i++) {
                    yhJmssqspbMap.put(i + "", "");
                }
                yhJmssqspbMap.put("1", yhJmssqspbVO.get("ssnd"));
                // Any non-null balbDm shows the same fixed label; a missing one leaves the column
                // empty.
                yhJmssqspbMap.put("2", yhJmssqspbVO.get("balbDm") == null ? "" : "正常备案");
                yhJmssqspbMap.put("3", yhJmssqspbVO.get("jbxgzgdpzwj"));
                yhJmssqspbMap.put("4", yhJmssqspbVO.get("wjyxqq"));
                yhJmssqspbMap.put("5", yhJmssqspbVO.get("wjyxqz"));
                yhJmssqspbMap.put("6", yhJmssqspbVO.get("qddybscjysrrq"));
                yhJmssqspbMap.put("7", yhJmssqspbVO.get("schlnd"));
                // A loaded record counts as complete in all three parts, so the user can submit
                // without editing.
                checkStates.set(0, true);
                checkStates.set(1, true);
                checkStates.set(2, true);
                qysdyyhList.add(yhJmssqspbMap);
                // The saved code is stored with an "SL" prefix to match the code form used in
                // slswsxDmList. The name lookup below finds a match only if that list has already
                // been filled.
                slswsxDm = "SL" + qysdsjmbaVO.get("slswsxDm");
                for (int i = 0; i < slswsxDmList.size(); i++) {
                    if (slswsxDm.equals(slswsxDmList.get(i).get("code"))) {
                        mSlswsxmc = slswsxDmList.get(i).get("text") + "";
                    }
                }
                for (int i = 0; i < listValue1.size(); i++) {
                    Map<String, Object> yhJmsspjgMap = new HashMap<String, Object>();
                    // Pre-fills keys "0" to "17", so the puts for "1" to "11" replace existing
                    // keys and the size stays 18.
                    for (int j = 0; j < 18; j++) {
                        yhJmsspjgMap.put(j + "", "");
                    }
                    yhJmsspjgMap.put("1", "");
                    yhJmsspjgMap.put("2", listValue1.get(i).get("jmqxq"));
                    yhJmsspjgMap.put("3", listValue1.get(i).get("jmqxz"));
                    yhJmsspjgMap.put("4", "");
                    yhJmsspjgMap.put("5", "");
                    yhJmsspjgMap.put("6", "");
                    // Only "01" gives the first label; every other jmzlxDm value gives the second.
                    if (listValue1.get(i).get("jmzlxDm").equals("01")) {
                        yhJmsspjgMap.put("7", "减征");
                    } else {
                        yhJmsspjgMap.put("7", "免征");
                    }
                    // jmlxDm values other than "1", "2", "3" and "9" leave column "8" at its
                    // pre-filled "".
                    if (listValue1.get(i).get("jmlxDm").equals("1")) {
                        yhJmsspjgMap.put("8", "税率式减免");
                    } else if (listValue1.get(i).get("jmlxDm").equals("2")) {
                        yhJmsspjgMap.put("8", "税额式减免");
                    } else if (listValue1.get(i).get("jmlxDm").equals("3")) {
                        yhJmsspjgMap.put("8", "税基式减免");
                    } else if (listValue1.get(i).get("jmlxDm").equals("9")) {
                        yhJmsspjgMap.put("8", "其他");
                    }
                    yhJmsspjgMap.put("9", listValue1.get(i).get("jzsl"));
                    yhJmsspjgMap.put("10", listValue1.get(i).get("jzed"));
                    yhJmsspjgMap.put("11", listValue1.get(i).get("jzfd"));

                    // With size fixed at 18, these write keys "12" to "17" (jmsspsxDm, ssjmxzhzDm,
                    // ssjmxzdlDm, ssjmxzxlDm, jmzlxDm, jmlxDm). Each key already exists, so size
                    // stays 18 and each offset stays correct. loadJmsyhsxx reads the same offsets.
                    yhJmsspjgMap.put((yhJmsspjgMap.size() - 6) + "", listValue1.get(i).get("jmsspsxDm"));
                    yhJmsspjgMap.put((yhJmsspjgMap.size() - 5) + "", listValue1.get(i).get("ssjmxzhzDm"));
                    yhJmsspjgMap.put((yhJmsspjgMap.size() - 4) + "", listValue1.get(i).get("ssjmxzdlDm"));
                    yhJmsspjgMap.put((yhJmsspjgMap.size() - 3) + "", listValue1.get(i).get("ssjmxzxlDm"));
                    yhJmsspjgMap.put((yhJmsspjgMap.size() - 2) + "", listValue1.get(i).get("jmzlxDm"));
                    yhJmsspjgMap.put((yhJmsspjgMap.size() - 1) + "", listValue1.get(i).get("jmlxDm"));
                    yhjmxmList.add(yhJmsspjgMap);
                }
                //联系人信息
                Map<String, Object> qtxxMap = new HashMap<>();
                // Keys "1" and "2" start empty; isQtxxValid checks only "3" and "4", which take
                // jbr and lxdh.
                qtxxMap.put("1", "");
                qtxxMap.put("2", "");
                qtxxMap.put("3", qysdsjmbaVO.get("jbr"));
                qtxxMap.put("4", qysdsjmbaVO.get("lxdh"));
                qtxxList.add(qtxxMap);
                adapter.notifyDataSetChanged();
                // Fetches relief details for the restored matter so column names in the restored
                // relief rows can be filled from their codes.
                loadJmsyhsxx(slswsxDm, "10104", "00000000000", "00000000000");
                break;
        }
    }

    @Override
    public void callBackError(String tag, String errorMsg) {
        // Failures only close the progress dialog; tag and errorMsg are unused.
        AnimDialogHelper.dismiss();
    }

    /**
     * An empty list is incomplete. Each row needs "1" to be neither "" nor the text "null", and
     * "2", "4", "5", "6", "7" and "8" to be non-empty.
     */
    private boolean isYhjmxmValid(List<Map<String, Object>> rowList) {
        if (rowList.size() < 1) {
            return false;
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                if (rowList.get(i).get("1").equals("") || rowList.get(i).get("1").equals("null") || rowList.get(i).get("2").equals("")
                        || rowList.get(i).get("2").equals("") || rowList.get(i).get("4").equals("") || rowList.get(i).get("4").equals("")
                        || rowList.get(i).get("5").equals("") || rowList.get(i).get("5").equals("") || rowList.get(i).get("6").equals("")
                        || rowList.get(i).get("6").equals("") || rowList.get(i).get("7").equals("") || rowList.get(i).get("7").equals("")
                        || rowList.get(i).get("8").equals("") || rowList.get(i).get("8").equals("")) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Incomplete when the list is empty or when any row has an empty "3" or "4".
     */
    private boolean isQtxxValid(List<Map<String, Object>> rowList) {
        if (rowList.size() < 1) {
            return false;
        } else {
            for (int i = 0; i < rowList.size(); i++) {
                if (rowList.get(i).get("3").equals("") || rowList.get(i).get("3").equals("")
                        || rowList.get(i).get("4").equals("") || rowList.get(i).get("4").equals("")) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Each row needs "1" and "2" to be neither "" nor "null". An empty list returns true, which is
     * why the caller skips it.
     */
    private boolean isQysdyyhValid(List<Map<String, Object>> rowList) {
        for (int i = 0; i < rowList.size(); i++) {
            if (rowList.get(i).get("1").equals("null") || rowList.get(i).get("1").equals("") || rowList.get(i).get("2").equals("null") || rowList.get(i).get("2").equals("")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Resets only the two static strings so a later instance starts with no selected matter;
        // the static lists keep their contents.
        mSlswsxmc = "";
        slswsxDm = "";
        super.onDestroy();
    }
}
