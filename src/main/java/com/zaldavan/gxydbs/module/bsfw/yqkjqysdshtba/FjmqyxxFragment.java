/*
 * Edits the non-resident enterprise details that the host YqkjqysdsActivity keeps in fjmqyxxList.
 * On view creation it requests the country dictionary for the picker in the background. It
 * prefills the form from the first saved entry in the list or, if there is none, fetches the
 * taxpayer's name from a remote service by djxh. On submit, validateInput stops at the first
 * failing rule and shows a toast. Otherwise submitForm builds a string map, replaces the
 * activity's list with it, sets the static isFjmqyxx flag to 2 and navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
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
import java.util.regex.Pattern;

public class FjmqyxxFragment extends BaseFragment {
    @ViewInject(R.id.et_yqkjqysds_fjm_nsrsbh)
    private EditText nsrsbhInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_zqjmgnsrzwmc)
    private EditText zqjmgnsrZwmcInput;
    
    @ViewInject(R.id.et_yqkjqysds_fjm_zqjmgnsrywmc)
    private EditText zqjmgnsrYwmcInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_ywmc)
    private EditText ywmcInput;
    
    @ViewInject(R.id.tv__yqkjqysds_fjm_gj)
    private TextView countryView;

    @ViewInject(R.id.et_yqkjqysds_fjm_zqjmgdzzw)
    private EditText zqjmgZwdzInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_zqjmgdzyw)
    private EditText zqjmgYwdzInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_cwfzr)
    private EditText cwfzrInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_cz)
    private EditText czInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_lxr)
    private EditText lxrInput;

    @ViewInject(R.id.et_yqkjqysds_fjm_dh)
    private EditText dhInput;

    @ViewInject(R.id.tv_yqkjqysds_fjm_zwmc)
    private TextView zwmcView;
    
    /**
     * Read from the GlobalVar singleton when the fragment is constructed; fetchTaxpayerName uses
     * its djxh.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Filled asynchronously by loadCountryCodes, so a picker opened before the response arrives
     * shows an empty list.
     */
    private List<Map<String, Object>> countryList = new ArrayList<>();

    /**
     * Set in createViewImpl before loadData, because fillFromList and submitForm both read and
     * write its fjmqyxxList.
     */
    YqkjqysdsActivity activity;

    /**
     * Static, so the value is shared by every instance; it starts at 1 and becomes 2 after a
     * successful submit.
     */
    public static int isFjmqyxx = 1;
    @Override
    public View createViewImpl(LayoutInflater flater, ViewGroup container, Bundle savedInstanceState) {

        View view = flater.inflate(R.layout.fragment_yqkjqysds_fjmqyxx, container, false);
        // Views must be injected before loadData, which writes into them.
        ViewUtils.inject(this, view);

        AnimDialogHelper.alertProgressMessage(getContext());
        AnimDialogHelper.dismiss();
        setTitle("非居民企业信息");

        activity = (YqkjqysdsActivity) getActivity();
        loadData();
        return view;
    }

    private void loadData() {
    	 // The country request is only started here; fillFromList runs at once without waiting for
    	 // it.
    	 loadCountryCodes();
        fillFromList();
    }

    private void fillFromList() {
        // Only the first map is used. submitForm clears the list before adding, which keeps the
        // entry it saves first.
        if (activity.fjmqyxxList.size() > 0) {
        	 Map<String, String> fjmqyxxMap = activity.fjmqyxxList.get(0);
        	 
             nsrsbhInput.setText(fjmqyxxMap.get("fjmnsrsbh"));
             ywmcInput.setText(fjmqyxxMap.get("fjmqyywmc"));
             
             zqjmgnsrZwmcInput.setText(fjmqyxxMap.get("zqjmgnsrzwmc"));
             zqjmgnsrYwmcInput.setText(fjmqyxxMap.get("zqjmgnsrywmc"));
             zqjmgZwdzInput.setText(fjmqyxxMap.get("fjmqyzqjmgzwdz"));
             zqjmgYwdzInput.setText(fjmqyxxMap.get("fjmqyzqjmgywdz"));
             
             countryView.setText(fjmqyxxMap.get("GJHDQSZMc"));
             // The country name goes in the text and its code in the tag; submitForm sends both
             // back.
             countryView.setTag(fjmqyxxMap.get("gjhdqszDm"));
             cwfzrInput.setText(fjmqyxxMap.get("cwfzrxm"));
             zwmcView.setText(fjmqyxxMap.get("fjmqyzwmc"));
             czInput.setText(fjmqyxxMap.get("fjmqycz"));
             lxrInput.setText(fjmqyxxMap.get("fjmqylxr"));
             dhInput.setText(fjmqyxxMap.get("fjmqylxdh"));
        } else {
            // With no saved entry, only the Chinese name is filled in, from the remote lookup;
            // every other field starts empty.
            fetchTaxpayerName(zwmcView);
        }
    }


    @OnClick({R.id.tv__yqkjqysds_fjm_gj, R.id.btn_yqkjqysds_fjmqy})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv__yqkjqysds_fjm_gj:
                PbUtils.showTcxsDialog(mActivity, "国家(地区)", countryView, countryList);
                break;
            case R.id.btn_yqkjqysds_fjmqy:
                // validateInput returns true when a rule failed, so true means stop here and do
                // not submit.
                if (validateInput()) {
                    return;
                }
                submitForm();
                break;
            default:
                break;
        }
    }

    private void submitForm() {

        Map<String, String> paramsMap = new HashMap<>();
        
        paramsMap.put("fjmnsrsbh", nsrsbhInput.getText().toString());
        paramsMap.put("fjmqyywmc", ywmcInput.getText().toString());
        paramsMap.put("zqjmgnsrzwmc", zqjmgnsrZwmcInput.getText().toString());
        paramsMap.put("zqjmgnsrywmc", zqjmgnsrYwmcInput.getText().toString());
        paramsMap.put("fjmqyzqjmgzwdz", zqjmgZwdzInput.getText().toString());
        paramsMap.put("fjmqyzqjmgywdz", zqjmgYwdzInput.getText().toString());
        paramsMap.put("GJHDQSZMc", countryView.getText().toString());
        // The country code comes from the tag that fillFromList or the country picker attached to
        // the view.
        paramsMap.put("gjhdqszDm", countryView.getTag().toString());

        // The remaining keys are always present in the map, holding "" when the field is blank.
        putOptional(paramsMap, "fjmqyzwmc", zwmcView.getText().toString());
        putOptional(paramsMap, "cwfzrxm", cwfzrInput.getText().toString());
        putOptional(paramsMap, "fjmqycz", czInput.getText().toString());
        putOptional(paramsMap, "fjmqylxr", lxrInput.getText().toString());
        putOptional(paramsMap, "fjmqylxdh", dhInput.getText().toString());

        // The list is cleared first so that the new map replaces the previous entry and is not
        // appended after it.
        activity.fjmqyxxList.clear();
        activity.setFjmqyxxList(paramsMap);
        isFjmqyxx = 2;
        getActivity().onBackPressed();
    }

    private void loadCountryCodes() {

        // A JSON request naming one dictionary; the response's "value" array holds entries, each
        // with a "dname" and its "data" rows.
        String countriesReq = "{\"value\":[{\"dname\":\"Dm_Gy_Gjhdq\"}]}";

        DMUtils.queryDictRaw(getActivity(), countriesReq, new DMUtils.InitData() {

            @Override
            public void onResult(Object aObj) {
                // Serialising to JSON and parsing it again turns the callback object into plain
                // nested maps and lists that can be cast below.
                Map map = (Map) aObj;
                String req = JSONUtils.toJson(map);
                Map<String, Object> aMap = JSONUtils.parseMap(req);
                ArrayList<Object> data = (ArrayList<Object>) aMap.get("value");

                for (Object o : data) {
                    Map child = (Map) o;
                    String dname = child.get("dname").toString();
                    ArrayList<Map<String, Object>> cList = (ArrayList<Map<String, Object>>) child.get("data");
                    // Only rows whose dictionary name matches, ignoring case, are added; any other
                    // entries in the response are skipped.
                    if (dname.equalsIgnoreCase("Dm_Gy_Gjhdq")) {
                        countryList.addAll(cList);
                    } 
                }
            }
        });
    }

    private void fetchTaxpayerName(final TextView textView) {
        AnimDialogHelper.alertProgressMessage(getContext());
        // The service expects its argument as an XML fragment wrapping the registration number,
        // plus a transaction id in tranId.
        String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";

        Map<String, Object> params = new HashMap<>();
        params.put("s", s);
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object aObj) {
            	// The progress dialog is dismissed before the result is inspected, so it closes
            	// even when the result is null or has no grid.
            	AnimDialogHelper.dismiss();
                if (aObj != null) {
                    Map map = (Map) aObj;
                    String req = JSONUtils.toJson(map);
                    Map<String, Object> aMap = JSONUtils.parseMap(req);

                    // The name is read from nsrxxGrid → nsrxxGridlb → nsrmc; when nsrxxGrid is
                    // missing, the view is left unchanged.
                    if (aMap.get("nsrxxGrid") != null) {
                        Map<String, Object> nsrxxGrid =
                                (Map<String, Object>) aMap.get("nsrxxGrid");
                        Map<String, Object> nsrxxGridlb =
                                (Map<String, Object>) nsrxxGrid.get("nsrxxGridlb");
                        String nsrmc = nsrxxGridlb.get("nsrmc").toString();
                        textView.setText(nsrmc);
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in form order and toasts only the first failure, so the user fixes errors
     * one at a time.
     */
    private boolean validateInput() {
        String errorMsg = "";
        if (nsrsbhInput.getText().toString().isEmpty()) {
            errorMsg = "纳税人识别号不能为空";
            toast(errorMsg);
            return true;
        }

        if (ywmcInput.getText().toString().isEmpty()) {
            errorMsg = "英文名称不能为空";
            toast(errorMsg);
            return true;
        }

        if (zqjmgnsrZwmcInput.getText().toString().isEmpty()) {
            errorMsg = "在其居民国纳税人中文名称不能为空";
            toast(errorMsg);
            return true;
        }

        if (zqjmgnsrYwmcInput.getText().toString().isEmpty()) {
            errorMsg = "在其居民国纳税人英文名称不能为空";
            toast(errorMsg);
            return true;
        }
        if (zqjmgnsrYwmcInput.getText().toString().isEmpty()) {
            errorMsg = "在其居民国纳税人英文名称不能为空";
            toast(errorMsg);
            return true;
        }
        if (countryView.getText().toString().isEmpty()) {
            errorMsg = "国家(地区)不能为空";
            toast(errorMsg);
            return true;
        }
        if (zqjmgZwdzInput.getText().toString().isEmpty()) {
            errorMsg = "在其居民国地址(中文)不能为空";
            toast(errorMsg);
            return true;
        }
        if (zqjmgYwdzInput.getText().toString().isEmpty()) {
            errorMsg = "在其居民国地址(英文)不能为空";
            toast(errorMsg);
            return true;
        }
        if (cwfzrInput.getText().toString().isEmpty()) {
            errorMsg = "财务负责人不能为空";
            toast(errorMsg);
            return true;
        }
        if (czInput.getText().toString().isEmpty()) {
            errorMsg = "传真不能为空";
            toast(errorMsg);
            return true;
        }
        if (lxrInput.getText().toString().isEmpty()) {
            errorMsg = "联系人不能为空";
            toast(errorMsg);
            return true;
        }
        if (dhInput.getText().toString().isEmpty()) {
            errorMsg = "电话不能为空";
            toast(errorMsg);
            return true;
        }

        if (!dhInput.getText().toString().isEmpty()) {
            // Accepts an optional leading 0, then 1 and a digit from 1 to 9, then nine more
            // digits. "13812345678" and "013812345678" pass; "85512345" fails.
            String phoneReg = "0?(11|12|13|14|15|16|17|18|19)[0-9]{9}";
            Pattern phonePattern = Pattern.compile(phoneReg);
            if (!phonePattern.matcher(dhInput.getText().toString()).matches()) {
                errorMsg = "请输入正确的电话号码";
                toast(errorMsg);
                return true;
            }
        }

        if (!zqjmgnsrYwmcInput.getText().toString().isEmpty()) {
            // Only letters and semicolons are allowed, so "ABC Ltd" fails because of the space,
            // while "ABC;Ltd" passes.
            String nameReg = "^[a-zA-Z;]+$";
            Pattern namePattern = Pattern.compile(nameReg);
            if (!namePattern.matcher(zqjmgnsrYwmcInput.getText().toString()).matches()) {
                errorMsg = "请输入正确居民国纳税人英文名称";
                toast(errorMsg);
                return true;
            }
        }
        return false;
    }

    private void putOptional(Map<String, String> map, String key, String value) {
        if (value.isEmpty()) {
            map.put(key, "");
        } else {
            map.put(key, value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
