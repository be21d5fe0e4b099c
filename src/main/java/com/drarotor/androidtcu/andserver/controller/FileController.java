/*
 * Backs the file endpoints: listing a directory, uploading, deleting and streaming a download,
 * each returning an AndServer body. getFileList maps a path prefix (local, udisk or sdcard) to a
 * storage root and passes the remainder to getList. Upload, delete and download resolve their path
 * through FilePathMap.getFullPath. Paths are screened by containsParentSegment, which refuses any
 * .. segment, and by isInside, which compares canonical paths against a base directory. Every
 * rejection is an HttpException with a status code and a short message. The class has no fields,
 * so one instance can serve all requests.
 */
package com.drarotor.androidtcu.andserver.controller;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.component.FilePathMap;
import com.drarotor.androidtcu.andserver.model.FileInfoBody;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.framework.body.StreamBody;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.session.StandardStore;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class FileController {
    /**
     * 获取目录下所有文件(文件夹在前,按时间排序)
     */
    public final List<FileInfoBody> getList(File storageDir, String relativePath,String dirType,SimpleDateFormat sdf){
        List<FileInfoBody> result = new ArrayList<>();
        File fileDir = new File(storageDir,relativePath);
        // listFiles returns null when fileDir is missing, is not a directory or cannot be read, so
        // the result is then an empty list rather than an error.
        File[] fs = fileDir.listFiles();
        if (fs != null) {
            // Puts directories before files, then sorts each group by newest lastModified first:
            // with files modified at 2000 and 1000, diff is 1000 > 0, so the 2000 one sorts first.
            Arrays.sort(fs, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    if (f1.isDirectory() && !f2.isDirectory()) {
                        return -1;
                    } else if (!f1.isDirectory() && f2.isDirectory()) {
                        return 1;
                    } else {
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                }

            });
            for (File f : fs) {
                boolean isDirectory = f.isDirectory();
                //这个文件不是文件夹的，则files为null
                boolean hasChildDir = false;
                if (isDirectory) {
                    // hasChildDir becomes true when the directory holds any entry at all, files
                    // included, and stays false when it is empty or unreadable.
                    File[] files = f.listFiles();
                    if (files != null && files.length > 0) {
                        hasChildDir = true;
                    }
                }
                // The reported path is built from dirType rather than the storage root: dirType
                // local, relativePath logs and name a.txt give local/logs/a.txt, joined with the
                // platform separator.
                result.add(new FileInfoBody(isDirectory,sdf.format(f.lastModified()), Paths.get(dirType,relativePath,f.getName()).toString(), ((int) f.length()),  hasChildDir));
            }
        }
        return result;
    }

    /**
     *
     * 获取指定目录下所有文件(按时间排序)
     */
    public JsonBody getFileList(String fullPath) {
        // A new formatter is made on each call because SimpleDateFormat instances are not safe to
        // share between concurrent requests.
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        File storageDir = null;
        String relativePath = null;
        String dirType ="local";
        // The prefix chooses the root, and that many characters are cut off: local and udisk are
        // five characters and sdcard is six, so sdcard/music leaves /music.
        if (fullPath.startsWith("local")) {
            storageDir = new File(Environment.getExternalStorageDirectory().toString()+"/HJLAndroidData");
            relativePath = fullPath.substring(5);
        } else if (fullPath.startsWith("udisk")) {
            dirType = "udisk";
            String usbPath = FilePathMap.finExternalPath();

            relativePath = fullPath.substring(5);

            storageDir = new File(usbPath);
        } else if (fullPath.startsWith("sdcard")) {
            dirType = "sdcard";
            String sdcardPath = FilePathMap.finExternalPath();

            relativePath = fullPath.substring(6);

            storageDir = new File(sdcardPath);
        } else {
            throw new HttpException(400, "path error");
        }


        // A root that does not exist is answered with 400 before any listing is attempted.
        if (!storageDir.exists()) {
            throw new HttpException(400, "path not exist");
        }
        // Only one leading slash is removed, so local/logs ends up as relativePath logs for the
        // containment check and for the returned paths.
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        // The canonical comparison refuses a relativePath such as ../other that resolves outside
        // the chosen root.
        if (!isInside(storageDir, new File(storageDir, relativePath))) {
            throw new HttpException(400, "path error");
        }
        Map<String,Object> data = new HashMap<>();
        data.put("list",getList(storageDir,relativePath,dirType,dateFormat));
        AjaxResult ajaxResult = AjaxResult.success(data);
        // The listing is placed under the key list inside the AjaxResult success payload and
        // serialized to JSON text.
        return new JsonBody(ajaxResult.toJsonString());
    }

    /**
     * 上传文件
     */
    public JsonBody uploadFile(MultipartFile bodyFile, String path) {
        // A null path skips this check and goes straight to FilePathMap.getFullPath; any non-null
        // path with a .. segment is refused first.
        if (path != null && containsParentSegment(path)) {
            throw new HttpException(400, "path error");
        }
        String dirPath = FilePathMap.getFullPath(path);
        // The client-supplied filename is joined onto the resolved directory, so isInside is what
        // stops a filename containing .. from landing outside dirPath.
        String fullPath = Paths.get(dirPath,bodyFile.getFilename()).toString();
        if (!isInside(new File(dirPath), new File(fullPath))) {
            throw new HttpException(400, "path error");
        }


        try {
            bodyFile.transferTo(new File(fullPath));
        } catch (IOException e) {
            throw new HttpException(400, "error");
        }
        AjaxResult ajaxResult = AjaxResult.success();
        return new JsonBody(ajaxResult.toJsonString());
    }


    /**
     * 删除文件
     */
    public JsonBody deleteFile(String path) {
        if (path != null && containsParentSegment(path)) {
            throw new HttpException(400, "path error");
        }
        String fullPath = FilePathMap.getFullPath(path);
        Map<String,Object> data = new HashMap<>();
        File file = new File(fullPath);
        // File.delete returns false for a missing file or a non-empty directory, and both cases
        // get 400; on success the payload data is an empty map.
        if (!file.delete()) {
            throw new HttpException(400, "error");
        } else {
            AjaxResult ajaxResult = AjaxResult.success(data);
            return new JsonBody(ajaxResult.toJsonString());
        }

    }

    /**
     * 下载文件
     */
    public StreamBody downloadFile(HttpResponse response, String path, String token)  {
        // A true result from StandardStore.getSessionByToken ends the request with 401 before the
        // path is examined.
        if(StandardStore.getSessionByToken(token)){
            throw new HttpException(401, "You are not logged in yet.");
        }
        if (path != null && containsParentSegment(path)) {
            throw new HttpException(400, "path error");
        }
        String fullPath = FilePathMap.getFullPath(path);
        File file = new File(fullPath);
        // A missing file gets 400. A path that exists but is a directory passes this check, then
        // fails at FileInputStream and becomes 500.
        if (!file.exists()) {
            throw new HttpException(400, "error");
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The name is URL-encoded as UTF-8 for the header, so a space becomes + and non-ASCII
            // characters become percent escapes.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
            // The opened stream is not closed in this method; it is handed to the StreamBody
            // together with the file length and an octet-stream media type.
            StreamBody body = new StreamBody(fileInputStream, true, file.length(), MediaType.APPLICATION_OCTET_STREAM);
            return body;
        } catch (Exception e) {
            throw new HttpException(500, "IO Error");
        }

    }

    /**
     * Splits on both forward and back slashes, so a/../b and a\..\b are caught, while a name such
     * as a..b passes.
     */
    private static boolean containsParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both paths are made canonical, which resolves .. and symbolic links, before they are
     * compared. The separator added to the base stops a sibling such as /data/ab2 from counting as
     * inside /data/ab, and the base itself counts as inside. If canonicalization throws, the
     * result is false, so callers reject the path.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
