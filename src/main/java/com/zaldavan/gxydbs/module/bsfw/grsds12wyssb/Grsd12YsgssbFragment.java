package com.zaldavan.gxydbs.module.bsfw.grsds12wyssb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人所得税申报（年所得12万）: a two-step wizard, the taxpayer's details (position -1) and the income
 * table (position 0). The table works out each row's total income and the tax to pay or refund,
 * and the preview (Grsd12ysgssbYLFragment) gets every field under its key: row 1 without a
 * suffix, rows 2..14 with the row number.
 */
public class Grsd12YsgssbFragment extends BaseFragment {

	/** Current step: -1 on the first page, where back leaves the screen; 0 on the income table. */
	public static int position = -1;
	static final String[] HEADER_KEYS = {"sdnf", "nsrxm", "gjdq", "sfzzlx", "sfzzhm", "rzsgdw", "rzsgdwswdm",
			"rzsgdwsshy", "zw", "zy", "zhts", "jnyxlxdz", "jnyxlxdzyb", "lxdh", "jydwnsrsbh", "jydwnsrmc", "nsr",
			"dlr", "slsbswjgmc"};
	static final String[] HEADER_NAMES = {"所得年份", "纳税人姓名", "国籍(地区)", "身份证照类型", "身份证照号码", "任职受雇单位",
			"任职受雇单位税务代码", "任职受雇单位所属行业", "职务", "职业", "在华天数", "境内有效联系地址", "境内有效联系地址邮编", "联系电话",
			"经营单位纳税人识别号", "经营单位纳税人名称", "纳税人", "代理人", "受理申报税务机关名称"};
	static final String[] ROW_NAMES = {"工资、薪金所得", "个体工商户的生产、经营所得", "对企事业单位的承包经营、承租经营所得", "劳务报酬所得",
			"稿酬所得", "特许权使用费所得", "利息、股息、红利所得", "财产租赁所得", "财产转让所得", "其中：股票转让所得", "个人房屋转让所得",
			"偶然所得", "其他所得", "合计"};
	/** Columns typed in for rows 1..13; hjnsde, ybse and ytse are worked out. */
	static final String[] INPUT_COLUMNS = {"jnnsde", "jwnsde", "ynssde", "ynse", "yjkse", "dkse", "jmse", "bz"};
	static final String[] COLUMN_NAMES = {"境内年所得额", "境外年所得额", "应纳税所得额", "应纳税额", "已缴(扣)税额", "抵扣税额",
			"减免税额", "备注"};
	protected final Map<String, EditText> fields = new LinkedHashMap<String, EditText>();
	private int step = -1;
	private LinearLayout jbxxPage;
	private LinearLayout sdxxPage;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsd12ysgssb, null);
		jbxxPage = (LinearLayout) view.findViewById(R.id.grsd12_page_jbxx);
		sdxxPage = (LinearLayout) view.findViewById(R.id.grsd12_page_sdxx);
		for (int i = 0; i < HEADER_KEYS.length; i++) {
			addField(jbxxPage, HEADER_NAMES[i], HEADER_KEYS[i], false);
		}
		pickerOn("rzsgdwsshy");
		pickerOn("zy");
		for (int row = 1; row <= ROW_NAMES.length; row++) {
			TextView title = new TextView(mActivity);
			title.setText(row + " " + ROW_NAMES[row - 1]);
			sdxxPage.addView(title);
			for (int c = 0; c < INPUT_COLUMNS.length; c++) {
				// The total row only carries the annual income columns and a note.
				if (row == ROW_NAMES.length && c >= 2 && c <= 6) {
					continue;
				}
				addField(sdxxPage, COLUMN_NAMES[c], key(INPUT_COLUMNS[c], row), !"bz".equals(INPUT_COLUMNS[c]));
			}
		}
		((Button) view.findViewById(R.id.grsd12_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == -1) {
					showStep(0);
				} else {
					onFormDone(collect());
				}
			}
		});
		attachBackHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showStep(-1);
				}
			}
		});
		showStep(-1);
		return view;
	}

	/** Hands the back-key handler to the host activity. */
	protected void attachBackHandler(Handler handler) {
		((Grsd12ysgssbActivity) mActivity).setHandler(handler);
	}

	/** The last step's action: the preview and submission. */
	protected void onFormDone(Bundle form) {
		// The preview leaves by the normal back; the steps take it over again when shown.
		position = -1;
		nextFragment(new Grsd12ysgssbYLFragment(), form);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			position = step;
		}
	}

	static String key(String column, int row) {
		return row == 1 ? column : column + row;
	}

	private void addField(LinearLayout page, String label, String key, boolean number) {
		TextView labelView = new TextView(mActivity);
		labelView.setText(label);
		page.addView(labelView);
		EditText edit = new EditText(mActivity);
		if (number) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		page.addView(edit);
		fields.put(key, edit);
	}

	private void pickerOn(final String key) {
		final EditText edit = fields.get(key);
		edit.setFocusable(false);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("zy".equals(key)) {
					new ZyDialog(mActivity, new ZyDialog.OngetSwjgListener() {
						@Override
						public void onSelected(String name, String code) {
							edit.setText(name);
						}
					}).show();
				} else {
					new HyDialog(mActivity, new HyDialog.OngetSwjgListener() {
						@Override
						public void onIndustrySelected(String value, String code) {
							edit.setText(value);
						}
					}).show();
				}
			}
		});
	}

	void showStep(int step) {
		this.step = step;
		position = step;
		jbxxPage.setVisibility(step == -1 ? View.VISIBLE : View.GONE);
		sdxxPage.setVisibility(step == -1 ? View.GONE : View.VISIBLE);
	}

	private double amount(String key) {
		EditText edit = fields.get(key);
		String s = edit == null ? "" : edit.getText().toString().trim();
		return s.isEmpty() ? 0 : NumberUtils.toDouble(s);
	}

	/** Every field under its key, with the worked-out columns and the total row. */
	Bundle collect() {
		Bundle form = new Bundle();
		for (Map.Entry<String, EditText> e : fields.entrySet()) {
			form.putString(e.getKey(), e.getValue().getText().toString().trim());
		}
		int total = ROW_NAMES.length;
		double jnTotal = 0, jwTotal = 0;
		for (int row = 1; row < total; row++) {
			double jn = amount(key("jnnsde", row)), jw = amount(key("jwnsde", row));
			// Rows 10 and 11 are parts of row 9 and stay out of the total.
			if (row != 10 && row != 11) {
				jnTotal += jn;
				jwTotal += jw;
			}
			double due = amount(key("ynse", row)) - amount(key("yjkse", row)) - amount(key("dkse", row))
					- amount(key("jmse", row));
			form.putString(key("hjnsde", row), NumberUtils.formatTwoDecimals(jn + jw));
			form.putString(key("ybse", row), NumberUtils.formatTwoDecimals(due > 0 ? due : 0));
			form.putString(key("ytse", row), NumberUtils.formatTwoDecimals(due < 0 ? -due : 0));
		}
		form.putString(key("jnnsde", total), NumberUtils.formatTwoDecimals(jnTotal));
		form.putString(key("jwnsde", total), NumberUtils.formatTwoDecimals(jwTotal));
		form.putString(key("hjnsde", total), NumberUtils.formatTwoDecimals(jnTotal + jwTotal));
		return form;
	}
}
