/*
 * Collects the relief details (year, certificate, validity dates and related years and dates) and
 * saves them only when the chosen year falls inside a valid enterprise income tax recognition
 * period. On creation it starts an asynchronous query for the taxpayer's recognition records and
 * restores the last saved entry from the host SqkcbaActivity. The query response fills rdqyList.
 * The confirm button checks the chosen year against that list, setting the static isRdqysds to 2
 * on a match. It then writes the six fields as one map into the activity's xsjmsyhList and sets
 * isXsjmsyh to 2 before going back.
 */
package com.zaldavan.gxydbs.module.bsfw.sqkcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqckbaXsjmsyhFragment extends BaseFragment {
	@ViewInject(R.id.tv_sqkcba_ssnd)		// 所属年度
	private TextView ssndView;
	@ViewInject(R.id.et_sqkcba_zs)		// 证书
	private EditText zsEdit;
	@ViewInject(R.id.tv_sqkcba_yxqq)		// 文件（证书）有效期起
	private TextView yxqqView;
	@ViewInject(R.id.tv_sqkcba_yxqz)		// 文件（证书）有效期止
	private TextView yxqzView;
	@ViewInject(R.id.tv_sqkcba_srqdrq)
	private TextView srqdrqView;
	@ViewInject(R.id.tv_sqkcba_schlnd)		// 首次获利年度
	private TextView schlndView;
	private SqkcbaActivity activity;
	private List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
	List rdqyList = new ArrayList();//认定企业所得税信息数据集
	/**
	 * Both flags are static, so their values persist across instances of this fragment.
	 * checkRdqysds sets isRdqysds to 2 when a recognition period covers the chosen year, and the
	 * confirm handler saves only when it is 2.
	 */
	public static int isRdqysds=1;
	public static int isXsjmsyh=1;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qtszhd_xsjmyh, container,
				false);
		ViewUtils.inject(this, view);
		this.setTitle("享受减免税优惠");
		activity = (SqkcbaActivity)this.getActivity();
		AnimDialogHelper.alertProgressMessage(this.getContext());
		AnimDialogHelper.dismiss();
		loadData();//恢复上次输入数据
		return view;
	}

	/**
	 * 查询认定信息并恢复上次保存的数据
	 */
	private void loadData(){
		// The query returns at once and its response arrives later, so rdqyList is still the
		// initial empty list if confirm is tapped before the reply.
		this.queryRdxx();
		// Only the first map is read. saveXsjmsyh clears the list before adding and writes all six
		// keys, so each get here finds a value.
		if(activity.xsjmsyhList.size()>0){
			Map<String,String> GPMap = activity.xsjmsyhList.get(0);
			ssndView.setText(GPMap.get("ssnd").toString());
			zsEdit.setText(GPMap.get("zs").toString());
			yxqqView.setText(GPMap.get("yxqq").toString());
			yxqzView.setText(GPMap.get("yxqz").toString());
			srqdrqView.setText(GPMap.get("srqdrq").toString());
			schlndView.setText(GPMap.get("schlnd").toString());
		}
	}

	/**
	 * 查询是否认定企业所得税信息
	 */
	private void queryRdxx(){
		// The request body is a string of tagged elements carrying the registration number and a
		// fixed collection item code.
		StringBuffer sb = new StringBuffer();
		//登记序号
		sb.append("<djxh>");
		sb.append(activity.nsrdjxx.getDjxh()+"");
		sb.append("</djxh>");
		//征收项目代码
		sb.append("<zsxmDm>");
		sb.append("10104");
		sb.append("</zsxmDm>");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", sb.toString());
		params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
		RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						handleRdxxResponse(result);
					}
				});
	}

	/**
	 * 解析获取是否认定企业返回信息
	 * @param result
	 */
	private void handleRdxxResponse(Object result){
		// The result is serialized to JSON and parsed back, giving a Map built by JSONUtils' own
		// conversion.
		String resultInfo = JSONUtils.toJson((Map<String, Object>) result);
		Map<String, Object> resultMap = JSONUtils.parseMap(resultInfo);
		// 结果
		if (resultMap.get("sfzrdxxGrid") != null) {
			Map<String, Object> rdqyMap = (Map<String, Object>) resultMap
					.get("sfzrdxxGrid");
			List<Map<String, Object>> rdqyMapBean = JSONUtils.getListValue(rdqyMap, "sfzrdxxGridlb");
			// Removing shifts the next element into slot i, so i is decremented to recheck that
			// slot. For flags N, N, Y the first two are both removed at index 0 and only the Y
			// record remains.
			for(int i=0;i<rdqyMapBean.size();i++){
				//剔除无效数据
				if(rdqyMapBean.get(i).get("yxbz").equals("N")){
					rdqyMapBean.remove(i);
					i--;
				}
			}
			this.rdqyList = rdqyMapBean;
		}
	}

	/**
	 * 点击事件
	 * @param view
	 * @throws ParseException
	 */
	@OnClick({ R.id.tv_sqkcba_ssnd,R.id.tv_sqkcba_yxqq, R.id.tv_sqkcba_yxqz,
		R.id.btn_xsjmyh_qd,R.id.tv_sqkcba_srqdrq,R.id.tv_sqkcba_schlnd})
	public void onBtnClick(View view) throws ParseException {
		switch (view.getId()) {
		case R.id.tv_sqkcba_ssnd: // 所属年度
			this.pickSsnd(ssndView);
			break;
		case R.id.tv_sqkcba_yxqq: // 文件（证书）有效期起
			this.pickDate(yxqqView);
			break;
		case R.id.tv_sqkcba_yxqz: // 文件（证书）有效期止
			this.pickYxqz();
			break;
		case R.id.btn_xsjmyh_qd: // 确定
			// checkRdqysds must run before isRdqysds is read, because it is what sets the flag to
			// 2.
			this.checkRdqysds();
			if(!this.validateSsnd()){
				if(isRdqysds==2){
					this.saveXsjmsyh();
				}else{
					toast("该年度没有认定企业所得税");
				}
			}
			break;
		case R.id.tv_sqkcba_srqdrq:
			this.pickDate(srqdrqView);
			break;
		case R.id.tv_sqkcba_schlnd: // 首次获利年度
			this.pickSsnd(schlndView);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择有效期止
	 */
	private void pickYxqz() {
		if (yxqqView.getText().toString().isEmpty()) {
			toast("请选择文件（证书）有效期起");
		} else {
			DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

						@Override
						public void onServerTime(String result) {
							String dateA = yxqqView.getText().toString();
							String dateB = result;
							// Dates compare as strings, so both must share the picker's format. An
							// end date equal to the start gives 0 and is rejected, so the end must
							// be strictly later.
							int temp = compareDate(dateA, dateB);
							if (temp >= 0) {
								toast("文件（证书）有效期止应大于文件（证书）有效期起");
							} else {
								yxqzView.setText(result);
							}
						}
					});
		}

	}

/**
* 验证是否认定企业所得税
*/
private void checkRdqysds(){
	if (!this.validateSsnd()) {
		String ssndStr = ssndView.getText().toString();
		if(rdqyList.size()>0){//1-符合条件
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < this.rdqyList.size(); i++) {
				map = (Map<String, Object>) this.rdqyList.get(i);
				// Only the first four characters of each period bound are kept, so years are
				// compared. For example, bounds 2017-01-01 and 2019-12-31 with year 2018 give 2017
				// ≤ 2018 ≤ 2019, a match that sets the flag and stops the loop.
				String rdqq = map.get("rdyxqq").toString().substring(0, 4);//认定起
				String rdqz = map.get("rdyxqz").toString().substring(0, 4);//认定止
				int temp1 = compareDate(rdqq,ssndStr);
				int temp2 = compareDate(rdqz,ssndStr);
				if(temp1<=0&&temp2>=0){
					isRdqysds = 2;
					break;
				}
			}
		}else{
			toast("该年度没有认定企业所得税");
		}
	}
}
	/**
	 * 比较年度大小，
	 * @param dateA 大于dateB则返回正值，小于dateB则返回负值，相等则返回0
	 * @param dateB
	 * @return
	 */
	private int compareDate(String dateA, String dateB) {
		// String.compareTo orders text character by character, which matches numeric order only
		// for digit strings of equal length, such as four-digit years.
		return dateA.compareTo(dateB);
	}

	/**
	 * 保存
	 */
	private void saveXsjmsyh() {
		Map<String, String> map = new HashMap<String, String>();
		this.putValue(map, "ssnd", ssndView.getText().toString());
		this.putValue(map, "zs", zsEdit.getText().toString());
		this.putValue(map, "yxqq", yxqqView.getText().toString());
		this.putValue(map, "yxqz", yxqzView.getText().toString());
		this.putValue(map, "srqdrq", srqdrqView.getText().toString());
		this.putValue(map, "schlnd", schlndView.getText().toString());
		activity.xsjmsyhList.clear();
		activity.setXsjmsyhList(map);
		isXsjmsyh = 2;
		this.getActivity().onBackPressed();
	}

	/**
	 * 保存数据
	 * @param map
	 */
	private void putValue(Map<String, String> map,String itemName, String value) {
		if (value.isEmpty())
			map.put(itemName, "");
		else
			map.put(itemName, value);
	}

	/**
	 * 选择年度
	 * @param anchor
	 */
	private void pickSsnd(TextView anchor) {
		DateUtils.showYearPicker(mActivity,null,anchor);
	}

	/**
	 * 选择日期
	 * @param anchor
	 */
	private void pickDate(TextView anchor) {
		DateUtils.showDatePicker(mActivity,null,anchor);
	}

	/**
	 * 验证所属年度
	 * @return
	 */
	private boolean validateSsnd() {
		// Returns true when the year is empty, in the same sense as a failed check, so callers
		// proceed only on false.
		if(ssndView.getText().toString().isEmpty()){
			toast("所属年度不能为空");
			return true;
		}
		return false;
	}

}
