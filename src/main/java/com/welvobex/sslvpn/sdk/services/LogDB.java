/*
 * Writes and lists session events in the rdpLog table. Each event is stamped with TimeFormat's
 * current time when it is added.
 */
package com.welvobex.sslvpn.sdk.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welvobex.sslvpn.sdk.tool.TimeFormat;

import java.util.ArrayList;
import java.util.List;

public class LogDB extends DBHelper {

	public LogDB(Context context) {
		super(context);
	}

	/** Records one session event of a user at a gateway. */
	public void addLog(int autherId, String vpnIp, int vpnPort, String userName, String result, String info) {
		ContentValues values = new ContentValues();
		values.put("auther_id", autherId);
		values.put("vpn_ip", vpnIp);
		values.put("vpn_port", vpnPort);
		values.put("user_name", userName);
		values.put("time", TimeFormat.getCurrentTime());
		values.put("result", result);
		values.put("info", info);
		getWritableDatabase().insert("rdpLog", null, values);
	}

	/** The events, oldest first, as "time user@ip:port result info". */
	public List<String> getLogs() {
		List<String> logs = new ArrayList<String>();
		// Sorted by _id, which autoincrements, so rows come back in insertion order. A NULL text
		// column appears as the word null in the joined string.
		Cursor cursor = getReadableDatabase().query("rdpLog", new String[] { "time", "user_name", "vpn_ip", "vpn_port", "result", "info" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			logs.add(cursor.getString(0) + " " + cursor.getString(1) + "@" + cursor.getString(2) + ":" + cursor.getInt(3) + " " + cursor.getString(4) + " " + cursor.getString(5));
		}
		cursor.close();
		return logs;
	}

}
