import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
模块/功能/类型: Alert Dialogs
用途/功能描述: Alert Dialogs
*/
public final class AlertDialogs {
      // private constructor to avoid instantiating this class
      // outside the class itself.
      private AlertDialogs() {
      }

      // the message shown in the alert
      private static String message = GameStrings.getText(GameStrings.GST_HELP_TEXT);

      /**
       * Show the How to play alert dialog, which tells the player the goal
       * of the game.
       * 通知型弹窗
       *
       * @param display display object that will be used to set the later as the
       * current displayed Screen.
       */
      public static void showAlert(Display display) {
	// Instantiate a new Alert
	Alert alert = new Alert(GameStrings.getText(GameStrings.GST_HELP_HOW_TO_PLAY));

	// Make the Alert remain visible until the user takes some action.
	alert.setTimeout(Alert.FOREVER);

	// Set the alert text
	alert.setString(message);

	// Make the new Alert the current Screen
	display.setCurrent(alert);
      }
    }
