/*
 * Fills each picker row from a FileItem and binds it to the shared SendFileController: the check
 * box mirrors the controller's choice, and a tap on the row or the box toggles it. Thumbnails come
 * from NativeImageLoader's cache when present. Otherwise a placeholder shows and
 * VideoThumbnailLoader is asked for a thumbnail; the result is cached and applied only if the row
 * still shows that file.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

/**
 * One row a video: thumbnail, name, size, date and a check box that chooses it.
 */
public class VideoAdapter extends BaseAdapter {
    private final BaseFragment fragment;
    private final List<FileItem> items;
    private final int thumbSize;
    /**
     * Null until setController is called; until then rows show unchecked and taps do nothing.
     */
    private SendFileController controller;

    public VideoAdapter(BaseFragment fragment, List<FileItem> items, float density) {
        this.fragment = fragment;
        this.items = items;
        // Thumbnails are 50 dp square, converted to pixels: a density of 2 gives 100.
        this.thumbSize = (int) (50 * density);
    }

    public void setController(SendFileController controller) {
        this.controller = controller;
        // Redraws the rows so their check boxes show the new controller's choices.
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, and every field below is set each time, so no value from the previous
        // file remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_send_video, parent, false);
        }
        final FileItem item = items.get(position);
        final CheckBox checkBox = ViewHolder.findViewCached(convertView, R.id.video_cb);
        ImageView thumbnail = ViewHolder.findViewCached(convertView, R.id.video_iv);
        ((TextView) ViewHolder.findViewCached(convertView, R.id.video_title)).setText(item.getFileName());
        ((TextView) ViewHolder.findViewCached(convertView, R.id.video_size)).setText(item.getFileSize());
        ((TextView) ViewHolder.findViewCached(convertView, R.id.video_date)).setText(item.getDate());
        checkBox.setChecked(controller != null && controller.isSelected(item));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.toggle(item);
                    // A tapped check box has already flipped itself, so its state is reset from
                    // the controller to stay matched with the choice.
                    checkBox.setChecked(controller.isSelected(item));
                }
            }
        };
        convertView.setOnClickListener(toggle);
        checkBox.setOnClickListener(toggle);
        // Tagging the view with its path lets the late thumbnail callback tell whether this reused
        // view still belongs to the same file.
        thumbnail.setTag(item.getFilePath());
        Bitmap cached = NativeImageLoader.getInstance().getBitmap(item.getFilePath());
        if (cached != null) {
            thumbnail.setImageBitmap(cached);
        } else {
            thumbnail.setImageResource(R.drawable.jmui_video);
            VideoThumbnailLoader.getInstance().loadThumbnail(item.getFileName(), item.getFilePath(), thumbnail,
                    thumbSize, thumbSize, new VideoThumbnailLoader.ThumbnailListener() {
                        @Override
                        public void onThumbnailLoaded(String path, ImageView view, Bitmap bitmap) {
                            if (bitmap != null) {
                                // The bitmap is cached even if the row has moved on, so the next
                                // view of this file gets it at once.
                                NativeImageLoader.getInstance().putBitmap(path, bitmap);
                                // It is applied only when the view's tag still equals this path;
                                // otherwise a recycled row would show another file's picture.
                                if (path.equals(view.getTag())) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
        }
        return convertView;
    }
}
