/*
 * Gson aggregate of reference data: two lists of FunctionManager contacts, a list of volunteer
 * centres and a list of check-in points.
 */
package com.mivania.fifa.data.api.response_entity.information;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InformationResult {

    @SerializedName("functional_managers")
    public List<FunctionManager> functionManagers;

    @SerializedName("volunteer_centre_managers")
    public List<FunctionManager> volunteerCentreManagers;

    @SerializedName("volunteer_centres")
    public List<VolunteerCentre> volunteerCentre;

    @SerializedName("check_in_points")
    public List<CheckInPoint> checkInPoint;

    /**
     * Checks only that the list exists, is non-empty and has a non-null first element; later
     * elements are not inspected, so a list whose first entry is set passes even if later ones are
     * null.
     */
    public boolean isValidCheckInPoint(){
        if (checkInPoint == null){
            return false;
        }

        if (checkInPoint.isEmpty()){
            return false;
        }

        if (checkInPoint.get(0) == null){
            return false;
        }

        return true;
    }
}
