/*
 * One interstitial slot of the ad configuration, parsed from a tiger string of eight comma-separated
 * fields in this order:
 *   maxShows        - most ads shown a day for the tag
 *   maxClicks       - most ad clicks a day for the tag
 *   hitsBeforeFirst - hits let pass before the first ad (InterstitialAds.shouldShowAd)
 *   hitStep         - step in hits between two ads (InterstitialAds.shouldShowAd)
 *   maxAds          - most ads a day that InterstitialAds.shouldShowAd allows
 *   network         - the ad network, handed to InterstitialAds.setNetwork
 *   adId            - the ad id (Unity's is gameId#placementId)
 *   delay           - delay in ms on the borrower screen before the ad, 0 for none
 * e.g. "5,5,0,1,1000,admob,ca-app-pub-1/2,0". An empty string, which the callers pass for a missing
 * value, gives zeros and empty strings, so no ad.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

public class AdSlot {
    public long maxShows, maxClicks, hitsBeforeFirst, hitStep, maxAds, delay;
    public String network = "", adId = "";

    public AdSlot(String line) {
        String[] fields = line.split(",", -1);
        if (fields.length < 8)
            return;
        maxShows = Long.parseLong(fields[0]);
        maxClicks = Long.parseLong(fields[1]);
        hitsBeforeFirst = Long.parseLong(fields[2]);
        hitStep = Long.parseLong(fields[3]);
        maxAds = Long.parseLong(fields[4]);
        network = fields[5];
        adId = fields[6];
        delay = Long.parseLong(fields[7]);
    }
}
