/*
 * Lets an adapter choose a layout and a view type for each item from both its position and the
 * item itself, and report how many view types exist.
 */
package com.renvifen.lib.ui.adapter;

public interface MultiItemTypeSupport<T> {
    
    int getLayoutId(int position, T t);
    
    int getViewTypeCount();
    
    int getItemViewType(int postion, T t);
}
