/*
 * Shows the detail page for one content item and fills it from background task results. Each
 * finished Task reaches onTaskResult or onDataCallback, which wraps it in a Message for mHandler.
 * handleMessage then branches on msg.what and task.type. A successful detail load fills the text
 * fields and the screenshot strip, stores the item in content and posts two follow-up messages.
 * Those messages start the recommendation and gift-bag tasks, whose results come back through the
 * same handler path. mActivity and mImageLoader are assigned in onActivityCreated, and every task
 * and image branch depends on them.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.ContentActivity;
import com.pellenia.activity.ContentImageBowserActivity;
import com.pellenia.adapter.FragmentContentDetailGridAdapter;
import com.pellenia.adapter.FragmentContentGiftbagListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftBag;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.ContentDetailViewTask;
import com.pellenia.task.GetSimilarTask;
import com.pellenia.task.GiftBagTask;
import com.pellenia.ui.component.CollapsibleTextView;
import com.pellenia.ui.component.ContentHorizontalScrollView;
import com.pellenia.ui.component.ContentRemmendView;
import com.pellenia.ui.component.LinearLayoutForListView;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public  class ContentDetailFragment extends BaseFragment implements TaskListener {
    /**
     * Set only when the host activity is a ContentActivity; it supplies the image loader, the
     * current content code and the context for the views built here.
     */
    private ContentActivity mActivity;
    View mView;
    LoadingCtroller controller;
    FragmentContentDetailGridAdapter mGridAdapter;
    ContentRemmendView recommandView;
    private LinearLayout imageContainer;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
    /**
     * Every task result is posted to this handler, so the views are changed in the handler's
     * message processing rather than directly from the callback.
     */
    private MyHandler<ContentDetailFragment> mHandler;
    private BackgroundDisplayListener mBackgroundDisplayListener;
    private LinearLayout mLikeLayout;
    int remmendChangeCount = 0;
    /**
     * Message codes for the two follow-up requests. Task-result messages are built with new
     * Message(), whose what is 0, so they never match these codes and fall to the task.type
     * branch.
     */
    private final int GET_GIFT_BAG_REQUEST = 100;
    private final int GET_REMMEND_REQUEST = 101;
    /**
     * Recommendation pages of at most four items each, handed to recommandView.addAds.
     */
    private ArrayList<ArrayList<ContentInfo>> mGridList;
    private ArrayList<ContentInfo> mTempGridCatalogs;
    /**
     * The last successfully loaded detail; the screenshot click listeners and the recommendation
     * filter read it later.
     */
    ContentInfo content;
    /**
     * The recommendations left after the current content item is removed.
     */
    private ArrayList<ContentInfo> mTempGridCatalogs2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so the reload listener and the task callbacks always
        // have a target.
        mHandler = new MyHandler<ContentDetailFragment>(this);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes images at a quarter of their width and height, which is one sixteenth of the
        // pixels; a 1080x1920 screenshot decodes to 270x480.
        opt.inSampleSize = 4;
        // Screenshots are cached on disk but not in memory, use RGB_565 (2 bytes per pixel) and
        // show ic_loading_def2 while loading or when the URI is empty; resetViewBeforeLoading
        // clears the view before a new load starts.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_loading_def2)
                .showImageForEmptyUri(R.drawable.ic_loading_def2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(opt)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .displayer(new RecycingBitmapDisplayer())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content_detail, null);
        ContentHorizontalScrollView scrollview = (ContentHorizontalScrollView) mView.findViewById(R.id.scroll);
        imageContainer = (LinearLayout)scrollview.findViewById(R.id.scroll_container);
        controller = (LoadingCtroller) mView.findViewById(R.id.loading);
        // On reload, a new detail task is started for the activity's current content code. Its
        // type is CONTENT_DETAIL_VIEW, so the result is handled by the detail branch of
        // handleMessage. The task is built with the activity, not with this fragment.
        controller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
            @Override
            public void onReload() {
                controller.reload();
                Task task = new ContentDetailViewTask(mActivity);
                task.params.put("contentCode", mActivity.getContentInfo().contentCode);
                task.arg1 = 0;
                task.type = Constant.Category.CONTENT_DETAIL_VIEW;
                task.execu();
            }
        });
        init();
        return mView;
    }

    /**
     * Hides the recommendation strip and its "you may like" layout; they become visible only after
     * a non-empty recommendation result.
     */
    private void init() {
        recommandView = (ContentRemmendView) mView.findViewById(R.id.content_recommand);
        mLikeLayout = (LinearLayout) mView.findViewById(R.id.layout_youmaylike);
        mLikeLayout.setVisibility(View.GONE);
        recommandView.setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the host is another activity, mActivity and mImageLoader remain null, and every later
        // branch that uses them would fail.
        if (getActivity() instanceof ContentActivity) {
            mActivity = (ContentActivity) getActivity();
            mImageLoader = mActivity.imageLoader;
        }
        mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
        mBackgroundDisplayListener = new BackgroundDisplayListener();
    }

    
    @Override
    protected void handleMessage(BaseFragment fragment, Message msg) {
        // A gift-bag request carries the content code as msg.obj, so the cast to String depends on
        // the sender in the detail branch.
        if (msg.what == GET_GIFT_BAG_REQUEST) {
            Task gifTask = new GiftBagTask(this);
            gifTask.param = (String) msg.obj;
            gifTask.type = Constant.Content.CONTENT_GIFT_BAG;
            gifTask.execu();
        } else if (msg.what == GET_REMMEND_REQUEST) {
            // Asks for up to 12 items similar to the current content code, with objectType "0".
            // The result comes back through onTaskResult as a CONTENT_RECOMMEND task.
            Task recommendTask = new GetSimilarTask(this);
            recommendTask.type = Constant.Content.CONTENT_RECOMMEND;
            recommendTask.params.put("objectID", mActivity.getContentInfo().contentCode);
            recommendTask.params.put("objectType", "0");
            recommendTask.params.put("returnNum", "12");
            recommendTask.execu();
        } else {
            Task task = (Task) msg.obj;
            if (task.type == Constant.Category.CONTENT_DETAIL_VIEW) {
                if (task.isSuccess) {

                    mView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.loading).setVisibility(View.GONE);
                    content = (ContentInfo) task.resData;
                    // The tactics section and its divider are shown only when tipEnabled is
                    // exactly 1; any other value leaves them as the layout defines them.
                    if (content.tipEnabled == 1) {
                        mView.findViewById(R.id.dividing_tactics).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.layout_tactics).setVisibility(View.VISIBLE);
                    }
                    CollapsibleTextView descView = (CollapsibleTextView) mView.findViewById(R.id.content_desc);
                    descView.setDesc(content.contentDesc, TextView.BufferType.NORMAL, 4);
                    TextView typeView = (TextView) mView.findViewById(R.id.content_type);
                    typeView.setText(new StringBuilder(getString(R.string.text_type)).append(content.subTypeName).toString());
                    TextView versionView = (TextView) mView.findViewById(R.id.content_version);
                    versionView.setText(content.version);
                    TextView updatetimeView = (TextView) mView.findViewById(R.id.content_updatetime);
                    updatetimeView.setText(content.publishDate);
                    // A null or empty versionExplain hides the whole update container instead of
                    // showing a blank text.
                    if (content.versionExplain != null && !"".equals(content.versionExplain)) {
                        TextView updateDescView = (TextView) mView.findViewById(R.id.update_desc);
                        updateDescView.setText(content.versionExplain);
                    } else {
                        mView.findViewById(R.id.update_container).setVisibility(View.GONE);
                    }
                    // The developer name is shown only when both spName and spID are non-empty,
                    // even though only spName is displayed.
                    if (content.spName != null && !"".equals(content.spName)
                            && content.spID != null && !"".equals(content.spID)) {
                        TextView developerView = (TextView) mView.findViewById(R.id.content_developer);
                        developerView.setVisibility(View.VISIBLE);
                        developerView.setText(content.spName);
                    }
                    if (content.screenshots != null && content.screenshots.size() > 0) {
                        // Clears the strip first, so that a reload does not append a second set of
                        // screenshots.
                        imageContainer.removeAllViews();
                        
                        
                        for (int i = 0; i < content.screenshots.size(); i++) {
                            final ImageView image;
                            final ContentInfo.ShowImage showImage = content.screenshots.get(i);
                            TextView space = new TextView(mActivity);
                            space.setLayoutParams(new ViewGroup.LayoutParams(20,20));
                            image = new ImageView(mActivity);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The size is given in dp and converted to pixels: with DENSITY 1.5,
                            // each screenshot is 195x315 px. A 20x20 px TextView follows each
                            // image as a spacer.
                            image.setLayoutParams(new ViewGroup.LayoutParams((int)(130 * Constant.ScreenInfo.DENSITY),(int)(210 * Constant.ScreenInfo.DENSITY))); 
                            // The tag holds the image's position in content.screenshots; the click
                            // listener passes it as "index" together with the full list, so the
                            // browser opens at the tapped screenshot.
                            image.setTag(i);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, ContentImageBowserActivity.class);
                                    intent.putExtra("showImage", content.screenshots);
                                    intent.putExtra("index", (Integer) image.getTag());
                                    mActivity.startActivity(intent);
                                }
                            });
                            imageContainer.addView(image);
                            imageContainer.addView(space);
                            mImageLoader.displayImage(showImage.imageurl,image, mOptions,mAnimateFirstDisplayListener);
                            Log.e("info", "showImage.imageurl==" + showImage.imageurl);
                        }

                    } else {
                        // With no screenshots, five empty image slots with spacers keep the
                        // strip's shape; they have no click handler and load nothing.
                        for (int i = 0; i < 5; i++) {
                            TextView s = new TextView(mActivity);
                            s.setLayoutParams(new ViewGroup.LayoutParams(20,20));
                            ImageView image = new ImageView(mActivity);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)); 
                            image.setTag(i);
                            imageContainer.addView(image);
                            imageContainer.addView(s);
                        }
                    }
                    controller.success();
                    controller.setVisibility(View.GONE);
                    // Recommendations and gift bags are requested only after a successful detail load. On
                    // failure, only the no-data state is shown.
                    mHandler.sendEmptyMessage(GET_REMMEND_REQUEST);
                    // Both follow-ups go through the handler rather than running inline, so each
                    // task starts in its own message after this one finishes.
                    mHandler.obtainMessage(GET_GIFT_BAG_REQUEST, mActivity.getContentInfo().contentCode).sendToTarget();
                } else {
                    controller.noData();
                }
            } else if (task.type == Constant.Content.CONTENT_GIFT_BAG) {
                if (task.isSuccess) {
                    ArrayList<GiftBag> giftBagList = (ArrayList<GiftBag>)task.resData;
                    // An empty or null gift-bag list leaves the container as the layout defines
                    // it; it is made visible only when there is at least one entry.
                    if (giftBagList != null && giftBagList.size() > 0) {
                        mView.findViewById(R.id.gift_bag_container).setVisibility(View.VISIBLE);
                        
                        LinearLayoutForListView listView = (LinearLayoutForListView) mView.findViewById(R.id.gift_bag_list);
                        listView.setAdapter(new FragmentContentGiftbagListAdapter(mActivity, giftBagList, this));
                    }
                }
            } else if (task.type == Constant.Content.CONTENT_RECOMMEND) {
                if (task.isSuccess) {
                    mTempGridCatalogs = (ArrayList<ContentInfo>) task.resData;
                    if (mTempGridCatalogs != null && mTempGridCatalogs.size() > 0) {
                        mTempGridCatalogs2 = new ArrayList<ContentInfo>(0);
                        for (ContentInfo tempContentInfo : mTempGridCatalogs) {
                            // Removes the item being viewed from its own recommendations,
                            // comparing codes case-insensitively; if content is still null, every
                            // item is kept.
                            if (content != null && tempContentInfo.contentCode.equalsIgnoreCase(content.contentCode)) {
                                continue;
                            } else {
                                mTempGridCatalogs2.add(tempContentInfo);
                            }
                        }
                        // split the recommendations into pages of four
                        mGridList = new ArrayList<ArrayList<ContentInfo>>();
                        ArrayList<ContentInfo> mGridCatalogs = null;
                        // The first pass has i = 0, so a page always exists before the first add.
                        // With 11 items left, the pages hold 4, 4 and 3.
                        for (int i = 0;i< mTempGridCatalogs2.size(); i++) {
                            if (i % 4 == 0) {
                                mGridCatalogs = new ArrayList<ContentInfo>();
                                mGridList.add(mGridCatalogs);
                            }
                            mGridCatalogs.add(mTempGridCatalogs2.get(i));
                        }
                        
                        recommandView.setImageLoader(mImageLoader);
                        recommandView.setImageLoadingListener(mBackgroundDisplayListener);
                        recommandView.addAds(mGridList);
                        // The strip and its heading are shown only when at least one page exists.
                        // When the current item was the only recommendation, they stay hidden.
                        if (mGridList != null && !mGridList.isEmpty()) {
                            recommandView.setVisibility(View.VISIBLE);
                            mLikeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onDataCallback(Task task) {
        // Builds the same message as onTaskResult, so results arriving through either callback are
        // handled identically.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOptions = null;
        content = null;
    }

    /**
     * Recycles the bitmaps of the direct ImageView children of the layout; other children are
     * skipped. The isRecycled check prevents recycling the same bitmap twice. Call it only when
     * those views will not be drawn again, since Android cannot draw a recycled bitmap.
     */
    public void recycle(LinearLayout layout) {
        for (int i = 0;  i < layout.getChildCount(); i++) {
            View subView = layout.getChildAt(i);
            if (subView instanceof ImageView) {
                ImageView imageView = (ImageView) subView;
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskResult(Task task) {
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Shows a score as two digit images by splitting its decimal text on non-digits. 4.5f becomes
     * "4.5" and then ["4","5"], giving n4 and n5. 10.0f becomes ["10","0"], giving n10 and leaving
     * the second image unchanged, because "0" matches no branch. Values outside 1 to 10 leave an
     * image as it was.
     */
    public void  gradeView(float grade) {
        String gradeString = Float.toString(grade);
        if (gradeString != null && !"".equals(gradeString)) {
            
            String gradeSplit[] = gradeString.split("[^0-9]");
            ImageView oneView = (ImageView) mView.findViewById(R.id.grade_one);
            String one = null;
            if (gradeSplit[0] != null) {
                one = gradeSplit[0];
            }
            if (one != null) {
                if ("1".equals(one)) {
                    oneView.setImageResource(R.drawable.n1);
                } else if ("2".equals(one)){
                    oneView.setImageResource(R.drawable.n2);
                } else if ("3".equals(one)){
                    oneView.setImageResource(R.drawable.n3);
                } else if ("4".equals(one)){
                    oneView.setImageResource(R.drawable.n4);
                } else if ("5".equals(one)){
                    oneView.setImageResource(R.drawable.n5);
                } else if ("6".equals(one)){
                    oneView.setImageResource(R.drawable.n6);
                } else if ("7".equals(one)){
                    oneView.setImageResource(R.drawable.n7);
                } else if ("8".equals(one)){
                    oneView.setImageResource(R.drawable.n8);
                } else if ("9".equals(one)){
                    oneView.setImageResource(R.drawable.n9);
                } else if ("10".equals(one)){
                    oneView.setImageResource(R.drawable.n10);
                }
            }
            ImageView twoView = (ImageView) mView.findViewById(R.id.grade_two);
            String two = null;
            if (gradeSplit[1] != null) {
                two = gradeSplit[1];
            }
            if (two != null) {
                if ("1".equals(two)) {
                    twoView.setImageResource(R.drawable.n1);
                } else if ("2".equals(two)){
                    twoView.setImageResource(R.drawable.n2);
                } else if ("3".equals(two)){
                    twoView.setImageResource(R.drawable.n3);
                } else if ("4".equals(two)){
                    twoView.setImageResource(R.drawable.n4);
                } else if ("5".equals(two)){
                    twoView.setImageResource(R.drawable.n5);
                } else if ("6".equals(two)){
                    twoView.setImageResource(R.drawable.n6);
                } else if ("7".equals(two)){
                    twoView.setImageResource(R.drawable.n7);
                } else if ("8".equals(two)){
                    twoView.setImageResource(R.drawable.n8);
                } else if ("9".equals(two)){
                    twoView.setImageResource(R.drawable.n9);
                } else if ("10".equals(two)){
                    twoView.setImageResource(R.drawable.n10);
                }
            }
        }
    }
    /**
     * Clears the old rows before setting a new adapter, so that the previous gift bags do not stay
     * on screen next to the new ones.
     */
    public void updateGiftBag(ArrayList<GiftBag> giftBagList) {
        LinearLayoutForListView listView = (LinearLayoutForListView) mView.findViewById(R.id.gift_bag_list);
        listView.removeAllViews();
        listView.setAdapter(new FragmentContentGiftbagListAdapter(mActivity, giftBagList, this));
    }
}
