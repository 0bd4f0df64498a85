/*
 * Shows the solid-waste pollution-control facility form, whose three groups (综合利用设施, 处置设施, 暂存贮存设施)
 * are loaded from a remote query and edited in sub-screens. On create, the registration number
 * from the global registration info is sent to service D6666. Each returned grid is turned into
 * rows keyed by numeric column strings and kept in one list per group. Tapping a group passes its
 * list to a sub-activity under request code 1, 2 or 3, and the result replaces that list, sets its
 * delete list and marks the group done. Only when all three groups are done does the confirm
 * button build the save XML and the print XML and open the PDF preview screen.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 固体废物污染防治设施
 */
public class GtfwwrfzssActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Confirm button; its click is accepted only when all three completion flags are true.
	 */
	@ViewInject(R.id.btn_gtfwwrfzss_queding)
	private Button btnOk;

	// 综合利用设施
	@ViewInject(R.id.ll_hgzhlyss)
	private AutoLinearLayout hgzhlyssll;
	// 处置设施
	@ViewInject(R.id.ll_hgczss)
	private AutoLinearLayout hgczssll;
	// 暂存贮存设施
	@ViewInject(R.id.ll_hgzccsss)
	private AutoLinearLayout hgzccsssll;
	
	// 综合利用设施
	@ViewInject(R.id.tv_hgzhlyss)
	private TextView zhlyssTv;
	// 处置设施
	@ViewInject(R.id.tv_hgczss)
	private TextView czssTv;
	// 暂存贮存设施
	@ViewInject(R.id.tv_hgzccsss)
	private TextView zccsssTv;
	
	/**
	 * Completion flags for groups 1, 2 and 3, set only from the sub-activity results in
	 * onActivityResult.
	 */
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	private Nsrdjxx nsrdjxx;
	
	/**
	 * Rows in the numeric-key layout made by the build methods; each list is sent to its
	 * sub-screen and replaced by the list that screen returns.
	 */
	private ArrayList<Map<String, Object>> zhlyssList = new ArrayList<>();
	private ArrayList<Map<String, Object>> zccsssList = new ArrayList<>();
	private ArrayList<Map<String, Object>> czssList = new ArrayList<>();
	/**
	 * Rows removed in the sub-screens, each read from a delete_ extra; getParam writes them into
	 * the delete grid with their uuids.
	 */
	private ArrayList<Map<String, Object>> zhlyssDeleteList = new ArrayList<>();
	private ArrayList<Map<String, Object>> hgczssDeleteList = new ArrayList<>();
	private ArrayList<Map<String, Object>> hgzccssDeleteList = new ArrayList<>();
	private GtfwjbqkBean entity;
	/**
	 * Save XML produced by getParam and handed to the preview screen as saveParam.
	 */
	private String param;
	/**
	 * Print fields for the PDF, one gridlb block per row; getParam appends to it and then adds its
	 * text to param1Str.
	 */
	private StringBuilder paramStringBuffer = new StringBuilder();
	/**
	 * Prefixes read from the save and pdf intent extras; getParam appends the generated XML to
	 * each.
	 */
	private String paramStr;
	private String param1Str;
	
	/**
	 * Injection must run before initStatusBarPadding, which registers listeners on the injected
	 * views; calling it earlier would touch null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_gtfwwrfzss);
		// IOC 依赖注入
		ViewUtils.inject(this);	
		changeTitle("固体废物污染防治设施");
		initStatusBarPadding();
		startTimer();
	}

	private void startTimer() {
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		final Map<String, String> requestMap = new HashMap<>();
		// The request body is a small XML fragment holding only the registration number, e.g.
		// <djxh>123</djxh> for number 123.
		requestMap.put("s", "<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
		requestMap.put("tranId", "SWZJ.HXZG.DJ.CXGTFWCJXX");
		//查询固体废物信息
		RemoteServiceInvoker.invokeService("D6666",  requestMap, new ServiceResponseHandler(this) {
			@Override
			public void handleResult(Object obj) {
				// The response arrives as nested maps; the loading dialog is closed before
				// parsing.
				AnimDialogHelper.dismiss();
				System.out.println("查询固体废物信息"+obj.toString());
				Map<String,Object> resultInfo = (Map<String, Object>) obj;
				// All three grids sit under Hbsgtfwcjb; each is handled only if present, so a
				// missing grid leaves its list empty.
				Map<String,Object> rowList = (Map<String, Object>) resultInfo.get("Hbsgtfwcjb");
				Map<String, Object> row = null;
				if (rowList.get("DJZhlyssGrid") != null) {
					Map<String, Object> DJZhlyssGrid = (Map<String, Object>) rowList.get("DJZhlyssGrid");
					List<Map<String,Object>> rowsList = new ArrayList<Map<String,Object>>();
					// A grid with one row holds its row entry as a map, while several rows come as
					// a list. In the list case the cast to Map throws ClassCastException and the
					// catch takes the whole list instead. With one facility the result is a
					// one-element list; with three facilities it is the three-element list itself.
					try {
						row = (Map<String, Object>) DJZhlyssGrid.get("DJZhlyssGridlb");
						rowsList.add(row);
					} catch (Exception e) {
						rowsList = (ArrayList<Map<String, Object>>) DJZhlyssGrid.get("DJZhlyssGridlb");
					}
					buildZhlyssRows(rowsList);
				}
				// Same one-row or many-row handling for the disposal grid.
				if (rowList.get("DJHgczssGrid") != null) {
					Map<String, Object> DJHgczssGrid = (Map<String, Object>) rowList.get("DJHgczssGrid");
					List<Map<String,Object>> rowsList = new ArrayList<Map<String,Object>>();
					try {
						row = (Map<String, Object>) DJHgczssGrid.get("DJHgczssGridlb");
						rowsList.add(row);
					} catch (Exception e) {
						rowsList = (ArrayList<Map<String, Object>>) DJHgczssGrid.get("DJHgczssGridlb");
					}
					buildCzssRows(rowsList);
				}
				// Same handling for the storage grid, whose keys are spelled with cccsss.
				if (rowList.get("DJHgcccsssGrid") != null) {
					Map<String, Object> DJHgcccsssGrid = (Map<String, Object>) rowList.get("DJHgcccsssGrid");
					List<Map<String,Object>> rowsList = new ArrayList<Map<String,Object>>();
					try {
						row = (Map<String, Object>) DJHgcccsssGrid.get("DJHgcccsssGridlb");
						rowsList.add(row);
					} catch (Exception e) {
						rowsList = (ArrayList<Map<String, Object>>) DJHgcccsssGrid.get("DJHgcccsssGridlb");
					}
					buildZccsssRows(rowsList);
				}
			}
		});


	}

	/**
	 * Maps each storage row to column keys: 1 code, 2 name, 3 basic condition, 4 item label, 6
	 * capacity, and 14 the raw item code, plus both uuids for update and delete. Missing text
	 * fields become empty strings. Item code 101213001 gives 煤矸石（固）, and any other code gives
	 * 尾矿（固）. Because fzssuuid is always put, even when its value is null, every row loaded here
	 * passes getParam's containsKey test.
	 */
	private void buildZccsssRows(List<Map<String, Object>> list) {
		for (Map<String, Object> map : list){
			Map<String, Object> row = new HashMap<>();
			row.put("fzssuuid", map.get("fzssuuid"));
			row.put("hbsjcxxuuid", map.get("hbsjcxxuuid"));
			row.put("14", map.get("zspmDm"));
			row.put("4", map.get("zspmDm").toString().equals("101213001") ? "煤矸石（固）" : "尾矿（固）");
			row.put("2", map.get("cshssmc") == null ? "":map.get("cshssmc"));
			row.put("1", map.get("ssbm") == null ? "":map.get("ssbm"));
			row.put("3", map.get("csssjbqk") == null ? "":map.get("csssjbqk"));
			row.put("6", map.get("zhlyhczhccrlnl") == null ? "":map.get("zhlyhczhccrlnl"));

			zccsssList.add(row);
		}
	}

	/**
	 * Maps disposal rows: 1 code, 2 name, 3 item label, 5 source text, 6 method text, 7 capacity,
	 * 13 item code, 15 source code, 16 method code, plus both uuids.
	 */
	private void buildCzssRows(List<Map<String, Object>> list) {
		for (Map<String, Object> map : list) {
			Map<String, Object> row = new HashMap<>();
			row.put("fzssuuid", map.get("fzssuuid"));
			row.put("hbsjcxxuuid", map.get("hbsjcxxuuid"));
			// Source code 1 reads as 内部产生 and any other value as 外部转入; an absent key leaves the
			// column empty.
			if (map.containsKey("gtfwlyDm")) {
				row.put("5", map.get("gtfwlyDm").toString().equals("1") ? "内部产生" : "外部转入");
			}else {
				row.put("5", "");
			}
			row.put("13", map.get("zspmDm"));
			row.put("15", map.get("gtfwlyDm") == null ? "":map.get("gtfwlyDm"));
			row.put("16", map.get("zhlyzyfssDm") == null ? "":map.get("zhlyzyfssDm"));
			
			// Turns the method code into text, e.g. 0302 gives 非金属材料回收; 0399 and any unlisted code
			// both give 其他方式.
			if (map.containsKey("zhlyzyfssDm")) {
				String value = map.get("zhlyzyfssDm").toString();
				String zyfs = "";
				switch (value) {
				case "0100":
					zyfs = "焚烧";
					break;
				case "0200":
					zyfs = "填埋";
					break;
				case "0301":
					zyfs = "金属材料回收";
					break;
				case "0302":
					zyfs = "非金属材料回收";
					break;
				case "0303":
					zyfs = "能量回收";
					break;
				case "0399":
					zyfs = "其他方式";
					break;
				default:
					zyfs = "其他方式";
					break;
				}
				row.put("6", zyfs);
			}else {
				row.put("6", "");
			}
			
			row.put("3", map.get("zspmDm").toString().equals("101213001") ? "煤矸石（固）" : "尾矿（固）");
			row.put("2", map.get("cshssmc") == null ? "":map.get("cshssmc"));
			row.put("1", map.get("ssbm") == null ? "":map.get("ssbm"));
			row.put("7", map.get("zhlyhczhccrlnl") == null ? "":map.get("zhlyhczhccrlnl"));

			czssList.add(row);
		}
	}

	/**
	 * Same layout as the disposal rows, but with by-product in 6, method text in 7, capacity in 8
	 * and method code in 17. These match the keys getParam reads for group 1.
	 */
	private void buildZhlyssRows(List<Map<String, Object>> zhlyssRows) {
		for (Map<String, Object> map : zhlyssRows) {
			Map<String, Object> row = new HashMap<>();
			row.put("fzssuuid", map.get("fzssuuid"));
			row.put("hbsjcxxuuid", map.get("hbsjcxxuuid"));

			if (map.containsKey("gtfwlyDm")) {
				row.put("5", map.get("gtfwlyDm").toString().equals("1") ? "内部产生" : "外部转入");
			}else {
				row.put("5", "");
			}
			row.put("13", map.get("zspmDm"));
			row.put("15", map.get("gtfwlyDm") == null ? "":map.get("gtfwlyDm"));
			row.put("17", map.get("zhlyzyfssDm") == null ? "":map.get("zhlyzyfssDm"));
			
			if (map.containsKey("zhlyzyfssDm")) {
				String value = map.get("zhlyzyfssDm").toString();
				String zyfs = "";
				switch (value) {
				case "0100":
					zyfs = "焚烧";
					break;
				case "0200":
					zyfs = "填埋";
					break;
				case "0301":
					zyfs = "金属材料回收";
					break;
				case "0302":
					zyfs = "非金属材料回收";
					break;
				case "0303":
					zyfs = "能量回收";
					break;
				case "0399":
					zyfs = "其他方式";
					break;
				default:
					zyfs = "其他方式";
					break;
				}
				row.put("7", zyfs);
			}else {
				row.put("7", "");
			}

			row.put("3", map.get("zspmDm").toString().equals("101213001") ? "煤矸石（固）" : "尾矿（固）");
			row.put("2", map.get("cshssmc") == null ? "":map.get("cshssmc"));
			row.put("1", map.get("ssbm") == null ? "":map.get("ssbm"));
			row.put("6", map.get("zhlycw") == null ? "":map.get("zhlycw"));
			row.put("8", map.get("zhlyhczhccrlnl") == null ? "":map.get("zhlyhczhccrlnl"));

			zhlyssList.add(row);
		}
		
	}

	/**
	 * 初始化控件监听和页面参数
	 */
	private void initStatusBarPadding() {
		// Besides wiring listeners, this refreshes the registration info and takes the bean's
		// shared instance.
		entity = GtfwjbqkBean.getInstance();
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// 监听事件
		btnOk.setOnClickListener(this);
		hgzhlyssll.setOnClickListener(this);
		hgczssll.setOnClickListener(this);
		hgzccsssll.setOnClickListener(this);
		
		// These extras are prefixes that getParam concatenates onto, so a missing extra yields the
		// text null in front of the generated XML.
		paramStr = getIntent().getStringExtra("save");
		param1Str = getIntent().getStringExtra("pdf");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gtfwwrfzss_queding:/*确定*/
			// Preview is allowed only after all three sub-screens reported completion. getParam
			// must run before forceLogout because it sets param and extends param1Str.
			if (flag2 && flag3 && flag1) {
				param = getParam();
				forceLogout();
			}else{
				toast("信息没有填报完整，不能预览");
			}
			break;
		case R.id.ll_hgzhlyss:/*综合利用设施*/
			// Request codes 1, 2 and 3 tie each sub-screen back to its list in onActivityResult.
			// Each extra name is the same name the result list is read back under.
			startSubActivity(HgzhlyssActivity.class, 1, "hgzhlyss", zhlyssList);
			break;
		case R.id.ll_hgczss:/*处置设施*/
			startSubActivity(HgzcssActivity.class, 2, "hgczss", czssList);
			break;
		case R.id.ll_hgzccsss:/*暂存贮存设施*/
			startSubActivity(HgzccsssActivity.class, 3, "hgzccs", zccsssList);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Packs the preview request and opens the PDF screen: a form id with the print parameters goes
	 * in pdfMap, alongside the save XML and the save transaction id. It relies on getParam having
	 * run, and it closes the progress dialog that getParam opened.
	 */
	private void forceLogout() {
		Map<String, String> map = new HashMap<>();
		map.put("formId", "GTFWJCXXCJB20180425001");
		map.put("params", param1Str);
		
		AnimDialogHelper.dismiss();
		Bundle bundle = new Bundle();
		bundle.putSerializable("pdfMap", (Serializable) map);
		bundle.putString("saveParam", param);
		bundle.putString("saveId", "SWZJ.HXZG.DJ.BCGTFWCJXX");
		nextActivity(HbsjcxxcjbPdfActivity.class, true, bundle);
	}
	
	/**
	 * Builds two outputs from the three lists. The print buffer gets one gridlb block per row,
	 * with tags suffixed by the 1-based row index within the group, so the second disposal row
	 * writes czss_ssbm2. The save XML splits each group into insert rows (no fzssuuid key) and
	 * update rows (key present), then lists deletions. Every row carries category code 1, 2 or 3
	 * in gtfwwrfzsslbdm. Returns the save prefix with this XML appended.
	 */
	public String getParam() {
		// Opens the progress dialog that forceLogout later dismisses.
		AnimDialogHelper.alertProgressMessage(this.context, "加载中");

		int zhlysssize = 0;
		List<Map<String, Object>> gzlyssList = new ArrayList<>();
		List<Map<String, Object>> gzlyssXGList = new ArrayList<>();
		// The counter advances together with i, so tags are numbered 1, 2, 3 in list order.
		for (int i = 0; i < zhlyssList.size(); i++, zhlysssize++) {
				Map<String,Object> map = zhlyssList.get(i);
				// Rows loaded from the server always have the fzssuuid key and go to the update
				// list; rows without it go to the insert list.
				if (map.containsKey("fzssuuid")) {
					gzlyssXGList.add(map);
				}else {
					gzlyssList.add(map);
				}
				
				paramStringBuffer.append("<gridlb>");
				
				
				paramStringBuffer.append("<lyss_ssbm"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("1"));
				paramStringBuffer.append("</lyss_ssbm"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_ssmc"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("2"));
				paramStringBuffer.append("</lyss_ssmc"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_zspm"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("3"));
				paramStringBuffer.append("</lyss_zspm"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_zszm"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("4"));
				paramStringBuffer.append("</lyss_zszm"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_zhlygtfwly"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("5"));
				paramStringBuffer.append("</lyss_zhlygtfwly"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_zhlycw"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("6"));
				paramStringBuffer.append("</lyss_zhlycw"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_zhlyfs"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("7"));
				paramStringBuffer.append("</lyss_zhlyfs"+(zhlysssize+1)+">");
				paramStringBuffer.append("<lyss_zhlynl"+(zhlysssize+1)+">");
				paramStringBuffer.append(map.get("8"));
				paramStringBuffer.append("</lyss_zhlynl"+(zhlysssize+1)+">");
				paramStringBuffer.append("</gridlb>");
		}

		// Disposal group: same split and numbering, with czss_ tags and seven print fields.
		int czzcsize = 0;
		List<Map<String, Object>> gzczList = new ArrayList<>();
		List<Map<String, Object>> gzczXGList = new ArrayList<>();
		for (int i = 0; i < czssList.size(); i++, czzcsize++) {
				Map<String,Object> map = czssList.get(i);
				if (map.containsKey("fzssuuid")) {
					gzczXGList.add(map);
				}else {
					gzczList.add(map);
				}
				
				paramStringBuffer.append("<gridlb>");
				
				paramStringBuffer.append("<czss_ssbm"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("1"));
				paramStringBuffer.append("</czss_ssbm"+(czzcsize+1)+">");
				paramStringBuffer.append("<czss_ssmc"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("2"));
				paramStringBuffer.append("</czss_ssmc"+(czzcsize+1)+">");
				paramStringBuffer.append("<czss_zspm"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("3"));
				paramStringBuffer.append("</czss_zspm"+(czzcsize+1)+">");
				paramStringBuffer.append("<czss_zszm"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("4"));
				paramStringBuffer.append("</czss_zszm"+(czzcsize+1)+">");
				paramStringBuffer.append("<czss_czgtfwly"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("5"));
				paramStringBuffer.append("</czss_czgtfwly"+(czzcsize+1)+">");
				paramStringBuffer.append("<czss_czfs"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("6"));
				paramStringBuffer.append("</czss_czfs"+(czzcsize+1)+">");
				paramStringBuffer.append("<czss_cznl"+(czzcsize+1)+">");
				paramStringBuffer.append(map.get("7"));
				paramStringBuffer.append("</czss_cznl"+(czzcsize+1)+">");
				paramStringBuffer.append("</gridlb>");
		}
		
		// Storage group: same split and numbering, with zccs_ tags.
		int zzizhssize = 0;
		List<Map<String, Object>> gzzzList = new ArrayList<>();
		List<Map<String, Object>> gzzzXGList = new ArrayList<>();
		for (int i = 0; i < zccsssList.size(); i++, zzizhssize++) {
				Map<String,Object> map = zccsssList.get(i);
				if (map.containsKey("fzssuuid")) {
					gzzzXGList.add(map);
				}else {
					gzzzList.add(map);
				}
				
				paramStringBuffer.append("<gridlb>");
				
				paramStringBuffer.append("<zccs_ssbm"+(zzizhssize+1)+">");
				paramStringBuffer.append(map.get("1"));
				paramStringBuffer.append("</zccs_ssbm"+(zzizhssize+1)+">");
				paramStringBuffer.append("<zccs_csmc"+(zzizhssize+1)+">");
				paramStringBuffer.append(map.get("2"));
				paramStringBuffer.append("</zccs_csmc"+(zzizhssize+1)+">");
				paramStringBuffer.append("<zccs_csjbqk"+(zzizhssize+1)+">");
				paramStringBuffer.append(map.get("4"));
				paramStringBuffer.append("</zccs_csjbqk"+(zzizhssize+1)+">");
				paramStringBuffer.append("<zccs_zspm"+(zzizhssize+1)+">");
				paramStringBuffer.append(map.get("4"));
				paramStringBuffer.append("</zccs_zspm"+(zzizhssize+1)+">");
				paramStringBuffer.append("<zccs_zszm"+(zzizhssize+1)+">");
				paramStringBuffer.append(map.get("5"));
				paramStringBuffer.append("</zccs_zszm"+(zzizhssize+1)+">");
				paramStringBuffer.append("<zccs_zcrl"+(zzizhssize+1)+">");
				paramStringBuffer.append(map.get("6"));
				paramStringBuffer.append("</zccs_zcrl"+(zzizhssize+1)+">");
				paramStringBuffer.append("</gridlb>");
		}
		// Ends the print grid after all three groups have been written.
		paramStringBuffer.append("</grid>");
		// Insert rows get hbsjcxxuuid from shared preferences, converted to text; update and
		// delete rows use the uuid each row carries.
		String hbsjcxxuuid = SPUtils.get(context, "hbsjcxxuuid", "")+"";
		StringBuilder param = new StringBuilder();
		
		// Insert section: group 1 sends by-product, capacity and method code; group 2 sends
		// capacity and method code; group 3 sends capacity and basic condition, and reads its item
		// codes from keys 14 and 15 rather than 13 and 14.
		param.append("<insertDJGtfwwrfzssGrid>");
		if (gzlyssList.size() > 0) {
			for (Map<String, Object> map : gzlyssList) {
				param.append("<insertDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(hbsjcxxuuid);
				param.append("</hbsjcxxuuid>");
				param.append("<gtfwwrfzsslbdm>");
				param.append(1);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("13"));
				param.append("</zspmDm>");
				param.append("<zszmDm>");
				param.append(map.get("14"));
				param.append("</zszmDm>");
				param.append("<gtfwlyDm>");
				param.append(map.get("15"));
				param.append("</gtfwlyDm>");
				param.append("<zhlycw>");
				param.append(map.get("6"));
				param.append("</zhlycw>");
				param.append("<zhlyhczhccrlnl>");/*综合能力*/
				param.append(map.get("8"));
				param.append("</zhlyhczhccrlnl>");
				param.append("<zhlyzyfssDm>");
				param.append(map.get("17"));
				param.append("</zhlyzyfssDm>");
				param.append("<ssbm>");
				param.append(map.get("1"));//设施编码
				param.append("</ssbm>");
				param.append("<cshssmc>");
				param.append(map.get("2"));//设施名称
				param.append("</cshssmc>");
				param.append("</insertDJGtfwwrfzssGridlb>");
			}
		}
		if (gzczList.size() > 0) {
			for (Map<String, Object> map : gzczList) {
				param.append("<insertDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(hbsjcxxuuid);
				param.append("</hbsjcxxuuid>");
				param.append("<gtfwwrfzsslbdm>");
				param.append(2);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("13"));
				param.append("</zspmDm>");
				param.append("<zszmDm>");
				param.append(map.get("14"));
				param.append("</zszmDm>");
				param.append("<gtfwlyDm>");
				param.append(map.get("15"));
				param.append("</gtfwlyDm>");
				param.append("<zhlyhczhccrlnl>");
				param.append(map.get("7"));
				param.append("</zhlyhczhccrlnl>");
				param.append("<zhlyzyfssDm>");
				param.append(map.get("16"));
				param.append("</zhlyzyfssDm>");
				param.append("<ssbm>");
				param.append(map.get("1"));//设施编码
				param.append("</ssbm>");
				param.append("<cshssmc>");
				param.append(map.get("2"));//设施名称
				param.append("</cshssmc>");
				param.append("</insertDJGtfwwrfzssGridlb>");
			}
		}
		if (gzzzList.size() > 0) {
			for (Map<String, Object> map : gzzzList) {
				param.append("<insertDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(hbsjcxxuuid);
				param.append("</hbsjcxxuuid>");
				param.append("<gtfwwrfzsslbdm>");
				param.append(3);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("14"));
				param.append("</zspmDm>");
				param.append("<zszmDm>");
				param.append(map.get("15"));
				param.append("</zszmDm>");
				param.append("<zhlyhczhccrlnl>");
				param.append(map.get("6"));
				param.append("</zhlyhczhccrlnl>");
				param.append("<ssbm>");
				param.append(map.get("1"));//设施编码
				param.append("</ssbm>");
				param.append("<cshssmc>");
				param.append(map.get("2"));//设施名称
				param.append("</cshssmc>");
				param.append("<csssjbqk>");/*设施基本情况*/
				param.append(map.get("3"));
				param.append("</csssjbqk>");
				param.append("</insertDJGtfwwrfzssGridlb>");
			}
		}
		
		param.append("</insertDJGtfwwrfzssGrid>");
		
		// The update section repeats the insert fields for each group and adds the row's own
		// hbsjcxxuuid and fzssuuid to identify the record.
		param.append("<updateDJGtfwwrfzssGrid>");
		if (gzlyssXGList.size() > 0) {
			for (Map<String, Object> map : gzlyssXGList) {
				param.append("<updateDJGtfwwrfzssGridlb>");
				
				param.append("<hbsjcxxuuid>");
				param.append(map.get("hbsjcxxuuid"));
				param.append("</hbsjcxxuuid>");
				
				param.append("<fzssuuid>");
				param.append(map.get("fzssuuid"));
				param.append("</fzssuuid>");
				
				param.append("<gtfwwrfzsslbdm>");
				param.append(1);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("13"));
				param.append("</zspmDm>");
				param.append("<zszmDm>");
				param.append(map.get("14"));
				param.append("</zszmDm>");
				
				param.append("<gtfwlyDm>");
				param.append(map.get("15"));
				param.append("</gtfwlyDm>");
				param.append("<zhlycw>");
				param.append(map.get("6"));
				param.append("</zhlycw>");
				param.append("<zhlyhczhccrlnl>");/*综合能力*/
				param.append(map.get("8"));
				param.append("</zhlyhczhccrlnl>");
				param.append("<zhlyzyfssDm>");
				param.append(map.get("17"));
				param.append("</zhlyzyfssDm>");
				param.append("<ssbm>");
				param.append(map.get("1"));//设施编码
				param.append("</ssbm>");
				param.append("<cshssmc>");
				param.append(map.get("2"));//设施名称
				param.append("</cshssmc>");
				param.append("</updateDJGtfwwrfzssGridlb>");
			}
		}
		if (gzczXGList.size() > 0) {
			for (Map<String, Object> map : gzczXGList) {
				param.append("<updateDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(map.get("hbsjcxxuuid"));
				param.append("</hbsjcxxuuid>");
				
				param.append("<fzssuuid>");
				param.append(map.get("fzssuuid"));
				param.append("</fzssuuid>");
				
				param.append("<gtfwwrfzsslbdm>");
				param.append(2);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("13"));
				param.append("</zspmDm>");
				param.append("<zszmDm>");
				param.append(map.get("14"));
				param.append("</zszmDm>");
				
				param.append("<gtfwlyDm>");
				param.append(map.get("15"));
				param.append("</gtfwlyDm>");
				param.append("<zhlyhczhccrlnl>");
				param.append(map.get("7"));
				param.append("</zhlyhczhccrlnl>");
				param.append("<zhlyzyfssDm>");
				param.append(map.get("16"));
				param.append("</zhlyzyfssDm>");
				param.append("<ssbm>");
				param.append(map.get("1"));//设施编码
				param.append("</ssbm>");
				param.append("<cshssmc>");
				param.append(map.get("2"));//设施名称
				param.append("</cshssmc>");
				param.append("</updateDJGtfwwrfzssGridlb>");
			}
		}
		if (gzzzXGList.size() > 0) {
			for (Map<String, Object> map : gzzzXGList) {
				param.append("<updateDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(map.get("hbsjcxxuuid"));
				param.append("</hbsjcxxuuid>");
				
				param.append("<fzssuuid>");
				param.append(map.get("fzssuuid"));
				param.append("</fzssuuid>");
				
				param.append("<gtfwwrfzsslbdm>");
				param.append(3);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("14"));
				param.append("</zspmDm>");
				param.append("<zszmDm>");
				param.append(map.get("15"));
				param.append("</zszmDm>");
				param.append("<zhlyhczhccrlnl>");
				param.append(map.get("6"));
				param.append("</zhlyhczhccrlnl>");
				param.append("<ssbm>");
				param.append(map.get("1"));//设施编码
				param.append("</ssbm>");
				param.append("<cshssmc>");
				param.append(map.get("2"));//设施名称
				param.append("</cshssmc>");
				param.append("<csssjbqk>");/*设施基本情况*/
				param.append(map.get("3"));
				param.append("</csssjbqk>");
				param.append("</updateDJGtfwwrfzssGridlb>");
			}
		}
		param.append("</updateDJGtfwwrfzssGrid>");
		
		// Delete entries carry only the two uuids, the category code and the item code.
		param.append("<deleteDJGtfwwrfzssGrid>");
		if (zhlyssDeleteList.size() > 0) {
			for (Map<String, Object> map : zhlyssDeleteList) {
				param.append("<deleteDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(map.get("hbsjcxxuuid"));
				param.append("</hbsjcxxuuid>");
				
				param.append("<fzssuuid>");
				param.append(map.get("fzssuuid"));
				param.append("</fzssuuid>");
				
				param.append("<gtfwwrfzsslbdm>");
				param.append(1);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("13"));
				param.append("</zspmDm>");
				
				
				param.append("</deleteDJGtfwwrfzssGridlb>");
			}
		}
		if (hgczssDeleteList.size() > 0) {
			for (Map<String, Object> map : hgczssDeleteList) {
				param.append("<deleteDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(map.get("hbsjcxxuuid"));
				param.append("</hbsjcxxuuid>");
				
				param.append("<fzssuuid>");
				param.append(map.get("fzssuuid"));
				param.append("</fzssuuid>");
				
				param.append("<gtfwwrfzsslbdm>");
				param.append(2);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("13"));
				param.append("</zspmDm>");
				
				
				param.append("</deleteDJGtfwwrfzssGridlb>");
			}
		}
		if (hgzccssDeleteList.size() > 0) {
			for (Map<String, Object> map : hgzccssDeleteList) {
				param.append("<deleteDJGtfwwrfzssGridlb>");
				param.append("<hbsjcxxuuid>");
				param.append(map.get("hbsjcxxuuid"));
				param.append("</hbsjcxxuuid>");
				
				param.append("<fzssuuid>");
				param.append(map.get("fzssuuid"));
				param.append("</fzssuuid>");
				
				param.append("<gtfwwrfzsslbdm>");
				param.append(3);
				param.append("</gtfwwrfzsslbdm>");
				param.append("<zspmDm>");
				param.append(map.get("14"));
				param.append("</zspmDm>");
				
				
				param.append("</deleteDJGtfwwrfzssGridlb>");
			}
		}
		param.append("</deleteDJGtfwwrfzssGrid>");
		
		// Closes Hbsgtfwcjxx; no opening tag for it is written in this method.
		param.append("</Hbsgtfwcjxx>");
		// Both results are appended to the intent prefixes and stored back into the fields.
		paramStr = paramStr + param.toString();
		param1Str = param1Str + paramStringBuffer.toString();
		
		return paramStr;
	}

	/**
	 * The list travels as a Serializable extra under the given name, and the request code routes
	 * the result back to the matching branch in onActivityResult.
	 */
	private void startSubActivity(Class<?> clazz, int requestCode, String name, List<Map<String, Object>> list) {
		Intent intent = new Intent(this,clazz);
		intent.putExtra(name, (Serializable)list);
		startActivityForResult(intent, requestCode);
	}
 
	/**
	 * The request code selects the group, and any code other than 1 or 2 is treated as storage.
	 * The list and its delete list are replaced by the returned extras. The label turns to 已完成
	 * only when the flag is true; a false result clears the flag but leaves the label unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			flag1 = data.getBooleanExtra("isZhlyss", false);
			if (flag1) {
				zhlyssTv.setText("已完成");
				zhlyssTv.setTextColor(getResources().getColor(R.color.T5));
			}
			zhlyssList = (ArrayList<Map<String, Object>>) data.getSerializableExtra("hgzhlyss");
			zhlyssDeleteList = (ArrayList<Map<String, Object>>) data.getSerializableExtra("delete_hgzhlyss");
		}else if (requestCode == 2) {
			flag2 = data.getBooleanExtra("isCzss",false);
			if (flag2) {
				czssTv.setText("已完成");
				czssTv.setTextColor(getResources().getColor(R.color.T5));
			}
			czssList = (ArrayList<Map<String, Object>>) data.getSerializableExtra("hgczss");
			hgczssDeleteList = (ArrayList<Map<String, Object>>) data.getSerializableExtra("delete_hgczss");
		}else{
			flag3 = data.getBooleanExtra("isZccsss",false);
			if (flag3) {
				zccsssTv.setText("已完成");
				zccsssTv.setTextColor(getResources().getColor(R.color.T5));
			}
			zccsssList = (ArrayList<Map<String, Object>>) data.getSerializableExtra("hgzccs");
			hgzccssDeleteList = (ArrayList<Map<String,Object>>) data.getSerializableExtra("delete_hgzccs");
		}
		
		
	}
	
}
