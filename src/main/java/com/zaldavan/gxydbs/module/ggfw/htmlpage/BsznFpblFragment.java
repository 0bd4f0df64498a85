/*
 * Shows a fixed reference page with three collapsible sections of tax guidance text about invoice
 * issuing, second-hand housing deals and property lease rates. createViewImpl inflates the layout,
 * lets xUtils inject the annotated views and bind the click handler, and then fills each content
 * TextView from the sections table. Tapping a section header shows or hides that section's text
 * and swaps its arrow icon. The only state is each content view's current visibility, which the
 * click handler reads to decide which way to toggle.
 */
package com.zaldavan.gxydbs.module.ggfw.htmlpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BsznFpblFragment extends BaseFragment {

	/**
	 * Each section has an arrow ImageView and a content TextView, and the click handler keeps the
	 * two in step: content visible goes with the up arrow, content hidden with the down arrow.
	 */
	@ViewInject(R.id.im_dkzzs)
	private ImageView dkzzsArrow;
	
	@ViewInject(R.id.tv_dkzzsConent)
	private TextView dkzzsContent;
	
	@ViewInject(R.id.im_esfjy)
	private ImageView esfjyArrow;
	
	@ViewInject(R.id.tv_esfjyConent)
	private TextView esfjyContent;
	
	@ViewInject(R.id.im_bdczlsl)
	private ImageView bdczlslArrow;
	
	@ViewInject(R.id.tv_bdczlslConent)
	private TextView bdczlslContent;
	
	/**
	 * Each row is a heading and a body, and only the body at index 1 is shown here. The row order
	 * must match the views in initContent: row 0 fills dkzzsContent, row 1 fills esfjyContent and
	 * row 2 fills bdczlslContent.
	 */
	private String[][] sections = {
			{ "代开增值税发票所需资料",
				
			"            个人房屋代开增值税专用发票资料\n\n" +
			"1、住宅：房屋租赁合同原件及复印件、房主身份证复印件、房产证(如没有房产证需带购房合同和购房发票或拆迁协议和面积确认单)复印件、经办人身份证复印件     \n" +
			"2、非住宅：房屋租赁合同原件及复印件、房主身份证复印件、经办人身份证复印件\n" +
			"      备注：承租方必须为一般纳税人才可代开增值税专用发票，代开专用发票需要提供承租方的税务登记证号码、单位名称、单位地址、开户银行、开户银行账号，出租方的开户银行、开户银行账号。非住宅印花税已交需提供印花税票复印件。\n\n" +
			"            个人房屋代开增值税普通发票资料\n\n" +
			"1、住宅：房屋租赁合同原件及复印件、房主身份证复印件、房产证(如没有房产证需带购房合同和购房发票或拆迁协议和面积确认单)复印件、经办人身份证复印件     \n" +
			"2、非住宅：房屋租赁合同原件及复印件、房主身份证复印件、经办人身份证复印件\n" +
			"      备注：非住宅印花税已交需提供印花税票复印件。\n\n" +
			"            个人场地租赁代开增值税专用发票资料\n\n" +
			"      场地租赁合同原件及复印件、出租方身份证复印件、经办人身份证复印件\n" +
			"      备注：代开专用发票需要提供承租方的税务登记证号码、单位名称、单位地址、开户银行、开户银行账号，出租方的开户银行、开户银行账号。印花税已交需提供印花税票复印件。\n\n" +
			"            个人场地租赁代开增值税普通发票资料\n\n" +
			"场地租赁合同原件及复印件、出租方身份证复印件、经办人身份证复印件\n" +
			"      备注：印花税已交需提供印花税票复印件。" },
			
			{ "二手房交易所需资料及税率",
				
			"所需资料：\n\n" +
			"1、买卖双方身份证明\n" +
			"     1个人：身份证。2企业：税务登记证（或三证合一证件）、法人身份证。\n" +
			"      代办的另需提供授权委托书及经办人身份证。\n" +
			"2、房屋产权证明\n" +
			"3、济南市存量房买卖合同\n" +
			"4、税费申报凭证（非必需）\n" +
			"    1原始购房发票；2上次购房契税完税凭证；3专项维修基金；4借款合同及还款明细；5住房装修费用发票；6其他合理费用；7存量房评估报告；8房管局开具的房屋登记信息查询结果证明9其他凭证）。\n\n" +
			"税率：\n" +
			"卖方：\n" +
			"1、增值税：（含税销售收入-购置原价）/(1+5%)*5%\n" +
			"2、城市维护建设税：实际缴纳的增值税额*7%\n" +
			"3、教育费附加：实际缴纳的增值税额*3%\n" +
			"4、地方教育附加：实际缴纳的增值税额*2%\n" +
			"5、水利建设基金：实际缴纳的增值税额*0.5%（个人销售不动产不征收）\n" +
			"6、印花税; 售价0.05%\n" +
			"7、土地增值税：30%-60%\n" +
			"8、个人所得税：应纳税所得额*20%   （企业所得税：由企业汇总当年各项所得后，进行季度预缴，年度汇算清缴。）\n" +
			"买方：\n" +
			"1、印花税; 售价0.05%\n" +
			"2、契税：售（购）不动产不含增值税金额*3%" },
			
			{ "不动产租赁税率",
			
			"一、住宅 普票\n" +
			"月租金30000.00元（含30000.00元）：房产税4%    、个税10%。\n" +
			"月租金30000.00元以上-100000.00元（含100000元）（不含税金额）： 增值税1.5%  、城建税7%、房产税4%、 个税10%。 \n" +
			"月租金 100000.00元以上（不含100000.00元）（不含税）：增值税1.5%、城建税7% 、 教育3% 、 地方教育2% 、房产税4%、个税10%。\n\n" +
			"个税计算方法如下：住宅（普通发票）\n" +
			"1、30000.00元（月租金）以下：\n" +
			"4000元（按月）以下  ：个税=（代开金额—本次代开所缴税费—800）X10%。\n" +
			"4000元-30000.00元以下（含30000.00元）（按月） ：\n" +
			" 个税=[（代开金额—本次代开所缴税费税费）X（1-20%）]X10%。\n" +
			"2、30000.00元（月租金）以上：\n" +
			"个税=[（不含税金额—本次代开所缴税费）X（1-20%）]X10%。\n" +
			"二、住宅专票 \n" +
			"月租金100000.00元以下（含100000.00元）（不含税）：增值税1.5%、7%城建税、\n" +
			"房产税4% 、 10%个税 。\n" +
			"月租金 100000.00元以上（不含100000.00元）（不含税）：增值税1.5%、房产税4%、个税10% 。\n\n" +
			"住宅（专票）\n" +
			"4000.00元（按月）以下： 个税=（不含税金额—本次代开所缴税费—800）X10%。\n" +
			"4000.00元（按月）以上 ： 个税=[（不含税金额—本次代开所缴税费）X（1-20%）]X10%。\n\n" +
			"三、非住宅普票\n" +
			"月租金30000.00元（含30000.00元）：房产税12%、个税20%、印花税0.1%、土地使用税\n" +
			"月租金30000.00元以上-100000.00元以下（含100000.00元）（不含税）： 增值税 5% 、城建税7%  、房产税12、个税20%、印0.1% 、土地使用税   \n" +
			"月租金 100000.00以上（不含100000.00）（不含税）  增值税 5%  、城建税7% 、教育费% 、地方教育2% 、房产税12%、 个税20%、 印0.1%  土地使用税  \n" +
			"非住宅个税：（普通发票）\n" +
			"1、30000.00元（月租金）以下：\n" +
			"4000.00元（按月）以下：个税=（代开金额—本次代开所缴税费—800）X20%。\n" +
			"4000.00元以上（按月）： 个税=[（代开金额—本次代开所缴税费）X（1-20%）]X20%。\n\n" +
			"2、30000.00元（月租金）以上：\n" +
			"4000.00元（按月）以下： 个税=（不含税金额—本次代开所缴税费—800）X20%。\n" +
			"4000.00元（按月）以上： 个税=[（不含税金额—本次代开所缴税费）X（1-20%）]X20%。\n\n" +
			"四、非住宅专票\n" +
			"月租金100000.00元以下（含100000.00元）（不含税）：增值税 5% 、城建税7%、房产税12%、   个税20、印花税0.1 、土地使用税 \n" +
			"月租金 100000.00元以上（不含100000）（不含税）：增值税 5% 、 城建税7% 、教育费% 、地方教育2% 、房产税12、 个税20% 、印花税0.1%、土地使用税 \n\n" +
			"个税非住宅（专票）\n" +
			"4000.00元（按月）以下：个税=（不含税金额—本次代开所缴税费—800）X20%。4000.00元（按月）以上：个税=[（不含税金额—本次代开所缴税费）X（1-20%）]X20%。\n\n" +
			"土地税算法：租房面积*土地等级金额/楼层总数=一年土地使用税，如开半年/2，如开5个月，用一年土地使用税/12*5；如占地两层：租房面积*土地等级金额/楼层总数*2层=一年土地使用税。\n" +
			"房产，个税都是不含税依据*相应税率。\n\n" +
			"五、个人代开场地租赁费（按每个月租赁费找税率）普票\n" +
			"月租金800.00元含（800.00元）：印花  0.1%。\n" +
			"月租金800.00元-4000.00元 （含4000.00）： 印花0.1%。个税 =（开票金额-800.00）*20 。\n" +
			"月租金4000.00元-30000.00元（含30000.00元）： 印花0.1%。个税 =开票金额*80%*20% 。\n" +
			"月租金 30000.00元-100000.00元（含100000.00元）： 增值税5% 、7%城建、0.1%印花。个税=（不含税发票金额-本次代开所缴税费）*80%*20%。\n" +
			"月租金100000.00元（不含100000.00） 以上：增值税5%、城建7%、教育附加3% 、地方教育2% 、印花0.1%。个税=（不含税发票金额-本次代开所缴税费）*80%*20% 。\n\n" +
			"六、个人代开场地租赁费（按每个月租赁费找税率）专票\n" +
			"月租金800.00元含（800.00元）：增值税5%、 7%城建、0.1%印花。  \n" +
			"月租金800.00元-4000.00元 含（4000.00元）：增值税5%、7%城建 、0.1%印花。 个税 =（不含税发票金额-本次代开所缴税费-800）*20%。\n" +
			"月租金4000.00元-30000.00元（含30000.00元）：增值税5%、城建7%、印花0.1% 。个税 =（不含税开票金额-本次代开所缴税费）*80%*20%。\n\n" +
			"月租金30000.00元-100000.00元（含100000.00元）：增值税5% 、城建7%、印花0.1%。 个税 =（不含税开票金额-本次代开所缴税费）*80%*20%。\n" +
			"月租金100000.00元以上：增值税5%、城建7%  、教育附加3%、地方教育2% 、印花0.1。 个税 =（不含税开票金额-本次代开所缴税费）*80%*20%。\n\n" +
			"房产税和增值税计税依据  ：月租金30000.00元以下为代开发金额 、专票及月租金30000.00以上计税依据为不含税金。" }, };
	
	@Override
	public View createViewImpl(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		// The view is not attached to viewGroup here, because it is returned to the caller
		// instead.
		View rootView = layoutInflater.inflate(
				R.layout.fragment_bsznfpbl, viewGroup, false);
		// Injection must come before initContent, because the @ViewInject fields stay null until
		// it runs and setText would throw. It also binds onBtnClick to the three header ids.
		ViewUtils.inject(this, rootView);
		initContent();
		return rootView;
	}
	
	private void initContent() {
		// The title comes from an optional "title" argument. If there are no arguments, the title
		// is left unchanged. Any exception here is only printed, so the section text below is
		// still filled in.
		try {
			if(getArguments()!=null){
				setTitle(getArguments().getString("title"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dkzzsContent.setText(sections[0][1]);
		esfjyContent.setText(sections[1][1]);
		bdczlslContent.setText(sections[2][1]);
	}
	
	// Expands or collapses the clicked section and swaps its arrow icon
	@OnClick({R.id.ll_dkzzs, R.id.ll_esfjy, R.id.ll_bdczlsl })
	public void onBtnClick(View v) {
		// Each case reads only the current visibility. VISIBLE collapses the section to GONE with
		// the down arrow, and any other value (GONE or INVISIBLE) expands it with the up arrow.
		// For example, with the layout's starting visibility, two taps on the same header bring
		// the section back to where it started.
		switch (v.getId()) {
		case R.id.ll_dkzzs: {
			if (dkzzsContent.getVisibility() == View.VISIBLE) {
				dkzzsArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
				dkzzsContent.setVisibility(View.GONE);
			} else {
				dkzzsContent.setVisibility(View.VISIBLE);
				dkzzsArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
			}
			break;
		}
		// This case follows the same toggle for the second-hand housing section, using its own
		// arrow and content pair.
		case R.id.ll_esfjy: {
			if (esfjyContent.getVisibility() == View.VISIBLE) {
				esfjyArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
				esfjyContent.setVisibility(View.GONE);
			} else {
				esfjyContent.setVisibility(View.VISIBLE);
				esfjyArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
			}
			break;
		}
		// This case follows the same toggle for the lease rate section. An id outside these three
		// cases matches no case and changes nothing.
		case R.id.ll_bdczlsl: {
			if (bdczlslContent.getVisibility() == View.VISIBLE) {
				bdczlslArrow.setImageResource(R.drawable.xiang_xia_zhan_kai);
				bdczlslContent.setVisibility(View.GONE);
			} else {
				bdczlslContent.setVisibility(View.VISIBLE);
				bdczlslArrow.setImageResource(R.drawable.xiang_shang_shou_qi);
			}
			break;
		}
		}
	}
}
