/*
 * Lets the user add a new bank account entry or edit an existing one in the shared CkzhzhConfig
 * account list; the "state" argument picks the mode. createViewImpl injects the views, then either
 * fills in defaults or copies the matching account's fields into them, and only after that
 * attaches the watchers and sets the initialized flag. Pickers and date dialogs write a display
 * name as the view's text and a code as its tag. The next button validates the form, fillAccount
 * copies views back into the bean, the bean's operate type is set and the back stack is popped.
 * The three flag checkboxes are checked against fields seeded from the config, so only one account
 * can hold each flag.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.param.RemoteDictTableParams;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 账户增列/变更fragment
 */
public class MenuBSFW_CkzhzhbgDetailFragment extends BaseFragment {

    /**
     * Picker-driven views such as this one keep the display name as text and the dictionary code
     * as tag. fillAccount reads both, so every picker that sets the text must also set the tag.
     */
    @ViewInject(R.id.ckzhzh_zhxz)
    private TextView accountNatureView;

    @ViewInject(R.id.ckzhzh_yhkhdjzh)
    private EditText bankRegisterNoEdit;

    @ViewInject(R.id.ckzhzh_ffrq)
    private TextView issueDateView;

    @ViewInject(R.id.ckzhzh_xzqh)
    private TextView regionView;

    @ViewInject(R.id.ckzhzh_yhhb)
    private TextView bankCategoryView;

    @ViewInject(R.id.ckzhzh_khyh)
    private TextView openingBankView;

    @ViewInject(R.id.ckzhzh_zhmc)
    private EditText accountNameEdit;

    @ViewInject(R.id.ckzhzh_zh)
    private EditText bankAccountEdit;

    @ViewInject(R.id.ckzhzh_bz)
    private TextView currencyView;

    /**
     * Each of the three checkboxes maps to a "Y"/"N" flag on the bean. Whether the user may tick
     * it is decided in onCheckedChanged against the matching enabled field below.
     */
    @ViewInject(R.id.ckzhzh_sxjszhbs)
    private CheckBox preferredTaxCheck;

    @ViewInject(R.id.ckzhzh_ybtszhbs)
    private CheckBox generalRefundCheck;

    @ViewInject(R.id.ckzhzh_cktszhbs)
    private CheckBox exitRefundCheck;

    @ViewInject(R.id.ckzhzh_khrq)
    private TextView openDateView;

    @ViewInject(R.id.ckzhzh_ggrq)
    private TextView changeDateView;

    @ViewInject(R.id.ckzhzh_zxrq)
    private TextView cancelDateView;

    @ViewInject(R.id.ckzhzh_bzxx)
    private EditText remarkEdit;

    /**
     * The change-date and cancel-date rows are hidden in add mode and for accounts that
     * CkzhzhUtils reports as newly added.
     */
    @ViewInject(R.id.ckzhzh_ggrq_view)
    private AutoLinearLayout changeDateLayout;

    @ViewInject(R.id.ckzhzh_zxrq_view)
    private AutoLinearLayout cancelDateLayout;

    /**
     * Each optional field has two labels, a plain one and one with a star, and exactly one of them
     * is visible; updateRequiredFields swaps them based on the chosen account nature.
     */
    @ViewInject(R.id.ckzhzh_yhkhdjzh_left_withStar)
    private TextView registerNoStarLabel;

    @ViewInject(R.id.ckzhzh_yhkhdjzh_left)
    private TextView registerNoLabel;

    @ViewInject(R.id.ckzhzh_ffrq_left_withStar)
    private TextView issueDateStarLabel;

    @ViewInject(R.id.ckzhzh_ffrq_left)
    private TextView issueDateLabel;

    /**
     * 账户增列：0，账户变更：1
     */
    private int mode;
    /**
     * In add mode this is a fresh bean that is appended to the list on save. In change mode it is
     * the list entry itself, so fillAccount edits the shared entry in place.
     */
    private yhzhxxBean currentAccount;
    private CkzhzhConfig config = CkzhzhConfig.getInstance();
    /**
     * Captured once when the fragment is constructed; isAccountNumberUnique scans it and
     * accountIndex indexes into it.
     */
    private List<yhzhxxBean> accountList = config.getAccountList();
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Position of the edited account in accountList. isAccountNumberUnique skips this index so the
     * account does not clash with itself. It stays 0 in add mode, where it is not read.
     */
    private int accountIndex;

    /**
     * True means an account already holds that flag. onCheckedChanged refuses a new tick while the
     * field is true and records every accepted change. fillAccount pushes the final values back to
     * the config.
     */
    private boolean preferredTaxEnabled = config.hasDefaultAccount();
    private boolean generalRefundEnabled = config.hasGeneralRefundAccount();
    private boolean exitRefundEnabled = config.hasExitRefundAccount();

    /**
     * Set by validateInput to the first failed rule's message and shown by the next button
     * handler; reset to empty when validation passes.
     */
    private String errorMessage = "";
    /**
     * Stays false while createViewImpl calls setChecked programmatically, so those calls skip the
     * duplicate-flag logic in onCheckedChanged.
     */
    private boolean initialized = false;
    /**
     * Set when a tick is rejected. The dialog's setChecked(false) fires onCheckedChanged once
     * more, and this flag makes that one callback return without changing the enabled fields.
     */
    private boolean suppressCheckChange = false;

    /**
     * Kept as fields so the selection listeners can dismiss the dialog that created them.
     */
    SlswjgDiolog swjgDialog;
    SlswjgDiologNingxia swjgDialogNingxia;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_bsfw_ckzhzhbg_detail, null);
        // Any exception during setup is only printed, and the view is still returned, possibly
        // half populated.
        try {
            if (getArguments() != null) {
                setTitle(getArguments().getString("title"));
                // Injection happens inside the arguments check, so without arguments every view
                // field stays null and no listeners are attached.
                ViewUtils.inject(this, view);
                mode = getArguments().getInt("state");
                // Add mode: no account data to load, so a default currency name with its code tag
                // is preset and all flags start unchecked.
                if (mode == 0) {
                    currentAccount = new yhzhxxBean();
                    changeDateLayout.setVisibility(View.GONE);
                    cancelDateLayout.setVisibility(View.GONE);
                    currencyView.setText("人民币元");
                    currencyView.setTag("156");
                    // initialized is still false here, so these setChecked calls do not run the
                    // flag checks.
                    preferredTaxCheck.setChecked(false);
                    generalRefundCheck.setChecked(false);
                    exitRefundCheck.setChecked(false);
                } else if (mode == 1) {
                    // Finds the account to edit by its ckzhuuid: entries with a null id are
                    // skipped, and the first match supplies both the bean and its index.
                    String ckzhuuid = getArguments().get("ckzhuuid").toString();
                    for (int i = 0; i < accountList.size(); i++) {
                        if (accountList.get(i).getCkzhuuid() != null && accountList.get(i).getCkzhuuid().equals(ckzhuuid)) {
                            currentAccount = accountList.get(i);
                            accountIndex = i;
                            break;
                        }
                    }

                    // Accounts added in this session have no change or cancel history, so those
                    // rows are hidden.
                    if (CkzhzhUtils.isNewlyAdded(currentAccount)) {
                        changeDateLayout.setVisibility(View.GONE);
                        cancelDateLayout.setVisibility(View.GONE);
                    }

                    // nullToEmpty gives every tag a non-null string, which fillAccount needs when
                    // it calls toString on the tag.
                    accountNatureView.setText(nullToEmpty(currentAccount.getYhzhxzMc()));
                    accountNatureView.setTag(nullToEmpty(currentAccount.getYhzhxzDm()));
                    currencyView.setText(nullToEmpty(currentAccount.getHbszMc()));
                    currencyView.setTag(nullToEmpty(currentAccount.getHbszDm()));
                    bankCategoryView.setText(nullToEmpty(currentAccount.getYhhbMc()));
                    bankCategoryView.setTag(nullToEmpty(currentAccount.getYhhbDm()));
                    regionView.setText(nullToEmpty(currentAccount.getXzqhszMc()));
                    regionView.setTag(nullToEmpty(currentAccount.getXzqhszDm()));
                    openingBankView.setText(nullToEmpty(currentAccount.getYhyywdMc()));
                    openingBankView.setTag(nullToEmpty(currentAccount.getYhyywdDm()));
                    accountNameEdit.setText(nullToEmpty(currentAccount.getZhmc()));
                    bankAccountEdit.setText(nullToEmpty(currentAccount.getYhzh()));
                    bankRegisterNoEdit.setText(nullToEmpty(currentAccount.getYhkhdjzh()));
                    remarkEdit.setText(nullToEmpty(currentAccount.getBz()));
                    // Stored dates go through the Object overload of DateUtils.toDateString.
                    // hasChanges uses the same conversion, so an untouched date compares as equal.
                    issueDateView.setText(DateUtils.toDateString((Object) currentAccount.getFfrq()));
                    openDateView.setText(DateUtils.toDateString((Object) currentAccount.getKhrq()));
                    changeDateView.setText(DateUtils.toDateString((Object) currentAccount.getBgrq()));
                    cancelDateView.setText(DateUtils.toDateString((Object) currentAccount.getZxrq()));

                    // A flag shows as checked only when it is exactly "Y"; null or any other value
                    // shows as unchecked.
                    preferredTaxCheck.setChecked(currentAccount.getSxjszhbz() != null && currentAccount.getSxjszhbz().equals("Y"));
                    generalRefundCheck.setChecked(currentAccount.getTszhbz() != null && currentAccount.getTszhbz().equals("Y"));
                    exitRefundCheck.setChecked(currentAccount.getCktszhbz() != null && currentAccount.getCktszhbz().equals("Y"));
                    // Sets the required-field stars for the loaded nature. In add mode the watcher
                    // below does this once a nature is picked.
                    updateRequiredFields(accountNatureView.getText().toString());
                }

                // Runs whenever a picker replaces the nature text, so the stars always follow the
                // current selection.
                accountNatureView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateRequiredFields(accountNatureView.getText().toString());
                    }
                });
                // The whole field is checked after each edit. For example, if another live account
                // holds "123", typing the third digit of "123" raises the alert. The text is left
                // as typed.
                bankAccountEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!isAccountNumberUnique(bankAccountEdit.getText().toString())) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "已经绑定了该银行卡号，请核实!", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    // Focus returns to the account field so the user can correct
                                    // the number.
                                    bankAccountEdit.requestFocus();
									AnimDialogHelper.dismiss();
                                }
                            });
                            return;
                        }
                    }
                });

                // Set only after all programmatic setChecked calls above, so that from here on
                // only user ticks run the flag checks.
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * One handler serves every picker row and the next button (ckzhzh_xyb).
     */
    @OnClick({R.id.ckzhzh_zxrq, R.id.ckzhzh_ggrq, R.id.ckzhzh_khrq, R.id.ckzhzh_khyh, R.id.ckzhzh_xyb, R.id.ckzhzh_xzqh, R.id.ckzhzh_ffrq, R.id.ckzhzh_yhhb, R.id.ckzhzh_zhxz, R.id.ckzhzh_bz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ckzhzh_bz:
				// The currency list is cached in the config. The first click fetches the DM_GY_HB
				// dictionary behind a progress dialog, stores it, then shows the picker; later
				// clicks show the cached list directly.
				if (config.getCurrencyList() != null && config.getCurrencyList().size() != 0) {
					PbUtils.showTcxsDialog(mActivity, "币种", currencyView, config.getCurrencyList());
                    return;
                }else {
					AnimDialogHelper.alertProgressMessage(mActivity);
                    DMUtils.queryDictsByNames(mActivity, new String[]{"DM_GY_HB"}, new CallbackWithObjectHandler() {

                        @Override
                        public void onCallback(Object result) {
                            Map dict = (Map) result;
                            config.setCurrencyList(DMUtils.getDictList(dict, "DM_GY_HB"));
							PbUtils.showTcxsDialog(mActivity, "币种", currencyView, config.getCurrencyList());
							AnimDialogHelper.dismiss();
                        }
                    });
                }
                break;
            case R.id.ckzhzh_zxrq:
                // The cancel date is bounded below by both the open and change dates, so both must
                // be entered first.
                if (openDateView.getText().equals("")) {
                    toast("请录入开户日期！");
                    return;
                } else if (changeDateView.getText().equals("")) {
                    toast("请录入变更日期！");
                    return;
                }
                // Dates are compared as strings, which matches date order only when every string
                // uses the same zero-padded year-month-day layout. A rejected choice leaves the
                // view unchanged, and config.getSqrq() is the upper bound.
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        if (serverTime.compareTo(openDateView.getText().toString()) < 0) {
                            toast("注销日期不能小于开户日期！");
                            return;
                        } else if (serverTime.compareTo(changeDateView.getText().toString()) < 0) {
                            toast("注销日期不能小于变更日期！");
                            return;
                        } else if (serverTime.compareTo(config.getSqrq()) > 0) {
                            toast("注销日期不能大于当前日期！");
                            return;
                        }
                        cancelDateView.setText(serverTime);
                    }
                });
                break;
            case R.id.ckzhzh_ggrq:
                if (openDateView.getText().equals("")) {
                    toast("请录入开户日期！");
                    return;
                }
                // The change date must fall between the open date and config.getSqrq().
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        if (serverTime.compareTo(openDateView.getText().toString()) < 0) {
                            toast("变更日期不能小于开户日期！");
                            return;
                        } else if (serverTime.compareTo(config.getSqrq()) > 0) {
                            toast("变更日期不能大于当前日期！");
                            return;
                        }
                        changeDateView.setText(serverTime);
                    }
                });
                break;
            case R.id.ckzhzh_khrq:
                // The open date only has an upper bound, config.getSqrq(); it can be set before
                // the dates that depend on it.
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        if (serverTime.compareTo(config.getSqrq()) > 0) {
                            toast("开户日期不能大于当前日期！");
                            return;
                        }
                        openDateView.setText(serverTime);
                    }
                });
                break;
            case R.id.ckzhzh_khyh:
                // The bank list is filtered by the codes stored in the region and bank-category
                // tags, so both must be chosen first.
                if (regionView.getText().equals("")) {
                    toast("请选择行政区划！");
                    return;
                } else if (bankCategoryView.getText().equals("")) {
                    toast("请选择银行行别！");
                    return;
                }
				AnimDialogHelper.alertProgressMessage(mActivity);
                // Each column name is paired by position with a single-item list of its filter
                // value, here one region code and one bank-category code.
                DMUtils.queryDictsWithSharedName(mActivity, RemoteDictTableParams.dictTableName,
                        new String[]{"XZQHSZ_DM", "YHHB_DM"},
                        new List[]{Arrays.asList(regionView.getTag()), Arrays.asList(bankCategoryView.getTag())},
                        new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object result) {
                                Map dict = (Map) result;
                                List banks;
                                // A missing table key is treated the same as an empty result.
                                if (dict.containsKey(RemoteDictTableParams.dictTableName)) {
                                    banks = (List) dict.get(RemoteDictTableParams.dictTableName);
                                } else {
                                    banks = new ArrayList<>();
                                }
                                // With no matching banks, an error naming the chosen region and
                                // category is shown and no picker opens.
                                if (banks.size() == 0) {
									AnimDialogHelper.alertErrorMessage(mActivity, "在\"" + regionView.getText() + "\"下未查询到\"" + bankCategoryView.getText() + "\"相关信息!");
                                    return;
                                }
                                PbUtils.showTcxsDialog(mActivity , "开户银行", openingBankView, banks);
								AnimDialogHelper.dismiss();
                            }
                        });
                break;
            case R.id.ckzhzh_xzqh:
                // The target code prefix decides which region dialog is used. In both dialogs an
                // empty name clears the text and tag without dismissing the dialog.
                if (!AppSettings.getTargetCode().startsWith("10007")) {
                    swjgDialog = new SlswjgDiolog(mActivity, new ArrayList<>(), new SlswjgDiolog.OngetSwjgListener() {
                        @Override
                        public void onRegionSelected(String swjgzzMc, String swjgzzDm) {
                            if (swjgzzMc.equals("")) {
                                regionView.setText("");
                                regionView.setTag("");
                                return;
                            }
                            // This dialog returns a "parent/child" path, and only the part after
                            // the first slash is shown. For example, "A/B" displays "B", while the
                            // tag keeps the full code.
                            String[] areaAndName = swjgzzMc.split("/");
                            regionView.setText(areaAndName[1]);
                            regionView.setTag(swjgzzDm);
                            swjgDialog.dismiss();
                        }
                    }, 2);
                    swjgDialog.show();
                    break;
                }
                swjgDialogNingxia = new SlswjgDiologNingxia(mActivity, new ArrayList<>(), new SlswjgDiologNingxia.OngetSwjgListener() {
                    @Override
                    public void onSelected(String swjgzzMc, String swjgzzDm) {
                        if (swjgzzMc.equals("")) {
                            regionView.setText("");
                            regionView.setTag("");
                            return;
                        }
                        regionView.setText(swjgzzMc);
                        regionView.setTag(swjgzzDm);
                        swjgDialogNingxia.dismiss();
                    }
                }, 2);
                swjgDialogNingxia.show();
                break;
            case R.id.ckzhzh_ffrq:
                // The issue date only has an upper bound, config.getSqrq().
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        if (serverTime.compareTo(config.getSqrq()) > 0) {
                            toast("发放日期不能大于当前日期！");
                            return;
                        }
                        issueDateView.setText(serverTime);
                    }
                });
                break;
            case R.id.ckzhzh_yhhb:
                // The bank category list comes straight from the config with no fetch; it may be
                // null or empty if it was not loaded before.
                PbUtils.showTcxsDialog(mActivity, "银行行别", bankCategoryView, config.getBankCategoryList());
                break;
            case R.id.ckzhzh_xyb:
                // On failure only the message is shown and the fragment stays open.
                if (!validateInput()) {
					AnimDialogHelper.alertErrorMessage(mActivity, errorMessage);
				} else {
                        // Add mode tags the new bean with TYPE_ADD, fills it from the views and
                        // appends it to the config's list.
                        if (mode == 0) {
                            CkzhzhUtils.setOperateType(currentAccount, CkzhzhConfig.TYPE_ADD);
                            fillAccount(currentAccount);
                            config.getAccountList().add(currentAccount);
                        } else if (mode == 1) {
                            // An edit with no visible changes just closes the screen, leaving the
                            // bean and the config flags untouched.
                            if (!hasChanges()) {
                                getFragmentManager().popBackStack();
                                return;
                            }
                            // Change mode fills the shared entry first, then marks it TYPE_CHANGE.
                            fillAccount(currentAccount);
                            CkzhzhUtils.setOperateType(currentAccount, CkzhzhConfig.TYPE_CHANGE);
                        }
                    getFragmentManager().popBackStack();

                    break;
                }
                break;
            case R.id.ckzhzh_zhxz:
                PbUtils.showTcxsDialog(mActivity, "账户性质", accountNatureView, config.getAccountNatureList());
                break;
            default:
                break;
        }
    }

    /**
     * Example: another account is already the preferred tax account, so preferredTaxEnabled starts
     * true. Ticking the box shows the error and sets suppressCheckChange. The dialog's OK unticks
     * the box, and that callback is swallowed, so the field stays true. Unticking the box on the
     * account that holds the flag sets the field to false, after which it can be ticked again.
     */
    @OnCompoundButtonCheckedChange({R.id.ckzhzh_sxjszhbs, R.id.ckzhzh_cktszhbs, R.id.ckzhzh_ybtszhbs})
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (!initialized) {
            return;
        }
        if (suppressCheckChange) {
            suppressCheckChange = false;
            return;
        }
        // Local message for the flag dialog, separate from the errorMessage field that
        // validateInput sets.
        String errorMessage = "";
        boolean show = false;
        switch (buttonView.getId()) {
            case R.id.ckzhzh_sxjszhbs:
                if (preferredTaxEnabled && isChecked) {
                    errorMessage = "当前纳税人已经存在首选缴税账户!";
                    show = true;
                    suppressCheckChange = true;
                } else {
                    preferredTaxEnabled = isChecked;
                }
                break;
            case R.id.ckzhzh_ybtszhbs:
                if (generalRefundEnabled && isChecked) {
                    errorMessage = "当前纳税人已经存在一般退税账户!";
                    show = true;
                    suppressCheckChange = true;
                } else {
                    generalRefundEnabled = isChecked;
                }
                break;
            case R.id.ckzhzh_cktszhbs:
                if (exitRefundEnabled && isChecked) {
                    errorMessage = "当前纳税人已经存在出口退税账户!";
                    show = true;
                    suppressCheckChange = true;
                } else {
                    exitRefundEnabled = isChecked;
                }
            default:
                break;
        }
        // The box stays ticked until the user confirms the dialog; only then is it unticked.
        if (show) {
			AnimDialogHelper.alertErrorMessage(mActivity, errorMessage, new AnimAlertDialog.OnAnimDialogClickListener() {
				@Override
				public void onClick(AnimAlertDialog dialog) {
					buttonView.setChecked(false);
					AnimDialogHelper.dismiss();
				}
			});
		}
    }

    /**
     * Natures listed in the config's register-required list make the bank registration number and
     * issue date mandatory. validateInput enforces the same list.
     */
    private void updateRequiredFields(String accountNature) {
        if (config.getRegisterRequiredNatures().contains(accountNature)) {
            registerNoLabel.setVisibility(View.GONE);
            registerNoStarLabel.setVisibility(View.VISIBLE);
            issueDateLabel.setVisibility(View.GONE);
            issueDateStarLabel.setVisibility(View.VISIBLE);
        } else {
            registerNoLabel.setVisibility(View.VISIBLE);
            registerNoStarLabel.setVisibility(View.GONE);
            issueDateLabel.setVisibility(View.VISIBLE);
            issueDateStarLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every view's text and, for pickers, its tag into the bean. Dates are stored as
     * displayed strings and flags as "Y"/"N". The bean is then synced with the config's flag
     * state.
     */
    private yhzhxxBean fillAccount(yhzhxxBean account) {
        account.setYhzhxzMc(accountNatureView.getText().toString());
        account.setYhzhxzDm(accountNatureView.getTag().toString());
        account.setYhkhdjzh(bankRegisterNoEdit.getText().toString());
        account.setFfrq(issueDateView.getText().toString());
        account.setXzqhszMc(regionView.getText().toString());
        account.setXzqhszDm(regionView.getTag().toString());
        account.setYhhbMc(bankCategoryView.getText().toString());
        account.setYhhbDm(bankCategoryView.getTag().toString());
        account.setYhyywdMc(openingBankView.getText().toString());
        account.setYhyywdDm(openingBankView.getTag().toString());
        account.setZhmc(accountNameEdit.getText().toString());
        account.setYhzh(bankAccountEdit.getText().toString());
        account.setHbszMc(currencyView.getText().toString());
        account.setHbszDm(currencyView.getTag().toString());
        account.setKhrq(openDateView.getText().toString());
        account.setBz(remarkEdit.getText().toString());
        account.setBgrq(changeDateView.getText().toString());
        account.setZxrq(cancelDateView.getText().toString());

        account.setSxjszhbz(preferredTaxCheck.isChecked() ? "Y" : "N");
        account.setTszhbz(generalRefundCheck.isChecked() ? "Y" : "N");
        account.setCktszhbz(exitRefundCheck.isChecked() ? "Y" : "N");

        // Runs when this account claims the preferred flag, or when the flag was released.
        // Example: the config had a preferred account, and the user leaves the box unticked after
        // releasing it, so false differs from true and the update runs with false. If neither had
        // the flag, it is skipped.
        if (preferredTaxEnabled || preferredTaxEnabled != config.hasDefaultAccount()) {
            CkzhzhUtils.updatePreferredTaxAccount(account, preferredTaxEnabled);
        }
        // The refund flags go straight into the config, so the next screen seeds its enabled
        // fields from these values.
        config.setGeneralRefundAccount(generalRefundEnabled);
        config.setExitRefundAccount(exitRefundEnabled);

        return account;
    }

    /**
     * Returns false on the first exact match with an account that is not deleted. In change mode
     * it also skips the edited account's own index, so keeping the current number is allowed.
     */
    private boolean isAccountNumberUnique(String input) {
        if (mode == 0) {
            for (yhzhxxBean temp : accountList) {
                if (CkzhzhUtils.isDeleted(temp)) {
                    continue;
                }
                if (input.equals(temp.getYhzh())) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < accountList.size(); i++) {
                if (i == accountIndex || CkzhzhUtils.isDeleted(accountList.get(i))) {
                    continue;
                }
                if (input.equals(accountList.get(i).getYhzh())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure. The register-dependent fields are
     * checked first, only for natures in the register-required list, and then the always-required
     * fields. Only the listed fields are checked.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(accountNatureView.getText())) {
            errorMessage = "请选择银行账户性质！";
            return false;
    } else if (config.getRegisterRequiredNatures().contains(accountNatureView.getText().toString())) {
        if (TextUtils.isEmpty(bankRegisterNoEdit.getText())) {
            errorMessage = "请录入银行开户登记证号！";
            return false;
        } else if (TextUtils.isEmpty(issueDateView.getText())) {
            errorMessage = "请录入发放日期！";
            return false;
        }
    }

        if (TextUtils.isEmpty(accountNatureView.getText())) {
        errorMessage = "请选择银行账户性质！";
        return false;
    } else if (TextUtils.isEmpty(regionView.getText())) {
        errorMessage = "请选择行政区划！";
        return false;
    } else if (TextUtils.isEmpty(bankCategoryView.getText())) {
        errorMessage = "请选择银行行别！";
        return false;
    } else if (TextUtils.isEmpty(openingBankView.getText())) {
        errorMessage = "请选择开户银行！";
        return false;
    } else if (TextUtils.isEmpty(accountNameEdit.getText())) {
        errorMessage = "请填写账户名称！";
        return false;
    } else if (TextUtils.isEmpty(currencyView.getText())) {
        errorMessage = "请选择币种！";
        return false;
    } else if (TextUtils.isEmpty(openDateView.getText())) {
        errorMessage = "请填写开户日期！";
        return false;
    }
        // Cleared on success so an old message never survives a passing validation.
        errorMessage = "";
        return true;
}

    /**
     * Compares the bean's stored values with the current views; the first difference returns true.
     * Picker fields are compared by display name only. Dates go through the same toDateString call
     * used when loading, flags through their "Y"/"N" form, and the stored remark is trimmed before
     * comparing.
     */
    private boolean hasChanges() {
        if (!currentAccount.getYhzhxzMc().equals(accountNatureView.getText().toString())) {
            return true;
        } else if (!currentAccount.getYhkhdjzh().equals(bankRegisterNoEdit.getText().toString())) {
            return true;
        } else if (!DateUtils.toDateString((Object) currentAccount.getFfrq()).equals(issueDateView.getText().toString())) {
            return true;
        } else if (!currentAccount.getXzqhszMc().equals(regionView.getText().toString())) {
            return true;
        } else if (!currentAccount.getYhhbMc().equals(bankCategoryView.getText().toString())) {
            return true;
        } else if (!currentAccount.getYhyywdMc().equals(openingBankView.getText().toString())) {
            return true;
        } else if (!currentAccount.getZhmc().equals(accountNameEdit.getText().toString())) {
            return true;
        } else if (!currentAccount.getYhzh().equals(bankAccountEdit.getText().toString())) {
            return true;
        } else if (!currentAccount.getHbszMc().equals(currencyView.getText().toString())) {
            return true;
        } else if (!currentAccount.getSxjszhbz().equals(preferredTaxCheck.isChecked() ? "Y" : "N")) {
            return true;
        } else if (!currentAccount.getTszhbz().equals(generalRefundCheck.isChecked() ? "Y" : "N")) {
            return true;
        } else if (!currentAccount.getCktszhbz().equals(exitRefundCheck.isChecked() ? "Y" : "N")) {
            return true;
        } else if (!DateUtils.toDateString((Object) currentAccount.getKhrq()).equals(openDateView.getText().toString())) {
            return true;
        } else if (!currentAccount.getBz().trim().equals(remarkEdit.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Turns null into an empty string so views and tags never hold null; non-null strings are
     * returned as they are.
     */
    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
