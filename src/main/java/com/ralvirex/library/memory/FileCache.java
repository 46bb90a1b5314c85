/*
 * Stores files in one cache directory chosen once in the constructor: a named folder on external
 * storage when that storage is mounted, otherwise the app's internal cache directory. The getFile
 * lookups only build a File path inside that directory and do not touch the disk. The save methods
 * write text or a compressed bitmap there and return the File, or null on failure. clear deletes
 * the directory's direct entries.
 */
package com.ralvirex.library.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import com.ralvirex.library.util.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileCache {
	private File cacheDir;


	/**
	 * Creates the chosen directory if it is missing; the result of mkdirs is not checked, so any
	 * problem shows up only when a later write fails.
	 */
	public FileCache(Context context, String folder) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), folder);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The image id becomes its decimal string, so id 42 maps to the file named "42".
	 */
	public File getFile(int imageId) {
		String filename = String.valueOf(imageId);
		File f = new File(cacheDir, filename);
		return f;
	}

	public File getFile(String filename) {
		File f = new File(cacheDir, filename);
		return f;
	}

	/**
	 * Overwrites any earlier file with the same name, encoding the text with the platform default
	 * charset; returns null if creating or writing the file throws.
	 */
	public File saveFile(String fileName, String data) {
		FileOutputStream fos = null;
		File file = new File(cacheDir, fileName);
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(data.getBytes());
		} catch (IOException e) {
			Functions.log(e);
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Functions.log(e);
				}
			}
		}
		return file;
	}
	
	public File saveBitmap(Bitmap bitmap, String filename, CompressFormat format, int quality) {
		File file = null;
        try {
            File f = FileCache.this.getFile(filename);
            OutputStream fOut = new FileOutputStream(f);
            try {
                bitmap.compress(format, quality, fOut);
            } finally {
                fOut.close();
            }
            file = FileCache.this.getFile(filename);
        } catch (Exception e) {
            // caching failed, null is returned
        }
        return file;
	}


	/**
	 * Deletes only top-level entries; listFiles returns null when the directory cannot be read,
	 * and then nothing is deleted.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

}
