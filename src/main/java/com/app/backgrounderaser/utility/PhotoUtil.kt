/*
 * Finds images in the device's shared storage whose folder is the standard Pictures directory and
 * whose display name contains the app's image prefix string. getAllPhotosFolderWise starts
 * loadPhotos in a background coroutine, which queries MediaStore, filters the rows and appends
 * matches to one shared list before handing it to the listener. photosList exposes that same list,
 * so callers see whatever has been added so far.
 */
package com.app.backgrounderaser.utility

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.app.backgrounderaser.R
import com.app.backgrounderaser.datamodel.ImageModel
import com.app.backgrounderaser.mInterface.OnPhotosLoadListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class PhotoUtil(var context: Context?, var onPhotosLoadListener: OnPhotosLoadListener?) {

    private val mutablePhotosList: MutableList<ImageModel>
    var imagePrefix: String

    /**
     * Returns the backing list itself rather than a copy, and it is never cleared, so each further
     * load adds its matches again.
     */
    val photosList: List<ImageModel>
        get() = mutablePhotosList

    init {
        mutablePhotosList = ArrayList()

        // With a null context the safe-call chain gives null, and toString() then turns it into
        // the text "null".
        imagePrefix = context?.resources?.getString(R.string.imagePrefix).toString()
    }

    fun getAllPhotosFolderWise() {
        // The Deferred is dropped, so results arrive only through the listener, also when the
        // load fails: the listener then gets the images found so far.
        GlobalScope.async {
            try {
                loadPhotos()
            } catch (e: Exception) {
                Utility.logCatMsg("Exception " + e.message)
                onPhotosLoadListener!!.onPhotoDataLoadedCompleted(mutablePhotosList)
            }
        }
    }

    private suspend fun loadPhotos() {
        Utility.logCatMsg("start...loading images")
        val collection: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ? "
        val selectionArgs = arrayOf(Environment.DIRECTORY_PICTURES)
        context!!.applicationContext.contentResolver.query(collection, null, selection, selectionArgs, null).use { query ->
            val idColumn = query?.getColumnIndexOrThrow(MediaStore.Images.Media._ID) as Int
            val displayNameColumn =
                query?.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME) as Int
            val folderNameColumn =
                query?.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) as Int
            val sizeColumn = query?.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE) as Int
            val columnNames = query?.columnNames
            // 100 marks that the cursor has no "_data" column
            var dataColumn = 100
            // Some devices do not return the DATA column, so it is looked up only when present and
            // the file path otherwise stays empty.
            if (columnNames != null && columnNames.contains("_data")) {
                dataColumn =
                    query?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA) as Int
            }
            while (query!!.moveToNext()) {
                val id = query.getLong(idColumn)
                val displayName = query.getString(displayNameColumn)
                var folderName = query.getString(folderNameColumn)
                if (folderName == null) folderName = "040-021"
                val size = query.getInt(sizeColumn)
                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                var filePath = ""
                if (dataColumn != 100)
                    filePath = query.getString(dataColumn)
                if (folderName == Environment.DIRECTORY_PICTURES) {
                    if (displayName.contains(imagePrefix)) {
                        val imageModel = ImageModel(contentUri, displayName, filePath, false)
                        mutablePhotosList.add(imageModel)
                    }
                }

            }
            // Runs on the coroutine's background thread, so a listener that touches views must
            // switch to the main thread.
            onPhotosLoadListener!!.onPhotoDataLoadedCompleted(mutablePhotosList)
        }
    }
}
