/*
 * Turns a rendered page bitmap into 1-bit printer data. convert thresholds the pixels into
 * packedBits and wraps them as a 1-bit BMP with BmpEncoder. It decodes that BMP into the bitmap
 * field, then re-reads the BMP's rows into column bytes stored in encodedBmp. SizeCheckHandler
 * calls setPrintSize and then startAsync.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class WebPageRenderer {
	WebView webView;
	OnBitmapListener callback;
	int printWidth;
	int printHeight;
	Object lock = new Object();

	/** webView转换成bitmap */
	Bitmap bitmap = null;
	/** bitmap转换成的bmp图片字节数组 */
	private byte[] encodedBmp;

	public void startAsync() {
		WebViewBitmapTask task = new WebViewBitmapTask(this);
		// Each call runs a new WebViewBitmapTask on the shared thread pool.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void convert(Bitmap bmp) {
		width = bmp.getWidth();
		height = bmp.getHeight();
		// Width 384 gives 48 bytes, or 384 bits; width 100 gives 16 bytes, or 128 bits.
		bitWidth = (width + 31) / 32 * 4 * 8;// bits per row, aligned to 4 bytes
		rawBits = new byte[bitWidth * height];
		packedBits = new byte[(bitWidth * height) / 8];
		pixelCount = bitWidth * height;

		fillPixels(bmp, width, height);

		encodedBmp = decodeBmp(bmp);
	}

	private void fillPixels(Bitmap bmp, int width, int height) {
		try {
			int[] pixels = new int[pixelCount];
			int curPos = 0;
			byte flag = 0;
			byte[] headers = new byte[] { (byte) 0x80, (byte) 0x40, 0x20, 0x10,
					0x08, 0x04, 0x02, 0x01 };
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < pixelCount; i++) {
				flag = 0;
				// The comparison is signed: an opaque pixel counts as light when its RGB exceeds
				// 0x888888, and any pixel with alpha below 0x80 is positive and always counts as
				// light.
				if (pixels[i] > 0xff888888) {
					flag = 1;
				}
				// Set bits mark light pixels, most significant bit first: pixel 10 sets 0x20 in
				// byte 1.
				if (flag == 1)
					packedBits[curPos] |= headers[i % 8];
				if (i % 8 == 7) {
					curPos++;
				}
			}

		} catch (Exception e) {
			Log.e("PrinterSample", e.toString());
		}
	}

	private int width;
	private int height;
	private int bitWidth;
	private int pixelCount = 0;
	private int alignedWidth = 0;
	private int alignedHeight = 0;
	private byte[] rawBits;
	/** 转换成图片的bit数组 */
	private byte[] packedBits;
	int copies = 0;

	/** 从4字节的byte数组以小端模式读取一个int32的值 */
	private int readIntLE(byte[] b, int i) {
		return ((b[i + 3] & 0xff) << 24) | ((b[i + 2] & 0xff) << 16)
				| ((b[i + 1] & 0xff) << 8) | ((b[i] & 0xff));
	}

	/** 从2字节的byte数组以小端模式读取一个int16的值 */
	private int readShortLE(byte[] b, int i) {
		return ((b[i + 1] & 0xff) << 8) | ((b[i] & 0xff));
	}

	/** 将webView已渲染好的bitmap对象转换成bmp图片字节数字返回 */
	private byte[] decodeBmp(Bitmap source) {
		// The BMP is built from packedBits at the source's size, and its palette maps bit 1 to
		// white.
		byte[] bmpimg = new BmpEncoder().encode(packedBits,source.getWidth(),source.getHeight());

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;//default Bitmap.Config.ARGB_8888
		// The decoded result stays in bitmap until release recycles it.
		bitmap = BitmapFactory.decodeByteArray(bmpimg, 0, bmpimg.length, options);
		source = (Bitmap)new WeakReference<Bitmap>(bitmap).get();
		bitmap = null;
		bitmap = source;


		InputStream fi = new BufferedInputStream(new ByteArrayInputStream(bmpimg));
		try {
			byte[] header = new byte[14];
			fi.read(header, 0, 14);
			String tmpStr1 = new String(header, 0, 2, "GBK");

			if (!tmpStr1.equals("BM")) {
				return null;
			}
			byte[] dibHeader = new byte[40];
			fi.read(dibHeader, 0, 40);

			int width = readIntLE(dibHeader, 4);

			int height = readIntLE(dibHeader, 8);

			// Rows and columns are rounded up to 8 pixels, so width 100 becomes 104.
			alignedWidth = ((width + 7) / 8) * 8;
			alignedHeight = ((height + 7) / 8) * 8;

			// Offset 16 holds the compression value, which BmpEncoder writes as 0; offset 14 holds
			// the bit count, which must not exceed 1.
			int bitmapCount = readIntLE(dibHeader, 16);
			if (bitmapCount != 0) {
				return null;
			}

			int bitsPerPixel = readShortLE(dibHeader, 14);

			if (bitsPerPixel > 1) {
				return null;
			}

			// columns is the file's 4-byte-aligned row, and alignedColumns keeps only whole bytes
			// of pixels: width 100 gives 16 and 13.
			int columns = (width * bitsPerPixel + 31) / 32 * 4;
			int alignedColumns = alignedWidth / 8;
			int dataSize = height * alignedColumns;
			byte[] buffer = new byte[alignedHeight * alignedColumns];

			// 读取调色板的前8个字节，用第一个颜色判断是否需要反色
			fi.read(buffer, 0, 8);
			// BmpEncoder's first palette entry starts with 0, so reverseColor is true for its
			// output.
			boolean reverseColor = buffer[0] != (byte) 0xff;

			// Prefilled with the complement so padding rows end up 0 either way, with or without
			// inversion.
			Arrays.fill(buffer, (byte) ~buffer[0]);
			int bytesRead = 0;
			byte[] flowbits = new byte[columns];

			// bmp 的行是从下往上存放的
			while ((bytesRead++) < height) {
				fi.read(flowbits, 0, columns);
				// With height 3 and 13 bytes per row, rows land at offsets 26, 13 and 0, each
				// trimmed to alignedColumns.
				System.arraycopy(flowbits, 0, buffer, dataSize
						- bytesRead * alignedColumns, alignedColumns);
			}
			if (reverseColor) {
				invertBytes(buffer);
			}
			return reorderBits(buffer, alignedWidth, alignedHeight);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void invertBytes(byte[] src) {
		for (int i = 0; i < src.length; i++) {
			src[i] = (byte) ~src[i];
		}
	}

	/** 把按行存放的位图转换成按列每8行一个字节存放 */
	private byte[] reorderBits(byte[] src, int width, int height) {
		// Pixel (9, 3) in a 16-wide, 8-high image reads src byte 7 with mask 0x40 and sets 0x08 in
		// dst byte 9; the top row of each band is bit 0.
		int byteRowSrc = width / 8;
		int byteRowDst = height / 8;
		byte[] dst = new byte[width * byteRowDst];
		for (int i = 0; i < width; i++) {
			int from = i / 8;
			for (int j = 0; j < height; j++) {
				int ij = j * byteRowSrc + from;
				int val = ((src[ij] & (0x80 >>> (i & 0x07))) == 0 ? 0 : 1 << (j & 0x07));
				dst[(j / 8) * width + i] |= val;
			}
		}
		return dst;
	}

	public void setPrintSize(int width, int height) {
		this.printWidth = width;
		this.printHeight = height;

	}

	/**
	 * Clears the buffers and the bitmap; convert must run again before they hold data.
	 */
	final void release() {
		recycleBitmap(bitmap);
		if (encodedBmp != null)
			encodedBmp = null;
		if (packedBits != null)
			packedBits = null;
		if (rawBits != null)
			rawBits = null;

		Log.d("PrinterSample", "gc release");
		System.gc();
	}

	final void recycleBitmap(Bitmap bitmap) {

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			Log.d("PrinterSample", "gc recycle bitmap");
			System.gc();
		} else {
			Log.d("PrinterSample", "bitmap is null or already recycled");
		}
	}
}
