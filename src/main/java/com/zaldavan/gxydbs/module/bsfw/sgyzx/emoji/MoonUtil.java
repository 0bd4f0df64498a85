/*
 * Turns emoticon codes in text, such as "[微笑]", into spans that draw a picture string in their
 * place. A fixed table maps each code to its picture. replace scans the text with a bracket
 * pattern and lays an EmoticonSpan over each match that the table knows and that touches the asked
 * range. setEmoticonText runs this over a whole string before showing it, and replaceEmoticons
 * runs it over just the characters typed into an editable.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons travel in messages as text such as "[微笑]"; on screen each one shows as its picture.
 */
public class MoonUtil {
    /**
     * Keeps the table's order, so anything walking the map sees the codes as listed below; it is
     * filled once, in the static block.
     */
    static final Map<String, String> EMOTICONS = new LinkedHashMap<>();
    /**
     * Matches one to four non-bracket characters between brackets, so "[OK]" and "[微笑]" both
     * match, while nested or longer bracketed text does not; a match is drawn only if the table
     * has an entry for it.
     */
    private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    static {
        String[][] table = {{"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[眨眼]", "\uD83D\uDE09"},
                {"[害羞]", "\uD83D\uDE0A"}, {"[爱心]", "\u2764"}, {"[赞]", "\uD83D\uDC4D"}, {"[握手]", "\uD83E\uDD1D"},
                {"[鼓掌]", "\uD83D\uDC4F"}, {"[抱拳]", "\uD83D\uDE4F"}, {"[疑问]", "\u2753"}, {"[流泪]", "\uD83D\uDE22"},
                {"[惊讶]", "\uD83D\uDE2E"}, {"[思考]", "\uD83E\uDD14"}, {"[OK]", "\uD83D\uDC4C"}, {"[玫瑰]", "\uD83C\uDF39"}};
        for (String[] row : table) {
            EMOTICONS.put(row[0], row[1]);
        }
    }

    /** Shows text in the view with its emoticons drawn. */
    public static void setEmoticonText(Context context, TextView textView, String text, int align) {
        // A null text shows as empty rather than failing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        replace(spannable, 0, spannable.length());
        textView.setText(spannable);
    }

    /** Draws the emoticons in the count characters typed at start. */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // If nothing was typed, or the range runs past the text's end, the text is left as it is.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        replace(editable, start, start + count);
    }

    private static void replace(Spannable text, int start, int end) {
        Matcher matcher = PATTERN.matcher(text.toString());
        while (matcher.find()) {
            // The whole text is scanned so that a code completed by the typed characters is found
            // even when it began earlier, and only matches overlapping [start, end) are kept. For
            // example, typing "]" at index 2 of "[赞" gives start 2 and end 3; the match 0–3 ends
            // after 2 and starts before 3, so it gets a span.
            if (matcher.end() <= start || matcher.start() >= end) {
                continue;
            }
            String picture = EMOTICONS.get(matcher.group());
            if (picture != null) {
                // The span is exclusive on both sides, so text typed right next to the code stays
                // outside it.
                text.setSpan(new EmoticonSpan(picture), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Draws an emoticon's picture in place of its text. */
    static class EmoticonSpan extends ReplacementSpan {
        private final String picture;

        EmoticonSpan(String picture) {
            this.picture = picture;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The span's width is that of the picture in the current paint, not that of the code
            // characters it hides.
            return Math.round(paint.measureText(picture));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(picture, x, y, paint);
        }
    }
}
