/*
 * Records microphone audio to AMR-NB files, each named by a random UUID, in one directory shared
 * through a single instance. Callers set a context and a listener, then call prepareAudio to start
 * recording and poll getVoiceLevel while it runs. Afterwards release stops the recording and keeps
 * the file at getCurrentFilePath, while cancel stops it and deletes the file. The directory is
 * fixed by the first getInstance call.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioManager
{

	private MediaRecorder mMediaRecorder;
	private String mDir;
	private String mCurrentFilePath;

	private Context context;
	private boolean isPrepare;
	private static AudioManager mInstance;

	private AudioManager(String dir)
	{
		// 声音存储的文件夹
		this.mDir = dir;
	}

	public interface AudioStateListener
	{
		void wellPrepared();
	}
	
	public AudioStateListener mAudioStateListener;
	/**
	 * 回调准备完毕
	 * @param listener listener
	 */
	public void setOnAudioStateListener(AudioStateListener listener)
	{
		mAudioStateListener = listener;
	}

	/**
	 * 单例模式
	 * @param dir dir
	 * @return
	 */
	public static AudioManager getInstance(String dir)
	{
		if (mInstance == null)
		{
			synchronized (AudioManager.class)
			{
				if (mInstance == null)
				{
					// Once the instance exists, the dir passed to any later call is ignored.
					mInstance = new AudioManager(dir);
				}
			}
		}
		return mInstance;
	}

	public void setContext(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/**
	 * 准备
	 */
	public void prepareAudio()
	{
		try
		{
			// isPrepare stays false if any step throws, so getVoiceLevel then returns 1 and the
			// listener is not called.
			isPrepare = false;
			File dir = new File(mDir);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			// 音频文件名字
			String fileName = generateFileName();
			// 创建音频文件
			File file = new File(dir, fileName);

			mCurrentFilePath = file.getAbsolutePath();
			// Any recorder left from an earlier prepareAudio is released before a new one is made.
			releaseRecorder();
			mMediaRecorder = new MediaRecorder();
			// 输出文件及音频输入源
			mMediaRecorder.setOutputFile(mCurrentFilePath);
			// MediaRecorder needs the audio source set before the output format, the encoder after
			// the format, and prepare before start.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置编码格式
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// 准备结束
			isPrepare = true;
			if (mAudioStateListener != null)
			{
				mAudioStateListener.wellPrepared();
			}

		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			releaseRecorder();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			releaseRecorder();
		}

	}

	private String generateFileName()
	{
		return UUID.randomUUID().toString() + ".amr";
	}

	private void releaseRecorder()
	{
		if (mMediaRecorder != null)
		{
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public int getVoiceLevel(int maxLevel)
	{
		if (isPrepare)
		{
			try
			{
				// getMaxAmplitude is at most 32767, so the result runs from 1 to maxLevel. For
				// example, maxLevel 7 with amplitude 16384 gives 7*16384/32768+1 = 3+1 = 4.
				return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return 1;
	}

	/**
	 * 释放资源
	 */
	public void release()
	{
		// Does nothing when prepareAudio failed and already released its recorder. The reference is
		// dropped so the next prepareAudio builds a new one.
		if (mMediaRecorder == null)
		{
			return;
		}
		mMediaRecorder.reset();
		mMediaRecorder.release();
		mMediaRecorder = null;
	}

	/**
	 * 取消录制 
	 */
	public void cancel()
	{
		release();
		// The path is cleared after deletion, so getCurrentFilePath returns null and a second
		// cancel only releases.
		if (mCurrentFilePath != null)
		{
			File file = new File(mCurrentFilePath);
			file.delete();
			mCurrentFilePath = null;
		}
	}

	/**
	 * 返回当前音频的路径
	 * @return
	 */
	public String getCurrentFilePath()
	{
		return mCurrentFilePath;
	}
}
