/*
 * Shows an incoming message response either as a dialog or as a system notification. A lazily
 * created singleton keeps the Context passed to init and a notifyMode flag. handler forwards each
 * response to handleResponse, which acts only on returnCode "0": it copies the first grid bean's
 * xxuuid into the response map, unescapes the content into "htmlText" and picks dialog or
 * notification by notifyMode. Both paths use context, so init must run before a response arrives.
 * reset drops the singleton, and the next getInstance builds a fresh one with notifyMode "0" and
 * no context.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Map;
import java.util.Random;

public class NewsUtils {

	public static volatile NewsUtils instance;
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * "0" shows a dialog and any other value posts a notification. init sets it back to "0".
	 */
	private String notifyMode = "0";
	private Context context;

	/**
	 * The double check works together with the volatile field, so another thread never sees a
	 * partly built instance.
	 */
	public static NewsUtils getInstance() {
		if (instance == null) {
			synchronized (NewsUtils.class) {
				if (instance == null) {
					instance = new NewsUtils();
				}
			}
		}

		return instance;
	}

	// Passes a message response on to handleResponse
	ServiceResponseHandler handler = new ServiceResponseHandler(null) {
		@Override
		public void handleResult(Object obj) {
			handleResponse(obj);
		}
	};

	private void handleResponse(Object obj) {
		Map<String, Object> resMap = (Map<String, Object>) obj;

		if (resMap.get("returnCode").equals("0")) {
			if (resMap.get("DZSWJXXZX00003Grid") != null) {
				// Only the first bean in the grid is read. Its xxuuid is copied into the response
				// map so that showNotification can put it into the intent.
				Map<String, Object> bean = JSONUtils.getListValue((Map<String, Object>) resMap.get("DZSWJXXZX00003Grid"), "DZSWJXXZX00003Bean").get(0);
				resMap.put("xxuuid", bean.get("xxuuid") + "");
			}

			String str = resMap.get("xxnr").toString();

			// The content arrives with its markup entity-escaped. This unescapes the angle
			// brackets, and "&amp;nbsp;" to "&nbsp;", so Html.fromHtml can render it.
			resMap.put("htmlText", str.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;nbsp;", "&nbsp;"));

			if (notifyMode.equals("0")) {
				// Html.fromHtml makes a Spanned, and appending "" turns it into plain text, so the
				// dialog shows the content with its markup removed.
				AnimDialogHelper.alertMessageWithTitle(context, "强制提醒",
						Html.fromHtml(resMap.get("htmlText") + "") + "");
			} else {
				showNotification(resMap);
			}
		}
	}

	public void init(Context context) {
		this.context = context;
		notifyMode = "0";
	}

	private void showNotification(Map<String, Object> map) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same random value is used as the notification id and as the PendingIntent request
		// code. Different codes keep separate notifications, so FLAG_UPDATE_CURRENT does not
		// overwrite the extras of an earlier message.
		int notificationCode = Math.abs(new Random().nextInt());
		builder = new Notification.Builder(context);

		// The intent carries the raw escaped xxnr, not htmlText. SINGLE_TOP reuses the details
		// screen if it is already on top of the stack.
		Intent broadcastIntent = new Intent(context, MyNewsDetailsActivity.class);
		broadcastIntent.putExtra("uuid", WdsbUtils.toNonNullString(map.get("xxuuid")));
		broadcastIntent.putExtra("bt", WdsbUtils.toNonNullString(map.get("xxbt")));
		broadcastIntent.putExtra("xxnr", WdsbUtils.toNonNullString(map.get("xxnr")));
		broadcastIntent.putExtra("dataState", true);
		broadcastIntent.putExtra("flag", "1");
		broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,
				notificationCode,
				broadcastIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
		);

		builder.setContentTitle(WdsbUtils.toNonNullString(map.get("xxbt")))
				.setContentText(Html.fromHtml(WdsbUtils.toNonNullString(map.get("htmlText"))))
				.setContentIntent(pendingIntent)
				.setTicker("您有新消息来了，请注意查看!")
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL | Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setOngoing(false);
		// Visibility, category and the full-screen intent are set only on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setVisibility(Notification.VISIBILITY_PRIVATE)
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setCategory(Notification.CATEGORY_MESSAGE)
					.setFullScreenIntent(pendingIntent, true);
		}

		notificationManager.notify(notificationCode, builder.build());
	}

	public void reset() {
		instance = null;
	}
}
