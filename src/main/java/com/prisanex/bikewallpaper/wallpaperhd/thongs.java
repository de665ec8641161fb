/*
 * Holds a nested theatre record and a long, with no logic.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

public class thongs {
    public theatre celine;
    public long horde;
}
