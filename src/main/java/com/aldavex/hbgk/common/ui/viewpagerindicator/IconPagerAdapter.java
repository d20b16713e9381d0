/*
 * Extra methods an adapter needs for IconTabPageIndicator's tab icons.
 */
package com.aldavex.hbgk.common.ui.viewpagerindicator;

/**
 * 提供图标的PagerAdapter，供IconTabPageIndicator使用
 */
public interface IconPagerAdapter {
	// 第index页标签的图标资源
	int getIconResId(int index);

	int getCount();
}
