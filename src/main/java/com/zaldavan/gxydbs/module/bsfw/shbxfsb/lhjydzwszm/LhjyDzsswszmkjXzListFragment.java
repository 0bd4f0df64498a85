/*
 * Queries the issued certificates for the selected records and lists them, then hands the whole
 * result to the PDF screen. createViewImpl reads the selection, a voucher-type code and a start
 * date from arguments. loadVoucherList then joins the selected UUIDs with spaces, wraps them with
 * a taxpayer id and a date range into XML, and calls the remote service. The response fills
 * resultList, which both the adapter and the download button read. The button is made visible only
 * in the success handler, so a click always finds the list filled. Each row's detail link opens a
 * single-record screen, passing along the voucher-type code.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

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
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 电子完税证明下载及下载结果查看
 *
 */
public class LhjyDzsswszmkjXzListFragment extends BaseFragment {

    /**
     * Null until the query succeeds, and replaced on each response.
     */
    List<Map<String, Object>> resultList;
    @ViewInject(R.id.listview) private ListView listView;
    @ViewInject(R.id.tv_xzck) private TextView downloadButton;

    /**
     * Must hold at least one record. With an empty list the joined string is "" and substring(0,
     * -1) throws.
     */
    private List<Map<String, Object>> selectedList;
	private String voucherTypeCode;
	/**
	 * The default is overwritten from the arguments in createViewImpl; if "nowDate" is absent,
	 * getString leaves it null.
	 */
	private String queryDate = DateUtils.getToday();
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dzsswszmkj_xz_list, null);
		ViewUtils.inject(this, v);
		setTitle("灵活就业电子税收完税证明下载");
		selectedList = (List<Map<String, Object>>) getArguments().getSerializable("DzswzmxVOlb");
		voucherTypeCode = getArguments().getString("pzkjzlCode");
		queryDate = getArguments().getString("nowDate");
		loadVoucherList();
		return v;
	}

	private void loadVoucherList() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> req = new HashMap<String, Object>();

		// For a logged-in natural-person user this is their djxh; in every other case it is
		// Constants.password.
		String taxpayerID = PbUtils.isLoggedInWithUser()?(GlobalVar.isZrr()?GlobalVar.getInstance().getCurrentUser().getDjxh():Constants.password):Constants.password;
		String voucherNums = "";
		Iterator<Map<String, Object>> lit = selectedList.iterator();
		while (lit.hasNext()) {
			// Each UUID is followed by a space. For example, UUIDs a and b build "a b ", and the
			// trailing space is cut off below to give "a b".
			voucherNums += lit.next().get("dzswzUuid") + " ";
		}
		req.put("dzwszUuidList", voucherNums.substring(0, voucherNums.length()-1));
		req.put("djxh", taxpayerID);
		req.put("pzzlDm", this.voucherTypeCode);
		req.put("tfrqz", DateUtils.getMonthEnd(new String[]{queryDate})); //月最后一天
		// The query covers the range from queryDate up to the month end computed above.
		req.put("tfrqq", queryDate);

		Map<String, Object> map = new HashMap<String, Object>();
		// The request map is converted to XML and sent as the "s" parameter.
		String xml = XmlUtils.toXml(req);
		map.put("s", xml);
		map.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.CXYKJXX");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object rev) {
				AnimDialogHelper.dismiss();
				// The list sits two levels down in the response: the "YkjdzsswszmxxVOList" map
				// holds it under "YkjdzsswszmxxVOlb".
				Map<String,Object> resultV = (Map<String, Object>) ((Map<String, Object>) rev).get("YkjdzsswszmxxVOList");
				resultList = JSONUtils.getListValue(resultV, "YkjdzsswszmxxVOlb");
				// An empty result still sets the adapter and shows the button, which then reads
				// "下载查看(0)".
				if (resultList.size()<1) {
					AnimDialogHelper.alertConfirmMessage(LhjyDzsswszmkjXzListFragment.this.mActivity, "未查询到电子完税证明信息");
				}
				listView.setAdapter(new LhjyDzsswszmkjXzAdapter());
				downloadButton.setVisibility(View.VISIBLE);
				// The label carries the result count; with 3 records it reads "下载查看(3)".
				downloadButton.setText("下载查看(" + resultList.size()+ ")");
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				// The dialog is dismissed before the base error handling so the progress dialog
				// does not stay up.
				AnimDialogHelper.dismiss();
				super.handleError(error, message);
			}

		});
    }

	/**
	 * Bound by ViewUtils.inject, so it fires only after createViewImpl has injected the view.
	 */
	@OnClick({R.id.tv_xzck})
	public void onClick(View v) {
		if (v.getId() == R.id.tv_xzck) {
			Bundle bundle = new Bundle();
			// Uses the key LhjyDzsswszmkjPdfFragment reads. The cast needs the list object to be
			// serializable.
			bundle.putSerializable("YkjdzsswszmxxVOlb", (Serializable) resultList);
			nextFragment(new LhjyDzsswszmkjPdfFragment(), bundle);
		}
	}

    /**
     * 设置列表item 数据和内容
     *
     */
    class LhjyDzsswszmkjXzAdapter extends BaseAdapter {

        @Override public int getCount() {
            return resultList.size();
        }

        @Override public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override public long getItemId(int id) {
            return id;
        }

        @Override public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The row's own download link is hidden, since downloading is done by the
                // page-level button.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_dzsswszmxz, null);
                holder = new LhjyDzsswszmkjXzListFragment.ViewHolder();
                holder.typeName = (TextView) convertView.findViewById(R.id.tv_pzzlmc);
                holder.categoryName = (TextView) convertView.findViewById(R.id.tv_pzzgmc);
                holder.voucherNo = (TextView) convertView.findViewById(R.id.tv_pzhm);
                holder.amount = (TextView) convertView.findViewById(R.id.tv_hjje);
                holder.detailButton = (TextView) convertView.findViewById(R.id.tv_xiangqing);
                convertView.findViewById(R.id.tv_xzck).setVisibility(View.GONE);
                convertView.setTag(holder);

            } else {
                holder = (LhjyDzsswszmkjXzListFragment.ViewHolder) convertView.getTag();
            }
            final Map<String, Object> item = resultList.get(position);
            holder.typeName.setText((String) item.get("pzzlMc"));
            holder.categoryName.setText((String) item.get("pzzgMc"));
            holder.voucherNo.setText((String) item.get("pzhm"));
            holder.amount.setText((String) item.get("hjje"));
            // The listener is set again on every bind, so a recycled row opens the map for its
            // current position.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemMap", (Serializable) item);
                    bundle.putString("pzkjzlCode", voucherTypeCode);
                    // The detail screen reads "itemMap" and "pzkjzlCode" from this bundle.
                    nextFragment(new LhjyDzsswszmxzXqFragment(), bundle);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the row's view lookups in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView typeName;
        TextView categoryName;
        TextView voucherNo;
        TextView amount;
        TextView detailButton;
    }
}
