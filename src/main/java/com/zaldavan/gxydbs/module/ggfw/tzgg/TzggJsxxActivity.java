/*
 * Shows a list of warning entries built from the current taxpayer's arrears and violation records.
 * If onCreate receives either list in its extras, it goes straight to forceLogout. Otherwise
 * startTimer queries arrears, and both its success and error handlers call initStatusBarPadding,
 * which queries violations. Both of that query's handlers then call forceLogout. forceLogout
 * translates arrears codes when arrears exist; buildItems then turns both lists into title and
 * content maps for the adapter, and a no-warnings message is shown when both are empty. The back
 * key is swallowed, so only the bt_i_know button closes the screen.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TzggJsxxActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;

    private Nsrdjxx taxpayerInfo;
    /**
     * arrearsList stays null until the arrears reply arrives or the extras supply it. A failed
     * arrears query leaves it null, and forceLogout treats that the same as an empty list.
     */
    private List<Map<String, Object>> arrearsList;
    private List<Map<String, Object>> violationList;
    private List<Map<String, Object>> displayItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. The activity must be started with an extras
        // bundle, because bundle is dereferenced below without a check.
        Bundle bundle = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tzgg_jsxx);
        // Together with onKeyDown swallowing the back key, hiding the back view leaves bt_i_know
        // as the only way out.
        findViewById(R.id.back).setVisibility(View.GONE);
        ViewUtils.inject(TzggJsxxActivity.this);

        changeTitle("警示信息");

        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

        arrearsList = (List<Map<String, Object>>) bundle.getSerializable("qsList");
        violationList = (List<Map<String, Object>>) bundle.getSerializable("wfwzList");

        // If either list arrives through the extras, both remote queries are skipped, even when
        // the other list is absent.
        if(arrearsList ==null && violationList == null){
            startTimer();
        }else {
            forceLogout();
        }
    }

    private void startTimer() {
        // The progress dialog is shown before the registration-id check; the handlers of
        // initStatusBarPadding dismiss it.
        AnimDialogHelper.alertProgressMessage(this);
        final String taxpayerId = taxpayerInfo.getDjxh();
        if (!TextUtils.isEmpty(taxpayerId))	//如果是登录状态，才查询欠税或违法信息
        {
            Map<String,Object> arrearsRequest = new HashMap<>();
            String arrearsTranData = "<sqlxh>00010071209</sqlxh>" +
                    "<cxtj>" +
                    "<param><name>DJXH</name><value>" + taxpayerId + "</value></param>" +
                    "<param><name>TZLX</name><value>1</value></param>" +
                    "<param><name>WDQYJ</name><value>Y</value></param>" +
                    "<param><name>QJJZRQ</name><value>" + DateUtils.getToday() + "</value></param>" +
                    "</cxtj>";
            arrearsRequest.put("s",arrearsTranData);
            arrearsRequest.put("tranId","CX.DZCX.executeQueryKhd");
            // The violation query starts only after this one finishes, because both handlers below
            // chain into initStatusBarPadding.
            RemoteServiceInvoker.invokeService("D6666", arrearsRequest,
                    new ServiceResponseHandler(this) {

                        @Override
                        public void handleResult(Object result) {
                            arrearsList = new ArrayList<Map<String, Object>>();

                            Map<String,Object> cxjgMap = (Map<String,Object>)((Map<String,Object>)result).get("cxjg");
                            // The reply's row field is a single map when rows is 1 and a list
                            // otherwise. For example, rows 1 wraps the map into rowList, while
                            // rows 3 casts the list directly. rows must parse as a decimal
                            // integer.
                            int count = Integer.parseInt(((Map<String,Object>)cxjgMap.get("sum")).get("rows").toString());
                            List<Map<String,Object>> rowList = new ArrayList<Map<String,Object>>();
                            if (count == 1)
                            {
                                rowList.add((Map<String,Object>)cxjgMap.get("row"));
                            }
                            else
                            {
                                rowList = (List<Map<String,Object>>)cxjgMap.get("row");

                            }
                            ArrayList<Map<String,Object>> rowArray = new ArrayList<Map<String,Object>>();
                            rowArray.addAll(rowList);
                            for(Map<String,Object> rowMap : rowArray)
                            {
                                HashMap<String,Object> row = new HashMap<String,Object>();
                                ArrayList<Map<String,Object>> columnArray =
                                        (ArrayList<Map<String, Object>>) rowMap.get("column");

                                // Each column map becomes one key in the flat row. A column
                                // holding only a name entry (size 1) is stored as an empty string,
                                // so a column with only name ZSXM_DM yields ZSXM_DM mapped to "".
                                for(Map<String,Object> columnMap : columnArray)
                                {
                                    if (columnMap.size() == 1)
                                    {
                                        row.put(columnMap.get("name").toString(), "");
                                    }
                                    else
                                    {
                                        row.put(columnMap.get("name").toString(),
                                                columnMap.get("value"));
                                    }
                                }
                                arrearsList.add(row);
                            }
                            initStatusBarPadding();

                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error,
                                                String errMsg) {
                            super.handleError(error, errMsg);
                            initStatusBarPadding();
                        }
                    });
        }
    }

    private void initStatusBarPadding() {
        final String taxpayerId = taxpayerInfo.getDjxh();
        //纳税人ID
        if (!TextUtils.isEmpty(taxpayerId))
        {
            Map<String, Object> request = new HashMap<String, Object>();
            String tranData = "<djxh>" + taxpayerId + "</djxh>";
            request.put("s", tranData);
            request.put("tranId", "DZSWJ.ZHGLXT.XXFW.FX.WJAWFWZXX");

            RemoteServiceInvoker.invokeService("D6666", request,
                    new ServiceResponseHandler(this) {

                        @Override
                        public void handleResult(Object result) {
                            // The wfwzxx list under wfwzs becomes violationList. forceLogout runs
                            // whether or not this query succeeds, so any arrears are still shown
                            // when it fails.
                            Map<String,Object> resultMap = (Map<String,Object>)((Map<String,Object>)result).get("wfwzs");
                            violationList = JSONUtils.getListValue(resultMap,"wfwzxx");
                            forceLogout();
                            AnimDialogHelper.dismiss();

                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error,
                                                String errMsg) {
                            super.handleError(error, errMsg);
                            forceLogout();
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
    }


    private void forceLogout() {


        // When arrears exist, arrearsList goes through DMUtils.translateDictFields, given the
        // ZSXM_DM and ZSXM_MC field names, before buildItems reads ZSXM_MC. Violations are
        // included in that same build. onFail is empty, so if the translation fails no list is
        // shown.
        if(arrearsList != null && arrearsList.size() > 0){

         DMUtils.translateDictFields(this, new String[] { "dm_gy_zsxm" }, new String[] { "ZSXM_DM" }, new String[] { "zsxm_dm" }, new String[] { "ZSXM_MC" }, arrearsList, new DMUtils.OnDmFinishListener() {

             @Override
             public void onFinish(Map<String, Object> dmMap) {

                 buildItems();
             }
             @Override
             public void onFail(RemoteServiceInvokeError error, String errorMessage) {

             }
         });

        }else {

            if(violationList != null && violationList.size() > 0){
                buildItems();
            }else {
                // Reached when both lists are null or empty.
                AnimDialogHelper.alertConfirmMessage(this, "无警示信息！");
            }
        }
    }

    @OnClick(R.id.bt_i_know)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_i_know) {
            TzggJsxxActivity.this.finish();
        }
    }

    private void buildItems() {
        // 欠税信息
        displayItems = new ArrayList<Map<String, Object>>();
        // Numbering restarts at 1 for violations. For example, two arrears and one violation give
        // arrears titles numbered 1 and 2 and a violation title numbered 1.
        int index = 1;
        if (arrearsList != null) {
            for (Map<String, Object> item : arrearsList) {
                Map<String, Object> displayItem = new HashMap<String, Object>();
                displayItem.put("title", "欠税信息" + index);
                index++;
                // SKSSQQ must be a String of at least 10 characters, or substring throws; only its
                // first 10 characters are shown. ZSXM_MC and YBTSE are appended exactly as stored.
                displayItem.put("content", "该纳税人存在" + ((String) item.get("SKSSQQ")).substring(0, 10) + "至" + ((String) item.get("SKSSQQ")).substring(0, 10) + " 属期的" + item.get("ZSXM_MC") + "欠税" + item.get("YBTSE") + "元 。");
                displayItems.add(displayItem);
            }
        }
        // 违法信息
        index = 1;
        if (violationList != null) {
            for (Map<String, Object> item : violationList) {
                Map<String, Object> displayItem = new HashMap<String, Object>();
                displayItem.put("title", "未处理完毕的税务信息" + index);
                index++;
                // Violation fields are concatenated as returned, so a missing key prints as null.
                displayItem.put("content", "该纳税人存在尚未处理完毕的税收违法行为（" + item.get("wfxwmc") + "），属期为" + item.get("ssqjq2") + "至" + item.get("ssqjz2") + "，请联系主管税务机关处理。");
                displayItems.add(displayItem);
            }
        }

        bindAdapter();
    }

    /**
     * A new adapter over displayItems is attached every time the items are built.
     */
    private void bindAdapter() {
        TzggJsxxAdapter adapter = new TzggJsxxAdapter();
        listView.setAdapter(adapter);
    }

    class TzggJsxxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // displayItems is non-null here because bindAdapter creates the adapter only after
            // buildItems fills the list.
            return displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;


            // Inflates the row and caches its two TextViews in the tag, so recycled rows skip
            // findViewById.
            if(convertView == null){
                convertView = LayoutInflater.from(TzggJsxxActivity.this).inflate(R.layout.list_item_tzgg_jsxx, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);

                convertView.setTag(viewHolder);

            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> item = displayItems.get(position);
            viewHolder.titleView.setText((String) item.get("title"));
            viewHolder.contentView.setText( (String) item.get("content"));

            return convertView;
        }
    }

    class ViewHolder{
        public TextView titleView;
        public TextView contentView;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen until bt_i_know is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
