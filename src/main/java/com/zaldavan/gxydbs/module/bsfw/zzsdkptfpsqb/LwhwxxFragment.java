/*
 * Lets the user edit a list of goods or service rows for an invoice application, computes their
 * totals, asks a remote service for the tax figures, and hands the rows and results back to
 * ZzsdkptfpsqbActivity through its static fields. Each row is a map in goodsList. The rows come
 * from a "hwlwList" argument, from the activity's saved lwhwList, or start as one blank row.
 * MyAdapter binds each map to an item view and writes every edit straight back into that map. The
 * submit button runs calculate while it reads 计算; after a reply it is relabelled, and the next
 * press stores the lists and goes back. loadDictData loads the name and unit dictionaries once,
 * and these feed the row pickers.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.Calldms;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LwhwxxFragment extends BaseFragment {

    private List<Map<String, Object>> goodsList = new ArrayList<>();
    /**
     * Filled by loadDictData with code, text, zsl, zspmDm and hyDm entries; the index i returned
     * by the name picker points into this list.
     */
    private List<Map<String, Object>> zspmList;
    private List<Map<String, Object>> jldwList;
    /**
     * One map reused across calculations: calculate stores hsjeHj and bhsjeHj as doubles, the
     * reply adds jmse and ybse as formatted strings, and it is then put at the head of jsList.
     */
    private Map<String, Object> totalMap = new HashMap<>();
    private User user;
    /**
     * Daily limits passed as strings in todayA and todayB; calculate parses one of them, chosen by
     * the first row's FLBZ, and compares it with the untaxed total.
     */
    private String limitA;
    private String limitB;
    private List<Map<String, Object>> jsList;
    /**
     * Industry and item codes shared by all rows: set from the arguments or by the first name
     * picked, after which later picks must match both while more than one row exists.
     */
    private String hyDm = "";
    private String zspmDm = "";

    /**
     * Records which source seeded the rows; initFooter adds a blank row only when both are false,
     * and fromHwlw also changes how getView fills hsxse and the unit text.
     */
    private boolean fromHwlw = false;
    private boolean hasSavedGoods = false;

    @ViewInject(R.id.lv_lwhwxx)
    private ScrollListView listView;
    private MyAdapter adapter;

    @ViewInject(R.id.tv_jebhshj)
    private TextView amountNoTaxView;

    @ViewInject(R.id.tv_jehshj)
    private TextView amountWithTaxView;

    @ViewInject(R.id.tv_jmse)
    private TextView taxExemptView;

    @ViewInject(R.id.tv_ybse)
    private TextView taxPayableView;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @ViewInject(R.id.btn_again)
    private Button againButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ptfpdk_lwhwxx, container, false);
        // Injection must come before initData and initFooter, which both use the injected views
        // and buttons.
        ViewUtils.inject(this, view);
        setTitle("劳务货物信息");

        // initData runs first because it sets fromHwlw and hasSavedGoods, which initFooter reads
        // to decide on the blank row.
        initData();
        initFooter();
        loadDictData();

        return view;
    }

    private void initData() {
        Bundle arguments = getArguments();
        limitA = arguments.getString("todayA");
        limitB = arguments.getString("todayB");

        // When a hwlwList argument is present, rows are built inside the callback of a dictionary
        // lookup for zspmDm, so they appear asynchronously, and every row gets the same ZZSJYLB_DM
        // and FLBZ from that one lookup.
        if (arguments.getSerializable("hwlwList") != null) { // 货物（应税劳务）信息过来的
            fromHwlw = true;
            final List<Map<String, Object>> hwlwList = (List<Map<String, Object>>) arguments.getSerializable("hwlwList");
            System.out.println("劳务货物list = " + hwlwList.toString());
            hyDm = arguments.getString("hyDm");
            zspmDm = arguments.getString("zspmDm");
            DMUtils.queryFirstDictRow(mActivity, "cs_fp_ygzjylbyzspmdz", "ZSPM_DM", zspmDm, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object o) {
                    Map<String, Object> resultMap = (Map<String, Object>) o;
                    for (Map<String, Object> map : hwlwList) {
                        // 名称字段格式：代码#名称[#详细名称]
                        String[] mc_dm = map.get("hwlwmc").toString().split("#");
                        Map<String, Object> hwlwMap = new HashMap<>();
                        // Each hwlwmc must hold at least one '#': "A#B" gives code A, name B and
                        // an empty xxmc, while "A#B#C" also gives xxmc C. A value with no '#'
                        // makes mc_dm[1] throw.
                        hwlwMap.put("lwhwmc", mc_dm[1]);
                        hwlwMap.put("lwhwDm", mc_dm[0]);
                        if (mc_dm.length == 3) {
                            hwlwMap.put("xxmc", mc_dm[2]);
                        } else {
                            hwlwMap.put("xxmc", "");
                        }
                        hwlwMap.put("gg", map.get("ggxh"));
                        // Only the unit code is carried; the unit name stays empty, and in this
                        // mode getView does not write it to the unit view.
                        hwlwMap.put("jldw", "");
                        hwlwMap.put("jldwDm", map.get("dwslDm"));
                        hwlwMap.put("number", map.get("hlsl"));
                        hwlwMap.put("price", map.get("hldj"));
                        hwlwMap.put("hsxse", map.get(""));
                        hwlwMap.put("jebhs", map.get("je"));
                        hwlwMap.put("zsl", map.get("slzsl"));
                        hwlwMap.put("hyDm", hyDm);
                        hwlwMap.put("ZZSJYLB_DM", resultMap.get("ZZSJYLB_DM"));
                        hwlwMap.put("FLBZ", resultMap.get("FLBZ"));
                        goodsList.add(hwlwMap);
                    }
                    System.out.println("mNowListJntzzzkXX = " + goodsList.toString());
                    refreshList();
                }
            });
        }

        // A list saved earlier by this screen takes precedence: it clears fromHwlw and becomes
        // goodsList itself, not a copy.
        if (ZzsdkptfpsqbActivity.lwhwList != null && ZzsdkptfpsqbActivity.lwhwList.size() > 0) { // 或者从这个页面跳转过来的
            hasSavedGoods = true;
            fromHwlw = false;
            goodsList = ZzsdkptfpsqbActivity.lwhwList;
            refreshList();
        }
        user = GlobalVar.getInstance().getCurrentUser();
        // Validation runs before either branch. The label decides the action: 计算 runs calculate,
        // and after a successful reply the label becomes 确定, so a press stores the rows and jsList
        // on the activity and goes back.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateGoods()) {
                    return;
                }
                if (submitButton.getText().toString().equals("计算")) {
                    calculate();
                } else {
                    ZzsdkptfpsqbActivity.lwhwList = goodsList;
                    ZzsdkptfpsqbActivity.jsList = jsList;
                    mActivity.onBackPressed();
                }
            }
        });

        // Recalculates after rows have been edited; the button is shown only after the first
        // reply.
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate();
            }
        });

    }

    /**
     * A blank row has empty strings, so validateGoods rejects it until a name and an amount are
     * given. It has no zsl, hyDm, ZZSJYLB_DM or FLBZ until a name is picked.
     */
    private void addBlankRow() {
        System.out.println("mNowListJntzzzkXX = =" + goodsList.toString());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lwhwmc", "");
        map.put("lwhwDm", "");
        map.put("xxmc", "");
        map.put("gg", "");
        map.put("jldw", "");
        map.put("jldwDm", "");
        map.put("number", "");
        map.put("price", "");
        map.put("hsxse", "");
        map.put("jebhs", "");
        goodsList.add(map);
        refreshList();
    }

    /**
     * Builds the request string row by row, shows the untaxed and taxed totals, checks the daily
     * limit, then sends the request and fills the tax figures from the reply.
     */
    private void calculate() {
        AnimDialogHelper.alertProgressMessage(mActivity, "计算中");

        // 生成请求
        Map<String, Object> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();

        // The same zgswjg value is sent twice, as zgswjgDm and as zgswskfjDm.
        Object zgswjgDm = ZzsdkptfpsqbActivity.xsfMap.get("zgswjg");
        sb.append("<zgswjgDm>");
        sb.append(zgswjgDm);
        sb.append("</zgswjgDm>");
        sb.append("<sqmxGrid>");
        double totalMoneyMinusTax = 0; // 不含税金额
        // Each row becomes one sqmxGridlb element. Fields without a null guard, such as lwhwmc,
        // lwhwDm, ZZSJYLB_DM and jebhs, are appended through StringBuilder.append(Object), which
        // writes the text null when the value is missing.
        for (Map<String, Object> goods : goodsList) {
            sb.append("<sqmxGridlb>");
            sb.append("<hwlwmc>");
            sb.append(goods.get("lwhwmc"));
            sb.append("</hwlwmc>");
            sb.append("<hwlwDm>");
            sb.append(goods.get("lwhwDm"));
            sb.append("</hwlwDm>");
            sb.append("<yjxmfl>");
            sb.append(goods.get("ZZSJYLB_DM"));
            sb.append("</yjxmfl>");
            sb.append("<ggxh>");
            sb.append(goods.get("gg") == null ? "" : goods.get("gg"));
            sb.append("</ggxh>");
            sb.append("<dwslDm>");
            sb.append(goods.get("jldwDm") == null ? "" : goods.get("jldwDm"));
            sb.append("</dwslDm>");
            sb.append("<hlsl>");
            sb.append(goods.get("number") == null ? "" : goods.get("number"));
            sb.append("</hlsl>");
            sb.append("<hldj>");
            sb.append(goods.get("price") == null ? "" : goods.get("price"));
            sb.append("</hldj>");
            sb.append("<xse>");
            sb.append(goods.get("hsxse") == null ? "" : goods.get("hsxse"));
            sb.append("</xse>");
            sb.append("<kce>");
            sb.append("0");
            sb.append("</kce>");
            sb.append("<je>");
            sb.append(goods.get("jebhs"));
            sb.append("</je>");
            sb.append("</sqmxGridlb>");
            // jebhs must parse as a number; validateGoods checks only that it is not empty, and
            // parseDouble throws NumberFormatException on other text.
            totalMoneyMinusTax += Double.parseDouble(goods.get("jebhs").toString());
        }
        // Example: rows with jebhs 60.00 and 40.00 give 100.00 untaxed and 100 × 1.03 = 103.00
        // taxed.
        double totalMoneyWithTax = totalMoneyMinusTax * (1 + 0.03);
        amountNoTaxView.setText(NumberUtils.formatTwoDecimals(totalMoneyMinusTax));
        amountWithTaxView.setText(NumberUtils.formatTwoDecimals(totalMoneyWithTax));

        // Only row 0's FLBZ selects the limit, and a value other than A or B leaves the submit
        // button as it was. Example: with limitA "300" and a 350 total, 300 − 350 < 0, so the user
        // gets a toast and submit is hidden. The request is still sent below.
        if ("A".equals(goodsList.get(0).get("FLBZ").toString())) {
            if (Double.parseDouble(limitA) - totalMoneyMinusTax < 0) {
                toast("货物及劳务，当日已达到起征点500,请前往大厅办理");
                submitButton.setVisibility(View.INVISIBLE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        } else if ("B".equals(goodsList.get(0).get("FLBZ").toString())) {
            if (Double.parseDouble(limitB) - totalMoneyMinusTax < 0) {
                toast("服务、不动产和无形资产，当日已达到起征点500,请前往大厅办理");
                submitButton.setVisibility(View.INVISIBLE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        }
        totalMap.put("hsjeHj", totalMoneyWithTax);
        totalMap.put("bhsjeHj", totalMoneyMinusTax);

        sb.append("</sqmxGrid>");

        sb.append("<xsfdjxh>");
        sb.append(user.getDjxh());
        sb.append("</xsfdjxh>");

        // These elements are always sent empty or with fixed values; only the codes from xsfMap,
        // the user's djxh and the totals vary.
        sb.append("<cyrdjxh></cyrdjxh>");
        sb.append("<xmkkcyjskxxGrid></xmkkcyjskxxGrid>");
        sb.append("<fpdklbDm>09</fpdklbDm>");
        sb.append("<inJzy></inJzy>");
        sb.append("<nsrztDm></nsrztDm>");
        sb.append("<jyjsbz></jyjsbz>");
        sb.append("<djzclxDm></djzclxDm>");
        sb.append("<zzsybnsr></zzsybnsr>");
        sb.append("<yhdynsyje></yhdynsyje>");
        sb.append("<hdse></hdse>");

        sb.append("<xzqhszDm>");
        sb.append(ZzsdkptfpsqbActivity.xsfMap.get("fpxzqh_dm"));
        sb.append("</xzqhszDm>");

        sb.append("<zgswskfjDm>");
        sb.append(ZzsdkptfpsqbActivity.xsfMap.get("zgswjg"));
        sb.append("</zgswskfjDm>");

        sb.append("<jmslxDm>");
        sb.append("10402");
        sb.append("</jmslxDm>");

        sb.append("<nsqxDm>11</nsqxDm>");
        sb.append("<xgmnsr>Y</xgmnsr>");
        sb.append("<zrrbz>Y</zrrbz>");
        sb.append("<acBz>Y</acBz>");

        sb.append("<bckpjeWhole>");
        sb.append(NumberUtils.formatTwoDecimals(totalMoneyMinusTax));
        sb.append("</bckpjeWhole>");

        sb.append("<djxh>");
        sb.append(user.getDjxh());
        sb.append("</djxh>");

        // The whole element string travels as the single parameter "s", with tranId naming the
        // calculation, to service D6666.
        params.put("s", sb.toString());
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.ZZSPTFPDKJS");

        // 发送请求
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                AnimDialogHelper.dismiss();
                // The reply must contain ybtsxxGrid holding a ybtsxxlb list; that list itself
                // becomes jsList.
                Map<String, Object> jsqzqxxSet = (Map<String, Object>) ((Map<String, Object>) o).get("ybtsxxGrid");
                jsList = (List<Map<String, Object>>) jsqzqxxSet.get("ybtsxxlb");
                double jmJE = 0.0;
                double ybsje = 0.0;
                // Rows whose zsxmDm is one of the four listed codes are left out of both sums.
                // Example: remaining jmsfe values 3 and 1.5 give jmse 4.50.
                for (Map<String, Object> map : jsList) {
                    String zsxmDm = map.get("zsxmDm").toString();
                    if ("10106".equals(zsxmDm) || "10111".equals(zsxmDm) || "10112".equals(zsxmDm) || "30446".equals(zsxmDm)) {
                        continue;
                    }
                    jmJE += Double.parseDouble(map.get("jmsfe").toString());
                    ybsje += Double.parseDouble(map.get("ybsfe").toString());
                }

                totalMap.put("jmse", NumberUtils.formatTwoDecimals(jmJE));
                totalMap.put("ybse", NumberUtils.formatTwoDecimals(ybsje));
                // The totals map goes in at index 0, so whoever reads jsList finds the totals
                // first and the service rows after it.
                jsList.add(0, totalMap);
                taxExemptView.setText(NumberUtils.formatTwoDecimals(jmJE));
                taxPayableView.setText(NumberUtils.formatTwoDecimals(ybsje));
                // After this relabel, the next submit press stores the results instead of
                // recalculating.
                submitButton.setText("确定");
                againButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    // 添加 ListView 的 尾部
    private void initFooter() {

        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.listtview_footer, null);
        LinearLayout add = (LinearLayout) footerView.findViewById(R.id.ll_add);

        TextView titleTv = (TextView) footerView.findViewById(R.id.zhan_shi_xin_xi_tv);
        titleTv.setText("增加劳务货物信息");

        listView.addFooterView(footerView);

        // Only a screen with neither source starts with one blank row. fromHwlw is already true
        // here even though its rows arrive later.
        if (!fromHwlw && !hasSavedGoods) {
            addBlankRow();
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row can be added only while every existing row has a name and an amount.
                if (!validateGoods()) {
                    return;
                }
                addBlankRow();
            }
        });
    }

    /**
     * The first call creates and attaches the adapter; later calls only notify it, and getView
     * then rebuilds every row.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * List positions map directly to goodsList indexes, and the item id is the position.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh view and holder are made on every call, with no convertView reuse, so each
            // set of listeners captures the current position.
            final MyHolder holder = new MyHolder();

            View view = View.inflate(mActivity, R.layout.item_lwhwxxs, null);

            holder.lwhwTitleView = (TextView) view.findViewById(R.id.tv_lwhwxx_title);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ib_lwhwxx_delete);

            holder.lwhwmcView = (TextView) view.findViewById(R.id.tv_lwhwmc);
            holder.xxmcEdit = (EditText) view.findViewById(R.id.et_xxmc);
            holder.ggEdit = (EditText) view.findViewById(R.id.et_gg);
            holder.numberEdit = (EditText) view.findViewById(R.id.et_number);
            holder.priceEdit = (EditText) view.findViewById(R.id.et_price);
            holder.hsxseEdit = (EditText) view.findViewById(R.id.et_hsxse);
            holder.jldwView = (TextView) view.findViewById(R.id.tv_jldw);
            holder.ejbhsView = (TextView) view.findViewById(R.id.tv_ejbhs);

            // Row titles are numbered from 1.
            holder.lwhwTitleView.setText("劳务货物信息" + (position + 1));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one row always remains.
                    if (goodsList.size() == 1) {
                        toast("第一条不能删除");
                        return;
                    }

                    // Removing a row shifts later rows down, and refreshList rebuilds all views,
                    // so the captured positions line up again.
                    goodsList.remove(position);
                    refreshList();
                }
            });

            holder.lwhwmcView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen entry writes the name, code, zsl and hyDm into this row.
                    PbUtils.showCalldmsDialog(mActivity, "劳务（货物）名称", zspmList, 0, new Calldms() {
                        @Override
                        public void invoke(String dm, String mc, int i) {
                            holder.lwhwmcView.setText(mc);
                            goodsList.get(position).put("lwhwmc", mc);
                            goodsList.get(position).put("lwhwDm", dm);
                            goodsList.get(position).put("zsl", zspmList.get(i).get("zsl"));
                            goodsList.get(position).put("hyDm", zspmList.get(i).get("hyDm"));
                            // The first pick sets the shared hyDm and zspmDm. With more than one
                            // row, a later pick that differs in either code clears only the name,
                            // which makes validateGoods fail; the code, zsl and hyDm it wrote
                            // stay.
                            if ("".equals(hyDm)) {
                                hyDm = zspmList.get(i).get("hyDm").toString();
                                zspmDm = zspmList.get(i).get("zspmDm").toString();
                            } else {
                                if (goodsList.size() > 1) {
                                    if (!hyDm.equals(zspmList.get(i).get("hyDm").toString()) || !zspmDm.equals(zspmList.get(i).get("zspmDm").toString())) {
                                        toast("货物劳务名称所对应的征收品目或者行业不一致，请修改");
                                        holder.lwhwmcView.setText("");
                                        goodsList.get(position).put("lwhwmc", "");
                                    }
                                }
                            }
                            // Fetches ZZSJYLB_DM and FLBZ asynchronously; calculate needs them for
                            // yjxmfl and for choosing the daily limit.
                            DMUtils.queryFirstDictRow(mActivity, "cs_fp_ygzjylbyzspmdz", "ZSPM_DM", zspmList.get(i).get("zspmDm").toString(), new CallbackWithObjectHandler() {
                                @Override
                                public void onCallback(Object o) {
                                    Map<String, Object> resultMap = (Map<String, Object>) o;
                                    goodsList.get(position).put("ZZSJYLB_DM", resultMap.get("ZZSJYLB_DM"));
                                    goodsList.get(position).put("FLBZ", resultMap.get("FLBZ"));
                                }
                            });
                        }
                    });
                }
            });

            holder.jldwView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbUtils.showCallDmDialog(mActivity, "计量单位", jldwList, new CallDm() {
                        @Override
                        public void onPairSelected(String dm, String mc) {
                            holder.jldwView.setText(mc);
                            goodsList.get(position).put("jldw", mc);
                            goodsList.get(position).put("jldwDm", dm);
                        }
                    });
                }
            });

            holder.xxmcEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The Editable itself is stored, not a String; calculate and the bind code
                    // read it back through toString.
                    goodsList.get(position).put("xxmc", s);
                }
            });

            holder.ggEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    goodsList.get(position).put("gg", s);
                }
            });

            // When price is also filled and is not "null", jebhs becomes number × price to two
            // decimals, with an empty number counted as 0. Example: 3 × 12.5 gives 37.50.
            holder.numberEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    goodsList.get(position).put("number", s);
                    String price = holder.priceEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(price) && !"null".equals(price)) {
                        double number = Double.parseDouble(TextUtils.isEmpty(s) ? "0.00" : s.toString());
                        double total = number * Double.parseDouble(price);
                        holder.ejbhsView.setText(NumberUtils.formatTwoDecimals(total));
                        goodsList.get(position).put("jebhs", NumberUtils.formatTwoDecimals(total));
                    }
                }
            });

            // Mirrors the number watcher: with number 4 and price 2.5, jebhs becomes 10.00.
            holder.priceEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    goodsList.get(position).put("price", s);
                    String number = holder.numberEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(number) && !"null".equals(number)) {
                        double price = Double.parseDouble(TextUtils.isEmpty(s) ? "0.00" : s.toString());
                        double total = price * Double.parseDouble(number);
                        holder.ejbhsView.setText(NumberUtils.formatTwoDecimals(total));
                        goodsList.get(position).put("jebhs", NumberUtils.formatTwoDecimals(total));
                    }
                }
            });

            // Only when both number and price are empty, jebhs is derived from hsxse divided by
            // 1.03. Example: 103 gives 100.00.
            holder.hsxseEdit.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    goodsList.get(position).put("hsxse", s);
                    String number = holder.numberEdit.getText().toString().trim();
                    String price = holder.priceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(number) && TextUtils.isEmpty(price)) {
                        if (s != null && !"".equals(s.toString())) {
                            double result = Double.parseDouble("" + s == "" ? "0.00" : s.toString()) / 1.03;
                            holder.ejbhsView.setText(NumberUtils.formatTwoDecimals(result));
                            goodsList.get(position).put("jebhs", NumberUtils.formatTwoDecimals(result));
                        }
                    }
                }
            });

            holder.lwhwmcView.setText("" + goodsList.get(position).get("lwhwmc"));
            holder.xxmcEdit.setText("" + goodsList.get(position).get("xxmc"));
            if (goodsList.get(position).get("gg") != null) {
                holder.ggEdit.setText("" + goodsList.get(position).get("gg"));
            }
            if (goodsList.get(position).get("number") != null) {
                holder.numberEdit.setText("" + goodsList.get(position).get("number"));
            }
            if (goodsList.get(position).get("price") != null) {
                holder.priceEdit.setText("" + goodsList.get(position).get("price"));
            }
            holder.ejbhsView.setText("" + goodsList.get(position).get("jebhs"));

            // In fromHwlw mode a missing hsxse shows as empty and the unit view is not filled.
            if (fromHwlw) {
                holder.hsxseEdit.setText(goodsList.get(position).get("hsxse") == null ? "" : goodsList.get(position).get("hsxse").toString());
            } else {
                holder.hsxseEdit.setText("" + goodsList.get(position).get("hsxse"));
                holder.jldwView.setText("" + goodsList.get(position).get("jldw"));
            }

            return view;
        }
    }

    /**
     * Rows are checked in order, and the first row with an empty lwhwmc or jebhs stops the check
     * with a toast naming the field.
     */
    private boolean validateGoods() {
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).get("lwhwmc").equals(null) || goodsList.get(i).get("lwhwmc").toString().equals("")) {
                toast("货物（劳务）名称没有填写");
                return false;
            }
            if (goodsList.get(i).get("jebhs").equals(null) || goodsList.get(i).get("jebhs").toString().equals("")) {
                toast("金额（不含税）没有填写");
                return false;
            }
        }
        return true;
    }

    /**
     * Requests both dictionaries in one call. The callback splits the reply by dname: name entries
     * are reshaped into code, text, zsl, zspmDm and hyDm for the picker, and unit rows are kept as
     * received.
     */
    private void loadDictData() {
        zspmList = new ArrayList<>();
        jldwList = new ArrayList<>();
        String mcDm = "{\"value\":[ {\"dname\":\"cs_dzswj_hwlwdmyzspmdzb\"}, {\"dname\":\"dm_gy_jldw\"}]}";
        InternewPostGet.loadDmData(mActivity, mcDm, "cshdm", new CallBackAddress() {
            @Override
            public void callBack(Map<String, Object> map, String msg) {
                List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map.get("value");
                for (Map<String, Object> item : data) {
                    String dnameofhdm = item.get("dname").toString();
                    List<Map<String, Object>> ncsqdksj = (List<Map<String, Object>>) item.get("data");
                    for (Map<String, Object> m : ncsqdksj) {
                        Map<String, Object> oneItemMap = new HashMap<>();
                        // The match ignores case, and every other dictionary's rows go into
                        // jldwList.
                        if (dnameofhdm.equalsIgnoreCase("cs_dzswj_hwlwdmyzspmdzb")) {
                            oneItemMap.put("code", m.get("SPHWHZQTCCUUID"));
                            oneItemMap.put("text", m.get("HWLWMC"));
                            oneItemMap.put("zsl", m.get("ZSL"));
                            oneItemMap.put("zspmDm", m.get("ZSPM_DM"));
                            oneItemMap.put("hyDm", m.get("HY_DM"));
                            zspmList.add(oneItemMap);
                        } else {
                            jldwList.add(m);
                        }
                    }
                }
            }
        });
        AnimDialogHelper.dismiss();
    }

    /**
     * Holds one row's views; getView creates a new holder for each view, and the listeners use it
     * to reach sibling fields.
     */
    private static class MyHolder {
        private TextView lwhwTitleView;
        private ImageButton deleteButton;
        private TextView lwhwmcView;
        private EditText xxmcEdit;
        private EditText ggEdit;
        private EditText numberEdit;
        private EditText priceEdit;
        private EditText hsxseEdit;
        private TextView jldwView;
        private TextView ejbhsView;
    }

}
