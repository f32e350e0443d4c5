/*
 * Fragment pager adapter with three tabs whose titles come from a fixed array, which also sets the
 * page count.
 */
package com.garteno.hdcLecturer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garteno.hdcLecturer.view.fragment.DirectSeedingDetailsFragment;
import com.garteno.hdcLecturer.view.fragment.RegistrationInformationFragment;
import com.garteno.hdcLecturer.view.fragment.SummaryOfProblemsFragment;

public class LiveBroadcastPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles={"直播详情","问题汇总","报名信息"};
    public LiveBroadcastPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
       // Position 1 builds RegistrationInformationFragment, 2 builds SummaryOfProblemsFragment,
       // and any other position, including 0, builds DirectSeedingDetailsFragment.
       return position==1?new RegistrationInformationFragment()
               :position==2?new SummaryOfProblemsFragment()
               :new DirectSeedingDetailsFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}
