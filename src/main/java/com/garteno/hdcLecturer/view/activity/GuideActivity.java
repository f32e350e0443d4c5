/*
 * Shows the first-run welcome pager. preInitialize builds the adapter over the images in
 * GUID_PAGE_RES and a circle indicator sized to the adapter's page count. createContentView then
 * attaches both to the layout, so preInitialize has to run before it. Showing this screen also
 * stores the push registration id in Constants and writes isFirst = false to the "sp" preferences.
 * The adapter calls back onAccessBtnClick, which opens LoginActivity and finishes the guide.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.adapter.GuideViewPagerAdapter;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.ResourceHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.SimpleViewPagerDelegate;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * @description 欢迎界面
 */
public class GuideActivity extends BaseActivity implements GuideViewPagerAdapter.OnGuideViewPagerListener {

    private ViewPager mViewPager;
    private MagicIndicator mViewPagerIndicator;
    private GuideViewPagerAdapter mPagerAdapter;
    private CircleNavigator mCircleNavigator;

    /**
     * Never assigned here; createContentView declares its own local variable with the same name.
     */
    SharedPreferences sp;

    /**
     * Builds the Intent that other screens use to start this guide.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        init();
        // Copied into Constants so that other screens can read the push registration id.
        String registerId = JPushInterface.getRegistrationID(this);
        Constants.registrationId = registerId;
        Log.e("极光", registerId+"==="+Constants.registrationId);

        // Written each time the guide is created, so later launches can tell the guide has already
        // been shown; apply saves the change asynchronously.
        SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isFirst", false);
        edit.apply();
    }

    private void init() {
        mViewPager = findViewById(R.id.view_pager);
        mViewPagerIndicator = findViewById(R.id.view_pager_indicator);

        // Depends on mPagerAdapter from preInitialize; the click listener is attached only after
        // the adapter is in place.
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setOnGuideViewPagerListener(this);

        mViewPagerIndicator.setNavigator(mCircleNavigator);
        // Forwards the pager's page changes to the indicator so that the highlighted circle
        // follows the current page.
        SimpleViewPagerDelegate.with(mViewPagerIndicator, mViewPager).delegate();
    }

    @Override
    protected void preInitialize(Bundle savedInstanceState) {
        super.preInitialize(savedInstanceState);
        mCircleNavigator = new CircleNavigator(this);
        mPagerAdapter = new GuideViewPagerAdapter(this, new ResourceHelper(this));

        mPagerAdapter.setImgResList(GUID_PAGE_RES);
        // The count is read after setImgResList, so three image resources give three circles.
        mCircleNavigator.setCircleCount(mPagerAdapter.getCount());
        mCircleNavigator.setCircleColor(Color.parseColor("#ffffff"));
    }

    /**
     * Page order follows the order of this array.
     */
    public static final int[] GUID_PAGE_RES = {
            R.mipmap.first_welcome,
            R.mipmap.second_welcome,
            R.mipmap.third_welcome
    };

    @Override
    public void onAccessBtnClick() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
