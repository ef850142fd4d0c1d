/*
 * Chooses between the Russian and English copies of paired fields on data objects, such as ruTitle
 * and enTitle, according to one stored locale. The constructor and setLocale reduce any input to
 * either "ru" or "en". Every getter reads that field at call time, so a setLocale call changes the
 * results of all later calls. Some getters turn a null field into an empty string, others pass
 * fields through unchanged, and a few return the same field whatever the locale.
 */
package com.mivania.fifa.utils;

import com.mivania.fifa.data.api.response_entity.MapMarkersResult;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.information.CheckInPoint;
import com.mivania.fifa.data.api.response_entity.information.FunctionManager;
import com.mivania.fifa.data.api.response_entity.information.VolunteerCentre;
import com.mivania.fifa.data.api.response_entity.news.NewsBlock;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.model.Ambassador;
import com.mivania.fifa.presentation.info.important_persons.fifa.model.FifaPerson;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;
import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;

import java.util.ArrayList;
import java.util.List;

public class LocaleController {

    /**
     * Holds only "ru" or "en". It starts as "en" and setLocale assigns nothing else, so the equals
     * calls in the getters never see null.
     */
    private String mDefaultLocale;
    private static final String DEFAULT_LOCALE = "en";

    /**
     * A null argument leaves the default "en" in place. For example, new LocaleController(null)
     * and new LocaleController("de") both report "en".
     */
    public LocaleController(String locale) {
        mDefaultLocale = DEFAULT_LOCALE;

        setLocale(locale);
    }

    /**
     * "ru" selects Russian and any other locale English. Null leaves the current locale untouched.
     */
    public void setLocale(String locale) {
        if (locale != null) {
            // The comparison is exact and case-sensitive, so "RU" or "ru_RU" also end up as "en".
            mDefaultLocale = locale.equals("ru") ? locale : DEFAULT_LOCALE;
        }
    }

    public String getLocale() {
        return mDefaultLocale;
    }

    /**
     * Like most getters below, this takes the English field for any locale other than "ru", and a
     * null field is returned as null.
     */
    public String getEventTitle(Event event) {
        if (mDefaultLocale.equals("ru")) {
            return event.ruTitle;
        } else {
            return event.enTitle;
        }
    }

    public String getEventDescription(Event event) {
        if (mDefaultLocale.equals("ru")) {
            return event.ruDesc;
        } else {
            return event.enDesc;
        }
    }

    public String getEventLocationName(Event event) {
        if (mDefaultLocale.equals("ru")) {
            return event.ruLocation;
        } else {
            return event.enLocation;
        }
    }

    public String getEventLocationAddress(Event event) {
        if (mDefaultLocale.equals("ru")) {
            return event.ruAddress;
        } else {
            return event.enAddress;
        }
    }

    /**
     * Unread snippets get four leading spaces before the title, and read ones get the bare title.
     * The locale plays no part here.
     */
    public String getNewsText(NewsSnippet newsSnippet) {
        String text;
        if (!newsSnippet.isRead) {
            text = "    " + newsSnippet.title;
        } else {
            text = newsSnippet.title;
        }
        return text;
    }

    /**
     * Returns the block's single text field whatever the locale.
     */
    public String getNewsBlockText(NewsBlock newsBlock) {
        return newsBlock.text;
    }

    public String getPhraseText(Phrase phrase) {
        if (mDefaultLocale.equals("ru")) {
            return phrase.ru;
        } else {
            return phrase.en;
        }
    }

    public String getCheckInVenue(CheckInPoint checkInPoint) {

        if (mDefaultLocale.equals("ru")) {
            return checkInPoint.ruNameMobile;
        } else {
            return checkInPoint.enNameMobile;
        }
    }

    /**
     * Unlike the address and name getters, this one and getCheckInWeekends return "" in place of a
     * null field, so the result can be shown without a null check.
     */
    public String getCheckInWeekDays(CheckInPoint checkInPoint) {
        if (mDefaultLocale.equals("ru")) {
            return checkInPoint.ruWeekdays == null ? "" : checkInPoint.ruWeekdays;
        } else {
            return checkInPoint.enWeekdays == null ? "" : checkInPoint.enWeekdays;
        }
    }

    public String getCheckInWeekends(CheckInPoint checkInPoint) {
        if (mDefaultLocale.equals("ru")) {
            return checkInPoint.ruWeekend == null ? "" : checkInPoint.ruWeekend;
        } else {
            return checkInPoint.enWeekend == null ? "" : checkInPoint.enWeekend;
        }
    }

    public String getCheckInAddress(CheckInPoint checkInPoint) {
        if (mDefaultLocale.equals("ru")) {
            return checkInPoint.ruAddress;
        } else {
            return checkInPoint.enAddress;
        }
    }

    /**
     * The venue has one field, so it is returned the same for both locales.
     */
    public String getVolunteerCenterVenue(VolunteerCentre volunteerCentre) {
        return volunteerCentre.venue;
    }

    public String getVolunteerCenterAddress(VolunteerCentre volunteerCentre) {
        if (mDefaultLocale.equals("ru")) {
            return volunteerCentre.ruAddress;
        } else {
            return volunteerCentre.enAddress;
        }
    }

    public String getAmbassadorName(Ambassador ambassador) {
        if (mDefaultLocale.equals("ru")) {
            return ambassador.ruFullName;
        } else {
            return ambassador.enFullName;
        }
    }

    public String getAmbassadorPosition(Ambassador ambassador) {
        if (mDefaultLocale.equals("ru")) {
            return ambassador.ruPosition;
        } else {
            return ambassador.enPosition;
        }
    }

    public String getFifaPersonPosition(FifaPerson fifaPerson) {
        if (mDefaultLocale.equals("ru")) {
            return fifaPerson.ruPosition;
        } else {
            return fifaPerson.enPosition;
        }
    }

    public String getFifaPersonName(FifaPerson fifaPerson) {
        if (mDefaultLocale.equals("ru")) {
            return fifaPerson.ruFullName;
        } else {
            return fifaPerson.enFullName;
        }
    }

    /**
     * Builds a new list and leaves the input as it is. Under "ru" it keeps items whose url
     * contains "RUS", case-sensitive; under "en" it keeps the rest, so each item lands in exactly
     * one of the two results. For urls "a_RUS.mp4" and "a.mp4", "ru" yields the first and "en" the
     * second. Every item's url must be non-null.
     */
    public List<VideoItem> filterByLocale(List<VideoItem> videoItems) {
        List<VideoItem> result = new ArrayList<>();
        if (mDefaultLocale.equals("ru")) {
            for (VideoItem item : videoItems) {
                if (item.url.contains("RUS")) {
                    result.add(item);
                }
            }
        } else {
            for (VideoItem item : videoItems) {
                if (!item.url.contains("RUS")) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public String getCheckInDescription(CheckInPoint checkInPoint) {
        if (mDefaultLocale.equals("ru")) {
            return checkInPoint.ruDescr;
        } else {
            return checkInPoint.enDescr;
        }
    }

    /**
     * Joins the notMatchBefore value, one space and the localised text; for example, 2 and "x"
     * give "2 x". Java string concatenation writes a null part as "null".
     */
    public String getVolunteerCenterBefore(VolunteerCentre volunteerCentre) {
        if (mDefaultLocale.equals("ru")) {
            return volunteerCentre.notMatchBefore + " " + volunteerCentre.ruNotMatchBeforeText;
        } else {
            return volunteerCentre.notMatchBefore + " " + volunteerCentre.enNotMatchBeforeText;
        }
    }

    /**
     * Uses the same joining as getVolunteerCenterBefore, with the notMatchAfter value.
     */
    public String getVolunteerCenterAfter(VolunteerCentre volunteerCentre) {
        if (mDefaultLocale.equals("ru")) {
            return volunteerCentre.notMatchAfter + " " + volunteerCentre.ruNotMatchAfterText;
        } else {
            return volunteerCentre.notMatchAfter + " " + volunteerCentre.enNotMatchAfterText;
        }
    }

    /**
     * Uses the same joining, with hasMatch as the leading value.
     */
    public String getVolunteerCenterHasMatch(VolunteerCentre volunteerCentre) {
        if (mDefaultLocale.equals("ru")) {
            return volunteerCentre.hasMatch + " " + volunteerCentre.ruHasMatchText;
        } else {
            return volunteerCentre.hasMatch + " " + volunteerCentre.enHasMatchText;
        }
    }

    public String getVolunteerCenterDescr(VolunteerCentre volunteerCentre) {
        if (mDefaultLocale.equals("ru")) {
            return volunteerCentre.ruAddressDescription;
        } else {
            return volunteerCentre.enAddressDescription;
        }
    }

    public String getVolunteerCenterLocation(VolunteerCentre volunteerCentre) {
        if (mDefaultLocale.equals("ru")) {
            return volunteerCentre.ruLocation;
        } else {
            return volunteerCentre.enLocation;
        }
    }

    public String getFaqTitle(FaqItem item) {
        if (mDefaultLocale.equals("ru")) {
            return item.titleRu;
        } else {
            return item.titleEn;
        }
    }

    public String getFaqAnswer(FaqItem item) {
        if (mDefaultLocale.equals("ru")) {
            return item.descriptionRu;
        } else {
            return item.descriptionEn;
        }
    }

    /**
     * Only the title of a sustainability item is localised here.
     */
    public String getSustainability(SustainabilityItem item) {
        if (mDefaultLocale.equals("ru")) {
            return item.titleRu;
        } else {
            return item.titleEn;
        }
    }

    /**
     * Both map getters return "" for a null title or description, like the check-in schedule
     * getters.
     */
    public String getMapTitle(MapMarkersResult.Marker marker) {
        if (mDefaultLocale.equals("ru")) {
            return marker.ruTitle == null ? "" : marker.ruTitle;
        } else {
            return marker.enTitle == null ? "" : marker.enTitle;
        }
    }

    public String getMapDescription(MapMarkersResult.Marker marker) {
        if (mDefaultLocale.equals("ru")) {
            return marker.ruDescription == null ? "" : marker.ruDescription;
        } else {
            return marker.enDescription == null ? "" : marker.enDescription;
        }
    }

    /**
     * Falls back to the other name when the preferred one is null or empty: "ru" prefers
     * fullNameCyrillic and "en" prefers fullName. For "ru" with fullNameCyrillic "" and fullName
     * "A B", the result is "A B". The fallback itself is not checked, so if both are missing the
     * result may be null or empty.
     */
    public String getFunctionalManagerName(FunctionManager functionManager) {
        if (mDefaultLocale.equals("ru")) {
            if (functionManager.fullNameCyrillic != null
                    && !functionManager.fullNameCyrillic.isEmpty()) {
                return functionManager.fullNameCyrillic;
            } else {
                return functionManager.fullName;
            }
        } else {
            if (functionManager.fullName != null
                    && !functionManager.fullName.isEmpty()) {
                return functionManager.fullName;
            } else {
                return functionManager.fullNameCyrillic;
            }
        }
    }
}
