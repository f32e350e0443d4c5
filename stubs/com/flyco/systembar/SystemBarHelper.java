// Stand-in for com.flyco.systembar.SystemBarHelper (FlycoSystemBar, not served): status bar colour,
// transparency and dark icons through the platform's window calls (API 21+; older systems are left as
// they are). statusBarAlpha is the share of black laid over the colour.
package com.flyco.systembar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class SystemBarHelper {

    public static void tintStatusBar(Activity activity, int color) {
        tintStatusBar(activity.getWindow(), color, 0f);
    }

    public static void tintStatusBar(Activity activity, int color, float statusBarAlpha) {
        tintStatusBar(activity.getWindow(), color, statusBarAlpha);
    }

    public static void tintStatusBar(Window window, int color) {
        tintStatusBar(window, color, 0f);
    }

    public static void tintStatusBar(Window window, int color, float statusBarAlpha) {
        // Below API 21 this stub changes nothing, unlike the library, which on 4.4 makes the
        // status bar translucent and lays a coloured view under it to tint it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    public static void tintStatusBarForDrawer(Activity activity, DrawerLayout drawerLayout, int color) {
        tintStatusBarForDrawer(activity, drawerLayout, color, 0f);
    }

    public static void tintStatusBarForDrawer(Activity activity, DrawerLayout drawerLayout, int color, float statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        immersiveStatusBar(activity.getWindow(), 0f);
        drawerLayout.setFitsSystemWindows(true);
        drawerLayout.setStatusBarBackgroundColor(darken(color, statusBarAlpha));
    }

    public static void immersiveStatusBar(Activity activity) {
        immersiveStatusBar(activity.getWindow(), 0f);
    }

    public static void immersiveStatusBar(Activity activity, float statusBarAlpha) {
        immersiveStatusBar(activity.getWindow(), statusBarAlpha);
    }

    public static void immersiveStatusBar(Window window) {
        immersiveStatusBar(window, 0f);
    }

    /** Lets the content draw under the status bar, which gets a black veil of statusBarAlpha. */
    public static void immersiveStatusBar(Window window, float statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb((int) (255 * statusBarAlpha), 0, 0, 0));
    }

    public static void setStatusBarDarkMode(Activity activity) {
        setStatusBarDarkMode(activity.getWindow());
    }

    /** Dark status bar icons (API 23+). */
    public static void setStatusBarDarkMode(Window window) {
        // Only the platform's light-status-bar flag is used, so before API 23 the icons stay as
        // they are, unlike the library, which also tries vendor-specific window calls on some
        // older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Moves the view's content below the status bar. */
    public static void setPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Makes the view taller by the status bar and moves its content below it. */
    public static void setHeightAndPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height > 0) lp.height += getStatusBarHeight(context);
        setPadding(context, view);
    }

    private static int darken(int color, float alpha) {
        float keep = 1 - alpha;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}
