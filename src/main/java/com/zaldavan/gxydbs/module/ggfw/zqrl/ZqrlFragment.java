/*
 * Shows a monthly tax filing calendar: it fetches the server date, then loads the filing deadline
 * for the shown month and marks days 1 through that deadline on MonthDateView. Click handlers
 * change showYear/showMonth before calling refreshCalendar, whose request and callback read those
 * fields.
 */
package com.zaldavan.gxydbs.module.ggfw.zqrl;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 征期日历
 */
public class ZqrlFragment extends BaseFragment {
	@ViewInject(R.id.tv_zqrl_title_day)
	private TextView tv_zqrl_title_day;
	@ViewInject(R.id.monthDateView)
	private MonthDateView monthDateView;
	@ViewInject(R.id.date_text)
	private TextView date_text;
	@ViewInject(R.id.week_text)
	private TextView week_text;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	/** 字典表*/
	private String dicttable;
	/** 展示的年 */
    private int showYear;
    /** 展示的月 */
    private int showMonth;
    /** 展示的日*/
    private int showDay;
    /** 当前系统年 */
    private int currentYear;
    /** 当前系统月 */
    private int currentMonth;
    /** 当前系统月，用于日历标记 */
    private int dqDay;
    /** 选择年月日 */
    private String select_date;
    private int screenWidth ;
    int screenHeight ;
    
    /**
     * The first refreshCalendar call comes from initDate, which has already opened a progress
     * dialog, so only later calls open one.
     */
    private int count = 1;
	/**
	 * Set by the right-arrow branch when December wraps to January, so a rejected move can be
	 * undone back to December of the previous year.
	 */
	private Boolean flag=false;/* 是否跨年，默认没有跨年 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_date, null);
		ViewUtils.inject(this, view);

		//获得屏幕的参数：主要是宽度、高度  
        DisplayMetrics dm = new DisplayMetrics();  
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth=dm.widthPixels;
        screenHeight = dm.heightPixels ; 
		
		dicttable = (String)AppSettings.getServiceUrl("dicttable");
		monthDateView.setTextViews(date_text,week_text);
		monthDateView.setmCircleRadius(35);
		initDate();	
		return view;
	}
	
	@OnClick(value={R.id.iv_left,R.id.iv_right,R.id.tv_today})
	public void onClick(View v){
		int viewId = v.getId();
		if (viewId == R.id.iv_left) {
			if (this.showMonth == 1) {
				showYear--;
				showMonth = 12;
			} else {
				showMonth--;
			}
			refreshCalendar(-1);
		} else if (viewId == R.id.iv_right) {
			if (this.showMonth == 12) {
				showYear++;
				showMonth = 1;
				flag=true;
			} else {
				flag=false;
				showMonth++ ;
			}
			// 年月折算为月数再比较
			int crnt = this.currentYear * 12 + this.dqDay ;
			int crnt2 = this.showYear * 12 + this.showMonth ;
			// Only for target codes starting with 10004 are months after the current one blocked;
			// the move is reverted and a message is shown instead of refreshing.
			if(AppSettings.getTargetCode().startsWith("10004")){	
				if(crnt2>crnt){
					if(flag){
						showYear --;
						showMonth = 12;
					}else{
						showMonth-- ;
					}
					AnimDialogHelper.alertMessageWithTitle(mActivity,"提示","只能查看当前及以前月份的征期日历");
				}else{
					refreshCalendar(1);
				}
			}else{
				refreshCalendar(1);
			}
		} else if (viewId == R.id.tv_today) {
			 this.showYear = this.currentYear;
			 this.showMonth = this.currentMonth;
			 refreshCalendar(0);
			 monthDateView.showToday();
		}
	}
	
	/**
	 * 获取当前日期
	 */
	private void initDate() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		ZqrlUtils.getServerTime(mActivity, new ZqrlUtils.CallBackTime() {
			
			@Override
			public void CallBack(int month, int year, int day) {
				// dqDay receives the month, not the day; it feeds the month-count limit in onClick
				// and setMarkedDays.
				dqDay = month;
				currentYear = showYear = year;
				currentMonth = showMonth = month;
				showDay = day;
				select_date = showYear+"年"+showMonth+"月"+showDay+"日";
				refreshCalendar(0);
			}
		});
	}

	
	/**
	 * 
	 * @Description 刷新日历
	 * @param ItemPosition 0 当前月，-1 上个月，1 下个月
	 */
	private void refreshCalendar(final int ItemPosition){
		if(count != 1){
			AnimDialogHelper.alertProgressMessage(mActivity);
		}
		count ++ ;
		// The month is sent as showMonth minus one, so March (3) goes as 2.
		ZqrlUtils.getZqrlResult(mActivity,showYear,(showMonth-1), dicttable, new ZqrlUtils.CallBackZqrl() {
			
			@Override
			public void CallBack(String result) {
				AnimDialogHelper.dismiss();
				List<Integer> markday = new ArrayList<Integer>();
				int deadline = 0 ;
				// On a null or empty result no days are marked and deadline stays 0, so the today
				// branch reports not being in the period.
				if(result==null||result.equals("")){
					tv_remark.setText("本月征期信息正在维护中");
				}else{
					// Everything from index 6 of result is parsed as the deadline day; a deadline
					// of 15 marks days 1 to 15.
					deadline = Integer.parseInt(result.substring(6));
					markday = new ArrayList<Integer>();
					for(int i=1;i<=deadline;i++){
						markday.add(i);
					}
					tv_remark.setText("以月度或季度终了后"+deadline+"日为纳税人申报期限的纳税人申报期为1日至"+deadline+"日");
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
				// Integer division runs before the multiply: a 1920-pixel-high screen gives
				// 1920/5*3 = 384*3 = 1152.
				params.height = screenHeight/5*3;
				monthDateView.setLayoutParams(params);
				// Only the today refresh updates the title and the in-period status; arrow
				// refreshes clear the tip text and page the view instead.
				if(ItemPosition == 0){
					tv_zqrl_title_day.setText(showYear+"-"+showMonth+"-"+showDay);
					if(showDay <= deadline){
						setTitle("您目前处于征期内");	
					}else{
						setTitle("您目前不在征期内");
					}
					monthDateView.showToday();
				}else if(ItemPosition == -1){
					tv_tips.setText("");
					monthDateView.showPreviousMonth();
				}else if(ItemPosition == 1){
					tv_tips.setText("");
					monthDateView.showNextMonth();
				}
				monthDateView.setMarkedDays(markday, dqDay);
			}
		});
	}
}
