// Stand-in for com.roughike.bottombar.OnTabSelectListener (BottomBar 2.x, not served).
package com.roughike.bottombar;

public interface OnTabSelectListener {
    /** tabId is the id the tab has in the tab XML. */
    void onTabSelected(int tabId);
}
