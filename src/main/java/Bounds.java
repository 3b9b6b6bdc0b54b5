//--------------- Bounds class --------------
    public final class Bounds {
      // left edge
      public int x;
      // top edge
      public int y;
      // right edge, just past the last column
      public int right;
      // bottom edge, just past the last row
      public int bottom;

      /**
	 * Constructor of an empty rectangle at the origin.
	 */
      public Bounds() {
      }

      /**
	 * Constructor
	 * @param x the left edge
	 * @param y the top edge
	 * @param right the right edge
	 * @param bottom the bottom edge
	 */
      public Bounds(int x, int y, int right, int bottom) {
	// Edges are stored as given and never ordered, so a right smaller than x gives a negative
	// width.
	this.x = x;
	this.y = y;
	this.right = right;
	this.bottom = bottom;
      }

      /**
	 * @return the width of the rectangle
	 */
      public final int getWidth() {
	// The right edge is exclusive, so x 10 and right 42 give a width of 32.
	return right - x;
      }

      /**
	 * @return the height of the rectangle
	 */
      public final int getHeight() {
	return bottom - y;
      }

      /**
	 * Determine if two rectangles overlap.
	 * @param other the other rectangle
	 * @return true if they overlap; a shared edge alone is no overlap.
	 */
      public final boolean intersects(Bounds other) {
	// Strict comparisons make touching rectangles miss: a right of 32 against another x of 32
	// fails other.x < right.
	return x < other.right && other.x < right
	  && y < other.bottom && other.y < bottom;
      }
    }
