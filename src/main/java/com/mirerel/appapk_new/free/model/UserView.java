package com.mirerel.appapk_new.free.model;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.b.MessageException;

/**
 * Proxy para <code>UserProfile</code>
 * <p/>
 * Permite exponer todo o parte de <code>UserProfile</code> a las capas de presentación
 */
public class UserView {

    /**
     * These values are the variants passed to AppHelper.suffixPngName. The fixed names below match
     * them: 1 gives "user.1.png" and -1 gives "user._1.png".
     */
    public static int VARIANT_DEFAULT = 0;
    public static int VARIANT_SMALL = 1;
    public static int VARIANT_LARGE = -1;

    /**
     * Stays null when built with the empty constructor. Every instance getter then throws
     * NullPointerException.
     */
    private UserProfile profile;

    public UserView() {
        // empty constructor
    }

    /**
     * Constructor
     *
     * @param profile Algún objeto <code>UserProfile</code>
     */
    public UserView(UserProfile profile) {
        this.profile = profile;
    }

    /**
     * Obtener nombre del archivo con el avatar por defecto
     *
     * @return El nombre del archivo
     */
    public static String getDefaultAvatarName() {
        return "user.png";
    }

    /**
     * Obtener nombre del archivo con la versión reducida del avatar por defecto
     *
     * @return El nombre del archivo
     */
    public static String getSmallAvatarName() {
        return "user.1.png";
    }

    /**
     * Obtener nombre del archivo con la versión ampliada del avatar por defecto
     *
     * @return El nombre del archivo
     */
    public static String getLargeAvatarName() {
        return "user._1.png";
    }

    /**
     * Obtener la ruta del avatar para la variante indicada
     * <p/>
     * Según la variante de avatar, obtener el nombre del fichero correspondiente.
     *
     * @param variant Constante numérica que indica la variante deseada
     * @return Nombre del fichero
     */
    public static String getAvatarPath(int variant) {
        // Builds the name from "user.png" and the variant, so it can be compared with the fixed
        // names above.
        return AppHelper.suffixPngName(getDefaultAvatarName(), variant);
    }

    /**
     * Obtener el avatar como nombre de fichero
     *
     * @return El nombre del fichero
     */
    public String getAvatar() {
        return profile.avatar;
    }

    /**
     * Obtener el nombre legible
     *
     * @return El nombre legible
     */
    public String getName() {
        return profile.name;
    }

    /**
     * Obtener el login
     * <p/>
     * También conocido como la «clave».
     *
     * @return El login
     */
    public String getLogin() {
        return profile.key;
    }

    /**
     * Obtener el email
     *
     * @return El email
     */
    public String getEmail() {
        return profile.email;
    }

    /**
     * Obtener el nombre de twitter
     *
     * @return El nombre de twitter
     */
    public String getTwitter() {
        return profile.twitter;
    }

    /**
     * Obtener nombre del fichero con la versión reducida del avatar para esta instancia
     *
     * @return Nombre del fichero
     */
    public String getSmallAvatarPath() {
        return AppHelper.suffixPngName(getAvatar(), VARIANT_SMALL);
    }

    /**
     * Obtener nombre del fichero con la versión ampliada del avatar para esta instancia
     *
     * @return Nombre del fichero
     */
    public String getLargeAvatarPath() {
        return AppHelper.suffixPngName(getAvatar(), VARIANT_LARGE);
    }

    /**
     * Obtener el perfil que respalda esta vista
     *
     * @return El perfil
     */
    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Obtener el ID (código o identificador) local
     *
     * @return El ID
     */
    public String getId() {
        return profile.id;
    }

    /**
     * Opens and closes its own database on every call. An exception while opening or looking
     * up returns false, so "not stored" and "lookup failed" look the same.
     */
    public static boolean isStored(String id) {
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());

            return db.userExistsById(id);
        } catch (Exception e) {
            return false;
        } finally {
            // The database is closed only when open succeeded.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns null only on MessageException. Whatever getUser returns is wrapped as is, so a null
     * from it gives a view whose getters throw.
     */
    public static UserView findByLogin(String login) {
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());

            return new UserView(db.getUser(login, null));

        } catch (MessageException e) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Works like findByLogin, but the name is passed as the second argument and the login as null.
     */
    public static UserView findByName(String name) {
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());

            return new UserView(db.getUser(null, name));
        } catch (MessageException e) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
