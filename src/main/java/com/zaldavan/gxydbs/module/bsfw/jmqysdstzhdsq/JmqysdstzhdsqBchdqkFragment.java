/*
 * Builds the step of the form that records this assessment's details. It picks a collection method
 * from the Y/N flags passed in the "nsrzbqk" argument, and loads the prepayment methods and the
 * 征收子目 lists through a chain of callbacks: loadPayMethods, then loadZszmList, loadSwjgAndZszm,
 * loadTaxItems and finally refreshView. The screen is filled from, and every edit is written back
 * into, the host activity's bchdqkMap. The host's jbxxFormVo and its fragment's netDate,
 * haveQysdsRd and nsqxDm also feed the checks. Confirming validates the dates and the prepayment
 * method, copies the flags into nsrzbqkMap, marks the step complete and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by JmqysdstzhdsqActivity, because createViewImpl casts getActivity() to that type
 * outside its try block.
 */
public class JmqysdstzhdsqBchdqkFragment extends BaseFragment {

    // 本次核定期
    @ViewInject(R.id.tv_sqhdqxq)
    private TextView startDateView;
    @ViewInject(R.id.tv_sqhdqxz)
    private TextView endDateView;

    // 核定方法
    @ViewInject(R.id.tv_hdff)
    private TextView collectionMethodView;

    // 核定附表
    @ViewInject(R.id.tv_title1)
    private TextView title1View;
    /**
     * Shared by two modes: for 403/404 it is a non-focusable picker that shows the chosen 征收子目
     * name; for 402 it takes the typed annual taxable amount that drives the tax calculation.
     */
    @ViewInject(R.id.tv_content1)
    private EditText content1Input;

    /**
     * Relabelled "税率" in 402 mode and hidden in 100 mode.
     */
    @ViewInject(R.id.tv_title2)
    private TextView title2View;
    /**
     * Shows sx in 403/404 mode and sl1 in 402 mode.
     */
    @ViewInject(R.id.tv_content2)
    private TextView content2View;

    /**
     * Relabelled "年核定所得税额" in 402 mode.
     */
    @ViewInject(R.id.tv_title3)
    private TextView title3View;
    /**
     * Shows xx in 403/404 mode and the computed nhdsdse in 402 mode.
     */
    @ViewInject(R.id.tv_content3)
    private TextView content3View;

    /**
     * Relabelled "按收入核定" only for code 403, and hidden for 402 and 100.
     */
    @ViewInject(R.id.tv_title4)
    private TextView title4View;
    /**
     * Holds the yssdl rate in 403/404 mode. It can be typed or filled from the chosen subitem's
     * fdsl, and it is hidden in the other modes.
     */
    @ViewInject(R.id.tv_content4)
    private EditText content4Input;

    // 期间
    @ViewInject(R.id.tv_yue)
    private TextView monthButton;

    /**
     * The month and quarter buttons work as a two-way toggle: the selected one gets white text on
     * a T7 background, and the other gets T7 text on a rounded white background.
     */
    @ViewInject(R.id.tv_ji)
    private TextView quarterButton;

    // 企业所得税预缴方式
    @ViewInject(R.id.tv_qysdsyjkfs)
    private TextView prepayMethodView;

    // 征收方式(代码)
    private int collectionCode;
    // 征收方式(名称)
    private String collectionName;

    /**
     * Entries from the dm_rd_yjfs dictionary, read through their "code" and "text" keys. The field
     * stays null until the first callback fires, and choosePrepayMethod does nothing while it is
     * null.
     */
    private List<Map<String, Object>> payMethods;

    /**
     * Either "月" or "季". It is kept in step with qysdsyjqxDm, where "1" means monthly and "2"
     * means quarterly.
     */
    private String periodUnit = "月";

    /**
     * Host activity whose maps (bchdqkMap, jbxxFormVo, nsrzbqkMap) and fragment fields this page
     * reads and writes.
     */
    private JmqysdstzhdsqActivity activity;

    /**
     * zszmList holds the subitems matched by the first dictionary query; its codes seed the second
     * query. zszmData holds the linked subitems that query returns, with zszmDm and zszmMc added,
     * and it feeds both the chooser and the name lookup in refreshView.
     */
    private List<Map<String, Object>> zszmList, zszmData;
    /**
     * Tax office codes returned by service D10609 for the taxpayer's competent tax office tree.
     */
    private List<String> swjgList;
    /**
     * Used only in 402 mode. refreshView overwrites the 0.25 default with sl1 before the amount
     * listener can read it.
     */
    private double taxRate = 0.25;

    /**
     * The Y/N flags received as an argument. computeCollectionMode reads them, and submitForm
     * copies every entry into the host's nsrzbqkMap.
     */
    private Map<String, String> sourceMap;

    /**
     * Any exception while reading the arguments or starting the loads is printed, and the view is
     * still returned. With no arguments, neither the loading chain nor computeCollectionMode runs,
     * so the layout keeps its defaults.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_jmqysdstzhdsq_bchdqk, container, false);
        // Injection must happen before anything touches the @ViewInject fields or the @OnClick
        // handler.
        ViewUtils.inject(this, view);
        activity = (JmqysdstzhdsqActivity) getActivity();

        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // Unchecked cast: the argument is expected to be a Serializable Map with String
                // keys and values.
                sourceMap = (Map<String, String>) bundle
                        .getSerializable("nsrzbqk");
                setTitle("本次核定情况");

                // Starts the callback chain whose last step, refreshView, reads collectionCode;
                // computeCollectionMode sets that field on the next line.
                loadPayMethods();
                computeCollectionMode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return view;
        }

        return view;
    }

    /**
     * 加载预缴方式字典表
     */
    private void loadPayMethods() {
        // Each loader starts the next one from inside its own callback, so every later step can
        // rely on the lists loaded before it.
        DMUtils.queryDictList(mActivity, "dm_rd_yjfs", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object obj) {
                // Unchecked cast of the dictionary result.
                payMethods = (List<Map<String, Object>>) obj;

                // 加载征收子目列表
                loadZszmList();
            }
        });
    }

    /**
     * 加载征收子目列表
     */
    private void loadZszmList() {
        // The progress dialog stays up through the whole chain, and only loadTaxItems' onFinish
        // dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);

        // Raw dictionary request against dm_gy_zszm with operation "like" and three parameter
        // conditions: a zspm_dm pattern, sljsfs_dm and yxbz.
        DMUtils.queryDictRaw(getActivity(), "{\"value\":[{\"dname\":\"dm_gy_zszm\","
                + "\"operation\":\"like\",\"param\":[{\"zspm_dm\":[\"10104%\"]},{\"sljsfs_dm\":[\"01\"]},{\"yxbz\":[\"Y\"]}]}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("value");
                // Expected response shape: a "value" list whose first element carries the rows
                // under "data". Only that first element is read.
                zszmList = (List<Map<String, Object>>) list.get(0).get("data");

                loadSwjgAndZszm();
            }
        });
    }

    /**
     * 加载税务机关列表
     */
    private void loadSwjgAndZszm() {
        // Builds a tree query on dm_gy_swjg. It is keyed by SJSWJG_DM and starts from the
        // competent tax office code taken from the global taxpayer registration info.
        Map<String, Object> params = JSONUtils.parseMap("{ "
                + "\"tableName\" : \"dm_gy_swjg\", " + "\"treeName\" : "
                + "\"SJSWJG_DM\",\n" + "\"name\" : \"swjg_dm\",\n" + "\"value\" : \""
                + GlobalVar.getInstance().getNsrdjxx()
                .getZgswjDm() + "\",\n" + "\"length\" : 0}");

        // The service result is expected to carry a list of tax office codes under "data".
        RemoteServiceInvoker.invokeService("D10609", params,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object resultData) {
                        Map<String, Object> results = (Map<String, Object>) resultData;
                        swjgList = (List<String>) results.get("data");

                        // Each code is wrapped in quotes, so List.toString produces JSON array
                        // text: for codes 1 and 2 it gives ["1", "2"], ready to splice into
                        // reqParam.
                        List<String> swjgs = new ArrayList<String>();
                        for (String swjgDm : swjgList) {
                            swjgs.add("\"" + swjgDm + "\"");
                        }

                        List<String> zszms = new ArrayList<String>();
                        for (Map<String, Object> zszm : zszmList) {
                            // Dictionary rows expose their code under "code". String concatenation
                            // turns a missing code into the text null.
                            Object zszmDm = zszm.get("code");
                            zszms.add("\"" + zszmDm + "\"");
                        }

                        // 按征收子目和税务机关查询关联的征收子目
                        String reqParam = "{\"value\":[{\"dname\":\"cs_gy_glb_zszm\"," + "\"param\":[{\"zszm_dm\":" + zszms.toString()
                                + "},{\"swjg_dm\":" + swjgs.toString() + "}]}]}";

                        // Second dictionary query on cs_gy_glb_zszm, asking for rows whose zszm_dm
                        // is in zszms and whose swjg_dm is in swjgs.
                        DMUtils.queryDictRaw(JmqysdstzhdsqBchdqkFragment.this.getActivity(), reqParam, new DMUtils.InitData() {
                            @Override
                            public void onResult(Object result) {
                                Map<String, Object> map = (Map<String, Object>) result;
                                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("value");
                                zszmData = (List<Map<String, Object>>) list.get(0).get("data");

                                // The chooser and refreshView look up codes under "zszmDm", so
                                // each row's zszm_dm is copied to that key. An empty result simply
                                // leaves zszmData empty.
                                if (zszmData.size() > 0) {
                                    for (Map<String, Object> item : zszmData) {
                                        item.put("zszmDm", item.get("zszm_dm"));
                                    }
                                }

                                loadTaxItems();
                            }
                        });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, String iconType) {
                        super.handleError(err, iconType);
                    }
                });
    }

    /**
     * 为征收子目列表补充名称
     */
    private void loadTaxItems() {
        // 将节点名称填充到记录表中
        String[] tables = new String[] {"dm_gy_zszm"};
        // The tables, fromFields, toFields and names arrays pair up by index. The code in zszm_dm
        // is looked up in dm_gy_zszm, and the result goes under the key zszmMc, which the chooser
        // displays.
        String[] fromFields = new String[] {"zszm_dm"};
        String[] toFields = new String[] {"zszm_dm"};
        String[] names = new String[] { "zszmMc"
        };

        DMUtils.translateDictFields(mActivity, tables, fromFields, toFields, names, zszmData, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> mapNsrData) {
                // The view is filled only after the whole loading chain has succeeded, so
                // refreshView can iterate payMethods and zszmData.
                AnimDialogHelper.dismiss();
                refreshView();
            }

            @Override
            public void onFail(RemoteServiceInvokeError err, String iconType) {

            }
        });
    }

    /**
     * Order decides the result. All five flags Y gives 100. Otherwise srhsqk Y with cbfyhsqk N
     * gives 403, and N with Y gives 404. Both Y gives 402 when any of the other three flags is N,
     * and both N also gives 402. Example: flags Y,Y,Y,N,Y join to "YYYNY", which is not all Y.
     * Since srhsqk and cbfyhsqk are both Y and "YNY" contains N, the result is 402. When sourceMap
     * is null or no branch matches, collectionCode stays 0 and collectionName stays null.
     */
    private void computeCollectionMode() {
        if (sourceMap != null) {
            String item1 = sourceMap.get("zbszqk");
            String item2 = sourceMap.get("srhsqk");
            String item3 = sourceMap.get("cbfyhsqk");
            String item4 = sourceMap.get("nssbqk");
            String item5 = sourceMap.get("lxnsywqk");
            String item6 = sourceMap.get("qtqk2");

            // The five flags are joined as strings, so "YYYYY" means each of them is exactly "Y".
            if ((item1 + item2 + item3 + item4 + item5).equals("YYYYY")) {
                collectionCode = 100;
                collectionName = "查账征收";
            } else if (item2.equals("Y") && item3.equals("N")) {
                collectionCode = 403;
                collectionName = "按收入核定应税所得率";
            } else if (item2.equals("N") && item3.equals("Y")) {
                collectionCode = 404;
                collectionName = "按成本核定应税所得率";
            } else if (item2.equals("Y") && item3.equals("Y")
                    && (item1 + item4 + item5).contains("N")) {
                collectionCode = 402;
                collectionName = "核定应纳所得税额";
            } else if (item2.equals("N") && item3.equals("N")) {
                collectionCode = 402;
                collectionName = "核定应纳所得税额";
            }
        }

        // Stored as text, for example "403", and always written, so a code of 0 is stored as "0".
        activity.bchdqkMap.put("zsfsDm", collectionCode + "");
        activity.bchdqkMap.put("zsfsMc", collectionName);
    }

    private void refreshView() {
        // An existing prepayment period code "08" is rewritten to "2" and shown as quarterly. With
        // no stored code, quarterly is chosen only when the host fragment has haveQysdsRd == 1 and
        // nsqxDm "08"; otherwise the code is "1" and the period is monthly.
        if (activity.bchdqkMap.containsKey("qysdsyjqxDm")) {
            if (activity.bchdqkMap.get("qysdsyjqxDm").equals("08")) {
                activity.bchdqkMap.put("qysdsyjqxDm", "2");
                periodUnit = "季";
            }
        } else {
            if (activity.fragment.haveQysdsRd == 1 && activity.fragment.nsqxDm.equals("08")) {
                periodUnit = "季";
                activity.bchdqkMap.put("qysdsyjqxDm", "2");
            } else {
                periodUnit = "月";
                activity.bchdqkMap.put("qysdsyjqxDm", "1");
            }
        }

        String startDate;
        // A stored start date wins. Otherwise the default is the first element of
        // DateUtils.getPeriodRange for netDate, with selector 0 when monthly and 1 when quarterly,
        // and it is saved back into the map.
        if (activity.bchdqkMap.containsKey("sqhdqxq")) { // 申请核定期限起
            startDateView.setText((String) activity.bchdqkMap.get("sqhdqxq"));
        } else {
            // 默认取本期起始日期
            if (periodUnit.equals("月")) {
                startDate = DateUtils.getPeriodRange(activity.fragment.netDate, 0)[0];
            } else
                startDate = DateUtils.getPeriodRange(activity.fragment.netDate, 1)[0];

            startDateView.setText(startDate);
            activity.bchdqkMap.put("sqhdqxq", startDate);
        }

        if (activity.bchdqkMap.containsKey("sqhdqxz")) { // 申请核定期限止
            endDateView.setText((String) activity.bchdqkMap
                    .get("sqhdqxz"));
        } else {
            // 默认取次年6月30日
            endDateView.setText((Integer.parseInt(activity.fragment.netDate.substring(0, 4)) + 1)
                    + "-06-30");
            activity.bchdqkMap.put("sqhdqxz", (Integer.parseInt(activity.fragment.netDate.substring(0, 4)) + 1)
                    + "-06-30");
        }

        collectionMethodView.setText(collectionName);

        // Modes 403 and 404 show the subitem picker, its upper and lower bounds and the rate. Mode
        // 402 shows the amount input and the computed tax. Mode 100 hides all four rows. Any other
        // code leaves the layout unchanged.
        if (collectionCode == 403 || collectionCode == 404) {
            if (collectionCode == 403) {
                title4View.setText("按收入核定");
            }

            bindMapValue(content1Input, activity.bchdqkMap, "zszmMc");
            bindMapValue(content2View, activity.bchdqkMap, "sx");
            bindMapValue(content3View, activity.bchdqkMap, "xx");
            bindMapValue(content4Input, activity.bchdqkMap, "yssdl");

            // Keeps yssdl in the map in step with whatever the user types into the rate field.
            content4Input.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    activity.bchdqkMap.put("yssdl", s.toString());
                }
            });

            // setBounds is required because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws nothing without bounds; the right-hand icon marks the field as a
            // picker.
            Drawable drawable = getResources().getDrawable(R.drawable.tan_chuang_xuan_ze_qi);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            content1Input.setCompoundDrawables(null, null, drawable, null);
            content1Input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a subitem copies its name and code. It also fills sx, xx and the
                    // rate from fdsl, stored under the key yssdl, with "0.00" for any missing
                    // value via getMapValueText. A null pick changes nothing.
                    new ReturnMapChooseDialog(mActivity, "请选择征收子目",
                            zszmData, "zszmMc", new ReturnMapChooseDialog.onChooseListener() {
                        @Override
                        public void onChoose(Map<String, Object> map) {
                            if (map != null) {
                                content1Input.setText((String) map.get("zszmMc"));
                                activity.bchdqkMap.put("zszmMc", (String) map.get("zszmMc"));
                                activity.bchdqkMap.put("zszmDm", (String) map.get("zszmDm"));

                                content2View.setText(getMapValueText(map, "sx"));
                                activity.bchdqkMap.put("sx", getMapValueText(map, "sx"));

                                content3View.setText(getMapValueText(map, "xx"));
                                activity.bchdqkMap.put("xx", getMapValueText(map, "xx"));

                                content4Input.setText(getMapValueText(map, "fdsl"));
                                activity.bchdqkMap.put("yssdl", getMapValueText(map, "fdsl"));
                            }
                        }
                    }).show();
                }
            });

            // Making the field non-focusable stops the keyboard from opening, so a tap reaches the
            // click listener and opens the chooser.
            content1Input.setFocusable(false);
            content1Input.setClickable(true);
        } else if (collectionCode == 402) {
            title1View.setText("年核定应纳所得税额");
            content1Input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            bindMapValue(content1Input, activity.bchdqkMap, "nhdynssde");
            bindMapValue(content2View, activity.bchdqkMap, "sl1");
            bindMapValue(content3View, activity.bchdqkMap, "nhdsdse");

            // Requires sl1 to be in bchdqkMap as a parseable number string. It sets the rate the
            // listener below multiplies by.
            taxRate = Double.parseDouble((String) activity.bchdqkMap.get("sl1"));

            content1Input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Each edit stores the typed amount and recomputes the annual tax as taxRate × amount.
            // Example: with rate 0.25 and input 1000, the tax is 250, formatted by
            // NumberUtils.formatTwoDecimals and written to both the view and nhdsdse.
            content1Input.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    activity.bchdqkMap.put("nhdynssde", s.toString());

                    double nhdsdSe = taxRate * Double.parseDouble(s.toString());
                    content3View.setText(NumberUtils.formatTwoDecimals(nhdsdSe));
                    activity.bchdqkMap.put("nhdsdse", NumberUtils.formatTwoDecimals(nhdsdSe));
                }
            });

            title2View.setText("税率");
            title3View.setText("年核定所得税额");
            title4View.setVisibility(View.GONE);
            content4Input.setVisibility(View.GONE);
        } else if (collectionCode == 100) {
            title1View.setVisibility(View.GONE);
            title2View.setVisibility(View.GONE);
            title3View.setVisibility(View.GONE);
            title4View.setVisibility(View.GONE);

            content1Input.setVisibility(View.GONE);
            content2View.setVisibility(View.GONE);
            content3View.setVisibility(View.GONE);
            content4Input.setVisibility(View.GONE);
        }

        // 1-按月预缴，2-按季预缴
        if (periodUnit.equals("月")) {
            monthButton.setTextColor(getResources().getColor(R.color.white));
            monthButton.setBackgroundResource(R.color.T7);
            quarterButton.setTextColor(getResources().getColor(R.color.T7));
            quarterButton
                    .setBackgroundResource(R.drawable.radius_white_right_corners);
        } else {
            monthButton.setTextColor(getResources().getColor(R.color.T7));
            monthButton
                    .setBackgroundResource(R.drawable.radius_white_left_corners);
            quarterButton.setTextColor(getResources().getColor(R.color.white));
            quarterButton.setBackgroundResource(R.color.T7);
        }

        // Resolves the display name for a stored prepayment code by matching it against
        // payMethods' "code" values. Both qysdsyjfsMc and the label are refreshed. An empty code
        // is skipped.
        if (activity.bchdqkMap.containsKey("qysdsyjfsDm")) { // 企业所得税预缴方式代码
            if (!TextUtils.isEmpty((CharSequence) activity.bchdqkMap
                    .get("qysdsyjfsDm"))) {
                for (Map<String, Object> p : payMethods) {
                    if (p.get("code").equals(activity.bchdqkMap.get("qysdsyjfsDm"))) {
                        activity.bchdqkMap.put("qysdsyjfsMc", (String) p.get("text"));
                        prepayMethodView.setText((String) p.get("text"));
                    }
                }
            }
        }

        // Likewise refreshes zszmMc and the first field's text from zszmData for a stored,
        // non-empty subitem code.
        if (activity.bchdqkMap.containsKey("zszmDm")) { // 征收子目代码
            if (!TextUtils.isEmpty((CharSequence) activity.bchdqkMap.get("zszmDm"))) {
                for (Map<String, Object> m : zszmData) {
                    if (m.get("zszmDm").equals(activity.bchdqkMap.get("zszmDm"))) {
                        activity.bchdqkMap.put("zszmMc", (String) m.get("zszmMc"));
                        content1Input.setText((String) m.get("zszmMc"));
                    }
                }
            }
        }
    }

    /**
     * Returns the value's String.valueOf form, so a Double 0.1 becomes "0.1". A null value or any
     * exception yields "0.00".
     */
    private String getMapValueText(Map<String, Object> map, String key) {
        try {
            if (map.get(key) != null) {
                return String.valueOf(map.get(key));
            } else {
                return "0.00";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0.00";
        }
    }

    /**
     * Sets the text only when the key exists, and otherwise leaves the view untouched. The return
     * value reports whether the key was found.
     */
    private boolean bindMapValue(TextView tv, Map<String, Object> map,
                                 String key) {
        if (map.containsKey(key)) {
            tv.setText((String) map.get(key));
            return true;
        } else
            return false;
    }

    /**
     * xUtils wires this one handler to the confirm button, the prepayment method field, both date
     * fields and the month/quarter toggle.
     */
    @OnClick({R.id.btn_sure, R.id.tv_qysdsyjkfs, R.id.tv_sqhdqxq,
            R.id.tv_sqhdqxz, R.id.tv_yue, R.id.tv_ji})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // Guard before submitting: when the prior method code snzsfsDm is "402", snsrze is
                // at most 250000 and the period is monthly, a dialog is shown instead of
                // submitting. Example: snsrze "200000" while monthly shows the dialog; "300000"
                // submits.
                Map<String, Object> zbxxfFormVo = activity.jbxxFormVo;
                if (("" + zbxxfFormVo.get("snzsfsDm" + "")).equals("402")) // 402-核定应纳所得税额
                {
                    if (Double.parseDouble(zbxxfFormVo.get("snsrze") + "") <= 250000) {
                        if (periodUnit.equals("月")) {
                            AnimDialogHelper
                                    .alertConfirmCancelMessage(
                                            getActivity(),
                                            "小型微利企业核定税额不超25万，当前为小型微利企业，不得按月度预缴，请调整按季度预缴后再进行核定",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    // Confirming the dialog only switches to quarterly,
                                                    // exactly as tv_ji does. The user must press confirm
                                                    // again to submit.
                                                    monthButton.setTextColor(getResources().getColor(R.color.T7));
                                                    monthButton.setBackgroundResource(R.drawable.radius_white_left_corners);
                                                    quarterButton.setTextColor(getResources().getColor(R.color.white));
                                                    quarterButton.setBackgroundResource(R.color.T7);
                                                    activity.bchdqkMap.put("qysdsyjqxDm", "2");
                                                    startDateView.setText(DateUtils
                                                            .getPeriodRange(activity.fragment.netDate, 1)[0]);
                                                    periodUnit = "季";
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                        } else {
                            submitForm();
                        }
                    } else {
                        submitForm();
                    }
                } else {
                    submitForm();
                }
                break;
            // Switches to quarterly: restyles the toggle, stores "2" and shows the quarter's start
            // date from getPeriodRange with selector 1.
            case R.id.tv_ji:
                monthButton.setTextColor(getResources().getColor(R.color.T7));
                monthButton
                        .setBackgroundResource(R.drawable.radius_white_left_corners);
                quarterButton.setTextColor(getResources().getColor(R.color.white));
                quarterButton.setBackgroundResource(R.color.T7);
                activity.bchdqkMap.put("qysdsyjqxDm", "2");
                startDateView.setText(DateUtils.getPeriodRange(
                        activity.fragment.netDate, 1)[0]);
                periodUnit = "季";
                break;
            case R.id.tv_qysdsyjkfs: // 预缴方式
                choosePrepayMethod();
                break;
            // Opens a date picker seeded with the current start. A pick that
            // DateUtils.isDateAfter(end, pick) flags is refused with a message, and the old start
            // is kept.
            case R.id.tv_sqhdqxq:
                DateUtils.showDatePicker(mActivity, startDateView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String date) {
                        if (DateUtils.isDateAfter(endDateView.getText().toString(), date))
                            AnimDialogHelper.alertConfirmMessage(mActivity, "有效期起不能大于有效期止");
                        else {
                            startDateView.setText(date);
                            activity.bchdqkMap.put("sqhdqxq", date);
                        }
                    }
                });

                break;
            case R.id.tv_sqhdqxz:
                DateUtils.showDatePicker(mActivity, endDateView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(String date) {
                        // The end date is bounded by the year in netDate plus one, followed by
                        // "-06-30", the same bound used for the default and in submitForm.
                        if (DateUtils.isDateAfter((Integer.parseInt(activity.fragment.netDate.substring(0, 4)) + 1) + "-06-30", date))
                            AnimDialogHelper.alertConfirmMessage(mActivity, "有效期止不能大于次年6月30日");
                        else {
                            endDateView.setText(date);
                            activity.bchdqkMap.put("sqhdqxz", date);
                        }
                    }
                });

                break;
            // Switches to monthly: stores "1" and shows the month's start date from getPeriodRange
            // with selector 0.
            case R.id.tv_yue: // 按月度预缴
                monthButton.setTextColor(getResources().getColor(R.color.white));
                monthButton.setBackgroundResource(R.color.T7);
                quarterButton.setTextColor(getResources().getColor(R.color.T7));
                quarterButton
                        .setBackgroundResource(R.drawable.radius_white_right_corners);
                activity.bchdqkMap.put("qysdsyjqxDm", "1");
                startDateView.setText(DateUtils.getPeriodRange(
                        activity.fragment.netDate, 0)[0]);
                periodUnit = "月";
                break;
        }
    }

    /**
     * 选择预缴方式
     */
    private void choosePrepayMethod() {
        // Does nothing until the dm_rd_yjfs list has loaded.
        if (payMethods != null) {
            PbUtils.showCallDmDialog(mActivity, "选择预缴方式", payMethods,
                    new CallDm() {
                        @Override
                        public void onPairSelected(final String code, final String text) {
                            // Only this one method text needs a check. It asks service D6666 for
                            // the taxpayer's administrative permits, passing djxh and permit item
                            // code 09 in the "s" parameter. Every other choice is accepted
                            // directly.
                            if (text.equals("99税务机关认可的其他方法预缴")) {
                                String query = "<djxh>"
                                        + GlobalVar.getInstance().getNsrdjxx().getDjxh()
                                        + "</djxh><swxzxkxmDm>09</swxzxkxmDm>";
                                Map<String, Object> params = new HashMap<>();
                                params.put("s", query);
                                params.put("tranId", "SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ");

                                RemoteServiceInvoker.invokeService("D6666", params,
                                        new ServiceResponseHandler(mActivity) {
                                            @Override
                                            public void handleResult(Object resultData) {
                                                boolean isOk = false;
                                                Map<String, Object> results = (Map<String, Object>) resultData;
                                                Map<String, Object> fpfpSwxzxkVO = (Map<String, Object>) results.get("fpfpSwxzxkVO");
                                                List<Map<String, Object>> fpSwxzxkVOs = JSONUtils.getListValue(fpfpSwxzxkVO, "fpSwxzxkVO");
                                                // isOk becomes true when any permit's xkyxqq and
                                                // xkyxqz both pass the two isDateAfter checks
                                                // against the current start and end shown. An empty
                                                // permit list leaves it false.
                                                for (Map<String, Object> v : fpSwxzxkVOs) {
                                                    String startDateNew = DateUtils.toDateString(v.get("xkyxqq"));
                                                    // 许可有效期需覆盖申请核定期限
                                                    if (DateUtils.isDateAfter(startDateNew, startDateView.getText().toString())
                                                            && DateUtils.isDateAfter(endDateView.getText().toString(),
                                                            DateUtils.toDateString(v.get("xkyxqz"))))
                                                        isOk = true;
                                                }

                                                if (isOk) {
                                                    prepayMethodView.setText(text);
                                                    activity.bchdqkMap.put("qysdsyjfsDm", code);
                                                    activity.bchdqkMap.put("qysdsyjfsMc", text);
                                                } else {
                                                    // Without a matching permit, the error dialog's
                                                    // button finishes the host activity and does not
                                                    // return to this screen.
                                                    AnimDialogHelper.alertErrorMessage(JmqysdstzhdsqBchdqkFragment.this.mActivity, "该纳税人未做对采取实际利润额预缴以外的其他企业所得税预缴方式核定的税务行政许可，请到大厅处理", new AnimAlertDialog.OnAnimDialogClickListener() {

                                                        @Override
                                                        public void onClick(AnimAlertDialog dialog) {
                                                            JmqysdstzhdsqBchdqkFragment.this.mActivity.finish();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void handleError(RemoteServiceInvokeError err, String iconType) {
                                                super.handleError(err, iconType);
                                            }
                                        });
                            } else {
                                prepayMethodView.setText(text);
                                activity.bchdqkMap.put("qysdsyjfsDm", code);
                                activity.bchdqkMap.put("qysdsyjfsMc", text);
                            }
                        }
                    });
        }
    }

    /**
     * 提交
     */
    private void submitForm() {
        // Reads sqhdqxq and sqhdqxz, which refreshView always puts into bchdqkMap, so the toString
        // calls have values after a normal load. An empty date stops with a single prompt, while
        // the other checks are collected together.
        List<String> errs = new ArrayList<String>();
        String endDate = activity.bchdqkMap.get("sqhdqxz").toString();
        String startDate = activity.bchdqkMap.get("sqhdqxq").toString();

        if (startDate.isEmpty()) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "请选择核定期限起");
            return;
        }

        if (endDate.isEmpty()) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "请选择核定期限止");
            return;
        }
        // 申请核定期限起晚于止时提示顺序有误
        if (DateUtils.isDateAfter(endDate, startDate)) {
            errs.add("申请核定期限顺序有误");
        }
        // 申请核定期限止不能晚于次年6月30日
        if (DateUtils.isDateAfter((Integer.parseInt(activity.fragment.netDate.substring(0, 4)) + 1) + "-06-30", endDate)) {
            errs.add("申请核定期限止不能大于次年6月30日");
        }

        if (TextUtils.isEmpty((CharSequence) activity.bchdqkMap.get("qysdsyjfsDm"))) {
            errs.add("请选择一个企业所得税预缴款方式");
        }

        // Errors are numbered from 1. Two errors give "提示:", then "1、" and the first message, then
        // "2、" and the second, each preceded by a blank line.
        if (errs.size() > 0) {
            StringBuilder msg = new StringBuilder("提示:");
            for (int i = 1; i < errs.size() + 1; i++)
                msg.append("\n\n" + i + "、" + errs.get(i - 1));

            AnimDialogHelper.alertConfirmMessage(mActivity, msg.toString());
        } else {
            // On success every flag from sourceMap is copied into the host's nsrzbqkMap,
            // overwriting keys that are already there.
            for(String key : sourceMap.keySet()) {
                activity.nsrzbqkMap.put(key, sourceMap.get(key));
            }
            // Sets the static status wczt to 2 and asks the host fragment to refresh its
            // completion display.
            JmqysdstzhdsqFragment.wczt = 2;
            activity.fragment.refreshCompleteStatus();

            // Runs the host activity's back handling twice in a row.
            activity.onBackPressed();
            activity.onBackPressed();
        }
    }
}
