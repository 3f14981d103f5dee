// Stand-in for the game that hosts the ad module: its activity only starts the module, and prints
// and lists the events the module sends it.
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

public class GameActivity extends Activity {
    private static final String[] EVENTS = {"eventAdvLifeCycle", "eventPauseSound", "eventResumeSound", "eventCloseAdvResult"};

    private TextView eventView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventView = new TextView(this);
        setContentView(eventView);
        for (String eventName : EVENTS) {
            ULEventDispatcher.getInstance().addEventListener(eventName, 0, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    String line = event.type + " " + event.data;
                    System.out.println("game: " + line);
                    eventView.append(line + "\n");
                }
            });
        }
        NorroViaManager.onGameActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        NorroViaManager.onGameActivityDestroy();
        super.onDestroy();
    }
}
