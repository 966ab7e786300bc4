// Stand-in for the Umeng analytics service: records each session call (page resumed/paused) in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> calls = new ArrayList<>();

    public static void onResume(Context context) {
        calls.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        calls.add("onPause " + context.getClass().getSimpleName());
    }

    /** The session calls so far, e.g. "onResume MainActivity" (the live list; a test may clear it). */
    public static List<String> calls() {
        return calls;
    }
}
