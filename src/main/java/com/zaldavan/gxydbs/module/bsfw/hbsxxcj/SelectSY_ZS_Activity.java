/*
 * Lists the noise tax-source records returned for the current taxpayer and lets the user open a
 * fill-in screen for each one. Filled results come back through onActivityResult, keyed by list
 * position plus 10. Their XML fragments are accumulated, and each returned map is stored in
 * filledMaps. When every row is filled, the confirm button builds a form/grid XML from those maps
 * and passes it, together with the accumulated insert/update XML from getParam, to the PDF preview
 * screen.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择噪声税源信息
 */
public class SelectSY_ZS_Activity extends BaseActivity{
	
	@ViewInject(R.id.fragmentlistview)
	private ListView fragmentListView;
	@ViewInject(R.id.btn_sure)
	private Button sureButton;
	
	/**
	 * Only records whose zywrwlbDm is "N" are kept here. The list position of each record also
	 * fixes its result key (position + 10) and its grid index (position + 1).
	 */
	private List<Map<String, Object>> syItems;
	private MyAdapter adapter;
	private Nsrdjxx nsrdjxx;
	
	private List<String> pendingNames=new ArrayList<String>();
	/**
	 * Insert and update fragments from every matching result are concatenated here in arrival
	 * order, and getParam wraps them later.
	 */
	private String insertXml="";
	private String updateXml="";
	/**
	 * Keys are the result codes as strings, for example "10" for the first row and "11" for the
	 * second, so the filled map for row p sits under "" + (p + 10).
	 */
	private Map<String,Object> filledMaps=new HashMap<String,Object>();
	/**
	 * Rewritten by getView each time a row is bound, so it reflects whichever row was bound last.
	 */
	private boolean allFilled=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_listview);
		ViewUtils.inject(this);
		changeTitle("选择税源信息");
		// Must run before startTimer, because it sets nsrdjxx, whose djxh goes into the request,
		// and it creates syItems and the adapter that the response handler fills.
		initStatusBarPadding();
		startTimer();
	}
	
	private void startTimer(){

		AnimDialogHelper.alertProgressMessage(context, "加载中");
		Map<String,Object> requestValue=new HashMap<String,Object>();

		// The request body is a single djxh element built from the registration info, sent under
		// key "s" with the transaction id alongside.
		String param="<djxh>"+nsrdjxx.getDjxh()+"</djxh>";
		requestValue.put("s", param);
		requestValue.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");
		RemoteServiceInvoker.invokeService("D6666",requestValue, new ServiceResponseHandler(this){

			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) o;

				if(map.get("HjbhsdjxxVO")!=null){
					Map<String, Object> signal=((Map<String, Object>)map.get("HjbhsdjxxVO"));
					signal=(Map<String, Object>)signal.get("HjbhsSyxxGrid");
					List<Map<String, Object>> findlist;
					try {
						findlist = (List<Map<String, Object>>) signal.get("HjbhsSyxxGridlb");
					} catch (Exception e) {
						// a single record comes back as a map instead of a list
						findlist = new ArrayList<Map<String,Object>>();
						findlist.add((Map<String, Object>) signal.get("HjbhsSyxxGridlb"));
					}
					for(Map<String, Object> findmap:findlist)
					{
						// Calls toString on zywrwlbDm, so every record needs that field; only an
						// exact "N" is added.
						if(findmap.get("zywrwlbDm").toString().equals("N")){
							syItems.add(findmap);
						}
					}
					// With no matching record, the error dialog closes this screen when tapped.
					if(syItems.size()==0){
						AnimDialogHelper.alertErrorMessage(context, "没有采集噪声税源信息，无法申报附表", new AnimAlertDialog.OnAnimDialogClickListener() {
							
							@Override
							public void onClick(AnimAlertDialog dialog) {
								dialog.dismiss();
								SelectSY_ZS_Activity.this.finish();
							}
						});
					}

				}
				// The adapter is attached even when the response has no HjbhsdjxxVO, which leaves
				// an empty list.
				fragmentListView.setAdapter(adapter);
			}});	
	}
	
	private void initStatusBarPadding() {
		syItems=new ArrayList<Map<String,Object>>();
		adapter=new MyAdapter();
		nsrdjxx=GlobalVar.getInstance().getNsrdjxx();
		sureButton.setVisibility(View.VISIBLE);
		sureButton.setOnClickListener(new View.OnClickListener() {
		
            @Override
            public void onClick(View v) {
                // Submission needs both the flag from the last bound row and one filled map per
                // listed record. For example, 3 records need keys "10", "11" and "12" present.
                if (allFilled && filledMaps.size() == syItems.size()) {
                    forceLogout();
                } else {
                    toast("内容不完整，不允许申报");
                }
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result codes 10.. identify the filled item (position + 10)
		for(int i=10;i<syItems.size()+10;i++){
			if(resultCode == i){
	            // A matching code means the fill-in screen returned extras named insert, update
	            // and map, and the map is stored under that code.
	            String insert = data.getStringExtra("insert");
	            String update = data.getStringExtra("update");
	            insertXml = insertXml + insert;
	            updateXml = updateXml + update;
	            Map<String,Object> tempMap=(Map<String, Object>) data.getSerializableExtra("map");
	            filledMaps.put(""+i,tempMap);
	        }
		}
		
		// Redrawing runs getView again, so rows switch to the filled label and allFilled is
		// recomputed.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return syItems.size();
		}

		@Override
		public Object getItem(int position) {
			return syItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder holder=null;
			if(convertView==null){
				holder=new MyHolder();
				convertView=View.inflate(context, R.layout.item_select_sy, null);
				holder.titleText=(TextView) convertView.findViewById(R.id.tv_sy_title);
				holder.fillText=(TextView) convertView.findViewById(R.id.tv_select_xy);
				holder.categoryText=(TextView) convertView.findViewById(R.id.tv_pfkdl);
				holder.syCodeText=(TextView) convertView.findViewById(R.id.tv_sybh);
				holder.pfkCodeText=(TextView) convertView.findViewById(R.id.tv_pfkbh);
				holder.pfkNameText=(TextView) convertView.findViewById(R.id.tv_pfkmc);
				
				convertView.setTag(holder);
			}else{
				holder=(MyHolder) convertView.getTag();
			}
			
			// Titles are numbered from 1, so position 0 shows suffix 1.
			holder.titleText.setText("噪声税源信息"+(position+1));
			holder.categoryText.setText("噪声污染物");
			final Map<String,Object> item=syItems.get(position);
			holder.syCodeText.setText(item.get("hgbhssybh").toString());
			// If pfkbh is missing or blank after WdsbUtils.toNonNullString, an empty string is
			// shown; otherwise its toString value is used.
			holder.pfkCodeText.setText(WdsbUtils.toNonNullString(item.get("pfkbh")).isEmpty()?"":item.get("pfkbh").toString());
			holder.pfkNameText.setText(item.get("pfkmc").toString());
			
			// A row counts as filled once a map exists under its result key, for example "12" for
			// position 2.
			if(SelectSY_ZS_Activity.this.filledMaps.get(""+(position+10))!=null){
				holder.fillText.setText("已填写");
				holder.fillText.setTextColor(getResources().getColor(R.color.T5));
				allFilled=true;
			}else{
				allFilled=false;
			}
			
			holder.fillText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The fill-in screen receives position + 10 as its key, while the request code
					// passed to startActivityForResult is the raw position; onActivityResult
					// matches only on the result code.
					bundle.putInt("position", position+10);
					bundle.putString("sybh", item.get("hgbhssybh").toString());
					bundle.putString("pfkmc", item.get("pfkmc").toString());
					bundle.putString("pfkwz", item.get("pfkwz").toString());
					bundle.putString("syuuid", item.get("syuuid").toString());
					bundle.putString("hbsjcxxuuid", item.get("hbsjcxxuuid").toString());
					bundle.putString("pfkbh", WdsbUtils.toNonNullString(item.get("pfkbh")).isEmpty()?"":item.get("pfkbh").toString());
					Intent intent = new Intent(context, ZsxxcjActivity.class);
		            intent.putExtras(bundle);
		            startActivityForResult(intent, position);
				}
			});
			
			return convertView;
		}
		
	}
	
	private static class MyHolder{
		private TextView titleText;
		private TextView fillText;
		private TextView categoryText;
		private TextView syCodeText;
		private TextView pfkCodeText;
		private TextView pfkNameText;
	}
	
	
	/**
	 * Reads filledMaps in list order to build the preview form, then closes its own progress
	 * dialog and opens the PDF screen with the form map, getParam output and save transaction id.
	 */
	private void forceLogout() {

        // 开启等待对话框
        AnimDialogHelper.alertProgressMessage(context, "加载中");
        StringBuilder sb1=new StringBuilder("");
    	sb1.append("<form>");
    	sb1.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");
    	sb1.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");
    		
    	sb1.append("</form>");
    	sb1.append("<grid>");
    	
    	for(int i=0;i<syItems.size();){
    		
    		// Incrementing first makes i run from 1 to size, so tags are numbered from 1 (sybh1,
    		// sybh2) and key i + 9 picks position i - 1. With two records, keys "10" and "11" are
    		// read.
    		i++;
    		
    		// The map must exist for every index, which the confirm button's size check is meant
    		// to ensure before this runs.
    		Map<String,Object> vcgrid=(Map<String, Object>) filledMaps.get(""+(i+9));
    		String zsjcxxSfzycsbzDm="否";
    		// sfzycsbz is unboxed as a Boolean: true gives "是", anything else leaves "否".
    		if((Boolean)vcgrid.get("sfzycsbz")){
    			zsjcxxSfzycsbzDm="是";
    		}
    		sb1
        	.append("<gridlb>");
    		sb1
			.append("<sybh").append(i).append(">")
			.append(vcgrid.get("hgbhssybh")).append("</sybh").append(i).append(">");
        	sb1.append("<zslb").append(i).append(">").append("工业噪声").append("</zslb").append(i).append(">");
    		sb1
    			.append("<zsymc").append(i).append(">")
    			.append(vcgrid.get("pfkmc")).append("</zsymc").append(i).append(">")
    			.append("<zsywz").append(i).append(">")
    			.append(vcgrid.get("pfkwz")).append("</zsywz").append(i).append(">")
    			.append("<gnqlx").append(i).append(">")
    			.append(vcgrid.get("zsygnqlxMc")).append("</gnqlx").append(i).append(">")
    			.append("<sfzycs").append(i).append(">")
    			.append(zsjcxxSfzycsbzDm).append("</sfzycs").append(i).append(">")
    			.append("<zxbz").append(i).append(">")
    			.append(vcgrid.get("zxbz1")).append("</zxbz").append(i).append(">")
    			.append("<zj").append(i).append(">")
				.append(vcgrid.get("bzzzj")).append("</zj").append(i).append(">")
				.append("<yj").append(i).append(">")
				.append(vcgrid.get("bzzyj")).append("</yj").append(i).append(">");
    			
        	sb1
    		.append("</gridlb>");
        	
    	}
    	sb1.append("</grid>");
    	Map<String,Object> map1 = new HashMap<String,Object>();
		map1.put("formId", "ZSJCXXCJB2018425001");
		map1.put("params", sb1.toString());
		
		Bundle bundle=new Bundle();
		// The form map is passed as Serializable under pdfMap, next to the save XML and
		// transaction id that the next screen receives.
		bundle.putSerializable("pdfMap", (Serializable)map1);
		bundle.putString("saveParam", getParam());
		bundle.putString("saveId", "SWZJ.HXZG.DJ.BCZSWRJCXXCJ");
		AnimDialogHelper.dismiss();
		nextActivity(HbsjcxxcjbPdfActivity.class,true,bundle);
    }
	
    /**
     * The delete grid is always empty; only accumulated insert and update XML is sent, and the
     * result is also printed to standard output.
     */
    public String getParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Hbszswrcjxx>")
        	.append("<insertZsjcxxcjGrid>")
        	.append(insertXml)
        	.append("</insertZsjcxxcjGrid>")
        	.append("<updateZsjcxxcjGrid>")
        	.append(updateXml)
        	.append("</updateZsjcxxcjGrid>")
        	.append("<deleteZsjcxxcjGrid></deleteZsjcxxcjGrid>")
            .append("</Hbszswrcjxx>");
        System.out.println(sb.toString());
        return sb.toString();
    }
}
