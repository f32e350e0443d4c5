/*
 * A settings screen that sends every row click through one handler: back, password change,
 * explanation page, support-call dialog, about page, version check and logout. The version check
 * asks the server for the latest release, keeps its number, package address and description in
 * fields, then compares that number with the installed version name. It shows either a "latest
 * version" message or an update dialog whose confirm button opens the package address. Logout
 * clears the static login state in Constants and the login keys in the "sp" preferences, resets
 * the JPush push time and restarts at the login screen in a fresh task.
 */
package com.garteno.hdcLecturer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.garteno.framework.rx.subscriber.DefaultSubscriber;
import com.garteno.framework.view.activity.BaseActivity;
import com.garteno.hdcLecturer.R;
import com.garteno.hdcLecturer.model.VersionInfo;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;
import com.garteno.hdcLecturer.util.Constants;
import com.garteno.hdcLecturer.util.DialogUtil;
import com.garteno.hdcLecturer.util.ResourceHelper;

import java.util.HashSet;
import java.util.Set;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.fanhui)
    ImageButton fanhui;
    @BindView(R.id.xiugai)
    RelativeLayout xiugai;
    @BindView(R.id.shuoming)
    RelativeLayout shuoming;
    @BindView(R.id.ll_fankui)
    RelativeLayout llFankui;
    @BindView(R.id.ll_about)
    RelativeLayout llAbout;
    @BindView(R.id.banben)
    RelativeLayout banben;
    @BindView(R.id.btn_exitLogin)
    Button btnExitLogin;
    ResourceHelper mResourceHelper = new ResourceHelper(this);
    SharedPreferences sp;
    /**
     * The latest version from the last server reply, set in checkUpdate before checkVersion reads
     * it; together with newVersionUrl and description it is read again when the update dialog is
     * confirmed.
     */
    private String newVersion;
    private String newVersionUrl;
    private String description;
    Handler handler = new Handler();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

    }


    /**
     * One ButterKnife handler is bound to all seven ids, so the switch needs no default; a view
     * whose id is not listed here never reaches it.
     */
    @OnClick({R.id.fanhui, R.id.xiugai, R.id.shuoming, R.id.ll_fankui, R.id.btn_exitLogin, R.id.ll_about, R.id.banben})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.xiugai:
                Intent intent = new Intent();
                intent.putExtra("title", "修改密码");
                intent.setClass(SettingActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.shuoming:
                Intent intent2 = new Intent();
                intent2.setClass(SettingActivity.this, ExplainActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_fankui:
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call.
                DialogUtil.showNormalDialog(SettingActivity.this, "是否拨打客服电话？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:010-55501234"));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
                    }
                });
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.banben:
                checkUpdate();

                break;
            case R.id.btn_exitLogin:
                DialogUtil.showNormalDialog(SettingActivity.this, "您确定要退出当前登录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These statics hold the logged-in user's state; bindingId is reset to an
                        // empty string rather than null like the others.
                        Constants.tuyi_tuzhi = null;
                        Constants.tuyi_title = null;
                        Constants.tuyi_time = null;
                        Constants.tuyi_liveId = null;

                        Constants.tuyi_VerifyStatus = null;
                        Constants.bindingId = "";
                        sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();//获取编辑器
                        editor.remove("userId");
                        editor.remove("phone");
                        editor.remove("userName");
                        editor.remove("email");
                        editor.remove("password");
                        editor.remove("openId2");
                        editor.remove("unionid");


                        // commit writes synchronously, so the keys are already gone when the login
                        // screen starts; its boolean result is not checked.
                        editor.commit();//提交key-value

                        Set<Integer> s = new HashSet<>();

                        // An empty day set passed with hours 0 to 23 turns pushes off for this
                        // device, so a logged-out user gets no notifications.
                        JPushInterface.setPushTime(getApplicationContext(), s, 0, 23);
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so
                        // pressing back on the login screen cannot return to logged-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * 检查新版本
     */
    private void checkUpdate() {
        // The request only carries deviceType and clientType, both "1"; the content-list request
        // type is reused and its other fields are left unset.
        GetContentListRequest request = new GetContentListRequest();
        request.deviceType = "1";
        request.clientType = "1";
        getUseCaseExecutor().setObservable(HttpRepository.getInstance().getVersion(request)).execute(new DefaultSubscriber<VersionInfo>() {
            @Override
            public void onNext(VersionInfo versionInfo) {
                super.onNext(versionInfo);
                // A null reply does nothing, so the user sees neither the message nor the dialog.
                if (versionInfo != null) {
                    newVersion = versionInfo.getVersionNo();
                    newVersionUrl = versionInfo.getPackageUrl();
                    description = versionInfo.getDescription();
                    checkVersion();
                }
            }
        });
    }

    /**
     * Shows the update dialog only when newVersion is after the installed version ("1.0.5" when the
     * package names none), compared part by part as numbers; an equal, earlier or missing version
     * gives the "latest version" message.
     */
    private void checkVersion() {
        String version = getVersionName(this);
        // Example: installed "1.0.5" and server "1.0.10" compare 1=1, 0=0, then 5<10, so the
        // result is -1 and the update dialog is shown.
        String c = version != null ? version : "1.0.5";
        if (compareVersion(c, newVersion) >= 0) {
            showMessage("已经是最新版本");
        } else {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        DialogUtil.showNormalDialogWithTitle(this, "最新版本" + newVersion, description, "前往更新", "暂不更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newVersionUrl));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the versionName of this app's own package, which can be null if the package declares
     * none; that is the case checkVersion handles.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionname;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionname = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Reached only if the package manager cannot find this app's own package.
            versionname = "0.0.1";
        }
        return versionname;
    }

    /**
     * Compares two version names part by part as numbers, so "1.0.10" is after "1.0.9"; a missing
     * part counts as 0, and a null version as no parts.
     */
    public static int compareVersion(String a, String b) {
        // a must not be null. The dot is escaped because split takes a regex. Each part goes
        // through Integer.parseInt, so a part such as "2-beta" throws NumberFormatException.
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Integer.compare yields -1, 0 or 1; "1.2" against "1.2.0" pads the third part to 0,
            // finds every part equal and returns 0.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
