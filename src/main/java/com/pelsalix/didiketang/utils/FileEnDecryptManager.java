/*
 * Flips every bit of a file's first n bytes in place. Applying the flip twice restores the data,
 * so encrypt and decrypt share invert and differ only in how they report the result.
 */
package com.pelsalix.didiketang.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载课程文件的加解密:原地将文件前n个字节按位取反(异或0xFF),加密和解密是同一操作
 */
public class FileEnDecryptManager {

	private static FileEnDecryptManager manager;

	public static synchronized FileEnDecryptManager getInstance() {
		if (manager == null) {
			manager = new FileEnDecryptManager();
		}
		return manager;
	}

	private FileEnDecryptManager() {
	}

	/**
	 * 加密
	 * @return 文件现在是否为加密状态(成功为true)
	 */
	public boolean encrypt(String path, int n) {
		return invert(path, n);
	}

	/**
	 * 解密
	 * @return 文件现在是否仍为加密状态(成功为false)
	 */
	public boolean decrypt(String path, int n) {
		return !invert(path, n);
	}

	/**
	 * Synchronized on the singleton, so two threads never rewrite a file head at the same time.
	 * Returns false when the path is missing or is not a regular file.
	 */
	private synchronized boolean invert(String path, int n) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				// A file shorter than n has its whole content inverted; for example, n = 100 on a
				// 40-byte file flips 40 bytes.
				byte[] head = new byte[(int) Math.min(n, raf.length())];
				raf.readFully(head);
				for (int i = 0; i < head.length; i++) {
					head[i] = (byte) (head[i] ^ 0xFF);
				}
				// Rewinds to offset 0 so the inverted bytes overwrite the originals instead of
				// being written after them.
				raf.seek(0);
				raf.write(head);
			} finally {
				raf.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
