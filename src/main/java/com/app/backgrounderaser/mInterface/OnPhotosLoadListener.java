/*
 * Callback that receives the whole list of image models once loading has finished.
 */
package com.app.backgrounderaser.mInterface;

import com.app.backgrounderaser.datamodel.ImageModel;

import java.util.List;

public interface OnPhotosLoadListener {
    void onPhotoDataLoadedCompleted(List<ImageModel> photosList);
}
