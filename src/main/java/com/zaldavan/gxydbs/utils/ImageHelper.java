/*
 * Loads bitmaps into ImageViews through three tiers: a process-wide LruCache keyed by URL, files
 * on storage named by the MD5 hex of the URL, and a remote service call that returns the image as
 * Base64. loadImage tries each tier in turn. When the remote result arrives, fetchImage writes the
 * bitmap to disk and cache and posts loadImage again on the main handler, so that second pass is
 * served from memory. The cache, handler and thread pool are static and created by the first
 * constructed instance, so every instance shares them. Two Runnable classes do the same fetch,
 * save, cache and repost sequence over plain HTTP.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.base.MD5;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.loopj.android.http.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageHelper {
	/**
	 * Shared by all instances and sized in bytes, since sizeOf returns each bitmap's byte count.
	 */
	private static LruCache<String, Bitmap> memoryCache;
	private static Handler mainHandler;
	private Context context;
	private static Map<ImageView, Future<?>> loadingTasks = new LinkedHashMap<ImageView, Future<?>>();
	/**
	 * Maps each view to the URL it is waiting for. An entry blocks further remote requests for
	 * that view until the response or error handler removes it.
	 */
	private static Map<ImageView, String> pendingUrls = new LinkedHashMap<ImageView, String>();

	private static ExecutorService executor;
	/**
	 * Set to false once a response lacks image content. It is static, so it stays false for every
	 * later caller in the process.
	 */
	public static boolean available = true;
	public ImageHelper(Context context) {
		this.context = context;
		if (memoryCache == null) { 
			// The budget is a quarter of the heap's currently free bytes, measured once when the
			// first instance is made; for example, 40 MB free gives a 10 MB cache.
			int maxMemory = (int) (Runtime.getRuntime().freeMemory() / 4); 
			memoryCache = new LruCache<String, Bitmap>(maxMemory) {

				@Override 
				protected int sizeOf(String key, Bitmap bitmap) { 
					return sizeOfBitmap(key, bitmap);	
				} 

				protected int sizeOfBitmap(String key, Bitmap bitmap) {
					// Row bytes times height is the bitmap's pixel storage; for example, 100 rows
					// of 400 bytes count as 40000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
		if (mainHandler == null) {
			// A Handler built without a Looper argument is tied to the constructing thread's
			// Looper, so the first instance needs to be made on the main thread for posted view
			// updates to run there.
			mainHandler = new Handler();
		}
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3);
		}
	}

	/**
	 * A memory or disk hit sets the bitmap immediately. Only a miss in both starts the
	 * asynchronous fetch, which leaves the view unchanged until the response arrives.
	 */
	public void loadImage(ImageView imageView, String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// loadFromDisk also puts the decoded bitmap into the memory cache, so the next call
			// for this URL is served from memory.
			bitmap = loadFromDisk(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				fetchImage(url, imageView);
			}
		}
	}

	/**
	 * Fetches murl by GET. helper, murl and imageView are assigned by whoever creates the task and
	 * must be non-null before run.
	 */
	class ImageLoadTask implements Runnable {
		ImageHelper helper;
		private String murl;
		private ImageView imageView;

		@Override
		public void run() {
			try {
				URL url = new URL(murl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.connect();
				int responseCode = conn.getResponseCode();
				// Only status 200 is handled. Other codes and any exception are printed or ignored
				// and leave the view untouched.
				if (200 == responseCode) {
					Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					helper.saveToDisk(murl, bitmap);
					memoryCache.put(murl, bitmap);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// Reloading instead of setting the bitmap directly reuses the
							// memory-cache path filled just above.
							helper.loadImage(imageView, murl);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}



	/**
	 * Same flow as ImageLoadTask, but the image is requested by POSTing a JSON envelope to the
	 * configured service URL. murl is sent as the "s" field, and the result is still saved and
	 * cached under murl.
	 */
	class ImageLoadBgTask implements Runnable {
		ImageHelper helper;
		private String murl;
		private ImageView imageView;
		@Override
		public void run() {
			try {
				URL url = new URL(AppSettings.getServiceUrl("http.remoteServerUrl"));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				Map<String,Object> datas=new HashMap<String, Object>();
				datas.put("s",murl);
				datas.put("tranId","DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGIMAGEBYUUID");
				Map<String,Object> info=new HashMap<String, Object>();
				info.put("sid","D6666");
				// The inner data map is serialised to a string and nested as a string value inside
				// the outer envelope.
				info.put("data", JSONUtils.toJsonStrict(datas));
				info.put("extra",new HashMap<String,Object>());
				String customer = JSONUtils.toJsonStrict(info);
				byte[] jsonsob = customer.getBytes("UTF-8");
				conn.setRequestProperty("Content-Type",
						"application/x-javascript; charset="+ "UTF-8");
				// This replaces the 30-second connect timeout set above, leaving connect at 5
				// seconds and read at 30 seconds.
				conn.setConnectTimeout(5000);
				OutputStream outStream = conn.getOutputStream();
				outStream.write(jsonsob);
				outStream.flush();
				outStream.close();
				int responseCode = conn.getResponseCode();
				if (200 == responseCode) {
					Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					helper.saveToDisk(murl, bitmap);
					memoryCache.put(murl, bitmap);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							helper.loadImage(imageView, murl);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A second call for the same view while a request is outstanding is ignored, even if the URL
	 * differs.
	 */
	public void fetchImage(final String url, final ImageView imageView) {
		final String murl = (String) pendingUrls.get(imageView);
		if (murl == null) {
			pendingUrls.put(imageView, url);
			Log.e("----murl:", "" + url);
			Map<String,Object> map = new HashMap();
			map.put("s",url);
			map.put("tranId","DZSWJ.ZHGLXT.XXFW.ZCFG.GETZCFGIMAGEBYUUID");
			RemoteServiceInvoker.invokeService("D6666",map, new ServiceResponseHandler(context){
				@Override
				public void handleResult(Object arg0) {
					// Removed first so the view can request again whatever the outcome.
					pendingUrls.remove(imageView);
					Map<String,Object> map = (Map) arg0;
					if(arg0!=null){
						// The result must carry the Base64 image under "tpcontent". Without it the
						// view is hidden and the static available flag turns false.
						if(map.get("tpcontent")!=null){
							String tpcontent = map.get("tpcontent").toString();
							Bitmap  bitmap = decodeBase64Bitmap(tpcontent);
							saveToDisk(url, bitmap);
							memoryCache.put(url, bitmap);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									loadImage(imageView, url);
								}
							});
						}else{
							available=false;
							imageView.setVisibility(View.GONE);
						}


					}
				}
				@Override
				public void handleError(RemoteServiceInvokeError remoteServiceInvokeError,
										String message) {
					pendingUrls.remove(imageView);

				}

			});
		}
	}
	/**
	 * Converts Base64 text to bytes, then the bytes to a Bitmap. BitmapFactory returns null if the
	 * bytes are not a decodable image.
	 */
	private  Bitmap decodeBase64Bitmap(String base64String) {
		byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

	}

	public static boolean isAvailable(){
		return available;
	}
	/**
	 * Any exception, including one from caching a bitmap that failed to decode, is printed and
	 * null is returned, so loadImage falls back to the remote fetch.
	 */
	private Bitmap loadFromDisk(String url) {
		try {
			String fileName = MD5.md5Hex(url);
			String dir = getImageDir();
			File imagefile = new File(dir, fileName);
			if (imagefile.exists() == true) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void saveToDisk(String url, Bitmap bitmap) {
		OutputStream out = null;
		try {
			String fileName = MD5.md5Hex(url);
			String dir = getImageDir();
			File imagefile = new File(dir, fileName);
			out = new FileOutputStream(imagefile);
			// Writes JPEG at quality 100. The file takes the URL hash as its name with no
			// extension, matching the lookup in loadFromDisk.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uses a folder under external storage when it is mounted, otherwise one under the app's cache
	 * directory, and creates it if missing. Images saved while external storage was mounted are
	 * therefore not found after it is unmounted.
	 */
	private String getImageDir() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(),
					GlobalVar.getInstance().getPackageName() + "/swxw/icon");
		} else {
			dir = new File(context.getCacheDir(), "/icon");
		}
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
