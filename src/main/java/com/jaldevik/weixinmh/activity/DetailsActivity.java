/*
 * Shows one public account: its profile, its follow state and a list of its articles. onCreate
 * reads the account's fakeID and the ranking extras, builds the views, and starts a
 * DetailsLoadTask with "0" when a fakeID is present. The "more" text starts another task with "1".
 * showInfo, loadCache and showArticles are package-visible and are not called from within this
 * class. showInfo fills the profile from articleInfo and passes that account's articles to
 * showArticles. Each call appends to the shared articles list, which list clicks index into to
 * open an article in ArticleWebViewActivity.
 */
package com.jaldevik.weixinmh.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldevik.weixinmh.BaseApplication;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.adapter.ArticleListAdapter;
import com.jaldevik.weixinmh.common.image.loader.AvatarLoader;
import com.jaldevik.weixinmh.data.ChatSession;
import com.jaldevik.weixinmh.data.ReadRecord;
import com.jaldevik.weixinmh.fun.article.ArticleWebViewActivity;
import com.jaldevik.weixinmh.fun.follow.FollowDao;
import com.jaldevik.weixinmh.json.JsonParser;
import com.jaldevik.weixinmh.model.Account;
import com.jaldevik.weixinmh.model.Article;
import com.jaldevik.weixinmh.model.JsonCache;
import com.jaldevik.weixinmh.model.PublicAccount;
import com.jaldevik.weixinmh.utils.AccountManager;
import com.jaldevik.weixinmh.utils.ClipboardUtil;
import com.jaldevik.weixinmh.utils.ExitUtil;
import com.jaldevik.weixinmh.utils.ImageCacheHelper;
import com.jaldevik.weixinmh.utils.ListHeightUtil;
import com.jaldevik.weixinmh.utils.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 该Activity用于显示某一公众号的详情
 */
public class DetailsActivity extends ListActivity implements OnClickListener {

	/*** 标题栏 **/
	private LinearLayout		headerLayout;
	private TextView			titleText;
	private ImageView			headerImage;
	private ImageView			shareImage;
	ProgressBar					progressBar;

	// 公众号信息
	private ImageView			avatarImage;
	private TextView			nameText;
	private TextView			wechatText;
	private RatingBar			ratingBar;
	private TextView			districtText;
	private TextView			descText;
	private Button				followButton;

	// 文章列表
	/*** 加载更多提示按钮 *** */
	TextView					moreText;
	private ListView			listView;
	// 没有文章的提示信息
	private TextView			emptyText;
	private ImageView			emptyImage;
	// 用户账号登录信息
	private Account				accountInfo;
	private String				district;
	private int					weekRank;
	private String				hot;

	// 参数
	private String				nickName;

	/*** 微信号标签 **/
	private TextView			wechatLabel;

	/*** 头像图片缓存器 **/
	private ImageCacheHelper	imageCache;

	ListAdapter					listAdapter;

	/*** 公众号对象 **/
	PublicAccount				articleInfo					= new PublicAccount();
	/*** 该公众号的文章列表 **/
	List<Article>				articles					= new ArrayList<Article>();

	/*** 中间列的列表缓存数据 **/
	JsonCache					articleCache			= new JsonCache();

	/*** 消息处理器 **/
	Handler						handler					= new DetailsHandler(this);

	/*** 文章列表fakeid,需要传过来 **/
	String						fakeID;

	/**
	 * init views for layout
	 */
	private void initViews() {
		
		headerLayout = (LinearLayout) findViewById(R.id.header_backLayout);
		titleText = (TextView) findViewById(R.id.header_title);
		headerImage = (ImageView) findViewById(R.id.header_logo);
		// 分享按钮
		shareImage = (ImageView) findViewById(R.id.new_share);
		// 显示logo图标
		headerImage.setVisibility(View.VISIBLE);
		shareImage.setVisibility(View.VISIBLE);
		// 设置点击事件
		headerLayout.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		// 设置标题文字
		titleText.setText("公众号详情");

		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.header_progress);
		// 公众号信息
		avatarImage = (ImageView) findViewById(R.id.message_profile);
		nameText = (TextView) findViewById(R.id.profile_name);
		wechatText = (TextView) findViewById(R.id.wechat_text);
		ratingBar = (RatingBar) findViewById(R.id.star_rating);
		districtText = (TextView) findViewById(R.id.profile_tag);
		descText = (TextView) findViewById(R.id.profile_description);
		// 关注按钮
		followButton = (Button) findViewById(R.id.follow_btn);
		followButton.setOnClickListener(this);
		// 文章列表
		listView = getListView();
		emptyText = (TextView) findViewById(R.id.empty_text);
		// 加载更多文章
		moreText = (TextView) findViewById(R.id.more_text);
		moreText.setOnClickListener(this);
		emptyImage = (ImageView) findViewById(R.id.empty_image);

		wechatLabel = (TextView) findViewById(R.id.wechat_number);

		// 初始化关注按钮
		List followList = FollowDao
				.queryFollows(accountInfo.getFakeID(), fakeID);
		if (followList != null && (!followList.isEmpty())
				&& followList.size() > 0) {
			// 如果有关注，则不显示关注按钮
			followButton.setBackgroundResource(R.drawable.hasfollow);
		}
	}

	/**
	 * 显示文章列表
	 * 
	 * @param articleList
	 *            某一公众号的的文章列表
	 */
	final void showArticles(List<Article> articleList) {
		try {
			// A null or empty list hides the list and the "more" text and shows the empty message.
			if (articleList != null && articleList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
				moreText.setVisibility(View.VISIBLE);
				for (int i = 0; i < articleList.size(); i++) {
					// Articles with an empty title are dropped. A null title throws, and the catch
					// below only logs it.
					if (!articleList.get(i).getTitle().equals("")) {
						articles.add(articleList.get(i));
					}
				}
				// A new adapter is built over the whole accumulated list on each call.
				listAdapter = new ArticleListAdapter(DetailsActivity.this,
						articles);
				setListAdapter(listAdapter);
				// 设置列表高度
				ListHeightUtil listHeightUtil = new ListHeightUtil();
				// The list's height is recalculated after the adapter changes, so it matches the
				// new row count.
				listHeightUtil.setListViewHeight(listView);
			} else {
				listView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
				moreText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.e("history", e.getMessage());
		}
	}

	/**
	 * 从缓存中取得一个对象信息
	 */
	final PublicAccount loadCache() {
		try {
			// 取得缓存数据
			String json = articleCache.getJson();
			// Parses the cached JSON into articleInfo and returns it. Empty or missing JSON, or a
			// parse error, returns null and leaves articleInfo as it was.
			if (json != null && !json.equals("")) {
				articleInfo = JsonParser
						.parsePublicAccount(json);
				return articleInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示公众号信息
	 */
	final void showInfo() {
		try {
			// 公众号昵称
			nickName = articleInfo.getNickName();
			String wechatNum = articleInfo.getWechatNum();
			// With no nickname, the WeChat number is shown as the name instead.
			if (nickName == null || nickName.equals("")) {
				nickName = wechatNum;
			}
			nameText.setText(Html.fromHtml(nickName));
			// 微信号标签
			if (wechatNum != null && !"(null)".equals(wechatNum)
					&& (!wechatNum.equals(""))) {
				wechatLabel.setVisibility(View.VISIBLE);
				wechatText.setText(wechatNum);
			}
			/*
			 * 公众号简介
			 */
			String desc = articleInfo.getDescription();
			if (desc != null && (!desc.equals("(null)")) && (!desc.equals(""))) {
				descText.setText(Html.fromHtml(desc));
			} else {
				descText.setText(getResources().getString(R.string.homepage_appointment_hint));
			}
			// 公众号星级
			try {
				// hot is parsed as a float star rating, so "3.5" gives three and a half stars. A
				// non-numeric value throws before district is set, so the district text is skipped
				// too.
				if (hot != null && !hot.equals("")) {
					// 设置星级
					ratingBar.setRating(Float.valueOf(hot));
				}
				districtText.setText(district);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// 公众号头像
			loadProfileImage();
			// 文章列表
			showArticles(articleInfo.getArticles());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载头像
	 */
	private void loadProfileImage() {
		// The avatar is looked up only when there is a fakeID. The same check guards sharing,
		// following and list clicks.
		if (fakeID != null && (fakeID.length() > 0)) {
			// 创建缓存对象，用于获取头像
			imageCache = new ImageCacheHelper(this);
			try {
				// The cache key is the prefix plus the fakeID, so "42" becomes "messageProfile42".
				// On a miss, AvatarLoader is given the view to fill.
				Bitmap avatar = imageCache.getCache()
						.getBitmap("messageProfile" + fakeID);
				if (avatar != null) {
					avatarImage.setImageBitmap(avatar);
				} else {
					AvatarLoader.loadAvatar(fakeID, avatarImage);
				}
			} catch (Exception e) {
				// 获取头像失败，使用默认图片
				Bitmap avatar = BitmapFactory.decodeResource(getResources(),
						R.drawable.messageprofile);
				avatarImage.setImageBitmap(avatar);
			}
			// 如果图片为空，则设置默认头像
			if (avatarImage.getDrawable() == null) {
				Bitmap avatar = BitmapFactory.decodeResource(getResources(),
						R.drawable.messageprofile);
				avatarImage.setImageBitmap(avatar);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_backLayout: {// 返回上一个页面
			// 返回上个页面
			finish();
			break;
		}
		case R.id.new_share: {
			try {
				// 分享公众号的链接
				if (fakeID != null && (fakeID.length() > 0)) {
					// 分享公众号到朋友圈
					Bitmap avatar = imageCache.getCache()
							.getBitmap("messageProfile" + fakeID);
					// 分享给朋友圈
					new ShareHelper(this, 1).sharePublicAccount(fakeID, weekRank, nameText.getText()
							.toString(), descText.getText().toString(), avatar);
					// The share is recorded after the share helper is called.
					ChatSession.addShare(fakeID);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.follow_btn: {// 关注
			try {
				if (fakeID != null && (fakeID.length() > 0)) {
					// 将关注的公众号插入该列表
					ChatSession.addFollow(fakeID);
					// 添加关注成功，修改关注按钮背景
					followButton.setBackgroundResource(R.drawable.hasfollow);
					// The WeChat number is copied when it is shown. Otherwise the displayed name
					// is copied, so the user can paste it to search inside WeChat.
					if (wechatText.getText().toString().trim() != null
							&& wechatText.getText().toString().trim().length() > 0) {
						// 拷贝微信号到剪切板
						ClipboardUtil.copyText(this, wechatText.getText().toString().trim());
					} else {
						// 拷贝公众号名称到剪切板
						ClipboardUtil.copyText(this, nameText.getText().toString().trim());
					}
					// Same rule as the about page: skip the guide once the user has chosen to.
					if (ExitUtil.isAttentionHelpSkipped(DetailsActivity.this)) {
						// to open weChat
						AttentionHelpActivity.openWeChat(this);
					} else {
						Intent intent = new Intent(this,
								AttentionHelpActivity.class);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				Log.e("DetailsActivity", e.getMessage());
			}
			break;
		}
		case R.id.more_text: {// 加载更多文章
			// "1" asks the task for more articles, while onCreate uses "0" for the first load.
			DetailsLoadTask getArticle = new DetailsLoadTask(
					this);
			getArticle.execute("1");
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		BaseApplication.currentActivity = this;
		// 用户账户
		accountInfo = AccountManager.getAccount();
		// The fakeID must be read before initViews, which looks up the follow state with it.
		fakeID = getIntent().getExtras().getString("fakeID");
		// 初始化页面控件
		initViews();
		district = getIntent().getStringExtra("district");
		// The week rank defaults to 1 when the extra is missing. It is only used when sharing.
		weekRank = getIntent().getIntExtra("weekRank", 1);
		hot = getIntent().getStringExtra("hot");
		// 获取文章列表
		if (fakeID != null && (fakeID.length() > 0)) {
			DetailsLoadTask getArticle = new DetailsLoadTask(
					this);
			getArticle.execute("0");
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (fakeID != null && (fakeID.length() > 0)) {
			// The position indexes the accumulated articles list, which matches the adapter's
			// rows.
			String articleID = articles.get(position).getArticleId();
			Intent intent = new Intent();
			intent.putExtra("fakeID", fakeID);
			intent.putExtra("nickName", nickName);
			// The extra key is spelled "wecahtNum".
			intent.putExtra("wecahtNum", articleInfo.getWechatNum());
			intent.putExtra("webtitle", articles.get(position).getTitle());
			intent.putExtra("weburl", articles.get(position).getUrl());
			intent.putExtra("articleID", articleID);
			intent.setClass(this, ArticleWebViewActivity.class);
			startActivity(intent);
			// 保存点击信息
			ChatSession.addArticleRead(articleID, fakeID);
			// The read flag is set only once, the first time any article is opened.
			if (!ReadRecord
					.hasReadArticle()) {
				ReadRecord.setHasReadArticle(true);
			}
		}
		super.onListItemClick(l, v, position, id);
	}
}
