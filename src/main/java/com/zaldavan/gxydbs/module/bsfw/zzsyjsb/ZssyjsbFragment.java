/*
 * Drives a VAT prepayment declaration screen: it fixes the tax period from the server date, runs a
 * chain of remote queries, builds one editable row per levy item returned, recomputes each row's
 * prepaid tax as amounts or rates change, and hands the results to the host activity before moving
 * to the surtax fragment or the PDF fragment. On load the chain runs queryNsrzgztList,
 * queryTybgfwsbjlcx, initNsrsbxx, handleResponseFromYJSK, then getzOtherWhence when nsrxz is "N",
 * and finally loadPhjm, which enables btn_sure and lays out the rows. Each row view is tagged with
 * its own map from yjskxx_Map, and recalculateItem writes results back into that map before
 * summing every map into the total fields. Dictionary lists loaded at start and the flags nsrxz,
 * isPreferential and isShowYwsm are shared between these steps.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsyjsb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.JmxzBlGyUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.QgxzqhDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZssyjsbFragment extends BaseFragment {
    /**
     * Filled by initPhjmpz from cs_sb_phjmpzb; its SSJMXZ_DM values drive a follow-up dictionary
     * query, and names are translated into these same maps before they go to JmxzBlGyUtils.
     */
    List<Map<String, Object>> phjmpzbListMap; //减免税参数配置表
    @ViewInject(R.id.tv_sfsb_ssqq)
    private TextView ssqq;
    @ViewInject(R.id.tv_sfsb_ssqz)
    private TextView ssqz;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrq;
    @ViewInject(R.id.tv_sfsb_sfzzsybnsr)
    private TextView tv_sfzzsybnsr;
    @ViewInject(R.id.sv_sfsyybjsff)
    private SwitchView sv_syybjsff; //是否一般计税方法开关
    @ViewInject(R.id.ed_sfsb_xmbh)
    private EditText ed_xmbh;
    @ViewInject(R.id.ed_sfsb_xmmc)
    private EditText ed_xmmc;
    @ViewInject(R.id.tv_sfsb_xmdz)
    private TextView tv_xmdz;
    @ViewInject(R.id.tv_sfsb_jdxz)
    private TextView tv_jdxz;
    @ViewInject(R.id.ed_sfsb_xxdz)
    private EditText ed_xxdz;
    @ViewInject(R.id.ll_zzsyjsb_yjskxx)
    private AutoLinearLayout ll_zzsyjsb_yjskxx;
    @ViewInject(R.id.ll_zzsyjxx_fp)
    private AutoLinearLayout ll_zzsyjxx_fp;
    @ViewInject(R.id.tv_ykskxx_xsehj)
    private TextView tv_ykskxx_xsehj;
    @ViewInject(R.id.tv_ykskxx_kcjehj)
    private TextView tv_ykskxx_kcjehj;
    @ViewInject(R.id.tv_ykskxx_yzsehj)
    private TextView tv_ykskxx_yzsehj;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    private ZzsyjsbActivity activity; //宿主
    /**
     * Region dictionary, replaced when its query returns; while it is still empty, a click on the
     * project address only shows a toast.
     */
    private List<Map<String, Object>> CS_GY_SJQ = new ArrayList<>();
    /**
     * Rate parameter rows that recalculateItem scans; while this list is empty no row can match,
     * so every recalculation disables btn_sure.
     */
    private List<Map<String, Object>> CS_SB_YZL1 = new ArrayList<>();
    private List<Map<String, Object>> CS_GY_JDXZ = new ArrayList<>();
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Province, city and district codes from the last region choice; index 2 is the key for the
     * street and town lookup.
     */
    private String[] codes = new String[3];
    /**
     * One map per levy item; replaced on each load, rewritten by substituteCSSLIfNeeded, and
     * updated by recalculateItem with the amounts and tax of its row.
     */
    private List<Map<String, Object>> yjskxx_Map = new ArrayList<Map<String, Object>>();
    /**
     * Filled by getDataFromView and also given ybrbz by handleResponseFromYJSK.
     */
    private Map<String, Object> nsrsbxxMap = new HashMap<>(); //传递给附加信息界面的纳税人信息
    /**
     * Rebuilt from the clicked row's own yzl list each time the rate picker opens, so one list
     * serves all rows.
     */
    private List<Map<String, Object>> rateOptionList = new ArrayList<>(); //预征率选项
    // 存放界面上展示的附加信息类数据
    private List<Map<String, Object>> fjsfxx = new ArrayList<>();
    private List<Map<String, Object>> nsrsbxxList = new ArrayList<>(); //当月已申报数据
    //纳税人资格信息中的dqdensr
    private String nsrxz = "N";
    /**
     * Set by substituteCSSLIfNeeded, reset by initNsrsbxx before each reload, and read by
     * recalculateItem to choose the divisor rate.
     */
    private Boolean isPreferential = false; //申报属期是否处于预征率优惠期
    /**
     * False after the help page opens and true when the surtax page opens; onHiddenChanged shows
     * the surtax entry only while it is true.
     */
    private Boolean isShowYwsm = true;
    private List<String> sfzcdm = Arrays.asList("30203", "30216");


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zzsyjsb, container, false);
        ViewUtils.inject(this, view);
        // Runs after ViewUtils.inject because both initData and dealSSQQZData use the injected
        // views.
        initData();
        dealSSQQZData();
        return view;
    }


    /**
     * 初始化部分数据
     */
    private void initData() {
        activity = (ZzsyjsbActivity) getActivity();
        setTitle(getActivity().getIntent().getStringExtra("title"));
        // Defaults to "否" with tag "1", the same pairing handleResponseFromYJSK applies when ybrbz
        // is "1".
        tv_sfzzsybnsr.setText("否");
        tv_sfzzsybnsr.setTag("1");
        sv_syybjsff.setswitch(false);
        // Stays disabled until loadPhjm has items to lay out.
        btn_sure.setEnabled(false);
        //加载数据字典
        AnimDialogHelper.alertProgressMessage(mActivity);
        // These three dictionary loads are not awaited; recalculateItem relies on CS_SB_YZL1
        // having arrived.
        loadCS_YZL();
        initPhjmpz();
        loadCS_GY_SJQ();
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                sbrq.setText(time);
                // Period start is the first day of the server date's month.
                ssqq.setText(time.substring(0, 8) + "01");
                ssqz.setText(DateUtils.getMonthEnd(new String[]{time}));
                activity.setServiceTime(time);
                // The query chain starts only after ssqq and ssqz are set, because the later
                // queries read both fields.
                queryNsrzgztList();
            }
        });
        // 绑定右上角帮助按钮点击事件
        ImageView iv = mActivity.getmMy();
        //设置可见
        iv.setVisibility(View.VISIBLE);
        //设置icon
        iv.setImageResource(R.drawable.wen_hao);
        //设置点击事件
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowYwsm = false; // 进入业务说明后  不显示附加附表信息
                Bundle bundle = new Bundle();
                // The help fragment receives the "id" extra of the host's intent as GNID.
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    private void dealSSQQZData() {
        ssqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the first day of the declaration date's month, or of today's month when
                // sbrq is still empty because the server date has not yet arrived.
                Date june72016;
                //取申报日期所在月的第一天
                if (sbrq.getText().toString().isEmpty()) {
                    june72016 = DateUtils.parseDate(DateUtils.getToday().substring(0, 8) + "01");
                } else {
                    june72016 = DateUtils.parseDate(sbrq.getText().toString().substring(0, 8) + "01");
                }

                DateUtils.showDatePicker(mActivity, ssqq.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String selectData) {
                        Date finalDecalreTime = DateUtils.parseDate(selectData.substring(0, 8) + "01");
                        // A chosen month earlier than the declaration month is refused outright
                        // when the target code starts with "10007"; otherwise it is allowed only
                        // when hyDm starts with "7".
                        if (finalDecalreTime.before(june72016)) {
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                toast("您不能对以前属期进行预缴申报");
                                return;
                            } else {
                                //如果不是房地产行业
                                if (!nsrdjxx.getHyDm().startsWith("7")) {
                                    toast("您非房地产行业，不能对以前属期进行预缴申报");
                                    return;
                                }
                            }

                        }
                        //如果申报日期所在月晚于所选属期止提示
                        if (!(TextUtils.isEmpty(sbrq.getText().toString()))) {
                            Date shenqingshijian = DateUtils.parseDate(DateUtils.getMonthEnd(new String[]{selectData}));
                            if (DateUtils.parseDate(sbrq.getText().toString().substring(0, 8) + "01").after(shenqingshijian)) {
                                AnimDialogHelper.alertConfirmMessage(mActivity, "根据政策规定，纳税人发生以下预缴业务的填写本表，无预缴业务的不必填写，直接关闭页面即可。",
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                dialog.dismiss();
                                                requestComplate(selectData);
                                            }
                                        });
                            } else {
                                requestComplate(selectData);
                            }
                        } else {
                            requestComplate(selectData);
                        }
                    }
                });
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.tv_sfsb_xmdz, R.id.tv_sfsb_jdxz, R.id.sv_sfsyybjsff, R.id.ll_zzsyjxx_fp, R.id.btn_sure})
    public void onBtnClicks(View view) {
        switch (view.getId()) {
            case R.id.tv_sfsb_xmdz: {
                // The region list comes from loadCS_GY_SJQ and may not have arrived yet.
                if (CS_GY_SJQ.size() == 0) {
                    toast("省市区暂未获取到数据");
                    return;
                }
                PbUtils.showQgxzqhDialog(getActivity(), "项目地址", tv_xmdz, CS_GY_SJQ, new QgxzqhDialog.OnListener() {
                    @Override
                    public void onRegionChanged(String shengCode, String shiCode, String quCode) {
                        codes[0] = shengCode;
                        codes[1] = shiCode;
                        codes[2] = quCode;
                        // A new region voids the street choice, which depended on the old district
                        // code.
                        tv_jdxz.setText(""); //区县修改后刷新街道乡镇
                    }
                });
                break;
            }
            case R.id.tv_sfsb_jdxz: {

                if (TextUtils.isEmpty(tv_xmdz.getText().toString())) {
                    toast("请先选择项目地址");
                    return;
                }
                // Looks up streets for the district code stored by the region picker.
                loadCS_GY_JDXZ(codes[2]);
                break;
            }
            case R.id.sv_sfsyybjsff: {
                // The switch can change only when the taxpayer shows as a general taxpayer ("是").
                if (tv_sfzzsybnsr.getText().toString().equals("否")) {
                    toast("增值税一般纳税人才可选择");
                    return;
                } else {
                    if (!sv_syybjsff.getzrsr()) {
                        sv_syybjsff.setswitch(true);
                    } else {
                        sv_syybjsff.setswitch(false);
                    }
                    // The item query includes the switch value, so rows and totals are rebuilt;
                    // the button waits until loadPhjm enables it again.
                    btn_sure.setEnabled(false); //初始化后才能算费用
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    initNsrsbxx(); //重新初始化应征信息
                }
                break;
            }
            case R.id.ll_zzsyjxx_fp:
                // The surtax page opens only when the prepaid tax total is positive.
                if (Double.valueOf(WdsbUtils.toAmountString((Object) tv_ykskxx_yzsehj.getText().toString())) > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sfybr", tv_sfzzsybnsr.getText().toString());
                    bundle.putString("ssqq", ssqq.getText().toString());
                    bundle.putString("ssqz", ssqz.getText().toString());
                    bundle.putString("yzsehj", tv_ykskxx_yzsehj.getText().toString());

                    // Entries already saved in the host are passed back so the surtax page shows
                    // them; otherwise it gets the fresh records from getzOtherWhence.
                    if (activity.getFjsfxxListMap().size() > 0) {
                        bundle.putSerializable("fjsxx", (Serializable) activity.getFjsfxxListMap());
                    } else {
                        bundle.putSerializable("fjsxx", (Serializable) fjsfxx);
                    }
                    isShowYwsm = true;
                    nextFragment(new FjsfxxFragment(), bundle);

                } else {
                    toast("预征税额为0,不能填写附加税信息");
                }
                break;
            case R.id.btn_sure:
                //判断界面上数据
                if (Double.valueOf(WdsbUtils.toAmountString((Object) tv_ykskxx_yzsehj.getText().toString())) <= 0) {
                    toast("预征税额需大于0，才可以进行申报。");
                    return;
                }
                // The form is collected and the item maps are handed to the host before any
                // navigation.
                getDataFromView();
                activity.setUiListMap(yjskxx_Map);
                // On the first submit with surtax records the entry is still hidden, so the user
                // goes to the surtax page; after returning, onHiddenChanged shows the entry and
                // the next submit takes the second branch.
                if (fjsfxx.size() > 0 && ll_zzsyjxx_fp.getVisibility() == View.GONE) {
                    //附加税信息入口未展示时  跳转至附加信息界面
                    Bundle bundle = new Bundle();
                    bundle.putString("sfybr", tv_sfzzsybnsr.getText().toString());
                    bundle.putString("ssqq", ssqq.getText().toString());
                    bundle.putString("ssqz", ssqz.getText().toString());
                    bundle.putString("yzsehj", tv_ykskxx_yzsehj.getText().toString());
                    if (activity.getFjsfxxListMap().size() > 0) {
                        bundle.putSerializable("fjsxx", (Serializable) activity.getFjsfxxListMap());
                    } else {
                        bundle.putSerializable("fjsxx", (Serializable) fjsfxx);
                    }
                    isShowYwsm = true;  //跳转到附表信息界面
                    nextFragment(new FjsfxxFragment(),bundle);
                } else if (fjsfxx.size() > 0 && ll_zzsyjxx_fp.getVisibility() == View.VISIBLE) {
                    //附加税信息需已填写，且计税依据合计与预征税额一致
                    if (activity.getFjsfxxListMap().size() > 0) {
                        // The first saved surtax entry's jsfyjhe must equal the total exactly;
                        // "300.00" against "300.00" continues, "300.00" against "300.01" shows the
                        // error.
                        Double d1 = Double.valueOf(WdsbUtils.toAmountString(((Map<String, Object>) activity.getFjsfxxListMap().get(0)).get("jsfyjhe")));
                        Double d2 = Double.valueOf(tv_ykskxx_yzsehj.getText().toString());
                        if (d1 - d2 == 0) {
                            nextFragment(new ZzsyjsbPdfFragment());
                        } else {
                            AnimDialogHelper.alertErrorMessage(mActivity, "预征税额与附表中附加税信息“计税（费）依据合计”不相等，请确认");
                        }
                    } else {
                        toast("请填写或确认附表“附加税申报信息”");
                    }
                } else {
                    // With no surtax records the PDF page opens directly.
                    nextFragment(new ZzsyjsbPdfFragment());
                }
                break;

        }
    }

    /**
     * 行政区划数据
     **/
    private void loadCS_GY_SJQ() {

        DMUtils.queryDictList(mActivity, "dm_gy_xzqh", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                CS_GY_SJQ = (List<Map<String, Object>>) data;
            }
        });

    }

    /**
     * Used when the period is changed; it skips queryNsrzgztList because nsrxz was already set
     * during the first load.
     */
    private void requestComplate(String selectData) {
        ssqq.setText(selectData.substring(0, 8) + "01");
        ssqz.setText(DateUtils.getMonthEnd(new String[]{selectData}));
        AnimDialogHelper.alertProgressMessage(mActivity);
        btn_sure.setEnabled(false);
        queryTybgfwsbjlcx();
    }

    /**
     * 预征率参数数据
     **/
    private void loadCS_YZL() {
        final String dm = "cs_sb_yzl1";
        DMUtils.queryDictList(mActivity, dm, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                CS_SB_YZL1 = (List<Map<String, Object>>) data;
            }
        });
    }

    /**
     * 加载街道乡镇数据
     **/
    private void loadCS_GY_JDXZ(String code) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Query for DM_GY_JDXZ rows whose xzqhsz_dm equals the given district code.
        String ss = "{\"value\":[{\"dname\":\"DM_GY_JDXZ\",\"param\":[{\"xzqhsz_dm\":[\"" + code
                + "\"]}],\"operation\":\"=\"}]}";
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(ss), new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                // The response is passed through JSON and back to get plain maps; the rows sit
                // under data in the first element of value.
                Map<String, Object> map1 = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) o));
                List<Map<String, Object>> values = (List<Map<String, Object>>) map1.get("value");
                Map<String, Object> data = values.get(0);
                CS_GY_JDXZ = (List<Map<String, Object>>) data.get("data");
                if (CS_GY_JDXZ.size() == 0) {
                    ZssyjsbFragment.this.toast("没有街道乡镇数据");
                    return;
                }
                // The chosen street is written into tv_jdxz by the dialog.
                PbUtils.showTcxsDialog(mActivity, "街道乡镇", tv_jdxz, CS_GY_JDXZ);
            }
        });
    }

    /* 收集界面上的纳税人信息 */
    private void getDataFromView() {
        nsrsbxxMap.put("ssqq", ssqq.getText().toString()); //税款所属起期
        nsrsbxxMap.put("ssqz", ssqz.getText().toString()); //税款所属止期
        // The tag holds the raw ybrbz code, not the "是"/"否" text shown.
        nsrsbxxMap.put("ybrbz", tv_sfzzsybnsr.getTag().toString()); //一般纳税人标志
        nsrsbxxMap.put("syybjsff", sv_syybjsff.getzrsr() ? "Y" : "N"); //适用一般计税方法
        nsrsbxxMap.put("xmbh", ed_xmbh.getText().toString().trim());
        nsrsbxxMap.put("xmmc", ed_xmmc.getText().toString().trim());
        // Project address is the region text followed directly by the detail text, with no
        // separator.
        nsrsbxxMap.put("xmdz", tv_xmdz.getText().toString().trim() + ed_xxdz.getText().toString().trim());
        nsrsbxxMap.put("yzsehj", tv_ykskxx_yzsehj.getText().toString()); //预征税额合计
        nsrsbxxMap.put("xsehj", tv_ykskxx_xsehj.getText().toString()); //销售额合计
        nsrsbxxMap.put("kcjehj", tv_ykskxx_kcjehj.getText().toString()); //扣除金额合计

        /**
         * 将数据传递给附加信息界面
         */
        activity.setNsrxxMap(nsrsbxxMap);
    }

    /**
     * 查询纳税人资格状态
     **/
    private void queryNsrzgztList() {
        final Map<String, Object> map = new HashMap<>();
        // Only the registration number is sent; the response may lack any level of the nested
        // objects, so each level is checked.
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.FP.CSHPZHDSQ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> queryNsrzgztListMap = (Map<String, Object>) response;
                if (queryNsrzgztListMap.get("fpPzhdCSHVO") != null) {
                    Map<String, Object> fpPzhdCSHVO = (Map<String, Object>) queryNsrzgztListMap.get("fpPzhdCSHVO");
                    if (fpPzhdCSHVO.get("fpNsrzgxxVO") != null) {
                        Map<String, Object> fpNsrzgxxVOMap = (Map<String, Object>) fpPzhdCSHVO.get("fpNsrzgxxVO");
                        if (!WdsbUtils.toNonNullString(fpNsrzgxxVOMap.get("dqdensr")).isEmpty()) {
                            nsrxz = WdsbUtils.toNonNullString(fpNsrzgxxVOMap.get("dqdensr"));
                        }
                    }
                }
                //当月已申报
                queryTybgfwsbjlcx();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * 查询纳税人本月已申报记录
     **/
    private void queryTybgfwsbjlcx() {
        Map<String, Object> map = new HashMap<>();
        // The period comes from the current ssqq and ssqz fields, with the levy code fixed at
        // "10101".
        StringBuffer xml = new StringBuffer("");
        xml.append("<sBCwgzCxVO>");
        xml.append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>"); //登记序号
        xml.append("<skssqq>").append(ssqq.getText().toString()).append("</skssqq>"); //所属开始期
        xml.append("<skssqz>").append(ssqz.getText().toString()).append("</skssqz>"); //所属结束期
        xml.append("<zsxmDm>").append("10101").append("</zsxmDm>");
        xml.append("</sBCwgzCxVO>");
        map.put("tranId", "SWZJ.HXZG.SB.CXNSRYSBJL");
        map.put("s", xml.toString());
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // Cleared first so a response without sbxxList leaves no records from an earlier
                // period.
                nsrsbxxList.clear();
                Map<String, Object> responseMap = (Map<String, Object>) response;
                if (responseMap.get("sbxxList") != null) {
                    Map<String, Object> sbxxListMap = (Map<String, Object>) responseMap.get("sbxxList");
                    nsrsbxxList = JSONUtils.getListValue(sbxxListMap, "cwgzReturnVO");
                }
                // Existing records in this period need the user's "是" before items are loaded
                // again.
                if (nsrsbxxList.size() > 0) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "纳税人本月已进行增值税预缴申报，本次申报后会再次" +
                                    "生成应征信息，请核实并确认是否继续申报!",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                    AnimDialogHelper.alertProgressMessage(mActivity);
                                    initNsrsbxx();

                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // On "否" nothing reloads, so btn_sure stays disabled as
                                    // initData or requestComplate left it.
                                    dialog.dismiss();
                                }
                            }).setCancelText("否").setConfirmText("是");
                } else {
                    initNsrsbxx();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // A failed record check does not block the load; items are queried anyway.
                initNsrsbxx();
            }
        });
    }

    /******************* 应征信息查询 *************************/
    private void initNsrsbxx() {
        //1.初始化页面元素
        setPresentTax();
        isPreferential = false;
        //适用一般计税方法标志 N 否 ,Y 是
        String sybzsphwsbxDj = sv_syybjsff.getzrsr() ? "Y" : "N";
        Map<String, Object> map = new HashMap<>();
        StringBuffer xml = new StringBuffer("");
        xml.append(" <zzsyjnssbQueryVO>");
        xml.append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>"); //登记序号
        xml.append("<skssqq>").append(ssqq.getText().toString()).append("</skssqq>"); //所属开始期
        xml.append("<skssqz>").append(ssqz.getText().toString()).append("</skssqz>"); //所属结束期
        xml.append("<syybjsff>").append(sybzsphwsbxDj).append("</syybjsff>");
        xml.append("<nsqxDm>").append("06").append("</nsqxDm>");
        xml.append("</zzsyjnssbQueryVO>");
        map.put("tranId", "SWZJ.HXZG.SB.INITYJNSSBBYDJXH");
        map.put("s", xml.toString());
        RemoteServiceInvoker.invokeService(true, "D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> responseMap = (Map<String, Object>) response;
                handleResponseFromYJSK(responseMap);
            }
        });

    }

    /**
     * 处理查询纳税人信息中返回的 预缴应征项目信息
     */
    private void handleResponseFromYJSK(Map<String, Object> responseMap) {
        // The surtax entry is hidden on every load and shown again only by onHiddenChanged.
        ll_zzsyjxx_fp.setVisibility(View.GONE);
        // Old rows, item maps, surtax records and the host's saved surtax entries are all cleared
        // so nothing from the previous period or switch state is reused.
        ll_zzsyjsb_yjskxx.removeAllViews();
        yjskxx_Map.clear();
        fjsfxx.clear();
        activity.getFjsfxxListMap().clear();
        yjskxx_Map = JSONUtils.getListValue((Map<String, Object>) responseMap.get("yzxmListVO"), "yzxmVO");
        if (responseMap.get("ybrbz") != null) {
            String shifoushibhanshuinaxiaoshui = (String) responseMap.get("ybrbz");
            //完善界面增值税纳税人类型展示
            nsrsbxxMap.put("ybrbz", responseMap.get("ybrbz"));
            // ybrbz "1" is shown as not a general taxpayer; any other value as a general taxpayer.
            if (shifoushibhanshuinaxiaoshui.equals("1")) {
                tv_sfzzsybnsr.setText("否");
            } else {
                tv_sfzzsybnsr.setText("是");
            }
            tv_sfzzsybnsr.setTag(shifoushibhanshuinaxiaoshui);
        }
        if (responseMap.get("yzxmListVO") != null) {
            // Only nsrxz "N" fetches surtax records; otherwise fjsfxx stays empty and the surtax
            // path is never taken.
            if (nsrxz.equalsIgnoreCase("N")) {
                getzOtherWhence();
            } else {
                loadPhjm();
            }

        } else {
            //加载数据结束后，出现提示，不可修改
            AnimDialogHelper.alertConfirmMessage(mActivity,
                    "所选属期没有获取到数据");
        }
    }

    /**
     * 查询其他来源信息
     */
    private void getzOtherWhence() {
        Map<String, Object> map = new HashMap<>();
        // Queries every levy item and product for the current period, with the item and product
        // codes left empty.
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh><skssqq>" + ssqq.getText().toString() + "</skssqq><skssqz>" + ssqz.getText().toString() + "</skssqz><zsxmDm></zsxmDm><zspmDm></zspmDm><zgswskfjDm/>");
        map.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> sfzrdxxGrid = (Map<String, Object>) response;
                if (sfzrdxxGrid.get("sfzrdxxGrid") != null) {
                    List<Map<String, Object>> sfzrdxxGridlb = JSONUtils.getListValue((Map<String, Object>) sfzrdxxGrid.get("sfzrdxxGrid"), "sfzrdxxGridlb");

                    /**
                     * "zfsbz" 为 2 的记录  展示附加附表信息
                     */
                    if (sfzrdxxGridlb.size() > 0) {
                        // Only records with zfsbz "2" are kept; the string concatenation lets
                        // numeric and string values compare alike.
                        for (Map<String, Object> map : sfzrdxxGridlb) {
                            if ("2".equals("" + map.get("zfsbz"))) {
                                fjsfxx.add(map);
                            }
                        }
                    }
                }
                // Rows are built whether or not any surtax record matched.
                loadPhjm(); //加载数据字典  再展示界面数据
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // On error loadPhjm is not called, so no rows appear and btn_sure stays disabled.
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * 预征税额合计信息置零
     */
    private void setPresentTax() {
        // Reset to zero before a reload; recalculateItem fills them again as rows are built.
        tv_ykskxx_xsehj.setText("0.00");
        tv_ykskxx_kcjehj.setText("0.00");
        tv_ykskxx_yzsehj.setText("0.00");
    }

    /**
     * 初始化 减免税参数配置表
     */
    private void initPhjmpz() {
        // The relief dictionaries below are fed into the JmxzBlGyUtils instance, which onDestroy
        // releases.
        JmxzBlGyUtils.getInstance().loadSwjgCodes(mActivity);
        DMUtils.queryDictsByNames(mActivity, new String[]{"CS_GY_SSJMXZJMFDEDSLGX", "cs_sb_phjmpzb"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object mData) {
                Map<String, Object> data = (Map<String, Object>) mData;
                List<Map<String, Object>> csGySsjmxzjmfdedslgx = (List<Map<String, Object>>) data.get("CS_GY_SSJMXZJMFDEDSLGX");
                JmxzBlGyUtils.getInstance().setJmfdList(csGySsjmxzjmfdedslgx);

                phjmpzbListMap = (List<Map<String, Object>>) data.get("cs_sb_phjmpzb");
                List<String> paramList2 = new ArrayList<String>();
                for (Map<String, Object> map : phjmpzbListMap) {
                    // Every configured SSJMXZ_DM becomes a parameter of the follow-up dictionary
                    // query.
                    paramList2.add("" + map.get("SSJMXZ_DM"));
                }
                DMUtils.queryDictListWithParams(mActivity, "CS_YH_SWSXJMXZDZB", "ssjmxz_dm", paramList2, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object data) {
                        List<Map<String, Object>> cs_yh_ssjmxzdz = (List<Map<String, Object>>) data;
                        //加载优惠事项、优惠事项减免性质对应表
                        JmxzBlGyUtils.getInstance().setSsjmxzList(cs_yh_ssjmxzdz);
                        // Adds an SSJMXZ_MC name to each map in phjmpzbListMap, matched on its
                        // SSJMXZ_DM code.
                        DMUtils.translateDictFields(mActivity,
                                new String[]{"DM_GY_SSJMXZ"},
                                new String[]{"SSJMXZ_DM"},
                                new String[]{"SSJMXZ_DM"},
                                new String[]{"SSJMXZ_MC"},
                                phjmpzbListMap,
                                new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> data) {
                                // The translated configuration list is handed over only after
                                // translation succeeds; onFail does nothing, so it is not set on
                                // failure.
                                JmxzBlGyUtils.getInstance().setSwjgList(phjmpzbListMap);
                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError exc, String errMsg) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 加载预征项目名称后展示预缴税款信息
     */
    private void loadPhjm() {
        // Enabled before the name translation finishes, so the button is usable even when
        // translation fails.
        btn_sure.setEnabled(true);
        // Adds a yzxmMc name to each item map, matched on its yzxmDm code against YZXM_DM.
        WdsbUtils.translateDmFields(mActivity,
                new String[]{"cs_sb_yzxm"},
                new String[]{"yzxmDm"},
                new String[]{"YZXM_DM"},
                new String[]{"yzxmMc"},
                yjskxx_Map,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> data) {
                        AnimDialogHelper.dismiss();
                        // Rows are numbered from 1 for their titles; substitution runs before
                        // addLayout so each row shows the replaced rate and recalculation sees
                        // isPreferential.
                        int postionTag = 1;
                        for (Map<String, Object> map : yjskxx_Map) { //遍历后台返回的结果集
                            substituteCSSLIfNeeded(map); //替换预征率
                            map.put("postion", postionTag);
                            addLayout(map);
                            postionTag++;
                        }
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError exc, String errMsg) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    private void substituteCSSLIfNeeded(Map<String, Object> map) {
        // A JSON parameter with the keys xybz, ssqq, ssqz and yzl; when it is empty, nothing is
        // replaced.
        String xtcsZzsyjshsWbsslwh = GlobalVar.getInstance().getXtcs().getCS_ZZSYJSB_YZL();
        if (!WdsbUtils.toNonNullString((Object) xtcsZzsyjshsWbsslwh).isEmpty()) {
            Map<String, Object> zzsyjshswbsswhMap = JSONUtils.parseMap(xtcsZzsyjshsWbsslwh);
            if (("" + zzsyjshswbsswhMap.get("xybz")).equalsIgnoreCase("Y")) {
                // Substitution applies only while the screen shows a non-general taxpayer ("否").
                if ("否".equals(tv_sfzzsybnsr.getText().toString())) {
                    Date preferentialSSQQ = DateUtils.parseDate(zzsyjshswbsswhMap.get("ssqq"));
                    Date preferentialSSQZ = DateUtils.parseDate(zzsyjshswbsswhMap.get("ssqz"));
                    Date declareSSQQ = DateUtils.parseDate(ssqq.getText().toString());
                    Date declareSSQZ = DateUtils.parseDate(ssqz.getText().toString());

                    //申报属期在优惠起止时间内
                    if (declareSSQQ.getTime() >= preferentialSSQQ.getTime() && declareSSQZ.getTime() <= preferentialSSQZ.getTime()) {
                        // Set before the item code test, so recalculation of the other items also
                        // takes the preferential branch.
                        isPreferential = true; //重算时用于判断是否按优惠预征率计算
                        if (("" + map.get("yzxmDm")).equals("101017100") || ("" + map.get("yzxmDm")).equals("101017700")) {
                            // 如果Object 是数组
                            if (List.class.isAssignableFrom(map.get("yzl").getClass())) {
                                List<String> arrayList = (ArrayList<String>) map.get("yzl");
                                for (int i = 0; i < arrayList.size(); i++) {
                                    // Each option equal to 0.03 after two-decimal formatting is
                                    // replaced; with a parameter yzl of 0.01, ["0.03","0.05"]
                                    // becomes ["0.01","0.05"].
                                    Double num1 = Double.valueOf(NumberUtils.formatTwoDecimals(arrayList.get(i)));
                                    Double num2 = Double.valueOf("0.03");
                                    if ((num1 - num2) == 0) { //如果预征率是3%
                                        arrayList.set(i, "" + zzsyjshswbsswhMap.get("yzl"));
                                    }
                                }
                            } else {
                                Double num1 = Double.valueOf(NumberUtils.formatTwoDecimals("" + map.get("yzl")));
                                Double num2 = Double.valueOf("0.03");
                                if ((num1 - num2) == 0) { //如果预征率是3%
                                    map.put("yzl", "" + zzsyjshswbsswhMap.get("yzl"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 前端界面生成表格信息
     *
     * @param map
     */
    private void addLayout(Map<String, Object> map) {
        // Each row's view is tagged with its item map, so setData and its listeners update the
        // same map object held in yjskxx_Map.
        View yjskJsxx = LayoutInflater.from(mActivity).inflate(R.layout.item_zzsyjsb_yjskxx, null);
        yjskJsxx.setTag(map);
        ll_zzsyjsb_yjskxx.addView(yjskJsxx);
        setData(yjskJsxx);
    }

    /**
     * 按后台返回顺序填充预缴税款信息
     */
    private void setData(View yjskJsxx) {
        final TextView item_yjskxx_title = (TextView) yjskJsxx.findViewById(R.id.item_yjskxx_title);
        final TextView yzxmTv = (TextView) yjskJsxx.findViewById(R.id.tv_ykskxx_yzxm);
        final EditText xseEd = (EditText) yjskJsxx.findViewById(R.id.ed_ykskxx_xse);
        final EditText kcjeEd = (EditText) yjskJsxx.findViewById(R.id.ed_ykskxx_kcje);
        final TextView yzlTv = (TextView) yjskJsxx.findViewById(R.id.tv_ykskxx_yzl);
        final TextView yzseTv = (TextView) yjskJsxx.findViewById(R.id.tv_ykskxx_yzse);
        //预征率选择区域
        final AutoLinearLayout shehuitudiawanggelayout = (AutoLinearLayout) yjskJsxx.findViewById(R.id.ll_yzl);
        //扣除金额区域
        final AutoLinearLayout csb_shehuitudiwanggeLL = (AutoLinearLayout) yjskJsxx.findViewById(R.id.ll_zzsyjsb_kcje);
        final View shehuitudiwanggeView = yjskJsxx.findViewById(R.id.view_zzsyjsb_kcje);

        final ImageView yzlIv = (ImageView) yjskJsxx.findViewById(R.id.iv_yzl);
        // This is the map that recalculateItem writes into for this row.
        final Map<String, Object> map = (Map<String, Object>) yjskJsxx.getTag();

        //销售额、扣除金额变化后重算预征税额
        DoubleTextWatcher watcher = new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalculateItem(map, WdsbUtils.toAmountString((Object) s.toString()), WdsbUtils.toAmountString((Object) kcjeEd.getText().toString()),
                        WdsbUtils.toAmountString((Object) yzlTv.getText().toString()), yzseTv);
            }
        };
        xseEd.addTextChangedListener(watcher);

        kcjeEd.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                recalculateItem(map, WdsbUtils.toAmountString((Object) xseEd.getText().toString()), WdsbUtils.toAmountString((Object) s.toString()),
                        WdsbUtils.toAmountString((Object) yzlTv.getText().toString()), yzseTv);
            }
        });

        // A list of rates gets a picker arrow and a default choice; a single rate is fixed and
        // shown as is.
        if (List.class.isAssignableFrom(map.get("yzl").getClass())) { //yzl为集合时
            yzlIv.setVisibility(View.VISIBLE);
            final List<String> arrayList = (ArrayList<String>) map.get("yzl");

            Double diffcsb = Double.valueOf("0.015") - Double.valueOf(arrayList.get(0));

            // The second option is the default only when djzclxDm is not "410", the switch is off,
            // the first option is 0.015 and yzxmDm is "101016600"; for example ["0.015","0.05"]
            // under those conditions shows "0.05".
            if ("410".equals(nsrdjxx.getDjzclxDm()) ||
                    sv_syybjsff.getzrsr() ||
                    (diffcsb != 0) ||
                    !(("" + map.get("yzxmDm")).equals("101016600"))) {
                yzlTv.setText(arrayList.get(0));
            } else {
                if (arrayList.size() >= 2) { //首个预征率为0.015时默认取下标1
                    yzlTv.setText(arrayList.get(1));
                } else {
                    yzlTv.setText(arrayList.get(0));
                }
            }

            // 选择预征率
            shehuitudiawanggelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The options are rebuilt from this row's current list, including any rates
                    // already substituted.
                    rateOptionList.clear();
                    ArrayList<String> str = (ArrayList<String>) map.get("yzl");
                    for (String data : str) {
                        Map<String, Object> yjmap = new HashMap<>();
                        yjmap.put("code", data);
                        yjmap.put("text", data);
                        rateOptionList.add(yjmap);
                    }
                    PbUtils.showCallDmDialog(mActivity, "预征率 ", rateOptionList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            if (text.isEmpty()) {
                                toast("不能清空");
                                return;
                            } else {
                                // The same four-part test as the default choice: 0.015 is refused
                                // only when all the conditions that skip it by default hold.
                                Double diffcsb = Double.valueOf("0.015") - Double.valueOf(code);
                                if ("410".equals(nsrdjxx.getDjzclxDm()) ||
                                        sv_syybjsff.getzrsr() ||
                                        (diffcsb != 0) ||
                                        !(("" + map.get("yzxmDm")).equals("101016600"))) {
                                    yzlTv.setText(code);
                                    // Recalculated with the picked code directly, since yzlTv has
                                    // only just been set.
                                    recalculateItem(map, WdsbUtils.toAmountString((Object) xseEd.getText().toString()), WdsbUtils.toAmountString((Object) kcjeEd.getText().toString()), WdsbUtils.toAmountString((Object) code), yzseTv);
                                } else {
                                    AnimDialogHelper.alertErrorMessage(mActivity, "当前纳税人登记注册类型不为个体工商户，当“是否一般计税方法为否”时，出租不动产的预征率不允许选择：0.015。");
                                }

                            }
                        }
                    });
                }
            });
        } else { //yzl为字符串时
            yzlIv.setVisibility(View.GONE);
            yzlTv.setText(WdsbUtils.toAmountString(map.get("yzl")));
        }
        // Only item 101017100 shows the deduction field; other rows keep whatever kcje the
        // response gave, since the field is still filled below.
        if ("101017100".equals(map.get("yzxmDm"))) {
            //101017100 展示扣除金额
            csb_shehuitudiwanggeLL.setVisibility(View.VISIBLE);
            shehuitudiwanggeView.setVisibility(View.VISIBLE);
        } else {
            csb_shehuitudiwanggeLL.setVisibility(View.GONE);
            shehuitudiwanggeView.setVisibility(View.GONE);
        }
        item_yjskxx_title.setText("增值税预缴税款信息" + "(" + map.get("postion") + ")");
        yzxmTv.setText(WdsbUtils.toNonNullString(map.get("yzxmMc")));
        // Filled after the listeners are attached, so these calls run recalculateItem and the
        // row's tax and the totals are computed as soon as the row appears.
        xseEd.setText(WdsbUtils.toNonNullString(map.get("xse")));
        kcjeEd.setText(WdsbUtils.toNonNullString(map.get("kcje")));

    }

    /**
     * 重算单项预征税额及合计
     *
     * @param map
     * @param xse
     * @param kcje
     * @param sl
     * @param yzse
     */
    private void recalculateItem(final Map<String, Object> map, String xse, String kcje, String sl, TextView yzse) {
        //特殊政策参数
        String xtcsZzsyjshsWbsslwh = GlobalVar.getInstance().getXtcs().getCS_ZZSYJSB_YZL();
        // Stays null when the parameter is empty.
        Map<String, Object> zzsyjshswbsswhMap = null;
        if (!WdsbUtils.toNonNullString((Object) xtcsZzsyjshsWbsslwh).isEmpty()) { zzsyjshswbsswhMap = JSONUtils.parseMap(xtcsZzsyjshsWbsslwh);}
        // Despite the names, these hold the declared period from the screen.
        Date preferentialSSQQ = DateUtils.parseDate(ssqq.getText().toString());
        Date preferentialSSQZ = DateUtils.parseDate(ssqz.getText().toString());
        // Stays "0" when no parameter row matches, which the check below turns into a toast.
        String result = "0";
        String cs_sbssybzspbda = "N";
        if (sv_syybjsff.getzrsr()) {
            cs_sbssybzspbda = "Y";
        }
        for (Map<String, Object> keyMap : CS_SB_YZL1) {
            // A row must match the item code and the switch value, and have both XYBZ and YXBZ
            // equal to "Y".
            if (!("" + keyMap.get("YZXM_DM")).equals("" + map.get("yzxmDm"))
                    || !WdsbUtils.toNonNullString(keyMap.get("SYYBJSFF")).equalsIgnoreCase(cs_sbssybzspbda)
                    || !("" + keyMap.get("XYBZ")).equalsIgnoreCase("Y")
                    || !("" + keyMap.get("YXBZ")).equalsIgnoreCase("Y")) {
                continue;
            }
            Date keyMapYXQQ = DateUtils.parseDate("" + keyMap.get("YXQQ"));
            Date keyMapYXQZ = DateUtils.parseDate("" + keyMap.get("YXQZ"));
            // The row's validity window must cover the whole declared period.
            if (preferentialSSQQ.getTime() < keyMapYXQQ.getTime() || preferentialSSQZ.getTime() > keyMapYXQZ.getTime()) {
                continue;
            }
            // Switch on uses SLHDWSE and switch off uses ZSL; in the preferential case, items
            // 101017100 and 101017700 whose rate is 0.03 use the parameter's yzl instead.
            if (isPreferential) { //符合优惠政策时
                if (!("" + map.get("yzxmDm")).equals("101017100") &&
                        !("" + map.get("yzxmDm")).equals("101017700")) {
                    if (sv_syybjsff.getzrsr()) {
                        result = "" + NumberUtils.add2("1", keyMap.get("SLHDWSE"));
                    } else {
                        result = "" + NumberUtils.add2("1", keyMap.get("ZSL"));
                    }
                } else if (sv_syybjsff.getzrsr()) {
                    //征收率为3%时按优惠预征率参数计算
                    if (NumberUtils.subtract2((Object) "0.03", keyMap.get("SLHDWSE")).doubleValue() == 0) {
                        result = "" + NumberUtils.add2("1", "" + zzsyjshswbsswhMap.get("yzl"));
                    } else {
                        result = "" + NumberUtils.add2("1", keyMap.get("SLHDWSE"));
                    }
                } else if (NumberUtils.subtract2((Object) "0.03", keyMap.get("ZSL")).doubleValue() == 0) {
                    result = "" + NumberUtils.add2("1", "" + zzsyjshswbsswhMap.get("yzl"));
                } else {
                    result = "" + NumberUtils.add2("1", keyMap.get("ZSL"));
                }
            } else if (sv_syybjsff.getzrsr()) {
                result = "" + NumberUtils.add2("1", keyMap.get("SLHDWSE"));
            } else {
                result = "" + NumberUtils.add2("1", keyMap.get("ZSL"));
            }
            // The first matching row wins; later rows are ignored.
            break;
        }

        // Without a matching row the submit button is disabled until a later recalculation finds
        // one.
        if (Double.valueOf(result) <= 0) {
            toast("未获取到参数表配置信息");
            btn_sure.setEnabled(false);
            return;
        }
        //预征税额 = (销售额 / (1 + 征收率) - 扣除金额) * 预征率
        String paramsSE = WdsbUtils.formatAmount(NumberUtils.multiply2(NumberUtils.subtract2(NumberUtils.divideTwoDecimals(xse, result), kcje), sl));
        map.put("xse", xse);
        map.put("kcje", kcje);
        // yzl_1 keeps the rate applied, and sl keeps the 1-plus-rate divisor.
        map.put("yzl_1", sl);
        map.put("yzse", paramsSE);
        map.put("sl", result);
        yzse.setText(paramsSE);
        // 对所有项目的销售额、扣除金额、预征税额求和
        Double sumYjxse = 0.0;
        Double sumkcje = 0.0;
        Double sumYjje = 0.0;
        // Totals are summed from the stored values of every item map, so each row counts with its
        // latest recalculated figures.
        for (final Map<String, Object> mapFinal : yjskxx_Map) {
            sumYjxse = NumberUtils.add2(WdsbUtils.toAmountString(mapFinal.get("xse")), sumYjxse);
            sumkcje = NumberUtils.add2(WdsbUtils.toAmountString(mapFinal.get("kcje")), sumkcje);
            sumYjje = NumberUtils.add2(WdsbUtils.toAmountString(mapFinal.get("yzse")), sumYjje);
        }
        tv_ykskxx_xsehj.setText(WdsbUtils.formatAmount(sumYjxse));
        tv_ykskxx_kcjehj.setText(WdsbUtils.formatAmount(sumkcje));
        tv_ykskxx_yzsehj.setText(WdsbUtils.formatAmount(sumYjje));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared relief helper that initPhjmpz filled.
        JmxzBlGyUtils.getInstance().releaseInstance();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title and the help icon belong to the host activity, so both are set again whenever
        // this fragment is shown or hidden.
        setTitle(getActivity().getIntent().getStringExtra("title"));
        if (!hidden) {
            // The surtax entry appears on return only when surtax records exist and the user did
            // not come back from the help page.
            if (fjsfxx.size() > 0 && isShowYwsm) {
                ll_zzsyjxx_fp.setVisibility(View.VISIBLE);
            }
        }

        // 绑定右上角帮助按钮点击事件
        ImageView iv = mActivity.getmMy();
        //设置可见
        iv.setVisibility(View.VISIBLE);
        //设置icon
        iv.setImageResource(R.drawable.wen_hao);
        //设置点击事件
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShowYwsm = false; // 进入业务说明后  不显示附加附表信息
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }
}
