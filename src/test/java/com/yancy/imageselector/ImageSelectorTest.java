package com.yancy.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSelectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedImageIsCopiedAndAnsweredAfterThoseAlreadyPicked() throws Exception {
        File picked = folder.newFile("picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ArrayList<String> already = new ArrayList<String>();
        already.add("/sdcard/earlier.jpg");
        Activity caller = Robolectric.setupActivity(Activity.class);
        ImageSelector.open(caller, new ImageConfig.Builder(new ImageLoader() {
            @Override
            public void displayImage(android.content.Context context, String path, ImageView imageView) {
            }
        }).mutiSelect().mutiSelectMaxSize(3).pathList(already).filePath(folder.getRoot() + "/out").requestCode(60).build());

        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(60, open.requestCode);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, open.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        ArrayList<String> paths = shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(2, paths.size());
        assertEquals("/sdcard/earlier.jpg", paths.get(0));
        assertTrue(paths.get(1).startsWith(folder.getRoot() + "/out/"));
        assertEquals(3, new File(paths.get(1)).length());
    }
}
