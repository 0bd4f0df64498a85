/*
 * Shows the list of "xyjjgxx" records for the hosting QysdshznszfjgxxbaActivity. The user can pick
 * more records from a remote query, edit their code fields, delete records and confirm. Rows live
 * in itemList, and the adapter shares that same list reference, so adapter removals change
 * itemList. initData loads rows from the fragment arguments. The add button queries once and
 * caches the result through activity.setAddXyjjgxxlist, so later clicks open the picker directly.
 * Confirm validates the rows, appends newly added rows to the activity's first subject map under
 * "xyjjgxx", calls isDataXg when an old snapshot exists, marks removed uuids as deleted, then
 * navigates back.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XyjjgxxFragment extends BaseFragment{
	@ViewInject(R.id.fr_listview3)  private ScrollListView listView;
	@ViewInject(R.id.tv_add_text)
	private TextView addTextView;
	private MyAdpater adapter;
    private QysdshznszfjgxxbaActivity activity;
    /**
     * Rows currently shown; rows loaded in the deleted state are never placed here, so they are
     * neither displayed nor validated.
     */
    private List<Map<String,Object>> itemList = new ArrayList<>();
    /**
     * Read once when the fragment is constructed; its djxh gates the remote query and its
     * authority name is shown in every row.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Holds the rows from the most recent query; it is reassigned there and then handed to the
     * activity as the cached add list.
     */
    private List<Map<String,Object>> fzjgList =new ArrayList<>();

	/**
	 * Uuids of removed rows that were original or modified; on confirm they are marked deleted in
	 * the subject list rather than removed from it.
	 */
	private List<String> deletedUuids = new ArrayList<>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_listview3, container,false);
		// Injection must run before initData, which uses addTextView and, through refreshAdapter,
		// listView.
		ViewUtils.inject(this,root);
		initData();
		return root ;
	}

	private void initData(){
		addTextView.setText("下一级机构信息");
		setTitle("下一级机构信息");
		mActivity.getmMy().setVisibility(View.GONE);
		// The cast requires the fragment to be hosted by QysdshznszfjgxxbaActivity; every later
		// step reads state keys and code lists from it.
		activity = (QysdshznszfjgxxbaActivity)getActivity();
		Bundle bundle = getArguments();
		if (bundle!=null && bundle.containsKey("xyjjgxx")){
			// Rows come from PbUtils.deepCopyList rather than from the argument list itself, so
			// edits here go to the returned list.
			List<Map<String,Object>> list = PbUtils.deepCopyList((List<Map<String, Object>>)bundle.getSerializable("xyjjgxx"));
			if (list.size()>0){

				for (Map<String, Object> map : list) {
					// A row without a state key is treated as original, so the deleted-state
					// comparison below has a value to compare.
					if (!map.containsKey(activity.sxid)) {
						map.put(activity.sxid, activity.stateOriginal);
					}
					// Display names are derived from codes via reDmValue only when missing, so
					// names already present are kept as they are.
					if (!map.containsKey("zfjglxMc")){
						map.put("zfjglxMc",activity.reDmValue(map.get("zfjglxDm"),activity.getZfjglxDmList()));
					}
					if (!map.containsKey("kdqsszyqylxMc")){
						map.put("kdqsszyqylxMc",activity.reDmValue(map.get("kdqsszyqylxDm"),activity.getKdqzylxDmList()));
					}
					if (!map.containsKey("fzjgcjMc")){
						map.put("fzjgcjMc",activity.reDmValue(map.get("fzjgcjDm"),activity.getFzjgcjDmList()));
					}
					if (!map.containsKey("bjdyjqysdsyyMc")){
						map.put("bjdyjqysdsyyMc",activity.reDmValue(map.get("bjdyjqysdsyyDm"),activity.getBjdjnyyDmList()));
					}

					if (!map.get(activity.sxid).equals(activity.stateDeleted)){
						itemList.add(map);
					}
				}
				// The adapter is only created here when the argument list is non-empty; otherwise
				// it is first created when rows are selected from the picker.
				refreshAdapter();
			}
		}
	}

	@OnClick(value = {R.id.btn_sure,R.id.ll_add})
	public void onBtnClick(View v){
		switch (v.getId()){
			case R.id.btn_sure:
				if (validate()){
					List<Map<String,Object>> ztxxJsonList =new ArrayList<>();
					// Ensures the first subject map holds an "xyjjgxx" list before it is read, so
					// the cast below never yields null from a missing key; getZtxxListMap must
					// hold at least one map.
					if (!activity.getZtxxListMap().get(0).containsKey("xyjjgxx")){
						List<Map<String,Object>> list = new ArrayList<>();
						activity.getZtxxListMap().get(0).put("xyjjgxx",list);
					}
					List<Map<String,Object>> ztxxxyjjgxxList = (List<Map<String, Object>>)activity.getZtxxListMap().get(0).get("xyjjgxx");//主体下的下一级机构列表
					List<Map<String,Object>> copyZtxxJsonList = new ArrayList<>();
					// The copy is a snapshot taken before appending, so the repeat check only
					// compares against entries present before this confirm, not rows appended in
					// this loop.
					copyZtxxJsonList = PbUtils.deepCopyList(ztxxxyjjgxxList);
					for (Map<String,Object> itemMap: itemList){
						Boolean isRepeat = false;
						// Only rows in the added state are merged here; rows in other states are
						// not appended. Example: a picked row with uuid A is appended unless the
						// subject list already holds A from an earlier confirm.
						if (itemMap.get(activity.sxid).equals(activity.stateAdded)){
							for(Map<String,Object> branchMap : copyZtxxJsonList){
								if (WdsbUtils.toNonNullString(itemMap.get("xyjjguuid")).equals(WdsbUtils.toNonNullString(branchMap.get("xyjjguuid")))){
									isRepeat = true;
									break;
								}
							}
							//主体信息里没有的话直接添加
							if (!isRepeat){
								ztxxxyjjgxxList.add(itemMap);
							}
						}
					}

					// Runs only when an old snapshot exists and is non-empty; rows are keyed by
					// "xyjjguuid" and compared on the listed fields across the old list, the
					// current list and itemList.
					if (activity.getOldztxxListMap()!=null && activity.getOldztxxListMap().size()>0){
						activity.isDataXg("xyjjguuid", "xyjjgxx",
								Arrays.asList("kdqsszyqylxDm", "fzjgcjDm", "jdjnbs","bjdyjqysdsyyDm","zgswjgmc" ),
								(List<Map<String, Object>>) activity.getOldztxxListMap().get(0).get("xyjjgxx"),
								(List<Map<String, Object>>) activity.getZtxxListMap().get(0).get("xyjjgxx"),
								itemList);
					}

					// Runs after merging; each removed uuid marks the first subject entry with a
					// matching uuid as deleted, and a uuid with no match is ignored.
					if (deletedUuids.size() > 0){
						for (String deletedUuid : deletedUuids) {
							for (Map<String, Object> ztxxMap : (List<Map<String, Object>>)ztxxxyjjgxxList) {
								if (deletedUuid.equals(ztxxMap.get("xyjjguuid"))) {
									ztxxMap.put(activity.sxid, activity.stateDeleted);
									break;
								}
							}
						}
					}
					mActivity.onBackPressed();
				}

				break;
			case R.id.ll_add:
				// Once the activity holds a cached list, the query is skipped, so the fetched rows
				// and their uuids stay the same across repeated adds.
				if(activity.getAddXyjjgxxlist() != null){
					showBranchDialog();
				}else {
					queryBranchInfo();
				}
				break;
		}
	}

	/**
	 * 校验
	 */
	private Boolean validate(){
		((Map<String,Object>)activity.getZtxxListMap().get(0)).put("xyjjgxx_isSuccess",false);
		// Rows are checked in order and the first empty field stops validation with a toast; for
		// example, if row 2 has an empty name, the name toast appears and later fields and rows
		// are not checked.
		for (Map<String, Object> map : itemList) {
			String nsrsbh = WdsbUtils.toNonNullString(map.get("nsrsbh"));
			if (nsrsbh.isEmpty()) {
				toast("纳税人识别号不能为空");
				return false;
			}
			String nsrmc = WdsbUtils.toNonNullString(map.get("nsrmc"));
			if (nsrmc.isEmpty()) {
				toast("纳税人名称不能为空");
				return false;
			}
			String zcdz = WdsbUtils.toNonNullString(map.get("zcdz"));
			if (zcdz.isEmpty()) {
				toast("注册地址不能为空");
				return false;
			}
			String zfjglx = WdsbUtils.toNonNullString(map.get("zfjglxDm"));
			if (zfjglx.isEmpty()) {
				toast("总分机构类型不能为空");
				return false;
			}
			String kdqzylx = WdsbUtils.toNonNullString(map.get("kdqsszyqylxMc"));
			if (kdqzylx.isEmpty()) {
				toast("跨地区转移类型不能为空");
				return false;
			}
			String fzjgcj = WdsbUtils.toNonNullString(map.get("fzjgcjDm"));
			if (fzjgcj.isEmpty()) {
				toast("分支机构层级不能为空");
				return false;
			}
		}
		((Map<String,Object>)activity.getZtxxListMap().get(0)).put("xyjjgxx_isSuccess",true);
		return true;
	}

	/**
	 * 查询下一级机构信息
	 */
	private void queryBranchInfo(){
		// Without a djxh the query returns before any progress dialog is shown.
		if (nsrdjxx.getDjxh()==null)return;
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String,String> params = new HashMap<>();
		// The djxh is sent wrapped in a "djxh" XML element under parameter "s".
		params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRFZJGXXBYDJXH");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object data) {
				if (data !=null){
					Map<String,Object> nsrMap = (Map<String,Object>)data;
					if (nsrMap.containsKey("fzjgnsrxxGrid") && nsrMap.get("fzjgnsrxxGrid") !=null){
						fzjgList =JSONUtils.getListValue((Map<String, Object>) nsrMap.get("fzjgnsrxxGrid"), "fzjgxxGridlb");
						// The arrays pair by index: zfjglxDm becomes zfjglxMc using
						// "dm_dj_zfjglx", and zgswjDm becomes zgswjMc using "DM_GY_SWJG". The
						// progress dialog is dismissed inside onFinish.
						WdsbUtils.translateDmFields(mActivity, new String[]{"dm_dj_zfjglx","DM_GY_SWJG"},new String[]{"zfjglxDm","zgswjDm"},
								new String[]{"ZFJGLX_DM","SWJG_DM"},new String[]{"zfjglxMc","zgswjMc"}, fzjgList,
								new DMUtils.OnDmFinishListener() {
									@Override
									public void onFinish(Map<String, Object> indexMap) {
										AnimDialogHelper.dismiss();
										for (Map<String,Object> map : fzjgList){
											// Each fetched row gets a fresh uuid here; that uuid
											// is the identity used for the repeat check, the merge
											// on confirm and deletion.
											map.put("xyjjguuid", PbUtils.generateUuid());
										}
										activity.setAddXyjjgxxlist(fzjgList);
										showBranchDialog();
									}

									@Override
									public void onFail(RemoteServiceInvokeError err, String msg) {

									}
								});
					}else{
						AnimDialogHelper.dismiss();
						toast("未查询到更多的下一级机构信息");
					}
				}else{
					AnimDialogHelper.dismiss();
					toast("未查询到更多的下一级机构信息");
				}


			}

             @Override
             public void handleError(RemoteServiceInvokeError err, String msg) {
                 super.handleError(err, msg);

             }
         });


	}

	private void showBranchDialog(){
		// The field keys and labels pair by index to build each choice line from the cached list.
		new KeyChooseDialog(
				mActivity,
				"分支机构",
				Arrays.asList("fzjghfdnsrsbh", "fzjghfdmc", "fzjghfddz", "zcdyzbm","zfjglxMc","zgswjMc","zfjglxDm","zfjglxDm"),
				Arrays.asList("纳税人识别号:", "纳税人名称:", "注册地址:", "注册地邮政编码:","总分机构类型:","主管税务机关名称:","主管税务机关地址:","主管税务机关邮政编码:"),
				activity.getAddXyjjgxxlist(),
				new KeyChooseDialog.CallBackMap() {
					@Override
					public void onSelected(List<Map<String, Object>> list) {
						for (Map<String, Object> map : list) {
							// Source fields are copied into the keys this screen uses only when
							// absent, so a row picked again keeps any values already set.
							if (!map.containsKey("nsrsbh")){
								map.put("nsrsbh", map.get("fzjghfdnsrsbh"));
							}
							if (!map.containsKey("nsrmc")){
								map.put("nsrmc", map.get("fzjghfdmc"));
							}
							if (!map.containsKey("zcdz")){
								map.put("zcdz", map.get("fzjghfddz"));
							}
							// The default "Y" matches the switch being shown on when jdjnbs is
							// missing.
							if (!map.containsKey("jdjnbs")){
								map.put("jdjnbs", "Y");
							}
							// Unlike the fields above, zgswjgDm is overwritten on every selection.
							map.put("zgswjgDm", WdsbUtils.toNonNullString(map.get("zgswjDm")));
							//重复选择不处理
							Boolean isNew = true;
							// A selected row whose uuid is already in itemList is skipped, so
							// choosing the same row twice does not add it twice.
							for (Map<String,Object> itemMap : itemList){
								if (map.get("xyjjguuid").equals(itemMap.get("xyjjguuid"))){
									isNew = false;
									break;
								}
							}
							if (isNew){
								// The added state is what confirm merges and what deletion uses to
								// remove the row from the subject list directly.
								map.put(activity.sxid, activity.stateAdded);
								itemList.add(map);
							}
						}
						refreshAdapter();
					}
				}).show();
	}

	/**
	 * The adapter is bound to itemList itself, so itemList must be changed in place, not
	 * reassigned, for later notifications to show changes.
	 */
	private void refreshAdapter() {
		if (adapter==null){
			adapter = new MyAdpater(mActivity,itemList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each row writes its edits straight into its map, so changes reach itemList without a
	 * separate save step.
	 */
	class MyAdpater extends BaseAdapter{
		Context context;
		List<Map<String,Object>> items;

		public MyAdpater(Context context, List<Map<String,Object>> items){
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Row views are looked up once per inflated view and reused through the tag on
			// recycled views.
			if (convertView ==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_xyjjgxx, null);
				holder.titleView = (TextView)view.findViewById(R.id.tv_xyjjgxx_title);
				holder.nsrsbhView = (TextView)view.findViewById(R.id.tv_xyjjgxx_nsrsbh);
				holder.nsrmcView = (TextView)view.findViewById(R.id.tv_xyjjgxx_nsrmc);
				holder.zcdzView = (TextView)view.findViewById(R.id.tv_xyjjgxx_zcdz);
				holder.zcdyzbmView = (TextView)view.findViewById(R.id.tv_xyjjgxx_zcdyzbm);
				holder.zfjglxView = (TextView)view.findViewById(R.id.tv_xyjjgxx_zfjglx);
				holder.kdqzylxView = (TextView)view.findViewById(R.id.tv_xyjjgxx_kdqzylx);
				holder.fzjgcjView = (TextView)view.findViewById(R.id.tv_xyjjgxx_fzjgcj);
				holder.bjdjnyyView = (TextView)view.findViewById(R.id.tv_xyjjgxx_bjdftjnqysdsyy);
				holder.zgswjgView = (TextView)view.findViewById(R.id.tv_xyjjgxx_zgswjg);
				holder.zgswjgmcEdit = (EditText)view.findViewById(R.id.ed_xyjjgxx_zgswsjgmc);
				holder.switchView = (SwitchView)view.findViewById(R.id.sv_xyjjgxx_dnsbs);
				holder.deleteView = (ImageView) view.findViewById(R.id.iv_xyjjgxxdelete);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			// The row map is captured for the listeners below, which are set again on each bind so
			// they act on the map currently shown.
			final  Map<String,Object> item = items.get(position);
			holder.titleView.setText("下一级机构信息("+(position+1)+")");
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AnimDialogHelper.alertConfirmCancelMessage(
							mActivity,
							"确认删除？",
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
									// items is the same list as itemList, so this removes the row
									// from what confirm will process.
									items.remove(position);
									refreshAdapter();
									// Original or modified rows are remembered for marking on
									// confirm. Added rows are removed at once from the subject
									// list, in case an earlier confirm merged them. For example,
									// uuid A added, confirmed, then reopened and deleted is
									// removed from the subject list.
									if (item.get(activity.sxid).equals(activity.stateOriginal) || item.get(activity.sxid).equals(activity.stateModified)){
										deletedUuids.add(item.get("xyjjguuid").toString());
									}else if (item.get(activity.sxid).equals(activity.stateAdded)){
										List<Map<String, Object>> ztxxxyjjgxxList = (List<Map<String, Object>>)activity.getZtxxListMap().get(0).get("xyjjgxx");//主体下的下一级机构列表
										for (int i =0;i<ztxxxyjjgxxList.size();i++){
											if (item.get("xyjjguuid").equals(ztxxxyjjgxxList.get(i).get("xyjjguuid"))){
												ztxxxyjjgxxList.remove(i);
												break;
											}
										}
									}
								}
							},
							new AnimAlertDialog.OnAnimDialogClickListener() {
								@Override
								public void onClick(AnimAlertDialog dialog) {
									dialog.dismiss();
								}
							});
				}
			});

			holder.kdqzylxView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a code list only a toast is shown; the level picker below shows
					// nothing in that case.
					if (activity.getKdqzylxDmList()!=null){
						PbUtils.showCallDmDialog(mActivity, "跨地区转移类型", activity.getKdqzylxDmList(), new CallDm() {
							@Override
							public void onPairSelected(String dm, String mc) {
								holder.kdqzylxView.setText(mc);
								item.put("kdqsszyqylxDm",dm);
								item.put("kdqsszyqylxMc",mc);
							}
						});
					}else{
						toast("跨地区转移类型没有数据");
					}
				}
			});

			holder.fzjgcjView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (activity.getFzjgcjDmList()!=null){
						PbUtils.showCallDmDialog(mActivity, "分支机构层级", activity.getFzjgcjDmList(), new CallDm() {
							@Override
							public void onPairSelected(String dm, String mc) {
								holder.fzjgcjView.setText(mc);
								item.put("fzjgcjDm",dm);
								item.put("fzjgcjMc",mc);
							}
						});
					}
				}
			});

			holder.bjdjnyyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (activity.getBjdjnyyDmList()!=null){
						PbUtils.showCallDmDialog(mActivity, "不就地分摊缴纳企业所得税原因", activity.getBjdjnyyDmList(), new CallDm() {
							@Override
							public void onPairSelected(String dm, String mc) {
								holder.bjdjnyyView.setText(mc);
								item.put("bjdyjqysdsyyMc",mc);
								item.put("bjdyjqysdsyyDm",dm);
							}
						});
					}else {
						toast("不就地分摊缴纳企业所得税原因没有数据");
					}
				}
			});

			//点击切换按钮
			holder.switchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The switch's current state decides the new value, and jdjnbs and the switch
					// are flipped together.
					if (holder.switchView.getzrsr()){
						item.put("jdjnbs", "N");
						holder.switchView.setswitch(false);
					}
					else{
						item.put("jdjnbs", "Y");
						holder.switchView.setswitch(true);
					}
				}
			});

			holder.zgswjgmcEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					// The trimmed text is stored after every edit, so the row map holds the latest
					// input without a save step.
					item.put("zgswjgmc",editable.toString().trim());
				}
			});

			holder.nsrsbhView.setText(WdsbUtils.toNonNullString(item.get("nsrsbh")));
			holder.nsrmcView.setText(WdsbUtils.toNonNullString(item.get("nsrmc")));
			holder.zcdzView.setText(WdsbUtils.toNonNullString(item.get("zcdz")));
			holder.zcdyzbmView.setText(WdsbUtils.toNonNullString(item.get("zcdyzbm")));
			holder.zfjglxView.setText(WdsbUtils.toNonNullString(item.get("zfjglxMc")));
			holder.kdqzylxView.setText(WdsbUtils.toNonNullString(item.get("kdqsszyqylxMc")));
			holder.fzjgcjView.setText(WdsbUtils.toNonNullString(item.get("fzjgcjMc")));
			holder.bjdjnyyView.setText(WdsbUtils.toNonNullString(item.get("bjdyjqysdsyyMc")));
			// The same authority name from nsrdjxx is shown in every row.
			holder.zgswjgView.setText(nsrdjxx != null ? nsrdjxx.getZgswjmc() : "");
			holder.zgswjgmcEdit.setText(WdsbUtils.toNonNullString(item.get("zgswjgmc")));

			// A row without jdjnbs shows the switch on, matching the "Y" default set on selection.
			if (item.containsKey("jdjnbs")){
				holder.switchView.setswitch(WdsbUtils.toNonNullString(item.get("jdjnbs")).equals("Y"));
			}else{
				holder.switchView.setswitch(true);
			}
			return view;
		}

		/**
		 * Caches the row's views so a recycled view does not repeat findViewById.
		 */
		class ViewHolder{
			TextView titleView;
			TextView nsrsbhView;
			TextView nsrmcView;
			TextView zcdzView;
			TextView zcdyzbmView;
			TextView zfjglxView ;
			TextView kdqzylxView ;
			TextView fzjgcjView ;
			TextView bjdjnyyView;
			TextView zgswjgView;
			SwitchView switchView;
			ImageView deleteView;
			EditText zgswjgmcEdit;
		}
	}
}
