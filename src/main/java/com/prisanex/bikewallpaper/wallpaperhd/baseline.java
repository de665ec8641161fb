/*
 * One interstitial slot of the ad configuration, parsed from a tiger string of eight comma-separated
 * fields in this order:
 *   shines   - most ads shown a day for the tag
 *   miguel   - most ad clicks a day for the tag
 *   engadget - hits let pass before the first ad (rockets.shouldShowAd)
 *   version  - step in hits between two ads (rockets.shouldShowAd)
 *   skirt    - most ads a day that rockets.shouldShowAd allows
 *   devoted  - the ad network, handed to rockets.setNetwork
 *   dance    - the ad id (Unity's is gameId#placementId)
 *   wrath    - delay in ms on the borrower screen before the ad, 0 for none
 * e.g. "5,5,0,1,1000,admob,ca-app-pub-1/2,0". An empty string, which the callers pass for a missing
 * value, gives zeros and empty strings, so no ad.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

public class baseline {
    public long shines, miguel, engadget, version, skirt, wrath;
    public String devoted = "", dance = "";

    public baseline(String line) {
        String[] fields = line.split(",", -1);
        if (fields.length < 8)
            return;
        shines = Long.parseLong(fields[0]);
        miguel = Long.parseLong(fields[1]);
        engadget = Long.parseLong(fields[2]);
        version = Long.parseLong(fields[3]);
        skirt = Long.parseLong(fields[4]);
        devoted = fields[5];
        dance = fields[6];
        wrath = Long.parseLong(fields[7]);
    }
}
