/*
 * Lists permission names as plain strings, compared by exact equality against
 * ManagerData.Permission names in PermissionUtil, which checks PUSH and MOBILE_SHIFTS. A value
 * that differs in any character, even case, never matches.
 */
package com.mivania.fifa.utils;

public class Permissions {
    public static final String JOBS = "jobs";
    public static final String USERS = "users";
    public static final String SHIFTS = "shifts";
    public static final String PUSH = "push";
    public static final String VENUES = "venues";
    public static final String LOGS = "logs";
    public static final String VOLUNTEERS = "volunteers";
    public static final String MOBILE_SHIFTS = "mobile_shifts";
    public static final String SHIFT_VOLUNTEERS = "shift_volunteers";
    public static final String POSITIONS = "positions";
    public static final String LOCATIONS = "locations";
    public static final String FUNCTIONAL_AREA = "functional_areas";
    public static final String REGISTRATIONS_PHONE = "registrations_phone";
    public static final String MANAGER_REGISTRATIONS_PHONE = "manager_registrations_phone";
    /**
     * Each _EDIT name is a separate permission: holding "shifts" does not satisfy a check for
     * "shifts_edit", or the other way round.
     */
    public static final String LOCATIONS_EDIT = "locations_edit";
    public static final String POSITIONS_EDIT = "positions_edit";
    public static final String VOLUNTEERS_EDIT = "volunteers_edit";
    public static final String SHIFTS_EDIT = "shifts_edit";
    public static final String JOBS_EDIT = "jobs_edit";
    public static final String SHIFT_VOLUNTEERS_EDIT = "shift_volunteers_edit";

}
