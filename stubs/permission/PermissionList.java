package permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Part of the runtime-permission stand-in: a permission list from names. */
public final class PermissionList {
    private PermissionList() {
    }

    public static List<String> asList(String[] permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }
}
