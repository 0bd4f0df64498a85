/*
 * Holds static helpers that fill and read the Ssyhzgqx_ccsConfig singleton through remote and
 * dictionary calls. queryExemptionResult stores the exemption detail rows. loadDictionaries adds
 * readable names to those stored rows. queryVehicleRecord caches each vehicle and vessel record
 * response by yhpzuuid. chooseCancelReason shows a reason picker and loads and caches the reason
 * dictionary on first use. Results arrive only through callbacks.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.content.Context;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsUtils {

	/**查询减免信息，保存明细并回调是否查到*/
	public static void queryExemptionResult(final Context context,final CallbackWithBooleanHandler callback){
		final Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();
		Map<String,Object> params = new HashMap<>();
		params.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
		// The query is filtered by the taxpayer's djxh from global registration info and zsxmDm
		// 10114, sent as an XML fragment string.
		params.put("s",  "<djxh>"+ GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh><zsxmDm>10114</zsxmDm>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				Map<String,Object> resultMap = (Map<String,Object>)result;
				// A missing or null grid reports false and leaves any previously stored detail
				// list unchanged.
				if(!resultMap.containsKey("jmsspjgGrid") || resultMap.get("jmsspjgGrid")==null){
					callback.onResult(false);
					return;
				}
				Map<String,Object> jmsspjgGrid = (Map<String,Object>)resultMap.get("jmsspjgGrid");
				// 优惠明细
				config.setDetailList( JSONUtils.getListValue(jmsspjgGrid,"jmsspjgGridlb"));
				callback.onResult(true);

			}
		});
	}

	/**查询车辆船舶档案信息*/
	public static void queryVehicleRecord(final Context context, final String yhpzuuid, final CallbackHandler callback){
		final Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();
		Map<String,Object> params = new HashMap<>();
		params.put("tranId", "SWZJ.HXZG.YH.CXCLCBBAXX");
		params.put("s", "<yhpzuuid>"+yhpzuuid+"</yhpzuuid>");
		// Only the success path calls callback.onComplete; errors go to the base handler alone.
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				Map<String,Object> resultMap = (Map<String,Object>)result;
				// A repeat query for the same yhpzuuid replaces the earlier response.
				config.getResultMap().put(yhpzuuid,resultMap);
				callback.onComplete();
			}
		});
	}

	/**加载字典, 并且为明细填充减免事项、优惠资格和征收项目的名称*/
	public static void loadDictionaries(final Context context, final CallbackHandler callback){
		final Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();

		// counts[0] counts finished dictionary callbacks, and counts[1] is how many are expected.
		// An array is used so the anonymous callbacks can increment it.
		final int[] counts = {0,0};
		final List<Map<String,Object>> detailList = config.getDetailList();
		List<String> swsxDMList = DMUtils.extractColumnValues(detailList,"jmsspsxDm");

		// The copy is taken before non-SX codes are removed. So ssyhzg is queried with every
		// jmsspsxDm code, while dm_gy_swsx gets only SX-prefixed ones. Example: ["SXA","B1"] gives
		// swsx ["SXA"], user-defined ["B1"], copy ["SXA","B1"] and counts[1] = 2.
		List copy =  PbUtils.deepCopyList(swsxDMList);
		List<String> zsxmDMList = DMUtils.extractColumnValues(detailList,"zsxmDm");
		final List<String> userdefinedList = new ArrayList<>();
		// 非SX开头的代码为自定义事项，单独查询
		for (Iterator<String> iterator = swsxDMList.iterator(); iterator.hasNext(); ) {
			String dm = iterator.next();
			if(!dm.startsWith("SX")){
				userdefinedList.add(dm);
				iterator.remove();
			}
		}
		counts[1] = (userdefinedList.size()>0) ? 2:1;
		// An empty code list is given the single entry "-" before querying.
		if(swsxDMList!=null && swsxDMList.size()==0){
			swsxDMList.add("-");
		}
		if(zsxmDMList!=null && zsxmDMList.size()==0){
			zsxmDMList.add("-");
		}
		if(copy!=null && copy.size()==0){
			copy.add("-");
		}
		DMUtils.queryDictsWithParams(context, new String[]{"dm_gy_swsx","dm_gy_zsxm","ssyhzg "},
				new String[]{"SWSX_DM","ZSXM_DM","sx.swsx_dm"},
				new List[]{swsxDMList,zsxmDMList,copy},new CallbackWithObjectHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallback(Object args) {
						Map<String,Object> dictResult = (Map<String,Object>)args;
						Map<String,String> swsx = DMUtils.getDictCodeTextMap(dictResult,"dm_gy_swsx");
						Map<String,String> zsxm = DMUtils.getDictCodeTextMap(dictResult,"dm_gy_zsxm");
						Map<String,String> ssyhzgdm = DMUtils.getDictCodeTextMap(dictResult,"ssyhzg ");
						// Every row must have non-null jmsspsxDm and zsxmDm, since toString is
						// called on both. Unknown codes fall back to the code itself, and ssyhzgMc
						// is also looked up by jmsspsxDm.
						for (Map<String, Object> detailMap : detailList) {
							Object v = detailMap.get("jmsspsxDm").toString();
							detailMap.put("jmsspsxMc",swsx.containsKey(v)?swsx.get(v):v);

							// 优惠资格名称按减免事项代码查找
							detailMap.put("ssyhzgMc",(ssyhzgdm.containsKey(v)?ssyhzgdm.get(v):v));

							v = detailMap.get("zsxmDm").toString();
							detailMap.put("zsxmMc",zsxm.containsKey(v)?zsxm.get(v):v);
						}
						// 所有字典查询都完成后回调
						if(++counts[0]==counts[1]) callback.onComplete();
					}
				});
		if(counts[1]==2){
			// This also writes jmsspsxMc for every row, so the value left is the one written by
			// whichever callback runs last.
			DMUtils.queryDictListWithParams(context, "dm_yh_zdyswsx", "ZDYSWSX_DM", userdefinedList, new CallbackWithObjectHandler() {
				@Override
				public void onCallback(Object args) {
					List<Map<String,Object>> list = (List<Map<String,Object>>)args;
					Map<String,Object> m = DMUtils.listToCodeMap(list);
					for (Map<String, Object> detailMap : detailList) {
						Object v = detailMap.get("jmsspsxDm").toString();
						detailMap.put("jmsspsxMc",m.containsKey(v)?m.get(v):v);
					}
					if(++counts[0]==counts[1]) callback.onComplete();
				}
			});
		}
	}


	/**选择取消优惠的原因*/
	public static void chooseCancelReason(final Context context,final TextView textView,final Map<String,Object> paramMap){
		// The reason list is cached in the config. On the first call it is empty, so the
		// dictionary is loaded and stored, and the method calls itself to reach the picker branch.
		final List<Map<String,Object>> selectedList = Ssyhzgqx_ccsConfig.getInstance().getSelectedList();
		final Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();
		if(selectedList!=null&&selectedList.size()!=0) {
			// Closes the progress dialog opened by the loading branch before showing the picker.
			AnimDialogHelper.dismiss();
			PbUtils.showCallDmDialog(context, "税收优惠资格取消原因", selectedList, new CallDm() {
				@Override
				public void onPairSelected(String code, String text) {
					// The chosen code is stored both as the TextView tag and in paramMap as
					// qxyjDm, with qxyjMc holding the text.
					textView.setText(text);
					textView.setTag(code);
					paramMap.put("qxyjDm",code);
					paramMap.put("qxyjMc",text);
				}
			});
		} else {
			AnimDialogHelper.alertProgressMessage(context);
			// The spaced dictionary name must match the key used in getDictList below.
			DMUtils.queryDictsByNames(context,new String[]{"dm_yh_ssyhzgqxyy "}, new CallbackWithObjectHandler() {

				@SuppressWarnings("unchecked")
				@Override
				public void onCallback(Object args) {
					Map<String,Object> dictResult = (Map<String,Object>)args;
					config.setSelectedList(DMUtils.getDictList(dictResult, "dm_yh_ssyhzgqxyy "));
					chooseCancelReason(context,textView,paramMap);
				}
			});

		}
	}


}
