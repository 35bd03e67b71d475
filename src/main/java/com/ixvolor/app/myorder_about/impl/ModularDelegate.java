/*
 * Single-method contract reporting an integer module type.
 */
package com.ixvolor.app.myorder_about.impl;

public interface ModularDelegate {

    int getModuleType();
}
