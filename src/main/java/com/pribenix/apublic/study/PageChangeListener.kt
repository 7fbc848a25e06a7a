/*
 * Page change listener that keeps every SimpleOnPageChangeListener callback as its empty default.
 */
package com.pribenix.apublic.study

import androidx.viewpager.widget.ViewPager

internal class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
