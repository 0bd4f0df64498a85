/*
 * Lists a company's tax-handling staff and, when one row is tapped, looks up that person's
 * real-name record by ID number and opens the maintenance screen with it. Creating the view binds
 * the adapter to the shared tabels list and sends a staff query keyed by the registration number;
 * callBack then appends the returned rows and refreshes the list. A tap goes straight to
 * queryRealNameInfo unless the global flag SFQYGAXTYZ is "Y" and the target code starts with
 * "10006". In that case verifyIdentity runs first and continues to queryRealNameInfo only when it
 * gets a flag of "1". Each request opens a progress dialog that its own handler later dismisses or
 * replaces.
 */
package com.zaldavan.gxydbs.module.bsfw.qyxxwh;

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
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 企业身份信息维护
 *
 */

public class QyxxwhFragment extends BaseFragment implements CallBackAddress, CallBackError {


    private ListView listView;
    /**
     * Static, so it is shared by every instance of this fragment. initList replaces it with a
     * fresh list, and callBack appends to whichever list is current, which is the same one the
     * adapter was given.
     */
    static List<Map<String, Object>> tabels;
    private QyxxwhAdapter adapter;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qysmxxwh, container, false);

        setTitle("企业实名信息维护");
        // The root must already be inflated, because initViews looks up the ListView inside it and
        // then starts the staff query.
        initViews(root);


        return root;
    }


    private void initViews(View root) {
        listView = (ListView) root.findViewById(R.id.lv_yhxx_zs);
        //获取数据
        initList();

    }


    private void initList() {
        // A new list on each call, handed to the adapter below, so rows from an earlier view are
        // not shown again.
        tabels = new ArrayList<>();
        adapter = new QyxxwhAdapter(getActivity(), tabels, new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> item, int position, int status) {
                // The identity check runs only when the system flag is exactly "Y" and the target
                // code starts with "10006"; every other combination goes straight to the real-name
                // lookup. Item values become strings through +"", so a missing key turns into the
                // text "null".
                if (GlobalVar.getInstance().getXtcs().getSFQYGAXTYZ().equals("Y")) {
                    if(AppSettings.getTargetCode().startsWith("10006")){
                        //核验身份证信息
                        verifyIdentity(item.get("bsrxm")+"",item.get("sfzjhm")+"");
                    }else{
                        //直接跳转
                        queryRealNameInfo(item.get("sfzjhm")+"");
                    }

                }else{
                    //直接跳转
                    queryRealNameInfo(item.get("sfzjhm")+"");
                }
            }
        });
        //设置适配器
        listView.setAdapter(adapter);
        //表格数据
        queryEnterpriseInfo();
    }

    /**
     * Sends one named parameter, djxh, holding the logged-in taxpayer's registration number, with
     * the tax office code as the first argument. The reply reaches callBack and a failure reaches
     * callBackError, with "lsws" as the action tag.
     */
    private void queryEnterpriseInfo() {
        AnimDialogHelper.alertProgressMessage(getActivity());
        //参数名
        List<String> descriptionXml = new ArrayList<String>();
        // descriptionXml and parametersXml are paired by index: the name at position 0 goes with
        // the value at position 0.
        descriptionXml.add("djxh");
        //登记序号
        List<String> parametersXml = new ArrayList<String>();
        parametersXml.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());

        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), descriptionXml, parametersXml, "D6666", "DNSW.ZJSMBS.SMCJ.QUERYQYBSRXX", "lsws", this,this);

    }


    @Override
    public void callBack(Map<String, Object> data, String action) {
        // When the response has no grid, the progress dialog is replaced by an error message and
        // the list stays empty.
        if(data.get("smcjxxVOGrid")==null){
            AnimDialogHelper.alertErrorMessage(mActivity, "没有企业办税人员信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
            return;
        }
        AnimDialogHelper.dismiss();
        Map<String, Object> smcjxxVOGrid = (Map<String, Object>) data.get("smcjxxVOGrid");
        // The staff rows sit under smcjxxVO inside the grid. They are appended to tabels, which is
        // the list the adapter holds, so notifyDataSetChanged is enough to show them.
        List<Map<String, Object>> list = JSONUtils.getListValue(smcjxxVOGrid, "smcjxxVO");
        tabels.addAll(list);
        adapter.notifyDataSetChanged();
    }



    @Override
    public void callBackError(String action, String action2) {
        // Every request failure shows the same network message; both arguments are ignored.
        AnimDialogHelper.alertErrorMessage(mActivity, "网络连接失败", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Holds the last record opened by queryRealNameInfo: the map taken from the response, with the
     * tapped ID number added.
     */
    private Map<String, Object> mItem;
    private void queryRealNameInfo(final String sfzjhm){
        AnimDialogHelper.alertProgressMessage(getActivity());
        Map<String, Object> body = new HashMap<String, Object>();
        // The ID type code is fixed at "201", the same value verifyIdentity sends.
        body.put("sfzjlxDm", "201");
        body.put("sfzjhm", sfzjhm);
        body.put("cxbz", "N");
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The body map is turned into XML and sent as parameter s, with the transaction name in
        // tranId.
        parameters.put("s", XmlUtils.toXml(body));
        parameters.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String,Object> map = (Map<String, Object>) result;
                //判断是否进行了实名采集
                String sfsmcj = map.get("sfsmcj").toString();
                // Only an exact "Y" opens the information screen; any other value leaves the user
                // on this list.
                if ("Y".equals(sfsmcj)){
                    //跳转到企业实名信息采集表格界面
                    mItem = (Map<String, Object>) map.get("smcjxxVO");
                    // The tapped ID number is written into the returned record so the next screen
                    // receives it with the rest of the data.
                    mItem.put("sfzjhm",sfzjhm);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("smcjxxVO", (Serializable) mItem);
                    nextFragment(new QysmxxWhJbxxFragment(),bundle);
                }
                // Checked separately from sfsmcj: a return code of "-11000" shows a prompt asking
                // the user to collect real-name information first.
                if(map.get("returncode").toString().equals("-11000")){
                    AnimDialogHelper.alertConfirmMessage(getActivity(), "对不起未查询到你得实名信息，请先采集后再做其他操作！", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError serviceInvokeError, String errorMessage) {
                // Errors only close the progress dialog; no message is shown here.
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 核验身份证真伪性
     * */
    private void verifyIdentity(String bsrxm, final String sfzjhm) {
        AnimDialogHelper.alertProgressMessage(getContext(),"验证身份证真伪性...");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("tranId", "SWZJ.DZSWJ.JSPT.SFRZ.SFXXYZBYZJ");
        // Unlike queryRealNameInfo, this body is written out as a literal XML fragment holding the
        // name, the fixed ID type, the ID number and a fixed region code.
        parameters.put("s", "<xm>"+bsrxm+"</xm>\n" +
                "\t<sfzjlxDm>201</sfzjlxDm>\n" +
                "\t<sfzjhm>"+sfzjhm+"</sfzjhm>\n" +
                "\t<gjhdqszDm>156</gjhdqszDm>");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The flag is compared as text, so both a numeric 1 and the string "1" pass. On
                // success this progress dialog closes before queryRealNameInfo opens its own.
                if ("1".equals("" + ((Map) result).get("flag"))) {
                    //核验身份证成功
                    AnimDialogHelper.dismiss();
                    queryRealNameInfo(sfzjhm);
                } else {
                    // Any other flag, including a missing one (which reads as "null"), shows the
                    // correction message and stops here.
                    AnimDialogHelper.alertErrorMessage(mActivity, "此办税人实名信息有误，请在'实名信息变更'功能中更正实名信息，或重新进行'实名信息采集'！", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError serviceInvokeError, String errorMessage) {
                AnimDialogHelper.dismiss();
                toast("实名信息验证失败");
            }
        });
    }


}
