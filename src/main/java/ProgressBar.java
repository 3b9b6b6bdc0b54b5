/*
 * Draws a horizontal bar whose filled length shows a value between 0 and a maximum. The
 * constructor fixes position, size, colours and maximum, and starts the bar full. setValue clamps
 * later values into range. paint draws the fill, then a half-intensity line along the top and left
 * edges, then a full-colour outline offset one pixel down and right, which gives the border a
 * shaded edge.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar
{
	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	//////////////////////////////////////////////////////////////////////////////////////

	// Position in screen
	private int posX;
	private int posY;

	// Dimensions
	private int barWidth;
	private int barHeight;

	private int maxValue;
	private int value;

	// Color for the progress bar border
	private int borderRed;
	private int borderGreen;
	private int borderBlue;

	// Fill color
	private int fillRed;
	private int fillGreen;
	private int fillBlue;

	// Is the bar drawn?
	private boolean visible;

	//////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	//////////////////////////////////////////////////////////////////////////////////////

	// Constructor
	public ProgressBar(int posx, int posy, int width, int height, int border_r, int border_g, int border_b, int fill_r, int fill_g, int fill_b, int max_value)
	{
		posX = posx;
		posY = posy;

		barWidth = width;
		barHeight = height;

		maxValue = max_value;
		value = max_value;

		borderRed = border_r;
		borderGreen = border_g;
		borderBlue = border_b;

		fillRed = fill_r;
		fillGreen = fill_g;
		fillBlue = fill_b;

		visible = true;
	}

	// Methods

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int newvalue)
	{
		value = newvalue;

		// Out-of-range values are clamped. For example, setValue(-5) stores 0, and setValue(500)
		// with maxValue 120 stores 120.
		if(value < 0)
			value = 0;

		if(value > maxValue)
			value = maxValue;
	}

	public final void paint(Graphics g)
	{
		if(!visible)
			return;

		// First, fill of current value
		g.setColor(fillRed, fillGreen, fillBlue);
		// The fill width scales value to barWidth with integer division. For example, value 30,
		// maxValue 120 and barWidth 50 give 1500 / 120 = 12 pixels. maxValue must not be zero,
		// since it is the divisor.
		g.fillRect(posX + 1, posY + 1, (value * barWidth) / maxValue, barHeight);

		// Then, borders
		g.setColor(borderRed / 2, borderGreen / 2, borderBlue / 2);
		g.drawLine(posX, posY, posX + barWidth, posY);
		g.drawLine(posX, posY, posX, posY + barHeight);

		g.setColor(borderRed, borderGreen, borderBlue);
		g.drawRect(posX + 1, posY + 1, barWidth, barHeight);
	}
}
