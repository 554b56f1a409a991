// Stand-in for the Dynatrace agent's instrumentation callbacks (a monitoring service that is not
// rebuilt here): the app's code calls them around its listeners; they record nothing.
package com.dynatrace.android.callback;

import android.app.Application;
import android.view.View;

public final class Callback {
    private Callback() {
    }

    public static void onCreate(Application application) {
    }

    public static void onClick_enter(View view) {
    }

    public static void onClick_exit() {
    }

    public static void onPageSelected_enter(int position) {
    }

    public static void onPageSelected_exit() {
    }
}
