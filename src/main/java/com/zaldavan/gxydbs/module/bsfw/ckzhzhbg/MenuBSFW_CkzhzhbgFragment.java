/*
 * Shows the taxpayer's deposit-account report screen: header fields from nsrdjxx, the account rows
 * held by the CkzhzhConfig singleton in a list view, and a submit button that turns on once some
 * row has both states filled. The server date fetched on creation is stored in config as sqrq, and
 * the XML and PDF builders below read it, so that callback must have run before submit. When the
 * launching intent carries the xbnsrtc extra, submit stores the list, an escaped XML message and a
 * PDF form map into a shared data map and closes the activity. Otherwise it opens the PDF
 * fragment. The XML is an outer envelope whose request element holds a second, entity-escaped
 * document with insert, update and delete grids, each built by filtering df.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.adapter.ckzhzhlbAdapter;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans.yhzhxxBean;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhConfig;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils.CkzhzhUtils;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存款账户账号报告
 */
public class MenuBSFW_CkzhzhbgFragment extends BaseFragment {

    /**
     * Bound by ViewUtils.inject in createViewImpl; these views are null until that call, so the
     * header setters and refresh must run after it.
     */
    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;

    @ViewInject(R.id.tv_bsrxm)
    private TextView tvBsrxm;

    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;

    /**
     * Submit button. updateSubmitButton only ever enables it, and initAdapter relabels it in
     * xbnsrtc mode, where a click finishes the activity instead of opening the PDF screen.
     */
    @ViewInject(R.id.ckzhzh_main_xyb)
    private Button btnXyb;

    @ViewInject(R.id.ckzhzh_main_lv)
    private ScrollListView lvMain;


    /**
     * Icon owned by the hosting activity (obtained through getmMy), not by this layout, so this
     * fragment hides it itself when hidden and restores it when shown again.
     */
    private ImageView helpIcon;

    /**
     * Account rows as returned by config.getAccountList(); refresh reassigns it, and the adapter,
     * updateSubmitButton, buildFormMap and the three grid builders all read whatever it holds at
     * call time.
     */
    private List<yhzhxxBean> df;

    private ckzhzhlbAdapter adapter;

    /**
     * Singleton taken once at construction; it supplies the title, the account list and the codes
     * used in the XML, and receives sqrq from the server-date callback.
     */
    private CkzhzhConfig config=CkzhzhConfig.getInstance();

    /**
     * Taxpayer registration record, read once when the fragment is constructed; its djxh, nsrsbh,
     * nsrmc and tax-office codes feed the header views and both XML layers.
     */
    private Nsrdjxx nsrdjxx=GlobalVar.getInstance().getNsrdjxx();

    //计算到期时间
    private String expire;

    /**
     * Reloads the title and the list from config and builds a new adapter each time, so rows added
     * or edited elsewhere appear once this fragment is shown again.
     */
    private void refresh(){
        setTitle(config.getSxbt());
        df=config.getAccountList();
        initAdapter();
        updateSubmitButton();
    }

    /**
     * Runs only when the hidden state changes, not on first creation, where createViewImpl calls
     * refresh itself; each re-show after being hidden reloads the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refresh();
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setImageResource(R.drawable.wen_hao);
        }else{
            helpIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bsfw_ckzhzhbg_main, null);
        ViewUtils.inject(this, view);
        //帮助说明事件
        initHelpButton();
        // The progress dialog stays up until the server-date callback below dismisses it; sqrq in
        // config is unset until then.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // sqrq comes from the server rather than the device clock. buildMainXml parses it as
        // yyyy-MM-dd and buildInsertXml takes its first 10 characters, so it must be at least that
        // long.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                tvSqrq.setText(date);
                config.setSqrq(date);
                AnimDialogHelper.dismiss();
            }
        });
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());
        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvBsrxm.setText(nsrdjxx.getBsrxm());
        refresh();
        return view;
    }

    /**
     * Takes the activity's icon and wires it to the business-description screen; a click passes
     * the intent extra id as GNID, or an empty string when that extra is absent.
     */
    private void initHelpButton(){
        helpIcon = mActivity.getmMy();
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // getExtras() returns null when the intent has no extras, so this screen requires
                // the launching intent to carry at least one; initAdapter and onClick rely on the
                // same.
                String id =mActivity.getIntent().getExtras().getString("id");
                bundle.putString("GNID",id==null?"":id);
                nextFragment(new YwsmFragment(),bundle);
            }
        });
    }

    /**
     * In xbnsrtc mode the button is relabelled 确定, matching onClick, which then saves into the
     * shared map and finishes instead of opening the PDF screen. The adapter gets a callback so
     * that each completion it reports re-runs updateSubmitButton on the same df.
     */
    private void initAdapter() {
        if (mActivity.getIntent().getExtras().containsKey("xbnsrtc")) {
            btnXyb.setText("确定");
        }
        adapter = new ckzhzhlbAdapter(mActivity, df, this, new CallbackHandler() {
            @Override
            public void onComplete() {
                updateSubmitButton();
            }
        });
        lvMain.setAdapter(adapter);
    }


    /**
     * Enables the button as soon as one row has both a non-empty first and last state, stopping at
     * the first match. This method never disables it: an empty df leaves the button as it was, and
     * a button enabled earlier stays enabled.
     */
    private void updateSubmitButton() {
        for (yhzhxxBean item : df) {
            if (!CkzhzhUtils.isEmptyState(item.getFirstState()) && !CkzhzhUtils.isEmptyState(item.getLastState())) {
                btnXyb.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Handles the submit button and the add-row area.
     */
    @OnClick({R.id.ckzhzh_main_xyb,R.id.ll_add_ckzhzh})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ckzhzh_main_xyb:
                // xbnsrtc mode: results go back through XbnsrtcDataUtils instead of through the
                // PDF screen.
                if (mActivity.getIntent().getExtras().containsKey("xbnsrtc")) {
                    // The ckzhzhbg entry must already exist in the shared data map; a missing
                    // entry leaves datamap null and the first put throws.
                    Map<String,Object> datamap=(Map)XbnsrtcDataUtils.getInstance().getDataMap().get("ckzhzhbg");

                    // The map gets df itself, the escaped XML under bcbw, the PDF form map and
                    // state 1; buildMainXml also sets expire before its delete grid is built.
                    datamap.put("yhzhxx",df);
                    datamap.put("bcbw",buildMainXml());
                    datamap.put("pdf",buildFormMap());
                    datamap.put("state", "1");
                    mActivity.finish();
                } else {
                    nextFragment(new MenuBSFW_CkzhzhbgPdfFragment());
                }
                break;
            case R.id.ll_add_ckzhzh:
                Bundle bundle = new Bundle();
                bundle.putInt("state",0);
                bundle.putString("title","新增存款账户账号报告信息");
                nextFragment(new MenuBSFW_CkzhzhbgDetailFragment(),bundle);
                break;
        }
    }

    //准备PDF参数
    private Map<String, Object> buildFormMap() {
        // Builds the PDF data as a form map of header values plus a grid list, where each kept row
        // is its own map wrapped under the key gridlb. Header ffrq goes through
        // DateUtils.toDateString, and bgrq is the report date sqrq.
        Map<String , Object> mainMap=new HashMap<>();
        Map<String , Object> gridMap;
        List<Map<String, Object>> gridDatas = new ArrayList<>();
        Map<String , String> dataMap = new HashMap<String, String>();
        dataMap.put("nsrsbh",nsrdjxx.getNsrsbh()==null?"":nsrdjxx.getNsrsbh());
        dataMap.put("nsrmc",nsrdjxx.getNsrmc()==null?"":nsrdjxx.getNsrmc());
        dataMap.put("yhkhdjzh",config.getYhkhdjzh());
        dataMap.put("ffrq",DateUtils.toDateString((Object) config.getFfrq()));
        dataMap.put("jbr",config.getJbr());
        dataMap.put("bgrq",config.getSqrq());
        // psk counts only kept rows, so suffixes stay contiguous from 1: with three rows where the
        // second is excluded, row 0 gets zhxz1 and row 2 gets zhxz2.
        int psk=1;
        for(int i=0;i<df.size();i++){
            yhzhxxBean zhxxBean = df.get(i);
            if(!CkzhzhUtils.isExcludedFromForm(zhxxBean)){
                gridMap = new HashMap<String, Object>();
                gridMap.put("zhxz"+psk, zhxxBean.getYhzhxzMc()==null? "":zhxxBean.getYhzhxzMc()); //账户性质
                gridMap.put("khyh"+psk, zhxxBean.getYhyywdMc()==null? "":zhxxBean.getYhyywdMc()); //开户银行
                gridMap.put("zh"+psk, zhxxBean.getYhzh()==null? "":zhxxBean.getYhzh()); //账号
                gridMap.put("zhmc"+psk, zhxxBean.getZhmc()==null? "":zhxxBean.getZhmc()); //账户名称
                gridMap.put("bz"+psk, zhxxBean.getHbszMc()==null? "":zhxxBean.getHbszMc()); //币种
                // Each flag prints 是 only for exactly Y; null, N or any other value prints 否.
                gridMap.put("sxjszhbs"+psk, (zhxxBean.getSxjszhbz()==null||!zhxxBean.getSxjszhbz().equals("Y"))? "否":"是"); //受限缴税账户标识
                gridMap.put("ybtszhbs"+psk, (zhxxBean.getTszhbz()==null||!zhxxBean.getTszhbz().equals("Y")? "否":"是")); //一般退税账户
                gridMap.put("cktszhbs"+psk, (zhxxBean.getCktszhbz()==null||!zhxxBean.getCktszhbz().equals("Y"))? "否":"是"); //存款退税账户
                gridMap.put("khrq"+psk, DateUtils.toDateString((Object) zhxxBean.getKhrq())); //开户日期
                // A change date is printed only for rows that have a ckzhuuid, so a row without
                // one prints an empty change date even when bgrq is set.
                gridMap.put("bgrq"+psk, (zhxxBean.getCkzhuuid()!=null&&zhxxBean.getBgrq()!=null? zhxxBean.getBgrq():"")); //变动日期
                gridMap.put("zxrq"+psk, zhxxBean.getZxrq()==null?"":zhxxBean.getZxrq()); //注销日期
                gridMap.put("b_z"+psk, zhxxBean.getBz()==null? "":zhxxBean.getBz()); //备注
                Map<String, Object> gray_gridlb = new HashMap<String,Object>();
                gray_gridlb.put("gridlb", gridMap);
                gridDatas.add(gray_gridlb);
                psk++;
            }
        }
        mainMap.put("form",dataMap);
        mainMap.put("grid",gridDatas);
        return mainMap;
    }


    //递交第一个报文，拼接出报文数据组
    private String buildMainXml() {
        // Computes expire as the day before sqrq, then builds the outer envelope. expire must be
        // set first, because buildDeleteXml, reached through buildRequestXml, writes it as each
        // deleted account's end date.
        StringBuilder xml = new StringBuilder();
        try {
            // parse reads the yyyy-MM-dd prefix and ignores any trailing time text; a null sqrq
            // throws here. On ParseException expire keeps its previous value, null on a first
            // call, which the delete grid then writes as empty.
            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(config.getSqrq().toString());
            Calendar cal=Calendar.getInstance();
            //设置起时间
            cal.setTime(date1);
            // Calendar rolls across month and year boundaries, so the first day of a month yields
            // the last day of the previous month.
            cal.add(Calendar.DATE, -1);//减1天
            expire= DateUtils.formatDate(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Values here are appended unescaped and without nullToEmpty, so a null getter result
        // appears as the text null. xzqhszDm is characters 1 through 6 of zgswskfjDm, so that code
        // needs at least seven characters or substring throws. The request element holds the whole
        // escaped inner document.
        xml.append("<DzswjYspSxVO>")
                .append("<xgrq></xgrq>")
                .append("<lrrDm>").append(config.getLrrDm()).append("</lrrDm>")
                .append("<yshryDm></yshryDm>")
                .append("<dzbzdszlDm>").append(config.getDzbzdszlDm()).append("</dzbzdszlDm>")
                .append("<xtbm>").append("DZSWJAPP").append("</xtbm>")
                .append("<ywyDm>").append(config.getYwyDm()).append("</ywyDm>")
                .append("<lrrq>").append(config.getSqrq()).append("</lrrq>")
                .append("<yshsj></yshsj>")
                .append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>")
                .append("<sxblztDm></sxblztDm>")
                .append("<ysbtghzzlDm></ysbtghzzlDm>")
                .append("<zgswskfjDm>").append(nsrdjxx.getZgswskfjDm()).append("</zgswskfjDm>")
                .append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>")
                .append("<lcslid>").append(config.getSxid()).append("</lcslid>")
                .append("<slswsxDm>").append(config.getSlswsxDm()).append("</slswsxDm>")
                .append("<sqlsh></sqlsh>")
                .append("<filename>").append(config.getSxid()+".pdf").append("</filename>")
                .append("<sxbt>").append(config.getSxbt()).append("</sxbt>")
                .append("<slyj></slyj>")
                .append("<spjg></spjg>")
                .append("<xgrDm>").append(config.getLrrDm()).append("</xgrDm>")
                .append("<cxbz></cxbz>")
                .append("<lcswsxDm>").append(config.getLcswsxDm()).append("</lcswsxDm>")
                .append("<xzqhszDm>").append(nsrdjxx.getZgswskfjDm().substring(1,7)).append("</xzqhszDm>")
                .append("<zgswjDm>").append(nsrdjxx.getZgswjDm()).append("</zgswjDm>")
                .append("<sjgsdq></sjgsdq>")
                .append("<xybz></xybz>")
                .append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>")
                .append("<sxid>").append(config.getSxid()).append("</sxid>")
                .append("<scsxid></scsxid>")
                .append("<url/>")
                .append("<yhid></yhid>")
                .append("<wsbjqx></wsbjqx>")
                .append("</DzswjYspSxVO>")
                .append("<DzswjYspQtxxVO><request>").append(buildRequestXml()).append("</request></DzswjYspQtxxVO>");
        return xml.toString();
    }


    private String buildRequestXml() {

        // Inside nsrckzhzhbgb the order is the base form, then the insert, update and delete
        // grids; each grid wrapper is written even when no row matches, giving an empty element.
        // slrq and bgrq1 both take sqrq, and jbr takes lrrDm.
        StringBuilder xml = new StringBuilder();
        // Every tag here is written as &lt; and &gt;, so the outer XML sees the whole inner
        // document as text. Only requestText values get the extra round of escaping. The other
        // values are inserted as they are.
        xml.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;")
                .append("&lt;taxML xsi:type=\"HXZGDJ00095Request\" xmlmc=\"保存纳税人存款账户账号信息\" xmlbh=\"TaxMLBw_HXZG_DJ_00095_Request_V1.0.xsd\" bbh=\"1.0\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;")
                .append("&lt;djxh&gt;")
                .append(nsrdjxx.getDjxh())
                .append("&lt;/djxh&gt;")
                .append("&lt;lcslid&gt;")
                .append(config.getSxid())
                .append("&lt;/lcslid&gt;")
                .append("&lt;zgswskfjDm&gt;")
                .append(nsrdjxx.getZgswskfjDm())
                .append("&lt;/zgswskfjDm&gt;")
                .append("&lt;slswsxDm&gt;").append(config.getSlswsxDm()).append("&lt;/slswsxDm&gt;")
                .append("&lt;nsrckzhzhbgb&gt;")
                .append("&lt;ckzhzhbgbjbxxForm&gt;")
                .append("&lt;nsrsbh&gt;").append(nsrdjxx.getNsrsbh()).append("&lt;/nsrsbh&gt;")
                .append("&lt;nsrmc&gt;").append(nsrdjxx.getNsrmc()).append("&lt;/nsrmc&gt;")
                .append("&lt;slrDm&gt;").append(config.getSlrDm()).append("&lt;/slrDm&gt;")
                .append("&lt;slrq&gt;").append(config.getSqrq()).append("&lt;/slrq&gt;")
                .append("&lt;slswjgDm&gt;").append(nsrdjxx.getZgswjDm()).append("&lt;/slswjgDm&gt;")
                .append("&lt;jbr&gt;").append(config.getLrrDm()).append("&lt;/jbr&gt;")
                .append("&lt;bgrq1&gt;").append(config.getSqrq()).append("&lt;/bgrq1&gt;")
                .append("&lt;/ckzhzhbgbjbxxForm&gt;")
                .append(buildInsertXml())
                .append(buildUpdateXml())
                .append(buildDeleteXml())
                .append("&lt;/nsrckzhzhbgb&gt;")
                .append("&lt;/taxML&gt;");
        return xml.toString();

    }

    /**
     * Emits one entry per row that CkzhzhUtils.isDeleted accepts. Its end date yxqz is expire, the
     * day before the report date, and xgrq is sqrq; flag fields default to empty here rather than
     * N, and lrrq is appended as is.
     */
    private String buildDeleteXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("&lt;deleteCkzhzhxxGrid&gt;");
        for (yhzhxxBean item : df) {
            if(!CkzhzhUtils.isDeleted(item))continue;
            xml.append("&lt;deleteCkzhzhxxGridlb&gt;")
                    //存款账户UUID
                    .append("&lt;ckzhuuid&gt;").append(nullToEmpty(item.getCkzhuuid())).append("&lt;/ckzhuuid&gt;")
                    //登记序号
                    .append("&lt;djxh&gt;").append(nullToEmpty(item.getDjxh())).append("&lt;/djxh&gt;")
                    .append("&lt;lcslid&gt;").append(nullToEmpty(item.getLcslid())).append("&lt;/lcslid&gt;")
                    //银行账户性质代码
                    .append("&lt;yhzhxzDm&gt;").append(nullToEmpty(item.getYhzhxzDm())).append("&lt;/yhzhxzDm&gt;")
                    //行政区划代码
                    .append("&lt;xzqhszDm&gt;").append(nullToEmpty(item.getXzqhszDm())).append("&lt;/xzqhszDm&gt;")
                    //银行账户名称
                    .append("&lt;zhmc&gt;").append(requestText(item.getZhmc())).append("&lt;/zhmc&gt;")
                    //银行行别代码
                    .append("&lt;yhhbDm&gt;").append(nullToEmpty(item.getYhhbDm())).append("&lt;/yhhbDm&gt;")
                    //银行账号
                    .append("&lt;yhzh&gt;").append(requestText(item.getYhzh())).append("&lt;/yhzh&gt;")
                    //货币税种代码
                    .append("&lt;hbszDm&gt;").append(nullToEmpty(item.getHbszDm())).append("&lt;/hbszDm&gt;")
                    //银行开户登记证号
                    .append("&lt;yhkhdjzh&gt;").append(requestText(item.getYhkhdjzh())).append("&lt;/yhkhdjzh&gt;")
                    //发放日期
                    .append("&lt;ffrq&gt;").append(nullToEmpty(item.getFfrq())).append("&lt;/ffrq&gt;")
                    //退税账户标志
                    .append("&lt;tszhbz&gt;").append(nullToEmpty(item.getTszhbz())).append("&lt;/tszhbz&gt;")
                    //开户日期
                    .append("&lt;khrq&gt;").append(nullToEmpty(item.getKhrq())).append("&lt;/khrq&gt;")
                    //备注
                    .append("&lt;bz&gt;").append(requestText(item.getBz())).append("&lt;/bz&gt;")
                    //有效期起
                    .append("&lt;yxqq&gt;").append(nullToEmpty(item.getYxqq())).append("&lt;/yxqq&gt;")
                    //有效期止
                    .append("&lt;yxqz&gt;").append(nullToEmpty(expire)).append("&lt;/yxqz&gt;")
                    //银行营业网点代码
                    .append("&lt;yhyywdDm&gt;").append(nullToEmpty(item.getYhyywdDm())).append("&lt;/yhyywdDm&gt;")
                    .append("&lt;sbfzhbz&gt;").append(nullToEmpty(item.getSbfzhbz())).append("&lt;/sbfzhbz&gt;")
                    .append("&lt;djkskzhbz&gt;").append(nullToEmpty(item.getDjkskzhbz())).append("&lt;/djkskzhbz&gt;")
                    //受限缴税账户标志
                    .append("&lt;sxjszhbz&gt;").append(nullToEmpty(item.getSxjszhbz())).append("&lt;/sxjszhbz&gt;")
                    //受限缴费账户标志
                    .append("&lt;sxjfzhbz&gt;").append(nullToEmpty(item.getSxjfzhbz())).append("&lt;/sxjfzhbz&gt;")
                    //退费账户标志
                    .append("&lt;tfzhbz&gt;").append(nullToEmpty(item.getTfzhbz())).append("&lt;/tfzhbz&gt;")
                    //有效标志
                    .append("&lt;yxbz&gt;").append(nullToEmpty(item.getYxbz())).append("&lt;/yxbz&gt;")
                    //录入人代码
                    .append("&lt;lrrDm&gt;").append(nullToEmpty(item.getLrrDm())).append("&lt;/lrrDm&gt;")
                    //录入日期
                    .append("&lt;lrrq&gt;").append(item.getLrrq()).append("&lt;/lrrq&gt;")
                    //修改日期
                    .append("&lt;xgrq&gt;").append(config.getSqrq()).append("&lt;/xgrq&gt;")
                    .append("&lt;sjgsdq&gt;").append(nullToEmpty(item.getSjgsdq())).append("&lt;/sjgsdq&gt;")
                    .append("&lt;/deleteCkzhzhxxGridlb&gt;");
        }
        xml.append("&lt;/deleteCkzhzhxxGrid&gt;");
        return xml.toString();
    }


    /**
     * Emits one entry per row that isUpdated accepts, carrying ckzhuuid and djxh. The end date is
     * a fixed far-future value, so the account stays open, and flags default to N through nullToN.
     * It also carries bgrq, zxrq, sbjbjg, sbbm and cktszhbz, which the delete grid lacks, while
     * yxbz, lrrDm, lrrq and sjgsdq are appended as is.
     */
    private String buildUpdateXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("&lt;updateCkzhzhxxGrid&gt;");
        for (yhzhxxBean item : df) {
            if(!CkzhzhUtils.isUpdated(item)){
                continue;
            }
            xml.append("&lt;updateCkzhzhxxGridlb&gt;")
                    //存款账户UUID
                    .append("&lt;ckzhuuid&gt;").append(nullToEmpty(item.getCkzhuuid())).append("&lt;/ckzhuuid&gt;")
                    //登记序号
                    .append("&lt;djxh&gt;").append(nullToEmpty(item.getDjxh())).append("&lt;/djxh&gt;")
                    .append("&lt;lcslid&gt;").append(nullToEmpty(item.getLcslid())).append("&lt;/lcslid&gt;")
                    //银行账户性质代码
                    .append("&lt;yhzhxzDm&gt;").append(nullToEmpty(item.getYhzhxzDm())).append("&lt;/yhzhxzDm&gt;")
                    //行政区划代码
                    .append("&lt;xzqhszDm&gt;").append(nullToEmpty(item.getXzqhszDm())).append("&lt;/xzqhszDm&gt;")
                    //银行账户名称
                    .append("&lt;zhmc&gt;").append(requestText(item.getZhmc())).append("&lt;/zhmc&gt;")
                    //银行行别代码
                    .append("&lt;yhhbDm&gt;").append(nullToEmpty(item.getYhhbDm())).append("&lt;/yhhbDm&gt;")
                    //银行账号
                    .append("&lt;yhzh&gt;").append(requestText(item.getYhzh())).append("&lt;/yhzh&gt;")
                    //货币税种代码
                    .append("&lt;hbszDm&gt;").append(nullToEmpty(item.getHbszDm())).append("&lt;/hbszDm&gt;")
                    //银行开户登记证号
                    .append("&lt;yhkhdjzh&gt;").append(requestText(item.getYhkhdjzh())).append("&lt;/yhkhdjzh&gt;")
                    //发放日期
                    .append("&lt;ffrq&gt;").append(nullToEmpty(item.getFfrq())).append("&lt;/ffrq&gt;")
                    //退税账户标志
                    .append("&lt;tszhbz&gt;").append(nullToN(item.getTszhbz())).append("&lt;/tszhbz&gt;")
                    //开户日期
                    .append("&lt;khrq&gt;").append(nullToEmpty(item.getKhrq())).append("&lt;/khrq&gt;")
                    //变更日期
                    .append("&lt;bgrq&gt;").append(nullToEmpty(item.getBgrq())).append("&lt;/bgrq&gt;")
                    //备注
                    .append("&lt;bz&gt;").append(requestText(item.getBz())).append("&lt;/bz&gt;")
                    //有效期起
                    .append("&lt;yxqq&gt;").append(nullToEmpty(item.getYxqq())).append("&lt;/yxqq&gt;")
                    //有效期止
                    .append("&lt;yxqz&gt;").append("9999-12-31").append("&lt;/yxqz&gt;")
                    //注销日期
                    .append("&lt;zxrq&gt;").append(nullToEmpty(item.getZxrq())).append("&lt;/zxrq&gt;")
                    //银行营业网点代码
                    .append("&lt;yhyywdDm&gt;").append(nullToEmpty(item.getYhyywdDm())).append("&lt;/yhyywdDm&gt;")
                    .append("&lt;sbjbjg&gt;").append(nullToEmpty(item.getSbjbjg())).append("&lt;/sbjbjg&gt;")
                    .append("&lt;sbbm&gt;").append(nullToEmpty(item.getSbbm())).append("&lt;/sbbm&gt;")
                    .append("&lt;sbfzhbz&gt;").append(nullToN(item.getSbfzhbz())).append("&lt;/sbfzhbz&gt;")
                    .append("&lt;djkskzhbz&gt;").append(nullToN(item.getDjkskzhbz())).append("&lt;/djkskzhbz&gt;")
                    //受限缴税账户标志
                    .append("&lt;sxjszhbz&gt;").append(nullToN(item.getSxjszhbz())).append("&lt;/sxjszhbz&gt;")
                    //受限缴费账户标志
                    .append("&lt;sxjfzhbz&gt;").append(nullToN(item.getSxjfzhbz())).append("&lt;/sxjfzhbz&gt;")
                    //退费账户标志
                    .append("&lt;tfzhbz&gt;").append(nullToN(item.getTfzhbz())).append("&lt;/tfzhbz&gt;")
                    //存款退税账户
                    .append("&lt;cktszhbz&gt;").append(nullToN(item.getCktszhbz())).append("&lt;/cktszhbz&gt;")
                    //有效标志
                    .append("&lt;yxbz&gt;").append(item.getYxbz()).append("&lt;/yxbz&gt;")
                    //录入人代码
                    .append("&lt;lrrDm&gt;").append(item.getLrrDm()).append("&lt;/lrrDm&gt;")
                    //录入日期
                    .append("&lt;lrrq&gt;").append(item.getLrrq()).append("&lt;/lrrq&gt;")
                    .append("&lt;sjgsdq&gt;").append(item.getSjgsdq()).append("&lt;/sjgsdq&gt;")
                    .append("&lt;/updateCkzhzhxxGridlb&gt;");
        }
        xml.append("&lt;/updateCkzhzhxxGrid&gt;");
        return xml.toString();
    }


    /**
     * Emits one entry per row that isInserted accepts, without ckzhuuid or djxh. The start date
     * yxqq is the first 10 characters of sqrq, which for a value starting with yyyy-MM-dd is that
     * date; a shorter sqrq makes substring throw. The end date matches the update grid, and flags
     * default to N.
     */
    private String buildInsertXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("&lt;insertCkzhzhxxGrid&gt;");
        for (yhzhxxBean item : df) {
            if(!CkzhzhUtils.isInserted(item)){continue;}
            xml.append("&lt;insertCkzhzhxxGridlb&gt;")
                    //银行账户性质代码
                    .append("&lt;yhzhxzDm&gt;").append(nullToEmpty(item.getYhzhxzDm())).append("&lt;/yhzhxzDm&gt;")
                    //行政区划代码
                    .append("&lt;xzqhszDm&gt;").append(nullToEmpty(item.getXzqhszDm())).append("&lt;/xzqhszDm&gt;")
                    //银行账户名称
                    .append("&lt;zhmc&gt;").append(requestText(item.getZhmc())).append("&lt;/zhmc&gt;")
                    //银行行别代码
                    .append("&lt;yhhbDm&gt;").append(nullToEmpty(item.getYhhbDm())).append("&lt;/yhhbDm&gt;")
                    //银行账号
                    .append("&lt;yhzh&gt;").append(requestText(item.getYhzh())).append("&lt;/yhzh&gt;")
                    //货币税种代码
                    .append("&lt;hbszDm&gt;").append(nullToEmpty(item.getHbszDm())).append("&lt;/hbszDm&gt;")
                    //银行开户登记证号
                    .append("&lt;yhkhdjzh&gt;").append(requestText(item.getYhkhdjzh())).append("&lt;/yhkhdjzh&gt;")
                    //发放日期
                    .append("&lt;ffrq&gt;").append(nullToEmpty(item.getFfrq())).append("&lt;/ffrq&gt;")
                    //退税账户标志
                    .append("&lt;tszhbz&gt;").append(nullToN(item.getTszhbz())).append("&lt;/tszhbz&gt;")
                    //开户日期
                    .append("&lt;khrq&gt;").append(nullToEmpty(item.getKhrq())).append("&lt;/khrq&gt;")
                    //备注
                    .append("&lt;bz&gt;").append(requestText(item.getBz())).append("&lt;/bz&gt;")
                    //有效期起
                    .append("&lt;yxqq&gt;").append(config.getSqrq().substring(0,10)).append("&lt;/yxqq&gt;")
                    //有效期止
                    .append("&lt;yxqz&gt;").append("9999-12-31").append("&lt;/yxqz&gt;")
                    //银行营业网点代码
                    .append("&lt;yhyywdDm&gt;").append(nullToEmpty(item.getYhyywdDm())).append("&lt;/yhyywdDm&gt;")
                    //受限缴税账户标志
                    .append("&lt;sxjszhbz&gt;").append(nullToN(item.getSxjszhbz())).append("&lt;/sxjszhbz&gt;")
                    //存款退税账户
                    .append("&lt;cktszhbz&gt;").append(nullToN(item.getCktszhbz())).append("&lt;/cktszhbz&gt;")
                    .append("&lt;/insertCkzhzhxxGridlb&gt;");
        }
        xml.append("&lt;/insertCkzhzhxxGrid&gt;");
        return xml.toString();
    }

    /**
     * Used for code and date fields in the grids, which are inserted without any escaping.
     */
    private String nullToEmpty(String str){
        return str==null?"":str;
    }

    /**
     * Absent flags are sent as N in the insert and update grids; an empty string passes through
     * unchanged.
     */
    private String nullToN(String str){
        return str==null?"N":str;
    }

    //request内嵌报文中的文本：先按内层XML转义，再按外层XML转义
    private String requestText(String str){
        // Escaping twice lets the text survive both parses: & becomes &amp; and then &amp;amp;,
        // and < becomes &lt; and then &amp;lt;. The outer parser turns &amp;lt; back into &lt;,
        // which the inner parser reads as a literal <. Null becomes empty first, so escapeXml
        // never receives null.
        return escapeXml(escapeXml(nullToEmpty(str)));
    }

    /**
     * Replaces the five XML special characters with entities and copies every other character
     * unchanged. The builder starts at the input's length and grows when an entity lengthens the
     * result; the argument must not be null, since length() is called on it, and an empty string
     * returns empty.
     */
    private String escapeXml(String str){
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }



}
