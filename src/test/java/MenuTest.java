/*
 * Drives the title, name form and main menu through the running canvas, starting the shared MIDlet
 * once and opening the menu before each test. Each menu test picks an entry by number, waits for
 * the canvas state or screen it leads to, and where there is one presses 5 to come back to menu
 * state 4. Setting changes are checked in memory and again through a freshly loaded Settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The title, the name form and the jobs of the main menu.
 */
public class MenuTest
{
	@BeforeClass
	public static void startGame()
	{
		Game.start();
	}

	@Before
	public void openMenu()
	{
		Game.toMenu();
	}

	@Test
	public void startGoesThroughLogoAndPresentsToTitle()
	{
		// Finds state 1 in the watcher's list and expects 2 and 3 directly after it.
		int logo = Game.states.indexOf(new Integer(1));
		assertEquals("[1, 2, 3]", Game.states.subList(logo, logo + 3).toString());
	}

	@Test
	public void nameFormNamesThePlayerOrGivesPlayer()
	{
		// Forces the title state so 5 opens the name form whatever state an earlier test left.
		Game.set(Game.canvas, "state", new Integer(3));
		Game.press(Canvas.KEY_NUM5);
		NameEntryForm form = (NameEntryForm) Game.get(Game.canvas, "form");
		Game.await("the name form", () -> Game.display.getCurrent() == form);

		HighScoreTable table = (HighScoreTable) Game.get(Game.canvas, "highScores");
		enterName(form, "Ana");
		// Confirming the name moves the canvas to menu state 4.
		assertEquals(4, Game.state());
		Game.await("the canvas", () -> Game.display.getCurrent() == Game.canvas);
		// Each score beats the last so the new entry tops the table: 30 under the typed name, then
		// 40 under the default.
		table.submitScore(30);
		assertEquals("Ana", topName(table));

		// An empty name is recorded as Player.
		enterName(form, "");
		table.submitScore(40);
		assertEquals("Player", topName(table));
	}

	private static void enterName(NameEntryForm form, String name)
	{
		((TextField) Game.get(form, "nameField")).setString(name);
		// Calls the form's listener directly, as choosing its OK command would.
		form.commandAction((Command) Game.get(form, "okCommand"), form);
	}

	private static String topName(HighScoreTable table)
	{
		return ((HighScore) ((java.util.Vector) Game.get(table, "entries")).elementAt(0)).name;
	}

	@Test
	public void upAndDownWrapPastTheHiddenResume()
	{
		Menu menu = (Menu) Game.get(Game.canvas, "menu");
		assertFalse(menu.focused);
		// The unfocused menu starts on 1; up wraps to 8 without stopping at entry 0, and down from
		// 8 wraps back to 1.
		assertEquals(1, menu.selected);

		Game.press(Canvas.KEY_NUM2);
		// Waits until the game has consumed the pending up key at index 4.
		Game.await("up", () -> !Game.canvas.keyPending[4]);
		assertEquals(8, menu.selected);

		Game.press(Canvas.KEY_NUM8);
		Game.await("down", () -> !Game.canvas.keyPending[5]);
		assertEquals(1, menu.selected);
	}

	@Test
	public void musicEntryFlipsRelabelsAndSaves()
	{
		String[] items = (String[]) Game.get(Game.canvas, "menuItems");
		boolean on = Game.canvas.settings.musicEnabled;
		// The label expected after the flip is picked from the value it had before it.
		String label = GameStrings.getText(on ? GameStrings.GST_LABEL_MUSIC_OFF : GameStrings.GST_LABEL_MUSIC_ON);

		Game.choose(2);
		Game.await("the new label", () -> label.equals(items[2]));
		assertEquals(!on, Game.canvas.settings.musicEnabled);
		// A new Settings reads the stored record, so this shows the change was saved.
		assertEquals(!on, new Settings().musicEnabled);
	}

	@Test
	public void soundEntryFlipsRelabelsAndSaves()
	{
		String[] items = (String[]) Game.get(Game.canvas, "menuItems");
		boolean on = Game.canvas.settings.soundEnabled;
		String label = GameStrings.getText(on ? GameStrings.GST_LABEL_SOUND_OFF : GameStrings.GST_LABEL_SOUND_ON);

		Game.choose(3);
		Game.await("the new label", () -> label.equals(items[3]));
		assertEquals(!on, Game.canvas.settings.soundEnabled);
		assertEquals(!on, new Settings().soundEnabled);
	}

	@Test
	public void highScoresShowAndGoBack()
	{
		// Entry 4 leads to state 11 and entry 5 to state 9.
		showAndGoBack(4, 11);
	}

	@Test
	public void gameControlsShowAndGoBack()
	{
		showAndGoBack(5, 9);
	}

	@Test
	public void creditsScrollAndGoBack()
	{
		Game.choose(7);
		Game.await("the credits", () -> Game.state() == 10);
		int y = ((Integer) Game.get(Game.canvas, "creditsY")).intValue();
		// The credits scroll when creditsY falls below its first reading.
		Game.await("the credits to scroll", () -> ((Integer) Game.get(Game.canvas, "creditsY")).intValue() < y);
		Game.press(Canvas.KEY_NUM5);
		Game.await("the menu", () -> Game.state() == 4);
	}

	private static void showAndGoBack(int entry, int screen)
	{
		Game.choose(entry);
		Game.await("screen " + screen, () -> Game.state() == screen);
		Game.press(Canvas.KEY_NUM5);
		Game.await("the menu", () -> Game.state() == 4);
	}

	@Test
	public void howToPlayShowsTheHelpText()
	{
		Game.choose(6);
		Game.await("the help", () -> Game.display.getCurrent() instanceof Alert);
		// The help appears as an Alert whose text is the help string.
		assertEquals(GameStrings.getText(GameStrings.GST_HELP_TEXT), ((Alert) Game.display.getCurrent()).getString());
	}
}
