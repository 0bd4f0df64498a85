/*
 * Collects one preferential-item application and hands it to RjcjPdfFragment: the reporting year
 * and date, the chosen item, the enterprise type that item implies, and which supporting documents
 * will be uploaded. Each server request carries a tag, and callBack switches on that tag, so the
 * screen advances as replies arrive. cshjk stores validity ranges, and cshdm loads the code tables
 * and may trigger sxidxx to refill a saved form. Picking an item runs jysfcf and then init, which
 * loads the document list. Failures from every request made here go to callBackError. mFlzl and
 * mSfxz are parallel lists shared with RjcjAdapter, which writes ticks back through SfscHd.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.Calldms;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RjhjcdlcyqysdsyhsxhxgltjzlcjFragment extends BaseFragment implements View.OnClickListener,CallBackAddress,CallBackError
{
	private TextView tv_bsnd,tv_bsrq,tv_yhsxmc,tv_qylx;
	private ListView lv_flzl;
	private RjcjAdapter adapter;
	private Button btn_scsbb;
	/**
	 * Saved form content from the sxidxx reply, read only while that reply is handled.
	 */
	private Map<String,Object> sqxx;
	private String yhsxmc,yhsxmcDm;
	/**
	 * Index into yhsxName of the last item picked, kept until the jysfcf reply applies that pick.
	 */
	private int n;
	private String processtype = "LCSXA061009036";
	/**
	 * Filled by the cshdm reply and never cleared here.
	 */
	private List<Map<String,Object>> yhsxList = new ArrayList<Map<String,Object>>();//优惠事项
	private List<Map<String,Object>> qylxList = new ArrayList<Map<String,Object>>();//企业类型
	/**
	 * Picker entries built from yhsxList, each holding code, text and nextDm, where nextDm is the
	 * enterprise type code linked to the item.
	 */
	private List<Map<String,Object>> yhsxName = new ArrayList<Map<String,Object>>();
	/**
	 * Document rows shown by the adapter, and mSfxz holds one flag per row at the same index;
	 * every place that refills one list also rebuilds the other.
	 */
	private List<Map<String,Object>> mFlzl = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> listMap = new ArrayList<Map<String,Object>>();
	private Map<String,Object> listvalue = new HashMap<String,Object>();
	private Map<String,Object> jbxx = new HashMap<String,Object>();
	private List<Boolean> mSfxz = new ArrayList<Boolean>();
	/**
	 * Validity rows from the cshjk reply. Until that reply arrives the list is empty, so both year
	 * checks in onClick fail and show the error dialog.
	 */
	private List<Map<String, Object>> qyxzZhMapList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_rjhjcdlcyqysdsyhsxhxgltjzlcj, null);
		tv_bsnd = (TextView) rootView.findViewById(R.id.tv_bsnd);
		tv_bsrq = (TextView) rootView.findViewById(R.id.tv_bsrq);
		tv_yhsxmc = (TextView) rootView.findViewById(R.id.tv_yhsxmc);
		lv_flzl = (ListView) rootView.findViewById(R.id.lv_flzl);
		tv_qylx=(TextView)rootView.findViewById(R.id.tv_qylx);
		btn_scsbb = (Button) rootView.findViewById(R.id.btn_scsbb);
		tv_bsnd.setOnClickListener(this);
		tv_bsrq.setOnClickListener(this);
		tv_yhsxmc.setOnClickListener(this);

		btn_scsbb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// validateInput returns true when a check fails, so the form is sent on only when
				// it returns false.
				if(!validateInput()){
					jbxx.put("ssnd", tv_bsnd.getText()+"");
					jbxx.put("bsrq", tv_bsrq.getText()+"");
					// Code values travel in the view tags, while the visible text holds the names.
					jbxx.put("yhsxDm", tv_yhsxmc.getTag()+"");
					jbxx.put("yhsxmc", tv_yhsxmc.getText()+"");
					jbxx.put("qylxDm", tv_qylx.getTag()+"");
					jbxx.put("qylxmc", tv_qylx.getText()+"");
					Bundle bundle = new Bundle();
					// The casts succeed because HashMap and ArrayList implement Serializable.
					bundle.putSerializable("jbxx",(Serializable) jbxx);
					bundle.putSerializable("mFlzl", (Serializable)mFlzl);
					bundle.putSerializable("mSfxz", (Serializable) mSfxz);
					RjcjPdfFragment fgt = new RjcjPdfFragment();
					nextFragment(fgt, bundle);
				}
			}
		});
		// The reporting year defaults to the year before today, read from the first four
		// characters of DateUtils.getToday().
		tv_bsnd.setText((Integer.parseInt(DateUtils.getToday().substring(0, 4)) - 1)+"");
		tv_bsrq.setText(DateUtils.getToday());
		
		SfscHd cb = new SfscHd()
		{
			@Override
			public void setChecked(int position, Boolean isChecked)
			{
				// Keeps mSfxz in step with the checkbox at the same list position.
				mSfxz.set(position, isChecked);
			}

		};
		// Runs before the adapter is created. Its reply only fills qyxzZhMapList, so it does not
		// depend on the adapter.
		queryRdInfo();
		adapter = new RjcjAdapter(getActivity(), mFlzl, mSfxz, cb);
		lv_flzl.setAdapter(adapter);
		// One request fetches both code tables, and the reply is handled under cshdm.
		InternewPostGet.loadDmData(getActivity(), "{\"value\":" + "[ " + "{\"dname\":\"cs_sb_yhsxqylxjsbblcdzb\"}, "
				+ "{\"dname\":\"DM_SB_SDSYHHXGLQYLX\"}" + "]}", "cshdm", RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this);
		return rootView;
	}

	private void queryRdInfo()
	{
		List<String> paramName = new ArrayList<String>();
		paramName.add("djxh");
		paramName.add("zsxmDm");
		List<String> paramValue = new ArrayList<String>();
		paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
		paramValue.add("10104");
		InternewPostGet.postXmlData(getActivity(), paramName, paramValue, "D6666",
				"SWZJ.HXZG.RD.CXSFZRDXX", "cshjk", RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this,
				RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this);
	}
	
	private void loadAttachmentTypes()
	{
		List<String> paramName = new ArrayList<String>();
		paramName.add("slswsxDm");
		paramName.add("lcswsxDm");
		List<String> paramValue = new ArrayList<String>();
		// The enterprise type code stored in the tag by the jysfcf handling is sent as slswsxDm.
		paramValue.add(tv_qylx.getTag()+"");
		paramValue.add(processtype);
		InternewPostGet.postXmlData(getActivity(), paramName, paramValue, "D6666",
				"SWZJ.GZPT.ZXBS.YDBSGETYSCZL", "init", RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this,
				RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this);
	}

	private void querySubmitForm(String ywbm)
	{
		Map<String, String> params = new HashMap<String, String>();
		List<String> paramName = new ArrayList<String>();
		paramName.add("sxid");
		List<String> paramValue = new ArrayList<String>();
		paramValue.add(ywbm);
		InternewPostGet.postXmlData(getActivity(), paramName, paramValue, "D6666",
				"SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this,
				RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this);
	}
	
	private void checkDuplicateSubmit(String bsqid)
	{
		List<String> paramName = new ArrayList<String>();
		paramName.add("ssnd");
		paramName.add("yhsxdm");
		paramName.add("djxh");
		List<String> paramValue = new ArrayList<String>();
		paramValue.add(tv_bsnd.getText()+"");
		// The picked item code is sent as yhsxdm, so the reply judges that item before it is
		// shown.
		paramValue.add(bsqid);
		paramValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
		InternewPostGet.postXmlData(getActivity(), paramName, paramValue, "D6666",
				"DZSWJ.ZHGLXT.ZXBS.QUERYCFSB", "jysfcf", RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this,
				RjhjcdlcyqysdsyhsxhxgltjzlcjFragment.this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.tv_bsnd)
		{
				DateUtils.showYearPicker(mActivity, null, new ServerTimeListener()
				{
					@Override
					public void onServerTime(String serverTime)
					{
						//判断所选年度是否在税费种认定有效期内
						int flagSfsc = 1;
						// A year is accepted when some row's validity range, taken as the first
						// four characters of rdyxqq and rdyxqz, contains it with both ends
						// inclusive.
						for(int i = 0;i<qyxzZhMapList.size();i++){
							if(Integer.parseInt((qyxzZhMapList.get(i).get("rdyxqz")+"").substring(0, 4)) >= Integer.parseInt(serverTime.substring(0, 4))
								&& Integer.parseInt((qyxzZhMapList.get(i).get("rdyxqq")+"").substring(0, 4)) <= Integer.parseInt(serverTime.substring(0, 4))){
								flagSfsc = 2;
								break;
							}
						}
						if(flagSfsc == 2){
							// On rejection the previous year stays in place.
							tv_bsnd.setText(serverTime.substring(0,4));
						}else{
	                        AnimDialogHelper.alertErrorMessage(getActivity(), "当前年度未进行税费种认定", new AnimAlertDialog.OnAnimDialogClickListener()
	                        {
	                            @Override
	                            public void onClick(AnimAlertDialog animAlertDialog)
	                            {
	                            	AnimDialogHelper.dismiss();
	                            }
	                        });
						}
					}
				});
		}
		else if (id == R.id.tv_bsrq)
		{
				//触发时间控件
				DateUtils.showDatePicker(mActivity,null,new ServerTimeListener(){
					@Override
					public void onServerTime(String time) {
						tv_bsrq.setText(time);
					}
				});
		}
		else if (id == R.id.tv_yhsxmc)
		{
				//判断当前年度是否在税费种认定有效期内
				int flagSfsc = 1;
				for(int i = 0;i<qyxzZhMapList.size();i++){
					// Uses the year currently shown in tv_bsnd, so the item list opens only for a
					// year that one of the ranges covers.
					if(Integer.parseInt((qyxzZhMapList.get(i).get("rdyxqz")+"").substring(0, 4)) >= Integer.parseInt(tv_bsnd.getText().toString().substring(0, 4))
						&& Integer.parseInt((qyxzZhMapList.get(i).get("rdyxqq")+"").substring(0, 4)) <= Integer.parseInt(tv_bsnd.getText().toString().substring(0, 4))){
						flagSfsc = 2;
						break;
					}
				}
				if(flagSfsc == 2){
					PbUtils.showCalldmsDialog(getActivity(), "优惠事项名称", yhsxName,1, new Calldms() {
						@SuppressWarnings("unused")
						@Override
						public void invoke(String dm, String value,int pos) {
							// The pick is only stored here. The labels and enterprise type are
							// updated later, when the jysfcf reply arrives.
							checkDuplicateSubmit(dm);
							yhsxmcDm = dm;
							yhsxmc = dm;
							n = pos;
						}
					});
				}else{
                    AnimDialogHelper.alertErrorMessage(getActivity(), "当前年度未进行税费种认定", new AnimAlertDialog.OnAnimDialogClickListener()
                    {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog)
                        {
                        	AnimDialogHelper.dismiss();
                        }
                    });
				}
		}
	}

	@Override
	public void callBack(Map<String, Object> response, String methodName)
	{
		switch (methodName)
		{
		case "cshjk":
			Map<String, Object> qyxzZhMap = (Map<String, Object>)response.get("sfzrdxxGrid");
			qyxzZhMapList.clear();
			// The parsed list replaces the field outright, so the clear above does not affect the
			// new contents.
			qyxzZhMapList = JSONUtils.getListValue(qyxzZhMap,"sfzrdxxGridlb");
			break;
		case "cshdm":
			List<Map<String, Object>> cshdm = new ArrayList<Map<String, Object>>();

			List<Map<String, Object>> listdm = (ArrayList<Map<String, Object>>) response.get("value");
			for (Map<String, Object> map : listdm)
			{
				String key = map.get("dname").toString();
				ArrayList<Map<String, Object>> listvalue = (ArrayList<Map<String, Object>>) map.get("data");
				if (key.equalsIgnoreCase("cs_sb_yhsxqylxjsbblcdzb"))
				{
					yhsxList.addAll(listvalue);
				}
				else if (key.equalsIgnoreCase("DM_SB_SDSYHHXGLQYLX"))
				{
					qylxList.addAll(listvalue);
				}
			}

			yhsxName.clear();
			// The picker list is rebuilt from scratch, which keeps its positions aligned with the
			// indexes stored in n.
			for (int i = 0; i < yhsxList.size(); i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("code", yhsxList.get(i).get("SSJMXZ_DM"));
				map.put("text", yhsxList.get(i).get("YHSXMC"));
				map.put("nextDm", yhsxList.get(i).get("SDSYHHXGLQYLX_DM"));
				yhsxName.add(map);
			}
			// A non-null sxid means a saved application should be reloaded. The reload waits until
			// here because matching it needs the code tables that were just loaded.
			if(RjhjcdlcyqysdsyhsxhxgltjzlcjActivity.sxid!=null){
				querySubmitForm(RjhjcdlcyqysdsyhsxhxgltjzlcjActivity.sxid);
			}

			break;
		case "init":
			// Closes the progress dialog opened just before loadAttachmentTypes.
			AnimDialogHelper.dismiss();
			List<Map<String, Object>> mSfscFlzl = JSONUtils.getListValue((Map<String, Object>) response.get("DzswjYscFlzlxxVOList"),"DzswjYscFlzlxxVO");
			mFlzl.clear();
			mFlzl.addAll(mSfscFlzl);

			// Every new document starts unticked, which keeps one flag for each mFlzl row.
			mSfxz.clear();
			for(int i = 0;i<mFlzl.size();i++){
				mSfxz.add(false);
			}

			adapter.notifyDataSetChanged();
			break;
		case "sxidxx":
			Map<String, Object> jsondata = (Map<String, Object>) response.get("DzswjYspXmlsjbVO");
			// Without saved form data nothing is restored and the screen keeps its defaults.
			if(jsondata==null||jsondata.get("yspzXmlsj")==null){
				return;
			}
			if(jsondata.containsKey("yspzXmlsj") == true){
				sqxx = (Map<String, Object>) jsondata.get("yspzXmlsj");
			}else{
				sqxx = new HashMap<String,Object>();
			}

			Map<String, Object> sqxx1 = (Map<String, Object>) sqxx.get("rjhjcdlyhsxzlqd");

			listvalue.clear();
			listMap.clear();
			// If rjhjcdlyhsxzlqd is absent, listvalue stays an empty map, so the concatenations
			// below show the text "null".
			if(sqxx1 != null){
				listvalue = (Map<String, Object>) sqxx1.get("nsrxxForm");
				listMap = JSONUtils.getListValue((Map<String, Object>) sqxx1.get("tjzlGrid"),"tjzlGridlb");
			}
			
			tv_bsnd.setText(listvalue.get("ssnd")+"");
			tv_bsrq.setText(listvalue.get("slrq")+"");
			tv_qylx.setTag(listvalue.get("sdsyhhxglqylxDm")+"");
			
			// Maps the saved enterprise type code to its name through qylxList, and leaves the
			// text unchanged when no code matches.
			for(int i = 0;i<qylxList.size();i++){
				if((listvalue.get("sdsyhhxglqylxDm")+"").equals(qylxList.get(i).get("SDSYHHXGLQYLX_DM")+"")){
					tv_qylx.setText(qylxList.get(i).get("SDSYHHXGLQYLXMC")+"");
					break;
				}
			}
			for(int i = 0;i<yhsxName.size();i++){
				if((listvalue.get("ssjmxzDm")+"").equals(yhsxName.get(i).get("code")+"")){
					tv_yhsxmc.setText(yhsxName.get(i).get("text")+"");
					tv_yhsxmc.setTag(yhsxName.get(i).get("code")+"");
					break;
				}
			}
			mSfxz.clear();
			for(int i = 0;i<listMap.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("flzlmc", listMap.get(i).get("tjzlmc")+"");
				// A saved sftj of "Y" restores the tick, and any other value leaves the row
				// unticked.
				if((listMap.get(i).get("sftj")+"").equals("Y")){
					mSfxz.add(true);
				}else{
					mSfxz.add(false);
				}
				mFlzl.add(map);
			}
			adapter.notifyDataSetChanged();
			break;
		case "jysfcf":
			String cfsb = response.get("cfsbshz")+"";
			String yjsb = response.get("yjsb")+"";
			// A value of "false" means no application is pending. Anything else, including a
			// missing key that reads as "null", shows the blocking message below.
			if(cfsb.equalsIgnoreCase("false")){
				// yjsb "Y" means an effective item already exists for the year, so the user must
				// confirm before the pick is applied.
				if(yjsb.equalsIgnoreCase("Y")){
					AnimDialogHelper.alertErrorMessage(mActivity, tv_bsnd.getText()+"年度只可报送一个优惠事项，您已有此年度优惠事项，继续申请，审核通过后，将会作废原有已生效的优惠事项",
							new AnimAlertDialog.OnAnimDialogClickListener()
							{
								@Override
								public void onClick(AnimAlertDialog animAlertDialog)
								{
									animAlertDialog.dismiss();
									tv_yhsxmc.setText(yhsxmc);
									tv_yhsxmc.setTag(yhsxmcDm);
									// The enterprise type is derived from the picked item's nextDm
									// rather than chosen by the user.
									tv_qylx.setTag(yhsxName.get(n).get("nextDm"));
									for(int i = 0;i<qylxList.size();i++){
										if((yhsxName.get(n).get("nextDm")+"").equals(qylxList.get(i).get("SDSYHHXGLQYLX_DM")+"")){
											tv_qylx.setText(qylxList.get(i).get("SDSYHHXGLQYLXMC")+"");
											// The progress dialog and the document load run only
											// when nextDm matches a known enterprise type.
											// Otherwise the type text keeps its old value and no
											// document list is fetched.
											AnimDialogHelper.alertProgressMessage(mActivity);
											loadAttachmentTypes();
											break;
										}
									}
								}
							},
							new AnimAlertDialog.OnAnimDialogClickListener()
							{
								@Override
								public void onClick(AnimAlertDialog animAlertDialog)
								{
									animAlertDialog.dismiss();
								}
							});
					}else {
						tv_yhsxmc.setText(yhsxmc);
						tv_yhsxmc.setTag(yhsxmcDm);
						tv_qylx.setTag(yhsxName.get(n).get("nextDm"));
						for (int i = 0; i < qylxList.size(); i++) {
							if ((yhsxName.get(n).get("nextDm") + "").equals(qylxList.get(i).get("SDSYHHXGLQYLX_DM") + "")) {
								tv_qylx.setText(qylxList.get(i).get("SDSYHHXGLQYLXMC") + "");
								AnimDialogHelper.alertProgressMessage(mActivity);
								loadAttachmentTypes();
								break;
							}
						}
					}
			}else{
				AnimDialogHelper.alertErrorMessage(mActivity, "您已经提交过“"+tv_bsnd.getText()+"”年度“"+tv_yhsxmc.getText()+"”的优惠事项申请，正在审核中，不可重复提交申请");
			}
			break;
		}
	}

	@Override
	public void callBackError(String errorcode, String errorMsg)
	{
		// Every failed request ends up here, and the dialog closes on tap.
		AnimDialogHelper.alertErrorMessage(getActivity(), errorMsg, new AnimAlertDialog.OnAnimDialogClickListener()
		{
			@Override
			public void onClick(AnimAlertDialog animAlertDialog)
			{
				AnimDialogHelper.dismiss();
			}
		});
	}
	
	private Boolean validateInput(){
		// The text "null" counts as empty because the views are filled by concatenating values
		// that may be null.
		if((tv_yhsxmc.getText()+"").equals("")||(tv_yhsxmc.getText()+"").equals("null")){
			toast("请选择优惠事项");
			return true;
		}else if((tv_qylx.getText()+"").equals("")||(tv_qylx.getText()+"").equals("null")){
			toast("请选择企业类型");
			return true;
		}else{
			int flag = 1;
			for(int i = 0;i<mSfxz.size();i++){
				if(mSfxz.get(i)){
					flag = 2;
				}
			}
			// An empty mSfxz also fails here, so at least one document row must exist and be
			// ticked.
			if(flag == 1){
				toast("请至少选择一条附列资料上传");
				return true;
			}
		}
		return false;
	}
}
