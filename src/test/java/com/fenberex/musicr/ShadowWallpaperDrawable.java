/*
 * Makes WallpaperManager.getDrawable() in Robolectric return the system wallpaper bitmap that
 * setBitmap stored, or null when none is set.
 */
package com.fenberex.musicr;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** WallpaperManager.getDrawable(), which Robolectric leaves null: the system wallpaper that setBitmap stored. */
@Implements(WallpaperManager.class)
public class ShadowWallpaperDrawable extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        // FLAG_SYSTEM reads the system wallpaper slot kept by the parent shadow.
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The application's resources give the drawable its density; a missing bitmap stays null.
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
