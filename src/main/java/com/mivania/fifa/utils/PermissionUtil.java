/*
 * Checks whether a manager holds a named permission by scanning managerData.permissions for an
 * exact name match. A null permission list means no permission.
 */
package com.mivania.fifa.utils;

import com.mivania.fifa.data.api.response_entity.ManagerData;

public class PermissionUtil {

    /**
     * managerData and each item's name must be non-null, and the scan stops at the first match.
     */
    private static boolean hasPermission(ManagerData managerData, String permission) {
        if (managerData.permissions == null) {
            return false;
        }
        for (ManagerData.Permission permissionItem : managerData.permissions) {
            if (permissionItem.name.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSentNotificationPermission(ManagerData managerData) {
        return hasPermission(managerData, Permissions.PUSH);
    }

    public static boolean hasMobileShiftPermission(ManagerData managerData) {
        return hasPermission(managerData, Permissions.MOBILE_SHIFTS);
    }
}
