/*
 * Shows the first page of a business-income tax declaration as three labelled lists: the
 * taxpayer's identity, the investor unit and the filing period. Two server requests fill gaps in
 * the identity list. A code-table lookup and a server-date fetch fill further entries. Each reply
 * is written by index into the shared value lists userInfoValues and periodValues, and then the
 * matching adapter is notified. The inner adapter chooses row icons and click actions by a mode
 * number: date pickers and an option dialog for the period list, and a payment-method dialog for
 * the unit list. The next button moves on to the collection-method page with a zero-filled list of
 * amounts.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生产经营所得
 */
public class GrsdsscjysdnssbbAFragment extends BaseFragment
        implements View.OnClickListener, CallBackAddress, CallBackError {
    /*
    综合信息
     */
    @ViewInject(R.id.fragment_grsdsccjysdnssbb_a_mlv_tzzxx)
    private MyListview tzzxxListView;
    /*
    投资者单位信息
     */
    @ViewInject(R.id.fragment_grsdsccjysdnssbb_a_mlv_tzzdwxx)
    private MyListview tzzdwxxListView;
    /*
    申报信息
     */
    @ViewInject(R.id.fragment_grsdsccjysdnssbb_a_mlv_sbsq)
    private MyListview sbsqListView;

    /**
     * 下一步
     */
    @ViewInject(R.id.fragment_grsdsccjysdnssbb_a_btn_xlb)
    private Button xlbButton;

    /**
     * 综合信息用的列表
     */
    private List<String> userInfoValues;
    /**
     * 综合信息用的Adapter
     */
    private GrsdsscjysdnssbbAAdapter userInfoAdapter;
    /**
     * 所属期用的列表
     */
    private List<String> periodValues;
    /**
     * 所属期用的Adapter
     */
    private GrsdsscjysdnssbbAAdapter periodAdapter;

    /**
     * Both requests start here, before initAdapters creates the lists that their replies write
     * into, so each reply must arrive after initAdapters has run.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjysdnssbb_a, null);
        ViewUtils.inject(this, view);
        xlbButton.setOnClickListener(this);
        loadIdentityInfo();
        loadTaxInfo();
        // The listener writes into periodValues and periodAdapter, both created by initAdapters
        // below, so it needs the callback to fire after initAdapters has returned.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                // Entries 0 and 1 take the two dates that getPeriodRange returns for the server
                // date with argument 0. Entry 2, the declaration date, takes the server date
                // itself. Entry 3 keeps its fixed text.
                String[] startAndEndDate = DateUtils.getPeriodRange(date, 0);
                periodValues.set(0, startAndEndDate[0]);
                periodValues.set(1, startAndEndDate[1]);
                periodValues.set(2, date);
                periodAdapter.notifyDataSetChanged();
            }
        });

        initAdapters();
        return view;
    }


    /**
     * 初始化Adapter
     */
    private void initAdapters() {
        // Each name list is paired by position with a value list. The adapter counts rows by the
        // value list, so both lists of a pair must have the same length.
        User nowUser = GlobalVar.getInstance().getCurrentUser();
        /*
        综合信息
         */
        List<String> userInfoNames = new ArrayList<>();
        userInfoNames.add("姓名:");
        userInfoNames.add("身份证件类型:");
        userInfoNames.add("身份证件号码:");
        userInfoNames.add("国籍(地区):");
        userInfoValues = new ArrayList<>();
        userInfoValues.add(nowUser.getNsrmc());
        // The identity-type entry starts blank and is replaced by the "zjzl" reply in callBack.
        userInfoValues.add("");
        userInfoValues.add(nowUser.getZjhm());
        // The nationality entry starts blank and is replaced by the gjDm field of the "getzrrxx"
        // reply.
        userInfoValues.add("");
        // Looks up the user's identity-type code in a code table. The reply comes back through
        // callBack tagged "zjzl".
        InternewPostGet.loadDmDataWithList(getActivity(), "SFZJLX_DM", "DM_GY_SFZJLX", nowUser.getZjzlDm(), this, "zjzl");
        userInfoAdapter = new GrsdsscjysdnssbbAAdapter(getActivity(), userInfoNames, userInfoValues, 1);
        tzzxxListView.setAdapter(userInfoAdapter);
        /*
        申报信息
         */
        List<String> periodNames = new ArrayList<>();
        periodNames.add("所属期起:");
        periodNames.add("所属期止:");
        periodNames.add("申报日期:");
        periodNames.add("所得项目:");
        periodValues = new ArrayList<>();
        // The three blank entries are overwritten by the server-date listener in createViewImpl.
        // The fourth keeps the income item text.
        periodValues.add("");
        periodValues.add("");
        periodValues.add("");
        periodValues.add("生产经营所得");
        periodAdapter = new GrsdsscjysdnssbbAAdapter(getActivity(), periodNames, periodValues, 3);
        sbsqListView.setAdapter(periodAdapter);
        /*
        投资者单位信息
         */
        final List<String> sbsqNames = new ArrayList<>();
        sbsqNames.add("纳税人识别号:");
        sbsqNames.add("纳税人名称:");
        sbsqNames.add("类型:");
        sbsqNames.add("征收方式:");
        List<String> sbsqValues = new ArrayList<>();
        // These four values are fixed literals, and no request in this class changes them.
        sbsqValues.add("440605SB1111111");
        sbsqValues.add("年报企业");
        sbsqValues.add("个体工商户");
        sbsqValues.add("核定应税所得率征收");
        GrsdsscjysdnssbbAAdapter sbsqAdapter = new GrsdsscjysdnssbbAAdapter(getActivity(), sbsqNames, sbsqValues, 2);
        tzzdwxxListView.setAdapter(sbsqAdapter);
    }

    /**
     * 加载投资者信息
     */
    private void loadTaxInfo() {
        // Sends only the registration number under the method tag "getzrtzxx". callBack has no
        // case for that tag, so a successful reply changes nothing here; only a failure has an
        // effect, through callBackError.
        List<String> params = new ArrayList<>();
        params.add("djxh");
        List<String> values = new ArrayList<>();
        values.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        InternewPostGet.postXmlData(getActivity(), params, values, "D6666", "SWZJ.GSGL.DJ.ZRRJCXXBBCSH",
                "getzrtzxx", this, this);
    }

    /**
     * 加载身份信息
     */
    private void loadIdentityInfo() {
        // The parameter names and values are matched by position, so the two lists must stay in
        // the same order.
        List<String> paramsList = new ArrayList<>();
        paramsList.add("djxh");
        paramsList.add("zjzlDm");
        paramsList.add("zjhm");
        paramsList.add("xm");
        paramsList.add("nsrsbh");

        List<String> valuesList = new ArrayList<>();
        User nowUser = GlobalVar.getInstance().getCurrentUser();
        valuesList.add(nowUser.getDjxh());
        valuesList.add(nowUser.getZjzlDm());
        valuesList.add(nowUser.getZjhm());
        valuesList.add(nowUser.getNsrmc());
        valuesList.add(nowUser.getNsrsbh());

        InternewPostGet.postXmlData(getActivity(), paramsList, valuesList, "D6666", "SWZJ.GSGL.SB.CXZRRDJXXWBXT",
                "getzrrxx", this, this);
    }

    @Override
    public void onClick(View v) {
        // The receiving adapter counts rows by its label list but reads values by the same
        // position. This list therefore needs at least as many entries as the statue 2 label list
        // has rows.
        List<String> list = new ArrayList<>();
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        list.add("0.00");
        Bundle bundle = new Bundle();
        // Statue 2 makes GrsdsscjysdnssbbAZsfsFragment use the basic tax item labels and its mode 2
        // row layout.
        bundle.putInt("statue", 2);
        bundle.putSerializable("list", (Serializable) list);
        nextFragment(new GrsdsscjysdnssbbAZsfsFragment(), bundle);
    }

    @Override
    public void callBack(Map<String, Object> data, String methodName) {
        // Dispatches on the tag given when the request was sent. Tags with no case here are
        // ignored.
        switch (methodName) {
            case "zjzl"://证件类型
                String str = JSONUtils.toJson(data);
                // extractText throws when the JSON has no "text" segment. The exception is
                // swallowed, so entry 1 keeps its previous value and the list is still refreshed.
                try {
                    userInfoValues.set(1, extractText(str));
                } catch (Exception e) {
                }
                userInfoAdapter.notifyDataSetChanged();
                break;
            case "getzrrxx":
                Map<String, Object> zrrxxgrid = (Map<String, Object>) data.get("zrrxxgrid");
                Map<String, Object> zrrxxlb = (Map<String, Object>) zrrxxgrid.get("zrrxxlb");
                // Concatenating with "" turns a missing or null gjDm into the string "null", which
                // is why the check below rejects that string as well as empty text.
                String guojiCode = zrrxxlb.get("gjDm") + "";
                if (!Validator.isEmpty(guojiCode) && !guojiCode.equals("null")) {
                    userInfoValues.set(3, zrrxxlb.get("gjDm") + "");
                }
                userInfoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void callBackError(String methodName, String errorMessage) {
        // Shows a short numeric toast that identifies which request failed. The error message is
        // not shown, and unknown tags show nothing.
        switch (methodName) {
            case "getzrrxx":
                toast("1");
                break;
            case "zjzl":
                toast("2");
                break;
            case "getzrtzxx":
                toast("3");
                break;
        }
    }

    /**
     * 从代码查询结果的JSON中取出text的值
     */
    private String extractText(String json) {
        // Takes the segment after the first "text" in the JSON, cuts it at its first comma, and
        // drops three characters from each end of that piece. For example, a piece ten characters
        // long keeps characters 3 through 6. If no "text" is present, split[1] is out of bounds.
        String[] split = json.split("text");
        String[] split2 = split[1].split(",");
        return split2[0].substring(3, split2[0].length() - 3);
    }

    /**
     * Option labels for the two selector dialogs. Each option's code is its array index, 0 or 1.
     */
    String[] incomeTypeNames = {"生产经营所得", "承包承租所得"};
    String[] paymentMethodNames = {"据实预缴", "按上年应纳税所得额预缴 "};

    /**
     * Draws label/value rows with an optional trailing icon. Mode 1 has no icons. Mode 3 is the
     * filing-period list, and any other mode, 2 here, is the investor-unit list.
     */
    class GrsdsscjysdnssbbAAdapter extends BaseAdapter {
        Calendar calendar = Calendar.getInstance();
        private Context context;

        private List<String> values;

        private List<String> labels;

        private int mode;

        public GrsdsscjysdnssbbAAdapter(Context context, List<String> labels, List<String> values, int mode) {
            this.context = context;
            this.values = values;
            this.labels = labels;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            // Rows are counted by the value list, so the label list must be at least as long.
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // Reuses a recycled row and its cached holder when one is given, and otherwise
            // inflates a new row and stores the holder in its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_grsdsscjysdnssbb_a, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(labels.get(position));
            viewHolder.valueView.setText(values.get(position));
            // Every branch sets the icon's visibility, because a recycled row may still show the
            // icon from a different position.
            if (mode == 1) {
                viewHolder.iconView.setVisibility(View.GONE);
            } else if (mode == 3) {
                if (position == 0 || position == 1) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.drawable.m1001);
                } else if (position == 3) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.drawable.tan_chuang_xuan_ze_qi);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            } else {
                // In mode 2, only the fourth row, the collection method, gets the selector icon.
                if (position == 3) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.drawable.tan_chuang_xuan_ze_qi);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            }
            final ViewHolder viewHolder1 = viewHolder;
            // A new listener is attached on every bind so that it captures the current position
            // rather than the one a recycled row had before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 3) {
                        if (position == 0 || position == 1) {
                            DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                                @Override
                                public void onServerTime(String date) {
                                    // Writes straight into periodValues rather than this adapter's
                                    // own list. This matches only because the mode 3 adapter is
                                    // built on periodValues.
                                    periodValues.set(position, date);
                                    notifyDataSetChanged();
                                }
                            });
                        } else if (position == 3) {
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < 2; i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("text", incomeTypeNames[i]);
                                map.put("code", i);
                                list.add(map);
                            }
                            // The dialog is given the row's value view along with the two
                            // income-item options.
                            PbUtils.showTcxsDialog(getActivity(), "所得项目", viewHolder1.valueView, list);
                        }
                    } else if (mode == 2) {
                        if (position == 3) {
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < 2; i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("text", paymentMethodNames[i]);
                                map.put("code", i);
                                list.add(map);
                            }
                            PbUtils.showTcxsDialog(getActivity(), "查账征收", viewHolder1.valueView, list);
                        }
                    }

                }
            });
            return view;
        }

        class ViewHolder {
            private TextView nameView;
            private TextView valueView;
            private ImageView iconView;

            public ViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.item_grsdsscjysdnssbb_a_tv_name);
                this.valueView = (TextView) view.findViewById(R.id.item_grsdsscjysdnssbb_a_tv_value);
                this.iconView = (ImageView) view.findViewById(R.id.item_grsdsscjysdnssbb_a_iv_img);
            }
        }
    }
}
