package com.app.backgrounderaser.utility;

import com.app.backgrounderaser.datamodel.ImageModel;

import java.util.ArrayList;

/**
 * Holds the images that the gallery shows, in its order, for the viewer.
 */
public class Singleton {
    private static Singleton instance;
    private ArrayList<ImageModel> fileList = new ArrayList<>();

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    public ArrayList<ImageModel> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<ImageModel> fileList) {
        this.fileList = fileList;
    }
}
