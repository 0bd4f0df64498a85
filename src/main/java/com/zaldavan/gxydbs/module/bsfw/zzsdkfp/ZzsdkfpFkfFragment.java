/*
 * Presents a form for the payer's details and keeps every entry in the formData map, which it
 * first fills from ZzsdkfpActivity.FKFXX. Text watchers copy each field into formData as it
 * changes. The bank and bank-type names are turned into codes using the lists held in
 * ZzsdkfpSkfFragment. When the nsrsbh field loses focus, a chain of remote queries fills the name,
 * address and phone, then loads bank details by djxh. Confirming validates the form, replaces
 * FKFXX with formData, posts an EventBus message for the switch state, sets
 * ZzsdkfpActivity.ISFkfxx and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.SwitchButton;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZzsdkfpFkfFragment extends BaseFragment {

    /**
     * A new dialog is built by showNsrList for each list result, and its item listener dismisses
     * it.
     */
    nsrxxdiolog nsrDialog;
    @ViewInject(R.id.ed_zjsrdkfp_nsrsbh)
    private EditText nsrsbhEdit;
    @ViewInject(R.id.ed_zjsrdkfp_nsrmc)
    private EditText nsrmcEdit;
    @ViewInject(R.id.ed_zjsrdkfp_dz)
    private EditText dzEdit;
    @ViewInject(R.id.ed_zjsrdkfp_lxdh1)
    private EditText lxdhEdit;
    /**
     * The user can type here, or loadBankInfo fills it in; its watcher turns the text into khyhdm.
     */
    @ViewInject(R.id.tv_zjsrdkfp_khyh)
    private EditText khyhEdit;
    /**
     * The picker opened from onbtnClick or loadBankInfo sets this text, and its watcher derives
     * yhhbdm from it.
     */
    @ViewInject(R.id.ed_zjsrdkfp_yhhb)
    private TextView yhhbView;
    @ViewInject(R.id.ed_zjsrdkfp_zh)
    private EditText zhEdit;
    /**
     * Its state is stored in formData under sflrhyxx as "是" or "否", and on confirm it decides
     * which EventBus message is posted.
     */
    @ViewInject(R.id.cb_sflrhyxx)
    private SwitchButton sflrSwitch;
    @ViewInject(R.id.ll_sflrhyxx)
    private LinearLayout sflrLayout;
    @ViewInject(R.id.et_bz)
    private EditText bzEdit;

    private ImageView headerImage;
    /**
     * Holds the working copy of the form under keys such as nsrsbh, nsrmc, dz, lxdh, zh, bz, yhhb,
     * yhhbdm, khyh, khyhdm and sflrhyxx; it is copied into FKFXX on confirm.
     */
    Map<String, Object> formData = new HashMap<String,Object>();

    //银行行别
    public static String yhhbdm = "";
    /**
     * This and yhhbdm above are static, so every instance shares them and they outlive the
     * fragment; a text that matches nothing leaves the previous code in place.
     */
    public static String khyhdm = "";

    /**
     * These references are read once, when the fragment object is constructed, not each time its
     * view is created.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    private User user = GlobalVar.getInstance().getCurrentUser();
    private CkzhzhConfig config = CkzhzhConfig.getInstance();
    private GlobalVar globalVar = GlobalVar.getInstance();
    /**
     * loadBankInfo swaps this for the service result, and the dictionary callback then scans it
     * for the account to display.
     */
    protected List<Map<String, Object>> bankAccountList = new ArrayList<>();//银行账号列表

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zjsrdkfpfkf, container, false);
        // Injection has to happen before setupListeners, because every listener there dereferences
        // the injected views.
        ViewUtils.inject(this, rootView);
        // The activity's header image is hidden while this form is shown.
        headerImage = mActivity.getmMy();
        headerImage.setVisibility(View.GONE);
        setupListeners();
        return rootView;
    }

    /**
     * Order matters here: the watchers are attached before the prefill from FKFXX, so the
     * prefilled setText calls run them and recompute the bank codes. The switch and focus
     * listeners come after the prefill, so restoring values neither opens the freight dialog nor
     * starts a lookup.
     */
    private void setupListeners() {
        setTitle("付款方基本信息");
        sflrLayout.setVisibility(View.VISIBLE);

        // The nsrsbh field is not registered with newTextWatcher; its own watcher below skips
        // empty text.
        nsrmcEdit.addTextChangedListener(new newTextWatcher(nsrmcEdit));
        dzEdit.addTextChangedListener(new newTextWatcher(dzEdit));
        lxdhEdit.addTextChangedListener(new newTextWatcher(lxdhEdit));
        zhEdit.addTextChangedListener(new newTextWatcher(zhEdit));
        bzEdit.addTextChangedListener(new newTextWatcher(bzEdit));

        // Scans YHHB for entries whose "text" equals the shown value, and the last match wins.
        // Example: the text X with an entry {text: X, code: Y} sets yhhbdm to Y and stores X under
        // yhhb. With no match, the old static yhhbdm is still written under yhhbdm.
        yhhbView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text writes nothing, so clearing the view keeps the earlier yhhb and
                // yhhbdm in formData.
                if (!(s.toString().isEmpty())) {
                    if (ZzsdkfpSkfFragment.YHHB != null && ZzsdkfpSkfFragment.YHHB.size() > 0) {
                        for (int i = 0; i < ZzsdkfpSkfFragment.YHHB.size(); i++) {
                            if (ZzsdkfpSkfFragment.YHHB.get(i).get("text").equals(s.toString())) {
                                yhhbdm = ZzsdkfpSkfFragment.YHHB.get(i).get("code").toString();
                                formData.put("yhhb", ZzsdkfpSkfFragment.YHHB.get(i).get("text").toString());
                            }
                        }
                    }
                    formData.put("yhhbdm", yhhbdm);
                }

            }
        });
        // Works like the bank-type watcher, except that khyh always stores the typed text, even
        // when no entry in khyhList matches it.
        khyhEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!(s.toString().isEmpty())) {
                    if (ZzsdkfpSkfFragment.khyhList != null && ZzsdkfpSkfFragment.khyhList.size() > 0) {
                        for (int i = 0; i < ZzsdkfpSkfFragment.khyhList.size(); i++) {
                            if (ZzsdkfpSkfFragment.khyhList.get(i).get("text").equals(s.toString())) {
                                khyhdm = ZzsdkfpSkfFragment.khyhList.get(i).get("code").toString();
                            }
                        }
                    }
                    formData.put("khyh", s.toString());
                    formData.put("khyhdm", khyhdm);
                }
            }
        });

        // putAll runs first, so keys without a widget, such as yhhbdm and khyhdm, carry over
        // unchanged. Each setText below then fires the watchers registered above, which write the
        // same values back.
        if (ZzsdkfpActivity.FKFXX != null
            && ZzsdkfpActivity.FKFXX.size() > 0) {
            formData.putAll(ZzsdkfpActivity.FKFXX);
            if (formData.containsKey("nsrsbh") && formData.get("nsrsbh") != null) {
                nsrsbhEdit.setText(formData.get("nsrsbh").toString());
            }
            if (formData.containsKey("nsrmc") && formData.get("nsrmc") != null) {
                nsrmcEdit.setText(formData.get("nsrmc").toString());
            }
            if (formData.containsKey("dz") && formData.get("dz") != null) {
                dzEdit.setText(formData.get("dz").toString());
            }
            if (formData.containsKey("lxdh") && formData.get("lxdh") != null) {
                lxdhEdit.setText(formData.get("lxdh").toString());
            }
            if (formData.containsKey("zh") && formData.get("zh") != null) {
                zhEdit.setText(formData.get("zh").toString());
            }
            if (formData.containsKey("yhhb") && formData.get("yhhb") != null) {
                yhhbView.setText(formData.get("yhhb").toString());
            }
            if (formData.containsKey("khyh") && formData.get("khyh") != null) {
                khyhEdit.setText(formData.get("khyh").toString());
            }
            // bz is set whether the key exists or not; cleanString receives the possibly missing
            // value directly.
            bzEdit.setText(FwjgxxUtils.getInstance().cleanString(formData.get("bz")));
            if (formData.containsKey("sflrhyxx") && formData.get("sflrhyxx") != null) {
                // Only the exact value "是" turns the switch on; any other non-null value turns it
                // off.
                if (formData.get("sflrhyxx").toString().equals("是")) {
                    sflrSwitch.setChecked(true);
                } else {
                    sflrSwitch.setChecked(false);
                }
            }


        }

        // Switching on stores "是" and asks whether to enter freight info now. Confirming dismisses
        // the dialog and opens ZzsdkfpLwysxxFragment. Cancelling only dismisses it and leaves the
        // switch on.
        sflrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    formData.put("sflrhyxx", "是");
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "是否现在录入货运信息？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dlg) {
                            AnimDialogHelper.dismiss();
                            nextFragment(new ZzsdkfpLwysxxFragment());
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dlg) {
                            AnimDialogHelper.dismiss();
                        }
                    });

                } else {
                    formData.put("sflrhyxx", "否");
                }
            }
        });
        // Because empty text is skipped, clearing this field keeps the last nsrsbh in formData.
        nsrsbhEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!(s.toString().isEmpty())) {
                    formData.put("nsrsbh", s.toString());
                }
            }
        });
        // On losing focus, up to three queries run in turn. The first sends the nsrsbh with
        // PbUtils.getGdslxDm() appended. If no nsrxxGrid comes back, the second repeats it with
        // gdslxDm 2. If there is still none, the third asks a different tranId and reads
        // zrrxxgrid.
        nsrsbhEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当hasFocus为false是表示失去焦点
                if (!hasFocus) {
                    final String nsrsbh = ((EditText) v).getText().toString().trim();
                    // A blank field shows no progress dialog and sends no request.
                    if (nsrsbh.isEmpty()) {
                        return;
                    }
                    // This progress dialog is dismissed either in showNsrList or just before the
                    // third query.
                    AnimDialogHelper.alertProgressMessage(mActivity);
                    String s =
                        "<nsrsbh>" + nsrsbh + "</nsrsbh>" + PbUtils.getGdslxDm();
                    //调取纳税人信息
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("s", s);
                    param.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    //  首先根据用户输入的纳税人识别号，查询纳税人信息报文
                    RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {

                        @Override
                        public void handleResult(Object output) {
                            Map<String, Object> result = (Map<String, Object>) output;
                            // The presence of nsrxxGrid decides the path: a grid goes to
                            // showNsrList, and no grid moves on to the next query.
                            Map<String, Object> grid3 = (Map<String, Object>) result.get("nsrxxGrid");

                            if (grid3 != null) {
                                showNsrList(grid3);
                            } else {
                                // This second attempt is identical except for the fixed gdslxDm
                                // value of 2.
                                String s =
                                    "<nsrsbh>" + nsrsbh + "</nsrsbh>" +
                                        "<gdslxDm>2</gdslxDm>";
                                Map<String, Object> param = new HashMap<String, Object>();
                                param.put("s", s);
                                param.put("tranId",
                                    "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                                RemoteServiceInvoker.invokeService("D6666",
                                    param, new ServiceResponseHandler(mActivity) {
                                        @Override
                                        public void handleResult(
                                            Object output) {
                                            Map<String, Object> result = (Map<String, Object>) output;
                                            Map<String, Object> grid2 = (Map<String, Object>) result
                                                .get("nsrxxGrid");

                                            if (grid2 != null) {
                                                showNsrList(grid2);
                                            } else {
                                                // The progress dialog closes here, so the third
                                                // query runs without one.
                                                AnimDialogHelper
                                                    .dismiss();
                                                Map<String, Object> dataMap = new HashMap<>();
                                                dataMap.put("nsrsbh", nsrsbh);
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                // Unlike the first two queries, s is built here by
                                                // XmlUtils from a map that holds only nsrsbh.
                                                params.put("s",
                                                    XmlUtils.toXml(dataMap));
                                                params.put("tranId",
                                                    "SWZJ.GSGL.SB.CXZRRDJXXWBXT");
                                                RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                                                    @Override
                                                    public void handleResult(Object output) {
                                                        Map<String, Object> result = (Map<String, Object>) output;
                                                        Map<String, Object> grid = (Map<String, Object>) result.get("zrrxxgrid");
                                                        if (grid != null) {
                                                            Object dataList = grid.get("zrrxxlb");
                                                            Nsrdjxx data = new Nsrdjxx();
                                                            // zrrxxlb may be either a list or a single map; for
                                                            // a list, only the first element is used.
                                                            Map<String, Object> map = dataList instanceof List ? (Map<String, Object>) ((List) dataList).get(0) : (Map<String, Object>) dataList;
                                                            data.setNsrmc(map.get("xm").toString());
                                                            data.setFddbrsfzjlxDm(map.get("sfzjlxdm").toString());
                                                            data.setFddbrsfzjhm(map.get("zjhm").toString());
                                                            data.setDjxh(map.get("djxh").toString());
                                                            // Only the name reaches the form; the other fields
                                                            // are set on the local Nsrdjxx alone and are not
                                                            // stored anywhere else.
                                                            if (!(data.getNsrmc() == null || data.getNsrmc().isEmpty())) {
                                                                nsrmcEdit.setText(data.getNsrmc());
                                                            }

                                                        }


                                                    }

                                                    // Each error handler in this chain defers to
                                                    // ServiceResponseHandler's default handling.
                                                    @Override
                                                    public void handleError(RemoteServiceInvokeError error, final String rawResp) {
                                                        super.handleError(error, rawResp);
                                                    }
                                                });
                                            }

                                        }

                                        @Override
                                        public void handleError(
                                            RemoteServiceInvokeError error,
                                            String rawResp) {
                                            super.handleError(error, rawResp);
                                        }

                                    });
                            }
                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error, final String rawResp) {
                            super.handleError(error, rawResp);
                        }
                    });

                }
            }
        });
    }

    // 选择纳税人列表
    List<Map<String, Object>> nsrdata = new ArrayList<Map<String, Object>>();
    /**
     * Handles the grid from either of the first two queries. If nsrxxGridlb is a list, it keeps
     * the entries whose nsrztDm is "03", "06" or "09" and lets the user pick one from a dialog.
     * Otherwise it treats the value as one record and fills the fields directly.
     */
    private void showNsrList(Map<String, Object> grid3) {
        Object dataList = grid3.get("nsrxxGridlb");
        // Clearing first means the dialog shows only this lookup's results; the progress dialog
        // from the focus listener closes here.
        nsrdata.clear();
        AnimDialogHelper.dismiss();
        if (dataList instanceof List) {
        	List<Map<String, Object>> dataSource = (List<Map<String, Object>>) dataList;
        	for (int i = 0; i < dataSource.size(); i++) {
					// A missing nsrztDm in any entry would make toString fail, so every list entry
					// is expected to carry it.
					if (dataSource.get(i).get("nsrztDm")
							.toString().equals("03")
							|| 
							dataSource.get(i).get("nsrztDm")
							.toString().equals("06")
							||
							dataSource.get(i).get("nsrztDm")
							.toString().equals("09")) {
						nsrdata.add(dataSource.get(i));
					}
				}
    // position refers to the filtered nsrdata list handed to the dialog, so the listener reads
    // from that same list.
    nsrDialog = new nsrxxdiolog(mActivity, "纳税人信息列表", (List<Map<String, Object>>)nsrdata, new nsrxxdiolog.OnListener() {
	
	@Override
	public void onItemSelected(int position, String taxpayerID) {
		// cleanString is applied to each value, since a record may lack nsrmc, scjydz or zcdlxdh.
		nsrmcEdit.setText(FwjgxxUtils.getInstance().cleanString(
			nsrdata.get(position).get("nsrmc")));
		dzEdit.setText(FwjgxxUtils.getInstance().cleanString(
			nsrdata.get(position).get("scjydz")));
		lxdhEdit.setText(FwjgxxUtils.getInstance().cleanString(
			nsrdata.get(position).get("zcdlxdh")));

			nsrDialog.dismiss();
 // Bank details are fetched only when the chosen record has a djxh.
 if (nsrdata.get(position).get("djxh")!=null) {
	loadBankInfo("" +nsrdata.get(position).get("djxh"));
}

	}
});
// Only shown if it isn't already showing; since a new dialog is built on each call, this check
// applies just to the instance created above.
if (!nsrDialog.isShowing()) {
nsrDialog.show();
}

}
else {
// Converts the single record by serialising it to JSON and parsing that back as an Nsrdjxx bean.
Nsrdjxx nsrdjxx = JSONUtils.parseBean(
		JSONUtils.toJson(dataList), Nsrdjxx.class);
nsrmcEdit.setText(nsrdjxx.getNsrmc());
dzEdit.setText(nsrdjxx.getScjydz());
lxdhEdit.setText(nsrdjxx.getZcdlxdh());
// As in the list path, bank details are loaded only when djxh is present.
if (nsrdjxx.getDjxh() !=null) {
	loadBankInfo(nsrdjxx.getDjxh());
}
}
}

    /**
     * 加载银行账号信息
     */
    private void loadBankInfo(String djxh) {
        // Queries bank accounts by djxh and reads ckzhzhbgGrid.ckzhzhbgGridlb. It then translates
        // the bank codes into names with DMUtils and shows the last account whose yhzhxzDm is
        // "1110".
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Cleared up front so that, if the request fails, no earlier accounts remain in the list.
        if (bankAccountList != null) {
            bankAccountList.clear();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRYHZHXXBYDJXH");
        params.put("s", "<djxh>" + djxh + "</djxh>");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) obj;
                Map<String, Object> ckzhzhbgGrid = (Map<String, Object>) map.get("ckzhzhbgGrid");
                if (ckzhzhbgGrid != null) {
                    List<Map<String, Object>> maps = JSONUtils.getListValue(ckzhzhbgGrid, "ckzhzhbgGridlb");
                    // With no accounts, the bank fields are blanked. The khyh and yhhb watchers
                    // skip empty text, so their earlier values stay in formData, while the zh
                    // watcher stores an empty string.
                    if (maps == null || maps.size() <= 0) {
                        khyhEdit.setText("");
                        yhhbView.setText("");
                        zhEdit.setText("");
                        return;
                    }
                    bankAccountList = maps;
                    // These four arrays line up by index: position 0 covers the yhyywdDm field and
                    // position 1 covers the yhhbDm field, each with its dictionary source, key
                    // name and the name field the callback reads.
                    String[] srcCodeNames = new String[]{"dm_gy_yhyywd", "DM_GY_YHHB"};
                    String[] matchSrcCodeName = new String[]{"yhyywdDm", "yhhbDm"};
                    String[] keyNames = new String[]{"YHYYWD_DM", "YHHB_DM"};
                    String[] valueNames = new String[]{"yhyywdmc", "yhhbMc"};
                    DMUtils.translateDictFields(mActivity, srcCodeNames, matchSrcCodeName, keyNames, valueNames, bankAccountList,
                            new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> map) {
                                    List<Map<String, Object>> list = new ArrayList();
                                    for (Map<String, Object> bank : bankAccountList) {
                                        // Prefixing "" makes a missing yhzhxzDm read as "null",
                                        // which simply fails the match instead of throwing.
                                        if (("" + bank.get("yhzhxzDm")).equals("1110")) {
                                            list.add(bank);
                                        }
                                    }
                                    if (list.isEmpty()) {
                                        // If no account has code "1110", the bank fields keep
                                        // whatever they showed before.
                                        return;
                                    }
                                    // Example: with three accounts coded 1110, another code and
                                    // 1110, the third one is shown.
                                    Map<String, Object> info =list.get(list.size() - 1);
                                    // Each name field is copied only if the translation left it on
                                    // the entry; the setText calls then fire the watchers that
                                    // update formData.
                                    if (info.containsKey("yhyywdmc")) {
                                        khyhEdit.setText(info.get("yhyywdmc").toString());
                                    }
                                        if (info.containsKey("yhhbMc")) {
                                            yhhbView.setText(info.get("yhhbMc").toString());
                                        }
                                    if (info.containsKey("yhzh")) {
                                        zhEdit.setText(info.get("yhzh").toString());
                                    }

                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError error, String msg) {
                                    // Dictionary failures go to the outer response handler's
                                    // handleError.
                                    handleError(error, msg);
                                }
                            });
                }
            }
        });
    }

    /**
     * btn_cancel is bound here, but no branch matches it, so clicking it does nothing.
     */
    @OnClick({R.id.btn_sure,R.id.btn_cancel,R.id.ed_zjsrdkfp_yhhb})
    public void onbtnClick(View view){
        int i = view.getId();
        if (i == R.id.btn_sure){
            if (validateInput()) {
                // FKFXX is emptied and then refilled from formData at the end, so it becomes a
                // copy of this form; keys that were prefilled from it survive because formData
                // started with them.
                if (ZzsdkfpActivity.FKFXX != null) {
                    ZzsdkfpActivity.FKFXX.clear();
                }
                // Swaps in a no-op focus listener so that focus loss while the screen closes
                // doesn't start a taxpayer lookup.
                nsrsbhEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                    }
                });
                // Posts a Message whose what field is 1 when freight info was chosen and 2
                // otherwise.
                if (sflrSwitch.isChecked()){
                    Message message = new Message();
                    message.what = 1;
                    EventBus.getDefault().post(message);//是
                }else{
                    Message message = new Message();
                    message.what = 2;
                    EventBus.getDefault().post(message);//否
                }
                ZzsdkfpActivity.FKFXX.putAll(formData);
                // The flag records that payer info has been filled before returning to the
                // previous screen.
                ZzsdkfpActivity.ISFkfxx = true;
                mActivity.onBackPressed();
            }
        }else if (i == R.id.ed_zjsrdkfp_yhhb){
            // The picker is given yhhbView as its target, and changing that view's text triggers
            // the bank-type watcher.
            if (ZzsdkfpSkfFragment.YHHB.size() > 0) {
                PbUtils.showTcxsDialog(mActivity, "银行行别", yhhbView, ZzsdkfpSkfFragment.YHHB);
            } else {
                toast("银行行别没有数据");
            }
        }
    }

    /**
     * The name is the only required field; a blank name shows a toast and blocks the save.
     */
    private Boolean validateInput() {
        if (nsrmcEdit.getText().toString().isEmpty()) {
            toast("纳税人名称不能为空");
            return false;
        }


        return true;
    }

    //自定义TextWatcher，将输入内容写入表单数据
    class newTextWatcher implements TextWatcher {
        /**
         * The watched field's identity decides which formData key gets the text.
         */
        private EditText editText;

        public newTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed and stored even when empty, unlike the nsrsbh, khyh and yhhb
            // watchers, which skip empty text.
            String s1 = s.toString().trim();
            if (editText == nsrsbhEdit )
                formData.put("nsrsbh",s1);
            else if (editText == nsrmcEdit)
                formData.put("nsrmc",s1);
            else if (editText == dzEdit)
                formData.put("dz",s1);
            else if  (editText == lxdhEdit)
                formData.put("lxdh",s1);
            else if  (editText == zhEdit)
                formData.put("zh",s1);
            else if  (editText == bzEdit)
                formData.put("bz",s1);
        }
    }
}
