/*
 * Shows the detail of one news item: title, date, hit count and the HTML body in a WebView.
 * loadDetail fetches the item named by the "zcfgid" argument. A body with no "uuid=" markers is
 * shown as it is. Otherwise the uuids are collected and loadNextImage requests each image in turn.
 * Once as many images have arrived as there are uuids, each src= value in the body is replaced
 * with a base64 data URI and the rebuilt HTML is loaded.
 */
package com.zaldavan.gxydbs.module.ggfw.swxw;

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
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XqFragment extends BaseFragment{
	@ViewInject(R.id.tv_xwxq_bt)
	private TextView titleView;
	@ViewInject(R.id.tv_xwxq_rq)
	private TextView dateView;
	@ViewInject(R.id.tv_xwxq_lr)
	private WebView webView;
	@ViewInject(R.id.tv_xwxq_djs)
	private TextView hitsView;

	String zcfgId;
	String imageTag;
	String content;
	String html;
	/**
	 * These lists and the two counters are shared state that the chained image callbacks read and
	 * update.
	 */
	List<String> uuids = new ArrayList<>();
	List<String> imageTags = new ArrayList<>();
	List<String> srcs = new ArrayList<>();
	private int imageIndex = 0;
	int loadedCount = 0;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ggfw_xwxq, null, false);
		ViewUtils.inject(this,view);
		setTitle("新闻详情");
		// Without arguments no request is made, and the views keep their layout defaults.
		if(getArguments() != null){
			loadDetail();
		}
		return view;
	}

	private void loadDetail() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		zcfgId = getArguments().getString("zcfgid").toString();
		final String s = "<zcfgid>"+zcfgId+"</zcfgid>" +
				"<isCount>1</isCount>";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("s",s);
		paramMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGDETAILINFO");
		RemoteServiceInvoker.invokeService("D6666", paramMap, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				if(result != null){
					Map<String, Object> resultMap = (Map<String, Object>) result;
					titleView.setText(resultMap.get("bt").toString());
					dateView.setText(resultMap.get("cjrq").toString());
					hitsView.setText(resultMap.get("djs").toString());
					// A missing body arrives as the text "null", so that string, not a Java null,
					// marks an item without content.
					if(resultMap.get("nr").toString().equals("null")){
						toast("此条新闻没有详细类容");
						webView.loadDataWithBaseURL("","","text/html", "UTF-8","");
					}else{
						content = resultMap.get("nr").toString();
						if(content.indexOf("uuid=") == -1){
							webView.loadDataWithBaseURL("",content,"text/html","UTF-8","");
						}else {
							// For example, "<img src=\"a?uuid=U1&v=1\"/>" splits into "<img
							// src=\"a?" and "U1&v=1\"/>". Cutting each piece at "&v" leaves "<img
							// src=\"a?" and "U1".
							String[] s1 = content.split("uuid=");
							for (String s2: s1) {
								String[] s3=s2.split("&v");
								uuids.add(s3[0]);
							}

							// Element 0 is the text before the first marker rather than a uuid, so
							// it is dropped.
							uuids.remove(0);
							loadNextImage();
						}
					}

				}else{
					titleView.setText("");
					dateView.setText("");
					hitsView.setText("");
					toast("没有详细内容");
				}
	}
			@Override
			public void handleError(RemoteServiceInvokeError error, String type) {
					super.handleError(error, type);
					AnimDialogHelper.dismiss();
			}
	});
}

	private void loadNextImage(){
		// Stops once imageIndex reaches uuids.size(). With an empty list no request is made at
		// all.
		if (imageIndex<uuids.size()){
			String s = "<zcfgid>"+zcfgId.toString()+"</zcfgid>" +
					"<tpuuid>" +uuids.get(imageIndex).toString()+
					"</tpuuid>";
			final Map<String,Object> map = new HashMap<String, Object>();
			map.put("s",s);
			map.put("tranId","DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGIMAGEBYUUID");
			RemoteServiceInvoker.invokeService("D6666",map,new ServiceResponseHandler(mActivity){
				@Override
				public void handleResult(Object result) {
				// The index advances and the next request goes out before this response is
				// processed. Requests therefore follow one another, but each result is handled
				// only after its successor has been sent.
				imageIndex=imageIndex+1;
					loadNextImage();

					if(result != null){

						Map<String, Object> resultmap = (Map<String, Object>) result;
						String resultImage = resultmap.get("tpcontent").toString();
						// The quotes are part of the tag so that it replaces a quoted src value
						// whole.
						imageTag="\"data:image/jpg;base64,"+resultImage+"\"";
						imageTags.add(imageTag);
						//全部图片加载完后，替换正文中的图片地址
						loadedCount=loadedCount+1;
						if(loadedCount == uuids.size()){
							// Continuing the example, splitting at "src=" and cutting at "/>"
							// yields "\"a?uuid=U1&v=1\"" once element 0 is dropped.
							String[] s1 = content.split("src=");
							for (String s2: s1) {
								String[] s3=s2.split("/>");
								srcs.add(s3[0]);
							}
							srcs.remove(0);
							// The k-th src value is replaced by the k-th image received. The first
							// replacement starts from content and later ones build on html.
							for (int k = 0; k < srcs.size() ; k++) {
								if (k==0){
								html = content.replace(srcs.get(k),imageTags.get(k));
								}else {
								html = html.replace(srcs.get(k),imageTags.get(k));
								}
							}
							webView.loadDataWithBaseURL("",html, "text/html","UTF-8","");
						}
					}

				}
				@Override
				public void handleError(RemoteServiceInvokeError error, String type) {
					super.handleError(error, type);
				}
			});
		}
		}


	}
