/*
 * Declares a no-argument callback interface whose method name repeats the interface name.
 */
package com.galnonor.bici.interfaces;

public interface OnCallCloseDrawer {
    public void OnCallCloseDrawer();
}
