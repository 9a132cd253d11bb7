/*
 * Binds a list of ContentInfo items to rows that show an icon, name, rating, size, download count,
 * a price label that depends on the project build, and one button that opens, installs or
 * downloads the app. getView inflates or reuses a row through ViewHolder and fills it.
 * initAppState then picks the button's role: open if the package is installed, install if the APK
 * already sits under the download root, and otherwise download or show progress for any
 * DownloadTask that DownloadManager holds. A tap either drives an existing task through
 * downloadStateControl, or fetches a URL in downloadApp and hands a new task to the same method.
 * Task callbacks reach mDownloadProgressListener, are posted to mHandler, and update rows found by
 * the "<id>progress" and "<id>state" tags that showDownProgress sets; rounded percentages are also
 * sent to the DownloadNotificationManager handler.
 */
package com.pellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import org.apache.http.client.ClientProtocolException;

public class FragmentStyle0_ListAdapter extends BaseColumnAdapter 
{
	private static String TAG = FragmentStyle0_ListAdapter.class.getSimpleName(); 
	
	/**
	 * Holds the item most recently bound by getView; each call overwrites it, so it reflects the
	 * last row drawn, not any fixed row.
	 */
	ContentInfo curContentInfo;

	private boolean isUpdateProgress = true;

	/**
	 * Bound to the looper of the thread that builds the adapter; the listener posts through it so
	 * that callbacks touch views on that thread whatever thread they arrive on.
	 */
	private Handler mHandler = new Handler();

	/**
	 * When true, getView puts crown drawables beside the names of positions 0, 1 and 2; it is read
	 * only in getView, so rows already on screen change only when rebound.
	 */
	private boolean mIsShowRanking = false;
	
	/**
	 * Display options with the same placeholder for loading and for an empty URI, cached both in
	 * memory and on disc.
	 */
	DisplayImageOptions mAdOptions;
	/**
	 * The constructors cast the context, so building the adapter with a context that is not an
	 * Activity throws ClassCastException.
	 */
	private Activity mActivity;
	
	/**
	 * Must be the ListView that shows this adapter: updateProgressAndState and updateSpeed find
	 * row views only by searching it for tags.
	 */
	private ListView mListView;

	/**
	 * Stays null until the first call to downloadStateControl or updateProgressAndState; progress
	 * messages are sent only once it is set.
	 */
	DownloadNotificationManager dnm = null;
	/**
	 * Last notification percentage sent for each task id, used so that the notification handler
	 * gets a message only when the percentage rises.
	 */
	private HashMap<String, Integer> lastRateMap = new HashMap<String, Integer>();

	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener()
	{
		@Override
		public void onProgress(final int progress, final int fileLength,
				final String id, final int state)
		{
			// Equal values mean the download is finished. For example, progress 5000 of fileLength
			// 5000 gives arg1 = 5000f / 5000 * 100 = 100. If both are 0 this branch is also taken,
			// and (int) of the NaN quotient gives 0.
			if (progress == fileLength)
			{
				mHandler.post(new Runnable()
				{
					public void run()
					{
						// Rebinding every row lets initAppState find the finished APK file and
						// switch the button to install.
						notifyDataSetChanged();

						if (null != dnm)
						{
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							// The float math avoids integer truncation: 2500 of 5000 gives 50,
							// where int division would give 0 * 100 = 0.
							msg.arg1 = (int) ((progress * 1f) / (fileLength)* 100);
							msg.obj = id;
							dnm.mHandler.sendMessage(msg);
						}
					}
				});
			} else
			{
				// Partial progress goes through updateProgressAndState on the handler's thread,
				// because that method reads and changes views.
				mHandler.post(new Runnable()
				{
					public void run()
					{
						updateProgressAndState(progress, fileLength, id, state);
					}
				});
			}
		}

		@Override
		public void onSpeed(final String id, final String speed)
		{
		}

		@Override
		public void onError(final String id, int errorCode, final String errorMsg)
		{
			// Shows the task's error text, then rebinds the rows so each button is worked out
			// again from the current task state.
			mHandler.post(new Runnable()
			{
				public void run()
				{
					ToastUtil.getInstance().makeText(mContext, errorMsg, 1, 0);
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public void updateState(DownloadTask task)
		{
		}

	};

	/**
	 * Passes the category on to the base class; apart from that, both constructors set the same
	 * fields.
	 */
	public FragmentStyle0_ListAdapter(Context context, ArrayList<ContentInfo> datas, Category category,
			ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ListView listView) 
	{
		super(context, datas, category, imageLoader, options, imageLoadingListener);

		mListView = listView;
		mActivity = (Activity)context;
		mAdOptions = new DisplayImageOptions.Builder()
						  .showStubImage(R.drawable.ic_loading_def1)
						  .showImageForEmptyUri(
								  R.drawable.ic_loading_def1)
						  .cacheInMemory(true)
						  .cacheOnDisc(true)
						  .build();
	}
	
	public FragmentStyle0_ListAdapter(Context context, ArrayList<ContentInfo> datas,
			ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ListView listView) 
	{
		super(context, datas, imageLoader, options, imageLoadingListener);
		
		mListView = listView;
		mActivity = (Activity)context;
		mAdOptions = new DisplayImageOptions.Builder()
		  .showStubImage(R.drawable.ic_loading_def1)
		  .showImageForEmptyUri(
				  R.drawable.ic_loading_def1)
		  .cacheInMemory(true)
		  .cacheOnDisc(true)
		  .build();
	}
	
	@Override
	public int getCount() 
	{
		// mDatas must not be null; an empty list yields no rows.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) 
	{
		Log.d(TAG, "getItem()..."+position);
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	/**
	 * A recycled row keeps whatever it showed for its last item, so every visibility, text and tag
	 * set on one branch below is reset on the other branches.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		ContentInfo contentInfo ;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.adapter_fragment_style0_list_item, null);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.item_icon);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.item_name);
			viewHolder.typeView = (TextView)convertView.findViewById(R.id.item_type);
			viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.item_rating);
			viewHolder.adView = (ImageView)convertView.findViewById(R.id.item_ad);
			viewHolder.markImgView = (ImageView)convertView.findViewById(R.id.item_recommand_type);
			viewHolder.subScriptView = (TextView)convertView.findViewById(R.id.item_subscript);
			viewHolder.normalView = convertView.findViewById(R.id.item_normal);
			viewHolder.pkgSizeView = (TextView)convertView.findViewById(R.id.item_pkg_size);
			viewHolder.downCountView = (TextView)convertView.findViewById(R.id.item_down_count);
			viewHolder.downStateView = (TextView)convertView.findViewById(R.id.item_down_state);
			viewHolder.downContainer = (RelativeLayout)convertView.findViewById(R.id.item_down_container);
			viewHolder.infoContainer = convertView.findViewById(R.id.item_info_container);
			viewHolder.downProgressLayout = (RelativeLayout)convertView.findViewById(R.id.download_progress_layout);
			viewHolder.downDefaultBtnLayout = (RelativeLayout)convertView.findViewById(R.id.download_default_layout);
			viewHolder.downloadDefaultTextView = (TextView)convertView.findViewById(R.id.item_default_text);
			viewHolder.progressView = (ProgressBar)convertView.findViewById(R.id.item_down_progressbar);
			viewHolder.vipTag = (ImageView)convertView.findViewById(R.id.vip_tag);
			viewHolder.giftTag = (ImageView)convertView.findViewById(R.id.gift_tag);
			viewHolder.downBgView = (ImageView)convertView.findViewById(R.id.item_down_bg);
			viewHolder.cashPriceText = (TextView)convertView.findViewById(R.id.item_cash_pirce);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		// The progress layout is shown and the bar hidden before initAppState runs; the bar
		// becomes visible again only when a task exists for this item.
		viewHolder.downDefaultBtnLayout.setVisibility(View.GONE);
		viewHolder.downProgressLayout.setVisibility(View.VISIBLE);
		viewHolder.progressView.setVisibility(View.GONE);

		contentInfo = (ContentInfo) mDatas.get(position);
		curContentInfo = contentInfo;
		// The download click listener reads the item through curIndex when the tap happens, not
		// the item captured at bind time.
		viewHolder.curIndex = position;
		
				viewHolder.giftTag.setVisibility(View.GONE);
				Logg.i("ListAdapter", "-----------001 ----position:"+position+"contentInfo.giftFlag:"+contentInfo.giftFlag+",contentName:"+contentInfo.contentName);
				viewHolder.adView.setVisibility(View.GONE);
				viewHolder.normalView.setVisibility(View.VISIBLE);

				viewHolder.nameView.setText(contentInfo.contentName);
				viewHolder.pkgSizeView.setText(contentInfo.fileSize);
				// The mark is halved to fit the rating bar; for example, avgMark 8 shows as 4
				// stars.
				viewHolder.ratingBar.setRating(contentInfo.avgMark / 2);
				viewHolder.typeView.setText(String.format("[%s]", contentInfo.subTypeName));
				viewHolder.downCountView.setText(String.format(mContext.getString(R.string.text_download_count1000), contentInfo.downloadCount));
				
				// Positions 0 to 2 get a crown; the default case clears the drawable so that a
				// recycled top row does not keep its crown further down.
				if(mIsShowRanking)
				{
					Drawable firstImg = null;
					switch (position)
					{
					case 0:
						firstImg = mActivity.getResources().getDrawable(R.drawable.tag_crown1);
						viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds( firstImg, null, null, null);
						viewHolder.nameView.setCompoundDrawablePadding(2);
						break;
					case 1:
						firstImg = mActivity.getResources().getDrawable(R.drawable.tag_crown2);
						viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds( firstImg, null, null, null);
						viewHolder.nameView.setCompoundDrawablePadding(2);
						break;
					case 2:
						firstImg = mActivity.getResources().getDrawable(R.drawable.tag_crown3);
						viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds( firstImg, null, null, null);
						viewHolder.nameView.setCompoundDrawablePadding(2);
						break;
					default:
						viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);
						break;
					}
				}else
				{
					viewHolder.subScriptView.setVisibility(View.GONE);
				}
				
				// Loads asynchronously into the icon view, using the base class's options and
				// listener.
				mImageLoader.displayImage(contentInfo.iconPath, viewHolder.iconView, mOptions, mImageLoadingListener);
		
		viewHolder.markImgView.setVisibility(View.GONE);
		viewHolder.vipTag.setVisibility(View.GONE);
		viewHolder.vipTag.setVisibility(View.GONE);

		if(contentInfo.giftFlag == 1){
		    viewHolder.giftTag.setVisibility(View.VISIBLE);
		}else{
		    viewHolder.giftTag.setVisibility(View.GONE);
		}
		
		// Stores the item on the view so one shared listener can serve every row.
		viewHolder.infoContainer.setTag(contentInfo);
		viewHolder.infoContainer.setOnClickListener(mOnInfoClickListener);

		// A NullPointerException while choosing the button state (for example from trim() on a
		// null name or version) is logged with the position, name and code. The list still draws,
		// and the row keeps the label set before the failure.
		try{
			initAppState(contentInfo, viewHolder);
		}catch(NullPointerException e){
			Logg.e("Data-Exception", String.format("%d|%s|%s", position,contentInfo.contentName,contentInfo.contentCode), e);
		}
				 
			// The price label depends on Constant.getProject(). For this first pair of projects it
			// is shown only when no user id is set. With a user logged in, none of the later tests
			// match these projects, so the final else hides the label.
			if( (TextUtils.equals("GS_Market_Mobilink_hosting", Constant.getProject()) ||
		    			TextUtils.equals("GS_Market_Cmpak_hosting", Constant.getProject()))
		    		 && TextUtils.isEmpty(BootApp.getCurUserId()))
			{
				// Code 0 shows the free text, code 1 the sell price and code 2 the pay-to-use
				// text.
				int dispayType = displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
				String resultPrice = "";				
				if(dispayType == 0)
				{
					resultPrice = mActivity.getString(R.string.price_show_free);
				}
				else if(1 == dispayType)
				{
					String tempVipCashPrice;
					// A blank or "Free" VIP price is shown as "0". For example, sellCashPrice " 10
					// " with vipCashPrice "Free" gives "10(VIP:0)" for the first project and "10"
					// for the second.
					if(TextUtils.isEmpty(contentInfo.vipCashPrice.trim()) || "Free".equalsIgnoreCase(contentInfo.vipCashPrice))
					{
						tempVipCashPrice = "0";
					}else
					{
						tempVipCashPrice = contentInfo.vipCashPrice.trim();
					}
					
			    	if(TextUtils.equals("GS_Market_Mobilink_hosting", Constant.getProject()))
			    	{
						resultPrice = contentInfo.sellCashPrice.trim()+"(VIP:"+tempVipCashPrice+")";
			    	} else
			    	{
			    		resultPrice = contentInfo.sellCashPrice.trim();
			    	}
			    	
				}
				else if(2 == dispayType)
				{
					resultPrice = mActivity.getString(R.string.price_show_pay_to_use);
				}
				
				Logg.i("FragmentStyle0_ListAdapter","contentName:"+contentInfo.contentName+" contentInfo.sdkAppFlag:" +contentInfo.sdkAppFlag +" contentInfo.shellAppFlag:" +contentInfo.shellAppFlag +
						" contentInfo.sellCashPrice:" +contentInfo.sellCashPrice+" contentInfo.vipCashPrice:" + contentInfo.vipCashPrice+" resultPrice:"+resultPrice);
				
				viewHolder.cashPriceText.setVisibility(View.VISIBLE);
				viewHolder.cashPriceText.setText(resultPrice);
			}
				else if(TextUtils.equals("GS_MTN_SouthAfrica_hosting", Constant.getProject())||TextUtils.equals("GS_MTN_Nigeria_hosting", Constant.getProject()))
				{
					// These projects ignore the app flags: a sell price of "Free" (any case) hides
					// the label, and any other value shows the pay-to-use hint.
					if("Free".equalsIgnoreCase(contentInfo.sellCashPrice))
					{
						viewHolder.cashPriceText.setVisibility(View.GONE);
					}
					else
					{
						viewHolder.cashPriceText.setVisibility(View.VISIBLE);
						viewHolder.cashPriceText.setText(R.string.hint_pay_to_use);
					}
				}
	    	else if(TextUtils.equals("GS_Claro_Colombia_hosting", Constant.getProject())||TextUtils.equals("GS_Globe_Philippines_hosting", Constant.getProject()))
	    	{
	    		// Only code 1 shows a label; codes 0 and 2 hide it.
	    		int dispayType = displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
				
				if(1 == dispayType)
				{
					viewHolder.cashPriceText.setVisibility(View.VISIBLE);
					viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
										
				}else
				{
					viewHolder.cashPriceText.setVisibility(View.GONE);
				}
	    	}
			else if(TextUtils.equals("GS_Telcel_Mexico_hosting", Constant.getProject()))
				{
					int dispayType = displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
					// With code 1, a logged-in VIP user sees the free-for-VIP text, and a null
					// user or non-VIP user sees pay-to-use. Codes 0 and 2 show free.
					UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
					if(1 == dispayType)
					{
						if(userInfo != null&&userInfo.isVip())
						{
							viewHolder.cashPriceText.setVisibility(View.VISIBLE);
							viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_free_for_vip));
						}
						else
						{
							viewHolder.cashPriceText.setVisibility(View.VISIBLE);
							viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_pay_to_use));
						}
						
					}else
					{
						viewHolder.cashPriceText.setVisibility(View.VISIBLE);
						viewHolder.cashPriceText.setText(mActivity.getString(R.string.price_show_free));
					}
					
					}
					else if(TextUtils.equals("GS_Mobilis_NorthAfrica_hosting", Constant.getProject()))
					{
						// Codes 0 and 2 both show free, and code 1 shows the trimmed sell price
						// alone.
						int dispayType = displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
						
						String resultPrice = "";
						if(dispayType == 0)
						{
							resultPrice = mActivity.getString(R.string.price_show_free);
						}
						else if(1 == dispayType)
						{		
							resultPrice = contentInfo.sellCashPrice.trim();
						}
						else if(2 == dispayType)
						{
							resultPrice = mActivity.getString(R.string.price_show_free);
						}
						
						viewHolder.cashPriceText.setVisibility(View.VISIBLE);
						viewHolder.cashPriceText.setText(resultPrice);
					}
				else if(TextUtils.equals("Gs_Bazik_middleEast_v2_hosting", Constant.getProject()) || TextUtils.equals("GS_Play_Egypt_hosting", Constant.getProject()))
				{
					// Like the branch above, except that code 1 adds the VIP-free text after the
					// sell price.
					int dispayType = displayCashPrice(contentInfo.sdkAppFlag,contentInfo.shellAppFlag);
					
					String resultPrice = "";
					if(dispayType == 0)
					{
						resultPrice = mActivity.getString(R.string.price_show_free);
					}
					else if(1 == dispayType)
					{		
						resultPrice = contentInfo.sellCashPrice.trim()+mActivity.getString(R.string.price_vip_free);
					}
					else if(2 == dispayType)
					{
						resultPrice = mActivity.getString(R.string.price_show_free);
					}
					
					viewHolder.cashPriceText.setVisibility(View.VISIBLE);
					viewHolder.cashPriceText.setText(resultPrice);
				}
			else
			{
				// Any other project hides the price label.
				viewHolder.cashPriceText.setVisibility(View.GONE);
			}
			
		return convertView;
	}
	
	/**
	 * 0：免费  1：shellAppFlag为1（收费显示）  2：shellAppFlag为0且sdkAppFlag为1。
	 */
	private int displayCashPrice(String sdkAppFlag , String shellAppFlag)
	{
	    // shellAppFlag "1" gives 1 whatever sdkAppFlag is. Shell "0" with sdk "1" gives 2. Every
	    // other pair, including null flags, gives 0, because equalsIgnoreCase on the literal
	    // returns false for null. Example: shell "0", sdk "0" gives 0.
	    int re = 0;
	    
	  if( "1".equalsIgnoreCase(shellAppFlag) )
	  {
		  re = 1;
	  }
	  else if( "0".equalsIgnoreCase(shellAppFlag) )
	  {
		  if( "1".equalsIgnoreCase(sdkAppFlag) )
		  {
			  re = 2;
		  }else if( "1".equalsIgnoreCase(sdkAppFlag) )
		  {
			  re =2;
		  }
	  }
	  
	  return re;
	}
	
	/**
	 * 初始化App下载状态：
	 * 已下载 、继续下载、等待下载、下载应用、安装
	 */
	private void initAppState(final ContentInfo contentInfo, final ViewHolder viewHolder)
	{
		if( mActivity instanceof MyGameActivity ){//如果在我的游戏中显示，状态显示“下载”
			hideDownProgress(viewHolder, R.string.text_download);
		}else{//显示免费
			hideDownProgress(viewHolder, R.string.text_free);	
		}
		viewHolder.progressView.setTag("");
		viewHolder.downStateView.setTag("");
		final ImageView iconView = viewHolder.iconView;

		// Used both for the APK path and for the task id. For example, name "Chess " and version "
		// 1.2" give "Chess1.2", and the file checked is the download root + "/Chess1.2.apk".
		final String downFileName = contentInfo.contentName.trim() + contentInfo.version.trim();
		
		// An installed package takes precedence over a downloaded file or an active task.
		if(CommonUtils.isInstallApp(mContext.getApplicationContext(), contentInfo.packageName))
		{//运行程序	
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_open_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
			viewHolder.downStateView.setText(R.string.text_app_open);
			final String packageName = contentInfo.packageName;
			// Each bind replaces the row's click listener, so a recycled row never keeps the
			// action of its previous item.
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.openApp(mContext, packageName);
				}
			});
		}
		else if (!CommonUtils.isInstallApp(mContext.getApplicationContext(), contentInfo.packageName)
				&& CommonUtils.checkFileExists(Constant.getDonwloadRootPath() + "/"
						+ downFileName + ".apk"))
		{
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_open_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_open_default_bg);
			viewHolder.downStateView.setText(R.string.text_app_install);
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.installApp(mContext, Constant.getDonwloadRootPath() + "/" + downFileName + ".apk");
				}
			});
		
		}
		else//（1、下载 2、下载中 3、等待 4、已暂停）
		{
			viewHolder.downStateView.setTextColor(mContext.getResources().getColor(R.color.item_game_down_free_state_text_color));
			viewHolder.downBgView.setBackgroundResource(R.drawable.item_down_default_bg);
			// The task id comes from the same file name and content code that downloadApp uses for
			// a new task, so a task started from this row is found here on the next bind.
			final String taskId = DownloadTask.getTaskId(downFileName, contentInfo.contentCode);
			DownloadTask downTask = DownloadManager.getInstance(mContext.getApplicationContext()).getTaskById(taskId);
			//如果任务存在则更改UI以显示下载状态；
			if(null != downTask)
			{
				viewHolder.progressView.setVisibility(View.VISIBLE);
				showDownProgress(downTask, viewHolder);
				// Binding the listener routes this task's progress to this adapter, including
				// after the row is redrawn.
				downTask.bindUiCallback(mDownloadProgressListener);
			}
			else
			{
				viewHolder.downStateView.setText(R.string.text_download);
				viewHolder.progressView.setVisibility(View.GONE);
				viewHolder.downStateView.setTag("");
			}
			viewHolder.downContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The task is looked up again at tap time, because a task may have been
					// created or removed since the row was bound.
					ContentInfo tempContentInfo = (ContentInfo) mDatas.get(viewHolder.curIndex);
					final String thisTaskId = DownloadTask.getTaskId(downFileName, tempContentInfo.contentCode);
					DownloadTask thisDownTask = DownloadManager.getInstance(mContext.getApplicationContext()).getTaskById(thisTaskId);
					if(null != thisDownTask)
					{	
						Log.i("state","state:"+thisDownTask.getDownloadState());
						showDownProgress(thisDownTask, viewHolder);
						thisDownTask.bindUiCallback(mDownloadProgressListener);
						downloadStateControl(thisDownTask,viewHolder);
						// Rebinds all rows so that every row showing this task reflects its new
						// state.
						notifyDataSetChanged();
					}
					else
					{
						// With no task yet, the URL must be fetched first; downloadApp builds the
						// task.
						downloadApp(tempContentInfo,viewHolder,downFileName);
					}
				}
			});
		}
	}
	
	/**
	 * Runs a blocking HTTP GET with the content code on the calling thread. Any request exception
	 * leaves httpData null. A null response, a result code other than "0", or an empty URL each
	 * ends in the same request-failed toast; only success creates a task.
	 */
	private void downloadApp(ContentInfo tempContentInfo,ViewHolder viewHolder,String downFileName)
	{
		HttpData httpData = null ;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("contentCode", tempContentInfo.contentCode);
		 
		try {
			httpData = HttpDataService.httpGetReq("GetdownloadURLTask", "/tpf/i/getdownloadURL.action",
					 params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetWorkException e) {
			e.printStackTrace();
		}
			
	 	if (httpData != null && httpData.getByteArray() != null) 
	 		{
			
			Logg.d("GetdownloadURLTask",
					new String(httpData.getByteArray()));
			
			DownloadURLAnalysis analysis = new DownloadURLAnalysis();
			// Fills analysis.header and analysis.downloadURL from the raw response bytes.
			Analysis.parser(analysis, httpData.getByteArray());
			if ("0".equals(analysis.header.operResultCode)) {
				
				DownloadURL resData = analysis.downloadURL;
				if (!TextUtils.isEmpty(resData.downloadURL)) 
				{
					// The URL is percent-decoded with the platform's default charset; for example,
					// "%2F" becomes "/".
					String downloadUrl = URLDecoder.decode(resData.downloadURL);
					tempContentInfo.setDownloadURL(downloadUrl);

					// The item is saved on the task as JSON, which now includes the decoded URL.
					String jsonCatalog = Category.createJSONContentInfo(tempContentInfo);
					
					DownloadTask newDownloadTask = new DownloadTask(mContext.getApplicationContext(), downFileName, tempContentInfo.contentCode, tempContentInfo.downloadURL, ".apk",
							jsonCatalog, tempContentInfo.packageName, 1, null);
					
					// The server's session id travels with the task as its transaction id.
					newDownloadTask.setTransactionID(analysis.downloadURL.sessionID);
					newDownloadTask.bindUiCallback(mDownloadProgressListener);
					downloadStateControl(newDownloadTask,viewHolder);
				}else
				{
					ToastUtil.getInstance().makeText(mActivity,
								mActivity.getString(R.string.download_request_tips),
								1, 0);
				}
			}else
			{
				ToastUtil.getInstance().makeText(mActivity,
						mActivity.getString(R.string.download_request_tips),
						1, 0);
			}
		 }else
		 {
				ToastUtil.getInstance().makeText(mActivity,
						mActivity.getString(R.string.download_request_tips),
						1, 0);
		 }
	}
	
	/**
	 * Acts on the task's current state, so one tap moves the task one step. A new task (-1)
	 * starts, or is queued when DownloadManager asks for waiting. A waiting task (5) resumes once
	 * waiting is no longer needed. A downloading task (0) pauses, and a paused task (1) resumes or
	 * is queued. Any other state changes nothing apart from creating dnm.
	 */
	private void downloadStateControl(DownloadTask downTask,ViewHolder viewHolder)
	{
		// Created first because several branches below add a notification through it.
		if(dnm == null)
		{
			dnm = DownloadNotificationManager.getInstance(mContext);
		}
		
		//(1、下载 2、下载中 3、等待 4、已暂停)
		if(downTask.getDownloadState() == -1)
		{
			// A queued task is marked 5 and gets no notification yet; it gets one when it is
			// tapped again after waiting ends.
			if(DownloadManager.getInstance(mContext).isNeedWaiting())
			{
				downTask.setDownloadState(5);
				DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
				showDownProgress(downTask, viewHolder);
			}else{
				DownloadManager.getInstance(mContext.getApplicationContext()).addTask(downTask);
				
				showDownProgress(downTask, viewHolder);
				
				dnm.addNotification(downTask.getId());
			}
		}
		else if(downTask.getDownloadState() == 5){
			// If waiting is still needed, the tap only restores the waiting label.
			if(DownloadManager.getInstance(mContext).isNeedWaiting())
			{
				viewHolder.downStateView.setText(R.string.text_app_waiting);
				viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
			}else
			{
				showDownProgress(downTask, viewHolder);
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());	
			}
		}
		else if(downTask.getDownloadState() == 0)//暂停(下载中->已暂停)
		{
			downTask.pauseDownloadThread();
			viewHolder.downStateView.setText(R.string.text_app_goondown);
			viewHolder.downStateView.setTextColor(mContext.getResources().getInteger(R.integer.item_down_state_continue_text_color));
			dnm.addNotification(downTask.getId());	
		}
		else if(downTask.getDownloadState() == 1)//已暂停-> 下载中
		{
			if(DownloadManager.getInstance(mContext).isNeedWaiting())
			{
				downTask.setDownloadState(5);
				DownloadManager.getInstance(mContext.getApplicationContext()).waitingTask(downTask);
				showDownProgress(downTask, viewHolder);
			}else
			{
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());	
			}
		}
		
	}
	
	/**
	 * Sets the bar from the bound Download's downloaded and total lengths. The label depends on
	 * state: 0 shows the percent, 1 and 3 the continue label, and 5 the waiting label. Any other
	 * state leaves the text as it was.
	 */
	private void showDownProgress(DownloadTask task, ViewHolder viewHolder)
	{
		final String id = task.getId();
		DownloadTask.Download download = task.getBindDownload();
		// These tags are what updateProgressAndState searches for. initAppState clears them on every
		// bind, and they are set again only when a task is shown in this row.
		viewHolder.progressView.setTag(id + "progress");
		viewHolder.downStateView.setTag(id + "state");
		viewHolder.progressView.setMax(download.getFileLength());
		viewHolder.progressView.setProgress(download.getFileDownloadedLengh());
		viewHolder.progressView.setVisibility(View.VISIBLE);
		Logg.i(FragmentStyle0_ListAdapter.TAG,"----showDownProgress----DownloadState:"+task.getDownloadState());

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
	
	/**
	 * Only sets the label text; the progress bar's visibility is left to the caller.
	 */
	private void hideDownProgress(ViewHolder viewHolder, int resid)
	{
		viewHolder.downStateView.setText(resid);
	}
	
	/**
	 * Works only on rows whose tags still name this task. If the row has scrolled away or been
	 * rebound to another item, findViewWithTag returns null and the view is skipped.
	 */
	private void updateProgressAndState(int progress, int fileLength, String id, int state)
	{
		ProgressBar progressBar = (ProgressBar) mListView.findViewWithTag(id + "progress");
		TextView stateView = (TextView) mListView.findViewWithTag(id + "state");
		if(null!= progressBar)
		{
			progressBar.setProgress(progress);
			// The total can change while a download runs, so the bar's maximum is updated to
			// match.
			if(fileLength != progressBar.getMax()){
				progressBar.setMax(fileLength);
			}
		}
		
		// State 1 keeps the continue label; any other state shows the formatted percent.
		if (null != stateView && state != 1) {
			stateView.setText(DownloadUtil.getFormatPercent(progress, fileLength));
		}else if(null != stateView && state == 1 ){
			stateView.setText(R.string.text_app_goondown);
		}
		
		//update Notification's progress
		if(null != dnm)
		{	
			Message msg = dnm.mHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = (int) ((progress*1f)/(fileLength)*100);
			msg.obj = id;
			
			Integer lastRate = lastRateMap.get(id);
			if(null == lastRate)
			{
				lastRate = 0;
			}
			
			// Sends only when the percentage rises by at least one. For example, with a last rate
			// of 41, another 41 is dropped and 42 is sent and stored.
			if(msg.arg1 >= lastRate+1)
			{
				dnm.mHandler.sendMessage(msg);
				lastRate = msg.arg1;
				lastRateMap.put(id, lastRate);
			}
			
		}else
		{
			// On the first update without a notification manager, no message is sent; the manager
			// is created and a notification is added for this task instead.
			dnm = DownloadNotificationManager.getInstance(mContext);
			dnm.addNotification(id);
		}
		
		//update list state and show install btn
		if(progress == fileLength)
		{
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Leaves the label unchanged while it shows the paused text, so a paused row keeps saying
	 * paused.
	 */
	private void updateSpeed(String id, String speed)
	{
		TextView speedView = (TextView) mListView.findViewWithTag(id + "speed");
		if(null != speedView && null != speed)
		{
			String curSpeed = speedView.getText().toString();
			if(!mContext.getString(R.string.text_app_paused).equals(curSpeed))
			{
				speedView.setText(speed);
			}
		}
	}
	

	
	public boolean isUpdateProgress() {
		return isUpdateProgress;
	}

	public void setUpdateProgress(boolean isUpdateProgress) {
		this.isUpdateProgress = isUpdateProgress;
	}

	public boolean isShowRanking() {
		return mIsShowRanking;
	}

	public void setIsShowRanking(boolean isShowRanking) {
		this.mIsShowRanking = isShowRanking;
	}


	/**
	 * Caches a row's child views so that rebinding a recycled row needs no findViewById lookups.
	 */
	class ViewHolder
	{
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		RatingBar ratingBar;
		
		ImageView adView;
		
		ImageView markImgView;

		TextView subScriptView;
		
		View normalView;
		TextView pkgSizeView;
		TextView downCountView;

		TextView downStateView;
		
		RelativeLayout downContainer;
		
		/**
		 * The position this row was last bound to; it is set on each getView and read by the
		 * download click listener.
		 */
		int curIndex;
		View infoContainer;
		
		RelativeLayout downProgressLayout;
		RelativeLayout downDefaultBtnLayout;
		TextView downloadDefaultTextView;
		
		ProgressBar progressView;

		ImageView vipTag,giftTag;
		
		ImageView downBgView;
		
		TextView cashPriceText;
	}

}
