/*
 * Shows one permission group as a two-column menu grid with a linked strip of title radio buttons,
 * and filters entries by the user's type. loadMenuItems gathers headers and entries into temporary
 * lists and copies what passes the filter into items and titles. It then assigns column spans, and
 * buildTitleButtons and bindListeners connect the strip to the list. A local
 * "action.refresh.mine.info" broadcast runs loadMenuItems and buildTitleButtons again, and
 * onDestroy unregisters that receiver.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuGZFWToNxFragment extends BaseFragment {
    @ViewInject(R.id.rv_menu)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rg_title)
    private RadioGroup radioGroup;
    @ViewInject(R.id.titleScrollView)
    private HorizontalScrollView titleScrollView;

    private AutoRVMenuAdapter adapter;
    /**
     * Kept in a field so onDestroy can unregister it.
     */
    private BroadcastReceiver receiver;
    private List<Object> items = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Rebuilt on every reload; entry i is matched with radio button i.
     */
    private List<Integer> titlePositions = new ArrayList<>();

    private int index;

    /**
     * Half-width entries already placed on the current row during span assignment; 0 or 1 between
     * steps.
     */
    private int spanState = 0;
    /**
     * Set when a target lay below the screen, so the next idle state repeats the scroll for
     * pendingPosition.
     */
    private boolean pendingScroll = false;
    private int pendingPosition = 0;

    /**
     * True only during a scroll that began with a finger drag; it keeps onCheckedChanged from
     * scrolling back when onScrolled checks a title.
     */
    private boolean isListScrolling = false;
    private int spareCount = 0;


    /**
     * States of the current scroll, cleared on idle; only the first is read.
     */
    private List<Integer> scrollPositions = new ArrayList<Integer>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_one, null,
                true);
        ViewUtils.inject(this, view);
        try {
            if (getArguments() != null) {
                // No default is set here: without arguments index stays 0.
                index = getArguments().getInt("index");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        items.clear();
        titles.clear();
        titleScrollView.setVisibility(View.VISIBLE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.mine.info");
        receiver = new UpdateBroadcastReceiver();
        // Registered before the first load, so a later broadcast rebuilds items, titles and the
        // strip through loadMenuItems and buildTitleButtons.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        loadMenuItems();
        buildTitleButtons();
        // Bound after the first buildTitleButtons, so its initial check does not scroll. On
        // rebuilds from the receiver the listener is already set, so checking the first title
        // scrolls to titlePositions[0].
        bindListeners();
        return view;

    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores checks made by onScrolled during a drag, so the list is not pulled to a
                // header mid-gesture.
                if (!isListScrolling) {
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        // RadioGroup assigns ids to added children that lack one; the matching
                        // child index is also the index into titlePositions.
                        if (radioGroup.getChildAt(i).getId() == checkedId) {
                            int targetPosition = titlePositions.get(i);
                            scrollListToPosition(recyclerView, targetPosition);
                            break;
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of a jump below the screen: after the first scroll settles, the
                // target is aligned to the top.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollListToPosition(MenuGZFWToNxFragment.this.recyclerView, pendingPosition);
                }
                // 记录本次滑动的状态序列，由手指拖动开始的滑动才联动标题
                scrollPositions.add(newState);
                // A tap-driven smoothScrollBy starts in SETTLING, so only drag-started gestures,
                // fling included, update the checked title.
                if (scrollPositions.get(0) == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isListScrolling = true;
                } else {
                    isListScrolling = false;
                }
                // 0 is SCROLL_STATE_IDLE, so the record is reset for the next gesture.
                if (newState == 0) {
                    scrollPositions.clear();
                    isListScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isListScrolling) {
                    // Valid cast, since GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) MenuGZFWToNxFragment.this.recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Checks the title of the section holding the first visible item. With
                    // titlePositions [0, 4, 9] and first visible 6, button 1 is checked; with 10,
                    // button 2 is checked.
                    for (int i = 1; i < titlePositions.size(); i++) {
                        if (firstVisibleItemPosition < titlePositions.get(i)) {
                            ((RadioButton) radioGroup.getChildAt(i - 1)).setChecked(true);
                            break;
                        } else if (firstVisibleItemPosition >= titlePositions.get(titlePositions.size() - 1)) {
                            ((RadioButton) radioGroup.getChildAt(titlePositions.size() - 1)).setChecked(true);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Aligns targetPosition with the top of the list: a direct jump when it is above the screen, a
     * smooth scroll when it is on screen, and a jump plus a pending second pass when it is below.
     */
    private void scrollListToPosition(RecyclerView recyclerView, int targetPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Both remain -1 for a non-linear layout manager, sending any non-negative target to the
        // last branch.
        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }
        if (targetPosition < firstVisibleItemPosition) {
            recyclerView.scrollToPosition(targetPosition);
        } else if (targetPosition <= lastVisibleItemPosition) {
            // Child index is the offset from the first visible item; for example, first visible 3
            // and target 6 use child 3's top as the scroll distance.
            int movePosition = targetPosition - firstVisibleItemPosition;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();

                if (top != 0) {
                    recyclerView.smoothScrollBy(0, top);
                } else {
                    recyclerView.smoothScrollBy(0, recyclerView.getChildAt(targetPosition).getTop());
                }
            }
        } else {
            // The item appears near the bottom, so the idle handler repeats this call once, and
            // that call takes the on-screen branch.
            recyclerView.scrollToPosition(targetPosition);
            pendingPosition = targetPosition;
            pendingScroll = true;
        }

    }

    /**
     * Runs from createViewImpl and again from the receiver, so it empties all three lists and
     * installs a fresh layout manager and adapter each time.
     */
    private void loadMenuItems() {
        items.clear();
        titles.clear();
        titlePositions.clear();
        // index picks one map of the permission list; each key starts a section.
        Map<String, Object> map = JSONUtils.parseListOfMaps(AppSettings.getPermissions()).get(index);
        List<String> tempTitles = new ArrayList<>();
        List<Object> tempItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String keyString = entry.getKey();
            // A "title;header" key splits into the strip title and the list header; a plain key is
            // used for both.
            if (keyString.contains(";")) {
                String[] strings = keyString.split(";");
                tempTitles.add(strings[0]);
                tempItems.add(strings[1]);
            } else {
                tempTitles.add(entry.getKey());
                tempItems.add(entry.getKey());
            }
            // Entries are appended after their header in tempItems; the code below expects each
            // non-String element to be an Object[] with an int-like value at index 5 and a String
            // at index 2.
            FunctionManager.collectMenuItems(tempItems, entry.getValue().toString(),
                    index);
        }
        // canAdd is false while the header added last has no kept entry after it yet. It turns
        // true after a kept entry or after a header is removed.
        boolean canAdd = true;
        // Copies tempItems into items, dropping entries excluded for the current user's type. A
        // header is added only while canAdd is true.
        for (int i = 0; i < tempItems.size(); i++) {
            // 按当前用户类型过滤菜单，并去掉没有可见菜单项的标题
            if(i == tempItems.size() -1 && !canAdd) {
                // Before the last element is handled, a header still waiting for a kept entry is
                // removed from items and titles.
                items.remove(items.size() - 1);
                titles.remove(titles.size() - 1);
                canAdd = true;
            }
            if (tempItems.get(i) instanceof String) {
                if (canAdd) {
                    items.add(tempItems.get(i));
                    titles.add((String) tempItems.get(i));
                    canAdd = false;
                } else {
                    // The header met here is not added; the header added last is removed from
                    // items and titles, and canAdd resets.
                    items.remove(items.size() - 1);
                    titles.remove(titles.size() - 1);
                    canAdd = true;
                }
            } else {
                Object[] objects = (Object[]) tempItems.get(i);
                // Logged out, every entry is kept. Logged in, index 5 is read as an int: when
                // GlobalVar.isZrr() is true, entries marked 1 are dropped, otherwise entries
                // marked 2 are dropped. && binds tighter than ||, so each user type is tested
                // against its own value.
                if (PbUtils.isLoggedInWithUser()) {
                    if (GlobalVar.isZrr() && Integer.parseInt(objects[5].toString()) != 1 ||
                            !GlobalVar.isZrr() && Integer.parseInt(objects[5].toString()) != 2) {
                        items.add(objects);
                        canAdd = true;
                    }
                } else {
                    items.add(objects);
                    canAdd = true;
                }
            }
        }
        // Assigns spans to the filtered list. Entries whose index-2 text has 10 or more characters
        // take a full row, and short ones pair up two per row. A short entry left alone before a
        // header, before a long entry at row start, or at the end takes the full row.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof String) {
                titlePositions.add(i);
                spanState = 0;
            } else {
                Object[] arr = (Object[]) item;
                if (((String) arr[2]).length() >= 10) {
                    spanState = 0;
                    arr[3] = "2";//独占
                } else {
                    if (i < items.size() - 1) {
                        Object nextItem = items.get(i + 1);
                        if (nextItem instanceof String) {
                            // Completes a row that already holds one half-width entry.
                            if (spanState == 1) {
                                spanState = 0;
                                arr[3] = "1";//半
                            } else {
                                spanState = 0;
                                arr[3] = "2";//独占
                            }
                        } else if (((String) ((Object[]) nextItem)[2]).length() >= 10 && spanState == 0) {
                            // The next entry needs a full row, so this one takes the row alone.
                            spanState = 0;
                            arr[3] = "2";//独占
                        } else {
                            // Alternates 0→1→0, so two consecutive short entries share a row.
                            spanState++;
                            if (spanState == 2) {
                                spanState = 0;
                            }
                            arr[3] = "1";//半
                        }
                    } else {
                        // Last element: same rule as before a header.
                        if (spanState == 1) {
                            spanState = 0;
                            arr[3] = "1";//半
                        } else {
                            spanState = 0;
                            arr[3] = "2";//独占
                        }
                    }
                }
            }
        }
        // Two spans per row; headers take both, and entries take the span stored at index 3.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof String) {
                    return 2;
                } else {
                    Object[] arr = (Object[]) item;
                    return Integer.parseInt((String) arr[3]);
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AutoRVMenuAdapter(mActivity, items);
        recyclerView.setAdapter(adapter);
    }

    private void buildTitleButtons() {
        // Removes the buttons from an earlier build, since each broadcast rebuilds the strip.
        radioGroup.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            RadioButton radioButton = new RadioButton(mActivity);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(30, 0, 30, 0);
            radioButton.setLayoutParams(layoutParams);

            radioButton.setText(titles.get(i));
            radioButton.setButtonDrawable(getResources().getDrawable(
                    android.R.color.transparent));

            radioButton.setTextColor(getResources().getColorStateList(
                    R.color.main_title_text_color));
            radioButton.setBackground(getResources().getDrawable(
                    R.drawable.main_title_text_line));
            float textSize = getResources().getDimensionPixelSize(R.dimen.H3);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setButtonDrawable(null);
            radioGroup.addView(radioButton);

        }
        radioGroup.invalidate();

        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    private class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the list and the title strip are rebuilt, so user-type filtering follows the
            // current login state.
            if (intent.getAction().equals("action.refresh.mine.info")) {
                loadMenuItems();
                buildTitleButtons();
            }
        }
    }

    /**
     * The receiver registered in createViewImpl is removed when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is null only if createViewImpl never ran.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
    }
}
