import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//---------------- high score table class----------------
    public final class HighScoreTable {
      //得分列表
      private Vector entries; 
      //注册信息
      private NameEntryForm profile; 
      //字体
      private Font font; 
      //屏幕宽高
      private int screenWidth, screenHeight; 

      /**
	 * Constructor.
	 *
	 * @param profile profile of the currently logged in player.
	 * @param w the width of the area of the high score
	 * @param h the height of the area of the high score
	 * @param font the font object used to draw text of the high score
	 */
      public HighScoreTable //构造参数
	(
	 NameEntryForm profile, 
	 int w, 
	 int h, 
	 Font font) {
	  //保存参数
	  this.profile = profile;
	  this.font = font;
	  this.screenWidth = w;
	  this.screenHeight = h;
	  // entries is kept in descending score order, and every insertion goes through insertSorted.
	  this.entries = new Vector();
	  // load the high scores
	  boolean retrieved = loadRecords();
	  // A failed load or an empty store falls back to the defaults, so the table is never empty
	  // afterwards. submitScore relies on that.
	  if (!retrieved || count() <= 0) {
	    // 不能读取持久化列表
	    // 用默认值
	    resetDefaults();
	  }
	}

      /**
       * 重设列表为默认值.
       */
      private void resetDefaults() {
	entries.removeAllElements();
	// Six entries set the default table length, which submitScore then keeps constant.
	entries.addElement(new HighScore("Noname", 0));
	entries.addElement(new HighScore("Noname", 0));
	entries.addElement(new HighScore("Noname", 0));
	entries.addElement(new HighScore("Noname", 0));
	entries.addElement(new HighScore("Noname", 0));
	entries.addElement(new HighScore("Noname", 0));
      }

      /**
       * 读取持久化列表.
       */
      private boolean loadRecords() {
	// 声明RecordStore
	RecordStore recordStore = null ;
	// 记录迭代器
	RecordEnumeration re = null;
	// 默认true
	boolean success = true;

	//Open the high score record store
	//持久化保存位置:
	try {
	  // The store holds one record per entry: a UTF name followed by an int score, as saveRecords
	  // writes them.
	  recordStore = RecordStore.openRecordStore("balloon.hsc", true) ;
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  return false;
	}

	try {
	  re = recordStore.enumerateRecords(null, null, false);
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  success = false;
	}

	// 清空列表
	entries.removeAllElements();
	// Entries are cleared before reading, so a load that fails partway leaves a partial list. The
	// constructor then replaces it with defaults.
	try {
	  while (re.hasNextElement()) {
	    // 读取ID
	    int id = re.nextRecordId();
	    byte[] buffer = recordStore.getRecord(id);  
	    // 读取二进制码流
	    DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(buffer));
	    // Java evaluates arguments left to right, so the name is read before the score, matching
	    // the write order. insertSorted restores the order whatever the enumeration order.
	    try {
	      // 读取最终名称与分数
	      insertSorted(new HighScore(dataIn.readUTF(), dataIn.readInt()));
	    } catch (EOFException ex) {
	      System.out.println(ex);
	      ex.printStackTrace();
	      // A short record only marks failure and the loop goes on. Other IOExceptions end the
	      // loop.
	      success = false;
	    }
	  }
	} catch (RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  success = false;
	} catch (IOException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  success = false;
	}

	// 关闭持久化流.
	try {
	  recordStore.closeRecordStore () ;
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  success = false;
	}

	return success;
      }

      /**
       * 保存得分列表为持久化.
       */
      public final void saveRecords() {
	RecordStore recordStore = null ;
	RecordEnumeration re = null;
	ByteArrayOutputStream dataOut;
	DataOutputStream dos;

	dataOut = new ByteArrayOutputStream();
	dos = new DataOutputStream(dataOut);

	try {
	  recordStore = RecordStore.openRecordStore("balloon.hsc", true);
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  return;
	}

	// Delete all existing records.
	try {
	  re = recordStore.enumerateRecords(null, null, false);
	} catch( RecordStoreException ex)     {
	  System.out.println(ex);
	  ex.printStackTrace();
	}

	// 删除所有原始列表
	try {
	  // All old records are deleted before any new one is added. A save that stops in between
	  // leaves fewer records, and an empty store loads as defaults.
	  while (re.hasNextElement()) {
	    int id = re.nextRecordId();
	    try {
	      // 删除记录.
	      recordStore.deleteRecord(id);
	    } catch( RecordStoreException ex) {
	      System.out.println(ex);
	      ex.printStackTrace();
	    }
	  }
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}

	// store the current high score table in the record store
	for (int cursor=0; cursor < count(); ++cursor) {
	  HighScore entry = (HighScore) entries.elementAt(cursor);
	  try {
	    dos.writeUTF(entry.name);
	    dos.writeInt(entry.score);
	    dos.flush();
	  } catch (IOException ex) {
	    System.out.println(ex);
	    ex.printStackTrace();
	  }   

	  // 转为二进制保存
	  byte[] b = dataOut.toByteArray();
	  // 写入列表
	  try {
	    recordStore.addRecord(b, 0, b.length);
	    // Resetting after each add keeps one entry per record.
	    dataOut.reset();
	  } catch( RecordStoreException ex) {
	    System.out.println(ex);
	    ex.printStackTrace();
	  }
	}
	// 关闭持久化列表
	try {
	  recordStore.closeRecordStore ();
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}
      }

      /**
       * 内存得分列表的行数.
       * @return the number of entries in the high score table
       */
      private int count() {
	return entries.size();
      }

      /**
       * 添加得分到列表.
       * 如果曾有更高的得分记录，则替换.
       * @param score player score to add to the current high scores
       */
      public final void submitScore(int score) {
	// The score is stored under the profile's current spelling, while the lookup ignores case.
	HighScore candidate = new HighScore(profile.getName(), score);
	int playerIndex;
	// if current player appears in high 
	// score table, try to improve his rank
	if ((playerIndex = findPlayerIndex()) != -1) { 
	  HighScore current = (HighScore) entries.elementAt(playerIndex);
	  // player beat his score rank?
	  if (candidate.score > current.score) {
	    // Only a strictly higher score replaces the player's own entry. Removing and then
	    // reinserting keeps the length.
	    entries.removeElementAt(playerIndex);
	    insertSorted(candidate); // insert the new score at proper order
	  }
	} else { // player is not in the table
	  // check players with lowest score
	  HighScore lowest = (HighScore) entries.elementAt(count()-1);
	  // The lowest entry is last. Example: 50,40,30 plus 35 gives 50,40,35,30, then 30 is dropped.
	  // A score equal to the lowest does not enter.
	  if (candidate.score > lowest.score) {
	    insertSorted(candidate);
	    entries.removeElementAt(count()-1); // remove lowest player
	  }
	}
      }

      /**
       * 将得分置入得分列表合适的位置.
       * @param candidate the high score value to add to the table
       */
      private void insertSorted(HighScore candidate) {
	Enumeration elements = entries.elements();
	HighScore hs;

	while (elements.hasMoreElements()) {
	  hs = (HighScore)elements.nextElement();
	  // 替换没那么得分的玩家
	  if (hs.score < candidate.score) {
	    // Inserts before the first strictly lower score, so ties go after existing equal scores:
	    // 40 into 50,40,30 lands at index 2. Returning at once avoids continuing the enumeration
	    // over the changed Vector.
	    entries.insertElementAt(candidate, entries.indexOf(hs));
	    return;
	  }
	}
	// 追加到列表末尾
	entries.addElement(candidate);
      }

      /**
       * 在最高得分列表中查找玩家得分.
       *
       * @return index of the player's high score 
       * if found, otherwise -1
       */
      public final int findPlayerIndex() {
	// get current player name
	String playerName = profile.getName().toUpperCase();

	// search for player in high score table
	for(int cur = 0; cur < count(); ++cur) {
	  HighScore h = (HighScore) entries.elementAt(cur);
	  // The match ignores case and the first match wins, so a player named "noname" matches the
	  // top default entry.
	  if (playerName.compareTo(h.name.toUpperCase()) == 0) {
	    return cur;
	  }
	}

	return -1;
      }

      /**
       * 绘制最高得分列表.
       *
       * @param g graphics context to draw the high scores.
       */
      public final void paint(Graphics g) {
	// The layout counts the header, a blank row and each entry as rows with 3px gaps. Font 14 and
	// 6 entries give 8*14 + 3*7 = 133 px, centered vertically.
	String header=GameStrings.getText(GameStrings.GST_HIGH_SCORES);

	// the height of the high scores detailed area
	int tableHeight = (font.getHeight() * (2+count())) + 3 * ((2+count())-1);
	// the Y coordinate of the top  of the table text.
	int top = (screenHeight - tableHeight) / 2;
	g.setFont(font);
	g.setColor(32, 32, 32);

	g.drawString( header, (screenWidth - font.stringWidth(header)) / 2, 
	    top, Graphics.TOP | Graphics.LEFT);
	g.setColor(200, 200, 200);
	g.drawString(header, (screenWidth - font.stringWidth(header)) / 2 + 1, 
	    top + 1, Graphics.TOP | Graphics.LEFT);
	// the y position for the remiaing of table
	int y = top + font.getHeight() + font.getHeight() + 3;
	// the x coordinate of the player name part of table.
	int x = (screenWidth - font.stringWidth("Jorin Madek   9999")) / 2;
	// the x coordinate of the player score part of table.
	int xscore = x + font.stringWidth("Jorin Madek   9999");

	// get current player name
	String playerName = profile.getName().toUpperCase();

	// Names start at x and scores end at xscore. Both come from the width of a fixed sample line,
	// not from the entries.
	for(int cur = 0; cur < count(); ++cur) {
	  HighScore h = (HighScore) entries.elementAt(cur);
	  String score;
	  // Every entry whose name matches the player, ignoring case, is drawn in white.
	  if (playerName.compareTo(h.name.toUpperCase()) == 0) {
	    // if it is the current player, draw it in different color
	    g.setColor(32, 32, 32);
	    g.drawString(h.name, x, y, Graphics.TOP | Graphics.LEFT);
	    g.setColor(255, 255, 255);
	    g.drawString(h.name, x+1, y+1, 
		Graphics.TOP | Graphics.LEFT);
	    // the player score
	    score = Integer.toString(h.score);
	    g.setColor(32, 32, 32);
	    g.drawString(score, xscore-font.stringWidth(score), y, 
		Graphics.TOP | Graphics.LEFT);
	    g.setColor(255, 255, 255);
	  } else {
	    g.setColor(32, 32, 32);
	    g.drawString(h.name, x, y, Graphics.TOP | Graphics.LEFT);
	    g.setColor(200, 200, 200);
	    g.drawString(h.name, x+1, y+1, 
		Graphics.TOP | Graphics.LEFT);
	    score = Integer.toString(h.score);
	    g.setColor(32, 32, 32);
	    g.drawString(score, xscore-font.stringWidth(score), y, 
		Graphics.TOP | Graphics.LEFT);
	    g.setColor(200, 200, 200);
	  }

	  // This is the shadow pass at +1px, in the color chosen above.
	  g.drawString(score, xscore-font.stringWidth(score)+1, y+1, 
	      Graphics.TOP | Graphics.LEFT);

	  // The row step matches the 3px gap used for the layout height.
	  y += font.getHeight() + 3;
	}
      }
    }
