/*
 * Robolectric tests of the MCULAdv233Attaches and MCULAdv233Union check screens. The first content
 * child is read as a title TextView, a RadioGroup of ad types, an EditText for the param, a show
 * Button and a TextView of messages, in that order. pickAndShow drives them by index and returns
 * the message text, so reordering those children breaks these helpers.
 */
package cn.norrovia.module.modulecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norrovia.base.adv.AdvTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckScreenTest extends AdvTestBase {

    private static ViewGroup screen(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> labels(Activity activity) {
        RadioGroup group = (RadioGroup) screen(activity).getChildAt(1);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** Picks the label, types the param and presses the show button; gives the message list. */
    private static String pickAndShow(Activity activity, String label, String param) {
        ViewGroup screen = screen(activity);
        RadioGroup group = (RadioGroup) screen.getChildAt(1);
        group.getChildAt(labels(activity).indexOf(label)).performClick();
        ((EditText) screen.getChildAt(2)).setText(param);
        ((Button) screen.getChildAt(3)).performClick();
        idle();
        return ((TextView) screen.getChildAt(4)).getText().toString();
    }

    @Test
    public void attachesScreenShowsVideoAndFailureMessages() {
        startGame();
        MCULAdv233Attaches screen = Robolectric.buildActivity(MCULAdv233Attaches.class).setup().get();
        assertEquals(Arrays.asList("默认", "插屏", "插屏视频", "视频", "横幅"), labels(screen));
        assertTrue(((TextView) screen(screen).getChildAt(0)).getText().toString().contains("ULAdv233Attaches"));

        pickAndShow(screen, "视频", "946104");
        // One extra task records the first video show. The second pick, made while the next load
        // runs, gives only the loading message as one line.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(states("ULAdv233AttachesVideo_946104").contains("show"));

        String messages = pickAndShow(screen, "视频", "946104");
        assertEquals("adv is loading\n", messages);
    }

    @Test
    public void unionScreenShowsInterAdAndInter() {
        startGame();
        MCULAdv233Union screen = Robolectric.buildActivity(MCULAdv233Union.class).setup().get();
        // On the Union screen the 插屏 label shows the inter ad object and 插屏视频 shows the inter
        // object.
        pickAndShow(screen, "插屏", "1003");
        assertTrue(states("ULAdv233UnionInterAd_1003").contains("show"));
        pickAndShow(screen, "插屏视频", "1002");
        assertTrue(states("ULAdv233UnionInter_1002").contains("show"));
    }

    @Test
    public void unknownParamAndDefaultTypeShowNothing() {
        startGame();
        MCULAdv233Attaches screen = Robolectric.buildActivity(MCULAdv233Attaches.class).setup().get();
        pickAndShow(screen, "横幅", "nothing");
        // An unknown param for the banner shows the same toast as AttachesAdvTest expects.
        assertEquals("该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用", ShadowToast.getTextOfLatestToast());

        int events = lifeCycles.size();
        String messages = pickAndShow(screen, "默认", "946104");
        assertEquals("请选择广告类型\n", messages);
        // With the default type only a message line is written, and no lifecycle event is
        // recorded.
        assertEquals(events, lifeCycles.size());
    }
}
