/*
 * Shows the details of one invoice-issuing application: the taxpayer section and a buyer section.
 * Arguments give sxid and sqrq. One remote call with sxid returns a map, and its two nested maps
 * fill the two sections. A progress dialog opens when the view is created and closes when the call
 * returns. The taxpayer's id and name come from the global session, not from the response.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 代开发票计税信息确认明细
 */
public class DkfpjsxxDetailFragment extends BaseFragment {
    private View rootView=null;
    @ViewInject(R.id.tv_dkfpjsxxqrd_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_sqrq)
    private TextView sqrqView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_fwzldz)
    private TextView fwzldzView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_hy)
    private TextView hyView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_jdxz)
    private TextView jdxzView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_kpfs)
    private TextView kpfsView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_sfczzf)
    private TextView sfczzfView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_zjsrsfft)
    private TextView zjsrsfftView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_zlyfq)
    private TextView zlyfqView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_zlyfz)
    private TextView zlyfzView;
    @ViewInject(R.id.tv_dkfpjsxxqrd_kpje)
    private TextView kpjeView;
    
    @ViewInject(R.id.tv_dkfpjsxxqrf_nsrsbh)
    private TextView ghfNsrsbhView;
    @ViewInject(R.id.tv_dkfpjsxxqrf_nsrmc)
    private TextView ghfNsrmcView;
    @ViewInject(R.id.tv_dkfpjsxxqrf_dz)
    private TextView ghfDzView;
    @ViewInject(R.id.tv_dkfpjsxxqrf_lxdh)
    private TextView ghfLxdhView;
    @ViewInject(R.id.tv_dkfpjsxxqrf_khyh)
    private TextView ghfKhyhView;
    @ViewInject(R.id.tv_dkfpjsxxqrf_zh)
    private TextView ghfZhView;
    
    private String sxid="";
    private String sqrq="";
    
    private Map fpdkSqVo=new HashMap();
    private Map zzsptfpVo=new HashMap();
    
    /**
     * Read once, when the fragment is constructed, so the taxpayer id shown is whatever GlobalVar
     * held at that moment.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    public DkfpjsxxDetailFragment() {
        super();
    }
    @Override
	public View createViewImpl(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_dkfpjsxxqrdetail, null);
    	ViewUtils.inject(this, rootView);
    	// This dialog stays open until handleResult in requestDetail dismisses it.
    	AnimDialogHelper.alertProgressMessage(getContext());
		setTitle("代开发票计税信息明细");
		readArguments();
		return rootView;
	}

    /**
     * Precondition: the fragment must be given an arguments Bundle holding String values for sxid
     * and sqrq; sqrq is kept only for display.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        sxid =(String) arguments.get("sxid");
        sqrq =(String) arguments.get("sqrq");
        requestDetail(sxid);
    }
    
    private void requestDetail(String sxid){
    	// The service takes its parameters as an XML-style fragment in the s field, here holding
    	// only the sxid.
    	String s="<sxid>"+sxid+"</sxid>";

    	Map<String, Object> parameters = new HashMap<String,Object>();
    	parameters.put("s", s);
    	parameters.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKMX");
    	RemoteServiceInvoker.invokeService("D6666", parameters,
    			new ServiceResponseHandler(mActivity) {
    				@Override
    				public void handleResult(Object result) {
    					if (result!=null) {
    						Map<String,Object> map = (Map<String, Object>) result;
    						// Serialising to JSON and parsing back yields plain maps from
    						// JSONUtils, so the nested values can be cast to Map below.
    						map = JSONUtils.parseMap(JSONUtils.toJson(map));
    						fpdkSqVo=(Map) map.get("ZXBS00278FpdkSqVO");
    						fillSqInfo(fpdkSqVo);
							
    						zzsptfpVo=(Map) map.get("ZXBS00278ZzsptfpVO");
    						fillGhfInfo(zzsptfpVo);
    					}
    					// Runs even when result is null, so the progress dialog never stays open
    					// after a reply.
    					AnimDialogHelper.dismiss();
    				}
    			});
    }
    
    private void fillSqInfo(Map fpdkSqVo) {
    	// The taxpayer id and name come from the logged-in session; the response map is not used
    	// for them.
    	nsrsbhView.setText(nsrdjxx.getNsrsbh());
    	nsrmcView.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
    	sqrqView.setText(sqrq);
    	fwzldzView.setText(toText(fpdkSqVo.get("fwzldz")));
		// The dictionary lookup runs only when a code is present; when it is missing the view
		// keeps the text from its layout.
		if (fpdkSqVo.get("hyDm")!=null) {
    		DMUtils.setDictTextToView(toText(fpdkSqVo.get("hyDm")), "dm_gy_hy", "HY_DM",getActivity(),hyView);
		}
		if (fpdkSqVo.get("jdxzDm")!=null) {
    		DMUtils.setDictTextToView(toText(fpdkSqVo.get("jdxzDm")), "dm_gy_jdxz ", "JDXZ_DM",getActivity(),jdxzView);
		}
		// Only the exact code "01" shows 正常代开; any other value, including a missing one that
		// toText turns into "", shows 差额征税代开.
		kpfsView.setText(toText(fpdkSqVo.get("fplxDm")).equals("01")?"正常代开":"差额征税代开");

		if (fpdkSqVo.get("sfzczf")!=null) {
			// "Y" shows 是 and any other value shows 否; a missing key leaves the view unchanged.
			sfczzfView.setText(toText(fpdkSqVo.get("sfzczf")).equals("Y")?"是":"否");
		}
		if (fpdkSqVo.get("zjsrsfft")!=null) {
			zjsrsfftView.setText(toText(fpdkSqVo.get("zjsrsfft")).equals("Y")?"是":"否");
		}
		zlyfqView.setText(toText(fpdkSqVo.get("qxq")));
		zlyfzView.setText(toText(fpdkSqVo.get("qxz")));
		// The amount is passed through NumberUtils.toPlainString2 before display; a missing kpje
		// reaches it as "".
		kpjeView.setText(NumberUtils.toPlainString2(toText(fpdkSqVo.get("kpje"))));
	}
    
    private void fillGhfInfo(Map zzsptfpVo) {
    	ghfNsrsbhView.setText(toText(zzsptfpVo.get("ghfnsrsbh")));
    	ghfNsrmcView.setText(toText(zzsptfpVo.get("ghfnsrmc")));
    	ghfDzView.setText(toText(zzsptfpVo.get("ghfdz")));
    	ghfLxdhView.setText(toText(zzsptfpVo.get("ghflxdh")));
    	ghfKhyhView.setText(toText(zzsptfpVo.get("ghfyhyywdmc")));
    	ghfZhView.setText(toText(zzsptfpVo.get("ghfyhzh")));
	}
    
   /**
    * Turns a possibly null map value into text, with null giving "", so setText and equals are
    * never called on null.
    */
   private String toText(Object o){
	   if (o!=null) {
		   return o.toString();
	   }else {
		   return "";
	   }
   }
}
