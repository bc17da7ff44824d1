/*
 * Shows one news channel as a scrolling list, with pull-to-refresh, load-more paging and, on the
 * first tab only, an ad carousel as the list header. On the first visible load, lazyLoad leads to
 * loadData, which fills newsList from the cached server responses in NewsDao; if that yields
 * nothing, a network refresh starts. loadNetData sends the channel, the NEW or HIS method, a
 * paging cursor and cache times, and its callback filters the reply. A refresh puts the new cells
 * at the top, while load-more adds them at the bottom. newsList is the same list instance
 * HomeAdapter renders, so every change to it is followed by a notify call. Item clicks open a
 * detail screen chosen by the cell's type, and feedback records go through a message Handler.
 */
package com.dm.asura.qcxdr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.db.dbDao.ChxRecoidDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCtimeDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.ChxRecoid;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.FeedbackClids;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.FeedbackShowIds;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.article.ArticlesModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsCtimeModel;
import com.dm.asura.qcxdr.model.news.NewsFilterModel;
import com.dm.asura.qcxdr.model.news.NewsResponseBodyModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.AdWebActivity;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.PagePointView.NewsFragmentViewPagerScroHandler;
import com.dm.asura.qcxdr.ui.view.PagePointView.PagePointView;
import com.dm.asura.qcxdr.ui.view.RecyclerView.EndlessRecyclerOnScrollListener;
import com.dm.asura.qcxdr.ui.view.RecyclerView.SimpleRecycleViewItemClickListener;
import com.dm.asura.qcxdr.ui.view.adapter.HomeAdapter;
import com.dm.asura.qcxdr.ui.view.adapter.ViewPagerAdapter;
import com.dm.asura.utils.DateUtils2;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Listens to its own carousel pager, so page changes come back here and are passed on to
 * scroHandler and the dot indicator.
 */
public class NewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    public String tag = getClass().getSimpleName(); //当前的类名
    /**
     * Shared by reference with HomeAdapter. When a header is set it takes adapter position 0, so
     * list index = adapter position - 1.
     */
    public ArrayList<NewsCell> newsList = new ArrayList<>(); // 存放新闻列表
    @BindView(R.id.sr_refresh)
    public SwipeRefreshLayout sr_refresh; //刷新的控件
    @BindView(R.id.rc_view)
    public RecyclerView rc_view;  //新闻列表
    public ViewPager vp_pager; // 轮播图自定义
    public PagePointView ppv_point; // 自定义轮播图的那些圆点
    public ViewPagerAdapter vpAdapter; //轮播图的适配器
    HomeAdapter homeAdapter;

    /**
     * The rid of the last cached response parsed in loadLocalData, the only place it is assigned;
     * the click and show feedback records send it.
     */
    String mRid;
    /**
     * Channel id, taken from the arguments, or 101 when there are none; it keys every DAO lookup
     * and request.
     */
    int cid;
    String title;
    /**
     * Set when a request fails while a network is active; onRequestFinish sends it in its
     * broadcast and then clears it.
     */
    private boolean serverError = false;
    /**
     * Paging cursors, newest first: saveRecoidList inserts at index 0 and getRecoid takes index 0
     * back off.
     */
    List<String> recoidList = new ArrayList<>();
    int recoidIndex = 0;
    Context context;
    View rootView = null;
    NewsCell newsCell = null;
    boolean isSplit = true;
    /**
     * Starts false, so only the first network request of this fragment instance sends
     * isFirstDown=true.
     */
    boolean isFirstDown = false;  //文章列表是否是第一次被加载
    private ArrayList<View> views = new ArrayList<>();// 轮播图的图片对象集合
    List<AdModel> topImagesUrl = null;
    /**
     * Guards loadData so the local cache is read at most once per fragment instance.
     */
    private boolean isloadLocal = false; //控制数据的懒加载模式(false的时候代表没有加载数据,true代表加载过数据)
    /**
     * Set only after the view is built; lazyLoad does nothing until then.
     */
    public boolean isPrepared;
    public boolean isRequested = false;
    /**
     * Tab position from the arguments; the carousel header is built only when it is 0.
     */
    int index = 0;
    //刷新 NEW,加载更多 HIS
    String dataType_new = "NEW";
    String dataType_old = "HIS";
    /**
     * Each caller sets this just before loadNetData, and the response callback reads the current
     * value, not the value at send time, to choose append or prepend.
     */
    String dataType = dataType_new;
    /**
     * Cells whose pid is in this list are skipped when both cached and network data are merged.
     */
    List<String> pids = new ArrayList<>();//过滤的文章id集合
    /***
     * 信息流从首页的Activity中传来的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        // Without arguments the title, cid and index fall back to their defaults: 101 for cid and
        // 0 for index.
        title = mBundle != null ? mBundle.getString("title") : "推荐";
        cid = mBundle != null ? mBundle.getInt("cid", 101) : 101;
        index = mBundle != null ? mBundle.getInt("index", 0) : 0;
    }

    /***
     *  load view请求数据的起点
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. A repeated call only takes the
        // adapter back from the list and restarts the carousel, and the list is not reloaded.
        if (rootView == null) {
            // Passing no parent makes the layout's own root layout params unused. initListView
            // must run before the restore branch below, because that branch calls notify on the
            // adapter it creates.
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
            initListView();
            initRecoidList();
            // Set before lazyLoad so its isPrepared check can pass on this first call.
            isPrepared = true;
            // 首次加载数据直接去本地加载
            if (savedInstanceState != null) {
                // Restores the list that onSaveInstanceState wrote. If it is missing or empty, the
                // code falls back to the normal lazy load.
                List<NewsCell> newsList = (ArrayList<NewsCell>) savedInstanceState.getSerializable("saveNews");
                if (newsList != null && newsList.size() > 0) {
                    this.newsList.clear();
                    this.newsList.addAll(newsList);
                    homeAdapter.notifyDataSetChanged();
                } else lazyLoad();
            } else lazyLoad();
        } else {
            // onDestroyView nulls homeAdapter while rootView and rc_view survive, so the reference
            // is taken back from the RecyclerView.
            homeAdapter = (HomeAdapter) rc_view.getAdapter();
            restartScrollTopImage();
        }
        return rootView;

    }


    private void initRecoidList() {
        // A null result from the DAO becomes an empty list, so getRecoid and saveRecoidList can
        // always use it.
        recoidList = ChxRecoidDao.findRecoidIdsByCid(cid);
        if (recoidList == null) recoidList = new ArrayList<>();
        recoidIndex = recoidList.size();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, this.isHidden());
        // The list is written only when it is non-empty, and onCreateView treats an absent list
        // the same way as an empty one.
        if (newsList.size() > 0) {
            outState.putSerializable("saveNews", newsList);
        }
    }


    /***
     * view的正文相关设置,包括绑定控制器,刷新功能
     */
    private void initListView() {
        // Binding fills sr_refresh and rc_view, so it has to come before any use of them. The
        // adapter has to exist before initHeader, which gives it the header view.
        ButterKnife.bind(this, rootView);
        homeAdapter = new HomeAdapter(this, newsList);
        rc_view.setAdapter(homeAdapter);
        initHeader();

        // ----------------------- 设置刷新相关的 Start -------------------------------------
        sr_refresh.setColorSchemeResources(R.color.c8);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull gesture always asks for newer articles.
                dataType = dataType_new;
                loadNetData();
            }
        });
        // ----------------------- 设置刷新相关的 End ---------------------------------------
        LinearLayoutManager llManager = new LinearLayoutManager(mcontext);
        rc_view.setLayoutManager(llManager);
        rc_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(llManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // With an empty list there is no last pid to page from, so only the spinner is
                // stopped.
                if (newsList.size() == 0) {
                    onRefreshComplete();
                } else {
                    dataType = dataType_old;
                    loadNetData();
                }
            }
        });
        rc_view.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                //轮播条的点击
                if (position == 0 && homeAdapter.headerView != null) {
                    if (vp_pager != null && topImagesUrl != null) {
                        int index = vp_pager.getCurrentItem();
                        if (index >= 0 && index < topImagesUrl.size()) {
                            AdModel ad = topImagesUrl.get(index);
                            if (ad != null) pushAdView(ad);
                        }
                    }
                } else {
                    //如果加了头(Header)返回值-1
                    if (homeAdapter.headerView != null) --position;
                    // Guards against taps on rows past the list, for example a footer row or a row
                    // removed between layout and tap.
                    if (position >= 0 && position < newsList.size()) {
                        newsCell = newsList.get(position);
                        // Stamps the channel onto the cell before it is passed to detail screens.
                        newsCell.cid = NewsFragment.this.cid;
                        getArticleBody(newsCell);
                        // The handler reads the newsCell field later to record the click, so the
                        // field must be assigned before the message is sent.
                        handler.obtainMessage(SAVE_CLIDS_ITEMIS).sendToTarget();
                    }
                }
            }

            @Override
            public void onItemLongClick(View childView, int position) {

            }

            @Override
            public void onItemDoubleClick(View childView, int position) {

            }
        }));
        

    }

    /***
     * 自动刷新
     * */
    public void begainHeadRefresh() {
        // dataType is set at once, but the spinner and the request run 500 ms later on the UI
        // thread through rc_view's queue.
        dataType = dataType_new;
        rc_view.postDelayed(new Runnable() {
            public void run() {
                sr_refresh.setRefreshing(true);
                loadNetData();
            }
        }, 500);
    }

    /***
     * 刷新
     * */
    public void cliclEmptyItem() {
        // Unlike begainHeadRefresh, this scrolls to the top and starts the request with no delay.
        rc_view.smoothScrollToPosition(0);
        sr_refresh.setRefreshing(true);
        dataType = dataType_new;
        loadNetData();
    }

    /***
     * 如果有轮播图加载轮播图
     * */
    void initHeader() {
        //只在第一个界面显示广告列表
        if (index == 0 && cid > 0) {
            // Only ads that AdDao.isActive accepts are kept. topImagesUrl stays null when none are
            // active, and later code checks that null to tell whether a carousel exists.
            List<AdModel> imageAdListData = AdDao.findByKeyCodeAndColumnId(RegisterModel.keyCode_ban, cid);
            if (imageAdListData != null && imageAdListData.size() > 0) {
                List<AdModel> tmp = new ArrayList<>();
                for (AdModel e : imageAdListData) {
                    if (AdDao.isActive(e)) {
                        tmp.add(e);
                    }
                }
                if (tmp.size() > 0) {
                    topImagesUrl = tmp;
                }
            }
            if (topImagesUrl != null && topImagesUrl.size() != 0) {
                View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_news_fragment, null);
                // 轮播图
                vp_pager = (ViewPager) header.findViewById(R.id.vp_pager);
                // 轮播图点的viewgroup
                ppv_point = (PagePointView) header.findViewById(R.id.ppv_point);
                //添加轮播图
                header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 180)));
                // 获取layoutParams
                RelativeLayout.LayoutParams rfmParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                ImageView img;
                for (int i = 0; i < topImagesUrl.size(); i++) {
                    //引用图片
                    AdModel adModel = topImagesUrl.get(i);
                    // Ads without an image URL get no page.
                    if (adModel.img_url != null) {
                        img = new ImageView(getActivity());
                        img.setLayoutParams(rfmParam);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        //加载图片
                        ImageLoader.getInstance().displayImage(adModel.img_url, img, ImageOptions.getRectOptions());
                        views.add(img);
                    }
                }
                // The pager, dots and timer are set up only when at least one image page exists,
                // but the header is attached either way.
                if (views.size() > 0) {
                    //新建适配器
                    vpAdapter = new ViewPagerAdapter(views);
                    //设置适配器
                    vp_pager.setAdapter(vpAdapter);
                    //初始化点
                    ppv_point.screenChange(0, topImagesUrl.size());
                    //添加侦听器
                    vp_pager.setOnPageChangeListener(this);
                    //打开定时
                    startScrollTopImage();
                }
                //添加首页
                homeAdapter.setHeaderView(header);
            }
        }
    }

    /***
     * 广告页点击
     * */
    void pushAdView(AdModel adModel) {
        // Only the URL open type with a click URL opens AdWebActivity; any other ad tap does
        // nothing.
        if (adModel.openType != null && adModel.openType.equals(AdModel.OPENTYPE_URL)) {
            if (adModel.cli_url != null) {
                Intent intent = new Intent(getActivity(), AdWebActivity.class);
                intent.putExtra("url",adModel.cli_url);
                startActivity(intent);
            }
        }
    }

    /***
     * 重新并且 imageview换页
     * */
    void restartScrollTopImage() {
        // Sends message code 3 at once, and only when a carousel was built, so vp_pager and
        // topImagesUrl are both set.
        if (scroHandler != null && vp_pager != null && topImagesUrl.size() > 0) {
            scroHandler.sendEmptyMessage(3);
        }

    }

    /***
     * imageview换页
     * */
    void startScrollTopImage() {
        scroHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /***
     * 懒加载 方法一
     * */
    private void loadData() {
        //防止多次加载数据
        if (!isloadLocal) {
            // The flag is set before loading, so later lazyLoad calls do nothing even if this load
            // finds no data.
            isloadLocal = true;//使true 代表加载过数据
            loadLocalData();//加载本地数据
            // An empty cache falls through to a delayed network refresh.
            if (newsList.size() == 0) {
                begainHeadRefresh();
            }
        }
    }

    /***
     * 懒加载 方法二
     * */
    @Override
    protected void lazyLoad() {
        // isVisible is inherited from the base fragment. Both conditions must hold, so an early
        // call from the base class before the view exists does nothing.
        if (isPrepared && isVisible) { //完成界面初始化&&fragment对用户可见的状态下加载数据
            loadData();
        }
    }

    /***
     * 本地化数据的加载
     * */
    private void loadLocalData() {
        // Each cached row keeps the raw response text, which is parsed again and filtered with
        // localFilter. Cells are appended in row order, skipping those with an empty pid, and mRid
        // ends as the rid of the last row that parsed successfully.
        List<NewsResponseBodyModel> articleList = NewsDao.findByCid(cid, true);
        if (articleList != null && articleList.size() > 0) {//本地化数据加载
            for (int i = 0; i < articleList.size(); i++) {
                NewsResponseBodyModel newsResponseBodyModel = articleList.get(i);
                if (newsResponseBodyModel.responseBody != null && newsResponseBodyModel.rid != null) {
                    ArticlesModel articlesModel = ArticlesModel.fromJson(newsResponseBodyModel.responseBody);
                    if (articlesModel != null && articlesModel.isSuccess()) {
                        NewsFilterModel filter = articlesModel.localFilter(cid);
                        if (filter != null && filter.cells != null && !filter.cells.isEmpty()) {
                            for (NewsCell newsCell : filter.cells) {
                                if (StringUtils.isEmpty(newsCell.pid)) continue;
                                if (!pids.contains(newsCell.pid)) {
                                    newsList.add(newsCell);
                                }
                            }
                        }
                        mRid = newsResponseBodyModel.rid;
                    }
                }
            }
            //数据集更改 提醒自己 adapter
            if (homeAdapter != null) {
                homeAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 删除最后出现的 分界符
     * */
    private void lastScanNews() {
        // Removes only the first SPLIT cell found. Because a refresh removes the old marker before
        // adding a new one, the list keeps a single marker across refreshes.
        for (int i = 0; i < newsList.size(); i++) {
            NewsCell news = newsList.get(i);
            if (news != null && news.getStyle_type() == StyleType.SPLIT.code) {
                newsList.remove(news);
                break;
            }
        }
    }

    /***
     * 加载网络数据并且过滤
     * */
    private void loadNetData() {
        isRequested = true; //标记正在加载中
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        params.put("method", dataType);
        // Flipped on the first call, so later requests leave the parameter out.
        if (!isFirstDown) {
            isFirstDown = !isFirstDown;
            params.put("isFirstDown", "true");
        }

        // For load-more, the newest stored recoid is popped and sent with the pid of the last
        // cell. With recoidList [r3, r2, r1], r3 is sent and the list becomes [r2, r1].
        if (dataType.equals(dataType_old)) {
            String recoid = getRecoid();
            if (recoid != null) {
                params.put("recoid", recoid);
            }
            if (newsList.size() > 0) {
                NewsCell tmp = newsList.get(newsList.size() - 1);
                if (tmp.pid != null) {
                    params.put("last_pid", tmp.pid);
                }
            }
        }
        // 若列表不为空
        if (newsList.size() > 0) {
            // Tells the server whether the client already shows articles: 1 when newsList is
            // non-empty, otherwise 0.
            params.put("local_cache", 1); // 本地已有文章
        } else
            params.put("local_cache", 0); // 本地没有文章
        // Adds the per-channel question and article cache time window when NewsCtimeDao has one
        // for this cid.
        NewsCtimeModel ctime = NewsCtimeDao.findWithCid(String.valueOf(cid));
        if (ctime != null) {

            params.put("ask_cache_sTime", ctime.ask_oTime); //问题缓存开始时间
            params.put("ask_cache_eTime", ctime.ask_nTime); //问题缓存结束时间
            params.put("article_cache_sTime", ctime.news_oTime); //文章缓存开始时间
            params.put("article_cache_eTime", ctime.news_nTime); //文章缓存结束时间
        }
        ApiRequest.getInstance(context).getArticle(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    // Decodes the body with the platform default charset.
                    String result = new String(responseBody);
                    if (statusCode == 200 && result != null) {

                        ArticlesModel articlesModel = ArticlesModel.fromJson(result);
                        if (articlesModel != null && articlesModel.isSuccess()) {

                            List<NewsCell> newsDataList = new ArrayList<>();
                            // Anything other than HIS counts as new data for returnFilter.
                            boolean isNewData = !dataType.equals(dataType_old); // 是否是刷新数据
                            NewsFilterModel filter = articlesModel.returnFilter(cid, isNewData);
                            if (filter != null && filter.cells != null && !filter.cells.isEmpty()) {
                                for (NewsCell newsCell : filter.cells) {
                                    if (StringUtils.isEmpty(newsCell.pid)) continue;
                                    if (!pids.contains(newsCell.pid)) {
                                        newsDataList.add(newsCell);
                                    }
                                }
                            }

                            // Load more appends at the end, after the header row when there is
                            // one. Refreshes store the rid and the raw response, and broadcast the
                            // count.
                            if (dataType.equals(dataType_old)) {
                                int size = newsList.size();
                                newsList.addAll(newsDataList);
                                // The insert position skips the header row. With 10 cells and a
                                // header, the new range starts at adapter position 11.
                                homeAdapter.notifyItemRangeInserted(size + (homeAdapter.headerView != null ? 1 : 0), newsDataList.size());
                            } else {
                                // Each refresh reply's rid goes to the head of recoidList and to
                                // the DB, which makes it the next load-more cursor.
                                saveRecoidList(articlesModel.rid);
                                // 判断数据标签添加
                                final int dataNum = newsDataList.size();
                                // A marker is added only when both new and old cells exist. It is
                                // the last of the new block, so after the prepend it sits between
                                // them: with 3 new and 20 old cells, the list becomes n1, n2, n3,
                                // SPLIT, then the old cells, and the count is 3.
                                if (newsDataList.size() > 0 && newsList.size() > 0) {
                                    // 删除最后出现的分界符
                                    lastScanNews();
                                    NewsCell cell = new NewsCell();
                                    cell.setStyle_type(StyleType.SPLIT.code);
                                    newsDataList.add(cell);
                                }

                                newsList.addAll(0, newsDataList);
                                if (dataNum > 0) {
                                    // The raw reply is cached only when it brought new cells, so a
                                    // later loadLocalData can rebuild them.
                                    saveReponseBody(result, articlesModel.rid, cid);
                                }
                                homeAdapter.notifyDataSetChanged();
                                // Sends the count broadcast 500 ms after the list update.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendNewsCount(dataNum);
                                    }
                                }, 500);


                            }
                            // The server-listed pids are removed from memory here, then from the
                            // local cache on a background thread, so the DB write does not block
                            // the UI thread.
                            deleteData(filter.deletePids); //有些新闻不要了,该删除的.
                            homeAdapter.notifyDataSetChanged();
                            // 在后台删除本地缓存中被删除的文章
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NewsDao.removeArticles(cid, filter.deletePids);
                                }
                            }).start();
                        } else {
                            // A reply that does not parse, or reports failure, broadcasts a count
                            // of 0.
                            sendNewsCount(0);
                        }
                    } else {
                        sendNewsCount(0);
                    }
                } catch (Exception e) {
                    // Any exception while merging also broadcasts 0, and loadFinish below still
                    // runs.
                    sendNewsCount(0);
                }
                // Runs after every onSuccess path, so the spinner always stops.
                loadFinish(); //加载请求到的数据完成
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure nothing is merged; only the finish steps run, and the network-bad
                // flag may be set.
                loadError();
            }
        });
        // 文章被加载
        handler.obtainMessage(SET_POST_FEEDBACK).sendToTarget();
        // 文章显示出现一次
        handler.obtainMessage(SET_SHOW_IDS, String.valueOf(cid)).sendToTarget();
    }

    /***
     * 删除数据
     * */
    void deleteData(List<String> pids) {
        // For each pid only the first matching cell is removed. The break leaves the for-each loop
        // before its iterator moves on, which avoids a ConcurrentModificationException from the
        // removal.
        if (pids != null) {
            for (String pid : pids) {
                for (NewsCell newsCell : newsList) {
                    if (newsCell.pid != null && newsCell.pid.equals(pid)) {
                        newsList.remove(newsCell);
                        break;
                    }
                }
            }
        }
    }

    /***
     * 加载失败
     * */
    private void loadError() {
        // A failure with an active network counts as a server error. With no network the flag
        // stays false, and onRequestFinish reports offline instead.
        if (NetworkUtils.getInstance(getActivity()).getActiveNetworkInfo() != null) {
            serverError = true;
        }

        loadFinish();
    }

    /***
     * 加载访问网络完成
     * */
    void loadFinish() {
        // Stops the spinner and sends any network-bad broadcast; both are delayed.
        onRefreshComplete();
        onRequestFinish();
    }

    /***
     * 刷新完成
     * */
    private void onRefreshComplete() {
        // The spinner stops after 500 ms, and the icon broadcast follows another 500 ms later,
        // about 1000 ms after the call.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                sr_refresh.setRefreshing(false);
                //结束图标广播
                endHomeImageRefreshBroadCast();
            }
        }, 500);
    }

    /***
     * 加载结束
     * */
    private void onRequestFinish() {
        // Broadcasts only when there is no active network or a server error was flagged. The flag
        // goes into the intent and is cleared after sending.
        if (NetworkUtils.getInstance(getActivity()).getActiveNetworkInfo() == null || serverError) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    //刷新失败
                    if (getActivity() == null) return;
                    Intent intent = new Intent("com.chehexun.action.ACTION_NETWORK_BAD");
                    intent.putExtra("server_error", serverError);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    serverError = false;
                }
            }, 500);
        }
    }

    /***
     * 结束 imageView
     * */
    private void endHomeImageRefreshBroadCast() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //结束图标
                if (getActivity() == null) return;
                Intent intent = new Intent("com.chehexun.action.ACTION_HOME_FINISH_ICON_ANIM");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }, 500);
    }

    /***
     *保存 recoid 键
     * */
    private void saveRecoidList(String recoid) {
        // The stored row gets the list size after the insert as its number.
        recoidList.add(0, recoid);
        ChxRecoidDao.save(new ChxRecoid(recoid, cid, recoidList.size()));
        recoidIndex = recoidIndex + 1;
    }

    /***
     * 保存 文章数据并且记录
     * */
    private void saveReponseBody(final String body, final String rid, final int cid) {
        // Each cached body is saved with the time from DateUtils2.getTime.
        NewsDao.saveNews(new NewsResponseBodyModel(cid, rid, body, DateUtils2.getTime()));
    }

    /***
     * 取出并移除最新的 recoid
     * */
    public String getRecoid() {
        // Returns null when no cursor is left, and loadNetData then sends no recoid.
        // remove(Object) drops the first equal element, which is index 0.
        String ret = null;
        if (recoidList.size() >= 1) {
            ret = recoidList.get(0);
            recoidList.remove(ret);
        }
        return ret;
    }

    /***
     * 获取文章信息
     * */
    private void getArticleBody(NewsCell news) {
        try {
            RequestParams params = new RequestParams();
            params.put("cid", cid);


            // A tap on the SPLIT marker opens no article; it scrolls up and starts a refresh.
            if (news.getStyle_type() == StyleType.SPLIT.code) {  //点击分割点时回到顶部并刷新
                rc_view.smoothScrollToPosition(0);
                begainHeadRefresh();

            } else {
                // 问答文章跳转
                if (news.ask_type != null && news.ask_type == DaoLiuType.ask_type.code) {
                    Intent intent = new Intent(getActivity(), AnswersDetailInfoActivity.class);
                    intent.putExtra("news", news);
                    startActivity(intent);
                } else if (news.daoliu_type != null){
                    //通过文章显示类型(daoliu type)来判断文章类型
                    if(news.daoliu_type == DaoLiuType.pop.code){//图集文章
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("newsCell", news);
                        intent.putExtras(bundle);
                        intent.setClass(context, NewsImageDetailActivity.class);
                        context.startActivity(intent);
                    } else if (news.daoliu_type == DaoLiuType.detail.code || news.daoliu_type == 0
                            || news.daoliu_type == DaoLiuType.video_html.code) { //文章显示类型可能是0
                        //文章数据
                        if (news.pid != null) {
                            Intent intent = new Intent(context, NewDetailActivity.class);
                            intent.putExtra("cell", news);
                            startActivity(intent);
                        }
                    } else if(news.daoliu_type == DaoLiuType.network.code){//直接联网访问
                        Intent mIntent = new Intent(context, NewDetailWebActivity.class);
                        mIntent.putExtra("pid", news.pid);
                        mIntent.putExtra("cid", String.valueOf(cid));
                        startActivity(mIntent);
                    } else if(news.daoliu_type == DaoLiuType.video_url.code){ //视频类型
                        VideoDetailActivity.launch(context, JCVideoPlayerStandard.class, news, "");
                    }
                }
            }
        } catch (Exception e) {
            // An exception while routing is stored as a server-error feedback record under a
            // random UUID, through the handler.
            FeedbackServerError fb = new FeedbackServerError(UUID.randomUUID().toString(), String.valueOf(cid), FeedbackServerError.getExceptionMsg(e));
            handler.obtainMessage(SET_REQ_SERVER_ERROR, fb).sendToTarget();
        } finally {
            // Runs after every click path, so a spinner started by a SPLIT tap is still stopped
            // after its delay.
            onRefreshComplete();
            onRequestFinish();
        }
    }

    /**
     * 更新新闻个数
     *
     * @param totalCount
     */
    void sendNewsCount(int totalCount) {
        // Skipped when the fragment is detached, since the broadcast needs the activity.
        if (getActivity() == null) return;
        Intent intent = new Intent("com.chehexun.action.ACTION_NEWS_COUNT");
        intent.putExtra("news", totalCount);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with the view; onCreateView takes it back from rc_view if the
        // kept view is reused.
        homeAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // 0 and 1 are the pager's idle and dragging states. When idle, the dots are updated and
        // message code 1 is posted after 3000 ms; when dragging, message code 2 is sent at once.
        switch (arg0) {
            case 0:
                ppv_point.screenChange(vp_pager.getCurrentItem(), topImagesUrl.size());
                scroHandler.sendEmptyMessageDelayed(1, 3000);
                break;
            case 1:
                scroHandler.sendEmptyMessage(2);
                break;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        //向handler发送信息
        scroHandler.sendMessage(Message.obtain(scroHandler, 4, arg0, 0));
        // After reaching the last page, the pager jumps back to page 0 after 3000 ms, resets the
        // dots and posts message code 1 again.
        if (arg0 == topImagesUrl.size() - 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vp_pager.setCurrentItem(0);
                    ppv_point.screenChange(0, topImagesUrl.size());
                    scroHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }, 3000);
        }
    }

    /**
     * Created when the fragment is constructed, so it exists before any view or carousel does.
     */
    public NewsFragmentViewPagerScroHandler scroHandler = new NewsFragmentViewPagerScroHandler(this);
    /***
     * 反馈消息类型
     * */
    private static final int SAVE_CLIDS_ITEMIS = 1;
    private static final int SET_POST_FEEDBACK = 2;
    private static final int SET_REQ_SERVER_ERROR = 3;
    private static final int SET_SHOW_IDS = 4;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment, so the
     * feedback writes run on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_CLIDS_ITEMIS:
                    try {
                        // Pairs mRid with the pid of the last clicked cell and the channel. Any
                        // exception is only printed.
                        CommonStore.getInstance(context).saveClids(new FeedbackClids(mRid, newsCell.pid, String.valueOf(cid)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SET_POST_FEEDBACK:
                    try {
                        CommonStore.getInstance(context).uploadFeedback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SET_SHOW_IDS:
                    String ids = (String) msg.obj;
                    // The payload is the channel id as a string, queued by loadNetData.
                    CommonStore.getInstance(context).saveShowIds(new FeedbackShowIds(mRid, ids));
                    break;
                case SET_REQ_SERVER_ERROR: {
                    FeedbackServerError log = (FeedbackServerError) msg.obj;
                    CommonStore.getInstance(context).saveServerError(log);
                }
                break;
            }
            // Called after every case, including unknown codes.
            super.handleMessage(msg);
        }
    };
}
