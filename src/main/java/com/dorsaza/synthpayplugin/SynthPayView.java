/*
 * Builds a cash-register screen entirely in code: a title bar, an amount display, a numeric
 * keypad, and a bottom sheet of payment options placed in an overlay above them. Every key shares
 * one listener. It edits inputText, a string of cents, then redraws amountView and enables confirm
 * only for an amount above zero. Confirm copies the typed amount into amountCents and shows the
 * overlay. setOrderJson can preload an amount from the "amt" field, which opens the overlay and
 * blocks dismissing it, while buildOrderJson writes amountCents back into the order JSON. The
 * constructor builds all views, so these calls are valid only after construction.
 */
package com.dorsaza.synthpayplugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.synthpayplugin.res.SynthPayColor;
import com.dorsaza.synthpayplugin.res.SynthPayDrawable;
import com.dorsaza.synthpayplugin.util.BitmapStringUtils;
import com.dorsaza.synthpayplugin.util.DeviceUtil;
import com.dorsaza.synthpayplugin.widget.SquareLinearLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SynthPayView {
	
	/**
	 * 记录金额， 分为单位
	 */
	private long amountCents = 0;
	
	/**
	 * When true, a tap on the overlay background or dismissOverlay hides the overlay. Only
	 * setOrderJson sets it, so until that is called the overlay cannot be dismissed.
	 */
	boolean canDismiss = false;
	/**
	 * Typed amount in cents as a digit string. appendDigit refuses a leading "0", and empty means
	 * zero; for example "1234" is shown as 12.34.
	 */
	private String inputText = "";

	/**
	 * Always two decimals: 1234 cents becomes 12.34 and shows as "12.34", and 5 cents shows as
	 * "0.05".
	 */
	private DecimalFormat amountFormat = new DecimalFormat("0.00");
	private LinearLayout rootLayout;
    /**
     * keyPadListener compares clicked views to these by identity to tell function keys from digit
     * keys.
     */
    TextView clearButton,backButton,confirmButton;
	private Activity activity;
	private FrameLayout rootFrame;
	/**
	 * Full-screen transparent layer over rootLayout that holds the payment panel. While it is
	 * visible, keyPadListener ignores every key.
	 */
	FrameLayout overlayFrame;
	private ImageView logoView;
	private TextView amountView;
	private LinearLayout bottomPanel;
	private TextView payTypeView;
	private GridView optionGrid;
    /**
     * Last string given to setOrderJson. buildOrderJson starts from it so that keys other than
     * "amt" are kept.
     */
    private String orderJson;
	public View getRootFrame() {
		return rootFrame;
	}

	public ImageView getLogoView() {
		return logoView;
	}

	public TextView getPayTypeView() {
		return payTypeView;
	}

	
	public GridView getOptionGrid() {
		return optionGrid;
	}

	/**
	 * Builds the whole view tree at once but attaches nothing to the activity; getRootFrame
	 * returns the root to display.
	 */
	public SynthPayView(Activity activity) {
		this.activity = activity;
		amountCents = 0;
		initViews();
		
	}

	/**
	 * overlayFrame is added after rootLayout, so it draws on top of it. The build calls below
	 * append to rootLayout in order, which fixes the stacking from top to bottom: colored strip,
	 * title bar, amount section, then the keypad. buildPayPanel fills the overlay and hides it.
	 */
	private void initViews() {
		rootFrame = new FrameLayout(activity);
		rootLayout = new LinearLayout(activity);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParam);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(SynthPayColor.colorBackgroundGray);
		rootFrame.addView(rootLayout);
		
		overlayFrame = new FrameLayout(activity);
		overlayFrame.setBackgroundColor(0x00000000);
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Setting a click listener makes the overlay clickable, so taps on its empty area are
		// handled here. When canDismiss is false, a tap does nothing.
		overlayFrame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(canDismiss){
					overlayFrame.setVisibility(View.GONE);
				}
			}
		});
		rootFrame.addView(overlayFrame, parms);

		buildDivider();
		buildTitleBar();
		buildAmountSection();
		buildKeypad();
		buildPayPanel();
	}
	/**
	 * Steps run in order: input is ignored while the overlay shows, inputText is edited,
	 * refreshDisplay redraws and normalises it, then confirm's state is set. For example, pressing
	 * "5" then "0" gives "50", shown as 0.50, with confirm enabled. Any key other than the three
	 * named fields is treated as a digit and its label text is appended.
	 */
	private OnClickListener keyPadListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (overlayFrame.getVisibility() == View.VISIBLE) {
				return;
			}
			if (view == clearButton) {
				resetInput();
			} else if (view == backButton) {
				deleteLastDigit();
			} else if (view == confirmButton) {
				showOverlay();
			}  else {
				String digit = ((TextView) view).getText().toString();
				appendDigit(digit);
			}
			// Runs after every edit. If a backspace emptied inputText, this resets the display to
			// 0.00.
			refreshDisplay();
			if (getInputAmount() > 0) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		}
	};

	/**
	 * The only place the keypad value is copied into amountCents; typing alone leaves amountCents
	 * unchanged.
	 */
	void showOverlay() {
		amountCents = getInputAmount();
		overlayFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty input resets everything. A value above 99999999999 cents drops its last digit.
	 * Otherwise the cents are divided by 100 as a BigDecimal, which is exact for that divisor, and
	 * then formatted through a double; for example "123456" is shown as 1234.56.
	 */
	void refreshDisplay() {
		if (TextUtils.isEmpty(inputText)) {
			resetInput();
		} else if (Long.parseLong(inputText) > 99999999999L) {
			deleteLastDigit();
		} else {

			BigDecimal fen = new BigDecimal(inputText);
			BigDecimal amount = fen.divide(BigDecimal.valueOf(100));
			String display = amountFormat.format(amount.doubleValue());
			amountView.setText(display);
		}
	}

	/**
	 * Blocks a leading zero, so pressing "0" first leaves inputText empty and the display at 0.00.
	 */
	void appendDigit(String digit) {
		if (TextUtils.isEmpty(inputText) && "0".equals(digit)) {
			return;
		}
		appendInput(digit);

	}

	/**
	 * Clears the typed text, the captured amount and the display together, and disables confirm.
	 */
	protected void resetInput() {
		amountCents = 0;
		amountView.setText("0.00");
		inputText = "";
		confirmButton.setEnabled(false);
	}

	/**
	 * Only shortens the string; the listener's following refreshDisplay call redraws it.
	 */
	void deleteLastDigit() {
		if (!TextUtils.isEmpty(inputText)) {
			inputText = inputText.substring(0, inputText.length() - 1);
		}
	}

	/**
	 * Refuses a digit that would take the value past 99999999999 and leaves inputText as it was.
	 * Since leading zeros are blocked, any 12-digit value fails, for example "99999999999" plus
	 * "1", so input is capped at 11 digits.
	 */
	private boolean appendInput(String digit) {
		String newValue = String.valueOf(inputText) + String.valueOf(digit);
		double amount = Double.parseDouble(newValue);
		if (amount > 99999999999d) {
			return false;
		}
		inputText = newValue;
		return true;
	}
	
	/**
	 * Cents as a long, or 0 when nothing has been typed.
	 */
	long getInputAmount(){
		if (TextUtils.isEmpty(inputText)) {
			return 0;
		}else{
			return new BigDecimal(inputText).longValue();
		}
	}
	/**
	 * The weight-1 spacer takes all spare height, which pushes the keypad to the bottom. Inside
	 * the keypad, the digit column has weight 3 and the function column weight 1. The four digit
	 * rows each have equal height, and "0" spans the full width of the digit column.
	 */
	private void buildKeypad() {
		View space = new View(activity);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		rootLayout.addView(space, params);
		
		View line = new View(activity);
		LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
		line.setBackgroundColor(SynthPayColor.colorBorderLight);
		rootLayout.addView(line, lineParams);
		SquareLinearLayout keypadLayout = new SquareLinearLayout(activity);
		keypadLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams keypadParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(keypadLayout, keypadParams);

		LinearLayout digitLayout = new LinearLayout(activity);
		digitLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		layoutParams.weight = 3;
		keypadLayout.addView(digitLayout, layoutParams);
		LinearLayout.LayoutParams rowParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		rowParams.weight = 1;
		
		// 1 2 3
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rumParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        rumParams.weight = 1;
        digitLayout.addView(row, rumParams);
        row.addView(createKeyButton("1"), rowParams);
        row.addView(createKeyButton("2"), rowParams);
        row.addView(createKeyButton("3"), rowParams);
        
        // 4 5 6
        row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        rumParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        rumParams.weight = 1;
        digitLayout.addView(row, rumParams);
        row.addView(createKeyButton("4"), rowParams);
        row.addView(createKeyButton("5"), rowParams);
        row.addView(createKeyButton("6"), rowParams);
        
        //7 8 9
        row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        rumParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        rumParams.weight = 1;
        digitLayout.addView(row, rumParams);
        row.addView(createKeyButton("7"), rowParams);
        row.addView(createKeyButton("8"), rowParams);
        row.addView(createKeyButton("9"), rowParams);
        
        //0
        TextView zeroButton = createKeyButton("0");
        rumParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                0);
        rumParams.weight = 1;
        digitLayout.addView(zeroButton, rumParams);
        
        //回退 清除 确定
        LinearLayout funcLayout = new LinearLayout(activity);
        funcLayout.setOrientation(LinearLayout.VERTICAL);
        // From here rowParams is a new object; keys already added keep the earlier params.
        rowParams = new LayoutParams(0,LayoutParams.MATCH_PARENT);
        rowParams.weight = 1;
        keypadLayout.addView(funcLayout, rowParams);
        
        rumParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
        rumParams.weight = 1;
        // 回退
        backButton=createKeyButton("回退");
        funcLayout.addView(backButton, rumParams);
        
        //清除
        clearButton=createKeyButton("清除");
        funcLayout.addView(clearButton, rumParams);
        
        // 确定
        confirmButton=createKeyButton("确定");
        // Confirm gets its own drawable and text color state list so its look follows its enabled
        // state.
        confirmButton.setBackground(SynthPayDrawable.createEnabledSelector(activity));
        confirmButton.setTextColor(SynthPayColor.createPressedColorList());
        rumParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
        rumParams.weight = 2;
        funcLayout.addView(confirmButton, rumParams);
	}
	/**
	 * Text size is converted from 30dp to pixels and set in pixel units, so it does not follow the
	 * user's font-scale setting.
	 */
	private TextView createKeyButton(String title) {
		TextView button = new TextView(activity);
		button.setText(title);
		button.setTextColor(Color.BLACK);
		button.setBackground(SynthPayDrawable.createPressableBackground(activity));
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,DeviceUtil.dpToPx(activity, 30));
		button.setOnClickListener(keyPadListener);
		return button;
	}

	
	/**
	 * The panel is pinned to the bottom of the overlay. The overlay is hidden here so the screen
	 * opens on the keypad.
	 */
	private void buildPayPanel() {
		bottomPanel = new LinearLayout(activity);
		bottomPanel.setBackgroundColor(SynthPayColor.colorWhite);
		bottomPanel.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		overlayFrame.addView(bottomPanel, params);
		overlayFrame.setVisibility(View.GONE);
		buildPayHeader(bottomPanel);
		buildPayGrid(bottomPanel);
	}


	/**
	 * Fixed 330dp high, with three columns stretched to fill the width. No adapter is set here;
	 * callers reach the grid through getOptionGrid.
	 */
	private void buildPayGrid(LinearLayout payPanel) {
		optionGrid = new GridView(activity);
		optionGrid.setColumnWidth(DeviceUtil.dpToPx(activity, 120));
		optionGrid.setGravity(Gravity.CENTER);
		optionGrid.setSelector(new ColorDrawable(SynthPayColor.colorTransparent));
		optionGrid.setNumColumns(3);
		optionGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(activity, 330));
		payPanel.addView(optionGrid, params);
	}

	/**
	 * A 46dp header with a centred title and a cash badge aligned to the end. The view ids share
	 * one high part with a small index (4 here, 2 for amountView, 7 for logoView), so the three
	 * views get distinct ids.
	 */
	private void buildPayHeader(LinearLayout payPanel) {
		RelativeLayout headRoot = new RelativeLayout(activity);
		headRoot.setGravity(Gravity.CENTER_VERTICAL);
		headRoot.setBackground(SynthPayDrawable.createCardBackground(activity));
		LinearLayout.LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(activity, 46));
		payPanel.addView(headRoot, headParams);
		TextView title = new TextView(activity);
		title.setText("请选择收款方式");
		title.setTextColor(SynthPayColor.colorTextDark);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(16f);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		headRoot.addView(title, textParams);
		payTypeView = new TextView(activity);
		payTypeView.setId(0x0070 << 16 | 4);
		payTypeView.setText("￥ 现金");
		payTypeView.setTextColor(SynthPayColor.colorWhite);
		payTypeView.setGravity(Gravity.CENTER);
		payTypeView.setBackground(SynthPayDrawable.createOrangeButton(activity));
		payTypeView.setTextSize(16f);
		payTypeView.setPadding(DeviceUtil.dpToPx(activity, 10), DeviceUtil.dpToPx(activity, 5), DeviceUtil.dpToPx(activity, 15), DeviceUtil.dpToPx(activity, 5));
		RelativeLayout.LayoutParams tailParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tailParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
		tailParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tailParams.rightMargin = DeviceUtil.dpToPx(activity, 5);
		headRoot.addView(payTypeView, tailParams);
	}

	/**
	 * A label, then an input-styled row. In that row the currency symbol takes the remaining width
	 * and is right-aligned against amountView, and both sit on the bottom edge.
	 */
	private void buildAmountSection() {
		TextView titleView = new TextView(activity);
		titleView.setTextSize(20);
		titleView.setTextColor(SynthPayColor.colorTextGray);
		titleView.setText("交易金额:");
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setIncludeFontPadding(false);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(DeviceUtil.dpToPx(activity, 15),
				DeviceUtil.dpToPx(activity, 35), 0, 0);
		rootLayout.addView(titleView, params);

		LinearLayout section = new LinearLayout(activity);
		section.setGravity(Gravity.CENTER_VERTICAL);
		section.setOrientation(LinearLayout.HORIZONTAL);
		section.setBackground(SynthPayDrawable.createInputBackground(activity));
		LinearLayout.LayoutParams sectionParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(activity, 55));
		sectionParams.setMargins(DeviceUtil.dpToPx(activity, 15),
				DeviceUtil.dpToPx(activity, 23),
				DeviceUtil.dpToPx(activity, 15), 0);
		rootLayout.addView(section, sectionParams);

		TextView currencyView = new TextView(activity);
		currencyView.setGravity(Gravity.END);
		currencyView.setTextSize(25);
		currencyView.setTextColor(SynthPayColor.colorTextDark);
		currencyView.setText("￥");
		currencyView.setIncludeFontPadding(false);
		LinearLayout.LayoutParams currencyParams = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		currencyParams.gravity = Gravity.BOTTOM;
		currencyParams.weight = 1;
		section.addView(currencyView, currencyParams);
		amountView = new TextView(activity);
		amountView.setId(0x0070 << 16 | 2);
		amountView.setTextSize(35);
		amountView.setTextColor(SynthPayColor.colorTextDark);
		amountView.setText("0.00");
		amountView.setIncludeFontPadding(false);
		LinearLayout.LayoutParams amountParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amountParams.gravity = Gravity.BOTTOM;
		amountParams.setMarginEnd(DeviceUtil.dpToPx(activity, 5));
		section.addView(amountView, amountParams);
	}

	private void buildTitleBar() {
		RelativeLayout titleBar = new RelativeLayout(activity);
		titleBar.setBackgroundColor(SynthPayColor.colorPrimary);
		LinearLayout.LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(activity, 44));
		rootLayout.addView(titleBar, titleParams);
		logoView = new ImageView(activity);
		logoView.setId(0x0070 << 16 | 7);
		logoView.setPadding(DeviceUtil.dpToPx(activity, 15),
				DeviceUtil.dpToPx(activity, 10),
				DeviceUtil.dpToPx(activity, 20),
				DeviceUtil.dpToPx(activity, 10));
		logoView.setScaleType(ScaleType.FIT_XY);
		// The logo bitmap is decoded from an encoded string held in SynthPayDrawable.
		logoView.setImageBitmap(BitmapStringUtils.decodeBitmap(SynthPayDrawable.encodedImage));
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				DeviceUtil.dpToPx(activity, 45),
				DeviceUtil.dpToPx(activity, 38));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_START,
				RelativeLayout.TRUE);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleBar.addView(logoView, logoParams);
		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(20);
		titleView.setTextColor(SynthPayColor.colorWhite);
		titleView.setText("收银台");
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleBar.addView(titleView, textParams);
	}

	private void buildDivider() {
		View line = new View(activity);
		LinearLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,DeviceUtil.dpToPx(activity, 26));
		line.setBackgroundColor(SynthPayColor.colorPrimary);
		rootLayout.addView(line, lineParams);
	}
    /**
     * Reads "amt" as text and parses it as a long. A missing key, malformed JSON, non-integer
     * text, a value of zero or less, or a value above 99999999999 all give 0. With 0, manual entry
     * stays open and the overlay can be dismissed. Otherwise the amount is loaded into inputText,
     * the overlay opens and canDismiss is false. For example {"amt":"1500"} shows 15.00 with the
     * payment panel open.
     */
    public void setOrderJson(String data){
        this.orderJson = data;

        if(TextUtils.isEmpty(orderJson)){
            amountCents = 0;
        }else{

            try {
                JSONObject json = new JSONObject(orderJson);

                // Text such as "15.00" makes parseLong throw, and the catch below sets the amount
                // to 0.
                amountCents = Long.parseLong(json.getString("amt"));
                if(amountCents <=0 || amountCents>99999999999L){
                    amountCents = 0;
                }
            } catch (Exception e) {
                amountCents = 0;
            }
        }
        if(amountCents == 0){
            inputText = "";
            canDismiss = true;
            overlayFrame.setClickable(true);
            overlayFrame.setFocusable(true);
        }else{
            inputText = "" + amountCents;
            canDismiss = false;
            overlayFrame.setVisibility(View.VISIBLE);
            overlayFrame.setClickable(false);
            overlayFrame.setFocusable(false);
        }

        // Shows the preset amount. If inputText is empty, this resets the display to 0.00 and
        // disables confirm.
        refreshDisplay();
    }

    public long getAmountCents(){
        return amountCents;
    }

    /**
     * Reuses the stored order JSON so its other fields pass through, and falls back to an empty
     * object if that JSON is missing or malformed. "amt" is overwritten with amountCents as a
     * number; for example, entering 12.34 and confirming gives "amt":1234.
     */
    public String buildOrderJson(){
        JSONObject json ;
        if(TextUtils.isEmpty(orderJson)){
            json = new JSONObject();
        }else {

            try {
                json = new JSONObject(orderJson);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        try {
            json.put("amt", amountCents);
        }catch (JSONException e){}
        return json.toString();
    }
    /**
     * Returns true only when this call actually hid the overlay. It returns false if the overlay
     * is already hidden or a preset amount has locked it.
     */
    public boolean dismissOverlay() {
        if(canDismiss && overlayFrame.getVisibility() == View.VISIBLE){
            overlayFrame.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
