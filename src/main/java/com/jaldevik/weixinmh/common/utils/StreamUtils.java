/*
 * Writes input streams to files. save creates the parent folders and the file, opens a
 * FileOutputStream and passes it to readData. readData copies the input through buffers in
 * 1024-byte chunks and then closes every stream involved.
 */
package com.jaldevik.weixinmh.common.utils;

import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用于流的读写操作
 */
public class StreamUtils {

	/**
	 * 将输入的数据保存到输出中去
	 * 
	 * @param ins
	 *            输入的数据
	 * @param outs
	 *            输出的流
	 * @throws IOException
	 */
	public static void readData(InputStream ins, OutputStream outs)
			throws IOException {
		// A null stream returns at once, without closing the other stream.
		if (ins == null || outs == null) {
			return;
		}
		BufferedInputStream bis = new BufferedInputStream(ins);
		BufferedOutputStream bos = new BufferedOutputStream(outs);
		byte[] iobuff = new byte[1024];
		int read = 0;
		try {
			while ((read = bis.read(iobuff)) != -1) {
				bos.write(iobuff, 0, read);
			}
		} finally {
			try {
				bos.close();
			} finally {
				try {
					bis.close();
				} finally {
					try {
						outs.close();
					} finally {
						ins.close();
					}
				}
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param ins
	 * @param file
	 * @throws Resources.NotFoundException
	 * @throws IOException
	 */
	public static void save(InputStream ins, File file)
			throws Resources.NotFoundException, IOException {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		OutputStream ous = new FileOutputStream(file);
		readData(ins, ous);
	}
}
