/*
 * Callback for a long press on a list item, passing the pressed view and its position.
 */
package com.lorrevel.feiyangbiz.inter;

import android.view.View;

public interface OnItemLongClick {
    void onItemLongClick(View view,int position);
}
