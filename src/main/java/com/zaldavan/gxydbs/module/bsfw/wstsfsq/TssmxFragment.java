/*
 * Lets the user review and edit refund detail rows, which come either from the static mxList
 * snapshot or from a remote query. Query results are filtered by the cx_ period fields, merged by
 * zsuuid and code-translated before they join the rows. Each row is a map shown by the inner
 * TssmxAdapter, which writes edits such as bctdse and jslxqsrq straight into the shared dataList.
 * expandStates holds one expand flag per row and must stay index-aligned with dataList. On
 * confirm, validateAll must pass before dataList and expandStates are copied back into mxList and
 * isShow and the flag fields on WstsfsqFragment are set.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 退税（费）明细填报
 */
public class TssmxFragment extends BaseFragment {

    /**
     * Static snapshot of the confirmed rows, shared across instances: initData copies from it and
     * the confirm button overwrites it, so it outlives this fragment.
     */
    public static List<Map<String, Object>> mxList = new ArrayList<>();
    /**
     * Expand flags saved alongside mxList, lined up index for index with its rows.
     */
    public static List<Map<String, Boolean>> isShow = new ArrayList<>();

    /**
     * Query criteria: queryTsfmx reads cx_pzhm and cx_pzzldm, onSpxxLoaded reads cx_skssqq and
     * cx_skssqz, and onDestroy sets all of them to null.
     */
    public static String cx_pzzldm;
    public static String cx_pzhm;
    public static String cx_skssqq;
    public static String cx_skssqz;
    public static String cx_pzzlmc;

    /**
     * When true as the fragment is shown, a remote query runs once and the flag is reset to false;
     * onDestroy sets it to null, which is why readers check for null first.
     */
    public static Boolean ISUPDATAMX = false;

    @ViewInject(R.id.ll_sfjslx)
    AutoLinearLayout layoutSfjslx;
    @ViewInject(R.id.cb_sfjslx)
    ColorSwitchButton switchSfjslx;
    @ViewInject(R.id.fragmentlistview)
    ScrollListView listView;
    @ViewInject(R.id.btn_sure)
    Button sureButton;
    @ViewInject(R.id.ll_bctsfhj)
    AutoLinearLayout layoutBctsfhj;//本次退（费）款合计
    @ViewInject(R.id.tv_tssmx_bctsfhje)
    TextView bctsfhjText;//本次退（费）款合计金额


    /**
     * Created lazily by refreshList; later refreshes only notify it.
     */
    TssmxAdapter adapter;
    /**
     * Working rows; the adapter holds this same list, so removals through the adapter's items
     * change it too.
     */
    List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Rows from the latest query whose period lies within the query range; cleared at the start of
     * each onSpxxLoaded.
     */
    List<Map<String,Object>> matchedList = new ArrayList<>();
    /**
     * One map per row under key "key", where true means expanded; getView indexes it by row
     * position, so it needs an entry for every row of dataList.
     */
    List<Map<String, Boolean>> expandStates = new ArrayList<>();

    /**
     * Read once when the fragment is constructed; queryTsfmx does nothing if it is null.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tssmx, container, false);
        // Injection must run before initData, which touches the injected views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    /**
     * Restores the saved snapshot when mxList is non-empty; otherwise hides the interest switch
     * and total and may start a fresh query.
     */
    private void initData() {
        setTitle("退税（费）明细");
        if (mxList.size() > 0) {
            // Copies references, so edits to these maps also change the maps held by mxList.
            dataList.addAll(mxList);
            sureButton.setVisibility(View.VISIBLE);
            layoutSfjslx.setVisibility(View.VISIBLE);
            layoutBctsfhj.setVisibility(View.VISIBLE);
            //退税表中未选择计算利息时，清空计算利息起始日期
            if (!WstsfsqFragment.sfjslx) {
                // When the parent form has interest turned off, saved start dates are blanked so
                // none show or count in validation.
                for (Map<String, Object> map : dataList) {
                    map.put("jslxqsrq", "");
                }
            }
            expandStates.addAll(isShow);
            // Shows the parent form's saved total first; refreshList below recomputes it from the
            // rows.
            if (WstsfsqFragment.bctsfehj != null) {
                bctsfhjText.setText(WstsfsqFragment.bctsfehj);
            }
            switchSfjslx.setChecked(WstsfsqFragment.sfjslx);
            refreshList();
            //判断必填项是否填写
            if (validateAll(false)) {
                WstsfsqFragment.IsTsfmx = true;
            } else {
                WstsfsqFragment.IsTsfmx = false;
            }
        } else {
            layoutSfjslx.setVisibility(View.GONE);
            layoutBctsfhj.setVisibility(View.GONE);
            //退（费）款填报查询完成，刷新此数据
            Bundle bundle = getArguments();
            // A query runs here only when the arguments carry an isJz key and the update flag is
            // set.
            if (bundle != null && bundle.containsKey("isJz")) {
                if (ISUPDATAMX != null && ISUPDATAMX) {
                    queryTsfmx();
                    ISUPDATAMX = false;
                }
            }
        }
    }

    @OnClick({R.id.btn_sure, R.id.tv_add_tsmx})
    public void OnbtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // An empty list is rejected before validation, which on its own would return true
                // for no rows.
                if (dataList.size() == 0) {
                    toast("退税（费）额没有数据");

                    return;
                }
                //判断必填项是否填写
                if (validateAll(true)) {
                    WstsfsqFragment.IsTsfmx = true;
                    WstsfsqFragment.sfjslx = switchSfjslx.isChecked();
                    // With interest off, start dates are blanked before saving so no stale date
                    // goes back with the rows.
                    if (!switchSfjslx.isChecked()) {
                        for (Map<String, Object> map : dataList) {
                            map.put("jslxqsrq", "");
                        }
                    }
                    // Clear then addAll replaces the snapshot contents in place rather than
                    // swapping the list objects.
                    mxList.clear();
                    isShow.clear();
                    mxList.addAll(dataList);
                    isShow.addAll(expandStates);
                    mActivity.onBackPressed();
                }
                break;
            case R.id.tv_add_tsmx:
                nextFragment(new KtsfCxFragment());
                break;
        }
    }

    /**
     * 校验必填字段
     */
    private Boolean validateAll(Boolean isToast) {
        // Checks rows in order and stops at the first failure, toasting only when isToast is true.
        // Per row: if WstsfsqFragment.newTime is set, countPeriodsBetween(newTime, rkrq, 2)
        // returning 2 rejects the row; bctdse must exist and parse above 0; and with the switch
        // on, jslxqsrq must be present and non-empty. An empty list returns true.
        for (Map<String, Object> map : dataList) {
            if (WstsfsqFragment.newTime != null) {
                if (WdsbUtils.countPeriodsBetween(WstsfsqFragment.newTime, map.get("rkrq").toString(), 2) == 2){
                    if (isToast) {
                        toast( "\"" + map.get("pzhm") + "\"该票号对应的税（费）信息已超过三年，不能退库。");
                    }
                    return false;
                }
            }
            if (map.containsKey("bctdse")) {
                // Zero or a negative amount falls to the else branch, so a row holding "0.00"
                // fails.
                if (Double.valueOf(map.get("bctdse").toString()) > 0) {
                    if (switchSfjslx.isChecked()) {
                        if (!map.containsKey("jslxqsrq") || map.get("jslxqsrq").toString().isEmpty()) {
                            if (isToast) {
                                toast("请选择计算利息起止日期");
                            }
                            return false;
                        }
                    }
                } else {
                    if (isToast) {
                        toast("本次退税（费）额不能小于0");
                    }
                    return false;
                }
            } else {
                if (isToast) {
                    toast("请输入本次退税（费）额");
                }
                return false;
            }

        }
        return true;
    }

    @OnCompoundButtonCheckedChange({R.id.cb_sfjslx})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only redraws: getView shows or hides each row's interest-date section from the switch
        // state, so rows follow the toggle.
        switch (buttonView.getId()) {
            case R.id.cb_sfjslx:
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the adapter on first use and otherwise notifies it, then recomputes the total only
     * when rows exist, so an emptied list keeps its last total text.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new TssmxAdapter(dataList, mActivity);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (dataList.size() > 0) {
            updateTotal();
        }
    }

    /**
     * 根据票证号码统计list中元素数量
     */
    private int countByPzhm(String pzhm) {
        // Counts rows whose pzhm, turned to text by string concatenation, equals the argument; a
        // row without pzhm becomes "null". The delete dialog uses the count to offer deleting all
        // rows with the same pzhm.
        int count = 0;
        for (Iterator it = dataList.iterator(); it.hasNext(); ) {
            Map<String, Object> tempMap =  (Map<String, Object>) it.next();
            String pzhmTemp = tempMap.get("pzhm") + "";
            if (pzhmTemp.equals(pzhm)) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (dataList.size() == 0) {
                sureButton.setVisibility(View.GONE);
                layoutSfjslx.setVisibility(View.GONE);
                layoutBctsfhj.setVisibility(View.GONE);
            }
            if (ISUPDATAMX != null && ISUPDATAMX) {
                queryTsfmx();
                ISUPDATAMX = false;
            }
        }
    }

    /**
     * On selection, writes the date both into the row's text view and into the row map under
     * jslxqsrq, which validateAll later checks.
     */
    private void pickStartDate(TextView textView, int position) {
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

            @Override
            public void onServerTime(String date) {
                textView.setText(date);
                dataList.get(position).put("jslxqsrq", date);
            }
        });
    }

    /**
     * 查询退库数据
     */
    private void queryTsfmx() {
        // Without registration info there is nothing to query and no progress dialog is shown.
        if (nsrdjxx == null) {
            return;
        }
        AnimDialogHelper.alertProgressMessage(mActivity, "查询中");
        Map<String, Object> params = new HashMap<>();
        // The request body is a tag-wrapped string built from the registration numbers, the
        // cx_pzhm and cx_pzzldm criteria and fixed flag values.
        String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" + "<sfdzsp>" + "Y" + "</sfdzsp>"
                + "<pzhm>" + cx_pzhm + "</pzhm>" + "<ttsjlxDm>" + "04" + "</ttsjlxDm>"
                + "<zgswjgDm>" + nsrdjxx.getZgswjDm() + "</zgswjgDm>"
                + "<pzzlDm>" + cx_pzzldm + "</pzzlDm>";
        params.put("s", s);
        params.put("tranId", "SWZJ.HXZG.ZS.CXNSRRKXXJMRKZCRK");
        // The progress dialog opened above is dismissed by handleError here, or along each branch
        // of onSpxxLoaded on success.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object resultObj) {
                if (resultObj != null) {
                    Map<String, Object> jyxhMap = (Map<String, Object>) resultObj;
                    onSpxxLoaded(jyxhMap);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 退库数据查询成功，进行页面样式渲染。
     */
    private void onSpxxLoaded(Map<String, Object> jyxhMap) {
        // Filters the returned spxxGridlb rows by period, merges the matches into dataList, then
        // translates code fields before redrawing.
        matchedList.clear();
        if (jyxhMap.containsKey("spxxGrid") && jyxhMap.get("spxxGrid") != null) {
            sureButton.setVisibility(View.VISIBLE);
            layoutSfjslx.setVisibility(View.VISIBLE);
            layoutBctsfhj.setVisibility(View.VISIBLE);
            Map<String, Object> spxxGrids = (Map<String, Object>) jyxhMap.get("spxxGrid");
            List<Map<String, Object>> spxxList = JSONUtils.getListValue(spxxGrids, "spxxGridlb");
            for (Map<String, Object> mapData : spxxList) {
                // Rows without both period bounds are skipped.
                if (mapData.containsKey("skssqq") && mapData.containsKey("skssqz")) {
                    String skssqqData = mapData.get("skssqq").toString();
                    String skssqzData = mapData.get("skssqz").toString();
                    String skssqqQuery = cx_skssqq;
                    String skssqzQuery = cx_skssqz;
                    try {
                        Date skssqqDate = DateUtils.parseDate(skssqqData);
                        Date skssqzDate = DateUtils.parseDate(skssqzData);
                        Date skssqqQueryDate = DateUtils.parseDate(skssqqQuery);
                        Date skssqzQueryDate = DateUtils.parseDate(skssqzQuery);
                        // Keeps a row only when its whole period lies inside the query range,
                        // bounds inclusive: with query range Q1..Q2, a row from Q1 to Q2 is kept,
                        // while one starting before Q1 or ending after Q2 is not.
                        if (skssqqDate.getTime() >= skssqqQueryDate.getTime() && skssqzDate.getTime() <= skssqzQueryDate.getTime()) {
                            matchedList.add(mapData);
                        }
                    } catch (Exception e) {
                        // A parse failure skips that row, closes the progress dialog and lets the
                        // loop continue with the next row.
                        e.printStackTrace();
                        AnimDialogHelper.dismiss();
                    }
                }
            }

            if (matchedList.size() > 0) {

                // With existing rows, a match is added only when no current row has the same
                // zsuuid, so repeating a query adds no duplicate; each added row gets a new
                // expanded state.
                if(dataList.size() > 0){
                    for (Map item : matchedList) {
                        Boolean isRepeat = false;
                        for(Map<String, Object> map : dataList){
                            if (item.get("zsuuid").equals(map.get("zsuuid"))) {
                                isRepeat = true;
                                break;
                            }
                        }
                        if (!isRepeat) {
                            dataList.add(item);
                            Map<String, Boolean> map1 = new HashMap<>();
                            map1.put("key", true);
                            expandStates.add(map1);
                        }
                    }
                }else {
                    // With no rows, all matches are taken and expandStates gets one expanded entry
                    // for each row of dataList.
                    dataList.addAll(matchedList);
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Boolean> map = new HashMap<>();
                        map.put("key", true);
                        expandStates.add(map);
                    }
                }
                // The four arrays are parallel: index i ties a source name, the row field holding
                // the code, a code column and the row field for the name together. All four hold
                // nine entries and must stay the same length; the name fields include zsxmMc and
                // zspmMc, which getView reads.
                String[] dmGySourceColumnNames = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_pz_pzzl", "CS_PZ_PZZGB", "dm_gy_yskm", "DM_GY_YSFPBL", "DM_GY_GK", "dm_zs_sksx", "dm_zs_skzl"};
                String[] dmTargetColumnNames = new String[]{"zsxmDm", "zspmDm", "pzzlDm", "pzzgDm", "yskmDm", "ysfpblDm", "skgkDm", "sksxDm", "skzlDm"};
                String[] dmCodeColumnNames = new String[]{"ZSXM_DM", "ZSPM_DM", "PZZL_DM", "PZZG_DM", "YSKM_DM", "YSFPBL_DM", "SKGK_DM", "SKSX_DM", "SKZL_DM"};
                String[] dmNameColumnNames = new String[]{"zsxmMc", "zspmMc", "pzzlMc", "pzzgMc", "yskmMc", "ysfpblMc", "skgkMc", "sksxMc", "skzlMc"};
                // Translation runs over the whole dataList, including rows kept from earlier; the
                // redraw waits for onFinish, and a failure only closes the dialog and toasts,
                // leaving the list unrefreshed.
                WdsbUtils.translateDmFields(mActivity, dmGySourceColumnNames, dmTargetColumnNames, dmCodeColumnNames, dmNameColumnNames,
                        dataList, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> resultMap) {
                                AnimDialogHelper.dismiss();
                                refreshList();
                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError error, String errorMsg) {
                                AnimDialogHelper.dismiss();
                                toast("代码表翻译异常");
                            }
                        });
            } else {
                // No row passed the period filter: the interest switch and total are hidden, while
                // existing rows stay and the confirm button stays visible from above.
                AnimDialogHelper.dismiss();
                layoutSfjslx.setVisibility(View.GONE);
                layoutBctsfhj.setVisibility(View.GONE);
                toast("未查询到符合条件的数据");
            }

        } else {
            // The response had no spxxGrid, so the same empty-result handling applies.
            AnimDialogHelper.dismiss();
            layoutSfjslx.setVisibility(View.GONE);
            layoutBctsfhj.setVisibility(View.GONE);
            toast("未查询到符合条件的数据");
        }
    }

    /**
     * Sums bctdse over rows that have it and stores the text both in WstsfsqFragment.bctsfehj and
     * on screen; for example rows with "12.5" and "3" plus one without the key sum to 15.5 before
     * NumberUtils formatting.
     */
    private void updateTotal() {
        if (dataList.size() > 0) {
            BigDecimal sumMb = BigDecimal.ZERO;
            for (Map<String, Object> map : dataList) {
                if (map.containsKey("bctdse")) {
                    Double bctdse = Double.valueOf(map.get("bctdse").toString());
                    BigDecimal bigDecimal = new BigDecimal(bctdse);
                    sumMb = sumMb.add(bigDecimal);
                }
            }
            WstsfsqFragment.bctsfehj = NumberUtils.formatTwoDecimals(NumberUtils.formatTwoDecimals(sumMb.doubleValue()));
            bctsfhjText.setText(WstsfsqFragment.bctsfehj);
        }
    }


    /**
     * Adapter over the fragment's dataList; as an inner class it uses the fragment's lists, switch
     * and helpers directly, and row edits go straight into the row maps.
     */
    class TssmxAdapter extends BaseAdapter {
        List<Map<String, Object>> items;
        Context context;

        public TssmxAdapter(List<Map<String, Object>> items, Context context) {
            super();
            this.context = context;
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
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_tssmx, null);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_tssmx_title);
            ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_tssmxdelete);
            AutoLinearLayout llContent = (AutoLinearLayout) convertView.findViewById(R.id.ll_tssmx);
            AutoLinearLayout llTitle = (AutoLinearLayout) convertView.findViewById(R.id.ll_tssmx_souqi);
            ImageView ivState = (ImageView) convertView.findViewById(R.id.iv_tydj_show);
            TextView tvZsxm = (TextView) convertView.findViewById(R.id.tv_tssmx_zsxm);
            TextView tvZspm = (TextView) convertView.findViewById(R.id.tv_tssmx_zspm);
            TextView tvSkssqq = (TextView) convertView.findViewById(R.id.tv_tssmx_skssqq);
            TextView tvSkssqz = (TextView) convertView.findViewById(R.id.tv_tssmx_skssqz);
            TextView tvSfe = convertView.findViewById(R.id.tv_tssmx_sfe);
            TextView tvLjttje = convertView.findViewById(R.id.tv_tssmx_ljytje);
            TextView tvSykttje = convertView.findViewById(R.id.tv_tssmx_sfsyktje);
            EditText edBcttse = convertView.findViewById(R.id.ed_tssmx_bctsfe);
            TextView tvTsqzq = convertView.findViewById(R.id.tv_tssmx_jslxqzrq);
            TextView tvXq = convertView.findViewById(R.id.tv_tssmx_xq);
            AutoLinearLayout llSfjslx = convertView.findViewById(R.id.ll_tssmx_sfjslx);

            // Row map captured for the delete dialog; the other handlers re-read
            // items.get(position) at click time.
            final Map<String, Object> map = items.get(position);

            tvXq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes the row map itself as the mx argument, so the map object must be
                    // Serializable for the cast to succeed.
                    bundle.putSerializable("mx", (Serializable) items.get(position));
                    nextFragment(new TssmxXqFragment(), bundle);
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String defaultDeleteMsg = "确定删除？";
                    String deleteMsg = defaultDeleteMsg;
                    int countPzhm = 0;
                    // When other rows share this row's pzhm, the dialog asks whether to delete
                    // them all: confirm removes every row with that pzhm, cancel removes only this
                    // one; with a unique pzhm, confirm removes this row and cancel does nothing.
                    if(map.containsKey("pzhm")){
                        countPzhm = countByPzhm(map.get("pzhm").toString());
                        if(countPzhm > 1){
                            deleteMsg = "有相同票证号码的退款明细，是否一起删除？";
                        }
                    }
                    final int finalCountPzhm = countPzhm;
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, deleteMsg,
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    //移除数据
                                    if (finalCountPzhm > 1) {
                                        // index tracks the position in the shrinking list, so it
                                        // advances only past kept rows. Example with pzhm A,B,A:
                                        // the first A is removed at index 0, B moves index to 1,
                                        // and the last A is then at index 1, where its state is
                                        // removed.
                                        int index = 0;
                                        for(Iterator it=dataList.iterator();it.hasNext();){
                                            Map<String, Object> tempMap =  (Map<String, Object>) it.next();
                                            String pzhmTemp = "" + tempMap.get("pzhm");
                                            if(pzhmTemp.equals("" + map.get("pzhm"))){
                                                it.remove();
                                                //同步移除对应的展开状态
                                                if (index < expandStates.size()) {
                                                    expandStates.remove(index);
                                                }
                                            } else {
                                                index++;
                                            }
                                        }
                                    } else{
                                        // items is dataList, so this removes the row; the matching
                                        // expand state is removed at the same index to keep the
                                        // lists aligned.
                                        items.remove(position);
                                        expandStates.remove(position);
                                    }
                                    //刷新list
                                    refreshList();
                                    // After removal the total is recomputed only if rows remain;
                                    // an empty list instead hides the interest switch and total.
                                    if(dataList.size() == 0) {
                                        layoutSfjslx.setVisibility(View.GONE);
                                        layoutBctsfhj.setVisibility(View.GONE);
                                    }
                                    toast("删除成功");
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    //有相同票证号码的退款明细时，只删除当前这一条
                                    if (finalCountPzhm > 1){
                                        //移除数据
                                        items.remove(position);
                                        // Same removal as the single-row confirm path, applied
                                        // only when other rows share the pzhm.
                                        expandStates.remove(position);
                                        //刷新list
                                        refreshList();
                                        if(dataList.size() == 0) {
                                            layoutSfjslx.setVisibility(View.GONE);
                                            layoutBctsfhj.setVisibility(View.GONE);
                                        }
                                        toast("删除成功");
                                    }
                                }
                            });

                }
            });

            llTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this row's expand flag and redraws the whole list.
                    Boolean b = expandStates.get(position).get("key");
                    if (b) {
                        expandStates.get(position).put("key", false);
                    } else {
                        expandStates.get(position).put("key", true);
                    }
                    refreshList();
                }
            });

            tvTsqzq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The interest start date can be chosen only while the switch is on.
                    if (switchSfjslx.isChecked()) {
                        pickStartDate(tvTsqzq, position);
                    } else {
                        toast("请开启是否计算利息");
                    }
                }
            });

            // Attached before the field text is bound below, so binding itself runs
            // afterTextChanged for this row.
            edBcttse.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty numeric input above the row's syktdje is rejected and reset to
                    // 0.00; otherwise it is stored as bctdse and the total is recomputed.
                    // Resetting with setText runs this watcher again.
                    String ed = edBcttse.getText().toString();

                    if (!TextUtils.isEmpty(ed)) {
                        if(MenuOneSfsb_TysbFragment.isNumeric(ed)){
                            // Re-reads the row at edit time; this local map shadows the captured
                            // one.
                            Map<String, Object> map = items.get(position);
                            Double syktse = Double.valueOf(map.get("syktdje").toString());
                            if (Double.valueOf(ed) > syktse) {
                                TssmxFragment.this.toast("本次退税（费）额不能大于税（费）尚余可退金额");
                                edBcttse.setText("0.00");
                            } else {
                                map.put("bctdse", ed);
                                updateTotal();
                            }
                        } else{
                            TssmxFragment.this.toast("请输入正确金额");
                            edBcttse.setText("0.00");
                        }
                    }
                }
            });

            // Rows are numbered from 1 in the title.
            tvTitle.setText("退税（费）明细(" + (position + 1) + ")");
            if (map.containsKey("zsxmMc")) {
                tvZsxm.setText(map.get("zsxmMc").toString());
            } else {
                tvZsxm.setText("");
            }
            if (map.containsKey("zspmMc")) {
                tvZspm.setText(map.get("zspmMc").toString());
            } else {
                tvZspm.setText("");
            }
            // A bad period date only leaves those two labels unset; the rest of the row still
            // binds.
            try {
                tvSkssqq.setText(DateUtils.toDateString(map.get("skssqq")));
                tvSkssqz.setText(DateUtils.toDateString(map.get("skssqz")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // se, ljytdje and syktdje are read without a key check, so every row must carry them
            // or toString fails.
            tvSfe.setText(NumberUtils.formatTwoDecimals(NumberUtils.formatTwoDecimals((Object) map.get("se").toString())));
            tvLjttje.setText(NumberUtils.formatTwoDecimals(NumberUtils.formatTwoDecimals((Object) map.get("ljytdje").toString())));
            tvSykttje.setText(NumberUtils.formatTwoDecimals(NumberUtils.formatTwoDecimals((Object) map.get("syktdje").toString())));
            // Shows the stored bctdse, or 0.00 for a row never edited.
            if(map.containsKey("bctdse")){
                edBcttse.setText(NumberUtils.formatTwoDecimals(map.get("bctdse").toString()));
            }else{
                edBcttse.setText("0.00");
            }
            if (map.containsKey("jslxqsrq")) {
                tvTsqzq.setText(map.get("jslxqsrq").toString());
            } else {
                tvTsqzq.setText("");
            }

            // Reads the parallel expand flag; expanded rows show their content and the collapse
            // arrow.
            if (expandStates.get(position).get("key")) {
                llContent.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.xiang_shang_shou_qi);
            } else {
                llContent.setVisibility(View.GONE);
                ivState.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }

            // Each row's interest-date section follows the fragment-wide switch.
            if (switchSfjslx.isChecked()) {
                llSfjslx.setVisibility(View.VISIBLE);
            } else {
                llSfjslx.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static query criteria and the update flag so a later instance starts without
        // them; mxList and isShow are left in place.
        super.onDestroy();
        cx_pzzldm = null;
        cx_pzhm = null;
        cx_skssqq = null;
        cx_skssqz = null;
        cx_pzzlmc = null;
        ISUPDATAMX = null;
    }
}
