/*
 * Screen where the user enters the reason for a rollback application. On creation the text is
 * refilled from the static htsqlylist, and onDestroy saves it back there, so it survives leaving
 * and reopening the screen. The static mStatu records whether a reason exists. Submitting a
 * non-empty reason sets it to 2 and goes back, and onDestroy sets it to 2 or 1 depending on
 * whether the field is empty.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 回退申请理由
 *
 */
public class HtsqlyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 1 means no reason entered and 2 means one is present; it starts at 1.
     */
    public static int mStatu=1;
    @ViewInject(R.id.tv_htsqly)
    private EditText etReason;
    /**
     * Holds only the single saved reason, because onDestroy clears it before adding.
     */
    public static List<String> htsqlylist = new ArrayList<String>();
    private ImageView headerImage;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_htsqly, null);
        ViewUtils.inject(this, view);
        setTitle("回退申请理由");
        headerImage = mActivity.getmMy();
        headerImage.setVisibility(View.GONE);
        fillReason();
        return view;
    }

    /**
     * 回填申请理由
     */
    private void fillReason() {
        if (htsqlylist.size() > 0) {
            etReason.setText(htsqlylist.get(0));
        }
    }

    @Override
    @OnClick(R.id.btn_htsqly)
    public void onClick(View v) {

        // validateReason shows a toast and returns true when the field is empty, so the page
        // closes only when text is entered.
        if(v.getId() == R.id.btn_htsqly) {

            // 业务逻辑校验
            if (!validateReason()) {

                // 关闭页面
            mStatu=2;
                getActivity().onBackPressed();

            }
        }

    }

    private boolean validateReason() {
        if(etReason.getText().toString().isEmpty()){
            toast("请填写回退申请理由");
            return true;
        }
        return false;
    }
    private boolean isReasonEmpty(){
        if(etReason.getText().toString().isEmpty()){
            return true;
        }
        return false;

    }
    @Override
    public void onDestroy() {
        if(!isReasonEmpty()){
            mStatu=2;
        }else {
            mStatu=1;
        }
        htsqlylist.clear();
        htsqlylist.add(etReason.getText().toString()+"");
        super.onDestroy();
    }
}
