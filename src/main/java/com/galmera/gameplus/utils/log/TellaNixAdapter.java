package com.galmera.gameplus.utils.log;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends SDK log lines at or above its level to TellaNix as "sdkLog" events (params level, tag,
 * msg) instead of printing them.
 */
public class TellaNixAdapter extends ConsoleAdapter {
    private final Context context;
    private final int minLevel;

    public TellaNixAdapter(Context context, int level) {
        super(level);
        this.context = context == null ? null : context.getApplicationContext();
        this.minLevel = level;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < minLevel) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", String.valueOf(level));
        params.put("tag", tag);
        params.put("msg", msg);
        TellaNix.onEvent(context, "sdkLog", params);
    }
}
