/*
 * Runs a filterable list query against a remote service and shows the returned rows in a ListView.
 * createViewImpl first calls the subclass initColumns to get the row layout and the column-to-view
 * mapping. It then builds the adapter over the shared rowList, seeds defaultConf and realConf from
 * getItemConf in initMapConf, and sends the first request through queryData. A subclass
 * handleResponse usually parses rows with getRowList and passes them to translateDM, which swaps
 * codes for dictionary text, formats dates and amounts, replaces rowList and closes the progress
 * dialog. The filter screen is given this fragment and can re-run the query through
 * selectedAndInitHttp.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础的信息查询列表类
 * 子类覆盖 initColumns() 设置列表布局和显示字段，getItemConf() 定义查询条件，
 * 需要时覆盖 getTranId() 和 handleResponse(Object)。
 */
public abstract class BaseYhscxFragmentXiZang extends BaseFragment {

    // 所属期间起
    public static final String SSQJQ = "SSQJQ_1";
    // 所属期间止
    public static final String SSQJZ = "SSQJZ_1";
    // 申报日期起
    public static final String SBRQQ = "SBRQQ";
    // 申报日期止
    public static final String SBRQZ = "SBRQZ";
    // 征收品目代码
    public static final String ZSPM_DM = "ZSPM_DM";
    // 征收项目代码
    public static final String ZSXM_DM = "ZSXM_DM";
    public static final String RQQ = "RQQ";
    public static final String RQZ = "RQZ";
    public static final String JKRQQ = "JKRQQ";
    public static final String JKRQZ = "JKRQZ";

    public static final String CXRQQ = "CXRQQ";
    public static final String CXRQZ = "CXRQZ";

    public static final String KJRQQ = "JKRQQ";
    public static final String KJRQZ = "JKRQZ";

    public static final String TJLY = "SJLYQD";

    public static final String CXRQ = "CXRQ";

    public static final String BARQQ = "BARQQ";
    public static final String BARQZ = "BARQZ";

    public static final String YXQQ = "YXQQ";
    public static final String YXQZ = "YXQZ";
    public static final String ND = "ND";// 年度

    public static final String SPRQQ = "SPRQQ";
    public static final String SPRQZ = "SPRQZ";

    public static final String DJXH = "djxh";// 登记序号

    public static final String SQLXH = "sqlxh";

    public static final String DJRQQ = "DJRQQ";

    public static final String DJRQZ = "DJRQZ";

    public static final String RDRQQ = "RDRQQ";

    public static final String RDRQZ = "RDRQZ";

    public static final String SQRQQ = "SQRQQ";

    public static final String SQRQZ = "SQRQZ";

    public static final String ZFJGLX_DM = "ZFJGLX_DM";

    public static final String SSWFXWCLZT_DM = "SSWFXWCLZT_DM";

    public static final String SSWFLX_DM = "SSWFLX_DM";

    public static final String WFXWMC = "WFXWMC";

    public static final String WFXWBH = "WFXWBH";

    public static final String CYRQQ = "CYRQQ";

    public static final String CYRQZ = "CYRQZ";

    public static final String SKSSQQ = "skssqq";

    public static final String SKSSQZ = "skssqz";

    public static final String QXRQQ = "QXRQQ";

    public static final String QXRQZ = "QXRQZ";

    public static final String HZRQQ = "HZRQQ";

    public static final String HZRQZ = "HZRQZ";

    public static final String ZFBZ = "ZFBZ_1";

    public static final String HDZXQQ = "HDZXQQ";

    public static final String HDZXQZ = "HDZXQZ";

    public static final String ZLBSDL_DM = "zlbsdlDm";
    public static final String ZLBSXL_DM = "zlbsxlDm";

    /**
     * Row layout for the adapter; it is set in initColumns, which runs before createViewImpl
     * builds the adapter.
     */
    protected int layoutId;

    /**
     * Paired by index with viewIds: the value under columnKeys[i] in each row map is bound to the
     * view viewIds[i], so both arrays need the same length and order.
     */
    protected String[] columnKeys;
    protected int[] viewIds;

    protected int pageNumber = 1;

    protected Nsrdjxx nsrdjxx;

    protected ListView listView;
    protected SimpleDateFormat dateFormat = DateUtils.dateFormat;

    // 筛选
    protected ImageView filterView;
    @SuppressWarnings("unused")
    protected boolean filterEnabled;
    /**
     * Backing list of the adapter, which holds this same instance; it is cleared, refilled or
     * appended to but never reassigned, and each change is followed by notifyDataSetChanged.
     */
    protected ArrayList<Map<String, Object>> rowList = new ArrayList<>();

    public SimpleAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;

    /**
     * When true, the next translateDM keeps only rows whose SLSWSX_DM is non-empty and then resets
     * this to false, so the filter applies to one load only.
     */
    protected boolean onlyNonEmptySwsx = false;
    /**
     * Set on each filter-button click; initChoice refreshes it only once one has been opened.
     */
    public SelectSectionsFragment selectSectionsFragment;
    public TextView tv_right_txt;// 右边的标题
    /**
     * Default query values keyed by parameter name, filled by initMapConf; subclasses may also put
     * sqlxh here from getItemConf, and buildRequestXml reads it for executeQueryKhd requests.
     */
    public Map<String, Object> defaultConf = new HashMap<String, Object>();

    /**
     * Values that buildRequestXml actually sends; initMapConf sets this from PbUtils.deepCopy of
     * defaultConf.
     */
    public HashMap<String, Object> realConf = new HashMap<String, Object>();// 当前的查询条件

    // 初始化列表布局和显示字段
    protected void initColumns() {
    }

    /**
     * 定义查询条件：{名称, 参数名, 默认值类型, 码表名, 是否必选}
     *
     * @return
     */
    public abstract String[][] getItemConf();

    /**
     * Public entry point for re-running the query with the current realConf, for example after the
     * filter screen has changed it.
     */
    public void selectedAndInitHttp() {
        this.queryData();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View parentView = inflater.inflate(
                R.layout.fragment_cx_parent_layout_xizang, null, true);
        emptyTextView = (TextView) parentView.findViewById(R.id.tv_ti_shi);
        emptyLayout = (LinearLayout) parentView
                .findViewById(R.id.ll_zan_wu_xin_xi);
        // The order matters: the adapter needs layoutId, columnKeys and viewIds from initColumns
        // and listView from initViews, and queryData needs strConf and realConf from initMapConf.
        // Any exception here is only printed, and the inflated view is still returned.
        try {
            // The arguments must carry a title entry; without it, toString throws and the catch
            // skips the rest of the setup.
            this.setTitle(getArguments().get("title").toString());
            this.nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            initColumns();
            this.initViews(parentView);
            this.adapter = new AutoSimpleAdapter(this.mActivity, rowList,
                    layoutId, this.columnKeys, this.viewIds);
            this.listView.setAdapter(this.adapter);

            initMapConf();

            this.queryData();
            this.initSelectButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentView;
    }

    /**
     * 初始化查询条件的默认值
     */
    public void initMapConf() {
        // getItemConf runs here, so a subclass that puts sqlxh into defaultConf from it has that
        // value in place before the first request.
        strConf = getItemConf();
        // The third column of each item selects its default: 1 puts an empty code plus an MC entry
        // reading 全部, 2 puts today's formatted date cut to eight characters with 01 appended, 3
        // puts DateUtils.getMonthEnd, 4 an empty string, 5 today's formatted date cut to seven
        // characters, 6 N, and 7 DateUtils.getToday; any other value adds no entry.
        for (String[] s : strConf) {
            if (s[2] == "1") {
                defaultConf.put(s[1], "");
                defaultConf.put(s[1] + "MC", "全部");
            } else if (s[2] == "2") {
                defaultConf.put(s[1], DateUtils.formatDate(new Date()).substring(0, 8) + "01");
            } else if (s[2] == "3") {
                defaultConf.put(s[1], DateUtils.getMonthEnd(new String[0]));
            } else if (s[2] == "4") {
                defaultConf.put(s[1], "");
            } else if (s[2] == "5") {
                defaultConf.put(s[1], DateUtils.formatDate(new Date()).substring(0, 7));
            } else if (s[2] == "6") {
                defaultConf.put(s[1], "N");
            } else if (s[2] == "7") {
                defaultConf.put(s[1], DateUtils.getToday());
            }
        }
        // djxh comes from the registration info read in createViewImpl, so nsrdjxx must be set
        // before this runs.
        defaultConf.put(DJXH, nsrdjxx.getDjxh());
        realConf = (HashMap<String, Object>) PbUtils.deepCopy((HashMap<String, Object>) defaultConf);
    }

    // 刷新筛选页面中的列表
    public void initChoice() {
        if (selectSectionsFragment != null) {
            selectSectionsFragment.notifyAdapter();
        }
    }

    public void initSelectButton() {
        // filterView is the activity's button rather than this fragment's own, which is why
        // onHiddenChanged hides it while this fragment is hidden.
        this.filterView = this.mActivity.getmMy();
        filterView.setVisibility(View.VISIBLE);
        filterView.setImageResource(R.drawable.shai_xuan_2);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new filter fragment is built on every click and handed a reference to this
                // fragment before being shown.
                selectSectionsFragment = new SelectSectionsFragment();
                selectSectionsFragment.setYhscxFragment(BaseYhscxFragmentXiZang.this);
                nextFragment(selectSectionsFragment);
            }
        });
    }

    private void initViews(View parentView) {
        tv_right_txt = (TextView) getActivity().findViewById(
                R.id.tv_right_txt);
        this.listView = (ListView) parentView.findViewById(R.id.lv_yhscx);
        ((BaseActivity) this.getActivity())
                .setOnRetryListener(new BaseActivity.onRetryListener() {
                    @Override
                    public void onRetry() {
                        // A retry from the activity re-sends the query with the current realConf.
                        queryData();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view hides the activity's right-hand title and shows the filter button
        // again; being hidden only hides the button.
        if (!hidden) {
            tv_right_txt.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
        }
    }

    /**
     * 构造查询请求报文
     *
     * @return
     */
    private String buildRequestXml() {
        String str;
        // getTranId selects one of three request shapes: ids ending in CX.DZCX.executeQueryKhd get
        // an sqlxh plus a cxtj list of name/value params, the report id wraps realConf in bbcxVO
        // with czlx 1, and any other id sends realConf as XML.
        if (getTranId().endsWith("CX.DZCX.executeQueryKhd")) {
            // sqlxh is read from defaultConf, where subclasses put it in getItemConf.
            StringBuilder b1 = new StringBuilder("<sqlxh>" + defaultConf.get("sqlxh") + "</sqlxh>" + "<cxtj>");
            // DJXH and YXBZ=Y are sent on every request of this shape, whatever the filter values
            // are.
            b1.append("<param><name>DJXH</name><value>" + nsrdjxx.getDjxh() + "</value></param>").
                    append("<param><name>YXBZ</name><value>Y</value></param>");

            // Only the items from getItemConf are sent, and only when their realConf value is not
            // empty; the MC display entries are never sent. realConf must hold a value for each
            // item, as initMapConf gives for types 1 to 7. For example, an unset ZSXM_DM is left
            // out, while ND holding a value adds <param><name>ND</name><value>…</value></param>.
            for (String[] w : strConf) {
                if (!realConf.get(w[1]).equals("")) {
                    b1.append("<param><name>" + w[1] + "</name><value>" + realConf.get(w[1]) + "</value></param>");
                }
            }
            str = b1.append("</cxtj>").toString();
        } else if (getTranId().equals("DZSWJ.ZHGLXT.SBJS.BBCSH")) {
            str = "<bbhtsqCshCxVO></bbhtsqCshCxVO>" + "<bbcxVO>" + XmlUtils.toXml(this.realConf) + "</bbcxVO>" + "<czlx>1</czlx>";
        } else {
            str = XmlUtils.toXml(realConf);
        }
        return str;
    }

    private void queryData() {
        // The progress dialog opened here is closed by loadDataNull, loadDataSuccess (which ends
        // translateDM) or loadDataError.
        AnimDialogHelper.alertProgressMessage(getContext());
        // The XML body and the tranId go out together under service D6666, and the answer goes to
        // handleResponse, which subclasses override.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("s", buildRequestXml());
        param.put("tranId", getTranId());
        RemoteServiceInvoker.invokeService("D6666", param,
                new ServiceResponseHandler(this.mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        handleResponse(result);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String message) {
                        super.handleError(error, message);
                    }
                });
    }

    @Override
    public void loadDataError() {
        // Closes the progress dialog before the parent's error handling, including when
        // translateDM gets no dictionary result.
        AnimDialogHelper.dismiss();
        super.loadDataError();
    }

    @Override
    protected void loadDataNull() {
        // Shows the empty notice and clears rows left from an earlier query, then closes the
        // dialog and finishes through the parent's loadDataSuccess.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTextView.setText("查询无数据");
        this.rowList.clear();
        this.adapter.notifyDataSetChanged();
        AnimDialogHelper.dismiss();
        super.loadDataSuccess();
    }

    @Override
    protected void loadDataSuccess() {
        // Hides the empty notice that an earlier empty result may have left visible.
        emptyLayout.setVisibility(View.GONE);
        AnimDialogHelper.dismiss();
        super.loadDataSuccess();
    }

    protected void handleResponse(Object result) {
        // Expects cxjg.sum.rows to hold the row count; at zero or below it shows the empty state
        // and stops.
        Map<String, Object> resultMap = (Map<String, Object>) result;
        Map<String, Object> cxjg = (Map<String, Object>) resultMap.get("cxjg");
        Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
        int rows = Integer.parseInt(sum.get("rows").toString());
        if (rows <= 0) {
            this.loadDataNull();
            return;
        }
        List<Object> temp = new ArrayList<Object>();
        // A single row arrives as one map and several arrive as a list, so the one-row case is
        // wrapped in a list to share the loop below.
        if (rows == 1) {
            temp.add((Map<String, Object>) cxjg.get("row"));
        } else {
            temp = (List<Object>) cxjg.get("row");
        }
        ArrayList<Map<String, Object>> rowList1 = new ArrayList<Map<String, Object>>();
        rowList1.addAll((List) temp);
        for (Map<String, Object> map : rowList1) {
            Map<String, Object> data = new HashMap<String, Object>();
            ArrayList<Map<String, Object>> column = (ArrayList<Map<String, Object>>) map.get("column");
            // Each cell is a map with name and, when it has one, value; a cell holding only name
            // becomes an empty string. For example, cells {name=ND, value=X} and {name=YF} give
            // the row map {ND=X, YF=""}.
            for (Map<String, Object> cell : column) {
                if (cell.size() == 1) {
                    data.put(cell.get("name").toString(), "");
                } else {
                    data.put(cell.get("name").toString(), cell.get("value"));
                }
            }
            // Parsed rows are appended to rowList and shown as they are, without dictionary
            // translation.
            this.rowList.add(data);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Parses the same way as handleResponse but returns a new list and leaves rowList untouched;
     * for zero rows it shows the empty state itself and returns null.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getRowList(Object result) {
        Map<String, Object> resultMap = (Map<String, Object>) result;
        Map<String, Object> cxjg = (Map<String, Object>) resultMap.get("cxjg");
        Map<String, Object> sum = (Map<String, Object>) cxjg.get("sum");
        int rows = Integer.parseInt(sum.get("rows").toString());
        if (rows <= 0) {
            this.loadDataNull();
            return null;
        }
        List<Object> temp = new ArrayList<Object>();
        if (rows == 1) {
            temp.add((Map<String, Object>) cxjg.get("row"));
        } else {
            temp = (List<Object>) cxjg.get("row");
        }
        ArrayList<Map<String, Object>> rowList1 = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

        rowList1.addAll((List) temp);
        for (Map<String, Object> map : rowList1) {
            Map<String, Object> data = new HashMap<String, Object>();
            ArrayList<Map<String, Object>> column = (ArrayList<Map<String, Object>>) map.get("column");
            for (Map<String, Object> cell : column) {
                if (cell.size() == 1) {
                    data.put(cell.get("name").toString(), "");
                } else {
                    data.put(cell.get("name").toString(), cell.get("value"));
                }
            }
            resultList.add(data);
        }
        return resultList;
    }

    /**
     * Collects the string form of one field from each row for a dictionary request, skipping rows
     * that are null or lack the key; a null or empty param, or a null list, gives null. For
     * example, rows {ZSXM_DM=01} and {ZSXM_DM=02} with param ZSXM_DM give [01, 02].
     */
    public List<String> getRowListByParam(List<Map<String, Object>> rowList,
                                          String param) {
        if (TextUtils.isEmpty(param))
            return null;
        if (rowList != null) {
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < rowList.size(); i++) {
                Map<String, Object> temp = rowList.get(i);
                if (temp != null && temp.containsKey(param))
                    result.add("" + temp.get(param));
            }
            return result;
        }
        return null;
    }

    /**
     * @param dname          码表名
     * @param oldParam       列表中的代码字段名
     * @param newParam       码表查询使用的参数名
     * @param rowList        数据列表
     * @param dateColumnKeys 需要格式化的日期字段
     * @param moneyColumnKey 需要格式化的金额字段
     */
    public void translateDM(String[] dname, String[] oldParam,
                            String[] newParam, final List<Map<String, Object>> rowList,
                            final String[] dateColumnKeys, final String[] moneyColumnKey) {
        // Builds one RequestMapBean per dictionary, whose param maps the lower-cased newParam name
        // to the codes found under oldParam, so dname, oldParam and newParam must be parallel
        // arrays of equal length. For example, newParam ZSXM_DM with codes 01 and 02 sends
        // {zsxm_dm=[01, 02]} for dname[0].
        List<RequestMapBean> mapBeans = new ArrayList<RequestMapBean>();
        for (int i = 0; i < dname.length; i++) {
            List<String> oldParamList = getRowListByParam(rowList, oldParam[i]);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put(newParam[i].toLowerCase(), oldParamList);
            List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
            paramList.add(param);
            RequestMapBean mapBean = new RequestMapBean();
            mapBean.setParam(paramList);
            mapBean.setDname(dname[i]);
            mapBeans.add(mapBean);
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("value", mapBeans);
        // The lookup reports back through onResult, so everything after it, including the dialog
        // being closed by loadDataSuccess or loadDataError, happens there.
        DMUtils.queryDictByMap(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object map) {
                final Map<String, Object> resultMap = (Map<String, Object>) map;
                // A null or empty answer is treated as an error, and the list keeps its earlier
                // contents.
                if (resultMap == null || resultMap.size() <= 0) {
                    loadDataError();
                    return;
                }
                // Each entry of value names its dictionary in dname and lists code/text pairs in
                // data.
                List<Map<String, Object>> array = (List<Map<String, Object>>) resultMap
                        .get("value");
                for (int i = 0; i < rowList.size(); i++) {
                    for (int j = 0; j < array.size(); j++) {
                        Map<String, Object> arrayMap = array.get(j);
                        String mDname = (String) arrayMap.get("dname");
                        for (int k = 0; k < dname.length; k++) {
                            if (mDname.equals(dname[k])) {
                                List<Map<String, Object>> data = (List<Map<String, Object>>) arrayMap
                                        .get("data");
                                for (int n = 0; n < data.size(); n++) {
                                    // A row's code is compared as a string with each dictionary
                                    // code and replaced by the trimmed text; for example, a row
                                    // value 01 meeting an entry with code 01 and text " A "
                                    // becomes A. Each row must hold every oldParam key, since
                                    // equals is called on its value.
                                    if ((rowList.get(i).get(oldParam[k]))
                                            .equals(""
                                                    + data.get(n).get(
                                                    "code"))) {
                                        rowList.get(i).put(
                                                oldParam[k],
                                                ""
                                                        + data.get(n)
                                                        .get("text").toString().trim()
                                        );
                                    }
                                }
                            }
                        }
                    }


                    Map<String, Object> row = rowList.get(i);
                    // Dates and amounts are formatted per row, after the code swap and only for
                    // the keys given; a null array skips that step.
                    if (dateColumnKeys != null && dateColumnKeys.length > 0) {
                        for (int k = 0; k < dateColumnKeys.length; k++) {
                            row.put(dateColumnKeys[k],
                                    DateUtils.toDateString(row
                                            .get(dateColumnKeys[k])));
                        }
                    }
                    if (moneyColumnKey != null && moneyColumnKey.length > 0) {
                        for (int k = 0; k < moneyColumnKey.length; k++) {
                            row.put(moneyColumnKey[k],
                                    formatMoney((String) row
                                            .get(moneyColumnKey[k])));
                        }
                    }
                }
                // Subclasses can inspect or change the translated rows here before they reach the
                // adapter.
                onRowsLoaded(rowList);
                // 只保留 SLSWSX_DM 非空的行
                if (onlyNonEmptySwsx) {
                    List<Map<String, Object>> rowsTemp = new ArrayList<Map<String, Object>>();
                    if (rowList != null && rowList.size() > 0) {
                        for (int i = 0; i < rowList.size(); i++) {
                            // Each row must hold SLSWSX_DM while this filter is on, since toString
                            // is called on its value.
                            if (!rowList.get(i).get("SLSWSX_DM").toString()
                                    .isEmpty()) {
                                rowsTemp.add(rowList.get(i));
                            }
                        }
                    }
                    // The adapter's list is cleared and refilled in place, replacing any earlier
                    // result.
                    BaseYhscxFragmentXiZang.this.rowList.clear();
                    BaseYhscxFragmentXiZang.this.rowList.addAll(rowsTemp);
                    onlyNonEmptySwsx = false;
                } else {
                    BaseYhscxFragmentXiZang.this.rowList.clear();
                    BaseYhscxFragmentXiZang.this.rowList.addAll(rowList);
                }
                BaseYhscxFragmentXiZang.this.adapter.notifyDataSetChanged();
                loadDataSuccess();
            }
        });
    }

    public void setitemclick(List<Map<String, Object>> temp) {
    }

    /**
     * Empty by default; translateDM calls it once codes, dates and amounts have been converted.
     */
    protected void onRowsLoaded(List<Map<String, Object>> rowList) {
    }

    /**
     * This default id selects the cxtj request shape in buildRequestXml; a subclass that returns
     * another id gets a different request body.
     */
    protected String getTranId() {
        return "CX.DZCX.executeQueryKhd";
    }

    /**
     * Unparsable input, including null, gives 0.00 after the stack trace is printed; an Error, or
     * anything thrown while handling the exception, gives an empty string.
     */
    protected String formatMoney(String money) {
        try {
            try {
                return NumberUtils.formatTwoDecimals(Double.parseDouble(money));
            } catch (Exception e) {
                e.printStackTrace();
                return "0.00";
            }
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mActivity.loadDataSuccess();
    }

    /**
     * Item rows from getItemConf, stored by initMapConf; buildRequestXml iterates over them, so
     * this is null until initMapConf has run.
     */
    public String[][] strConf;

}
