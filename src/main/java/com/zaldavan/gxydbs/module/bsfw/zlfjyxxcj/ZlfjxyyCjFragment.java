/*
 * Collects data on a transaction in newly built housing and submits it as one application. The
 * agent fields and the tax-office text are prefilled from the registration info. House,
 * transaction and buyer details are each entered in a sub-fragment, and that sub-fragment's
 * callback merges its result into a map or list held here and sets the row's status text to "已完成".
 * On submit, every field and status row is checked, the shared data is nested into a taxML
 * document, that document is escaped and wrapped in a request envelope, and the result is sent to
 * a remote service. After a successful submit, the user can go on to upload attachments under the
 * same processId.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZlfjxyyCjFragment extends BaseFragment implements View.OnClickListener {

	//国家或地区
	public static  List<Map<String, Object>> DM_GY_GJHDQ = new ArrayList<Map<String,Object>>(); 
	//证件类型
	public static  List<Map<String, Object>> DM_GY_SFZJLX = new ArrayList<Map<String,Object>>(); 
	//房屋套次
	public static  List<Map<String, Object>> DM_GY_FWTC = new ArrayList<Map<String,Object>>(); 
	
	
    @ViewInject(R.id.tv_ywblswjg)private TextView ywblswjgtv;
    @ViewInject(R.id.et_jbrsfzhm)private EditText jbrsfzhmet;
    @ViewInject(R.id.et_jbrxm)private EditText jbrxmet;
    @ViewInject(R.id.et_jbrsjhm)private EditText jbrsjhmet;
    @ViewInject(R.id.tv_bdcjbxx_wc)private TextView fwxxwctv;
    @ViewInject(R.id.tv_fwxx)private TextView fwxxtv;
    @ViewInject(R.id.tv_fwjyxx_wc)private TextView jyxxwctv;
    @ViewInject(R.id.tv_jyxx_show)private TextView jyxxtv;
    @ViewInject(R.id.tv_mfxx_wc)private TextView mfxxwctv;
    @ViewInject(R.id.tv_mfxx_show)private TextView mfxxtv;
    @ViewInject(R.id.tv_submit)private TextView tv_submit;
    
    private SlswjgDiolog menuDialog;
    /**
     * This same list instance is handed to each new office dialog. After a selection it holds the
     * second-level code followed by the second- and third-level names.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Guards against opening a second office dialog while one is visible. The dismiss listener
     * sets it back to false.
     */
    Boolean isDialogShowing = false;
    
    /**
     * processId is generated once per fragment instance. It is reused as lcslid, sxid and the zip
     * filename in the envelope, and as sxid for the attachment page, so these all stay tied to one
     * application.
     */
    private String slswsxDm = "SLSXA061008054", lcswsxDm = "LCSXA061008048", processId = PbUtils.generateUuid();//事项及流程受理事项代码
   
    @Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd, null);
		// Injection must run before initView, which dereferences the annotated views.
		ViewUtils.inject(this, convertView);
        
		initView();
		return convertView;
	}

    /**
     * jyxxmap is filled by the transaction sub-fragment callback and fwxxmap by the house
     * sub-fragment callback. Both are later nested into the submitted document.
     */
    private Map<String, Object> jyxxmap= new HashMap<String, Object>(); //交易信息
    private Map<String, Object> fwxxmap= new HashMap<String, Object>(); 
    private List<Map<String, Object>> zrfnsrxxGrid = new ArrayList<Map<String, Object>>();
    /**
     * Rebuilt from the buyer callback. Each buyer becomes its own one-key map.
     */
    private List<Map<String, Object>> csfnsrxxGrid = new ArrayList<Map<String, Object>>();
    
    /**
     * Sent to the buyer sub-fragment as its starting data. Each buyer callback appends to it.
     */
    private List<Map<String, Object>> mfxxList = new ArrayList<Map<String, Object>>();
    
	private void initView() {
		// Dictionary loading is started before the views are filled. Its results go only into the
		// static lists, not into these views.
		loadDictionaries();
		// Assumes registration info is already loaded; a null here would throw on the getters
		// below.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        setTitle("增量房交易信息采集");
        fwxxtv.setText("房屋信息");
        jyxxtv.setText("交易信息");
        mfxxtv.setText("买方信息");
        
        //监听切换按钮
        fwxxwctv.setOnClickListener(this);
        mfxxwctv.setOnClickListener(this);
        jyxxwctv.setOnClickListener(this);
        
        ywblswjgtv.setOnClickListener(this);
        // Only the office name is set here. The office code tag is set only by the dialog
        // callback, and submit reads that tag.
        ywblswjgtv.setText(nsrdjxx.getZgswjmc());
        jbrsfzhmet.setText(nsrdjxx.getBsrsfzjhm());
        jbrxmet.setText(nsrdjxx.getBsrxm());
        tv_submit.setOnClickListener(this);
        
        jbrsjhmet.setText(nsrdjxx.getBsryddh());
        
	}

	@Override
	public void onClick(View v) {
		BaseFragment fragment;
		Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_ywblswjg://主管税务机关下拉
            	 //地区参数	
                 menuDialog = new SlswjgDiolog(getActivity(), list, new SlswjgDiolog.OngetSwjgListener() {
                     @Override
                     public void onRegionSelected(String swjgsz,String swjgszdm) {
                         list.clear();
                         //回调方法拿到主管税务机关数组
                         if (!swjgsz.equals("")) {
                             String[] names = swjgsz.split("/");
                             String[] codes = swjgszdm.split("/");
                             
                             ywblswjgtv.setText(names[0]);
                             ywblswjgtv.setTag(codes[0]);
                             list.add(codes[1]);
                             list.add(names[1]);
                             list.add(names[2]);
                             menuDialog.dismiss();
                             
                         } else {
                         	// For an empty name, the raw values are stored as text and tag, and
                         	// the dialog stays open.
                         	ywblswjgtv.setText(swjgsz);
                         	ywblswjgtv.setTag(swjgszdm);
                         }
                     }
                 },4);
           
                menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogShowing = false;
                    }
                });
                if (isDialogShowing == false) {
                    isDialogShowing = true;
                    menuDialog.show();

                } else {
                    toast("请不要重复点击");
                }
        		break;
        	case R.id.tv_bdcjbxx_wc://房屋基本信息采集完成
        		fragment = new ZlffwxxFragment();
        		bundle = new Bundle();
        		// The current map goes to the sub-fragment so earlier input can be passed back.
        		// HashMap is Serializable, so the cast holds.
        		bundle.putSerializable("fwxx",(Serializable) fwxxmap);
        		((ZlffwxxFragment)fragment).setHdjk(new FragmentStatuHd() {
  					@Override
  					public void onStatusChanged(Map<String, Object> body,int status, int statu) {
  						fwxxwctv.setText("已完成");
  						// putAll merges rather than replaces, so a repeated entry overwrites the
  						// same keys but keeps any old keys missing from the new body.
  						fwxxmap.putAll(body);
  	        		}
  				});
        		nextFragment(fragment, bundle);
        		break;
        	case R.id.tv_fwjyxx_wc://交易信息采集完成
        		fragment = new ZlfjxyyCjJYXXFragment();
        		bundle = new Bundle();
        		bundle.putSerializable("jyxx",(Serializable) jyxxmap);
        		((ZlfjxyyCjJYXXFragment)fragment).setHdjk(new FragmentStatuHd() {
  					@Override
  					public void onStatusChanged(Map<String, Object> body,int status, int statu) {
  						jyxxwctv.setText("已完成");
  						jyxxmap.putAll(body);
  	        		}
  				});
        		nextFragment(fragment, bundle);
        		break;
        	case R.id.tv_mfxx_wc://买方信息采集
        		fragment = new ZlfmfxxFragment();
        		bundle = new Bundle();
        		bundle.putSerializable("mfxx",(Serializable) mfxxList);
        		((ZlfmfxxFragment)fragment).setListMapHd(new ListMapHd() {
  					@Override
  					public void onListChanged(List<Map<String, Object>> body, int status) {
  						mfxxList.addAll(body);
  						mfxxwctv.setText("已完成");
  						//每个人封装成一个map存入list中
  						csfnsrxxGrid.clear();
  						for(int i=0;i<body.size();i++){
  							Map<String, Object> dataMap = new HashMap<String, Object>();
  							dataMap.put("csfnsrxxGridlb", body.get(i));
  							csfnsrxxGrid.add(dataMap);
  						}
  					}
  				});
        		nextFragment(fragment, bundle);
        		break;
        		
        	case R.id.tv_submit://提交
            	// Nothing is built or sent unless every check passes.
            	if (validateForm()) {
                    submitApply();
                }
        		break;
        }
	}

	/**
	 * Checks run in the order shown. The first failure shows its toast and returns false, so only
	 * one message appears at a time. A section counts as unfinished only while its status text is
	 * exactly "未完成".
	 */
	private Boolean validateForm() {
		if(isBlank(ywblswjgtv.getText()+"")){
			toast("请选择税务机关");
			return false;
		}
		if(isBlank(jbrsfzhmet.getText()+"")){
			toast("请输入经办人身份证件号码");
			return false;
		}
		if(isBlank(jbrxmet.getText()+"")){
			toast("请输入经办人身份姓名");
			return false;
		}
		if(isBlank(jbrsjhmet.getText()+"")){
			toast("请输入经办人联系电话");
			return false;
		}
		if((fwxxwctv.getText()+"").equals("未完成")){
			toast("请填写未完成信息");
			return false;
		}
		if((mfxxwctv.getText()+"").equals("未完成")){
			toast("请填写未完成信息");
			return false;
		}
		if((jyxxwctv.getText()+"").equals("未完成")){
			toast("请填写未完成信息");
			return false;
		}
		return true;
	}

	/**
	 * The literal "null" counts as blank because concatenating a null CharSequence with ""
	 * produces "null". Whitespace-only input is not blank.
	 */
	private Boolean isBlank(String s){
		if(s.equals("null")||s.equals("")){
			return true;
		}else{
			return false;
		}
	}

	private void loadDictionaries() {
        // 设置查询条件
		String xml="{\"value\":[ {\"dname\":\"DM_GY_GJHDQ\"}, {\"dname\":\"DM_GY_SFZJLX\"}, {\"dname\":\"DM_GY_FWTC\"} ]}";
		DMUtils.queryDictRaw(getActivity(), xml, new DMUtils.InitData() {
            @Override
            public void onResult(Object initData) {
                // The result is round-tripped through JSON so it can be read as plain maps and
                // lists. Each entry of "value" must carry "dname" and a "data" list.
                Map<String, Object> ret = JSONUtils.parseMap(JSONUtils.toJson((Map) initData));
                ArrayList<Map<String, Object>> dictList = (ArrayList<Map<String, Object>>) ret.get("value");
                for (Map<String, Object> dict : dictList) {
                    String dname = dict.get("dname").toString();
                    ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) dict.get("data");
                    // Names are matched case-insensitively. Entries with any other name are
                    // ignored.
                    if (dname.equalsIgnoreCase("DM_GY_GJHDQ")) {
                    	DM_GY_GJHDQ.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {
                    	DM_GY_SFZJLX.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_GY_FWTC")) {
                    	DM_GY_FWTC.addAll(data);
                    }
                }
            }
        });
	}
	@Override
	public void onDestroy() {
		// The lists are static and filled with addAll, so clearing them here stops the next
		// instance from appending a second copy of each entry.
		DM_GY_GJHDQ.clear();
		DM_GY_SFZJLX.clear();
		DM_GY_FWTC.clear();
		super.onDestroy();
	};
	

    /**
     * Builds the nested map tree fcjycjbdywbw > fcjycjbd > {zlfxsxxForm, fyjyxxGrid >
     * {transaction, house, seller grid, buyer grid}}. It then serializes that tree inside a taxML
     * root element.
     */
    private String sbxxCallBack() {
    	User user = GlobalVar.getInstance().getCurrentUser();
    	
    	//增加信息
		jyxxmap.put("htbh",fwxxmap.get("htbh")+"");
		jyxxmap.put("kfbdcxmbh",fwxxmap.get("kfbdcxmbh")+"");
		jyxxmap.put("bdcxmmc",fwxxmap.get("bdcxmmc")+"");
    	
    	// LinkedHashMap keeps insertion order, so any serializer that iterates these maps sees the
    	// keys in the order they are put.
    	Map fcjycjbdGrid = new LinkedHashMap();
    	Map fcjycjbdGridwy = new LinkedHashMap();
    	fcjycjbdGridwy.put("SBCxsFcjycjxxVO", jyxxmap);
    	fcjycjbdGridwy.put("SBCxsFyjbxxVO", fwxxmap);
    	fcjycjbdGridwy.put("zrfnsrxxGrid", zrfnsrxxGrid);
    	fcjycjbdGridwy.put("csfnsrxxGrid", csfnsrxxGrid);
    	
    	fcjycjbdGrid.put("fyjyxxGrid", fcjycjbdGridwy);
    	
    	Map zlfCjywbw = new LinkedHashMap();
    	Map zlfxsxxForm = new LinkedHashMap();
    	zlfxsxxForm.put("djxh", user.getDjxh());
    	zlfxsxxForm.put("nsrsbh", user.getNsrsbh());
    	zlfxsxxForm.put("nsrmc", user.getNsrmc());
    	zlfxsxxForm.put("zrfcsfbz", "Y");
    	zlfxsxxForm.put("bdcxmmc", fwxxmap.get("bdcxmmc")+"");
    	zlfxsxxForm.put("kfbdcxmbh", fwxxmap.get("kfbdcxmbh")+"");
    	zlfxsxxForm.put("jdxzDm", fwxxmap.get("jdxzDm")+"");
    	zlfxsxxForm.put("xzqhszDm", fwxxmap.get("xzqhszDm")+"");
    	// The code comes from the tag set by the office dialog. If no selection was made, the tag
    	// is null and the string becomes "null".
    	zlfxsxxForm.put("fwsdswjgDm", ywblswjgtv.getTag()+"");
    	
    	zlfCjywbw.put("zlfxsxxForm", zlfxsxxForm);
    	// Merging puts fyjyxxGrid at the same level as zlfxsxxForm, not beneath it.
    	zlfCjywbw.putAll(fcjycjbdGrid);
    	Map fcjycjbd = new LinkedHashMap();
    	fcjycjbd.put("fcjycjbd", zlfCjywbw);
    	
    	Map fcjycjbdywbw = new LinkedHashMap();
    	fcjycjbdywbw.put("fcjycjbdywbw", fcjycjbd);
    	
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
        		"<taxML xsi:type=\"HXZGSB01779Request\" xmlmc=\"增量房交易信息采集\" xmlbh=\"hxzgrd00127request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
        		+ XmlUtils.toXml(fcjycjbdywbw)
                    + "</taxML>\n";
    }

    /**
     * 提交申请
     */
    private void submitApply() {
    	// The progress dialog is shown before the XML is built, so it stays up while the call is
    	// made.
    	AnimDialogHelper.alertProgressMessage(mActivity);
		User user = GlobalVar.getInstance().getCurrentUser();
		
        String resultXml = sbxxCallBack(); // 组报表Xml
        // Escaping the angle brackets lets the whole taxML document travel as text inside the
        // request element of the envelope.
        resultXml = resultXml.replaceAll("<", "&lt;");
        resultXml = resultXml.replaceAll(">", "&gt;");
     // 拼受理与流程字段，上传至服务器
        String param = "<DzswjYspSxVO>\n" +
                "\t\t<xgrq></xgrq>\n" +
                "\t\t<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "\t\t<yshryDm></yshryDm>\n" +
                "\t\t<dzbzdszlDm>BDA0610304</dzbzdszlDm>\n" +
                "\t\t<xtbm>DZSWJAPP</xtbm>\n" +
                "\t\t<ywyDm>A04</ywyDm>\n" +
                "\t\t<lrrq>" + DateUtils.getToday() + "</lrrq>\n" +
                "\t\t<yshsj></yshsj>\n" +
                "\t\t<djxh>" + user.getDjxh() + "</djxh>\n" +
                "\t\t<sxblztDm></sxblztDm>\n" +
                "\t\t<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "\t\t<zgswskfjDm></zgswskfjDm>\n" +
                "\t\t<nsrmc>" + user.getNsrmc() + "</nsrmc>\n" +
                "\t\t<lcslid>" + processId + "</lcslid>\n" +
                "\t\t<slswsxDm>" + slswsxDm + "</slswsxDm>\n" +
                "\t\t<sqlsh></sqlsh>\n" +
                "\t\t<filename>" + processId + ".zip</filename>\n" +
                "\t\t<sxbt>增量房交易信息采集</sxbt>\n" +
                "\t\t<slyj></slyj>\n" +
                "\t\t<spjg></spjg>\n" +
                "\t\t<xgrDm></xgrDm>\n" +
                "\t\t<cxbz></cxbz>\n" +
                "\t\t<lcswsxDm>" + lcswsxDm + "</lcswsxDm>\n" +
                "\t\t<xzqhszDm></xzqhszDm>\n" +
                "\t\t<zgswjDm>" + ywblswjgtv.getTag() + "</zgswjDm>\n" +
                "\t\t<sjgsdq></sjgsdq>\n" +
                "\t\t<xybz></xybz>\n" +
                "\t\t<nsrsbh>" + user.getNsrsbh() + "</nsrsbh>\n" +
                "\t\t<sxid>" + processId + "</sxid>\n" +
                "\t\t<scsxid></scsxid>\n" +
                "\t\t<url></url>\n" +
                "\t\t<yhid></yhid>\n" +
                "\t\t<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>" + "<DzswjYspQtxxVO><request>" +
                resultXml
                + "</request></DzswjYspQtxxVO>";
        // Tax office and manager codes are sent only when the user is not a natural person. The
        // manager code is added only when it is present.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        if (!GlobalVar.getInstance().isZrr()) {
			dataMap.put("swjg", GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
			if (GlobalVar.getInstance().getNsrdjxx().getSsglyDm() != null) {
				dataMap.put("swry", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
			}
		}
        Map<String, Object> AAAAlmap = new HashMap<String, Object>();
        // The envelope is sent under key "s", together with the transaction id that selects the
        // server-side operation.
        AAAAlmap.put("s", param);
        String tranId = "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX";
        AAAAlmap.put("tranId", tranId);
		RemoteServiceInvoker.invokeServiceWithParams("D6666",dataMap,AAAAlmap,new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object resultData) {
				JSONUtils.toJson(resultData);
				
  				// 进入上传附件页面
  				AnimDialogHelper.alertSuccessCancelMessage(mActivity,
  						"上传成功,是否上传附列资料?",
  						new AnimAlertDialog.OnAnimDialogClickListener() {
  							@Override
  							public void onClick(AnimAlertDialog animDialog) {
  								// The attachment page receives the same processId, matter codes
  								// and document type code used in the envelope, so uploads attach
  								// to this application.
  								SerializableMap imageListMap2 = new SerializableMap();
  								Map<String,Object> map = new HashMap<String,Object>();
  								String sxbt = "增量房交易信息采集";
  								String sxid = processId;
  								map.put("sxbt", sxbt);
  								map.put("sxid", sxid);
  								map.put("slswsx_dm", slswsxDm);
  								map.put("lcswsx_dm", lcswsxDm);
  								map.put("dzbzdszlDm","BDA0610304" );
  								map.put("sftjysq", true);
  								map.put("sqrq", DateUtils.getToday());
  								imageListMap2.setMap(map);
  								Bundle bundle = new Bundle();
  								bundle.putSerializable("ysqMap",
  										imageListMap2);
  								mActivity.nextActivity(WdysqFlzlUpActivity.class, true,bundle);
  							}
  						}, new AnimAlertDialog.OnAnimDialogClickListener() {
  							@Override
  							public void onClick(AnimAlertDialog animDialog) {
  								// Declining the attachment upload closes the host activity.
  								mActivity.finish();
  							}
  						});
  			}

			@Override
			public void handleError(RemoteServiceInvokeError error,
					String exception) {
				// Errors are handled only by the base handler's default behaviour.
				super.handleError(error, exception);
			}
  			
		});
    }
}
