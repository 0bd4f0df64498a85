/*
 * Shows the details of one message. onCreate inflates and injects the views, then calls
 * startTimer, which reads a Bundle stored under the "id" extra. startTimer requests the full
 * content for that Bundle's xxph, which arrives later in contentView. It fills the title, sender
 * and date from the Bundle, using one of two key sets chosen by whether the Bundle's own "id" is
 * empty. When the Bundle's ydbz is "N" and a djxh exists, markAsRead tells the server the message
 * was read and, on success, sends a local broadcast.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WdxxDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tv_wdxx_title)
    private TextView titleView;
    @ViewInject(R.id.tv_wdxx_content)
    private TextView contentView;
    @ViewInject(R.id.tv_wdxx_manager)
    private TextView managerView;
    @ViewInject(R.id.tv_wdxx_date)
    private TextView dateView;

    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * This formatter is used both to parse and to re-format in formatDate, so the sj value must
     * match its pattern.
     */
    private SimpleDateFormat dateFormat = DateUtils.dateTimeFormat;

    private String currentText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_wdxx_details);
        ViewUtils.inject(this);

        changeTitle("消息提醒详情");
        startTimer();
    }

    private void startTimer() {
        // The activity expects its extras to hold a Bundle under the key "id". Without it, nothing
        // is loaded or shown.
        Bundle b = (Bundle) getIntent().getExtras().get("id");

        if (b != null) {
            String xxph = b.getString("xxph");
            // The content request starts first. The header fields are filled from the Bundle
            // straight away without waiting for it.
            loadDetail(xxph);
            // An empty "id" means the header comes from title, manager and time; otherwise it
            // comes from ticker, contenttitle and sj.
            if (b.getString("id").equals("")) {
                titleView.setText(b.getString("title"));
                managerView.setText(b.getString("manager"));
                // A time longer than 9 characters has its slashes turned into dashes and its last
                // three characters removed, so a value ending in ":ss" loses its seconds. The
                // substring can use the original length because replacing "/" with "-" does not
                // change the length.
                if (b.getString("time").length() > 9) {
                    String datetime = b.getString("time").replaceAll("/", "-").
                            substring(0, b.getString("time").length() - 3);
                    dateView.setText(datetime);
                } else {
                    dateView.setText("");
                }
            } else {
                titleView.setText(b.getString("ticker"));
                managerView.setText(b.getString("contenttitle"));
                // sj also has its slashes replaced with dashes, then goes through formatDate,
                // which gives "" if the value cannot be parsed.
                String sj = b.getString("sj").replaceAll("/", "-");
                String datetime = formatDate(sj);
                dateView.setText(datetime);
            }

            String djxh = nsrdjxx.getDjxh();
            if (djxh != null) {
                String ydbz = b.getString("ydbz");
                // Only a ydbz of "N", in either case, triggers the read update, and markAsRead
                // also skips empty ids.
                if (ydbz.equalsIgnoreCase("N")) {
                    markAsRead(djxh, xxph);
                }
            }
        }
    }

    private void loadDetail(String xxph) {
        AnimDialogHelper.alertProgressMessage(context);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<uuid>" + xxph + "</uuid>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETXXDETAIL");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        try {
                            Map<String, Object> map = (Map<String, Object>) response;
                            // The dialog closes before parsing, so it also closes when parsing
                            // fails. A missing or differently shaped xxFsGrid is caught and
                            // printed, and the content view keeps its earlier text.
                            Map<String, Object> xx = (Map<String, Object>) map.get("xxFsGrid");
                            contentView.setText(PbUtils.getStringFromMap(xx, "xxnr"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError rsie,
                                            String message) {
                        super.handleError(rsie, message);
                    }
                });
    }

    private void markAsRead(String djxh, String xxph) {
        if (!TextUtils.isEmpty(djxh) && !TextUtils.isEmpty(xxph)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("s", "<djxh>" + djxh + "</djxh>" + "<xxph>" + xxph + "</xxph>");
            params.put("tranId", "DZSWJ.ZHGLXT.XXFW.XXXT.UPDATEXXYDBZ");
            RemoteServiceInvoker.invokeService("D6666", params,
                    new ServiceResponseHandler(context) {
                        @Override
                        public void handleResult(Object response) {
                            // The response is written out as JSON and parsed back into a Map, so
                            // ret_code can be read whatever type the response object has.
                            Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(response));
                            // On success, other screens get a local broadcast with action
                            // "com.zaldavan.gxydbs.module.mine.wdxx" so they can refresh their read
                            // state.
                            if (map.get("ret_code").toString().equals("1")) {
                                Intent intent = new Intent();
                                intent.setAction("com.zaldavan.gxydbs.module.mine.wdxx");
                                intent.putExtra("wdxx_state", true);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError rsie,
                                                String message) {
                            super.handleError(rsie, message);
                        }
                    });
        }
    }

    /**
     * Parses the value and formats it again with the same pattern, then removes the last three
     * characters. For a pattern that ends with ":ss", this drops the seconds. Returns "" if
     * parsing fails.
     */
    private String formatDate(String datetime) {
        String ret = "";
        try {
            Date date = dateFormat.parse(datetime);
            String str = dateFormat.format(date);
            ret = str.substring(0, str.length() - 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
