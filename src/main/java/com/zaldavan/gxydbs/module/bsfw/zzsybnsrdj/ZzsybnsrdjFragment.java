/*
 * Drives a registration form whose data live in two maps: one for the responsible and filing
 * persons, seeded from the global registration record, and one for enterprise details, edited
 * through child fragments. On creation the fragment fills defaults, may restore a draft from
 * XbnsrtcDataUtils, and then runs a remote pre-check. Only when that check passes does it either
 * reload saved data by sxid or chain an invoice query and a declaration-record query, which may
 * change the effective-date flags. Remote replies arrive in callBack keyed by a mark string, and
 * failures arrive in callBackError. On confirm the maps become taxML XML and a PDF form map, which
 * are either stored back into the shared draft map or handed to ZzsybnsrdjPDFFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and as both callback targets passed to InternewPostGet, so every
 * remote reply on this screen comes back through callBack with the mark given in the request.
 */
public class ZzsybnsrdjFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {

    private TextView nsrsbhText;
    private TextView nsrmcText;
    private TextView sqrqText;
    private LinearLayout cwfzrLayout;
    private LinearLayout qyxxLayout;
    private Button confirmButton;
    private TextView cwfzrText;
    private TextView qyxxText;
    /**
     * Read once when the fragment is constructed; the builders and queries below use this
     * reference, and only queryInvoiceSituation reads GlobalVar again.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    //——————————————————————————————————————————————————主要数据区
    private Map<String, Object> cwfzrxxMap;//财务负责人信息
    private Map<String, Object> qyjbxxMap;//企业基本信息
    //——————————————————————————————————————————————————其他信息区
    private Boolean checkPassed = true;
    /**
     * sxId comes from the sxid argument and can be null when that argument is absent;
     * buildSubmitPayload replaces an empty one with a new UUID. A sourceFlag equal to xbnsrtc puts
     * the screen in draft mode, where confirm writes into the shared XbnsrtcDataUtils map instead
     * of opening the PDF screen.
     */
    private String sxId = "", sourceFlag = "";
    /**
     * Both codes are written into the payload header by buildSubmitPayload, but checkYspStatus
     * places the same literals directly in its query string, so a change has to be made in both
     * places.
     */
    private String slswsxCode = "SLSXA011034001";
    private String lcswsxCode = "LCSXA011034001";


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        //获取布局
        v = inflater.inflate(R.layout.fragment_zzsybnsrdj, null);
        //设置标题
        setTitle("增值税一般纳税人登记");
        // initViews must run before initData, because initData writes into the text views that
        // initViews finds.
        initViews(v);
        initData();
        return v;
    }

    private void initViews(View v) {
        confirmButton = (Button) v.findViewById(R.id.btn_qr);
        //找ID
        nsrsbhText = (TextView) v.findViewById(R.id.tv_nsrsbh);
        nsrmcText = (TextView) v.findViewById(R.id.tv_nsrmc);
        sqrqText = (TextView) v.findViewById(R.id.tv_sqrq);
        cwfzrLayout = (LinearLayout) v.findViewById(R.id.ll_cwfzrxx);
        qyxxLayout = (LinearLayout) v.findViewById(R.id.ll_qyxx);

        cwfzrText = (TextView) v.findViewById(R.id.tv_cwfzrxx);
        qyxxText = (TextView) v.findViewById(R.id.tv_qyxx);
        //添加监听器
        cwfzrLayout.setOnClickListener(this);
        qyxxLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initData() {
        qyjbxxMap = new HashMap<String, Object>();
        // Defaults are filled first so that a restored draft below can overwrite the enterprise
        // map.
        fillResponsibleInfo();
        initQyInfo();
        nsrsbhText.setText(nsrdjxx.getNsrsbh() + "");
        nsrmcText.setText(nsrdjxx.getNsrmc() + "");
        sqrqText.setText(DateUtils.getToday());
        if (getArguments() != null) {
            sxId = getArguments().getString("sxid");
            sourceFlag = getArguments().getString("xbnsrtc");
            // Appending an empty string turns a missing argument into the text null, so the
            // comparison never calls equals on a null reference.
            if ((sourceFlag + "").equals("xbnsrtc")) {
                // Reads the zzsybnsrdj entry of the shared draft map and then its qyjbxx map; both
                // casts expect those entries to exist in draft mode.
                Map dataMap = (Map) ((Map) XbnsrtcDataUtils.getInstance().getDataMap().get("zzsybnsrdj")).get("qyjbxx");
                // A non-empty saved map replaces the defaults and marks the enterprise row as
                // done, which lets confirm proceed without reopening the enterprise form.
                if (dataMap.size() > 0) {
                    qyjbxxMap = PbUtils.deepCopy((HashMap<String, Object>) dataMap);
                    qyxxText.setText("已完成");
                }
            }
        }
        // Runs last, after the defaults and any draft are in place, because its reply handlers add
        // flags into qyjbxxMap.
        checkYspStatus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cwfzrxx:
                //财务负责人信息
                ZzsybnsrdjJBXXFragment cwfzrFrag = new ZzsybnsrdjJBXXFragment();
                // The child reports back through ListMapHd. Only flag 1 is taken, and the first
                // list element is stored in cwfzrxxMap through PbUtils.deepCopy.
                cwfzrFrag.setListMapHd(new ListMapHd() {
                    @Override
                    public void onListChanged(List<Map<String, Object>> lm, int flag) {
                        if (flag == 1) {
                            cwfzrxxMap = PbUtils.deepCopy((HashMap<String, Object>) lm.get(0));
                        }
                    }
                });
                Bundle buyerBundle = new Bundle();
                // The current map is passed in so the child opens with the values from
                // fillResponsibleInfo or from a previous edit.
                buyerBundle.putSerializable("cwfzrxx", (Serializable) cwfzrxxMap);
                nextFragment(cwfzrFrag, buyerBundle);
                break;
            case R.id.ll_qyxx:
                //企业信息
                ZzsybnsrdjQYXXFragment qyxxFragment = new ZzsybnsrdjQYXXFragment();
                qyxxFragment.setListMapHd(new ListMapHd() {
                    @Override
                    public void onListChanged(List<Map<String, Object>> lm, int flag) {
                        // An empty list is ignored. Any non-empty reply replaces qyjbxxMap with
                        // its first map as is, but only flag 1 marks the row done, so a reply with
                        // another flag updates the data while confirm stays blocked.
                        if (lm.size() > 0) {
                            if (flag == 1) {
                                qyxxText.setText("已完成");
                            }
                            qyjbxxMap = lm.get(0);
                        }
                    }
                });
                Bundle subjectBundle = new Bundle();
                subjectBundle.putSerializable("qyjbxx", (Serializable) qyjbxxMap);
                nextFragment(qyxxFragment, subjectBundle);
                break;
            case R.id.btn_qr:
                // Confirm is gated only by the enterprise row's completion text. The
                // responsible-person row has no such check, so cwfzrxxMap may still hold the
                // seeded values.
                if ((qyxxText.getText() + "").equals("已完成")) {
                    //确认
                    if ((sourceFlag + "").equals("xbnsrtc")) {
                        Map<String, Object> dataMap = (Map<String, Object>) XbnsrtcDataUtils.getInstance().getDataMap().get("zzsybnsrdj");
                        // Stores the enterprise map, the escaped pre-review payload, the PDF form
                        // and state 1 under the draft's zzsybnsrdj entry, then leaves the screen;
                        // nothing is sent to the server in this branch.
                        dataMap.put("qyjbxx", qyjbxxMap);
                        dataMap.put("bcbw", buildSubmitPayload());
                        dataMap.put("pdf", buildPdfForm());
                        dataMap.put("state", "1");
                        mActivity.onBackPressed();
                    } else {
                        // Otherwise the unescaped taxML from buildSubmitXml and the PDF form go to
                        // ZzsybnsrdjPDFFragment, with sxid added only when the fragment was opened
                        // with arguments.
                        Bundle xmlBundle = new Bundle();
                        xmlBundle.putSerializable("bcxx", buildSubmitXml());
                        if (getArguments() != null) {
                            xmlBundle.putString("sxid", sxId);
                        }
                        xmlBundle.putSerializable("from", (Serializable) buildPdfForm());
                        nextFragment(new ZzsybnsrdjPDFFragment(), xmlBundle);
                    }

                } else {
                    toast("请填写未完成信息");
                }
                break;
        }
    }

    //——————————————————————————————————————————————————根据事项ID获取已保存的申请数据
    private void fetchSxXml(String s) {
        // Shows the progress dialog that the sxidxx branch of callBack dismisses. Names and values
        // travel in two lists paired by index, here the single pair sxid and the given id.
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> list = new ArrayList<String>();
        list.add("sxid");
        List<String> list2 = new ArrayList<String>();
        list2.add(s);
        InternewPostGet.postXmlData(getActivity(), list, list2,
                "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }


    //——————————————————————————————————————————————————预审校验，通过后加载数据
    private void checkYspStatus() {
        // When no registration record is available, the whole pre-check is skipped, and so is
        // every later query.
        if (nsrdjxx != null) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            Map<String, Object> map = new HashMap<String, Object>();
            // The request body is a hand-built XML string carrying djxh and the two process codes
            // that are also held in slswsxCode and lcswsxCode.
            map.put("s", "<YspTyslJkcxtjVO><djxh>" + nsrdjxx.getDjxh() + "</djxh><lcswsxDm>LCSXA011034001</lcswsxDm><slswsxDm>SLSXA011034001</slswsxDm><zsxmDm></zsxmDm></YspTyslJkcxtjVO>");
            map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
            RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object serviceResult) {
                    StringBuffer stringBuffer = new StringBuffer();
                    Map serviceResultMap = (Map) serviceResult;
                    // When the reply has no YspjkjgGrid, the handler returns at once, so neither
                    // the saved-data fetch nor the invoice query runs.
                    if (serviceResultMap.get("YspjkjgGrid") == null) {
                        return;
                    }
                    List ylist = JSONUtils.getListValue((Map) serviceResultMap.get("YspjkjgGrid"), "YspjkjgGridlb");
                    // Each result row whose jkjgDm is 2 adds its gyxx text followed by a
                    // full-width semicolon; two failing rows with texts A and B give A；B；.
                    for (Object o : ylist) {
                        Map jgMap = (Map) o;
                        if (jgMap.get("jkjgDm").equals("2")) {
                            stringBuffer.append(jgMap.get("gyxx") + "；");
                        }
                    }
                    // Any collected text means the check failed. checkPassed is cleared, and
                    // tapping the error dialog closes the hosting activity.
                    if (!TextUtils.isEmpty(stringBuffer.toString())) {
                        checkPassed = false;
                        AnimDialogHelper.alertErrorMessage(ZzsybnsrdjFragment.this.mActivity,
                                "校验未通过：" + stringBuffer.toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        getActivity().finish();
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        // A usable sxid means a saved application exists, so its data are
                        // reloaded; otherwise the invoice and declaration queries decide the
                        // effective-date flags.
                        if (!(sxId + "").equals("") && !(sxId + "").equals("null")) {
                            sxId = getArguments().getString("sxid");
                            fetchSxXml(sxId);
                        } else {
                            queryInvoiceSituation();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the title each time the hidden state flips, in either direction.
        setTitle("增值税一般纳税人登记");
    }

    //——————————————————————————————————————————————————查询当期发票开具情况
    private void queryInvoiceSituation() {
        // Asks for invoice figures over today's quarter range, using element 0 as the start and
        // element 1 as the end; the reply arrives under mark dykpqk.
        List<String> list = new ArrayList<String>();
        list.add("djxh");
        list.add("ssqq");
        list.add("ssqz");
        List<String> list2 = new ArrayList<String>();
        // For a natural-person login the current user's djxh is sent; otherwise the registration
        // record's djxh is sent.
        if (GlobalVar.getInstance().isZrr()) {
            list2.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            list2.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        list2.add(DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]);
        list2.add(DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);
        InternewPostGet.postXmlData(getActivity(), list, list2,
                "D6666", "DZSWJ.ZXBS.FP.CXFPSFMXSSQ", "dykpqk", this, this);
    }

    private void queryDeclarationRecords() {
        // Only reached when the invoice query shows no amounts. Its three fields are serialized by
        // XmlUtils.toXml into one value sent under the name sBCwgzCxVO, and the reply comes back
        // with mark sbsj.
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("djxh", nsrdjxx.getDjxh());
        hashMap.put("sbrq1", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]);
        hashMap.put("sbrq2", DateUtils.getQuarterRange(DateUtils.getToday(), 0)[1]);
        List<String> list = new ArrayList<String>();
        list.add("sBCwgzCxVO");
        List<String> list2 = new ArrayList<String>();
        list2.add(XmlUtils.toXml(hashMap));
        InternewPostGet.postXmlData(getActivity(), list, list2,
                "D6666", "DZSWJ.ZHGLXT.XXFW.APP.DBRW.CXNSRYSBJLFORDJ", "sbsj", this, this);
    }

    //——————————————————————————————————————————————————组织参数，进行提交
    private String buildSubmitXml() {
        // superMap carries djxh and two fresh UUIDs, so each call yields different lcslid and
        // hdslid values. It is serialized after the form block, inside the same taxML root.
        Map<String, Object> superMap = new LinkedHashMap<>();
        superMap.put("djxh", nsrdjxx.getDjxh());
        superMap.put("lcslid", PbUtils.generateUuid());
        superMap.put("hdslid", PbUtils.generateUuid());
        Map<String, Object> qyjbxxformMap = new LinkedHashMap<>();
        // Enterprise values are copied from qyjbxxMap under the keys the enterprise child fills,
        // and two are renamed on output: nsrlbMc becomes nsrlb and nsrzyMc becomes zyywlb.
        qyjbxxformMap.put("scjydz", qyjbxxMap.get("scjydz"));
        qyjbxxformMap.put("hsdz", qyjbxxMap.get("hsdz"));
        qyjbxxformMap.put("nsrlbDm", qyjbxxMap.get("nsrlbDm"));
        qyjbxxformMap.put("zzsybnsrzyywlbDm", qyjbxxMap.get("zzsybnsrzyywlbDm"));
        qyjbxxformMap.put("nsrlb", qyjbxxMap.get("nsrlbMc"));
        qyjbxxformMap.put("zyywlb", qyjbxxMap.get("nsrzyMc"));
        qyjbxxformMap.put("xkynsrbz", qyjbxxMap.get("xkynsrbz"));
        qyjbxxformMap.put("kjhsjqbz", qyjbxxMap.get("kjhsjqbz"));
        // When xkynsrbz is Y, the start date is the first element of today's quarter range.
        // Otherwise the date from DateUtils.addDate(today, 2, 1) keeps its first eight characters
        // and gets day 01, so a value shaped yyyy-MM-dd becomes the first day of that month.
        qyjbxxformMap.put("rdyxqq", (qyjbxxMap.get("xkynsrbz")+"").equals("Y")?DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]:DateUtils.addDate(DateUtils.getToday(), 2, 1).substring(0, 8) + "01");
        qyjbxxformMap.put("sqrq", qyjbxxMap.get("sqrq"));
        Map<String, Object> bsryjbxxformMap = new LinkedHashMap<>();
        // Appending an empty string turns an absent person value into the text null in the XML,
        // while the description fields such as bsryzjhmjmc are copied without conversion.
        bsryjbxxformMap.put("bsrxm", cwfzrxxMap.get("bsrxm") + "");
        bsryjbxxformMap.put("bsrsfzjzlDm", cwfzrxxMap.get("bsrsfzjzlDm") + "");
        bsryjbxxformMap.put("bsrsfzjhm", cwfzrxxMap.get("bsrsfzjhm") + "");
        bsryjbxxformMap.put("bsryddh", cwfzrxxMap.get("bsryddh") + "");
        bsryjbxxformMap.put("bsryzjhmjmc", cwfzrxxMap.get("bsrsfzjzlMc"));
        Map<String, Object> cwfzrjbxxformMap = new LinkedHashMap<>();
        cwfzrjbxxformMap.put("cwfzrxm", cwfzrxxMap.get("cwfzrxm") + "");
        cwfzrjbxxformMap.put("cwfzrsfzjzlDm", cwfzrxxMap.get("cwfzrsfzjzlDm") + "");
        cwfzrjbxxformMap.put("cwfzrsfzjhm", cwfzrxxMap.get("cwfzrsfzjhm") + "");
        cwfzrjbxxformMap.put("cwfzryddh", cwfzrxxMap.get("cwfzryddh") + "");
        cwfzrjbxxformMap.put("cwfzrzjhmjmc", cwfzrxxMap.get("cwfzrsfzjzlMc"));
        Map<String, Object> fddbrjbxxformMap = new LinkedHashMap<>();
        fddbrjbxxformMap.put("fddbrxm", nsrdjxx.getFddbrxm());
        fddbrjbxxformMap.put("fddbrsfzjlxDm", nsrdjxx.getFddbrsfzjlxDm());
        fddbrjbxxformMap.put("fddbrsfzjhm", nsrdjxx.getFddbrsfzjhm());
        // A non-empty getFddbrgddh value wins; only when it is null or empty does the getFddbryddh
        // value go out.
        String fddbryddh = WdsbUtils.toNonNullString(nsrdjxx.getFddbrgddh()).isEmpty() ? nsrdjxx.getFddbryddh() : nsrdjxx.getFddbrgddh();
        fddbrjbxxformMap.put("fddbryddh", fddbryddh);
        fddbrjbxxformMap.put("fddbrzjhmjmc", cwfzrxxMap.get("fddbsdfzjmc"));
        Map<String, Object> nsrxxformMap = new LinkedHashMap<>();
        nsrxxformMap.put("nsrsbh", nsrdjxx.getNsrsbh());
        nsrxxformMap.put("nsrmc", nsrdjxx.getNsrmc());
        Map<String, Object> zzsybnsrrdbdMap = new LinkedHashMap<>();
        zzsybnsrrdbdMap.put("nsrxxform", nsrxxformMap);
        zzsybnsrrdbdMap.put("fddbrjbxxform", fddbrjbxxformMap);
        zzsybnsrrdbdMap.put("cwfzrjbxxform", cwfzrjbxxformMap);
        zzsybnsrrdbdMap.put("bsryjbxxform", bsryjbxxformMap);
        zzsybnsrrdbdMap.put("qyjbxxform", qyjbxxformMap);
        Map<String, Object> tMap = new LinkedHashMap<>();
        tMap.put("zzsybnsrrdbd", zzsybnsrrdbdMap);
        // The result is the XML declaration, then a taxML root with fixed type and namespace
        // attributes, then the form block and superMap. The LinkedHashMaps keep insertion order
        // for XmlUtils.toXml to follow.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + "<taxML xsi:type=\"HXZGRD00127Request\" " + "xmlmc=\"增值税一般人认定申请\" xmlbh=\"hxzgrd00127request\" " + "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + XmlUtils.toXml(tMap) + XmlUtils.toXml(superMap) + "</taxML>\n";
    }

    private String buildSubmitPayload() {
        // An empty or null sxId is replaced by a new UUID and kept in the field. The same id then
        // appears as lcslid, as sxid and in the zip file name of this header, and again in any
        // later call.
        if (WdsbUtils.toNonNullString(sxId).isEmpty()) {
            sxId = PbUtils.generateUuid();
        }
        // Everything up to the taxML string repeats buildSubmitXml, so any change to fields or
        // date rules has to be made in both methods.
        Map<String, Object> superMap = new LinkedHashMap<>();
        superMap.put("djxh", nsrdjxx.getDjxh());
        superMap.put("lcslid", PbUtils.generateUuid());
        superMap.put("hdslid", PbUtils.generateUuid());
        Map<String, Object> qyjbxxformMap = new LinkedHashMap<>();
        qyjbxxformMap.put("scjydz", qyjbxxMap.get("scjydz"));
        qyjbxxformMap.put("hsdz", qyjbxxMap.get("hsdz"));
        qyjbxxformMap.put("nsrlbDm", qyjbxxMap.get("nsrlbDm"));
        qyjbxxformMap.put("zzsybnsrzyywlbDm", qyjbxxMap.get("zzsybnsrzyywlbDm"));
        qyjbxxformMap.put("nsrlb", qyjbxxMap.get("nsrlbMc"));
        qyjbxxformMap.put("zyywlb", qyjbxxMap.get("nsrzyMc"));
        qyjbxxformMap.put("xkynsrbz", qyjbxxMap.get("xkynsrbz"));
        qyjbxxformMap.put("kjhsjqbz", qyjbxxMap.get("kjhsjqbz"));
        qyjbxxformMap.put("rdyxqq", (qyjbxxMap.get("xkynsrbz")+"").equals("Y") ?  DateUtils.getQuarterRange(DateUtils.getToday(), 0)[0]:DateUtils.addDate(DateUtils.getToday(), 2, 1).substring(0, 8) + "01");
        qyjbxxformMap.put("sqrq", qyjbxxMap.get("sqrq"));
        Map<String, Object> bsryjbxxformMap = new LinkedHashMap<>();
        bsryjbxxformMap.put("bsrxm", cwfzrxxMap.get("bsrxm") + "");
        bsryjbxxformMap.put("bsrsfzjzlDm", cwfzrxxMap.get("bsrsfzjzlDm") + "");
        bsryjbxxformMap.put("bsrsfzjhm", cwfzrxxMap.get("bsrsfzjhm") + "");
        bsryjbxxformMap.put("bsryddh", cwfzrxxMap.get("bsryddh") + "");
        bsryjbxxformMap.put("bsryzjhmjmc", cwfzrxxMap.get("bsrsfzjzlMc"));
        Map<String, Object> cwfzrjbxxformMap = new LinkedHashMap<>();
        cwfzrjbxxformMap.put("cwfzrxm", cwfzrxxMap.get("cwfzrxm") + "");
        cwfzrjbxxformMap.put("cwfzrsfzjzlDm", cwfzrxxMap.get("cwfzrsfzjzlDm") + "");
        cwfzrjbxxformMap.put("cwfzrsfzjhm", cwfzrxxMap.get("cwfzrsfzjhm") + "");
        cwfzrjbxxformMap.put("cwfzryddh", cwfzrxxMap.get("cwfzryddh") + "");
        cwfzrjbxxformMap.put("cwfzrzjhmjmc", cwfzrxxMap.get("cwfzrsfzjzlMc"));
        Map<String, Object> fddbrjbxxformMap = new LinkedHashMap<>();
        fddbrjbxxformMap.put("fddbrxm", nsrdjxx.getFddbrxm());
        fddbrjbxxformMap.put("fddbrsfzjlxDm", nsrdjxx.getFddbrsfzjlxDm());
        fddbrjbxxformMap.put("fddbrsfzjhm", nsrdjxx.getFddbrsfzjhm());
        String fddbryddh = WdsbUtils.toNonNullString(nsrdjxx.getFddbrgddh()).isEmpty() ? nsrdjxx.getFddbryddh() : nsrdjxx.getFddbrgddh();
        fddbrjbxxformMap.put("fddbryddh", fddbryddh);
        fddbrjbxxformMap.put("fddbrzjhmjmc", cwfzrxxMap.get("fddbsdfzjmc"));
        Map<String, Object> nsrxxformMap = new LinkedHashMap<>();
        nsrxxformMap.put("nsrsbh", nsrdjxx.getNsrsbh());
        nsrxxformMap.put("nsrmc", nsrdjxx.getNsrmc());
        Map<String, Object> zzsybnsrrdbdMap = new LinkedHashMap<>();
        zzsybnsrrdbdMap.put("nsrxxform", nsrxxformMap);
        zzsybnsrrdbdMap.put("fddbrjbxxform", fddbrjbxxformMap);
        zzsybnsrrdbdMap.put("cwfzrjbxxform", cwfzrjbxxformMap);
        zzsybnsrrdbdMap.put("bsryjbxxform", bsryjbxxformMap);
        zzsybnsrrdbdMap.put("qyjbxxform", qyjbxxformMap);
        Map<String, Object> tMap = new LinkedHashMap<>();
        tMap.put("zzsybnsrrdbd", zzsybnsrrdbdMap);
        String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + "<taxML xsi:type=\"HXZGRD00127Request\" " + "xmlmc=\"增值税一般人认定申请\" xmlbh=\"hxzgrd00127request\" " + "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + XmlUtils.toXml(tMap) + XmlUtils.toXml(superMap) + "</taxML>\n";
        // The whole taxML is escaped so that it can sit as text inside the request element; for
        // example, <a> becomes &lt;a&gt;. replaceAll takes a regex, and both characters are
        // literal in one.
        XML = XML.replaceAll("<", "&lt;");
        XML = XML.replaceAll(">", "&gt;");
        // The escaped text becomes the request body of a DzswjYspQtxxVO element.
        String DzswjYspQtxxXml = "<DzswjYspQtxxVO><request>".concat(XML).concat("</request></DzswjYspQtxxVO>");
        // The header element is placed before the wrapped request. It carries registration-record
        // values, today's date, the app code from PbUtils and the two process codes, with many
        // elements left empty.
        DzswjYspQtxxXml = "<DzswjYspSxVO>\n" + "\t\t<xgrq></xgrq>\n" + "\t\t<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" + "\t\t<yshryDm></yshryDm>\n" + "\t\t<dzbzdszlDm>BDA0410006</dzbzdszlDm>\n" + "\t\t<xtbm>DZSWJAPP</xtbm>\n" + "\t\t<ywyDm>A04</ywyDm>\n" + "\t\t<lrrq>" + DateUtils.getToday() + "</lrrq>\n" + "\t\t<yshsj></yshsj>\n" + "\t\t<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" + "\t\t<sxblztDm></sxblztDm>\n" + "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" + "\t\t<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" + "\t\t<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" + "\t\t<lcslid>" + sxId + "</lcslid>\n" + "\t\t<slswsxDm>" + slswsxCode + "</slswsxDm>\n" + "\t\t<sqlsh></sqlsh>\n" + "\t\t<filename>" + sxId + ".zip</filename>\n" + "\t\t<sxbt>增值税一般人认定申请</sxbt>\n" + "\t\t<slyj></slyj>\n" + "\t\t<spjg></spjg>\n" + "\t\t<xgrDm></xgrDm>\n" + "\t\t<cxbz></cxbz>\n" + "\t\t<lcswsxDm>" + lcswsxCode + "</lcswsxDm>\n" + "\t\t<xzqhszDm></xzqhszDm>\n" + "\t\t<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" + "\t\t<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>\n" + "\t\t<xybz></xybz>\n" + "\t\t<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" + "\t\t<sxid>" + sxId + "</sxid>\n" + "\t\t<scsxid></scsxid>\n" + "\t\t<url></url>\n" + "\t\t<yhid></yhid>\n" + "\t\t<wsbjqx></wsbjqx>\n" + "</DzswjYspSxVO>" + DzswjYspQtxxXml;
        return DzswjYspQtxxXml;
    }


    //——————————————————————————————————————————————————接口回调区
    @Override
    public void callBack(Map<String, Object> result, String mark) {
        // mark tells which request this reply belongs to; a mark matching no case is ignored.
        switch (mark) {
            case "dykpqk":
                // Each amount is read through string conversion and parseDouble, so all three keys
                // must hold numeric text. Any positive amount, such as a dkje of 100.0, switches
                // the flags to code N with the next-month text and ends the chain. All zeros lead
                // to the declaration-record query, which keeps the progress dialog open.
                if (Double.parseDouble(result.get("dkse") + "") > 0 || Double.parseDouble(result.get("dkfs") + "") > 0 || Double.parseDouble(result.get("dkje") + "") > 0) {
                    qyjbxxMap.put("sfdysxcode", "N");
                    qyjbxxMap.put("sfdysx", "次月1日");
                    qyjbxxMap.put("sfkyxz", "是");
                    AnimDialogHelper.dismiss();
                } else {
                    queryDeclarationRecords();
                }
                break;
            case "sbsj":
                AnimDialogHelper.dismiss();
                // Any returned cwgzReturnVO row sets the same N flags; with no rows, the defaults
                // from initQyInfo remain.
                List ylist = JSONUtils.getListValue((Map) result.get("sbxxList"), "cwgzReturnVO");
                if (ylist.size() > 0) {
                    qyjbxxMap.put("sfdysxcode", "N");
                    qyjbxxMap.put("sfdysx", "次月1日");
                    qyjbxxMap.put("sfkyxz", "是");
                }
                break;
            case "sxidxx":
                AnimDialogHelper.dismiss();
                Map<String, Object> DzswjYspXmlsjbVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                // A reply without yspzXmlsj falls back to an empty map.
                Map<String, Object> yspzXmlsj = DzswjYspXmlsjbVO.containsKey("yspzXmlsj") ? (Map<String, Object>) DzswjYspXmlsjbVO.get("yspzXmlsj") : new HashMap<String, Object>();
                Map<String, Object> zzsybnsrrdbd = (Map<String, Object>) yspzXmlsj.get("zzsybnsrrdbd");
                Map<String, Object> cwfzrjbxxform = (Map<String, Object>) zzsybnsrrdbd.get("cwfzrjbxxform");
                Map<String, Object> fddbrjbxxform = (Map<String, Object>) zzsybnsrrdbd.get("fddbrjbxxform");
                Map<String, Object> qyjbxxform = (Map<String, Object>) zzsybnsrrdbd.get("qyjbxxform");
                Map<String, Object> bsryjbxxform = (Map<String, Object>) zzsybnsrrdbd.get("bsryjbxxform");
                // Saved values overwrite the seeded person data. Each is turned into a string with
                // + "", so a missing field becomes the text null.
                cwfzrxxMap.put("bsrxm", bsryjbxxform.get("bsrxm") + "");
                cwfzrxxMap.put("bsrsfzjzlDm", bsryjbxxform.get("bsrsfzjzlDm") + "");
                cwfzrxxMap.put("bsrsfzjhm", bsryjbxxform.get("bsrsfzjhm") + "");
                cwfzrxxMap.put("bsryddh", bsryjbxxform.get("bsryddh") + "");
                cwfzrxxMap.put("cwfzrxm", cwfzrjbxxform.get("cwfzrxm") + "");
                cwfzrxxMap.put("cwfzrsfzjzlDm", cwfzrjbxxform.get("cwfzrsfzjzlDm") + "");
                cwfzrxxMap.put("cwfzrsfzjhm", cwfzrjbxxform.get("cwfzrsfzjhm") + "");
                cwfzrxxMap.put("cwfzryddh", cwfzrjbxxform.get("cwfzryddh") + "");
                // The saved xkynsrbz becomes the flag code; N maps to the current-month text, and
                // any other value maps to the next-month text.
                qyjbxxMap.put("sfdysxcode", qyjbxxform.get("xkynsrbz") + "");
                qyjbxxMap.put("sfdysx", (qyjbxxform.get("xkynsrbz") + "").equals("N") ? "当月1日" : "次月1日");
                qyjbxxMap.put("hsdz", qyjbxxform.get("hsdz") + "");
                qyjbxxMap.put("nsrlbDm", qyjbxxform.get("nsrlbDm") + "");
                // The saved nsrlb and zyywlb names are stored under nsrlbmc and nsrzyMc.
                qyjbxxMap.put("nsrlbmc", qyjbxxform.get("nsrlb") + "");
                qyjbxxMap.put("zzsybnsrzyywlbDm", qyjbxxform.get("zzsybnsrzyywlbDm") + "");
                qyjbxxMap.put("nsrzyMc", qyjbxxform.get("zyywlb") + "");
                qyjbxxMap.put("rdyxqq", qyjbxxform.get("rdyxqq") + "");
                qyjbxxMap.put("sqrq", qyjbxxform.get("sqrq") + "");
                break;
        }
    }

    @Override
    public void callBackError(String code, String message) {
        // Every failed request ends the same way: the message is shown, and tapping the dialog
        // finishes the activity before dismissing the dialog.
        AnimDialogHelper.alertErrorMessage(mActivity, message,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        getActivity().finish();
                        dialog.dismiss();
                    }
                });
    }

    //——————————————————————————————————————————————————初始化数据，内部工具区
    private Map<String, Object> fillResponsibleInfo() {
        // Builds a fresh map from the registration record, replacing any earlier one; the phone
        // numbers come from the two helpers below.
        cwfzrxxMap = new HashMap<>();
        cwfzrxxMap.put("bsrxm", nsrdjxx.getBsrxm());
        cwfzrxxMap.put("bsrsfzjzlDm", nsrdjxx.getBsrsfzjzlDm());
        cwfzrxxMap.put("bsrsfzjhm", nsrdjxx.getBsrsfzjhm());
        cwfzrxxMap.put("bsryddh", getBsrPhone());
        cwfzrxxMap.put("cwfzrxm", nsrdjxx.getCwfzrxm());
        cwfzrxxMap.put("cwfzrsfzjzlDm", nsrdjxx.getCwfzrsfzjzlDm());
        cwfzrxxMap.put("cwfzrsfzjhm", nsrdjxx.getCwfzrsfzjhm());
        cwfzrxxMap.put("cwfzryddh", getCwfzrPhone());
        return cwfzrxxMap;
    }

    private String getBsrPhone() {
        // Fixed precedence: the getBsrgddh value if non-empty, else the getBsryddh value if
        // non-empty, else an empty string. A record whose only phone is a getBsryddh value of 123
        // yields 123.
        if (WdsbUtils.toNonNullString(nsrdjxx.getBsrgddh()).isEmpty()) {
            if (WdsbUtils.toNonNullString(nsrdjxx.getBsryddh()).isEmpty()) {
                return "";
            } else {
                return nsrdjxx.getBsryddh();
            }
        } else {
            return nsrdjxx.getBsrgddh();
        }
    }

    private String getCwfzrPhone() {
        // Same precedence for the other person: the getCwfzrgddh value first, then getCwfzryddh,
        // then an empty string.
        if (WdsbUtils.toNonNullString(nsrdjxx.getCwfzrgddh()).isEmpty()) {
            if (WdsbUtils.toNonNullString(nsrdjxx.getCwfzryddh()).isEmpty()) {
                return "";
            } else {
                return nsrdjxx.getCwfzryddh();
            }
        } else {
            return nsrdjxx.getCwfzrgddh();
        }
    }

    private Map<String, Object> initQyInfo() {
        // Seeds the enterprise defaults: flag code Y with the current-month text, the registered
        // address from getZcdz, and empty strings for the fields the enterprise child fills.
        qyjbxxMap = new HashMap<String, Object>();
        qyjbxxMap.put("sfdysxcode", "Y");
        qyjbxxMap.put("sfdysx", "当月1日");
        qyjbxxMap.put("sfkyxz", "是");
        qyjbxxMap.put("hsdz", nsrdjxx.getZcdz());
        qyjbxxMap.put("nsrlbDm", "");
        qyjbxxMap.put("nsrlbmc", "");
        qyjbxxMap.put("zzsybnsrzyywlbDm", "");
        qyjbxxMap.put("nsrzyMc", "");
        qyjbxxMap.put("rdyxqq", "");
        qyjbxxMap.put("sqrq", "");
        return cwfzrxxMap;
    }

    /**
     * 构造PDF参数
     */
    private Map<String, Object> buildPdfForm() {
        // Values go into a LinkedHashMap in a fixed order, and the result is wrapped under the
        // single key form.
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("fddbr", nsrdjxx.getFddbrxm());
        form.put("fddbrzjhmjmc", WdsbUtils.toNonNullString(cwfzrxxMap.get("fddbsdfzjmc")) + "(" + WdsbUtils.toNonNullString(nsrdjxx.getFddbrsfzjhm()) + ")");
        form.put("fddbrlxdh", WdsbUtils.toNonNullString(nsrdjxx.getFddbrgddh()).isEmpty() ? nsrdjxx.getFddbryddh() : nsrdjxx.getFddbrgddh());
        form.put("cwfzr", WdsbUtils.toNonNullString(cwfzrxxMap.get("cwfzrxm")));
        // The identity line is written as name(number) and only when a number exists, so with an
        // empty number the key is left out rather than showing an empty pair of brackets.
        if (!WdsbUtils.toNonNullString(cwfzrxxMap.get("cwfzrsfzjhm")).isEmpty()) {
            form.put("cwfzrzjhmjmc", WdsbUtils.toNonNullString(cwfzrxxMap.get("cwfzrsfzjzlMc")) + "(" + WdsbUtils.toNonNullString(cwfzrxxMap.get("cwfzrsfzjhm")) + ")");
        }
        form.put("cwfzrlxdh", WdsbUtils.toNonNullString(cwfzrxxMap.get("cwfzryddh")));
        form.put("bsry", WdsbUtils.toNonNullString(cwfzrxxMap.get("bsrxm")));
        if (!WdsbUtils.toNonNullString(cwfzrxxMap.get("bsrsfzjhm")).isEmpty()) {
            form.put("bsryzjhmjmc", WdsbUtils.toNonNullString(cwfzrxxMap.get("bsrsfzjzlMc")) + "(" + WdsbUtils.toNonNullString(cwfzrxxMap.get("bsrsfzjhm")) + ")");
        }
        form.put("bsrylxdh", WdsbUtils.toNonNullString(cwfzrxxMap.get("bsryddh")));
        form.put("swdjrq", DateUtils.getToday());
        form.put("scjydz", qyjbxxMap.get("scjydz"));
        form.put("zcdz", qyjbxxMap.get("hsdz"));
        form.put("nsrlb", qyjbxxMap.get("nsrlbMc"));
        form.put("zyywlb", qyjbxxMap.get("nsrzyMc"));
        // kjhsjq is fixed to 是, and the effective-date text follows xkynsrbz: Y gives the
        // current-month text, and anything else gives the next-month text.
        form.put("kjhsjq", "是");
        form.put("ybnsrsxzr", (qyjbxxMap.get("xkynsrbz")+"").equals("Y")?"当月1日生效":"次月1日生效");
        Map<String, Object> bcbw = new HashMap<>();
        bcbw.put("form", form);
        return bcbw;
    }


}
