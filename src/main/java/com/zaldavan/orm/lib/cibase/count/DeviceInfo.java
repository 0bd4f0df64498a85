/*
 * Builds the device description sent along with uploaded logs. A lazily created singleton caches
 * resolution, system, channel and device id when it is constructed. toJson recomputes any of those
 * that is still null or empty. It also adds network type, model, brand, operator and the last
 * stored longitude and latitude, each as a string. Any failure while building the JSON yields an
 * empty string.
 */
package com.zaldavan.orm.lib.cibase.count;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.zaldavan.orm.base.http.NetworkUtil;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.utils.DeviceUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import org.json.JSONObject;

public class DeviceInfo
{

	private static DeviceInfo instance;

	private String resolution = null; // 像素
	private String system = null; // 系统平台
	private String channel = null; //渠道
	private String deviceId = null; // 设备id
	private Context context;

	/**
	 * The first caller's context is kept for the life of the instance.
	 */
	public static DeviceInfo getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public DeviceInfo(Context context)
	{
		this.context = context;
        // A failure here is only logged, leaving the later fields null; toJson fills them in
        // again.
        try
        {
            resolution = getResolution();
            system = "Android" + DeviceUtils.getOSVersion();
            // The channel is read once, so a channel stored later is not seen unless this value
            // was empty.
            channel = CountPerfer.getInstance(context).getChannel();
            deviceId = DeviceUtils.getUUID(context);
        }
        catch (Exception e)
        {
            logger.e(e);
        }
	}

	public String toJson()
	{
	    try
        {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("deviceId", StringUtils.isNull(deviceId) ? DeviceUtils.getUUID(context) : deviceId);
            jSONObject.put("resolution", StringUtils.isNull(resolution) ? getResolution() : resolution);
            jSONObject.put("system", StringUtils.isNull(system) ? "Android" + DeviceUtils.getOSVersion() : system);
            jSONObject.put("channel", StringUtils.isNull(channel)? CountPerfer.getInstance(context).getChannel() : channel);
            // Appending an empty string turns a null result into the text "null" rather than
            // dropping the key.
            jSONObject.put("networkType", NetworkUtil.getNET_TYPE() + "");
            jSONObject.put("model", DeviceUtils.getModel() + "");
            jSONObject.put("brand", android.os.Build.BRAND + "");
            jSONObject.put("operator", getOperator() + "");
            jSONObject.put("longitude", getLongitude() + "");
            jSONObject.put("latitude", getLatitude() + "");
            return jSONObject.toString();
        }
        catch (Exception e)
        {
            logger.e(e);
        }
	    
	    return "";
	}

	private String getLongitude()
    {
        return PreferCIUtils.getInstance(context).getLastLong();
    }
	
	private String getLatitude()
	{
	    return PreferCIUtils.getInstance(context).getLastLat();
	}

    /*
     * 获得手机的分辨率
     */
    public String getResolution()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        // 获得屏幕宽和高
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Width then height in pixels; for example, 1080 by 1920 gives "1080x1920".
        return screenWidth + "x" + screenHeight;
    }
    
    private String getOperator()
    {
        // Starts as the no-SIM text, which is also kept for every SIM state other than ready.
        ResUtils ru =  ResUtils.getRes(context);
        String result = ru.getString("cw_device_no_sim");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Without a telephony service the result is the no-SIM text.
        if (tm == null)
        {
            return ru.getString("cw_device_no_sim");
        }

        // SIM卡准备好时返回5、没有SIM卡时返回1
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
        {
            // The listed operator codes map to fixed resource strings; any other code falls back
            // to the SIM operator name.
            String num = tm.getNetworkOperator(); // 获取网络提供商代码
            if (num.equals("46000") || num.equals("46002"))
                result = ru.getString("cw_device_cm");
            else if (num.equals("46001"))
                result = ru.getString("cw_device_cu");
            else if (num.equals("46003"))
                result = ru.getString("cw_device_ct");
            else
                result = tm.getSimOperatorName();

        }
        else if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
        {
            result =  ru.getString("cw_device_no_sim");
        }

        return result;
    }

}
