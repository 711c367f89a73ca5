/*
 * LRU bitmap cache that Volley's ImageLoader uses, measured in kilobytes and sized from a fraction
 * of the maximum heap. A cache named "FS" also writes each bitmap it stores to a file under the
 * user or icon directory, chosen from the URL path.
 */
package com.mirerel.appapk_new.free.gestor;

import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapCache extends android.support.v4.util.LruCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

	private String cacheName = "GENERIC-SIZE";

	public BitmapCache() {
		this(computeCacheSize(16));
		cacheName = "GENERIC";
	}

	public BitmapCache(String cacheName) {
		this(computeCacheSize(24));
		this.cacheName = cacheName;
	}

	public BitmapCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}

	/**
	 * For example, a 256 MB heap is 262144 KB, and dividing by 16 gives a 16384 KB limit.
	 */
	public static int computeCacheSize(int divider /*16 or 24*/) {
		return (int) (Runtime.getRuntime().maxMemory() / 1024) / divider;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return (Bitmap) get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// backup!!
		if (cacheName.equals("FS")) {
			String localPath = "";
			String localFilename = "";

			try {

				// Cutting from the first "http" drops any prefix in front of the URL in the key.
				// With fewer than two path segments the lookups throw, the paths stay empty and no
				// file is written.
				Uri uri = Uri.parse(url.substring(url
						.indexOf("http")));
				localFilename = uri.getPathSegments()
						.get(uri.getPathSegments().size() - 1);
				if (uri.getPathSegments()
						.get(uri.getPathSegments().size() - 2)
						.equals("users"))
					localPath = AppConfig.userDir;
				else
					localPath = AppConfig.iconDir;
			} catch (Exception e) {
				// URL no reconocible: no se guarda copia local
			}

			if (!localPath.isEmpty() && !localFilename.isEmpty()) {
				DataHelper.saveBitmap(bitmap, localPath + localFilename);
			}

		}
		put(url, bitmap);
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String) key, (Bitmap) value);
	}

	protected int sizeOfBitmap(String key, Bitmap bitmap) {
		// Returns kilobytes, the same unit as the constructor limit. For example, 1600 bytes per
		// row × 300 rows = 480000 bytes, and 480000 / 1024 gives 468.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

}
