package com.app.backgrounderaser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Common base of the app's screens: holds the next screen to start and the storage permission
 * checks.
 */
public class BaseActivity extends AppCompatActivity {
    Intent starterActivity;

    static final String[] READ_WRITE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    boolean hasReadWritePermissions() {
        for (String permission : READ_WRITE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the permissions are held; otherwise asks for them and returns false.
     */
    boolean checkAndAskPermission() {
        if (hasReadWritePermissions()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, READ_WRITE_PERMISSIONS, 1);
        return false;
    }
}
