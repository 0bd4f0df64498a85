package com.zaldavan.gxydbs.module.ggfw.knowledgebase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one knowledge-base entry. createViewImpl reads code and kz from the arguments set by the
 * list's row click and sets the title from the host activity. loadDetail then requests the entry
 * with optype 2 from the same remote service and fills the header views and a web view from the
 * zskdetail map. The date shown depends on the validity code sfyx.
 */
public class KnowledgeDetailFragment extends BaseFragment{

	KnowledgeBaseActivity activity;
	@ViewInject(R.id.wv_content)
	private WebView contentView; // 内容显示
	@ViewInject(R.id.tv_title)
	private TextView titleView; // 标题
	@ViewInject(R.id.tv_wh)
	private TextView docNumberView; // 文号
	@ViewInject(R.id.tv_time)
	private TextView timeView; // 日期
	@ViewInject(R.id.tv_sfyx)
	private TextView validityView;
	/**
	 * Entry code and category taken from the arguments; both are concatenated into the detail
	 * request.
	 */
	String code;
	String kzType;
	
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_zsk_detail, null);
        ViewUtils.inject(this,view);
        activity = (KnowledgeBaseActivity)mActivity;
        setTitle(activity.title+"详情");
        // Must be read before loadDetail, which embeds both values in the request body.
        code = getArguments().getString("code");
        kzType = getArguments().getString("kz");
        loadDetail();
        return view;
	}

	/**
	 * 加载详情
	 */
	private void loadDetail(){
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		Map<String,String> map=new HashMap<>();
		// Only optype, code and kz carry values; code is inserted without escaping.
		String s = "<optype>2</optype>"+
                   "<code>"+code+"</code>"+
                   "<kz>"+kzType+"</kz>"+
                   "<zltype></zltype>"+
                   "<keywords></keywords>"+
                   "<zsc></zsc>"+
                   "<sortdate></sortdate>"+
                   "<sortdjl></sortdjl>"+
                   "<sortsfyx></sortsfyx>"+
                   "<pagesize></pagesize>"+
                   "<pagenum></pagenum>";
		map.put("s", s);
	    map.put("tranId", "DZSWJ.ZHGLXT.XXFW.ZSK.QWJS");
	    RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity){
	    	@Override
			public void handleResult(Object obj) {
	    		AnimDialogHelper.dismiss();
	    		Map<String, Object> resultMap = (Map<String, Object>)obj;
	    		Map<String, Object> detailmap = (Map<String, Object>)resultMap.get("zskdetail");
	    		
	    		titleView.setText((String)detailmap.get("title"));
	    		// The document number is optional; without it the view keeps its layout text.
	    		if(detailmap.get("wh")!=null){
	    			docNumberView.setText("文号："+detailmap.get("wh"));
	    		}
	    		
	    		String sxrq = (String)detailmap.get("sxrq");
	    		String lrsj = (String)detailmap.get("lrsj");
	    		String sfyx = (String)detailmap.get("sfyx");
	    		// sfyx chooses both the validity label and the date: 0 and 2 show lrsj, 1 shows
	    		// sxrq, and with no sfyx only lrsj is shown, without a label; any other value sets
	    		// neither.
	    		if(sfyx!=null){
		    		switch(sfyx){
		    		case "0"://(0：全文有效、1：全文无效、2：全文部分有效)  
		    			validityView.setText("全文有效");
		    			if(lrsj!=null){
		    				timeView.setText(formatDate(lrsj));
		    			}
		    			break;
		    		case "1":
		    			if(sxrq!=null){
		    	    		timeView.setText(formatDate(sxrq));
		    	    	}
		    			validityView.setText("全文无效");
		    			break;
		    		case "2":
		    			if(lrsj!=null){ 
		    				timeView.setText(formatDate(lrsj));
		    			}
		    			validityView.setText("全文部分有效");
		    			break;
		    		}
	    		}else{
	    			if(lrsj!=null){
	    				timeView.setText(formatDate(lrsj));
	    			}
	    		}
	    		
	    		String nr = (String)detailmap.get("nr");
	    		// Enables JavaScript and pinch zoom with the on-screen zoom buttons hidden, and
	    		// fits the content to the view at an initial scale of 100.
	    		WebSettings settings = contentView.getSettings();
	    		contentView.getSettings().setJavaScriptEnabled(true);
	    		settings.setSupportZoom(true); // 支持缩放  
                settings.setBuiltInZoomControls(true); // 启用内置缩放装置  
                settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件 
                contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); 
                contentView.getSettings().setLoadWithOverviewMode(true);
                contentView.setInitialScale(100);

                contentView.removeJavascriptInterface("searchBoxJavaBredge_");
                contentView.setWebViewClient(new WebViewClient());				
                // Loads the nr field as UTF-8 HTML with an empty base URL and no history URL.
                contentView.loadDataWithBaseURL("", nr, "text/html", "UTF-8", "");

			}
	    	@Override
	    	public void handleError(RemoteServiceInvokeError error, String errorMessage) {
				super.handleError(error, errorMessage);
                
			}
	    });
	}
	
	/**
	 * Turns an eight-character value into dashed form, e.g. "abcdefgh" becomes "abcd-ef-gh"; a
	 * shorter string throws StringIndexOutOfBoundsException.
	 */
	private String formatDate(String date){
		return date.substring(0, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6, 8);
	}
}
