/*
 * Keeps string pairs in a Hashtable that is filled once, when the object is built, from record 1
 * of the named RMS record store; every put or remove writes the whole table back into that record.
 * The record holds an int count followed by that many key and value pairs, each written with
 * writeUTF. Errors are printed and swallowed, so a store that fails to load starts empty.
 */
package jbfl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The settings store: pairs of strings, written to one RMS record on every change so that they are
 * kept across runs.
 */
public final class Store {
    private final String name;
    private final Hashtable values = new Hashtable();

    Store(String name) {
        this.name = name;
        try {
            RecordStore records = RecordStore.openRecordStore(name, true);
            if (records.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.getRecord(1)));
                for (int count = in.readInt(); count > 0; count--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
            records.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String get(String key) {
        return (String) values.get(key);
    }

    /**
     * Synchronized so that two writers cannot interleave their saves of the table.
     */
    public final synchronized void put(String key, String value) {
        values.put(key, value);
        save();
    }

    public final synchronized void remove(String key) {
        values.remove(key);
        save();
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            // Pairs are written in Hashtable order; the reader puts them back by key, so the order
            // does not matter.
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
            byte[] data = bytes.toByteArray();
            RecordStore records = RecordStore.openRecordStore(name, true);
            // A fresh record store gives its first record id 1, the id the constructor and later
            // saves use.
            if (records.getNumRecords() == 0) {
                records.addRecord(data, 0, data.length);
            } else {
                records.setRecord(1, data, 0, data.length);
            }
            records.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
