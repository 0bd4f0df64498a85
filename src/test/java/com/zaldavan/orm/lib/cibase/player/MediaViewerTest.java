/*
 * Checks under Robolectric that the framework's factory opens the right media screens. From a
 * plain host activity, the factory is asked to open an image preview or to play a video. The
 * Intent it starts is taken from the host's shadow and used to build the launched activity. The
 * test then inspects that activity's fragment and views. Each test relies on init having set up
 * the test support and a fresh host first.
 */
package com.zaldavan.orm.lib.cibase.player;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.image.PreImageViewFragment;
import com.zaldavan.orm.lib.cibase.player.play.LocalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Image preview and the video player, opened as the framework opens them for a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaViewerTest {

    /**
     * The activity the factory is asked to start screens from; its Robolectric shadow records each
     * Intent it starts, which the tests read back.
     */
    private Activity host;

    @Before
    public void init() {
        // Runs before every test, so the support setup always precedes a factory call; the false
        // flag is passed as it stands.
        OrmTestSupport.init(RuntimeEnvironment.getApplication(), false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void imagePreviewShowsPictureFullScreen() {
        // The request is a JSON string with url and title, and 1000 is passed as it stands; the
        // picture itself is never checked, so the file need not exist.
        FitFactory.getInstance(host).openImagePreview(host, "{\"url\":\"file:///sdcard/a.jpg\",\"title\":\"a\"}", 1000);
        // Takes the Intent the host just started; building the page from it hands the factory's
        // extras to the launched activity as a real launch would.
        Intent intent = shadowOf(host).getNextStartedActivity();
        NtFragActivity page = Robolectric.buildActivity(NtFragActivity.class, intent).setup().get();
        // The fragment must have been added under the tag "tag" for this look-up to find it.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("tag") instanceof PreImageViewFragment);
        assertTrue(page.findViewById(R.id.imageView) instanceof uk.co.senab.photoview.PhotoView);
    }

    @Test
    public void videoPlayerPlaysGivenStream() {
        // Only the URL and title are read back below and playback is never awaited, so the stream
        // need not be reachable.
        FitFactory.getInstance(host).doPlay(host, "http://127.0.0.1:1/v.mp4", "办税指南", "", 0, 0, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SysPlayerActivity player = Robolectric.buildActivity(SysPlayerActivity.class, intent).setup().get();
        LocalVideoView video = (LocalVideoView) player.findViewById(R.id.vv);
        // The view must keep the given URL unchanged for this comparison to hold.
        assertEquals("http://127.0.0.1:1/v.mp4", video.getCurrentPlayUrl2());
        assertEquals("办税指南", ((TextView) player.findViewById(R.id.text3)).getText().toString());
    }
}
