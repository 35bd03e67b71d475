/*
 * A subclass of ModulesBean with no members, told apart from it only by its type.
 */
package com.ixvolor.app.bean;

@SuppressWarnings("all")
public class NullBean extends ModulesBean {
}
