/*
 * Holds one mutable static request code, shared by every caller.
 */
package net.morzik.vpn_app;

public class MainActivity {
    public static int requestCode;
}
