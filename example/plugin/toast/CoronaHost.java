package plugin.toast;

import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the Corona runtime's part for plugin.toast under Robolectric: starts a CoronaActivity, runs
 * the Corona-style main.lua given by -Dmain.lua (default example/main.lua) and prints the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class CoronaHost {
	/**
	 * Makes LuaJ's standard globals where require("plugin.toast") creates a new LuaLoader and
	 * invokes it with the module name, as the Corona runtime loads a plugin.
	 */
	static Globals newGlobals() {
		Globals globals = JsePlatform.standardGlobals();
		LuaState L = new LuaState(globals);
		// require calls this, with the name as first argument, only while package.loaded lacks
		// "plugin.toast"; what invoke returns is require's result.
		globals.get("package").get("preload").set("plugin.toast", L.toFunction(state -> new LuaLoader().invoke(state)));
		return globals;
	}

	@Test
	public void runMainLua() {
		// setup runs onCreate, onStart and onResume before main.lua, so the plugin has a current
		// CoronaActivity.
		ActivityController<CoronaActivity> activity = Robolectric.buildActivity(CoronaActivity.class).setup();
		try {
			newGlobals().loadfile(System.getProperty("main.lua", "example/main.lua")).call();
		} catch (LuaError e) {
			System.out.println("Lua error: " + e.getMessage());
		}
		// Toasts wait on the main looper until it runs.
		ShadowLooper.idleMainLooper();
		for (Toast t : Shadows.shadowOf(activity.get().getApplication()).getShownToasts()) {
			System.out.println("toast \"" + ReflectionHelpers.getField(Shadow.<ShadowToast>extract(t), "text")
					+ "\" duration=" + (t.getDuration() == Toast.LENGTH_LONG ? "long" : "short")
					+ String.format(" gravity=0x%02x", t.getGravity())
					+ " x=" + t.getXOffset() + " y=" + t.getYOffset());
		}
		activity.pause().stop().destroy();
	}
}
