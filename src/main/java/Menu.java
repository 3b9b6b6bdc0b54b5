import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//--------------- Menu class --------------
    public final class Menu {
      // index of the selected menu item
      public int selected; 
      // menu items
      private String[] items; 
      // total number of items on the menu
      private int count; 
      // the area where the menu will be drawn
      private Bounds layout; 
      // the font used to draw the menu text
      private Font font; 
      // the Y position of the top level menu item
      private int top;

      // index starts from 0 if the user has focus on the 
      // menu otherwise from 1
      public boolean focused = false;

      /**
	 * Constructor 
	 * @param items menu items labels
	 * @param count number of items 
	 * @param area area where menu will be drawn
	 * @param font font used to draw the menu
	 */
      public Menu(String[] items, int count, 
	  Bounds area, Font font) {
	this.selected = 0;
	this.items = items;
	this.count = count;
	this.layout = area;
	this.font = font;
	this.focused = false;
	this.layoutRows();
	this.resetSelection();
      }

      /**
	 * Set the selection to the first menu item.
	 */
      public final void resetSelection() {
	// An unfocused menu hides item 0 entirely: it is neither drawn nor reachable, so the selection
	// starts at 1. Call this after changing focused so the selection and row layout match.
	selected = focused ? 0 : 1;
	layoutRows();
      }

      /**
	 * Get the location of the first row where  
	 * the menu items will be drawn.
	 */
      private void layoutRows() {
	// Centers the visible rows with 5px gaps. Example: height 100, font 12, count 4, unfocused
	// gives 3 rows, so (100 - 36 - 10) / 2 = 27, then offset by layout.y.
	top = (layout.getHeight() - (font.getHeight() * (focused ? count : count-1)) -
	    (5 * (focused ? count-1 : count-2))) / 2;
	top += layout.y;
      }

      /**
	 * Handle input to move the selection up and down
	 * and to select the current menu item.
	 *
	 * @param canvas the canvas that the menu is bound to.
	 */
      public final void handleInput(BalloonCanvas canvas) {
	// key slots: 4 moves up, 5 moves down, 6 selects
	if (focused) {
	  if (canvas.keyPending[4]) {
	    // Clearing the slot consumes the press, so one press moves one step.
	    canvas.keyPending[4] = false;
	    if (--selected < 0) {
	      // Wraps to the last item.
	      selected = count - 1;
	    }
	  }
	  if (canvas.keyPending[5]) {
	    canvas.keyPending[5] = false;
	    if (++selected >= count) {
	      selected = 0;
	    }
	  }

	  if (canvas.keyPending[6]) {
	    canvas.keyPending[6] = false;
	    canvas.onMenuSelect(selected);
	  }
	} else {
	  // Exclude the first menu item from navigation when the user has no fovus 
	  // on the menu.
	  if (canvas.keyPending[4]) {
	    canvas.keyPending[4] = false;
	    // Wrapping skips item 0: moving up from 1 goes to count-1, and moving down from the last
	    // item goes back to 1.
	    if (--selected < 1) {
	      selected = count-1;
	    }
	  }
	  if (canvas.keyPending[5]) {
	    canvas.keyPending[5] = false;
	    if (++selected >= count) {
	      selected = 1;
	    }
	  }

	  if (canvas.keyPending[6]) {
	    canvas.keyPending[6] = false;
	    canvas.onMenuSelect(selected);
	  }
	}
      }

      /**
	 * Paint the menu in the graphics context passed in.
	 *
	 * @param g graphics context to paint the menu in.
	 */
      public final void paint(Graphics g) {
	// the Y position where the item will be drawn
	int y = top;

	int n = focused ? 0 : 1;
	for (int i = n; i < count; ++i) {
	  // Centers each label horizontally within layout.
	  int x = layout.x + (layout.getWidth() -font.stringWidth (items[i])) / 2;
	  g.setFont(font);

	  // check to see if the current item is selected or not
	  if (i == selected) {
	    g.setColor(64,64,64);
	    g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);        
	    g.setColor(255, 255, 255);
	  } else {
	    g.setColor(64,64,64);
	    g.drawString(items[i], x, y, Graphics.TOP | Graphics.LEFT);        
	    g.setColor(200, 200, 200);
	  }

	  // This 1px-offset draw over the dark one makes a shadow. The color chosen above marks the
	  // selection: white versus grey.
	  g.drawString(items[i], x+1, y+1, Graphics.TOP | Graphics.LEFT);        

	  // The row step must match the 5px gap used in layoutRows.
	  y += font.getHeight() + 5;
	}
      }
    }
