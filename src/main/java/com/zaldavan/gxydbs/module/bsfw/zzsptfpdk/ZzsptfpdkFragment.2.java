package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzsptfpdkFragment extends BaseFragment {
    private String lastSelection;
    String currentCode;
    fpdkzzsptfdVO fpdkZzsptfdVo;/*发票信息*/
    fpdksqVO applicationVo;
    private DzswjYtdSxVO dzswjVo;
    @ViewInject(R.id.et_xm)
    private EditText personNameEdit;
    @ViewInject(R.id.et_nsqx)
    private TextView nsqxText;
    @ViewInject(R.id.et_edsfz)
    private EditText agentIdField;
    View rootView;
    List<String> districtNames2;
    String taxOfficeCode;
    User user;
    PopupWindow popupWindow;
    ListView listView;
    List<String> pendingNames;
    List<String> nameList;
    nsrxxdiolog taxpayerDialog;
    private List<CxdmBean> cxdmBeans;

    int itemCount2 = 1;
    int pageSize = 1;
    private String itemId = ZzsptfpdkActivity.sxid;
    private String fillMode = "1";
    int position;
    Boolean canEdit = true;
    Boolean canNext = true;
    Boolean confirmed = false;
    String djxh = "";
    String remark="";
    public ProgressDialog diolog;
    Boolean hasExemption = false;

    /**
     * 提交保存
     */
    private void submitSave() {
        // The dialog is kept in a field so both the result and the error callback can dismiss it.
        // Any exit from this method that skips the remote call would leave it showing.
        diolog = ProgressDialog.show(mActivity, "", "提交中");
        String appDictCode = PbUtils.getAppDictCode();

        Map<String, Object> httpParam = new HashMap<String, Object>();
        // The "s" value is one string holding three sibling elements: the item header, an empty
        // attachment grid, and a block whose request element carries a whole second XML document.
        // Tags and constant text are written by hand, so every variable piece must go through
        // escapeXml at the outer level or escapeEmbeddedXml inside the request text.
        httpParam.put(
                "s",
                "<DzswjYtdSxVO>"
                + "<xgrq></xgrq>"
                + "<lrrDm>"
                + appDictCode
                + "</lrrDm>"
                + "<qsry_Dm></qsry_Dm>"
                + "<shr></shr>"
                + "<xtbm>"
                + "DZSWJAPP"
                + "</xtbm>"
                + "<ywyDm>"
                + "01"
                + "</ywyDm>"
                + "<lrrq></lrrq>"
                + "<shsj></shsj>"
                + "<djxh>"
                + escapeXml(this.djxh)
                + "</djxh>"
                + "<sxblztDm>"
                + "10"
                + "</sxblztDm>"
                + "<zgswskfjDm>"
                + escapeXml(this.dzswjVo.getZgswskfjDm())
                + "</zgswskfjDm>"
                + "<nsrmc>"
                + escapeXml(this.dzswjVo.getNsrmc())
                + "</nsrmc>"
                + "<lcslid>"
                + (this.itemId.equals("") ? "" : PbUtils.generateUuid())
                + "</lcslid>"
                + "<slswsxDm>"
                + "SXW021000002"
                + "</slswsxDm>"
                + "<sqlsh></sqlsh>" + "<sxbt>"
                + escapeXml(this.dzswjVo.getSxbt())
                + "</sxbt>" + "<slyj></slyj>" + "<spjg></spjg>"
                + "<xgrDm></xgrDm>"
                + "<yshryDm></yshryDm>"
                + "<dzbzdszlDm></dzbzdszlDm>"
                + "<cxbz>N</cxbz>" + "<lcswsxDm>"
                + "LCSXW"
                + "021000002"
                + "</lcswsxDm>" + "<xzqhszDm>"
                + escapeXml(this.dzswjVo.getXzqhszDm())
                + "</xzqhszDm>" + "<zgswjDm>"
                + escapeXml(this.taxOfficeCode)
                + "</zgswjDm>"
                + "<sjgsdq></sjgsdq>"
                + "<xybz>"
                + "Y"
                + "</xybz>" + "<nsrsbh>"
                + escapeXml(this.dzswjVo.getNsrsbh())
                + "</nsrsbh>"
                + "<dlrsfzjhm>"
                + escapeXml(this.dzswjVo.getDlrsfzjhm())
                + "</dlrsfzjhm>"
                + "<dlrxm>"
                + escapeXml(this.dzswjVo.getDlrxm())
                + "</dlrxm>"
                + "<sxid>"+escapeXml(this.itemId)+"</sxid>"
                + "<scsxid></scsxid>" + "<yhid></yhid>" + "<qx></qx>"
                + "<wsbjqx>"
                + "</wsbjqx>" + "<yybz>"
                + 1 + "</yybz>"
                + "<czlx>" + escapeXml(this.fillMode) + "</czlx>" + "</DzswjYtdSxVO>"
                + "<DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid><DzswjYtdQtxxVO><request>"
                +"&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;&lt;taxML xsi:type=\"HXZGFP15155Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_15155_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;"
                +"&lt;zzsptfpFpdksbdVO&gt;"
                +"&lt;fpdkSqVO&gt;"
                +"&lt;zgswskfjDm&gt;"+escapeEmbeddedXml(this.applicationVo.getZgswskfjDm())+"&lt;/zgswskfjDm&gt;"
                +"&lt;sjgsdq&gt;&lt;/sjgsdq&gt;"
                +"&lt;kjbz&gt;Y&lt;/kjbz&gt;"
                +"&lt;djxh&gt;"+escapeEmbeddedXml(this.applicationVo.getDjxh())+"&lt;/djxh&gt;"
                +"&lt;hyDm&gt;12121&lt;/hyDm&gt;"
                +"&lt;jdxzDm&gt;"+escapeEmbeddedXml(this.applicationVo.getJdxzDm())+"&lt;/jdxzDm&gt;"
                +"&lt;pzxh&gt;21212&lt;/pzxh&gt;"
                +"&lt;kpje&gt;111&lt;/kpje&gt;"
                +"&lt;jmyy&gt;"+escapeEmbeddedXml(this.applicationVo.getJmyy())+"&lt;/jmyy&gt;"
                +"&lt;kplxDm&gt;"+escapeEmbeddedXml(this.applicationVo.getFplxDm())+"&lt;/kplxDm&gt;"
                +"&lt;zfrq1&gt;&lt;/zfrq1&gt;"
                +"&lt;sqrxm&gt;"+escapeEmbeddedXml(this.dzswjVo.getDlrxm())+"&lt;/sqrxm&gt;"
                +"&lt;lcslid&gt;&lt;/lcslid&gt;"
                +"&lt;sqdhm&gt;&lt;/sqdhm&gt;"
                +"&lt;sqrq&gt;"+escapeEmbeddedXml(this.lastSelection.replace("/",  "-")) +"&lt;/sqrq&gt;"
                +"&lt;dksquuid&gt;&lt;/dksquuid&gt;"
                +"&lt;dkfplbDm&gt;"+escapeEmbeddedXml(this.applicationVo.getDkfplbDm())+"&lt;/dkfplbDm&gt;"
                +"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                +"&lt;slswjgDm&gt;"+escapeEmbeddedXml(this.taxOfficeCode)+"&lt;/slswjgDm&gt;"
                +"&lt;xzqhszDm&gt;"+escapeEmbeddedXml(this.applicationVo.getXzqhszDm())+"&lt;/xzqhszDm&gt;"
                +"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                +"&lt;zfrDm&gt;&lt;/zfrDm&gt;"
                +"&lt;jmsbz&gt;N&lt;/jmsbz&gt;"
                +"&lt;ybsfe&gt;&lt;/ybsfe&gt;"
                +"&lt;dksqje&gt;&lt;/dksqje&gt;"
                +"&lt;sqdhm&gt;2222&lt;/sqdhm&gt;"
                +"&lt;zrrbz&gt;N&lt;/zrrbz&gt;"
                +"&lt;zfbz1&gt;N&lt;/zfbz1&gt;"
                +"&lt;slrq&gt;20150202&lt;/slrq&gt;"
                +"&lt;slrDm&gt;2222&lt;/slrDm&gt;"
                +"&lt;jmslxDm&gt;"+escapeEmbeddedXml(this.applicationVo.getJmslxDm())+"&lt;/jmslxDm&gt;"
                +"&lt;fybh&gt;"+escapeEmbeddedXml(this.applicationVo.getFybh())+"&lt;/fybh&gt;"
                +"&lt;fplxDm&gt;"+escapeEmbeddedXml(this.applicationVo.getFplxDm())+"&lt;/fplxDm&gt;"
                +"&lt;zjsrsfft&gt;"+escapeEmbeddedXml(this.applicationVo.getZjsrsfft())+"&lt;/zjsrsfft&gt;"
                +"&lt;qxq&gt;"+escapeEmbeddedXml(this.applicationVo.getQxq())+"&lt;/qxq&gt;"
                +"&lt;qxz&gt;"+escapeEmbeddedXml(this.applicationVo.getQxz())+"&lt;/qxz&gt;"
                +"&lt;sfzczf&gt;"+escapeEmbeddedXml(this.applicationVo.getSfzczf())+"&lt;/sfzczf&gt;"
                +"&lt;htbh&gt;&lt;/htbh&gt;"
                +"&lt;fcjycjxxuuid&gt;3333&lt;/fcjycjxxuuid&gt;"
                +"&lt;/fpdkSqVO&gt;"
                +"&lt;fpdkSfmxGrid&gt;"
                +"&lt;fpdkSfmxGridlb&gt;"
                +"&lt;sjgsdq&gt;aaaaaaaaaaa&lt;/sjgsdq&gt;"
                +"&lt;jsfyj&gt;3333&lt;/jsfyj&gt;"
                +"&lt;skssqz&gt;20150101&lt;/skssqz&gt;"
                +"&lt;hyDm&gt;3&lt;/hyDm&gt;"
                +"&lt;zszspmDm&gt;3&lt;/zszspmDm&gt;"
                +"&lt;zfrq1&gt;3&lt;/zfrq1&gt;"
                +"&lt;gldksquuid&gt;3&lt;/gldksquuid&gt;"
                +"&lt;zszszmDm&gt;&lt;/zszszmDm&gt;"
                +"&lt;zszsxmDm&gt;&lt;/zszsxmDm&gt;"
                +"&lt;jmsfe&gt;&lt;/jmsfe&gt;"
                +"&lt;yjsfe&gt;&lt;/yjsfe&gt;"
                +"&lt;zszmDm&gt;&lt;/zszmDm&gt;"
                +"&lt;jmspjguuid&gt;&lt;/jmspjguuid&gt;"
                +"&lt;zsxmDm&gt;&lt;/zsxmDm&gt;"
                +"&lt;dkfplbDm&gt;aa&lt;/dkfplbDm&gt;"
                +"&lt;dksquuid&gt;&lt;/dksquuid&gt;"
                +"&lt;sfmxuuid&gt;&lt;/sfmxuuid&gt;"
                +"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                +"&lt;sskcs&gt;&lt;/sskcs&gt;"
                +"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                +"&lt;zfrDm&gt;&lt;/zfrDm&gt;"
                +"&lt;ybsfe&gt;&lt;/ybsfe&gt;"
                +"&lt;ynsfe&gt;&lt;/ynsfe&gt;"
                +"&lt;yxkcje&gt;&lt;/yxkcje&gt;"
                +"&lt;srze&gt;&lt;/srze&gt;"
                +"&lt;zspmDm&gt;&lt;/zspmDm&gt;"
                +"&lt;zfbz1&gt;&lt;/zfbz1&gt;"
                +"&lt;sfl&gt;&lt;/sfl&gt;"
                +"&lt;skssqq&gt;&lt;/skssqq&gt;"
                +"&lt;jyxmDm&gt;&lt;/jyxmDm&gt;"
                +"&lt;nsqnyjse&gt;&lt;/nsqnyjse&gt;"
                +"&lt;sqdhm&gt;&lt;/sqdhm&gt;"
                +"&lt;tddjDm&gt;&lt;/tddjDm&gt;"
                +"&lt;zjsrsfft&gt;&lt;/zjsrsfft&gt;"
                +"&lt;qxq&gt;&lt;/qxq&gt;"
                +"&lt;qxz&gt;&lt;/qxz&gt;"
                +"&lt;bz&gt;&lt;/bz&gt;"
                +"&lt;sfzczf&gt;&lt;/sfzczf&gt;"
                +"&lt;jmje&gt;&lt;/jmje&gt;"
                +"&lt;/fpdkSfmxGridlb&gt;"
                +"&lt;/fpdkSfmxGrid&gt;"
                +"&lt;fpdkYsyskmxGrid&gt;"
                +"&lt;fpdkYsyskmxGridlb&gt;"
                +"&lt;wspzzg&gt;3&lt;/wspzzg&gt;"
                +"&lt;wspzzlDm&gt;3&lt;/wspzzlDm&gt;"
                +"&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                +"&lt;skssqz&gt;3&lt;/skssqz&gt;"
                +"&lt;hyDm&gt;3&lt;/hyDm&gt;"
                +"&lt;zfrq1&gt;3&lt;/zfrq1&gt;"
                +"&lt;gldksquuid&gt;3&lt;/gldksquuid&gt;"
                +"&lt;bckcse&gt;3&lt;/bckcse&gt;"
                +"&lt;zsxmDm&gt;3&lt;/zsxmDm&gt;"
                +"&lt;dkfplbDm&gt;3&lt;/dkfplbDm&gt;"
                +"&lt;dksquuid&gt;3&lt;/dksquuid&gt;"
                +"&lt;spuuid&gt;3&lt;/spuuid&gt;"
                +"&lt;sfmxuuid&gt;3&lt;/sfmxuuid&gt;"
                +"&lt;sksx&gt;3&lt;/sksx&gt;"
                +"&lt;pmse&gt;3&lt;/pmse&gt;"
                +"&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                +"&lt;zspmDm&gt;3&lt;/zspmDm&gt;"
                +"&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                +"&lt;zfrDm&gt;3&lt;/zfrDm&gt;"
                +"&lt;ysyskmxuuid&gt;3&lt;/ysyskmxuuid&gt;"
                +"&lt;skssqq&gt;3&lt;/skssqq&gt;"
                +"&lt;zfbz1&gt;3&lt;/zfbz1&gt;"
                +"&lt;wspzhm&gt;3&lt;/wspzhm&gt;"
                +"&lt;/fpdkYsyskmxGridlb&gt;"
                +"&lt;/fpdkYsyskmxGrid&gt;"
                +"&lt;fpnsrRelationVO&gt;"
                +"&lt;djxh&gt;"+escapeEmbeddedXml(this.applicationVo.getDjxh())+"&lt;/djxh&gt;"
                +"&lt;nsrsbh&gt;3&lt;/nsrsbh&gt;"
                +"&lt;nsrmc&gt;3&lt;/nsrmc&gt;"
                +"&lt;zrrbz&gt;3&lt;/zrrbz&gt;"
                +"&lt;dz&gt;3&lt;/dz&gt;"
                +"&lt;lxdh&gt;3&lt;/lxdh&gt;"
                +"&lt;scjydzxzqhszDm&gt;&lt;/scjydzxzqhszDm&gt;"
                +"&lt;jdxzDm&gt;&lt;/jdxzDm&gt;"
                +"&lt;zgswskfjDm&gt;&lt;/zgswskfjDm&gt;"
                +"&lt;kplxDm&gt;2&lt;/kplxDm&gt;"
                +"&lt;bsfwtbz&gt;a&lt;/bsfwtbz&gt;"
                +"&lt;jsbz&gt;2&lt;/jsbz&gt;"
                +"&lt;djzclxDm&gt;2&lt;/djzclxDm&gt;"
                +"&lt;yhzh&gt;2&lt;/yhzh&gt;"
                +"&lt;yhyywdmc&gt;2&lt;/yhyywdmc&gt;"
                +"&lt;bz&gt;2&lt;/bz&gt;"
                +"&lt;/fpnsrRelationVO&gt;"
                +"&lt;fpdkZzsptfpVO&gt;" 
                +"&lt;zzsfpuuid&gt;2&lt;/zzsfpuuid&gt;"
                +"&lt;dksquuid&gt;2&lt;/dksquuid&gt;"
                +"&lt;xhfsfzjzlDm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfsfzjzlDm())+"&lt;/xhfsfzjzlDm&gt;"
                +"&lt;xhfsfzjhm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfsfzjhm())+"&lt;/xhfsfzjhm&gt;"
                +"&lt;xhfdjxh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfdjxh())+"&lt;/xhfdjxh&gt;"
                +"&lt;xhfnsrsbh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfnsrsbh())+"&lt;/xhfnsrsbh&gt;"
                +"&lt;xhfnsrmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfnsrmc())+"&lt;/xhfnsrmc&gt;"
                +"&lt;xhfkhyhDm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfkhyhDm())+"&lt;/xhfkhyhDm&gt;"
                +"&lt;xhfyhyywdmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfyhyywdmc())+"&lt;/xhfyhyywdmc&gt;"
                +"&lt;xhfyhzh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfyhzh())+"&lt;/xhfyhzh&gt;"
                +"&lt;xhflxdh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhflxdh())+"&lt;/xhflxdh&gt;"
                +"&lt;xhfdz&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getXhfdz())+"&lt;/xhfdz&gt;"
                +"&lt;lzfpdm&gt;3&lt;/lzfpdm&gt;" 
                +"&lt;lzfphm&gt;3&lt;/lzfphm&gt;"
                +"&lt;ghfdjxh&gt;&lt;/ghfdjxh&gt;"
                +"&lt;ghfnsrsbh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfnsrsbh())+"&lt;/ghfnsrsbh&gt;"
                +"&lt;ghfnsrmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfnsrmc())+"&lt;/ghfnsrmc&gt;"
                +"&lt;ghfsfzjzlDm&gt;&lt;/ghfsfzjzlDm&gt;"
                +"&lt;ghfsfzjhm&gt;&lt;/ghfsfzjhm&gt;"
                +"&lt;ghfkhyhDm&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfkhyhDm())+"&lt;/ghfkhyhDm&gt;"
                +"&lt;ghfyhyywdmc&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfyhyywdmc())+"&lt;/ghfyhyywdmc&gt;"
                +"&lt;ghfyhzh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfyhzh())+"&lt;/ghfyhzh&gt;"
                +"&lt;ghfdz&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhfdz())+"&lt;/ghfdz&gt;"
                +"&lt;ghflxdh&gt;"+escapeEmbeddedXml(this.fpdkZzsptfdVo.getGhflxdh())+"&lt;/ghflxdh&gt;"
                +"&lt;lrrDm&gt;&lt;/lrrDm&gt;"
                +"&lt;xgrDm&gt;&lt;/xgrDm&gt;"
                +"&lt;bz&gt;"+ escapeEmbeddedXml(switchnr(this.nsqxText.getText().toString(), this.cxdmBeans))+"&lt;/bz&gt;"
                +"&lt;sflrhyxx&gt;&lt;/sflrhyxx&gt;"
                +"&lt;/fpdkZzsptfpVO&gt;"
                +"&lt;fpdkZzsptfpHlmxGrid&gt;"+currentCode+"&lt;/fpdkZzsptfpHlmxGrid&gt;"
                +"&lt;fpdkHwyszzsfpysxxVO&gt;"
                +"&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                +"&lt;jshj&gt;3&lt;/jshj&gt;"
                +"&lt;cbdw&gt;3&lt;/cbdw&gt;"
                +"&lt;ddd&gt;3&lt;/ddd&gt;"
                +"&lt;hwysfpuuid&gt;3&lt;/hwysfpuuid&gt;"
                +"&lt;bz&gt;3&lt;/bz&gt;"
                +"&lt;jyd&gt;3&lt;/jyd&gt;"
                +"&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                +"&lt;jehj&gt;3&lt;/jehj&gt;"
                +"&lt;hwysfpysxxuuid&gt;3&lt;/hwysfpysxxuuid&gt;"
                +"&lt;yshwxx&gt;3&lt;/yshwxx&gt;"
                +"&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                +"&lt;qyd&gt;3&lt;/qyd&gt;"
                +"&lt;ccdwhj&gt;3&lt;/ccdwhj&gt;"
                +"&lt;fhrnsrsbh&gt;3&lt;/fhrnsrsbh&gt;"
                +"&lt;fhrmc&gt;3&lt;/fhrmc&gt;"
                +"&lt;shrnsrsbh&gt;3&lt;/shrnsrsbh&gt;"
                +"&lt;shrmc&gt;3&lt;/shrmc&gt;"
                +"&lt;/fpdkHwyszzsfpysxxVO&gt;"
                +"&lt;fpdkHwyszzsfpclmxGrid&gt;"
                +"&lt;fpdkHwyszzsfpclmxGridlb&gt;"
                +"&lt;sjgsdq&gt;3&lt;/sjgsdq&gt;"
                +"&lt;cllxDm&gt;3&lt;/cllxDm&gt;"
                +"&lt;dksqclmxuuid&gt;3&lt;/dksqclmxuuid&gt;"
                +"&lt;clpzhm&gt;3&lt;/clpzhm&gt;"
                +"&lt;cldw&gt;3&lt;/cldw&gt;"
                +"&lt;hwysfpuuid&gt;3&lt;/hwysfpuuid&gt;"
                +"&lt;lrrDm&gt;3&lt;/lrrDm&gt;"
                +"&lt;xgrDm&gt;3&lt;/xgrDm&gt;"
                +"&lt;/fpdkHwyszzsfpclmxGridlb&gt;"
                +"&lt;/fpdkHwyszzsfpclmxGrid&gt;"
                +"&lt;/zzsptfpFpdksbdVO&gt;"
                +"&lt;/taxML&gt;"
                + "</request></DzswjYtdQtxxVO>");
        // The transaction id picks the server operation; "D6666" below is the service the request
        // is sent through.
        httpParam.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
        RemoteServiceInvoker.invokeService("D6666", httpParam,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object object) {
                        diolog.dismiss();
                        System.out.println("保存后返回的数据： " + object.toString());
                        // The response is turned into JSON and parsed back into a map, so nested
                        // values arrive as plain maps. The cast below expects a "dzswjYtdSxVO"
                        // entry holding an "sxid" string.
                        Map<String, Object> map = JSONUtils.parseMap(JSONUtils
                                .toJson((Map<String, Object>) object));
                        Map<String, Object> map1 = (Map<String, Object>) map
                                .get("dzswjYtdSxVO");
                        String sxid = (String) map1.get("sxid");
                        System.out.println("事项id" + sxid);
                        Bundle bundle = new Bundle();
                        // The list order is the contract with YtdhzcxFragment: item id, item
                        // title, agent id number, person name, date. Reordering these entries
                        // changes what the next screen reads at each index.
                        ArrayList<String> param = new ArrayList<String>();
                        param.add(sxid);
                        param.add("个人不动产出租发票代开（增值税普通发票）");
                        param.add(agentIdField.getText().toString());
                        param.add(personNameEdit.getText().toString());
                        param.add(lastSelection);
                        bundle.putStringArrayList("ytdhz", param);

                        nextFragment(new YtdhzcxFragment(), bundle);
                        // Set only after the next fragment is requested, so it is true only after
                        // a save has been answered.
                        hasExemption = true;

                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String msg) {
                        // The dialog is closed before the default handling so a failed call does
                        // not leave it on screen.
                        diolog.dismiss();
                        super.handleError(error, msg);
                    }
                });
    }

    /**
     * Escapes the five XML-reserved characters so a value can sit inside an element of the outer
     * request. String.valueOf turns a null into the four letters "null", so a missing field is
     * sent as that text rather than as an empty element.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        // One pass over the text, so output length is at least the input length; the builder
        // starts at that size and only grows when an entity is written.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The inner taxML document travels as escaped text inside the outer request element, so its
     * values need two levels of escaping. For example '&' becomes "&amp;amp;": the outer parse
     * leaves "&amp;", and the inner parse leaves '&'. Likewise '<' becomes "&amp;lt;", then
     * "&lt;", then '<'.
     */
    private static String escapeEmbeddedXml(Object value) {
        return escapeXml(escapeXml(value));
    }


}
