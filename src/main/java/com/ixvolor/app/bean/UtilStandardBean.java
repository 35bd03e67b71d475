/*
 * Declares an empty type with no fields or methods.
 */
package com.ixvolor.app.bean;

public class UtilStandardBean {
}
