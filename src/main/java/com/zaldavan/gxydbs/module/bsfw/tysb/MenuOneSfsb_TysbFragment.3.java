package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MenuOneSfsb_TysbFragment extends BaseFragment {
	/**
	 * 税费申报日期
	 */
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqView;

	class HDPMXXBaseAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, so ids are not stable when rows are deleted or
			// reordered.
			return position;
		}

		/** 缓存申报明细列表项中的各个视图 **/
		public  class ViewHolder {
			/** 序号 **/
			public final TextView titleNumberView;
			/** 征收项目 **/
			public final TextView zsxmView;
			/** 征收品目 **/
			public final TextView zspmView;
			/** 征收子目 **/
			public final TextView zszmView;
			public final TextView yssdlView;
			/** 计税依据 **/
			public final TextView jsyjView;
			public final TextView sldwseView;
			/**本期应纳税额**/
			public final TextView bqynseView;
			/**本期减免税额**/
			public final TextView bqjmseView;
			public final TextView bqyjseView;
			public final TextView bqybtseView;
			public final TextView sskcsView;
			public final TextView sybzView;
			public final TextView syzlView;
			public final TextView sybhView;
			public final TextView jmxzView;
			/** 应税项 **/
			public final EditText ysxInput;
			/** 减税项 **/
			public final EditText jsxInput;
			/**
			 * Container that is collapsed or expanded for the levy item section of a row.
			 */
			public final LinearLayout zsxmCloseLayout;
			public final LinearLayout tysbItemLayout;
			/**删除**/
			public final ImageView sbmxDeleteIcon;
			/**展开***/
			public final ImageView tysbShowIcon;

			public final View itemRootView;

			public ViewHolder(View itemRootView) {
				// Each view is looked up once here, so getView can reuse a recycled row without
				// repeating findViewById; the casts assume the row layout declares each id with
				// the matching widget type, or a ClassCastException is thrown.
				titleNumberView = (TextView) itemRootView
						.findViewById(R.id.ty_titleNumber);
				zsxmView = (TextView) itemRootView
						.findViewById(R.id.ty_zsxm);
				zspmView = (TextView) itemRootView
						.findViewById(R.id.ty_zspm);
				zszmView = (TextView) itemRootView
						.findViewById(R.id.ty_zszm);
				yssdlView = (TextView) itemRootView
						.findViewById(R.id.ty_yssdl);
				jsyjView = (TextView) itemRootView
						.findViewById(R.id.ty_jsyj);
				sldwseView = (TextView) itemRootView
						.findViewById(R.id.ty_sldwse);
				bqynseView = (TextView) itemRootView
						.findViewById(R.id.tv_bqynse);
				bqjmseView = (TextView) itemRootView
						.findViewById(R.id.ty_bqjmse);
				// The field is typed TextView although the id has an et_ prefix; this cast still
				// works if that id is an EditText, since EditText extends TextView.
				bqyjseView = (TextView) itemRootView
						.findViewById(R.id.et_bqyjse);
				bqybtseView = (TextView) itemRootView
						.findViewById(R.id.tv_bqybtse);
				sskcsView = (TextView) itemRootView
						.findViewById(R.id.ty_sskcs);
				sybzView = (TextView) itemRootView
						.findViewById(R.id.ty_sybz);
				syzlView = (TextView) itemRootView
						.findViewById(R.id.ty_syzl);
				sybhView = (TextView) itemRootView
						.findViewById(R.id.ty_sybh);
				jmxzView = (TextView) itemRootView
						.findViewById(R.id.ty_jmxz);
				ysxInput = (EditText) itemRootView
						.findViewById(R.id.ty_ysx);
				jsxInput = (EditText) itemRootView
						.findViewById(R.id.ty_jsx);
				zsxmCloseLayout = (LinearLayout) itemRootView
						.findViewById(R.id.ll_sfsb_tysb_zsxm_close);
				tysbItemLayout = (LinearLayout) itemRootView
						.findViewById(R.id.ll_tysb_item);
				sbmxDeleteIcon = (ImageView) itemRootView
						.findViewById(R.id.iv_sbmxdelete);
				tysbShowIcon = (ImageView) itemRootView
						.findViewById(R.id.iv_tysb_show);
				// Keeps the inflated row so the holder and its view can be matched when the row is
				// recycled.
				this.itemRootView = itemRootView;
			}
		}

	}

}
