/*
 * Collects deferred-filing details: a reason plus one row per tax item, all kept in the host
 * activity's yqsbList. Each row's map is edited in place by the adapter. Picking a period fills
 * the start and end dates and queries the statutory deadline through D6666. A text watcher then
 * copies that deadline back into the map, and a second watcher copies the requested deferral date.
 * On confirm, validateInput checks the reason and the last row. If they pass, the reason and a
 * state flag are stored in static fields and the screen goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.yqsbsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 延期申报信息界面
 */
public class YqsbxxFragment extends BaseFragment {

    /**
     * Static state readable from other classes. It is set to 2 once the user confirms valid input.
     */
    public static int Yqsbxx_ = 1;
    /**
     * Static copy of the reason text, saved on confirm. initView restores it when the fragment is
     * created again.
     */
    public static String Ysqbly = "";
    MenuBSFW_YqsbsqActivity activity;
    public static List<Map<String, Object>> YqsbxxData = new ArrayList<>();
    @ViewInject(R.id.et_yqsb_yqsbly)
    // 申请延期申报理由框
    private EditText reasonEdit;
    @ViewInject(R.id.lv_yqsbxx_item)
    private MyListView listView;

    private YqsbxxAdapter adapter;
    /**
     * Taken once when the fragment is constructed. queryTaxPeriodCode uses its djxh in every
     * deadline request.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yqsb_ysqbxx, container, false);
        ViewUtils.inject(this, rootView);
        // The cast requires this fragment to be hosted by MenuBSFW_YqsbsqActivity, whose yqsbList
        // backs the list.
        activity = (MenuBSFW_YqsbsqActivity) getActivity();
        setTitle("延期申报信息");
        //初始化延期申报缓存的数据
        initView();
        return rootView;
    }


    private void initView() {
        if (!Ysqbly.isEmpty()) {
            reasonEdit.setText(Ysqbly);
        }
        // With an empty list no adapter is created yet, and the list keeps its layout visibility.
        if (activity.yqsbList.size() > 0) {
            refreshList();
        }
    }

    @OnClick({R.id.lv_yqsb_addyqsbxx, R.id.btn_yqsbxx_qd_})
    public void onBtnClick(View btnView) {
        switch (btnView.getId()) {
            case R.id.btn_yqsbxx_qd_:
                // validateInput returns true when input is invalid, so the screen leaves only when
                // it returns false.
                boolean flag = validateInput();
                if (!flag) {
                    Ysqbly = reasonEdit.getText().toString();
                    Yqsbxx_ = 2;
                    getActivity().onBackPressed();
                }
                break;
            case R.id.lv_yqsb_addyqsbxx:
                // Opens another fragment for choosing tax items. This fragment stays alive, and
                // onHiddenChanged refreshes the list when it is shown again.
                KyqsbSzlbFragment strangeFragment = new KyqsbSzlbFragment();
                nextFragment(strangeFragment);
                break;
        }
    }

    /**
     * The adapter wraps activity.yqsbList directly, so later changes to that list only need
     * notifyDataSetChanged.
     */
    private void refreshList() {
        listView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new YqsbxxAdapter(activity.yqsbList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on every hide/show change, so rows added to yqsbList while hidden appear on
        // return.
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only the last row (index size - 1, so index 2 of 3 rows) is checked; earlier rows are not
     * validated here. The checks run in order, and the first failure shows its toast and returns
     * true.
     */
    private boolean validateInput() {
        if (activity.yqsbList.size() > 0) {
            int newAdd = activity.yqsbList.size() - 1;
            String today = DateUtils.getToday();
            if (reasonEdit.getText().toString().isEmpty()) {
                toast("请填写申请延期理由");
                return true;
            }
            if (activity.yqsbList.get(newAdd).get("skssqq").toString().equals("")) {
                toast("请填写申请延期理由");
                return true;
            }
            if (activity.yqsbList.get(newAdd).get("sqyqsbqx").toString().equals("")) {
                toast("请填写申请延期申报期限");
                return true;
            }
            // Passes only when DateUtils.isDateAfter(today, requested deadline) is true.
            if (!DateUtils.isDateAfter(today, activity.yqsbList.get(newAdd).get("sqyqsbqx").toString())) {
                toast("延期申报申请时间已超出申报期限");
                return true;
            }
            return false;
        } else {
            toast("请选择延期申报的税种");
            return true;
        }
    }

    /**
     * Each row's map is both displayed and written back by listeners, so edits made in a row
     * persist in yqsbList.
     */
    class YqsbxxAdapter extends BaseAdapter {
        List<Map<String, Object>> data;

        public YqsbxxAdapter(List<Map<String, Object>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView. This keeps the
            // listeners added below from piling up on a recycled view.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_yqsbxx, null);
            //申请延期税种
            TextView sqyqsbsz = (TextView) convertView.findViewById(R.id.tv_sqyqsbsz);
            //税种品目
            TextView sqyqsbpm = (TextView) convertView.findViewById(R.id.tv_sqyqsbpm);
            //该延期申报税种的认定应纳税税款的有效期起
            TextView rdyxqq = (TextView) convertView.findViewById(R.id.tv_yqsbxx_rdyxqq);
            //该延期申报税种的认定应纳税税款的有效期止
            TextView rdyxqz = (TextView) convertView.findViewById(R.id.tv_yqsbxx_rdyxqz);
            //征收代理方式
            TextView zsdlfs = (TextView) convertView.findViewById(R.id.tv_yqsbxx_zsdlfs);
            //实际所属月份起
            final TextView skssqq = (TextView) convertView.findViewById(R.id.tv_yqsbxx_skssqq);
            //实际所属月份止
            final TextView skssqz = (TextView) convertView.findViewById(R.id.tv_yqsbxx_skssqz);
            //根据实际所属月份起止获取该延期申报税种的法定申报期限
            final TextView sbqx = (TextView) convertView.findViewById(R.id.tv_yqsbxx_sbqx);
            //申请延期申报期限
            final TextView sqyqsbqx = (TextView) convertView.findViewById(R.id.tv_yqsbxx_sqyqsbqx);
            final AutoLinearLayout skssqqLayout = (AutoLinearLayout) convertView.findViewById(R.id.lv_yqsbxx_sksqqq);
            final AutoLinearLayout sqyqsbqxLayout = (AutoLinearLayout) convertView.findViewById(R.id.lv_yqsbxx_sqyqsbqx);
            final TextView titleNumber = (TextView) convertView.findViewById(R.id.tv_yqsbxx_titleNumber);
            ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_yqsbxx_delete);
            // Each listener captures the position from when the row was built. After a removal,
            // refreshList rebinds every row with its new index.
            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity.yqsbList.size() > 0) {
                        data.remove(position);
                        refreshList();
                    }
                }
            });
            Map<String, Object> map = data.get(position);
            sqyqsbsz.setText(map.get("zsxmMc").toString());  //申请延期税种
            sqyqsbpm.setText(map.get("zspmMc").toString());  //税种品目
            // Empty dates are shown as they are. Other values are cut to their first 10
            // characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
            if (map.get("rdyxqq").toString().equals("")) {
                rdyxqq.setText(map.get("rdyxqq").toString());//有效期起
            } else {
                rdyxqq.setText(map.get("rdyxqq").toString().substring(0, 10));//有效期起
            }
            if (map.get("rdyxqz").toString().equals("")) {
                rdyxqz.setText(map.get("rdyxqz").toString());//有效期止
            } else {
                rdyxqz.setText(map.get("rdyxqz").toString().substring(0, 10));//有效期止
            }
            zsdlfs.setText(map.get("zsdlfsMc").toString()); //征收代理方式名称
            skssqq.setText(map.get("skssqq").toString());   //实际所属月份起
            skssqz.setText(map.get("skssqz").toString());   //实际所属月份止
            sbqx.setText(map.get("gdsbqx").toString());  //法定申报期限
            sqyqsbqx.setText(map.get("sqyqsbqx").toString());   //申请延期申报期限
            //实际所属月份起止
            skssqqLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(getActivity(), null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            String today = DateUtils.getToday();
                            String strTime = serverTime;
                            // getPeriodRange returns the start and end of the period around the
                            // picked date, at index 0 and 1.
                            String[] gdsbqx = DateUtils.getPeriodRange(strTime, 0);
                            skssqq.setText(gdsbqx[0]);
                            skssqz.setText(gdsbqx[1]);
                            // The map's "sbqxDm" value is sent as the deadline code in the query.
                            String swjgDm = data.get(position).get("sbqxDm").toString();
                            // Uses the text fields just set, so it must come after the two setText
                            // calls. The queried deadline arrives later in sbqx.
                            queryTaxPeriodCode(skssqq.getText().toString(),
                                    skssqz.getText().toString(),
                                    swjgDm, today, sbqx);
                            // Writes the new period into the row map, which validateInput reads
                            // through "skssqq".
                            data.get(position).put("skssqq", skssqq.getText().toString());
                            data.get(position).put("skssqz", skssqz.getText().toString());
                        }

                    });
                }
            });
            //申请延期时间
            sqyqsbqxLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            String today = DateUtils.getToday();
                            // The date is rejected unless isDateAfter(today, picked) is true. A
                            // rejected date leaves the field and map untouched.
                            Boolean flag = DateUtils.isDateAfter(today, serverTime);
                            if (!flag) {
                                toast("延期申报申请时间已超出申报期限");
                            } else {
                                sqyqsbqx.setText(serverTime);
                            }
                        }

                    });
                }
            });
            // Fires when queryTaxPeriodCode fills sbqx. Empty text is skipped so a blank value
            // never overwrites the stored deadline.
            sbqx.addTextChangedListener(new MyTextWatcher() {

                @Override
                public void afterTextChanged(Editable edit) {
                    if (edit.toString().isEmpty()) {
                        return;
                    } else {
                        data.get(position).put("gdsbqx", sbqx.getText().toString());
                    }
                }
            });
            sqyqsbqx.addTextChangedListener(new MyTextWatcher() {

                @Override
                public void afterTextChanged(Editable edit) {
                    super.afterTextChanged(edit);
                    // Stores the Editable itself, not a String. Later reads call toString(), which
                    // gives the current text.
                    data.get(position).put("sqyqsbqx", edit);
                }
            });
            // The row label is position + 1 written in hexadecimal, so the tenth row (position 9)
            // shows "(a)".
            titleNumber.setText("(" + Integer.toHexString(position + 1) + ")");
            return convertView;
        }

        /**
         * 根据实际所属期起，实际所属期止，申报期限代码，获取申报期限
         *
         * @param tv     申报期限Textview
         */
        private void queryTaxPeriodCode(String skssqq, String skssqz,
                                        String sbqxDm, String dqrq, final TextView tv) {
            AnimDialogHelper.alertProgressMessage(getContext());
            // The request body is an SBSbqxVO XML string built by concatenation, with the period,
            // code, current date and the taxpayer's djxh.
            String s = "<SBSbqxVO>\n" + "<skssqq>" + skssqq + "</skssqq>" + "<skssqz>" + skssqz + "</skssqz>\n"
                    + "<sbqxDm>" + sbqxDm + "</sbqxDm>" + "<dqrq>" + dqrq + "</dqrq>\n" + "<djxh>" + nsrdjxx.getDjxh()
                    + "</djxh>\n" + "</SBSbqxVO>";
            Map<String, Object> params = new HashMap<>();
            params.put("s", s);
            params.put("tranId", "SWZJ.HXZG.SB.GETSBQXBYSBQXDM");

            RemoteServiceInvoker.invokeService("D6666", params,
                    new ServiceResponseHandler(mActivity) {

                        @Override
                        public void handleResult(Object data) {

                            AnimDialogHelper.dismiss();
                            if (data != null) {
                                // The response map is round-tripped through JSON before reading,
                                // and the deadline is taken from SBSbqxRespVO.sbqx.
                                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) data));
                                if (map.get("SBSbqxRespVO") != null) {
                                    Map<String, Object> sbqxmap = (Map<String, Object>) map.get("SBSbqxRespVO");
                                    String strSbqx = sbqxmap.get("sbqx").toString();
                                    // Setting the text triggers the sbqx watcher, which stores the
                                    // deadline in the row map.
                                    tv.setText(strSbqx);
                                }
                            }
                        }

                    });
        }

        /**
         * Base class with empty methods, so row watchers override only afterTextChanged.
         */
        class MyTextWatcher implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
            }
        }
    }
}
