/*
 * Joins several strings into one SpannableString and gives each piece its own text appearance
 * style.
 */
package com.jg.zz.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

/**
 * 用于配置字符串，字号颜色等的转换
 */
public class ZZSpannableFactory {
    /**
     * 用于拼接String,并为不同String赋不同字号颜色等
     */
    public static SpannableString createSpannableStringFromFactory(Context mContext, String[] string, int[] textStyle) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < string.length; i++) {
            sb.append(string[i]);
        }

        int startpos = 0;
        SpannableString styleString = new SpannableString(sb.toString());
        // The loop runs over textStyle, so it must not be longer than string; extra strings stay
        // unstyled.
        for (int i = 0; i < textStyle.length; i++) {
            // For {"ab","cde"}, the spans cover [0,2) and [2,5), with startpos carried forward
            // after each piece.
            int end = string[i].length();
            styleString.setSpan(new TextAppearanceSpan(mContext, textStyle[i]), startpos, startpos + end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            startpos = startpos + end;
        }
        return styleString;
    }
}
