/*
 * Persists objects with Java serialization, one file per key, in the context's internal cache
 * directory. A single shared instance offers save, load and delete. Each call opens and closes its
 * own streams, so the instance holds no state between calls. Failures are logged and reported as
 * false or null instead of being thrown.
 */
package com.ralvirex.library.memory;

import android.content.Context;

import com.ralvirex.library.util.Functions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Caché basada en object.
 * 
 */
public class ObjectCache implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Holder class: the JVM initialises it on the first getInstance call, so the instance is
	 * created lazily, once, and without explicit locking.
	 */
	private static class SingletonHelper{
		static final ObjectCache fInstance = new ObjectCache(); 
	}
	
	private ObjectCache() {
		
	}
	
	public static ObjectCache getInstance(){
		return SingletonHelper.fInstance;
	}
	
	/**
	 * Overwrites any existing file for the key. Returns false if opening, writing or closing
	 * throws, for example when the object is not Serializable.
	 */
	public boolean saveObject(Context context, String param, Object object) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File cacheDir = context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File cacheFile = new File(cacheDir, param);
		boolean saved = true;
		try {
			fos = new FileOutputStream(cacheFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
		} catch (Exception e) {
			Functions.log(e);
			saved = false;
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Functions.log(e);
				saved = false;
			}
		}
		return saved;
	}
	
	/**
	 * Returns false both when no file exists for the key and when deleting it fails.
	 */
	public boolean deleteObject(Context context, String param) {
		File cacheFile = null;
		boolean success = false;
		try {
			File cacheDir = context.getCacheDir();
			cacheFile = new File(cacheDir, param);
			success = cacheFile.delete();
		} catch (Exception e) {
			Functions.log(e);
		}
		return success;
	}
	

	/**
	 * Returns null when no file exists for the key, when it cannot be deserialized, or when the
	 * stored object was itself null; callers must cast the result.
	 */
	public Object getObject(Context context, String param) {
		FileInputStream fis = null;
		ObjectInputStream is = null;
		Object objeto = null;
		File cacheDir = context.getCacheDir();
		File cacheFile = new File(cacheDir, param);
		try {
			fis = new FileInputStream(cacheFile);
			is = new ObjectInputStream(fis);
			objeto = is.readObject();
		} catch (Exception e) {
			Functions.log(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Functions.log(e);
			}
		}
		return objeto;
	}
}
