/**
 * Decides whether destroyApp lets the platform destroy the MIDlet.
 */
public final class ExitGuard {
      // private constructor to avoid instantiating this class
      // outside the class itself.
      private ExitGuard() {
      }

      /**
       * @param unconditional <code>true</code> if unconditional destroy is
       * requested.
       * @return true when exiting is allowed; otherwise destroyApp throws
       * MIDletStateChangeException, which MIDP honours only for a conditional destroy.
       */
      public static boolean canExit(boolean unconditional) {
	// Only an unconditional destroy is allowed, so canExit(false) always refuses and the MIDlet
	// stays alive.
	return unconditional;
      }
    }
