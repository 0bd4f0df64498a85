/*
 * Lists the user's JMessage conversations, both single and group, opens a chat screen when a row
 * is tapped, and deletes a row after a confirm dialog. onCreate and onResume both go through
 * loginAndLoad. If no JMessageClient session exists, it logs in with the taxpayer's djxh, then
 * fills conversations from ConversationManager; an incoming MessageEvent replaces the list the
 * same way. Every refresh ends with message 0 to the handler, which sets the empty or loaded
 * state, drops conversations whose target app key matches the excluded key, and builds or notifies
 * MyAdpater. The adapter reads the outer conversations field on each call, so a replaced list is
 * seen on the next notify.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在线税管员
 */
public class MenuBSFW_SgyzxActivity extends BaseActivity {
    @ViewInject(R.id.sgyzx_lv_hhlb)
    private MyListView listView;
    private TextView emptyView;
    /**
     * Rows shown by the adapter. Each load replaces this list rather than refilling it, so code
     * must read the field each time and not keep its own reference.
     */
    private List<SgyzxBean> conversations = new ArrayList<SgyzxBean>();
    private String taxpayerName;
    private MyAdpater adapter;
    /**
     * Taxpayer djxh from GlobalVar, used as both the JMessage user name and the password. It stays
     * null when no Nsrdjxx is stored.
     */
    private String registrationNo;

    @Override
    protected void onResume() {
        super.onResume();
        loginAndLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (conversations != null) {
            conversations.clear();
        }
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * Called by JMessageClient once this activity is registered. Only the user_logout reason is
     * handled: the progress dialog is closed and MainActivity is opened. Other reasons are
     * ignored.
     */
    public void onEvent(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        switch (reason) {
            case user_logout:
                toast("您已离线...");
                AnimDialogHelper.dismiss();
                nextActivity(MainActivity.class, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Same clean-up as onPause, run when the activity is destroyed.
        super.onDestroy();
        if (conversations != null) {
            conversations.clear();
        }
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_sgyzx_list);
        ViewUtils.inject(this);
        // 判断登录的是否为税管员，税管员标题不同
        if (AppSettings.getRoleCode().equals("000000")) {
            changeTitle("税管员在线");
        } else {
            changeTitle("税务干部在线");
        }
        // The progress dialog stays up until the handler, a failed login or a logout event
        // dismisses it.
        AnimDialogHelper.alertProgressMessage(this, "加载中");
        // Registration makes JMessageClient call the two onEvent methods of this activity.
        JMessageClient.registerEventReceiver(this);
        emptyView = (TextView) findViewById(R.id.chat_not_messge);
        titleView.setTextSize(2.1311653E09F);
        titleView.setTextColor(getResources().getColor(R.color.T6));
        myButton.setImageResource(R.drawable.xin_jian_jia_hao);
        myButton.setVisibility(View.VISIBLE);
        myButton.setClickable(true);
        // The title-bar button opens a PopWindow drop-down anchored on the button.
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopWindow(MenuBSFW_SgyzxActivity.this).toggleDropDown(v);
            }
        });
        // Without a stored Nsrdjxx, registrationNo and taxpayerName are left null, and the login
        // below receives null as is.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        if (nsrdjxx != null) {
            registrationNo = nsrdjxx.getDjxh();
            taxpayerName = nsrdjxx.getNsrmc();
        }
        loginAndLoad(); // 验证登录后加载会话
        setupListeners();
    }

    /**
     * Rebuilds the list from the message event, then posts message 0 so the views are updated by
     * the handler on the main thread's queue.
     */
    public void onEvent(MessageEvent event) {
        conversations.clear();
        conversations = ConversationManager.getMessageEventBendiConversation(event, getApplication());
        handler.sendEmptyMessage(0);
    }

    /**
     * 事件监听
     */
    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open a chat only while the list reports its menu as closed.
                if (listView.isMenuClosed()) {
                    // A group row opens GroupChatOnlineActivity, passing the row's djxh as
                    // username and its nsrmc as title.
                    if ("group".equals(conversations.get(position).getFlagIsGroup())) {// 群聊跳到群聊界面
                        Bundle bundle = new Bundle();
                        bundle.putString("username", conversations.get(position).getDjxh());
                        bundle.putString("title", conversations.get(position).getNsrmc());
                        nextActivity(GroupChatOnlineActivity.class, false, bundle);
                    } else if ("single".equals(conversations.get(position).getFlagIsGroup())) {// 单聊显示聊天的界面
                        Intent intent = new Intent(MenuBSFW_SgyzxActivity.this, MenuOneSgyzxTalkActivity.class);
                        // For role 000000 the chat target is the logged-in taxpayer's SsglyDm,
                        // which needs GlobalVar's Nsrdjxx to be set. Other roles chat with the
                        // row's djxh.
                        if (AppSettings.getRoleCode().equals("000000")) {
                            intent.putExtra("sgydm", GlobalVar.getInstance().getNsrdjxx().getSsglyDm());
                        } else {
                            intent.putExtra("sgydm", conversations.get(position).getDjxh());
                            intent.putExtra("title", conversations.get(position).getNsrmc());
                        }
                        // This title replaces any title put above: it is the conversation's own
                        // title when the row has one, else the row's SgyDmMc.
                        Conversation conversation = conversations.get(position).getConversation();
                        if (conversation != null) {
                            intent.putExtra("title", conversation.getTitle());
                        } else {
                            intent.putExtra("title", conversations.get(position).getSgyDmMc());
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 未登录时用登记序号作为账户和密码登录极光，登录后加载会话
     */
    private void loginAndLoad() {
        // A non-null getMyInfo means a session already exists, so the list loads without a login.
        if (JMessageClient.getMyInfo() != null) {
            loadConversations();
        } else {
            // The login state stored through PbUtils is 1 while this login is pending, then 0 on
            // success or -1 on failure.
            PbUtils.setJPushLoginState(context, 1);
            JMessageClient.login(registrationNo, registrationNo, new BasicCallback(false) {
                @Override
                public void gotResult(int status, String desc) {
                    // On success the list loads. On failure the progress dialog is closed, a toast
                    // is shown and MainActivity is opened.
                    if (status == 0) {
                        PbUtils.setJPushLoginState(context, 0);
                        loadConversations();
                    } else {
                        PbUtils.setJPushLoginState(context, -1);
                        AnimDialogHelper.dismiss();
                        toast("网络异常,请重新进入！");
                        nextActivity(MainActivity.class);
                    }
                }
            });
        }
    }

    private void loadConversations() {
        // Replaces the list with ConversationManager's locally stored conversations; the handler
        // then filters and shows them.
        if (conversations != null) conversations.clear();
        conversations = ConversationManager.getBendiConversation();
        handler.sendEmptyMessage(0);

    }

    /**
     * 展示的会话列表适配器，含头像显示及删除条目逻辑
     */
    private class MyAdpater extends BaseAdapter {
        private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

        @Override
        public int getCount() {
            for (int i = 0; i < conversations.size(); i++) {
                bitmaps.add(null);
            }
            return conversations.size();
        }

        @Override
        public Object getItem(int i) {
            return conversations.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions, so a row's id changes when an earlier row is deleted.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            String djxh = null;
            String nsrmc = null;
            MyViewHolder holder = null;
            // A row and its holder are inflated only when no recycled view is given, and the
            // holder is cached in the view's tag.
            if (view == null) {
                holder = new MyViewHolder();
                view = View.inflate(getApplication(), R.layout.list_item_hhlb, null);
                holder.dateView = (TextView) view.findViewById(R.id.list_hh_date);
                holder.nameView = (TextView) view.findViewById(R.id.list_item_chat_name);
                holder.contentView = (TextView) view.findViewById(R.id.list_item_chat_text);
                holder.avatarView = (ImageView) view.findViewById(R.id.list_item_touxiang);
                holder.newMessageView = (TextView) view.findViewById(R.id.list_hh_touxiang_newxx);
                TextView textView = (TextView) view.findViewById(R.id.delete);
                holder.iconView = (TextView) view.findViewById(R.id.colleague_userinfo_icon);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the user confirms, the conversation is deleted in JMessageClient
                        // by its type, the row is removed, the list is notified and the list menu
                        // is closed. Group rows need a djxh that parses as a long, or
                        // Long.parseLong throws.
                        alert("确定删除本条聊天记录？删除后不可恢复。", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (conversations.get(position).getFlagIsGroup().equals("single")) {
                                    JMessageClient.deleteSingleConversation(conversations.get(position).getDjxh(), "YOUR_JPUSH_APP_KEY");
                                } else {
                                    JMessageClient.deleteGroupConversation(Long.parseLong(conversations.get(position).getDjxh()));
                                }
                                conversations.remove(position);
                                notifyDataSetChanged();
                                listView.closeMenu();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            Date date = null;
            SgyzxBean bean = conversations.get(position);
            // getDate holds epoch milliseconds as a string. A null value falls back to Date(0),
            // the epoch, and a non-numeric string makes Long.valueOf throw.
            if (bean.getDate() == null) {
                date = new Date(0);
            } else {
                long time = Long.valueOf(bean.getDate());
                date = new Date(time);
            }
            // Only month and day are shown; the year is left out.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            String d = dateFormat.format(date);
            holder.dateView.setText(d);
            // Role 000000 shows group names with "( 群聊 )" appended and single chats as
            // "税管员（name）".
            if (AppSettings.getRoleCode().equals("000000")) {
                if (bean.getFlagIsGroup().equals("group")) {
                    holder.nameView.setText(bean.getNsrmc() + "( 群聊 )");
                } else {
                    holder.nameView.setText("税管员（" + bean.getNsrmc() + "）");
                }
            } else {
                if (bean.getFlagIsGroup().equals("group")) {
                    holder.nameView.setText(bean.getNsrmc() + "( 群聊 )");
                } else {
                    // For other roles a single-chat name is cut at its first "[". For example,
                    // "ABC[123]" splits on \[ into "ABC" and "123]", leaving "ABC". The cut name
                    // is written back to the bean, so later redraws skip this step.
                    if (bean.getNsrmc().contains("[")) {
                        bean.setNsrmc(bean.getNsrmc().split("\\[")[0]);
                    }
                    holder.nameView.setText(bean.getNsrmc());
                }
            }
            cn.jpush.im.android.api.model.Message msg = bean.getMessage();
            // Single-chat rows that carry a message show the target user's avatar. Every other
            // row, including rows with no message, shows a text icon instead.
            if (msg != null && msg.getTargetType() == ConversationType.single) {

                holder.avatarView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                UserInfo targetInfo = (UserInfo) msg.getTargetInfo();
                if (targetInfo != null && !TextUtils.isEmpty(targetInfo.getAvatar())) {

                    final MyViewHolder finalHolder = holder;
                    // The avatar bitmap comes back in a callback and is set on this row's holder.
                    // The default avatar is used when the fetch fails or the user has no avatar.
                    targetInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                        @Override
                        public void gotResult(int status, String desc, Bitmap bitmap) {
                            if (status == 0) {
                                finalHolder.avatarView.setImageBitmap(bitmap);
                            } else {
                                finalHolder.avatarView.setImageResource(R.drawable.mo_ren_tou_xiang);
                            }
                        }
                    });
                } else {
                    holder.avatarView.setImageResource(R.drawable.mo_ren_tou_xiang);
                }
            } else {

                // The icon shows FileUtils.getPrefix of the name on a circle background set by
                // FileUtils from djxh.
                holder.iconView.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.GONE);
                nsrmc = bean.getNsrmc().toString();
                djxh = bean.getDjxh().toString();
                holder.iconView.setText(FileUtils.getPrefix(nsrmc));
                FileUtils.setCircleBackground(djxh, holder.iconView);
            }
            holder.contentView.setText(bean.getTextNr());
            // isNewMessage is a string, compared to "true" after its spaces are removed. The badge
            // shows getMessageNum parsed as an int and capped by formatBadgeCount.
            if (bean.isNewMessage().replace(" ", "").equals("true")) {
                holder.newMessageView.setVisibility(View.VISIBLE);
                holder.newMessageView.setText(formatBadgeCount(Integer.parseInt(bean.getMessageNum())));
            } else {
                holder.newMessageView.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * 列表条目中的控件
         */
        private class MyViewHolder {
            private TextView nameView;
            private TextView dateView;
            private TextView contentView;
            private ImageView avatarView;
            private TextView newMessageView;
            private TextView iconView;
        }
    }

    /**
     * Caps the badge number at 99. For example, 5 gives "5" and 150 gives "99"; no plus sign is
     * added.
     */
    protected String formatBadgeCount(int count) {
        return String.valueOf(Math.min(count, 99));
    }

    /**
     * Runs every list refresh. loadConversations and the MessageEvent handler send message 0;
     * other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty list calls loadDataNull and any other list calls loadDataSuccess.
                    // This check runs before the app-key filter below.
                    if (conversations != null && conversations.size() == 0) {
                        emptyView.setVisibility(View.GONE);
                        loadDataNull();
                    } else {
                        loadDataSuccess();
                        emptyView.setVisibility(View.GONE);
                    }
                    AnimDialogHelper.dismiss();
                    // 去掉属于指定应用的会话
                    if (adapter == null) {
                        if (conversations.size() >= 0) {
                            // Removing at i shifts the next row into i, so i-- makes the loop
                            // check that row. With [A excluded, B], A is removed at 0, i goes to
                            // -1 and then back to 0, which now holds B.
                            for (int i = 0; i < conversations.size(); i++) {
                                if (conversations.get(i).getMessage().getTargetAppKey().equals("YOUR_EXCLUDED_JPUSH_APP_KEY")) {
                                    conversations.remove(i);
                                    i--;
                                }
                            }
                        }
                        // The first refresh creates the adapter; later refreshes only notify it,
                        // because it reads the current conversations field.
                        adapter = new MyAdpater();
                    } else {
                        if (conversations.size() >= 0) {
                            for (int i = 0; i < conversations.size(); i++) {
                                if (conversations.get(i).getMessage().getTargetAppKey().equals("YOUR_EXCLUDED_JPUSH_APP_KEY")) {
                                    conversations.remove(i);
                                    i--;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // setAdapter runs on every refresh, also after a notify.
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };
}
