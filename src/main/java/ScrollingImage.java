/*
 * Scrolls one image endlessly along one axis by drawing it as two pieces that meet at a moving
 * seam. Once the accumulated delta passes interval, update moves the offset by speed and wraps it
 * to the image size. paint draws both pieces around that offset. Orientation 0 scrolls vertically;
 * any other value scrolls horizontally.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingImage
{
	private BalloonCanvas owner;

	private Image image;

	private int orientation;

	private int speed;

	private long elapsed;

	private long interval;

	private int offsetX;

	private int offsetY;

	public ScrollingImage()
	{
		owner = null;
		orientation = 0;
		speed = 0;
		offsetX = 0;
		offsetY = 0;
		image = null;
		interval = 0;
	}

	public ScrollingImage(BalloonCanvas owner, Image image, int orientation, int speed, int interval)
	{
		this.owner = owner;
		this.image = image;

		setOrientation(orientation);

		this.speed = speed;
		this.interval = interval;
		
		reset();
	}

	public final void reset()
	{
		offsetX = offsetY = 0;
		elapsed = 0;
	}

	// Sets the orientation of the scrolling. 0 for vertical, 1 for horizontal
	private void setOrientation(int orientation)
	{
		this.orientation = orientation;
		reset();
	}

	private int getImageWidth()
	{
		if(image != null)
			return image.getWidth();
		
		return 0;
	}

	private int getImageHeight()
	{
		if(image != null)
			return image.getHeight();
		
		return 0;
	}

	public final void update(long delta)
	{
		elapsed += delta;

		// Elapsed is zeroed rather than reduced by interval, so leftover time is dropped and one
		// update moves at most one step.
		if(elapsed > interval)
		{
			elapsed = 0;

			if(orientation == 0)
			{
				offsetY += speed;

				if(speed > 0)
				{
					// For example, height 100, offsetY 95 and speed 10 give 105 % 100 = 5.
					offsetY %= getImageHeight();
				}
				else if(offsetY < 0)
				{
					// A negative offset resets to the full height: offsetY 3 with speed -5 goes to
					// 100, not 98.
					offsetY = getImageHeight();
				}
			}
			else
			{
				offsetX += speed;

				if(speed > 0)
				{
					offsetX %= getImageWidth();
				}
				else if(offsetX < 0)
				{
					offsetX = getImageWidth();
				}
			}
		}
	}

	public final void paint(Graphics g, int x, int y)
	{
		// Not supporting diagonal scrolling. Let's keep it simple...

		if(orientation == 0)
		{
			// For example, with height 100 and offsetY 30, this call covers 70 rows from source
			// row 0 at y + 30. The next call covers the other 30 rows from source row 70 at y.
			BalloonCanvas.drawImageClipped(g, x, y + offsetY, getImageWidth(), getImageHeight() - offsetY, image, 0, 0);
			BalloonCanvas.drawImageClipped(g, x, y, getImageWidth(), offsetY, image, 0, getImageHeight() - offsetY);
		}
		else
		{
			BalloonCanvas.drawImageClipped(g, x + offsetX, y, getImageWidth() - offsetX, getImageHeight(), image, 0, 0);
			BalloonCanvas.drawImageClipped(g, x, y, offsetX, getImageHeight(), image, getImageWidth() - offsetX, 0);
		}
	}

}
