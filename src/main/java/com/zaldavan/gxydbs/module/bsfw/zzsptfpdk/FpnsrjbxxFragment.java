/*
 * A form screen for the lessor (出租方) and lessee (承租方) taxpayer details of a general-invoice flow.
 * Each input's text is mirrored into a static map that GrbdczzsptfpdkFragment owns, so the values
 * outlive this fragment. On creation, initAll reads the ID-type lists from the arguments and
 * pre-fills the lessor from the login state, once per flow. It then attaches the mirroring
 * watchers, redraws every view from the shared map and settles the user type. Leaving a lessor or
 * lessee ID field can trigger a remote taxpayer lookup that fills the form. Submit validates the
 * map and the phone fields, sets the shared completion flag and pops the back stack.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsptfpdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose views are bound by xUtils ViewInject annotations; every annotated field stays
 * null until createViewImpl runs ViewUtils.inject.
 */
public class FpnsrjbxxFragment extends BaseFragment

{
    //出租方
    //身份证件类型
    @ViewInject(R.id.et_sfzjlx)
    private TextView idTypeText;
    //纳税人识别号
    @ViewInject(R.id.et_nsrsbh)
    private EditText taxIdEdit;
    //纳税人名称
    @ViewInject(R.id.et_nsrmc)
    private EditText nameEdit;
    //行政区划
    @ViewInject(R.id.tv_xzqh)
    private TextView regionText;
    //所属街道乡镇
    @ViewInject(R.id.tv_ssjdxz)
    private TextView streetText;
    //地址
    @ViewInject(R.id.et_dz)
    private EditText addressEdit;
    //联系电话
    @ViewInject(R.id.et_lxdh)
    private EditText phoneEdit;

    //租赁月份-起
    @ViewInject(R.id.tv_zlyfq)
    private TextView leaseStartText;
    //租赁月份-止
    @ViewInject(R.id.tv_zlyfz)
    private TextView leaseEndText;

    //承租方
    //联系电话
    @ViewInject(R.id.et_lxdh_fkf)
    private EditText subLessorPhoneEdit;
    //纳税人识别号
    @ViewInject(R.id.et_nsrsbh_fkf)
    private EditText subLessorTaxIdEdit;
    //纳税人名称
    @ViewInject(R.id.et_nsrmc_fkf)
    private EditText subLessorNameEdit;
    //用于标识几中登录类型
    int userType;

    public ProgressDialog diolog;

    /**
     * reg and user are read from GlobalVar when the fragment object is built. The code treats a
     * null reg as "not logged in" throughout, and no later login change reaches these two fields.
     */
    Nsrdjxx reg = GlobalVar.getInstance().getNsrdjxx();
    User user = GlobalVar.getInstance().getCurrentUser();
    //申请人基本信息
    String nsrmc = "";
    String address = "";
    String lxdh = "";
    String id = "";
    String swjg = "";
    /**
     * These code fields are filled either from the registration record in taxpayerinfo or from the
     * lessor record picked in the lookup dialog. sszlddm and xzqhsz_dm then key the street and
     * region text lookups.
     */
    String swjgdm = "";
    String sszlddm = "";
    String jcqk_code ="";
    String xzqhsz_dm="";


    //出租方 信息
    //身份证件类型List
    private List<String> objects = new ArrayList<>();
    //身份证件类型Code List
    private List<CxdmBean> objectsCode = new ArrayList<>();
    //平台上传过来的是数据
    List<Map<String, Object>> sfzjlxdata= new ArrayList<>();


    /**
     * Read once, when the fragment is created. Later changes to ZzsptfpdkActivity.sxId are
     * not seen.
     */
    private String activityFlag = ZzsptfpdkActivity.sxId;
    //街道乡镇 数据
    List<Map<String,Object>> listssjd= new ArrayList<>();


    private Calendar calendar = Calendar.getInstance();
    //打开关闭状态
    Boolean czfExpanded = true;
    Boolean ccfExpanded = true;

    /**
     * Kept as a field so the selection callback can dismiss the same dialog it was created with.
     */
    nsrxxdiolog taxpayerDialog;
    /**
     * formData is only the map reference taken in fullinitData; it is the same object that
     * jbxxmap() returns.
     */
    Map<String, Object> formData;

    /**
     * The region dialog is kept in a field because its own selection callback dismisses it through
     * sdolog.
     */
    SlswjgDiolog sdolog ;
    /**
     * Passed to each new region dialog. After a non-empty choice it is rebuilt as an empty entry
     * followed by the two parts of the chosen path.
     */
    List<String> list1=new ArrayList<>();

    /**
     * One handler serves all the clickable rows and the submit button, dispatching on the view id.
     * Pickers write both the visible text and the matching jbxxmap keys.
     */
    @OnClick({R.id.ll_xzqh,R.id.ll_ssjdxz,R.id.ll_zlyfq,R.id.ll_sfzjlx,R.id.ll_czfyc,R.id.ll_ccfyc,R.id.ll_zlyfz,R.id.bt_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sfzjlx:
                // The ID-type list comes only from the "sfzjlxdata" argument; when it is empty,
                // the picker is refused before any login check.
                if (sfzjlxdata.size() == 0) {
                    toast("没有数据");
                    return;
                }
                // Only users who are not logged in (reg null) or who are natural persons may pick
                // an ID type; unit taxpayers keep the type they have.
                if (null==reg||GlobalVar.isZrr()) {
                    PbUtils.showTcxsDialog(mActivity, "身份证件类型", idTypeText, sfzjlxdata);
                } else {
                    toast("单位纳税人登录，不能选择身份证件类型");
                }
                break;
            //所属街道 乡镇
            case R.id.ll_ssjdxz:
                if (null==reg||GlobalVar.isZrr()) {
                    // The street list is filled from the chosen region code, so an empty list
                    // means no region has been picked yet or its street load has not arrived.
                    if (listssjd.size() == 0) {
                        toast("请先选择行政区划");
                        return;
                    }
                    PbUtils.showTcxsDialog(mActivity, "所属街道乡镇", streetText, listssjd);
                } else {
                    toast("单位纳税人不需要选择");
                }
                break;

            case R.id.ll_czfyc:
                // Toggles the lessor section between hidden and shown and swaps the arrow icon to
                // match; the lessee case below does the same with its own flag.
                if (czfExpanded) {
                    ll_czf.setVisibility(View.GONE);
                    iv_czf.setImageResource(R.drawable.xiang_xia_zhan_kai);
                    czfExpanded = false;
                } else {
                    ll_czf.setVisibility(View.VISIBLE);
                    iv_czf.setImageResource(R.drawable.xiang_shang_shou_qi);
                    czfExpanded = true;
                }
                break;
            case R.id.ll_ccfyc:
                if (ccfExpanded) {
                    ll_ccf.setVisibility(View.GONE);
                    iv_ccf.setImageResource(R.drawable.xiang_xia_zhan_kai);
                    ccfExpanded = false;
                } else {
                    ll_ccf.setVisibility(View.VISIBLE);
                    iv_ccf.setImageResource(R.drawable.xiang_shang_shou_qi);
                    ccfExpanded = true;
                }
                break;
            //行政区划
            case R.id.ll_xzqh:
                // As with the street picker, only users who are not logged in or natural persons
                // may change the region; unit taxpayers get their region from registration.
                if (null == reg || GlobalVar.isZrr()){
                    sdolog=new SlswjgDiolog(mActivity, list1, new SlswjgDiolog.OngetSwjgListener() {
                        @Override
                        public void onRegionSelected(String swjgString,String swjgdm) {


                            // list1 is cleared before it is rebuilt, so the next dialog never sees
                            // entries from more than one selection.
                            list1.clear();
                            // An empty selection clears the region, the street text and tag, and
                            // the street list. It stores an empty name together with the returned
                            // code.
                            if(swjgString.equals("")){
                                regionText.setText(swjgString);
                                // The tag must be set before the text, because the street watcher
                                // reads the tag as soon as the text changes.
                                streetText.setTag("");
                                streetText.setText("");
                                jbxxmap().put("czfxzqh", swjgdm);
                                jbxxmap().put("czfxzqhmc", swjgString);
                                listssjd.clear();
                            }else{
                                // The selection string is a path split on "/". Part 1 is shown and
                                // stored as the region name; for example "A/B" shows "B" and puts
                                // "B" into czfxzqhmc. Part 0 is kept only in list1.
                                String[] swjgArray = swjgString.split("/");
                                regionText.setText(swjgArray[1]);

                                streetText.setTag("");
                                streetText.setText("");

                                // Requests the streets for the single chosen region code. The
                                // street picker uses whichever list the callback installs into
                                // listssjd.
                                List<String> listsd=new ArrayList<>();
                                listsd.add(swjgdm);
                                listssjd.clear();
                                YtdUtils.loadJdxzMaps(
                                        mActivity,
                                        listsd, listssjd,
                                        new YtdUtils.newlistener() {
                                            @Override
                                            public void onResult(Map<String, Object> map) {
                                                // Replaces the street list reference with the "nr"
                                                // list returned by the loader instead of adding to
                                                // the cleared list.
                                                listssjd = (List<Map<String, Object>>) map.get("nr");
                                            }
                                        });


                                // The region code and name go straight into the map, because
                                // regionText has no watcher to mirror it.
                                jbxxmap().put("czfxzqh", swjgdm);
                                jbxxmap().put("czfxzqhmc", swjgArray[1]);
                                list1.add("");
                                list1.add(swjgArray[0]);
                                list1.add(swjgArray[1]);
                                // The dialog is dismissed only on the non-empty path; an empty
                                // selection leaves it open.
                                sdolog.dismiss();
                            }

                        }
                    },2);
                    sdolog.show();
                }else {
                    toast("单位纳税人不需要选择");
                }



                break;
            //租赁月份起
            case R.id.ll_zlyfq:
                // Start-month picker. With no end month set, any value is accepted; otherwise the
                // two values are compared numerically after their dashes are stripped.
                DateUtils.showDatePicker(mActivity,null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        if (leaseEndText.getText().toString().equals("")) {
                            leaseStartText.setText(time);
                            jbxxmap().put("zlyfq", time);
                        } else {
                            // Removing "-" turns a yyyy-MM style value into one number (yyyyMM),
                            // so a plain numeric comparison gives calendar order.
                            Double q = Double.valueOf(time.replace("-", ""));
                            Double z = Double.valueOf(leaseEndText.getText().toString().replace("-", ""));
                            // The start must be strictly less than the end; an equal month is
                            // rejected with the toast and the old start stays.
                            if (q < z) {
                                leaseStartText.setText(time);
                                jbxxmap().put("zlyfq", time);
                            } else
                                toast("租赁月份起需要小于租赁月份止");

                        }
                    }
                });

                break;
            //租赁月份止
            case R.id.ll_zlyfz:
                DateUtils.showDatePicker(mActivity,null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        // Mirror of the start picker: an end month is accepted freely when no
                        // start is set. Otherwise it must be strictly greater than the start after
                        // the dashes are stripped.
                        if (leaseStartText.getText().toString().equals("")) {
                            leaseEndText.setText(time);
                            jbxxmap().put("zlyfz", time);
                        } else {
                            Double q = Double.valueOf(time.replace("-", ""));
                            Double z = Double.valueOf(leaseStartText.getText().toString().replace("-", ""));
                            if (z < q) {
                                leaseEndText.setText(time);
                                jbxxmap().put("zlyfz", time);
                            } else
                                toast("租赁月份起需要小于租赁月份止");

                        }
                    }
                });

                break;

            case R.id.bt_submit:


                // Required lessor fields are checked in a fixed order: tax ID, name, address,
                // phone. The first missing one is reported, the completion flag is cleared and the
                // click ends there.
                if (jbxxmap().get("czfnsrsbh").equals("")) {
                    toast("出租方纳税人识别号没有填写");
                    setNsrwc(false);
                    return;
                } else if (jbxxmap().get("czfnsrmc").equals("")) {
                    toast("出租方纳税人名称没有填写");
                    setNsrwc(false);
                    return;
                } else if (jbxxmap().get("czfdz").equals("")) {
                    toast("出租方地址没有填写");
                    setNsrwc(false);
                    return;
                } else if (jbxxmap().get("czflxdh").equals("")) {
                    toast("出租方联系电话没有填写");
                    setNsrwc(false);
                    return;
                } else if (userType == 0 || userType == 1) {
                    if (jbxxmap().get("czfxzqh").equals("")) {
                        toast("出租方行政区划没有填写");
                        setNsrwc(false);
                        return;
                    } else if (jbxxmap().get("czfssjdxz").equals("")) {
                        toast("出租方街道乡镇没有填写");
                        setNsrwc(false);
                        return;
                    }
                }


                // The lease months are optional as a pair, but one without the other stops the
                // submit. Here break leaves the switch before any later check or the completion
                // flag is set.
                if (leaseStartText.getText().toString().equals("")) {
                    if (!leaseEndText.getText().toString().equals("")) {
                        toast("请填写租赁月份起");
                        break;
                    }

                }

                if (leaseEndText.getText().toString().equals("")) {
                    if (!leaseStartText.getText().toString().equals("")) {
                        toast("请填写租赁月份止");
                        break;
                    }

                }


                //出租方联系电话
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    toast("请填写出租方联系电话");
                    return;
                }

                // A non-empty lessor phone must be exactly 11 characters. A leading "0" means it
                // is checked as a landline with its area code, and anything else is checked as a
                // mobile number.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    if (phoneEdit.getText().toString().length() != 11) {
                        toast("座机号码请加上区号，手机号码请输入正确位数");
                        return;
                    } else {
                        if (phoneEdit.getText().toString().startsWith("0")) {
                            if (!Validator.isTelephoneNumber(phoneEdit.getText().toString())) {
                                toast("出租方联系电话格式错误");
                                return;
                            }
                        } else {
                            if (!Validator.isMobileNumber(phoneEdit.getText().toString())) {
                                toast("出租方联系电话格式错误");
                                return;
                            }
                        }
                    }
                }
                //承租方联系电话
                if (!TextUtils.isEmpty(subLessorPhoneEdit.getText().toString())) {
                    // The lessee phone is optional, but when present it follows the same
                    // 11-character landline/mobile rule as the lessor phone.
                    if (subLessorPhoneEdit.getText().toString().length() != 11) {
                        toast("座机号码请加上区号，手机号码请输入正确位数");
                        return;
                    } else {
                        if (subLessorPhoneEdit.getText().toString().startsWith("0")) {
                            if (!Validator.isTelephoneNumber(subLessorPhoneEdit.getText().toString())) {
                                toast("承租方联系电话格式错误");
                                return;
                            }
                        } else {
                            if (!Validator.isMobileNumber(subLessorPhoneEdit.getText().toString())) {
                                toast("承租方联系电话格式错误");
                                return;
                            }
                        }
                    }
                }


                // The lessee name is the only required lessee field. Once it is present, the
                // shared completion flag is set and the screen is popped, returning control to the
                // fragment below.
                if (jbxxmap().get("ccfnsrmc").equals("")) {
                    toast("承租方纳税人名称没有填写");
                    setNsrwc(false);
                    return;
                } else {
                    setNsrwc(true);
                    getFragmentManager().popBackStack();
                }


                break;

            default:
                break;

        }

    }

    /** The flow's shared form map, flags and lists; the special-invoice page reads its own flow's. */
    protected Map<String, Object> jbxxmap() {
        // Returns the static map held by GrbdczzsptfpdkFragment. Every instance of this screen
        // reads and writes the same object, so values entered before survive recreation of this
        // fragment.
        return GrbdczzsptfpdkFragment.jbxxmap;
    }

    protected void setNsrwc(boolean done) {
        // Completion flag that this screen's submit sets true or false in GrbdczzsptfpdkFragment.
        GrbdczzsptfpdkFragment.nsrwc = done;
    }

    protected boolean getnsrxx() {
        // Reports whether taxpayerinfo has already pre-filled the lessor in this flow; judgeLogin
        // skips the pre-fill when it is true.
        return GrbdczzsptfpdkFragment.getnsrxx;
    }

    protected void setGetnsrxx() {
        // Only ever sets the flag to true; this class never resets it to false.
        GrbdczzsptfpdkFragment.getnsrxx = true;
    }

    @Override
    public View createViewImpl(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the caller of createViewImpl attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_fpnsrjbxx, null);
        // Injection must come before initAll, because every step of it touches the annotated view
        // fields.
        ViewUtils.inject(this, view);
        initAll();
        return view;
    }

    /**
     * 初始化
     */
    private void initAll() {
        // Order matters: arguments supply the ID-type codes that taxpayerinfo needs, and the
        // pre-fill runs before the watchers exist, so it writes the map explicitly. fullinitData
        // then sets every view from the map with the watchers in place.
        initArguments();

        // The login pre-fill may set userType, but judgeUserType runs last and overwrites it from
        // the current login state.
        judgeLogin();
        boundDalElement();

        // Running after boundDalElement means each setText here fires its watcher and writes the
        // same value back into the map.
        fullinitData();
        initInputAttributes();

        judgeUserType();
    }

    private void initArguments() {


        // The "list" argument is a serialized map carrying the ID-type names, their code beans and
        // the picker data. A missing argument bundle leaves the fields at their empty defaults.
        setTitle("出租方、承租方纳税人信息");
        Map<String, Object> map = null;
        try {
            if (getArguments() != null) {
                // Any failed cast or missing key is caught below and only printed, leaving
                // whatever fields were already assigned.
                map = (Map<String, Object>) getArguments().getSerializable("list");
                objects = (List<String>) map.get("czfsfzjlx");
                objectsCode = (List<CxdmBean>) map.get("czfsfzjlxdn");
                sfzjlxdata = (List<Map<String, Object>>) map.get("sfzjlxdata");
                List<String> ar = new ArrayList<>();
                // Preloads the street list for a region code already stored in the map, so the
                // street picker works without re-picking the region.
                ar.add((String) jbxxmap().get("czfxzqh"));
                listssjd.clear();
                YtdUtils.loadJdxzMaps(
                        mActivity,
                        ar, listssjd,
                        new YtdUtils.newlistener() {

                            @Override
                            public void onResult(Map<String, Object> map) {
                                listssjd = (List<Map<String, Object>>) map.get("nr");
                            }
                        });






            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @ViewInject(R.id.ll_czfxs)
    private LinearLayout ll_czf;  //出租方展开
    @ViewInject(R.id.ll_ccfxs)
    private LinearLayout ll_ccf;  //承租方展开
    @ViewInject(R.id.iv_czf)
    private ImageView iv_czf; //向上 向下如三角
    @ViewInject(R.id.iv_ccf)
    private ImageView iv_ccf;


    //输入框监听
    private void boundDalElement() {

        //身份证类型
        idTypeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The ID-type watcher stores both the shown name and the code kept in the view's
                // tag. The tag is set before the text wherever this view is changed.
                jbxxmap().put("czfsfzjlx", idTypeText.getText().toString());
                jbxxmap().put("czfsfzjlxdm", idTypeText.getTag().toString());
            }
        });

        //纳税人识别号
        taxIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text watcher copies the full current text into one map key on every edit,
                // so the map always matches the fields.
                jbxxmap().put("czfnsrsbh", taxIdEdit.getText().toString());
            }
        });


        //纳税人名称
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("czfnsrmc", nameEdit.getText().toString());
            }
        });

        //所属街道 乡镇
        streetText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The street name comes from the text and its code from the tag; both are written
                // on every change.
                jbxxmap().put("czfssjdxzmc", streetText.getText().toString());
                jbxxmap().put("czfssjdxz", streetText.getTag().toString());
            }
        });

        //承租方 纳税人识别号
        subLessorTaxIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("ccfnsrsbh", subLessorTaxIdEdit.getText().toString());
            }
        });


        //出租方 地址
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("czfdz", addressEdit.getText().toString());
            }
        });


        //出租方 联系电话
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("czflxdh", phoneEdit.getText().toString());
            }
        });

        //承租方 联系电话
        subLessorPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("ccflxdh", subLessorPhoneEdit.getText().toString());
            }
        });


        //承租方 纳税人名称
        subLessorNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("ccfnsrmc", subLessorNameEdit.getText().toString());
            }
        });
        //承租方 联系电话
        subLessorPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                jbxxmap().put("ccflxdh", subLessorPhoneEdit.getText().toString());
            }
        });

        //出租方纳税人识别号
        taxIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // No lookup is made while ZzsptfpdkActivity.isLoaded is set.
                if(ZzsptfpdkActivity.isLoaded){
                    return;
                }else if ((!hasFocus) && (taxIdEdit.getText().toString().length() >= 15)) {
                    AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    // The request body is an XML fragment built by concatenation. The entered ID
                    // is escaped first, and a value from PbUtils.getGdslxDm is appended after the
                    // empty djxh element.
                    paramMap.put("s", "<nsrsbh>" + escapeXml(taxIdEdit.getText().toString()) + "</nsrsbh><djxh></djxh>"+PbUtils.getGdslxDm());
                    paramMap.put(
                            "tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    RemoteServiceInvoker.invokeService("D6666",
                            paramMap, new ServiceResponseHandler(mActivity) {

                                @Override
                                public void handleResult(Object responseEntity) {
                                    AnimDialogHelper.dismiss();
                                    Map<String, Object> root = JSONUtils
                                            .parseMap(JSONUtils
                                                    .toJson((Map<String, Object>) responseEntity));
                                    // The response is round-tripped through JSON to get plain
                                    // maps. A missing "nsrxxGrid" means no registered taxpayer
                                    // matched.
                                    Map<String, Object> nsrList = (Map<String, Object>) root.get("nsrxxGrid");

                                    if (nsrList == null) {

                                        // When no registered taxpayer matches, the ID is tried as
                                        // a natural person (type 1), filling the lessor fields
                                        // through getzrrxx.
                                        if (taxIdEdit.getText().toString().length() >= 15) {
                                            getzrrxx(taxIdEdit.getText().toString(), 1);
                                        }

                                    } else {
                                        List<Map<String, Object>> maps = JSONUtils
                                                .getListValue(nsrList, "nsrxxGridlb");

                                        final List<Map<String, Object>> newList = new ArrayList<>();
                                        for (int i = 0; i < maps.size(); i++) {
                                            // Only records whose nsrztDm is "03" or "09" are
                                            // offered; all others are dropped before the dialog is
                                            // built.
                                            if (maps.get(i).get("nsrztDm").equals("03") ||
                                                    maps.get(i).get("nsrztDm").equals("09")) {
                                                newList.add(maps.get(i));
                                            }
                                        }
                                        // When every record is filtered out, the user is told the
                                        // taxpayer is not in a normal state and nothing is filled.
                                        if (newList.size() == 0) {
                                            toast("该识别号纳税人状态非正常状态，不能进行该业务");
                                        } else {

                                            taxpayerDialog = new nsrxxdiolog(mActivity
                                                    , "纳税人信息列表"
                                                    , newList, new nsrxxdiolog.OnListener() {

                                                @Override
                                                public void onItemSelected(int position, String nsrid) {
                                                    // Setting the texts fires the watchers. The explicit
                                                    // puts below then overwrite the same keys with
                                                    // nullToEmpty values and add keys that have no view,
                                                    // such as djxh and the tax office code.
                                                    nameEdit.setText((String) newList.get(position).get("nsrmc"));

                                                    addressEdit.setText((String) newList.get(position).get("scjydz"));
                                                    phoneEdit.setText((String) newList.get(position).get("zcdlxdh"));
                                                    swjgdm = (String) newList.get(position).get("zgswskfjDm");
                                                    xzqhsz_dm = (String) newList.get(position).get("scjydzxzqhszDm");
                                                    sszlddm = (String) newList.get(position).get("jdxzDm");

                                                    //出租方
                                                    jbxxmap().put("czfnsrmc", nullToEmpty((String) newList.get(position).get("nsrmc")));
                                                    // The tax ID is taken from the chosen record rather
                                                    // than from the typed text, so the map holds the
                                                    // registered form of the identifier.
                                                    jbxxmap().put("czfnsrsbh", nullToEmpty((String) newList.get(position).get("nsrsbh")));
                                                    jbxxmap().put("czfdjxh", nullToEmpty((String) newList.get(position).get("djxh")));
                                                    jbxxmap().put("czfdz", nullToEmpty((String) newList.get(position).get("scjydz")));
                                                    jbxxmap().put("czflxdh", nullToEmpty((String) newList.get(position).get("zcdlxdh")));
                                                    jbxxmap().put("czfzgsws", nullToEmpty((String) newList.get(position).get("zgswskfjDm")));
                                                    jbxxmap().put("czfxzqh", nullToEmpty((String) newList.get(position).get("scjydzxzqhszDm")));
                                                    jbxxmap().put("czfssjdxz", nullToEmpty((String) newList.get(position).get("jdxzDm")));

                                                    //获取dm_gy_jdxz  街道乡镇的 数据
                                                    YtdUtils.queryFirstText(mActivity, "dm_gy_jdxz",
                                                            sszlddm,
                                                            "jdxz_dm", new YtdUtils.newlistener() {
                                                                @Override
                                                                public void onResult(Map<String, Object> map) {
                                                                    // The street code tag is set inside the callback
                                                                    // before the text, so the street watcher stores the
                                                                    // matching code and name together.
                                                                    streetText.setTag(sszlddm);
                                                                    streetText.setText((String) map.get("nr"));
                                                                }
                                                            });

                                                    //获取dm_gy_xzqh   行政区划的 数据
                                                    YtdUtils.queryFirstText(mActivity, "dm_gy_xzqh",
                                                            xzqhsz_dm,
                                                            "xzqhsz_dm", new YtdUtils.newlistener() {
                                                                @Override
                                                                public void onResult(Map<String, Object> map) {
                                                                    // The region name is copied into the map by hand,
                                                                    // because regionText has no watcher.
                                                                    regionText.setText((String) map.get("nr"));
                                                                    jbxxmap().put("czfxzqhmc", regionText.getText().toString());
                                                                }
                                                            });
                                                    // Dismissed right away; the two text lookups above
                                                    // fill their fields when their callbacks arrive.
                                                    taxpayerDialog.dismiss();
                                                }
                                            });
                                            taxpayerDialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void handleError(RemoteServiceInvokeError e, String message) {
                                    AnimDialogHelper.dismiss();
                                    super.handleError(e, message);
                                }
                            });
                }
            }
        });

        //承租方纳税人识别号
        subLessorTaxIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(ZzsptfpdkActivity.isLoaded){
                    return;
                }else if ((!hasFocus) && (subLessorTaxIdEdit.getText().toString().length() >= 15)) {
                    AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("s", "<nsrsbh>" + escapeXml(subLessorTaxIdEdit.getText().toString()) + "</nsrsbh><djxh></djxh>"+PbUtils.getGdslxDm());
                    paramMap.put(
                            "tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                    RemoteServiceInvoker.invokeService("D6666",
                            paramMap, new ServiceResponseHandler(mActivity) {

                                @Override
                                public void handleResult(Object responseEntity) {
                                    AnimDialogHelper.dismiss();
                                    Map<String, Object> root = JSONUtils
                                            .parseMap(JSONUtils
                                                    .toJson((Map<String, Object>) responseEntity));
                                    Map<String, Object> nsrList = (Map<String, Object>) root.get("nsrxxGrid");

                                    if (nsrList == null) {

                                        // For the lessee, the natural-person fallback (type 2)
                                        // runs only under the same activityFlag condition that
                                        // judgeLogin uses to pre-fill the lessor.
                                        if (subLessorTaxIdEdit.getText().toString().length() >= 15 && activityFlag == "") {
                                            getzrrxx(subLessorTaxIdEdit.getText().toString(), 2);
                                        }

                                    } else {
                                        List<Map<String, Object>> maps = JSONUtils
                                                .getListValue(nsrList, "nsrxxGridlb");

                                        final List<Map<String, Object>> newList = new ArrayList<>();
                                        for (int i = 0; i < maps.size(); i++) {
                                            if (maps.get(i).get("nsrztDm").equals("03") ||
                                                    maps.get(i).get("nsrztDm").equals("09")) {
                                                newList.add(maps.get(i));
                                            }
                                        }

                                        // Unlike the lessor path, a lessee ID with no record in
                                        // state "03" or "09" gets no message.
                                        if (newList.size() != 0) {

                                            taxpayerDialog = new nsrxxdiolog(mActivity
                                                    , "纳税人信息列表"
                                                    , newList, new nsrxxdiolog.OnListener() {

                                                @Override
                                                public void onItemSelected(int position, String nsrid) {
                                                    // Only the lessee ID, name and phone are filled from
                                                    // the chosen record.
                                                    subLessorTaxIdEdit.setText((String) newList.get(position).get("nsrsbh"));
                                                    subLessorNameEdit.setText((String) newList.get(position).get("nsrmc"));
                                                    subLessorPhoneEdit.setText((String) newList.get(position).get("zcdlxdh"));

                                                    jbxxmap().put("ccfnsrmc", nullToEmpty((String) newList.get(position).get("nsrmc")));
                                                    jbxxmap().put("ccfnsrsbh", nullToEmpty((String) newList.get(position).get("nsrsbh")));
                                                    jbxxmap().put("ccflxdh", nullToEmpty((String) newList.get(position).get("zcdlxdh")));

                                                    taxpayerDialog.dismiss();
                                                }
                                            });
                                            taxpayerDialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void handleError(RemoteServiceInvokeError e, String message) {
                                    AnimDialogHelper.dismiss();
                                    super.handleError(e, message);
                                }
                            });
                }
            }
        });

    }

    /**
     * 获取数据后填充数据
     */
    private void fullinitData() {

        // Redraws every field from the shared map, so values from an earlier visit or from the
        // pre-fill appear again.
        formData = jbxxmap();
        // The tag is set before the text here, and for the street below, because the watchers read
        // the tag when the text changes.
        idTypeText.setTag((String) formData.get("czfsfzjlxdm"));
        idTypeText.setText((String) formData.get("czfsfzjlx"));
        taxIdEdit.setText((String) formData.get("czfnsrsbh"));
        nameEdit.setText((String) formData.get("czfnsrmc"));
        addressEdit.setText((String) formData.get("czfdz"));
        phoneEdit.setText((String) formData.get("czflxdh"));
        regionText.setText((String) formData.get("czfxzqhmc"));
        streetText.setTag((String) formData.get("czfssjdxz"));
        streetText.setText((String) formData.get("czfssjdxzmc"));
        // The lease months have no watcher; the pickers in onClick write their map keys directly.
        leaseStartText.setText((String) formData.get("zlyfq"));
        leaseEndText.setText((String) formData.get("zlyfz"));
        subLessorPhoneEdit.setText((String) formData.get("ccflxdh"));
        subLessorTaxIdEdit.setText((String) formData.get("ccfnsrsbh"));
        subLessorNameEdit.setText((String) formData.get("ccfnsrmc"));
    }

    /**
     * 判断是否登陆
     * 分为三种情况：
     * 第一种：没有登录
     * 第二种：个人显示
     * 第三种：单位显示
     * <p>
     * 只要数据获取了，就没接着再去取了
     */
    private void judgeLogin() {

        // The lessor pre-fill happens only under this activityFlag condition, and only once,
        // guarded by the shared getnsrxx flag.
        if (activityFlag == "") {
            if (!getnsrxx()) {
                taxpayerinfo();
            }
        } else {
            //单位纳税人
            if (!GlobalVar.getInstance().isZrr() && PbUtils.isLoggedInWithUser()) {
                idTypeLayout.setVisibility(View.GONE);
            }
        }
    }

    @ViewInject(R.id.ll_sfzjlx)
    private LinearLayout idTypeLayout;

    /**
     * 获取纳税人信息
     */
    private void taxpayerinfo() {
        //没有登录
        if (null == reg) {

            // Not logged in: the ID type defaults to 居民身份证, and its code is looked up in the
            // argument code list. The tag is read back for the map just after.
            idTypeText.setTag(YtdUtils.findCodeByText("居民身份证", objectsCode));
            idTypeText.setText("居民身份证");

            jbxxmap().put("czfsfzjlx", "居民身份证");
            jbxxmap().put("czfsfzjlxdm", idTypeText.getTag().toString());

            // userType 0 marks a user who is not logged in here; judgeUserType may still reset it
            // later in initAll.
            userType = 0;
            // Tries a natural-person lookup with whatever lessor tax ID is already in the map.
            getzrrxx((String) jbxxmap().get("czfnsrsbh"), 1);
        } else {
            //登陆也是自然人
            if (GlobalVar.getInstance().isZrr()) {

                userType = 1;
                // Natural-person login: the lessor is filled from the current user. The map is
                // written explicitly because the watchers are not attached yet.
                taxIdEdit.setText(user.getZjhm());
                nameEdit.setText(user.getNsrmc());
                phoneEdit.setText(user.getLxdh());

                idTypeText.setTag(YtdUtils.findCodeByText("居民身份证", objectsCode));
                idTypeText.setText("居民身份证");

                jbxxmap().put("czfsfzjlx", "居民身份证");
                jbxxmap().put("czfsfzjlxdm", idTypeText.getTag().toString());
                jbxxmap().put("czfdjxh", user.getDjxh());
                jbxxmap().put("czfnsrsbh", user.getZjhm());
                jbxxmap().put("czfnsrmc", user.getNsrmc());
                jbxxmap().put("czflxdh", user.getLxdh());

            } else {
                // Unit login: the ID-type row is hidden, and the lessor comes from the
                // registration record, including address, phone, tax office code and street code.
                idTypeLayout.setVisibility(View.GONE);
                userType = 2;
                nsrmc = reg.getNsrmc();
                id = reg.getNsrsbh();
                swjg = reg.getZgswskfjmc();
                address = reg.getScjydz();
                swjgdm = reg.getZgswjDm();
                sszlddm = reg.getJdxzDm();
                xzqhsz_dm = reg.getScjydzxzqhszDm();
                lxdh = reg.getScjydlxdh();

                nameEdit.setText(reg.getNsrmc());
                taxIdEdit.setText(reg.getNsrsbh());
                addressEdit.setText(address);
                phoneEdit.setText(lxdh);

                //获取dm_gy_jdxz  街道乡镇的 数据
                YtdUtils.queryFirstText(mActivity, "dm_gy_jdxz",
                        reg.getJdxzDm(),
                        "jdxz_dm", new YtdUtils.newlistener() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                // The street tag and name are set when the lookup returns. Its map
                                // name is written by hand, and by then the watcher may also have
                                // written it.
                                streetText.setTag(reg.getJdxzDm());
                                streetText.setText((String) map.get("nr"));
                                jbxxmap().put("czfssjdxzmc", streetText.getText().toString());
                            }
                        });

                //获取dm_gy_xzqh   行政区划的 数据
                YtdUtils.queryFirstText(mActivity, "dm_gy_xzqh",
                        reg.getScjydzxzqhszDm(),
                        "xzqhsz_dm", new YtdUtils.newlistener() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                regionText.setText((String) map.get("nr"));
                                // The region code and name are stored together only once the name
                                // lookup returns.
                                jbxxmap().put("czfxzqh", reg.getScjydzxzqhszDm());
                                jbxxmap().put("czfxzqhmc", regionText.getText().toString());
                            }
                        });


                // These keys are written now from the registration values, before the asynchronous
                // street and region lookups finish.
                jbxxmap().put("czfzgsws", swjgdm);
                jbxxmap().put("czfdz", address);
                jbxxmap().put("czflxdh", lxdh);
                jbxxmap().put("czfnsrsbh", id);
                jbxxmap().put("czfnsrmc", nsrmc);
                jbxxmap().put("czfssjdxz", sszlddm);
            }
        }

        // Marks the pre-fill as done for the whole flow, whichever of the three login cases ran.
        setGetnsrxx();
    }


    /**
     * Looks up a natural person by identifier. Type 1 fills the lessor fields, including address
     * and djxh. Any other type fills only the lessee name and phone. Nothing happens while
     * ZzsptfpdkActivity.isLoaded is set.
     */
    public void getzrrxx(String sfzhm, final int type) {

        // No lookup is made while ZzsptfpdkActivity.isLoaded is set, the same guard the focus
        // listeners use.
        if(ZzsptfpdkActivity.isLoaded){
            return;
        }else {

            AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
            Map<String, Object> paramMap = new HashMap<String, Object>();

            // Only the nsrsbh element carries a value, the escaped identifier; the other elements
            // of the request are sent empty.
            paramMap.put("s",
                    "<djxh></djxh><sfzjlxDm></sfzjlxDm><sfzjhm></sfzjhm><xm></xm><nsrsbh>" + escapeXml(sfzhm) + "</nsrsbh>");
            paramMap.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");

            RemoteServiceInvoker.invokeService("D6666", paramMap, new ServiceResponseHandler(mActivity) {

                @Override
                public void handleResult(Object responseEntity) {
                    AnimDialogHelper.dismiss();
                    Map<String, Object> root = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) responseEntity));
                    Map<String, Object> list = (Map<String, Object>) root.get("zrrxxgrid");
                    // A missing "zrrxxgrid" in the response means no person matched, and only a
                    // toast is shown.
                    if (list == null) {
                        toast("没有查到数据");
                    } else {
                        List<Map<String, Object>> maps = JSONUtils.getListValue(list, "zrrxxlb");

                        final List<Map<String, Object>> map = maps;
                        // Only the first record is used to fill the form, whatever the length of
                        // the returned list.
                        Map<String, Object> firstRecord = map.get(0);
                        final List<String> nsrnameList = new ArrayList<String>();

                        for (int i = 0; i < map.size(); i++) {
                            nsrnameList.add((String) map.get(i).get("xm"));
                        }

                        // Type 1 writes the lessor name, address, phone and djxh; any other type
                        // writes only the lessee name and phone.
                        if (type == 1) {
                            nameEdit.setText(nullToEmpty((String) map.get(0).get("xm")));
                            addressEdit.setText(nullToEmpty((String) map.get(0).get("txdz")));
                            phoneEdit.setText(nullToEmpty((String) map.get(0).get("lxdh")));
                            jbxxmap().put("czfnsrmc", nullToEmpty((String) map.get(0).get("xm")));
                            jbxxmap().put("czfdz", nullToEmpty((String) map.get(0).get("txdz")));
                            jbxxmap().put("czflxdh", nullToEmpty((String) map.get(0).get("lxdh")));
                            jbxxmap().put("czfdjxh", nullToEmpty((String) map.get(0).get("djxh")));
                        } else {
                            subLessorNameEdit.setText(nullToEmpty((String) map.get(0).get("xm")));
                            subLessorPhoneEdit.setText(nullToEmpty((String) map.get(0).get("lxdh")));
                            jbxxmap().put("ccfnsrmc", nullToEmpty((String) map.get(0).get("xm")));
                            jbxxmap().put("ccflxdh", nullToEmpty((String) map.get(0).get("lxdh")));
                        }

                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError e, String message) {
                    AnimDialogHelper.dismiss();
                    super.handleError(e, message);
                }
            });
        }
    }


    /**
     * Turns null, the text "null" and the text "true" into an empty string, and returns every
     * other value unchanged.
     */
    private String nullToEmpty(String value) {
        if (value == null) {
            return "";
        }
        if (value.equals("null") || value.equals("true")) {
            return "";
        } else {
            return value;
        }
    }

    //请求报文中的用户输入需转义
    private String escapeXml(String value) {
        // A null input stays null, so the concatenation in the callers would insert the text
        // "null".
        if (value == null) {
            return null;
        }
        // htmlEncode replaces characters such as <, >, & and quotes with entities, so typed text
        // cannot add elements to the request. For example "A&B" becomes "A&amp;B".
        return TextUtils.htmlEncode(value);
    }

    /**
     * 根据登录情况确定登录类型
     */
    private void judgeUserType() {
        // Sets userType last in initAll from the current login: 0 when no user is logged in, 1 for
        // a natural person, and 2 for a unit taxpayer, whose ID-type row is also hidden.
        if (!PbUtils.isLoggedInWithUser()) {
            userType = 0;
        } else {
            if (GlobalVar.getInstance().isZrr()) {
                userType = 1;
            } else {
                idTypeLayout.setVisibility(View.GONE);
                userType = 2;
            }
        }
    }

    private void initInputAttributes() {
    }
}
