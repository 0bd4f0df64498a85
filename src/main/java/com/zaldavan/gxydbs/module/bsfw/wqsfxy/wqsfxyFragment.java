/*
 * Shows the current taxpayer's three-party agreements in a list, lets the user filter them by
 * status, and runs per-row actions against a remote service. loadAgreements sends the status
 * filter with the registration identifiers, stores the returned rows, and collects each row's code
 * fields into parallel code lists. It then asks DMUtils for six dictionaries, writes display names
 * back into each row, and refreshAdapter rebuilds the list. Row buttons open an edit fragment,
 * submit the row, void it after a confirmation, or send it and then fetch its document. Successful
 * submit and void calls reload the list. The host activity supplies two code lists and a flag that
 * makes the fragment reload when it is shown again.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class wqsfxyFragment extends BaseFragment {

    /**
     * Read once when the fragment is constructed; the header labels, every request payload and
     * each row's name label all take their values from this object.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Rows from the last query. handleResult replaces the reference when a list comes back, and
     * refreshAdapter hands the current reference to a new adapter, so the adapter never keeps a
     * stale list after a refresh.
     */
    private List<Map<String, Object>> agreementList = new ArrayList<>();
    /**
     * Code lists rebuilt from the rows on each query and passed to DMUtils as lookup values; index
     * i in each list comes from row i of agreementList. Each is cleared before it is refilled so
     * codes from an earlier query are not sent again.
     */
    private List<String> xzqhszCodes = new ArrayList<>();
    private List<String> yhhbCodes = new ArrayList<>();
    private List<String> sfxyztCodes = new ArrayList<>();
    private List<String> swjgCodes = new ArrayList<>();
    private List<String> yhyywdCodes = new ArrayList<>();
    private List<String> sfzjlxCodes = new ArrayList<>();
    /**
     * Dictionary entries returned by DMUtils. findTextByCode reads each entry through its "code"
     * and "text" keys; the status list may use other keys, see the check in the dictionary
     * callback.
     */
    private List<Map<String, Object>> xzqhszDmList = new ArrayList<>();
    private List<Map<String, Object>> yhhbDmList = new ArrayList<>();
    private List<Map<String, Object>> sfxyztDmList = new ArrayList<>();
    private List<Map<String, Object>> yhyywdDmList = new ArrayList<>();
    private List<Map<String, Object>> sfzjlxDmList = new ArrayList<>();
    private List<Map<String, Object>> swjgDmList = new ArrayList<>();
    /**
     * Set in initViews by a cast, so this fragment only runs inside wqsfxyActivity; any other host
     * throws ClassCastException there.
     */
    private wqsfxyActivity hostActivity;
    private wqsfxxAdapter adapter;
    /**
     * Status filter sent with the next query. The empty default sends an empty sfxyztDm element;
     * the status picker sets it, and only the search button or a reload applies it.
     */
    private String selectedSfxyzt = "";

    /**
     * Injected by ViewUtils.inject in createViewImpl; these fields are null until then.
     */
    @ViewInject(R.id.fr_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_add)
    private AutoLinearLayout addAgreementLayout;
    @ViewInject(R.id.btn_search)
    private Button searchButton;
    @ViewInject(R.id.tv_wqsfxy_xyzt)
    private TextView xyztView;
    @ViewInject(R.id.tv_wqsfxy_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_wqsfxy_nsrmc)
    private TextView nsrmcView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_wqsfxy, group, false);
        // Injection has to happen before initViews, which reads and configures the injected views.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Requires the launching intent to carry extras with a "title" entry; getExtras returns
        // null when there are none, and this line would then throw.
        setTitle(mActivity.getIntent().getExtras().getString("title"));

        hostActivity = (wqsfxyActivity) getActivity();
        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        nsrmcView.setText(nsrdjxx.getNsrmc());
        // The layout manager is set before loadAgreements so the adapter installed by
        // refreshAdapter can be laid out.
        setupRecyclerView();
        loadAgreements();
        bindListeners();
    }

    private void bindListeners() {
        addAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment(new wqsfxyAddXyFragment());
            }
        });
        xyztView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when the host activity already holds status entries;
                // otherwise the tap does nothing.
                if (hostActivity.getDm_zs_skysfxyzt().size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "协议状态",
                            hostActivity.getDm_zs_skysfxyzt(), new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    xyztView.setText(text);
                                    // Choosing a status only records the code and shows its text;
                                    // no query runs until the search button is pressed.
                                    selectedSfxyzt = code;
                                }
                            });
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAgreements();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show. The host flag is cleared before reloading, so one flag set,
        // for example after a new agreement is added, causes exactly one reload.
        if (hostActivity.getAddData()) {
            hostActivity.setAddData(false);
            loadAgreements();
        }
    }

    /**
     * Shows a progress dialog and sends the query. The dialog is dismissed in the dictionary
     * callback when rows come back. When no rows come back, the message dialog is shown instead.
     */
    private void loadAgreements() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map params = new HashMap(); // 初始化一个Map，用于存储请求参数
        // 构建一个XML格式的字符串作为查询参数
        params.put("s", "<sfxyztDm>" + selectedSfxyzt + "</sfxyztDm> \n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh> \n" +
                "<hsjgList> \n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswjDm() + "</zgswskfjDm> \n" +
                "</hsjgList> ");
        // The XML body in "s" and this transaction id together select the query on the shared
        // D6666 service; values are concatenated into the XML as they are.
        params.put("tranId", "DZSWJ.ZHGLXT.SBZS.CXSFXYXXBYHSJGLIST"); // 设置交易ID，用于标识服务
        // 调用远程服务，传入参数和响应处理回调
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            /**
             * 处理远程服务返回结果。
             * @param result 返回的结果，通常是一个Map对象。
             */
            @Override
            public void handleResult(Object result) {
                Map map = (Map) result; // 将返回的结果强制转换为Map对象
                // Clearing first means a response without ZSSfxyxxlist leaves the list empty and
                // takes the no-data branch. Because the current adapter holds this same list
                // object, its rows are emptied too.
                agreementList.clear(); // 清空agreementList列表
                if (map.get("ZSSfxyxxlist") != null) {
                    // The list from JSONUtils replaces the reference; the cleared old list is no
                    // longer used.
                    agreementList = JSONUtils.getListValue((Map) map.get("ZSSfxyxxlist"), "ZSSfxyxxVO"); // 获取ZSSfxyxxlist中的ZSSfxyxxVO值，并赋值给agreementList
                }
                if (agreementList.size() > 0) { // 如果agreementList列表不为空
                    // 清空各个代码列表
                    sfxyztCodes.clear();
                    xzqhszCodes.clear();
                    yhhbCodes.clear();
                    yhyywdCodes.clear();
                    sfzjlxCodes.clear();
                    swjgCodes.clear();

                    // 遍历agreementList列表，获取各个代码，并添加到对应的列表中
                    for (Map<String, Object> item : agreementList) {
                        // Appending "" turns a missing value into the text "null". A row without
                        // sfxyztDm therefore adds "null" to the code list and is later looked up
                        // as "null". The six code-name arrays passed to DMUtils below are matched
                        // by position: dictionary name, column name and code list.
                        sfxyztCodes.add(item.get("sfxyztDm") + "");
                        xzqhszCodes.add(item.get("xzqhszDm") + "");
                        yhhbCodes.add(item.get("yhhbDm") + "");
                        yhyywdCodes.add(item.get("yhyywdDm") + "");
                        sfzjlxCodes.add(item.get("sfzjlxDm") + "");
                        swjgCodes.add(item.get("skssswjgDm") + "");
                    }
                    // 查询各个字典表，并将结果存储到对应的列表中
                    DMUtils.queryDictsWithParams(mActivity,
                            new String[]{"dm_zs_skysfxyzt", "dm_gy_xzqh", "dm_gy_yhhb", "dm_gy_yhyywd", "dm_gy_sfzjlx", "dm_gy_swjg"},
                            new String[]{"sfxyzt_Dm", "xzqhsz_Dm", "yhhb_Dm", "yhyywd_Dm", "sfzjlx_Dm", "swjg_dm"},
                            new List[]{sfxyztCodes, xzqhszCodes, yhhbCodes, yhyywdCodes, sfzjlxCodes, swjgCodes},
                            new CallbackWithObjectHandler() {
                                /**
                                 * 当执行结果可用时调用的回调方法。
                                 *
                                 * @param result 执行结果对象，通常是Map类型，包含多个键值对。
                                 */
                                @Override
                                public void onCallback(Object result) {
                                    // On the path with rows, the progress dialog from
                                    // loadAgreements is closed only here, after the dictionaries
                                    // return.
                                    AnimDialogHelper.dismiss(); // 关闭动画对话框
                                    sfxyztDmList.clear(); // 清空协议状态代码列表
                                    xzqhszDmList.clear(); // 清空行政区划代码列表
                                    yhhbDmList.clear(); // 清空银行行别代码列表
                                    yhyywdDmList.clear(); // 清空银行营业网点代码列表
                                    sfzjlxDmList.clear(); // 清空证件列表
                                    swjgDmList.clear(); // 清空税务机关列表

                                    // The callback result is keyed by dictionary name, the same
                                    // names passed in the first array.
                                    Map map = (Map) result; // 将执行结果对象转换为Map类型

                                    // 从Map中获取各种类型的代码列表，并将其添加到对应的列表中
                                    if (map.get("dm_zs_skysfxyzt") != null) {
                                        // Each dictionary is copied only when its key is present.
                                        // A missing dictionary leaves its list empty, so
                                        // findTextByCode returns "" for every row and that name
                                        // field shows blank.
                                        sfxyztDmList.addAll((Collection<? extends Map<String, Object>>) map.get("dm_zs_skysfxyzt"));
                                    }
                                    if (map.get("dm_gy_xzqh") != null) {
                                        xzqhszDmList.addAll((Collection<? extends Map<String, Object>>) map.get("dm_gy_xzqh"));
                                    }
                                    if (map.get("dm_gy_yhhb") != null) {
                                        yhhbDmList.addAll((Collection<? extends Map<String, Object>>) map.get("dm_gy_yhhb"));
                                    }
                                    if (map.get("dm_gy_yhyywd") != null) {
                                        yhyywdDmList.addAll((Collection<? extends Map<String, Object>>) map.get("dm_gy_yhyywd"));
                                    }
                                    if (map.get("dm_gy_sfzjlx") != null) {
                                        sfzjlxDmList.addAll((Collection<? extends Map<String, Object>>) map.get("dm_gy_sfzjlx"));
                                    }
                                    if (map.get("dm_gy_swjg") != null) {
                                        swjgDmList.addAll((Collection<? extends Map<String, Object>>) map.get("dm_gy_swjg"));
                                    }

                                    // 遍历agreementList，将查询到的名称添加到每一项中
                                    for (Map<String, Object> map2 : agreementList) {
                                        // The status dictionary can arrive in two shapes, and only
                                        // the first entry's keys decide which lookup is used. For
                                        // example, a first entry of {code:"01", text:…} uses
                                        // findTextByCode, while entries keyed SFXYZT_DM and
                                        // SFXYZTMC use findTextByKey.
                                        if (sfxyztDmList.size() > 0 && sfxyztDmList.get(0).containsKey("code")) {
                                            map2.put("skysfxyztmc", findTextByCode(map2.get("sfxyztDm") + "", sfxyztDmList));
                                        } else {
                                            map2.put("skysfxyztmc", findTextByKey(map2.get("sfxyztDm") + "", "SFXYZT_DM", "SFXYZTMC", sfxyztDmList));
                                        }
                                        map2.put("xzqhszmc", findTextByCode(map2.get("xzqhszDm") + "", xzqhszDmList));
                                        map2.put("yhhbmc", findTextByCode(map2.get("yhhbDm") + "", yhhbDmList));
                                        map2.put("yhyywdmc", findTextByCode(map2.get("yhyywdDm") + "", yhyywdDmList));
                                        // The pkbz names come from the host activity's list, not
                                        // from the DMUtils query above.
                                        map2.put("pkbzmc", findTextByCode(map2.get("pkbz") + "", hostActivity.getDm_ex_pkbz()));
                                        map2.put("sfzjlxmc", findTextByCode(map2.get("sfzjlxDm") + "", sfzjlxDmList));
                                        map2.put("skssswjgmc", findTextByCode(map2.get("skssswjgDm") + "", swjgDmList));
                                    }
                                    // 刷新页面
                                    refreshAdapter();
                                }
                            });
                } else {
                    // Rebinding the already-emptied list removes the previous rows from screen
                    // before the message appears.
                    refreshAdapter();
                    AnimDialogHelper.alertMessage(mActivity, "未查询到您的三方协议信息！");
                }
            }

            /**
             * 重写父类方法处理远程调用错误。
             *
             * @param error 远程调用错误信息
             * @param info  额外信息
             */
            @Override
            public void handleError(RemoteServiceInvokeError error, String info) {
                // Only delegates to the base handler, so request failures get the base class
                // behaviour.
                super.handleError(error, info);
            }
        });
    }

    /**
     * 作废签约协议 此方法用于向服务器发送作废签约协议的请求。
     *
     * @param sfxydjuuid 三方协议登记的UUID
     */
    private void abolishAgreement(String sfxydjuuid) {
        AnimDialogHelper.alertProgressMessage(mActivity); // 显示进度对话框，提示用户操作正在进行中
        Map params = new HashMap(); // 初始化请求参数
        // Only the registration UUID identifies the agreement to void; the value comes from the
        // row's sfxydjuuid, or the text "null" if the row lacks it.
        params.put("s", "<sfxydjuuid>" + sfxydjuuid + "</sfxydjuuid>"); // 设置请求参数，包括三方协议登记的UUID
        params.put("tranId", "SWZJ.HXZG.ZS.ZFSFXYXX"); // 设置交易ID
        // 调用远程服务
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            /**
             * 处理远程服务返回的结果。
             *
             * @param result 服务返回的结果，通常为Map类型。
             */
            @Override
            public void handleResult(Object result) {
                // The dialog is dismissed on the result path; on a request failure only the base
                // handler's behaviour applies.
                AnimDialogHelper.dismiss(); // 关闭进度对话框
                Map map = (Map) result; // 将返回的结果转换为Map类型
                // Success means the returned message contains the success marker text. In that
                // case it is shown and the list reloads. An absent or empty message gives the
                // generic failure toast. Any other message is shown without a reload.
                if (map.get("returnmessage") != null && ("" + map.get("returnmessage")).contains("成功")) { // 如果返回结果中包含"returnmessage"字段并且该字段值包含"成功"，表示操作成功
                    toast("" + map.get("returnmessage")); // 显示操作结果
                    loadAgreements(); // 重新加载客户协议列表
                } else if (WdsbUtils.toNonNullString(map.get("returnmessage")).isEmpty()) { // 如果返回结果中没有"returnmessage"字段或者该字段值为空，表示操作失败
                    toast("作废失败"); // 显示作废失败的提示信息
                } else { // 否则显示服务器返回的信息
                    toast("" + map.get("returnmessage")); // 显示操作结果
                }
            }
        });
    }

    /**
     * 提交协议信息，成功后获取协议PDF文件。
     *
     * @param item 协议项信息
     */
    private void removeAgreement(final Map<String, Object> item) {
        // The progress dialog opened here spans two requests. On retCode "0", openAgreementPdf
        // dismisses it when its own response arrives; on any other code it is dismissed below.
        AnimDialogHelper.alertProgressMessage(mActivity); // 显示进度对话框
        Map params = new HashMap(); // 初始化请求参数
        // 构造请求参数
        params.put("s", "<sfxyh>" + item.get("sfxyh") + "</sfxyh>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<jkzhmc>" + item.get("jkzhmc") + "</jkzhmc>\n" +
                "<jkzh>" + item.get("jkzh") + "</jkzh>\n" +
                "<khyhhh>" + item.get("khyhhh") + "</khyhhh>\n" +
                "<qsyhhh>" + item.get("qsyhhh") + "</qsyhhh>\n" +
                "<swjgDm>" + item.get("skssswjgDm") + "</swjgDm>\n" +
                "<swjgmc>" + item.get("skssswjgmc") + "</swjgmc>");
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.WTKKXYS.SC"); // 设置请求交易ID

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                Map map = (Map) result;
                // The code is compared in text form, so a numeric 0 and the string "0" both count
                // as success, and a missing code counts as failure.
                if (map.get("retCode") != null && ("" + map.get("retCode")).equals("0")) { // 判断请求结果是否成功
                    openAgreementPdf("" + item.get("sfxyh"));
                } else { // 请求结果失败
                    toast("" + map.get("retMsg")); // 显示错误信息
                    AnimDialogHelper.dismiss(); // 关闭进度对话框
                }
            }
        });
    }

    /**
     * 打开协议PDF文件 此方法用于向服务器发送打开协议PDF文件的请求。
     *
     * @param sfxyh 三方协议号
     */
    private void openAgreementPdf(final String sfxyh) {
        // No progress dialog is opened here, because the caller's dialog is still showing. The
        // uuid, sfxydjuuid and remark elements are sent empty, and only sfxyh identifies the
        // document.
        Map params = new HashMap(); // 初始化请求参数
        // 构造请求参数
        params.put("s", "<uuid></uuid>\n" +
                "<sfxydjuuid></sfxydjuuid> \n" +
                "<sfxyh>" + sfxyh + "</sfxyh> \n" +
                "<remark> \n" +
                "</remark>"); // 设置协议号和其他相关信息
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.WTKKXY.XYZXZ"); // 设置交易ID

        // 调用远程服务
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            /**
             * 处理远程服务返回的结果。
             *
             * @param result 服务返回的结果，通常为Map类型。
             */
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss(); // 关闭进度对话框
                Map map = (Map) result; // 将返回的结果转换为Map类型
                // On returnCode "0" the file type, content and agreement number go to
                // wqsfxyWtkksPdfFragment. Missing keys arrive there as the text "null" because of
                // the "" concatenation.
                if (map.get("returnCode") != null && ("" + map.get("returnCode")).equals("0")) { // 判断请求结果是否成功
                    Bundle bundle = new Bundle(); // 初始化Bundle对象，用于存储Fragment之间传递的数据
                    bundle.putString("fileType", "" + map.get("fileType")); // 存储文件类型
                    bundle.putString("content", "" + map.get("content")); // 存储文件内容
                    bundle.putString("sfxyh", sfxyh); // 存储三方协议号
                    nextFragment(new wqsfxyWtkksPdfFragment(), bundle); // 跳转到wqsfxyWtkksPdfFragment
                } else { // 请求结果失败
                    toast("" + map.get("returnMessage")); // 显示错误信息
                }
            }
        });

    }

    /**
     * A new adapter is created on every refresh instead of notifying the old one; it binds to
     * whatever list agreementList refers to at this moment.
     */
    private void refreshAdapter() {
        // 创建适配器并设置数据
        adapter = new wqsfxxAdapter(mActivity, agreementList);

        // 设置RecyclerView适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置RecyclerView的布局管理器
     */
    private void setupRecyclerView() {
        // 初始化LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // 禁用嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        // This promises RecyclerView that the view's size does not depend on adapter contents, so
        // changes in row count don't trigger a re-measure of the list itself.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Binds each agreement row map to an item view and wires the row's four action buttons back to
     * the fragment's request methods.
     */
    private class wqsfxxAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<Map<String, Object>> agreements;

        /**
         * Looks up each item view's text fields and buttons once so binding only sets values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView xyztView;
            private TextView xyhView;
            private TextView xzqhView;
            private TextView khyhView;
            private TextView yhyywdView;
            private TextView jkzhView;
            private TextView yztgrqView;
            private TextView nsrsbhView;
            private TextView nsrmcView;
            private TextView bkbzView;
            private AutoRelativeLayout xgButton;
            private AutoRelativeLayout yzButton;
            private AutoRelativeLayout xzButton;
            private AutoRelativeLayout zfButton;

            public ViewHolder(View itemView) {
                super(itemView);
                xyztView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_xyzt);
                xyhView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_xyh);
                xzqhView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_xzqh);
                khyhView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_khyh);
                yhyywdView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_yhyywd);
                jkzhView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_jkzh);
                yztgrqView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_yztgrq);
                nsrsbhView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_nsrsbh);
                nsrmcView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_nsrmc);
                bkbzView = (TextView) itemView.findViewById(R.id.tv_wqsfxy_bkbz);
                xgButton = (AutoRelativeLayout) itemView.findViewById(R.id.btn_wqsfxy_xg);
                yzButton = (AutoRelativeLayout) itemView.findViewById(R.id.btn_wqsfxy_yz);
                xzButton = (AutoRelativeLayout) itemView.findViewById(R.id.btn_wqsfxy_xz);
                zfButton = (AutoRelativeLayout) itemView.findViewById(R.id.btn_wqsfxy_zf);
            }
        }

        public wqsfxxAdapter(Context context, List<Map<String, Object>> agreements) {
            this.context = context;
            this.agreements = agreements;
        }

        @Override
        public int getItemCount() {
            // Counts the list passed at construction, which is the same object as agreementList at
            // that time.
            return agreements.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ViewHolder) holder, position);
        }


        /**
         * 创建并返回ViewHolder实例
         *
         * @param parent   父 ViewGroup，即包含ViewHolder的ViewGroup
         * @param viewType 视图类型
         * @return ViewHolder实例，包含待填充的控件
         */
        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // 使用LayoutInflater加载指定的布局资源
            View view = LayoutInflater.from(context).inflate(R.layout.item_wqsfxy_sfxx, parent, false);

            // 创建并返回一个ViewHolder实例，包含刚创建的View
            return new ViewHolder(view);
        }

        /**
         * 将指定位置的项与给定的视图绑定。
         *
         * @param holder   持有视图的ViewHolder，包含要绑定到的数据。
         * @param position 指定项的索引位置。
         */
        public void bindItemView(final ViewHolder holder, int position) {

            // Final so the click listeners below act on this row's map even after the holder is
            // rebound.
            final Map<String, Object> map = agreements.get(position);

            // Name fields such as skysfxyztmc are filled by the dictionary callback in
            // loadAgreements; rows shown without that step display blanks here.
            holder.xyztView.setText(WdsbUtils.toNonNullString(map.get("skysfxyztmc")));
            holder.xyhView.setText(WdsbUtils.toNonNullString(map.get("sfxyh")));
            holder.xzqhView.setText(WdsbUtils.toNonNullString(map.get("xzqhszmc")));
            holder.khyhView.setText(WdsbUtils.toNonNullString(map.get("yhhbmc")));
            holder.yhyywdView.setText(WdsbUtils.toNonNullString(map.get("yhyywdmc")));
            holder.jkzhView.setText(WdsbUtils.toNonNullString(map.get("jkzh")));
            holder.yztgrqView.setText(DateUtils.toDateString(map.get("sfxyyztgRq")));
            holder.nsrsbhView.setText(WdsbUtils.toNonNullString(map.get("nsrsbh")));
            // Always shows the taxpayer name from nsrdjxx, not a name from the row.
            holder.nsrmcView.setText(nsrdjxx.getNsrmc());
            holder.bkbzView.setText(WdsbUtils.toNonNullString(map.get("pkbzmc")));
            // A missing code becomes "null", which matches none of the cases below, so that row
            // gets the red status colour.
            String sfxyztDm = map.get("sfxyztDm") + "";
            // Status "02" hides the xg, yz and xz buttons and leaves zf; status "04" hides all
            // four. No other status changes visibility here.
            if (sfxyztDm.equals("02")) {
                holder.xgButton.setVisibility(View.GONE);
                holder.yzButton.setVisibility(View.GONE);
                holder.xzButton.setVisibility(View.GONE);
            } else if (sfxyztDm.equals("04")) {
                holder.xgButton.setVisibility(View.GONE);
                holder.xzButton.setVisibility(View.GONE);
                holder.zfButton.setVisibility(View.GONE);
                holder.yzButton.setVisibility(View.GONE);

            }
            // The status text colour uses three branches: "01" gets B0, "02" gets green, and
            // anything else, including "null", gets red.
            if (sfxyztDm.equals("01")) {
                holder.xyztView.setTextColor(context.getResources().getColor(R.color
                        .B0));
            } else if (sfxyztDm.equals("02")) {
                holder.xyztView.setTextColor(context.getResources().getColor(R.color
                        .green));
            } else {
                holder.xyztView.setTextColor(context.getResources().getColor(R.color
                        .red));
            }

            holder.xgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The row map is cast to Serializable for the bundle; the cast throws if the
                    // map class from JSONUtils is not serializable.
                    bundle.putSerializable("item", (Serializable) map);
                    nextFragment(new wqsfxyXgFragment(), bundle);
                }
            });

            holder.yzButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the whole row, including the dictionary names added during loading,
                    // though submitAgreement reads only the original code fields.
                    submitAgreement(map);
                }
            });

            holder.zfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button calls abolishAgreement; both buttons dismiss the
                    // dialog themselves.
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确认是否作废？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            abolishAgreement(map.get("sfxydjuuid") + "");
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            holder.xzButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row through removeAgreement, which on success goes on to request
                    // and open the agreement document.
                    removeAgreement(map);
                }
            });

        }
    }


    /**
     * 提交协议 此方法用于将协议信息发送给服务器，并处理服务器返回的结果。
     *
     * @param item 包含协议信息的Map对象，包括协议号、协议状态、缴款账户等
     */
    private void submitAgreement(Map<String, Object> item) {
        // Builds a ZSsfxyVO XML body from the row and sends it. The list is reloaded only when the
        // response carries a recode field.
        AnimDialogHelper.alertProgressMessage(mActivity); // 显示进度对话框
        Map params = new HashMap(); // 初始化请求参数
        StringBuilder xml = new StringBuilder("<ZSsfxyVO>");
        xml.append("<sfxydjuuid>" + item.get("sfxydjuuid") + "</sfxydjuuid>\n");
        xml.append("<pkbz>" + item.get("pkbz") + "</pkbz>\n");
        xml.append("<djxh>" + item.get("djxh") + "</djxh>\n");
        xml.append("<skssswjgDm>" + item.get("skssswjgDm") + "</skssswjgDm>\n");
        xml.append("<sfxyh>" + item.get("sfxyh") + "</sfxyh>\n");
        xml.append("<yhhbDm>" + item.get("yhhbDm") + "</yhhbDm>\n");
        xml.append("<qsyhhh>" + item.get("qsyhhh") + "</qsyhhh>\n");
        xml.append("<khyhhh>" + item.get("khyhhh") + "</khyhhh>\n");
        xml.append("<jkzh>" + item.get("jkzh") + "</jkzh>\n");
        xml.append("<jkzhmc>" + item.get("jkzhmc") + "</jkzhmc>\n");
        // Optional fields go through toNonNullString. The other fields use plain concatenation, so
        // a missing value is written into the XML as the text "null".
        xml.append("<sfxyyztgRq>" + WdsbUtils.toNonNullString(item.get("sfxyyztgRq")) + "</sfxyyztgRq>\n");
        xml.append("<xzqhszDm>" + item.get("xzqhszDm") + "</xzqhszDm>\n");
        xml.append("<yhyywdDm>" + item.get("yhyywdDm") + "</yhyywdDm>\n");
        xml.append("<sfxyztDm>" + item.get("sfxyztDm") + "</sfxyztDm>\n");
        // The sfxyyzxx and xgrDm elements are always sent empty.
        xml.append("<sfxyyzxx></sfxyyzxx>\n");
        xml.append("<lrrDm>" + WdsbUtils.toNonNullString(item.get("lrrDm")) + "</lrrDm>\n");
        xml.append("<xgrDm></xgrDm>\n");
        xml.append("<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n");
        xml.append("<sfzjlxDm>" + WdsbUtils.toNonNullString(item.get("sfzjlxDm")) + "</sfzjlxDm>\n");
        xml.append("<sfzjhm>" + WdsbUtils.toNonNullString(item.get("sfzjhm")) + "</sfzjhm>\n");
        // The date comes from DateUtils.getToday at send time. slrDm is read from nsrdjxx, not
        // from the row.
        xml.append("<slrq>" + DateUtils.getToday() + "</slrq>\n");
        xml.append("<slrDm>" + WdsbUtils.toNonNullString((Object) nsrdjxx.getSsglyDm()) + "</slrDm>\n");
        xml.append("</ZSsfxyVO>");
        params.put("s", xml.toString());
        params.put("tranId", "SWZJ.HXZG.ZS.FSSFXYXX"); // 设置请求交易ID
        // 调用远程服务
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            /**
             * 处理远程服务返回的结果。
             *
             * @param result 服务返回的结果，通常为Map类型。
             */
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss(); // 关闭进度对话框
                Map map = (Map) result; // 将返回的结果转换为Map类型
                // Any present recode value triggers a reload; its value is not checked. The
                // message is toasted in every case, and shows "null" when it is absent.
                if (map.get("recode") != null) { // 如果返回结果中包含"recode"字段，重新加载列表
                    loadAgreements(); // 重新加载客户协议列表
                }
                toast("" + map.get("returnmessage")); // 显示操作结果
            }

            /**
             * 处理远程服务调用错误的方法。
             *
             * @param error 错误对象，包含错误信息。
             * @param info  错误附加信息。
             */
            @Override
            public void handleError(RemoteServiceInvokeError error, String info) {
                // Only delegates, so failures of this call get the base handler's behaviour and
                // the list is not reloaded.
                super.handleError(error, info);
            }
        });

    }

    /**
     * 根据编码和数据列表查找对应文本
     *
     * @param code    待查找的编码
     * @param listMap 包含编码和对应文本的列表
     * @return 对应编码的文本，若未找到返回空字符串
     */
    private String findTextByCode(String code, List<Map<String, Object>> listMap) {
        // 检查编码是否为空，以及列表大小是否大于0
        if (code == null || listMap.size() <= 0) {
            // Callers always pass code built with + "", so it is never null from them. An empty
            // dictionary list returns "" before scanning.
            return ""; // 如果编码为空，或者列表为空，返回空字符串
        }
        // 遍历列表中的每一项
        for (Map<String, Object> map : listMap) {
            // 如果当前项的编码匹配，则返回该项的文本
            if (code.equals(map.get("code") + "")) {
                // The first entry whose "code" text equals the code wins. For example, "01" in
                // [{code:"01",text:"A"},{code:"01",text:"B"}] returns "A", and a missing text
                // field returns "null".
                return map.get("text") + "";
            }
        }
        // 如果未找到匹配的编码，返回空字符串
        return "";
    }

    /**
     * Same scan as findTextByCode but with the key and text field names passed in. For example,
     * code "02" with key SFXYZT_DM and text SFXYZTMC returns the SFXYZTMC of the first entry whose
     * SFXYZT_DM is "02".
     */
    private String findTextByKey(String code, String key, String text, List<Map<String, Object>> listMap) {
        // 检查键名是否为空，以及列表大小是否大于0
        if (key == null || listMap.size() <= 0) {
            // A null key name or an empty list returns "" without scanning.
            return ""; // 如果键名为空，或者列表为空，返回空字符串
        }
        // 遍历列表中的每一项
        for (Map<String, Object> map : listMap) {
            // 如果当前项的编码匹配，则返回该项的文本
            if (code.equals(map.get(key) + "")) {
                // Returns the first match only; a matched entry without the text field yields the
                // text "null".
                return map.get(text) + "";
            }
        }
        // 如果未找到匹配的编码，返回空字符串
        return "";
    }
}
