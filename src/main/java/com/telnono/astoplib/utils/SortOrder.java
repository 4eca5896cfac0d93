/*
 * Declares an empty class with no fields or methods.
 */
package com.telnono.astoplib.utils;

public class SortOrder {
}
