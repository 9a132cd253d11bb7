/*
 * Shows the paged comments for the content of its host ContentActivity. A header row holds the
 * comment button, a rating bar and a comment count, and CommentAdapter draws mCommentList below
 * it. Each onResume empties the list and calls getComment. onDataCallback takes the
 * CONTENT_COMMENT reply, which replaces the rows, resets paging and updates the count, or else
 * switches the LoadingCtroller to its no-data state. When scrolling stops on the last row,
 * loadMore asks for the next page as CONTENT_COMMENT_MORE; that reply appends rows or rolls the
 * page back. mLoadingMore allows one such request at a time.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.CommitCommentActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.adapter.CommentAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comment;
import com.pellenia.bean.Comments;
import com.pellenia.controller.Task;
import com.pellenia.task.CommentQueryTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ContentCommentFragment extends BaseFragment {

    /**
     * Borrowed from the host activity in onActivityCreated rather than built here.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions, mRoundCornerOptions;
    private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

    private ContentActivity mActivity;
    /**
     * Shared with CommentAdapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Comment> mCommentList = new ArrayList<Comment>();

    private CommentAdapter mListAdapter;
    View mView, mHeadView, mFootView;
    private ListView mListView;
    
    /**
     * Starts at 2 when VIP is enabled, otherwise 1; it is copied into every request's arg1 and
     * overwritten from each first-page reply's arg1.
     */
    private int mPosition = Constant.isVipEnable() ? 2 : 1;
    LoadingCtroller controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both option sets show ic_loading_def while loading and for empty URIs and cache in
        // memory and on disk; only the second rounds the corners (radius 18).
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)
                .showImageForEmptyUri(R.drawable.ic_loading_def).cacheInMemory(true).cacheOnDisc(true).build();

        mRoundCornerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)
                .showImageForEmptyUri(R.drawable.ic_loading_def).displayer(new RoundedBitmapDisplayer(18))
                .cacheInMemory(true).cacheOnDisc(true).build();

        mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content_comment, null, true);
        mHeadView = inflater.inflate(R.layout.content_comment_button, null, true);
        mHeadView.findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Without a logged-in user the button opens the login screen; commenting is only
            	// offered once the app is installed, passing the content info as "contentInfo".
            	if (BootApp.CUR_LOGIN_USERINFO == null) {
            		Intent intent = new Intent(mActivity, PwdLoginActivity.class);
        			startActivity(intent);
				} else {
					if (mActivity != null && mActivity.isInstallApp()) {
						Intent intent = new Intent(mActivity, CommitCommentActivity.class);
						intent.putExtra("contentInfo", mActivity.getContentInfo());
						mActivity.startActivity(intent);
					} else {
					    ToastUtil.getInstance().makeText(mActivity, getString(R.string.text_comment_after_install), Toast.LENGTH_LONG, 1);
					}
				}
            }
        });
        controller = (LoadingCtroller) mView.findViewById(R.id.comment_loading);
        // Same reset-and-refetch sequence as onResume: reset the loader, empty the rows, request
        // the first page again.
        controller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				Log.e("info","setOnReloadListener");
				controller.reload();
				mCommentList.clear();
				mListAdapter.notifyDataSetChanged();
				getComment();
			}
		});
        mListView = (ListView) mView.findViewById(R.id.list);
        // mActivity is set in onActivityCreated, which runs after this, so on the first view
        // creation this is skipped and onResume sets the rating instead.
        if (mActivity != null && mHeadView != null) {
            RatingBar rating = (RatingBar)mHeadView.findViewById(R.id.list_rating);
            // The average mark is halved for the bar, so an avgMark of 7 shows as 3.5.
            rating.setRating(mActivity.getContentInfo().avgMark / 2f);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Under any other host, setup stops here: no header, adapter or scroll listener is
        // attached and mActivity stays null.
        if(getActivity() instanceof ContentActivity){
            mActivity = (ContentActivity) getActivity();
        }else{
            return;
        }
        mImageLoader = mActivity.imageLoader;

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeadView);
        // If the app is not installed the button keeps its layout text; otherwise it reads
        // text_comment_go.
        if (mActivity != null && !mActivity.isInstallApp()) {
        	TextView view = (TextView)mHeadView.findViewById(R.id.comment_btn);
        } else {
            TextView btn = (TextView)mHeadView.findViewById(R.id.comment_btn);
            btn.setText(R.string.text_comment_go);
        }
        mListView.setAdapter(mListAdapter = new CommentAdapter(getActivity(), 
                									mCommentList, 
                									mImageLoader, 
                									mOptions, 
                									mAnimateFirstDisplayListener));
        // Pauses image loading during flings but not during normal scrolling, and forwards scroll
        // events to the inner listener.
        mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the header and any footer, so with a header and 10 comments
                // the count is 11 and loading starts when position 10 is visible and scrolling has
                // stopped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
    }

    @SuppressLint("HandlerLeak")
	@Override
    public void onDataCallback(Task task) {
        if (task.type == Constant.Content.CONTENT_COMMENT) {
            mPosition = task.arg1;
            if (task.isSuccess) {
            	mListView.setVisibility(View.VISIBLE);
                resData = (Comments)task.resData;
                // For this project the returned comments are not shown and the loader is simply
                // marked successful.
                if(Constant.getProject().equals("GS_Bazik_middleEast_hosting")){
        			mCommentList= new ArrayList<Comment>();
        			mListAdapter.notifyDataSetChanged();
        			controller.success();
        		}else{
        			// A first page replaces the rows: it comes both from onResume and from the host.
        			mCommentList.clear();
        			// Resetting to 1 makes the next loadMore ask for page 2.
        			startPage = 1;
        			if(resData.commentList.size() > 0){
        				mCommentList.addAll(resData.commentList);
        				mListAdapter.notifyDataSetChanged();
        				controller.success();
        			}else{
        				// This project shows an empty no-data message; the others show
        				// text_comment_nodata.
        				if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
        					controller.noData("");
        				} else {
        					controller.noData(getString(R.string.text_comment_nodata));
						}
        			}
        		}
                // The header count comes from the reply's total, not from the number of rows
                // loaded.
                updateCommentCount(resData.commentsCount);
            } else {
            	// On failure this project still shows the loader as successful; the others show
            	// the no-data state.
            	if(Constant.getProject().equals("GS_Bazik_middleEast_hosting")){
            		controller.success();
            	}else{
            		controller.noData();
            	}
            }
        } else if (task.type == Constant.Content.CONTENT_COMMENT_MORE) {
            // Cleared first so the next scroll can request again, whatever the outcome.
            mLoadingMore = false;
            if (!task.isSuccess) {
                // Undoes loadMore's increment so the same page is asked for on the next try.
                startPage--;
            }
            if (task.isSuccess) {
                resData = (Comments)task.resData;
                if (resData.commentList.size() > 0) {
                    mCommentList.addAll(resData.commentList);
                    mListAdapter.notifyDataSetChanged();
                }
            }
            // The footer is removed after both success and failure.
            if (mFootView != null) {
                mListView.removeFooterView(mFootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header and its button are only made visible when the app is installed.
        if (mActivity != null && mActivity.isInstallApp()) {
            mHeadView.setVisibility(View.VISIBLE);
            mHeadView.findViewById(R.id.comment_btn).setVisibility(View.VISIBLE);
        }
        // Refreshes the rating on every resume, covering the first creation, when onCreateView had
        // no activity yet.
        if (mActivity != null && mHeadView != null) {
            RatingBar rating = (RatingBar)mHeadView.findViewById(R.id.list_rating);
            rating.setRating(mActivity.getContentInfo().avgMark / 2f);
        }
        // Every resume refetches from scratch, so the list reflects the server after returning
        // from the login or comment screens.
        controller.reload();
        mCommentList.clear();
        mListAdapter.notifyDataSetChanged();
		getComment();
    }
    /**
     * The most recent successful reply; loadMore reads its totalPage.
     */
    Comments resData;
    /**
     * The number of the last page requested.
     */
    int startPage = 1;
    private boolean mLoadingMore = false;
    private void loadMore() {
        if (mLoadingMore) {
            return;
        }
        // Pre-increment: with totalPage 3 and startPage 1, calls ask for pages 2 and 3; the next
        // call makes startPage 4, which exceeds 3, so only the footer is removed.
        if (++startPage <= resData.totalPage) {
            // Inflated once and reused for later pages.
            if (mFootView == null) {
                mFootView = LinearLayout.inflate(getActivity(), R.layout.content_load_more, null);
            }
            // Added only when absent, then the list jumps to its last row so the footer can be
            // seen.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFootView);
                mListView.setSelection(mListView.getAdapter().getCount() - 1);
            }
            CommentQueryTask task = new CommentQueryTask(mActivity);
            task.params.put("contentCode", mActivity.getContentInfo().contentCode);
            task.params.put("pageNo", "" + startPage);
            task.params.put("pageSize", mActivity.getContentInfo().pageSize);
            task.arg1 = mPosition;
            task.type = Constant.Content.CONTENT_COMMENT_MORE;
            // Set before execu so scroll events that arrive before the reply do not start a second
            // request.
            mLoadingMore = true;
            task.execu();
        } else if (mFootView != null) {
            mListView.removeFooterView(mFootView);
        }
    }
    
    /**
     * Asks for the page given by the content info's pageNo, not startPage; the reply is handled as
     * a first page that replaces the rows.
     */
    public void getComment(){
    	CommentQueryTask task = new CommentQueryTask(mActivity);
        task.params.put("contentCode", mActivity.getContentInfo().contentCode);
        task.params.put("pageNo", mActivity.getContentInfo().pageNo);
        task.params.put("pageSize", mActivity.getContentInfo().pageSize);
        task.arg1 = mPosition;
        task.type = Constant.Content.CONTENT_COMMENT;
        task.execu();
    }

    private void updateCommentCount(int commentCount) {
        TextView commentTv = (TextView)mHeadView.findViewById(R.id.comment_count);
        // Builds the title, two spaces and the count, such as "<title>  42".
        commentTv.setText(new StringBuilder(String.valueOf(getString(R.string.title_content_comment))).append("  ")
                .append(commentCount).toString());
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every instance: each URI fades in only the first time it is
         * displayed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView)view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    /**
     * Splits the grade's text on non-digits: 7.5 gives "7.5", then ["7","5"], which sets grade_one
     * to n7 and grade_two to n5.
     */
    private void gradeView(float grade){
    	String gradeString = Float.toString(grade);
    	if (gradeString == null || "".equals(gradeString)) {
			return;
		} 
    	
    	String[] gradeSplit = gradeString.split("[^0-9]");
    	
    	ImageView oneView = (ImageView)mView.findViewById(R.id.grade_one);
    	String one = null;
    	if(gradeSplit[0] != null){
    		one = gradeSplit[0];
    	}
    	
    	if(one != null){
    		// Only "1" to "10" change the image; any other part, such as "0", leaves the view as
    		// it was.
    		if("1".equals(one)){
    			oneView.setImageResource(R.drawable.n1);
    		}else if("2".equals(one)){
    			oneView.setImageResource(R.drawable.n2);
    		}else if("3".equals(one)){
    			oneView.setImageResource(R.drawable.n3);
    		}else if("4".equals(one)){
    			oneView.setImageResource(R.drawable.n4);
    		}else if("5".equals(one)){
    			oneView.setImageResource(R.drawable.n5);
    		}else if("6".equals(one)){
    			oneView.setImageResource(R.drawable.n6);
    		}else if("7".equals(one)){
    			oneView.setImageResource(R.drawable.n7);
    		}else if("8".equals(one)){
    			oneView.setImageResource(R.drawable.n8);
    		}else if("9".equals(one)){
    			oneView.setImageResource(R.drawable.n9);
    		}else if("10".equals(one)){
    			oneView.setImageResource(R.drawable.n10);
    		}
    	}
    	
    	ImageView twoView = (ImageView)mView.findViewById(R.id.grade_two);
    	String two = null;
    	// The second part is the first digit group after the point, so 10.0 gives "0" here and
    	// grade_two is left unchanged.
    	if(gradeSplit[1] != null){
    		two = gradeSplit[1];
    	}
    	
    	if(two != null){
    		if("1".equals(two)){
    			twoView.setImageResource(R.drawable.n1);
    		}else if("2".equals(two)){
    			twoView.setImageResource(R.drawable.n2);
    		}else if("3".equals(two)){
    			twoView.setImageResource(R.drawable.n3);
    		}else if("4".equals(two)){
    			twoView.setImageResource(R.drawable.n4);
    		}else if("5".equals(two)){
    			twoView.setImageResource(R.drawable.n5);
    		}else if("6".equals(two)){
    			twoView.setImageResource(R.drawable.n6);
    		}else if("7".equals(two)){
    			twoView.setImageResource(R.drawable.n7);
    		}else if("8".equals(two)){
    			twoView.setImageResource(R.drawable.n8);
    		}else if("9".equals(two)){
    			twoView.setImageResource(R.drawable.n9);
    		}else if("10".equals(two)){
    			twoView.setImageResource(R.drawable.n10);
    		}
    	}
    	
    }
}
