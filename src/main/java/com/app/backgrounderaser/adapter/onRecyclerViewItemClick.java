package com.app.backgrounderaser.adapter;

/**
 * Row tap callback. item is the tapped ImageModel, isLongPressed the selection-mode flag at tap
 * time, and pos the bound position.
 */
public interface onRecyclerViewItemClick {
    void onItemClick(Object item, boolean isLongPressed,int pos);
}
