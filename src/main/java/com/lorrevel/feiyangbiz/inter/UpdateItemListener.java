/*
 * Callback asking the listener to update the item at the given position.
 */
package com.lorrevel.feiyangbiz.inter;

public interface UpdateItemListener {
    void toUpdateItem(int pos);
}
