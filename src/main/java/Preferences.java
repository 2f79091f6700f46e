/*
 * Keeps string settings in a Hashtable and mirrors them in the RMS store named recordStore, one
 * record per entry written as key|value. The constructor registers itself as the static instance
 * and loads every record. saveEntry updates the table, then rewrites the whole store by deleting
 * all records and adding one per entry, while getValue reads only from memory. Errors while
 * loading or saving are dropped without notice.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Preferences
{
    /**
     * Set by the constructor; the static methods go through it, so a Preferences must be built
     * before saveEntry or getValue.
     */
    private static Preferences instance;
    private Hashtable values;
    
    public Preferences() {
        instance = this;
        values = new Hashtable();
        loadRecords();
    }
    
    private String lookup(String key) {
        return (String)values.get(key);
    }
    
    private void store(String key, String value) {
        // A null value is kept as an empty string, so it reads back as that rather than null.
        if (value == null) {
            value = "";
        }
        values.put(key, value);
    }
    
    // Each record holds one entry written as key|value
    private void loadRecords() {
        RecordEnumeration enumerateRecords = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("recordStore", true);
            enumerateRecords = recordStore.enumerateRecords(null, null, false);
            while (enumerateRecords.hasNextElement()) {
                final byte[] record = enumerateRecords.nextRecord();
                final String entry = new String(record);
                // Only the first '|' splits, so a value may contain '|' but a key may not; a
                // record without '|' gives index -1, substring throws, and the catch ends loading
                // of that record and all later ones.
                final int index = entry.indexOf('\u007c');
                store(entry.substring(0, index), entry.substring(index + 1));
            }
        }
        catch (Exception ex) {}
        finally {
            if (enumerateRecords != null) {
                enumerateRecords.destroy();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception ignored) {}
            }
        }
    }
    
    public static void saveEntry(final String key, final String value) {
        Preferences.instance.store(key, value);
        final Preferences instance = Preferences.instance;
        RecordEnumeration enumerateRecords = null;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("recordStore", true);
            // Rewrite the whole store from the in-memory table
            for (enumerateRecords = recordStore.enumerateRecords(null, null, false); enumerateRecords.hasNextElement(); recordStore.deleteRecord(enumerateRecords.nextRecordId())) {}
            // Hashtable key order is unspecified, so records are written in any order; loading
            // does not depend on it.
            final Enumeration keys = instance.values.keys();
            while (keys.hasMoreElements()) {
                final String entryKey = (String)keys.nextElement();
                final String entryValue = instance.lookup(entryKey);
                // E.g. key volume with value 70 is written as volume|70.
                final String entry = entryKey + "" + '\u007c' + "" + entryValue;
                final byte[] bytes = entry.getBytes();
                recordStore.addRecord(bytes, 0, bytes.length);
            }
        }
        catch (Exception ex) {}
        finally {
            if (enumerateRecords != null) {
                enumerateRecords.destroy();
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                }
                catch (Exception ignored) {}
            }
        }
    }
    
    public static String getValue(final String key) {
        // Returns null for a key that was never stored or loaded.
        return Preferences.instance.lookup(key);
    }
}
