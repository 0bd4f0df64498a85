/*
 * Looks up a taxpayer's credit rating for one year and shows its year, level, result and scoring
 * method in four text views. The flow depends on the target code. For codes starting with 10006 or
 * 10004, the current year and the two before it are worked out and a year picker opens. If a
 * year's level, result and method all come back empty, the fragment tries the previous year, then
 * the one before, then shows the empty state. For other codes the current year is queried at once,
 * and a filter button in the activity header lets the user query another year.
 */
package com.zaldavan.gxydbs.module.ssda.xydjcx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：纳税人信用评价查询
 *
 * @ClassName: XydjcxFragment
 */
public class XydjcxFragment extends BaseFragment {

    /**
     * Registration number sent as djxh in every query; it is read from GlobalVar in both branches
     * of createViewImpl before the first query runs.
     */
    private String registrationId = "";  // 纳税人登记序号
    private String currentYear = "";  // 当前年
    /**
     * lastYear and yearBeforeLast are set only by initYears and read only by fallbackToNextYear.
     */
    private String lastYear = "";  // 上一年
    private String yearBeforeLast = "";  // 上上年

    @ViewInject(R.id.tv_xydd_pjnd)
    private TextView textYear;

    @ViewInject(R.id.tv_xydd_pjjb)
    private TextView textLevel;

    @ViewInject(R.id.tv_xydd_pjjg)
    private TextView textResult;

    @ViewInject(R.id.tv_xydd_pjdf)
    private TextView textMethod;

    @ViewInject(R.id.ll_xydjcx)
    private AutoLinearLayout layoutXydjcx;

    private ImageView filterButton;

    /**
     * 描述：填充界面布局文件
     *
     * @see BaseFragment#createViewImpl(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cx_xydjcx, null);
        ViewUtils.inject(this, view);
        // The fragment must be created with arguments holding a title entry.
        this.setTitle((String) this.getArguments().get("title"));
        // This value is overwritten by initYears for the 10006 and 10004 targets.
        currentYear = DateUtils.getYear();

        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
            initYears();
        } else {
            registrationId = GlobalVar.getInstance().getNsrdjxx().getDjxh();
            queryScore(currentYear);
            setupFilter();
        }

        return view;
    }

    /**
     * Reuses the image view that the host activity returns from getmMy as the filter button,
     * making it visible with the filter icon; each tap opens the year picker again.
     */
    private void setupFilter() {
        filterButton = mActivity.getmMy();
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setImageResource(R.drawable.shai_xuan_2);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at January 1 of currentYear. Callback onTimeUpdate resets currentYear to
                // the current year before it queries.
                DateUtils.showYearPicker(mActivity, currentYear + "-01-01", new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        queryScore(time);
                    }

                    @Override
                    public void onTimeUpdate(String time) {
                        currentYear = DateUtils.getYear();
                        queryScore(time);
                    }
                });
            }
        });

    }

    private void initYears() {
        registrationId = GlobalVar.getInstance().getNsrdjxx().getDjxh();
        // Years come from the device clock: the Calendar is moved back one year twice, so in 2024
        // the three fields become 2024, 2023 and 2022.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Calendar c = Calendar.getInstance();
        currentYear = formatter.format(new Date(System.currentTimeMillis()));
        c.add(Calendar.YEAR, -1);
        lastYear = formatter.format(c.getTime());
        c.add(Calendar.YEAR, -1);
        yearBeforeLast = formatter.format(c.getTime());

        fetchServerYear();
    }

    /**
     * Opens the year picker at January 1 of currentYear. Only onServerTime is handled: the string
     * it receives replaces currentYear and is queried, so the next picker opens at that year.
     */
    private void fetchServerYear() {
        DateUtils.showYearPicker(getActivity(), currentYear + "-01-01", new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                currentYear = time;
                queryScore(currentYear);
            }
        });
    }

    private void queryScore(String year) {
        // The progress dialog shown here is dismissed first thing in handleResult, whatever the
        // result.
        AnimDialogHelper.alertProgressMessage(getContext());

        Map<String, Object> param = new HashMap<>();
        // The s parameter is an XML fragment; with registrationId 123 and year 2023 it reads
        // <djxh>123</djxh><pjnd>2023</pjnd>, and tranId is sent beside it to D6666.
        param.put("s", "<djxh>" + registrationId + "</djxh>" +
                "<pjnd>" + year + "</pjnd>");
        param.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYNDPJJG");

        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                if (result != null) {
                    String json = JSONUtils.toJson((Map<String, Object>) result);
                    Map map = JSONUtils.parseMap(json);
                    // A rating counts as empty only if pjjb, pjjg and pjfs are all missing or
                    // null; joining with "" turns both cases into the text null. For other targets
                    // an empty rating changes nothing, and the four views keep what they showed
                    // before.
                    if (("" + map.get("pjjb")).equals("null") &&
                            ("" + map.get("pjjg")).equals("null") &&
                            ("" + map.get("pjfs")).equals("null")) {
                        if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
                            fallbackToNextYear();
                        }
                    } else {
                        // If any one of the three is present, all four views are filled, with
                        // missing values shown as blank.
                        textYear.setText(toDisplayText(map.get("pjnd")));
                        textLevel.setText(toDisplayText(map.get("pjjb")));
                        textResult.setText(toDisplayText(map.get("pjjg")));
                        textMethod.setText(toDisplayText(map.get("pjfs")));
                    }
                } else {
                    // A null result shows a confirm dialog; for the 10006 and 10004 targets,
                    // confirming reopens the year picker.
                    AnimDialogHelper.alertConfirmMessage(getActivity()
                            , "未查询到该纳税人信用级别信息,请重新选择年度查询", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
                                fetchServerYear();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Counts the years tried by the fallback, starting at 1 for the first query; it is only
     * increased and never reset in this class, so the count carries over to later queries.
     */
    int yearIndex = 1;

    /**
     * Each empty rating moves one step: index 2 queries lastYear, index 3 queries yearBeforeLast,
     * and any higher index hides the result layout and shows the empty state.
     */
    private void fallbackToNextYear() {
        yearIndex++;
        if (yearIndex == 2) {
            queryScore(lastYear);
        } else if (yearIndex == 3) {
            queryScore(yearBeforeLast);
        } else {
            layoutXydjcx.setVisibility(View.GONE);
            loadDataNull();
        }
    }

    /**
     * Returns an empty string for null and for a value whose text is null, otherwise the value's
     * toString.
     */
    private String toDisplayText(Object str) {
        if (str == null) return "";
        if (("" + str).equals("null")) return "";

        return str.toString();
    }
}
