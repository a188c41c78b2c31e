/*
 * Single-line input field that reports its text once it is complete. That happens when its length
 * reaches the limit of a LengthFilter, or when the keyboard's done action or an Enter key-down
 * arrives. Both paths go through finishInput, which skips blank text and text equal to what it
 * reported last.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 码输入框：输满 maxLength 位或按键盘"完成"时，把输入交给 OnFinishListener
 */
public class CEditText extends EditText {

    private OnFinishListener onFinishListener;
    /** 上次交出的内容，同一内容不重复交出 */
    private String lastFinished;

    public CEditText(Context context) {
        this(context, null);
    }

    public CEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The done action gives the keyboard a done key, whose action reaches the editor listener
        // below.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is looked up on every change, so a maxLength from XML or a later
                // setFilters call is honoured; with no LengthFilter this returns 0 and only the
                // done key or Enter finishes.
                int max = getMaxLength();
                if (max > 0 && s.length() >= max) {
                    finishInput();
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter can arrive with another actionId plus a key event; only its key-down
                // counts, so one press is not handled twice.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    finishInput();
                    // Returning true consumes the action, so the default handling, such as hiding
                    // the keyboard, does not run.
                    return true;
                }
                return false;
            }
        });
    }

    private int getMaxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 0;
    }

    private void finishInput() {
        String text = getText().toString();
        // lastFinished is never reset on edits. With a limit of 6, typing the sixth digit reports
        // the code and a following done press is ignored; deleting and retyping the same code is
        // not reported again either.
        if (text.trim().length() == 0 || text.equals(lastFinished)) {
            return;
        }
        lastFinished = text;
        if (onFinishListener != null) {
            onFinishListener.onFinish(text);
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish(String msg);
    }
}
