/*
 * Scans a QR code and shows the scanned text as a web page. onCreate opens MipcaActivityCapture
 * for a result. onActivityResult then adds an EwmjkFragment that loads the scanned text as its
 * URL. The fragment hands its WebView back through setWebView, and onBackPressed uses it to step
 * back through web history before leaving the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.ewmjk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.qrcode.MipcaActivityCapture;
import com.tencent.smtt.sdk.WebView;

public class EwmjkActivity extends BaseActivity {
	/**
	 * Null until the fragment calls setWebView; while it is null, back presses go straight to the
	 * default handling.
	 */
	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_fragment_contanier);
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        changeTitle(title);
		Intent intent = new Intent();

		intent.setClass(this.context, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


		// The request code 1 is never checked in onActivityResult, so any result that arrives is
		// treated as a scan.
		startActivityForResult(intent, 1);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data intent there is nothing to show, so the activity finishes. An intent with
		// an empty result instead keeps the activity open behind an alert.
		if(null != data){
			String result = data.getStringExtra("result");
	        if(!TextUtils.isEmpty(result)){
	        	FragmentManager fragmentManager = getSupportFragmentManager();
	    		FragmentTransaction fragmentTransaction = fragmentManager
	    				.beginTransaction();
	    		BaseFragment fragment = new EwmjkFragment();
	    		Bundle extras = getIntent().getExtras();
			    extras.putString("url", result);
			    fragment.setArguments(extras);
	    		fragmentTransaction.add(R.id.contanier, fragment);
	    		fragmentTransaction.commitAllowingStateLoss();
	    		
	        }else{
	        	AnimDialogHelper.alertConfirmMessage(this.context, "未获取到二维码信息");
	        	return;
	        }
		}else{
			this.finish();
		}

	}
	@Override
	public void onBackPressed() {
		if(null != webView){
			if (webView.canGoBack()) {
				webView.goBack();
	    	} else {
	    		super.onBackPressed();
	    	}
		}else{
			super.onBackPressed();
		}
	}
	
	protected void setWebView(WebView webView){
		this.webView =  webView;
	}
}
