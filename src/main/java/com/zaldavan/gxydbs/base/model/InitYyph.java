/*
 * Loads appointment records from a bundled XML asset into a content provider, and counts the rows
 * stored there. refreshYyphs can first clear the table, then looks for initdb/yyph.xml among the
 * assets and passes its stream to processStream. processStream parses the stream into a DOM and
 * hands every YYPH element to showElem. showElem builds one Yyph per element, and insertYyph
 * writes it after deleting any row with the same yybs value, so yybs serves as a replace key. The
 * only shared state is the IntentService, which supplies the resolver and the resources.
 */
package com.zaldavan.gxydbs.base.model;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 预约排号
 * 
 */
public class InitYyph {
	private final String TAG = "InitYyph";
	private IntentService intentService;
	/**
	 * showElem matches these tags case-sensitively, by index, so the order of the array decides
	 * which field each tag fills; reordering it remaps the fields.
	 */
	private static final String[] yyphTagNames = new String[] { "YYYH", "PHONENUMBER", "YYRQ", "YYSJ",
			"YYHM", "YYLX", "YYFWT", "YYBS", "YYZT" };
	List<String> tempList = Arrays.asList(yyphTagNames);

	public InitYyph(IntentService intentService) {
		this.intentService = intentService;
	}

	/**
	 * 插入预约信息
	 * @param yyph
	 */
	private void insertYyph(Yyph yyph) {
		ContentResolver rev = intentService.getContentResolver();
		String countWhere = "yybs = ? ";
		String[] countArgs = new String[] { yyph.getYybs() };
		// Existing rows with the same yybs are removed before the insert, so importing the same
		// file again replaces its rows instead of duplicating them; two XML records sharing a YYBS
		// leave only the later one.
		Cursor cursor = rev.query(YyphProvider.CONTENT_URI, null, countWhere, countArgs, null);
		if (cursor.getCount() > 0) {
			deleteYyph(yyph);
		}
		cursor.close();

		// The column keys are the lowercase forms of the XML tag names.
		ContentValues values = new ContentValues();
		values.put("yyyh", yyph.getYyyh());
		values.put("phonenumber", yyph.getPhonenumber());
		values.put("yyrq", yyph.getYyrq());
		values.put("yysj", yyph.getYysj());
		values.put("yyhm", yyph.getYyhm());
		values.put("yylx", yyph.getYylx());
		values.put("yyfwt", yyph.getYyfwt());
		values.put("yybs", yyph.getYybs());
		values.put("yyzt", yyph.getYyzt());
		rev.insert(YyphProvider.CONTENT_URI, values);
	}

	/**
	 * 根据预约标识删除预约
	 * @param yyph
	 */
	private void deleteYyph(Yyph yyph) {
		ContentResolver rev = intentService.getContentResolver();
		// A null argument deletes every row; refreshYyphs uses this when flushall is set.
		if (yyph == null) {
			rev.delete(YyphProvider.CONTENT_URI, null, null);
		} else {
			String where = "yybs = ? ";
			String[] args = new String[] { yyph.getYybs() };
			rev.delete(YyphProvider.CONTENT_URI, where, args);
		}

	}

	/**
	 * 刷新预约信息
	 * @param flushall
	 * @param loadFromAsset
	 */
	public void refreshYyphs(boolean flushall, boolean loadFromAsset) {
		Resources res = intentService.getResources();
		String[] files = null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss SSS");

		// The flush runs before the asset load, so with both flags true the table ends up holding
		// only the file's records.
		if (flushall) {
			deleteYyph(null);
		}

		if (loadFromAsset) {
			AssetManager amanager = res.getAssets();
			try {
				files = amanager.list("initdb");
				for (int i = 0; i < files.length; i++) {
					// Only a file named exactly yyph.xml in the initdb asset folder is read; any
					// other file there is ignored.
					if (files[i].equals("yyph.xml")) {
						long s = System.currentTimeMillis();
						String sls = format.format(new Date(s));
						InputStream in = amanager.open("initdb/" + files[i]);
						processStream(in);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			long e = System.currentTimeMillis();
			String els = format.format(new Date(e));
		}
	}

	/**
	 * 查询所有的预约信息
	 * @return
	 */
	public int queryYyph() {
		Uri builtUri = YyphProvider.CONTENT_URI;
		// The projection, despite its name, lists _id plus the nine data columns; it is not a
		// where clause.
		String[] whereArgs = new String[] { 
				"_id", 
				"yyyh",
                "phonenumber", 
                "yyrq",
				"yysj", 
				"yyhm",
				"yylx", 
				"yyfwt",
				"yybs",
				"yyzt" };
		Cursor cursor = intentService.getContentResolver().query(builtUri, whereArgs, null, null, null);
		// The returned value is this row count, taken before iterating, so it covers every row in
		// the provider.
		int count = cursor.getCount();
		while (cursor.moveToNext()) {
			Yyph yyph = new Yyph();
			yyph.setYyyh(cursor.getString(cursor.getColumnIndex("yyyh")));
			yyph.setPhonenumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
			yyph.setYyrq(cursor.getString(cursor.getColumnIndex("yyrq")));
			yyph.setYysj(cursor.getString(cursor.getColumnIndex("yysj")));
			yyph.setYyhm(cursor.getString(cursor.getColumnIndex("yyhm")));
			yyph.setYylx(cursor.getString(cursor.getColumnIndex("yylx")));
			yyph.setYyfwt(cursor.getString(cursor.getColumnIndex("yyfwt")));
			yyph.setYybs(cursor.getString(cursor.getColumnIndex("yybs")));
			yyph.setYyzt(cursor.getString(cursor.getColumnIndex("yyzt")));

		}
		cursor.close();
		return count;
	}

	/**
	 * 将读取的流写入到数据库文件
	 * @param str
	 */
	private void processStream(InputStream str) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			Document document = db.parse(str);
			Element element = document.getDocumentElement();
			// getElementsByTagName returns every descendant named YYPH, in document order and at
			// any depth below the root.
			NodeList nodelist_method = element.getElementsByTagName("YYPH");
			this.showElem(nodelist_method);
			str.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();// 解析配置异常
		} catch (SAXException e) {
			e.printStackTrace();// SAX解析异常
		} catch (IOException e) {
			e.printStackTrace();// IO异常
		} catch (Exception e) {
		}
	}

	public void showElem(NodeList ns) {
		for (int i = 0; i < ns.getLength(); i++) {
			Node node = ns.item(i);
			NodeList nsbook = node.getChildNodes();
			// Each field starts as an empty string, so a record with a missing tag stores ""
			// rather than null; a missing YYBS makes the record replace other rows whose yybs is
			// also empty.
			String nodeValue = "";
			String yyyh = "";				// 预约号
			String phonenumber = "";	 	// 客户电话
			String yyrq = "";				// 预约日期
			String yysj = "";				// 预约时间
			String yyhm = "";             	// 预约排号
			String yylx = "";             	// 预约类型
			String yyfwt = "";            	// 预约服务厅
			String yybs = "";				// 预约唯一标识
			String yyzt = "";				// 预约状态
			
			for (int j = 0; j < nsbook.getLength(); j++) {
				Node child = nsbook.item(j);
				nodeValue = "";

				// Only element children count; whitespace text nodes between tags are skipped.
				// getTextContent joins all text beneath the child, and if a tag repeats, its last
				// occurrence wins.
				if (child instanceof Element) {
					String curTagName = child.getNodeName();
					nodeValue = child.getTextContent();

					if (curTagName.equals(yyphTagNames[0])) {
						yyyh = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[1])) {
						phonenumber = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[2])) {
						yyrq = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[3])) {
						yysj = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[4])) {
						yyhm = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[5])) {
						yylx = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[6])) {
						yyfwt = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[7])) {
						yybs = nodeValue;
					}
					if (curTagName.equals(yyphTagNames[8])) {
						yyzt = nodeValue;
					}
				}
			}
			Yyph yyph = new Yyph(null, yyyh, phonenumber, yyrq, yysj, yyhm,
					yylx, yyfwt, yybs, yyzt);
			//预约表插入数据
			insertYyph(yyph);
		}
	}
}
