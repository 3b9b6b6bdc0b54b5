/*
 * Checks single rules on fresh objects instead of through play, using the started MIDlet only for
 * its form, canvas and emulator. Storage tests delete their record store first, so each starts
 * empty, and the failing-storage test swaps the emulator's store manager and restores it
 * afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/**
 * The rules the game's jobs rest on, each checked on its own.
 */
public class RulesTest
{
	@BeforeClass
	public static void startGame()
	{
		Game.start();
	}

	private static String table(HighScoreTable table)
	{
		// Joins entries as name and score pairs separated by commas, the form the expected strings
		// use.
		StringBuffer text = new StringBuffer();
		Vector entries = (Vector) Game.get(table, "entries");
		for (int i = 0; i < entries.size(); i++)
		{
			HighScore h = (HighScore) entries.elementAt(i);
			text.append(h.name).append(' ').append(h.score).append(i + 1 < entries.size() ? ", " : "");
		}
		return text.toString();
	}

	private static void submit(HighScoreTable table, NameEntryForm form, String name, int score)
	{
		// Sets the form's stored name directly; the table takes the name from the form when a
		// score is submitted.
		Game.set(form, "playerName", name);
		table.submitScore(score);
	}

	@Test
	public void highScoreTableKeepsOrderAndEachPlayersBestAndIsSaved() throws Exception
	{
		RecordStore.deleteRecordStore("balloon.hsc");
		NameEntryForm form = (NameEntryForm) Game.get(Game.canvas, "form");
		HighScoreTable scores = new HighScoreTable(form, 176, 208, Font.getDefaultFont());

		submit(scores, form, "Bo", 30);
		submit(scores, form, "Cy", 30);
		submit(scores, form, "Di", 40);
		submit(scores, form, "bo", 20);
		// Ties keep arrival order, Bo before Cy; names match regardless of case, so bo 20 does not
		// displace Bo 30; empty places hold Noname 0.
		assertEquals("Di 40, Bo 30, Cy 30, Noname 0, Noname 0, Noname 0", table(scores));

		submit(scores, form, "bo", 35);
		submit(scores, form, "Ed", 5);
		submit(scores, form, "Fa", 6);
		submit(scores, form, "Gi", 7);
		submit(scores, form, "Hu", 5);
		// bo 35 replaces Bo 30 under the new spelling, and Hu 5 ties Ed 5 for last place but stays
		// out, as a tie does not displace an earlier entry.
		assertEquals("Di 40, bo 35, Cy 30, Gi 7, Fa 6, Ed 5", table(scores));

		scores.saveRecords();
		// A new table loads from the store, so equal text shows the saved table reads back the
		// same.
		assertEquals(table(scores), table(new HighScoreTable(form, 176, 208, Font.getDefaultFont())));
	}

	@Test
	public void settingsStartWithDefaultsAndSaveIntoOneRecord() throws Exception
	{
		RecordStore.deleteRecordStore("balloon.ini");
		Settings settings = new Settings();
		assertFalse(settings.soundEnabled);
		assertTrue(settings.musicEnabled);

		settings.level = 3;
		settings.soundEnabled = true;
		settings.musicEnabled = false;
		settings.save();
		Settings loaded = new Settings();
		assertEquals(3, loaded.level);
		assertTrue(loaded.soundEnabled);
		assertFalse(loaded.musicEnabled);

		RecordStore store = RecordStore.openRecordStore("balloon.ini", false);
		// All settings share one record.
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void unavailableStorageGivesDefaultsAndSavesNothing() throws Exception
	{
		Common phone = (Common) MIDletBridge.getMicroEmulator();
		RecordStoreManager stores = phone.getRecordStoreManager();
		// The proxy fails every openRecordStore and passes all other calls to the real manager.
		phone.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {RecordStoreManager.class}, (proxy, method, args) -> {
				if (method.getName().equals("openRecordStore"))
					throw new RecordStoreException("storage unavailable");
				return method.invoke(stores, args);
			}));
		try
		{
			NameEntryForm form = (NameEntryForm) Game.get(Game.canvas, "form");
			HighScoreTable scores = new HighScoreTable(form, 176, 208, Font.getDefaultFont());
			// With no store the table falls back to six Noname 0 entries, Settings to its
			// defaults, and neither save may throw.
			assertEquals("Noname 0, Noname 0, Noname 0, Noname 0, Noname 0, Noname 0", table(scores));
			scores.saveRecords();

			Settings settings = new Settings();
			assertTrue(settings.musicEnabled);
			settings.save();
		}
		finally
		{
			// Restored in finally so later tests get real storage back.
			phone.setRecordStoreManager(stores);
		}
	}

	@Test
	public void focusedMenuWrapsThroughResume()
	{
		// Nine entries with focus include entry 0, so up from 0 wraps to 8 and down from 8 wraps
		// back to 0.
		Menu menu = new Menu(new String[9], 9, new Bounds(0, 0, 176, 208), Font.getDefaultFont());
		menu.focused = true;
		menu.resetSelection();
		// The extra canvas only carries keyPending; index 4 is up and 5 is down.
		BalloonCanvas keys = new BalloonCanvas(Game.midlet, Game.display);

		keys.keyPending[4] = true;
		menu.handleInput(keys);
		assertEquals(8, menu.selected);

		keys.keyPending[5] = true;
		menu.handleInput(keys);
		assertEquals(0, menu.selected);
	}

	@Test
	public void spriteSheetRefusesBadCounts()
	{
		SpriteSheet sheet = new SpriteSheet();
		sheet.setImage(Image.createImage(40, 200));
		assertTrue(sheet.setRowCount(5));
		// Counts must lie from 1 to the image height; a refused count keeps the last good one, so
		// 5 rows of 200 give 40-high frames.
		assertFalse(sheet.setRowCount(0));
		assertFalse(sheet.setRowCount(201));
		assertEquals(5, sheet.getRowCount());
		assertEquals(40, sheet.getFrameHeight());

		assertFalse(sheet.setColumnCount(-1));
		assertFalse(sheet.setColumnCount(41));
		// The column count stays at 1, so a frame is the full 40 width.
		assertEquals(1, sheet.getColumnCount());
		assertEquals(40, sheet.getFrameWidth());
	}

	@Test
	public void progressBarClampsItsValue()
	{
		ProgressBar bar = new ProgressBar(0, 0, 40, 4, 255, 255, 255, 0, 0, 255, 3);
		bar.setValue(-1);
		assertEquals(0, bar.getValue());
		bar.setValue(4);
		// Values are clamped to 0 through the maximum 3 given last to the constructor.
		assertEquals(3, bar.getValue());
	}

	@Test
	public void scrollingImageWrapsBothWays()
	{
		Image image = Image.createImage(100, 50);
		ScrollingImage left = new ScrollingImage(null, image, 1, -5, 0);
		left.update(1);
		// Moving left, the offset wraps within the width of 100: the first update reads 100 and
		// the next 95.
		assertEquals(new Integer(100), Game.get(left, "offsetX"));
		left.update(1);
		assertEquals(new Integer(95), Game.get(left, "offsetX"));

		ScrollingImage down = new ScrollingImage(null, image, 0, 30, 0);
		down.update(1);
		down.update(1);
		// Two steps of 30 make 60, which wraps by the height of 50 to 10.
		assertEquals(new Integer(10), Game.get(down, "offsetY"));
	}

	@Test
	public void spritesCollideOnlyWhenVisibleAndOverlapping()
	{
		Image image = Image.createImage(128, 32);
		// A 128 by 32 image in four columns gives 32 by 32 frames, both starting at 0, 0.
		CellSprite a = new CellSprite(null, image);
		CellSprite b = new CellSprite(null, image);

		b.setPosition(32, 0);
		// Offsets of 32 only share an edge and miss, 31, 31 overlaps by one pixel, and a hidden
		// sprite never collides.
		assertFalse(a.collidesWith(b));
		b.setPosition(0, 32);
		assertFalse(a.collidesWith(b));
		b.setPosition(31, 31);
		assertTrue(a.collidesWith(b));
		b.setVisible(false);
		assertFalse(a.collidesWith(b));
	}

	@Test
	public void levelMapReadsDigitsAndSkipsCarriageReturns() throws Exception
	{
		char[][] map = new char[7][240];
		Method load = BalloonCanvas.class.getDeclaredMethod("loadLevelMap", String.class, char[][].class);
		load.setAccessible(true);
		// Loads a test map with CR LF line ends through the private loader.
		load.invoke(Game.canvas, "/crlf.lvl", map);

		// Each digit becomes its number, and row 1 starts with 6 because the carriage return is
		// skipped.
		assertEquals("0015", "" + (int) map[0][0] + (int) map[0][1] + (int) map[0][2] + (int) map[0][3]);
		assertEquals(6, map[1][0]);
		assertEquals(0, map[1][1]);
	}
}
