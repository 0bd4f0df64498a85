/*
 * Drives the form where a user picks a tax organ, a service hall, a business category and an item
 * to book, then passes everything to MenuOneYyph_ck_Fragment. It runs in one of two modes: mode
 * "y", when a serialized prefilled form arrives under "ytdxx", takes its codes from that object;
 * otherwise the form starts from the logged-in taxpayer's registration data in GlobalVar. Choices
 * flow through EditText fields: a selection dialog fills a field, and that field's TextWatcher
 * copies the tag into a code field and starts the next chain of remote calls. Every remote call
 * goes through RemoteServiceInvoker with service "D6666", a transaction id and an XML-like "s"
 * string built from the current code fields. Each reply rebuilds one of the option lists that the
 * next dialog shows.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneYyph_qt_Fragment extends BaseFragment {
    /**
     * Shows the tax organ name, filled at load or from the tv_hswjg dialog; the submit and dialog
     * checks test this text, not taxOrgCode.
     */
    @ViewInject(R.id.et_yybsfwt)
    private EditText etBsfwt;


    @ViewInject(R.id.tv_yyblsx)
    private TextView tvYyblsx;
    @ViewInject(R.id.tv_ywfl)
    private TextView tvYwfl;
    /**
     * Item field; its watcher copies a non-null tag into lcswsxCode, so the code follows whatever
     * tag accompanies the text.
     */
    @ViewInject(R.id.et_yyblsx)
    private EditText etBlsx;
    /**
     * Service hall field; a non-empty change with a tag sets bsfwtCode and starts the category or
     * glwd lookup.
     */
    @ViewInject(R.id.et_yyswjg)
    private EditText etSwjg;

    /**
     * Business category field; a non-empty change with a tag sets fwfwCode and reloads dates and
     * items.
     */
    @ViewInject(R.id.et_ywfl)
    private EditText etYwfl;

    /**
     * Shown only outside mode "y", where the user picks the item.
     */
    @ViewInject(R.id.ll_yyph_blsx)
    private LinearLayout llYyphBlsx;

    /**
     * Shown only outside mode "y"; in mode "y" the category is resolved from the server instead.
     */
    @ViewInject(R.id.ll_yyph_dtywfl)
    private LinearLayout llDtywfl;

    /**
     * Date captions from the last date query; the first one becomes the default "yysj" on submit.
     */
    ArrayList<String> rqList = new ArrayList<String>();
    private SwjgDialog swjgDialog;
    /**
     * Filled from the "ktqyyts" reply field and passed on as "yyDatenumber".
     */
    private String availableDays = "";

    /**
     * Set only in mode "y", when loadYpzFwfw finds the category whose code equals fwfwCode; sent
     * as "fwfwmc" in that mode.
     */
    private String selectedFwfwName = "";

    /**
     * Sent as the glwd element of the category query; loadGlwd falls back to "yw" when the reply
     * has none.
     */
    private String glwd = "";

    private String taxOrgCode = "";//税务机关代码
    private String bsfwtCode = "";//办税服务厅代码
    /**
     * Cleared whenever the organ or hall changes outside mode "y"; submit in mode "y" refuses to
     * continue while it is empty.
     */
    private String fwfwCode = "";
    private String lcswsxCode = "";
    private String lcswsxName = "";
    /**
     * Fallback for "yysj" when no dates were returned.
     */
    private String serverTime = "";
    /**
     * Carries the prefilled form's id, sent as "ytdh"; stays empty outside mode "y".
     */
    private String ytdNo = "";

    /**
     * Raw hall rows from the last hall query; swjgOptions holds the same rows as code/text maps
     * (swjgDm, swjgmc) for the hall dialog.
     */
    private List<Map<String, Object>> swjgDtRaw = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> swjgOptions = new ArrayList<Map<String, Object>>();

    /**
     * Raw category rows and their code/text copies (code, caption) for the category dialog.
     */
    private List<Map<String, Object>> ypzFwfwRaw = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> ywflOptions = new ArrayList<Map<String, Object>>();

    /**
     * Raw item rows and their code/text copies for the item dialog, rebuilt by loadLcswsx.
     */
    private List<Map<String, Object>> lcswsxRaw = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> lcswsxOptions = new ArrayList<Map<String, Object>>();

    private String taxOrgName = "";//机关名称
    private String taxBureauName = "";//主管机关名称
    private String taxBureauCode = "";//主管机关code

    /**
     * Compared with "y" throughout to switch between the prefilled flow and the free choice flow.
     */
    String mode = "";//y:预填单预约
    DzswjYtdSxxxlb ytdInfo;//预填单信息

    /**
     * 创建View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the BaseFragment caller attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_menuone_yyph_qt, null);
        // Injection must come before loadArguments, which already reads and writes the injected
        // views.
        ViewUtils.inject(this, view);
        loadArguments();
        return view;
    }

    /**
     * 加载传递过来的参数
     */
    private void loadArguments() {
        // A "ytdxx" argument switches to mode "y"; any other arguments, or none, give the free
        // choice flow.
        if (getArguments() != null && getArguments().containsKey("ytdxx")) {
            setTitle("预填单预约");
            mode = "y";
            ytdInfo = (DzswjYtdSxxxlb) getArguments().getSerializable("ytdxx");
            // A missing object returns here, before the server time request and all three text
            // watchers below are registered, so later selections change no codes.
            if (ytdInfo == null) {
                toast("未获取到当前预填单信息");
                return;
            }
            taxOrgCode = ytdInfo.getZgswjDm();
            bsfwtCode = ytdInfo.getZgswskfjDm();
            lcswsxCode = ytdInfo.getLcswsxDm();
            lcswsxName = ytdInfo.getSxbt();
            ytdNo = ytdInfo.getLcslid();
            // Both picker labels are hidden and made unclickable because category and item come
            // from the prefilled form.
            tvYyblsx.setVisibility(View.GONE);
            tvYwfl.setVisibility(View.GONE);
            tvYwfl.setClickable(false);
            tvYyblsx.setClickable(false);
            // Loads the halls under the prefilled organ code; the progress dialog it opens is
            // dismissed by whichever callback finishes.
            loadSwjgDt();

            // Only the organ code list is passed to the code translator; the reply is parsed to
            // find that code's display name.
            List<String> mzdms = new ArrayList<String>();
            mzdms.add(ytdInfo.getZgswjDm());
            WdsbUtils.loadDmList(mActivity, null, null, null, null, null, null, null, null, null, null, mzdms, null, new WdsbUtils.OnTranslateDmListener() {
                @Override
                public void onTranslated(String codeValue) {
                    AnimDialogHelper.dismiss();
                    // The reply is read as value[0].data, a list of code/text rows; the row whose
                    // code matches the prefilled organ code supplies the shown name.
                    Map<String, Object> mmm = JSONUtils.parseMap(codeValue);
                    if (mmm == null) {
                        return;
                    }
                    if (mmm.containsKey("value") && mmm.get("value") != null) {
                        List<Map> mm = (List<Map>) mmm.get("value");
                        if (mm.size() > 0) {
                            for (Map mm1 : (List<Map>) ((Map) mm.get(0)).get("data")) {
                                if (mm1.get("code").equals(ytdInfo.getZgswjDm())) {
                                    taxOrgCode = mm1.get("code").toString();
                                    etBsfwt.setText(mm1.get("text").toString());
                                }
                            }
                        }
                    }
                }
            });
        } else {
            llDtywfl.setVisibility(View.VISIBLE);
            llYyphBlsx.setVisibility(View.VISIBLE);
            setTitle("选择预约机关与办理事项");
            // Without a login, no codes are prefilled and the user must start from the organ
            // dialog.
            if (GlobalVar.getInstance().isLogin()) {
                // For this branch only the hall code and the names are filled; taxOrgCode and
                // taxBureauCode stay empty and no halls load until an organ is picked.
                if (GlobalVar.isZrr()) {
                    taxBureauName = GlobalVar.getInstance().getNsrdjxx().getZgswskfjmc();
                    bsfwtCode = GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm();
                    taxOrgName = GlobalVar.getInstance().getNsrdjxx().getZgswjmc();
                } else {
                    taxBureauName = GlobalVar.getInstance().getNsrdjxx().getZgswskfjmc();
                    bsfwtCode = GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm();
                    // taxBureauCode receives the same ZgswskfjDm value as bsfwtCode;
                    // loadSwjgDtByZn then sends it with taxOrgCode.
                    taxBureauCode = GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm();
                    taxOrgName = GlobalVar.getInstance().getNsrdjxx().getZgswjmc();
                    taxOrgCode = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
                    loadSwjgDtByZn();
                }
                etBsfwt.setText(taxOrgName);
            }
        }
        // The server date is only kept as the submit fallback when no appointment date is
        // available.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                MenuOneYyph_qt_Fragment.this.serverTime = serverTime;
            }
        });
        etBlsx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field with setText("") leaves lcswsxCode
                // as it is; callers clear it themselves.
                if (!s.toString().isEmpty() && etBlsx.getTag() != null) {
                    lcswsxCode = (String) etBlsx.getTag();
                    lcswsxName = etBlsx.getText().toString();
                }
            }
        });

        etYwfl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requires a non-empty text and a tag; the setText("") calls elsewhere therefore
                // do not trigger a reload.
                if (!s.toString().isEmpty() && etYwfl.getTag() != null) {
                    fwfwCode = etYwfl.getTag().toString();
                    // Clearing the item text hits the etBlsx watcher with empty text, which is
                    // ignored, so lcswsxCode is reset by hand on the next line.
                    etBlsx.setText("");
                    lcswsxCode = "";
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    // Passing true makes the date reply chain into loadLcswsx, which dismisses the
                    // progress dialog opened just above.
                    loadAppointmentDates(true);
                }
            }
        });

        etSwjg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && etSwjg.getTag() != null) {
                    bsfwtCode = etSwjg.getTag().toString();
                    // Mode "y" already knows the item code, so it asks the server which category
                    // contains that item for this hall.
                    if (mode.equals("y")) {
                        queryFwfw(bsfwtCode, lcswsxCode);
                    } else {
                        // Outside mode "y", a new hall invalidates the category and item, and
                        // loadGlwd(true) reloads the category list for it.
                        etYwfl.setText("");
                        etBlsx.setText("");
                        fwfwCode = "";
                        lcswsxCode = "";
                        loadGlwd(true);
                    }
                }
            }
        });
    }

    /**
     * Despite its parameter name, the first argument is placed in the swjgDm element; the caller
     * passes bsfwtCode.
     */
    private void queryFwfw(String bsfwtName, String lcswsxCode) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<swjgDm>" + bsfwtName + "</swjgDm><cityId>450000</cityId><lcswsxDm>" + lcswsxCode + "</lcswsxDm>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETFWFWSELECT");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> mapMap = (Map<String, Object>) _map.get("FwfwSelectGrid");
                if (mapMap != null) {
                    List<Map<String, Object>> mapList = JSONUtils.getListValue(mapMap, "FwfwSelectLB");
                    if (mapList != null && mapList.size() > 0) {
                        // Each row overwrites fwfwCode, so the last row wins; with rows A then B
                        // the result is B. With no rows fwfwCode keeps its previous value.
                        for (int i = 0; i < mapList.size(); i++) {
                            fwfwCode = mapList.get(i).get("fwfwDm").toString();
                        }
                    }
                }
                // The glwd and date lookups start together; false keeps loadGlwd from opening a
                // second progress dialog and keeps the date reply from loading items, which mode
                // "y" already has.
                if (!fwfwCode.isEmpty()) {
                    loadGlwd(false);
                    loadAppointmentDates(false);
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "未获取到数据");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    private void loadLcswsx() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<swjgDm>" + bsfwtCode + "</swjgDm><fwfwDm>" + fwfwCode + "</fwfwDm>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETLCSWSXSELECT");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Both lists are cleared first so a reply without LcswsxSelectGrid leaves the item
                // dialog empty rather than stale.
                lcswsxRaw.clear();
                lcswsxOptions.clear();
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> mapMap = (Map<String, Object>) _map.get("LcswsxSelectGrid");
                if (mapMap != null) {
                    // The raw list is replaced by the parsed list, and each row is copied to a
                    // code/caption-as-text map, the shape the selection dialog reads.
                    lcswsxRaw = JSONUtils.getListValue(mapMap, "LcswsxSelectLB");
                    for (Map<String, Object> map : lcswsxRaw) {
                        Map<String, Object> tmp = new HashMap<>();
                        tmp.put("code", map.get("code"));
                        tmp.put("text", map.get("caption"));
                        lcswsxOptions.add(tmp);
                    }
                }
                // Closes the progress dialog opened by the category watcher before the date query.
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    /**
     * zt controls only whether a progress dialog is opened here; loadYpzFwfw dismisses it in
     * either case.
     */
    private void loadGlwd(Boolean zt) {
        if (zt) {
            AnimDialogHelper.alertProgressMessage(mActivity);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<swjgDm>" + bsfwtCode + "</swjgDm><cityid>450000</cityid>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETDTZYGLWD");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson(result));
                // Both branches continue to loadYpzFwfw because that request embeds glwd, which
                // must be set first.
                if (_map != null && _map.get("glwd") != null) {
                    String value=_map.get("glwd").toString();
                    glwd = value;
                    loadYpzFwfw();
                } else {
                    glwd = "yw";
                    loadYpzFwfw();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    private void loadAppointmentDates(Boolean zt) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<swjgDm>" + bsfwtCode + "</swjgDm><fwfwDm>" + fwfwCode + "</fwfwDm><qdDm>APP</qdDm>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETYYRQSELECT");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The list is cleared before parsing, so a failed or empty reply leaves no dates
                // and submit falls back to serverTime.
                rqList.clear();
                if (result != null) {
                    Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                    Map<String, Object> mapMap = (Map<String, Object>) _map.get("YyrqSelectGrid");
                    if (mapMap != null) {
                        List<Map<String, Object>> mapList = JSONUtils.getListValue(mapMap, "YyrqSelectLB");
                        if (mapList != null && mapList.size() > 0) {
                            for (int i = 0; i < mapList.size(); i++) {
                                rqList.add((String) mapList.get(i).get("caption"));
                            }
                        }
                    }
                    // availableDays is only overwritten when the reply has the key; otherwise the
                    // previous value stays.
                    if (_map.containsKey("ktqyyts")) {
                        availableDays = (String) _map.get("ktqyyts");
                    }
                }
                if (rqList.size() == 0) {
                    toast("未获取到预约日期！");
                }
                // True only for the category watcher path; queryFwfw passes false because the item
                // is already known there.
                if (zt) {

                    loadLcswsx();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    private void loadYpzFwfw() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<swjgDm>" + bsfwtCode + "</swjgDm><qdDm>APP</qdDm><glwd>" + glwd + "</glwd>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETYPZFWFW");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Dismisses the progress dialog from loadGlwd(true) or from queryFwfw.
                AnimDialogHelper.dismiss();
                ywflOptions.clear();
                ypzFwfwRaw.clear();
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> mapMap = (Map<String, Object>) _map.get("YpzFwfwGrid");
                if (mapMap != null) {
                    ypzFwfwRaw = JSONUtils.getListValue(mapMap, "YpzFwfwLB");
                    for (Map<String, Object> map : ypzFwfwRaw) {
                        Map<String, Object> tmp = new HashMap<>();
                        tmp.put("code", map.get("code"));
                        tmp.put("text", map.get("caption"));
                        ywflOptions.add(tmp);
                        // In mode "y" the matching category row fills the category and item
                        // fields, so the user sees what the prefilled form resolved to.
                        if (mode.equals("y")) {
                            if (map.get("code").equals(fwfwCode)) {
                                selectedFwfwName = (String) map.get("caption");
                                etYwfl.setText(selectedFwfwName);
                                etBlsx.setText(lcswsxName);

                            }
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }


    private void loadSwjgDt() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<swjgDm>" + taxOrgCode + "</swjgDm>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.DTYYQXXJSWJGDT");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Cleared first so a reply without QxxjSwdtGrid leaves the hall dialog empty
                // instead of showing the previous organ's halls.
                swjgDtRaw.clear();
                swjgOptions.clear();
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> mapMap = (Map<String, Object>) _map.get("QxxjSwdtGrid");
                if (mapMap != null) {
                    // Hall rows map swjgDm to code and swjgmc to text for the hall dialog.
                    swjgDtRaw = JSONUtils.getListValue(mapMap, "QxxjSwdtLB");
                    for (Map<String, Object> map : swjgDtRaw) {
                        Map<String, Object> tmp = new HashMap<>();
                        tmp.put("code", map.get("swjgDm"));
                        tmp.put("text", map.get("swjgmc"));
                        swjgOptions.add(tmp);
                    }
                }
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }


    /**
     * loadSwjgDtByZn  根据主管机关获取办税服务厅
     */
    private void loadSwjgDtByZn() {
        // Queries halls by organ and bureau: taxOrgCode goes in qxjswjgDm and taxBureauCode in
        // zgswskfjDm.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<qxjswjgDm>" + taxOrgCode + "</qxjswjgDm><zgswskfjDm>" + taxBureauCode + "</zgswskfjDm>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETSWJGDTBYZN");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                swjgDtRaw.clear();
                swjgOptions.clear();
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> mapMap = (Map<String, Object>) _map.get("SwjgdtByZnGrid");
                if (mapMap != null) {
                    swjgDtRaw = JSONUtils.getListValue(mapMap, "SwjgdtByZnLB");
                    for (Map<String, Object> map : swjgDtRaw) {
                        Map<String, Object> tmp = new HashMap<>();
                        tmp.put("code", map.get("swjgDm"));
                        tmp.put("text", map.get("swjgmc"));
                        swjgOptions.add(tmp);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }

    /**
     * Same transaction as loadSwjgDtByZn but with caller-supplied codes and no progress dialog of
     * its own; it dismisses the one the organ dialog opened, and toasts when no hall grid comes
     * back.
     */
    private void loadSwjgDtByZnCodes(String zgswjgDm, String zgswskfjDm) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("s", "<qxjswjgDm>" + zgswjgDm + "</qxjswjgDm><zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>");
        parameters.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETSWJGDTBYZN");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                swjgDtRaw.clear();
                swjgOptions.clear();
                Map<String, Object> _map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> mapMap = (Map<String, Object>) _map.get("SwjgdtByZnGrid");
                if (mapMap != null) {
                    swjgDtRaw = JSONUtils.getListValue(mapMap, "SwjgdtByZnLB");
                    for (Map<String, Object> map : swjgDtRaw) {
                        Map<String, Object> tmp = new HashMap<>();
                        tmp.put("code", map.get("swjgDm"));
                        tmp.put("text", map.get("swjgmc"));
                        swjgOptions.add(tmp);
                    }
                } else {
                    toast("未获取到办税服务厅");
                }
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                super.handleError(error, code);
            }
        });
    }


    /**
     * Views are bound by the numeric ids in this annotation while the switch compares R.id
     * constants; a click whose id matches no case does nothing.
     */
    @OnClick({2131302494, 2131296465, 2131304566, 2131301051, 2131301052, 2131304552, 2131303672})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yy:
                // Checks run in the order the form is filled: organ, hall, category or resolved
                // fwfwCode, then item.
                if (TextUtils.isEmpty(etBsfwt.getText().toString())) {
                    toast("请选择税务机关");
                    return;
                }
                if (TextUtils.isEmpty(etSwjg.getText().toString())) {
                    toast("请选择办税服务厅");
                    return;
                }
                if (mode.equals("y")) {
                    if (fwfwCode.isEmpty()) {
                        toast("当前办税服务厅不可预约,请重新选择");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(etYwfl.getText().toString())) {
                        toast("请选择业务分类");
                        return;
                    }
                }
                // The item is only required outside mode "y", where the user picks it.
                if (etBlsx.getText().toString().isEmpty() && !mode.equals("y")) {
                    toast("请选择办理事项");
                    return;
                }
                // Packs every selected code and name for MenuOneYyph_ck_Fragment; "Flags" carries
                // mode so the next screen knows which flow produced the data.
                if (glwd != null) {
                    Bundle b = new Bundle();
                    b.putStringArrayList("rqList", rqList);
                    b.putString("swjgmc", etBsfwt.getText().toString());
                    b.putString("glwd", glwd);
                    // The first date caption is the default appointment date; with no dates the
                    // server date is sent instead.
                    if (rqList.size() > 0) {
                        b.putString("yysj", rqList.get(0));
                    } else {
                        b.putString("yysj", serverTime);
                    }
                    b.putString("bsfwtDm", bsfwtCode);
                    b.putString("yybsfwt", etSwjg.getText().toString());
                    b.putString("fwfwDm", fwfwCode);
                    if (!mode.equals("y")) {
                        b.putString("fwfwmc", etYwfl.getText().toString());
                    } else {
                        b.putString("fwfwmc", selectedFwfwName);
                    }
                    b.putString("lcswsxDm", lcswsxCode);
                    b.putString("swjgDm", taxOrgCode);
                    b.putString("lcswsxMc", lcswsxName);
                    b.putString("nsrmc", "");
                    b.putString("ytdh", ytdNo);
                    b.putString("Flags", mode);
                    b.putString("yyDatenumber", availableDays);
                    nextFragment(new MenuOneYyph_ck_Fragment(), b);
                }
                break;
            case R.id.tv_hswjg://选税务机关
                // The final argument 1 is passed to SwjgDialog unchanged; the listener receives
                // the chosen name and code.
                swjgDialog = new SwjgDialog(mActivity,
                        new SwjgDialog.OngetSwjgListener() {

                            @Override
                            public void onSelected(String swjgmc, String swjgDm) {
                                // A real choice updates the organ; the placeholder "请选择" or an
                                // empty name is handled as clearing the selection in the else
                                // branch.
                                if (!swjgmc.equals("请选择") && !swjgmc.isEmpty()) {
                                    taxOrgCode = swjgDm;
                                    etBsfwt.setText(swjgmc);

                                    // Mode "y" keeps its prefilled item code and hall code; other
                                    // modes clear everything that depended on the old organ.
                                    if (!mode.equals("y")) {
                                        lcswsxCode = "";
                                        bsfwtCode = "";
                                        etYwfl.setText("");
                                        etBlsx.setText("");
                                    }
                                    // The hall text and fwfwCode are cleared in both modes;
                                    // because the hall text becomes empty its watcher ignores it
                                    // and bsfwtCode is not re-read.
                                    etSwjg.setText("");
                                    fwfwCode = "";

                                    // Logged-in taxpayers of the isZrr kind and anonymous users
                                    // list halls by organ code alone; other logged-in users need
                                    // the parent organ first.
                                    if (GlobalVar.getInstance().isLogin()) {
                                        if (GlobalVar.isZrr()) {
                                            loadSwjgDt();
                                        } else {
                                            AnimDialogHelper.alertProgressMessage(mActivity);
                                            // 查询所选税务机关的上级机关代码
                                            YtdUtils.queryParentCode(mActivity, "dm_gy_swjg", taxOrgCode, "swjg_dm", new YtdUtils.newlistener() {
                                                @Override
                                                public void onResult(Map<String, Object> _map) {
                                                    // A non-empty parent code is stored in taxBureauCode
                                                    // and sent as qxjswjgDm, with the chosen organ code
                                                    // as zgswskfjDm; an empty one just closes the
                                                    // progress dialog.
                                                    if (!_map.get("pcode").toString().isEmpty()) {
                                                        taxBureauCode = (String) _map.get("pcode");
                                                        loadSwjgDtByZnCodes(taxBureauCode, taxOrgCode);
                                                    } else {
                                                        AnimDialogHelper.dismiss();
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        loadSwjgDt();
                                    }

                                } else {
                                    // Clearing the choice still copies swjgDm into taxOrgCode, but
                                    // empties every field so the submit checks stop at the organ.
                                    swjgDialog.dismiss();
                                    taxOrgCode = swjgDm;
                                    etBsfwt.setText("");
                                    lcswsxCode = "";
                                    bsfwtCode = "";
                                    etYwfl.setText("");
                                    etBlsx.setText("");
                                    etSwjg.setText("");
                                }

                            }
                        }, 1);
                swjgDialog.show();
                break;
            case R.id.tv_swjg://选择办税厅
                if (TextUtils.isEmpty(etBsfwt.getText().toString())) {
                    toast("请选择税务机关");
                    return;
                }
                // The hall dialog writes into etSwjg, whose watcher then drives the next lookups;
                // an empty option list only shows a toast.
                if (swjgOptions.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "预约办税服务厅", etSwjg, swjgOptions);
                } else {
                    toast("暂未获取到预约办税服务厅");
                }
                break;
            case R.id.tv_ywfl://选择业务分类
                if (TextUtils.isEmpty(etBsfwt.getText().toString())) {
                    toast("请选择税务机关");
                    return;
                }
                if (TextUtils.isEmpty(etSwjg.getText().toString())) {
                    toast("请选择办税服务厅");
                    return;
                }
                // Category options come from loadYpzFwfw; choosing one fires the etYwfl watcher,
                // which reloads dates and items.
                if (ywflOptions.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "大厅业务分类", etYwfl, ywflOptions);
                } else {
                    toast("暂未获取到业务分类");
                }
                break;
            case R.id.tv_yyblsx://选择预约办理事项
                if (TextUtils.isEmpty(etBsfwt.getText().toString())) {
                    toast("请选择税务机关");
                    return;
                }
                if (TextUtils.isEmpty(etSwjg.getText().toString())) {
                    toast("请选择办税服务厅");
                    return;
                }
                if (TextUtils.isEmpty(etYwfl.getText().toString())) {
                    toast("请选择业务分类");
                    return;
                }
                // Item options exist only after a category was chosen and loadLcswsx returned.
                if (lcswsxOptions.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "办理事项", etBlsx, lcswsxOptions);
                } else {
                    toast("暂未获取到办理事项");
                }
                break;
        }
    }
}
