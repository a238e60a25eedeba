/*
 * Binds a list of chat messages to rows of a list view, in reverse list order, so row 0 shows the
 * last element of the list. Each row is one reusable layout with three areas, and getView shows
 * only one of them. Type "6" messages fill the group container. Messages whose FID equals fakeID
 * fill the linear_me pane, and all other messages fill the linear_other pane, chosen by type ("1"
 * text, "2" picture, "3" voice, "-1" expression). Avatars and pictures load through Glide from
 * URLs that carry the user's token, with the login Cookie sent as a header. Voice data is fetched
 * through MessageAdapterUtil and kept as a VoiceHolder tag, which the row's click listeners read
 * to play or stop audio through its VoiceManager. Long-pressing text opens a dialog that copies
 * it.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.MessageBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.nettools.JSONTool;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.MessageAdapterUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.jaldevik.weixinmh.fun.voice.VoiceHolder;
import com.jaldevik.weixinmh.fun.voice.VoiceManager;
import com.jaldevik.weixinmh.fun.zoom.ZoomPictureShowActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageInfoAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * The caller's list is held by reference, so clear() and any outside change act on the same
	 * list the rows read.
	 */
	private List<MessageBean> chats;
	private Context mContext;
	private UserBean user;
	/**
	 * Used both to pick the linear_me pane (message FID equal to it) and as the fakeid in that
	 * pane's avatar URL.
	 */
	private String fakeID;
	private MessageAdapterUtil maUtil;
	/**
	 * When 1, the new-fans banner appears only on the row for the last list element, which is row
	 * 0.
	 */
	private int newfans_label;
	private String fansName;
	/**
	 * A loop flag reset on each bind of a multi-item message; it marks the first non-empty item as
	 * the header.
	 */
	private boolean isTop;
	/**
	 * Starts true. While false, remote type "2" pictures are not requested, but avatars, local
	 * pictures and voice still load.
	 */
	private boolean isLoad;
	/**
	 * Never reassigned in this class; it is only forwarded to the zoom screen as an extra.
	 */
	private String msgRefer = "";
	/**
	 * Shared click listener for broadcast items. Each clickable view carries its item Map as its
	 * plain tag, so the listener can tell which item was hit. It is null until setOl is called,
	 * and rows bound before that get a null listener.
	 */
	private View.OnClickListener ol;
	/**
	 * A resource id used as a keyed tag. It keeps the ViewHolder and the voice keys apart from the
	 * plain getTag/setTag slot, which holds the VoiceHolder.
	 */
	private final int viewKey = R.id.coding_picture_linear_layout;

	/**
	 * The user is read once here. If it is null, no avatars, remote pictures or voice downloads
	 * are ever requested by this adapter. name is the dialog title when copying text from the
	 * linear_me pane.
	 */
	public MessageInfoAdapter(Context mContext, List<MessageBean> chats,
			String fakeID, String name, int newfans_label) {
		super();
		this.mContext = mContext;
		this.chats = chats;
		this.fakeID = fakeID;
		user = GetUserUtil.getUser();
		layoutInflater = LayoutInflater.from(mContext);
		maUtil = new MessageAdapterUtil(mContext);
		this.fansName = name;
		this.newfans_label = newfans_label;
		isLoad = true;
	}

	/**
	 * Empties the caller's list. It only notifies the view when there was something to remove.
	 */
	public void clear() {
		if (chats != null && !chats.isEmpty()) {
			chats.clear();
			this.notifyDataSetChanged();
		}
	}

	public void setOl(View.OnClickListener ol) {
		this.ol = ol;
	}

	// 获得listview的目数
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return chats == null ? 0 : chats.size();
	}

	// 获取当前的项
	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the MessageBean. Callers that need the
		// message must read it from the list themselves.
		return position;
	}

	// 获得item 的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 绘每个item 界面
	@SuppressLint({ "InflateParams", "ViewTag" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reverses the index. With 5 messages, row 0 binds chats[4] and row 4 binds chats[0].
		final int pos = getCount() - position - 1;
		String type;
		final ViewHolder holder;
		String time = null;
		String msgID = null;
		View v = convertView;
		// A new row is inflated only when there is no view to reuse. Its holder is stored under
		// viewKey so later binds can skip the findViewById calls.
		if (v == null) {// 判断是否可以复用
			v = LayoutInflater.from(mContext).inflate(
					R.layout.tom_message_list_item, null);
			holder = new ViewHolder();
			holder.linear_me = (LinearLayout) v.findViewById(R.id.linear_me);
			holder.linear_other = (LinearLayout) v
					.findViewById(R.id.linear_other);
			holder.tvContent = (TextView) v.findViewById(R.id.tv_content);
			holder.ivPicture = (ImageView) v.findViewById(R.id.iv_picture);
			holder.iv_play_voice = (ImageView) v
					.findViewById(R.id.iv_play_voice);
			holder.tv_me_Tiem = (TextView) v.findViewById(R.id.tv_me_tiem);
			holder.tv_newfans_title = (TextView) v
					.findViewById(R.id.tv_me_newfans_title);
			holder.tv_me_Content = (TextView) v.findViewById(R.id.tv_me_content);
			holder.iv_me_Picture = (ImageView) v.findViewById(R.id.iv_me_picture);
			holder.iv_send_picture = (ImageView) v.findViewById(R.id.iv_send_picture);
			holder.tv_user_voice = (TextView) v.findViewById(R.id.tv_user_voice);
			holder.ll_send_voice = (LinearLayout) v.findViewById(R.id.ll_send_voice);
			holder.llMeVoice = (LinearLayout) v.findViewById(R.id.ll_user_voice);
			holder.tv_send_voice = (TextView) v.findViewById(R.id.tv_send_voice);
			holder.iv_user_picture = (ImageView) v.findViewById(R.id.iv_user_picture);
			holder.tom_message_list_group_item = (LinearLayout) v
					.findViewById(R.id.tom_message_list_group_item);
			v.setTag(viewKey, holder);
		} else {
			holder = (ViewHolder) v.getTag(viewKey);
		}
		try {
			// Clears both pictures first so that a reused row does not show the previous message's
			// image while the new one loads.
			holder.iv_send_picture.setImageBitmap(null);
			holder.iv_user_picture.setImageBitmap(null);
			MessageBean message = chats.get(pos);// 获得当前消息
			if (message == null)
				return v;
			String fid = message.getFID();// 消息来自于哪个id
			time = String.valueOf(message.getDateTime());
			msgID = message.getMID();
			String content = message.getContent();
			type = String.valueOf(message.getType());// 获得消息类型
			message.getNickName();
			String sendTiem = TimeUtil.getSendTiem(time);// 获得发送时间
			// pos == getCount()-1 is the element shown in row 0. With 5 messages the banner shows
			// only for chats[4].
			if (newfans_label == 1) {// 判断是否为新粉丝
				if (pos == getCount() - 1)
					holder.tv_newfans_title.setVisibility(View.VISIBLE);
				else {
					holder.tv_newfans_title.setVisibility(View.GONE);
				}
			} else {
				holder.tv_newfans_title.setVisibility(View.GONE);
			}
			// The time header is hidden when this message and chats[pos-1], which is shown one row
			// lower, format to the same send-time string. Element 0 always shows its header.
			if (pos != 0) {
				if (TimeUtil.getSendTiem(String.valueOf(chats.get(pos - 1)
						.getDateTime())).equals(sendTiem)) {
					holder.tv_me_Tiem.setVisibility(View.GONE);
				} else {
					holder.tv_me_Tiem.setVisibility(View.VISIBLE);
					holder.tv_me_Tiem.setText(sendTiem);
				}
			} else {
				holder.tv_me_Tiem.setVisibility(View.VISIBLE);
				holder.tv_me_Tiem.setText(sendTiem);
			}
			// A broadcast message hides both chat panes and rebuilds the group container from the
			// JSON in m_multi_item. The old children are removed first because the container is
			// reused across rows.
			if (type.equals("6")) {
				holder.linear_me.setVisibility(View.GONE);
				holder.linear_other.setVisibility(View.GONE);
				holder.tom_message_list_group_item.setVisibility(View.VISIBLE);
				List<Map<String, String>> list = JSONTool
						.getJsonStrArrayList(message.getM_multi_item());
				// An empty or unparsable item list leaves the container visible but empty. The
				// early return also skips the listener setup further down.
				if (list == null || list.isEmpty()) {
					holder.tom_message_list_group_item.removeAllViews();
					return v;
				}
				holder.tom_message_list_group_item.removeAllViews();
				int listCount = list.size();
				// With two or more items, the first non-empty map becomes a header view with a
				// large cover. Later maps are appended as small item rows inside that header's
				// inner layout, so linearLayout is already assigned when the else branch runs.
				if (listCount > 1) {
					isTop = true;
					LinearLayout linearLayout = null;
					for (Map<String, String> map : list) {
						if (map == null || map.isEmpty())
							continue;
						if (isTop) {
							isTop = false;
							View view = layoutInflater.inflate(
									R.layout.activity_groupimagemessage_list_more, null);
							view.findViewById(R.id.groupimagemessage_more_text).setVisibility(View.GONE);
							ImageView iv = (ImageView) view
									.findViewById(R.id.groupimagemssage_more_image);
							final TextView tv = (TextView) view
									.findViewById(R.id.groupimagemessage_iamge_text);
							linearLayout = (LinearLayout) view
									.findViewById(R.id.groupimagemessage_more_linearlayout);
							// The map is stored as the tag so that ol can read the clicked item's
							// fields.
							iv.setTag(map);
							iv.setOnClickListener(ol);
							ImageLoader.getInstance().displayImage(
									map.get("cover"), iv,
									BaseApplication.getInstanse().getFadein(),
									null);
							tv.setText(map.get("title"));
							holder.tom_message_list_group_item.addView(view);
						} else {
							View view = layoutInflater.inflate(
									R.layout.activity_groupimagemessage_list_more_item, null);
							RelativeLayout relativeLayout = (RelativeLayout) view
									.findViewById(R.id.activity_group_item);
							TextView tv = (TextView) view
									.findViewById(R.id.more_item_text);
							ImageView iv = (ImageView) view
									.findViewById(R.id.more_item_iamge);
							ImageLoader.getInstance().displayImage(
									map.get("cover"), iv,
									BaseApplication.getInstanse().getFadein(),
									null);
							tv.setText(map.get("title"));
							relativeLayout.setTag(map);
							relativeLayout.setOnClickListener(ol);
							linearLayout.addView(view);
						}
					}
				} else {// 单条群发消息
					// A single item takes list.get(0) directly. A null map there throws, and the
					// outer catch hides all three areas.
					Map<String, String> map = list.get(0);
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.activity_groupimagemessage_list_one, null);
					ImageView iv_Message_iamge = (ImageView) view
							.findViewById(R.id.groupmessage_one_image);
					TextView tv_Message_title_text = (TextView) view
							.findViewById(R.id.groupmessage_one_title);
					TextView tv_Message_time = (TextView) view
							.findViewById(R.id.groupmessage_one_time);
					TextView tv_Message_content = (TextView) view
							.findViewById(R.id.groupmessage_content_text);
					LinearLayout linearLayout_Message_more = (LinearLayout) view
							.findViewById(R.id.activity_groupimage_list_item);
					ImageLoader.getInstance().displayImage(map.get("cover"),
							iv_Message_iamge,
							BaseApplication.getInstanse().getFadein(), null);
					tv_Message_title_text.setText(map.get("title"));
					tv_Message_time.setVisibility(View.GONE);
					tv_Message_content.setText(R.string.read_all_info);
					linearLayout_Message_more.setTag(map);
					linearLayout_Message_more.setOnClickListener(ol);
					holder.tom_message_list_group_item.addView(view);
					holder.tom_message_list_group_item.setVisibility(View.VISIBLE);
				}
				return v;
			} else {
				holder.tom_message_list_group_item.setVisibility(View.GONE);
				if (fid.equals(fakeID)) {
					holder.linear_me.setVisibility(View.VISIBLE);
					holder.linear_other.setVisibility(View.GONE);
					if (type.equals("2")) {// 图片
						holder.tv_me_Content.setVisibility(View.GONE);
						holder.ll_send_voice.setVisibility(View.GONE);
						holder.iv_send_picture.setVisibility(View.VISIBLE);
						// A local picture is decoded from the path held in content. A remote one
						// is requested in large mode by msgID, and only when a user exists and
						// isLoad is true.
						if (message.isLocal()) {
							holder.iv_send_picture.setImageBitmap(ImageLoaderTools
									.getLoacalBitmap(message.getContent()));
						} else if (user != null && isLoad) {
							final String url = "https://mp.weixin.qq.com/cgi-bin/getimgdata?"
									+ "source=&"
									+ "fileId=0&"
									+ "token="
									+ user.getToken()
									+ "&"
									+ "msgid="
									+ msgID
									+ "&"
									+ "mode="
									+ "large";
							// getHeaders builds a new map on each call, so the Cookie is read from
							// GetUserUtil when Glide asks for headers, not when the row is bound.
							GlideUrl gul = new GlideUrl(url, new Headers() {

								// 请求时带上登录 Cookie
								@Override
								public Map<String, String> getHeaders() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("Cookie", GetUserUtil.getCookies());
									return map;
								}
							});
							Glide.with(mContext).load(gul).into(holder.iv_send_picture);	
						}
					} else if (type.equals("3")) {// 语音信息
						holder.tv_me_Content.setVisibility(View.GONE);
						holder.iv_send_picture.setVisibility(View.GONE);
						holder.ll_send_voice.setVisibility(View.VISIBLE);
						// length is parsed as an int for the download call. Both values are handed
						// to the VoiceHolder for playback.
						String playLength = message.getPlayLength();// 获得播放时长
						final String length = message.getLength();// 获得语音时长
						if (playLength != null && !playLength.equals("")) {
							// playLength is in milliseconds. For example, 75000 gives 75 s, shown
							// as "1''15''". 45000 gives "45''". Non-numeric text throws and lands
							// in the outer catch, which hides the row's message views.
							long allSecond = Long.parseLong(playLength) / 1000;
							long minute = allSecond / 60;//获得分钟数
							long second = 0;
							if (minute > 0) {
								second = allSecond % 60;//获得秒数
								holder.tv_send_voice.setText(minute + "''"
											+ second + "''");	
							} else {
								holder.tv_send_voice.setText(allSecond + "''");
							}
						}
						// The tag on tv_send_voice doubles as the "already downloaded" mark. The
						// download starts only while it is null or was set for another message.
						final String voiceID = msgID;
						boolean voiceHasLoad = holder.tv_send_voice.getTag() != null
								&& voiceID != null && voiceID.equals(holder.tv_send_voice.getTag(viewKey));
						// When this row does not already hold this message's voice, the plain tags
						// are cleared so a click cannot play a stale VoiceHolder. The row is then
						// keyed with voiceID under viewKey.
						if (!voiceHasLoad) {
							holder.tv_send_voice.setTag(null);
							holder.ll_send_voice.setTag(null);
							holder.tv_send_voice.setTag(viewKey, voiceID);
						}
						// A download starts only when the row lacks this message's voice and a
						// user exists. A non-numeric length throws and lands in the outer catch.
						if (!voiceHasLoad && user != null) {
							maUtil.getMessageVoice(msgID, Integer.parseInt(message.getLength()), user,
									new MessageAdapterUtil.OnActionFinishListener() {

										@Override
										public void onFinish(Object o) {
											try {
												// The result is dropped when the row's key is no
												// longer this voiceID, which happens when the row
												// was rebound to another message before the download
												// finished.
												if (holder.tv_send_voice.getTag(viewKey) != voiceID)
													return;
												// Any failure here, such as a result that is not a
												// byte array, is swallowed. No tag is set, and
												// clicks on this voice then do nothing.
												byte[] data = (byte[]) o;
												VoiceHolder voiceholder = new VoiceHolder(
														data, playLength,
														length);
												holder.tv_send_voice
														.setTag(voiceholder);
												holder.ll_send_voice
														.setTag(voiceholder);
											} catch (Exception e) {
											}
										}
									}, false);
						}
					} else if (type.equals("1")) {// 普通文字内容
						holder.tv_me_Content.setVisibility(View.VISIBLE);
						holder.iv_send_picture.setVisibility(View.GONE);
						holder.ll_send_voice.setVisibility(View.GONE);
						try {
							if (content != null) {
								// "<br>" becomes CRLF before smiley conversion. For example,
								// "hi<br>yo" is shown on two lines.
								String text = content.replaceAll("<br>", "\r\n");
								SpannableString n = SmileyConversionUtil
										.getInstace()
										.getExpressionString(mContext, text);
								holder.tv_me_Content.setText(n);
							}
						} catch (Exception e) {
							e.printStackTrace();
							holder.tv_me_Content.setText(Html.fromHtml(content.replace("\n", "<br>")));
							holder.tv_me_Content.setText(Html.fromHtml(content.replace("\n", "<br>")));
						}
					} else {
						holder.tv_me_Content.setVisibility(View.VISIBLE);
						holder.iv_send_picture.setVisibility(View.GONE);
						holder.ll_send_voice.setVisibility(View.GONE);
						// Any type other than 1, 2 or 3 shows the fixed unsupported-message text.
						holder.tv_me_Content.setText(R.string.can_not_support_message);
					}
					// The avatar for this pane is built from fakeID. It is circle-cropped, with
					// head_default shown while it loads.
					if (user != null) {
						String picuteUrl = "https://mp.weixin.qq.com/misc/getheadimg?"
								+ "token="
								+ user.getToken()
								+ "&"
								+ "fakeid=" + fakeID;
						GlideUrl gul = new GlideUrl(picuteUrl, new Headers() {

							// 请求时带上登录 Cookie
							@Override
							public Map<String, String> getHeaders() {
								Map<String, String> map = new HashMap<String, String>();
								map.put("Cookie", GetUserUtil.getCookies());
								return map;
							}
						});
						RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.head_default);
						Glide.with(mContext).load(gul).apply(options).into(holder.iv_me_Picture);
					}

				} else {
					holder.linear_me.setVisibility(View.GONE);
					holder.linear_other.setVisibility(View.VISIBLE);
					// Text is set before the type is checked; the type branches below only switch
					// visibility or override the text. The outer try swallows errors here, so the
					// listener setup below still runs.
					try {
						try {
							if (content != null) {
								String text = content.replaceAll("<br>", "\r\n");
								SpannableString n = SmileyConversionUtil
										.getInstace()
										.getExpressionString(mContext, text);
								holder.tvContent.setText(n);
							}
						} catch (Exception e) {
							e.printStackTrace();
							String text = content.replace("\r|\n", "<br>");
							SpannableString n = SmileyConversionUtil
									.getInstace()
									.getExpressionString(mContext, text);
							holder.tvContent.setText(n);
						}
						// The avatar and all type handling for this pane run only when a user is
						// present.
						if (user != null) {
							String picuteUrl = "https://mp.weixin.qq.com/misc/getheadimg?"
									+ "token="
									+ user.getToken()
									+ "&"
									+ "fakeid=" + user.getFakeId();
							GlideUrl gul = new GlideUrl(picuteUrl, new Headers() {

								// 请求时带上登录 Cookie
								@Override
								public Map<String, String> getHeaders() {
									Map<String, String> map = new HashMap<String, String>();
									map.put("Cookie", GetUserUtil.getCookies());
									return map;
								}
							});
							RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.head_default);
							Glide.with(mContext).load(gul).apply(options).into(holder.ivPicture);
							if (type.equals("2")) {// 图片
								holder.llMeVoice.setVisibility(View.GONE);
								holder.tvContent.setVisibility(View.GONE);
								holder.iv_user_picture.setVisibility(View.VISIBLE);
								if (isLoad) {
									// This pane requests the small mode with source=biz, unlike
									// the large mode used for the linear_me pane.
									String pictureUrl = "https://mp.weixin.qq.com/cgi-bin/getimgdata?"
											+ "fileId=0&" + "token=" + user.getToken()
											+ "&" + "msgid=" + msgID + "&"
											+ "mode=small&" + "source=biz";
									GlideUrl pictureGul = new GlideUrl(pictureUrl, new Headers() {

										// 请求时带上登录 Cookie
										@Override
										public Map<String, String> getHeaders() {
											Map<String, String> map = new HashMap<String, String>();
											map.put("Cookie", GetUserUtil.getCookies());
											return map;
										}
									});
									Glide.with(mContext).load(pictureGul).into(holder.iv_user_picture);
								}
							} else if (type.equals("1")) {// 文本
								holder.llMeVoice.setVisibility(View.GONE);
								holder.tvContent.setVisibility(View.VISIBLE);
								holder.iv_user_picture.setVisibility(View.GONE);
							} else if (type.equals("-1")) {// 表情信息
								// An expression message converts the raw content, without the
								// "<br>" replacement used for text.
								holder.tvContent.setVisibility(View.VISIBLE);
								holder.llMeVoice.setVisibility(View.GONE);
								holder.iv_user_picture.setVisibility(View.GONE);
								SpannableString n = SmileyConversionUtil.getInstace()
										.getExpressionString(mContext, content);
								holder.tvContent.setText(n);
							} else if (type.equals("3")) {// 语音
								holder.tvContent.setVisibility(View.GONE);
								holder.iv_user_picture.setVisibility(View.GONE);
								holder.llMeVoice.setVisibility(View.VISIBLE);
								String playLength = message.getPlayLength();
								final String length = message.getLength();
								if (playLength != null && !playLength.equals("")) {//计算语音播放的时长
									long allSecond = Long.parseLong(playLength) / 1000;
									long minute = allSecond / 60;//获得分钟数
									long second = 0;
									if (minute > 0) {
										second = allSecond % 60;//获得秒数
										holder.tv_user_voice.setText(minute + "''"
													+ second + "''");
									} else {
										holder.tv_user_voice.setText(allSecond + "''");
									}
								}
								// A fresh key object on every bind means any earlier download
								// callback for this row fails the identity check below. Unlike the
								// linear_me pane, this pane downloads again on each bind.
								final Object voiceKey = new Object();
								holder.tv_user_voice.setTag(null);
								holder.llMeVoice.setTag(null);
								holder.tv_user_voice.setTag(viewKey, voiceKey);
								if (user != null) {
										// Passes true as the last argument, where the linear_me
										// pane passes false.
										maUtil.getMessageVoice(msgID, Integer.parseInt(message.getLength()), user,
											new MessageAdapterUtil.OnActionFinishListener() {

												@Override
												public void onFinish(Object o) {
													try {
														if (holder.tv_user_voice.getTag(viewKey) != voiceKey)
															return;
														byte[] data = (byte[]) o;
														VoiceHolder voiceholder = new VoiceHolder(
																data, playLength, length);
														holder.tv_user_voice
																.setTag(voiceholder);
														holder.llMeVoice
																.setTag(voiceholder);
													} catch (Exception e) {
													}
												}
											}, true);				
								}
							} else {
								holder.tvContent.setVisibility(View.VISIBLE);
								holder.iv_user_picture.setVisibility(View.GONE);
								holder.llMeVoice.setVisibility(View.GONE);
								holder.tvContent.setText(R.string.can_not_support_message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// These copies let the listeners below capture this bind's time and id. The listeners
			// are replaced on every bind that reaches this point.
			final String time_tag = time;
			final String id = msgID;
			holder.iv_send_picture.setOnClickListener(new View.OnClickListener() {// 查看大图

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(mContext,
									ZoomPictureShowActivity.class);// 图片的详细显示
							// The picture extra carries the message time string, and the message
							// id goes separately.
							intent.putExtra("pictureID", time_tag);
							intent.putExtra("msgID", id);
							intent.putExtra("msgRefer", msgRefer);
							mContext.startActivity(intent);
						}
					});

			holder.llMeVoice.setOnClickListener(new View.OnClickListener() {// 播放语音

				@Override
				public void onClick(View v) {
					// The VoiceHolder lives in the clicked view's plain tag and is null until the
					// download callback sets it.
					if (v.getTag() == null)
						return;
					final VoiceHolder voiceHolder = (VoiceHolder) v.getTag();
					// Acts as a toggle. The playing flag is kept by the start and stop callbacks,
					// so a click during playback stops it.
					if (voiceHolder.getPlaying()) {
						maUtil.getVoiceManager().stop();
					} else {
						// The clip key joins message id and time, for example "123_1700".
						maUtil.getVoiceManager().playVoice(id + "_" + time_tag,
								voiceHolder.getBytes(),
								voiceHolder.getPlayLength(),
								voiceHolder.getLength(),
								new VoiceManager.AudioPlayListener() {

									@Override
									public void onAudioStop() {
										voiceHolder.setPlaying(false);
									}

									@Override
									public void onAudioStart() {
										voiceHolder.setPlaying(true);
									}

									@Override
									public void onAudioError() {
										ShowToast.showToast(R.string.play_erorr,
												mContext);
									}
								});
					}
				}
			});

			holder.ll_send_voice.setOnClickListener(new View.OnClickListener() {// 播放语音

						@Override
						public void onClick(View v) {
							// Reads the holder from tv_send_voice rather than the clicked view.
							// The download callback sets both tags together.
							if (holder.tv_send_voice.getTag() == null)
								return;
							final VoiceHolder voiceholder = (VoiceHolder) holder.tv_send_voice
									.getTag();
							if (voiceholder.getPlaying()) {
								maUtil.getVoiceManager().stop();
							} else {
								maUtil.getVoiceManager().playVoice(
										id + "_" + time_tag,
										voiceholder.getBytes(),
										voiceholder.getPlayLength(),
										voiceholder.getLength(),
										new VoiceManager.AudioPlayListener() {

											@Override
											public void onAudioStop() {
												voiceholder.setPlaying(false);
											}

											@Override
											public void onAudioStart() {
												voiceholder.setPlaying(true);
											}

											@Override
											public void onAudioError() {
												ShowToast.showToast(
														R.string.play_erorr,
														mContext);
											}
										});
							}
						}
					});
			// The dialog title is the user's user name. Returning false for empty text or an empty
			// name leaves the long press unconsumed.
			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						if (user != null) {
							String str = holder.tvContent.getText().toString();
							String content = user.getUserName().toString();
							if (str != null && !str.equals("") && content != null && !content.equals("")) {
								showDialog(content, str);
								return true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			// Text in the linear_me pane is titled with fansName in the copy dialog.
			holder.tv_me_Content.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						String str = holder.tv_me_Content.getText().toString();
						if (str != null && !str.equals("") && fansName != null && !fansName.equals("")) {
							showDialog(fansName, str);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Any error while binding hides all three areas, so the row shows only the time header
			// and banner state it had reached. An OutOfMemoryError is swallowed and the row is
			// returned as it stands.
			holder.linear_me.setVisibility(View.GONE);
			holder.linear_other.setVisibility(View.GONE);
			holder.tom_message_list_group_item.setVisibility(View.GONE);
		} catch (OutOfMemoryError oom) {
		}
		return v;
	}

	@SuppressLint("InflateParams")
	private void showDialog(String nick_name, final String str) {
		// show() is called before setContentView because AlertDialog installs its own layout when
		// it is shown, which would replace a view set earlier.
		final AlertDialog dialog_Message_Copy = new AlertDialog.Builder(mContext).create();
		dialog_Message_Copy.show();
		View view = LayoutInflater.from(mContext).inflate(R.layout.message_copy_layout, null);
		TextView tv_Message_Copy_Name = (TextView) view.findViewById(R.id.tv_message_copy_name);
		tv_Message_Copy_Name.setText(nick_name);
		TextView tv_Message_Copy_Copy = (TextView) view.findViewById(R.id.tv_message_copy_copy);
		dialog_Message_Copy.setContentView(view);
		tv_Message_Copy_Copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes whether or not the copy succeeds; the toast appears only when
				// StringTool reports success.
				boolean state = StringTool.copy(mContext, str);
				dialog_Message_Copy.dismiss();
				if (state) {
					ShowToast.showToast(R.string.already_copy, mContext);
				}
			}
		});
	}


	public boolean isLoad() {
		return isLoad;
	}

	// 设置是否载入图片
	public void setLoad(boolean isLoad) {
		// Only rows bound afterwards see the new value, so the caller must refresh the list for
		// visible rows to change.
		this.isLoad = isLoad;
	}

	/**
	 * Holds the views found once per inflated row, so rebinding a reused row avoids repeated
	 * findViewById lookups.
	 */
	class ViewHolder {
		LinearLayout linear_me, linear_other, llMeVoice, ll_send_voice,
				tom_message_list_group_item;
		TextView tvTime, tvContent, tv_me_Tiem, tv_me_Content,tv_user_voice,
				tv_send_voice, tv_newfans_title;
		ImageView ivPicture, iv_me_Picture, iv_send_picture, iv_user_picture,
				iv_play_voice;
	}

}
