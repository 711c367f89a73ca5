package com.mirerel.appapk_new.free.model;

import com.mirerel.c.KeyValue;
import com.mirerel.c.Strings;

/**
 * Transferencia de datos de usuario
 * <p/>
 * El objeto <code>UserProfile</code> se utiliza para transferir datos entre distintas capas: la
 * base de datos, la capa web.
 * <p/>
 * <b>Guarda</b> el código (ID), nombre (legible...) y la llave de acceso, password o
 * token (identificación durante una sesión de usuario).
 */
public class UserProfile extends KeyValue {

    public String name; // real name!

    public String avatar;
    public String loginSince;
    public String email, twitter;
    public String observation; // acerca de
    public int tweetId;
    public int likeCount; // conteo de likes registrado

    public String language;

    // device fields
    public String os, osRelease, terminal, model;

    public long timeLiveToken;
    public String token;
    public String id;

    public UserProfile() {
        // Both constructors leave id as a non-null empty string, and equals depends on that. In
        // UserRow an empty id means a system row.
        this.id = Strings.EMPTY;
    }

    public UserProfile(String key) {
        this();
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only id. Two profiles with the same id are equal even if their other
        // fields differ.
        return obj != null && (obj == this || getClass() == obj.getClass()
                && this.id.equals(((UserProfile) obj).id));
    }

    @Override
    public String toString() {
        // Prints every field. value is labelled password and key is labelled usuario.
        return String
                .format(
                        "this.avatar=%s,this.email=%s,this.id=%s,this.idioma=%s,this.idTweet=%s, this.Like=%s, this.modelo=%s, this.nombre=%s, this.observacion=%s, this.password=%s,this.so=%s,this.soRelease=%s, this.terminal=%s, this.timeLiveToken=%s, this.token=%s, this.twitter=%s, this.usuario=%s,this.UsuarioLoginDesde=%s",
                        avatar, email, id, language, tweetId, likeCount, model, name, observation, value, os, osRelease, terminal, timeLiveToken, token, twitter, key,
                        loginSince);
    }
}
