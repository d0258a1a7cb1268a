package com.fenberex.musicr;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;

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

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import backend.Backend;

/**
 * The start: the host boots App from the manifest, then this plays the system's part for each line
 * of the events file (-Devents=FILE), printing AppConst's fields after each. The backend stand-in
 * serves -Dstart=FILE (stubs/backend/start.json by default). Lines:
 * <pre>
 * &lt;intent action&gt; [key=value ...] [data=&lt;uri&gt;]   a broadcast; a whole number is an int extra
 * call ringing|offhook|idle                      the phone's call state, then PHONE_STATE_CHANGED
 * wait &lt;seconds&gt;                                 the app runs on for that long
 * system-wallpaper &lt;png&gt;                         the system wallpaper is set from that image
 * wallpaper &lt;service class&gt; preview|home &lt;out.png&gt;   an engine is bound, its surface made visible, its frame written
 * wallpaper hidden | wallpaper destroyed         that engine hidden; its surface and itself destroyed
 * # comment
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperDrawable.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static HttpServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        ShadowLog.stream = System.out;
        backend = Backend.start(Path.of(System.getProperty("start", "stubs/backend/start.json")));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Host.Wallpaper wallpaper = null;
        for (String line : Files.readAllLines(Path.of(System.getProperty("events")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("=== " + line.trim());
            switch (words[0]) {
                case "wait":
                    Host.pass((long) (Double.parseDouble(words[1]) * 1000));
                    break;
                case "call":
                    Host.phoneState(List.of("idle", "ringing", "offhook").indexOf(words[1]));
                    break;
                case "system-wallpaper":
                    try (InputStream in = Files.newInputStream(Path.of(words[1]))) {
                        WallpaperManager.getInstance(app).setBitmap(BitmapFactory.decodeStream(in));
                    }
                    break;
                case "wallpaper":
                    if (words[1].equals("hidden")) {
                        wallpaper.hide();
                    } else if (words[1].equals("destroyed")) {
                        wallpaper.destroy();
                    } else {
                        wallpaper = new Host.Wallpaper((Class<? extends WallpaperService>) Class.forName(words[1]),
                                words[2].equals("preview"));
                        wallpaper.create();
                        try (OutputStream out = new FileOutputStream(words[3])) {
                            wallpaper.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                    break;
                default:
                    Host.send(broadcast(words));
            }
            StringBuilder fields = new StringBuilder("AppConst:");
            for (Field field : AppConst.class.getDeclaredFields()) {
                if (field.getType() != AppConst.class) {
                    field.setAccessible(true);
                    fields.append(' ').append(field.getName()).append('=').append(field.get(null));
                }
            }
            System.out.println(fields);
        }
    }

    /** The broadcast of a line; for PACKAGE_ADDED the system first installs the package, labelled by label=. */
    private static Intent broadcast(String[] words) {
        Intent intent = new Intent(words[0]);
        for (int i = 1; i < words.length; i++) {
            String key = words[i].substring(0, words[i].indexOf('='));
            String value = words[i].substring(key.length() + 1);
            if (key.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(words[0])) {
            Host.install(intent.getData().getSchemeSpecificPart(), intent.getStringExtra("label"));
        }
        return intent;
    }
}
