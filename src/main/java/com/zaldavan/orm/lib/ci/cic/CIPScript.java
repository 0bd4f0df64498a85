/*
 * Builds the JavaScript source strings that are loaded into the web view as javascript: URLs.
 * ORM_JS_Core is fixed, while ORM_Plugin_JS_API and ORM_Plugin_JS_API_V2 stay null until
 * initOrmAPIJS runs, which CIPluginXmlManager calls at the end of parsing. The page side passes
 * calls to native code through a prompt whose text starts with JS_ORM_ONJSPARSE.
 */
package com.zaldavan.orm.lib.ci.cic;

import android.content.Context;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@NotProguard
public class CIPScript {
	/**
	 * Defines c_p_j, which turns number and boolean array elements into strings and leaves other
	 * elements unchanged, e.g. [1, true, "x"] becomes ["1", "true", "x"].
	 */
	private static String ORM_Plugin_JS_API_Start = "javascript:function c_p_j(a){var l=a.length;var t=new Array(l);for(var i=0;i<l;i++){var b = a[i];if(typeof(b)=='number' || typeof(b)=='boolean'){t[i]=b.toString();}else{t[i]=b;}}return t;};";
	public static String ORM_Plugin_JS_API;
	public static String ORM_Plugin_JS_API_V2;
	private static final String ORM_V2_JS_Name = "v2.js";   
    /**
     * c_p.x(cipName, method, args) calls fo, which replaces each function argument with a
     * millisecond timestamp ID stored in cipCallback.queue and passes the other arguments as JSON
     * to cipOrmJSBridge.addMessage under a random argsId. It then prompts with the header plus
     * JSON naming the plugin, method, argsId, argument types and last callback ID, and returns the
     * prompt's answer. cipCallback.callback(id, permanent, ...) runs the queued function and
     * deletes it unless permanent is set.
     */
    public static final String ORM_JS_Core = "javascript:  var cipCallback = {    queue: [],    callback: function() {" +
            "      var params = Array.prototype.slice.call(arguments, 0);" +
            "      var id = params.shift();" +
            "      var permanent = params.shift();" +
            "      this.queue[id].apply(this, params);" +
            "      if (!permanent) {" +
            "        delete this.queue[id];" +
            "     }" +
            "    }" +
            "  };" +
            "function fo(){var args_all = Array.prototype.slice.call(arguments, 0);var cipName = args_all[0];var method = args_all[1];var args = Array.prototype.slice.call(args_all[2], 0);var aTypes = [];var nArgs = [];var cipCallBackId = '';for (var i = 0;i < args.length;i++) {var arg = args[i];var type = typeof arg;if (type == \"function\") {" +
            "          var callbackID = new Date().getTime();" +
            "          cipCallback.queue[callbackID] = arg;" +
            "          args[i] = callbackID; " +
            "          cipCallBackId = callbackID;"+
            "}else{nArgs[nArgs.length] = arg;}aTypes[aTypes.length] = type;}var argsId = new Date().getTime()+''+Math.random();cipOrmJSBridge.addMessage(argsId,JSON.stringify(nArgs));var result = prompt("+CIPScript.JS_ORM_ONJSPARSE_HEADER+"JSON.stringify({cipName:cipName,method:method,args:argsId,types:aTypes,callback:cipCallBackId}));  return result;};window.c_p={};c_p.x=function(){return fo(arguments[0],arguments[1],arguments[2]);};";
	public static final String ORM_JS_START="javascript:";
	public static final String JS_ORM_ONJSPARSE="ORM_onJsParse:";
	/**
	 * A quoted literal ending in + so that in the prompt expression it concatenates as
	 * 'ORM_onJsParse:'+JSON.stringify(...).
	 */
	private static final String JS_ORM_ONJSPARSE_HEADER = "'"+JS_ORM_ONJSPARSE+"'+";
	public static void initOrmAPIJS(Context context , String apiJs){
		// apiJs is the plugin method list collected by CIPluginXmlManager, appended after the
		// c_p_j helper.
		ORM_Plugin_JS_API = ORM_Plugin_JS_API_Start+apiJs;
		ORM_Plugin_JS_API_V2 = ORM_JS_START+readFileToStringFromAsset(context , ORM_V2_JS_Name);
		// Calls setupV2 only if the asset defined it.
		ORM_Plugin_JS_API_V2 += "\n if(setupV2){setupV2()}; ";
	}

	public static String readFileToStringFromAsset(Context context, String filePath) {  
	    StringBuilder builder = new StringBuilder();  
	    InputStream is = null;
	    InputStreamReader isr = null;
	    BufferedReader reader = null;
	    try {  
	        is = context.getAssets().open(filePath);  
	        String line = null;  
	        isr = new InputStreamReader(is);
        	reader = new BufferedReader(isr);
	        while ((line = reader.readLine()) != null) {  
	            // readLine drops line terminators and none are added back, so the asset must stay
	            // valid JavaScript when its lines are run together. On any failure, whatever was
	            // read so far is returned, possibly nothing.
	            builder.append(line);  
	        }  
	        reader.close();  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    } finally {
	        try {  
	            if (reader != null)  
	                reader.close();  
	            if (isr != null)  
	                isr.close();  
	            if (is != null)  
	                is.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    return builder.toString();  
	}
}
