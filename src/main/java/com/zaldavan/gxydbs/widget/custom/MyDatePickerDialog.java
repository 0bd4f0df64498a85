/*
 * Extends DatePickerDialog so it can show a full date, a year and month, or a year alone, by
 * hiding spinner columns inside the platform DatePicker. The mode passed to the constructor sets
 * which columns are hidden and the first title. onDateChanged keeps the title in the same format
 * as the user scrolls.
 */
package com.zaldavan.gxydbs.widget.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class MyDatePickerDialog extends DatePickerDialog {


    /**
     * 3 means year, month and day; 2 means year and month; 1 means year only. Any other value
     * hides nothing and turns the title into an empty string on the first change.
     */
    private int pickerMode = 3;

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                              int pickerMode) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.pickerMode = pickerMode;
        if (pickerMode == 3) {
            // Reaches into the DatePicker's child views: first child, then its first child, where
            // index 1 is taken as the month column and index 2 as the day column.
            View dayPickerView = ((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2);
            if (dayPickerView != null) {
                dayPickerView.setVisibility(View.VISIBLE);
            }
        } else if (pickerMode == 2) {
            // monthOfYear is zero-based, so 0 shows as "1月".
            setTitle(year + "年" + (monthOfYear + 1) + "月");
            View dayPickerView = ((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2);
            if (dayPickerView != null) {
                dayPickerView.setVisibility(View.GONE);
            }
        } else if (pickerMode == 1) {
            setTitle(year + "年");
            View monthPickerView = ((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(1);
            View dayPickerView = ((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2);
            if (monthPickerView != null) {
                monthPickerView.setVisibility(View.GONE);
            }
            if (dayPickerView != null) {
                dayPickerView.setVisibility(View.GONE);
            }
        }

        // Uses the dialog itself as the click handler, so DatePickerDialog's own onClick delivers
        // the chosen date to callBack.
        setButton(BUTTON_POSITIVE, "确定", this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        /**
         * 设置标题
         */
        String title = "";
        // The title is rebuilt on every spinner change, matching the constructor's format for the
        // same mode.
        switch (pickerMode) {
            case 3:
                title = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                break;
            case 2:
                title = year + "年" + (monthOfYear + 1) + "月";
                break;
            case 1:
                title = year + "年";
                break;
        }
        setTitle(title);
    }


    /**
     * Left empty and does not call super.onStop, so nothing runs when the dialog stops.
     */
    @Override
    protected void onStop() {

    }
}
