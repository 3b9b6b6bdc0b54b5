/////////////////////////////////////////////////////////////////////////////////////////////
//
// Enumerator with defines for the indexes of strings in the string table
//
////////////////////////////////////////////////////////////////////////////////////////////

public final class GameStrings
{	
	// Game texts indexes  
	public final static int	GST_RESUME = 0,									
							GST_NEW_GAME = 1,								
							GST_HIGH_SCORES = 2,							
							GST_HELP_GET_HELP = 3,							
							GST_HELP_HOW_TO_PLAY = 4,						
							GST_CREDITS = 5,								
							GST_QUIT = 6,									
							GST_LOADING = 7,								
							GST_PRESENTS = 8,								
							GST_LEVEL = 9,									
							GST_GAME_OVER = 10,								
							GST_YOU_WIN = 11,								
							GST_LEVEL_COMPLETED = 12,						
							GST_PRESS_TO_START = 13,
							GST_CONTROLS = 14,
							GST_LABEL_KEYS = 15,
							GST_LABEL_ACTIONS = 16,
							GST_LABEL_MOVE_UP = 17,
							GST_LABEL_MOVE_DOWN = 18,
							GST_LABEL_MOVE_LEFT = 19,
							GST_LABEL_MOVE_RIGHT = 20,
							GST_LABEL_FIRE = 21,
							GST_LABEL_MENU = 22,
							GST_LABEL_PAUSE = 23,
							GST_LABEL_PAUSED = 24,
							GST_LABEL_ENTER_YOUR_NAME = 25,
							GST_LABEL_OK = 26,
							GST_LABEL_ACTIONS2 = 27,
							GST_LABEL_SCORE = 28,
							GST_LABEL_SOUND_ON = 29, 
							GST_LABEL_SOUND_OFF = 30, 
							GST_LABEL_MUSIC_ON = 31,
							GST_LABEL_MUSIC_OFF = 32, 
							GST_LABEL_HIGHSCORE = 33,
							GST_HELP_TEXT = 34;

	/**
	 * Looks up a string by one of the GST_ constants above, each of which is a position in the
	 * single row of texts. The constants run from 0 to 34 and the row holds 35 strings in the same
	 * order, so a new string must go in at the position its constant names. An index outside 0..34
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getText(int textIndex)
	{
		// Row 0 is the only row, so every call reads the same list. For example,
		// getText(GST_LABEL_OK) reads texts[0][26] and returns "OK". GST_HELP_GET_HELP (3) returns
		// "Game controls", since only the position links a constant to its text.
		return texts[0][textIndex];
	}

	// Static data, always better to include all data in class file at compile time 
	private static final String[][] texts =
    {
      { "Resume", "New game", "High scores", "Game controls", "How to play", "Credits", "Quit", "Loading, please wait...", "Presents", 				 "Level", "Game Over", "You Win", "Level Completed", "Press 5 to Start", "Controls", "Keys", "Actions", "Move up",					 "Move down", "Move left", "Move right", "Select or Fire", "Menu", "Pause", "Paused", "Enter your name", "OK", "Actions", "Score",
		"Sound On", "Sound Off", "Music On", "Music Off", "Highscore",
		
		"Drive the balloon to the destination by avoiding the fatal traps. \nDon't forget to collect the goodies for your score!\n"
      }
    };

}
