/*
 * Drives a form for an out-of-area taxpayer's operating-site inspection registration. It loads the
 * taxpayer's issued certificates, lets the user pick one, fills the form from the remote answers
 * and passes two built XML strings to a PDF fragment. A new form runs verifyAndLoad, then
 * loadRegistrationInfo, then onZmbhSelected and loadBydjDetail after a pick; an edit form, whose
 * intent carries sxid, runs loadSxmlData and then fillForm, which ends in loadRegistrationInfo.
 * Remote answers lead to loadDmData, whose mode string picks the follow-up step once the code
 * dictionaries arrive, and the shared lists and string fields filled by these callbacks are read
 * later by the XML builders and the list adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外埠纳税人经营地报验登记
 */
public class MenuTwoWbnsrjydbydjFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqText;
    @ViewInject(R.id.tv_wbnsr_fddbrxm)
    private TextView fddbrxmText;
    @ViewInject(R.id.tv_wbnsr_bsrxm)
    private TextView bsrxmText;
    @ViewInject(R.id.tv_wbnsr_sfzjzl)
    private TextView sfzjlxText;
    @ViewInject(R.id.tv_wbnsr_wjzbh)
    TextView wjzbhText;
    @ViewInject(R.id.tv_wcjyhdxx_swdjd)
    TextView swdjdText;
    @ViewInject(R.id.tv_wcjyhdxx_wcjyd)
    TextView wcjydText;
    @ViewInject(R.id.tv_wbnsr_sfzjhm)
    private TextView sfzjhmText;
    @ViewInject(R.id.tv_wcjyhdxx_jyfs)
    TextView jyfsText;
    @ViewInject(R.id.lv_wbnsr_lwxx)
    private ListView lwxxView;
    @ViewInject(R.id.tv_wbnsr_jydswjg)
    private TextView jydswjgText;
    @ViewInject(R.id.ed_wbnsr_jgyj)
    private EditText jgyjEdit;
    @ViewInject(R.id.tv_wbnsr_wcjyhdyxqq)
    private TextView wcjyhdyxqqText;
    @ViewInject(R.id.tv_wbnsr_wcjyhdyxqz)
    private TextView wcjyhdyxqzText;
    @ViewInject(R.id.tv_wbnsr_lxdh)
    private TextView lxdhText;
    @ViewInject(R.id.btn_wbnsrjydjydj)
    private Button submitButton;
    /**
     * Taken from GlobalVar when the fragment object is built; every loader and both XML builders
     * dereference it, and only verifyAndLoad checks it for null.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Saved application data stored by loadSxmlData and read by fillForm once the mode "001"
     * dictionaries arrive.
     */
    Map<String, Object> yspzXmlsjMap;
    private Map<String, Object> bydjnsrxxMap;
    /**
     * Raw certificate rows from loadRegistrationInfo; onZmbhSelected searches them by certificate
     * number.
     */
    private List<Map<String, Object>> zmbhRecords = new ArrayList<Map<String, Object>>();
    /**
     * Service rows shown by LwxxAdapter and written by buildFormXml and buildLwxxXml;
     * loadBydjDetail replaces the list object, so readers must go through this field rather than a
     * kept reference.
     */
    private List<Map<String, Object>> lwxxRecords = new ArrayList<Map<String, Object>>();
    private List<String> jyfsCodes = new ArrayList<String>();
    private List<String> swjgCodes = new ArrayList<String>();
    /**
     * Dictionary entries with "code" and "text" keys; loadDmData only appends to these lists, and
     * each one is cleared by a different caller before its reload.
     */
    private List<Map<String,Object>> jyfsDicts = new ArrayList<Map<String,Object>>();
    private List<Map<String,Object>> swjgDicts = new ArrayList<Map<String,Object>>();
    private List<Map<String,Object>> sfzjlxDicts = new ArrayList<Map<String,Object>>();
    private List<Map<String,Object>> djzclxDicts = new ArrayList<Map<String,Object>>();
    /**
     * Picker entries built only from certificate rows with a non-empty number: "code" holds
     * wcjyzmuuid and "text" holds the number.
     */
    private List<Map<String,Object>> zmbhOptions = new ArrayList<Map<String,Object>>();
    /**
     * Set by onZmbhSelected; loadDmData mode "1" turns it into the office name shown in
     * jydswjgText.
     */
    private String jydswjgDm = "";
    /**
     * These two codes go to the pre-check in verifyAndLoad, into the PDF bundle and into the
     * submit XML, so a change affects all three.
     */
    String slswsxDm = "SLSXA011022001";
    String lcswsxDm = "LCSXA011022001";
    /**
     * swjgjg, nh and wh are copied from the picked certificate row into t1, t2 and t3 of
     * buildFormXml; they stay empty until a pick.
     */
    String swjgjg = "";
    String nh = "";
    String wh = "";
    String wcjydxzqhszDm = "";
    String wcjyzmuuid = "";
    String wcjyhdssglzmbh = "";
    String wcjyhtzje = "";
    /**
     * Unlike the text views, these raw copies are taken even when empty and go into the inner
     * submit XML.
     */
    String wcjydRaw = "";
    String swdjdRaw= "";
    String jyfsdmjh = "";
    /**
     * Issue date from the certificate detail, written as wcjyhdssglzmqfrq in the submit XML.
     */
    String wszzrq = "";
    /**
     * One slot per certificate row; slots for rows with an empty or absent number stay null.
     */
    String[] zmbhArray;
    /**
     * Created by loadDmData mode "1" on first use and only notified after that.
     */
    LwxxAdapter lwxxAdapter;
    /**
     * Process id: edit mode takes it from the intent, loadRegistrationInfo replaces it with a new
     * UUID, and it is used as lcslid, sxid and the zip file name.
     */
    String sxid ="";
    String djzclxText = "";
    /**
     * Set only in verifyAndLoad's callback; the submit branch checks it before building anything.
     */
    Boolean tysljkPassed = false;
    /**
     * Private and never reassigned here, so the "0" branch in loadRegistrationInfo runs on every
     * call.
     */
    private String bsMode = "0";
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wbnsrjydbydj, container, false);
        // Injection must come before any bound view is touched, because the loaders below write
        // into those fields.
        ViewUtils.inject(this, view);
        // With no extras nothing is loaded and the form stays empty.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle e = mActivity.getIntent().getExtras();
            setTitle(e.getString("title"));
            // An sxid extra marks an existing application: the button switches to the edit label
            // and saved data is loaded instead of running the pre-check.
            if(e.containsKey("sxid")){
                submitButton.setText("修改");
                sxid = e.getString("sxid");
                loadSxmlData(sxid);
            }else{
                verifyAndLoad();
            }
        }
        return view;
    }

    /**
     * Runs the pre-check with the taxpayer's djxh and both matter codes; only a passing result
     * loads the form, and a failing one leaves tysljkPassed false so submit shows the rejection
     * message. The progress dialog opened here is dismissed in loadDmData when a dictionary answer
     * is processed.
     */
    private void verifyAndLoad() {
        if (nsrdjxx != null) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean result) {
                    tysljkPassed = result;
                    if(tysljkPassed) {
                    	loadRegistrationInfo(nsrdjxx.getDjxh());
                    }
                }
            });
        }
    }
    /**
     * 加载个人基础信息
     */
    private void loadRegistrationInfo(String djxh) {
    	DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			
			@Override
			public void onServerTime(String dateString) {
				sqrqText.setText(dateString);
			}
		});
        // Because bsMode stays "0", this also runs when fillForm calls in, so sxid gets a fresh
        // UUID and the header is reset from nsrdjxx and the login extras.
        if(bsMode.equals("0")){
            sxid = PbUtils.generateUuid();
            nsrmcText.setText(nsrdjxx.getNsrmc());
            nsrsbhText.setText(nsrdjxx.getNsrsbh());
            fddbrxmText.setText(nsrdjxx.getFddbrxm());
            bsrxmText.setText(GlobalVar.getInstance().getExtras().getJbrmc());
            sfzjhmText.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
            lxdhText.setText(nsrdjxx.getZcdlxdh());
        }
        List<String> sfzjlxCodes = new ArrayList<String>();
        sfzjlxCodes.add(nsrdjxx.getBsrsfzjzlDm());
        // Mode "3" only writes the first ID type text into sfzjlxText.
        loadDmData(null,null,sfzjlxCodes,null,"3");
		//查询已经开具证明
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("tranId", "SWZJ.HXZG.ZM.CXWJZYKJWBYHXXXBYDJXH");
		// The request body is a tag string built by concatenation, with djxh inserted as given.
		params.put("s", "<djxh>"+ djxh +"</djxh>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object obj) {
				// Clearing first means a repeated call replaces the certificate rows and codes
				// instead of appending, and zmbhOptions gets a new list object.
				zmbhRecords.clear();
				jyfsCodes.clear();
				zmbhOptions = new ArrayList<Map<String,Object>>();
				Map<String,Object> responseData = (Map<String,Object>)obj;
                // Without the grid key the list stays empty and nothing below runs, so the picker
                // later reports no data.
                if(responseData.get("wcjyzmdxxGrid")!=null){
                	zmbhRecords = JSONUtils.getListValue((Map<String,Object>)responseData.get("wcjyzmdxxGrid"),"wcjyzmdxxGridlb");
                }
				if (zmbhRecords.size() > 0) {
					// Sized to all rows so index i lines up with zmbhRecords; for example, 3 rows
					// where the second has an empty number give options for rows one and three
					// only and leave slot 1 null.
					zmbhArray = new String[zmbhRecords.size()];
					for (int i=0;i<zmbhRecords.size();i++) {
					    Map<String,Object> optionMap = new HashMap<String, Object>();
						// Every row's jyfsdmjh is collected, duplicates included, for the
						// dictionary lookup.
						if (zmbhRecords.get(i).containsKey("jyfsdmjh")) {
							jyfsCodes.add(""+zmbhRecords.get(i).get("jyfsdmjh"));
						}
						if (zmbhRecords.get(i).containsKey("wcjyhdssglzmbh")) {
							if(zmbhRecords.get(i).get("wcjyhdssglzmbh").toString().isEmpty()) {
							}else{
								zmbhArray[i] = zmbhRecords.get(i).get("wcjyhdssglzmbh").toString();
								optionMap.put("code", zmbhRecords.get(i).get("wcjyzmuuid"));
								optionMap.put("text", zmbhArray[i]);
								zmbhOptions.add(optionMap);
							}
						}
                        
					}
                    // Cleared here because loadDmData only appends to these lists.
                    jyfsDicts.clear();
					djzclxDicts.clear();
                    List<String> djzclxCodes = new ArrayList<String>();
					djzclxCodes.add(nsrdjxx.getDjzclxDm());
					// Mode "0" has no branch of its own; its answer fills jyfsDicts for
					// onZmbhSelected's lookup and sets djzclxText.
					loadDmData(jyfsCodes,null,null,djzclxCodes,"0");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
    }
    /**
     * 转换税务机关dm
     */
    private void loadBydjDetail(String wcjyzmuuid, String nsrsbh) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.DJ.CXWBNSRJYDBYDJBXXBYQX");
        // Both values are placed inside tags of the s parameter as given.
        params.put("s", "<wcjyzmuuid>"+wcjyzmuuid+"</wcjyzmuuid><nsrsbh>"+nsrsbh+"</nsrsbh>");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object obj) {
                // Resetting these first keeps a second pick from mixing in rows or codes from the
                // previous certificate.
                lwxxRecords.clear();
                swjgCodes.clear();
                swjgDicts.clear();
                Map<String,Object> responseData = (Map<String,Object>)obj;
                bydjnsrxxMap = (Map<String,Object>)responseData.get("BydjnsrxxVO");
                if(bydjnsrxxMap!=null) {
                    if(bydjnsrxxMap.containsKey("WcjyhdssglzmLwxxGrid") && bydjnsrxxMap.get("WcjyhdssglzmLwxxGrid")!=null) {
                        lwxxRecords = JSONUtils.getListValue((Map<String, Object>) bydjnsrxxMap.get("WcjyhdssglzmLwxxGrid"), "WcjyhdssglzmLwxxGridlb");
                    }
                    if (bydjnsrxxMap.containsKey("ZMWcjyhdssglzmxxVO") && bydjnsrxxMap.get("ZMWcjyhdssglzmxxVO") !=null) {
                            Map<String,Object> zmInfo = (Map<String,Object>) bydjnsrxxMap.get("ZMWcjyhdssglzmxxVO");
                            if (zmInfo.containsKey("jydswjgDm") && zmInfo.get("jydswjgDm") != null) {
                                swjgCodes.add("" + zmInfo.get("jydswjgDm"));
                            }
                        if (zmInfo.containsKey("wszzrq")) {
                            wszzrq = zmInfo.get("wszzrq").toString();
                        }
                    }
                    // Called even when swjgCodes is empty, in which case the dictionary request
                    // carries no entry for tax offices.
                    loadDmData(null,swjgCodes,null,null,"1");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);

            }
        });
    }
    /**
     * 工作流申请信息
     * @param sxid
     */
    private void loadSxmlData(String sxid) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>"+ sxid +"</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this.mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> responseData = (Map<String, Object>) result;
                // The toJson and parseMap round trip yields a fresh map tree, which the nested
                // casts below read down to yspzXmlsj.
                Map<String, Object> results = JSONUtils.parseMap(JSONUtils.toJson(responseData));
                results = (Map<String, Object>) results.get("DzswjYspXmlsjbVO");
                results = (Map<String, Object>) results.get("yspzXmlsj");
                yspzXmlsjMap = results;
                // These local lists shadow the fields; only the saved jyfsdmjh, if non-empty, is
                // looked up, along with the taxpayer's ID type and registration type.
                List<String> jyfsCodes = new ArrayList<String>();
                List<String> sfzjlxCodes = new ArrayList<String>();
                List<String> djzclxCodes = new ArrayList<String>();
                djzclxCodes.add(nsrdjxx.getDjzclxDm());
                sfzjlxCodes.add(nsrdjxx.getBsrsfzjzlDm());
                if (yspzXmlsjMap.containsKey("DJWbnsrjydbydjVO")) {
                    Map<String, Object> sxbqxx = (Map<String, Object>) yspzXmlsjMap.get("DJWbnsrjydbydjVO");
                    if (sxbqxx.containsKey("jyfsdmjh") && !sxbqxx.get("jyfsdmjh").toString().isEmpty()) {
                        jyfsCodes.add(sxbqxx.get("jyfsdmjh").toString());
                    }
                }
                // Mode "001" calls fillForm with yspzXmlsjMap after the dictionaries arrive, so
                // the code texts are available while filling.
                loadDmData(jyfsCodes,null,sfzjlxCodes,djzclxCodes,"001");
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }
    /**
     * Writes saved values into the views, and a missing section leaves its views as they were. ID
     * type and operating mode texts come from the first dictionary entry rather than a code match.
     * Saved service rows are appended and shown through a new adapter that is not kept in
     * lwxxAdapter, and the closing loadRegistrationInfo call overwrites the header fields again.
     */
    private void fillForm(Map<String,Object> data) {
    	if(data.containsKey("BydjjbxxVO")){
        	Map<String,Object> jbxxMap = (Map<String,Object>) data.get("BydjjbxxVO");
        	// These two are cast to String rather than passed through nullToEmpty, so a non-String
        	// value throws ClassCastException.
        	nsrmcText.setText((String)jbxxMap.get("nsrmc"));
            nsrsbhText.setText((String)jbxxMap.get("nsrsbh"));
            fddbrxmText.setText(nullToEmpty(jbxxMap.get("fddbrxm")));
            if(sfzjlxDicts.size()>0) {
                sfzjlxText.setText(sfzjlxDicts.get(0).get("text").toString());
            }
            sfzjhmText.setText(nullToEmpty(jbxxMap.get("fddbrsfzjhm")));
            swdjdText.setText(nullToEmpty(jbxxMap.get("swdjd")));
            wcjydText.setText(nullToEmpty(jbxxMap.get("wcjyd")));
            if(jyfsDicts.size()>0) {
                jyfsText.setText(jyfsDicts.get(0).get("text").toString());
            }
        }
        if(data.containsKey("DJWbnsrjydbydjVO")){
            Map<String,Object> wbjyxxMap = (Map<String, Object>) data.get("DJWbnsrjydbydjVO");
            bsrxmText.setText(nullToEmpty(wbjyxxMap.get("bsrxm")));
            wjzbhText.setText(nullToEmpty(wbjyxxMap.get("wcjyhdssglzmbh")));
            jgyjEdit.setText(nullToEmpty(wbjyxxMap.get("wcjydswjgyj")));
            wcjyhdyxqqText.setText(nullToEmpty(wbjyxxMap.get("wcjyhdssglzmyxqxq")));
            wcjyhdyxqzText.setText(nullToEmpty(wbjyxxMap.get("wcjyhdssglzmyxqxz")));
            lxdhText.setText(nullToEmpty(wbjyxxMap.get("lxdh")));
        }
        if(data.containsKey("WbnsrjydbydjLwxxGrid") && data.get("WbnsrjydbydjLwxxGrid") != null) {
            List<Map<String,Object>> lwxxList = JSONUtils.getListValue((Map<String,Object>) data.get("WbnsrjydbydjLwxxGrid"),"WbnsrjydbydjLwxxGridlb");
            // Rows are appended to whatever lwxxRecords already holds.
            lwxxRecords.addAll(lwxxList);
            lwxxView.setAdapter((new LwxxAdapter()));
        }
        // Runs after filling so the certificate rows and picker options also load for an edit.
        loadRegistrationInfo(nsrdjxx.getDjxh());
    }
    // 点击监听
    @OnClick({
            R.id.tv_wbnsr_wjzbh,
            R.id.btn_wbnsrjydjydj
    })
    public void OnbtnOnclick(View v) {
        switch (v.getId()) {
            case R.id.tv_wbnsr_wjzbh:
                // With no options a toast is shown and no dialog opens.
                if (zmbhOptions != null && zmbhOptions.size() > 0) {
                    final TcxsDiolog tcxsDiolog = new TcxsDiolog(mActivity, "外经证编号",zmbhOptions, new TcxsDiolog.OnListener() {
                        @Override
                        public void onSelected(String selectedValue, String selectedExtra) {
                            // A selected value of "cancel" is ignored; any other value is taken as
                            // a certificate number, shown and then looked up.
                            if (!selectedValue.equals("cancel")) {
                                wjzbhText.setText(selectedValue);
                                onZmbhSelected(selectedValue);
                            }
                        }
                    });
                    tcxsDiolog.show();
                    // The cancel listener is attached after show() and only dismisses the dialog.
                    tcxsDiolog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            arg0.dismiss();
                        }
                    });
                } else {
                    toast("外经证编号没有数据");
                    return;
                }
                break;
            case R.id.btn_wbnsrjydjydj:
                // Submission needs a passed pre-check and a chosen certificate number.
                if(tysljkPassed) {
                    if(wjzbhText.getText().toString().isEmpty()){
                        toast("请选择外经证编号");
                    }else {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("sxid", sxid);
                            bundle.putString("sxbt", "外埠纳税人经营地报验登记");
                            bundle.putString("slswsx_dm", slswsxDm);
                            bundle.putString("lcswsx_dm", lcswsxDm);
                            bundle.putString("dzbzdszlDm", "BDA0110109");
                            bundle.putString("sqrq", sqrqText.getText().toString());
                            // buildFormXml can throw ParseException from date formatting; the
                            // catch only logs it, so no navigation happens.
                            bundle.putString("ysqpdf", buildFormXml());
                            bundle.putString("saveysqxx", buildSubmitXml());
                            bundle.putString("formid", "WBNSRBYDJ201703030001");
                            // The PDF fragment receives the process id, both matter codes, the
                            // date and both built XML strings.
                            nextFragment(new MenuTwoWbnsrjydbydjPdfFragment(), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // 前置条件不满足
                    AnimDialogHelper.alertErrorMessage(mActivity,"该户存在业务前置条件不满足的情况，不予受理。");
                }
                break;
        }
    }

    /**
     * 生成pdf表单数据
     *
     */
    private String buildFormXml() throws ParseException {
        StringBuffer xzxzb = new StringBuffer();
        xzxzb.append("<form>");
        xzxzb.append("<t1>" + swjgjg + "</t1>");
        xzxzb.append("<t2>" + nh + "</t2>");
        xzxzb.append("<t3>" + wh + "</t3>");
        xzxzb.append("<nsrsbh>" + nsrsbhText.getText().toString() + "</nsrsbh>");
        xzxzb.append("<nsrmc>" + nsrmcText.getText().toString() + "</nsrmc>");
        xzxzb.append("<fddbrxm>" + fddbrxmText.getText().toString() + "</fddbrxm>");
        xzxzb.append("<sfzjlx>" + sfzjlxText.getText().toString() + "</sfzjlx>");
        xzxzb.append("<sfzjhm>" + sfzjhmText.getText().toString()+ "</sfzjhm>");
        xzxzb.append("<swdjd>" + swdjdText.getText().toString() + "</swdjd>");
        xzxzb.append("<wcjyd>" + wcjydText.getText().toString() + "</wcjyd>");
        xzxzb.append("<djzclx>" + djzclxText + "</djzclx>");
        xzxzb.append("<jyfs>" + jyfsText.getText().toString() + "</jyfs>");
        xzxzb.append("<swdjdswjgyj>" + TextUtils.htmlEncode(jgyjEdit.getText().toString())+ "</swdjdswjgyj>");
        // formatChineseDate parses the displayed date and can throw ParseException, which
        // propagates to the click handler.
        xzxzb.append("<yxrqq>" + DateUtils.formatChineseDate(wcjyhdyxqqText.getText().toString()) + "</yxrqq>");
        xzxzb.append("<yxrqz>" + DateUtils.formatChineseDate(wcjyhdyxqzText.getText().toString()) + "</yxrqz>");
        xzxzb.append("<bsrxm>" + bsrxmText.getText().toString() + "</bsrxm>");
        xzxzb.append("<lxfs>" + lxdhText.getText().toString() + "</lxfs>");
        xzxzb.append("<sqrq>" + sqrqText.getText().toString()+"</sqrq>");
        xzxzb.append("</form>");
        //构造lwxx表格
        xzxzb.append("<grid>");
        // Grid tags carry a 1-based suffix, so the second row writes yslwmc2, lwdd2, lwyxqx2 and
        // htje2.
        for (int i = 0; i < lwxxRecords.size(); i++) {
            xzxzb.append("<gridlb>");
            xzxzb.append("<yslwmc" + (i + 1) + ">" + lwxxRecords.get(i).get("wcjylwmc") + "</yslwmc" + (i + 1) + ">");
            xzxzb.append("<lwdd" + (i + 1) + ">" + lwxxRecords.get(i).get("wcjylwdd") + "</lwdd" + (i + 1) + ">");
            // The period joins start and end with 至; both values must be non-null because toString
            // is called on them.
            xzxzb.append("<lwyxqx" + (i + 1) + ">" + lwxxRecords.get(i).get("wcjylwyxqxq").toString() + "至" + lwxxRecords.get(i).get("wcjylwyxqxz").toString() + "</lwyxqx" + (i + 1) + ">");
            xzxzb.append("<htje" + (i + 1) + ">" + lwxxRecords.get(i).get("wcjylwdhtje") + "</htje" + (i + 1) + ">");
            xzxzb.append("</gridlb>");
        }
        xzxzb.append("</grid>");
        return xzxzb.toString();
    }
    /**
     * 生成提交表单数据
     *
     */
    private String buildSubmitXml() {
        StringBuffer xml = new StringBuffer();
        xml.append("<DzswjYspSxVO><xgrq></xgrq>");
        xml.append("<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>");
        xml.append("<yshryDm></yshryDm>");
        xml.append("<dzbzdszlDm>BDA0110109</dzbzdszlDm>");
        xml.append("<xtbm>DZSWJAPP</xtbm>");
        xml.append("<ywyDm>A01</ywyDm>");
        // Slashes become dashes, so a date shown as yyyy/MM/dd is sent as yyyy-MM-dd.
        xml.append("<lrrq>" + sqrqText.getText().toString().replaceAll("/","-") + "</lrrq>");
        xml.append("<yshsj></yshsj>");
        xml.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        xml.append("<sxblztDm></sxblztDm>");
        xml.append("<ysbtghzzlDm></ysbtghzzlDm>");
        xml.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>");
        xml.append("<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>");
        xml.append("<lcslid>" + sxid + "</lcslid>");
        xml.append("<slswsxDm>" + slswsxDm + "</slswsxDm>");
        xml.append("<sqlsh></sqlsh>");
        xml.append("<filename>" + sxid + ".zip</filename>");
        xml.append("<sxbt>外埠纳税人经营地报验登记</sxbt>");
        xml.append("<slyj></slyj>");
        xml.append("<spjg></spjg>");
        xml.append("<xgrDm></xgrDm>");
        xml.append("<cxbz></cxbz>");
        xml.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>");
        xml.append("<xzqhszDm></xzqhszDm>");
        xml.append("<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>");
        xml.append("<sjgsdq></sjgsdq>");
        xml.append("<xybz></xybz>");
        xml.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>");
        xml.append("<sxid>" + sxid + "</sxid>");
        xml.append("<scsxid></scsxid>");
        xml.append("<url></url>");
        xml.append("<yhid></yhid>");
        xml.append("<wsbjqx></wsbjqx></DzswjYspSxVO>");
        // The plus sign is the separator between the two parts in the returned string.
        xml.append("+");
        xml.append("<DzswjYspQtxxVO><request>");
        // From here on the inner document is written with &lt; and &gt;, so it stays text inside
        // request instead of becoming nested elements.
        xml.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n");
        xml.append("&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n");
        xml.append("&lt;taxML xsi:type=\"HXZGDJ00078Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n");
        xml.append(" &lt;BydjjbxxVO&gt;\n");
        xml.append("	  &lt;djdnsrDjxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djdnsrDjxh&gt;  \n");
        xml.append("		&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
        xml.append("		&lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh() + "&lt;/nsrsbh&gt;\n");
        xml.append("		&lt;nsrmc&gt;" + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;\n");
        xml.append("		&lt;djzclxDm&gt;" + nsrdjxx.getDjzclxDm() + "&lt;/djzclxDm&gt;\n");
        xml.append("		&lt;fddbrxm&gt;" + nsrdjxx.getFddbrxm() + "&lt;/fddbrxm&gt;\n");
        xml.append("		&lt;fddbrsfzjlxDm&gt;" + nsrdjxx.getFddbrsfzjlxDm() + "&lt;/fddbrsfzjlxDm&gt;\n");
        xml.append("		&lt;fddbrsfzjhm&gt;" + nsrdjxx.getFddbrsfzjhm() + "&lt;/fddbrsfzjhm&gt;\n");
        xml.append("		&lt;nsrztDm&gt;" + nsrdjxx.getNsrztDm() + "&lt;/nsrztDm&gt;\n");
        xml.append("		&lt;hyDm&gt;" + nsrdjxx.getHyDm() + "&lt;/hyDm&gt;\n");
        xml.append("		&lt;dwlsgxDm&gt;" + nsrdjxx.getDwlsgxDm() + "&lt;/dwlsgxDm&gt;\n");
        xml.append("		&lt;djrq&gt;" + sqrqText.getText().toString().replaceAll("/","-") + "&lt;/djrq&gt;\n");
        xml.append("		&lt;zgswjDm&gt;" + nsrdjxx.getZgswjDm() + "&lt;/zgswjDm&gt;\n");
        xml.append("		&lt;zgswskfjDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;\n");
        xml.append("		&lt;wcjyd&gt;" + wcjydText.getText().toString() + "&lt;/wcjyd&gt;\n");
        xml.append("		&lt;swdjd&gt;" + swdjdText.getText().toString() + "&lt;/swdjd&gt;\n");
        xml.append("		&lt;scjydzxzqhszDm&gt;" + wcjydxzqhszDm + "&lt;/scjydzxzqhszDm&gt;\n");
        xml.append("		&lt;sfyxscby&gt;&lt;/sfyxscby&gt;\n");
        xml.append("		&lt;jzygcxmuuid&gt;&lt;/jzygcxmuuid&gt;\n");
        xml.append("		&lt;gcxmbh&gt;&lt;/gcxmbh&gt;\n");
        xml.append("		&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n");
        xml.append("	&lt;/BydjjbxxVO&gt;\n");
        xml.append("	&lt;DJWbnsrjydbydjVO&gt;\n");
        // The picked certificate number is written both as ywcjyhdssglzmbh and as wcjyhdssglzmbh.
        xml.append("		&lt;ywcjyhdssglzmbh&gt;" + wcjyhdssglzmbh + "&lt;/ywcjyhdssglzmbh&gt;\n");
        xml.append("		&lt;xgrq&gt;&lt;/xgrq&gt;\n");
        xml.append("		&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
        xml.append("		&lt;wcjyzmuuid&gt;" + wcjyzmuuid + "&lt;/wcjyzmuuid&gt;\n");
        xml.append("		&lt;wcjyhtzje&gt;" + wcjyhtzje + "&lt;/wcjyhtzje&gt;\n");
        xml.append("		&lt;wcjyhdssglzmyxqxz&gt;" + wcjyhdyxqzText.getText().toString().replaceAll("/","-") + "&lt;/wcjyhdssglzmyxqxz&gt;\n");
        xml.append("		&lt;wcjyhdssglzmyxqxq&gt;" + wcjyhdyxqqText.getText().toString().replaceAll("/","-") + "&lt;/wcjyhdssglzmyxqxq&gt;\n");
        xml.append("		&lt;wcjyhdssglzmqfrq&gt;" + wszzrq + "&lt;/wcjyhdssglzmqfrq&gt;\n");
        xml.append("		&lt;wcjyhdssglzmbh&gt;" + wcjyhdssglzmbh + "&lt;/wcjyhdssglzmbh&gt;\n");
        // Encoded twice because the inner document is itself escaped: an ampersand becomes
        // &amp;amp;, which reads as &amp; after one unescape and as & after the second.
        xml.append("		&lt;wcjydswjgyj&gt;" + TextUtils.htmlEncode(TextUtils.htmlEncode(jgyjEdit.getText().toString())) + "&lt;/wcjydswjgyj&gt;\n");
        xml.append("		&lt;wcjyd&gt;" + wcjydRaw + "&lt;/wcjyd&gt;\n");
        xml.append("		&lt;swdjdswjgyj&gt;&lt;/swdjdswjgyj&gt;\n");
        xml.append("		&lt;swdjd&gt;" + swdjdRaw + "&lt;/swdjd&gt;\n");
        xml.append("		&lt;sqrq&gt;" + sqrqText.getText().toString().replaceAll("/","-") + "&lt;/sqrq&gt;\n");
        xml.append("		&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
        xml.append("		&lt;sblcslid&gt;&lt;/sblcslid&gt;\n");
        xml.append("		&lt;lxdh&gt;" + lxdhText.getText().toString() + "&lt;/lxdh&gt;\n");
        xml.append("		&lt;lrrq&gt;" + sqrqText.getText().toString() + "&lt;/lrrq&gt;\n");
        xml.append("		&lt;lrrDm&gt;00000000APP&lt;/lrrDm&gt;\n");
        xml.append("		&lt;lcslid&gt;" + sxid + "&lt;/lcslid&gt;\n");
        xml.append("		&lt;jyfsDm&gt;&lt;/jyfsDm&gt;\n");
        xml.append("		&lt;jyfs&gt;" + jyfsText.getText().toString() + "&lt;/jyfs&gt;\n");
        xml.append("		&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
        xml.append("		&lt;bysj&gt;&lt;/bysj&gt;\n");
        xml.append("		&lt;bydjuuid&gt;&lt;/bydjuuid&gt;\n");
        xml.append("		&lt;bsrxm&gt;" + bsrxmText.getText().toString() + "&lt;/bsrxm&gt;\n");
        xml.append("		&lt;jyfsdmjh&gt;" + jyfsdmjh + "&lt;/jyfsdmjh&gt;\n");
        xml.append("		&lt;scjydswjgmc&gt;" + jydswjgText.getText().toString() + "&lt;/scjydswjgmc&gt;\n");
        xml.append("		&lt;scjydswjglxdh&gt;&lt;/scjydswjglxdh&gt;\n");
        xml.append("		&lt;yxbz&gt;&lt;/yxbz&gt;\n");
        xml.append("	&lt;/DJWbnsrjydbydjVO&gt;\n");
        xml.append("	&lt;WbnsrjydbydjHwxxGrid /&gt;\n");
        xml.append("	&lt;WbnsrjydbydjLwxxGrid&gt;\n");
        // An empty lwxxRecords yields an empty grid element.
        xml.append(buildLwxxXml());
        xml.append("	&lt;/WbnsrjydbydjLwxxGrid&gt;\n");
        xml.append("	&lt;wbnsrFyhyxxGrid&gt;\n");
        xml.append("		&lt;djnsrfyhyGridlb&gt;\n");
        xml.append("			&lt;fyhyuuid&gt;&lt;/fyhyuuid&gt;\n");
        xml.append("			&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
        xml.append("			&lt;xh&gt;&lt;/xh&gt;\n");
        xml.append("			&lt;hyDm&gt;" + nsrdjxx.getHyDm() + "&lt;/hyDm&gt;\n");
        xml.append("			&lt;yxbz&gt;&lt;/yxbz&gt;\n");
        xml.append("			&lt;lrrDm&gt;&lt;/lrrDm&gt;\n");
        xml.append("			&lt;lrrq&gt;&lt;/lrrq&gt;\n");
        xml.append("			&lt;xgrDm&gt;&lt;/xgrDm&gt;\n");
        xml.append("			&lt;xgrq&gt;&lt;/xgrq&gt;\n");
        xml.append("			&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n");
        xml.append("		&lt;/djnsrfyhyGridlb&gt;\n");
        xml.append("	&lt;/wbnsrFyhyxxGrid&gt;  ");
        xml.append("&lt;/taxML&gt;\n ");
        xml.append("</request></DzswjYspQtxxVO>");
        return xml.toString();
    }

    /**
     * Writes one escaped WbnsrjydbydjLwxxGridlb per service row, in list order, with name, place,
     * period and contract amount; a missing key is written as the text null by string
     * concatenation.
     */
    private String buildLwxxXml(){
        StringBuffer lwsb = new StringBuffer();
        for (Map<String,Object>lwxx:lwxxRecords) {
            lwsb.append("&lt;WbnsrjydbydjLwxxGridlb&gt;");
            lwsb.append("&lt;lwuuid&gt;&lt;/lwuuid&gt;");
            lwsb.append("&lt;bydjuuid&gt;&lt;/bydjuuid&gt;");
            lwsb.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;");
            lwsb.append("&lt;wcjylwmc&gt;" + lwxx.get("wcjylwmc") + "&lt;/wcjylwmc&gt;");
            lwsb.append("&lt;wcjylwdd&gt;" + lwxx.get("wcjylwdd") + "&lt;/wcjylwdd&gt;");
            lwsb.append("&lt;wcjylwyxqxq&gt;" + lwxx.get("wcjylwyxqxq") + "&lt;/wcjylwyxqxq&gt;");
            lwsb.append("&lt;wcjylwyxqxz&gt;" + lwxx.get("wcjylwyxqxz") + "&lt;/wcjylwyxqxz&gt;");
            lwsb.append("&lt;wcjylwdhtje&gt;"+lwxx.get("wcjylwdhtje")+"&lt;/wcjylwdhtje&gt;");
            lwsb.append("&lt;lrrq&gt;&lt;/lrrq&gt;");
            lwsb.append("&lt;xgrDm&gt;&lt;/xgrDm&gt;");
            lwsb.append("&lt;xgrq&gt;&lt;/xgrq&gt;");
            lwsb.append("&lt;sjgsdq&gt;&lt;/sjgsdq&gt;");
            lwsb.append("&lt;yxbz&gt;&lt;/yxbz&gt;");
            lwsb.append("&lt;/WbnsrjydbydjLwxxGridlb&gt;");
        }
        return lwsb.toString();
    }
    /**
     * 劳务信息Adapter
     *
     */
    class LwxxAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return lwxxRecords.get(position);
        }

        @Override
        public int getCount() {
            return lwxxRecords.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row reuses the holder stored as its tag, which skips the findViewById
            // calls.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_wbjy_lwxx, null);
                holder = new ViewHolder();
                holder.htjeView = (TextView) convertView.findViewById(R.id.tv_wbjy_htje);
                holder.yxqxqzView = (TextView) convertView.findViewById(R.id.tv_wbjy_yxqxqz);
                holder.yxqxqqView = (TextView) convertView.findViewById(R.id.tv_wbjy_yxqxqq);
                holder.lwddView = (TextView) convertView.findViewById(R.id.tv_wbjy_lwdd);
                holder.yslwmcView = (TextView) convertView.findViewById(R.id.tv_wbjy_yslwmc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String,Object> lwxx = lwxxRecords.get(position);
            // The "" + prefix turns a missing value into the text null instead of throwing.
            holder.yslwmcView.setText(""+lwxx.get("wcjylwmc"));
            holder.lwddView.setText(""+lwxx.get("wcjylwdd"));
            // Dates are cut to their first 10 characters, so a value with a time part keeps only
            // the date; a value shorter than 10 characters throws StringIndexOutOfBoundsException.
            holder.yxqxqqView.setText(lwxx.get("wcjylwyxqxq").toString().substring(0,10));
            holder.yxqxqzView.setText(lwxx.get("wcjylwyxqxz").toString().substring(0, 10));
            holder.htjeView.setText(""+lwxx.get("wcjylwdhtje"));
            return convertView;
        }

        class ViewHolder {
            TextView yslwmcView;
            TextView lwddView;
            TextView yxqxqqView;
            TextView yxqxqzView;
            TextView htjeView;
        }
    }
    /**
     * 加载代码数据
     * @param jyfs 经营方式
     */
    private void loadDmData(List<String>jyfs, List<String>swjg, List<String>sfzjlx,List<String>djzclx,final String mode){
        List<RequestMapBean> requestMapBeans = new ArrayList<RequestMapBean>();
        // A null or empty list adds no entry, so a call can send an empty value list.
        if(jyfs != null && jyfs.size()>0) {
            Map<String,Object> requestDm = new HashMap<String, Object>();
            requestDm.put("JYFS_DM",jyfs);
            List<Map<String,Object>> values = new ArrayList<Map<String, Object>>();
            values.add(requestDm);
            RequestMapBean bean =new RequestMapBean();
            bean.setParam(values);
            bean.setDname("DM_ZS_JYFS");
            requestMapBeans.add(bean);
        }
        if(swjg != null && swjg.size()>0) {
            Map<String,Object> requestDm = new HashMap<String, Object>();
            requestDm.put("SWJG_DM",swjg);
            List<Map<String,Object>> values = new ArrayList<Map<String, Object>>();
            values.add(requestDm);
            RequestMapBean bean =new RequestMapBean();
            bean.setParam(values);
            bean.setDname("DM_GY_SWJG");
            requestMapBeans.add(bean);
        }
        if(sfzjlx != null && sfzjlx.size()>0) {
            Map<String,Object> requestDm = new HashMap<String, Object>();
            requestDm.put("SFZJLX_DM",sfzjlx);
            List<Map<String,Object>> values = new ArrayList<Map<String, Object>>();
            values.add(requestDm);
            RequestMapBean bean =new RequestMapBean();
            bean.setParam(values);
            bean.setDname("DM_GY_SFZJLX");
            requestMapBeans.add(bean);
        }
        if(djzclx != null && djzclx.size()>0) {
            Map<String,Object> requestDm = new HashMap<String, Object>();
            requestDm.put("DJZCLX_DM",djzclx);
            List<Map<String,Object>> values = new ArrayList<Map<String, Object>>();
            values.add(requestDm);
            RequestMapBean bean =new RequestMapBean();
            bean.setParam(values);
            bean.setDname("DM_DJ_DJZCLX");
            requestMapBeans.add(bean);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", requestMapBeans);
        DMUtils.queryDictByMap(getActivity(), params, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String,Object> dict = (Map<String,Object>)result;
                // A null or empty answer returns before the progress dialog is dismissed.
                if(dict == null || dict.size()<=0){
                    return;
                }
                AnimDialogHelper.dismiss();
                // Only the ID type list is cleared here; the others are cleared by the callers
                // that reload them, and appends otherwise accumulate.
                sfzjlxDicts.clear();
                // The JSON round trip gives plain maps and lists for the casts below.
                Map<String,Object> data = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)dict));
                List<Map<String,Object>> items = (List<Map<String,Object>>) data.get("value");
                for (Map<String, Object> item : items) {
                    String dname = item.get("dname").toString();
                    List<Map<String, Object>> dictItem = (List<Map<String, Object>>) item.get("data");
                    // Table names are compared ignoring case.
                    if (dname.equalsIgnoreCase("DM_ZS_JYFS")){
                        jyfsDicts.addAll(dictItem);
                    }else if(dname.equalsIgnoreCase("DM_GY_SWJG")){
                        swjgDicts.addAll(dictItem);
                    }else if(dname.equalsIgnoreCase("DM_GY_SFZJLX")){
                        sfzjlxDicts.addAll(dictItem);
                    }else if(dname.equalsIgnoreCase("DM_DJ_DJZCLX")){
                        djzclxDicts.addAll(dictItem);
                    }
                }
                if(djzclxDicts.size()>0) {
                    djzclxText = djzclxDicts.get(0).get("text").toString();
                }
                if(mode.equals("1")) {
                    AnimDialogHelper.dismiss();
                    // With no office dictionary, or no code from onZmbhSelected, the office field
                    // is blanked.
                    if(swjgDicts.size()>0 && !jydswjgDm.isEmpty()) {
                        jydswjgText.setText(findTextByCode(swjgDicts,jydswjgDm));
                    }else {
                        jydswjgText.setText("");
                    }
                    // The adapter is created once and only notified afterwards; fillForm's own
                    // adapter is not stored here, so this call can replace it on the list view.
                    if(lwxxAdapter == null) {
                        lwxxAdapter = new LwxxAdapter();
                        lwxxView.setAdapter(lwxxAdapter);
                    }else{
                        lwxxAdapter.notifyDataSetChanged();
                    }
                }else if(mode.equals("3")){
                    if(sfzjlxDicts.size()>0) {
                        sfzjlxText.setText(sfzjlxDicts.get(0).get("text").toString());
                    }
                }else if(mode.equals("001")){
                    fillForm(yspzXmlsjMap);
                }
            }
        });
    }
    /**
     * Linear search for the first entry whose code equals code, returning its text, or "" for an
     * empty list, an empty code or no match; for example, code "02" against entries "01" and "02"
     * returns the second entry's text.
     */
    private String findTextByCode(List<Map<String,Object>> dictItems,String code) {
        if (dictItems.size() <= 0 || code.isEmpty()) {
            return "";
        }
        for (Map<String,Object>item :dictItems) {
           if (item.get("code").toString().equals(code)){
               return item.get("text").toString();
           }
        }
        return "";
    }
    /**
     * 证名编号选择后操作
     *
     * @param zmbh
     */
    final void onZmbhSelected(String zmbh) {
        if (zmbhRecords.size() <=0 || zmbh.isEmpty()) {
            return;
        }
        for (Map<String,Object> data :zmbhRecords) {
            if (!data.containsKey("wcjyhdssglzmbh")) {
                continue;
            }
            if (data.get("wcjyhdssglzmbh").toString().equals(zmbh)) {
                // This progress dialog is closed in loadDmData once the office dictionary answer
                // is processed.
                AnimDialogHelper.alertProgressMessage(mActivity,"加载中");
                wcjyzmuuid = data.get("wcjyzmuuid").toString();
                wcjyhdssglzmbh = data.get("wcjyhdssglzmbh").toString();
                loadBydjDetail(data.get("wcjyzmuuid").toString(),nsrdjxx.getNsrsbh());
                // jydswjgDm is assigned after loadBydjDetail is started; loadDmData mode "1" reads
                // it when that lookup's answer is processed.
                if (data.containsKey("jydswjgDm") && data.get("jydswjgDm") != null) {
                    jydswjgDm = data.get("jydswjgDm").toString();
                }
                // Empty values leave the view as it was, so text from an earlier pick can remain.
                if (data.containsKey("swdjd") && !data.get("swdjd").toString().isEmpty()) {
                    swdjdText.setText(data.get("swdjd").toString());
                }
                if (data.containsKey("wcjyd") && !data.get("wcjyd").toString().isEmpty()) {
                    wcjydText.setText(data.get("wcjyd").toString());
                }
                if (data.containsKey("jyfsdmjh") && !data.get("jyfsdmjh").toString().isEmpty()) {
                    // Relies on jyfsDicts having been filled by the mode "0" lookup; with no match
                    // the operating mode text is blanked.
                    jyfsText.setText(findTextByCode(jyfsDicts,data.get("jyfsdmjh").toString()));
                }
                if (data.containsKey("zmyxqxq") && !data.get("zmyxqxq").toString().isEmpty()) {
                    // substring(0, 10) keeps the date part and needs at least 10 characters.
                    wcjyhdyxqqText.setText(data.get("zmyxqxq").toString().substring(0, 10));
                }
                if (data.containsKey("zmyxqxz") && !data.get("zmyxqxz").toString().isEmpty()) {
                    wcjyhdyxqzText.setText(data.get("zmyxqxz").toString().substring(0, 10));
                }
                if (data.containsKey("swjgjg") && !data.get("swjgjg").toString().isEmpty()) {
                    swjgjg = data.get("swjgjg").toString();
                }
                if (data.containsKey("nh") && !data.get("nh").toString().isEmpty()) {
                    nh = data.get("nh").toString();
                }
                if (data.containsKey("wh") && !data.get("wh").toString().isEmpty()) {
                    wh = data.get("wh").toString();
                }
                if (data.containsKey("wcjydxzqhszDm") && !data.get("wcjydxzqhszDm").toString().isEmpty()) {
                    wcjydxzqhszDm = data.get("wcjydxzqhszDm").toString();
                }
                if (data.containsKey("wcjyhtzje") && !data.get("wcjyhtzje").toString().isEmpty()) {
                    wcjyhtzje = data.get("wcjyhtzje").toString();
                }
                // These raw copies are taken even when empty, unlike the view texts above.
                if(data.containsKey("wcjyd")){
                    wcjydRaw = data.get("wcjyd").toString();
                }
                if(data.containsKey("swdjd")) {
                    swdjdRaw = data.get("swdjd").toString();
                }

                if(data.containsKey("jyfsdmjh")){
                    jyfsdmjh = data.get("jyfsdmjh").toString();
                }
            }
        }

    }
    /**
     * Maps null to "" and anything else to its toString, so absent saved values never show as the
     * text null.
     */
    private String nullToEmpty(Object o) {
        if(o == null) {
            return "";
        }else {
           return o.toString();
        }
    }
}
