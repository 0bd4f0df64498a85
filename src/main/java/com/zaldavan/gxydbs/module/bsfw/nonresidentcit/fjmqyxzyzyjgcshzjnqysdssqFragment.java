/*
 * Loads the taxpayer's current list of summarized branch entries from a remote service, can merge
 * in an earlier saved submission, lets the user add or change entries in another activity, and on
 * submit builds PDF parameters and a submission XML for the next fragment. Loading is a callback
 * chain: loadData, then the check result, then the server date, then fetchXkList, then
 * fetchSubmittedXml when an "sxid" extra exists. Each step starts inside the previous step's
 * callback, so the lists fill in that order. existingList, originalList, addedList and the two
 * adapters are shared by loading, onResume and the submit handler, which sorts rows by czlxDm.
 */
package com.zaldavan.gxydbs.module.bsfw.nonresidentcit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 非居民企业选择由主要机构场所汇总缴纳企业所得税申请
 *
 */
public class fjmqyxzyzyjgcshzjnqysdssqFragment extends BaseFragment {
	
	//纳税人名称
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;

	//纳税人识别号
	@ViewInject(R.id.tv_nsrsbh)
	private  TextView nsrsbhText;
	
	//申请日期
	@ViewInject(R.id.tv_sqrq)
	private  TextView sqrqText;
	
	//提交申请
	@ViewInject(R.id.btn_submit)
	private ColorButton submitButton;
	
	//已有被汇总机构场所列表
	@ViewInject(R.id.lv_ypzdbhzjnjgcs)
	private ScrollListView existingListView;
	
	//新增被汇总机构场所列表
	@ViewInject(R.id.lv_bhzjnhgcs)
	private ScrollListView newListView;
	
	//已有被汇总纳税企业
	private BhzjnjgcsAdapter existingAdapter;
	//新增被汇总纳税企业
	private BhzjnjgcsAdapter newAdapter;
	//新增按钮
	@ViewInject(R.id.ll_zjbhzjnjgcs)
	private LinearLayout addLayout;
 
	/**
	 * Rows returned by fetchXkList. After fetchSubmittedXml, it holds the same maps with the saved
	 * "03" overlay applied and the saved "04" rows removed.
	 */
	private List<Map<String, Object>> existingList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the same map objects that existingList held at load time, not copies. A put on a row
	 * through either list is therefore visible in both. Submit compares this list's size and djxh
	 * values with the existing adapter's list to find deleted rows.
	 */
	private List<Map<String, Object>> originalList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows with czlxDm "01" rebuilt from a saved submission. The add button and the "新增" result in
	 * onResume reset it, and buildSubmitXml reads it.
	 */
	private List<Map<String, Object>> addedList= new ArrayList<Map<String, Object>>();
	/**
	 * Read once when the fragment is constructed, so djxh below stays fixed for the fragment's
	 * lifetime.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	protected String djxh = nsrdjxx.getDjxh();
	/**
	 * Stays empty until the server date callback runs. Submit writes it as xkyxqz on rows it marks
	 * for deletion.
	 */
	private String serverTime = "";
	private String slswsxDm = "SLSXA131001007";//受理事项代码
	private String dzbzdszlDm = "BDA1310003";//表证单书种类代码
	private String lcswsxDm="LCSXA131001005";//流程事项代码
	/**
	 * Sent as sxid in the saved-XML query, and as lcslid, sxid and the zip file name in the
	 * submission XML.
	 */
	private String lcslid="";//流程实例id
	/**
	 * Replaced by fetchXkList when the response has fpSwxzxkVO. Its swxzxkuuid fills the xzxkuuid
	 * element, and an empty map gives an empty element.
	 */
	private Map<String,Object> swxzxkVo=new HashMap<String,Object>();
	//用于判断校验是否通过
	private boolean validPassed=true;
	/**
	 * Set in loadData and read by fetchXkList to decide whether to continue to fetchSubmittedXml.
	 */
	private  boolean hasSxid=false;//是否带有传入的事项id
	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fjmqyxzyzyjgcshzjnqysdssq, null);
		ViewUtils.inject(this,v);
		setTitle("非居民企业选择由主要机构场所汇总缴纳企业所得税申请");
		// Both adapters must exist before loadData, because the load callbacks and onResume call
		// setDataList on them.
		newAdapter=new BhzjnjgcsAdapter(getActivity(), true);
		newListView.setAdapter(newAdapter);
		existingAdapter=new BhzjnjgcsAdapter(getActivity(), false);
		existingListView.setAdapter(existingAdapter);
		// A provisional id. The server date callback in loadData replaces it with either the
		// "sxid" extra or a fresh uuid.
		lcslid= PbUtils.generateUuid();
		loadData();
		// 绑定监听器
		bindListeners();
		initHelpButton();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The result of the add activity is read from a static Intent held by the activity. A null
		// means nothing has come back, and the lists stay as loaded.
		Intent intent = fjmqyxzyzyjgcshzjnqysdssqActivity.returnData();
		if (intent==null) {
			return;
		}
		//页面传递过来的标志
		String str=intent.getStringExtra("xzOyx");
		if(!TextUtils.isEmpty(str)){
			if(str.replace(" ", "").equals("新增")){
				Serializable serializable=intent.getSerializableExtra("mymap");
				if(serializable!=null){
					List<Map<String,Object>> yuanlist=(List<Map<String, Object>>)serializable;
					newAdapter.setDataList(yuanlist);
					addedList=new ArrayList<Map<String,Object>>();
				}	
			}else if(str.replace(" ", "").equals("修改")){
				Serializable serializable=intent.getSerializableExtra("mymap");
				if(serializable!=null){
					List<Map<String,Object>> yuanlist=(List<Map<String, Object>>)serializable;
					newAdapter.setDataList(yuanlist);
				}	
				
			}else if(str.replace(" ", "").equals("延续")){
				Serializable serializable=intent.getSerializableExtra("mymap");
				if(serializable!=null){
					List<Map<String,Object>> yuanlist=(List<Map<String, Object>>)serializable;
					existingAdapter.setDataList(yuanlist);
				}	
			}
		}
	}

	/**
	 * 初始化帮助信息的按钮
	 */
	private void initHelpButton() {
		// Shows the activity's help icon and opens YwsmFragment with GNID "2104" when it is
		// tapped.
		ImageView helpBtn = mActivity.getmMy();
		helpBtn.setVisibility(View.VISIBLE);
		helpBtn.setImageResource(R.drawable.wen_hao);
		helpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("GNID", "2104");
				nextFragment(new YwsmFragment(), bundle1);
			}
		});
	}
	
	/**
	 * 加载：校验接口、服务器时间、页面数据
	 */
	private void loadData() {
		// Resetting the three lists lets a retry start from empty lists instead of appending to
		// the previous load.
		addedList=new ArrayList<Map<String,Object>>();
		originalList = new ArrayList<Map<String, Object>>();
		existingList=new ArrayList<Map<String, Object>>();
		//展示纳税人名称和识别号
		nsrmcText.setText(nsrdjxx.getNsrmc());
		nsrsbhText.setText(nsrdjxx.getNsrsbh());
		//校验接口
		AnimDialogHelper.alertProgressMessage(mActivity);
		TysljkUtils.queryTysljk(getActivity(), djxh,lcswsxDm, slswsxDm, new TysljkUtils.onJkResultListener() {

			@Override
			public void onResult(boolean ispass) {
				// The server date is fetched whatever the check result is, so a failed check still
				// loads the page; only submit refuses to proceed.
				validPassed = ispass;
				//调用公共方法，获取服务器时间
				DateUtils.getServerDate(getActivity(), new ServerTimeListener() {
					@Override
					public void onServerTime(String timeString) {
							sqrqText.setText(timeString);
							serverTime=timeString;
							//获取跳转传递过来的流程实例id
							Bundle bundle=mActivity.getIntent().getExtras();
							if(bundle!=null&&bundle.containsKey("sxid")){
								lcslid=bundle.getString("sxid").toString().replace(" ", "");
								hasSxid=true;
								fetchXkList();
							}else{
								lcslid=PbUtils.generateUuid();
								hasSxid=false;
								fetchXkList();//再调用查询许可方法
							}
					}
				});
			}
		});
	}
	
	/**
	 * 查询上次申报的xml数据
	 */
	private void fetchSubmittedXml(){
		// Must run after fetchXkList has filled existingList, because saved rows are matched
		// against it by djxh. The response is read along DzswjYspXmlsjbVO, then yspzXmlsj, then
		// the two grids, and a missing level skips the rest.
		Map<String, Object> submitParams = new HashMap<>();
		submitParams.put("s", "<sxid>"+lcslid+"</sxid>");
		submitParams.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", submitParams, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object obj) {
				// Dismissed first because this is the last step of the load chain when an sxid is
				// present.
				AnimDialogHelper.dismiss();
				if (obj == null) {
					return;
				}
				Map<String, Object> responseMap = (Map<String, Object>) obj;
				if (responseMap.get("DzswjYspXmlsjbVO") != null) {
					 Map<String,Object> xmlMap=(Map<String, Object>) responseMap.get("DzswjYspXmlsjbVO");
					if(xmlMap.get("yspzXmlsj")!=null){
						Map<String,Object> yspzXmlsjMap=(Map<String, Object>) xmlMap.get("yspzXmlsj");
						if(yspzXmlsjMap.get("fpSwxzxkHzjnqysdsSqspGrid")!=null){
							Map<String,Object> fpSwxzxkHzjnqysdsSqspGrid=(Map<String, Object>) yspzXmlsjMap.get("fpSwxzxkHzjnqysdsSqspGrid");
							if(fpSwxzxkHzjnqysdsSqspGrid.get("fpSwxzxkHzjnqysdsSqspGridlb")!=null){
								List<Map<String,Object>> fpSwxzxkHzjnqysdsSqspGridlb=JSONUtils.getListValue(fpSwxzxkHzjnqysdsSqspGrid, "fpSwxzxkHzjnqysdsSqspGridlb");
								if(fpSwxzxkHzjnqysdsSqspGridlb!=null){
									Map<String, Object> rmap=new HashMap<String, Object>();
									// A saved row with czlxDm "03" overlays each existing row with
									// the same djxh (spaces removed): it sets czlxDm "03", the
									// saved xkyxqz and the flag "延续". For example, an existing
									// djxh "123" matches a saved "1 23". A saved row with "01"
									// becomes a new map in addedList. Other codes are ignored
									// here.
									for(int i=0;i<fpSwxzxkHzjnqysdsSqspGridlb.size();i++){
										 String xmlczlxDM=fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("czlxDm").toString().replace(" ", "");
										 String xmldjxh=fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("djxh").toString().replace(" ", "");
										 for(int j=0;j<existingList.size();j++){
											 String yydzjxh=existingList.get(j).get("djxh").toString().replace(" ", "");
											 if(yydzjxh.equals(xmldjxh)&&xmlczlxDM.equals("03")){
												 existingList.get(j).put("czlxDm","03");
												 existingList.get(j).put(BhzjnjgcsCode.xkyxqzKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("xkyxqz"));
												 existingList.get(j).put(BhzjnjgcsCode.flagKey, "延续");
											 }
										 }
										 //针对xml，新增的
										 Map<String, Object> rmap1=new HashMap<String, Object>();
										 if(xmlczlxDM.equals("01")){
											 rmap1.put("czlxDm", "01");
											 rmap1.put(BhzjnjgcsCode.xkyxqzKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("xkyxqz"));
											 rmap1.put(BhzjnjgcsCode.flagKey, "新增");
											 rmap1.put("djxh", xmldjxh);
											 rmap1.put(BhzjnjgcsCode.nsrmcKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("nsrmc"));
											 rmap1.put(BhzjnjgcsCode.nsrsbhKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("nsrsbh"));
											 rmap1.put(BhzjnjgcsCode.xkyxqqKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("xkyxqq"));
											 rmap1.put(BhzjnjgcsCode.bhzrscjydzKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("bhzrscjydz"));
											 rmap1.put(BhzjnjgcsCode.bhzrqysdszgswjgmcKey, fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("bhzrqysdszgswjgmc"));
											 rmap1.put("bhzrqysdszgswjgDm", fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("bhzrqysdszgswjgDm"));
											 rmap1.put("sjgsdq", fpSwxzxkHzjnqysdsSqspGridlb.get(i).get("sjgsdq"));
											 addedList.add(rmap1);
										  }
									 }	 
								 }
								
							}
								
						}
						if(yspzXmlsjMap.get("delfpSwxzxkHzjnqysdsSqspGrid")!=null){
							Map<String,Object> delfpSwxzxkHzjnqysdsSqspGrid=(Map<String, Object>) yspzXmlsjMap.get("delfpSwxzxkHzjnqysdsSqspGrid");
							if(delfpSwxzxkHzjnqysdsSqspGrid.get("delfpSwxzxkHzjnqysdsSqspGridlb")!=null){
								List<Map<String,Object>> delfpSwxzxkHzjnqysdsSqspGridlb=JSONUtils.getListValue(delfpSwxzxkHzjnqysdsSqspGrid, "delfpSwxzxkHzjnqysdsSqspGridlb");
								if(delfpSwxzxkHzjnqysdsSqspGridlb!=null){
									List<Map<String, Object>> delList=new ArrayList<Map<String, Object>>();
									// Existing rows whose djxh matches a saved "04" entry are
									// gathered first and removed after the loops. This avoids
									// changing existingList while it is being iterated.
									for(int i=0;i<delfpSwxzxkHzjnqysdsSqspGridlb.size();i++){
										 String czlxDM=delfpSwxzxkHzjnqysdsSqspGridlb.get(i).get("czlxDm").toString().replace(" ", "");
										 String djxh=delfpSwxzxkHzjnqysdsSqspGridlb.get(i).get("djxh").toString().replace(" ", "");
										 for(int j=0;j<existingList.size();j++){
											 String dzjxh=existingList.get(j).get("djxh").toString().replace(" ", "");
											 if(dzjxh.equals(djxh)&&czlxDM.equals("04")){
												 delList.add(existingList.get(j));
											 }
										 }
									 }
									 existingList.removeAll(delList);//移除掉上次申报中删除的
									 
								 }
								
							}
							
						}
						//获取到xml中的数据，进行页面数据展现
						newAdapter.setDataList(addedList);
						existingAdapter.setDataList(existingList);
					}
				}
			
				
			}
			@Override
			public void handleError(RemoteServiceInvokeError err, String msg) {
				super.handleError(err, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}
	
	
	/**
	 * 查询现有被汇总企业列表
	 */
	private void fetchXkList() {
		// The request carries djxh plus fixed swxzxkxmDm, xkyxqq and xkyxqz values as written.
		Map<String, Object> listParams = new HashMap<>();
		listParams.put("s", "<djxh>"+djxh+"</djxh><swxzxkxmDm>10</swxzxkxmDm><xkyxqq>2017-12-01</xkyxqq><xkyxqz>2017-12-31</xkyxqz>");
		listParams.put("tranId", "SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ");
		RemoteServiceInvoker.invokeService("D6666", listParams, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object obj) {
				
				// Every early exit dismisses the dialog, because no later step will run to do it.
				if (obj == null) {
					AnimDialogHelper.dismiss();
					return;
				}
				Map<String, Object> responseMap = (Map<String, Object>) obj;
				if (responseMap.get("fpfpSwxzxkVO") != null) {
					 Map<String,Object> fpfpSwxzxkVO=(Map<String, Object>) responseMap.get("fpfpSwxzxkVO");
					if(fpfpSwxzxkVO.get("fpSwxzxkHzjnqysdsVosGrid")!=null){
						Map<String,Object>  fpSwxzxkHzjnqysdsVosGrid=(Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkHzjnqysdsVosGrid");
						if(fpSwxzxkHzjnqysdsVosGrid.get("fpSwxzxkHzjnqysdsVosGridlb")!=null){
							List<Map<String, Object>> fpSwxzxkHzjnqysdsVosGridlb=JSONUtils.getListValue(fpSwxzxkHzjnqysdsVosGrid, "fpSwxzxkHzjnqysdsVosGridlb");
							if(fpSwxzxkHzjnqysdsVosGridlb!=null){
								// xkyxqq and xkyxqz are trimmed and cut to their first ten
								// characters, so "2017-12-01 00:00:00" becomes "2017-12-01". A
								// missing value becomes "".
								for(int i=0;i<fpSwxzxkHzjnqysdsVosGridlb.size();i++){
									Object  xkyxqqObj=fpSwxzxkHzjnqysdsVosGridlb.get(i).get(BhzjnjgcsCode.xkyxqqKey);
									String  xkyxqqst="";
									if(xkyxqqObj!=null){
										xkyxqqst=xkyxqqObj.toString().trim().substring(0,10);
									}
									fpSwxzxkHzjnqysdsVosGridlb.get(i).put(BhzjnjgcsCode.xkyxqqKey, xkyxqqst);
									
									Object  xkyxqzObj=fpSwxzxkHzjnqysdsVosGridlb.get(i).get(BhzjnjgcsCode.xkyxqzKey);
									String  xkyxqzst="";
									if(xkyxqzObj!=null){
										xkyxqzst=xkyxqzObj.toString().trim().substring(0,10);
									}
									fpSwxzxkHzjnqysdsVosGridlb.get(i).put(BhzjnjgcsCode.xkyxqzKey, xkyxqzst);
									
									Object  flagObj=fpSwxzxkHzjnqysdsVosGridlb.get(i).get("czlxDm");//查询返回的现有列表示，没有标志这个字段列，这里设置一下便于后面使用
									// Turns czlxDm into the display flag: "01" becomes 新增, "03"
									// becomes 修改 and "04" becomes 删除. Any other code leaves the
									// flag unset.
									if(flagObj!=null){
										String zt=flagObj.toString().trim();
										if(zt.equals("01")){
											fpSwxzxkHzjnqysdsVosGridlb.get(i).put(BhzjnjgcsCode.flagKey, "新增");
										}else if(zt.equals("03")){
											fpSwxzxkHzjnqysdsVosGridlb.get(i).put(BhzjnjgcsCode.flagKey, "修改");
										}else if(zt.equals("04")){
											fpSwxzxkHzjnqysdsVosGridlb.get(i).put(BhzjnjgcsCode.flagKey, "删除");
										}
									}
									//originalList用于提交时比对改动
									originalList.add(fpSwxzxkHzjnqysdsVosGridlb.get(i));
								}
								// existingList becomes the response list itself, sharing its row
								// maps with originalList.
								existingList=fpSwxzxkHzjnqysdsVosGridlb;//被汇总纳税人列表
								 // With an sxid, display waits until the saved XML has been
								 // merged. Without one, the list is shown now and the dialog is
								 // closed.
								 if(hasSxid){
									 fetchSubmittedXml();
								 }else{
									 AnimDialogHelper.dismiss();
									 existingAdapter.setDataList(existingList);//当前上报的被汇总数据
								 }
							}else{
								 AnimDialogHelper.dismiss();
							}
						}else{
							AnimDialogHelper.dismiss();
						}
					}else{
						AnimDialogHelper.dismiss();
					}
					//针对swxzxkVo的swxzxkuuid,获取
					if(fpfpSwxzxkVO.get("fpSwxzxkVO")!=null){
						swxzxkVo= (Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkVO");
					} 
				}else{
					AnimDialogHelper.dismiss();
				}
			}
			@Override
			public void handleError(RemoteServiceInvokeError err, String msg) {
				super.handleError(err, msg);
				AnimDialogHelper.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the lists and the activity's static data field when the fragment is destroyed.
		addedList=new ArrayList<Map<String,Object>>();
		originalList = new ArrayList<Map<String, Object>>();
		existingList=new ArrayList<Map<String, Object>>();
		fjmqyxzyzyjgcshzjnqysdssqActivity.data=null;
	}
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// 绑定错误重试监听器
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
			@Override
			public void onRetry() {
				// A retry reruns the full chain, which also resets the lists and sets lcslid
				// again.
				loadData();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if(!validPassed){
					toast("校验不通过!");
					return;
				}
				// At least one row must be in the new adapter, so changes to existing rows alone
				// cannot be submitted.
				if(newAdapter.getDataList().size()==0){
					toast("至少录入一条被汇总人信息");
					return;
				}
				List<Map<String,Object>> list=existingAdapter.getDataList();
				List<Map<String,Object>> delList=new ArrayList<Map<String,Object>>();
				List<Map<String,Object>> updateList=new ArrayList<Map<String,Object>>();
				List<Map<String, Object>> changeList=new ArrayList<Map<String,Object>>();
				// Equal sizes are taken to mean that nothing was deleted. Rows with "01" get "未改动"
				// and go to changeList, rows with "03" get "延续" and go to updateList, and other
				// codes are left out. The flag is written under the literal key "flag".
				if(originalList.size()==list.size()){
					for(int i=0;i<list.size();i++){
						String nowflag= list.get(i).get("czlxDm").toString().replace(" ", "");
						//校验都是延续或者不变的情况
						if(nowflag.equals("01")){
							//未改变，记录下
							 list.get(i).put("czlxDm","01");
							 list.get(i).put("flag", "未改动");
							 changeList.add(list.get(i));
						}else if(nowflag.equals("03")){
							 list.get(i).put("czlxDm","03");
							 list.get(i).put("flag", "延续");
							 updateList.add(list.get(i));
						}
					}
					
				}else{
					// Different sizes: lastlist starts as a copy of originalList, and each
					// original row whose djxh appears in the current list with "01" or "03" is
					// dropped. For example, originals A(djxh 1) and B(djxh 2) with a current list
					// holding only A as "03" leave B, which becomes a deletion.
					List<Map<String, Object>> lastlist=new ArrayList<Map<String, Object>>();
					//有新增或者删除
					lastlist.addAll(originalList);
					for(int i=0;i<originalList.size();i++){
						String oldjgdjxh=originalList.get(i).get("djxh").toString().replace(" ", "");
						for(int j=0;j<list.size();j++){
							String nowflag=list.get(j).get("czlxDm").toString().replace(" ", "");
							String nowjgdjxh=list.get(j).get("djxh").toString().replace(" ", "");
							if(oldjgdjxh.equals(nowjgdjxh)&&nowflag.equals("03")){
								lastlist.remove(originalList.get(i));
							}else if(oldjgdjxh.equals(nowjgdjxh)&&nowflag.equals("01")){
								 lastlist.remove(originalList.get(i));
							}
						}
					}
					
					// Also drops any remaining original that is still present in the current list
					// by equals.
					lastlist.removeAll(list);
					if(lastlist!=null){
						//处理删除的
						for(int j=0;j<lastlist.size();j++){
							// A deleted row is marked "04" with the flag 删除, and its xkyxqz is set
							// to the server date.
							lastlist.get(j).put("czlxDm","04");
							lastlist.get(j).put("flag", "删除");
							lastlist.get(j).put(BhzjnjgcsCode.xkyxqzKey, serverTime);
						 }
					 	delList=lastlist;
					}
					
					for(int i=0;i<list.size();i++){
						String nowflag=list.get(i).get("czlxDm").toString().replace(" ", "");
						if(nowflag.equals("01")){
							//未改变，记录下
							list.get(i).put("czlxDm","01");
							list.get(i).put("flag", "未改动");
							changeList.add(list.get(i));
						}else if(nowflag.equals("03")){
							list.get(i).put("czlxDm","03");
							list.get(i).put("flag", "延续");
							updateList.add(list.get(i));
						}
					}
					
				}
				
			    // The order is deletions, then updates, then the new adapter's rows. The PDF list
			    // adds the unchanged rows at the end, so the PDF shows every row while the
			    // submission XML gets only the rows in checkList.
			    List<Map<String,Object>> checkList=new ArrayList<Map<String,Object>>();//提交xml用
				checkList.addAll(delList);
				checkList.addAll(updateList);
				checkList.addAll(newAdapter.getDataList());
				List<Map<String,Object>> pdfList=new ArrayList<Map<String,Object>>();//存储pdf参数
				pdfList.addAll(checkList);//这里将已改变的数据列表加入pdf列表当中
				pdfList.addAll(changeList);//这里将未改动的汇总信息加入pdf列表中
				
				//应用文书相关xml
				Bundle data=new Bundle();
				// The next fragment receives the PDF parameters, the submission XML, the flow id
				// and the displayed date.
				data.putSerializable("ysqpdf", (Serializable) buildPdfParams(pdfList));
				data.putString("ysqxml", buildSubmitXml(checkList));
				data.putString("sxid", lcslid);
				data.putString("sqrq", sqrqText.getText().toString());
			    nextFragment(new fjmqyxzyzyjgcshzjnqysdssqPdfFragment(), data);
 			}
		});
		
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resets addedList and opens BhzjnjgcsxxActivity for result with request code 100,
				// passing originalList and the empty addedList. The result is picked up later in
				// onResume.
				addedList=new ArrayList<Map<String,Object>>();
				
				Intent nextIntent = new Intent(getActivity(), BhzjnjgcsxxActivity.class);
				nextIntent.putExtra("xgOryx", "新增");
				nextIntent.putExtra("listDataPDF",  (Serializable) originalList);	
				nextIntent.putExtra("listAdd", (Serializable)addedList);
				//跳转至页面逻辑类
				 getActivity().startActivityForResult(nextIntent, 100);
			}
		});
		
	}
	
	

	/**
	 * 非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请pdf参数
	 */
	private Map<String,Object> buildPdfParams(List<Map<String,Object>> checkList ){
		 // The form header comes from nsrdjxx and the on-screen texts. Each row becomes a map
		 // under "gridlb" whose keys carry a 1-based suffix: row 0 gives "zt1" and "nsrsbh1", and
		 // row 2 gives "zt3". A null field becomes "". The whole form-and-grid map is converted by
		 // XmlUtils.toXml and returned with formId "131001006".
		 Map<String,Object> form=new HashMap<String,Object>();
		 form.put("nsrmc",  nsrmcText.getText().toString());//纳税人名称
		 form.put("nsrsbh", nsrsbhText.getText().toString());//纳税人识别号 
		 form.put("sqrq", sqrqText.getText().toString());//申请日期
		 form.put("scjydz", nsrdjxx.getScjydz());//注册经营地址
		 form.put("qysdszgswjg", nsrdjxx.getSjgsdq());//非居民企业所得税主管税务机关
		 String sqsx="非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请";
		 form.put("sqsx", sqsx);//申请事项(定值)
		 List<Map<String,Object>> grid=new ArrayList<Map<String,Object>>();
		 for(int i=0;i<checkList.size();i++){
			 Map<String,Object> rmap=new HashMap<String,Object>();
			 String xh="";
			 //序号 
			 xh= (i+1)+"";
			 Object  zt=checkList.get(i).get(BhzjnjgcsCode.flagKey);//状态 
			 rmap.put("zt"+xh,zt==null?"":zt.toString() );
			 Object  nsrsbh= checkList.get(i).get(BhzjnjgcsCode.nsrsbhKey);//被汇总纳税企业的纳税人识别号
			 rmap.put("nsrsbh"+xh,nsrsbh==null?"":nsrsbh.toString() );
			 Object  nsrmc= checkList.get(i).get(BhzjnjgcsCode.nsrmcKey);//被汇总纳税企业名称
			 rmap.put("nsrmc"+xh,nsrmc==null?"":nsrmc.toString() );
			 Object  scjydz= checkList.get(i).get(BhzjnjgcsCode.bhzrscjydzKey);//被汇总纳税企业生产经营地址 
			 rmap.put("scjydz"+xh,scjydz==null?"":scjydz.toString() );
			 Object  zgswjg= checkList.get(i).get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey);//被汇总纳税企业所得税主管税务机关
			 rmap.put("zgswjg"+xh,zgswjg==null?"":zgswjg.toString() );
			 Object  xkyxrqq= checkList.get(i).get(BhzjnjgcsCode.xkyxqqKey);//许可有效期起
			 rmap.put("xkyxrqq" + xh, xkyxrqq == null ? "":xkyxrqq.toString());
			 Object  xkyxrqz= checkList.get(i).get(BhzjnjgcsCode.xkyxqzKey);//许可有效期止
			 rmap.put("xkyxrqz" + xh, xkyxrqz == null ? "":xkyxrqz.toString());
			 Map<String,Object> rmap1=new HashMap<String,Object>();
			 rmap1.put("gridlb", rmap);
			 grid.add(rmap1);
		 }
		 Map<String,Object> all=new HashMap<String,Object>();
		 all.put("form", form);
		 all.put("grid", grid);
		 Map<String, Object> paramMap = new HashMap<String, Object>();
		 paramMap.put("formId", "131001006");//表单格式代码
		 paramMap.put("params", XmlUtils.toXml(all));
		 return paramMap;
	}
	

	/**
	 * 构建提交xml
	 */
	 
	private String buildSubmitXml(List<Map<String, Object>> checkList) {
		// Every row in checkList must have a non-null czlxDm, because each one is read with
		// toString.
		List<Map<String, Object>> deallist=new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> addandUpdateList=new ArrayList<Map<String,Object>>();
		addandUpdateList.addAll(addedList);//包含手动编辑的和修改的
		for(int j=0;j<checkList.size();j++){
			if(checkList.get(j).get("czlxDm").toString().replace(" ", "").equals("03")||checkList.get(j).get("czlxDm").toString().replace(" ", "").equals("01")){
				addandUpdateList.add(checkList.get(j));
			}
			if(checkList.get(j).get("czlxDm").toString().replace(" ", "").equals("04")){
				deallist.add(checkList.get(j));
			}
		}
		StringBuffer sb = new StringBuffer();
		// The first block holds the flow metadata: today's date, the app code, the nsrdjxx fields,
		// and lcslid used as lcslid, as sxid and in the zip file name.
		sb.append("<DzswjYspSxVO>");	
		sb.append("<xgrq>").append(DateUtils.getToday()).append("</xgrq>");
		sb.append("<lrrDm>").append(PbUtils.getAppDictCode()).append("</lrrDm>");
		sb.append("<yshryDm/>");
		sb.append("<dzbzdszlDm>").append(dzbzdszlDm).append("</dzbzdszlDm>");
		sb.append("<xtbm>").append("DZSWJAPP").append("</xtbm>");//系统标识码
		sb.append("<ywyDm>").append("A01").append("</ywyDm>");//业务员Dm
		// Slashes in the displayed date become dashes, so "2017/12/01" is written as "2017-12-01".
		sb.append("<lrrq>").append(sqrqText.getText().toString().replaceAll("/", "-")).append("</lrrq>");
		sb.append("<yshsj></yshsj>");
		sb.append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>");
		sb.append("<sxblztDm></sxblztDm>");
		sb.append("<ysbtghzzlDm></ysbtghzzlDm>");
		sb.append("<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>");
		sb.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");
		sb.append("<lcslid>").append(lcslid).append("</lcslid>");
		sb.append("<slswsxDm>").append(slswsxDm).append("</slswsxDm>");
		sb.append("<sqlsh></sqlsh>");
		sb.append("<filename>").append(lcslid).append(".zip</filename>");
		sb.append("<sxbt>").append("非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请").append("</sxbt>");
		sb.append("<slyj></slyj>");
		sb.append("<spjg></spjg>");
		sb.append("<xgrDm></xgrDm>");
		sb.append("<cxbz></cxbz>");
		sb.append("<lcswsxDm>").append(lcswsxDm).append("</lcswsxDm>");
		sb.append("<xzqhszDm>").append(nsrdjxx.getScjydzxzqhszDm()).append("</xzqhszDm>");
		sb.append("<zgswjDm>").append(nsrdjxx.getZgswjDm()).append("</zgswjDm>");
		sb.append("<sjgsdq>").append(nsrdjxx.getSjgsdq()).append("</sjgsdq>");
		sb.append("<xybz></xybz>");
		sb.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");
		sb.append("<sxid>").append(lcslid).append("</sxid>");
		sb.append("<scsxid></scsxid>");
		sb.append("<url></url>");
        sb.append("<yhid></yhid>");
		sb.append("<wsbjqx></wsbjqx>");
		sb.append("</DzswjYspSxVO>");
		
		sb.append("<DzswjYspSxNsrtzfsxxGrid>");
		sb.append("<DzswjYspSxNsrtzfsxxlb>");
		sb.append("<xgrq></xgrq>");
		sb.append("<xgrDm></xgrDm>");
		sb.append("<lrrDm></lrrDm>");
		sb.append("<lrrq></lrrq>");
		sb.append("<tzhm></tzhm>");
		sb.append("<tzfsDm></tzfsDm>");
		sb.append("<sxid></sxid>");
		sb.append("<uuid></uuid>");
		sb.append("<sjgsdq></sjgsdq>");
		sb.append("<yxbz></yxbz>");
		sb.append("</DzswjYspSxNsrtzfsxxlb>");	
		sb.append("</DzswjYspSxNsrtzfsxxGrid>");
		
		
		
		sb.append("<DzswjYspQtxxVO>");
		sb.append("<request>");
		// The request is an inner XML document carried as text inside the outer element, so its
		// tags are written with &lt; and &gt; entities. Values appended into it are inserted as
		// they are.
		sb.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;&lt;taxML xsi:type=\"HXZGFP05212Request\" bbh=\"\" xmlbh=\"\" xmlmc=\"非居民企业选择由其主要机构场所汇总缴纳企业所得税的申请\" " +
				"xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/TaxMLBw_HXZG_FP_05212_Request_V1.0.xsd\" " +
				"xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"&gt;");
		sb.append("&lt;fpSwxzxkSqxxVO&gt;");		
		sb.append("&lt;sjgsdq&gt;").append(nsrdjxx.getSjgsdq()).append("&lt;/sjgsdq&gt;");
		sb.append("&lt;sqdbh&gt;&lt;/sqdbh&gt;");
		sb.append("&lt;djxh&gt;").append(djxh).append("&lt;/djxh&gt;");
		sb.append("&lt;bjjzrq xsi:nil=\"true\"/&gt;");
		sb.append("&lt;dz xsi:nil=\"true\"/&gt;");
		sb.append("&lt;wtdlrzz xsi:nil=\"true\"/&gt;");
		sb.append("&lt;dlrsfzjhm1 xsi:nil=\"true\"/&gt;");
		// Uses the swxzxkuuid captured by fetchXkList, or "" when none was returned.
		sb.append("&lt;xzxkuuid&gt;").append(swxzxkVo.get("swxzxkuuid")==null?"":swxzxkVo.get("swxzxkuuid")).append("&lt;/xzxkuuid&gt;");
		sb.append("&lt;qrjdrq xsi:nil=\"true\"/&gt;");
		sb.append("&lt;lcslid&gt;").append(lcslid).append("&lt;/lcslid&gt;");
		sb.append("&lt;lxdh xsi:nil=\"true\"/&gt;");
		sb.append("&lt;dlrsfzjzlDm1 xsi:nil=\"true\"/&gt;");
		sb.append("&lt;swxzxkxmDm&gt;10&lt;/swxzxkxmDm&gt;");
		sb.append("&lt;yzbm xsi:nil=\"true\"/&gt;");
		sb.append("&lt;dlrmc xsi:nil=\"true\"/&gt;");
		sb.append("&lt;slswjgDm xsi:nil=\"true\"/&gt;");
		sb.append("&lt;lrrDm xsi:nil=\"true\"/&gt;");
		sb.append("&lt;sqrlxDm&gt;1&lt;/sqrlxDm&gt;");
		sb.append("&lt;xgrDm xsi:nil=\"true\"/&gt;");
		sb.append("&lt;dlrlxdh xsi:nil=\"true\"/&gt;");
		sb.append("&lt;slrq xsi:nil=\"true\"/&gt;");
		sb.append("&lt;slrDm xsi:nil=\"true\"/&gt;");
		sb.append("&lt;blztDm&gt;1&lt;/blztDm&gt;");	
		sb.append("&lt;/fpSwxzxkSqxxVO&gt;");		
		sb.append("&lt;fpSwxzxkHzjnqysdsSqspGrid&gt;");
		// One detail element is written for every row in checkList, including deletions marked
		// "04". The del grid is written empty.
		sb.append(returnAddStr(checkList, "fpSwxzxkHzjnqysdsSqspGridlb"));	//改动、新增的		
		sb.append("&lt;/fpSwxzxkHzjnqysdsSqspGrid&gt;");	
		sb.append("&lt;delfpSwxzxkHzjnqysdsSqspGrid&gt;");
		sb.append("&lt;/delfpSwxzxkHzjnqysdsSqspGrid&gt;");	
		sb.append("&lt;sfybc&gt;N&lt;/sfybc&gt;");	
		sb.append("&lt;/taxML&gt;</request>");	
		sb.append("<xlhId>").append("HWSEALDEMO**").append("</xlhId>");
		sb.append("</DzswjYspQtxxVO>");
		return sb.toString();
	   
	   }
	
	/**
     * 包装被汇总企业明细xml
     */
    public String returnAddStr(List<Map<String, Object>> deallist, String delfp) {
		// delfp is the element name used around each row. Rows are written in list order with the
		// same entity-escaped tags as the request, and any null field becomes an empty element
		// body. lcslid is repeated in every row.
		String str = "";
		for (int i = 0; i < deallist.size(); i++) {
			Map<String, Object> map = deallist.get(i);
			str += "&lt;"+delfp+"&gt;";
			str += "&lt;sjgsdq&gt;"+(map.get("sjgsdq") == null ? "" : map.get("sjgsdq"))+"&lt;/sjgsdq&gt;";
			str += "&lt;scjgscyjsm xsi:nil=\"true\"/&gt;";
			str += "&lt;lcslid&gt;"+lcslid+"&lt;/lcslid&gt;";
			str += "&lt;hzrqysdszgswjgDm&gt;&lt;/hzrqysdszgswjgDm&gt;";
			str += "&lt;bhzrscjydz&gt;"+(map.get(BhzjnjgcsCode.bhzrscjydzKey) == null ? "" : map.get(BhzjnjgcsCode.bhzrscjydzKey))+"&lt;/bhzrscjydz&gt;";
			str += "&lt;hzrscjydz&gt;"+(map.get(BhzjnjgcsCode.bhzrscjydzKey) == null ? "" : map.get(BhzjnjgcsCode.bhzrscjydzKey))+"&lt;/hzrscjydz&gt;";
			str += "&lt;czlxDm&gt;"+(map.get("czlxDm") == null ? "" : map.get("czlxDm"))+"&lt;/czlxDm&gt;";
			str += "&lt;hzjnqysdsmxuuid&gt;&lt;/hzjnqysdsmxuuid&gt;";
			str += "&lt;bhzrqysdszgswjgmc&gt;"+(map.get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey) == null ? "" : map.get(BhzjnjgcsCode.bhzrqysdszgswjgmcKey))+"&lt;/bhzrqysdszgswjgmc&gt;";
			str += "&lt;xgrq xsi:nil=\"true\"/&gt;";
			str += "&lt;nsrsbh&gt;"+(map.get(BhzjnjgcsCode.nsrsbhKey) == null ? "" : map.get(BhzjnjgcsCode.nsrsbhKey))+"&lt;/nsrsbh&gt;";
			str += "&lt;swxzxkuuid xsi:nil=\"true\"/&gt;";
			str += "&lt;xkyxqq&gt;"+(map.get(BhzjnjgcsCode.xkyxqqKey) == null ? "" : map.get(BhzjnjgcsCode.xkyxqqKey))+"&lt;/xkyxqq&gt;";//XKYXQQ
			str += "&lt;djxh&gt;"+(map.get("djxh") == null ? "" : map.get("djxh"))+"&lt;/djxh&gt;";
			str += "&lt;scswjgDm xsi:nil=\"true\"/&gt;";
			str += "&lt;scrDm xsi:nil=\"true\"/&gt;";
			str += "&lt;scjgscyjDm xsi:nil=\"true\"/&gt;";
			str += "&lt;hzjnqysdssqspuuid&gt;&lt;/hzjnqysdssqspuuid&gt;";
			str += "&lt;nsrmc&gt;"+(map.get(BhzjnjgcsCode.nsrmcKey) == null ? "" : map.get(BhzjnjgcsCode.nsrmcKey))+"&lt;/nsrmc&gt;";
			str += "&lt;xgrDm xsi:nil=\"true\"/&gt;";
			str += "&lt;scrq xsi:nil=\"true\"/&gt;";
			str += "&lt;xkyxqz&gt;"+(map.get(BhzjnjgcsCode.xkyxqzKey) == null ? "" : map.get(BhzjnjgcsCode.xkyxqzKey))+"&lt;/xkyxqz&gt;";//XKYXQZ
			str += "&lt;bhzrqysdszgswjgDm&gt;"+(map.get("bhzrqysdszgswjgDm") == null ? "" : map.get("bhzrqysdszgswjgDm"))+"&lt;/bhzrqysdszgswjgDm&gt;";
			str += "&lt;/"+delfp+"&gt;";		
		}
		return str;
	}
	
	 

}
