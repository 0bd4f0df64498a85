/*
 * Shows the tax-calculation rows of one invoice item, chosen by the "sxid" argument.
 * createViewImpl starts loadDetails, which requests the item's data and digs out the row list.
 * showDetails then translates code fields into names, formats the amounts and sums them. It binds
 * the rows to a list and shows the total below it. With no argument, or a response missing any
 * nested level, the list stays empty and the total stays hidden.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴款信息明细信息查询
 *
 */
public class ZzszyfpdkjkDetailsFragment extends BaseFragment {

	@ViewInject(R.id.fr_svlv)
	private ScrollListView listView;// 可滚动的列表view
	@ViewInject(R.id.tv_jehjs) private TextView totalText; 	// 金额合计数字显示
	/**
	 * Set only from the "sxid" argument; when it is null no request is sent.
	 */
	private String sxId; // 事项ID
	/**
	 * Replaced wholesale by the list parsed from the response; showDetails then adds display keys
	 * into these same row maps.
	 */
	private List<Map<String, Object>> detailList = new ArrayList<Map<String,Object>>(); // 计税明细列表

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_svlv, container, false);
		ViewUtils.inject(this, rootView);
		// The page is marked loaded before the request starts; progress during the request is
		// shown by the AnimDialogHelper dialog instead.
		mActivity.loadDataSuccess();
		try {
			setTitle("代开发票计税信息明细");

			if (getArguments() != null) { // 传递参数
				sxId = getArguments().getString("sxid");
				if (sxId != null) { // 加载列表
					loadDetails();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * 从服务器获取事项的定义信息
	 */
	private void loadDetails() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		// The item id is sent wrapped in an sxid element inside the "s" parameter, next to the
		// transaction id.
		requestMap.put("s", "<sxid>" + sxId + "</sxid>");
		requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object responsejson) {
				AnimDialogHelper.dismiss();
				// The response is turned into JSON and parsed back, giving a plain map tree that
				// the nested lookups below can cast freely.
				String resStr = JSONUtils.toJson((Map<String, Object>) responsejson);
				Map<String, Object> resMap = JSONUtils.parseMap(resStr);
				Map<String, Object> resultMap = (Map) resMap.get("DzswjYspXmlsjbVO");
				// Rows sit four levels deep: DzswjYspXmlsjbVO, yspzXmlsj, fpzzszyfpdksbdVO,
				// fpdkSfmxGrid. Any missing level below the first ends the method with nothing
				// shown.
				if (resultMap.get("yspzXmlsj") != null) {

					Map<String, Object> yspzMap = (Map<String, Object>) resultMap.get("yspzXmlsj");
					if (yspzMap.containsKey("fpzzszyfpdksbdVO") && yspzMap.get("fpzzszyfpdksbdVO") != null) {
						Map<String, Object> fpzzszyfpdksbdVO = (Map<String, Object>) yspzMap.get("fpzzszyfpdksbdVO");
						if (fpzzszyfpdksbdVO.containsKey("fpdkSfmxGrid") && fpzzszyfpdksbdVO.get("fpdkSfmxGrid") != null) {
							detailList = JSONUtils.getListValue((Map<String, Object>) fpzzszyfpdksbdVO.get("fpdkSfmxGrid"), "fpdkSfmxGridlb");
							showDetails();
						}
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String responsejson) {
				super.handleError(error, responsejson);
			}
		});
	}

	/**
	 * 翻译代码名称并显示计税信息列表
	 */
    private void showDetails() {
    	// The four arrays are read by index, so entry i of each must describe the same field. For
    	// example, type DM_GY_ZSXM reads zsxmDm and writes the name into zsxmMc; length and order
    	// must stay aligned.
    	String[] TYPE_STRINGS = new String[] { "DM_GY_ZSXM", "DM_GY_ZSPM", "DM_GY_ZSZM"};
    	String[] SRC_KEYS = new String[] { "zsxmDm", "zspmDm", "zszmDm" };
    	String[] DST_KEYS = new String[] { "ZSXM_DM", "ZSPM_DM", "ZSZM_DM" };
        String[] TARGET_KEYS = new String[] { "zsxmMc", "zspmMc", "zszmMc"};

    	WdsbUtils.translateDmFields(mActivity, TYPE_STRINGS, SRC_KEYS, DST_KEYS, TARGET_KEYS, detailList, new DMUtils.OnDmFinishListener() {

            	@Override
            	public void onFinish(Map<String, Object> dmData) {
             		AnimDialogHelper.dismiss();
             		// Titles are numbered from 1 in list order, so the second row reads 计税信息(2).
             		int seq = 1;
             		BigDecimal totalValue = BigDecimal.ZERO;
             		for (Map<String, Object> map : detailList) {
             			map.put("title", "计税信息(" + seq++ + ")");
 						// Amounts are copied into new keys ending in "s" for display, and the raw
 						// values stay unchanged. Apart from jsfyj, a field is formatted only when
 						// non-empty, and otherwise its display key is never set.
 						map.put("jsfyjs", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""+ map.get("jsfyj"))));
 						if (!WdsbUtils.toNonNullString(map.get("ynsfe")).isEmpty())
 							map.put("ynsfes", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""+ map.get("ynsfe"))));
 						if (!WdsbUtils.toNonNullString(map.get("jmsfe")).isEmpty())
 							map.put("jmsfes", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""+ map.get("jmsfe"))));
 						if (!WdsbUtils.toNonNullString(map.get("yjsfe")).isEmpty())
 							map.put("yjsfes", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""+ map.get("yjsfe"))));
 						if (!WdsbUtils.toNonNullString(map.get("ybsfe")).isEmpty()) {
 							String ybsfes =  NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""+ map.get("ybsfe")));
 							// The total adds the already formatted ybsfes strings. For example,
 							// formatted rows of 1.50 and 2.00 add to 3.50, which then passes
 							// through the same formatting for display.
 							totalValue = totalValue.add(new BigDecimal(ybsfes));
 							map.put("ybsfes", ybsfes);
 						}
 				    }

 				    totalText.setVisibility(View.VISIBLE);
 				    totalText.setText("合计:" + NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(""+ totalValue.doubleValue())) +"元" );

            		// The key array and the view-id array pair up by position, twelve each. A row
            		// without a key, such as an empty ynsfes, shows that view as empty text.
            		listView.setAdapter(new SimpleAdapter(mActivity, detailList,
            				R.layout.item_dkfpjyskxq,
            				new String[] { "title", "zsxmMc", "zspmMc", "zszmMc", "skssqq", "skssqz", "jsfyjs", "sfl","ynsfes", "jmsfes", "yjsfes", "ybsfes"} ,
							new int[] {
									R.id.tv_dkfpjyskxq_title, R.id.tv_dkfpjyskxq_zsxm, R.id.tv_dkfpjyskxq_zspm,
									R.id.tv_dkfpjyskxq_zszm, R.id.tv_dkfpjyskxq_skssqq, R.id.tv_dkfpjyskxq_skssqz,
									R.id.tv_dkfpjyskxq_jsyj,R.id.tv_dkfpjyskxq_sl, R.id.tv_dkfpjyskxq_yjse,
									R.id.tv_dkfpjyskxq_jmsfe, R.id.tv_dkfpjyskxq_yjsfe,R.id.tv_dkfpjyskxq_ybsfe} ));
				}

            		@Override
            		public void onFail(RemoteServiceInvokeError error,
            				String responsejson) {
            	// The progress dialog is dismissed on failure too, so it never stays on screen
            	// when translation fails.
            	AnimDialogHelper.dismiss();
            		}
            	});
	}

}
