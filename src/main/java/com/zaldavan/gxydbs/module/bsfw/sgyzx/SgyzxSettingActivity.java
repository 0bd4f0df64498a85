/*
 * Settings screen for chat notifications and local chat history. On resume it reloads the remind,
 * voice and vibrate switches from PbUtils preferences. Each switch change saves its preference and
 * then recomputes one JMessage notification mode from all three. A clear-cache row asks for
 * confirmation and then deletes every locally listed single or group conversation. The activity
 * registers itself as a JMessage event receiver in onCreate and unregisters in onDestroy.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.ArrayList;
import java.util.List;

public class SgyzxSettingActivity extends BaseActivity {

	@ViewInject(R.id.nsgyzx_remind)
	private CheckBox remindCheck;
	@ViewInject(R.id.sgyzx_voice)
	private CheckBox voiceCheck;
	@ViewInject(R.id.sgyzx_shock)
	private CheckBox shockCheck;
	@ViewInject(R.id.ll_remindmenu)
	private LinearLayout remindMenu;

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// setChecked fires the injected change listener when the state actually changes, so
		// restoring a switch also writes the same preference back and reapplies the notification
		// mode.
		remindCheck.setChecked(PbUtils.isNeedRemindSgyzx(context));
		voiceCheck.setChecked(PbUtils.isNeedVoiceRemind(context));
		shockCheck.setChecked(PbUtils.isNeedShockRemind(context));
		if (PbUtils.isNeedRemindSgyzx(context) == true) {
			remindMenu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JMessageClient.unRegisterEventReceiver(this);
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_sgyzx_setting);
		ViewUtils.inject(this);
		// Only the target code "000000" selects the first title; every other code gets the second.
		if(AppSettings.getTargetCode().equals("000000")){
			changeTitle("税管员在线设置");
		}else {
			changeTitle("税收干部在线设置");

		}
		JMessageClient.registerEventReceiver(this);

	}

	@OnClick({ R.id.ll_clearcache })
	public void onClick(View view) {
		if (view.getId() == R.id.ll_clearcache) {
			startTimer();

		}
	}
	private void startTimer(){
		// The first listener runs on confirm and deletes conversations; the second only dismisses
		// the dialog.
		alert("确定清空本地本地聊天记录？删除后不可恢复。", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				GlobalVar.getInstance().getNsrdjxx().getDjxh();
				List<SgyzxBean> qunList = new ArrayList<>();
				qunList.clear();
				// The conversation list comes from ConversationManager; the sql_Sgyzx rows held by
				// SgysjHc are not touched in this handler.
				List<SgyzxBean> bendiList2 = ConversationManager.getBendiConversation();
				if(bendiList2.size()>=0) {
					for (SgyzxBean bean : bendiList2) {
						// Only a flag equal to "single" deletes a single chat by djxh with the app
						// key. Any other flag parses djxh as a long group id, so a non-numeric
						// djxh throws NumberFormatException.
						if(bean.getFlagIsGroup().equals("single")){
							JMessageClient.deleteSingleConversation(bean.getDjxh(), "YOUR_JMESSAGE_APP_KEY");
						}else{
							JMessageClient.deleteGroupConversation(Long.parseLong(bean.getDjxh()));
						}
					}
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				dialog.dismiss();
			}
		});
	}

	@OnCompoundButtonCheckedChange({ R.id.nsgyzx_remind, R.id.sgyzx_voice, R.id.sgyzx_shock })
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		int isCheckId = view.getId();
		switch (isCheckId) {
			case R.id.nsgyzx_remind:
				if (ischecked) {
					// The preference is saved before initStatusBarPadding runs, because that
					// method reads all three switches back from PbUtils.
					PbUtils.setNeedRemindSgyzx(context, true);
					remindMenu.setVisibility(View.VISIBLE);
				} else {
					PbUtils.setNeedRemindSgyzx(context, false);
					remindMenu.setVisibility(View.GONE);
				}
				initStatusBarPadding();
				break;
			case R.id.sgyzx_voice:
				if (ischecked) {
					PbUtils.setNeedVoiceRemind(context, true);
				} else {
					PbUtils.setNeedVoiceRemind(context, false);
				}
				initStatusBarPadding();

				break;
			case R.id.sgyzx_shock:
				if (ischecked) {
					PbUtils.setNeedShockRemind(context, true);
				} else {
					PbUtils.setNeedShockRemind(context, false);
				}
				initStatusBarPadding();

				break;
		}
	}

	// 根据提醒、声音、震动开关设置通知模式
	private void initStatusBarPadding() {
		JMessageClient.registerEventReceiver(this);
		final boolean remindState = PbUtils.isNeedRemindSgyzx(context);
		final boolean voiceState = PbUtils.isNeedVoiceRemind(context);
		final boolean shockState = PbUtils.isNeedShockRemind(context);
		// Remind off gives mode 0 whatever the other switches say. With remind on, voice plus
		// vibrate gives 1, vibrate only gives 2, voice only gives 3 and neither gives 4. For
		// example, remind on, voice off and vibrate on gives mode 2.
		if (remindState == true) {
			if (voiceState == true && shockState == true) {
				JMessageClient.setNotificationMode(1);
			} else if (voiceState == false && shockState == true) {
				JMessageClient.setNotificationMode(2);
			} else if (voiceState == true && shockState == false) {
				JMessageClient.setNotificationMode(3);
			} else if (voiceState == false && shockState == false) {
				JMessageClient.setNotificationMode(4);
			}
		} else {
			JMessageClient.setNotificationMode(0);
		}
	}




}
