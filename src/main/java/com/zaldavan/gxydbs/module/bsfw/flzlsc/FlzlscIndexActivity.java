/*
 * Looks up 预填单 records and lists them. On resume a logged-in user's records are fetched by djxh,
 * and a search or QR scan fetches by ID number and ytdbh. queryYtd builds an XML fragment and
 * requestYtd sends it with a tranId to service D6666. handleYtdResult turns the DzswjYtdSxxxlb
 * payload, whether a single map or a list, into a JSON list, which showYtdList parses, sorts with
 * YtdlistComparator and binds. The tranId depends on whether the ID contains "*". Users who are
 * not logged in must fill both fields and pass ID validation first.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.adapter.Flzl_Ytdcx_Adapter;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.YtdlistComparator;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qrcode.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlzlscIndexActivity extends BaseActivity implements View.OnClickListener {

    private User user;
    private Nsrdjxx nsrdjxx;
    @ViewInject(R.id.lv_ytdcx)
    private ListView ytdListView;
    @ViewInject(R.id.et_idCard)
    private EditText et_idCard;
    @ViewInject(R.id.et_ytdbh)
    private EditText et_ytdbh;
    @ViewInject(R.id.iv_search)
    private LinearLayout searchLayout2;
    
    private String idCard;
    private String ytdbh;
    private List<DzswjYtdSxxxlb> ytdList;
    private Flzl_Ytdcx_Adapter ytdAdapter;
    private ImageView mMyIcon;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_ytdcx);
		ViewUtils.inject(this);
		// The launching intent must carry extras with a title; a missing bundle throws here.
		changeTitle((String) getIntent().getExtras().get("title"));
		user = GlobalVar.getInstance().getCurrentUser();
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		initScanButton();
		initListener();
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the scanner closes.
		if (PbUtils.isLoggedInWithUser()) {
			queryYtd(nsrdjxx.getDjxh(), "", "", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
		}
	}

	private void initListener() {
		this.searchLayout2.setOnClickListener(this);
	}
	
	private void queryYtd(String djxh, String sfzjbm, String sqlsh, String tranId) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// 用户输入的值转义后再拼入报文
		String body = "<djxh>" + djxh + "</djxh>"
				+ "<sfzjbm>" + TextUtils.htmlEncode(sfzjbm) + "</sfzjbm>"
				+ "<nsrsbh/>"
				+ "<nsrmc/>"
				+ "<sxmc/>" 
				+ "<sqlsh>" + TextUtils.htmlEncode(sqlsh) + "</sqlsh>"
				+ "<sqrqq/>"
				+ "<sqrqz/>"
				+ "<sxblztdm>10</sxblztdm>";
		
		// The XML fragment travels under key "s" and the chosen query under "tranId".
		params.put("s", body);
		params.put("tranId", tranId);
		requestYtd(params);
	}
	
	private void requestYtd(Map<String, Object> params) {
		// Clears old results first, so an empty or failed reply leaves the list blank.
		ytdListView.setAdapter(null);
		
		// The progress dialog is dismissed in handleYtdResult only when a grid arrives.
		AnimDialogHelper.alertProgressMessage(this);
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
			@Override
			public void handleResult(Object result) {
				@SuppressWarnings("unchecked")
				Map<String, Object> res = (Map<String, Object>) result;
				handleYtdResult(res);
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected void handleYtdResult(Map<String, Object> result) {
		if (result == null) {
			AnimDialogHelper.alertConfirmMessage(this.context, "未查询到预填单信息");
			et_idCard.setText("");
			et_ytdbh.setText("");
			return ;
		}

		Map<String, Object> grid = (Map<String, Object>) result.get("DzswjYtdSxxxGrid");
		if (grid != null) {
			AnimDialogHelper.dismiss();
			String ytd = JSONUtils.toJson(grid.get("DzswjYtdSxxxlb"));
			// The entry may come back as a list or as a single map. A single map is wrapped in a
			// one-element list so showYtdList only ever parses a list.
			if (grid.get("DzswjYtdSxxxlb").getClass().getName().equals("java.util.ArrayList")) {
				showYtdList(ytd);
			} else {
				Map<String, Object> map = (Map<String, Object>) grid.get("DzswjYtdSxxxlb");
				List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
				list.add(map);
				showYtdList(JSONUtils.toJson(list));
			}
		} else {
			AnimDialogHelper.alertConfirmMessage(this.context, "未查询到预填单信息");
			et_idCard.setText("");
			et_ytdbh.setText("");
		}
	}

	
	private void showYtdList(String result) {
		if (result != null) {
			ytdList = JSONUtils.parseList(result, DzswjYtdSxxxlb.class);
			// An empty or unparsable result leaves the list without an adapter, as cleared in
			// requestYtd.
			if (ytdList != null && ytdList.size() > 0) {
				Collections.sort(this.ytdList, new YtdlistComparator());
				
				ytdAdapter = new Flzl_Ytdcx_Adapter(this, this.ytdList);
				ytdListView.setAdapter(ytdAdapter);
				ytdAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initScanButton() {
		mMyIcon = this.getmMy();
		mMyIcon.setImageResource(R.drawable.sao_miao_er_wei_ma);
		mMyIcon.setVisibility(View.VISIBLE);
		
		this.mMyIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FlzlscIndexActivity.this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Launches the scanner with request code 1; its result comes back through
                // onActivityResult.
                startActivityForResult(intent, 1);
			}
		});

		
	}
	
	private void searchYtd() {
		idCard = et_idCard.getText().toString().trim();
		ytdbh = et_ytdbh.getText().toString().trim();
		
		if (PbUtils.isLoggedInWithUser()) {
			// An ID containing "*" queries with GETMYYTDBYDHANDZJHM; any other ID uses
			// GETMYYTDSXXX.
			if (idCard.contains("*")) {
				queryYtd(this.nsrdjxx.getDjxh(), this.idCard, this.ytdbh, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
			} else {
				queryYtd(this.nsrdjxx.getDjxh(), this.idCard, this.ytdbh, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
			}
		} else {
			// Without a login both fields are required and the ID must pass Validator.isIdCard,
			// and the query is then sent with an empty djxh.
			if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(ytdbh)) {
				toast("身份证件号码和预填单号不能为空.");
			} else if (!Validator.isIdCard(idCard)) {
				toast(Validator.errorMessage);
			} else {
				if (idCard.contains("*")) {
					queryYtd("", this.idCard, this.ytdbh, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
				} else {
					queryYtd("", this.idCard, this.ytdbh, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
				}
			}
		}
	}
	
	/**
     * 处理二维码扫描结果
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 处理扫描结果（在界面上显示）
		if (null != data) {
			String result = data.getStringExtra("result");
			if (!TextUtils.isEmpty(result)) {
				// Expects two ";"-separated parts, the ytdbh first and the ID second. For example,
				// "a:{123};b:{456}" gives ytdbh "123" and ID "456".
				if (result.contains(";")) {
					String[] arrYtd = result.split(";");
					String ytdbh = this.extractQrValue(arrYtd[0]);
					String idCard = this.extractQrValue(arrYtd[1]);
					
					et_idCard.setText(idCard);
					et_ytdbh.setText(ytdbh);
					
					if (PbUtils.isLoggedInWithUser()) {
						// Scanned values always use GETMYYTDBYDHANDZJHM, whatever the ID looks
						// like.
						queryYtd(this.nsrdjxx.getDjxh(), idCard, ytdbh, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
					} else {
						queryYtd("", idCard, ytdbh, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
					}
				} else {
					this.toast("获取二维码信息格式错误");
				}
			} else {
				this.toast("未获取到二维码信息");
			}
		} else {
			// A null result, such as when the scanner closes without data, clears the list.
			ytdListView.setAdapter(null);
			this.toast("未获取到二维码信息");
		}
	}
	
	/**
	 * 提取二维码中预填单、身份证件号码中值:中间的值
	 */
	private String extractQrValue(String str) {
		String ret = "";
		String splitStr = ":";
		// Keeps only the piece between the first and second colon and then drops the braces. For
		// example, "bh:{A1}" gives "A1" and "x:{a:b}" gives "a". Text with no colon gives an empty
		// string.
		if (str.contains(splitStr)) {
			ret = str.split(splitStr)[1].replace("{", "");
			ret = ret.replace("}", "");;
		}
		
		return ret;
	}
	
    /***********************************
     * 按钮点击事件
     **********************************/
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // iv_search is the layout bound to searchLayout2, the only view registered with this
        // listener.
        if(viewId == R.id.iv_search){
           searchYtd();
        }
    }

}
