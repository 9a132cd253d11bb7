/*
 * Shows the user's collected content as a pull-to-refresh list and lets one item be removed from
 * the collection. getColumn queries the collected tags with the stored token on create, on
 * pull-to-refresh and on reload. syncCollect sends a delete for one item and remembers its list
 * position. Both results come back through onTaskCallback, are posted to mHandler and reach
 * handleMessage, which updates mListContentInfos, the adapter, the count label and the loading
 * controller.
 */
package com.pellenia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.CollectAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.QueryTags;
import com.pellenia.controller.Task;
import com.pellenia.task.DeleteTagsTask;
import com.pellenia.task.QueryTagsTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class CollectActivity extends BaseColumnActivity{
	
	private View mFootView;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	
	private MyHandler<CollectActivity> mHandler;
	private TitleBar mTitleBar;
	private MyNewListView mListView;
	private TextView mIntroTitle;
	private TextView mIntroText;
	private LinearLayout mIntroLy;
	
	private String mIntrotitle;
	private String mIntro;
	private ArrayList<ContentInfo> mListContentInfos;
	/**
	 * True from the start of a removal request until its result has been handled, whether the
	 * removal succeeded or failed.
	 */
	public boolean isSync;
	private CollectAdapter mListAdapter;
	
	private LoadingCtroller loadingCtroller;
    private View mNoDataView;
    private TextView mNoDataTipTextView;
   
	/**
	 * Pull-to-refresh just reruns the query; handleMessage ends the refresh state when any result
	 * arrives.
	 */
	private MyNewListView.OnRefreshListener mOnRefreshListener=new MyNewListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getColumn();		    
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collect);
		super.onCreate(savedInstanceState);
		
		mNoDataView = findViewById(R.id.to_guess);
		mNoDataTipTextView = (TextView) mNoDataView.findViewById(R.id.to_guess_tip);
		
		hideNoDataView();
		
		// This same list object is handed to the adapter in init, and handleMessage changes it in
		// place before calling notifyDataSetChanged.
		if(this.mListContentInfos==null){
			this.mListContentInfos=new ArrayList<ContentInfo>();
		}
		// Images show a placeholder while loading or when the URI is empty. They are decoded with
		// in-sample scaling in RGB_565 (two bytes per pixel) and cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def)
		.showImageForEmptyUri(R.drawable.ic_loading_def)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		init();
		getColumn();
	}
	
	public void showNoDataView(){
		mNoDataTipTextView.setText(getString(R.string.text_no_follow));
		mNoDataView.setVisibility(View.VISIBLE);
	}
	
	public void hideNoDataView(){
		mNoDataView.setVisibility(View.GONE);
	}
	
	private void getColumn(){
		QueryTagsTask task=new QueryTagsTask(this);
		task.params.put("token", SharedPreferencesMgr.getToken(this));
		task.type=Constant.Content.CONTENT_QUERY_TAGS;
		task.execu();
	}
	
	/**
	 * Shows the loading controller with the cancel message, then requests deletion of the item's
	 * contentCode. The position travels in arg2 so the matching row can be removed when the result
	 * arrives.
	 */
	public void syncCollect(ContentInfo contentInfo, int position){
		isSync=true;

		loadingCtroller.reload();
		loadingCtroller.setLoadingMsg(R.string.text_collect_cancel_tips);
		
		DeleteTagsTask task=new DeleteTagsTask(this);
		task.type=Constant.Content.CONTENT_COLLECT_SYN;
		task.params.put("contentCode", contentInfo.contentCode);
		task.params.put("token", SharedPreferencesMgr.getToken(this));
		task.arg2=position;
		task.execu();
	}

	private void init(){
		loadingCtroller=(LoadingCtroller) findViewById(R.id.collect_loading_controller);
		// After a failed load, the reload action shows loading again and repeats the query.
		loadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				loadingCtroller.reload();
				getColumn();
			}
		});
		
		mTitleBar=(TitleBar)findViewById(R.id.game_box_title_bar);
		mTitleBar.bindActivity(this);
		mHandler=new MyHandler<CollectActivity>(this);
		mIntroLy=(LinearLayout)findViewById(R.id.game_box_intro_ly);
		mIntroTitle=(TextView)findViewById(R.id.game_box_intro_title);
		mIntroText=(TextView)findViewById(R.id.game_box_intro);
		mListView=(MyNewListView) findViewById(R.id.game_box_list);
		mListView.setonRefreshListener(mOnRefreshListener);
		// Keeps images loading while the user drags but pauses them during a fling; scroll events
		// are still passed to the inner listener.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(view.getLastVisiblePosition()==view.getCount()-1){
						
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		}));
		
        mListAdapter=new CollectAdapter(this, mListContentInfos, imageLoader, mOptions, mAnimateFirstDisplayListener,mListView);
        mListAdapter.setOnItemClickListener(columnOnClickListener);
        
		// The empty header is added before setAdapter, because older ListView versions accept
		// header views only before an adapter is set.
		mListView.addHeaderView(new View(this));
		mListView.setAdapter(mListAdapter);
	}
   
	
	@Override
	protected void onTaskCallback(Task task) {
		Message msg=new Message();
		msg.obj=task;
		mHandler.sendMessage(msg);
	}
	
	@Override
	void handleMessage(final BaseFragmentActivity activity, Message msg) {
		Task task=(Task)msg.obj;
		// Every result ends the pull-to-refresh state, including a removal result.
		mListView.onRefreshComplete();
		
		if(task.type==Constant.Content.CONTENT_QUERY_TAGS){
			if(task.isSuccess){
				QueryTags qt = (QueryTags)task.resData;
		    	ArrayList<ContentInfo> resData = qt.privateTags;
		    	// A non-empty result replaces the whole list (clear, then addAll), so repeated
		    	// refreshes don't duplicate rows. An empty result leaves the current rows in place
		    	// and shows the no-data view.
		    	if(resData.size()>0)
		    	{
		    		if(this.mListContentInfos!=null) 
		    		{
		    			mListContentInfos.clear();
		    		}
		    		mListContentInfos.addAll(resData);
		    		getTips(mListContentInfos.size());				
		    		mListAdapter.notifyDataSetChanged();
		    		loadingCtroller.success();
		    	}else {
		    		loadingCtroller.success();
	    			showNoDataView();
		    	}
			}else{
				loadingCtroller.fail();
			}					
		}else if(task.type==Constant.Content.CONTENT_COLLECT_SYN){
			if(task.isSuccess){
				// The row is removed by the stored position, so the list must not be reordered or
				// refreshed between the request and this result.
				int position=task.arg2;
				mListContentInfos.remove(position);
				mListAdapter.notifyDataSetChanged();

				loadingCtroller.success();
				getTips(mListContentInfos.size());
			}else{
				// A failed removal only hides the loading state; the row stays in the list.
				loadingCtroller.success();
			}
			
			isSync=false;
		}		
	}
	
	/**
	 * For a total of 3, builds "label(<font color='#ff0000'>3</font>)", so the count appears in
	 * red inside parentheses, and sets it on the game_box_intro view.
	 */
	private void getTips(int total){
		String text=getString(R.string.text_collect_my);
		text+="(";
		text+="<font color='#ff0000'>"+total+"</font>";
		text+=")";
		
		TextView collectText = (TextView)findViewById(R.id.game_box_intro);
		collectText.setText(Html.fromHtml(text));
	}
}
