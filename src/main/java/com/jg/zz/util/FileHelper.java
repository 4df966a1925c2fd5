/*
 * Static helpers that read a stream or file fully into a byte array, write bytes or a stream to a
 * file, test whether a path exists, and delete files or directory trees. Reading and writing move
 * data in 1024-byte chunks. The methods that take a stream close it when they finish.
 */
package com.jg.zz.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	/**
	 * The loop runs until read returns -1, so a 2500-byte stream is taken as 1024, 1024 and 452
	 * bytes; the stream is closed afterwards.
	 */
	public static byte[] InputStream2Bytes(InputStream is) throws IOException {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);  
		byte[] temp = new byte[1024];  
		int size = 0;  
		while ((size = is.read(temp)) != -1) {  
			bos.write(temp, 0, size);  
		}  
		is.close();  
		byte[] bytes = bos.toByteArray();
		return bytes;
	}

	/**
	 * Reads the whole file at the path; a missing file makes the FileInputStream constructor throw
	 * FileNotFoundException.
	 */
	public static byte[] getContent2Bytes(String filePath) throws IOException {
		FileInputStream fis = new FileInputStream(filePath);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		System.out.println("===file bytes:" + fis.available());
		byte[] temp = new byte[1024];
		int size = 0;
		while ((size = fis.read(temp)) != -1) {
			bos.write(temp, 0, size);
		}
		fis.close();
		byte[] bytes = bos.toByteArray();
		System.out.println("=====resultBytes:" + bytes.length);
		return bytes;
	}

	public static byte[] getContent2Bytes(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		System.out.println("===file bytes:" + fis.available());
		byte[] temp = new byte[1024];
		int size = 0;
		while ((size = fis.read(temp)) != -1) {
			bos.write(temp, 0, size);
		}
		fis.close();
		byte[] bytes = bos.toByteArray();
		System.out.println("=====resultBytes:" + bytes.length);
		return bytes;
	}
	
	/**
	 * Copies the stream into the file, replacing any existing content, then flushes and closes
	 * both streams.
	 */
	public static File createFile(String path, InputStream is) throws IOException{
		
		File file = new File(path);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] temp = new byte[1024];
		int size = 0;
		while ((size = is.read(temp)) != -1) {
			fos.write(temp, 0, size);
		}
		fos.flush();
		is.close();
		fos.close();
		return file;
		
	}
	
	public static File createFile(String path, byte[] content) throws IOException{
		File file = new File(path);
		return createFile(file,content );
	}
	/**
	 * Writes the whole array at once, overwriting an existing file.
	 */
	public static File createFile(File file, byte[] content) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(content);
		fos.flush();
		fos.close();
		return file;
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	public static void deleteFile(File file){
		// A directory is emptied recursively before it is removed itself; a path that does not
		// exist only prints a message.
		if(file.exists()){//判断文件是否存在
			if(file.isFile()){//判断是否是文件
				file.delete();//删除文件
			}else if(file.isDirectory()){//否则如果它是一个目录
				File[] files = file.listFiles();//声明目录下所有的文件 files[];
				if(files != null){
					for(int i = 0;i < files.length;i ++){//遍历目录下所有的文件
						deleteFile(files[i]);//把每个文件用这个方法进行迭代
					}
				}
			}
				file.delete();//删除文件夹
			}else{
			System.out.println("所删除的文件不存在！"+'\n');
		}
	}
}
