/*
 * Wraps a system bar helper library for one activity, passing either the stored activity or an
 * explicit window through to the tint, immersive, dark-mode, height and padding calls. Before
 * delegating, the immersive variants remove any view with the statusbar_view id from the decor
 * view. changeImmersivedStatusBarAlpha adjusts a view with the translucent_view id if the decor
 * view holds one. The static fullScreen needs no instance and sets window flags directly.
 */
package com.garteno.hdcLecturer.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.flyco.systembar.SystemBarHelper;

public class StatusBarHelper {

    /**
     * The activity used by every method that takes no Window, held for the helper's lifetime, so
     * one helper serves one activity.
     */
    private BaseActivity mActivity;

    public StatusBarHelper(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    public void tintStatusBar(@ColorInt int color) {
        SystemBarHelper.tintStatusBar(mActivity, color);
    }

    /**
     * 设置具有透明效果的状态栏颜色
     *
     * @param color
     * @param statusBarAlpha
     */
    public void tintStatusBar(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        SystemBarHelper.tintStatusBar(mActivity, color, statusBarAlpha);
    }

    /**
     * 设置状态栏颜色
     *
     * @param window
     * @param color
     */
    public void tintStatusBar(Window window, @ColorInt int color) {
        SystemBarHelper.tintStatusBar(window, color);
    }

    /**
     * 设置具有透明效果的状态栏颜色
     *
     * @param window
     * @param color
     * @param statusBarAlpha
     */
    public void tintStatusBar(Window window, @ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        SystemBarHelper.tintStatusBar(window, color, statusBarAlpha);
    }

    /**
     * 为带DrawerLayout的界面设置状态栏颜色
     *
     * @param drawerLayout
     * @param color
     */
    public void tintStatusBarForDrawer(DrawerLayout drawerLayout, @ColorInt int color) {
        SystemBarHelper.tintStatusBarForDrawer(mActivity, drawerLayout, color);
    }

    public void tintStatusBarForDrawer(DrawerLayout drawerLayout, @ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        SystemBarHelper.tintStatusBarForDrawer(mActivity, drawerLayout, color, statusBarAlpha);
    }

    /**
     * 隐藏状态栏并修改状态栏颜色为透明
     */
    public void immersiveStatusBar() {
        // Works on the activity's own decor view; the Window overloads below do the same for the
        // window passed in.
        removeStatusBar((ViewGroup) mActivity.getWindow().getDecorView());
        SystemBarHelper.immersiveStatusBar(mActivity);
    }

    public void immersiveStatusBar(@FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        removeStatusBar((ViewGroup) mActivity.getWindow().getDecorView());
        SystemBarHelper.immersiveStatusBar(mActivity, statusBarAlpha);
    }

    public void immersiveStatusBar(Window window) {
        removeStatusBar((ViewGroup) window.getDecorView());
        SystemBarHelper.immersiveStatusBar(window);
    }

    public void immersiveStatusBar(Window window, @FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        removeStatusBar((ViewGroup) window.getDecorView());
        SystemBarHelper.immersiveStatusBar(window, statusBarAlpha);
    }

    /**
     * 修改状态栏颜色为透明的状态栏的透明度
     *基于immersiveStatusBar(@FloatRange(from = 0.0, to = 1.0) float alpha)
     * @param statusBarAlpha
     */
    public void changeImmersivedStatusBarAlpha(@FloatRange(from = 0.0, to = 1.0) float statusBarAlpha) {
        // Before KitKat this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window=mActivity.getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View fakeTranslucentView = decorView.findViewById(R.id.translucent_view);
            // When the decor view holds no view with that id, nothing changes.
            if (fakeTranslucentView!= null){
                // Scales the 0–1 alpha to 0–255 and truncates, so 0.5 gives 127 and the overlay
                // becomes half-transparent black.
                int alpha = (int) (255f * statusBarAlpha);
                fakeTranslucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        }
    }

    /**
     * 设置状态栏暗模式，设置状态栏黑色字体图标
     */
    public void setStatusBarDarkMode() {
        SystemBarHelper.setStatusBarDarkMode(mActivity);
    }

    public void setStatusBarDarkMode(Window window) {
        SystemBarHelper.setStatusBarDarkMode(window);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        return SystemBarHelper.getStatusBarHeight(mActivity);
    }

    private void removeStatusBar(ViewGroup viewGroup) {
        //避免重复添加StatusBarView,先去除之前的View
        View statusBarView = viewGroup.findViewById(R.id.statusbar_view);
        if (statusBarView != null) {
            viewGroup.removeView(statusBarView);
        }
    }

    /**
     * 设置paddingTop
     *
     * @param view
     */
    public void setPadding(View view) {
        SystemBarHelper.setPadding(mActivity, view);
    }

    /**
     * 设置高度和paddingTop
     *
     * @param view
     */
    public void setHeightAndPadding(View view) {
        SystemBarHelper.setHeightAndPadding(mActivity, view);
    }



    /**
     * Static, so it can be called on any activity without constructing a helper; SDK versions
     * below KitKat are left unchanged.
     */
    public static void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置沉浸效果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //api>=21
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 一起设置 表示会让应用的主体 内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // The bar-background flag is needed for setStatusBarColor to take effect, and the
                // transparent color lets content laid out under the bar show through.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                //api>=19
                Window window = activity.getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                // OR-ing keeps every flag already on the window and only adds the
                // translucent-status bit; setStatusBarColor exists only from API 21, so on API 19
                // and 20 translucency is used instead.
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
    }
}
