// Stand-in for com.luck.picture.lib.permissions.RxPermissions (PictureSelector 2.x, not served as used):
// request() asks the system for the permissions (through a headless fragment) and emits true when all of
// them are granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean granted = granted(permissions);
                // Below Android M, this emits the result of checkSelfPermission, which is false
                // for a permission not declared in the manifest; the RxPermissions library instead
                // treats every permission as granted below M.
                if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    subscriber.onNext(granted);
                    subscriber.onCompleted();
                    return;
                }
                Request request = new Request();
                request.permissions = permissions;
                request.subscriber = subscriber;
                activity.getFragmentManager().beginTransaction().add(request, "RxPermissions").commitAllowingStateLoss();
            }
        });
    }

    private boolean granted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks the system once it is added and hands the answer to the subscriber. */
    public static class Request extends Fragment {
        String[] permissions;
        Subscriber<? super Boolean> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int result : grantResults) all &= result == PackageManager.PERMISSION_GRANTED;
            subscriber.onNext(all);
            subscriber.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
