/*
 * Plain holder of one app's detail values: all are strings except two flags. Every string starts
 * empty, so a reader such as AppRecord.toString meets no null unless a field is assigned one.
 */
package com.mirerel.appapk_new.free.model;

/**
 * Fila de <code>app_detalle</code>: la información de una app en <code>AppRecord.appInfo</code>
 */
public class AppInfo {
    public String id = "";
    public String description = "";
    public String version = "";
    public String size = "";
    public String category = "";
    public String comment = "";
    public String installs = "";
    public String news = "";
    public String price = "";
    public String score = "";
    public String requires = "";
    /**
     * Both flags default to false.
     */
    public boolean isPublic;
    public boolean installed;
}
