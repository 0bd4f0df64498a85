/*
 * Collects refund query criteria (a switch flag, a pzzl choice, a pzzg choice and a pzhm number),
 * sends them to a remote service and hands the returned list to the host CcstssqActivity. The form
 * values live in the activity's ktscxmap: initViews reads them back when the view is rebuilt, and
 * the sure button writes them, so entries survive moving between fragments. Changing the pzzl
 * label's text triggers a dictionary lookup that replaces the activity's pzzg list and clears the
 * current pzzg choice. A successful query either goes back or opens CcstssqTsmxFragment, depending
 * on the isz argument.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcstssqKtsCxFragment extends BaseFragment {
	@ViewInject(R.id.sv_tscx)
	private SwitchView switchView;
	@ViewInject(R.id.tv_ktscx_pzzl)
	private TextView pzzlTextView;
	@ViewInject(R.id.tv_ktscx_pzzg)
	private TextView pzzgTextView;
	@ViewInject(R.id.ed_ktscx_pzhm)
	private EditText pzhmEditText;
	private CcstssqActivity activity;
	/**
	 * Read once when the fragment is created; if it is null, queryRefundData returns without doing
	 * anything.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private List<Map<String, Object>> tsfmxList = new ArrayList<Map<String, Object>>();
    /**
     * Taken from the boolean argument "isz"; stays false when there are no arguments.
     */
    private Boolean returnOnSuccess = false;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_ccstssqktscx, container, false);
		// Injection must run before initViews, because the annotated view fields are null until
		// this call fills them.
		ViewUtils.inject(this, contentView);
		initViews();
		// The watcher is bound after initViews, so restoring the saved pzzl text does not fire the
		// lookup that would wipe the restored pzzg selection.
		bindPzzlWatcher();
		return contentView;
	}

	private void initViews() {
		setTitle("可退税（费）查询");
		// The host must be a CcstssqActivity, otherwise this cast throws.
		activity = (CcstssqActivity) getActivity();
        mActivity.getmMy().setVisibility(View.GONE);
        // With no saved map the switch defaults to on; an existing map without an sfdzsp key
        // leaves the switch untouched.
        if (activity.getKtscxmap() != null) {
            Map<String, Object> ktsmap = activity.getKtscxmap();
            if (ktsmap.containsKey("sfdzsp")) {
                if(ktsmap.get("sfdzsp").equals("Y")){
                    switchView.setswitch(true);
                }else {
                    switchView.setswitch(false);
                }

            }

            if (ktsmap.containsKey("pzzlMc")) {
                pzzlTextView.setText((String) ktsmap.get("pzzlMc"));
                // The visible text holds the name and the tag holds the code; the query sends the
                // tag, not the text.
                pzzlTextView.setTag(ktsmap.get("pzzlDm"));
            }
            if (ktsmap.containsKey("pzzgMc")) {
                pzzgTextView.setText((String) ktsmap.get("pzzgMc"));
                pzzgTextView.setTag(ktsmap.get("pzzgDm"));
            }
            if (ktsmap.containsKey("pzhm")) {
                pzhmEditText.setText((String) ktsmap.get("pzhm"));
            }
        }else{
            switchView.setswitch(true);
        }
        try {
            if(getArguments() != null){
                returnOnSuccess = getArguments().getBoolean("isz");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	private void bindPzzlWatcher(){
		pzzlTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change to the label's text and uses the tag's value at that
				// moment, so the tag must already hold the new code when the text changes.
				if (!pzzlTextView.getTag().toString().isEmpty()) {
					AnimDialogHelper.alertProgressMessage(mActivity);
					// Looks up rows in cs_pz_pzzgb whose pzzl_dm matches the chosen code, and uses
					// them as the pzzg list.
					DMUtils.queryDictListWithParams(mActivity, "cs_pz_pzzgb", "pzzl_dm", Arrays.asList(pzzlTextView.getTag().toString()), new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object obj) {
							AnimDialogHelper.dismiss();
							activity.setPzzgList((List<Map<String, Object>>) obj);
							// Clears the old pzzg choice because it belonged to the previous pzzl;
							// the empty tag makes the query send an empty pzzgDm.
							pzzgTextView.setText("");
							pzzgTextView.setTag("");
						}
					});
				}
			}
		});
	}

	@OnClick({ R.id.btn_ktscx_sure, R.id.sv_tscx, R.id.tv_ktscx_pzzg, R.id.tv_ktscx_pzzl })
	public void onBtnClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ktscx_pzzl:
				if (activity.getPzzlList() != null) {
					PbUtils.showTcxsDialog(mActivity, "票证种类", pzzlTextView, activity.getPzzlList());
				} else{
					toast("票证种类没有数据");
				}
				break;
			case R.id.tv_ktscx_pzzg:
				// The pzzg list depends on the pzzl choice, so a pzzl must be chosen first.
				if (TextUtils.isEmpty(pzzlTextView.getText().toString())) {
					toast("请先选择票证种类");
					return;
				}
				// An empty list is handled the same way as a missing one.
				if(activity.getPzzgList() != null && activity.getPzzgList().size()>0){
					PbUtils.showTcxsDialog(mActivity, "票证字轨", pzzgTextView, activity.getPzzgList());
				} else{
					toast("票证字轨没有数据");
				}
				break;
			case R.id.sv_tscx:
                // Only makes sure a map exists; the switch state itself is saved only by the sure
                // button, and once a map exists initViews no longer forces the switch on.
                if (activity.getKtscxmap() == null) {
                    Map<String,Object> ktsmap = new HashMap<String,Object>();
                    activity.setKtscxmap(ktsmap);
                }
                if (!switchView.getzrsr()) {
					switchView.setswitch(true);
                }else{
					switchView.setswitch(false);
				}
				break;
			case R.id.btn_ktscx_sure:
				if (!pzzlTextView.getText().toString().isEmpty()) {
					queryRefundData();
					if (activity.getKtscxmap() == null) {
						Map<String,Object> ktsmapcx = new HashMap<String,Object>();
						activity.setKtscxmap(ktsmapcx);
					}
					// Stores names and codes under separate keys so initViews can restore both the
					// text and the tag of each label.
					activity.getKtscxmap().put("sfdzsp",switchView.getzrsr()?"Y":"N");
					activity.getKtscxmap().put("pzzlMc",pzzlTextView.getText().toString());
					activity.getKtscxmap().put("pzzlDm",pzzlTextView.getTag().toString());
					activity.getKtscxmap().put("pzzgMc",pzzgTextView.getText().toString());
					activity.getKtscxmap().put("pzzgDm",pzzgTextView.getTag().toString());
					activity.getKtscxmap().put("pzhm", pzhmEditText.getText().toString());
				} else {
					toast("请选择票证种类");
				}
				break;
		}
	}

    /**
     * 查询可退税 退费
     */
	private void queryRefundData() {
		if (nsrdjxx == null) {
			return;
		}
		AnimDialogHelper.alertProgressMessage(mActivity, "查询中");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The request body is a hand-built XML fragment; a null tag is sent as an empty element.
		StringBuilder sb = new StringBuilder();
		sb.append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>");
		sb.append("<pzzlDm>").append(pzzlTextView.getTag() == null ? "" : pzzlTextView.getTag()).append("</pzzlDm>");
		sb.append("<pzzgDm>").append(pzzgTextView.getTag() == null ? "" : pzzgTextView.getTag()).append("</pzzgDm>");
		// user input is escaped so it cannot alter the XML request
		sb.append("<pzhm>").append(pzhmEditText.getText().toString().trim().isEmpty()? "" : TextUtils.htmlEncode(pzhmEditText.getText().toString())).append("</pzhm>");
		// Uses the same Y/N encoding as the saved sfdzsp value.
		sb.append("<sfdzsp>").append(switchView.getzrsr()?"Y":"N").append("</sfdzsp>");
		// The whole fragment goes in the single parameter "s", together with the transaction id,
		// to service D6666.
		paramsMap.put("s", sb.toString());
		paramsMap.put("tranId", "SWZJ.HXZG.ZS.CXNSRCCSRKXXJKSWSZ");
		RemoteServiceInvoker.invokeService("D6666", paramsMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object responseObj) {
						AnimDialogHelper.dismiss();
						if (responseObj != null) {
							Map<String, Object> ktsdata = (Map<String, Object>) responseObj;
							// Needs the grid key to be both present and non-null; otherwise the
							// user is told that no refund data exists.
							if(ktsdata.containsKey("ZSCcstsTdsfmxGridVO") && ktsdata.get("ZSCcstsTdsfmxGridVO") != null){
								tsfmxList.clear();
								// Replaces the field with the list under tdsfmxGridlb and gives it
								// to the activity, where the next screen can read it.
								tsfmxList = JSONUtils.getListValue((Map) ktsdata.get("ZSCcstsTdsfmxGridVO"),"tdsfmxGridlb");
								activity.setCxtsfmxList(tsfmxList);
                                // When opened with isz true, the fragment returns to the previous
                                // screen instead of pushing the detail fragment.
                                if(returnOnSuccess){
                                    mActivity.onBackPressed();
                                }else{
                                    nextFragment(new CcstssqTsmxFragment(),true,false);
                                }
							}else {
								toast("不存在查询的退税数据");
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String tranId) {
						// 错误处理
						AnimDialogHelper.dismiss();
						// Any service error dismisses the progress dialog and shows the same
						// no-data message.
						toast("未查询到数据");
					}
				});
	}

}
