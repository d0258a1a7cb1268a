package com.fenberex.musicr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.fenberex.musicr.util.TimeSingUtils;
import com.fenberex.musicr.utils.GetHttpDataUtil;
import com.fenberex.musicr.utils.UserInfoModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static final String AD_LIST = "[{\"id\": \"a1\", \"number\": \"5\", \"interval\": \"1\", \"adType\": \"1\"},"
            + " {\"id\": \"a2\", \"number\": \"5\", \"interval\": \"3\", \"adType\": \"2\"}]";
    private static HttpServer backend;
    private static Path startData;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        startData = Files.createTempFile("start", ".json");
        serve(AD_LIST);
        backend = Backend.start(startData);
    }

    private static void serve(String adList) throws Exception {
        Files.writeString(startData, "{\"is_show_ad\": true, \"is_lockSwitch\": true, \"lockScreenInformation\": \"1\","
                + " \"list\": " + adList + "}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Before
    public void bootFetchDone() {
        Host.await(() -> !UserInfoModel.getStorageTime().isEmpty());
        AppConst.INSTANCE.setAdChainId("");
        AppConst.INSTANCE.setSceneDetail("");
    }

    @After
    public void stopCountdownAndSwitches() {
        TimeSingUtils.stopCountdown();
        shadowOf(getMainLooper()).idle();
        AppConst.INSTANCE.set_show_ad(false);
        AppConst.INSTANCE.set_lockSwitch(false);
    }

    @Test
    public void bootFetchesTheStartData() {
        assertEquals("a1", GetHttpDataUtil.INSTANCE.getStartRetList().get(0).getId());
        assertEquals("2", GetHttpDataUtil.INSTANCE.getStartRetList().get(1).getAdType());
        assertTrue(AppConst.INSTANCE.is_show_ad());
        assertTrue(AppConst.INSTANCE.is_lockSwitch());
        assertEquals("1", UserInfoModel.getLockScreenInformation());
        assertTrue(System.currentTimeMillis() - Long.parseLong(UserInfoModel.getStorageTime()) < 10_000);
    }

    @Test
    public void screenOnRefetchesOnlyDataOlderThan30Minutes() {
        long now = System.currentTimeMillis();
        String recent = String.valueOf(now - 29 * 60 * 1000L);
        UserInfoModel.setStorageTime(recent);
        Host.send(new Intent(Intent.ACTION_SCREEN_ON));
        Host.pass(500);
        assertEquals(recent, UserInfoModel.getStorageTime());

        UserInfoModel.setStorageTime(String.valueOf(now - 31 * 60 * 1000L));
        Host.send(new Intent(Intent.ACTION_SCREEN_ON));
        Host.await(() -> Long.parseLong(UserInfoModel.getStorageTime()) >= now);
        assertTrue(Long.parseLong(UserInfoModel.getStorageTime()) >= now);
    }

    @Test
    public void userPresentWalksTheAdListAndACallDelaysTheStep() {
        Host.send(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(AppConst.isCounting);
        // steps at 1 s (a1) and 4 s (a2); in a call the step waits 10 s more
        Host.pass(2500);
        assertEquals("a1", AppConst.INSTANCE.getAdChainId());
        Host.pass(3000);
        assertEquals("a2", AppConst.INSTANCE.getAdChainId());
        assertFalse(AppConst.isCounting);

        AppConst.INSTANCE.setAdChainId("");
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        Host.send(new Intent(Intent.ACTION_USER_PRESENT));
        Host.pass(1500);
        assertEquals("", AppConst.INSTANCE.getAdChainId());
        callState(TelephonyManager.CALL_STATE_IDLE);
        Host.pass(8000);
        assertEquals("", AppConst.INSTANCE.getAdChainId());
        Host.pass(4000);
        assertEquals("a1", AppConst.INSTANCE.getAdChainId());
    }

    @Test
    public void intervalsThatAreNotNumbersDoNotCrashTheAdList() throws Exception {
        serve("[{\"id\": \"b1\", \"number\": \"5\", \"interval\": \"\", \"adType\": \"1\"},"
                + " {\"id\": \"b2\", \"number\": \"5\", \"interval\": \"x\", \"adType\": \"2\"}]");
        try {
            GetHttpDataUtil.INSTANCE.start();
            Host.await(() -> "b1".equals(GetHttpDataUtil.INSTANCE.getStartRetList().get(0).getId()));
        } finally {
            serve(AD_LIST);
        }
        // the first step runs at once, and the list ends at the second entry's interval
        Host.send(new Intent(Intent.ACTION_USER_PRESENT));
        Host.pass(1500);
        assertEquals("b1", AppConst.INSTANCE.getAdChainId());
    }

    @Test
    public void screenOffStopsTheCountdownAndStartsTheLockAfterTheBroadcast() {
        Host.send(new Intent(Intent.ACTION_USER_PRESENT));
        AppConst.INSTANCE.set_lockSwitch(false);
        Host.send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(AppConst.isCounting);
        assertTrue(ShadowLog.getLogsForTag("_LOCK_").isEmpty());

        AppConst.INSTANCE.set_lockSwitch(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).runOneTask();
        assertTrue(ShadowLog.getLogsForTag("_LOCK_").isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals("startLock: ", ShadowLog.getLogsForTag("_LOCK_").get(0).msg);
    }

    @Test
    public void batteryChangedFillsTheBatteryFields() {
        Host.send(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4350));
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, AppConst.INSTANCE.getBattery_health());
        assertEquals(15, AppConst.INSTANCE.getBatteryElectricity());
        assertEquals("Li-ion", AppConst.INSTANCE.getTechnology());
        assertEquals(31, AppConst.INSTANCE.getBatteryTemperature());
        assertEquals(43, AppConst.INSTANCE.getBatteryVolt());
    }

    @Test
    public void callsStopTheCountdownAndIdleAfterACallResumesIt() {
        Host.phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("", AppConst.INSTANCE.getSceneDetail());

        Host.send(new Intent(Intent.ACTION_USER_PRESENT));
        Host.phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(AppConst.isCounting);
        Host.pass(2500);
        assertEquals("", AppConst.INSTANCE.getAdChainId());

        Host.phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppConst.isCounting);
        assertEquals("5", AppConst.INSTANCE.getSceneDetail());
        Host.pass(2000);
        assertEquals("a1", AppConst.INSTANCE.getAdChainId());

        Host.phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(AppConst.isCounting);
    }

    @Test
    public void onlyALaterConnectivityChangeSetsTheScene() {
        Host.send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("", AppConst.INSTANCE.getSceneDetail());
        Host.send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("6", AppConst.INSTANCE.getSceneDetail());
    }

    @Test
    public void packagesSetTheSceneAndAnAddedOneIsStoredWithItsLabel() {
        Host.install("com.example.notes", "Notes");

        Host.send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        assertEquals("3", AppConst.INSTANCE.getSceneDetail());
        Host.await(() -> !ShadowLog.getLogsForTag("SQLiteDBManager").isEmpty());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("app.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT apkName FROM person WHERE packageName = ?",
                     new String[]{"com.example.notes"})) {
            assertTrue(row.moveToFirst());
            assertEquals("Notes", row.getString(0));
        }

        Host.send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        assertEquals("4", AppConst.INSTANCE.getSceneDetail());
    }

    private void callState(int state) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
    }
}
