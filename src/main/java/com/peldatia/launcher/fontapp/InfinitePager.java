/*
 * Contract for a pager that can wrap past its ends. It has a switch to enable wrapping, a start
 * call that records which end the scroll jumps to, a finish call that resets this, and a
 * page-switch callback.
 */
package com.peldatia.launcher.fontapp;

import android.view.View;

public interface InfinitePager {
    public static enum ScrollDirection {
        TO_FIRST,
        TO_LAST
    }

    public boolean useInfinitePaging();
    public void setUseInfinitePaging(boolean useInfinitePaging);
    public boolean isOnInfinitePaging();
    public void onPageSwitch(View newPage, int newPageIndex);
    public void startInfinitePaging(ScrollDirection scrollDirection);
    public void finishInfinitePaging();
    public boolean isScrollToFirst();
    public boolean isScrollToLast();
}
