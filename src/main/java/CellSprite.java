/*
 * Draws one cell of a sprite sheet at a point by clipping to that cell and shifting the whole
 * sheet under the clip. The frame size comes from the row and column counts set against the image,
 * so the image is set before the counts. Timing and movement stay with SpriteSheet, which update
 * passes straight to.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the chosen cell of its sheet. The level's items use it as it is, and the goodies and traps
 * use its subclasses ManualSprite and CyclingSprite.
 */
class CellSprite extends SpriteSheet
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////
  
	// Constructor
	
	public CellSprite()
	{
		// The no-argument form sets the fields directly to a single 1 by 1 frame and sets no
		// owner, image or position.
		rowCount = 1;
		columnCount = 1;
		row = 0;
		column = 0;
		frameHeight = 1;
		frameWidth = 1;		
	}
	
	public CellSprite(BalloonCanvas w, Image i)
    {		
		owner = w;
		
		// Initialize default values
		setPosition(0, 0);
		setSpeed(0, 0);
		setImage(i);
		
		setFrameIndex(0);
		setElapsed(0);
		setFrameDelay(60);
		setVisible(false);

		// On default, the sprite has only one row and four columns
		setRowCount(1);
		// The column count divides the image width, so the image must be set first. Four columns
		// make each frame a quarter of the image width.
		setColumnCount(4);
		setRow(0);
		setColumn(0);
		
		setVisible(true);
	}

    // Methods
    
    // Reset state
    public void reset()
	{
		// Only the elapsed time and visibility go back; frame, row, column and position stay as
		// they were.
		elapsed = 0;
		setVisible(true);
	}

	public void update(long delta)
	{
		super.update(delta);
	}

    public  void paint(Graphics g, int x, int y)
	{
		if(isVisible())
        {
			// The clip limits drawing to one cell. The sheet is shifted so that cell (column, row)
			// lands at x, y, and then the clip is reopened to the whole canvas.
			g.setClip(x, y, getFrameWidth(), getFrameHeight());
			// With 32-wide frames, column 2 puts the sheet at x - 64, so that column falls under
			// the clip.
			g.drawImage(sheet, x - getFrameWidth() * column, 
								 y - getFrameHeight() * row,
								 Graphics.TOP | Graphics.LEFT);
			// The owner's size sets the reopened clip, so painting needs an owner.
			g.setClip(0, 0, owner.getWidth(), owner.getHeight());
        }
	}
	
}
