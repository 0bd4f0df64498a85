/*
 * Each field is filled from NSRXX first and from the global registration record second, so values
 * from an earlier confirm survive reopening the page. Leaving the page without confirming stores
 * nothing.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Taxpayer details of the license change flow: contact phone, address, postcode and the reason
 * for the application. Confirming writes them to the shared NSRXX map, which the PDF page reads
 * ("sqly"), and marks the section as filled in.
 */
public class BgswxzxkNsrxxFragment extends BaseFragment {
    /**
     * These views are set by ViewUtils.inject in createViewImpl and are null before that call.
     */
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.et_lxdh)
    private EditText lxdhEditText;
    @ViewInject(R.id.et_dz)
    private EditText dzEditText;
    @ViewInject(R.id.et_yzbm)
    private EditText yzbmEditText;
    @ViewInject(R.id.et_sqly)
    private EditText sqlyEditText;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgswxzxknsrxx, container, false);
        ViewUtils.inject(this, view);
        setTitle("纳税人基本信息");
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Without a registration record, the name and tax number keep the layout's text, and the
        // editable fields fall back to "".
        if (nsrdjxx != null) {
            nsrmcView.setText(nsrdjxx.getNsrmc());
            nsrsbhView.setText(nsrdjxx.getNsrsbh());
        }
        lxdhEditText.setText(value("nsrlxdh", nsrdjxx == null ? null : nsrdjxx.getScjydlxdh()));
        dzEditText.setText(value("nsrdz", nsrdjxx == null ? null : nsrdjxx.getScjydz()));
        yzbmEditText.setText(value("nsryzbm", nsrdjxx == null ? null : nsrdjxx.getScjydyzbm()));
        sqlyEditText.setText(value("sqly", null));
        return view;
    }

    /** The saved value of key, else the registration's value, else "". */
    private String value(String key, String fallback) {
        // A key is absent until the first confirm, and a stored value wins even when empty: a
        // saved "" phone shows as empty although the registration has a number.
        Object saved = BgswxzxkNewActivity.NSRXX.get(key);
        if (saved != null) {
            return saved.toString();
        }
        return fallback == null ? "" : fallback;
    }

    @OnClick(R.id.btn_sure)
    public void onSureClick(View view) {
        String sqly = sqlyEditText.getText().toString().trim();
        // Only the reason is required; phone, address and postcode may be saved empty.
        if (sqly.isEmpty()) {
            toast("请填写申请理由");
            return;
        }
        BgswxzxkNewActivity.NSRXX.put("nsrlxdh", lxdhEditText.getText().toString().trim());
        BgswxzxkNewActivity.NSRXX.put("nsrdz", dzEditText.getText().toString().trim());
        BgswxzxkNewActivity.NSRXX.put("nsryzbm", yzbmEditText.getText().toString().trim());
        BgswxzxkNewActivity.NSRXX.put("sqly", sqly);
        // Set after the four writes, so the flag is true only once every value is stored.
        BgswxzxkNewActivity.ISNsrxx = true;
        mActivity.onBackPressed();
    }
}
