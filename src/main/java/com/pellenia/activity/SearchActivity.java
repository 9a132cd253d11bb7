/*
 * Runs a search screen with three panes that replace one another: a grid of hot words from the
 * server, a list of suggestions for the text being typed, and a paged list of results. Each
 * request is a task sent to TaskManager under a type (SEARCH_NAVI, SEARCH_KEYWORD, SEARCH,
 * SEARCH_MORE). onTaskCallback posts each finished task to mHandler, and handleMessage branches on
 * that type to fill adapters and switch panes. The flag isSearch is set while a full search is
 * pending, so suggestion and hot-word replies cannot cover the results. keywordSearchIndex lets
 * handleMessage drop suggestions for text that has since changed. startPage, totalPage and
 * mFootView control paging as the list scrolls.
 */
package com.pellenia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.adapter.GameBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.Query;
import com.pellenia.bean.QueryHotwords;
import com.pellenia.bean.SearchAssociation;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.QueryHotwordsTask;
import com.pellenia.task.QueryTask;
import com.pellenia.task.SearchAssociationTask;
import com.pellenia.ui.component.LoadingBar;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.AnimUtil;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchActivity extends BaseColumnActivity implements TaskListener {

    /**
     * Handler处理Task回调
     */
    private MyHandler<SearchActivity> mHandler;
    /**
     * 返回按钮
     */
    private ImageButton mBackImageButton;
    /**
     * 删除搜索关键词按钮
     */
    private ImageButton mDeleteContentImageButton;
    /**
     * 关键词搜索导航区域
     */
    private GridView mSearchNaviGridView;
    /**
     * 关键词搜索结果
     */
    private ListView mResultList;
    /**
     * 关键词搜索提示
     */
    private ListView mKeywordsList;
    /**
     * 关键词搜索提示适配器
     */
    private ArrayAdapter<String> mKeywordsAdapter;
    /**
     * 关键词搜索栏
     */
    private EditText mKeywordText;
    /**
     * 搜索结果描述
     */
    private TextView mResultText;
    /**
     * 搜索关键词
     */
    private String mKeyword;
    /**
     * 搜索结果目录集合
     */
    private ArrayList<ContentInfo> mResultCatalogs = new ArrayList<ContentInfo>();
    /**
     * Shows the loading drawable both while a result image loads and when its URI is empty, and
     * caches images on disk but not in memory.
     */
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener animateFirstDisplayListener;
    private BackgroundDisplayListener backgroundDisplayListener;
    /**
     * 搜索结果适配器
     */
    private GameBoxAdapter mResultAdapter;
    /**
     * 正在加载更多布局
     */
    private View mFootView;
    /**
     * 搜索结果总页数
     */
    private int totalPage;
    /**
     * 总搜索到的结果数目
     */
    private int totalNum;
    /**
     * 关键词搜索当前页
     */
    private int startPage = 1;
    /**
     * 当前关键词搜索次数，用于判断是否是最近一次输入结果
     */
    private int keywordSearchIndex = 0;
    /**
     * 标记是否正在搜索
     */
    private boolean isSearch = false;
    /**
     * 加载状态提示控制器
     */
    private LoadingCtroller mLoadingCtroller;
    /**
     * 发送任务的类型
     */
    private int taskReqType;
    /**
     * 刷新导航词按钮
     */
    private Button mRefreshButton;
    /**
     * 搜索导航适配器
     */
    private SearchNaviAdapter mNaviAdapter;
    /**
     * 关键词请求次数
     */
    private int navi_startPage = 1;

    // 搜索栏回车键监听
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        // Starts a search on the keyboard's search action or the hardware search key.
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_SEARCH == event.getKeyCode())) {
                // 处理事件
                onSearch(null);
                // Returning true consumes the event; any other key or action is left to default
                // handling.
                result = true;
            }
            return result;
        }
    };
    // 搜索栏输入内容监听
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Item clicks set isSearch before calling setText, so text filled in by the code does
            // not start a suggestion request.
            if (!isSearch) {
                // 如果输入为空，则显示搜索导航区域
                if (s.length() != 0) {
                    mDeleteContentImageButton.setVisibility(View.VISIBLE);
                    mLoadingCtroller.setVisibility(View.GONE);
                    // 请求搜索关键词
                    SearchAssociationTask task = new SearchAssociationTask(SearchActivity.this);
                    taskReqType = Constant.Search.SEARCH_KEYWORD;
                    task.type = taskReqType;
                    task.param = s;
                    task.params.put("wd", s.toString());
                    // Tags the request with a fresh sequence number. For example, typing "a" then
                    // "ab" sends 1 and then 2, and a reply tagged 1 that arrives after the second
                    // keystroke is ignored in handleMessage.
                    task.arg1 = ++keywordSearchIndex;
                    TaskManager.getInstance().addCommand(task);
                } else {
                    // Clearing the box brings back earlier results if there are any, and otherwise
                    // the hot-word grid.
                    mDeleteContentImageButton.setVisibility(View.GONE);
                    mKeywordsList.setVisibility(View.GONE);
                    if (mResultCatalogs.size() > 0) {
                        findViewById(R.id.search_navi_layout).setVisibility(View.GONE);
                        findViewById(R.id.search_result_layout).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.search_navi_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.search_result_layout).setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseColumnActivity.onCreate runs, so views exist for the base
        // class and for init.
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def).showImageForEmptyUri(R.drawable.ic_loading_def).cacheInMemory(false).cacheOnDisc(true).build();
        // These listeners are created before init because init passes animateFirstDisplayListener
        // to the result adapter.
        animateFirstDisplayListener = new AnimateFirstDisplayListener();
        backgroundDisplayListener = new BackgroundDisplayListener();

        init();
    }

    private void init() {
        TitleBar title = (TitleBar) findViewById(R.id.search_title_bar);
        title.bindActivity(this);

        // 返回按钮
        mBackImageButton = (ImageButton) findViewById(R.id.search_back);
        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Handler
        mHandler = new MyHandler<SearchActivity>(this);

        // 删除关键词按钮
        mDeleteContentImageButton = (ImageButton) findViewById(R.id.search_keyword_delete_btn);
        mDeleteContentImageButton.setVisibility(View.GONE);

        // 搜索导航区域
        mSearchNaviGridView = (GridView) findViewById(R.id.search_navi);
        // A ColorDrawable of 0 is fully transparent, so tapping a hot word shows no highlight.
        mSearchNaviGridView.setSelector(new ColorDrawable(0));
        mNaviAdapter = new SearchNaviAdapter();
        mSearchNaviGridView.setAdapter(mNaviAdapter);
        // 点击导航词进行搜索
        mSearchNaviGridView.setOnItemClickListener(mNaviItemClickListener);

        // 关键词搜索结果
        mResultList = (ListView) findViewById(R.id.search_result_list);
        // With Universal Image Loader's PauseOnScrollListener, loading continues during slow
        // scrolls and pauses during flings; scroll events are also passed to the inner listener.
        mResultList.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the adapter may update progress again. If the last row,
                // including any header or footer, is visible, the next page is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mResultAdapter != null && !mResultAdapter.isUpdateProgress()) mResultAdapter.setUpdateProgress(true);
                    if (view.getLastVisiblePosition() == view.getCount() - 1) { // 滑动到最后一项
                        loadMore(); // 加载更多
                    }
                } else {
                    // Progress updates stay off while the list moves, because the adapter's flag
                    // is switched off here.
                    if (mResultAdapter != null && mResultAdapter.isUpdateProgress()) mResultAdapter.setUpdateProgress(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
        // The adapter keeps mResultCatalogs itself, so handleMessage changes that list in place
        // and then calls notifyDataSetChanged.
        mResultAdapter = new GameBoxAdapter(this, mResultCatalogs, imageLoader, options, animateFirstDisplayListener, mResultList);
        mResultAdapter.setOnItemClickListener(columnOnClickListener);
        // An empty header row is added before setAdapter; getCount on the list therefore includes
        // it when loadMore looks for the last row.
        mResultList.addHeaderView(new View(this));
        mResultList.setAdapter(mResultAdapter);

        // 搜索关键词输入框
        mKeywordText = (EditText) findViewById(R.id.search_keyword);
        mKeywordText.addTextChangedListener(mTextWatcher);
        mKeywordText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mKeywordText.setOnEditorActionListener(mOnEditorActionListener);

        mResultText = (TextView) findViewById(R.id.search_result_desc);
        mResultText.setVisibility(View.GONE);

        // 搜索关键词提示
        mKeywordsList = (ListView) findViewById(R.id.search_keywords_list);
        // A suggestion tap sets isSearch before setText so the text change does not ask for
        // suggestions again, then searches for that text.
        mKeywordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isSearch = true;
                TextView text = (TextView) view;
                mKeywordText.setText(text.getText());
                onSearch(null);
            }
        });
        // Starts with an empty list; handleMessage replaces its contents with each accepted
        // suggestion reply.
        mKeywordsAdapter = new ArrayAdapter<String>(this, R.layout.adapter_search_keywords_item, new ArrayList<String>());
        mKeywordsList.setAdapter(mKeywordsAdapter);

        // 加载状态提示控制器
        mLoadingCtroller = (LoadingCtroller) findViewById(R.id.search_loading_controller);
        mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
            @Override
            public void onReload() {
                // Retries only the last request of type SEARCH or SEARCH_NAVI; after a suggestion
                // or next-page request, taskReqType matches neither and nothing is resent.
                if (taskReqType == Constant.Search.SEARCH) {
                    // 搜索
                    onSearch(null);
                } else if (taskReqType == Constant.Search.SEARCH_NAVI) {
                    // 获取关键词导航
                    onChange(null);
                }
            }
        });

        // 获取关键词导航
        getSearchNavi();

        // 刷新热词
        mRefreshButton = (Button) findViewById(R.id.search_refresh);
        // Each tap spins the button and asks for a new set of hot words; handleMessage stops the
        // spin when the reply arrives.
        mRefreshButton.setVisibility(View.VISIBLE);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mRefreshButton.startAnimation(AnimUtil.getRefreshAnim());
                getSearchNavi();
            }
        });
    }

    /**
     * 搜索关键字导航
     */
    private void getSearchNavi() {
        // Records SEARCH_NAVI in taskReqType so a reload retries this request.
        QueryHotwordsTask task = new QueryHotwordsTask(this);
        taskReqType = Constant.Search.SEARCH_NAVI;
        task.type = taskReqType;
        TaskManager.getInstance().addCommand(task);
    }

    /**
     * 搜索关键词
     * 
     * @param v 触发的控件
     */
    public void onSearch(View v) {
        // Cleared again below when the keyword is empty and no request goes out.
        isSearch = true;
        // Each new search starts again from page 1, which tells the SEARCH branch of handleMessage
        // to replace old results instead of adding to them.
        startPage = 1;
        mKeyword = mKeywordText.getText().toString();
        if (mKeyword != null && !"".equals(mKeyword)) {
            QueryTask task = new QueryTask(this);
            taskReqType = Constant.Search.SEARCH;
            task.type = taskReqType;
            // The first page is always pageNo "1" with 10 items; loadMore sends the same keyword,
            // pageSize and type with higher page numbers.
            task.params.put("keyword", mKeyword);
            task.params.put("pageNo", "1");
            task.params.put("pageSize", "10");
            task.params.put("type", "1");
            TaskManager.getInstance().addCommand(task);

            mLoadingCtroller.reload();

            // All three panes are hidden while the request runs, so only the loading controller
            // shows until the reply.
            mKeywordsList.setVisibility(View.GONE);
            findViewById(R.id.search_navi_layout).setVisibility(View.GONE);
            findViewById(R.id.search_result_layout).setVisibility(View.GONE);

            // Hides the soft keyboard so it does not cover the results.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mKeywordText.getWindowToken(), 0);
        } else {
            // Nothing is sent for an empty keyword, so the flag is reset here; otherwise
            // suggestions and hot words would stay blocked.
            isSearch = false;
            ToastUtil.getInstance().makeText(this, getString(R.string.text_search_inputkey_tips), Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * 换一批搜索关键字导航
     * 
     * @param v 触发的控件
     */
    public void onChange(View v) {
        // Asks for new hot words and puts the loading controller back into its loading state.
        getSearchNavi();
        mLoadingCtroller.reload();
    }

    /**
     * 删除关键字
     * 
     * @param v 触发的控件
     */
    public void onDeleteKeyword(View v) {
        // Setting empty text runs the TextWatcher, which hides the suggestions and shows results
        // or hot words.
        mKeywordText.setText("");
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // A footer that is still attached means a next-page request is pending, so no second one
        // is sent.
        if (mFootView != null) return;
        // The page number goes up before the bound check. For example, with totalPage 3 and
        // startPage 1, page 2 is requested. Once startPage passes totalPage, nothing is sent.
        startPage++;
        if (startPage > totalPage) return;

        if (mFootView == null) {
            mFootView = LinearLayout.inflate(this, R.layout.content_load_more, null);
        }
        // The footer is added only once; the selection then jumps to the last row so the footer's
        // loading bar is visible.
        if (mResultList.getFooterViewsCount() == 0) {
            mResultList.addFooterView(mFootView);
            mResultList.setSelection(mResultList.getAdapter().getCount() - 1);
        }

        QueryTask task = new QueryTask(this);
        // SEARCH_MORE sends the reply to the add-only branch of handleMessage instead of the
        // first-page branch.
        taskReqType = Constant.Search.SEARCH_MORE;
        task.type = taskReqType;
        task.params.put("keyword", mKeyword);
        task.params.put("pageNo", String.valueOf(startPage));
        task.params.put("pageSize", "10");
        task.params.put("type", "1");
        TaskManager.getInstance().addCommand(task);
    }

    // 搜索栏导航点击监听
    private AdapterView.OnItemClickListener mNaviItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Set before setText so the TextWatcher does not ask for suggestions for the chosen
            // hot word.
            isSearch = true;
            TextView text = (TextView) view.findViewById(R.id.navi_name);
            String keyword = text.getText().toString();
            mKeywordText.setText(keyword);
            // Puts the cursor after the inserted word.
            mKeywordText.setSelection(keyword.length());

            // Shown here because the TextWatcher, blocked by isSearch, does not show the delete
            // button itself.
            mDeleteContentImageButton.setVisibility(View.VISIBLE);
            
            onSearch(null);
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
        Task task = (Task) msg.obj;
        if (task.type == Constant.Search.SEARCH) {
            if (task.isSuccess) {
                Query query = (Query) task.resData;
                ArrayList<ContentInfo> datas = query.contents;
                // startPage is 1 only after onSearch, so a new search replaces the list while
                // later pages add to it.
                if (startPage == 1) mResultCatalogs.clear();
                mResultCatalogs.addAll(datas);
                mResultAdapter.notifyDataSetChanged();

                totalPage = query.totalPage;
                totalNum = query.searchResultCount;
                String value = "<font color='#ff0000'>" + totalNum + "</font>";
                String format = getString(R.string.text_search_result_tips);
                // The string resource gets the total result count through String.format and is
                // read as HTML.
                mResultText.setText(Html.fromHtml(String.format(format, totalNum)));
                mResultText.setVisibility(View.VISIBLE);

                mLoadingCtroller.success();
                // With no hits, the hot-word grid returns in place of an empty result list.
                if (totalNum == 0) {
                    findViewById(R.id.search_navi_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_result_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.search_navi_layout).setVisibility(View.GONE);
                    findViewById(R.id.search_result_layout).setVisibility(View.VISIBLE);
                }
            } else {
                // A failed search reports a count of 0; the loading controller is still set to
                // success, so the reload prompt does not appear.
                String format = getString(R.string.text_search_result_tips);
                mResultText.setText(Html.fromHtml(String.format(format, 0)));
                mResultText.setVisibility(View.VISIBLE);

                mLoadingCtroller.success();
                findViewById(R.id.search_result_layout).setVisibility(View.VISIBLE);
            }
            // Ends the search, so suggestion and hot-word replies are used again.
            isSearch = false;
        } else if (task.type == Constant.Search.SEARCH_NAVI) {
            // 搜索导航
            mRefreshButton.clearAnimation();
            // A hot-word reply that arrives during a search is ignored, so it cannot show the grid
            // over the search. The refresh animation is still stopped above.
            if (!isSearch) {
                if (task.isSuccess) {
                    QueryHotwords queryHotwords = (QueryHotwords) task.resData;
                    ArrayList<String> keywordList = queryHotwords.keywordList;
                    // A reply with no list leaves the current hot words and loading state as they
                    // were.
                    if (keywordList != null) {
                        mNaviAdapter.setDatas(keywordList);
                        mNaviAdapter.notifyDataSetChanged();
                        mLoadingCtroller.success();
                        findViewById(R.id.search_navi_layout).setVisibility(View.VISIBLE);
                    }
                } else {
                    mLoadingCtroller.fail();
                }
            }
        } else if (task.type == Constant.Search.SEARCH_KEYWORD) {
            // 搜索匹配关键词
            if (!isSearch && task.isSuccess && task.arg1 >= keywordSearchIndex) {
                SearchAssociation searchAssociation = (SearchAssociation) task.resData;
                ArrayList<String> datas = searchAssociation.words;
                // An empty suggestion list leaves the panes as they are rather than showing an
                // empty list.
                if (datas.size() > 0) {
                    mKeywordsAdapter.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        mKeywordsAdapter.add(datas.get(i));
                    }
                    mKeywordsAdapter.notifyDataSetChanged();
                    mKeywordsList.setVisibility(View.VISIBLE);

                    findViewById(R.id.search_result_desc).setVisibility(View.GONE);
                    findViewById(R.id.search_navi_layout).setVisibility(View.GONE);
                    findViewById(R.id.search_result_layout).setVisibility(View.GONE);
                }
            }
        } else if (task.type == Constant.Search.SEARCH_MORE) {
            if (task.isSuccess) {
                Query query = (Query) task.resData;
                ArrayList<ContentInfo> datas = query.contents;
                // Later pages only add rows; no clear happens on this path.
                mResultCatalogs.addAll(datas);
                mResultAdapter.notifyDataSetChanged();

                String value = "<font color='#ff0000'>" + totalNum + "</font>";
                String format = getString(R.string.text_search_result_tips);
                mResultText.setText(Html.fromHtml(String.format(format, value)));
            } else {
                // A failed page lowers startPage again, so the next scroll to the bottom asks for
                // the same page.
                startPage--;
            }
            // 去掉正在加载更多进度
            if (mFootView != null) {
                // Removing the footer and setting mFootView to null ends the pending state that
                // loadMore checks, so the next page can be requested.
                mResultList.removeFooterView(mFootView);
                LoadingBar load = (LoadingBar) mFootView.findViewById(R.id.loadingbar);
                load.stopAndClear();
                mFootView = null;
            }
        }
    }

    @Override
    public void onTaskCallback(Task task) {
        // Wraps the finished task in a Message for mHandler; handleMessage reads it back from
        // msg.obj.
        Message msg = new Message();
        msg.obj = task;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        // Redraws the result rows each time the screen comes back to the foreground.
        super.onResume();
        if (mResultAdapter != null) {
            mResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the hot-word grid. It holds its own copy of the words; setDatas replaces them,
     * and the caller must then call notifyDataSetChanged.
     */
    private class SearchNaviAdapter extends BaseAdapter {

        private ArrayList<String> mDatas = new ArrayList<String>();

        /**
         * When an image fails to load it is cleared, and when the URI is null or empty its view is
         * hidden.
         */
        private SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // 图片加载失败清除图片
                ImageView image = (ImageView) view;
                image.setImageDrawable(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View arg1, Bitmap arg2) {
                if (imageUri == null || "".equals(imageUri)) arg1.setVisibility(View.GONE);
            }
        };

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener reads the word from the view's navi_name
            // text, not from the id.
            return 0;
        }

        @Override
        public View getView(int position, View conterView, ViewGroup parent) {
            String keyword = mDatas.get(position);
            // A new item view is inflated for every position and tagged with that position;
            // conterView is not reused.
            View view = LinearLayout.inflate(SearchActivity.this, R.layout.adapter_search_navi_item_3, null);
            view.setTag(position);
            // 设置名称
            TextView name = (TextView) view.findViewById(R.id.navi_name);
            name.setText(keyword);
            return view;
        }

        public void setDatas(ArrayList<String> datas) {
            // Copies the words instead of keeping the caller's list, so later changes to that list
            // do not affect the grid.
            mDatas.clear();
            mDatas.addAll(datas);
        }
    }

}
