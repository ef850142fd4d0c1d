/*
 * Volunteer profile as Gson reads it: id, name, a Motivation, and lists of functional areas and
 * venues held in fields with singular names.
 */
package com.mivania.fifa.data.api.response_entity.volunteer_profile;

import com.google.gson.annotations.SerializedName;
import com.mivania.fifa.data.api.response_entity.FunctionalArea;
import com.mivania.fifa.data.api.response_entity.Motivation;
import com.mivania.fifa.data.api.response_entity.Venue;

import java.util.List;

public class VolunteerProfile {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("functional_areas")
    public List<FunctionalArea> functionalArea;

    @SerializedName("motivation")
    public Motivation motivation;

    @SerializedName("venues")
    public List<Venue> venue;
}
