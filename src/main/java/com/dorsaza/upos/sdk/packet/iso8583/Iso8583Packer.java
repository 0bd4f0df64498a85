/*
 * Turns an Iso8583Message into wire bytes and back, using field layouts read once from an XML
 * asset. getInstance fills fieldAttrs before it publishes the shared packer. pack writes the MTI,
 * the bitmap and each set field through writeField. unpack reads them back in the same order
 * through readField, with take advancing one shared cursor, and then stores the end offset in the
 * static messageAttr that all callers share.
 */
package com.dorsaza.upos.sdk.packet.iso8583;

import android.content.Context;
import android.util.Xml;

import com.dorsaza.upos.sdk.ResultInfo;
import com.dorsaza.upos.sdk.packet.Packer;
import com.dorsaza.upos.sdk.packet.iso8583.bcd.BcdUtils;
import com.dorsaza.upos.sdk.packet.iso8583.enums.DataFormatEnum;
import com.dorsaza.upos.sdk.packet.iso8583.enums.FieldTypeEnum;
import com.dorsaza.upos.sdk.packet.iso8583.enums.PadDirEnum;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Field;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583MessageAttr;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Packer for ISO 8583 messages; the template path is resolved relative to the assets, and
 * messageAttr is one static instance shared by every use of the class.
 *
 * A message is the MTI (field 0), the bitmap (8 bytes, or 16 when a field above 64 is present)
 * and the fields present, in order, each laid out as its template entry says: FIXED fields are
 * padded to their length, LLVAR and LLLVAR fields carry their length first (BCD, or ASCII digits
 * for ASCII fields); BCD packs two digits a byte, ASCII writes the text, BINARY the raw bytes.
 */
public class Iso8583Packer implements ResultInfo, Packer {
	private static final String TAG = "Iso8583Packer";
	private static final Charset CHARSET = Charset.forName("GBK");

	/**
	 * Assigned only after the template loads, so a failed load leaves it null and the next
	 * getInstance call tries again.
	 */
	private static Iso8583Packer instance = null;

	private static String templatePath = "Iso8583/8583Tpl.xml";

	private static Iso8583MessageAttr messageAttr = new Iso8583MessageAttr();

	/**
	 * Template entries by field number; a repeated bitNo in the XML replaces the earlier entry.
	 */
	private final Map<Integer, Iso8583FieldAttr> fieldAttrs = new HashMap<Integer, Iso8583FieldAttr>();

	/**
	 * Loads the field template from the assets on first use.
	 */
	public static synchronized Iso8583Packer getInstance(Context context) throws IOException {
		// The context is used only until a packer exists; later calls ignore it.
		if (instance == null) {
			Iso8583Packer packer = new Iso8583Packer();
			InputStream in = context.getAssets().open(templatePath);
			try {
				packer.loadTemplate(in);
			} finally {
				in.close();
			}
			instance = packer;
		}
		return instance;
	}

	private void loadTemplate(InputStream in) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"field".equals(parser.getName())) {
					continue;
				}
				Iso8583FieldAttr attr = new Iso8583FieldAttr();
				// A missing or misspelled attribute fails in parseInt or valueOf with a runtime
				// exception rather than the IOException below.
				attr.setBitNo(Integer.parseInt(parser.getAttributeValue(null, "bitNo")));
				attr.setType(FieldTypeEnum.valueOf(parser.getAttributeValue(null, "type")));
				attr.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));
				attr.setPadDir(PadDirEnum.valueOf(parser.getAttributeValue(null, "padDir")));
				attr.setPadChar(parser.getAttributeValue(null, "padChar"));
				attr.setSendFmt(DataFormatEnum.valueOf(parser.getAttributeValue(null, "sendFmt")));
				attr.setRecvFmt(DataFormatEnum.valueOf(parser.getAttributeValue(null, "recvFmt")));
				fieldAttrs.put(attr.getBitNo(), attr);
			}
		} catch (XmlPullParserException e) {
			throw new IOException("bad ISO 8583 template " + templatePath, e);
		}
	}

	private Iso8583FieldAttr attrOf(int bitNo) {
		Iso8583FieldAttr attr = fieldAttrs.get(bitNo);
		if (attr == null) {
			throw new IllegalArgumentException("field " + bitNo + " is not in the template");
		}
		return attr;
	}

	public byte[] pack(Iso8583Message message) {
		if (message.getField(0) == null) {
			throw new IllegalArgumentException("message has no type (field 0)");
		}
		boolean secondary = false;
		for (int bitNo : message.getBitNos()) {
			// Any field above 64 needs the 16-byte bitmap.
			secondary |= bitNo > 64;
		}
		byte[] bitmap = new byte[secondary ? 16 : 8];
		if (secondary) {
			// Bit 1 flags the second half, and Iso8583Message refuses field 1, so the bit is set
			// here.
			bitmap[0] |= (byte) 0x80;
		}
		for (int bitNo : message.getBitNos()) {
			if (bitNo > 1) {
				// Field 3 sets 0x20 in byte 0, field 65 sets 0x80 in byte 8 and field 128 sets
				// 0x01 in byte 15.
				bitmap[(bitNo - 1) / 8] |= (byte) (0x80 >>> ((bitNo - 1) % 8));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeField(out, new Iso8583Field(attrOf(0), message.getField(0)));
		out.write(bitmap, 0, bitmap.length);
		// getBitNos comes from a TreeMap, so fields go out in ascending order, which is the order
		// unpack reads them.
		for (int bitNo : message.getBitNos()) {
			if (bitNo > 1) {
				writeField(out, new Iso8583Field(attrOf(bitNo), message.getField(bitNo)));
			}
		}
		return out.toByteArray();
	}

	public Iso8583Message unpack(byte[] data) {
		Iso8583Message message = new Iso8583Message();
		int[] pos = {0};
		message.setField(0, readField(data, pos, attrOf(0)));
		// Peeks at the top bit, then steps back so the bitmap is read from that byte; 0xA2 gives
		// 16 bytes and 0x22 gives 8.
		int bitmapLength = (take(data, pos, 1)[0] & 0x80) != 0 ? 16 : 8;
		pos[0]--;
		byte[] bitmap = take(data, pos, bitmapLength);
		for (int bitNo = 2; bitNo <= bitmapLength * 8; bitNo++) {
			if ((bitmap[(bitNo - 1) / 8] & (0x80 >>> ((bitNo - 1) % 8))) != 0) {
				message.setField(bitNo, readField(data, pos, attrOf(bitNo)));
			}
		}
		// Trailing bytes after the last field are neither read nor rejected.
		messageAttr.getState().setIndex(pos[0]);
		return message;
	}

	/**
	 * DEFAULT counts as ASCII.
	 */
	private static boolean isAscii(DataFormatEnum format) {
		return format == DataFormatEnum.ASCII || format == DataFormatEnum.DEFAULT;
	}

	private void writeField(ByteArrayOutputStream out, Iso8583Field field) {
		Iso8583FieldAttr attr = field.getAttr();
		DataFormatEnum format = attr.getSendFmt();
		byte[] value = field.getValue();
		// The limit is checked on the value before padding or BCD packing, so for BCD fields it
		// counts digits.
		if (value.length > attr.getLength()) {
			throw new IllegalArgumentException("field " + attr.getBitNo() + " is longer than " + attr.getLength());
		}
		if (attr.getType() == FieldTypeEnum.FIXED) {
			value = pad(value, attr.getLength(), attr);
		} else {
			int digits = attr.getType() == FieldTypeEnum.LLVAR ? 2 : 3;
			// The prefix counts value bytes before BCD padding: an LLLVAR of 5 digits gives "005",
			// sent as the ASCII text "005" or, packed, as 0x00 0x05.
			String length = String.format("%0" + digits + "d", value.length);
			byte[] prefix = isAscii(format) ? length.getBytes(CHARSET) : BcdUtils.packHex(length.getBytes(CHARSET));
			out.write(prefix, 0, prefix.length);
		}
		if (format == DataFormatEnum.BCD) {
			// An odd digit count gets one pad digit on the template's side, so packHex does not
			// add its own leading '0'.
			if (value.length % 2 != 0) {
				value = pad(value, value.length + 1, attr);
			}
			value = BcdUtils.packHex(value);
		}
		out.write(value, 0, value.length);
	}

	private byte[] readField(byte[] data, int[] pos, Iso8583FieldAttr attr) {
		DataFormatEnum format = attr.getRecvFmt();
		int length = attr.getLength();
		if (attr.getType() != FieldTypeEnum.FIXED) {
			int digits = attr.getType() == FieldTypeEnum.LLVAR ? 2 : 3;
			// ASCII prefixes are 2 or 3 digit bytes and BCD ones are 1 or 2 bytes, so the bytes
			// 0x01 0x23 read as "0123", giving 123 for an LLLVAR.
			String prefix = isAscii(format)
					? new String(take(data, pos, digits), CHARSET)
					: new String(BcdUtils.unpackHex(take(data, pos, (digits + 1) / 2)), CHARSET);
			length = Integer.parseInt(prefix);
		}
		if (format != DataFormatEnum.BCD) {
			return take(data, pos, length);
		}
		// Unpacking yields two hex characters per byte, so 5 digits read 3 bytes and give 6
		// characters, one of which is padding.
		byte[] digits = BcdUtils.unpackHex(take(data, pos, (length + 1) / 2));
		if (digits.length == length) {
			return digits;
		}
		// An odd count was padded by one digit, on the side the template gives.
		return attr.getPadDir() == PadDirEnum.LEFT ? Arrays.copyOfRange(digits, 1, digits.length) : Arrays.copyOf(digits, length);
	}

	/**
	 * LEFT puts the value at the right end: "42" at length 6 with '0' becomes "000042". The value
	 * must not be longer than length.
	 */
	private static byte[] pad(byte[] value, int length, Iso8583FieldAttr attr) {
		byte[] padded = new byte[length];
		byte padChar = attr.getPadChar() == null || attr.getPadChar().isEmpty() ? (byte) ' ' : (byte) attr.getPadChar().charAt(0);
		Arrays.fill(padded, padChar);
		System.arraycopy(value, 0, padded, attr.getPadDir() == PadDirEnum.LEFT ? length - value.length : 0, value.length);
		return padded;
	}

	/**
	 * On overrun it throws before moving the cursor.
	 */
	private static byte[] take(byte[] data, int[] pos, int count) {
		if (pos[0] + count > data.length) {
			throw new IllegalArgumentException("message ends inside a field at byte " + pos[0]);
		}
		byte[] part = Arrays.copyOfRange(data, pos[0], pos[0] + count);
		pos[0] += count;
		return part;
	}
}
