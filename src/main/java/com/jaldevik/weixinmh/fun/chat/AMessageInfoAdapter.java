/*
 * Adapter that draws a chat list in reverse, mapping row position p to item count-1-p. Each item
 * is laid out on one of two sides. Type "receive" uses linear_me and the fan's avatar, and other
 * types use linear_other. Within each side the message type (text, image or voice) picks which
 * view shows. Rows are recycled through a ViewHolder stored under a fixed tag key, so every bind
 * resets the views it reuses. Tapping a voice row asks the server for a playable URL through
 * RequestManager and plays it with MediaPlayer. Tapping an incoming picture opens
 * ZoomPictureShowActivity, and long-pressing text opens a dialog that copies it.
 */
package com.jaldevik.weixinmh.fun.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.Constants;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.bean.AChatBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.bean.UserBean;
import com.jaldevik.weixinmh.common.http.RequestManager;
import com.jaldevik.weixinmh.common.http.param.MessageParam;
import com.jaldevik.weixinmh.common.logic.adapter.WXHBaseAdapter;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.stringtools.StringTool;
import com.jaldevik.weixinmh.common.utils.GetUserUtil;
import com.jaldevik.weixinmh.common.utils.time.TimeUtil;
import com.jaldevik.weixinmh.fun.messagetool.SmileyConversionUtil;
import com.jaldevik.weixinmh.fun.zoom.ZoomPictureShowActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 聊天适配器,携带新的数据 
 */  
public class AMessageInfoAdapter extends WXHBaseAdapter<AChatBean>
{
	
	/**
	 * Tag key for the ViewHolder; the same constant must be used for setTag when a row is inflated
	 * and for getTag when it is reused.
	 */
	private final int viewKey = 2130968585;

    private Context mContext;
    
    private UserBean user;
    
    private String fansHead;
    
    private String fansName;
    
    /**
     * Passed unchanged as the msgRefer extra when a picture is opened.
     */
    private String msgRefer = "";
    
	/**
	 * The logged-in user is read once here; the long-press copy on linear_other text uses that
	 * user's name.
	 */
	public AMessageInfoAdapter(Context context, List<AChatBean> list,
			String fansHead , String fansName , int width)
	{
		super(context, list);
		this.mContext = context;
		this.user = GetUserUtil.getUser();
		this.fansHead = fansHead;
		this.fansName = fansName;
	}
	
	/**
	 * 清空列表数据
	 */
	public void clear()
	{
		// Does nothing when the list is null or already empty, and in that case no refresh is
		// triggered.
		if(null==list||list.isEmpty()){
			return;
		}
		list.clear();
    	this.notifyDataSetChanged();
	}
	
	@Override
	public void setOl(View.OnClickListener ol)
	{
		this.ol = ol;
	}
	
	/** 
     * 刷新消息列表 
     */  
    @SuppressLint({ "InflateParams", "ViewTag" })
	@Override  
    public View getView(int position, View convertView, 
    		android.view.ViewGroup parent) {  
		
		// 列表倒序显示
		int index = getCount() - position - 1;
        ViewHolder holder = null;
		// The row is inflated with a null parent, and the holder is stored under viewKey. Reused
		// rows get the holder back, so each branch below must set the visibility of every view it
		// touches.
		if (null == convertView) {  
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tom_message_list_item, null);
			holder = new ViewHolder();

			holder.linear_me = (LinearLayout) convertView.findViewById(R.id.linear_me);
			holder.linear_other = (LinearLayout) convertView.findViewById(R.id.linear_other);

			holder.tvContent = (TextView) convertView.
					findViewById(R.id.tv_content);

			holder.ivPicture = (ImageView) convertView.
					findViewById(R.id.iv_picture);

			holder.iv_play_voice = (ImageView) convertView.
					findViewById(R.id.iv_play_voice);
			holder.tv_me_Tiem = (TextView) convertView.
					findViewById(R.id.tv_me_tiem);
			holder.tv_newfans_title = (TextView) convertView.
					findViewById(R.id.tv_me_newfans_title);

			holder.tv_me_Content = (TextView) convertView.
					findViewById(R.id.tv_me_content);
			holder.iv_me_Picture = (ImageView) convertView.
					findViewById(R.id.iv_me_picture);

			holder.iv_send_picture = (ImageView) convertView.
					findViewById(R.id.iv_send_picture);
			holder.ll_send_voice = (LinearLayout) convertView.
					findViewById(R.id.ll_send_voice);
			holder.tv_send_voice = (TextView) convertView.
					findViewById(R.id.tv_send_voice);

			holder.iv_user_picture = (ImageView) convertView. //接收到的图片
					findViewById(R.id.iv_user_picture);
			holder.tom_message_list_group_item = (LinearLayout)
	        		convertView.findViewById(R.id.tom_message_list_group_item);
			
			holder.llMeVoice = (LinearLayout) convertView.
					findViewById(R.id.ll_user_voice);
			
			holder.tvMeVoice = (TextView) convertView.
					findViewById(R.id.tv_user_voice);
			
			convertView.setTag(viewKey, holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag(viewKey);
		}

		try
		{
			// With 5 items, position 0 shows item 4 and position 4 shows item 0, so the last list
			// item is drawn in the first row.
			final AChatBean chat = getItem(index);

			if (null == chat) {
			} else {
				final String time = String.valueOf(chat.getTime());
				final String content = chat.getContent();
				String type = String.valueOf(chat.getType());
				final String tomName = fansName;
				String subTime = TimeUtil.getSendTiem(time);
				
				// A time header shows for item 0. Otherwise it shows only when the formatted time
				// differs from that of item index-1, which is drawn in the row below. Two messages
				// whose getSendTiem text is equal therefore share one header.
				if(index==0){
					holder.tv_me_Tiem.setVisibility(View.VISIBLE);
					holder.tv_me_Tiem.setText(subTime);
				}else{
					String subTimed = 
							TimeUtil.getSendTiem(String.valueOf(getItem(index-1).getTime()));
					if(subTimed.equals(subTime)){
						holder.tv_me_Tiem.setVisibility(View.GONE);
					}else{
						holder.tv_me_Tiem.setVisibility(View.VISIBLE);
						holder.tv_me_Tiem.setText(subTime);
					}
				}
				
				// Reset on every bind because rows are recycled, so a reused row does not keep the
				// group item or the earlier message's images.
				holder.tom_message_list_group_item.setVisibility(View.GONE);
				holder.iv_send_picture.setImageBitmap(null);
				holder.iv_user_picture.setImageBitmap(null);
				
				// Final copy of the holder for the listeners below, which read this row's view
				// tags when clicked.
				final ViewHolder holders = holder;
				
				String msgType = chat.getMsgType();
				
				//用户发的消息
				if (chat.getType().equals("receive")) {
					holder.linear_me.setVisibility(View.VISIBLE);
					holder.linear_other.setVisibility(View.GONE);

					if (TextUtils.equals("image", msgType)) { //图片类型
						holder.tv_me_Content.setVisibility(View.GONE);
						holder.ll_send_voice.setVisibility(View.GONE);
						holder.iv_send_picture.setVisibility(View.VISIBLE);
						ImageLoaderTools.getImageURLLoader(chat.getContent(),
								holder.iv_send_picture);
					} else if (TextUtils.equals("voice", msgType)) { //语音
						holder.tv_me_Content.setVisibility(View.GONE);
						holder.iv_send_picture.setVisibility(View.GONE);
						holder.ll_send_voice.setVisibility(View.VISIBLE);
						// The voice content is stored as this view's tag, and the click listener
						// reads it back and passes it to getVoice.
						holder.ll_send_voice.setTag(chat.getContent());
					} else if (TextUtils.equals("text", msgType)) { //文字
						try {
							holder.tv_me_Content.setVisibility(View.VISIBLE);

							holder.iv_send_picture.setVisibility(View.GONE);
							holder.ll_send_voice.setVisibility(View.GONE);
							if (content == null) {
	
							} else {
								// <br> becomes CRLF, and smiley codes are converted into a
								// SpannableString. On any exception the text falls back to
								// Html.fromHtml, with newlines turned into <br>.
								String strVal = content.replaceAll("<br>", "\r\n");
								SpannableString spannableString = SmileyConversionUtil.getInstace().
										getExpressionString(mContext, strVal);
								holder.tv_me_Content.setText(spannableString);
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
						holder.tv_me_Content.setText(R.string.can_not_support_message); //不支持此消息类型
					}
					
					//显示粉丝头像
					String userIcoe = fansHead;

					// Every "receive" row uses the fansHead passed to the constructor, loaded as a
					// round image.
					ImageLoaderTools.getImage50Round(userIcoe, holder.iv_me_Picture);

				} else { // 用户自己发的消息
					// 内容显示失败时不再处理消息类型
					boolean contentShown = true;
					try {
						// tvContent is filled for each linear_other message, including image and
						// voice, before the type check hides it when it is not used.
						holder.linear_me.setVisibility(View.GONE);
						holder.linear_other.setVisibility(View.VISIBLE);
						
									if (null == content) {
						
									} else {
										String strVal = content.replaceAll("<br>", "\r\n");
										SpannableString spannableString = SmileyConversionUtil.getInstace().
												getExpressionString(mContext, strVal);
										holder.tvContent.setText(spannableString);
									}
						
								} catch (java.lang.Exception e) {
						
									try {
										e.printStackTrace();
										String strVal = content.replace("\r|\n", "<br>");
										SpannableString spannableString = SmileyConversionUtil.getInstace().
												getExpressionString(mContext, strVal);
										holder.tvContent.setText(spannableString);
									} catch (java.lang.Exception e1) {
										e1.printStackTrace();
										contentShown = false;
									}
								}
						
								if (contentShown) {
									try {
										// The linear_other avatar always loads from
										// Constants.UserFakeID, not from the chat item.
										ImageLoaderTools.getImageLoader(Constants.UserFakeID, holder.ivPicture);
										if (TextUtils.equals("image", msgType)) { //图片
											holder.tvContent.setVisibility(View.GONE);
											holder.iv_user_picture.setVisibility(View.VISIBLE);
											holder.ll_send_voice.setVisibility(View.GONE);
											holder.llMeVoice.setVisibility(View.GONE);
											ImageLoaderTools.getImageURLLoader(chat.getContent(),
													holder.iv_user_picture);
											
										} else if (TextUtils.equals("text", msgType)) {
											holder.tvContent.setVisibility(View.VISIBLE);
											holder.ll_send_voice.setVisibility(View.GONE);
											holder.llMeVoice.setVisibility(View.GONE);
											holder.iv_user_picture.setVisibility(View.GONE);
										}  else if (TextUtils.equals("voice", msgType)) {
											holder.tvContent.setVisibility(View.GONE);
											holder.iv_user_picture.setVisibility(View.GONE);
											holder.llMeVoice.setVisibility(View.VISIBLE);
											holder.llMeVoice.setTag(chat.getContent());
										} else {
											holder.tvContent.setVisibility(View.VISIBLE);
											holder.iv_user_picture.setVisibility(View.GONE);
											holder.llMeVoice.setVisibility(View.GONE);
											holder.tvContent.setText(R.string.can_not_support_message); //无法支持此类信息
										}
									} catch (java.lang.Exception e) {
										e.printStackTrace();
									}
								}
						
					}
				
				// Listeners are replaced on every bind, so they capture this row's chat and time.
				// The picture opens ZoomPictureShowActivity with time as pictureID and the content
				// as msgID.
				holder.iv_send_picture.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, ZoomPictureShowActivity.class);
						intent.putExtra("pictureID", time);
						intent.putExtra("msgID", chat.getContent());
						intent.putExtra("msgRefer", msgRefer);
						mContext.startActivity(intent);
					}
				});
				
				holder.ll_send_voice.setOnClickListener(
						new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A tap does nothing when the view has no tag set.
						if (null!=holders.ll_send_voice.getTag()) {
							String media = (String) holders.ll_send_voice.getTag();
							getVoice(media);
						}
					}
				});
				
				holder.llMeVoice.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if (null!=v.getTag()) {
							String media = (String) v.getTag();
							getVoice(media);
						}
					}
				});
				
				//用户发的消息 长按复制
				holder.tvContent.setOnLongClickListener(
						new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View arg0)
					{
						// Copying needs non-empty text and a non-empty user name. Returning false
						// leaves the long press unconsumed, and a null user name throws into the
						// catch, which also returns false.
						try {
							if (user != null) {
								String content = holders.tvContent.getText().toString();
								String userName = user.getUserName().toString();
								if (content != null && !content.equals("") 
										&& userName != null && !userName.equals("")) {
									showDialog(userName, content);
									return true;
								} else {
									return false;
								}
								
							} else {
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
				
				//用户收到的消息 长按复制
				holder.tv_me_Content.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View arg0) {
						
						try {
							String content = holders.tv_me_Content.getText().toString();
							// The dialog is titled with fansName, captured here as tomName.
							if (content != null && !content.equals("") 
									&& tomName != null && !tomName.equals("")) {
								
								showDialog(tomName, content);
								return true;
							} else {
								return false;
							}
						} catch (Exception e) {
							
							e.printStackTrace();
						}
						return false;
					}
				});
			}

		}
		catch (java.lang.Exception e)
		{
			e.printStackTrace();

		} catch (java.lang.OutOfMemoryError  e) {
			e.printStackTrace();
		}
		return convertView;
    }

	/**
	 * Builds a Volley StringRequest whose params come from MessageParam for the given media value
	 * and passes it to RequestManager tagged with this adapter. req() handles the reply, and
	 * errorListener handles failures.
	 */
	private void getVoice(final String httpUrl) {

	     StringRequest jsObjRequest = 
	    		 new StringRequest(req(),errorListener) {

		             @Override
		             protected Map<String, String> getParams()
		                     throws AuthFailureError {
		                 return new MessageParam(context).getDownloadMediaUrl(httpUrl);
		             } 

		     };

		     RequestManager.getInstance().get(true, AMessageInfoAdapter.this, jsObjRequest);
	}
	
	private Response.Listener<String> req() {
		return new Response.Listener<String>() {
			
			@Override
			public void onResponse(String string) {
				try {
					ResultBean resultBean = DataParse
							.getInstance().actionDataParse(string);
					
                    // A null or unsuccessful result only shows a toast. On success the raw
                    // response is parsed again as JSON to read its "data" string as the media URI.
                    if (resultBean == null || !resultBean.isSuccess())
                    {
                        ShowToast.showTipOfResult(context, resultBean);
                    }
                    else
                    {
                    	JSONObject jsondata = new JSONObject(string);
                		String name = jsondata.getString("data");
                		Log.i("getView", name);
                		// MediaPlayer.create returns null when the source cannot be prepared, so
                		// nothing plays. A player that is created releases itself when playback
                		// completes.
                		MediaPlayer player = MediaPlayer.create(context, Uri.parse(name));
                		if (player != null) {
                			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                				@Override
                				public void onCompletion(MediaPlayer mp) {
                					mp.release();
                				}
                			});
                			player.start();
                		}
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
    /**
     * Request errors are ignored, so a failed voice download shows nothing to the user.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}
	};

    /**
     * Fields are assigned once when a row is inflated and read back on each later bind of that
     * row.
     */
    class ViewHolder
    {    	
	    LinearLayout tom_message_list_group_item;
        // 接收的文字和时间
        TextView tvTime,tvContent,tv_me_Tiem;
        
        LinearLayout linear_me, linear_other;
        
        //接收人图片，显示用户的头像
        ImageView ivPicture;
        ImageView iv_play_voice;
        // 我发送的文字和时间,对方头像,昵称
        TextView tv_me_Content,tv_newfans_title;
        
        ImageView iv_me_Picture;
        // 我所发送的语音文字和时间,语音文字,我发送的语音标识
        TextView tv_send_voice;
        ImageView iv_send_picture;
        LinearLayout ll_send_voice;
        // 粉丝发送的语音
        ImageView iv_user_picture;
        LinearLayout llMeVoice;
        TextView tvMeVoice;
    }
    
    /**
     * 复制文本
     * @param userName
     * @param textToCopy
     */
    @SuppressLint("InflateParams")
	private void showDialog(String userName, final String textToCopy) {

		// The dialog is shown first, and then its whole content is replaced by
		// message_copy_layout, so the builder sets no title or buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.message_copy_layout, null);
		TextView userNameTv = (TextView) view.findViewById(R.id.tv_message_copy_name);
		userNameTv.setText(userName);
		TextView copyTv = (TextView) view.findViewById(R.id.tv_message_copy_copy);
		
		dialog.setContentView(view);
		copyTv.setOnClickListener(new View.OnClickListener()
		{
			//复制处理
			@Override
			public void onClick(View v)
			{
				// The dialog closes whether or not copying worked, and the toast appears only when
				// StringTool.copy returns true.
				boolean flag = StringTool.copy(mContext, textToCopy);
				dialog.dismiss();
				if (flag) {
					ShowToast.showToast(R.string.already_copy, mContext);
				}
			}
		});

	}
}
