package com.framework.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralvirex.library.memory.FileCache;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that shows a placeholder while its image is downloaded off the UI thread. Images
 * stay in memory for the process, and on disk once enableCache has chosen a folder.
 */
public class ManagedImageView extends ImageView {

	private static final int TIME_OUT = 7500;

	private static FileCache fileCache;

	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/** The URL this view shows now; a late download for an earlier one is dropped */
	private String url;

	/** Grid cells are small: their images are decoded, and cached apart, at half size */
	private boolean gridview = false;

	public ManagedImageView(Context context) {
		super(context);
	}

	public ManagedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ManagedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void enableCache(Context context, String folder) {
		fileCache = new FileCache(context, folder);
	}

	public static void clearCache() {
		memoryCache.evictAll();
		if (fileCache != null) {
			fileCache.clear();
		}
	}

	public void setGridview(boolean gridview) {
		this.gridview = gridview;
	}

	public void download(final String url, Drawable placeholder) {
		this.url = url;
		final String key = gridview ? url + "#grid" : url;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		setImageDrawable(placeholder);
		final FileCache cache = fileCache;
		final boolean sampled = gridview;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, key, cache, sampled);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(ManagedImageView.this.url)) {
								setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * From the disk cache if there, else from the network (then saved to the cache); null on
	 * failure.
	 */
	private static Bitmap load(String url, String key, FileCache cache, boolean sampled) {
		String fileName = String.valueOf(key.hashCode());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampled ? 2 : 1;
		if (cache != null) {
			File file = cache.getFile(fileName);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			InputStream in = connection.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
				connection.disconnect();
			}
			if (bitmap != null && cache != null) {
				cache.saveBitmap(bitmap, fileName, CompressFormat.PNG, 100);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e("ManagedImageView", url, e);
			return null;
		}
	}
}
