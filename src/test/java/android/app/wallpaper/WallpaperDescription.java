// Host gap, not the app's: Robolectric 4.18.1's wallpaper shadow names this API 36 class on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription { private WallpaperDescription() {} }
