/*
 * Lists the user's vehicle tax payment certificates. initViews shows a progress dialog, sends the
 * query in loadData and binds WszmkjAdapter to dataList; the reply comes back through callBack or
 * callBackError on this fragment. A yzmzxh reply refills dataList and refreshes the list, or, when
 * empty, shows a message whose button closes the activity. Tapping a row opens WszmXXFragment with
 * that row's map. The adapter holds dataList by reference, so the list is cleared and refilled
 * rather than replaced.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WszmXXFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WszmKjFragment extends BaseFragment implements CallBackAddress, CallBackError {

    private ListView listView;

    private WszmkjAdapter adapter;

    private List<Map<String, Object>> dataList = new ArrayList<>();

    private Map<String, Object> queryParams = new HashMap<String, Object>();
    public String kjfwDm;
    public String hzkjbz;
    private Map<String, Object> extraParams = new HashMap<String, Object>();

    public String pzkjzlCode;

    /**
     * Set back to 1 by callBackError here and by WszmKjQueryHandler on failure.
     */
    int requestState = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cgs_wszm_new, null);

        initViews(view);
        setTitle("完税证明");
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.fragment_jntzzzk_ml);
        // The progress dialog stays up until callBack or callBackError dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        loadData();
        FragmentStatuHd fragmentStatuHd = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int position, int id) {
                Bundle bundle = new Bundle();
                // position comes from the adapter's click and indexes dataList directly; the row
                // map is cast to Serializable to fit into the bundle.
                bundle.putSerializable("wszm", (Serializable) dataList.get(position));
                WszmKjFragment.this.nextFragment(new WszmXXFragment(), bundle);
            }
        };
        adapter = new WszmkjAdapter(getActivity(), dataList, fragmentStatuHd);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        List<String> fields = new ArrayList<String>();
        fields.add("djxh");
        fields.add("nsrsbh");
        fields.add("clsbdh");
        fields.add("kjrqq");
        fields.add("kjrqz");
        // Values pair with fields by index, so the order must match: djxh, nsrsbh, an empty
        // clsbdh, then the start and end of the kjrq range.
        List<String> values = new ArrayList<String>();

        // Organisation logins take djxh and nsrsbh from the registration info; natural-person
        // logins take them from the current user.
        if (!GlobalVar.isZrr()) {
            Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            values.add(nsrdjxx.getDjxh());
            values.add(nsrdjxx.getNsrsbh());
        } else {
            User nsr = GlobalVar.getInstance().getCurrentUser();
            values.add(nsr.getDjxh());
            values.add(nsr.getNsrsbh());
        }

        values.add("");
        // The start date is the first element of DateUtils.getPeriodRange(today, 2), and the end
        // date is today.
        values.add(DateUtils.getPeriodRange(DateUtils.getToday(), 2)[0]);
        values.add(DateUtils.getToday());
        // yzmzxh is the tag that callBack switches on to recognise this reply.
        InternewPostGet.postXmlData(getActivity(), fields, values, "D6666", "DZSWJ.ZHGLXT.SBJS.DZWSZM.QUERYCLGZSZM", "yzmzxh", this, this);


    }


    @Override
    public void callBack(Map<String, Object> result, String type) {
        switch (type) {
            case "kjxx": {
                AnimDialogHelper.dismiss();
                List<Map<String, Object>> list = JSONUtils.getListValue((Map) result.get("SbCgsSbbxblsbGrid"), "SbCgsSbbxblsbGridlb");
                dataList.clear();
                dataList.addAll(list);
                for (int i = 0; i < dataList.size(); i++) {
                    // 只保留 jkztDm 为 03 的记录
                    if (!(dataList.get(i).get("jkztDm") + "").equals("03")) {
                        dataList.remove(i);
                        i--;
                    }
                }
            }
            break;
            case "yzmzxh": {
                Map<String, Object> wszms = (Map<String, Object>) result.get("wszms");
                List<Map<String, Object>> list = JSONUtils.getListValue(wszms, "wszm");
                dataList.clear();
                // The empty test looks at the wszms map itself, not at the extracted list.
                if (wszms != null && wszms.size() > 0) {
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                    AnimDialogHelper.dismiss();
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "您暂无车购税完税证明！", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            getActivity().finish();
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
                break;
            }
        }


    }

    @Override
    public void callBackError(String error_type, String error_info) {
        AnimDialogHelper.alertErrorMessage(getActivity(), error_info, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                getActivity().finish();
                AnimDialogHelper.dismiss();

            }
        });
        // Resetting to 1 lets a later request start again.
        requestState = 1;
    }


}
