package com.prirovel.mobile.verification;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Gives the SDK's classes the application context. The context is taken at application start by
 * Provider, which the manifest registers, so the app never has to hand it in.
 */
public abstract class ContextBase {
    private static volatile Context appContext;

    protected static Context getContext() {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("The verification SDK has no context yet");
        }
        return context;
    }

    /**
     * Created by the system before the application's onCreate.
     */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            appContext = getContext().getApplicationContext();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
