// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), which is not served
// here: asks for Android runtime permissions through a headless fragment and reports the combined
// outcome once as an RxJava 2 Observable; permissions already granted are reported at once.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Only request and requestEachCombined are public here, and isGranted is private; the library's
 * class also offers requestEach, ensure and a public isGranted, so code using those will not
 * compile against this stub.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits once: true if every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEachCombined(permissions).map(new Function<Permission, Boolean>() {
            @Override
            public Boolean apply(Permission permission) {
                return permission.granted;
            }
        });
    }

    /**
     * Emits once, for all permissions together: granted if all are, and a rationale flag if any
     * denied one may still be asked for.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request needs at least one permission");
        }
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                Runnable ask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ask(permissions, emitter);
                        } catch (RuntimeException e) {
                            emitter.tryOnError(e);
                        }
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ask.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(ask);
                }
            }
        });
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void ask(final String[] permissions, final ObservableEmitter<Permission> emitter) {
        final String name = TextUtils.join(", ", permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            emitter.onNext(new Permission(name, true, false));
            emitter.onComplete();
            return;
        }
        fragment().request(missing.toArray(new String[0]), new RxPermissionsFragment.Callback() {
            @Override
            public void onResult(String[] asked, boolean[] granted, boolean[] rationale) {
                boolean allGranted = true;
                boolean anyRationale = false;
                for (int i = 0; i < asked.length; i++) {
                    allGranted &= granted[i];
                    anyRationale |= rationale[i];
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(new Permission(name, allGranted, anyRationale));
                    emitter.onComplete();
                }
            }
        });
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
