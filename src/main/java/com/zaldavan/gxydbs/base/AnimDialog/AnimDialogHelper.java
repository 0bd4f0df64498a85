/*
 * Builds and shows one animated alert dialog at a time through static factory methods, keeping the
 * current dialog in a shared static field. Each factory calls init, which dismisses any dialog
 * already held, creates a new one of the requested type, and makes it cancelable. The factory then
 * sets the title and optional content, wires listeners from its varargs, and shows the dialog. The
 * progress variant also starts a timer that recolors the progress bar. dismiss closes the dialog
 * and stops that timer, so progress dialogs should be closed through it.
 */
package com.zaldavan.gxydbs.base.AnimDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;

import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.module.root.smbs.FinishActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AnimDialogHelper {
	/**
	 * Holds the most recently created dialog. init replaces it, and nothing here sets it back to
	 * null, so isShowing and show act on the last dialog built.
	 */
	public static AnimAlertDialog alertDialog;
	static Context mContext;
	/**
	 * Set only by alertProgressMessage. dismiss cancels it and resets it to null.
	 */
	static Timer timer;

	/**
	 * Dismisses the previous dialog with its animation before replacing it, so back-to-back calls
	 * do not stack dialogs. The type number selects the dialog style inside AnimAlertDialog.
	 */
	private static void init(Context context, int type) {
		if (alertDialog != null) {
			alertDialog.dismissWithAnimation();
		}
		alertDialog = new AnimAlertDialog(context, type);
		alertDialog.setCancelable(true);
		mContext = context;
	}

	/************
	 * type = 0
	 ****************/
	public static AnimAlertDialog alertMessage(Context context, String title,
			OnAnimDialogClickListener... listener) {
		init(context, 0);
		// An empty listener array leaves the confirm listener null, and any listeners after the
		// first are ignored.
		alertDialog.setTitleText(title)
				.setConfirmClickListener(
						listener.length == 0 ? null : listener[0]).show();
		return alertDialog;
	}

	public static AnimAlertDialog alertMessageWithTitle(Context context,
			String title, String content, OnAnimDialogClickListener... listener) {
		init(context, 0);
		alertDialog.setTitleText(title)
				.setContentText(content)
				.setConfirmClickListener(
						listener.length == 0 ? null : listener[0]).show();
		return alertDialog;
	}

	/************
	 * type = 1
	 ****************/
	public static AnimAlertDialog alertErrorMessage(Context context,
			String title, OnAnimDialogClickListener... listener) {
		// Any exception from building or showing is printed and swallowed. The method still
		// returns whatever alertDialog holds at that point.
		try {
			init(context, 1);
			alertDialog
					.setTitleText(title)
					.setConfirmClickListener(
							listener.length == 0 ? null : listener[0]).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alertDialog;
	}

	/**
	 * 使用rich color的标题
	 */
	public static AnimAlertDialog alertColorErrorMessage(Context context,
			SpannableString string, OnAnimDialogClickListener... listener) {
		try {
			init(context, 1);
			alertDialog
					.setColorTitleText(string)
					.setConfirmClickListener(
							listener.length == 0 ? null : listener[0]).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alertDialog;
	}

	/************
	 * type = 2
	 ****************/
	public static AnimAlertDialog alertSuccessMessage(Context context,
			String title, OnAnimDialogClickListener... listener) {
		init(context, 2);
		alertDialog
				.setTitleText(title)
				.setConfirmClickListener(
						listener.length == 0 ? null : listener[0]).show();
		return alertDialog;
	}

	public static AnimAlertDialog alertSuccessCancelMessage(Context context,
			String title, OnAnimDialogClickListener... listener) {
		init(context, 2);
		alertDialog.setTitleText(title)
				.showCancelButton(true);
		// With no listeners neither button gets one. With one, only confirm is wired. With two or
		// more, the second goes to cancel and the rest are ignored.
		if (listener.length == 1) {
			alertDialog.setConfirmClickListener(listener[0]);
		} else if (listener.length > 1) {
			alertDialog.setConfirmClickListener(listener[0]);
			alertDialog.setCancelClickListener(listener[1]);
		}
		alertDialog.show();
		return alertDialog;
	}

	/************
	 * type = 3
	 ****************/
	public static AnimAlertDialog alertConfirmMessage(Context context,
			String title, OnAnimDialogClickListener... listener) {
		init(context, 3);
		alertDialog
				.setTitleText(title)
				.setConfirmClickListener(
						listener.length == 0 ? null : listener[0]).show();
		return alertDialog;
	}

	public static AnimAlertDialog alertConfirmCancelMessage(Context context,
			String title, OnAnimDialogClickListener... listener) {
		init(context, 3);
		alertDialog.setTitleText(title)
				.showCancelButton(true);
		if (listener.length == 1) {
			alertDialog.setConfirmClickListener(listener[0]);
		} else if (listener.length > 1) {
			alertDialog.setConfirmClickListener(listener[0]);
			alertDialog.setCancelClickListener(listener[1]);
		}
		alertDialog.show();
		return alertDialog;
	}
	public static AnimAlertDialog alertConfirmCancelMessages(Context context,
			String title, OnAnimDialogClickListener... listener) {
		init(context, 3);
		alertDialog.setTitleText(title)
				.showCancelButton(true);
		// Replaces the default cancel caption after the cancel button has been enabled.
		alertDialog.setCancelText("下次再说");
		if (listener.length == 1) {
			alertDialog.setConfirmClickListener(listener[0]);
		} else if (listener.length > 1) {
			alertDialog.setConfirmClickListener(listener[0]);
			alertDialog.setCancelClickListener(listener[1]);
		}
		alertDialog.show();
		return alertDialog;
	}
	public static AnimAlertDialog alerConfirmCancety(Context context,String title, String content,
		OnAnimDialogClickListener... listener) {
		// Type 6 is used without showCancelButton, unlike the other confirm/cancel variants.
		init(context, 6);
		alertDialog.setTitleText(title).setContentText(content);

		if (listener.length == 1) {
			alertDialog.setConfirmClickListener(listener[0]);

		} else if (listener.length > 1) {
			alertDialog.setConfirmClickListener(listener[0]);
			alertDialog.setCancelClickListener(listener[1]);
		}

		alertDialog.show();
		// Applied after show rather than before it.
		alertDialog.zhConfirmButton(true);
		// Because init made the dialog cancelable, cancelling it, for example with the back key,
		// posts FinishActivity(true) on the default EventBus.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				EventBus.getDefault().post(new FinishActivity(true));
			}
		});
		return alertDialog;
	}

	public static AnimAlertDialog alertConfirmCancelMessagewithout(Context context, String title, String content,
			OnAnimDialogClickListener... listener) {
		// Type 0 dialog with fixed confirm and cancel captions instead of the defaults.
		init(context, 0);
		alertDialog.setTitleText(title)
				.setContentText(content)
				.showCancelButton(true)
				.setConfirmText("呼叫")
				.setCancelText("取消");
		if (listener.length == 1) {
			alertDialog.setConfirmClickListener(listener[0]);
		} else if (listener.length > 1) {
			alertDialog.setConfirmClickListener(listener[0]);
			alertDialog.setCancelClickListener(listener[1]);
		}
		alertDialog.show();
		return alertDialog;
	}

	/************
	 * type = 5
	 ****************/
	public static AnimAlertDialog alertProgressMessage(Context context,
			String... title) {
		init(context, 5);
		// Only the first title argument is used. With none, the dialog keeps its default title.
		if (title.length > 0) {
			alertDialog.setTitleText(title[0]);

		}
		alertDialog.show();
		timer = new Timer();
		// The task first runs after 800 ms and then every 800 ms on the Timer's background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Random rand = new Random();
				// ORs full alpha onto a random 24-bit RGB value. For example, 0x123456 becomes
				// 0xff123456. The bound is exclusive, so pure white 0xffffff is never picked.
				int color = 0xff000000 | rand.nextInt(0x00ffffff);
				if (alertDialog != null) {
					alertDialog.getProgressHelper().setBarColor(color);
				}
			}
		}, 800, 800);
		return alertDialog;
	}

	public static void show() {
		if (alertDialog != null) {
			alertDialog.show();

		}
	}

	/**
	 * Cancelling stops the recoloring, purge drops the cancelled task, and resetting the field
	 * lets the next progress dialog start a fresh timer.
	 */
	public static void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismissWithAnimation();
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public static boolean isShowing() {
		// Reports false until some dialog has been created.
		return alertDialog == null ? false : alertDialog.isShowing();
	}

}
