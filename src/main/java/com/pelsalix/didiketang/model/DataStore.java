/*
 * Process-wide singleton holding a map from a String key to an inner table of CourseIsLike
 * entries. getInstance creates it lazily under a class lock checked twice, and addHashTable skips
 * null or empty tables. resetInstance drops the instance, so the next getInstance call builds a
 * fresh, empty map.
 */
package com.pelsalix.didiketang.model;

import java.util.Hashtable;
import java.util.Map;

public class DataStore {

	private static  DataStore outInstance;

	/**
	 * map中存放hashTable，hashTable键值对 CourseIsLike String--chapterId
	 */
	private Map<String, Hashtable<String, CourseIsLike>> hashTable;

	private DataStore() {
		hashTable = new Hashtable<String, Hashtable<String, CourseIsLike>>();
	}

	public static DataStore getInstance() {
		if (outInstance== null) {
			synchronized (DataStore.class) {
				if (outInstance == null) {
					outInstance = new DataStore();
				}
			}
		}
		return outInstance;
	}

	/**
	 * Returns the live map, so any put or remove by a caller changes the shared state seen by
	 * everyone.
	 */
	public Map<String, Hashtable<String, CourseIsLike>> getHashMap() {
		return hashTable;
	}

	public Hashtable<String, CourseIsLike> getHashTable(String chapterId) {
		return hashTable.get(chapterId);
	}

	/**
	 * 非空时以batchNo为键存入数据
	 * 
	 * @param batchNo
	 * @param hashTable2
	 */
	public void addHashTable(String batchNo,Hashtable<String, CourseIsLike> hashTable2) {
		if(hashTable2==null||hashTable2.isEmpty()){
			return ;
		}

		// A table already stored under the same batchNo is replaced, not merged.
		hashTable.put(batchNo, hashTable2);   //添加batchNo为key，上面的hashtable为值的map
	}

	public static void resetInstance() {
		outInstance = null;
	}

}
