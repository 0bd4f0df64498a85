/*
 * Shows the booking chosen on the previous screen for checking and submits it for the operator
 * entered here. createViewImpl inflates and injects the views, then fillFromArguments copies the
 * "yyxx" map into fields, fills the labels and prefills the operator from the session. A tap on
 * submit validates the operator ID and name, disables the button and calls submitBooking, which
 * sends the booking to remote service D6666. A success reply opens a dialog with the booking code
 * and a reminder time, and its OK button messages the host activity's handler; a failure reply
 * enables the button again.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/** <pre>
 * 预约信息核实Fragment
 *
 * </pre>
 */
public class MenuOneYyph_yyxxhsFragment extends BaseFragment {

    /**
     * 预约信息核实 税局名称
     */
    @ViewInject(R.id.tv_yyph_xxhs_swjg)
    private TextView swjgText;
    /**
     * 预约信息核实 办税服务厅
     */
    @ViewInject(R.id.tv_yyph_xxhs_bsfwt)
    private TextView serviceItemText;
    /**
     * 预约信息核实 业务分类
     */
    @ViewInject(R.id.tv_yyph_xxhs_ywfl)
    private TextView businessTypeText;
    /**
     * 预约信息核实  办理事项
     */
    @ViewInject(R.id.tv_yyph_xxhs_blsx)
    private TextView handlingItemText;
    /**
     * 预约信息核实  预约日期和时间
     */
    @ViewInject(R.id.tv_yyph_xxhs_yysj)
    private TextView bookingTimeText;
    /**
     * 预约信息核实  预约窗口信息
     */
    @ViewInject(R.id.tv_yyph_xxhs_yyck)
    private TextView windowText;
    /**
     * 预约信息核实  预约窗口信息  线性布局
     */
    @ViewInject(R.id.ll_yyxxhs_yyck)
    private LinearLayout windowLayout;

    /**
     * 业务预约  经办人身份证号码 输入框
     */
    @ViewInject(R.id.ed_yyph_jbrsfzhm)
    private EditText idNumberEdit;
    /**
     * 业务预约  经办人姓名 输入框
     */
    @ViewInject(R.id.ed_yyph_jbrxm)
    private EditText nameEdit;
    /**
     * 业务预约 确认提交 按钮
     */
    @ViewInject(R.id.btn_yyph_yy)
    private Button submitButton;
    /**
     * 预填单号
     */
    private String preFillNo = "";
    /**
     * 标志符
     */
    private String flags = "";
    /**
     * 渠道
     */
    private String channel = "";
    /**
     * 登录经办人姓名
     */
    private String userName = "";
    /**
     * 纳税人名称
     */
    private String taxpayerName = "";
    /**
     * 预约机关:办理税务服务的税务机关
     */
    private String swjgCode = "";
    /**
     * 预约机关名称
     */
    private String swjgName = "";
    /**
     * 办税服务厅
     */
    private String serviceItemCode = "";
    /**
     * 办税服务厅
     */
    private String serviceItemName = "";
    /**
     * 服务分为代码、业务分类
     */
    private String serviceCode = "";
    /**
     * 流程事项代码、办理事项
     */
    private String processItemCode = "";
    /**
     * 服务分为代码、业务分类
     */
    private String serviceName = "";
    /**
     * 流程事项代码、办理事项
     */
    private String processItemName = "";
    /**
     * 预约日
     */
    private String bookingDate = "";
    /**
     * 预约时间段
     */
    private String bookingSlot = "";
    /**
     * 预约窗口
     */
    private String bookingWindow = "";


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_yyph_yyxxhs, null);
        // Views must be injected before fillFromArguments runs, because fillFromArguments writes
        // into them.
        ViewUtils.inject(this, root);
        fillFromArguments();
        return root;
    }

    /**
     * 接收上一个页面传来的信息，填入对应内容
     */
    private void fillFromArguments() {
        // Without arguments, every field keeps its empty default and the labels stay unset.
        if (getArguments() != null) {
            // The "yyxx" entry must be a SerializableMap whose values are strings. A missing entry
            // throws on getMap, and a non-string value throws on the casts below.
            SerializableMap serializableMap = (SerializableMap) getArguments().getSerializable("yyxx");
            Map<String, Object> map = serializableMap.getMap();

            swjgCode = (String) map.get("swjgDm");
            swjgName = (String) map.get("swjgmc");
            serviceItemCode = (String) map.get("bsfwtDm");
            serviceItemName = (String) map.get("yybsfwt");
            serviceCode = (String) map.get("fwfwDm");
            processItemCode = (String) map.get("lcswsxDm");
            serviceName = (String) map.get("fwfwmc");
            processItemName = (String) map.get("lcswsxMc");
            bookingDate = (String) map.get("yysj");
            bookingSlot = (String) map.get("yysjd");
            bookingWindow = (String) map.get("yyck");
            preFillNo = (String) map.get("ytdh");
            // Flags and glwd must be non-null, since equals is called on them below. ytdh must be
            // non-null as well, because submitBooking calls replace on it.
            flags = (String) map.get("Flags");
            channel = (String) map.get("glwd");
            swjgText.setText(swjgName);
            serviceItemText.setText(serviceItemName);
            businessTypeText.setText(serviceName);
            handlingItemText.setText(processItemName);
            bookingTimeText.setText(bookingDate + "  " + bookingSlot);
            // The window row is made visible only when the channel is not "yw". For "yw" it keeps
            // the visibility set in the layout, and submitBooking also leaves the window line out
            // of its message.
            if (!channel.equals("yw")) {
                windowLayout.setVisibility(View.VISIBLE);
                windowText.setText(bookingWindow);
            }

            // Flag "y" selects the pre-fill title, and any other value, including an empty one,
            // gets the hall title.
            if (flags.equals("y"))
                setTitle("预填单预约信息核实");
            else
                setTitle("大厅预约信息核实");

            if (GlobalVar.getInstance().isLogin()) {
                // For a natural person, the name input gets the taxpayer name while userName keeps
                // the account's user name. An organisation uses the session's operator name for
                // both.
                if (GlobalVar.isZrr()) {
                    idNumberEdit.setText(GlobalVar.getInstance().getCurrentUser().getZjhm());
                    nameEdit.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
                    userName = GlobalVar.getInstance().getCurrentUser().getYhxm();
                } else {
                    idNumberEdit.setText(GlobalVar.getInstance().getExtras().getJbrsfzjhm());
                    nameEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());
                    userName = GlobalVar.getInstance().getExtras().getJbrmc();
                }
            }
        }
    }


    @OnClick({R.id.btn_yyph_yy})
    public void onclick(View v) {
        if (v.getId() == R.id.btn_yyph_yy)
        {
            // Checks run in this order: empty ID, empty name, then ID format through
            // Validator.isIdCard. They stop at the first failure with a toast and leave the button
            // enabled.
            if (idNumberEdit.getText().toString().isEmpty())
            {
                toast("请填写经办人身份证件号码");
                return;
            }
            if (nameEdit.getText().toString().isEmpty()) {
                toast("请填写经办人姓名");
                return;
            }
            if(!Validator.isIdCard(idNumberEdit.getText().toString()))
            {
                toast("经办人身份证件号码错误");
                return;
            }
            // The button is disabled before the request so repeated taps cannot send it twice. In
            // submitBooking, a flag other than "1" and handleError both enable it again.
            submitButton.setEnabled(false);
            submitBooking();
        }
    }

    /**
     * 将预约结果返回给纳税人
     */
    private void submitBooking() {
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        String cityId = "";

        // cityId holds the session's registration number and goes into the djxh element. It stays
        // empty when logged out, and both user types read the same value.
        if (GlobalVar.getInstance().isLogin()) {
            if (GlobalVar.isZrr()) {
                cityId = GlobalVar.getInstance().getNsrdjxx().getDjxh().toString();
            } else {
                cityId = GlobalVar.getInstance().getNsrdjxx().getDjxh().toString(); //是否要区分自然人 企业
            }
        }

        Map<String, String> params = new HashMap<>();
        // The cityid element is characters 1 to 6 of the dicttable service URL, so "x123456/..."
        // gives "123456". Only the ID number and name are HTML-encoded, and only the pre-fill
        // number has its spaces removed.
        params.put("s", "<cityid>" + AppSettings.getServiceUrl("dicttable").substring(1, 7) + "</cityid>" +
                "<swjgDm>" + swjgCode + "</swjgDm>" +
                "<fwfwDm>" + serviceCode + "</fwfwDm>" +
                "<sfzjhm>" + TextUtils.htmlEncode(idNumberEdit.getText().toString()) + "</sfzjhm>" +
                "<ck>" + bookingWindow + "</ck>" +
                "<ytdh>" + preFillNo.replace(" ", "") + "</ytdh>" +
                "<qd>" + "APP" + "</qd>" +
                "<yyrq>" + bookingDate + "</yyrq>" +
                "<djxh>" + cityId + "</djxh>" +
                "<yysjd>" + bookingSlot + "</yysjd>" +
                "<lcswsxDm>" + processItemCode + "</lcswsxDm>" +
                "<lcswsxMc>" + processItemName + "</lcswsxMc>" +
                "<yyfsDm>" + "APP" + "</yyfsDm>" +
                "<xm>" +
                TextUtils.htmlEncode(nameEdit.getText().toString()) +
                "</xm>"
        );
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.DTYYTJYY");
        // This is the same service and tranId the booking activity uses, but here the window,
        // process item code and name, and operator name are sent as well.
        com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object pData) {
                // A null result does nothing. A flag of "1" counts as success, and any other flag
                // re-enables the button and shows an error.
                if (pData != null) {
                    Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) pData));
                    if (map.get("flag").toString().equals("1")) {
                        // xlh must have at least five characters, because only its first five are
                        // shown as the booking code.
                        String serialNumber = map.get("xlh").toString();
                        if (taxpayerName.equals("")) {
                            if (GlobalVar.getInstance().isLogin()) {
                                if (GlobalVar.isZrr()) {
                                    taxpayerName = GlobalVar.getInstance().getCurrentUser().getNsrmc().toString();
                                } else {
                                    taxpayerName = GlobalVar.getInstance().getNsrdjxx().getNsrmc().toString();
                                }
                            } else {
                                taxpayerName = userName;
                            }
                        }
                        String showWindow = "";
                        if (!channel.equals("yw")) {
                            showWindow = "\n预约窗口:" + bookingWindow;
                        }
                        // For the reminder time, when date, space and slot together exceed 16
                        // characters, the first 16 go to WdsbUtils.addMinutes with -50 and the
                        // last five characters of the result are used. If that result is empty,
                        // the last five characters of the slot are used instead. A shorter string
                        // uses the slot's last five, and an empty slot leaves it blank. With a
                        // ten-character date and slot "09:00-10:00", the first 16 characters end
                        // with 09:00, and the fallback gives 10:00.
                        String tip = bookingDate + " " + bookingSlot;
                        String timeType = "";
                        if (tip.length() > 16) {
                            tip = WdsbUtils.addMinutes(-50, tip.substring(0, 16));
                            if (!tip.isEmpty()) {
                                timeType = tip.substring(tip.length() - 5, tip.length());
                            } else {
                                timeType = bookingSlot.substring(bookingSlot.length() - 5, bookingSlot.length());
                            }
                        } else if (!bookingSlot.isEmpty()) {
                            timeType = bookingSlot.substring(bookingSlot.length() - 5, bookingSlot.length());
                        }
                        String message = "您的预约码为:" + serialNumber.substring(0, 5) +
                                "\n办税服务厅:" + serviceItemName +
                                "\n业务分类:" + serviceName +
                                "\n办理事项:" + processItemName +
                                showWindow +
                                "\n预约时间:" + bookingDate + " " + bookingSlot +
                                "\n\n温馨提示:请于" + bookingDate + "日," + timeType + "前到" + serviceItemName + ",凭身份证取号。";
                        // The cast requires the fragment to be hosted by MenuOneYyphActivity. OK
                        // sends message 1 to that activity's handler, and the message text is
                        // left-aligned.
                        AnimDialogHelper.alertMessageWithTitle(mActivity, "预约成功通知", message, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animDialog) {
                                ((MenuOneYyphActivity)mActivity).mHandler.sendEmptyMessage(1);
                            }
                        }).getContentTextView().setGravity(Gravity.LEFT);

                    } else {
                        submitButton.setEnabled(true);
                        AnimDialogHelper.alertErrorMessage(mActivity, "预约失败");
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError pError, String pErrorInfo) {
                // The button is enabled again before the base handler runs its usual error
                // handling.
                submitButton.setEnabled(true);
                super.handleError(pError, pErrorInfo);
            }
        });

    }


}
