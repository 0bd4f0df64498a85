/*
 * Shows a PDF preview of the individual income tax B-form for production and business income, and
 * after a confirmed declaration submits the same figures to the server. createViewImpl copies the
 * current user, the registration record and four data collections from the host activity into
 * fields. It then calls loadPdfForm, which flattens them into a form map, sends it as XML and
 * draws the returned PDF into pdfLayout. Confirming the declaration runs submitDeclaration, which
 * builds three XML documents from the same fields, compresses them into an escaped envelope and
 * posts it. The returned yzpzxh and the ybtse amount decide whether the payment screen is offered.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import gov.gt3.iitms.base.app.comp.nfjr.IitmsNfjrMessageCompressor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税生产、经营所得纳税申报表(B表)-PDF预览
 */
public class GrsdsscjyBPDFfragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled by ViewUtils.inject in createViewImpl; the success dialogs disable it before the
     * activity finishes, so the declaration cannot be sent a second time from this view.
     */
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    /**
     * Container that PbUtils.showPdfReaderInLayout draws the server's PDF into; it must be
     * injected before the loadPdfForm reply arrives.
     */
    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;


    /**
     * Supplies the name, certificate type and number, and djxh that go into both the PDF form and
     * the submitted XML.
     */
    private User user;
    /**
     * Registration record whose nsrsbh and djxh identify the investor in the XML.
     */
    private Nsrdjxx nsrdjxx;

    /**
     * Host activity that owns the collected declaration data; the cast in createViewImpl ties this
     * fragment to that activity class.
     */
    private GrsdsscjyBActivity activity;

    /**
     * Declaration figures keyed by item code; it also nests the maps under "cbfymap" and
     * "nstzzjemap", which the builders cast and read without a null check.
     */
    private Map<String,Object> sbxxMap;
    /**
     * Invested-entity details (nsrsbh, nsrmc, type, djxh and tax office codes) used in the XML and
     * on the PDF.
     */
    private Map<String, Object> btzdwMap;
    /**
     * Investor details that the user object lacks, such as the certificate type name and
     * nationality code and name.
     */
    private Map<String, Object> tzzxxMap;
    /**
     * Reduction items, one map per item; each entry becomes one detail row and one summary row in
     * the reduction report.
     */
    public List<Map<String, Object>> jmsxList;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject must run before anything touches submitButton or pdfLayout, since it
        // fills the @ViewInject fields and binds the @OnClick handler.
        View topView = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        ViewUtils.inject(this, topView);

        // The launching intent must carry extras with a "title" entry; getExtras returns null when
        // there are none, and the next line would then throw.
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        setTitle(bundle.getString("title"));

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (GrsdsscjyBActivity) mActivity;

        user = GlobalVar.getInstance().getCurrentUser();
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

        // These four fields must be set before loadPdfForm runs and before any submit, because
        // both read them without null checks.
        sbxxMap= activity.getSbxxMap();
        btzdwMap= activity.getBtzdwMap();
        tzzxxMap= activity.getTzzxxMap();
        jmsxList= activity.getJmsxList();
        // Starts the PDF request as soon as the view is built, so the preview loads while the
        // fragment appears.
        loadPdfForm();
        return topView;
    }
    //点击提交按钮，确认后提交申报
    @Override
    @OnClick(R.id.btn_submit)
    public void onClick(View arg0) {
        // Declaration text shown for the user to confirm before anything is sent.
        String msg = "我声明，此纳税申报表示根据《中华人民共和国个人所得税法》及有关法律、法规的规定填报的，"
                + "我保证它是真实的、可靠的、完整的。";
        // The id check keeps the dialog limited to the submit button, since the method also serves
        // as a general View.OnClickListener.
        if(arg0.getId() == R.id.btn_submit){
            AnimDialogHelper.alertConfirmCancelMessage(activity, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
                //点“确定”的操作
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    // Runs only after the user accepts the declaration.
                    submitDeclaration();

                }
            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                //点“取消”的操作
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    // Cancel just closes the dialog; nothing is built or sent.
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }


    /**
     * Posts the declaration and routes the user by the reply. Errors from the call itself are left
     * to ServiceResponseHandler.
     */
    private void submitDeclaration() {
        // 显示加载控件
        AnimDialogHelper.alertProgressMessage(mActivity,"保存中");
        // Builds the whole escaped envelope at submit time, so it reflects the map contents at the
        // moment of confirmation.
        String s = this.buildSubmitXml();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", s);
        params.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBXX");

        // The progress dialog opened above stays up until one of the result dialogs below replaces
        // or dismisses it.
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                // The reply is assumed to be a map; a different type throws ClassCastException
                // here.
                Map<String, Object> map = (Map<String, Object>)result;
                // Declared final so the payment-button listener can pass it on to the payment
                // screen.
                final String yzpzxh = (String) map.get("yzpzxh");
                // An empty or missing voucher number counts as a failed declaration even though
                // the call itself returned.
                if(StringUtils.isEmpty(yzpzxh)){
                    AnimDialogHelper.alertErrorMessage(mActivity, "申报出现错误,凭证序号为空");
                }else{
                    // Only a positive amount still payable offers the payment screen. For example,
                    // ybtse 120.5 shows the jump prompt, while 0 or a negative value takes the
                    // no-payment branch.
                    if (NumberUtils.toDouble(sbxxMap.get("ybtse")) > 0) {
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面?", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // The payment activity receives the voucher number under
                                // "yzpzxh_param".
                                Intent intent = new Intent(mActivity, SkjnJsfNewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", yzpzxh);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                AnimDialogHelper.dismiss();
                                // Finishing the host activity removes the declaration flow, so
                                // going back from the payment screen does not return to this
                                // preview.
                                mActivity.finish();
                                // 进入缴款页面
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Disabling before finishing blocks a second submit while the
                                // activity is closing.
                                submitButton.setEnabled(false);
                                // 点返回主页面
                                AnimDialogHelper.dismiss();
                                mActivity.finish();
                            }
                        });
                    }
                    else{
                        AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功,无需缴款。", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                submitButton.setEnabled(false);
                                // 点返回主页面
                                AnimDialogHelper.dismiss();
                                mActivity.finish();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Packs three XML documents, keyed by entry name, into one compressed payload, then wraps it
     * in the request envelope with a fresh uuid, the user's djxh and the tax period.
     */
    private String buildSubmitXml() {
        Map<String,String> xmlMap=new HashMap<String, String>();
        // Main B-form document.
        xmlMap.put("TaxMLBd_BDA0610754_v1.1.xml", buildScjysdXml());
        // Tax reduction report built from jmsxList.
        xmlMap.put("TaTaxMLBd_BDA0610752_v1.0.xml", buildJmssxXml());
        // Fixed third document whose list is always empty.
        xmlMap.put("TaxMLBd_BDA0610855_v1.1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"syjkbxYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><syjkbxmxlb/></taxML>");
        String s=IitmsNfjrMessageCompressor.compressAndEncode(xmlMap);
        // The envelope is sent with its markup already entity-escaped, so every angle bracket and
        // quote is written as &lt;, &gt; or &quot;. The CDATA section around the compressed
        // payload is closed as "]]]]&gt;&lt;![CDATA[&gt;", which splits the terminator across two
        // sections; keep this exact sequence when editing, because a plain "]]&gt;" would produce
        // a different string for the server to parse.
        String param= "&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot; standalone=&quot;yes&quot;?&gt;&lt;taxML xsi:type=&quot;sbxxbcrequest&quot; xmlns=&quot;http://www.chinatax.gov.cn/dataspec/&quot; xmlns:xsi=&quot;http://www.w3.org/2001/XMLSchema-instance&quot;&gt;&lt;jywysbh&gt;"+PbUtils.generateUuid()+"&lt;/jywysbh&gt;&lt;yzpzzlDm&gt;BDA0610754&lt;/yzpzzlDm&gt;" +
                "&lt;djxh&gt;"+user.getDjxh()+"&lt;/djxh&gt;&lt;sblxDm&gt;0&lt;/sblxDm&gt;&lt;ywbw&gt;&lt;![CDATA["+s+"]]]]&gt;&lt;![CDATA[&gt;&lt;/ywbw&gt;&lt;sssqq&gt;"+sbxxMap.get("skssqq")+"&lt;/sssqq&gt;&lt;sssqz&gt;"+sbxxMap.get("skssqz")+"&lt;/sssqz&gt;&lt;version&gt;v1.0&lt;/version&gt;&lt;yzpzxh&gt;&lt;/yzpzxh&gt;&lt;ywlxDm&gt;&lt;/ywlxDm&gt;&lt;/taxML&gt;";
        // Sent as the "s" parameter by submitDeclaration.
        return param;
    }

    /**
     * Builds the reduction report: a head of identity and office data, one detail row and one
     * summary row per reduction item, and a totals part.
     */
    private String buildJmssxXml() {
        // The date entries all take sbrq. Values are concatenated unescaped, and a missing map key
        // appears as the literal text null.
        String head="<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>" +
                "<nsrmc>"+user.getNsrmc()+"</nsrmc>" +
                "<djxh>"+nsrdjxx.getDjxh()+"</djxh>" +
                "<skssqq>"+sbxxMap.get("skssqq")+"</skssqq>" +//所属期起
                "<skssqz>"+sbxxMap.get("skssqz")+"</skssqz>" +
                "<tbrq1>"+sbxxMap.get("sbrq")+"</tbrq1>" +//填报日期
                "<sbrq>"+sbxxMap.get("sbrq")+"</sbrq>" +
                "<slrxm>"+PbUtils.getAppDictCode()+"</slrxm>" +
                "<slrDm>"+PbUtils.getAppDictCode()+"</slrDm>" +
                "<slrq>"+sbxxMap.get("sbrq")+"</slrq>" +
                "<lrrq>"+sbxxMap.get("sbrq")+"</lrrq>" +
                "<slswjgDm>"+btzdwMap.get("zgswjDm")+"</slswjgDm>" +
                "<slswjgMc>"+btzdwMap.get("zgswjMc")+"</slswjgMc>";
        // The detail rows must be built from the same jmsxList as the summary rows below, so that
        // the numbering of both lists lines up.
        String body=buildJmssxMxList();
        // The total is taken from jmsehj as supplied and is not summed from the rows here.
        Object jmseHj=sbxxMap.get("jmsehj");
        String total="<jmseHj>"+jmseHj+"</jmseHj>";
        // jmrsHj is written as a fixed 0, matching the fixed jmrs 0 in each summary row.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"grsdsjmssxbgbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><grsdsjmssxbgbBzds><head>"
                + head
                + "</head><body><grsdsjmssxbgbMx><jmssxMxlb>"
                + body
                + "</jmssxMxlb></grsdsjmssxbgbMx><grsdsjmssxbgbHz><jmssxHzlb>"
                + buildJmssxHzList()
                + "</jmssxHzlb></grsdsjmssxbgbHz><grsdsjmssxbgbHj><jmrsHj>0</jmrsHj>"
                + total
                + "</grsdsjmssxbgbHj></body><bodyAffix xsi:type=\"xs:string\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"></bodyAffix></grsdsjmssxbgbBzds></taxML>";
        // Returned as plain XML; the compressor in buildSubmitXml handles encoding.
        return result;
    }

    /**
     * Emits one jmssxMx element per reduction item, numbered from 1. For a list of three items the
     * xh values are 1, 2 and 3, and an empty list yields an empty string.
     */
    private String buildJmssxMxList() {
        StringBuffer tempHead = new StringBuffer();
        int j = 0;
        // The investor and entity fields repeat in every row, and only the jmxz, swsx and jmse
        // values come from the item map.
        for (int i = 0; i < jmsxList.size(); i++) {
            Map<String, Object> map = jmsxList.get(i);
            j+=1;
            tempHead.append("<jmssxMx><xh>"+j+"</xh>" + "\n" +
                    "<nsrxm>" + user.getNsrmc() + "</nsrxm>"  + "\n" +
                    "<sfzjlxDm>"+user.getZjzlDm()+"</sfzjlxDm>"  + "\n" +
                    "<sfzjlxmc>"+tzzxxMap.get("sfzjlx")+"</sfzjlxmc>"  + "\n" +
                    "<sfzjhm>" + user.getZjhm() + "</sfzjhm>" + "\n" +
                    "<nsrsbh>" + btzdwMap.get("nsrsbh") + "</nsrsbh>" + "\n" +
                    "<jmxzDm>" + map.get("jmxz_dm") + "</jmxzDm>" + "\n" +
                    "<jmxzmc>" + map.get("jmxz_mc") + "</jmxzmc>" + "\n" +
                    "<jmsxDm>" + map.get("swsx_dm") + "</jmsxDm>" + "\n" +
                    "<jmsxmc>" + map.get("swsx_mc") + "</jmsxmc>" + "\n" +
                    "<jmse>" + map.get("jmse") + "</jmse>"
                    + "</jmssxMx>");

        }
        // StringBuffer output is inserted between the jmssxMxlb tags by the caller.
        return tempHead.toString();
    }

    /**
     * Emits one jmssxHz summary element per reduction item, numbered bh from 1 in the same order
     * as the detail rows.
     */
    private String buildJmssxHzList() {
        StringBuffer tempHead = new StringBuffer();
        int j = 0;
        for (int i = 0; i < jmsxList.size(); i++) {
            Map<String, Object> map = jmsxList.get(i);
            j+=1;
            // The product code is the fixed prefix 10106 followed by sdxm, so an sdxm of 05 gives
            // 1010605. The same amount, jmse, fills both jzed and jmsehz.
            tempHead.append("<jmssxHz><bh>"+j+"</bh>" +
                    "<tzrdjxh>" + nsrdjxx.getDjxh() + "</tzrdjxh>" +
                    "<btzdwdjxh>"+btzdwMap.get("djxh")+"</btzdwdjxh>" +
                    "<zspmDm>10106"+sbxxMap.get("sdxm")+"</zspmDm>" +
                    "<jmzlxDm>01</jmzlxDm>" +
                    "<jmfsDm>01</jmfsDm>" +
                    "<jmlxDm>2</jmlxDm>" +
                    "<jmqxq></jmqxq>" +
                    "<jmqxz></jmqxz>" +
                    "<jzfd>0.0</jzfd>" +
                    "<jzsl>0.0</jzsl>" +
                    "<jzed>"+map.get("jmse")+"</jzed>" +
                    "<jmsxDm>" + map.get("swsx_dm") + "</jmsxDm>" +
                    "<jmsxmc>" + map.get("swsx_mc") + "</jmsxmc>" +
                    "<jmxzDm>" + map.get("jmxz_dm") + "</jmxzDm>" +
                    "<jmxzmc>" + map.get("jmxz_mc") + "</jmxzmc>"+
                    "<jmrs>0</jmrs>" +
                    "<jmsehz>"+map.get("jmse")+"</jmsehz></jmssxHz>");

        }
        // Empty when jmsxList is empty, leaving an empty jmssxHzlb element.
        return tempHead.toString();

    }

    /**
     * Builds the main B-form document: a head with period, office and handler data, then a body of
     * investor, entity, income, cost, adjustment and tax figures.
     */
    private String buildScjysdXml() {
        // Filing, acceptance and declarer dates all reuse sbrq, and agent fields are left empty.
        String head="<skssqq>"+sbxxMap.get("skssqq")+"</skssqq>"+//所属期起
                "<skssqz>"+sbxxMap.get("skssqz")+"</skssqz>"+
                "<tbrq>"+sbxxMap.get("sbrq")+"</tbrq>"+//填报日期
                "<dljg></dljg>"+
                "<jbr>"+PbUtils.getAppDictCode()+"</jbr>"+
                "<jbrzyzjhm></jbrzyzjhm>"+
                "<dlsbrq></dlsbrq>"+
                "<slswjgDm>"+btzdwMap.get("zgswjDm")+"</slswjgDm>"+
                "<slswjgmc>"+btzdwMap.get("zgswjMc")+"</slswjgmc>"+
                "<slrDm>"+PbUtils.getAppDictCode()+"</slrDm>"+
                "<slr>"+PbUtils.getAppDictCode()+"</slr>"+
                "<slrq>"+sbxxMap.get("sbrq")+"</slrq>"+
                "<sblxDm>0</sblxDm>"+//申报类型
                "<bsrxm>"+user.getNsrmc()+"</bsrxm>"+
                "<ssglyDm></ssglyDm>";
        //投资者信息
        String tzzxx="<tzzxx>" +
                "<xm>"+user.getNsrmc()+"</xm>" +//姓名
                "<sfzjlxDm>"+user.getZjzlDm()+"</sfzjlxDm>" +
                "<sfzjlxmc>" + tzzxxMap.get("sfzjlx")+ "</sfzjlxmc>" +
                "<sfzjhm>"+user.getZjhm()+"</sfzjhm>" +
                "<gjdqdm>"+tzzxxMap.get("gjdq")+"</gjdqdm>" +
                "<gjdqmc>"+tzzxxMap.get("gjmc")+"</gjdqmc>" +//国籍地区名称
                "<nsrsbh>"+nsrdjxx.getNsrsbh()+"</nsrsbh>" +
                "<djxh>"+nsrdjxx.getDjxh()+"</djxh>" +
                "</tzzxx>";//投资者信息
        // Invested-entity block; zgswksfjDm is read from the map key zgswskfjDm.
        String btzdwxx="<btzdwxx>" +
                "<nsrsbh>"+btzdwMap.get("nsrsbh")+"</nsrsbh>" +
                "<nsrmc>"+btzdwMap.get("nsrmc")+"</nsrmc>" +
                "<tzdwlx>"+btzdwMap.get("lx")+"</tzdwlx>" +
                "<tzdwlxmc>"+btzdwMap.get("lxmc")+"</tzdwlxmc>" +
                "<tzdwDjxh>"+btzdwMap.get("djxh")+"</tzdwDjxh>" +
                "<zgswjgDm>"+btzdwMap.get("zgswjDm")+"</zgswjgDm>" +
                "<zgswksfjDm>"+btzdwMap.get("zgswskfjDm")+"</zgswksfjDm>" +//主管税务所(科、分局)代码
                "</btzdwxx>";//被投资单位信息
        // Income block taking srze and gzlxsr.
        String srzemlxx = "<srzeml>" +
                "<srze>"+sbxxMap.get("srze")+"</srze>" +//收入总额
                "<gzlxsr>"+sbxxMap.get("gzlxsr")+"</gzlxsr>" +//不征收个人所得税的工资、薪金所得
                "</srzeml>";// 收入总额与免税收入信息
        // cbfymap must be present in sbxxMap, or the get calls below throw NullPointerException.
        Map<String, Object> cbfyMap=(Map<String, Object>) sbxxMap.get("cbfymap");
        // Cost total cb comes from sbxxMap, while the breakdown comes from cbfyMap; the keys sj,
        // ss and qtzc feed yysjjfj, cbss and yywzc.
        String cbzemlxx = "<cbzeml>" +
                "<cb>"+sbxxMap.get("cbfy")+"</cb>" +//成本
                "<yycb>"+cbfyMap.get("yycb")+"</yycb>" +
                "<yyfy>"+cbfyMap.get("yyfy")+"</yyfy>" +
                "<glfy>"+cbfyMap.get("glfy")+"</glfy>" +
                "<cwfy>"+cbfyMap.get("cwfy")+"</cwfy>" +
                "<yysjjfj>"+cbfyMap.get("sj")+"</yysjjfj>" +
                "<cbss>"+cbfyMap.get("ss")+"</cbss>" +
                "<yywzc>"+cbfyMap.get("qtzc")+"</yywzc>" +
                "</cbzeml>";// 成本、费用以及损失信息
        // Profit total.
        String lrzexx = "<lrze>"+sbxxMap.get("lrze")+"</lrze>";//利润总额
        // nstzzjemap and its two nested maps must be present, or the following lines throw
        // NullPointerException.
        Map<String, Object> nstzzjemap = (Map<String, Object>) sbxxMap.get("nstzzjemap");                     //纳税调整增减额信息
        String tzzjxx = "<nstzzje>"+sbxxMap.get("nstzzje")+"</nstzzje>";//调整增加额
        // Each adjustment block writes its total element and then whatever XmlUtils.toXml produces
        // for the nested detail map.
        String cggdbz = "<cggdbzkcdxmml>" +
                "<cggdbzkcdxm>"+nstzzjemap.get("cggdbz")+"</cggdbzkcdxm>" +
                XmlUtils.toXml((Map<String, Object>) nstzzjemap.get("cggdbzMap")) + "</cggdbzkcdxmml>";
        String byxkcdxmxx = "<byxkcdxmml>" +
                "<byxkcdxm>"+nstzzjemap.get("byxkcdxmje")+"</byxkcdxm>" +
                XmlUtils.toXml((Map<String, Object>) nstzzjemap.get("byxkcdxmjeMap")) + "</byxkcdxmml>";// 不允许扣除项目（分类列举） 合计
        // Decrease in the tax adjustment.
        String tzjxx = "<nstzjse>"+sbxxMap.get("nstzjse")+"</nstzjse>";//纳税调整减少额

        // Income after the tax adjustment.
        String nstzhsdxx = "<jnstzhdscjysd>"+sbxxMap.get("nstzhsd")+"</jnstzhdscjysd>"; //纳税调整后所得

        // Prior-year loss offset.
        String mbyqndkss = "<jmbyqndks>"+sbxxMap.get("mbyqndks")+"</jmbyqndks>"; //允许弥补以前年度亏损

        // Partner allocation ratio.
        String cfpblxx = "<cfpbl>"+sbxxMap.get("hhqyhhrfpbl")+"</cfpbl>"; // 合伙企业合伙人分配比例

        // From here the local names do not follow their tags, so when editing go by the tag text
        // in each string.
        String qtfy ="<yxkcdqtfy>"+sbxxMap.get("yxkcdqtfy")+"</yxkcdqtfy>"; //其他费用
        String syjkx ="<syjkx>"+sbxxMap.get("syjkx")+"</syjkx>";
        String tz="<tzdk>"+sbxxMap.get("tzdk")+"</tzdk>";
        String lx ="<qtkc>"+sbxxMap.get("qtkc")+"</qtkc>";
        String gmfy ="<tzzjcfy>"+sbxxMap.get("tzzjcfy")+"</tzzjcfy>";
        String czsl = "<ynssde>"+sbxxMap.get("ynssde")+"</ynssde>";
        String cze ="<sl>"+sbxxMap.get("sl")+"</sl>";
        String kcss ="<sskcs>"+sbxxMap.get("sskcs")+"</sskcs>";
        String ndjze ="<ynse>"+sbxxMap.get("ynse")+"</ynse>";
        // jjmse takes sbxxMap jmse, not the jmsehj total used in the reduction report.
        String zczmDm = "<jjmse>"+sbxxMap.get("jmse")+"</jjmse>";

        // sjynse is read from the key sjyjse, and yjse below from yyjse.
        String zcsl ="<sjynse>"+sbxxMap.get("sjyjse")+"</sjynse>";

        String ynsdesl = "<yjse>"+sbxxMap.get("yyjse")+"</yjse>";
        String ssznj ="<ybtse>"+sbxxMap.get("ybtse")+"</ybtse>";

        // The item code and name each feed two elements, the income item and the zspm product,
        // whose code gets the same 10106 prefix as the summary rows.
        String skrtjdw ="<sdxmDm>"+sbxxMap.get("sdxm")+"</sdxmDm>";
        String skrtjzl ="<grsdssdxmMc>"+sbxxMap.get("sdxmmc")+"</grsdssdxmMc>";
        String skshzmDm ="<zspmDm>10106"+sbxxMap.get("sdxm")+"</zspmDm>";
        String skshzmMc ="<zspmMc>"+sbxxMap.get("sdxmmc")+"</zspmMc>";
        String zsfsDm ="<zszmDm></zszmDm>";
        // Headcount and wage figures close the body.
        String shzmlx ="<npjzgrs>"+sbxxMap.get("npjzgrs")+"</npjzgrs>";
        String shzmzh ="<gzze>"+sbxxMap.get("gzze")+"</gzze>";
        String yxq ="<tzzrs>"+sbxxMap.get("tzzrs")+"</tzzrs>";

        // The concatenation order is the element order in the output body; moving a part changes
        // the XML the server receives.
        String body=tzzxx+btzdwxx+srzemlxx+cbzemlxx+lrzexx
                +tzzjxx+cggdbz+byxkcdxmxx+tzjxx
                +nstzhsdxx+mbyqndkss+cfpblxx+qtfy+syjkx+tz+lx+gmfy+czsl+cze+kcss
                +ndjze+zczmDm+zcsl+ynsdesl+ssznj+skrtjdw+skrtjzl
                +skshzmDm+skshzmMc+zsfsDm+shzmlx+shzmzh+yxq;
        // dataState is always written empty after the body elements.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"scjysdgrsdsnssbbbbYwbw\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><scjysdgrsdsnssbbbb><scjysdgrsdsnssbbbbHead>" +//生产、经营所得申报表B
                head +
                "</scjysdgrsdsnssbbbbHead><scjysdgrsdsnssbbbbBody>" + body + "<dataState></dataState></scjysdgrsdsnssbbbbBody></scjysdgrsdsnssbbbb></taxML>";
        // Returned as unescaped XML for compression in buildSubmitXml.
        return result;
    }

    /***************************************************************************
     *
     * 生成PDF表单
     *
     **************************************************************************/
    private void loadPdfForm(){
        // Dismissed in the reply handler once the PDF is shown.
        AnimDialogHelper.alertProgressMessage(activity);
        //1.加载请求的参数
        Map<String,Object> map=new HashMap<String, Object>();

        //一、基本信息
        map.put("skssq", sbxxMap.get("skssqq") +" - "+ sbxxMap.get("skssqz"));

        // Keys on the left are the PDF form's field names and values come from the collected maps;
        // several differ from their source keys, such as qzgzlxsr from gzlxsr and ggfhywxcf from
        // ggfhywxqf.
        map.put("xm", user.getNsrmc());//纳税人姓名
        map.put("sfzjlx", tzzxxMap.get("sfzjlx"));//身份证件类型
        map.put("sfzjhm", user.getZjhm());//身份证件号码
        map.put("gjdq", tzzxxMap.get("gjmc"));//国籍地区
        map.put("nsrsbh", nsrdjxx.getNsrsbh());//纳税人识别号


        // Invested-entity name, taxpayer number and type name.
        map.put("mc", btzdwMap.get("nsrmc"));//名称
        map.put("btzdwnsrsbh", btzdwMap.get("nsrsbh"));//纳税人识别号
        map.put("lx", btzdwMap.get("lxmc"));//类型

         // Income and cost figures mirror those written into the cbzeml part of the submitted XML.
         map.put("srze", sbxxMap.get("srze"));//收入总额
        map.put("qzgzlxsr", sbxxMap.get("gzlxsr"));
        //二、成本费用
        map.put("cbfy", sbxxMap.get("cbfy"));
        // Same cbfymap that buildScjysdXml reads; a missing entry throws here, before any request
        // is sent.
        Map<String, Object> cbfyMap=(Map<String, Object>) sbxxMap.get("cbfymap");
        map.put("yycb", cbfyMap.get("yycb"));//营业成本
        map.put("yyfy", cbfyMap.get("yyfy"));//营业费用
        map.put("glfy", cbfyMap.get("glfy"));//管理费用
        map.put("cwfy", cbfyMap.get("cwfy"));//财务费用
        map.put("sj", cbfyMap.get("sj"));//税金
        map.put("ss", cbfyMap.get("ss"));//损失
        map.put("qtzc", cbfyMap.get("qtzc"));//其他支出
        //三、利润总额
        map.put("lrze", sbxxMap.get("lrze"));//利润总额
        //四、纳税调整增减额
        map.put("nstzzje", sbxxMap.get("nstzzje"));//纳税调整增减额
        //纳税调整增减额
        Map<String, Object> nstzzjemap = (Map<String, Object>) sbxxMap.get("nstzzjemap");
        // Adjustment-increase details are spread into separate form fields rather than passed as a
        // nested map.
        map.put("cggdbzdkcxmje",nstzzjemap.get("cggdbz"));
        Map<String, Object> cggdbzMap = (Map<String, Object>)nstzzjemap.get("cggdbzMap");
        // Reads each item of cggdbzMap by its own key.
        map.put("zgflf",cggdbzMap.get("zgflf"));
        map.put("zgjyjf",cggdbzMap.get("zgjyjf"));
        map.put("ghjf",cggdbzMap.get("ghjf"));
        map.put("lxzc",cggdbzMap.get("lxzc"));
        map.put("ywzdf",cggdbzMap.get("ywzdf"));
        map.put("ggfhywxcf",cggdbzMap.get("ggfhywxqf"));
        map.put("jyhgysyjz",cggdbzMap.get("jyhgysyjz"));
        map.put("zfgjj",cggdbzMap.get("zfgjj"));
        map.put("shbxf",cggdbzMap.get("shbxf"));
        map.put("zjfy",cggdbzMap.get("zjfy"));
        map.put("wxzctx",cggdbzMap.get("wxzctx"));
        map.put("zcss",cggdbzMap.get("zcss"));
        map.put("qt",cggdbzMap.get("qt"));


        // Total of the non-deductible items, followed by each item mapped to its form field name.
        map.put("byxkcdxmje",nstzzjemap.get("byxkcdxmje"));//不允许扣除项目（分类列举）合计
        //六、不允许扣除项目（分类列举）合计
        Map<String, Object> byxkcdxmjeMap = (Map<String, Object>)nstzzjemap.get("byxkcdxmjeMap");
        // Several form names differ from the source keys, such as grsdsk from grsdssk and
        // fjfkhbmscwdss from ssfk.
        map.put("grsdsk",byxkcdxmjeMap.get("grsdssk"));
        map.put("ssznj",byxkcdxmjeMap.get("ssznj"));
        map.put("fjfkhbmscwdss",byxkcdxmjeMap.get("ssfk"));
        map.put("bfhkcgddjzzc",byxkcdxmjeMap.get("jzzc"));
        map.put("zzzc",byxkcdxmjeMap.get("zzzc"));
        map.put("yygrhjtdzc",byxkcdxmjeMap.get("tzzjtfy"));
        map.put("yqdscjysrwgdqtzc",byxkcdxmjeMap.get("srwgzc"));
        map.put("tzzgzxjzc",byxkcdxmjeMap.get("tzzgzxj"));
        map.put("gjswzjgdbkcdzc",byxkcdxmjeMap.get("bzkczc"));


        // The remaining tax and headcount figures are copied one to one, except sjynse, which
        // reads sjyjse.
        map.put("nstzjse", sbxxMap.get("nstzjse"));
        //五、纳税调整后所得
        map.put("nstzhsd", sbxxMap.get("nstzhsd"));
        //七、弥补以前年度亏损
        map.put("mbyqndks",sbxxMap.get("mbyqndks"));//允许弥补以前年度亏损
        //八、合伙企业合伙人分配比例
         map.put("hhqyhhrfpbl",sbxxMap.get("hhqyhhrfpbl"));
        //九、其他允许扣除的税费
        map.put("yxkcdqtfy",sbxxMap.get("yxkcdqtfy"));
        map.put("tzzjcfy",sbxxMap.get("tzzjcfy"));
        map.put("ynssde",sbxxMap.get("ynssde"));
        map.put("sl",sbxxMap.get("sl"));
        map.put("sskcs",sbxxMap.get("sskcs"));
        map.put("ynse",sbxxMap.get("ynse"));
        map.put("jmse",sbxxMap.get("jmse"));
        map.put("sjynse",sbxxMap.get("sjyjse"));
        map.put("yyjse",sbxxMap.get("yyjse"));
        map.put("ybtse",sbxxMap.get("ybtse"));

        map.put("npjzgrs",sbxxMap.get("npjzgrs"));
        map.put("gzze",sbxxMap.get("gzze"));
        map.put("tzzrs",sbxxMap.get("tzzrs"));



        // Signature and acceptance fields; the executor and registration agent fields are left as
        // empty strings.
        map.put("nsrqz", user.getNsrmc());//申报人
        map.put("nsrqzrq",sbxxMap.get("sbrq"));//申报人签字日期
        map.put("jbr", PbUtils.getAppDictCode());//经办人
        map.put("jbrzyzjhm","");//经办人执业证件号码
        map.put("dlsbrq","");//代理申报日期
        map.put("slr", PbUtils.getAppDictCode());//受理人
        map.put("slrq",sbxxMap.get("sbrq"));//受理日期
//xml格式请求
        Map<String,Object> xmlFormMap=new HashMap<String, Object>();
        xmlFormMap.put("form", map);
        String params=XmlUtils.toXml(xmlFormMap);
        //2.跟服务器交互获得结果
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put("params", params);
        // formId selects which form the server fills with these values.
        params2.put("formId", "A06671");
        RemoteServiceInvoker.invokeService("D1004", params2, new ServiceResponseHandler(mActivity) {
            @Override
            @SuppressLint("WrongCall")
            public void handleResult(final Object result) {
                // Renders the returned PDF into pdfLayout under the given file name, then closes
                // the progress dialog.
                PbUtils.showPdfReaderInLayout(result, 2, "grsdsscjysdnssbbB.pdf", activity, pdfLayout);
                // 关闭加载中对话框
                AnimDialogHelper.dismiss();
            }
        });

    }

}
