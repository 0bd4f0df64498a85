/*
 * Lists the taxpayer's existing summary-filing registrations and opens the entry fragment either
 * to add a new one or to edit a selected one. When the view is built it requests the records for
 * the logged-in taxpayer's djxh from a remote service, stores the returned list in the host
 * activity and binds it to the list, so item clicks index into that activity list. The add action
 * is refused when the taxpayer has no zfjglxDm value; otherwise the activity's current record and
 * validity dates are cleared before navigating. A help button on the host activity's toolbar opens
 * an explanation page and is wired again whenever this fragment is shown.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汇总纳税企业情况登记列表
 *
 */
public class QysdshznszfjgxxbaFragment extends BaseFragment{
    @ViewInject(R.id.lv_hznsqyqk)
    private ScrollListView listView;


    /**
     * Host cast to the concrete activity, since the record lists and dates are kept there.
     */
    private QysdshznszfjgxxbaActivity activity;

    private Nsrdjxx nsrdjxx;
    
    private Bundle arguments;

    public QysdshznszfjgxxbaFragment() {
        // Taxpayer data is read once at construction from the global holder; when it is null,
        // loadData does nothing.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qysdshznszfjgxxba, container, false);
        ViewUtils.inject(this, view);
        activity = (QysdshznszfjgxxbaActivity) getActivity();
        setupHelpButton();
        // The intent must carry extras: otherwise arguments stays null and the next line throws
        // NullPointerException.
        if(mActivity.getIntent().getExtras() != null){
            arguments =  mActivity.getIntent().getExtras();
        }
        setTitle(arguments.getString("title"));
        loadData();
        return view;
    }

    @OnClick({R.id.ll_add_xtiqyhz})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_xtiqyhz:
                // toNonNullString turns a null code into an empty string, so a missing value and
                // "" are both refused.
                String fjgsflx = WdsbUtils.toNonNullString((Object) nsrdjxx.getZfjglxDm());
                if(fjgsflx.isEmpty()){
                        toast("该纳税人不是总分机构，无需填写该模块");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("datalx","add");
                    // Clearing these lets the entry fragment start without data left from an
                    // earlier record.
                    activity.setZtxxListMap(null);
                    activity.setYxqq(null);
                    activity.setYxqz(null);
                    nextFragment(new QysdsHznsqyqkdjFragment(),bundle);
                }
                break;
            default:
                break;
        }
    }

    // 点击列表
    @OnItemClick(R.id.lv_hznsqyqk)
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, Long arg3) {
        Bundle bundle = new Bundle();
        bundle.putString("datalx","update");
        // The position indexes the list stored by loadData, so clicks depend on a response having
        // filled it; the map is passed as Serializable, so its implementation must be
        // serializable.
        bundle.putSerializable("map",(Serializable) activity.getCxhznsqyxxbabList().get(pos));
        nextFragment(new QysdsHznsqyqkdjFragment(),bundle);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // The help button sits on the activity, so it is wired again each time this fragment
        // becomes visible, pointing its click back to this fragment's help page.
        if (!isHidden) {
            setupHelpButton();
        }

    }
    /**
     * 加载界面数据
     */
    private void loadData() {
        if(nsrdjxx==null){
            return ;
        }
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String,Object>params= new HashMap<>();
        StringBuilder m = new StringBuilder();
        // The request body is the djxh wrapped in djxh tags, sent under parameter "s" together
        // with a fixed transaction id to service D6666.
        m.append("<djxh>");
        m.append(nsrdjxx.getDjxh());
        m.append("</djxh>");
        params.put("s",m.toString());
        params.put("tranId", "SWZJ.HXZG.DJ.CXHZNSQYXXBABXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity){
                    @Override
                    public void handleResult(Object d) {
                        // The progress dialog is dismissed before any check, so a null or
                        // grid-less response still closes it.
                        AnimDialogHelper.dismiss();
                    if(d == null){
                        return;
                    }
                        Map<String,Object>m = (Map<String, Object>) d;
                    if(m.containsKey("cxhznsqyxxbabGrid")){
                        // A present but null grid leaves the earlier list and adapter untouched.
                        if(m.get("cxhznsqyxxbabGrid") == null){
                            return;
                        }
                        // The rows sit under cxhznsqyxxbabGridlb inside the grid map; the same
                        // list object is kept in the activity and given to the adapter.
                        activity.setCxhznsqyxxbabList(JSONUtils.getListValue((Map<String, Object>)m.get("cxhznsqyxxbabGrid"),"cxhznsqyxxbabGridlb"));
                        listView.setAdapter(new MyAdapter(mActivity,activity.getCxhznsqyxxbabList()));
                    }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,String message) {
                        super.handleError(error, message);
                    }
                }
        );

    }
    /**
     * 帮助按钮
     */
    private void setupHelpButton() {
        mActivity.getmMy().setVisibility(View.VISIBLE);
        mActivity.getmMy().setImageResource(R.drawable.wen_hao);
        mActivity.getmMy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the "id" extra of the activity's intent as GNID to the help page.
                bundle.putString("GNID",mActivity.getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(),bundle);
            }
        });
    }
    class MyAdapter extends BaseAdapter{
        Context context;
        List<Map<String,Object>>data;
        public MyAdapter(Context context,List<Map<String,Object>>data){
            this.context = context;
            this.data = data;

        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cxhznsqyxxbab, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_hznsqyqkdj);
                holder.validityView = (TextView) convertView.findViewById(R.id.tv_hznsqyqkyxq);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            Map<String,Object> map = data.get(position);
            // Rows are numbered from 1, e.g. position 0 shows "(1)".
            holder.titleView.setText("汇总纳税企业情况登记(" + (position + 1) + ")");
            // The validity line joins the start and end dates from yxqq and yxqz, each formatted
            // by DateUtils.toDateString.
            holder.validityView.setText("(有效期" + DateUtils.toDateString(map.get("yxqq"))  + "至" + DateUtils.toDateString(map.get("yxqz")) + ")");
            return convertView;
        }
        class ViewHolder {

            TextView titleView;
            TextView validityView;
        }
    }

}
