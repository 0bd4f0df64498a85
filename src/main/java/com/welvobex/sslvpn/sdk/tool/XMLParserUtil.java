/*
 * Parses the version XML with a pull parser. It reads only direct children of the root and copies
 * each known element's trimmed text into a new VersionInfo. Unknown elements are skipped, and
 * parser errors are rethrown as IOException.
 */
package com.welvobex.sslvpn.sdk.tool;

import android.util.Xml;

import com.welvobex.sslvpn.sdk.model.VersionInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the gateway's sslvpn-version.xml: one element per field of VersionInfo
 * (code, name, version, buildDate, description, level, revision).
 */
public class XMLParserUtil {
	public static VersionInfo parseVersionInfo(InputStream is) throws IOException {
		VersionInfo info = new VersionInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// Depth 2 is a direct child of the root. For <root><code>3</code></root> this sets
				// code to 3, and deeper elements are ignored.
				if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
					continue;
				}
				String name = parser.getName();
				// nextText needs text-only content. A child element inside a depth-2 element
				// throws XmlPullParserException, which surfaces as IOException.
				String text = parser.nextText().trim();
				if ("code".equals(name)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// and nothing here catches it.
					info.setCode(Integer.parseInt(text));
				} else if ("name".equals(name)) {
					info.setName(text);
				} else if ("version".equals(name)) {
					info.setVersion(text);
				} else if ("buildDate".equals(name)) {
					info.setBuildDate(text);
				} else if ("description".equals(name)) {
					info.setDescription(text);
				} else if ("level".equals(name)) {
					info.setLevel(Integer.parseInt(text));
				} else if ("revision".equals(name)) {
					info.setRevision(text);
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
		// Fields whose element is absent keep whatever value a new VersionInfo has.
		return info;
	}
}
