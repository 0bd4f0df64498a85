/*
 * Loads a taxpayer's tax-preference qualification records, lets the user set a stop date and
 * cancellation reason on them, and packs the choices into two XML strings for the next screen.
 * Control runs from createViewImpl to loadUserData, then checkPrecondition, then showTaxpayerInfo,
 * which fetches the records and starts the dictionary loads; the swsx-to-ywlc dictionary chain
 * finally builds the list adapter. The three adapters write user input straight into the shared
 * record maps (yhzgListStore, clmxList, cbmxList) and the selection maps. OnbtnOnclick reads those
 * maps, keeps the complete entries and builds the XML with mPdfString and saveStrXie. The static
 * dictionary lists and posi are shared by every instance.
 */
package com.zaldavan.gxydbs.module.bsfw.ssyhzgqx;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that cancels tax-preference qualifications; rows whose zsxmDm is "10114" also show nested
 * vehicle and vessel detail lists, which can be selected one by one.
 */
public class SsyhzgqxFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;

    @ViewInject(R.id.tv_tbrq)
    private TextView tbrqView;
    /**
     * Adapter for the outer record list, created on the first refreshAdapter call and then reused.
     */
    SsyhzgAdapter ssyhzgAdapter;
    @ViewInject(R.id.fragment_yhzg_mlv)
    private MyListview yhzgListView;

    private Map<Integer, Boolean> yhzgCheckStates = new HashMap<>();

    public static List<JmsspjgGridBean> mmjmsspjgGridBeanlist;
    public static JmsspjgGridBean mjmsspjgGrid;
    /**
     * Position of the last outer row, among the rows getView has bound, that had both a stop date
     * and a reason; ccs, yhzgqx and saveStrXie read yhpzuuid and jmsspsxDm from this row. It is
     * static, so its value outlives the instance.
     */
    public static int posi;

    /**
     * Dictionary entries (maps with code and text keys) used by getView to turn each record's
     * zsxmDm into display text; filled by loadZsxmDict.
     */
    public static List<Map<String, Object>> DM_GY_ZSXM = new ArrayList<Map<String, Object>>();
    /**
     * Dictionary entries matched against jmsspsxDm; their pcode values feed both the ssyhzg record
     * key and the ywlc dictionary query.
     */
    public static List<Map<String, Object>> DM_GY_SWSX = new ArrayList<Map<String, Object>>();
    /**
     * Filled from the dm_gy_ywlc dictionary by loadYwlcDict; getView shows the text of its entries
     * in the ssyhzg view.
     */
    public static List<Map<String, Object>> DM_GY_YHZG = new ArrayList<Map<String, Object>>();
    public static Map<String, Object> mString = new HashMap<String, Object>();
    public static Map<String, Object> yhzgList = new HashMap<>();
    /**
     * Outer records other than the "10114" row that have both a stop date and a reason; rebuilt on
     * every submit click and read by mPdfString and yhzgqx.
     */
    List<Map<String, Object>> yhzgListitem = new ArrayList<>();
    List<String> ysqlist = new ArrayList<>();
    /**
     * zsxmDm codes of all loaded records, used as the filter of the zsxm dictionary query; one
     * entry per record, so duplicates are possible.
     */
    List<String> zsxmlist = new ArrayList<>();
    /**
     * jmsspsxDm codes of all loaded records, used as the filter of the swsx dictionary query.
     */
    List<String> swsxlist = new ArrayList<>();
    /**
     * UUID generated once per load in showTaxpayerInfo; it is reused as lcslid, qxuuid, sxid, the
     * zip file name and the sxid extra, so all parts of one submission share it.
     */
    String sxid = "";
    /**
     * Toggle for the nested vehicle and vessel lists: 0 means the next button click hides them, 1
     * means it shows them again. One field serves all rows.
     */
    private int expandFlag = 0;
    String flag = "";
    /**
     * Set to 0 right before moving to the PDF screen and compared with 1 in onHiddenChanged.
     */
    int guanDiErrorState = 0;
    /**
     * Records returned by the server. The code adds the keys zsxm, ssyhsx and ssyhzg (cleared on
     * load, filled by getView), plus qxyy, qxyyDm and tzxsrqq once the user picks them.
     */
    List<Map<String, Object>> yhzgListStore = new ArrayList<>();
    List<Map<String, Object>> yhzgDataList = new ArrayList<>();
    /**
     * Read once when the fragment is built; if it is null, checkPrecondition does nothing and the
     * screen stays empty.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Result of the precondition query; it gates both the data load and the submit button.
     */
    Boolean canshenqing = false;
    /**
     * pcode values from DM_GY_SWSX, collected one at a time and passed to loadYwlcDict.
     */
    List<String> test = new ArrayList<>();
    /**
     * Passed, together with lcswsxDm, to the precondition query, and written into the extras and
     * the saveStrXie XML.
     */
    String slswsxDm = "SLSXA031001001";
    String lcswsxDm = "LCSXA032001001";
    ClmxAdapter clmxAdapter;
    CbmxAdapter cbmxAdapter;
    /**
     * Position of the outer row whose zsxmDm is "10114", recorded while that row is bound; until
     * then it stays 0. mPdfString and the nested adapters read the row at this position.
     */
    int zxfj;
    /**
     * Vehicle detail records from the nested query; replaced whole by each response, and each
     * entry gains qxyy, qxyyDm and tzxsrqq keys as the user edits it.
     */
    List<Map<String, Object>> clmxList = new ArrayList<>();
    List<Map<String, Object>> cbmxList = new ArrayList<>();
    /**
     * Selection flag per vehicle detail position, set to false for every index when the details
     * load. getView and the submit check unbox these values, so every position in clmxList needs
     * an entry.
     */
    Map<Integer, Boolean> sclmxList = new HashMap<>();
    /**
     * Selection flag per vessel detail position, filled and read in the same way as sclmxList.
     */
    Map<Integer, Boolean> scbmxList = new HashMap<>();
    /**
     * Position of the vehicle detail whose reason view was last tapped, or -1 if none. Each bind
     * adds another TextWatcher to a possibly reused view, so this check lets only the tapped
     * position store the new text.
     */
    int clmxBz = -1;
    /**
     * Same role as clmxBz for the vessel detail list.
     */
    int cbmxBz = -1;
    /**
     * Entries of the cancellation-reason dictionary, shown as options in the reason dialog of
     * every row.
     */
    List<Map<String, Object>> reasonData = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Position of the outer row whose reason view was last tapped, or -1 if none; the outer row's
     * TextWatcher saves the reason only for this position.
     */
    int bz = -1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ssyhzgqxzb, container, false);
        ViewUtils.inject(this, view);
        loadUserData();
        return view;
    }

    /**
     * Sets the title from the launching intent's extras and starts the precondition check; with no
     * extras, nothing is loaded.
     */
    private void loadUserData() {
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            String title = bundle.getString("title");
            setTitle(title);
            bundle.containsKey("sxid");

            checkPrecondition();
        }
    }

    /**
     * Shows a progress dialog and asks TysljkUtils whether this taxpayer meets the preconditions
     * for the two process codes. Records are loaded only when the answer is true, and the answer
     * is kept in canshenqing for the submit button.
     */
    private void checkPrecondition() {
        if (nsrdjxx != null) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean flag) {
                    canshenqing = flag;
                    if (canshenqing) {
                        showTaxpayerInfo(nsrdjxx.getDjxh());
                    }
                }
            });
        }
    }

    /**
     * Fills the header and loads the taxpayer's records; the server date fills tbrq asynchronously
     * and arrives independently of the record query.
     */
    private void showTaxpayerInfo(String djxh) {
        // 同步当前时间
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String serverTime) {
                tbrqView.setText(serverTime);
            }
        });
        // A new id for each load, so each visit to this screen produces a separate submission id.
        sxid = PbUtils.generateUuid();
        nsrmcView.setText(nsrdjxx.getNsrmc());
        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        // The service takes an XML fragment in the s parameter, and tranId selects the query; the
        // same shape is used for the nested vehicle and vessel query below.
        String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("s", s);
        request.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
        RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resp) {
                if (resp != null) {
                    // Closes the progress dialog opened in checkPrecondition; this happens only
                    // when a non-null response arrives.
                    AnimDialogHelper.dismiss();
                    Map<String, Object> mjcxynsrjbxx = (Map<String, Object>) resp;
                    if (mjcxynsrjbxx.containsKey("jmsspjgGrid") && mjcxynsrjbxx.get("jmsspjgGrid") != null) {
                        // Records sit under jmsspjgGrid → jmsspjgGridlb. If the list is null or
                        // empty, nothing further loads and the adapter is never created.
                        yhzgListStore = JSONUtils.getListValue((Map<String, Object>) mjcxynsrjbxx.get("jmsspjgGrid"), "jmsspjgGridlb");
                        if (yhzgListStore != null && yhzgListStore.size() > 0) {
                            for (int i = 0; i < yhzgListStore.size(); i++) {
                                // Blank placeholders; getView later overwrites them with
                                // dictionary display text, and mPdfString and yhzgqx read them
                                // from there.
                                yhzgListStore.get(i).put("zsxm", "");
                                yhzgListStore.get(i).put("ssyhsx", "");
                                yhzgListStore.get(i).put("ssyhzg", "");
                                zsxmlist.add(yhzgListStore.get(i).get("zsxmDm") + "");
                                swsxlist.add(yhzgListStore.get(i).get("jmsspsxDm") + "");

                                // For rows with this code, a second, asynchronous query fetches
                                // vehicle and vessel records by the row's yhpzuuid. Each response
                                // replaces clmxList and cbmxList, so if several rows carry the
                                // code, the last response to arrive decides the details.
                                if (yhzgListStore.get(i).get("zsxmDm").equals("10114")) {// 查询车辆、船舶减免备案信息
                                    String s = "<yhpzuuid>" + yhzgListStore.get(i).get("yhpzuuid") + "</yhpzuuid>";
                                    Map<String, Object> request = new HashMap<String, Object>();
                                    request.put("s", s);
                                    request.put("tranId", "SWZJ.HXZG.YH.CXCLCBBAXX");
                                    RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(mActivity) {
                                        @Override
                                        public void handleResult(Object resp) {
                                            if (resp != null) {
                                                Map<String, Object> mjcxynsrjbxx = (Map<String, Object>) resp;
                                                if (mjcxynsrjbxx.containsKey("cljmbaxxGrid") && mjcxynsrjbxx.get("cljmbaxxGrid") != null) {
                                                    clmxList = JSONUtils.getListValue((Map<String, Object>) mjcxynsrjbxx.get("cljmbaxxGrid"), "cljmbaxxGridlb");
                                                    // Starts every vehicle detail as unselected;
                                                    // sclmxList must hold a value for each index before
                                                    // the adapter or the submit check unbox it.
                                                    for (int i = 0; i < clmxList.size(); i++) {
                                                        sclmxList.put(i, false);
                                                    }
                                                }
                                                // Vessel details are read from the same response
                                                // under cbjmbaxxGrid → cbjmbaxxGridlb, with their
                                                // own selection map.
                                                if (mjcxynsrjbxx != null && mjcxynsrjbxx.containsKey("cbjmbaxxGrid") && mjcxynsrjbxx.get("cbjmbaxxGrid") != null) {
                                                    cbmxList = JSONUtils.getListValue((Map<String, Object>) mjcxynsrjbxx.get("cbjmbaxxGrid"), "cbjmbaxxGridlb");
                                                    for (int i = 0; i < cbmxList.size(); i++) {
                                                        scbmxList.put(i, false);
                                                    }
                                                }

                                            }
                                        }

                                        @Override
                                        public void handleError(RemoteServiceInvokeError error, String eventId) {
                                            super.handleError(error, eventId);
                                        }
                                    });
                                }


                            }
                            // The three dictionary loads start together after the loop, without
                            // waiting for the nested queries. The list appears only when the swsx
                            // → ywlc chain calls refreshAdapter.
                            loadZsxmDict(zsxmlist);
                            loadSwsxDict(swsxlist);

                            loadReasonDict();
                        }
                    }

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String eventId) {
                super.handleError(error, eventId);
            }
        });
    }

    /**
     * Creates and attaches the adapter on the first call; later calls only notify it, because the
     * adapter always reads the current yhzgListStore.
     */
    private void refreshAdapter() {
        if (ssyhzgAdapter == null) {
            ssyhzgAdapter = new SsyhzgAdapter();
            yhzgListView.setAdapter(ssyhzgAdapter);
        } else {
            ssyhzgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queries the single reason dictionary with a fixed JSON request. The response is converted to
     * JSON and parsed back into plain maps and lists before the value list is walked, and matching
     * data is appended to reasonData, so each call adds its entries again.
     */
    private void loadReasonDict() {
        DMUtils.queryDictRaw(getActivity(), "{\"value\":[{\"dname\":\"DM_YH_SSYHZGQXYY\"}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object entity) {
                Map<String, Object> mParse = JSONUtils.parseMap(JSONUtils.toJson((Map) entity));
                List<?> mValue = (ArrayList<?>) mParse.get("value");
                for (int i = 0; i < mValue.size(); i++) {
                    Map<String, Object> mMapBean = (Map<String, Object>) mValue.get(i);
                    String mDname = mMapBean.get("dname").toString();
                    List<?> mData = (ArrayList<?>) mMapBean.get("data");
                    if (mDname.equalsIgnoreCase("DM_YH_SSYHZGQXYY")) {
                        reasonData.addAll((Collection<? extends Map<String, Object>>) mData);
                    }

                }
            }
        });
    }

    /**
     * Requests the zsxm dictionary restricted to the given codes. The value list holds one
     * RequestMapBean with a zsxm_dm condition; for a null or empty input it is sent empty.
     */
    private void loadZsxmDict(List<String> zsxmlist) {
        List<RequestMapBean> list = new ArrayList<RequestMapBean>();
        if (zsxmlist != null && zsxmlist.size() > 0) {
            RequestMapBean requestMapBean = new RequestMapBean();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("zsxm_dm", zsxmlist);
            List<Map<String, Object>> condition = new ArrayList<Map<String, Object>>();
            condition.add(map);
            requestMapBean.setParam(condition);
            requestMapBean.setDname("dm_gy_zsxm");
            list.add(requestMapBean);
        }

        Map<String, Object> request = new HashMap<String, Object>();
        request.put("value", list);
        DMUtils.queryDictByMap(getActivity(), request, new DMUtils.InitData() {
            @Override
            public void onResult(Object entity) {
                // The response is re-serialised and re-parsed into plain maps and lists; only the
                // entry whose dname is DM_GY_ZSXM, compared without regard to case, is appended.
                Map<String, Object> map = (Map<String, Object>) entity;
                if (map != null && map.size() > 0) {
                    Map<String, Object> mParse = JSONUtils.parseMap(JSONUtils.toJson(map));
                    List<?> mValue = (ArrayList<?>) mParse.get("value");
                    for (int i = 0; i < mValue.size(); i++) {
                        Map<String, Object> mMapBean = (Map<String, Object>) mValue.get(i);
                        String mDname = mMapBean.get("dname").toString();
                        List<?> mData = (ArrayList<?>) mMapBean.get("data");
                        if (mDname.equalsIgnoreCase("DM_GY_ZSXM")) {
                            DM_GY_ZSXM.addAll((Collection<? extends Map<String, Object>>) mData);
                        }

                    }
                }
            }
        });
    }

    /**
     * Requests the swsx dictionary for the records' jmsspsxDm codes, then chains into the ywlc
     * dictionary using the returned pcode values.
     */
    private void loadSwsxDict(final List<String> swsxlist) {
        List<RequestMapBean> list = new ArrayList<RequestMapBean>();
        if (swsxlist != null && swsxlist.size() > 0) {
            RequestMapBean requestMapBean = new RequestMapBean();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("swsx_dm", swsxlist);
            List<Map<String, Object>> condition = new ArrayList<Map<String, Object>>();
            condition.add(map);
            requestMapBean.setParam(condition);
            requestMapBean.setDname("dm_gy_swsx");
            list.add(requestMapBean);
        }
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("value", list);
        DMUtils.queryDictByMap(getActivity(), request, new DMUtils.InitData() {
            @Override
            public void onResult(Object entity) {
                Map<String, Object> map = (Map<String, Object>) entity;
                if (map != null && map.size() > 0) {
                    Map<String, Object> mParse = JSONUtils.parseMap(JSONUtils.toJson(map));
                    List<?> mValue = (ArrayList<?>) mParse.get("value");
                    for (int i = 0; i < mValue.size(); i++) {
                        Map<String, Object> mMapBean = (Map<String, Object>) mValue.get(i);
                        String mDname = mMapBean.get("dname").toString();
                        List<?> mData = (ArrayList<?>) mMapBean.get("data");
                        if (mDname.equalsIgnoreCase("DM_GY_SWSX")) {
                            DM_GY_SWSX.addAll((Collection<? extends Map<String, Object>>) mData);
                        }
                    }
                    // loadYwlcDict runs once per entry with the growing list: three entries give
                    // three queries with one, two and three codes. Each response appends to
                    // DM_GY_YHZG and refreshes the adapter.
                    for (Map<String, Object> po : DM_GY_SWSX) {
                        test.add(po.get("pcode").toString());
                        loadYwlcDict(test);
                    }
                }
            }
        });
    }


    /**
     * Requests the ywlc dictionary filtered by the given pcode list, appends the DM_GY_YWLC data
     * to DM_GY_YHZG, and then creates or refreshes the outer adapter.
     */
    private void loadYwlcDict(List<String> pcode) {
        List<RequestMapBean> list = new ArrayList<RequestMapBean>();
        if (pcode != null && pcode.size() > 0) {
            RequestMapBean requestMapBean = new RequestMapBean();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ywlc_dm", pcode);
            List<Map<String, Object>> condition = new ArrayList<Map<String, Object>>();
            condition.add(map);
            requestMapBean.setParam(condition);
            requestMapBean.setDname("dm_gy_ywlc");
            list.add(requestMapBean);
        }
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("value", list);
        DMUtils.queryDictByMap(getActivity(), request, new DMUtils.InitData() {
            @Override
            public void onResult(Object entity) {
                Map<String, Object> map = (Map<String, Object>) entity;
                if (map != null && map.size() > 0) {
                    Map<String, Object> mParse = JSONUtils.parseMap(JSONUtils.toJson(map));
                    List<?> mValue = (ArrayList<?>) mParse.get("value");
                    for (int i = 0; i < mValue.size(); i++) {
                        Map<String, Object> mMapBean = (Map<String, Object>) mValue.get(i);
                        String mDname = mMapBean.get("dname").toString();
                        List<?> mData = (ArrayList<?>) mMapBean.get("data");
                        if (mDname.equalsIgnoreCase("DM_GY_YWLC")) {
                            DM_GY_YHZG.addAll((Collection<? extends Map<String, Object>>) mData);
                        }

                    }
                    // This is the only place the outer adapter is created, so the record list
                    // stays blank until a ywlc response with a non-empty body arrives.
                    refreshAdapter();
                }
            }
        });
    }

    /**
     * Checked vehicle details that passed the submit check; rebuilt on each click and read by
     * mPdfString and ccs.
     */
    List<Map<String, Object>> mymclmxList = new ArrayList<>();
    /**
     * Checked vessel details that passed the submit check; rebuilt on each click and read by
     * mPdfString and ccs.
     */
    List<Map<String, Object>> mymcbmxList = new ArrayList<>();

    /**
     * Gathers the user's choices, checks them and opens the PDF screen. If the precondition
     * failed, it shows an error instead.
     */
    @OnClick({R.id.btn_ssyhzgqx})
    public void OnbtnOnclick(View view) {
        if (view.getId() == R.id.btn_ssyhzgqx) {
            if (canshenqing) {
                // The three working lists are cleared first, so each click rebuilds them from the
                // current map contents and nothing from an earlier click is kept.
                yhzgListitem.clear();
                mymclmxList.clear();
                mymcbmxList.clear();
                for (int i = 0; i < yhzgListStore.size(); i++) {
                    // Outer rows have no checkbox: any non-"10114" row with both a stop date and a
                    // reason counts as chosen. The "10114" row contributes through its checked
                    // details instead.
                    if (yhzgListStore.get(i).containsKey("tzxsrqq") && yhzgListStore.get(i).containsKey("qxyy")
                            && !yhzgListStore.get(i).get("zsxmDm").equals("10114")) {
                        yhzgListitem.add(yhzgListStore.get(i));
                    }
                }
                // Every checked vehicle detail must have a stop date and a reason. The first one
                // missing either shows a toast and ends the click without navigating.
                if (clmxList != null) {
                    for (int i = 0; i < clmxList.size(); i++) {
                        if (sclmxList.get(i)) {
                            if (!clmxList.get(i).containsKey("tzxsrqq")) {
                                toast("请选择停止享受日期");
                                return;
                            } else {
                                if (!clmxList.get(i).containsKey("qxyy")) {
                                    toast("请选择取消原因");
                                    return;
                                } else {
                                    mymclmxList.add(clmxList.get(i));

                                }
                            }
                        }
                    }
                }
                // Same check for vessel details, except that the reason is tested by its qxyyDm
                // key rather than qxyy.
                if (cbmxList != null) {
                    for (int i = 0; i < cbmxList.size(); i++) {
                        if (scbmxList.get(i)) {
                            if (!cbmxList.get(i).containsKey("tzxsrqq")) {
                                toast("请选择停止享受日期");
                                return;
                            } else {
                                if (!cbmxList.get(i).containsKey("qxyyDm")) {
                                    toast("请选择取消原因");
                                    return;
                                } else {
                                    mymcbmxList.add(cbmxList.get(i));
                                }
                            }
                        }
                    }
                }
                // At least one outer row or detail must be chosen; otherwise the user is asked to
                // pick one.
                if (yhzgListitem.size() > 0 || mymclmxList.size() > 0 || mymcbmxList.size() > 0) {
                    try {
                        guanDiErrorState = 0;
                        Bundle extras = new Bundle();
                        extras.putString("sxid", sxid);
                        extras.putString("slswsx_dm", slswsxDm);
                        extras.putString("lcswsx_dm", lcswsxDm);
                        extras.putString("tbrq", tbrqView.getText().toString());
                        // mPdfString is declared to throw ParseException; any exception while
                        // building the extras is printed, and the screen does not change.
                        extras.putString("ysqpdf", mPdfString());
                        extras.putString("formid", "031001003");
                        extras.putString("sxbt", "税收优惠资格取消");
                        extras.putString("dzbzdszlDm", "BDA0320001");
                        extras.putString("savessyhzgqx", saveStrXie());
                        // The extras carry the plain form XML (ysqpdf), the submission XML
                        // (savessyhzgqx), the ids and the fill-in date taken from the tbrq view.
                        nextFragment(new SSyhzgqxPdfFragment(), extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    toast("请选择一条进行税收优惠取消");
                }
            } else {
                AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
            }
        }
    }

    /**
     * Builds the plain XML for the PDF form: a header with taxpayer id and name, then one numbered
     * set of tags per chosen item. Vehicles come first, numbered 1 to n; vessels use the vessel
     * count plus index plus one; other rows use the vehicle count plus the vessel count plus index
     * plus one. With one item of each kind, the numbers are 1, 2 and 3.
     */
    private String mPdfString() throws ParseException {
        StringBuffer Buffer = new StringBuffer();
        Buffer.append("<form>");
        Buffer.append("<nsrsbh>" + nsrsbhView.getText().toString() + "</nsrsbh>");
        Buffer.append("<nsrmc>" + nsrmcView.getText().toString() + "</nsrmc>");
        Buffer.append("</form>");
        Buffer.append("<grid>");
        Buffer.append("<gridlb>");
        if (mymclmxList.size() > 0) {
            for (int i = 0; i < mymclmxList.size(); i++) {
                // Vehicle and vessel items take their tax item and preference text from the
                // "10114" row at zxfj, which getView filled with display text.
                Buffer.append("<zspm" + (i + 1) + ">" + yhzgListStore.get(zxfj).get("zsxm") + "</zspm" + (i + 1) + ">");
                Buffer.append("<ssyhsx" + (i + 1) + ">" + yhzgListStore.get(zxfj).get("ssyhsx") + "</ssyhsx" + (i + 1) + ">");
                // Fields that do not apply to an item kind are written as empty tags, so every
                // numbered set has the same tags.
                Buffer.append("<clzl" + (i + 1) + ">" + "</clzl" + (i + 1) + ">");
                Buffer.append("<hphm" + (i + 1) + ">" + mymclmxList.get(i).get("hphm") + "</hphm" + (i + 1) + ">");
                Buffer.append("<cpxh" + (i + 1) + ">" + mymclmxList.get(i).get("cpxh1") + "</cpxh" + (i + 1) + ">");
                Buffer.append("<clsbdm" + (i + 1) + ">" + mymclmxList.get(i).get("clsbdh") + "</clsbdm" + (i + 1) + ">");
                Buffer.append("<fdjhm" + (i + 1) + ">" + mymclmxList.get(i).get("fdjhm") + "</fdjhm" + (i + 1) + ">");
                Buffer.append("<cbzl" + (i + 1) + ">" + "</cbzl" + (i + 1) + ">");
                Buffer.append("<cbmc" + (i + 1) + ">" + "</cbmc" + (i + 1) + ">");
                Buffer.append("<cbsbh" + (i + 1) + ">" + "</cbsbh" + (i + 1) + ">");
                Buffer.append("<yyxqq" + (i + 1) + ">" + mymclmxList.get(i).get("jmqxq") + "</yyxqq" + (i + 1) + ">");
                Buffer.append("<yyxqz" + (i + 1) + ">" + mymclmxList.get(i).get("jmqxz") + "</yyxqz" + (i + 1) + ">");
                Buffer.append("<qqyx" + (i + 1) + ">" + mymclmxList.get(i).get("qxyy") + "</qqyx" + (i + 1) + ">");
                Buffer.append("<yzxsssyhrq" + (i + 1) + ">" + mymclmxList.get(i).get("tzxsrqq") + "</yzxsssyhrq" + (i + 1) + ">");
            }

        }
        if (mymcbmxList.size() > 0) {
            for (int i = 0; i < mymcbmxList.size(); i++) {
                // Vessel items fill cbmc and cbsbh from their own map and leave the vehicle fields
                // empty.
                Buffer.append("<zspm" + (mymcbmxList.size() + i + 1) + ">" + yhzgListStore.get(zxfj).get("zsxm") + "</zspm" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<ssyhsx" + (mymcbmxList.size() + i + 1) + ">" + yhzgListStore.get(zxfj).get("ssyhsx") + "</ssyhsx" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<clzl" + (mymcbmxList.size() + i + 1) + ">" + "</clzl" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<hphm" + (mymcbmxList.size() + i + 1) + ">" + "</hphm" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<cpxh" + (mymcbmxList.size() + i + 1) + ">" + "</cpxh" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<clsbdm" + (mymcbmxList.size() + i + 1) + ">" + "</clsbdm" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<fdjhm" + (mymcbmxList.size() + i + 1) + ">" + "</fdjhm" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<cbzl" + (mymcbmxList.size() + i + 1) + ">" + "</cbzl" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<cbmc" + (mymcbmxList.size() + i + 1) + ">" + mymcbmxList.get(i).get("cbmc") + "</cbmc" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<cbsbh" + (mymcbmxList.size() + i + 1) + ">" + mymcbmxList.get(i).get("cbsbh") + "</cbsbh" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<yyxqq" + (mymcbmxList.size() + i + 1) + ">" + mymcbmxList.get(i).get("jmqxq") + "</yyxqq" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<yyxqz" + (mymcbmxList.size() + i + 1) + ">" + mymcbmxList.get(i).get("jmqxz") + "</yyxqz" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<qqyx" + (mymcbmxList.size() + i + 1) + ">" + mymcbmxList.get(i).get("qxyy") + "</qqyx" + (mymcbmxList.size() + i + 1) + ">");
                Buffer.append("<yzxsssyhrq" + (mymcbmxList.size() + i + 1) + ">" + mymcbmxList.get(i).get("tzxsrqq") + "</yzxsssyhrq" + (mymcbmxList.size() + i + 1) + ">");
            }

        }
        // Other rows carry their own zsxm and ssyhsx display text, together with their period,
        // reason text and stop date.
        if (yhzgListitem.size() > 0) {
            for (int i = 0; i < yhzgListitem.size(); i++) {
                Buffer.append("<zspm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + yhzgListitem.get(i).get("zsxm") + "</zspm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<ssyhsx" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + yhzgListitem.get(i).get("ssyhsx") + "</ssyhsx" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<clzl" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</clzl" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<hphm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</hphm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<cpxh" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</cpxh" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<clsbdm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</clsbdm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<fdjhm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</fdjhm" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<cbzl" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</cbzl" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<cbmc" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</cbmc" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<cbsbh" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + "</cbsbh" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<yyxqq" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + yhzgListitem.get(i).get("jmqxq") + "</yyxqq" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<yyxqz" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + yhzgListitem.get(i).get("jmqxz") + "</yyxqz" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<qqyx" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + yhzgListitem.get(i).get("qxyy") + "</qqyx" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
                Buffer.append("<yzxsssyhrq" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">" + yhzgListitem.get(i).get("tzxsrqq") + "</yzxsssyhrq" + (mymclmxList.size() + i + 1 + mymcbmxList.size()) + ">");
            }

        }

        Buffer.append("</gridlb>");
        Buffer.append("</grid>");
        return Buffer.toString();
    }

    /**
     * Builds the vehicle and vessel grid rows of the inner request. The markup is written with
     * &lt; and &gt; because the whole inner document travels as escaped text inside the <request>
     * element.
     */
    private String ccs() {
        // Three buffers are joined at the end: vehicle rows, then vessel rows, then an empty grid
        // row that is written only when neither list has entries, so the grid element is never
        // left without a child.
        StringBuffer clmxyhjmxx = new StringBuffer();
        StringBuffer cbmxyhjmxx = new StringBuffer();
        StringBuffer ccsyhzgqx = new StringBuffer();
        if (mymclmxList.size() > 0 || mymcbmxList.size() > 0) {
            if (mymclmxList.size() > 0) {
                for (int i = 0; i < mymclmxList.size(); i++) {
                    clmxyhjmxx.append("&lt;ccsyhzgqxsqspbGridlb&gt;");
                    clmxyhjmxx.append("&lt;bamxuuid&gt;" + mymclmxList.get(i).get("bamxuuid") + "&lt;/bamxuuid&gt;\n");
                    // yhpzuuid and jmsspsxDm come from the outer row at posi rather than from the
                    // detail map.
                    clmxyhjmxx.append("&lt;yhpzuuid&gt;" + yhzgListStore.get(posi).get("yhpzuuid") + "&lt;/yhpzuuid&gt;\n");
                    clmxyhjmxx.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
                    clmxyhjmxx.append("&lt;clsbdh&gt;" + mymclmxList.get(i).get("clsbdh") + "&lt;/clsbdh&gt;\n");
                    clmxyhjmxx.append("&lt;lcslid&gt;" + mymclmxList.get(i).get("lcslid") + "&lt;/lcslid&gt;\n");
                    clmxyhjmxx.append("&lt;jmsspsxDm&gt;" + yhzgListStore.get(posi).get("jmsspsxDm") + "&lt;/jmsspsxDm&gt;\n");
                    clmxyhjmxx.append("&lt;cpxh1&gt;" + mymclmxList.get(i).get("cpxh1") + "&lt;/cpxh1&gt;\n");
                    clmxyhjmxx.append("&lt;fdjhm&gt;" + mymclmxList.get(i).get("fdjhm") + "&lt;/fdjhm&gt;\n");
                    clmxyhjmxx.append("&lt;hphm&gt;" + mymclmxList.get(i).get("hphm") + "&lt;/hphm&gt;\n");
                    clmxyhjmxx.append("&lt;cbshb&gt;" + "&lt;/cbshb&gt;\n");
                    clmxyhjmxx.append("&lt;cbmc&gt;" + "&lt;/cbmc&gt;\n");
                    clmxyhjmxx.append("&lt;jmqxq&gt;" + mymclmxList.get(i).get("jmqxq") + "&lt;/jmqxq&gt;\n");
                    clmxyhjmxx.append("&lt;jmqxz&gt;" + mymclmxList.get(i).get("jmqxz") + "&lt;/jmqxz&gt;\n");
                    clmxyhjmxx.append("&lt;njmse&gt;" + mymclmxList.get(i).get("njmse") + "&lt;/njmse&gt;\n");
                    clmxyhjmxx.append("&lt;nynse&gt;" + mymclmxList.get(i).get("nynse") + "&lt;/nynse&gt;\n");
                    // The reason code is taken from qxyyDm, which the reason TextWatcher copied
                    // from the view's tag.
                    clmxyhjmxx.append("&lt;ssyhzgqxyyDm&gt;" + mymclmxList.get(i).get("qxyyDm") + "&lt;/ssyhzgqxyyDm&gt;\n");
                    // The stop date picked by the user becomes sjjzrq.
                    clmxyhjmxx.append("&lt;sjjzrq&gt;" + mymclmxList.get(i).get("tzxsrqq") + "&lt;/sjjzrq&gt;\n");

                    clmxyhjmxx.append("&lt;/ccsyhzgqxsqspbGridlb&gt;");

                }
            }


            if (mymcbmxList.size() > 0) {
                for (int i = 0; i < mymcbmxList.size(); i++) {
                    cbmxyhjmxx.append("&lt;ccsyhzgqxsqspbGridlb&gt;");
                    cbmxyhjmxx.append("&lt;bamxuuid&gt;" + mymcbmxList.get(i).get("bamxuuid") + "&lt;/bamxuuid&gt;\n");
                    // Vessel rows take the same row at posi for yhpzuuid and jmsspsxDm as vehicle
                    // rows.
                    cbmxyhjmxx.append("&lt;yhpzuuid&gt;" + yhzgListStore.get(posi).get("yhpzuuid") + "&lt;/yhpzuuid&gt;\n");
                    cbmxyhjmxx.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
                    cbmxyhjmxx.append("&lt;clsbdh&gt;" + "&lt;/clsbdh&gt;\n");
                    cbmxyhjmxx.append("&lt;lcslid&gt;" + mymcbmxList.get(i).get("lcslid") + "&lt;/lcslid&gt;\n");
                    cbmxyhjmxx.append("&lt;jmsspsxDm&gt;" + yhzgListStore.get(posi).get("jmsspsxDm") + "&lt;/jmsspsxDm&gt;\n");
                    cbmxyhjmxx.append("&lt;cpxh1&gt;" + "&lt;/cpxh1&gt;\n");
                    cbmxyhjmxx.append("&lt;fdjhm&gt;" + "&lt;/fdjhm&gt;\n");
                    cbmxyhjmxx.append("&lt;hphm&gt;" + "&lt;/hphm&gt;\n");
                    cbmxyhjmxx.append("&lt;cbshb&gt;" + mymcbmxList.get(i).get("cbshb") + "&lt;/cbshb&gt;\n");
                    cbmxyhjmxx.append("&lt;cbmc&gt;" + mymcbmxList.get(i).get("cbmc") + "&lt;/cbmc&gt;\n");
                    cbmxyhjmxx.append("&lt;jmqxq&gt;" + mymcbmxList.get(i).get("jmqxq") + "&lt;/jmqxq&gt;\n");
                    cbmxyhjmxx.append("&lt;jmqxz&gt;" + mymcbmxList.get(i).get("jmqxz") + "&lt;/jmqxz&gt;\n");
                    cbmxyhjmxx.append("&lt;njmse&gt;" + mymcbmxList.get(i).get("njmse") + "&lt;/njmse&gt;\n");
                    cbmxyhjmxx.append("&lt;nynse&gt;" + mymcbmxList.get(i).get("nynse") + "&lt;/nynse&gt;\n");
                    cbmxyhjmxx.append("&lt;ssyhzgqxyyDm&gt;" + mymcbmxList.get(i).get("qxyyDm") + "&lt;/ssyhzgqxyyDm&gt;\n");
                    cbmxyhjmxx.append("&lt;sjjzrq&gt;" + mymcbmxList.get(i).get("tzxsrqq") + "&lt;/sjjzrq&gt;\n");

                    cbmxyhjmxx.append("&lt;/ccsyhzgqxsqspbGridlb&gt;");

                }
            }
        } else {
            ccsyhzgqx.append("&lt;ccsyhzgqxsqspbGridlb&gt;");
            ccsyhzgqx.append("&lt;/ccsyhzgqxsqspbGridlb&gt;");

        }
        return clmxyhjmxx.append(cbmxyhjmxx).append(ccsyhzgqx).toString();
    }

    /**
     * Builds one escaped yhssyhzgqxsqspbGridlb element per non-vehicle row in yhzgListitem, and
     * returns an empty string when there are none. It must run after OnbtnOnclick has filled
     * yhzgListitem.
     */
    private String yhzgqx() {
        StringBuffer yhzgqxsqspbGrid = new StringBuffer();
        StringBuffer gridlb = new StringBuffer();
        if (yhzgListitem.size() > 0) {
            for (int i = 0; i < yhzgListitem.size(); i++) {
                gridlb.append("&lt;yhssyhzgqxsqspbGridlb&gt;");
                // The submission id sxid serves as both qxuuid and lcslid.
                gridlb.append("&lt;qxuuid&gt;" + sxid + "&lt;/qxuuid&gt;\n");
                // yhpzuuid comes from the row at posi, not from the row being written.
                gridlb.append("&lt;yhpzuuid&gt;" + yhzgListStore.get(posi).get("yhpzuuid") + "&lt;/yhpzuuid&gt;\n");
                gridlb.append("&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n");
                gridlb.append("&lt;hdslid&gt;" + "&lt;/hdslid&gt;\n");
                gridlb.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
                gridlb.append("&lt;ssyhzgqxyyDm&gt;" + yhzgListitem.get(i).get("qxyyDm") + "&lt;/ssyhzgqxyyDm&gt;\n");
                gridlb.append("&lt;zstybz&gt;" + "&lt;/zstybz&gt;\n");
                gridlb.append("&lt;zsrDm&gt;" + "&lt;/zsrDm&gt;\n");
                gridlb.append("&lt;zsrq3&gt;" + "&lt;/zsrq3&gt;\n");
                gridlb.append("&lt;lrrDm&gt;" + "&lt;/lrrDm&gt;\n");
                gridlb.append("&lt;lrrq&gt;" + "&lt;/lrrq&gt;\n");
                gridlb.append("&lt;xgrDm&gt;" + "&lt;/xgrDm&gt;\n");
                gridlb.append("&lt;xgrq&gt;" + "&lt;/xgrq&gt;\n");
                gridlb.append("&lt;sjgsdq&gt;" + "&lt;/sjgsdq&gt;\n");
                gridlb.append("&lt;gljysm&gt;" + "&lt;/gljysm&gt;\n");
                gridlb.append("&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n");
                gridlb.append("&lt;swryxm&gt;" + "&lt;/swryxm&gt;\n");
                gridlb.append("&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n");
                gridlb.append("&lt;zsxmDm&gt;" + yhzgListitem.get(i).get("zsxmDm") + "&lt;/zsxmDm&gt;\n");
                gridlb.append("&lt;jmsspsxDm&gt;" + yhzgListitem.get(i).get("jmsspsxDm") + "&lt;/jmsspsxDm&gt;\n");
                gridlb.append("&lt;jmqxq&gt;" + yhzgListitem.get(i).get("jmqxq") + "&lt;/jmqxq&gt;\n");
                gridlb.append("&lt;jmqxz&gt;" + yhzgListitem.get(i).get("jmqxz") + "&lt;/jmqxz&gt;\n");
                gridlb.append("&lt;sjjzrq&gt;" + yhzgListitem.get(i).get("tzxsrqq") + "&lt;/sjjzrq&gt;\n");
                gridlb.append("&lt;ssglyDm&gt;" + "&lt;/ssglyDm&gt;\n");
                gridlb.append("&lt;zfrDm&gt;" + "&lt;/zfrDm&gt;\n");
                gridlb.append("&lt;zfrq1&gt;" + "&lt;/zfrq1&gt;\n");
                gridlb.append("&lt;zfbz1&gt;" + "&lt;/zfbz1&gt;\n");
                // ssyhzg holds the swsx dictionary pcode that getView stored on the record.
                gridlb.append("&lt;ssyhzg&gt;" + yhzgListitem.get(i).get("ssyhzg") + "&lt;/ssyhzg&gt;\n");
                gridlb.append("&lt;ztrq&gt;" + "&lt;/ztrq&gt;\n");
                gridlb.append("&lt;/yhssyhzgqxsqspbGridlb&gt;");
            }
        }
        return yhzgqxsqspbGrid.append(gridlb).toString();
    }

    /**
     * Builds the submission XML: a plain DzswjYspSxVO block of fixed values and taxpayer fields,
     * followed by DzswjYspQtxxVO whose request element holds the escaped request document. The
     * document embeds yhzgqx and ccs and reads jmsspsxDm from the row at posi, so yhzgListStore
     * must not be empty and the working lists must already be filled.
     */
    private String saveStrXie() {
        StringBuffer Buffer = new StringBuffer();
        Buffer.append("<DzswjYspSxVO>");
        Buffer.append("\n");
        Buffer.append("" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>00000000APP</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0320001</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A03</ywyDm>\n" +
                "<lrrq></lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename>" + sxid + ".zip</filename>\n" +
                "<sxbt>税收优惠资格取消</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm></xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url/>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>\n" +
                "<DzswjYspQtxxVO>\n" +
                "<request>" +
                "&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\t\t\t" +
                "&lt;taxML xsi:type=\"HXZGYH00038Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"\" \t\t\t" +
                "\txsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_YH_00038_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" \t\t\t" +
                "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;" +
                "&lt;SsyhzgqxVO&gt;" +
                "&lt;yhssyhzgqxsqspbGrid&gt;\n" + yhzgqx() + "&lt;/yhssyhzgqxsqspbGrid&gt;" +
                "&lt;ccsyhzgqxsqspbGrid&gt;" + ccs() + "&lt;/ccsyhzgqxsqspbGrid&gt;" +
                "&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n" +
                "&lt;jmsspsxDm&gt;" + yhzgListStore.get(posi).get("jmsspsxDm") + "&lt;/jmsspsxDm&gt;\n" +
                "&lt;zgswksDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/zgswksDm&gt;\n" +
                "&lt;/SsyhzgqxVO&gt;" +
                "&lt;/taxML&gt;" +
                "</request>\n" +
                "</DzswjYspQtxxVO>");
        return Buffer.toString();
    }


    /**
     * Empties the static DM_GY_ZSXM list when the fragment is destroyed; the other static lists
     * keep their entries.
     */
    @Override
    public void onDestroy() {
        DM_GY_ZSXM.clear();
        super.onDestroy();
    }

    /**
     * One row per record in yhzgListStore. Binding a row translates its codes to dictionary text,
     * stores that text back into the record, and wires up the reason and date pickers.
     */
    class SsyhzgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return yhzgListStore.size();
        }

        @Override
        public Object getItem(int position) {
            return yhzgListStore.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder pattern: the child views are looked up once when a row view is inflated
            // and reused when Android hands back a recycled view.
            final ViewHolder finalHolder;
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fragment_bsfw_ssyhzgqx_yhzg, null);
                finalHolder.zsxmView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_zsxm);
                finalHolder.ssyhzgView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_ssyhzg);
                finalHolder.ssyhsxView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_ssyhsx);
                finalHolder.yyxqqView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_yyxqq);
                finalHolder.yyxqzView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_yyxqz);
                finalHolder.yhzgView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_yhzg);
                finalHolder.qxyyView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_qxyy);
                finalHolder.tzxsrqqView = (TextView) convertView.findViewById(R.id.tv_ssyhzgqx_tzxsrqq);
                finalHolder.clmxListView = (MyListview) convertView.findViewById(R.id.fragment_lv_yhzg_clmx);
                finalHolder.cbmxListView = (MyListview) convertView.findViewById(R.id.fragment_lv_yhzg_cbmx);
                finalHolder.ccyhjmxxButton = (TextView) convertView.findViewById(R.id.fragment_ccs_ccyhjmxx);

                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            final Map<String, Object> map = yhzgListStore.get(position);

            // Finds the dictionary entry whose code equals the record's zsxmDm; with no match, a
            // recycled view keeps the text it showed before.
            for (Map<String, Object> po : DM_GY_ZSXM) {
                if (po.get("code").equals(map.get("zsxmDm"))) {
                    finalHolder.zsxmView.setText(po.get("text").toString());
                }
            }
            for (Map<String, Object> po : DM_GY_SWSX) {
                if (po.get("code").equals(map.get("jmsspsxDm"))) {
                    finalHolder.ssyhsxView.setText(po.get("text").toString());
                    // Besides the display text, the matching entry's pcode is stored as ssyhzg,
                    // which yhzgqx later writes into the request.
                    yhzgListStore.get(position).put("ssyhzg", po.get("pcode").toString());
                }

            }
            // Every entry is written to the same view, so the row ends up showing the text of the
            // last DM_GY_YHZG entry.
            for (Map<String, Object> po : DM_GY_YHZG) {
                finalHolder.ssyhzgView.setText(po.get("text").toString());
            }

            // Shows only the first ten characters of the period start and end; a value shorter
            // than ten characters makes substring throw.
            finalHolder.yyxqqView.setText(map.get("jmqxq").toString().substring(0, 10));
            finalHolder.yyxqzView.setText(map.get("jmqxz").toString().substring(0, 10));
            finalHolder.yhzgView.setText("优惠资格(" + (position + 1) + ")");
            finalHolder.qxyyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which row opened the dialog, so only that row's watcher stores the
                    // result.
                    bz = position;
                    // The TextWatcher below picks up the chosen reason from this view's text, and
                    // its code from the view's tag.
                    PbUtils.showTcxsDialog(mActivity, "取消原因", finalHolder.qxyyView, reasonData);

                }
            });
            finalHolder.qxyyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().isEmpty()) {
                        if (position == bz) {
                            // Both the display text and the code are stored on the record: qxyy
                            // feeds the PDF form, and qxyyDm feeds the submission XML.
                            yhzgListStore.get(position).put("qxyy", s.toString());
                            yhzgListStore.get(position).put("qxyyDm", finalHolder.qxyyView.getTag());
                        }
                    }
                    // Rebinding here lets the "10114" row copy the new reason onto its vehicle and
                    // vessel details.
                    notifyDataSetChanged();
                }
            });
            finalHolder.tzxsrqqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date picker's callback delivers the chosen date as a string, which is
                    // stored as tzxsrqq and shown after the rebind.
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            yhzgListStore.get(position).put("tzxsrqq", serverTime);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            if (map.containsKey("tzxsrqq")) {
                finalHolder.tzxsrqqView.setText(map.get("tzxsrqq").toString());
            } else {
                finalHolder.tzxsrqqView.setText("");
            }

            // For the "10114" row: records its position in zxfj and stores its display text for
            // mPdfString. Once it has both a date and a reason, copies them onto every vehicle and
            // vessel detail. New nested adapters are built on each bind.
            if (map.get("zsxmDm").equals("10114")) {
                zxfj = position;
                yhzgListStore.get(zxfj).put("zsxm", finalHolder.zsxmView.getText().toString());
                yhzgListStore.get(zxfj).put("ssyhsx", finalHolder.ssyhsxView.getText().toString());
                // Only a complete outer choice is copied down, so the details' own qxyy and
                // tzxsrqq are overwritten on each bind after that point.
                if (yhzgListStore.get(zxfj).containsKey("tzxsrqq") && yhzgListStore.get(zxfj).containsKey("qxyy")) {
                    if (clmxList.size() > 0) {
                        for (int i = 0; i < clmxList.size(); i++) {
                            clmxList.get(i).put("qxyy", finalHolder.qxyyView.getText().toString());
                            clmxList.get(i).put("qxyyDm", finalHolder.qxyyView.getTag());
                            clmxList.get(i).put("tzxsrqq", finalHolder.tzxsrqqView.getText().toString());
                        }
                    }
                    if (cbmxList.size() > 0) {
                        for (int i = 0; i < cbmxList.size(); i++) {
                            cbmxList.get(i).put("qxyy", finalHolder.qxyyView.getText().toString());
                            cbmxList.get(i).put("qxyyDm", finalHolder.qxyyView.getTag());
                            cbmxList.get(i).put("tzxsrqq", finalHolder.tzxsrqqView.getText().toString());
                        }
                    }
                }

                clmxAdapter = new ClmxAdapter();
                finalHolder.clmxListView.setAdapter(clmxAdapter);
                cbmxAdapter = new CbmxAdapter();
                finalHolder.cbmxListView.setAdapter(cbmxAdapter);

                // The button toggles the nested lists through the shared expandFlag; the first
                // click hides them, because the lists start out visible.
                finalHolder.ccyhjmxxButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandFlag == 0) {
                            finalHolder.clmxListView.setVisibility(View.GONE);
                            finalHolder.cbmxListView.setVisibility(View.GONE);
                            expandFlag = 1;
                        } else {
                            finalHolder.clmxListView.setVisibility(View.VISIBLE);
                            finalHolder.cbmxListView.setVisibility(View.VISIBLE);
                            expandFlag = 0;

                        }
                    }
                });
            } else {
                // Rows with other codes never show the nested lists or their button, and they
                // store their display text for yhzgqx and mPdfString.
                finalHolder.clmxListView.setVisibility(View.GONE);
                finalHolder.cbmxListView.setVisibility(View.GONE);
                finalHolder.ccyhjmxxButton.setVisibility(View.GONE);
                yhzgListStore.get(position).put("zsxm", finalHolder.zsxmView.getText().toString());
                yhzgListStore.get(position).put("ssyhsx", finalHolder.ssyhsxView.getText().toString());
            }


            // The last bound row with both a date and a reason becomes posi, the row whose ids
            // ccs, yhzgqx and saveStrXie use.
            if (yhzgListStore.get(position).containsKey("tzxsrqq") && yhzgListStore.get(position).containsKey("qxyy")) {
                posi = position;
            }
            return convertView;
        }

        class ViewHolder {
            TextView zsxmView;
            TextView ssyhzgView;
            TextView ssyhsxView;
            TextView yyxqqView;
            TextView yyxqzView;
            TextView yhzgView;
            TextView qxyyView;
            TextView tzxsrqqView;
            MyListview clmxListView;
            MyListview cbmxListView;
            TextView ccyhjmxxButton;

        }
    }

    /**
     * Binds one vehicle detail per clmxList entry. A tap on the row toggles its selection in
     * sclmxList, and the reason and date pickers write into the detail map.
     */
    class ClmxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clmxList.size();
        }

        @Override
        public Object getItem(int position) {
            return clmxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder finalHolder;
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_item_ssyhzgqx_clxsyhjm, null);
                finalHolder.titleView = (TextView) convertView.findViewById(R.id.fragment_ssyhzgqx_clxsyhjmxx);
                finalHolder.clsbhView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_clsbh);
                finalHolder.cpxhView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_cpxh);
                finalHolder.fdjhmView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_fdjhm);
                finalHolder.hphmView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_hphm);
                finalHolder.yyxqqView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_yyxqq);
                finalHolder.yyxqzView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_yyxqz);
                finalHolder.njmseView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_njmse);
                finalHolder.nynseView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_nynse);
                finalHolder.qxyyView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_qxyy);
                finalHolder.tzxsrqqView = (TextView) convertView.findViewById(R.id.tv_clxsyhjmxx_tzxsrqq);
                finalHolder.checkBox = (CheckBox) convertView.findViewById(R.id.box_clxsyhjmxx);

                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> map = clmxList.get(position);
            finalHolder.titleView.setText("车辆享受优惠减免信息(" + (position + 1) + ")");
            finalHolder.clsbhView.setText((String) map.get("clsbdh"));
            finalHolder.fdjhmView.setText((String) map.get("fdjhm"));
            finalHolder.cpxhView.setText((String) map.get("cpxh1"));
            finalHolder.hphmView.setText((String) map.get("hphm"));
            finalHolder.yyxqqView.setText((String) map.get("jmqxq"));
            finalHolder.yyxqzView.setText((String) map.get("jmqxz"));
            finalHolder.njmseView.setText((String) map.get("njmse"));
            finalHolder.nynseView.setText((String) map.get("nynse"));
            // The copied reason and date are shown only after the "10114" row has both of its own;
            // before that, the reason view is left untouched.
            if (yhzgListStore.get(zxfj).containsKey("tzxsrqq") && yhzgListStore.get(zxfj).containsKey("qxyy")) {
                finalHolder.qxyyView.setText((String) map.get("qxyy"));
                finalHolder.tzxsrqqView.setText((String) map.get("tzxsrqq"));
            }

            finalHolder.qxyyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clmxBz = position;
                    // Uses the same reason dictionary as the outer rows. clmxBz makes sure only
                    // this position's watcher stores the chosen reason.
                    PbUtils.showTcxsDialog(mActivity, "取消原因", finalHolder.qxyyView, reasonData);

                }
            });
            finalHolder.qxyyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().isEmpty()) {
                        if (position == clmxBz) {
                            // Unlike the outer adapter, this watcher does not rebind, so the map
                            // updates while the view already shows the new text.
                            clmxList.get(position).put("qxyy", s.toString());
                            clmxList.get(position).put("qxyyDm", finalHolder.qxyyView.getTag());
                        }
                    }
                }
            });
            finalHolder.tzxsrqqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            clmxList.get(position).put("tzxsrqq", serverTime);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            if (map.containsKey("tzxsrqq")) {
                finalHolder.tzxsrqqView.setText(map.get("tzxsrqq").toString());
            } else {
                finalHolder.tzxsrqqView.setText("");
            }

            // The checkbox only mirrors sclmxList: the click on the whole row flips the stored
            // flag, and the rebind updates the box.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sclmxList.get(position)) {
                        sclmxList.put(position, false);
                    } else {
                        sclmxList.put(position, true);
                    }
                    notifyDataSetChanged();
                }
            });
            if (sclmxList.get(position)) {
                finalHolder.checkBox.setChecked(true);
            } else {
                finalHolder.checkBox.setChecked(false);
            }

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView clsbhView;
            TextView cpxhView;
            TextView fdjhmView;
            TextView hphmView;
            TextView yyxqqView;
            TextView yyxqzView;
            TextView njmseView;
            TextView nynseView;
            TextView qxyyView;
            TextView tzxsrqqView;
            CheckBox checkBox;
        }
    }

    /**
     * Binds one vessel detail per cbmxList entry, working the same way as ClmxAdapter but using
     * scbmxList and cbmxBz.
     */
    class CbmxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cbmxList.size();
        }

        @Override
        public Object getItem(int position) {
            return cbmxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder finalHolder;
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_item_ssyhzgqx_cbxsyhjm, null);
                finalHolder.titleView = (TextView) convertView.findViewById(R.id.fragment_ssyhzgqx_cbxsyhjmxx);
                finalHolder.cbsbhView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_cbsbh);
                finalHolder.cbmcView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_cbmc);
                finalHolder.yyxqqView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_yyxqq);
                finalHolder.yyxqzView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_yyxqz);
                finalHolder.njmseView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_njmse);
                finalHolder.nynseView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_nynse);
                finalHolder.qxyyView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_qxyy);
                finalHolder.tzxsrqqView = (TextView) convertView.findViewById(R.id.tv_cbxsyhjmxx_tzxsrqq);
                finalHolder.checkBox = (CheckBox) convertView.findViewById(R.id.box_cbxsyhjmxx);

                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = cbmxList.get(position);

            finalHolder.cbsbhView.setText((String) map.get("cbsbh"));
            finalHolder.cbmcView.setText((String) map.get("cbmc"));
            finalHolder.yyxqqView.setText((String) map.get("jmqxq"));
            finalHolder.yyxqzView.setText((String) map.get("jmqxz"));
            finalHolder.njmseView.setText((String) map.get("njmse"));
            finalHolder.nynseView.setText((String) map.get("nynse"));
            finalHolder.titleView.setText("船舶享受优惠减免信息(" + (position + 1) + ")");
            // As with vehicles, the reason and date copied from the "10114" row are shown only
            // once that row is complete.
            if (yhzgListStore.get(zxfj).containsKey("tzxsrqq") && yhzgListStore.get(zxfj).containsKey("qxyy")) {
                finalHolder.qxyyView.setText((String) map.get("qxyy"));
                finalHolder.tzxsrqqView.setText((String) map.get("tzxsrqq"));
            }
            finalHolder.qxyyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbmxBz = position;
                    PbUtils.showTcxsDialog(mActivity, "取消原因", finalHolder.qxyyView, reasonData);
                }
            });
            finalHolder.qxyyView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().isEmpty()) {
                        if (position == cbmxBz) {
                            // The submit check tests qxyyDm for vessels, so the code stored here
                            // from the view's tag decides whether a checked vessel passes.
                            cbmxList.get(position).put("qxyy", s.toString());
                            cbmxList.get(position).put("qxyyDm", finalHolder.qxyyView.getTag());
                        }
                    }
                }
            });
            finalHolder.tzxsrqqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            cbmxList.get(position).put("tzxsrqq", serverTime);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            if (map.containsKey("tzxsrqq")) {
                finalHolder.tzxsrqqView.setText(map.get("tzxsrqq").toString());
            } else {
                finalHolder.tzxsrqqView.setText("");
            }

            // A tap on the row toggles its selection flag; the checkbox below is set from
            // scbmxList on each bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scbmxList.get(position)) {
                        scbmxList.put(position, false);
                    } else {
                        scbmxList.put(position, true);
                    }
                    notifyDataSetChanged();
                }
            });

            if (scbmxList.get(position)) {
                finalHolder.checkBox.setChecked(true);
            } else {
                finalHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView cbsbhView;
            TextView cbmcView;
            TextView yyxqqView;
            TextView yyxqzView;
            TextView njmseView;
            TextView nynseView;
            TextView qxyyView;
            TextView tzxsrqqView;
            CheckBox checkBox;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && guanDiErrorState != 1) {
            int state = guanDiErrorState;
        }
    }
}
