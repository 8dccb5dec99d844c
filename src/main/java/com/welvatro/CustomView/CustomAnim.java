/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvatro.CustomView;

public class CustomAnim {
}
