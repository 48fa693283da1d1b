/*
 * Persists game progress and the music setting in MIDP record stores, each store holding one
 * record. saveGame(String) deletes the named store, recreates it, serializes either the classic
 * record plus one arcade score per level or the music flag into a byte array, and adds it as a
 * single record. loadGame(String) reads the first enumerated record back through the matching
 * reader, and canLoadGame reports whether a store exists with any records. All three share the
 * static rsobj_loadsave handle and close it in their cleanup.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State {
	// Game State
   public static int INT_NULL = -9999;
   static final String RS_SETTINGS = "A",
                       RS_LOADSAVE = "B", 
                       RS_TMPSAVE = "C";
	static RecordStore rsobj_settings = null;
    static RecordStore rsobj_loadsave = null;
	public State() {
	}
	
	// Saves the game into a byte array
    private void  saveGame(DataOutputStream data) throws IOException {
    	System.out.println("saveGame(data) - in");
        try {
        	// Field order must match loadGame: one int, then MAX_LEVELS ints; with 10 levels the
        	// record is 4 + 40 = 44 bytes. An exception is only logged, so whatever was written
        	// still gets stored.
        	data.writeInt(X.game.classicRecord);
	    	for (int i = 0; i < X.game.MAX_LEVELS; i++) {
				System.out.println("SAVE ARCADE :"+i);
	    		data.writeInt(X.game.arcadeScore[i]);
			}
        } catch(Exception e) { System.out.println("Error saveGame: " + e); }
    	System.out.println("saveGame(data) - out");
    }
    private void saveSettings(DataOutputStream data) throws IOException {
    	System.out.println("saveGame(data) - in");
    	// The settings record is a single boolean byte, read back by loadSettings.
    	data.writeBoolean(X.game.music);
    	System.out.println("saveGame(data) - out");
    }
    public void saveGame(String rstoreName) {
    	System.out.println("saveGame() - in");
        // Deleting first leaves the recreated store with only the new record, which is what
        // loadGame relies on when it takes the first record; a missing store is just logged.
        deleteSavedGame(rstoreName);
    	try {
        	rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);
        	ByteArrayOutputStream array = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(array);
            // The names are compared by reference, so callers must pass the same constant objects;
            // any other name adds an empty record.
            if(rstoreName==X.loadsave.RS_LOADSAVE) saveGame(data);
            else if(rstoreName==X.loadsave.RS_SETTINGS)saveSettings(data);
            rsobj_loadsave.addRecord(array.toByteArray(), 0, (array.toByteArray()).length);
            rsobj_loadsave.closeRecordStore();
    	} catch(Exception ex) {
    		System.out.println(ex.toString());
    		// On failure the store is removed, so a partly written store is not left behind for
    		// canLoadGame to report.
    		deleteSavedGame(rstoreName);
    	} finally {
    		// The store may already be closed by the try block; the resulting exception from the
    		// second close is ignored.
    		if (rsobj_loadsave != null) {
    			try {
    				rsobj_loadsave.closeRecordStore();
    			} catch(Exception ex) { }
    		}
    	}
    	System.out.println("saveGame() - out");
    }
    
    public void deleteSavedGame(String rstoreName) {
    	System.out.println("deleteSavedGame(boolean) - in");
    	try {
    		RecordStore.deleteRecordStore(rstoreName);
    	} catch(Exception ex) {
    		System.out.println(ex.toString());
    	}
    	System.out.println("deleteSavedGame(boolean) - out");
    }
    public void deleteSavedGame() {
    	System.out.println("deleteSavedGame(boolean) - in");
    	try {
    		RecordStore.deleteRecordStore(X.loadsave.RS_LOADSAVE);
    	} catch(Exception ex) {
    		System.out.println(ex.toString());
    	}
    	System.out.println("deleteSavedGame(boolean) - out");
    }
    
    // Loads the game from a byte array
    private void loadGame(DataInputStream data) throws IOException {
    	System.out.println("loadGame(data) - in");
        try {
            X.game.classicRecord = data.readInt();
            // If the record is shorter than expected, readInt throws at the end of data and the
            // remaining scores keep their previous values.
            for(int i=0;i<X.game.MAX_LEVELS;i++) {
        		X.game.arcadeScore[i] = data.readInt();
                System.out.println("LOAD DATA : "+i);
            }
        } catch(Exception e) { System.out.println("error loadGame: " +  e);}
    	System.out.println("loadGame(data) - out");
    }
    private void loadSettings(DataInputStream data) throws IOException {
    	System.out.println("loadGame(data) - in");
    	X.game.music = data.readBoolean();
    	System.out.println("loadGame(data) - out");
    }
    public void loadGame(String rstoreName) {
    	System.out.println("loadGame() - in");
    	try {
        	// Opening without create makes a missing store throw, which is logged and leaves the
        	// game state unchanged.
        	rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
            RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
        	// An empty store makes nextRecordId throw, handled the same way as a missing store.
        	int i = renum.nextRecordId();
            byte[] record = rsobj_loadsave.getRecord(i);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
            if(rstoreName==X.loadsave.RS_LOADSAVE) loadGame(data);
            else if(rstoreName==X.loadsave.RS_SETTINGS) loadSettings(data);
            rsobj_loadsave.closeRecordStore();
    	} catch (Exception ex) {
    		System.out.println(ex.toString());
    	} finally {
    		if (rsobj_loadsave != null) {
    			try {
    				rsobj_loadsave.closeRecordStore();
    			} catch(Exception ex) { }
    		}
    	}
    	System.out.println("loadGame() - out");
    }
    public static boolean canLoadGame(String rstoreName) {
    	System.out.println("canLoadGame() - in");
    	boolean retVal = false;
        RecordEnumeration renum = null;
    	try {
        	// A missing store throws here, so the result stays false.
        	rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
            renum = rsobj_loadsave.enumerateRecords(null, null, false);
            retVal = (renum.numRecords()>0);
            rsobj_loadsave.closeRecordStore();
            rsobj_loadsave = null;
            renum = null;
            System.gc();
    	} catch(Exception ex) {
    		retVal = false;
    	}
    	// The handle is nulled after a successful close, so this close only runs when an exception
    	// happened after the open.
    	if (rsobj_loadsave != null) {
    		try {
    			rsobj_loadsave.closeRecordStore();
    		} catch(Exception ex) { }
       	}
       	rsobj_loadsave = null;
       	renum = null;
        System.gc();
    	System.out.println("canLoadGame() - out");
    	return retVal;
    }
}
