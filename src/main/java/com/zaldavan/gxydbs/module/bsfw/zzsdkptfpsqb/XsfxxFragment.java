/*
 * Shows and saves the seller details form for an invoice application. On creation the form is
 * filled either from a map passed in the fragment arguments under "xsfMap" or, when none is
 * passed, from a query to the remote service D6666. In both cases the stored codes for bank type,
 * administrative division, tax authority and street or township are turned into display text by
 * dictionary lookups. Each picker TextView keeps the name as its text and the code as its view
 * tag, and some pickers read another picker's tag, so the division must be set before the tax
 * authority or street, and the bank type before the branch. Saving sends the form as XML to the
 * same service; on a reply code of "1" it keeps the form map in a static field of the activity and
 * leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.common.SwjgDialog;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税代开销售方信息Fragment
 */
public class XsfxxFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcText;
	@ViewInject(R.id.tv_sfzjlx)
	private TextView sfzjlxText;// 身份证件类型
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhText;// 身份证明号码
	@ViewInject(R.id.et_address)
	private EditText addressEdit;// 地址
	@ViewInject(R.id.tv_khyhhb)
	private TextView khyhhbText;// 开户银行行别
	@ViewInject(R.id.tv_yhyywdmc)
	private TextView yhyywdmcText;// 银行营业网点
	@ViewInject(R.id.et_yhzh)
	private EditText yhzhEdit;// 银行帐号
	@ViewInject(R.id.et_lxdh)
	private EditText lxdhEdit;// 联系电话
	@ViewInject(R.id.et_jmyy)
	private EditText jmyyEdit;// 免申原因
	@ViewInject(R.id.tv_jydzgswjg)// 经营地主管税务机关
	private TextView jydzgswjgText;
	@ViewInject(R.id.tv_jydxzqh)// 经营地行政区划
	private TextView jydxzqhText;
	@ViewInject(R.id.tv_jydssjdxz)// 经营地税收街道乡镇
	private TextView jydssjdxzText;
	@ViewInject(R.id.btn_sure)
	private Button sureButton;

	/**
	 * initView makes these three bank rows visible only when GlobalVar.isZrr() is false; otherwise
	 * they keep the visibility the layout gives them.
	 */
	@ViewInject(R.id.ll_khyhhb)
	private AutoLinearLayout khyhhbLayout;
	@ViewInject(R.id.ll_yhyywd)
	private AutoLinearLayout yhyywdLayout;
	@ViewInject(R.id.ll_yhzh)
	private AutoLinearLayout yhzhLayout;
	/**
	 * The current user from GlobalVar, set in initView; its djxh keys both the load query and the
	 * save request.
	 */
	private User user;
	/**
	 * The existing seller record, either the argument map or the whole service reply; a non-empty
	 * map makes save() send an update instead of an insert.
	 */
	private Map dataMap;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_xsfxx, container, false);
		// Must run before initView, which writes to the injected fields straight away.
		ViewUtils.inject(this, view);
		setTitle("销售方信息");
		initView();
		return view;
	}

	/**
	 * Queries the saved record for the user's djxh with optype 4 and fills the form from it. The
	 * progress dialog opened in initView is closed at the end of the result handler.
	 */
	private void loadData() {
		Map params = new HashMap<>();
		// The request body is a raw XML fragment with djxh, nsqx and optype elements, built by
		// string concatenation.
		params.put("s", "<djxh>" + user.getDjxh() + "</djxh><nsqx>11</nsqx><optype>4</optype>");
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YSP.XHFCRUD");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				System.out.println();
				dataMap=(Map) result;
				// An empty reply leaves only the user fields that initView already filled and just
				// closes the progress dialog.
				if(dataMap.size()>0){
					// The record sits under "vo". The optional text fields fall back to an empty
					// string when their key is absent, while lxdh, fpxzqh_dm, zgswjg and jdxz_dm
					// are read without a key check.
					Map map = (Map) dataMap.get("vo");
					addressEdit.setText( map.containsKey("dz")?map.get("dz").toString():"");
					yhzhEdit.setText( map.containsKey("yhzh")?map.get("yhzh").toString():"");
					lxdhEdit.setText(map.get("lxdh").toString());
					jmyyEdit.setText( map.containsKey("jmyy")?map.get("jmyy").toString():"");
					yhyywdmcText.setText( map.containsKey("yhyywdmc")?map.get("yhyywdmc").toString():"");
					// The branch code goes into the tag, so a later save sends it as yhyywd_dm.
					yhyywdmcText.setTag( map.containsKey("yhyywd_dm")?map.get("yhyywd_dm").toString():"");
					// The bank type is looked up only when a code is present. The first row of the
					// dictionary result gives the text shown and the code kept in the tag.
					if (map.get("yhhb_dm")!=null){
						DMUtils.queryDictWhere(map.get("yhhb_dm").toString(), "dm_gy_yhhb", "YHHB_DM",
								mActivity, new DMUtils.OnfinishListener() {
									@Override
									public void onFinish(Map<String, Object> map) {
										List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
										khyhhbText.setText(datalist.get(0).get("text").toString());
										khyhhbText.setTag(datalist.get(0).get("code").toString());
									}
								});
					}

					// The division, tax authority and street lookups each take the first row of
					// their result. Its code is stored in the tag that the click handlers and
					// save() read.
					DMUtils.queryDictWhere(map.get("fpxzqh_dm").toString(), "dm_gy_xzqh", "XZQHSZ_DM",
							mActivity, new DMUtils.OnfinishListener() {
								@Override
								public void onFinish(Map<String, Object> map) {
									List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
									jydxzqhText.setText(datalist.get(0).get("text").toString());
									jydxzqhText.setTag(datalist.get(0).get("code").toString());
								}
							});
					DMUtils.queryDictWhere(map.get("zgswjg").toString(), "dm_gy_swjg", "SWJG_DM",
							mActivity, new DMUtils.OnfinishListener() {
								@Override
								public void onFinish(Map<String, Object> map) {
									List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
									jydzgswjgText.setText(datalist.get(0).get("text").toString());
									jydzgswjgText.setTag(datalist.get(0).get("code").toString());
								}
							});
					DMUtils.queryDictWhere(map.get("jdxz_dm").toString(), "dm_gy_jdxz", "JDXZ_DM",
							mActivity, new DMUtils.OnfinishListener() {
								@Override
								public void onFinish(Map<String, Object> map) {
									List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
									jydssjdxzText.setText(datalist.get(0).get("text").toString());
									jydssjdxzText.setTag(datalist.get(0).get("code").toString());
								}
							});
				}
				AnimDialogHelper.dismiss();
			}
			@Override
			public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				super.handleError(error, errorMessage);
			}
		});
	}

	/**
	 * Fills the fixed identity fields and wires the click listeners, then picks the prefill
	 * source: the arguments when they carry "xsfMap", otherwise loadData.
	 */
	private void initView() {
		// In the argument branch this dialog is closed once the lookups have been started; in the
		// other branch loadData closes it.
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		//非自然人显示银行信息
		if (!GlobalVar.isZrr()){
			khyhhbLayout.setVisibility(View.VISIBLE);
			yhyywdLayout.setVisibility(View.VISIBLE);
			yhzhLayout.setVisibility(View.VISIBLE);
		}
		user = GlobalVar.getInstance().getCurrentUser();
		//其他身份证明类型证件，暂时不做处理
		nsrmcText.setText(user.getNsrmc());
		nsrsbhText.setText(user.getNsrsbh());
		sfzjlxText.setText("居民身份证");
		khyhhbText.setOnClickListener(this);
		yhyywdmcText.setOnClickListener(this);
		jydzgswjgText.setOnClickListener(this);
		jydxzqhText.setOnClickListener(this);
		jydssjdxzText.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		Bundle bundle=this.getArguments();
		// Argument maps use different keys from the service reply (xhfkhyhDm, scjydzxzqhszDm,
		// zgswskfjDm, jdxzDm). Values are joined with "", so a missing key such as dz shows as the
		// text "null".
		if (bundle!=null && bundle.getSerializable("xsfMap")!=null){
			dataMap= (Map) bundle.getSerializable("xsfMap");
			addressEdit.setText(dataMap.get("dz")+"");
			yhzhEdit.setText(dataMap.get("yhzh") + "");
			lxdhEdit.setText(dataMap.get("lxdh") + "");
			yhyywdmcText.setText(dataMap.get("yhyywdmc")+"");
			if (dataMap.get("xhfkhyhDm")!=null){
				DMUtils.queryDictWhere(dataMap.get("xhfkhyhDm").toString(), "dm_gy_yhhb", "YHHB_DM",
						mActivity, new DMUtils.OnfinishListener() {
							@Override
							public void onFinish(Map<String, Object> map) {
								List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
								khyhhbText.setText(datalist.get(0).get("text").toString());
								khyhhbText.setTag(datalist.get(0).get("code").toString());
							}
						});
			}

			DMUtils.queryDictWhere(dataMap.get("scjydzxzqhszDm").toString(), "dm_gy_xzqh", "XZQHSZ_DM",
					mActivity, new DMUtils.OnfinishListener() {
						@Override
						public void onFinish(Map<String, Object> map) {
							List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
							jydxzqhText.setText(datalist.get(0).get("text").toString());
							jydxzqhText.setTag(datalist.get(0).get("code").toString());
						}
					});
			DMUtils.queryDictWhere(dataMap.get("zgswskfjDm").toString(), "dm_gy_swjg", "SWJG_DM",
					mActivity, new DMUtils.OnfinishListener() {
						@Override
						public void onFinish(Map<String, Object> map) {
							List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
							jydzgswjgText.setText(datalist.get(0).get("text").toString());
							jydzgswjgText.setTag(datalist.get(0).get("code").toString());
						}
					});
			DMUtils.queryDictWhere(dataMap.get("jdxzDm").toString(), "dm_gy_jdxz", "JDXZ_DM",
					mActivity, new DMUtils.OnfinishListener() {
						@Override
						public void onFinish(Map<String, Object> map) {
							List<Map<String, Object>> datalist = (List<Map<String, Object>>) map.get("data");
							jydssjdxzText.setText(datalist.get(0).get("text").toString());
							jydssjdxzText.setTag(datalist.get(0).get("code").toString());
						}
					});
			// The argument map carries only the branch name, so its code is found by searching the
			// dictionary table on YHYYWDMC. The result is a map whose "value" list holds rows with
			// a "data" list; the code of the first data row goes into the tag.
			DMUtils.queryFirstDictRow(mActivity, RemoteDictTableParams.dictTableName, "YHYYWDMC", dataMap.get("yhyywdmc").toString(),
					new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object data) {
							Map map = (Map) data;
							List<Map<String, Object>> value = (List<Map<String, Object>>) map.get("value");
							Map<String, Object> stringObjectMap = value.get(0);
							List<Map<String, Object>> datalist = (List<Map<String, Object>>) stringObjectMap.get("data");
							yhyywdmcText.setTag(datalist.get(0).get("code").toString());
						}
					});
			AnimDialogHelper.dismiss();
		}else {
			loadData();
		}


	}

	/**
	 * Routes clicks from the five picker texts and the save button. Pickers load their choices,
	 * filtered by an earlier picker's tag where needed, and hand them to a dialog that fills the
	 * target view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks the trimmed contact phone, then the displayed text of the tax authority, division
		// and street pickers, stopping with a toast at the first empty one. The bank fields and
		// address are not checked.
		case R.id.btn_sure:// 保存
			if(TextUtils.isEmpty(lxdhEdit.getText().toString().trim())){
				toast("联系电话没有填写");
				return;
			}
			if(TextUtils.isEmpty(jydzgswjgText.getText().toString())){
				toast("税务机关没有选择");
				return;
			}
			if(TextUtils.isEmpty(jydxzqhText.getText().toString())){
				toast("行政区划没有选择");
				return;
			}
			if(TextUtils.isEmpty(jydssjdxzText.getText().toString())){
				toast("街道乡镇没有选择");
				return;
			}
			save();
			break;
		case R.id.tv_khyhhb:// 开户银行行别
			// Lists every bank type and passes the list with the target TextView to the picker
			// dialog.
			DMUtils.queryDictList(mActivity, "dm_gy_yhhb", new  CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object object) {
					List<Map<String, Object>> lst = (List<Map<String, Object>>) object;
					PbUtils.showTcxsDialog(mActivity,
							"银行行别", khyhhbText, lst);
				}
			});
			break;
		case R.id.tv_yhyywdmc:// 银行营业网点
			// Branches are filtered by the bank type code held in the tag, so a bank type must
			// first have been picked or loaded.
			if (khyhhbText.getTag()==null){
				toast("请先选择开户银行行别");
				return;
			}
			String yhhbcode = khyhhbText.getTag().toString();
			DMUtils.queryDictRows(mActivity, "dm_gy_yhyywd","YHHB_DM", yhhbcode, new  CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object object) {
					List<Map<String, Object>> lst = (List<Map<String, Object>>) object;
					PbUtils.showTcxsDialog(mActivity,
							"银行营业网点", yhyywdmcText, lst);
				}
			});
			break;
		case R.id.tv_jydzgswjg:// 经营地主管税务机关
			// Tax authorities are filtered by the division code stored in the division picker's
			// tag.
			if(jydxzqhText.getTag()==null){
				toast("请先选择行政区划");
				return;
			}
			String code = jydxzqhText.getTag().toString();
			DMUtils.queryDictRows(mActivity, "dm_gy_swjg","xzqhsz_dm", code, new  CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object object) {
					List<Map<String, Object>> lst = (List<Map<String, Object>>) object;
					PbUtils.showTcxsDialog(mActivity,
							"经营地主管税务机关", jydzgswjgText, lst);
				}
			});
			break;
		case R.id.tv_jydxzqh:// 经营地行政区划
			// SwjgDialog returns a name and a code; the name is shown and the code is stored as
			// the tag that the tax authority and street pickers depend on.
			SwjgDialog dialog = new SwjgDialog(mActivity, new SwjgDialog.OngetSwjgListener() {
				@Override
				public void onSelected(String s, String s1) {
					jydxzqhText.setText(s);
					jydxzqhText.setTag(s1);
				}
			}, 2);
			dialog.show();
			break;
		case R.id.tv_jydssjdxz:// 经营地税收街道乡镇
			// Streets depend on the division code in the same way as the tax authority picker
			// does.
			if(jydxzqhText.getTag()==null){
				toast("请先选择行政区划");
				return;
			}
			String xzqhdmz =  jydxzqhText.getTag().toString();
			// The division code is wrapped in a one-element list and sent with an empty CxdmBean
			// list; the result map holds the matching beans under "nr".
			List<String> list =new ArrayList<String>();
			ArrayList<CxdmBean> cxdm=new ArrayList<CxdmBean>();
			list.add(xzqhdmz);

			YtdUtils.loadJdxzList(mActivity, list, cxdm, new YtdUtils.newlistener() {
				@Override
				public void onResult(Map<String, Object> map) {
					// Turns each CxdmBean into a map with text and code keys, the row shape the
					// picker dialog takes; for example a bean with content A and code 1 becomes
					// {text=A, code=1}.
					List<Map<String,Object>> lst=new ArrayList<>();
					List<CxdmBean> nrs = (List<CxdmBean>) map.get("nr");
					for (int i=0;i<nrs.size();i++) {
						Map<String,Object> map1=new HashMap<>();
						map1.put("text",nrs.get(i).getCxNr());
						map1.put("code",nrs.get(i).getCxDm());
						lst.add(map1);
					}
					PbUtils.showCallDmDialog(mActivity,
							"经营地所属街道乡镇", lst,new CallDm() {
								@Override
								public void onPairSelected(String key, String value) {
									// The dialog returns the code as key and the name as value, so
									// the tag gets the key.
									jydssjdxzText.setText(value);
									jydssjdxzText.setTag(key);
								}
							});
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the seller record from the form and posts it as XML under the same transaction id
	 * used for loading.
	 */
	private void save() {
		AnimDialogHelper.alertProgressMessage(mActivity,
				"保存中");
		Map<String, Object> params = new HashMap<>();


		// optype is "1" for a new record and "2" when dataMap holds data from either source; a
		// null or empty dataMap, such as an empty service reply, keeps "1".
		String optype="1";
		if (dataMap != null && dataMap.size()>0){
			//已有数据时为修改
			optype="2";
		}
		final Map<String, Object> formMap = new HashMap<>();
		formMap.put("optype",optype);
			formMap.put("sfzjlx", "201");
		// Values taken from view tags are null when that picker was never filled or loaded, and
		// they go into the map as they are.
		formMap.put("nsrsbh", nsrsbhText.getText());
		formMap.put("nsrmc", this.nsrmcText.getText());
		formMap.put("dz", addressEdit.getText().toString().trim());
		formMap.put("yhyywdmc", yhyywdmcText.getText());
		formMap.put("yhhb_dm", khyhhbText.getTag());
		formMap.put("yhhbmc", khyhhbText.getText());
		formMap.put("yhzh", yhzhEdit.getText().toString().trim());
		formMap.put("jmslx_dm", 10402);
		formMap.put("nsqx", "0011-01-01");
		formMap.put("jdxz_dm", jydssjdxzText.getTag());//经营地所属街道乡镇
		formMap.put("yhyywd_dm", yhyywdmcText.getTag());
		formMap.put("lxdh", lxdhEdit.getText().toString().trim());
		formMap.put("jmyy", jmyyEdit.getText().toString().trim());
		formMap.put("zgswjg", jydzgswjgText.getTag());
		formMap.put("zgswjgmc", jydzgswjgText.getText());
		formMap.put("fpxzqh_dm", jydxzqhText.getTag());//行政区划
		formMap.put("djxh", user.getDjxh());
		// XmlUtils.toXml turns the whole form map into the request body.
		params.put("s", XmlUtils.toXml(formMap));
		params.put("tranId", "DZSWJ.ZHGLXT.XXFW.YSP.XHFCRUD");
		RemoteServiceInvoker.invokeService("D6666",
				params, new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map resultmap= (Map) result;
						// Only a reply code of "1" counts as success. With any other code the
						// dialog closes and the user stays on the form with no message.
						if("1".equals(resultmap.get("code").toString())){
							//保存为静态数据，界面销毁，数据不与销毁
							ZzsdkptfpsqbActivity.xsfMap=formMap;
							toast("保存成功");
							mActivity.onBackPressed();
						}
					}

					@Override
					public void handleError(
							RemoteServiceInvokeError error,
							String errorMessage) {
						super.handleError(error, errorMessage);
					}
				});
	}
}
