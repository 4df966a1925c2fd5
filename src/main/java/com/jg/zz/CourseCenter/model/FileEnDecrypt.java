/*
 * Runs FileEnDecryptManager's encrypt or decrypt on the file at a path and records the outcome as
 * a FileEnDecryptEntity keyed by that path. Both methods return the manager's result even when
 * saving the record fails, because the DbException is only printed.
 */
package com.jg.zz.CourseCenter.model;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pelsalix.didiketang.utils.FileEnDecryptManager;

public class FileEnDecrypt {

	public static boolean parseDecrypt(DbUtils dbUtils,String path){

		boolean isEncrypt = FileEnDecryptManager.getInstance().decrypt(path, 100);
		FileEnDecryptEntity fileEnDecryptEntity = new FileEnDecryptEntity();
		fileEnDecryptEntity.setPath(path);
		fileEnDecryptEntity.setEncrypt(isEncrypt);
		try {
			// saveOrUpdate replaces any earlier record for the same path, so only the latest
			// outcome is kept.
			dbUtils.saveOrUpdate(fileEnDecryptEntity);
		} catch (DbException e) {
			System.out.println("===="+"dbexception:"+e);
		}
		return isEncrypt;
	}

	public static boolean parseEncrypt(DbUtils dbUtils,String path){
		boolean isEncrypt = FileEnDecryptManager.getInstance().encrypt(path, 100);
		FileEnDecryptEntity fileEnDecryptEntity = new FileEnDecryptEntity();
		fileEnDecryptEntity.setPath(path);
		fileEnDecryptEntity.setEncrypt(isEncrypt);
		try {
			dbUtils.saveOrUpdate(fileEnDecryptEntity);
		} catch (DbException e) {
			System.out.println("===="+"dbexception:"+e);
		}
		return isEncrypt;
	}
}
