/*
 * Reads and writes whole text files and builds URIs for handing a file to another app. writeFile
 * first passes its target through prepareFile, which creates missing parent directories and leaves
 * an empty file, then writes the string's bytes. readFile copies a file into a string in
 * 1024-character chunks. Errors are printed or logged and show up only as a null or false return
 * value, never as a thrown exception.
 */
package news;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class FileUtil {
    /**
     * The URI another app opens the file by. From Android 7 a file: URI may not leave the app, so
     * the app's FileProvider hands the file on; the intent must also grant read permission.
     */
    public static Uri getShareableUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
        // throws IllegalArgumentException if no provider with that authority is declared or if the
        // file lies outside its configured paths.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * Returns the file's whole text, or null when the file does not exist or any read fails,
     * including an encoding name the platform does not support. A null encoding decodes with the
     * platform default charset.
     */
    public static String readFile(File file, String encoding) {
        String fileContent = null;

        if (file.exists()) {
            InputStreamReader isr = null;
            BufferedReader reader = null;
            StringWriter writer = null;
            BufferedWriter bwriter = null;
            try {
                // 打开要读取的文件
                if (encoding == null) {
                    isr = new InputStreamReader(new FileInputStream(file));
                } else {
                    isr = new InputStreamReader(new FileInputStream(file), encoding);
                }
                reader = new BufferedReader(isr);
                // 构造文件输出流
                writer = new StringWriter();
                bwriter = new BufferedWriter(writer);

                char[] inBuff = new char[1024];
                // 读取文件并输出
                int count;
                while ((count = reader.read(inBuff, 0, 1024)) != -1)
                    //操作字符流可以直接读和写char[]数组
                    bwriter.write(inBuff, 0, count);

                // 保存文件内容到变量
                bwriter.flush();
                // The flush just above moves characters still held in the BufferedWriter into the
                // StringWriter; without it the end of the file would be missing from the result.
                fileContent = writer.toString();

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bwriter != null) {
                        bwriter.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }

    /**
     * Returns false for null arguments or any failure. The file is truncated first, so old content
     * is replaced, not appended to. If prepareFile returns null, the FileOutputStream constructor
     * throws and the generic catch turns that into false.
     */
    public static boolean writeFile(String content, File file) {
        if (content == null || file == null) {
            return false;
        }
        boolean ret = true;

        FileOutputStream fos = null;
        file = FileUtil.prepareFile(file, true);
        try {
            fos = new FileOutputStream(file);
            // getBytes() with no argument encodes with the platform default charset, so readFile
            // reads this back only when given that charset or null.
            byte[] b = content.getBytes();
            fos.write(b);
            fos.flush();
        } catch (FileNotFoundException e) {
            ret = false;
            e.printStackTrace();
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                    AdLogger.log("FileUtil", e.toString());
                }
            }
        }

        return ret;
    }

    /**
     * Makes sure the file exists and returns it, or returns null when it cannot be created. A
     * missing file gets its parent directories and a new empty file. An existing file is deleted
     * and recreated when trunc is true, and otherwise returned untouched.
     */
    public static File prepareFile(File file, boolean trunc) {
        boolean success = false;
        if (!file.exists()) {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }

            try {
                success = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (trunc) {
            file.delete();

            try {
                success = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            success = true;
        }

        return !success ? null : file;
    }
}
