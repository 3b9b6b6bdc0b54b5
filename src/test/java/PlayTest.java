/*
 * Plays level 1 through the running canvas: each test opens the menu, chooses entry 1 and waits
 * through the intro state 5 into play state 6. Tests move the balloon by holding keys or by
 * setting its position, read private fields such as the level map and object grid, and wait for
 * state changes: game over is 7, level completed 8, credits 10 and high scores 11. Map cells are
 * 32 pixels, so row r and column c sit at pixel (c * 32, r * 32).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * A level from New game on: steering, goodies and traps, game over, level end, pause and the
 * in-game menu.
 */
public class PlayTest
{
	@BeforeClass
	public static void startGame()
	{
		Game.start();
	}

	@Before
	public void newGame()
	{
		Game.toMenu();
		Game.choose(1);
		Game.await("the level 1 intro", () -> Game.state() == 5);
		Game.await("play", () -> Game.state() == 6);
	}

	private static Balloon balloon()
	{
		return (Balloon) Game.get(Game.canvas, "balloon");
	}

	// A cell holding the code in rows 0 to 4 with nothing else where the balloon would touch.
	private static int[] isolatedCell(int code)
	{
		char[][] map = (char[][]) Game.get(Game.canvas, "levelMap");
		// Starting at column 8 and stopping before 237 keeps the 2 by 3 window inside the 240
		// columns, and rows 0 to 4 leave the row below inside the 7 rows.
		for (int col = 8; col < 237; col++)
			for (int row = 0; row < 5; row++)
			{
				int others = 0;
				for (int r = row; r < row + 2; r++)
					for (int c = col; c < col + 3; c++)
						others += map[r][c];
				// The window's codes sum to the code only when this cell holds it and the other
				// five are 0: a 5 with five zeros sums to 5.
				if (map[row][col] == code && others == code)
					return new int[] {row, col};
			}
		throw new AssertionError("no free cell with " + code);
	}

	@Test
	public void steeringGoodiesAndTraps()
	{
		Balloon balloon = balloon();
		// The start is a place on the map, whatever the size of the phone's screen.
		int y = balloon.getPosY();
		// The start is pixel row 42 on every screen size.
		assertEquals(42, y);
		Game.hold(Canvas.KEY_NUM2, "the balloon to rise", () -> balloon.getPosY() < y);
		int risen = balloon.getPosY();
		Game.hold(Canvas.KEY_NUM8, "the balloon to sink", () -> balloon.getPosY() > risen);

		int[] cell = isolatedCell(5);
		CellSprite goodie = ((CellSprite[][]) Game.get(Game.canvas, "objectGrid"))[cell[0]][cell[1]];
		int score = Game.canvas.score;
		balloon.setPosition(cell[1] * 32, cell[0] * 32);
		Game.await("the goodie to be taken", () -> !goodie.isVisible());
		// A goodie adds its column plus one, so a column-2 goodie adds 3.
		assertEquals(score + goodie.getColumn() + 1, Game.canvas.score);

		cell = isolatedCell(6);
		balloon.setPosition(cell[1] * 32, cell[0] * 32);
		Game.await("the pop", () -> balloon.isPopped());
		// After the pop the level restarts: health falls to 2, play resumes, and the balloon is
		// back near the start at x under 100 and y 42.
		Game.await("the level to restart", () -> !balloon.isPopped());
		assertEquals(2, Game.canvas.healthBar.getValue());
		assertEquals(6, Game.state());
		assertTrue(balloon.getPosX() < 100);
		assertEquals(42, balloon.getPosY());
	}

	@Test
	public void gameOverSavesTheScoreAndShowsTheTable()
	{
		loseLastBalloon(0);
		// A score of 0 earns no place, so game over goes straight to the menu.
		Game.await("the menu, with no place in the table", () -> Game.state() == 4);

		newGame();
		loseLastBalloon(50);
		Game.await("the high scores", () -> Game.state() == 11);
		// A fresh table reads the record store, so this shows the 50 was saved under the name
		// Player.
		HighScoreTable saved = new HighScoreTable((NameEntryForm) Game.get(Game.canvas, "form"), 176, 208, Font.getDefaultFont());
		HighScore top = (HighScore) ((Vector) Game.get(saved, "entries")).elementAt(0);
		assertEquals("Player 50", top.name + " " + top.score);
	}

	private static void loseLastBalloon(int score)
	{
		// With one balloon left, a pop ends the game.
		Game.canvas.healthBar.setValue(1);
		Game.canvas.score = score;
		balloon().pop();
		Game.await("game over", () -> Game.state() == 7);
	}

	@Test
	public void levelEndLoadsTheNextMapAndLevelTenEndsInCredits() throws Exception
	{
		Game.canvas.score = 7;
		// 7680 is 240 columns of 32 pixels, the end of the map, which completes the level.
		balloon().setPosition(7680, 48);
		Game.await("level completed", () -> Game.state() == 8);
		Game.await("the level 2 intro", () -> Game.state() == 5);
		assertEquals(new Integer(2), Game.get(Game.canvas, "level"));
		// The score carries into the next level.
		assertEquals(7, Game.canvas.score);

		char[][] map = (char[][]) Game.get(Game.canvas, "levelMap");
		InputStream in = getClass().getResourceAsStream("/map2.lvl");
		// The file holds 7 lines of 240 digits; the read in the loop header skips each line's end,
		// and every digit minus '0' must equal the map code.
		for (int row = 0; row < 7; row++, in.read())
			for (int col = 0; col < 240; col++)
				assertEquals(in.read() - '0', map[row][col]);

		// Set while the level 2 intro shows, so the play that follows is level 10, whose end leads
		// to the credits instead of another level.
		Game.set(Game.canvas, "level", new Integer(10));
		Game.await("play", () -> Game.state() == 6);
		balloon().setPosition(7680, 48);
		Game.await("the credits", () -> Game.state() == 10);
	}

	@Test
	public void phonePausingAndResumingKeepsTheGame() throws Exception
	{
		MIDletAccess phone = MIDletBridge.getMIDletAccess(Game.midlet);
		// Pauses and restarts the MIDlet through the emulator; the canvas must stay shown and in
		// play.
		phone.pauseApp();
		phone.startApp();
		assertSame(Game.canvas, Game.display.getCurrent());
		assertEquals(6, Game.state());
	}

	@Test
	public void poundPausesAndResumes()
	{
		Balloon balloon = balloon();
		ScrollingImage background = (ScrollingImage) Game.get(Game.canvas, "background");
		Game.hold(Canvas.KEY_POUND, "the pause", () -> paused());
		// Waits out any frame in progress before reading; position and scroll must then stay still
		// for 200 ms.
		Game.pause(40);
		int x = balloon.getPosX();
		Object scroll = Game.get(background, "offsetX");
		Game.pause(200);
		assertEquals(x, balloon.getPosX());
		assertEquals(scroll, Game.get(background, "offsetX"));

		Game.hold(Canvas.KEY_POUND, "the end of the pause", () -> !paused());
		Game.await("the balloon to go on", () -> balloon.getPosX() > x);
	}

	private static boolean paused()
	{
		return ((Boolean) Game.get(Game.canvas, "paused")).booleanValue();
	}

	@Test
	public void starOpensTheMenuAndResumeReturns()
	{
		Game.press(Canvas.KEY_NUM2);
		Game.hold(Canvas.KEY_STAR, "the menu", () -> Game.state() == 4);
		Menu menu = (Menu) Game.get(Game.canvas, "menu");
		// From play the menu is focused and starts on entry 0, unlike the title menu.
		assertTrue(menu.focused);
		assertEquals(0, menu.selected);

		int x = balloon().getPosX();
		Game.press(Canvas.KEY_NUM5);
		Game.await("the level", () -> Game.state() == 6);
		// Under 30 pixels of movement shows the level did not run on while the menu was open.
		assertTrue(balloon().getPosX() - x < 30);
	}
}
