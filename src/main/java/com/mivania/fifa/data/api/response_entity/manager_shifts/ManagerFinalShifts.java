/*
 * Declares an empty class with no fields, methods or JSON keys.
 */
package com.mivania.fifa.data.api.response_entity.manager_shifts;

public class ManagerFinalShifts {
}
