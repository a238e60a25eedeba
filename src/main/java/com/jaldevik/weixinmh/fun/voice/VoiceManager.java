/*
 * Plays voice data one clip at a time: playVoice stops the previous clip, writes the bytes to a
 * cache file and plays it synchronously prepared with MediaPlayer. Each clip's listener ends with
 * onAudioStop once, preceded by onAudioError when playback fails. This holds because stop and
 * error clear the listener before calling it, so a callback that calls stop or playVoice cannot
 * notify it twice.
 */
package com.jaldevik.weixinmh.fun.voice;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音消息的播放：同一时间只放一条，换一条或 stop() 时先停掉正在放的
 */
public class VoiceManager {
	private final File cacheDir;
	private MediaPlayer player;
	private AudioPlayListener listener;

	/**
	 * 播放状态的回调
	 */
	public interface AudioPlayListener {
		void onAudioStart();

		void onAudioStop();

		void onAudioError();
	}

	public VoiceManager(Context context) {
		cacheDir = new File(context.getCacheDir(), "voice");
	}

	/**
	 * 播放一条语音
	 *
	 * @param key        语音的标识，作缓存文件名
	 * @param bytes      语音数据（AMR/MP3）
	 * @param playLength 播放时长（毫秒）
	 * @param length     数据长度
	 * @param l          状态回调
	 */
	public void playVoice(String key, byte[] bytes, int playLength, int length, AudioPlayListener l) {
		// Stopping first sends onAudioStop to the previous clip's listener before the new one
		// replaces it.
		stop();
		listener = l;
		if (bytes == null || bytes.length == 0) {
			error();
			return;
		}
		try {
			File file = writeCache(key, bytes, length);
			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					error();
					return true;
				}
			});
			player.prepare();
			player.start();
			if (listener != null) {
				listener.onAudioStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
			error();
		}
	}

	/** 缓存文件里已有同样长度的数据时不再写 */
	private File writeCache(String key, byte[] bytes, int length) throws IOException {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File file = new File(cacheDir, key.replaceAll("[^0-9A-Za-z_]", "_") + ".amr");
		// A length that is 0, negative or larger than the array means the whole array is written;
		// length 500 of an 800-byte array writes the first 500.
		int size = length > 0 && length <= bytes.length ? length : bytes.length;
		if (file.exists() && file.length() == size) {
			return file;
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes, 0, size);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 停止播放，通知正在放的那一条
	 */
	public void stop() {
		release();
		if (listener != null) {
			AudioPlayListener l = listener;
			listener = null;
			l.onAudioStop();
		}
	}

	private void error() {
		release();
		if (listener != null) {
			AudioPlayListener l = listener;
			listener = null;
			l.onAudioError();
			l.onAudioStop();
		}
	}

	private void release() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// 未开始播放
			}
			player.release();
			player = null;
		}
	}
}
