/*
 * Lets the user pick a period type and starts the prepayment declaration for it. On start it gets
 * the current date from the server, shows the filing date and period range, then sends the
 * registration number and period to a remote service. The reply fills four value objects and
 * decides which of three payment-method radio buttons stays usable, which also sets pageType. Each
 * period tab tap stores selectedItem, recomputes the range and repeats the request. The next
 * button bundles the registration info, period text and value objects and opens one of three
 * screens picked by pageType.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbBzssrFbOneVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbqtxxVO;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业所得税查账征收预缴申报首页：选择税款所属期并进入对应的预缴方式界面
 */
public class QysdsczzsSbbIndexActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ll_yjfs_layout)
	private LinearLayout way_linearlayout;

	@ViewInject(R.id.rb_first_way)
	private RadioButton rb_first_way;

	@ViewInject(R.id.rb_second_way)
	private RadioButton rb_second_way;

	@ViewInject(R.id.rb_third_way)
	private RadioButton rb_third_way;

	//下一步按钮
	@ViewInject(R.id.next_btn)
	private Button next_Btn;

	@ViewInject(R.id.tv_page_title_sb)
	private TextView sb_title_text;
	
	private String currtentDate;
	//税款所属期起
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView start_month;
	//税款所属期止
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView end_month;
	//预缴申报日期
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView tv_sfsb_sbrq;

	//申报月
	@ViewInject(R.id.ll_sfsb_Month)
	private LinearLayout ll_sfsb_Month;

	@ViewInject(R.id.tv_sfsb_Month)
	private TextView tv_sfsb_Month;

	//申报季度
	@ViewInject(R.id.ll_sfsb_season)
	private LinearLayout ll_sfsb_season;

	@ViewInject(R.id.tv_sfsb_season)
	private TextView tv_sfsb_season;

	//申报年度
	@ViewInject(R.id.ll_sfsb_year)
	private LinearLayout ll_sfsb_year;

	@ViewInject(R.id.tv_sfsb_year)
	private TextView tv_sfsb_year;

	//其他
	@ViewInject(R.id.ll_sfsb_other)
	private LinearLayout ll_sfsb_other;

	@ViewInject(R.id.tv_sfsb_other)
	private TextView tv_sfsb_other;

	//所选期间类型：0月 1季 2年
	private int selectedItem = 0;

	//存储纳税人登记信息
	private Nsrdjxx nsrdjxx;

	//其他信息（含预缴方式）
	private SbQysdsczzsyjdsbqtxxVO sbQysdsczzsyjdsbqtxxVO;

	//期初数
	private SbQysdsczzsyjdsbQcsVO sbQysdsczzsyjdsbQcsVO;

	//附表一
	private SBQysdsczzsyjdsbBzssrFbOneVO sBQysdsczzsyjdsbBzssrFbOneVO;

	//附表三
	private SBQysdsczzsyjdsbJmsdseFbThreeVO sBQysdsczzsyjdsbJmsdseFbThreeVO;

	//the current pageType
	private int pageType = 100;

	// 预缴方式代码
	private String yjfsDm = "";

	/**
	 * Written only when the next button is tapped, from the displayed period text, which may still
	 * contain '/'.
	 */
	private String skssQstart = "";
	private String skssQend = "";
	/**
	 * 填充布局
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_qysds_czzs_index);
		changeTitle(getIntent().getStringExtra("title"));
		// Must run before any injected view is used; sb_title_text on the next line would
		// otherwise still be null.
		ViewUtils.inject(QysdsczzsSbbIndexActivity.this);
		sb_title_text.setText("预缴方式");

		startTimer();
	}

	private void startTimer(){
		// The progress dialog opened here is closed only by the remote call's success or error
		// callback.
		AnimDialogHelper.alertProgressMessage(context);
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				// Stored first because dateRange here and later chooseDate both read currtentDate.
				// The registration info is read before the request so initStatusBarPadding has the
				// djxh to send.
				currtentDate = date;
				tv_sfsb_sbrq.setText(currtentDate);
				nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				dateRange(currtentDate);
				initStatusBarPadding();
			}
		});
	}

	private void initStatusBarPadding(){
		String Nsrdjxx_djxh = null;
		// A null nsrdjxx throws here and is caught, leaving djxh null so no request is made.
		try{
			Nsrdjxx_djxh = nsrdjxx.getDjxh();
		} catch (Exception e){
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(Nsrdjxx_djxh)){
			Map<String, Object> pnMap = new HashMap<String, Object>();
			// Builds the XML request body by concatenation; the period text shown with '/'
			// separators is converted to '-' before sending.
			pnMap.put("s","<sbNsrxxJhVO><djxh>"+Nsrdjxx_djxh+"</djxh><skssqq>"+  start_month.getText().toString().replaceAll("/", "-") +"</skssqq><skssqz>"+ end_month.getText().toString().replaceAll("/", "-") +"</skssqz><sbsxDm1>11</sbsxDm1><yzpzzlDm>BDA0610756</yzpzzlDm></sbNsrxxJhVO>");
			pnMap.put("tranId", "SWZJ.HXZG.SB.NEWQYSDSCZZSYJDSBCSH");
			RemoteServiceInvoker.invokeService("D6666",pnMap,new ServiceResponseHandler(this) {
				/*
				 * 服务调用成功
				 */
				@Override
				public void handleResult(Object result) {
					AnimDialogHelper.dismiss();
					// Runs before the layout and next button become visible, so the radio buttons
					// are already set up when the user first sees them.
					applyResponse((Map<String, Object>) result);
					way_linearlayout.setVisibility(View.VISIBLE);
					next_Btn.setVisibility(View.VISIBLE);
				}

				/*
				 * 服务调用失败
				 */
				@Override
				public void handleError(RemoteServiceInvokeError error, String response) {
					AnimDialogHelper.dismiss();
					if(!TextUtils.isEmpty(response)){
						// Walks result → error → message in the JSON error body; any missing level
						// throws here.
						Map<String, Object> map = JSONUtils.parseMap(response);
						Map<String, Object> rmapm = (Map<String, Object>)map.get("result");
						Map<String, Object> mapm = (Map<String, Object>)rmapm.get("error");
						String merror = mapm.get("message").toString();
						// Keeps the text after the last ':' and drops its final character, so a
						// message ending in ":abc)" shows "abc".
						String[] mreultSb = merror.split(":");
						String mstrr = mreultSb[mreultSb.length-1];
						String mstr = mstrr.substring(0, mstrr.length()-1);
						AnimDialogHelper.alertErrorMessage(context,mstr);
					}
				}

			});
		}
	}

	/*
	 *  填充不同预缴方式的信息项
	 */
	private void applyResponse(Map<String, Object> result){
		// A reply with an "error" key shows a toast and leaves the value objects and pageType
		// unchanged.
		if(result.containsKey("error")){
			toast((String) result.get("error"));
			return;
		}else{
			// Each entry is turned back into JSON and parsed into its bean; the keys differ in
			// case ("sb…" vs "SB…") and must match the server's reply exactly.
			sbQysdsczzsyjdsbQcsVO = JSONUtils.parseBean(JSONUtils.toJson(result.get("sbQysdsczzsyjdsbQcsVO")), SbQysdsczzsyjdsbQcsVO.class);
			sBQysdsczzsyjdsbBzssrFbOneVO = JSONUtils.parseBean(JSONUtils.toJson(result.get("SBQysdsczzsyjdsbBzssrFbOneVO")), SBQysdsczzsyjdsbBzssrFbOneVO.class);
			sBQysdsczzsyjdsbJmsdseFbThreeVO = JSONUtils.parseBean(JSONUtils.toJson(result.get("SBQysdsczzsyjdsbJmsdseFbThreeVO")), SBQysdsczzsyjdsbJmsdseFbThreeVO.class);
			sbQysdsczzsyjdsbqtxxVO = JSONUtils.parseBean(JSONUtils.toJson(result.get("sbQysdsczzsyjdsbqtxxVO")), SbQysdsczzsyjdsbqtxxVO.class);

			yjfsDm = sbQysdsczzsyjdsbqtxxVO.getYjfsDm();

			// 按预缴方式代码只允许对应的一种方式
			if (yjfsDm.equals("01")) {
				rb_first_way.setChecked(true);
				pageType = 100;
				rb_second_way.setEnabled(false);
				rb_third_way.setEnabled(false);
			}else if (yjfsDm.equals("04") || yjfsDm.equals("05") || yjfsDm.equals("06") || yjfsDm.equals("07")) {
				rb_first_way.setEnabled(false);
				rb_second_way.setChecked(true);
				pageType = 200;
				rb_third_way.setEnabled(false);
			}else if (yjfsDm.equals("99")){
				rb_first_way.setEnabled(false);
				rb_second_way.setEnabled(false);
				rb_third_way.setChecked(true);
				pageType = 300;
			}

		}
	}

	/**
	 * 选择日期
	 * @param position
	 */
	private void chooseDate(int position){
		// Stored before dateRange because the period calculation reads selectedItem, and the
		// request sent next uses the new range from the two text views.
		selectedItem = position;
		dateRange(currtentDate);
		initStatusBarPadding();
		
	}
	
	/**
	 * 按所选期间类型计算上个月所在的税款所属期
	 * @param date
	 */
	private void dateRange(String date){
		
		// Steps back from the server date through addDate(date, 2, -1), then asks for the range of
		// the chosen period type; index 0 is the start and 1 the end.
		String[] dateRangeStr = DateUtils.getPeriodRange(DateUtils.addDate(date, 2, -1), selectedItem);
		
		start_month.setText(dateRangeStr[0]);
		end_month.setText(dateRangeStr[1]);
	}

	/*
	 * 按服务器时间重新计算税款所属期
	 *
	 */
	private void exit() {
		// Unlike dateRange, this uses the server date as returned, without the addDate step, then
		// resends the request for that range.
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				String[] dateRangeStr = DateUtils.getPeriodRange(date, selectedItem);
				start_month.setText(dateRangeStr[0]);
				end_month.setText(dateRangeStr[1]);
				initStatusBarPadding();
			}
		});
	}

	@OnClick({R.id.ll_sfsb_Month,R.id.ll_sfsb_season, R.id.ll_sfsb_year,R.id.ll_sfsb_other,R.id.next_btn,R.id.tv_sfsb_skqq})
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_sfsb_Month:
				// 月份按钮颜色选中
				Drawable month_drawable = context.getResources().getDrawable(com.zaldavan.gxydbs.R.drawable.radius_bg_left);
				ll_sfsb_Month.setBackgroundDrawable(month_drawable);
				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T6));

				// 其他按钮颜色还原
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));

				// Each tab handler resets the other three tabs' colors before calling chooseDate,
				// so only one tab looks selected.
				chooseDate(0);
				break;
			case R.id.ll_sfsb_other:
				// 按钮颜色选中
				Drawable selDrawable = context.getResources().getDrawable(R.drawable.radius_bg_right);
				ll_sfsb_other.setBackgroundDrawable(selDrawable);
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T6));

				// 其他按钮颜色还原
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
				// 其他文字颜色还原
				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));

				// Passes 0, so the range is computed the same way as for the month tab.
				chooseDate(0);
				break;


			case R.id.ll_sfsb_season:
				// 按钮颜色选中
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.B1));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T6));

				// 其他按钮颜色还原
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
				// 其他文字颜色还原
				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));

				chooseDate(1);
				break;
			case R.id.ll_sfsb_year:
				// 按钮颜色选中
				ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.B1));
				tv_sfsb_year.setTextColor(getResources().getColor(R.color.T6));

				// 其他按钮颜色还原
				ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
				// 其他文字颜色还原
				tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
				tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));

				chooseDate(2);
				break;
			case R.id.next_btn:
				// 跳到相应的预缴方式界面
				skssQstart = start_month.getText().toString();
				skssQend = end_month.getText().toString();
				Bundle bundle = new Bundle();
				// Every key goes into the bundle for all three screens; the value objects may
				// still be null if the request failed or was never sent.
				bundle.putSerializable("nsrdjxx", nsrdjxx);
				bundle.putString("skssq_q", skssQstart);
				bundle.putString("skssq_z", skssQend);
				bundle.putSerializable("SbQysdsczzsyjdsbqtxxVO", sbQysdsczzsyjdsbqtxxVO);
				bundle.putSerializable("SbQysdsczzsyjdsbQcsVO", sbQysdsczzsyjdsbQcsVO);
				bundle.putSerializable("SBQysdsczzsyjdsbBzssrFbOneVO", sBQysdsczzsyjdsbBzssrFbOneVO);
				bundle.putSerializable("SBQysdsczzsyjdsbJmsdseFbThreeVO", sBQysdsczzsyjdsbJmsdseFbThreeVO);

				if(pageType==100){
					// Only this branch passes true as nextActivity's second argument.
					nextActivity(QysdsczzsSbb_Sjlreyj_Activity.class,true,bundle);
				}else if (pageType==200) {
					// Only the screen for pageType 200 receives the selected period type, under
					// "dateIndex".
					bundle.putInt("dateIndex",selectedItem);
					nextActivity(QysdsczzsSbb_Pjeyj_Activity.class,false,bundle);
				}else if (pageType==300){
					nextActivity(QysdsczzsSbb_OtherWay_Activity.class,false,bundle);
				}
				break;
			case R.id.tv_sfsb_skqq:
				// Tapping the start-period text recomputes the range from a fresh server date and
				// resends the request.
				exit();
				break;

		}
	}

}
