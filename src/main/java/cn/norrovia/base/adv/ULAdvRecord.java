package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.ULLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad record: one line per step of an ad object, kept in memory and written to the log.
 */
public class ULAdvRecord {
    private static final String TAG = "ULAdvRecord";
    private static final ULAdvRecord instance = new ULAdvRecord();

    private final List<String> records = new ArrayList<>();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... items) {
        // Items are joined with "|": ("a", "showAdv", "1001") gives "a|showAdv|1001".
        return TextUtils.join("|", items);
    }

    public synchronized void upDateAdvRecord(String record) {
        // Records are only appended, never trimmed, so the list grows for the life of the process.
        records.add(record);
        ULLog.i(TAG, record);
    }
}
