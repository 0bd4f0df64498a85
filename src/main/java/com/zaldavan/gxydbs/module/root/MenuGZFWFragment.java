/*
 * Shows one group of the permission-based menu as a two-column grid, with a horizontal strip of
 * title radio buttons kept in step with the list. createViewImpl reads the group index.
 * loadMenuItems turns that group of AppSettings.getPermissions() into a flat items list of header
 * strings and Object[] entries, each entry with a column span, and buildTitleButtons adds one
 * radio button per title. bindListeners then links the two ways: tapping a title scrolls the list
 * to that header's position in titlePositions, and a finger drag moves the checked title.
 * isListScrolling stops each direction from triggering the other.
 */
package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuGZFWFragment extends BaseFragment {
    @ViewInject(R.id.rv_menu)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rg_title)
    private RadioGroup radioGroup;
    @ViewInject(R.id.titleScrollView)
    private HorizontalScrollView titleScrollView;

    private AutoRVMenuAdapter adapter;
    /**
     * Adapter data in display order: section headers as String and menu entries as Object[].
     */
    private List<Object> items = new ArrayList<Object>();
    private List<String> titles = new ArrayList<String>();
    /**
     * Index in items of each String header, in order; entry i is matched with radio button i.
     */
    private List<Integer> titlePositions = new ArrayList<Integer>();

    private int index;

    /**
     * Count of half-width entries already placed on the current grid row while loadMenuItems
     * assigns spans; it is 0 or 1 between steps.
     */
    private int spanState = 0;
    /**
     * Set when the target lay below the visible range, so the next idle state runs
     * scrollListToPosition again for pendingPosition.
     */
    private boolean pendingScroll = false;
    private int pendingPosition = 0;

    /**
     * True only while a scroll that began with a finger drag is running; it keeps onCheckedChanged
     * from scrolling the list back when onScrolled checks a title.
     */
    private boolean isListScrolling = false;
    private int spareCount = 0;


    /**
     * Scroll states reported during the current scroll, cleared on idle; only element 0 is read,
     * to tell drag-started scrolls from programmatic ones.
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
                index = getArguments().getInt("index");
            } else {
                // Without arguments the group at index 2 of the permission list is shown.
                index = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fields live as long as the fragment, so the lists are emptied before this view is
        // filled.
        items.clear();
        titles.clear();
        titleScrollView.setVisibility(View.VISIBLE);
        loadMenuItems();
        buildTitleButtons();
        // Listeners are bound after buildTitleButtons, so checking the first title there does not
        // start a scroll.
        bindListeners();
        return view;

    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips check changes made by onScrolled during a drag; otherwise the list would
                // jump to a header in the middle of the gesture.
                if (!isListScrolling) {
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        // RadioGroup gives an id to each added child that has none, so the checked
                        // id is matched back to its child index, which is also the index into
                        // titlePositions.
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
                // Second step of a jump to a position below the screen: once the scroll that
                // brought it into view stops, it is aligned to the top.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollListToPosition(MenuGZFWFragment.this.recyclerView, pendingPosition);
                }
                // 记录本次滑动的状态序列，由手指拖动开始的滑动才联动标题
                scrollPositions.add(newState);
                // A smoothScrollBy started by a title tap begins in SETTLING, so only gestures
                // whose first state was DRAGGING, fling included, move the checked title.
                if (scrollPositions.get(0) == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isListScrolling = true;
                } else {
                    isListScrolling = false;
                }
                // 0 is SCROLL_STATE_IDLE, so the gesture is over and the record starts fresh for
                // the next one.
                if (newState == 0) {
                    scrollPositions.clear();
                    isListScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isListScrolling) {
                    // The cast holds because GridLayoutManager extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) MenuGZFWFragment.this.recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Checks the title of the section holding the first visible item. With
                    // titlePositions [0, 4, 9] and first visible 6, i=2 is the first index with 6
                    // < 9, so button 1 is checked; with first visible 10, the else branch checks
                    // button 2. With fewer than two titles the loop does not run.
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
     * Brings targetPosition to the top of the list in one or two steps, depending on where it lies
     * relative to the visible range.
     */
    private void scrollListToPosition(RecyclerView recyclerView, int targetPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Both stay -1 for a non-linear layout manager, which sends any non-negative target to the
        // last branch.
        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }
        // Above the screen: scrollToPosition brings the item in at the top edge, so no second step
        // is needed.
        if (targetPosition < firstVisibleItemPosition) {
            recyclerView.scrollToPosition(targetPosition);
        } else if (targetPosition <= lastVisibleItemPosition) {
            // On screen: the child index is the offset from the first visible item. With first
            // visible 3 and target 6 this gives child 3, and its top is the distance to scroll.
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
            // Below the screen: scrollToPosition only brings the item into view near the bottom.
            // pendingScroll makes the idle handler call this method again, and that call takes the
            // on-screen branch.
            recyclerView.scrollToPosition(targetPosition);
            pendingPosition = targetPosition;
            pendingScroll = true;
        }

    }

    /**
     * Builds items and titles from the selected permission group, assigns each entry a span of 1
     * or 2 columns, then installs the grid layout and the adapter.
     */
    private void loadMenuItems() {
        // The permission JSON is read as a list of maps; index picks one map, and each key of that
        // map starts a section.
        Map<String, Object> map = JSONUtils.parseListOfMaps(AppSettings.getPermissions()).get(index);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String keyString = entry.getKey();
            // A key of the form "title;header" gives the radio-button title before the semicolon
            // and the list header after it; a plain key is used for both.
            if (keyString.contains(";")) {
                String[] strings = keyString.split(";");
                titles.add(strings[0]);
                items.add(strings[1]);
            } else {
                titles.add(entry.getKey());
                items.add(entry.getKey());
            }
            // The section's entries come from the entry's value string. The loop below expects
            // every non-String element to be an Object[] with a String at index 2 and a writable
            // slot at index 3.
            FunctionManager.collectMenuItems(items, entry.getValue().toString(),
                    index);
        }
        // Short entries are paired two per row. An entry gets a full row when its index-2 text has
        // 10 or more characters, when it starts a row just before a long entry, or when it is left
        // alone before a header or the end. Example with header, A, B, C, header (all short): A
        // gets 1 (state 0→1), B gets 1 (state 1→0), and C sees a header at state 0 and gets 2.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof String) {
                titlePositions.add(i);
                // A header always fills a whole row, so the row count restarts.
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
                        } else {
                            // The next entry needs a full row, so this one cannot share a row and
                            // takes the row itself.
                            if (((String) ((Object[]) nextItem)[2]).length() >= 10 && spanState == 0) {
                                spanState = 0;
                                arr[3] = "2";//独占
                            } else {
                                spanState++;
                                if (spanState == 2) {
                                    spanState = 0;
                                }
                                arr[3] = "1";//半
                            }
                        }
                    } else {
                        // Last element of the list: same rule as before a header.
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
        // Two spans per row: headers take both, and entries take the span written at index 3
        // above.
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

    /**
     * Adds one styled RadioButton per title to the strip, in titles order, and checks the first.
     */
    private void buildTitleButtons() {
        for (int i = 0; i < titles.size(); i++) {
            RadioButton radioButton = new RadioButton(mActivity);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            // Margins are given in pixels.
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

}
