/*
 * InitDtsk loads hall records from the bundled asset initdb/dtsk.xml into the content provider at
 * DtskProvider.CONTENT_URI, using the given IntentService for its resolver and assets.
 * refreshDtsks can first delete every row, then parses the file with DOM; showElem turns each DTSK
 * element into a Dtsk and insertDtsk stores it, replacing any row with the same fwt. queryDtsk
 * reads every row back and returns the count.
 */
package com.zaldavan.gxydbs.base.model;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetManager;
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

public class InitDtsk  {
	private  final String TAG=InitDtsk.class.getSimpleName();
	/**
	 * Child element names in a fixed order; showElem maps indices 0 to 5 onto city, fwt, dz,
	 * phonenumber, jl and zt.
	 */
	private static final String[] stringArray = {"CITY", "FWT", "DZ", "PHONENUMBER", "JL", "ZT"};
	List<String> tempList = Arrays.asList(stringArray);
	private IntentService intentService;
	public InitDtsk(IntentService intentService) {
		this.intentService = intentService;
	}
	/**
	 * Replaces by fwt: any existing row with the same fwt is deleted before the insert. Example:
	 * two DTSK elements with FWT "A" leave only the second one stored.
	 */
	private void insertDtsk(Dtsk dtsk){
		ContentResolver resolver = intentService.getContentResolver();
			String[] whereArgs =  {dtsk.getFwt()};
			Cursor cursor = resolver.query(DtskProvider.CONTENT_URI,null,
					"fwt" +" = ?  " ,whereArgs,null);

			if(cursor.getCount()>0){

				deleteDtsk(dtsk);
			}
			cursor.close();

			ContentValues cv = new ContentValues();
			cv.put("city", dtsk.getCity());
			cv.put("fwt", dtsk.getFwt());
			cv.put("dz", dtsk.getDz());
			cv.put("phonenumber", dtsk.getPhonenumber());
			cv.put("jl", dtsk.getJl());
			cv.put("zt", dtsk.getZt());

			resolver.insert(DtskProvider.CONTENT_URI, cv);
		}



	/**
	 * A null argument deletes every row; otherwise only rows whose fwt matches are removed.
	 */
	private void deleteDtsk(Dtsk dtsk){
		ContentResolver resolver = intentService.getContentResolver();
		if(dtsk == null){
			resolver.delete(DtskProvider.CONTENT_URI,null, null);
		}

		else{

			String[] whereArgs =  {dtsk.getFwt()};

			resolver.delete(DtskProvider.CONTENT_URI,
					"fwt" +" = ?  " ,whereArgs);
		}
	}
	/**
	 * 刷新大厅实况数据
	 * @param isDel
	 * @param isParseXml
	 */
	public void refreshDtsks(boolean isDel, boolean isParseXml){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
		// The delete runs before parsing, so with isDel true and isParseXml false the table ends
		// up empty.
		if(isDel){
			deleteDtsk(null);
		}

		if(isParseXml){

			AssetManager assetManager = intentService.getResources().getAssets();

			try {

				String stringList[] = assetManager.list("initdb");

				for (int i = 0; i < stringList.length; i++) {
					// Only an asset named exactly dtsk.xml is parsed; other files in initdb are
					// skipped.
					if(stringList[i].equals("dtsk.xml")){
						long begin = System.currentTimeMillis();
						sdf.format(new Date(begin));
						processStream(assetManager.open("initdb/" + stringList[i]));
					}
				}

			} catch (IOException e) {
				// An IOException from listing or opening is printed and the remaining assets are
				// not read.
				e.printStackTrace();
			}
			long end = System.currentTimeMillis();
			sdf.format(new Date(end));
		}

	}

	/**
	 * 查询大厅实况sqlite数据库，测试数据是否插入到sqlite表
	 */
	public int queryDtsk(){
		Uri uri = DtskProvider.CONTENT_URI;
		String[] projection = {
				"_id" ,
				"city" ,
				"fwt" ,
				"dz" ,
				"phonenumber" ,
				"jl" ,
				"zt" ,
		};
		ContentResolver resolver = intentService.getContentResolver();
		Cursor results = resolver.query(uri, projection, null, null, null);
		// The count is read before iterating and returned as is; each row is read by column name
		// into a Dtsk.
		int length=results.getCount();
		while(results.moveToNext()) {
					Dtsk dtsk=new Dtsk();
					dtsk.setCity(results.getString(results.getColumnIndex("city")));
					dtsk.setFwt(results.getString(results.getColumnIndex("fwt")));
					dtsk.setDz(results.getString(results.getColumnIndex("dz")));
					dtsk.setPhonenumber(results.getString(results.getColumnIndex("phonenumber")));
					dtsk.setJl(results.getString(results.getColumnIndex("jl")));
					dtsk.setZt(results.getString(results.getColumnIndex("zt")));
		}
		results.close();
		return length;
	}

	/**
	 * Parses the stream and passes every DTSK element under the root, in document order and at any
	 * depth, to showElem, then closes the stream.
	 */
	private void processStream(InputStream istr){
		//opening a doc.
		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder documentBuilder = null;
		Document doc = null;

		try {
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = docBuilderFactory.newDocumentBuilder();
			doc = documentBuilder.parse(istr);
			String nodeName = "DTSK";
			Element docEle = doc.getDocumentElement();
			NodeList nl = docEle.getElementsByTagName(nodeName);
			showElem(nl);

			istr.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
	}
	
	/**
	 * Non-element children such as whitespace text are skipped. A missing child leaves its field
	 * "", and a repeated child name keeps its last value.
	 */
	public void showElem(NodeList nl) {

		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			NodeList childs = node.getChildNodes();
			String fwt="";
			String phonenumber="";
			String jl="";
			String zt="";
			String city="";
			String dz="";
			for (int j = 0; j < childs.getLength(); j++) {
				Node nodeChild = childs.item(j);

				if (nodeChild instanceof Element) {
					final String nodeName = nodeChild.getNodeName();
					final String nodeValue = nodeChild.getTextContent();

					if (nodeName.equals(stringArray[0])) {
						 city= nodeValue;
					}

					if (nodeName.equals(stringArray[1])) {

						 fwt= nodeValue;
					}

					if (nodeName.equals(stringArray[2])) {
						dz= nodeValue;
					}

					if (nodeName.equals(stringArray[3])) {
						phonenumber= nodeValue;
					}

					if (nodeName.equals(stringArray[4])) {
						jl= nodeValue;
					}

					if (nodeName.equals(stringArray[5])) {
						zt= nodeValue;
					}
				}
			}
				// Each DTSK element produces one insert, even when all six fields are still empty.
				Dtsk dtsk=new Dtsk(null,city,fwt,dz,phonenumber, jl,zt);
			insertDtsk(dtsk);
		}
	}
}
