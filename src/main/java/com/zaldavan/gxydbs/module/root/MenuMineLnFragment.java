/*
 * Shows the "mine" page: an avatar, a name, a tax-bureau caption picked by target-code prefix, and
 * a RecyclerView menu built from one of three Object[][] tables filtered by login state and user
 * type. createViewImpl inflates the layout and injects the views. It then either runs initView
 * directly or, on API 23+, first checks CALL_PHONE and runs initView from requestPermission or
 * from onRequestPermissionsResult. initView registers a local receiver for
 * "action.refresh.mine.info". Logout and taxpayer switching send that action, and the receiver
 * rebuilds header and menu through refreshUserInfo. State is shared through the GlobalVar
 * singleton, the static Constants fields and the menuData list that the adapter reads.
 */
package com.zaldavan.gxydbs.module.root;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.MineInfomationActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsrActivity;
import com.zaldavan.gxydbs.module.mine.setting.MenuFourResetPwdFragment;
import com.zaldavan.gxydbs.module.mine.setting.MenuSettingService;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.mine.wdxx.NewsUtils;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：辽宁版我的
 */
public class MenuMineLnFragment extends BaseFragment {

    @ViewInject(R.id.iv_head)
    private ImageView headImage; //用户图片
    @ViewInject(R.id.tv_mine_dl)
    private TextView userNameText; //用户名
    @ViewInject(R.id.tv_gjswzj_sf)
    private TextView taxBureauText;//地区
    @ViewInject(R.id.rv_mine)
    private RecyclerView mineList;
    private GlobalVar globalVar = GlobalVar.getInstance();
    /**
     * Registered in initView and unregistered in onDestroyView; it links the refresh broadcasts to
     * refreshUserInfo.
     */
    private BroadcastReceiver infoReceiver;
    /**
     * Replaced by a new instance on every refreshMenu call instead of being notified of changes.
     */
    private MineAdapter adapter;
    private int index = -1;
    /**
     * Each row is {icon, label, flag, visibility code, target}. For a logged-out user
     * refreshUserInfo keeps a row only when the flag is false. For a logged-in user it keeps a row
     * only when the code is "0" or equals the user type ("1" or "2"), so "-1" rows stay hidden
     * unless the SFQYSM switch rewrites them to "1". The target is an Activity or fragment class
     * for navigateTo, or null or a string for rows the click handler catches by label. Used for
     * the 10006 and 10004 prefixes.
     */
    private Object[][] menuItems = {
            {R.drawable.xiugaimima, "切换办税人", true, "-1", SmbsrActivity.class},
            {R.drawable.xiugaimima, "办税人管理", true, "-1", BsrglActivity.class},
            {R.drawable.xiugaimima, "法人（财务负责人）绑定企业", true, "2", FrOrCwfzrBdglActivity.class},
            {R.drawable.xiugaimima, "修改密码", false, "0", MenuFourResetPwdFragment.class},
            {R.drawable.guanyu, "关于", false, "0", null},
            {R.drawable.yijianfankui, "意见反馈", false, "0", null},
            {R.drawable.new_tax_she_zhi, "系统设置", false, "0", MineSettingActivity.class},
            {R.drawable.tuichudenglu, "用户注销", true, "1", YhzxActivity.class},
            {R.drawable.tuichudenglu, "退出登录", true, "0", ""},};
    /**
     * Used for any target code outside the 10006, 10004 and 10008 prefixes. A logged-in unit user
     * gets ten of the eleven rows, all except the "-1" row. A natural person gets seven, losing
     * also the three "1" rows. A logged-out user gets the five rows flagged false. The SFQYSM
     * rewrite touches only menuItems, so the first row here stays hidden for logged-in users.
     */
    private Object[][] defaultMenuItems = {
            {R.drawable.xiugaimima, "切换办税人", true, "-1", SmbsrActivity.class},
            {R.drawable.xiugaimima, "修改密码", false, "0", MenuFourResetPwdFragment.class},
            {R.drawable.ge_ren_xin_xi, "实名信息变更", true, "0", SmxxcjForNxActivity.class},
            {R.drawable.new_tax_she_zhi, "系统设置", false, "0", MineSettingActivity.class},
            {R.drawable.tuichudenglu, "用户注销", true, "1", YhzxActivity.class},
            {R.drawable.menu4, "切换账号", true, "1", ""},
            {R.drawable.m1015, "切换用户", true, "1", ""},
            {R.drawable.pop_sao_sao, "下载二维码", false, "0", MhAppImagePageFragment.class},
            {R.drawable.yijianfankui, "意见反馈", false, "0", null},
            {R.drawable.guanyu, "关于", false, "0", null},
            {R.drawable.tuichudenglu, "退出登录", true, "0", ""},};
    /**
     * Assigned to menuItems in initView when the target code starts with 10008. It has the same
     * columns as menuItems but lacks the legal-person binding row.
     */
    private Object[][] jilinMenuItems = {
            {R.drawable.xiugaimima, "切换办税人", true, "-1", SmbsrActivity.class},
            {R.drawable.xiugaimima, "办税人管理", true, "-1", BsrglActivity.class},
            {R.drawable.xiugaimima, "修改密码", false, "0", MenuFourResetPwdFragment.class},
            {R.drawable.guanyu, "关于", false, "0", null},
            {R.drawable.yijianfankui, "意见反馈", false, "0", null},
            {R.drawable.new_tax_she_zhi, "系统设置", false, "0", MineSettingActivity.class},
            {R.drawable.tuichudenglu, "用户注销", true, "1", YhzxActivity.class},
            {R.drawable.tuichudenglu, "退出登录", true, "0", ""},};
    /**
     * Holds the rows that passed the filter in refreshUserInfo. The adapter keeps this same list
     * instance, so it is cleared and refilled in place before a new adapter is set.
     */
    private List<Object> menuData = new ArrayList<>();
    private int maxCount = 10;

    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult. They pair with the type arguments 10 and 20 given to
     * requestPermission.
     */
    private final int readStorageRequestCode = 100;
    private final int callPhoneRequestCode = 200;

    /**
     * On API 23+ the menu is not built here. requestPermission calls initView at once when
     * CALL_PHONE is already granted, or leaves it to onRequestPermissionsResult. Older versions
     * have no runtime permissions, so initView runs directly.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_menumineln, container, false);
        ViewUtils.inject(MenuMineLnFragment.this, layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(20, callPhoneRequestCode, Manifest.permission.CALL_PHONE);
        } else {
            initView();
        }
        return layout;
    }

    private void initView() {
        try {
            // If arguments exist but lack the "index" key, Bundle.getInt yields 0, so -1 remains
            // only when there are no arguments at all.
            if (getArguments() != null)
                index = getArguments().getInt("index");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Header and menu are built before the prefix checks below. Any table swap made there
        // therefore shows on the next refreshUserInfo, from onResume or a broadcast.
        refreshUserInfo();
        initRecyclerView();

        //添加接受消息广播( 用于刷新菜单)
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.mine.info");
        infoReceiver = new UpdateInfoBroadcastReceiver();
        // Because the receiver is registered with LocalBroadcastManager, it only receives
        // in-process broadcasts sent through the same manager, such as those sent by the user-list
        // selection and by logout here.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(infoReceiver, intentFilter);
        //不同的地区，职能部门显示不同
        if (AppSettings.getTargetCode().startsWith("10004")) {
            taxBureauText.setText("国家税务总局西藏自治区电子税务局");
        } else if (AppSettings.getTargetCode().startsWith("10007")) {
            taxBureauText.setText("国家税务总局宁夏回族自治区\n电子税务局");
        } else if (AppSettings.getTargetCode().startsWith("10008")) {
            menuItems = jilinMenuItems;
            taxBureauText.setText("国家税务总局吉林省电子税务局");
        } else if (AppSettings.getTargetCode().startsWith("10006")) {
            taxBureauText.setText("国家税务总局辽宁省电子税务局");
        }

    }

    //设置用户头像及姓名
    private void refreshUserInfo() {
        //统一显示头像
        if (PbUtils.isLoggedInWithUser()) {
            PbUtils.loadUserAvatar(headImage, 1);
            //显示企业名称
            if (!Constants.loggedIn) {
                // loadJbrInfo is asynchronous; the name below is set without waiting for its
                // reply.
                loadJbrInfo();//获取经办人信息
                if (GlobalVar.isZrr()) {
                    userNameText.setText(globalVar.getCurrentUser().getNsrmc());
                } else {
                    userNameText.setText(globalVar.getNsrdjxx().getNsrmc());
                }
            } else {
                userNameText.setText("交通管理员");
            }
        } else {
            userNameText.setText("未登录");
            headImage.setImageResource(R.drawable.mo_ren_tou_xiang2);
        }

        String userType = GlobalVar.isZrr() ? "2" : "1"; //1：单位，2：自然人

        // 判断是否显示实名查询
        if ("Y".equals(globalVar.getXtcs().getSFQYSM())) {
            menuItems[0][3] = "1";
            menuItems[1][3] = "1";
        }

        // Needed because this method runs repeatedly and the adapter reads this same list.
        menuData.clear();
        // 平台隐藏相关菜单
        if (AppSettings.getTargetCode().startsWith("10006") ||
                AppSettings.getTargetCode().startsWith("10004") ||
                AppSettings.getTargetCode().startsWith("10008")) {
            for (Object[] item : this.menuItems) {
                if (!PbUtils.isLoggedInWithUser()) {
                    // Inside the logged-out branch, comparing the flag with isLoggedInWithUser()
                    // means keeping only rows whose flag is false.
                    if ((Boolean) item[2] == PbUtils.isLoggedInWithUser())
                        menuData.add(item);
                } else if (((String) item[3]).equals("0") || userType.equals((String) item[3]))
                    menuData.add(item);
            }
        } else {
            for (Object[] item : this.defaultMenuItems) {
                if (!PbUtils.isLoggedInWithUser()) {
                    if ((Boolean) item[2] == PbUtils.isLoggedInWithUser())
                        menuData.add(item);
                } else if (((String) item[3]).equals("0") || userType.equals((String) item[3]))
                    menuData.add(item);
            }
        }
        refreshMenu();
    }

    /**
     * A header tap takes logged-in users to their info page. On API 23+ this happens only after
     * READ_EXTERNAL_STORAGE is granted (type 10). Logged-out users go to LoginActivity.
     */
    @OnClick({R.id.ll_mine_head
    })
    public void onViewClicks(View view) {
        if (view.getId() == R.id.ll_mine_head) {
            if (PbUtils.isLoggedInWithUser()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(10, readStorageRequestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    mActivity.nextActivity(MineInfomationActivity.class);
                }
            } else {
                mActivity.nextActivity(LoginActivity.class);
            }
        }
    }

    /**
     * If the permission is missing, this only sends the request and returns; the follow-up then
     * runs from onRequestPermissionsResult. If it is already granted, type 10 opens
     * MineInfomationActivity and any other type runs initView.
     */
    private void requestPermission(int type, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission)//判断是否授权
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);//请求授权
        } else {
            if (type == 10) {
                mActivity.nextActivity(MineInfomationActivity.class);
            } else {
                initView();
            }
        }
    }

    /**
     * A storage denial returns before super is called. The phone request runs initView whatever
     * the answer, so the page is built even when CALL_PHONE is refused; the feedback row then
     * shows a notice instead of dialing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case readStorageRequestCode:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toast("未获取到相关权限，无法进入后续操作");
                    return;
                } else {
                    mActivity.nextActivity(MineInfomationActivity.class);
                }
                break;

            case callPhoneRequestCode:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toast("已授权");
                } else {
                    toast("权限已拒绝");
                }
                initView();

                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * menuData has just been filled by refreshUserInfo, so the refreshMenu call below sets a
     * second adapter over the same rows.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mineList.setLayoutManager(manager);

        //设置数据源及填充
        refreshMenu();
    }

    /**
     * MineAdapter keeps a reference to menuData. Calling this after menuData changes is what makes
     * the RecyclerView show the new rows.
     */
    private void refreshMenu() {
        adapter = new MineAdapter(mActivity, menuData);
        mineList.setAdapter(adapter);
    }

    //查询可切换的报验户列表
    private void queryUserList() {
        // The progress dialog stays up until showUserListDialog dismisses it. Errors are left to
        // the base handler.
        AnimDialogHelper.alertProgressMessage(mActivity, "信息获取中...");
        // The request body is the current registration record's djxh wrapped in an XML-like
        // element, sent to service D6666 under the given tranId.
        String s = "<djxh>" + globalVar.getNsrdjxx().getDjxh() + "</djxh>";
        Map<String, Object> params = new HashMap<>();
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.MHQX.YHGL.QUERYBYHSFQHLIST");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                showUserListDialog((Map<String, Object>) response);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

    //显示报验户信息列表
    private void showUserListDialog(Map<String, Object> response) {
        AnimDialogHelper.dismiss();
        if (response != null) {
            //账号列表为数组
            Map<String, Object> ByhsfqhGird = (Map<String, Object>) response.get("ByhsfqhGird");
            List<Map<String, Object>> byhsfqhList = JSONUtils.getListValue(ByhsfqhGird, "ByhsfqhGirdlb");
            //如果查询到用户信息，弹出选择框
            if (byhsfqhList.size() > 0) {
                NsrByhxxDiolog dialog = new NsrByhxxDiolog(mActivity, "报验户信息列表", byhsfqhList, new NsrByhxxDiolog.OnListener() {
                    @Override
                    public void onSelect(int position, Map<String, Object> bean) {
                        try {
                            Nsrdjxx nsrdjxx = JSONUtils.parseBean(JSONUtils.toJson(bean), Nsrdjxx.class);
                            if (nsrdjxx != null) {
                                //设置用户信息值
                                GlobalVar.getInstance().setNsrdjxx(nsrdjxx);
                                //接受消息刷新信息
                                Intent intent = new Intent();
                                intent.setAction("action.refresh.mine.info");
                                intent.putExtra("isRefresh", true);
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "用户信息异常");
                        }

                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        refreshUserInfo();
        super.onResume();
    }

    /**
     * 获取经办人信息
     */
    private void loadJbrInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        String s = "<djxh>" + globalVar.getNsrdjxx().getDjxh() + "</djxh>" + "<lx>1</lx>";
        params.put("s", s);
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETJBRXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                final Map<String, Object> request = (Map<String, Object>) response;
                Map<String, Object> jbrListVo = (Map<String, Object>) request.get("jbrList");
                if (jbrListVo == null)
                    return;
                Map<String, Object> list = (Map<String, Object>) jbrListVo.get("jbrXxVO");
                if (list == null)
                    return;
                //获取到的经办人信息：1经办人证件类型zjlx，2经办人姓名jbrmc，3经办人身份证jbrsfzjhm,4电话
                Object zjlx = list.get("zjlx");
                Object jbrmc = list.get("jbrmc");
                Object jbrsfzjhm = list.get("jbrsfzjhm");
                Object lxdh = list.get("lxdh");
                //将经办人信息存入集合
                globalVar.jbrMap.put("zjlx", zjlx);
                globalVar.jbrMap.put("jbrmc", jbrmc);
                globalVar.jbrMap.put("jbrsfzjhm", jbrsfzjhm);
                globalVar.jbrMap.put("lxdh", lxdh);

                if (zjlx == null || jbrmc == null || jbrsfzjhm == null)
                    return;
                //证件类型为201时，将经办人信息存入Extras
                if (zjlx.toString().equals("201")) {
                    Extras extras = GlobalVar.getInstance().getExtras();
                    extras.setJbrmc(jbrmc.toString());
                    extras.setJbrsfzjhm(jbrsfzjhm.toString());
                    extras.setJbrzjlx(zjlx.toString());
                    if (lxdh != null) {
                        extras.setLxdh(lxdh.toString());
                    }
                }
            }
        });
    }

    /**
     * Activity subclasses are launched directly with the bundle. Any other class, for example
     * MenuFourResetPwdFragment, is hosted by FragmentByActivity, which gets the class's fully
     * qualified name under "url". The single caller passes column 4 only after a null check.
     */
    private void navigateTo(Object clazz, Bundle bundle) {
        if (Activity.class.isAssignableFrom((Class<?>) clazz)) {
            mActivity.nextActivity((Class<? extends Activity>) clazz, false, bundle);
        } else {
            bundle.putString("url", ((Class<?>) clazz).getName());
            mActivity.nextActivity(FragmentByActivity.class, false, bundle);
        }
    }

    /**
     * Logout runs only from the confirm button; both buttons dismiss the dialog.
     */
    private void confirmLogout() {
        AnimDialogHelper.alertConfirmCancelMessage(mActivity,
                "是否确认退出登录？",
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog Dialog) {
                        logout();
                        AnimDialogHelper.dismiss();
                    }
                },
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog Dialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * The cleanup below runs only when clearUserData reports success; otherwise only a toast
     * appears.
     */
    private void logout() {
        if (GlobalVar.getInstance().clearUserData()) {
            MenuIndexFragment.uiList.clear();
            MenuIndexFragment.wsbNum = 0;
            Intent intent = new Intent();
            intent.setAction("action.refresh.mine.info");
            intent.putExtra("isRefresh", true);
            // LocalBroadcastManager.sendBroadcast queues delivery on the main thread. The
            // receiver's refreshUserInfo therefore runs after this method has reset Constants and
            // the cached data below.
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

            // Clears the saved password for whichever account kind isZrr reports at this point.
            if (GlobalVar.isZrr()) {
                PbUtils.setZrrUserPsd("", mActivity);
            } else {
                PbUtils.setUserPsd("", mActivity);
            }


            // 退出成功清空本地办税人相关信息
            BsrglUtils.clearBsrCache(mActivity);
            GlobalVar.getInstance().setBsrxx(null);

            //极光推送logout
            JMessageClient.logout();

            //消息提醒sevice销毁
            Intent msIntent = new Intent(mActivity, MenuSettingService.class);
            mActivity.stopService(msIntent);

            Constants.userName = "";
            Constants.userCode = "";
            Constants.appVersion = "1";
            Constants.loggedIn = false;
            // Target codes starting with 100002 go to YhqxLoginActivity; all others go to
            // LoginActivity.
            if (AppSettings.getTargetCode().startsWith("100002")) {
                mActivity.nextActivity(YhqxLoginActivity.class);
            } else {
                mActivity.nextActivity(LoginActivity.class);

            }
            GlobalVar.getInstance().getXtcs().setJLLC("");
        } else {
            toast("退出失败");
        }
    }


    /**
     * Binds each Object[] row of the list it was given. The label comes from column 1, the icon
     * from column 0, and the right-hand text depends on the label. Clicks are dispatched by label,
     * falling back to navigateTo with column 4.
     */
    private class MineAdapter extends RecyclerView.Adapter<MineAdapter.ViewHolder> {
        private List<Object> items;
        private Context context;

        public MineAdapter(Context context, List<Object> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's views once so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private View itemView;

            private TextView nameText;
            private TextView rightText;
            private ImageView iconImage;
            private View dividerLine;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = (TextView) itemView.findViewById(R.id.tv_mine_name);
                rightText = (TextView) itemView.findViewById(R.id.tv_mine_right);
                iconImage = (ImageView) itemView.findViewById(R.id.iv_mine_tb);
                dividerLine = itemView.findViewById(R.id.view_line);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(context).inflate(R.layout.item_mineli, parent, false);
            MineAdapter.ViewHolder holder = new MineAdapter.ViewHolder(layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MineAdapter.ViewHolder holder, final int position) {
            // 菜单名称
            final String label = (String) (((Object[]) items.get(position))[1]);
            holder.nameText.setText(label);
            // 菜单图标
            holder.iconImage.setImageResource((Integer) (((Object[]) items.get(position))[0]));

            // The feedback row's right text is also the number dialed on tap. It is set only for
            // the 10006, 10004 and 10007 prefixes.
            if (label.equals("关于")) {
                holder.rightText.setText(PbUtils.getAppVersion(mActivity, 0));
            } else if (label.equals("意见反馈")) {
                if (AppSettings.getTargetCode().startsWith("10006")) {
                    holder.rightText.setText("024-23205098");
                } else if (AppSettings.getTargetCode().startsWith("10004")) {
                    holder.rightText.setText("0891-6834234");
                } else if (AppSettings.getTargetCode().startsWith("10007")) {
                    holder.rightText.setText("4007123666");
                }
            } else if (label.equals("退出登录")) {
                // On 10007 targets the logout row appears as a centered caption with no icon or
                // right text.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    holder.iconImage.setVisibility(View.GONE);
                    holder.rightText.setVisibility(View.GONE);
                    holder.nameText.setGravity(Gravity.CENTER);
                } else {
                    holder.rightText.setText("");
                }
            } else {
                holder.rightText.setText("");
            }

            // Every bind resets the divider's visibility, because recycled holders may carry the
            // GONE state from an earlier last row.
            if (position == items.size() - 1) {
                //最后一个item不显示下划线
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            //跳转到菜单对应的页面
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the administrator session the listed account functions are refused with a
                    // toast. Among other labels only 退出登录 and 意见反馈 act; the rest do nothing.
                    if (Constants.loggedIn) {
                        if (label.equals("切换办税人") || label.equals("办税人管理")
                                || label.equals("办税人管理")
                                || label.equals("法人（财务负责人）绑定企业")
                                || label.equals("修改密码") || label.equals("用户注销")) {
                            toast("交通管理员帐号无法使用该功能的权限");
                        } else {


                            if (label.equals("退出登录")) {
                                if (PbUtils.isLoggedInWithUser()) {
                                    confirmLogout();
                                }
                            } else if (label.equals("意见反馈")) {
                                // On API 23+ without CALL_PHONE an alert replaces dialing.
                                // Otherwise an ACTION_DIAL intent opens with "tel:" plus the
                                // number from the right text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                                        mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    AnimDialogHelper.alertConfirmMessage(mActivity, "拨打电话未授权");
                                } else {

                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + holder.rightText.getText().toString()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // In the ordinary session, 关于 and 分享 do nothing on tap.
                        if (label.equals("关于")) {
                            // 不做处理
                        } else if (label.equals("退出登录")) {
                            if (PbUtils.isLoggedInWithUser()) {
                                confirmLogout();
                            }
                        } else if (label.equals("切换账号")) {
                            // 切换账号 uses login records saved on the device, while 切换用户 queries the
                            // server. Both require a logged-in user.
                            if (PbUtils.isLoggedInWithUser())
                                showAccountList();
                        } else if (label.equals("分享")) {
                            // 不做处理
                        } else if (label.equals("切换用户")) {
                            if (PbUtils.isLoggedInWithUser()) {
                                queryUserList();
                            }
                        } else if (label.equals("下载二维码")) {
                            // This row is opened with an explicit Intent here rather than through
                            // navigateTo.
                            Intent mIntent = new Intent(mActivity, MhAppImagePageFragment.class);
                            MenuMineLnFragment.this.startActivity(mIntent);
                        } else if (label.equals("意见反馈")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                                    mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                AnimDialogHelper.alertConfirmMessage(mActivity, "拨打电话未授权");
                            } else {

                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + holder.rightText.getText().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            // Labels caught above never reach this branch. Logged-out taps lead to
                            // LoginActivity, and rows with a null target show a toast.
                            if (PbUtils.isLoggedInWithUser()) {
                                if (((Object[]) items.get(position))[4] != null) {
                                    navigateTo(((Object[]) items.get(position))[4], new Bundle());
                                } else {
                                    toast("该功能暂不能使用！");
                                }
                            } else {
                                mActivity.nextActivity(LoginActivity.class);
                            }
                        }
                    }
                }
            });
        }

        private void showAccountList() {
            loadAccountList();
        }

        private void loadAccountList() {
            // Reads the "yhxxList" entry through PbUtils.getServerInfo. An empty or missing value
            // shows a toast. The JSON is parsed into a list of strings, and a dialog appears only
            // when the list has entries.
            String yhxinfo = PbUtils.getServerInfo(mActivity, "yhxxList");
            if (TextUtils.isEmpty(yhxinfo)) {
                toast("暂无登录记录,无法切换");
                return;
            }
            List<String> yhxxlss = (List<String>) JSONUtils.parseObject(yhxinfo);
            if (yhxxlss != null && yhxxlss.size() > 0) {
                showAccountDialog(yhxxlss);
            }
        }

        /**
         * Description: 显示账号列表
         */
        private void showAccountDialog(List<String> list) {
            NsrYhXxDiolog dialog = new NsrYhXxDiolog(mActivity, "纳税人信息列表", list, new NsrYhXxDiolog.OnListener() {
                @Override
                public void onSelect(int position, String bean) {
                    Intent intent = new Intent();
                    intent.setAction("action.refresh.yhxx.info");
                    intent.putExtra("yhxxNsrsbh", bean.split("-")[0]);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    logout();
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(infoReceiver);
        NewsUtils.getInstance().reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when the "isRefresh" extra is true, which both senders in this class set. It
     * rebuilds header and menu, then reinitialises NewsUtils to download messages.
     */
    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getBoolean("isRefresh")) {
                refreshUserInfo();
                //下载用户消息
                NewsUtils.getInstance().init(mActivity);
            }
        }
    }
}
