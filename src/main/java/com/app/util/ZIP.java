/*
 * Static helpers for ZIP archives and gzip text: extracting an archive into a folder, zipping a
 * folder tree, opening or listing entries, and decoding gzip bytes to a string.
 * downloadZipAndUnzip streams an HTTP body into a file named by the app config's xCode inside the
 * target folder. When asked, it extracts that file there with UnZipFolder, and it reports the
 * outcome through IUnZipListener. ZipFolder drives the recursive ZipFiles, which writes into one
 * shared ZipOutputStream that ZipFolder finishes and closes afterwards.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Response;

public class ZIP {
    /***
     * 解压
     *<br/>method: UnZipFolder
     *<br/>description: 解压
     *<br/>param: @param zipFilePath  文件路径
     *<br/>param: @param outPath   解压到的文件夹
     *<br/>param: @throws Exception
     *<br/>return: String 解压出的第一个文件夹名
     */
    public static String UnZipFolder(String zipFilePath, String outPath) throws Exception {
        // Entries are read in one pass, in archive order: a directory entry only creates its
        // folder, while a file entry gets its parent folder and then has its bytes copied from
        // this stream.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry zipEntry;
        String szName = "";
        String baseDir = "";
        boolean isFirstFileCreated = true;
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                String folderName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPath + File.separator + folderName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Only the first directory entry sets baseDir, so entries 'tpl/', 'tpl/img/',
                // 'tpl/a.html' return 'tpl'; an archive without directory entries returns the
                // empty string.
                if (isFirstFileCreated) {
                    isFirstFileCreated = false;
                    baseDir = folderName;
                }
                continue;
            } else {
                // For 'tpl/img/a.png' the folder 'tpl/img' is created under outPath, so files
                // still extract when the archive lists no directory entries.
                int index = szName.lastIndexOf(File.separator);
                String subFolder = "";
                if (index == -1) {
                    subFolder = outPath + File.separator + szName;
                } else {
                    subFolder = outPath + File.separator + szName.substring(0, index);
                }
                File folder = new File(subFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }

            // Canonical paths resolve '..': with outPath /data/t the entry '../x.txt' becomes
            // /data/x.txt and fails the check, and the added separator keeps a sibling such as
            // /data/t2 from passing the prefix test.
            File file = new File(outPath + File.separator + szName);
            // 跳过指向解压目录之外的条目
            if (!file.getCanonicalPath().startsWith(new File(outPath).getCanonicalPath() + File.separator)) {
                continue;
            }
            // An existing file at the path is replaced, so extracting twice into one folder
            // overwrites the earlier output.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            int len;
            byte[] buffer = new byte[1024 * 10];
            // read returns -1 at the end of the current entry, so this loop copies exactly one
            // entry.
            while ((len = inZip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
            }
            out.close();
        }
        inZip.close();

        return baseDir;
    }

    /**
     * <br/>description: 压缩
     * <br/>param: srcFilePath 压缩的文件夹完整路径
     * <br/>param: fullZipFileName  压缩后的文件完整路径
     * <br/>return: void
     */
    public static void ZipFolder(String srcFilePath, String fullZipFileName) throws Exception {
        // Entry names are relative to the source's parent: for /sdcard/tpl, ZipFiles gets
        // '/sdcard/' and 'tpl', so /sdcard/tpl/a.txt is stored as 'tpl/a.txt'.
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(fullZipFileName));
        File file = new File(srcFilePath);
        ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
        outZip.finish();
        outZip.close();
    }

    /**
     * A regular file becomes one entry holding its bytes; a folder recurses into each child with
     * the child's name appended to filePath, so entry names keep the structure below folderPath.
     */
    private static void ZipFiles(String folderPath, String filePath,
                                 ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();
            zipOutputSteam.closeEntry();
        } else {
            String fileList[] = file.list();
            // 没有子文件和压缩
            if (fileList.length <= 0) {
                // An empty folder would otherwise leave nothing in the archive, so it is stored as
                // a name ending in the separator, which ZipEntry.isDirectory reports as a
                // directory.
                ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            // 子文件和递归
            for (int i = 0; i < fileList.length; i++) {
                ZipFiles(folderPath, filePath + File.separator + fileList[i], zipOutputSteam);
            }
        }
    }

    /**
     * <br/>description: 解压返回inputStream
     * <br/>param: @param filePath
     * <br/>param: @param keyword 文件名
     * <br/>param: @return
     * <br/>param: @throws Exception
     * <br/>return: InputStream
     */
    public static InputStream UpZip(String filePath, String keyword) throws Exception {
        // getEntry needs the full entry name, folder prefix included, and returns null when none
        // matches; the returned stream reads from zipFile, which stays open for it.
        ZipFile zipFile = new ZipFile(filePath);
        ZipEntry zipEntry = zipFile.getEntry(keyword);
        return zipFile.getInputStream(zipEntry);
    }

    /**
     * <br/>description: 获取zip的部件
     * <br/>param: @param zipFilePath
     * <br/>param: @param keepDirectory 保持目录
     * <br/>param: @param keepFile 保持文件
     * <br/>param: @return
     * <br/>param: @throws Exception
     * <br/>return: List<File>
     */
    public static List<File> GetFileList(String zipFilePath, boolean keepDirectory, boolean keepFile) throws Exception {
        // Only names are read and nothing is extracted, so each File is a relative path such as
        // 'tpl/a.html', with a directory's trailing '/' removed; passing false for both flags
        // yields an empty list.
        List<File> fileList = new ArrayList<File>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // get the folder name of the widget
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (keepDirectory) {
                    fileList.add(folder);
                }
            } else {
                File file = new File(szName);
                if (keepFile) {
                    fileList.add(file);
                }
            }
        }
        inZip.close();
        return fileList;
    }

    /**
     * <br/>description: 下载并解压文件
     * <br/>param: isUnzip 下载完文件是否解压
     * <br/>param: url 下载的文件地址
     * <br/>param: destFolder 下载到的文件夹
     * <br/>param: listener 回调更新界面
     * <br/>return: void
     */
    public static void downloadZipAndUnzip(Boolean isUnzip, String url, final String destFolder, final IUnZipListener listener) {
        // The name comes from the app config's xCode, so each call replaces the previous download
        // in destFolder.
        final String fileName = RuntimeData.getInstance().getAppConfig().xCode;
        final File file = new File(destFolder, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // onFailure only logs and does not call the listener; the body is handled in onResponse.
        HTTPCaller.Instance().get(url, null, new HttpResponseHandler(false, false, url) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(Call call, IOException error) {
                MLog.e("ZipLog", error.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                boolean downloaded = false;
                try {
                    byte[] buf = new byte[2048];
                    int len;
                    // The body is copied in 2 KB chunks; an IOException here other than
                    // FileNotFoundException leaves downloaded false, so finally reports failed
                    // before the exception leaves onResponse.
                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                    downloaded = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // Unzipping and the success callback run in finally only once the body was
                        // fully written; an incomplete download or any later exception reports
                        // failed instead.
                        if (!downloaded) {
                            if (listener != null) {
                                listener.failed();
                            }
                        } else if (file.exists()) {
                            // isUnzip is a Boolean, so a null value throws NullPointerException on
                            // unboxing, which the catch below turns into a failed callback.
                            if (isUnzip) {
                                RuntimeData.getInstance().isUpdatingTemplate = true;
                                // The archive is extracted into the same folder it was saved in,
                                // with isUpdatingTemplate set for the duration for other code to
                                // read.
                                ZIP.UnZipFolder(destFolder + File.separator + fileName, destFolder);
                                RuntimeData.getInstance().isUpdatingTemplate = false;
                            }
                            if (listener != null) {
                                // success receives destFolder, the folder holding the archive and
                                // any extracted files, not a file name.
                                listener.success(destFolder);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.failed();
                        }
                    }
                }
            }
        });
    }

    public interface IUnZipListener {
        void success(String fileName);

        void failed();
    }

    /**
     * <pre>
     * 功能描述：gzip解码
     * </pre>
     *
     * @param input 待解码字节数组
     * @return 返回解码后原码
     */
    public static String gzipDecode(byte[] input, String encode) {
        // A null array gives the empty string; otherwise the bytes are wrapped in a stream and
        // decoded by the stream overload.
        if (input == null)
            return "";
        InputStream in = new ByteArrayInputStream(input);
        return gzipDecode(in, encode);
    }

    /**
     * Lines from readLine are appended without separators, so gzip of 'a\nb' returns 'ab'. Any
     * IOException, such as input without a gzip header or an unknown encoding name, is printed and
     * gives the empty string.
     */
    public static String gzipDecode(InputStream input, String encode) {
        if (input == null)
            return "";
        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(input);
            // A null or empty encode falls back to UTF-8.
            if (TextUtils.isEmpty(encode)) {
                encode = "UTF-8";
            }
            InputStreamReader streamReader = new InputStreamReader(gzipInputStream, encode);
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String tempString = null;
            StringBuilder retStrBuf = new StringBuilder();
            while ((tempString = bufferedReader.readLine()) != null) {
                retStrBuf.append(tempString);
            }
            gzipInputStream.close();
            input.close();
            bufferedReader.close();
            return retStrBuf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
