/*
 * Saves single objects to files in the app's cache directory using Java serialization, and reads
 * them back by file name, through one shared instance created on first getInstance call. Errors
 * are logged through Functions.log instead of being thrown.
 */
package welmelio.proyect.zero.memory;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import welmelio.proyect.zero.util.Functions;

public class ObjectCache implements Serializable {
	private static final long serialVersionUID = 1L;

	private ObjectCache() {
	}

	public static ObjectCache getInstance() {
		return SingletonHelper.fInstance;
	}

	private static class SingletonHelper {
		static final ObjectCache fInstance = new ObjectCache();
	}

	/**
	 * Creates the cache directory if it is missing, then overwrites the named file with obj. obj
	 * and everything it references must be Serializable, or writeObject fails and the error is
	 * only logged.
	 */
	public boolean saveObject(Context context, String file, Object obj) {
		File cacheDir = context.getCacheDir();

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, file);
		if (cacheFile != null) {
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = new FileOutputStream(cacheFile);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(obj);
			} catch (Exception e) {
				Functions.log(e);
            } finally {
                // Closing oos first flushes its buffered bytes into fos. fos is closed on its own
                // because oos stays null when the stream header could not be written.
                try {
                	if(oos != null){
                		oos.close();
                	}
                	if(fos != null){
                		fos.close();
                	}
                } catch (Exception e) {
                    Functions.log(e);
                }
            }
		}
		return true;
	}

	/**
	 * Returns File.delete's result, which is false when the file is absent or cannot be removed.
	 */
	public boolean deleteObject(Context context, String file) {
		try {
			File cacheDir = context.getCacheDir();

			File cacheFile = new File(cacheDir, file);
			return cacheFile.delete();
		} catch (Exception e) {
			Functions.log(e);
		}
		return false;
	}

	/**
	 * Returns null when the file is missing, unreadable or names a class that cannot be loaded.
	 * Callers cast the result back to the saved type.
	 */
	public Object getObject(Context context, String file) {
		File cacheDir = context.getCacheDir();

		File cacheFile = new File(cacheDir, file);
		Object objeto = null;
		if (cacheFile != null) {
			FileInputStream fis = null;
			ObjectInputStream is = null;
			try {

				fis = new FileInputStream(cacheFile);
				is = new ObjectInputStream(fis);
				objeto = is.readObject();
			} catch (Exception e) {
				Functions.log(e);
            } finally {
                try {
                	if(fis != null){
                		fis.close();
                	}
                	if(is != null){
                		is.close();
                	}
                } catch (Exception e) {
                    Functions.log(e);
                }
            }

		}
		return objeto;

	}
}
