/*
 * Runs require('plugin.toast').show through CoronaHost's LuaJ globals against a live
 * CoronaActivity and checks the toast's text, duration, gravity and pixel offsets. Offsets given
 * in dp are multiplied by 1.33125 and rounded, so 10 becomes 13 and 20 becomes 27.
 */
package plugin.toast;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Density 1.33125: 64 dp is 85 px.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tvdpi")
public class LuaLoaderTest {
	private static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	private ActivityController<CoronaActivity> activity;
	/**
	 * JUnit makes a new instance for each test, so the module cached in package.loaded does not
	 * carry over from one test to the next.
	 */
	private final Globals globals = CoronaHost.newGlobals();

	@Before
	public void startActivity() {
		// setup() runs create, start and resume, which makes this activity the current Corona
		// activity before any show call.
		activity = Robolectric.buildActivity(CoronaActivity.class).setup();
	}

	private Toast show(String arguments) {
		// Arguments are pasted into Lua source, so they must be Lua expressions; idling the main
		// looper lets anything posted there run before the latest toast is read.
		globals.load("require('plugin.toast').show(" + arguments + ")").call();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getLatestToast();
	}

	private static void assertToast(String text, int duration, int gravity, int x, int y, Toast toast) {
		// The text is read from the latest toast and not from the toast passed in, so this must
		// follow the show call that made it.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(duration, toast.getDuration());
		assertEquals(gravity, toast.getGravity());
		assertEquals(x, toast.getXOffset());
		assertEquals(y, toast.getYOffset());
	}

	@Test
	public void showsMessageWithOptions() {
		assertToast("Saved", Toast.LENGTH_LONG, Gravity.TOP | Gravity.RIGHT, 13, 27,
				show("'Saved', {duration = 'long', gravity = 'TopRight', offset = {10, 20}}"));
		// A number given as text is shown in its string form, and bottom-centre gravity gets the
		// 64 dp default y offset.
		assertToast("42", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 85, show("42"));
	}

	@Test
	public void defaultsAndFallbacks() {
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 85, show("'Hi'"));
		// With bottom-centre gravity, x stays 0 and y takes the 20 dp, which is 26.6 px rounded to
		// 27.
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 27, show("'Hi', {offset = {10, 20}}"));
		// An unknown gravity name falls back to bottom centre.
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 85, show("'Hi', {gravity = 'Middle', duration = 'short'}"));
		// CenterLeft applies the 64 dp default to x only.
		assertToast("Hi", Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 85, 0,
				show("'Hi', {gravity = 'CenterLeft'}"));
		// Text that is not a number becomes 0 and a fraction is cut before the density is applied.
		assertToast("Hi", Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT, 0, 7,
				show("'Hi', {gravity = 'TopLeft', offset = {'a', 5.9}}"));
	}

	@Test
	public void harmlessMistakesShowDefaultsOrNothing() {
		// A table given as text shows an empty string, and a second argument that is not a table
		// is ignored.
		assertToast("", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 85, show("{}"));
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 85, show("'Hi', 'long'"));
		// A single number for the offset falls back to the 64 dp default on both axes.
		assertToast("Hi", Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT, 85, 85,
				show("'Hi', {gravity = 'TopLeft', offset = 5}"));

		// The loaded plugin goes through the runtime's events as the activity closes; after that
		// there is no current activity, so nothing is shown.
		globals.load("toast = require('plugin.toast')").call();
		activity.pause().stop().destroy();
		// The count is taken after destruction, so the check concerns only the later call.
		int shown = ShadowToast.shownToastCount();
		globals.load("toast.show('Hi')").call();
		ShadowLooper.idleMainLooper();
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
