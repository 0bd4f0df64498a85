/*
 * Asks the server for the downloadable certificate records that match the entries chosen on the
 * previous screen, then lists them. The arguments supply the chosen entries, a certificate type
 * code and a start date. loadPdfList joins the chosen uuids, adds the djxh and a date range ending
 * at the end of that month, and sends everything as XML. The response fills pdfInfoList, which
 * feeds the list adapter and the count on the download button. A row's detail opens
 * DzsswszmxzXqFragment for that record, and the download button passes the whole list to
 * DzsswszmkjPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完税证明可见下载界面
 */
public class DzsswszmkjXzListFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.tv_xzck)
    private TextView downloadButton;
    /**
     * Entries chosen on the previous screen; only their dzswzUuid values are sent in the query.
     */
    private List<Map<String, Object>> selectedList;
    private String pzkjzlCode;
    /**
     * Starts as today's date, but createViewImpl overwrites it with the "nowDate" argument, which
     * is null if that argument is missing.
     */
    private String nowDate = DateUtils.getToday();
    /**
     * Filled by the query response and null until then, so the adapter and the download button
     * depend on the response arriving first.
     */
    List<Map<String, Object>> pdfInfoList;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dzsswszmkj_xz_list, null);
        ViewUtils.inject(this, view);
        setTitle("电子税收完税证明下载");
        selectedList = (List<Map<String, Object>>) getArguments().getSerializable("DzswzmxVOlb");
        pzkjzlCode = getArguments().getString("pzkjzlCode");
        nowDate = getArguments().getString("nowDate");
        loadPdfList();
        return view;
    }


    /**
     * 加载PDF文件列表
     */
    private void loadPdfList() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> xmlParams = new HashMap<>();
        // GlobalVar.isZrr() decides whether djxh comes from the current user or from the taxpayer
        // registration record.
        String djxh = GlobalVar.isZrr() ? GlobalVar.getInstance().getCurrentUser().getDjxh()
                : GlobalVar.getInstance().getNsrdjxx().getDjxh();
        String pzhmList = "";
        // Builds a space-separated uuid list; entries "a" and "b" give "a b " before the trailing
        // space is trimmed.
        for (Map<String, Object> map : selectedList) {
            pzhmList = pzhmList + map.get("dzswzUuid") + " ";
        }
        // Drops the trailing space; an empty selection would give an end index of -1 here, and
        // substring would throw.
        xmlParams.put("dzwszUuidList", pzhmList.substring(0, pzhmList.length() - 1));
        xmlParams.put("djxh", djxh);
        xmlParams.put("pzzlDm", pzkjzlCode);
        // The range runs from nowDate to the end of nowDate's month, as computed by DateUtils.
        xmlParams.put("tfrqz", DateUtils.getMonthEnd(nowDate));
        xmlParams.put("tfrqq", nowDate);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", XmlUtils.toXml(xmlParams));
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.CXYKJXX");
        ServiceResponseHandler handler = new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The dialog closes first, so it is gone however the rest of the callback goes.
                AnimDialogHelper.dismiss();
                Map<String, Object> resultMap = (Map<String, Object>) result;
                Map<String, Object> infoList = (Map<String, Object>) resultMap.get("YkjdzsswszmxxVOList");
                // The record list sits inside a nested map under a second key.
                pdfInfoList = JSONUtils.getListValue(infoList, "YkjdzsswszmxxVOlb");
                // An empty result only shows a notice; the empty list and a count of zero are
                // still shown.
                if(pdfInfoList.size()<1) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到电子完税证明信息");
                }
                listView.setAdapter(new DzsswszmkjXzAdapter());
                downloadButton.setVisibility(View.VISIBLE);
                // Shows the record count; three records give "下载查看(3)".
                downloadButton.setText("下载查看(" + pdfInfoList.size() + ")");
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The progress dialog is dismissed before the base error handling runs.
                AnimDialogHelper.dismiss();
                super.handleError(error, message);
            }
        };
        RemoteServiceInvoker.invokeService("D6666", params, handler);
    }

    /**
     * Adapter over pdfInfoList that reuses row views through ViewHolder tags.
     */
    class DzsswszmkjXzAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pdfInfoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return pdfInfoList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (null == arg1) {
                arg1 = LayoutInflater.from(mActivity).inflate(R.layout.item_dzsswszmxz, null);
                viewHolder = new ViewHolder();
                viewHolder.typeNameText = (TextView) arg1.findViewById(R.id.tv_pzzlmc);
                viewHolder.categoryText = (TextView) arg1.findViewById(R.id.tv_pzzgmc);
                viewHolder.numberText = (TextView) arg1.findViewById(R.id.tv_pzhm);
                viewHolder.amountText = (TextView) arg1.findViewById(R.id.tv_hjje);
                viewHolder.detailButton = (TextView) arg1.findViewById(R.id.tv_xiangqing);
                // The row's own download text is hidden once when the row is inflated, and
                // recycled rows keep it hidden.
                arg1.findViewById(R.id.tv_xzck).setVisibility(View.GONE);
                arg1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) arg1.getTag();
            }
            final Map<String, Object> item = pdfInfoList.get(arg0);
            viewHolder.typeNameText.setText((String) item.get("pzzlMc"));
            viewHolder.categoryText.setText((String) item.get("pzzgMc"));
            viewHolder.numberText.setText((String) item.get("pzhm"));
            viewHolder.amountText.setText((String) item.get("hjje"));
            // A new listener is set on every bind, so a recycled row opens the record it currently
            // shows.
            viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle args = new Bundle();
                    // The detail screen receives the record map together with the certificate type
                    // code.
                    args.putSerializable("itemMap", (Serializable) item);
                    args.putString("pzkjzlCode", pzkjzlCode);
                    nextFragment(new DzsswszmxzXqFragment(), args);
                }
            });
            return arg1;
        }

    }

    @OnClick({R.id.tv_xzck})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xzck:
                Bundle args = new Bundle();
                // Passes every queried record, under the key DzsswszmkjPdfFragment reads, so all
                // of them are downloaded together.
                args.putSerializable("YkjdzsswszmxxVOlb", (Serializable) pdfInfoList);
                nextFragment(new DzsswszmkjPdfFragment(), args);
                break;
            default:
        }
    }

    /**
     * Holds the row's text views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        TextView typeNameText;
        TextView categoryText;
        TextView numberText;
        TextView amountText;
        TextView detailButton;
    }

}
