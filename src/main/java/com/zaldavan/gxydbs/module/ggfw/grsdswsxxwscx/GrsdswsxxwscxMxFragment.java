/*
 * Shows the income tax detail query form: the current user's ID number, filled in and locked, plus
 * start and end dates that the user picks. Pressing the count button hands the shown dates to the
 * FragmentStatuHd given through setmFragmentStatuHd and returns to the previous screen. The
 * fragment borrows the host activity's title-bar text view as a reset button that refills both
 * dates from today's date, and it hides a title-bar image; onDestroy restores both.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdswsxxwscxMxFragment extends BaseFragment {

    @ViewInject(R.id.grsdswsxxwscx_detail_tv_jssj)
    TextView et_jssj;
    @ViewInject(R.id.grsdswsxxwscx_detail_tv_kssj)
    TextView et_kssj;
    @ViewInject(R.id.grsdswsxxwscx_detail_et_sfzhm)
    EditText sfzhm;


    //开始日期
    private String rqStart ="2017-01-01";
    //结束日期
    private String rqEnd = "2017-09-11";


    Calendar calendar = Calendar.getInstance();
    List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private String currentDate = DateUtils.getToday();
    private List<Map<String, Object>> recordBuffer = new ArrayList<>();
    private FragmentStatuHd statusHelper;
    /**
     * Must be called before the count button is pressed, since that click reports the dates
     * through this helper.
     */
    public void setmFragmentStatuHd(FragmentStatuHd FragmentStatuHd) {
        statusHelper = FragmentStatuHd;
    }
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root=inflater.inflate(R.layout.fragment_grsdswsxxwscx_detail, null);
        ViewUtils.inject(this, root);
        setTitle("个人所得税完税信息网上查询");
        sfzhm.setText(GlobalVar.getInstance().getCurrentUser().getZjhm());
        // Made non-focusable so the ID number is shown but cannot be edited.
        sfzhm.setFocusable(false);
        try{
            // When arguments are present, their kssj and jssj values replace the default dates,
            // fill the two date texts and seed the pickers.
            if(getArguments()!=null){
                rqStart = getArguments().getString("kssj");
                rqEnd = getArguments().getString("jssj");
                et_kssj.setText(rqStart);
                et_jssj.setText(rqEnd);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The null check comes first so equals is never called on null. With no ID number the user
        // gets a dialog whose button only dismisses it, and the form stays open.
        if(GlobalVar.getInstance().getCurrentUser().getZjhm()== null || GlobalVar.getInstance().getCurrentUser().getZjhm().equals("")){
            AnimDialogHelper.alertSuccessMessage(mActivity,"当前自然人无身份证信息，暂无法查询明细",new AnimAlertDialog.OnAnimDialogClickListener(){
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
        setupResetButton();
    	return root;
    }
    @OnClick({R.id.btn_count,R.id.grsdswsxxwscx_detail_tv_kssj,R.id.grsdswsxxwscx_detail_tv_jssj,R.id.grsdswsxxwscx_detail_et_sfzhm})
    public void onClick(View v){

        switch (v.getId()) {
            case R.id.btn_count:
                
                // Collects the date texts as displayed, under kssj and jssj, for the helper;
                // onBackPressed then leaves this screen.
                Map<String,Object> map = new HashMap<>();
        		//开始时间
        		map.put("kssj", et_kssj.getText().toString());
        		//结束时间
        		map.put("jssj", et_jssj.getText().toString());
        		//统计
        		statusHelper.onStatusChanged(map, 1, 1);		
        		
        		getActivity().onBackPressed();
                break;
            case R.id.grsdswsxxwscx_detail_tv_kssj:
                DateUtils.showDatePicker(mActivity, rqStart , new ServerTimeListener() {
                    @Override
                    public void onServerTime(String returnStr) {
                        // The picked date is kept only when isDateAfter(picked, current end)
                        // holds. Otherwise the start is set equal to the end, so the range stays
                        // ordered.
                        if (DateUtils.isDateAfter(returnStr, et_jssj.getText().toString())) {//开始时间小于等于结束时间 才 set
                            et_kssj.setText(returnStr);
                            rqStart = returnStr;
                        } else {
                        	toast("开始时间应该小于于结束时间");
                            et_kssj.setText(et_jssj.getText().toString());
                            rqStart = et_jssj.getText().toString();
                        }
                    }
                });
                break;
            case R.id.grsdswsxxwscx_detail_tv_jssj:
                DateUtils.showDatePicker(mActivity, rqEnd, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String returnStr) {
                        // Mirror of the start-date check, with the arguments in the same
                        // start-then-end order; a rejected end date is replaced by the current
                        // start.
                        if (DateUtils.isDateAfter(et_kssj.getText().toString(), returnStr)) {
                            et_jssj.setText(returnStr);
                            rqEnd = returnStr;
                        } else {
                            toast("结束时间应该大于开始时间");
                            rqEnd = et_kssj.getText().toString();
                            et_jssj.setText(et_kssj.getText().toString());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }



    private TextView rightTextView;
    private ImageView myImageView;
    private void setupResetButton() {
		// Both views are looked up in the host activity, not in this fragment's layout, so they
		// are shared title-bar views that onDestroy must put back.
		myImageView = (ImageView) getActivity().findViewById(R.id.my);
		rightTextView = (TextView) getActivity().findViewById(
				R.id.tv_right_txt);
		rightTextView.setText("重置");
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes currentDate is in yyyy-MM-dd form: characters 0 to 4 hold the year and 5
				// to 7 the month. In January the range becomes the whole previous year; for year Y
				// it runs from (Y-1)-01-01 to (Y-1)-12-31.
				if (currentDate != null && !currentDate.equals("")) {
					if (currentDate.substring(5, 7).equals("01")) {
						et_kssj.setText((Integer.parseInt(currentDate
								.substring(0, 4)) - 1) + "-01-01");
						et_jssj.setText((Integer.parseInt(currentDate
								.substring(0, 4)) - 1) + "-12-31");
					} else {
						// In any other month the start is still January 1 of the previous year.
						// The end is what DateUtils.getMonthEnd returns for day 05 of the previous
						// month of the current year.
						et_kssj.setText((Integer.parseInt(currentDate
								.substring(0, 4)) - 1) + "-01-01");
						// A month below 10 needs a leading zero to keep the two-digit form. Month
						// 07 gives 6, so the code builds Y-06-05; month 11 gives 10, so it builds
						// Y-10-05 with no zero.
						if (Integer.parseInt(currentDate.substring(5, 7)) - 1 < 10) {
							et_jssj.setText(DateUtils
									.getMonthEnd(new String[] { currentDate
											.substring(0, 4)
											+ "-0"
											+ (Integer.parseInt(currentDate
													.substring(5, 7)) - 1)
											+ "-05" }));
						} else {
							et_jssj.setText(DateUtils
									.getMonthEnd(new String[] { currentDate
											.substring(0, 4)
											+ "-"
											+ (Integer.parseInt(currentDate
													.substring(5, 7)) - 1)
											+ "-05" }));
						}
					}
				}
			}
		});

		myImageView.setVisibility(View.GONE);
	}
    
    @Override
	public void onDestroy() {
		// Undoes what setupResetButton did to the shared title-bar views, so the image shows again
		// and the reset text is hidden.
		myImageView.setVisibility(View.VISIBLE);
		rightTextView.setVisibility(View.GONE);
		super.onDestroy();
	}

    /**
     * 排序完税明细
     */
    class SortClass implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Map<String, Object> map1 = (Map<String, Object>) object1;
            Map<String, Object> map2 = (Map<String, Object>) object2;
            String jsSj1 =  map2.get("js_sj")+"";
            return jsSj1.substring(0,7).toString()
                    .compareTo((map1.get("js_sj")+"").substring(0,7));
        }


    }
}
