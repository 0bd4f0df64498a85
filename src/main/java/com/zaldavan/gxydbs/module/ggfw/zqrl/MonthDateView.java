/*
 * Draws the month held in year and month on a 7 by 6 grid, where each cell is the view's width
 * over 7 by its height over 6. A tap is mapped back to a day through the same grid. The
 * constructor picks today, and the month buttons move the pick to day 1 of the neighbouring month.
 * Each change goes through showMonth, which rewrites the text views and redraws.
 */
package com.zaldavan.gxydbs.module.ggfw.zqrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar of the filing calendar screen: six weeks of seven days, Sunday first. Days of
 * the filing period are marked with a pale circle, today is written in red, and the picked day
 * gets a filled circle; the picked date and its weekday are written to the two given text views.
 */
public class MonthDateView extends View {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCircleRadius = 35;
    private int year;
    /** Zero-based, as in Calendar. */
    private int month;
    private int day;
    /**
     * Held by reference: later changes the caller makes to the given list show on the next redraw.
     */
    private List<Integer> markedDays = new ArrayList<Integer>();
    /** 1-based month that holds today; 0 until setMarkedDays gives it. */
    private int currentMonth;
    private TextView dateText;
    private TextView weekText;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setTextViews(TextView dateText, TextView weekText) {
        this.dateText = dateText;
        this.weekText = weekText;
        showSelection();
    }

    public void setmCircleRadius(int radius) {
        mCircleRadius = radius;
        invalidate();
    }

    /**
     * Marks the given days of the month on show; month is the current month (1-based), whose
     * today is written in red.
     */
    public void setMarkedDays(List<Integer> days, int month) {
        markedDays = days == null ? new ArrayList<Integer>() : days;
        currentMonth = month;
        invalidate();
    }

    public void showToday() {
        Calendar today = Calendar.getInstance();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public void showPreviousMonth() {
        // January (0) wraps to December (11) of the year before.
        showMonth(month == 0 ? year - 1 : year, month == 0 ? 11 : month - 1, 1);
    }

    public void showNextMonth() {
        showMonth(month == 11 ? year + 1 : year, month == 11 ? 0 : month + 1, 1);
    }

    private void showMonth(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        showSelection();
        invalidate();
    }

    private void showSelection() {
        Calendar picked = Calendar.getInstance();
        picked.set(year, month, day);
        if (dateText != null) {
            dateText.setText(year + "年" + (month + 1) + "月" + day + "日");
        }
        if (weekText != null) {
            weekText.setText(WEEKDAYS[picked.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    /** Weekday column (0 = Sunday) of the first day of the month on show. */
    private int firstColumn() {
        Calendar first = Calendar.getInstance();
        first.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the column.
        return first.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar first = Calendar.getInstance();
        first.set(year, month, 1);
        return first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        Calendar today = Calendar.getInstance();
        // currentMonth is 1-based and month is 0-based, hence month + 1. While currentMonth is
        // still 0, no day is written in red.
        boolean todayShown = today.get(Calendar.YEAR) == year && currentMonth == month + 1;
        paint.setTextSize(Math.min(cellWidth, cellHeight) / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        int first = firstColumn();
        for (int d = 1; d <= daysInMonth(); d++) {
            // With the 1st on a Wednesday (first 3), day 10 lands in cell 12, which is column 5 of
            // row 1. At most 6 + 31 = 37 cells are used, so six rows are enough.
            int cell = first + d - 1;
            float x = (cell % 7 + 0.5f) * cellWidth;
            float y = (cell / 7 + 0.5f) * cellHeight;
            int textColor = Color.BLACK;
            if (d == day) {
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(x, y, mCircleRadius, paint);
                textColor = Color.WHITE;
            } else if (markedDays.contains(d)) {
                paint.setColor(Color.rgb(0xBB, 0xDE, 0xFB));
                canvas.drawCircle(x, y, mCircleRadius, paint);
            }
            // The picked day keeps white text even when it is today, and its filled circle covers
            // any mark.
            if (todayShown && d == today.get(Calendar.DAY_OF_MONTH) && d != day) {
                textColor = Color.RED;
            }
            paint.setColor(textColor);
            // Ascent is negative, so subtracting half of descent + ascent centres the digits on y.
            canvas.drawText(String.valueOf(d), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event consumes ACTION_DOWN; without that, the ACTION_UP would
        // not arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            // Inverse of the drawing: row 1, column 5 with first 3 gives 7 + 5 - 3 + 1 = 10. Blank
            // cells before the 1st or after the last day fall out of range and are ignored.
            int picked = row * 7 + column - firstColumn() + 1;
            if (picked >= 1 && picked <= daysInMonth()) {
                showMonth(year, month, picked);
            }
        }
        return true;
    }
}
