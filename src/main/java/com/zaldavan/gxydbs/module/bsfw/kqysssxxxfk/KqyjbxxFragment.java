/*
 * Shows and edits a basic-info form for the activity's nsrjbxxList. When the view is built it
 * shows a progress dialog. If the activity list has a saved map, the fields are filled from that
 * map. If the list is empty, a remote request keyed by the global djxh fills them instead. Either
 * path dismisses the dialog. onDestroy always copies every field back into the list as its single
 * entry, so the next visit restores the edits without a network call. The confirm button requires
 * three fields, sets isNsrjbxx to 2 and navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class KqyjbxxFragment extends BaseFragment{
    @ViewInject(R.id.tv_kqynsrxx_bh) private TextView tvBh;
    @ViewInject(R.id.tv_kqynsrxx_bydjuuid) private TextView tvBydjUuid;
    @ViewInject(R.id.tv_kqynsrxx_ddrq) private TextView tvDdrq;
    @ViewInject(R.id.tv_kqynsrxx_byglyxqq) private TextView tvZmyxqq;
    @ViewInject(R.id.tv_kqynsrxx_byglyxqz) private TextView tvZmyxqz;
    @ViewInject(R.id.tv_kqynsrxx_byrq) private TextView tvBysj;
    @ViewInject(R.id.tv_kqynsrxx_sjjyqq) private TextView tvSjjyqq;
    @ViewInject(R.id.tv_kqynsrxx_sjjyqz) private TextView tvSjjyqz;
    @ViewInject(R.id.tv_kqynsrxx_jydd) private TextView tvJydd;
    @ViewInject(R.id.et_kqynsrxx_hwcfdd) private EditText etHwcfdd;
    private KqxsssxxxfkActivity activity;
    private Nsrdjxx nsrdjxx;
    /**
     * Starts at 1. The confirm button sets it to 2 once the required fields pass. Being static, it
     * keeps that value across fragment instances.
     */
    public static int isNsrjbxx = 1;
    public KqyjbxxFragment() {
        // Read once at construction from the global singleton. Only its djxh is used, as the key
        // of the remote request.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    }
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kqy_nsrjbxx, container, false);
        ViewUtils.inject(this,view);
        setTitle("基本信息");
        // The host must be KqxsssxxxfkActivity, because the shared lists are reached through this
        // cast.
        activity = ((KqxsssxxxfkActivity) getActivity());
        // Shown before loading. The cache branch of loadBasicInfo dismisses it at once, and the
        // remote branch dismisses it in the response handler.
        AnimDialogHelper.alertProgressMessage(getContext());
        loadBasicInfo();
        return view;
    }

    private void loadBasicInfo() {
        if(activity.nsrjbxxList.size() > 0) {
            Map<String, String> nsrjbxx = activity.nsrjbxxList.get(0);

            // These keys match the ones saveBasicInfo writes, so a saved form round-trips field
            // for field.
            tvBh.setText(toStringOrEmpty(nsrjbxx.get("wcjyhdssglzmbh")));
            tvBydjUuid.setText(toStringOrEmpty(nsrjbxx.get("bydjuuid")));
            tvDdrq.setText(toStringOrEmpty(nsrjbxx.get("ddrq")));
            tvZmyxqq.setText(toStringOrEmpty(nsrjbxx.get("zmyxqq")));
            tvZmyxqz.setText(toStringOrEmpty(nsrjbxx.get("zmyxqz")));
            tvBysj.setText(toStringOrEmpty(nsrjbxx.get("bysj")));
            tvJydd.setText(toStringOrEmpty(nsrjbxx.get("jydz")));
            tvSjjyqq.setText(toStringOrEmpty(nsrjbxx.get("sjjyqjq")));
            tvSjjyqz.setText(toStringOrEmpty(nsrjbxx.get("sjjyqjz")));
            etHwcfdd.setText(toStringOrEmpty(nsrjbxx.get("hwcfdd")));
            AnimDialogHelper.dismiss();
        }
        else{
            fetchBasicInfo();
        }
    }

    private String toStringOrEmpty(Object o) {
        if(o == null)
            return "";
        return o.toString();
    }

    private void fetchBasicInfo() {
        // The request payload is a small XML element that carries only the djxh.
        String s = "<djxh>"+ nsrdjxx.getDjxh()+"</djxh>";
        Map<String,Object> params = new HashMap<>();
        params.put("s",s);
        params.put("tranId","SWZJ.HXZG.DJ.CXNSRBYDJXXWCJYZMFPSYQK");
        RemoteServiceInvoker.invokeService("D6666",params,new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object obj) {
                if(obj !=null){
                    // The response is round-tripped through JSON to get plain nested maps. The
                    // code then descends three levels to reach the record's map.
                    Map<String,Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String,Object>)obj));
                    map = (Map<String, Object>) map.get("WcjyhdqksbVO");
                    map = (Map<String, Object>) map.get("wcjyhdBydjGrid");
                    map = (Map<String, Object>) map.get("wcjyhdBydjGridlb");
                    // The remote path fills only these six fields. The arrival date, the operating
                    // period and the storage location stay empty for the user to enter.
                    tvBh.setText(map.get("wcjyhdssglzmbh").toString());
                    tvBydjUuid.setText(map.get("bydjuuid").toString());

                    // substring(0,10) keeps the first ten characters. For a value laid out as
                    // yyyy-MM-dd HH:mm:ss this leaves yyyy-MM-dd.
                    tvZmyxqq.setText(map.get("wcjyhdssglzmyxqxq").toString().substring(0,10));
                    tvZmyxqz.setText(map.get("wcjyhdssglzmyxqxz").toString().substring(0,10));
                    tvBysj.setText(map.get("bysj").toString().substring(0,10));
                    tvJydd.setText(map.get("wcjyd").toString());
                }
                // Runs whether or not a result arrived, so the progress dialog closes in both
                // cases.
                AnimDialogHelper.dismiss();
            }
        });
    }

    @OnClick({ R.id.tv_kqynsrxx_ddrq, R.id.tv_kqynsrxx_sjjyqq,R.id.tv_kqynsrxx_sjjyqz, R.id.btn_kqynsrxx_qd })
    public void onBtnClick(View vi) throws ParseException {
        switch (vi.getId()) {
            case R.id.btn_kqynsrxx_qd:

                // checkRequired returns true when a field is missing, so true means stay on the
                // page.
                if(checkRequired())
                    return;
                // The flag is set before navigating back.
                isNsrjbxx = 2;
                getActivity().onBackPressed();
                break;
            case R.id.tv_kqynsrxx_ddrq:
                pickDate(tvDdrq);
                break;
            case R.id.tv_kqynsrxx_sjjyqq:
                pickDate(tvSjjyqq);
                break;
            case  R.id.tv_kqynsrxx_sjjyqz:
                pickEndDate();
                break;
        }
    }

    private void pickEndDate() {
        // The end date needs a start date to compare against.
        if(tvSjjyqq.getText().toString().isEmpty()) {
            toast("请选择实际经营期起");
            return ;
        }
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                // The comparison is done on strings. It gives calendar order only when both
                // strings share a zero-padded year-month-day layout. An end date equal to or
                // earlier than the start is rejected and leaves the field unchanged.
                if(compareDates(tvSjjyqq.getText().toString(), serverTime) >= 0)
                    toast("实际经营期止应大于实际经营期起");
                else
                    tvSjjyqz.setText(serverTime);
            }
        });
    }

    /**
     * Returns String.compareTo: negative when the first string sorts before the second, zero when
     * they are equal.
     */
    private int compareDates(String sjjyqjq, String sjjyqjz) {
        return (sjjyqjq.compareTo(sjjyqjz));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving here covers both the confirm button and a plain back press, since either way the
        // fragment is destroyed with the user's current edits.
        saveBasicInfo();
    }

    /*获得输入的值，并保存到 nsrjbxxList */
    private void saveBasicInfo() {
        // A fresh map each time, so no earlier saved map is mutated.
        Map<String, String> nsrjbxx = new HashMap<>();
        putValue(nsrjbxx, "wcjyhdssglzmbh", tvBh.getText().toString());
        putValue(nsrjbxx, "bydjuuid", tvBydjUuid.getText().toString());
        putValue(nsrjbxx, "ddrq", tvDdrq.getText().toString());
        putValue(nsrjbxx, "zmyxqq", tvZmyxqq.getText().toString());
        putValue(nsrjbxx, "zmyxqz", tvZmyxqz.getText().toString());
        putValue(nsrjbxx, "bysj", tvBysj.getText().toString());
        putValue(nsrjbxx, "jydz", tvJydd.getText().toString());
        putValue(nsrjbxx, "sjjyqjq", tvSjjyqq.getText().toString());
        putValue(nsrjbxx, "sjjyqjz", tvSjjyqz.getText().toString());
        putValue(nsrjbxx, "hwcfdd", etHwcfdd.getText().toString());

        // Clearing before adding keeps the list at exactly one map, the one loadBasicInfo reads at
        // index 0.
        activity.nsrjbxxList.clear();
        activity.setNsrjbxxList(nsrjbxx);
    }

    /**
     * Stores the value under the key, with empty input stored as the empty string. Every key is
     * therefore present after saveBasicInfo.
     */
    private void putValue(Map<String,String> map,String key , String value) {
        if(value.isEmpty())
            map.put(key, "");
        else
            map.put(key,value);
    }

    /**
     * Hands the target TextView to DateUtils.showDatePicker. Unlike pickEndDate, no order check is
     * applied here.
     */
    private void pickDate(TextView tv){
        DateUtils.showDatePicker(mActivity,null,tv);
    }

    /**判断必填项 */
    private boolean checkRequired(){
        // Checks the fields in order and reports only the first empty one. The storage location
        // field is not required.
        if(tvDdrq.getText().toString().isEmpty()) {
            toast("到达日期不能为空");
            return true;
        }
        if(tvSjjyqq.getText().toString().isEmpty()) {
            toast("实际经营期起不能为空");
            return true;
        }
        if(tvSjjyqz.getText().toString().isEmpty()) {
            toast("实际经营期止不能为空");
            return true;
        }
        return false;
    }
}
