/*
 * Maps virtual path prefixes to device filesystem paths: "local" resolves under the external
 * storage directory's HJLAndroidData folder, while "udisk" and "sdcard" both resolve under the
 * same removable volume that finExternalPath finds. The rest of the path after the prefix is
 * appended unchanged. Any other prefix, or having no removable volume, yields an empty string.
 */
package com.drarotor.androidtcu.andserver.component;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.drarotor.androidtcu.MyApplication;

import java.lang.reflect.Method;
import java.util.List;

public class FilePathMap {
    public static String getFullPath(String path) {
        // The empty string is returned for unmatched prefixes and for missing removable storage,
        // so callers have to check for it.
        String fullPath = "";

        if (path.startsWith("local")) {
            // Only the leading "local" prefix is swapped. For example,
            // "local/x" becomes the external storage path plus "/HJLAndroidData/x".
            fullPath = Environment.getExternalStorageDirectory().toString() + "/HJLAndroidData" + path.substring("local".length());
        } else if (path.startsWith("udisk")) {

            String externalPath = finExternalPath();
            // Returning here keeps a bare suffix like "/x" from being treated as a valid path.
            if (externalPath.isEmpty()){
                return fullPath;
            }
            // For example, "udisk/a.txt" with a volume path P becomes P + "/a.txt".
            fullPath = externalPath + path.substring("udisk".length());
        } else if (path.startsWith("sdcard")) {
            String externalPath = finExternalPath();
            if (externalPath.isEmpty()){
                return fullPath;
            }
            fullPath = externalPath + path.substring("sdcard".length());
        }
        return fullPath;
    }

    /**
     * Walks the volumes in the order StorageManager lists them and returns the path of the first
     * removable one. It returns "" when none is removable or when any reflective call throws,
     * because the catch below swallows the exception.
     */
    public static String finExternalPath() {
        String  externalPath = "";
        StorageManager mStorageManager = (StorageManager) MyApplication.app.getApplicationContext()
                .getSystemService(Context.STORAGE_SERVICE);
        // getStorageVolumes needs API level 24 or higher.
        List<StorageVolume> volumes=mStorageManager.getStorageVolumes();
        try {
            // getPath is hidden API, so it is reached through reflection
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            for (int i=0;i<volumes.size();i++){
                StorageVolume volume=volumes.get(i);
                String path = (String) getPath.invoke(volume);
                boolean removable = (boolean) isRemovable.invoke(volume);
                if (removable){
                    externalPath=path;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return externalPath;
    }
}
