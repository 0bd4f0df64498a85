/*
 * Binds a mixed list to a RecyclerView: String entries become bare placeholder views, and Object[]
 * rows become an icon-and-name item. Clicking a row whose column 3 holds one of two marker texts
 * only shows a login prompt to logged-out users. Any other row is passed to
 * PageForwardHelper.forward, with the last argument true only when SFQYSM is "Y".
 */
package com.zaldavan.gxydbs.module.root.newui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class XjHomePageCygnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> objects;
    private LayoutInflater layoutInflater;
    private BaseActivity activity;
    private BaseFragment fragment;
    /**
     * View types: TYPE_A for String entries and TYPE_B for Object[] rows, as chosen in
     * getItemViewType.
     */
    private int TYPE_A = 1;
    private int TYPE_B = 2;


    public XjHomePageCygnAdapter(BaseActivity activity, List<Object> objects, BaseFragment fragment) {
        this.activity = activity;
        this.fragment= fragment;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// 载入 item 布局文件，并创建 ViewHolder

        // Only function rows inflate a layout; String entries get a bare View with no content.
        if(viewType == TYPE_B){
            View view = layoutInflater.inflate(R.layout.list_item_main_new_gx_h, parent, false);
            AutoUtils.autoSize(view);
            return new FuncViewHolder(view);
        }
        View viewMain = new View(activity);
        return new TextViewHolder(viewMain);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object obj = objects.get(position);
        // String entries are bound with no content and no click handler.
        if (obj instanceof String) {
            return;
        }
        final Object[] objects = (Object[]) obj;
        final FuncViewHolder functionHolder = (FuncViewHolder) holder;
        functionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // For the two marker rows, this handler only toasts when logged out; when
                    // logged in, it does nothing.
                    if (objects[3].equals("从主页点击更多")) {
                        if (!GlobalVar.getInstance().isLogin()) {
                            Toast.makeText(activity, "请先登录",Toast.LENGTH_SHORT).show();
                    }
                } else if (objects[3].equals("从更多页点击更多")){
                    if (!GlobalVar.getInstance().isLogin()) {
                        Toast.makeText(activity, "请先登录",Toast.LENGTH_SHORT).show();}
                }else {
                    // The field is named explicitly because the local objects shadows it, and the
                    // whole entry is forwarded.
                    PageForwardHelper.forward(activity, XjHomePageCygnAdapter.this.objects.get(position), "Y".equals(GlobalVar.getInstance().getXtcs().getSFQYSM()));
                }
            }
        });
        // Column 1 holds a drawable resource id as text, parsed with Integer.parseInt, which
        // throws on non-numeric text. Column 2 is the label.
        int id = Integer.parseInt(objects[1].toString());
        functionHolder.icon.setImageResource(id);
        String name = objects[2].toString();
        functionHolder.text.setText(name);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position) instanceof String ? TYPE_A : TYPE_B;
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        public FuncViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            text = (TextView) view.findViewById(R.id.text);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(View view) {
            super(view);
        }
    }
}
