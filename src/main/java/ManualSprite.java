import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This sprite is laid out like CyclingSprite, but update never advances the frame. The cell
 * changes only through setRow and setColumn.
 */
final class ManualSprite extends CellSprite
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////
	
	// Constructor
	public ManualSprite(BalloonCanvas w, Image img)
    {		
		owner = w;

		// Initialize default values.
		setPosition(0, 0);
		setSpeed(0, 0);
		setImage(img);
		setFrameIndex(0);
		setElapsed(0);
		setFrameDelay(16);

		// There's only 1 row and 10 columns
		setRowCount(1);
		setColumnCount(10);
		setRow(0);
		setColumn(0);

		setVisible(true);

		reset();
	}
	
	// Methods
	public final void reset()
	{
		// setRowCount and setColumnCount below also set row and column back to 0, and they need
		// the image already set.
		setRow(0);
		setColumn(0);

		elapsed = 0;

		setRowCount(1);
		setColumnCount(10);

		setVisible(true);
	}

	public final void update(long delta)
	{
		super.update(delta);		
	}

	public final void paint(Graphics g, int x, int y)
	{
		// Each frame is drawn the same way as in CyclingSprite: clipped to one cell, then the clip
		// is reopened to the whole canvas.
		if(!isVisible())
			return;

		// Set limits to clip to the frame specified
		g.setClip(x, y, getFrameWidth(), getFrameHeight());
		
		// Draw selected cell in the current position
		g.drawImage(sheet, x - getFrameWidth() * column, 
						   y - getFrameHeight() * row, 
					       Graphics.TOP | Graphics.LEFT);

		// Return clip which means "no clip"
		g.setClip(0, 0, owner.getWidth(), owner.getHeight());
	}
}
