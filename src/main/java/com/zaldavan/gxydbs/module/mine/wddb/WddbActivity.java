/*
 * Builds a two-tab to-do list of tax filings for the current taxpayer from a chain of remote
 * calls. Loading starts in startTimer: forceLogout resolves a djxh, then loadYsbqc, loadLsbAndKksd
 * and initStatusBarPadding each fire the next call from their success handler. The last step
 * translates codes and calls buildItems. buildItems groups the returned rows by function id into
 * displayItems for the first tab, and puts unmatched rows into overdueItems for the second tab.
 * WddbAdapter renders either list, and its action button routes through navigateByCode or
 * openTarget, using menu entries collected from the saved permissions.
 */
package com.zaldavan.gxydbs.module.mine.wddb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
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
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is held in instance fields and filled in place by the request chain, so the tab
 * listeners only show what the chain has produced so far.
 */
public class WddbActivity extends BaseActivity {

    @ViewInject(R.id.fr_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_tab1)
    private TextView tab1Text;
    @ViewInject(R.id.tv_tab2)
    private TextView tab2Text;
    @ViewInject(R.id.tv_tab1_line)
    private View tab1Line;
    @ViewInject(R.id.tv_tab2_line)
    private View tab2Line;
    @ViewInject(R.id.tv_tab3_line)
    private View tab3Line;
    @ViewInject(R.id.tv_tab4_line)
    private View tab4Line;

    /**
     * Read once when the activity is constructed. It supplies the nsrsbh for the first query and
     * the fallback djxh.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    // 功能ID与其对应的征收项目代码
    private String[][] ruleTable = new String[][]{{"2038", "10101,"},
            {"2193", "30203,10109,30216,10106"}, {"2158", "30203,10109,30216"},
            {"2157", "10111,"}, {"2179", "39900,"}, {"2122", "30218,"},
            {"2180", "30221,"}, {"2165", "30217,"},
            {"2182", "10200,10201,10202,10203,10204,10205,10206,10207,10210,10211,10212,10291,10299"}};


    /**
     * Each element is an Object[] from FunctionManager.collectMenuItems. Index 0 is matched as the
     * function id and index 2 is read as the display title.
     */
    private List<Object> menuItems = new ArrayList<>();
    /**
     * One row per function-id group, namely the group's first item. These rows are shown on the
     * first tab with the action button enabled.
     */
    private List<Map<String, Object>> displayItems = new ArrayList<>();
    /**
     * Rows returned by the SWZJ.HXZG.SB.CXNSRYSB query. They are replaced wholesale on success,
     * and buildItems reads them after code translation adds zsxmmc.
     */
    private List<Map<String, Object>> ysbqcList = new ArrayList<>();
    /**
     * Lock records matched in buildItems against each group's first item by zsxmDm, zspmDm, skssqq
     * and skssqz.
     */
    private List<Map<String, Object>> lsbAndKksdList = new ArrayList<>();

    /**
     * Keyed by the function id taken from ruleTable, each value holds every ysbqc row whose zsxmDm
     * fell under that id.
     */
    private Map<String, List<Map<String, Object>>> groupedItems = new HashMap<>();
    /**
     * Stays "N" unless the invoice query returns a non-empty dqdensr. It decides whether the
     * 2158/2193 groups end up under 2193 or 2158.
     */
    private String dqdensrFlag = "N";
    /**
     * Empty until forceLogout resolves it. loadLsbAndKksd and initStatusBarPadding read this
     * field, while loadYsbqc receives it as a parameter.
     */
    private String djxh = "";
    /**
     * Rows whose zsxmDm matched no rule, kept once per distinct zsxmDm by buildItems.
     */
    private List<Map<String, Object>> unreportedItems = new ArrayList<>();
    /**
     * Second-tab rows: the unmatched rows that have a non-empty zsxmmc after translation.
     */
    private List<Map<String, Object>> overdueItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_wddb);
        ViewUtils.inject(this);
        // Despite its name, startTimer wires the tabs, reads permissions and launches the whole
        // remote loading chain.
        startTimer();
    }


    /**
     * The listeners must be attached before the data arrives, because clicking a tab only
     * redisplays whatever list is currently filled; a click before loading finishes shows the
     * empty state.
     */
    private void startTimer() {
        this.tab1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab1Line.setVisibility(View.VISIBLE);
                tab3Line.setVisibility(View.VISIBLE);
                tab2Line.setVisibility(View.GONE);
                tab4Line.setVisibility(View.GONE);
                // A fresh adapter is created on every click, so the list always reflects the
                // current displayItems contents.
                if (displayItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    loadDataSuccess();
                    WddbAdapter wddbAdapter = new WddbAdapter(context, displayItems, false);
                    recyclerView.setAdapter(wddbAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadDataNull();
                }

            }
        });
        this.tab2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab1Text.setTextColor(ContextCompat.getColor(context, R.color.T3));
                tab2Text.setTextColor(ContextCompat.getColor(context, R.color.T12));
                tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab1Line.setVisibility(View.GONE);
                tab3Line.setVisibility(View.GONE);
                tab2Line.setVisibility(View.VISIBLE);
                tab4Line.setVisibility(View.VISIBLE);
                // The notice is shown on every click of the second tab. Pressing any key while it
                // is open dismisses it, and returning false leaves the key event unconsumed.
                AnimDialogHelper.alertConfirmMessage(context, "此功能仅供查看您需要在web端申请办理的待办事项，如需办理相关业务请前往宁夏电子税务局网页版或大厅进行事项办理。", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        AnimDialogHelper.dismiss();
                        return false;
                    }
                });

                // The overdue marking is repeated on each click. Writing the same zt again is
                // harmless, so repeated clicks give the same result.
                if (overdueItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    String nowDate = DateUtils.getToday();
                    for (int i = 0; i < overdueItems.size(); i++) {
                        String skssqz = overdueItems.get(i).get("sbqx") + "";
                        // The variable named skssqz actually holds the row's sbqx value. When
                        // DateUtils.isDateAfter(sbqx, today) holds, the status is overwritten.
                        if (DateUtils.isDateAfter(skssqz, nowDate)) {
                            overdueItems.get(i).put("zt", "逾期未申报");
                        }
                    }
                    loadDataSuccess();
                    WddbAdapter wddbAdapter = new WddbAdapter(context, overdueItems, true);
                    recyclerView.setAdapter(wddbAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadDataNull();
                }

            }
        });

        // Requires the launching intent to carry extras with a title string; getExtras() returning
        // null would throw here.
        changeTitle(this.getIntent().getExtras().getString("title"));
        // Only permission groups whose key contains "申报" contribute menu entries. This limits
        // which function ids later get a non-empty title in findItemTitle and so appear on the
        // first tab.
        List<Map<String, Object>> permissions = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
        for (Map<String, Object> group : permissions) {
            for (Map.Entry<String, Object> entry : group.entrySet()) {
                String key = entry.getKey();
                if (key.contains("申报")) {
                    FunctionManager.collectMenuItems(menuItems, entry.getValue().toString(), 1);
                }
            }
        }
        initRecyclerView();
        // Starts the request chain, which shows the progress dialog first.
        forceLogout();
    }

    /**
     * Last link of the chain. It reads the dqdensr flag from the invoice initialisation query,
     * then translates zsxmDm codes in ysbqcList to zsxmmc names before buildItems runs.
     */
    private void initStatusBarPadding() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("s", "<djxh>" + djxh + "</djxh>");
        requestMap.put("tranId", "SWZJ.HXZG.FP.CSHPZHDSQ");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object serviceResult) {
                Map<String, Object> map = (Map<String, Object>) serviceResult;
                if (map.get("fpPzhdCSHVO") != null) {
                    Map<String, Object> fpPzhdCSHVO = (Map<String, Object>) map.get("fpPzhdCSHVO");
                    if (fpPzhdCSHVO.get("fpNsrzgxxVO") != null) {
                        Map<String, Object> fpNsrzgxxVO = (Map<String, Object>) fpPzhdCSHVO.get("fpNsrzgxxVO");
                        if (!WdsbUtils.toNonNullString(fpNsrzgxxVO.get("dqdensr")).isEmpty()) {
                            dqdensrFlag = fpNsrzgxxVO.get("dqdensr") + "";
                            // Widens the codes of the 2193 rule to include 30221 for the rest of
                            // the activity's life. Because 2193 is checked before 2180 in the rule
                            // loop, rows with 30221 then group under 2193 instead of 2180.
                            if ("Y".equals(dqdensrFlag)) {
                                ruleTable[1][1] = "30203,10109,30216,10106,30221";
                            }
                        }
                    }
                }

                // buildItems runs whether the translation succeeds or fails. On failure, rows may
                // lack zsxmmc, which then keeps them out of overdueItems.
                if (ysbqcList.size() > 0) {
                    WdsbUtils.translateDmFields(context,
                            new String[]{"dm_gy_zsxm"},
                            new String[]{"zsxmDm"},
                            new String[]{"ZSXM_DM"},
                            new String[]{"zsxmmc"},
                            ysbqcList,
                            new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> map) {
                                    AnimDialogHelper.dismiss();
                                    buildItems();
                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError error, String errMsg) {

                                    AnimDialogHelper.dismiss();
                                    buildItems();
                                }
                            });
                } else {
                    // With no ysbqc rows there is nothing to group, so the empty state is shown
                    // directly and buildItems is skipped.
                    AnimDialogHelper.dismiss();
                    loadDataNull();
                }


            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errMsg) {
                super.handleError(error, errMsg);
            }
        });
    }

    /**
     * Looks up the taxpayer's registrations by nsrsbh and picks a djxh to use for the remaining
     * queries. The progress dialog opened above stays up until initStatusBarPadding dismisses it.
     */
    private void forceLogout() {
        //查询当前用户身份-select
        AnimDialogHelper.alertProgressMessage(context);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("s", "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"
                + "<djxh></djxh>"
                + "<gdslxDm>1</gdslxDm>");
        requestMap.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object serviceResult) {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> map = (Map<String, Object>) serviceResult;
                if (map.get("nsrxxGrid") != null) {
                    list = JSONUtils.getListValue((Map<String, Object>) map.get("nsrxxGrid"), "nsrxxGridlb");
                }


                // Takes the djxh of the first registration whose nsrztDm is "03", stopping at the
                // first hit. For example, with rows having states "07" then "03", the second row's
                // djxh is used.
                if (list.size() > 0) {
                    for (Map<String, Object> nsr : list) {
                        if (("" + nsr.get("nsrztDm")).equals("03")) {
                            djxh = nsr.get("djxh") + "";
                            break;
                        }
                    }
                }
                // If no row had state "03", or the grid was absent, the djxh from the global
                // registration info is used instead.
                if (djxh.isEmpty()) {
                    djxh = nsrdjxx.getDjxh();
                }
                loadYsbqc(djxh);
            }
        });
    }

    /**
     * Queries the ysbqc rows for the chosen djxh. loadLsbAndKksd is reached only from this success
     * handler, so the order of the chain is fixed.
     */
    private void loadYsbqc(String djxhNew) {
        Map<String, String> requestMap = new HashMap<>();
        // Sends characters 5 and 6 of DateUtils.getToday() as yf. This depends on the date string
        // being at least seven characters long.
        requestMap.put("s", "<djxh>" + djxhNew + "</djxh><yf>" + DateUtils.getToday().substring(5, 7) + "</yf>");
        requestMap.put("tranId", "SWZJ.HXZG.SB.CXNSRYSB");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object serviceResult) {
                Map<String, Object> map = (Map<String, Object>) serviceResult;
                if (map.get("ysbqcGrid") != null) {

                    ysbqcList = JSONUtils.getListValue((Map<String, Object>) map.get("ysbqcGrid"), "ysbqcGridLb");
                }
                loadLsbAndKksd();
            }
        });
    }

    /**
     * Fetches the lock records for the same djxh. Its success handler is the only caller of
     * initStatusBarPadding.
     */
    private void loadLsbAndKksd() {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("s", "<djxh>" + djxh + "</djxh>");
        requestMap.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYLSBANDKKSDXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object serviceResult) {
                Map<String, Object> map = (Map<String, Object>) serviceResult;
                if (map.get("LsbAndKksdGrid") != null) {
                    lsbAndKksdList = JSONUtils.getListValue((Map<String, Object>) map.get("LsbAndKksdGrid"), "LsbAndKksdGridlb");
                }
                initStatusBarPadding();
            }
        });
    }

    /**
     * Turns ysbqcList into the two tab lists. Matched rows are grouped by function id and
     * summarised, and unmatched rows go to the second tab. It appends to the lists and
     * groupedItems without clearing them, so it expects to run once per load.
     */
    private void buildItems() {
        String str = "";
        HashMap<String, String> map = new HashMap<>();
        for (Map<String, Object> item : ysbqcList) {
            str = item.get("zsxmDm") + "";
            Boolean flag = true;
            // Rules are tried in table order and the first rule listing the code wins. Codes
            // 30203, 10109 and 30216 appear under both 2193 and 2158, so rows with those codes
            // land in the 2193 group.
            for (String[] rule : ruleTable) {
                // split(",") drops trailing empty strings, so "10101," yields just ["10101"].
                // rule[0] holds no comma, so rs1[0] is the whole id.
                String[] rs = rule[1].split(",");
                String[] rs1 = rule[0].split(",");
                if (Arrays.asList(rs).contains(str)) {
                    flag = false;
                    if (groupedItems.containsKey(rs1[0])) {
                        groupedItems.get(rs1[0]).add(item);
                    } else {
                        List<Map<String, Object>> temp = new ArrayList<>();
                        temp.add(item);
                        groupedItems.put(rs1[0], temp);
                    }


                    break;
                }
            }

            // The map serves as a seen-set. Two unmatched rows with the same zsxmDm keep only the
            // first one.
            if (flag && !map.containsKey(str)) {
                unreportedItems.add(item);
                map.put(str, str);
            }

        }
        if (unreportedItems.size() > 0) {
            for (int i = 0; i < unreportedItems.size(); i++) {
                if (!WdsbUtils.toNonNullString(unreportedItems.get(i).get("zsxmmc")).isEmpty()) {
                    String zsxmmc = unreportedItems.get(i).get("zsxmmc") + "";
                    // The second-tab title is the text before the first "/" plus "申报". For
                    // example, a zsxmmc of "A/B" gives "A申报".
                    String[] split = zsxmmc.split("/");
                    unreportedItems.get(i).put("gnMc", split[0] + "申报");
                    overdueItems.add(unreportedItems.get(i));
                }
            }
        }

        if (groupedItems.size() > 0) {
            // Only one of 2193 or 2158 is kept as the key for the group. With the flag "Y", a 2158
            // group is moved under 2193. Otherwise, a lone 2193 group is relabelled 2158, so the
            // title and navigation follow 2158.
            if (dqdensrFlag.equalsIgnoreCase("Y")) {
                if (groupedItems.containsKey("2158")) {
                    List<Map<String, Object>> copyed = PbUtils.deepCopyList(groupedItems.get("2158"));

                    groupedItems.remove("2158");
                    groupedItems.put("2193", copyed);
                }
            } else {
                if (!groupedItems.containsKey("2158") && groupedItems.containsKey("2193")) {
                    List<Map<String, Object>> copyed = PbUtils.deepCopyList(groupedItems.get("2193"));

                    groupedItems.remove("2193");
                    groupedItems.put("2158", copyed);
                }
            }
            // HashMap key order is unspecified, so the row order on the first tab does not follow
            // ruleTable order.
            for (String key : groupedItems.keySet()) {
                Boolean flag = false;
                Map<String, Object> lsbKksd = new HashMap<>();

                List<Map<String, Object>> items = groupedItems.get(key);
                // Only each group's first row is checked against the lock records. When no lock
                // records were returned, zt is left as it was here, and the adapter shows "未申报"
                // for an empty status.
                if (lsbAndKksdList.size() > 0) {


                    Map<String, Object> first = items.get(0);
                    for (Map<String, Object> m : lsbAndKksdList) {
                        if ((first.get("zsxmDm") + "").equals(m.get("zsxmDm") + "")) {
                            if ((first.get("zspmDm") + "").equals(m.get("zspmDm") + "")) {
                                // Period dates are compared as strings from
                                // DateUtils.toDateString, so both sides must format to the same
                                // text to match.
                                if (DateUtils.toDateString(first.get("skssqq")).equals(DateUtils.toDateString(m.get("skssqq")))) {
                                    if (DateUtils.toDateString(first.get("skssqz")).equals(DateUtils.toDateString(m.get("skssqz")))) {
                                        flag = true;
                                        lsbKksd = m;
                                        break;
                                    }

                                }

                            }
                        }
                    }
                    // A matched lock with ztDm "01" or "02" sets the lock status and type. Any
                    // other ztDm leaves zt unchanged but still copies dzsphm.
                    if (flag) {
                        if ("01".equals(lsbKksd.get("ztDm"))) {
                            first.put("zt", "三方协议扣款锁定");
                            first.put("type", "dyysbsfxykkyc");
                        } else if ("02".equals(lsbKksd.get("ztDm"))) {
                            first.put("zt", "银行端扣款锁定");
                            first.put("type", "dyysbyhdkkyc");
                        }
                        first.put("dzsphm", lsbKksd.get("dzsphm"));

                    } else {
                        first.put("zt", "未申报");
                    }
                }
                items.get(0).put("gnId", key);
                items.get(0).put("gnMc", findItemTitle(key));
                // Groups whose function id has no menu entry get an empty title from findItemTitle
                // and are dropped. So a user without the matching "申报" permission never sees that
                // group.
                if (!"".equals(items.get(0).get("gnMc"))) {
                    displayItems.add(items.get(0));
                }
            }


        }

        // These overrides run in order, so a non-empty nssbrq always wins. For example, a row that
        // is both overdue and has nssbrq ends up as "已申报".
        if (displayItems.size() > 0) {
            String nowDate = DateUtils.getToday();
            for (int i = 0; i < displayItems.size(); i++) {
                String skssqz = displayItems.get(i).get("sbqx") + "";
                if (DateUtils.isDateAfter(skssqz, nowDate)) {
                    displayItems.get(i).put("zt", "逾期未申报");
                }
                Object nssbrq = displayItems.get(i).get("nssbrq");
                if (!WdsbUtils.toNonNullString(nssbrq).isEmpty()) {
                    displayItems.get(i).put("zt", "已申报");
                }

            }
            // The first tab is what the screen shows after loading. The second tab's list is only
            // displayed when its tab is clicked.
            loadDataSuccess();
            WddbAdapter wddbAdapter = new WddbAdapter(context, displayItems, false);
            recyclerView.setAdapter(wddbAdapter);
        } else {
            loadDataNull();
        }


    }

    /**
     * Returns the title stored at index 2 of the first menu entry whose id matches, or "" when
     * none matches. The "" result is what buildItems uses to hide a group.
     */
    private String findItemTitle(String gnId) {
        if (menuItems.size() > 0) {
            for (Object item : menuItems) {
                Object[] itemArray = (Object[]) item;
                if (((String) itemArray[0]).equals(gnId)) {
                    return (String) itemArray[2];
                }
            }
        }
        return "";
    }

    /**
     * Forwards to the first menu entry whose id equals the code. If no entry matches, nothing
     * happens. The scan flag passed along is true only when the system parameter SFQYSM is "Y".
     */
    private void navigateByCode(String code) {

        for (Object item : menuItems) {
            Object[] menuArray = (Object[]) item;
            if (((String) menuArray[0]).equals(code)) {
                PageForwardHelper.forward((BaseActivity) context, item, "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                break;
            }
        }
    }

    /**
     * Shared by both tabs. hideAction is true for the second tab, which is view-only, so its rows
     * show no action button.
     */
    private class WddbAdapter extends RecyclerView.Adapter<WddbAdapter.ViewHolder> {
        private Context context;
        private List<Map<String, Object>> items;
        private boolean hideAction;

        public WddbAdapter(Context context, List<Map<String, Object>> items, boolean hideAction) {
            this.context = context;
            this.items = items;
            this.hideAction = hideAction;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_item_wddb, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        /**
         * The status falls back to "未申报" when zt is missing or empty. The action label is only set
         * when zt is non-null, so otherwise the view keeps its existing text.
         */
        public void bindItem(ViewHolder holder, final int position) {
            final Map<String, Object> item = items.get(position);
            // The divider under the last row is hidden. Because the visibility is set in both
            // branches, recycled views do not keep a stale state.
            if (position == items.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText(item.get("gnMc") + "");


            holder.dateText.setText(WdsbUtils.toNonNullString(item.get("sbqx")));
            holder.statusText.setText(WdsbUtils.toNonNullString(item.get("zt")).equals("")?"未申报":item.get("zt")+"");
            if (hideAction) {
                holder.actionLayout.setVisibility(View.GONE);

            } else {
                holder.actionLayout.setVisibility(View.VISIBLE);
            }

            if (item.get("zt") != null) {
                if (item.get("zt").equals("已申报")) {
                    holder.actionText.setText("作废");

                } else {
                    holder.actionText.setText("办理");

                }
            }
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A missing zt turns into the string "null" and so reaches the final
                    // navigateByCode branch. "未申报" and "逾期未申报" both match the contains check.
                    String zt = item.get("zt") + "";
                    if (zt.contains("未申报")) {
                        navigateByCode(item.get("gnId") + "");
                    } else if ("三方协议扣款锁定".equals(zt)||"银行端扣款锁定".equals(zt)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "作废银行端缴款凭证");
                        bundle.putString("dzsphm", item.get("dzsphm") + "");
                        openTarget(ZfyhdjspzFragment.class, bundle);
                    } else if ("已申报".equals(zt)) {
                        Bundle bundle = new Bundle();
                        openTarget(MenuOneSbzfFragment.class, bundle);
                    } else {
                        navigateByCode(item.get("gnId") + "");
                    }

                }
            });

        }

        /**
         * Looks up each row view once at creation so bindItem does not repeat findViewById for
         * every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView titleText;
            private View lineView;
            private TextView dateText;
            private TextView statusText;
            private AutoLinearLayout statusLayout;
            private AutoRelativeLayout actionLayout;
            private TextView actionText;

            public ViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                this.lineView = rootView.findViewById(R.id.view_wddb_line);
                this.titleText = (TextView) rootView.findViewById(R.id.tv_wddb_sxmc);
                this.dateText = (TextView) rootView.findViewById(R.id.tv_wddb_jzrq);
                this.statusText = (TextView) rootView.findViewById(R.id.tv_wddb_zt);
                this.statusLayout = (AutoLinearLayout) rootView.findViewById(R.id.ll_wddb_zt);
                this.actionLayout = (AutoRelativeLayout) rootView.findViewById(R.id.ll_wddb_bl);
                this.actionText = (TextView) rootView.findViewById(R.id.tv_wddb_bl);
            }

        }
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * A null target shows a toast asking the user to use the web version. An Activity class is
     * started directly, and any other class is opened inside FragmentByActivity.
     */
    private void openTarget(Object targetClass, Bundle bundle) {
        if (targetClass == null) {
            toast("请前往电子税务局WEB版做操作，谢谢");
            return;
        }
        if (Activity.class.isAssignableFrom((Class<?>) targetClass)) {
            nextActivity((Class<?>) targetClass, false, bundle);
        } else {
            // The fragment's fully qualified class name is passed under "url" for
            // FragmentByActivity to read.
            bundle.putString("url", ((Class<?>) targetClass).getName());
            nextActivity(FragmentByActivity.class, false, bundle);
        }

    }


}
