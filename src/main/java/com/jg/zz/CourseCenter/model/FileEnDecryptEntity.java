/*
 * Database row, keyed by file path through @Id, holding the boolean result of the last encrypt or
 * decrypt call that FileEnDecrypt made on that file.
 */
package com.jg.zz.CourseCenter.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class FileEnDecryptEntity implements Serializable {


	private static final long serialVersionUID = -998556949332177123L;
	@Id
	private String path;
	private boolean isEncrypt;

	public FileEnDecryptEntity() {

	}

	public String getPath() {
		return path;
	}

	public void setPath(String videoPath) {
		this.path = videoPath;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

}
