/*
 * Collects purchaser details for the invoice application and hands them back to
 * ZzsdkptfpsqbActivity through its static gmfMap. On creation it fills fields from any gmfMap
 * fragment argument. It then starts a remote query that loads the current user's saved purchasers
 * into li and records, and finally overwrites the fields from the activity's static map when that
 * map is non-empty. Leaving the taxpayer ID field looks the ID up remotely and then locks or
 * unlocks the name field. The bank type and outlet labels take codes from dictionary lists and
 * keep them as view tags. Confirming either saves the purchaser remotely as a frequent entry or
 * only stores it in the static map, and then goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.RidioDiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Gmfxxfragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.et_nsrsbh)
    private EditText etNsrsbh;
    @ViewInject(R.id.iv_gmfmc)
    private ImageView ivGmfmc;
    @ViewInject(R.id.et_gmfmc)
    private EditText etGmfmc;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.tv_khyhhb)
    private TextView tvKhyhhb;
    @ViewInject(R.id.tv_yhyywdmc)
    private TextView tvYhyywdmc;
    @ViewInject(R.id.et_yhzh)
    private EditText etYhzh;
    @ViewInject(R.id.et_lxdh)
    private EditText etLxdh;
    @ViewInject(R.id.btn_sure)
    private Button btnSure;
    /**
     * Current user, set in initViews. queryGmf and savePRO read its djxh and nsrsbh, so initViews
     * must run before queryGmf.
     */
    private User user;

    /**
     * Purchaser names, one per entry of li and in the same order, so a picker index selects both a
     * name and its full record. btn_sure also checks this list to decide whether to ask before
     * saving.
     */
    private List<String> records = new ArrayList<>();

    /**
     * Saved purchaser records filled by queryGmf; the list the server returns can replace it
     * outright. savePRO scans it by nsrsbh to choose between update and insert.
     */
    private List<Map<String,Object>> li = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gmfxx, container, false);
        ViewUtils.inject(this, rootView);
        setTitle("购买方信息");

        // Order matters: initViews sets user before queryGmf reads it. fillData runs last, so a
        // non-empty static gmfMap overrides values taken from the fragment arguments.
        initViews();
        queryGmf();
        fillData();
        return rootView;
    }

    private void fillData() {
        // Restores what an earlier confirm stored. savePRO puts CharSequence values from getText
        // into the map, hence the toString calls. Codes go back into the view tags, where savePRO
        // and the outlet picker read them.
        if (ZzsdkptfpsqbActivity.gmfMap != null && ZzsdkptfpsqbActivity.gmfMap.size() > 0) {
            etGmfmc.setText(ZzsdkptfpsqbActivity.gmfMap.get("fkfmc").toString());
            etNsrsbh.setText(ZzsdkptfpsqbActivity.gmfMap.get("nsrsbh").toString());
            etAddress.setText(ZzsdkptfpsqbActivity.gmfMap.get("dz").toString());
            tvKhyhhb.setText(ZzsdkptfpsqbActivity.gmfMap.get("yhhbmc").toString());
            tvKhyhhb.setTag(ZzsdkptfpsqbActivity.gmfMap.get("yhhb_dm").toString());
            tvYhyywdmc.setTag(ZzsdkptfpsqbActivity.gmfMap.get("yhyywd_dm").toString());
            tvYhyywdmc.setText(ZzsdkptfpsqbActivity.gmfMap.get("yhyywdmc").toString());
            etYhzh.setText(ZzsdkptfpsqbActivity.gmfMap.get("yhzh").toString());
            etLxdh.setText(ZzsdkptfpsqbActivity.gmfMap.get("lxdh").toString());
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // This progress dialog is closed in queryGmf's result handler.
        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        user = GlobalVar.getInstance().getCurrentUser();
        ivGmfmc.setOnClickListener(this);
        tvKhyhhb.setOnClickListener(this);
        tvYhyywdmc.setOnClickListener(this);
        btnSure.setOnClickListener(this);


        etNsrsbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the field, using the trimmed text that is there at
                // that moment.
                if (!hasFocus) {
                    final String nsrsbh = etNsrsbh.getText().toString().trim();
                    AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
                    // 查询纳税人信息
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The ID is escaped with escapeXml before it is wrapped in the XML request
                    // body; gdslxDm is fixed at 2 for this lookup.
                    params.put("s", "<nsrsbh>" + escapeXml(nsrsbh) + "</nsrsbh>" + "<gdslxDm>2</gdslxDm>");
                    params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                        @Override
                        public void handleResult(Object returnValue) {
                            Map<String, Object> sbmap = (Map<String, Object>) returnValue;
                            // No taxpayer record, either absent or the literal string "null". A
                            // second query runs with PbUtils.getGdslxDm(), its result is only
                            // logged, and the name field becomes editable and focused for manual
                            // entry.
                            if (sbmap.get("nsrxxGrid") == null || "null".equals(sbmap.get("nsrxxGrid"))) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("s", "<nsrsbh>" + escapeXml(nsrsbh) + "</nsrsbh>" + PbUtils.getGdslxDm());
                                params.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");
                                RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                                    @Override
                                    public void handleResult(Object returnValue) {
                                        System.out.println("基本信息1 = " + returnValue.toString());
                                        // In the not-found branch, the focus handler's progress
                                        // dialog is closed here rather than in the outer handler.
                                        AnimDialogHelper.dismiss();
                                    }

                                    @Override
                                    public void handleError(RemoteServiceInvokeError error, String err_tip) {
                                        super.handleError(error, err_tip);
                                    }
                                });
                                etGmfmc.setFocusable(true);//判断没有查询到此人信息后，纳税人名称可编辑
                                etGmfmc.setFocusableInTouchMode(true);
                                etGmfmc.requestFocus();
                            } else {
                                // 已查到信息,纳税人名称将不允许编辑
                                etGmfmc.setFocusableInTouchMode(false);
                                etGmfmc.setFocusable(false);
                                Map<String, Object> nsrxx = (Map<String, Object>) sbmap.get("nsrxxGrid");
                                Object nsrxxGridlb = nsrxx.get("nsrxxGridlb");
                                // nsrxxGridlb holds one map for a single match or a list for
                                // several. In the list case, only the first element's nsrmc fills
                                // the name.
                                if (nsrxxGridlb instanceof Map) {
                                    nsrxx = (Map<String, Object>) nsrxxGridlb;
                                } else {
                                    //这里说明返回的不是简单的map而是list
                                    List<Map<String, Object>> arr = (List<Map<String, Object>>) nsrxxGridlb;
                                    nsrxx = arr.get(0);
                                }
                                String nsrmc = nsrxx.get("nsrmc") + "";
                                etGmfmc.setText(nsrmc);
                                AnimDialogHelper.dismiss();
                            }
                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error, String err_tip) {
                            super.handleError(error, err_tip);
                        }
                    });
                }
            }
        });


        // 根据传入参数回填内容
        Bundle bundle = getArguments();
        // Arguments use ghf-prefixed keys, unlike the static gmfMap. Address, phone, account,
        // outlet and bank type are applied only when present, while ID and name are always set.
        if (bundle != null && bundle.getSerializable("gmfMap") != null) {
            final Map<String, Object> bundleMap = (Map) bundle.getSerializable("gmfMap");
            if (bundleMap.get("ghfdz") != null) {
                etAddress.setText(bundleMap.get("ghfdz") + "");
            }
            if (bundleMap.get("ghflxdh") != null) {
                etLxdh.setText(bundleMap.get("ghflxdh") + "");
            }
            etNsrsbh.setText(bundleMap.get("ghfnsrsbh") + "");
            etGmfmc.setText(bundleMap.get("ghfnsrmc") + "");
            if (bundleMap.get("ghfyhzh") != null) {
                etYhzh.setText(bundleMap.get("ghfyhzh") + "");
            }
            if (bundleMap.get("ghfyhyywdmc") != null) {
                tvYhyywdmc.setText(bundleMap.get("ghfyhyywdmc") + "");
                // The argument carries only the outlet name. A dictionary lookup by YHYYWDMC
                // resolves its code, taken from value[0].data[0].code, into the tag.
                DMUtils.queryDictRowsByParam(mActivity, RemoteDictTableParams.dictTableName, "YHYYWDMC", bundleMap.get("ghfyhyywdmc").toString(), new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object object) {
                        System.out.println("翻译成代码 == " + object.toString());
                        Map<String, Object> map1 = (Map<String, Object>) object;
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map1.get("value");
                        Map<String, Object> map2 = list.get(0);
                        List<Map<String, Object>> value = (List<Map<String, Object>>) map2.get("data");
                        tvYhyywdmc.setTag(value.get(0).get("code").toString());
                    }
                });
            }
            // The argument carries only the bank type code. Its dictionary row supplies the
            // display text and the code for the label and tag.
            if (bundleMap.get("ghfkhyhDm") != null) {
                DMUtils.queryDictWhere(bundleMap.get("ghfkhyhDm").toString(), "dm_gy_yhhb", "YHHB_DM", mActivity, new DMUtils.OnfinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                        tvKhyhhb.setText(list.get(0).get("text").toString());
                        tvKhyhhb.setTag(list.get(0).get("code").toString());
                    }
                });
            }

        }
    }

    /**
     * 查询当前纳税人保存的常用购买方信息列表
     */
    private void queryGmf() {

        // 查询购货方信息表
        Map<String, Object> params = new HashMap<String, Object>();
        // Lists the purchasers saved under the user's djxh, sent as skfdjxh, with optype 4.
        params.put("s", "<skfdjxh>" + user.getDjxh() + "</skfdjxh>" + "<optype>4</optype>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YSP.GMFCRUD");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object returnValue) {
                Map<String, Object> map = (Map<String, Object>) returnValue;
                // An empty response leaves li and records empty, so the picker shows nothing and
                // every entered name triggers the save-as-frequent prompt.
                if (map.size() > 0) {
                    Map<String, Object> vos = (Map<String, Object>) map.get("vos");
                    Object vo = vos.get("vo");
                    // One saved purchaser arrives as a map and several as a list, which replaces
                    // li. Example: three saved entries give li of size 3 and records holding their
                    // three fkfmc values in the same order.
                    if (vo instanceof Map) {
                        Map<String, Object> gmf = (Map<String, Object>) vo;
                        li.add(gmf);
                    } else {
                        //多条记录时返回的是列表
                        li = (List<Map<String, Object>>) vo;
                    }
                    for (Map<String, Object> item : li) {
                        records.add(item.get("fkfmc").toString());
                    }
                }
                // Closes the progress dialog opened in initViews.
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String err_tip) {
                super.handleError(error, err_tip);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gmfmc:
                // 1.显示一个单选框
                RidioDiolog dialog = new RidioDiolog(mActivity, "选择纳税人名称", records, new RidioDiolog.Onlistener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The index maps into li because records was built from li in order.
                        // nsrsbh is cleared when absent, while the other text fields keep their
                        // earlier text.
                        etGmfmc.setText(records.get(index));
                        Map<String, Object> gmf = li.get(index);
                        etNsrsbh.setText(gmf.containsKey("nsrsbh") ? gmf.get("nsrsbh").toString() : "");
                        if (gmf.containsKey("dz"))
                            etAddress.setText(gmf.get("dz").toString());
                        if (gmf.containsKey("yhzh"))
                            etYhzh.setText(gmf.get("yhzh") + "");
                        if (gmf.containsKey("lxdh"))
                            etLxdh.setText(gmf.get("lxdh").toString());
                        // Saved entries hold only the outlet and bank type codes, so each code is
                        // looked up in its dictionary table to get the display text and the tag.
                        if(gmf.containsKey("yhyywd_dm")){
                            DMUtils.queryDictWhere(gmf.get("yhyywd_dm").toString(), "dm_gy_yhyywd", "YHYYWD_DM", mActivity, new DMUtils.OnfinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> map) {
                                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                                    tvYhyywdmc.setText(list.get(0).get("text").toString());
                                    tvYhyywdmc.setTag(list.get(0).get("code").toString());
                                }
                            });
                        }
                        if (gmf.get("yhhb_dm") != null) {
                            DMUtils.queryDictWhere(gmf.get("yhhb_dm").toString(), "dm_gy_yhhb", "YHHB_DM", mActivity, new DMUtils.OnfinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> map) {
                                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                                    tvKhyhhb.setText(list.get(0).get("text").toString());
                                    tvKhyhhb.setTag(list.get(0).get("code").toString());
                                }
                            });
                        }
                    }
                });
                dialog.show();
                break;
            // Loads the whole bank type table and hands tvKhyhhb to PbUtils.showTcxsDialog as the
            // view to fill on selection.
            case R.id.tv_khyhhb:
                DMUtils.queryDictList(mActivity, "dm_gy_yhhb", new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object object) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) object;
                        PbUtils.showTcxsDialog(mActivity, "银行行别", tvKhyhhb, list);
                    }
                });

                break;
            case R.id.tv_yhyywdmc:
                // The outlet list depends on the bank type code held in tvKhyhhb's tag, so a bank
                // type must be chosen first.
                if(tvKhyhhb.getTag()==null){
                    toast("请先选择开户银行行别");
                    return;
                }
                String hhbdm = tvKhyhhb.getTag().toString();
                // Outlets are queried by the YHYYWD table's YHHB_DM column with the chosen bank
                // type code.
                DMUtils.queryDictRows(mActivity, "dm_gy_yhyywd", "YHHB_DM", hhbdm, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object object) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) object;
                        PbUtils.showTcxsDialog(mActivity, "银行营业网点", tvYhyywdmc, list);
                    }
                });

                break;
            case R.id.btn_sure:
                //直接提交购买方信息表,并且判断是否存在该纳税人信息,不存在弹出对话框,让选择是否作为常用信息
                final String gmfmc = etGmfmc.getText().toString().trim();
                if (TextUtils.isEmpty(gmfmc)) {
                    toast("购买方名称没有填写");
                    return;
                }
                // A name already in records is saved straight away. Otherwise the confirm dialog
                // decides: yes saves it remotely as frequent, no only passes the data back.
                if (records.contains(gmfmc)) {
                    //如果包含直接走保存
                    savePRO(true);
                } else {
                    //不包含弹出对话框
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "是否将此购买方信息存为常用信息？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    savePRO(true);
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    savePRO(false);
                                }
                            });
                }

                break;
        }

    }

    /**
     * 保存(提交)购买方信息
     *
     * @param is_used 是否保存为常用购买方信息
     */
    private void savePRO(boolean is_used) {
        // 1.判断是修改还是新增
        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        // optype stays 1 with an empty uuid unless an entry in li has the same trimmed nsrsbh. In
        // that case it becomes 2 and takes that entry's uuid, and the first match wins. Example:
        // li holds nsrsbh A with uuid U, so entering A gives optype 2 and uuid U.
        final String gmfnsrsbh = etNsrsbh.getText().toString().trim();
        String optype="1";
        String uuid="";
        if(li.size()>0){
            for (Map<String, Object> item : li) {
                if (gmfnsrsbh.equals(item.get("nsrsbh").toString())) {
                    optype = "2";
                    uuid = item.get("uuid").toString();
                    break;
                }
            }
        }
        // 2.组装购方信息
        final Map<String, Object> gmfMap = new HashMap<String, Object>();
        StringBuffer sb = new StringBuffer();
        // Tags hold codes only after a dialog pick or a backfill; otherwise an empty code is sent.
        String yhhbdm = tvKhyhhb.getTag() == null ? "" : tvKhyhhb.getTag().toString();
        String yhyywddm = tvYhyywdmc.getTag() == null ? "" : tvYhyywdmc.getTag().toString();

        // Values are stored as the views' CharSequence rather than String; fillData calls toString
        // on them when reading them back.
        gmfMap.put("optype", optype);
        gmfMap.put("nsrsbh", gmfnsrsbh);
        gmfMap.put("fkfmc",etGmfmc.getText());
        gmfMap.put("dz", etAddress.getText());
        gmfMap.put("yhhb_dm", yhhbdm);
        gmfMap.put("yhhbmc",tvKhyhhb.getText());
        gmfMap.put("yhzh",etYhzh.getText());
        gmfMap.put("yhyywd_dm", yhyywddm);
        gmfMap.put("yhyywdmc",tvYhyywdmc.getText());
        gmfMap.put("lxdh",etLxdh.getText());
        gmfMap.put("skfnsrsbh",user.getNsrsbh());
        gmfMap.put("skfdjxh",user.getDjxh());
        gmfMap.put("uuid",uuid);
        gmfMap.put("sflrhyxx","N");
        // Not kept as frequent: there is no remote call. The map is published to the activity and
        // the screen closes.
        if (!is_used) {
            //不作为常用付款方
            AnimDialogHelper.dismiss();

            ZzsdkptfpsqbActivity.gmfMap = gmfMap;
            mActivity.onBackPressed();
            return;
        }
        // Sends the same fields as gmfMap serialized as XML elements. Typed text and codes pass
        // through escapeXml; the user's nsrsbh and djxh and the uuid are appended as they are.
        sb.append("<optype>").append(optype).append("</optype>");
        sb.append("<nsrsbh>").append(escapeXml(gmfnsrsbh)).append("</nsrsbh>");
        sb.append("<fkfmc>").append(escapeXml(etGmfmc.getText())).append("</fkfmc>");
        sb.append("<dz>").append(escapeXml(etAddress.getText())).append("</dz>");
        sb.append("<yhhb_dm>").append(escapeXml(yhhbdm)).append("</yhhb_dm>");
        sb.append("<yhhbmc>").append(escapeXml(tvKhyhhb.getText())).append("</yhhbmc>");
        sb.append("<yhzh>").append(escapeXml(etYhzh.getText())).append("</yhzh>");
        sb.append("<yhyywd_dm>").append(escapeXml(yhyywddm)).append("</yhyywd_dm>");
        sb.append("<yhyywdmc>").append(escapeXml(tvYhyywdmc.getText())).append("</yhyywdmc>");
        sb.append("<lxdh>").append(escapeXml(etLxdh.getText())).append("</lxdh>");
        sb.append("<skfnsrsbh>").append(user.getNsrsbh()).append("</skfnsrsbh>");
        sb.append("<skfdjxh>").append(user.getDjxh()).append("</skfdjxh>");
        sb.append("<uuid>").append(uuid).append("</uuid>");
        sb.append("<sflrhyxx>").append("N").append("</sflrhyxx>");

        String contentXML = sb.toString();
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("s", contentXML);
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YSP.GMFCRUD");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object returnValue) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) returnValue;
                // Only code "1" publishes the map and closes the screen. Any other code leaves the
                // user on this form with the progress dialog dismissed.
                if ("1".equals(map.get("code").toString())) {
                    Gmfxxfragment.this.toast("保存成功");
                    ZzsdkptfpsqbActivity.gmfMap = gmfMap;
                   mActivity.onBackPressed();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String err_tip) {
                super.handleError(error, err_tip);
            }
        });
    }

    /**
     * TextUtils.htmlEncode replaces markup characters such as <, >, & and quotes with entities so
     * typed text keeps the XML well formed. A null value becomes an empty string.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(value == null ? "" : value.toString());
    }


}
