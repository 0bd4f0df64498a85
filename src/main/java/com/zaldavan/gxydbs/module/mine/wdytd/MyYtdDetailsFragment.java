/*
 * Fetches one record by its sxid, turns the returned nested map into label and value rows, and
 * shows them in a two-column list. The request runs behind a progress dialog that both the result
 * path and the error path dismiss. detailRows builds the rows and can be overridden; the 12w
 * subclass appends a row to the base ones. child lets the code walk missing parts of the reply
 * without null checks.
 */
package com.zaldavan.gxydbs.module.mine.wdytd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only details of a pre-filled invoice request (wdytd_lx 2 plain, 3 special VAT invoice):
 * the record wdytd_sxid is fetched and its handler, seller, buyer and amounts are listed.
 */
public class MyYtdDetailsFragment extends BaseFragment {

    @ViewInject(R.id.lv_ytd_details)
    private ListView detailList;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myytd_details, null);
        ViewUtils.inject(this, view);
        // Final so that the response handler can read wdytd_lx once the reply arrives.
        final Bundle args = getArguments();
        setTitle(args.getString("mc"));
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + args.getString("wdytd_sxid") + "</sxid>");
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result is cast to a map without a check, and whatever detailRows returns is
                // shown as it is.
                showRows(detailRows((Map<String, Object>) result, args.getString("wdytd_lx")));
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                super.handleError(error, message);
            }
        });
        return view;
    }

    /** Label and value rows of the record; the applicant's rows first. */
    protected List<String[]> detailRows(Map<String, Object> detail, String type) {
        List<String[]> rows = new ArrayList<String[]>();
        // The four applicant rows are added even when dzswjYtdSxVO is missing, because child then
        // yields an empty map.
        Map<String, Object> sx = child(detail, "dzswjYtdSxVO");
        rows.add(new String[]{"纳税人名称", WdsbUtils.toNonNullString(sx.get("nsrmc"))});
        rows.add(new String[]{"经办人", WdsbUtils.toNonNullString(sx.get("dlrxm"))});
        rows.add(new String[]{"经办人身份证件号码", WdsbUtils.toNonNullString(sx.get("dlrsfzjhm"))});
        rows.add(new String[]{"联系电话", WdsbUtils.toNonNullString(sx.get("lxdh"))});
        Map<String, Object> response = child(child(detail, "DzswjYtdQtxxVO"), "response");
        // A wdytd_lx of "3" selects the special-invoice element names; any other value, null
        // included, selects the plain-invoice ones.
        Map<String, Object> form = "3".equals(type) ? child(response, "fpzzszyfpdksbdVO") : child(response, "zzsptfpFpdksbdVO");
        Map<String, Object> invoice = "3".equals(type) ? child(form, "fpdkZzsfpVO") : child(form, "fpdkZzsptfpVO");
        Map<String, Object> request = child(form, "fpdkSqVO");
        String[][] fields = {{"销售方名称", "xhfnsrmc"}, {"销售方纳税人识别号", "xhfnsrsbh"}, {"销售方地址", "xhfdz"},
                {"销售方联系电话", "xhflxdh"}, {"购买方名称", "ghfnsrmc"}, {"购买方纳税人识别号", "ghfnsrsbh"},
                {"金额合计", "jehj"}, {"价税合计", "jshj"}};
        for (String[] field : fields) {
            // Unlike the applicant rows, a field is listed only if its key is present, and in the
            // array's order. A key present with a null value still gets a row.
            if (invoice.containsKey(field[1])) {
                rows.add(new String[]{field[0], WdsbUtils.toNonNullString(invoice.get(field[1]))});
            }
        }
        if (request.containsKey("qxq")) {
            // Only qxq decides whether the lease row appears; qxz is read either way.
            rows.add(new String[]{"租赁期", WdsbUtils.toNonNullString(request.get("qxq")) + " 至 "
                    + WdsbUtils.toNonNullString(request.get("qxz"))});
        }
        return rows;
    }

    /** The named map inside parent, or an empty map when it is missing. */
    static Map<String, Object> child(Map<String, Object> parent, String key) {
        // A null parent, or a value that is not a Map, gives a fresh empty map, so chains such as
        // child(child(detail, ...), ...) never throw on a missing level. Writes to such a fresh
        // map are lost.
        Object value = parent == null ? null : parent.get(key);
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<String, Object>();
    }

    private void showRows(List<String[]> rows) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String[] row : rows) {
            Map<String, Object> item = new HashMap<String, Object>();
            // The keys text and value match the from-array below, which binds them to R.id.text
            // and R.id.value in list_item_mineinfo.
            item.put("text", row[0]);
            item.put("value", row[1]);
            items.add(item);
        }
        detailList.setAdapter(new SimpleAdapter(mActivity, items, R.layout.list_item_mineinfo,
                new String[]{"text", "value"}, new int[]{R.id.text, R.id.value}));
    }
}
