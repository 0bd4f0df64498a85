/*
 * Lists the certificates the current user registered with and lets them re-bind a natural-person
 * record from one of them. On view creation loadRegisterInfo fetches the registration and its
 * certificates and flags the one matching the registration's certificate type. groupCertificates
 * then orders them into displayList, translates the type codes and fills the RecyclerView. Tapping
 * a row's bind text runs a chain of remote calls (verifyIdentity, onIdentityVerified,
 * fetchNaturalPersonInfo, an optional selection dialog, then bindNaturalPerson), which finishes
 * the activity once the user confirms success.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 自然人管理 -> 重新绑定
 */
public class ZrrglCxbdFragment extends BaseFragment {

    @ViewInject(R.id.rv_zrrgl_cxbd)
    private RecyclerView recyclerView;

    private ZrrglCxbdAdpater adapter;
    private ZrrglXzDjxhDialog selectDialog;

    /**
     * Filled by groupCertificates: key 0 holds certificates whose sfzzjzlDm is 201, key 1 holds
     * every other type.
     */
    public Map<String, List<Map<String, Object>>> dataMap = new HashMap<String, List<Map<String, Object>>>();// 对证件进行分组：分别是：身份证、其他证件
    private List<Map<String, Object>> certList = new ArrayList<Map<String, Object>>(); // 证件集合
    /**
     * The order is set by groupCertificates: at most one type-201 certificate first, then the
     * other group with the flagged certificate moved to its front.
     */
    private List<Map<String, Object>> displayList = new ArrayList<Map<String, Object>>(); // 用于显示再界面上的最终的证件集合
    /**
     * Natural-person records returned for the certificate being bound; more than one entry
     * triggers a selection dialog.
     */
    private List<Map<String, Object>> personList = new ArrayList<Map<String, Object>>();
    private Map<String, Object> registerInfo = new HashMap<>();
    private Map<String, Object> selectedItem = new HashMap<String, Object>();
    /**
     * Certificate type recorded at registration (zsfzzjzlDm); each certificate whose sfzzjzlDm
     * equals it is flagged is_zzj Y.
     */
    private String certTypeCode = "";
    private User user = GlobalVar.getInstance().getCurrentUser();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ZrrglCxbdFragment() {

    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zrrgl_cxbd, container, false);
        ViewUtils.inject(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        setTitle("重新绑定");
        // With no current user there is no yhid to query, so only the title is set and the list
        // stays empty.
        if (user == null) {
            return;
        }
        loadRegisterInfo();
    }

    /**
     * 查询已注册信息
     */
    private void loadRegisterInfo() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        final Map<String, String> parem = new HashMap<>();
        parem.put("s", " <yhid>" + user.getYhid() + "</yhid>" +
                "<sfcxzzxx>Y</sfcxzzxx>");
        parem.put("tranId", "DZSWJ_ZYYWQXGL_QDQXYHZCRZCX");

        RemoteServiceInvoker.invokeService(true, "D6666", parem, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>)result;
                // Only code 1 counts as success; any other value shows the server message as an
                // error.
                if (String.valueOf(resultMap.get("code")).equals("1")) {
                    // 注册信息
                    if (resultMap.get("yhzcrzxx") != null) {
                        registerInfo = (Map<String, Object>) resultMap.get("yhzcrzxx");
                        certTypeCode = String.valueOf(registerInfo.get("zsfzzjzlDm"));
                    }
                    // 证件信息
                    if (resultMap.get("yhrzzzxxs") != null) {
                        certList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("yhrzzzxxs"), "yhrzzzxx");
                        // An empty certificate list shows the server message instead of building
                        // the list.
                        if (certList.size() > 0) {
                            for (Map<String, Object> m : certList) {
                                if (m.get("sfzzjzlDm").equals(certTypeCode)) {
                                    m.put("is_zzj", "Y");
                                } else {
                                    m.put("is_zzj", "N");
                                }
                            }
                            // Called only after every certificate carries is_zzj, which
                            // groupCertificates uses to pick the front of the other group.
                            groupCertificates();
                        } else {
                            AnimDialogHelper.alertMessage(mActivity, String.valueOf(resultMap.get("message")));
                        }
                    } else {
                        AnimDialogHelper.alertMessage(mActivity, "未获取到用户认证的证照信息");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, String.valueOf(resultMap.get("message")));
                }
            }
        });
    }

    /**
     * 分别把身份证、其他证件分组
     */
    private void groupCertificates() {
        // Example: certificates A (201), B (other, N) and C (other, Y) give key 0 with [A] and key
        // 1 with [B, C]. C is then swapped to the front, so displayList becomes A (zjbz 0), C
        // (zjbz 1), B (zjbz -1).
        for (Map<String, Object> m : certList) {
            String type = "";
            if ("201".equals("" + m.get("sfzzjzlDm"))) {
                type = "0"; // 身份证
            } else {
                type = "1"; // 其他证件
            }

            if (dataMap.containsKey(type)) {
                dataMap.get(type).add(m);
            } else {
                List<Map<String, Object>> lists = new ArrayList<>();
                lists.add(m);
                dataMap.put(type, lists);
            }
        }
        // 身份证
        if (dataMap.containsKey("0")) {
            List<Map<String, Object>> lists_buffer = dataMap.get("0");
            // Only the first type-201 certificate is displayed; zjbz 0 tells the adapter to draw
            // the ID card header and separator on it.
            lists_buffer.get(0).put("zjbz", "0");
            displayList.add(lists_buffer.get(0));
        }
        // 其他证件
        if (dataMap.containsKey("1")) {
            List<Map<String, Object>> lists_buffer_qt = dataMap.get("1");

            //遍历集合，把证件类型和用户认证时获取到的证件类型相同的，放在集合的第一个位置
            int index = -1;
            // If several certificates are flagged, the loop keeps the index of the last one.
            for (int i = 0; i < lists_buffer_qt.size(); i++) {
                if (lists_buffer_qt.get(i).get("is_zzj").equals("Y")) {
                    index = i;
                }
            }
            // The swap happens only when a flagged entry exists and is not already first; an index
            // of 0 or -1 leaves the order unchanged.
            if (index != 0 && index != -1) {
                Map<String, Object> map_1 = lists_buffer_qt.get(index);
                Map<String, Object> map_2 = lists_buffer_qt.get(0);
                lists_buffer_qt.set(0, map_1);
                lists_buffer_qt.set(index, map_2);
            }

            for (int i = 0; i < lists_buffer_qt.size(); i++) {
                Map<String, Object> map_qt = lists_buffer_qt.get(i);
                // zjbz 1 puts the other-certificates header on the first row of the group; rows
                // marked -1 get no header.
                if (i == 0) {
                    map_qt.put("zjbz", "1");
                } else {
                    map_qt.put("zjbz", "-1");
                }
            }
            displayList.addAll(lists_buffer_qt);
        }

        // Uses the DM_GY_SFZJLX code table to fill sfzzjzlMc from sfzzjzlDm in displayList; the
        // adapter shows sfzzjzlMc as the type name. The list is built only once this finishes,
        // which is also when the progress dialog from loadRegisterInfo is dismissed.
        DMUtils.translateDictFields(
                mActivity, new String[]{"DM_GY_SFZJLX"},
                new String[]{"sfzzjzlDm"}, new String[]{"SFZJLX_DM"},
                new String[]{"sfzzjzlMc"}, displayList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> data) {
                        AnimDialogHelper.dismiss();
                        setupRecyclerView();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError code, String msg) {
                        // On failure the list is never set up.
                        AnimDialogHelper.alertErrorMessage(mActivity, "翻译代码表失败");
                    }
                });
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearlayoutmanger = new LinearLayoutManager(getActivity());
        linearlayoutmanger.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearlayoutmanger);// 设置布局方式
        // The adapter is given displayList itself, so the list must be complete and translated
        // before this point.
        adapter = new ZrrglCxbdAdpater(R.layout.item_zrrgl_cxbd, displayList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 校验证件有效性
     */
    private void verifyIdentity(final String certType, final String idNumber, final String name) {
        // First step of binding: checks that the type, number and name of the tapped certificate
        // belong together, and only a code-1 answer goes on to fetch the person records.
        AnimDialogHelper.alertProgressMessage(mActivity, "身份信息验证中");
        Map<String, String> params = new HashMap<>();
        params.put("s", "<sfzjlxDm>" + certType + "</sfzjlxDm>" +
                "<sfzjhm>" + idNumber + "</sfzjhm>" +
                "<xm>" + name + "</xm>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXZRRSFXXYZ");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                onIdentityVerified(result, certType, idNumber);
            }
        });
    }

    /**
     * 处理校验结果，通过后获取自然人的基本信息
     */
    private void onIdentityVerified(Object result, final String certType, final String idNumber) {
        // A null result ends the chain without any message.
        if (result != null) {
            Map<String, Object> returnMap = (Map<String, Object>) result;
            if (("" + returnMap.get("code")).equals("1")) {
                fetchNaturalPersonInfo(certType, idNumber);
            } else {// 身份校验没通过
                AnimDialogHelper.alertErrorMessage(mActivity, "" + returnMap.get("message"));
            }
        }
    }

    // 获取自然人基本信息
    private void fetchNaturalPersonInfo(String certType, String idNumber) {
        final Map<String, String> params = new HashMap<>();
        params.put("s", "<sfzjlxDm>" + certType + "</sfzjlxDm>" +
                "<sfzjhm>" + idNumber + "</sfzjhm>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_GETZRRXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    Map<String, Object> returnMap = (Map<String, Object>) result;
                    if (returnMap.get("zrrxxs") != null) {
                        personList = JSONUtils.getListValue((Map<String, Object>) returnMap.get("zrrxxs"), "zrrxx");
                        // With several records the user picks one in a dialog, so the progress
                        // dialog is dismissed first; otherwise the first record is bound without
                        // asking.
                        if (personList.size() > 1) {
                            AnimDialogHelper.dismiss();
                            selectDialog = new ZrrglXzDjxhDialog(mActivity, "选择登记序号", personList, new ZrrglXzDjxhDialog.OnListener() {
                                @Override
                                public void onItemSelected(Map<String, Object> item) {
                                    // The selection dialog is closed before the bind request opens
                                    // its own progress dialog.
                                    selectDialog.dismiss();
                                    bindNaturalPerson(item);
                                }
                            });
                            selectDialog.show();
                        } else {
                            bindNaturalPerson(personList.get(0));
                        }
                    } else {
                        AnimDialogHelper.alertMessage(mActivity, "未获取到自然人基本信息");
                    }
                } else {
                    AnimDialogHelper.alertMessage(mActivity, "未获取到自然人基本信息");
                }
            }
        });
    }

    /**
     * 自然人绑定
     */
    private void bindNaturalPerson(Map<String, Object> item) {
        AnimDialogHelper.alertProgressMessage(mActivity, "绑定中");
        Map<String, Object> params = new HashMap<>();
        // The body is built from the chosen person record rather than from the tapped certificate;
        // buildBindRequest does the field mapping.
        params.put("s", buildBindRequest(item));
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXZRRBDXXXG");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    Map<String, Object> returnMap = (Map<String, Object>) result;
                    // On code 1 the server message appears in a confirm dialog whose button closes
                    // the whole activity, ending the management flow.
                    if (returnMap.get("code") != null && ("" + returnMap.get("code")).equals("1")) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "" + returnMap.get("message"), new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                mActivity.finish();
                            }
                        });
                    } else {
                        AnimDialogHelper.alertErrorMessage(mActivity, "" + returnMap.get("message"));
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "自然人绑定失败");
                }
            }
        });
    }

    /**
     * 拼接自然人绑定的参数
     */
    private String buildBindRequest(Map<String, Object> item) {
        // Reads zjzlDm, zjhm, xm, nsrsbh and djxh from a zrrxx record, plus the current user's
        // yhid. These keys differ from the certificate keys (sfzzjzlDm, sfzjhm, sfzzjxm) used
        // elsewhere in this fragment. Each value goes through WdsbUtils.toNonNullString before
        // being placed between its tags.
        return new StringBuffer()
                .append("<yhid>" + user.getYhid() + "</yhid>")
                .append("<sfzjlxDm>" + WdsbUtils.toNonNullString(item.get("zjzlDm")) + "</sfzjlxDm>")
                .append("<sfzjhm>" + WdsbUtils.toNonNullString(item.get("zjhm")) + "</sfzjhm>")
                .append("<xm>" + WdsbUtils.toNonNullString(item.get("xm")) + "</xm>")
                .append("<nsrsbh>" + WdsbUtils.toNonNullString(item.get("nsrsbh")) + "</nsrsbh>")
                .append("<djxh>" + WdsbUtils.toNonNullString(item.get("djxh")) + "</djxh>")
                .toString();
    }

    /**
     * Binds one displayList entry per row, drawing group headers from zjbz and the registration
     * marker from is_zzj, and starts the bind chain when the row's bind text is tapped.
     */
    class ZrrglCxbdAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public ZrrglCxbdAdpater(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseRecyclerViewHolder helper, final Map<String, Object> item) {
            helper.setText(R.id.item_zrrgl_zjxm, "" + item.get("sfzzjxm"));
            helper.setText(R.id.item_zrrgl_zjlx, "" + item.get("sfzzjzlMc"));
            // The number is shown through WdsbUtils.maskIdCard, while the click handler still
            // sends the full sfzjhm.
            helper.setText(R.id.item_zrrgl_zjhm, WdsbUtils.maskIdCard("" + item.get("sfzjhm")));


            TextView tv_sfzzj = helper.findView(R.id.item_zrrgl_sfzzj); // 用户认证时选择的证件
            final TextView tv_zjtitle = helper.findView(R.id.tv_zrrgl_cxbg_zjtitle); // 证件标题
            final View view_jg = helper.findView(R.id.view_zrrgl_jg); // 间隔

            // 用户认证时选择的证件
            if (("" + item.get("is_zzj")).equalsIgnoreCase("Y")) {
                tv_sfzzj.setVisibility(View.VISIBLE);
            } else {
                tv_sfzzj.setVisibility(View.GONE);
            }

            // 0 shows the separator and the ID card title, 1 shows only the other-certificates
            // title, and anything else, including -1, hides both. Every branch sets visibility
            // explicitly because recycled row views would otherwise keep the previous item's
            // state.
            switch ("" + item.get("zjbz")) {
                case "0":
                    view_jg.setVisibility(View.VISIBLE);
                    tv_zjtitle.setVisibility(View.VISIBLE);
                    tv_zjtitle.setText("身份证");
                    break;
                case "1":
                    view_jg.setVisibility(View.GONE);
                    tv_zjtitle.setVisibility(View.VISIBLE);
                    tv_zjtitle.setText("其它证件");
                    break;
                default:
                    tv_zjtitle.setVisibility(View.GONE);
                    view_jg.setVisibility(View.GONE);
                    break;
            }

            TextView tv_bd = helper.findView(R.id.tv_zrrgl_cxbd_bd);
            // The listener is replaced on every bind, so it always captures the item currently
            // shown in this row.
            tv_bd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values passed to verifyIdentity are read from this field after it is set
                    // to the tapped item.
                    selectedItem = item;
                    verifyIdentity(
                            WdsbUtils.toNonNullString(selectedItem.get("sfzzjzlDm")),
                            WdsbUtils.toNonNullString(selectedItem.get("sfzjhm")),
                            WdsbUtils.toNonNullString(selectedItem.get("sfzzjxm")));
                }
            });
        }
    }
}
