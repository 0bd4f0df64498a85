/*
 * Shows one remote image. onCreate reads the image address from the "image" extra, shows a
 * non-cancelable spinner and starts a background thread. The thread downloads the image into the
 * shared drawable field through loadImageFromUrl and posts message 1 on success or 0 on failure.
 * The handler runs on the main thread, dismisses the spinner, then displays the bitmap or shows a
 * toast and closes.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ShowWebImageActivity extends BaseActivity{
	
	private String imageUrl = null;
	private ImageView imageView = null;
	private Drawable drawable = null;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        int netImageView=this.getResources().getIdentifier("show_web_imageview", "layout", this.getPackageName());
        setContentView(netImageView);
        // 获得图片的地址
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image");
        imageView = (ImageView) findViewById(this.getResources().getIdentifier("iv_webview", "id", this.getPackageName()));
        
        progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("loading......");
		progressDialog.setCancelable(false);//进度条显示时按下返回键不消失
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		
		new Thread(new ImageLoadThread()).start();
	}
	
	//通过这个方法获得图片
	public Drawable loadImageFromUrl(String imageUrl) {
		try {
			// Opens the URL's content as a stream and decodes it; on any exception the field keeps
			// its previous value, which is null on the first call, so a failed load returns null.
			drawable = Drawable.createFromStream((InputStream) new URL(imageUrl).getContent(), "src");
			} catch (Exception e) {
				e.printStackTrace();
		   	}
		return drawable;
	}
		
	class ImageLoadThread extends Thread{
		/**
		 * what=1 means the drawable loaded and what=0 means it did not; the handler branches on
		 * exactly these values.
		 */
		Message message = new Message();
		
		@Override
		public void run() {
			//通过上面的方法获取图片，如果有，发送成功的消息,否则发送失败的消息
			if (loadImageFromUrl(imageUrl) != null) {
				message.what = 1;
			}else{
				message.what = 0;	
			}
			
			handler.sendMessage(message);
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {//成功的话，就显示图片
				progressDialog.dismiss();
				Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
				imageView.setImageBitmap(bitmap1);
			}else{
				progressDialog.dismiss();
				toast("加载失败！！！");
				finish();
			}
		}
	};
}
