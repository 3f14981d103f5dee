/*
 * Builds a test screen in code for one ad module and sends show requests as events. A subclass's
 * initData fills the label list and the label-to-type map before the layout is built. Picking a
 * label and tapping the button dispatches an event, named from the module key and the type, that
 * carries the typed param. Messages arriving on the module's callback event are appended to the
 * text view.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

/**
 * The check screen of one ad module: pick an ad type, give its param and show it; the messages the
 * module sends back are listed below.
 */
public abstract class MCULAdvBase extends Activity {
    /**
     * Radio button labels in display order; the array stays empty unless initAdvTypeArray is
     * called during initData.
     */
    private String[] advTypeArray = new String[0];
    /**
     * Maps a radio label to the type word put into the show event name.
     */
    private HashMap<String, String> advTypeMap = new HashMap<>();
    private RadioGroup typeGroup;
    private EditText paramEdit;
    private TextView msgView;

    /**
     * One instance is kept so that onDestroy can remove the same callback it registered, since
     * removal matches by identity; null data shows as "null".
     */
    private final ULEvent.EventCallBack callBack = new ULEvent.EventCallBack() {
        @Override
        public void callEvent(ULEvent event) {
            showMsg(String.valueOf(event.data));
        }
    };

    public abstract String getTAG();

    public abstract String getMainClassName();

    public abstract void initData();

    public abstract String getCallBackEventName();

    public abstract String getModuleNameDesc();

    public abstract String getShowAdvEventKey();

    public abstract void updateUi();

    public void initAdvTypeArray(String[] advTypeArray) {
        this.advTypeArray = advTypeArray;
    }

    public void initAdvTypeMap(HashMap<String, String> advTypeMap) {
        this.advTypeMap = advTypeMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the radio buttons are created from advTypeArray just below.
        initData();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getModuleNameDesc() + " (" + getMainClassName() + ")");
        layout.addView(title);
        typeGroup = new RadioGroup(this);
        for (String label : advTypeArray) {
            RadioButton button = new RadioButton(this);
            button.setText(label);
            typeGroup.addView(button);
        }
        layout.addView(typeGroup);
        paramEdit = new EditText(this);
        paramEdit.setHint("param");
        layout.addView(paramEdit);
        Button showButton = new Button(this);
        showButton.setText("展示广告");
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdv();
            }
        });
        layout.addView(showButton);
        msgView = new TextView(this);
        layout.addView(msgView);
        setContentView(layout);
        // Registered last, at priority 0, so messages arrive only once msgView exists.
        ULEventDispatcher.getInstance().addEventListener(getCallBackEventName(), 0, callBack);
    }

    /**
     * "default", or a label the map lacks, has no type to show.
     */
    private void showAdv() {
        // With nothing checked, the id is -1, no view is found and picked is null.
        RadioButton picked = typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
        String type = picked == null ? null : advTypeMap.get(picked.getText().toString());
        if (type == null || "default".equals(type)) {
            showMsg("请选择广告类型");
            return;
        }
        JsonObject data = new JsonObject().add("param", paramEdit.getText().toString());
        // With show key "233Union" and type "Video", the event is "eventShow233UnionVideoAdv",
        // carrying {"param": text}.
        ULEventDispatcher.getInstance().dispatchEvent("eventShow" + getShowAdvEventKey() + type + "Adv", data);
        updateUi();
    }

    private void showMsg(String msg) {
        msgView.append(msg + "\n");
        updateUi();
    }

    @Override
    protected void onDestroy() {
        ULEventDispatcher.getInstance().removeEventListener(getCallBackEventName(), callBack);
        super.onDestroy();
    }
}
