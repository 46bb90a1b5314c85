package com.welmelio.storagemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.welmelio.storagemanager.security.SecurityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one Storage per file, so every caller of a file shares its values.
 */
public class StorageManager {

	public static StorageManager instance = new StorageManager();

	private Map<String, Storage> storages = new HashMap<String, Storage>();

	/**
	 * @param encrypt whether values are kept encrypted with SecurityUtils; the flag of the first
	 * call for a file name counts
	 */
	public synchronized Storage getStorage(Context context, String fileName, boolean encrypt) {
		String path = new File(context.getFilesDir(), fileName).getPath();
		Storage storage = storages.get(path);
		if (storage == null) {
			if (encrypt) {
				// SecurityUtils builds its key from this signature
				SecurityUtils.setSignature(getSignature(context));
			}
			storage = new Storage(context.getApplicationContext(), fileName, encrypt);
			storages.put(path, storage);
		}
		return storage;
	}

	/**
	 * The app's signing certificate, or its package name when none can be read.
	 */
	private static byte[] getSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures.length > 0) {
				return signatures[0].toByteArray();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("StorageManager", String.valueOf(e), e);
		}
		return context.getPackageName().getBytes();
	}
}
