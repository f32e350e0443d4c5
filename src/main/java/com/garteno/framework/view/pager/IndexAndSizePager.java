package com.garteno.framework.view.pager;

/**
 * Pages by index (from 1) and size (10). loadPage asks load for page 1 on refresh, the next page
 * otherwise; a load reported unsuccessful by finishLoad goes back to the page before it.
 */
public abstract class IndexAndSizePager {
    private static final int PAGE_SIZE = 10;
    private int currPageIndex = 0;
    private int lastPageIndex = 0;

    public abstract void load(int pageIndex, int pageSize);

    public void loadPage(boolean refresh) {
        lastPageIndex = currPageIndex;
        currPageIndex = refresh ? 1 : currPageIndex + 1;
        load(currPageIndex, PAGE_SIZE);
    }

    public void finishLoad(boolean success) {
        if (!success) {
            currPageIndex = lastPageIndex;
        }
    }

    /**
     * The page most recently asked for.
     */
    public int getCurrPageIndex() {
        return currPageIndex;
    }
}
