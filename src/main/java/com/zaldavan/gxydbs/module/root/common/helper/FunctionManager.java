/*
 * Keeps static menu tables that tie a function code to an icon, a full and a short label, two
 * integer flags, a target screen class and a page key, and turns a semicolon-separated code string
 * into a list of matching rows. collectMenuItems picks a search scope from the page type. For the
 * wider scope it joins the five tables into one array through concatMenuTables. It then appends a
 * copy of each row whose code matches each requested code, in request order. The static tables are
 * the only shared state, and rows handed out by collectMenuItems are copies of them.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg.QsrczbdchzDegzcBgActivity;
import com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs.Ssyhzgqx_ccsActivity;
import com.zaldavan.gxydbs.module.bsfw.bbhtsq.BbhtsqActivity;
import com.zaldavan.gxydbs.module.bsfw.bgswxzxk.BgswxzxkNewActivity;
import com.zaldavan.gxydbs.module.bsfw.bspj.BspjActivity;
import com.zaldavan.gxydbs.module.bsfw.ccsjmba.CcsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.ccssbb.CcssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.ccstssq.CcstssqActivity;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.CgszyemShowFragment;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.MdlkjsbActivity;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.MdlksbKjsbKjsbcgsListFragment;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WdlWszmcxCgsDlFragment;
import com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm.WdlWszmcxCgsFragment;
import com.zaldavan.gxydbs.module.bsfw.cjrjybzj.CjrjybzjActivity;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgActivity;
import com.zaldavan.gxydbs.module.bsfw.clfjyjk.ClfjyjkActivity;
import com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx.ClfytdcxFragment;
import com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz.ClfjyzfyhdjspzActivity;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdbaActivity;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.MenuOneBsfu_CztdsysnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.ddwlxq.DdwlxqActivity;
import com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr.DkfpjsxxqrActivity;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjsk.DkfpyjskActivity;
import com.zaldavan.gxydbs.module.bsfw.dkfpzf.DkfpzfFragment;
import com.zaldavan.gxydbs.module.bsfw.dqdegtgshnsfyjsbb.MenuOneBsfu_DqdegtgshnsfyjsbbActivity;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.MenuOneSfsb_DqdenssbbFragment;
import com.zaldavan.gxydbs.module.bsfw.dqdesbbNX.Dqdesbb_NX_Activity;
import com.zaldavan.gxydbs.module.bsfw.dqdezxsbnew.DqdezxsbNewActivity;
import com.zaldavan.gxydbs.module.bsfw.dtdfqkc.DtdhqkcxActivity;
import com.zaldavan.gxydbs.module.bsfw.dzsswszm.DzsswszmkjActivity;
import com.zaldavan.gxydbs.module.bsfw.dzsswszm.DzsswszmxzActivity;
import com.zaldavan.gxydbs.module.bsfw.ewmjk.EwmjkActivity;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.fcjyxxcjActivity;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxsb.FcjyxxsbActivity;
import com.zaldavan.gxydbs.module.bsfw.fcscztdsyshbsb.FcscztdsyshbSBFragment;
import com.zaldavan.gxydbs.module.bsfw.fcsnssb.FcsnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.fcsnssbbnew.FcsnssbNewActivity;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.FjmqygqzrActivity;
import com.zaldavan.gxydbs.module.bsfw.nonresidentcit.fjmqyxzyzyjgcshzjnqysdssqActivity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.MenuBSFW_FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FlzlscIndexActivity;
import com.zaldavan.gxydbs.module.bsfw.fpyj.fpyjActivity;
import com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba.FwmyxmActivity;
import com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy.FwmydxmdwzfswbacyAcitivity;
import com.zaldavan.gxydbs.module.bsfw.fydj.MenuOneBsfw_FydjActivity;
import com.zaldavan.gxydbs.module.bsfw.fzchjc.FzchjcActivitty;
import com.zaldavan.gxydbs.module.bsfw.gdzyssb.GdzyssbActivity;
import com.zaldavan.gxydbs.module.bsfw.ghjfnssbb.GhjfnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.grsds12wsb.Grsds12wsbActivity;
import com.zaldavan.gxydbs.module.bsfw.grsds12wyssb.Grsd12ysgssbActivity;
import com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr.GrsdsZrrDjxxLrActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.GrsdsscjysdnssbbAActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbAdwnsr.GrsdsscjysdnssbbAdwnsrActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.GrsdsscjyBActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC.GrsdsscjyCActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdszxsbA.GrsdszxsbaActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB.GrsdsZxsbBActivity;
import com.zaldavan.gxydbs.module.bsfw.hbssbbA.HbssbbAActivity;
import com.zaldavan.gxydbs.module.bsfw.hbsxxcj.HjbhsxxcjActivity;
import com.zaldavan.gxydbs.module.bsfw.hjssbbB.HjssbbBActivity;
import com.zaldavan.gxydbs.module.bsfw.hsqjjsdjts.HsqjjsdjtsAcitvity;
import com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba.JljghgrfbgcbaActivity;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.QysdshdzssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz.JmqysdshdzsActivity;
import com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq.JmqysdstzhdsqActivity;
import com.zaldavan.gxydbs.module.bsfw.contractpayrecord.JnjghgrfbgczyhlwhtkxzfqkbaActivity;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.JwzczzkgqyjmsfrzsqActivity;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj.KjsswszmwssActivityNew;
import com.zaldavan.gxydbs.module.bsfw.kjysxwmzzzsba.KjysxwmzzzsbaActivity;
import com.zaldavan.gxydbs.module.bsfw.kqsyfyjsbb.KqsyfyjSsbActivity;
import com.zaldavan.gxydbs.module.bsfw.kqysssxbg.KqysssxbgActivity;
import com.zaldavan.gxydbs.module.bsfw.kqysssxbydj.KqysssxbydjActivity;
import com.zaldavan.gxydbs.module.bsfw.kqysssxxxfk.KqxsssxxxfkActivity;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.Nsd12ysgssbActivity;
import com.zaldavan.gxydbs.module.bsfw.nsrtx.NsrtxFragment;
import com.zaldavan.gxydbs.module.bsfw.qssbb.QssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.qtszhdsq.QtszhdsqActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.QysdsczzsSbbIndexActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba.QysdshznszfjgxxbaActivity;
import com.zaldavan.gxydbs.module.bsfw.qysdsjmba.QysdsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.qyxxwh.QyxxwhActivity;
import com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj.RjhjcdlcyqysdsyhsxhxgltjzlcjActivity;
import com.zaldavan.gxydbs.module.bsfw.rkjmtssq.RkjmtssqActivity;
import com.zaldavan.gxydbs.module.bsfw.sbfsb.SbfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuSbzfZRRFragment;
import com.zaldavan.gxydbs.module.bsfw.sbzfNingxia.MenuOneSbzfActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.MenuBSFW_SgyzxActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.LhjySbfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.ShbxfjkActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.ShbxfsbActivity;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm.LhjysbfDzsswszmkjActivity;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.bsfw.sljjnssb.SljjnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.smxxbl.SmxxBlActivity;
import com.zaldavan.gxydbs.module.bsfw.sqkcba.SqkcbaActivity;
import com.zaldavan.gxydbs.module.bsfw.ssjmba.SsjmbaActivity;
import com.zaldavan.gxydbs.module.bsfw.ssjmhzsq.SsjmhzsqActivity;
import com.zaldavan.gxydbs.module.bsfw.ssyhzgqx_qts.Ssyhzgqx_qtsActivity;
import com.zaldavan.gxydbs.module.bsfw.sszm.WcjyzmsqActivity;
import com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs.QdSwwsdzssdqrsActivity;
import com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs.QdSwwsdzssdqrsFragment;
import com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs.SwwsdzsdqrsCxFragment;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.Tdzzsnssbb1Activity;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2.Tdzzsnssbb2Activity;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb3.Tdzzsnssbb3Activity;
import com.zaldavan.gxydbs.module.bsfw.tydj.MenuTwoTydjActivity;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbActivity;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjActivity;
import com.zaldavan.gxydbs.module.bsfw.wcjyhdqksb.MenuTwoWcjyhdqksbActivity;
import com.zaldavan.gxydbs.module.bsfw.wcjyzmhx.MenuOneWcjyzmhxActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfsb.WhsyjsfSBActivity;
import com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg.WhsyjsfxxbgActivity;
import com.zaldavan.gxydbs.module.bsfw.wqsfxy.wqsfxyActivity;
import com.zaldavan.gxydbs.module.bsfw.wsbxx.WsbxxCxActivity;
import com.zaldavan.gxydbs.module.bsfw.wslpsq.FplyActivity;
import com.zaldavan.gxydbs.module.bsfw.wstsfsq.WstsfsqActivity;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnsrns.XgmnsrnsActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.XgmnssbbActivity;
import com.zaldavan.gxydbs.module.bsfw.yhshdsq.YhshdsqActivity;
import com.zaldavan.gxydbs.module.bsfw.yhssb.YhssbActivity;
import com.zaldavan.gxydbs.module.bsfw.yj0sb.YjZeroSbFragment;
import com.zaldavan.gxydbs.module.bsfw.yqjnsksq.YqjnsksqActivity;
import com.zaldavan.gxydbs.module.bsfw.yqkjqysdshtba.YqkjqysdsActivity;
import com.zaldavan.gxydbs.module.bsfw.yqsbsq.MenuBSFW_YqsbsqActivity;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdcxFragment;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxListFragment;
import com.zaldavan.gxydbs.module.bsfw.yxswxzxk.YxswxzxkActivity;
import com.zaldavan.gxydbs.module.bsfw.yycx.YycxFragment;
import com.zaldavan.gxydbs.module.bsfw.yyph.MenuOneYyphActivity;
import com.zaldavan.gxydbs.module.bsfw.yyph.QueryForYyphFormActivity;
import com.zaldavan.gxydbs.module.bsfw.yysnssb.YysnssbActivity;
import com.zaldavan.gxydbs.module.bsfw.zfyhdjspz.ZfyhdjspzFragment;
import com.zaldavan.gxydbs.module.bsfw.zfzfbjkpz.ZfzhbjkpzFragment;
import com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb.ZgsfzmsqbActivity;
import com.zaldavan.gxydbs.module.bsfw.zjfpdkfpkj.ZjfpdkfpkjFragment;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkfp.ZjsrdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zjsrdkzp.ZjsrdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zksswszmsq.ZksswszmsqActivity;
import com.zaldavan.gxydbs.module.bsfw.zkyhspxspzysq.ZkyhspxspzysqActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj.ZlfjxyyCjActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdActivity;
import com.zaldavan.gxydbs.module.bsfw.zxswdjsq.ZxswdjsqActivity;
import com.zaldavan.gxydbs.module.bsfw.zxyy.ZxyyActivity;
import com.zaldavan.gxydbs.module.bsfw.zysglzm.MenuOneZysglzmActivity;
import com.zaldavan.gxydbs.module.bsfw.zzbgdj.ZzbgdjActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkfp.ZzsdkfpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkptfpsqb.ZzsdkptfpsqbActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsdkzp.ZzsdkzpActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.ZzsptfpdkActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj.ZzsybnsrdjActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr.ZzsybnsrzxgmnsrActivity;
import com.zaldavan.gxydbs.module.bsfw.zzsyjsb.ZzsyjsbActivity;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.ZzszyfpdkActivity;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdkcx.ZzszyfpdkcxActivity;
import com.zaldavan.gxydbs.module.ggfw.bszn.BsznActivity;
import com.zaldavan.gxydbs.module.ggfw.cjwt.CjwjFragment;
import com.zaldavan.gxydbs.module.ggfw.cydwhs.CydwhsFragment;
import com.zaldavan.gxydbs.module.ggfw.fxts.TstxtjcxListFragment;
import com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx.GrsdswsxxwscxActivity;
import com.zaldavan.gxydbs.module.ggfw.htmlpage.HtmlPageActivity;
import com.zaldavan.gxydbs.module.ggfw.jdsldl.JdsldlActivity;
import com.zaldavan.gxydbs.module.ggfw.knowledgebase.KnowledgeBaseActivity;
import com.zaldavan.gxydbs.module.ggfw.sfjs.CswhjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.CztdsyFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.DfjyfjsjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.FptzzTdzzsjsqFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.GdzysjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.GfsfjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.GrsdsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.JyfjsjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.QsjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.QysdsjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.SzysjsActivity;
import com.zaldavan.gxydbs.module.ggfw.sfjs.YhsjsFragment;
import com.zaldavan.gxydbs.module.ggfw.sfjs.ZnjjsFragment;
import com.zaldavan.gxydbs.module.ggfw.swjczcy.SwjczcyScanActivity;
import com.zaldavan.gxydbs.module.ggfw.swxw.SwxwFragment;
import com.zaldavan.gxydbs.module.ggfw.tzgg.TzggFragment;
import com.zaldavan.gxydbs.module.ggfw.wszmcy.WszmcyActivity;
import com.zaldavan.gxydbs.module.ggfw.wszmcy.WszmcyScanActivity;
import com.zaldavan.gxydbs.module.ggfw.xyjbAjnsrgg.XyjbAjnsrggActivity;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlActivity;
import com.zaldavan.gxydbs.module.mine.smbsjl.SmbsjlFragment;
import com.zaldavan.gxydbs.module.mine.wdjk.WodejiaokuanFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.MyDeclareJKActivity;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsActivity;
import com.zaldavan.gxydbs.module.mine.wdxx.MyNewsFragment;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqActivity;
import com.zaldavan.gxydbs.module.mine.wdytd.MyYtdActivity;
import com.zaldavan.gxydbs.module.mine.wdyy.MyYyActivity;
import com.zaldavan.gxydbs.module.root.AddCommonUsesListFragment;
import com.zaldavan.gxydbs.module.root.CwbbcjForHtmlActivity;
import com.zaldavan.gxydbs.module.root.nextH5FpkjxxcxPage;
import com.zaldavan.gxydbs.module.root.nextH5FppzhdPage;
import com.zaldavan.gxydbs.module.root.secondary.MenuIndexDksqListFragment;
import com.zaldavan.gxydbs.module.root.secondary.MenuIndexKjsbListFragment;
import com.zaldavan.gxydbs.module.root.secondary.MenuIndexLhjysbListFragment;
import com.zaldavan.gxydbs.module.root.secondary.MenuIndexWycxListFragment;
import com.zaldavan.gxydbs.module.root.secondary.MenuSssqFragment;
import com.zaldavan.gxydbs.module.root.secondary.MenuYdbsQbsblistFragment;
import com.zaldavan.gxydbs.module.root.secondary.MenuYdbsYtdlistFragment;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.module.root.smbs.smbswh.SmxxwhCJActivity;
import com.zaldavan.gxydbs.module.ssda.MenuOneSscx_nsrdjxxFragment;
import com.zaldavan.gxydbs.module.ssda.bbcx.MenuOneSscx_bbcxFragment;
import com.zaldavan.gxydbs.module.ssda.bsjd.BsjdFragment;
import com.zaldavan.gxydbs.module.ssda.bsjd.BsjdNewFragment;
import com.zaldavan.gxydbs.module.ssda.byysbcx.MenuThreeSbjsxx_byysbcxFragment;
import com.zaldavan.gxydbs.module.ssda.ckzhzh.MenuOneSscx_ckzhbgFragment;
import com.zaldavan.gxydbs.module.ssda.clcfjl.MenuOneSscx_clcf1Fragment;
import com.zaldavan.gxydbs.module.ssda.dehdxxcx.MenuOneSscx_dehdxxcxFragment;
import com.zaldavan.gxydbs.module.ssda.fcsyxx.FcsyxxFragment;
import com.zaldavan.gxydbs.module.ssda.fplgjlcx.FplgjlcxFragment;
import com.zaldavan.gxydbs.module.ssda.fpyjjcx.MenuThreeSbjsxx_fpyjjcxFragment;
import com.zaldavan.gxydbs.module.ssda.gpzghdxxcx.GpzghdxxcxFragment;
import com.zaldavan.gxydbs.module.ssda.jmsqccx.JmsqccxFragment;
import com.zaldavan.gxydbs.module.ssda.ningxia.BsjdFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.ByysbcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.CkzhbgxxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.DehdxxcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.GpzghdxxcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.QsfcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.SfzrdxxcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.WfclFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.YjkcxFragmentNingXia;
import com.zaldavan.gxydbs.module.ssda.ningxia.YsbcxFragmentNx;
import com.zaldavan.gxydbs.module.ssda.qsfcx.MenuThreeSbjsxx_qsfcxFragment;
import com.zaldavan.gxydbs.module.ssda.qysdshdcx.MenuOneSscx_qysdshdcxFragment;
import com.zaldavan.gxydbs.module.ssda.sfzrdxxcx.MenuOneNsrjbxx_sfzrdxxcxFragment;
import com.zaldavan.gxydbs.module.ssda.sktjcx.MenuOneSscx_sktjcxFragment;
import com.zaldavan.gxydbs.module.ssda.ssjmbacx.MenuOneSscx_ssjmbacxFragment;
import com.zaldavan.gxydbs.module.ssda.ssjmspcx.MenuOneSscx_ssjmspcxFragment;
import com.zaldavan.gxydbs.module.ssda.ssxxfx.SsxxfxActivity;
import com.zaldavan.gxydbs.module.ssda.sszjjgxxcx.SszjjgxxcxActivity;
import com.zaldavan.gxydbs.module.ssda.sszyfwjgxycz.SszyfwjgxyczFragment;
import com.zaldavan.gxydbs.module.ssda.sszyfwryxycx.SszyfwryxycxFragment;
import com.zaldavan.gxydbs.module.ssda.swrdzgqx.MenuOneSscx_swrdzgqxFragment;
import com.zaldavan.gxydbs.module.ssda.tdskqccx.TdskqccxFragment;
import com.zaldavan.gxydbs.module.ssda.tdsyxx.TdsyxxFragmentNew;
import com.zaldavan.gxydbs.module.ssda.tzfxxcx.TzfxxcxAcitvity;
import com.zaldavan.gxydbs.module.ssda.wfwzjl.MenuOneSscx_wfclFragment;
import com.zaldavan.gxydbs.module.ssda.wtxycx.WtxyxxFragment;
import com.zaldavan.gxydbs.module.ssda.xi_zang.BbcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.ByysbcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.Clcf1FragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.DehdxxcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.FplgjlcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.FpyjjcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.GpzghdxxcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.JmsqccxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.QysdshdcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SfzrdxxcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SktjcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SsjmbacxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SsjmspcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.SwrdzgqxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.WfclFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.YjkcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.YsbcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.YsqywslcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.ZfjgxxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xi_zang.ZnjcxFragmentXiZang;
import com.zaldavan.gxydbs.module.ssda.xydjcx.XydjcxFragment;
import com.zaldavan.gxydbs.module.ssda.xzbgxxcx.XzbgxxcxFragment;
import com.zaldavan.gxydbs.module.ssda.xzdjxxcx.XzdjxxcxFragment;
import com.zaldavan.gxydbs.module.ssda.xzzzxxcx.XzzzxxcxFragment;
import com.zaldavan.gxydbs.module.ssda.yjkcx.MenuThreeSbjsxx_yjkcxFragment;
import com.zaldavan.gxydbs.module.ssda.ysbcx.MenuThreeSbjsxx_ysbcxFragment;
import com.zaldavan.gxydbs.module.ssda.ysbcx.ZrrYsbcxFragment;
import com.zaldavan.gxydbs.module.ssda.ysqywslcx.YsqywslcxFragment;
import com.zaldavan.gxydbs.module.ssda.zfjgxx.MenuOneSscx_zfjgxxFragment;
import com.zaldavan.gxydbs.module.ssda.znjcx.MenuThreeSbjsxx_znjcxFragment;
import com.zaldavan.gxydbs.module.ssda.zrrjcxx.ZrrjcxxFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Each row has eight cells. Cell 0 is the String code that lookups compare, cell 1 an int drawable
 * id (0 only in the "0000" rows), cell 6 a Class or null, and cell 7 a String that is empty except
 * in HtmlPageActivity rows, where it carries keys such as "bsdt" or "ssfg". The declaration,
 * service, query and personal-centre tables each start with a "0000" placeholder row whose class
 * is null; the home-page table has none. Codes use one prefix per table: 1xxx service, 2xxx
 * declaration, 3xxx query, 4xxx personal centre, 9xxx home page.
 */
public class FunctionManager {
	// 每项依次为：功能标识、图标、功能名称、简称、两个整型标记、目标页面类、页面参数

	// 服务栏
	public static Object[][] serviceMenus = { { "0000", 0, "", "", 0, 0, null, "" }, { "1001", R.drawable.m2166, "征期日历", "", 0, 0, ZqrlActivity.class, "" }, { "1002", R.drawable.m2166, "办税地图", "", 0, 0, HtmlPageActivity.class, "bsdt" },
			{ "1003", R.drawable.m2166, "税收法规", "", 0, 0, HtmlPageActivity.class, "ssfg" }, { "1004", R.drawable.m2166, "办税指南", "", 0, 0, HtmlPageActivity.class, "bszn" }, { "1005", R.drawable.m1100, "双公示", "", 0, 0, HtmlPageActivity.class, "sgs" }, { "1006", R.drawable.m2166, "纳税人需求", "", 0, 0, HtmlPageActivity.class, "wtzx" }, { "1007", R.drawable.m2166, "个人所得税计算", "个人所得税…", 0, 0, GrsdsFragment.class, "" }, { "1008", R.drawable.m1008, "印花税计算", "", 0, 0, YhsjsFragment.class, "" }, { "1009", R.drawable.m2016, "购房税费估算", "", 0, 0, GfsfjsFragment.class, "" }, { "1011", R.drawable.m2166, "预填单查询", "", 0, 0, YtdcxFragment.class, "" },
			{ "1010", R.drawable.m1010, "滞纳金计算", "", 0, 0, ZnjjsFragment.class, "" }, { "1012", R.drawable.m2166, "税务公告", "", 0, 0, HtmlPageActivity.class, "swgg" }, { "1013", R.drawable.m2166, "信用等级查询", "", 0, 0, HtmlPageActivity.class, "xydj" }, { "1014", R.drawable.m1014, "纳税服务投诉", "", 0, 0, HtmlPageActivity.class, "fwts" }, { "1015", R.drawable.m1015, "个人所得税完税信息网上查询", "个人完税查询…", 1, 2, GrsdswsxxwscxActivity.class, "" }, { "1016", R.drawable.m1016, "企业所得税计算", "企业所得税…", 0, 0, QysdsjsFragment.class, "" }, { "1017", R.drawable.m1017, "城市维护建设税计算", "城市维护建…", 0, 0, CswhjsFragment.class, "" }, { "1018", R.drawable.m1018, "教育费附加计算", "教育费附加…", 0, 0, JyfjsjsFragment.class, "" }, { "1019", R.drawable.m1019, "地方教育费附加计算", "地方教育费…", 0, 0, DfjyfjsjsFragment.class, "" },
			{ "1020", R.drawable.m1020, "耕地占用税计算", "耕地占用税…", 0, 0, GdzysjsFragment.class, "" }, { "1021", R.drawable.m1021, "城镇土地使用税计算", "城镇土地使…", 0, 0, CztdsyFragment.class, "" }, { "1022", R.drawable.m1022, "契税计算", "", 0, 0, QsjsFragment.class, "" }, { "1023", R.drawable.m1037, "热点问题", "", 0, 0, CjwjFragment.class, "" }, { "1024", R.drawable.m1024, "税务新闻", "", 0, 0, SwxwFragment.class, "" }, { "1025", R.drawable.m1025, "政策解读", "", 0, 0, BsznActivity.class, "" },
			       { "1026", R.drawable.m1004, "办税指南", "", 0, 0, BsznActivity.class, "" }, { "1027", R.drawable.m1012, "税收法规", "", 0, 0, BsznActivity.class, "" }, { "1028", R.drawable.m2166, "热点问题", "", 0, 0, HtmlPageActivity.class, "wtzx" }, { "1029", R.drawable.m1012, "税收宣传", "", 0, 0, HtmlPageActivity.class, "swgg" }, { "1030", R.drawable.mcx, "预约查询", "", 0, 0, YycxFragment.class, "" }, { "1031", R.drawable.m1031, "采集实名信息", "", 0, 0, CjsmxxActivity.class, "" }, { "1032", R.drawable.m2016, "发票真伪查验", "", 0, 0, HtmlPageActivity.class, "fpyz" }, { "1033", R.drawable.m2166, "纳税人满意度调查", "", 0, 0, HtmlPageActivity.class, "dcwj" },
			       { "1034", R.drawable.m2016, "服务建议", "", 0, 0, HtmlPageActivity.class, "fwjy" }, { "1035", R.drawable.m2166, "纳服投诉", "", 0, 0, HtmlPageActivity.class, "jbts" }, { "1036", R.drawable.m1012, "税收法规", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1037", R.drawable.m1023, "问题解答", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1038", R.drawable.m1038, "办税流程", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1039", R.drawable.m1039, "业务专题", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1040", R.drawable.m1040, "表证单书", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1041", R.drawable.m1041, "相关法规", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1042", R.drawable.m1042, "学习园地", "", 0, 0, KnowledgeBaseActivity.class, "" }, { "1043", R.drawable.m1021, "水资源税计算", "水资源税计算", 0, 0, SzysjsActivity.class, "" },
			       { "1044", R.drawable.m1021, "常用单位换算", "", 0, 0, CydwhsFragment.class, "" }, { "1045", R.drawable.m2147, "电子完税证明信息查询", "", 0, 1, WszmcyActivity.class, "" }, { "1046", R.drawable.m1021, "非普通住宅土地增值税计算器", "土地增值税...", 0, 0, FptzzTdzzsjsqFragment.class, "" }, { "1047", R.drawable.m2016, "完税证明查验", "", 0, 0, WszmcyScanActivity.class, "" }, { "1048", R.drawable.m1021, "扫一扫上传人脸照片", "上传人脸照片", 0, 0, null, "" }, { "1049", R.drawable.m2003, "通知公告", "", 0, 0, TzggFragment.class, "" }, { "1050", R.drawable.m2003, "税务检查证查验", "", 0, 0, SwjczcyScanActivity.class, "" }, { "1051", R.drawable.m2166, "车辆购置税完税证明(电子版)查询", "车辆购置税完税证明(电子版)查询", 0, 2, WdlWszmcxCgsFragment.class, "" }, { "1052", R.drawable.m2002, "我的信息", "", 1, 0, MyNewsActivity.class,
	"" }, { "1053", R.drawable.mcx, "我的预填单", "", 1, 0, MyYtdActivity.class, "" }, { "1054", R.drawable.m1018, "纳税人学堂", "", 0, 0, HtmlPageActivity.class, "nsrxt" }, { "1055", R.drawable.m2166, "重大税收违法案件公告", "", 0, 0, HtmlPageActivity.class, "zdsswfaj" }, { "1056", R.drawable.m2166, "税收政策及解读", "", 0, 0, HtmlPageActivity.class, "sszcjd" }, { "1057", R.drawable.mcx, "发票查询", "", 0, 0, HtmlPageActivity.class, "fpcx" }, { "1058", R.drawable.mcx, "重大税收违法案件查询", "", 0, 0, HtmlPageActivity.class, "zdsswfaj" }, { "1059", R.drawable.mcx, "信用级别A级纳税人查询", "", 0, 0, HtmlPageActivity.class, "ajnsxycx" },
			       { "1060", R.drawable.m2166, "信用级别A级纳税人公告", "", 0, 0, HtmlPageActivity.class, "ajnsxygg" }, { "1061", R.drawable.m3009, "欠税查询", "", 0, 0, HtmlPageActivity.class, "xzzfxxgspt" }, { "1062", R.drawable.m1062, "实名信息变更", "", 0, 0, SmxxwhCJActivity.class, "" }, { "1063", R.drawable.m2095, "二维码登录", "", 0, 0, JdsldlActivity.class, "" }, { "1064", R.drawable.m1001, "办税日历", "", 0, 0, HtmlPageActivity.class, "zqrl" }, { "1065", R.drawable.m1003, "政策法规通知公告", "", 0, 0, HtmlPageActivity.class, "zcfgtzgg" }, { "1066", R.drawable.m1014, "智能解答", "", 0, 0, HtmlPageActivity.class, "znjd" } };
	// 申报流程
	private static Object[][] declareMenus = { { "0000", 0, "", "", 0, 0, null, "" }, { "2001", R.drawable.m2001, "税务干部在线", "", 1, 1, MenuBSFW_SgyzxActivity.class, "" }, { "2002", R.drawable.m2166, "我的提醒", "", 1, 0, MyNewsActivity.class, "" }, { "2003", R.drawable.m2003, "通知公告", "", 0, 0, TzggFragment.class, "" }, { "2004", R.drawable.m2004, "一键零申报", "", 1, 1, YjZeroSbFragment.class, "" }, { "2005", R.drawable.m2005, "定期定额户自行申报", "双定户自行…", 1, 1, MenuOneSfsb_DqdenssbbFragment.class, "" }, { "2006", R.drawable.m2006, "通用申报", "", 1, 1, MenuOneSfsb_TysbActivity.class, "" }, { "2007", R.drawable.m2095, "申报作废", "", 1, 0, MenuOneSbzfFragment.class, "" },
		{ "2008", R.drawable.m2008, "税费缴纳", "", 1, 0, SkjnJsfNewActivity.class, "" }, { "2009", R.drawable.m2095, "二手房交易信息采集预填单", "二手房交易…", 0, 0, fcjyxxcjActivity.class, "" }, { "2010", R.drawable.m2118, "个人不动产出租发票代开(增值税普通发票)", "增值税普票…", 0, 0, ZzsptfpdkActivity.class, "" },
			       { "2011", R.drawable.m2118, "个人不动产出租发票代开(增值税专用发票)", "增值税专票…", 0, 0, ZzszyfpdkActivity.class, "" }, { "2012", R.drawable.m2012, "个税申报（年所得12万）预填单", "年所得12万…", 0, 2, Nsd12ysgssbActivity.class, "" }, { "2013", R.drawable.m2118, "附列资料上传", "", 0, 0, FlzlscIndexActivity.class, "" }, { "2014", R.drawable.mcx, "预填单回执查询", "预填单回执…", 0, 0, YtdhzcxListFragment.class, "" }, { "2015", R.drawable.m2015, "预约办税", "", 0, 0, MenuOneYyphActivity.class, "" }, { "2016", R.drawable.m2016, "存款账户账号报告", "存款账户账…", 1, 1, MenuBSFW_CkzhzhbgActivity.class, "" }, { "2017",
		R.drawable.m2012, "变更税务登记", "", 1, 1, ZzbgdjActivity.class, "" }, { "2018", R.drawable.m1100, "居民企业(查账征收)企业所得税月(季)度申报表", "查账征收企…", 1, 1, QysdsczzsSbbIndexActivity.class, "" }, { "2019", R.drawable.m1100, "房产税纳税申报表", "房产税申报…", 1, 0, FcsnssbActivity.class, "" }, { "2020", R.drawable.m2020, "城镇土地使用税申报", "城镇土地使…", 1, 1, MenuOneBsfu_CztdsysnssbActivity.class, "" }, { "2021", R.drawable.m1100, "居民企业(核定征收)企业所得税月(季)度申报表", "核定征收企…",
	1, 1, QysdshdzssbbActivity.class, "" }, { "2022", R.drawable.m2166, "复业登记", "", 1, 1, MenuOneBsfw_FydjActivity.class, "" }, { "2023", R.drawable.m2166, "停业登记", "", 1, 1, MenuTwoTydjActivity.class, "" }, { "2024", R.drawable.m2158, "附加税(费)申报", "附加税(费)申…", 1, 1, FjsfsbActivity.class, "" }, { "2025", R.drawable.m2157, "印花税申报（新疆）", "", 1, 1, YhssbActivity.class, "" }, { "2026", R.drawable.m1100, "报表回退申请", "", 1, 0, BbhtsqActivity.class, "" }, { "2027", R.drawable.m1100, "土地增值税纳税申报表(三)(非从事房地产开发的纳税人适用)",
	"非从事房地…", 1, 0, Tdzzsnssbb3Activity.class, "" }, { "2028", R.drawable
		.m1100, "土地增值税纳税申报表(一)(从事房地产开发的纳税人预征适用)", "房地产预征…", 1, 0, Tdzzsnssbb1Activity.class, "" }, { "2029", R.drawable
			.m2166, "定期定额户分月(季)汇总申报表", "分月(季)汇总…", 1, 1, MenuOneBsfu_DqdegtgshnsfyjsbbActivity.class, "" }, { "2030", R.drawable
				.m1100, "耕地占用税申报", "耕地占用税…", 1, 0, GdzyssbActivity.class, "" }, { "2031", R.drawable
					.m1100, "烟叶税纳税申报", "烟叶税申报…", 1, 0, YysnssbActivity.class, "" }, { "2032", R.drawable
				.m2020, "契税申报表", "", 1, 0, QssbbActivity.class, "" }, { "2033", R.drawable
					.m1100, "车船税申报表", "", 1, 0, CcssbbActivity.class, "" }, { "2034", R.drawable
				.m1100, "土地增值税纳税申报表(二)(从事房地产开发的纳税人清算适用)", "房地产清算…", 1, 0, Tdzzsnssbb2Activity.class, "" }, { "2035", R.drawable
					.m1100, "矿区使用费预缴申报表", "矿区使用费…", 1, 0, KqsyfyjSsbActivity.class, "" }, { "2036", R.drawable
				.m2036, "预填单预约排号", "预填单预约…", 0, 0, QueryForYyphFormActivity.class, "" }, { "2037", R.drawable
					.m2166, "作废银行端缴款凭证", "作废银行端缴款凭证…", 1, 0, ZfyhdjspzFragment.class, "" }, { "2038", R.drawable
				.m2142, "增值税小规模纳税人申报", "小规模申报…", 1, 1, XgmnssbbActivity.class, "" }, { "2039", R.drawable
					.m1100, "失业保险申报表", "失业保险申…", 1, 1, SbfsbActivity.class, "" }, { "2040", R.drawable
				.m1100, "本期应申报", "", 1, 1, MenuThreeSbjsxx_byysbcxFragment.class, "" }, { "2041", R.drawable
					.mcx, "本期申报查询", "", 1, 0, MenuThreeSbjsxx_ysbcxFragment.class, "" }, { "2042", R.drawable
				.mcx, "本期缴款查询", "", 1, 0, MenuThreeSbjsxx_yjkcxFragment.class, "" }, { "2043", R.drawable
					.mcx, "办税进度查询", "", 1, 0, BsjdNewFragment.class, "" }, { "2045", R.drawable
				.m2045, "生产经营及承租承包经营所得月（季）度申报", "生产经营(A)…", 1, 2, GrsdsscjysdnssbbAActivity.class, "" }, { "2046", R.drawable
					.m2046, "生产经营及承租承包经营所得年度申报", "生产经营(B)…", 1, 2, GrsdsscjyBActivity.class, "" }, { "2047", R.drawable
				.m2047, "两处及以上生产经营及承租承包经营所得汇总申报", "生产经营(C)…", 1, 2, GrsdsscjyCActivity.class, "" }, { "2048", R.drawable
					.m1100, "资源税纳税申报表", "资源税申报…", 1, 0, null, "" }, { "2049", R.drawable
				.m1100, "土地增值税纳税申报表(四)(从事房地产开发的纳税人清算后尾盘销售适用)", "清算后尾盘…", 1, 0, null, "" }, { "2050", R.drawable
					.m1100, "土地增值税纳税申报表(五)(从事房地产开发的纳税人清算方式为核定征收适用)", "房地产核定…", 1, 0, null, "" }, { "2051", R.drawable
				.m1100, "土地增值税纳税申报表(六)(纳税人整体转让在建工程适用)", "整体转让在…", 1, 0, null, "" }, { "2052", R.drawable
					.m1100, "土地增值税纳税申报表(七)(非从事房地产开发的纳税人核定征收适用)", "非房地产核…", 1, 0, null, "" }, { "2053", R.drawable
				.m1100, "原油天然气增值税申报", "原油天然气…", 1, 0, null, "" }, { "2054", R.drawable
					.m1100, "增值税纳税申报表(一般纳税人适用)", "一般纳税申…", 1, 0, null, "" }, { "2055", R.drawable
						.m2055, "增值税预缴申报", "增值税预缴…", 1, 1, ZzsyjsbActivity
							.class, "" }, { "2056", R.drawable.m1100, "烟类应税消费品消费税纳税申报表", "烟类消费税…", 1, 0, null, "" }, { "2057", R.drawable
									.m1100, "卷烟批发消费税纳税申报表", "卷烟批发消…", 1, 0, null, "" }, { "2058", R.drawable
										.m1100, "酒类应税消费品消费税纳税申报表", "酒类消费税…", 1, 0, null, "" }, { "2059", R.drawable
												.m1100, "成品油消费税纳税申报表", "成品油消费…", 1, 0, null, "" }, { "2060", R.drawable
													.m1100, "小汽车消费税纳税申报表", "小汽车消费…", 1, 0, null, "" }, { "2061", R.drawable
														.m1100, "其他应税消费品消费税纳税申报表", "其他消费税…", 1, 0, null, "" }, { "2062", R.drawable
															.m1100, "电池消费税纳税申报表", "电池消费税…", 1, 0, null, "" }, { "2063", R.drawable
																.m1100, "涂料消费税纳税申报表", "涂料消费税…", 1, 0, null, "" }, { "2064", R.drawable
																	.m1100, "基本养老保险申报表", "养老保险申…", 1, 1, SbfsbActivity.class, "" }, { "2065", R.drawable
																		.m2047, "注销税务登记申请 ", "注销税务登…", 1, 1, ZxswdjsqActivity.class, "" }, { "2066", R.drawable
																			.m1100, "非正常户解除 ", "", 1, 0, FzchjcActivitty.class, "" }, { "2067", R.drawable
																				.m1100, "外埠纳税人经营地报验登记 ", "", 1, 0, MenuTwoWbnsrjydbydjActivity.class, "" }, { "2068", R.drawable
																					.m1100, "外出经营活动情况申报 ", "", 1, 0, MenuTwoWcjyhdqksbActivity.class, "" }, { "2069", R.drawable
																						.m1100, "纳税人合并(分立)情况报告书", "纳税人合(分)…", 1, 0, null, "" }, { "2070", R.drawable
																							.m1100, "转开税收完税证明申请", "转开完税证…", 1, 0, ZksswszmsqActivity.class, "" }, { "2071", R.drawable
																								.m1100, "企业符合特殊性税务处理规定条件的跨境重组业务认定", "跨境重组认…", 1, 0, null, "" }, { "2072", R.drawable
																									.m1100, "境外注册中资控股企业居民身份认定申请", "境外注册中…", 1, 1, JwzczzkgqyjmsfrzsqActivity
																										.class, "" }, { "2073", R.drawable
																											.m1100, "税收优惠资格取消-车船税", "车船税取消…", 1, 1, Ssyhzgqx_ccsActivity
																												.class, "" }, { "2074", R.drawable
																													.m1100, "印花税核定申请", "印花税核定…", 1, 0, YhshdsqActivity
																														.class, "" }, { "2075", R.drawable
																															.m1100, "居民企业所得税调整核定申请", "所得税调整…", 1, 0, JmqysdstzhdsqActivity
																																.class, "" }, { "2076", R.drawable
																																	.m1100, "其他税种核定申请", "企业税种核…", 1, 0, QtszhdsqActivity
																																		.class, "" }, { "2077", R.drawable
																																			.m1100, "外出经营证明申请", "", 1, 1, WcjyzmsqActivity
																																				.class, "" }, { "2078", R.drawable
																																					.m1100, "外出经营证明缴销", "", 1, 1, MenuOneWcjyzmhxActivity
																																						.class, "" },
		{ "2080", R.drawable.m2118, "开具税收完税证明(文书式)", "完税证(文书)…", 1, 1, KjsswszmwssActivityNew.class, "" }, { "2081", R.drawable.m1100, "开具税收完税证明申请(表格式-补开)", "完税证(补开)…", 1, 0, null, "" }, { "2082", R.drawable.m1100, "开具税收完税证明申请(表格式-换开)", "完税证(换开)…", 1, 0, null, "" }, { "2083", R.drawable.m1100, "中国税收居民身份证明", "中国税收居…", 1, 0, ZgsfzmsqbActivity.class, "" }, { "2084", R.drawable.m1100, "资源税管理证明申请", "资源税管理…", 1, 0, MenuOneZysglzmActivity.class, "" }, { "2085", R.drawable.m1100, "转开印花税票销售凭证申请", "转开印花税…", 1, 1, ZkyhspxspzysqActivity
			.class, "" }, { "2086", R.drawable.m1100, "误收多缴退税(费)申请", "误收多缴退…", 1, 0, WstsfsqActivity
				.class, "" }, { "2087", R.drawable.m1100, "汇算清缴结算多缴退税申请", "汇算清缴退…", 1, 0, HsqjjsdjtsAcitvity
					.class, "" }, { "2088", R.drawable.m1100, "入库减免退抵税申请", "入库减免退…", 1, 0, RkjmtssqActivity
						.class, "" }, { "2089", R.drawable.m1100, "车船税退抵税申请", "", 1, 0, CcstssqActivity
							.class, "" }, { "2090", R.drawable.m1100, "延期申报核准申请", "延期申报核…", 1, 0, MenuBSFW_YqsbsqActivity
								.class, "" }, { "2091", R.drawable.m1100, "欠税人处置不动产或者大额资产报告", "处置不动产…", 1, 0, QsrczbdchzDegzcBgActivity
									.class, "" }, { "2092", R.drawable.m1100, "延期缴纳税款申请", "延期缴纳税…", 1, 0, YqjnsksqActivity
										.class, "" }, { "2093", R.drawable.m1100, "税收减免备案", "", 1, 0, SsjmbaActivity
											.class, "" }, { "2094", R.drawable.m1100, "税收减免审批", "", 1, 0, null, "" }, { "2095", R.drawable.m1010, "财务会计制度备案", "财务会计制…", 1, 1, CwkjzdbaActivity.class,
		        "" }, { "2096", R.drawable.m1100, "源泉扣缴企业所得税合同备案", "源泉扣缴企…", 1, 0, YqkjqysdsActivity
		        	.class, "" }, { "2097", R.drawable.m1100, "境内机构和个人发包工程作业或劳务项目备案", "劳务项目备…", 1, 0, JljghgrfbgcbaActivity
		        		.class, "" }, { "2098", R.drawable.m1100, "境内机构和个人发包工程作业或劳务合同款项支付情况备案", "款项支付备…", 1, 0, JnjghgrfbgczyhlwhtkxzfqkbaActivity
		        			.class, "" }, { "2099", R.drawable.m1100, "企业所得税汇总纳税总分机构信息备案", "汇总纳税备…", 1, 0, QysdshznszfjgxxbaActivity
		        				.class, "" }, { "2100", R.drawable.m2161, "二维码缴税", "", 1, 0, EwmjkActivity
		        					.class, "" }, { "2101", R.drawable.m1100, "个人所得税生产经营所得纳税申报表(A表)-纳税人", "个税纳税人(A)…", 0, 1, GrsdsscjysdnssbbAdwnsrActivity
		        						.class, "" }, { "2102", R.drawable.m1100, "税收优惠资格取消-其他税种", "优惠资格取…", 1, 1, Ssyhzgqx_qtsActivity
		        							.class, "" }, { "2103", R.drawable.m1100, "变更税务行政许可申请", "变更税务行…", 1, 1, BgswxzxkNewActivity
		        								.class, "" }, { "2104", R.drawable.m1100, "非居民企业选择由主要机构场所汇总缴纳企业所得税申请", "汇总缴纳企…", 1, 1, fjmqyxzyzyjgcshzjnqysdssqActivity
		        									.class, "" }, { "2105", R.drawable.m1100, "非居民企业股权转让适用特殊性税务处理备案", "非居民股权…", 1, 1, FjmqygqzrActivity
		        										.class, "" }, { "2106", R.drawable.m1100, "延期税务行政许可", "延期税务行…", 1, 1, YxswxzxkActivity
		        											.class, "" }, { "2107", R.drawable.m1100, "车船税减免备案", "车船税减免…", 1, 1, CcsjmbaActivity
		        												.class, "" }, { "2108", R.drawable.m1100, "纳税人税收减免申请", "纳税人减免…", 1, 1, SsjmhzsqActivity
		        													.class, "" }, { "2109", R.drawable.m2109, "存量房交易申报", "存量房申报…", 0, 0, FcjyxxsbActivity.class, "" }, { "2110", R.drawable.m2110, "存量房交易缴款", "存量房缴款…", 0, 0, ClfjyjkActivity
		        														.class, "" }, { "2111", R.drawable.m2111, "存量房交易预填单审核结果查询", "审核结果查…", 0, 0, ClfytdcxFragment.class, "" }, { "2112", R.drawable.m1100, "税前扣除备案", "", 1, 1, SqkcbaActivity.class, "" }, { "2113", R.drawable.m1100, "跨区域涉税事项信息反馈", "跨区域反馈…", 1, 1, KqxsssxxxfkActivity
		        															.class, "" }, { "2114", R.drawable.m1100, "企业所得税减免备案", "企所得税减…", 1, 1, QysdsjmbaActivity.class,
		        																"" }, { "2115", R.drawable.m1100, "跨境应税行为免征增值税备案", "免征增值税…", 1, 1, KjysxwmzzzsbaActivity
		        																	.class, "" }, { "2116", R.drawable.m1015, "跨区域涉税事项报验登记", "跨区域登记…", 1, 1, KqysssxbydjActivity
		        																		.class, "" }, { "2117", R.drawable.m2118, "跨区域涉税事项报告", "跨区域报告…", 1, 1, KqysssxbgActivity
		        																			.class, "" }, { "2118", R.drawable.m2118, "个人不动产出租增值税普票代开", "代开普票\n((租金收入)…", 1, 0, ZjsrdkfpActivity
		        																				.class, "" }, { "2119", R.drawable.m2119, "纳税人信息确认", "纳税人信息…", 1, 1, NsrtxFragment.class, "" }, { "2120", R.drawable.m2119, "代开发票预缴税款", "代开发票预缴…", 1, 2, DkfpyjskActivity
		        																					.class, "" }, { "2121", R.drawable.m1100, "代开发票申请结果查询", "申请结果查询…", 1, 2, DkfpjsxxqrActivity
		        																						.class, "" }, { "2122", R.drawable.m4008, "残疾人就业保障金申报", "残疾人就业…", 1, 1, CjrjybzjActivity
		        																							.class, "" }, { "2123", R.drawable.m2012, "个人所得税纳税申报表(适用于年所得12万元以上的纳税人申报)", "个人所得…", 1, 2, Grsds12wsbActivity
		        																								.class, "" }, { "2124", R.drawable.m2012, "个人所得税12万申报_纳税人", "个税12万申报…", 1, 1, Grsd12ysgssbActivity
		        																									.class, "" }
		        , { "2125", R.drawable.m2037, "作废存量房交易扣款异常税票", "存量房交易…", 0, 0, ClfjyzfyhdjspzActivity
		        	.class, "" }, { "2126", R.drawable.m2008, "个人税款缴纳", "", 1, 2, SkjnJsfNewActivity
		        		.class, "" }, { "2127", R.drawable.m1015, "个人所得税完税信息网上查询", "个人完税查询…", 1, 2, GrsdswsxxwscxActivity
		        			.class, "" }, { "2128", R.drawable.m2015, "预约办税", "", 1, 0, ZxyyActivity.class, "" }, { "2129", R.drawable.m3001, "自然人基本信息", "", 1, 2, ZrrjcxxFragment.class, "" }, { "2130", R.drawable.m2007, "个税申报作废", "", 1, 2, MenuSbzfZRRFragment.class, "" }, { "2131", R.drawable.m1015, "自然人登记信息录入", "登记信息录入…", 1, 2, GrsdsZrrDjxxLrActivity.class, "" }, { "2132", R.drawable.mcx, "个税申报查询", "",
	1, 2, ZrrYsbcxFragment.class, "" }, { "2133", R.drawable.m2133, "个人所得税自行申报(A表)", "自行申报(A)", 1, 2, GrsdszxsbaActivity
		.class, "" }, { "2134", R.drawable.m2134, "从中国境外取得申报", "从中国境外...", 1, 2, GrsdsZxsbBActivity.class, "" }, { "2135", R.drawable.m2135, "大厅等候情况查询", "大厅等候情…", 0, 0, DtdhqkcxActivity
			.class, "" }, { "2136", R.drawable.m2157, "印花税申报", "", 1, 1, YhssbActivity.class, "" }, { "2137", R.drawable.m2158, "附加税(费)申报", "附加税(费)申…", 1, 0, MenuBSFW_FjsfsbActivity.class, "" }, { "2138", R.drawable.m2166, "环境保护税信息采集", "环保税采集…", 1, 1, HjbhsxxcjActivity.class, "" }, { "2139", R.drawable.m2166, "环境保护税申报B表", "环保税B…", 1, 1, HjssbbBActivity
				.class, "" }, { "2140", R.drawable.m2166, "环境保护税申报A表", "环保税A…", 1, 1, HbssbbAActivity.class, "" }, { "2141", R.drawable.m1100, "发票代开开具", "", 1, 2, ZjfpdkfpkjFragment.class, "" }, { "2142", R.drawable.m2142, "增值税普通发票代开申请（免税）", "普票免税代开…", 1, 2, ZzsdkptfpsqbActivity.class,
		        	"" }, { "2143", R.drawable.m1100, "作废支付宝缴款凭证", "作废支付宝…", 1, 0, ZfzhbjkpzFragment.class, "" }, { "2144", R.drawable.m1100, "增量房交易信息采集预填单", "增量房交易…", 1, 0, ZlfjyxxcjYtdActivity
		        		.class, "" }, { "2145", R.drawable.m1100, "增值税一般纳税人转回小规模纳税人申请", "增值税一般…", 1, 0, ZzsybnsrzxgmnsrActivity
		        			.class, "" }, { "2146", R.drawable.m2146, "电子税收完税证明开具", "完税证明开具…", 1, 0, DzsswszmkjActivity
		        				.class, "" }, { "2147", R.drawable.m2147, "证明信息查询", "完税证明下载…", 1, 0, DzsswszmxzActivity.class, "" }, { "2148", R.drawable.m1100, "软件和集成电路产业企业所得税优惠事项后续管理提交资料", "软件和集成…", 1, 0, RjhjcdlcyqysdsyhsxhxgltjzlcjActivity
		        					.class, "" }, { "2149", R.drawable.m2149, "车购税申报", "车购税申报…", 1, 2, CgszyemShowFragment.class, "" }, { "2150", R.drawable.m2166, "居民企业(核定征收)企业所得税月(季)度申报表(2018)", "居民企业…", 1, 0, JmqysdshdzsActivity
		        						.class, "" }, { "2151", R.drawable.m2118, "个人不动产出租增值税专票代开", "代开专票\n(租金收入)…", 1, 0, ZjsrdkzpActivity
		        							.class, "" }, { "2152", R.drawable.m2166, "定期定额户自行申报", "定期定额…", 1, 1, DqdezxsbNewActivity
		        								.class, "" }, { "2153", R.drawable.m2166, "增值税普通发票代开查询与缴款", "普票查询与缴款…", 1, 0, ZzszyfpdkcxActivity
		        									.class, "" }, { "2154", R.drawable.m2166, "增值税专用发票代开查询与缴款", "专票查询与缴款…", 1, 0, ZzszyfpdkcxActivity
		        										.class, "" }, { "2155", R.drawable.m2095, "代开发票申请作废", "发票申请作废", 1, 0, DkfpzfFragment.class, "" }, { "2156", R.drawable.m2156, "印花税申报(按次)", "印花税按次", 1, 1, YhssbActivity.class, "" }, { "2157", R.drawable.m2157, "印花税申报（按期）", "印花税按期", 1, 1, YhssbActivity
		        											.class, "" }, { "2158", R.drawable.m2158, "附加税(费)申报", "附加税(费)申…", 1, 1, FjsfsbActivity.class, "" }, { "2159", R.drawable.m2149, "车购税申报", "", 1, 2, MdlkjsbActivity.class, "" }, { "2160", R.drawable.m2149, "车购税缴款", "", 1, 2, MdlksbKjsbKjsbcgsListFragment
		        												.class, "" }, { "2163", R.drawable.m2166, "房产税申报", "房产税申报…", 1, 1, FcsnssbNewActivity
		        													.class, "" }, { "2161", R.drawable.m2153, "代开增值税普通发票", "代开增值税普通…", 1, 0, ZzsdkfpActivity.class, "" }, { "2162", R.drawable
		        														.m2154, "代开增值税专用发票", "代开增值税专用…", 1, 1, ZzsdkzpActivity.class, "" }, { "2164", R.drawable
		        															.m1011, "车辆购置税完税证明(电子版)查询", "", 1, 2, WdlWszmcxCgsDlFragment.class, "" }, { "2165", R.drawable
		        																.m1031, "文化事业建设费申报", "文化事业建设费申报", 1, 1, WhsyjsfSBActivity.class, "" }, { "2166", R.drawable
		        																	.m2142, "增值税一般纳税人登记", "增值税一般纳税人…", 1, 1, ZzsybnsrdjActivity.class, "" }, { "2167", R.drawable
		        																		.m1041, "发票领用", "", 1, 1, FplyActivity.class, "" }, { "2168", R.drawable
		        																			.m2166, "选择按小规模纳税人纳税", "", 1, 1, XgmnsrnsActivity.class, "" }, { "2169", R.drawable
		        																				.m2055, "文化事业建设费信息报告", "", 1, 1, WhsyjsfxxbgActivity.class, "" }, { "2171", R.drawable
		        																					.m2166, "房土两税综合申报", "", 1, 1, FcscztdsyshbSBFragment
		        																						.class, "" }, { "2172", R.drawable
		        																							.m2166, "增量房交易信息采集", "", 1, 2, ZlfjxyyCjActivity.class, "" }, { "2173", R
		        																								.drawable.m2166, "新办纳税人套餐", "", 1, 1, XbnsrtcActivity.class, "" }, { "2174", R.drawable
		        																									.mcx, "发票订单查询", "", 1, 1, DdwlxqActivity.class, "" }, { "2175", R.drawable
		        																										.m2166, "签订税务文书电子送达确认书", "税务文书…", 1, 1, QdSwwsdzssdqrsFragment.class
		        																											, "" }, { "2176", R.drawable.mcx, "我的电子文书", "", 1, 1, QdSwwsdzssdqrsActivity.class
		        																												, "" }, { "2177", R.drawable
		        																													.mcx, "税务文书电子送达确认书查询"
		        																														, "税务文书查询…", 1, 1
		        																														, SwwsdzsdqrsCxFragment.class, "" }, { "2178"
		        																														, R.drawable.m3012, "服务贸易等项目对外支付税务备案查验"
		        																															, "服务贸易等项目对外支付税务备案查验", 1, 1
		        																															, FwmydxmdwzfswbacyAcitivity.class,
		        																														"" }, { "2179", R.drawable.m2155
		        																														, "工会经费申报", "工会经费申报", 1, 1
		        																														, GhjfnssbActivity.class, "" }, { "2180"
		        																														, R.drawable.m2166, "水利建设基金申报"
		        																															, "水利建设经费申报", 1, 1, SljjnssbActivity
		        																																.class, "" }, { "2181", R.drawable
		        																																	.m1042
		        																																	, "服务贸易等项目对外支付税务备案"
		        																																		, "服务贸易等项目对外支付税务备案"
		        																																		, 1, 1
		        																																		, FwmyxmActivity.class, "" }
		        																																	, { "2182", R.drawable.m2047
		        																																		, "社会保险费缴费申报", "", 1
		        																																		, 1, ShbxfsbActivity.class,
		        																																	"" }, { "2183", R.drawable
		        																																		.shui_kuan_jiao_na, "社保费缴纳",
		                                        "", 1, 1, ShbxfjkActivity.class, "" },
			       { "2184", R.drawable.mcx, "发票验（交）旧", "", 1, 1, fpyjActivity.class, "" }, { "2185", R.drawable.m2142, "灵活就业人员社会保险申报缴纳", "", 1, 2, ShbxfsbActivity.class, "" }, { "2186", R.drawable.m3001, "网签三方协议", "", 1, 1, wqsfxyActivity.class, "" }, { "2187", R.drawable.hui_ji_bao_biao_qing_kuang, "财务报表报送与信息采集", "", 1, 1, CwbbcjForHtmlActivity.class, "" }, { "2188", R.drawable.m3002, "发票票种核定", "", 1, 1, nextH5FppzhdPage
				.class, "" }, { "2189", R.drawable.dai_li_ren_ji_ben_xin_xi, "发票开具信息查询", "", 1, 1, nextH5FpkjxxcxPage.class, "" }, { "2190", R.drawable.m2010, "代开普通发票\n(租金收入)", "代开普票\n((租金收入)…", 1, 2, ZjsrdkfpActivity.class, "" }, { "2191", R.drawable.m2011, "代开专用发票\n(租金收入)", "代开专票\n(租金收入)…", 1, 2, ZjsrdkzpActivity.class, "" }, { "2192", R.drawable.mcx, "消费税纳税申报", "", 1, 1, nextH5FpkjxxcxPage.class, "" }, { "2193", R.drawable.mcx, "定期定额户自行申报", "", 1, 1, Dqdesbb_NX_Activity.class, ""
	}, { "2194", R.drawable.mcx, "居民企业（核定征收）企业所得税月(季)度及年度申报", "", 1, 1, nextH5FpkjxxcxPage.class, "" }, { "2195", R.drawable.mcx, "公路路产赔（补）偿费申报（交管协办）", "", 1, 3, nextH5FpkjxxcxPage.class, "" }, { "2196", R.drawable.mcx, "公路路产赔（补）偿费申报（纳税人自行申报）", "", 1, 1, nextH5FpkjxxcxPage.class, "" }, { "2197", R.drawable.mcx, "公路路产赔（补）偿费申报（自然人自行申报）", "", 1, 2, nextH5FpkjxxcxPage.class, "" }, { "2198", R.drawable.mcx, "公路路产赔（补）偿费申报作废（交管协办）", "", 1, 3, nextH5FpkjxxcxPage.class, "" }, { "2199", R.drawable.mcx, "公路路产赔（补）偿费申报信息查询（交管协办）", "", 1, 3, nextH5FpkjxxcxPage.class, "" }, { "2200", R.drawable.mcx, "公路路产赔（补）偿费申报税费缴纳（交管协办）", "", 1, 3, nextH5FpkjxxcxPage.class, "" }, { "2201", R.drawable.mcx, "公路路产赔（补）偿费申报扣款异常处理（交管协办）", "", 1, 3, nextH5FpkjxxcxPage.class, "" } };
	// 查询
	public static Object[][] queryMenus = { { "0000", 0, "", "", 0, 0, null, "" }, { "3001", R.drawable.mcx, "登记信息查询", "", 1, 1, MenuOneSscx_nsrdjxxFragment.class, "" }, { "3002", R.drawable.mcx, "税(费)种认定信息查询", "税(费)种认定…", 1, 1, MenuOneNsrjbxx_sfzrdxxcxFragment.class, "" }, { "3003", R.drawable.mcx, "存款账户账号(银行)信息查询", "存款账户账…", 1, 1, MenuOneSscx_ckzhbgFragment.class, "" }, { "3004", R.drawable.mcx, "总分机构信息查询", "", 1, 1, MenuOneSscx_zfjgxxFragment.class, "" }, { "3005", R.drawable.mcx, "税务认定资格取消信息查询", "税务认定资…", 1, 1, MenuOneSscx_swrdzgqxFragment.class, "" }, { "3006", R.drawable.mcx, "申报信息查询", "", 1, 1, MenuThreeSbjsxx_ysbcxFragment.class, "" }, { "3007", R.drawable.mcx, "缴款信息查询", "", 1, 0, MenuThreeSbjsxx_yjkcxFragment.class, "" }, { "3008", R.drawable.mcx, "本月应申报信息查询", "本月应申报…", 1, 1, MenuThreeSbjsxx_byysbcxFragment.class, "" }, { "3009", R.drawable.mcx, "欠税信息查询", "", 1, 0, MenuThreeSbjsxx_qsfcxFragment.class, "" }, { "3010", R.drawable.mcx, "滞纳金信息查询", "", 1, 0, MenuThreeSbjsxx_znjcxFragment.class, "" }, { "3011", R.drawable.mcx, "税收减免审批信息", "税收减免审…", 1, 1, MenuOneSscx_ssjmspcxFragment.class, "" }, { "3012", R.drawable.mcx, "优惠备案查询", "税收减免备…", 1, 1, MenuOneSscx_ssjmbacxFragment.class, "" }, { "3013", R.drawable.mcx, "企业所得税核定信息", "企业核定查…", 1, 1, MenuOneSscx_qysdshdcxFragment.class, "" }, { "3014", R.drawable.mcx, "依申请业务受理信息", "依申请业务…", 1, 1, YsqywslcxFragment.class, "" }, { "3015", R.drawable.mcx, "违法违章信息查询", "违法违章记…", 1, 1, MenuOneSscx_wfclFragment.class, "" }, { "3016", R.drawable.mcx, "处理处罚记录查询", "处理处罚记…", 1, 1, MenuOneSscx_clcf1Fragment.class, "" }, { "3017", R.drawable.mcx, "报表信息", "", 1, 1, MenuOneSscx_bbcxFragment.class, "" }, { "3018", R.drawable.mcx, "税款统计信息", "", 1, 1, MenuOneSscx_sktjcxFragment.class, "" }, { "3019", R.drawable.mcx, "办税进度及结果信息查询", "办税进度及结果…", 1, 0, BsjdFragment.class, "" }, { "3020", R.drawable.mcx, "减免税清册信息", "减免税清册…", 1, 1, JmsqccxFragment.class, "" }, { "3021", R.drawable.mcx, "退(抵)税款清册信息", "退(抵)税款…", 1, 1, TdskqccxFragment.class, "" }, { "3022", R.drawable.mcx, "个体工商户核定定额信息查询", "", 1, 1, MenuOneSscx_dehdxxcxFragment.class, "" }, { "3023", R.drawable.mcx, "纳税信用状态信息查询", "", 1, 1, XydjcxFragment.class, "" }, { "3024", R.drawable.mcx, "委托协议信息", "", 1, 1, WtxyxxFragment.class, "" }, { "3025", R.drawable.mcx, "房产税源信息", "", 1, 1, FcsyxxFragment.class, "" }, { "3026", R.drawable.mcx, "土地税源信息", "", 1, 1, TdsyxxFragmentNew.class, "" }, { "3027", R.drawable.mcx, "投资方信息", "", 1, 1, TzfxxcxAcitvity.class, "" }, { "3028", R.drawable.mcx, "涉税分析", "", 1, 1, SsxxfxActivity.class, "" }, { "3029", R.drawable.mcx, "发票领购记录查询", "发票领购…", 1, 1, FplgjlcxFragment.class, "" },
			       { "3030", R.drawable.mcx, "购票资格核定信息查询", "购票资格核…", 1, 0, GpzghdxxcxFragment.class, "" }, { "3031", R.drawable.mcx, "发票验交旧信息查询", "发票验交旧…", 1, 1, MenuThreeSbjsxx_fpyjjcxFragment.class, "" }, { "3032", R.drawable.mcx, "税费种认定", "", 1, 0, SfzrdxxcxFragmentXiZang.class, "" }, { "3033", R.drawable.mcx, "违法违章信息查询", "", 1, 0, WfclFragmentXiZang.class, "" }, { "3034", R.drawable.mcx, "总分机构信息", "", 1, 0, ZfjgxxFragmentXiZang.class, "" }, { "3035", R.drawable.mcx, "本月应申报信息查询", "", 1, 1, ByysbcxFragmentXiZang.class, "" }, { "3036", R.drawable.mcx, "税务认定资格取消信息", "", 1, 0, SwrdzgqxFragmentXiZang.class,
		"" }, { "3037", R.drawable.mcx, "定额核定信息", "", 1, 0, DehdxxcxFragmentXiZang.class, "" }, { "3038", R.drawable.mcx, "已申报信息", "", 1, 0, YsbcxFragmentXiZang.class, "" }, { "3039", R.drawable.mcx, "缴款信息查询", "", 1, 0, YjkcxFragmentXiZang.class, "" }, { "3040", R.drawable.mcx, "滞纳金信息查询", "", 1, 0, ZnjcxFragmentXiZang.class, "" }, { "3041", R.drawable.mcx, "税收减免备案信息", "", 1, 0, SsjmbacxFragmentXiZang.class, "" }, { "3042", R.drawable.mcx, "税收减免审批信息", "", 1, 0, SsjmspcxFragmentXiZang.class, "" }, { "3043", R.drawable.mcx, "企业所得税核定信息", "", 1, 0, QysdshdcxFragmentXiZang.class, "" }, { "3044", R.drawable.mcx, "减免税清册信息", "", 1, 0, JmsqccxFragmentXiZang.class, "" }, { "3045", R.drawable.mcx, "发票领购记录查询", "", 1, 0, FplgjlcxFragmentXiZang.class, "" }, { "3046", R.drawable.mcx, "购票资格核定信息查询", "", 1, 0, GpzghdxxcxFragmentXiZang.class, "" }, { "3047", R.drawable.mcx, "发票验交旧信息", "", 1, 0, FpyjjcxFragmentXiZang.class, "" }, { "3048", R.drawable.mcx, "处理处罚记录信息", "", 1, 0, Clcf1FragmentXiZang.class, "" }, { "3049", R.drawable.mcx, "报表信息", "", 1, 0, BbcxFragmentXiZang.class, "" }, { "3050", R.drawable.mcx, "依申请业务受理查询", "", 1, 0, YsqywslcxFragmentXiZang.class, "" }, { "3051", R.drawable.mcx, "税款统计信息查询", "", 1, 0, SktjcxFragmentXiZang.class, "" }, { "3052", R.drawable.m1062, "实名信息维护", "", 1, 1, QyxxwhActivity.class, "" }, { "3053", R.drawable.m2166, "税务检查证查验", "", 0, 0, SwjczcyScanActivity.class, "" }, { "3054", R.drawable.m2166, "办税评价", "办税评价", 0, 0, BspjActivity.class, "" }, { "3055", R.drawable.ca_zheng_shu_guan_li, "信用级别A级纳税人查询", "信用等级A类…", 0, 0, XyjbAjnsrggActivity.class, "" }, { "3056", R.drawable.mcx, "涉税中介机构信息查询", "涉税中介机构…", 0, 0, SszjjgxxcxActivity.class, "" }, { "3057", R.drawable.mcx, "涉税专业服务人员信用查询", "涉税专业服务…", 1, 1, SszyfwryxycxFragment.class, "" }, { "3058", R.drawable.mcx, "行政变更信息查询", "行政变更信息…", 1, 1, XzbgxxcxFragment.class, "" }, { "3059", R.drawable.mcx, "行政终止信息查询", "行政终止信息…", 1, 1, XzzzxxcxFragment.class, "" }, { "3060", R.drawable.mcx, "行政登记信息查询", "行政登记信息…", 1, 1, XzdjxxcxFragment.class, "" }, { "3061", R.drawable.mcx, "涉税专业服务机构信息公告和查询", "涉税专业…", 1, 1, SszyfwjgxyczFragment.class, "" }, { "3062", R.drawable.m2166, "风险疑点信息及反馈", "风险疑点信息…", 1, 1, TstxtjcxListFragment.class, "" }, { "3063", R.drawable.m1031, "实名采集信息补录", "实名采集信息补录", 1, 2, SmxxBlActivity.class, "" }, { "3064", R.drawable.mcx, "未申报信息查询", "未申报信息", 1, 1, WsbxxCxActivity.class, "" }, { "3065", R.drawable.mcx, "票种核定信息查询", "购票资格核…", 1, 1, GpzghdxxcxFragment.class, "" }, { "3066", R.drawable.m1031, "采集实名信息", "实名采集", 0, 0, SmxxcjForNxActivity.class, "" }, { "3067", R.drawable.m3006, "申报信息查询", "", 1, 0, YsbcxFragmentNx.class, "" }, { "3068", R.drawable.m3007, "缴款信息查询", "", 1, 0, YjkcxFragmentNingXia.class, "" }, { "3069", R.drawable.m3009, "欠税信息查询", "", 1, 0, QsfcxFragmentNingXia.class, "" }, { "3070", R.drawable.m3019, "办税进度及结果信息查询", "", 1, 0, BsjdFragmentNingXia.class, "" }, { "3071", R.drawable.m3003, "存款账户账号（银行）信息查询", "", 1, 1, CkzhbgxxFragmentNingXia.class, "" }, { "3072", R.drawable.m3008, "应申报信息查询", "", 1, 1, ByysbcxFragmentNingXia.class, "" }, { "3073", R.drawable.m3015, "违法违章信息查询", "", 1, 1, WfclFragmentNingXia.class, "" }, { "3074", R.drawable.m3022, "个体工商户核定定额信息查询", "", 1, 1, DehdxxcxFragmentNingXia.class, "" },
			       { "3075", R.drawable.m4005, "我的预申请查询", "", 1, 0, WdysqActivity.class, "" }, { "3076", R.drawable.m1031, "变更实名信息", "", 1, 0, SmxxcjForNxActivity.class, "" }, { "3077", R.drawable.m2146, "票种核定信息查询", "", 1, 1, GpzghdxxcxFragmentNingXia.class, "" }, { "3078", R.drawable.m2166, "政策法规通知公告", "", 0, 0, TzggFragment.class, "" }, { "3079", R.drawable.m1003, "社保费缴纳", "", 0, 2, LhjySbfsbActivity
				.class, "" }, { "3080", R.drawable.m3007, "社保费缴纳情况查询", "", 0, 2, LhjySbfsbActivity.class, "" }, { "3081", R.drawable.ben_ci_he_ding_qing_kuang, "税（费）种认定信息查询", "", 1, 1, SfzrdxxcxFragmentNingXia.class, "" }, { "3082", R.drawable.mcx, "好差评", "", 1, 0, nextH5FpkjxxcxPage.class, "" }, { "3083", R.drawable.m2095, "申报作废", "", 1, 0, MenuOneSbzfActivity.class, ""
	}, { "3084", R.drawable.m2095, "灵活就业人员社保费电子完税证明开具", "", 0, 2, LhjysbfDzsswszmkjActivity.class, "" }, { "3085", R.drawable.mcx, "灵活就业人员社保费缴款异常处理", "", 0, 2, nextH5FpkjxxcxPage.class, "" }, { "3086", R
		.drawable.mcx, "灵活就业人员社保费申报作废", "", 0, 2, nextH5FpkjxxcxPage.class, "" } };
	// 我的
	private static Object[][] myCenterMenus = { { "0000", 0, "", "", 0, 0, null, "" }, { "4001", R.drawable.m2166, "我的申报查询", "", 1, 1, MyDeclareJKActivity.class, "" }, { "4002", R.drawable.m2166, "我的缴款查询", "", 1, 0, WodejiaokuanFragment.class, "" }, { "4003", R.drawable.m2166, "我的信息", "", 1, 0, MyNewsActivity.class, "" }, { "4004", R.drawable.m2166, "我的预申请查询", "", 1, 0, WdysqActivity.class, "" }, { "4005", R.drawable.m2166, "我的预填单", "", 1, 0, MyYtdActivity.class, "" }, { "4006", R.drawable.m4006, "我的预约", "", 1, 0, MyYyActivity.class, "" }, { "4007", R.drawable.m2166, "我的预约", "", 1, 0, MyYyActivity.class, "" }, { "4008", R.drawable.m2166, "实名办税记录", "", 1, 0, SmbsjlFragment.class, "" }, { "4009", R.drawable.m4008, "我的消息", "", 1, 0, MyNewsFragment
		.class, "" } };
	// 首页菜单
	private static Object[][] indexMenus = { { "9001", R.drawable.m9001, "全部申报表", "", 1, 0, MenuYdbsQbsblistFragment.class, "" }, { "9002", R.drawable.m9001, "涉税申请", "", 1, 0, MenuSssqFragment.class, "" }, { "9003", R.drawable.m9001, "预填单", "", 0, 0, MenuYdbsYtdlistFragment.class, "" }, { "9004", R.drawable.m9004, "快捷申报", "", 1, 1, MenuIndexKjsbListFragment.class, "" }, { "9005", R.drawable.m9005, "代开申请", "", 1, 0, MenuIndexDksqListFragment.class, "" }, { "9006", R.drawable.m9006, "我要查询", "", 1, 0, MenuIndexWycxListFragment.class, "" }, { "9007", R.drawable.m9007, "添加常用", "", 1, 0, AddCommonUsesListFragment.class, "" }, { "9008", R.drawable.m9008, "我的待办", "", 1, 0, null, "" }, { "9009", R.drawable.m9009, "我要预约", "", 1, 0, null, "" }, { "9010", R.drawable.m9010, "发票申领", "", 1, 0, null, "" }, { "9011", R.drawable.m2095, "预约办税", "", 0, 0, null, "" }, { "9012", R.drawable.m2095, "我的消息", "", 1, 0, MyNewsActivity.class, "" }, { "9013", R.drawable.m2016, "证明信息查询", "", 0, 0, WszmcyActivity.class, "" },
			       { "9014", R.drawable.m1100, "灵活就业人员社会保险查询缴纳", "", 0, 2, MenuIndexLhjysbListFragment.class, "" } };

	/**
	 * Appends to items a copy of each table row whose code appears in menuCodes and returns that
	 * same list, so a caller can pass a list that already holds entries and keep adding to it.
	 * Each element added is an eight-cell Object[] stored as Object, so callers cast before
	 * reading cells. A null menuCodes fails at split. If nothing matches, items is never touched
	 * and comes back as given, even when it is null; once a row matches, a null items fails at
	 * add.
	 */
	public static List<Object> collectMenuItems(List<Object> items, String menuCodes, int pageType) {
		// split with the default limit drops trailing empty strings, so "1001;1002;" yields two
		// codes, and a string made only of separators, such as ";", yields none, so the loop below
		// never runs. A leading or doubled ';' yields an empty code that matches no row, because
		// every row code is non-empty; an empty menuCodes yields one empty code and adds nothing.
		// Codes are compared exactly, so in "1001; 1002" the second code " 1002" matches nothing.
		String[] codeList = menuCodes.split(";");
		// Starts null and is set by the switch. It stays null only for a pageType outside 0 to 4;
		// then, whenever split produced at least one code, reading allMenus.length throws
		// NullPointerException, so callers keep pageType within that range.
		Object[][] allMenus = null;
		// 类型3只在“我的”菜单中查找，其余类型在全部菜单中查找
		switch (pageType) {
		// Cases 0, 1, 2 and 4 build the same joined table, so for lookups these page types are
		// interchangeable; only case 3 narrows the scope.
		case 0:
			// The nested calls give the order declaration, home page, service, query, personal
			// centre. This order decides the output order for "9999" and for a code that matches
			// several rows: requesting "0000" with this scope adds four placeholder rows, the
			// declaration one first and the personal-centre one last. Four intermediate arrays are
			// built on every call and only the last is kept. Because the fields are read afresh
			// each call, a replaced public table such as serviceMenus or queryMenus is picked up
			// by the next lookup.
			allMenus = concatMenuTables(concatMenuTables(concatMenuTables(concatMenuTables(declareMenus, indexMenus), serviceMenus), queryMenus), myCenterMenus);
			break;
		case 1:
			// Same joined table as case 0, so a personal-centre code such as "4001" is found here
			// too, because those rows sit at the end of the joined array.
			allMenus = concatMenuTables(concatMenuTables(concatMenuTables(concatMenuTables(declareMenus, indexMenus), serviceMenus), queryMenus), myCenterMenus);
			break;
		case 2:
			// Same joined table again; a home-page code such as "9004" can be found with this
			// type, which type 3 cannot do.
			allMenus = concatMenuTables(concatMenuTables(concatMenuTables(concatMenuTables(declareMenus, indexMenus), serviceMenus), queryMenus), myCenterMenus);
			break;
		case 3:
			// Uses the table itself rather than a joined copy, so only "0000" and 4001 to 4009 can
			// match. "9999" here adds nine rows in 4001 to 4009 order, and a service code such as
			// "1001" adds nothing for this type.
			allMenus = myCenterMenus;
			break;
		case 4:
			// Also the full joined table; changing the concatenation order in only one of the four
			// branches would make that page type list "9999" results in a different order from the
			// others.
			allMenus = concatMenuTables(concatMenuTables(concatMenuTables(concatMenuTables(declareMenus, indexMenus), serviceMenus), queryMenus), myCenterMenus);
			break;
		// Leaves allMenus null; see the range rule on pageType above.
		default:
			break;
		}

		// The outer loop runs over the requested codes, so the output follows request order, not
		// table order. For example, "3001;1001" yields the query row before the service row,
		// although service rows come first in the joined table. A code repeated in menuCodes is
		// added again for each occurrence, with no de-duplication.
		for (String code : codeList) {
			// Each requested code scans the whole table, so a call costs codes times rows
			// comparisons. A match does not stop the scan, which is what lets one code add several
			// rows, as with the four "0000" placeholders.
			int len = allMenus.length;
			for (int i = 0; i < len; i++) {
				// This is the row array from the static table itself. It is not added as-is,
				// because a caller editing a list element would then change the shared table for
				// every later call.
				Object[] menuItem = allMenus[i];
				// Matching is by String content against cell 0. The test runs before the "9999"
				// branch, so a row is added at most once per requested code. No row has code
				// "9999", so that request always falls to the next branch, which walks the joined
				// table in order. Rows are not sorted by code: 1011 precedes 1010 and 2163
				// precedes 2161, and the output keeps that order. The code, not the class,
				// identifies a function: YhssbActivity is the target of 2025, 2136, 2156 and 2157.
				if (code.equals(menuItem[0])) {
					// Makes a new array of the same length holding the same cell references. The
					// cells are Strings, Integers, Class objects or null, so a caller can
					// overwrite cells of a returned row without affecting later lookups.
					Object[] menuItemCopy = Arrays.copyOf(menuItem, menuItem.length);
					// Rows whose class cell is null, such as 1048, 2048 to 2054 and 9008 to 9011,
					// are added like any other. Callers must check cell 6 before opening a screen
					// from a returned row.
					items.add(menuItemCopy);
				} else if (code.equals("9999") && (!"0000".equals(menuItem[0]))) {
					// "9999"表示除占位项"0000"外的全部菜单
					items.add(Arrays.copyOf(menuItem, menuItem.length));
				}
			}
		}
		// Returns the list passed in, not a new one. For example, pageType 3 with "9999" and an
		// empty list gives back that list holding nine rows.
		return items;
	}

	/**
	 * Joins two row tables into a new array with table1's rows first; neither argument is changed.
	 * Rows are shared, not copied, so editing a row of the result edits the source table. Both
	 * arguments must be non-null, or reading .length throws NullPointerException.
	 */
	static Object[][] concatMenuTables(Object[][] table1, Object[][] table2) {
		// The length is the sum of both lengths; for example, myCenterMenus (10 rows) joined with
		// indexMenus (14 rows) gives 24 slots. The inner dimension is left unallocated because
		// each slot will hold an existing row reference.
		Object[][] result = new Object[table1.length + table2.length][];
		// Copies table1's row references into slots 0 to table1.length - 1, which are slots 0 to 9
		// in the example.
		System.arraycopy(table1, 0, result, 0, table1.length);
		// Places table2 directly after table1, starting at slot 10 and ending at 23 in the
		// example; an offset of 0 would overwrite table1's rows.
		System.arraycopy(table2, 0, result, table1.length, table2.length);
		// The nested calls in collectMenuItems feed this result back in as table1, so earlier
		// tables keep their leading position in the final order.
		return result;
	}
}
