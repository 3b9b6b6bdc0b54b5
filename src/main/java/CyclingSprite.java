import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class CyclingSprite extends CellSprite
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////
	
	// Constructor
	public CyclingSprite(BalloonCanvas w, Image img)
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
		// setRowCount and setColumnCount below also set row and column back to 0.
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

		elapsed += delta;

		// One column is advanced each time elapsed exceeds frameDelay, which is 16 here. The
		// column wraps with the modulo, so with 10 columns column 9 goes to 0. The row never
		// changes here.
		if(elapsed > frameDelay)
		{
			// Change current column -> Next animation frame
			column = (column + 1) % columnCount;
			
			elapsed = 0;			
		}
	}

	public final void paint(Graphics g, int x, int y)
	{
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
