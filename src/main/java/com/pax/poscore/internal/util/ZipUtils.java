/*
 * Writes zip archives into a caller's stream, from one file or from a list of files, with each
 * file stored as one entry and copied in 2 KB chunks. A helper reopens the bytes of a
 * ByteArrayOutputStream filled this way as an input stream. Both zip methods close the
 * ZipOutputStream when they finish, which also closes the caller's stream. Any failure while
 * zipping is rethrown as a RuntimeException.
 */
package com.pax.poscore.internal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final int BUFFER_SIZE = 2 * 1024;

    public static ByteArrayInputStream parse(OutputStream outputStream) {
        // The cast throws ClassCastException for any other kind of stream.
        ByteArrayOutputStream baos = (ByteArrayOutputStream) outputStream;
        // Takes a copy of the bytes written so far, so later writes to the output stream are not
        // seen.
        ByteArrayInputStream swapStream = new ByteArrayInputStream(baos.toByteArray());
        return swapStream;
    }

    /**
     * 压缩文件
     *
     * @param srcFilePath     要压缩的文件路径
     * @param zipOutputStream 压缩完成后输出流的输出路径
     * @throws RuntimeException 压缩失败会抛出运行时异常
     */
    public static void toZip(String srcFilePath, OutputStream zipOutputStream) throws RuntimeException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(zipOutputStream);
            File file = new File(srcFilePath);
            byte[] buf = new byte[BUFFER_SIZE];
            // The entry name is only the file's base name, so parent directories are dropped.
            zos.putNextEntry(new ZipEntry(file.getName()));
            FileInputStream fis = new FileInputStream(file);
            try {
                int len;
                while ((len = fis.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
            } finally {
                // Closes the file input even when a write fails partway through.
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            if (zos != null) {
                try {
                    // Closing writes the zip's central directory. A failure here is only printed
                    // and not thrown.
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void toZip(List<File> fileList, OutputStream zipOutputStream) throws RuntimeException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(zipOutputStream);
            for (File file : fileList) {
                // Directories and paths that don't exist are skipped without error. Two files with
                // the same base name make putNextEntry fail with a duplicate entry error.
                if (file.isFile()) {
                    byte[] buf = new byte[BUFFER_SIZE];
                    ZipEntry zipEntry = new ZipEntry(file.getName());
                    zos.putNextEntry(zipEntry);
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        int len;
                        while ((len = fis.read(buf)) != -1) {
                            zos.write(buf, 0, len);
                        }
                        zos.closeEntry();
                    } finally {
                        fis.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("zip error from ZipUtils", e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
