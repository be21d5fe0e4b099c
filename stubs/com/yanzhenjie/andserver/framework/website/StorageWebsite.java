/*
 * Stand-in replacing AndServer 2.1.12's StorageWebsite (same name), whose constructor takes a disk
 * folder; the app's AndServer builds it from a StorageReader. It answers GET/HEAD for every path the
 * reader holds, a folder path by its index.html, with the reader's ETag and last-modified time.
 */
package com.yanzhenjie.andserver.framework.website;

import com.yanzhenjie.andserver.framework.body.StreamBody;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.IOException;

public class StorageWebsite extends BasicWebsite {
    private final StorageReader mReader;

    public StorageWebsite(StorageReader reader) {
        mReader = reader;
    }

    /** The reader path a request path names, or null when the reader holds none. */
    private String findPath(String httpPath) {
        String path = addStartSlash(httpPath);
        if (!path.endsWith("/") && mReader.fileExists(path)) {
            return path;
        }
        String index = addEndSlash(path) + getIndexFileName();
        return mReader.fileExists(index) ? index : null;
    }

    @Override
    public boolean intercept(HttpRequest request) {
        HttpMethod method = request.getMethod();
        return (method == HttpMethod.GET || method == HttpMethod.HEAD) && findPath(request.getPath()) != null;
    }

    @Override
    public String getETag(HttpRequest request) throws Throwable {
        String path = findPath(request.getPath());
        return path == null ? null : mReader.getFileETag(path);
    }

    @Override
    public long getLastModified(HttpRequest request) throws Throwable {
        String path = findPath(request.getPath());
        return path == null ? -1 : mReader.getFileLastModified(path);
    }

    @Override
    public ResponseBody getBody(HttpRequest request, HttpResponse response) throws IOException {
        String path = findPath(request.getPath());
        if (path == null) {
            throw new com.yanzhenjie.andserver.error.NotFoundException(request.getPath());
        }
        return new StreamBody(mReader.getFileStream(path), MediaType.getFileMediaType(path));
    }
}
