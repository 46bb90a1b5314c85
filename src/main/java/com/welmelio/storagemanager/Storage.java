/*
 * Keeps key/value pairs in a Properties map loaded once in the constructor and rewritten to the
 * file in full after every put and every remove that finds its key. Writing goes value to bytes
 * (Java serialization or Parcel marshalling), then Base64, then SecurityUtils encryption when
 * enabled; reading undoes these in reverse. Public methods are synchronized on the instance, so
 * the map and the file change together within one call. Errors are logged and swallowed; a failed
 * put leaves the earlier value.
 */
package com.welmelio.storagemanager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.welmelio.storagemanager.security.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Serializable and Parcelable values kept in a file of the app's files directory, so they
 * survive restarts. Each value is stored as Base64 text, encrypted when the storage is. A value
 * that cannot be read back gives the default.
 */
public class Storage {

	private static final String TAG = "Storage";

	private Context context;
	private File file;
	private boolean encrypt;
	private Properties values = new Properties();

	/**
	 * Package-private; StorageManager creates these and shares one per file path.
	 */
	Storage(Context context, String fileName, boolean encrypt) {
		this.context = context;
		this.file = new File(context.getFilesDir(), fileName);
		this.encrypt = encrypt;
		// With no file the map starts empty; a load error is only logged.
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					values.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e), e);
			}
		}
	}

	public synchronized Object getSerializable(String key, Serializable defaultValue) {
		try {
			byte[] bytes = read(key);
			// A missing key skips decoding and falls through to the default.
			if (bytes != null) {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
				try {
					return in.readObject();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e), e);
		}
		return defaultValue;
	}

	public synchronized void putSerializable(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e), e);
		}
	}

	/**
	 * The value is rebuilt through type's CREATOR.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends Parcelable> T getParcelable(String key, Class<T> type, T defaultValue) {
		Parcel parcel = Parcel.obtain();
		try {
			byte[] bytes = read(key);
			if (bytes != null) {
				// unmarshall leaves the read position at the end, so it is reset to 0 before the
				// creator reads.
				parcel.unmarshall(bytes, 0, bytes.length);
				parcel.setDataPosition(0);
				// Reflects on the public static CREATOR field; a type without one throws
				// NoSuchFieldException, which yields the default.
				return ((Parcelable.Creator<T>) type.getField("CREATOR").get(null)).createFromParcel(parcel);
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e), e);
		} finally {
			// Recycled on every path, after createFromParcel has already copied what it needs.
			parcel.recycle();
		}
		return defaultValue;
	}

	public synchronized void putParcelable(String key, Parcelable value) {
		Parcel parcel = Parcel.obtain();
		try {
			value.writeToParcel(parcel, 0);
			write(key, parcel.marshall());
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e), e);
		} finally {
			parcel.recycle();
		}
	}

	public synchronized void remove(String key) {
		// Saves only when the key existed, so removing an absent key never rewrites the file.
		if (values.remove(key) != null) {
			save();
		}
	}

	private byte[] read(String key) throws Exception {
		String text = values.getProperty(key);
		if (text == null) {
			return null;
		}
		if (encrypt) {
			text = SecurityUtils.decrypt(text, context);
		}
		// NO_WRAP matches write(), so the stored text decodes back to the same bytes.
		return Base64.decode(text, Base64.NO_WRAP);
	}

	private void write(String key, byte[] bytes) throws Exception {
		String text = Base64.encodeToString(bytes, Base64.NO_WRAP);
		values.setProperty(key, encrypt ? SecurityUtils.encrypt(text, context) : text);
		save();
	}

	/**
	 * Rewrites the whole file from the in-memory map; Properties.store first writes a date comment
	 * line.
	 */
	private void save() {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e), e);
		}
	}
}
