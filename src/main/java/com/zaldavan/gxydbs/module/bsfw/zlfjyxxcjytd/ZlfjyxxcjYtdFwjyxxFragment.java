/*
 * Lets the user edit a set of house-transaction fields for the host ZlfjyxxcjYtdActivity, working
 * on a copy of its fwjyxxMap. When the view is created, five dictionaries are loaded in one
 * asynchronous call. The callback filters them, fills missing display names into the copy, then
 * writes the copy into the form. The three chooser fields form a chain: each needs the previous
 * one chosen first, and choosing an earlier one clears the later ones. On confirm, submitForm
 * validates and, only when nothing is missing, hands the copy back, marks step 1 done in the
 * parent fragment and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlfjyxxcjYtdFwjyxxFragment extends BaseFragment {
	@ViewInject(R.id.tv_qszydxlx)
	private TextView qszydxlxView;
	@ViewInject(R.id.tv_qszyyt)
	private TextView qszyytView;
	@ViewInject(R.id.tv_qszyfs)
	private TextView qszyfsView;
	@ViewInject(R.id.et_fwdz)
	private EditText fwdzEdit;
	@ViewInject(R.id.et_fwzh)
	private EditText fwzhEdit;
	@ViewInject(R.id.et_dy)
	private EditText dyEdit;
	@ViewInject(R.id.et_lc)
	private EditText lcEdit;
	@ViewInject(R.id.et_fjh)
	private EditText fjhEdit;
	@ViewInject(R.id.tv_jg)
	private TextView jgView;
	@ViewInject(R.id.tv_cx)
	private TextView cxView;
	@ViewInject(R.id.et_jzmj)
	private EditText jzmjEdit;
	@ViewInject(R.id.et_jyjg)
	private EditText jyjgEdit;
	@ViewInject(R.id.tv_htqdrq)
	private TextView htqdrqView;
	
	/**
	 * Both parents are taken from the host activity in createViewImpl and are only written to
	 * after a submit with no missing fields.
	 */
	private ZlfjyxxcjYtdFragment parentFragment;
	private ZlfjyxxcjYtdActivity parentActivity;
	
	/**
	 * Working map holding both the _dm codes and the _mc display names. It replaces
	 * parentActivity.fwjyxxMap only in submitForm.
	 */
	private Map<String, Object> fwjyxxData;
	/**
	 * Stays null until the dictionary callback assigns the filtered list.
	 */
	private List<Map<String, Object>> qszydxlxList;
	private List<Map<String, Object>> qszyytList = new ArrayList<Map<String, Object>>();
//	根据权属转移对象类型显示不同权属转移用途
	private List<Map<String, Object>> qszyytListCode201 = new ArrayList<Map<String, Object>>();
	/**
	 * Offered instead of qszyytListCode201 when the chosen object type code is "20205".
	 */
	private List<Map<String, Object>> qszyytListOverCode201 = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> qszyfsList = new ArrayList<Map<String, Object>>();
	/**
	 * Both stay null until the dictionary callback assigns them.
	 */
	private List<Map<String, Object>> jgList;
	private List<Map<String, Object>> cxList;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd_fwjyxx, null);
		ViewUtils.inject(this, view);
		
		// The cast requires the host to be a ZlfjyxxcjYtdActivity, and fails with a
		// ClassCastException otherwise.
		parentFragment = ((ZlfjyxxcjYtdActivity) mActivity).fragment;
		parentActivity = ((ZlfjyxxcjYtdActivity) mActivity);
        fwjyxxData = PbUtils.deepCopy((HashMap<String, Object>) parentActivity.fwjyxxMap);
        setTitle("房屋交易信息");
        // Called last, because its callback writes into the views injected above.
        loadDictionaries();
        return view;
	}
	
	@SuppressWarnings("unchecked")
	private void fillDictionaryNames() {
		// Runs only when sxid is set and the copy has no cx_mc yet, so names already present in
		// the copy are not looked up again. Each loop copies the text of the first entry whose
		// code equals the stored code. If nothing matches, that name is left unset.
		if (!TextUtils.isEmpty(parentActivity.sxid) && !PbUtils.isValuePresent(fwjyxxData, "cx_mc")) {
			for (Map<String, Object> item : qszydxlxList) {
				if (PbUtils.getStringFromMap(fwjyxxData, "qszydxlx_dm").equals(item.get("code"))) {
					fwjyxxData.put("qszydxlx_mc", item.get("text"));
					break;
				}
			}
			
			for (Map<String, Object> item : qszyytList) {
				if (PbUtils.getStringFromMap(fwjyxxData, "qszyyt_dm").equals(item.get("code"))) {
					fwjyxxData.put("qszyyt_mc", item.get("text"));
					break;
				}
			}
			
			for (Map<String, Object> item : qszyfsList) {
				if (PbUtils.getStringFromMap(fwjyxxData, "qszyfs_dm").equals(item.get("code"))) {
					fwjyxxData.put("qszyfs_mc", item.get("text"));
					break;
				}
			}
			
			for (Map<String, Object> item : jgList) {
				if (PbUtils.getStringFromMap(fwjyxxData, "jg_dm").equals(item.get("code"))) {
					fwjyxxData.put("jg_mc", item.get("text"));
					break;
				}
			}
			
			for (Map<String, Object> item : cxList) {
				if (PbUtils.getStringFromMap(fwjyxxData, "cxDm").equals(item.get("code"))) {
					fwjyxxData.put("cx_mc", item.get("text"));
					break;
				}
			}
		}
		
	}
	
	private void fillFormViews() {
		PbUtils.setTextFromMap(fwjyxxData, qszydxlxView, "qszydxlx_dm", "qszydxlx_mc");
		PbUtils.setTextFromMap(fwjyxxData, qszyytView, "qszyyt_dm", "qszyyt_mc");
		PbUtils.setTextFromMap(fwjyxxData, qszyfsView, "qszyfs_dm", "qszyfs_mc");
		fwdzEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "fwdz"));
		fwzhEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "fwzh"));
		dyEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "dy"));
		lcEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "lc"));
		fjhEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "fjh"));
		PbUtils.setTextFromMap(fwjyxxData, jgView, "jg_dm", "jg_mc");
		PbUtils.setTextFromMap(fwjyxxData, cxView, "cxDm", "cx_mc");
		jzmjEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "jzmj"));
		jyjgEdit.setText(PbUtils.getStringFromMap(fwjyxxData, "jyjg"));
		// Uses containsKey, so a key that is present but empty shows empty text rather than
		// today's date.
		if (fwjyxxData.containsKey("htqdrq")) {
			htqdrqView.setText((String) fwjyxxData.get("htqdrq"));
		} else {
			htqdrqView.setText(DateUtils.getToday());
		}
		
	}
	
	private void loadDictionaries() {
		// The progress dialog is dismissed first thing in the callback.
		AnimDialogHelper.alertProgressMessage(mActivity);
		String[] dictNames = {
			"dm_sb_qsqszydx ",
			"dm_sb_qsqszyyt ",
			"dm_sb_qsqszylb ",
			"DM_XG_JZJGLX",
			"DM_SB_CX"
		};
		DMUtils.queryDictsByNames(mActivity, dictNames, new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object data) {
				AnimDialogHelper.dismiss();
				Map<String, List<Map<String, Object>>> dictMap = (Map<String, List<Map<String, Object>>>) data;
				List<Map<String, Object>> list = DMUtils.getDictList((Map) dictMap, "dm_sb_qsqszydx ");
				qszydxlxList = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> map : list) {
//					只显示代码大于20202的权属转移对象类型
					if (Integer.parseInt((String) map.get("code")) > 20202) {
						qszydxlxList.add(map);
					}
				}

//				根据权属转移对象类型显示不同权属转移用途
				qszyytList = DMUtils.getDictList((Map) dictMap, "dm_sb_qsqszyyt ");
				// Splits the use list into two. The entry with code "201" goes to
				// qszyytListCode201, and codes above 201, such as "202", go to
				// qszyytListOverCode201. Codes below 201 end up in neither list.
				for (Map<String, Object> map : qszyytList) {
					if (PbUtils.getStringFromMap(map, "code").equals("201")) {
						qszyytListCode201.add(map);
					}
					if (Integer.parseInt((String) map.get("code")) > 201) {
						qszyytListOverCode201.add(map);
					}
				}

				
				list = DMUtils.getDictList((Map) dictMap, "dm_sb_qsqszylb ");
				for (Map<String, Object> map : list) {
//					只显示代码大于20的权属转移方式
					if (Integer.parseInt((String) map.get("code")) > 20) {
						qszyfsList.add(map);
					}

				}
				jgList = DMUtils.getDictList((Map) dictMap, "DM_XG_JZJGLX");
				cxList = DMUtils.getDictList((Map) dictMap, "DM_SB_CX");
				// Order matters here: the lists must be assigned before fillDictionaryNames reads
				// them, and the names must be filled before fillFormViews shows them.
				fillDictionaryNames();
				fillFormViews();
			}
		});
	}
	
	private void clearDependentFields(int position) {
		// Case 0 falls through into default, so position 0 clears both the use and the method
		// fields. Any other position clears only the method field.
		switch (position) {
		case 0:
			qszyytView.setText("");
			qszyytView.setTag(null);
        default:
        	qszyfsView.setText("");
        	qszyfsView.setTag(null);
            break;
        }
	}
	
	@OnClick({ R.id.tv_qszydxlx, R.id.tv_qszyyt, R.id.tv_qszyfs, R.id.tv_jg, 
		R.id.tv_cx, R.id.tv_htqdrq, R.id.tv_sure})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qszydxlx:
			new ReturnMapChooseDialog(mActivity, "请选择",qszydxlxList, "text", new ReturnMapChooseDialog.onChooseListener() {

				@Override
				public void onChoose(Map<String, Object> paramMap) {
					qszydxlxView.setText((String) paramMap.get("text"));
					qszydxlxView.setTag(paramMap.get("code"));
					// A new object type can change which use list applies, so the use and method
					// fields are cleared.
					clearDependentFields(0);
				}

			}).hideClearButton().show();
			break;
		case R.id.tv_qszyyt:
			// The view tag holds the chosen code, so a null tag means no object type has been
			// chosen yet.
			if (qszydxlxView.getTag() == null) {
				toast("请先选择权属转移对象类型");
				return;
			}

//			根据权属转移对象类型显示不同权属转移用途
      	    List<Map<String,Object>> chooseList;
			// For example, tag "20205" offers the codes above 201, while tag "20203" offers only
			// the "201" entry.
			if (qszydxlxView.getTag().equals("20205")) {
				chooseList = qszyytListOverCode201;
			} else {
				chooseList = qszyytListCode201;
			}
			new ReturnMapChooseDialog(mActivity,"请选择", chooseList, "text", new ReturnMapChooseDialog.onChooseListener() {
				
				@Override
				public void onChoose(Map<String, Object> paramMap) {
					qszyytView.setText((String)paramMap.get("text"));
					qszyytView.setTag(paramMap.get("code"));
					clearDependentFields(1);
				}
				
			}).hideClearButton().show();
			break;
		case R.id.tv_qszyfs:
			// The method can only be chosen after a use has a code in its tag.
			if (qszyytView.getTag() == null) {
				toast("请先选择权属转用途");
				return;
			}
			new ReturnMapChooseDialog(mActivity, "请选择",qszyfsList, "text", new ReturnMapChooseDialog.onChooseListener() {

				@Override
				public void onChoose(Map<String, Object> paramMap) {
					qszyfsView.setText((String) paramMap.get("text"));
					qszyfsView.setTag(paramMap.get("code"));
				}

			}).hideClearButton().show();
			break;
		case R.id.tv_jg:
			// Structure and orientation are chosen through PbUtils.showSelectDialog with the full,
			// unfiltered dictionary lists.
			PbUtils.showSelectDialog(mActivity, jgView, jgList);
			break;
		case R.id.tv_cx:
			PbUtils.showSelectDialog(mActivity, cxView, cxList);
			break;
		case R.id.tv_htqdrq:
			DateUtils.showDatePicker(mActivity, null, htqdrqView);
			break;
		case R.id.tv_sure:
			submitForm();
			break;
		}
	}
	
	private void submitForm() {
		List<String> prompts = new ArrayList<String>();
		
		// Each required field is checked by its displayed text. A filled field is copied into
		// fwjyxxData even when other fields are missing. This only changes the working copy, not
		// the activity's map.
		if (TextUtils.isEmpty(qszydxlxView.getText().toString())) {
			prompts.add("请选择\"权属转移对象类型\"");
		} else {
			fwjyxxData.put("qszydxlx_dm", qszydxlxView.getTag());
			fwjyxxData.put("qszydxlx_mc", qszydxlxView.getText().toString());
		}
		if (TextUtils.isEmpty(qszyytView.getText().toString())) {
			prompts.add("请选择\"权属转移用途\"");
		} else {
			fwjyxxData.put("qszyyt_dm", qszyytView.getTag());
			fwjyxxData.put("qszyyt_mc", qszyytView.getText().toString());
		}
		if (TextUtils.isEmpty(qszyfsView.getText().toString())) {
			prompts.add("请选择\"权属转移方式\"");
		} else {
			fwjyxxData.put("qszyfs_dm", qszyfsView.getTag());
			fwjyxxData.put("qszyfs_mc", qszyfsView.getText().toString());
		}
		if (TextUtils.isEmpty(fwdzEdit.getText().toString())) {
			prompts.add("请输入\"房屋地址\"");
		} else {
			fwjyxxData.put("fwdz", fwdzEdit.getText().toString());
		}
		if (TextUtils.isEmpty(cxView.getText().toString())) {
			prompts.add("请选择\"朝向\"");
		} else {
			fwjyxxData.put("cxDm", cxView.getTag());
			fwjyxxData.put("cx_mc", cxView.getText().toString());
		}
		if (TextUtils.isEmpty(jzmjEdit.getText().toString())) {
			prompts.add("请输入\"建筑面积\"");
		} else {
			fwjyxxData.put("jzmj", jzmjEdit.getText().toString());
		}
		if (TextUtils.isEmpty(jyjgEdit.getText().toString())) {
			prompts.add("请输入\"交易价格\"");
		} else {
			fwjyxxData.put("jyjg", jyjgEdit.getText().toString());
		}
		if (TextUtils.isEmpty(htqdrqView.getText().toString())) {
			prompts.add("请输入\"合同签订日期\"");
		} else {
			fwjyxxData.put("htqdrq", htqdrqView.getText().toString());
		}
		if (prompts.size() > 0) {
			StringBuilder builder = new StringBuilder("提示:");
			// Prompts are numbered from 1. With two missing fields, the message reads "提示:", then
			// "1、…" and "2、…" on separate lines.
			for (int i = 1; i < prompts.size() + 1; i++) {
				builder.append("\n" + i + "、" + prompts.get(i - 1));
			}
        	AnimDialogHelper.alertConfirmMessage(mActivity, builder.toString());
		} else {
			// The address-detail fields are optional and are stored as typed, even when empty, and
			// only once every required field is present.
			fwjyxxData.put("fwzh", fwzhEdit.getText().toString());
			fwjyxxData.put("dy", dyEdit.getText().toString());
			fwjyxxData.put("lc", lcEdit.getText().toString());
			fwjyxxData.put("fjh", fjhEdit.getText().toString());
			// Structure is optional, so its code and name are written only if a choice has set the
			// tag.
			if (jgView.getTag() != null) {
				fwjyxxData.put("jg_dm", jgView.getTag());
				fwjyxxData.put("jg_mc", jgView.getText().toString());
			}
			// Hands the working copy to the activity, marks step 1 complete in the parent
			// fragment, then leaves this screen.
			parentActivity.fwjyxxMap = fwjyxxData;
			parentFragment.refreshCompletedStatus(1);
			getFragmentManager().popBackStack();
		}
	}
}
