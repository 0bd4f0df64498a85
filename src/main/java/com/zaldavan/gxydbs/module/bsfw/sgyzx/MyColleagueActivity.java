/*
 * Shows the tax officers of the taxpayer's supervising tax bureau as a list, and opens a chat with
 * one of them when a row is tapped. onCreate shows a progress dialog, binds the views in
 * startTimer and wires the tab and row listeners in initStatusBarPadding. It then calls
 * forceLogout, which sends the D6666 request; each row of the reply becomes one entry in
 * chengyuanBeans. The reply callback posts message 0 to handler, which attaches MyAdapter and
 * closes the dialog. Tapping a row asks JMessageClient whether the officer's code is an IM user,
 * then either starts a chat activity or posts message 1 for a toast.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的同事
 */
public class MyColleagueActivity extends BaseActivity {
    private ListView dangguanListView;
    private ListView chengyuanListView;
    private TextView chengyuanTab;
    private TextView dangguanTab;
    private TextView supervisorText;
    private ImageView chengyuanImage;
    private LinearLayout chengyuanLayout;
    private ImageView dangguanImage;
    private LinearLayout dangguanLayout;
    private List<UserInfo> userInfos = new ArrayList<UserInfo>();
    private MyAdapter adapter;
    private GlobalVar globalVar = GlobalVar.getInstance();
    /**
     * Filled only by the D6666 reply in forceLogout. MyAdapter holds this same list reference, so
     * notifyDataSetChanged shows the added rows without needing a new adapter.
     */
    private List<SsgbBean> chengyuanBeans = new ArrayList<SsgbBean>();
    List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private SsgbBean currentBean;
    /**
     * The dangguanListView click listener reads this list by the tapped position.
     */
    private List<SsgbBean> dangguanBeans = new ArrayList<SsgbBean>();
    private List<SsgbBean> tempBeans = new ArrayList<SsgbBean>();
    /**
     * Created as a field during activity construction, so it runs on the main looper. Message 0
     * means the member list is ready; message 1 means the tapped officer has no IM account.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 初始化成员列表
                case 0:
                    // The first load wraps chengyuanBeans in a new adapter, and later loads only
                    // refresh it. setAdapter runs in both cases, and the progress dialog opened in
                    // onCreate is closed here.
                    if (adapter == null) {
                        adapter = new MyAdapter(chengyuanBeans);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    chengyuanListView.setAdapter(adapter);
                    AnimDialogHelper.dismiss();
                    break;
                case 1:
                    // Tells the user that this officer has not yet used the mobile office client.
                    toast("该用户尚未使用过移动办公端");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Despite its name, it only looks up the views and fills in the supervising bureau name. It
     * must run before initStatusBarPadding, which attaches listeners to these fields and would hit
     * null without them.
     */
    private void startTimer(){
        dangguanTab = (TextView) findViewById(R.id.tv_my_colleague_dangguan);
        supervisorText = (TextView) findViewById(R.id.tv_zhuguanshuiwujiguan);
        chengyuanTab = (TextView) findViewById(R.id.tv_my_colleague_chengyuan);
        dangguanTab = (TextView) findViewById(R.id.tv_my_colleague_dangguan);
        chengyuanListView = (ListView) findViewById(R.id.mycolleague_lv_chengyuan);
        dangguanListView = (ListView) findViewById(R.id.mycolleague_lv_dangguan);
        chengyuanImage = (ImageView) findViewById(R.id.iv_chengyuan_image);
        dangguanImage = (ImageView) findViewById(R.id.iv_dangguan_image);
        chengyuanLayout = (LinearLayout) findViewById(R.id.fwda_chengyuan);
        dangguanLayout = (LinearLayout) findViewById(R.id.syglk_dangguan);

        // 主管税务机关名称
        String zgswskfjmc = globalVar.getNsrdjxx().getZgswskfjmc();
        // The registration record from GlobalVar must already be set, because the result of its
        // getter is dereferenced without a null check.
        supervisorText.setText(zgswskfjmc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views are bound before listeners are attached, and the dialog is
        // shown before forceLogout starts the request whose message 0 dismisses it.
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.mycolleagueactivity);
        ViewUtils.inject(this);
        // Paired with unRegisterEventReceiver in onDestroy.
        JMessageClient.registerEventReceiver(this);
        changeTitle("税务干部列表");
        AnimDialogHelper.alertProgressMessage(this, "加载中");
        startTimer();
        initStatusBarPadding();
        forceLogout();
    }

    /**
     * Despite its name, it applies no padding. It attaches expand and collapse handlers to both
     * tab headers, and chat-opening handlers to both lists.
     */
    private void initStatusBarPadding() {
        chengyuanTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts false, so the first tap makes the list visible and hides the
                // image, and the second tap reverses that. The flag flips after every tap.
                if (chengyuanExpanded) {
                    chengyuanListView.setVisibility(View.GONE);
                    chengyuanImage.setVisibility(View.VISIBLE);
                } else {
                    chengyuanListView.setVisibility(View.VISIBLE);
                    chengyuanImage.setVisibility(View.GONE);
                }
                chengyuanExpanded = !chengyuanExpanded;
            }
        });
        dangguanTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dangguanExpanded) {
                    dangguanListView.setVisibility(View.GONE);
                    dangguanImage.setVisibility(View.VISIBLE);
                } else {
                    dangguanListView.setVisibility(View.VISIBLE);
                    dangguanImage.setVisibility(View.GONE);
                }
                dangguanExpanded = !dangguanExpanded;
            }
        });


        chengyuanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The lookup uses the code with all spaces removed, so "A 12" becomes "A12". The
                // bundle below carries the code exactly as the server returned it.
                JMessageClient.getUserInfo((chengyuanBeans.get(position).getCode()).replace(" ", ""), "YOUR_JMESSAGE_APP_KEY",
                        new GetUserInfoCallback() {
                            @Override
                            public void gotResult(int i, String s, UserInfo userInfo) {
                                // A non-null UserInfo means the officer has an IM account, so the
                                // talk screen opens with the code as sgydm and the name as title.
                                if (userInfo != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("sgydm", chengyuanBeans.get(position).getCode());
                                    bundle.putString("title", chengyuanBeans.get(position).getName());
                                    nextActivity(MenuOneSgyzxTalkActivity.class, true, bundle);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        });
            }
        });

        dangguanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same lookup as the member list. It opens MenuBSFW_SgyzxActivity and passes the
                // code under both username and djxh, along with the app key string.
                JMessageClient.getUserInfo((dangguanBeans.get(position).getCode()).replace(" ", "")
                        , "YOUR_JMESSAGE_APP_KEY", new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int i, String s, UserInfo userInfo) {
                        if (userInfo != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", dangguanBeans.get(position).getCode());
                            bundle.putString("title", dangguanBeans.get(position).getName());
                            bundle.putString("djxh", dangguanBeans.get(position).getCode());
                            bundle.putString("appkey", "YOUR_JMESSAGE_APP_KEY");
                            nextActivity(MenuBSFW_SgyzxActivity.class, true, bundle);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Despite its name, it requests the officer list for the supervising branch through
     * transaction D6666 and appends one bean per returned row.
     */
    private void forceLogout() {
        // 主管分局代码
        String zgswskfjDm = globalVar.getNsrdjxx().getZgswskfjDm();

        // 查询参数
        Map<String, String> params = new HashMap<String, String>();
        // 构造请求参数
        StringBuffer xml = new StringBuffer("");
        // The request body is an XML fragment holding the branch code with ssgbBz set to Y. It is
        // sent as parameter s, together with the tranId below.
        xml.append("<swbmDm>" + zgswskfjDm + "</swbmDm><ssgbBz>Y</ssgbBz>");
        params.put("s", xml.toString());
        // 设置交易码
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETTXLLIST");
        // 调用交易D6666查询税务人员姓名和代码
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(context) {

                    @Override
                    public void handleResult(Object body) {
                        // The body is serialized to JSON and parsed back before TxlListGrid is
                        // read. The grid must be a map whose TxlListLB entry holds the rows.
                        Map<String, Object> map = (Map<String, Object>) body;
                        // 返回数据转为json
                        String jsonString = JSONUtils.toJson(map);
                        // json转为map
                        Map<String, Object> toMap = JSONUtils.parseMap(jsonString);
                        // 获取表格
                        Map<String, Object> gridMap = (Map<String, Object>) toMap.get("TxlListGrid");
                        // A missing grid or an empty row list still reaches message 0. The dialog
                        // then closes and the list shows whatever chengyuanBeans already holds.
                        if (gridMap != null) {
                            // 有的话取具体数据
                            List<Map<String, Object>> lb = JSONUtils.getListValue(gridMap, "TxlListLB");
                            if (lb != null && lb.size() > 0) {
                                // Each row becomes one SsgbBean, with swryXm as the name and
                                // swryDm as the code. Beans are appended in server order, and the
                                // list is not cleared first.
                                for (int i = 0; i < lb.size(); i++) {
                                    currentBean = new SsgbBean();
                                    currentBean.setName((String) (lb.get(i).get("swryXm")));
                                    currentBean.setCode((String) (lb.get(i).get("swryDm")));
                                    chengyuanBeans.add(currentBean);
                                }
                            }
                        }
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String msg) {
                        // Message 0 is never sent on failure, so the dialog is closed here before
                        // the base class handles the error.
                        AnimDialogHelper.dismiss();
                        super.handleError(error, msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
    }

    // ListView适配器
    private class MyAdapter extends BaseAdapter {
        private List<SsgbBean> beans = new ArrayList<SsgbBean>();

        /**
         * Keeps the caller's list reference rather than a copy, which is why a refresh after
         * appending to chengyuanBeans is enough.
         */
        public MyAdapter(List<SsgbBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled row and its tagged holder when one is passed in. Otherwise it
         * inflates list_item_mycolleague and caches its four child views in a new holder.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = null;
            MyViewHodler hodler = null;
            if (view == null) {
                hodler = new MyViewHodler();
                v = View.inflate(getBaseContext(), R.layout.list_item_mycolleague, null);
                hodler.layout = (LinearLayout) v.findViewById(R.id.ll_mycolleague);
                hodler.idText = (TextView) v.findViewById(R.id.item_colleague_id);
                hodler.icon = (ImageView) v.findViewById(R.id.colleague_userinfo_icon);
                hodler.nicknameText = (TextView) v.findViewById(R.id.item_colleague_nicheng);
                v.setTag(hodler);
            } else {
                v = view;
                hodler = (MyViewHodler) v.getTag();
            }
            // 设置值
            SsgbBean bean = beans.get(position);
            final MyViewHodler finalHodler = hodler;
            // Every bind starts an asynchronous user lookup. A known user gets its avatar, plus a
            // white background once a bitmap arrives; an unknown user gets a light grey
            // background.
            JMessageClient.getUserInfo(bean.getCode().replace(" ", ""), "YOUR_JMESSAGE_APP_KEY", new GetUserInfoCallback() {
                @Override
                public void gotResult(int i, String s, UserInfo userInfo) {
                    if (userInfo != null) {
                        userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int i, String s, Bitmap bitmap) {
                                if (bitmap != null) {
                                    finalHodler.icon.setImageBitmap(bitmap);
                                    finalHodler.layout.setBackgroundResource(R.drawable.radius_bg_white);
                                }
                            }
                        });
                    } else {
                        finalHodler.layout.setBackgroundResource(R.drawable.radius_bg_light_grey);
                    }
                }
            });
            // These texts are set at once, before the lookup returns. The name goes into idText
            // and the code into nicknameText.
            hodler.idText.setText(bean.getName());
            hodler.nicknameText.setText(bean.getCode());
            return v;
        }

        private class MyViewHodler {
            private TextView idText;
            private ImageView icon;
            private TextView nicknameText;
            private LinearLayout layout;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the push SDK; onPause below sends the matching pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    // 自定义内部类
    private class SsgbBean {
        private String name;// 姓名
        private String code;// 代码

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
    /**
     * Both flags start false, which is why the first tap on a tab header shows its list.
     */
    private boolean chengyuanExpanded = false;
    private boolean dangguanExpanded = false;
}
