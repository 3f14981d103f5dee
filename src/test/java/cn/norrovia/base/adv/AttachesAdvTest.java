/*
 * Robolectric tests of the ULAdv233Attaches objects from the test config: banner, inter, inter
 * video and video, each keyed by its code id. They check the lifecycle states and messages
 * recorded by AdvTestBase, preload states, views added to the game's content, sound events, toasts
 * and download-type parsing. UnrewardedVideo lets one test fire the video's callbacks by hand.
 */
package cn.norrovia.base.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAdv233Attaches;
import cn.norrovia.module.sdk.ULAdv233AttachesVideo;

import com.bmmmmmmmm.sdk.opmmmmmmm.TMAppDownloadListener;
import com.bmmmmmmmm.sdk.opmmmmmmm.TMRewardVideoAd;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.example.game.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttachesAdvTest extends AdvTestBase {
    private static final String BANNER = "ULAdv233AttachesBanner_946101";
    private static final String INTER = "ULAdv233AttachesInter_946102";
    private static final String INTER_VIDEO = "ULAdv233AttachesInterVideo_946103";
    private static final String VIDEO = "ULAdv233AttachesVideo_946104";

    @Test
    public void startCreatesAndInitsEveryObject() {
        // The config yields five Attaches and four Union objects, and every object must have
        // finished init once the looper is idled.
        assertEquals(5, ULAdvManager.mainName_2_advObjectList.get("ULAdv233Attaches").size());
        assertEquals(4, ULAdvManager.mainName_2_advObjectList.get("ULAdv233Union").size());
        idle();
        for (ArrayList<ULAdvObjectBase> objects : ULAdvManager.mainName_2_advObjectList.values()) {
            for (ULAdvObjectBase object : objects) {
                assertTrue(object.getAdvKey(), object.initState);
            }
        }
        startGame();
        for (String key : new String[]{BANNER, INTER_VIDEO, VIDEO}) {
            // preLoadState 1 is expected after the game starts. showWhileLoadingSkips expects 2
            // during a load, and emptyCodeIdFailsLoadAndShowSkips expects 3 after a failed one.
            assertEquals(key, 1, preLoadState(key));
        }
    }

    @Test
    public void bannerShowsAtBottomAndClosesThroughManager() {
        GameActivity game = startGame();
        final List<Object> closeResults = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventCloseAdvResult", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                closeResults.add(event.data);
            }
        });
        show("eventShow233AttachesBannerAdv", "946101");
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner container is expected as the second child of the content view.
        RelativeLayout container = (RelativeLayout) content.getChildAt(1);
        assertEquals(View.VISIBLE, container.getVisibility());
        View banner = container.getChildAt(0);
        // The height must be 60 dp rounded to px, for example 60 at density 1.0 or 90 at density
        // 1.5.
        assertEquals(Math.round(60 * game.getResources().getDisplayMetrics().density), banner.getHeight());
        int[] bannerAt = new int[2];
        int[] contentAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        content.getLocationInWindow(contentAt);
        // Equal bottom edges in window coordinates mean the banner sits at the bottom of the
        // content area.
        assertEquals(contentAt[1] + content.getHeight(), bannerAt[1] + banner.getHeight());

        // 7 comes back as callBackId in the eventCloseAdvResult data, together with result 1 and
        // the message checked below.
        ULAdvManager.closeAdv(BANNER, Json.value(7));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Arrays.asList("show", "close"), states(BANNER));
        assertEquals(new JsonObject().add("callBackId", 7).add("result", 1).add("msg", "关闭广告"), closeResults.get(0));
    }

    @Test
    public void bannerDisposedWhileLoadingStartsAgainWithTheNextGame() {
        idle();
        // A game is created and destroyed without ever resuming. The show right after records
        // skip, and once a new game starts the same show records show.
        Robolectric.buildActivity(GameActivity.class).create().destroy();
        idle();
        show("eventShow233AttachesBannerAdv", "946101");
        startGame();
        show("eventShow233AttachesBannerAdv", "946101");
        assertEquals(Arrays.asList("skip", "show"), states(BANNER));

        // An empty code id makes the banner's load fail. After a game is set up and destroyed,
        // idling 20 s must leave exactly one requestFailed for that key.
        restart("adv_objects", Json.array("ULAdv233AttachesBanner_"));
        Robolectric.buildActivity(GameActivity.class).setup().destroy();
        idleFor(20000);
        assertEquals(Arrays.asList("requestFailed"), states("ULAdv233AttachesBanner_"));
    }

    @Test
    public void interLoadsOnShowAndClosesOnDismiss() {
        startGame();
        show("eventShow233AttachesInterAdv", "946102");
        // Inter loads only when shown, so request and requestSuccess come just before show. After
        // DISPLAY_MS the fourth state is close.
        assertEquals(Arrays.asList("request", "requestSuccess", "show"), states(INTER));
        idleFor(DISPLAY_MS);
        assertEquals("close", states(INTER).get(3));
    }

    @Test
    public void videosShowCloseAndLoadTheNext() {
        startGame();
        show("eventShow233AttachesInterVideoAdv", "946103");
        idleFor(DISPLAY_MS);
        assertEquals(Arrays.asList("show", "close"), states(INTER_VIDEO));
        // After the close, preLoadState is 1 again.
        assertEquals(1, preLoadState(INTER_VIDEO));

        show("eventShow233AttachesVideoAdv", "946104");
        // The show records nothing at once; show and close appear only after the looper clock
        // advances.
        assertEquals(Arrays.asList(), states(VIDEO));
        idleFor(DISPLAY_MS);
        assertEquals(Arrays.asList("show", "close"), states(VIDEO));
        assertEquals(1, preLoadState(VIDEO));
        // Each show pauses sound and each close resumes it, in that order, for both videos.
        assertEquals(Arrays.asList("eventPauseSound", "eventResumeSound", "eventPauseSound", "eventResumeSound"), sounds);
    }

    @Test
    public void videoClosedWithoutRewardFails() {
        startGame();
        ULAdv233AttachesVideo video = (ULAdv233AttachesVideo) ULAdvManager.getAdvObjectByAdvKey(VIDEO);
        // A hand-made ad lets the test call the load and cache callbacks, then the interaction
        // listener, directly.
        UnrewardedVideo ad = new UnrewardedVideo();
        video.onRewardVideoAdLoad(ad);
        video.onRewardVideoCached(ad);
        show("eventShow233AttachesVideoAdv", "946104");
        ad.listener.onAdShow();
        ad.listener.onVideoComplete();
        // An unverified reward turns the close into fail followed by close, with the play-fail
        // message. The second onAdClose must add no state.
        ad.listener.onRewardVerify(false, 0, "", 1, "not verified");
        ad.listener.onAdClose();
        ad.listener.onAdClose();
        assertEquals(Arrays.asList("fail", "close"), states(VIDEO));
        assertEquals(ULAdvManager.ADV_VIDEO_PLAY_FAIL_MSG, lastMsg(VIDEO));
    }

    @Test
    public void missingParamShowsToast() {
        startGame();
        show("eventShow233AttachesBannerAdv", "0");
        // Param "0" matches no banner object, so only the toast results.
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCodeIdFailsLoadAndShowSkips() {
        restart("adv_objects", Json.array("ULAdv233AttachesVideo_"));
        startGame();
        String key = "ULAdv233AttachesVideo_";
        // With an empty code id the preload fails at start, leaving preLoadState 3, and a show
        // then records skip after requestFailed.
        assertEquals(3, preLoadState(key));
        show("eventShow233AttachesVideoAdv", "");
        assertEquals(Arrays.asList("requestFailed", "skip"), states(key));
        assertEquals("code:40001;msg:code id is empty", lastMsg(key));
    }

    @Test
    public void showWhileLoadingSkips() {
        startGame();
        show("eventShow233AttachesVideoAdv", "946104");
        // After one more main-looper task preLoadState is 2, and a show then records skip with the
        // message "adv is loading".
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(2, preLoadState(VIDEO));
        show("eventShow233AttachesVideoAdv", "946104");
        assertEquals(Arrays.asList("show", "close", "skip"), states(VIDEO));
        assertEquals("adv is loading", lastMsg(VIDEO));
    }

    @Test
    public void oneClickIsReportedPerShow() {
        GameActivity game = startGame();
        for (int show = 0; show < 2; show++) {
            show("eventShow233AttachesInterAdv", "946102");
            ViewGroup content = game.findViewById(android.R.id.content);
            // The ad view is taken as the last child added to the content view. Two clicks per
            // show must report one click each, two in all.
            View ad = content.getChildAt(content.getChildCount() - 1);
            ad.performClick();
            ad.performClick();
            idleFor(DISPLAY_MS);
        }
        List<String> clicks = new ArrayList<>(states(INTER));
        clicks.retainAll(Arrays.asList("click"));
        assertEquals(2, clicks.size());
    }

    @Test
    public void downloadTypeKeepsZeroAndOne() {
        String key = "i_sdk_adv_233_attaches_Video_download_type";
        // Unset gives 1. A 0 given as a number or as a string is kept. A 2 falls back to 1.
        assertEquals(1, ULAdv233Attaches.getDownloadType("Video"));
        ULConfig.getConfigJsonObject().set(key, 0);
        assertEquals(0, ULAdv233Attaches.getDownloadType("Video"));
        ULConfig.getConfigJsonObject().set(key, "0");
        assertEquals(0, ULAdv233Attaches.getDownloadType("Video"));
        ULConfig.getConfigJsonObject().set(key, 2);
        assertEquals(1, ULAdv233Attaches.getDownloadType("Video"));
    }

    /**
     * Keeps only the listener it is handed, so the test can call its callbacks. Showing does
     * nothing, and getInteractionType returns 2.
     */
    private static class UnrewardedVideo implements TMRewardVideoAd {
        RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public void setDownloadListener(TMAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(android.app.Activity activity) {
        }

        @Override
        public int getRewardVideoAdType() {
            return 0;
        }
    }
}
