/*
 * Acts as the launcher screen: it asks the first splash-type ad object to show and moves to the
 * game once told it may. Static fields hold the live splash activity and the shown and paused
 * flags, which calcCanJump and the life-cycle callbacks read.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * The launcher: shows the splash ad, then starts the game activity named by "game_activity".
 */
public class ULSplashActivity extends Activity {
    private static final String TAG = "ULSplashActivity";

    public static Activity splashActivity;
    private static boolean splashShown = false;
    private static boolean paused = false;

    public static void setSplashShown(boolean shown) {
        splashShown = shown;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Starts the game and finishes the splash; once it has jumped, later calls do nothing.
     */
    public static void calcCanJump(boolean canJump) {
        Activity activity = splashActivity;
        if (!canJump || activity == null) {
            return;
        }
        // Clearing the field before starting the game makes any later call return at the null
        // check.
        splashActivity = null;
        String gameActivity = ULTool.getMergeJsonConfigString("game_activity", "");
        ULLog.i(TAG, "jump to " + gameActivity);
        activity.startActivity(new Intent().setClassName(activity, gameActivity));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        splashShown = false;
        paused = false;
        ULAdvObjectBase splash = ULAdvManager.getAdvObjectByType(ULAdvManager.typeExp.splash.name());
        // Without a configured splash ad, the game starts at once.
        if (splash == null) {
            calcCanJump(true);
        } else {
            splash.showAdv(new JsonObject());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is set only by onPause, so the first resume after onCreate does nothing;
        // returning after the splash was marked shown starts the game.
        if (paused) {
            paused = false;
            if (splashShown) {
                calcCanJump(true);
            }
        }
    }
}
