/*
 * Runs a summary screen that fills the static maps SKFXX, FKFXX and LWHWXX and the completion
 * flags of ZjsrdkzpActivity, then lets the user open ZjsrdkzpSkfFragment, ZjsrdkzpFkfFragment,
 * ZjsrdkzpLwhwxxFragment and the mailing step, and finally ZjsrdkzpPdfFragment. Loading is a chain
 * of callbacks started in initView: an optional qualification check, then dictionary loading, then
 * either loadBankAccounts for an entry without sxid or a direct handler message 0. Message 0
 * either refills the maps from a saved record through loadSxXml or writes defaults through
 * fillSkfInfo, and either route closes the progress dialog opened in createViewImpl.
 * onHiddenChanged redraws three status texts from the flags, and checkRequiredInfo requires all
 * three flags before the next step.
 */
package com.zaldavan.gxydbs.module.bsfw.zjsrdkzp;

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

public class ZjsrdkzpFragment extends BaseFragment {
    public static  HashMap<String,Object> XZXKXX =new HashMap<String,Object>();

    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    /**
     * dlrxxText, bgNsrxxText and bgxmText show the state of ISFkfxx, ISSkfxx and ISLwhwxx
     * respectively, as onHiddenChanged sets them.
     */
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqText;
    @ViewInject(R.id.tv_yxswxzxk_dlrxx)
    private TextView dlrxxText;
    @ViewInject(R.id.tv_bgswxzxk_nsrxx)
    private TextView bgNsrxxText;
    /**
     * Relabelled 修改 in message 0 when an existing record is loaded; its click runs the submit
     * branch of onbtnClick.
     */
    @ViewInject(R.id.btn_yxswxzxk)
    private Button yxswButton;
    @ViewInject(R.id.tv_bgswxzxk_bgxm)
    private TextView bgxmText;


    @ViewInject(R.id.ll_zjsrdkfp_fpyjxx)
    private LinearLayout fpyjxxLayout;
    /**
     * Set to 是 in color T3 once the mailing step has returned a row.
     */
    @ViewInject(R.id.tv_fpyjxx)
    private TextView fpyjxxText;
    //纳税人税务登记信息
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Both nsrdjxx and user are read from GlobalVar once, when the fragment is constructed;
     * initView shows one or the other according to isZrr, while checkRequiredInfo rejects a null
     * user whichever kind of account is active.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();

    /**
     * Empty means a new entry. initView reads it from the intent, message 0 may overwrite it from
     * the extras, and the submit button stores a generated UUID in it the first time, so later
     * presses reuse that value.
     */
    private String sxid="";

    /**
     * Line rows of a saved record, replaced in loadSxXml from fpdkZzsfpHlmxGrid; its first row
     * also receives region, tax office and bank codes so a single translateDictFields call can
     * name them all.
     */
    List<Map<String, Object>> fpdkList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> pendingList = new ArrayList<Map<String, Object>>();
    /**
     * Bank-account rows produced by translateDmList. On that path it always holds at least one
     * row, which fillSkfInfo reads at index 0 for non-isZrr users.
     */
    List<Map<String, Object>> dmList = new ArrayList<Map<String, Object>>();

    /**
     * Mailing details chosen in DkfpyjkdFragment. The map is handed back to that fragment when it
     * is reopened and is forwarded to ZjsrdkzpPdfFragment only when it holds a non-null lxdh.
     */
    Map<String, Object> yjxxMap = new HashMap<String, Object>();
    /**
     * Created with the looper of the thread that constructs the fragment, so message 0 sent from
     * the loading callbacks is queued and handled on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 ends the loading chain. Extras that contain an sxid key mean a saved
                // record is being edited; the test is on the key alone, so even an empty value
                // goes to loadSxXml. Without the key, defaults are written and the dialog is
                // closed here.
                case 0: {
                    if (mActivity.getIntent().getExtras() != null) {
                        Bundle bundle = mActivity.getIntent().getExtras();
                        if(bundle.containsKey("sxid")){
                            sxid=bundle.getString("sxid");
                            yxswButton.setText("修改");
                            loadSxXml(sxid);
                        }else {
                            // For non-isZrr users fillSkfInfo reads dmList.get(0), which
                            // translateDmList has filled on the way here, because without an sxid
                            // the chain passes through loadBankAccounts.
                            fillSkfInfo();
                            AnimDialogHelper.dismiss();
                        }

                    }
                }
                break;
            }
            return false;
        }
    });

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zjsrdkzp, container, false);
        // ViewUtils.inject fills the @ViewInject fields and binds onbtnClick, and it must come
        // before initView, which writes to those views.
        ViewUtils.inject(this, view);
        // The progress dialog stays up for the whole loading chain. It is closed in
        // translateDmList, in message 0's default branch, in loadSxXml's result handler, or by the
        // buttons of checkQualification's error dialogs.
        AnimDialogHelper.alertProgressMessage(mActivity);
        initView();
        return view;
    }

    private void initView() {
        // For target codes starting with 10007 the mailing row is hidden and the three status
        // texts start as 未填写 in color T9; every other target shows the mailing row and keeps the
        // layout's texts.
        if(AppSettings.getTargetCode().startsWith("10007")){
            //隐藏发票邮寄部分
            fpyjxxLayout.setVisibility(View.GONE);
            //重置显示内容
            dlrxxText.setText("未填写");
            dlrxxText.setTextColor(getResources().getColor(R.color.T9));
            bgNsrxxText.setText("未填写");
            bgNsrxxText.setTextColor(getResources().getColor(R.color.T9));
            bgxmText.setText("未填写");
            bgxmText.setTextColor(getResources().getColor(R.color.T9));
        }else {
            fpyjxxLayout.setVisibility(View.VISIBLE);
        }

        // Opens DkfpyjkdFragment with a ListMapHd callback, which is how the chosen mailing row
        // comes back to this screen.
        fpyjxxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListMapHd lmhd = new ListMapHd() {
                    @Override
                    public void onListChanged(List<Map<String, Object>> lm, int position) {
                        // Only row 0 of the returned list is used, and putAll merges it into
                        // yjxxMap, so keys from an earlier choice that the new row lacks stay in
                        // the map.
                        yjxxMap.putAll(lm.get(0));
                        fpyjxxText.setText("是");
                        fpyjxxText.setTextColor(getResources().getColor(R.color.T3));
                    }
                };
                DkfpyjkdFragment fragment = new DkfpyjkdFragment();
                fragment.setListMapHd(lmhd);
                Bundle args=new Bundle();
                // The current yjxxMap is passed in so DkfpyjkdFragment receives what was chosen
                // before.
                args.putSerializable("yjxx", (Serializable) yjxxMap);
                nextFragment(fragment,args);

            }
        });


        // sxid goes through FwjgxxUtils.cleanString before the empty-string test below, which
        // decides how loading proceeds.
        sxid= FwjgxxUtils.getInstance().cleanString(mActivity.getIntent().getExtras().getString("sxid"));
        // isZrr accounts show name and number from the User; other accounts show them from the
        // Nsrdjxx record.
        if (GlobalVar.getInstance().isZrr()){
            //显示纳税人信息
            nsrmcText.setText(user.getNsrmc());
            nsrsbhText.setText(user.getNsrsbh());
        }else {
            nsrmcText.setText(nsrdjxx.getNsrmc());
            nsrsbhText.setText(nsrdjxx.getNsrsbh());
        }
        sqrqText.setText(DateUtils.getToday());
        Bundle bundle=mActivity.getIntent().getExtras();
        // Records today's date in ZjsrdkfpActivity.netTime; loadSxXml later sets
        // ZjsrdkzpActivity.netTime from the saved record's xgrq.
        ZjsrdkfpActivity.netTime=DateUtils.getToday();
        this.setTitle(bundle.getString("title"));
        // Routing: with no sxid, isZrr users go straight to loadDictionaries and others go first
        // through checkQualification, which calls loadDictionaries only when the account passes.
        // With an sxid, dictionaries are loaded without any check.
        if(sxid.equals("")) {
            if (GlobalVar.getInstance().isZrr()){
                //如果申请事项号是空的则不检查直接下一步
                loadDictionaries();
            }else {

                checkQualification();
            }
        }else{
            loadDictionaries();
        }

    }
    /**
     * Queries four dictionaries and, in the callback, appends each list to the static lists of
     * ZjsrdkzpSkfFragment and ZjsrdkzpLwhwxxFragment. It then continues to loadBankAccounts when
     * sxid is empty, or sends message 0 directly when it is not.
     */
    private void loadDictionaries() {
        DMUtils.queryDictsByNames(mActivity,
                new String[] { "dm_gy_xzqh", "dm_gy_jdxz ", "dm_gy_yhhb",
                        "dm_gy_jldw " }, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object data) {
                        Map<String, List<Map<String, Object>>> result = (Map<String, List<Map<String, Object>>>) data;
                        ZjsrdkzpSkfFragment.XZQH.addAll(DMUtils
                                .getDictList((Map) result, "dm_gy_xzqh"));
                        // The names dm_gy_jdxz and dm_gy_jldw end in a space both in the query
                        // array and in these getDictList calls, so each pair of strings has to
                        // stay identical for the lookup to find its list.
                        ZjsrdkzpSkfFragment.JDXZ.addAll(DMUtils
                                .getDictList((Map) result, "dm_gy_jdxz "));
                        ZjsrdkzpSkfFragment.YHHB.addAll(DMUtils
                                .getDictList((Map) result, "dm_gy_yhhb"));
                        ZjsrdkzpLwhwxxFragment.JLDW.addAll(DMUtils
                                .getDictList((Map) result, "dm_gy_jldw "));
                        // sxid is read when the callback runs, not when the request is sent.
                        if (sxid.equals("")) {
                            loadBankAccounts();
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
        // KPFS and HWLW are cleared before they are filled, so repeated calls leave exactly two
        // and five entries. KPFS maps 01 to 正常代开 and 02 to 差额征税代开; loadSxXml uses it to name
        // fplxDm, and fillSkfInfo's default kpfsdm 01 matches its first entry.
        ZjsrdkzpSkfFragment.KPFS.clear();
        Map<String, Object> kpfs1 = new HashMap<String, Object>();
        kpfs1.put("code", "01");
        kpfs1.put("text", "正常代开");

        Map<String, Object> kpfs2 = new HashMap<String, Object>();
        kpfs2.put("code", "02");
        kpfs2.put("text", "差额征税代开");
        ZjsrdkzpSkfFragment.KPFS.add(kpfs1);
        ZjsrdkzpSkfFragment.KPFS.add(kpfs2);

        // HWLW receives five fixed code and text pairs, in the order they are added below, for use
        // by ZjsrdkzpSkfFragment.
        ZjsrdkzpSkfFragment.HWLW.clear();
        Map<String, Object> hwlw1 = new HashMap<String, Object>();
        hwlw1.put("code", "3040502020101000000");
        hwlw1.put("text", "公共住房租赁");

        Map<String, Object> hwlw2 = new HashMap<String, Object>();
        hwlw2.put("code", "3040502020102000000");
        hwlw2.put("text", "个人出租住房");

        Map<String, Object> hwlw3 = new HashMap<String, Object>();
        hwlw3.put("code", "3040502020199000000");
        hwlw3.put("text", "其他住房租赁服务");

        Map<String, Object> hwlw4 = new HashMap<String, Object>();
        hwlw4.put("code", "3040502029901000000");
        hwlw4.put("text", "军队空余房产租赁服务");

        Map<String, Object> hwlw5 = new HashMap<String, Object>();
        hwlw5.put("code", "3040502029902000000");
        hwlw5.put("text", "其他情况不动产经营租赁服务");

        ZjsrdkzpSkfFragment.HWLW.add(hwlw1);
        ZjsrdkzpSkfFragment.HWLW.add(hwlw2);
        ZjsrdkzpSkfFragment.HWLW.add(hwlw3);
        ZjsrdkzpSkfFragment.HWLW.add(hwlw4);
        ZjsrdkzpSkfFragment.HWLW.add(hwlw5);
    }
    /**
     * 查询纳税人资格认定信息
     */
    private void checkQualification() {
        Map<String, Object> data = new HashMap<String, Object>();
        // The request body is the djxh wrapped in a djxh tag, and tranId names the transaction
        // sent through service D6666.
        data.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        data.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
        RemoteServiceInvoker.invokeService("D6666", data,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {

                        final Map<String, Object> map = (Map<String, Object>) result;
                        // When a qualification grid is present, each row is scanned. Any row whose
                        // nsrzglxDm is 201 or 202 shows an error dialog whose button closes it and
                        // finishes the activity, and the return ends the handler before any
                        // dictionary loading.
                        if (map.get("nsrzgxxGrid") != null) {
                            for (Object item : JSONUtils.getListValue(
                                    (Map<String, Object>) map
                                            .get("nsrzgxxGrid"), "nsrzgxxGridlb")) {
                                Map<String, Object> m = (Map<String, Object>) item;
                                if (m.get("nsrzglxDm").equals("201")
                                        || m.get("nsrzglxDm").equals("202")) {
                                    AnimDialogHelper.alertErrorMessage(
                                            mActivity, "只有小规模纳税人可以进行该申请",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(
                                                        AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                    mActivity.finish();
                                                }
                                            });
                                    return;
                                }
                            }
                            // 检查专票用票類型
                            if (AppSettings.getTargetCode().startsWith("10008") ||
                                    AppSettings.getTargetCode().startsWith("10006") ){
								loadDictionaries();
                            } else {
								// checkSpecialCompany reports a Boolean. true continues to
								// loadDictionaries; false shows 自开专用发票纳税人不可用 and finishes the
								// activity when that dialog is dismissed.
								FwjgxxUtils.getInstance().checkSpecialCompany(mActivity,nsrdjxx.getDjxh(),new FwjgxxUtils.OnListener() {
									@Override
									public void onResult(Object o) {
										if ((boolean)o){
											loadDictionaries();
										}else {
											AnimDialogHelper.alertErrorMessage(
													mActivity, "自开专用发票纳税人不可用",
													new AnimAlertDialog.OnAnimDialogClickListener() {
														@Override
														public void onClick(
																AnimAlertDialog dialog) {
															AnimDialogHelper.dismiss();
															mActivity.finish();
														}
													});
										}
									}
								});


                            }
                        } else {
                            // Without a grid no row can block, so only the same target-code and
                            // checkSpecialCompany test applies.
                            if (AppSettings.getTargetCode().startsWith("10008") ||
                                    AppSettings.getTargetCode().startsWith("10006") ){
								loadDictionaries();
                            } else {
								FwjgxxUtils.getInstance().checkSpecialCompany(mActivity,nsrdjxx.getDjxh(),new FwjgxxUtils.OnListener() {
									@Override
									public void onResult(Object o) {
										if ((boolean)o){
											loadDictionaries();
										}else {
											AnimDialogHelper.alertErrorMessage(
													mActivity, "自开专用发票纳税人不可用",
													new AnimAlertDialog.OnAnimDialogClickListener() {
														@Override
														public void onClick(
																AnimAlertDialog dialog) {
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
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorMsg) {
                        // Errors are left to ServiceResponseHandler; loadDictionaries is not
                        // called, so the chain stops here.
                        super.handleError(error, errorMsg);
                    }
                });
    }

    /**
     * 加载银行账户信息
     */
    private void loadBankAccounts() {
        // Non-isZrr accounts fetch their bank accounts by djxh, read from GlobalVar at call time.
        // isZrr accounts have no lookup and send message 0 at once; fillSkfInfo's isZrr branch
        // never reads dmList.
        if (!GlobalVar.getInstance().isZrr()){
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
            data.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
            RemoteServiceInvoker.invokeService("D6666", data,
                    new ServiceResponseHandler(mActivity) {
                        @Override
                        public void handleResult(Object result) {
                            Map<String, Object> map = (Map<String, Object>) result;
                            Map<String, Object> ckzhzhbgGrid = (Map<String, Object>) map
                                    .get("ckzhzhbgGrid");
                            // A response without ckzhzhbgGrid is passed on as an empty list, so
                            // translateDmList builds its one-row substitute.
                            if (ckzhzhbgGrid != null) {
                                List<Map<String, Object>> list = JSONUtils.getListValue(ckzhzhbgGrid,
                                        "ckzhzhbgGridlb");
                                translateDmList(list);
                            } else {
                                translateDmList(new ArrayList<Map<String, Object>>());
                            }
                        }
                    });
        }else {
            //如果是自然人 则直接下一步
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Attaches names to dictionary codes and stores the result in dmList, then sends message 0.
     * Either branch leaves at least one row, which fillSkfInfo depends on.
     */
    private void translateDmList(final List<Map<String, Object>> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Every account row is stamped with the taxpayer's jdxzDm and xzqhszDm from
                // nsrdjxx, so the region names come from the registration record and not from the
                // account.
                list.get(i).put("jdxzDm", nsrdjxx.getJdxzDm());
                list.get(i).put("xzqhszDm", nsrdjxx.getScjydzxzqhszDm());
            }
            // The four arrays line up by index: for example yhhbDm is looked up in dm_gy_yhhb by
            // column yhhb_dm and the name is written to yhhbMc. Likewise yhyywdDm is looked up in
            // RemoteDictTableParams.dictTableName and written to yhyywdMc.
            DMUtils.translateDictFields(mActivity, new String[] { "dm_gy_yhhb", RemoteDictTableParams.dictTableName, "dm_gy_xzqh",
                            "dm_gy_jdxz " },
                    new String[] { "yhhbDm", "yhyywdDm", "xzqhszDm", "jdxzDm" }, new String[] {
                            "yhhb_dm", "yhyywd_dm", "xzqhsz_dm", "jdxz_dm" }, new String[] {
                            "yhhbMc", "yhyywdMc", "xzqhszMc", "jdxzMc" }, list,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> data) {
                            AnimDialogHelper.dismiss();
                            // dmList is set, and message 0 sent, only on success; onFail just
                            // closes the dialog, which leaves the form unfilled.
                            dmList = list;
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error, String saveMessage) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        } else {
            // With no accounts, a single row holding only the two region codes is built. Its bank
            // keys are absent, so fillSkfInfo passes null for them to cleanString.
            final List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
            Map<String, Object> dm = new HashMap<String, Object>();
            dm.put("jdxzDm", nsrdjxx.getJdxzDm());
            dm.put("xzqhszDm", nsrdjxx.getScjydzxzqhszDm());
            list1.add(dm);
            // Only the region and subdistrict dictionaries are needed here, because the substitute
            // row has no bank codes.
            DMUtils.translateDictFields(mActivity, new String[] { "dm_gy_xzqh", "dm_gy_jdxz "},
                    new String[] { "xzqhszDm", "jdxzDm" }, new String[] { "xzqhsz_dm",
                            "jdxz_dm" }, new String[] {"xzqhszMc", "jdxzMc" }, list1,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> data) {
                            AnimDialogHelper.dismiss();
                            dmList = list1;
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error, String saveMessage) {
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
    }

    /**
     * 填充收款方信息
     */
    private void fillSkfInfo() {
        // isZrr users get contact number and name from the User, and every other seller field is
        // set to an empty string.
        if (GlobalVar.getInstance().isZrr()){
            ZjsrdkzpActivity.SKFXX.put("skflxdh", user.getLxdh());
            ZjsrdkzpActivity.SKFXX.put("jbr", user.getNsrmc());
            ZjsrdkzpActivity.SKFXX.put("zgsws", "");
            ZjsrdkzpActivity.SKFXX.put("zgswsdm", "");
            ZjsrdkzpActivity.SKFXX.put("xzqh", "");
            ZjsrdkzpActivity.SKFXX.put("xzqhdm", "");
            ZjsrdkzpActivity.SKFXX.put("jdxz", "");
            ZjsrdkzpActivity.SKFXX.put("jdxzdm", "");
            ZjsrdkzpActivity.SKFXX.put("yhhbdm", "");
            ZjsrdkzpActivity.SKFXX.put("yhhb", "");
            ZjsrdkzpActivity.SKFXX.put("khyh", "");
            ZjsrdkzpActivity.SKFXX.put("khyhdm", "");
        }else{
            // Other users get jbr from Constants.userCode, the tax office from nsrdjxx, and bank,
            // account and region fields from the first dmList row only. For example yhhb takes
            // that row's yhhbMc, which translateDmList wrote.
            ZjsrdkzpActivity.SKFXX.put("jbr", Constants.userCode);
            ZjsrdkzpActivity.SKFXX.put("zgsws", FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswskfjmc()));
            ZjsrdkzpActivity.SKFXX.put("zgswsdm", FwjgxxUtils.getInstance().cleanString(nsrdjxx.getZgswskfjDm()));
            ZjsrdkzpActivity.SKFXX.put("yhhbdm", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("yhhbDm")));
            ZjsrdkzpActivity.SKFXX.put("yhhb", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("yhhbMc")));
            ZjsrdkzpActivity.SKFXX.put("khyh", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("yhyywdMc")));
            ZjsrdkzpActivity.SKFXX.put("khyhdm", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("yhyywdDm")));
            ZjsrdkzpActivity.SKFXX.put("zh", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("yhzh")));
            ZjsrdkzpActivity.SKFXX.put("xzqh", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("xzqhszMc")));
            ZjsrdkzpActivity.SKFXX.put("xzqhdm", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("xzqhszDm")));
            ZjsrdkzpActivity.SKFXX.put("jdxz", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("jdxzMc")));
            ZjsrdkzpActivity.SKFXX.put("jdxzdm", FwjgxxUtils.getInstance().cleanString(dmList.get(0).get("jdxzDm")));
            ZjsrdkzpActivity.SKFXX.put("skflxdh", FwjgxxUtils.getInstance().cleanString(nsrdjxx.getScjydlxdh()));

        }
        // Defaults shared by both branches: both check marks 否 and opening method 01 正常代开. dz
        // comes from nsrdjxx even for isZrr users.
        ZjsrdkzpActivity.SKFXX.put("cb_sfczfw", "否");
        ZjsrdkzpActivity.SKFXX.put("kpfsdm", "01");
        ZjsrdkzpActivity.SKFXX.put("kpfs", "正常代开");
        ZjsrdkzpActivity.SKFXX.put("cb_zjsfft", "否");
        ZjsrdkzpActivity.SKFXX.put("dz", nsrdjxx.getScjydz());

        // The FKFXX bank fields start blank, and LWHWXX starts with a fixed hwlwmc.
        ZjsrdkzpActivity.FKFXX.put("yhhbdm", "");
        ZjsrdkzpActivity.FKFXX.put("yhhb", "");
        ZjsrdkzpActivity.FKFXX.put("khyh", "");
        ZjsrdkzpActivity.FKFXX.put("khyhdm", "");

        ZjsrdkzpActivity.LWHWXX.put("hwlwmc", "房屋租赁费");

    }

    @SuppressWarnings("unchecked")
    private void loadSxXml(String sxid){
        final Map<String, Object> data=new HashMap<String, Object>();
        data.put("s","<sxid>"+sxid+"</sxid>");
        data.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result is round-tripped through JSON, so the nested objects are whatever
                // JSONUtils.parseMap builds; the casts of fpdkZzsfpVO and fpdkSqVO to HashMap
                // below depend on that type.
                Map<String, Object> map0=JSONUtils.parseMap(JSONUtils.toJson((Map)result));
                Map<String, Object> map=(Map<String, Object>)map0.get("DzswjYspXmlsjbVO");
                // The record's xgrq becomes the date shown as sqrq.
                ZjsrdkzpActivity.netTime = DateUtils.toDateString(map.get("xgrq"));
                sqrqText.setText(ZjsrdkzpActivity.netTime);
                if (map.get("yspzXmlsj") != null) {
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) map.get("yspzXmlsj");
                    // Each nested level is tested before use; when a level is missing or null, the
                    // maps keep their earlier values and only the completion flags below change.
                    if(yspzXmlsj.containsKey("fpzzszyfpdksbdVO") && yspzXmlsj.get("fpzzszyfpdksbdVO") != null){
                        Map<String, Object> fpzzszyfpdksbdVO = (Map<String, Object>) yspzXmlsj.get("fpzzszyfpdksbdVO");
                        // A grid that is null, missing or whose string form is empty leaves
                        // fpdkList as it was, which starts out empty.
                        if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpHlmxGrid") &&
                                fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") != null &&
                                !("" + fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid")).isEmpty()){
                            fpdkList = JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid"),
                                    "fpdkZzsfpHlmxGridlb");
                        }
                        //fpdkZzsfpVO 发票信息
                        if(fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO") && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null){
                            HashMap<String, Object> fpdkZzsfpVO = (HashMap<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
                            if (fpdkZzsfpVO.containsKey("xhflxdh")) {
                                ZjsrdkzpActivity.SKFXX.put("skflxdh",fpdkZzsfpVO.get("xhflxdh"));
                            }
                            // YHHB must already hold the bank dictionary, which loadDictionaries
                            // filled before message 0 was sent.
                            ZjsrdkzpActivity.SKFXX.put("yhhb",YsqjmUtils.getTextByCode(ZjsrdkzpSkfFragment.YHHB, (String)fpdkZzsfpVO.get("xhfkhyhDm")));
                            ZjsrdkzpActivity.SKFXX.put("yhhbdm",FwjgxxUtils.getInstance().cleanString(fpdkZzsfpVO.get("xhfkhyhDm")));
                            ZjsrdkzpActivity.SKFXX.put("khyh",FwjgxxUtils.getInstance().cleanString(fpdkZzsfpVO.get("xhfyhyywdmc")));
                            ZjsrdkzpActivity.SKFXX.put("zh",FwjgxxUtils.getInstance().cleanString(fpdkZzsfpVO.get("xhfyhzh")));
                            ZjsrdkzpActivity.SKFXX.put("dz",FwjgxxUtils.getInstance().cleanString(fpdkZzsfpVO.get("xhfdz")));

                            // FKFXX keys are copied only when the record holds them, so absent
                            // keys keep their earlier values; bz, by contrast, is always written.
                            if (fpdkZzsfpVO.containsKey("ghfnsrsbh")) {
                                ZjsrdkzpActivity.FKFXX.put("nsrsbh",fpdkZzsfpVO.get("ghfnsrsbh"));
                            }
                            if (fpdkZzsfpVO.containsKey("ghfnsrmc")) {
                                ZjsrdkzpActivity.FKFXX.put("nsrmc",fpdkZzsfpVO.get("ghfnsrmc"));
                            }
                            if (fpdkZzsfpVO.containsKey("ghfdz")) {
                                ZjsrdkzpActivity.FKFXX.put("dz",fpdkZzsfpVO.get("ghfdz"));
                            }
                            if (fpdkZzsfpVO.containsKey("ghflxdh")) {
                                ZjsrdkzpActivity.FKFXX.put("lxdh",fpdkZzsfpVO.get("ghflxdh"));
                            }
                            if (fpdkZzsfpVO.containsKey("ghfyhzh")) {
                                ZjsrdkzpActivity.FKFXX.put("zh",fpdkZzsfpVO.get("ghfyhzh"));
                            }
                            if(fpdkZzsfpVO.containsKey("ghfkhyhDm")){
                                if(fpdkList.size()>0){
                                    // The buyer's bank code is also put into row 0 as yhhbDm, so
                                    // the translation below yields yhhbMc for FKFXX; with no rows,
                                    // only the code is stored.
                                    fpdkList.get(0).put("yhhbDm",fpdkZzsfpVO.get("ghfkhyhDm"));
                                }
                                ZjsrdkzpActivity.FKFXX.put("yhhbdm",fpdkZzsfpVO.get("ghfkhyhDm"));
                            }
                            if (fpdkZzsfpVO.containsKey("ghfyhyywdmc")) {
                                ZjsrdkzpActivity.FKFXX.put("khyh",fpdkZzsfpVO.get("ghfyhyywdmc"));
                            }
                            ZjsrdkzpActivity.FKFXX.put("bz",FwjgxxUtils.getInstance().cleanString(fpdkZzsfpVO.get("bz")));
                        }

                        if(fpzzszyfpdksbdVO.containsKey("fpdkSqVO") && fpzzszyfpdksbdVO.get("fpdkSqVO") != null){
                            HashMap<String, Object> fpdkSqVO = (HashMap<String, Object>) fpzzszyfpdksbdVO.get("fpdkSqVO");

                            // Row 0 receives the region, subdistrict and tax office codes of
                            // fpdkSqVO so that one translateDictFields call names them. Every step
                            // in this block requires at least one line row.
                            if(fpdkList.size()>0){
                                //税务机关字段
								fpdkList.get(0).put("xzqhszDm",fpdkSqVO.get("xzqhszDm"));
								fpdkList.get(0).put("jdxzDm",fpdkSqVO.get("jdxzDm"));
								fpdkList.get(0).put("zgswskfjDm",fpdkSqVO.get("zgswskfjDm"));
                                //开票方式
                                ZjsrdkzpActivity.SKFXX.put("kpfsdm",fpdkSqVO.get("fplxDm"));
                                // fplxDm is named through KPFS: 01 gives 正常代开 and 02 gives 差额征税代开.
                                ZjsrdkzpActivity.SKFXX.put("kpfs", YsqjmUtils.getTextByCode(ZjsrdkzpSkfFragment.KPFS, (String)fpdkSqVO.get("fplxDm")));
                                //房屋坐落地址
                                ZjsrdkzpActivity.SKFXX.put("fwzldz",FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("fwzldz")));
                                // LWHWXX is filled from row 0 under its own keys: sl from hlsl,
                                // fpkjje from je, hsxse from xse and hwlwlb from hwlwmc.
                                ZjsrdkzpActivity.LWHWXX.put("sl", FwjgxxUtils.getInstance().cleanString(fpdkList.get(0).get("hlsl")));
                                ZjsrdkzpActivity.LWHWXX.put("dj", FwjgxxUtils.getInstance().cleanString(fpdkList.get(0).get("dj")));
                                ZjsrdkzpActivity.LWHWXX.put("kce", FwjgxxUtils.getInstance().cleanString(fpdkList.get(0).get("kce")));
                                ZjsrdkzpActivity.LWHWXX.put("fpkjje", FwjgxxUtils.getInstance().cleanString(fpdkList.get(0).get("je")));
                                ZjsrdkzpActivity.LWHWXX.put("hsxse", FwjgxxUtils.getInstance().cleanString(fpdkList.get(0).get("xse")));
                                ZjsrdkzpActivity.LWHWXX.put("hwlwlb", FwjgxxUtils.getInstance().cleanString(fpdkList.get(0).get("hwlwmc")));
                                // The unit is set only when dwslDm is present and non-null; its
                                // name comes from the JLDW list that loadDictionaries filled.
                                if(fpdkList.get(0).containsKey("dwslDm") && fpdkList.get(0).get("dwslDm") != null){
                                    ZjsrdkzpActivity.LWHWXX.put("jldw", YsqjmUtils.getTextByCode(ZjsrdkzpLwhwxxFragment.JLDW, (String) fpdkList.get(0).get("dwslDm")));
                                    ZjsrdkzpActivity.LWHWXX.put("jldwdm", fpdkList.get(0).get("dwslDm"));
                                }
                                //翻译区划、街道、税务机关及银行名称
                                DMUtils.translateDictFields(mActivity,
                                        new String[] { "DM_GY_XZQH", "DM_GY_JDXZ", "DM_GY_SWJG", "DM_GY_YHHB" },
                                        new String[] { "xzqhszDm", "jdxzDm", "zgswskfjDm", "yhhbDm" },
                                        new String[] { "XZQHSZ_DM", "JDXZ_DM", "SWJG_DM", "YHHB_DM" },
                                        new String[] { "xzqhMc", "jdxzMc", "zgswskfjMc", "yhhbMc" },
                                        fpdkList, new DMUtils.OnDmFinishListener() {
                                            @Override
                                            public void onFinish(Map<String, Object> data) {
                                                // Copies only the names that translation wrote into
                                                // row 0: xzqhMc, jdxzMc and zgswskfjMc go to SKFXX,
                                                // and yhhbMc, built from the buyer code copied
                                                // earlier, goes to FKFXX.
                                                Map<String, Object> first = fpdkList.get(0);
                                                if (first.containsKey("xzqhMc")) {
                                                    ZjsrdkzpActivity.SKFXX.put("xzqh", first.get("xzqhMc"));
                                                }
                                                if (first.containsKey("jdxzMc")) {
                                                    ZjsrdkzpActivity.SKFXX.put("jdxz", first.get("jdxzMc"));
                                                }
                                                if (first.containsKey("zgswskfjMc")) {
                                                    ZjsrdkzpActivity.SKFXX.put("zgsws", first.get("zgswskfjMc"));
                                                }
                                                if (first.containsKey("yhhbMc")) {
                                                    ZjsrdkzpActivity.FKFXX.put("yhhb", first.get("yhhbMc"));
                                                }
                                            }

                                            // On failure the name fields keep their previous
                                            // values, while the codes set below are still stored.
                                            @Override
                                            public void onFail(RemoteServiceInvokeError error, String saveMessage) {
                                            }
                                        });
                            }
                            // These codes go into SKFXX whether or not any line row exists.
                            if (fpdkSqVO.containsKey("fwzldz"))
                                ZjsrdkzpActivity.SKFXX.put("fwzldz",fpdkSqVO.get("fwzldz"));
                            if (fpdkSqVO.containsKey("zgswskfjDm"))
                                ZjsrdkzpActivity.SKFXX.put("zgswsdm",fpdkSqVO.get("zgswskfjDm"));
                            if (fpdkSqVO.containsKey("jdxzDm"))
                                ZjsrdkzpActivity.SKFXX.put("jdxzdm",fpdkSqVO.get("jdxzDm"));
                            if (fpdkSqVO.containsKey("xzqhszDm"))
                                ZjsrdkzpActivity.SKFXX.put("xzqhdm",fpdkSqVO.get("xzqhszDm"));

                            // qxq and qxz are stored as zlyfq and zlyfz.
                            if (fpdkSqVO.containsKey("qxq")) {
                                ZjsrdkzpActivity.SKFXX.put("zlyfq",fpdkSqVO.get("qxq"));
                            }
                            if (fpdkSqVO.containsKey("qxz")) {
                                ZjsrdkzpActivity.SKFXX.put("zlyfz",fpdkSqVO.get("qxz"));
                            }
                            // jbr is always overwritten with the cleaned sqrxm.
                            ZjsrdkzpActivity.SKFXX.put("jbr",FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("sqrxm")));
                            if(fpdkSqVO.containsKey("sfzczf")){
                                // Y gives 是 and any other value gives 否; the same rule applies to
                                // zjsrsfft below.
                                String tag = fpdkSqVO.get("sfzczf").toString().equals("Y") ? "是":"否";
                                ZjsrdkzpActivity.SKFXX.put("cb_sfczfw" ,tag);
                            }
                            if(fpdkSqVO.containsKey("zjsrsfft")){
                                String tag = fpdkSqVO.get("zjsrsfft").toString().equals("Y") ? "是":"否";
                                ZjsrdkzpActivity.SKFXX.put("cb_zjsfft" ,tag);
                            }
                        }
                    }
                }
                // After any successful response all three sections count as complete, which lets
                // checkRequiredInfo pass and opens ZjsrdkzpLwhwxxFragment.
                ZjsrdkzpActivity.ISSkfxx=true;
                ZjsrdkzpActivity.ISFkfxx=true;
                ZjsrdkzpActivity.ISLwhwxx=true;
                // Target 10007 shows 已填写 in color B1; other targets show 已完成 in color T3, the same
                // pairs onHiddenChanged uses.
                if(AppSettings.getTargetCode().startsWith("10007")){
                    //刷新在综合界面显示信息
                    dlrxxText.setText("已填写");
                    dlrxxText.setTextColor(getResources().getColor(R.color.B1));
                    bgNsrxxText.setText("已填写");
                    bgNsrxxText.setTextColor(getResources().getColor(R.color.B1));
                    bgxmText.setText("已填写");
                    bgxmText.setTextColor(getResources().getColor(R.color.B1));
                }else {
                    //刷新在综合界面显示信息
                    dlrxxText.setText("已完成");
                    dlrxxText.setTextColor(getResources().getColor(R.color.T3));
                    bgNsrxxText.setText("已完成");
                    bgNsrxxText.setTextColor(getResources().getColor(R.color.T3));
                    bgxmText.setText("已完成");
                    bgxmText.setTextColor(getResources().getColor(R.color.T3));
                }
            }
        });
    }

    /**
     * Bound by ViewUtils.inject to the three section rows and the submit button.
     */
    @OnClick({R.id.ll_zjsrdkfp_skfjbxx,R.id.ll_zjsrdkfp_fkfjbxx,
            R.id.ll_zjsrdkfp_lwhwxx,R.id.btn_yxswxzxk})
    public void onbtnClick(View v){
        switch (v.getId()) {
            case R.id.ll_zjsrdkfp_skfjbxx: {
                ZjsrdkzpSkfFragment fragment = new ZjsrdkzpSkfFragment();
                nextFragment(fragment);
            }
            break;
            case R.id.ll_zjsrdkfp_fkfjbxx: {
                ZjsrdkzpFkfFragment fragment = new ZjsrdkzpFkfFragment();
                nextFragment(fragment);
            }
            break;
            case R.id.ll_zjsrdkfp_lwhwxx: {
                // ISSkfxx is a boxed Boolean, so null counts as not filled.
                if (ZjsrdkzpActivity.ISSkfxx != null && ZjsrdkzpActivity.ISSkfxx) {
                    ZjsrdkzpLwhwxxFragment fragment = new ZjsrdkzpLwhwxxFragment();
                    nextFragment(fragment);
                } else {
                    toast("请填写销售方基本信息");
                }
            }
            break;
            case R.id.btn_yxswxzxk:{
                // checkRequiredInfo shows its own toast when it fails, and nothing else happens.
                if (checkRequiredInfo()){
                    if (sxid.isEmpty()) {
                        // A UUID is generated only once, so pressing again reuses the same sxid,
                        // which yjxxMap also carries.
                        sxid = PbUtils.generateUuid();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("sxbt",mActivity.getIntent().getExtras().getString("title"));
                    bundle.putString("sxid",sxid);
                    // Adding the empty string turns a null or missing lxdh into the text null. For
                    // example, an untouched yjxxMap gives null plus empty, which equals null, so
                    // no mailing data is sent.
                    if (!(yjxxMap.get("lxdh")+"").equals("null")) {
                        //将申请事项号放入
                        yjxxMap.put("sxid",sxid);
                        // yjxxMap gets a fixed slswsxDm and the tax office code taken from SKFXX
                        // zgswsdm.
                        yjxxMap.put("slswsxDm","SLSXW021011006");
                        yjxxMap.put("zgswjDm",FwjgxxUtils.getInstance().cleanString(ZjsrdkzpActivity.SKFXX.get("zgswsdm")));
                        bundle.putSerializable("yjxx", (Serializable) yjxxMap);
                    }
                    nextFragment(new ZjsrdkzpPdfFragment(),bundle);
                }
            }
            break;
        }
    }

    /**
     * Checks in a fixed order: user, then ISSkfxx, ISFkfxx and ISLwhwxx. The first failure shows
     * its toast and returns false, and a null flag counts as not filled.
     */
    private Boolean checkRequiredInfo() {
        if(user==null){
            toast("自然人基本信息为空");
            return false;
        }
        if(ZjsrdkzpActivity.ISSkfxx==null||(!ZjsrdkzpActivity.ISSkfxx)){
            toast("请填写收款方基本信息");
            return false;
        }else if(ZjsrdkzpActivity.ISFkfxx==null||(!ZjsrdkzpActivity.ISFkfxx)){
            toast("请填写付款方基本信息");
            return false;
        }else if(ZjsrdkzpActivity.ISLwhwxx==null||(!ZjsrdkzpActivity.ISLwhwxx)){
            toast("请填写劳务货物信息");
            return false;
        }
        return  true;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again and redraws each status text from its flag.
        // dlrxxText follows ISFkfxx, bgNsrxxText follows ISSkfxx and bgxmText follows ISLwhwxx.
        if (!hidden) {
            // 重新显示到最前端时方法
            if(ZjsrdkzpActivity.ISFkfxx!=null&&ZjsrdkzpActivity.ISFkfxx){
                if(AppSettings.getTargetCode().startsWith("10007")) {
                    dlrxxText.setTextColor(getResources().getColor(R.color.B1));
                    dlrxxText.setText("已填写");
                }else {
                    dlrxxText.setTextColor(getResources().getColor(R.color.T3));
                    dlrxxText.setText("已完成");
                }
            } else {
                // Unfilled sections show 未填写 in color T9 for target 10007 and 未完成 in color T2
                // otherwise.
                if(AppSettings.getTargetCode().startsWith("10007")){
                    dlrxxText.setText("未填写");
                    dlrxxText.setTextColor(getResources().getColor(R.color.T9));
                }else {
                    dlrxxText.setText("未完成");
                    dlrxxText.setTextColor(getResources().getColor(R.color.T2));
                }
            }
            if(ZjsrdkzpActivity.ISSkfxx!=null&&ZjsrdkzpActivity.ISSkfxx){
                if(AppSettings.getTargetCode().startsWith("10007")) {
                    bgNsrxxText.setText("已填写");
                    bgNsrxxText.setTextColor(getResources().getColor(R.color.B1));
                }else{
                    bgNsrxxText.setText("已完成");
                    bgNsrxxText.setTextColor(getResources().getColor(R.color.T3));
                }
            } else {
                if(AppSettings.getTargetCode().startsWith("10007")){
                    bgNsrxxText.setText("未填写");
                    bgNsrxxText.setTextColor(getResources().getColor(R.color.T9));
                }else {
                    bgNsrxxText.setText("未完成");
                    bgNsrxxText.setTextColor(getResources().getColor(R.color.T2));
                }

            }
            // The same filled and unfilled text and color pairs apply to bgxmText as to the other
            // two texts.
            if(ZjsrdkzpActivity.ISLwhwxx !=null&& ZjsrdkzpActivity.ISLwhwxx){
                if(AppSettings.getTargetCode().startsWith("10007")) {
                    bgxmText.setText("已填写");
                    bgxmText.setTextColor(getResources().getColor(R.color.B1));
                }else {
                    bgxmText.setText("已完成");
                    bgxmText.setTextColor(getResources().getColor(R.color.T3));
                }
            } else {
                if(AppSettings.getTargetCode().startsWith("10007")){
                    bgxmText.setText("未填写");
                    bgxmText.setTextColor(getResources().getColor(R.color.T9));
                }else {
                    bgxmText.setText("未完成");
                    bgxmText.setTextColor(getResources().getColor(R.color.T2));
                }
            }
        }
    }


}
