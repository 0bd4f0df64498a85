/*
 * Queries the pre-filled forms for existing-home transactions from remote service D6666 and lists
 * them with status-dependent tips. Creating the view binds the widgets, turns the host activity's
 * shared icon into a QR-scan launcher, resets cxtag and loads two working-day limits from the
 * dictionary service for use in the tip text. A query starts in one of three ways: automatically
 * in onResume, from the search button, or from a scan result. Each goes through queryYtd,
 * requestYtdList and sendRequest. handleResponse turns the answer into a JSON array, showYtdList
 * parses it into ClfytdxxBean objects, and YtdcxAdapter renders them.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.entites.ClfytdxxBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存量房交易预填单涉税结果查询
 */
public class ClfytdcxFragment extends BaseFragment {

    /**
     * Static flag that controls the automatic query. It is 0 on every view creation, which lets
     * onResume query automatically. A scan result sets it to 1, so onResume then skips the
     * automatic query. Because it is static, every instance of this fragment shares it.
     */
    public static int cxtag = 0;

    @ViewInject(R.id.lv_ytdcx)
    private ListView lvYtdcx;
    @ViewInject(R.id.et_idCard)
    private EditText etIdCard;
    @ViewInject(R.id.et_ytdbh)
    private EditText etYtdbh;
    private User currentUser;
    private Nsrdjxx nsrdjxx;
    private boolean isQueried = false;
    /**
     * Replaced with a newly parsed list on each response that has data.
     */
    private List<ClfytdxxBean> ytdList = new ArrayList<ClfytdxxBean>();
    /**
     * Both limits are filled in asynchronously by loadDzswjParams and stay null until the
     * dictionary answer arrives.
     */
    String hdyjWorkDays;
    String jkWorkDays;
    private GlobalVar globalVar=GlobalVar.getInstance();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ytdcx, null);
        // Must run before any @ViewInject field is used; it also binds the @OnClick handler below.
        ViewUtils.inject(this, view);
        try {
            // The title argument is optional; without arguments the title is left unchanged.
            if (getArguments() != null) {
                String title = getArguments().getString("title");
                setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initScanButton();

        cxtag = 0;
        /*
         * 加载电子税务局参数
         */
        loadDzswjParams();
        // Snapshots taken once per view creation; queryYtd and onResume read registration numbers
        // from these objects, not from GlobalVar.
        currentUser = GlobalVar.getInstance().getCurrentUser();
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        return view;
    }

    /*
     * 加载电子税务局参数
     */
    private void loadDzswjParams() {

        // Builds the request shape {"value":[{"dname":"cs_gy_xtcs_dzswj","param":[{"csbm":[two
        // codes]}]}]} expected by DMUtils.queryDictByMap.
        Map<String, Object> param = new HashMap<String, Object>();
        List<Object> value = new ArrayList<Object>();
        Map<String, Object> param1 = new HashMap<String, Object>();
        List<String> csbms = new ArrayList<String>();
        csbms.add("Z0000099Z04000001");
        csbms.add("Z0000099Z04000002");
        param1.put("csbm", csbms);
        List<Map<String, Object>> params2 = new ArrayList<Map<String, Object>>();
        params2.add(param1);
        Map<String, Object> dnameMap = new HashMap<String, Object>();
        dnameMap.put("dname", "cs_gy_xtcs_dzswj");
        dnameMap.put("param", params2);
        value.add(dnameMap);
        param.put("value", value);
        DMUtils.queryDictByMap(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object object) {
                AnimDialogHelper.dismiss();
                Map<String, Object> mapObj = (Map<String, Object>) object;
                if (mapObj != null && mapObj.size() > 0) {
                    List<Object> myvalue = new ArrayList<Object>();
                    myvalue.add(object);
                    // The answer is read as value[0].data. Rows are taken by position, so data[0]
                    // must hold the first requested code (core-assessment limit) and data[1] the
                    // second (payment limit).
                    List<Map<String, Object>> headr = (List<Map<String, Object>>) ((Map<String, Object>) myvalue.get(0)).get("value");
                    List<Map<String, Object>> data = (List<Map<String, Object>>) headr.get(0).get("data");
                    Map<String, Object> objmap = data.get(0);
                    hdyjWorkDays = (String) objmap.get("CSZ"); //获取核定应缴工作日时限

                    objmap = data.get(1);
                    jkWorkDays = (String) objmap.get("CSZ"); //获取缴款工作日时限
                }
            }
        });
    }

    /**
     * Validation depends on login. A user who is logged in needs only one of the two fields, and
     * the ID is checked only when it is entered. Otherwise both fields are required and the ID
     * must pass Validator.isIdCard.
     */
    @OnClick(R.id.iv_search)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            String idCardStr = etIdCard.getText().toString().trim();
            String ytdbhStr = etYtdbh.getText().toString().trim();
            if (PbUtils.isLoggedInWithUser()) {
                if (TextUtils.isEmpty(idCardStr) && TextUtils.isEmpty(ytdbhStr)) {
                    AnimDialogHelper.dismiss();
                    toast("身份证件号码或者预填单号不能为空.");
                    return;
                } else {
                    if (!TextUtils.isEmpty(idCardStr) && !Validator.isIdCard(idCardStr)) {
                        toast(Validator.errorMessage);
                        return;
                    }
                    queryYtd(idCardStr, ytdbhStr);
                }

            } else {
                if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(ytdbhStr)) {
                    AnimDialogHelper.dismiss();
                    toast("身份证件号码和预填单号不能为空.");
                    return;
                }
                if (!Validator.isIdCard(idCardStr)) {
                    toast(Validator.errorMessage);
                    return;
                }
                queryYtd(idCardStr, ytdbhStr);

            }
        }
    }

    /**
     * Chooses the registration number (djxh) to send: the current user's for a natural-person
     * login, nsrdjxx's for an enterprise login, or an empty string when not logged in with a user.
     */
    private void queryYtd(String idCardStr, String ytdbhStr) {
        // 实名登录
        if (PbUtils.isLoggedInWithUser()) {
            if (GlobalVar.isZrr()) {
                // 自然人报送登录
                requestYtdList(currentUser.getDjxh(), idCardStr,
                        ytdbhStr, "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
            } else {
                // 企业报送登录
                requestYtdList(nsrdjxx.getDjxh(), idCardStr,
                        ytdbhStr, "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
            }
        } else {
            // 本地登录
            requestYtdList("", idCardStr,
                    ytdbhStr, "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
        }
    }

    /**
     * The sxid parameter receives the pre-fill form number. The body is an XML fragment with a
     * fixed workflow code, an empty status filter, and paging fixed to page 1 of size 20, so only
     * the first 20 records are requested.
     */
    private void requestYtdList(String djxh, String sfzjhm, String sxid, String trsnCode) {
        Map<String, Object> param = new HashMap<>();
        String s = "<djxh>"
                + xmlText(djxh)
                + "</djxh><sxid>"
                + xmlText(sxid)
                + "</sxid><sfzjhm>"
                + xmlText(sfzjhm)
                + "</sfzjhm>"
                + "<lcswsxDm>LCSXW061000001</lcswsxDm><ytdzt></ytdzt>"
                + "<pageSize>20</pageSize><pageNum>1</pageNum>";
        param.put("s", s);
        param.put("tranId", trsnCode);
        sendRequest(param);
    }

    /**
     * Escapes markup characters such as < and & so user input cannot break the XML fragment. A
     * null value stays null and string concatenation then writes the text null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void sendRequest(Map<String, Object> reqMap) {
        // Clears the old results before the call so stale rows are not shown while the new request
        // is in flight.
        lvYtdcx.setAdapter(null);
        // The progress dialog is dismissed in handleResponse when the result grid is present.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", reqMap, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object obj) {
                handleResponse((Map<String, Object>) obj);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String rawErrorMsg) {
                // Errors are handled only by the base ServiceResponseHandler behaviour.
                super.handleError(error, rawErrorMsg);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, for example when the scanner returns without a result, just clears the list.
        // The request code is not checked, so any returning activity ends up here.
        if (null == data) {
            lvYtdcx.setAdapter(null);
            return;
        }
        String scanResult = data.getStringExtra("result");
        if (!TextUtils.isEmpty(scanResult)) {
            cxtag = 1;
            String ytdbh;
            String idCard;
            // Expects two semicolon-separated parts: the form number first, the ID second. For
            // example "bh:{A1};zjhm:{B2}" fills the form number with A1 and the ID with B2.
            // Scanned values skip the ID validation done by onClick.
            if (scanResult.contains(";")) {
                String[] result = scanResult.split(";");
                ytdbh = parseQrValue(result[0]);
                idCard = parseQrValue(result[1]);
                etIdCard.setText(idCard);
                etYtdbh.setText(ytdbh);
                queryYtd(idCard, ytdbh);
            } else {
                toast("获取二维码信息格式错误");
            }

        }
    }

    /**
     * Returns the text between the first and second colon with braces removed, so "bh:{A1}" gives
     * "A1". Without a colon it returns an empty string.
     */
    private String parseQrValue(String rawString) {
        if (rawString.contains(":")) {
            return rawString.split(":")[1].replace("{", "").replace("}", "");
        }
        return "";
    }

    /**
     * Both a null response and a response without the ytdgy00265Grid entry show the "no records"
     * confirmation and clear both input fields.
     */
    protected void handleResponse(Map<String, Object> response) {
        if (null == response) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到存量房交易预填采集信息");
            etIdCard.setText("");
            etYtdbh.setText("");
            return;
        }
        Map<String, Object> i_ret_ele = (Map<String, Object>) response.get("ytdgy00265Grid");

        if (null != i_ret_ele) {
            AnimDialogHelper.dismiss();
            String jsonStr = JSONUtils.toJson(i_ret_ele.get("ytdgy00265LB"));
            // The LB entry is a list when there are several records and a single map when there is
            // one. The map case is wrapped in a one-element list so showYtdList always receives a
            // JSON array. The check compares the exact class name, so any other List type goes to
            // the map branch.
            if (i_ret_ele.get("ytdgy00265LB").getClass().getName().equals("java.util.ArrayList")) {
                showYtdList(jsonStr);
            } else {
                Map<String, Object> map = (Map<String, Object>) i_ret_ele.get("ytdgy00265LB");
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                list.add(map);
                jsonStr = JSONUtils.toJson(list);
                showYtdList(jsonStr);
            }

        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到存量房交易预填采集信息");
            etIdCard.setText("");
            etYtdbh.setText("");
        }

    }

    /**
     * An empty or unparsable list shows no dialog and leaves the list view empty, because
     * sendRequest already cleared the adapter.
     */
    private void showYtdList(String jsonStr) {
        if (null != jsonStr) {
            ytdList = JSONUtils.parseList(jsonStr, ClfytdxxBean.class);
            if (null != ytdList && ytdList.size() > 0) {
                lvYtdcx.setAdapter(new YtdcxAdapter(ytdList));
            }
        } else {
            showErrorDialog("未查询到存量房交易预填采集信息");
        }

    }

    /**
     * Confirming the error dialog dismisses it and clears both query fields.
     */
    private void showErrorDialog(final String msg) {
        AnimDialogHelper.alertErrorMessage(mActivity, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
                etIdCard.setText("");
                etYtdbh.setText("");
            }
        });
    }

    /**
     * Keeps its own reference to the list passed in; the fragment's ytdList field may be replaced
     * later without affecting an adapter that is already set.
     */
    private class YtdcxAdapter extends BaseAdapter {
        private List<ClfytdxxBean> ytdList;

        private YtdcxAdapter(List<ClfytdxxBean> users) {
            this.ytdList = users;
        }

        @Override
        public int getCount() {
            return ytdList.size();
        }

        @Override
        public Object getItem(int i) {
            return ytdList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the row ID; rows have no stable identifiers.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so every field below must be
            // set on every bind to avoid showing an earlier row's data.
            if (null == view) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_clfytdcx, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ClfytdxxBean bean = ytdList.get(i);
            //预填单编号
            holder.ytdbhText.setText(bean.getSxid());
            //填报人名称
            holder.tbrmcText.setText(bean.getJbrMc());
            //预填时间
            holder.ytsjText.setText(bean.getYtdDate());
            //状态名称（中文）
            holder.ztText.setText(bean.getYtdztMc());
            //交易房屋地址
            holder.jyfwdzText.setText(bean.getJyfwdz());
            //受理意见
            holder.shyjText.setText(bean.getSlyj());
            //核定应缴金额
            holder.cxyjjeText.setText(bean.getJswcsj());
            // A null review flag means not yet reviewed; the pending text then also replaces the
            // opinion set just above. Any flag other than "Y" counts as not approved.
            String shjgFlg = bean.getYtdshjg();
            if (null != shjgFlg) {
                holder.shjgText.setText(shjgFlg.equals("Y") ? "审核通过" : "审核不通过");
            } else {
                holder.shjgText.setText("待预审");
                holder.shyjText.setText("待预审");
            }
            String tip = "";
            String blqx = "";
            // The handling deadline (BLQX) from the system parameters is used in the tip for
            // status 11; it falls back to an empty string.
            if (globalVar.getXtcs().getBLQX() != null) {
                blqx = globalVar.getXtcs().getBLQX();
            }
            AppSettings.getTargetCode();
            holder.ywmcText.setVisibility(View.VISIBLE);
            // The status code chooses the tip text. Code 13 is split further by the review flag,
            // "Y" or "N". Codes not listed here leave the tip empty.
            if (bean.getYtdzt().equals("10")) {
                tip = "提示：预填单状态为已提交待上传附列资料时，请使用附列资料上传功能上传附列资料";
            } else if (bean.getYtdzt().equals("11")) {
                tip = "提示：请在" + blqx + "个工作日内在房产交易预填单审核结果查询功能查询审核结果，请耐心等待税务局审核";
            } else if (bean.getYtdzt().equals("16")) {
                tip = "提示：请确认税务局核定应缴是否无误。确认无误，请在核定应缴金额时间" + hdyjWorkDays
                        + "个工作日内在APP进行房产交易申报，或到税务大厅进行办理；对核定信息有异议时，请到税务大厅进行申报。";
            } else if (bean.getYtdzt().equals("17")) {
                tip = "提示：请在确认申报后" + jkWorkDays + "个工作日内在APP进行房产交易税款缴纳，也可以到税务大厅进行税款缴纳。超过期限请到税务大厅重新申报缴款";
            } else if (bean.getYtdzt().equals("18")) {
                tip = "提示：超过申报确认办理时限，请到大厅重新采集交易信息、申报、缴款";
            } else if (bean.getYtdzt().equals("19")) {
                tip = "提示：成功完成此次房产交易申报，请到税务大厅换开缴款凭证";
            } else if (bean.getYtdzt().equals("20")) {
                tip = "提示：超过税款缴纳办理时限，请到税务大厅重新申报缴款";
            } else if (bean.getYtdzt().equals("13") && "Y".equals(bean.getYtdshjg())) {
                tip = "提示：耐心等待税务局核定应缴金额，或到税务大厅进行办理";
            } else if (bean.getYtdzt().equals("13") && "N".equals(bean.getYtdshjg())) {
                tip = "提示：请重新填写预填单，或到税务大厅进行办理";
            }

            // The same tip is put in a short view and a long view; the checkbox listener below
            // decides which of the two is visible.
            holder.cxtsText.setText(tip);
            holder.cxtsLongText.setText(tip);
            // Status is compared numerically: "13" hides the assessed-amount row and "17" shows
            // it. Status 16 and above show it.
            if (Integer.parseInt(bean.getYtdzt()) < 16) {
                holder.hdyjjeLayout.setVisibility(View.GONE);
            } else {
                holder.hdyjjeLayout.setVisibility(View.VISIBLE);
            }
            // Final copy so the listeners can refer to this row's holder. The listeners are set
            // again on every bind, so a recycled row never acts on an earlier row's data.
            final ViewHolder itemHolder = holder;
            holder.cxtsCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                itemHolder.cxtsText.setVisibility(View.GONE);
                                itemHolder.cxtsLongText.setVisibility(View.VISIBLE);
                            } else {
                                itemHolder.cxtsText.setVisibility(View.VISIBLE);
                                itemHolder.cxtsLongText.setVisibility(View.GONE);
                            }
                        }
                    });
            // Both detail screens get the form number under the key wdytd_sxid, together with a
            // title under mc.
            holder.xqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wdytd_sxid", bean.getSxid());
                    bundle.putString("mc", "存量房交易信息详情");
                    nextFragment(new ClfDetailsFcjyxxFragment(), bundle);

                }
            });
            holder.hdyjjeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wdytd_sxid", bean.getSxid());
                    bundle.putString("mc", "核定应缴金额详情");
                    nextFragment(new HdyjjexqFragment(), bundle);
                }
            });
            return view;
        }

        /**
         * Caches the findViewById results for one row so recycled rows skip the lookups. Some
         * fields are bound here but are not filled in by getView.
         */
        private class ViewHolder {
            public final View itemView;
            private final TextView ytdbhText;
            private final TextView shyjText;
            private final TextView cxtsText;
            private final TextView cxtsLongText;
            private final TextView nsrmcText;
            private final TextView tbrzjhmText;
            private final TextView tbrmcText;
            private final TextView ytsjText;
            private final TextView ztText;
            private final AutoLinearLayout allShjgLayout;
            private final TextView shjgText;
            private final TextView jyfwdzText;
            private final TextView cxyjjeText;
            private final CheckBox cxtsCheckBox;
            private final AutoRelativeLayout xqLayout;
            private final AutoRelativeLayout hdyjjeLayout;
            private final TextView ywmcText;

            public ViewHolder(View itemView) {
                //预填单编号
                ytdbhText = (TextView) itemView.findViewById(R.id.tv_ytdbh);
                //受理意见
                shyjText = (TextView) itemView.findViewById(R.id.tv_shyj);
                //查询提示
                cxtsText = (TextView) itemView.findViewById(R.id.tv_cxts);
                cxtsLongText = (TextView) itemView.findViewById(R.id.tv_cxtslong);
                //纳税人名称
                nsrmcText = (TextView) itemView.findViewById(R.id.tv_nsrmc);
                //填表人证件号码
                tbrzjhmText = (TextView) itemView.findViewById(R.id.tv_tbrzjhm);
                //填表人名称
                tbrmcText = (TextView) itemView.findViewById(R.id.tv_tbrmc);
                //预填时间
                ytsjText = (TextView) itemView.findViewById(R.id.tv_ytsj);
                //状态名称（中文）
                ztText = (TextView) itemView.findViewById(R.id.tv_zt);
                //审核结果
                allShjgLayout = (AutoLinearLayout) itemView.findViewById(R.id.all_shjg);
                //审核结果
                shjgText = (TextView) itemView.findViewById(R.id.tv_shjg);
                //交易房屋地址
                jyfwdzText = (TextView) itemView.findViewById(R.id.tv_jyfwdz);
                //核定应缴金额
                cxyjjeText = (TextView) itemView.findViewById(R.id.tv_cxyjjesj);
                //查询提示
                cxtsCheckBox = (CheckBox) itemView.findViewById(R.id.cb_cxts);
                //详情layout
                xqLayout = (AutoRelativeLayout) itemView.findViewById(R.id.tv_xq);
                hdyjjeLayout = (AutoRelativeLayout) itemView.findViewById(R.id.tv_hdyjje);
                ywmcText = (TextView) itemView.findViewById(R.id.tv_ywmc);
                this.itemView = itemView;
            }
        }
    }

    /**
     * The scan icon belongs to the host activity and is shared with other screens, so it is made
     * visible again whenever this fragment is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {// 显示
            ImageView imageView = mActivity.getmMy();
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the host activity's shared image view into the scanner launcher. Its result arrives in
     * onActivityResult under request code 1.
     */
    private void initScanButton() {
        ImageView imageView = mActivity.getmMy();
        imageView.setImageResource(R.drawable.sao_miao_er_wei_ma);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The automatic query runs only when cxtag is 0 and a user is logged in. It sends empty ID and
     * form-number values, so the server filters by registration number alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cxtag == 0) {
            // 实名登录
            if (PbUtils.isLoggedInWithUser()) {
                if (GlobalVar.isZrr()) {
                    // 自然人报送登录
                    requestYtdList(currentUser.getDjxh(), "",
                            "", "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
                } else {
                    // 企业报送登录
                    requestYtdList(nsrdjxx.getDjxh(), "",
                            "", "DZSWJ.ZHGLXT.ZXBS.QUERYCLFJYYTDXX");
                }
            }

        }
    }


}
