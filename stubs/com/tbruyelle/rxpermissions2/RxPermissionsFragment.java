// Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2), which is not
// served here: asks Android for permissions and hands each result to the waiting callback.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(String[] permissions, boolean[] granted, boolean[] rationale);
    }

    private final SparseArray<Callback> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void request(String[] permissions, Callback callback) {
        int code = nextRequestCode;
        // Fragment request codes must fit in the lower 16 bits.
        nextRequestCode = nextRequestCode >= 0xFF00 ? 1 : nextRequestCode + 1;
        pending.put(code, callback);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Callback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean[] granted = new boolean[permissions.length];
        boolean[] rationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // An interrupted request gives no results: that counts as denied.
            granted[i] = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            rationale[i] = !granted[i] && shouldShowRequestPermissionRationale(permissions[i]);
        }
        callback.onResult(permissions, granted, rationale);
    }
}
