/*
 * A form with two text fields and a button. The button reads both fields, shows a toast for the
 * first empty one and stops there, and otherwise shows a success toast. initData takes yhsflxbm
 * from the arguments. handleSaveResult dismisses the progress dialog and, when reCode is "1", runs
 * saveCaZsInfo on the UI thread; that method shows a progress dialog and sends a request built
 * from the current user's yhid and yhsflxbm.
 */
package com.zaldavan.gxydbs.module.root.tyqx.dzqz;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class TyqxInsertDzqzxxFragment extends BaseFragment {

    @ViewInject(R.id.et_qzyhzh)
    private EditText et_qzyhzh;

    @ViewInject(R.id.et_qzjym)
    private EditText et_qzjym;

    @ViewInject(R.id.btn_bd)
    private Button btn_sure;

    /**
     * Read from the edit texts on every click, replacing the previous values.
     */
    private String qzyhzh;
    private String qzjym;
    /**
     * Taken from the arguments and placed into the save request.
     */
    private String yhsflxbm;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insert_dzqz, null, true);
        ViewUtils.inject(this, view);

        setTitle("增加电子签章证书");

        initData();

        initBtn();

        return view;
    }

    private void initData() {

        // TyqxDzqzManagerFragment passes yhsflxbm here, and it can be null if that fragment
        // received none itself.
        Bundle args = getArguments();
        yhsflxbm = args.getString("yhsflxbm");
    }

    private void initBtn() {

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qzyhzh = et_qzyhzh.getText().toString();
                qzjym = et_qzjym.getText().toString();

                // TextUtils.isEmpty is true only for null or zero length, so an input of a single
                // space passes this check.
                if (TextUtils.isEmpty(qzyhzh)) {
                    toast("签章用户账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(qzjym)) {
                    toast("签章校验码不能为空");
                    return;
                }

                toast("保存成功");

            }
        });
    }

    /**
     * Takes the service response from SaveResultHandler; a missing reCode would throw when
     * compared.
     */
    final void handleSaveResult(Map<String, Object> map) {
        AnimDialogHelper.dismiss();

        String reCode = (String) map.get("reCode");

        if (reCode.equals("1")) {
            // runOnUiThread runs saveCaZsInfo at once if the caller is already on the UI thread
            // and posts it otherwise, so the dialog it shows is always created on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveCaZsInfo();
                }
            });
        }

    }

    private void saveCaZsInfo() {

        // The progress dialog is shown before the request is sent.
        AnimDialogHelper.alertProgressMessage(mActivity, "正在保存电子签章证书信息...");

        Map<String, String> map = new HashMap<String, String>();

        map.put("s", "<dzqzzsbdxxDzqzbcRequest>" +
                "<yhid>" + GlobalVar.getInstance().getCurrentUser().getYhid() + "</yhid>" +
                "<nsrsbh></nsrsbh>" +
                "<yhjym></yhjym>" +
                "<xmyhm></xmyhm>" +
                "<yhsflxbm>" + yhsflxbm + "</yhsflxbm>" +
                "<aqcsbm></aqcsbm>" +
                "</dzqzzsbdxxDzqzbcRequest>");
        map.put("tranId", "DZSWJ_ZYYWQXGL_CAYQZBDBCDZQZCAZSXX");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {

            }
        });
    }

}
