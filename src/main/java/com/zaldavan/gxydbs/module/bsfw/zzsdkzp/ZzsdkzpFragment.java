/*
 * Runs the hub screen of a multi-part invoice application. It loads dictionary tables, checks the
 * taxpayer's qualification, prefills 收款方 data from registered bank accounts or from a saved item,
 * shows which sub-forms are filled, and opens the sub-forms and the PDF step. Control runs
 * createViewImpl, then initView, then optionally checkNsrType, then loadDmData. The callback of
 * loadDmData leads through loadBankAccounts and loadDmNames, or straight to the handler, which
 * calls fillSkfInfo or loadSxData. State is shared through static maps, lists and Boolean flags on
 * ZzsdkzpActivity, ZzsdkfpActivity and sibling fragments, which the sub-forms also read and set.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkzp;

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
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpLwysxxFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpSkfFragment;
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
 * Relies on BaseFragment for mActivity, setTitle, toast and nextFragment. The view fields below
 * are bound by ViewUtils.inject in createViewImpl and are null before that call.
 */
public class ZzsdkzpFragment extends BaseFragment {

    public static HashMap<String, Object> XZXKXX = new HashMap<String, Object>();
    @ViewInject(R.id.tv_nsrmc)
    private TextView taxpayerNameView;//纳税人名称
    @ViewInject(R.id.tv_nsrsbh)
    private TextView taxpayerIdView;//纳税人识别号
    @ViewInject(R.id.tv_sqrq)
    private TextView applyDateView;//申请日期
    @ViewInject(R.id.tv_yxswxzxk_dlrxx)
    private TextView agentInfoView;//付款方信息填写状态
    @ViewInject(R.id.tv_bgswxzxk_nsrxx)
    private TextView changeTaxpayerInfoView;//收款方信息填写状态
    @ViewInject(R.id.btn_yxswxzxk)
    private Button yxswChangeButton;
    @ViewInject(R.id.tv_bgswxzxk_bgxm)
    private TextView changeNameView;
    @ViewInject(R.id.ll_zjsrdkfp_lwysxx)
    private LinearLayout lwysLayout;
    @ViewInject(R.id.tv_lwysxx)
    private TextView lwysView;
    @ViewInject(R.id.ll_zjsrdkfp_fpyjxx)
    private LinearLayout fpyjLayout;//打印发票预缴信息
    @ViewInject(R.id.tv_fpyjxx)
    private TextView fpyjView;//打印发票预缴信息
    /**
     * Read once, when the fragment object is constructed, rather than on each use. The company
     * path reads name, ID, djxh and tax office code from it, and both paths take the address dz
     * from it.
     */
    private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Also captured at construction. The personal path (isZrr) fills name, ID, contact phone and
     * jbr from it, and checkRequiredInfo blocks submission while it is null.
     */
    private User currentUser = GlobalVar.getInstance().getCurrentUser();
    /**
     * An empty string marks a new application. initView sets it from the intent extra, and the
     * handler may overwrite it with the raw extra. The submit button generates a UUID into it when
     * it is still empty, so the PDF step and the prepayment data carry the same ID.
     */
    private String sxId = ""; //打印发票之前先生成事项ID
    /**
     * Rows of the saved invoice line grid, filled only by loadSxData. Its first row doubles as the
     * carrier for the region, street, tax office and bank codes that are translated to names
     * there.
     */
    List<Map<String, Object>> fpdkList = new ArrayList<Map<String, Object>>();
    /**
     * Bank account rows carrying codes and translated names, set by loadDmNames before it signals
     * the handler. fillSkfInfo reads only index 0, and loadDmNames always supplies at least one
     * row, a default row when the account query returns none.
     */
    List<Map<String, Object>> skfInfoList = new ArrayList<Map<String, Object>>();
    /**
     * Merged from the first row that DkfpyjkdFragment reports back. It is passed to that fragment
     * again when it is reopened, and to the PDF step only once it holds a non-null lxdh.
     */
    Map<String, Object> yjxxMap = new HashMap<String, Object>();//缴款书预览信息预缴纳税人信息

    /**
     * Built in a field initializer with only a Callback, so it binds to the Looper of the thread
     * that constructs the fragment. Every message 0 is sent from inside or after loadDmData's
     * callback, so the dictionary lists are loaded before loadSxData or fillSkfInfo runs.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes, and an intent without extras, do nothing here, which leaves the
            // progress dialog from createViewImpl open.
            if (msg.what == 0 && mActivity.getIntent().getExtras() != null) {
                Bundle zjsrDkzpData = mActivity.getIntent().getExtras();
                // The branch depends on whether the key exists, not on its value. An existing
                // application is reloaded from the server and the submit button relabelled. A new
                // one gets default values, and the progress dialog is closed here because
                // loadSxData closes it on its own path.
                if (zjsrDkzpData.containsKey("sxid")) {
                    sxId = zjsrDkzpData.getString("sxid");
                    yxswChangeButton.setText("修改");
                    loadSxData(sxId);
                } else {
                    fillSkfInfo();
                    AnimDialogHelper.dismiss();
                }
            }
            // Returning false lets Handler fall through to its own handleMessage, which this
            // Handler does not override, so nothing more happens.
            return false;
        }
    });

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_zzsdkzpsq, container, false);
        // Must run before initView: it fills every @ViewInject field from the inflated layout and
        // wires onbtnClick through @OnClick.
        ViewUtils.inject(this, ret);
        // Registers the @Subscribe Event method on the default bus; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The progress dialog stays open across the async chain started by initView. It is
        // dismissed later by loadDmNames, by the handler's new-application branch, by loadSxData,
        // or by the blocking dialogs in checkNsrType.
        AnimDialogHelper.alertProgressMessage(mActivity);

        initView();
        return ret;
    }

    // ========================控制界面元素初始化与显示================================
    private void initView() {

        // Targets whose code starts with 10007 hide the prepayment row and start the three status
        // texts at 未填写 in colour T9. Other targets show the row and keep the layout's own texts.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            fpyjLayout.setVisibility(View.GONE);
            agentInfoView.setText("未填写");
            agentInfoView.setTextColor(getResources().getColor(R.color.T9));
            changeTaxpayerInfoView.setText("未填写");
            changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.T9));
            changeNameView.setText("未填写");
            changeNameView.setTextColor(getResources().getColor(R.color.T9));

        } else {
            fpyjLayout.setVisibility(View.VISIBLE);
        }
        // Each tap builds a new DkfpyjkdFragment and listener; the listener writes back into this
        // fragment's yjxxMap and fpyjView.
        fpyjLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ListMapHd listMapHd = new ListMapHd() {

                    @Override
                    public void onListChanged(List<Map<String, Object>> yjxx, int jktsId) {
                        // Expects at least one row. putAll merges that first row into the existing
                        // map, so keys from an earlier round survive unless the new row overwrites
                        // them; jktsId is not used.
                        yjxxMap.putAll(yjxx.get(0));
                        fpyjView.setText("是");
                        fpyjView.setTextColor(getResources().getColor(R.color.T3));
                    }
                };
                DkfpyjkdFragment dkfpyjkdFragment = new DkfpyjkdFragment();
                dkfpyjkdFragment.setListMapHd(listMapHd);
                Bundle bundle = new Bundle();
                // HashMap is Serializable, so the cast holds for this field. The current map is
                // passed so the prepayment screen receives the earlier input.
                bundle.putSerializable("yjxx", (Serializable) yjxxMap);//预缴信息
                nextFragment(dkfpyjkdFragment, bundle);
            }
        });

        // This screen must be started with intent extras. sxid is passed through cleanString into
        // sxId, and title sets the heading below.
        sxId = FwjgxxUtils.getInstance().cleanString(mActivity.getIntent().getExtras().getString("sxid"));// 获取事项ID
        // isZrr selects the personal path, which takes name and ID from the logged-in user;
        // otherwise they come from the registration record.
        if (GlobalVar.getInstance().isZrr()) {
            taxpayerNameView.setText(currentUser.getNsrmc());
            taxpayerIdView.setText(currentUser.getNsrsbh());
        } else {
            taxpayerNameView.setText(taxpayerRegInfo.getNsrmc());
            taxpayerIdView.setText(taxpayerRegInfo.getNsrsbh());
        }
        applyDateView.setText(DateUtils.getToday());
        setTitle(mActivity.getIntent().getExtras().getString("title"));// 设置标题
        // Seeds ZjsrdkfpActivity.netTime with today's date. loadSxData later sets
        // ZjsrdkzpActivity.netTime from the saved item's xgrq.
        ZjsrdkfpActivity.netTime = DateUtils.getToday();
        // Only a new application by a non-personal taxpayer goes through checkNsrType, which calls
        // loadDmData itself once its checks pass. An existing application, or any personal
        // taxpayer, loads the dictionaries at once.
        if (sxId.equals("")) {
            if (GlobalVar.getInstance().isZrr()) {
                loadDmData();
            } else {
                checkNsrType();
            }
        } else {
            loadDmData();

        }
    }

    /**
     * @Title: loadDmData
     * @Description: 加载代码表
     */
    private void loadDmData() {
        // Queries seven dictionary tables in one call. The callback copies each table into a
        // static list on a sibling fragment, where the sub-forms and loadSxData read them. Two
        // names end with a space, and the keys used to read them back below carry the same space,
        // so a query name and its read key must be changed together.
        DMUtils.queryDictsByNames(mActivity, new String[]{"dm_gy_xzqh", "dm_gy_jdxz ",
                        "dm_gy_yhhb", "dm_gy_jldw ",
                        "dm_dzswj_hwlw", "dm_sb_cllx",
                        "dm_gy_sfzjlx"},
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object msg) {
                        Map swjgAllMap = (Map) msg;
                        // 加载行政区划代码表
                        ZzsdkzpSkfFragment.XZQH.addAll(DMUtils.getDictList(swjgAllMap, "dm_gy_xzqh"));
                        // 加载街道乡镇代码表
                        ZzsdkzpSkfFragment.JDXZ.addAll(DMUtils.getDictList(swjgAllMap, "dm_gy_jdxz "));
                        // 加载银行代码表
                        ZzsdkzpSkfFragment.YHHB.addAll(DMUtils.getDictList(swjgAllMap, "dm_gy_yhhb"));

                        // JLDW supplies the unit names that loadSxData looks up by dwslDm. CLZL,
                        // kept on ZzsdkfpSkfFragment, supplies the vehicle type names looked up by
                        // cllxDm.
                        ZzsdkzpLwhwxxFragment.JLDW.addAll(DMUtils.getDictList(swjgAllMap, "dm_gy_jldw "));
                        //打印发票  车辆种类
                        ZzsdkfpSkfFragment.CLZL.addAll(DMUtils.getDictList(swjgAllMap, "dm_sb_cllx"));
                        //收款方证件类型
                        ZzsdkzpSkfFragment.SFZJLX.addAll(DMUtils.getDictList(swjgAllMap, "dm_gy_sfzjlx"));
                        // Worked case: for a target starting with 10006 or 10008, every row goes
                        // into HWLW. For any other target, a row whose code contains twelve
                        // consecutive zeros is skipped and the rest are added.
                        List<Map<String, Object>> hwlwList = DMUtils.getDictList(swjgAllMap, "dm_dzswj_hwlw");
                        // 过滤货物劳务：10006、10008 以外不显示代码含 000000000000 的项
                        for (int i = 0; i < hwlwList.size(); i++) {
                            String pzms = (String) hwlwList.get(i).get("code");
                            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10008")) {
                                ZzsdkzpSkfFragment.HWLW.add(hwlwList.get(i));
                            } else if (!pzms.contains("000000000000")) {
                                ZzsdkzpSkfFragment.HWLW.add(hwlwList.get(i));
                            }
                        }

                        // With no sxId, the payee data still has to come from bank accounts, so
                        // the chain continues in loadBankAccounts. With an sxId, the saved
                        // application is reloaded through the handler.
                        if (sxId.equals("")) {
                            loadBankAccounts();
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
        // KPFS is cleared and rebuilt with two entries right after the query is started,
        // independent of its callback. fillSkfInfo defaults to its first code, 01, and loadSxData
        // maps a saved fplxDm to its text through this list.
        ZzsdkzpSkfFragment.KPFS.clear();
        Map<String, Object> kpfsmap1 = new HashMap<String, Object>();
        kpfsmap1.put("code", "01");
        kpfsmap1.put("text", "正常代开");
        Map<String, Object> kpfsmap2 = new HashMap<String, Object>();
        kpfsmap2.put("code", "02");
        kpfsmap2.put("text", "差额征税代开");
        ZzsdkzpSkfFragment.KPFS.add(kpfsmap1);
        ZzsdkzpSkfFragment.KPFS.add(kpfsmap2);

    }

    /**
     * @Title: checkNsrType
     * @Description: 校验纳税人类型
     */
    private void checkNsrType() {
        Map<String, Object> serviceParams = new HashMap<String, Object>();
        // The service takes its input as a tagged string in s and the operation name in tranId.
        // loadBankAccounts and loadSxData use the same pattern.
        serviceParams.put("s", "<djxh>" + taxpayerRegInfo.getDjxh() + "</djxh>");
        serviceParams.put("tranId", "SWZJ.HXZG.RD.CXNSRRDZGBYDJXHSSQ");
        RemoteServiceInvoker.invokeService("D6666", serviceParams, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object msg) {
                Map<String, Object> map = (Map<String, Object>) msg;
                //纳税人资格信息
                Map<String, Object> nsrzgxxGridMaps = (Map<String, Object>) map.get("nsrzgxxGrid");
                //该纳税人无资格
                if (nsrzgxxGridMaps == null) {
                    // With no qualification grid, targets starting with 10008, 10006 or 10004
                    // continue straight to loadDmData. All other targets must first pass
                    // checkSpecialCompany.
                    if (!(AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004"))) {
                        FwjgxxUtils.getInstance().checkSpecialCompany(ZzsdkzpFragment.this.mActivity, taxpayerRegInfo.getDjxh(), new FwjgxxUtils.OnListener() {
                            @Override
                            public void onResult(Object object) {
                                // A true result continues to loadDmData. A false result shows a
                                // blocking error that finishes the activity when tapped, so no
                                // dictionaries are loaded.
                                if ((boolean) object) {
                                    loadDmData();
                                } else {
                                    AnimDialogHelper.alertErrorMessage(ZzsdkzpFragment.this.mActivity, "您是自开增值税专用发票小规模纳税人，校验不通过", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(AnimAlertDialog mDialog) {
                                            AnimDialogHelper.dismiss();
                                            ZzsdkzpFragment.this.mActivity.finish();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        loadDmData();
                    }
                } else {
                    //纳税人资格列表
                    List<Map<String, Object>> nsrzgxxGridlbList = JSONUtils.getListValue((Map<String, Object>) map.get("nsrzgxxGrid"), "nsrzgxxGridlb");
                    // flag becomes true at the first grid row whose nsrzglxDm is 201 or 202. The
                    // loop stops there because one such row is enough to block.
                    boolean flag = false;
                    for (Map<String, Object> item : nsrzgxxGridlbList) {
                        //纳税人不是小规模
                        if (item.get("nsrzglxDm").equals("201") || item.get("nsrzglxDm").equals("202")) {
                            flag = true;
                            break;
                        }
                    }
                    // In the blocking case, the error dialog closes the progress dialog and
                    // finishes the activity. Otherwise the same target-dependent
                    // checkSpecialCompany gate as in the no-grid branch decides whether loadDmData
                    // runs.
                    if (flag) {
                        AnimDialogHelper.alertErrorMessage(ZzsdkzpFragment.this.mActivity, "只有小规模纳税人可以进行该申请", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog mDialog) {
                                AnimDialogHelper.dismiss();
                                ZzsdkzpFragment.this.mActivity.finish();
                            }
                        });
                    } else {
                        if (!(AppSettings.getTargetCode().startsWith("10008") || AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004"))) {
                            FwjgxxUtils.getInstance().checkSpecialCompany(ZzsdkzpFragment.this.mActivity, taxpayerRegInfo.getDjxh(), new FwjgxxUtils.OnListener() {
                                @Override
                                public void onResult(Object object) {
                                    if ((boolean) object) {
                                        loadDmData();
                                    } else {
                                        AnimDialogHelper.alertErrorMessage(ZzsdkzpFragment.this.mActivity, "您是自开增值税专用发票小规模纳税人，校验不通过", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog mDialog) {
                                                AnimDialogHelper.dismiss();
                                                ZzsdkzpFragment.this.mActivity.finish();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            loadDmData();
                        }
                    }
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError err, String errMsg) {
                // Delegates to the base handler only. No loadDmData follows a failed check, so the
                // loading chain stops here.
                super.handleError(err, errMsg);
            }


        });

    }

    private void loadBankAccounts() {
        // Registered bank accounts are queried only for non-personal taxpayers. The personal path
        // goes straight to the handler, which then fills defaults from the user record.
        if (!GlobalVar.getInstance().isZrr()) {
            Map<String, Object> serviceParams = new HashMap<String, Object>();
            serviceParams.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
            serviceParams.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
            RemoteServiceInvoker.invokeService("D6666", serviceParams, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object o) {
                    Map<String, Object> map = (Map<String, Object>) o;
                    Map<String, Object> grid = (Map<String, Object>) map.get("ckzhzhbgGrid");
                    // A missing ckzhzhbgGrid is treated as no accounts, and the empty list makes
                    // loadDmNames build its default row.
                    if (grid != null) {
                        List<Map<String, Object>> records = JSONUtils.getListValue(grid, "ckzhzhbgGridlb");
                        loadDmNames(records);
                    } else {
                        loadDmNames(new ArrayList<Map<String, Object>>());

                    }
                }
            });
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Turns raw bank account rows into rows with display names, stores them in skfInfoList and
     * sends message 0. Both branches dismiss the progress dialog on finish or failure. On a
     * translation failure the handler is never signalled, so fillSkfInfo does not run.
     */
    private void loadDmNames(final List<Map<String, Object>> items) {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Every row gets the registration's street and region codes, overwriting any such
                // keys the account rows carried, because fillSkfInfo reads region names from row
                // 0.
                items.get(i).put("jdxzDm", taxpayerRegInfo.getJdxzDm());
                items.get(i).put("xzqhszDm", taxpayerRegInfo.getScjydzxzqhszDm());
            }
            // The four arrays are aligned by position. For index 0, the code in yhhbDm is looked
            // up in dm_gy_yhhb by yhhb_dm and the name is written to yhhbMc. fillSkfInfo later
            // reads exactly these target keys.
            String[] dmbs = new String[]{"dm_gy_yhhb", RemoteDictTableParams.dictTableName, "dm_gy_xzqh", "dm_gy_jdxz "};
            String[] sources = new String[]{"yhhbDm", "yhyywdDm", "xzqhszDm", "jdxzDm"};
            String[] keys = new String[]{"yhhb_dm", "yhyywd_dm", "xzqhsz_dm", "jdxz_dm"};
            String[] targets = new String[]{"yhhbMc", "yhyywdMc", "xzqhszMc", "jdxzMc"};
            DMUtils.translateDictFields(mActivity, dmbs, sources, keys, targets, items, new DMUtils.OnDmFinishListener() {

                @Override
                public void onFinish(Map<String, Object> resultMap) {
                    AnimDialogHelper.dismiss();
                    // resultMap is not used; the names are read from items itself, which becomes
                    // skfInfoList before the handler is signalled.
                    skfInfoList = items;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail(RemoteServiceInvokeError err, String errMsg) {
                    AnimDialogHelper.dismiss();
                }
            });
        } else {
            // With no accounts, a single default row holding only region and street codes keeps
            // skfInfoList.get(0) valid in fillSkfInfo; its bank keys stay absent.
            List<Map<String, Object>> itemsDefault = new ArrayList<Map<String, Object>>();
            Map<String, Object> itemDefault = new HashMap<String, Object>();
            itemDefault.put("jdxzDm", taxpayerRegInfo.getJdxzDm());
            itemDefault.put("xzqhszDm", taxpayerRegInfo.getScjydzxzqhszDm());
            itemsDefault.add(itemDefault);
            // Only the two region tables are translated, because the default row has no bank
            // codes.
            String[] dmbs = new String[]{"dm_gy_xzqh", "dm_gy_jdxz "};
            String[] sources = new String[]{"xzqhszDm", "jdxzDm"};
            String[] keys = new String[]{"xzqhsz_dm", "jdxz_dm"};
            String[] targets = new String[]{"xzqhszMc", "jdxzMc"};
            DMUtils.translateDictFields(mActivity, dmbs, sources, keys, targets, itemsDefault, new DMUtils.OnDmFinishListener() {

                @Override
                public void onFinish(Map<String, Object> resultMap) {
                    AnimDialogHelper.dismiss();
                    skfInfoList = itemsDefault;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail(RemoteServiceInvokeError err, String errMsg) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

    /**
     * Writes default values into the SKFXX, FKFXX and LWHWXX maps on ZzsdkzpActivity for a new
     * application. The non-personal branch needs skfInfoList to hold at least one row, which
     * loadDmNames ensures before it signals the handler. The personal branch does not read
     * skfInfoList.
     */
    private void fillSkfInfo() {
        // The personal path takes only the phone and jbr from the user. It blanks the tax office,
        // region, street and bank entries so that the sub-form starts empty.
        if (GlobalVar.getInstance().isZrr()) {
            // 设置收款方信息
            ZzsdkzpActivity.SKFXX.put("skflxdh", currentUser.getLxdh());//收款方联系电话
            ZzsdkzpActivity.SKFXX.put("jbr", currentUser.getNsrmc());
            ZzsdkzpActivity.SKFXX.put("zgsws", "");//主管税务所
            ZzsdkzpActivity.SKFXX.put("zgswsdm", "");//主管税务所
            ZzsdkzpActivity.SKFXX.put("xzqh", "");//行政区划
            ZzsdkzpActivity.SKFXX.put("xzqhdm", "");//行政区划
            ZzsdkzpActivity.SKFXX.put("jdxz", "");
            ZzsdkzpActivity.SKFXX.put("jdxzdm", "");
            ZzsdkzpActivity.SKFXX.put("yhhbdm", "");//银行行别
            ZzsdkzpActivity.SKFXX.put("yhhb", "");//银行行别
            ZzsdkzpActivity.SKFXX.put("khyh", "");
            ZzsdkzpActivity.SKFXX.put("khyhdm", "");
        } else {
            // 设置收款方信息
            ZzsdkzpActivity.SKFXX.put("jbr", Constants.userCode);
            //主管税务所

            DMUtils.queryFirstDictRow(mActivity, "dm_gy_swjg", "swjg_dm", taxpayerRegInfo.getZgswskfjDm() + "", new CallbackWithObjectHandler() {
                // Runs asynchronously, so zgsws may be set after the rest of this method has
                // finished. A null row leaves any earlier zgsws in place.
                @Override
                public void onCallback(Object o) {
                    Map<String, Object> itemDefault = (Map<String, Object>) o;
                    if (itemDefault != null) {
                        // Concatenating with an empty string turns a missing text into the string
                        // null before toNonNullString and cleanString are applied.
                        String zgsws = WdsbUtils.toNonNullString((Object) (itemDefault.get("text") + ""));
                        ZzsdkzpActivity.SKFXX.put("zgsws", FwjgxxUtils.getInstance().cleanString(zgsws));
                    }
                }
            });

            ZzsdkzpActivity.SKFXX.put("zgswsdm", FwjgxxUtils.getInstance().cleanString(taxpayerRegInfo.getZgswskfjDm()));
            // Bank, account and region values come from the first account row only. A taxpayer
            // with several accounts therefore gets the first one the query returned.
            ZzsdkzpActivity.SKFXX.put("yhhbdm", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("yhhbDm")));
            ZzsdkzpActivity.SKFXX.put("yhhb", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("yhhbMc")));
            ZzsdkzpActivity.SKFXX.put("khyh", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("yhyywdMc")));
            ZzsdkzpActivity.SKFXX.put("khyhdm", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("yhyywdDm")));
            ZzsdkzpActivity.SKFXX.put("zh", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("yhzh")));
            ZzsdkzpActivity.SKFXX.put("xzqh", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("xzqhszMc")));
            ZzsdkzpActivity.SKFXX.put("xzqhdm", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("xzqhszDm")));
            ZzsdkzpActivity.SKFXX.put("jdxz", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("jdxzMc")));
            ZzsdkzpActivity.SKFXX.put("jdxzdm", FwjgxxUtils.getInstance().cleanString(skfInfoList.get(0).get("jdxzDm")));

            ZzsdkzpActivity.SKFXX.put("skflxdh", FwjgxxUtils.getInstance().cleanString(taxpayerRegInfo.getScjydlxdh()));//收款方联系电话
        }
        // Defaults shared by both paths. kpfsdm 01 and its kpfs text match the first KPFS entry
        // built in loadDmData.
        ZzsdkzpActivity.SKFXX.put("cb_sfczfw", "否");
        ZzsdkzpActivity.SKFXX.put("kpfsdm", "01");
        ZzsdkzpActivity.SKFXX.put("kpfs", "正常代开");
        ZzsdkzpActivity.SKFXX.put("cb_zjsfft", "否");
        ZzsdkzpActivity.SKFXX.put("dz", taxpayerRegInfo.getScjydz());//地址
        // FKFXX bank fields are reset to empty strings, so that sub-form opens blank for a new
        // application.
        ZzsdkzpActivity.FKFXX.put("yhhbdm", "");//付款方银行
        ZzsdkzpActivity.FKFXX.put("yhhb", "");//付款方银行
        ZzsdkzpActivity.FKFXX.put("khyh", "");//付款方开户银行
        ZzsdkzpActivity.FKFXX.put("khyhdm", "");//付款方开户银行
        ZzsdkzpActivity.FKFXX.put("sflrhyxx", "否");//是否录入货物劳务信息
        ZzsdkzpActivity.LWHWXX.put("hwlwmc", "房屋租赁费");
    }

    /**
     * Reloads a saved application by sxId and copies its parts into SKFXX, FKFXX, LWHWXXLIST,
     * HWYSXX and HWYSXXLIST, then marks the three main sections filled. It relies on YHHB, KPFS,
     * JLDW and CLZL already holding dictionary rows, which the handler ordering ensures.
     */
    private void loadSxData(String sxId) {
        Map<String, Object> serviceParams = new HashMap<String, Object>();
        serviceParams.put("s", "<sxid>" + sxId + "</sxid>");
        serviceParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", serviceParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                // The response map is written to JSON and parsed again, and only its
                // DzswjYspXmlsjbVO entry is used.
                Map<String, Object> map = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map) o)).get("DzswjYspXmlsjbVO");
                // The saved item's xgrq replaces today's date, both in ZjsrdkzpActivity.netTime
                // and in the application date view.
                ZjsrdkzpActivity.netTime = DateUtils.toDateString(map.get("xgrq"));
                applyDateView.setText(ZjsrdkzpActivity.netTime);
                // Each nested part is optional. A missing or null section is skipped, which leaves
                // the static maps with whatever values they already held.
                if (map.get("yspzXmlsj") != null) {
                    Map<String, Object> zzszyfpdksbd = (Map<String, Object>) map.get("yspzXmlsj");
                    //增值税专用发票代开申报单
                    if (zzszyfpdksbd.containsKey("fpzzszyfpdksbdVO") && zzszyfpdksbd.get("fpzzszyfpdksbdVO") != null) {
                        Map<String, Object> fpzzszyfpdksbdVO = (Map<String, Object>) zzszyfpdksbd.get("fpzzszyfpdksbdVO");
                        // The line grid is used only when it is present, non-null and not an empty
                        // string. Otherwise fpdkList stays as it was, and the line rebuild further
                        // down sees no rows.
                        if (fpzzszyfpdksbdVO.containsKey("fpdkZzsfpHlmxGrid") && fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") != null && !(fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid") + "").isEmpty()) {
                            fpdkList = JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpHlmxGrid"), "fpdkZzsfpHlmxGridlb");
                        }
                        //发票代开发票（vo）
                        if (fpzzszyfpdksbdVO.containsKey("fpdkZzsfpVO") && fpzzszyfpdksbdVO.get("fpdkZzsfpVO") != null) {
                            // Seller-side values of this part go to SKFXX and buyer-side values to
                            // FKFXX. Buyer keys are copied only when present. Seller bank,
                            // account, address and bz are always written, mostly through
                            // cleanString.
                            HashMap<String, Object> fpdkfpdkZzsfpVOVO = (HashMap<String, Object>) fpzzszyfpdksbdVO.get("fpdkZzsfpVO");
                            //销货方联系电话
                            if (fpdkfpdkZzsfpVOVO.containsKey("xhflxdh")) {
                                ZzsdkzpActivity.SKFXX.put("skflxdh", fpdkfpdkZzsfpVOVO.get("xhflxdh"));
                            }
                            //收款方银行
                            ZzsdkzpActivity.SKFXX.put("yhhb", YsqjmUtils.getTextByCode(ZzsdkzpSkfFragment.YHHB, (String) fpdkfpdkZzsfpVOVO.get("xhfkhyhDm")));
                            //销货方开户银行
                            ZzsdkzpActivity.SKFXX.put("yhhbdm", FwjgxxUtils.getInstance().cleanString(fpdkfpdkZzsfpVOVO.get("xhfkhyhDm")));
                            //销货方银行营业网点名称
                            ZzsdkzpActivity.SKFXX.put("khyh", FwjgxxUtils.getInstance().cleanString(fpdkfpdkZzsfpVOVO.get("xhfyhyywdmc")));
                            //销货方银行账号
                            ZzsdkzpActivity.SKFXX.put("zh", FwjgxxUtils.getInstance().cleanString(fpdkfpdkZzsfpVOVO.get("xhfyhzh")));
                            //销货方地址
                            ZzsdkzpActivity.SKFXX.put("dz", FwjgxxUtils.getInstance().cleanString(fpdkfpdkZzsfpVOVO.get("xhfdz")));
                            //购货方纳税人识别号
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghfnsrsbh")) {
                                ZzsdkzpActivity.FKFXX.put("nsrsbh", fpdkfpdkZzsfpVOVO.get("ghfnsrsbh"));
                            }
                            //购货方名称
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghfnsrmc")) {
                                ZzsdkzpActivity.FKFXX.put("nsrmc", fpdkfpdkZzsfpVOVO.get("ghfnsrmc"));
                            }
                            //购货方地址
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghfdz")) {
                                ZzsdkzpActivity.FKFXX.put("dz", fpdkfpdkZzsfpVOVO.get("ghfdz"));
                            }
                            //购货方联系电话
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghflxdh")) {
                                ZzsdkzpActivity.FKFXX.put("lxdh", fpdkfpdkZzsfpVOVO.get("ghflxdh"));
                            }
                            //购货方银行账号
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghfyhzh")) {
                                ZzsdkzpActivity.FKFXX.put("zh", fpdkfpdkZzsfpVOVO.get("ghfyhzh"));
                            }
                            //购货方开户银行
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghfkhyhDm")) {
                                //赋值开户银行代码
                                if (fpdkList.size() > 0)
                                    fpdkList.get(0).put("yhhbDm", fpdkfpdkZzsfpVOVO.get("ghfkhyhDm"));
                                // The same buyer bank code is also written into yhhbDm of the
                                // first grid row just above, so the later translation in this
                                // method produces the name stored as FKFXX yhhb.
                                ZzsdkzpActivity.FKFXX.put("yhhbdm", fpdkfpdkZzsfpVOVO.get("ghfkhyhDm"));
                            }
                            //购货方银行营业网点名称
                            if (fpdkfpdkZzsfpVOVO.containsKey("ghfyhyywdmc")) {
                                ZzsdkzpActivity.FKFXX.put("khyh", fpdkfpdkZzsfpVOVO.get("ghfyhyywdmc"));

                            }
                            //是否录入货物劳务信息
                            if (fpdkfpdkZzsfpVOVO.containsKey("sflrhyxx")) {
                                String sflr = "";
                                // Only Y counts as yes. Any other value, including an empty one,
                                // stores 否 and hides the transport row.
                                if (FwjgxxUtils.getInstance().cleanString(fpdkfpdkZzsfpVOVO.get("sflrhyxx")).equals("Y")) {
                                    sflr = "是";

                                    //如果录入货物运输信息，显示货物运输信息
                                    lwysLayout.setVisibility(View.VISIBLE);

                                } else {
                                    sflr = "否";
                                    lwysLayout.setVisibility(View.GONE);

                                }
                                ZzsdkzpActivity.FKFXX.put("sflrhyxx", sflr);
                            }
                            //增值税发票备注
                            ZzsdkzpActivity.FKFXX.put("bz", FwjgxxUtils.getInstance().cleanString(fpdkfpdkZzsfpVOVO.get("bz")));
                        }
                        //代开发票申请vo
                        if (fpzzszyfpdksbdVO.containsKey("fpdkSqVO") && fpzzszyfpdksbdVO.get("fpdkSqVO") != null) {
                            // The application part: its codes are copied into the first grid row
                            // for name translation, and its dates, reduction data and checkbox
                            // values go into SKFXX.
                            HashMap<String, Object> fpdkSqVO = (HashMap<String, Object>) fpzzszyfpdksbdVO.get("fpdkSqVO");
                            //赋值行政区划代码
                            if (fpdkList.size() > 0) {
                                // These codes are attached to row 0 only, which is the row whose
                                // translated names onFinish reads back below.
                                fpdkList.get(0).put("xzqhszDm", fpdkSqVO.get("xzqhszDm"));
                                fpdkList.get(0).put("jdxzDm", fpdkSqVO.get("jdxzDm"));
                                fpdkList.get(0).put("zgswskfjDm", fpdkSqVO.get("zgswskfjDm"));

                                //开票方式代码
                                ZzsdkzpActivity.SKFXX.put("kpfsdm", fpdkSqVO.get("fplxDm"));
                                //开票方式
                                ZzsdkzpActivity.SKFXX.put("kpfs", YsqjmUtils.getTextByCode(ZzsdkzpSkfFragment.KPFS, (String) fpdkSqVO.get("fplxDm")));

                                //房屋坐落详细地址（不动产单元号）
                                ZzsdkzpActivity.SKFXX.put("fwzldz", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("fwzldz")));

                                // LWHWXXLIST is cleared first, so afterwards it holds exactly one
                                // entry per saved grid row. Keys are renamed on the way: hlsl to
                                // sl, je to fpkjje, xse to hsxse, dwslDm to jldwdm.
                                ZzsdkzpActivity.LWHWXXLIST.clear();
                                for (int i = 0; i < fpdkList.size(); i++) {
                                    Map<String, Object> lwmap = new HashMap<String, Object>();

                                    lwmap.put("sl", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("hlsl")));//税率

                                    lwmap.put("dj", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("dj")));//单价

                                    lwmap.put("kce", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("kce")));//扣除额

                                    lwmap.put("fpkjje", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("je")));//金额

                                    lwmap.put("hsxse", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("xse")));//销售额合计

                                    lwmap.put("jldwdm", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("dwslDm")));//计量单位代码

                                    lwmap.put("jldw", YsqjmUtils.getTextByCode(ZzsdkzpLwhwxxFragment.JLDW, FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("dwslDm"))));//计量单位


                                    //拆分货物劳务类别  货物劳务名称为：类别-名称
                                    if (FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("hwlwmc")).contains("-")) {
                                        // Worked split: a saved name A-B becomes hwlwlb A and
                                        // hwlwmc B. A-B-C also yields A and B, and the third part
                                        // is not kept. A name without a dash goes wholly into
                                        // hwlwlb, and hwlwmc is left unset.
                                        String hwlwlb = FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("hwlwmc")).split("-")[0];
                                        String hwlwmc = FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("hwlwmc")).split("-")[1];
                                        lwmap.put("hwlwlb", hwlwlb);//货物劳务名称类别
                                        lwmap.put("hwlwmc", hwlwmc);//货物劳务名称
                                    } else {
                                        lwmap.put("hwlwlb", FwjgxxUtils.getInstance().cleanString(fpdkList.get(i).get("hwlwmc")));//货物劳务名称
                                    }
                                    ZzsdkzpActivity.LWHWXXLIST.add(lwmap);
                                }

                                //加载行政区划、街道乡镇、主管税务所、银行行别名称
                                DMUtils.translateDictFields(ZzsdkzpFragment.this.mActivity, new String[]{"DM_GY_XZQH", "DM_GY_JDXZ"
                                                , "DM_GY_SWJG",
                                                "DM_GY_YHHB"}, new String[]{"xzqhszDm", "jdxzDm"
                                                , "zgswskfjDm", "yhhbDm"}, new String[]{"XZQHSZ_DM", "JDXZ_DM",
                                                "SWJG_DM", "YHHB_DM"}, new String[]{"xzqhMc", "jdxzMc",
                                                "zgswskfjMc", "yhhbMc"}, fpdkList,
                                        new DMUtils.OnDmFinishListener() {
                                            // Runs after translation, possibly after the rest of
                                            // handleResult has already set the flags and status
                                            // views. Names are copied only when the translation
                                            // added them to row 0.
                                            @Override
                                            public void onFinish(Map<String, Object> resultMap) {
                                                Map<String, Object> fpdkListzsmap = fpdkList.get(0);
                                                if (fpdkListzsmap.containsKey("xzqhMc")) {
                                                    ZzsdkzpActivity.SKFXX.put("xzqh", fpdkListzsmap.get("xzqhMc"));//收款方行政区划
                                                }
                                                if (fpdkListzsmap.containsKey("jdxzMc")) {
                                                    ZzsdkzpActivity.SKFXX.put("jdxz", fpdkListzsmap.get("jdxzMc"));//收款方街道乡镇
                                                }

                                                if (fpdkListzsmap.containsKey("zgswskfjMc")) {
                                                    ZzsdkzpActivity.SKFXX.put("zgsws", fpdkListzsmap.get("zgswskfjMc"));//收款方主管税务所

                                                }

                                                if (fpdkListzsmap.containsKey("yhhbMc")) {
                                                    ZzsdkzpActivity.FKFXX.put("yhhb", fpdkListzsmap.get("yhhbMc"));//付款方银行

                                                }

                                            }

                                            // A failed translation leaves the name entries as they
                                            // were; the codes stored elsewhere in this method
                                            // remain.
                                            @Override
                                            public void onFail(RemoteServiceInvokeError err, String errMsg) {
                                            }
                                        });
                            }
                            //详细地址
                            if (fpdkSqVO.containsKey("fwzldz")) {
                                // Runs whether or not the grid had rows. It stores the raw fwzldz,
                                // replacing the cleaned value written above whenever the key
                                // exists.
                                ZzsdkzpActivity.SKFXX.put("fwzldz", fpdkSqVO.get("fwzldz"));
                            }
                            //主管税务所代码
                            if (fpdkSqVO.containsKey("zgswskfjDm")) {
                                ZzsdkzpActivity.SKFXX.put("zgswsdm", fpdkSqVO.get("zgswskfjDm"));
                            }
                            //街道乡镇代码
                            if (fpdkSqVO.containsKey("jdxzDm")) {
                                ZzsdkzpActivity.SKFXX.put("jdxzdm", fpdkSqVO.get("jdxzDm"));
                            }
                            //行政区划代码
                            if (fpdkSqVO.containsKey("xzqhszDm")) {
                                ZzsdkzpActivity.SKFXX.put("xzqhdm", fpdkSqVO.get("xzqhszDm"));
                            }
                            //租赁期起
                            if (fpdkSqVO.containsKey("qxq")) {
                                // The saved start and end values qxq and qxz are stored under the
                                // keys zlyfq and zlyfz.
                                ZzsdkzpActivity.SKFXX.put("zlyfq", fpdkSqVO.get("qxq"));
                            }
                            //租赁期止
                            if (fpdkSqVO.containsKey("qxz")) {
                                ZzsdkzpActivity.SKFXX.put("zlyfz", fpdkSqVO.get("qxz"));
                            }
                            //减免原因
                            if (fpdkSqVO.containsKey("jmyy")) {
                                ZzsdkzpActivity.SKFXX.put("jmyy", fpdkSqVO.get("jmyy"));

                            }
                            //减免税类型
                            ZzsdkzpActivity.SKFXX.put("jmslx", YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.JMSLX, (String) fpdkSqVO.get("jmslxDm")));
                            //减免税类型代码
                            ZzsdkzpActivity.SKFXX.put("jmslxdm", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("jmslxDm")));

                            //申请人姓名
                            ZzsdkzpActivity.SKFXX.put("jbr", FwjgxxUtils.getInstance().cleanString(fpdkSqVO.get("sqrxm")));

                            // Checkbox values are stored as 是 or 否. A Y gives 是. Anything else
                            // gives 否, including null, which string concatenation turns into the
                            // text null.
                            if (fpdkSqVO.containsKey("sfzczf")) {
                                String czf = "";
                                if (("" + fpdkSqVO.get("sfzczf")).equals("Y")) {
                                    czf = "是";
                                } else {
                                    czf = "否";
                                }
                                ZzsdkzpActivity.SKFXX.put("cb_sfczfw", czf);
                            }

                            if (fpdkSqVO.containsKey("zjsrsfft")) {
                                String ft = "";
                                if (("" + fpdkSqVO.get("zjsrsfft")).equals("Y")) {
                                    ft = "是";
                                } else {
                                    ft = "否";
                                }
                                ZzsdkzpActivity.SKFXX.put("cb_zjsfft", ft);
                            }

                        }
                        //货运增值税发票运输信息（vo）

                        if (fpzzszyfpdksbdVO.containsKey("fpdkHwyszzsfpysxxVO") && fpzzszyfpdksbdVO.get("fpdkHwyszzsfpysxxVO") != null) {
                            HashMap<String, Object> hwysxxMAP = (HashMap<String, Object>) fpzzszyfpdksbdVO.get("fpdkHwyszzsfpysxxVO");

                            // HWYSXX is cleared and refilled. Several source keys differ from the
                            // stored ones: shrmc is stored as shrnsrmc, fhrmc as fhrnsrmc and
                            // ccdwhj as cldwhj.
                            ZzsdkfpActivity.HWYSXX.clear();

                            ZzsdkfpActivity.HWYSXX.put("qyd", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("qyd")));//起运地
                            ZzsdkfpActivity.HWYSXX.put("jyd", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("jyd")));//经由地
                            ZzsdkfpActivity.HWYSXX.put("ddd", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("ddd")));//到达地
                            ZzsdkfpActivity.HWYSXX.put("shrnsrsbh", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("shrnsrsbh")));//收货人纳税人识别号
                            ZzsdkfpActivity.HWYSXX.put("shrnsrmc", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("shrmc")));//收货人纳税人名称
                            ZzsdkfpActivity.HWYSXX.put("fhrnsrsbh", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("fhrnsrsbh")));//发货人纳税人识别号
                            ZzsdkfpActivity.HWYSXX.put("fhrnsrmc", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("fhrmc")));//发货人纳税人名称
                            ZzsdkfpActivity.HWYSXX.put("cbdw", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("cbdw")));//承办单位
                            ZzsdkfpActivity.HWYSXX.put("cldwhj", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("ccdwhj")));//车辆单位合计
                            ZzsdkfpActivity.HWYSXX.put("yshwxx", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("yshwxx")));//运输货物信息
                            ZzsdkfpActivity.HWYSXX.put("bz", FwjgxxUtils.getInstance().cleanString(hwysxxMAP.get("bz")));//备注
                        }
                        //货运增值税发票车辆明细（grid）
                        if (fpzzszyfpdksbdVO.containsKey("fpdkHwyszzsfpclmxGrid") && fpzzszyfpdksbdVO.get("fpdkHwyszzsfpclmxGrid") != null && !(fpzzszyfpdksbdVO.get("fpdkHwyszzsfpclmxGrid") instanceof String)) {
                            // A String in place of the vehicle grid is skipped. Otherwise
                            // HWYSXXLIST is cleared and rebuilt with one entry per vehicle, with
                            // the vehicle type name taken from CLZL by cllxDm.
                            List<Map<String, Object>> fpdkHwyszzsfpclmxGridMaps = JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkHwyszzsfpclmxGrid"), "fpdkHwyszzsfpclmxGridlb");
                            ZzsdkfpActivity.HWYSXXLIST.clear();

                            for (int i = 0; i < fpdkHwyszzsfpclmxGridMaps.size(); i++) {

                                Map<String, Object> clmap = new HashMap<String, Object>();

                                clmap.put("clzl", YsqjmUtils.getTextByCode(ZzsdkfpSkfFragment.CLZL, FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpclmxGridMaps.get(i).get("cllxDm"))));

                                clmap.put("clzldm", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpclmxGridMaps.get(i).get("cllxDm")));

                                clmap.put("clpzhm", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpclmxGridMaps.get(i).get("clpzhm")));

                                clmap.put("cldw", FwjgxxUtils.getInstance().cleanString(fpdkHwyszzsfpclmxGridMaps.get(i).get("cldw")));

                                ZzsdkfpActivity.HWYSXXLIST.add(clmap);

                            }
                        }

                    }
                }
                // The three section flags are set after any successful response, whichever parts
                // it contained, so checkRequiredInfo then passes for these sections without
                // reopening the sub-forms.
                ZzsdkzpActivity.ISSkfxx = true;
                ZzsdkzpActivity.ISFkfxx = true;
                ZzsdkzpActivity.ISLwhwxx = true;
                // Status texts follow the same target rule as initView and onHiddenChanged: 10007
                // uses 已填写 in B1, and other targets use 已完成 in T3. The transport flag and text are
                // set only when FKFXX sflrhyxx is 是, which was stored above from a Y.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    agentInfoView.setText("已填写");
                    agentInfoView.setTextColor(getResources().getColor(R.color.B1));
                    changeTaxpayerInfoView.setText("已填写");
                    changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.B1));
                    changeNameView.setText("已填写");
                    changeNameView.setTextColor(getResources().getColor(R.color.B1));

                    if (FwjgxxUtils.getInstance().cleanString(ZzsdkzpActivity.FKFXX.get("sflrhyxx")).equals("是")) {
                        ZzsdkfpActivity.ISHwysxx = true;
                        lwysView.setText("已填写");
                        lwysView.setTextColor(getResources().getColor(R.color.B1));


                    }
                } else {
                    agentInfoView.setText("已完成");
                    agentInfoView.setTextColor(getResources().getColor(R.color.T3));
                    changeTaxpayerInfoView.setText("已完成");
                    changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.T3));
                    changeNameView.setText("已完成");
                    changeNameView.setTextColor(getResources().getColor(R.color.T3));
                    if (FwjgxxUtils.getInstance().cleanString(ZzsdkzpActivity.FKFXX.get("sflrhyxx")).equals("是")) {
                        ZzsdkfpActivity.ISHwysxx = true;
                        lwysView.setText("已完成");
                        lwysView.setTextColor(getResources().getColor(R.color.T3));
                    }
                }


            }
        });
    }

    @OnClick({R.id.btn_yxswxzxk, R.id.ll_zjsrdkfp_skfjbxx, R.id.ll_zjsrdkfp_fkfjbxx,
            R.id.ll_zjsrdkfp_lwhwxx, R.id.ll_zjsrdkfp_lwysxx})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yxswxzxk:
                // Submission proceeds only when every check passes; on failure, checkRequiredInfo
                // has already shown its toast.
                if (checkRequiredInfo()) {
                    // 没有事项ID时生成一个
                    if (sxId.isEmpty()) {
                        // The ID is generated only on the first tap that passes the checks. Later
                        // taps reuse the same sxId, so the PDF step and yjxxMap stay tied to one
                        // ID.
                        sxId = PbUtils.generateUuid();
                    }
                    Bundle data = new Bundle();
                    data.putString("sxbt", mActivity.getIntent().getExtras().getString("title"));
                    data.putString("sxid", sxId);
                    // String concatenation makes a missing or null lxdh read as null. Prepayment
                    // data is therefore attached only after the prepayment screen has returned a
                    // row with lxdh. The map is then tagged with sxid, a fixed item code and the
                    // tax office code from SKFXX.
                    if (!(yjxxMap.get("lxdh") + "").equals("null")) {
                        yjxxMap.put("sxid", sxId);
                        yjxxMap.put("slswsxDm", "SLSXA021011006");
                        yjxxMap.put("zgswjDm", FwjgxxUtils.getInstance().cleanString(ZzsdkzpActivity.SKFXX.get("zgswsdm")));
                        data.putSerializable("yjxx", (Serializable) yjxxMap);
                    }
                    ZzsdkzpPdfFragment zzsdkzpPdfFragment = new ZzsdkzpPdfFragment();
                    nextFragment(zzsdkzpPdfFragment, data);
                }
                break;
            case R.id.ll_zjsrdkfp_skfjbxx:
                ZzsdkzpSkfFragment skjbxxFragment = new ZzsdkzpSkfFragment();
                nextFragment(skjbxxFragment);
                break;
            case R.id.ll_zjsrdkfp_fkfjbxx:
                ZzsdkzpFkfFragment fkfjbxxFragment = new ZzsdkzpFkfFragment();
                nextFragment(fkfjbxxFragment);
                break;
            case R.id.ll_zjsrdkfp_lwhwxx:
                // This row needs ISSkfxx to be true, so it opens only after the first section was
                // filled or an existing application was loaded.
                if (ZzsdkzpActivity.ISSkfxx != null && ZzsdkzpActivity.ISSkfxx) {
                    ZzsdkzpLwhwxxFragment lwhwxxFragment = new ZzsdkzpLwhwxxFragment();
                    nextFragment(lwhwxxFragment);
                } else {
                    toast("请填写销售方基本信息");
                }
                break;
            case R.id.ll_zjsrdkfp_lwysxx:

                // The transport sub-form opens without a flag check. Whether the row can be tapped
                // depends on its visibility, which sflrhyxx or the Event subscriber sets.
                ZzsdkfpLwysxxFragment lwysxxFragment = new ZzsdkfpLwysxxFragment();
                nextFragment(lwysxxFragment);
                break;
            default:
                break;
        }


    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast; a null flag
     * counts as not filled. Example: ISSkfxx true and ISFkfxx null give the second toast and
     * false, without looking at ISLwhwxx.
     */
    private Boolean checkRequiredInfo() {

        if (currentUser == null) {
            toast("自然人基本信息为空");
            return false;
        } else if (ZzsdkzpActivity.ISSkfxx == null || !ZzsdkzpActivity.ISSkfxx) {
            toast("请填写收款方基本信息");
            return false;
        } else if (ZzsdkzpActivity.ISFkfxx == null || !ZzsdkzpActivity.ISFkfxx) {
            toast("请填写付款方基本信息");
            return false;
        } else if (ZzsdkzpActivity.ISLwhwxx == null || !ZzsdkzpActivity.ISLwhwxx) {
            toast("请填写货物或应税劳务、服务名称信息");
            return false;
        }

        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the four status views whenever the fragment is un-hidden, which picks up flags
        // the sub-forms set meanwhile. A true flag gives 已填写 in B1 on 10007 targets, or 已完成 in T3
        // elsewhere. A false or null flag gives 未填写 in T9 on 10007 targets, or 未完成 in T2
        // elsewhere.
        if (!hidden) {
            if (ZzsdkzpActivity.ISFkfxx != null && ZzsdkzpActivity.ISFkfxx) {
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    agentInfoView.setTextColor(getResources().getColor(R.color.B1));
                    agentInfoView.setText("已填写");
                } else {
                    agentInfoView.setTextColor(getResources().getColor(R.color.T3));
                    agentInfoView.setText("已完成");
                }
            } else if (AppSettings.getTargetCode().startsWith("10007")) {
                agentInfoView.setText("未填写");
                agentInfoView.setTextColor(getResources().getColor(R.color.T9));
            } else {
                agentInfoView.setText("未完成");
                agentInfoView.setTextColor(getResources().getColor(R.color.T2));
            }

            if (ZzsdkzpActivity.ISSkfxx != null && ZzsdkzpActivity.ISSkfxx) {
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    changeTaxpayerInfoView.setText("已填写");
                    changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.B1));
                } else {
                    changeTaxpayerInfoView.setText("已完成");
                    changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.T3));
                }
            } else if (AppSettings.getTargetCode().startsWith("10007")) {
                changeTaxpayerInfoView.setText("未填写");
                changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.T9));
            } else {
                changeTaxpayerInfoView.setText("未完成");
                changeTaxpayerInfoView.setTextColor(getResources().getColor(R.color.T2));
            }
            if (ZzsdkzpActivity.ISLwhwxx != null && ZzsdkzpActivity.ISLwhwxx) {
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    changeNameView.setText("已填写");
                    changeNameView.setTextColor(getResources().getColor(R.color.B1));
                } else {
                    changeNameView.setText("已完成");
                    changeNameView.setTextColor(getResources().getColor(R.color.T3));
                }
            } else if (AppSettings.getTargetCode().startsWith("10007")) {
                changeNameView.setText("未填写");
                changeNameView.setTextColor(getResources().getColor(R.color.T9));
            } else {
                changeNameView.setText("未完成");
                changeNameView.setTextColor(getResources().getColor(R.color.T2));
            }
            // The transport flag is read from ZzsdkfpActivity, where loadSxData also sets it.
            if (ZzsdkfpActivity.ISHwysxx != null && ZzsdkfpActivity.ISHwysxx) {
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    lwysView.setText("已填写");
                    lwysView.setTextColor(getResources().getColor(R.color.B1));
                } else {
                    lwysView.setText("已完成");
                    lwysView.setTextColor(getResources().getColor(R.color.T3));
                }
            } else if (AppSettings.getTargetCode().startsWith("10007")) {
                lwysView.setText("未填写");
                lwysView.setTextColor(getResources().getColor(R.color.T9));
            } else {
                lwysView.setText("未完成");
                lwysView.setTextColor(getResources().getColor(R.color.T2));
            }

        }
    }


    /**
     * Receives any Message posted on the default bus while the fragment is registered, and runs on
     * the main thread. A what of 1 shows the transport row; every other value hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Message msg) {
        if (msg.what == 1) {
            //显示
            lwysLayout.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            lwysLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when still registered, matching the registration in createViewImpl.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
