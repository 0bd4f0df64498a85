/*
 * Lets the user pick the start and end of a tax period with date pickers. Once both are set and
 * pass the DateUtils.isDateAfter check, it replaces itself with Kjsswszmwss_kjssxsxxFragment and
 * passes the two strings as "skssqq" and "skssqz". The fragment is its own click listener and
 * dispatches on view id.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject( R.id.tv_skssqq)
    private TextView stateText;
    @ViewInject( R.id.tv_skssqz)
    private TextView endText;
    @ViewInject( R.id.btn_time_submit)
    private Button button;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kjsswszm_time_select, null);
        ViewUtils.inject(this, view);
        bindEvents();
        return view;
    }

    private void bindEvents() {
        stateText.setOnClickListener(this);
        endText.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both text views and the submit button; ids not listed fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.tv_skssqq:
                DateUtils.showDatePicker(mActivity, null, stateText);
                break;
            case R.id.tv_skssqz:
                DateUtils.showDatePicker(mActivity, null, endText);
                break;
            case R.id.btn_time_submit:
                String skssqq = stateText.getText().toString();
                String skssqz = endText.getText().toString();
                // The start is checked first, so when both fields are blank only the start-date
                // message shows.
                if (TextUtils.isEmpty(skssqq)){
                    toast("请选择税款所属期起");
                    return;
                }
                if (TextUtils.isEmpty(skssqz)){
                    toast(" 请选择税款所属期止");
                    return;
                }
                // Goes on only when isDateAfter returns true for (start, end). Otherwise an alert
                // is shown and the screen stays open with its values.
                if (DateUtils.isDateAfter(skssqq, skssqz)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("skssqq",skssqq);
                    bundle.putString("skssqz",skssqz);
                    // Pops this picker before pushing the next screen with the bundle built above.
                    getFragmentManager().popBackStack();
                    nextFragment(new Kjsswszmwss_kjssxsxxFragment(), bundle, false, true);
                }else {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "所属期起不能大于所属期止");
                }
                break;
            default:
                break;
        }
    }
}
