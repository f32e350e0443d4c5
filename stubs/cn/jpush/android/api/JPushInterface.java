// Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK, not served; no push service behind
// it). init() registers the device once: it keeps a registration id made from the package and the device's
// ANDROID_ID and, as the SDK does, broadcasts ACTION_REGISTRATION_ID with it to the app. No pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.garteno.hdcLecturer.util.SecurityUtil;

import java.util.Set;
import java.util.TreeSet;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (!getRegistrationID(context).isEmpty()) return;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = SecurityUtil.encryptMD5(context.getPackageName() + "/" + androidId).substring(0, 19);
        prefs(context).edit().putString("registration_id", id).apply();
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** "" until init() has registered the device, as in the SDK. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /** Days (0 = Sunday) and hours in which pushes may show; null days is every day, an empty set none. */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        String days = weekDays == null ? "[0, 1, 2, 3, 4, 5, 6]" : new TreeSet<>(weekDays).toString();
        prefs(context).edit().putString("push_days", days).putInt("push_start", startHour)
                .putInt("push_end", endHour).apply();
    }
}
