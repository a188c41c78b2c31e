/*
 * A number-only EditText that keeps its content within 0..100 by rewriting any entry of three or
 * more characters after each edit. A flag marks the rewrite made by restrictText, so the nested
 * text-change callback it triggers does not run the check again.
 */
package com.lorrevel.feiyangbiz.myviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PercentEditText extends EditText {

    // 判断 EditText 是不是自动设置的文本
    private boolean textChange;

    public PercentEditText(Context context){
        this(context, null);
    }

    public PercentEditText(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public PercentEditText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // restrictText sets textChange before its own setText, so the re-entrant callback
                // skips the check. Resetting the flag here after every callback re-arms the check
                // for the next user edit.
                if(!textChange){
                    restrictText();
                }
                textChange = false;
            }
        });
    }

    /**
     * 限制文本的范围
     **/
    private void restrictText(){
        String percentText = getText().toString().trim();

        if(TextUtils.isEmpty(percentText)) {
            return;
        }

        if(percentText.length() < 3) {
            return;
        }

        textChange = true;

        // Only the first three characters are looked at. For example, "005" becomes "5" and "012"
        // becomes "12", while any other entry of length three or more, such as "150" or "1000", is
        // replaced by "100" with the cursor at the end.
        if(Integer.parseInt(percentText.substring(0, 2)) == 0){
            setText(percentText.substring(2,3));
            setSelection(1);
        }else if(Integer.parseInt(percentText.substring(0, 1)) == 0){
            setText(percentText.substring(1,3));
            setSelection(2);
        }else {
            setText("100");
            setSelection(3);
        }
    }
}
