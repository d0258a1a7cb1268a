package com.fenberex.musicr;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenberex.musicr.utils.DeviceInfoUtil;
import com.fenberex.musicr.utils.DevicePermission;
import com.fenberex.musicr.utils.DisplayUtil;
import com.fenberex.musicr.utils.GetHttpDataUtil;
import com.fenberex.musicr.utils.SPUtils;
import com.fenberex.musicr.utils.ToastLottieUtils;
import com.fenberex.musicr.utils.UMPoint;
import com.fenberex.musicr.utils.UserInfoModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the same frames as the in-app variant. In preview it also shows a repeating guide toast.
 */
public class LiveWallpaperService extends WallpaperService {

    private String TAG = "LiveWallpaperService";

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    public class LiveWallpaperEngine extends Engine {

        public ToastLottieUtils toastLottieUtils;
        /**
         * Handler() binds to the looper of the thread constructing the engine, so repeats run on
         * that thread.
         */
        private Handler mHandler = new Handler();
        public boolean canceled = false;

        // wallpaperIsVisible: 0->未初始化  1->可见  2->不可见
        public int wallpaperIsVisible = 0;
        /**
         * Ticks since the last visibility check. Only 0 and 1 occur; see showUntilCancel.
         */
        public int toastExecuteCount = 0;

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.i(TAG, "当前是否可见："+visible);
            if(visible){
                wallpaperIsVisible = 1;
            }else{
                // Once a callback arrives, the value never returns to 0.
                wallpaperIsVisible = 2;
            }
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                // A new surface restarts the repeat cycle at its unchecked first tick.
                toastExecuteCount = 0;
                canceled = false;
                Context mContext = App.Companion.getInstance().getApplicationContext();
                if(isPreview()){
                    int w = DisplayUtil.getWindowWidth(mContext);
                    int h = DisplayUtil.getWindowHeight(mContext) + DisplayUtil.getStatusBarHeight(mContext) + DisplayUtil.getNavigationBarHeight(mContext);
                    Bitmap defaultBitmap;
                    if (DeviceInfoUtil.INSTANCE.isXiaoMiPhone()) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                            BitmapDrawable b = (BitmapDrawable) getDrawable(R.mipmap.icon_wallpaper_two);
                            defaultBitmap = b.getBitmap();
                        } else {
                            Log.e(TAG, "当前是否创建：onSurfaceCreated");
                            showUntilCancel(mContext);
                            BitmapDrawable b = (BitmapDrawable) getResources()
                                    .getDrawable(R.mipmap.icon_wallpaper_one);
                            defaultBitmap = b.getBitmap();
                        }
                    } else {
                        Log.e(TAG, "当前是否创建：onSurfaceCreated");
                        showUntilCancel(mContext);
                        BitmapDrawable b = (BitmapDrawable) getResources()
                                .getDrawable(R.mipmap.icon_wallpaper_one);
                        defaultBitmap = b.getBitmap();
                    }
                    Bitmap mBitmap = Bitmap.createScaledBitmap(defaultBitmap, w, h, true);
                    Canvas canvas = holder.lockCanvas();
                    canvas.drawBitmap(mBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    holder.unlockCanvasAndPost(canvas);
                    Log.d(TAG, "动态壁纸进来了 ");
                }else{
                    BitmapDrawable b = (BitmapDrawable) WallpaperManager.getInstance(App.Companion.getInstance()).getDrawable();
                    Canvas canvas = holder.lockCanvas();
                    canvas.drawBitmap(b.getBitmap(), 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    holder.unlockCanvasAndPost(canvas);
                    if(!SPUtils.getInstance().getBoolean(SPUtils.SP_WALLPAPER,false)){
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DJ_Key_Wallpaper", "setting");
                        MobclickAgent.onEvent(App.Companion.getInstance(), UMPoint.click_BtnClick.value(), map);
                        SPUtils.getInstance().setBoolean(SPUtils.SP_WALLPAPER,true);
                    }
                    GetHttpDataUtil.INSTANCE.setActionLogHttp("0");
                    UserInfoModel.setIsDynamicWallpaper(true);
                }
            } catch (Exception e) {
                Log.e(TAG, "onSurfaceCreated", e);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.i(TAG, "改变");
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            Log.i(TAG, "销毁了");
            // Surface loss and engine destruction both run destroyData, so the loop stops even if
            // only one of them arrives.
            destroyData();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.i(TAG, "销毁了");
            destroyData();
        }

        private void destroyData(){
            try {
                if (toastLottieUtils != null) {
                    toastLottieUtils.hide();
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
            }
            // Reset by the next onSurfaceCreated, which starts the toasts again.
            canceled = true;
        }

        /**
         * toast持续显示，直到取消或壁纸不可见
         * @param context
         */
        private void showUntilCancel(final Context context) {
            // Ends the loop once destroyData has run, including for a repeat that was already
            // executing.
            if (canceled) {
                return;
            }
            // isVIVO() and isOPPO() devices never get the toast.
            if(DevicePermission.isVIVO() || DevicePermission.isOPPO()){
                return;
            }
            // Each repeat replaces the field with a new instance, and destroyData hides only the
            // latest one.
            toastLottieUtils = new ToastLottieUtils(context, R.layout.yb_out_layout_toast_finger_guide);
            toastLottieUtils.show();
            // Posting through mHandler lets destroyData drop a pending repeat with
            // removeCallbacksAndMessages(null).
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked only on every second tick. Count 0 just increments;
                    // count 1 checks. The toast reshows every 3 s while visible and stops within 6
                    // s of being hidden.
                    Log.i(TAG, "Toast showUntilCancel...执行次数:"+toastExecuteCount);
                    // 第一次重复直接显示，之后壁纸不可见时停止
                    if(toastExecuteCount<1){
                        toastExecuteCount = toastExecuteCount+1;
                    } else {
                        if(wallpaperIsVisible==1){
                            // Resetting makes the next tick unchecked again.
                            toastExecuteCount=0;
                        }else if(wallpaperIsVisible==2){
                            Log.i(TAG, "判断壁纸不在当前页面："+wallpaperIsVisible);
                            // Stops without rescheduling. A later onVisibilityChanged(true) does
                            // not restart the loop.
                            return;
                        }
                    }
                    // If wallpaperIsVisible is still 0, neither branch above matched and the loop
                    // keeps going.
                    showUntilCancel(context);
                }
            }, 3000);
        }


    }

}
