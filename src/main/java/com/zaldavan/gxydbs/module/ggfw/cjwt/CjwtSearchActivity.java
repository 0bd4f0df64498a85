/*
 * Searches common questions by title, keeps past search terms in a local SQLite table, and shows
 * matching past terms while the user types. Setup runs from onCreate through startTimer and
 * initStatusBarPadding, which wire the refresh layout, the action-bar search button, the text
 * watcher and both lists. A search calls loadPage and saveHistory. The response goes through
 * showResults, which replaces or appends rows and names their types from the dictionary passed in
 * by the list screen; forceLogout then binds or refreshes the adapter. Typing calls loadHistory,
 * which dims the result area and lists up to six matching stored terms, newest first.
 */
package com.zaldavan.gxydbs.module.ggfw.cjwt;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CjwtSearchActivity extends BaseActivity{
    /**
     * Result area; its alpha drops to 0.5 while history is listed and returns to 1 when a search,
     * a history pick or a clear brings results back into view.
     */
    @ViewInject(R.id.ll_re)
    private LinearLayout searchLayout3;
    @ViewInject(R.id.lv_tzgg)
    private ListView resultListView;
    @ViewInject(R.id.lv_cjwtsearch)
    private ListView historyListView;
    @ViewInject(R.id.ll_ssls)
    private LinearLayout historyLayout;
    @ViewInject(R.id.tv_clear)
    private TextView clearButton;

    @ViewInject(R.id.mrl_refresh)
    MaterialRefreshLayout refreshLayout;

    CjwtSslsSQLiteOpenHelper dbHelper;
    SQLiteDatabase database;
    AutoSimpleAdapter resultAdapter;
    EditText searchEditText2;
    Map<String, Object> queryResult;
    /**
     * Result rows; replaced on a fresh search and appended to on load-more.
     */
    List<Map<String, Object>> resultItems = new ArrayList<>();
    /**
     * Type code/text maps from the list screen, used to fill type_value; it stays empty when the
     * activity starts without extras.
     */
    List<Map<String, Object>> typeDictionary = new ArrayList<>();
    List<Map<String, Object>> historyItems = new ArrayList<>();
    /**
     * True while the latest request came from load-more; it decides whether the response appends
     * rows or replaces them.
     */
    private boolean isLoadingMore = false;
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Trimmed text from the search field, kept so that refresh and load-more repeat the same
     * search.
     */
    private String keyword = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_cjwtsearch);
        ViewUtils.inject(this);
        startTimer();
    }

    /**
     * Creates the history database helper, switches the action bar into search-field mode, reads
     * the type dictionary and lists history before any typing.
     */
    private void startTimer() {
        dbHelper = new CjwtSslsSQLiteOpenHelper(CjwtSearchActivity.this);
        getmTvSearch().setVisibility(View.GONE);
        getmSearchll().setVisibility(View.VISIBLE);
        searchEditText2 = getmSearchEditText();

        if(this.getIntent().getExtras() != null){  // 从常见问题
            typeDictionary = (List<Map<String, Object>>) this.getIntent().getExtras().getSerializable("cjwtDm");
        }

        initStatusBarPadding();
        // An empty key builds the pattern '%%', which lists every stored term.
        loadHistory("");
    }

    private void initStatusBarPadding() {
        // Pull-down repeats the current keyword from page 1; load-more increments currentPage
        // first, so from page 1 it asks for page 2.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                isLoadingMore = false;
                loadPage(keyword, pageSize, 1);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                isLoadingMore = true;
                currentPage = currentPage + 1;
                loadPage(keyword, pageSize, currentPage);
            }
        });

        this.getmActionBarRightTxt().setVisibility(View.VISIBLE);
        this.getmActionBarRightTxt().setText("搜索");
        this.getmActionBarRightTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search hides history, restores the result area, loads page 1 and records the
                // keyword.
                searchLayout3.setAlpha((float) 1);
                historyLayout.setVisibility(View.GONE);
                AnimDialogHelper.alertProgressMessage(CjwtSearchActivity.this);
                loadPage(keyword, pageSize, 1);
                saveHistory(keyword);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory();
            }
        });
        //约1秒后弹出输入键盘
        Timer timer = new Timer();
        // Opens the soft keyboard on the search field after 998 ms, from the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchEditText2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText2, 0);
            }
        }, 998);

        searchEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit shows the history panel and refilters it with the trimmed text.
                historyLayout.setVisibility(View.VISIBLE);
                if (s.toString().isEmpty()) searchLayout3.setAlpha((float) 1);
                keyword = s.toString().trim();
                loadHistory(keyword);
            }
        });

        //历史记录列表
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                historyLayout.setVisibility(View.GONE);
                searchLayout3.setAlpha((float) 1);
                // A picked history term becomes the keyword so refresh and load-more repeat it; it
                // is not saved again.
                keyword = historyItems.get(position).get("name").toString();
                AnimDialogHelper.alertProgressMessage(CjwtSearchActivity.this);
                loadPage(historyItems.get(position).get("name").toString(), pageSize, 1);
            }
        });

        //结果列表
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                SerializableMap map = new SerializableMap();
                // Passes the tapped row under cjwt, the key CjwtDetailFragment reads.
                map.setMap(resultItems.get(position));
                args.putSerializable("cjwt", map);

                // The detail screen is a fragment, so openTarget routes it through
                // FragmentByActivity.
                openTarget(CjwtDetailFragment.class, args);
            }
        });

    }

    /**
     * Activity classes are started directly; any other class is passed by name under url to
     * FragmentByActivity, along with the caller's args.
     */
    private void openTarget(Object targetFragmentClass, Bundle args) {
        if (Activity.class.isAssignableFrom((Class<?>) targetFragmentClass)) {
            this.nextActivity((Class<?>) targetFragmentClass, false, args);
        } else {
            args.putString("url", ((Class<?>) targetFragmentClass).getName());
            this.nextActivity(FragmentByActivity.class, false, args);
        }
    }

    // 获取分页数据表
    private void loadPage(String faqtitle, int pagesize, int pagenum) {
        // Same request format as the list screen, except the type element always comes out empty,
        // since the condition compares the constant with itself.
        String request = "<faqTitle>" + faqtitle + "</faqTitle>" +
                "<type>" + ("0000".equals("0000") ? "" : "0000") + "</type>" +
                "<pageSize>" + pagesize + "</pageSize>" +
                "<pageNum>" + pagenum + "</pageNum>";
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.CXCJWTFW");
        params.put("s", request);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                queryResult = (Map<String, Object>) response;
                // A missing CjwtQueryGrid means no rows: during load-more it only closes the
                // footer with a no-more-data toast; otherwise it hides the results and shows the
                // empty state.
                Map<String, Object> listdata = (Map<String, Object>) queryResult.get("CjwtQueryGrid");
                if (listdata == null) {
                    if (isLoadingMore) {
                        toast("暂无更多数据");
                        refreshLayout.finishRefreshLoadMore();
                    } else {
                        loadDataNull();
                        resultListView.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                    }
                } else {
                    loadDataSuccess();
                    resultListView.setVisibility(View.VISIBLE);
                    showResults(listdata);
                }
            }
        });
    }

    private void showResults(Map<String, Object> listData) {
        String itemname = "CjwtFAQVo";   // listname
        if (isLoadingMore) {
            // Load-more appends page rows in place; a fresh page swaps in a new list and resets
            // currentPage to 1.
            resultItems.addAll(JSONUtils.getListValue((Map) queryResult.get("CjwtQueryGrid"), itemname));
            refreshLayout.finishRefreshLoadMore();
        } else {
            resultItems = JSONUtils.getListValue((Map) queryResult.get("CjwtQueryGrid"), itemname);
            currentPage = 1;
            refreshLayout.finishRefresh();
        }
        // 按类型代码补充类型名称
        for (Map<String, Object> m : resultItems) {
            // Every row is matched by type code, compared as strings; the first equal code
            // supplies type_value, and a row with no match gets none.
            for (Map<String, Object> map : typeDictionary) {
                if (WdsbUtils.toNonNullString(m.get("type")).equals(WdsbUtils.toNonNullString(map.get("code")))) {
                    m.put("type_value", map.get("text"));
                    break;
                }
            }
        }
        forceLogout();

    }



    private void forceLogout(){
        // The adapter is built on the first result, mapping faqTitle, type_value and updateDate
        // onto the row views; later results only notify it.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        } else {
            resultAdapter = new AutoSimpleAdapter(this, resultItems, R.layout.list_item_cjwt,
                    new String[]{"faqTitle", "type_value", "updateDate"},
                    new int[]{R.id.tv_title, R.id.tv_lx, R.id.tv_time});
            resultListView.setAdapter(resultAdapter);
        }
    }


    private void saveHistory(String keyWord) {
        // Reads every stored term, since like '%%' matches any name, to check for an exact
        // duplicate before inserting.
        Cursor mCursor = dbHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name like '%%' order by id desc ", null);
        Boolean isItemExist = false;
        while (mCursor.moveToNext()) {
            if (keyWord.equals(mCursor.getString(mCursor.getColumnIndex("name")))) {
                isItemExist = true;
                break;
            }
        }
        if (!isItemExist) {
            database = dbHelper.getWritableDatabase();
            // A new term gets a higher autoincrement id, which puts it first in the id desc order
            // that loadHistory uses.
            database.execSQL("insert into records(name) values(?)", new Object[]{keyWord});//写入数据
            database.close();
        }
    }

    private void loadHistory(String key) {
        historyItems.clear();
        // Dims the result area while the history list is shown.
        searchLayout3.setAlpha((float) 0.5);
        Cursor cur = dbHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + key + "%"});
        while (cur.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", cur.getString(cur.getColumnIndex("name")));
            // Adds only while the list holds five or fewer, so it stops at six; with eight
            // matching terms, only the six newest are listed.
            if (historyItems.size() <= 5) historyItems.add(map);
        }
        if (historyItems.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // A new adapter is set on each call, since historyItems is refilled in place every time.
        AutoSimpleAdapter adapter = new AutoSimpleAdapter(CjwtSearchActivity.this, (historyItems), R.layout.item_search_lishi, new String[]{"name"}, new int[]{R.id.tv_search_lis});
        historyListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void clearHistory(){
        database = dbHelper.getWritableDatabase();
        // Removes every stored term; the history panel is then hidden rather than rebuilt.
        database.execSQL("delete from records");
        database.close();
        searchLayout3.setAlpha((float) 1);
        historyLayout.setVisibility(View.GONE);
        toast("历史记录已清除");
    }


}
