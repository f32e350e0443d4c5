/*
 * Pager adapter backed by two parallel lists; addPagerItem appends a title and a fragment together
 * so index i of each matches, and getItem, getCount and getPageTitle read them by position.
 */
package com.garteno.framework.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with titles, in the order added.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns this for chaining; it does not call notifyDataSetChanged, so pages are best added
     * before the adapter is attached.
     */
    public SimpleFragmentPagerAdapter addPagerItem(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        return this;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
