package com.calbedor.tools;

import android.content.Context;
import android.content.res.AssetManager;

import com.calbedor.tools.android.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * 文件操作静态工具类
 */
public final class FileUtility {
    /**
     * open the file in assets
     *
     * @param context        the Context of the application
     * @param srcFilename    the source file name
     */
    public static AssetManager.AssetInputStream openAsset(
            final Context context, final String srcFilename) {
        // Returns null when the asset cannot be opened. The caller owns the stream and must close
        // it.
        AppLogger.log("FileUtility", "copyFileForAssets  srcFilename="
                + srcFilename);
        AssetManager.AssetInputStream result = null;
        try {
            result = (AssetManager.AssetInputStream) context.getAssets()
                    .open(srcFilename);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * open the file at the given path
     *
     * @param filePath the file path to open
     */
    public static InputStream openFile(final String filePath) {
        // Returns null when the file cannot be opened. The caller must close the stream.
        InputStream result = null;
        try {
            result = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * copy the file in assets
     *
     * @param context        the Context of the application
     * @param srcFilename    the source file name
     * @param targetFileName the target file to put
     */
    public static void copyAsset(final Context context,
                                 final String srcFilename, final String targetFileName) {
        AppLogger.log("FileUtility", "copyFileForAssets  srcFilename="
                + srcFilename + "--tagetFileName=" + targetFileName);
        FileOutputStream out = null;
        AssetManager.AssetInputStream in = null;
        File tagetFile;
        try {
            tagetFile = new File(targetFileName);
            // An existing target is deleted and recreated, so the copy never appends to old
            // content.
            if (tagetFile.exists()) {
                tagetFile.delete();
            }
            // createDirs only calls mkdir from the second path token down.
            FileUtility.createDirs(tagetFile.getParentFile()
                    .getAbsolutePath());
            tagetFile.createNewFile();
            out = new FileOutputStream(tagetFile);
            in = (AssetManager.AssetInputStream) context.getAssets()
                    .open(srcFilename);
            byte[] buffer = new byte[1024];
            int n = in.read(buffer);
            while (n != -1) {
                out.write(buffer, 0, n);
                n = in.read(buffer);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // a failed copy leaves no empty or partial target behind
            FileUtility.deleteFile(targetFileName);
        } finally {
            try {
                out.close();
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * copy a file
     *
     * @param srcFile  the source file
     * @param destFile the dest file
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        // Does nothing when the source is missing or is a directory. An existing destination is
        // overwritten.
        if (!srcFile.isFile()) {
            return;
        }
        FileInputStream in = new FileInputStream(srcFile);
        BufferedInputStream bin = new BufferedInputStream(in);
        BufferedOutputStream bout = null;
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            bout = new BufferedOutputStream(out);
            byte[] buffer = new byte[1024 * 8];
            int len = bin.read(buffer);
            while (len != -1) {
                bout.write(buffer, 0, len);
                len = bin.read(buffer);
            }
        } finally {
            bin.close();
            // Closing bout flushes its buffered bytes; without this call the copy can end short.
            if (bout != null) {
                bout.close();
            }
        }
    }

    /**
     * write the inputstream to file
     *
     * @param in             the input stream to write
     * @param targetFileName the file to write in
     */
    public static void writeStream(final InputStream in,
                                   final String targetFileName) throws IOException {
        AppLogger.log("FileUtility",
                "writeFile(InputStream in,String tagetFileName)  tagetFileName="
                        + targetFileName);
        // Null arguments raise FileNotFoundException instead of being ignored.
        if (in != null && targetFileName != null) {
            File tagetFile = new File(targetFileName);
            if (!tagetFile.exists()) {
                tagetFile.createNewFile();
            }
            // Opening the stream truncates an existing file.
            FileOutputStream out = new FileOutputStream(tagetFile);
            try {
                byte[] buffer = new byte[1024];
                int n = in.read(buffer);
                while (n != -1) {
                    out.write(buffer, 0, n);
                    n = in.read(buffer);
                }
                out.flush();
            } finally {
                try {
                    out.close();
                    // This also closes the caller's stream, whether the copy ended or failed.
                    in.close();
                } catch (Exception e) {
                }
            }
        } else
            throw new FileNotFoundException("文件名为空或者内容为空！");
    }

    /**
     * write the string to file
     *
     * @param content  the String to write
     * @param fileName the file to write in
     */
    public static void writeString(final String content,
                                  final String fileName) throws IOException {
        AppLogger.log("FileUtility", " writeFile fileName=" + fileName
                + "--");
        if (content != null && fileName != null) {
            File tagetFile = new File(fileName);
            if (!tagetFile.exists()) {
                tagetFile.createNewFile();
            }
            // Written as UTF-8, replacing any earlier content.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tagetFile), "utf-8");
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } else
            throw new FileNotFoundException("文件名为空或者内容为空！");
    }

    /**
     * delete the dir
     *
     * @param filepath the fole path of the dir to delete
     * @param mode     the special mode of delete
     * @param expireDays   the expiry age in days
     */
    public static boolean deleteDir(final String filepath, final boolean mode,
                                    final int expireDays) {
        // Returns false only for a null path; a missing path or a non-directory returns true.
        if (filepath == null) {
            return false;
        }
        boolean result = true;
        try {
            AppLogger.log("FileUtility", "delDir  filepath=" + filepath
                    + "--mode=" + mode);
            File dir = new File(filepath);

            if (dir.exists() && dir.isDirectory()) {
                // With mode true, directories that are empty on entry are deleted too.
                if (dir.listFiles().length == 0) {
                    // mode 为 true 时删除空目录
                    if (mode) {
                        result = dir.delete();
                    }
                } else {
                    File[] files = dir.listFiles();
                    int len = dir.listFiles().length;
                    for (int i = 0; i < len; i++) {
                        if (files[i].isDirectory()) {
                            // Children are pruned first, so an emptied subdirectory can then pass
                            // the expiry check and be removed. File.delete refuses a directory
                            // that is not empty.
                            FileUtility.deleteDir(
                                    files[i].getAbsolutePath(), mode, expireDays);
                        }
                        // 删除过期的缓存文件
                        if (isCacheExpired(files[i].getAbsolutePath(),
                                expireDays)) {
                            // result reflects only the most recent delete attempt; earlier
                            // outcomes are overwritten.
                            result = files[i].delete();
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * make dir
     *
     * @param filePath the path to make
     */
    public static void makeDir(String filePath) {
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * delete the file
     *
     * @param filePath the path of the file to delete
     */
    public static boolean deleteFile(final String filePath) {
        boolean result = false;
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                result = f.delete();
            }
        }
        return result;
    }

    public static boolean fileExists(final String filePath) {
        if (filePath != null)
            return new File(filePath).exists();
        return false;
    }

    public static long fileSize(final String filePath) {
        long result = 0;
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                result = f.length();
            }
        }
        return result;
    }

    /**
     * check whether the file is older than expireDays days
     *
     * @param filename     the file name to check
     * @param expireDays the expiry age in days
     * @return boolean
     */
    private static boolean isCacheExpired(final String filename,
                                          final long expireDays) {
        // Age is counted in whole days, rounded down.
        try {
            AppLogger.log("FileUtility", "checkCacheFileIsExpired  filename="
                    + filename + "--expireDays=" + expireDays);
            File file = new File(filename);
            // A file that no longer exists keeps createtime 0, so it counts as expired.
            long createtime = 0;
            if (file.exists()) {
                createtime = file.lastModified();
            }
            long interval = (Calendar.getInstance().getTimeInMillis() - createtime)
                    / (3600L * 1000L * 24);
            // The test is strictly greater. With 3 expiry days, a file 3.9 days old (interval 3)
            // is kept and one 4 days old is removed.
            if (interval > expireDays) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any error counts as not expired, so the file is kept.
            return false;
        }
    }

    /**
     * created dir to save file
     *
     * @param filepath made the path save file
     */
    private static void createDirs(final String filepath) {
        StringTokenizer st = new StringTokenizer(filepath, "/");
        String pathname = st.nextToken() + "/";
        while (st.hasMoreTokens()) {
            pathname = pathname + st.nextToken() + "/";
            File file = new File(pathname);
            if (!file.exists()) {
                // 如果不存在就新建一个
                file.mkdir();
            }
        }
    }
}
