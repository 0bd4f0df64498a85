/*
 * Confirms the tax calculation for one invoice-issuing application. On opening, it sends a
 * submission with flag Y. When the reply arrives it loads the tax rows, adds up their ybsfe
 * amounts and sets the confirm button text from the total. It then turns code fields into
 * dictionary names and shows the rows in a list. A confirm click opens the payment screen only
 * when there is an amount to pay. A cancel click, after a yes/no dialog, sends flag N. Each path
 * leaves both buttons unclickable and greyed.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjsk.DkfpyjskActivity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代开发票计税信息确认
 */
public class DkfpjsxxqrFragment extends BaseFragment {
    private View rootView=null;
    
    @ViewInject(R.id.lv_dkfpjsxxqr)
    private ScrollListView listView;
    @ViewInject(R.id.jsxx_hj)
    private TextView totalView;
    @ViewInject(R.id.tv_qrjk)
    private TextView confirmView;
    @ViewInject(R.id.btn_dkfpjsxx_qr)
    private AutoRelativeLayout confirmLayout;
    @ViewInject(R.id.btn_dkfpjsxx_zf)
    private AutoRelativeLayout cancelLayout;
    @ViewInject(R.id.tv_zf)
    private TextView cancelView;
    
    /**
     * Replaced by the list from the response in loadList; the adapter reads rows from the list it
     * was given on its first showList call.
     */
    private List<Map<String,Object>> dataList=new ArrayList<Map<String, Object>>();
    
    private dkfpJsxxqrAdapter adapter;
    /**
     * Starts at 0.00 and loadList adds each row's amount to it. Its sign decides the confirm
     * label.
     */
    private double totalTax=0.00;
    
    /**
     * These four arrays are index-aligned, and DMUtils.translateDictFields receives them together.
     */
    private String dmTables[];
    private String dmCodeFields[];
    private String dmCodeKeys[];
    private String dmNameFields[];

    public DkfpjsxxqrFragment() {
        super();
    }
    
    @Override
	public View createViewImpl(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_dkfpsqxxqr, null);
    	ViewUtils.inject(this, rootView);
		setTitle("代开发票申请计税信息确认");
		// submitConfirm opens a progress dialog again at once; loadList later dismisses it.
		AnimDialogHelper.alertProgressMessage(getContext());
		initData();
		return rootView;
	}

    /**
     * Precondition: the arguments Bundle must hold String values for sxid and title; title is only
     * passed on to the payment screen.
     */
    private void initData() {
        Bundle arguments = getArguments();
        final String sxid=(String) arguments.get("sxid");
        final String title=(String) arguments.get("title");
        // Opening the screen submits the confirmation at once, and the rows load only after that
        // call returns.
        submitConfirm(sxid,"Y",title);
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when loadList has set the label to 确认并缴款, that is, when the total is
                // above zero; with any other label a click does nothing.
                if (confirmView.getText().toString().equals("确认并缴款")) {
                    // Both buttons become unclickable and greyed with colour T5 before the payment
                    // screen opens, so after returning to this screen neither can be pressed.
                    cancelLayout.setClickable(false);
                    confirmLayout.setClickable(false);
                    cancelView.setTextColor(getResources().getColor(R.color.T5));
                    confirmView.setTextColor(getResources().getColor(R.color.T5));
                    Intent intent = new Intent(getActivity(), DkfpyjskActivity.class);
                    intent.putExtra("sxid",sxid);
                    intent.putExtra("title",title);
                    startActivity(intent);
                }
            }
        });

        cancelLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application is voided only when the user confirms this dialog.
                AnimDialogHelper.alertConfirmCancelMessage(mActivity,"是否作废？",new AnimAlertDialog.OnAnimDialogClickListener(){
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        // Same service and tranId as the confirmation, but with tjbz N instead of
                        // Y.
                        cancelApplication(sxid,"N",title);
                        AnimDialogHelper.dismiss();
                    }
                });
            }
        });
    }
    
    /**
     * Uses the same detail tranId as DkfpjsxxDetailFragment, but reads the tax row grid from the
     * response.
     */
    private void loadList(final String sxid){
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
    						map = JSONUtils.parseMap(JSONUtils.toJson(map));
    						
							// Rows are found under ZXBS00278SfmxGrid and then its ZXBS00278SfmxLB
							// list.
							map=(Map) map.get("ZXBS00278SfmxGrid");
							List<Map<String,Object>> data=JSONUtils.getListValue(map, "ZXBS00278SfmxLB");
							dataList=data;
							Double shuie = (double) 0;
							// Example: rows with ybsfe 12.5 and 7.5 add 20.0 to totalTax, which
							// shows as formatted by formatTwoDecimals, and the label becomes
							// 确认并缴款.
							for (int i = 0; i < dataList.size(); i++) {
								if (dataList.get(i).get("ybsfe")!=null) {
									shuie=Double.valueOf(dataList.get(i).get("ybsfe").toString());
								}
								 // shuie is declared outside the loop, so a row without ybsfe adds
								 // the value from the row before it, or 0 if no earlier row had
								 // one.
								 totalTax = totalTax+shuie;
							}
							totalView.setText(NumberUtils.formatTwoDecimals(totalTax));
							
							// Strictly above zero: a total of exactly 0.00 gives the plain 确认
							// label.
							if (totalTax>0.00) {
								confirmView.setText("确认并缴款");
							}else {
								confirmView.setText("确认");
							}
							
							// With nothing to pay, both buttons are disabled and greyed straight
							// away and the user sees 已确认.
							if (confirmView.getText().toString().equals("确认")) {
								cancelLayout.setClickable(false);
								confirmLayout.setClickable(false);
								cancelView.setTextColor(getResources().getColor(R.color.T5));
								confirmView.setTextColor(getResources().getColor(R.color.T5));
								toast("已确认");
							}

							//字典转换
							dmTables= new String[]{"dm_gy_zspm","dm_gy_zsxm","dm_gy_zszm"};
							dmCodeFields=new String[]{"zspmDm","zsxmDm","zszmDm"};
							dmCodeKeys=new String[]{"ZSPM_DM","ZSXM_DM","ZSZM_DM"};
							dmNameFields=new String[]{"zspmMc","zsxmMc","zszmMc"};
							DMUtils.translateDictFields(getActivity(), dmTables, dmCodeFields, dmCodeKeys, dmNameFields, dataList, new DMUtils.OnDmFinishListener() {
								@Override
								public void onFinish(Map<String, Object> rtnMap) {
									AnimDialogHelper.dismiss();
									showList(dataList);
								}
								@Override
								public void onFail(RemoteServiceInvokeError error, String msgErrorDesc) {
									
								}
							});
    						// Runs as soon as the translation has started, without waiting for
    						// onFinish.
    						AnimDialogHelper.dismiss();
    					}
    				}
    			});
    }
    /**
     * The first call creates the adapter with the given list; later calls only notify it, and it
     * keeps the list from the first call.
     */
    private void showList(List<Map<String,Object>> is) {
		if (adapter == null){
			adapter = new dkfpJsxxqrAdapter();
			adapter.setItems(is);
			listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Any reply that reaches handleResult starts loadList; the content of the result is not
	 * checked.
	 */
	private void submitConfirm(final String sxid, String tjbz, final String title) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		String s="<sxid>"+sxid+"</sxid><tjbz>"+tjbz+"</tjbz>";

		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("s", s);
		parameters.put("tranId", "DZSWJ.ZHGLXT.SBJS.SAVEZZSPTFPDKSQ");
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						loadList(sxid);
					}
				});
	}
	
	/**
	 * This path does not open a progress dialog, but handleResult still calls dismiss.
	 */
	private void cancelApplication(String sxid,String tjbz,final String title) {
		String s="<sxid>"+sxid+"</sxid><tjbz>"+tjbz+"</tjbz>";

		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("s", s);
		parameters.put("tranId", "DZSWJ.ZHGLXT.SBJS.SAVEZZSPTFPDKSQ");
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
							// Both buttons are locked and greyed whatever the result holds, after
							// which 已作废 is shown.
							cancelLayout.setClickable(false);
							confirmLayout.setClickable(false);
							cancelView.setTextColor(getResources().getColor(R.color.T5));
							confirmView.setTextColor(getResources().getColor(R.color.T5));
							AnimDialogHelper.dismiss();
							toast("已作废");
					}
				});
	}

	/**
	 * Shows one tax row per list item, using the dictionary names that translateDictFields filled
	 * in.
	 */
	private class dkfpJsxxqrAdapter extends BaseAdapter {
    	
		List<Map<String,Object>> items;
		public void setItems(List<Map<String,Object>> is){
			this.items=is;
		}
		@Override
		public int getCount() {
			if (items!=null) {
				return items.size();
			}else {
				return 0;
			}
		}
		
		@Override
		public Object getItem(int position) {
			if (items!=null) {
				return items.get(position);
			}else {
				return 0;
			}
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_dkfpjsxx, null);
			
			TextView titleNumberView=(TextView) view.findViewById(R.id.tv_dkfp_titleNumber);
			TextView zsxmView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zsxm);
			TextView zspmView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zspm);
			TextView zszmView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_zszm);
			TextView skssqqView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_skssqq);
			TextView skssqzView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_skssqz);
			TextView jsfyjView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_jsfyj);
			TextView slView=(TextView) view.findViewById(R.id.tv_dkfpjsxxqr_sl);
			TextView yjseView= (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yjse);
			TextView jmsfeView= (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_jmsfe);
			TextView yjsfeView= (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_yjsfe);
			TextView ybsfeView= (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_ybsfe);
			
			zsxmView.setText(toText(items.get(position).get("zsxmMc")));
			zspmView.setText(toText(items.get(position).get("zspmMc")));
			zszmView.setText(toText(items.get(position).get("zszmMc")));
			skssqqView.setText(toText(items.get(position).get("skssqq")));
			skssqzView.setText(toText(items.get(position).get("skssqz")));
			// The amount fields pass through NumberUtils.toPlainString2, and a missing value
			// reaches it as "".
			jsfyjView.setText(NumberUtils.toPlainString2(toText(items.get(position).get("jsfyj"))));
			slView.setText(toText(items.get(position).get("sfl")));
			yjseView.setText(NumberUtils.toPlainString2(toText(items.get(position).get("ynsfe"))));
			jmsfeView.setText(NumberUtils.toPlainString2(toText(items.get(position).get("jmsfe"))));
			yjsfeView.setText(NumberUtils.toPlainString2(toText(items.get(position).get("yjsfe"))));
			ybsfeView.setText(NumberUtils.toPlainString2(toText(items.get(position).get("ybsfe"))));
			// The row number is position + 1 in hexadecimal: position 0 shows "(1)" and position 9
			// shows "(a)".
			titleNumberView.setText("("+(Integer.toHexString(position+1))+")");
			return view;
		}
    }
    
   /**
    * Returns "" for null and toString() for anything else, so rows with missing keys still render.
    */
   private String toText(Object o){
	   if (o!=null) {
		   return o.toString();
	   }else {
		   return "";
	   }
   }
}
