package com.zaldavan.gxydbs.module.bsfw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.RowTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** bsfw D/E tests: a click answered, the next screen a screen starts, a picker's option or day, an application submitted from its PDF preview. */
public final class BsfwDeSupport {

	private BsfwDeSupport() {
	}

	/** The screen the activity started, built and settled. */
	public static Activity started(Activity from) throws Exception {
		Intent intent = RowTestSupport.nextStarted(from);
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		RowTestSupport.settle();
		return screen;
	}

	/** Clicks the screen's view and waits for the stand-in's answers; the toast it showed, or null. */
	public static String click(Activity screen, int id) throws Exception {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		RowTestSupport.settle();
		return RowTestSupport.toastText();
	}

	/** The user lets the PDF page store its file, waits for the preview and submits it; the dialog that answers. */
	public static String submitPdf(final Activity screen, String answer) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RowTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.all_pdf_btn_submit) != null && screen.findViewById(R.id.all_pdf_btn_submit).isShown();
			}
		});
		screen.findViewById(R.id.all_pdf_btn_submit).performClick();
		return RowTestSupport.dialogShowing(answer);
	}

	/** Opens the picker of the view and picks its first option. */
	public static void pick(View view) throws Exception {
		pick(view, 0);
	}

	/** Opens the picker of the view (once the screen's calls and the picker's answered) and picks the option at that place. */
	public static void pick(View view, int item) throws Exception {
		RowTestSupport.settle();
		view.performClick();
		RowTestSupport.settle();
		pickShown(item);
	}

	/** Picks the option at that place in the picker on show. */
	public static void pickShown(int item) throws Exception {
		ListView list = (ListView) list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		RowTestSupport.settle();
	}

	/** Opens the picker of the view and picks the option that shows this text. */
	public static void pick(View view, String option) throws Exception {
		RowTestSupport.settle();
		view.performClick();
		RowTestSupport.settle();
		ListView list = (ListView) list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (RowTestSupport.texts(item).contains(option + "|")) {
				list.performItemClick(item, i, i);
				RowTestSupport.settle();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** Picks the row of the latest dialog's list (by its id) that shows this text, once the calls before it answered. */
	public static void pickShown(int list, String text) throws Exception {
		RowTestSupport.settle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (RowTestSupport.texts(row).contains(text)) {
				rows.performItemClick(row, i, i);
				RowTestSupport.settle();
				return;
			}
		}
		throw new AssertionError(text + " not offered: " + RowTestSupport.dialogText());
	}

	/** What the last submission under tranId sent (the gateway serves every test of the class). */
	public static String lastSent(String tranId) {
		List<Map<String, Object>> kept = RowTestSupport.gateway.kept(tranId);
		return String.valueOf(kept.get(kept.size() - 1).get("s"));
	}

	/** Opens the date picker of the view and sets the day. */
	public static void pickDate(View view, Calendar day) throws Exception {
		view.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RowTestSupport.settle();
	}

	private static View list(View view) {
		for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof ListView ? view : null;
	}
}
