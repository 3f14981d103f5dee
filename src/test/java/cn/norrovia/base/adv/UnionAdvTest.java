/*
 * Robolectric tests of the ULAdv233Union objects: banner, inter, inter ad and video, keyed by slot
 * id. They check the recorded lifecycle states, the content view's child count and sound events.
 * They also check the failure paths of an empty app key and of slot 0.
 */
package cn.norrovia.base.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.eclipsesource.json.Json;
import com.example.game.GameActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class UnionAdvTest extends AdvTestBase {
    private static final String BANNER = "ULAdv233UnionBanner_1001";
    private static final String INTER = "ULAdv233UnionInter_1002";
    private static final String INTER_AD = "ULAdv233UnionInterAd_1003";
    private static final String VIDEO = "ULAdv233UnionVideo_1004";

    @Test
    public void bannerShowsAndCloses() {
        GameActivity game = startGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        show("eventShow233UnionBannerAdv", "1001");
        assertEquals(views + 1, content.getChildCount());
        ULAdvManager.closeAdv(BANNER, Json.value(1));
        assertEquals(views, content.getChildCount());
        // Here show is recorded before requestSuccess, and the banner view is removed again on
        // close.
        assertEquals(Arrays.asList("request", "show", "requestSuccess", "close"), states(BANNER));
    }

    @Test
    public void interPausesAndResumesSound() {
        startGame();
        show("eventShow233UnionInterAdv", "1002");
        // Sound pauses as soon as the inter shows and resumes only after the display time has
        // passed.
        assertEquals(Collections.singletonList("eventPauseSound"), sounds);
        idleFor(DISPLAY_MS);
        assertEquals(Arrays.asList("request", "show", "requestSuccess", "close"), states(INTER));
        assertEquals(Arrays.asList("eventPauseSound", "eventResumeSound"), sounds);
    }

    @Test
    public void interAdShowsAndCloses() {
        startGame();
        show("eventShow233UnionInterAdAdv", "1003");
        idleFor(DISPLAY_MS);
        assertEquals(Arrays.asList("request", "show", "requestSuccess", "close"), states(INTER_AD));
        // The inter ad sends no sound events at all.
        assertEquals(Collections.emptyList(), sounds);
    }

    @Test
    public void videoPlaysToItsEnd() {
        startGame();
        show("eventShow233UnionVideoAdv", "1004");
        // The video loads on show but is shown only once the looper clock advances.
        assertEquals(Arrays.asList("request", "requestSuccess"), states(VIDEO));
        idleFor(DISPLAY_MS);
        assertEquals(Arrays.asList("request", "requestSuccess", "show", "close"), states(VIDEO));
        assertEquals(Arrays.asList("eventPauseSound", "eventResumeSound"), sounds);
    }

    @Test
    public void emptyAppKeyFailsInitAndShowsSkip() {
        // An empty app key makes init fail for every Union object. A show then records only skip,
        // with the message checked below.
        restart("s_sdk_adv_233union_appkey", Json.value(""));
        for (ULAdvObjectBase object : ULAdvManager.mainName_2_advObjectList.get("ULAdv233Union")) {
            assertFalse(object.getAdvKey(), object.initState);
        }
        startGame();
        show("eventShow233UnionInterAdv", "1002");
        assertEquals(Collections.singletonList("skip"), states(INTER));
        assertEquals("sdk未初始化，或初始化失败", lastMsg(INTER));
    }

    @Test
    public void slotZeroFailsTheShow() {
        restart("adv_objects", Json.array("ULAdv233UnionInterAd_0"));
        startGame();
        show("eventShow233UnionInterAdAdv", "0");
        String key = "ULAdv233UnionInterAd_0";
        assertEquals(Arrays.asList("request", "requestFailed", "skip"), states(key));
        // Slot 0 fails its load, so the show records request, requestFailed and skip, with code
        // 1001 in the message.
        assertEquals("code=1001,msg=slot 0 is not valid", lastMsg(key));
    }
}
