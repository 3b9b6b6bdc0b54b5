import javax.microedition.lcdui.Image;

//----------------------sprite class---------------
    public class Sprite {
      // the game that the sprite is bound to
      protected BalloonCanvas owner = null;
      // X position of the sprite
      protected int posX;
      // Y position of the sprite
      protected int posY;
      // horizontal speed, in pixels per update
      protected int speedX;
      // vertical speed, in pixels per update
      protected int speedY = 0;

      // a flag to know wheteher the sprite is visible or not 
      protected boolean visible;
      // a sequence of images contained in the sprite
      protected Image[] frames;
      // the frame number currently drawn on the screen
      protected int frameIndex; 
      // number of frames
      protected int frameCount;
      // time elapsed since the last frame change
      protected long elapsed;
      // delay between each frame 
      protected long frameDelay;
      // the image of the spritesheet
      protected Image sheet;
      // the state of the sprite (0: sprite sheet, 1: sprite images)
      protected int state;

      /**
	 * Constructor
	 */
      public Sprite () {
	// A new sprite is visible and in sheet mode (state 0), with no image and frameCount 0. Set
	// both before asking for frame sizes.
	this.posX = this.posY = this.speedX = 0;
	this.state = 0;
	this.visible = true;
	this.sheet = null;
	this.frames = null;
	this.frameIndex = 0;
	this.frameCount = 0;
	this.elapsed = 0;
	this.frameDelay = 15;
      }

      /**
	 * Get the state of the sprite (1: image sequence, 
	 * 0: sprite-sheet).
	 *
	 * @return the current sprite state.
	 */
      public final int getState() {
	return state;
      }

      /**
	 * Set the the current frame index.
	 *
	 * @param i the equivalent frame index for this sprite.
	 */
      public final void setFrameIndex(int i) {
	// There is no range check here. The frame-size getters answer 0 for an index at or past
	// frameCount.
	frameIndex = i;
      }

      /**
	 * Set the elapsed time to calculate which frame is being displayed.
	 *
	 * @param t the new elapsed time value.
	 */
      public final void setElapsed(long t) {
	elapsed = t;
      }

      /**
	 * Set the delay to wait between frames before the next 
	 * frame is shown.
	 *
	 * @param t the delay time.
	 */
      public final void setFrameDelay(long t) {
	frameDelay = t;
      }

      /**
	 * Set whether the sprite is visible or not.   If it is not visible
	 * it is not drawn.
	 *
	 * @param v if true, the sprite becomes visible.
	 */
      public final void setVisible(boolean v) {
	visible = v;
      }

      /**
	 * Determine if the sprite is visible or not.
	 * @return true if the sprite is visible
	 */
      public final boolean isVisible() {
	return visible;
      }

      /**
	 * Set the new X location for the sprite.
	 *
	 * @param x the x location for the sprite.
	 */
      public final void setPosX(int x) {
	posX = x;
      }

      /**
	 * Get the current X position of the sprite.
	 * @return the current X pos of the sprite.
	 */
      public final int getPosX() {
	return posX;
      }

      /**
	 * Set the new Y location for the sprite.
	 *
	 * @param y the y location for the sprite.
	 */
      public final void setPosY(int y) {
	posY = y;
      }

      /**
	 * Get the current Y position of the sprite
	 * @return the current Y pos of the sprite.
	 */
      public final int getPosY() {
	return posY;
      }

      /**
	 * Set the position of the sprite.
	 * @param x the new X location of the sprite.
	 * @param y the new Y location of the sprite.
	 */
      public final void setPosition(int x, int y) {
	setPosX(x);
	setPosY(y);
      }

      /**
	 * Get the width of the frame in pixels.
	 *
	 * @return the width of the frame in pixels.
	 */
      public int getFrameWidth() {
	if (getState() == 1) {
	  // In image mode the size is 0 when frames is null or frameIndex is not below frameCount.
	  return (frames != null && frameIndex < frameCount) ? 
	    frames[frameIndex].getWidth() : 0;
	}
	// Sheet mode lays frames side by side: a 96px sheet with frameCount 3 gives 32px frames.
	// frameCount must be nonzero whenever sheet is set.
	return (sheet != null) ? (sheet.getWidth() / frameCount) : 0;
      }

      /**
	 * Get the height of the frame in pixels.
	 *
	 * @return the height of the frame in pixels.
	 */
      public int getFrameHeight() {
	if (getState() == 1) {
	  return (frames != null && frameIndex < frameCount) ?
	    frames[frameIndex].getHeight() : 0;
	}
	// Sheet mode holds a single row, so frame height is the whole sheet height.
	return (sheet != null) ? sheet.getHeight() : 0;
      }

      /**
	 * Set the horizontal speed.
	 * @param x the new horizontal speed.
	 */
      public final void setSpeedX(int x) {
	speedX = x;
      }

      /**
	 * Set the vertical speed.
	 * @param y the new vertical speed.
	 */
      public final void setSpeedY(int y) {
	speedY = y;
      }

      /**
	 * Set the horizontal and vertical speed.
	 * @param x the new horizontal speed.
	 * @param y the new vertical speed.
	 */
      public final void setSpeed(int x, int y) {
	setSpeedX(x);
	setSpeedY(y);
      }

      final void fillBounds(Bounds b) {
	// right and bottom are the position plus the current frame size. A sprite with no image gets
	// zero width and height.
	b.x = this.posX;
	b.y = this.posY;
	b.right = this.posX + this.getFrameWidth();
	b.bottom = this.posY + this.getFrameHeight();
      }

      /**
	 * 判断是否碰撞到其他精灵.
	 * @param other another sprite to test for collision.
	 * @return true if 两精灵相交.
	 */
      public final boolean collidesWith(Sprite other) {
	// not visible, so do not engage in collision
	if (!this.isVisible() || !other.isVisible()) { 
	  // Hidden sprites never collide, whatever their bounds.
	  return false;
	}

	// Fresh Bounds are built on each call from the current frame size, which can change per frame
	// in image mode.
	Bounds b1 = new Bounds();
	Bounds b2 = new Bounds();
	fillBounds(b1);
	other.fillBounds(b2);

	// only 2 object which are total or partially visible
	// can engage in collision
	return b1.intersects(b2);
      }

      /**
	 * Update the sprite; overridden by subclasses.
	 *
	 * @param ms the elapsed time in milliseconds.
	 */
      public void update(long ms) {
	// The base update only checks visibility. Subclasses extend it and call super first.
	if (!isVisible()) {
	  return;
	}
      }
    }
