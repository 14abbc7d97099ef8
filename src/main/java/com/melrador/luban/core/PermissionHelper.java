package com.melrador.luban.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Asks for runtime permissions on behalf of a React Native module: the request runs through a
 * headless fragment added to the activity, and the answer comes as one Permissions value that
 * sorts every permission into granted, denied (may ask again) and denied for good.
 */
public class PermissionHelper {

    private static final String TAG = "LubanPermissionFragment";

    private final FragmentActivity activity;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permissions> request(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                Permissions result = new Permissions();
                for (String permission : permissions) {
                    result.granted.add(permission);
                }
                emitter.onNext(result);
                emitter.onComplete();
                return;
            }
            PermissionFragment fragment = fragment();
            fragment.listener = result -> {
                emitter.onNext(result);
                emitter.onComplete();
            };
            fragment.requestPermissions(missing.toArray(new String[0]), PermissionFragment.REQUEST_CODE);
        });
    }

    private PermissionFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment found = manager.findFragmentByTag(TAG);
        if (found instanceof PermissionFragment) {
            return (PermissionFragment) found;
        }
        PermissionFragment fragment = new PermissionFragment();
        manager.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    /**
     * Opens the app's page in the system settings, where a permission denied for good can be
     * turned on.
     */
    public static void startPermissionActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class Permissions {
        private final List<String> granted = new ArrayList<>();
        private final List<String> shouldShowRequestPermissionRationalePermissions = new ArrayList<>();
        private final List<String> deniedWithAskNeverAgainPermissions = new ArrayList<>();

        public List<String> getGrantedPermissions() {
            return granted;
        }

        public List<String> getShouldShowRequestPermissionRationalePermissions() {
            return shouldShowRequestPermissionRationalePermissions;
        }

        public List<String> getDeniedWithAskNeverAgainPermissions() {
            return deniedWithAskNeverAgainPermissions;
        }
    }

    interface Listener {
        void onResult(Permissions permissions);
    }

    public static class PermissionFragment extends Fragment {
        static final int REQUEST_CODE = 42;

        Listener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            Permissions result = new Permissions();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result.granted.add(permissions[i]);
                } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                    result.shouldShowRequestPermissionRationalePermissions.add(permissions[i]);
                } else {
                    result.deniedWithAskNeverAgainPermissions.add(permissions[i]);
                }
            }
            Listener done = listener;
            listener = null;
            done.onResult(result);
        }
    }
}
