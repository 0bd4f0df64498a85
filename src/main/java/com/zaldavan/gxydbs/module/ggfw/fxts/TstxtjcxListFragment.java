/*
 * Lists risk items for the logged-in account's djxh by calling the same query service three times,
 * with type codes 01, 02 and then 03. Each call is started from the callback of the one before,
 * and every result is appended to dataList, which backs the adapter. queryParams holds the date
 * range and status filter that all three requests share. The filter screen opened from the header
 * icon replaces queryParams and restarts the chain. Tapping a row hands that row's map to
 * TstxtjcxYczsFragmnet for viewing and feedback.
 */
package com.zaldavan.gxydbs.module.ggfw.fxts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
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

public class TstxtjcxListFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError
{
    private TscxjjgclAdapter adapter;
    private List<Map<String, Object>> fxydList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> ycxxList = new ArrayList<Map<String, Object>>();
    /**
     * Rows shown by the adapter. This same list object was given to the adapter, so it is filled
     * in place with clear and addAll and never reassigned.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Filter values read by all three load methods: rqq and rqz form the date range, and xxmc and
     * xxdm the status filter. The map is replaced as a whole when the filter screen returns.
     */
    private Map<String, Object> queryParams = new HashMap<String, Object>();
    private ListView listView;
    protected ImageView rightIcon;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_txcxjcl_list, null);
        initViews(mView);
        return mView;
    }

    private void initViews(View mView)
    {
        setTitle("风险疑点信息及反馈");
        listView = (ListView) mView.findViewById(R.id.list_fx);
        // The adapter reports the tapped row's index, which is used to look the row up in
        // dataList. The row is passed under key syxx, the key the detail fragment reads.
        adapter = new TscxjjgclAdapter(getActivity(), dataList, new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> item, int index, int status) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("syxx",(Serializable) dataList.get(index));
                nextFragment(new TstxtjcxYczsFragmnet() ,bundle);
            }
        });

        listView.setAdapter(adapter);
        // Default filter: the start date is element 0 of the range DateUtils builds from today
        // with 0, and the end date is today. xxmc 全部 with an empty xxdm means an empty clzt is
        // sent.
        queryParams.put("rqq",""+DateUtils.getPeriodRange(DateUtils.getToday(),0)[0]);
        queryParams.put("rqz",DateUtils.getToday());
        queryParams.put("xxmc","全部");
        queryParams.put("xxdm","");
        rightshow();
        loadFxydList();
    }

    private void loadFxydList()
    {
        // This progress dialog covers the whole chain: callBack dismisses it when the fxyd and
        // qtxx responses arrive, and the ycxx and qtxx requests do not show it again.
        AnimDialogHelper.alertProgressMessage(mActivity);

        // The seven keys line up, in the same order, with the seven values added to modelValues
        // below.
        List<String> queues = new ArrayList<>();
        queues.add("djxh");
        queues.add("cxrqq");
        queues.add("cxrqz");
        queues.add("clzt");
        queues.add("fxyclx");
        queues.add("pageNum");
        queues.add("pageSize");

        List<String> modelValues = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr()) {
            modelValues.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }
        else {
            modelValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        modelValues.add(""+queryParams.get("rqq"));
        modelValues.add(""+queryParams.get("rqz"));
        // xxmc 全部 sends an empty clzt; any other value sends xxdm. A missing key becomes the
        // string null through concatenation.
        if ((""+queryParams.get("xxmc")).equals("全部"))
        {
            modelValues.add("");
        }
        else {
            modelValues.add(""+queryParams.get("xxdm"));
        }
        // fxyclx 01 marks this first request. loadYcxxList and loadQtxxList differ from this
        // method only in sending 02 and 03 and in their request codes.
        modelValues.add("01");
        modelValues.add("0");
        modelValues.add("0");
        // The request code fxyd routes the response to the matching case in callBack, and this
        // fragment serves as both the success and the error callback.
        InternewPostGet.postXmlData(this.getActivity(), queues, modelValues, "D6666",
                "DZSWJ.XXFW.DSJFX.QUERYFXYDLIST", "fxyd",
                 this, this);
    }

    private void loadYcxxList()
    {
        List<String> queues = new ArrayList<>();
        queues.add("djxh");
        queues.add("cxrqq");
        queues.add("cxrqz");
        queues.add("clzt");
        queues.add("fxyclx");
        queues.add("pageNum");
        queues.add("pageSize");

        List<String> modelValues = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr()) {
            modelValues.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }
        else {
            modelValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        modelValues.add(""+queryParams.get("rqq"));
        modelValues.add(""+queryParams.get("rqz"));
        if ((""+queryParams.get("xxmc")).equals("全部"))
        {
            modelValues.add("");
        }
        else {
            modelValues.add(""+queryParams.get("xxdm"));
        }
        modelValues.add("02");
        modelValues.add("0");
        modelValues.add("0");

        InternewPostGet.postXmlData(this.getActivity(), queues, modelValues, "D6666",
                "DZSWJ.XXFW.DSJFX.QUERYFXYDLIST", "ycxx",
                this, this);
    }

    private void loadQtxxList()
    {
        List<String> queues = new ArrayList<>();
        queues.add("djxh");
        queues.add("cxrqq");
        queues.add("cxrqz");
        queues.add("clzt");
        queues.add("fxyclx");
        queues.add("pageNum");
        queues.add("pageSize");

        List<String> modelValues = new ArrayList<>();
        if (GlobalVar.getInstance().isZrr()) {
            modelValues.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }
        else {
            modelValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        modelValues.add(""+queryParams.get("rqq"));
        modelValues.add(""+queryParams.get("rqz"));
        if ((""+queryParams.get("xxmc")).equals("全部"))
        {
            modelValues.add("");
        }
        else {
            modelValues.add(""+queryParams.get("xxdm"));
        }
        modelValues.add("03");
        modelValues.add("0");
        modelValues.add("0");

        InternewPostGet.postXmlData(this.getActivity(), queues, modelValues, "D6666",
                "DZSWJ.XXFW.DSJFX.QUERYFXYDLIST", "qtxx",
                 this, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show. It re-fetches the activity's header icon, makes it visible
        // and reattaches this fragment's filter listener.
        this.rightshow();
        super.onHiddenChanged(hidden);
    }

    public void rightshow()
    {
        rightIcon = mActivity.getmMy();
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FragmentStatuHd fragmentStatuHd = new FragmentStatuHd() {
                    @Override
                    public void onStatusChanged(Map<String, Object> item, int index, int status)
                    {
                        // The old map is emptied and replaced by the item from the filter screen,
                        // which needs rqq, rqz, xxmc and xxdm. Loading then restarts from the 01
                        // request.
                        queryParams.clear();
                        queryParams = item;
                        loadFxydList();
                    }
                };
                Tstxtjcx tstyhjcx =new Tstxtjcx();
                tstyhjcx.setFraghd(fragmentStatuHd);
                nextFragment(tstyhjcx);
            }
        });
        rightIcon.setImageResource(R.drawable.shai_xuan);

    }

    @Override
    public void callBack(Map<String, Object> result, String requestCode)
    {
        // The three risk types (01, 02, 03) are queried one after another and appended to the same list
        switch (requestCode) {
            case "fxyd":
                // Only the first response clears dataList, so a reload starts from an empty list
                // and the later two responses append to it.
                dataList.clear();
                fxydList.clear();
                AnimDialogHelper.dismiss();
                Map<String, Object> ydlistBean = (Map<String, Object>) result.get("DZSWJXXFW00704Grid");
                fxydList = JSONUtils.getListValue(ydlistBean, "DZSWJXXFW00704Bean");
                dataList.addAll(fxydList);
                adapter.notifyDataSetChanged();
                // The next request starts only after this response. If any request fails,
                // callBackError shows the message and the remaining requests are not sent.
                loadYcxxList();
                break;
            case "ycxx":
                Map<String, Object> result1 = (Map<String, Object>) result.get("DZSWJXXFW00704Grid");
                ycxxList.clear();
                ycxxList = JSONUtils.getListValue(result1, "DZSWJXXFW00704Bean");
                dataList.addAll(ycxxList);
                adapter.notifyDataSetChanged();
                loadQtxxList();
                break;
            case "qtxx":
                AnimDialogHelper.dismiss();
                Map<String, Object> result2 = (Map<String, Object>) result.get("DZSWJXXFW00704Grid");
                // The 03 response is also stored in ycxxList, replacing the 02 list object;
                // dataList already holds that list's rows through addAll.
                ycxxList.clear();
                ycxxList = JSONUtils.getListValue(result2, "DZSWJXXFW00704Bean");
                dataList.addAll(ycxxList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void callBackError(String errdm, String errxx) {
        // Shows the error text from whichever request failed; concatenation turns a null message
        // into the string null.
        AnimDialogHelper.alertMessage(getActivity(), "" + errxx, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog alert) {
                AnimDialogHelper.dismiss();
            }
        });
    }
}
