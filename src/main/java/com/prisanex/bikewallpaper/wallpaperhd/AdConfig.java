/*
 * Gson fills these public fields by name from JSON; keys it lacks leave them null or zero.
 */
package com.prisanex.bikewallpaper.wallpaperhd;

public class AdConfig {
    public String tiger41, tiger42, tiger32, tiger31, tiger22, tiger21, tiger12, tiger11;
    public long milfs, flickr, medically, toddler, removing;
    public String ligand, spherical, partition, glibc;
}
