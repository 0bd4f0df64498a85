/*
 * Surcharge return screen. loadItems asks the server for the period's items, keeps those not yet
 * declared, and calls onItemsLoaded before building the rows. refreshList builds a title and four
 * numeric inputs per item. Every edit writes the trimmed text into the row map and calls
 * calculate, which refreshes the row results, the activity's maphj totals and the total line. The
 * next button hands itemList to the activity and opens the preview.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsbxj;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 附加税(费)申报: loads the surcharge items not yet declared for the activity's period
 * (SWZJ.HXZG.SB.FJSSBSQJKJHQQCS), takes the VAT and consumption tax bases, relief and prepaid
 * amounts of each item, works out the payable and the amount to pay or refund, keeps the totals
 * in the activity's maphj and opens the preview (FjsfsbPdfFragment). The menu opens the oil and
 * gas field allocation form.
 */
public class FjsfsbFragment extends BaseFragment {

	FjsfsbActivity activity;
	List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	/** Items taxed on the VAT basis: city maintenance tax, education surcharge, local education surcharge. */
	String[] zzsCodes = {"10109", "30203", "30216"};
	Double vatSaleAmount = 0.0;
	Double consumptionSaleAmount = 0.0;
	int pendingCount = 0;
	Set<String> seenCodes = new HashSet<String>();
	Button submitButton;
	ImageView menuImage;
	private LinearLayout rowsLayout;
	private TextView totalText;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fjsfsb, null);
		setTitle("附加税(费)申报");
		activity = (FjsfsbActivity) mActivity;
		rowsLayout = (LinearLayout) view.findViewById(R.id.fjsfsb_rows);
		totalText = (TextView) view.findViewById(R.id.fjsfsb_total);
		submitButton = (Button) view.findViewById(R.id.fjsfsb_next);
		menuImage = (ImageView) view.findViewById(R.id.fjsfsb_menu);
		// Stays disabled until the load returns at least one undeclared item.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity receives the same list object, with the amounts calculate last
				// wrote into it.
				activity.setSbxxGrid(itemList);
				nextFragment(new FjsfsbPdfFragment());
			}
		});
		menuImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
		loadItems();
		return view;
	}

	/** The menu's one entry, the allocation form, through this screen's item listener. */
	void showMenu(View anchor) {
		FjsfsbItemClickListener listener = new FjsfsbItemClickListener();
		listener.fragment = this;
		listener.popupWindow = new PopupWindowTool(mActivity, Arrays.asList("油气田企业税费分配表"), listener);
		listener.popupWindow.show(anchor);
	}

	private void loadItems() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		// The request XML is built by string concatenation from the taxpayer's djxh and the
		// activity's period start and end.
		params.put("s", "<SBNsrxxJhVO><djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh><skssqq>"
				+ activity.getSkssqq() + "</skssqq><skssqz>" + activity.getSkssqz()
				+ "</skssqz><sbsxDm1/><yzpzzlDm/></SBNsrxxJhVO>");
		params.put("tranId", "SWZJ.HXZG.SB.FJSSBSQJKJHQQCS");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// The list is cleared before refilling, so a repeated load does not duplicate
				// items.
				itemList.clear();
				Map<String, Object> data = (Map<String, Object>) result;
				if (data != null && data.get("sbxxGrid") != null) {
					for (Map<String, Object> row : JSONUtils.getListValue((Map<String, Object>) data.get("sbxxGrid"),
							"sbxxGridlb")) {
						// Only items whose sfysb is not "Y" (in any case) are kept. A missing flag
						// counts as not yet declared.
						if (!"Y".equalsIgnoreCase(WdsbUtils.toNonNullString(row.get("sfysb")))) {
							itemList.add(row);
							seenCodes.add(WdsbUtils.toNonNullString(row.get("zsxmDm")));
						}
					}
				}
				if (itemList.isEmpty()) {
					AnimDialogHelper.alertMessageWithTitle(mActivity, "提示", "未查询到对应的税费种认定信息或者本期已全部申报");
				}
				// The button follows the result of this load, so an empty load disables it again.
				submitButton.setEnabled(!itemList.isEmpty());
				// Subclasses run their own steps here, after itemList is filled and before the
				// rows are built.
				onItemsLoaded();
				refreshList();
				// The item and sub-item names come from their code tables.
				WdsbUtils.translateDmFields(mActivity, new String[] {"DM_GY_ZSXM", "DM_GY_ZSPM"},
						new String[] {"zsxmDm", "zspmDm"}, new String[] {"ZSXM_DM", "ZSPM_DM"},
						new String[] {"zsxmMc", "zspmMc"}, itemList, new DMUtils.OnDmFinishListener() {
							@Override
							public void onFinish(Map<String, Object> info) {
								refreshList();
							}

							// On failure the rows keep whatever names they had when loaded.
							@Override
							public void onFail(RemoteServiceInvokeError error, String operation) {
							}
						});
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				// The progress dialog is closed before the default error handling runs.
				AnimDialogHelper.dismiss();
				super.handleError(error, message);
			}
		});
	}

	/** Called once the items are in itemList, before they are shown. */
	void onItemsLoaded() {
	}

	public boolean useList(String[] codes, String code) {
		return Arrays.asList(codes).contains(code);
	}

	/** The amount as text, "0.00" when empty. */
	public String getbcybtse(Object amount) {
		// Empty text, blank text or the literal "null" all become "0.00". Any other text is
		// returned trimmed, without formatting.
		String s = WdsbUtils.toNonNullString(amount).trim();
		return s.isEmpty() || "null".equals(s) ? "0.00" : s;
	}

	/**
	 * Uses the same empty or "null" rule as getbcybtse, but returns 0 so the sums in calculate are
	 * not broken by unfilled inputs.
	 */
	private static double amount(Object value) {
		String s = WdsbUtils.toNonNullString(value).trim();
		return s.isEmpty() || "null".equals(s) ? 0 : NumberUtils.toDouble(s);
	}

	/** Works out each item's basis, payable and amount to pay, and the totals. */
	void calculate() {
		// Worked example: zzsjsyj 1000, xfsjsyj 200 and sl1 0.07 give jsyj 1200 and payable 84.
		// With jmse 4 and yjse 10, the due amount is 70, which can go negative as a refund.
		double ynsfe = 0, jmse = 0, yjse = 0, ybtse = 0;
		for (Map<String, Object> row : itemList) {
			double jsyj = amount(row.get("zzsjsyj")) + amount(row.get("xfsjsyj"));
			double payable = jsyj * amount(row.get("sl1"));
			double due = payable - amount(row.get("jmse")) - amount(row.get("yjse"));
			row.put("jsyj", NumberUtils.formatTwoDecimals(jsyj));
			row.put("bqynsfe", NumberUtils.formatTwoDecimals(payable));
			row.put("bqybtsfe", NumberUtils.formatTwoDecimals(due));
			ynsfe += payable;
			jmse += amount(row.get("jmse"));
			yjse += amount(row.get("yjse"));
			ybtse += due;
		}
		activity.getMaphj().put("hjbqynsfe", NumberUtils.formatTwoDecimals(ynsfe));
		activity.getMaphj().put("hjjme", NumberUtils.formatTwoDecimals(jmse));
		// No reduction total is worked out here, so hjjze is always "0.00".
		activity.getMaphj().put("hjjze", "0.00");
		activity.getMaphj().put("hjyjse", NumberUtils.formatTwoDecimals(yjse));
		activity.getMaphj().put("hjbqybtse", NumberUtils.formatTwoDecimals(ybtse));
		totalText.setText("本期应补(退)税(费)额合计：" + activity.getMaphj().get("hjbqybtse"));
	}

	/** Rebuilds the item rows from itemList. */
	void refreshList() {
		// Every call rebuilds all rows from scratch. Input views from the previous build are
		// dropped, and their values survive only in the row maps.
		rowsLayout.removeAllViews();
		String[][] inputs = {{"zzsjsyj", "增值税税额"}, {"xfsjsyj", "消费税税额"}, {"jmse", "减免税(费)额"},
				{"yjse", "本期已缴税(费)额"}};
		for (final Map<String, Object> row : itemList) {
			TextView title = new TextView(mActivity);
			title.setText(WdsbUtils.toNonNullString(row.get("zsxmMc")) + " " + WdsbUtils.toNonNullString(row.get("zspmMc"))
					+ "  税率：" + WdsbUtils.toNonNullString(row.get("sl1")));
			rowsLayout.addView(title);
			for (final String[] input : inputs) {
				TextView label = new TextView(mActivity);
				label.setText(input[1]);
				rowsLayout.addView(label);
				EditText edit = new EditText(mActivity);
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// The text is set before the watcher is attached, so filling the field does not
				// count as an edit.
				edit.setText(WdsbUtils.toNonNullString(row.get(input[0])));
				edit.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						// The map holds the trimmed text. calculate then reads it through amount,
						// so an emptied field counts as 0.
						row.put(input[0], s.toString().trim());
						calculate();
					}
				});
				rowsLayout.addView(edit);
			}
		}
		// Totals are worked out again after each rebuild, so they match itemList even before any
		// edit.
		calculate();
	}
}
