package android.app.wallpaper;

/** An SDK 36 class that Robolectric's WallpaperManager shadow names: without it that class can't load at SDK 35. */
public final class WallpaperDescription {
}
