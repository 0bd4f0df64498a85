/*
 * An alert dialog whose look depends on an int type. Types 1 to 3 colour a mark view, type 5 shows
 * a progress bar and hides the button row, and all other types hide the mark. The setters return
 * this so calls can be chained. Each button runs its own listener, or closes the dialog with a 150
 * ms fade when none is set. The closing flag stops repeat calls from starting a second fade, and
 * dismiss clears it.
 */
package com.zaldavan.gxydbs.base.AnimDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * Alert dialog of one of the types AnimDialogHelper asks for: 0 plain, 1 error, 2 success,
 * 3 confirm, 5 progress, 6 plain with title and content. The views are built in the constructor,
 * so every setter works before and after show().
 */
public class AnimAlertDialog extends Dialog implements View.OnClickListener {

    public interface OnAnimDialogClickListener {
        void onClick(AnimAlertDialog dialog);
    }

    /** Colours the progress bar; safe to call from any thread. */
    public class ProgressHelper {
        public void setBarColor(final int color) {
            // post hands the tint change to the bar's message queue, so the call returns at once
            // and the tint is applied on the main thread. setIndeterminateTintList needs API 21 or
            // later.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
                }
            });
        }
    }

    private final View rootView;
    private final TextView titleView;
    private final TextView contentView;
    private final ProgressBar progressBar;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * ProgressHelper is an inner class, so it reaches this dialog's progressBar. Every
     * getProgressHelper call returns this one instance.
     */
    private final ProgressHelper progressHelper = new ProgressHelper();
    private OnAnimDialogClickListener confirmListener;
    private OnAnimDialogClickListener cancelListener;
    /**
     * True from the start of a fade-out until dismiss runs.
     */
    private boolean closing;

    public AnimAlertDialog(Context context, int alertType) {
        super(context, R.style.CustomDialogStyle);
        // The layout must be set before the findViewById calls, because they search inside it.
        setContentView(R.layout.anim_alert_dialog);
        rootView = findViewById(R.id.alert_root);
        titleView = (TextView) findViewById(R.id.alert_title);
        contentView = (TextView) findViewById(R.id.alert_content);
        progressBar = (ProgressBar) findViewById(R.id.alert_progress);
        confirmButton = (Button) findViewById(R.id.alert_confirm);
        cancelButton = (Button) findViewById(R.id.alert_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        View typeMark = findViewById(R.id.alert_type_mark);
        // Red for errors, green for success, orange for questions; the other types show no mark.
        int[] markColors = {0, 0xFFE53935, 0xFF43A047, 0xFFFB8C00};
        // Type 0 fails the > 0 test and types 5 and 6 fail the length test, so all three reach
        // GONE, as do negative values.
        if (alertType > 0 && alertType < markColors.length) {
            typeMark.setBackgroundColor(markColors[alertType]);
        } else {
            typeMark.setVisibility(View.GONE);
        }
        // A progress dialog has no buttons; it is closed by the code that opened it.
        if (alertType == 5) {
            progressBar.setVisibility(View.VISIBLE);
            findViewById(R.id.alert_buttons).setVisibility(View.GONE);
        }
    }

    public AnimAlertDialog setTitleText(String text) {
        setText(titleView, text);
        return this;
    }

    public AnimAlertDialog setColorTitleText(SpannableString text) {
        setText(titleView, text);
        return this;
    }

    public AnimAlertDialog setContentText(String text) {
        setText(contentView, text);
        return this;
    }

    /**
     * Null or empty text hides the view, so a dialog without a title drops the title row instead
     * of showing a blank line.
     */
    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Text set through this view bypasses the hide-on-empty rule of setText.
     */
    public TextView getContentTextView() {
        return contentView;
    }

    public AnimAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public AnimAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    /**
     * Hiding the button leaves the cancel listener in place.
     */
    public AnimAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shows both buttons with the confirm button first (on the left) when swap is true. */
    public AnimAlertDialog zhConfirmButton(boolean swap) {
        ViewGroup buttons = (ViewGroup) confirmButton.getParent();
        buttons.removeView(confirmButton);
        // Index 0 puts confirm first. Otherwise it goes last, after cancel and any other child of
        // the row. Calling this twice with the same flag gives the same order.
        buttons.addView(confirmButton, swap ? 0 : buttons.getChildCount());
        // This forces cancel to be visible, undoing an earlier showCancelButton(false).
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AnimAlertDialog setConfirmClickListener(OnAnimDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public AnimAlertDialog setCancelClickListener(OnAnimDialogClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel. Only the two buttons are
        // registered with this handler.
        OnAnimDialogClickListener listener = v == confirmButton ? confirmListener : cancelListener;
        // Without a listener a button just closes the dialog; with one, the listener decides.
        if (listener != null) {
            // A listener that wants the dialog closed must call dismiss or dismissWithAnimation
            // itself.
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    /** Fades the dialog out, then dismisses it. */
    public void dismissWithAnimation() {
        // When the dialog isn't showing there is nothing to fade, so dismiss runs straight away.
        if (!isShowing()) {
            dismiss();
            return;
        }
        // A second call during the 150 ms fade returns here, so only one animation and one dismiss
        // are ever queued.
        if (closing) {
            return;
        }
        closing = true;
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(150);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers dismiss until after the animation callback has returned.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation changes only how rootView is drawn. The window stays until dismiss removes
        // it.
        rootView.startAnimation(fadeOut);
    }

    @Override
    public void dismiss() {
        // Clearing the flag here lets a dialog that is shown again fade out again. It covers both
        // the posted dismiss and direct calls.
        closing = false;
        super.dismiss();
    }
}
