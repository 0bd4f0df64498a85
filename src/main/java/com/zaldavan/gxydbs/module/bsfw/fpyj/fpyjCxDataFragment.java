/*
 * Shows the rows returned by an invoice query in two collapsible lists and lets the user pick rows
 * from the first list. When the arguments contain kprq, it builds a request from them and the
 * taxpayer's djxh and calls the remote D6666 service. It then turns the two returned sections into
 * lists of maps, adds display names from dictionary lookups, and only after that binds each list
 * to its own adapter. Clicking a header toggles that list's visibility, and clicking a row flips
 * its item_checked flag. confirm copies the checked rows of the first list into fpyjDataUtil's
 * third list and then finishes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fpyjCxDataFragment extends BaseFragment
{

    @ViewInject(R.id.iv_fpcy)
    private ImageView fpcy_iv;
    @ViewInject(R.id.ll_fpcyxx)
    private AutoLinearLayout fpcy_ll;
    @ViewInject(R.id.fr_znsrjc)
    private RecyclerView znsrjc_froms; // 发票查验
    @ViewInject(R.id.ll_bznsrjc)
    private AutoLinearLayout bznsrjc_ll;
    @ViewInject(R.id.iv_bznsrjc)
    private ImageView bznsrjc_iv; // 不在纳税人结存前面的箭头
    @ViewInject(R.id.fr_bznsrjc)
    private RecyclerView bznsrjc_froms; // 不在纳税人结存
    @ViewInject(R.id.btn_sure)
    private Button sure_btn;

    /**
     * Read once when the fragment object is created. Its djxh is the first tag of every request
     * body.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx(); // 纳税人信息
    /**
     * Rows of the first section (znsrjcvoList). Only these rows can be checked and confirmed. The
     * list starts empty, so the header click and confirm still work before any response arrives.
     */
    private List<Map<String, Object>> znsrjcList = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the second section (bznsrjcvoList). They are shown read-only with the checkbox
     * hidden and are never confirmed.
     */
    private List<Map<String, Object>> bznsrjcList = new ArrayList<Map<String, Object>>();
    /**
     * Set in initData only when arguments exist. getNetData reads FSdm, kprq, fpdm, fpqshm and
     * fpzzhm from it and is called only after it is set.
     */
    private Bundle args;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_fpyjcxdata, container, false);
        ViewUtils.inject(this, view);

        initData();
        return view;
    }

    /**
     * Layout managers are set before the request starts, so the RecyclerViews are ready when the
     * asynchronous callback attaches adapters.
     */
    private void initData()
    {
        setAdapter();
        if (getArguments() != null)
        {
            args = getArguments();
            // Without a kprq argument no query is made. Both lists then stay empty, so the headers
            // only show toasts and confirm reports no data.
            if (args.containsKey("kprq"))
            {
                getNetData();
            }
        }

        fpcy_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list can be toggled only when it has rows. The arrow image follows the
                // list's visibility: down when hidden, up when shown.
                if (znsrjcList.size() > 0)
                {

                    if (znsrjc_froms.getVisibility() == View.VISIBLE)
                    {
                        znsrjc_froms.setVisibility(View.GONE);
                        fpcy_iv.setImageResource(R.drawable.jian_tou_xiang_xia);
                    }
                    else
                    {
                        znsrjc_froms.setVisibility(View.VISIBLE);
                        fpcy_iv.setImageResource(R.drawable.jian_tou_xiang_shang);
                    }
                }
                else
                {
                    toast("没有信息");
                    return;
                }

            }
        });

        bznsrjc_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Same toggle as the first header, but for the second list and its arrow.
                if (bznsrjcList.size() > 0)
                {
                    if (bznsrjc_froms.getVisibility() == View.VISIBLE)
                    {
                        bznsrjc_froms.setVisibility(View.GONE);
                        bznsrjc_iv.setImageResource(R.drawable.jian_tou_xiang_xia);
                    }
                    else
                    {
                        bznsrjc_froms.setVisibility(View.VISIBLE);
                        bznsrjc_iv.setImageResource(R.drawable.jian_tou_xiang_shang);
                    }
                }
                else
                {
                    toast("传入发票不在纳税人结存中没有数据");
                    return;
                }

            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirm();

            }
        });

    }

    /**
     * Collects the checked rows of the first list into the shared third list and closes the
     * screen, or shows a toast and stays on the screen when nothing is checked.
     */
    private void confirm()
    {
        if (znsrjcList.size() == 0 && bznsrjcList.size() == 0)
        {
            toast("没有您的信息");
            return;
        }
        // Only the first list is scanned. Its rows are the only ones whose flag the row click can
        // change.
        Boolean isCheck = false;
        if (znsrjcList.size() > 0)
        {
            for (Map<String, Object> items : znsrjcList)
            {
                // item_checked is set to false on each row in the dictionary callback and is
                // flipped only by the row click.
                if ((Boolean) items.get("item_checked"))
                {
                    isCheck = true;
                    // The row map itself is appended to the shared list. The adapter refuses to
                    // toggle a row whose fpcyuuid is already in this list.
                    fpyjDataUtil.getInstance().getThirdList().add(items);
                }
            }
        }
        if (isCheck)
        {
            // The host activity is finished only when at least one row was taken.
            mActivity.finish();
        }
        else
        {
            toast("您未勾选信息！");
            return;
        }

    }

    /**
     * 查询需要验旧的发票信息
     */
    private void getNetData()
    {
        // The progress dialog is dismissed at the start of handleResult.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> kf_map = new HashMap<String, String>();
        // When FSdm is "1", the GETSKSKJFPKJXXHZFS transaction is sent with djxh, kprq and empty
        // code and number tags. Any other value selects GETHYZPXTWYJFPXX.
        if (args.getString("FSdm").equals("1"))
        {
            kf_map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                      "<kprq>" + args.getString("kprq") + "</kprq>" +
                      "<fp_dm></fp_dm>" +
                      "<fpqshm></fpqshm>" +
                      "<fpzzhm></fpzzhm>");
            kf_map.put("tranId", "SWZJ.DZSWJ.ZXBS.FP.CLIENT.GETSKSKJFPKJXXHZFS");
        }
        else
        {
            // If fpdm, fpqshm and fpzzhm are all empty after toNonNullString, only djxh is sent.
            // If any one of them has text, the full five-tag body is sent, with kprq and all three
            // values.
            if (WdsbUtils.toNonNullString(args.getString("fpdm")).isEmpty() && WdsbUtils.toNonNullString(args.getString("fpqshm")).isEmpty() && WdsbUtils.toNonNullString(args.getString("fpzzhm")).isEmpty())
            {
                kf_map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
            }
            else
            {
                kf_map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" +
                          "<kprq>" + args.getString("kprq") + "</kprq>" +
                          "<fp_dm>" + WdsbUtils.toNonNullString(args.getString("fpdm")) + "</fp_dm>" +
                          "<fpqshm>" + WdsbUtils.toNonNullString(args.getString("fpqshm")) + "</fpqshm>" +
                          "<fpzzhm>" + WdsbUtils.toNonNullString(args.getString("fpzzhm")) + "</fpzzhm>");
            }
            kf_map.put("tranId", "SWZJ.DZSWJ.ZXBS.FP.CLIENT.GETHYZPXTWYJFPXX");
        }

        // The handler is tied to mActivity. A successful result arrives as a map whose keys are
        // the section names read below.
        RemoteServiceInvoker.invokeService("D6666", kf_map, new ServiceResponseHandler(mActivity)
        {
            @Override
            public void handleResult(final Object result)
            {
                AnimDialogHelper.dismiss();

                Map<String, Object> returnMap = (Map<String, Object>) result;
                // A section value that is not a List is treated as a single record and appended to
                // the existing list. Otherwise the value goes to JSONUtils.getListValue under the
                // section's own key, and then under FPYjjcyqkMxJcVO if that returns nothing.
                if (returnMap.get("znsrjcvoList") != null)
                {
                    if (!List.class.isAssignableFrom(returnMap.get("znsrjcvoList").getClass()))
                    {
                        znsrjcList.add((Map<String, Object>) returnMap.get("znsrjcvoList"));
                    }
                    else
                    {
                        znsrjcList = JSONUtils.getListValue((Map<String, Object>) returnMap.get("znsrjcvoList"), "znsrjcvoList");
                        if (znsrjcList.size() == 0)
                        {
                            znsrjcList = JSONUtils.getListValue((Map<String, Object>) returnMap.get("znsrjcvoList"), "FPYjjcyqkMxJcVO");
                        }
                    }
                }
                // The second section is normalized the same way as the first.
                if (returnMap.get("bznsrjcvoList") != null)
                {
                    if (!List.class.isAssignableFrom(returnMap.get("bznsrjcvoList").getClass()))
                    {
                        bznsrjcList.add((Map<String, Object>) returnMap.get("bznsrjcvoList"));
                    }
                    else
                    {
                        bznsrjcList = JSONUtils.getListValue((Map<String, Object>) returnMap.get("bznsrjcvoList"), "bznsrjcvoList");
                        if (bznsrjcList.size() == 0)
                        {
                            bznsrjcList = JSONUtils.getListValue((Map<String, Object>) returnMap.get("bznsrjcvoList"), "FPYjjcyqkMxJcVO");
                        }
                    }
                }
                // Only an empty first list stops here. A response with rows only in the second
                // section still shows this message, and no adapter is bound.
                if (znsrjcList.size() == 0)
                {
                    AnimDialogHelper.alertMessage(mActivity, "没有查询到需要验旧的数据！");
                    return;
                }
                else
                {
                    // fpzl and fp collect the codes of every row from both lists, in the same
                    // order. Because of string concatenation, a missing code becomes the text
                    // "null".
                    List<String> fpzl = new ArrayList<String>();
                    List<String> fp = new ArrayList<String>();
                    if (znsrjcList.size() > 0)
                    {
                        for (Map<String, Object> map : znsrjcList)
                        {
                            fpzl.add(map.get("fpzlDm") + "");
                            fp.add(map.get("fpDm") + "");
                        }
                    }
                    if (bznsrjcList.size() > 0)
                    {
                        for (Map<String, Object> map : bznsrjcList)
                        {
                            fpzl.add(map.get("fpzlDm") + "");
                            fp.add(map.get("fpDm") + "");
                        }
                    }
                    // Passes three parallel arrays, so dm_fp_fpzl is paired with column fpzl_dm
                    // and the fpzl codes, and dm_fp_fp with fp_dm and the fp codes.
                    DMUtils.queryDictsWithParams(mActivity, new String[]
                            {
                       "dm_fp_fpzl", "dm_fp_fp"
                    }, new String[]
                            {
                       "fpzl_dm", "fp_dm"
                    }, new List[]
                            {
                       fpzl, fp
                    }, new CallbackWithObjectHandler()
                    {

                        @Override
                        public void onCallback(Object object)
                        {
                            // The callback map is keyed by dictionary name. A missing key leaves
                            // an empty list, so lookupText returns "" for those codes.
                            Map<String, Object> map = (Map<String, Object>) object;
                            List<Map<String, Object>> fpzlList = new ArrayList<Map<String, Object>>();
                            List<Map<String, Object>> fpList = new ArrayList<Map<String, Object>>();
                            if (map.get("dm_fp_fpzl") != null)
                            {
                                fpzlList = (List) map.get("dm_fp_fpzl");
                            }
                            if (map.get("dm_fp_fp") != null)
                            {
                                fpList = (List) map.get("dm_fp_fp");
                            }
                            // Every row gets item_checked false and four display names. fpkjqkmc
                            // and fplxmc come from fpyjDataUtil's first and second lists rather
                            // than from the dictionary results.
                            for (Map<String, Object> items : znsrjcList)
                            {
                                items.put("item_checked", false);
                                items.put("fpdmmc", lookupText(items.get("fpDm") + "", fpList));
                                items.put("fpzlmc", lookupText(items.get("fpzlDm") + "", fpzlList));
                                items.put("fpkjqkmc", lookupText(items.get("fpkjqkDm") + "", fpyjDataUtil.getInstance().getFirstList()));
                                items.put("fplxmc", lookupText(items.get("fplx") + "", fpyjDataUtil.getInstance().getSecondList()));
                            }
                            for (Map<String, Object> items : bznsrjcList)
                            {
                                items.put("item_checked", false);
                                items.put("fpdmmc", lookupText(items.get("fpDm") + "", fpList));
                                items.put("fpzlmc", lookupText(items.get("fpzlDm") + "", fpzlList));
                                items.put("fpkjqkmc", lookupText(items.get("fpkjqkDm") + "", fpyjDataUtil.getInstance().getFirstList()));
                                items.put("fplxmc", lookupText(items.get("fplx") + "", fpyjDataUtil.getInstance().getSecondList()));
                            }
                            // Adapters are attached only here, after all rows have been annotated,
                            // so they hold the final list objects. Type "1" makes rows selectable
                            // and type "2" does not.
                            znsrjc_froms.setAdapter(new fpyjcxAdapter(mActivity, "1", znsrjcList));
                            bznsrjc_froms.setAdapter(new fpyjcxAdapter(mActivity, "2", bznsrjcList));
                        }

                    });

                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String xml)
            {
                super.handleError(error, xml);

            }
        });

    }

    /**
     * Binds one of the two lists. Type "1" uses the selectable row layout and numbered request
     * titles. Any other type uses the second-section layout and hides the checkbox.
     */
    private class fpyjcxAdapter extends RecyclerView.Adapter<fpyjcxAdapter.ViewHolder>
    {
        private Context context;
        private List<Map<String, Object>> list;
        private String types;

        public fpyjcxAdapter(Context context, String type, List<Map<String, Object>> list)
        {
            this.context = context;
            this.list = list;
            types = type;
        }

        @Override
        public int getItemCount()
        {
            return list.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return new ViewHolder(LayoutInflater.from(context).inflate(types.equals("1") ? R.layout.fragment_item_fpyjcxdata : R.layout.fragment_item_fpyjcxbcznsrjc, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i)
        {
            final Map<String, Object> items = list.get(i);
            if (types.equals("1"))
            {
                // Titles count from 1, so position 0 shows (1).
                holder.title.setText("申请信息（" + (i + 1) + "）");
            }
            else
            {
                holder.title.setText("不在纳税人结存中（" + (i + 1) + "）");
                // Each adapter has a single type, so a holder whose checkbox is hidden here is
                // only ever rebound by the same adapter.
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.fpkjqkDm_text.setText(WdsbUtils.toNonNullString(items.get("fpkjqkmc")));
            holder.fplx_text.setText(WdsbUtils.toNonNullString(items.get("fplxmc")));
            // The code columns show the raw fpzlDm and fpDm values, not the looked-up names. kpje
            // goes through toAmountString and both dates through toDateString.
            holder.fpzlDm_text.setText(WdsbUtils.toNonNullString(items.get("fpzlDm")));
            holder.fpDm_text.setText(WdsbUtils.toNonNullString(items.get("fpDm")));
            holder.fs_text.setText(WdsbUtils.toNonNullString(items.get("fs")));
            holder.fpqshm_text.setText(WdsbUtils.toNonNullString(items.get("fpqshm")));
            holder.fpzzhm_text.setText(WdsbUtils.toNonNullString(items.get("fpzzhm")));
            holder.kpje_text.setText(WdsbUtils.toAmountString(items.get("kpje")));
            holder.se_text.setText(WdsbUtils.toNonNullString(items.get("se")));
            holder.kpqsrq_text.setText(DateUtils.toDateString(items.get("kpqsrq")));
            holder.kpjzrq_text.setText(DateUtils.toDateString(items.get("kpjzrq")));

            // 选择或取消
            holder.auto_lltvcb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicks are handled only in the first list. Rows of the second list ignore
                    // them.
                    if (types.equals("1"))
                    {
                        // A row whose fpcyuuid matches one already in the third list cannot be
                        // toggled at all, not even unchecked. The ids are compared as strings, so
                        // two rows that both lack fpcyuuid ("null") also match.
                        List<Map<String, Object>> verifyList = fpyjDataUtil.getInstance().getThirdList();
                        if (verifyList.size() > 0)
                        {
                            for (Map<String, Object> map : verifyList)
                            {
                                if ((items.get("fpcyuuid") + "").equals(map.get("fpcyuuid") + ""))
                                {
                                    toast("该查验信息中已存在，请重新选择！");
                                    return;
                                }
                            }
                        }

                        // The flag in the row map is what confirm reads. The checkbox is updated
                        // alongside it, so the two stay in step for this holder.
                        if ((Boolean) items.get("item_checked"))
                        {
                            items.put("item_checked", false);
                            holder.checkBox.setChecked(false);
                        }
                        else
                        {
                            items.put("item_checked", true);
                            holder.checkBox.setChecked(true);
                        }
                    }
                }
            });
        }

        /**
         * Finds each row view once when the row is inflated, so binding does not search the view
         * tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            private View itemView;
            private AutoLinearLayout auto_lltvcb;
            private TextView title;
            private CheckBox checkBox;
            private TextView fpkjqkDm_text;
            private TextView fplx_text;
            private TextView fpzlDm_text;
            private TextView fpDm_text;
            private TextView fs_text;
            private TextView fpqshm_text;
            private TextView fpzzhm_text;
            private TextView kpje_text;
            private TextView se_text;
            private TextView kpqsrq_text;
            private TextView kpjzrq_text;

            public ViewHolder(View view)
            {
                super(view);
                itemView = view;
                auto_lltvcb = (AutoLinearLayout) view.findViewById(R.id.auto_lltvcb);
                checkBox = (CheckBox) view.findViewById(R.id.cb_btn);
                title = (TextView) view.findViewById(R.id.item_title);
                fpkjqkDm_text = (TextView) view.findViewById(R.id.tv_fpyj_fptkzt);
                fplx_text = (TextView) view.findViewById(R.id.tv_fpyj_fplx);
                fpzlDm_text = (TextView) view.findViewById(R.id.tv_fpyj_fpzldm);
                fpDm_text = (TextView) view.findViewById(R.id.tv_fpyj_fpdm);
                fs_text = (TextView) view.findViewById(R.id.tv_fpyj_fs);
                fpqshm_text = (TextView) view.findViewById(R.id.tv_fpyj_fpqshm);
                fpzzhm_text = (TextView) view.findViewById(R.id.tv_fpyj_fpzzhm);
                kpje_text = (TextView) view.findViewById(R.id.tv_fpyj_kjje);
                se_text = (TextView) view.findViewById(R.id.tv_fpyj_se);
                kpqsrq_text = (TextView) view.findViewById(R.id.tv_fpyj_fpqsrq);
                kpjzrq_text = (TextView) view.findViewById(R.id.tv_fpyj_fpjzrq);
            }
        }
    }

    /**
     * Gives both RecyclerViews vertical linear layouts but no adapter; adapters come only from the
     * dictionary callback. Nested scrolling is turned off, and setHasFixedSize declares that
     * adapter changes don't alter the view's size.
     */
    private void setAdapter()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        znsrjc_froms.setLayoutManager(layoutManager);
        znsrjc_froms.setNestedScrollingEnabled(false);
        znsrjc_froms.setHasFixedSize(true);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mActivity);
        bznsrjc_froms.setLayoutManager(layoutManager1);
        bznsrjc_froms.setNestedScrollingEnabled(false);
        bznsrjc_froms.setHasFixedSize(true);
    }

    /**
     * Searches the list of code/text maps in order and returns the text of the first entry whose
     * code, as a string, equals the given code, or "" when none matches. Example: code "01" with
     * entries [{code "02"}, {code "01", text "A"}] returns "A", and a matching entry with no text
     * returns "null".
     */
    private String lookupText(String code, List<Map<String, Object>> list)
    {
        if (code != null && list.size() > 0)
        {
            for (Map<String, Object> map : list)
            {
                if ((code).equals(map.get("code") + ""))
                {
                    return map.get("text") + "";
                }
            }
        }
        return "";
    }
}
