package com.quadavan.database;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Receives a DbAdapter result: the rows (or null), 0 for success or 1 for failure, and the request code.
 */
public interface ResultListener {
    void onResult(ArrayList<ContentValues> rows, byte resultCode, int requestCode);
}
