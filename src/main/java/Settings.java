import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//---------------  settings class ---------------
    public final class Settings {
      // 当前难度等级
      public byte level = 0; 
      // 启用\禁用声音
      public boolean soundEnabled = false;  
      // 启用\禁用音乐
      public boolean musicEnabled = false; 
      // 持久化名称
      private String storeName;
      // 持久化ID
      private int recordId;

      /**
       * 构造函数.
       */
      public Settings() {
	// Defaults come first, so any field that load does not reach keeps its default.
	setDefaults();
	// 配置保存为ini
	storeName = "balloon.ini";
	//读取配置
	if (!load()) {
	  // 添加记录
	  createRecord();
	}
      }

      //默认配置.
      private void setDefaults() {
	level = 0;
	soundEnabled = false;
	// Music defaults to on here, overriding the field initializer.
	musicEnabled = true;
      }

      /**
       * 加载游戏配置.
       */
      private boolean load() {
	// Declare a RecordStore object
	// 持久化存储
	RecordStore recordStore = null;
	// 迭代器
	RecordEnumeration re = null;
	// 默认true
	boolean success = true;
	// 行数
	int numRecords = 0;

	try {
	  // Passing true creates the store when it is missing.
	  recordStore = RecordStore.openRecordStore(storeName, true );
	} catch (RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  return false;
	}

	try {
	  numRecords = recordStore.getNumRecords();
	} catch (RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  success = false;
	}

	// An empty store reports failure, so the constructor writes a first record.
	if (numRecords > 0) {
	  try {
	    re = recordStore.enumerateRecords(null, null, false);
	  } catch (RecordStoreException ex) {
	    System.out.println(ex);
	    ex.printStackTrace();
	    success = false;
	  }

	  try {
	    // Every record overwrites the fields, so with several records the last one enumerated wins
	    // and recordId points to it. Without a comparator the order is unspecified.
	    while (re.hasNextElement()) {
	      // Get the id of the next record to read
	      int id = re.nextRecordId();

	      byte[] buffer = recordStore.getRecord(id);

	      // 读取二进制流
	      DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(buffer));
	      try {
		recordId = id;
		// Record layout is one byte for level, then sound and music as one-byte booleans, three
		// bytes in all. A short record keeps whatever was read before EOF.
		level = dataIn.readByte();
		soundEnabled = dataIn.readBoolean();
		musicEnabled = dataIn.readBoolean();
	      } catch(EOFException ex) {
		System.out.println(ex);
		ex.printStackTrace();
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

	} else {
	  success = false;
	}

	try {
	  recordStore.closeRecordStore ();
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  success = false;
	}

	// Any failure makes the constructor add a new record, even when records already exist.
	return success;
      }

      /**
       * 保存游戏配置.
       */
      public final void save() {
	ByteArrayOutputStream dataOut;
	DataOutputStream dos;
	RecordStore recordStore = null;

	dataOut = new ByteArrayOutputStream();
	dos = new DataOutputStream(dataOut);

	// Open the record store
	try {
	  recordStore = RecordStore.openRecordStore(storeName,true);
	} catch (RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  return;
	}

	// Write the data.
	try {
	  dos.writeByte(level);
	  dos.writeBoolean(soundEnabled);
	  dos.writeBoolean(musicEnabled);
	  dos.flush();
	} catch (IOException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}

	//convert output stream to a byte array for saving
	byte[] b = dataOut.toByteArray();

	// Replace the stored record. It is the one that recordId names, so load or createRecord must
	// have set it.
	try {
	  recordStore.setRecord(recordId, b, 0, b.length);
	  dataOut.reset();
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}

	// Close the RecordStore
	try {
	  recordStore.closeRecordStore ();
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}
      }

      /**
       * Create the initial settings record.
       */
      private void createRecord() {
	// Declare a RecordStore object
	RecordStore recordStore = null ;
	// Declare a ByteArrayOutputStream object
	ByteArrayOutputStream dataOut;
	// Declare a DataOutputStream object
	DataOutputStream dos;

	dataOut = new ByteArrayOutputStream();
	dos = new DataOutputStream(dataOut);

	// Open the RecordStore for read/write access.
	try {
	  recordStore = RecordStore.openRecordStore(storeName,true);
	} catch (RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	  return;
	}

	// Write the current values
	try {
	  int id = 0;
	  try {
	    // The next id is read before addRecord so that recordId matches the id addRecord assigns.
	    id = recordStore.getNextRecordID();
	  } catch( RecordStoreException ex) {
	    System.out.println(ex);
	    ex.printStackTrace();
	  }
	  recordId = id;
	  // Uses the same layout that load reads: level, then sound, then music.
	  dos.writeByte(level);
	  dos.writeBoolean(soundEnabled);
	  dos.writeBoolean(musicEnabled);
	  dos.flush();
	} catch (IOException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}

	//convert output stream to a byte array for saving
	byte[] b = dataOut.toByteArray();

	try {
	  recordStore.addRecord(b, 0, b.length);
	  dataOut.reset();
	} catch (RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}

	// Close the RecordStore now
	try {
	  recordStore.closeRecordStore ();
	} catch( RecordStoreException ex) {
	  System.out.println(ex);
	  ex.printStackTrace();
	}
      }
    }
