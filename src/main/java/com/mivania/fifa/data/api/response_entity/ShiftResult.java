/*
 * Wraps a list of Shift objects; with no annotation, Gson maps it from the JSON key shifts.
 */
package com.mivania.fifa.data.api.response_entity;

import java.util.List;

public class ShiftResult {

    public List<Shift> shifts;

}
