/*
 * Plain holder pairing one shift with its match day; both fields are public and set directly.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.model;

import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;

public class ShiftAndMatch {
    public Shift shift;
    public MatchDay matchDay;
}
