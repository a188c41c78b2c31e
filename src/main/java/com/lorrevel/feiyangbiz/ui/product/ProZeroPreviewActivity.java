/*
 * Only displays the activity_pro_zero_preview layout; it loads no data, reads no extras and
 * attaches no listeners.
 */
package com.lorrevel.feiyangbiz.ui.product;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorrevel.feiyangbiz.R;

public class ProZeroPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_zero_preview);

    }

}
