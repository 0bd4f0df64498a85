/*
 * Draws a 3 x 3 grid of circles and turns a finger stroke into a digit string. onSizeChanged
 * computes the point centres and the hit radius. onTouchEvent fills the ordered selected list as
 * the finger enters circles, and onDraw paints the joining lines and the circles from that list.
 * The selection is cleared only at the next touch-down or by clearPassword, so a finished stroke
 * stays visible until then.
 */
package com.zaldavan.gxydbs.widget.thirdparty.locuspwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture password pad of 3 x 3 points. A stroke over the points gives the password, the point
 * numbers 0 to 8 in the order they were passed; lifting the finger hands it to the listener.
 * The saved gesture password is kept under "handpwd" in the "AppSettings" preferences.
 */
public class LocusPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre x and y of each point by index; the column is index % 3 and the row is index / 3.
     */
    private final float[][] points = new float[9][2];
    /**
     * Point indexes in the order the finger entered them; each index appears at most once.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private float radius;
    private float fingerX;
    private float fingerY;
    private boolean drawing;
    private OnCompleteListener listener;

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF2196F3);
        linePaint.setStrokeWidth(8);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is a square with side min(w, h), centred in the view. Example: 900 x 1200 gives
        // cell 300, left 0, top 150 and radius 60, so point 4 sits at (450, 600).
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2;
        float top = (h - cell * 3) / 2;
        radius = cell / 5;
        for (int i = 0; i < 9; i++) {
            points[i][0] = left + cell * (i % 3 + 0.5f);
            points[i][1] = top + cell * (i / 3 + 0.5f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new stroke starts from an empty selection.
                selected.clear();
                drawing = true;
                selectPointUnderFinger();
                break;
            case MotionEvent.ACTION_MOVE:
                selectPointUnderFinger();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch-down and lift that hit no circle reports nothing.
                if (!selected.isEmpty() && listener != null) {
                    listener.onComplete(getPassword());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void selectPointUnderFinger() {
        for (int i = 0; i < 9; i++) {
            float dx = fingerX - points[i][0];
            float dy = fingerY - points[i][1];
            // A point counts when the finger is within its radius; a point the stroke passes
            // without entering its circle is not added. Example: a stroke through points 0, 4 and
            // 8 gives "048".
            if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
                selected.add(i);
            }
        }
    }

    private String getPassword() {
        StringBuilder password = new StringBuilder();
        for (int index : selected) {
            password.append(index);
        }
        return password.toString();
    }

    /** True when the password equals the saved gesture password. */
    public boolean verifyPassword(String password) {
        SharedPreferences preferences = getContext().getSharedPreferences("AppSettings", 0);
        String saved = preferences.getString("handpwd", "");
        // A missing or blank stored value never matches, not even an empty password.
        return !StringUtil.isEmpty(saved) && saved.equals(password);
    }

    public void clearPassword() {
        selected.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines between consecutive selected points are drawn first, so the circles drawn later
        // sit on top of them.
        for (int i = 1; i < selected.size(); i++) {
            float[] from = points[selected.get(i - 1)];
            float[] to = points[selected.get(i)];
            canvas.drawLine(from[0], from[1], to[0], to[1], linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            float[] last = points[selected.get(selected.size() - 1)];
            canvas.drawLine(last[0], last[1], fingerX, fingerY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            pointPaint.setColor(selected.contains(i) ? 0xFF2196F3 : Color.LTGRAY);
            canvas.drawCircle(points[i][0], points[i][1], radius, pointPaint);
        }
    }
}
