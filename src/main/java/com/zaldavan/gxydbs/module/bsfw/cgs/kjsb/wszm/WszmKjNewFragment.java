/*
 * Lists records that can be issued and issues one on tap. queryBusinessRecords fetches rows by
 * djxh under the tag "kjxx". callBack keeps only rows with jkztDm "03" whose pzxh equals
 * MdlkjsbKjsbdcgsActivity.pzxh, then refreshes the adapter. A tap copies the row into selectedItem
 * and queries by its pzxh under the tag "yzmzxh". The first returned record, plus sbrq1, ynse and
 * clsbdh from the tapped row, is built into an XML request sent through RemoteServiceInvoker. On
 * retCode "0" the user may open WszmxzFragment or finish the activity, and requestState blocks
 * further taps while a request chain runs.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.WszmxzFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完税证明开具选择页面
 */
public class WszmKjNewFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private WszmkjNewAdapter adapter;

    public String pzkjzlCode;
    public String kjfwDm;
    public String hzkjbz;

    //列表数据源
    private List<Map<String,Object>> wszmList =  new ArrayList<Map<String,Object>>();
    /**
     * Reused holder for the payment record passed to issueWszm.
     */
    private Map<String,Object> kjRecord =  new HashMap<String,Object>();

    private ListView listView;

    /**
     * Copy of the tapped row, kept so the "yzmzxh" callback can add its sbrq1, ynse and clsbdh.
     */
    private Map<String,Object> selectedItem =  new HashMap<String,Object>();

    //防止用户频繁点击，在网络请求响应前不能再次点击
    private int requestState = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_cgs_wszm_new, null);
        initList(contentView);

        setTitle("完税证明");

        return contentView;
    }

    private void initList(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.fragment_jntzzzk_ml);

        listView = (ListView) rootView.findViewById(R.id.fragment_jntzzzk_ml);
        // visiblePosition is used directly as the index into wszmList; info and buttonTag are not
        // read.
        FragmentStatuHd handler = new FragmentStatuHd() {

            @Override
            public void onStatusChanged(Map<String, Object> info,
                                        int visiblePosition, int buttonTag) {


                // Taps while requestState is 2 are ignored without feedback.
                if (requestState ==1) {
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    requestState =2;
                    selectedItem.clear();
                    selectedItem.putAll(wszmList.get(visiblePosition));
                    // A missing pzxh is sent as the text "null".
                    queryPzxhInfo(wszmList.get(visiblePosition).get("pzxh") +"");
                }
            }
        };

        adapter = new WszmkjNewAdapter(getActivity(), wszmList, handler);
        listView.setAdapter(adapter);
        // The record query starts as soon as the list is built.
        queryBusinessRecords();
    }

    /**
     * 根据凭证序号查询缴款信息
     */
    private void queryPzxhInfo(String sjpzxh){
        List<String> names = new ArrayList<String>();
        names.add("yzpzxh");
        List<String> values = new ArrayList<String>();
        values.add(sjpzxh);

        String nsrId;

        // nsrId is empty when GlobalVar.isZrr() holds, otherwise it is the zgswjDm of the
        // registration info.
        if (GlobalVar.isZrr()){
            nsrId = "";
        }else{
            nsrId = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        }

        // The tag "yzmzxh" routes the reply to the payment-info case of callBack, which continues
        // to issueWszm.
        InternewPostGet.postXmlRequest(nsrId, getActivity(), names,values, "D6666",
                "DZSWJ.ZHGLXT.SBJS.QUERYJKXXBYYZPZXH", "yzmzxh", this, this);
    }

    /**
     * 开具完税证明
     */
    private void issueWszm(final Map<String, Object> zsInfo){
        String skssqz = "";
        String skssqq = "";
        //税款所属期(起止)
        String[] periodurls = DateUtils
                .getQuarterRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), 0);
        skssqz = periodurls[1];
        skssqq = periodurls[0];


        String djxh = "";
        // djxh comes from the current user when isZrr() holds and from getNsrdjxx() otherwise;
        // queryBusinessRecords makes the same choice.
        if (GlobalVar.isZrr()) {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        } else {
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        }

        if (GlobalVar.isZrr()) {
            GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        }
        Map<String, Object> wszmRequest = new HashMap<String, Object>();
        wszmRequest.put("djxh", djxh);
        // 凭证种类
        wszmRequest.put("pzzlDm", "Z99001002");
        // 开票渠道
        wszmRequest.put("kpqd", "APP");
        // 合征开具标志
        wszmRequest.put("hzkjbz", "N");
        wszmRequest.put("gzxjaykj", "Y");
        // 开具服务代码
        wszmRequest.put("kjfwDm", "");


        // One detail entry built from zsInfo; "" + get() turns an absent key into "null" rather
        // than leaving it out.
        Map<String, Object> siglemap = new HashMap<String, Object>();
        siglemap.put("skssswjgDm", "" + zsInfo.get("skssswjgDm"));

        siglemap.put("zspmDm", "" + zsInfo.get("zspmDm"));

        siglemap.put("sjje", "" + zsInfo.get("sjje"));

        // kjje repeats sjje, so the full paid amount is requested.
        siglemap.put("kjje", "" + zsInfo.get("sjje"));

        siglemap.put("dzsphm", "" + zsInfo.get("dzsphm"));

        // zsjgDm is also filled from skssswjgDm.
        siglemap.put("zsjgDm", "" + zsInfo.get("skssswjgDm"));

        siglemap.put("zsxmDm", "" + zsInfo.get("zsxmDm"));

        siglemap.put("rkrq", "");

        siglemap.put("zsuuid", "" + zsInfo.get("zsuuid"));

        siglemap.put("skssqq", skssqq);
        siglemap.put("sksxDm", "0101");
        siglemap.put("skssqz", skssqz);

        siglemap.put("djzclxDm", "" + zsInfo.get("djzclxDm"));

        siglemap.put("sbrq1", "" + zsInfo.get("sbrq1"));

        siglemap.put("spuuid", "" + zsInfo.get("spuuid"));

        siglemap.put("djxh", djxh);

        siglemap.put("zszmDm", "");

        siglemap.put("kssl", "");

        siglemap.put("jsyj", "");

        siglemap.put("sl1", "");

        siglemap.put("yskmDm", "");

        siglemap.put("skgkDm", "");

        siglemap.put("yhhbDm", "");

        siglemap.put("yhyywdDm", "");

        siglemap.put("yhzh", "");

        siglemap.put("jkqx", "");

        siglemap.put("ysfpblDm", "");

        siglemap.put("jndmc", "");

        Map<String, Object> siglelist = new HashMap<String, Object>();
        // Wrapping under SkmxVOlb makes skmx carry exactly one detail entry.
        siglelist.put("SkmxVOlb", siglemap);

        // 税款明细
        wszmRequest.put("skmx", siglelist);
        // 参数拼接
        Map<String, Object> reqpostdata = new HashMap<String, Object>();
        // The whole request goes as one XML string in the parameter "s".
        reqpostdata.put("s", XmlUtils.toXml(wszmRequest));

        reqpostdata.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.BGS.YS.KJWSZM");

        //注意,列表的代理机关填接口查询出来的税款机关
        RemoteServiceInvoker.invokeServiceForAgency(""+zsInfo.get("skssswjgDm"), "D6666", reqpostdata, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object response) {
                final List<Map<String, Object>> serverDztsVOlb = new ArrayList<Map<String, Object>>();
                Map<String, Object> responseMap = (Map<String, Object>) response;
                // Success needs retCode to equal the string "0"; any other value, including a
                // non-String one, takes the failure branch.
                if (responseMap.containsKey("retCode")
                        && responseMap.get("retCode").equals("0")) {
                    Map<String, Object> dzswzmx = (Map<String, Object>) responseMap.get("dzswzmx");
                    // The dzswzUuid of the first DzswzmxVOlb entry is what the download screen
                    // receives.
                    final List<Map<String, Object>> dzswzmxVOlbs = JSONUtils.getListValue(dzswzmx,"DzswzmxVOlb");

                    // Confirm opens WszmxzFragment with dzswzUuid, skssswjgDm and clsbdh as "cjh";
                    // cancel finishes the activity.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "开具成功，" +
                                    "是否立即下载电子税收完税证明？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                @Override
                                public void onClick(AnimAlertDialog animDialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dzswzUuid", ""+dzswzmxVOlbs.get(0).get("dzswzUuid"));
                                    bundle.putString("skssswjgDm", ""+zsInfo.get("skssswjgDm"));
                                    bundle.putString("cjh", ""+zsInfo.get("clsbdh"));
                                    nextFragment(new WszmxzFragment(), bundle);
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {

                                @Override
                                public void onClick(AnimAlertDialog animDialog) {
                                    mActivity.finish();
                                    animDialog.dismiss();
                                }
                            });
                } else {
                    // Failure re-enables taps; if retMsg is not a String, the cast throws and a
                    // fixed message is shown instead.
                    requestState = 1;
                    try {
                        AnimDialogHelper.alertConfirmMessage(mActivity,
                                (String) responseMap.get("retMsg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnimDialogHelper.alertConfirmMessage(mActivity, "电子税收");
                    }

                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorFlag,
                                    String errorText) {
                    // Dismisses the progress dialog and re-enables taps before the base handler
                    // reports the error.
                    AnimDialogHelper.dismiss();
                requestState = 1;
                super.handleError(errorFlag, errorText);
            }
        });
    }


    /**
     * 查询车购税申报信息
     */
    private void queryBusinessRecords() {
        String djxh;
        if (GlobalVar.isZrr()) {
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        } else {
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        }
        // This progress dialog is dismissed in the "kjxx" case of callBack.
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> names = new ArrayList<String>();
        names.add("djxh");
        names.add("sbrqq");
        names.add("sbrqz");

        List<String> values = new ArrayList<String>();
        values.add(djxh);
        values.add("2012-08-10");//起始日期取固定的较早日期
        values.add(DateUtils.getToday());

        String nsrId;
        if (GlobalVar.isZrr()){
            nsrId = "";
        }else{
            nsrId = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        }
        // The tag "kjxx" routes the reply to the first case of callBack.
        InternewPostGet.postXmlRequest(nsrId,getActivity(), names,values, "D6666",
                "DZSWJ.ZHGLXT.XXFW.APP.DBRW.QUERYCLGZSSBXXBYDJXH", "kjxx", this, this);
    }

    @Override
    public void callBack(Map<String, Object> requestMap, String method) {
        List<Map<String, Object>> kjxxMapList = new ArrayList<Map<String, Object>>();

        // Both requests share this callback, so the method tag picks the branch; unknown tags do
        // nothing.
        switch (method) {
            case "kjxx":
                AnimDialogHelper.dismiss();
                Map<String, Object> kjxx = (Map<String, Object>)requestMap.get("SbCgsSbbxblsbGrid");
                kjxxMapList = JSONUtils.getListValue(kjxx,"SbCgsSbbxblsbGridlb");

                wszmList.clear();
                wszmList.addAll(kjxxMapList);
                //筛选缴款状态为03的记录
                for (int k =0; k <wszmList.size();k++){
                    if (("" + wszmList.get(k).get("jkztDm")).equals("03") ){

                    }else{
                        wszmList.remove(k);
                        k--;
                    }
                }

                //筛选与传入凭证序号一致的记录
                for (int k =0; k <wszmList.size();k++){
                    if (("" + wszmList.get(k).get("pzxh")).equals(MdlkjsbKjsbdcgsActivity.pzxh) ){

                    }else{
                        wszmList.remove(k);
                        k--;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case "yzmzxh"://缴款信息
                // Only the first Jksvolb entry of ZSJksVOList is used.
                List<Map<String, Object>> kjjksVOList = JSONUtils.getListValue((Map<String, Object>)requestMap.get("ZSJksVOList"), "Jksvolb");


                // With no payment record, the chain ends here: the dialog is dismissed and taps
                // are re-enabled.
                if (kjjksVOList.size() > 0){
                    kjRecord.clear();
                    kjRecord.putAll(kjjksVOList.get(0));
                    //补充选中记录的申报日期、应纳税额和车辆识别代号
                    kjRecord.put("sbrq1", selectedItem.get("sbrq1"));
                    kjRecord.put("ynse", "" + selectedItem.get("ynse"));
                    kjRecord.put("clsbdh",""+selectedItem.get("clsbdh"));
                    issueWszm(kjRecord);
                }else{
                    AnimDialogHelper.dismiss();
                    toast("开具失败");
                    requestState = 1;
                }

                break;
        }
    }

    /**
     * Covers failures of both tags, so taps are re-enabled whichever request failed.
     */
    @Override
    public void callBackError(String method, String error) {
        AnimDialogHelper.alertErrorMessage(getActivity(), error,
                new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
        requestState = 1;
    }

}
