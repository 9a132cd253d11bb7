/*
 * Binds ContentInfo entries to list rows showing icon, name, category, rating, size, download
 * count and a price label whose wording depends on the current project code. Each row also gets a
 * download button that opens the app if its package is installed, installs the APK if it is
 * already on disk, and otherwise starts, queues, pauses or resumes a DownloadTask. getView fills
 * the row, initAppState wires the button, and clicks lead to downloadApp (fetch the URL, build a
 * task) or downloadStateControl (move the task between states). Progress comes back through one
 * shared DownloadProgressListener, which posts to the handler and updates the views
 * showDownProgress tagged with the task id. It also sends progress messages to the notification
 * manager, throttled per task.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.DownloadURLAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.DownloadURL;
import com.pellenia.bean.UserInfo;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadUtil;
import com.pellenia.exception.NetWorkException;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class GameBoxAdapter extends BaseColumnAdapter {

	private boolean isUpdateProgress = true;

	/**
	 * Created with no Looper argument, so it posts to the thread that built the adapter; download
	 * callbacks use it to reach the views from that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Obtained lazily, on the first downloadStateControl call or in updateProgressAndState, so it
	 * stays null until one of those runs.
	 */
	DownloadNotificationManager dnm = null;
	
	/**
	 * Searched by tag in updateProgressAndState to find the progress bar and state label of the
	 * row bound to a given task id.
	 */
	private ListView mListView;
	/**
	 * Last notification percentage sent per task id, so updateProgressAndState only sends a
	 * message when the whole-number percent has risen.
	 */
	private HashMap<String,Integer> lastRateMap= new HashMap<String, Integer>();

	/**
	 * Used to resolve the price strings in getView.
	 */
	private BaseColumnActivity mActivity;
	
	/**
	 * The context is cast to BaseColumnActivity, so passing any other Context throws
	 * ClassCastException at construction.
	 */
	public GameBoxAdapter(Context context, ArrayList<ContentInfo> datas,
			ImageLoader imageLoader, DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener,ListView listView) {
		super(context, datas, imageLoader, options, imageLoadingListener);
		mListView = listView;
		mActivity=(BaseColumnActivity)context;
	}

	@Override
	public int getCount() {
		// One row per entry in mDatas, in list order.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Entries in mDatas are cast to ContentInfo, so the list must hold only that type.
		ContentInfo contentInfo =(ContentInfo) mDatas.get(position);
		ViewHolder viewHolder;
		// Inflates and looks up child views only for a fresh row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.adapter_gamebox_list_item, null);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.item_type);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.item_rating);
			viewHolder.adView = (ImageView) convertView
					.findViewById(R.id.item_ad);
			viewHolder.normalView = convertView.findViewById(R.id.item_normal);
			viewHolder.pkgSizeView = (TextView) convertView
					.findViewById(R.id.item_pkg_size);
			viewHolder.downCountView = (TextView) convertView
					.findViewById(R.id.item_down_count);
			viewHolder.downStateView = (TextView) convertView
					.findViewById(R.id.item_down_state);
			viewHolder.downContainer = convertView
					.findViewById(R.id.item_down_container);
			viewHolder.infoContainer = convertView
					.findViewById(R.id.item_info_container);
			viewHolder.downProgressLayout=(RelativeLayout)convertView.findViewById(R.id.download_progress_layout);
			viewHolder.downDefaultBtnLayout=(RelativeLayout)convertView.findViewById(R.id.download_default_layout);
			viewHolder.downloadDefaultTextView=(TextView)convertView.findViewById(R.id.item_default_text);
			viewHolder.progressView = (ProgressBar) convertView
					.findViewById(R.id.item_down_progressbar);
			viewHolder.vipTag=(ImageView)convertView.findViewById(R.id.vip_tag);
			viewHolder.giftTag=(ImageView)convertView.findViewById(R.id.gift_tag);
			viewHolder.downBgView=(ImageView)convertView.findViewById(R.id.item_down_bg);
			viewHolder.cashPriceText=(TextView)convertView.findViewById(R.id.item_cash_pirce);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row keeps whatever state its last item left, so every visibility the code
		// depends on is reset here before binding.
		viewHolder.progressView.setVisibility(View.GONE);
		// The download click listener reads mDatas at this index when clicked, so it must track
		// the position the row is bound to now.
		viewHolder.curIndex = position;
		viewHolder.downDefaultBtnLayout.setVisibility(View.GONE);
		viewHolder.downProgressLayout.setVisibility(View.VISIBLE);
		viewHolder.adView.setVisibility(View.GONE);
		viewHolder.normalView.setVisibility(View.VISIBLE);
		viewHolder.nameView.setText(contentInfo.contentName);
		viewHolder.vipTag.setVisibility(View.GONE);
		viewHolder.giftTag.setVisibility(View.GONE);
		if(Constant.getProject().equals("GS_Market_Huawei_hosting"))
		{
			if(contentInfo.giftFlag==1)
			{
				viewHolder.giftTag.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.pkgSizeView.setText(contentInfo.fileSize);
		// The bar gets half of avgMark, so an avgMark of 7 shows 3.5 stars.
		viewHolder.ratingBar.setRating(contentInfo.avgMark / 2.0f);
		viewHolder.typeView.setText(String.format("[%s]", contentInfo.subTypeName));
		viewHolder.downCountView.setText(String.format(
				mContext.getString(R.string.text_download_count1000),
				contentInfo.downloadCount));
		// The icon loads asynchronously with the adapter's shared options and listener.
		mImageLoader.displayImage(contentInfo.iconPath, viewHolder.iconView,
				mOptions, mImageLoadingListener);
		// Gift visibility is decided by giftFlag for every project: 1 shows the tag, any other
		// value hides it.
		viewHolder.vipTag.setVisibility(View.GONE);
		//添加礼品的标签显示
		if(contentInfo.giftFlag==1){
			viewHolder.giftTag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.giftTag.setVisibility(View.GONE);
		}
		//巴基斯坦项目依据用户的登陆名是否存在来判断定价规则，显示具体的文案
		if("GS_Market_Mobilink_hosting".equals(Constant.getProject())||"GS_Market_Cmpak_hosting".equals(Constant.getProject()))
		{
			// The price label is shown only when the current user id is empty; once someone is
			// logged in it is hidden.
			if(TextUtils.isEmpty(BootApp.getCurUserId()))
			{
				// 0 means free, 1 means priced, and 2 shows the pay-to-use string.
				int dispayType=displayCashPrice(contentInfo.sdkAppFlag, contentInfo.shellAppFlag);//判断是做免费0还是收费1处理
				String resultPrice="";
				if(dispayType==0)
				{
					resultPrice=mActivity.getString(R.string.price_show_free);
				}
				else if(1==dispayType)
				{
					String tempVipCashPrice="";
					// A blank or "Free" (any case) VIP price becomes "0". For example, sell "5"
					// and VIP "" give "5(VIP:0)".
					if(TextUtils.isEmpty(contentInfo.vipCashPrice.trim())||"Free".equalsIgnoreCase(contentInfo.vipCashPrice))
					{
						tempVipCashPrice="0";
					}
					else
					{
						tempVipCashPrice=contentInfo.vipCashPrice.trim();
					}
					String showVipPrice=contentInfo.sellCashPrice.trim()+"(VIP:"+tempVipCashPrice+")";
					// Of the two project codes in this branch, only the first shows the VIP part;
					// the other shows the trimmed sell price alone.
					if("GS_Market_Mobilink_hosting".equals(Constant.getProject()))
					{
						resultPrice=showVipPrice;
					}
					else
					{
						resultPrice=contentInfo.sellCashPrice.trim();
					}
				}
				else if(2==dispayType)
				{
					resultPrice=mActivity.getString(R.string.price_show_pay_to_use);
				}

				Logg.i("GameBoxAdapter", "contentName:"+contentInfo.contentName+" contentInfo.sdkAppFlag:"+ contentInfo.sdkAppFlag+" contentInfo.shellAppFlag:"
						+contentInfo.shellAppFlag+" contentInfo.sellCashPrice:"
								+contentInfo.sellCashPrice+" contentInfo.vipCashPrice:"+contentInfo.vipCashPrice
						+" resultPrice:"+resultPrice );
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(resultPrice);
			}
			else
			{
				//已登录时隐藏文案
				viewHolder.cashPriceText.setVisibility(View.GONE);
			}
		}
		else if("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())||"GS_MTN_Nigeria_hosting".equals(Constant.getProject()))
		{
			//价格不为Free时显示Pay to use，否则隐藏文案
			if(!"Free".equalsIgnoreCase(contentInfo.sellCashPrice))
			{
				// Any sell price other than "Free" (compared without case, so null also counts)
				// shows the fixed English text "Pay to use".
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText("Pay to use");
			}else{
				viewHolder.cashPriceText.setVisibility(View.GONE);
			}
			
		}
		else if("GS_Claro_Colombia_hosting".equals(Constant.getProject())||"GS_Globe_Philippines_hosting".equals(Constant.getProject()))
		{
			//免费和收费，收费只依据收费文案来处理就行
			int dispayType=displayCashPrice(contentInfo.sdkAppFlag, contentInfo.shellAppFlag);//判断是做免费0还是收费1处理
			// Only type 1 shows the pay-to-use string; types 0 and 2 both hide the label.
			if(1==dispayType)
			{
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
			}
			else
			{
				//隐藏文案
				viewHolder.cashPriceText.setVisibility(View.GONE);
			}
		}
		else if ("GS_Telcel_Mexico_hosting".equals(Constant.getProject()))
		{
			int dispayType=displayCashPrice(contentInfo.sdkAppFlag, contentInfo.shellAppFlag);
			//判断此类型，如果是0则为免费，1为收费，收费文案可能为Pay to use,如果登陆为VIP 则对应Fee for vip
			UserInfo userInfo=BootApp.CUR_LOGIN_USERINFO;
			// A priced app reads as free-for-VIP only when a user is logged in and is VIP; a null
			// user info falls back to pay-to-use.
			if(1==dispayType)
			{
				if(null!=userInfo&&userInfo.isVip())
				{
					viewHolder.cashPriceText.setVisibility(View.VISIBLE);
					viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_free_for_vip));
				}
				else
				{
					viewHolder.cashPriceText.setVisibility(View.VISIBLE);
					viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
				}
			}
			else
			{
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_free));
			}
		}

		else if("GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject()))
		{
			int dispayType=displayCashPrice(contentInfo.sdkAppFlag, contentInfo.shellAppFlag);
			String resultPrice="";
			// Types 0 and 2 both read as free here, and type 1 shows the raw trimmed sell price.
			if(dispayType==0)
			{
				resultPrice=mActivity.getString(R.string.price_show_free);
			}
			else if(1==dispayType)
			{
				
				resultPrice=contentInfo.sellCashPrice.trim();
			}
			else if(2==dispayType)
			{
				resultPrice=mActivity.getString(R.string.price_show_free);
			}
			viewHolder.cashPriceText.setVisibility(View.VISIBLE);
			viewHolder.cashPriceText.setText(resultPrice);
		}
		else if("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())||"GS_Play_Egypt_hosting".equals(Constant.getProject()))
		{
			int dispayType=displayCashPrice(contentInfo.sdkAppFlag, contentInfo.shellAppFlag);
			String resultPrice="";
			if(dispayType==0)
			{
				resultPrice=mActivity.getString(R.string.price_show_free);
			}
			else if(1==dispayType)
			{
				
				// The priced case appends the price_vip_free string directly after the trimmed
				// sell price, with no separator.
				resultPrice=contentInfo.sellCashPrice.trim()+mActivity.getString(R.string.price_vip_free);
			}
			else if(2==dispayType)
			{
				resultPrice=mActivity.getString(R.string.price_show_free);
			}
			viewHolder.cashPriceText.setVisibility(View.VISIBLE);
			viewHolder.cashPriceText.setText(resultPrice);
		}
		else
		{
			// Project codes not matched above show no price label.
			viewHolder.cashPriceText.setVisibility(View.GONE);
		}
		// The content info is kept on the container so the inherited mOnInfoClickListener can tell
		// which item was tapped.
		viewHolder.infoContainer.setTag(contentInfo);
		viewHolder.infoContainer.setOnClickListener(mOnInfoClickListener);
		// A NullPointerException from initAppState, such as a null name or version being trimmed,
		// is logged with position, name and code, and the row is still returned.
		try{
			initAppState(contentInfo,viewHolder);
		}catch(NullPointerException e){
			Logg.e("Data-Exception",String.format("%d|%s|%s", position,contentInfo.contentName,contentInfo.contentCode),e);
		}
		return convertView;
	}

	/**
	 * Caches child view references per row so recycling avoids repeated findViewById calls.
	 */
	class ViewHolder {

		ImageView iconView;
		TextView nameView;
		TextView typeView;
		RatingBar ratingBar;
		ImageView adView;
		View normalView;
		TextView pkgSizeView;
		TextView downCountView;
		TextView downStateView;
		View downContainer;
		View infoContainer;
		/**
		 * Position the row is currently bound to, refreshed on every getView.
		 */
		int curIndex;
		RelativeLayout downProgressLayout;
		RelativeLayout downDefaultBtnLayout;
		TextView downloadDefaultTextView;
		ProgressBar progressView;
		ImageView vipTag;
		ImageView giftTag;
		ImageView downBgView;
		TextView cashPriceText;
	}

	/**
	 * 判断显示免费还是收费文案
	 * @param sdkAppFlag
	 * @param shellAppFlag
	 * @return 0:显示免费文案  1:显示收费文案 2:安全证书无效
	 */
	private int displayCashPrice(String sdkAppFlag,String shellAppFlag)
	{
		// Null flags never throw because the literal is the receiver. Worked cases: shell "1"
		// gives 1 whatever sdk is; shell "0" with sdk "1" gives 2; every other combination,
		// including null, gives 0.
		int resultFlag=0;
		if("1".equalsIgnoreCase(shellAppFlag))
		{
			//如果是定价应用，则一定为收费
			resultFlag=1;
		}
		else if("0".equalsIgnoreCase(shellAppFlag))
		{
			if("1".equalsIgnoreCase(sdkAppFlag))
			{
			    resultFlag=2;
			}else if ("1".equalsIgnoreCase(sdkAppFlag))
			{
				resultFlag=0;
			}
		}
		return resultFlag;
	}
	
	/**
	 * Sets the download button's text, colours and click action in three mutually exclusive cases:
	 * installed, APK on disk, or neither.
	 */
	private void initAppState(final ContentInfo contentInfo,
			final ViewHolder viewHolder) {
		String contentName;
		String contentVersion;
		// Starts the label at the free text, which the cases below replace.
		hideDownProgress(viewHolder,R.string.text_free);
		// Clearing both tags stops a recycled row from still matching the previous item's task id
		// when updateProgressAndState searches by tag.
		viewHolder.progressView.setTag("");
		viewHolder.downStateView.setTag("");
		ImageView iconView = viewHolder.iconView;
		contentName = contentInfo.contentName.trim();
		contentVersion = contentInfo.version.trim();
		// Name and version joined with nothing between them make the file and task key. For
		// example, "Chess" and "1.2" give "Chess1.2", looked up as "<download root>/Chess1.2.apk".
		final String downFileName = contentName + contentVersion;
		UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;

		/**
	     *  首先判断应用是否安装，如果安装则显示打开，
	     *  如果没有安装，判断安装包是否已下载，已下载则显示安装，
	     *  否则根据下载任务显示下载进度或下载按钮。
	     */ 
		if (CommonUtils.isInstallApp(mContext.getApplicationContext(),contentInfo.packageName)){
		    // Installed package: open-state colours and label, and a click launches the app by
		    // package name.
		    viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_open_state_text_color));
		    viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
			hideDownProgress(viewHolder,R.string.text_app_open);
			final String packageName=contentInfo.packageName;
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CommonUtils.openApp(mContext,packageName);
				}
			});			
		}else if(!CommonUtils.isInstallApp(mContext.getApplicationContext(),contentInfo.packageName)
				&&CommonUtils.checkFileExists(Constant.getDonwloadRootPath()+"/"+downFileName+".apk")){//判断APP是否已安装或已下载安装APK
			// Not installed but the APK exists: same open-state styling, and a click hands the
			// file path to the installer helper.
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_open_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
			hideDownProgress(viewHolder,R.string.text_app_install);
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CommonUtils.installApp(mContext,Constant.getDonwloadRootPath()+"/"+downFileName+".apk");
				}
			});
		}else {
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_free_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_default_bg);
			// The task id comes from the file name and contentCode; only an existing task in the
			// DownloadManager gets progress shown and the shared listener bound.
			String taskId = DownloadTask.getTaskId(downFileName,
					contentInfo.contentCode);
			DownloadTask downTask = DownloadManager.getInstance(
					mContext.getApplicationContext()).getTaskById(taskId);
			if (downTask != null) {
				viewHolder.progressView.setVisibility(View.VISIBLE);
				showDownProgress(downTask,viewHolder);
				downTask.bindUiCallback(mDownloadProgressListener);
			}else{
				viewHolder.downStateView.setText(R.string.text_download);
				viewHolder.progressView.setVisibility(View.GONE);
				viewHolder.downStateView.setTag("");
			}
			// Looked up again on click rather than at bind time, because a task may have been
			// created or removed since the row was drawn.
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reads the item at the row's current index; downFileName is still the one
					// captured when this listener was made.
					ContentInfo tempContentInfo = (ContentInfo) mDatas  .get(viewHolder.curIndex);
					String thisTaskId = DownloadTask.getTaskId(downFileName,
							tempContentInfo.contentCode);
					DownloadTask thisDownTask = DownloadManager.getInstance(
							mContext.getApplicationContext()).getTaskById(
							thisTaskId);
					if (thisDownTask != null) {
						showDownProgress(thisDownTask,viewHolder);
						thisDownTask.bindUiCallback(mDownloadProgressListener);
						downloadStateControl(thisDownTask,viewHolder);
						notifyDataSetChanged();
					} else {
						downloadApp(tempContentInfo, viewHolder, downFileName);
					}
				}
			});
		}
	}

	/**
	 * Requests the download URL for one content code, then builds a DownloadTask and passes it to
	 * downloadStateControl.
	 */
	private void downloadApp(ContentInfo tempContentInfo,
			final ViewHolder viewHolder, String downFileName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentCode", tempContentInfo.contentCode);
		HttpData httpData = null;
		// The GET runs on the calling thread, which here is the click handler; any of the three
		// exceptions only prints a stack trace and leaves httpData null.
		try {
			httpData = HttpDataService.httpGetReq("GetdownloadURLTask",
					"/tpf/i/getdownloadURL.action", params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetWorkException e) {
			e.printStackTrace();
		}
		// A null response or null body shows the generic download-request toast and creates no
		// task.
		if (httpData == null || httpData.getByteArray() == null) {
			ToastUtil.getInstance().makeText(mContext, mContext.getString(R.string.download_request_tips),
					1, 0);
		} else {
			Logg.d("GetdownloadURLTask", new String(httpData.getByteArray()));
			DownloadURLAnalysis analysis = new DownloadURLAnalysis();
			Analysis.parser(analysis, httpData.getByteArray());
			// Only an operResultCode of exactly "0" counts as success; anything else, null
			// included, shows the same toast.
			if (!"0".equals(analysis.header.operResultCode)) {
				ToastUtil.getInstance().makeText(mContext, mContext.getString(R.string.download_request_tips),
						1, 0);
			} else {
				DownloadURL resData = analysis.downloadURL;
				if (!TextUtils.isEmpty(resData.downloadURL)) {
					// The returned URL is URL-decoded and stored back on the content info before
					// the task is built from it.
					tempContentInfo
							.setDownloadURL(URLDecoder
									.decode(resData.downloadURL));
					// The content info serialized as JSON is handed to the task alongside its URL
					// and package name.
					String jsonCatalog = Category
							.createJSONContentInfo(tempContentInfo);
					DownloadTask newDownloadTask = new DownloadTask(
							mContext.getApplicationContext(), downFileName,
							tempContentInfo.contentCode,
							tempContentInfo.downloadURL, ".apk", jsonCatalog,
							tempContentInfo.packageName, 1, null);
					// The response's sessionID becomes the task's transaction id.
					newDownloadTask
							.setTransactionID(analysis.downloadURL.sessionID);
					// The listener is bound before the state change so the first progress
					// callbacks already reach the list.
					newDownloadTask.bindUiCallback(mDownloadProgressListener);
					downloadStateControl(newDownloadTask,viewHolder);
				} else {
					ToastUtil.getInstance().makeText(mContext, mContext.getString(R.string.download_request_tips),
							1, 0);
				}
			}
		}
	}
	
	/**
	 * Acts on the task's current state code: -1 starts or queues it, 5 resumes it from waiting, 0
	 * pauses it, and 1 resumes or queues it.
	 */
	private void downloadStateControl(DownloadTask downTask,ViewHolder viewHolder) {
		if (dnm == null) {
			dnm = DownloadNotificationManager.getInstance(mContext);
		}
		// For -1: if the manager says downloads must wait, the task is marked 5 and queued;
		// otherwise it is added and a notification is created.
		if (downTask.getDownloadState() == -1) {
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				downTask.setDownloadState(5);
				DownloadManager.getInstance(mContext.getApplicationContext())
						.waitingTask(downTask);
				showDownProgress(downTask,viewHolder);
			} else {
				DownloadManager.getInstance(mContext.getApplicationContext())
						.addTask(downTask);
				showDownProgress(downTask,viewHolder);
				dnm.addNotification(downTask.getId());
			}
		} else if (downTask.getDownloadState() == 5) {
			// For 5: while waiting is still required, only the label changes to waiting; otherwise
			// the download thread is woken and a notification added.
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				viewHolder.downStateView.setText(R.string.text_app_waiting);
				viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
			} else {
				showDownProgress(downTask,viewHolder);
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}
		} else if (downTask.getDownloadState() == 0) {
			// State 0 is the state showDownProgress renders as a live percent, so a press here
			// pauses it and shows the continue text.
			downTask.pauseDownloadThread();
			viewHolder.downStateView.setText(R.string.text_app_goondown);
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
			dnm.addNotification(downTask.getId());
		} else if (downTask.getDownloadState() == 1) {
			// For 1: same queue-or-run decision as -1, except a running slot wakes the existing
			// thread instead of adding the task.
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				downTask.setDownloadState(5);
				DownloadManager.getInstance(mContext.getApplicationContext())
						.waitingTask(downTask);
				showDownProgress(downTask,viewHolder);
			} else {
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}
		}
	}
	
	/**
	 * 显示下载进度条
	 * 
	 * @param task
	 * @param viewHolder
	 */
	private void showDownProgress(DownloadTask task,ViewHolder viewHolder) {
		// Tags the row's views with the task id so updateProgressAndState can find them later with
		// findViewWithTag.
		String id = task.getId();
		DownloadTask.Download download = task.getBindDownload();
		viewHolder.progressView.setTag(id + "progress");
		viewHolder.downStateView.setTag(id + "state");
		// The bar's maximum is the file length and its value the bytes downloaded so far, so no
		// percent scaling is needed.
		viewHolder.progressView.setMax(download.getFileLength());
		viewHolder.progressView.setProgress(download.getFileDownloadedLengh());
		viewHolder.progressView.setVisibility(View.VISIBLE);
		// State 0 shows the percent, states 1 and 3 show the continue text, and 5 shows waiting;
		// any other state leaves the label text unchanged.
		if (task.getDownloadState() == 0) {
			viewHolder.downStateView.setText(DownloadUtil.getFormatPercent(
					download.getFileDownloadedLengh(),
					download.getFileLength()));
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
		} else if (task.getDownloadState() == 1) {
			viewHolder.downStateView.setText(R.string.text_app_goondown);
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
		} else if (task.getDownloadState() == 3) {
			viewHolder.downStateView.setText(R.string.text_app_goondown);
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
		} else if (task.getDownloadState() == 5) {
			viewHolder.downStateView.setText(R.string.text_app_waiting);
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
		}
	}

	/**
	 * 设置下载状态文案
	 * 
	 * @param viewHolder
	 * @param resid
	 */
	private void hideDownProgress(ViewHolder viewHolder,int resid) {
		// Only sets the state label text; the progress bar's visibility is left to the caller.
		viewHolder.downStateView.setText(resid);
	}
	
	/**
	 * 刷新进度条
	 */
	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

		// State and speed callbacks are ignored; the list reacts only to progress and errors.
		@Override
		public void updateState(DownloadTask task) {
		}

		// Callbacks can arrive off the handler's thread, so every view change is posted to
		// mHandler.
		@Override
		public void onProgress(final int progress, final int fileLength, final String id,final int state) {
			// At completion the whole list is refreshed so the row re-binds and finds the finished
			// APK. The notification still gets a message, with arg1 at 100 when lengths are
			// nonzero.
			if (progress==fileLength) {
				mHandler.post(new Runnable() {
					public void run() {
						notifyDataSetChanged();
						if (dnm != null) {
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = (int) (((float) progress / (float) fileLength) * 100);
							msg.obj = id;
							dnm.mHandler.sendMessage(msg);
						}
					}
				});
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						updateProgressAndState(progress, fileLength, id, state);
					}
				});
			}
		}

		@Override
		public void onSpeed(String id, String speed) {
		}

		@Override
		public void onError(String id, final int errorCode, final String errorMsg) {
			// Shows the error text as a toast and refreshes the list so the row re-renders from
			// the task's current state.
			mHandler.post(new Runnable() {
				public void run() {
					ToastUtil.getInstance().makeText(mContext, errorMsg,
							1, 0);
					notifyDataSetChanged();
				}
			});
		}
	};
	
	/**
	 * Updates only rows still tagged with this task id; a row scrolled off or rebound to another
	 * item is simply not found.
	 */
	private void updateProgressAndState(int progress, int fileLength,String id,int state) {
		// 刷新列表中的进度和状态，并更新通知栏
		ProgressBar progressBar = (ProgressBar) mListView
				.findViewWithTag(id + "progress");
		TextView stateView = (TextView) mListView.findViewWithTag(id + "state");
		// The maximum is reset when the reported length changes, so a length learned after the
		// download starts still scales the bar.
		if (progressBar != null) {
			progressBar.setProgress(progress);
			if (fileLength != progressBar.getMax()) {
				progressBar.setMax(fileLength);
			}
		}
		// State 1 shows the continue text; every other state shows the formatted percent.
		if (stateView != null && state != 1) {
			stateView.setText(DownloadUtil.getFormatPercent(progress, fileLength));
		} else if (stateView != null && state == 1) {
			stateView.setText(R.string.text_app_goondown);
		}
		
		// Message what=1 carries the truncated percent in arg1 and the task id in obj.
		if (dnm != null) {	
			Message msg = dnm.mHandler.obtainMessage();
			msg.what = 1;
			// The ratio is taken as floats and truncated. For example, 512 of 2048 bytes gives 25.
			msg.arg1 = (int) (((float) progress / (float) fileLength) * 100);
			msg.obj = id;
			
			Integer lastRate=lastRateMap.get(id);
			if(lastRate==null)
			{
				lastRate=0;
			}
			// Sends only when the percent has risen by at least one over the last value sent for
			// this id. With last 25, 25 is skipped and 26 is sent and stored.
			if(msg.arg1>=lastRate.intValue()+1)
			{
				dnm.mHandler.sendMessage(msg);
				lastRate=msg.arg1;
				lastRateMap.put(id, lastRate);
			}
			
		} else {
			// With no manager yet, this tick creates one and registers a notification for the id
			// instead of sending a progress message.
			dnm = DownloadNotificationManager.getInstance(mContext);
			dnm.addNotification(id);
		}
	
		// Reaching the full length refreshes the list so the row switches out of its downloading
		// look.
		if (progress==fileLength) {
			notifyDataSetChanged();
		}
		
	}
	
	public boolean isUpdateProgress() {
		return isUpdateProgress;
	}

	public void setUpdateProgress(boolean isUpdateProgress) {
		this.isUpdateProgress = isUpdateProgress;
	}
	
}
