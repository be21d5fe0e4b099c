/*
 * Serves files from the app's assets to the web server, resolving each request path against a
 * fixed asset root. Every file reports the same ETag given at construction and the same
 * last-modified time parsed from it. fileExists, getFileStream and getStream all open through
 * AssetsReader, which turns any open failure into null.
 */
package com.drarotor.androidtcu.andserver;

import android.content.Context;
import android.content.res.AssetManager;

import com.yanzhenjie.andserver.annotation.NonNull;
import com.yanzhenjie.andserver.annotation.Nullable;
import com.yanzhenjie.andserver.framework.website.StorageReader;
import com.yanzhenjie.andserver.util.IOUtils;

import java.io.InputStream;

public class AndroidAssetsStorageReader implements StorageReader {
    public final String mRootPath;
    public final AssetsReader mAssetsReader;
    public long lastModified;
    public final String ETag;

    public AndroidAssetsStorageReader(@NonNull Context context, @NonNull String ETag, @NonNull String assetsRootPath) {
        AssetManager assetManager = context.getAssets();
        mAssetsReader = new AssetsReader(assetManager);
        mRootPath = assetsRootPath;
        this.ETag=ETag;
        try {
            // A numeric ETag such as "42" gives lastModified 42; anything unparsable, such as
            // "abc" or null, gives -1.
            lastModified=Long.parseLong(this.ETag);
        }catch (Exception ex){
            lastModified=-1L;
        }
    }
    public final InputStream getStream(String path) {
        // This is plain concatenation with no separator added: root "web/" and path "a.js" give
        // "web/a.js".
        String fullPath = mRootPath + path;
        return mAssetsReader.getInputStream(fullPath);
    }

    @Override
    public boolean fileExists(String path) {
        InputStream stream = getStream(path);
        if (stream == null) {
            return false;
        }
        // The stream was opened only to test whether the file exists, so it is closed here and not
        // handed on.
        IOUtils.closeQuietly(stream);
        return true;
    }

    @Override
    public String getFileETag(String path) {
        return ETag;
    }

    @Override
    public long getFileLastModified(String path) {
        return lastModified;
    }

    @Override
    public InputStream getFileStream(String path) {
        return getStream(path);
    }
    public static class AssetsReader {
        public final AssetManager mAssetManager;

        public AssetsReader(@NonNull AssetManager assetManager) {
            mAssetManager = assetManager;
        }

        @Nullable
        public InputStream getInputStream(@NonNull String filePath) {
            try {
                return mAssetManager.open(filePath, AssetManager.ACCESS_STREAMING);
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
