/*
 * Loads a taxpayer's pending filing items through a fixed chain of four remote calls and shows
 * them as a list, one row per tax group. onCreate calls startTimer, which collects filing menu
 * entries into menuData and starts the chain: forceLogout, then queryUnfiledReturns, then
 * queryPaymentLocks, then initStatusBarPadding, then buildDisplayList. Each step runs only from
 * the previous step's success callback and leaves its result in a field, so the order is fixed.
 * buildDisplayList groups the unfiled records, marks payment locks and sets the adapter. A tap on
 * a row opens a menu page or a fragment, chosen by the row's status text.
 */
package com.zaldavan.gxydbs.module.mine.wddb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.bsfw.zfyhdjspz.ZfyhdjspzFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WddbActivityForNingXia extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.fr_rv)
    private RecyclerView mRecyclerView;

    /**
     * Read once when the activity is built; it supplies nsrsbh for the first query, and the
     * fallback djxh and zgswjDm.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    //给定分类规则 方便分类 0 分类编号 1 税种
    private String[][] FLGZ = {
            {"2038", "10101,"},
            {"2158", "30203,10109,30216"},
            {"2152", "30203,10109,30216"},
            {"2171", "10110,10112"},
            {"2157", "10111,"},
            {"2165", "30217,"},
    };
    /**
     * 允许列表展示的分组 待办分组临时存放
     */
    private List<Object> menuData = new ArrayList<>();

    /**
     * 显示数据（处理以后列表数据，如分组、特殊状态等 ）
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * 未申报数据
     */
    private List<Map<String, Object>> wsbxxlb = new ArrayList<>();

    /**
     * 扣款锁定数据
     */
    private List<Map<String, Object>> lsbAndKksdGridlb = new ArrayList<>();
    /**
     * 未申报分组数据
     */
    private List<Map<String, Object>> wsbgroup = new ArrayList<>();
    /**
     * 分组后的数据
     */
    private Map<String, List<Map<String, Object>>> groupByZsxmDm = new HashMap<>();

    /**
     * Stays "N" unless the invoice-qualification response has a nonempty dqdensr; buildDisplayList
     * compares it case-insensitively with "Y".
     */
    private String dqdensrFlag = "N"; //定期定额户标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_recyclerview);
        // Injection must run before startTimer, because setupLayoutManager uses mRecyclerView.
        ViewUtils.inject(this);
        startTimer();
    }

    /**
     * 收集申报菜单并开始查询待办列表
     */
    private void startTimer() {
        // Expects the launching intent to carry extras with a "title" string.
        changeTitle(getIntent().getExtras().getString("title"));

        // Only permission groups whose key contains "申报" pass their value to
        // FunctionManager.collectMenuItems, which fills menuData. getMenuName and openMenuPage
        // later read each entry as an Object[] holding the id at index 0 and the name at index 2.
        List<Map<String, Object>> data = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
        for (Map<String, Object> clzData : data) {
            for (Map.Entry item : clzData.entrySet()) {
                if (((String) item.getKey()).contains("申报")) {
                    FunctionManager.collectMenuItems(menuData, item.getValue().toString(), 1);
                }
            }
        }
        // The layout manager is set before any request starts, so the adapter assigned later in
        // buildDisplayList has one.
        setupLayoutManager();
        forceLogout();
    }

    /**
     * Last call in the chain; it reads the field registrationId chosen by forceLogout. On success
     * it dismisses the progress dialog that forceLogout opened and builds the list. On error only
     * the default handler runs, so buildDisplayList is not reached.
     */
    private void initStatusBarPadding() {
        Map param = new HashMap();//1.准备参数
        param.put("s", "<djxh>" + registrationId + "</djxh>");
        param.put("tranId", "SWZJ.HXZG.FP.CSHPZHDSQ");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> t = (Map<String, Object>) response;
                if (t.get("fpPzhdCSHVO") != null) {
                    Map<String, Object> fpPzhdCSHVO = (Map<String, Object>) t.get("fpPzhdCSHVO");
                    if (fpPzhdCSHVO.get("fpNsrzgxxVO") != null) {
                        Map<String, Object> fpNsrzgxxVO = (Map<String, Object>) fpPzhdCSHVO.get("fpNsrzgxxVO");
                        // Each nested level is checked for null in turn; a missing or empty
                        // dqdensr keeps the default "N".
                        if (!WdsbUtils.toNonNullString(fpNsrzgxxVO.get("dqdensr")).isEmpty()) {
                            dqdensrFlag = fpNsrzgxxVO.get("dqdensr") + "";
                        }
                    }
                }
                buildDisplayList();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String detailError) {
                super.handleError(error, detailError);
            }
        });
    }

    /**
     * 接口1:纳税人信息查询
     */
    private String registrationId = "";
    /**
     * Starts empty, and nothing shown sets it before forceLogout's callback, so it always ends up
     * as nsrdjxx's zgswjDm.
     */
    private String taxAuthorityCode = "";
    /**
     * First call in the chain: opens the progress dialog and queries taxpayer records by nsrsbh,
     * with an empty djxh and gdslxDm "1".
     */
    private void forceLogout() {
        AnimDialogHelper.alertProgressMessage(context);

        Map param = new HashMap();//1.准备参数
        param.put("s", "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"
                + "<djxh>" + "" + "</djxh>"
                + "<gdslxDm>" + "1" + "</gdslxDm>");
        param.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");

        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object response) {
                List<Map<String, Object>> nsrxxGridlb = new ArrayList<>();
                Map<String, Object> t = (Map<String, Object>) response;
                if (t.get("nsrxxGrid") != null) {
                    Map<String, Object> nsrxxGrid = (Map<String, Object>) t.get("nsrxxGrid");
                    nsrxxGridlb = JSONUtils.getListValue(nsrxxGrid, "nsrxxGridlb");
                }

                if (nsrxxGridlb.size() > 0) {
                    for (Map<String, Object> nsrxxGridlbItem : nsrxxGridlb) {
                        // Takes the djxh of the first record whose nsrztDm is "03". For example,
                        // records with nsrztDm "07" then "03" give the second record's djxh.
                        if (("" + nsrxxGridlbItem.get("nsrztDm")).equals("03")) {
                            registrationId = "" + nsrxxGridlbItem.get("djxh");

                            break;
                        }
                    }
                }

                // When no record qualifies or the grid is absent, the registration number from the
                // global taxpayer info is used.
                if (registrationId.isEmpty()) {
                    registrationId = nsrdjxx.getDjxh();

                }

                if (taxAuthorityCode.isEmpty()) {
                    taxAuthorityCode = nsrdjxx.getZgswjDm();
                }
                // The values are passed as arguments here, while queryPaymentLocks and
                // initStatusBarPadding read the registrationId field instead.
                queryUnfiledReturns(registrationId, taxAuthorityCode);


            }
        });

    }

    /**
     * 查询未申报信息
     */
    private void queryUnfiledReturns(String registrationId, String taxAuthorityCode) {
        // Queries unfiled returns for the chosen registration number and tax authority.
        Map param = new HashMap();//1.准备参数
        param.put("s", "<djxh>" + registrationId + "</djxh><swjgDm>" + taxAuthorityCode + "</swjgDm>");
        param.put("tranId", "DZSWJ.ZHGLXT.SBJS.BYSBQKCX");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> t = (Map<String, Object>) response;
                if (t.get("wsbxxGrid") != null) {
                    Map<String, Object> wsbxxGrid = (Map<String, Object>) t.get("wsbxxGrid");
                    // wsbxxlb is replaced only when the grid is present; otherwise it stays an
                    // empty list and the page ends up empty.
                    wsbxxlb = JSONUtils.getListValue(wsbxxGrid, "DZSWJSbxxVOlb");
                }

                queryPaymentLocks();
            }
        });
    }

    /**
     * 查询扣款锁定信息
     */
    private void queryPaymentLocks() {
        Map param = new HashMap();//.1准备参数
        param.put("s", "<djxh>" + registrationId + "</djxh>");
        // Fetches lock records that buildDisplayList matches against each group's first unfiled
        // record.
        param.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYLSBANDKKSDXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> t = (Map<String, Object>) response;
                if (t.get("LsbAndKksdGrid") != null) {
                    Map<String, Object> lsbAndKksd = (Map<String, Object>) t.get("LsbAndKksdGrid");
                    lsbAndKksdGridlb = JSONUtils.getListValue(lsbAndKksd, "LsbAndKksdGridlb");
                }
                initStatusBarPadding();
            }
        });

    }

    private void buildDisplayList() {
        // 将待办数据中的符合请注分成不同组
        for (Map<String, Object> map : wsbxxlb) {
            boolean containsKey;
            String sz = map.get("zsxmDm") + "";
            // Each FLGZ row holds a group code and a comma-separated list of zsxmDm codes. split
            // drops trailing empty strings, so "10101," yields only "10101". Rows are checked in
            // order and the loop stops at the first match. Because "2158" comes before "2152" with
            // the same codes, this loop files those records under "2158". Records whose code is in
            // no row are left out.
            for (String[] flgz : FLGZ) {
                List<String> bszz = Arrays.asList(flgz[1].split(","));//税种 0 分类编号 1
                String bm = flgz[0];
                if (bszz.contains(sz)) {
                    // Example: a record with zsxmDm "10110" matches the "2171" row and is appended
                    // to that group, which is created on first use.
                    containsKey = groupByZsxmDm.containsKey(bm);

                    if (containsKey) {
                        groupByZsxmDm.get(bm).add(map);
                    } else {
                        List<Map<String, Object>> temp = new ArrayList<>();
                        temp.add(map);
                        groupByZsxmDm.put(bm, temp);
                    }
                    break;
                }
            }

        }

        if (groupByZsxmDm.size() > 0) {
            // 定期定额户归入 2152 分组，其他户归入 2158 分组
            if ((dqdensrFlag.equalsIgnoreCase("Y"))) {
                if (groupByZsxmDm.containsKey("2158")) {
                    List<Map<String, Object>> termdata = PbUtils.deepCopyList(groupByZsxmDm.get("2158"));
                    groupByZsxmDm.remove("2158");
                    groupByZsxmDm.put("2152", termdata);
                }
            } else {
                // For other taxpayers, a "2152" group with no "2158" group beside it is moved to
                // "2158".
                if (!groupByZsxmDm.containsKey("2158") && groupByZsxmDm.containsKey("2152")) {
                    List<Map<String, Object>> termdata = PbUtils.deepCopyList(groupByZsxmDm.get("2152"));
                    groupByZsxmDm.remove("2152");
                    groupByZsxmDm.put("2158", termdata);
                }
            }

            // Only the first record of each group becomes a row, and it is modified in place. Row
            // order follows HashMap key iteration.
            for (String bm : groupByZsxmDm.keySet()) {
                Map<String, Object> temp = new HashMap<>();
                Boolean tag = false;

                List<Map<String, Object>> list = groupByZsxmDm.get(bm);
                if (lsbAndKksdGridlb.size() > 0) {
                    Map<String, Object> map = list.get(0);
                    for (Map<String, Object> item : lsbAndKksdGridlb) {
                        // A lock matches when zsxmDm, zspmDm, skssqq and skssqz are all equal; the
                        // first match wins.
                        if (map.get("zsxmDm").equals(item.get("zsxmDm"))
                                && map.get("zspmDm").equals(item.get("zspmDm"))
                                && map.get("skssqq").equals(item.get("skssqq"))
                                && map.get("skssqz").equals(item.get("skssqz"))) {
                            tag = true;
                            temp = item;
                            break;
                        }
                    }

                    if (tag) {
                        // ztDm "01" and "02" set the status text and type that the click handler
                        // checks. dzsphm is copied on any match, including other ztDm values.
                        if (("01").equals(temp.get("ztDm"))) {
                            map.put("zt", "三方协议扣款锁定");
                            map.put("type", "dyysbsfxykkyc");
                        } else if (("02").equals(temp.get("ztDm"))) {
                            map.put("zt", "银行端扣款锁定");
                            map.put("type", "dyysbyhdkkyc");
                        }
                        map.put("dzsphm", temp.get("dzsphm"));
                    }
                }

                // gnId is later used to open the menu page. gnMc is the menu name, or an empty
                // string when menuData has no entry with that id.
                list.get(0).put("gnId", bm);
                list.get(0).put("gnMc", getMenuName(bm));
                dataList.add(list.get(0));
            }
        }


        // No groups means an empty state; otherwise the adapter is attached to the rows gathered
        // above.
        if (dataList.size() > 0) {
            loadDataSuccess();
            // 数据显示
            WddbAdapter mYhssxAdapter = new WddbAdapter(context, dataList);
            mRecyclerView.setAdapter(mYhssxAdapter);
        } else {
            loadDataNull();
        }
    }

    /**
     * 查询菜单名称
     */
    private String getMenuName(String gnid) {
        // Linear search of menuData: returns the name at index 2 of the first entry whose index-0
        // id equals gnid, or "" when none matches.
        if (menuData.size() > 0) {
            for (Object arrO : menuData) {
                Object[] arr = (Object[]) arrO;
                if (((String) arr[0]).equals(gnid)) {
                    return (String) arr[2];
                }
            }
        }
        return "";
    }

    /**
     * Passes the whole matching menuData entry to PageForwardHelper. The boolean is true only when
     * the global SFQYSM setting is "Y". An unknown id does nothing.
     */
    private void openMenuPage(String menuId) {
        for (Object arrO : menuData) {
            Object[] arr = ((Object[]) arrO);
            if (((String) arr[0]).equals(menuId)) {
                //跳转页面的Request 或者 Fragment
                Object mObject = arr;
                PageForwardHelper.forward((BaseActivity) context, mObject, "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                break;
            }
        }
    }

    /**
     * 命令一行的布局管理器
     */
    private void setupLayoutManager() {
        //声明一个线性的LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置RecyclerView的布局管理器
        mRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * A null target only shows a toast. Activity subclasses are started directly; any other class
     * name is put under "url" and hosted in FragmentByActivity.
     */
    private void navigateTo(Object nextIO, Bundle bundle) {
        if (nextIO == null) {
            toast("未配置跳转页面");
        } else {
            if (Activity.class.isAssignableFrom((Class) nextIO)) {
                nextActivity((Class) nextIO, false, bundle);
            } else {
                bundle.putString("url", ((Class) nextIO).getName());
                nextActivity(FragmentByActivity.class, false, bundle);
            }
        }
    }

    /**
     * Binds the rows built in buildDisplayList; the list is kept by reference and not copied.
     */
    private class WddbAdapter extends RecyclerView.Adapter<WddbAdapter.ViewHolder> {
        private Context context;
        private List<Map<String, Object>> dataList;

        public WddbAdapter(Context context, List<Map<String, Object>> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).
                    inflate(R.layout.activity_item_wddb, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Map<String, Object> item = dataList.get(position);
            // Hides the divider line on the last row only.
            if (position == dataList.size() - 1) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
            holder.tv_wddb_sxmc.setText(item.get("gnMc") + "");
            holder.tv_wddb_jzrq.setText(WdsbUtils.toNonNullString(item.get("sbqx")));
            holder.tv_wddb_zt.setText(WdsbUtils.toNonNullString(item.get("zt")));
            holder.ll_wddb_bl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The action depends on the row's zt text: either the lock text set in
                    // buildDisplayList, or the value the record carried. Any text containing "未申报"
                    // opens the group's menu page.
                    String type = ("" + item.get("zt"));

                    if (type.contains("未申报")) {
                        openMenuPage(item.get("gnId") + "");
                    } else if ("三方协议扣款锁定".equals(type) || "银行端扣款锁定".equals(type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "作废银行端缴款凭证");
                        bundle.putString("dzsphm", item.get("dzsphm") + "");
                        navigateTo(ZfyhdjspzFragment.class, bundle);
                    } else if ("已申报".equals(type)) {
                        // Any other status gets a toast saying the action is not configured.
                        navigateTo(MenuOneSbzfFragment.class, new Bundle());
                    } else {
                        toast("未配置该项操作");
                    }

                }
            });
        }

        /**
         * ViewHolder 自定义类管理布局
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private View view;
            private TextView tv_wddb_sxmc;//名称
            private TextView tv_wddb_jzrq;//申报期限
            private TextView tv_wddb_zt;//状态

            private AutoRelativeLayout ll_wddb_bl;

            public ViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                // Divider line that onBindViewHolder hides on the last row.
                this.view = itemView.findViewById(R.id.view_wddb_line);
                tv_wddb_sxmc = itemView.findViewById(R.id.tv_wddb_sxmc);
                tv_wddb_jzrq = itemView.findViewById(R.id.tv_wddb_jzrq);
                tv_wddb_zt = itemView.findViewById(R.id.tv_wddb_zt);
                // The clickable area that gets the status-based listener in onBindViewHolder.
                ll_wddb_bl = itemView.findViewById(R.id.ll_wddb_bl);//跳转按钮


            }
        }
    }


}
