/*
 * Collects an issue-date range for the stamp tax ticket query. Tapping either date TextView opens
 * a date picker that writes into that view. The query button checks that both texts are set and in
 * order. It then passes them to yhsspxxFragment in a Bundle under "kjrqq" and "kjrqz".
 */
package com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 印花税票信息统计
 */
public class CxyhsptzFragment extends BaseFragment {
    @ViewInject(R.id.tv_cxyhsspxxtj_kjrqq)
    private TextView startDate;
    @ViewInject(R.id.tv_cxyhsspxxtj_kjrqz)
    private TextView endDate;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_cx_yhsspxxqztj, null);
        ViewUtils.inject(this, convertView);
        setTitle("搜索条件");
        return convertView;
    }

    /**
     * Date views and the query button share one handler, told apart by view id.
     */
    @OnClick({R.id.tv_cxyhsspxxtj_kjrqq, R.id.tv_cxyhsspxxtj_kjrqz, R.id.btn_yhspxx_cx})
    public void OnbtnOnclick(View v) {
        switch (v.getId()) {
            case R.id.tv_cxyhsspxxtj_kjrqq:
                DateUtils.showDatePicker(mActivity, null, startDate);
                break;
            case R.id.tv_cxyhsspxxtj_kjrqz:
                DateUtils.showDatePicker(mActivity, null, endDate);
                break;
            case R.id.btn_yhspxx_cx:
                String kjrq1 = startDate.getText().toString();
                String kjrq2 = endDate.getText().toString();
                // Checks run in order and stop at the first failure, so only one toast is shown.
                if (kjrq1.isEmpty()) {
                    toast("请选择开具日期起");
                    return;
                }
                if (kjrq2.isEmpty()) {
                    toast("请 选择开具日期止");
                    return;
                }
                // Both texts are converted by toDateString and given to isDateAfter with the end
                // date first. A true result blocks the query.
                if (DateUtils.isDateAfter(DateUtils.toDateString((Object) kjrq2),DateUtils.toDateString((Object) kjrq1))){
                    toast("开具日期止不能小于开具日期起");
                    return;
                }
                Bundle data=new Bundle();
                // The raw view texts are passed on, not the converted strings, so the next
                // fragment receives what the picker wrote.
                data.putString("kjrqq",startDate.getText().toString());
                data.putString("kjrqz",endDate.getText().toString());
                nextFragment(new yhsspxxFragment(),data);
                break;
        }
    }

}
