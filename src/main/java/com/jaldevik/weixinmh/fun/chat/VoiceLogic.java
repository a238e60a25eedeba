/*
 * Records voice through AudioManager for a hold-to-talk dialog. start() begins recording and posts
 * a ready message. Its handler starts a thread that, while isRecording, adds 0.1 to mTime every
 * 100 ms and asks for a level update that swaps the ImageView's icon. finish() stops recording:
 * under one second it shows a short-recording icon and hides it a second later, otherwise it hides
 * the view and hands the file path to OnVoiceListener. cancel() stops the loop and calls
 * audioManager.cancel.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jaldevik.weixinmh.R;

/**
 * @描述：语音工具
 */
public class VoiceLogic {

    /**
     * Recording directory under external storage, handed to AudioManager.getInstance.
     */
    private static String dir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/weixinHelper/voice";
    private Context mContext;
    private AudioManager audioManager;//音频管理者
    /**
     * Recorded length in seconds. The polling thread adds 0.1 per tick, and finish reads it to
     * decide whether the recording is long enough.
     */
    private float mTime;
    /**
     * Loop condition of the polling thread; clearing it stops the thread within one 100 ms tick.
     */
    private boolean isRecording;//是否录音中
    private ImageView ivDialogView;
    /**
     * While true, level updates are skipped, so the icon stays as it is.
     */
    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public VoiceLogic(Context context, ImageView iv) {
        mContext = context;
        audioManager = AudioManager.getInstance(dir);
        audioManager.setContext(mContext);
        ivDialogView = iv;
    }


    /**
     * 准备并开始录音
     */
    public void start() {
        // The flag and the reset time are set before the ready message, so the thread it starts
        // sees a running recording from zero.
        isRecording = true;
        mTime = 0;
        mHandler.sendEmptyMessage(MSG_VOICE_READY);
        //开启录音
        audioManager.prepareAudio();
    }

    /**
     * 完成
     */
    public void finish() {
        isRecording = false;
        //release方法是录音结束
        audioManager.release();
        // About eight ticks give mTime of about 0.8, which takes this short branch and discards
        // nothing to the listener. About ten or more ticks send the file path on.
        if (mTime < 1) {
            ivDialogView.setImageResource(R.drawable.ic_voice_short);
            mHandler.sendEmptyMessageDelayed(MSG_VOICE_DISMISS, 1000);
        } else {
            ivDialogView.setVisibility(View.GONE);
            // onVoiceListener is called without a null check, so it must be set before a recording
            // longer than about a second finishes.
            onVoiceListener.onVoiceListener(audioManager.getCurrentFilePath());
        }
    }

    /**
     * Ends the loop like finish but never calls the listener.
     */
    public void cancel() {
        isRecording = false;
        audioManager.cancel();
    }

    private static final int MSG_VOICE_READY = 0x0001;
    private static final int MSG_VOICE_LEVEL_CHANGE = 0x0002;
    private static final int MSG_VOICE_DISMISS = 0x0003;

    //录音期间定时累计时长并通知刷新音量
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on a background thread, while finish reads mTime on the handler's thread.
            while (isRecording) {
                try
                //时长+0.1
                {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    //发送获取音量大小的消息
                    mHandler.sendEmptyMessage(MSG_VOICE_LEVEL_CHANGE);
                } catch (InterruptedException e) {
                    // An interruption is only logged, and the loop goes on while isRecording
                    // holds.
                    e.printStackTrace();
                }
            }
        }

    };

    //handler异步处理消息列队
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i("getView", "msg.what==>" + msg.what);
            switch (msg.what) {
                case MSG_VOICE_READY:
                    // Each ready message starts a new polling thread.
                    isRecording = true;
                    //开启线程去获取音量和录音时常的变化
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;

                case MSG_VOICE_DISMISS:
                    ivDialogView.setVisibility(View.GONE);
                    break;

                case MSG_VOICE_LEVEL_CHANGE:

                    if (cancel) {
                        return;
                    }
                    int voiceLevel = audioManager.getVoiceLevel(7);
                    Log.i("getView", "getVoiceLevel==>" + voiceLevel);
                    // The level maps to icons: below 3 gives ic_voice_1, 3 gives ic_voice_2, 4
                    // gives ic_voice_3, 5 gives ic_voice_4, and anything higher keeps ic_voice_5.
                    // For example, a level of 6 shows ic_voice_5.
                    int id = R.drawable.ic_voice_5;
                    if (voiceLevel < 3) {
                        id = R.drawable.ic_voice_1;
                    } else if (voiceLevel == 3) {
                        id = R.drawable.ic_voice_2;
                    } else if (voiceLevel == 4) {
                        id = R.drawable.ic_voice_3;
                    } else if (voiceLevel == 5) {
                        id = R.drawable.ic_voice_4;
                    }
                    //根据声音大小显示图片
                    ivDialogView.setImageResource(id);
                    break;
            }

        }

        ;

    };

    public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
        this.onVoiceListener = onVoiceListener;
    }

    /**
     * Receives the recorded file's path from finish; it is not called on cancel or for a too-short
     * recording.
     */
    private OnVoiceListener onVoiceListener;

    /**
     * 录音完成后回调
     */
    public interface OnVoiceListener {

        void onVoiceListener(String voicePath);
    }
}
