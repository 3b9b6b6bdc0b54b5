import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//--------------- Balloon Class ---------------
    final class Balloon extends SpriteSheet {
      // A flag to know if the balloon was popped
      private boolean popped; 
      // A flag to know if the time to survive has elapsed or not.
      private boolean timeUp; 
      // number of milliseconds spent in a certain level so far
      private long elapsedMs; 

      /**
	 * Constructor
	 */
      public Balloon() {
	// This constructor leaves owner null. respawn, pop and the end of a pop sequence use owner, so
	// they need the two-argument constructor.
	super();
	this.rowCount = 1;
	this.columnCount = 3;
	this.column = this.row = 0;
	this.popped = false;
	this.timeUp = false;
	this.elapsedMs = 0;
	this.frameWidth = 1;
	this.frameHeight = 1;
      }

      /**
	 * Constructor
	 *
	 * @param game the game that contains the balloon
	 * @param img image of the vertical spritesheet
	 */
      public Balloon(BalloonCanvas game, Image img) {
	// The game 
	this.owner = game;
	// initial position
	this.setPosition(0,0);
	// not moving
	this.setSpeed(0,0);
	// The image of the spritesheet
	this.setImage(img);
	// 0 the current frame number
	this.setFrameIndex(0);
	// 0 the elapsed time to calculate the delay between frames
	this.setElapsed(0);
	// frame delay time
	this.setFrameDelay(20);
	// hidden while being set up
	this.setVisible(false);
	// 5 number of rows in the animation spritesheet
	this.setRowCount(5);
	// 1 number of columns in the spritesheet
	this.setColumnCount(1);
	// 0 the currently active row number
	this.setRow(0);
	// 0 the currently active column number
	this.setColumn(0);
	// visible in the screen
	this.setVisible(true);
	// not popped
	this.popped = false;
	// not surpassed the time allocated to survive yet
	this.timeUp = false;
      }

      /**
	 * Return true if the balloon is popped
	 *
	 * @return true if the balloon is popped
	 */
      public final boolean isPopped() {
	return popped;
      }

      /**
	 * Reset the balloon.
	 * The balloon is placed in the center of the play area
	 * with default values.
	 */
      public final void respawn() {
	// number of rows in the spritesheet
	this.setRowCount(5);
	// number of columns in the spritesheet
	this.setColumnCount(1);
	// 0 start with the first row
	this.setRow(0);
	// 0 start with the first column
	this.setColumn(0);
	// reset the time ellapsed so far
	this.elapsed = 0;
	// reset the column again
	this.setColumn(0);
	// stop moving
	this.speedY = this.speedX = 0;
	// place the balloon in the center of the play area
	// (x = the middle of the play area - the middle of the balloon frame) 
	// y is from the playable area's ground - the height of the frame 
	// - the height of the grass (10) 
	this.setPosition(owner.playArea.x + 
	    (owner.playArea.getWidth() - getFrameWidth()) / 2,
	    owner.playArea.y + (owner.playArea.getHeight() - 
	      getFrameHeight() - 10));
	// not popped yet
	this.popped = false;
	this.setVisible(true);
	// not surpassed the time allocated to survive yet
	this.timeUp = false;
	// delay between each frame
	this.setFrameDelay(20);
      }

      /**
	 * Set the balloon to be popped.
	 */
      public final void pop() {
	// Popping twice neither restarts the animation nor replays the sound.
	if (this.popped) {
	  return;
	}

	this.popped = true; // now popped

	this.setRowCount(5);
	this.setColumnCount(1);
	this.setRow(0);
	this.setColumn(0);

	elapsed = 0;
	setSpeedX(0);
	// The popped balloon falls 6px per update until the bottom clamp sets speedY back to 0. speedX 0
	// means no sideways drift.
	setSpeedY(6);
	setFrameDelay(20);
	elapsedMs = 0;
	owner.playSound(owner.explodeSound);
      }

      /**
	 * Determine if the balloon has surpassed its time.
	 *
	 * @return true if the balloon has surpassed its time.
	 */
      public final boolean isTimeUp() {
	return this.timeUp;
      }

      public final void update(long ms) {
	// Once time is up the balloon is frozen, with no animation and no movement.
	if (this.isTimeUp()) {
	  return;
	}

	super.update(ms);
	elapsed += ms;

	// time to change the frame yet?
	if (elapsed > frameDelay) {
	  // The test is strict and the remainder is dropped. With delay 20 and 16ms ticks, the frame
	  // changes every second tick (32 > 20).
	  elapsed = 0; // restart time delay between frames
	  if (popped) {
	    updateFrame(ms);
	  } else {
	    advanceFrame();
	  }
	}
	// Movement runs on every update, not only on frame changes.
	moveAndClamp();
      }

      private void updateFrame(long ms) {
	boolean seqComplete = false;
	// 计算下一帧.
	int frameRows = this.getRowCount();
	int frameCols = this.getColumnCount();
	int col = column;
	int row = this.row;

	// Columns advance first, then rows. Past the last row the sequence is complete and row stays
	// on the last one, so every later frame change completes it again.
	if ((col=col+1) == frameCols) {
	  col = 0;
	  if ((row=row+1) >= frameRows) {
	    seqComplete = true;
	  } else {
	    // if reached the end of the active spritesheet
	    // then go to next row.
	    this.row = row;
	  }
	}

	this.column = col;

	if (seqComplete) {
	  // one second has elapsed?
	  elapsedMs += ms;
	  // elapsedMs only collects the ms of ticks that complete the sequence, not wall time. With
	  // 16ms ticks and a change every second tick, reaching 1000 takes 63 changes, about 2 s.
	  // speedY 0 means the fall has stopped.
	  if (elapsedMs >= 1000 &&
	      speedY == 0)     {
	    elapsedMs = 0;
	    this.timeUp = true;
	    // timeUp stops further updates, so each balloon costs at most one health point.
	    owner.healthBar.setValue(owner.healthBar.getValue() - 1);
	  }
	}
      }

      /**
       * An unpopped balloon only cycles columns in its current row. With one column the frame
       * never changes.
       */
      private void advanceFrame() {
	// Advance one frame.
	if (++column == columnCount) {
	  // wrap around to the first column
	  column = 0;
	}
      }

      private void moveAndClamp() {
	// Prepare for clamping.
	int newX = posX + speedX;
	int newY = posY + speedY;
	int clampY;

	// Try to move the balloon vertically
	// but keep it inside the play area
	if (newY < 0){
	  clampY = 0; // at the top.
	  // no more move. force stop movign by resetting 
	  speedY = 0;    
	} else if (newY > (224 - getFrameHeight() - 32)) {
	  // The bottom limit is fixed at 224 minus frame height minus 32, so a 40px frame stops at y =
	  // 152. X is never clamped.
	  clampY = 224 - getFrameHeight() - 32;
	  // no more move. force stop movign by resetting 
	  speedY = 0;  
	} else {
	  clampY = newY;
	}
	posX = newX;
	posY = clampY;
      }

      /**
	 * Draw the balloon on the canvas of the game and take
	 * into consideration clipping the result so it can be
	 * animated.
	 *
	 * @param g graphics context of the game.
	 * @param curX the x location.
	 * @param curY the y location.
	 */
      public final void drawBalloon(Graphics g, int curX, int curY) {
	if (!isVisible()) {
	  return;
	}

	// Clips to one frame and shifts the sheet so frame (column, row) lands at curX, curY. With
	// 40px frames, row 2 draws the sheet at curY - 80.
	g.setClip(curX, curY, getFrameWidth(), getFrameHeight());
	g.drawImage(sheet, curX - getFrameWidth()*column, 
	    curY - getFrameHeight()*row, Graphics.TOP | Graphics.LEFT);  
	// restore the full clip area
	g.setClip(0, 0, owner.getWidth(), owner.getHeight());
      }
    }
