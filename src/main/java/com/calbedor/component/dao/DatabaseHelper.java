/*
 * Thin abstract base over SQLiteOpenHelper that only forwards name, factory and version;
 * subclasses still supply onCreate and onUpgrade.
 */
package com.calbedor.component.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

}
