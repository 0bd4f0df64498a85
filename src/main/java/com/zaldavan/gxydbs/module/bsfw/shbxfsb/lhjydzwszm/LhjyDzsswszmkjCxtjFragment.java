/*
 * Collects the query conditions for a flexible-employment electronic tax payment certificate and
 * passes them to LhjyDzsswszmkjFragment. When the view is created it fetches the server date. Only
 * after that date arrives does it load the certificate-type dictionary and filter it. It then
 * fills in the single remaining type, offers a choice, or closes the screen. The chosen type is
 * kept as the tag of pzkjzlView and the period as the text of the two date views; submit reads
 * these back, checks them and builds the result parameters, while nowDate and items are shared
 * between the asynchronous callbacks and the click handler.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LhjyDzsswszmkjCxtjFragment extends BaseFragment {
    //凭证种类DOM
    @ViewInject(R.id.tv_pzkjzl)
    private TextView pzkjzlView;
    //税所属期起DOM
    @ViewInject(R.id.tv_skssqq)
    private TextView skssqqView;
    //税所属期止DOM
    @ViewInject(R.id.tv_skssqz)
    private TextView skssqzView;

    //凭证种类数据
    private List<Map<String, Object>> items;

    /**
     * Date passed on to the result screen; it starts as DateUtils.getToday() and is overwritten by
     * the server date once that arrives.
     */
    private String nowDate;


    public LhjyDzsswszmkjCxtjFragment() {
        this.nowDate = DateUtils.getToday();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lhjy_dzsswszmkj_cxtj, null);
        ViewUtils.inject(this, rootView);
        setTitle("灵活就业电子税收完税证明查询");
        // Starts the chain from server date to certificate types, so the type list is never
        // requested before nowDate holds the server value.
        loadServerTime();
        return rootView;
    }

    private void loadServerTime() {
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                nowDate = time;
                loadCertTypes();
            }
        });
    }

    private void loadCertTypes() {
        String url = "dm_dzswj_pz_pzzl";

        // The progress dialog opened here is dismissed inside the dictionary callback; items stays
        // null until that callback runs.
        AnimDialogHelper.alertProgressMessage(mActivity);
        DMUtils.queryDictsByNames(mActivity, new String[]{url}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object object) {
                AnimDialogHelper.dismiss();
                Map<String, Object> dms = (Map<String, Object>) object;
                // The dictionary result is keyed by the requested name, so the list is read back
                // with the same string that was sent.
                items = (List<Map<String, Object>>) dms.get(url);
                applyCertTypes();
            }
        });
    }

    private void applyCertTypes() {
        // 只保留代码包含于 Z99001004 的凭证种类
        List<Map<String, Object>> temp = new ArrayList<>();
        for (Map<String, Object> item : items) {
            // Keeps an item when its code is a substring of "Z99001004": the code "Z99001004"
            // passes, while "Z99001005" does not.
            if ("Z99001004".contains((CharSequence) item.get("code"))) {
                temp.add(item);
            }
        }
        items = temp;

        // With no type left the screen cannot be used, so confirming the dialog finishes the
        // activity. With exactly one, that type is filled in and the view is made unclickable so
        // the picker never opens. With more than one, the user chooses through tv_pzkjzl.
        if (items.size() < 1) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "未获取到有效的凭证开具种类",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                        }
                    });
        } else if (items.size() == 1) {
            pzkjzlView.setText((String) items.get(0).get("text"));
            pzkjzlView.setTag(items.get(0).get("code"));
            pzkjzlView.setClickable(false);
        }
    }

    private boolean bothFilled(TextView beginDate, TextView endDate) {
        // Only checks that neither text is empty; the order of the two dates is checked when each
        // date is picked.
        return !TextUtils.isEmpty(beginDate.getText().toString()) && !TextUtils.isEmpty(endDate.getText().toString());
    }

    @OnClick({R.id.bt_search, R.id.tv_pzkjzl, R.id.tv_skssqq, R.id.tv_skssqz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skssqq: {
                String startDate = skssqqView.getText().toString();
                DateUtils.showDatePicker(mActivity, startDate, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String selectedDate) {
                        // The picked start date is compared with the current end date before it is
                        // shown, so a rejected pick leaves the old value in place.
                        String endDate = skssqzView.getText().toString();
                        if (isDateRangeValid(selectedDate, endDate)) {
                            skssqqView.setText(selectedDate);
                        } else {
                            AnimDialogHelper.alertConfirmMessage(mActivity, "税款所属期起必须小于等于税款所属期止!");
                        }
                    }
                });
                break;
            }
            case R.id.tv_skssqz: {
                String endDate = skssqzView.getText().toString();
                DateUtils.showDatePicker(mActivity, endDate, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String selectedDate) {
                        // Mirrors the start-date case: the picked end date is checked against the
                        // current start date.
                        String startDate = skssqqView.getText().toString();
                        if (isDateRangeValid(startDate, selectedDate)) {
                            skssqzView.setText(selectedDate);
                        } else {
                            AnimDialogHelper.alertConfirmMessage(mActivity, "税款所属期起必须小于等于税款所属期止!");
                        }
                    }
                });
                break;
            }
            case R.id.tv_pzkjzl: {
                if (items == null || items.size() < 1) {
                    toast("未获取到开具种类");
                    return;
                }
                new ReturnMapChooseDialog(mActivity, "请选择开具种类", items, "text", new ReturnMapChooseDialog.onChooseListener() {
                    @Override
                    public void onChoose(Map<String, Object> obj) {
                        pzkjzlView.setText((String)obj.get("text"));
                        // The code stored as the tag is what submit and openResult later read as
                        // the certificate type.
                        pzkjzlView.setTag(obj.get("code"));
                    }
                }).hideClearButton().hideSearch().show();
                break;
            }

            case R.id.bt_search:
                submit();
                break;

            default:
                break;
        }
    }

    private void submit() {
        // A null tag means no type has been auto-filled or picked yet.
        if (pzkjzlView.getTag() == null) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "请选择一个凭证开具种类");
        } else if (bothFilled(skssqqView, skssqzView)) {
            openResult();
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, "请选择税款所属期");
        }
    }

    private void openResult() {
        Map<String, Object> paramMap = new HashMap<>();
        String djxh;
        // Only a proxy login for a natural person takes the logged-in user's number; every other
        // case uses Constants.SBF_DJXH.
        if (PbUtils.isLoggedInWithUser()) {
            if (GlobalVar.isZrr()) {
                djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
            } else {
                djxh = Constants.SBF_DJXH;
            }
        } else {
            djxh = Constants.SBF_DJXH;
        }
        // The same number is sent under both keys.
        paramMap.put("dsdjxh", djxh);
        paramMap.put("gsdjxh", djxh);
        paramMap.put("pzzlDm", pzkjzlView.getTag());
        paramMap.put("skssqq", skssqqView.getText().toString());
        paramMap.put("skssqz", skssqzView.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("paramMap", (Serializable) paramMap);
        // The tag is cast to String here, so it must have been set from a string code.
        bundle.putString("pzkjzlCode", (String)pzkjzlView.getTag());
        bundle.putString("nowDate", nowDate);
        bundle.putString("hzkjbz", "N");
        nextFragment(new LhjyDzsswszmkjFragment(), bundle);
    }

    private boolean isDateRangeValid(String startDate, String endDate) {
        // Passes whenever either date is still empty, so the first of the two dates can always be
        // set; otherwise the result is the negation of DateUtils.isDateAfter(endDate, startDate).
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
            return !DateUtils.isDateAfter(endDate, startDate);
        return true;
    }
}
