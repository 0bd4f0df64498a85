/*
 * Static image helpers for an Android app. They load URLs, drawable resources and URIs into
 * ImageViews through Glide, and extract sized thumbnails from image and video files. They also
 * shrink and EXIF-rotate large photos, convert bitmaps to and from Base64 or byte arrays, and
 * download a URL to share it or save it in the camera folder. The download paths hand work to
 * Glide, whose callbacks write a file, then launch a share chooser or report a status through
 * OnImageLoadStatusListener. adjustOritation chains calculateSize, getImageDigree and bitmapToFile
 * into one pass over a file.
 */
package com.zaldavan.orm.base.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Holds only static members; the status constants are the values the download methods pass to
 * OnImageLoadStatusListener.
 */
@NotProguard
public class IImage {
	/**
	 * 保存状态值，保存成功
	 */
	@NotProguard
	public final static int STATUS_OK = 1;
	/**
	 * 保存状态值，保存失败
	 */
	@NotProguard
	public final static int STATUS_FAIL = 2;

	/**
	 * 状态值，图片加载失败
	 */
	@NotProguard
	public final static int STATUS_NOFILE = 3;

	/**
	 * Callback for the two download paths: status is STATUS_OK, STATUS_FAIL or STATUS_NOFILE,
	 * newPic carries the saved absolute path only with STATUS_OK and is null otherwise, and tag is
	 * handed back exactly as the caller passed it.
	 */
	@NotProguard
	public static interface OnImageLoadStatusListener {

		@NotProguard
		void onStatusChange(String url, int status, String newPic, String tag);

	}

	/**
	 * 取得默认图片的资源id
	 *
	 * @param img
	 */
	private static int getDefaultImgId(ImageView img) {
		// Looks the id up by resource name through ResUtils on each call rather than caching it.
		return ResUtils.getRes(img.getContext()).getResDrawableID(
				"aa_orm_default_img");
	}

	/**
	 * 取得加载时背景色的资源id
	 *
	 * @param img
	 */
	private static int getLoadingColorId(ImageView img) {
		return ResUtils.getRes(img.getContext()).getResColorID(
				"aa_orm_picker_imageloading");
	}

	/**
	 * 通过Glide加载网络图片
	 * 
	 * @param url
	 * @param img
	 */
	public static final void loadImage(String url, ImageView img) {
		// The loading colour id lands in Glide's error slot and the default drawable in the
		// placeholder slot, because the four-argument overload routes its third argument to
		// error() and its fourth to placeholder().
		loadImage(url, img, getLoadingColorId(img), getDefaultImgId(img));

	}

	/**
	 * 通过Glide加载网络图片 ，有默认以及缺省图
	 * 
	 * @param url
	 * @param img
	 */
	public static final void loadImage(String url, ImageView img, int placeHolder) {
		loadImage(url, img, placeHolder, getDefaultImgId(img));
	}

	public static final void loadImage(String url, ImageView img, int placeHolder,
			int defaultImg) {
		// Crops to fill the view and caches both the downloaded source and the transformed result
		// on disk (DiskCacheStrategy.ALL), so later loads of the same URL can be served from disk.
		Glide.with(img.getContext()).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(placeHolder).placeholder(defaultImg).into(img);
	}

	/**
	 * 通过Glide加载资源图片
	 * 
	 * @param resId
	 * @param img
	 */
	public static final void loadImage(int resId, ImageView img) {
		loadImage(resId, img, getLoadingColorId(img), getDefaultImgId(img));
	}

	/**
	 * 通过Glide加载资源图片 ，有默认以及缺省图
	 * 
	 * @param resId
	 * @param img
	 */
	public static final void loadImage(int resId, ImageView img, int placeHolder) {
		loadImage(resId, img, placeHolder, getDefaultImgId(img));
	}

	public static final void loadImage(int resId, ImageView img, int placeHolder,
			int defaultImg) {
		// Integer.valueOf selects Glide's resource-id overload of load; crop, cache and the error
		// and placeholder slots match the URL variant.
		Glide.with(img.getContext()).load(Integer.valueOf(resId)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(placeHolder)
				.placeholder(defaultImg).into(img);
	}

	/**
	 * 通过Glide加载本地图片
	 * 
	 * @param uri
	 * @param img
	 */
	public static final void loadImage(Uri uri, ImageView img) {
		loadImage(uri, img, getLoadingColorId(img), getDefaultImgId(img));
	}

	/**
	 * 通过Glide加载本地图片，有默认以及缺省图
	 * 
	 * @param uri
	 * @param img
	 */
	public static final void loadImage(Uri uri, ImageView img, int placeHolder) {
		loadImage(uri, img, placeHolder, getDefaultImgId(img));
	}

	public static final void loadImage(Uri uri, ImageView img, int placeHolder,
			int defaultImg) {
		// Same crop, disk caching and slot order as the URL variant, applied to a local or content
		// Uri.
		Glide.with(img.getContext()).load(uri).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(placeHolder).placeholder(defaultImg).into(img);
	}

	/**
	 * 加载取得背景图，供特殊使用
	 *
	 * @param url
	 * @param img
	 */
	public static final void loadImageDrawable(final String url,
											   final ImageView img) {
		// Loads as a plain Bitmap with no crop, placeholder, error image or explicit cache
		// strategy.
		Glide.with(img.getContext()).load(url).asBitmap()
				.into(new BitmapImageViewTarget(img) {
					@Override
					public void onResourceReady(Bitmap arg0,
							GlideAnimation<? super Bitmap> arg1) {
						super.onResourceReady(arg0, arg1);
						// After the parent target has set the bitmap, the view is given a
						// BitmapDrawable built with the view's Resources, so the drawable uses the
						// display density.
						img.setImageDrawable(new BitmapDrawable(img
								.getContext().getResources(), arg0));
					}
				});

	}

	/**
	 * 获取图片文件的缩略图
	 * 
	 * @param videaPath
	 * @return
	 */
	public static final Bitmap getImageThumbnail(String videaPath, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only outWidth and outHeight into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(videaPath, options);
		options.inJustDecodeBounds = false;
		// The sample size is the smaller of the two whole-number ratios, so neither side falls
		// below the target before the crop; e.g. a 4000x3000 file asked for 400x600 gives 10 and
		// 5, so it decodes at 800x600.
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// A source smaller than the target gives a ratio of 0, which is raised to 1 so the file
		// decodes at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(videaPath, options);
		// Scales and centre-crops to exactly width x height; OPTIONS_RECYCLE_INPUT frees the
		// decoded intermediate once a new bitmap is made.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 获取视频缩略图
	 * 
	 * @param videoPath
	 *            视频路径
	 * @param kind
	 *            其他可用值 Images.Thumbnails.MICRO_KIND(96 * 96) /
	 *            Images.Thumbnails.MINI_KIND(512 * 384)
	 * @return 视频缩略图，获取失败时为 null
	 */
	public static final Bitmap getVideoThumbnail(String videoPath, int kind) {
		// kind picks the platform's thumbnail size; a null result means no frame could be
		// extracted, and it is logged and returned as is.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			logger.e("获取视频截图失败！！！");
		}
		return bitmap;
	}

	/**
	 * 获取视频缩略图
	 * 
	 * @param videoPath
	 *            视频路径
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度度
	 * @param kind
	 *            参照 MediaStore.Images.Thumbnails 类中的常量这里可用值
	 *            Images.Thumbnails.MICRO_KIND
	 * @return 经过 OPTIONS_RECYCLE_INPUT 处理的 Bitmap
	 */
	public static final Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			System.out.println("w" + bitmap.getWidth());
			System.out.println("h" + bitmap.getHeight());
			// Crops the extracted frame to the requested size and recycles the original frame.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} else
			logger.e("获取视频截图失败！！！");
		return bitmap;
	}

	/**
	 * 自适应屏幕 根据屏幕和图片比例压缩图片
	 *
	 * @param options
	 *            option对象
	 * @return 压缩比
	 */
	private static float calculateSize(BitmapFactory.Options options) {
		// Returns one uniform factor, 1 when no cap is exceeded. Images taller than wide are
		// capped at 720 wide, all others at 1280 high; e.g. 1080x1920 gives 720/1080 ≈ 0.667 and
		// 4000x3000 gives 1280/3000 ≈ 0.427.
		float scaleWidth = 1.0f;
		float scaleHeight = 1.0f;
		float oWidth = options.outWidth;
		float oHeight = options.outHeight;
		float baseH = 1280, baseW = 720;
		if (oHeight > oWidth) {
			if (oWidth > baseW) {
				scaleWidth = baseW / oWidth;
				scaleHeight = scaleWidth;
			}
		} else {
			if (oHeight > baseH) {
				scaleHeight = baseH / oHeight;
				scaleWidth = scaleHeight;
			}
		}
		// Both scales are always set together, so returning either gives the same value.
		return scaleWidth;
	}

	/**
	 * 自适应屏幕 根据屏幕和图片比例压缩图片
	 * <p/>
	 * return 压缩后的图片的地址
	 */
	public static String adjustOritation(String pathName, int quality) {

		// Any name not ending in .png, in any letter case, is written back as JPEG with a .jpg
		// extension.
		boolean  isJpeg =true;
		String _name = ".jpg";
		if (pathName.toLowerCase(Locale.getDefault()).endsWith(".png")){
			_name = ".png";
			isJpeg = false;
		}

		try {
			// Files up to 300 * 1024 bytes (307200), including a missing file whose length reads
			// 0, come back unchanged before EXIF is read, so a small photo is not rotated either.
			long _size = new File(pathName).length();
			// 如果不超过300K就不改变了
			if (_size > 300 * 1024) {
				logger.e("------chang--image----");
			} else {
				logger.e("------old--image----");

				return pathName;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Gives the decoder a 16 KB scratch buffer; the same options object is reused for the
			// full decode below.
			opts.inTempStorage = new byte[16 * 1024];
			BitmapFactory.decodeFile(pathName, opts);
			Matrix matrix = new Matrix();
			boolean matrixFlag = false;
			float resize = calculateSize(opts);
			logger.e("---resize----"+resize);
			// Exact comparison holds because calculateSize returns the literal 1.0 whenever no cap
			// applies.
			if (resize != 1) {
				matrix.postScale(resize, resize);
				// 缩放
				matrixFlag = true;
			}

			/*
			 * 根据 Exif 中的方向信息旋转
			 */
			{
				int degree = getImageDigree(pathName);
				logger.e("---digree----"+degree);

				if (degree != 0) {
					// Composed after postScale, so the matrix scales first and then rotates;
					// Bitmap.createBitmap sizes the output to the rotated bounds, e.g. a 720x1280
					// scaled image turned 90 degrees comes out 1280x720.
					matrix.postRotate(degree);
					// 旋转
					matrixFlag = true;
				}
			}

			/*
			 * 如果有需要修改的地方 ，则先缩放在旋转
			 */
			if (matrixFlag) {
				// No inSampleSize is set, so the full original resolution is decoded and all
				// shrinking happens through the matrix; an OutOfMemoryError here is caught below
				// and the original path is returned.
				opts.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeFile(pathName, opts);
				int w = bmp.getWidth(), h = bmp.getHeight();

				File oldFile = new File(pathName);

				String fileName = oldFile.getName();
				// Strips only the last extension, so a.b.jpg becomes a.b; a name with no dot is
				// kept whole.
				if (fileName.contains(".")) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}

				// The result goes to the app's picture directory under the original base name, so
				// a later call for a file with the same name replaces the earlier result.
				String newName = DirUtils.getInstance()
						.getPicDir()
						+ fileName + _name;
				logger.e("-1--w--h--"+w+"--"+h);

				// filter set to true smooths the pixels while scaling and rotating.
				Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
				logger.e("-2--w--h--"+newBmp.getWidth()+"--"+newBmp.getHeight());

				// Can throw IOException, which the outer catch logs before falling back to the
				// original path.
				bitmapToFile(newBmp, newName, isJpeg, quality);

				newBmp.recycle();
				return newName;
			}
		} catch (Exception e) {
			logger.e(e);
		} catch (OutOfMemoryError e) {
			logger.e(e);
		}
		// Reached when neither scaling nor rotation was needed, or when any step threw.
		return pathName;
	}

	/**
	 * 通过ExifInterface读取jpg图片的旋转角度
	 *
	 * @param p_fileName
	 * @return
	 */
	public static int getImageDigree(String p_fileName) {
		// Only the three pure rotation tags map to an angle; an unreadable file, a normal,
		// undefined or mirrored orientation all give 0.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(p_fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}
		return degree;
	}

	public static void updateGallery(Context context, String filename) {
		// Null MIME types let the scanner infer the type from the extension; the completion
		// callback only logs the path and the content Uri it was given.
		MediaScannerConnection.scanFile(context, new String[] { filename },
				null, new MediaScannerConnection.OnScanCompletedListener() {

					public void onScanCompleted(String path, Uri uri) {
						logger.i("Scanned " + path + ":");
						logger.i("-> uri=" + uri);
					}
				});
	}

	/**
	 * 图片转化成字符串
	 *
	 * @param bitmap
	 *            可以自定义输入流的格式
	 * @param isJPG
	 *            图片格式后缀，为 png 时按png压缩，否则按jpg压缩
	 * @param quality
	 *            压缩的质量范围（0,100）
	 * @return
	 */
	public static final String bitmapToString(Bitmap bitmap, int quality,
			String isJPG) {
		boolean isPNG = false;
		// Only the exact strings png and PNG choose PNG; anything else, including Png or null,
		// falls back to JPEG.
		if ("png".equals(isJPG) || "PNG".equals(isJPG)) {
			isPNG = true;
		}
		return bitmapToString(bitmap, quality, isPNG);
	}

	/**
	 * 图片转化成字符串
	 *
	 * @param bitmap
	 *            可以自定义输入流的格式
	 * @param isPNG
	 *            表示是否是png,否则是jpg
	 * @param quality
	 *            压缩的质量范围（0,100）
	 * @return
	 */
	public static final String bitmapToString(Bitmap bitmap, int quality,
			boolean isPNG) {

		// A null bitmap, or an exception while compressing or encoding, leaves the result null.
		String string = null;
		ByteArrayOutputStream byteArrayOutputStream = null;

		try {
			if (bitmap != null) {
				byteArrayOutputStream = new ByteArrayOutputStream();
				int _quality = quality;
				if (isPNG) {
					// PNG is lossless and ignores quality; for JPEG the value is used on the 0–100
					// scale.
					bitmap.compress(Bitmap.CompressFormat.PNG, _quality,
							byteArrayOutputStream);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, _quality,
							byteArrayOutputStream);
				}

				byte[] bytes = byteArrayOutputStream.toByteArray();
				// Closing and nulling here leaves the finally block nothing to do on success; it
				// only closes the stream when an exception escaped earlier.
				byteArrayOutputStream.close();
				byteArrayOutputStream = null;
				// NO_WRAP yields a single line with no line breaks, matching the flag
				// stringToBitmap decodes with.
				string = Base64.encodeToString(bytes, Base64.NO_WRAP);
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			try {
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
					byteArrayOutputStream = null;
				}
			} catch (Exception e) {
			}
		}
		return string;
	}

	/**
	 * 把BASE64转化成图片
	 *
	 * @param string
	 * @return
	 */
	public static final Bitmap stringToBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			// Malformed Base64 or a null string throws and is logged, giving null; valid Base64
			// that is not an image makes decodeByteArray return null.
			byte[] bitmapArray = Base64.decode(string, Base64.NO_WRAP);
			bitmap = BitmapFactory
					.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			logger.e(e);
		}
		return bitmap;
	}

	/**
	 * Creates or truncates fileName and writes the compressed bitmap, with quality applied only
	 * for JPEG; the final log reports the written size in bytes.
	 */
	public static void bitmapToFile(Bitmap bm, String fileName, boolean isjpg, int quality)
			throws IOException {
		FileOutputStream bos = null;
		if (isjpg) {
			bos = new FileOutputStream(fileName);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		} else {
			bos = new FileOutputStream(fileName);
			bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
		}

		bos.flush();
		bos.close();
		logger.e("--size-3--"+ new File(fileName).length());
	}

	/* 拼接 base64 图片前缀，isPNG 为 true 时按 png，否则按 jpeg */
	public static final String addBase64StartWith(String str, boolean isPNG) {
		// Turns raw Base64 into a data URI, e.g. abc with isPNG false gives
		// data:image/jpeg;base64,abc.
		if (isPNG) {
			return "data:image/png;base64," + str;
		}
		return "data:image/jpeg;base64," + str;
	}

	/* 拼接 base64 图片前缀，后缀为 png 时按 png，否则按 jpeg */
	public static final String addBase64StartWith(String str, String suffix) {
		// Only the exact lowercase suffix png selects the PNG prefix; PNG, .png or null give the
		// JPEG one.
		String result = "data:image/jpeg;base64," + str;
		if ("png".equals(suffix)) {
			result = "data:image/png;base64," + str;
		} else {
			result = "data:image/jpeg;base64," + str;
		}
		return result;
	}

	/**
	 * 图片转成byte[] 格式
	 *
	 * @param bm
	 * @return
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		// Always encodes as lossless PNG at quality 100, whatever format the bitmap came from.
		if (bm == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
	}

	/**
	 * byte[]转成Bitmap 格式
	 *
	 * @param b
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		// Null or empty input returns null; bytes that do not decode as an image also give null
		// from BitmapFactory.
		if (b == null || b.length == 0) {
			return null;
		} else {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
	}

	/**
	 * 下载图片并调起系统分享，失败时通过 listener 回调
	 *
	 * @param activity
	 * @param url
	 * @param listener
	 */
	public static final void savaUrlFileToShare(final Activity activity,
			final String url, final OnImageLoadStatusListener listener) {
		// Delegates with a null tag.
		savaUrlFileToShare(activity, url, listener, null);

	}

	/**
	 * 下载图片并调起系统分享，失败时通过 listener 回调
	 *
	 * @param activity
	 * @param url
	 * @param listener
	 */
	public static final void savaUrlFileToShare(final Activity activity,
			final String url, final OnImageLoadStatusListener listener,
			final String tag) {
		// A null url reports STATUS_FAIL at once, with null as the url in the callback.
		if (url != null) {
			// Glide downloads and decodes the image, then re-encodes it to bytes; what gets
			// written is that re-encoding, not the downloaded file.
			Glide.with(activity).load(url).asBitmap().toBytes()
					.into(new SimpleTarget<byte[]>() {

						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
						}

						@Override
						public void onResourceReady(byte[] model,
								GlideAnimation<? super byte[]> glideAnimation) {
							try {
								// The extension comes from a case-sensitive check on the URL's
								// end, so a trailing query string or .PNG gives .jpg.
								File localFile = savaFileBytesToTempFile(
										model, url.endsWith(".png"));
								final Intent shareIntent = new Intent(
										Intent.ACTION_SEND);
								shareIntent.setType("image/*");

								shareIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.fromFile(localFile));
								// The subject, text and chooser title are looked up by resource
								// name on the given activity.
								shareIntent.putExtra(Intent.EXTRA_SUBJECT,
										ResUtils.getRes(activity).getString(
												"cw_iimage_share"));
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										ResUtils.getRes(activity).getString(
												"cw_iimage_share_image"));
								shareIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(Intent.createChooser(
										shareIntent, ResUtils.getRes(activity)
												.getString("cw_iimage_share")));
							} catch (Exception e) {
								e.printStackTrace();
								// A failure writing the file or starting the chooser reports
								// STATUS_FAIL; a successful share reports nothing.
								if (listener != null) {
									listener.onStatusChange(url, STATUS_FAIL,
											null, tag);
								}
							}

						}

						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							// A failed download or decode reports STATUS_NOFILE.
							if (listener != null) {
								listener.onStatusChange(url, STATUS_NOFILE,
										null, tag);
							}

						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
							super.onLoadCleared(placeholder);

						}

					});
		} else {
			if (listener != null) {
				listener.onStatusChange(url, STATUS_FAIL, null, tag);
			}

		}

	}

	/**
	 * 给目录地址 返回文件
	 *
	 * @param b
	 * @param isPNG
	 * @return
	 * @throws IOException
	 */
	private static File savaFileBytesToTempFile(byte[] b, boolean isPNG)
			throws IOException {
		// Every share writes the same temp_share_file name in the cache directory, so each call
		// overwrites the previous file.
		String path = DirUtils.getInstance().getCacheDir() + File.separator;
		File localFile = new File(path, "temp_share_file" + (isPNG ? ".png" : ".jpg"));
		// The FileOutputStream below would create the file anyway and truncates any existing
		// content.
		if (!localFile.exists()) {
			localFile.createNewFile();
		}
		FileOutputStream fileOutputStream = new FileOutputStream(localFile);
		fileOutputStream.write(b);
		fileOutputStream.flush();
		fileOutputStream.close();
		return localFile;
	}

	/**
	 * 下载图片保存到相册，当 state = STATUS_OK = 1 时保存成功，路径为文件路径
	 *
	 * @param context
	 * @param url
	 * @param listener
	 */
	public static final void savaUrlFileToAlbum(final Context context,
			final String url, final OnImageLoadStatusListener listener) {
		// Delegates with a null tag.
		savaUrlFileToAlbum(context, url, listener, null);

	}

	/**
	 * 下载图片保存到相册，当 state = STATUS_OK = 1 时保存成功，路径为文件路径
	 *
	 * @param context
	 * @param url
	 * @param listener
	 */
	public static final void savaUrlFileToAlbum(final Context context,
			final String url, final OnImageLoadStatusListener listener,
			final String tag) {

		if (url != null) {
			Glide.with(context).load(url).asBitmap().toBytes()
					.into(new SimpleTarget<byte[]>() {

						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
						}

						@Override
						public void onResourceReady(byte[] model,
								GlideAnimation<? super byte[]> glideAnimation) {
							try {
								// The file is written before the scan request and the STATUS_OK
								// callback, so the listener receives a path that already exists.
								String local_path = savaFileBytesToAlbum(model,
										url.endsWith(".png"));
								logger.e("---localFile----"+ local_path);
								updateGallery(context, local_path);
								if (listener != null) {
									listener.onStatusChange(url, STATUS_OK,
											local_path, tag);
								}

							} catch (Exception e) {
								e.printStackTrace();
								if (listener != null) {
									listener.onStatusChange(url, STATUS_FAIL,
											null, tag);
								}
							}

						}

						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							// A failed download or decode reports STATUS_NOFILE.
							if (listener != null) {
								listener.onStatusChange(url, STATUS_NOFILE,
										null, tag);
							}

						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
							super.onLoadCleared(placeholder);

						}

					});

		} else {
			if (listener != null) {
				listener.onStatusChange(url, STATUS_FAIL, null, tag);
			}
		}

	}

	/**
	 * 需要读写权限 给目录地址 返回文件路径
	 *
	 * @param b
	 * @param isPNG
	 * @return
	 * @throws IOException
	 */
	private static String savaFileBytesToAlbum(byte[] b, boolean isPNG)
			throws IOException {
		// Writes straight under the public DCIM folder on external storage, named by the current
		// time in milliseconds, so two saves of the same type within one millisecond share one
		// file.
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator;
		File localFile = new File(path, System.currentTimeMillis()
				+ (isPNG ? ".png" : ".jpg"));
		if (!localFile.exists()) {
			localFile.createNewFile();
		}
		FileOutputStream fileOutputStream = new FileOutputStream(localFile);
		fileOutputStream.write(b);
		fileOutputStream.flush();
		fileOutputStream.close();
		// This absolute path is what the listener receives as newPic.
		return localFile.getAbsolutePath();
	}
}
