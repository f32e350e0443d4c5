/*
 * Stores and reads JSON text as private files named fileName plus ".json" in the app's internal
 * files directory, reached through the static application instance. saveJsonFile writes UTF-8
 * bytes, either replacing the file or only creating it when it is absent. getJsonFromDisk reads
 * the whole file back. Both methods print exceptions and go on, so callers never see an error.
 */
package com.garteno.hdcLecturer.util;

import android.content.Context;

import com.garteno.hdcLecturer.HdcCustomerApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Json格式保存到disk中
 */
public class JsonUtil {
	
	/**
	 * 保存json到Disk中
	 */
	public static void saveJsonFile(String json, String fileName, boolean override) {
		BufferedOutputStream bos = null;
		try {
			HdcCustomerApplication context = HdcCustomerApplication.applicationInstance;
			final File cacheFile = context.getFilesDir();
			File file = new File(cacheFile, fileName + ".json");
			// Json覆盖写入
			if (override) {
				file.deleteOnExit();
				// openFileOutput in MODE_PRIVATE truncates any existing file, and that truncation
				// is what makes the override case replace the old JSON.
				bos = new BufferedOutputStream(context.openFileOutput(fileName + ".json", Context.MODE_PRIVATE));
				bos.write(json.getBytes("utf-8"));
			} else {
				// Without override, an existing file is left untouched and the new JSON is
				// dropped, so the first saved copy wins.
				if (!file.exists()) {
					bos = new BufferedOutputStream(context.openFileOutput(fileName + ".json", Context.MODE_PRIVATE));
					bos.write(json.getBytes("utf-8"));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 从Disk中获取json
	 */
	public static String getJsonFromDisk(String fileName) {
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			HdcCustomerApplication context = HdcCustomerApplication.applicationInstance;
			// 打开文件输入流
			FileInputStream fileInputStream = context.openFileInput(fileName + ".json");
			bis = new BufferedInputStream(fileInputStream);
			baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = bis.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}
			return baos.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the file does not exist or reading fails, so an empty string means no data
		// rather than an error.
		return "";
	}
}
