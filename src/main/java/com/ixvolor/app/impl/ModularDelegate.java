/*
 * Contract whose single method, getModuleType, reports an int module type chosen by implementers.
 */
package com.ixvolor.app.impl;

public interface ModularDelegate {
    int getModuleType();
}
