/*
 * Single-method contract for enabling strict mode, with no arguments and no result.
 */
package com.garnevik.dayplanner.util.base;

public interface IStrictMode {
    public void enableStrictMode();
}
