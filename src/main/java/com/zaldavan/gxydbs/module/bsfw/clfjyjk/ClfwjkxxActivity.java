/*
 * Lists the outstanding tax items of one transaction record and lets the user pick one group of
 * items to pay. onCreate reads the "ytdbh" extra and queries the server. handleResponse merges the
 * rows of two grids, and parseList turns them into typed rows. queryDictionaries then fetches
 * three code dictionaries, and bindData swaps codes for text and groups the rows by yzpzxh into
 * beanMap before filling dataList for the adapter. A row tap stores the chosen group in the
 * selection fields, and the confirm button checks the payment status remotely before opening the
 * pay screen with those fields.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyjk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfjyJKComparator;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfjyqfxxBean;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewNewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceViewNew;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClfwjkxxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key. When it is present and non-empty, bindData keeps only the group whose
     * yzpzxh equals it. When it is absent or empty, every group is listed.
     */
    public static final String INPUT_PARAM = "yzpzxh_param";
	@ViewInject(R.id.lv_jkmx)
    private ListView listView;

    @ViewInject(R.id.tv_money_total)
    private TextView totalText;

    @ViewInject(R.id.btn_comfirm)
    private Button confirmButton;

    private SimpleAdapter listAdapter;
    /**
     * Backing rows for the list. Each map holds display strings plus the whole group bean under
     * "ClfjyqfxxBean". bindData clears and refills it.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * One ClfjyqfxxBean per yzpzxh, built by groupByYzpzxh. Each bean keeps its own list of the
     * rows that share that yzpzxh.
     */
    Map<String, ClfjyqfxxBean> beanMap = new HashMap<String, ClfjyqfxxBean>();
    /**
     * Sum of the tapped group's countYbtse and countZnj, used only to update the total text.
     */
    private double payableAmount = 0.00;
    /**
     * Holds at most the one yzpzxh of the last tapped group, because each tap clears it first.
     * validateAndPay reads index 0.
     */
    ArrayList<String> yzpzxhList = new ArrayList<String>();
    /**
     * Tapped group beans. The pay screen receives them wrapped in serialMap.
     */
    ArrayList<ClfjyqfxxBean> beanList = new ArrayList<ClfjyqfxxBean>();
    private double totalValue = 0.00;
    /**
     * Rows parsed from both response grids. translateDicts rewrites their code fields in place.
     */
    private List<ClfjyqfxxBean.ClfjyqfxxLb> lbList;
    private String djxh;
    private String nsrsbh;

    private String ytdNo;

    protected DmDictRootBean dictRoot;
    private SerialaizableMap serialMap;
    /**
     * The tapped group's countYbtse. startPayActivity sends it as "jfje", so the late fee is not
     * included in that amount.
     */
    private double ybtse = 0.00;// 应补退税额

    private final String taxType = "17";

    public ClfwjkxxActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_menuone_clfjy_jk);
        // Injection must come before bindClickListeners and setListListener, because the
        // @ViewInject fields are null until then.
        ViewUtils.inject(this);
        changeTitle("税费缴纳");
        loadFromIntent();
        bindClickListeners();
        setListListener();
    }

    private void loadFromIntent() {
        Intent i = getIntent();
        ytdNo = i.getStringExtra("ytdbh");
        // Without "ytdbh", no request is sent, and the list stays empty.
        if (!TextUtils.isEmpty(ytdNo)) {// 获取数据
            sendRequest("<sxid>" + ytdNo + "</sxid>",
                    "DZSWJ.ZHGLXT.ZXBS.QUERYYTDFORCLFJY");
        }
    }

    /**
     * s is the XML-style request body and string is the tranId. The progress dialog shown here is
     * dismissed at the start of handleResponse.
     */
    private void sendRequest(String s, String string) {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", s);
        map.put("tranId", string);
        requestData(map);
    }

    private void setListListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 设置单选
                // bindData stores the group bean under this key for every row it builds.
                ClfjyqfxxBean bean = (ClfjyqfxxBean) dataList.get(position).get("ClfjyqfxxBean");
                if (bean != null) {
                    yzpzxhList.clear();
                    yzpzxhList.add(bean.getYzpzxh());
                    djxh = bean.getDjxh();
                    nsrsbh = bean.getNsrsbh();
                    ChoiceViewNew cvn = (ChoiceViewNew) view;
                    // For example, countYbtse 1200.5 plus countZnj 3.25 gives 1203.75, shown as
                    // "合计：1203.75元".
                    payableAmount = (double) (bean.getCountYbtse() + bean.getCountZnj());
                    updateTotal(NumberUtils.formatTwoDecimals(payableAmount));
                    ybtse = bean.getCountYbtse();
                }
                // Redraws the rows so the choice views reflect the new checked row.
                listAdapter.notifyDataSetChanged();
                beanList.add(bean);
                // A fresh wrapper is made on each tap, so it always carries the current beanList.
                serialMap = new SerialaizableMap();
                serialMap.setClfjyqfxxBeanArrayList(beanList);
            }
        });
    }

    private void updateTotal(String b) {
        totalText.setText("合计：" + NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(b)) + "元");
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    private void setupAdapter() {
        // Sorting happens before the adapter is built. Row positions therefore match dataList
        // indexes, which the detail button relies on.
        Collections.sort(dataList, new ClfjyJKComparator());
        listAdapter = new ChoiceViewNewAdapter(this, dataList,
                R.layout.list_item_clfjy_qfxx, new String[]{"nsrmc", "qsje",
                "znje", "jkqx"}, new int[]{R.id.tv_nsrmc,
                R.id.tv_qsje, R.id.tv_znje, R.id.tv_jkqx}) {
            /**
             * 代理item包含的子控件的具体行为。
             *
             * @param position    选项下标
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The position is captured so the click listener opens the detail for this row,
                // not a recycled one.
                final int currentPosition = position;
                View v = super.getView(position, convertView, parent);
                TextView tvJkxq = (TextView) v.findViewById(R.id.tv_jkxq_button);
                // The listener is reattached on every getView because convertView may be a
                // recycled row.
                tvJkxq.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramView) {
                        RequestMapBean rqMapBean = new RequestMapBean();
                        // The full dataList goes to the detail screen together with the row index,
                        // and that screen reads the row by index.
                        rqMapBean.setParam(dataList);
                        Bundle b = new Bundle();
                        b.putSerializable("clfjyqfxx", rqMapBean);
                        b.putInt("index", currentPosition);
                        nextActivity(ClfjyqfxqxxActivity.class, false, b);
                    }
                });
                TextView tv = (TextView) v.findViewById(R.id.tv_nsrmc);
                // Lets long taxpayer names scroll inside their field.
                tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                return v;
            }
        };
        listView.setAdapter(listAdapter);
    }

    private void requestData(Map<String, Object> data) {
        // Both the record query and the payment status check go through service "D6666", and the
        // tranId in the map selects the operation.
        RemoteServiceInvoker.invokeService("D6666", data,
                new ServiceResponseHandler(this) {

                    @Override
                    public void handleResult(Object object) {
                        Map<String, Object> resMap = (Map<String, Object>) object;
                        handleResponse(resMap);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String extData) {
                        super.handleError(error, extData);
                        // Only error code "000" shows this alert and closes the screen when
                        // tapped. Other codes get only the base handler's treatment.
                        if (error.getCode().equals("000")) {
                            AnimDialogHelper.alertErrorMessage(ClfwjkxxActivity.this, getString(R.string.clfjy_yjk_tip_one), new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alert) {
                                    ClfwjkxxActivity.this.finish();
                                }
                            });
                        }

                    }
                });

    }

    protected void handleResponse(Map<String, Object> resMap) {
        AnimDialogHelper.dismiss();
        // A server-side "error" entry is shown as a toast, and loading stops with an empty list.
        if (resMap.containsKey("error")) {
            toast((String) resMap.get("error"));
            return;
        }
        // Status "25" shows an alert and closes the screen once it is dismissed.
        if ("25".equals(resMap.get("ytdzt").toString())) {
            AnimDialogHelper.alertErrorMessage(context, getString(R.string.clfjy_ytd_status_25_tip), new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    ClfwjkxxActivity.this.finish();
                }
            });
            return;
        }
        // If neither grid key is present, the no-data dialog closes the screen.
        if (resMap.get("zrfyz00266Grid") == null
                && resMap.get("csfyz00266Grid") == null) {// 两个Grid都为空时
            showNoData();
            return;
        }
        // Rows from the zrf grid come first, followed by rows from the csf grid, in one list.
        List<Object> lbs = new ArrayList<Object>();
        if (resMap != null) {
            Map<String, Object> zrfyz00266Grid = (Map<String, Object>) resMap.get("zrfyz00266Grid");
            Map<String, Object> csfyz00266Grid = (Map<String, Object>) resMap.get("csfyz00266Grid");
            if (zrfyz00266Grid != null) {
                lbs.addAll(JSONUtils.getListValue(zrfyz00266Grid, "zrfyz00266LB"));
            }
            if (csfyz00266Grid != null) {
                lbs.addAll(JSONUtils.getListValue(csfyz00266Grid, "csfyz00266LB"));

            }
            // Round-tripping through JSON turns the generic maps into typed ClfjyqfxxLb rows in
            // parseList.
            String lbsList = JSONUtils.toJson(lbs);
            if (!TextUtils.isEmpty(lbsList)) {
                parseList(lbsList);
            }
        }
    }

    private void showNoData() {
        // validateAndPay also calls this when the status check returns null.
        AnimDialogHelper.alertErrorMessage(this, getString(R.string.clfjy_ytd_status_19_tip), new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog alert) {
                AnimDialogHelper.dismiss();
                ClfwjkxxActivity.this.finish();
            }
        });

    }


    private void parseList(String clfjyqfxxlb) {
        if (clfjyqfxxlb != null) {
            // Stores the rows in the lbList field. bindData later groups this.lbList, which is the
            // same list passed on here.
            lbList = JSONUtils.parseList(clfjyqfxxlb, ClfjyqfxxBean.ClfjyqfxxLb.class);
            if (lbList != null) {
                queryDictionaries(lbList);
            }
        }
    }

    /**
     * Builds one request per dictionary (dm_gy_zsxm, dm_gy_zspm, dm_gy_sbfs). Each request carries
     * a code list parallel to lbList, duplicates included. The answer arrives asynchronously, and
     * bindData runs only if it parses into a DmDictRootBean. For an empty row list, nothing is
     * requested and the list stays empty.
     */
    private void queryDictionaries(final List<ClfjyqfxxBean.ClfjyqfxxLb> lbList) {
        if (lbList != null && lbList.size() > 0) {
            Map<String, Object> zsxmDm = new HashMap<String, Object>();
            Map<String, Object> zspmdm = new HashMap<String, Object>();
            Map<String, Object> sbfsDm = new HashMap<String, Object>();
            List<String> list1 = new ArrayList<String>();
            List<String> list2 = new ArrayList<String>();
            List<String> list3 = new ArrayList<String>();
            for (int i = 0; i < lbList.size(); i++) {
                ClfjyqfxxBean.ClfjyqfxxLb lb = (ClfjyqfxxBean.ClfjyqfxxLb) lbList.get(i);
                list1.add(lb.getZsxmDm());
                list2.add(lb.getZspmDm());
                list3.add(lb.getSbfsDm());
            }
            zsxmDm.put("zsxm_dm", list1);
            zspmdm.put("zspm_dm", list2);
            sbfsDm.put("sbfs_dm", list3);

            //征收项目代码
            List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
            param.add(zsxmDm);
            RequestMapBean requestBean = new RequestMapBean();
            requestBean.setParam(param);
            //征收品目代码
            List<Map<String, Object>> param1 = new ArrayList<Map<String, Object>>();
            param1.add(zspmdm);
            RequestMapBean requestBean1 = new RequestMapBean();
            requestBean1.setParam(param1);
            //申报方式代码
            List<Map<String, Object>> param2 = new ArrayList<Map<String, Object>>();
            param2.add(sbfsDm);
            RequestMapBean requestBean2 = new RequestMapBean();
            requestBean2.setParam(param2);

            List<RequestMapBean> list = new ArrayList<RequestMapBean>();
            requestBean.setDname("dm_gy_zsxm");
            requestBean1.setDname("dm_gy_zspm");
            requestBean2.setDname("dm_gy_sbfs");
            list.add(requestBean);
            list.add(requestBean1);
            list.add(requestBean2);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("value", list);
            DMUtils.queryDictByMap(this, map, new DMUtils.InitData() {

                @Override
                public void onResult(Object s) {
                    // The untyped dictionary result is converted through JSON into DmDictRootBean.
                    String jsonStr = JSONUtils.toJson(s);
                    dictRoot = JSONUtils.parseBean(jsonStr, DmDictRootBean.class);
                    if (dictRoot != null) {
                        bindData(lbList);
                    }
                }
            });
        }
    }

    private void bindData(List<ClfjyqfxxBean.ClfjyqfxxLb> lbList) {
        // 将返回的字典值代码转化为中文
        translateDicts(lbList, dictRoot.getValue());
        // 以yzpzxh为key分组
        groupByYzpzxh(this.lbList);
        System.out.println("-------------");
        dataList.clear();
        // HashMap key order is unspecified, which is why setupAdapter sorts dataList afterwards.
        Object[] keys = beanMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            ClfjyqfxxBean bean = (ClfjyqfxxBean) beanMap.get(keys[i].toString());
            Map<String, Object> tempMap = new HashMap<String, Object>();
            tempMap.put("nsrmc", bean.getNsrmc());// 纳税人名称
            tempMap.put("qsje",
                    NumberUtils.formatTwoDecimals(
                            (Object) NumberUtils.toDouble(String.valueOf(bean.getCountYbtse())))); // 欠税金额
            tempMap.put("znje", NumberUtils.formatTwoDecimals(bean.getCountZnj()));// 滞纳金额
            tempMap.put("jkqx", bean.getJkqx());// 缴款期限
            tempMap.put("djxh", bean.getDjxh());// 登记序号
            tempMap.put("nsrsbh", bean.getNsrsbh());// 纳税人识别号
            tempMap.put("ClfjyqfxxBean", bean);
            tempMap.put("clfjyqfxxGrid", bean.getClfjyqfxxLbList());
            tempMap.put("yzpzxh", bean.getYzpzxh());
            // A group is added when INPUT_PARAM is null or empty, or when it equals the group's
            // yzpzxh. For example, with INPUT_PARAM "X1", only the group with yzpzxh "X1" is
            // listed.
            if (bean.getYzpzxh().equals(getIntent().getStringExtra(INPUT_PARAM)) || getIntent().getStringExtra(INPUT_PARAM) == null || getIntent().getStringExtra(INPUT_PARAM).equals("")) {
                dataList.add(tempMap);
            }
        }
        setupAdapter();
    }

    private void translateDicts(List<ClfjyqfxxBean.ClfjyqfxxLb> lbList,
                                List<DmDictRootBean.DmResponseResult> value) {
        for (ClfjyqfxxBean.ClfjyqfxxLb lb : lbList) {
            // Keys take the form "code_dname", so a zsxm code "A1" becomes "A1_dm_gy_zsxm". This
            // matches a dictionary entry with code "A1" in dname "dm_gy_zsxm", whose text then
            // replaces the code.
            String sbfsDm = lb.getSbfsDm() + "_dm_gy_sbfs";// 申报方式代码

            String zsxmDm = lb.getZsxmDm() + "_dm_gy_zsxm";// 征收项目代码
            String zspmDm = lb.getZspmDm() + "_dm_gy_zspm";// 征收品目代码

            String key;
            // Every row is checked against every dictionary entry. Codes with no match keep their
            // original value.
            for (DmDictRootBean.DmResponseResult dm : value) {
                for (DmTableData data : dm.getData()) {
                    key = data.getCode() + "_" + dm.getDname();
                    if (sbfsDm.equals(key)) {
                        lb.setSbfsDm(data.getText());
                    }
                    if (zsxmDm.equals(key)) {
                        lb.setZsxmDm(data.getText());
                    }
                    if (zspmDm.equals(key)) {
                        lb.setZspmDm(data.getText());
                    }
                }
            }
        }

    }

    /**
     * The first row with a given yzpzxh creates the group bean. Later rows are appended to that
     * bean's list. fillBean runs for each row, so the group's header fields end up taken from the
     * last row seen.
     */
    private void groupByYzpzxh(List<ClfjyqfxxBean.ClfjyqfxxLb> lbList) {
        ClfjyqfxxBean bean;
        for (ClfjyqfxxBean.ClfjyqfxxLb lb : lbList) {
            if ((bean = beanMap.get(lb.getYzpzxh())) != null) {
                List<ClfjyqfxxBean.ClfjyqfxxLb> items = bean.getClfjyqfxxLbList();
                if (items != null && items.size() > 0) {
                    items.add(lb);
                } else {
                    // When an existing group has a null or empty list, a new list holding only
                    // this row replaces it.
                    items = new
                            ArrayList<ClfjyqfxxBean.ClfjyqfxxLb>();
                    items.add(lb);
                }
                fillBean(lb, bean, items);
            } else {
                bean = new ClfjyqfxxBean();
                List<ClfjyqfxxBean.ClfjyqfxxLb> items = new ArrayList<ClfjyqfxxBean.ClfjyqfxxLb>();
                items.add(lb);
                fillBean(lb, bean, items);
            }
        }
    }

    private void fillBean(ClfjyqfxxBean.ClfjyqfxxLb lb, ClfjyqfxxBean bean,
                          List<ClfjyqfxxBean.ClfjyqfxxLb> items) {
        bean.setClfjyqfxxLbList(items);
        bean.setYzpzxh(lb.getYzpzxh());
        bean.setNsje(NumberUtils.toPlainString2(String.valueOf(lb.getYbtse())));
        bean.setDjxh(lb.getDjxh());
        bean.setNsrmc(lb.getNsrmc());
        bean.setJkqx(DateUtils.toDateString((Object) lb.getJkqx()));
        bean.setZnje(NumberUtils.formatTwoDecimals((Object) lb.getZnjje()));
        bean.setNsrsbh(lb.getNsrsbh());

        // For an existing group, this re-puts the same bean under the same key.
        beanMap.put(lb.getYzpzxh(), bean);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here. Clicks on rightTextView reach this method but
        // do nothing.
        if (v.getId() == R.id.btn_comfirm) {
            if (listView.getCheckedItemCount() == 0) {
                toast("请选择要缴税费的欠税信息");
                return;
            } else {
                validateAndPay();
            }
        }
    }

    boolean payChecked = false;


	/**
	 * Sends djxh and the tapped yzpzxh for a payment status check, so a row must have been tapped
	 * first. The check completes asynchronously, and the returned payChecked holds whatever value
	 * the field had when the call was made.
	 */
	private boolean validateAndPay() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("s", "<djxh>" + djxh + "</djxh>" + "<yzpzxh>" + yzpzxhList.get(0) + "</yzpzxh>");
        data.put("tranId", "DZSWJ.ZHGLXT.SBJS.VALIDATEYZXXSFYJK");
        RemoteServiceInvoker.invokeService("D6666", data,
                new ServiceResponseHandler(this) {

                    @Override
                    public void handleResult(Object object) {
                        String jkzt;
                        if (object == null) {
                            showNoData();
                            payChecked = false;
                            return;
                        } else {
                            Map<String, Object> resMap = (Map<String, Object>) object;
                            jkzt = (String) resMap.get("jkztDm");
                        }

                        // Status "1" or "3" opens the pay screen. Statuses "0" and "2" show
                        // different alerts. Any other value does nothing.
                        if (jkzt.equals("1") || jkzt.equals("3")) {
                            payChecked = true;
                            startPayActivity(yzpzxhList);
                        } else if (jkzt.equals("0")) {
                            showErrorAlert(getString(R.string.clfjy_yjk_tip_two));
                        } else if (jkzt.equals("2")) {
                            showErrorAlert(getString(R.string.clfjy_yjk_tip_three));
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String extData) {
                        super.handleError(error, extData);
                        payChecked = false;
                    }
                });
        return payChecked;
    }

    private void showErrorAlert(String msg) {
        AnimDialogHelper.alertErrorMessage(this, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog alert) {
                payChecked = false;
                AnimDialogHelper.dismiss();
            }
        });

    }

    @SuppressLint("HandlerLeak")
	private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AnimDialogHelper.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands the tapped group's amount, yzpzxh list, bean wrapper, djxh and nsrsbh to the pay
     * screen. It then finishes this one, so Back does not return here.
     */
    private void startPayActivity(ArrayList<String> yzpzxhList) {
        Intent paySummaryIntent = new Intent(this,
                ClfjyNewPayActivity.class);

        paySummaryIntent.putExtra("jfje", NumberUtils.formatTwoDecimals(ybtse));
        paySummaryIntent.putStringArrayListExtra("yzpzxhList", yzpzxhList);
        paySummaryIntent.putExtra("yzpzmxxhGridlb", serialMap);
        paySummaryIntent.putExtra("djxh", djxh);
        paySummaryIntent.putExtra("nsrsbh", nsrsbh);
        startActivity(paySummaryIntent);
        finish();
    }
}
