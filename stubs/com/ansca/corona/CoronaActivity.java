// Stand-in for the Corona runtime (a whole engine, not rebuilt here): from onCreate to onDestroy it
// is the current activity, and it hands its lifecycle to the runtime listeners.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity {
    private final CoronaRuntime runtime = new CoronaRuntime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onLoaded(runtime);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onStarted(runtime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onResumed(runtime);
    }

    @Override
    protected void onPause() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onSuspended(runtime);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onExiting(runtime);
        if (CoronaEnvironment.activity == this) CoronaEnvironment.activity = null;
        super.onDestroy();
    }
}
