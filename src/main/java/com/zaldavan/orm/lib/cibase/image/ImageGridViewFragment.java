/*
 * Shows a grid of image URLs passed in the fragment arguments and lets the user pick one. Tapping
 * a cell returns its position to the calling activity with RESULT_OK and closes with an exit
 * animation. Back navigation closes without setting a result. MyAdapter loads each URL into a cell
 * through IImage.
 */
package com.zaldavan.orm.lib.cibase.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.adapter.IAdapter;
import com.zaldavan.orm.base.ui.adapter.IAdapterClick;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.lib.ci.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridViewFragment extends BaseFragment {

    private GridView gridView = null;
    private MyAdapter adapter = null;
    private List<String> imageList = new ArrayList<String>();

    @Override
    @NotProguard
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRLTitle(ResUtils.getRes(getRLActivity()).getString("cw_grid_image_title"));
    }

    @Override
    @NotProguard
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry a serializable list of strings under extra_first, the same key
        // that is used later for the result position.
        imageList = (List<String>) getArguments().getSerializable("extra_first");

        gridView = (GridView) mainView.findViewById(R.id.gridView);
        adapter = new MyAdapter(getRLActivity(), null, imageList);
        gridView.setAdapter(adapter);
        // A fully transparent selector hides the default press highlight on cells.
        gridView.setSelector(new ColorDrawable(0x00));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The result holds only the clicked position, for example 0 for the first cell,
                // not the URL.
                intent.putExtra("extra_first", position);
                getRLActivity().setResult(Activity.RESULT_OK, intent);
                getRLActivity().finish();
                // This is applied right after finish so that the closing transition uses these
                // animations.
                getRLActivity().overridePendingTransition(R.anim.orm_widget_hold_anim,
                        R.anim.orm_widget_dialog_exit_anim);
            }
        });
    }

    @Override
    @NotProguard
    public int getLayoutId() {
        return R.layout.orm_widget_ba_image_gridview_main;
    }

    @Override
    @NotProguard
    public void doBack(View v) {
        // No result is set here, so unless one was set earlier the caller receives the default
        // RESULT_CANCELED.
        getRLActivity().finish();
        getRLActivity().overridePendingTransition(R.anim.orm_widget_hold_anim,
                R.anim.orm_widget_dialog_exit_anim);
    }

    @Override
    @NotProguard
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getRLActivity().finish();
            getRLActivity().overridePendingTransition(R.anim.orm_widget_hold_anim,
                    R.anim.orm_widget_dialog_exit_anim);
        }
        // The back key finishes the activity but is still passed on to the superclass handler.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adapter over the URL list; the grid's item listener handles clicks, so it is built with a
     * null IAdapterClick.
     */
    class MyAdapter extends IAdapter<List<String>> {
        public MyAdapter(Context mContext, IAdapterClick adapterClick, List<String> datas) {
            super(mContext, adapterClick, datas);
        }

        @NotProguard
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String image = datas.get(position);
            // A recycled convertView is the ImageView returned earlier, and findViewById matches a
            // view's own id, so that view is reused; otherwise a new item layout is inflated.
            ImageView imageView = (ImageView) (convertView == null
                    ? inflater.inflate(R.layout.orm_widget_ba_image_gridview_item, null) : convertView)
                    .findViewById(R.id.child_image);
            IImage.loadImage(image, imageView);
            return imageView;
        }
    }

}
