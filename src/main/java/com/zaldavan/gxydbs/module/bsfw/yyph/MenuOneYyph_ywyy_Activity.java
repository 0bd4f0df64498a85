/*
 * Collects a hall booking chosen on an earlier screen and submits it for the operator named on
 * screen. onCreate inflates the layout and injects the views, then startTimer copies the session's
 * operator details and the intent extras into fields and inputs. A tap on the confirm button
 * checks the two operator inputs and hands off to initStatusBarPadding, which builds the request
 * string and calls remote service D6666. A 预约成功 reply is summarised through alert and leaves the
 * screen on confirmation, while server error text is shown through alert1.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdytd.MyYtdActivity;
import com.zaldavan.gxydbs.module.mine.wdytd.MyYtdFragment;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/** <pre>
 * 提交业务预约信息Activity
 *
 * </pre>
 */
public class MenuOneYyph_ywyy_Activity extends BaseActivity {
    /**
     * 业务预约  经办人身份证号码 输入框
     */
    @ViewInject(R.id.et_jbrxx_yyrsfzh)
    private EditText yyrIdNumberEdit;
    /**
     * 业务预约  经办人姓名 输入框
     */
    @ViewInject(R.id.et_jbrxx_yyrxm)
    private EditText yyrNameEdit;
    /**
     * 预约机关 输入框
     */
    @ViewInject(R.id.et_yyxx_yyjg)
    private EditText bookingOrgEdit;
    /**
     * 预约时间 输入框
     */
    @ViewInject(R.id.et_yyxx_yysj)
    private EditText bookingTimeEdit;
    /**
     * 办理事项 输入框
     */
    @ViewInject(R.id.et_yyxx_yyblsx)
    private EditText bookingItemEdit;
    /**
     * 业务预约 确认提交 按钮
     */
    @ViewInject(R.id.bt_yy)
    private Button bookButton;
    /**
     * 纳税人名称
     */
    private String taxpayerName;
    /**
     * 预约机关:办理税务服务的税务机关名称
     */
    private String serviceItem;
    /**
     * 预约办税事项（预约办理业务流程环节事项名称）
     */
    private String itemTitle;
    /**
     * 办税服务事项代码
     */
    private String serviceCode;
    /**
     * 流程事项代码
     */
    private String processItemCode;
    /**
     * 预约日
     */
    private String bookingDate;
    /**
     * 预约时间段
     */
    private String bookingSlot;
    /**
     * 预填单号
     */
    private String preFillNo;
    /**
     * 税务机关代码
     */
    private String swjgCode;
    /**
     * 经办人身份证号码
     */
    private String idNumber = "";
    /**
     * 经办人姓名
     */
    private String applicantName = "";
    /**
     * 登记序号
     */
    private String registrationId;
    /**
     * 领取预约号后，服务端传过来的给纳税人的消息
     */
    private String responseMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_yyph_ywyy);
        // Injection has to run after the layout is inflated and before startTimer, because
        // startTimer writes into the injected EditTexts.
        ViewUtils.inject(this);
        changeTitle("大厅预约排号");
        startTimer();
    }

    private void startTimer() {
        // Operator details are prefilled only for a logged-in session. A natural person uses the
        // account's own ID number and user name, and any other user gets the operator fields of
        // the session extras. When logged out, both inputs stay empty.
        if (GlobalVar.getInstance().isLogin()) {
            if (GlobalVar.isZrr()) {
                idNumber = GlobalVar.getInstance().getCurrentUser().getZjhm();
                applicantName = GlobalVar.getInstance().getCurrentUser().getYhxm();
            } else {
                idNumber = GlobalVar.getInstance().getExtras().getJbrsfzjhm();
                applicantName = GlobalVar.getInstance().getExtras().getJbrmc();
            }
            yyrIdNumberEdit.setText(idNumber);
            yyrNameEdit.setText(applicantName);
        }
        // The extras and each of these nine keys must be present, since calling toString on a
        // missing value throws a NullPointerException. ytdh may be an empty string.
        Bundle bundle = getIntent().getExtras();
        bookingDate = bundle.get("yysj").toString();
        bookingSlot = bundle.get("yysjd").toString();
        serviceItem = bundle.get("yybsfwt").toString();
        serviceCode = bundle.get("fwfwDm").toString();
        processItemCode = bundle.get("lcswsxDm").toString();
        swjgCode = bundle.get("swjgDm").toString();
        preFillNo = bundle.get("ytdh").toString();
        itemTitle = bundle.get("sxbt").toString();
        taxpayerName = bundle.get("nsrmc").toString();
        // A non-empty pre-fill number replaces the hall booking title set in onCreate with the
        // pre-fill booking title.
        if (!preFillNo.equals("")) {
            changeTitle("预填单预约排号");

        }  //判断是否从预填单模块进来的

        bookingOrgEdit.setText(serviceItem);
        // Date and slot are joined with two spaces, the same layout that the success message uses.
        bookingTimeEdit.setText(bookingDate + "  " + bookingSlot);
        bookingItemEdit.setText(itemTitle);


    }

    @OnClick({R.id.bt_yy})
    public void onClick(View v) {
        if (v.getId() == R.id.bt_yy) {
            // The inputs are read back into the fields, so any edits the user made override the
            // prefilled values, and those edited values are what initStatusBarPadding sends.
            idNumber = yyrIdNumberEdit.getText().toString();
            applicantName = yyrNameEdit.getText().toString();
            // Only empty strings are rejected, so input made only of spaces passes this check.
            if (idNumber.equals("")||applicantName.equals("")) {
                toast("经办人身份证号或者经办人姓名未填写");
            } else {
                initStatusBarPadding();
                // Disabling the button blocks further taps from sending the same booking again.
                bookButton.setEnabled(false);
            }
        }
    }

    /**
     * Shows message in a dialog whose buttons depend on how many listeners are passed. No listener
     * gives an OK button that only dismisses, and one listener is bound to OK. Two or more bind
     * the first to OK and the second to Cancel, and any others are ignored.
     */
    @Override
    public void alert(String message, DialogInterface.OnClickListener... pBtnListener) {
        BaseAlertDialog baseAlertDialog = BaseAlertDialog.newInstance(context, message)
                .alignLeft();
        if (pBtnListener == null || pBtnListener.length == 0) {
            baseAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }     //弹框提示
            });
        } else if (pBtnListener.length == 1) {
            baseAlertDialog.setPositiveButton("确定", pBtnListener[0]);
        } else {
            baseAlertDialog.setPositiveButton("确定", pBtnListener[0]);
            baseAlertDialog.setNegativeButton("取消", pBtnListener[1]);
        }

        baseAlertDialog.show();
    }
    /**
     * Same button rules as alert, but built with the BaseAlertDialog in com.zaldavan.gxydbs.base.dialog
     * via create() rather than newInstance().
     */
    public void alert1(String message, DialogInterface.OnClickListener... pBtnListener) {
        com.zaldavan.gxydbs.base.dialog.BaseAlertDialog baseAlertDialog = com.zaldavan.gxydbs.base.dialog.BaseAlertDialog.create(context, message)
                .alignLeft();
        if (pBtnListener == null || pBtnListener.length == 0) {
            baseAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }     //弹框提示
            });
        } else if (pBtnListener.length == 1) {
            baseAlertDialog.setPositiveButton("确定", pBtnListener[0]);
        } else {
            baseAlertDialog.setPositiveButton("确定", pBtnListener[0]);
            baseAlertDialog.setNegativeButton("取消", pBtnListener[1]);
        }

        baseAlertDialog.show();
    }

    /**
     * 将预约结果返回给纳税人
     */
    private void initStatusBarPadding() {


        // Both branches read the same registration number, so the user type does not change the
        // value. A logged-out user sends an empty djxh element.
        if (GlobalVar.getInstance().isLogin()) {
            if (GlobalVar.isZrr()) {
                registrationId = GlobalVar.getInstance().getNsrdjxx().getDjxh().toString();
            } else {
                registrationId = GlobalVar.getInstance().getNsrdjxx().getDjxh().toString(); //是否要区分自然人 企业
            }
        } else {
            registrationId = "";
        }


        Map<String, String> params = new HashMap<>();
        // The request body is a set of XML-like elements joined into one string. The city code is
        // fixed at 450000 and the channel at APP, spaces are removed from the service code and
        // pre-fill number, only the ID number is HTML-encoded, and all other values are inserted
        // as they are.
        params.put("s", "<cityid>450000</cityid>" +
                "<swjgDm>" + swjgCode + "</swjgDm>" +
                "<fwfwDm>" + serviceCode.replace(" ", "") + "</fwfwDm>" +
                "<sfzjhm>" + TextUtils.htmlEncode(idNumber) + "</sfzjhm>" +
                "<ytdh>" + preFillNo.replace(" ", "") + "</ytdh>" +
                "<qd>APP</qd>" +
                "<yyrq>" + bookingDate + "</yyrq>" +
                "<djxh>" + registrationId + "</djxh>" +
                "<yysjd>" + bookingSlot + "</yysjd>"
        );
        // tranId names the server transaction, and the fragment's submitBooking sends the same
        // one.
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.DTYYTJYY");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object pData) {
                // Converting to JSON and back yields a plain map. Both msg and xlh must be
                // present, because toString on a missing key throws.
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) pData));
                responseMessage = map.get("msg").toString();
                String serialNumber = map.get("xlh").toString();
                // An empty name from the extras is filled in this order: a logged-in natural
                // person's taxpayer name, then a logged-in organisation's registered taxpayer
                // name, or, when logged out, the operator name entered on screen.
                if (taxpayerName.equals("")) {
                    if (GlobalVar.getInstance().isLogin()) {
                        if (GlobalVar.isZrr()) {
                            taxpayerName = GlobalVar.getInstance().getCurrentUser().getNsrmc().toString();
                        } else {
                            taxpayerName = GlobalVar.getInstance().getNsrdjxx().getNsrmc().toString();
                        }
                    } else {
                        taxpayerName = applicantName;
                    }
                }
                // Only the exact message "预约成功" produces a dialog; any other message ends the
                // callback with nothing shown.
                if(responseMessage.equals("预约成功")) {
                    String message = "您好，您有一项新的预约成功记录" +
                            "\n预约用户：" + taxpayerName +
                            "\n预约办理事项：" + itemTitle +
                            "\n预约时间：" + bookingDate + "  " + bookingSlot +
                            "\n经办人姓名：" + applicantName +
                            "\n签号：" + serialNumber;

                    alert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (responseMessage.equals("预约成功")) {
                                // When the static MyYtdFragment.cxbz flag is set, the user returns
                                // to MyYtdActivity and the flag is cleared, so the next booking
                                // goes to MainActivity unless the flag is set again. When the flag
                                // is not set, the user lands on MainActivity.
                                if (MyYtdFragment.cxbz) {
                                    nextActivity(MyYtdActivity.class, true);
                                    MyYtdFragment.cxbz = false;
                                } else {
                                    nextActivity(MainActivity.class, true);
                                }
                            }
                        }
                    });
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError pError, String pErrorInfo) {
                // An empty error string shows nothing. Otherwise the string is parsed as JSON and
                // the text at result.error.message is shown, which throws if either the result or
                // the error level is missing.
                if (!TextUtils.isEmpty(pErrorInfo)) {
                    Map<String, Object> map = JSONUtils.parseMap(pErrorInfo);
                    String resultMessage = ((Map) ((Map) map.get("result")).get("error")).get("message").toString();
                    // alert1 receives one listener, so the dialog has only an OK button, bound to
                    // a listener with an empty body.
                    alert1(resultMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });
    }
}
