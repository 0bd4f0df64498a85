/*
 * Entry screen of the pre-application. Building the view sets the title from the intent extras
 * and, when registration data is present, shows a progress dialog while TysljkUtils.queryTysljk
 * checks the two service codes. Only a true result runs fillDetails. It loads the server date,
 * makes a UUID for pbInfo, shows taxpayer name and ID, and closes the dialog. Tapping
 * ll_zjyhspxspz opens the date-range search in CxyhsptzFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Map;

/**
 * 转开印花税票销售凭证预申请
 */
public class ZkyhspxspzysqFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqView;
    /**
     * Static, so one list is shared by every instance and lasts as long as the class is loaded.
     */
    public static ArrayList<Map<String, Object>> yhsspxxList = new ArrayList<>();
    Boolean jkSuccess = false;
    String pbInfo = "";
    /**
     * Read once when the fragment is constructed; if GlobalVar has no registration data then,
     * checkTysljk does nothing.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private String lcServiceCode = "LCSXA071006003";
    private String slServiceCode = "SLSXA071006002";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zkyhspxspzysq, null);
        ViewUtils.inject(this, view);
        // The hosting intent must carry extras, or getExtras returns null and this line throws.
        setTitle(mActivity.getIntent().getExtras().getString("title"));
        checkTysljk();
        return view;
    }

    private void checkTysljk() {
        if (nsrdjxx != null) {
            // This dialog is dismissed at the end of fillDetails.
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), lcServiceCode, slServiceCode,
                    new TysljkUtils.onJkResultListener() {
                        @Override
                        public void onResult(boolean jgbz) {
                            // Stores the check result so other code in the fragment can see
                            // whether it passed.
                            jkSuccess = jgbz;
                            if (jkSuccess) {
                                fillDetails();

                            }
                        }
                    });
        }
    }

    private void fillDetails() {
        // The server date arrives through the listener, so the apply-date field may be set after
        // the dialog below has been dismissed.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String oldDate) {
                sqrqView.setText(oldDate);
            }
        });
        // A new UUID is generated on each successful check.
        pbInfo = PbUtils.generateUuid();
        nsrmcView.setText(nsrdjxx.getNsrmc());
        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        AnimDialogHelper.dismiss();
    }

    @OnClick({R.id.ll_zjyhspxspz, 2131296722})
    public void OnbtnOnclick(View v) {
        // Only ll_zjyhspxspz has a case; clicks from the other bound id fall through the switch
        // without action.
        switch (v.getId()) {
            case R.id.ll_zjyhspxspz:
                nextFragment(new CxyhsptzFragment());
                break;

        }
    }

}
