/*
 * Lists the device's videos for sending, newest first. onCreate inflates the layout once and calls
 * loadVideos, which shows a progress dialog and queries the media store on a new thread, keeping
 * existing, non-empty files in fileItems. The thread then messages MyHandler, which dismisses the
 * dialog and does one of two things: it shows a toast when the query gave no cursor, or it builds
 * a VideoAdapter over fileItems with the controller passed to setController.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频Fragment
 */
public class VideoFragment extends BaseFragment {

    private Activity activity;
    private View view;
    private SendVideoView videoView;
    private VideoAdapter adapter;

    /** 视频文件 */
    private List<FileItem> fileItems = new ArrayList<>();

    private SendFileController controller;

    private ProgressDialog progressDialog;
    private File file;
    /**
     * Created along with the fragment, so it uses the looper of the constructing thread. Messages
     * sent from the loading thread are handled there.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Holds the fragment only weakly so a pending message does not keep a destroyed fragment
     * alive; if the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoFragment> fragmentReference;

        public MyHandler(VideoFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 0:
                        fragment.progressDialog.dismiss();
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.sdcard_not_prepare_toast),
                                Toast.LENGTH_SHORT).show();
                        break;

                    // Sent only after fileItems is filled, so the list view gets the list once the
                    // loading thread has finished adding to it.
                    case 1:
                        fragment.progressDialog.dismiss();
                        fragment.adapter = new VideoAdapter(fragment, fragment.fileItems, fragment.density);
                        fragment.videoView.setAdapter(fragment.adapter);
                        fragment.adapter.setController(fragment.controller);
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The layout takes its parameters from send_doc_view in the activity but is not attached;
        // every onCreateView call returns this same view.
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_send_video,
                (ViewGroup) activity.findViewById(R.id.send_doc_view), false);
        videoView = (SendVideoView) view.findViewById(R.id.send_video_view);
        videoView.init();
        loadVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the cached view still sits in an earlier container, every child of that container
        // is removed so the view can be attached again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    private void loadVideos() {
        // Shown before the thread starts; MyHandler or onDestroy dismisses it.
        progressDialog = ProgressDialog.show(getContext(), null, activity.getString(R.string.jmui_loading));
        // 在后台线程中查询视频
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = activity.getContentResolver();

                String[] projection = new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_MODIFIED,
                };

                // Sorted by modification time, descending, so the newest videos come first in
                // fileItems.
                Cursor cursor = cr.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null,
                        MediaStore.Video.Media.DATE_MODIFIED + " desc");

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                        String lastMTime =
                                cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                        // Rows whose file is gone or empty are skipped. Size and modification time
                        // are kept as the strings the cursor returns.
                        if (isVideoFile(path)) {
                            FileItem item = new FileItem(path, name, size, lastMTime);
                            fileItems.add(item);
                        }
                    }
                    cursor.close();
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * True only for a path that exists and has more than zero bytes; the File is also left in the
     * file field.
     */
    private boolean isVideoFile(String filePath) {
        file = new File(filePath);
        return file.exists() && file.length() > 0;
    }

    public void setController(SendFileController controller) {
        this.controller = controller;
    }

    /**
     * Both totals come from the controller, so setController must have been called first.
     */
    public int getTotalCount() {
        return controller.getCount();
    }

    public long getTotalSize() {
        return controller.getSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
