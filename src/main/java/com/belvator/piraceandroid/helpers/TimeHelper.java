/*
 * Declares an empty helper class with no fields or methods.
 */
package com.belvator.piraceandroid.helpers;

public class TimeHelper {
}
