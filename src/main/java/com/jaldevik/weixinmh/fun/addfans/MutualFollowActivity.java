/*
 * Shows the mutual-follow hall: a paged list of accounts loaded over Volley, a header with the
 * user's follow counts and a broadcast line, and the flow for following one account. Each request
 * goes through requestManager with an action ID, and responseListener dispatches the parsed result
 * by that ID to loadList, loadInfo or the follow-status check. Following spans several callbacks
 * that share the followBean field: a click stores the tapped item, HttpImage fetches its QR code
 * into result(), which sends the follow request, saves the image and opens the WeChat scanner, and
 * onResume then asks the server whether the follow took effect. The page and isRefresh fields
 * decide whether a list response appends rows or replaces them.
 */
package com.jaldevik.weixinmh.fun.addfans;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaldevik.weixinmh.App;
import com.jaldevik.weixinmh.R;
import com.jaldevik.weixinmh.common.activity.CommonBaseWXMHActivity;
import com.jaldevik.weixinmh.common.bean.FollowBean;
import com.jaldevik.weixinmh.common.bean.MutualFollowBean;
import com.jaldevik.weixinmh.common.bean.MutualFollowInfoBean;
import com.jaldevik.weixinmh.common.bean.MutualFollowListBean;
import com.jaldevik.weixinmh.common.bean.MutualFollowListItemBean;
import com.jaldevik.weixinmh.common.bean.ResultBean;
import com.jaldevik.weixinmh.common.dialog.DialogTools;
import com.jaldevik.weixinmh.common.dialog.IDialog;
import com.jaldevik.weixinmh.common.dialog.LoadingDialog;
import com.jaldevik.weixinmh.common.http.param.ClientParam;
import com.jaldevik.weixinmh.common.parse.DataParse;
import com.jaldevik.weixinmh.common.toast.ShowToast;
import com.jaldevik.weixinmh.common.tool.imagetools.HttpImage;
import com.jaldevik.weixinmh.common.tool.imagetools.IHttpImage;
import com.jaldevik.weixinmh.common.tool.imagetools.ImageLoaderTools;
import com.jaldevik.weixinmh.common.tool.wxtool.OpenWXTool;
import com.jaldevik.weixinmh.common.utils.PhotoUtil;
import com.jaldevik.weixinmh.common.utils.ScreenUtils;
import com.jaldevik.weixinmh.common.utils.ShareManager;
import com.jaldevik.weixinmh.common.utils.SharedPreferenceManager;
import com.jaldevik.weixinmh.common.utils.TextUtil;
import com.jaldevik.weixinmh.fun.article.ArticleBaseWebActivity;
import com.jaldevik.weixinmh.fun.extension.ExtensionLogic;
import com.jaldevik.weixinmh.fun.login.AuthorizationActivity;
import com.jaldevik.weixinmh.fun.login.LoginModeActivity;
import com.jaldevik.weixinmh.fun.mian.MainActivity;
import com.jaldevik.weixinmh.fun.refresh.PullToRefreshLayout;
import com.jaldevik.weixinmh.fun.refresh.PullableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;
import java.util.Map;

/**
 * 互粉大厅
 */
public class MutualFollowActivity extends CommonBaseWXMHActivity implements PullToRefreshLayout.OnRefreshListener, IHttpImage {
	/**
	 * Count shown in tvFollow; loadInfo seeds it and the +N animation adds to it when it ends.
	 */
	private int followNum;                            //关注数
	private View vStatus;
	private PullableListView lvMutualFollow;         //listview
	private ImageView ivHead, ivTitleRight;          //头像  更多菜单
	private PullToRefreshLayout zdy_refresh;         //刷新
	private TextView tvStatus, tvRank, tvFollow, tvNewFollow, tvBroadcast, tvAddOne;
	private MutualFollowListItemBean followBean;     //关注对象
	private MutualFollowInfoBean followInfoBean;     //信息
	/**
	 * isFormWX is set by result() after opening the scanner and cleared by onResume once the
	 * status check is sent, so the check runs once per scan.
	 */
	private boolean isRefresh, isAuth, isClick, isFormWX;	   //是否刷新，是否已授权，排名是否可点击，是否从微信转到本页面(重新扫码)
	/**
	 * Next page to request: getData sends it, loadList increments it only after a successful
	 * non-empty page, and the refresh paths reset it to 1.
	 */
	private int page;								  //页码
	private LoadingDialog loadingDialog;
	private DialogTools dialogTools, shareDialog;
	/**
	 * Image URL passed to ShareManager.shareToWX when the share dialog's right button is pressed.
	 */
	private String mImageUrl = "http://pp.myapp.com/ma_icon/0/icon_10386086_1476006786/96";
	private MutualFollowAdapter mutualFollowAdapter;
	/**
	 * Built lazily on the first startAddAnimation call and reused after that.
	 */
	private AnimationSet animationSet;

	@Override
	public void messageCallBack(Message msg) {
		super.messageCallBack(msg);
		// A limit of -1 makes the broadcast marquee repeat indefinitely; loadInfo posts message 0
		// to mMyHandler 5000 ms after setting the broadcast text.
		tvBroadcast.setMarqueeRepeatLimit(-1);
	}
	
	/**
	 * 展示加载对话框
	 */
	private void showLoadDialog(){
		// Created once and reused; result() and the follow-status response both dismiss it, so
		// this method must have run before either of them.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(thisActivity, getString(R.string.loading));
		}
		loadingDialog.show();
	}
	
	/**
	 * 展示分享互动对象界面
	 */
	private void showShareDialog(){
		// The dialog text and the share title, text and URL all come from followInfoBean, which
		// only loadInfo sets.
		if (followInfoBean == null) { return; }
		// The content text is read when the dialog is first built, so it shows the info present at
		// the first opening.
		if (shareDialog == null) {
			shareDialog = new DialogTools(thisActivity, R.style.dialog, new IDialog() {
				
				@Override
				public void resultDialogView(View view) {
					TextView tvRight = (TextView) view.findViewById(R.id.tv_dialog_layout_right);
					// Both buttons route to onClick, where the right one shares and then falls
					// through to the dismiss of the left one.
					tvRight.setOnClickListener(MutualFollowActivity.this);
					view.findViewById(R.id.tv_dialog_layout_left).setOnClickListener(MutualFollowActivity.this);
					tvRight.setText("分享");
					((TextView) view.findViewById(R.id.tv_dialog_content)).
					setText(TextUtil.isEmpty(followInfoBean.getSharePageShareDesc()));
				}
			}, R.layout.dialog_double_btn_layout);
		}
		shareDialog.show();
	}

	
	/**
	 * Shows the first-follow guide dialog; its button (btn_reloing_login) continues the follow in
	 * onClick using the followBean already stored by the row click.
	 */
	private void showOperationDialog() {
		if (dialogTools == null) {
			dialogTools = new DialogTools(thisActivity, R.style.dialog, new IDialog() {

				@Override
				public void resultDialogView(View view) {
					view.findViewById(R.id.btn_reloing_login).setOnClickListener(MutualFollowActivity.this);
				}
			}, R.layout.dialog_mutual_follow);
		}
		dialogTools.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutual_follow);
		ExtensionLogic.saveAction(2300000, this);  //进入互粉界面 2300000
		// Info and list requests run in parallel; the progress bar is hidden when the info
		// response (action 1) arrives.
		setVisProgressBar(true);
		getInfo();
		getData();
	}

	@Override
	public void initView() {
		super.initView();
		page = 1;   //默认为1
		lvMutualFollow = (PullableListView) findViewById(R.id.lv_mutual_follow);
		lvMutualFollow.setCanUp(false);
		// Pauses image loading while the list scrolls or flings.
		lvMutualFollow.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		tvBroadcast = (TextView) findViewById(R.id.tv_broadcast);
		tvNewFollow = (TextView) findViewById(R.id.tv_new_follow);
		tvFollow = (TextView) findViewById(R.id.tv_followed);
		zdy_refresh = (PullToRefreshLayout) findViewById(R.id.rl_refresh);
		ivHead = (ImageView) findViewById(R.id.iv_head_img);
		tvRank = (TextView) findViewById(R.id.tv_rank);
		tvRank.setOnClickListener(this);
		tvAddOne = (TextView) findViewById(R.id.tv_add_one);
		vStatus = findViewById(R.id.ll_status);
		tvStatus = (TextView) findViewById(R.id.tv_login_status);
		zdy_refresh.setOnRefreshListener(this);
		ivTitleRight = (ImageView) findViewById(R.id.iv_rightMenu);
		ivTitleRight.setImageResource(R.drawable.ic_more);
		ivTitleRight.setOnClickListener(this);
		// The more-menu stays hidden until loadInfo finds sharing enabled.
		ivTitleRight.setVisibility(View.GONE);
		isRefresh = false;
		setVisBack(true);
		setTitleContent("互粉大厅");
		setBackTitleContent(R.string.back);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tvStatus.setOnClickListener(this);
		tvFollow.setOnClickListener(this);
		tvNewFollow.setOnClickListener(this);
	}

	
	/**
	 * 请求数据
	 */
	private void getData() {
		// Action 0 routes the response to loadList. getParams runs when the request is sent, so it
		// reads page at that moment, for example 2 after the first page has loaded.
		StringRequest request = new StringRequest(responseListener(0), errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).getList(page);
			}
		};
		requestManager.post(false, TAG, request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("getView", "onResume");
		// Back from WeChat after result() opened the scanner: check whether the follow now holds.
		if(isFormWX){
			showLoadDialog();
			getFollowStatus();     //获取关注状态
			isFormWX = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity first when needed, then lets the default back handling finish this
		// screen.
		back();
		super.onBackPressed();
	}
	
	private void back(){
		// When App reports no MainActivity alive, one is started with page 1 so leaving this
		// screen lands on the main screen.
		if (!((App) getApplication()).isExistForMainActivity()) {
			Intent intent = new Intent(thisActivity, MainActivity.class);
			intent.putExtra("page", 1);
			startActivity(intent);
		}
	}

	/**
	 * 获取信息
	 */
	private void getInfo() {
		// Action 1 routes the response to loadInfo.
		StringRequest request = new StringRequest(responseListener(1), errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).getInfo();
			}
		};
		requestManager.post(false, TAG, request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:  //返回
		    back();
			finish();
			break;
		case R.id.tv_rank:
			// The rank link opens only after the info response set isClick from extraPageShow.
			if(!isClick){ return; }
		    Intent intent = new Intent(this, ArticleBaseWebActivity.class);
		    intent.putExtra("url", "http://m2.example/wechat/community/extraPage.php");
		    startActivity(intent);
			break;
			
		case R.id.tv_login_status: //登录状态
			// Logged in but perhaps not authorized: ask for authorization; a result code of 10001
			// reloads everything in onActivityResult.
			if (MainActivity.isPublicNumLogin || MainActivity.isAuthorizeLogin) { //检测登录状态
				startActivityForResult(new Intent(this, AuthorizationActivity.class), 10002);
			} else {
				startActivity(new Intent(this, LoginModeActivity.class));
			}
			break;

		// Follow button of a list row; the adapter tags it with its item and attaches this
		// listener only to rows not yet followed.
		case R.id.tv_follow:  //关注按钮

			if (MainActivity.isPublicNumLogin ||
					MainActivity.isAuthorizeLogin) { //检测登录状态
				// isAuth comes from the last info response received while logged in.
				if(isAuth){
					followBean = (MutualFollowListItemBean) v.getTag();
					//用于判断是否是首次互粉，是，则弹出引导
					if(SharedPreferenceManager.getValuesOfBoolean(thisActivity, "isFristFollow", true)){
						showOperationDialog();
						SharedPreferenceManager.putKeyValuesOfBoolean(thisActivity, "isFristFollow", false);
					}else{
						// The QR image arrives later in result(), which carries on the follow.
						new HttpImage(this).execute(followBean.getQrcode());   //生成二维码资源,跳转到微信去扫码
						showLoadDialog();
					}
				}else{
					startActivityForResult(new Intent(this, AuthorizationActivity.class), 10002);  //权限认证申请
				}
			} else {  //直接跳转登陆界面
				startActivity(new Intent(this, LoginModeActivity.class));  
			}
			break;
		case R.id.tv_new_follow:   //他关注的
		    intent = new Intent(this, FollowActivity.class);
		    intent.putExtra("currentItem", 1);
		    // The follow screen may return result code 7777 with a followNum extra, which
		    // onActivityResult animates.
		    startActivityForResult(intent, 7777);
			break;
			
		case R.id.tv_followed:
		    intent = new Intent(this, FollowActivity.class);
		    intent.putExtra("currentItem", 0);
		    startActivityForResult(intent, 7777);
			break;

		case R.id.btn_reloing_login:
			// followBean was stored by the tv_follow click that opened this guide.
			new HttpImage(this).execute(followBean.getQrcode());
			showLoadDialog();
			dialogTools.dismiss();
			break;
			
		case R.id.iv_rightMenu:
		    showShareDialog();
			break;
			
		case R.id.tv_dialog_layout_right:
			// Shares with the info's title, description and URL, then falls through to close the
			// dialog.
			ShareManager.shareToWX(0, mImageUrl, 
					TextUtil.isEmpty(followInfoBean.getSharePageShareTitle()), 
					TextUtil.isEmpty(followInfoBean.getSharePageShareDesc()), 
					TextUtil.isEmpty(followInfoBean.getSharePageUrl()));
			//分享后继续执行关闭弹出框
		case R.id.tv_dialog_layout_left:
			shareDialog.dismiss();
			break;  //用于取消分享弹出框

		default:
			break;
		}
	}

	/**
	 * 关注申请
	 */
	private void followRequest() {
		// Action 2 sends the follow request for the stored item's getFakeID value.
		StringRequest request = new StringRequest(responseListener(2), errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).request(followBean.getFakeID());
			}
		};
		requestManager.post(false, TAG, request);
	}
	
	/***
	 * 获取关注状态
	 */
	private void getFollowStatus() {
		// Action 3; responseListener handles the answer and marks the item as followed.
		StringRequest request = new StringRequest(responseListener(3), errorListener(false)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ClientParam(thisActivity).getFollowStatus(followBean.getFakeID());
			}
		};
		requestManager.post(false, TAG, request);
	}

	/**
	 * 响应
	 */
	@Override
	public Response.Listener<String> responseListener(final int actionID) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// resultBean stays null if parsing fails; each branch's handler treats null as a
				// failure and shows a tip.
				ResultBean resultBean = null;
				switch (actionID) {
				case 0:   //列表信息
					resultBean = DataParse.getInstance().getDataInfoParse(response, MutualFollowListBean.class);
					loadList(resultBean);
					break;

				case 1:   //公众号授权信息
					// Hides the progress bar shown by onCreate, loginStatusChange and
					// onActivityResult.
					setVisProgressBar(false);
					resultBean = DataParse.getInstance().getDataInfoParse(response, MutualFollowBean.class);
					loadInfo(resultBean);
					break;

				case 3:   //获取关注状态
		            resultBean = DataParse.getInstance().getDataInfoParse(response, FollowBean.class);
		            // Dismissed first so the dialog closes whatever the result.
		            loadingDialog.dismiss();
					if(resultBean != null && resultBean.isSuccess()){
						FollowBean followBean = (FollowBean) resultBean.getObject();
						if(followBean != null && followBean.isFollow()){
							// The outer followBean, not the parsed local one, is the list item;
							// the adapter set its index when drawing the row, so that same slot is
							// replaced and redrawn as followed.
							MutualFollowActivity.this.followBean.setFollow(true);
							mutualFollowAdapter.list.set(MutualFollowActivity.this.followBean.getIndex(), 
									MutualFollowActivity.this.followBean);
							mutualFollowAdapter.notifyDataSetChanged();
							// Plays the +1 effect over the follow count.
							startAddAnimation(1);
						}else{
							ShowToast.showToast("校验失败！", thisActivity);
						}
					}else{
						ShowToast.showTipOfResult(thisActivity, resultBean);
					}
					
					break;
				default:
					break;
				}

			}
		};
	}
	
	/**
	 * 增长动画
	 */
	private void startAddAnimation(final int followed){
		 if(animationSet == null){
			 int [] location = new int[2];
			 tvAddOne.getLocationInWindow(location);  
			 // false lets each child keep its own interpolator; setDuration(1500) still applies to
			 // all three children.
			 animationSet = new AnimationSet(false);
			 // Moves the label straight up by the ScreenUtils.getDP value for 14 while it grows
			 // from 0.8 to 1.2 around its centre and fades from opaque to clear.
			 TranslateAnimation animationTran = new TranslateAnimation(
					 Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, 
					 Animation.ABSOLUTE, 0, Animation.ABSOLUTE, - ScreenUtils.getDP(thisActivity, 14.0f)); 
			 ScaleAnimation animationScale = new ScaleAnimation(
					 0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
					 Animation.RELATIVE_TO_SELF, 0.5f);
			 AlphaAnimation animationALPHA = new AlphaAnimation(1.0f, 0f);   
			 animationSet.addAnimation(animationScale);
			 animationSet.addAnimation(animationTran);
			 animationSet.addAnimation(animationALPHA);
			 animationSet.setDuration(1500);
			 // The listener sits on the alpha child, which ends together with the set.
			 animationALPHA.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {				
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The count changes when the fade finishes, after the +N label has vanished.
					followNum += followed;
					tvFollow.setText(Html.fromHtml("<u>"+String.valueOf(followNum)+"</u>"));
				}
			});
		 }
		 // Full-width plus sign; for example followed = 3 shows ＋3.
		 tvAddOne.setText("＋"+followed);
		 tvAddOne.startAnimation(animationSet);
	}

	/**
	 * 加载信息
	 * 
	 * @param resultBean
	 */
	private void loadInfo(ResultBean resultBean) {
		// Anything short of a successful, non-null result is shown as a tip, and the header is
		// left as it was.
		if (resultBean != null && resultBean.isSuccess() && resultBean.getObject() != null) {
			MutualFollowBean mutualFollowBean = (MutualFollowBean) resultBean.getObject();
			tvBroadcast.setText(Html.fromHtml(TextUtil.isEmpty(mutualFollowBean.getBroadcast())));
			mMyHandler.sendEmptyMessageDelayed(0, 5000);
			followInfoBean = mutualFollowBean.getInfo();
			// Without info the broadcast stays, but the status, counts and head image are not
			// updated.
			if(followInfoBean == null){ return; }
			isClick = followInfoBean.extraPageShow();
			if(followInfoBean.isShowShare()){
				ivTitleRight.setVisibility(View.VISIBLE);
			}
			// With both login flags false, isAuth keeps its previous value and the login prompt is
			// shown.
			if(MainActivity.isAuthorizeLogin || MainActivity.isPublicNumLogin){
				// Only an authorized user can follow; onClick checks this flag.
				isAuth = followInfoBean.isAuth();
				if(followInfoBean.isAuth()){
					vStatus.setVisibility(View.VISIBLE);
					// followNum is kept so that later animations add onto the server's count.
					followNum = followInfoBean.getFollowCount();
					tvFollow.setText(Html.fromHtml("<u>"+String.valueOf(followNum)+"</u>"));
					tvNewFollow.setText(Html.fromHtml("<u>"+String.valueOf(followInfoBean.getFollowedByCount())+"</u>"));
				}else{
					vStatus.setVisibility(View.GONE);
					tvStatus.setText(Html.
							fromHtml("与百万公众号一起每天互粉 <font " +
									" color=\"#FF4351\"><u>授权</u></font>"));
				}
			}else{
				vStatus.setVisibility(View.GONE);
				tvStatus.setText(Html.
						fromHtml("登录后与百万公众号一起每天互粉 <font " +
								" color=\"#FF4351\"><u>立即登录</u></font>"));
			}
			ImageLoaderTools.getImageRound(followInfoBean.getHeadImage(), ivHead);
		} else {
			ShowToast.showTipOfResult(thisActivity, resultBean);
		}
	}

	@Override
	public void loginStatusChange() {
		// Same full reload as after authorization: back to page 1, with the list replaced when it
		// arrives.
		setVisProgressBar(true);
		page = 1;
		isRefresh = true;
		getInfo();
		getData();
	}

	/**
	 * 加载互粉大厅列表
	 * 
	 * @param resultBean
	 */
	private void loadList(ResultBean resultBean) {
		// Stops the pull indicator first, so it ends even when the response fails or is empty.
		zdy_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (resultBean != null && resultBean.isSuccess() && resultBean.getObject() != null) {
			MutualFollowListBean followListBean = (MutualFollowListBean) resultBean.getObject();
			   // An empty page leaves page unchanged, so the next load-more asks for the same page
			   // again.
			   if(followListBean == null ||
					   followListBean.getData() == null || 
					   followListBean.getData().isEmpty()){
				// "No more" is shown only when loading more onto an existing list, not on a
				// refresh or the first load.
				if ( !isRefresh && mutualFollowAdapter != null) {
				    ShowToast.showToast(R.string.no_more, thisActivity);
				}
				return;
			}
			// The first non-empty page creates the adapter and sets the headline; later pages
			// never change the headline.
			if (mutualFollowAdapter == null) {
				mutualFollowAdapter = new MutualFollowAdapter(thisActivity, followListBean.getData());
				mutualFollowAdapter.setOnCilckListener(this);
				lvMutualFollow.setAdapter(mutualFollowAdapter);
				String headline = followListBean.getHeadline();
				if (TextUtils.isEmpty(headline)) {
					tvRank.setVisibility(View.GONE);
				} else {
					tvRank.setVisibility(View.VISIBLE);
					tvRank.setText(Html.fromHtml(headline));
				}
			} else {
				List<MutualFollowListItemBean> list = mutualFollowAdapter.list;
				// Refresh replaces rows and load-more appends them; after a pull-to-refresh, page
				// 1 clears the list and page then becomes 2.
				if (isRefresh) {
					list.clear();
				}
				list.addAll(followListBean.getData());
				mutualFollowAdapter.notifyDataSetChanged();
			}
			// Advances only after rows were accepted: the first load with page 1 leaves page 2 for
			// onLoadMore.
			page++;
			if (isRefresh) {
				isRefresh = false;
			}
		} else {
			ShowToast.showTipOfResult(thisActivity, resultBean);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The next list response will clear the existing rows.
		this.page = 1;
		isRefresh = true;
		getData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10001 reloads the info and the list from page 1.
		if (resultCode == 10001) {   //获取回调的返回码
			setVisProgressBar(true);
			page = 1;
			isRefresh = true;
			getInfo();
			getData();
		}
		// Result 7777 with a positive followNum plays +N and adds N to the count; zero or a
		// missing extra does nothing.
		if(resultCode == 7777){
			if(data != null){
			   int intExtra = data.getIntExtra("followNum", 0);
			   if(intExtra > 0){
				   startAddAnimation(intExtra);
			   }
			}
		}
	}

	@Override
	public void result(Bitmap bitmap) {
		// Dismisses the loading dialog shown before the QR fetch.
		loadingDialog.dismiss();
		followRequest();   //关注申请
		// Saved under a millisecond timestamp name before the bitmap is recycled, since recycling
		// frees its pixels.
		PhotoUtil.saveBitmap(bitmap, System.currentTimeMillis() + ".jpeg", this); //保存二维码图片
		if (bitmap != null && !bitmap.isRecycled()) { bitmap.recycle(); }
		OpenWXTool.openWeiXinScan(thisActivity);
		// onResume will then ask for the follow status once.
		isFormWX = true;
	}

}
