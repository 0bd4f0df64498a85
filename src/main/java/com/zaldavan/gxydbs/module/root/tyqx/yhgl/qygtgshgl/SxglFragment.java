/*
 * Shows the users authorized for one taxpayer, whose djxh and nsrsbh come from the fragment
 * arguments, and lets the operator revoke a grant, import registration members, or open a screen
 * to add tax staff. Loading is a chain: initView calls loadUsers, which runs a remote query and
 * collects codes. loadDictionaries then resolves those codes to display names, and setupAdapter
 * draws the rows. userList is shared by the loaders and the adapter and is refilled in place on
 * every load. Revoking and importing both end by calling loadUsers again, and the static
 * SXBG_REFRESH flag makes onResume reload when it is true.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.PersonalInformationFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SxglFragment  extends BaseFragment {
    /**
     * Static, so one flag is shared by every instance. initView resets it, onResume reads it and
     * clears it after reloading, and onDestroy sets it to null.
     */
    public static Boolean SXBG_REFRESH = false;//授信变更界面更新
    @ViewInject(R.id.auto_gygtgshgl_search)
     private AutoLinearLayout searchLayout;
    @ViewInject(R.id.fr_qygl_rv)
     private RecyclerView recyclerView;
    private SxglAdpater adapter;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams windowLayoutParams;
    private Bundle arguments;
    private SxsqDialog sxsqDialog;
    /**
     * Handed to the adapter on first setup. Later loads clear and refill this same list and then
     * only notify the adapter.
     */
    private List<Map<String, Object>> userList = new ArrayList<>();
    /**
     * One ID-type code per user, duplicates kept, passed as the filter for the dm_gy_sfzjlx
     * dictionary query.
     */
    private List<String> zjzlCodes = new ArrayList<>();
    /**
     * Every identity-type code of every user, split on commas, passed as the filter for the
     * dm_qxgl_yhsflx dictionary query.
     */
    private List<String> sflxCodes = new ArrayList<>();
    /**
     * Read once when the fragment is constructed; only cancelAuthorization uses it, for the
     * requester's nsrsbh, djxh, nsrlx and yhid.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gygtgshgl_increase, parent, false);
        ViewUtils.inject(this, view);
        // Without arguments there is no djxh or nsrsbh to query, so the list, title and add button
        // are all left unset.
        if (getArguments() != null) {
            arguments = getArguments();
            initView();
        }
        return view;

    }

    private void initView() {
        setTitle("授信管理");
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        searchLayout.setVisibility(View.GONE);
        // initView already loads, so clearing a leftover true stops the first onResume from
        // loading a second time.
        SXBG_REFRESH = false;
        initAddButton();
        loadUsers();
    }

    private void loadUsers() {
        // The progress dialog opened here is dismissed in the loadDictionaries callback once names
        // are resolved.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The request body is an XML fragment built by string concatenation; nsrlxDm is always 1,
        // and djxh and nsrsbh come from the arguments.
        params.put("s", "<djxh>" + arguments.getString("djxh") + "</djxh><nsrlxDm>" + 1 + "</nsrlxDm><nsrsbh>" + arguments.getString("nsrsbh") + "</nsrsbh>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQYYHSXSQCX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Cleared on every response, success or not, so repeated loads never stack old
                // rows or codes.
                zjzlCodes.clear();
                sflxCodes.clear();
                userList.clear();
                Map<String, Object> object = (Map<String, Object>) result;

                // Success needs code equal to "1", compared as text so a numeric 1 also matches,
                // and a non-null yhxxs; anything else shows the server message.
                if ("1".equals(object.get("code") + "") && object.get("yhxxs") != null) {
                    userList.addAll(JSONUtils.getListValue((Map<String, Object>) object.get("yhxxs"), "yhxx"));
                    for (Map<String, Object> map : userList) {
                        String yhsflxbmValue = map.get("yhsflxbm") + "";
                        // A value such as "301,302" adds both "301" and "302"; a value without a
                        // comma, including "null" for a missing key, is added whole.
                        if (yhsflxbmValue.contains(",")) {
                            String[] sflxcodes = yhsflxbmValue.split(",");
                            for (String s : sflxcodes) {
                                sflxCodes.add(s);
                            }
                        } else {
                            sflxCodes.add(yhsflxbmValue);
                        }

                        zjzlCodes.add(map.get("zsfzzjzlDm") + "");
                    }
                    // Rows are not drawn yet; setupAdapter runs only after the dictionary callback
                    // has filled in the names.
                    loadDictionaries(zjzlCodes, sflxCodes);
                } else {
                    AnimDialogHelper.alertMessage(mActivity, object.get("message") + "");
                }

            }
        });

    }

    private void loadDictionaries(List<String> zjzlCodes, List<String> sflxCodes) {
        // The three arrays are parallel by index: each table name goes with its key column and its
        // list of codes to look up.
        DMUtils.queryDictsWithParams(mActivity, new String[]{"dm_gy_sfzjlx", "dm_qxgl_yhsflx"},
                new String[]{"SFZJLX_DM", "YHSFLXBM"}, new List[]{zjzlCodes, sflxCodes}, new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {
                        // Closes the progress dialog opened in loadUsers.
                        AnimDialogHelper.dismiss();
                        Map<String, Object> map = (Map<String, Object>) result;
                        //从接口取得证件类型和使用类型数据
                        List<Map<String, Object>> dm_gy_sfzjlx = (List<Map<String, Object>>) map.get("dm_gy_sfzjlx");
                        final List<Map<String, Object>> dmQxglYhsflx = (List<Map<String, Object>>) map.get("dm_qxgl_yhsflx");
                        for (Map<String, Object> m : userList) {
                            // An empty identity-type dictionary skips name resolution, so YHSFLXMC
                            // is left unset for every row.
                            if (dmQxglYhsflx.size() > 0) {
                                String yhsflxbmStr = m.get("yhsflxbm") + "";
                                // A single code takes the name of the first dictionary entry whose
                                // YHSFLXBM is equal to it.
                                if (!yhsflxbmStr.contains(",")) {
                                    for (Map<String, Object> map1 : dmQxglYhsflx) {
                                        if ((m.get("yhsflxbm") + "").equals(map1.get("YHSFLXBM"))) {
                                            m.put("YHSFLXMC", map1.get("YHSFLXMC"));
                                            break;
                                        }
                                    }

                                } else {
                                    //使用类型有多个时逗号分隔
                                    String[] yhsflxs = yhsflxbmStr.split(",");
                                    StringBuffer nameStr = new StringBuffer();
                                    for (String s : yhsflxs) {
                                        for (Map<String, Object> map1 : dmQxglYhsflx) {
                                            if (s.equals(map1.get("YHSFLXBM"))) {
                                                nameStr.append(map1.get("YHSFLXMC") + "，");
                                                break;
                                            }

                                        }

                                    }
                                    String yhsflxmc = nameStr.toString();
                                    m.put("YHSFLXMC", yhsflxmc.substring(0, yhsflxmc.length() - 1));
                                }
                            }
                            // ID-type names are matched on the dictionary's code field and stored
                            // as zsfzzjzlMc, which is shown in tv_sflx.
                            if (dm_gy_sfzjlx.size() > 0) {
                                for (Map<String, Object> map1 : dm_gy_sfzjlx) {
                                    if ((m.get("zsfzzjzlDm") + "").equals(map1.get("code"))) {
                                        m.put("zsfzzjzlMc", map1.get("text"));
                                        break;
                                    }
                                }
                            }
                        }
                        setupAdapter();
                    }
                });
    }

    /**
     * 解除授信
     */
    private void cancelAuthorization(Map<String, Object> map) {
        // The request pairs the selected row's yhid and yhsflxbm with the current user's nsrsbh,
        // djxh, nsrlx and yhid; both validity dates are sent empty.
        AnimDialogHelper.alertProgressMessage(mActivity, "解除授信中");
        Map<String, Object> params = new HashMap<>();
        params.put("s", "<QdqxqyyhsxxxRequest><Qdqxqyyhsxxxlist><Qdqxqyyhsxxxlistlb><yhid>" + map.get("yhid")
                + "</yhid><nsrsbh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</nsrsbh>"
                + "<djxh>" + WdsbUtils.toNonNullString((Object) user.getDjxh()) + "" +
                "</djxh><nsrlxDm>" + WdsbUtils.toNonNullString((Object) user.getNsrlx()) + "</nsrlxDm>" +
                "<yxqq></yxqq><yxqz></yxqz><yhsflxbm>" + map.get("yhsflxbm") + "" +
                "</yhsflxbm><sxsqyhid>" + user.getYhid() + "</sxsqyhid></Qdqxqyyhsxxxlistlb></Qdqxqyyhsxxxlist></QdqxqyyhsxxxRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQJCYHSXXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> object = (Map<String, Object>) result;
                // This service reports success through reCode and its text through ERRMSG, unlike
                // the code and message fields of the user query.
                if ("1".equals(object.get("reCode") + "")) {
                    AnimDialogHelper.alertSuccessMessage(mActivity, object.get("ERRMSG") + "", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            // The list is reloaded only after the success dialog is tapped, so it
                            // shows the grant as removed.
                            loadUsers();
                        }
                    });
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, object.get("ERRMSG") + "");
                }
            }
        });
    }

    private void setupAdapter() {
        // The adapter is created once; later loads have already refilled userList, so a change
        // notice is enough.
        if (adapter == null) {
            adapter = new SxglAdpater(R.layout.item_sxgl, userList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initAddButton();
        }
    }

    private void initAddButton() {
        ImageView ivRight = mActivity.getmMy();
        ivRight.setImageResource(R.drawable.jia_hao);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon toggles the popup: a tap while it is showing closes it, and any other
                // tap builds a new one.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPop();
                }
            }
        });
    }

    public void showPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_sxgl, null);
        TextView addcy = (TextView) contentView.findViewById(R.id.tv_addcy);
        TextView addbsry = (TextView) contentView.findViewById(R.id.tv_aadry);
        int statusHeight = 0; //状态栏的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = mActivity.getStatusBarHeight();
        }
        // Despite its name this is a height: screen height minus the status bar minus 50dp. For
        // example 1920 − 72 − 150 gives 1698 at density 3.
        int widthPix = mActivity.getResources().getDisplayMetrics().heightPixels - statusHeight - dip2px(mActivity, 50);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, widthPix);
        // A fully transparent background drawable is set so the popup can be closed by touches
        // outside it and by the back key.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The menu key also closes the open popup and consumes the key.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
        // A touch that reaches the content view itself closes the popup. Returning false leaves
        // the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        addcy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //添加成员
                sxsqDialog = new SxsqDialog(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sxsqDialog.dismiss();
                        if (which == 1) {
                            importTaxRegistrants(arguments.getString("djxh"));
                        }
                    }
                });

                sxsqDialog.show();

            }
        });

        addbsry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加办税人员
                popupWindow.dismiss();
                // Falls back to an empty Bundle, in which case the staff screen receives null
                // djxh, nsrsbh and nsrlx.
                Bundle source = arguments != null ? arguments : new Bundle();
                Bundle bundle = new Bundle();
                bundle.putString("djxh", source.getString("djxh"));
                bundle.putString("nsrsbh", source.getString("nsrsbh"));
                bundle.putString("nsrlx", source.getString("nsrlx"));
                mActivity.nextActivity(SxglIncreaseBsryActivity.class, false, bundle);
            }
        });
        // Window dimming is undone on every dismissal, whether caused by a menu item, a touch, the
        // menu key or the toggle.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(false);
            }
        });
        // Shown at the top of the window under the title-bar icon, offset down by the popup's own
        // computed height.
        popupWindow.showAtLocation(mActivity.getmMy(), Gravity.TOP, 0, widthPix);
        // The window is dimmed to 0.7 alpha while the popup is open.
        setWindowAlpha(true);
    }

    /**
     * 导入税务登记成员信息
     */
    private void importTaxRegistrants(String djxh) {
        AnimDialogHelper.alertProgressMessage(mActivity, "导入中");
        Map<String, Object> params = new HashMap<>();
        // The member list in the request is sent empty; only djxh picks which registration members
        // the service returns.
        params.put("s", "<QdqxqyyhdsxxxRequest><djxh>"
                + djxh + "</djxh><Qdqxqyyhdsxxxlist></Qdqxqyyhdsxxxlist></QdqxqyyhdsxxxRequest>");
        params.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETQYDSXYHXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> object = (Map<String, Object>) result;
                // Success needs reCode "1" and a response body. A missing body shows the
                // nothing-to-import notice whatever the reCode is; any other failure shows ERRMSG.
                if ("1".equals(object.get("reCode") + "") && object.get("QdqxqyyhdsxxxResponse") != null) {
                    AnimDialogHelper.alertSuccessMessage(mActivity, "导入税务登记成员成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            loadUsers();
                        }
                    });
                } else if (object.get("QdqxqyyhdsxxxResponse") == null) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "没有可导入的税务登记成员信息");

                } else {
                    AnimDialogHelper.alertMessage(mActivity, object.get("ERRMSG") + "");
                }
            }
        });
    }

    /**
     * 设置窗口背景阴影透明效果
     */
    private void setWindowAlpha(Boolean type) {
        // true dims the activity window to 0.7 alpha, and false restores it to fully opaque 1.
        windowLayoutParams = mActivity.getWindow().getAttributes();
        float alpha = 0.7f;
        if (type) {
            alpha = 0.7f;
        } else {
            alpha = 1f;
        }
        windowLayoutParams.alpha = alpha;
        mActivity.getWindow().setAttributes(windowLayoutParams);

    }

    /**
     * dp转px
     */
    public int dip2px(Context context, float dpVal) {
        // The 0.5 rounds to the nearest pixel: 50dp at density 2.75 is 137.5, plus 0.5 makes
        // 138.0, which truncates to 138.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check matters because onDestroy sets the flag to null, and unboxing null would
        // throw here.
        if (SXBG_REFRESH != null && SXBG_REFRESH) {
            loadUsers();
            SXBG_REFRESH = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null rather than false; onResume treats null the same as false.
        SXBG_REFRESH = null;
    }

    /**
     * Binds one authorized user per row and holds the row actions: a tap on the type text when it
     * is truncated, and revoke.
     */
    class SxglAdpater  extends BaseRecyclerViewAdapter<Map<String, Object>> {
        public SxglAdpater(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void onItemBound(BaseRecyclerViewHolder holder, List<Map<String, Object>> data, final int position) {
            final Map<String, Object> item = data.get(position);
            // Each value is turned into text before formatting; the ID number and phone number are
            // shown masked.
            holder.setText(R.id.tv_name, WdsbUtils.toNonNullString((Object) ("" + (item.get("zsfzzjxm")))));
            holder.setText(R.id.tv_sfzjhm, WdsbUtils.maskIdCard(("" + (item.get("zsfzjhm")))));
            holder.setText(R.id.tv_sjhm, WdsbUtils.maskPhoneNumber(("" + (item.get("bdsjh")))));
            holder.setText(R.id.tv_sflx, WdsbUtils.toNonNullString((Object) ("" + (item.get("zsfzzjzlMc")))));
            final TextView tvLx = holder.findView(R.id.tv_lx);
            tvLx.setText(WdsbUtils.toNonNullString(item.get("YHSFLXMC")));
            // Posted so it runs after layout; before layout getLayout() can be null, and the try
            // block catches that case.
            tvLx.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Counts characters cut off on the last visible line; a count above zero
                        // marks the row as truncated.
                        int count = tvLx.getLayout().getEllipsisCount(tvLx.getLineCount() - 1);
                        if (count > 0) {//出现了省略
                            // The marker is stored in the row's own map, so it lasts until the
                            // next load replaces the maps.
                            item.put("singleLine", count);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            final View sxglView = holder.findView(R.id.view_sx);
            final TextView sxgl = holder.findView(R.id.tv_sxgl);
            final TextView qxsx = holder.findView(R.id.tv_sxgl_2);
            qxsx.setText("解除授信");
            // Type "300" hides the divider and both actions. Any other value, including "301",
            // shows the divider and the revoke action, while tv_sxgl stays hidden.
            switch ("" + item.get("yhsflxbm")) {
                case "300":
                    sxglView.setVisibility(View.GONE);
                    sxgl.setVisibility(View.GONE);
                    qxsx.setVisibility(View.GONE);
                    break;
                case "301":
                    sxglView.setVisibility(View.VISIBLE);
                    sxgl.setVisibility(View.GONE);
                    qxsx.setVisibility(View.VISIBLE);
                    break;
                default:
                    sxglView.setVisibility(View.VISIBLE);
                    sxgl.setVisibility(View.GONE);
                    qxsx.setVisibility(View.VISIBLE);
                    break;
            }
            tvLx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows whose type text was truncated open the detail screen; the full
                    // names are copied to yhsflx first.
                    if (item.containsKey("singleLine")) {
                        Bundle bundle = new Bundle();
                        SerializableMap serializableMap = new SerializableMap();
                        item.put("yhsflx", "" + (item.get("YHSFLXMC")));
                        // The row map itself, now also holding the singleLine and yhsflx keys, is
                        // wrapped so it can go into the Bundle as a Serializable.
                        serializableMap.setMap(item);
                        bundle.putSerializable("yhxx", serializableMap);
                        nextFragment(new PersonalInformationFragment(), bundle);
                    }
                }
            });
            qxsx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Revokes this row's grant without a confirmation step; the list reloads after
                    // success.
                    cancelAuthorization(item);

                }
            });
        }
    }


}
