// Stand-in for net.lucode.hackware.magicindicator.SimpleViewPagerDelegate (early MagicIndicator, not served):
// hands a ViewPager's page events to a MagicIndicator.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class SimpleViewPagerDelegate {
    private final MagicIndicator indicator;
    private final ViewPager viewPager;

    private SimpleViewPagerDelegate(MagicIndicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
    }

    public static SimpleViewPagerDelegate with(MagicIndicator indicator, ViewPager viewPager) {
        return new SimpleViewPagerDelegate(indicator, viewPager);
    }

    public void delegate() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
