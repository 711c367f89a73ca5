package com.mirerel.appapk_new.free.gestor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mirerel.appapk_new.free.common.AnalyticsTrackers;
import com.mirerel.appapk_new.free.common.TrackerType;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.c.AppLogger;

/**
 * Clase principal
 * <p/>
 * Con esta clase arranca la aplicación.
 * <p/>
 * <ul>
 * <li><b>onCreate()</b>: Inicia la sesión.</li>
 * <li><b>AppController.getInstance()</b>: Punto de acceso a las instancias
 * globales</li>
 * <li><b>getContext()</b>: Un contexto por defecto.</li>
 * </ul>
 */
public class AppController extends Application {

	/**
	 * cancelRequests falls back to this tag when it gets an empty tag.
	 */
	public static final String TAG = AppController.class.getSimpleName();

	private com.android.volley.RequestQueue requestQueue;

	private com.android.volley.toolbox.ImageLoader imageLoader;
	private com.android.volley.toolbox.ImageLoader fsImageLoader;

	private BitmapCache imageCache;
	private BitmapCache fsImageCache;

	// instancia estática para ser usada tras la inicialización por cualquier
	// clase de la app
	private static AppController instance;

	/**
	 * Obtener el contexto
	 *
	 * @return El contexto
	 */
	public static Context getContext() {
		// Before onCreate an instance is created here. onCreate then replaces it with the
		// framework's instance.
		if (null == instance) {
			instance = new AppController();
		}

		return instance.getApplicationContext();
	}

	/**
	 * Registra la clase como pantalla en Analytics
	 *
	 * @param clazz
	 */
	public static void logClass(Class clazz) {
		trackScreen(clazz.toString());
	}

	public static void logClassMessage(Class clazz, String msg) {
		trackScreen(String.format("%s:%s", clazz.getName(), msg));
	}

	public static void logObjectMessage(Object obj, String msg) {
		logClassMessage(obj.getClass(), msg);
	}

	public static void trackScreen(String msg) {
		try {
			// Full licenses send no analytics hits.
			if (AppConfig.currentLicense == LicenseType.FULL) {
				return;
			}

			// Obtener el seguidor (tracker) por defecto (global)
			com.google.android.gms.analytics.Tracker tracker = AnalyticsTrackers.getInstance(instance)
					.getTracker(TrackerType.APP_TRACKER);

			// Establecer el nombre de la pantalla antes de generar este hit en
			// el seguidor
			tracker.setScreenName(msg);

			// Enviar un hit de "pantalla"
			tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			// Tracking never throws; any failure is only logged.
			AppLogger.logException(AppController.class, e);
		}
	}

	public static synchronized AppController getInstance() {
		if (null == instance) {
			instance = new AppController();
		}

		return instance;
	}

	public void cancelRequests(Object tag) {
		if (null != requestQueue) {
			// Example: "" is replaced by TAG. A null tag becomes "null" in the check, so it is
			// passed on unchanged.
			requestQueue.cancelAll(TextUtils.isEmpty(String.valueOf(tag)) ? TAG : tag);
		}
	}

	public com.android.volley.RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue is created on first use and reused afterwards.
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	public com.android.volley.toolbox.ImageLoader getImageLoader() {
		// Makes sure requestQueue is set before the loader reads the field.
		getRequestQueue();

		if (imageLoader == null) {
			// The cache is created together with the loader. getImageCache returns null until
			// getImageLoader has run once.
			imageCache = new BitmapCache();
			imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, imageCache);
		}

		return imageLoader;
	}

	public BitmapCache getImageCache() {
		return this.imageCache;
	}

	public BitmapCache getFsImageCache() {
		return this.fsImageCache;
	}

	public com.android.volley.toolbox.ImageLoader getFsImageLoader() {
		getRequestQueue();

		if (fsImageLoader == null) {
			// The name "FS" is what turns on disk copies in BitmapCache.
			fsImageCache = new BitmapCache("FS");
			fsImageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, fsImageCache);
		}

		return fsImageLoader;
	}

	public void resetImageLoaders() {
		// Only the loaders are dropped. The next getter builds a new loader with a new cache.
		imageLoader = null;
		fsImageLoader = null;
	}

	/**
	 * Método principal de la app.
	 * <p/>
	 * Guarda la instancia global e inicia la sesión.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before initSession, because the session reaches the context through
		// getContext.
		instance = this;

		Session.initSession();
	}

	@Override
	public void onTerminate() {
		if (null != requestQueue) {
			requestQueue.stop(); // detener la cola de peticiones
		}

		super.onTerminate();
	}
}
