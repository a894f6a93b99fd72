// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which the SDK 35 framework lacks:
// Robolectric 4.18.1's ShadowWallpaperManager has fields of this type, so without it WallpaperManager cannot load
// under Robolectric at SDK 35 (NoClassDefFoundError). Nothing here uses it; on a device the framework's class is used.
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
