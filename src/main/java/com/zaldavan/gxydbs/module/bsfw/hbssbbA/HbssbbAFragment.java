/*
 * Prepares a pollutant-tax declaration for a three-month period. It fills the date fields, asks
 * the server whether the period is already declared, fetches the taxpayer's registered source
 * entries and shows one row per month. Each row opens an air, water, solid-waste or noise detail
 * screen. Those screens keep static per-month lists (suffixes 1 to 3), and this class reads them
 * back by row position. On create, validate rebuilds four combined lists, then buildFormParams and
 * buildDeclarationXml turn them and the month lists into a form map and an XML body. Static fields
 * outlive the instance and are reset only in part.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.DqwrwxqFragment.dqswrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.DqwrwxqFragment.dqswrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.DqwrwxqFragment.dqswrjcxx3;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.GtwrwxqFragment.gtwrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.GtwrwxqFragment.gtwrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.GtwrwxqFragment.gtwrjcxx3;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.SwrwxqFragment.swrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.SwrwxqFragment.swrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.SwrwxqFragment.swrjcxx3;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.ZswrwxqFragment.zswrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.ZswrwxqFragment.zswrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.ZswrwxqFragment.zswrjcxx3;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import java.util.Calendar;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import java.util.Date;

/**
 * Screen fragment holding the month rows, the combined pollutant lists and the builders for both
 * declaration payloads. The detail fragments it opens keep their data in their own public static
 * lists, and this class reads those lists directly. Month rows and detail data are therefore tied
 * together only by list position and month index, never by a shared key or identifier.
 */
public class HbssbbAFragment extends BaseFragment {


	/**
	 * Month rows shown by the list and checked by validate. Because it is static, it outlives this
	 * fragment instance. It is emptied on a period change, after a confirmed repeat declaration
	 * and in onDestroy, and each successful loadHbssbbaList appends three fresh rows. The adapter
	 * holds this same list object, so any change made here shows after refreshListView.
	 */
	public static List<HbssbbaBean> hbssbbaList =  new ArrayList<HbssbbaBean>();
	/**
	 * Passed as the second argument to DateUtils.getPeriodRange and DateUtils.getQuarterRange.
	 * Nothing in this class changes it from its starting value of 1.
	 */
	int index=1;
	/**
	 * Tax item dictionary filled by the dm_gy_zspm query, as maps with "code" and "text" keys.
	 * buildFormParams looks up each row's zspm code here to print its text. The query is
	 * asynchronous, so until its callback runs the field still holds the earlier list, and on a
	 * first start a lookup then finds nothing.
	 */
	public static List<Map<String,Object>> ZSPM = new ArrayList<Map<String,Object>>();
	/**
	 * Dictionary filled by the dm_gy_zszm query, in the same code/text map form as ZSPM. It is
	 * stored as a public static and is not read anywhere in this class.
	 */
	public static List<Map<String,Object>> ZSZM = new ArrayList<Map<String,Object>>();
	/**
	 * Created on the first refreshListView call that finds rows, then reused through
	 * notifyDataSetChanged. It is null until that first call.
	 */
	myAdapter adapter;
	/**
	 * List of month rows. refreshListView shows it only while hbssbbaList has entries and sets it
	 * to GONE otherwise.
	 */
	@ViewInject(R.id.lv_skxx)
	private ListView listView;
	/**
	 * Period start date text. Its text is also read back as the working start date: substring(5,7)
	 * gives the first month number, and the text feeds the service queries, the XML and the first
	 * row's date window. It must therefore keep a yyyy-MM-dd style layout.
	 */
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView skssqqView;
	/**
	 * Period end date text. It is read back for the queries and the XML, and it anchors the date
	 * windows of the second and third rows.
	 */
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView skssqzView;
	/**
	 * Filing date text. loadData sets it to today, and it is sent as tbrq in both the form map and
	 * the submission XML.
	 */
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqView;
	/**
	 * The add-month control. getView hides it when there are exactly three rows and shows it
	 * otherwise; tapping it offers the months held in deletedBeans.
	 */
	@ViewInject(R.id.ll_zjskxx)
	private LinearLayout addMonthLayout;
	/**
	 * Taxpayer registration reference taken when the fragment object is built. buildDeclarationXml
	 * reads this field for its header, while the other methods call GlobalVar again each time.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Registered source entries, each with validity start and end dates and a category code.
	 * getView checks every entry against a row's month window to decide which category rows appear
	 * and which statuses become "0".
	 */
	private List<HbssbbaBean> beanList = new ArrayList<HbssbbaBean>();
	// months removed from the list that can be added back
	private List<HbssbbaBean> deletedBeans = new ArrayList<HbssbbaBean>();
	boolean flag = false;
	/**
	 * Set by loadHbssbbaList when the pollutant categories include "S"; then getView shows the
	 * solid-waste row on every row.
	 */
	boolean dialogShown = false;
	/**
	 * Combined air rows, one per index across the three air month lists. validate rebuilds it
	 * before every create press.
	 */
	List<DqswrjcxxBean> dqswrjcxxList = new ArrayList<DqswrjcxxBean>();
	/**
	 * Combined water rows. It uses the same bean type as the air rows and is built the same
	 * index-based way from the three water month lists.
	 */
	List<DqswrjcxxBean> dqswrjcxxExtraList = new ArrayList<DqswrjcxxBean>();
	/**
	 * Combined solid-waste rows built from the three solid-waste month lists, merged by which
	 * lists are non-empty.
	 */
	List<GtswrjcxxBean> gtswrjcxxList = new ArrayList<GtswrjcxxBean>();
	/**
	 * Combined noise rows built from the three noise month lists, merged the same branch-wise way
	 * as solid waste.
	 */
	List<ZswrjcxxBean> zswrjcxxList = new ArrayList<ZswrjcxxBean>();

	/**
	 * Inflates the screen, binds the injected views and click handlers, sets the title and starts
	 * loading. Injection must come before loadData, because loadData writes into the injected text
	 * views straight away. The hosting activity's intent must carry extras with a "title" string,
	 * since getExtras() is dereferenced without a check.
	 */
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout parameters of the root come only from the layout
		// itself.
		View view = inflater.inflate(R.layout.activity_hjssbba, null);
		// Fills every @ViewInject field and wires the @OnClick method to its three ids. Before
		// this call, all those view fields are null.
		ViewUtils.inject(this, view);
		// The title comes from the hosting activity's launch intent, not from the fragment's own
		// arguments.
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		loadData();

		return view;
	}

	/**
	 * Starts the two dictionary queries without waiting for them, then sets today's filing date
	 * and the default period, and finally runs the repeat-declaration check. setPeriod must run
	 * before checkRepeatDeclaration, because the check reads the period from the text views rather
	 * than taking it as an argument.
	 */
	private void loadData() {

		DMUtils.queryDictList(mActivity, "dm_gy_zspm",
				new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				// Replaces the static reference with the callback result instead of filling the
				// old list. The unchecked cast relies on DMUtils handing back a list of maps.
				ZSPM = (List<Map<String, Object>>) result; 
			}
		});
		DMUtils.queryDictList(mActivity, "dm_gy_zszm",
				new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				// Same replacement for the dm_gy_zszm dictionary.
				ZSZM = (List<Map<String, Object>>) result; 
			}
		});
		// Today's date, as DateUtils formats it, becomes the filing date printed and sent as tbrq.
		sbrqView.setText(DateUtils.getToday());
		// Derives the default period from today; see setPeriod for how the date is shifted.
		this.setPeriod(DateUtils.getToday());
		// Starts the server chain: the repeat check and then, on success or after a confirmed
		// warning, loadHbssbbaList, which creates the month rows.
		checkRepeatDeclaration();
	}

	@OnClick({R.id.ll_zjskxx,R.id.tv_sfsb_skqq,R.id.btn_create})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sfsb_skqq:
			// Tapping the start date picks a date, recomputes the period and reloads everything
			// for it.
			initPeriodFromServer();
			break;
		case R.id.btn_create:
			// validate must run first. Besides checking, it rebuilds the four combined lists that
			// buildFormParams and buildDeclarationXml read; without it those builders would print
			// lists from an earlier press or empty lists.
			if (!validate())
				return;
			// The bundle carries both payloads to the PDF screen.
			Bundle bundle = new Bundle();
			// The form map is a HashMap, so the Serializable cast holds. The next screen gets it
			// under "sbbpdf" and the XML body under "sbbxml".
			bundle.putSerializable("sbbpdf", (Serializable) buildFormParams());
			bundle.putString("sbbxml", buildDeclarationXml());
			nextFragment(new HjssbbAPdfFragment(), bundle);
			break;
		case R.id.ll_zjskxx:
			// Builds the choice list from the removed months, numbered from 1 in removal order.
			// Example: deletedBeans holding months "5" then "6" gives {code 1, text "5月"} and
			// {code 2, text "6月"}. With nothing removed, the dialog opens with an empty list.
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < deletedBeans.size(); i++) {

				Map<String,Object> m = new HashMap<String,Object>();
				int code=i+1;
				m.put("code",code);
				// The text is the bean's month followed by 月, the character for month.
				m.put("text",deletedBeans.get(i).getYf()+"月");
				list.add(m);
			}
			// PbUtils.dialogShowing keeps a second dialog from opening
			if(PbUtils.dialogShowing==0){
				// Set before the dialog opens so that a second quick tap is ignored. It is cleared
				// again on selection or dismissal.
				PbUtils.dialogShowing=1;
				// Opens the month picker titled 选择添加月份 (choose a month to add) over the list built
				// above.
				TcxsDiolog busiTypeDialog = new TcxsDiolog(mActivity, "选择添加月份", list, "0", new TcxsDiolog.OnListener() {

					@Override
					public void onSelected(String code, String name) {
						// Clears the guard as soon as a choice arrives.
						PbUtils.dialogShowing=0;
						// Moves each removed bean back into hbssbbaList whose month equals the
						// text before the first 月 in the chosen code, appending it at the end.
						// Rows take their month lists from their position, so a restored month
						// lands at whatever position is free at the end.
						for (int i = 0; i < deletedBeans.size(); i++) {
							if(code.substring(0,code.indexOf("月")).equals(deletedBeans.get(i).getYf())){
								hbssbbaList.add(deletedBeans.get(i));
								deletedBeans.remove(i);
							}
						}
						// Redraws so the restored row appears. Once three rows are present,
						// getView hides the add control again and clears deletedBeans.
						refreshListView();
					}

				});
				// The dialog is shown before the dismiss listener is attached.
				busiTypeDialog.show();
				// Resets the guard when the dialog is dismissed without a choice. Otherwise the
				// static PbUtils flag would stay at 1 and later taps would open nothing.
				busiTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						PbUtils.dialogShowing=0;
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Public static copies of the period start and end. setPeriod and the date picker keep them in
	 * step with the two text views, and onDestroy resets them to empty; this class itself reads
	 * the text views instead.
	 */
	public static String skssqq = "";
	public static String skssqz = "";

	/**
	 * Rebuilds the combined lists and checks that the user finished every category shown in each
	 * month row. A status of "0" means getView found a matching source entry and the user has not
	 * completed it, and "1" means done. An empty or null status means the category does not apply
	 * to that row and passes. The first failure shows a toast and returns false.
	 */
	private Boolean validate() {
		// Cleared first so each create press starts from empty lists, because buildSummaryLists
		// only adds to them.
		dqswrjcxxList.clear();
		dqswrjcxxExtraList.clear();
		gtswrjcxxList.clear();
		zswrjcxxList.clear();
		buildSummaryLists();
		// Checks run row by row and, within a row, category by category. So with rows 1 and 2 both
		// incomplete, only the first unfinished category of row 1 is reported.
		for(int i=0;i<hbssbbaList.size();i++){
			// The toast asks the user to fill in air pollutants.
			if("0".equals(hbssbbaList.get(i).getDqzt())){
				toast("请填写大气污染物");
				return false;
			}
			// The toast asks the user to fill in water pollutants.
			if("0".equals(hbssbbaList.get(i).getSzt())){
				toast("请填写水污染物");
				return false;
			}
			// The toast asks the user to fill in solid pollutants.
			if("0".equals(hbssbbaList.get(i).getGtzt())){
				toast("请填写固体污染物");
				return false;
			}
			// The toast asks the user to fill in noise pollutants.
			if("0".equals(hbssbbaList.get(i).getZyzt())){
				toast("请填写噪音污染物");
				return false;
			}

		}
		// Even when every row is complete, at least one combined row must exist. Otherwise the
		// toast says there is no pollutant to declare in the current period.
		if (dqswrjcxxList.size()<=0&&dqswrjcxxExtraList.size()<=0&&gtswrjcxxList.size()<=0&&zswrjcxxList.size()<=0) {
			toast("当前属期无可申报的污染物");
			return false;
		}

		// Reaching here means every shown category is complete and the combined lists are ready
		// for the two builders.
		return true;
	}


	// ---- from HbssbbAFragment.2
    // Sums the matching rows of the three source lists of each pollutant category into the combined lists.
    private void buildSummaryLists() {
        // Air rows are combined by index. The loop runs to the longest of the three month lists,
        // and index i of each month list merges into one combined row, whatever pollutant each
        // holds. Example: sizes 2, 0 and 3 give three combined rows, and combined row 2 gets month
        // 3's values only.
        int currentMax = dqswrjcxx1.size() > dqswrjcxx2.size() ? dqswrjcxx1.size() : dqswrjcxx2.size();
        int maxSize = currentMax > dqswrjcxx3.size() ? currentMax : dqswrjcxx3.size();
        for (int i = 0; i < maxSize; i++) {
            DqswrjcxxBean s = new DqswrjcxxBean();
            // Each numeric field follows one pattern. Index i is taken from each month list
            // through toAmountString, "0.0" stands in where a list is too short, NumberUtils.sum
            // adds the three, and the result is formatted to two decimals. Example: fqpfl 1.5 in
            // month 1, month 2 too short and 2.25 in month 3 gives 1.5 + 0.0 + 2.25 = 3.75, stored
            // as "3.75".
            String fqpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getFqpfl()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getFqpfl()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getFqpfl()) : "0.0"}));
            // scndz is combined the same way, so the combined row holds the three months' values
            // added together.
            String scndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getScndz()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getScndz()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getScndz()) : "0.0"}));
            String wrwpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrwpfl()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrwpfl()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrwpfl()) : "0.0"}));
            String wrdls = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrdls()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrdls()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrdls()) : "0.0"}));
            // Coefficient fields such as jsjs, cwxs and pwxs, and later the unit tax dwse, are
            // summed just like the quantities. A combined row therefore holds the month values
            // added together, not an average.
            String jsjs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getJsjs()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getJsjs()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getJsjs()) : "0.0"}));
            String cwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getCwxs()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getCwxs()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getCwxs()) : "0.0"}));
            String pwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getPwxs()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getPwxs()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getPwxs()) : "0.0"}));
            String wrwdw = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrwdw()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrwdw()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrwdw()) : "0.0"}));
            // jmse and yjje are summed per index here, and buildFormParams later adds these
            // combined figures into its period totals.
            String jmse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getJmse()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getJmse()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getJmse()) : "0.0"}));
            String yjje = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getYjje()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getYjje()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getYjje()) : "0.0"}));
            String zxndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getZxndz()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getZxndz()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getZxndz()) : "0.0"}));
            String dwse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getDwse()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getDwse()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getDwse()) : "0.0"}));
            // ybtse is the sum of the months' own ybtse values. Unlike the solid-waste branches,
            // it is not recomputed here from yjje minus jmse.
            String ybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getYbtse()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getYbtse()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getYbtse()) : "0.0"}));
            String wrdlz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrdlz()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrdlz()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrdlz()) : "0.0"}));

            // Text fields take the first non-empty value in month order 1, 2, 3. Example: zspm
            // empty in month 1 and set in months 2 and 3 gives month 2's value. If no month has a
            // value, the combined field stays unset.
            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZspm()).isEmpty()) {
                s.setZspm(dqswrjcxx1.get(i).getZspm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZspm()).isEmpty()) {
                s.setZspm(dqswrjcxx2.get(i).getZspm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZspm()).isEmpty()) {
                s.setZspm(dqswrjcxx3.get(i).getZspm());
            }

            // zszm uses the same first-non-empty rule across the three months.
            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZszm()).isEmpty()) {
                s.setZszm(dqswrjcxx1.get(i).getZszm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZszm()).isEmpty()) {
                s.setZszm(dqswrjcxx2.get(i).getZszm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZszm()).isEmpty()) {
                s.setZszm(dqswrjcxx3.get(i).getZszm());
            }

            // sybh and pfkmc below follow the same preference, so a combined row can take its code
            // from one month and its outlet name from another.
            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getSybh()).isEmpty()) {
                s.setSybh(dqswrjcxx1.get(i).getSybh());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getSybh()).isEmpty()) {
                s.setSybh(dqswrjcxx2.get(i).getSybh());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getSybh()).isEmpty()) {
                s.setSybh(dqswrjcxx3.get(i).getSybh());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(dqswrjcxx1.get(i).getPfkmc());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(dqswrjcxx2.get(i).getPfkmc());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(dqswrjcxx3.get(i).getPfkmc());
            }

            // The method code and category code are taken the same way; every month at the index
            // is asked in order.
            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(dqswrjcxx1.get(i).getWrwpfljsffDm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(dqswrjcxx2.get(i).getWrwpfljsffDm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(dqswrjcxx3.get(i).getWrwpfljsffDm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(dqswrjcxx1.get(i).getZywrwlbDm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(dqswrjcxx2.get(i).getZywrwlbDm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(dqswrjcxx3.get(i).getZywrwlbDm());
            }

            // The relief code jmxzDm and zxbz follow the same first-non-empty preference.
            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(dqswrjcxx1.get(i).getJmxzDm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(dqswrjcxx2.get(i).getJmxzDm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(dqswrjcxx3.get(i).getJmxzDm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(dqswrjcxx1.get(i).getZxbz());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(dqswrjcxx2.get(i).getZxbz());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(dqswrjcxx3.get(i).getZxbz());
            }

            // The sums are stored as formatted strings, so the combined bean carries text amounts
            // just as the month beans do.
            s.setFqpfl(fqpfl);
            s.setScndz(scndz);
            s.setWrwpfl(wrwpfl);
            s.setWrdls(wrdls);
            s.setJsjs(jsjs);
            s.setCwxs(cwxs);
            s.setPwxs(pwxs);
            s.setWrwdw(wrwdw);
            s.setJmse(jmse);
            s.setYjje(yjje);
            s.setZxndz(zxndz);
            s.setDwse(dwse);
            s.setYbtse(ybtse);
            s.setWrdlz(wrdlz);
            // One combined air row is added per index, even when every value at that index is
            // zero.
            dqswrjcxxList.add(s);
        }

        // Solid waste is combined by which month lists are non-empty, not by index range. When all
        // three have entries, the loop length is the first list's size and the other two are read
        // at the same index. Those two must therefore hold at least as many entries as the first
        // list, or get(i) throws IndexOutOfBoundsException.
        if (gtwrjcxx1.size() > 0 && gtwrjcxx2.size() > 0 && gtwrjcxx3.size() > 0) {
            for (int i = 0; i < gtwrjcxx1.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                // Each quantity is the plain double sum of the three month values, each taken
                // through toAmountString and then formatted. Example: gtfwcsl 1.1, 2.2 and 0 gives
                // about 3.3 before formatting.
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYsgtfwpfl()))));
                // The descriptive codes zspm, zszm and jmxzDm come from month 1 only, even when
                // month 1's value is empty.
                String zspm = gtwrjcxx1.get(i).getZspm();
                String zszm = gtwrjcxx1.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getDwse()))));
                // yjje and jmje are summed first, and the later ybtse step works on these
                // formatted totals.
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getJmje()))));
                // The relief code comes from month 1 alone, like the other codes in this branch.
                String jmxzDm = gtwrjcxx1.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                // ybtse is derived rather than summed: yjje minus jmje via subtract2, applied to
                // the already formatted sums. Example: yjje "10.00" and jmje "2.50" give 7.50.
                g.setYbtse(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(yjje, jmje)));
                g.setJmxzDm(jmxzDm);
                // One combined solid-waste row is added per month-1 entry.
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx1.size() > 0 && gtwrjcxx2.size() > 0 && gtwrjcxx3.size() <= 0) {
            for (int i = 0; i < gtwrjcxx1.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                // Two-term sums; otherwise the same as the three-month branch.
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYsgtfwpfl()))));
                String zspm = gtwrjcxx1.get(i).getZspm();
                String zszm = gtwrjcxx1.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getJmje()))));
                String jmxzDm = gtwrjcxx1.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setYbtse(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(yjje, jmje)));
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx1.size() > 0 && gtwrjcxx3.size() > 0 && gtwrjcxx2.size() <= 0) {
            for (int i = 0; i < gtwrjcxx1.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYsgtfwpfl()))));
                // The codes still come from month 1 in this branch.
                String zspm = gtwrjcxx1.get(i).getZspm();
                String zszm = gtwrjcxx1.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getJmje()))));
                String jmxzDm = gtwrjcxx1.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setYbtse(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(yjje, jmje)));
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx2.size() > 0 && gtwrjcxx3.size() > 0 && gtwrjcxx1.size() <= 0) {
            for (int i = 0; i < gtwrjcxx2.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYsgtfwpfl()))));
                String zspm = gtwrjcxx2.get(i).getZspm();
                String zszm = gtwrjcxx2.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getJmje()))));
                // The relief code comes from month 2 here, as month 1 has no entries.
                String jmxzDm = gtwrjcxx2.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setYbtse(NumberUtils.formatTwoDecimals(NumberUtils.subtract2(yjje, jmje)));
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx1.size() > 0 && gtwrjcxx2.size() <= 0 && gtwrjcxx3.size() <= 0) {
            // Exactly one month has entries, so its beans are added as they are. ybtse is whatever
            // each bean already holds rather than yjje minus jmje. With all three empty, no branch
            // matches and the solid-waste list stays empty.
            gtswrjcxxList.addAll(gtwrjcxx1);
        } else if (gtwrjcxx1.size() <= 0 && gtwrjcxx2.size() > 0 && gtwrjcxx3.size() <= 0) {
            gtswrjcxxList.addAll(gtwrjcxx2);
        } else if (gtwrjcxx1.size() <= 0 && gtwrjcxx2.size() <= 0 && gtwrjcxx3.size() > 0) {
            gtswrjcxxList.addAll(gtwrjcxx3);
        }

        // Water rows use the same index-based combination as air, over the three water month
        // lists, and land in dqswrjcxxExtraList.
        int bigCurrent = swrjcxx1.size() > swrjcxx2.size() ? swrjcxx1.size() : swrjcxx2.size();
        int bigSize = bigCurrent > swrjcxx3.size() ? bigCurrent : swrjcxx3.size();
        // The loop length is the longest water month list, so shorter months are padded with "0.0"
        // for every sum.
        for (int i = 0; i < bigSize; i++) {
            DqswrjcxxBean s = new DqswrjcxxBean();
            String fqpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getFqpfl()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getFqpfl()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getFqpfl()) : "0.0"}));
            String scndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getScndz()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getScndz()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getScndz()) : "0.0"}));
            String wrwpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrwpfl()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrwpfl()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrwpfl()) : "0.0"}));
            String wrdls = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrdls()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrdls()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrdls()) : "0.0"}));
            String jsjs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getJsjs()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getJsjs()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getJsjs()) : "0.0"}));
            String cwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getCwxs()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getCwxs()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getCwxs()) : "0.0"}));
            String pwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getPwxs()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getPwxs()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getPwxs()) : "0.0"}));
            String wrwdw = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrwdw()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrwdw()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrwdw()) : "0.0"}));
            String jmse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getJmse()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getJmse()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getJmse()) : "0.0"}));
            String yjje = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getYjje()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getYjje()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getYjje()) : "0.0"}));
            String zxndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getZxndz()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getZxndz()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getZxndz()) : "0.0"}));
            String dwse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getDwse()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getDwse()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getDwse()) : "0.0"}));
            String ybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getYbtse()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getYbtse()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getYbtse()) : "0.0"}));
            // As for air, every numeric field is summed, including the month-level ybtse.
            String wrdlz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrdlz()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrdlz()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrdlz()) : "0.0"}));

            // Text codes again prefer month 1, then 2, then 3, skipping empty values.
            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZspm()).isEmpty()) {
                s.setZspm(swrjcxx1.get(i).getZspm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZspm()).isEmpty()) {
                s.setZspm(swrjcxx2.get(i).getZspm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZspm()).isEmpty()) {
                s.setZspm(swrjcxx3.get(i).getZspm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZszm()).isEmpty()) {
                s.setZszm(swrjcxx1.get(i).getZszm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZszm()).isEmpty()) {
                s.setZszm(swrjcxx2.get(i).getZszm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZszm()).isEmpty()) {
                s.setZszm(swrjcxx3.get(i).getZszm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getSybh()).isEmpty()) {
                s.setSybh(swrjcxx1.get(i).getSybh());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getSybh()).isEmpty()) {
                s.setSybh(swrjcxx2.get(i).getSybh());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getSybh()).isEmpty()) {
                s.setSybh(swrjcxx3.get(i).getSybh());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(swrjcxx1.get(i).getPfkmc());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(swrjcxx2.get(i).getPfkmc());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(swrjcxx3.get(i).getPfkmc());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(swrjcxx1.get(i).getWrwpfljsffDm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(swrjcxx2.get(i).getWrwpfljsffDm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(swrjcxx3.get(i).getWrwpfljsffDm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(swrjcxx1.get(i).getZywrwlbDm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(swrjcxx2.get(i).getZywrwlbDm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(swrjcxx3.get(i).getZywrwlbDm());
            }

            // jmxzDm keeps the same preference, so the relief code in the tax-item grid comes from
            // the first month that has one.
            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(swrjcxx1.get(i).getJmxzDm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(swrjcxx2.get(i).getJmxzDm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(swrjcxx3.get(i).getJmxzDm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(swrjcxx1.get(i).getZxbz());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(swrjcxx2.get(i).getZxbz());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(swrjcxx3.get(i).getZxbz());
            }

            // The formatted sums fill the combined water bean in the same field order as the air
            // beans.
            s.setFqpfl(fqpfl);
            s.setScndz(scndz);
            s.setWrwpfl(wrwpfl);
            s.setWrdls(wrdls);
            s.setJsjs(jsjs);
            s.setCwxs(cwxs);
            s.setPwxs(pwxs);
            s.setWrwdw(wrwdw);
            s.setJmse(jmse);
            s.setYjje(yjje);
            s.setZxndz(zxndz);
            s.setDwse(dwse);
            s.setYbtse(ybtse);
            s.setWrdlz(wrdlz);
            // Adds the combined water row. buildFormParams labels these rows as water, and getSbxx
            // emits them in the tax-item grid with the same fixed codes as air.
            dqswrjcxxExtraList.add(s);
        }

        // Noise follows the solid-waste pattern. It branches on which month lists are non-empty,
        // loops over the first non-empty list and reads the others at the same index, so those
        // must be at least as long.
        if (zswrjcxx1.size() > 0 && zswrjcxx2.size() > 0 && zswrjcxx3.size() > 0) {
            for (int i = 0; i < zswrjcxx1.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                // zssd, sybh, pfkmc and zspm are taken from the first list of the branch only; all
                // other fields are summed.
                String zssd = zswrjcxx1.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJcfbs()))));
                // Limits and coefficients such as bzxz, cbtsxs and bjcbxs are summed like the
                // amounts.
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbzszhxs()))));
                String sybh = zswrjcxx1.get(i).getSybh();
                String pfkmc = zswrjcxx1.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzyj()))));
                // zspm comes from month 1 only.
                String zspm = zswrjcxx1.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getYjje()))));
                // No ybtse is set in any merged noise branch, so a merged noise row keeps the new
                // bean's initial ybtse.
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                // One combined noise row is added per entry of the loop's list.
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx1.size() > 0 && zswrjcxx2.size() > 0 && zswrjcxx3.size() <= 0) {
            for (int i = 0; i < zswrjcxx1.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                String zssd = zswrjcxx1.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbzszhxs()))));
                String sybh = zswrjcxx1.get(i).getSybh();
                String pfkmc = zswrjcxx1.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzyj()))));
                // The codes again come from month 1.
                String zspm = zswrjcxx1.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx1.size() > 0 && zswrjcxx3.size() > 0 && zswrjcxx2.size() <= 0) {
            for (int i = 0; i < zswrjcxx1.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                String zssd = zswrjcxx1.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbzszhxs()))));
                // sybh and pfkmc come from month 1 in this branch.
                String sybh = zswrjcxx1.get(i).getSybh();
                String pfkmc = zswrjcxx1.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzyj()))));
                String zspm = zswrjcxx1.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx2.size() > 0 && zswrjcxx3.size() > 0 && zswrjcxx1.size() <= 0) {
            for (int i = 0; i < zswrjcxx2.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                String zssd = zswrjcxx2.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbzszhxs()))));
                // sybh and pfkmc come from month 2 here.
                String sybh = zswrjcxx2.get(i).getSybh();
                String pfkmc = zswrjcxx2.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzyj()))));
                String zspm = zswrjcxx2.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx1.size() > 0 && zswrjcxx2.size() <= 0 && zswrjcxx3.size() <= 0) {
            // A single non-empty noise month is added as it is, including each bean's own ybtse.
            // With all three empty, the noise list stays empty.
            zswrjcxxList.addAll(zswrjcxx1);
        } else if (zswrjcxx1.size() <= 0 && zswrjcxx2.size() > 0 && zswrjcxx3.size() <= 0) {
            zswrjcxxList.addAll(zswrjcxx2);
        } else if (zswrjcxx1.size() <= 0 && zswrjcxx2.size() <= 0 && zswrjcxx3.size() > 0) {
            zswrjcxxList.addAll(zswrjcxx3);
        }
    }

	// ---- from HbssbbAFragment.3
    @SuppressWarnings("unchecked")
    private Map<String, Object> buildFormParams() {
        // Builds the printable form: header fields, one grid entry per combined row across air,
        // water, solid waste and noise, and running totals. The whole thing is then wrapped as XML
        // under a fixed form id. It reads the combined lists, so validate must have run in the
        // same press.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Header values are put under the key names the form uses; the grid goes next to it later.
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        // The period and filing dates are read from the text views at build time.
        form.put("skssqq", skssqqView.getText().toString());
        form.put("skssqz", skssqzView.getText().toString());
        form.put("tbrq", sbrqView.getText().toString());
        // jbrmc from GlobalVar's extras fills both the jbrmc and the smrmc fields.
        form.put("jbrmc", GlobalVar.getInstance().getExtras().getJbrmc());
        form.put("zgswjg", GlobalVar.getInstance().getNsrdjxx().getZgswjmc());
        form.put("smrmc", GlobalVar.getInstance().getExtras().getJbrmc());

        // Each grid entry is a map {"gridlb": inner}, and the inner keys carry a running row
        // number suffix shared by all categories. Example: two air rows and one water row give
        // suffixes 1 and 2 for air and 3 for water.
        List<Map<String, Object>> gridlb = new ArrayList<Map<String, Object>>();
        // The totals start at zero and grow through NumberUtils.add2 with each row's two-decimal
        // amounts.
        Double ysse = 0d;
        Double jmse = 0d;
        Double ynse = 0d;
        Double ybtse = 0d;
        // code is shared across all rows. A row whose zspm matches no dictionary entry keeps the
        // text of the previous match, and a first row without a match gets "".
        String code = "";
        // i runs from 1 so it can serve directly as the key suffix, and the list index is i - 1.
        for (int i = 1; i <dqswrjcxxList.size()+1; i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();
            gridlbInner.put("sybh"+i, dqswrjcxxList.get(i-1).getSybh());
            // Linear search of the tax item dictionary. If several entries share a code, the last
            // one wins.
            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(dqswrjcxxList.get(i-1).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            // The printed tax item is the dictionary text, not the raw code.
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("pfkmc"+i, dqswrjcxxList.get(i - 1).getPfkmc());
            gridlbInner.put("wrwmc"+i, "大气污染物");
            // The air base jsyj is the combined wrdls value.
            gridlbInner.put("jsyj"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getWrdls()));
            // dwse is passed through unformatted, unlike the other amounts in this row.
            gridlbInner.put("dwse"+i, dqswrjcxxList.get(i-1).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getJmse()));
            // Tax already paid is printed as 0.00 for every row, and no per-row figure feeds it.
            gridlbInner.put("yjse"+i, "0.00");//TODO
            gridlbInner.put("bqybtse"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add2(ysse, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getYjje()));
            //减免税额
            jmse = NumberUtils.add2(jmse, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getJmse()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add2(ybtse, NumberUtils.formatTwoDecimals((Object) dqswrjcxxList.get(i - 1).getYbtse()));
            // Each row's inner map is wrapped under "gridlb" before it joins the grid list.
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);
            gridlb.add(tableBody);

        }
        //水污染物
        for (int i = 1+dqswrjcxxList.size(); i <dqswrjcxxExtraList.size()+1+dqswrjcxxList.size(); i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();
            gridlbInner.put("sybh"+i, dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getSybh());
            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("pfkmc"+i, dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getPfkmc());
            // Rows from dqswrjcxxExtraList are labelled 水污染物 (water pollutants) even though they
            // share the air bean type.
            gridlbInner.put("wrwmc"+i, "水污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getWrdls()));
            gridlbInner.put("dwse"+i, dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getJmse()));
            gridlbInner.put("yjse"+i, "0.00");//TODO -是否填入
            gridlbInner.put("bqybtse"+i, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add2(ysse, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYjje()));
            //减免税额
            jmse = NumberUtils.add2(jmse, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getJmse()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add2(ybtse, NumberUtils.formatTwoDecimals((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYbtse()));
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);

            gridlb.add(tableBody);
        }
        //固体废物
        for (int i = 1+dqswrjcxxList.size()+dqswrjcxxExtraList.size(); i <dqswrjcxxExtraList.size()+1+dqswrjcxxList.size()+gtswrjcxxList.size(); i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();
            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            // The label 固体污染物 marks solid-pollutant rows.
            gridlbInner.put("wrwmc"+i, "固体污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYsgtfwpfl()));
            gridlbInner.put("dwse"+i, gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getJmje()));
            gridlbInner.put("yjse"+i, "0.00");//TODO
            gridlbInner.put("bqybtse"+i, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add2(ysse, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYjje()));
            //减免税额
            jmse = NumberUtils.add2(jmse, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getJmje()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add2(ybtse, NumberUtils.formatTwoDecimals((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYbtse()));
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);
            gridlb.add(tableBody);
        }
        //噪声
        for (int i = 1+dqswrjcxxList.size()+dqswrjcxxExtraList.size()+gtswrjcxxList.size(); i <dqswrjcxxExtraList.size()+1+dqswrjcxxList.size()+gtswrjcxxList.size()+zswrjcxxList.size(); i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();

            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("pfkmc"+i, zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getPfkmc());
            gridlbInner.put("wrwmc"+i, "固体污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getCbzszhxs()));
            gridlbInner.put("dwse"+i, zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getJmje()));
            gridlbInner.put("yjse"+i, "0.00");
            // formatTwoDecimals receives whatever ybtse the combined bean holds, and the merged
            // noise branches never set it.
            gridlbInner.put("bqybtse"+i, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add2(ysse, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYjje()));
            //减免税额
            jmse = NumberUtils.add2(jmse, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getJmje()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add2(ybtse, NumberUtils.formatTwoDecimals((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYbtse()));
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);
            gridlb.add(tableBody);
        }
        // The four totals go into the form under keys with the suffix 8, however many rows there
        // are. Tax paid is fixed at 0.00.
        form.put("bqynse8", NumberUtils.formatTwoDecimals(ysse));
        form.put("jmse8", NumberUtils.formatTwoDecimals(jmse));
        form.put("yjse8", "0.00");
        form.put("bqybtse8", NumberUtils.formatTwoDecimals(ybtse));

        // form and grid are nested in one map and serialized with XmlUtils.toXml. The result is
        // returned under "params" together with the constant formId.
        Map<String, Object> formMap = new HashMap<String, Object>();
        formMap.put("form", form);
        formMap.put("grid", gridlb);
        Map<String, Object> rtnMap = new HashMap<String, Object>();
        rtnMap.put("formId", "HJBHSNSSBBALFJ120180508001");
        rtnMap.put("params", XmlUtils.toXml(formMap));
        return rtnMap;

    }

    /**
     * Assembles the submission body: a header form, the grids from getSbxx, and a form carrying
     * the tax office code. The header uses the nsrdjxx field captured at construction, while the
     * other parts re-read GlobalVar.
     */
    private String buildDeclarationXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<ywbw>");
        // Header: djxh, nsrsbh and nsrmc come from the captured registration, and the period and
        // filing date from the views. sbsxDm1 is fixed at 11 and zxbztzsuuid is left empty.
        sb.append("<hbssbForm><djxh>" + nsrdjxx.getDjxh() + "</djxh><nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"
            + "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" + "<skssqq>" + skssqqView.getText().toString()
            + "</skssqq><skssqz>" + skssqzView.getText().toString() + "</skssqz>"
            + "<sbsxDm1>" + 11 + "</sbsxDm1>" + "<tbrq>" + sbrqView.getText().toString() + "</tbrq>" + "<zxbztzsuuid>"
            + "</zxbztzsuuid></hbssbForm>");
        // getSbxx returns whatever it built before any exception, so the body can hold a partial
        // grid section.
        sb.append(getSbxx());
        // Only slswjgDm has a value; the other acceptance fields stay empty.
        sb.append("<hbsslxxForm><tbr></tbr><slswjgDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</slswjgDm><slrq></slrq><slr></slr><jbr></jbr></hbsslxxForm>");
        sb.append("</ywbw>");
        return sb.toString();
    }

	// ---- from HbssbbAFragment.4
    // Builds the XML grids of the declaration: tax items, air, water, solid waste and noise pollution, and tax relief details.
    private String getSbxx() {
        // Appends six grids in a fixed order. The tax-item grid uses the combined per-period lists
        // built by validate. The four pollutant grids and the relief grid read the detail screens'
        // raw month lists, one entry per month item with its own yf.
        StringBuffer sb = new StringBuffer();
        // Any exception in the body is printed and swallowed. The method then returns the text
        // appended so far, possibly without its closing tags.
        try {
            // These holders are reused for each entry and do not carry text across iterations,
            // because each assignment replaces the whole string.
            String sbskxxGridStr = "";
            String dqwrGridStr = "";
            String swrGridStr = "";
            String gtwrGridStr = "";
            String zswrGridStr = "";
            String jmsmxGridStr = "";
            sb.append("<sbskxxGrid>");
            // Air tax items. Amounts go through WdsbUtils.formatAmount, and optional text fields
            // become an empty element when they are null or empty, via the toNonNullString check.
            for (DqswrjcxxBean bean : dqswrjcxxList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jsyj>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101211000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                // One tax-item entry per combined air row, in list order.
                sb.append(sbskxxGridStr);
            }
            // Water tax items use exactly the same element set and fixed codes as the air items.
            for (DqswrjcxxBean bean : dqswrjcxxExtraList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jsyj>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101211000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            // Solid-waste tax items: the base jsyj is ysgtfwpfl, relief is jmje, and jldwDm, sybh1
            // and pfkmc are empty. fzspmDm is 101213000 here, against 101211000 for air and water.
            for (GtswrjcxxBean bean : gtswrjcxxList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jsyj>"
                        + "<jldwDm></jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101213000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1></sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc></pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            // Noise tax items: the base jsyj is cbzszhxs, zszmDm is empty and fzspmDm is
            // 101214000.
            for (ZswrjcxxBean bean : zswrjcxxList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<jldwDm></jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm></zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101214000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            // Closes the tax-item grid before the per-month detail grids begin.
            sb.append("</sbskxxGrid>");

            // Air detail grid from the three month lists in month order. A month with no air items
            // adds nothing.
            sb.append("<dqwrGrid>");
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx1) {
                dqwrGridStr = "<dqwrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</dqwrGridlb>";
                // One detail entry per month-1 air item, so the same pollutant can appear once for
                // each month it was entered.
                sb.append(dqwrGridStr);
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx2) {
                dqwrGridStr = "<dqwrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</dqwrGridlb>";
                sb.append(dqwrGridStr);
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx3) {
                dqwrGridStr = "<dqwrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</dqwrGridlb>";
                sb.append(dqwrGridStr);
            }
            // Closes the air grid. An empty grid element is still written when no month has air
            // items.
            sb.append("</dqwrGrid>");

            // Water detail grid. It has the same element layout as air but uses swrGridlb entries
            // from the three water month lists.
            sb.append("<swrGrid>");
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx1) {
                swrGridStr = "<swrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</swrGridlb>";
                sb.append(swrGridStr);
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx2) {
                swrGridStr = "<swrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</swrGridlb>";
                sb.append(swrGridStr);
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx3) {
                swrGridStr = "<swrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</swrGridlb>";
                sb.append(swrGridStr);
            }
            sb.append("</swrGrid>");

            // Solid-waste detail grid. The quantities gtfwccl, gtfwcsl and gtfwczl become dqccl,
            // dqcsl and dqczl, and zsxmDm is left empty here.
            sb.append("<gtwrGrid>");
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx1) {
                gtwrGridStr = "<gtwrGridlb>"
                        + "<dqccl>" + WdsbUtils.formatAmount(bean.getGtfwccl()) + "</dqccl>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<dqcsl>" + WdsbUtils.formatAmount(bean.getGtfwcsl()) + "</dqcsl>"
                        + "<dqczl>" + WdsbUtils.formatAmount(bean.getGtfwczl()) + "</dqczl>"
                        + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<ysgtfwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</ysgtfwpfl>"
                        + "<zsxmDm></zsxmDm>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "</gtwrGridlb>";
                // One entry per month-1 solid-waste item; months 2 and 3 follow in order.
                sb.append(gtwrGridStr);
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx2) {
                gtwrGridStr = "<gtwrGridlb>"
                        + "<dqccl>" + WdsbUtils.formatAmount(bean.getGtfwccl()) + "</dqccl>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<dqcsl>" + WdsbUtils.formatAmount(bean.getGtfwcsl()) + "</dqcsl>"
                        + "<dqczl>" + WdsbUtils.formatAmount(bean.getGtfwczl()) + "</dqczl>"
                        + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<ysgtfwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</ysgtfwpfl>"
                        + "<zsxmDm></zsxmDm>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "</gtwrGridlb>";
                sb.append(gtwrGridStr);
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx3) {
                gtwrGridStr = "<gtwrGridlb>"
                        + "<dqccl>" + WdsbUtils.formatAmount(bean.getGtfwccl()) + "</dqccl>"
                        + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<dqcsl>" + WdsbUtils.formatAmount(bean.getGtfwcsl()) + "</dqcsl>"
                        + "<dqczl>" + WdsbUtils.formatAmount(bean.getGtfwczl()) + "</dqczl>"
                        + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<ysgtfwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</ysgtfwpfl>"
                        + "<zsxmDm></zsxmDm>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "</gtwrGridlb>";
                sb.append(gtwrGridStr);
            }
            sb.append("</gtwrGrid>");

            // Noise detail grid from the three noise month lists.
            sb.append("<zswrGrid>");
            for (ZswrjcxxBean bean : ZswrwxqFragment.zswrjcxx1) {
                // lcyszscb is "N" only when bjcbxs is exactly "1", otherwise "Y", null included.
                // cbtsxs feeds both cbtsxs and cbts, and bzxz feeds both bzz and cjbzz. zssdDm is
                // "1" when zssd is 昼 (daytime) and "2" for anything else.
                zswrGridStr = "<zswrGridlb>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<lcyszscb>" + ("1".equals(bean.getBjcbxs()) ? "N" : "Y") + "</lcyszscb>"
                        + "<cbtsxs>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbtsxs>"
                        + "<jcfbs1>" + WdsbUtils.formatAmount(bean.getJcfbs()) + "</jcfbs1>"
                        + "<bzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</bzz>"
                        + "<zsywz></zsywz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<cbts>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbts>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<bjcbxs>" + WdsbUtils.formatAmount(bean.getBjcbxs()) + "</bjcbxs>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<cbfbs>" + WdsbUtils.formatAmount(bean.getCbfbs()) + "</cbfbs>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<zssdDm>" + ("昼".equals(bean.getZssd())?"1":"2") + "</zssdDm>"
                        + "<pfkbh></pfkbh>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<cjbzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</cjbzz>"
                        + "</zswrGridlb>";
                // One entry per noise item of month 1; months 2 and 3 repeat the same layout.
                sb.append(zswrGridStr);
            }
            for (ZswrjcxxBean bean : ZswrwxqFragment.zswrjcxx2) {
                zswrGridStr = "<zswrGridlb>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<lcyszscb>" + ("1".equals(bean.getBjcbxs()) ? "N" : "Y") + "</lcyszscb>"
                        + "<cbtsxs>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbtsxs>"
                        + "<jcfbs1>" + WdsbUtils.formatAmount(bean.getJcfbs()) + "</jcfbs1>"
                        + "<bzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</bzz>"
                        + "<zsywz></zsywz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<cbts>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbts>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<bjcbxs>" + WdsbUtils.formatAmount(bean.getBjcbxs()) + "</bjcbxs>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<cbfbs>" + WdsbUtils.formatAmount(bean.getCbfbs()) + "</cbfbs>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<zssdDm>" + ("昼".equals(bean.getZssd())?"1":"2") + "</zssdDm>"
                        + "<pfkbh></pfkbh>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<cjbzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</cjbzz>"
                        + "</zswrGridlb>";
                sb.append(zswrGridStr);
            }
            for (ZswrjcxxBean bean : ZswrwxqFragment.zswrjcxx3) {
                zswrGridStr = "<zswrGridlb>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<lcyszscb>" + ("1".equals(bean.getBjcbxs()) ? "N" : "Y") + "</lcyszscb>"
                        + "<cbtsxs>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbtsxs>"
                        + "<jcfbs1>" + WdsbUtils.formatAmount(bean.getJcfbs()) + "</jcfbs1>"
                        + "<bzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</bzz>"
                        + "<zsywz></zsywz>"
                        + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<cbts>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbts>"
                        + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<bjcbxs>" + WdsbUtils.formatAmount(bean.getBjcbxs()) + "</bjcbxs>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<cbfbs>" + WdsbUtils.formatAmount(bean.getCbfbs()) + "</cbfbs>"
                        + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<zssdDm>" + ("昼".equals(bean.getZssd())?"1":"2") + "</zssdDm>"
                        + "<pfkbh></pfkbh>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<cjbzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</cjbzz>"
                        + "</zswrGridlb>";
                sb.append(zswrGridStr);
            }
            sb.append("</zswrGrid>");

            // Relief detail grid. Only items whose formatted relief amount is not exactly "0.00"
            // are emitted: air first with fzspmDm 101211000, then water with 101212000, then solid
            // waste with 101213000. No noise loop feeds this grid.
            sb.append("<jmsmxGrid>");
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx1) {
                // The check compares formatted text, so it depends on formatAmount turning a zero
                // amount into "0.00".
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101211000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    // Items with relief keep their month, codes and amounts, and the relieved
                    // quantity jmwrdls repeats wrdls.
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx2) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101211000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx3) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101211000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            // Water relief items use the same element set as air, with fzspmDm 101212000.
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx1) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101212000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    // Appends only water items that passed the non-zero relief check.
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx2) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101212000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx3) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101212000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.toNonNullString(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.toNonNullString(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            // Solid-waste relief uses NumberUtils.formatTwoDecimals for the check but formatAmount
            // for the output. Both jmwrdls and wrwpfl come from ysgtfwpfl.
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx1) {
                if (!"0.00".equals(NumberUtils.formatTwoDecimals(bean.getJmje()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101213000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1></zxbz1>"
                            + "<wrwpfljsffDm></wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</wrwpfl>"
                            + "<pfkmc></pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1></sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<jldwDm></jldwDm>"
                            + "</jmsmxGridlb>";
                    // Solid-waste relief entries leave the outlet, unit and method fields empty.
                    sb.append(jmsmxGridStr);
                }
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx2) {
                if (!"0.00".equals(NumberUtils.formatTwoDecimals(bean.getJmje()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101213000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1></zxbz1>"
                            + "<wrwpfljsffDm></wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</wrwpfl>"
                            + "<pfkmc></pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1></sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<jldwDm></jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx3) {
                if (!"0.00".equals(NumberUtils.formatTwoDecimals(bean.getJmje()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101213000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1></zxbz1>"
                            + "<wrwpfljsffDm></wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</wrwpfl>"
                            + "<pfkmc></pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.toNonNullString(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.toNonNullString(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1></sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.toNonNullString(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.toNonNullString(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<jldwDm></jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            // Closes the relief grid, the last one appended.
            sb.append("</jmsmxGrid>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the assembled grids, or the partial text if an exception stopped the build.
        return sb.toString();
    }

	// ---- from HbssbbAFragment.5
	private void initPeriodFromServer() {
		// Opens a date picker whose ServerTimeListener receives the chosen date. The period comes
		// from DateUtils.getPeriodRange, not from the getQuarterRange helper that setPeriod uses.
		DateUtils.showDatePicker(mActivity,null,
				new ServerTimeListener() {
					@Override
					public void onServerTime(final String date) {
						// skssq[0] is the start and skssq[1] the end, and both the views and the
						// static copies are updated together.
						String skssq[] = DateUtils.getPeriodRange(date, index);
						skssqqView.setText(skssq[0]);
						skssqzView.setText(skssq[1]);

						skssqq = skssq[0];
						skssqz = skssq[1];
						// Everything entered for the old period is dropped: the month rows and all
						// twelve static month lists of the four detail screens. Without this,
						// amounts typed for another period would be summed into this declaration.
						// deletedBeans and the combined lists are left alone here, and validate
						// rebuilds the combined lists.
						hbssbbaList.clear();
						DqwrwxqFragment.dqswrjcxx1.clear();
						DqwrwxqFragment.dqswrjcxx2.clear();
						DqwrwxqFragment.dqswrjcxx3.clear();
						SwrwxqFragment.swrjcxx1.clear();
						SwrwxqFragment.swrjcxx2.clear();
						SwrwxqFragment.swrjcxx3.clear();
						GtwrwxqFragment.gtwrjcxx1.clear();
						GtwrwxqFragment.gtwrjcxx2.clear();
						GtwrwxqFragment.gtwrjcxx3.clear();
						ZswrwxqFragment.zswrjcxx1.clear();
						ZswrwxqFragment.zswrjcxx2.clear();
						ZswrwxqFragment.zswrjcxx3.clear();
						//重复申报校验（先查询是否是重复申报）
						checkRepeatDeclaration();
					}
				});
	}

	/**
	 * 重复申报校验（先查询是否是重复申报）
	 *
	 */
	private void checkRepeatDeclaration() {
		// The request body is an XML fragment with djxh, the period from the text views and fixed
		// codes. It goes out as "s", with the tranId, through service D6666 while a progress
		// dialog is shown.
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<nsrxxJhVO> ");
		sb.append("<djxh>").append(GlobalVar.getInstance().getNsrdjxx().getDjxh()).append("</djxh>");
		sb.append("<skssqq>").append(skssqqView.getText().toString()).append("</skssqq>");
		sb.append("<skssqz>").append(skssqzView.getText().toString()).append("</skssqz>");
		sb.append("<sbsxDm1></sbsxDm1><yzpzzlDm>BDA0610980</yzpzzlDm><pzxh></pzxh><sbuuid></sbuuid>");
		sb.append("</nsrxxJhVO>");
		param.put("s", sb.toString());
		param.put("tranId", "SWZJ.HXZG.SB.HBSSBZRJCSJ");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						// The progress dialog is closed first, since a confirm dialog may follow.
						AnimDialogHelper.dismiss();
						Map<String, Object> tempMap = null;
						// The result is round-tripped through JSON to get a plain map whatever
						// type the handler delivered.
						String tempStr = JSONUtils.toJson(result);
						tempMap = JSONUtils.parseMap(tempStr);
						// Per the inline notes the three flags mark a repeat declaration, an
						// undeclared previous period and an overdue declaration. equals is called
						// on each flag, so all three must be present in the response.
						final String cfsbbz= (String) tempMap.get("cfsbbz");//重复申报标识
						String sqwsbbz= (String) tempMap.get("sqwsbbz");;//上期未申报标识
						String yqwsbbz= (String) tempMap.get("yqwsbbz");//逾期未申报标识
						StringBuilder sb= new StringBuilder();
						if(cfsbbz.equals("Y")){
							// Messages are joined in flag order. Example: flags Y, N, Y give
							// 该属期已经重复申报 followed by spaces and 该税种逾期未申报.
							sb.append("该属期已经重复申报   ");
						}
						if(sqwsbbz.equals("Y")){
							sb.append("该税种存在上期未申报  ");
						}
						if(yqwsbbz.equals("Y")){
							sb.append("该税种逾期未申报");
						}

						// An empty builder means no flag was Y, and loading continues without
						// asking.
						if(!"".equals(WdsbUtils.toNonNullString(sb))) {
							AnimDialogHelper.alertConfirmMessage(HbssbbAFragment.this.mActivity,sb.toString(),
									new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											// Confirming a warning that is not a repeat still
											// loads the rows. Confirming a repeat clears the rows
											// and all twelve month lists and redraws, which hides
											// the list, so validate then stops any create press
											// with its no-pollutant toast.
											if (!cfsbbz.equals("Y")) {
												loadHbssbbaList();
											}
											else {
												AnimDialogHelper.dismiss();
												hbssbbaList.clear();
												DqwrwxqFragment.dqswrjcxx1.clear();
												DqwrwxqFragment.dqswrjcxx2.clear();
												DqwrwxqFragment.dqswrjcxx3.clear();
												SwrwxqFragment.swrjcxx1.clear();
												SwrwxqFragment.swrjcxx2.clear();
												SwrwxqFragment.swrjcxx3.clear();
												GtwrwxqFragment.gtwrjcxx1.clear();
												GtwrwxqFragment.gtwrjcxx2.clear();
												GtwrwxqFragment.gtwrjcxx3.clear();
												ZswrwxqFragment.zswrjcxx1.clear();
												ZswrwxqFragment.zswrjcxx2.clear();
												ZswrwxqFragment.zswrjcxx3.clear();
												refreshListView();
											}
										}
									});
						}
						else {
							// No warning: fetch the registered source entries and build the rows.
							loadHbssbbaList();//申报表查询接口
						}
					}
					// Errors go only to the base handler. No rows are created, so the list keeps
					// whatever it showed before.
					@Override
					public void handleError(
							RemoteServiceInvokeError invokeError,
							String errorDetail) {
						super.handleError(invokeError, errorDetail);
					}
				});
	}
	/**
	 * 填充环境保护税申报表
	 */
	private void loadHbssbbaList() {
		// Queries the taxpayer's registration details for the period: djxh plus start and end,
		// blank when the views are empty. The answer becomes source entries in beanList and three
		// month rows in hbssbbaList.
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<djxh>");
		sb.append(GlobalVar.getInstance().getNsrdjxx().getDjxh());
		sb.append("</djxh>")
				.append("<skssqq>")
				.append(WdsbUtils.toNonNullString(skssqqView.getText()).isEmpty() ? ""
						: skssqqView.getText()).append("</skssqq>")
				.append("<skssqz>")
				.append(WdsbUtils.toNonNullString(skssqzView.getText()).isEmpty() ? ""
						: skssqzView.getText()).append("</skssqz>");
		param.put("s", sb.toString());
		// Sent through the same D6666 service as the repeat check, with a different tranId.
		param.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> tempMap = null;
						String tempStr = JSONUtils.toJson(result);
						List<Map<String, String>> list = null;
						tempMap = JSONUtils.parseMap(tempStr);
						// HjbhsdjxxVO may be absent. Then no source entries are read, but the
						// month rows below are still created.
						Map<String,Object> hjbhssyVO=(Map<String, Object>) tempMap.get("HjbhsdjxxVO");
						if (hjbhssyVO != null) {
							// DJHbsjcxxcjbVO is dereferenced without a null check, so it must be
							// present whenever HjbhsdjxxVO is.
							Map<String, Object> jc = (Map<String, Object>) hjbhssyVO.get("DJHbsjcxxcjbVO");
							if(jc.containsKey("zywrwlbsDm") && !jc.get("zywrwlbsDm").toString().isEmpty()){
								// zywrwlbsDm is a comma-separated list of category codes such as
								// "A,S,W". A list containing "S" sets dialogShown, one without it
								// clears the flag, and a missing key leaves the flag as it was.
								String[] arr = jc.get("zywrwlbsDm").toString().split(",");
								dialogShown = useLoop(arr, "S");
							}
							// Source entries come from HjbhsSyxxGrid/HjbhsSyxxGridlb, and size()
							// is called on the result directly.
							list = JSONUtils.getListValue((Map) hjbhssyVO.get("HjbhsSyxxGrid"), "HjbhsSyxxGridlb");

							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									HbssbbaBean item = new HbssbbaBean();
									// Only present, non-empty values are copied, so absent fields
									// keep the bean's defaults. getView later parses yxqq and yxqz
									// as dates.
									if(list.get(i).containsKey("syyxqq") && !list.get(i).get("syyxqq").toString().isEmpty()){
										item.setYxqq(list.get(i).get("syyxqq").toString());
									}
									if(list.get(i).containsKey("syyxqz") && !list.get(i).get("syyxqz").toString().isEmpty()){
										item.setYxqz(list.get(i).get("syyxqz").toString());
									}
									if(list.get(i).containsKey("hgbhssybh") && !list.get(i).get("hgbhssybh").toString().isEmpty()){
										item.setSybh(list.get(i).get("hgbhssybh").toString());
									}
									if(list.get(i).containsKey("zywrwlbDm") && !list.get(i).get("zywrwlbDm").toString().isEmpty()){
										item.setZywrwlbDm(list.get(i).get("zywrwlbDm").toString());
									}
									if(list.get(i).containsKey("pfkmc") && !list.get(i).get("pfkmc").toString().isEmpty()){
										item.setPfkmc(list.get(i).get("pfkmc").toString());
									}
									// Parsed source entries go into beanList, not hbssbbaList,
									// so they are never shown by this list. beanList is also
									// never cleared, so entries build up across repeated queries.
									beanList.add(item);
								}
							}
						}
						// The first month number is substring(5,7) of the start date. Example:
						// "2018-04-01" gives 4 and rows for months 4, 5 and 6.
						int mm_qq = Integer.parseInt(skssqqView.getText().toString().substring(5,7));
							for (int i = 0; i < 3; i++) {
							// 每个月一条空记录
							HbssbbaBean mItem = new HbssbbaBean("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", String.valueOf(mm_qq+i));
							// Each row starts with sixteen empty strings and its month number as
							// the last constructor argument. Rows are appended; the period-change
							// path clears hbssbbaList before this runs.
							hbssbbaList.add(mItem);
							}
						/** 刷新listview */
						refreshListView();
					}
					@Override
					public void handleError(
							RemoteServiceInvokeError invokeError,
							String errorDetail) {
						super.handleError(invokeError, errorDetail);
					}
				});
	}
	/**
	 * Linear search for an exact, case-sensitive match. Example: ["A","S"] with "S" gives true,
	 * and an empty array gives false. equals is called on each element, so the array must hold no
	 * null.
	 */
	public static boolean useLoop(String[] arr, String targetValue) {
		for(String s: arr){
			if(s.equals(targetValue))
				return true;
		}
		return false;
	}
	/**
	 * Default period: strYear is moved back one month with DateUtils.addDate, then passed with
	 * index to DateUtils.getQuarterRange. The start and end go to the views and to the static
	 * copies.
	 */
	private void setPeriod(String strYear) {
		String skssq[] = DateUtils.getQuarterRange(
				DateUtils.addDate(strYear, Calendar.MONTH, -1), index);
		skssqqView.setText(skssq[0]);
		skssqzView.setText(skssq[1]);

		skssqq = skssq[0];
		skssqz = skssq[1];

	}

	/**
	 * Redraws on every hide or show change. getView re-reads the detail screens' static lists, so
	 * amounts written there appear in the row totals when this screen is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		refreshListView();
	}

	/**
	 * Resets the static rows and period strings so that a new instance starts empty. The detail
	 * screens' static month lists, ZSPM and ZSZM are not reset here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hbssbbaList.clear();
		skssqq = "";
		skssqz = "";
	}
	/**
	 * Creates the adapter once over hbssbbaList itself, and later calls only notify it. That works
	 * because this class empties and refills hbssbbaList and never reassigns it. With no rows the
	 * list is hidden, but the adapter is kept.
	 */
	private void refreshListView() {
		if (hbssbbaList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				// The adapter receives the list object itself, not a copy.
				adapter = new myAdapter(hbssbbaList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} else {
			// Hiding happens after the last row is deleted or after a repeat declaration clears
			// the rows.
			listView.setVisibility(View.GONE);
		}
	}

	// ---- from HbssbbAFragment.6
	class myAdapter extends BaseAdapter {

		// 动态的申报表
		List<HbssbbaBean> mToElecList;

		/**
		 * Keeps the caller's list reference, so removals in the delete handler change hbssbbaList
		 * directly.
		 */
		public myAdapter(List<HbssbbaBean> mToElecList) {
			this.mToElecList = mToElecList;
		}

		@Override
		public int getCount() {
			return mToElecList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the month bean at that position without a range check beyond the list's own.
			return mToElecList.get(arg0);
		}

		@Override
		public long getItemId(int p) {
			// The item id is simply the position.
			return p;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row view on every call and replaces convertView. Each row starts from
			// the layout's default visibilities and rebinds all its listeners.
			convertView = View.inflate(mActivity, R.layout.fragment_item_hjssbba, null);
			ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			TextView tvSkxx = (TextView) convertView.findViewById(R.id.tv_skxx);

			LinearLayout ll_dqwrw = (LinearLayout) convertView.findViewById(R.id.ll_dqwrw);
			LinearLayout ll_swrw = (LinearLayout) convertView.findViewById(R.id.ll_swrw);
			LinearLayout ll_gtwrw = (LinearLayout) convertView.findViewById(R.id.ll_gtwrw);
			LinearLayout ll_zywrw = (LinearLayout) convertView.findViewById(R.id.ll_zywrw);
			TextView tv_dqwrw = (TextView) convertView.findViewById(R.id.tv_dqwrw);
			TextView tv_swrw = (TextView) convertView.findViewById(R.id.tv_swrw);
			TextView tv_gtwrw = (TextView) convertView.findViewById(R.id.tv_gtwrw);
			TextView tv_zywrw = (TextView) convertView.findViewById(R.id.tv_zywrw);

			// bb is this row's bean, and its status fields are updated in place below.
			final HbssbbaBean bb = mToElecList.get(position);

			// Uses the same substring(5,7) month as loadHbssbbaList; it supplies the yf passed to
			// the detail screens.
			int month = Integer.parseInt(skssqqView.getText().toString().substring(5,7));
			// Per-row total, restarted for each getView call.
			Double yjzje = 0.0;
			// Runs for every row drawn. With exactly three rows the add control is hidden and the
			// removal record cleared; with any other count the control is shown.
			if (mToElecList.size() == 3) {
				addMonthLayout.setVisibility(View.GONE);
				deletedBeans.clear();
			}else {
				addMonthLayout.setVisibility(View.VISIBLE);
			}
			// Status "1" shows 已完成 (done) in colour T3. Anything else, including empty, shows 未完成
			// (not done) in T2, though validate blocks only "0".
			if ("1".equals(bb.getDqzt())) {
				tv_dqwrw.setText("已完成");
				tv_dqwrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_dqwrw.setText("未完成");
				tv_dqwrw.setTextColor(getResources().getColor(R.color.T2));
			}
			if ("1".equals(bb.getSzt())) {
				tv_swrw.setText("已完成");
				tv_swrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_swrw.setText("未完成");
				tv_swrw.setTextColor(getResources().getColor(R.color.T2));
			}
			if ("1".equals(bb.getGtzt())) {
				tv_gtwrw.setText("已完成");
				tv_gtwrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_gtwrw.setText("未完成");
				tv_gtwrw.setTextColor(getResources().getColor(R.color.T2));
			}
			if ("1".equals(bb.getZyzt())) {
				tv_zywrw.setText("已完成");
				tv_zywrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_zywrw.setText("未完成");
				tv_zywrw.setTextColor(getResources().getColor(R.color.T2));
			}
			// A row's meaning comes from its position: position 0 reads the first month list of
			// each category, 1 the second and 2 the third. Rows at higher positions get no total
			// and no category check. The total adds yjje of every item in that month across air,
			// water, solid and noise.
			if (position == 0) {
				for(int i=0;i<DqwrwxqFragment.dqswrjcxx1.size();i++){
					// Each yjje goes through toAmountString and Double.valueOf before it is added.
					// Example: air 10 and noise 2.5 give 12.5.
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) DqwrwxqFragment.dqswrjcxx1.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<SwrwxqFragment.swrjcxx1.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) SwrwxqFragment.swrjcxx1.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<GtwrwxqFragment.gtwrjcxx1.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) GtwrwxqFragment.gtwrjcxx1.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<ZswrwxqFragment.zswrjcxx1.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) ZswrwxqFragment.zswrjcxx1.get(i).getYjje())) + yjzje;
				}

				// Shows the row's month, 月应缴 (due for the month) and the total through
				// formatTwoDecimals.
				tvSkxx.setText(bb.getYf()+"月应缴："+NumberUtils.formatTwoDecimals(yjzje));
				// Each source entry is tested against the row's date window, here from the period
				// start to that month's end. Example: window 2018-04-01 to 2018-04-30 and validity
				// 2018-03-15 to 2018-12-31. Neither end of the validity falls in the window, but
				// the validity covers it, so isdate2 makes the entry apply.
				for (int i=0; i<beanList.size(); i++) {
					Date qsq= DateUtils.parseDate(skssqqView.getText());
					Date qwr= DateUtils.parseDate(DateUtils.getMonthEnd(skssqqView.getText().toString()));
					Date qms= DateUtils.parseDate(beanList.get(i).getYxqq());
					Date qmx= DateUtils.parseDate(beanList.get(i).getYxqz());
					// 有效期的起止日期落在该月内，或有效期覆盖该月
					Boolean isdate =(!qsq.after(qms) && !qms.after(qwr)) || (!qsq.after(qmx) && !qmx.after(qwr));
					Boolean isdate2= !qms.after(qsq) && !qwr.after(qmx);
					if (isdate || isdate2) {
						// Category codes map to rows: A is air, W water, N noise and S solid
						// waste. The matching row is made visible and its status set to "0" if
						// empty, which makes validate require it. A status already "1" is kept,
						// and entries with other codes are ignored.
						if ("A".equals(beanList.get(i).getZywrwlbDm())) {
							ll_dqwrw.setVisibility(View.VISIBLE);
							bb.setDqzt(WdsbUtils.toNonNullString((Object) bb.getDqzt()).isEmpty()?"0":bb.getDqzt());	
						}else if ("W".equals(beanList.get(i).getZywrwlbDm())) {
							ll_swrw.setVisibility(View.VISIBLE);
							bb.setSzt(WdsbUtils.toNonNullString((Object) bb.getSzt()).isEmpty()?"0":bb.getSzt());
						}else if ("N".equals(beanList.get(i).getZywrwlbDm())) {
							ll_zywrw.setVisibility(View.VISIBLE);
							bb.setZyzt(WdsbUtils.toNonNullString((Object) bb.getZyzt()).isEmpty()?"0":bb.getZyzt());
						}else if ("S".equals(beanList.get(i).getZywrwlbDm())) {
							ll_gtwrw.setVisibility(View.VISIBLE);
							bb.setGtzt(WdsbUtils.toNonNullString((Object) bb.getGtzt()).isEmpty()?"0":bb.getGtzt());
						}
					}
					
				}
			}else if (position == 1) {
				// The second row sums the second month list of each category.
				for(int i=0;i<DqwrwxqFragment.dqswrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) DqwrwxqFragment.dqswrjcxx2.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<SwrwxqFragment.swrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) SwrwxqFragment.swrjcxx2.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<GtwrwxqFragment.gtwrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) GtwrwxqFragment.gtwrjcxx2.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<ZswrwxqFragment.zswrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) ZswrwxqFragment.zswrjcxx2.get(i).getYjje())) + yjzje;
				}
				// Same total text as the first row, using the second month's items.
				tvSkxx.setText(bb.getYf()+"月应缴："+NumberUtils.formatTwoDecimals(yjzje));
				for (int i=0; i<beanList.size(); i++) {
					// The second row's window starts at the period end date moved back one month
					// by DateUtils.addDate with field 2, which is Calendar.MONTH. It ends at that
					// month's end as getMonthEnd gives it.
					String prevMonth= DateUtils.addDate(skssqzView.getText().toString(),2,-1);
					Date qsq= DateUtils.parseDate(prevMonth);
					Date qwr= DateUtils.parseDate(DateUtils.getMonthEnd(prevMonth));
					Date qms= DateUtils.parseDate(beanList.get(i).getYxqq());
					Date qmx= DateUtils.parseDate(beanList.get(i).getYxqz());
					Boolean isdate =(!qsq.after(qms) && !qms.after(qwr)) || (!qsq.after(qmx) && !qmx.after(qwr));
					Boolean isdate2= !qms.after(qsq) && !qwr.after(qmx);
					if (isdate || isdate2) {
						if ("A".equals(beanList.get(i).getZywrwlbDm())) {
							ll_dqwrw.setVisibility(View.VISIBLE);
							bb.setDqzt(WdsbUtils.toNonNullString((Object) bb.getDqzt()).isEmpty()?"0":bb.getDqzt());	
						}else if ("W".equals(beanList.get(i).getZywrwlbDm())) {
							ll_swrw.setVisibility(View.VISIBLE);
							bb.setSzt(WdsbUtils.toNonNullString((Object) bb.getSzt()).isEmpty()?"0":bb.getSzt());
						}else if ("N".equals(beanList.get(i).getZywrwlbDm())) {
							ll_zywrw.setVisibility(View.VISIBLE);
							bb.setZyzt(WdsbUtils.toNonNullString((Object) bb.getZyzt()).isEmpty()?"0":bb.getZyzt());
						}else if ("S".equals(beanList.get(i).getZywrwlbDm())) {
							ll_gtwrw.setVisibility(View.VISIBLE);
							bb.setGtzt(WdsbUtils.toNonNullString((Object) bb.getGtzt()).isEmpty()?"0":bb.getGtzt());
						}
					}
				}
				
			}else if (position == 2) {
				// The third row sums the third month list of each category.
				for(int i=0;i<DqwrwxqFragment.dqswrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) DqwrwxqFragment.dqswrjcxx3.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<SwrwxqFragment.swrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) SwrwxqFragment.swrjcxx3.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<GtwrwxqFragment.gtwrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) GtwrwxqFragment.gtwrjcxx3.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<ZswrwxqFragment.zswrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.toAmountString((Object) ZswrwxqFragment.zswrjcxx3.get(i).getYjje())) + yjzje;
				}
				// Same total text, using the third month's items.
				tvSkxx.setText(bb.getYf()+"月应缴："+NumberUtils.formatTwoDecimals(yjzje));
				for (int i=0; i<beanList.size(); i++) {
					// The third row's window starts at the period end date itself and ends at
					// getMonthEnd of that date.
					Date qsq= DateUtils.parseDate(skssqzView.getText());
					Date qwr= DateUtils.parseDate(DateUtils.getMonthEnd(skssqzView.getText().toString()));
					Date qms= DateUtils.parseDate(beanList.get(i).getYxqq());
					Date qmx= DateUtils.parseDate(beanList.get(i).getYxqz());
					Boolean isdate =(!qsq.after(qms) && !qms.after(qwr)) || (!qsq.after(qmx) && !qmx.after(qwr));
					Boolean isdate2= !qms.after(qsq) && !qwr.after(qmx);
					if (isdate || isdate2) {
						if ("A".equals(beanList.get(i).getZywrwlbDm())) {
							ll_dqwrw.setVisibility(View.VISIBLE);
							bb.setDqzt(WdsbUtils.toNonNullString((Object) bb.getDqzt()).isEmpty()?"0":bb.getDqzt());	
						}else if ("W".equals(beanList.get(i).getZywrwlbDm())) {
							ll_swrw.setVisibility(View.VISIBLE);
							bb.setSzt(WdsbUtils.toNonNullString((Object) bb.getSzt()).isEmpty()?"0":bb.getSzt());
						}else if ("N".equals(beanList.get(i).getZywrwlbDm())) {
							ll_zywrw.setVisibility(View.VISIBLE);
							bb.setZyzt(WdsbUtils.toNonNullString((Object) bb.getZyzt()).isEmpty()?"0":bb.getZyzt());
						}else if ("S".equals(beanList.get(i).getZywrwlbDm())) {
							ll_gtwrw.setVisibility(View.VISIBLE);
							bb.setGtzt(WdsbUtils.toNonNullString((Object) bb.getGtzt()).isEmpty()?"0":bb.getGtzt());
						}
					}
				}
			}
			

			// Delete asks first; the message warns that the month is removed and must be added
			// again. Cancelling only closes the dialog.
			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AnimDialogHelper
							.alertConfirmCancelMessage(
									mActivity, "删除当前月份，删除后无法恢复，需要您重新新增，你确定要删除？",
									new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											// Closes the confirm dialog before the row is removed.
											AnimDialogHelper.dismiss();
											// position is the index captured when this row was
											// bound; the model is kept in deletedBeans before removal so
											// the deleted month stays on record until the list is
											// full again.
											HbssbbaBean model = mToElecList.get(position);
											deletedBeans.add(model);
											mToElecList.remove(position);
											 // The redraw rebinds the remaining rows, so their
											 // captured positions and month-list mapping follow
											 // their new places.
											 refreshListView();
										}
									}, new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											// Cancel leaves the rows untouched.
											AnimDialogHelper.dismiss();
										}

									});
				}
			});
			// Opens the air detail screen with the row's sybh, its position and yf = position +
			// first month. Example: first month 4 and position 1 give yf 5. sybh is dereferenced
			// with toString(), so it must not be null.
			tv_dqwrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("sybh", bb.getSybh().toString());
					b.putInt("position", position);
					b.putInt("yf", position+month);
					nextFragment(new DqwrwxqFragment(), b);
				}
			});
			// Same arguments for the water detail screen.
			tv_swrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("yf", position+month);
					b.putString("sybh", bb.getSybh().toString());
					nextFragment(new SwrwxqFragment(), b);
					
				}
			});
			// Same arguments for the solid-waste detail screen.
			tv_gtwrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("yf", position+month);
					b.putString("sybh", bb.getSybh().toString());
					nextFragment(new GtwrwxqFragment(), b);
				}
			});
			// Same arguments for the noise detail screen.
			tv_zywrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("yf", position+month);
					b.putString("sybh", bb.getSybh().toString());
					nextFragment(new ZswrwxqFragment(), b);

				}
			});
			// Showing the row this way does not set the solid-waste status, so validate does not
			// require solid waste for such a row unless a matching S entry also set its status.
			if(dialogShown)ll_gtwrw.setVisibility(View.VISIBLE);

			// The freshly inflated and fully bound row view is returned.
			return convertView;
		}

	}
}
