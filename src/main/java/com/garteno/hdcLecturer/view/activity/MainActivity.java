/*
 * Hosts three main pages in a pager that cannot be swiped, so pages change only from the bottom
 * bar. The starting bar position comes from an intent extra, defaulting to 0, and initialize
 * builds the pager and selects that position. When the system restores this activity from saved
 * state, it is not rebuilt but replaced by a fresh LaunchActivity.
 */
package com.garteno.hdcLecturer.view.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;

import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.framework.view.adapter.SimpleFragmentPagerAdapter;
import com.garteno.framework.view.widget.ScrollableViewPager;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.view.fragment.CaseFragment;
import com.garteno.hdcLecturer.view.fragment.MineFragment;
import com.garteno.hdcLecturer.view.fragment.MyFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ScrollableViewPager mViewPager;
    @BindView(R.id.bottomBar)
    BottomBar mBottomBar;
    private SharedPreferences sp;

    public static final String KEY_DEFAULT_SELECTED_TAB_ID = "KEY_DEFAULT_SELECTED_TAB_ID";

    public static Intent getCallingIntent(Context context) {
        return getCallingIntent(context, 0);
    }

    /**
     * The value is a bar position, not a tab id; initialize passes it to selectTabAtPosition.
     */
    public static Intent getCallingIntent(Context context, int defaultSelectedTabPosition) {
        Intent callingIntent = new Intent(context, MainActivity.class);
        callingIntent.putExtra(KEY_DEFAULT_SELECTED_TAB_ID, defaultSelectedTabPosition);
        return callingIntent;
    }

    private int defaultSelectedTabPosition;

    @Override
    protected void preInitialize(Bundle savedInstanceState) {
        // A missing extra gives position 0.
        defaultSelectedTabPosition = getIntent().getIntExtra(KEY_DEFAULT_SELECTED_TAB_ID, 0);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        // Pages are indexed in the order added, 0 to 2, and the listener below maps each tab id to
        // one of these indexes.
        pagerAdapter.addPagerItem("直播", MineFragment.newInstance(null))
                .addPagerItem("案例", CaseFragment.newInstance(null))
                .addPagerItem("我的", MyFragment.newInstance(null));
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScrollable(false);
        mViewPager.setOffscreenPageLimit(0);

        // The bar is set to the requested position before the listener is attached; the pager
        // changes page only inside the listener.
        mBottomBar.selectTabAtPosition(defaultSelectedTabPosition);
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // An id not listed leaves the current page unchanged.
                switch (tabId) {
                    case R.id.tab_chat: //直播
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.tab_contact://案例
                        mViewPager.setCurrentItem(1);
                        break;

                    case R.id.tab_home: //我的
                        mViewPager.setCurrentItem(2);
                        break;
                }

            }
        });

    }

    @Override
    protected boolean canQuitApp() {
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Called only when there is saved state, such as after the process was killed. Instead of
     * rebuilding the fragments, it opens LaunchActivity with CLEAR_TOP and finishes this instance.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //应用销毁重起，重新另起一个启动页面赋值
        Intent intent = new Intent();
        intent.setClass(this, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        Log.e("aaaaaaaaaaaaa", "这个界面已被杀死，重新调起，重新赋值");
    }

    /**
     * Relaunches through the package's launch intent, then kills the current process so the app
     * starts from scratch.
     */
    private void restartApplication() {
        Intent intent = getPackageManager().
                getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        Log.e("aaaaaaaaaaaaa", "应用重新启动");
    }

    /**
     * Schedules LaunchActivity 100 ms ahead with AlarmManager, then exits the process so the alarm
     * starts it in a new one; FLAG_CANCEL_CURRENT replaces any pending intent with the same id.
     */
    private void restartApplication1() {
        Intent mStartActivity = new Intent(MainActivity.this, LaunchActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(MainActivity.this, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

}
