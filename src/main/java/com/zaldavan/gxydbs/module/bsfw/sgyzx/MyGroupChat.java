/*
 * Lists the IM groups of the logged-in user and opens a group chat when a row is tapped. onCreate
 * reads the registration id from GlobalVar and shows a progress dialog. It then calls
 * initStatusBarPadding, which logs in to JMessage if there is no session and then calls
 * forceLogout to fetch the group id list. The id callback posts message 0, whose handler requests
 * each group's info, appends a MyGroup for each reply and posts message 1. Message 1 binds or
 * refreshes MyAdapter, which reads the groups field directly. onResume repeats the whole chain
 * only when groups is not empty.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGroupChat extends BaseActivity {
    private ListView listView;
    private MyAdapter adapter;
    private String userId;
    /**
     * Replaced with a new list at the start of every message 0. Because MyAdapter reads this field
     * rather than a copy, it shows only the current load.
     */
    private List<MyGroup> groups = new ArrayList<MyGroup>();
    private List<Long> groupIds = new ArrayList<Long>();
    private MyGroup currentGroup = new MyGroup();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //获取群组名称
                    groups = new ArrayList<MyGroup>();
                    // A null or empty id list only closes the dialog.
                    if (groupIds == null || groupIds.size() == 0) {
                        AnimDialogHelper.dismiss();
                    } else {
                        // For n ids, n info requests run. Each non-null reply appends one group
                        // and posts message 1, so the list refreshes up to n times, with rows in
                        // the order the replies arrive.
                        for (int i = 0; i < groupIds.size(); i++) {
                            JMessageClient.getGroupInfo(groupIds.get(i), new GetGroupInfoCallback(false){
                                @Override
                                public void gotResult(int i, String s, GroupInfo groupInfo) {
                                    if (groupInfo != null) {
                                        currentGroup = new MyGroup();
                                        currentGroup.setId(groupInfo.getGroupID());
                                        currentGroup.setName(groupInfo.getGroupName());
                                        groups.add(currentGroup);
                                        AnimDialogHelper.dismiss();
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        AnimDialogHelper.dismiss();
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 1:
                    // The first call creates the adapter and later calls only notify it.
                    // setAdapter runs every time.
                    if (adapter == null) {
                        adapter = new MyAdapter();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Only a screen that already has groups reloads. The list is emptied and the
        // login-and-fetch chain runs again.
        if (groups != null && groups.size() != 0) {
            groups.clear();
            groups = new ArrayList<MyGroup>();
            initStatusBarPadding();
        }
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_mygroupchat);
        ViewUtils.inject(this);
        JMessageClient.registerEventReceiver(this);
        // This id is used as both the JMessage user name and the password in initStatusBarPadding.
        userId = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        changeTitle("我的群");
        listView = (ListView) findViewById(R.id.chat_mygroupchat_lv);
        // Closed by the login reply, a failed id fetch, an empty id list or a group info reply,
        // whichever comes first.
        AnimDialogHelper.alertProgressMessage(context);
        initStatusBarPadding();
        startTimer();
    }

    private void startTimer(){
        // Row taps pass the group id and name as username and title, each made into a string by
        // concatenating it with "".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("username", "" + groups.get(position).getId());
                bundle.putString("title", "" + groups.get(position).getName());
                nextActivity(GroupChatOnlineActivity.class, true, bundle);
            }
        });
    }

    private void initStatusBarPadding() {
        // With no current session, it logs in and continues to forceLogout only on result code 0;
        // any other code shows a toast saying the officer is offline. With a session, it fetches
        // at once.
        if (JMessageClient.getMyInfo() == null) {
            JMessageClient.login(userId, userId, new BasicCallback(false) {
                @Override
                public void gotResult(int i, String s) {
                    AnimDialogHelper.dismiss();
                    if (i == 0) {
                        forceLogout();
                    } else {
                        toast("税管员已离线 请重新登录！");
                    }
                }
            });
        }else {
            forceLogout();
        }
    }

    private void forceLogout() {
        //获取该用户下的群ID
        groupIds = new ArrayList<Long>();
        JMessageClient.getGroupIDList(new GetGroupIDListCallback(false) {
            @Override
            public void gotResult(int i, String s, List<Long> list) {
                // The list may be null when the result code is non-zero. Message 0 is still
                // posted, and it treats null as empty after the dialog is closed here.
                groupIds = list;
                if(i != 0){
                    AnimDialogHelper.dismiss();
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = null;
            MyViewHodler hodler = null;
            if (view == null) {
                hodler = new MyViewHodler();
                v = View.inflate(getBaseContext(), R.layout.item_mygroupchat, null);
                hodler.iconText = (TextView) v.findViewById(R.id.colleague_userinfo_icon);
                hodler.idText = (TextView) v.findViewById(R.id.chat_groupId);
                hodler.nameText = (TextView) v.findViewById(R.id.chat_groupname);
                hodler.settingButton = (Button) v.findViewById(R.id.chat_groupsetting);
                v.setTag(hodler);
            } else {
                v = view;
                hodler = (MyViewHodler) v.getTag();
            }
            final MyGroup item = groups.get(position);
            hodler.idText.setText(item.getId() + "");
            hodler.nameText.setText(item.getName() + "");
            String name = item.getName().toString();
            String code = String.valueOf(item.getId());
            // The round icon shows FileUtils.getPrefix of the group name. Its background is set by
            // FileUtils.setCircleBackground from the id as text.
            hodler.iconText.setText(FileUtils.getPrefix(name));
            FileUtils.setCircleBackground(code, hodler.iconText);
            hodler.settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.getName());
                    bundle.putLong("id", item.getId());
                }
            });
            return v;
        }

        private class MyViewHodler {
            private TextView idText;
            private TextView nameText;
            private TextView iconText;
            private Button settingButton;
        }
    }

    /**
     * Holds the id and name copied from one GroupInfo reply.
     */
    private class MyGroup {
        private String name;
        private long id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
