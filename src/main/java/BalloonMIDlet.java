import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// MIDlet class for the game
    public class BalloonMIDlet extends MIDlet {
      // Game canvas
      private BalloonCanvas game; 
      // A flag to know if the game is already started or not
      private boolean started; 
      // A flag to know if the player chose Quit, which ends the game loop
      public boolean quitRequested; 

      /**
	 * Starts the game if it has not been started yet.
	 */
      protected void startGame() throws MIDletStateChangeException {
	// The guard stops a second call from starting the canvas twice. startApp runs initGame only
	// the first time, so a startApp after pauseApp keeps the running canvas and its game.
	if (started) {
	  return;
	}
	started = true;
	quitRequested = false;
	// Initializing the working display to be the game canvas
	Display.getDisplay(this).setCurrent(game);
	game.start();
      }

      /**
       * 当应用被挂起时被调用.
       */
      public void pauseApp() {
      }

      /**
       * 保存应用状态.
       * @param unconditional
       * @throws javax.microedition.midlet.MIDletStateChangeException
       */
      public void saveState(boolean unconditional) throws MIDletStateChangeException { 
	// game is null until initGame has run, for example when the platform destroys the MIDlet
	// before startApp.
	if (game != null) {
	  game.stop();
	}
      }

      /**
	 * Exit the game.
	 */
      final void exitGame() {
	// 强制保存
	trySaveState(false);
	// trySaveState swallows MIDletStateChangeException, so quit is always reached.
	quit();
      }

      /**
	 * Loads a PNG image from the root of the resources.
	 * @param name the file name without extension
	 * @return the new image.
	 */
      protected static Image loadImage(String name) {
	Image img = null;
	try {
	  // Names resolve from the JAR root: "sky" loads "/sky.png". The result is null when loading
	  // fails, so callers must check it.
	  img = Image.createImage("/" + name + ".png");
	} catch (IOException e) {
	  System.out.println("Image " + name + " could not be loaded.");
	}
	return img;
      }

      /**
	 * 初始化游戏.
	 */
      public void initGame() {
	started = false;
	quitRequested = false;
	game = new BalloonCanvas(this, Display.getDisplay(this));
      }

      /**
	 * 启动游戏.
	 */
      protected final void startApp() throws MIDletStateChangeException {
	if (game == null) {
	  initGame();
	}
	startGame();
      }

      /**
	 * Destroy the MIDlet.
	 *
	 * @param unconditional <code>true</code> if unconditional destroy is
	 * requested.
	 */
      protected final void destroyApp(boolean unconditional) 
	throws MIDletStateChangeException {

	// saveState runs first, so the canvas is stopped even when destruction is then refused.
	saveState(unconditional);

	// Throwing MIDletStateChangeException asks the platform to keep the MIDlet alive. MIDP does
	// not honor it when unconditional is true.
	if (!ExitGuard.canExit(unconditional)) {
	  throw new MIDletStateChangeException();
	}
      }

      /**
	 * Attempt to save the state, ignoring
	 * any exceptions thrown.
	 */
      public final void trySaveState(boolean unconditional) {
	try {
	  saveState(unconditional);
	} catch (MIDletStateChangeException e) {
	}
      }

      /**
	 * Notifies the system that the MIDlet has been destroyed.
	 */
      public final void quit() {
	// notifyDestroyed does not call destroyApp, so anything to save must be done before quit.
	notifyDestroyed();
      }
    }
