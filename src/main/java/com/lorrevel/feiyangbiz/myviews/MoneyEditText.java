/*
 * Decimal field whose filter checks the text each edit would produce against a money pattern and
 * undoes any edit that fails the check.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只能输入数字和小数点，最多两位小数
 */
public class MoneyEditText extends EditText {

    public MoneyEditText(Context context) {
        this(context, null);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Decimal number keyboard; the filter below still enforces the exact shape.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Replaces the whole filter array, so any length limit from XML no longer applies.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the prospective text from what precedes the edit, the inserted part and
                // what follows it.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // 开头的点补 0；整数部分不能以多个 0 开头；小数最多两位
                if (result.isEmpty() || result.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?")) {
                    return null;
                }
                if (result.equals(".")) {
                    // Typing a dot into an empty field gives "0.".
                    return "0.";
                }
                // Returning the replaced span cancels the edit: "12.34" followed by "5" stays
                // "12.34", and "0" followed by "7" stays "0".
                return dest.subSequence(dstart, dend);
            }
        }});
    }
}
