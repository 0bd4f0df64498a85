/*
 * Shows one risk item, passed in under key syxx, and collects feedback on it. The item's fxyclx
 * picks the form: 02 shows five reason icons acting as a radio group plus a free-text field, and
 * any other value shows role, name, ID number and signing date. The confirm button either just
 * closes the screen, when the item's nr is 2, or validates the visible form and posts it to the
 * save service. A successful reply closes the hosting activity. A detail query is also sent on
 * opening, but its response is not used.
 */
package com.zaldavan.gxydbs.module.ggfw.fxts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TstxtjcxYczsFragmnet extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError
{
    private TextView noticeText;
    private EditText idCardEdit;
    private TextView positionText;
    private EditText nameEdit;
    private TextView dateText;
    private Button confirmButton;
    private LinearLayout riskLayout;
    private LinearLayout notifyLayout;
    private ImageView radioIcon1;
    private ImageView radioIcon2;
    private ImageView radioIcon3;
    private ImageView radioIcon4;
    private ImageView radioIcon5;
    private EditText reasonEdit;

    /**
     * The row from the list screen; its uuid, fxyclx and nr drive the requests and the layout.
     */
    private  Map<String, Object> selectedItem;
    /**
     * Code and text pairs offered by the role dialog. The chosen code is kept as positionText's
     * tag and sent as rylx.
     */
    private List<Map<String, Object>> roleList = new ArrayList<Map<String, Object>>();
    /**
     * 00 means no reason has been picked yet. Icon clicks set it to 01 through 05, and submitting
     * a 02 item is refused while it stays 00.
     */
    private String reasonCode = "00";
    /**
     * Holds fixed text for reasons 01 to 04. For 05 it is cleared on click and filled from
     * reasonEdit just before submitting.
     */
    private String reasonText= "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragmnet_tstxtjcx_yczs, null);
        initViews(mView);
        return mView;
    }

    private void initViews(View mView)
    {
        noticeText = (TextView) mView.findViewById(R.id.tv_nr);
        positionText = (TextView)mView.findViewById(R.id.tv_gw);
        idCardEdit = (EditText)mView.findViewById(R.id.et_sfzjhm);
        nameEdit = (EditText)mView.findViewById(R.id.et_xm);
        dateText = (TextView)mView.findViewById(R.id.tv_qzrq);
        confirmButton = (Button)mView.findViewById(R.id.btn_qr);
        riskLayout = (LinearLayout)mView.findViewById(R.id.ll_yc_fx);
        notifyLayout = (LinearLayout)mView.findViewById(R.id.ll_yczs);
        reasonEdit = (EditText)mView.findViewById(R.id.et_yy);
        radioIcon1 =(ImageView)mView.findViewById(R.id.iv_1);
        radioIcon2 =(ImageView)mView.findViewById(R.id.iv_2);
        radioIcon3 =(ImageView)mView.findViewById(R.id.iv_3);
        radioIcon4 =(ImageView)mView.findViewById(R.id.iv_4);
        radioIcon5 =(ImageView)mView.findViewById(R.id.iv_5);

        dateText.setText(DateUtils.getToday());
        // The arguments must hold the syxx map set by the list screen; without it selectedItem is
        // null and the next line throws.
        selectedItem = (Map<String, Object>) getArguments().getSerializable("syxx");
        // Type 02 shows the reason form and hides the role form; any other value, including a
        // missing one, does the opposite.
        if ((""+selectedItem.get("fxyclx")).equals("02"))
        {
            riskLayout.setVisibility(View.GONE);
            notifyLayout.setVisibility(View.VISIBLE);
        }
        else {
            riskLayout.setVisibility(View.VISIBLE);
            notifyLayout.setVisibility(View.GONE);
        }
        Map<String, Object> zmsItem1 = new HashMap<>();
        zmsItem1.put("code","01");
        zmsItem1.put("text","法定代表人");
        roleList.add(zmsItem1);
        Map<String, Object> zmsItem2 = new HashMap<>();
        zmsItem2.put("code","02");
        zmsItem2.put("text","财务负责人");
        roleList.add(zmsItem2);
        Map<String, Object> zmsItem3 = new HashMap<>();
        zmsItem3.put("code","03");
        zmsItem3.put("text","办税人员");
        roleList.add(zmsItem3);

        positionText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        riskLayout.setOnClickListener(this);
        radioIcon1.setOnClickListener(this);
        radioIcon2.setOnClickListener(this);
        radioIcon3.setOnClickListener(this);
        radioIcon4.setOnClickListener(this);
        radioIcon5.setOnClickListener(this);
        noticeText.setText("    "+selectedItem.get("nr"));
        // nr equal to 2 makes the button a plain close labelled 确认; otherwise it submits, labelled
        // 提交. onClick repeats the same test.
        if ((""+selectedItem.get("nr")).equals("2"))
        {
            confirmButton.setText("确认");
        }
        else{
            confirmButton.setText("提交");
        }
        // Sends the detail query with request code cx; callBack does nothing with that response.
        loadDetail();
    }

    private void loadDetail()
    {
        List<String> queues = new ArrayList<>();
        queues.add("uuid");
        queues.add("djxh");

        List<String> modelValues = new ArrayList<>();
        modelValues.add(""+selectedItem.get("uuid"));
        modelValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        InternewPostGet.postXmlData(this.getActivity(), queues, modelValues, "D6666",
                "DZSWJ.XXFW.DSJFX.QUERYFXYDDETAIL", "cx",
                 this, this);
    }

    /**
     * Sends nine keys, each paired with the value at the same position below. First come uuid,
     * djxh and fxyclx. For a 02 item, the four person fields are blank and the reason code and
     * text follow. Otherwise the role code, name, ID number and date are sent and the two reason
     * fields are blank.
     */
    private void submitFeedback()
    {
        List<String> queues = new ArrayList<>();
        queues.add("uuid");
        queues.add("djxh");
        queues.add("fxyclx");
        queues.add("rylx");
        queues.add("xm");
        queues.add("sfzjhm");
        queues.add("qzrq");
        queues.add("sjxcyydm");
        queues.add("sjxcyysm");

        List<String> modelValues = new ArrayList<>();
        modelValues.add(""+selectedItem.get("uuid"));
        if (GlobalVar.getInstance().isZrr()) {
            modelValues.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }
        else {
            modelValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        modelValues.add(""+selectedItem.get("fxyclx"));
        if ((""+selectedItem.get("fxyclx")).equals("02"))
        {
            modelValues.add("");
            modelValues.add("");
            modelValues.add("");
            modelValues.add("");
            modelValues.add(reasonCode);
            modelValues.add(reasonText);
        }
        else
        {
            // The tag is set only by the role dialog; concatenation turns an unset tag into the
            // string null.
            modelValues.add(""+positionText.getTag());
            modelValues.add(""+nameEdit.getText());
            modelValues.add(""+idCardEdit.getText());
            modelValues.add(""+dateText.getText());
            modelValues.add("");
            modelValues.add("");
        }

        // Request code ycxx makes callBack treat the reply as the save result.
        InternewPostGet.postXmlData(this.getActivity(), queues, modelValues, "D6666",
                "DZSWJ.XXFW.DSJFX.SAVEYHFK", "ycxx",
                this, this);
    }

    @Override
    public void callBack(Map<String, Object> result, String requestCode)
    {
        switch (requestCode)
        {
            case "cx":

                break;
            case "ycxx":
                // returnCode 0 counts as success: the confirm dialog shows returnMessage and
                // closes the whole activity when tapped. Any other code shows the message as an
                // error and stays on this screen.
                if ((""+result.get("returnCode")).equals("0"))
                {
                    AnimDialogHelper.alertConfirmMessage(getActivity(), "" + result.get("returnMessage"), new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog alert) {
                            AnimDialogHelper.dismiss();
                            getActivity().finish();
                        }
                    });
                }
                else{
                    AnimDialogHelper.alertErrorMessage(getActivity(), "" + result.get("returnMessage"), new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog alert) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_qzrq:
                // dateText is given to the picker as its target, and its text is what
                // submitFeedback sends as qzrq.
                DateUtils.showDatePicker(mActivity, null, dateText);
                break;
            case R.id.tv_gw:
                // The dialog returns the chosen code and name. The name is shown, and the code is
                // stored as the tag for submitFeedback.
                PbUtils.showCallDmDialog(getActivity(), "岗位", roleList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String name) {
                        positionText.setText(name);
                        positionText.setTag(code);
                    }
                });
                break;
            case R.id.btn_qr:
                // Items with nr 2 only close the activity; nothing is sent.
                if ((""+selectedItem.get("nr")).equals("2"))
                {
                    getActivity().finish();
                }
                else{
                    if ((""+selectedItem.get("fxyclx")).equals("02"))
                    {
                        // Example: tapping confirm with no icon chosen leaves reasonCode at 00, so
                        // only a toast appears.
                        if (reasonCode.equals("00"))
                        {
                            toast("请悬选择原因");
                        }
                        else{
                            // Reason 05 needs typed text because its click cleared reasonText.
                            // Empty input, or input reading null, stops the submit.
                            if (reasonCode.equals("05"))
                            {
                                if (((""+reasonEdit.getText()).equals("")) || (("" + reasonEdit.getText()).equals("null")))
                                {
                                    toast("请输入原因");
                                }
                                else{
                                    reasonText = ""+reasonEdit.getText();
                                    submitFeedback();
                                }
                            }
                            else {
                                submitFeedback();
                            }
                        }
                    }

                    else{

                        // validateInput returns true when a field is missing, so the submit
                        // happens only on false.
                        if (!validateInput())
                        {
                            submitFeedback();
                        }
                    }

                }

                break;
            // Each icon case sets the code and its fixed text and marks only the tapped icon as
            // selected, so the five icons act as one radio group. For example, tapping iv_3 after
            // iv_1 gives code 03 and resets iv_1's image.
            case R.id.iv_1:
                reasonCode = "01";
                reasonText = "纳税人操作失误";
                radioIcon1.setImageResource(R.drawable.xuan_zhong);
                radioIcon2.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon3.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon4.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon5.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            case R.id.iv_2:
                reasonCode = "02";
                reasonText = "纳税人对税收政策理解不到位";
                radioIcon2.setImageResource(R.drawable.xuan_zhong);
                radioIcon1.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon3.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon4.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon5.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            case R.id.iv_3:
                reasonCode = "03";
                reasonText = "软件系统原因";
                radioIcon3.setImageResource(R.drawable.xuan_zhong);
                radioIcon2.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon1.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon4.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon5.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            case R.id.iv_4:
                reasonCode = "04";
                reasonText = "历史数据迁移有误";
                radioIcon4.setImageResource(R.drawable.xuan_zhong);
                radioIcon2.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon3.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon1.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon5.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            // 05 clears reasonText so text left from an earlier choice is not sent; the text is
            // read from reasonEdit at submit time.
            case R.id.iv_5:
                reasonCode = "05";
                reasonText = "";
                radioIcon5.setImageResource(R.drawable.xuan_zhong);
                radioIcon2.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon3.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon4.setImageResource(R.drawable.wei_xuan_zhong);
                radioIcon1.setImageResource(R.drawable.wei_xuan_zhong);
                break;
            default:
                break;
        }
    }

    // Returns true when a required field is missing
    private Boolean validateInput()
    {
        // Checks run in the order name, role, ID number, date, and only the first missing field is
        // reported. Text that reads null counts as empty.
        if ((""+nameEdit.getText()).equals("") || (""+nameEdit.getText()).equals("null"))
        {
            toast("请输入姓名");
            return true;
        }
        else if ((""+positionText.getText()).equals("") || (""+positionText.getText()).equals("null"))
        {
            toast("请选择岗位");
            return true;
        }

        else if ((""+idCardEdit.getText()).equals("") || (""+idCardEdit.getText()).equals("null"))
        {
            toast("请输入身份证号码");
            return true;
        }

        else if ((""+dateText.getText()).equals("") || (""+dateText.getText()).equals("null"))
        {
            toast("请选择签字日期");
            return true;
        }

        return false;
    }


    @Override
    public void callBackError(String errdm, String errxx) {
        // Shows the error text from either request. Dismissing it leaves the form filled in, so
        // confirm can be tapped again.
        AnimDialogHelper.alertErrorMessage(getActivity(), errxx, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog alert) {
                AnimDialogHelper.dismiss();
            }
        });
    }
}
