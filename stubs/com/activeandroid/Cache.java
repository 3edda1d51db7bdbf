// Stand-in for ActiveAndroid's com.activeandroid.Cache (not served by any registry): holds the
// app database. The database file is named by the manifest meta-data AA_DB_NAME (default
// "Application.db"). Tables are created for the @Table classes found in the application's
// package and, failing that, when a class is first used.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Cache {
    private static final String TABLE_DESCRIPTOR = "Lcom/activeandroid/annotation/Table;";

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && appContext == helperContext) {
            return;
        }
        // A new application (a new process, or a new test's app) opens its own database.
        if (helper != null) {
            helper.close();
            TableInfo.forgetTables();
        }
        helperContext = appContext;
        String name = "Application.db";
        int version = 1;
        try {
            final ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle meta = info.metaData;
            if (meta != null) {
                name = meta.getString("AA_DB_NAME", name);
                version = meta.getInt("AA_DB_VERSION", version);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // defaults
        }
        // Both callbacks are empty in this stub, so creating the file or raising AA_DB_VERSION
        // runs no SQL here, unlike ActiveAndroid, whose helper creates the model tables in
        // onCreate and runs the migration scripts under assets/migrations in onUpgrade.
        helper = new SQLiteOpenHelper(appContext, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        final SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<?> type : findTableClasses(context.getClass().getName())) {
            if (Model.class.isAssignableFrom(type)) {
                TableInfo.of(type.asSubclass(Model.class)).ensureTable(db);
            }
        }
    }

    /** The open app database; ActiveAndroid.initialize must have run. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    static boolean isInitialized() {
        return helper != null;
    }

    /** Classes under the package of the given class whose class file carries @Table. */
    private static List<Class<?>> findTableClasses(String anchorClassName) {
        final List<Class<?>> result = new ArrayList<>();
        final int dot = anchorClassName.lastIndexOf('.');
        if (dot <= 0) {
            return result;
        }
        final String packagePath = anchorClassName.substring(0, dot).replace('.', '/');
        final ClassLoader loader = Cache.class.getClassLoader();
        final List<String> names = new ArrayList<>();
        try {
            final Enumeration<URL> roots = loader.getResources(packagePath);
            while (roots.hasMoreElements()) {
                final URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    scanDirectory(new File(url.toURI()), packagePath, names);
                } else if ("jar".equals(url.getProtocol())) {
                    scanJar(((JarURLConnection) url.openConnection()).getJarFile(), packagePath, names);
                }
            }
        } catch (Exception ignored) {
            // no class path to scan (e.g. dex): tables are created on first use
        }
        for (String className : names) {
            try {
                result.add(Class.forName(className, false, loader));
            } catch (Throwable ignored) {
                // not loadable here: created on first use
            }
        }
        return result;
    }

    private static void scanDirectory(File dir, String path, List<String> names) throws IOException {
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, path + "/" + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                try (InputStream in = new java.io.FileInputStream(file)) {
                    addIfTable(in, path + "/" + file.getName(), names);
                }
            }
        }
    }

    private static void scanJar(JarFile jar, String path, List<String> names) throws IOException {
        final Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            final JarEntry entry = entries.nextElement();
            if (entry.getName().startsWith(path + "/") && entry.getName().endsWith(".class")) {
                try (InputStream in = jar.getInputStream(entry)) {
                    addIfTable(in, entry.getName(), names);
                }
            }
        }
    }

    private static void addIfTable(InputStream in, String classPath, List<String> names) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // The descriptor is in the class file's constant pool; ISO-8859-1 keeps bytes 1:1.
        if (new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains(TABLE_DESCRIPTOR)) {
            names.add(classPath.substring(0, classPath.length() - ".class".length()).replace('/', '.'));
        }
    }
}
