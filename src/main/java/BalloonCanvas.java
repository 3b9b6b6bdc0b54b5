import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Balloon main canvas
 */
final class BalloonCanvas extends Canvas implements CommandListener, Runnable {

	private int state;
	
	public int savedState;

	/**
	 * Index map: 0 star, 1 pound, 2 left, 3 right, 4 up, 5 down, 6 fire.
	 */
	public boolean[] keyHeld;

	/**
	 * Set on release and cleared on press, so true means a finished press not yet handled.
	 * Handlers clear it once they act, so one press triggers one action.
	 */
	public boolean[] keyPending;
	
	private final BalloonMIDlet midlet;
	
	private final Display display;
	
	private long frameStart;

	/** The game loop */
	private volatile Thread thread;

	/** Frame's time delta. */
	private long frameDelta;

	private boolean paused;

	private boolean pausePressed;
	
	public Image backgroundImage;
	
	public Image logoImage;
	
	public Image titleImage;
	
	public Image menuBackground;
		
	public Image playerImage;
	
	public Image itemsImage;
	
	public Image trapsImage;
		
	public Image goodiesImage;
	
	private Image screenBuffer;
	
	/** Small font. */
	private Font smallFont;
	
	/** Medium font. */
	private Font boldFont;

	/** Large font. */
	private Font largeFont;
	
	/** Random number generator. */
	private Random random;
	
	/** Timers. */	
	private long splashTimer = 0L;
	private long levelIntroTimer = 0L;
	private long endTimer = 0L;
	private long gameOverTimer = 0L;
	private long messageTimer = 0L;
	private long blinkTimer = 0L;
	
	private boolean blinkOn;
		
	/** Menu. */
	private String[] menuItems;
	private Menu menu;
	
	public MidiPlayer music;
	
	/** Credit screen. */
	private int creditsY;
	
	/** High scores. */
	private HighScoreTable highScores;
	private NameEntryForm form;
	
	private boolean canContinue;
	
	public ProgressBar healthBar;
	
	public Bounds playArea;
	
	/** Score */
	public int score;

	private int level = -1;
	
	private boolean[] flags;
	
	private int offsetX = 0;
	
	private int offsetY = 0;
	
	private boolean levelReady = false;
	
	// The scrolling image.
    ScrollingImage background;
        
    /** Sound stuff. */
    public Player pickupSound = null;
    
    public Player explodeSound = null;
    
    public Settings settings;
    
    /** Game entities. */
    private Balloon balloon = null;

	// The level map.
	private char[][] levelMap;
	
	// The objects.
	private CellSprite[][] objectGrid;
	
	/**
	 * Constructor
	 */
	public BalloonCanvas(BalloonMIDlet midlet, Display display) {
		
		// On short screens full-screen mode is taken so the 208 px tall field gets as much room as
		// possible.
		if (this.getHeight() <= 182) 
			this.setFullScreenMode(true);
		
		// Until initGame creates screenBuffer, state 0 paints a black screen with the loading
		// text.
		this.state = 0;
		
		this.savedState = 0;
		
		this.keyHeld = new boolean[7];
		
		this.keyPending = new boolean[7];
		
		this.paused = false;
		
		this.pausePressed = false;
		
		this.screenBuffer = null;
		
		this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.repaint();
				
		this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
		this.largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
		
		this.blinkOn = true;
		
		this.thread = null;
		
		this.menuItems = new String[] {
				GameStrings.getText(GameStrings.GST_RESUME), GameStrings.getText(GameStrings.GST_NEW_GAME),
				GameStrings.getText(GameStrings.GST_LABEL_MUSIC_ON), GameStrings.getText(GameStrings.GST_LABEL_SOUND_ON),
				GameStrings.getText(GameStrings.GST_HIGH_SCORES), GameStrings.getText(GameStrings.GST_HELP_GET_HELP),
				GameStrings.getText(GameStrings.GST_HELP_HOW_TO_PLAY), GameStrings.getText(GameStrings.GST_CREDITS),
				GameStrings.getText(GameStrings.GST_QUIT)
		};
		
		this.canContinue = false;
		
		this.playArea = new Bounds(0, 0, 176, 208);
		
		this.level = -1;
		
		this.flags = new boolean[5];
		
		this.offsetX = 0;
		
		this.offsetY = 0;
		
		this.levelReady = false;

    	this.pickupSound = null;
		
		this.explodeSound = null;
		
		this.balloon = null;
		
		this.midlet = midlet;
		
		this.display = display;
		
		this.frameDelta = 0;
		
		// Setup RNG.
		this.random = new Random();
	}
	
	private void initLevel() {
        
		// The map is 7 rows by 240 columns of 32 px cells, giving 224 x 7680 px. Every loop over
		// objectGrid relies on these bounds.
		this.levelMap = new char[7][240];	
		
		this.objectGrid = new CellSprite[7][240];
					
		// Create the scene background.
        background = new ScrollingImage(this, backgroundImage, 1, -1, 60);	                    
		
		// Create the balloon.
        this.balloon = new Balloon(this, playerImage);
		
		this.balloon.setPosition(10, 30);
	}
	
	/**
	 * Initialize the game
	 */
	private void initGame() {
		
		level = -1;
		
		settings = new Settings();
		
		music = new MidiPlayer();
	
        this.pickupSound = this.createPlayer("/pickup.wav", "audio/x-wav");
		
		this.explodeSound = this.createPlayer("/explode.wav", "audio/x-wav");		
		
		logoImage = BalloonMIDlet.loadImage("condetsoft");
			
		titleImage = BalloonMIDlet.loadImage("title");
		
		backgroundImage = BalloonMIDlet.loadImage("bkg");
		
		menuBackground = BalloonMIDlet.loadImage("menu_bkg");
	
		playerImage = BalloonMIDlet.loadImage("player");
		
		itemsImage = BalloonMIDlet.loadImage("items");
		
		trapsImage = BalloonMIDlet.loadImage("traps");
		
		goodiesImage = BalloonMIDlet.loadImage("goodies");
		
		this.createScreenBuffer(this.getWidth(), this.getHeight());
		
        // Centres the 176 x 208 field. For example, a 240 x 320 screen gives offsetX 32 and
        // offsetY 56. Screens smaller than the field give negative offsets.
        offsetX = (this.getWidth() - 176) / 2;
		
		offsetY = (this.getHeight() - 208) / 2;
		
		// This adds to the bounds set in the constructor, so initGame must run only once per
		// canvas.
		playArea.x += offsetX;
		
		playArea.y += offsetY;
		
  		playArea.right += offsetX;
		
		playArea.bottom += offsetY;
		
		// Create the health bar.
		int posX = offsetX + 6;
		
		int posY = offsetY + 6;
						
		healthBar = new ProgressBar(posX, posY, 40, 4, 255, 255, 255, 0x00, 0x00, 0xFF, 3);
		
		this.initLevel();
		
		// Initialize the menu.
		menu = new Menu(menuItems, 9, new Bounds(0, 0, this.getWidth(), this.getHeight()), smallFont);	
		
		form = new NameEntryForm(display, this);
		
		highScores = new HighScoreTable(form, this.getWidth(), this.getHeight(), smallFont);
		
		for (int i = 0; i < 5; i++)
	    	flags[i] = false;	
	}
	
	/**
	 * Creates the screen buffer.
	 * @param width The buffer width.
	 * @param height The buffer height.
	 */
	private void createScreenBuffer(int width, int height) {
		
		this.screenBuffer = Image.createImage(width, height);
	
		Graphics g = screenBuffer.getGraphics();
				
		g.setColor(0x00000000);
		
		g.fillRect(0, 0, width, height);
	}
	
	/*
	 * Initializes the game and starts the game loop.
	 */
	public final synchronized void start() {
		
		this.initGame();
		
		this.thread = new Thread(this);
		
		this.frameStart = System.currentTimeMillis();
		
		this.thread.start();		
	}

	/*
	 * Called when the canvas is no longer needed.
	 */
	public final synchronized void stop() {
		
		this.thread = null;		
	}
	
	/**
	 * Responsible for running the game and dispatching all the requests.
	 */
	public final void run() {
		
		long FRAME_DELAY = 20; // Number of ms to sleep

		Thread myThread = Thread.currentThread();
		
		this.state = 1;
		
		this.music.load("menu.mid");
		
		if (this.settings.musicEnabled)
			this.music.play(true);
		
		try {
			
			// The loop ends when stop() clears the thread field or when the menu's exit entry sets
			// midlet.quitRequested; only then is the music closed and exitGame called.
			while (myThread == thread && myThread != null && !this.midlet.quitRequested) {
							
				long now = System.currentTimeMillis();
				
				this.frameDelta = now - this.frameStart;
				
				// A zero delta skips the frame without moving frameStart, so the next pass
				// measures from the same start and the timers never advance by zero.
				if (this.frameDelta == 0) 
					continue;
				
				this.frameStart = now;
				this.handleInput();
				this.repaint(0, 0, this.getWidth(), this.getHeight());
				this.serviceRepaints();
				
        		// Frames are paced to about 20 ms. For example, if 7 ms have passed since the last
        		// frame start, the loop waits 13 ms. The delta includes the previous wait, so it
        		// is the full frame period.
        		if (this.frameDelta < FRAME_DELAY) {
        			
        			synchronized (this) {
        				// wait() needs this monitor and releases it while sleeping, so start(),
        				// stop() and drawGame are not blocked during the pause.
        				this.wait(FRAME_DELAY - this.frameDelta);
        			}
        		
        		} else if (myThread != null)
        			
        			// yield so we are a good citizen and don't hog the MIDP VM.
                    Thread.yield();
			}

			this.music.close();
			
			if (this.midlet != null) 
				this.midlet.exitGame();
			
		} catch ( InterruptedException e ) {
        
		}		
	}

	private void drawBuffer(Graphics g) {
		
		if (this.screenBuffer == null) {
			
			g.setColor(0, 0, 0);
		
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			
		} else
			g.drawImage(this.screenBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
		
	/**
	 * Method called to paint the game
	 * @param g The graphics paint context
	 */
	public final void paint(Graphics g) {
	  				
		// State codes: 0 loading, 1 logo, 2 message, 3 title, 4 menu, 5 level intro, 6 playing, 7
		// out of health, 8 level done, 9 help, 10 credits, 11 high scores. Timed transitions
		// happen here in paint, driven by frameDelta.
		switch (this.state) {
						
			case 0:
								
				this.drawBuffer(g);
	
				// Draw transition text
				drawCenteredText(g, GameStrings.getText(GameStrings.GST_LOADING), smallFont);
				
				break;
		
			case 1:
								
				this.drawBuffer(g);

				this.drawBackground(g);
				
				this.drawCentered(g, this.logoImage);

				this.splashTimer += this.frameDelta;
				
				if (this.splashTimer > 1000) {
					
				    this.state = 2;
					
					this.splashTimer = 0;
				}				
			
				break;
				
			case 2:
				
				this.drawBuffer(g);
				
				this.drawBackground(g);
				
				// Draw transition text
				drawCenteredText(g, GameStrings.getText(GameStrings.GST_PRESENTS), boldFont);
				
				this.messageTimer += this.frameDelta;
				
				if (this.messageTimer > 1000) {
					
				    toTitle();
					
					this.messageTimer = 0;
				}
			
				break;
		
			case 3:
								
				this.drawBuffer(g);

				this.drawTitle(g);
				
				break;
			
			case 4:

				this.drawBuffer(g);
				
				this.drawBackground(g);
				
				this.menu.paint(g);
				
				break;
				
			case 5:  
				
				this.drawBuffer(g);

				this.drawBackground(g);
				
				// Draw transition text
				drawCenteredText(g, GameStrings.getText(GameStrings.GST_LEVEL) + " " + this.level, boldFont);
				
				this.levelIntroTimer += this.frameDelta;
				
				if (this.levelIntroTimer > 3000) {
					
					this.levelIntroTimer = 0;
				
					this.startPlaying();
				}
			
				break;
			
			case 6:
			
				this.drawGame(g);

				break;

			case 7:

				this.drawGame(g);

				if (!paused) {
				  	
					this.drawCenteredText(g, GameStrings.getText(GameStrings.GST_GAME_OVER), largeFont);

					this.gameOverTimer += this.frameDelta;
				
					if (this.gameOverTimer > 3000) {
						
						this.gameOverTimer = 0;
						
						// -1 means the table has no current player, so the menu is shown instead
						// of the high scores.
						int playerIndex = this.highScores.findPlayerIndex();
						
						if (playerIndex != -1) 
							toHighScores();
						else 
							openMenu();
					}
				}
			
				break;			
			
			case 8:

				this.drawGame(g);

				if (!paused) {
					
					// Level 10 is the last. Finishing it shows its own message and then the
					// credits instead of loading a next level.
					this.drawCenteredText(g, GameStrings.getText((this.level == 10) ? GameStrings.GST_YOU_WIN : GameStrings.GST_LEVEL_COMPLETED), largeFont);
				
					this.endTimer += this.frameDelta;

					if (this.endTimer > 3000) {
						
						this.endTimer = 0;
						
						if (this.level == 10) {
							
							this.levelReady = false;
							
							toCredits();
							
						} else
							this.loadLevel(this.level + 1);
					}
				}
				
				break;
	
			case 9:
				
				this.drawBuffer(g);
				
				this.drawBackground(g);

				drawHelp(g);
				
				break;	

			case 10:
				
				this.drawBuffer(g);

				this.drawBackground(g);

				// Draw the logo image
				drawCentered(g, this.logoImage);
				
				// Draw the credits
				drawCredits(g);
				
				this.drawLetterbox(g);
				
				break;

			case 11:
				
				this.drawBuffer(g);

				this.drawBackground(g);

				this.highScores.paint(g);
				
				break;
		}
	}
	
	private void toTitle() {
		
		blinkTimer = 0;
		
		blinkOn = true;
		
		// Clearing the pending fire stops an earlier press from skipping the title screen at once.
		keyPending[6] = false;
		
		this.state = 3;
	}
	
	private void toHelp() {
		
		this.state = 9;
	}
	
	private void toHighScores() {
		
		this.state = 11;
	}
	
	/**
	 * Draw the game title
	 * @param g The graphics canvas
	 */
	private void drawTitle(Graphics g) {
		
		int titleX = (this.getWidth() - titleImage.getWidth()) / 2;

	   	int titleY = (this.getHeight() - titleImage.getHeight()) / 2;
	   	
		g.drawImage(titleImage, titleX, titleY, Graphics.LEFT | Graphics.TOP);
		
	   	if (blinkOn)
	   		drawShadowedTextAt(g, GameStrings.getText(GameStrings.GST_PRESS_TO_START), smallFont, offsetX + 88, offsetY + 104);
	   	
		this.blinkTimer += this.frameDelta;
		
		// Toggles every 500 ms. The title and the pause text share blinkTimer and blinkOn.
		if (this.blinkTimer > 500) {
			this.blinkOn = !this.blinkOn;
			this.blinkTimer = 0;
		}
	}
	
	/**
	 * Draw blinking text
	 * @param g The graphics canvas
	 * @param text The text to be drawn
	 * @param font The font to use
	 */
	private void drawBlinkingText(Graphics g, String text, Font font) {
		
	   	if (this.blinkOn)
	   		this.drawCenteredText(g, text, font);
	   	
		this.blinkTimer += this.frameDelta;
		
		if (this.blinkTimer > 500) {
			this.blinkOn = !this.blinkOn;
			this.blinkTimer = 0;
		}
	}
	
	private void drawCentered(Graphics g, Image image) {
		
	   	int destX = (this.getWidth() - image.getWidth()) / 2;

	   	int destY = (this.getHeight() - image.getHeight()) / 2;
	   	
		g.drawImage(image, destX, destY, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Draw shadowed text.
	 * @param g
	 * @param text
	 * @param font
	 * @param x
	 * @param y
	 */
	private static void drawShadowedTextAt(Graphics g, String text, Font font, int x, int y) {
	   	
	   	// Half sizes centre the text on (x, y). offsetX + 88 is the middle of the 176 px field.
	   	int textWidth = font.stringWidth(text) / 2;
	   	
	   	int textHeight = font.getHeight() / 2;
	   	
	   	int xx = x - textWidth;
	   	
	   	int yy = y - textHeight;
	   	
	   	g.setFont(font);
	   	
	   	g.setColor(0x00404040);
	   	
	   	// The dark copy is drawn first and the white copy one pixel down and right, giving a
	   	// shadow.
	   	g.drawString(text, xx, yy, Graphics.LEFT | Graphics.TOP); 
	   	
	   	g.setColor(0x00ffffff);
	   	
	   	g.drawString(text, xx + 1, yy + 1, Graphics.LEFT | Graphics.TOP); 
	}
	
	/**
	 * Draws centered text with only 1 color value
	 * @param g The graphics canvas
	 * @param text The text to draw
	 * @param font The font to apply
	 */
	private void drawCenteredText(Graphics g, String text, Font font) {
	   	
	   	int xx = (this.getWidth() - font.stringWidth(text)) / 2;
	   	
	   	int yy = (this.getHeight() - font.getHeight()) / 2;
	   	
	   	g.setFont(font);
	   	
	   	g.setColor(0x00404040);
	   	
	   	g.drawString(text, xx, yy, Graphics.LEFT | Graphics.TOP); 
	   	
	   	g.setColor(0x00ffffff);
	   	
	   	g.drawString(text, xx + 1, yy + 1, Graphics.LEFT | Graphics.TOP);   	
	}
	
	/**
	 * Draw the credit screen.
	 * @param g The graphics canvas.
	 */
	private void drawCredits(Graphics g) {
	   	
		String[] credits = {"Balloon", "Version 1.0", "", "Design & Programming", "Alex Morgan", "", "Arts", "Alex Morgan", "", "Thanks to", "Dana & Robin K."};
		
		int gap = 3;
		
	   	// For example, 11 lines with a 12 px font and a 3 px gap give 132 + 30 = 162 px.
	   	int totalHeight = smallFont.getHeight() * credits.length + gap * (credits.length - 1);
	   	
	   	int oy = this.creditsY;
	   	
		g.setFont(smallFont);

		for (int i = 0; i < credits.length; i++) {
		   	
			int ox = (this.getWidth() - this.smallFont.stringWidth(credits[i])) / 2;

		 	g.setColor(0x00404040);
		   	
		   	g.drawString(credits[i], ox, oy, Graphics.LEFT | Graphics.TOP);
		   	   	
		   	g.setColor(0x00ffffff);	
		   	
		   	g.drawString(credits[i], ox + 1, oy + 1, Graphics.LEFT | Graphics.TOP);
	   	
		   	oy += this.smallFont.getHeight() + gap;
		}
		
		this.creditsY--;
		
		// The credits move up one pixel per frame and restart from the bottom once fully off the
		// top.
		if (this.creditsY <= -totalHeight) {
		    
			this.creditsY = this.getHeight();
		}
	}

	/**
	 * Draw the help screen listing the keys.
	 * @param g The graphics context.
	 */
	private void drawHelp(Graphics g) {
		
		String heading = GameStrings.getText(GameStrings.GST_CONTROLS);
		
		String[] keys = { GameStrings.getText(GameStrings.GST_LABEL_KEYS), "2", "8", "4", "6", "5", "*", "#" };
		
		String[] commands = { 
			GameStrings.getText(GameStrings.GST_LABEL_ACTIONS2), GameStrings.getText(GameStrings.GST_LABEL_MOVE_UP),
			GameStrings.getText(GameStrings.GST_LABEL_MOVE_DOWN), GameStrings.getText(GameStrings.GST_LABEL_MOVE_LEFT),
			GameStrings.getText(GameStrings.GST_LABEL_MOVE_RIGHT), GameStrings.getText(GameStrings.GST_LABEL_FIRE),
			GameStrings.getText(GameStrings.GST_LABEL_MENU), GameStrings.getText(GameStrings.GST_LABEL_PAUSE) };
		
		// The block is taken as 11 font lines plus 10 px, so the heading, blank line and 8 entries
		// are centred vertically.
		int oy = (this.getHeight() - (smallFont.getHeight() * 11 + 10)) / 2;
		
		g.setFont(this.smallFont);
		
		int ox = (this.getWidth() - smallFont.stringWidth(heading)) / 2;
		
		g.setColor(0x00808080);
		
		g.drawString(heading, ox, oy, Graphics.LEFT | Graphics.TOP);
		
		g.setColor(0x00ffffff);
		
		g.drawString(heading, ox + 1, oy + 1, Graphics.LEFT | Graphics.TOP);
		
		oy += 2 * smallFont.getHeight() + 1;
		
		// The key column starts where the Keys label plus three spaces plus command 5 would be centred.
		// subStart lines up all commands after that prefix.
		int start = (this.getWidth() - smallFont.stringWidth(GameStrings.getText(GameStrings.GST_LABEL_KEYS) + "   " + commands[5])) / 2;
		
		int subStart = start + smallFont.stringWidth(GameStrings.getText(GameStrings.GST_LABEL_KEYS) + "   ");
		
		for (int i = 0; i < keys.length; i++) {
			
			g.setColor(0x00808080);
			
			g.drawString(keys[i], start, oy, Graphics.LEFT | Graphics.TOP);
			
			g.setColor(0x00ffffff);
	
			g.drawString(keys[i], start + 1, oy + 1, Graphics.LEFT | Graphics.TOP);
			
			g.setColor(0x00808080);
			
			g.drawString(commands[i], subStart, oy, Graphics.LEFT | Graphics.TOP);
			
			g.setColor(0x00ffffff);
	
			g.drawString(commands[i], subStart + 1, oy + 1, Graphics.LEFT | Graphics.TOP);
	
			oy += smallFont.getHeight() + 1;
		}
	}
	
	/**
	 * Load the level
	 * @param level The level to be loaded
	 */
	private void loadLevel(int level) {
	
		boolean newLevel = false;
		
		if (this.level != level)
			newLevel = true;
		
		this.level = level;
		
		this.paused = false;
		
		this.levelReady = true;	
		
		// Score is cleared only when level 1 starts, so it carries over between levels.
		if (this.level == 1)
			this.score = 0;
		
		// The map is read and the sprites rebuilt only when the level number changes. Replaying
		// the same level just resets the existing sprites. Since level starts at -1, the first
		// load always reads the file.
		if (newLevel) {
			this.loadLevelMap("map" + this.level + ".lvl", levelMap);
			
			for (int row = 0; row < 7; row++)
				for (int col = 0; col < 240; col++) {
					
					this.objectGrid[row][col] = null;
					
					// Map codes: 0 is empty, 1 to 4 are items using frame column code - 1, 5 is a
					// goodie, 6 is a trap. Any other value leaves the cell null.
					if (levelMap[row][col] <= 0)
						continue;
						
					if (levelMap[row][col] >= 1 && levelMap[row][col] <= 4) {
				
						this.objectGrid[row][col] = new CellSprite(this, itemsImage);
						
						this.objectGrid[row][col].reset();
						
						this.objectGrid[row][col].setColumn(levelMap[row][col] - 1);

					} else if (levelMap[row][col] == 5) {
						
						this.objectGrid[row][col] = new ManualSprite(this, goodiesImage);
						
						this.objectGrid[row][col].reset();
					
						// randomInt(level) gives 0..level-1, so on level 3 a goodie has column 0,
						// 1 or 2 and is worth 1 to 3 points when collected.
						this.objectGrid[row][col].setColumn(this.randomInt(this.level));

					} else if (levelMap[row][col] == 6) {
	
						this.objectGrid[row][col] = new CyclingSprite(this, trapsImage);	
						
						this.objectGrid[row][col].reset();
					} else
						continue;
					
					this.objectGrid[row][col].setPosition(col * 32, row * 32);
				}
		} else { 
			
			for (int row = 0; row < 7; row++)
				for (int col = 0; col < 240; col++) {
					
					if (this.objectGrid[row][col] == null)
						continue;
					
					this.objectGrid[row][col].reset();
					
					this.objectGrid[row][col].setVisible(true);
				}
		}
		
		this.healthBar.setValue(3);
		
		this.canContinue = false;
		
		this.levelIntroTimer = 0;
			
		this.background.reset();
	
		this.balloon.respawn();
		
		this.balloon.setPosition(10, 42);
		
		this.balloon.setSpeedX(3);
		
		this.balloon.setSpeedY(0);
	
		this.music.load("bkgm.mid");
		
		this.state = 5;
	}

	/**
	 * Puts the player and all objects back to the start of the current level.
	 */
	private void restartLevel() {
		
		this.background.reset();
	
		this.balloon.respawn();
		
		this.balloon.setPosition(10, 42);
		
		this.balloon.setSpeedX(3);
		
		this.balloon.setSpeedY(0);
		
		for (int row = 0; row < 7; row++)
			for (int col = 0; col < 240; col++) {
				
				if (this.objectGrid[row][col] == null)
					continue;
				
				this.objectGrid[row][col].reset();
				
				this.objectGrid[row][col].setVisible(true);
			}

		this.startPlaying();
	}
	
	/**
	 * Switches to the playing state.
	 */
	private void startPlaying() {
		
		if (this.settings.musicEnabled)
			this.music.play(true);
		
		this.state = 6;
	}
	
	
	/**
	 * Return a random integer from 0 to the max value.
	 * @param max The max value.
	 * @return The random number (negative not included)
	 */
	private int randomInt(int max) {
		
		// max must be positive, because % 0 throws ArithmeticException.
		return Math.abs(this.random.nextInt()) % max;
	}
	
	/**
	 * Shows the screen for when the health has run out.
	 */
	private void toGameOver() {
		
		this.levelReady = false;
		
		this.highScores.submitScore(this.score);
		
		this.highScores.saveRecords();
						
		this.gameOverTimer = 0;
		
		// Restarting the frame clock here keeps the time spent saving records out of the next
		// frameDelta, so it cannot eat the 3000 ms ready timer in one frame.
		this.frameStart = System.currentTimeMillis();
		
		this.state = 7;
	}
	
	/**
	 * Shows the scrolling credits.
	 */
	private void toCredits() {
		
		this.creditsY = this.getHeight();
		
		this.state = 10;
	}
	
	/**
	 * Create the level result screen.
	 *
	 */
	private void toLevelResult() {
		
		this.canContinue = true;
		
		this.highScores.submitScore(this.score);
		
		this.highScores.saveRecords();
		
		this.endTimer = 0;
		
		// Same as on the game over screen: the save time is excluded from the next delta so the 3000
		// ms result timer runs in full.
		this.frameStart = System.currentTimeMillis();
		
		this.state = 8;
	}
	
	/**
	 * Handle the input action.
	 *
	 */
	private void handleInput() {

	    if (this.state == 3) {

	   		// A release of fire on the title opens the name entry form in place of this canvas.
	   		if (this.keyPending[6]) {
	    		
	    		this.keyPending[6] = false;
	    		
	    		// Show the name entry form.
	    		this.display.setCurrent(this.form);
	    		
				return;
			}
	    } else if (this.state == 11) {

	    	if (this.keyPending[6]) {
		    		
	    		this.keyPending[6] = false;
	    		
	    		this.openMenu();
					
				return;
			}
	    } else if (this.state == 9) {
	    	
	    	if (this.keyPending[6]) {
	    		
	    		this.keyPending[6] = false;
	    		
	    		this.openMenu();
					
				return;
			}
	    } else if (this.state == 10) {
		    
	    	if (this.keyPending[6]) {	    		
		    		
	    		this.keyPending[6] = false;

	    		// canContinue is set only after a finished level. It decides whether leaving the
	    		// credits may go to the high scores.
	    		if (this.canContinue) {	    				    		
		    		int playerIndex = this.highScores.findPlayerIndex();
			
		    		if (playerIndex != -1)
		    			toHighScores();
		    		else
		    			this.openMenu();
		    		    		
	    		} else
	    			this.openMenu();
		    	
				return;
			}
	    } else if (this.state == 4) {
	    	
	    	this.menu.handleInput(this);
			
			return;
	    } else {
		
			if (keyHeld[0]) {
				
				// The state is remembered so the menu's resume entry (action 0) can return to it.
				savedState = this.state;
				
				this.openMenu();
			}
			
			// Because pausePressed is held until '#' is released, pause toggles once per press even
			// though keyHeld stays true for many frames.
			if (keyHeld[1]) {
			    
			    if (!this.pausePressed) {
			    	
			    	this.pausePressed = true;
			    	
			    	this.paused = !this.paused;
			    	
			    	if (this.paused) {
			    		
					  	this.blinkTimer = 0;
							
					  	this.blinkOn = true;
					  	
					  	if (this.settings.musicEnabled)
					   		this.music.stop();
			    	} else {
			    		
			    		if (this.settings.musicEnabled)
			    			this.music.play(true);
			    	}
			    }
			} else
			    this.pausePressed = false;

			this.steerPlayer();
	    }
	}

	/**
	 * Handle the directional keys.
	 *
	 */
	private void steerPlayer() {
		
	    if (this.state != 6)
	    	return;

		if (this.paused)
			return;

		if (this.balloon == null)
		    return;
		
		if (this.balloon.isPopped())
		    return;

		// Up gives speed -3, down gives 3, and no key gives 0. Up wins if both are held.
		this.balloon.setSpeedY((keyHeld[4] ? -3 : keyHeld[5] ? 3 : 0));
	}

	/**
	 * Calculate the letterbox dimensions.
	 * @param g The graphics context.
	 */
	private void drawLetterbox(Graphics g) {
		
		// Bars are drawn only when the screen is larger than the field, covering everything
		// outside it.
		if (this.getWidth() > 176 || this.getHeight() > 208) {
		    
		    int right = offsetX + 176;
		    
		    int bottom = offsetY + 208;
		    
		    // Draw the surrounding boxes.
		    g.setColor(0x00000000);
		    g.fillRect(0, 0, offsetX, this.getHeight());	// left
		    g.fillRect(right, 0, this.getWidth(), this.getHeight());	// right
		    g.fillRect(offsetX, 0, right, offsetY);	// top
		    g.fillRect(offsetX, bottom, right, this.getHeight()); // bottom
		}
	}
	
	/**
	 * Draw the elements of the game.
	 * @param g The graphics context.
	 */
	private synchronized void drawGame(Graphics g) {
	
	    // Check for collision with the end marker.
		if ((this.state == 6) && !paused) {
			
			// 7680 is 240 map columns times 32 px, so reaching the right end of the map finishes
			// the level.
			if (this.balloon.getPosX() >= 7680)
				this.toLevelResult();
			else if (this.balloon.isTimeUp()) {
				
				// When time runs out, the level restarts while health remains. Otherwise the score
				// is recorded and the game over screen is shown.
				if (this.healthBar.getValue() > 0)
					this.restartLevel();
				else
					this.toGameOver();
			}
		}
		
		// Calculate the x offset used by the scrolling backdrop.
		int scrollX = balloon.getPosX() - 44;
		if (scrollX < 0)
		    scrollX = 0;
		else if (scrollX > 7548 - 44)
		    scrollX = 7548 - 44;

		// Calculate the y offset used by the scrolling backdrop.
		int scrollY = balloon.getPosY() - 104 + 100;
		if (scrollY < 0)
		    scrollY = 0;
		else if (scrollY > 208 - 192)
		    scrollY = 208 - 192;
		
		// Paint the backdrop.
		g.setClip(offsetX, offsetY, 176, 208);
		
		if ((this.state == 6) && !paused) {
		    // Let the scrolling image scroll.
		    this.background.update(this.frameDelta);
		}
		
		// Draw the backdrop.
		this.background.paint(g, offsetX, offsetY - scrollY);
		
		// Draw the objects.
		for (int row = 0; row < 7; row++)
			for (int col = 0; col < 240; col++) {
			    
			    if (this.objectGrid[row][col] == null)
			        continue;

				// Collisions and sprite updates run only while playing and unpaused. States 7 and
				// 8 draw the same scene but frozen.
				if ((this.state == 6) && !paused) {
					
					// Check for collisions.
					if (!this.balloon.isPopped() && this.balloon.collidesWith(this.objectGrid[row][col])) {
					        
					        // Only codes 5 and 6 react to contact. Items 1 to 4 are updated and
					        // drawn but give nothing.
					        if (levelMap[row][col] == 5) {
					        
					       	    // Play the sound.
					       	    playSound(this.pickupSound);
					       	    
					       	    // Remove item.
					       	    this.objectGrid[row][col].setVisible(false);
					        
					       	    this.score += this.objectGrid[row][col].getColumn() + 1;
					        } else if (levelMap[row][col] == 6) {
					            
				       	    	// Play the sound.
				       	    	playSound(this.explodeSound);
					            
					            // After the pop, isPopped() is true, so no further collisions are
					            // tested this frame and steering is ignored.
					            this.balloon.pop();
					        }
					}

				    this.objectGrid[row][col].update(this.frameDelta);
				}
				
			    this.objectGrid[row][col].paint(g, this.offsetX + (this.objectGrid[row][col].getPosX() - scrollX), this.offsetY + (this.objectGrid[row][col].getPosY() - scrollY));
			}
		
		// Reset clipping.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		
		if ((this.state == 6) && !paused)
		    // Let the balloon move.
		    balloon.update(this.frameDelta);
		
		// Draw the balloon
		this.balloon.drawBalloon(g, this.offsetX + (this.balloon.getPosX() - scrollX), this.offsetY + (this.balloon.getPosY() - scrollY));
		
		// Draw the health bar.
		this.healthBar.paint(g);
		
		// Draw the level.
		drawShadowedTextAt(g, GameStrings.getText(GameStrings.GST_LEVEL) + ": " + this.level, smallFont, offsetX + 88, offsetY + 8);

		// Draw the score.
		drawShadowedTextAt(g, GameStrings.getText(GameStrings.GST_LABEL_SCORE) + ": " + this.score, smallFont, offsetX + 146, offsetY + 8);

		if (paused)
		    this.drawBlinkingText(g, GameStrings.getText(GameStrings.GST_LABEL_PAUSED), boldFont);			
		
		this.drawLetterbox(g);
	}
	
	/**
	 * Opens the menu.
	 *
	 */
	public final void openMenu() {
		
		// levelReady is true only between loadLevel and the end of the game or the final level,
		// telling the menu whether a level is under way.
		this.menu.focused = this.levelReady;
		
		this.menu.resetSelection();
		
	    // Clears any pending up, down and fire so a press from the previous screen, such as a
	    // steering press, does not move the selection or make a menu choice.
	    this.keyPending[4] = this.keyPending[5] = this.keyPending[6] = false;
		
		this.menuItems[2] = settings.musicEnabled ? GameStrings.getText(GameStrings.GST_LABEL_MUSIC_ON) : GameStrings.getText(GameStrings.GST_LABEL_MUSIC_OFF);
		
		this.menuItems[3] = settings.soundEnabled ? GameStrings.getText(GameStrings.GST_LABEL_SOUND_ON) : GameStrings.getText(GameStrings.GST_LABEL_SOUND_OFF);
		
		this.music.load("menu.mid");
		
		if (this.settings.musicEnabled)
			this.music.play(true);
		
		this.state = 4;
	}

	/**
	 * Handle the menu selection.
	 * @param action The action selected.
	 */
	public final void onMenuSelect(int action) {
	    
	    switch (action) {
	        case 0:
	            
	            // The menu replaced the music with menu.mid, so the level music is reloaded before
	            // returning.
	            this.music.load("bkgm.mid");
	            
	    		if (this.settings.musicEnabled)
	    			this.music.play(true);
	            
	            this.state = savedState;
	            break;
	            
	        case 1:
				
	            this.loadLevel(1);
				break;
			
			case 2:
				settings.musicEnabled = !settings.musicEnabled;
				settings.save();
				
				if (settings.musicEnabled) {
					
				    menuItems[2] = GameStrings.getText(GameStrings.GST_LABEL_MUSIC_ON);
					
					this.music.play(true);
					
				} else {
					menuItems[2] = GameStrings.getText(GameStrings.GST_LABEL_MUSIC_OFF);
					this.music.stop();
				}
				
				break;
			case 3:
				settings.soundEnabled = !settings.soundEnabled;
				settings.save();
	
				if (settings.soundEnabled)
				    menuItems[3] = GameStrings.getText(GameStrings.GST_LABEL_SOUND_ON);
				else
				    menuItems[3] = GameStrings.getText(GameStrings.GST_LABEL_SOUND_OFF);
				break;

			case 4:

				this.toHighScores();
				
				break;

			case 5:
			    this.toHelp();
				break;
			
			case 6:
			    AlertDialogs.showAlert(this.display);
				break;
			
			case 7:
			    
			    this.toCredits();
			    
			    break;		
				
			case 8:
				// Ending the game loop closes the music and calls exitGame.
				this.midlet.quitRequested = true;
				break;
	    }
	}
	
	public final void commandAction(Command c, Displayable d) {
	}
		
	public final void keyPressed(int keyCode) {
	
	    int gameaction = getGameAction(keyCode);
		
	    switch (gameaction) {
		
		case Canvas.RIGHT:
		    this.keyHeld[3] = true;
			this.keyPending[3] = false;
			break;
		case Canvas.LEFT:		
		    this.keyHeld[2] = true;
			this.keyPending[2] = false;
		    break;
		case Canvas.UP:
		    this.keyHeld[4] = true;
			this.keyPending[4] = false;
		    break;
		case Canvas.DOWN:
		    this.keyHeld[5] = true;
			this.keyPending[5] = false;
		    break;
		case Canvas.FIRE:
		    this.keyHeld[6] = true;
			this.keyPending[6] = false;
		    break;
		// Number keys are checked only when the key has no game action. Star and pound are handled
		// below regardless.
		case 0:
			// No game action; check the number keys.
		    switch (keyCode) {
		        case Canvas.KEY_NUM2:	
				    this.keyHeld[4] = true;
					this.keyPending[4] = false;
		            break;
		        case Canvas.KEY_NUM4:
				    this.keyHeld[2] = true;
					this.keyPending[2] = false;
		            break;
		        case Canvas.KEY_NUM6:
				    this.keyHeld[3] = true;
					this.keyPending[3] = false;
		            break;
		        case Canvas.KEY_NUM8:
				    this.keyHeld[5] = true;
					this.keyPending[5] = false;
		            break;
		        case Canvas.KEY_NUM5:
				    this.keyHeld[6] = true;
					this.keyPending[6] = false;
		            break;
		        default: 
		            break;
		    }
		    break;	
	    }
		
		if (keyCode == Canvas.KEY_STAR) {
			
			keyHeld[0] = true;
			
			keyPending[0] = false;
		} else if (keyCode == Canvas.KEY_POUND) {
			
			keyHeld[1] = true;
			
			keyPending[1] = false;
		}
	}

	public final void keyReleased(int keyCode) {
	   	
	    int gameaction = getGameAction(keyCode);
	    
	    switch (gameaction) {
	        
	        case Canvas.RIGHT:
	            this.keyHeld[3] = false;
				this.keyPending[3] = true;
	            break;
	        case Canvas.LEFT:		
	            this.keyHeld[2] = false;
				this.keyPending[2] = true;
	            break;
	        case Canvas.UP:
	            this.keyHeld[4] = false;
				this.keyPending[4] = true;
	            break;
	        case Canvas.DOWN:
	            this.keyHeld[5] = false;
				this.keyPending[5] = true;
	            break;
	        case Canvas.FIRE:
	            this.keyHeld[6] = false;
				this.keyPending[6] = true;
	            break;
	        case 0:
	        	// No game action; check the number keys.
			    switch (keyCode) {
			        case Canvas.KEY_NUM2:	
			            this.keyHeld[4] = false;
						this.keyPending[4] = true;
			            break;
			        case Canvas.KEY_NUM4:
			            this.keyHeld[2] = false;
						this.keyPending[2] = true;
			            break;
			        case Canvas.KEY_NUM6:
			            this.keyHeld[3] = false;
						this.keyPending[3] = true;
			            break;
			        case Canvas.KEY_NUM8:
			            this.keyHeld[5] = false;
						this.keyPending[5] = true;
			            break;
			        case Canvas.KEY_NUM5:
			            this.keyHeld[6] = false;
						this.keyPending[6] = true;
			            break;
			        default: 
			            break;
			    }
			    break;	
	    }	

		if (keyCode == Canvas.KEY_STAR) {
			
			keyHeld[0] = false;
			
			keyPending[0] = true;
			
		} else if (keyCode == Canvas.KEY_POUND) {
			
			keyHeld[1] = false;
			
			keyPending[1] = true;
		}
	}	
	
	private void drawBackground(Graphics g) {
	    
	    g.drawImage(menuBackground, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Draws the width x height region at (xSrc, ySrc) of source at (xDest, yDest) by offsetting
	 * the whole image and clipping. The clip is left at the source image's size, so callers must
	 * set their own afterwards.
	 */
	public static void drawImageClipped(Graphics g, int xDest, int yDest,
            int width, int height, Image source, int xSrc, int ySrc) {
	    
	    // Set clip to target rectangle
	    g.setClip(xDest, yDest, width, height);
	    
	    // Draw the image so fat clipped that it's the same as cropping
	    g.drawImage(source, xDest - xSrc, yDest - ySrc,
	            Graphics.LEFT | Graphics.TOP);
	    
	    // Reset the clip to the source image's size
	    g.setClip(0, 0, source.getWidth(), source.getHeight());
	}
	
	/**
	 * Create a player from a resource.
	 * @param resName Resource name.
	 * @param type Player type.
	 * @return The player.
	 */
	private Player createPlayer(String resName, String type) {
	    
	    Player player = null;
        
        try {
            InputStream is = this.getClass().getResourceAsStream(resName); 
            player = Manager.createPlayer(is, type);
            player.prefetch();
        } catch (IOException ioe) {
        } catch (MediaException me)    {
               
        }
        
        // Null when the resource cannot be opened or prefetched. playSound skips null players.
        return player;
	}

	/**
	 * Play a sound.
	 * @param player The player with a registered sound.
	 */
	public final void playSound(Player player) {
	    
	    // Effects are gated by settings.soundEnabled, while music playback throughout is gated by
	    // settings.musicEnabled.
	    if (!this.settings.soundEnabled)
	        return;
	    
	    if (player != null) {
	        try {
	            // Stop and rewind first so a sound that is still playing restarts from the
	            // beginning. Media errors are ignored so a failing sound does not break the frame.
	            player.stop();
	            player.setMediaTime(0);
		        player.start(); 
	        } catch (MediaException e) {}
	    }
	}
	
	/**
	 * Load a level map from a resource.
	 * 
	 * @param fileName The name of the resource
	 * @param map The map to fill
	 */
	private void loadLevelMap(String fileName, char[][] map)
	{
		int val = 0;
		int row = 0;
		int col = 0;
		
		// Open the level map from the source file.
		InputStream is = getClass().getResourceAsStream(fileName);
		
		try {
			
			// Each byte is one cell holding a digit 0 to 9. CR is ignored and LF starts the next
			// row at column 0. For example, the line "0015" fills cells 0, 0, 1, 5.
			while ( (0 <= (val = is.read())) ) { 
				
				if (val == 13 || val == 10) { // skip cr+lf
					
					if (val == 10) {
						
					col = 0;
					++row;
					
					}
					
					continue;
				}
				
				map[row][col] = (char) Integer.parseInt("" + (char) val);
				++col;
			}
			
			is.close();
		}
		catch( Exception e )
		{
			// On a read error the map keeps whatever cells were filled before the failure.
			System.out.println( "Cannot read file: " + e );
		}
	}
}
