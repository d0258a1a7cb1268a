/*
 * Robolectric tests that run the app's live wallpaper services through Host.Wallpaper and check
 * the pixels of the drawn frame, the guide toasts over virtual time, and the reports sent to a
 * local HTTP backend and to the analytics log. A separate test drives
 * LockScreenReceiver.setWallpaper and checks when it opens the system live wallpaper picker.
 * Frames are compared against the placeholder mipmap's corner colour or against a 20 by 30 green
 * bitmap stored as the system wallpaper.
 */
package com.fenberex.musicr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fenberex.musicr.broadcastreceiver.LockScreenReceiver;
import com.fenberex.musicr.utils.UserInfoModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * The shadow makes getDrawable() return the bitmap set in setSystemWallpaper. Native graphics mode
 * is needed so that getPixel on the frames reads real drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperDrawable.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * One server is started for the whole class and stopped after its last test. Its port comes
     * from the app's backend URL.
     */
    private static HttpServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app writes, read back to check its flags.
     */
    private final SharedPreferences userInfo = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(Path.of("stubs/backend/start.json"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Test
    public void previewStretchesTheImageAndRepeatsTheGuideToastWhileVisible() throws Exception {
        // With the second argument true, create draws the placeholder over the whole frame and
        // shows one toast. Six seconds then add two more, one every three seconds. After hide,
        // twelve seconds add only one, so the repeating stops while hidden.
        Host.Wallpaper wallpaper = new Host.Wallpaper(LiveWallpaperService.class, true);
        wallpaper.create();
        assertCovered(wallpaper.frame, placeholder());
        assertEquals(1, ShadowToast.shownToastCount());
        passSeconds(6);
        assertEquals(3, ShadowToast.shownToastCount());
        wallpaper.hide();
        passSeconds(12);
        assertEquals(4, ShadowToast.shownToastCount());

        // Toast counts keep adding up within the test: this create brings the count to 5 and three
        // seconds bring it to 6. After destroy, the last toast is cancelled and nine seconds add
        // none.
        wallpaper = new Host.Wallpaper(LiveWallpaperService.class, true);
        wallpaper.create();
        passSeconds(3);
        wallpaper.destroy();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        passSeconds(9);
        assertEquals(6, ShadowToast.shownToastCount());
    }

    @Test
    public void homeDrawsTheSystemWallpaperAndReportsIt() throws Exception {
        // The list is static and shared with the other tests, so it is emptied first.
        Backend.actionLogs.clear();
        Bitmap system = setSystemWallpaper();
        Host.Wallpaper wallpaper = new Host.Wallpaper(LiveWallpaperService.class, false);
        wallpaper.create();
        // Creating twice sends an action log each time but only one analytics event.
        wallpaper.create();
        assertTopLeft(wallpaper.frame, system);
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").size());
        // The posts reach the backend on other threads, so the test polls until both have arrived.
        Host.await(() -> Backend.actionLogs.size() == 2);
        assertEquals(List.of("type=0", "type=0"), Backend.actionLogs);
        assertTrue(userInfo.getBoolean("is_dynamic_wallpaper", false));
    }

    @Test
    public void inAppVariantDrawsTheSameFramesWithoutAToast() throws Exception {
        Host.Wallpaper preview = new Host.Wallpaper(LiveWallpaperInAppService.class, true);
        preview.create();
        assertCovered(preview.frame, placeholder());
        Bitmap system = setSystemWallpaper();
        Host.Wallpaper home = new Host.Wallpaper(LiveWallpaperInAppService.class, false);
        home.create();
        assertTopLeft(home.frame, system);
        passSeconds(6);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void setWallpaperPromptsUntilTheServiceIsTheLiveWallpaper() throws Exception {
        // setWallpaper is called only after the stored time has loaded.
        Host.await(() -> !UserInfoModel.getStorageTime().isEmpty());
        AppConst.INSTANCE.set_show_ad(false);
        LockScreenReceiver receiver = new LockScreenReceiver();
        receiver.setWallpaper(app);
        // With show_ad off, no picker opens.
        assertNull(shadowOf(app).getNextStartedActivity());

        AppConst.INSTANCE.set_show_ad(true);
        receiver.setWallpaper(app);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, prompt.getAction());
        ComponentName service = new ComponentName(app, LiveWallpaperService.class);
        assertEquals(service, prompt.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Opening the picker also stores a non-empty time in the preferences.
        assertFalse(userInfo.getString("is_dynamic_wallpaper_time", "").isEmpty());

        // the system's picker applies it
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // setWallpaperComponent needs SET_WALLPAPER_COMPONENT, which was granted just above.
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        receiver.setWallpaper(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Sets show_ad back to off, as at the start of this test.
        AppConst.INSTANCE.set_show_ad(false);
    }

    private static void passSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private int placeholder() {
        // The colour of the placeholder image's top-left pixel, which a stretched preview shows in
        // both corners.
        return BitmapFactory.decodeResource(app.getResources(), R.mipmap.icon_wallpaper_one).getPixel(0, 0);
    }

    private Bitmap setSystemWallpaper() throws Exception {
        // 20 by 30 pixels, so unscaled drawing covers only a small top-left area of the frame.
        Bitmap system = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        system.eraseColor(Color.GREEN);
        WallpaperManager.getInstance(app).setBitmap(system);
        return system;
    }

    /** The whole surface, system bars included, shows the image. */
    private static void assertCovered(Bitmap frame, int color) {
        // Matching opposite corners show the image is stretched to every edge.
        assertEquals(color, frame.getPixel(0, 0));
        assertEquals(color, frame.getPixel(frame.getWidth() - 1, frame.getHeight() - 1));
    }

    /** The image stands unscaled at the top left, and nothing else is drawn. */
    private static void assertTopLeft(Bitmap frame, Bitmap image) {
        // For the 20 by 30 image, (0,0) and (19,29) must be green and (20,30) transparent. This
        // shows the image is unscaled and that nothing is drawn past its corner.
        assertEquals(Color.GREEN, frame.getPixel(0, 0));
        assertEquals(Color.GREEN, frame.getPixel(image.getWidth() - 1, image.getHeight() - 1));
        assertEquals(Color.TRANSPARENT, frame.getPixel(image.getWidth(), image.getHeight()));
    }
}
