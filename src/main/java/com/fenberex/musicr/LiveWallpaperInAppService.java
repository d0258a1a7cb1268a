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
 * Wallpaper service whose engine paints one static frame when its surface is created. Nothing is
 * redrawn when the surface later changes.
 */
public class LiveWallpaperInAppService extends WallpaperService {

	private String TAG = "LiveWallpaperService";

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	public class LiveWallpaperEngine extends Engine {

		public ToastLottieUtils toastLottieUtils;
		private Handler mHandler = new Handler();
		public boolean canceled = false;

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
		}

		@SuppressLint("UseCompatLoadingForDrawables")
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Any exception from drawing, preferences or reporting is logged and ends this
			// callback, and the surface keeps whatever it held.
			try {
				if(isPreview()){
					int w = DisplayUtil.getWindowWidth(App.Companion.getInstance().getApplicationContext());
					// Full-screen height, because the window height excludes the system bars. For
					// example, 2200 + 80 + 130 = 2410 px.
					int h = DisplayUtil.getWindowHeight(App.Companion.getInstance().getApplicationContext()) + DisplayUtil.getStatusBarHeight(App.Companion.getInstance().getApplicationContext()) + DisplayUtil.getNavigationBarHeight(App.Companion.getInstance().getApplicationContext());
					Bitmap defaultBitmap;
					if (DeviceInfoUtil.INSTANCE.isXiaoMiPhone()) {
						// isXiaoMiPhone() devices at API 27 or 28 get the second preview image.
						// Every other device gets the first.
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
							BitmapDrawable b = (BitmapDrawable) getDrawable(R.mipmap.icon_wallpaper_two);
							defaultBitmap = b.getBitmap();
						} else {
							showUntilCancel(App.Companion.getInstance().getApplicationContext());
							BitmapDrawable b = (BitmapDrawable) getResources()
									.getDrawable(R.mipmap.icon_wallpaper_one);
							defaultBitmap = b.getBitmap();
						}
					} else {
						showUntilCancel(App.Companion.getInstance().getApplicationContext());
						BitmapDrawable b = (BitmapDrawable) getResources()
								.getDrawable(R.mipmap.icon_wallpaper_one);
						defaultBitmap = b.getBitmap();
					}
					// Stretches the bundled image to exactly w by h, ignoring its aspect ratio.
					Bitmap mBitmap = Bitmap.createScaledBitmap(defaultBitmap, w, h, true);
					Canvas canvas = holder.lockCanvas();
					canvas.drawBitmap(mBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
					holder.unlockCanvasAndPost(canvas);
					Log.d(TAG, "动态壁纸进来了 ");
				}else{
					// Outside preview, the current system wallpaper is drawn unscaled at the
					// top-left corner. The cast requires that drawable to be a BitmapDrawable.
					BitmapDrawable b = (BitmapDrawable) WallpaperManager.getInstance(App.Companion.getInstance()).getDrawable();
					Canvas canvas = holder.lockCanvas();
					canvas.drawBitmap(b.getBitmap(), 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
					holder.unlockCanvasAndPost(canvas);
					// The event is sent once, then the flag stays true until the preference is
					// cleared.
					if(!SPUtils.getInstance().getBoolean(SPUtils.SP_WALLPAPER,false)){
						Map<String, String> map = new HashMap<String, String>();
						map.put("DJ_Key_Wallpaper", "setting");
						MobclickAgent.onEvent(App.Companion.getInstance(), UMPoint.click_BtnClick.value(), map);
						SPUtils.getInstance().setBoolean(SPUtils.SP_WALLPAPER,true);
					}
					// Unlike the one-time event above, this runs on every non-preview surface
					// creation.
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
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			Log.i(TAG, "销毁了");
			try {
				if (toastLottieUtils != null) {
					toastLottieUtils.hide();
				}
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
			} catch (Exception e) {
			}
			// Set after cleanup and never reset, so it stays true for the rest of this engine's
			// life.
			canceled = true;
			Log.i(TAG, "销毁了");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Log.i(TAG, "销毁了");
			try {
				if (toastLottieUtils != null) {
					toastLottieUtils.hide();
				}
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
			} catch (Exception e) {
			}
			canceled = true;
			Log.i(TAG, "销毁了");
		}

		private void showUntilCancel(final Context context) {
		}

	}

}
