/*
 * Posts the given text and file parameters to the app server host through ImageFileUpTool.post and
 * returns its result unchanged; IOException is passed on to the caller.
 */
package com.jaldevik.weixinmh.fun.imagematerial;

import com.jaldevik.weixinmh.common.settingurl.SettingURL;
import com.jaldevik.weixinmh.fun.photochoose.ImageFileUpTool;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 图文素材的 multipart 上传（发到应用服务器），返回服务器回复的文本
 */
public class ImageFileUpToolMaterial {

	public static Object post(Map<String, String> textParams, Map<String, File> fileParams) throws IOException {
		return ImageFileUpTool.post(SettingURL.HostUrl, textParams, fileParams);
	}
}
