/*
 * Wraps the text in a SpannableString and colours the characters from start up to, but not
 * including, end. EXCLUSIVE_EXCLUSIVE stops the span growing when text is inserted at either edge.
 * Both indices must lie within the text.
 */
package ellalix.mjn.tianshengshop.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    /**
     * 将[start, end)之间的文字设为指定颜色
     */
    public static CharSequence getHighLightText(String text, int color, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
