/*
 * Test helper that starts the MIDlet once per JVM under a headless emulator, reads and writes the
 * canvas's private fields by reflection, and feeds it key events. A daemon watcher records each
 * new canvas state so tests can check the order of screens. Tests call start first; every other
 * helper relies on the static midlet, display and canvas it sets. await polls with a ten-second
 * limit, and hold keeps a key down until a condition holds.
 */
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, as a phone runs it, and drives its canvas as a
 * player does. One MIDlet runs in each test JVM.
 */
final class Game
{
	static BalloonMIDlet midlet;
	static Display display;
	static BalloonCanvas canvas;

	// The canvas states in the order they were first seen.
	static final Vector states = new Vector();

	static void start()
	{
		// Later calls return at once, so several test classes in one JVM share the first MIDlet.
		if (midlet != null)
			return;

		// Set before the emulator starts so no windows are created.
		System.setProperty("java.awt.headless", "true");
		// Records live in memory, and the MIDlet is loaded by the system class loader the tests
		// use, so the casts to BalloonMIDlet and BalloonCanvas work.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BalloonMIDlet"});

		midlet = (BalloonMIDlet) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		canvas = (BalloonCanvas) display.getCurrent();

		Thread watcher = new Thread()
		{
			public void run()
			{
				while (true)
				{
					// Sampling every 2 ms can miss a shorter state; only first sightings are
					// added, so the list holds states in the order first seen.
					Integer s = new Integer(state());
					if (!states.contains(s))
						states.addElement(s);
					pause(2);
				}
			}
		};
		// A daemon thread does not keep the JVM running after the tests end.
		watcher.setDaemon(true);
		watcher.start();

		// start returns only once the canvas reaches the title state 3.
		await("the title", () -> state() == 3);
	}

	static int state()
	{
		return ((Integer) get(canvas, "state")).intValue();
	}

	static Object get(Object target, String name)
	{
		try
		{
			return field(target.getClass(), name).get(target);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void set(Object target, String name, Object value)
	{
		try
		{
			field(target.getClass(), name).set(target, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class type, String name)
	{
		// Walks up the superclasses so inherited fields are found; the first class declaring the
		// name wins.
		for (Class c = type; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new IllegalArgumentException(name);
	}

	// Polls the condition for up to ten seconds.
	static void await(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;

		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(5);
		}
	}

	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	// A short press: the game acts on the release.
	static void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	// Holds the key down until the game has acted on it.
	static void hold(int key, String what, BooleanSupplier done)
	{
		canvas.keyPressed(key);
		try
		{
			await(what, done);
		}
		finally
		{
			// Released in finally so a timeout does not leave the key held for later tests.
			canvas.keyReleased(key);
		}
	}

	// Shows the canvas with the menu open.
	static void toMenu()
	{
		display.setCurrent(canvas);
		canvas.openMenu();
	}

	// Selects a menu entry with 5.
	static void choose(int entry)
	{
		((Menu) get(canvas, "menu")).selected = entry;
		// Setting selected directly skips the navigation; 5 then confirms that entry.
		press(Canvas.KEY_NUM5);
	}
}
