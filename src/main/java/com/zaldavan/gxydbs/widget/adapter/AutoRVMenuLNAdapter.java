/*
 * Renders the same mixed list of String rows and Object[] entries as a RecyclerView. Here,
 * function entries may take their icon from a cached image through YjhfUtils, may carry a count
 * badge, and ignore repeat taps for about a second. A tap sets clickEnabled to false before
 * forwarding through PageForwardHelper. resetClickGuard then schedules a java.util.Timer that sets
 * the flag back to true after 1000 ms. That one flag is shared by every row, so a tap on any entry
 * blocks taps on all of them.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.root.MenuIndexFragment;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoRVMenuLNAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<Object> items;
	private LayoutInflater inflater;

	private int textType = 1, funcType = 2;

	public AutoRVMenuLNAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == textType) {
			View view = inflater.inflate(R.layout.list_item_main_text, viewGroup, false);
			AutoUtils.autoSize(view);
			viewHolder = new LNTextViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.list_item_main_gx_h_ln, viewGroup, false);
			AutoUtils.autoSize(view);
			viewHolder = new LNFuncViewHolder(view);
		}
		return viewHolder;
	}

	/**
	 * While this is false, taps on any function entry in the adapter are ignored.
	 */
	private Boolean clickEnabled = true;
	private LNOnItemClickListener listener = null;

	// 重置
	private void resetClickGuard() {
		if (!clickEnabled) {
			// Each call creates a new Timer. For example, a tap at 0 ms forwards, and a second tap
			// at 300 ms is ignored but schedules another reset for 1300 ms; the first timer has
			// already re-enabled clicks at 1000 ms.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					clickEnabled = true;
				}
			}, 1000);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		Object object = items.get(position);
		if (object instanceof String) {
			LNTextViewHolder textViewHolder = (LNTextViewHolder) viewHolder;
			if (object.toString().isEmpty()) {
				// An empty string hides the label, as in the other menu adapters.
				textViewHolder.label.setVisibility(View.GONE);
			} else {
				if ((object.toString().contains("@") || object.toString().contains("#")) && !"@1".equals(object)
						&& !"@2".equals(object) && !"@3".equals(object) && !"@4".equals(object)
						&& !"@5".equals(object)) {
					"@6".equals(object);
				}
			}
		} else {
			LNFuncViewHolder funcViewHolder = (LNFuncViewHolder) viewHolder;
			funcViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickEnabled) {
						clickEnabled = false;
						PageForwardHelper.forward((BaseActivity) context, items.get(position),
								"Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
					}
					// This runs after every tap, including ignored ones. It only schedules a reset
					// while clickEnabled is false, and the flag is always false at this point.
					resetClickGuard();
				}
			});
			Object[] os = (Object[]) object;
			// The cached image keyed by os[0] is used only when YjhfUtils.resDirVersion is
			// non-zero and the cache holds that key; the parsed drawable id from os[1] is passed
			// along too. Otherwise that id is set directly.
			if (YjhfUtils.resDirVersion != 0 && YjhfUtils.isCachedImageExists((String) os[0])) {
				YjhfUtils.setScaledImage((String) os[0], funcViewHolder.icon, context, Integer.parseInt(os[1].toString()));
			} else {
				int res = Integer.parseInt(os[1].toString());
				funcViewHolder.icon.setImageResource(res);
			}
			String title = os[2].toString();
			funcViewHolder.title.setText(title);

			// Only the entry titled 我的待办 uses the badge, driven by MenuIndexFragment.wsbNum. A
			// value of 0 hides it, 1 to 99 shows the number (7 shows "7"), and any other value
			// shows the badge without setting its text.
			if (os[2].toString().equals("我的待办")) {
				if (MenuIndexFragment.wsbNum == 0) {
					funcViewHolder.badge.setVisibility(View.INVISIBLE);
				} else if (MenuIndexFragment.wsbNum > 0 && MenuIndexFragment.wsbNum < 100) {
					funcViewHolder.badge.setVisibility(View.VISIBLE);
					funcViewHolder.badge.setText(String.valueOf(MenuIndexFragment.wsbNum));
				} else {
					funcViewHolder.badge.setVisibility(View.VISIBLE);
				}
			} else {
				// Every other entry hides the badge, which clears it on holders recycled from the
				// badged entry.
				funcViewHolder.badge.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof String ? textType : funcType;
	}
}
