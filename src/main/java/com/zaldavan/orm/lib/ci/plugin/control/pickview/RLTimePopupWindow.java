/*
 * Picks the calendar fields for the chosen type, builds one NumberPicker per field below an OK
 * button, and keeps one Calendar that both directions share. setTime writes the calendar into the
 * wheels, clamping each value to its wheel's range, and the OK button copies the wheels back into
 * the calendar before dismissing and reporting it. The fields and wheels lists are parallel by
 * index, so the wheels must be built after the fields are chosen and before setTime first runs.
 */
package com.zaldavan.orm.lib.ci.plugin.control.pickview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date and time picker that slides up from the bottom: one wheel per field of its type, and an
 * OK button that reports the picked time.
 */
public class RLTimePopupWindow extends PopupWindow {

    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH, HOURS_MINS, HOURS_MINS_SECOND
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Fields for the ALL type, which the switch reaches through default; seconds are not among
     * them.
     */
    private static final int[] ALL_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final List<Integer> fields = new ArrayList<Integer>();
    private final List<NumberPicker> wheels = new ArrayList<NumberPicker>();
    private final Calendar calendar = Calendar.getInstance();
    private int minYear = 1900;
    private int maxYear = 2100;
    private OnTimeSelectListener listener;

    public RLTimePopupWindow(Context context, Type type) {
        super(context);
        switch (type) {
            case YEAR_MONTH_DAY:
                add(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH);
                break;
            case YEAR_MONTH:
                add(Calendar.YEAR, Calendar.MONTH);
                break;
            case HOURS_MINS:
                add(Calendar.HOUR_OF_DAY, Calendar.MINUTE);
                break;
            case HOURS_MINS_SECOND:
                add(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND);
                break;
            default:
                add(ALL_FIELDS);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < fields.size(); i++) {
                    int value = wheels.get(i).getValue();
                    // The month wheel shows 1 to 12 while Calendar.MONTH runs from 0, so wheel 3
                    // sets index 2 (March). Fields without a wheel keep whatever setTime last put
                    // in the calendar.
                    calendar.set(fields.get(i), fields.get(i) == Calendar.MONTH ? value - 1 : value);
                }
                dismiss();
                if (listener != null) listener.onTimeSelect(calendar.getTime());
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        ((LinearLayout.LayoutParams) ok.getLayoutParams()).gravity = Gravity.END;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < fields.size(); i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheels.add(wheel);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        // Must run after the wheels exist, since setTime indexes them; it starts the wheels at the
        // current time.
        setTime(new Date());
    }

    private void add(int... calendarFields) {
        for (int f : calendarFields) fields.add(f);
    }

    public void setRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
        // Re-applies the current calendar time so the year wheel takes the new bounds and its
        // value is clamped into them.
        setTime(calendar.getTime());
    }

    public void setTime(Date date) {
        calendar.setTime(date);
        for (int i = 0; i < fields.size(); i++) {
            int f = fields.get(i);
            NumberPicker wheel = wheels.get(i);
            // Year uses the set range, month and day start at 1, and hours, minutes and seconds at
            // 0. For maximums, day is 31 whatever the month, hours 23, and minutes and seconds 59.
            int min = f == Calendar.YEAR ? minYear : f == Calendar.MONTH || f == Calendar.DAY_OF_MONTH ? 1 : 0;
            int max = f == Calendar.YEAR ? maxYear : f == Calendar.MONTH ? 12 : f == Calendar.DAY_OF_MONTH ? 31
                    : f == Calendar.HOUR_OF_DAY ? 23 : 59;
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            // Month is shown one higher than Calendar.MONTH. The next line clamps, so a date in
            // 2150 with the default range puts 2100 on the year wheel.
            int value = calendar.get(f) + (f == Calendar.MONTH ? 1 : 0);
            wheel.setValue(Math.max(min, Math.min(max, value)));
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
