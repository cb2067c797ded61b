/*
 * Stores Persistable objects in MIDP record stores, one store per getTypeName value, with the
 * record ID kept on the object. Each method opens the store with creation enabled, performs one
 * operation and closes it in finally. Close errors are ignored so that the original exception
 * reaches the caller. The methods lock this class, so the parse queue's thread and the event thread
 * (and BookmarkStore.saveAll, behind the same lock) use the stores one at a time.
 */
package app.controller;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.ui.Persistable;

public final class Storage {

	
	// Загружает 1 результат, 1 идшник
	public static synchronized Persistable loadObject(int id, Persistable template) throws Exception
			   {
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore(template.getTypeName(), true);
			// A fresh instance of the template's class receives the data, so each Persistable type
			// needs a public no-argument constructor. The template only supplies its class and its
			// store name.
			Persistable result = (Persistable) template.getClass().newInstance();
			result.setKey(id);
			byte[] bb = store.getRecord(id);
			result.fromBytes(bb);
			return result;
		} catch (Exception ex){
			// Any failure, such as an ID with no record, is rethrown unchanged once finally has
			// closed the store.
			throw ex;
		} finally{
			if (store != null){
				try {
					store.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}
	}


	/**
	 *  Сохраняет одну ДБ-запись. Новую запись добавляет в БД и запоминает
	 * полученный номер, существующую обновляет.
	 * @param dbrecord
	 * @throws Exception
	 */
	public static synchronized void saveObject(Persistable dbrecord) throws Exception {
		
		RecordStore store = null;
		try{			
			store = RecordStore.openRecordStore(dbrecord.getTypeName(), true);
			byte[] bb = (dbrecord).toBytes();
			// A new object gets the ID returned by addRecord written back, so a later save updates
			// that record rather than adding a duplicate.
			if (dbrecord.isEmpty()){
				int id = store.addRecord(bb, 0, bb.length);
				dbrecord.setKey(id);
			}	else {
				
				store.setRecord(dbrecord.getKey(), bb, 0, bb.length);
			}
			
		} catch (Exception rsex){
			throw rsex;
		} finally {
			if (store != null){
				try {
					store.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Удаляет указанный объект.
	 * @param record
	 */
	public static synchronized void deleteObject(Persistable record) throws Exception {		
		RecordStore store = null;
		
		try{
			store = RecordStore.openRecordStore(record.getTypeName(), true);
			// An unsaved object has no record, so nothing is removed, though the store is still
			// opened and may be created.
			if (!record.isEmpty()){
				store.deleteRecord(record.getKey());
			}

		} catch (Exception rsex){
			throw rsex;
		} finally{
			if (store != null){
				try {
					store.closeRecordStore();
				} catch (Exception ex) {
				}
			}			
		}		
	}

	public static synchronized Vector loadAll(Persistable type) throws Exception {
		
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore(type.getTypeName(), true);
			// With no filter or comparator, records come in platform order. loadObject may reopen
			// this store because the platform counts nested opens and keeps the store open until
			// each one is closed.
			RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			Vector all = new Vector(enumeration.numRecords());
			while (enumeration.hasNextElement()){
				int recordId = enumeration.nextRecordId();
				Persistable next = loadObject(recordId, type);
				if (next != null){
					all.addElement(next);
				}
			}
			
			return all;
		} catch (Exception rsex){
			throw rsex;
		} finally{
			if (store != null){
				try {
					store.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}
	}
	public static synchronized void deleteStore(Persistable persist) throws Exception {		
		try {
			// The platform refuses to delete a store that is still open, and that error is passed
			// to the caller.
			RecordStore.deleteRecordStore(persist.getTypeName());
		} catch (Exception ex) {
			throw ex;
		}		
	}
}
