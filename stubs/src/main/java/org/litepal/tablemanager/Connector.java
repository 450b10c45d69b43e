/*
 * Stands in for LitePal 1.x's org.litepal.tablemanager.Connector (not served by any registry):
 * opens the database that assets/litepal.xml names (dbname, version) and creates one table per
 * model listed there (mapping class=...), as DataSupport maps it.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;
    private static List<Class<?>> sModels;

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sContext != context) {
            sContext = context;
            String name = null;
            int version = 1;
            List<Class<?>> models = new ArrayList<Class<?>>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        if (e != XmlPullParser.START_TAG) {
                            continue;
                        }
                        // Only dbname, version and mapping are read; LitePal also honours cases.
                        if ("dbname".equals(parser.getName())) {
                            name = parser.getAttributeValue(null, "value");
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        } else if ("mapping".equals(parser.getName())) {
                            models.add(Class.forName(parser.getAttributeValue(null, "class")));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml: " + e, e);
            }
            // A missing dbname gives a NullPointerException here; LitePal throws its own
            // exception.
            if (!name.endsWith(".db")) {
                name = name + ".db";
            }
            sModels = models;
            sHelper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<?> model : sModels) {
                        db.execSQL(DataSupport.createTableSql(model));
                    }
                }

                // Upgrading just reruns the create statements; LitePal instead alters existing
                // tables to match the models.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /** The models assets/litepal.xml lists. */
    public static List<Class<?>> getModels() {
        getDatabase();
        return sModels;
    }
}
