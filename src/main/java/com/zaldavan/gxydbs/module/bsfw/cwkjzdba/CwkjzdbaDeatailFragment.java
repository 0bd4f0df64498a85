/*
 * Collects a four-section form in a list view: one accounting-system row (kjzdRows), its detail
 * map (zlxxRows), report rows (kjbbqkRows) and other-material rows (otherZlRows). Each section is
 * edited in a child fragment whose ListMapHd callback replaces that section and updates the
 * matching flag in stepCompleted. Data comes from a saved filing (loadByUuid), a pending matter
 * (loadBySxid) or the shared XbnsrtcDataUtils holder, and both server replies return through
 * callBack, routed by a type tag. Code tables fetched by loadCodeTables sit in public static lists
 * so names can be looked up later. On submit, once every flag is true, the sections are packed
 * into sectionData in a fixed order, and the XML and PDF builders index into it directly.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.XbnsrtcDataUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both callback interfaces so the fragment can pass itself to InternewPostGet as the
 * receiver for replies and for errors.
 */
public class CwkjzdbaDeatailFragment extends BaseFragment implements
		CallBackAddress, CallBackError {
	/**
	 * Header list handed to the adapter. It holds one placeholder map while a form exists and
	 * becomes empty when the user clears the form, and that is what lets the footer's add action
	 * run again.
	 */
	private List<Map<String, Object>> headerRows = new ArrayList<Map<String, Object>>();//表头
	/**
	 * The code tables below are public static, so their contents outlive this fragment and are
	 * shared by every instance. loadCodeTables clears and refills each one in place when its reply
	 * arrives.
	 */
	public static List<Map<String, Object>> DM_GY_KJZDZZ = new ArrayList<Map<String, Object>>();//会计制度
	public static List<Map<String, Object>> DM_GY_DZYHPTXFF = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_GY_GDZCZJFS = new ArrayList<Map<String, Object>>();//折旧方式
	public static List<Map<String, Object>> DM_DJ_QYKQQYZCZHHKTZCTX = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> DM_DJ_CBHSFF = new ArrayList<Map<String, Object>>();//成本核算
    public static List<Map<String, Object>> DM_DJ_KJHSRJSJKLX = new ArrayList<Map<String, Object>>();//核算软件数据库类型
    /**
     * Holds only entries whose text matches a fixed set of labels, two or three depending on the
     * target code; see the filter in loadCodeTables.
     */
    public static List<Map<String, Object>> DM_GY_BBBSQ = new ArrayList<Map<String, Object>>();//期间
    public static List<Map<String, Object>> DM_DJ_CWKJBBBSQX= new ArrayList<Map<String, Object>>();//期限
    /**
     * buildPdfParams searches this table with findCodeText to turn the report code stored at key 6
     * into a display name.
     */
    public static List<Map<String, Object>> DM_GY_CWBBZL = new ArrayList<Map<String, Object>>();// 名称
	/**
	 * Other-material rows. Each row carries an sczt status of 1, 2 or 3, which decides whether it
	 * is written to the insert, update or delete grid.
	 */
	private List<Map<String, Object>> otherZlRows = new ArrayList<Map<String, Object>>();//其他
	/**
	 * Report rows are string-keyed maps. Keys 0 to 9 start empty, key 0 holds the row status, keys
	 * 5 to 9 hold the report fields, and keys 10 and 11 hold the report uuid and the filing uuid.
	 */
	private List<Map<String, Object>> kjbbqkRows = new ArrayList<Map<String, Object>>();//会计报表情况
	/**
	 * Accounting-system section. Only index 0 is read, for cwkjzdmcCode, yxqq, yxqz, zfbz, zfbz1
	 * and cwkjzdbauuid.
	 */
	private List<Map<String, Object>> kjzdRows = new ArrayList<Map<String, Object>>();//会计制度
	/**
	 * Detail section. Index 0 is a single map of code and name fields that isZlxxStepDone checks
	 * and the XML and PDF builders read.
	 */
	private List<Map<String, Object>> zlxxRows = new ArrayList<Map<String, Object>>();//资料
	/**
	 * One completion flag per section, in the order kjzd, zlxx, kjbbqk, qtzl. An empty list means
	 * no form exists: this blocks submit and allows the footer to add a new form.
	 */
	private List<Boolean> stepCompleted;
	private KjxxzdbaAapter formAdapter;//适配器
	 /**
	  * Fixed matter codes written verbatim into both the outer envelope and the inner request.
	  */
	 String slswsxDm="SLSXA011030001";
	 String lcswsxDm="LCSXA011030001";
	    /**
	     * Generated once per fragment instance. buildSubmitXml reuses it as lcslid, as sxid and as
	     * the zip file name, and every remote grid row carries it as lcslid.
	     */
	    String lcslid = PbUtils.generateUuid();
	@ViewInject(R.id.tv_nsrmc)
	private  TextView nsrmcView;
	@ViewInject(R.id.tv_nsrsbh)
	private  TextView nsrsbhView;
	@ViewInject(R.id.tv_sqrq)
	private  TextView sqrqView;

	@ViewInject(R.id.ll_sbxx)
	private  Button submitButton;//提交
	@ViewInject(R.id.xz_cwkjba_lv)
	private  ListView cwkjbaListView;//点击填写
	@ViewInject(R.id.ed_cwkjba_jbr)
	private EditText jbrEdit;
	/**
	 * Static, so the handler and principal names saved on submit survive into the next instance of
	 * this fragment. The XML and PDF builders read the names from this map, not from the editors.
	 */
	public static Map<String,Object> jbrMap=new HashMap<>();
	@ViewInject(R.id.ed_cwkjba_fzr)
	private EditText fzrEdit;
	/**
	 * Uuid of an existing filing. An empty value means none exists, and submit then stamps a
	 * freshly generated uuid into the first accounting-system row.
	 */
	private String cwkjzdbaUuid="";
	private ImageView backButton;
	/**
	 * Matter payload from the sxidxx reply. It is replaced by an empty map when the reply carries
	 * no yspzXmlsj key.
	 */
	private Map<String, Object> yspXmlMap;
	/**
	 * Filing VO from the uuid reply. After the dictionary lookup, this same map becomes the detail
	 * section's only entry.
	 */
	private Map<String, Object> cwkjzdVoMap = new HashMap<>();
	/**
	 * Rebuilt on each accepted submit as [kjzdRows, zlxxRows, kjbbqkRows, otherZlRows]. The
	 * builders index slots 0 to 3 in that order, so it must be filled before buildSubmitXml or
	 * buildPdfParams runs.
	 */
	List<List<Map<String, Object>>> sectionData = new ArrayList<>();
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cwkjba_detail, null);
		// Injection must run before the calls below, because each of them touches the annotated
		// views.
		ViewUtils.inject(this, view);
		// Starts the code-table request first. Nothing in this method waits for the reply;
		// findCodeText simply returns raw codes until the tables are filled.
		loadCodeTables();
		bindFormData();		
		// Builds stepCompleted and may start a load. The submit handler attached by bindFormData
		// reads stepCompleted only when clicked, so this order works.
		initFormAdapter();
		bindBackButton();
		return view;
	}
	/**
	 * Fills the header views and editors, then attaches the submit handler that validates the form
	 * and hands the packed sections on.
	 */
	private  void bindFormData() {
		if (jbrMap==null){
			jbrMap=new HashMap<>();
		}
		// A non-empty jbrMap, left by an earlier instance's submit, wins over the names taken from
		// the login record.
		if(jbrMap.size()>0){
			jbrEdit.setText(jbrMap.get("jbr")+"");// 经办人
			fzrEdit.setText(jbrMap.get("fzr")+"");// 负责人
		}else {
			jbrEdit.setText(GlobalVar.getInstance().getExtras().getJbrmc());// 经办人
			fzrEdit.setText(GlobalVar.getInstance().getNsrdjxx().getFddbrxm());// 负责人

		}
		nsrmcView.setText(GlobalVar.getInstance().getNsrdjxx().getNsrmc());// 纳税人名称
		nsrsbhView.setText(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());// 纳税人识别号
		sqrqView.setText(DateUtils.getToday());
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty flag list means the form was cleared or never added, so there is
				// nothing to submit.
				if (stepCompleted.size() > 0){
					if(jbrEdit.getText().toString().isEmpty()){
						toast("\u8bf7\u8f93\u5165\u7ecf\u529e\u4eba");
						return;
					}
					if(fzrEdit.getText().toString().isEmpty()){
						toast("\u8bf7\u8f93\u5165\u8d1f\u8d23\u4eba");
						return;
					}
					// Reached only when both names are filled; all four section flags must also be
					// true.
					if(isAllStepsDone()){
						sectionData.clear();
						Bundle bundle = new Bundle();//跳转传值
						// Guarantees that the first accounting-system row carries a uuid. The
						// remote XML body and each of its grid rows repeat this uuid.
						if(cwkjzdbaUuid.equals("")){
								kjzdRows.get(0).put("cwkjzdbauuid", PbUtils.generateUuid());
						}else{
							kjzdRows.get(0).put("cwkjzdbauuid", cwkjzdbaUuid);
						}
						// This order is the contract the builders rely on: index 0 is the
						// accounting system, 1 the detail map, 2 the reports and 3 the other
						// materials.
						sectionData.add(kjzdRows);
						sectionData.add(zlxxRows);
						sectionData.add(kjbbqkRows);
						sectionData.add(otherZlRows);
						// The names are stored before the builders run, because buildSubmitXml and
						// buildPdfParams read jbr and fzr from jbrMap.
						jbrMap.put("jbr",jbrEdit.getText().toString());
						jbrMap.put("fzr",fzrEdit.getText().toString());
						// With the xbnsrtc extra, the results go back into the holder's cwkjzdba
						// map together with the XML, the PDF parameters and state 1, and the
						// activity closes. Otherwise the sections are passed on to the PDF
						// fragment.
						if (mActivity.getIntent().getExtras().containsKey("xbnsrtc")){
							Map<String,Object> cwkjzdbaMap=(Map<String,Object>) XbnsrtcDataUtils.getInstance().getDataMap().get("cwkjzdba");
							cwkjzdbaMap.put("allxx",sectionData);
							cwkjzdbaMap.put("bcbw",buildSubmitXml());
							cwkjzdbaMap.put("pdf",buildPdfParams());
							cwkjzdbaMap.put("state","1");
							mActivity.finish();
						}else{
							bundle.putSerializable("allxx", (Serializable) sectionData);
							nextFragment(new CwkjzdBaPdfFragment(), bundle);
						}

					}else{
						toast("\u8bf7\u586b\u5199\u672a\u5b8c\u6210\u4fe1\u606f");
					}

				}else{
					toast("\u8bf7\u6700\u5c11\u586b\u5199\u4e00\u6761\u4fe1\u606f\u4fe1\u606f");
				}

			}
		});
	}

	/**
	 * Chooses the starting flags and the data source, then wires the adapter. The adapter's
	 * FragmentStatuHd callback routes each click to a child editor for one section.
	 */
	private void initFormAdapter() {
		Map<String,Object> map = new HashMap<>();
		map.put("1","");//表头
		headerRows.clear();
		headerRows.add(map);
		// Flags start as [false, false, true, true]. The report and other-material sections count
		// as done until the branch below marks them false for a brand-new form.
		stepCompleted = new ArrayList<>();
		stepCompleted.add(false);
		stepCompleted.add(false);
		stepCompleted.add(true);
		stepCompleted.add(true);
		// With no matter id, data comes from the fragment arguments or the shared holder, and the
		// add footer is shown. With a non-empty matter id, the form is loaded by sxid.
		if (CwkjzdbaActivity.sxid == null){
			if (getArguments() != null){
				// The arguments carry the uuid of a chosen filing; the uuid reply later fills all
				// four sections.
				cwkjzdbaUuid=getArguments().getString("cwkjzdbauuid");
				loadByUuid(cwkjzdbaUuid);
				if (mActivity.getIntent().getExtras().containsKey("xbnsrtc")){
					submitButton.setText("\u786e\u5b9a");
				}
			}else{
				if (mActivity.getIntent().getExtras().containsKey("xbnsrtc")) {
					submitButton.setText("\u786e\u5b9a");
					// Reads the saved cwkjzdba entry. Its allxx list uses the same four-slot order
					// as sectionData, so slots 0 to 3 map straight onto the section lists.
					Map<String,Object>	cwkjzdbaMap=(Map<String,Object>)XbnsrtcDataUtils.getInstance().getDataMap().get("cwkjzdba");
					cwkjzdbaMap=(Map<String,Object>)PbUtils.deepCopy((HashMap)cwkjzdbaMap);
					List<List<Map<String, Object>>> xbnsrtcData=( List<List<Map<String, Object>>>) cwkjzdbaMap.get("allxx");
					// An empty allxx means nothing was saved yet, so the flags stay [false, false,
					// true, true].
					if (xbnsrtcData.size()>0){
						stepCompleted.set(0,true);
						stepCompleted.set(1,true);
						kjzdRows=xbnsrtcData.get(0);
						zlxxRows=xbnsrtcData.get(1);
						kjbbqkRows=xbnsrtcData.get(2);
						otherZlRows=xbnsrtcData.get(3);
					}
				}else{
					// A new form with no source: all four flags are now false.
					stepCompleted.set(2,false);
					stepCompleted.set(3,false);
				}
			}

			// The footer is added only on this branch, so a form opened by matter id has no add
			// action.
			cwkjbaListView.addFooterView(createAddFooterView());
		}else if(CwkjzdbaActivity.sxid != null && !CwkjzdbaActivity.sxid.equals("")){
			loadBySxid(CwkjzdbaActivity.sxid);
		}
		// The callbacks below change headerRows, stepCompleted and the section lists in place,
		// then call notifyDataSetChanged.
		formAdapter = new KjxxzdbaAapter(getActivity(), headerRows,  stepCompleted,new FragmentStatuHd() {
			
			@Override
			public void onStatusChanged(Map<String, Object> map, int groupIndex,
					int childIndex) {
				// Child index 2 clears the form. Emptying stepCompleted and headerRows re-enables
				// the footer's add action, while the section lists keep their contents until the
				// next add resets them.
				if (childIndex == 2) {//清空
					stepCompleted.clear();
					headerRows.clear();
					formAdapter.notifyDataSetChanged();
				} else {
					// Group 1 opens the accounting-system editor with the current row list.
					if (groupIndex == 1) {// 点击
						Bundle bundle = new Bundle();
						bundle.putSerializable("kjzd", (Serializable) kjzdRows);
						KjzdFragment kjzdFragment = new KjzdFragment();
						kjzdFragment.setListMapHd(new ListMapHd() {
							
							@Override
							public void onListChanged(List<Map<String, Object>> list, int flag) {
								// Choosing a new accounting system invalidates the detail section,
								// which was built for the previous kjzdzzDm. The detail list is
								// therefore emptied and flag 1 reset to false, while flag 0 is
								// recomputed from the new row.
								zlxxRows.clear();
								kjzdRows.clear();
								kjzdRows.addAll(list);
								stepCompleted.set(0,isKjzdStepDone());
								stepCompleted.set(1, false);
								formAdapter.notifyDataSetChanged();
							}
						});
						nextFragment(kjzdFragment, bundle);
					} else if (groupIndex == 2) {//点击资料
						// The detail editor needs the accounting-system code, so it is blocked
						// until flag 0 is true.
						if (stepCompleted.get(0) == false){
							toast("\u8bf7\u5148\u9009\u62e9\u4f1a\u8ba1\u5236\u5ea6\u680f\u6b21");
							return;
						}
						// Seeds a new detail map, or patches the first existing one, with kjzdzzDm
						// taken from the accounting row's cwkjzdmcCode. A value already present
						// under that key is left alone.
						if (zlxxRows.size()==0){//加入kjzdzzDm
							Map zlmap=new HashMap();
							zlmap.put("kjzdzzDm",kjzdRows.get(0).get("cwkjzdmcCode"));
							zlxxRows.add(zlmap);
						}else{
							if (!zlxxRows.get(0).containsKey("kjzdzzDm")){
								zlxxRows.get(0).put("kjzdzzDm",kjzdRows.get(0).get("cwkjzdmcCode"));
							}
						}
						Bundle bundle = new Bundle();
						// Only the first detail map is passed to the editor. Its callback replaces
						// the whole list and marks step 1 done.
						bundle.putSerializable("zlxx", (Serializable) zlxxRows.get(0));
						ZlxxNewFragment zlxxNewFragment=new ZlxxNewFragment();
						zlxxNewFragment.setListMapHd(new ListMapHd() {
							@Override
							public void onListChanged(List<Map<String, Object>> list, int flag) {
								zlxxRows.clear();
								zlxxRows.addAll(list);
								stepCompleted.set(1,true);
								formAdapter.notifyDataSetChanged();
							}
						});
						nextFragment(zlxxNewFragment, bundle);
					} else if (groupIndex == 3) {//点击会计报表情况
						Bundle bundle = new Bundle();
						bundle.putSerializable("kjbbqk", (Serializable) kjbbqkRows);
						kjbbqkNewFragment kjbbqkNewFragment=new kjbbqkNewFragment();
						kjbbqkNewFragment.setListMapHd(new ListMapHd() {

							@Override
							public void onListChanged(List<Map<String, Object>> list, int flag) {
								kjbbqkRows.clear();
								kjbbqkRows.addAll(list);
								// Any returned list, even an empty one, marks the report step
								// done.
								stepCompleted.set(2,true);
								formAdapter.notifyDataSetChanged();
							}
						});
						nextFragment(kjbbqkNewFragment, bundle);
					} else if (groupIndex == 4) {//qtzlxx
						Bundle bundle = new Bundle();
						bundle.putSerializable("qtzl", (Serializable) otherZlRows);
						QtzlFragment qtzlFragment = new QtzlFragment();
						qtzlFragment.setListMapHd(new ListMapHd() {
							
							@Override
							public void onListChanged(List<Map<String, Object>> list, int flag) {
								otherZlRows.clear();
								otherZlRows.addAll(list);
								// An empty list counts as done; otherwise completion follows the
								// editor's flag, where 1 means done. After a server load,
								// isQtzlStepDone instead returns false for an empty list.
								if(otherZlRows.size()<1){
									stepCompleted.set(3,true);
								}else{
									if (flag==1){
										stepCompleted.set(3,true);
									}else{
										stepCompleted.set(3,false);
									}
								}
								formAdapter.notifyDataSetChanged();
							}
						});
						nextFragment(qtzlFragment, bundle);
					}
				}
			}

		});
		cwkjbaListView.setAdapter(formAdapter);
	}
	/**
	 * Requests nine code tables in one D1055 call. The reply's value array holds one object per
	 * table, with dname and data, and each branch below refills the matching static list in place.
	 */
	private void loadCodeTables() {
		RemoteServiceInvoker.invokeService(
				"D1055",
				JSONUtils.parseMap("{\"value\":" + "[ "
						+ "{\"dname\":\"DM_GY_KJZDZZ\"}, "
						+ "{\"dname\":\"DM_GY_DZYHPTXFF\"}, "
						+ "{\"dname\":\"DM_GY_GDZCZJFS\"}, "
						+ "{\"dname\":\"DM_DJ_QYKQQYZCZHHKTZCTX\"}, "
						+ "{\"dname\":\"DM_DJ_CBHSFF\"}, "
						+ "{\"dname\":\"DM_GY_BBBSQ\"}, "
						+ "{\"dname\":\"DM_DJ_CWKJBBBSQX\"}, "
						+ "{\"dname\":\"DM_GY_CWBBZL\"}, "
						+ "{\"dname\":\"DM_DJ_KJHSRJSJKLX\"}"
						+ "]}"),
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						// Round-trips the result through JSON to obtain plain maps and lists
						// before the casts below.
						Map resultMap = JSONUtils.parseMap(JSONUtils
								.toJson((Map) result));
						List rows = (ArrayList) resultMap.get("value");
						for (int i = 0; i < rows.size(); i++) {
							Map map = (Map) rows.get(i);
							String dname = map.get("dname").toString();
							List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
							if (dname.equalsIgnoreCase("DM_GY_KJZDZZ")) {// 会计制度
								DM_GY_KJZDZZ.clear();
								// For target codes starting with 10007, only the first entry whose
								// code is 102 is kept, so the list holds at most one item.
								if (AppSettings.getTargetCode().startsWith("10007")){
									for (Map tem:data
									     ) {
										if ((tem.get("code")+"").equals("102")){
											DM_GY_KJZDZZ.add(tem);
											break;
										}
									}
								}else{
									DM_GY_KJZDZZ.addAll(data);
								}
                            } else if (dname
                                    .equalsIgnoreCase("DM_GY_DZYHPTXFF")) {
                                DM_GY_DZYHPTXFF.clear();
                                DM_GY_DZYHPTXFF.addAll(data);
                            } else if (dname.equalsIgnoreCase("DM_GY_GDZCZJFS")) {//折旧方式
                                DM_GY_GDZCZJFS.clear();
                                DM_GY_GDZCZJFS.addAll(data);
                            } else if (dname.equalsIgnoreCase("DM_DJ_QYKQQYZCZHHKTZCTX")) {
                                DM_DJ_QYKQQYZCZHHKTZCTX.clear();
                                DM_DJ_QYKQQYZCZHHKTZCTX.addAll(data);
                            } else if (dname.equalsIgnoreCase("DM_DJ_CBHSFF")) {//核算
                                DM_DJ_CBHSFF.clear();
                                DM_DJ_CBHSFF.addAll(data);
                            } else if (dname.equalsIgnoreCase("DM_DJ_KJHSRJSJKLX")) {//会计软件
                                DM_DJ_KJHSRJSJKLX.clear();
								DM_DJ_KJHSRJSJKLX.addAll(data);
							}else if (dname.equalsIgnoreCase("DM_GY_BBBSQ")) {//期间
								DM_GY_BBBSQ.clear();
								DM_GY_BBBSQ.addAll(data);
								// Filters by each entry's text against fixed labels: two labels
								// for targets starting with 10007, three otherwise. The filtered
								// copy then replaces the list contents, keeping the server's
								// order.
								List<Map<String, Object>> dataBbsq=new ArrayList<>();
								String targetCode=AppSettings.getTargetCode();
								for (int i1 = 0; i1 < DM_GY_BBBSQ.size(); i1++) {
									if (targetCode.startsWith("10007")){
										if (DM_GY_BBBSQ.get(i1).get("text").equals("\u5e74\u62a5")||
												DM_GY_BBBSQ.get(i1).get("text").equals("\u5b63\u62a5")){
											dataBbsq.add(DM_GY_BBBSQ.get(i1));
										}
									}else{
										if (DM_GY_BBBSQ.get(i1).get("text").equals("\u5e74\u62a5")||
												DM_GY_BBBSQ.get(i1).get("text").equals("\u6708\u62a5")||
												DM_GY_BBBSQ.get(i1).get("text").equals("\u5b63\u62a5")){
											dataBbsq.add(DM_GY_BBBSQ.get(i1));
										}
									}
								}
								DM_GY_BBBSQ.clear();
								DM_GY_BBBSQ.addAll(dataBbsq);
							} else if (dname.equalsIgnoreCase("DM_DJ_CWKJBBBSQX")) {//期限
                                DM_DJ_CWKJBBBSQX.clear();
                                DM_DJ_CWKJBBBSQX.addAll(data);
                            } else if (dname.equalsIgnoreCase("DM_GY_CWBBZL")) {//名称

                                DM_GY_CWBBZL.clear();
                                DM_GY_CWBBZL.addAll(data);
                            }
							// Runs once per returned table, inside the loop.
							AnimDialogHelper.dismiss();
						}
					}

					@Override
					public void handleError(
							RemoteServiceInvokeError error, String code) {
						// Shows a fixed error toast. The static tables keep whatever they held
						// before the call.
						CwkjzdbaDeatailFragment.this.toast("\u4ee3\u7801\u8868\u521d\u59cb\u5316\u5f02\u5e38");
						AnimDialogHelper.dismiss();
					}
				});
	}
	// 创建ListView的FooterView。
	private View createAddFooterView() {
		// Builds the footer that starts a new form. It acts only when stepCompleted is empty,
		// meaning after a clear; otherwise it shows a refusal toast.
		View addView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listtview_footer, null);
		TextView xinxiTV = (TextView) addView
				.findViewById(R.id.zhan_shi_xin_xi_tv);
		LinearLayout addLL = (LinearLayout) addView.findViewById(R.id.ll_add);
		xinxiTV.setText("\u65b0\u6dfb\u52a0\u8d22\u52a1\u4f1a\u8ba1\u5236\u5ea6\u5907\u6848");
		// 为添加布局添加点击事件。
		addLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (stepCompleted.size() < 1){
					XzCwkjbaFragment chooseCwkjbaFragment = new XzCwkjbaFragment();
					chooseCwkjbaFragment.setmFragmentStatuHd(new FragmentStatuHd() {
						
						@Override
						public void onStatusChanged(Map<String, Object> map, int groupIndex,
								int childIndex) {
							// The picker's reply resets all four sections, restores one header row
							// and four false flags, and then loads the picked filing when its map
							// yields a non-empty uuid.
							kjzdRows.clear();
							zlxxRows.clear();
							kjbbqkRows.clear();
							otherZlRows.clear();
							Map<String, Object> map1 = new HashMap<>();
							map1.put("1", "");
							headerRows.add(map1);
							stepCompleted.add(false);
							stepCompleted.add(false);
							stepCompleted.add(false);
							stepCompleted.add(false);
							formAdapter.notifyDataSetChanged();
							cwkjzdbaUuid = map.get("cwkjzdbauuid") + "";
							if(!cwkjzdbaUuid.equals("")){
								loadByUuid(cwkjzdbaUuid);
							}
						}
					});
					nextFragment(chooseCwkjbaFragment);
				}else{
					toast("\u53ea\u80fd\u6709\u4e00\u6761\u8bb0\u5f55\u7533\u8bf7");
				}

			}
		});
		return addView;
	}
	//根据事项ID查询
	private void loadBySxid(String sxid){
		// Shows a progress dialog that callBack or callBackError dismisses. The parameter-name and
		// value lists are parallel, and the sxidxx tag routes the reply to the matching case in
		// callBack.
		AnimDialogHelper.alertProgressMessage(mActivity);
		List<String> requesterParams = new ArrayList<String>();
		requesterParams.add("sxid");
		List<String> strings = new ArrayList<String>();
		strings.add(sxid);
		InternewPostGet.postXmlData(getActivity(), requesterParams, strings,
				"D6666",
				"SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
	}
	private void loadByUuid(String cwkjzduuid) {
		// Sends the uuid together with hyDm from the login record, as parallel name and value
		// lists. The uuid tag routes the reply.
		AnimDialogHelper.alertProgressMessage(mActivity);
		List<String> requesterParams = new ArrayList<String>();
		requesterParams.add("cwkjzdbauuid");
		requesterParams.add("hyDm");
		List<String> strings = new ArrayList<String>();
		strings.add(cwkjzduuid);
		strings.add(GlobalVar.getInstance().getNsrdjxx().getHyDm());
		InternewPostGet.postXmlData(getActivity(), requesterParams, strings,
				"D6666", "SWZJ.GZPT.ZXBS.DJ.QUERYCWKJZDBABYUUID", "uuid", this, this);
	}

	/**
	 * Single receiver for both remote loads, switched on the tag set at request time. The sxidxx
	 * case rebuilds the sections from a pending matter's payload; the uuid case rebuilds them from
	 * a saved filing.
	 */
	@Override
	public void callBack(Map<String, Object> maps, String type) {
		Map<String,Object> map =maps;
		switch (type) {
		case "sxidxx"://获取受理事项ID
			// The progress dialog is closed here and again in the dictionary callback further
			// down.
			AnimDialogHelper.dismiss();
			if(map == null)
				return;
			Map<String,Object> dzswjYspXmlsjbVO=(Map<String,Object>)map.get("DzswjYspXmlsjbVO");
			 if (dzswjYspXmlsjbVO.containsKey("yspzXmlsj")){
				 yspXmlMap =(Map<String,Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");//xml数据;
			 }else{
				 yspXmlMap=new HashMap<>();
			 }
			// A payload without a yspzXmlsj value stops here, leaving the sections as they were.
			if (dzswjYspXmlsjbVO != null){
				if (dzswjYspXmlsjbVO.get("yspzXmlsj") == null){
					break;
				}
			}
			otherZlRows.clear();
			Map<String,Object> xmlsjMap =(Map<String,Object>) yspXmlMap.get("cwkjzdjhsrbabgsVO");
			Map<String,Object> headerMap=(Map<String,Object>) xmlsjMap.get("cwkjzdjhsrjbabgsVO");
			Map<String,Object> ysqywslxxbVO=(Map<String,Object>) xmlsjMap.get("ysqywslxxbVO");
			// A header uuid that is null, empty or the text null marks a first filing (sfxz 1),
			// which makes buildSubmitXml choose the insert-only body. Otherwise sfxz is 2 and the
			// uuid is kept for the rows built below.
			if (headerMap.get("cwkjzdbauuid")==null || headerMap.get("cwkjzdbauuid").equals("") || headerMap.get("cwkjzdbauuid").equals("null")){
				CwkjzdbaActivity.sfxz=1;//则表示为第一次申请
			}else{
				CwkjzdbaActivity.sfxz=2;
				cwkjzdbaUuid=headerMap.get("cwkjzdbauuid")+"";
			}
			// Other-material rows are tagged by the grid they came from: untouched and updated
			// rows get sczt 2, inserted rows 1 and deleted rows 3. buildQtzlGridsXml later writes
			// each row back to the same kind of grid.
			if (xmlsjMap.get("noStatusqtzlGrid")!=null && !xmlsjMap.get("noStatusqtzlGrid").equals("")){
				List<Map<String,Object>> noStatusqtzlGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("noStatusqtzlGrid"),"qtzlGridlb");
				for (int i = 0; i < noStatusqtzlGridlb.size(); i++) {
					noStatusqtzlGridlb.get(i).put("sczt","2");
				}
				otherZlRows.addAll(noStatusqtzlGridlb);
			}
			if (xmlsjMap.get("insertqtzlGrid")!=null && !xmlsjMap.get("insertqtzlGrid").equals("")){
				List<Map<String,Object>> insertqtzlGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("insertqtzlGrid"),"qtzlGridlb");
				for (int i = 0; i < insertqtzlGridlb.size(); i++) {
					insertqtzlGridlb.get(i).put("sczt","1");
				}
				otherZlRows.addAll(insertqtzlGridlb);
			}
			if (xmlsjMap.get("updateqtzlGrid")!=null && !xmlsjMap.get("updateqtzlGrid").equals("")){
				List<Map<String,Object>> updateqtzlGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("updateqtzlGrid"),"qtzlGridlb");
				for (int i = 0; i < updateqtzlGridlb.size(); i++) {
					updateqtzlGridlb.get(i).put("sczt","2");//其他资料
				}
				otherZlRows.addAll(updateqtzlGridlb);
			}
			if (xmlsjMap.get("deleteqtzlGrid")!=null && !xmlsjMap.get("deleteqtzlGrid").equals("")){
				List<Map<String,Object>> deleteqtzlGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("deleteqtzlGrid"),"qtzlGridlb");
				for (int i = 0; i < deleteqtzlGridlb.size(); i++) {
					deleteqtzlGridlb.get(i).put("sczt","3");//其他资料
				}
				otherZlRows.addAll(deleteqtzlGridlb);
			}
			kjbbqkRows.clear();
			// Read before the report grids. Its first entry, if any, seeds the accounting-system
			// row further down.
			List<Map<String,Object>> cwkjzdhsrjbaGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("cwkjzdhsrjbaGrid"),"cwkjzdhsrjbaGridlb");
			// Report rows get the same origin status in key 0: noStatus and update give 2, insert
			// gives 1, delete gives 3. This block must follow the sfxz check, because key 11 takes
			// the cwkjzdbaUuid set there.
			if (xmlsjMap.get("noStatuskjbbqkGrid")!=null && !xmlsjMap.get("noStatuskjbbqkGrid").equals("") ){
				List<Map<String,Object>> noStatuskjbbqkGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("noStatuskjbbqkGrid"),"kjbbqkGridlb");
				for (int i = 0; i < noStatuskjbbqkGridlb.size(); i++) {
					Map<String,Object> kjbbqkMap= new HashMap<>();
					// Each map has keys 0 to 9 prefilled, then gains 10 and 11, giving 12 keys.
					// The remote builder reads key size minus 2, which is 12 minus 2, so it lands
					// on key 10, the report uuid.
					for (int j = 0; j < 10; j++) {
						kjbbqkMap.put(j+"","");
					}
					kjbbqkMap.put("0","2");
					kjbbqkMap.put("5",noStatuskjbbqkGridlb.get(i).get("kjbbbz")+"");
					kjbbqkMap.put("6",noStatuskjbbqkGridlb.get(i).get("cwbbzlDm")+"");
					kjbbqkMap.put("7",noStatuskjbbqkGridlb.get(i).get("bbbsqDm")+"");
					kjbbqkMap.put("8",noStatuskjbbqkGridlb.get(i).get("kjbbbsqxDm")+"");
					kjbbqkMap.put("9",noStatuskjbbqkGridlb.get(i).get("cwkjbblxDm")+"");
					kjbbqkMap.put("10",noStatuskjbbqkGridlb.get(i).get("kjbbmcuuid")+"");
					kjbbqkMap.put("11",cwkjzdbaUuid);
					kjbbqkRows.add(kjbbqkMap);
				}
			}
			if (xmlsjMap.get("insertkjbbqkGrid")!=null && !xmlsjMap.get("insertkjbbqkGrid").equals("")){
				List<Map<String,Object>> insertkjbbqkGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("insertkjbbqkGrid"),"kjbbqkGridlb");
				for (int i = 0; i < insertkjbbqkGridlb.size(); i++) {
					Map<String,Object> kjbbqkMap= new HashMap<>();
					for (int j = 0; j < 10; j++) {
						kjbbqkMap.put(j+"","");
					}
					kjbbqkMap.put("0","1");
					kjbbqkMap.put("5",insertkjbbqkGridlb.get(i).get("kjbbbz")+"");
					kjbbqkMap.put("6",insertkjbbqkGridlb.get(i).get("cwbbzlDm")+"");
					kjbbqkMap.put("7",insertkjbbqkGridlb.get(i).get("bbbsqDm")+"");
					kjbbqkMap.put("8",insertkjbbqkGridlb.get(i).get("kjbbbsqxDm")+"");
					kjbbqkMap.put("9",insertkjbbqkGridlb.get(i).get("cwkjbblxDm")+"");
					kjbbqkMap.put("10",insertkjbbqkGridlb.get(i).get("kjbbmcuuid")+"");
					kjbbqkMap.put("11",cwkjzdbaUuid);
					kjbbqkRows.add(kjbbqkMap);
				}
			}
			if (xmlsjMap.get("updatekjbbqkGrid")!=null && !xmlsjMap.get("updatekjbbqkGrid").equals("")){
				List<Map<String,Object>> updatekjbbqkGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("updatekjbbqkGrid"),"kjbbqkGridlb");
				for (int i = 0; i < updatekjbbqkGridlb.size(); i++) {
					Map<String,Object> kjbbqkMap= new HashMap<>();
					for (int j = 0; j < 10; j++) {
						kjbbqkMap.put(j+"","");
					}
					kjbbqkMap.put("0","2");
					kjbbqkMap.put("5",updatekjbbqkGridlb.get(i).get("kjbbbz")+"");
					kjbbqkMap.put("6",updatekjbbqkGridlb.get(i).get("cwbbzlDm")+"");
					kjbbqkMap.put("7",updatekjbbqkGridlb.get(i).get("bbbsqDm")+"");
					kjbbqkMap.put("8",updatekjbbqkGridlb.get(i).get("kjbbbsqxDm")+"");
					kjbbqkMap.put("9",updatekjbbqkGridlb.get(i).get("cwkjbblxDm")+"");
					kjbbqkMap.put("10",updatekjbbqkGridlb.get(i).get("kjbbmcuuid")+"");
					kjbbqkMap.put("11",cwkjzdbaUuid);
					kjbbqkRows.add(kjbbqkMap);
				}
			}
			if (xmlsjMap.get("deletekjbbqkGrid")!=null && !xmlsjMap.get("deletekjbbqkGrid").equals("")){
				List<Map<String,Object>> deletekjbbqkGridlb=JSONUtils.getListValue((Map<String, Object>) xmlsjMap.get("deletekjbbqkGrid"),"kjbbqkGridlb");
				for (int i = 0; i < deletekjbbqkGridlb.size(); i++) {
					Map<String,Object> kjbbqkMap= new HashMap<>();
					for (int j = 0; j < 10; j++) {
						kjbbqkMap.put(j+"","");
					}
					kjbbqkMap.put("0","3");
					kjbbqkMap.put("5",deletekjbbqkGridlb.get(i).get("kjbbbz")+"");
					kjbbqkMap.put("6",deletekjbbqkGridlb.get(i).get("cwbbzlDm")+"");
					kjbbqkMap.put("7",deletekjbbqkGridlb.get(i).get("bbbsqDm")+"");
					kjbbqkMap.put("8",deletekjbbqkGridlb.get(i).get("kjbbbsqxDm")+"");
					kjbbqkMap.put("9",deletekjbbqkGridlb.get(i).get("cwkjbblxDm")+"");
					kjbbqkMap.put("10",deletekjbbqkGridlb.get(i).get("kjbbmcuuid")+"");
					kjbbqkMap.put("11",cwkjzdbaUuid);
					kjbbqkRows.add(kjbbqkMap);
				}
			}
			// Builds the single accounting-system row from the first grid entry. The display name
			// stays empty here, and zfbz1 is set to N.
			if (cwkjzdhsrjbaGridlb.size()>0){
				Map<String,Object> kjzdMap1= new HashMap<>();
				kjzdMap1.put("cwkjzdmc","");
				kjzdMap1.put("cwkjzdbauuid",cwkjzdbaUuid);
				kjzdMap1.put("cwkjzdmcCode",cwkjzdhsrjbaGridlb.get(0).get("kjzdzzDm")+"");
				kjzdMap1.put("yxqq",cwkjzdhsrjbaGridlb.get(0).get("yxqq")+"");
				kjzdMap1.put("yxqz",cwkjzdhsrjbaGridlb.get(0).get("yxqz")+"");
				kjzdMap1.put("zfbz1","N");kjzdMap1.put("zfbz","\u5426");
				kjzdRows.add(kjzdMap1);
			}
			// Keys 0 to 37 are prefilled, so the size stays 38 through every put below. Worked
			// example: 38-10 gives key 28 for kjzdzzDm, followed by 29, 30, 31 and 32. Key 9 is
			// set by name, and 38-4, 38-3 and 38-2 give keys 34, 35 and 36, leaving 33 and 37
			// empty.
			Map<String, Object> zlxxMap = new HashMap<>();
			for (int i = 0; i < 38; i++) {
				zlxxMap.put(i+"","");
			}
			zlxxMap.put("2",headerMap.get("cwzdbz")+"");
			zlxxMap.put("4",headerMap.get("dzyhptxffbz")+"");
			zlxxMap.put("6",headerMap.get("zjffbz")+"");
			zlxxMap.put("12",headerMap.get("cbhsffbz")+"");
			zlxxMap.put("13",headerMap.get("kjhsrjmc")+"");
			zlxxMap.put("14",headerMap.get("kjhsrjbbh")+"");
			zlxxMap.put("16",headerMap.get("kjhsrjbz")+"");
			zlxxMap.put("17",headerMap.get("kjhsrjqysj")+"");

			zlxxMap.put(zlxxMap.size()-10+"",headerMap.get("kjzdzzDm")+"");//会计制度
			zlxxMap.put(zlxxMap.size()-9+"",headerMap.get("dzyhptxffDm")+"");
			zlxxMap.put(zlxxMap.size()-8+"",headerMap.get("zjfsdlDm")+"");//折旧方式
			zlxxMap.put(zlxxMap.size()-7+"",WdsbUtils.toNonNullString(headerMap.get("zjfsxlDm")));
			zlxxMap.put(zlxxMap.size()-6+"",WdsbUtils.toNonNullString(headerMap.get("kcyqzyqyktzctxffDm")));
			String kcyqzyqykfzczjff=WdsbUtils.toNonNullString(headerMap.get("kcyqzyqykfzczjffDm"));
			// Key 9 gets a fixed label only when kcyqzyqykfzczjffDm is non-empty.
			zlxxMap.put("9", kcyqzyqykfzczjff.isEmpty()?"":"\u5e73\u5747\u5e74\u9650\u6cd5" );//开采石油、天然气及开发阶段发生的开发支出采用分摊方法
			zlxxMap.put(zlxxMap.size()-4+"",WdsbUtils.toNonNullString(headerMap.get("kcyqzyqykqqyzczhffDm")));
			zlxxMap.put(zlxxMap.size()-3+"",WdsbUtils.toNonNullString(headerMap.get("cbhsffDm")));
			zlxxMap.put(zlxxMap.size()-2+"",WdsbUtils.toNonNullString(headerMap.get("kjhsrjsjklxmc")));
			// Fills zjfsdlmc when it is absent: code 10 picks one fixed label, and every other
			// value, including an empty one, picks the other.
			if (!headerMap.containsKey("zjfsdlmc")){
				String zjfsdl=WdsbUtils.toNonNullString(headerMap.get("zjfsdlDm"));
				if (zjfsdl.equals("10")){
					headerMap.put("zjfsdlmc","\u76f4\u7ebf\u6298\u65e7\u6cd5");
				}else{
					headerMap.put("zjfsdlmc","\u52a0\u901f\u6298\u65e7\u6cd5");
				}
			}
			// Splits the comma-joined value that the XML builders send, putting the first part in
			// zlbsxlDm and the second in zlbsmxDm. A value with no comma is left as it is.
			if (!WdsbUtils.toNonNullString(headerMap.get("zlbsxlDm")).isEmpty()){
				String zlbsxl_zlbsmx=headerMap.get("zlbsxlDm").toString();
				if (zlbsxl_zlbsmx.contains(",")){
					String[] strings=zlbsxl_zlbsmx.split(",");
					headerMap.put("zlbsxlDm",strings[0]);
					headerMap.put("zlbsmxDm",strings[1]);
				}

			}

			// Resolves five codes to names in one query, using parallel arrays of table names, key
			// columns and value lists. The callback copies the first match's text into the
			// matching name fields of headerMap, adds headerMap as the detail map, and recomputes
			// all four flags.
			DMUtils.queryDictsWithParams(mActivity, new String[] { "DM_GY_DZYHPTXFF",
							"DM_GY_GDZCZJFS", "DM_DJ_CBHSFF",
							"CS_DZSWJ_KJZZYBSXLDZB",
							"CS_DZSWJ_BSXLYBDBSMXDZB" }, new String[] {
							"DZYHPTXFF_DM", "gdzczjfs_dm", "cbhsff_dm",
							"zlbsxl_dm","bsmx_dm" },
					new List[] { Arrays.asList(new String[]{headerMap.get("dzyhptxffDm")+""}),
							Arrays.asList(headerMap.get("zjfsxlDm")), Arrays.asList(headerMap.get("cbhsffDm")),
							Arrays.asList(headerMap.get("zlbsxlDm")),Arrays.asList(headerMap.get("zlbsmxDm"))},
					new CallbackWithObjectHandler() {

						@Override
						public void onCallback(Object obj) {
							Map<String, List<Map<String, Object>>> maps = (Map<String, List<Map<String, Object>>>) obj;
							List<Map<String, Object>> list;
                            AnimDialogHelper.dismiss();
							if (maps.get("DM_GY_DZYHPTXFF") != null) {
								list = maps.get("DM_GY_DZYHPTXFF");
                                putFirstText(list,headerMap,"dzyhptxffmc");
							}
							if (maps.get("DM_GY_GDZCZJFS") != null) {
								list = maps.get("DM_GY_GDZCZJFS");//折旧方式
                                putFirstText(list,headerMap,"zjfsxlmc");
							}
							if (maps.get("DM_DJ_CBHSFF") != null) {
								list = maps.get("DM_DJ_CBHSFF");
                                putFirstText(list,headerMap,"cbhsffmc");
							}
							if (maps.get("CS_DZSWJ_KJZZYBSXLDZB") != null){
								list=maps.get("CS_DZSWJ_KJZZYBSXLDZB");
                                putFirstText(list,headerMap,"zlbsxlmc");
							}
							if (maps.get("CS_DZSWJ_BSXLYBDBSMXDZB") != null){
								list=maps.get("CS_DZSWJ_BSXLYBDBSMXDZB");
                                putFirstText(list,headerMap,"zlbsmxmc");
							}

							zlxxRows.add(headerMap);
							stepCompleted.set(0,isKjzdStepDone());
							stepCompleted.set(1,isZlxxStepDone());
							// The report flag is true only when at least one report row was
							// loaded.
							if (kjbbqkRows.size()>0){
								stepCompleted.set(2,true);
							}else{
								stepCompleted.set(2,false);
							}
							stepCompleted.set(3,isQtzlStepDone());
							formAdapter.notifyDataSetChanged();
							
						}
					});
			// Fills the editors from the application VO. These calls sit outside the dictionary
			// callback.
			jbrEdit.setText(WdsbUtils.toNonNullString(ysqywslxxbVO.get("jbr")));// 经办人
			fzrEdit.setText(WdsbUtils.toNonNullString(ysqywslxxbVO.get("fzr")));// 负责人

			
			break;
		case "uuid"://根据列表Uuid
			// Sets the status for every loaded report row: 2 by default, or 3 when the reply's
			// code is 1, in which case the reply's message is shown in a confirm dialog.
			String bc="2";
			Map<String,Object> tuNianMap=(Map<String,Object>)map.get("DzswjCwkjzdjhsrjbabgsVO");
			List<Map<String,Object>> qtzlGridlb=JSONUtils.getListValue((Map<String, Object>) tuNianMap.get("qtzlGrid"),"qtzlGridlb");
			cwkjzdVoMap=(Map<String,Object>)tuNianMap.get("CwkjzdjhsrjbabgsVO");
			List<Map<String,Object>> kjbbqkGridlb=JSONUtils.getListValue((Map<String, Object>) tuNianMap.get("kjbbqkGrid"),"kjbbqkGridlb");
			if ((tuNianMap.get("code")+"").equals("1")){
				bc="3";
				AnimDialogHelper.alertConfirmMessage(mActivity, tuNianMap.get("message")+"");
			}

			// Uses the same 12-key report layout as the sxidxx case. Each entry is appended to
			// kjbbqkRows.
			for (int i = 0; i < kjbbqkGridlb.size(); i++) {
				Map<String,Object> kjbbqkMap= new HashMap<>();
				for (int j = 0; j < 10; j++) {
					kjbbqkMap.put(j+"","");
				}
				kjbbqkMap.put("0",bc);
				kjbbqkMap.put("5",kjbbqkGridlb.get(i).get("kjbbbz")+"");
				kjbbqkMap.put("6",kjbbqkGridlb.get(i).get("cwbbzlDm")+"");
				kjbbqkMap.put("7",kjbbqkGridlb.get(i).get("bbbsqDm")+"");
				kjbbqkMap.put("8",kjbbqkGridlb.get(i).get("kjbbbsqxDm")+"");
				kjbbqkMap.put("9",kjbbqkGridlb.get(i).get("cwkjbblxDm")+"");
				kjbbqkMap.put("10",kjbbqkGridlb.get(i).get("kjbbmcuuid")+"");
				kjbbqkMap.put("11",cwkjzdbaUuid);
				kjbbqkRows.add(kjbbqkMap);
			}
			Map<String,Object> kjzdMap= new HashMap<>();
			kjzdMap.put("cwkjzdbauuid",cwkjzdbaUuid);
			kjzdMap.put("cwkjzdmc","");
			kjzdMap.put("cwkjzdmcCode",cwkjzdVoMap.get("kjzdzzDm")+"");
			kjzdMap.put("yxqq",cwkjzdVoMap.get("yxqq")+"");
			kjzdMap.put("yxqz",cwkjzdVoMap.get("yxqz")+"");
			// Looks up the display name in the static accounting-system table. When nothing
			// matches, for example because the table is still empty, findCodeText returns the code
			// itself.
			if (!WdsbUtils.toNonNullString(kjzdMap.get("cwkjzdmcCode")).isEmpty()){
				kjzdMap.put("cwkjzdmc", findCodeText(DM_GY_KJZDZZ, kjzdMap.get("cwkjzdmcCode") + ""));
			}
			kjzdMap.put("zfbz1","N");kjzdMap.put("zfbz","\u5426");
			kjzdRows.add(kjzdMap);
			// Every other-material row from a saved filing is treated as an update (sczt 2).
			otherZlRows.clear();otherZlRows.addAll(qtzlGridlb);
			for (int i = 0; i < otherZlRows.size(); i++) {
				otherZlRows.get(i).put("sczt","2");//其他资料，新增1，修改2
			}
			// Same 38-key layout and index arithmetic as in the sxidxx case.
			zlxxMap = new HashMap<>();
			for (int i = 0; i < 38; i++) {
				zlxxMap.put(i+"","");
			}
			zlxxMap.put("2",cwkjzdVoMap.get("cwzdbz")+"");
			zlxxMap.put("4",cwkjzdVoMap.get("dzyhptxffbz")+"");
			zlxxMap.put("6",cwkjzdVoMap.get("zjffbz")+"");
			zlxxMap.put("12",cwkjzdVoMap.get("cbhsffbz")+"");
			zlxxMap.put("13",cwkjzdVoMap.get("kjhsrjmc")+"");
			zlxxMap.put("14",cwkjzdVoMap.get("kjhsrjbbh")+"");
			zlxxMap.put("16",cwkjzdVoMap.get("kjhsrjbz")+"");
			zlxxMap.put("17",cwkjzdVoMap.get("kjhsrjqysj")+"");

			zlxxMap.put(zlxxMap.size()-10+"",cwkjzdVoMap.get("kjzdzzDm")+"");//会计制度
			zlxxMap.put(zlxxMap.size()-9+"",cwkjzdVoMap.get("dzyhptxffDm")+"");
			zlxxMap.put(zlxxMap.size()-8+"",cwkjzdVoMap.get("zjfsdlDm")+"");//折旧方式
			zlxxMap.put(zlxxMap.size()-7+"",cwkjzdVoMap.get("zjfsxlDm")+"");
			// Here, missing codes are detected by null checks only, so a present but empty
			// kcyqzyqykfzczjffDm still gets the fixed label in key 9, unlike the sxidxx case.
			zlxxMap.put(zlxxMap.size()-6+"",cwkjzdVoMap.get("kcyqzyqyktzctxffDm")==null?"":cwkjzdVoMap.get("kcyqzyqyktzctxffDm"));
			zlxxMap.put("9", cwkjzdVoMap.get("kcyqzyqykfzczjffDm")==null?"":"\u5e73\u5747\u5e74\u9650\u6cd5" );//开采石油、天然气及开发阶段发生的开发支出采用分摊方法
			zlxxMap.put(zlxxMap.size()-4+"",cwkjzdVoMap.get("kcyqzyqykqqyzczhffDm")==null?"":cwkjzdVoMap.get("kcyqzyqykqqyzczhffDm"));
			zlxxMap.put(zlxxMap.size()-3+"",cwkjzdVoMap.get("cbhsffDm")+"");
			zlxxMap.put(zlxxMap.size()-2+"",cwkjzdVoMap.get("kjhsrjsjklxmc")==null?"":cwkjzdVoMap.get("kjhsrjsjklxmc"));
			// The detail list is emptied now and refilled with cwkjzdVoMap in the dictionary
			// callback.
			zlxxRows.clear();
			if (!cwkjzdVoMap.containsKey("zjfsdlmc")){
				String zjfsdl=WdsbUtils.toNonNullString(cwkjzdVoMap.get("zjfsdlDm"));
				if (zjfsdl.equals("10")){
					cwkjzdVoMap.put("zjfsdlmc","\u76f4\u7ebf\u6298\u65e7\u6cd5");
				}else{
					cwkjzdVoMap.put("zjfsdlmc","\u52a0\u901f\u6298\u65e7\u6cd5");
				}
			}
			DMUtils.queryDictsWithParams(mActivity, new String[] { "DM_GY_DZYHPTXFF",
							"DM_GY_GDZCZJFS", "DM_DJ_CBHSFF",
							"CS_DZSWJ_KJZZYBSXLDZB",
							"CS_DZSWJ_BSXLYBDBSMXDZB" }, new String[] {
							"DZYHPTXFF_DM", "gdzczjfs_dm", "cbhsff_dm",
							"zlbsxl_dm","bsmx_dm" },
					new List[] { Arrays.asList(new String[]{cwkjzdVoMap.get("dzyhptxffDm")+""}),
							Arrays.asList(cwkjzdVoMap.get("zjfsxlDm")), Arrays.asList(cwkjzdVoMap.get("cbhsffDm")),
							Arrays.asList(cwkjzdVoMap.get("zlbsxlDm")),Arrays.asList(cwkjzdVoMap.get("zlbsmxDm"))},
					new CallbackWithObjectHandler() {

						@Override
						public void onCallback(Object obj) {
							Map<String, List<Map<String, Object>>> maps = (Map<String, List<Map<String, Object>>>) obj;
							List<Map<String, Object>> list;
							AnimDialogHelper.dismiss();
							if (maps.get("DM_GY_DZYHPTXFF") != null) {
								list = maps.get("DM_GY_DZYHPTXFF");
                                putFirstText(list,cwkjzdVoMap,"dzyhptxffmc");
							}
							if (maps.get("DM_GY_GDZCZJFS") != null) {
								list = maps.get("DM_GY_GDZCZJFS");//折旧方式
                                putFirstText(list,cwkjzdVoMap,"zjfsxlmc");
							}
							if (maps.get("DM_DJ_CBHSFF") != null) {
								list = maps.get("DM_DJ_CBHSFF");
                                putFirstText(list,cwkjzdVoMap,"cbhsffmc");
							}
							if (maps.get("CS_DZSWJ_KJZZYBSXLDZB") != null){
								list=maps.get("CS_DZSWJ_KJZZYBSXLDZB");
                                putFirstText(list,cwkjzdVoMap,"zlbsxlmc");
							}
							if (maps.get("CS_DZSWJ_BSXLYBDBSMXDZB") != null){
								list=maps.get("CS_DZSWJ_BSXLYBDBSMXDZB");
                                putFirstText(list,cwkjzdVoMap,"zlbsmxmc");
							}

							zlxxRows.add(cwkjzdVoMap);
							stepCompleted.set(0,isKjzdStepDone());
							stepCompleted.set(1,isZlxxStepDone());
							// On this path the report and other-material steps are marked done
							// regardless of how many rows were loaded.
							stepCompleted.set(2,true);
							stepCompleted.set(3,true);
							formAdapter.notifyDataSetChanged();

						}
					});
			break;
		}
	}
	/**
	 * Copies the text of the first dictionary entry into headerMap under the given key. An empty
	 * list leaves headerMap unchanged.
	 */
	private void putFirstText(List<Map<String, Object>> list,Map<String, Object> headerMap,String key) {
		if (list.size()>0){
            headerMap.put(key,WdsbUtils.toNonNullString(list.get(0).get("text")));
		}
	}
	/**
	 * Performs a linear search on the code field and returns the first match's text, or the code
	 * unchanged when nothing matches. Example: with entries {code 01, text A} and {code 02, text
	 * B}, code 02 gives B, while code 09 gives 09.
	 */
	private String findCodeText(List<Map<String, Object>> codes, String code) {
		for (int i = 0; i < codes.size(); i++) {
			if (codes.get(i).get("code").equals(code)) {
				code = codes.get(i).get("text") + "";
				break;
			}
		}
		return code;
	}
	/**
	 * Only closes the progress dialog. No message is shown, and the sections keep their state.
	 */
	@Override
	public void callBackError(String msg, String type) {
		AnimDialogHelper.dismiss();
		
	}

	/**
	 * 判定步骤是都完成
	 * @return
	 */
	private boolean isAllStepsDone() {
		// Scans the flags in order and stops at the first false. Example: [true, true, false,
		// true] returns false at index 2. An empty list returns true, which is why the submit
		// handler checks the size first.
		for (int i = 0; i < stepCompleted.size(); i++) {

			if (stepCompleted.get(i) == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Done when the first row has a non-empty cwkjzdmcCode and yxqq; yxqz is not required.
	 */
	private boolean isKjzdStepDone() {
		if (kjzdRows ==null){
			return false;
		}else{
			if (kjzdRows.get(0).get("cwkjzdmcCode") == null || kjzdRows.get(0).get("cwkjzdmcCode").equals("") ){
				return false;
			}else{
				if (kjzdRows.get(0).get("yxqq") ==null || kjzdRows.get(0).get("yxqq").equals("")){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Done when the first detail map has non-empty values for all six codes, including both halves
	 * of the split zlbsxlDm value.
	 */
	private boolean isZlxxStepDone() {
		if (zlxxRows ==null || zlxxRows.size()<=0){
			return false;
		}else{
			Map<String,Object> zlxxTemRows=zlxxRows.get(0);
			if (WdsbUtils.toNonNullString(zlxxTemRows.get("dzyhptxffDm")).isEmpty()){
				return false;
			}
			if (WdsbUtils.toNonNullString(zlxxTemRows.get("zjfsdlDm")).isEmpty()){
				return false;
			}
			if (WdsbUtils.toNonNullString(zlxxTemRows.get("zjfsxlDm")).isEmpty()){
				return false;
			}
			if (WdsbUtils.toNonNullString(zlxxTemRows.get("cbhsffDm")).isEmpty()){
				return false;
			}
			if (WdsbUtils.toNonNullString(zlxxTemRows.get("zlbsxlDm")).isEmpty() ){
				return false;
			}
			if (WdsbUtils.toNonNullString(zlxxTemRows.get("zlbsmxDm")).isEmpty() ){
				return false;
			}
		}
		return true;
	}
	/**
	 * Done only for a non-empty list in which every row has non-null qtzlmc and qtzlbz; empty
	 * strings pass.
	 */
	private boolean isQtzlStepDone() {
		if (otherZlRows ==null){
			return false;
		}else{
			if(otherZlRows.size()<1){
				return false;
			}else{
				for (int i = 0; i < otherZlRows.size(); i++) {
					if(otherZlRows.get(i).get("qtzlmc")==null){
						return false;
					}
					if (otherZlRows.get(i).get("qtzlbz")==null){
						return false;
					}

				}
			}
				
		}
		return true;
	}
	private void bindBackButton() {
		// The back icon lives in the activity layout, so it is looked up on the activity. While
		// this fragment is showing, the icon closes the activity.
		backButton = (ImageView) getActivity().findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
	}

	/**
	 * When a child editor covers this fragment, back pops that editor through onBackPressed. When
	 * this fragment shows again, back closes the whole activity.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
					
				}
			});
		}else {
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
					
				}
			});
		}
	}
	/**
	 * Builds the envelope for the submission. The outer matter block is plain XML. The inner taxML
	 * request is entity-escaped (&lt; &gt;) so it travels as text inside the request element.
	 */
	private String buildSubmitXml() {
		 // Outer block values come from the login record, today's date and the fixed codes. The
		 // same lcslid appears as lcslid, as sxid and as the zip file name.
		 StringBuilder sBuilder=new StringBuilder();
		sBuilder.append("<DzswjYspSxVO>\n");
		sBuilder.append("\t\t<xgrq></xgrq>\n");
		sBuilder.append("\t\t<lrrDm>DZSWJAPP</lrrDm>\n");
		sBuilder.append("\t\t<yshryDm></yshryDm>\n");
		sBuilder.append("\t\t<dzbzdszlDm>BDA0110110</dzbzdszlDm>\n");
		sBuilder.append("\t\t<xtbm>DZSWJAPP</xtbm>\n");
		sBuilder.append("\t\t<ywyDm>A04</ywyDm>\n");
		sBuilder.append("\t\t<lrrq>"+DateUtils.getToday()+"</lrrq>\n");
		sBuilder.append("\t\t<yshsj></yshsj>\n");
		sBuilder.append("\t\t<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>\n");
		sBuilder.append("\t\t<sxblztDm></sxblztDm>\n");
		sBuilder.append("\t\t<ysbtghzzlDm></ysbtghzzlDm>\n");
		sBuilder.append("\t\t<zgswskfjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</zgswskfjDm>\n");
		sBuilder.append("\t\t<nsrmc>"+GlobalVar.getInstance().getNsrdjxx().getNsrmc()+"</nsrmc>\n");
		sBuilder.append("\t\t<lcslid>"+lcslid+"</lcslid>\n");
		sBuilder.append("\t\t<slswsxDm>"+slswsxDm+"</slswsxDm>\n");
		sBuilder.append("\t\t<sqlsh></sqlsh>\n");
		sBuilder.append("\t\t<filename>"+lcslid+".zip</filename>\n");
		sBuilder.append("\t\t<sxbt> \u8d22\u52a1\u4f1a\u8ba1\u5236\u5ea6\u5907\u6848</sxbt>\n");
		sBuilder.append("\t\t<slyj></slyj>\n");
		sBuilder.append("\t\t<spjg></spjg>\n");
		sBuilder.append("\t\t<xgrDm></xgrDm>\n");
		sBuilder.append("\t\t<cxbz></cxbz>\n");
		sBuilder.append("\t\t<lcswsxDm>"+lcswsxDm+"</lcswsxDm>\n");
		sBuilder.append("\t\t<xzqhszDm></xzqhszDm>\n");
		sBuilder.append("\t\t<zgswjDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswjDm()+"</zgswjDm>\n");
		sBuilder.append("\t\t<sjgsdq>"+GlobalVar.getInstance().getNsrdjxx().getSjgsdq()+"</sjgsdq>\n");
		sBuilder.append("\t\t<xybz></xybz>\n");
		sBuilder.append("\t\t<nsrsbh>"+GlobalVar.getInstance().getNsrdjxx().getNsrsbh()+"</nsrsbh>\n");
		sBuilder.append("\t\t<sxid>"+lcslid+"</sxid>\n");
		sBuilder.append("\t\t<scsxid></scsxid>\n");
		sBuilder.append("\t\t<url></url>\n");
		sBuilder.append("\t\t<yhid></yhid>\n");
		sBuilder.append("\t\t<wsbjqx></wsbjqx>\n");
		sBuilder.append("</DzswjYspSxVO>");
		 // 其他信息
		 sBuilder.append("<DzswjYspQtxxVO><request>");
		
		
		// sfxz 1, set when the loaded header had no uuid, picks the insert-only body. Any other
		// value picks the body that splits rows into insert, update and delete grids.
		if (CwkjzdbaActivity.sfxz==1){// 首次备案，无uuid
			sBuilder.append(buildLocalXmlBody());
		}	else{// 有uuid
			sBuilder.append(buildRemoteXmlBody());
		}
	
		sBuilder.append("</request></DzswjYspQtxxVO>");
		 

		return sBuilder.toString();
		
	}
	private String buildLocalXmlBody() {
		// Inner request for a first filing. Report and other-material rows go only into insert
		// grids, and the update, delete and noStatus grids are empty elements. Detail codes come
		// from sectionData slot 1, first map, and the validity dates from slot 0, first map.
		StringBuilder xml = new StringBuilder();
		xml.append("&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n");
		xml.append("&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"HXZGDJ00147Request\" xmlmc=\"\u8d22\u52a1\u4f1a\u8ba1\u5236\u5ea6\u5907\u6848\" xmlbh=\"hxzgdj00147request\" bbh=\"v1.0\"&gt;\n");
		xml.append("  &lt;cwkjzdjhsrbabgsVO&gt;\n");
		xml.append("    &lt;dzbzdsbgxmGrid/&gt;\n");
		xml.append("    &lt;insertkjbbqkGrid&gt;\n");
		xml.append(buildKjbbqkInsertXml());
		xml.append("    &lt;/insertkjbbqkGrid&gt;\n");
		xml.append("    &lt;updatekjbbqkGrid/&gt;\n");
		xml.append("    &lt;deletekjbbqkGrid/&gt;\n");
		xml.append("    &lt;noStatuskjbbqkGrid/&gt;\n");
		xml.append("    &lt;insertqtzlGrid&gt;\n");
		xml.append(buildQtzlInsertXml());
		xml.append("    &lt;/insertqtzlGrid&gt;\n");
		xml.append("    &lt;updateqtzlGrid/&gt;\n");
		xml.append("    &lt;deleteqtzlGrid/&gt;\n");
		xml.append("    &lt;noStatusqtzlGrid/&gt;\n");
		xml.append("    &lt;cwkjzdjhsrjbabgsVO&gt;\n");
		xml.append("      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n");
		xml.append("      &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
		xml.append("      &lt;cwkjzdbz/&gt;\n");
		xml.append("      &lt;dzyhptxffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("dzyhptxffDm")) + "&lt;/dzyhptxffDm&gt;\n");
		xml.append("      &lt;dzyhptxffbz/&gt;\n");
		xml.append("      &lt;zjffbz/&gt;\n");
		xml.append("      &lt;cbhsffbz/&gt;\n");
		xml.append("      &lt;kjhsrjmc/&gt;\n");
		xml.append("      &lt;kjhsrjbz/&gt;\n");
		xml.append("      &lt;kjhsrjbbh/&gt;\n");
		xml.append("      &lt;kjhsrjqysj/&gt;\n");
		xml.append("      &lt;kjhsrjsjklxmc/&gt;\n");
		xml.append("      &lt;zjfsdlDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zjfsdlDm")) + "&lt;/zjfsdlDm&gt;\n");
		xml.append("      &lt;zjfsxlDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zjfsxlDm")) + "&lt;/zjfsxlDm&gt;\n");
		xml.append("      &lt;cbhsffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("cbhsffDm")) + "&lt;/cbhsffDm&gt;\n");
		xml.append("      &lt;kjzdzzDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjzdzzDm")) + "&lt;/kjzdzzDm&gt;\n");
		xml.append("      &lt;kcyqzyqyktzctxffDm/&gt;\n");
		xml.append("      &lt;kcyqzyqykqqyzczhffDm/&gt;\n");
		xml.append("      &lt;kcyqzyqykfzczjffDm/&gt;\n");
		xml.append("      &lt;yxqq&gt;" + sectionData.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n");
		xml.append("      &lt;yxqz&gt;" + sectionData.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n");
		xml.append("      &lt;qycwzdDm/&gt;\n");
		xml.append("      &lt;lrrDm&gt;DZSWJAPP&lt;/lrrDm&gt;\n");
		// zlbsxlDm and zlbsmxDm travel joined by a comma in one element; the sxidxx load splits
		// them apart again.
		xml.append("      &lt;zlbsxlDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zlbsxlDm")) +","+
				WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zlbsmxDm")) + "&lt;/zlbsxlDm&gt;\n");
		xml.append("      &lt;cwzdbz/&gt;\n");
		xml.append("    &lt;/cwkjzdjhsrjbabgsVO&gt;\n");
		xml.append("    &lt;ysqywslxxbVO&gt;\n");
		xml.append("      &lt;lrrDm&gt;DZSWJAPP&lt;/lrrDm&gt;\n");
		xml.append("      &lt;nsrsbh&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "&lt;/nsrsbh&gt;\n");
		xml.append("      &lt;nsrmc&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrmc() + "&lt;/nsrmc&gt;\n");
		xml.append("      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n");
		xml.append("      &lt;slswsxDm&gt;" + slswsxDm + "&lt;/slswsxDm&gt;\n");
		xml.append("      &lt;slrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/slrDm&gt;\n");
		xml.append("      &lt;slrq&gt;" + DateUtils.getToday() + "&lt;/slrq&gt;\n");
		xml.append("      &lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n");
		xml.append("      &lt;lrrq&gt;" + DateUtils.getToday() + "&lt;/lrrq&gt;\n");
		xml.append("      &lt;slswjgDm&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/slswjgDm&gt;\n");
		xml.append("      &lt;jbr&gt;" + WdsbUtils.toNonNullString(jbrMap.get("jbr"))  + "&lt;/jbr&gt;\n");
		xml.append("      &lt;fzr&gt;" + WdsbUtils.toNonNullString(jbrMap.get("fzr")) + "&lt;/fzr&gt;\n");
		xml.append("      &lt;bgrq1&gt;" + DateUtils.getToday() + "&lt;/bgrq1&gt;\n");
		xml.append("    &lt;/ysqywslxxbVO&gt;\n");
		xml.append("    &lt;cwkjzdhsrjbaGrid&gt;\n");
		xml.append("      &lt;cwkjzdhsrjbaGridlb&gt;\n");
		// The accounting-system grid takes its kjzdzzDm from the row's cwkjzdmcCode, not from the
		// detail map.
		xml.append("        &lt;kjzdzzDm&gt;" + sectionData.get(0).get(0).get("cwkjzdmcCode") + "&lt;/kjzdzzDm&gt;\n");
		xml.append("      &lt;yxqq&gt;" + sectionData.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n");
		xml.append("      &lt;yxqz&gt;" + sectionData.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n");
		xml.append("        &lt;zfbz1&gt;" + sectionData.get(0).get(0).get("zfbz1") + "&lt;/zfbz1&gt;\n");
		xml.append("      &lt;/cwkjzdhsrjbaGridlb&gt;\n");
		xml.append("    &lt;/cwkjzdhsrjbaGrid&gt;\n");
		xml.append("  &lt;/cwkjzdjhsrbabgsVO&gt;\n");
		xml.append("&lt;/taxML&gt;\n");
		return xml.toString();
	}
	/**
	 * Writes every report row whatever the status in key 0. The mapping is key 6 to cwbbzlDm, 8 to
	 * kjbbbsqxDm, 7 to bbbsqDm, 5 to kjbbbz and 9 to cwkjbblxDm.
	 */
	private String buildKjbbqkInsertXml() {
		StringBuilder kjbbqk_i_b =new StringBuilder();

		for (int i = 0; i < sectionData.get(2).size(); i++) {
			kjbbqk_i_b.append("      &lt;kjbbqkGridlb&gt;\n");
			kjbbqk_i_b.append("        &lt;cwbbzlDm&gt;" + sectionData.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n");
			kjbbqk_i_b.append("        &lt;kjbbbsqxDm&gt;" + sectionData.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n");
			kjbbqk_i_b.append("        &lt;bbbsqDm&gt;" + sectionData.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n");
			kjbbqk_i_b.append("        &lt;kjbbbz&gt;" + sectionData.get(2).get(i).get("5") + "&lt;/kjbbbz&gt;\n");
			kjbbqk_i_b.append("        &lt;cwkjbblxDm&gt;" + sectionData.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n");
			kjbbqk_i_b.append("      &lt;/kjbbqkGridlb&gt;\n");
		}
		return kjbbqk_i_b.toString();
	}
	private String buildQtzlInsertXml() {
		StringBuilder qtzl_i_b =new StringBuilder();

		// Writes only rows whose sczt is 1; rows marked 2 or 3 are left out of a first filing.
		for (int i = 0; i < sectionData.get(3).size(); i++) {
			if (sectionData.get(3).get(i).get("sczt").equals("1")) {
				qtzl_i_b.append("      &lt;qtzlGridlb&gt;\n");
				qtzl_i_b.append("        &lt;qtzlmc&gt;" + sectionData.get(3).get(i).get("qtzlmc") + "&lt;/qtzlmc&gt;\n");
				qtzl_i_b.append("        &lt;qtzlbz&gt;" + sectionData.get(3).get(i).get("qtzlbz") + "&lt;/qtzlbz&gt;\n");
				qtzl_i_b.append("      &lt;/qtzlGridlb&gt;\n");
			}
		}
		return qtzl_i_b.toString();
	}

	private String buildRemoteXmlBody() {
		// Inner request for an existing filing. It carries cwkjzdbauuid at the top, in the header
		// and in the accounting-system grid row, fills every detail field from sectionData slot 1,
		// and delegates the report and other-material grids to the status-splitting builders.
		StringBuilder xml = new StringBuilder();
		xml.append("&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;\n");
		xml.append("&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"HXZGDJ00147Request\" xmlmc=\"\u8d22\u52a1\u4f1a\u8ba1\u5236\u5ea6\u5907\u6848\" xmlbh=\"hxzgdj00147request\" bbh=\"v1.0\"&gt;\n");
		xml.append("  &lt;cwkjzdjhsrbabgsVO&gt;\n");
		xml.append("    &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
		xml.append("    &lt;dzbzdsbgxmGrid/&gt;\n");
		xml.append(buildKjbbqkGridsXml());
		xml.append(buildQtzlGridsXml());
		xml.append("    &lt;cwkjzdjhsrjbabgsVO&gt;\n");
		xml.append("      &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
		xml.append("      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n");
		xml.append("      &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
		xml.append("      &lt;cwkjzdbz&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("cwkjzdbz")) + "&lt;/cwkjzdbz&gt;\n");
		xml.append("      &lt;dzyhptxffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("dzyhptxffDm")) + "&lt;/dzyhptxffDm&gt;\n");
		xml.append("      &lt;dzyhptxffbz&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("dzyhptxffbz")) + "&lt;/dzyhptxffbz&gt;\n");
		xml.append("      &lt;zjffbz&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zjffbz")) + "&lt;/zjffbz&gt;\n");
		xml.append("      &lt;cbhsffbz&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("cbhsffbz")) + "&lt;/cbhsffbz&gt;\n");
		xml.append("      &lt;kjhsrjmc&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjhsrjmc")) + "&lt;/kjhsrjmc&gt;\n");
		xml.append("      &lt;kjhsrjbz&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjhsrjbz")) + "&lt;/kjhsrjbz&gt;\n");
		xml.append("      &lt;kjhsrjbbh&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjhsrjbbh")) + "&lt;/kjhsrjbbh&gt;\n");
		xml.append("      &lt;kjhsrjqysj&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjhsrjqysj")) + "&lt;/kjhsrjqysj&gt;\n");
		xml.append("      &lt;kjhsrjsjklxmc&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjhsrjsjklxmc")) + "&lt;/kjhsrjsjklxmc&gt;\n");
		xml.append("      &lt;zjfsdlDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zjfsdlDm")) + "&lt;/zjfsdlDm&gt;\n");
		xml.append("      &lt;zjfsxlDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zjfsxlDm")) + "&lt;/zjfsxlDm&gt;\n");
		xml.append("      &lt;cbhsffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("cbhsffDm")) + "&lt;/cbhsffDm&gt;\n");
		xml.append("      &lt;kjzdzzDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kjzdzzDm")) + "&lt;/kjzdzzDm&gt;\n");
		xml.append("      &lt;kcyqzyqyktzctxffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kcyqzyqyktzctxffDm")) + "&lt;/kcyqzyqyktzctxffDm&gt;\n");
		xml.append("      &lt;kcyqzyqykqqyzczhffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kcyqzyqykqqyzczhffDm")) + "&lt;/kcyqzyqykqqyzczhffDm&gt;\n");
		xml.append("      &lt;kcyqzyqykfzczjffDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("kcyqzyqykfzczjffDm")) + "&lt;/kcyqzyqykfzczjffDm&gt;\n");
		xml.append("      &lt;yxqq&gt;" + sectionData.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n");
		xml.append("      &lt;yxqz&gt;" + sectionData.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n");
		xml.append("      &lt;qycwzdDm/&gt;\n");
		xml.append("      &lt;lrrDm&gt;DZSWJAPP&lt;/lrrDm&gt;\n");
		xml.append("      &lt;cwzdbz&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("cwzdbz")) + " &lt;/cwzdbz&gt;\n");
		xml.append("      &lt;zlbsxlDm&gt;" + WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zlbsxlDm"))+","+
				WdsbUtils.toNonNullString(sectionData.get(1).get(0).get("zlbsmxDm")) + "&lt;/zlbsxlDm&gt;\n");
		xml.append("    &lt;/cwkjzdjhsrjbabgsVO&gt;\n");
		xml.append("    &lt;ysqywslxxbVO&gt;\n");
		xml.append("      &lt;lrrDm&gt;DZSWJAPP&lt;/lrrDm&gt;\n");
		xml.append("      &lt;nsrsbh&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh() + "&lt;/nsrsbh&gt;\n");
		xml.append("      &lt;nsrmc&gt;" + GlobalVar.getInstance().getNsrdjxx().getNsrmc() + "&lt;/nsrmc&gt;\n");
		xml.append("      &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n");
		xml.append("      &lt;slswsxDm&gt;" + slswsxDm + "&lt;/slswsxDm&gt;\n");
		xml.append("      &lt;slrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/slrDm&gt;\n");
		xml.append("      &lt;slrq&gt;" + DateUtils.getToday() + "&lt;/slrq&gt;\n");
		xml.append("      &lt;sqrq&gt;" + DateUtils.getToday() + "&lt;/sqrq&gt;\n");
		xml.append("      &lt;lrrq&gt;" + DateUtils.getToday() + "&lt;/lrrq&gt;\n");
		xml.append("      &lt;slswjgDm&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/slswjgDm&gt;\n");
		xml.append("      &lt;jbr&gt;" + WdsbUtils.toNonNullString(jbrMap.get("jbr")) + "&lt;/jbr&gt;\n");
		xml.append("      &lt;fzr&gt;" + WdsbUtils.toNonNullString(jbrMap.get("fzr")) + "&lt;/fzr&gt;\n");
		xml.append("      &lt;bgrq1&gt;" + DateUtils.getToday() + "&lt;/bgrq1&gt;\n");
		xml.append("    &lt;/ysqywslxxbVO&gt;\n");
		// The grid row repeats the filing uuid and djxh, which the first-filing body leaves out.
		xml.append("    &lt;cwkjzdhsrjbaGrid&gt;\n");
		xml.append("      &lt;cwkjzdhsrjbaGridlb&gt;\n");
		xml.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
		xml.append("        &lt;djxh&gt;" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "&lt;/djxh&gt;\n");
		xml.append("        &lt;kjzdzzDm&gt;" + sectionData.get(0).get(0).get("cwkjzdmcCode") + "&lt;/kjzdzzDm&gt;\n");
		xml.append("        &lt;yxqq&gt;" + sectionData.get(0).get(0).get("yxqq") + "&lt;/yxqq&gt;\n");
		xml.append("        &lt;yxqz&gt;" + sectionData.get(0).get(0).get("yxqz") + "&lt;/yxqz&gt;\n");
		xml.append("        &lt;zfbz1&gt;" + sectionData.get(0).get(0).get("zfbz1") + "&lt;/zfbz1&gt;\n");
		xml.append("      &lt;/cwkjzdhsrjbaGridlb&gt;\n");
		xml.append("    &lt;/cwkjzdhsrjbaGrid&gt;\n");
		xml.append("  &lt;/cwkjzdjhsrbabgsVO&gt;\n");
		xml.append("&lt;/taxML&gt;\n");
		return xml.toString();
	}

	/**
	 * Three passes over the report rows split them by the status in key 0: 1 goes to insert, 2 to
	 * update and 3 to delete. Rows with any other status are not written, and the noStatus grid
	 * stays empty.
	 */
	private String buildKjbbqkGridsXml() {
		StringBuilder kjbbqk_i_b = new StringBuilder();
		for (int i = 0; i < sectionData.get(2).size(); i++) {
			if (sectionData.get(2).get(i).get("0").equals("1")) {
				kjbbqk_i_b.append("      &lt;kjbbqkGridlb&gt;\n");
				// Reads the report uuid from key size minus 2, which is key 10 for a 12-key row
				// built by callBack.
				kjbbqk_i_b.append("        &lt;kjbbmcuuid&gt;" + sectionData.get(2).get(i).get((sectionData.get(2).get(i).size()-2)+"") + "&lt;/kjbbmcuuid&gt;\n");
				kjbbqk_i_b.append("        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
				kjbbqk_i_b.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
				kjbbqk_i_b.append("        &lt;cwbbzlDm&gt;" + sectionData.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n");
				kjbbqk_i_b.append("        &lt;kjbbbsqxDm&gt;" + sectionData.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n");
				kjbbqk_i_b.append("        &lt;bbbsqDm&gt;" + sectionData.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n");
				kjbbqk_i_b.append("        &lt;kjbbbz&gt;" + sectionData.get(2).get(i).get("5") + "&lt;/kjbbbz&gt;\n");
				kjbbqk_i_b.append("        &lt;cwkjbblxDm&gt;" + sectionData.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n");
				kjbbqk_i_b.append("        &lt;sjgsdq&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/sjgsdq&gt;\n");
				kjbbqk_i_b.append("      &lt;/kjbbqkGridlb&gt;\n");
			}
		}
		StringBuilder kjbbqk_u_b = new StringBuilder();
		for (int i = 0; i < sectionData.get(2).size(); i++) {
			if (sectionData.get(2).get(i).get("0").equals("2")) {
				kjbbqk_u_b.append("      &lt;kjbbqkGridlb&gt;\n");
				kjbbqk_u_b.append("        &lt;kjbbmcuuid&gt;" + sectionData.get(2).get(i).get((sectionData.get(2).get(i).size()-2)+"") + "&lt;/kjbbmcuuid&gt;\n");
				kjbbqk_u_b.append("        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
				kjbbqk_u_b.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
				kjbbqk_u_b.append("        &lt;cwbbzlDm&gt;" + sectionData.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n");
				kjbbqk_u_b.append("        &lt;kjbbbsqxDm&gt;" + sectionData.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n");
				kjbbqk_u_b.append("        &lt;bbbsqDm&gt;" + sectionData.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n");
				kjbbqk_u_b.append("        &lt;kjbbbz&gt;" + sectionData.get(2).get(i).get("5") + "&lt;/kjbbbz&gt;\n");
				kjbbqk_u_b.append("        &lt;cwkjbblxDm&gt;" + sectionData.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n");
				kjbbqk_u_b.append("        &lt;sjgsdq&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/sjgsdq&gt;\n");
				kjbbqk_u_b.append("      &lt;/kjbbqkGridlb&gt;\n");
			}
		}
		StringBuilder kjbbqk_d_b = new StringBuilder();
		for (int i = 0; i < sectionData.get(2).size(); i++) {
			if (sectionData.get(2).get(i).get("0").equals("3")) {
				kjbbqk_d_b.append("      &lt;kjbbqkGridlb&gt;\n");
				kjbbqk_d_b.append("        &lt;kjbbmcuuid&gt;" + sectionData.get(2).get(i).get((sectionData.get(2).get(i).size()-2)+"") + "&lt;/kjbbmcuuid&gt;\n");
				kjbbqk_d_b.append("        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
				kjbbqk_d_b.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
				kjbbqk_d_b.append("        &lt;cwbbzlDm&gt;" + sectionData.get(2).get(i).get("6") + "&lt;/cwbbzlDm&gt;\n");
				kjbbqk_d_b.append("        &lt;kjbbbsqxDm&gt;" + sectionData.get(2).get(i).get("8") + "&lt;/kjbbbsqxDm&gt;\n");
				kjbbqk_d_b.append("        &lt;bbbsqDm&gt;" + sectionData.get(2).get(i).get("7") + "&lt;/bbbsqDm&gt;\n");
				kjbbqk_d_b.append("        &lt;kjbbbz&gt;" + sectionData.get(2).get(i).get("5") + "&lt;/kjbbbz&gt;\n");
				kjbbqk_d_b.append("        &lt;cwkjbblxDm&gt;" + sectionData.get(2).get(i).get("9") + "&lt;/cwkjbblxDm&gt;\n");
				kjbbqk_d_b.append("        &lt;sjgsdq&gt;" + GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "&lt;/sjgsdq&gt;\n");
				kjbbqk_d_b.append("      &lt;/kjbbqkGridlb&gt;\n");
			}
		}
		// Grids are emitted in the fixed order insert, update, delete, noStatus.
		StringBuilder all_kjbbqk_b = new StringBuilder();
		all_kjbbqk_b.append("    &lt;insertkjbbqkGrid&gt;\n");
		all_kjbbqk_b.append(kjbbqk_i_b.toString());
		all_kjbbqk_b.append("    &lt;/insertkjbbqkGrid&gt;\n");
		all_kjbbqk_b.append("    &lt;updatekjbbqkGrid&gt;\n");
		all_kjbbqk_b.append(kjbbqk_u_b.toString());
		all_kjbbqk_b.append("    &lt;/updatekjbbqkGrid&gt;\n");
		all_kjbbqk_b.append("    &lt;deletekjbbqkGrid&gt;\n");
		all_kjbbqk_b.append(kjbbqk_d_b.toString());
		all_kjbbqk_b.append("&lt;/deletekjbbqkGrid&gt;\n");
		all_kjbbqk_b.append("    &lt;noStatuskjbbqkGrid&gt;\n");
		all_kjbbqk_b.append("    &lt;/noStatuskjbbqkGrid&gt;\n");
		return all_kjbbqk_b.toString();
	}

	private String buildQtzlGridsXml() {
		// Same three-pass split for other-material rows, keyed on sczt. Each written row carries
		// its qtzlqkuuid, the shared lcslid and the filing uuid.
		StringBuilder qtzl_i_b = new StringBuilder();
		for (int i = 0; i < sectionData.get(3).size(); i++) {
			if (sectionData.get(3).get(i).get("sczt").equals("1")) {
				qtzl_i_b.append("      &lt;qtzlGridlb&gt;\n");
				qtzl_i_b.append("        &lt;qtzlqkuuid&gt;" + sectionData.get(3).get(i).get("qtzlqkuuid") + "&lt;/qtzlqkuuid&gt;\n");
				qtzl_i_b.append("        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
				qtzl_i_b.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
				qtzl_i_b.append("        &lt;qtzlmc&gt;" + sectionData.get(3).get(i).get("qtzlmc") + "&lt;/qtzlmc&gt;\n");
				qtzl_i_b.append("        &lt;qtzlbz&gt;" + sectionData.get(3).get(i).get("qtzlbz") + "&lt;/qtzlbz&gt;\n");
				qtzl_i_b.append("      &lt;/qtzlGridlb&gt;\n");
			}
		}
		StringBuilder qtzl_u_b = new StringBuilder();
		for (int i = 0; i < sectionData.get(3).size(); i++) {
			if (sectionData.get(3).get(i).get("sczt").equals("2")) {
				qtzl_u_b.append("      &lt;qtzlGridlb&gt;\n");
				qtzl_u_b.append("        &lt;qtzlqkuuid&gt;" + sectionData.get(3).get(i).get("qtzlqkuuid") + "&lt;/qtzlqkuuid&gt;\n");
				qtzl_u_b.append("        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
				qtzl_u_b.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
				qtzl_u_b.append("        &lt;qtzlmc&gt;" + sectionData.get(3).get(i).get("qtzlmc") + "&lt;/qtzlmc&gt;\n");
				qtzl_u_b.append("        &lt;qtzlbz&gt;" + sectionData.get(3).get(i).get("qtzlbz") + "&lt;/qtzlbz&gt;\n");
				qtzl_u_b.append("      &lt;/qtzlGridlb&gt;\n");
			}
		}
		StringBuilder qtzl_d_b = new StringBuilder();
		for (int i = 0; i < sectionData.get(3).size(); i++) {
			if (sectionData.get(3).get(i).get("sczt").equals("3")) {
				qtzl_d_b.append("      &lt;qtzlGridlb&gt;\n");
				qtzl_d_b.append("        &lt;qtzlqkuuid&gt;" + sectionData.get(3).get(i).get("qtzlqkuuid") + "&lt;/qtzlqkuuid&gt;\n");
				qtzl_d_b.append("        &lt;lcslid&gt;" + lcslid + "&lt;/lcslid&gt;\n");
				qtzl_d_b.append("        &lt;cwkjzdbauuid&gt;" + sectionData.get(0).get(0).get("cwkjzdbauuid") + "&lt;/cwkjzdbauuid&gt;\n");
				qtzl_d_b.append("        &lt;qtzlmc&gt;" + sectionData.get(3).get(i).get("qtzlmc") + "&lt;/qtzlmc&gt;\n");
				qtzl_d_b.append("        &lt;qtzlbz&gt;" + sectionData.get(3).get(i).get("qtzlbz") + "&lt;/qtzlbz&gt;\n");
				qtzl_d_b.append("      &lt;/qtzlGridlb&gt;\n");
			}
		}
		StringBuilder all_qtzl_b = new StringBuilder();
		all_qtzl_b.append("    &lt;insertqtzlGrid&gt;\n");
		all_qtzl_b.append(qtzl_i_b.toString());
		all_qtzl_b.append("    &lt;/insertqtzlGrid&gt;\n");
		all_qtzl_b.append("    &lt;updateqtzlGrid&gt;\n");
		all_qtzl_b.append(qtzl_u_b.toString());
		all_qtzl_b.append("    &lt;/updateqtzlGrid&gt;\n");
		all_qtzl_b.append("    &lt;deleteqtzlGrid&gt;\n");
		all_qtzl_b.append(qtzl_d_b.toString());
		all_qtzl_b.append("    &lt;/deleteqtzlGrid&gt;\n");
		all_qtzl_b.append("    &lt;noStatusqtzlGrid&gt;\n");
		all_qtzl_b.append("    &lt;/noStatusqtzlGrid&gt;\n");
		return all_qtzl_b.toString();
	}

	/**
	 * Returns a map with two entries: form, a flat map of header fields, and grid, a list whose
	 * entries each wrap one row map under gridlb.
	 */
	private Map<String, Object> buildPdfParams() {
		Map<String, Object> pdfParams = new HashMap<>();
		Map<String, Object> formMap = new HashMap<>();
		formMap.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
		formMap.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
		formMap.put("cwkj_jbr", WdsbUtils.toNonNullString(jbrMap.get("jbr")) );
		formMap.put("fzr", WdsbUtils.toNonNullString(jbrMap.get("fzr")));
		formMap.put("bgrq", DateUtils.getToday());
		formMap.put("cwkjzdmc", sectionData.get(0).get(0).get("cwkjzdmc")+"");
		formMap.put("yxqq", sectionData.get(0).get(0).get("yxqq") + "");
		formMap.put("yxqz", sectionData.get(0).get(0).get("yxqz") + "");
		formMap.put("sfzf", sectionData.get(0).get(0).get("zfbz") + "");
		// Detail names are the ones filled in by the dictionary callbacks or the detail editor.
		// They are copied only when the first detail map is non-empty.
		if (sectionData.get(1).get(0)!=null && sectionData.get(1).get(0).size()>0){
			Map<String, Object> zlxxMap = sectionData.get(1).get(0);
			formMap.put("dzyhptxffmc", WdsbUtils.toNonNullString(zlxxMap.get("dzyhptxffmc")));
			formMap.put("zjffdlmc", WdsbUtils.toNonNullString(zlxxMap.get("zjfsdlmc")));
			formMap.put("zjffxlmc", WdsbUtils.toNonNullString(zlxxMap.get("zjfsxlmc")));
			formMap.put("cbhsffmc", WdsbUtils.toNonNullString(zlxxMap.get("cbhsffmc")));
			formMap.put("cwbbbsxl", WdsbUtils.toNonNullString(zlxxMap.get("zlbsxlmc")));
			formMap.put("cwbbbsmx", WdsbUtils.toNonNullString(zlxxMap.get("zlbsmxmc")));
		}

		List<Map<String, Object>> gridList = new ArrayList<>();
		// Report keys carry a 1-based suffix. Example: two report rows and one other-material row
		// give grid entries holding kjbbmc1, then kjbbmc2, then qtzlmc1, because other-material
		// numbering restarts at 1.
		for (int i = 0; i < sectionData.get(2).size(); i++) {
			Map<String, Object> kjbbxxMap = new HashMap<>();
			kjbbxxMap.put("kjbbmc" + (i + 1), findCodeText(DM_GY_CWBBZL, sectionData.get(2).get(i).get("6") + ""));
			// Key 9 codes 01, 02 and 03 map to three fixed type labels; any other code adds no
			// kjbblx entry for that row.
			if (sectionData.get(2).get(i).get("9").equals("01")) {
				kjbbxxMap.put("kjbblx" + (i + 1), "\u6708\u62a5\u8868");
			} else if (sectionData.get(2).get(i).get("9").equals("02")) {
				kjbbxxMap.put("kjbblx" + (i + 1), "\u5b63\u62a5\u8868");
			} else if (sectionData.get(2).get(i).get("9").equals("03")) {
				kjbbxxMap.put("kjbblx" + (i + 1), "\u5e74\u62a5\u8868");
			}
			// Period and deadline names come from the static code tables, falling back to the raw
			// code when no entry matches.
			kjbbxxMap.put("bsqj" + (i + 1), findCodeText(DM_GY_BBBSQ, sectionData.get(2).get(i).get("7") + ""));
			kjbbxxMap.put("bsqx" + (i + 1), findCodeText(DM_DJ_CWKJBBBSQX, sectionData.get(2).get(i).get("8") + ""));
			kjbbxxMap.put("kjbbbz" + (i + 1), WdsbUtils.toNonNullString(sectionData.get(2).get(i).get("5")));
			Map<String, Object> kjbblbxx = new HashMap<>();
			kjbblbxx.put("gridlb", kjbbxxMap);
			gridList.add(kjbblbxx);
		}

		// Other-material entries are appended after all the report entries, in the same grid list.
		if (sectionData.get(3) != null && sectionData.get(3).size() > 0) {
			List<Map<String, Object>> qtzlData = sectionData.get(3);
			for (int i = 0; i < qtzlData.size(); i++) {
				Map<String, Object> qtzlMap = new HashMap<>();
				qtzlMap.put("qtzlmc" + (i + 1), qtzlData.get(i).get("qtzlmc"));
				qtzlMap.put("qtzlbz" + (i + 1), qtzlData.get(i).get("qtzlbz"));
				Map<String, Object> qtzlbxxMap = new HashMap<>();
				qtzlbxxMap.put("gridlb", qtzlMap);
				gridList.add(qtzlbxxMap);
			}
		}
		pdfParams.put("form", formMap);
		pdfParams.put("grid", gridList);
		return pdfParams;
	}
}
