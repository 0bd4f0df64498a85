/*
 * Shows a group chat's name, id and member list. onCreate reads the "targetId" and "groupId"
 * intent extras and fills the title and header views. When a group id is present, it loads the
 * group's members through JMessageClient, logging in first if no user is signed in, and then sends
 * message 0 to the handler. The handler builds or refreshes MyAdapter and attaches it to the list.
 * The adapter inflates rows with a view holder and fetches each avatar asynchronously.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看群聊成员
 */
public class ChatDetailActivity extends BaseActivity {

	/**
	 * These views are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.chat_detail_group_gv)
	private ListView groupListView;

	@ViewInject(R.id.chat_detail_group_name)
	private TextView groupNameView;
	
	@ViewInject(R.id.chat_detail_group_desc)
	private TextView groupDescView;
	
	private GroupInfo groupInfo;
	/**
	 * MyAdapter keeps a reference to the list it was constructed with, not to this field.
	 */
	private List<UserInfo> members = new ArrayList<UserInfo>();
	private MyAdapter adapter;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs it, here the
	 * activity's main thread, so list updates run on the UI thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case 0:
					// The first message creates the adapter and later ones only refresh it.
					// setAdapter runs in both cases.
					if (adapter == null) {
						adapter = new MyAdapter(members);
					} else {
						adapter.notifyDataSetChanged();
					}
					groupListView.setAdapter(adapter);
					break;
				case 1:
					toast("该用户尚未使用过移动办公端");
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_chat_detail);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		String groupName = intent.getStringExtra("targetId");
		String groupcode = intent.getStringExtra("groupId");
		changeTitle(groupName);
		groupNameView.setText(groupName);
		groupDescView.setText(groupcode);
		// With no group id, only the header texts are shown and the list stays empty.
		if(!(groupcode == null)){
			if (JMessageClient.getMyInfo() != null) {
				// Spaces are stripped before parsing, so "123 456" becomes 123456. A non-numeric
				// id throws NumberFormatException.
				Conversation qunCons = JMessageClient.getGroupConversation(Long.parseLong(groupcode.replace(" ","")));
		        groupInfo = (GroupInfo) qunCons.getTargetInfo();
		        members = groupInfo.getGroupMembers();
		        messageHandler.sendEmptyMessage(0);
		    } else {
		    	// With no current user, this logs in using the djxh value as both user name and
		    	// password, then repeats the same load as the branch above.
		    	final String djxh =  GlobalVar.getInstance().getNsrdjxx().getDjxh() ;
				JMessageClient.login(djxh, djxh, new BasicCallback(false) {
					
					@Override
					public void gotResult(int responseCode, String responseMessage) {
						if (responseCode == 0) {
							Conversation qunCons = JMessageClient.getGroupConversation(Long.parseLong(groupcode.replace(" ","")));
					        groupInfo = (GroupInfo) qunCons.getTargetInfo();
					        members = groupInfo.getGroupMembers();
					        messageHandler.sendEmptyMessage(0);
						} else {
							// Any non-zero response code shows a long toast and closes the
							// activity.
							Toast.makeText(getApplication(), "服务器维护中", Toast.LENGTH_LONG).show();
							finish();
						}
					}
				});
			}
		}
		
	}

    private class MyAdapter extends BaseAdapter {
    	private List<UserInfo> users;

    	public MyAdapter(List<UserInfo> users) {
    		this.users = users;
    	}
    	
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag, which avoids repeated
			// findViewById calls.
			MyViewHodler hodler = null;
			if (null == convertView) {
				hodler = new MyViewHodler();
				convertView = View.inflate(getBaseContext(), R.layout.list_item_chatdetail, null);
				hodler.icon = (ImageView) convertView.findViewById(R.id.colleague_userinfo_icon);
				hodler.nickname = (TextView) convertView.findViewById(R.id.item_colleague_nicheng);
				convertView.setTag(hodler);
			} else {
				hodler = (MyViewHodler) convertView.getTag();
			}
			// This final copy lets the asynchronous avatar callback reach this row's ImageView.
			final MyViewHodler capturedHolder = hodler;
			final UserInfo user = users.get(position);
			if (null != user) {
				user.getAvatarBitmap(new GetAvatarBitmapCallback() {

					@Override
					public void gotResult(int status, String desc, Bitmap bitmap) {
						if (null != bitmap) {
							capturedHolder.icon.setImageBitmap(bitmap);
						}
					}
				});
			}
			// Keeps the text before the first "[" and appends a fixed label, so "abc[x]" is shown
			// as "abc(税务干部)".
			if (user.getNickname().contains("[")) {
				String username = user.getNickname().split("\\[")[0] + "(税务干部)";
				hodler.nickname.setText(username);
			} else {
				hodler.nickname.setText(user.getNickname());
			}
			return convertView;
		}

		/**
		 * This holder is created once per inflated row and attached with setTag.
		 */
		private class MyViewHodler {
			private ImageView icon;
			private TextView nickname;
		}
	}

}
