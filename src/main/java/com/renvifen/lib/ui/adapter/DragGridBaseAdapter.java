/*
 * Contract for an adapter that can move an item from one position to another and hide the item at
 * a given position.
 */
package com.renvifen.lib.ui.adapter;

public interface DragGridBaseAdapter {
	
	public void reorderItems(int originalPosition, int newPosition);
	
	public void setHideItem(int hidePosition);

}
