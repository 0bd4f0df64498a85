/*
 * Shows one message's content. Title, message id, receiver id and read state come from the
 * launching intent's extras. If the extras contain a "flag" key, the text in "xxnr" is shown
 * directly. Otherwise the content is fetched from the remote service. After a successful fetch of
 * an unread message, a local broadcast carrying the message id tells MyNewsFragment to mark that
 * row as read. The text is partly unescaped and rendered as HTML in a single TextView.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: MyNewsDetailsActivity
 * @Package com.zaldavan.gxydbs.module.mine.wdxx
 * @Description: 我的信息详情Layout
 */

public class MyNewsDetailsActivity extends BaseActivity{

    private String uuid = "";
    private String jsruuid = "";
    /**
     * True means the message was already read; an unread message triggers the mark-as-read
     * broadcast after loading.
     */
    private Boolean dataState = true;
    private String title = "";
    private String content = "";

    /**
     * 显示文本内容
    */
    @ViewInject(R.id.tv_contents)
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_mynewsdetails);
        ViewUtils.inject(this);
        startTimer();
    }

    /**
     * 读取传入的参数，显示或请求信息内容
     */
    private void startTimer() {

        // Without extras nothing is set or requested, and the content view stays empty.
        if (getIntent().getExtras() != null) {

            if (!TextUtils.isEmpty(getIntent().getExtras().getString("bt"))) {
                title = getIntent().getExtras().getString("bt");
                changeTitle(title);
            }

            // 获取的内容
            uuid = getIntent().getExtras().getString("uuid");
            jsruuid = getIntent().getExtras().getString("jsruuid");
            // getBoolean yields false when the key is absent, so a caller that omits it makes the
            // message count as unread.
            dataState = getIntent().getExtras().getBoolean("dataState");
            // Only the presence of the "flag" key matters, not its value.
            if (getIntent().getExtras().containsKey("flag")) {
                content = getIntent().getExtras().getString("xxnr");
                initStatusBarPadding();
            } else {
                loadNewsContent(uuid);
            }
        }
    }


    /**
     * 获取具体的新闻内容
     * @param uuid News UUID
     */
    private void loadNewsContent (String uuid) {
        AnimDialogHelper.alertProgressMessage(this.context);
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "DZSWJ.XXZX.NSRDWDXX.INITXXNR");
        // The request body is a string of XML elements. Both ids pass through xmlText so
        // characters like < or & cannot break the markup.
        String s = "<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>\n" +"<xxuuid>"+xmlText(uuid)+"</xxuuid>"+"<jsruuid>"+xmlText(jsruuid)+"</jsruuid>\n";
        params.put("s", s);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this.context){

            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String,Object> results = (Map<String, Object>) result;
                // content is overwritten with the server's text before returnCode is checked, so
                // it is displayed even on a non-zero code.
                content = PbUtils.getStringFromMap(results, "xxnr");

                // 发送本地广播
                if ((""+results.get("returnCode")).equals("0")){
                    // 未读消息通知列表标记为已读
                    if (!dataState){
                        Intent intent = new Intent();
                        intent.setAction("com.zaldavan.gxydbs.module.mine.wdxx.MyNewsFragment");
                        intent.putExtra("xxuuid", MyNewsDetailsActivity.this.uuid);
                        LocalBroadcastManager.getInstance(MyNewsDetailsActivity.this.context).sendBroadcast(intent);
                    }
                }
                // 处理返回数据
                initStatusBarPadding();

            }
        });

    }

    /**
     * 转义XML元素文本内容
     */
    private static String xmlText(String value) {
        // A null id becomes the literal text "null" in the request. Other values get <, >, &, and
        // quote characters replaced by entities.
        return value == null ? String.valueOf(value) : TextUtils.htmlEncode(value);
    }

    /**
     * 显示信息内容
     */
    private void initStatusBarPadding() {
        // The server sends escaped HTML; &lt; and &gt; are restored and &amp;nbsp; becomes &nbsp;
        // so Html.fromHtml renders tags and spaces.
        String weatherStr = content.replaceAll("&lt;", "<");
        String weather;
        if (!TextUtils.isEmpty(weatherStr)) {
            // Example: "&lt;b&gt;Tax&amp;nbsp;due&lt;/b&gt;" becomes "<b>Tax&nbsp;due</b>", which
            // Html.fromHtml shows as bold text with a non-breaking space.
            weather = weatherStr.replaceAll("&gt;", ">");
            weather = weather.replaceAll("&amp;nbsp;", "&nbsp;");
            contentView.setText(Html.fromHtml(weather));
        } else {
            // Empty content is set as plain text, skipping HTML parsing.
            contentView.setText(content);
        }
    }
}
