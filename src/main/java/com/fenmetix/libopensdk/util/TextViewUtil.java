/*
 * Builds text in which chosen substrings become clickable. Each found substring gets a
 * ClickableSpan that paints it in the given color with no underline. When tapped, it hands that
 * same substring back through the TextViewClick callback. The caller sets the returned builder on
 * a TextView.
 */
package com.fenmetix.libopensdk.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewUtil {
    /**
     * 为TextView局部字符设置点击事件
     *
     * @param color 设置点击部分前景色
     * @return 设置点击事件后的SpanableString
     */
    public static SpannableStringBuilder addClickPart(final int color, String originStr, String[] specialStr, TextViewClick textViewClick) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(originStr);
        // A null or empty list returns the plain text unchanged, with no spans.
        if (specialStr == null || specialStr.length == 0) {
            return ssb;
        }
        for (final String part : specialStr) {
            // Only the first occurrence becomes clickable. A string that is not found is skipped.
            int start = originStr.indexOf(part);
            if (start < 0) continue;
            int end = start + part.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(false);    //去除下划线
                }

                @Override
                public void onClick(View widget) {
                    // The listener receives the matched substring itself, so one callback can tell
                    // which part was tapped; textViewClick must be non-null whenever any part is
                    // found.
                    textViewClick.clickListener(part);
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges.
            // Example: originStr "Agree to Terms" and part "Terms" give start 9 and end 14.
            ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public interface TextViewClick {
        void clickListener(String clickStr);
    }
}
