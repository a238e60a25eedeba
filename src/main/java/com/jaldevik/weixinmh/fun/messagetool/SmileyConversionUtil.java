/*
 * Loads two emoji tables from text lines into a process-wide singleton and uses the full table to
 * replace emoji codes in text with bitmap image spans. getFileText must run first: it parses each
 * table once, mapping the code after = to the drawable name before it, and keeps as MessageEmoji
 * items only entries whose drawable exists. The smaller table is also cut into pages of twenty,
 * each padded with blanks and ending in a delete icon.
 */
package com.jaldevik.weixinmh.fun.messagetool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyConversionUtil {
	/** 保存于内存中的表情HashMap */
	private HashMap<String, String>  	emojiMap = new HashMap<String, String>();
	
	private HashMap<String, String>  	emojiMapAll = new HashMap<String, String>();

	private List<MessageEmoji> 			emojis = new ArrayList<MessageEmoji>();
	
	private List<MessageEmoji> 			emojisAll = new ArrayList<MessageEmoji>();
	/** 每页显示的最大数量 */
	private int pageSize = 20;
	
	public List<List<MessageEmoji>> emojiLists = new ArrayList<List<MessageEmoji>>();
	
	public List<List<MessageEmoji>> emojiListsAll = new ArrayList<List<MessageEmoji>>();
	
	private FileUtils 					fileUtils;
	
	private static SmileyConversionUtil	mFaceConversionUtil;
	
	/**
	 * Created on the first call; every later call returns the same object, so its maps and lists
	 * are shared by all callers.
	 */
	public static SmileyConversionUtil getInstace() {
		if(mFaceConversionUtil == null) {
			mFaceConversionUtil = new SmileyConversionUtil();
		}
		return mFaceConversionUtil;
	}
	
	public HashMap<String, String> getEmojiMap() {
		return emojiMap;
	}
	
	public HashMap<String, String> getEmojiMapAll() {
		return emojiMapAll;
	}

	public List<MessageEmoji> getEmojis() {
		return emojis;
	}
	
	public List<MessageEmoji> getEmojisAll() {
		return emojisAll;
	}
	
	public List<List<MessageEmoji>> getEmojiLists() {
		return emojiLists;
	}
	
	public List<List<MessageEmoji>> getEmojiListsAll() {
		return emojiListsAll;
	}
	
	/**
	 * 过滤全部emoji表情
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableString getExpressionString(Context context, String str) {
		if(str != null && str.length() > 0) {
			SpannableString spannableString = new SpannableString(str);
			// The pattern is compiled on each call; an exception during span work is dropped, and
			// the string is returned with the spans set so far.
			Pattern patten = Pattern.compile(Emoji.getStrEmoji(), Pattern.CASE_INSENSITIVE);
			try {
				dealExpression(context, spannableString, patten, 0);
			} catch (Exception e) {
				 
			}
			return spannableString;
		}
		return null;
	}
	
	/**
	 * 添加表情
	 * @param context
	 * @param imgId
	 * @param spannableString
	 * @return
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		// The image span covers the whole given text, so the entire string is drawn as the one
		// picture; null or empty text gives null.
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
		int widthFont = 45 ;
		// Icon edge in pixels by screen density: above 320 dpi 100, at exactly 320 dpi 50, below
		// that 45.
		if (BaseApplication.getInstanse().getDensityDpi() > 320) {
			widthFont = 100 ;
		} else if (BaseApplication.getInstanse().getDensityDpi() == 320) {
			widthFont = 50 ;
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, widthFont,widthFont, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(imageSpan, 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return spannable;
	}
	
	/** 
	* 将匹配到的表情替换为图片，从start位置起处理
	* @param context
	* @param spannableString 要处理的内容
	* @param patten 表情匹配规则
	* @param start 起始位置
	*/ 
	private void dealExpression(Context context,SpannableString spannableString, Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		 while (matcher.find()) {
		       String key = matcher.group();

		       // Each call handles one match: it skips matches before start and codes without a
		       // map entry or drawable, spans the first usable one, recurses from its end with a
		       // fresh matcher, then stops. So three emojis give three nested calls, and recursion
		       // depth grows with the emoji count.
		       if (matcher.start() < start) {
		         continue;
		       }

		       // The pattern ignores case but the map lookup is exact, so only a match spelled
		       // like the stored key gets an image.
		       String value = emojiMapAll.get(key);
		       if (TextUtils.isEmpty(value)) {
		         continue;
		       }

		       int resId = context.getResources().getIdentifier(value,"drawable", context.getPackageName());

		       if (resId == 0) {
		         continue;
		       }
		       Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId); 
               int widthFont = 50 ;
               
               // These sizes are larger than addFace's: 250 px above 320 dpi, 100 px at 320, 50 px
               // below, so a 480 dpi screen draws each emoji 250 by 250.
               if (BaseApplication.getInstanse().getDensityDpi() > 320) {
                 widthFont = 250 ;
               } else if (BaseApplication.getInstanse().getDensityDpi() == 320) {
                 widthFont = 100 ;
               }
               
               bitmap = Bitmap.createScaledBitmap(bitmap, widthFont,widthFont, true);
               
		       ImageSpan imageSpan = new ImageSpan(bitmap); 

		       int end = matcher.start() + key.length();
		       spannableString.setSpan(imageSpan, matcher.start(), end,  
		              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  

		       if (end < spannableString.length()) {  
		         //如果整个字符串还未验证完，则继续。。。  
		    	 dealExpression(context,spannableString,  patten, end);
		       }
		       break;
		}
	}
	
	public void getFileText(Context context) {
		try {
			fileUtils = new FileUtils();
			// Each table is parsed only while its list is still empty, so repeated calls do not
			// reload it.
			if(emojis != null && emojis.isEmpty()) {
				ParseData(fileUtils.getEmojiFile(context), context);
			}
			if(emojisAll != null && emojisAll.isEmpty()) {
				ParseDataAll(fileUtils.getEmojiFileAll(context), context);
			}
		} catch(OutOfMemoryError e) {
			 
		}
	}
	

	private void ParseDataAll(List<String> data, Context context) {
		if(emojisAll != null && emojisAll.isEmpty()) {
			if(data == null) {
				return;
			}
			emojiMapAll.clear();
			emojisAll.clear();
			String param[] = null;
			String temp;
			int value;
			try {
				for(String str : data) {
					// Each line has the form name.ext=code; a line without = or without a dot in
					// its name throws, and the catch below ends parsing, keeping the entries read
					// so far.
					param = str.split("=");
					temp = param[0];
					temp = temp.substring(0, temp.lastIndexOf("."));
					// The map entry is stored before the drawable check, so a code with no
					// drawable stays in the map; dealExpression skips it because its lookup
					// returns 0.
					emojiMapAll.put(param[1], temp);
					value = context.getResources().getIdentifier(temp,"drawable", context.getPackageName());
					if(value != 0) {
						MessageEmoji model = new MessageEmoji();
						model.setId(value);
						model.setCharacter(param[1]);
						model.setFaceName(temp);
						emojisAll.add(model);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 解析数据
	 * @param data
	 * @param context
	 */
	private void ParseData(List<String> data, Context context) {
		if(emojis != null && emojis.isEmpty()) {
			if(data == null) {
				return;
			}
			emojis.clear();
			emojiMap.clear();
			String param[] = null;
			String temp;
			int value;
			try {
				for(String str : data) {
					param = str.split("=");
					temp = param[0];
					// For example, the line face1.png=:a: maps :a: to face1 and, if a drawable
					// named face1 exists, adds a MessageEmoji with its resource id.
					temp = temp.substring(0, temp.lastIndexOf("."));
					emojiMap.put(param[1], temp);
					value = context.getResources().getIdentifier(temp,"drawable", context.getPackageName());
					if(value != 0) {
						MessageEmoji model = new MessageEmoji();
						model.setId(value);
						model.setCharacter(param[1]);
						model.setFaceName(temp);
						emojis.add(model);
					}
				}
				// Pages are rounded up. So 45 emojis give 3 pages and 40 emojis give 2 pages. 0
				// emojis give 1 page.
				int pageCount = Math.max(1, (emojis.size() + pageSize - 1) / pageSize);

				for (int i = 0; i < pageCount; i++) {
					emojiLists.add(getData(i));
				}
			} catch(OutOfMemoryError e1) {

			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从第几个开始取数据
	 * @param page
	 * @return
	 */
	private List<MessageEmoji> getData(int page) {
		try {
			// startIndex never exceeds emojis.size(), because pageCount is size/20 rounded up, or 1.
			int startIndex = page * pageSize;
			int endIndex = startIndex + pageSize;
	
			if (endIndex > emojis.size()) {
				endIndex = emojis.size();
			}
			// 不这样，会引用过大{预留一个删除按钮位置}
			List<MessageEmoji> list = new ArrayList<MessageEmoji>();
			// Page 2 of 45 emojis takes indices 40 to 44, adds 15 blank entries and then the
			// delete icon, so every page holds 21 items with the delete button last.
			list.addAll(emojis.subList(startIndex, endIndex));
			if (list.size() < pageSize) {
				for (int i = list.size(); i < pageSize; i++) {
					MessageEmoji object = new MessageEmoji();
					list.add(object);
				}
			}
			if (list.size() == pageSize) {
				MessageEmoji object = new MessageEmoji();
				object.setId(R.drawable.face_del_icon);
				list.add(object);
			}
			return list;
		} catch(OutOfMemoryError e) {
			// An out-of-memory error yields a null page, which ParseData still adds to emojiLists.
			return null;
		}
	}
}
