/*
 * Contract that reports a page count and an icon resource id for each page index.
 */
package com.viewpagerindicator.copy;

public interface IconPagerAdapter {

    int getCount();

	int getIconResId(int index);
}
