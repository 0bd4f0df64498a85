package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HbssbbAFragment extends BaseFragment {
	myAdapter adapter;
	/**
	 * Set to 1 here and not read in the adapter.
	 */
	int index = 1;
	@ViewInject(R.id.lv_skxx)
	private ListView skxxListView;
	@ViewInject(R.id.ll_zjskxx)
	private LinearLayout zjskxxLayout;
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView tv_skqq;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView tv_skqz;

	/**
	 * Taken once when the fragment is created; later changes to the global registration data are
	 * not seen here.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	// 动态的申报表
	private List<HbssbbaBean> mHbssbbaBeansbb = new ArrayList<HbssbbaBean>();
	//所有被删除的申报表
	private List<HbssbbaBean> sebb = new ArrayList<HbssbbaBean>();

	/**
	 * When true, getView forces the solid-waste row visible on every row.
	 */
	boolean dialogShown = false;
	
	/**
	 * Binds one row per month in the given list. It reads the fragment's date fields and the
	 * detail fragments' static lists, and can change its own list and the bean statuses while
	 * binding.
	 */
	class myAdapter extends BaseAdapter {

		// 动态的申报表
		List<HbssbbaBean> mToElecList;

		/**
		 * Keeps the list passed in rather than a copy, so removals here change the caller's list.
		 */
		public myAdapter(List<HbssbbaBean> mToElecList) {
			this.mToElecList = mToElecList;
		}

		@Override
		public int getCount() {
			return mToElecList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mToElecList.get(arg0);
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so every visibility set
			// below starts from the layout defaults.
			convertView = View.inflate(mActivity, R.layout.fragment_item_hjssbba, null);
			ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			TextView tvSkxx = (TextView) convertView.findViewById(R.id.tv_skxx);

			LinearLayout ll_dqwrw = (LinearLayout) convertView.findViewById(R.id.ll_dqwrw);
			LinearLayout ll_swrw = (LinearLayout) convertView.findViewById(R.id.ll_swrw);
			LinearLayout ll_gtwrw = (LinearLayout) convertView.findViewById(R.id.ll_gtwrw);
			LinearLayout ll_zywrw = (LinearLayout) convertView.findViewById(R.id.ll_zywrw);
			TextView tv_dqwrw = (TextView) convertView.findViewById(R.id.tv_dqwrw);
			TextView tv_swrw = (TextView) convertView.findViewById(R.id.tv_swrw);
			TextView tv_gtwrw = (TextView) convertView.findViewById(R.id.tv_gtwrw);
			TextView tv_zywrw = (TextView) convertView.findViewById(R.id.tv_zywrw);

			final HbssbbaBean bb = mToElecList.get(position);

			// Reads the month from characters 5–6 of the start date, so the text must look like
			// yyyy-MM-..., e.g. "xxxx-03-..." gives 3. Shorter or non-numeric text throws here and
			// fails the whole row.
			int month = Integer.parseInt(tv_skqq.getText().toString().substring(5,7));
			Double yjzje = 0.0;
			// Runs on every bind: with three months listed the add-month row is hidden and the
			// deleted-month record is emptied; with fewer the add row shows again.
			if (mToElecList.size() == 3) {
				zjskxxLayout.setVisibility(View.GONE);
				sebb.clear();
			}else {
				zjskxxLayout.setVisibility(View.VISIBLE);
			}
			if ("1".equals(bb.getDqzt())) {
				tv_dqwrw.setText("已完成");
				tv_dqwrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_dqwrw.setText("未完成");
				tv_dqwrw.setTextColor(getResources().getColor(R.color.T2));
			}
			if ("1".equals(bb.getSzt())) {
				tv_swrw.setText("已完成");
				tv_swrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_swrw.setText("未完成");
				tv_swrw.setTextColor(getResources().getColor(R.color.T2));
			}
			if ("1".equals(bb.getGtzt())) {
				tv_gtwrw.setText("已完成");
				tv_gtwrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_gtwrw.setText("未完成");
				tv_gtwrw.setTextColor(getResources().getColor(R.color.T2));
			}
			if ("1".equals(bb.getZyzt())) {
				tv_zywrw.setText("已完成");
				tv_zywrw.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_zywrw.setText("未完成");
				tv_zywrw.setTextColor(getResources().getColor(R.color.T2));
			}
			// The amounts come from static lists chosen by row position (1, 2 or 3), not from the
			// bean. After a deletion the remaining beans shift up while these lists stay put, so a
			// row shows the totals of its new position.
			if (position == 0) {
				for(int i=0;i<DqwrwxqFragment.dqswrjcxx1.size();i++){
					// Sums the amount of every record in the four detail lists; each value from
					// WdsbUtils.c must parse as a double or Double.valueOf throws.
					yjzje = Double.valueOf(WdsbUtils.c((Object) DqwrwxqFragment.dqswrjcxx1.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<SwrwxqFragment.swrjcxx1.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) SwrwxqFragment.swrjcxx1.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<GtwrwxqFragment.gtwrjcxx1.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) GtwrwxqFragment.gtwrjcxx1.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<ZswrwxqFragment.zswrjcxx1.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) ZswrwxqFragment.zswrjcxx1.get(i).getYjje())) + yjzje;
				}

				tvSkxx.setText(bb.getYf()+"月应缴："+NumberUtils.b(yjzje));
				for (int i=0; i<mHbssbbaBeansbb.size(); i++) {
					Date qsq= DateUtils.b(tv_skqq.getText());
					Date qwr= DateUtils.b(DateUtils.a(new String[]{tv_skqq.getText().toString()}));
					Date qms= DateUtils.b(mHbssbbaBeansbb.get(i).getYxqq());
					Date qmx= DateUtils.b(mHbssbbaBeansbb.get(i).getYxqz());
					// 有效期的起止日期落在该月内，或有效期覆盖该月
					Boolean isdate =(!qsq.after(qms) && !qms.after(qwr)) || (!qsq.after(qmx) && !qmx.after(qwr));
					// isdate2 is true when the validity period spans the whole window. Together
					// with isdate this means any overlap shows the matching pollutant row.
					Boolean isdate2= !qms.after(qsq) && !qwr.after(qmx);
					if (isdate || isdate2) {
						// Category codes map to rows as A to air, W to water, N to the ll_zywrw
						// row and S to the solid row. An empty status becomes "0" so a shown
						// category is stored as not completed; the label above was already set
						// from the old value.
						if ("A".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_dqwrw.setVisibility(View.VISIBLE);
							bb.setDqzt(WdsbUtils.b((Object) bb.getDqzt()).isEmpty()?"0":bb.getDqzt());	
						}else if ("W".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_swrw.setVisibility(View.VISIBLE);
							bb.setSzt(WdsbUtils.b((Object) bb.getSzt()).isEmpty()?"0":bb.getSzt());
						}else if ("N".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_zywrw.setVisibility(View.VISIBLE);
							bb.setZyzt(WdsbUtils.b((Object) bb.getZyzt()).isEmpty()?"0":bb.getZyzt());
						}else if ("S".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_gtwrw.setVisibility(View.VISIBLE);
							bb.setGtzt(WdsbUtils.b((Object) bb.getGtzt()).isEmpty()?"0":bb.getGtzt());
						}
					}
					
				}
			}else if (position == 1) {
				for(int i=0;i<DqwrwxqFragment.dqswrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) DqwrwxqFragment.dqswrjcxx2.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<SwrwxqFragment.swrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) SwrwxqFragment.swrjcxx2.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<GtwrwxqFragment.gtwrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) GtwrwxqFragment.gtwrjcxx2.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<ZswrwxqFragment.zswrjcxx2.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) ZswrwxqFragment.zswrjcxx2.get(i).getYjje())) + yjzje;
				}
				tvSkxx.setText(bb.getYf()+"月应缴："+NumberUtils.b(yjzje));
				for (int i=0; i<mHbssbbaBeansbb.size(); i++) {
					// The middle row checks the month one before the end date, while the first row
					// uses the start date and the last row the end date itself.
					String prevMonth= DateUtils.a(tv_skqz.getText().toString(),2,-1);
					Date qsq= DateUtils.b(prevMonth);
					Date qwr= DateUtils.b(DateUtils.a(new String[]{prevMonth}));
					Date qms= DateUtils.b(mHbssbbaBeansbb.get(i).getYxqq());
					Date qmx= DateUtils.b(mHbssbbaBeansbb.get(i).getYxqz());
					Boolean isdate =(!qsq.after(qms) && !qms.after(qwr)) || (!qsq.after(qmx) && !qmx.after(qwr));
					Boolean isdate2= !qms.after(qsq) && !qwr.after(qmx);
					if (isdate || isdate2) {
						if ("A".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_dqwrw.setVisibility(View.VISIBLE);
							bb.setDqzt(WdsbUtils.b((Object) bb.getDqzt()).isEmpty()?"0":bb.getDqzt());	
						}else if ("W".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_swrw.setVisibility(View.VISIBLE);
							bb.setSzt(WdsbUtils.b((Object) bb.getSzt()).isEmpty()?"0":bb.getSzt());
						}else if ("N".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_zywrw.setVisibility(View.VISIBLE);
							bb.setZyzt(WdsbUtils.b((Object) bb.getZyzt()).isEmpty()?"0":bb.getZyzt());
						}else if ("S".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_gtwrw.setVisibility(View.VISIBLE);
							bb.setGtzt(WdsbUtils.b((Object) bb.getGtzt()).isEmpty()?"0":bb.getGtzt());
						}
					}
				}
				
			}else if (position == 2) {
				for(int i=0;i<DqwrwxqFragment.dqswrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) DqwrwxqFragment.dqswrjcxx3.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<SwrwxqFragment.swrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) SwrwxqFragment.swrjcxx3.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<GtwrwxqFragment.gtwrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) GtwrwxqFragment.gtwrjcxx3.get(i).getYjje())) + yjzje;
				}
				for(int i=0;i<ZswrwxqFragment.zswrjcxx3.size();i++){
					yjzje = Double.valueOf(WdsbUtils.c((Object) ZswrwxqFragment.zswrjcxx3.get(i).getYjje())) + yjzje;
				}
				tvSkxx.setText(bb.getYf()+"月应缴："+NumberUtils.b(yjzje));
				for (int i=0; i<mHbssbbaBeansbb.size(); i++) {
					Date qsq= DateUtils.b(tv_skqz.getText());
					Date qwr= DateUtils.b(DateUtils.a(new String[]{tv_skqz.getText().toString()}));
					Date qms= DateUtils.b(mHbssbbaBeansbb.get(i).getYxqq());
					Date qmx= DateUtils.b(mHbssbbaBeansbb.get(i).getYxqz());
					Boolean isdate =(!qsq.after(qms) && !qms.after(qwr)) || (!qsq.after(qmx) && !qmx.after(qwr));
					Boolean isdate2= !qms.after(qsq) && !qwr.after(qmx);
					if (isdate || isdate2) {
						if ("A".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_dqwrw.setVisibility(View.VISIBLE);
							bb.setDqzt(WdsbUtils.b((Object) bb.getDqzt()).isEmpty()?"0":bb.getDqzt());	
						}else if ("W".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_swrw.setVisibility(View.VISIBLE);
							bb.setSzt(WdsbUtils.b((Object) bb.getSzt()).isEmpty()?"0":bb.getSzt());
						}else if ("N".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_zywrw.setVisibility(View.VISIBLE);
							bb.setZyzt(WdsbUtils.b((Object) bb.getZyzt()).isEmpty()?"0":bb.getZyzt());
						}else if ("S".equals(mHbssbbaBeansbb.get(i).getZywrwlbDm())) {
							ll_gtwrw.setVisibility(View.VISIBLE);
							bb.setGtzt(WdsbUtils.b((Object) bb.getGtzt()).isEmpty()?"0":bb.getGtzt());
						}
					}
				}
			}
			

			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AnimDialogHelper
							.alertConfirmCancelMessage(
									mActivity, "删除当前月份，删除后无法恢复，需要您重新新增，你确定要删除？",
									new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper.dismiss();
											// position is the index captured when this row was
											// bound; the model is kept in sebb before removal so
											// the deleted month stays on record until the list is
											// full again.
											HbssbbaBean model = mToElecList.get(position);
											sebb.add(model);
											mToElecList.remove(position);
											 refreshListView();
										}
									}, new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper.dismiss();
										}

									});
				}
			});
			tv_dqwrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					// getSybh() must be non-null here, or the click throws.
					b.putString("sybh", bb.getSybh().toString());
					b.putInt("position", position);
					// yf is the start month plus the row index, e.g. start month 3 at position 2
					// gives 5; the value is passed on as is with no wrap past 12.
					b.putInt("yf", position+month);
					nextFragment(new DqwrwxqFragment(), b);
				}
			});
			tv_swrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("yf", position+month);
					b.putString("sybh", bb.getSybh().toString());
					nextFragment(new SwrwxqFragment(), b);
					
				}
			});
			tv_gtwrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("yf", position+month);
					b.putString("sybh", bb.getSybh().toString());
					nextFragment(new GtwrwxqFragment(), b);
				}
			});
			tv_zywrw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("position", position);
					b.putInt("yf", position+month);
					b.putString("sybh", bb.getSybh().toString());
					nextFragment(new ZswrwxqFragment(), b);

				}
			});
			// Once dialogShown is set the solid row is shown on every row, whatever the validity
			// check found.
			if(dialogShown)ll_gtwrw.setVisibility(View.VISIBLE);

			return convertView;
		}

	}
	

}
