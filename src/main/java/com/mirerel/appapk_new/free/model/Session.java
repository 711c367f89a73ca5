package com.mirerel.appapk_new.free.model;

import android.content.Context;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.LicenseType;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.service.StartupReceiver;
import com.mirerel.c.AppLogger;
import com.mirerel.c.Strings;

/**
 * Capa intermedia entre la sesión y el resto de la aplicación
 * <p/>
 * Útil para centralizar la sesión del usuario en una única ubicación.
 * <p/>
 */
public class Session {

    /**
     * Null until initSession runs, and again after logout.
     */
    private static UserView currentUser;

    /**
     * Indica qué tipo de versión está activa
     *
     * @return <code>true</code> si es ilímitada o <code>false</code> en caso contrario
     */
    public static boolean isFullVersion() {
        return AppConfig.currentLicense == LicenseType.FULL;
    }

    /**
     * Ver si la sincronización con el servidor está en marcha
     *
     * @return <code>true</code> si está en marcha y <code>false</code> si no
     */
    public static boolean isSyncEnabled() {
        // Sync being enabled depends only on the user-test check.
        return AppSyncManager.isUserTest();
    }

    /**
     * Iniciar objetos globales y en memoria
     */
    public static void initSession() {
        AppConfig.initManager(AppController.getContext());

        // Zero means no run was ever recorded. The limit is 26 * 60 * 60 * 1000 = 93,600,000 ms,
        // which still fits in an int.
        if (AppPreferences.getLastUpdateService() == 0
                || System.currentTimeMillis() - AppPreferences.getLastUpdateService() > 26 * 60 * 60 * 1000 /*26 horas*/) {
            // inicializar de nuevo el servicio automático (planificador)
            scheduleStartup();
        }

        // Wraps the manager's profile object as it is now. Assigning a new currentUser on the
        // manager later does not change this view.
        currentUser = new UserView(AppConfig.getManager().currentUser);
    }

    public static boolean isPlaceholderId(String st) {
        // A null id counts as a placeholder, as do "1" and "131".
        return st == null || st.equals("1") || st.equals("131");
    }

    /**
     * Obtener la vista del usuario actual
     *
     * @return El usuario actual
     */
    public static UserView getCurrentUser() {
        return currentUser;
    }

    /**
     * Ver si la sesión está activa o no
     *
     * @return <code>true</code> si existe sesión o <code>false</code> si no
     */
    public static boolean hasCurrentUser() {
        // A session needs both the view and its profile.
        return currentUser != null && currentUser.getProfile() != null;
    }

    /**
     * Cerrar la sesión de usuario
     * <p/>
     * Cancelar las peticiones en curso y limpiar las variables que nos interesan reiniciar. Algunas están en preferencias de usuario y otras en caché de la aplicación.
     */
    public static void logout() {
        AppPreferences.saveUserName(Strings.EMPTY);

        AppPreferences.resetFilter();
        AppPreferences.resetSortApp();
        // The manager's user is cleared before reload so the reload does not bring the old user
        // back.
        AppConfig.getManager().currentUser = null;
        AppConfig.getManager().reload();

        // An empty tag is replaced by AppController.TAG inside cancelRequests.
        AppController.getInstance().cancelRequests(Strings.EMPTY);
        AppController.getInstance().getRequestQueue().getCache().clear();
        Session.scheduleStartup();

        currentUser = null;
    }

    /**
     * Reprogramar el servicio automático (planificador)
     */
    public static void scheduleStartup() {
        // Failures are logged and never thrown, so initSession and logout always finish.
        try {
            StartupReceiver.reschedule(getContext());
        } catch (Exception e) {
            AppLogger.logException(Session.class, e);
        }
    }

    public static Context getContext() {
        return AppController.getContext();
    }
}
