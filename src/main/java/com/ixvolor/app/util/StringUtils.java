package com.ixvolor.app.util;

/**
 * The name the older screens use for StringUtil; every member is StringUtil's.
 */
public class StringUtils extends StringUtil {
}
