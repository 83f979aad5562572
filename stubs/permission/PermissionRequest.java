package permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the runtime-permission stand-in: asks for permissions through the system dialog and
 * reports grants and denials to a PermissionCallback. A headless fragment receives the answer,
 * so the asking activity needs no result handler of its own.
 */
public final class PermissionRequest {
    private static final int REQUEST_CODE = 0x5045;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(PermissionCallback callback) {
        if (Permissions.isGranted(activity, permissions)) {
            callback.onGranted(true);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        fragment.asked = permissions.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Asks once it is attached, answers the callback, then removes itself. */
    public static final class ResultFragment extends Fragment {
        PermissionCallback callback;
        String[] asked;

        @Override
        public void onResume() {
            super.onResume();
            if (asked != null) {
                requestPermissions(asked, REQUEST_CODE);
                asked = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    if (!shouldShowRequestPermissionRationale(names[i])) never = true;
                }
            }
            if (!granted.isEmpty()) callback.onGranted(denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
