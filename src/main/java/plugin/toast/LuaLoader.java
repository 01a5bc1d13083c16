package plugin.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the Lua interface for the toast plugin.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Creates a new Lua interface to this plugin.
	 */
	@SuppressWarnings("unused")
	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new ShowWrapper()
		};
		// This is the module name that require() passed in, and the library table is registered
		// under that name.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	/**
	 * Displays a Toast.
	 * @param L Reference to the Lua state.
	 *          <p>
	 *          The Lua state can be used to retrieve any parameters passed into the function call.
	 * @return Returns the number of values to be returned by the show() Lua function.
	 *         <p>
	 *         Always returns 0; no values are returned to Lua.
	 */
	@SuppressWarnings("unused")
	public int show(LuaState L) {
		// Validate.

		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
		// Without an activity no toast can be shown, so the call quietly does nothing.
		if (coronaActivity == null) {
			return 0;
		}

		// Fetch incoming message.
		final String finalMessage = (L.isString(1) ? L.checkString(1) : "");


		// Define settings.
		int duration = Toast.LENGTH_SHORT;
		String gravity = "BottomCenter";
		int xOffset = 0;
		int yOffset = 64;


		// Fetch settings from a Lua table.
		if (L.isTable(2)) {
			// Keys are stored as strings and Lua numbers are cut to Integer, so offset = {10, 20}
			// shows up here as keys "1" and "2".
			HashMap<String, Object> data = (HashMap<String, Object>) luaTableToMap(L, 2);
			if (!data.isEmpty()) {
				// Fetch style.
				if (data.get("duration") != null) {
					// Any duration value other than "long" leaves LENGTH_SHORT in place.
					if (data.get("duration").toString().equals("long")) {
						duration = Toast.LENGTH_LONG;
					}
				}
				if (data.get("gravity") != null) {
					gravity = data.get("gravity").toString();
					// A gravity name that is not recognised falls back to BottomCenter, together
					// with that gravity's default offsets.
					if (!(gravity.equals("TopLeft") ||
							gravity.equals("TopRight") ||
							gravity.equals("TopCenter") ||
							gravity.equals("BottomLeft") ||
							gravity.equals("BottomRight") ||
							gravity.equals("BottomCenter") ||
							gravity.equals("CenterLeft") ||
							gravity.equals("CenterRight") ||
							gravity.equals("Center"))
							) {
						gravity = "BottomCenter";
					}
					// Each gravity has its own default offsets in dp. An edge-anchored axis gets
					// 64 and a centred axis gets 0. The offset option set below replaces these
					// values.
					switch (gravity) {
						case "Center": {
							xOffset = 0;
							yOffset = 0;
							break;
						}
						case "TopLeft":
						case "TopRight":
						case "BottomLeft":
						case "BottomRight": {
							xOffset = 64;
							yOffset = 64;
							break;
						}
						case "TopCenter":
						case "BottomCenter": {
							xOffset = 0;
							yOffset = 64;
							break;
						}
						case "CenterLeft":
						case "CenterRight": {
							xOffset = 64;
							yOffset = 0;
							break;
						}
					}
				}

				// Fetch offsets.
				// An offset that is not a table, for example a number or a string, keeps the defaults.
				if (data.get("offset") instanceof HashMap) {
					HashMap<String, Object> map = (HashMap<String, Object>) data.get("offset");
					if (map.get("1") != null) {
						// Offsets given as fractions were already cut to integers during table
						// conversion, and text that cannot be parsed becomes 0.
						xOffset = toInt(map.get("1").toString());
					}
					if (map.get("2") != null) {
						yOffset = toInt(map.get("2").toString());
					}
				}
			}
		}

		// Convert offset values to pixels.
		float density = coronaActivity.getResources().getDisplayMetrics().density;
		// The values are in dp and are rounded to the nearest pixel, so 64 dp at density 2.75
		// gives 176.5, which becomes 176 px. For BottomCenter the horizontal offset is always
		// zeroed, even if one was passed in.
		int finalHorizontalOffset = (int)((gravity.equals("BottomCenter") ? 0 : xOffset) * density + 0.5);
		int finalVerticalOffset = (int)((yOffset) * density + 0.5);


		// Save final settings.
		final int finalDuration = duration;
		// The unmatched tail that falls back to CENTER cannot be reached, because gravity was
		// already limited to the nine names.
		final int finalGravity = (gravity.equals("TopLeft") ? Gravity.TOP | Gravity.LEFT :
				gravity.equals("TopRight") ? Gravity.TOP | Gravity.RIGHT :
						gravity.equals("TopCenter") ? Gravity.TOP | Gravity.CENTER_HORIZONTAL :
								gravity.equals("BottomLeft") ? Gravity.BOTTOM | Gravity.LEFT :
										gravity.equals("BottomRight") ? Gravity.BOTTOM | Gravity.RIGHT :
												gravity.equals("BottomCenter") ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL :
														gravity.equals("CenterLeft") ? Gravity.CENTER_VERTICAL | Gravity.LEFT :
																gravity.equals("CenterRight") ? Gravity.CENTER_VERTICAL | Gravity.RIGHT :
																		gravity.equals("Center") ? Gravity.CENTER :
																				Gravity.CENTER);

		// A Toast has to be created on the UI thread. The Lua call returns right away, before the
		// toast is shown.
		coronaActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The activity is fetched again because it may have gone away between the time
				// this was posted and the time it runs.
				final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
				if (coronaActivity == null) {
					return;
				}

				Toast t = Toast.makeText(
						coronaActivity,
						finalMessage,
						finalDuration);
				t.setGravity(finalGravity, finalHorizontalOffset, finalVerticalOffset);
				t.show();
			}
		});

		return 0;
	}


	// Private helper functions where required

	static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * Converts a Lua table into a Java map.
	 * @param state Reference to the Lua state to be accessed.
	 * @param index The Lua stack index of the Lua table to be converted.
	 *              <p>
	 *              An exception will be thrown if the value at this index is not a table.
	 * @return Returns a HashMap<String, Object> holding the table's string and number keys
	 *         (number keys are stored as strings).
	 *         <p>
	 *         Values are stored as String, Integer, Boolean or nested maps for Lua strings, numbers,
	 *         booleans and tables. Entries with any other value type are skipped.
	 */
	private Map<String, Object> luaTableToMap(LuaState state, int index) {
		// A non-table value raises a Lua error instead of giving back an empty map.
		state.checkType(index, LuaType.TABLE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		state.pushValue(index);

		// A copy of the table is now on top of the stack. Once next() has pushed a
		// key-value pair, the value sits at "relativeIndex" and the key just below it.
		int relativeIndex = -1;

		// Push the first key onto the stack.
		state.pushNil();

		// Attempt to read the first key-value pair from the Lua table.
		while (state.next(relativeIndex - 1)) {
			// Fetch and store the key-value pair into the dictionary.
			String newKey = null;
			// Keys of other types, such as booleans or tables, are skipped. The value is still
			// popped, so the loop goes on.
			LuaType keyLuaType = state.type(relativeIndex - 1);
			switch (keyLuaType) {
				case STRING:
					// Key is a string.
					newKey = state.toString(relativeIndex - 1);
					break;

				case NUMBER:
					// Key is a number. Store the number as a string.
					newKey = Integer.toString(state.toInteger(relativeIndex - 1));
					break;
			}
			if (newKey != null) {
				// Fetch the key's value from the table.
				LuaType valueLuaType = state.type(relativeIndex);
				switch (valueLuaType) {
					case BOOLEAN:
						// * Value is a Lua boolean.
						// * Safely get the boolean value from the Lua stack.
						// * Add boolean to the Java map.
						map.put(newKey, Boolean.valueOf(state.toBoolean(relativeIndex)));
						break;

					case NUMBER:
						// * Value is a Lua number.
						// * Safely get the number value from the Lua stack as a Java Integer object.
						// * Add number to the Java map.
						map.put(newKey, Integer.valueOf(state.toInteger(relativeIndex)));
						break;

					case STRING:
						// * Value is a Lua string.
						// * Safely get the string value from the Lua stack.
						// * Add string to the Java map.
						map.put(newKey, state.toString(relativeIndex));
						break;

					case TABLE: {
						// * Value is a Lua table.
						// * Recursively convert the Lua table to a Java map.
						// * Add the Java map to this data set.
						Map<String, Object> childMap = luaTableToMap(state, relativeIndex);
						map.put(newKey, childMap);
						break;
					}
				}
			}

			// Pop the key-value pair's value off from the stack. This is so that next() can
			// access the previous key to fetch the next key-value pair, and to avoid overflow.
			state.pop(1);
		}

		// Pop the table copy pushed above so that this function's original Lua stack top is restored.
		state.pop(1);

		return map;
	}


	// Corona runtime listener callbacks

	/**
	 * Called when this plugin is being loaded.
	 * @param runtime Reference to the CoronaRuntime object that was loaded/created.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {
		// Nothing to do here for this plugin.
	}

	/**
	 * Called when the Corona runtime has started up.
	 * @param runtime Reference to the CoronaRuntime object that has started.
	 */
	@Override
	public void onStarted(CoronaRuntime runtime) {
		// Nothing to do here for this plugin.
	}

	/**
	 * Called when the Corona runtime has been suspended.
	 * @param runtime Reference to the CoronaRuntime object that has been suspended.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
		// Nothing to do here for this plugin.
	}

	/**
	 * Called when the Corona runtime has been resumed.
	 * @param runtime Reference to the CoronaRuntime object that has been resumed.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
		// Nothing to do here for this plugin.
	}

	/**
	 * Called just before the Corona runtime terminates.
	 * @param runtime Reference to the CoronaRuntime object that is being terminated.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Nothing to do here for this plugin.
	}


	// Lua interface functions

	private class ShowWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "show";
		}

		@Override
		public int invoke(LuaState luaState) {
			return show(luaState);
		}

	}

}
