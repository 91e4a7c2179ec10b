/*
 * Plain state holder for InfinitePager, with wrapping enabled by default. startInfinitePaging
 * marks a wrap as in progress and sets exactly one of the two direction flags.
 * finishInfinitePaging clears both direction flags and the in-progress flag, so callers must pair
 * the two calls. onPageSwitch does nothing.
 */
package com.peldatia.launcher.fontapp;

import android.view.View;

public class InfinitePagerImpl implements InfinitePager {
    private boolean mUseInfinitePaging = true;
    private boolean mIsOnInfinitePaging = false;
    private boolean mScrollToFirst = false;
    private boolean mScrollToLast = false;

    @Override
    public boolean useInfinitePaging() {
        return mUseInfinitePaging;
    }

    @Override
    public void setUseInfinitePaging(boolean useInfinitePaging) {
        mUseInfinitePaging = useInfinitePaging;
    }

    @Override
    public boolean isOnInfinitePaging() {
        return mIsOnInfinitePaging;
    }

    @Override
    public void onPageSwitch(View newPage, int newPageIndex) {

    }

    @Override
    public void startInfinitePaging(ScrollDirection scrollDirection) {
        mIsOnInfinitePaging = true;
        mScrollToFirst = scrollDirection == ScrollDirection.TO_FIRST;
        // Any direction other than TO_FIRST, including null, counts as TO_LAST.
        mScrollToLast = !mScrollToFirst;
    }

    @Override
    public void finishInfinitePaging() {
        mIsOnInfinitePaging = false;
        mScrollToLast = mScrollToFirst = false;
    }

    @Override
    public boolean isScrollToFirst() {
        return mScrollToFirst;
    }

    @Override
    public boolean isScrollToLast() {
        return mScrollToLast;
    }
}
