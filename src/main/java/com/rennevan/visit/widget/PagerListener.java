package com.rennevan.visit.widget;

import android.support.v4.view.ViewPager;

/**
 * Adds no members. It only gives ViewPager.OnPageChangeListener a name in this package.
 */
public interface PagerListener extends ViewPager.OnPageChangeListener
{
}
