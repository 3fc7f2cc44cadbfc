/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvalio.interfaces;

public class setOnShowSlidingMenuListener {
}
