/*
 * Shows an eight-section cost form in which five sections are typed in and three are computed,
 * each section holding nine amount fields plus two subtotals and a total. Each text change in an
 * editable field is stored as text in the bean at the same index as the section's view.
 * updateRowTotals then recomputes that section's subtotals and total and calls updateDerivedRows.
 * updateDerivedRows fills index 2 as index 0 divided by index 1, index 5 as index 0 times index 4,
 * and index 7 as index 5 minus index 6, column by column, writing both the bean and the on-screen
 * field (the Chinese comments count from 1, so index 2 is their row 3). Header icons collapse or
 * expand each section.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 扣除项目及成本结转明细申报
 */
public class Tdzzsnssb2KcxmjcbjzmxsbActivity extends BaseActivity {
	@ViewInject(R.id.item_kcxmjcbjzmxsb_zcbfy)
	private View zcbfyItem;
	@ViewInject(R.id.item_kcxmjcbjzmxsb_ksjztdmj)
	private View ksjztdmjItem;//可售建造土地面积
	@ViewInject(R.id.item_kcxmjcbjzmxsb_dwzj)
	private View dwzjItem;//单位造价
	@ViewInject(R.id.item_kcxmjcbjzmxsb_ljysjztdmj)
	private View ljysjztdmjItem;//累计已售建造土地面积
	@ViewInject(R.id.item_kcxmjcbjzmxsb_yxsmjzzksmj)
	private View yxsmjzzksmjItem;//已销售面积占可售面积
	@ViewInject(R.id.item_kcxmjcbjzmxsb_xscb)
	private View xscbItem;//销售成本
	@ViewInject(R.id.item_kcxmjcbjzmxsb_zmyjcb)
	private View zmyjcbItem;
	@ViewInject(R.id.item_kcxmjcbjzmxsb_cys)
	private View cysItem;
	/**
	 * Row beans in display order; index i holds the data for the view at rowViews index i, and the
	 * named fields below point at the same eight objects.
	 */
	private List<Tdzzsnssb2KcxmjcbjzmxBean> beanList;
	/**
	 * Index 0: the dividend for index 2 and the multiplicand for index 5.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean baseRow;
	/**
	 * Index 1: the divisor for index 2.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean compareRow;
	/**
	 * Index 2: written only by updateDerivedRows.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean ratioRow;
	/**
	 * Index 3: typed in and totalled, but no derived section reads it.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean extraRow;
	/**
	 * Index 4: the multiplier for index 5.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean factorRow;
	/**
	 * Index 5: computed, then read back as the minuend for index 7.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean productRow;
	/**
	 * Index 6: subtracted from index 5.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean subtrahendRow;
	/**
	 * Index 7: computed only.
	 */
	private Tdzzsnssb2KcxmjcbjzmxBean differenceRow;
	/**
	 * Section views in the same order as beanList, so one index names both a section's view and
	 * its data.
	 */
	private List<View> rowViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_tdzzsnssb2_kcxmjcbjzmxsb);
		// Injection comes after the content view is set and must finish before initRowViews stores
		// these fields, or disableEditing would fail on a null view.
		ViewUtils.inject(this);
		changeTitle("扣除项目及成本结转明细申报");
		// Beans come first so beanList is filled before any watcher added by initRowViews can
		// fire.
		initBeans();
		initRowViews();
	}

	/**
	 * Creates eight beans and adds them in section order; this add order is what ties each bean to
	 * its view index.
	 */
	private void initBeans() {
		beanList = new ArrayList<Tdzzsnssb2KcxmjcbjzmxBean>();
		baseRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		compareRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		ratioRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		extraRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		factorRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		productRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		subtrahendRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		differenceRow = new Tdzzsnssb2KcxmjcbjzmxBean();
		beanList.add(baseRow);
		beanList.add(compareRow);
		beanList.add(ratioRow);
		beanList.add(extraRow);
		beanList.add(factorRow);
		beanList.add(productRow);
		beanList.add(subtrahendRow);
		beanList.add(differenceRow);
	}

	/**
	 * Fills rowViews in bean order and marks which sections are computed and which are typed.
	 */
	private void initRowViews() {
		rowViews = new ArrayList<View>();
		// Explicit indexes must match the add order in initBeans, because each watcher uses one
		// position to reach both lists.
		rowViews.add(0, zcbfyItem);
		rowViews.add(1, ksjztdmjItem);
		rowViews.add(2, dwzjItem);
		rowViews.add(3, ljysjztdmjItem);
		rowViews.add(4, yxsmjzzksmjItem);
		rowViews.add(5, xscbItem);
		rowViews.add(6, zmyjcbItem);
		rowViews.add(7, cysItem);
		// Indexes 2, 5 and 7 are outputs of updateDerivedRows, so their nine fields are greyed and
		// made unfocusable.
		disableEditing(rowViews.get(2));
		showDashes(rowViews.get(2));
		disableEditing(rowViews.get(5));
		showDashes(rowViews.get(5));
		disableEditing(rowViews.get(7));
		showDashes(rowViews.get(7));
		// Indexes 4 and 6 stay editable but start with dashes in their subtotal and total cells;
		// updateRowTotals overwrites these for that section once its fields parse.
		showDashes(rowViews.get(4));
		showDashes(rowViews.get(6));
		// Watchers go only on typed sections. Indexes 2, 5 and 7 get none: updateDerivedRows
		// writes their fields with setText, and a watcher there would call updateRowTotals, and so
		// updateDerivedRows again, on every write.
		bindTextWatchers(0);
		bindTextWatchers(1);
		bindTextWatchers(3);
		bindTextWatchers(4);
		bindTextWatchers(6);
		
	}

	/**
	 * Adds one watcher to each of the section's nine input fields; each stores the new text
	 * through the matching bean setter and recomputes. The text is stored raw, so an empty or
	 * partial entry such as "" or "-" reaches updateRowTotals, which catches the parse failure.
	 */
	private void bindTextWatchers(final int position) {
		final View item = rowViews.get(position);
		EditText etQdtdsyqszfje = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_qdtdsyqszfje);
		etQdtdsyqszfje.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setQdtdsyqszfdje(s.toString());
				updateRowTotals(position);
			}
		});

		EditText etTdzyjcqbcf = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_tdzyjcqbcf);
		etTdzyjcqbcf.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setTdzyjcqbcf(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etQqgcf = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_qqgcf);
		etQqgcf.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setQqgcf(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etJzazgcf = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_jzazgcf);
		etJzazgcf.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setJzazgcf(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etJcssf = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_jcssf);
		etJcssf.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setJcssf(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etGgptssf = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_ggptssf);
		etGgptssf.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setGgptssf(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etKfjjfy = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_kfjjfy);
		etKfjjfy.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setKfjjfy(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etZclx = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_zclx);
		etZclx.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setZclx(s.toString());
				updateRowTotals(position);
			}
		});
		EditText etQtfdckffy = (EditText) item
				.findViewById(R.id.et_kcxmjcbjzmxsb_qtfdckffy);
		etQtfdckffy.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				beanList.get(position).setQtfdckffy(s.toString());
				updateRowTotals(position);
			}
		});
	}

	/**
	 * Recomputes one section from its bean's strings, writing each result to the bean and the
	 * section's TextView, then refreshes the derived sections. Parsing happens step by step, so a
	 * field that fails Double.parseDouble (empty text, a lone ".", a null) stops the method there:
	 * with all cost fields filled but zclx empty, fdckfcb updates while fdckffy, hj and the
	 * derived sections keep their old values.
	 */
	private void updateRowTotals(int position) {
		try {
			Tdzzsnssb2KcxmjcbjzmxBean bean = beanList.get(position);
			View item = rowViews.get(position);
			// Sums the six fields from tdzyjcqbcf through kfjjfy; qdtdsyqszfdje and the last two
			// fields are left out. Example: six values of 10 give 60.
			double fdckfcb = Double.parseDouble(bean.getTdzyjcqbcf())
					+ Double.parseDouble(bean.getQqgcf())
					+ Double.parseDouble(bean.getJzazgcf())
					+ Double.parseDouble(bean.getJcssf())
					+ Double.parseDouble(bean.getGgptssf())
					+ Double.parseDouble(bean.getKfjjfy());
			// Stored as formatted text because hj below reads it back through the getter.
			bean.setFdckfcb(NumberUtils.formatTwoDecimals(fdckfcb));
			((TextView) item.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckfcb))
					.setText(NumberUtils.formatTwoDecimals(fdckfcb));

			// Second subtotal from the last two fields, e.g. 5 + 5 = 10.
			double fdckffy = Double.parseDouble(bean.getZclx())
					+ Double.parseDouble(bean.getQtfdckffy());
			bean.setFdckffy(NumberUtils.formatTwoDecimals(fdckffy));
			((TextView) item.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckffy))
					.setText(NumberUtils.formatTwoDecimals(fdckffy));

			// 合计使用已格式化的小计值
			double hj = Double.parseDouble(bean.getQdtdsyqszfdje())
					+ Double.parseDouble(bean.getFdckfcb())
					+ Double.parseDouble(bean.getFdckffy());
			// Continuing the example, qdtdsyqszfdje 100 gives hj = 100 + 60 + 10 = 170. Since the
			// subtotals are reparsed from the bean, formatTwoDecimals must return text
			// Double.parseDouble accepts, or this total never updates.
			bean.setHj(NumberUtils.formatTwoDecimals(hj));
			((TextView) item.findViewById(R.id.tv_kcxmjcbjzmxsb_hj)).setText(NumberUtils.formatTwoDecimals(hj));
			// Runs after every successful section update, whichever section changed, since indexes
			// 0, 1, 4 and 6 all feed it; an edit at index 3 triggers it too without changing the
			// result.
			updateDerivedRows();
		} catch (Exception e) {
			// This catch also covers failures inside updateDerivedRows, so incomplete input in
			// another section only prints a stack trace and leaves the watcher working.
			e.printStackTrace();
		}

	}

	/**
	 * Recomputes indexes 2, 5 and 7 in that order from the bean strings of indexes 0, 1, 4 and 6.
	 * It throws on the first field that doesn't parse and keeps everything set before that, so
	 * complete sections at indexes 0 and 1 with an empty index 4 update index 2 but leave indexes
	 * 5 and 7 as they were.
	 */
	private void updateDerivedRows() {
		// 第3行 = 第1行 / 第2行
		Double quotient1 = Double.parseDouble(baseRow.getQdtdsyqszfdje())
				/ Double.parseDouble(compareRow.getQdtdsyqszfdje());
		// Example: 100 / 50 gives 2. A divisor of 0 throws nothing; double division yields
		// Infinity, or NaN for 0 / 0, and that value is what gets formatted.
		ratioRow.setQdtdsyqszfdje(NumberUtils.formatTwoDecimals(quotient1));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qdtdsyqszfje))
				.setText(NumberUtils.formatTwoDecimals(quotient1));
		Double quotient2 = Double.parseDouble(baseRow.getTdzyjcqbcf())
				/ Double.parseDouble(compareRow.getTdzyjcqbcf());
		ratioRow.setTdzyjcqbcf(NumberUtils.formatTwoDecimals(quotient2));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_tdzyjcqbcf))
				.setText(NumberUtils.formatTwoDecimals(quotient2));
		Double quotient3 = Double.parseDouble(baseRow.getQqgcf())
				/ Double.parseDouble(compareRow.getQqgcf());
		ratioRow.setQqgcf(NumberUtils.formatTwoDecimals(quotient3));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qqgcf))
				.setText(NumberUtils.formatTwoDecimals(quotient3));
		Double quotient4 = Double.parseDouble(baseRow.getJzazgcf())
				/ Double.parseDouble(compareRow.getJzazgcf());
		ratioRow.setJzazgcf(NumberUtils.formatTwoDecimals(quotient4));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_jzazgcf))
				.setText(NumberUtils.formatTwoDecimals(quotient4));
		Double quotient5 = Double.parseDouble(baseRow.getJcssf())
				/ Double.parseDouble(compareRow.getJcssf());
		ratioRow.setJcssf(NumberUtils.formatTwoDecimals(quotient5));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_jcssf))
				.setText(NumberUtils.formatTwoDecimals(quotient5));
		Double quotient6 = Double.parseDouble(baseRow.getGgptssf())
				/ Double.parseDouble(compareRow.getGgptssf());
		ratioRow.setGgptssf(NumberUtils.formatTwoDecimals(quotient6));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_ggptssf))
				.setText(NumberUtils.formatTwoDecimals(quotient6));
		Double quotient7 = Double.parseDouble(baseRow.getKfjjfy())
				/ Double.parseDouble(compareRow.getKfjjfy());
		ratioRow.setKfjjfy(NumberUtils.formatTwoDecimals(quotient7));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_kfjjfy))
				.setText(NumberUtils.formatTwoDecimals(quotient7));
		Double quotient8 = Double.parseDouble(baseRow.getZclx())
				/ Double.parseDouble(compareRow.getZclx());
		ratioRow.setZclx(NumberUtils.formatTwoDecimals(quotient8));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_zclx))
				.setText(NumberUtils.formatTwoDecimals(quotient8));
		Double quotient9 = Double.parseDouble(baseRow.getQtfdckffy())
				/ Double.parseDouble(compareRow.getQtfdckffy());
		ratioRow.setQtfdckffy(NumberUtils.formatTwoDecimals(quotient9));
		((TextView) dwzjItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qtfdckffy))
				.setText(NumberUtils.formatTwoDecimals(quotient9));
		// Unlike updateRowTotals, these sums add the unformatted quotients, and the total is the
		// sum of per-column quotients rather than a quotient of totals: columns 100/50 and 60/20
		// give 2 + 3 = 5, whereas 160 / 70 would be about 2.29.
		double fdckfcb1 = quotient2 + quotient3 + quotient4 + quotient5
				+ quotient6 + quotient7;
		ratioRow.setFdckfcb(NumberUtils.formatTwoDecimals(fdckfcb1));
		((TextView) dwzjItem.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckfcb)).setText(NumberUtils
				.formatTwoDecimals(fdckfcb1));
		double fdckffy1 = quotient8 + quotient9;
		ratioRow.setFdckffy(NumberUtils.formatTwoDecimals(fdckffy1));
		((TextView) dwzjItem.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckffy)).setText(NumberUtils
				.formatTwoDecimals(fdckffy1));
		// The first column's quotient is added here because fdckfcb1 leaves it out, matching how
		// hj is built for typed sections.
		double hj1 = fdckfcb1 + fdckffy1 + quotient1;
		ratioRow.setHj(NumberUtils.formatTwoDecimals(hj1));
		((TextView) dwzjItem.findViewById(R.id.tv_kcxmjcbjzmxsb_hj)).setText(NumberUtils.formatTwoDecimals(hj1));
		// 第6行 = 第1行 × 第5行
		Double product1 = Double.parseDouble(baseRow.getQdtdsyqszfdje())
				* Double.parseDouble(factorRow.getQdtdsyqszfdje());
		// Example: 100 × 0.4 = 40. Index 4 supplies a separate multiplier for each column.
		productRow.setQdtdsyqszfdje(NumberUtils.formatTwoDecimals(product1));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qdtdsyqszfje))
				.setText(NumberUtils.formatTwoDecimals(product1));
		Double product2 = Double.parseDouble(baseRow.getTdzyjcqbcf())
				* Double.parseDouble(factorRow.getTdzyjcqbcf());
		productRow.setTdzyjcqbcf(NumberUtils.formatTwoDecimals(product2));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_tdzyjcqbcf))
				.setText(NumberUtils.formatTwoDecimals(product2));
		Double product3 = Double.parseDouble(baseRow.getQqgcf())
				* Double.parseDouble(factorRow.getQqgcf());
		productRow.setQqgcf(NumberUtils.formatTwoDecimals(product3));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qqgcf))
				.setText(NumberUtils.formatTwoDecimals(product3));
		Double product4 = Double.parseDouble(baseRow.getJzazgcf())
				* Double.parseDouble(factorRow.getJzazgcf());
		productRow.setJzazgcf(NumberUtils.formatTwoDecimals(product4));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_jzazgcf))
				.setText(NumberUtils.formatTwoDecimals(product4));
		Double product5 = Double.parseDouble(baseRow.getJcssf())
				* Double.parseDouble(factorRow.getJcssf());
		productRow.setJcssf(NumberUtils.formatTwoDecimals(product5));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_jcssf))
				.setText(NumberUtils.formatTwoDecimals(product5));
		Double product6 = Double.parseDouble(baseRow.getGgptssf())
				* Double.parseDouble(factorRow.getGgptssf());
		productRow.setGgptssf(NumberUtils.formatTwoDecimals(product6));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_ggptssf))
				.setText(NumberUtils.formatTwoDecimals(product6));
		Double product7 = Double.parseDouble(baseRow.getKfjjfy())
				* Double.parseDouble(factorRow.getKfjjfy());
		productRow.setKfjjfy(NumberUtils.formatTwoDecimals(product7));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_kfjjfy))
				.setText(NumberUtils.formatTwoDecimals(product7));
		Double product8 = Double.parseDouble(baseRow.getZclx())
				* Double.parseDouble(factorRow.getZclx());
		productRow.setZclx(NumberUtils.formatTwoDecimals(product8));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_zclx))
				.setText(NumberUtils.formatTwoDecimals(product8));
		Double product9 = Double.parseDouble(baseRow.getQtfdckffy())
				* Double.parseDouble(factorRow.getQtfdckffy());
		productRow.setQtfdckffy(NumberUtils.formatTwoDecimals(product9));
		((TextView) xscbItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qtfdckffy))
				.setText(NumberUtils.formatTwoDecimals(product9));
		// As in the ratio section, these sums use the unrounded products rather than the strings
		// just stored.
		double fdckfcb2 = product2 + product3 + product4 + product5 + product6
				+ product7;
		productRow.setFdckfcb(NumberUtils.formatTwoDecimals(fdckfcb2));
		((TextView) xscbItem.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckfcb)).setText(NumberUtils
				.formatTwoDecimals(fdckfcb2));
		double fdckffy2 = product8 + product9;
		productRow.setFdckffy(NumberUtils.formatTwoDecimals(fdckffy2));
		((TextView) xscbItem.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckffy)).setText(NumberUtils
				.formatTwoDecimals(fdckffy2));
		double hj2 = fdckfcb2 + fdckffy2 + product1;
		productRow.setHj(NumberUtils.formatTwoDecimals(hj2));
		((TextView) xscbItem.findViewById(R.id.tv_kcxmjcbjzmxsb_hj)).setText(NumberUtils.formatTwoDecimals(hj2));
		// 第8行 = 第6行 - 第7行
		Double difference1 = Double.parseDouble(productRow.getQdtdsyqszfdje())
				- Double.parseDouble(subtrahendRow.getQdtdsyqszfdje());
		// Index 7 reads index 5 back through the getters, so it subtracts the formatted products
		// set just above; the product block must therefore run first. Example: 40 − 15 = 25.
		differenceRow.setQdtdsyqszfdje(NumberUtils.formatTwoDecimals(difference1));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qdtdsyqszfje))
				.setText(NumberUtils.formatTwoDecimals(difference1));
		Double difference2 = Double.parseDouble(productRow.getTdzyjcqbcf())
				- Double.parseDouble(subtrahendRow.getTdzyjcqbcf());
		differenceRow.setTdzyjcqbcf(NumberUtils.formatTwoDecimals(difference2));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_tdzyjcqbcf))
				.setText(NumberUtils.formatTwoDecimals(difference2));
		Double difference3 = Double.parseDouble(productRow.getQqgcf())
				- Double.parseDouble(subtrahendRow.getQqgcf());
		differenceRow.setQqgcf(NumberUtils.formatTwoDecimals(difference3));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qqgcf))
				.setText(NumberUtils.formatTwoDecimals(difference3));
		Double difference4 = Double.parseDouble(productRow.getJzazgcf())
				- Double.parseDouble(subtrahendRow.getJzazgcf());
		differenceRow.setJzazgcf(NumberUtils.formatTwoDecimals(difference4));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_jzazgcf))
				.setText(NumberUtils.formatTwoDecimals(difference4));
		Double difference5 = Double.parseDouble(productRow.getJcssf())
				- Double.parseDouble(subtrahendRow.getJcssf());
		differenceRow.setJcssf(NumberUtils.formatTwoDecimals(difference5));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_jcssf))
				.setText(NumberUtils.formatTwoDecimals(difference5));
		Double difference6 = Double.parseDouble(productRow.getGgptssf())
				- Double.parseDouble(subtrahendRow.getGgptssf());
		differenceRow.setGgptssf(NumberUtils.formatTwoDecimals(difference6));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_ggptssf))
				.setText(NumberUtils.formatTwoDecimals(difference6));
		Double difference7 = Double.parseDouble(productRow.getKfjjfy())
				- Double.parseDouble(subtrahendRow.getKfjjfy());
		differenceRow.setKfjjfy(NumberUtils.formatTwoDecimals(difference7));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_kfjjfy))
				.setText(NumberUtils.formatTwoDecimals(difference7));
		Double difference8 = Double.parseDouble(productRow.getZclx())
				- Double.parseDouble(subtrahendRow.getZclx());
		differenceRow.setZclx(NumberUtils.formatTwoDecimals(difference8));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_zclx))
				.setText(NumberUtils.formatTwoDecimals(difference8));
		Double difference9 = Double.parseDouble(productRow.getQtfdckffy())
				- Double.parseDouble(subtrahendRow.getQtfdckffy());
		differenceRow.setQtfdckffy(NumberUtils.formatTwoDecimals(difference9));
		((TextView) cysItem
				.findViewById(R.id.et_kcxmjcbjzmxsb_qtfdckffy))
				.setText(NumberUtils.formatTwoDecimals(difference9));
		double fdckfcb3 = difference2 + difference3 + difference4
				+ difference5 + difference6 + difference7;
		differenceRow.setFdckfcb(NumberUtils.formatTwoDecimals(fdckfcb3));
		((TextView) cysItem.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckfcb)).setText(NumberUtils
				.formatTwoDecimals(fdckfcb3));
		double fdckffy3 = difference8 + difference9;
		differenceRow.setFdckffy(NumberUtils.formatTwoDecimals(fdckffy3));
		((TextView) cysItem.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckffy)).setText(NumberUtils
				.formatTwoDecimals(fdckffy3));
		// As in the other derived sections, the first column's difference is added to the two
		// subtotals to form the total.
		double hj3 = fdckfcb3 + fdckffy3 + difference1;
		differenceRow.setHj(NumberUtils.formatTwoDecimals(hj3));
		((TextView) cysItem.findViewById(R.id.tv_kcxmjcbjzmxsb_hj)).setText(NumberUtils.formatTwoDecimals(hj3));
	}
	
	/**
	 * Greys and blocks focus on all nine input fields of a section so the user cannot type into
	 * them; setText from code still works, which updateDerivedRows relies on.
	 */
	private void disableEditing(View view) {
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_qdtdsyqszfje))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_qdtdsyqszfje)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_tdzyjcqbcf))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_tdzyjcqbcf)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_qqgcf))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_qqgcf)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_jzazgcf))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_jzazgcf)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_jcssf))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_jcssf)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_ggptssf))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_ggptssf)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_kfjjfy))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_kfjjfy)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_zclx))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_zclx)
		.setFocusable(false);
		((TextView) view
				.findViewById(R.id.et_kcxmjcbjzmxsb_qtfdckffy))
		.setTextColor(getResources().getColor(R.color.gray3));
		view
		.findViewById(R.id.et_kcxmjcbjzmxsb_qtfdckffy)
		.setFocusable(false);
		
	}
	/**
	 * Puts a dash placeholder in a section's two subtotal cells and its total cell; a later
	 * successful computation for that section replaces it.
	 */
	private void showDashes(View view) {
		((TextView) view.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckfcb))
				.setText("——");
		((TextView) view.findViewById(R.id.tv_kcxmjcbjzmxsb_fdckffy))
				.setText("——");
		((TextView) view.findViewById(R.id.tv_kcxmjcbjzmxsb_hj))
				.setText("——");
	}

	/**
	 * Each header icon id maps to one section view; an id listed here but not handled in the
	 * switch below would be bound yet do nothing.
	 */
	@OnClick({ R.id.iv_kcxmjcbjzmxsb_cys,
		R.id.iv_kcxmjcbjzmxsb_dwzj,
		R.id.iv_kcxmjcbjzmxsb_ksjztdmj,
		R.id.iv_kcxmjcbjzmxsb_ljysjztdmj,
		R.id.iv_kcxmjcbjzmxsb_xscb,
		R.id.iv_kcxmjcbjzmxsb_yxsmjzzksmj,
		R.id.iv_kcxmjcbjzmxsb_zcbfy,
		R.id.iv_kcxmjcbjzmxsb_zmyjcb
		})
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_kcxmjcbjzmxsb_cys:
			toggleVisibility(cysItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_dwzj:
			toggleVisibility(dwzjItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_ksjztdmj:
			toggleVisibility(ksjztdmjItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_ljysjztdmj:
			toggleVisibility(ljysjztdmjItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_xscb:
			toggleVisibility(xscbItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_yxsmjzzksmj:
			toggleVisibility(yxsmjzzksmjItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_zcbfy:
			toggleVisibility(zcbfyItem);
			break;
		case R.id.iv_kcxmjcbjzmxsb_zmyjcb:
			toggleVisibility(zmyjcbItem);
			break;
		}
	}

	/**
	 * Flips between GONE and VISIBLE; an INVISIBLE view counts as shown and becomes GONE. Hiding a
	 * section leaves its bean and totals untouched.
	 */
	private void toggleVisibility(View view) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
}
