import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A permanent store for the high score.
 */
final class HighScoreStore {

    /**
     * Record store.
     */
    private static RecordStore store;
    /**
     * Are we loaded already?
     */
    private static boolean loaded = false;

    /**
     * Last string read or saved; loadData returns it, and it is null if reading the store failed.
     */
    private static String cachedData;

    private static final String DEFAULT_DATA = "A@0/B*0~C^0(D)0!E#0%F&0";

    /**
     * Constructor.
     */
    private HighScoreStore() {
    }

    /**
     * Opens store.
     */
    private static void openStore() {
        try {
            // Opened with create set to true, so the first run makes an empty store.
            store = RecordStore.openRecordStore("Agency3", true);
            // Once loaded, only the store handle is needed, so the contents are not read again.
            if (loaded) {
                return;
            }
            if (store.getNumRecords() == 0) {
                // Store is empty, create a new score.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream sos = new DataOutputStream(bos);
                try {
                    byte[] raw;
                    try {
                        // Default list of six zero scores, in the same separator layout that
                        // NameEntryForm writes.
                        sos.writeUTF(DEFAULT_DATA);
                        raw = bos.toByteArray();
                        sos.close();
                    } catch (IOException e) {
                        System.out.println(e);
                        throw new RecordStoreException();
                    }
                    // In a new store the first record gets ID 1, which is the ID that getRecord
                    // and setRecord use.
                    store.addRecord(raw, 0, raw.length);
                    cachedData = DEFAULT_DATA;
                } catch (RecordStoreException rse) {
                    // In the empty-store path a failed write closes the store and leaves
                    // cachedData unset.
                    closeStore();
                    System.out.println(rse);
                }
            } else {
                byte[] raw = store.getRecord(1);
                if (raw != null) {
                    try {
                        // Read in existing score, if valid
                        ByteArrayInputStream bais =
                                new ByteArrayInputStream(raw);
                        DataInputStream sis = new DataInputStream(bais);
                        cachedData = sis.readUTF();
                        sis.close();
                        // An empty saved string is replaced by the default list and written back.
                        if (cachedData.equals("")) {
                            cachedData = DEFAULT_DATA;
                            saveData(cachedData);
                        }
                    } catch (IOException e) {
                        // Invalid record store data, scores are lost.
                    }
                }

            }
            // Set even if reading the record failed, so no later call retries.
            loaded = true;
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }

    /**
     * Closes store. This should be called when we don't need the
     * store any more.
     */
    private static void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                // We lost the high score in closing.
            }
            store = null;

        }
    }

    /**
     * Saves the current high score.
     *
     * @param data New high score data.
     */

    static void saveData(String data) {
        try {

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream sos = new DataOutputStream(bos);
                sos.writeUTF(data);
                byte[] raw = bos.toByteArray();
                sos.close();

                // Check if we have opened store already.
                if (store == null) {
                    openStore();
                    // Relies on openStore leaving the store open; if opening failed, store is null
                    // here and this line throws.
                    store.setRecord(1, raw, 0, raw.length);
                    closeStore();
                } else {
                    store.setRecord(1, raw, 0, raw.length);
                }
            } catch (IOException e) {
                throw new RecordStoreException();
            }
        } catch (RecordStoreException rse) {
            // We lost the high score in saving.
        }
        cachedData = data;
    }

    /**
     * Returns the last saved score.
     *
     * @return Saved high score.
     */
    static String loadData() {
        // Reads the store only once, then answers from the cache.
        if (!loaded) {
            openStore();
            closeStore();
        }
        return cachedData;
    }
}
