//--------------- high score entry class ---------------
    public final class HighScore {
      // the player's name
      public String name;
      // the player's score
      public int score;

      /**
	 * Constructor
	 * @param name the player's name
	 * @param score the player's score
	 */
      public HighScore(String name, int score) {
	// The name is kept as given; nothing here replaces a null or empty one.
	this.name = name;
	this.score = score;
      }
    }
