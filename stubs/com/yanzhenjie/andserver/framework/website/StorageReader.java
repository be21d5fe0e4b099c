/*
 * Stand-in for AndServer's StorageReader, which 2.1.12 lacks: the source of the files a
 * StorageWebsite serves (the app reads them from its assets).
 */
package com.yanzhenjie.andserver.framework.website;

import java.io.InputStream;

public interface StorageReader {
    boolean fileExists(String path);

    String getFileETag(String path);

    long getFileLastModified(String path);

    InputStream getFileStream(String path);
}
