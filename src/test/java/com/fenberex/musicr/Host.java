package com.fenberex.musicr;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The system's part that Robolectric does not play: time that passes, broadcasts, and a wallpaper host. */
final class Host {

    /** Real time and Robolectric's clock pass together, in steps of at most 100 ms, running what falls due. */
    static void pass(long millis) {
        long start = System.currentTimeMillis();
        for (long passed = 0, now; passed < millis; passed = now) {
            try {
                Thread.sleep(Math.min(100, millis - passed));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            now = Math.min(System.currentTimeMillis() - start, millis);
            ShadowLooper.idleMainLooper(now - passed, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets time pass until done holds, for 5 s at most. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            pass(100);
        }
    }

    /** Sends a broadcast through the app's context and delivers it. */
    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    /** The phone's call state becomes state, and the system sends PHONE_STATE_CHANGED. */
    static void phoneState(int state) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCallState(state);
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /** Installs a package with that label, as the system does before it sends PACKAGE_ADDED. */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** One engine of a wallpaper service, bound by the system, with a surface that draws into frame. */
    static final class Wallpaper {
        final WallpaperService.Engine engine;
        final Bitmap frame;
        private final SurfaceHolder holder;

        Wallpaper(Class<? extends WallpaperService> service, boolean preview) throws Exception {
            engine = Robolectric.setupService(service).onCreateEngine();
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object connection = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(
                    Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper"));
            ReflectionHelpers.setField(connection, "mIsPreview", preview);
            ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection);
            // A wallpaper's surface covers the whole screen: the window and both system bars.
            Resources system = Resources.getSystem();
            int bars = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"))
                    + system.getDimensionPixelSize(system.getIdentifier("navigation_bar_height", "dimen", "android"));
            frame = Bitmap.createBitmap(system.getDisplayMetrics().widthPixels,
                    system.getDisplayMetrics().heightPixels + bars, Bitmap.Config.ARGB_8888);
            holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[]{SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
        }

        /** Creates the surface and reports it visible. */
        void create() {
            engine.onSurfaceCreated(holder);
            engine.onVisibilityChanged(true);
        }

        void hide() {
            engine.onVisibilityChanged(false);
        }

        void destroy() {
            engine.onSurfaceDestroyed(holder);
            engine.onDestroy();
        }
    }
}
