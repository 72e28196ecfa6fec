/*
 * Decides whether the plugin bundle on external storage matches the server's update manifest, and
 * downloads and unpacks a new bundle when it does not. checkPluginsNeedUpdate arms a latch,
 * requests the manifest, and waits on a pool thread. The request callbacks store the result in
 * mUpdateManifestBean and release the latch. The worker then reads the local version manifest into
 * mManifestData, compares MD5s in checkLocalAssets, and reports through
 * ISeltadexCheckUpdateListener. executeUpdate downloads a zip, unpacks it into the base directory
 * and records the new plugin version. cancelDownloading stops the download started by the most
 * recent executeUpdate.
 */
package com.seltadex.sdk.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.data.bean.FileMD5Bean;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.bean.VersionManifestBean;
import com.seltadex.sdk.data.service.ISeltadexSdkDataServiceHandler;
import com.seltadex.sdk.data.service.update.ISeltadexSdkDownloadBinaryDataServiceHandler;
import com.seltadex.sdk.data.service.update.SeltadexSdkDownloadBinaryDataService;
import com.seltadex.sdk.data.service.update.SeltadexSdkGetUpdateManifestDataService;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.exception.SeltadexSdkSDCardException;
import com.seltadex.sdk.exception.SeltadexSdkServerException;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.utils.SeltadexSdkAssetsUtil;
import com.seltadex.sdk.utils.SeltadexSdkFileUtil;
import com.seltadex.sdk.utils.SeltadexSdkMd5Util;
import com.seltadex.sdk.utils.SeltadexSdkZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 插件升级检查更新辅助工具
 */
public final class SeltadexSdkWbPluginVerification {
	/**
	 * Tag passed to every logger call in this class.
	 */
	private static final String LogTag = SeltadexSdkWbPluginVerification.class.getName();
	
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static SeltadexSdkWbPluginVerification instance;
	
	// Environment
	private Context mContext;
	// 数据
	private SeltadexSdkGetUpdateManifestDataService mGetUpdateManifestDataService;
	/**
	 * Recreated with count 1 by each checkPluginsNeedUpdate call, and counted down by either
	 * manifest callback; it stays null until the first check, so callbacks from
	 * requestUpdateManifest alone skip it.
	 */
	private CountDownLatch mCountDownLatch;
	/**
	 * Holds the most recent failure from a manifest request, an asset copy or a check.
	 */
	private AtomicReference<Throwable> mLastThrowable = new AtomicReference<Throwable>();
	/**
	 * A new cached pool is built by each checkPluginsNeedUpdate call; it runs only the waiting
	 * check task.
	 */
	private ThreadPoolExecutor mThreadPoolExecutor;
	/**
	 * Local manifest data last read by queryAssetVersionManifestData, later read back by
	 * checkLocalAssets and by the version update after a match.
	 */
	private AtomicReference<AssetsVersionManifestData> mManifestData = new AtomicReference<AssetsVersionManifestData>();
	/**
	 * Server manifest from the latest successful request, or null after an error or once a check
	 * has consumed it.
	 */
	private AtomicReference<UpdateManifestBean> mUpdateManifestBean = new AtomicReference<UpdateManifestBean>();
	/**
	 * Parsed local version manifest plus the MD5 of its file; the defaults stand in when nothing
	 * could be read, and their empty MD5 makes checkLocalAssets return
	 * CR_MD5_VERSION_MANIFEST_UNMATCHED.
	 */
	static class AssetsVersionManifestData {
		private VersionManifestBean mVersionManifestBean = new VersionManifestBean();
		private String mVersionManifestMD5 = "";
	}
	/**
	 * Replaced on each executeUpdate, so only the newest download can be cancelled.
	 */
	private SeltadexSdkDownloadBinaryDataService mDownloadingDataService;
	/**
	 * 取消下载插件资源
	 */
	public void cancelDownloading() {
		// Null until executeUpdate has run once.
		if (mDownloadingDataService != null){
			mDownloadingDataService.cancel();
		}
	}
	
	/**
	 * 升级过程回调接口
	 *
	 */
	public static interface ISeltadexUpdateListener {
		/**
		 * 升级准备
		 */
		public void onUpdateStart(Object sender);
		/**
		 * 升级过程中更新进度
		 * @param current
		 * @param total
		 */
		public void onUpdateProgress(int current, int total, Object sender);
		/**
		 * 结束升级准备
		 */
		public void onUpdateFinish(Object sender);
		/**
		 * 升级成功
		 */
		public void onUpdateDone(Object sender);
		/**
		 * 升级失败
		 * @param hint
		 * @param ex
		 */
		public void onUpdateFailed(String hint, Throwable ex, Object sender);
	}
	
	/**
	 * 检查插件是否需要更新
	 */
	public static interface ISeltadexCheckUpdateListener {
		/**
		 * 检查需要更新
		 * @param result
		 * @param serverData
		 */
		public void onCheckNeedUpdate(CheckAssetsResult result, UpdateManifestBean serverData, Object sender);
		/**
		 * 检查不需要更新
		 */
		public void onCheckDone(Object sender);
		/**
		 * 检查失败
		 * @param hint
		 * @param ex
		 */
		public void onCheckFailed(String hint, Throwable ex, Object sender);
	}
	
	/**
	 * 获取最新的android升级说明
	 */
	public void requestUpdateManifest() {
		// Cancels any request in flight before reissuing it; the result arrives through the
		// callbacks set in initCheckUpdateDataService, and exceptions are only logged.
		try {
			mGetUpdateManifestDataService.cancel();
			mGetUpdateManifestDataService.get(null);
		} catch (Exception ex) {
			SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, ex);
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void initCheckUpdateDataService() {
		// Both callbacks write shared state and count the latch down, so the thread waiting in
		// checkPluginsNeedUpdate wakes on failure as well as success instead of waiting the full
		// 30 seconds.
		mGetUpdateManifestDataService = SeltadexSdkGetUpdateManifestDataService.create(mContext);
		mGetUpdateManifestDataService.setDataServiceCallback(new ISeltadexSdkDataServiceHandler() {
			@Override
			public void onGetError(final int errorCode, final String hint, final Throwable ex, final Object sender) {
				// Clearing the bean on error makes the waiting check throw the server-no-file
				// exception.
				mLastThrowable.set(ex);
				mUpdateManifestBean.set(null);
				if (mCountDownLatch != null)
					mCountDownLatch.countDown();
			}
			
			@Override
			public void onGetData(final Object dataObject, final Object sender) {
				final UpdateManifestBean bean = (UpdateManifestBean) dataObject;
				bean.touch();
				mUpdateManifestBean.set(bean);
				
				// Logs build number and update URL of the manifest just stored.
				String update = String.format("Manifest => BuildNo: %d, UpdateURL: %s", mUpdateManifestBean.get().getBuildNo(), mUpdateManifestBean.get().getUpdateURL());
				SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, update);

				if (mCountDownLatch != null)
					mCountDownLatch.countDown();
			}
		});
	}
	
	/**
	 * 获取当前类的实例
	 * @param context 此context为拿到的当前上下文
	 * @return
	 */
	public static SeltadexSdkWbPluginVerification getInstance(final Context context){
		// Later calls reuse the instance but still swap in the caller's application context.
		if (instance == null){
			instance = new SeltadexSdkWbPluginVerification(context);
		}
		instance.mContext = context.getApplicationContext();
		return instance;
	}
	
	/**
	 * Stores the application context rather than the given one, then wires the manifest callbacks
	 * once for the instance's lifetime.
	 */
	private SeltadexSdkWbPluginVerification(final Context context){
		mContext = context.getApplicationContext();
		initCheckUpdateDataService();
	}

	/**
	 * 获取本地插件资源
	 * @param baseDir 插件资源地址
	 */
	private void queryAssetVersionManifestData(final String baseDir){
		// An empty or missing base directory, or any read or parse failure, yields default data
		// instead of an exception.
		if (!TextUtils.isEmpty(baseDir) && new File(baseDir).exists()){
			try {
				mManifestData.set(getAssetsVersionManifestData(baseDir));
				
			} catch (final Exception ex) {
				SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, ex);
				mManifestData.set(new AssetsVersionManifestData());
			}
		}else{
			mManifestData.set(new AssetsVersionManifestData());			
		}
	}
	
	/**
	 * 检查插件是否需要更新
	 * @param checkUpdateHandler 检查插件，异步回调
	 */
	public void checkPluginsNeedUpdate(final ISeltadexCheckUpdateListener checkUpdateHandler) {
		// Order matters: the latch must exist before the request starts, or a fast callback would
		// find it null and never count it down.
		mThreadPoolExecutor = (ThreadPoolExecutor)Executors.newCachedThreadPool();
		
		mCountDownLatch = new CountDownLatch(1);
		mGetUpdateManifestDataService.cancel();
		mGetUpdateManifestDataService.get(null);
		
		mThreadPoolExecutor.submit(new Runnable() {
			@Override
			public void run() {
				// 异步分析数据
				try {
					// await returns false only on timeout; a timeout still proceeds if a manifest
					// is already stored, while an error callback releases the latch with a null
					// bean, which is caught just below.
					if (!mCountDownLatch.await(30, TimeUnit.SECONDS)
							&& null == mUpdateManifestBean.get()) {
						throw new SeltadexSdkServerException(SeltadexSdkConstant.UPDATE_FAILED_CONNECT_TIMEOUT);
					}
					
					// Read once: callbacks of other requests may change the field while this check runs.
					final UpdateManifestBean updateManifestBean = mUpdateManifestBean.get();
					if (null == updateManifestBean) {
						throw new SeltadexSdkServerException(SeltadexSdkConstant.UPDATE_FAILED_SERVER_NO_FILE);
					}
					
					// No base directory on external storage fails the check with the media-read
					// hint.
					if (!SeltadexSdkEnv.existBaseDir()){
						throw new SeltadexSdkSDCardException(SeltadexSdkConstant.UPDATE_FAILED_MEDIA_READ_EXCEPTION);
					}
					
					final String baseDir = SeltadexSdkEnv.getBaseDir();
					queryAssetVersionManifestData(baseDir);
					CheckAssetsResult assetResult = checkLocalAssets(baseDir, updateManifestBean);
					// On any mismatch the assets packaged with the app are copied out and the
					// local data is re-read and re-checked once; if the copy throws, the first
					// result stands.
					if (assetResult != CheckAssetsResult.CR_MD5_MATCHED){
						try {
							SeltadexSdkAssetsUtil.copyFund123AssetsBundleToSDCard(mContext, "fund123");
							
							queryAssetVersionManifestData(baseDir);
							assetResult = checkLocalAssets(baseDir, updateManifestBean);
						} catch (Exception ex) {
							SeltadexSdkLogger.getInstance().logThrowable(Log.WARN, LogTag, ex);
							mLastThrowable.set(ex);
						}							
					}
					
					// Only a full match counts as current: the stored plugin version becomes the
					// local manifest's pluginBundleVersion, or 1 when that is null.
					if (assetResult == CheckAssetsResult.CR_MD5_MATCHED){
						final VersionManifestBean bean = mManifestData.get().mVersionManifestBean;
						SeltadexSdkEnv.setWBPluginVersion(bean.getPluginBundleVersion() == null ? 1 : bean.getPluginBundleVersion());
						checkUpdateHandler.onCheckDone(SeltadexSdkWbPluginVerification.this);
					}else{
						// The caller receives the mismatch kind and the server manifest, whose URL
						// can be passed to executeUpdate.
						checkUpdateHandler.onCheckNeedUpdate(assetResult, updateManifestBean, SeltadexSdkWbPluginVerification.this);
					}					
					
					// Clears the manifest so the next check cannot reuse this one after a timeout.
					mUpdateManifestBean.set(null);

				} catch (final Throwable ex) {					
					// Every failure, including timeout and missing storage, ends in onCheckFailed
					// with a hint from analysisException.
					mLastThrowable.set(ex);
					SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, ex);
					mUpdateManifestBean.set(null);
					checkUpdateHandler.onCheckFailed(analysisException(ex), ex, SeltadexSdkWbPluginVerification.this);
				}
			}
		});
	}
	
	/**
	 * 接口回调过程中，判断下载异常，此异常是否是程序异常还是用户异常
	 * @param ex
	 * @return
	 */
	private String analysisException(final Throwable ex){
		// Storage and server exceptions carry their own message as the hint; anything else, or
		// null, maps to the unknown-error hint.
		String hint = SeltadexSdkConstant.UPDATE_FAILED_UNKNOWN_ERROR;
		if(ex != null)
			if(ex instanceof SeltadexSdkSDCardException){
				hint = ex.getMessage();
			}else if(ex instanceof SeltadexSdkServerException){
				hint = ex.getMessage();
			}

		return hint;
	}
	
	/**
	 * 处理已经检查过更新后的插件下载任务
	 * @param listener 下载过程中进度回调
	 */
	public void executeUpdate(final String url, final ISeltadexUpdateListener listener) {
		// Each call creates a fresh download service and listener binding; progress, start and
		// finish events are passed straight through to the caller's listener.
		mDownloadingDataService = SeltadexSdkDownloadBinaryDataService.create(mContext);
		mDownloadingDataService.setDataServiceCallback(new ISeltadexSdkDownloadBinaryDataServiceHandler() {
			@Override
			public void onGetError(final int httpStatusCode, final String hint, final Throwable ex, final Object sender) {
				// HTTP failures always report the generic download-error hint, whatever the status
				// code.
				SeltadexSdkLogger.getInstance().log(Log.INFO, LogTag, "%s => %s", ex.toString(), hint);
				listener.onUpdateFailed(SeltadexSdkConstant.UPDATE_FAILED_DOWNLOAD_ERROR, ex, SeltadexSdkWbPluginVerification.this);
			}

			@Override
			public void onGetData(final Object dataObject, final Object sender) {
				try {
					if (!SeltadexSdkEnv.existBaseDir()){
						throw new SeltadexSdkSDCardException(SeltadexSdkConstant.UPDATE_FAILED_MEDIA_READ_EXCEPTION);
					}
					// A payload that is not a byte array leaves the stream null and fails with the
					// download-error hint.
					ByteArrayInputStream in = null;
					try{
						final byte[] buf = (byte[]) dataObject;
						in = new ByteArrayInputStream(buf);
					}catch(final Exception ex){
						in = null;
					}
				
					if (in == null){
						throw new SeltadexSdkServerException(SeltadexSdkConstant.UPDATE_FAILED_DOWNLOAD_ERROR);
					}
					
					boolean unzipSuccess = false;
					// Unpacks first into the directory from getBaseDir(false); if that path is
					// empty or unzip throws, it tries the one from getBaseDir(true).
					String fund123Path = SeltadexSdkEnv.getBaseDir(false);
					if (!TextUtils.isEmpty(fund123Path)){
						SeltadexSdkLogger.getInstance().log(Log.INFO, LogTag, "Download update bundle successed, unzip to:" + fund123Path);
						try{
							SeltadexSdkZipUtil.unzip(in, fund123Path);
							unzipSuccess = true;
						}catch(Exception ex){
							SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, ex);
						}
					}
					if (!unzipSuccess){
						fund123Path = SeltadexSdkEnv.getBaseDir(true);
						if (!TextUtils.isEmpty(fund123Path)){
							SeltadexSdkLogger.getInstance().log(Log.INFO, LogTag, "Download update bundle successed, unzip to:" + fund123Path);
							try{
								// Rewinds the byte stream to its start, since the first unzip
								// attempt may have consumed part of it.
								in.reset();
								SeltadexSdkZipUtil.unzip(in, fund123Path);
								unzipSuccess = true;
							}catch(Exception ex){
								SeltadexSdkLogger.getInstance().logThrowable(Log.ERROR, LogTag, ex);
							}
						}						
					}
					// Both attempts failed or both paths were empty, so the media-write hint is
					// reported.
					if (!unzipSuccess){
						throw new SeltadexSdkSDCardException(SeltadexSdkConstant.UPDATE_FAILED_MEDIA_WRITE_EXCEPTION);
					}
					SeltadexSdkLogger.getInstance().log(Log.INFO, LogTag, "unzip ok");
					
					// Reads the version from whichever directory was unpacked successfully; a null
					// pluginBundleVersion is stored as 1.
					VersionManifestBean bean = getVersionManifestBean(fund123Path);
					SeltadexSdkEnv.setWBPluginVersion(bean.getPluginBundleVersion() == null ? 1 : bean.getPluginBundleVersion());
					
					listener.onUpdateDone(SeltadexSdkWbPluginVerification.this);
				} catch (final Exception ex) {		
					listener.onUpdateFailed(analysisException(ex), ex, SeltadexSdkWbPluginVerification.this);
				}
			}

			@Override
			public void onStart(final Object sender) {
				listener.onUpdateStart(SeltadexSdkWbPluginVerification.this);
			}

			@Override
			public void onFinish(final Object sender) {
				listener.onUpdateFinish(SeltadexSdkWbPluginVerification.this);
			}

			@Override
			public void onProgress(final int bytesWritten, final int bytesTotal, final Object sender) {
				listener.onUpdateProgress(bytesWritten, bytesTotal, SeltadexSdkWbPluginVerification.this);
			}
		});
		mDownloadingDataService.setDownloadUrl(url);
		
		// Clears the copied assets before the download starts, so a failed update leaves no old
		// bundle in place.
		SeltadexSdkAssetsUtil.clearSDCardAsset();
		mDownloadingDataService.get(null);		
	}
	
	/**
	 * 资源文件名称
	 */
	private static final String UPDATE_MANIFEST_FILE_NAME = "update.android.manifest";
	private static final String VERSION_MANIFEST_FILE_NAME = "version.android.manifest";
	
	/**
	 * 路径转换
	 * @param rawPath
	 * @return
	 */
	private static String formatPath(final String rawPath) {
		// Adds a trailing slash so file names can be appended directly, e.g. "a/b" becomes "a/b/"
		// and then "a/b/version.android.manifest".
		String path = SeltadexSdkFileUtil.formatPath(rawPath);
		if (!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	/**
	 * 本地插件校验MD5
	 * @param baseDir 插件地址
	 * @return 本地版本清单数据
	 */
	private static AssetsVersionManifestData getAssetsVersionManifestData(final String baseDir) throws IOException {
		// Throws IOException when the version manifest is missing or unreadable; the caller falls
		// back to default data.
		String tempBaseDir = formatPath(baseDir);
		AssetsVersionManifestData verManifestData = new AssetsVersionManifestData();
		
		final File versionInfoManifestFile = new File(tempBaseDir + VERSION_MANIFEST_FILE_NAME);
		FileReader reader = new FileReader(versionInfoManifestFile);
		try {
			verManifestData.mVersionManifestBean = new Gson().fromJson(reader, VersionManifestBean.class);
		} finally {
			reader.close();
		}
		// MD5 of the whole manifest file, compared later against the server's versionManifestMD5
		// before any per-file check.
		verManifestData.mVersionManifestMD5 = SeltadexSdkMd5Util.getFileMD5String(versionInfoManifestFile);
		
		// Logs build number 0 when parsing yields null.
		SeltadexSdkLogger.getInstance().log(Log.DEBUG, LogTag, "local: VersionManifest => buildNo:%d, md5:%s", 
				(verManifestData.mVersionManifestBean == null ? 0 : verManifestData.mVersionManifestBean.buildNo), verManifestData.mVersionManifestMD5);
		return verManifestData;
	}
	
	/**
	 * 读取本地插件版本号
	 * @param baseDir
	 * @return
	 */
	private static VersionManifestBean getVersionManifestBean(final String baseDir) throws Exception{
		// Unlike getAssetsVersionManifestData, only the parsed bean is returned and no MD5 is
		// computed.
		VersionManifestBean bean = new VersionManifestBean();
		String tempBaseDir = formatPath(baseDir);
		
		final File versionInfoManifestFile = new File(tempBaseDir + VERSION_MANIFEST_FILE_NAME);
		FileReader reader = new FileReader(versionInfoManifestFile);
		try {
			bean = new Gson().fromJson(reader, VersionManifestBean.class);
		} finally {
			reader.close();
		}
		
		return bean;
	}
	
	public static enum CheckVersionResult{
		CR_VER_IS_UPTODATE,
		CR_VER_OLDER_THAN_REMOTE,
		CR_VER_NEWER_THAN_REMOTE
	}
	
	/**
	 * Results of checkLocalAssets: manifest-file MD5 mismatch or missing, all listed files
	 * present, or some listed file missing or changed.
	 */
	public static enum CheckAssetsResult{
		CR_MD5_VERSION_MANIFEST_UNMATCHED,
		CR_MD5_MATCHED,
		CR_MD5_NOT_MATCHED
	}
	
	/**
	 * 校验本地资源文件
	 * @param baseDir
	 * @return
	 */
	private CheckAssetsResult checkLocalAssets(final String baseDir, final UpdateManifestBean updateManifestBean) {
		// Starts from CR_MD5_VERSION_MANIFEST_UNMATCHED and only moves past it when both manifest
		// MD5s are non-empty and equal ignoring case.
		AssetsVersionManifestData assetsVersionManifestData = mManifestData.get();
		// 不更新文件
		CheckAssetsResult checkResult = CheckAssetsResult.CR_MD5_VERSION_MANIFEST_UNMATCHED;
		
		if (assetsVersionManifestData != null){
			String localMd5 = assetsVersionManifestData.mVersionManifestMD5;
			String serverMd5 = updateManifestBean.getVersionManifestMD5();
			
			if (TextUtils.isEmpty(localMd5) || TextUtils.isEmpty(serverMd5) || !(localMd5.equalsIgnoreCase(serverMd5))) {
				// 校验失败
			} else {
				// Lists the directory's files apart from the update folder and checks that every
				// entry in the manifest's file list is among them, matched by FileMD5Bean
				// equality; extra local files do not matter. For example, a manifest of three
				// files with only two present locally gives CR_MD5_NOT_MATCHED.
				final List<FileMD5Bean> localMd5List = SeltadexSdkFileUtil.getDirectoryMD5ListWithoutUpdateFolder(baseDir);
				final List<FileMD5Bean> versionManifestMd5List = assetsVersionManifestData.mVersionManifestBean.getFileMD5List();
				final Set<FileMD5Bean> localAssetsMd5DataSet = new HashSet<FileMD5Bean>(localMd5List);

				// 判断版本文件中文件列表Md5是否存在，不存在都需要更新文件
				checkResult = localAssetsMd5DataSet.containsAll(versionManifestMd5List)
						? CheckAssetsResult.CR_MD5_MATCHED : CheckAssetsResult.CR_MD5_NOT_MATCHED;
			}
		}
		
		return checkResult;
	}
	
	/**
	 * Dialog whose layout is found by resource name at run time in the hosting app's package
	 * rather than through a compiled resource constant.
	 */
	public static class ProgressFragment extends DialogFragment{
		ProgressBar mProgressBar;
				
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int identifier = getActivity().getResources().getIdentifier("seltadex_sdk_layout_update", "layout", getActivity().getPackageName());
			return inflater.inflate(identifier, container, false);
		}
	}
}
