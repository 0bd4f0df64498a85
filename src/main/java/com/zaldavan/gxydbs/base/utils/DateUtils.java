/*
 * Formats, parses and shifts dates, mostly as yyyy-MM-dd text, through shared static
 * SimpleDateFormat instances. The period helpers parse a date and build a start/end string pair
 * for a month, quarter, year or half-year. They return two empty strings when the input is short
 * or unparseable. Server time comes from a remote service call whose handler answers through a
 * ServerTimeListener's onServerTime or onFailure. The picker methods all go through one dialog
 * builder. A static flag keeps that builder to one open dialog at a time, and the picked value
 * goes to either a listener or a TextView.
 */
package com.zaldavan.gxydbs.base.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.widget.custom.MyDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class DateUtils {
    /**
     * Used by every parser in this class. SimpleDateFormat.parse reads only the leading yyyy-MM-dd
     * part, so trailing time text such as " 08:30" is ignored.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    //日期选择框是否正在显示
    static boolean dialogShowing = false;

    /**
     * 获取网络日期
     *
     * @param context
     * @param listener
     */
    public static void getServerDate(final Context context, final ServerTimeListener listener) {
        requestServerTime(context, listener, false);
    }

    /**
     * 获取网络日期时间
     *
     * @param context
     * @param listener
     */
    public static void getServerDateTime(final Context context, final ServerTimeListener listener) {
        // Same request as getServerDate, but the listener receives the response's dateTime millis
        // formatted as yyyy-MM-dd HH:mm:ss.
        requestServerTime(context, listener, true);
    }

    /**
     * Calls service D1011 with no parameters, and results reach the caller only through the
     * listener. The dateStr check runs in both modes, so a missing or short dateStr fails even a
     * date-time request.
     */
    private static void requestServerTime(final Context context, final ServerTimeListener listener, final boolean isDateTime) {
        Map<String, Object> params = null;
        RemoteServiceInvoker.invokeService("D1011", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> data = null;
                try {
                    data = (Map<String, Object>) ((Map<String, Object>) result).get("data");
                    // dateStr needs at least 10 characters. "2024/02/15 08:30" becomes
                    // "2024-02-15", while shorter text becomes empty and takes the failure branch
                    // below.
                    String s = DateUtils.toDateString(data.get("dateStr").toString());
                    if (s.isEmpty()) {
                        AnimDialogHelper.alertErrorMessage(context, "获取网络时间失败");
                        listener.onFailure("");
                        return;
                    }
                    if (isDateTime) {
                        // dateTime is read as epoch milliseconds. A missing or non-numeric value
                        // throws and lands in the catch below.
                        listener.onServerTime(formatTimestamp(data.get("dateTime")));
                    } else {
                        listener.onServerTime(s);
                    }
                } catch (Exception e) {
                    // Any cast, null or number failure while reading the response gets the same
                    // alert and an empty failure message.
                    AnimDialogHelper.alertErrorMessage(context, "获取网络时间失败");
                    listener.onFailure("");
                    return;
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // The base handler's error handling runs first, then the listener is told of the
                // failure.
                super.handleError(error, errorMessage);
                listener.onFailure("");
            }
        });
    }

    /**
     * Keeps the first ten characters and turns slashes into dashes. Null or shorter input gives an
     * empty string.
     */
    public static String toDateString(Object dateValue) {
        if (dateValue == null || dateValue.toString().length() < 10) {
            return "";
        } else {
            return dateValue.toString().substring(0, 10).replace("/", "-");
        }
    }

    /**
     * 格式化日期对象
     *
     * @param date 日期对象
     * @return yyyy-MM-dd格式的日期字符串
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        } else {
            return dateFormat.format(date);
        }
    }

    /**
     * 格式化日期对象
     *
     * @param date   日期对象
     * @param format 日期格式化字符串
     * @return 格式化后的字符串
     */
    public static String formatDate(Date date, SimpleDateFormat format) {
        if (date == null) {
            return "";
        } else {
            return format.format(date);
        }
    }

    public static String getToday() {
        return dateFormat.format(new Date());
    }

    public static String getYear() {
        return yearFormat.format(new Date());
    }

    /**
     * Formats the epoch instant in the device's default time zone, so the day shown depends on
     * that zone's offset.
     */
    public static String getEpochDate() {
        return dateFormat.format(new Date(0));
    }

    public static String formatNow(SimpleDateFormat format) {
        if (format == null) {
            return "";
        } else {
            return format.format(new Date());
        }
    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        } else {
            return dateTimeFormat.format(date);
        }
    }

    public static Date parseDate(Object dateStr) {
        if (dateStr == null || dateStr.toString().length() < 10) {
            return null;
        } else {
            try {
                // The slash-to-dash swap lets yyyy/MM/dd input parse. Input that is null, shorter
                // than 10 characters or unparseable returns null instead of throwing.
                return dateFormat.parse(dateStr.toString().replace("/", "-"));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static Date parseMonth(Object dateStr) {
        if (dateStr == null) {
            return null;
        } else {
            try {
                // Unlike parseDate, there is no length check. "2024/05" parses to the first of
                // May, and any day text after the month is ignored.
                return monthFormat.parse(dateStr.toString().replace("/", "-"));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static String formatTimestamp(Object ts) {
        if (ts == null) {
            return "";
        }

        // The argument's text must be a whole number of epoch milliseconds, or Long.parseLong
        // throws NumberFormatException to the caller.
        Date date = new Date(Long.parseLong(ts.toString()));
        return dateTimeFormat.format(date);
    }

    /**
     * 按属期类型获取起止日期
     *
     * @param dateStr    包含日期的字符串
     * @param periodType 属期类型（0:按月，1:按季度，2:按年度，3:按半年度)
     * @return [起始日期,截止日期]
     */
    public static String[] getPeriodRange(String dateStr, int periodType) {
        // Both slots start empty, so a short date or a parse failure returns ["", ""], not null.
        String[] range = new String[]{"", ""};
        if (dateStr == null || dateStr.length() < 10) {
            return range;
        }

        Calendar calendar = Calendar.getInstance();
        try {
            // Parsed without replacing slashes, so only dash-separated input works. yyyy/MM/dd
            // text goes to the catch and leaves the empty pair.
            calendar.setTime(dateFormat.parse(dateStr));
            switch (periodType) {
                case 0:
                    {
                        // Moving to the month's last day and reusing its "yyyy-MM-" prefix gives
                        // both ends. For example, "2024-02-15" yields "2024-02-01" and
                        // "2024-02-29".
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                        String monthEnd = DateUtils.dateFormat.format(calendar.getTime());
                        range[0] = monthEnd.substring(0, 8) + "01";   // 起始日期
                        range[1] = monthEnd;                          // 截止日期
                        break;
                    }
                case 1:
                    {
                        // The quarter comes from the 1-based month. August (8) fails <=6 but
                        // passes <=9, giving July 1 to September 30 of the same year.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        if (month <= 3) {
                            range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                            range[1] = calendar.get(Calendar.YEAR) + "-03-31";
                        } else if (month <= 6) {
                            range[0] = calendar.get(Calendar.YEAR) + "-04-01";
                            range[1] = calendar.get(Calendar.YEAR) + "-06-30";
                        } else if (month <= 9) {
                            range[0] = calendar.get(Calendar.YEAR) + "-07-01";
                            range[1] = calendar.get(Calendar.YEAR) + "-09-30";
                        } else if (month <= 12) {
                            range[0] = calendar.get(Calendar.YEAR) + "-10-01";
                            range[1] = calendar.get(Calendar.YEAR) + "-12-31";
                        }
                        break;
                    }
                case 2:
                    range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                    range[1] = calendar.get(Calendar.YEAR) + "-12-31";
                    break;
                case 3:
                    // Splits the year at June: months 1 to 6 give the first half, 7 to 12 the
                    // second.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    if (month <= 6) {
                        range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-06-30";
                    } else {
                        range[0] = calendar.get(Calendar.YEAR) + "-07-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-12-31";
                    }
                    break;
                // Any other period type echoes the input date as both start and end.
                default:
                    range[0] = dateStr;
                    range[1] = dateStr;
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * Gives the same ranges as getPeriodRange. Only the quarter case finds its quarter
     * differently, from the 0-based month divided by 3.
     */
    public static String[] getQuarterRange(String dateStr, int periodType){
        String[] range = new String[]{"", ""};
        if (dateStr == null || dateStr.length() < 10) {
            return range;
        }

        Calendar calendar = Calendar.getInstance();
        try{
            calendar.setTime(dateFormat.parse(dateStr));
            switch(periodType){
                case 0:
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                    String monthEnd = DateUtils.dateFormat.format(calendar.getTime());
                    range[0] = monthEnd.substring(0, 8) + "01";   // 起始日期
                    range[1] = monthEnd;                          // 截止日期
                    break;

                case 1:
                    // 季
                    int month = calendar.get(Calendar.MONTH);
                    // May is 0-based month 4, and 4/3 = 1, so it fails < 1 and takes the second
                    // branch, April 1 to June 30.
                    if (month/3 < 1) {
                        range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-03-31";
                    } else if (month/3 < 2) {
                        range[0] = calendar.get(Calendar.YEAR) + "-04-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-06-30";
                    } else if (month/3 < 3) {
                        range[0] = calendar.get(Calendar.YEAR) + "-07-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-09-30";
                    } else if (month/3 < 4) {
                        range[0] = calendar.get(Calendar.YEAR) + "-10-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-12-31";
                    }
                    break;

                case 2:
                    range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                    range[1] = calendar.get(Calendar.YEAR) + "-12-31";
                    break;

                case 3:
                    int month1 = calendar.get(Calendar.MONTH) + 1;
                    if (month1 <= 6) {
                        range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-06-30";
                    } else {
                        range[0] = calendar.get(Calendar.YEAR) + "-07-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-12-31";
                    }
                    break;

                default:
                    range[0] = dateStr;
                    range[1] = dateStr;
                    break;
            }
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * 按属期类型获取上一属期的起止日期
     *
     * @param dateStr    包含日期的字符串
     * @param periodType 属期类型（0:按月，1:按季度，2:按年度，3:按半年度)
     * @return [起始日期,截止日期]
     */
    public static String[] getPreviousPeriodRange(String dateStr, int periodType) {
        // Same input rules as getPeriodRange. Each case yields the period just before the one
        // holding the date, crossing into the prior year where needed.
        String[] range = new String[]{"", ""};
        if (dateStr == null || dateStr.length() < 10) {
            return range;
        }

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(dateStr));
            switch (periodType) {
                case 0:
                    addDate(dateStr, Calendar.MONTH, -1);
                    // Subtracting a month lets Calendar clamp the day. "2024-03-31" becomes
                    // "2024-02-29", so the range is "2024-02-01" to "2024-02-29".
                    calendar.setTime(dateFormat.parse(addDate(dateStr, Calendar.MONTH, -1)));
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                    String monthEnd = DateUtils.dateFormat.format(calendar.getTime());
                    range[0] = monthEnd.substring(0, 8) + "01";   // 起始日期
                    range[1] = monthEnd;                          // 截止日期
                    break;
                case 1:
                    // The 0-based month over 3 is the current quarter index, and each branch
                    // returns the quarter before it.
                    int month = calendar.get(Calendar.MONTH) ;
                    if (month/3 < 1) {
                        // The minus and plus run left to right, so the year is reduced before
                        // joining the text. For a 2024 date this gives "2023-10-01", not
                        // "20241-10-01".
                        range[0] = calendar.get(Calendar.YEAR) -1 + "-10-01";
                        range[1] = calendar.get(Calendar.YEAR) -1 + "-12-31";
                    } else if (month/3 < 2) {
                        range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-03-31";
                    } else if (month/3 < 3) {
                        range[0] = calendar.get(Calendar.YEAR) + "-04-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-06-30";
                    } else if (month/3 < 5) {
                        range[0] = calendar.get(Calendar.YEAR) + "-07-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-09-30";
                    }
                    break;
                case 2:
                    // Returns the whole previous calendar year: any 2024 date gives "2023-01-01"
                    // to "2023-12-31".
                    range[0] = calendar.get(Calendar.YEAR) - 1 + "-01-01";
                    range[1] = calendar.get(Calendar.YEAR) - 1 + "-12-31";
                    break;
                case 3:
                    int month1 = calendar.get(Calendar.MONTH) ;
                    // January to June (0-based 0 to 5, over 6 gives 0) go back to the prior year's
                    // July to December. Later months get January to June of the same year.
                    if (month1/6 < 1) {
                        range[0] = calendar.get(Calendar.YEAR) - 1 + "-07-01";
                        range[1] = calendar.get(Calendar.YEAR) - 1 + "-12-31";
                    } else {
                        range[0] = calendar.get(Calendar.YEAR) + "-01-01";
                        range[1] = calendar.get(Calendar.YEAR) + "-06-30";
                    }
                    break;
                default:
                    range[0] = dateStr;
                    range[1] = dateStr;
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * 获取所给日期的月末日期(不给日期时默认获取当前月末日期)
     *
     * @param params 可选日期
     * @return
     */
    public static String getMonthEnd(String... params) {
        try {
            Calendar calendar = Calendar.getInstance();
            // With no argument, today's date is used. Only the first argument is read, and it must
            // be yyyy-MM-dd; any failure returns an empty string.
            calendar.setTime(dateFormat.parse(params.length == 0 ? getToday() : params[0]));
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return DateUtils.dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same result as getMonthEnd() with no arguments, but computed from the current instant with
     * its own formatter.
     */
    public static String getCurrentMonthEnd() {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return ft.format(calendar.getTime());
    }

    public static String addDate(String dateStr, int field, int value) {
        return addDate(dateStr, field, value, dateFormat);
    }

    /**
     * Input is always parsed as yyyy-MM-dd, and only the output uses format. Calendar.add clamps
     * overflowing days, so "2024-01-31" plus one MONTH gives "2024-02-29". Null or unparseable
     * input returns an empty string.
     */
    public static String addDate(String dateStr, int field, int value, SimpleDateFormat format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(dateStr));
            calendar.add(field, value);

            return format.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatChineseDate(Object dateStr) {
        if (dateStr == null) {
            return "";
        } else {
            // Goes through parseDate, so "2024/02/15" becomes "2024年02月15日". Text that parseDate
            // rejects yields null, which formatDate turns into an empty string.
            return formatDate(parseDate(dateStr.toString()), chineseDateFormat);
        }
    }

    /**
     * 显示日期选择器
     * 注意：调用该方法需要实现ServerTimeListener接口
     *
     * @param context  上下文
     * @param dateStr  初始显示的日期
     * @param listener 显示结果回调
     */
    public static void showDatePicker(Context context, String dateStr, ServerTimeListener listener) {
        // Mode 3 takes the day branch of showDatePickerDialog, as does any mode other than 1 or 2.
        showDatePickerDialog(context, dateStr, listener, 3);
    }

    public static void showDatePicker(Context context, String dateStr, TextView dateText) {
        showDatePickerDialog(context, dateStr, dateText, 3);
    }

    /**
     * 显示月份选择器
     * 注意：调用该方法需要实现ServerTimeListener接口
     *
     * @param context  上下文
     * @param dateStr  初始显示的日期
     * @param listener 显示结果回调
     */
    public static void showMonthPicker(Context context, String dateStr, ServerTimeListener listener) {
        // Mode 2 delivers yyyy-MM text to the listener.
        showDatePickerDialog(context, dateStr, listener, 2);
    }

    /**
     * 显示日期选择器
     * 注意：调用该方法需要实现ServerTimeListener接口
     *
     * @param context  上下文
     * @param dateStr  初始显示的日期
     * @param listener 显示结果回调
     */
    public static void showDayPicker(Context context, String dateStr, ServerTimeListener listener) {
        showDatePickerDialog(context, dateStr, listener, 3);
    }

    public static void showMonthPicker(Context context, String dateStr, TextView dateText) {
        showDatePickerDialog(context, dateStr, dateText, 2);
    }

    /**
     * 显示年份选择器
     * 注意：调用该方法需要实现ServerTimeListener接口
     *
     * @param context  上下文
     * @param dateStr  初始显示的日期
     * @param listener 显示结果回调
     */

    public static void showYearPicker(Context context, String dateStr, ServerTimeListener listener) {
        // Mode 1 delivers yyyy text to the listener.
        showDatePickerDialog(context, dateStr, listener, 1);
    }

    public static void showYearPicker(Context context, String dateStr, TextView dateText) {
        showDatePickerDialog(context, dateStr, dateText, 1);
    }

    /**
     * @param context 上下文
     * @param dateStr 初始显示的日期
     * @param target  监听器或文本显示控件
     * @param mode    日期选择模式(1为年，2为月，其他为天)
     */
    private static void showDatePickerDialog(final Context context, String dateStr, final Object target, final int mode) {
        //防止多次弹出dialog
        if (dialogShowing) {
            return;
        }
        // Set before the dialog is built, and cleared when a date is set, when the dialog is
        // dismissed or when an exception is caught. A second call while a dialog is open therefore
        // returns early.
        dialogShowing = true;
        try {
            Calendar calendar = Calendar.getInstance();
            if (dateStr == null || dateStr.isEmpty()) {
                calendar.setTime(new Date());
            } else {
                // The initial value must be yyyy-MM-dd even in month or year mode. A yyyy-MM
                // string fails to parse and shows the error alert instead of a dialog.
                calendar.setTime(dateFormat.parse(dateStr));
            }

            DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    dialogShowing = false;
                    Calendar cal = Calendar.getInstance();
                    // The picker's month is 0-based, matching Calendar.set. The time of day stays
                    // at the current time, but none of the output formats below show it.
                    cal.set(year, monthOfYear, dayOfMonth);
                    // target must be a ServerTimeListener or a TextView, because anything else is
                    // cast to TextView in the else branch.
                    if (target instanceof ServerTimeListener) {
                        if (mode == 1) {
                            ((ServerTimeListener) target).onServerTime(yearFormat.format(cal.getTime()));
                        } else if (mode == 2) {
                            ((ServerTimeListener) target).onServerTime(monthFormat.format(cal.getTime()));
                        } else {
                            ((ServerTimeListener) target).onServerTime(dateFormat.format(cal.getTime()));
                        }
                    } else {
                        if (mode == 1) {
                            ((TextView) target).setText(yearFormat.format(cal.getTime()));
                        } else if (mode == 2) {
                            ((TextView) target).setText(monthFormat.format(cal.getTime()));
                        } else {
                            ((TextView) target).setText(dateFormat.format(cal.getTime()));
                        }
                    }
                }
            };

            // Seeded with the year, 0-based month and day of month of the start date, plus the
            // mode.
            MyDatePickerDialog dateDialog = new MyDatePickerDialog(context, datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), mode);
            dateDialog.show();
            // Attached after show. It also clears the flag when the dialog closes without a date
            // being set.
            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
        } catch (Exception e) {
            dialogShowing = false;
            e.printStackTrace();
            AnimDialogHelper.alertErrorMessage(context, "日期控件异常");
        }
    }


    /**
     * 判断compDate是否在targetDate之后
     *
     * @param targetDate
     * @param compDate
     * @return
     */
    public static boolean isDateAfter(String targetDate, String compDate) {
        // True only when compDate is strictly later. Equal dates, or either string failing to
        // parse, give false.
        try {
            return dateFormat.parse(compDate).after(dateFormat.parse(targetDate));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts epoch milliseconds to yyyy-MM-dd in the device's default time zone.
     */
    public static String formatMillis(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        Date date = cal.getTime();
        return dateFormat.format(date);
    }

    /**
     * 获取网络时间戳
     *
     * @param context
     * @param listener
     */
    public static void getServerTimestamp(final Context context, final ServerTimeListener listener) {
        requestServerTimestamp(context, listener);
    }

    /**
     * Uses the same D1011 call as requestServerTime, but passes the raw dateTime text to the
     * listener with no formatting or length check.
     */
    private static void requestServerTimestamp(final Context context, final ServerTimeListener listener) {
        Map<String, Object> params = null;
        RemoteServiceInvoker.invokeService("D1011", params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) result).get("data");
                String datetime = data.get("dateTime").toString();
                listener.onServerTime(datetime);
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMessage) {
                // Unlike requestServerTime, the base handler's error handling is not called. This
                // shows its own alert, then reports the failure.
                AnimDialogHelper.alertErrorMessage(context, "获取网络时间失败");
                listener.onFailure("");
            }
        });
    }

    /**
     * Expects a non-null argument. Only the exact text "null" becomes empty; any other string,
     * including "NULL", is returned as is.
     */
    public static String nullToEmpty(String string){
        if(string.equals("null")){
            return "";
        }
        return string;
    }
}
