package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Writes a 1-bit, two-colour, uncompressed BMP: a 14-byte file header, a 40-byte info header and
 * an 8-byte palette, which is why dataOffset is 0x3e (62).
 */
public class BmpEncoder {
	private byte[] signature = { 0x42, 0x4d };
	private int fileSize = 0x000000; // this value will be calculated
	private int reserved1 = 0x0000;
	private int reserved2 = 0x0000;
	private int dataOffset = 0x3e;
	private int headerSize = 0x28;
	private int width = 0x000;
	private int height = 0x000;
	private int planes = 1;
	private int bitCount = 1;
	private int compression = 0x00;
	private int imageSize = 0x000;
	private int xPelsPerMeter = 0x00;
	private int yPelsPerMeter = 0x00;
	private int colorsUsed = 2;
	private int colorsImportant = 2;
	private byte[] palette = new byte[2 * 4];// this array handles the color of
												// the pixels
	private byte[] pixels;// this array handles the pixels of the image

	int rowStride = 0;// this is the actual width in bytes

	/**
	 * Constructor
	 */
	public BmpEncoder() {
		// default colors are black and white
		palette[3] = (byte) 0xff;
		// Palette entry 0 is 00 00 00 ff and entry 1 is ff ff ff ff, in BGRA order, so bit 0 is
		// black and bit 1 is white.
		palette[4] = (byte) 0xff;
		palette[5] = (byte) 0xff;
		palette[6] = (byte) 0xff;
		palette[7] = (byte) 0xff;
	}

	/**
	 * Returns the BMP bytes; if an exception is thrown part way, the truncated stream is returned,
	 * not null.
	 */
	public byte[] encode(byte[] bits, int bitmapWidth, int bitmapHeight) {
		ByteArrayOutputStream baos = null;
		try {
			setImage(bits, bitmapWidth, bitmapHeight);

			baos = new ByteArrayOutputStream(64 + rowStride * height);
			// 创建一个输出流对象
			// 开始写第一部分文件头
			writeFileHeader(baos);
			// 开始写第二部分信息头
			writeInfoHeader(baos);

			// 开始写图像像数据
			writePixels(baos);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (baos != null) {
			return baos.toByteArray();
		}
		return null;
	}

	private boolean setImage(byte[] bits, int bitmapWidth, int bitmapHeight) {
		pixels = bits;
		// Rows are padded to 4 bytes, e.g. a width of 100 gives 16 bytes per row, and for a height
		// of 10 the file size is 160 + 62 = 222.
		fileSize = (((bitmapWidth + 31) / 32 * 4) * bitmapHeight + 14 + 40 + 2*4);
		width = bitmapWidth;
		height = bitmapHeight;
		rowStride = (width * bitCount + 31) / 32 * 4;// (width * bitCount + 31)
														// / 32 * 4 :the actual
														// width in bytes
														// bitCount : the bits
														// for pixel
		return true;
	}

	/**
	 * Both helpers write little-endian, which is the byte order BMP uses.
	 */
	private byte[] shortToBytes(int x) {
		// 存放低位字节
		byte[] b = new byte[2];
		b[0] = (byte) (x & 0xff);
		b[1] = (byte) ((x >> 8) & 0xff);
		return b;
	}

	private byte[] intToBytes(int x) {
		// 生成存放int高低字节的int数组
		byte[] b = new byte[4];
		b[0] = (byte) (x & 0xff);
		b[1] = (byte) ((x >> 8) & 0xff);
		b[2] = (byte) ((x >> 16) & 0xff);
		b[3] = (byte) ((x >> 24) & 0xff);
		return b;
	}

	private void writeFileHeader(ByteArrayOutputStream stram) {
		try {

			stram.write(signature);

			// file size
			stram.write(intToBytes(fileSize));

			// reserved
			stram.write(shortToBytes(reserved1));
			stram.write(shortToBytes(reserved2));

			// data offset
			stram.write(intToBytes(dataOffset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeInfoHeader(ByteArrayOutputStream stram) {

		try {
			// no. of bytes in header
			stram.write(intToBytes(headerSize));
			// width
			stram.write(intToBytes(width));
			// height
			stram.write(intToBytes(height));
			// planes
			stram.write(shortToBytes(planes));
			// bits per pixel
			stram.write(shortToBytes(bitCount));
			// compression
			stram.write(intToBytes(compression));
			// raw image size
			stram.write(intToBytes(imageSize));
			// horizontal dpi
			stram.write(intToBytes(xPelsPerMeter));
			// vertical dpi
			stram.write(intToBytes(yPelsPerMeter));
			// number of colors that are actually used
			stram.write(intToBytes(colorsUsed));
			// number of colors that are important
			stram.write(intToBytes(colorsImportant));
			stram.write(palette);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// save the image pixels to the specified output stream
	private void writePixels(ByteArrayOutputStream stream) {
		try {
			// this should be written from bottom to up
			for (int y = height; y > 0; y--) {
				// BMP stores the bottom row first, so the source rows are read from the last to
				// the first; bits must hold at least rowStride * height bytes.
				for (int i = (y - 1) * rowStride; i < (y - 1) * rowStride
						+ rowStride; i++) {
					stream.write(pixels[i] & 0xff);
				}
			}
		} catch (Exception e) {
			Log.e("BMPFile", e.toString());
		}
	}
}
