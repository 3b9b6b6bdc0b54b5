/*
 * Chooses entry 8 from the menu and checks that the game loop thread ends and the emulator no
 * longer holds this MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu's Quit entry.
 */
public class QuitTest
{
	@Test
	public void quitEndsTheLoopAndDestroysTheMidlet() throws Exception
	{
		Game.start();
		// Read before quitting, as the canvas clears this field when it stops.
		Thread loop = (Thread) Game.get(Game.canvas, "thread");
		Game.toMenu();
		Game.choose(8);

		loop.join(10000);
		assertFalse(loop.isAlive());
		Game.await("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
	}
}
