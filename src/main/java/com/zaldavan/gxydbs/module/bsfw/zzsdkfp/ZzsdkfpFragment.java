/*
 * Runs the overview screen of a 增值税代开发票 application. It shows the applicant's name, identifier and
 * date, runs eligibility checks, loads code dictionaries into static lists on sibling fragments,
 * and then either pre-fills a new application or reloads a saved one. Control runs createViewImpl,
 * then setupViews, then checkTaxpayerQualification (only for an enterprise with no sxid), then
 * loadDictionaries, then loadBankInfo and translateBankInfo for a new application, and finally a
 * message 0 on handler, which chooses fillPayeeInfo or loadApplicationDetail. All form data lives
 * in static maps, lists and Boolean flags on ZzsdkfpActivity; the sub-screens opened by onbtnClick
 * fill them, and onHiddenChanged reads them back to refresh the status labels. Dictionaries must
 * be loaded before a saved application is read, because its codes are turned into display text
 * through those lists.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjkd.DkfpyjkdFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 增值税代开发票
 *
 */
public class ZzsdkfpFragment extends BaseFragment
{
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText; // 纳税人名称

    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText; // 纳税人识别号

    @ViewInject(R.id.tv_sqrq)
    private TextView applyDateText; // 申请日期

    /**
     * Shows the payer section's status; onHiddenChanged and loadApplicationDetail drive it from
     * ZzsdkfpActivity.ISFkfxx.
     */
    @ViewInject(R.id.tv_yxswxzxk_dlrxx)
    private TextView yxswAgentText; // 付款方信息状态

    /**
     * Shows the payee section's status, driven by ZzsdkfpActivity.ISSkfxx.
     */
    @ViewInject(R.id.tv_bgswxzxk_nsrxx)
    private TextView bgswNsrText; // 收款方信息状态

    /**
     * Submit button, routed through onbtnClick; loadApplicationDetail relabels it 修改 when a saved
     * application is opened.
     */
    @ViewInject(R.id.btn_yxswxzxk)
    private Button yxswButton; // 提交按钮

    /**
     * Shows the goods/services section's status, driven by ZzsdkfpActivity.ISLwhwxx.
     */
    @ViewInject(R.id.tv_bgswxzxk_bgxm)
    private TextView bgswItemText; // 货物劳务信息状态

    /**
     * Entry row for transport info. It is shown or hidden by a loaded application's sflrhyxx value
     * and by EventBus messages arriving in Event.
     */
    @ViewInject(R.id.ll_zjsrdkfp_lwysxx)
    private LinearLayout lwysLayout; // 货物运输信息

    /**
     * Shows the transport section's status, driven by ZzsdkfpActivity.ISHwysxx.
     */
    @ViewInject(R.id.tv_lwysxx)
    private TextView lwysText; // 货物运输信息状态

    /**
     * Mail-address entry row; it is hidden for targets whose code starts with 10007.
     */
    @ViewInject(R.id.ll_zjsrdkfp_fpyjxx)
    private LinearLayout fpyjLayout; // 发票邮寄地址

    /**
     * Set to 是 in colour T3 once the mailing screen reports data back through ListMapHd.
     */
    @ViewInject(R.id.tv_fpyjxx)
    private TextView fpyjText; // 发票邮寄信息状态

    /**
     * Both references are read from GlobalVar once, when the fragment object is constructed.
     * taxpayerRegistration serves the enterprise-only steps and the business address, while user
     * serves the natural-person path and the null check in validateRequiredInfo.
     */
    private Nsrdjxx taxpayerRegistration = GlobalVar.getInstance().getNsrdjxx(); // 纳税人登记信息
    private User user = GlobalVar.getInstance().getCurrentUser();     // 用户信息

    /**
     * An empty value means a new application. It is read from the intent's sxid extra in
     * setupViews and, if still empty at submit time, replaced by a generated UUID. Its emptiness
     * decides whether the eligibility check runs and whether bank info is loaded.
     */
    private String sxId = "";
    public static HashMap<String, Object> XZXKXX = new HashMap<String,Object>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.fragment_zzsdkfpsq, container, false);
        // Views must be injected before setupViews touches them. The fragment is registered with
        // EventBus here so Event can receive messages, and onDestroy removes the registration.
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
        // The progress dialog opened here is closed by whichever loading branch finishes. That is
        // the translateBankInfo callbacks, the fillPayeeInfo branch of handler,
        // loadApplicationDetail's result handler, or an error dialog's button.
        AnimDialogHelper.alertProgressMessage(mActivity);
        setupViews();

        return view;
    }

    /**
     * Fills the header fields, wires the mail-address row and starts the loading chain. It reads
     * the title and sxid extras from the activity's intent, so those extras must be present when
     * the view is created.
     */
    private void setupViews()
    {
        // For targets starting with 10007, the mail entry is hidden and the three status labels
        // start as 未填写 in T9; other targets keep the layout's initial text. The same prefix test
        // recurs wherever labels are set: it picks 已填写/未填写 wording for 10007 and 已完成/未完成 for
        // everything else.
        if (AppSettings.getTargetCode().startsWith("10007"))
        {
            fpyjLayout.setVisibility(View.GONE);
            yxswAgentText.setText("未填写");
            yxswAgentText.setTextColor(getResources().getColor(R.color.T9));
            bgswNsrText.setText("未填写");
            bgswNsrText.setTextColor(getResources().getColor(R.color.T9));
            bgswItemText.setText("未填写");
            bgswItemText.setTextColor(getResources().getColor(R.color.T9));
        }else {
            fpyjLayout.setVisibility(View.VISIBLE);//展示页面
        }

        // The mailing screen receives the current yjxxMap as its yjxx argument and reports back
        // through ListMapHd. Only the first map of the returned list is merged in, and putAll
        // keeps keys from an earlier round that the new map does not overwrite.
        fpyjLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                ListMapHd listMapHd = new ListMapHd() {
                    @Override
                    public void onListChanged(List<Map<String, Object>> object, int index) {
                        ZzsdkfpFragment.this.yjxxMap.putAll(object.get(0));
                        ZzsdkfpFragment.this.fpyjText.setText("是");
                        ZzsdkfpFragment.this.fpyjText.setTextColor(getResources().getColor(R.color.T3));
                    }
                };
                DkfpyjkdFragment dkfpyjkdFragment = new DkfpyjkdFragment();
                dkfpyjkdFragment.setListMapHd(listMapHd);
                Bundle bundle = new Bundle();
                bundle.putSerializable("yjxx",(Serializable) ZzsdkfpFragment.this.yjxxMap);
                nextFragment(dkfpyjkdFragment,bundle);
            }
        });
        // 事项ID
        sxId = FwjgxxUtils.getInstance().cleanString(mActivity.getIntent().getExtras().getString("sxid"));

        // A natural person's name and identifier come from the logged-in user, an enterprise's
        // from its registration record. The same isZrr split governs the eligibility check,
        // dictionary filters and payee defaults below.
        if (GlobalVar.getInstance().isZrr())
        {
            nsrmcText.setText(user.getNsrmc());
            nsrsbhText.setText(user.getNsrsbh());
        }
        else
        {
            nsrmcText.setText(taxpayerRegistration.getNsrmc());
            nsrsbhText.setText(taxpayerRegistration.getNsrsbh());
        }
        applyDateText.setText(DateUtils.getToday()); // 申请日期
        setTitle(mActivity.getIntent().getExtras().getString("title"));
        // netTime is a static on ZjsrdkfpActivity that is shared beyond this screen. It starts as
        // today, and loadApplicationDetail later overwrites it with the saved application's xgrq.
        ZjsrdkfpActivity.netTime = DateUtils.getToday();
        // Only an enterprise with no sxid passes through checkTaxpayerQualification first. For
        // example, an enterprise without an sxid goes through the eligibility query and reaches
        // loadDictionaries on success, while an enterprise with an sxid, or any natural person,
        // goes straight to loadDictionaries.
        if (sxId.equals(""))
        {
            // 1.纳税人身份（有效性判断）
            if (GlobalVar.getInstance().isZrr() == true) loadDictionaries();
            else checkTaxpayerQualification();
        }
        else loadDictionaries();
    }
    /**
     * Holds the mailing details collected by DkfpyjkdFragment. It stays empty until that screen
     * reports back, and on submit it is attached only when it holds an lxdh value.
     */
    Map<String,Object> yjxxMap = new HashMap<>();
    // 批量加载字典数据
    private void loadDictionaries()
    {
        // Requests all ten dictionaries in one call and, in the callback, distributes the result
        // into static lists on ZzsdkfpSkfFragment and ZzsdkfpLwhwxxFragment, which the sub-screens
        // and loadApplicationDetail read. Two table names end in a space, and the getDictList
        // lookups repeat them character for character.
        String[] tables = new String[] {"dm_gy_xzqh", "dm_gy_jdxz ", "dm_gy_yhhb", "dm_fp_dkfpjmslx", "dm_gy_nsqx",
                "dm_fp_dkfplx", "dm_gy_jldw ", "dm_dzswj_hwlw", "dm_sb_cllx", "dm_gy_sfzjlx"};

        DMUtils.queryDictsByNames(mActivity, tables, new CallbackWithObjectHandler()
        {
            @Override
            public void onCallback(Object o)
            {
                // 加载各字典
                Map<String, Object> m = (Map<String, Object>) o;

                // These lists take the dictionary rows unfiltered; only NSQX, JMSLX and HWLW below
                // are filtered.
                ZzsdkfpSkfFragment.XZQH.addAll(DMUtils.getDictList(m, "dm_gy_xzqh"));
                ZzsdkfpSkfFragment.JDXZ.addAll(DMUtils.getDictList(m, "dm_gy_jdxz "));
                ZzsdkfpSkfFragment.YHHB.addAll(DMUtils.getDictList(m, "dm_gy_yhhb"));
                ZzsdkfpLwhwxxFragment.JLDW.addAll(DMUtils.getDictList(m, "dm_gy_jldw "));
                ZzsdkfpSkfFragment.DKFPLX.addAll(DMUtils.getDictList(m, "dm_fp_dkfplx"));

                ZzsdkfpSkfFragment.CLZL.addAll(DMUtils.getDictList(m, "dm_sb_cllx")); // 车辆种类
                ZzsdkfpSkfFragment.SFZJLX.addAll(DMUtils.getDictList(m, "dm_gy_sfzjlx")); // 身份证件类型

                // 纳税期限
                List<Map<String, Object>> nsqx = DMUtils.getDictList(m, "dm_gy_nsqx");
                // Only period codes 06, 08 and 11 are kept, so a row coded 01, for example, is
                // dropped. The String cast and equals call assume every row has a non-null code.
                for (int i = 0; i < nsqx.size(); i++)
                {
                    String dm = (String) nsqx.get(i).get("code");
                    if (dm.equals("06") || dm.equals("08") || dm.equals("11")) ZzsdkfpSkfFragment.NSQX.add(nsqx.get(i));
                }

                // 减免税类型
                List<Map<String, Object>> jmslx = DMUtils.getDictList(m, "dm_fp_dkfpjmslx");

                // Enterprises keep five codes: 10401, 10402, 10501, 10502 and 90000. Natural
                // persons keep those plus 10100, 10200 and 10300, eight in all, so a 10100 row
                // reaches JMSLX only for a natural person.
                if (!GlobalVar.getInstance().isZrr())
                {
                    for (int i = 0; i < jmslx.size(); i++)
                    {
                        String dm = (String) jmslx.get(i).get("code");
                        if (dm.equals("10401") || dm.equals("10402") || dm.equals("10501") || dm.equals("10502")
                                || dm.equals("90000")) ZzsdkfpSkfFragment.JMSLX.add(jmslx.get(i));
                    }
                }
                else
                {
                    for (int i = 0; i < jmslx.size(); i++)
                    {
                        String dm = (String) jmslx.get(i).get("code");
                        if (dm.equals("10100") || dm.equals("10200") || dm.equals("10300") || dm.equals("10401") || dm.equals("10402")
                                || dm.equals("10501") || dm.equals("10502") || dm.equals("90000"))
                            ZzsdkfpSkfFragment.JMSLX.add(jmslx.get(i));
                    }
                }
                // 货物劳务，10006、10008 取所有，其余剔除本级
                List<Map<String, Object>> hwlw = DMUtils.getDictList(m, "dm_dzswj_hwlw");
                // Targets starting with 10006 or 10008 keep every row. For other targets, a row
                // whose code contains 000000000000 anywhere is dropped and all other rows are
                // kept. The target test sits inside the loop but gives the same answer for every
                // row.
                for (int i = 0; i < hwlw.size(); i++)
                {
                    String dm = (String) hwlw.get(i).get("code");
                    if (AppSettings.getTargetCode().startsWith("10006") || (AppSettings.getTargetCode().startsWith("10008"))) ZzsdkfpSkfFragment.HWLW.add(hwlw.get(i));
                    else
                    {
                        if (!dm.contains("000000000000")) ZzsdkfpSkfFragment.HWLW.add(hwlw.get(i));
                    }
                }

                // Message 0 is sent only after all the lists above are filled, so
                // loadApplicationDetail can turn codes into text. New applications first fetch
                // bank info, and existing ones go straight to the handler.
                if (sxId.equals("")) loadBankInfo();
                else handler.sendEmptyMessage(0);
            }
        });

        // KPFS is rebuilt from two fixed entries, 01 正常代开 and 02 差额征税代开, right after the
        // dictionary request is dispatched. Clearing first keeps exactly these two entries however
        // often this runs. fillPayeeInfo's default kpfsdm 01 and loadApplicationDetail's KPFS
        // lookup rely on these codes.
        ZzsdkfpSkfFragment.KPFS.clear();
        // 开票方式
        Map<String, Object> m1 = new HashMap<String, Object>();
        m1.put("code", "01");
        m1.put("text", "正常代开");
        Map<String, Object> m2 = new HashMap<String, Object>();
        m2.put("code", "02");
        m2.put("text", "差额征税代开");
        ZzsdkfpSkfFragment.KPFS.add(m1);
        ZzsdkfpSkfFragment.KPFS.add(m2);
    }

    /**
     * Message 0 is the single meeting point after loading; any other what value is ignored. The
     * Handler binds to the looper of the thread that constructs the fragment. Returning false lets
     * Handler's own handleMessage run too, which does nothing here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                // The branch is chosen by whether the sxid key exists in the intent extras, not by
                // its value; an intent without extras makes the message a no-op.
                if (mActivity.getIntent().getExtras() != null)
                {
                    Bundle bundle = mActivity.getIntent().getExtras();
                    if (bundle.containsKey("sxid"))
                    {
                        // sxId is re-read here without the cleanString applied in setupViews. The
                        // button is relabelled 修改 before the saved application is fetched.
                        sxId = bundle.getString("sxid");
                        // 已有事项，进入修改
                        yxswButton.setText("修改");
                        loadApplicationDetail(sxId);
                    }
                    else
                    {   // 填充数据
                        // For a new application, the payee and payer maps receive defaults and the
                        // progress dialog is closed. The only request still pending after this is
                        // the enterprise tax-office name lookup.
                        fillPayeeInfo();
                        AnimDialogHelper.dismiss();
                    }
                }
            }
            return false;
        }
    });

    // 填充收款方信息
    private void fillPayeeInfo()
    {
        // Writes defaults into the static ZzsdkfpActivity.SKFXX (payee) and FKFXX (payer) maps.
        // Natural persons get contact data from user, blank location and bank fields, and a fixed
        // type code 22. Enterprises get bank and location fields from row 0 of bankInfoList, which
        // translateBankInfo fills with at least one row before sending message 0.
        if (GlobalVar.getInstance().isZrr())
        {
            ZzsdkfpActivity.SKFXX.put("jbr", user.getNsrmc());
            ZzsdkfpActivity.SKFXX.put("skflxdh", user.getLxdh());
            ZzsdkfpActivity.SKFXX.put("zgsws", "");
            ZzsdkfpActivity.SKFXX.put("zgswsdm", "");
            ZzsdkfpActivity.SKFXX.put("xzqh", "");
            ZzsdkfpActivity.SKFXX.put("xzqhdm", "");
            ZzsdkfpActivity.SKFXX.put("jdxz", "");
            ZzsdkfpActivity.SKFXX.put("jdxzdm", "");
            ZzsdkfpActivity.SKFXX.put("yhhbdm", "");
            ZzsdkfpActivity.SKFXX.put("yhhb", "");
            ZzsdkfpActivity.SKFXX.put("khyh", "");
            ZzsdkfpActivity.SKFXX.put("khyhdm", "");
            ZzsdkfpActivity.SKFXX.put("dkfplxdm", "22");
            ZzsdkfpActivity.SKFXX.put("dkfplx", "依法不需要办理税务登记证的纳税人");
            // cb_sfczfw is 否 for targets starting with 10007 and 是 otherwise; the enterprise
            // branch below sets 否 regardless of target.
            if(AppSettings.getTargetCode().startsWith("10007")) ZzsdkfpActivity.SKFXX.put("cb_sfczfw", "否");
            else ZzsdkfpActivity.SKFXX.put("cb_sfczfw", "是");
        }
        else
        {
            // The tax-office name arrives through a callback and is written only if a row was
            // found, while zgswsdm is stored at once. The lookup key is the code concatenated to a
            // string, so a null code is sent as the text null.
            ZzsdkfpActivity.SKFXX.put("jbr", Constants.userCode);
            // 主管税务机关
            DMUtils.queryFirstDictRow(mActivity, "dm_gy_swjg", "swjg_dm",
                    taxpayerRegistration.getZgswskfjDm() + "", new CallbackWithObjectHandler()
                    {

                        @Override
                        public void onCallback(Object object)
                        {
                            Map<String, Object> result = (Map<String, Object>) object;
                            if (result != null)
                            {
                                String zgsws = WdsbUtils.toNonNullString(result.get("text"));
                                ZzsdkfpActivity.SKFXX.put("zgsws", FwjgxxUtils.getInstance().cleanString(zgsws));
                            }
                        }
                    });
            ZzsdkfpActivity.SKFXX.put("zgswsdm", FwjgxxUtils.getInstance().cleanString(taxpayerRegistration.getZgswskfjDm()));
            // These keys were placed on row 0 by translateBankInfo. yhhbMc and yhyywdMc come from
            // the bank dictionaries, and xzqhszMc and jdxzMc from the location dictionaries
            // resolved for the registration's own codes. zh is the raw yhzh value.
            ZzsdkfpActivity.SKFXX.put("yhhbdm", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("yhhbDm")));
            ZzsdkfpActivity.SKFXX.put("yhhb", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("yhhbMc")));
            ZzsdkfpActivity.SKFXX.put("khyh", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("yhyywdMc")));
            ZzsdkfpActivity.SKFXX.put("khyhdm", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("yhyywdDm")));
            ZzsdkfpActivity.SKFXX.put("zh", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("yhzh")));
            ZzsdkfpActivity.SKFXX.put("xzqh", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("xzqhszMc")));
            ZzsdkfpActivity.SKFXX.put("xzqhdm", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("xzqhszDm")));
            ZzsdkfpActivity.SKFXX.put("jdxz", FwjgxxUtils.getInstance().cleanString(FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("jdxzMc"))));
            ZzsdkfpActivity.SKFXX.put("jdxzdm", FwjgxxUtils.getInstance().cleanString(bankInfoList.get(0).get("jdxzDm")));
            ZzsdkfpActivity.SKFXX.put("skflxdh", FwjgxxUtils.getInstance().cleanString(taxpayerRegistration.getScjydlxdh()));
            ZzsdkfpActivity.SKFXX.put("cb_sfczfw", "否");

        }
        // 开票方式代码
        ZzsdkfpActivity.SKFXX.put("kpfsdm", "01");
        // 开票方式
        ZzsdkfpActivity.SKFXX.put("kpfs", "正常代开");
        // 经营地址
        ZzsdkfpActivity.SKFXX.put("dz", taxpayerRegistration.getScjydz());
        // Like the invoice-method and address entries just above, which both branches share,
        // cb_zjsfft starts as 否. loadApplicationDetail replaces it when a saved zjsrsfft value is
        // present.
        ZzsdkfpActivity.SKFXX.put("cb_zjsfft", "否");

        // The payer starts with blank bank fields and sflrhyxx 否. loadApplicationDetail's later
        // test for sflrhyxx equal to 是 is what marks transport info as filled.
        ZzsdkfpActivity.FKFXX.put("yhhbdm", "");
        ZzsdkfpActivity.FKFXX.put("yhhb", "");
        ZzsdkfpActivity.FKFXX.put("khyh", "");
        ZzsdkfpActivity.FKFXX.put("sflrhyxx", "否");
        ZzsdkfpActivity.FKFXX.put("khyhdm", "");
    }

    // 检查纳税人资格
    private void checkTaxpayerQualification()
    {
        // Queries the taxpayer's qualification records by djxh through service D6666, sending the
        // djxh wrapped in an XML element; djxh 123, for example, is sent as <djxh>123</djxh>.
        // loadDictionaries runs only after the checks pass. Each rejection shows an error dialog
        // whose button closes the activity.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<djxh>" + taxpayerRegistration.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity)
        {
            @Override
            public void handleResult(Object response)
            {
                final Map<String, Object> m = (Map<String, Object>) response;
                if (m.get("nsrzgxxGrid") != null)
                {
                    List<Map<String, Object>> nsrzglxList = JSONUtils.getListValue((Map<String, Object>) m.get("nsrzgxxGrid"),
                            "nsrzgxxGridlb");
                    // Any record with type code 201 or 202 stops the flow. The dialog says only
                    // small-scale taxpayers may apply, and return skips both the second check and
                    // loadDictionaries; records coded 101 and 202, for example, are blocked at the
                    // second.
                    for (Map<String, Object> item : nsrzglxList)
                    {
                        if (item.get("nsrzglxDm").equals("201") || item.get("nsrzglxDm").equals("202"))
                        {
                            AnimDialogHelper.alertErrorMessage(mActivity,
                                    "只有小规模纳税人可以进行该申请", new AnimAlertDialog.OnAnimDialogClickListener()
                                    {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog)
                                        {
                                            AnimDialogHelper.dismiss();
                                            mActivity.finish();
                                        }
                                    });
                            return;
                        }
                    }
                    // 10008、10006、10004 不校验自开增值税专用发票
                    if(AppSettings.getTargetCode().startsWith("10008")||AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")){
                        loadDictionaries();
                    }else{
                        // Targets not starting with 10008, 10006 or 10004 must also pass
                        // checkSpecialCompany. Its result is cast to Boolean: true continues to
                        // loadDictionaries, and false shows the 自开增值税专用发票 rejection and closes the
                        // activity.
                        FwjgxxUtils.getInstance().checkSpecialCompany(mActivity, taxpayerRegistration.getDjxh(), new FwjgxxUtils.OnListener() {
                            @Override
                            public void onResult(Object o) {
                                Boolean result = (Boolean) o;
                                if (result) {
                                    // 可以申请
                                    loadDictionaries();
                                } else {
                                    // 不可以申请
                                    AnimDialogHelper.alertErrorMessage(mActivity,
                                            "您是自开增值税专用发票小规模纳税人，校验不通过", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                    mActivity.finish();
                                                }
                                            });
                                }
                            }
                        });

                    }
                }
                else{
                    // 10008、10006、10004 不校验自开增值税专用发票
                    if(AppSettings.getTargetCode().startsWith("10008")||AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")){
                        // With no qualification grid in the response, the same target split and
                        // second check apply, only without the type-code scan.
                        loadDictionaries();
                    }else {
                        FwjgxxUtils.getInstance().checkSpecialCompany(mActivity, taxpayerRegistration.getDjxh(), new FwjgxxUtils.OnListener() {
                            @Override
                            public void onResult(Object o) {
                                Boolean result = (Boolean) o;
                                if (result) {
                                    // 可以申请
                                    loadDictionaries();
                                } else {
                                    // 不可以申请
                                    AnimDialogHelper.alertErrorMessage(mActivity,
                                            "您是自开增值税专用发票小规模纳税人，校验不通过", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                    mActivity.finish();
                                                }
                                            });
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String alertMessage)
            {
                // Errors are handled entirely by ServiceResponseHandler's default behaviour. No
                // dictionary load follows, so the screen stays as setupViews left it.
                super.handleError(error, alertMessage);

            }
        });
    }

    // 银行账户信息
    List<Map<String, Object>> bankInfoList = new ArrayList<Map<String, Object>>();

    /**
     * Only enterprises query their bank accounts. When ckzhzhbgGrid is absent an empty list is
     * passed instead, so translateBankInfo is reached either way. Natural persons skip straight to
     * message 0, since their payee defaults need no bank data.
     */
    private void loadBankInfo()
    {
        //查询企业银行账户信息
        if (!GlobalVar.getInstance().isZrr())
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
            params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity)
            {
                @Override
                public void handleResult(Object response)
                {
                    Map<String, Object> resultMap = (Map<String, Object>) response;
                    Map<String, Object> bgfwNsrxxZgyy = resultMap.get("ckzhzhbgGrid") == null ? null
                            : (Map<String, Object>) resultMap.get("ckzhzhbgGrid");
                    if (bgfwNsrxxZgyy != null)
                    {
                        List<Map<String, Object>> bgfwNsrxxZgyyGrid = JSONUtils.getListValue(bgfwNsrxxZgyy, "ckzhzhbgGridlb");
                        translateBankInfo(bgfwNsrxxZgyyGrid);
                    }
                    else translateBankInfo(new ArrayList<Map<String, Object>>());
                }
            });
        }
        else handler.sendEmptyMessage(0);
    }

    // 翻译银行账户信息中的代码
    private void translateBankInfo(final List<Map<String, Object>> list)
    {
        // Turns codes in the account rows into display names, then stores the rows in bankInfoList
        // and sends message 0. When there are accounts, every row is first stamped with the
        // registration's street and region codes, and put overwrites any the account carried. When
        // there are none, a single row holding only those two codes is built, so bankInfoList ends
        // up with at least one row either way.
        if (list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                list.get(i).put("jdxzDm", taxpayerRegistration.getJdxzDm());
                list.get(i).put("xzqhszDm", taxpayerRegistration.getScjydzxzqhszDm());
            }

            // The four arrays are read position by position. yhhbDm goes with table dm_gy_yhhb,
            // column yhhb_dm and output yhhbMc, yhyywdDm goes with the
            // RemoteDictTableParams.dictTableName table, and the region and street codes follow
            // the same pattern.
            String[] dms = new String[] {"dm_gy_yhhb", RemoteDictTableParams.dictTableName, "dm_gy_xzqh", "dm_gy_jdxz "};
            String[] keys = new String[] {"yhhbDm", "yhyywdDm", "xzqhszDm", "jdxzDm"};
            String[] primaryKeys = new String[] { "yhhb_dm", "yhyywd_dm", "xzqhsz_dm", "jdxz_dm"};
            String[] outValues = new String[] { "yhhbMc", "yhyywdMc", "xzqhszMc", "jdxzMc"};

            DMUtils.translateDictFields(mActivity, dms, keys, primaryKeys, outValues, list, new DMUtils.OnDmFinishListener()
            {
                @Override
                public void onFinish(Map<String, Object> results)
                {
                    // bankInfoList is assigned only on success. On failure the dialog closes but
                    // no message 0 is sent, so fillPayeeInfo never runs against the empty initial
                    // list.
                    AnimDialogHelper.dismiss();
                    bankInfoList = list;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail(RemoteServiceInvokeError error, String alertMessage)
                {
                    AnimDialogHelper.dismiss();
                }
            });
        }
        else
        {
            final List<Map<String, Object>> gss = new ArrayList<Map<String, Object>>();
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("jdxzDm", taxpayerRegistration.getJdxzDm());
            item.put("xzqhszDm", taxpayerRegistration.getScjydzxzqhszDm());
            gss.add(item);

            // Only region and street are translated here, because the built row carries no bank
            // codes.
            String[] dms = new String[] {"dm_gy_xzqh", "dm_gy_jdxz "};
            String[] keys = new String[] {"xzqhszDm", "jdxzDm"};
            String[] primaryKeys = new String[] {"xzqhsz_dm", "jdxz_dm"};
            String[] outValues = new String[] {"xzqhszMc", "jdxzMc"};

            DMUtils.translateDictFields(mActivity, dms, keys, primaryKeys, outValues, gss, new DMUtils.OnDmFinishListener()
            {
                @Override
                public void onFinish(Map<String, Object> results)
                {
                    AnimDialogHelper.dismiss();
                    bankInfoList = gss;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail(RemoteServiceInvokeError error, String alertMessage)
                {
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

    // 货物劳务明细
    List<Map<String, Object>> goodsList = new ArrayList<Map<String, Object>>();

    /**
     * 加载申请详情
     *
     * @param applicationId
     *            申请表单ID
     */
    @SuppressLint("SimpleDateFormat")
    private void loadApplicationDetail(String applicationId)
    {
        // Fetches a saved application's stored data by sxid and copies it into ZzsdkfpActivity's
        // static SKFXX, FKFXX, LWHWXXLIST, HWYSXX and HWYSXXLIST, turning codes into text through
        // the dictionary lists loaded earlier. Each response block is read only when its key is
        // present and non-null, and a missing block leaves the matching entries untouched. At the
        // end, the three main sections are flagged complete and the labels updated.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + applicationId + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity)
        {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void handleResult(Object response)
            {
                AnimDialogHelper.dismiss();
                // The response is serialized and parsed again; the HashMap casts below depend on
                // parseMap producing HashMap instances for nested objects.
                String map = JSONUtils.toJson((Map) response);
                Map resultMap = JSONUtils.parseMap(map);

                // xgrq becomes both the shared netTime and the displayed application date,
                // replacing the date setupViews set.
                Map<String, Object> detailMap = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
                ZjsrdkfpActivity.netTime = DateUtils.toDateString(detailMap.get("xgrq"));
                applyDateText.setText(ZjsrdkfpActivity.netTime); // 申请日期

                if (detailMap.get("yspzXmlsj") != null)
                {
                    Map<String, Object> orDefault = (Map<String, Object>) detailMap.get("yspzXmlsj");

                    if (orDefault.containsKey("zzsptfpFpdksbdVO") && orDefault.get("zzsptfpFpdksbdVO") != null)
                    {
                        Map<String, Object> fpdkSbdVO = (Map<String, Object>) orDefault.get("zzsptfpFpdksbdVO");

                        // A grid whose string form is empty, such as an empty-string value, is
                        // skipped. goodsList then keeps its empty initial list, and every
                        // goods-dependent step in the fpdkSqVO block below is bypassed.
                        if (fpdkSbdVO.containsKey("fpdkZzsptfpHlmxGrid") && fpdkSbdVO.get("fpdkZzsptfpHlmxGrid") != null && !(""+fpdkSbdVO.get("fpdkZzsptfpHlmxGrid")).isEmpty())
                        {
                            goodsList = JSONUtils.getListValue((Map<String, Object>) fpdkSbdVO.get("fpdkZzsptfpHlmxGrid"),
                                    "fpdkZzsptfpHlmxGridlb");
                        }

                        if (fpdkSbdVO.containsKey("fpdkZzsptfpVO") && fpdkSbdVO.get("fpdkZzsptfpVO") != null)
                        {
                            // xhf-prefixed fields fill the payee map SKFXX, with the bank name
                            // looked up in YHHB. ghf-prefixed fields fill the payer map FKFXX,
                            // each only when its key is present.
                            HashMap<String, Object> fpdkZzsptmfpVO = (HashMap<String, Object>) fpdkSbdVO.get("fpdkZzsptfpVO");
                            ZzsdkfpActivity.SKFXX.put("skflxdh",
                                    FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("xhflxdh")));
                            ZzsdkfpActivity.SKFXX.put("yhhb",
                                    YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.YHHB, (String) fpdkZzsptmfpVO.get("xhfkhyhDm")));
                            ZzsdkfpActivity.SKFXX.put("yhhbdm",
                                    FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("xhfkhyhDm")));
                            ZzsdkfpActivity.SKFXX.put("khyh",
                                    FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("xhfyhyywdmc")));
                            ZzsdkfpActivity.SKFXX.put("zh",
                                    FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("xhfyhzh")));
                            ZzsdkfpActivity.SKFXX.put("dz",
                                    FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("xhfdz")));


                            // 付款方（购货方）信息
                            if (fpdkZzsptmfpVO.containsKey("ghfnsrsbh"))
                            {
                                ZzsdkfpActivity.FKFXX.put("nsrsbh", fpdkZzsptmfpVO.get("ghfnsrsbh"));
                            }
                            if (fpdkZzsptmfpVO.containsKey("ghfnsrmc"))
                            {
                                ZzsdkfpActivity.FKFXX.put("nsrmc",fpdkZzsptmfpVO.get("ghfnsrmc"));
                            }
                            if (fpdkZzsptmfpVO.containsKey("ghfdz"))
                            {
                                ZzsdkfpActivity.FKFXX.put("dz",fpdkZzsptmfpVO.get("ghfdz"));
                            }
                            if (fpdkZzsptmfpVO.containsKey("ghflxdh"))
                            {
                                ZzsdkfpActivity.FKFXX.put("lxdh",fpdkZzsptmfpVO.get("ghflxdh"));
                            }
                            if (fpdkZzsptmfpVO.containsKey("ghfyhzh"))
                            {
                                ZzsdkfpActivity.FKFXX.put("zh",fpdkZzsptmfpVO.get("ghfyhzh"));
                            }
                            // The payer's bank code is also copied onto goods row 0, so that the
                            // single translateDictFields call in the fpdkSqVO block can resolve
                            // the payer's bank name. That block runs after this one, so the code
                            // is already in place.
                            if (fpdkZzsptmfpVO.containsKey("ghfkhyhDm"))
                            {
                                if(goodsList.size()>0)
                                    goodsList.get(0).put("yhhbDm",fpdkZzsptmfpVO.get("ghfkhyhDm"));
                                ZzsdkfpActivity.FKFXX.put("yhhbdm",fpdkZzsptmfpVO.get("ghfkhyhDm"));
                            }
                            if (fpdkZzsptmfpVO.containsKey("ghfyhyywdmc"))
                            {
                                ZzsdkfpActivity.FKFXX.put("khyh",fpdkZzsptmfpVO.get("ghfyhyywdmc"));
                            }
                            // Y becomes 是 and shows the transport row; any other value, including
                            // an empty one, becomes 否 and hides it. The stored 是 later decides
                            // whether ISHwysxx is set.
                            if (fpdkZzsptmfpVO.containsKey("sflrhyxx"))
                            {
                                String temp ;
                                if(FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("sflrhyxx")).equals("Y")){
                                    temp="是";
                                    lwysLayout.setVisibility(View.VISIBLE);
                                }
                                else{
                                    temp="否";
                                    lwysLayout.setVisibility(View.GONE);
                                }

                                ZzsdkfpActivity.FKFXX.put("sflrhyxx",temp);
                            }
                            ZzsdkfpActivity.FKFXX.put("bz", FwjgxxUtils.getInstance().cleanString(fpdkZzsptmfpVO.get("bz")));
                        }

                        if (fpdkSbdVO.containsKey("fpdkSqVO") && fpdkSbdVO.get("fpdkSqVO") != null)
                        {
                            HashMap<String, Object> fpdkSqVO = (HashMap<String, Object>) fpdkSbdVO.get("fpdkSqVO");
                            // Everything in this block needs at least one goods row. Row 0
                            // receives the region, street and tax-office codes for translation,
                            // and the invoice-method and invoice-type texts are looked up in KPFS
                            // and DKFPLX. With no goods rows, none of these entries and not
                            // LWHWXXLIST are touched.
                            if (goodsList.size() > 0)
                            {
                                goodsList.get(0).put("xzqhszDm", fpdkSqVO.get("xzqhszDm"));
                                goodsList.get(0).put("jdxzDm", fpdkSqVO.get("jdxzDm"));
                                goodsList.get(0).put("zgswskfjDm", fpdkSqVO.get("zgswskfjDm"));

                                ZzsdkfpActivity.SKFXX.put("kpfsdm", fpdkSqVO.get("fplxDm"));
                                ZzsdkfpActivity.SKFXX.put("kpfs",
                                        YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.KPFS, (String) fpdkSqVO.get("fplxDm")));
                                ZzsdkfpActivity.SKFXX.put("dkfplxdm", fpdkSqVO.get("kplxDm"));
                                ZzsdkfpActivity.SKFXX.put("dkfplx",
                                        YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.DKFPLX, (String) fpdkSqVO.get("kplxDm")));

                                // LWHWXXLIST is cleared and rebuilt with one item per goods row.
                                // Server keys are renamed to form keys (hlsl→sl, hldj→dj,
                                // je→fpkjje, xse→hsxse, dwslDm→jldwdm), and the unit name is
                                // looked up in JLDW.
                                ZzsdkfpActivity.LWHWXXLIST.clear();

                                for (int i = 0; i < goodsList.size(); i++)
                                {
                                    Map<String, Object> lwhwItem = new HashMap<String, Object>();
                                    lwhwItem.put("sl", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("hlsl")));
                                    lwhwItem.put("dj", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("hldj")));
                                    lwhwItem.put("kce", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("kce")));
                                    lwhwItem.put("fpkjje", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("je")));
                                    lwhwItem.put("hsxse", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("xse")));
                                    lwhwItem.put("jldwdm", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("dwslDm")));
                                    lwhwItem.put("jldw", YsqjmUtils.getTextByCode(
                                            ZzsdkfpLwhwxxFragment.JLDW, FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("dwslDm"))));

                                    String lwhwmc = FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("hwlwmc"));
                                    // A combined name is split on hyphens, so 运输-货车 gives hwlwlb
                                    // 运输 and hwlwmc 货车. With more hyphens only the first two
                                    // pieces are used. A name with no hyphen goes entirely into
                                    // hwlwlb, and hwlwmc is left unset.
                                    if (lwhwmc.contains("-"))
                                    {
                                        String[] split = lwhwmc.split("-");
                                        lwhwItem.put("hwlwlb", split[0]);
                                        lwhwItem.put("hwlwmc", split[1]);
                                    }
                                    else lwhwItem.put("hwlwlb", FwjgxxUtils.getInstance().cleanString(goodsList.get(i).get("hwlwmc")));
                                    ZzsdkfpActivity.LWHWXXLIST.add(lwhwItem);
                                }

                                // Only the outputs on row 0 are used. Region, street and
                                // tax-office names go to SKFXX, and the bank name goes to FKFXX's
                                // yhhb. Nothing after this call waits for it, and a failure is
                                // ignored, leaving those names as they were.
                                String[] dms = new String[] { "DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG", "DM_GY_YHHB"};
                                String[] keys = new String[] { "xzqhszDm", "jdxzDm", "zgswskfjDm", "yhhbDm"};
                                String[] primaryKeys = new String[] { "XZQHSZ_DM", "JDXZ_DM", "SWJG_DM", "YHHB_DM"};
                                String[] outValues = new String[] { "xzqhMc", "jdxzMc", "zgswskfjMc", "yhhbMc"};

                                DMUtils.translateDictFields(mActivity, dms, keys, primaryKeys, outValues, goodsList,
                                        new DMUtils.OnDmFinishListener()
                                        {
                                            @Override
                                            public void onFinish(Map<String, Object> results)
                                            {
                                                Map<String, Object> map = goodsList.get(0);
                                                if (map.containsKey("xzqhMc"))
                                                    ZzsdkfpActivity.SKFXX.put("xzqh", map.get("xzqhMc"));
                                                if (map.containsKey("jdxzMc"))
                                                    ZzsdkfpActivity.SKFXX.put("jdxz", map.get("jdxzMc"));
                                                if (map.containsKey("zgswskfjMc"))
                                                    ZzsdkfpActivity.SKFXX.put("zgsws", map.get("zgswskfjMc"));

                                                if(map.containsKey("yhhbMc"))
                                                    ZzsdkfpActivity.FKFXX.put("yhhb", map.get("yhhbMc"));

                                            }

                                            @Override
                                            public void onFail(RemoteServiceInvokeError error, String alertMessage)
                                            {
                                            }
                                        });
                            }
                            // The remaining fpdkSqVO fields are copied whether or not goods rows
                            // exist. The jmslxDm and nsqxDm texts are looked up in JMSLX and NSQX,
                            // which loadDictionaries filtered by taxpayer kind and period code.
                            if (fpdkSqVO.containsKey("fwzldz"))
                            {
                                ZzsdkfpActivity.SKFXX.put("fwzldz", fpdkSqVO.get("fwzldz"));
                            }
                            if (fpdkSqVO.containsKey("zgswskfjDm"))
                            {
                                ZzsdkfpActivity.SKFXX.put("zgswsdm", fpdkSqVO.get("zgswskfjDm"));
                            }
                            if (fpdkSqVO.containsKey("jdxzDm"))
                                ZzsdkfpActivity.SKFXX.put("jdxzdm", fpdkSqVO.get("jdxzDm"));
                            if (fpdkSqVO.containsKey("xzqhszDm"))
                                ZzsdkfpActivity.SKFXX.put("xzqhdm", fpdkSqVO.get("xzqhszDm"));
                            if (fpdkSqVO.containsKey("qxq"))
                                ZzsdkfpActivity.SKFXX.put("zlyfq", fpdkSqVO.get("qxq"));
                            if (fpdkSqVO.containsKey("qxz"))
                                ZzsdkfpActivity.SKFXX.put("zlyfz", fpdkSqVO.get("qxz"));
                            if (fpdkSqVO.containsKey("jmyy"))
                                ZzsdkfpActivity.SKFXX.put("jmyy", fpdkSqVO.get("jmyy"));
                            // jbr is overwritten with the saved applicant name sqrxm, replacing
                            // the user name or code set for new applications.
                            ZzsdkfpActivity.SKFXX.put("jbr", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("sqrxm")));
                            ZzsdkfpActivity.SKFXX.put("jmslx",
                                    YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.JMSLX, (String) fpdkSqVO.get("jmslxDm")));
                            ZzsdkfpActivity.SKFXX.put("jmslxdm", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("jmslxDm")));
                            ZzsdkfpActivity.SKFXX.put("nsqx",
                                    YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.NSQX, (String) fpdkSqVO.get("nsqxDm")));
                            ZzsdkfpActivity.SKFXX.put("nsqxdm", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("nsqxDm")));
                            // Both Y/N fields map Y to 是 and anything else to 否, the same values
                            // fillPayeeInfo writes for new applications.
                            if (fpdkSqVO.containsKey("sfzczf"))
                            {
                                String temp ;
                                if(FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("sfzczf")).equals("Y"))
                                    temp="是";
                                else
                                    temp="否";
                                ZzsdkfpActivity.SKFXX.put("cb_sfczfw",temp);
                            }
                            if (fpdkSqVO.containsKey("zjsrsfft"))
                            {
                                String temp ;
                                if(FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("zjsrsfft")).equals("Y"))
                                    temp="是";
                                else
                                    temp="否";
                                ZzsdkfpActivity.SKFXX.put("cb_zjsfft",temp);
                            }
                        }
                        // Transport info is rebuilt from scratch when this block is present.
                        // shrmc, fhrmc and ccdwhj are stored under the form keys shrnsrmc,
                        // fhrnsrmc and cldwhj.
                        if (fpdkSbdVO.containsKey("fpdkHwyszzsfpysxxVO") && fpdkSbdVO.get("fpdkHwyszzsfpysxxVO") != null)
                        {
                            HashMap<String, Object> fpdkHwyszzsfpysxxVO = (HashMap<String, Object>) fpdkSbdVO.get("fpdkHwyszzsfpysxxVO");
                            ZzsdkfpActivity.HWYSXX.clear();
                            ZzsdkfpActivity.HWYSXX.put("qyd", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("qyd")));
                            ZzsdkfpActivity.HWYSXX.put("jyd", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("jyd")));
                            ZzsdkfpActivity.HWYSXX.put("ddd", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("ddd")));
                            ZzsdkfpActivity.HWYSXX.put("shrnsrsbh", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("shrnsrsbh")));
                            ZzsdkfpActivity.HWYSXX.put("shrnsrmc", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("shrmc")));
                            ZzsdkfpActivity.HWYSXX.put("fhrnsrsbh", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("fhrnsrsbh")));
                            ZzsdkfpActivity.HWYSXX.put("fhrnsrmc", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("fhrmc")));
                            ZzsdkfpActivity.HWYSXX.put("cbdw", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("cbdw")));
                            ZzsdkfpActivity.HWYSXX.put("cldwhj", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("ccdwhj")));
                            ZzsdkfpActivity.HWYSXX.put("yshwxx", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("yshwxx")));
                            ZzsdkfpActivity.HWYSXX.put("bz", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpysxxVO.get("bz")));
                        }
                        // The vehicle grid is read only when it is non-null and not a String. Each
                        // vehicle becomes one HWYSXXLIST item, with its type name looked up in
                        // CLZL.
                        if (fpdkSbdVO.containsKey("fpdkHwyszzsfpclmxGrid") &&
                                fpdkSbdVO.get("fpdkHwyszzsfpclmxGrid") != null &&
                                !(fpdkSbdVO.get("fpdkHwyszzsfpclmxGrid") instanceof String))
                        {
                            List<Map<String, Object>> cltlxx_grid = JSONUtils.getListValue(
                                    (Map<String, Object>) fpdkSbdVO.get("fpdkHwyszzsfpclmxGrid"),
                                    "fpdkHwyszzsfpclmxGridlb");

                            ZzsdkfpActivity.HWYSXXLIST.clear();
                            for (int i = 0; i < cltlxx_grid.size(); i++)
                            {
                                Map<String, Object> hwysxxItem = new HashMap<>();
                                hwysxxItem.put("clzl", YsqjmUtils.getTextByCode(
                                        ZzsdkfpSkfFragment.CLZL, FwjgxxUtils.getInstance().cleanString(cltlxx_grid.get(i).get("cllxDm"))));
                                hwysxxItem.put("clzldm", FwjgxxUtils.getInstance().cleanString(cltlxx_grid.get(i).get("cllxDm")));
                                hwysxxItem.put("clpzhm", FwjgxxUtils.getInstance().cleanString(cltlxx_grid.get(i).get("clpzhm")));
                                hwysxxItem.put("cldw", FwjgxxUtils.getInstance().cleanString(cltlxx_grid.get(i).get("cldw")));
                                ZzsdkfpActivity.HWYSXXLIST.add(hwysxxItem);
                            }
                        }
                    }

                }

                // The three section flags are set to true once the response is handled, whichever
                // blocks were present. ISHwysxx is set only when sflrhyxx ended up as 是.
                ZzsdkfpActivity.ISSkfxx = true;
                ZzsdkfpActivity.ISFkfxx = true;
                ZzsdkfpActivity.ISLwhwxx = true;

                // Labels use the same 10007 split as elsewhere: 已填写 in B1 for those targets, 已完成
                // in T3 otherwise.
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    yxswAgentText.setText("已填写");
                    yxswAgentText.setTextColor(getResources().getColor(R.color.B1));
                    bgswNsrText.setText("已填写");
                    bgswNsrText.setTextColor(getResources().getColor(R.color.B1));
                    bgswItemText.setText("已填写");
                    bgswItemText.setTextColor(getResources().getColor(R.color.B1));

                    if(FwjgxxUtils.getInstance().cleanString(ZzsdkfpActivity.FKFXX.get("sflrhyxx")).equals("是")){
                        ZzsdkfpActivity.ISHwysxx =true;
                        lwysText.setText("已填写");
                        lwysText.setTextColor(getResources().getColor(R.color.B1));
                    }
                }
                else
                {
                    yxswAgentText.setText("已完成");
                    yxswAgentText.setTextColor(getResources().getColor(R.color.T3));
                    bgswNsrText.setText("已完成");
                    bgswNsrText.setTextColor(getResources().getColor(R.color.T3));
                    bgswItemText.setText("已完成");
                    bgswItemText.setTextColor(getResources().getColor(R.color.T3));

                    if(FwjgxxUtils.getInstance().cleanString(ZzsdkfpActivity.FKFXX.get("sflrhyxx")).equals("是")){
                        ZzsdkfpActivity.ISHwysxx =true;
                        lwysText.setText("已完成");
                        lwysText.setTextColor(getResources().getColor(R.color.T3));
                    }
                }
            }
        });
    }

    /**
     * Routes the four section rows to their sub-screens and the submit button to the PDF step. The
     * goods row opens only after the payee section is flagged, while the payee, payer and
     * transport rows open unconditionally.
     */
    @OnClick(
            { R.id.ll_zjsrdkfp_skfjbxx, R.id.ll_zjsrdkfp_fkfjbxx, R.id.ll_zjsrdkfp_lwhwxx,
                    R.id.ll_zjsrdkfp_lwysxx, R.id.btn_yxswxzxk })
    public void onbtnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_zjsrdkfp_skfjbxx:
                nextFragment(new ZzsdkfpSkfFragment());
                break;
            case R.id.ll_zjsrdkfp_fkfjbxx:
                nextFragment(new ZzsdkfpFkfFragment());
                break;
            case R.id.ll_zjsrdkfp_lwhwxx:

                if (ZzsdkfpActivity.ISSkfxx != null && ZzsdkfpActivity.ISSkfxx)
                {
                    nextFragment(new ZzsdkfpLwhwxxFragment());
                }
                else
                {
                    toast("请填写收款方基本信息");
                }

                break;
            case R.id.ll_zjsrdkfp_lwysxx:   // 货物运输信息

                nextFragment(new ZzsdkfpLwysxxFragment());
                break;
            case R.id.btn_yxswxzxk:      // 提交，没有事项ID时生成一个

                // Submit proceeds only when validateRequiredInfo passes. A missing sxId is
                // generated once and kept in the field, so submitting again after coming back
                // reuses the same id.
                if (validateRequiredInfo())
                {
                    if(sxId.isEmpty()){
                        sxId = PbUtils.generateUuid();
                    }

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("sxbt", mActivity.getIntent().getExtras().getString("title"));
                    bundle2.putString("sxid",sxId);

                    // Mailing info is attached only when yjxxMap has a non-null lxdh, because
                    // ""+null gives the text null; a map the mailing screen never filled is
                    // therefore left out. When attached, it is tagged with the sxid, a fixed
                    // matter code and the payee's tax-office code zgswsdm.
                    if (!(""+yjxxMap.get("lxdh")).equals("null")){
                        yjxxMap.put("sxid",sxId);
                        yjxxMap.put("slswsxDm","SLSXA021011008");
                        yjxxMap.put("zgswjDm",FwjgxxUtils.getInstance().cleanString(ZzsdkfpActivity.SKFXX.get("zgswsdm")));
                        bundle2.putSerializable("yjxx",(Serializable) yjxxMap);
                    }

                    nextFragment(new ZzsdkfpPdfFragment(), bundle2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验必填信息
     *
     * @return 合法性
     */
    private Boolean validateRequiredInfo()
    {
        // Checks, in order, the current user and then the payee, payer and goods flags, toasting
        // the first gap found; a null flag counts as unfilled. Transport info is not required. For
        // example, payee flagged and payer null gives 请填写付款方基本信息.
        if (user == null)
        {
            toast("自然人基本信息为空");
            return false;
        }
        else if (ZzsdkfpActivity.ISSkfxx == null || !ZzsdkfpActivity.ISSkfxx)
        {
            toast("请填写收款方基本信息");
            return false;
        }
        else if (ZzsdkfpActivity.ISFkfxx == null || !ZzsdkfpActivity.ISFkfxx)
        {
            toast("请填写付款方基本信息");
            return false;
        }
        else if (ZzsdkfpActivity.ISLwhwxx == null || !ZzsdkfpActivity.ISLwhwxx)
        {
            toast("请填写货物或应税劳务、服务名称信息");
            return false;
        }
        else return true;

    }

    // 下一页返回处理逻辑
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Each time the fragment is shown again, all four status labels are recomputed from their
        // ZzsdkfpActivity flags, with null treated as false. Targets starting with 10007 use 已填写
        // in B1 and 未填写 in T9; others use 已完成 in T3 and 未完成 in T2.
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            if (ZzsdkfpActivity.ISFkfxx != null && ZzsdkfpActivity.ISFkfxx)
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    yxswAgentText.setTextColor(getResources().getColor(R.color.B1));
                    yxswAgentText.setText("已填写");
                }
                else
                {
                    yxswAgentText.setTextColor(getResources().getColor(R.color.T3));
                    yxswAgentText.setText("已完成");
                }
            }
            else
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    yxswAgentText.setText("未填写");
                    yxswAgentText.setTextColor(getResources().getColor(R.color.T9));
                }
                else
                {
                    yxswAgentText.setText("未完成");
                    yxswAgentText.setTextColor(getResources().getColor(R.color.T2));
                }
            }

            // The payee label follows ISSkfxx, the same flag that decides in onbtnClick whether
            // the goods row may open.
            if (ZzsdkfpActivity.ISSkfxx != null && ZzsdkfpActivity.ISSkfxx)
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    bgswNsrText.setText("已填写");
                    bgswNsrText.setTextColor(getResources().getColor(R.color.B1));
                }
                else
                {
                    bgswNsrText.setText("已完成");
                    bgswNsrText.setTextColor(getResources().getColor(R.color.T3));
                }
            }
            else
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    bgswNsrText.setText("未填写");
                    bgswNsrText.setTextColor(getResources().getColor(R.color.T9));
                }
                else
                {
                    bgswNsrText.setText("未完成");
                    bgswNsrText.setTextColor(getResources().getColor(R.color.T2));
                }
            }

            // The goods label follows ISLwhwxx, which validateRequiredInfo requires before submit.
            if (ZzsdkfpActivity.ISLwhwxx != null && ZzsdkfpActivity.ISLwhwxx)
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    bgswItemText.setText("已填写");
                    bgswItemText.setTextColor(getResources().getColor(R.color.B1));
                }
                else
                {
                    bgswItemText.setText("已完成");
                    bgswItemText.setTextColor(getResources().getColor(R.color.T3));
                }
            }
            else
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    bgswItemText.setText("未填写");
                    bgswItemText.setTextColor(getResources().getColor(R.color.T9));
                }
                else
                {
                    bgswItemText.setText("未完成");
                    bgswItemText.setTextColor(getResources().getColor(R.color.T2));
                }
            }

            // The transport label follows ISHwysxx; unlike the other three flags, it is not
            // checked on submit.
            if (ZzsdkfpActivity.ISHwysxx != null && ZzsdkfpActivity.ISHwysxx)
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    lwysText.setText("已填写");
                    lwysText.setTextColor(getResources().getColor(R.color.B1));
                }
                else
                {
                    lwysText.setText("已完成");
                    lwysText.setTextColor(getResources().getColor(R.color.T3));
                }
            }
            else
            {
                if (AppSettings.getTargetCode().startsWith("10007"))
                {
                    lwysText.setText("未填写");
                    lwysText.setTextColor(getResources().getColor(R.color.T9));
                }
                else
                {
                    lwysText.setText("未完成");
                    lwysText.setTextColor(getResources().getColor(R.color.T2));
                }
            }
        }
    }

    // 根据事件显示或隐藏货物运输信息入口
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(android.os.Message message)
    {
        // Receives android.os.Message objects posted to the default EventBus, delivered on the
        // main thread. what 1 shows the transport row and any other value hides it. Messages
        // arrive only between the registration in createViewImpl and onDestroy.
        if (message.what == 1)
        {
            lwysLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            lwysLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistration happens only when the fragment is registered. The static dkfpLoaded flag
        // on ZzsdkfpSkfFragment is reset to false, so its value does not carry over to the next
        // time this flow opens.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        ZzsdkfpSkfFragment.dkfpLoaded = false;
    }
}
