// Stand-in for the Dynatrace agent (a monitoring service that is not rebuilt here): it keeps the
// user that the app identifies.
package com.dynatrace.android.agent;

public final class Dynatrace {
    public static volatile String user;

    private Dynatrace() {
    }

    public static void identifyUser(String name) {
        user = name;
    }
}
