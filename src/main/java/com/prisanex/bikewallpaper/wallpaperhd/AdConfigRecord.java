/*
 * The ad configuration (celine) with its version (horde), as kept in the Realtime Database.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

public class AdConfigRecord {
    public AdConfig celine;
    public long horde;
}
