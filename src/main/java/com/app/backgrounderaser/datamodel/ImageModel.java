/*
 * Mutable holder for one gallery entry, filled either by setters after the empty constructor or
 * all at once by the four-argument one. The selection flag is not a constructor argument, so every
 * new model starts unselected until setSelected changes it.
 */
package com.app.backgrounderaser.datamodel;

import android.net.Uri;

/**
 * One saved image: its content Uri (API 29+), name, file path and selection state.
 */
public class ImageModel {
    private Uri uri;
    private String name;
    private String path;
    private boolean selected;
    private boolean video;

    public ImageModel() {
    }

    public ImageModel(Uri uri, String name, String path, boolean video) {
        this.uri = uri;
        this.name = name;
        this.path = path;
        this.video = video;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
