/*
 * Response wrapping the map points read from the key points. Each Marker carries a closed and an
 * open icon set, an is_open flag, coordinates, an image and a title and description in English and
 * Russian. All icon and text values stay plain strings.
 */
package com.mivania.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapMarkersResult {
    @SerializedName("points")
    public List<Marker> points;

    /**
     * Each icon set has an unsized entry plus 96, 144 and 192 variants, one field per JSON key.
     */
    public final static class Marker {
        @SerializedName("close_icon")
        public String closeIcon;
        @SerializedName("close_icon_144")
        public String closeIcon144;
        @SerializedName("close_icon_192")
        public String closeIcon192;
        @SerializedName("close_icon_96")
        public String closeIcon96;
        @SerializedName("open_icon")
        public String openIcon;
        @SerializedName("open_icon_144")
        public String openIcon144;
        @SerializedName("open_icon_192")
        public String openIcon192;
        @SerializedName("open_icon_96")
        public String openIcon96;
        @SerializedName("is_open")
        public boolean isOpen;
        /**
         * Coordinates are doubles and stay 0 when missing from the JSON.
         */
        @SerializedName("longitude")
        public double longitude;
        @SerializedName("latitude")
        public double latitude;
        /**
         * Titles and descriptions come in English and Russian variants from the en_ and ru_ keys.
         */
        @SerializedName("en_title")
        public String enTitle;
        @SerializedName("image")
        public String image;
        @SerializedName("ru_desc")
        public String ruDescription;
        @SerializedName("ru_title")
        public String ruTitle;
        @SerializedName("en_desc")
        public String enDescription;
        @SerializedName("id")
        public String id;

    }
}
