package com.zaldavan.orm.lib.cibase.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.LocalDataUtil;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.base.utils.safe.Base64Utils;
import com.zaldavan.orm.lib.ci.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zaldavan.orm.lib.cibase.utils.UIUtils;

import org.json.JSONObject;

/**
 * 图片预览
 */
public class PreImageViewFragment extends BaseFragment {
	private PhotoView photoView = null;
	private String localDataId = "";

	@NotProguard
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		photoView = (PhotoView) mainView.findViewById(R.id.imageView);

		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A tap anywhere on the photo closes the preview.
				PreImageViewFragment.this.doBack(null);
			}
		});
		// 先检测是否有原始的
		String bimaUrl = this.getArguments().getString("extra_first");

		if (StringUtils.notNull(bimaUrl)) {
			IImage.loadImage(bimaUrl,photoView);
		} else {
			String args = this.getArguments().getString("extra_page_args");
			if (StringUtils.notNull(args)) {
				try {
					JSONObject arg = new JSONObject(args);
					String purl = JsonUtils.getString(arg, "url");
					if (purl.startsWith("localdata://")) {
						// Kept so onDestroy can remove the entry; for other urls it stays empty,
						// so nothing is removed.
						localDataId = LocalDataUtil.uriToid(purl);
						String bdata = LocalDataUtil.getInstance().getData(localDataId);
						Glide.with(getActivity()).load(Base64Utils.decode(bdata)).centerCrop()
								.diskCacheStrategy(DiskCacheStrategy.ALL)//双缓存策略
								.error(ResUtils.getRes(getRLActivity()).getResDrawableID("aa_orm_default_img"))
								.placeholder(ResUtils.getRes(getRLActivity()).getResColorID("aa_orm_picker_imageloading"))
								.into(photoView);

					} else {
						IImage.loadImage(purl,photoView);
					}
				} catch (Exception e) {
					// Any exception while reading the JSON or loading is only logged.
					logger.e(e);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (StringUtils.notNull(this.localDataId)) {
			LocalDataUtil.getInstance().remove(this.localDataId);
		}
	}

	@NotProguard
	@Override
	public int getLayoutId() {
		return R.layout.orm_widget_ba_preimage_main;
	}

	@NotProguard
	public static void accessIn(Activity activity, String bimaUrl) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("extra_first", bimaUrl);
			// Puts the address under extra_first, which onViewCreated checks first; failures are
			// logged, not thrown.
			NtFragActivity.accessIn(activity, PreImageViewFragment.class, bundle);
			UIUtils.doAnimSmallToBig(activity, true);
		} catch (Exception ex) {
			logger.e(ex);
		}
	}

	@NotProguard
	@Override
	public void doBack(View view) {
		getRLActivity().finish();
		// Passes false where accessIn passes true, pairing the closing animation with the opening
		// one.
		UIUtils.doAnimSmallToBig(getRLActivity(), false);
	}

	@NotProguard
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the page through doBack and is still passed on to the base class.
			doBack(null);
		}
		return super.onKeyDown(keyCode, event);
	}
}
