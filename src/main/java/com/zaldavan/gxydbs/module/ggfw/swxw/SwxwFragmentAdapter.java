/*
 * Binds tax news maps to two row layouts: a picture headline for the first entry and plain rows
 * for the rest. getItemViewType returns 1 only when ImageHelper is available and the entry at
 * position 0 has a non-empty id and fmtpuuid. It returns 3 in every other case.
 * createItemViewHolder maps 1 to PictureViewHolder and any other type to ViewHolder. Both bind
 * paths request the image through ImageHelper with an XML-like key built from id and fmtpuuid.
 * Both forward row taps to the listener that the fragment sets.
 */
package com.zaldavan.gxydbs.module.ggfw.swxw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseRecycleViewHolder;
import com.zaldavan.gxydbs.base.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.utils.ImageHelper;

import java.util.Map;
import com.zhy.autolayout.AutoRelativeLayout;

public class SwxwFragmentAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
    public SwxwFragmentAdapter(Context context) {
        super(context);
    }

    /**
     * Any type other than 1, including the 3 returned by getItemViewType, falls through to the
     * plain row layout.
     */
    public BaseRecycleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view = inflateItemView(R.layout.item_fragment_ggfw_swxw_picture, parent);
            return new PictureViewHolder(view);
        }
        View view = inflateItemView(R.layout.item_fragment_ggfw_swxw, parent);
        return new ViewHolder(view);
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Sends RecyclerView's creation call through createItemViewHolder, so the type-to-layout
        // mapping lives in one place.
        return this.createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder viewHolder, final int position) {
        // Type 1 can only occur at position 0, so at most one picture headline appears.
        if(getItemViewType(position) == 1){
            // No null checks are needed here, because type 1 is only returned after id and
            // fmtpuuid have both been found non-null.
            String s_top = "<zcfgid>"+this.items.get(position).get("id").toString()+"</zcfgid>" +
                    "<tpuuid>"+ this.items.get(position).get("fmtpuuid").toString() +"</tpuuid>";
            final PictureViewHolder holder = (PictureViewHolder)viewHolder;
            holder.titleView.setText(""+this.items.get(position).get("bt"));
            new ImageHelper(getContext()).loadImage(holder.imageView, s_top);
            if(!ImageHelper.isAvailable()){
                getItemViewType(position);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        // position is captured as a final value at bind time, so the listener
                        // reports the index the row had when it was bound.
                        onItemClickListener.onItemClick(view,position, items.get(position));
                    }
                }
            });
        }else{
            final ViewHolder holder = (ViewHolder)viewHolder;
            holder.dateView.setText(""+this.items.get(position).get("cjrq"));
            holder.titleView.setText(""+this.items.get(position).get("bt"));
            // The thumbnail is hidden when id or fmtpuuid is null or empty, or when fmtpuuid reads
            // as the text "null". Clearing the bitmap keeps a recycled view from showing an
            // earlier picture.
            if(this.items.get(position).get("id") == null ||
                    TextUtils.isEmpty(""+ this.items.get(position).get("id")) ||
                    this.items.get(position).get("fmtpuuid") == null ||
                    TextUtils.isEmpty("" + this.items.get(position).get("fmtpuuid")) ||
                    "null".equals("" + this.items.get(position).get("fmtpuuid"))){
                holder.imageView.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
            }else{
                holder.imageView.setVisibility(View.VISIBLE);
                String s = "<zcfgid>"+this.items.get(position).get("id").toString()+"</zcfgid>" +
                        "<tpuuid>"+ this.items.get(position).get("fmtpuuid").toString() +"</tpuuid>";
                new ImageHelper(getContext()).loadImage(holder.imageView, s);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(view,position, items.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(!ImageHelper.isAvailable()){
            return 3;
        }else{
            // fmtpuuid is also compared with the text "null", so an entry holding that string
            // counts as having no picture. For example, {id:"7", fmtpuuid:"null"} at position 0
            // gets type 3.
            if(position == 0 && this.items.get(position).get("id") != null &&
                    !TextUtils.isEmpty("" + this.items.get(position).get("id")) &&
                    this.items.get(position).get("fmtpuuid") != null &&
                    !TextUtils.isEmpty("" + this.items.get(position).get("fmtpuuid")) &&
                    !"null".equals("" + this.items.get(position).get("fmtpuuid"))
                    ){
                return 1;
            }else{
                return 3;
            }
        }
    }

    /**
     * 图片新闻头条
     */
    public class PictureViewHolder extends BaseRecycleViewHolder {
        ImageView imageView;
        public TextView titleView;
        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_pic);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * 普通新闻项
     */
    public class ViewHolder extends BaseRecycleViewHolder {
        AutoRelativeLayout container;
        TextView titleView;
        ImageView imageView;
        TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (AutoRelativeLayout) itemView.findViewById(R.id.ll_tm);
            titleView = (TextView)itemView.findViewById(R.id.tv_xwbt);
            imageView = (ImageView) itemView.findViewById(R.id.iv_tp);
            dateView = (TextView) itemView.findViewById(R.id.tv_rq);
        }
    }
}
