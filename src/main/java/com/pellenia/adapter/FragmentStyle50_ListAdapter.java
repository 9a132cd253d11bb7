/*
 * Binds a list of ContentInfo app entries to ListView rows. Each row gets a category header on the
 * first item of a group, a crown icon by rank, an optional footer, and a price label chosen by
 * Constant.getProject(). The action button shows one of three states: open (app installed),
 * install (APK already in the download folder) or download. A download click either steers an
 * existing DownloadTask or fetches a download URL over HTTP and creates a new task. Task progress
 * arrives on mDownloadProgressListener and is posted through mHandler. It then updates row views
 * found in mListView by the "<taskId>progress" and "<taskId>state" tags that showDownProgress
 * sets, and goes as percentages to DownloadNotificationManager's handler held lazily in dnm.
 */
package com.pellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.pellenia.activity.GameBoxActivity;
import com.pellenia.activity.MyGameActivity;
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
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;

public class FragmentStyle50_ListAdapter extends BaseColumnAdapter
{
	private static String TAG = FragmentStyle50_ListAdapter.class.getSimpleName();

	private boolean isUpdateProgress = true;
	/**
	 * When true, rows use the style60 layout, the name shows no crown drawable, and the footer
	 * moves to the item at maxIndex - 1 instead of index 2.
	 */
	private boolean isMustHave = false;
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that built the
	 * adapter; every listener callback that touches views goes through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Searched with findViewWithTag to reach the rows of a running task without rebinding the
	 * whole list.
	 */
	private ListView mListView;
	/**
	 * getView hides the ranking view on every bind whatever this holds.
	 */
	private boolean mIsShowRanking = false;

	/**
	 * Obtained lazily in downloadStateControl or updateProgressAndState; progress messages reach
	 * the notification handler only while this is non-null.
	 */
	DownloadNotificationManager dnm = null;
	/**
	 * Placeholder drawable for both pending and empty image URIs, with memory and disk caching.
	 */
	DisplayImageOptions mAdOptions;

	/**
	 * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
	 * here.
	 */
	public FragmentStyle50_ListAdapter(Context context, ArrayList<ContentInfo> datas, Category category, ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ListView listView)
	{
		super(context, datas, category, imageLoader, options, imageLoadingListener);

		this.mListView = listView;
		this.mActivity = (Activity) context;
		mAdOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def1)
		.showImageForEmptyUri(R.drawable.ic_loading_def1) 
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.build();
	}
	
	public FragmentStyle50_ListAdapter(Context context, ArrayList<ContentInfo> datas, ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ListView listView)
	{
		super(context, datas, imageLoader, options, imageLoadingListener);

		this.mListView = listView;
		this.mActivity = (Activity) context;
		mAdOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def1)
		.showImageForEmptyUri(R.drawable.ic_loading_def1) 
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.build();
	}
	
	/**
	 * Lookup table for the header's "more" link, matched by category name in getCategory.
	 */
	private ArrayList<Category> mCategorys = new ArrayList<Category>();
	
	/**
	 * Copies the elements rather than keeping the caller's list, so later changes to that list
	 * don't reach the adapter; null or empty input leaves this list empty.
	 */
	public void setCategorys(ArrayList<Category> categorys) {
		if (categorys == null || categorys.isEmpty()) {
			categorys = new ArrayList<Category>();
		}
		if (mCategorys == null || mCategorys.isEmpty()) {
			mCategorys = new ArrayList<Category>();
		}
		this.mCategorys.clear();
		this.mCategorys.addAll(categorys);
	}

	public void setMustHave(boolean isMustHave) {
		this.isMustHave = isMustHave;
	}

	private Activity mActivity;

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		Log.d(TAG, "getItem()..." + position);
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		
		return 0;
	}
	
	/**
	 * Linear search by exact, case-sensitive name; returns the first match, or null when the table
	 * is empty, the name is empty, or no entry matches.
	 */
	private Category getCategory(String categoryName) {
		if (mCategorys == null || mCategorys.isEmpty()) {
			return null;
		}
		if (TextUtils.isEmpty(categoryName)) {
			return null;
		}
		for (Iterator<Category> iterator = mCategorys.iterator(); iterator.hasNext();) {
			Category c = iterator.next();
			if (c.categoryName.equals(categoryName)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Holds the item bound by the most recent getView call and is overwritten on every bind.
	 */
	ContentInfo curContentInfo;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		// Rows are recycled, so every view touched below is reset on each bind rather than only on
		// inflation.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			int layoutId = R.layout.adapter_fragment_style50_list_item;
			if (isMustHave) {
				layoutId = R.layout.adapter_fragment_style60_list_item;
			}
			convertView = LinearLayout.inflate(mContext, layoutId, null);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.item_type);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_rating);
			viewHolder.markImgView = (ImageView) convertView.findViewById(R.id.item_recommand_type);
			viewHolder.subScriptView = (TextView) convertView.findViewById(R.id.item_subscript);
			viewHolder.pkgSizeView = (TextView) convertView.findViewById(R.id.item_pkg_size);
			viewHolder.downCountView = (TextView) convertView.findViewById(R.id.item_down_count);
			viewHolder.downStateView = (TextView) convertView.findViewById(R.id.item_down_state);
			viewHolder.downContainer = (RelativeLayout) convertView.findViewById(R.id.item_down_container);
			viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
			viewHolder.downProgressLayout = (RelativeLayout) convertView.findViewById(R.id.download_progress_layout);
			viewHolder.downDefaultBtnLayout = (RelativeLayout) convertView.findViewById(R.id.download_default_layout);
			viewHolder.downloadDefaultTextView = (TextView) convertView.findViewById(R.id.item_default_text);
			viewHolder.progressView = (ProgressBar) convertView.findViewById(R.id.item_down_progressbar);
			viewHolder.vipTag = (ImageView) convertView.findViewById(R.id.vip_tag);
			viewHolder.giftTag = (ImageView) convertView.findViewById(R.id.gift_tag);
			viewHolder.mHeaderLayout = (RelativeLayout) convertView.findViewById(R.id.item_header_layout);
			viewHolder.mHeaderName = (TextView) convertView.findViewById(R.id.item_title_name);
			viewHolder.mHeaderMore = (TextView) convertView.findViewById(R.id.item_title_more);
			viewHolder.mFooterView = convertView.findViewById(R.id.item_footer);
			viewHolder.mRankingView = (ImageView) convertView.findViewById(R.id.item_ranking);
			viewHolder.downBgView = (ImageView) convertView.findViewById(R.id.item_down_bg);
			viewHolder.cashPriceText = (TextView) convertView.findViewById(R.id.item_cash_pirce);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Resets the button area a recycled row may have left changed; initAppState shows the
		// progress bar again only when a task exists.
		viewHolder.downDefaultBtnLayout.setVisibility(View.GONE);
		viewHolder.downProgressLayout.setVisibility(View.VISIBLE);
		viewHolder.progressView.setVisibility(View.GONE);
		final ContentInfo contentInfo = (ContentInfo) mDatas.get(position);
		curContentInfo = contentInfo;
		// Stored so the download click handler reads the item at click time from the holder
		// instead of capturing the item bound now.
		viewHolder.curIndex = position;
		//增加礼包的渲染
		viewHolder.giftTag.setVisibility(View.GONE);
		
		final String categoryName = curContentInfo.categoryName;
		viewHolder.subScriptView.setVisibility(View.GONE);
		//界面头部和尾部设置
		int drawableId = R.drawable.tag_crown1;		
		// index 0 starts a group: the header shows the category name and the name gets a single
		// crown. Index 1 gets a double crown and any higher index a triple crown, with the header
		// hidden.
		if (curContentInfo.index == 0) 
		{
			viewHolder.mHeaderLayout.setVisibility(View.VISIBLE);
			viewHolder.mHeaderName.setText(categoryName);
			drawableId = R.drawable.tag_crown1;
		} 
		else 
		{
			if (curContentInfo.index == 1) {//第二个为双皇冠
				drawableId = R.drawable.tag_crown2;
			} else {
				drawableId = R.drawable.tag_crown3;
			}
			viewHolder.mHeaderLayout.setVisibility(View.GONE);
		}
		// Loaded in both modes but applied only outside must-have mode; must-have rows clear any
		// compound drawable a recycled row carried.
		Drawable drawableLeft = mActivity.getResources().getDrawable(drawableId);
		if(isMustHave){
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds (null, null, null, null);
			viewHolder.nameView.setCompoundDrawablePadding (2);
		}else{
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds (drawableLeft, null, null, null);
			viewHolder.nameView.setCompoundDrawablePadding (2);
		}
		
		viewHolder.mRankingView.setVisibility(View.GONE);
		// The click handler resolves categoryName when clicked. A match opens GameBoxActivity with
		// the Category under "GameCategory" and "IsGameBox" false; no match does nothing.
		if (mCategorys != null && !mCategorys.isEmpty()) {
			viewHolder.mHeaderMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Category category = getCategory(categoryName);
					
					if (category != null) {
						Intent intent = new Intent(mActivity, GameBoxActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("IsGameBox", false);
						bundle.putSerializable("GameCategory", category);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				}
			});
		}
		// Footer position within a group: normally the third item (index 2). In must-have mode it
		// is the group's last item, e.g. maxIndex 5 puts it under index 4. The list's final row
		// never gets a footer.
		int index = 2;
		if (isMustHave) 
		{
			index = curContentInfo.maxIndex - 1; 
		}
		viewHolder.mFooterView.setVisibility(View.GONE);
		if (curContentInfo.index == index && !(position == getCount()-1)) 
		{
			viewHolder.mFooterView.setVisibility(View.VISIBLE);
		}
		
		viewHolder.nameView.setText(contentInfo.contentName);
		viewHolder.pkgSizeView.setText(contentInfo.fileSize);
		// The stored mark is halved for the bar, e.g. avgMark 7 shows 3.5 stars.
		viewHolder.ratingBar.setRating(contentInfo.avgMark / 2f);
		viewHolder.typeView.setText(String.format("[%s]", contentInfo.subTypeName));
		viewHolder.downCountView.setText(String.format(mContext.getString(R.string.text_download_count1000), contentInfo.downloadCount));

		mImageLoader.displayImage(contentInfo.iconPath, viewHolder.iconView, mOptions, mImageLoadingListener);

		
		viewHolder.markImgView.setVisibility(View.GONE);
		viewHolder.vipTag.setVisibility(View.GONE);
		//增加礼包的渲染
		if (contentInfo.giftFlag == 1) {
			viewHolder.giftTag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.giftTag.setVisibility(View.GONE);
		}	
		
		// The tag carries the item so the shared mOnInfoClickListener knows which entry was
		// tapped.
		viewHolder.infoContainer.setTag(contentInfo);
		viewHolder.infoContainer.setOnClickListener(mOnInfoClickListener);

		// A NullPointerException from missing item fields is logged with position, name and code.
		// The row is still returned with whatever state was set before the failure.
		try
		{
			initAppState(contentInfo, viewHolder);
		}
		catch (NullPointerException e)
		{
			Logg.e("Data-Exception", String.format("%d|%s|%s", position, contentInfo.contentName, contentInfo.contentCode), e);
		}
		//显示出Cash
		if(("GS_Market_Mobilink_hosting".equals(Constant.getProject()) || "GS_Market_Cmpak_hosting".equals(Constant.getProject()))
				&& TextUtils.isEmpty(BootApp.getCurUserId())){
			// This branch applies only when no user id is present. disType 0 shows free and 2
			// shows pay-to-use. 1 shows the sell price followed by "(VIP:x)", where an empty or
			// "Free" VIP price becomes "0", e.g. sell " 2.00 " and VIP "Free" give "2.00(VIP:0)".
			int disType = this.displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
			String resultPrice = "";
			if(disType == 0){
				resultPrice = mActivity.getString(R.string.price_show_free);
			}else if(1 == disType){
				String tempVipCashPrice = "";
				
				if(TextUtils.isEmpty(contentInfo.vipCashPrice.trim()) || "Free".equalsIgnoreCase(contentInfo.vipCashPrice)){
					tempVipCashPrice = "0";
				}else{
					tempVipCashPrice = contentInfo.vipCashPrice.trim();
				}
				
				resultPrice = contentInfo.sellCashPrice.trim()+"(VIP:"+tempVipCashPrice +")";
			}else if(2 == disType){
				resultPrice = mActivity.getString(R.string.price_show_pay_to_use);
			}
			Logg.i("FragmentStyle0_ListAdapter","contentName:"+ contentInfo.contentName + " contentInfo.sdkAppFlag:"+contentInfo.sdkAppFlag+" contentInfo.shellAppFlag:"+contentInfo.shellAppFlag + 
					" contentInfo.sellCashPrice:"+contentInfo.sellCashPrice + " contentInfo.vipCashPrice:" +contentInfo.vipCashPrice+" resultPrice:"+resultPrice);
			viewHolder.cashPriceText.setVisibility(View.VISIBLE);
			viewHolder.cashPriceText.setText(resultPrice);
		}else if("GS_MTN_SouthAfrica_hosting".equals(Constant.getProject()) 
				|| "GS_MTN_Nigeria_hosting".equals(Constant.getProject())){
			// Shown only when the sell price isn't "Free" in any letter case, and then always as
			// the pay-to-use string rather than the amount.
			if("Free".equalsIgnoreCase(contentInfo.sellCashPrice)){
				viewHolder.cashPriceText.setVisibility(View.GONE);
			}else{
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
			}
		}else if("GS_Claro_Colombia_hosting".equals(Constant.getProject())
				|| "GS_Globe_Philippines_hosting".equals(Constant.getProject())){
			// Only disType 1 shows a label (pay-to-use); 0 and 2 hide it.
			int disType = this.displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
			if(1 == disType){
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
			}else{
				viewHolder.cashPriceText.setVisibility(View.GONE);
			}
		}else if("GS_Telcel_Mexico_hosting".equals(Constant.getProject())){
			// Always visible. disType 1 reads free-for-VIP for a logged-in VIP user and pay-to-use
			// otherwise; 0 and 2 read free.
			int disType = this.displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
			UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
			if(1 == disType){
				if(userInfo != null && userInfo.isVip()){
					viewHolder.cashPriceText.setVisibility(View.VISIBLE);
					viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_free_for_vip));
				}else{
					viewHolder.cashPriceText.setVisibility(View.VISIBLE);
					viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
				}
			}else{
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_free));
			}
		}else if ("GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())) {
			// disType 1 shows the trimmed sell price; 0 and 2 both show free.
			int disType = this.displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
			String resultPrice= "";
			if(disType == 0){
				resultPrice = mActivity.getString(R.string.price_show_free);
			}else if(1 == disType){
				resultPrice =  contentInfo.sellCashPrice.trim();
			}else if(2 == disType){
				resultPrice = mActivity.getString(R.string.price_show_free);
			}
			viewHolder.cashPriceText.setVisibility(View.VISIBLE);
			viewHolder.cashPriceText.setText(resultPrice);
		}else if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject()) || "GS_Play_Egypt_hosting".equals(Constant.getProject())) {
			// Like the previous branch, but disType 1 appends the VIP-free string to the trimmed
			// sell price.
			int disType = this.displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
			String resultPrice= "";
			if(disType == 0){
				resultPrice = mActivity.getString(R.string.price_show_free);
			}else if(1 == disType){
				resultPrice =  contentInfo.sellCashPrice.trim() + mActivity.getString(R.string.price_vip_free);
			}else if(2 == disType){
				resultPrice = mActivity.getString(R.string.price_show_free);
			}
			viewHolder.cashPriceText.setVisibility(View.VISIBLE);
			viewHolder.cashPriceText.setText(resultPrice);
		}else{
			// Projects not matched above show no price label.
			viewHolder.cashPriceText.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
	//1:shellAppFlag为1, 2:shellAppFlag为0且sdkAppFlag为1, 其他为0
	
	private int displayCashPrice(String sdkAppFlag,String shellAppFlag){
		int tempFlag = 0;
		
		// Calling equalsIgnoreCase on the literal makes a null flag count as no match, so null
		// shellAppFlag yields 0. So does shell "0" with sdk "0".
		if("1".equalsIgnoreCase(shellAppFlag)){
			tempFlag = 1;
		}else if("0".equalsIgnoreCase(shellAppFlag)){
			if("1".equalsIgnoreCase(sdkAppFlag)){
				tempFlag = 2;
			}else if("1".equalsIgnoreCase(sdkAppFlag)){
			}
		}
		
		return tempFlag;
	}
	
	/**
	 * Sets the default label first (download inside MyGameActivity, free elsewhere); the three-way
	 * check below then overwrites it.
	 */
	private void initAppState(ContentInfo contentInfo, final ViewHolder viewHolder)
	{
		if (mActivity instanceof MyGameActivity)
		{
			hideDownProgress(viewHolder, R.string.text_download);
		}
		else
		{
			hideDownProgress(viewHolder, R.string.text_free);
		}

		ImageView iconView = viewHolder.iconView;
		// Name plus version, both trimmed, e.g. "Chess" and "1.2" give "Chess1.2". It serves as
		// the APK file name and, with the content code, as the task id key.
		final String downFileName = new StringBuilder().append(contentInfo.contentName.trim()).append(contentInfo.version.trim()).toString();
		
		UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
		if(userInfo != null &&  "1".equals(userInfo.isVip)){//用户是Vip
			TextUtils.isEmpty(contentInfo.vipCashPrice);
		}
		
		String fileName = new StringBuilder().append(Constant.getDonwloadRootPath()).append("/").append(downFileName).append(".apk").toString();
		Logg.i(TAG, "initAppState fileName:" + fileName);
		// Clearing the tags stops a recycled row from still matching a previous task's
		// "<id>progress"/"<id>state" lookup in updateProgressAndState.
		viewHolder.progressView.setTag("");
		viewHolder.downStateView.setTag("");
		// An installed package takes priority over any downloaded APK or running task; the button
		// opens the app.
		if (CommonUtils.isInstallApp(mContext.getApplicationContext(), contentInfo.packageName))
		{
			Logg.i(TAG, "initAppState 000");
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_open_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
			viewHolder.downStateView.setText(R.string.text_app_open);
			final String packageName = contentInfo.packageName;
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CommonUtils.openApp(mContext, packageName);
				}
			});
		}
		else if (CommonUtils.isInstallApp(mContext.getApplicationContext(), contentInfo.packageName) == false && CommonUtils.checkFileExists(new StringBuilder().append(Constant.getDonwloadRootPath()).append("/").append(downFileName).append(".apk").toString()))
		{
			// Not installed but "<root>/<name><version>.apk" exists, so the button installs that
			// file.
			Logg.i(TAG, "initAppState 001");
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_open_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
			viewHolder.downStateView.setText(R.string.text_app_install);
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CommonUtils.installApp(mContext, new StringBuilder().append(Constant.getDonwloadRootPath()).append("/").append(downFileName).append(".apk").toString());
				}
			});
		}
		else
		{
			// Otherwise any task registered under this file name and content code is shown with
			// its progress. The listener is bound so later progress reaches this adapter.
			Logg.i(TAG, "initAppState 002");
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_free_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_default_bg);
			String taskId = DownloadTask.getTaskId(downFileName, contentInfo.contentCode);
			DownloadTask downTask = DownloadManager.getInstance(mContext.getApplicationContext()).getTaskById(taskId);

			if (downTask != null)
			{
				viewHolder.progressView.setVisibility(View.VISIBLE);
				showDownProgress(downTask, viewHolder);
				downTask.bindUiCallback(mDownloadProgressListener);
			}
			else
			{
				viewHolder.downStateView.setText(R.string.text_download);
				viewHolder.progressView.setVisibility(View.GONE);
				viewHolder.downStateView.setTag("");
			}
			// At click time the item is re-read via curIndex and the task looked up again. A task
			// created after this bind is then controlled rather than duplicated, and
			// notifyDataSetChanged rebinds the rows afterwards.
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final ContentInfo tempContentInfo = (ContentInfo) mDatas.get(viewHolder.curIndex);
					String taskId = DownloadTask.getTaskId(downFileName, tempContentInfo.contentCode);
					DownloadTask downTask = DownloadManager.getInstance(mContext.getApplicationContext()).getTaskById(taskId);

					if (downTask != null)
					{
						Log.i("state", "state:" + downTask.getDownloadState());
						showDownProgress(downTask, viewHolder);
						downTask.bindUiCallback(mDownloadProgressListener);
						downloadStateControl(downTask, viewHolder);
						notifyDataSetChanged();
					}
					else
					{
						downloadApp(tempContentInfo, viewHolder, downFileName);
					}
				}
			});
		}
	}
	
	/**
	 * The HTTP request runs synchronously on the calling thread, which here is the click handler.
	 * Protocol, IO and network exceptions are printed and leave httpData null, which leads to the
	 * same toast as an empty response.
	 */
	private void downloadApp(final ContentInfo tempContentInfo, final ViewHolder viewHolder, final String downFileName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentCode", tempContentInfo.contentCode);
		String tag = "GetdownloadURLTask";
		HttpData httpData = null;
		try {
			httpData = HttpDataService.httpGetReq(tag, "/tpf/i/getdownloadURL.action", params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetWorkException e) {
			e.printStackTrace();
		}
		if (httpData == null || httpData.getByteArray() == null) {
			ToastUtil.getInstance().makeText(mActivity, mContext.getString(R.string.download_request_tips), 1, 0);
			return;
		}

		Logg.d(tag, new String(httpData.getByteArray()));

		DownloadURLAnalysis analysis = new DownloadURLAnalysis();
		Analysis.parser(analysis, httpData.getByteArray());
		// Only result code "0" with a non-empty URL creates a task; any other outcome shows the
		// request-failed toast.
		if ("0".equals(analysis.header.operResultCode)) {
			DownloadURL resData = analysis.downloadURL;
			if (!TextUtils.isEmpty(resData.downloadURL)) {
				// Uses the single-argument URLDecoder.decode, which decodes with the platform
				// default charset.
				tempContentInfo.setDownloadURL(URLDecoder.decode(resData.downloadURL));
				String jsonCatalog = Category.createJSONContentInfo(tempContentInfo);
				DownloadTask newDownloadTask = new DownloadTask(mContext.getApplicationContext(), downFileName,
						tempContentInfo.contentCode, tempContentInfo.downloadURL, ".apk",
						jsonCatalog, tempContentInfo.packageName, 1, null);
				// The response's session ID travels with the task as its transaction ID.
				newDownloadTask.setTransactionID(analysis.downloadURL.sessionID);
				newDownloadTask.bindUiCallback(mDownloadProgressListener);
				downloadStateControl(newDownloadTask, viewHolder);
			} else {
				ToastUtil.getInstance().makeText(mActivity, mContext.getString(R.string.download_request_tips), 1, 0);
			}
		} else {
			ToastUtil.getInstance().makeText(mActivity, mContext.getString(R.string.download_request_tips), 1, 0);
		}
	}

	/**
	 * Acts on the task's numeric state. For -1 the task joins the manager's waiting queue as state
	 * 5 when the manager reports it must wait; otherwise it is added and a notification created.
	 * For 5 it shows waiting text if waiting is still needed, else resumes the thread. For 0 it
	 * pauses the thread with continue text. For 1 it either queues as waiting or resumes. Other
	 * states change nothing.
	 */
	private void downloadStateControl(DownloadTask downTask, ViewHolder viewHolder)
	{

		// Lazily obtained here so the notification calls below always have a manager.
		if (dnm == null)
		{
			dnm = DownloadNotificationManager.getInstance(mContext);
		}

		if (downTask.getDownloadState() == -1)
		{
			if (DownloadManager.getInstance(mContext).isNeedWaiting())
			{
				downTask.setDownloadState(5);
				DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
				showDownProgress(downTask, viewHolder);
			}
			else
			{
				DownloadManager.getInstance(mContext.getApplicationContext()).addTask(downTask);
				showDownProgress(downTask, viewHolder);
				dnm.addNotification(downTask.getId());
			}
		}
		else if (downTask.getDownloadState() == 5)
		{

			if (DownloadManager.getInstance(mContext).isNeedWaiting())
			{
				viewHolder.downStateView.setText(R.string.text_app_waiting);
				viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
			}
			else
			{
				showDownProgress(downTask, viewHolder);
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}

		}
		else if (downTask.getDownloadState() == 0)
		{
			downTask.pauseDownloadThread();
			viewHolder.downStateView.setText(R.string.text_app_goondown);
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
			dnm.addNotification(downTask.getId());
		}
		else if (downTask.getDownloadState() == 1)
		{
			if (DownloadManager.getInstance(mContext).isNeedWaiting())
			{
				downTask.setDownloadState(5);
				DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
				showDownProgress(downTask, viewHolder);
			}
			else
			{
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}
		}
	}
	
	/**
	 * Tags the row's views with the task id so updateProgressAndState can find them later. Max and
	 * progress come from the task's bound Download. The text depends on state: 0 shows the
	 * percentage, 1 and 3 show continue, 5 shows waiting, and any other state keeps the current
	 * text.
	 */
	private void showDownProgress(DownloadTask task, ViewHolder viewHolder)
	{
		String id = task.getId();
		DownloadTask.Download download = task.getBindDownload();
		viewHolder.progressView.setTag(new StringBuilder().append(id).append("progress").toString());
		viewHolder.downStateView.setTag(new StringBuilder().append(id).append("state").toString());
		viewHolder.progressView.setMax(download.getFileLength());
		viewHolder.progressView.setProgress(download.getFileDownloadedLengh());
		viewHolder.progressView.setVisibility(View.VISIBLE);
		if (task.getDownloadState() == 0) {
			viewHolder.downStateView.setText(DownloadUtil.getFormatPercent(download.getFileDownloadedLengh(), download.getFileLength()));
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

	private void hideDownProgress(ViewHolder viewHolder, int resid)
	{
		viewHolder.downStateView.setText(resid);
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; curIndex is the list position
	 * last bound into the row.
	 */
	class ViewHolder
	{
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		RatingBar ratingBar;
		ImageView markImgView;
		TextView subScriptView;
		TextView pkgSizeView;
		TextView downCountView;
		TextView downStateView;
		RelativeLayout downContainer;
		ProgressBar progressView;
		View infoContainer;
		int curIndex;
		RelativeLayout downProgressLayout;
		RelativeLayout downDefaultBtnLayout;
		TextView downloadDefaultTextView;
		ImageView vipTag;
		ImageView giftTag;// 增加礼包标记
		RelativeLayout mHeaderLayout;
		TextView mHeaderName;
		TextView mHeaderMore;
		View mFooterView;
		ImageView mRankingView;
		ImageView downBgView;
		TextView cashPriceText;//计费文本
	}

	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

		@Override
		public void updateState(DownloadTask task) {
		}

		// At completion (progress equals fileLength) the whole list is refreshed so initAppState
		// re-evaluates the row, and the notification gets the final percentage, e.g. 2048 of 2048
		// gives 100. Earlier progress goes through updateProgressAndState on the handler's thread.
		@Override
		public void onProgress(final int progress, final int fileLength, final String id, final int state) {
			if (progress == fileLength) {
				mHandler.post(new Runnable() {
					public void run() {
						FragmentStyle50_ListAdapter.this.notifyDataSetChanged();
						if (dnm != null) {
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = (int) ((float) progress / fileLength * 100);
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
		public void onSpeed(final String id, final String speed) {
		}

		// Shows the error text as a toast and rebinds the list so rows reflect the task's new
		// state.
		@Override
		public void onError(String id, int errorCode, final String errorMsg) {
			mHandler.post(new Runnable() {
				public void run() {
					ToastUtil.getInstance().makeText(mContext, errorMsg, 1, 0);
					FragmentStyle50_ListAdapter.this.notifyDataSetChanged();
				}
			});
		}

	};

	/**
	 * Last percentage sent to the notification handler per task id, so notifications advance only
	 * in whole-percent steps.
	 */
	private HashMap<String, Integer> lastRateMap = new HashMap<String, Integer>();

	/**
	 * findViewWithTag returns null when no visible row is bound to this task, in which case the
	 * view updates are skipped. State 1 shows continue text; other states show the formatted
	 * percentage.
	 */
	private void updateProgressAndState(final int progress, final int fileLength, final String id, final int state)
	{
		ProgressBar progressBar = (ProgressBar) mListView.findViewWithTag(new StringBuilder().append(id).append("progress").toString());
		TextView stateView = (TextView) mListView.findViewWithTag(new StringBuilder().append(id).append("state").toString());
		if (progressBar != null)
		{
			progressBar.setProgress(progress);
			if(fileLength !=progressBar.getMax())
			{
				progressBar.setMax(fileLength);
			}
		}

		if (stateView != null && state != 1) {
			stateView.setText(DownloadUtil.getFormatPercent(progress, fileLength));
		} else if (stateView != null && state == 1) {
			stateView.setText(R.string.text_app_goondown);
		}
		if (dnm != null) {
			
			// e.g. 512 of 2048 bytes gives 25; it is sent only if at least one above the stored
			// value, so 25 after 24 goes out and a repeated 25 is dropped. With fileLength 0 the
			// float division gives NaN or infinity, which the cast turns into 0 or
			// Integer.MAX_VALUE.
			Message msg = dnm.mHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = (int) ((float) progress / fileLength * 100);
			msg.obj = id;
			Integer lastRate = lastRateMap.get(id);
			if (lastRate == null) {
				lastRate = 0;
			}
			if (msg.arg1 >= lastRate + 1) {
				dnm.mHandler.sendMessage(msg);
				lastRate = msg.arg1;
				lastRateMap.put(id, lastRate);
			}
		} else {
			// With no manager yet, this update only obtains one and registers a notification for
			// the id; its percentage is not sent.
			dnm = DownloadNotificationManager.getInstance(mContext);
			dnm.addNotification(id);
		}
		// A finished download refreshes every row so the button can switch from progress to
		// install.
		if (progress == fileLength) {
			notifyDataSetChanged();
		}

	}

	/**
	 * Looks up a view tagged "<id>speed" and leaves its text alone while it shows the paused
	 * string.
	 */
	private void updateSpeed(final String id, final String speed) {
		TextView speedView = (TextView) mListView.findViewWithTag(new StringBuilder().append(id).append("speed").toString());
		if (speedView != null && speed != null) {
			String curSpeed = speedView.getText().toString();
			if (!mContext.getString(R.string.text_app_paused).equals(curSpeed)) {
				speedView.setText(speed);
			}
		}
	}

	public boolean isUpdateProgress()
	{
		return isUpdateProgress;
	}

	public void setUpdateProgress(boolean isUpdateProgress)
	{
		this.isUpdateProgress = isUpdateProgress;
	}

	public boolean isShowRanking() {
		return mIsShowRanking;
	}

	public void setIsShowRanking(boolean isShowRanking) {
		this.mIsShowRanking = isShowRanking;
	}
}
