/*
 * Loads the current taxpayer's pre-submitted applications from a remote service and shows each one
 * as a list row with its status, channel and a set of action buttons that depend on the status.
 * loadList builds the query from the globally held registration's djxh, queryItems replaces
 * dataList and either builds a new MyWdysqAdapter or notifies the existing one, and getView wires
 * every row's buttons to the edit, detail, upload, attachment, summary, payment and invoice
 * screens. The edit and detail routes look the row up in itemTable, matching by dzbzdszlDm and
 * sometimes also by slswsxDm and lcswsxDm. startTarget then opens an Activity directly, or hosts a
 * Fragment class inside FragmentByActivity. The static isUpdata flag and the needRefresh field
 * must both be set for onResume to reload, and the upload button is the only code shown that sets
 * needRefresh.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg.QsrczbdchzDegzcBgActivity;
import com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg.YsqQsrczbdchzDegzcBgPdfActivity;
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.SsyhzgUtils;
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.Ssyhzgqx_ccsActivity;
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.Ssyhzgqx_ccsPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.bgswxzxk.BgswxzxkNewActivity;
import com.zaldavan.gxydbs.module.bsfw.bgswxzxk.BgswxzxkNewPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.ccsjmba.CcsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.ccsjmba.CcsjmbaPdfXqFragment;
import com.zaldavan.gxydbs.module.bsfw.ccstssq.CcstssqActivity;
import com.zaldavan.gxydbs.module.bsfw.ccstssq.CcstssqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgActivity;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdbaActivity;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdbaPdfActivity;
import com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr.DkfpjsxxqrFragment;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjsk.DkfpyjskActivity;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqygqzrActivity;
import com.zaldavan.gxydbs.module.bsfw.summaryapply.FjmqyhzsbqysdszmsqFragment;
import com.zaldavan.gxydbs.module.bsfw.summaryapply.FjmqyhzsbqysdszmsqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.nonresidentcit.fjmqyxzyzyjgcshzjnqysdssqActivity;
import com.zaldavan.gxydbs.module.bsfw.nonresidentcit.fjmqyxzyzyjgcshzjnqysdssqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba.FwmyxmActivity;
import com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba.FwmyxmPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.fydj.MenuOneBsfw_FydjActivity;
import com.zaldavan.gxydbs.module.bsfw.fzchjc.FzchjcActivitty;
import com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts.HsqjjsdjtsAcitvity;
import com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba.JljghgrfbgcbaActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq.JmqysdstzhdsqActivity;
import com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq.JmqysdstzhdsqPdfXqFragment;
import com.zaldavan.gxydbs.module.bsfw.contractpayrecord.JnjghgrfbgczyhlwhtkxzfqkbaActivity;
import com.zaldavan.gxydbs.module.bsfw.contractpayrecord.JnjghgrfbgczyhlwhtkxzfqkbaPdfXqFragment;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.JwzczzkgqyjmsfrdsqDetailPdfActivity;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.JwzczzkgqyjmsfrzsqActivity;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.KjsswszmPDFFragment;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.KjsswszmwssActivityNew;
import com.zaldavan.gxydbs.module.bsfw.kjysxwmzzzsba.KjysxwmzzzsbaActivity;
import com.zaldavan.gxydbs.module.bsfw.kqysssxbg.KqysssxbgActivity;
import com.zaldavan.gxydbs.module.bsfw.kqysssxbg.KqysssxbgPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.kqysssxbydj.KqysssxbydjActivity;
import com.zaldavan.gxydbs.module.bsfw.kqysssxbydj.KqysssxbydjPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk.KqxsssxxxfkActivity;
import com.zaldavan.gxydbs.module.bsfw.qtszhdsq.QtszhdsqActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfigxxbaPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfjgxxbaActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QysdsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QysdsjmbaPDFActivity;
import com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj.RjcjPdfActivity;
import com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj.RjhjcdlcyqysdsyhsxhxgltjzlcjActivity;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqActivity;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqkcbaActivity;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.SsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.SsjmbaPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.ssjmhzsq.SsjmhzsqActivity;
import com.zaldavan.gxydbs.module.bsfw.ssjmhzsq.SsjmhzsqPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.ssyhzgqx_qts.Ssyhzgqx_qtsActivity;
import com.zaldavan.gxydbs.module.bsfw.sszm.WcjyzmsqActivity;
import com.zaldavan.gxydbs.module.bsfw.tydj.MenuTwoTydjActivity;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjActivity;
import com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb.MenuTwoWcjyhdqksbActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg.WhsyjsfxxbgActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg.WhsyjsfxxbgPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.wslpsq.FplyFragment;
import com.zaldavan.gxydbs.module.bsfw.wslpsq.FplyxqPDFFragment;
import com.zaldavan.gxydbs.module.bsfw.wstsfsq.WstsfsqActivity;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.Fppzhdjzgxesq.FppzhdjzgxesqXqFragment;
import com.zaldavan.gxydbs.module.bsfw.xgmnsrns.XgmnsrnsActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnsrns.XgmnsrnsPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.yhshdsq.YhshdsqActivity;
import com.zaldavan.gxydbs.module.bsfw.yqjnsksq.YqjnsksqActivity;
import com.zaldavan.gxydbs.module.bsfw.yqjnsksq.YqjnsksqPdfXqFragment;
import com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba.YqkjqysdsActivity;
import com.zaldavan.gxydbs.module.bsfw.yqsbsq.MenuBSFW_YqsbsqActivity;
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkActivity;
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb.ZgsfzmsqbActivity;
import com.zaldavan.gxydbs.module.bsfw.zjfpdkfpkj.ZjfpdkfpkjPDFFragment;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zksswszmsq.ZksswszmsqFragment;
import com.zaldavan.gxydbs.module.bsfw.zxswdjsq.ZxswdjPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zxswdjsq.ZxswdjsqActivity;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.ZzbgdjActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb.ZzsdkptfpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb.ZzsdkptfpsqbActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpPdfFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj.ZzsybnsrdjFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj.ZzsybnsrdjPDFXQFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrPdfFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.module.root.nextH5FppzhdPage;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All navigation goes through mActivity.nextActivity, nextFragment or startTarget, so every target
 * screen receives only what is put into its Bundle here.
 */
public class WdysqFragment extends BaseFragment {


	/**
	 * Filled by ViewUtils.inject in createViewImpl, which runs before the first loadList, so
	 * refreshList always has a view to attach the adapter to.
	 */
	@ViewInject(R.id.fragmentlistview)
	private ListView listView;


	/**
	 * Kept across reloads so that refreshList can simply notify it, and cleared in handleResult
	 * whenever isUpdata is empty so that the next refreshList builds a new adapter bound to the
	 * new dataList object.
	 */
	private MyWdysqAdapter adapter;


	//非空表示申请数据有更新，返回本页时需要重新加载
	public static String isUpdata = "";

	/**
	 * Read once, when the fragment is created; loadList sends no request while it or its djxh is
	 * null.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Each map is one application row from the service, read through keys such as sxid, sxbt,
	 * dzbzdszlDm, slswsxDm, lcswsxDm, sxblztDm, lrrq, xtbm, nsrsbh, nsrmc, djxh and spjg; the
	 * adapter and the click handlers share these same map objects and change some of them in
	 * place.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<>();

	//是否需要刷新
	private Boolean needRefresh = false;


	// 0：编号(tfyflag) 1：跳转类型 2：事项名称 3：dzbzdszlDm 4：slswsxDm 5：lcswsxDm 6：修改入口 7：详情入口
	private Object[][] itemTable = new Object[][]{
			{"100", "0", "停业登记", "BDA0110203", "SLSXA011003001", "LCSXA011003001",
					MenuTwoTydjActivity.class, WdysqDetailsFragment.class},
			{"101", "0", "复业登记", "BDA0110206", "SLSXA011004001", "LCSXA011004001",
					MenuOneBsfw_FydjActivity.class, WdysqDetailsFragment.class},
			{"102", "0", "外埠纳税人经营地报验登记", "BDA0110109", "SLSXA011022001", "LCSXA011022001",
					MenuTwoWbnsrjydbydjActivity.class, WdysqDetailsFragment.class},
			{"103", "0", "外出经营活动情况申报", "BDA0110116", "SLSXA011024001", "LCSXA011024001",
					MenuTwoWcjyhdqksbActivity.class, WdysqDetailsFragment.class},
			{"104", "0", "非正常户解除", "BDA0120005", "SLSXA012002002", "LCSXA012003001",
					FzchjcActivitty.class, WdysqDetailsFragment.class},
			{"105", "0", "存款账户账号报告", "BDA0110132", "SLSXA011029001", "LCSXA011029001",
					MenuBSFW_CkzhzhbgActivity.class, MenuBSFW_CkzhzhbgPdfFragment.class},
			{"106", "0", "居民企业所得税调整核定申请", "BDA0710071", "SLSXA071013002", "LCSXA071013001",
					JmqysdstzhdsqActivity.class, JmqysdstzhdsqPdfXqFragment.class},
			{"107", "0", "印花税核定申请", "BDA0710018", "BDA0710018", "LCSXA071002002",
					YhshdsqActivity.class, WdysqDetailsFragment.class},
			{"108", "0", "外出经营证明申请", "BDA0510012", "SLSXA012002002", "LCSXA051006001",
					WcjyzmsqActivity.class, WdysqDetailsFragment.class},
			{"109", "0", "中国税收证明申请", "BDA0510009", "SLSXA051005001", "LCSXA051005001",
					ZgsfzmsqbActivity.class, WdysqDetailsFragment.class},
			{"110", "0", "其他税种核定申请", "BDA0710027", "SLSXA071002001", "LCSXA071002001",
					QtszhdsqActivity.class, WdysqDetailsFragment.class},
			{"111", "1", "误收退税（费）申请", "BDA0710121", "SLSXA071008006", "LCSXA071008001",
					WstsfsqActivity.class, WdysqDetailsFragment.class},
			{"112", "0", "延期缴纳税款申请", "BDA0710049", "SLSXA131001010", "LCSXA131001006",
					YqjnsksqActivity.class, YqjnsksqPdfXqFragment.class},
			{"113", "0", "转开税收完税证明申请", "BDA0510010", "SLSXA071006001", "LCSXA071006001",
					ZksswszmsqFragment.class, WdysqDetailsFragment.class},
			{"114", "1", "税收优惠资格取消_其他税", "BDA0320001", "SLSXA031001001", "LCSXA032001001",
					Ssyhzgqx_qtsActivity.class, WdysqDetailsFragment.class},
			{"115", "0", "注销税务登记", "BDA0110033", "SLSXA011005001", "LCSXA011005001",
					ZxswdjsqActivity.class, ZxswdjPdfFragment.class},
			{"116", "0","非居民企业汇总申报企业所得税证明","BDA0510001","SLSXA051001001","LCSXA051001001",
					FjmqyhzsbqysdszmsqFragment.class,FjmqyhzsbqysdszmsqPdfFragment.class},
			{"117", "0","非居民企业股权转让适用特殊性税务处理备案","BDA0310113","SLSXA031013001","LCSXA031013001",
					FjmqygqzrActivity.class,WdysqDetailsFragment.class},
			{"118", "0","开具税收完税证明申请表文书式","BDA0510104","SLSXA051003001","LCSXA051003001",
					KjsswszmwssActivityNew.class,KjsswszmPDFFragment.class},
			{"119", "0","延期申报申请","BDA0610188","SLSXA131001011","LCSXA131001007",
					MenuBSFW_YqsbsqActivity.class,WdysqDetailsFragment.class},
			{"120", "0","境外注册中资控股企业居民身份认定申请","BDA0410099","SLSXA041022001","LCSXA041022001",
					JwzczzkgqyjmsfrzsqActivity.class,JwzczzkgqyjmsfrdsqDetailPdfActivity.class},
			{"121", "0","延续税务行政许可","BDA1310028","SLSXA131002001","LCSXA131002001",
					YxswxzxkActivity.class,YxswxzxkPdfFragment.class},
			{"122", "0","非居民企业选择由主要机构场所汇总缴纳企业所得税申请","BDA1310003","SLSXA131001007","LCSXA131001005",
					fjmqyxzyzyjgcshzjnqysdssqActivity.class,fjmqyxzyzyjgcshzjnqysdssqPdfFragment.class},
			{"123", "1","汇算清缴结算多缴退税申请","BDA0710121","SLSXA071008003","LCSXA071008001",
					HsqjjsdjtsAcitvity.class,WdysqDetailsFragment.class},
			{"124", "0","源泉扣缴企业所得税合同备案","BDA0610193","SLSXA061012004","LCSXA061012001",
					YqkjqysdsActivity.class,WdysqDetailsFragment.class},
			{"125", "0","入库减免退抵税申请","BDA0710122","SLSXA071008004","LCSXA071008001",
					RkjmtssqActivity.class,RkjmtssqPdfFragment.class},
			{"126", "1","车船税退税申请","BDA0710121","SLSXA071008010","LCSXA071008002",
					CcstssqActivity.class,CcstssqPdfFragment.class},
			{"127", "0","境内机构和个人发包工程作业或劳务项目备案","BDA0610194","SLSXA061012001","LCSXA061012002",
					JljghgrfbgcbaActivity.class,WdysqDetailsFragment.class},
			{"128", "0","境内机构和个人发包工程作业或劳务合同款项支付情况备案","BDA0610192","SLSXA061012003","LCSXA061012004",
					JnjghgrfbgczyhlwhtkxzfqkbaActivity.class,JnjghgrfbgczyhlwhtkxzfqkbaPdfXqFragment.class},
			{"129", "0","车船税减免备案","BDA0310117","SLSXA061012003","LCSXA061012004",
					CcsjmbaActivity.class,CcsjmbaPdfXqFragment.class},
			{"130", "0","税收减免核准申请","BDA0310105",null,null,
					SsjmhzsqActivity.class,SsjmhzsqPdfFragment.class},
			{"131", "2","税前扣除备案","BDA0310126",null,"LCSXA031007001",
					SqkcbaActivity.class,WdysqDetailsFragment.class},
			{"132", "0","税收减免备案","BDA0310025",null,null,
					SsjmbaActivity.class,SsjmbaPdfFragment.class},
			{"133", "0","欠税人处置不动产或者大额资产报告","BDA0610099","SLSXA061011001","LCSXA061011001",
					QsrczbdchzDegzcBgActivity.class,YsqQsrczbdchzDegzcBgPdfActivity.class},
			{"134", "0","财务会计制度备案","BDA0110110","SLSXA011030001","LCSXA011030001",
					CwkjzdbaActivity.class,CwkjzdbaPdfActivity.class},
			{"135", "0","企业所得税汇总纳税总分机构信息备案","BDA0610747","SLSXA011032001","LCSXA011032001",
					QysdshznszfjgxxbaActivity.class,QysdshznszfigxxbaPdfFragment.class},
			{"136", "0","跨境应税行为免征增值税备案","BDA0310112","SLSXA031016001","LCSXA031016001",
					KjysxwmzzzsbaActivity.class,WdysqDetailsFragment.class},
			{"137", "0","跨区域涉税事项信息反馈","BDA0110256","SLSXA011024001","LCSXA011024001",
					KqxsssxxxfkActivity.class,WdysqDetailsFragment.class},
			{"138", "0","跨区域涉税事项报告","BDA0110254","SLSXA051006001","LCSXA051006001",
					KqysssxbgActivity.class,KqysssxbgPdfFragment.class},
			{"139", "0","跨区域涉税事项报验登记","BDA0110255","SLSXA011022001","LCSXA011022001",
					KqysssxbydjActivity.class,KqysssxbydjPdfFragment.class},
			{"140", "0","变更税务行政许可","BDA1310018","SLSXA131002001","LCSXA131002001",
					BgswxzxkNewActivity.class,BgswxzxkNewPdfFragment.class},
			{"141", "2","企业所得税减免备案","BDA0310126","SLSXA031900008","LCSXA031005006",
					QysdsjmbaActivity.class,null},
			{"142", "0","组织机构变更登记","BDA0110016","SLSXA011002002","LCSXA011002001",
					ZzbgdjActivity.class,ZzbgdjActivity.class},
			{"143", "2","个人不动产出租增值税普通发票代开","BDA0210286","SXW021000242","LCSXW021000242",
					ZjsrdkfpActivity.class,ZjsrdkfpPdfFragment.class},
			{"144", "2","增值税代开普通发票申请表","BDA0210286","SLSXA021011008","LCSXA021011016",
					ZzsdkptfpsqbActivity.class,ZzsdkptfpPdfFragment.class},
			{"145", "0","增值税一般纳税人转回小规模纳税人申请","BDA0110265","SLSXA011044001","LCSXA011044001",
					ZzsybnsrzxgmnsrActivity.class,ZzsybnsrzxgmnsrPdfFragment.class},
			{"146", "0","软件和集成电路产业企业所得税优惠事项后续管理提交资料","BDA0611031","SLSXA011044001","LCSXA061009036",
					RjhjcdlcyqysdsyhsxhxgltjzlcjActivity.class,RjcjPdfActivity.class},
			{"147", "2","个人不动产出租增值税专用发票代开","BDA0210069","SLSXW021011006","LCSXW021011001",
					ZjsrdkzpActivity.class,ZjsrdkzpPdfFragment.class},
			{"148", "2","代开增值税普通发票","BDA0210286","SLSXA021011008","LCSXA021011016",
					ZzsdkfpActivity.class,ZzsdkfpPdfFragment.class},
			{"149", "2","代开增值税专用发票","BDA0210069","SLSXA021011006","LCSXA021011001",
					ZzsdkzpActivity.class,ZzsdkzpPdfFragment.class},
			{"150", "0","文化事业建设费信息报告","BDA0110213","SLSXA011006001","LCSXA011006001",
					WhsyjsfxxbgActivity.class,WhsyjsfxxbgPdfFragment.class},
			{"151", "0","网上领票申请","BDA0220007","SLSXW09108984","LCSXW09108984",
					FplyFragment.class,FplyxqPDFFragment.class},
			{"152", "0","增值税一般纳税人登记","BDA0410006","SLSXA011034001","LCSXA011034001",
					ZzsybnsrdjFragment.class,ZzsybnsrdjPDFXQFragment.class},
			{"153", "0","选择按小规模纳税人纳税","BDA0110232","SLSXA011034002","LCSXA011034002",
					XgmnsrnsActivity.class,XgmnsrnsPdfFragment.class},
			{"154", "0","服务贸易等项目对外支付税务备案","BDA1310035","SLSXA131004001","LCSXA051011001",
					FwmyxmActivity.class,FwmyxmPdfFragment.class},
			{"155", "0","发票票种核定及最高限额","BDA0210025","SLSXA021005001","LCSXA021005001",
					null,FppzhdjzgxesqXqFragment.class},
			{"156", "0","发票票种核定","BDA0210021","SLSXA021005001","LCSXA021005001",
					nextH5FppzhdPage.class,nextH5FppzhdPage.class},

	};

	/**
	 * The layout is inflated without attaching it to the parent, and the fragment framework adds
	 * the returned view itself.
	 */
	@Override
	public View createViewImpl(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
	                              Bundle paramBundle) {
		View contentView = paramLayoutInflater.inflate(R.layout.fragment_listview, paramViewGroup,
				false);

		// Injection has to run before loadList, because a fast response would otherwise reach
		// refreshList while listView is still null.
		ViewUtils.inject(this, contentView);
		// Starts the first query; the result arrives asynchronously and fills the list through
		// queryItems.
		loadList();
		return contentView;
	}

	/**
	 * Reloads only when another screen set isUpdata and this fragment set needRefresh before
	 * leaving. Both flags are reset before loadList, so a second resume with no new change does
	 * not reload again.
	 */
	@Override
	public void onResume() {
		if (!isUpdata.isEmpty() && needRefresh) {

			isUpdata = "";
			needRefresh = false;
			loadList();
		}

		// Registered again on every resume, so the host activity's retry action always reloads
		// this fragment's list.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

			@Override
			public void onRetry() {
				loadList();
			}

		});
		super.onResume();
	}

	//加载我的预申请列表
	private void loadList() {
		// A failure while reading the title is only printed, so the load still goes on.
		try {
			if (getArguments() != null) {
				setTitle(getArguments().getString("title"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a registration number no request is sent and no progress dialog appears, so the
		// list keeps its current rows.
		if (nsrdjxx == null || nsrdjxx.getDjxh() == null) {
			return;
		}
		// Closed again in both handleResult and handleError, so each response path ends the
		// progress indicator.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, String> params = new HashMap<String, String>();

		// The s parameter carries the registration number as an XML element, and tranId picks the
		// query transaction that queryItems sends through service D6666.
		params.put("s",
				"<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYSXXXBYDJXHANDXTBM");
		queryItems(params);
	}

	/**
	 * Every response path first closes the progress dialog. It then reports success, an empty
	 * result or an error through the BaseFragment load-state methods, which determine what the
	 * page shows in place of the list.
	 */
	private void queryItems(Map<String, String> params) {
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(this.mActivity) {
					@Override
					@SuppressWarnings("unchecked")
					public void handleResult(Object webResult) {
						// Runs before the list check, so a response without a list node is still
						// marked as loaded and then shown as empty by loadDataNull.
						AnimDialogHelper.dismiss();
						//标记加载成功
						loadDataSuccess();
						//更换数据前，先清空列表
						dataList.clear();
						// The response is expected to be a map whose DzswjYspSxList entry is
						// itself a map holding the DzswjYspSxVO rows.
						Map<String, Object> result = (Map<String, Object>) webResult;
						Map<String, Object> lists = (Map<String, Object>) result
								.get("DzswjYspSxList");
						if(lists != null) {
							// dataList now points to a new list object, which refreshList binds to
							// the list view only when it creates a new adapter.
							dataList = JSONUtils.getListValue(lists, "DzswjYspSxVO");
							// An empty isUpdata discards the old adapter, so refreshList creates
							// one around the new dataList.
							if (isUpdata.isEmpty()) {
								adapter = null;
							}
							refreshList();
						}else{
							loadDataNull();
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError e, String message) {
						AnimDialogHelper.dismiss();
						loadDataError();
					}
				});

	}

	//刷新列表，无适配器时新建
	private void refreshList() {
		if (adapter == null) {
			adapter = new MyWdysqAdapter(mActivity, dataList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	//打开修改界面
	private void openItemPage(final Map<String, Object> map) {
		// All of the item's codes are read through WdsbUtils.toStringOrEmpty, so the equals
		// comparisons below always run on String values.
		String sxid = WdsbUtils.toStringOrEmpty(map.get("sxid"));
		String dzbzdszlDm = WdsbUtils.toStringOrEmpty(map.get("dzbzdszlDm"));
		String slswsxDm = WdsbUtils.toStringOrEmpty(map.get("slswsxDm"));
		String lcswsxDm = WdsbUtils.toStringOrEmpty(map.get("lcswsxDm"));
		String sxbt = WdsbUtils.toStringOrEmpty(map.get("sxbt"));
		String lrrq = WdsbUtils.toStringOrEmpty(map.get("lrrq"));
		Bundle bundle = new Bundle();
		bundle.putString("sxid", sxid);
		// The edit route passes 2 here, while openItemPdf passes 1 under the same key.
		bundle.putInt("effectTag", 2);
		bundle.putString("lrrq", lrrq);
		bundle.putString("title", sxbt);
		int n = itemTable.length;

		for (int i = 0; i < n; i++) {
			// Column 1 is the jump type, and it picks which of the branches below handles a row
			// whose code matches.
			String flag = (String) itemTable[i][1];
			if (dzbzdszlDm.equals((String) itemTable[i][3])) {
				// Flag 0 opens column 6 with no further checks, so for flag 0 only the first row
				// with a given dzbzdszlDm can ever be reached.
				if (flag.equals("0")) {
					startTarget(itemTable[i][6], bundle);
					return;
				} else if (flag.equals("1")) {
					String slsw = "";
					// Null code columns become empty strings, so a row with no slswsxDm or
					// lcswsxDm matches only when the item's value is also the empty string.
					if (itemTable[i][4] != null) {
						slsw = (String) itemTable[i][4];
					}
					String lcsw = "";
					if (itemTable[i][5] != null) {
						lcsw = (String) itemTable[i][5];
					}
					// When either code differs there is no return, so the loop goes on to later
					// rows with the same dzbzdszlDm.
					if (slswsxDm.equals(slsw) && lcswsxDm.equals(lcsw)) {
						startTarget(itemTable[i][6], bundle);
						return;
					}
				} else if (flag.equals("3")) {
					toast("当前申请没有该操作");
					return;
				} else {
						// Flag 2, and any flag other than 0, 1 and 3, ignores column 6 and picks
						// the edit screen from phrases in sxbt, checked in this order; the first
						// phrase found wins. For example, an item with dzbzdszlDm BDA0210286 and a
						// title containing 代开增值税普通发票 first matches table row 143 and opens
						// ZzsdkfpActivity.
						if(map.get("sxbt").toString().contains("企业所得税减免备案")){
							//启动企业所得税减免备案
							startTarget(QysdsjmbaActivity.class,bundle);
						}else if(map.get("sxbt").toString().contains("增值税普票代开") || map.get("sxbt").toString().contains("代开普通发票（租金收入）")){
							//增值税普票代开
							startTarget(ZjsrdkfpActivity.class, bundle);
						}else if(map.get("sxbt").toString().contains("增值税专票代开") || map.get("sxbt").toString().contains("代开专用发票（租金收入）")){
							//增值税专票代开
							startTarget(ZjsrdkzpActivity.class, bundle);
						}else if(map.get("sxbt").toString().contains("代开增值税普通发票")){
							startTarget(ZzsdkfpActivity.class, bundle);
						}else if(map.get("sxbt").toString().contains("代开增值税专用发票")){
							startTarget(ZzsdkzpActivity.class, bundle);
						}else if(lcswsxDm.equals(itemTable[i][5] == null ? "" : (String) itemTable[i][5])){
							//启动备案重开流程
							startTarget(SqkcbaActivity.class,bundle);
							return;
						}else if(map.get("sxbt").toString().contains("租金代开")){
							//个人不动产使用租赁发票代开
							startTarget(ZjsrdkfpActivity.class,bundle);
						}else {
							//增值税普通发票代开
							startTarget(ZzsdkptfpsqbActivity.class,bundle);
						}
					// Every flag 2 path returns here, so the scan stops at the first row with a
					// matching dzbzdszlDm even when the target came from the title.
					return;
				}
			}
		}
		// Reached when no table row has the item's dzbzdszlDm, or when every matching row is flag
		// 1 and its codes differ.
		toast("当前申请未配置跳转页面信息");
	}

	//打开详情界面
	private void openItemPdf(final Map<String, Object> map) {

		String slswsxDm = WdsbUtils.toStringOrEmpty(map.get("slswsxDm"));
		String dzbzdszlDm = WdsbUtils.toStringOrEmpty(map.get("dzbzdszlDm"));
		String sxbt = WdsbUtils.toStringOrEmpty(map.get("sxbt"));
		String lcswsxDm = WdsbUtils.toStringOrEmpty(map.get("lcswsxDm"));

		// The remote lookup is asynchronous, so the screen opens only inside the callback, once
		// the code list is known.
		if (map.get("slswsxDm").equals("SLSXA031001001")) {//税收优惠资格取消
             SsyhzgUtils.loadYspzZsxmList(getActivity(),map.get("sxid")+"",new SsyhzgUtils.callBackZsxm() {
				@Override
				public void onResult(List<String> zsxmdm_list, Map<String, Object> map_out) {
					// cc_flag counts entries equal to 10114, and qt_flag counts entries equal to
					// neither 10114 nor 10118, with null entries counted in qt_flag. A screen
					// opens only when one of the counts covers the whole list. For example,
					// [10114, 10114] opens the car and vessel tax PDF. A list such as [10101,
					// 10118] gives cc_flag 0 and qt_flag 1 against a size of 2, so nothing opens,
					// and the same is true of an empty or null list.
					if (zsxmdm_list != null && zsxmdm_list.size() > 0){
						int cc_flag = 0;
						int qt_flag = 0;
						for (int i=0; i< zsxmdm_list.size();i++) {
							String zsxmdm_zh = zsxmdm_list.get(i);
							if (zsxmdm_zh != null && zsxmdm_zh.equals("10114")) {
								cc_flag += 1;
							}else if (zsxmdm_zh == null || !zsxmdm_zh.equals("10118")){
								qt_flag += 1;
							}
						}
							if (cc_flag == zsxmdm_list.size()) {
								Bundle bundle1 = new Bundle();
								// The car and vessel tax detail gets the data map from the
								// callback and uses the sxid key, unlike the other detail routes,
								// which use wdysq_sxid.
								bundle1.putString("sxid", "" + (map.get("sxid") + ""));
								bundle1.putSerializable("data", (Serializable) map_out);
								bundle1.putString("pdfflag", "pdf");
								bundle1.putInt("effectTag", 2);
								bundle1.putString("title", "税收优惠资格取消 - 车船税");
								startTarget(Ssyhzgqx_ccsPdfFragment.class, bundle1);
							}
							if (qt_flag == zsxmdm_list.size()) {
								Bundle bundle1 = new Bundle();
								bundle1.putString("wdysq_sxid", "" + (map.get("sxid") + ""));
								// Built the same way as the general detail Bundle below, with
								// tfyflag fixed at 114, which is the itemTable row for this
								// application type.
								bundle1.putString("lrrq", DateUtils.toDateString(map.get("lrrq")));
								bundle1.putString("wdysq_ywmc", "" + (map.get("sxbt") + ""));
								bundle1.putString("pdfflag", "pdf");
								bundle1.putInt("effectTag", 1);
								bundle1.putString("tfyflag", "114");
								startTarget(WdysqDetailsFragment.class, bundle1);
							}

					}

				}
			});

		} else {
			// The wdysq_ prefixed keys, pdfflag and effectTag 1 are shared by every detail route
			// below, and each branch adds tfyflag only where it needs one.
			Bundle bundle = new Bundle();

			bundle.putString("wdysq_sxid", "" + map.get("sxid"));
			bundle.putString("lrrq", DateUtils.toDateString(map.get("lrrq")));
			bundle.putString("wdysq_ywmc", "" + map.get("sxbt"));
			bundle.putString("pdfflag", "pdf");
			//1pdf查询流程
			bundle.putInt("effectTag", 1);

			int n = itemTable.length;
			for (int i = 0; i < n; i++) {
				String flag = (String) itemTable[i][1];
				if (dzbzdszlDm.equals((String) itemTable[i][3])) {
					// lcsw is used only by the default branch, to decide whether the generic
					// details fragment applies.
					String lcsw = "";
					if (itemTable[i][5] != null) {
						lcsw = (String) itemTable[i][5];
					}
					switch (flag) {
						case "0":
								// An item with this exact title always opens ZzsdkptfpPdfFragment
								// with tfyflag 144, whichever flag 0 row its dzbzdszlDm matched.
								if(sxbt.equals("增值税普通发票代开申请")){
									bundle.putString("tfyflag","144");
									startTarget(ZzsdkptfpPdfFragment.class,bundle);
									return;
								}else {
									bundle.putString("tfyflag", (String) itemTable[i][0]);
									startTarget(itemTable[i][7], bundle);
									return;
								}
						case "1":
							String slsw_pdf = "";
							if (itemTable[i][4] != null) {
								slsw_pdf = (String) itemTable[i][4];
							}
							String lcsw_pdf = "";
							if (itemTable[i][5] != null) {
								lcsw_pdf = (String) itemTable[i][5];
							}
							// Matches the edit route. The break below leaves only the switch, not
							// the loop, so a mismatch goes on scanning for the next row with the
							// same dzbzdszlDm.
							if (slswsxDm.equals(slsw_pdf) && lcswsxDm.equals(lcsw_pdf)) {
								bundle.putString("tfyflag", (String) itemTable[i][0]);

								startTarget(itemTable[i][7], bundle);
								return;
							}
							break;
						case "3":
							toast("当前申请没有该操作");
							return;
						default:
							// The order of the phrase checks differs from openItemPage: 代开增值税普通发票
							// and 代开增值税专用发票 are checked before the rent-invoice phrases. Only the
							// lcswsxDm branch adds tfyflag.
							if (map.get("sxbt").toString().contains("企业所得税减免备案")) {
								//启动企业所得税减免备案查看详情
								startTarget(QysdsjmbaPDFActivity.class, bundle);
								return;
							} else if (map.get("sxbt").toString().contains("代开增值税普通发票")) {
								//启动代开增值税普票查看详情
								startTarget(ZzsdkfpPdfFragment.class, bundle);
								return;
							} else if (map.get("sxbt").toString().contains("代开增值税专用发票")) {
								//启动代开增值税专票查看详情
								startTarget(ZzsdkzpPdfFragment.class, bundle);
								return;
							} else if (map.get("sxbt").toString().contains("增值税普票代开") || map.get("sxbt").toString().contains("代开普通发票（租金收入）")) {
								//启动增值税普票代开查看详情
								startTarget(ZjsrdkfpPdfFragment.class,bundle);
								return;
							} else if (map.get("sxbt").toString().contains("增值税专票代开") || map.get("sxbt").toString().contains("代开专用发票（租金收入）")) {
								//启动增值税专票代开查看详情
								startTarget(ZjsrdkzpPdfFragment.class, bundle);
								return;
							} else {
								// For example, an item that matched table row 131 and has lcswsxDm
								// LCSXA031007001 opens WdysqDetailsFragment with tfyflag 131.
								if (lcswsxDm.equals(lcsw)) {
									bundle.putString("tfyflag", (String) itemTable[i][0]);
									startTarget(WdysqDetailsFragment.class, bundle);
									return;
								} else if (map.get("sxbt").toString().contains("租金代开")) {
									//启动个人不动产使用租赁发票代开查看详情
									startTarget(ZjsrdkfpPdfFragment.class, bundle);
								} else {
									//启动增值税普票代开查看详情
                                    startTarget(ZzsdkptfpPdfFragment.class, bundle);
								}
								// The rent-invoice branch and the fallback branch also end the
								// scan here, so a flag 2 row never reaches later table rows.
								return;
							}
					}
				}
			}
			// Reached when no table row has the item's dzbzdszlDm, or when every matching flag 1
			// row has different codes.
			toast("当前申请未配置跳转页面信息");
		}

	}

	//发票开具
	private void issueInvoice(final Map<String, Object> item, final String sxid,
	                          final String djxh) {
		AnimDialogHelper.alertProgressMessage(mActivity, "发票开具中");

		Map<String, String> params = new HashMap<>();
		// The application id is sent as an XML element in s, and tranId selects the
		// invoice-issuing transaction that is sent through service D6666.
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "DZSWJ_JD_DZFPKJ_D001");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object invoiceInfo) {
				final Map<String, Object> response = (Map<String, Object>) invoiceInfo;
				String msg1 = WdsbUtils.toStringOrEmpty(response.get("returnCode") + "");
				// Only a returnCode whose value equals the String 0 counts as success; any other
				// value, or a returnCode that reads as empty, shows returnMessage in an error
				// dialog.
				if (msg1.isEmpty() || !response.get("returnCode").equals("0")) {
					AnimDialogHelper.alertErrorMessage(WdysqFragment.this.mActivity, response.get("returnMessage") + "",
							new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									//返回码为2或4时按已开具处理
									String returnCode = response.get("returnCode") + "";
									// The row is marked as issued only after the user closes the
									// error dialog, and only for codes 2 and 4; other codes leave
									// the row unchanged.
									if (returnCode.equals("2") || returnCode.equals("4")) {
										item.put("sxblztDm", "26");

										refreshList();
									}
								}
							});

				}else {
					// On success the row switches to status 26 before the dialog appears, so
					// getView hides the issue button and shows the view-invoice button, except for
					// rows whose title gets the special handling in getView.
					item.put("sxblztDm", "26");

					refreshList();
					AnimDialogHelper.alertConfirmCancelMessage(WdysqFragment.this.mActivity, "开具发票成功，是否前往查看发票？"
							, new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									Bundle bundle = new Bundle();
									bundle.putString("sxid", sxid);
									bundle.putString("djxh", djxh);
									// The invoice PDF screen gets the same sxid and djxh that were
									// passed in.
									startTarget(ZjfpdkfpkjPDFFragment.class, bundle);
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
								}
							}).setConfirmText("是").setCancelText("否");
				}
			}
		});

	}

	//启动
	private void startTarget(Object ClazzName, Bundle bundle) {
		if (ClazzName == null) {
			toast("当前申请未配置跳转页面");
			return;

		} else if (Activity.class.isAssignableFrom((Class<?>) ClazzName)) {
			mActivity.nextActivity((Class<?>) ClazzName, false, bundle);
		} else {
			// This writes into the Bundle passed in by the caller, so the target fragment sees the
			// url key next to the caller's own keys.
			bundle.putString("url", ((Class<?>) ClazzName).getName());
			mActivity.nextActivity(FragmentByActivity.class, false, bundle);
		}

	}

	/**
	 * Draws one row per map in lists, and installs that row's click handlers on every call, so a
	 * recycled view's buttons always act on the item at the current position.
	 */
	public class MyWdysqAdapter extends BaseAdapter {

		/**
		 * This is the list object passed in when the adapter was built; refreshList only notifies
		 * the adapter and does not hand it a new list.
		 */
		List<Map<String, Object>> lists;
		Context context;

		MyWdysqAdapter(Context context, List<Map<String, Object>> lists) {
			this.lists = lists;
			this.context = context;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the rows carry no numeric id that this adapter
			// uses.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// When convertView is reused, only the views set below change, so the status branches
			// set button visibilities explicitly each time.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so the list view provides the layout parameters when it
				// adds the row.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wdysq, null);

				holder.titleText = (TextView) convertView.findViewById(R.id.tv_wdysq_ywmc);
				holder.taxpayerNoText = (TextView) convertView.findViewById(R.id.tv_wdysq_nsrsbh);

				holder.taxpayerNameText = (TextView) convertView.findViewById(R.id.tv_wdysq_nsrmc);
				holder.applicantIdText = (TextView) convertView.findViewById(R.id.tv_wdysq_sqrzjhm);
				holder.applicantNameText = (TextView) convertView.findViewById(R.id.tv_wdysq_sqrmc);
				holder.applyDateText = (TextView) convertView.findViewById(R.id.tv_wdysq_sqrq);

				holder.stateText = (TextView) convertView.findViewById(R.id.tv_wdysq_state);
				holder.channelText = (TextView) convertView.findViewById(R.id.tv_wdysq_qd);

				holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.btnContainer = (AutoLinearLayout) convertView.findViewById(R.id.all_btnCont);
				holder.queryButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_cx);
				holder.summaryButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_hzck);
				holder.downloadButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_zlck);
				holder.uploadButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_zlsc);
				holder.modifyButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_xg);
				holder.confirmButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_jsqr);
				holder.depositButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_yjsk);
				holder.invoiceButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_kjfp);
				holder.viewInvoiceButton = (AutoRelativeLayout) convertView.findViewById(R.id.btn_wdysq_ckfp);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> item = lists.get(position);
			// Changes the title inside the shared map itself, so the new sxbt also reaches
			// openItemPage, openItemPdf and the click Bundles, and it stays until the next reload.
			if (item.get("dzbzdszlDm").equals("BDA1310028")) {
				item.put("sxbt", "延期税务行政许可");
			}

			holder.titleText.setText("" + item.get("sxbt"));
			holder.taxpayerNoText.setText("" + item.get("nsrsbh"));
			holder.taxpayerNameText.setText("" + item.get("nsrmc"));
			holder.applyDateText.setText(DateUtils.toDateString(item.get("lrrq")));

			String statusText = "";
			String spjg = "";
			// Status code that selects the status text and the button set below; spjg stays an
			// empty string when it is absent, so the Y checks then fail.
			String sxblztdm = item.get("sxblztDm").toString();
			if(item.containsKey("spjg") && item.get("spjg") != null){
				spjg = item.get("spjg").toString();
			}
			//按办理状态设置状态文字和按钮显示
			switch (sxblztdm) {
				case "00":
					statusText = "未提交";
					holder.summaryButton.setVisibility(View.GONE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.modifyButton.setVisibility(View.VISIBLE);
					holder.uploadButton.setVisibility(View.VISIBLE);

					holder.depositButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					break;
				case "01":

					statusText = "已提交";
					holder.summaryButton.setVisibility(View.GONE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.depositButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					break;
				case "02":
					statusText = "已验签";
					holder.summaryButton.setVisibility(View.GONE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.depositButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					break;
				case "03":
					statusText = "待审批";
					holder.summaryButton.setVisibility(View.GONE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.depositButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					break;
				case "04":
					statusText = "已预审";
					holder.summaryButton.setVisibility(View.GONE);
					holder.queryButton.setVisibility(View.GONE);
					// With status 04, an item with this exact title has no attachment view button,
					// while every other title shows it.
					if("增值税普通发票代开申请".equals(item.get("sxbt").toString())){
						holder.downloadButton.setVisibility(View.GONE);
					}else{
						holder.downloadButton.setVisibility(View.VISIBLE);
					}
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.depositButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					break;
				case "05":
					statusText = "已审批(核心征管)";
					holder.summaryButton.setVisibility(View.GONE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.depositButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					break;
				case "06":
					statusText = "已生成回执";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.depositButton.setVisibility(View.GONE);
						if("Y".equals(spjg)){
							holder.confirmButton.setVisibility(View.VISIBLE);
						}else{
							holder.confirmButton.setVisibility(View.GONE);
						}
					}
					break;
				case "07":
					statusText = "确认办结";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.depositButton.setVisibility(View.GONE);
						if("Y".equals(spjg)){
							holder.confirmButton.setVisibility(View.VISIBLE);
						}else{
							holder.confirmButton.setVisibility(View.GONE);
						}
					}
					break;

				case "19":

					statusText = "已缴款";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					// Status 19 and status 24 show the issue-invoice button that starts
					// issueInvoice.
					holder.invoiceButton.setVisibility(View.VISIBLE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.GONE);
						holder.downloadButton.setVisibility(View.GONE);
						holder.summaryButton.setVisibility(View.GONE);
						holder.invoiceButton.setVisibility(View.GONE);
					}
					break;
				case "20":

					statusText = "逾期未缴款";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.VISIBLE);
					}
					break;
				case "21":

					statusText = "已暂存";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.GONE);
						holder.summaryButton.setVisibility(View.GONE);
						holder.downloadButton.setVisibility(View.GONE);
						// Only this case hides detailText inside the switch. The xtbm block below
						// also hides it for every status 21 row, and for rows from other channels.
						holder.detailText.setVisibility(View.GONE);
					}
					break;
				case "22":
					statusText = "未缴款";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.VISIBLE);
					}
					break;
				case "23":
					statusText = "已撤销";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.GONE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.GONE);
					}
					break;
				case "24":
					statusText = "无需缴款";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);
					holder.invoiceButton.setVisibility(View.VISIBLE);
					holder.viewInvoiceButton.setVisibility(View.GONE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.GONE);
					}
					break;
				case "26":

					statusText = "已开具";
					holder.summaryButton.setVisibility(View.VISIBLE);
					holder.queryButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.modifyButton.setVisibility(View.GONE);
					holder.uploadButton.setVisibility(View.GONE);

					holder.invoiceButton.setVisibility(View.GONE);
					// After status 26 is set, either from the server or by issueInvoice, the issue
					// button gives way to the view-invoice button.
					holder.viewInvoiceButton.setVisibility(View.VISIBLE);
					if ("增值税普通发票代开申请".equals(item.get("sxbt").toString())) {
						holder.confirmButton.setVisibility(View.GONE);
						holder.depositButton.setVisibility(View.GONE);
						holder.downloadButton.setVisibility(View.GONE);
						holder.summaryButton.setVisibility(View.GONE);
						holder.viewInvoiceButton.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}

			// Runs after the switch, so this title never shows the modify button, even with status
			// 00, where the switch made it visible.
			if (item.get("sxbt").toString().equals("非正常户解除")) {
				holder.modifyButton.setVisibility(View.GONE);
			}
			// Setting needRefresh here lets onResume reload the list when the upload screen also
			// set isUpdata.
			holder.uploadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					needRefresh = true;
					String sxbt = item.get("sxbt").toString();
					SerializableMap sMap=new SerializableMap();
					// The upload screen gets underscored code keys, slswsx_dm and lcswsx_dm,
					// unlike the camel-case keys of the list data.
					Map<String, Object> sblc = new HashMap<>();
					sblc.put("sxbt", sxbt);
					sblc.put("sxid", item.get("sxid").toString());
					Log.e("sxidUpload", "sxid=" + item.get("sxid").toString());
					sblc.put("slswsx_dm", item.get("slswsxDm").toString());
					sblc.put("lcswsx_dm", item.get("lcswsxDm").toString());
					sblc.put("dzbzdszlDm", item.get("dzbzdszlDm").toString());
					// sftjysq is true only for status 00, the only status in which the switch
					// shows the upload button.
					if(item.get("sxblztDm").toString().equals("00")) {
						sblc.put("sftjysq", true);
					} else {
						sblc.put("sftjysq", false);
					}
					// sfscpdf is set to false only for these two dzbzdszlDm values; for all other
					// items the key is absent.
					if("BDA0210286".equals(item.get("dzbzdszlDm")) || "BDA0110255".equals(item.get("dzbzdszlDm"))) {//增值税普通发票代开或跨区域涉税事项报验登记
						sblc.put("sfscpdf", false);
					}
					// Keeps the first ten characters of lrrq, so a value of the form yyyy-MM-dd
					// HH:mm:ss becomes its yyyy-MM-dd part; the value must be at least ten
					// characters long.
					sblc.put("sqrq", item.get("lrrq").toString().substring(0,10));
					// Wrapped in SerializableMap so the map can be passed through the Bundle with
					// putSerializable.
					sMap.setMap(sblc);
					Bundle bundle=new Bundle();
					bundle.putSerializable("ysqMap", sMap);
					mActivity.nextActivity(WdysqFlzlUpActivity.class, false, bundle);
				}
			});
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The attachment view gets the row's identity, its display fields and both
					// process codes, and opens as a fragment inside the current activity.
					Bundle bundle = new Bundle();
					bundle.putString("sxid", "" + item.get("sxid"));
					Log.e("sxidDonwload", "sxid=" + item.get("sxid").toString());
					bundle.putString("sxbt", "" + item.get("sxbt"));
					bundle.putString("nsrsbh", "" + item.get("nsrsbh"));
					bundle.putString("nsrmc", "" + item.get("nsrmc"));
					bundle.putString("lrrq", DateUtils.toDateString(item.get("lrrq")));
					bundle.putString("dzbzdszlDm", "" + item.get("dzbzdszlDm"));
					bundle.putString("slswsx_dm", item.get("slswsxDm").toString());
					bundle.putString("lcswsx_dm", item.get("lcswsxDm").toString());
					nextFragment(new WdysqFlzlSeeFragment(), bundle);
				}
			});

			holder.summaryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the attachment view, the summary view also gets djxh and leaves out
					// the process codes.
					Bundle bundle = new Bundle();
					bundle.putString("sxbt", "" + item.get("sxbt"));
					bundle.putString("nsrsbh", "" + item.get("nsrsbh"));
					bundle.putString("nsrmc", "" + item.get("nsrmc"));
					bundle.putString("lrrq", DateUtils.toDateString(item.get("lrrq")));
					bundle.putString("sxid", "" + item.get("sxid"));
					bundle.putString("djxh", "" + item.get("djxh"));
					nextFragment(new WdysqHZSeeFragment(), bundle);
				}
			});

			holder.modifyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Items with SLSXA031001001 go through the same code-list check as
					// openItemPdf, but open the edit activities; all other items go through
					// openItemPage.
					if (item.containsKey("dzbzdszlDm") && item.get("dzbzdszlDm") != null) {
						if (item.get("slswsxDm").equals("SLSXA031001001")) {//税收优惠资格取消  修改
							SsyhzgUtils.loadYspzZsxmList(getActivity(),item.get("sxid")+"",new SsyhzgUtils.callBackZsxm() {
								@Override
								public void onResult(List<String> zsxmdm_list, Map<String, Object> map_out) {
									if (zsxmdm_list != null && zsxmdm_list.size() > 0){
                                        int cc_flag = 0;
										int qt_flag = 0;
										for (int i=0; i< zsxmdm_list.size();i++) {
											String zsxmdm_zh = zsxmdm_list.get(i);
											if (zsxmdm_zh != null && zsxmdm_zh.equals("10114")) {
												cc_flag += 1;
											}else if (zsxmdm_zh == null || !zsxmdm_zh.equals("10118")){
											    qt_flag += 1;
											}
										}
										// Every entry equal to 10114 opens the car and vessel tax
										// edit screen, and every entry equal to neither 10114 nor
										// 10118 opens the other-tax edit screen. A mixed list,
										// such as [10114, 10101], satisfies neither check and
										// opens nothing.
										if (cc_flag == zsxmdm_list.size()) {

											Bundle bundle = new Bundle();
											bundle.putString("sxid", "" + item.get("sxid"));
											bundle.putSerializable("data", (Serializable) map_out);
											bundle.putInt("effectTag", 2);
											bundle.putString("title", "税收优惠资格取消 - 车船税");
											startTarget(Ssyhzgqx_ccsActivity.class, bundle);
										}
                                        if (qt_flag == zsxmdm_list.size()) {//税收优惠资格取消_其他税Activity
                                        	Bundle bundle = new Bundle();
											bundle.putString("sxid", "" + item.get("sxid"));
											bundle.putSerializable("data", (Serializable) map_out);
											bundle.putInt("effectTag", 2);
											bundle.putString("title", "税收优惠资格取消 - 其他税");
											startTarget(Ssyhzgqx_qtsActivity.class, bundle);
                                        }

									}

								}
							});

						} else {
							openItemPage(item);
						}
					}
				}
			});
			holder.confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "" + item.get("sxbt"));
					bundle.putString("sxid", "" + item.get("sxid"));
					// The confirm screen gets only the title and sxid.
					nextFragment(new DkfpjsxxqrFragment(), bundle, false, true);

				}
			});
			holder.depositButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "" + item.get("sxbt"));
					bundle.putString("sxid", "" + item.get("sxid"));
					// The deposit screen is started as an Activity directly, with the title and
					// sxid.
					mActivity.nextActivity(DkfpyjskActivity.class, false, bundle);
				}
			});
			holder.invoiceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map itself is passed so that issueInvoice can change its status and
					// redraw this row.
					issueInvoice(item, "" + item.get("sxid"), "" + item.get("djxh"));
				}
			});
			holder.viewInvoiceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("sxid", "" + item.get("sxid"));
					bundle.putString("djxh", "" + item.get("djxh"));
					startTarget(ZjfpdkfpkjPDFFragment.class, bundle);
				}
			});
			holder.stateText.setText(statusText);
			// Only rows whose xtbm is DZSWJAPP show the button area and the detail entry; rows
			// from any other channel only get a channel label.
			String xtbm = item.get("xtbm").toString();
			if (xtbm.equals("DZSWJAPP")) {

				// Status 21 rows hide the detail entry even when they come from this channel.
				if ("21".equals(sxblztdm)) {
					holder.detailText.setVisibility(View.GONE);
				} else {
					holder.detailText.setVisibility(View.VISIBLE);
				}
				holder.btnContainer.setVisibility(View.VISIBLE);
				holder.detailText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItemPdf(item);
					}
				});
				holder.channelText.setText("移动办税端");
			} else {
				holder.detailText.setVisibility(View.GONE);
				holder.btnContainer.setVisibility(View.GONE);
				if (xtbm.equals("DZSJKHD")) {

					holder.channelText.setText("客户端");
				} else if (xtbm.equals("L0JCZCWB")) {
					holder.channelText.setText("web端");
				} else {
					holder.channelText.setText("其他");
				}
			}

			//该类事项隐藏按钮区和详情入口
			if((item.get("slswsxDm")+"").equals("SLSXA021013001") && (item.get("lcswsxDm")+"").equals("LCSXA021013001")){
				holder.btnContainer.setVisibility(View.GONE);
				holder.detailText.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches the row's views in convertView's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView titleText;//业务名称
			TextView taxpayerNoText;//纳税人识别号
			TextView taxpayerNameText;//纳税人名称
			TextView applicantIdText;//申请人证件号码
			TextView applicantNameText;//申请人名称
			TextView applyDateText;//申请日期
			//办理状态
			TextView stateText;
			TextView channelText;//渠道
			TextView detailText;//详情
			AutoLinearLayout btnContainer;
			AutoRelativeLayout queryButton;
			AutoRelativeLayout summaryButton;
			AutoRelativeLayout downloadButton;
			AutoRelativeLayout uploadButton;
			AutoRelativeLayout modifyButton;
			AutoRelativeLayout confirmButton;
			AutoRelativeLayout depositButton;
			AutoRelativeLayout invoiceButton;
			AutoRelativeLayout viewInvoiceButton;
		}
	}
}
