/*
 * Checks that a conditional destroy stops the game loop yet is refused, then ends the MIDlet with
 * an unconditional one.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;

/**
 * The platform destroying the MIDlet.
 */
public class DestroyTest
{
	@Test
	public void conditionalDestroyStopsTheCanvasAndIsRefused() throws Exception
	{
		Game.start();
		// Read before the destroy, because the canvas clears this field once it stops.
		Thread loop = (Thread) Game.get(Game.canvas, "thread");
		try
		{
			Game.midlet.destroyApp(false);
			fail("a conditional destroy is refused");
		}
		catch (MIDletStateChangeException e)
		{
		}
		assertNull(Game.get(Game.canvas, "thread"));
		loop.join(10000);
		assertFalse(loop.isAlive());

		// The unconditional destroy is allowed and ends the MIDlet the test started.
		Game.midlet.destroyApp(true);
	}
}
