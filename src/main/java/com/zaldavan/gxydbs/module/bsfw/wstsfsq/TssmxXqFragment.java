/*
 * Shows one refund detail record taken from the serializable map passed as the "mx" argument,
 * filling each labelled text view once when the view is created. Name fields are filled only when
 * their key is present. The voucher type falls back to looking up its code in the code table held
 * statically by WstsfsqFragment, so that table must already be loaded for a name to appear. Dates
 * are converted through DateUtils, and amounts are parsed and formatted through NumberUtils.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class TssmxXqFragment extends BaseFragment {

	@ViewInject(R.id.tv_tssmxxq_pzzl)
	TextView pzzlView;
	@ViewInject(R.id.tv_tssmxxq_pzzg)
	TextView pzzgView;
	@ViewInject(R.id.tv_tssmxxq_pzhm)
	TextView pzhmView;
	@ViewInject(R.id.tv_tssmxxq_zsxm)
	TextView zsxmView;
	@ViewInject(R.id.tv_tssmxxq_zspm)
	TextView zspmView;
	@ViewInject(R.id.tv_tssmxxq_skssqq)
	TextView skssqqView;
	@ViewInject(R.id.tv_tssmxxq_skssqz)
	TextView skssqzView;
	@ViewInject(R.id.tv_tssmxxq_sfe)
	TextView seView;
	@ViewInject(R.id.tv_tssmxxq_ljytje)
	TextView ljytjeView;
	@ViewInject(R.id.tv_tssmxxq_sfsyktje)
	TextView sfsyktjeView;
	@ViewInject(R.id.tv_tssmxxq_yskm)
	TextView yskmView;
	@ViewInject(R.id.tv_tssmxxq_ysfpbl)
	TextView ysfpblView;
	@ViewInject(R.id.tv_tssmxxq_skgk)
	TextView skgkView;
	@ViewInject(R.id.tv_tssmxxq_jkfsrq)
	TextView jkfsrqView;
	@ViewInject(R.id.tv_tssmxxq_rkfsrq)
	TextView rkfsrqView;
	@ViewInject(R.id.tv_tssmxxq_sksx)
	TextView sksxView;
	@ViewInject(R.id.tv_tssmxxq_skzl)
	TextView skzlView;
	@ViewInject(R.id.tv_tssmxxq_bctse)
	TextView bctseView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tssfmxxq, null);
		// Injection must run before fillDetails, because every @ViewInject field stays null until
		// then.
		ViewUtils.inject(this, view);
		setTitle("详情");
		fillDetails();
		return view;
	}

    private void fillDetails() {
        // Hides the host activity's getmMy view while this detail page is shown; nothing in this
        // fragment makes it visible again.
        mActivity.getmMy().setVisibility(View.GONE);
    	if (getArguments() != null) {
    		@SuppressWarnings("unchecked")
			Map<String, Object> mxMap = (Map<String, Object>) getArguments()
					.getSerializable("mx");
    		// With no pzzlMc name, the pzzlDm code is concatenated with an empty string, so a
    		// missing code becomes the text "null" before the lookup.
    		if ( mxMap.containsKey("pzzlMc")){
                pzzlView.setText(mxMap.get("pzzlMc").toString());
    		}else
            	loadDmText(mxMap.get("pzzlDm")+"",pzzlView);
    		if ( mxMap.containsKey("pzzgMc"))
                pzzgView.setText(mxMap.get("pzzgMc").toString());
    		if ( mxMap.containsKey("pzhm"))
                pzhmView.setText(toDisplayString(mxMap.get("pzhm")));
    		if ( mxMap.containsKey("zsxmMc"))
                zsxmView.setText(mxMap.get("zsxmMc").toString());
    		if ( mxMap.containsKey("zspmMc"))
                zspmView.setText(mxMap.get("zspmMc").toString());
    		// All four dates share one try block, so if one conversion throws, the dates after it
    		// stay blank while the rest of the page still renders.
    		try {
                skssqqView.setText(DateUtils.toDateString(mxMap.get("skssqq")));
                skssqzView.setText(DateUtils.toDateString(mxMap.get("skssqz")));
                jkfsrqView.setText(DateUtils.toDateString(mxMap.get("jkfsrq")));
                rkfsrqView.setText(DateUtils.toDateString(mxMap.get("rkrq")));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            // These three amounts are read without a containsKey check, so the map must carry se,
            // ljytdje and syktdje. Each is turned into text, parsed to a double and shown through
            // NumberUtils.formatTwoDecimals.
            seView.setText(NumberUtils.formatTwoDecimals(NumberUtils.toDouble((Object) mxMap.get("se").toString())));
            ljytjeView.setText(NumberUtils.formatTwoDecimals(NumberUtils.toDouble((Object) mxMap.get("ljytdje").toString())));
            sfsyktjeView.setText(NumberUtils.formatTwoDecimals(NumberUtils.toDouble((Object) mxMap.get("syktdje").toString())));
    		if ( mxMap.containsKey("yskmMc"))
                yskmView.setText(mxMap.get("yskmMc").toString());
    		if ( mxMap.containsKey("ysfpblMc"))
                ysfpblView.setText(mxMap.get("ysfpblMc").toString());
    		if ( mxMap.containsKey("skgkMc"))
                skgkView.setText(mxMap.get("skgkMc").toString());
    		if ( mxMap.containsKey("sksxMc"))
                sksxView.setText(mxMap.get("sksxMc").toString());
    		if ( mxMap.containsKey("skzlMc"))
                skzlView.setText(mxMap.get("skzlMc").toString());
    		if ( mxMap.containsKey("bctdse"))
    			 bctseView.setText(NumberUtils.formatTwoDecimals(NumberUtils.toDouble((Object) mxMap.get("bctdse").toString())));
    		}
    	}
        /**
         * Maps null, empty text and the literal string "null" to an empty string, so a voucher
         * number serialized as "null" shows as blank.
         */
        private String toDisplayString(Object obj){
            if(obj==null || obj.toString().isEmpty() || obj.equals("null"))
                return "";
            else
                return obj.toString();
        }

    //加载代码mc字段
    private void loadDmText(String code,TextView tv){
        //凭证种类
        if(WstsfsqFragment.dm_pz_pzzl.size()>0){
        	// Linear scan of the shared code table. Every entry whose code equals the given one
        	// sets the text, so with duplicates the last match wins, and with no match the view
        	// keeps whatever text it had.
        	for (Map<String, Object> map : WstsfsqFragment.dm_pz_pzzl) {
        		if(code.equals(map.get("code")))
        			tv.setText(map.get("text").toString());
			}
        }else{
        	// An empty code table clears the view rather than leaving the layout's own text in
        	// place.
        	tv.setText("");
        }
        
    }
    
}
