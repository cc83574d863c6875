/*
 * When Android creates this provider, it stores its context through setAppContext, so
 * getAppContext() is non-null from then on. The provider serves no data: query, getType and insert
 * return null, and delete and update return 0.
 */
package com.velnovio.framework

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class ContextProvider : ContentProvider(){
    override fun onCreate(): Boolean {
        // The !! throws if no Context is attached when onCreate runs, so null is never stored.
        setAppContext(context!!)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0
}
