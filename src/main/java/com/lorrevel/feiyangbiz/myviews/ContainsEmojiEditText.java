/*
 * Text field that rejects any insertion containing a surrogate code unit or a character from
 * U+2600 to U+27BF. It does this by appending an InputFilter after the filters already set, such
 * as a length limit from XML.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 不能输入表情的输入框
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Copies the existing array with one spare slot, so the earlier filters keep running.
        InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (isEmoji(source.charAt(i))) {
                        // An empty string drops the whole inserted chunk, not only the matching
                        // characters, so pasting "ab" plus one emoji inserts nothing.
                        return "";
                    }
                }
                // Null accepts the source as typed.
                return null;
            }
        };
        setFilters(filters);
    }

    /**
     * 代理对（辅助平面字符）和杂项符号区都算表情
     */
    private static boolean isEmoji(char c) {
        return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
    }
}
