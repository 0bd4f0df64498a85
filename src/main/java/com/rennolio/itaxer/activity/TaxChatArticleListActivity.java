/*
 * Shows one tax chat's content as a pull-to-refresh list that switches between articles and
 * recommendations, with a horizontal bar of article category tabs and popups for article and
 * feedback categories. Each load sends a form request carrying the stored access token and the
 * taxchat_id extra. The success listener refills a shared list and posts a message to uiHandler,
 * which dismisses the progress dialog and calls showPage for that mode. listMode records the last
 * mode requested and decides what a pull reloads, while categoryId and pageNumber carry the
 * current filter and page between requests. Loading one mode nulls the other mode's adapter, so
 * showPage installs a fresh adapter on the next switch.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.adapter.TaxchatArticleAdapter;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.HelperBean;
import com.rennolio.itaxer.bean.TaxchatArticleBean;
import com.rennolio.itaxer.bean.TaxchatArticleCategoryBean;
import com.rennolio.itaxer.bean.TaxchatRecommendBean;
import com.rennolio.itaxer.ui.ActionPopup;
import com.rennolio.itaxer.ui.ActionPopupItem;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxChatArticleListActivity extends BaseActivity implements View.OnClickListener, ListBtnClickListener {
    private ImageButton backButton, articleTabButton, recommendTabButton, feedbackButton;
    private TextView titleView;
    private PullToRefreshListView refreshListView;
    public ListView actualListView;
    private PrefsHelper preferences;
    private LinearLayout radioGroupLayout;
    private HorizontalScrollView categoryScrollView;
    private LinearLayout categoryTabsLayout;
    private ProgressDialog progressDialog;

    /**
     * Read once from preferences in onCreate; accessToken goes into every list request as
     * access_token.
     */
    private String accessToken, userServerId;
    /**
     * Category filter sent as category_id; "0" is also the id given to the synthetic
     * all-categories tab built from the article response.
     */
    private String categoryId = "0";
    /**
     * Sent as pagesize; each pull sets it back to 10.
     */
    private int pageSize = 10;
    private int selectedCategoryIndex = 0;
    /**
     * 1 means articles and 2 means recommendations. It is set when a load request is sent, not
     * when it returns, and is read by the pull handler and the recommend tab.
     */
    private int listMode = 1;

    /**
     * Both lists are cleared and refilled in place by the success listeners, then drawn through
     * the adapters that showPage builds.
     */
    private List<TaxchatArticleBean> articles = new ArrayList<TaxchatArticleBean>();
    private List<TaxchatRecommendBean> recommends = new ArrayList<TaxchatRecommendBean>();
    /**
     * articleCategories feed the article popup, feedbackCategories feed the feedback popup, and
     * allCategories feed the tab bar, possibly with a leading all entry.
     */
    private List<TaxchatArticleCategoryBean> articleCategories = new ArrayList<TaxchatArticleCategoryBean>();
    private List<TaxchatArticleCategoryBean> feedbackCategories = new ArrayList<TaxchatArticleCategoryBean>();
    private List<TaxchatArticleCategoryBean> allCategories = new ArrayList<TaxchatArticleCategoryBean>();

    /**
     * Only the adapter for the current mode is kept; the other mode's load method sets it to null,
     * so showPage rebuilds it and reattaches it to the list.
     */
    private TaxchatArticleAdapter articleAdapter, recommendAdapter;

    private String taxchatId, taxchatName;

    private EtaxApplication app;
    private int listOffset = 0;
    private int pageNumber = 1;
    /**
     * Cached from the application in onCreate and passed to the adapters, while the request URLs
     * read app.getDomain() each time.
     */
    private String domain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, ids, styles and drawables in this class are looked up by name through
        // getIdentifier, which returns 0 when the name does not exist.
        setContentView(getResources().getIdentifier("taxchat_article_list", "layout", getPackageName()));

        preferences = PrefsHelper.getInstance(getApplicationContext());
        accessToken = preferences.getString("userToken");
        userServerId = preferences.getString("userServerId");

        Intent intent = getIntent();
        taxchatId = intent.getStringExtra("taxchat_id");
        taxchatName = intent.getStringExtra("taxchat_name");

        app = (EtaxApplication) getApplication();
        domain = app.getDomain();

        // initViews must run before the first load, because the response path touches the list and
        // tab views; the dialog shown next is dismissed by uiHandler or by the error listener.
        initViews();
        progressDialog = DialogHelper.showProgressDialog(this);
        loadArticles();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(getResources().getIdentifier(
                "pull_refresh_list", "id", getPackageName()));
        // Only a pull from the top is enabled, so every refresh goes through the listener below.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        actualListView = refreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新最后刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull reloads the current mode. Articles restart at page 1, while
                // recommendations move to the next page: after two pulls pageNumber goes 1, 2, 3.
                // Because the recommend listener clears its list first, the list then holds only
                // that page.
                pageSize = 10;
                if (listMode == 1) {
                    pageNumber = 1;
                } else {
                    pageNumber += 1;
                }
                if (listMode == 1) {
                    loadArticles();
                } else {
                    loadRecommends();
                }
            }
        });

        backButton = (ImageButton) findViewById(getResources().getIdentifier("btn_back", "id", getPackageName()));
        titleView = (TextView) findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
        articleTabButton = (ImageButton) findViewById(getResources().getIdentifier("taxchat_article", "id", getPackageName()));
        recommendTabButton = (ImageButton) findViewById(getResources().getIdentifier("taxchat_recommend", "id", getPackageName()));
        feedbackButton = (ImageButton) findViewById(getResources().getIdentifier("taxchat_feedback", "id", getPackageName()));
        categoryTabsLayout = (LinearLayout) findViewById(getResources().getIdentifier("taxchat_horizontal", "id", getPackageName()));
        radioGroupLayout = (LinearLayout) findViewById(getResources().getIdentifier("taxchat_radiogroup", "id", getPackageName()));

        categoryScrollView = (HorizontalScrollView)
                findViewById(getResources().getIdentifier("taxchat_scrollview", "id", getPackageName()));
        // The tab bar stays hidden until an article response brings a non-empty category array.
        categoryScrollView.setHorizontalScrollBarEnabled(false);

        categoryTabsLayout.setVisibility(View.GONE);
        // The title comes from the taxchat_name extra.
        titleView.setText(taxchatName);

        backButton.setOnClickListener(this);
        articleTabButton.setOnClickListener(this);
        recommendTabButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    /**
     * Requests the article page for categoryId at pageNumber. listMode becomes 1 right away, so a
     * pull made while this request is pending already reloads articles. Nulling recommendAdapter
     * makes the next recommend load attach a new adapter.
     */
    private void loadArticles() {
        recommendAdapter = null;
        listMode = 1;
        Map<String, String> data = new HashMap<String, String>();
        data.put("access_token", accessToken);
        data.put("taxchat_id", taxchatId);
        data.put("category_id", categoryId);
        data.put("pagesize", String.valueOf(pageSize));
        data.put("pagenumber", String.valueOf(pageNumber));
        RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
                UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/taxchat_article_list"),
                createArticlesSuccessListener(),
                createErrorListener(), data));
    }

    /**
     * Uses the same parameters as loadArticles minus category_id. It hides the tab bar, which only
     * the article response shows again.
     */
    private void loadRecommends() {
        articleAdapter = null;
        listMode = 2;
        categoryTabsLayout.setVisibility(View.GONE);
        Map<String, String> data = new HashMap<String, String>();
        data.put("access_token", accessToken);
        data.put("taxchat_id", taxchatId);
        data.put("pagesize", String.valueOf(pageSize));
        data.put("pagenumber", String.valueOf(pageNumber));
        RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
                UrlBuilder.buildUrl(app.getDomain(), "/v2/Tax/get_recommend_list"),
                createRecommendsSuccessListener(),
                createErrorListener(), data));
    }

    /**
     * Only status_code 0 is handled. Any other value leaves the lists untouched and posts no
     * message. A JSONException from a missing key is printed, and it also posts no message.
     */
    private Response.Listener<JSONObject> createArticlesSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status_code = response.getInt("status_code");
                    if (status_code == 0) {
                        JSONArray arr = response.getJSONArray("list");
                        int size = arr.length();
                        // The list is cleared before it is filled, so it holds only the latest
                        // page rather than adding pages together.
                        articles.clear();
                        if (size > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                String articleId = o.getString("article_id");
                                String title = o.getString("title");
                                String content = o.getString("content");
                                String image = o.getString("img");
                                String url = o.getString("url");
                                String praiseCount = o.getString("praise_count");
                                String articleTime = o.getString("article_time");
                                TaxchatArticleBean articleBean = new TaxchatArticleBean(articleId, title,
                                        content, image, url, praiseCount, articleTime);
                                articles.add(articleBean);
                            }
                        }

                        JSONArray arrCategories = response.getJSONArray("category");
                        int catArrSize = arrCategories.length();
                        articleCategories.clear();
                        feedbackCategories.clear();
                        allCategories.clear();
                        if (catArrSize > 0) {
                            for (int i = 0; i < arrCategories.length(); i++) {
                                JSONObject o = arrCategories.getJSONObject(i);
                                String categoryId = o.getString("cat_id");
                                String title = o.getString("title");
                                String type = o.getString("type");

                                // The synthetic entry with id "0" and title 全部 (all) is put first
                                // only when the first category has type "0". For [A type 0, F type
                                // 1, B type 0], allCategories becomes [all, A, B],
                                // articleCategories [A, B] and feedbackCategories [F]. If the
                                // first category has type 1, no all entry is added.
                                if (0 == i && type.equals("0")) {
                                    TaxchatArticleCategoryBean categoryBean = new TaxchatArticleCategoryBean(
                                            "0",
                                            "全部",
                                            0
                                    );
                                    allCategories.add(categoryBean);
                                }

                                TaxchatArticleCategoryBean categoryBean = new TaxchatArticleCategoryBean(
                                        categoryId,
                                        title,
                                        0
                                );
                                // Type "0" marks an article category; every other type value goes
                                // to the feedback list.
                                if (type.equals("0")) {
                                    articleCategories.add(categoryBean);
                                    allCategories.add(categoryBean);
                                } else {
                                    feedbackCategories.add(categoryBean);
                                }
                            }
                            // The tab bar is rebuilt only when the category array has entries; an
                            // empty array leaves the existing tab views in place.
                            showCategoryTabs();
                        }

                        // The dialog dismissal and the adapter update happen in uiHandler, not in
                        // this callback.
                        Message msg = new Message();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Parses recommendation groups with the same status_code rule as the article listener and
     * posts message 2.
     */
    private Response.Listener<JSONObject> createRecommendsSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status_code = response.getInt("status_code");
                    if (status_code == 0) {

                        JSONArray arr = response.getJSONArray("list");
                        int size = arr.length();
                        // Cleared before refilling, so a pulled page replaces the earlier one.
                        recommends.clear();
                        if (size > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                String id = o.getString("article_cat_id");
                                String title = o.getString("title");
                                String content = o.getString("content");
                                String img = o.getString("img");

                                TaxchatRecommendBean recommendBean = new TaxchatRecommendBean(id, title, content, img);
                                recommends.add(recommendBean);
                            }
                        }
                        // Dismisses the current dialog if it is still showing; uiHandler then
                        // calls dismissProgressDialog on the same field again.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            DialogHelper.dismissProgressDialog(progressDialog);
                        }
                        Message msg = new Message();
                        msg.what = 2;
                        uiHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shared by both loads. It only dismisses the dialog; the lists, the mode and the adapters
     * stay as they were.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog(progressDialog);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finishActivity();
        } else if (v == articleTabButton) {
            ActionPopup popupWindow = new ActionPopup(
                    this
            );
            // The popup opens only once article categories are known, that is after an article
            // response containing type "0" categories; before that, a tap does nothing.
            if (articleCategories != null && articleCategories.size() != 0) {
                for (int i = 0; i < articleCategories.size(); i++) {
                    // The action id is the index, so the clicked position maps straight back to
                    // articleCategories.
                    popupWindow.addItem(new ActionPopupItem(i, articleCategories.get(i).getTitle()));
                }
                popupWindow.show(findViewById(getResources().getIdentifier("taxchat_article", "id", getPackageName())));
                popupWindow.setStyle(4);
                popupWindow.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup pw, int position, int actionId) {
                        // Choosing a category replaces allCategories with a single all entry
                        // carrying that id, until the response rebuilds it from its category
                        // array. The page restarts at 1 and a dialog is shown for the load.
                        categoryId = articleCategories.get(position).getId();
                        allCategories.clear();
                        allCategories.add(new TaxchatArticleCategoryBean(
                                categoryId,
                                "全部",
                                0
                        ));
                        progressDialog = DialogHelper.showProgressDialog(TaxChatArticleListActivity.this);
                        pageNumber = 1;
                        loadArticles();
                    }
                });
            } else {
                return;
            }
        } else if (v == recommendTabButton) {
            // Coming from articles starts recommendations at page 1. Tapping again while already
            // on recommendations keeps pageNumber, so the current page reloads. No dialog is
            // opened on this path.
            if (listMode == 1) {
                pageNumber = 1;
            }
            loadRecommends();
        } else if (v == feedbackButton) {
            // Feedback categories come only from the article response, so the tab does nothing
            // until one has arrived.
            if (feedbackCategories == null || feedbackCategories.size() == 0) {
                return;
            } else {
                ActionPopup popupWindow = new ActionPopup(
                        this
                );
                for (int i = 0; i < feedbackCategories.size(); i++) {
                    popupWindow.addItem(new ActionPopupItem(i, feedbackCategories.get(i).getTitle()));
                }
                popupWindow.show(findViewById(getResources().getIdentifier("taxchat_feedback", "id", getPackageName())));
                popupWindow.setStyle(4);
                popupWindow.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup pw, int position, int actionId) {
                        // The chosen feedback category and the chat's id and name go to
                        // TaxchatFeedbackActivity.
                        Intent feedbackIntent = new Intent(TaxChatArticleListActivity.this, TaxchatFeedbackActivity.class);
                        feedbackIntent.putExtra("category_name", feedbackCategories.get(position).getTitle());
                        feedbackIntent.putExtra("category_id", feedbackCategories.get(position).getId());
                        feedbackIntent.putExtra("taxchat_id", taxchatId);
                        feedbackIntent.putExtra("taxchat_name", taxchatName);
                        startActivity(feedbackIntent);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the tab bar from allCategories. Old tabs are removed, and one TextView is added per
     * entry with its index as the view id, so a click maps back to allCategories through
     * v.getId().
     */
    private void showCategoryTabs() {
        categoryTabsLayout.setVisibility(View.VISIBLE);
        radioGroupLayout.removeAllViews();
        int count = allCategories.size();
        for (int i = 0; i < count; i++) {
            TextView temp = new TextView(this);
            temp.setTextAppearance(this,
                    getResources().getIdentifier("taxchat_category_scroll_view_item_text", "style", getPackageName()));
            temp.setBackgroundResource(getResources()
                    .getIdentifier("selector_taxchat_radio_button_bg", "drawable", getPackageName()));
            temp.setGravity(Gravity.CENTER);
            // setPadding takes pixels, not density-independent units.
            temp.setPadding(10, 5, 10, 5);
            temp.setId(i);
            temp.setText(allCategories.get(i).getTitle());
            // The tab at selectedCategoryIndex starts out selected each time the bar is rebuilt.
            if (selectedCategoryIndex == i) {
                temp.setSelected(true);
            }
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps a single selection: the clicked tab is selected and every other child
                    // is deselected.
                    for (int j = 0; j < radioGroupLayout.getChildCount(); j++) {
                        View temp = radioGroupLayout.getChildAt(j);
                        if (temp != v) {
                            temp.setSelected(false);
                        } else {
                            temp.setSelected(true);
                        }
                    }
                    // The lookup relies on allCategories still holding the entries the tabs were
                    // built from.
                    categoryId = allCategories.get(v.getId()).getId();
                    progressDialog = DialogHelper.showProgressDialog(TaxChatArticleListActivity.this);
                    loadArticles();
                }
            });
            radioGroupLayout.addView(temp, i);
        }
    }

    /**
     * Type 1 shows articles and type 2 shows recommendations; any other value only completes the
     * refresh. An adapter is built and attached only when it is null, which happens the first time
     * and after the other mode's load has nulled it. Otherwise notifyDataSetChanged redraws the
     * refilled list.
     */
    private void showPage(int type) {
        if (type == 1) {
            if (articleAdapter == null) {
                articleAdapter = new TaxchatArticleAdapter(
                        this,
                        articles,
                        null,
                        this,
                        this.domain
                );
                actualListView.setAdapter(articleAdapter);
            }
            // The same click listener is used in both modes, and it reads items as
            // TaxchatArticleBean.
            actualListView.setOnItemClickListener(new ArticleItemClickListener());
            articleAdapter.notifyDataSetChanged();

        } else if (type == 2) {
            if (recommendAdapter == null) {
                recommendAdapter = new TaxchatArticleAdapter(
                        this,
                        null,
                        recommends,
                        this,
                        this.domain
                );
                actualListView.setAdapter(recommendAdapter);
            }
            actualListView.setOnItemClickListener(new ArticleItemClickListener());
            recommendAdapter.notifyDataSetChanged();
        }
        // Ends the pull animation whether or not this load was started by a pull.
        refreshListView.onRefreshComplete();
    }

    /**
     * Opens the tapped article in HelperWebViewActivity. The item from the list's adapter supplies
     * the id, title and praise count, and its url is combined with the domain through
     * UrlBuilder.buildUrl before it is placed in the HelperBean extra.
     */
    class ArticleItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String articleId = ((TaxchatArticleBean) parent.getAdapter().getItem(position)).getArticleId();
            String url = ((TaxchatArticleBean) parent.getAdapter().getItem(position)).getUrl();
            String article_title = ((TaxchatArticleBean) parent.getAdapter().getItem(position)).getTitle();
            String praiseCount = ((TaxchatArticleBean) parent.getAdapter().getItem(position)).getPraiseCount();
            HelperBean helperBean = new HelperBean();
            helperBean.setArticle_id(articleId);
            helperBean.setArticleTitle(article_title);
            helperBean.setUrl(UrlBuilder.buildUrl(app.getDomain(), url));
            helperBean.setTax_name(taxchatName);
            helperBean.setPraiseCount(praiseCount);
            Intent intent = new Intent(getApplicationContext(),
                    HelperWebViewActivity.class);
            intent.putExtra("helperBean", helperBean);
            startActivity(intent);
            overridePendingTransition(getResources().getIdentifier("ind", "anim", getPackageName()),
                    getResources().getIdentifier("out", "anim", getPackageName()));
        }
    }

    /**
     * Adapter callback for buttons inside recommendation rows. Tag "link" opens the child article
     * at childPosition of group groupPosition the same way as a list item. Tag "title" opens
     * TaxchatBriefActivity with the group's title, content and image, the image sent under the key
     * "url". Any other tag is ignored.
     */
    @Override
    public void onListBtnClick(View v, String tag, int groupPosition, int childPosition) {
        if ("link".equals(tag)) {
            // Children of a recommendation group are read as TaxchatArticleBean.
            String articleId = ((TaxchatArticleBean) recommends.get(groupPosition).getList().get(childPosition)).getArticleId();
            String url = ((TaxchatArticleBean) recommends.get(groupPosition).getList().get(childPosition)).getUrl();
            String article_title = ((TaxchatArticleBean) recommends.get(groupPosition).getList().get(childPosition)).getTitle();
            String praiseCount = ((TaxchatArticleBean) recommends.get(groupPosition).getList().get(childPosition)).getPraiseCount();
            HelperBean helperBean = new HelperBean();
            helperBean.setArticle_id(articleId);
            helperBean.setArticleTitle(article_title);
            helperBean.setUrl(UrlBuilder.buildUrl(app.getDomain(), url));
            helperBean.setTax_name(taxchatName);
            helperBean.setPraiseCount(praiseCount);
            Intent intent = new Intent(getApplicationContext(),
                    HelperWebViewActivity.class);
            intent.putExtra("helperBean", helperBean);
            startActivity(intent);
            overridePendingTransition(getResources().getIdentifier("in", "anim", getPackageName()),
                    getResources().getIdentifier("out", "anim", getPackageName()));
        } else if ("title".equals(tag)) {
            Intent intent = new Intent(getApplicationContext(), TaxchatBriefActivity.class);
            intent.putExtra("title", recommends.get(groupPosition).getTitle());
            intent.putExtra("content", recommends.get(groupPosition).getContent());
            intent.putExtra("url", recommends.get(groupPosition).getImg());
            startActivity(intent);
            // 设置动画效果
            overridePendingTransition(getResources().getIdentifier("in", "anim", getPackageName()),
                    getResources().getIdentifier("out", "anim", getPackageName()));
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * showPage changes views there. Message 1 shows articles and message 2 shows recommendations;
     * the dialog is dismissed first in both cases.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogHelper.dismissProgressDialog(progressDialog);
            if (msg.what == 1) {
                showPage(1);
            } else if (msg.what == 2) {
                showPage(2);
            }
        }
    };
}
