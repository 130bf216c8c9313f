/*
 * Declares a one-method, no-argument callback interface that implementers override.
 */
package com.galnonor.bici.interfaces;

public interface OnReFreshListener {
    public void OnCallBackReFresh();
}
