/*
 * Shows a server-rendered PDF of the relief rows and submits the same rows as a filing. When the
 * view is created, fillForm builds a nested map from the shared static row list
 * MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList and the taxpayer record in GlobalVar. It
 * converts that map to XML and asks the server to render it into ll_pdf. Tapping the ll_sbxx
 * button runs submit, which rebuilds the rows under other keys, adds header data from the static
 * mNsrxxVOBean and mTotalInfo, and posts the XML. The server's answer comes back through callBack
 * or callBackError, and each shows an alert.
 */
package com.zaldavan.gxydbs.module.bsfw.cztdsysnssb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOneBsfu_CztdsysnssbjmfsbFragment extends BaseFragment implements View.OnClickListener ,CallBackAddress,CallBackError{

	@ViewInject(R.id.ll_yhs_pdf) public PDFView ll_pdf  ;
	private GlobalVar globalVar = GlobalVar.getInstance();
    /**
     * This is the same list object as the static mJmszSbShowList, so edits made on the
     * relief-schedule screen are seen here. Each inner list must hold at least eight string
     * columns, index 0 to 7, in the order both builders read them.
     */
    private List<List<String>>  jmseRows;
	@ViewInject(R.id.ll_sbxx)
	public Button mSb;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view;
		view = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
		// Injection has to run before fillForm, which uses ll_pdf, and before the listener is set
		// on mSb; otherwise both fields are still null.
		ViewUtils.inject(this, view);
		// The PDF request starts every time the view is built, before any button is pressed.
		fillForm();
		setTitle(getActivity().getIntent().getExtras().getString("title"));

		mSb.setOnClickListener(this);
		return view;
	}
	
	// 按钮点击
	@Override
	public void onClick(View view)
	{
		// 表报上传按钮 mSb
		if (view.getId() == R.id.ll_sbxx)
		{
			//填充请求类
			submit();
		}

	}
	
	/**
	 * 组装表单数据，请求生成对应的pdf文件并显示
	 * 
	 */
	private void fillForm()
	{
		// 获取列表数据
		jmseRows = MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList;
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> body = new HashMap<String, Object>();
		Map form = new HashMap();
		// The form's period start and end come from row 0, columns 1 and 2, so an empty row list
		// throws IndexOutOfBoundsException here and no request is sent.
		form.put("skssqq", jmseRows.get(0).get(1));
		form.put("skssqz", jmseRows.get(0).get(2));
		form.put("tbrq", "");
		form.put("nsrsbh", globalVar.getNsrdjxx().getNsrsbh());
		form.put("nsrmc", nsrdjxx.getNsrmc());
		// These fields fall back to an empty string when nsrmc is null, so each key always holds a
		// string.
		form.put("nsrqz", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("nsrqzrq", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("nsrqz1", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("dlrqz", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("dlrsfzh", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("slr", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("slrq", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("slswjgqz", nsrdjxx.getNsrmc() == null? "": nsrdjxx.getNsrmc());
		form.put("hj1", "");
		form.put("hj2", "");
		body.put("form", form);
		List gridlbList = new ArrayList();
		// Preview keys carry the row index as a suffix, so row 0 gives "tdbh0" and "ssqq0" and row
		// 1 gives "tdbh1". Each row's map is wrapped in its own map under "gridlb".
		for (int i = 0; i < jmseRows.size(); i++)
		{
			Map map1 = new HashMap();
			map1.put("tdbh" + i, jmseRows.get(i).get(0));;
			map1.put("ssqq" + i, jmseRows.get(i).get(1));
			map1.put("ssqz" + i, jmseRows.get(i).get(2));
			map1.put("jmxzdm" + i, jmseRows.get(i).get(3));
			// jmxzmc is the single static mJmxmmc value, so every row gets the same text whatever
			// its column 3 code is.
			map1.put("jmxzmc" + i, MenuOneBsfu_CztdsyssbbjmsfbFragment.mJmxmmc);
			map1.put("jmsmj" + i, jmseRows.get(i).get(4));
			map1.put("tddj" + i, jmseRows.get(i).get(5));
			map1.put("sebz" + i, jmseRows.get(i).get(6));
			map1.put("bqjmse" + i, jmseRows.get(i).get(7));
			
			Map map2 = new HashMap();
			map2.put("gridlb", map1);
			gridlbList.add(map2);
		}
		body.put("grid", gridlbList);
		
		// The server receives formId plus the XML of body under "params". The reply is shown in
		// ll_pdf as "cztdsyssbbjmbfb.pdf", and failures go to this fragment's callBackError.
		param.put("formId", "CZTDSYSJMSMXSBB20170206");
		param.put("params", XmlUtils.toXml(body));
		InternewPostGet.postAndShowPdf(getActivity(), ll_pdf, "cztdsyssbbjmbfb.pdf", "pdf", param, this);
	}

	// 提交减免税申报数据
	private void submit()
	{
		// 获取列表数据
		jmseRows = MenuOneBsfu_CztdsysnssbFragment.mJmszSbShowList;

		// The totals are taken by position from mTotalInfo: index 0 goes to ynse, index 1 to jmse
		// and index 3 to ybtse. Index 2 is not sent.
		Map wqsbxx = new HashMap<>();
		wqsbxx.put("skssqq", formatSkssq(MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSkssqq()));
		wqsbxx.put("skssqz", formatSkssq(MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSkssqz()));
		wqsbxx.put("ynse", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(0));
		wqsbxx.put("ybtse", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(3));
		wqsbxx.put("jmse", MenuOneBsfu_CztdsysnssbFragment.mTotalInfo.get(1));
		Map grid = new HashMap();
		grid.put("wqsbxxGridlb", wqsbxx);
		
		Map nsrxxForm = new HashMap();
		// Only the first ten characters of sbrq, the date part, are formatted. A shorter string
		// throws StringIndexOutOfBoundsException.
		nsrxxForm.put("sbrq", formatSkssq(MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSbrq().substring(0, 10)));
		nsrxxForm.put("bsr", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getBsr());
		nsrxxForm.put("djxh", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getDjxh());
		nsrxxForm.put("sfzjlxDm", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSfzjlxDm());
		nsrxxForm.put("nsrlx", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getNsrlx());
		nsrxxForm.put("lsgx", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getLsgx());
		nsrxxForm.put("uuid", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getUuid());
		nsrxxForm.put("lxr", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getLxr());
		// sblx is sent as the literal "11" instead of the bean's own sblx value.
		nsrxxForm.put("sblx", "11");
		nsrxxForm.put("sbuuid", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSbuuid());
		nsrxxForm.put("djzclxDm", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getDjzclxDm());
		nsrxxForm.put("lxfs", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getLxfs());
		nsrxxForm.put("sjgsdq", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSjgsdq());
		nsrxxForm.put("sshyDm", MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSshyDm());
		nsrxxForm.put("skssqq", formatSkssq(MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSkssqq()));
		nsrxxForm.put("skssqz", formatSkssq(MenuOneBsfu_CztdsysnssbFragment.mNsrxxVOBean.getSkssqz()));
		
		Map<String, Object> body = new HashMap<String, Object>();
		List gridlbList = new ArrayList();
		// Submit keys carry no index suffix. Row dates only have "/" turned into "-" and keep
		// their leading zeros, unlike header dates, which go through formatSkssq.
		for (int i = 0; i < jmseRows.size(); i++)
		{
			Map map1 = new HashMap();
			map1.put("tdsybh", jmseRows.get(i).get(0));;
			map1.put("skssqq", jmseRows.get(i).get(1).replaceAll("/", "-"));
			map1.put("skssqz", jmseRows.get(i).get(2).replaceAll("/", "-"));
			map1.put("ssjmxzDm", jmseRows.get(i).get(3));
			map1.put("jmmj", jmseRows.get(i).get(4));
			map1.put("tddjDm", jmseRows.get(i).get(5));
			map1.put("dwse", jmseRows.get(i).get(6));
			map1.put("jmse", jmseRows.get(i).get(7));
			
			Map map2 = new HashMap();
			map2.put("jmxxGridlb", map1);
			gridlbList.add(map2);
		}
		// The posted body has three parts: the per-row jmxxGrid, the taxpayer nsrxxForm and the
		// totals in wqsbxxGrid.
		body.put("jmxxGrid", gridlbList);
		body.put("nsrxxForm", nsrxxForm);
		body.put("wqsbxxGrid", grid);
		
		// actions and xmls are parallel lists with one entry each. This fragment is passed as both
		// the success and the error callback.
		List<String> actions = new ArrayList<String>();
		actions.add("cztdsyssbVO");
		
		List<String> xmls = new ArrayList<String>();
		xmls.add(XmlUtils.toXml(body).toString());
		
		InternewPostGet.postXmlData(getActivity(), actions, xmls, "D6666","SWZJ.HXZG.SB.BCCZTDSYSXX","int", this, this);
	}
	
	@Override
	public void callBackError(String code, String popMessage)
	{
		// The dialog's listener does nothing, so the button only closes the server's message.
		alert(popMessage, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});		
	}

	// 日期转为 yyyy-M-d 格式（去掉月、日的前导零）
	private String formatSkssq(String str)
	{
		// Month and day are read from fixed positions counted from the end, so the input must look
		// like yyyy?MM?dd. For example, "yyyy-03-07" gives month 3, which is below 10, so
		// returnStr becomes "yyyy-" plus "3", then day 7 adds "/7", giving "yyyy-3-7".
		// "yyyy-11-25" comes out unchanged. A non-digit month or day throws NumberFormatException.
		int month = Integer.valueOf(str.substring(str.length()-5, str.length()-3));
		String returnStr = month >= 10 ? str.substring(0, str.length()-3):str.substring(0, 5)+str.substring(str.length()-4, str.length()-3);
		int day = Integer.valueOf(str.substring(str.length()-2, str.length()));
		returnStr = day >= 10 ? returnStr+"/"+str.substring(str.length()-2, str.length()):returnStr+"/"+str.substring(str.length()-1, str.length());
		// The replacement also turns a "/" separator kept from the input year part into "-".
		return returnStr.replaceAll("/", "-");
		
	}

	@Override
	public void callBack(Map<String, Object> object, String popMessage)
	{
		// The success alert shows fixed text, and the server's popMessage is not displayed.
		alert("申报成功", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});		
	}
}
