/*
 * Runs a one-second countdown through a list of entries loaded from GetHttpDataUtil. A Timer tick
 * posts the current count to a main-looper Handler and then decrements it. When the count reaches
 * 0, the handler checks the current entry against today's show total, a call in progress and the
 * global show flag, stores the entry's id in AppConst, and loads the next entry's interval as the
 * new count. A -1 message cancels the timer; stopCountdown sends it after saving the count. All
 * state is static and shared by the timer thread and the main thread.
 */
package com.fenberex.musicr.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenberex.musicr.App;
import com.fenberex.musicr.AppConst;
import com.fenberex.musicr.bean.StartRetItemList;
import com.fenberex.musicr.utils.GetHttpDataUtil;
import com.fenberex.musicr.utils.UserInfoModel;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class TimeSingUtils {
    private static Timer countdownTimer;//定时器
    /**
     * Decremented on the timer thread and reset on the main thread; the value sent by the next
     * tick.
     */
    private static int CURR_COUNT; //当前倒计时
    /**
     * Starts at -1, so startCountdown(false) before any stopCountdown schedules no timer.
     */
    private static int TIME_END=-1; //取消时保存结束时大小
    private static Context myContext;
    private static String TAG = "TMediationSDK_DEMO_";
    private static int intRecord;
    private  static  int subscript; //当前广告下标
    private static  List<StartRetItemList> list;  //广告信息

    /**
     * msg.what is the count sent by a tick: -1 cancels the timer, 0 acts on the current entry, and
     * any other value is only logged.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int timeSing = msg.what;
            if(timeSing == -1){
                // The null check makes repeated -1 messages harmless.
                if (countdownTimer != null) {
                    countdownTimer.cancel();//取消定时器
                    countdownTimer.purge();
                    countdownTimer = null;
                    AppConst.isCounting = false;
                }
            }else if (timeSing == 0) {//结束时间
                if (list != null && list.size() >0){
                    String sAdType = list.get(subscript).getAdType();
                    String sMaxShowTotal =  list.get(subscript).getNumber();
                    String sAdChainId = TextUtils.isEmpty(list.get(subscript).getId())? "0":list.get(subscript).getId();
                    String sTriggerForm  = TextUtils.isEmpty(list.get(subscript).getTriggerForm()) ? "0": list.get(subscript).getTriggerForm();
                    String placementID  = list.get(subscript).getPlacementId();
                    try {
                        long toDayTime = UserInfoModel.getToDayTime();
                        Boolean isToDay =  TimeUtil.isToday(toDayTime);
                        long toDayAdShowTotal =0;
                        // When the stored day is not today, the daily total restarts at 0 and now
                        // becomes the stored day.
                        if (!isToDay){
                            toDayAdShowTotal = 0;
                            UserInfoModel.setToDayTime(System.currentTimeMillis());
                            UserInfoModel.setIsToDayAdShowTotal(0);
                        }else{
                            toDayAdShowTotal =  UserInfoModel.getIsToDayAdShowTotal();
                        }

                        // Only a total above the entry's number stops here: with number 3, a total
                        // of 3 passes and 4 returns.
                        if (toDayAdShowTotal > Long.valueOf(sMaxShowTotal)){
                            return;
                        }
                        Log.e(TAG, "ch type=="+sAdType );
                        // The same entry is retried without advancing: the ticks send 10 down to
                        // 0, so 0 comes again eleven seconds later.
                        if (PhoneUtil.isInCall(App.Companion.getApplication())) {
                            CURR_COUNT = 10;
                            Log.d(TAG,"TimeSingUtils: in call,abort");
                            return;
                        }

                        Log.e(TAG, "adType=="+ sAdType );
                        if (!AppConst.INSTANCE.is_show_ad()){
                            Log.e(TAG, "TimeSingUtils： is_show_ad=false");
                            return;
                        }

                        //用作区分功能类型
                        if (Objects.equals(sTriggerForm, "0") || Objects.equals(sTriggerForm, "1")){
                            if(sAdType.contains("2")){
                                Log.e(TAG,"111111");
                            }else if(sAdType.contains("1")){
                                Log.e(TAG,"2222222");
                            }
                        }
                        AppConst.INSTANCE.setAdChainId(sAdChainId);

                        // Moves to the next entry, whose interval is the next countdown. After the
                        // last entry, or at an interval that is not a number, the timer is cancelled.
                        subscript++;
                        if (subscript < list.size()) {
                            CURR_COUNT =  Integer.parseInt(list.get(subscript).getInterval());  //时间间隔

                        }  else {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();//取消定时器
                                countdownTimer.purge();
                                countdownTimer = null;
                                AppConst.isCounting = false;
                            }
                        }
                    } catch (ParseException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
            Log.e(TAG, "倒计时"+msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * 开始倒计时
     */
    public static void startCountdown(boolean isUpdateInterval,Context context){
        myContext = context;
        AppConst.isCounting = true;
        // true reloads the list and restarts at entry 0; false resumes from the count saved by
        // stopCountdown.
        if (isUpdateInterval) {
            CURR_COUNT = 0;
            subscript = 0;
            intRecord = 0;
            list = GetHttpDataUtil.INSTANCE.getStartRetList();

            if (list != null && list.size() > 0){
                // An interval that is not a number keeps the 0 above, so the first step runs at once.
                try {
                    CURR_COUNT =  Integer.parseInt(list.get(subscript).getInterval());  //时间间隔
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CURR_COUNT = TIME_END;

        }
        // A running timer is kept, so a second start only changes the count and the list. An empty
        // list leaves the count at 0: one tick sends 0, which does nothing, and the next tick
        // sends -1.
        if (countdownTimer == null && CURR_COUNT>-1) {
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                public void run() {
                    Message message = new Message();
                    // Post-decrement sends the count before this tick; the first tick runs at
                    // once.
                    message.what = CURR_COUNT--;
                    if (handler != null){
                        handler.sendMessage(message);
                    }
                }
            }, 0L, 1000L);
        }
    }

    public static  void stopCountdown(){
        // The timer may still tick before the handler handles -1, so the saved count can be one
        // above the last value sent.
        TIME_END = CURR_COUNT;
        AppConst.isCounting = false;

        Message message = new Message();
        message.what = -1;
        handler.sendMessage(message);
    }

}
