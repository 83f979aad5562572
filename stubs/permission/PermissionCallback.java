package permission;

import java.util.List;

/**
 * Stand-in for a runtime-permission helper library (this file and the others in this package):
 * the answer to one permission request.
 */
public interface PermissionCallback {
    /** all is false when only some of the asked permissions were granted. */
    void onGranted(boolean all);

    /** never is true when the user chose not to be asked again. */
    void onDenied(List<String> denied, boolean never);
}
