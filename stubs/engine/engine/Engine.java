// Stand-in for the game engine's Java-facing side: calls WelranexUtils by name as the native game
// does, and reads back the native callbacks that libgame.so (engine.c) recorded.
package engine;

import com.welranex.WelranexUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

public class Engine {

	/** The native callbacks since the last take, one line each: "nativeGPlusLoginSuccess 剑士". */
	public static native String takeCalls();

	/**
	 * Makes one engine call: "Name" or "Name:arg;arg" (e.g. "StartMusic:3"); int parameters are
	 * preferred where an argument reads as a number. Returns what the bridge returns.
	 */
	public static Object call(String command) throws Exception {
		int colon = command.indexOf(':');
		String name = colon < 0 ? command : command.substring(0, colon);
		String[] args = colon < 0 ? new String[0] : command.substring(colon + 1).split(";", -1);
		Method[] methods = WelranexUtils.class.getMethods();
		Arrays.sort(methods, Comparator.comparingLong(m -> Arrays.stream(m.getParameterTypes()).filter(t -> t == String.class).count()));
		for (Method m : methods) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				try {
					for (int i = 0; i < args.length; i++) {
						values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
					}
				} catch (NumberFormatException e) {
					continue;
				}
				return m.invoke(null, values);
			}
		}
		throw new IllegalArgumentException("no engine call " + command);
	}
}
