/*
 * Opens VideoDetailActivity with an item's page URL and title, and checks that the video address
 * resolved from that page reaches the player with the title. An item whose page has no video gives
 * a failure toast and leaves the player's url empty.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import com.cfkj.dushixinwen.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import me.weyye.todaynews.TestSupport;

import static org.junit.Assert.assertEquals;

/** The video detail resolves the item's video address from its page and hands it to the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    private VideoDetailActivity open(String item, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("url", "http://m.toutiao.com/i" + item + "/info/").putExtra("title", title);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    @Test
    public void resolvedVideoIsHandedToPlayer() throws Exception {
        VideoDetailActivity activity = open("6470000015", "三分钟学会家常红烧肉");
        final JCVideoPlayerStandard player = (JCVideoPlayerStandard) activity.findViewById(R.id.detail_video);
        // The player's url stays empty until the address is resolved, so poll until it changes.
        TestSupport.waitFor(() -> !"".equals(player.url));
        assertEquals("http://m.toutiao.com/video/file/v0200c000003.mp4", player.url);
        assertEquals("三分钟学会家常红烧肉", player.titleTextView.getText().toString());
    }

    @Test
    public void pageWithoutVideoSaysDecodeFailed() throws Exception {
        final VideoDetailActivity activity = open("6470000001", "城市地铁新线今日开通运营");
        TestSupport.waitForToast("视频解析失败");
        // On failure, the player is never given an address.
        assertEquals("", ((JCVideoPlayerStandard) activity.findViewById(R.id.detail_video)).url);
    }
}
