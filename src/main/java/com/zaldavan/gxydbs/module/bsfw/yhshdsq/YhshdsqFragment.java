/*
 * Runs a three-section application form for the taxpayer held in GlobalVar. When the launching
 * intent carries an sxid, it fetches a saved record, translates the item codes to names and
 * prefills every section; otherwise it creates a fresh id and populates only after an external
 * gate check passes. Form state lives in static lists on this class and on SnyhsjnqkFragment and
 * SqhdzsdysxmFragment, plus int flags on the three section fragments (2 = done), which
 * onHiddenChanged reads to refresh the status labels. On submit, two XML strings are built from
 * those lists for a preview fragment, and onDestroy resets all of that shared state.
 */
package com.zaldavan.gxydbs.module.bsfw.yhshdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-level form screen: three section rows lead to child fragments, and their completion state is
 * shown here as text labels that the submit button checks.
 */
public class YhshdsqFragment extends BaseFragment{
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqView;
    @ViewInject(R.id.tv_yhs_snjnyhsqk)
    private TextView snyhsjnqkView;
    @ViewInject(R.id.tv_yhs_nsrzbqk)
    private TextView nsrzbqkView;
    @ViewInject(R.id.tv_sqhdzsdysx)
    private TextView sqhdzsdysxView;
    private String pendingText = "";
    /**
     * Record id: taken from the "sxid" extra or generated by PbUtils.generateUuid; it is written
     * into the submit XML as lcslid, sxid and the "<sxid>.zip" file name.
     */
    String sxid = "";
    public static List<ZspmList> zspmlist = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and keeps its contents until onDestroy clears it;
     * the XML builders read exactly indices 0, 1 and 2 as three "Y"/"N" flags.
     */
    public static List<String> mNsrzbqk=new ArrayList<>();
    public static List<String> mSnyhsjnqk=new ArrayList<>();
    /**
     * One map per taxable item, with keys zspm, zspmDm, hdzspzlx, hdzspzlxDm, hdlx, hdde, hdbl and
     * bz; list order fixes the numeric suffix 1..n used in the form XML.
     */
    public static List<Map<String,Object>> Sqhdzsdysxm=new ArrayList<>();
    /**
     * Read once, when the fragment is constructed, so every later use sees the same taxpayer
     * record.
     */
    private Nsrdjxx nsrInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Holds the last result reported by the gate check in checkTysljkThenLoad.
     */
    Boolean jkPassed = false;
    /**
     * Both codes are passed to the gate check, put into the preview arguments and written into the
     * submit XML.
     */
    String slswsxDm = "SLSXA071002003";
    String lcswsxDm = "LCSXA071002002";
    private RelativeLayout menuLayout;
    private ImageView myIcon;
    /**
     * Stays null unless loadSxData succeeds; populateViews uses this to choose between prefilling
     * and showing blank sections.
     */
    private Map<String,Object> responseData;
    /**
     * Parallel arrays: index i of each of the four describes one dictionary translation, so all
     * four must keep the same length and order.
     */
    private String[] dmTableNames;
    private String[] dmCodeFields;
    private String[] dmDmFields;
    private String[] dmMcFields;
    @Override
    public View createViewImpl(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_yhshdsq, container, false);
        // Injection fills the @ViewInject fields and binds @OnClick, so it must run before any
        // view field is touched.
        ViewUtils.inject(this, ret);

        // The progress dialog opened here is closed at the end of populateViews, whichever path
        // reaches it.
        AnimDialogHelper.alertProgressMessage(getContext());
        // Loading only starts when the launching intent has extras; the title comes from the
        // "title" extra.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle extras = mActivity.getIntent().getExtras();
            setTitle(extras.getString("title"));
            // The activity's shared icon and menu are reused here; onHiddenChanged toggles them as
            // this fragment is hidden or shown.
            myIcon = mActivity.getmMy();
            menuLayout = mActivity.getmMenu();
            myIcon.setVisibility(View.VISIBLE);
            myIcon.setImageResource(R.drawable.wen_hao);
            myIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // An existing sxid reloads the saved record; without one, a new id is made and the
            // form stays empty until the gate check passes.
            if(extras.containsKey("sxid")) {
                sxid = extras.getString("sxid");
                loadSxData(sxid);
            } else{
                sxid = PbUtils.generateUuid();
                checkTysljkThenLoad();
            }
        } 
        return ret;
    }
    /**
     * 调用统一受理接口校验，校验通过后填充页面。
     */
    private void checkTysljkThenLoad() {
        // The check uses the taxpayer's djxh and both matter codes; populateViews runs only if the
        // listener reports true, and since responseData is still null, it takes the blank path.
        TysljkUtils.queryTysljk(getActivity(), nsrInfo.getDjxh(), lcswsxDm, slswsxDm,
                new TysljkUtils.onJkResultListener() {
                    @Override
                    public void onResult(boolean flag) {
                        jkPassed = flag;
                        if (flag) {
                            // 校验通过，填充页面
                            populateViews();
                        }
                    }
                });
    }

    private void loadSxData(String sxid) {
        Map<String, String> param = new HashMap<String,String>();
        // The server expects the id wrapped as an <sxid> element inside parameter "s", while
        // tranId selects the operation invoked through "D6666".
        param.put("s","<sxid>"+sxid+"</sxid>");
        param.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object responseData) {
                        // The response is serialised to JSON and parsed back, which turns it into
                        // a Map<String,Object> for the nested lookups.
                        Map<String,Object>  map = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) responseData));
                        YhshdsqFragment.this.setResponseData(map);
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, String message) {
                        super.handleError(err, message);
                    }
                });
    }

    /**
     * Storing the map before calling populateViews makes populateViews take the prefill branch.
     */
    private void setResponseData(Map<String, Object> responseData) {
        this.responseData=responseData;
        populateViews();
    }

    /**
     * 填充纳税人基本信息和预填数据
     */
    private void populateViews() {
        // 先填充基本信息
        nsrmcView.setText(nsrInfo.getNsrmc());
        nsrsbhView.setText(nsrInfo.getNsrsbh());
        // The application date arrives asynchronously from the server, and sqrqView is later read
        // as tbrq and as sqrq in the submit XML.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                sqrqView.setText(serverTime);
            }
        });

        // The row list sits under DzswjYspXmlsjbVO → yspzXmlsj → ZSyhshdsqYsqBdxxVo → ysxmGrid →
        // YsxmVolb; each level is cast and read unchecked, so the response must contain the whole
        // chain.
        if(responseData != null) {
            // 有预填数据，先翻译代码再填充表单
            List<Map<String, Object>> mHdyspxm = JSONUtils.getListValue(((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) responseData.get("DzswjYspXmlsjbVO")).get("yspzXmlsj")).get("ZSyhshdsqYsqBdxxVo")).get("ysxmGrid")), "YsxmVolb");

            // For each row, the zspmDm code is looked up in dm_gy_zspm by ZSPM_DM and yhszspzlxDm
            // in DM_ZS_YHSZSPZLX by YHSZSPZLX_DM; fillFormData then reads names under zspmMc and
            // yhszspzlxMc from the same row maps.
            dmTableNames = new String[]{"dm_gy_zspm", "DM_ZS_YHSZSPZLX"};
            dmCodeFields = new String[]{"zspmDm", "yhszspzlxDm"};
            dmDmFields = new String[]{"ZSPM_DM", "YHSZSPZLX_DM"};
            dmMcFields = new String[]{"zspmMc", "yhszspzlxMc"};
            DMUtils.translateDictFields(getActivity(), dmTableNames, dmCodeFields,
                    dmDmFields, dmMcFields, mHdyspxm,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> resData) {
                            // The listener passes on the translated row list mHdyspxm itself, not
                            // resData, because the name keys are read from those rows.
                            fillFormData(mHdyspxm);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError err, String message) {
                        }
                    });
        }else{
            // 无预填数据，设置未完成状态
            snyhsjnqkView.setText("未完成");
            snyhsjnqkView.setTextColor(getResources().getColor(R.color.T1));
            nsrzbqkView.setText("未完成");
            nsrzbqkView.setTextColor(getResources().getColor(R.color.T1));
            sqhdzsdysxView.setText("未完成");
            sqhdzsdysxView.setTextColor(getResources().getColor(R.color.T1));
        }
        // Translation is asynchronous, so the dialog is dismissed before fillFormData runs.
        AnimDialogHelper.dismiss();
    }

    /**
     * 使用代码翻译后的数据填充表单字段
     */
    private void fillFormData(List<Map<String, Object>> mHdyspxm) {
        // Despite its name, this variable holds the ZSyhshdsqYsqBdxxVo level, the parent of the
        // three sub-maps read next.
        Map<String, Object> ysxmGrid = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) responseData.get("DzswjYspXmlsjbVO")).get("yspzXmlsj")).get("ZSyhshdsqYsqBdxxVo"));
        Map<String, Object> qkjdVo = (Map<String,Object>)ysxmGrid.get("qkjdVo");
        Map<String, Object> jbxxFormVo = (Map<String,Object>)ysxmGrid.get("jbxxFormVo");
        Map<String, Object> sqhdqxVo = (Map<String,Object>)ysxmGrid.get("sqhdqxVo");
        // Each qkjdVo flag is reduced to "Y" or "N" (anything other than exactly "Y" becomes "N")
        // and appended in the order yspzdjbqk, yspztgqk, hzjnyhsbsqk, which matches indices 0–2
        // read by the XML builders.
        if(qkjdVo.get("yspzdjbqk").equals("Y")){
            mNsrzbqk.add("Y");
        }else{
            mNsrzbqk.add("N");
        }
        if(qkjdVo.get("yspztgqk").equals("Y")){
            mNsrzbqk.add("Y");
        }else{
            mNsrzbqk.add("N");
        }
        if(qkjdVo.get("hzjnyhsbsqk").equals("Y")){
            mNsrzbqk.add("Y");
        }else{
            mNsrzbqk.add("N");
        }
        // Appended in index order 0 sznsghje, 1 hzjnjksjznsje, 2 jnyhszzyywsrdbl; toString
        // requires each value to be present.
        SnyhsjnqkFragment.mSnyhsjnqkxx.add(jbxxFormVo.get("sznsghje").toString());
        SnyhsjnqkFragment.mSnyhsjnqkxx.add(jbxxFormVo.get("hzjnjksjznsje").toString());
        SnyhsjnqkFragment.mSnyhsjnqkxx.add(jbxxFormVo.get("jnyhszzyywsrdbl").toString());
        // Index 0 is the period start (hdqxq), 1 the period end (hdqxz) and 2 nsqxDm; buildFormXml
        // uses the first two, and buildSubmitXml uses all three.
        SqhdzsdysxmFragment.SqhdzsdysxmRq.add(sqhdqxVo.get("hdqxq").toString());
        SqhdzsdysxmFragment.SqhdzsdysxmRq.add(sqhdqxVo.get("hdqxz").toString());
        SqhdzsdysxmFragment.SqhdzsdysxmRq.add(sqhdqxVo.get("nsqxDm").toString());
        // Each translated row is renamed to the display keys, e.g. {zspmMc:"A", yhszspzlxMc:"B",
        // hdlx2:"1"} becomes {zspm:"A", hdzspzlx:"B", hdlx:"1"}, with the codes kept under zspmDm
        // and hdzspzlxDm.
        for(int i=0; i<mHdyspxm.size();i++){
            Map<String,Object> h = new HashMap<>();
            Map<String,Object> m  = mHdyspxm.get(i);
            Map<String, Object>zspm = new HashMap<>();
            zspm.put("zspm",m.get("zspmMc"));
            zspm.put("zspmDm",m.get("zspmDm"));
            zspm.put("hdzspzlx",m.get("yhszspzlxMc"));
            zspm.put("hdzspzlxDm",m.get("yhszspzlxDm"));
            zspm.put("hdlx",m.get("hdlx2"));
            zspm.put("hdde",m.get("hdde"));
            zspm.put("hdbl",m.get("hdbl"));
            zspm.put("bz",m.get("bz"));
            Sqhdzsdysxm.add(zspm);
        }
        // Prefill means every section counts as done (已完成) and is shown in colour T5.
        snyhsjnqkView.setText("已完成");
        nsrzbqkView.setText("已完成");
        sqhdzsdysxView.setText("已完成");
        snyhsjnqkView.setTextColor(getResources().getColor(R.color.T5));
        this.nsrzbqkView.setTextColor(getResources().getColor(R.color.T5));
        sqhdzsdysxView.setTextColor(getResources().getColor(R.color.T5));
        // Value 2 is what onHiddenChanged treats as done; onDestroy puts all three back to 1.
        SnyhsjnqkFragment.Snyhsjnqk=2;
        NsrzbqkFragment.nsrzbqk=2;
        SqhdzsdysxmFragment.Sqhdzsdysxm_=2;
    }

    @OnClick({R.id.ll_yhshdsq_nsrzbqk,R.id.ll_yhshdsq_snjnyhsqk,R.id.ll_yhshdsq_sqhdzsdysxm,R.id.btn_yhshdsq_return,R.id.btn_yhshdsq_reset,R.id.btn_yhshdsq})
    public void onBtnClick(View v) {
    	// The three section rows open their child fragments; the submit button validates first.
    	switch (v.getId()) {
        case R.id.ll_yhshdsq_snjnyhsqk:
            nextFragment(new SnyhsjnqkFragment());
            break;
        case R.id.ll_yhshdsq_nsrzbqk:
            nextFragment(new NsrzbqkFragment());
            break;
        case R.id.ll_yhshdsq_sqhdzsdysxm:
            nextFragment(new SqhdzsdysxmFragment());
            break;
        // Sections are checked in a fixed order and only the first unfinished one produces a
        // toast; the check reads the label text, so it depends on fillFormData and onHiddenChanged
        // keeping the labels current.
        case R.id.btn_yhshdsq:
            if (snyhsjnqkView.getText().equals("未完成")) {
                toast("请填写上年印花税缴纳情况");
            }else if(nsrzbqkView.getText().equals("未完成")) {
                toast("请填写纳税人自报情况 ");
            } else if(sqhdzsdysxView.getText().equals("未完成")) {
                toast("申请核定征收的应税项目  ");
            } else {
                openPdfFragment();
            }
            break;
        default:
            break;
    }
		
    }

    /**
     * Both XML strings are built now from the current static lists, so every section must already
     * be filled, because the builders index into those lists directly.
     */
    private void openPdfFragment() {
        Bundle args = new Bundle();
        args.putString("sxid", sxid);
        args.putString("slswsx_dm", slswsxDm);
        args.putString("lcswsx_dm", lcswsxDm);
        args.putString("tbrq",sqrqView.getText().toString() );
        // The display XML goes under "ysqpdf", and the submission XML under "saveyhshdsq".
        args.putString("ysqpdf", buildFormXml());
        args.putString("formid", "072002005");
        args.putString("sxbt", "印花税核定申请");
        args.putString("dzbzdszlDm", "BDA0710018");
        args.putString("saveyhshdsq", buildSubmitXml()); // 预受理时组装xml
        nextFragment(new com.zaldavan.gxydbs.module.bsfw.yhshdsq.YhshdsqPDFFragment(), args);
    }
    /**
     * 构建用于 PDF 的 ysqpdf 表单 XML
     */
    private String buildFormXml() {
        StringBuffer sb = new StringBuffer();
        // Each stored flag becomes a pair of display words, e.g. "Y" at index 0 gives 健全 and
        // anything else gives 不健全.
        String sqqky1 = mNsrzbqk.get(0).equals("Y") ? "健全" : "不健全";
        String sqqky2 = mNsrzbqk.get(1).equals("Y") ? "据实提供" : "不据实提供";
        String sqqky3 = mNsrzbqk.get(2).equals("Y") ? "据实报送" : "不据实报送";
        sb.append("<form>");
        sb.append("<nsrsbh>" + nsrInfo.getNsrsbh() + "</nsrsbh>");
        sb.append("<nsrmc>" + nsrInfo.getNsrmc() + "</nsrmc>");
        sb.append("<sznsghje>" + SnyhsjnqkFragment.mSnyhsjnqkxx.get(0) + "</sznsghje>");
        sb.append("<hzjnjksjzjmje>" + SnyhsjnqkFragment.mSnyhsjnqkxx.get(1) + "</hzjnjksjzjmje>");
        // The stored ratio is a fraction shown as a percentage; "0.5" gives 100*0.5 = 50.0,
        // printed as "50.0".
        sb.append("<jnyhszzyywsrdbl>" + 100*Double.parseDouble(SnyhsjnqkFragment.mSnyhsjnqkxx.get(2)) + "</jnyhszzyywsrdbl>");
        sb.append("<yspzdjb>" + sqqky1 + "</yspzdjb>");
        sb.append("<yspztgqk>" + sqqky2 + "</yspztgqk>");
        sb.append("<hzjnyhsbsqk>" + sqqky3 + "</hzjnyhsbsqk>");
        sb.append("<hdzsqq>" + SqhdzsdysxmFragment.SqhdzsdysxmRq.get(0) + "</hdzsqq>");
        sb.append("<hdzsqz>" + SqhdzsdysxmFragment.SqhdzsdysxmRq.get(1) + "</hdzsqz>");
        // Item tags are numbered from 1, so two items produce zspm1…bz1 and then zspm2…bz2.
        for(int i=0;i<Sqhdzsdysxm.size();i++){
            sb.append("<zspm" + (i + 1) + ">" + Sqhdzsdysxm.get(i).get("zspm") + "</zspm" + (i + 1) + ">");
            sb.append("<hdzspzzl" + (i + 1) + ">" + Sqhdzsdysxm.get(i).get("hdzspzlx") + "</hdzspzzl" + (i + 1) + ">");
            sb.append("<hdlx" + (i + 1) + ">" + Sqhdzsdysxm.get(i).get("hdlx") + "</hdlx" + (i + 1) + ">");
            sb.append("<hdde" + (i + 1) + ">" + Sqhdzsdysxm.get(i).get("hdde") + "</hdde" + (i + 1) + ">");
            // Like the ratio above, hdbl is multiplied by 100 here, e.g. "0.3" becomes 30.0, so
            // every item must have a numeric hdbl.
            sb.append("<hdbl" + (i + 1) + ">" + 100*Double.parseDouble(Sqhdzsdysxm.get(i).get("hdbl").toString()) + "</hdbl" + (i + 1) + ">");
            sb.append("<bz" + (i + 1) + ">" + Sqhdzsdysxm.get(i).get("bz") + "</bz" + (i + 1) + ">");
        }
        // These signature and date elements are sent empty.
        sb.append("<sqr></sqr>");
        sb.append("<hdrq></hdrq>");
        sb.append("<qzrq></qzrq>");
        sb.append("<nsryj></nsryj>");
        sb.append("<fddbrfzrxm>"+nsrInfo.getFddbrxm()+"</fddbrfzrxm>");
        sb.append("</form>");
        return sb.toString();
    }

    /**
     * 预受理提交时的xml  originalXml组装xml
     */
    private  String  buildSubmitXml(){
        // Flags are sent as "Y"/"N", and unlike buildFormXml, both ratios are passed through
        // unchanged rather than multiplied by 100.
        String sqqky2,sqqky3;
        String sqqky1 = mNsrzbqk.get(0).equals("Y") ? "Y" : "N";
        if(mNsrzbqk.get(1).equals("Y")){
            sqqky2="Y";
        }else {
            sqqky2="N";
        }
        if (mNsrzbqk.get(2).equals("Y")){
            sqqky3="Y";
        }else {
            sqqky3="N";
        }
        // The inner request is put in as escaped text (&lt; &gt;) inside <request>, so it travels
        // as a string rather than as child elements; field values are concatenated without
        // escaping.
        String originalXml =
                "<DzswjYspSxVO>" + "\n" +
                        "<xgrq></xgrq>" + "\n" +
                        "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>" + "\n" +
                        "<yshryDm></yshryDm>" + "\n" +
                        "<dzbzdszlDm>BDA0710018</dzbzdszlDm>" + "\n" +
                        "<xtbm>DZSWJAPP</xtbm>" + "\n" +
                        "<ywyDm>A07</ywyDm>" + "\n" +
                        "<lrrq></lrrq>" + "\n" +
                        "<yshsj></yshsj>" + "\n" +
                        "<djxh>"+ nsrInfo.getDjxh() +"</djxh>" + "\n" +
                        "<sxblztDm></sxblztDm>" + "\n" +
                        "<ysbtghzzlDm></ysbtghzzlDm>" + "\n" +
                        "<zgswskfjDm>"+nsrInfo.getZgswskfjDm()+ "</zgswskfjDm>" + "\n" +
                        "<nsrmc>" + nsrInfo.getNsrmc() + "</nsrmc>" + "\n" +
                        "<lcslid>" + sxid + "</lcslid>" + "\n" +
                        "<slswsxDm>" + slswsxDm + "</slswsxDm>" + "\n" +
                        "<sqlsh></sqlsh>" + "\n" +
                        "<filename>" + sxid +".zip" +"</filename>"+ "\n" +
                        "<sxbt>印花税核定申请</sxbt>" + "\n" +
                        "<slyj></slyj>" + "\n" +
                        "<spjg></spjg>" + "\n" +
                        "<xgrDm></xgrDm>" + "\n" +
                        "<cxbz></cxbz>" + "\n" +
                        "<lcswsxDm>" + lcswsxDm + "</lcswsxDm>" + "\n" +
                        "<xzqhszDm></xzqhszDm>" + "\n" +
                        "<zgswjDm>" + nsrInfo.getZgswjDm() + "</zgswjDm>" + "\n" +
                        "<sjgsdq>" + nsrInfo.getSjgsdq() + "</sjgsdq>" + "\n" +
                        "<xybz></xybz>" + "\n" +
                        "<nsrsbh>"+ nsrInfo.getNsrsbh()+"</nsrsbh>\n"+
                        "<sxid>" + sxid  +"</sxid>"  + "\n" +
                        "<scsxid></scsxid>" + "\n" +
                        "<url/>" + "\n" +
                        "<yhid></yhid>" + "\n" +
                        "<wsbjqx></wsbjqx>" + "\n" +
                        "</DzswjYspSxVO>" + "\n" +
                        "<DzswjYspQtxxVO>" + "\n" +
                        "<request>" +
                        "&lt;?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?&gt;\n" +
                        "&lt;ns2:taxML xsi:type=\"ns2:HXZGZS00001Request\" xmlns:ns2=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                        "    &lt;ns2:ZSyhshdsqYsqBdxxVo&gt;\n" +
                        "        &lt;ns2:jbxxFormVo&gt;\n" +
                        "            &lt;ns2:sqrq&gt;"+sqrqView.getText().toString()+"&lt;/ns2:sqrq&gt;\n" +
                        "            &lt;ns2:nsrsbh&gt;"+nsrInfo.getNsrsbh()+"&lt;/ns2:nsrsbh&gt;\n" +
                        "            &lt;ns2:nsrmc&gt;"+nsrInfo.getNsrmc()+"&lt;/ns2:nsrmc&gt;\n" +
                        "            &lt;ns2:sqrxm&gt;&lt;/ns2:sqrxm&gt;\n" +
                        "            &lt;ns2:fddbrxm&gt;"+nsrInfo.getFddbrxm()+"&lt;/ns2:fddbrxm&gt;\n" +
                        "            &lt;ns2:fddbrqzrq&gt;&lt;/ns2:fddbrqzrq&gt;\n" +
                        "            &lt;ns2:sznsghje&gt;"+SnyhsjnqkFragment.mSnyhsjnqkxx.get(0)+"&lt;/ns2:sznsghje&gt;\n" +
                        "            &lt;ns2:hzjnjksjznsje&gt;"+SnyhsjnqkFragment.mSnyhsjnqkxx.get(1)+"&lt;/ns2:hzjnjksjznsje&gt;\n" +
                        "            &lt;ns2:jnyhszzyywsrdbl&gt;"+SnyhsjnqkFragment.mSnyhsjnqkxx.get(2)+"&lt;/ns2:jnyhszzyywsrdbl&gt;\n" +
                        "            &lt;ns2:djxh&gt;"+nsrInfo.getDjxh()+"&lt;/ns2:djxh&gt;\n" +
                        "        &lt;/ns2:jbxxFormVo&gt;\n" +
                        "        &lt;ns2:qkjdVo&gt;\n" +
                        "            &lt;ns2:yspzdjbqk&gt;"+sqqky1+"&lt;/ns2:yspzdjbqk&gt;\n" +
                        "            &lt;ns2:yspztgqk&gt;"+sqqky2+"&lt;/ns2:yspztgqk&gt;\n" +
                        "            &lt;ns2:hzjnyhsbsqk&gt;"+sqqky3+"&lt;/ns2:hzjnyhsbsqk&gt;\n" +
                        "        &lt;/ns2:qkjdVo&gt;\n" +
                        "        &lt;ns2:sqhdqxVo&gt;\n" +
                        "            &lt;ns2:hdqxq&gt;"+SqhdzsdysxmFragment.SqhdzsdysxmRq.get(0)+"&lt;/ns2:hdqxq&gt;\n" +
                        "            &lt;ns2:hdqxz&gt;"+SqhdzsdysxmFragment.SqhdzsdysxmRq.get(1)+"&lt;/ns2:hdqxz&gt;\n" +
                        "            &lt;ns2:nsqxDm&gt;"+SqhdzsdysxmFragment.SqhdzsdysxmRq.get(2)+"&lt;/ns2:nsqxDm&gt;\n" +
                        "        &lt;/ns2:sqhdqxVo&gt;\n" +
                        "        &lt;ns2:ysxmGrid&gt;\n" +
                        getYsxmXml() +
                        "        &lt;/ns2:ysxmGrid&gt;\n" +
                        "    &lt;/ns2:ZSyhshdsqYsqBdxxVo&gt;\n" +
                        "    &lt;ns2:djxh&gt;"+nsrInfo.getDjxh()+"&lt;/ns2:djxh&gt;\n" +
                        "    &lt;ns2:lcslid&gt;&lt;/ns2:lcslid&gt;\n" +
                        "    &lt;ns2:hdslid&gt;&lt;/ns2:hdslid&gt;\n" +
                        "&lt;/ns2:taxML&gt;" +
                        "</request>" +
                        "</DzswjYspQtxxVO>";
        return originalXml;
    }


    // 构建应税项目XML部分
    private String getYsxmXml()  {
        // Builds escaped YsxmVolb entries that map display keys back to server names (hdzspzlxDm →
        // yhszspzlxDm, hdlx → hdlx2) and add djxh to each; an empty list yields "", which leaves
        // ysxmGrid empty.
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<Sqhdzsdysxm.size();i++){
            sb.append("&lt;ns2:YsxmVolb&gt;");
            sb.append("&lt;ns2:zspmDm&gt;" + Sqhdzsdysxm.get(i).get("zspmDm") + "&lt;/ns2:zspmDm&gt;");
            sb.append( "&lt;ns2:yhszspzlxDm&gt;" + Sqhdzsdysxm.get(i).get("hdzspzlxDm") + "&lt;/ns2:yhszspzlxDm&gt;" );
            sb.append( "&lt;ns2:hdlx2&gt;" + Sqhdzsdysxm.get(i).get("hdlx") + "&lt;/ns2:hdlx2&gt;" );
            sb.append( "&lt;ns2:hdde&gt;" + Sqhdzsdysxm.get(i).get("hdde") + "&lt;/ns2:hdde&gt;" );
            sb.append( "&lt;ns2:hdbl&gt;" + Sqhdzsdysxm.get(i).get("hdbl") + "&lt;/ns2:hdbl&gt;" );
            sb.append( "&lt;ns2:bz&gt;" + Sqhdzsdysxm.get(i).get("bz") + "&lt;/ns2:bz&gt;" );
            sb.append("&lt;ns2:djxh&gt;" + nsrInfo.getDjxh() + "&lt;/ns2:djxh&gt;");
            sb.append("&lt;/ns2:YsxmVolb&gt;");
        }
        return sb.toString();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Clearing the static lists and resetting the flags to 1 lets the next screen start empty;
    	// otherwise fillFormData would append after old entries, and the builders' fixed indices
    	// would read stale values.
    	mNsrzbqk.clear();
        mSnyhsjnqk.clear();
        Sqhdzsdysxm.clear();
        SnyhsjnqkFragment.mSnyhsjnqkxx.clear();
        SqhdzsdysxmFragment.SqhdzsdysxmRq.clear();
        SnyhsjnqkFragment.Snyhsjnqk=1;
        NsrzbqkFragment.nsrzbqk=1;
        SqhdzsdysxmFragment.Sqhdzsdysxm_=1;
        }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the shared icon is removed; when shown again, the menu is hidden and the
        // icon image restored.
        if (hidden) {
        	myIcon.setVisibility(View.GONE);
        } else {
        	myIcon.setVisibility(View.VISIBLE);
        	menuLayout.setVisibility(View.GONE);
        	myIcon.setImageResource(R.drawable.wen_hao);
        }
        if (hidden) {
        	// YhshdsqActivity.isBack is true only while this fragment is visible.
        	YhshdsqActivity.isBack=false;
        } else {
            YhshdsqActivity.isBack=true;
            // Each time the fragment is shown, every label is rebuilt from its section's flag: 2
            // shows 已完成 in T5 and any other value shows 未完成 in T1.
            if(SnyhsjnqkFragment.Snyhsjnqk==2){
            	snyhsjnqkView.setText("已完成");
            	snyhsjnqkView.setTextColor(getResources().getColor(R.color.T5));
            }else{
            	snyhsjnqkView.setText("未完成");
            	snyhsjnqkView.setTextColor(getResources().getColor(R.color.T1));
            }
            if(NsrzbqkFragment.nsrzbqk==2){
            	 nsrzbqkView.setText("已完成");
            	 nsrzbqkView.setTextColor(getResources().getColor(R.color.T5));
            }else{
            	nsrzbqkView.setText("未完成");
            	nsrzbqkView.setTextColor(getResources().getColor(R.color.T1));
            }
            if(SqhdzsdysxmFragment.Sqhdzsdysxm_==2){
            	sqhdzsdysxView.setText("已完成");
            	sqhdzsdysxView.setTextColor(getResources().getColor(R.color.T5));
            }else{
            	sqhdzsdysxView.setText("未完成");
            	sqhdzsdysxView.setTextColor(getResources().getColor(R.color.T1));
            }
        }
    }

}
