/*
 * Hosts a fund-trading web plugin inside one Android fragment: it checks connectivity and storage,
 * asks the plugin verifier whether an update is needed, and then loads the trading page into a
 * stack of web views held in a FrameLayout. The update listener callbacks route into doAction,
 * which picks a loading path by plugin version. That path puts the trading parameters into
 * mNecessaryData, and onPageFinished later injects them into the page as JavaScript. A nested
 * delegate launches the payment activity and sets a flag, and onResume reads that flag to pass the
 * payment result back to the page. Host apps must call setDataBridge and setFundTradingArguments
 * before onActivityCreated, and must implement doQuitSdk, which every exit path calls.
 */
package com.seltadex.sdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;
import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.SeltadexSdkConstant.SeltadexSdkSmbClientProtocol;
import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayParam;
import com.seltadex.sdk.data.param.SeltadexSdkChinaPayResult;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;
import com.seltadex.sdk.delegate.chinapay.IChinaPaySdkDelegate;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification.CheckAssetsResult;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification.ISeltadexCheckUpdateListener;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification.ISeltadexUpdateListener;
import com.seltadex.sdk.utils.SeltadexSdkClipboardUtil;
import com.seltadex.sdk.utils.SeltadexSdkNetWorkUtil;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;
import com.seltadex.sdk.widget.SeltadexSdkWebChromeClient;
import com.seltadex.sdk.widget.SeltadexSdkWebView;
import com.seltadex.sdk.widget.SeltadexSdkWebView.ISeltadexSdkWebViewDelegator;
import com.seltadex.sdk.widget.SeltadexSdkWebViewClient;
import com.seltadex.sdk.widget.SeltadexSdkWebViewClient.ISeltadexSdkWebViewClientEvtHandler;

import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 基金交易的“抽象”Fragment，提供一些基本功能，该Fragment负责插件中的网页跳转，并提供由抽象函数定义配置的各个方法
 *
 * @see SeltadexSdkFundTradingFunction
 *
 */
public abstract class SeltadexSdkFundTradingFragment extends Fragment implements
		KeyEvent.Callback, ISeltadexSdkWebViewClientEvtHandler,
		ISeltadexUpdateListener {

	/**
	 * 日志TAG
	 */
	private static final String LogTag = SeltadexSdkFundTradingFragment.class
			.getName();

	/**
	 * fragment所关联的Activity
	 */
	private Activity mActivity;

	/**
	 * 主要容器，这里主要是用来盛装所有要显示的View的
	 */
	private FrameLayout mContentView;

	/**
	 * 显示网页的WebView
	 */
	private SeltadexSdkWebView mWebView;

	/**
	 * 该网页中存放着所有这个页面相关的WebView
	 */
	private Stack<SeltadexSdkWebView> mWebViewContainer;

	/**
	 * WebViewClient，统一处理所有的WebView相关的一些事件回调
	 */
	private SeltadexSdkWebViewClient mWebViewClient;

	/**
	 * WebChromeClient
	 */
	private SeltadexSdkWebChromeClient mWebChromeClient;
	
	/**
	 * 想要JavaScript传递的数据，有些函数可能会需要相关参数，如果有需要，则通过这里的mNecessaryData变量将JavaScript所需要的参
	 * 数传递过去
	 */
	private AtomicReference<String> mNecessaryData;

	/**
	 * 最后一个将要加载的Url
	 */
	private AtomicReference<String> mLastOverrideUrl;

	/**
	 * Activity 进 入动画
	 */
	private Animation mAnimationPageEnter;

	/**
	 * Activity 退出动画
	 */
	private Animation mAnimationPageLeave;

	/**
	 * Loading画面
	 */
	private View mLoadingView;

	/**
	 * ProgressDialog
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 数据桥接.
	 */
	private SeltadexSdkDataBridgeProxy dataBridgeProxy;

	/**
	 * 交易插件校验与下载
	 */
	private SeltadexSdkWbPluginVerification verification;

	/**
	 * AlertDialog
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Dialog的标题，默认是“基金交易”
	 */
	private String dialogTitle = SeltadexSdkConstant.PLUGIN_TITLE;

	/**
	 * 禁用显示详细错误.默认禁用.
	 */
	private boolean disableShowDetailError = true;

	/**
	 * 是否需要更新
	 */
	private AtomicBoolean needUpdated = new AtomicBoolean(false);

	/**
	 * 标识正在处理支付返回结果.
	 * 因为sdk没有监听ChinaPay的回调接口,所以当用户从ChinaPay返回到此Sdk后,需要在onResume方法内
	 * 从ChinaPay的工具类中获取结果.
	 */
	private AtomicBoolean acquiringChinaPayResult = new AtomicBoolean(false);
	
	/**
	 * 实现了{@linkplain IChinaPaySdkDelegate}接口的对象,通过此属性,将委托传到WebView.
	 */
	private ChinaPaySdkDelegate cpay = new ChinaPaySdkDelegate();
	
	/**
	 * 用于处理在非主线程更新UI或者异步执行一些操作
	 */
	private Handler mHandler = new Handler();

	/**
	 * Launches the payment activity for the web page. The result is not delivered by callback; it
	 * is read back in backPassChinaPayResult when this fragment resumes.
	 */
	class ChinaPaySdkDelegate implements IChinaPaySdkDelegate {
		
		public void callChinaPayPlugin(SeltadexSdkChinaPayParam param){
			try{
				
				SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "Call ChinaPay Sdk..");
				// Set before startActivity so the next onResume knows a payment result is pending.
				// A failure after this point leaves the flag set, so the next resume still clears
				// it.
				acquiringChinaPayResult.set(true);
				
				final Intent intent = new Intent(mActivity, Initialize.class);
				String chinaPayOrder = param.toChinaPayLunchPay();
				// The payment activity reads the order from the extra named "xml", built by the
				// parameter object.
				intent.putExtra("xml", chinaPayOrder);

				SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
						"Order =>" + chinaPayOrder);
				mActivity.startActivity(intent);
				
				try {
					
					// A fade transition is used only when the host configured both page
					// animations; any failure applying it is ignored so the payment launch is not
					// reported as an error.
					if(mAnimationPageEnter != null &&
							mAnimationPageLeave != null){
						// 设置Activity切换动画
						mActivity.overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
					}
					
				} catch (Exception e) {
				}
			}catch(Exception e){
				SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
			}
		}
	}

	/**
	 * 这个函数将会在Dialog试图显示的时候被调用，函数实现用于取得Dialog标题，默认返回字符串“基金交易”
	 *
	 * @return Dialog的标题
	 */
	protected String getDialogTitle() {
		return dialogTitle;
	}

	/**
	 * 禁用显示详细错误. 默认禁用.
	 * 
	 * @param val
	 */
	public void setDisableShowError(boolean val) {
		disableShowDetailError = val;
	}

	/**
	 * 将你实现的接口传递给ShumiSdk框架, 由接口进行插件和用户之间的数据交互.
	 * 
	 * @param dataBridge 实现{@link ISeltadexSdkDataBridge}接口的对象, 而数据交互最终都由该接口进行交互.
	 */
	public void setDataBridge(ISeltadexSdkDataBridge dataBridge) {
		// The proxy is read only once, when createAndInitiateSeltadexSdkWebView builds the web
		// view in onActivityCreated. A later call replaces this field but does not reach a web
		// view already built.
		dataBridgeProxy = new SeltadexSdkDataBridgeProxy(dataBridge);
	}

	/**
	 * 此函数将会在点击“取消”或者点击交易页面上的关闭所有交易之后调用.
	 * 需要外部实现这个接口.
	 */
	public abstract void doQuitSdk();
	
	/**
	 * 调用doQuitSdk()方法,相当于退出sdk
	 */
	public void quitSdk(){
		doQuitSdk();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because onCreate runs after onAttach and needs it for the web view client and the
		// verifier.
		mActivity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending post, including the delayed doAction after an update and the delayed
		// progress-dialog dismissal, so none of them touch UI after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建WebViewClient
		mWebViewClient = new SeltadexSdkWebViewClient(mActivity);
		// This fragment receives the page events (shouldOverrideUrlLoading, onPageStarted,
		// onPageFinished) that every web view created here shares through this single client.
		mWebViewClient.setWebViewEvtHandler(this);

		// 创建WebChromeClient
		mWebChromeClient = new SeltadexSdkWebChromeClient();

		// Both references start as empty strings, which the page callbacks treat as "nothing
		// pending".
		mNecessaryData = new AtomicReference<String>("");

		mLastOverrideUrl = new AtomicReference<String>("");

		mWebViewContainer = new Stack<SeltadexSdkWebView>();

		// Subclasses may supply a loading view; the default is null and nothing is added.
		mLoadingView = getLoadingView();
		
		// Needs mActivity, which onAttach has already set.
		verification = SeltadexSdkWbPluginVerification.getInstance(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化界面
		mContentView = new FrameLayout(mActivity);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mContentView.setLayoutParams(layoutParam);
		return mContentView;
	}

	/**
	 * 显示一段提示信息，并且按下确定之后会关闭SmbClient
	 */
	public void showAlertDialog(String message) {
		// An empty or null message shows nothing and does not quit.
		if (TextUtils.isEmpty(message)) {
			return;
		}

		Builder builder = new AlertDialog.Builder(getActivity());
		if (!TextUtils.isEmpty(getDialogTitle())) {
			builder.setTitle(getDialogTitle());
		}
		builder.setMessage(message);
		// The dialog can only be closed with the confirm button, which always ends the SDK.
		builder.setCancelable(false);
		builder.setPositiveButton(SeltadexSdkConstant.CONFIRM,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						quitSdk();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//每当到sdk首页,重置.
		acquiringChinaPayResult.set(false);

		if (mLoadingView != null) {
			// Added first, so it is the bottom child; the web view added later in doFundTrading
			// draws over it.
			mContentView.addView(mLoadingView);
		}

		// -------------------------------
		// >>>---- Do Action .

		mWebView = createAndInitiateSeltadexSdkWebView();

		// The web view is already built, but it is never shown if this or the storage check fails,
		// because doAction is not reached.
		if (!SeltadexSdkNetWorkUtil.isConnected(getActivity())) {
			showAlertDialog(SeltadexSdkConstant.UPDATE_FAILED_NETWORK_NONE);
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, SeltadexSdkConstant.UPDATE_FAILED_NETWORK_NONE);
			return;
		}

		if (!SeltadexSdkSdCardUtil.existBaseDir(getActivity())) {
			showAlertDialog(SeltadexSdkConstant.UPDATE_FAILED_MEDIA_UNMOUNTED);
			SeltadexSdkLogger.getInstance().log(Log.WARN, LogTag, SeltadexSdkConstant.UPDATE_FAILED_MEDIA_UNMOUNTED);
			return;
		}

		// A long toast and an info log warn that plugins are being pulled from the backup update
		// address.
		if (SeltadexSdkEnv.isBackupUpdate()) {
			Toast.makeText(
					getActivity(),
					"当前从【测试服务器】更新交易插件\n"
							+ "切换到【正式地址】不会弹出此提示", Toast.LENGTH_LONG).show();
			SeltadexSdkLogger
					.getInstance()
					.log(Log.INFO,
							LogTag,
							"当前从【测试服务器】更新交易插件，切换到【正式地址】不会弹出此提示");
		}

		// 启动检查更新.
		verification.checkPluginsNeedUpdate(new ISeltadexCheckUpdateListener() {
			
			// Posted to mHandler because the dialog must be built on the handler's thread;
			// canContinue is checked again at run time since the activity may have closed
			// meanwhile.
			@Override
			public void onCheckFailed(final String description, Throwable throwable,
					Object sender) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (canContinue()) {
							showAlertDialog(description);
						}
					}
				});
			}
			
			// doAction posts its own work to mHandler, so no post is needed here.
			@Override
			public void onCheckDone(Object sender) {
				if (canContinue()) {
					doAction();
				}
			}
			
			@Override
			public void onCheckNeedUpdate(CheckAssetsResult assetsMd5Result,
					final UpdateManifestBean updateManifestBean, Object sender) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (canContinue()) {
							// Marks that an update was offered, so the first page load afterwards
							// plays the enter animation.
							needUpdated.set(true);

							// 显示弹窗,询问用户是否需要更新.
							Builder builder = new AlertDialog.Builder(
									mActivity);
							if (!TextUtils.isEmpty(getDialogTitle())) {
								builder.setTitle(getDialogTitle());
							}
							String updateDescribe = SeltadexSdkConstant.TIPMSG_TRADE_PLUGIN_HAS_NEW_VERSION;
							// Uses the manifest's own description when present; otherwise the
							// built-in new-version text.
							if (updateManifestBean != null
									&& !TextUtils.isEmpty(updateManifestBean
											.getUpdateDescribe())) {
								updateDescribe = updateManifestBean
										.getUpdateDescribe();
							}
							builder.setMessage(updateDescribe);
							builder.setPositiveButton(SeltadexSdkConstant.UPDATE_NOW,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Passing this fragment as the listener routes
											// onUpdateStart, onUpdateProgress, onUpdateFinish,
											// onUpdateDone and onUpdateFailed back here.
											verification.executeUpdate(
													updateManifestBean
															.getUpdateURL(),
													SeltadexSdkFundTradingFragment.this);
										}
									});

							builder.setNegativeButton(SeltadexSdkConstant.UPDATE_LATER,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											quitSdk();
										}
									});

							// Cancelling with back behaves like "later": the SDK quits, since the
							// plugin is not loaded without the update.
							builder.setCancelable(true);
							builder.setOnCancelListener(new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									quitSdk();
								}
							});

							mAlertDialog = builder.create();
							mAlertDialog.setCanceledOnTouchOutside(false);
							mAlertDialog.show();
						}
					}
				});
			}
		});
	}

	/**
	 * 设置页面切换动画,可不设置
	 * 
	 * @param pageEnterAnim
	 * @param pageLeaveAnim
	 */
	public void setPageAnimation(Animation pageEnterAnim,
			Animation pageLeaveAnim) {
		mAnimationPageEnter = pageEnterAnim;
		mAnimationPageLeave = pageLeaveAnim;
	}

	/**
	 * 设置Dialog的Title
	 *
	 */
	public void setDialogTitle(String title) {
		dialogTitle = title;
	}
	
	/**
	 * 需要第三方app在启动sdk之前调用.
	 * @param bundle 内部包含交易功能及交易参数
	 */
	public void setFundTradingArguments(Bundle bundle) {
		setArguments(bundle);
	}
	
	/**
	 * 此方法会取消本次下载更新.
	 */
	public void cancelDownloading(){
		// Delegates to the shared verifier; the update listener callbacks decide what the UI does
		// next.
		verification.cancelDownloading();
	}
	
	/**
	 * 创建并初始化WebView
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	protected SeltadexSdkWebView createAndInitiateSeltadexSdkWebView() {
		SeltadexSdkWebView seltadexSdkWebView = new SeltadexSdkWebView(mActivity);
		seltadexSdkWebView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hands the data bridge proxy and the payment delegate to the web view; dataBridgeProxy is
		// whatever setDataBridge stored before this runs.
		seltadexSdkWebView.initWebViewInfo(dataBridgeProxy, cpay);

		seltadexSdkWebView
				.setWebViewDelegator(new ISeltadexSdkWebViewDelegator() {
					@Override
					public void goBack(SeltadexSdkWebView webView) {
						// Popping a web view clears its local storage, plays the leave animation
						// and removes it from both the layout and the stack, so the two stay in
						// step.
						webView.clearLocalStorage();
						showPageLeaveAnim(webView);
						mContentView.removeView(webView);
						mWebViewContainer.remove(webView);
					}

					@Override
					public boolean canGoBack(SeltadexSdkWebView webView) {
						// The bottom web view is never popped this way: a stack of 2 returns true,
						// a stack of 1 returns false.
						if (mWebViewContainer.size() > 1) {
							return true;
						}
						return false;
					}

					@Override
					public void quitSdk(SeltadexSdkWebView webView) {
						SeltadexSdkFundTradingFragment.this.quitSdk();
					}
				});

		seltadexSdkWebView.setWebViewClient(mWebViewClient);
		seltadexSdkWebView.setWebChromeClient(mWebChromeClient);
		return seltadexSdkWebView;
	}

	protected void showPageEnterAnim(View v) {
		if (mAnimationPageEnter != null) {
			mAnimationPageEnter.setStartOffset(0);
			v.startAnimation(mAnimationPageEnter);
		}
	}

	protected void showPageLeaveAnim(View v) {
		if (mAnimationPageLeave != null) {
			mAnimationPageLeave.setStartOffset(0);
			v.startAnimation(mAnimationPageLeave);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url,
			SeltadexSdkWebViewClient client) {
		// Local-page URLs are rewritten to the HTML path on storage and loaded in the same view.
		// The original URL is remembered so onPageStarted can tell that this load was already
		// handled.
		if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_LocalPage)) {
			mLastOverrideUrl.set(url);
			url = url.replace(SeltadexSdkSmbClientProtocol.Protocol_LocalPage,
					SeltadexSdkSdCardUtil.locateHtmlFilePath(mActivity));
			view.requestFocus();
			view.loadUrl(url);
			return true;
		} else if (url.startsWith("tel:") || url.startsWith("market://")) {
			// 跳转到拨打电话或者跳转到Google market
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
			}
			// Returns true even when no activity handles the intent, so the web view never tries
			// to load the tel or market URL itself.
			return true;
		} else {
			// Every other URL is loaded by this code in the same view; returning true keeps the
			// web view from also loading it.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url,
			SeltadexSdkWebViewClient client) {
		// getAndSet consumes the data, so only the first page finish after doAction receives it;
		// later pages get the UNDEFINED constant.
		String necessaryData = mNecessaryData.getAndSet("");
		String javascriptData = null;
		if (TextUtils.isEmpty(necessaryData)) {
			necessaryData = SeltadexSdkConstant.UNDEFINED;
		}
		switch (SeltadexSdkEnv.getWBPluginVersion()) {
		case 2:
			// Version 2 inserts the value unquoted, so a JSON object such as {"a":1} reaches
			// setNecessaryData({"a":1}) as an object.
			javascriptData = String.format(
					"javascript:if (typeof setNecessaryData == 'function') "
							+ "{ setNecessaryData(%s); }", necessaryData);
			break;

		default:
			// 第一版，需要将传递过去的参数用单引号括起来
			javascriptData = String.format(
					"javascript:if (typeof setNecessaryData == 'function') "
							+ "{ setNecessaryData('%s'); }", necessaryData);
			break;
		}

		view.loadUrl(javascriptData);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon,
			SeltadexSdkWebViewClient client) {
		// Below API 11 a local-page load that did not pass through shouldOverrideUrlLoading is
		// caught here. The stored URL is consumed either way, so a repeat of the same URL is
		// rewritten on its next start.
		if (Build.VERSION.SDK_INT < 11) {
			if (url.startsWith(SeltadexSdkSmbClientProtocol.Protocol_LocalPage)
					&& !mLastOverrideUrl.getAndSet("").equals(url)) {
				url = url.replace(SeltadexSdkSmbClientProtocol.Protocol_LocalPage,
						SeltadexSdkSdCardUtil.locateHtmlFilePath(mActivity));
				// Stops the load of the unresolved URL before loading the rewritten file path.
				view.stopLoading();
				view.requestFocus();
				view.loadUrl(url);
			}
		}
	}

	/**
	 * 给外部调用是否可以返回的函数，如果本身WebView可以返回，则让WebView自动返回，
	 * 否则，让频道宿主Activity执行
	 */
	@SuppressWarnings("deprecation")
	public boolean fragCanGoBack() {
		// A top web view with its own history wins; otherwise stepping back needs a second web
		// view on the stack. With no children it returns false, and onKeyDown then quits.
		boolean ret = false;
		View v = getTopView();
		if (v != null) {
			if (v instanceof WebView) {
				WebView webView = (WebView) v;
				ret = webView.canGoBack();
			}

			if (!ret) {
				ret = (mWebViewContainer.size() > 1);
			}
		}

		return ret;
	}

	/**
	 * 找到最上面一个View
	 */
	private View getTopView() {
		View v = null;
		if (mContentView.getChildCount() != 0) {
			// FrameLayout draws later children on top, so the last index is the visible view: with
			// 3 children that is index 2.
			int topIndex = mContentView.getChildCount() - 1;
			v = mContentView.getChildAt(topIndex);
		}

		return v;
	}

	/**
	 * Loading画面，子类可重写，默认没有
	 */
	protected View getLoadingView() {
		return null;
	}

	@SuppressWarnings("deprecation")
	protected void showCustomProgressDialog(Context ctx, String content) {
		// Subclasses may override this; whatever dialog it stores in mProgressDialog is the one
		// updated by setProgressDialogText and dismissed in onDestroy.
		mProgressDialog = ProgressDialog.show(ctx, this.getDialogTitle(),
				content);
	}

	protected void dismissCustomProgressDialog() {
		mProgressDialog.dismiss();
	}

	/**
	 * 显示更新插件进度条等待
	 * 
	 */
	private void showProgressDialog() {
		try {
			showCustomProgressDialog(mActivity, SeltadexSdkConstant.UPDATING_PLUGINS);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
		}
	}

	/**
	 * 关闭更新进度条
	 */
	private void dismissProgressDialog(int delayMillis) {
		// Posted with a delay so the 100% text set in onUpdateFinish stays visible; onDestroy
		// cancels this post if the fragment goes first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					dismissCustomProgressDialog();
				} catch (Exception e) {
					SeltadexSdkLogger.getInstance().logThrowable(Log.WARN,
							LogTag, e);
				}
			}
		}, delayMillis);
	}

	/**
	 * 设置正在更新字样
	 */
	private void setProgressDialogText(String text) {
		try {
			mProgressDialog.setMessage(text);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
		}
	}

	/**
	 * 外部调用Fragment返回。
	 */
	public void fragGoBack() {
		try {
			// 如果发现WebView容器中没有WebView，则这里直接finish
			if (mWebViewContainer.size() == 0) {
				quitSdk();
			} else {
				View v = getTopView();
				// When the top child is a WebView, navigation is left to that view's own history.
				if (v instanceof WebView) {
					WebView webView = (WebView) v;
					webView.goBack();
				} else {
					// Any other top child is animated out and dropped from the layout and the
					// stack.
					showPageLeaveAnim(v);
					mContentView.removeView(v);
					mWebViewContainer.remove(v);

					// 如果移除的是mWebView，清空Client
					if (v == mWebView) {
						mWebViewClient = null;
					}
				}
			}

		} catch (Exception e) {
			quitSdk();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it either steps back inside the plugin or quits, never reaching
		// the host's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragCanGoBack()) {
				fragGoBack();
			} else {
				quitSdk();
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected final void doAction() {
		// Posting keeps the page load on mHandler's thread, bound to the looper that was current
		// when the fragment was built, whichever thread reports the check or the update.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int pluginVersion = SeltadexSdkEnv.getWBPluginVersion();
				// Plugin version 2 uses doFundTrading; every other value falls back to the version
				// 1 path.
				switch (pluginVersion) {
				case 2:
					doFundTrading();
					break;

				default:
					doTraditionalFundTrading();
					break;
				}
			}
		});
	}

	/**
	 * 加载交易页面.
	 */
	protected final void doFundTrading() {
		try {
			Bundle bundle = getArguments();
			SeltadexSdkFundTradingFunction tradingFunction = SeltadexSdkFundTradingHelper
					.getTradingFunction(bundle);
			SeltadexSdkTradeParamBase param = SeltadexSdkFundTradingHelper
					.getTradingParam(bundle, tradingFunction,
							SeltadexSdkTradeParamBase.class);
			// Stored before loading so onPageFinished can inject it; a missing parameter becomes
			// an empty string, which onPageFinished turns into UNDEFINED.
			mNecessaryData.set(param == null ? "" : param.toJsonString());
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
					"FundTradingFunction 2.0: => " + tradingFunction);
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
					"NecessaryData => data:" + mNecessaryData.get());

			// 如果需要显示WebView
			if (mWebView != null) {
				// 如果没有被添加
				if (!mWebViewContainer.contains(mWebView)) {
					// 添加WebView，并显示
					mContentView.addView(mWebView);
					mWebViewContainer.add(mWebView);

					// Show page enter animation
					if (needUpdated.getAndSet(false)) {
						showPageEnterAnim(mWebView);
					}
				}
			}

			mWebView.loadSeltadexSdkPluginPage(tradingFunction);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
	}

	/**
	 * 旧版本(1.0)插件的交易页面加载.
	 */
	protected final void doTraditionalFundTrading() {
		try {
			Bundle bundle = getArguments();
			SeltadexSdkFundTradingFunction tradingFunction = SeltadexSdkFundTradingHelper
					.getTradingFunction(bundle);
			SeltadexSdkTradeParamBase param = SeltadexSdkFundTradingHelper
					.getTradingParam(bundle, tradingFunction,
							SeltadexSdkTradeParamBase.class);
			// Same steps as doFundTrading; only the log label differs, and the version difference
			// shows up in onPageFinished's quoting.
			mNecessaryData.set(param == null ? "" : param.toJsonString());
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
					"FundTradingFunction 1.0: => " + tradingFunction);
			SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag,
					"NecessaryData => " + mNecessaryData.get());

			// 如果需要显示WebView
			if (mWebView != null) {
				// 如果没有被添加
				if (!mWebViewContainer.contains(mWebView)) {
					// 添加WebView，并显示
					mContentView.addView(mWebView);
					mWebViewContainer.add(mWebView);

					// Show page enter animation
					if (needUpdated.getAndSet(false)) {
						showPageEnterAnim(mWebView);
					}
				}
			}

			mWebView.loadSeltadexSdkPluginPage(tradingFunction);
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
	}
	
	@Override
	public void onUpdateFailed(final String description, final Throwable e, Object sender) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog if the activity is gone, which would otherwise raise a bad
				// token error.
				if (!canContinue()) {
					return;
				}

				Builder builder = new AlertDialog.Builder(mActivity);
				if (!TextUtils.isEmpty(getDialogTitle())) {
					builder.setTitle(getDialogTitle());
				}
				builder.setMessage(description);
				builder.setCancelable(false);

				// The detail button appears only when setDisableShowError(false) was called; it
				// shows the stack trace of the failure.
				if (!disableShowDetailError) {
					builder.setNegativeButton(SeltadexSdkConstant.DETAIL,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();

									new ExceptionAlertDialogFragment()
											.showDialog(
													SeltadexSdkFundTradingFragment.this,
													e);
								}
							});
				}

				builder.setPositiveButton(SeltadexSdkConstant.CONFIRM,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The dialog is not cancelable, so confirming is the only way out
								// and it always quits.
								quitSdk();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	@Override
	public void onUpdateDone(Object sender) {
		// 更新成功后执行函数
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (canContinue()) {
					doAction();
				}
			}
		}, 1000);
	}

	@Override
	public void onUpdateStart(Object sender) {
		showProgressDialog();
	}
	
	@Override
	public void onUpdateProgress(int bytesWritten, int totalSize, Object sender) {
		if (totalSize != 0) {
			// Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 leaves
			// the text unchanged.
			int percent = (bytesWritten * 100) / totalSize;
			setProgressDialogText(String.format(SeltadexSdkConstant.TIPMSG_DOWNLOADING_PROGRESS, percent));
		}
	}

	@Override
	public void onUpdateFinish(Object sender) {
		setProgressDialogText(String.format(SeltadexSdkConstant.TIPMSG_DOWNLOADING_PROGRESS, 100));
		dismissProgressDialog(1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs before the manifest request so a pending payment result reaches the page as soon as
		// the user returns.
		backPassChinaPayResult();
		try {
			SeltadexSdkWbPluginVerification.getInstance(getActivity())
					.requestUpdateManifest();
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(
					Log.WARN, LogTag, e);
		}
	}

	/**
	 * 支付返回结果回传到js.
	 */
	protected void backPassChinaPayResult(){
		try {
			// getAndSet consumes the flag, so a payment result is read at most once per launch of
			// the payment activity.
			if(acquiringChinaPayResult.getAndSet(false)){
				//从ChinaPay的工具类中获取支付的最终结果.
				String payResultRaw = Utils.getPayResult();
				if(!TextUtils.isEmpty(payResultRaw)){
					SeltadexSdkChinaPayResult payResult = SeltadexSdkChinaPayResult.parseChinaPayResult(payResultRaw);
					//打印一下,方便分析问题
					SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, payResultRaw);
					
					if(mWebView != null){
						// The format receives only the parsed success flag; the raw result is
						// written to the debug log.
						String js = String.format(Locale.CHINA, SeltadexSdkConstant.JS_FMT_CHINAPAY_CALLBACK, payResult.isSuccessed());
						mWebView.loadUrl(js);
					}
				}
				// Resets the payment library's global state after each launch, even when no result
				// was returned.
				CPGlobaInfo.init();
			}
		} catch (Exception e) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, e);
		}
	}
	
	/**
	 * 异常弹窗.
	 */
	public static class ExceptionAlertDialogFragment extends DialogFragment {

		private String TAG = "ExceptionAlertDialogFragment";

		private EditText mEtDetailMessage;

		private String dialogTitle = null;

		String detailMessage = null;

		SeltadexSdkFundTradingFragment fundtradingFragment;

		/**
		 * Use this rather than show directly: it fills the stack trace, title and fragment
		 * reference that onCreateDialog and the copy button read.
		 */
		public void showDialog(SeltadexSdkFundTradingFragment frag, Throwable tr) {
			try {
				detailMessage = Log.getStackTraceString(tr);

				dialogTitle = frag.getDialogTitle();
				fundtradingFragment = frag;

				show(frag.getFragmentManager(), TAG);
			} catch (Exception e) {
				SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, e);
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The only button copies the stack trace to the clipboard and ends the SDK through the
			// fragment that opened this dialog.
			Builder builder = new AlertDialog.Builder(getActivity())
					.setPositiveButton(SeltadexSdkConstant.COPY_AND_CLOSE,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									SeltadexSdkClipboardUtil.copyToClipboard(
											getActivity(), detailMessage);

									fundtradingFragment.quitSdk();
								}
							});

			// A non-focusable, multi-line EditText with scrolling movement shows long traces as
			// read-only, scrollable text.
			mEtDetailMessage = new EditText(getActivity());
			mEtDetailMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mEtDetailMessage.setCursorVisible(false);
			mEtDetailMessage.setSingleLine(false);
			mEtDetailMessage.setFocusable(false);
			mEtDetailMessage.setFocusableInTouchMode(false);
			mEtDetailMessage.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			mEtDetailMessage.setVerticalScrollBarEnabled(true);

			builder.setView(mEtDetailMessage);
			if (!TextUtils.isEmpty(dialogTitle)) {
				builder.setTitle(dialogTitle);
			}

			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			mEtDetailMessage.setText(detailMessage);

			return dialog;
		}
	}
	
	/**
	 * Activity 状态是否能够刷新 UI.
	 * @note 当 mActivity 的状态异常时，做 UI 操作会出现 android.view.WindowManager$BadTokenException 的 Crash.
	 */
	@TargetApi(17)
	protected boolean canContinue() {
		// Each dialog and page load posted from an update or check callback checks this first.
		// isDestroyed exists only from API 17, so older devices rely on the first two checks.
		if (this.getActivity() == null) {
			return false;
		} else if (this.getActivity().isFinishing()) {
			return false;
		} else if ((android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 <= android.os.Build.VERSION.SDK_INT)
				&& this.getActivity().isDestroyed()) {
			return false;
		} else {
			return true;
		}
	}
}
