/*
 * Builds one page of the main menu: a two-column grid of permission-driven menu entries, plus a
 * combined line and column chart over the last twelve months. The grid is filled synchronously
 * while the view is created, from the permission group picked by the "index" argument. The chart
 * waits for the remote "D1011" call to return the server time. Its callback stores day, month and
 * year, then refreshData derives the month labels, fills both series and the summary text views,
 * and setupChart assembles the axes and data.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lecho.lib.hellocharts.listener.ComboLineColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class MenuSSDAFragment2 extends BaseFragment {
    private static String lineColorHex = "#02B8FF";
    private static String columnColorHex = "#FF8600";
    @ViewInject(R.id.tv_sb11)
    private TextView sbText11;
    @ViewInject(R.id.tv_pz11)
    private TextView pzText11;
    @ViewInject(R.id.tv_lj11)
    private TextView ljText11;
    @ViewInject(R.id.tv_sb21)
    private TextView sbText21;
    @ViewInject(R.id.tv_pz21)
    private TextView pzText21;
    @ViewInject(R.id.tv_lj21)
    private TextView ljText21;
    @ViewInject(R.id.line_chart)
    private ComboLineColumnChartView chartView;
    /**
     * One map per month with keys "month" and "value"; the value is a decimal string that is
     * parsed back to a float when the chart data is built.
     */
    private List<Map<String, String>> lineSeriesData;
    private List<Map<String, String>> columnSeriesData;
    @ViewInject(R.id.rv_menu)
    private RecyclerView menuRecycler;
    /**
     * Upper bound for the generated values and the base for the height of the extra line point;
     * set in refreshData.
     */
    private int maxValue;
    /**
     * One label per month at x 0..11, so each label lines up with the column and point of the same
     * index.
     */
    private List<AxisValue> axisValues;
    /**
     * Taken from the server time rather than the device clock; only selectedMonth feeds the month
     * labels.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    private ComboLineColumnChartData comboChartData;
    private String[] months;
    private Context appContext;
    /**
     * Holds the last column built by buildColumnData; each loop pass overwrites it.
     */
    private Column currentColumn;
    //菜单索引
    private int menuIndex = 0;

    //菜单项列表，包含标题项
    private List<Object> menuItems = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu2, null, true);
        ViewUtils.inject(this, view);
        appContext = mActivity;

        //获取服务器时间后初始化月份数据
        RemoteServiceInvoker.invokeService("D1011", null, new ServiceResponseHandler(appContext) {
            @Override
            public void handleResult(Object data) {
                // Expects a response shaped as data -> "data" -> "dateTime" holding epoch millis
                // as a Long; a missing key or another number type throws here.
                Map dataMap = (Map) ((Map) data).get("data");
                Long dateTimeStr = (Long) dataMap.get("dateTime");
                Date date = new Date(dateTimeStr.longValue());
                // Date months are zero-based and years count from 1900, so getMonth() 2 becomes
                // selectedMonth 3, and 1900 is added back to getYear().
                selectedDay = date.getDate();
                selectedMonth = date.getMonth() + 1;
                selectedYear = date.getYear() + 1900;
                // Runs inside the response callback, so the chart is built only after the server
                // time arrives, while the menu set up below is already shown.
                refreshData();
            }
        });

        //处理传入的参数值
        try {
            // Without arguments, menuIndex keeps its default 0, the first permission group.
            if (getArguments() != null) {
                menuIndex = getArguments().getInt("index");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // menuItems is a field that survives view recreation; clearing it keeps a second
        // createViewImpl from appending the same entries again.
        menuItems.clear();
        //初始化菜单
        initMenu(view);
        return view;
    }

    private void initMenu(View view) {
        // The permission JSON must parse to a list holding at least menuIndex+1 maps, otherwise
        // get throws.
        List menuData = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
        Map map = (Map) menuData.get(menuIndex);
        // Each entry contributes its key as a String section title, followed by whatever
        // FunctionManager adds for its value, so each title precedes its items in the map's
        // iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            menuItems.add(entry.getKey());
            FunctionManager.collectMenuItems(menuItems, entry.getValue().toString(), menuIndex);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // String items are section titles and take both spans, a full row; any other item
                // takes one span, two per row.
                return menuItems.get(position) instanceof String ? 2 : 1;
            }
        });
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setAdapter(new AutoRVMenuAdapter(mActivity, menuItems));
    }

    private void refreshData() {
        // Labels must exist before the chart is built, and the touch listener indexes into months.
        months = buildMonths();
        setAxisValues(months);
        sbText11.setText("4");
        pzText11.setText("4");
        ljText11.setText("448.00");
        sbText21.setText("3");
        pzText21.setText("12");
        ljText21.setText("336.00");
        lineSeriesData = new LinkedList<>();
        columnSeriesData = new LinkedList<>();
        maxValue = 1000;
        Random rand = new Random();

        for (int i = 0; i < months.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("month", months[i]);
            // nextInt(1000) gives 0..999; modulo 991 folds 991..999 down to 0..8, and adding 10
            // yields values from 10 to 1000 inclusive.
            map.put("value", String.valueOf(rand.nextInt(maxValue) % (maxValue - 10 + 1) + 10));

            Map<String, String> map1 = new HashMap<>();
            map1.put("month", months[i]);
            map1.put("value", String.valueOf(rand.nextInt(maxValue) % (maxValue - 10 + 1) + 10));

            lineSeriesData.add(map);
            columnSeriesData.add(map1);
        }

        // Registered only here, after months has been assigned, so the listener's lookups into
        // months never see a null array.
        chartView.setOnValueTouchListener(new ValueTouchListener());
        setupChart();
    }

    private void setupChart() {
        // Column data is passed first and line data second, both read from the series just
        // generated.
        comboChartData = new ComboLineColumnChartData(buildColumnData(), buildLineData());

        Axis xAxis = new Axis().setHasLines(false);
        xAxis.setHasTiltedLabels(false);
        xAxis.setTextColor(Color.parseColor("#333333"));
        xAxis.setTextSize(9);
        xAxis.setValues(axisValues);

        Axis yAxis = new Axis().setHasLines(false);
        yAxis.setHasTiltedLabels(false);
        yAxis.setTextColor(Color.parseColor("#333333"));
        yAxis.setTextSize(9);
        // Reserves room for up to seven label characters, which fits four-digit values such as
        // 1500.
        yAxis.setMaxLabelChars(7);

        comboChartData.setAxisXBottom(xAxis);
        comboChartData.setAxisYLeft(yAxis);

        chartView.setComboLineColumnChartData(comboChartData);
        chartView.setInteractive(true);
        // A max zoom of 1 keeps the chart at its full extent, while interaction still delivers
        // value selections.
        chartView.setMaxZoom(1.0f);
    }

    private LineChartData buildLineData() {
        List<Line> lines = new ArrayList<>();
        List<PointValue> lineData = new ArrayList<>();
        Calendar.getInstance();
        // Point x equals the series index, so each point sits over the month label and column of
        // the same index.
        for (int i = 0; i < lineSeriesData.size(); i++) {
            if (i < lineSeriesData.size() + 0) {
                Map<String, String> item = lineSeriesData.get(i + 0);
                lineData.add(new PointValue(i, Float.parseFloat(item.get("value"))));
            } else {
                lineData.add(new PointValue(i, 0));
            }
        }
        Line line = new Line(lineData);
        line.setColor(Color.parseColor(lineColorHex));
        line.setShape(ValueShape.CIRCLE);
        // Value labels appear only on the selected point.
        line.setHasLabelsOnlyForSelected(true);
        line.setFilled(false);
        line.setPointRadius(3);
        line.setStrokeWidth(2);
        line.setHasLines(true);
        line.setHasPoints(true);
        lines.add(line);

        List<PointValue> lineData2 = new ArrayList<>();
        // maxValue*3/2 is 1500, above every generated value (at most 1000), so the plotted data
        // reach 1500 on the y axis; color -1 is white as an Android ARGB int.
        lineData2.add(new PointValue(0, maxValue * 3 / 2));
        Line line2 = new Line(lineData2);
        line2.setColor(-1);
        lines.add(line2);

        return new LineChartData(lines);
    }

    private ColumnChartData buildColumnData() {
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> columnValues;
        // Always builds twelve columns, matching the twelve axis labels; if the series held fewer
        // entries, the remaining columns would be zero-height.
        for (int i = 0; i < 12; i++) {
            if (i < columnSeriesData.size() + (0)) {
                Map<String, String> item = columnSeriesData.get(i - (0));
                columnValues = new ArrayList<>();
                columnValues.add(new SubcolumnValue(Float.parseFloat(item.get("value")), Color.parseColor(columnColorHex)));
                currentColumn = new Column(columnValues);
                columns.add(currentColumn);
            } else {
                columnValues = new ArrayList<>();
                columnValues.add(new SubcolumnValue(0, Color.parseColor(columnColorHex)));
                currentColumn = new Column(columnValues);
                columns.add(currentColumn);
            }
        }
        return new ColumnChartData(columns);
    }

    private class ValueTouchListener implements ComboLineColumnChartOnValueSelectListener {
        @Override
        public void onColumnValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue subcolumnValue) {
            // columnIndex is the column position 0..11 and indexes months directly.
            String msg = "申报金额: 您" + months[columnIndex] + "的申报金额为" + subcolumnValue.getValue() + "元";
            toast(msg);
        }

        @Override
        public void onPointValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {
            // Uses the point's x, which buildLineData set to the month index, to pick the label.
            String msg = "缴款金额: 您" + months[(int) pointValue.getX()] + "的缴款金额为" + pointValue.getY() + "元";
            toast(msg);
        }

        @Override
        public void onValueDeselected() {
        }
    }

    /**
     * The x positions 0..length-1 must match the indices used by buildLineData and
     * buildColumnData.
     */
    private void setAxisValues(String[] xValues) {
        axisValues = new ArrayList<>();
        for (int i = 0; i < xValues.length; i++) {
            AxisValue value = new AxisValue(i).setLabel(xValues[i]);
            axisValues.add(value);
        }
    }

    private String[] buildMonths() {
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            // Walks back from the selected month and fills the array from the end, so index 11 is
            // the current month and index 0 the oldest. With selectedMonth 3, i=3 gives 0, which
            // wraps to 12, so the array runs 04..12, 01, 02, 03.
            if (this.selectedMonth - i < 1) {
                months[11 - i] = formatMonth(this.selectedMonth - i + 12);
            } else {
                months[11 - i] = formatMonth(this.selectedMonth - i);
            }
        }
        return months;
    }

    private String formatMonth(int month) {
        // Pads single-digit months to two characters, e.g. 3 becomes "03"; 10..12 are returned
        // unchanged.
        if (month > 0 && month < 10) {
            return "0" + month;
        }
        return "" + month;
    }
}
