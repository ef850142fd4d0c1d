/*
 * Integer codes for the question kinds single, multiple and input.
 */
package com.mivania.fifa.utils;

public class QuestionTypes {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int INPUT = 3;
}
