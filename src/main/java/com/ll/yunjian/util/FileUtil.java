/*
 * Reads a whole file into a byte array and writes a byte array to a file, either overwriting or
 * appending, and creates missing parent folders first. Failures show up as a null array or a false
 * result after the stack trace is printed.
 */
package com.ll.yunjian.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	public static byte[] fileToData(File file) {
		byte[] buffer;
		try {
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from available(), taken here as the file's length, and filled by
			// a single read.
			int length = fis.available();

			buffer = new byte[length];
			fis.read(buffer);

			fis.close();
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将字节数组保存为文件
	 * @param data 待保存的数据
	 * @param file 目标文件
	 * @param append 是否追加，true追加，false不追加
	 * @return 保存成功返回true，否则返回false
	 */
	public static boolean saveDataToFile(byte[] data, File file, boolean append) {
		if (data == null) {
			return false;
		}

		// A path with no parent folder, such as a bare file name, is rejected before any stream is
		// opened.
		if (file.getParentFile() == null) {
			return false;
		}

		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				return false;
			}
		}

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file, append);
			int bufferSize = 1024;
			// Writes in 1024-byte chunks, the last shrunk to what remains; e.g. 2500 bytes go out
			// as 1024, 1024 and 452. An empty array writes nothing and still returns true.
			for (int i = 0; i < data.length; ) {
				if (data.length - i < bufferSize) {
					bufferSize = data.length - i;
				}
				fileOutputStream.write(data, i, bufferSize);
				i += bufferSize;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * 将字节数组保存为文件
	 * @param data 待保存的数据
	 * @param file 保存的目标文件
	 * @return 保存成功返回true，否则返回false
	 */
	public static boolean saveDataToFile(byte[] data, File file) {
		// Overwrites any existing content.
		return saveDataToFile(data, file, false);
	}
}
