// Stand-in for the Corona runtime (a whole engine, not rebuilt here): keeps the runtime listeners
// and the current CoronaActivity.
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();
    static CoronaActivity activity;

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    /** The current CoronaActivity, or null when there is none. */
    public static CoronaActivity getCoronaActivity() {
        return activity;
    }
}
