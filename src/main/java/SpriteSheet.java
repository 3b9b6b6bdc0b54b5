import javax.microedition.lcdui.Image;

/**
 * One image is split into rowCount by columnCount equal cells. row and column pick the cell that
 * is drawn.
 */
class SpriteSheet extends Sprite
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	//////////////////////////////////////////////////////////////////////////////////////
	
	// Variables to sopport cell-based sheet of animation frames
	protected int rowCount;
	protected int columnCount;
	protected int row;
	protected int column;
	
	protected int frameHeight;
	protected int frameWidth;	

	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////
	
	// Constructor
	public SpriteSheet()
	{
		rowCount = 1;
		columnCount = 1;
		row = 0;
		column = 0;
		frameHeight = 1;
		frameWidth = 1;		
	}

	// Methods
	
	// Receives a sprite sheet and sets its height and width
	public final void setImage(Image img)
	{
		// The image must not be null. The frame becomes the whole image while the row and column
		// counts keep their old values, so setRowCount and setColumnCount must be called again
		// after changing the image.
		sheet = img;
		
		// Set new dimensions of a frame
		frameHeight = sheet.getHeight();
		frameWidth = sheet.getWidth();
	}

	// Return number of rows
	public final int getRowCount()
	{
		return rowCount;
	}

	// Return number of columns
	public final int getColumnCount()
	{
		return columnCount;
	}

	// Return the column
	public final int getColumn()
	{
		return column;
	}		
	
	// Return current frame height
	public final int getFrameHeight()
	{
		return frameHeight;
	}

	// Return current frame width
	public final int getFrameWidth()
	{
		return frameWidth;
	}

	// Specify frame rows
	public final boolean setRowCount(int rows)
	{
		// Do we have enough rows?
		if(rows < 1)
			return false;
		
		// Calculate new height
		int newH = sheet.getHeight() / rows;
		
		// Integer division leaves leftover pixels unused. For example, height 20 with 3 rows gives
		// 6. More rows than pixels gives 0 and is rejected with nothing changed.
		if(newH < 1)
			return false;
        
		// Copy row count and reset current row to zero
		rowCount = rows;
		// Setting a new count resets the current row, so it always stays in range.
		row = 0;

		// Save new height
		frameHeight = newH;
		
		return true;
	}

	// Specify frame columns
	public final boolean setColumnCount(int columns)
	{
		// Do we have enough columns?
		if(columns < 1)
			return false;
        
		// Calculate new width
		int newW = sheet.getWidth() / columns;
        
		if(newW < 1)
			return false;
        
		// Copy column count and reset current column to zero
		columnCount = columns;
		column = 0;

		// Save new width
		frameWidth = newW;
        
        return true;
	}

	// Specify current row
	public final boolean setRow(int r)
	{
		// Out of range?
		if(r >= rowCount || r < 0)
            return false;

		// Nothing changes?
        if(r == row)
			return false;
		
		// Change row
		row = r;

		return true;
	}

	// Specify current column
	public final boolean setColumn(int c)
	{
		// Out of range?
		if(c >= columnCount || c < 0)
            return false;
		
		// Nothing changes?
        if(c == column)
			return false;

		// Change column
		column = c;

		return true;
	}

	public void update(long delta)
	{
		super.update(delta);
	}    
}
