/*
 * Keeps one small text file in the app's private files directory under eAccount/Log and lets
 * callers replace or read its whole content. writeLog looks the file up with getLogFile and
 * creates it with createLogFile when it is absent, then passes it to writeFile. readLog uses the
 * same lookup and returns the file's lines joined together. Both public methods swallow failures:
 * I/O errors are printed, and other throwables go to ExceptionProcessor. The directory and file
 * name are built the same way in both lookup methods, so a change to one must be copied to the
 * other.
 */
package com.mobile.auth.b;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class LogFileUtil {



    /**
     * Each call replaces the previous content rather than adding to it. With a null context both
     * helpers return null, and writeFile then returns without writing anything.
     */
    public static void writeLog(Context context, String str) {
        try {
            File fileLog = getLogFile(context);
            if (fileLog == null || !fileLog.exists()){
                // createLogFile deletes an existing file first, but it is only reached when the
                // lookup found none, so no content is lost here.
                fileLog = createLogFile(context);
                writeFile(fileLog, str);
                return;
            }
            writeFile(fileLog, str);

        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
    }

    /**
     * 写文件
     */
    private static void writeFile(File file, String content) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                // Passing false truncates the file, so after the write it holds exactly the given
                // string.
                fileWriter = new FileWriter(file, false);
                bufferedWriter = new BufferedWriter(fileWriter);
                // Null content becomes an empty string, which leaves the file empty instead of
                // failing on write.
                if (TextUtils.isEmpty(content)){
                    content = "";
                }
                bufferedWriter.write(content);
                bufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedWriter also closes the FileWriter it wraps, so the later
                // close has nothing left to do.
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
    }

    /**
     * Returns "" when the file is absent and its joined content otherwise. It returns null only
     * when something outside the inner read block throws. A failure while reading is printed, and
     * the text gathered so far is still returned.
     */
    public static String readLog(Context context) {
        try {
            File fileLog = getLogFile(context);
            StringBuilder sb = new StringBuilder();
            if (fileLog == null || !fileLog.exists()){
                return "";
            }
            FileInputStream in = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                in = new FileInputStream(fileLog);
                isr = new InputStreamReader(in);
                br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks and nothing is put back, so content written as
                    // "a\nb" reads back as "ab".
                    sb.append(line);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
        return null;
    }


    /**
     * Creates any missing parent directories and returns a new empty file. It returns null when
     * the context is null or when creation throws.
     */
    private static File createLogFile(Context context){
        if (context == null){
            return null;
        }
        try {
            String filePathStr = "ipa_ol.ds";
            try {
                String mPath = context.getFilesDir() + "/eAccount/Log/";
                File fileDir = new File(mPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File file = new File(fileDir, filePathStr);
                if (file.exists()) {
                    // Deleting first ensures that createNewFile produces a fresh empty file.
                    file.delete();
                }
                file.createNewFile();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
        return null;
    }

    /**
     * Unlike createLogFile, this creates nothing. It returns null when either the directory or the
     * file does not exist.
     */
    private static File getLogFile(Context context){
        if (context == null){
            return null;
        }
        try {
            File file;
            String filePathStr = "ipa_ol.ds";
            try {
                String mPath = context.getFilesDir() + "/eAccount/Log/";
                File fileDir = new File(mPath);
                if (!fileDir.exists()) {
                    return null;
                }
                file = new File(fileDir, filePathStr);
                if (file.exists()){
                   return file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
        return null;
    }
}
