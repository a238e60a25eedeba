/*
 * Holds one voice clip's audio bytes, two integer durations parsed from strings, and a playing
 * flag that callers set with setPlaying.
 */
package com.jaldevik.weixinmh.fun.voice;

/**
 * 封装语言的信息（需要播放的音频byte [], 播放的值, 判断是否在播放）
 */
public class VoiceHolder {
	/**播放的时间*/
	private int playLength = 0;
	
	/**时间*/
	private int length= 0;

	/**语言文件*/
	private byte[] bytes;
	
	/**是否在播放*/
	private boolean isPlaying = false;

	/**
	 * Parsing stops at the first bad string, so a null or non-numeric playLength leaves both
	 * values at 0; the bytes are stored either way.
	 */
	public VoiceHolder(byte[] bytes, String playLength, String length) {
		try {
			this.playLength = Integer.parseInt(playLength);
			this.length = Integer.parseInt(length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.bytes = bytes;
	}
	
	public void setPlaying (boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	public boolean getPlaying () {
		return isPlaying;
	}

	public int getPlayLength () {
		return this.playLength;
	}
	
	public int getLength () {
		return this.length;
	}
	
	public byte[] getBytes () {
		return this.bytes;
	}
}
