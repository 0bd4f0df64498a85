/*
 * Exposes native date, time and text-input pickers to page script: each annotated entry method
 * reads a string array whose first element is a callback id and parses optional numeric fields
 * into a Calendar that starts at the current time. On the UI thread it dismisses any open picker,
 * shows a new RLTimePopupWindow at the bottom of the web view, and on selection sends the picked
 * fields as strings through execJs. The popupWindow and callbackId fields are shared by all entry
 * methods, so each call replaces the previous picker and overwrites the id that pending listeners
 * will read. onDestroy and holdBackBtnPress dismiss whatever picker is still open.
 */
package com.zaldavan.orm.lib.ci.plugin.control;

import android.view.Gravity;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.plugin.control.pickview.RLTimePopupWindow;

import java.util.Calendar;
import java.util.Date;

public class CIPControl extends CIPlugin {

    /**
     * Set from values[0] by each entry method; the selection listeners read this field when the
     * user picks, not when they are created, so they use the id of the most recent call.
     */
    private String callbackId;

    public CIPControl(CIInterface cipCxt) {
        super(cipCxt);
    }

    @ORMPluginInteface
    @NotProguard
    public void openDatePicker(final String[] values, final CIArgs args) {
        showDatePicker(values, args);
    }

    /**
     * Holds at most one picker; every show path dismisses and nulls the old one before creating a
     * new one, and onDestroy and holdBackBtnPress use it to close the current one.
     */
    RLTimePopupWindow popupWindow;

    /**
     * Expected layout: [0] callback id, [1] "1" to include the day column, [2] year, [3] month
     * counted from 1, [4] day, [5] minimum year, [6] maximum year, each optional after the ones
     * before it. For example {"cb","1","2020","3","15","1990","2030"} opens at 15 March 2020 with
     * years 1990 to 2030.
     */
    private void showDatePicker(final String[] values, final CIArgs args) {
        cipCxt.getCIActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                int minyear = 0;
                int maxyear = 0;
                // Defaults to true, so a missing flag shows the day column; any value other than
                // exactly "1" gives a year-month picker.
                boolean haveday = true;
                if (values != null) {
                    if (values.length > 0)
                        callbackId = values[0];

                    if (values.length > 1) {
                        haveday = "1".equals(values[1]);
                    }

                    // One try covers all parses, so the first bad field stops the rest: with a bad
                    // month, the year stays set but day, minimum and maximum are skipped, and the
                    // range stays 0 and is not applied.
                    try {
                        if (values.length > 2)
                            calendar.set(Calendar.YEAR, Integer.parseInt(values[2].trim()));
                        if (values.length > 3)
                            calendar.set(Calendar.MONTH, Integer.parseInt(values[3].trim()) - 1);
                        if (values.length > 4)
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(values[4].trim()));

                        if (values.length > 5)
                            minyear = Integer.parseInt(values[5].trim());
                        if (values.length > 6)
                            maxyear = Integer.parseInt(values[6].trim());
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }

                logger.i(calendar.toString());

                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (haveday)
                    popupWindow = new RLTimePopupWindow(cipCxt.getCIActivity(),
                            RLTimePopupWindow.Type.YEAR_MONTH_DAY);
                else
                    popupWindow = new RLTimePopupWindow(cipCxt.getCIActivity(),
                            RLTimePopupWindow.Type.YEAR_MONTH);
                // Applied only when both bounds are nonzero and the minimum is strictly lower; for
                // example 2000 and 2000, or only a minimum given, leaves the picker's own range.
                if (minyear != 0 && maxyear != 0 && minyear < maxyear)
                    popupWindow.setRange(minyear, maxyear);
                popupWindow.setTime(calendar.getTime());
                popupWindow.showAtLocation(cipCxt.getWebView(), Gravity.BOTTOM, 0, 0);
                popupWindow.setOnTimeSelectListener(new RLTimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The month goes back as Calendar.MONTH returns it, counted from 0, so
                        // picking March sends "2" while the input month was read counting from 1.
                        execJs(args, callbackId, calendar.get(Calendar.YEAR) + "", calendar.get(Calendar.MONTH) + "", calendar.get(Calendar.DAY_OF_MONTH) + "");
                    }
                });
            }
        });

    }

    /**
     * Unlike the date picker, parsing happens on the calling thread and only the Runnable runs on
     * the UI thread. Hour and minute are used only when the array has exactly three elements, as
     * in {"cb","9","05"} for 09:05; otherwise the current time is shown.
     */
    @ORMPluginInteface
    @NotProguard
    public void openTimePicker(final String[] values, final CIArgs args) {
        Calendar calendar = Calendar.getInstance();
        // A null or empty array returns with no popup and no callback.
        if (values == null || values.length == 0) {
            return;
        }

        this.callbackId = values[0];
        if (values != null && values.length == 3) {
            try {
                int hour = Integer.parseInt(values[1].trim());
                // Both values are parsed before either is set, so a bad minute leaves the hour
                // unchanged too and the picker opens at the current time.
                int minute = Integer.parseInt(values[2].trim());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
            } catch (NumberFormatException e) {
                logger.e(e);
            }
        }

        logger.i(calendar.toString());
        cipCxt.getCIActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                popupWindow = new RLTimePopupWindow(cipCxt.getCIActivity(),
                        RLTimePopupWindow.Type.HOURS_MINS);
                popupWindow.setTime(calendar.getTime());
                popupWindow.showAtLocation(cipCxt.getWebView(), Gravity.BOTTOM, 0, 0);
                popupWindow.setOnTimeSelectListener(new RLTimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Sends the hour as 0 to 23 and the minute, without padding, so 09:05
                        // comes back as "9" and "5".
                        execJs(args, callbackId, calendar.get(Calendar.HOUR_OF_DAY) + "", calendar.get(Calendar.MINUTE) + "");
                    }
                });
            }
        });
    }

    @ORMPluginInteface
    @NotProguard
    public void openTimeAndSecondPicker(final String[] values, final CIArgs args) {
        Calendar calendar = Calendar.getInstance();

        if (values == null || values.length == 0) {
            return;
        }

        this.callbackId = values[0];
        if (values != null && values.length == 4) {
            try {
                int hour = Integer.parseInt(values[1].trim());
                int minute = Integer.parseInt(values[2].trim());
                // A bad value in any of the three leaves all of them at the current time, since
                // the sets come only after all parses succeed.
                int second = Integer.parseInt(values[3].trim());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
            } catch (NumberFormatException e) {
                logger.e(e);
            }
        }

        logger.i(calendar.toString());
        cipCxt.getCIActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                popupWindow = new RLTimePopupWindow(cipCxt.getCIActivity(),
                        RLTimePopupWindow.Type.HOURS_MINS_SECOND);
                popupWindow.setTime(calendar.getTime());
                popupWindow.showAtLocation(cipCxt.getWebView(), Gravity.BOTTOM, 0, 0);
                popupWindow.setOnTimeSelectListener(new RLTimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        execJs(args, callbackId, calendar.get(Calendar.HOUR_OF_DAY) + "", calendar.get(Calendar.MINUTE) + "", calendar.get(Calendar.SECOND) + "");
                    }
                });
            }
        });
    }

    @ORMPluginInteface
    @NotProguard
    public void openDateAndTimePicker(final String[] values, final CIArgs args) {
        if (values == null || values.length == 0) {
            return;
        }
        this.callbackId = values[0];
        cipCxt.getCIActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                if (values != null) {
                    // The first field that fails to parse stops the ones after it while the fields
                    // already set are kept.
                    try {
                        if (values.length > 1)
                            calendar.set(Calendar.YEAR, Integer.parseInt(values[1].trim()));
                        if (values.length > 2)
                            calendar.set(Calendar.MONTH, Integer.parseInt(values[2].trim()) - 1);
                        if (values.length > 3)
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(values[3].trim()));

                        if (values.length > 4)
                            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(values[4].trim()));
                        if (values.length > 5)
                            calendar.set(Calendar.MINUTE, Integer.parseInt(values[5].trim()));
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }

                logger.i(calendar.toString());
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                popupWindow = new RLTimePopupWindow(cipCxt.getCIActivity(),
                        RLTimePopupWindow.Type.ALL);
                popupWindow.setTime(calendar.getTime());
                popupWindow.showAtLocation(cipCxt.getWebView(), Gravity.BOTTOM, 0, 0);
                popupWindow.setOnTimeSelectListener(new RLTimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Sends five strings: year, month counted from 0, day, hour from 0 to 23
                        // and minute.
                        execJs(args, callbackId, calendar.get(Calendar.YEAR) + "", calendar.get(Calendar.MONTH) + "", calendar.get(Calendar.DAY_OF_MONTH) + "",
                                calendar.get(Calendar.HOUR_OF_DAY) + "", calendar.get(Calendar.MINUTE) + "");
                    }
                });
            }
        });
    }

    @ORMPluginInteface
    @NotProguard
    public void openInputDialog(final String[] values, final CIArgs args) {
        cipCxt.getCIActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With fewer than four elements the script gets an error callback instead of a
                // dialog, and callbackId is left as it was.
                if (values.length < 4) {
                    errorCallback("openInputDialog", "args error!");
                    return;
                }
                callbackId = values[0];
                int type = 0;
                // An unparseable type keeps the default of 0 instead of failing the call.
                try {
                    type = Integer.parseInt(values[1].trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String title = values[2];
                String desc = values[3];

                String confirm_text = null;
                String cancel_text = null;
                String hint = null;

                if (values.length > 4) {
                    hint = values[4];
                }

                if (values.length > 5) {
                    confirm_text = values[5];
                }

                if (values.length > 6) {
                    cancel_text = values[6];
                }

                // The dialog is not stored in popupWindow, so onDestroy and holdBackBtnPress do
                // not close it; the callback sends only the entered text.
                InputDialog.show(cipCxt.getCIActivity(),  type, title, desc, hint
                        , confirm_text, cancel_text, new InputDialog.OnInputFinishCallback() {
                            @Override
                            public void onInputFinish(InputDialog dialog) {
                                execJs(args, callbackId, dialog.getInputText());
                            }
                        });
            }
        });
    }

    @Override
    public String getPluginName() {
        return "cipControl";
    }

    @Override
    public boolean onPause() {
        return false;
    }

    @Override
    public boolean onResume() {
        return false;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * The only lifecycle hook that does work: it closes any open picker and returns true, while
     * onPause, onResume and onCreate return false.
     */
    @Override
    public boolean onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        return true;
    }

    @Override
    public boolean holdBackBtnPress() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            return true;
        } else {
            return false;
        }
    }
}
