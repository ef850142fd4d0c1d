/*
 * Declares an empty coupon result model with no fields or methods.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons.model;

public class UICouponResult {
}
