/*
 * Shows the taxpayer's registration details and a list of preferential-qualification rows, then
 * turns the user's cancellation entries into a form-parameter map and an escaped XML request for
 * the next fragment. State is shared through the config object: the detail rows, the dictionary
 * list, the vehicle and ship selection lists, the selected index and the loaded flag.
 * createViewImpl fills the header and chooses edit mode (intent extra "data") or fill mode. Edit
 * mode builds the adapter only after an asynchronous dictionary lookup, while onHiddenChanged
 * merges selections made on other screens back into the rows. The submit click validates the rows,
 * then calls buildSubmitParams and buildSubmitXml, which both read the adapter's items.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsFragment extends BaseFragment {

	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;// 纳税人名称
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;// 纳税人识别号
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView;// 申请日期
	@ViewInject(R.id.tv_scjyd)
	private TextView scjydView;// 生产经营地
	@ViewInject(R.id.tv_lxdh)
	private TextView lxdhView;// 联系电话
	@ViewInject(R.id.tv_ssgly)
	private TextView ssglyView;// 所属管理员

	@ViewInject(R.id.lv_ssyhzgqx)
	private MyListview listView;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;

	/**
	 * Detail rows from config; each row map may gain a vehicle list "clyhxx" and a ship list
	 * "cbyhxx", with their sizes stored as "clyhjm" and "cbyhjm".
	 */
	private List<Map<String, Object>> dataList;
	private Ssyhzgqx_ccsLvAdapter adapter;
	private Ssyhzgqx_ccsConfig config = Ssyhzgqx_ccsConfig.getInstance();
	/**
	 * Registration record read once when the fragment is constructed; both the header views and
	 * the request XML take their values from it.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Taken from config.getEffectiveDate and reused as sxid, lcslid and the zip file name in the
	 * request XML.
	 */
	private String flowId = "";
	/**
	 * Holds the intent's "data" extra in edit mode; stays an empty map in fill mode.
	 */
	private Map<String, Object> mapData = new HashMap<>();

	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ssyhzgqx_css, container,
				false);

		// Binds the @ViewInject fields, so it must run before any of the view fields below are
		// used.
		ViewUtils.inject(this, view);

		// 获取流水号
		flowId = config.getEffectiveDate();

		// 获取 纳税人基础信息类
		nsrsbhView.setText(nsrdjxx.getNsrsbh());
		// The contact-phone view shows the legal representative's mobile number from the
		// registration record.
		nsrmcView.setText(nsrdjxx.getNsrmc());
		scjydView.setText(nsrdjxx.getScjydz());
		lxdhView.setText(nsrdjxx.getFddbryddh());
		// 获取申请日期
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String dateStr) {
				// Runs when the server date arrives; the submit click later reads the application
				// date back from this view rather than from config.
				sqrqView.setText(dateStr);
				config.setEndDate(dateStr);
			}

		});
		// 所管理员 根据code设置所管理员的值
		if (nsrdjxx.getSsglyDm() != null) {
			// The tax administrator's display name is looked up only when a code exists; otherwise
			// the view keeps its layout text.
			DMUtils.queryDictValue(mActivity, "dm_gy_swry", "SWRY_DM",
					nsrdjxx.getSsglyDm(), new CallbackWithObjectHandler() {

						@Override
						public void onCallback(Object o) {
							ssglyView.setText(o.toString());
						}
					});
		}

		setTitle(config.getReliefName());

		// Edit mode later writes merged vehicle and ship lists into these same row maps.
		dataList = config.getDetailList();

		// The presence of the "data" extra decides the mode: it is present for editing an existing
		// application and absent for a new one.
		Serializable data = this.getActivity().getIntent()
				.getSerializableExtra("data");

		// 判断为修改详情页面
		if (data != null) {

			mapData = (Map<String, Object>) data;

			// Edit mode sets the editable flag to true and fill mode sets it to false; other
			// screens read this flag from config.
			config.setEditable(true);

			// In edit mode the adapter field is set only inside the dictionary callback of
			// loadMapData, not before this method returns.
			loadMapData();

		}
		// 判断为填写页面
		else {

			config.setEditable(false);

			// Fill mode shows the detail rows straight away, with no vehicle or ship lists
			// attached.
			adapter = new Ssyhzgqx_ccsLvAdapter(mActivity, this,
					dataList);

			listView.setAdapter(adapter);

		}

		bindSubmitClick();

		return view;
	}

	/**
	 * Rebuilds the rows for an existing application: it loads the cancellation-reason dictionary,
	 * splits the saved grid entries into vehicle and ship entries, attaches them to matching
	 * detail rows, and then creates the adapter.
	 */
	private void loadMapData() {

		Log.i("mapData", "mapData :  " + mapData);

		if (mapData.get("ccsyhzgqxsqspbGrid") != null) {

			final Map<String, Object> gridMap = (Map<String, Object>) mapData
					.get("ccsyhzgqxsqspbGrid");

			if (gridMap.get("ccsyhzgqxsqspbGridlb") != null) {

				// This key string, trailing space included, must equal the one passed to
				// getDictList below, or the lookup result will not be found.
				String[] keys = { "dm_yh_ssyhzgqxyy " };

				DMUtils.queryDictsByNames(this.getActivity(), keys,
						new CallbackWithObjectHandler() {

							@Override
							public void onCallback(Object o) {
								// The loading dialog is dismissed before the results are
								// processed.
								AnimDialogHelper.dismiss();

								Map<String, Object> map = (Map<String, Object>) o;

								// Stores the reason dictionary in config; the code-to-name lookup
								// here and the name-to-code lookup in buildItemXml both use this
								// list.
								config.setSelectedList(DMUtils
										.getDictList(map,
												"dm_yh_ssyhzgqxyy "));

								List<Map<String, Object>> gridlb = JSONUtils
										.getListValue(gridMap,
												"ccsyhzgqxsqspbGridlb");
								
								// cblist collects ship entries and cancellist collects vehicle
								// entries; an entry carrying both kinds of fields ends up in both
								// lists.
								List<Map<String, Object>> cblist = new ArrayList<>();
								
								List<Map<String, Object>> yspList = new ArrayList<>();

								List<Map<String, Object>> cancellist = new ArrayList<>();
								
								List<Map<String, Object>> jsonlist = new ArrayList<>();
								
								
								// Each saved entry is marked checked, its reason code is copied to
								// "qxyjDm", and "sjjzrq" is copied to "tzxsrq". The reason name is
								// looked up by code, using "" when the code is null.
								for (int i = 0; i < gridlb.size(); i++) {

									gridlb.get(i).put("checked", true);

									gridlb.get(i).put("qxyjDm",
											gridlb.get(i).get("ssyhzgqxyyDm"));

									gridlb.get(i).put("tzxsrq",
											gridlb.get(i).get("sjjzrq"));

									gridlb.get(i)
											.put("qxyjMc",
													YsqjmUtils
															.getTextByCode(config
																	.getSelectedList(),
																	gridlb.get(
																			i)
																			.get("ssyhzgqxyyDm") == null ? ""
																			: gridlb.get(
																					i)
																					.get("ssyhzgqxyyDm") + ""));
									
									// Any entry with a "clsbdh" value counts as a vehicle entry.
									if(gridlb.get(i).get("clsbdh") != null){
										
										cancellist.add(gridlb.get(i));
										
									}
									
									
									// An entry counts as a ship only when both "cbshb" and "cbmc"
									// are present. Its "cbshb" value is copied to "cbsbh", the key
									// that buildItemXml and buildSubmitParams read.
									Object cbsbh = gridlb.get(i).get("cbshb");
									Object cbmc = gridlb.get(i).get("cbmc");
									
									if(cbsbh != null&&cbmc!=null){
										gridlb.get(i).put("cbsbh", cbsbh);
										cblist.add(gridlb.get(i));
										
									}


								}
								// For each detail row, entries are attached when their yhpzuuid
								// values match after all spaces are removed; for example, "ab c"
								// matches "abc". Each row starts with fresh lists, so the stored
								// count equals the number of matches. A row with no match keeps
								// its map unchanged.
								for (int n = 0; n < dataList.size(); n++) {

									List<Map<String, Object>> clyhxx = new ArrayList<Map<String, Object>>();
									List<Map<String, Object>> yspyhxx = new ArrayList<Map<String, Object>>();
							
									
									for (int m = 0; m < cancellist.size(); m++) {

										if (dataList.get(n).get("yhpzuuid") != null&&cancellist.get(m).get("yhpzuuid") != null){
											

											if(dataList.get(n)
													.get("yhpzuuid").toString().replace(" ", "").equals(cancellist.get(m).get("yhpzuuid").toString().replace(" ", "")) && cancellist.get(m)
													.get("clsbdh") != null){
											
												clyhxx.add(cancellist.get(m));
												dataList.get(n).put("clyhxx",clyhxx);
												dataList.get(n).put("clyhjm",
														clyhxx.size());

												
											}
										}

										
										

									}

									// Ship entries are matched the same way, and both ship fields
									// are checked again before an entry is attached.
									for (int m = 0; m < cblist.size(); m++) {

										if (dataList.get(n).get("yhpzuuid") != null&&cblist.get(m).get("yhpzuuid") != null){
											

											if(dataList.get(n)
													.get("yhpzuuid").toString().replace(" ", "").equals(cblist.get(m).get("yhpzuuid").toString().replace(" ", ""))){
											
												Object cbsbh = cblist.get(m).get("cbshb");
												Object cbmc = cblist.get(m).get("cbmc");
												if(cbsbh != null&&cbmc!=null){
													yspyhxx.add(cblist.get(m));
													dataList.get(n).put("cbyhxx",yspyhxx);
													dataList.get(n).put("cbyhjm",
															yspyhxx.size());
													
												}

											}
										}

										
										

									}

								

								}

								// The adapter is created only here, after the merge, so the list
								// first shows rows that already carry their counts.
								adapter = new Ssyhzgqx_ccsLvAdapter(mActivity,
										Ssyhzgqx_ccsFragment.this, dataList);

								listView.setAdapter(adapter);

							}
						});
			}

		}

	}

	private void bindSubmitClick() {

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The config flag is checked first; when it is false nothing else runs.
				if (!config.isCanSubmit()) {

					toast("校验不通过!");

					return;
				}

				List<Map<String, Object>> detalist = adapter.getItems();

				if (detalist == null) {

					toast("无法提交申请!");

					return;
				}
				int mark = 0;

				// Counts the rows that have at least one vehicle or ship entry. The casts assume
				// the counts were stored as Integer, as the size() values put elsewhere in this
				// class are.
				for (int i = 0; i < detalist.size(); i++) {

					int cbyhjm = detalist.get(i).get("cbyhjm") != null ? (int) detalist
							.get(i).get("cbyhjm") : 0;

					int clyhjm = detalist.get(i).get("clyhjm") != null ? (int) detalist
							.get(i).get("clyhjm") : 0;

					if (clyhjm != 0 || cbyhjm != 0) {

						mark++;
					}

				}
				int count = mark;

				// With no row holding an entry, submission stops.
				if (count == 0) {

					toast("请至少录一项税收优惠资格取消的信息!");

					return;
				}
				// With 8 or more rows, only a suggestion is shown; execution does not return, so
				// submission still goes on.
				if (detalist.size() >= 8) {

					toast("车辆或船舶信息过多，建议到大厅进行处理!");

				}

				Log.i("testtag", "sxid: " + flowId);

				// The next fragment receives the form map, the request XML, the flow ID, both
				// matter codes and the date shown on screen.
				Bundle bundle = new Bundle();
				bundle.putSerializable("ysqpdf",
						(Serializable) buildSubmitParams());
				bundle.putString("ysqxml", buildSubmitXml());
				bundle.putString("sxid", flowId);
				bundle.putString("slswsxDm", config.getSlsxCode());
				bundle.putString("lcswsxDm", config.getLcsxCode());
				bundle.putString("sqrq", sqrqView.getText().toString());

				nextFragment(new Ssyhzgqx_ccsPdfFragment(), bundle);

			}

		});

	}

	// 生成模板
	private Map<String, Object> buildSubmitParams() {
		// 申请表信息
		Map<String, Object> form = new HashMap<String, Object>();
		// The header values are read from the views, so they reflect whatever the registration
		// record held when the view was created.
		form.put("nsrsmc", nsrmcView.getText().toString());// 纳税人名称

		form.put("nsrsbh", nsrsbhView.getText().toString());// 纳税人识别号

		List<Map<String, Object>> ccsyhzgqxsqspbGridlb = new ArrayList<Map<String, Object>>();

		List<Map<String, Object>> clyhxx = new ArrayList<Map<String, Object>>();

		// Flattens every row's vehicle entries, then its ship entries, in row order. Each entry
		// gets an "index" key holding its row position, which is later used to look up the row's
		// jmsspsxMc. These entry maps are modified in place.
		List<Map<String, Object>> item = adapter.getItems();

		// 遍历item取出车辆和船舶信息
		for (int i = 0; i < item.size(); i++) {

			List<Map<String, Object>> clyhxx1 = (List<Map<String, Object>>) item
					.get(i).get("clyhxx");

			// 记录车辆所属条目的索引
			if (clyhxx1 != null) {
				for (int j = 0; j < clyhxx1.size(); j++) {

					clyhxx1.get(j).put("index", i);

				}

				clyhxx.addAll(clyhxx1);
			}

			List<Map<String, Object>> cbyhxx1 = (List<Map<String, Object>>) item
					.get(i).get("cbyhxx");

			// 记录船舶所属条目的索引
			if (cbyhxx1 != null) {
				for (int j = 0; j < cbyhxx1.size(); j++) {

					cbyhxx1.get(j).put("index", i);

				}

				clyhxx.addAll(cbyhxx1);
			}

		}

		Map<String, Object> gridlb1 = new HashMap<String, Object>();
		int index;
		if (clyhxx != null) {
			for (int i = 0; i < clyhxx.size(); i++) {
				gridlb1 = new HashMap<String, Object>();

				// Field names carry a 1-based suffix: with two entries, the first map uses zspm1,
				// cphm1 and so on, and the second uses zspm2, cphm2. Every missing value becomes
				// "".
				gridlb1.put("zspm" + (i + 1), "车船税");// 征收品目
				index = (Integer) (clyhxx.get(i).get("index") == null ? "0"
						: clyhxx.get(i).get("index"));

				gridlb1.put(
						"ssyhsx" + (i + 1),
						item.get(index).get("jmsspsxMc") == null ? ""
								: item.get(index).get("jmsspsxMc").toString());// 税收优惠类型

				gridlb1.put("clzl" + (i + 1),
						clyhxx.get(i).get("clzl") == null ? "" : clyhxx.get(i)
								.get("clzl").toString());// 车辆种类

				gridlb1.put("cphm" + (i + 1),
						clyhxx.get(i).get("hphm") == null ? "" : clyhxx.get(i)
								.get("hphm").toString());// 车牌号码

				gridlb1.put("cpxh" + (i + 1),
						clyhxx.get(i).get("cpxh") == null ? "" : clyhxx.get(i)
								.get("cpxh").toString());// 车牌型号

				gridlb1.put("clsbdmcjh" + (i + 1),
						clyhxx.get(i).get("clsbdh") == null ? "" : clyhxx
								.get(i).get("clsbdh").toString());// 车辆识别代号

				gridlb1.put("fdjhm" + (i + 1),
						clyhxx.get(i).get("fdjhm") == null ? "" : clyhxx.get(i)
								.get("fdjhm").toString());// 发动机号码

				gridlb1.put("cbzl" + (i + 1),
						clyhxx.get(i).get("cbzl") == null ? "" : clyhxx.get(i)
								.get("cbzl").toString());// 船舶种类

				gridlb1.put("cbmc" + (i + 1),
						clyhxx.get(i).get("cbmc") == null ? "" : clyhxx.get(i)
								.get("cbmc").toString());// 船舶名称

				gridlb1.put("cbsbh" + (i + 1),
						clyhxx.get(i).get("cbsbh") == null ? "" : clyhxx.get(i)
								.get("cbsbh").toString());// 船舶识别号

				gridlb1.put("yyxqq" + (i + 1),
						clyhxx.get(i).get("jmqxq") == null ? "" : clyhxx.get(i)
								.get("jmqxq").toString());// 减免有效期起（税收优惠存续起期）

				gridlb1.put("yyxqz" + (i + 1),
						clyhxx.get(i).get("jmqxz") == null ? "" : clyhxx.get(i)
								.get("jmqxz").toString());// 减免有效期止（税收优惠存续止期）

				gridlb1.put("qqyx" + (i + 1),
						clyhxx.get(i).get("qxyjMc") == null ? "" : clyhxx.get(
								i).get("qxyjMc").toString());// 取消原因

				gridlb1.put("yzxsssyhrq" + (i + 1),
						clyhxx.get(i).get("tzxsrq") == null ? "" : clyhxx.get(i)
								.get("tzxsrq").toString());// 预指定失效税收优惠日期

				// Each entry is wrapped as {"gridlb": fields}, and these wrappers form the list
				// stored under "grid".
				Map<String, Object> gridlb = new HashMap<String, Object>();
				gridlb.put("gridlb", gridlb1);
				ccsyhzgqxsqspbGridlb.add(gridlb);

			}

		}

		// 构建 报文
		Map<String, Object> submitParams = new HashMap<String, Object>();
		submitParams.put("form", form);
		submitParams.put("grid", ccsyhzgqxsqspbGridlb);

		Map<String, Object> params = new HashMap<String, Object>();

		// The fixed form ID and the XML-serialized form and grid are the only two keys in the
		// returned map.
		params.put("formId", "031001003");
		params.put("params", XmlUtils.toXml(submitParams));

		return params;

		
	}

	// 生成xml
	private String buildSubmitXml() {

		// Outer envelope; the inner taxML request is placed inside <request> as entity-escaped
		// text, so every inner tag below is written with &lt; and &gt; rather than as live XML.
		// Field values are inserted without escaping.
		return "<DzswjYspSxVO><xgrq>"
				+ DateUtils.getToday()
				+ "</xgrq><lrrDm>"
				+ PbUtils.getAppDictCode()
				+ "</lrrDm><yshryDm/><dzbzdszlDm>"
				+ config.getBdaCode()
				+ "</dzbzdszlDm><xtbm>DZSWJAPP</xtbm><ywyDm>A01</ywyDm><lrrq></lrrq><yshsj></yshsj><djxh>"
				+ nsrdjxx.getDjxh()
				+ "</djxh><sxblztDm></sxblztDm><ysbtghzzlDm></ysbtghzzlDm><zgswskfjDm>"
				+ nsrdjxx.getZgswskfjDm()
				+ "</zgswskfjDm><nsrmc>"
				+ nsrdjxx.getNsrmc()
				+ "</nsrmc><lcslid>"
				+ flowId
				+ "</lcslid><slswsxDm>"
				+ config.getSlsxCode()
				+ "</slswsxDm><sqlsh></sqlsh><filename>"
				+ flowId
				+ ".zip</filename><sxbt>税收优惠资格取消-车船税</sxbt><slyj></slyj><spjg></spjg><xgrDm></xgrDm><cxbz></cxbz><lcswsxDm>"
				+ config.getLcsxCode() + "</lcswsxDm><xzqhszDm>"
				+ nsrdjxx.getScjydzxzqhszDm() + "</xzqhszDm><zgswjDm>"
				+ nsrdjxx.getZgswjDm() + "</zgswjDm><sjgsdq>"
				+ nsrdjxx.getSjgsdq() + "</sjgsdq><xybz></xybz><nsrsbh>"
				+ nsrdjxx.getNsrsbh() + "</nsrsbh><sxid>" + flowId
				+ "</sxid><scsxid></scsxid><url></url><yhid></yhid><wsbjqx></wsbjqx>"
				+ "</DzswjYspSxVO><DzswjYspQtxxVO><request>"
				+ "&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;&lt;taxML xsi:type=\"HXZGYH00038Request\""
				+ " xmlns=\"http://www.chinatax.gov.cn/dataspec/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;"
				+ "&lt;SsyhzgqxVO&gt;&lt;yhssyhzgqxsqspbGrid&gt;" + buildYhGridXml()
				+ "&lt;/yhssyhzgqxsqspbGrid&gt;&lt;ccsyhzgqxsqspbGrid&gt;"
				+ buildCcsGridXml()
				+ "&lt;/ccsyhzgqxsqspbGrid&gt;&lt;jmsspsxDm&gt;SXA031900251&lt;/jmsspsxDm&gt;&lt;/SsyhzgqxVO&gt;&lt;/taxML&gt;</request></DzswjYspQtxxVO>";

	}

	// 车船Grid
	private String buildCcsGridXml() {

		// Flattens the entries in the same order as buildSubmitParams, vehicles before ships
		// within each row, but does not add an index.
		List<Map<String, Object>> item = adapter.getItems();
		
		List<Map<String, Object>> clyhxx = new ArrayList<Map<String, Object>>();
		// 遍历item取出车辆和船舶信息
		for (int i = 0; i < item.size(); i++) {

			List<Map<String, Object>> clyhxx1 = (List<Map<String, Object>>) item
					.get(i).get("clyhxx");

			if (clyhxx1 != null) {

				clyhxx.addAll(clyhxx1);
			}

			List<Map<String, Object>> cbyhxx1 = (List<Map<String, Object>>) item
					.get(i).get("cbyhxx");

			if (cbyhxx1 != null) {
				

				clyhxx.addAll(cbyhxx1);
			}

		}

		String result = "";

		if (clyhxx != null) {
			for (int i = 0; i < clyhxx.size(); i++) {

				Map<String, Object> detailMap = (Map<String, Object>) clyhxx
						.get(i);
				// Concatenates one escaped entry per vehicle or ship; with no entries the result
				// is "", and the grid element is sent empty.
				result += buildItemXml(detailMap);

			}

		}

		return result;
	}

	// 条目（车船Grid）
	private String buildItemXml(Map<String, Object> detailMap) {

		// Writes one entry as entity-escaped XML, with "" for missing values. The reason code is
		// recovered from the reason name, with spaces removed, through the dictionary list, and
		// "tzxsrq" is sent as sjjzrq.
		String result = "&lt;ccsyhzgqxsqspbGridlb&gt;&lt;bamxuuid&gt;"
				+ (detailMap.get("bamxuuid") == null ? "" : detailMap
						.get("bamxuuid"))
				+ "&lt;/bamxuuid&gt;&lt;yhpzuuid&gt;"
				+ (detailMap.get("yhpzuuid") == null ? "" : detailMap
						.get("yhpzuuid"))
				+ "&lt;/yhpzuuid&gt;&lt;djxh&gt;"
				+ (detailMap.get("djxh") == null ? "" : detailMap.get("djxh"))
				+ "&lt;/djxh&gt;&lt;clsbdh&gt;"
				+ (detailMap.get("clsbdh") == null ? "" : detailMap
						.get("clsbdh"))
				+ "&lt;/clsbdh&gt;&lt;lcslid&gt;&lt;/lcslid&gt;&lt;cpxh1&gt;"
				+ (detailMap.get("cpxh1") == null ? "" : detailMap.get("cpxh1"))
				+ "&lt;/cpxh1&gt;"
				+
				// 如果无cbsbh 则不拼接cbshb
				(detailMap.get("cbsbh") == null ? "" : "&lt;cbshb&gt;"
						+ (detailMap.get("cbsbh") == null ? "" : detailMap
								.get("cbsbh")) + "&lt;/cbshb&gt;")
				+ "&lt;fdjhm&gt;"
				+ (detailMap.get("fdjhm") == null ? "" : detailMap.get("fdjhm"))
				+ "&lt;/fdjhm&gt;&lt;hphm&gt;"
				+ (detailMap.get("hphm") == null ? "" : detailMap.get("hphm"))
				+ "&lt;/hphm&gt;&lt;cbmc&gt;"
				+ (detailMap.get("cbmc") == null ? "" : detailMap.get("cbmc"))
				+ "&lt;/cbmc&gt;&lt;jmqxq&gt;"
				+ (detailMap.get("jmqxq") == null ? "" : detailMap.get("jmqxq"))
				+ "&lt;/jmqxq&gt;&lt;jmqxz&gt;"
				+ (detailMap.get("jmqxz") == null ? "" : detailMap.get("jmqxz"))
				+ "&lt;/jmqxz&gt;&lt;njmse&gt;"
				+ (detailMap.get("njmse") == null ? "" : detailMap.get("njmse"))
				+ "&lt;/njmse&gt;&lt;nynse&gt;"
				+ (detailMap.get("nynse") == null ? "" : detailMap.get("nynse"))
				+ "&lt;/nynse&gt;&lt;ssyhzgqxyyDm&gt;"
				+ YsqjmUtils.getCodeByText(
						config.getSelectedList(),
						detailMap.get("qxyjMc") == null ? "" : detailMap
								.get("qxyjMc").toString().replace(" ", ""))
				+ "&lt;/ssyhzgqxyyDm&gt;&lt;sjjzrq&gt;"
				+ (detailMap.get("tzxsrq") == null ? "" : detailMap
						.get("tzxsrq")) + "&lt;/sjjzrq&gt;"
				+ "&lt;/ccsyhzgqxsqspbGridlb&gt;";

		return result;
	}

	// 优惠Grid
	private String buildYhGridXml() {

		// Builds one qualification element for each detail row that owns at least one vehicle or
		// ship entry.
		List<Map<String, Object>> alllists = config.getDetailList();
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		String result = "";

		if (alllists != null) {

			List<Map<String, Object>> item = adapter.getItems();
			List<Map<String, Object>> allLists = new ArrayList<Map<String, Object>>();

			// 遍历item取出车辆和船舶信息
			for (int i = 0; i < item.size(); i++) {

				List<Map<String, Object>> clyhxx1 = (List<Map<String, Object>>) item
						.get(i).get("clyhxx");

				if (clyhxx1 != null) {

					allLists.addAll(clyhxx1);
				}

				List<Map<String, Object>> cbyhxx1 = (List<Map<String, Object>>) item
						.get(i).get("cbyhxx");

				if (cbyhxx1 != null) {

					allLists.addAll(cbyhxx1);
				}

			}

			// 取出优惠信息

			for (int i = 0; i < alllists.size(); i++) {

				// This comparison uses the raw yhpzuuid string without removing spaces, unlike the
				// merge steps elsewhere in this class.
				String yhpzuuid = (String) alllists.get(i).get("yhpzuuid");

				for (int j = 0; j < allLists.size(); j++) {

					// 遍历车辆和船舶信息
					if (yhpzuuid.equals(allLists.get(j).get("yhpzuuid"))) {
						// A row is added once per matching entry; for example, a row with three
						// vehicles is added three times, and removeDuplicate then reduces that to
						// one.
						lists.add(alllists.get(i));
					}
				}
			}

			lists = removeDuplicate(lists);// 过滤相同元素

			Log.i("testtag", "allLists : " + lists.toString());

			// Each element takes its flow ID and djxh from the fragment and its other fields from
			// the detail row; a null field becomes "".
			for (int i = 0; i < lists.size(); i++) {

				Map<String, Object> detailMap = (Map<String, Object>) lists
						.get(i);

				// 拼接
				result += "&lt;yhssyhzgqxsqspbGridlb&gt;&lt;qxuuid&gt;"
						+ (detailMap.get("bamxuuid") == null ? "" : detailMap
								.get("bamxuuid"))
						+ "&lt;/qxuuid&gt;&lt;yhpzuuid&gt;"
						+ (detailMap.get("yhpzuuid") == null ? "" : detailMap
								.get("yhpzuuid"))
						+ "&lt;/yhpzuuid&gt;&lt;lcslid&gt;"
						+ flowId
						+ "&lt;/lcslid&gt;&lt;djxh&gt;"
						+ nsrdjxx.getDjxh()
						+ "&lt;/djxh&gt;&lt;lrrDm&gt;&lt;/lrrDm&gt;&lt;lrrq&gt;&lt;/lrrq&gt;&lt;xgrDm&gt;&lt;/xgrDm&gt;&lt;xgrq&gt;&lt;/xgrq&gt;&lt;sjgsdq&gt;&lt;/sjgsdq&gt;&lt;zsxmDm&gt;10114&lt;/zsxmDm&gt;&lt;jmsspsxDm&gt;"
						+ (detailMap.get("jmsspsxDm") == null ? "" : detailMap
								.get("jmsspsxDm"))
						+ "&lt;/jmsspsxDm&gt;&lt;jmqxq&gt;"
						+ (detailMap.get("jmqxq") == null ? "" : detailMap
								.get("jmqxq"))
						+ "&lt;/jmqxq&gt;&lt;jmqxz&gt;"
						+ (detailMap.get("jmqxz") == null ? "" : detailMap
								.get("jmqxz"))
						+ "&lt;/jmqxz&gt;&lt;sjjzrq&gt;&lt;/sjjzrq&gt;&lt;zfrDm&gt;&lt;/zfrDm&gt;&lt;zfrq1&gt;&lt;/zfrq1&gt;&lt;zfbz1&gt;"
						+ (detailMap.get("zfbz1") == null ? "" : detailMap
								.get("zfbz1"))
						+ "&lt;/zfbz1&gt;&lt;ssyhzg&gt;LCSXA031005003&lt;/ssyhzg&gt;&lt;ztrq&gt;&lt;/ztrq&gt;&lt;/yhssyhzgqxsqspbGridlb&gt;";

			}
		}

		return result;
	}

	/**
	 * The action bar's right text is hidden on every visibility change; data is synced only when
	 * the fragment becomes visible and config reports a pending load.
	 */
	@Override
	public void onHiddenChanged(boolean isHide) {

		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);

		if (!isHide && config.isLoaded()) {

			syncAdapterData();

		}

	}

	// 同步数据
	private void syncAdapterData() {

		// Takes the adapter's current rows, then applies the selection that another screen left in
		// config.
		dataList = new ArrayList<>();

		dataList = adapter.getItems();

		for (int i = 0; i < dataList.size(); i++) {

			// For the row whose space-stripped yhpzuuid equals config.getSeparator, an empty
			// selection clears that kind of list: index 1 for vehicles, index 2 for ships. A row
			// without a list gets a count of 0.
			if (dataList.get(i).get("yhpzuuid") != null
					&& dataList.get(i).get("yhpzuuid").toString()
							.replace(" ", "")
							.equals(config.getSeparator())) {

				if (dataList.get(i).get("clyhxx") != null) {

					if (config.getSelectedIndex() == 1) {
						if (config.getCancelList().size() == 0) {

							dataList.get(i).put("clyhjm",
									config.getCancelList().size());
							dataList.get(i).put("clyhxx",
									config.getCancelList());
						}
					}

				} else {
					dataList.get(i).put("clyhjm", 0);
				}
				
				if (dataList.get(i).get("cbyhxx") != null) {

					if (config.getSelectedIndex() == 2) {
						if (config.getYspList().size() == 0) {

							dataList.get(i).put("cbyhjm",
									config.getYspList().size());
							dataList.get(i).put("cbyhxx",
									config.getYspList());
						}
					}

				} else {
					dataList.get(i).put("cbyhjm", 0);
				}

			}

			// When vehicles were selected, every row whose yhpzuuid matches a selected entry
			// copies its classification fields into that entry. The row's vehicle list is replaced
			// by the whole cancel list, and its count is set to the size of that list.
			if (config.getSelectedIndex() == 1) {
				for (int j = 0; j < config.getCancelList().size(); j++) {

					if (dataList.get(i).get("yhpzuuid") != null
							&& dataList.get(i)
									.get("yhpzuuid").toString().replace(" ", "")
									.equals(config.getCancelList().get(j)
											.get("yhpzuuid").toString().replace(" ", ""))) {

						config.getCancelList().get(j).put("ssjmxzhzDm", dataList.get(i).get("ssjmxzhzDm"));
						config.getCancelList().get(j).put("ssyhzgMc", dataList.get(i).get("ssyhzgMc"));
						config.getCancelList().get(j).put("jmsspsxMc", dataList.get(i).get("jmsspsxMc"));
						config.getCancelList().get(j).put("jmsspsxDm", dataList.get(i).get("jmsspsxDm"));
						dataList.get(i).put("clyhjm",
								config.getCancelList().size());
						dataList.get(i).put("clyhxx",
								config.getCancelList());
						
					}
				}
			}
			
			// Ships follow the same steps using the ysp list when the selected index is 2.
			if (config.getSelectedIndex() == 2) {
				for (int j = 0; j < config.getYspList().size(); j++) {

					if (dataList.get(i).get("yhpzuuid") != null
							&& dataList.get(i)
									.get("yhpzuuid").toString().replace(" ", "")
									.equals(config.getYspList().get(j)
											.get("yhpzuuid").toString().replace(" ", ""))) {

						config.getYspList().get(j).put("ssjmxzhzDm", dataList.get(i).get("ssjmxzhzDm"));
						config.getYspList().get(j).put("ssyhzgMc", dataList.get(i).get("ssyhzgMc"));
						config.getYspList().get(j).put("jmsspsxMc", dataList.get(i).get("jmsspsxMc"));
						config.getYspList().get(j).put("jmsspsxDm", dataList.get(i).get("jmsspsxDm"));
						dataList.get(i).put("cbyhjm",
								config.getYspList().size());
						dataList.get(i).put("cbyhxx",
								config.getYspList());
						
					}
				}
			}
		}
		
		// Pushes the updated rows to the list view.
		adapter.setItems(dataList);

		// Resetting the index and the loaded flag keeps the next show of this fragment from
		// applying the same selection again.
		config.setSelectedIndex(0);
		config.setLoaded(false);
	}

	// 去重复方法
	public List<Map<String, Object>> removeDuplicate(
			List<Map<String, Object>> allLists) {

		// Removes later duplicates in place and keeps the first occurrence, comparing with
		// Map.equals. The inner loop runs backwards, so removing at j never shifts an index still
		// to be checked. For example, [A,B,A,A] becomes [A,B]. A list with zero or one element is
		// returned unchanged, and the same list instance is returned.
		for (int i = 0; i < allLists.size() - 1; i++) {
			for (int j = allLists.size() - 1; j > i; j--) {
				if (allLists.get(j).equals(allLists.get(i))) {

					allLists.remove(j);
				}
			}
		}
		return allLists;
	}

}
