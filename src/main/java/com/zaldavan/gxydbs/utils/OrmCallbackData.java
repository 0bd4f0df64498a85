/*
 * Routes a callback by the name ysqmc to a screen. params is a JSON object string parsed into a
 * map, and each known name starts a different activity with values copied from that map into
 * intent extras. Null or empty params only shows a toast, and unknown names do nothing. The
 * helpers turn each passed value into its string form by concatenation, so a null value becomes
 * the text "null".
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.kkyccl.KkycclActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqFlzlUpActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.orm.base.annotation.NotProguard;

import java.util.HashMap;
import java.util.Map;

@NotProguard
public class OrmCallbackData {
	public static void hqYsqData(Context context, String ysqmc, String params){
		if(params == null || params.isEmpty()){
            PbUtils.showToast(context,"未获取到数据");
        }else {
            // parseMap returns null when params is not a valid JSON object.
            Map<String, Object> jsonparam = JSONUtils.parseMap(params);
            switch (ysqmc){
                case "YSQ":
                    onFppzhd(context,jsonparam);
                    break;
                // "xfsfjs" and "smcj" open their screens without using the parsed values.
                case "xfsfjs":
                    context.startActivity(new Intent(context, FjsfsbActivity.class));
                    break;
                case "skjn":
                    onJumpSkjn(context,jsonparam);
                    break;
                case "smcj":
                    context.startActivity(new Intent(context, SmxxcjForNxActivity.class));
                    break;
                case "sfdb":
                    onJumpPageById(context,jsonparam);
                    break;
                default:
                    break;
            }
        }
	}

    /**
     * Chooses the screen from "id". "2200" opens SkjnJsfNewActivity with taxpayer fields, "2201"
     * opens KkycclActivity with djxh, a tax office code and nsrlx, and other ids do nothing.
     */
    private static void onJumpPageById(Context context, Map<String,Object> jsonparam){
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(""+jsonparam.get("id"))){
            // equals compares with a String, so id must arrive as a JSON string. A numeric 2200
            // parses to an Integer and matches neither case.
            if(jsonparam.get("id").equals("2200")){
                if(!TextUtils.isEmpty(""+jsonparam.get("djxh"))){
                    bundle.putString("djxh", ""+jsonparam.get("djxh"));
                    bundle.putString("nsrlx", ""+jsonparam.get("nsrlx"));
                    bundle.putString("nsrmc", ""+jsonparam.get("nsrmc"));
                    bundle.putString("nsrsbh", ""+jsonparam.get("nsrsbh"));
                    Intent intent = new Intent(context, SkjnJsfNewActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }else if(jsonparam.get("id").equals("2201")){
                bundle.putString("djxh", ""+jsonparam.get("djxh"));
                // The map's "zgswjgdm" is passed under the extra name "swjgdm".
                bundle.putString("swjgdm", ""+jsonparam.get("zgswjgdm"));
                bundle.putString("nsrlx", ""+jsonparam.get("nsrlx"));
                Intent intent = new Intent(context, KkycclActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

	/**
	 * Copies five fields from the map and adds fixed flags plus today's date as sqrq. The map is
	 * wrapped in a SerializableMap so it can go into the Bundle.
	 */
	private static void onFppzhd(Context context, Map<String, Object> jsonparam){
        SerializableMap sv = new SerializableMap();
        Map<String,Object> ysqMap = new HashMap<String, Object>();
        ysqMap.put("sxbt",jsonparam.get("sxbt"));
        ysqMap.put("sxid",jsonparam.get("sxid"));
        ysqMap.put("slswsx_dm",jsonparam.get("slswsx_dm"));
        ysqMap.put("lcswsx_dm",jsonparam.get("lcswsx_dm"));
        ysqMap.put("dzbzdszlDm",jsonparam.get("dzbzdszlDm"));
        ysqMap.put("sftjysq",true);
        ysqMap.put("sqrq", DateUtils.getToday());
        ysqMap.put("sfscpdf",false);
        sv.setMap(ysqMap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ysqMap", sv);
        Intent intent = new Intent(context, WdysqFlzlUpActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转至税款缴纳
     */
    private static void onJumpSkjn(Context context, Map<String,Object> jsonparam){
        Bundle bundle = new Bundle();
        // pzxh is always passed as yzpzxh_param. The taxpayer fields are added only when djxh is
        // present.
        bundle.putString("yzpzxh_param", ""+jsonparam.get("pzxh"));
        if(jsonparam.get("djxh")!=null){
            bundle.putString("djxh", ""+jsonparam.get("djxh"));
            bundle.putString("nsrlx", ""+jsonparam.get("nsrlx"));
            bundle.putString("nsrmc", ""+jsonparam.get("nsrmc"));
            bundle.putString("nsrsbh", ""+jsonparam.get("nsrsbh"));
        }
        Intent intent = new Intent(context, SkjnJsfNewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
