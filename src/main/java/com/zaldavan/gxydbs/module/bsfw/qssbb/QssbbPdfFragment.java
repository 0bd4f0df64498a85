/*
 * Previews a declaration as a server-rendered PDF and then submits it. createViewImpl injects
 * views, loads five section maps from the arguments into dataList and the taxpayer record from
 * GlobalVar, then requestPdfForm turns their display texts into an escaped, nested XML params
 * string, and requestPdf draws the returned PDF into pdfLayout. Pressing btn_submit runs
 * submitDeclaration, which builds a second XML fragment from the code values of the same maps and
 * posts it through DqdeUtils. When the save result is marked Y, it offers to open
 * SkjnJsfNewActivity with the returned pzxh and then closes the host activity.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.ZzbgdjUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QssbbPdfFragment extends BaseFragment {

    /**
     * Container that PbUtils.showPdfReaderInLayout fills with the rendered PDF; it is bound by
     * ViewUtils.inject, so it stays null until createViewImpl has run the injection.
     */
    @ViewInject(R.id.ll_pdf)
    private AutoLinearLayout pdfLayout;
    /**
     * Section maps by fixed position: 0 receiving party, 1 transferring party, 2 land and house
     * rights, 3 tax amounts, 4 dates (netDate, skssqq, skssqz); both request builders read indexes
     * 0 to 4, so the list must hold at least five maps.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * File name handed to PbUtils together with each rendered PDF response.
     */
    private String pdfFileName = "qssbb.pdf";
    /**
     * Taxpayer record read from GlobalVar in initData before any request; it supplies nsrsbh,
     * nsrmc, djxh and zgswskfjDm.
     */
    private Nsrdjxx taxpayerInfo;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        // Binds pdfLayout and the @OnClick handler; injection runs before initData so pdfLayout is
        // bound by the time the requestPdf callback uses it.
        ViewUtils.inject(this, contentView);
        initData();
        return contentView;
    }

    private void initData() {
        // Without arguments, dataList stays the empty list from its field initializer, and
        // requestPdfForm then needs index 4, so callers must pass qssbbList.
        if (getArguments() != null) {
            // Reads the Serializable stored under qssbbList; the cast throws ClassCastException if
            // a different type is stored under that key.
            QssbbFragment.QssbbList qssbbList = (QssbbFragment.QssbbList) getArguments().getSerializable("qssbbList");
            dataList = qssbbList.getList();
        }
        // Loaded before requestPdfForm because that method dereferences taxpayerInfo for nsrsbh
        // and nsrmc.
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        requestPdfForm();
    }

    @OnClick(R.id.btn_submit)
    public void initClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // 确认申报数据
            submitDeclaration();
        }
    }

    /**
     * 请求pdf表单数据
     */
    private void requestPdfForm() {
        // The progress dialog stays up until handleResult dismisses it after the PDF is shown.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Flat map of form field names to values; the values come from toSafeString, literals,
        // taxpayerInfo or the raw netDate, and every non-null value is XML-escaped below before
        // serialization.
        Map<String, Object> baseObj = new HashMap<>();
        // 填表日期
        baseObj.put("tbrq", dataList.get(4).get("netDate"));
        // 纳税人识别号
        baseObj.put("nsrsbh", taxpayerInfo.getNsrsbh());
        // 承受方信息
        // 承受方纳税人名称
        Map<String, Object> cfyMap = dataList.get(0);
        // The receiving party's name comes from the GlobalVar taxpayer record, not from the
        // section 0 map that feeds the other csf fields.
        baseObj.put("csrmc", taxpayerInfo.getNsrmc());
        // Picks the first label when GlobalVar.isZrr() returns true and the second label
        // otherwise.
        baseObj.put("csfnsrlx", GlobalVar.isZrr() ? "个人" : "单位");
        // 承受方登记注册类型
        baseObj.put("csfdjzclx", toSafeString(cfyMap.get("djzclxText")));
        // The preview sends the Text display labels of each section, while submitDeclaration sends
        // the matching code keys such as sshy and djzclx.
        baseObj.put("csfsshy", toSafeString(cfyMap.get("sshyText")));
        // 承受方证件类型
        baseObj.put("csfsfzjlx", toSafeString(cfyMap.get("sfzjlxText")));
        baseObj.put("csfsfzjhm", toSafeString(cfyMap.get("sfzjhm")));
        baseObj.put("csflxr", toSafeString(cfyMap.get("lxr")));
        baseObj.put("csflxfs", toSafeString(cfyMap.get("lxfs")));

        // 转让方信息
        Map<String, Object> zrfMap = dataList.get(1);
        // Transferring-party fields come from section 1, including that party's own nsrsbh and
        // nsrmc.
        baseObj.put("zrfmc", toSafeString(zrfMap.get("nsrmc")));
        // Sent as an empty element, e.g. <zrfnsrlx></zrfnsrlx>, because toXmlString writes out
        // every key in the map.
        baseObj.put("zrfnsrlx", "");
        baseObj.put("zrfnsrsbh", toSafeString(zrfMap.get("nsrsbh")));
        baseObj.put("zrfdjzclx", toSafeString(zrfMap.get("djzclxText")));
        baseObj.put("zrfsshy", toSafeString(zrfMap.get("sshyText")));
        baseObj.put("zrfsfzjlx", toSafeString(zrfMap.get("sfzjlxText")));
        baseObj.put("zrfsfzjhm", toSafeString(zrfMap.get("sfzjhm")));
        baseObj.put("zrflxfs", toSafeString(zrfMap.get("lxfs")));

        // 土地房屋权属信息
        Map<String, Object> tdfwMap = dataList.get(2);
        // Section 2 values are passed through unformatted; qszydx, qszyfs and yt send their Text
        // labels rather than their codes.
        baseObj.put("htqdrq", toSafeString(tdfwMap.get("htqdrq")));
        baseObj.put("tdfwzldz", toSafeString(tdfwMap.get("tdfwzldz")));
        baseObj.put("qszydx", toSafeString(tdfwMap.get("qszydxText")));
        baseObj.put("qszyfs", toSafeString(tdfwMap.get("qszyfsText")));
        baseObj.put("yt", toSafeString(tdfwMap.get("ytText")));
        // Like zrfnsrlx, these empty strings make the elements appear with no content.
        baseObj.put("jtwyzf", "");
        baseObj.put("jtdetzf", "");
        baseObj.put("qszymj", toSafeString(tdfwMap.get("qszymj")));
        baseObj.put("cjjg", toSafeString(tdfwMap.get("cjjg")));
        baseObj.put("cjdj", toSafeString(tdfwMap.get("cjdj")));

        // 应纳税额
        Map<String, Object> ynseMap = dataList.get(3);
        // Section 3 supplies the tax figures; jmxzdm receives the jmxzText label rather than a
        // code.
        baseObj.put("pgjg", toSafeString(ynseMap.get("pgjg")));
        baseObj.put("jsjg", toSafeString(ynseMap.get("jsjg")));
        baseObj.put("sl", toSafeString(ynseMap.get("sl")));
        baseObj.put("jzse", toSafeString(ynseMap.get("jzse")));
        baseObj.put("jmxzdm", toSafeString(ynseMap.get("jmxzText")));
        baseObj.put("jmse", toSafeString(ynseMap.get("jmse")));
        baseObj.put("ynse", toSafeString(ynseMap.get("ynse")));
        // Escapes each value in place; setValue on an entry does not change the map's structure,
        // so updating values while iterating the HashMap is allowed, and a null netDate is left as
        // null.
        for (Map.Entry<String, Object> entry : baseObj.entrySet()) {
            if (entry.getValue() != null) {
                entry.setValue(escapeXml(entry.getValue()));
            }
        }
        // Only baseObj values are escaped, so the XML string placed under form stays nested
        // markup, e.g. {nsrsbh=A&B} becomes <form><nsrsbh>A&amp;B</nsrsbh></form>.
        Map<String, Object> formObj = new HashMap<>();
        // baseObject 节点下属性
        formObj.put("form", toXmlString(baseObj));
        Map<String, Object> para = new HashMap<>();
        // 表单id
        para.put("formId", "QSNSSBB20170308001");
        // Both entries, formId and params, become the parameters of the D1004 call in requestPdf.
        para.put("params", toXmlString(formObj));
        requestPdf(para);
    }

    /**
     * 转换 pdf表单参数格式
     *
     * @param object 源参数
     */
    private String toXmlString(Map<String, Object> object) {
        // Writes one element per key, with no root element, attributes or escaping of its own;
        // callers escape the values first.
        StringBuffer tempXml = new StringBuffer();
        // Keys and values are paired by index, so keysOf and valuesOf must list the map's entries
        // in the same order; element order then follows that listing, since a HashMap keeps no
        // insertion order.
        List<String> keyList = ZzbgdjUtils.keysOf(object);  // element names
        List<String> valueList = ZzbgdjUtils.valuesOf(object);// element value

        // Example: {yt=shop} gives <yt>shop</yt>, and an empty map gives an empty string.
        for (int i = 0; i < keyList.size(); i++) {
            tempXml.append("<" + keyList.get(i) + ">");
            tempXml.append(valueList.get(i));
            tempXml.append("</" + keyList.get(i) + ">");
        }
        return tempXml.toString();
    }

    /**
     * 为null或转换后字符串为空，则转为""
     */
    private String toSafeString(Object obj) {
        // Example: null gives "", an object whose toString is empty gives "", and the number 12.5
        // gives "12.5".
        return obj == null || TextUtils.isEmpty(obj.toString()) ? "" : obj.toString();
    }

    /**
     * 转义xml元素内容
     */
    private String escapeXml(Object obj) {
        // TextUtils.htmlEncode replaces <, >, &, ' and " with entities, so a<b becomes a&lt;b;
        // String.valueOf turns a null argument into the text null before encoding.
        return TextUtils.htmlEncode(String.valueOf(obj));
    }

    private void requestPdf(Map<String, Object> para) {
        RemoteServiceInvoker.invokeService("D1004", para, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object obj) {
                // Passes the raw response, the literal 2, the file name and the target layout to
                // PbUtils, then closes the progress dialog opened in requestPdfForm.
                PbUtils.showPdfReaderInLayout(obj, 2, pdfFileName, mActivity, pdfLayout);
                AnimDialogHelper.dismiss();
            }

            @Override
            public void handleError(RemoteServiceInvokeError erroinfo, String errocode) {
                // Errors go to the base ServiceResponseHandler handling unchanged.
                super.handleError(erroinfo, errocode);
            }
        });
    }

    /**
     * 申报接口提交
     */
    private void submitDeclaration() {
        // 交易信息
        String yzpzzlDm = "BDA0610108";
        // Unlike the preview, the submission reads the raw code entries djzclx and sshy of section
        // 0 rather than their Text labels.
        String csfdjzclxDm = String.valueOf(dataList.get(0).get("djzclx"));
        String csfsshy = String.valueOf(dataList.get(0).get("sshy"));
        // 征收品目
        String zspmDm = String.valueOf(dataList.get(2).get("zspm"));
        // 征收子目
        String zszmDm = String.valueOf(dataList.get(2).get("zszm"));

        // Builds a fragment rather than a document with one root: sb030QssbVO, then sbNsrjhVO,
        // then empty drBz and zcbbtzsUuid elements. Values from dataList and taxpayerInfo pass
        // through escapeXml, while the literal codes and yzpzzlDm are inserted as they are. djxh
        // and the section 4 dates skssqq and skssqz appear in both blocks and are read from the
        // same sources.
        String xml = "<sb030QssbVO>" +
                "<djxh>" + escapeXml(taxpayerInfo.getDjxh()) + "</djxh>" + // 登记序号
                "<uuid/>" +
                "<sbuuid/>" +
                "<ewbhxh>0</ewbhxh>" +

                "<nsrsbh>" + escapeXml(taxpayerInfo.getNsrsbh()) + "</nsrsbh>" + // 纳税人识别号
                "<nsrmc>" + escapeXml(taxpayerInfo.getNsrmc()) + "</nsrmc>" + // 纳税人名称

                "<csfsfzjzlDm>" + escapeXml(dataList.get(0).get("sfzjlx")) + "</csfsfzjzlDm>" + // 承受方证件种类代码
                "<csfzjhm>" + escapeXml(dataList.get(0).get("sfzjhm")) + "</csfzjhm>" + // 承受方证件号码

                "<nsrdz/>" + // 纳税人地址
                "<lxdh>10000000000</lxdh>" + // 联系电话

                "<zrfnsrsbh>" + escapeXml(dataList.get(1).get("nsrsbh")) + "</zrfnsrsbh>" + // 转让方纳税人识别号
                "<zrfnsrmc>" + escapeXml(dataList.get(1).get("nsrmc")) + "</zrfnsrmc>" + // 转让方纳税人名称

                "<zrfsfzjzlDm>" + escapeXml(dataList.get(1).get("sfzjlx")) + "</zrfsfzjzlDm>" + // 转让方证件种类代码
                "<zrfzjhm>" + escapeXml(dataList.get(1).get("sfzjhm")) + "</zrfzjhm>" + // 转让方证件号码

                "<zrfnsrdz></zrfnsrdz>" + // 转让方纳税人地址
                "<zrflxdh>" + escapeXml(dataList.get(1).get("lxfs")) + "</zrflxdh>" + // 转让方联系电话
                "<sbrq1>" + escapeXml(dataList.get(4).get("netDate")) + "</sbrq1>" + // 申报日期
                "<shjl/>" + // 审核记录
                "<sblxDm>01</sblxDm>" + // 申报类型代码
                "<sybz>" + escapeXml(dataList.get(2).get("sybz")) + "</sybz>" +
                "<sybh>F44060620160002007</sybh>" +
                "<syzl>123213</syzl>" +

                "<hyDm/>" + // 行业代码
                "<htqdsj>" + escapeXml(dataList.get(2).get("htqdrq")) + "</htqdsj>" + // 合同签订时间
                "<tdfwdz>" + escapeXml(dataList.get(2).get("tdfwzldz")) + "</tdfwdz>" + // 土地房屋地址
                "<qszylb>" + escapeXml(dataList.get(2).get("qszyfs")) + "</qszylb>" + // 权属转移类别
                "<qszymj>" + escapeXml(dataList.get(2).get("qszymj")) + "</qszymj>" + // 权属转移面积
                "<cjjg>" + escapeXml(dataList.get(2).get("cjjg")) + "</cjjg>" + // 成交价格
                "<hdjsjg>100000.00</hdjsjg>" + // 核定计税价格
                "<wbmjyjg>10000.00</wbmjyjg>" +
                "<zzjsjg>100000.00</zzjsjg>" +
                "<sysl>" + escapeXml(dataList.get(3).get("sl")) + "</sysl>" + // 适用税率

                "<jzse>" + escapeXml(dataList.get(3).get("jzse")) + "</jzse>" + // 减征税额
                "<jmse>" + escapeXml(dataList.get(3).get("jmse")) + "</jmse>" + // 减免税额
                "<ynse>" + escapeXml(dataList.get(3).get("ynse")) + "</ynse>" + // 应纳税额
                "<pzxh/>" + // 凭证序号
                "<csfdjlx>" + escapeXml(dataList.get(0).get("djlx")) + "</csfdjlx>" + // 承受方登记类型
                "<csflxr>" + escapeXml(dataList.get(0).get("lxr")) + "</csflxr>" + // 承受方联系人
                "<csflxfs>" + escapeXml(dataList.get(0).get("lxfs")) + "</csflxfs>" + // 承受方联系方式
                "<xzqhszDm>440606</xzqhszDm>" + // 行政区划
                "<jdxzDm>440606001</jdxzDm>" + // 街道乡镇
                "<zgswskfjDm>" + escapeXml(taxpayerInfo.getZgswskfjDm()) + "</zgswskfjDm>" + // 主管税务所（科、分局）
                "<zrfdjlx>" + escapeXml(dataList.get(1).get("djlx")) + "</zrfdjlx>" + // 转让方登记类型
                "<zrflxfs>" + escapeXml(dataList.get(1).get("lxfs")) + "</zrflxfs>" + // 转让方联系方式
                "<tdfwqszydx>" + escapeXml(dataList.get(2).get("qszydx")) + "</tdfwqszydx>" + // 土地房屋权属转移对象
                "<cjjg>" + escapeXml(dataList.get(2).get("cjjg")) + "</cjjg>" + // 成交价格
                "<cjdj>" + escapeXml(dataList.get(2).get("cjdj")) + "</cjdj>" + // 成交单价
                "<yt>" + escapeXml(dataList.get(2).get("yt")) + "</yt>" + // 用途

                "<zspmDm>" + escapeXml(zspmDm) + "</zspmDm>" + // 征收品目代码
                "<zszmDm>" + escapeXml(zszmDm) + "</zszmDm>" + // 征收子目代码
                "<jmlxDm/>" + // 减免类型代码

                "<csfdjzclxDm>" + escapeXml(csfdjzclxDm) + "</csfdjzclxDm>" + // 承受方登记注册类型代码
                "<csfsshy>" + escapeXml(csfsshy) + "</csfsshy>" + // 承受方所属行业代码

                "<zrfdjzclxDm>" + escapeXml(dataList.get(1).get("djzclx")) + "</zrfdjzclxDm>" + // 转让方登记注册类型代码
                "<zrfsshy>" + escapeXml(dataList.get(1).get("sshy")) + "</zrfsshy>" + // 转让方所属行业代码
                "<sfjtwyptzf/>" +
                "<fwtcDm>11</fwtcDm>" +

                "<slr>ZRDZSWJKHD</slr>" + // 受理人
                "<slswjg>24406060000</slswjg>" + // 受理税务机关
                "<slrq>2017-01-18</slrq>" + // 受理日期
                "<dlr/>" + // 代理人
                "<dlrsfzjhm1/>" + // 代理人身份证件号码
                "<skssqq>" + escapeXml(dataList.get(4).get("skssqq")) + "</skssqq>" + // 税款所属期起
                "<skssqz>" + escapeXml(dataList.get(4).get("skssqz")) + "</skssqz>" + // 税款所属期止
                "<sfbzDm>1</sfbzDm>" +
                "</sb030QssbVO>" +


                "<sbNsrjhVO>" +
                "<djxh>" + escapeXml(taxpayerInfo.getDjxh()) + "</djxh>" + // 登记序号
                "<skssqq>" + escapeXml(dataList.get(4).get("skssqq")) + "</skssqq>" + // 税款所属期起
                "<skssqz>" + escapeXml(dataList.get(4).get("skssqz")) + "</skssqz>" + // 税款所属期止
                "<sbsxDm1>01</sbsxDm1>" +
                "<yzpzzlDm>" + yzpzzlDm + "</yzpzzlDm>" + // 应征凭证种类代码
                "<sbuuid/>" + // 申报uuid
                "</sbNsrjhVO>" +
                "<drBz/>" +
                "<zcbbtzsUuid/>";
        // Opens the progress dialog for the save call; the confirm handler below calls
        // AnimDialogHelper.dismiss when the user accepts.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Posts the XML under the given service name; only onResult is implemented here, receiving
        // the response as a content string.
        DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.SB.QSSBBCQJKJBCQSSBXX", xml, new DqdeUtils.OnGetInitNetDataListener() {
            @Override
            public void onResult(String content) {
                // The response is JSON; success requires an SBSaveReturnVO object whose returnBz
                // equals Y, and any other result opens no dialog here.
                Map<String, Object> info = JSONUtils.parseMap(content);
                Map<String, Object> sbSaveReturnVO = (Map<String, Object>) info.get("SBSaveReturnVO");
                // 申报保存成功
                boolean flag = sbSaveReturnVO != null && "Y".equals(sbSaveReturnVO.get("returnBz"));
                if (flag) {
                    // pzxh from the save result is kept in a final local so the dialog callback
                    // can pass it on as yzpzxh_param.
                    final String temp = sbSaveReturnVO.get("pzxh").toString();
                    // Confirm opens the payment screen; cancel uses DismissClickListener, which
                    // only closes the dialog.
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // Closes the dialog before leaving; finishing mActivity
                                    // afterwards removes this screen, so going back from the
                                    // payment page does not return to the submitted form.
                                    AnimDialogHelper.dismiss();
                                    Intent intent = new Intent(mActivity, SkjnJsfNewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("yzpzxh_param", temp);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            }, new DismissClickListener());
                }
            }
        });
    }
}
