/*
 * Copies a byte range from a FileChannel into a file, creating parent folders, and deletes folders
 * through FileHelper.
 */
package com.pelsalix.didiketang.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import com.jg.zz.util.FileHelper;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 从通道当前位置读出length个字节,写到basePath/name(目录不存在时创建)
	 */
	public static void releaseFile(String basePath, String name, long length, FileChannel fc)
			throws IOException {
		File file = new File(basePath, name);
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			ByteBuffer buffer = ByteBuffer.allocate(8192);
			long left = length;
			while (left > 0) {
				buffer.clear();
				// Caps the last read at what remains. For example, length 10000 reads 8192 bytes,
				// then 1808, leaving the channel just past the range.
				if (left < buffer.capacity()) {
					buffer.limit((int) left);
				}
				int read = fc.read(buffer);
				// If the channel ends before length bytes, copying stops without error and the
				// file is shorter.
				if (read < 0) {
					break;
				}
				fos.write(buffer.array(), 0, read);
				left -= read;
			}
		} finally {
			fos.close();
		}
	}

	/** 删除文件夹及其中所有文件 **/
	public static void deleteDir(File dir) {
		FileHelper.deleteFile(dir);
	}
}
