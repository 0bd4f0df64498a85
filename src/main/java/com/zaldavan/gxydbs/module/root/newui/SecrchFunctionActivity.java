/*
 * Builds a searchable list of the app's function entries, with a category switch, fixed hot-search
 * tags and a stored search history. onCreate calls startTimer, which fills per-category row lists
 * through FunctionManager.collectMenuItems, removes rows for the other user type, appends pinyin
 * columns, and then wires the views. Edits to the search box, a category choice and a tag click
 * all end in applySearch, which rebuilds viewdata from classifyData by name or by pinyin. Rows are
 * Object[] arrays: index 2 is the name, 5 the user type, and 8 and 9 the added pinyin columns;
 * String entries are skipped by every search. History is one comma-separated string read and
 * written through PbUtils.getOldDatas and setOldDatas.
 */
package com.zaldavan.gxydbs.module.root.newui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.XCFlowLayout;
import com.github.promeg.pinyinhelper.Pinyin;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 全局搜索
 */
public class SecrchFunctionActivity extends BaseActivity {

    /**
     * Latest category popup. popListener dismisses through this field, so it must be assigned
     * before any tab can be clicked.
     */
    private ClassificationPop classificationPop;
    private XjZjsyMoreAdapter xjZjsyMoreAdapter;
    @ViewInject(R.id.tv_search_cleardata)
    private TextView clearData;
    @ViewInject(R.id.ll_search_old)
    private AutoLinearLayout ll_search_old;
    @ViewInject(R.id.rv_searched_old)
    private RecyclerView recyclerView;
    private OldDataAdapter oldDataAdapter;
    /**
     * History shown on screen, newest first. OldDataAdapter holds this same list object, so
     * removals made there change it here.
     */
    private List<String> oldDatas = new ArrayList<String>();

    @ViewInject(R.id.rv_searched_func)
    private RecyclerView rv_func;
    /**
     * allData holds every permitted row, classifyData the rows of the current category, and
     * viewdata the matches shown by xjZjsyMoreAdapter. applySearch clears and refills viewdata in
     * place, so the adapter keeps seeing the same list.
     */
    private List<Object> allData = new ArrayList<Object>();
    private List<Object> viewdata = new ArrayList<Object>();
    private List<Object> classifyData = new ArrayList<Object>(); // 当前分类下的数据
    /**
     * Per-category row lists, each filled by collectMenuItems and then filtered and widened with
     * pinyin in startTimer.
     */
    private List<Object> bsdList = new ArrayList<Object>();
    private List<Object> syfwList = new ArrayList<Object>();
    private List<Object> sqList = new ArrayList<Object>();
    private List<Object> cxList = new ArrayList<Object>();
    /**
     * Semicolon-separated id lists passed to collectMenuItems. bsdidto and idto can be replaced
     * from the permission JSON in startTimer; Sqto always stays as written.
     */
    private String bsdidto = "2152;2156;2157;2158;2004;2020;2055;2008;2159;2164;2163;2007"; // 申报
    private String Sqto = "2118;2151;2161;2162"; // 申请
    private String idto = "2153;2154;3001;3002;3003;3004;3005;3022;3006;3007;3009;3035;3010;3030;3029;3031;3015;3016;3014;3019"; // 查询
    /**
     * Labels for the hot-search tags; only column 0 of each row is read.
     */
    private Object[][] DefaultData = new Object[][]{{"缴款信息查询"}, {"完税证明"}, {"发票开具"}, {"发票领用"}};

    @ViewInject(R.id.flowlayout)
    private XCFlowLayout flowLayout;

    @ViewInject(R.id.ll_rmss)
    private AutoLinearLayout ll_rmss;
    /**
     * Inflated tag views, kept so that a click can re-style every tag and leave only the clicked
     * one highlighted.
     */
    private List<View> tabTexts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_search_function);
        ViewUtils.inject(this);
        // All list building and view wiring happen here, after injection, because they use the
        // injected views.
        startTimer();
    }

    /**
     * Order matters here: rows are filtered, then widened with pinyin, and only then copied into
     * classifyData. This way the initial category already has the columns the pinyin search reads.
     */
    private void startTimer() {
        initTitleBar();

        // 菜单
        List<Map<String, Object>> listMap = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
        // A permission key containing "申报" replaces the declaration ids, and a later match wins.
        // Keys containing "查询" are joined with ";" into the query ids. Every entry's value is also
        // collected into allData, whatever its key.
        StringBuffer sb = new StringBuffer();
        for (Map<String, Object> map : listMap) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey().contains("申报")) {
                    bsdidto = entry.getValue().toString();
                }
                if (entry.getKey().contains("查询")) {
                    if (!sb.toString().isEmpty()) {
                        sb.append(";");
                    }
                    sb.append(entry.getValue().toString());
                }
                FunctionManager.collectMenuItems(allData, entry.getValue().toString(), 4);
            }
        }
        // If no query key was found, the built-in idto is kept.
        if (!sb.toString().isEmpty()) {
            idto = sb.toString();
        }
        FunctionManager.collectMenuItems(bsdList, bsdidto, 1);
        FunctionManager.collectMenuItems(sqList, Sqto, 1);
        FunctionManager.collectMenuItems(cxList, idto, 2);
        // 1: 非自然人, 2: 自然人
        int uuserSelectorType = 1;
        // User-type filtering runs only for a logged-in user; otherwise rows of both types stay in
        // every list.
        if (PbUtils.isLoggedInWithUser()) {
            if (GlobalVar.getInstance().isZrr()) {
                //自然人
                uuserSelectorType = 2;
            }

            filterMenu(uuserSelectorType, allData);
            filterMenu(uuserSelectorType, bsdList);
            filterMenu(uuserSelectorType, sqList);
            filterMenu(uuserSelectorType, cxList);
        }

        // Builds the hot-search tag views in the flow layout.
        forceLogout();

        //添加拼音
        addPinyin(allData);
        addPinyin(bsdList);
        addPinyin(sqList);
        addPinyin(cxList);

        // classifyData starts as the "全部" category, which matches the initial left title text set
        // in initTitleBar.
        if (allData.size() > 0) {           // 数据的筛选
            classifyData.addAll(allData);
        }

        // The adapter is created over viewdata, which stays empty until the first non-empty query.
        xjZjsyMoreAdapter = new XjZjsyMoreAdapter(SecrchFunctionActivity.this, viewdata);
        setFuncList();
        setListener();
        setOldLayoutManager();
        setOldData();
    }

    /*设置常用搜索*/
    private void setOldData() {
        ArrayList<String> Olds = getHistory();
        oldDatas.clear();
        if (Olds.size() > 0) {
            ll_search_old.setVisibility(View.VISIBLE);
            oldDatas.addAll(Olds);
            setOldDbAdapter();
        } else {
            ll_search_old.setVisibility(View.GONE);
        }
    }

    /*根据不同权限搜索列数组*/
    private void filterMenu(int type, List<Object> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Object[] objects = (Object[]) list.get(i);
                if (((Integer) objects[5]) != 0 && (((Integer) objects[5]) != type)) {
                    // Stepping i back keeps the row that shifted into slot i from being skipped.
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    /*热门搜索标签*/
    private void forceLogout() {
        // One tag is made per DefaultData label, with 26 px right and bottom margins. The tag
        // whose text equals the label last stored by PbUtils.setRmssColor starts highlighted.
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 26;
        layoutParams.bottomMargin = 26;

        for (int i = 0; i < DefaultData.length; i++) {
            View view = inflater.inflate(R.layout.item_searchfunction, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_search_context);
            textView.setText((String) DefaultData[i][0]);
            if (!PbUtils.getRmssColor(context).isEmpty() && textView.getText().toString().equals(PbUtils.getRmssColor(context))) {
                setTabTextStatus(textView, true);
            } else {
                setTabTextStatus(textView, false);
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-styles every tag so only the clicked label is highlighted. The label is
                    // then stored so the same highlight is restored on the next visit.
                    for (View view : tabTexts) {
                        TextView textView1 = (TextView) view.findViewById(R.id.tv_search_context);
                        if (textView1.getText().toString().equals(textView.getText().toString())) {
                            setTabTextStatus(textView1, true);
                        } else {
                            setTabTextStatus(textView1, false);
                        }

                    }
                    String rmss = textView.getText().toString();
                    PbUtils.setRmssColor(rmss, context);
                    // Setting the text also fires the search watcher from setListener. The
                    // explicit applySearch below runs the same label again, and the label is then
                    // saved to history.
                    getmSearchEditText().setText(rmss);
                    getmSearchEditText().setSelection(getmSearchEditText().getText().length());
                    applySearch(rmss);
                    saveHistory(rmss);
                }
            });
            flowLayout.addView(view, layoutParams);
            tabTexts.add(view);
        }
    }

    private void setTabTextStatus(TextView textView, Boolean isSelect) {
        if (isSelect) {
            textView.setBackgroundColor(getResources().getColor(R.color.search_rmss));
            textView.setTextColor(getResources().getColor(R.color.T12));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
            textView.setTextColor(getResources().getColor(R.color.T1));
        }
    }

    /**
     * Turns the title bar into the search header. The left text acts as the category selector,
     * starting at "全部", and the right text closes the screen.
     */
    private void initTitleBar() {
        getmSearchll().setVisibility(View.VISIBLE);
        getmIv_jian_tou().setVisibility(View.VISIBLE);
        getmBackLayout().setVisibility(View.VISIBLE);
        getmTxt_left().setVisibility(View.VISIBLE);
        getmTxt_left().setText("全部");
        getmBackBtn().setVisibility(View.GONE);
        getmBackTxt().setVisibility(View.GONE);
        getmActionBarRightTxt().setVisibility(View.VISIBLE);
        getmActionBarRightTxt().setText("取消");

        //处理标题样式按钮分类
        getmTxt_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click so its highlighted tab matches the current
                // category text.
                classificationPop = new ClassificationPop(context, getmTxt_left().getText().toString());
                classificationPop.show();
            }
        });

        getmTxt_left().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // popListener changes the left text, and this watcher then rebuilds classifyData from
            // the matching list and reruns the current trimmed query. Text other than the four
            // labels leaves the category empty.
            @Override
            public void afterTextChanged(Editable s) {
                String name = getmTxt_left().getText().toString();
                classifyData.clear();
                if (name.equals("全部")) {
                    classifyData.addAll(allData);
                } else if (name.equals("申报")) {
                    classifyData.addAll(bsdList);
                } else if (name.equals("申请")) {
                    classifyData.addAll(sqList);
                } else if (name.equals("查询")) {
                    classifyData.addAll(cxList);
                }
                applySearch(getmSearchEditText().getText().toString().trim());
            }
        });

        getmActionBarRightTxt().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListener() {

        getmSearchEditText().addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit reruns the search with trimmed text, so leading and trailing spaces
                // never affect matching.
                String parsStr = editable.toString().trim();
                applySearch(parsStr);
            }
        });

        xjZjsyMoreAdapter.setOnItemClickListener(new XjZjsyMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, String str) {
                // A result click records the clicked name in history.
                saveHistory(str);
            }
        });

        clearData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*删除常用的历史记录;*/
                oldDatas.clear();
                // The stored string becomes empty, which saveHistory and getHistory both treat as
                // having no history. The adapter is not notified, but its section is hidden.
                ll_search_old.setVisibility(View.GONE);
                PbUtils.setOldDatas("",context);
            }
        });

    }

    /*搜索框*/
    private void applySearch(String pars) {
        // The loop stops at the first non-Chinese character, so isChinese ends true only when
        // every character is Chinese. For example, "发票" uses name matching, while "fp" and the
        // mixed "发p" go to pinyin matching as "FP" and "发P".
        char[] arr = pars.toCharArray();
        boolean isChinese = false;
        for (char i : arr) {
            isChinese = Pinyin.isChinese(i);    // 是否是汉字
            if (!isChinese)
                break;
        }
        viewdata.clear();
        // An empty query shows the hot tags and the history again and empties the results.
        // setOldData then hides the history section if nothing is stored.
        if (TextUtils.isEmpty(pars)) {
            ll_rmss.setVisibility(View.VISIBLE);
            ll_search_old.setVisibility(View.VISIBLE);
            xjZjsyMoreAdapter.notifyDataSetChanged();
            setOldData();
        } else {
            ll_rmss.setVisibility(View.GONE);
            ll_search_old.setVisibility(View.GONE);
            if (!isChinese) {
                pars = pars.toUpperCase();
                filterPinyin(pars);
            } else {
                filterName(pars);
            }
        }
    }

    /**
     * Adds each row of the current category whose name (index 2) contains the query as a
     * substring. String entries and rows with an empty name are skipped.
     */
    private void filterName(String parsStr) {
        for (Object obj : classifyData) {
            if (obj instanceof String)
                continue;
            Object[] objects = (Object[]) obj;
            if (!(WdsbUtils.toNonNullString((Object) ("" + objects[2])).isEmpty())) {
                if (objects[2].toString().contains(parsStr))
                    viewdata.add(obj);
            }
        }
        xjZjsyMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces each Object[] row with a copy two slots longer. The full pinyin of the name goes to
     * index 8 and its initials to index 9, so incoming rows are expected to have eight elements.
     * For example, a name converted to "FA/PIAO/KAI/JU" yields "FAPIAOKAIJU" and "FPKJ".
     */
    private void addPinyin(List<Object> list) {
        String PinyinStr;
        String generalPy;
        StringBuffer generalPys = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof String) {
                continue;
            }
            // The initials buffer is shared across rows, so it is reset for each one.
            generalPys.setLength(0);
            Object[] objlist = (Object[]) obj;
            list.set(i, Arrays.copyOf(objlist, objlist.length + 2));
            // objlist is re-read so the writes below land on the copy now stored in the list.
            objlist = (Object[]) list.get(i);

            // Rows with an empty name keep null in both new slots.
            if (TextUtils.isEmpty(objlist[2].toString()))   //如果 中文为空
                continue;
            PinyinStr = Pinyin.toPinyin(objlist[2].toString(), "/");
            String[] pinyinarr = PinyinStr.split("/");
            for (String str : pinyinarr) {
                // Only segments that start with an ASCII letter add an initial.
                if (isLetterStart(str)) {
                    generalPys.append(str.substring(0, 1));     // 添加拼音首字母
                }
            }
            objlist[8] = PinyinStr.replace("/", "");     // 全拼
            objlist[9] = generalPys.toString();        // 缩写 拼音首字母
        }
    }

    /**
     * Keeps rows whose initials or full pinyin contain the query. For example, "FP" matches
     * initials "FPKJ" and "PIAO" matches "FAPIAOKAIJU". Rows with an empty pinyin column are
     * skipped.
     */
    private void filterPinyin(String parsStr) {
        for (Object obj : classifyData) {
            if (obj instanceof String)
                continue;
            Object[] objlist = (Object[]) obj;
            if (WdsbUtils.toNonNullString((Object) ("" + objlist[8])).isEmpty() || WdsbUtils.toNonNullString((Object) ("" + objlist[9])).isEmpty())
                continue;
            String allpy = objlist[8].toString();
            String pys = objlist[9].toString();
            if (pys.contains(parsStr) || allpy.contains(parsStr)) {
                viewdata.add(obj);
            }
        }
        xjZjsyMoreAdapter.notifyDataSetChanged();
    }

    // 判断首字母是否是字母
    private boolean isLetterStart(String str) {
        if (WdsbUtils.toNonNullString((Object) str).isEmpty())
            return false;
        // Codes 97–122 are 'a'–'z' and 65–90 are 'A'–'Z', so only ASCII letters count. Empty input
        // is rejected above.
        char c = str.charAt(0);
        int i = (int) c;
        if ((i >= 97 && i <= 122) || (i >= 65 && i <= 90)) {
            return true;
        } else {
            return false;
        }
    }

    private void setFuncList() {
        // A one-column grid lays the results out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        rv_func.setLayoutManager(gridLayoutManager);
        rv_func.setAdapter(xjZjsyMoreAdapter);
    }

    /**
     * The back arrow, bound by xUtils injection, closes the screen.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void setOldLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /*常用搜索历史*/
    private class OldDataAdapter extends RecyclerView.Adapter<OldDataAdapter.ViewHolder> {

        private Context context;
        /**
         * This is the activity's own list object, so removals here change the activity's history
         * list too.
         */
        private List<String> oldDatas;

        public OldDataAdapter(Context context, List<String> oldDatas) {
            this.context = context;
            this.oldDatas = oldDatas;
        }

        @Override
        public int getItemCount() {
            return oldDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_olddata, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            viewHolder.textView.setText(oldDatas.get(i));
            // Deletes this entry from storage and from the shared list, then rebinds every row so
            // later rows get fresh positions. The history section hides once the last entry is
            // gone.
            viewHolder.close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除该项历史记录
                    removeHistory(oldDatas.get(i));
                    oldDatas.remove(i);
                    notifyDataSetChanged();
                    if(oldDatas.size() == 0){
                        ll_search_old.setVisibility(View.GONE);
                    }
                }
            });

            // Opens the first row in allData whose name equals this entry, after saveHistory moves
            // the entry to the newest position. If no row matches, nothing happens.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (Object obj : allData) {
                        if (obj instanceof String)
                            continue;
                        Object[] objects = (Object[]) obj;
                        if (objects[2].toString().equals(oldDatas.get(i))) {
                            saveHistory(oldDatas.get(i));   //保存历史记录
                            // The third argument is true only when the system parameter SFQYSM is
                            // "Y".
                            PageForwardHelper.forward((BaseActivity) SecrchFunctionActivity.this.context, obj, "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                            break;
                        }
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView close;

            public ViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.tv_search_title);
                close = (ImageView) view.findViewById(R.id.iv_search_guanbi);
            }
        }

    }

    private void setOldDbAdapter() {
        // A new adapter is attached on each call, over the same oldDatas list.
        oldDataAdapter = new OldDataAdapter(SecrchFunctionActivity.this, oldDatas);
        recyclerView.setAdapter(oldDataAdapter);
    }

    /*保存历史记录*/
    private void saveHistory(String fucename) {
        // Stored oldest first, each name followed by a comma. The name is removed if present, at
        // most the last four other names are kept, and the name is appended as newest, so at most
        // five are stored. For example, saving "f" into "a,b,c,d,e," gives "b,c,d,e,f,", and
        // saving "c" gives "a,b,d,e,c,".
        String tempStr;
        StringBuffer stringBuffer = new StringBuffer();
        // An empty name is never stored.
        if(fucename.isEmpty())
            return ;

        if (PbUtils.getOldDatas(context).isEmpty()) {
            PbUtils.setOldDatas(fucename + ",",context);
        } else {  // 去重
            String[] strArray = PbUtils.getOldDatas(context).split(",");
            stringBuffer.setLength(0);
            for (String str : strArray) {
                if (!fucename.equals(str)) {
                    stringBuffer.append(str + ",");
                }
            }
            tempStr = stringBuffer.toString();
            String[] tempArr = stringBuffer.toString().split(",");
            if (tempArr.length >= 4) {      // 如果原先长度不小于4,只保留最后4条  末尾是逗号
                stringBuffer.setLength(0);
                // Collects the last four names in reverse order; the loop below reverses them back
                // to oldest first.
                for (int i = tempArr.length - 1; i >= 0; i--) {
                    if (i >= tempArr.length - 4) {
                        stringBuffer.append(tempArr[i] + ",");
                    } else break;
                }
                tempArr = stringBuffer.toString().split(",");

                stringBuffer.setLength(0);
                for (int i = tempArr.length - 1; i >= 0; i--) {
                    stringBuffer.append(tempArr[i] + ",");
                }
            } else {
                stringBuffer.setLength(0); //清空一手
                stringBuffer.append(tempStr);
            }

            PbUtils.setOldDatas(stringBuffer.toString() + fucename + ",",context);   //提交修改
        }
    }

    /*读取历史记录*/
    private ArrayList<String> getHistory() {
        // Reverses the oldest-first string so the newest entry comes first. split drops the
        // trailing empty piece, so "a,b,c," gives [c, b, a].
        String value = PbUtils.getOldDatas(context);
        ArrayList<String> list = new ArrayList<>();
        if (!value.isEmpty()) {           //头部添加
            String[] strArray = value.split(",");
            for (int i = (strArray.length - 1); i >= 0; i--) {
                list.add(strArray[i]);
            }
        }
        return list;
    }

    /*删除历史记录*/
    private void removeHistory(String fucename) {
        // Rebuilds the stored string without any entry equal to the name, keeping the order and
        // the trailing commas.
        StringBuffer stringBuffer = new StringBuffer();
        String value = PbUtils.getOldDatas(context);
        if(value.isEmpty())
            return;
        String[] strArray = value.split(",");
        for (String str : strArray) {
            if (!str.equals(fucename)) {
                stringBuffer.append(str + ",");
            }
        }
        PbUtils.setOldDatas(stringBuffer.toString(),context);
    }

    /**
     * Dropdown with four category tabs. The tab whose text equals flag is colored T7 and the rest
     * T1, and each tab's popListener copies its text to the title.
     */
    class ClassificationPop {
        Context context;
        private PopupWindow popupWindow;
        private List<TextView> tabViews = new ArrayList<>();  // 控件list

        public ClassificationPop(Context context, String flag) {

            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.pop_classification, null);
            TextView tvQb = (TextView) view.findViewById(R.id.pop_tv_qb);
            TextView tvSb = (TextView) view.findViewById(R.id.pop_tv_sb);
            TextView tvSq = (TextView) view.findViewById(R.id.pop_tv_sq);
            TextView tvCx = (TextView) view.findViewById(R.id.pop_tv_cx);
            tabViews.add(tvQb);
            tabViews.add(tvSb);
            tabViews.add(tvSq);
            tabViews.add(tvCx);
            tvQb.setOnClickListener(new popListener(tvQb));
            tvSb.setOnClickListener(new popListener(tvSb));
            tvSq.setOnClickListener(new popListener(tvSq));
            tvCx.setOnClickListener(new popListener(tvCx));
            for (TextView tab : tabViews) {
                if (flag.equals(tab.getText().toString())) {
                    tab.setTextColor(getResources().getColor(R.color.T7));
                } else {
                    tab.setTextColor(getResources().getColor(R.color.T1));
                }
            }
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置背景颜色
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.T11)));
            // 设置允许获得焦点
            popupWindow.setFocusable(true);
            // 设置弹出框可触摸
            popupWindow.setTouchable(true);
            // 设置点击外部可以被关闭
            popupWindow.setOutsideTouchable(true);
            // The menu key closes the popup while it is shown; other keys are not consumed.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) { // 按下菜单键时关闭弹出窗口
                        if (popupWindow.isShowing()) {  //判断 popupWindow是否显示
                            popupWindow.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow.isShowing()) { // 触摸时关闭
                        popupWindow.dismiss();
                    }
                    return false; // 这里如果返回true的话，touch事件将被拦截
                }
            });
        }

        public void show() {
            // Shown below the category text, offset 26 px right and 10 px down.
            popupWindow.showAsDropDown(getmTxt_left(), 26, 10);
        }

        public void dismiss() {
            popupWindow.dismiss();
        }
    }

    class popListener implements View.OnClickListener {

        TextView title;

        public popListener(TextView title) {
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // Setting the title fires the category watcher from initTitleBar, which refilters and
            // reruns the search before the popup closes.
            getmTxt_left().setText(title.getText().toString());
            classificationPop.dismiss();
        }
    }


}
