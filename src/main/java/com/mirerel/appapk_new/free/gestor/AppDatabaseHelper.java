/*
 * Creates and migrates the local SQLite schema and makes sure the app's working directories exist.
 * onCreate builds the base tables and then replays every upgrade step from version 1 to 10 through
 * onUpgrade, so fresh and upgraded installs reach the same schema. onUpgrade checks the three
 * AppConfig directories before it runs the numbered steps.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

class AppDatabaseHelper extends SQLiteOpenHelper {
	final AppDatabase owner;

	public AppDatabaseHelper(AppDatabase database, Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade with the stored and
		// new numbers, so each new number needs a matching case in the switch.
		super(context, "appapk_new", null, 10);
		this.owner = database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table app ( "
				+ "id text not null, name text not null, namespace text not null, icon text not null, summary text null, precio text null,"
				+ "fechaultimanovedad text null, fechaultimaactualizacion text null, hasUpdates int not null, tipoUpdate int not null, primary key(id));");
		db.execSQL("create table app_detalle ( "
				+ "id text not null, description text null, version text not null, size text not null,puntuacion text null,requiere text null,categoria text null,instalaciones text null,precio text null,comentario text null,novedad text not null, "
				+ "ispublic int null, isinstalled int null, primary key(id));");
		db.execSQL("create table user ( "
				+ "id text not null, login text not null, idioma text not null, password text not null, avatar text null, twitter text null, email text null,"
				+ "nombre text null,observacion string,token text null,primary key(id));");
		db.execSQL(
				"create table user_user ( " + "id_user text not null, id_follow text not null, primary key(id_user,id_follow));");
		db.execSQL("create table user_app ( " + "id_user text not null, id_app text not null, primary key(id_user,id_app));");
		// On a fresh install this first http_queue does not last: replayed steps 4, 6 and 7 add
		// json, drop the table, and recreate it with id, json and time.
		db.execSQL("create table http_queue (  id INTEGER PRIMARY KEY AUTOINCREMENT,  time TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL("create table twitter ( "
				+ "tipo string not null, id_objeto text not null,tweet string null, " + "ultimo_idtwitter int not null,"
				+ "codigouser string null,codigouserdestino string null,user string null );");
		onUpgrade(db, 1, 10);
		AppDatabase.createDirectories();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		try {
			File dirAux = new File(AppConfig.appDir);
			// mkdir makes a single directory level, and appDir is handled before iconDir and
			// userDir.
			if (!dirAux.exists()) {
				dirAux.mkdir();
			}
			dirAux = new File(AppConfig.iconDir);
			if (!dirAux.exists()) {
				dirAux.mkdir();
			}
			dirAux = new File(AppConfig.userDir);
			if (!dirAux.exists()) {
				dirAux.mkdir();
			}
			// Steps run in ascending order starting at oldVersion+1, and numbers with no case (5
			// and 9) do nothing. Upgrading from 8 to 10, for example, runs the empty step 9 and
			// then step 10, which adds fechaactualizacionmarket to app.
			for (int v = oldVersion + 1; v <= newVersion; v++) {
				switch (v) {
				case 2:
					db.execSQL("alter table twitter add column codigoapp int default 0");
					db.execSQL("alter table twitter add column nombreapp string default ''");
					break;
				case 3:
					db.execSQL("alter table twitter add column fechatweet text not null default ''");
					break;
				case 4:
					db.execSQL("alter table http_queue add column json text not null default ''");
					break;
				case 6:
					db.execSQL("drop table http_queue");
					break;
				case 7:
					db.execSQL("create table http_queue (  id INTEGER PRIMARY KEY AUTOINCREMENT,  json text not null default '',  time datetime default current_timestamp)");
					break;
				case 8:
					db.execSQL("alter table twitter add column like int not null default 0");
					break;
				case 10:
					db.execSQL("alter table app add column fechaactualizacionmarket string default ''");
					break;
				}
			}
		} catch (Exception exx) {

		}

	}
}
