/*
 * Builds OkHttp multipart pieces for uploads and saves downloaded response bodies to disk. Text
 * values become form-typed bodies. A content Uri is resolved to a local path and paired with the
 * MIME type the ContentResolver reports, giving a form-data part named by the caller and labelled
 * with the file name. All methods are static and share no state.
 */
package com.velvevia.money.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prodevsblog.myutils.small.FilePickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class Rt {
    /**
     * Returns null only when the path is null, so callers treat an unresolved Uri as "no part".
     */
    private static File getFile(String filePath){
        File originalFile = null;
        if (filePath != null) {
            originalFile = new File(filePath);
        }
        return originalFile;
    }
    /**
     * Sends the string with the multipart/form-data media type, for use as a plain field beside
     * file parts.
     */
    @NonNull
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * Returns null when no path is resolved or the ContentResolver reports no MIME type; a file
     * missing on disk is only logged, so the part is still built.
     */
    public static MultipartBody.Part toRequestFilePart(Context context, String paramName, Uri fileUri) {
        MultipartBody.Part multiPart;
        String filePath = FilePickUtils.getSmartFilePath(context, fileUri);
        File originalFile = getFile(filePath);
        if (originalFile == null) return null;
        Log.e("File path : ", filePath);
        if (!originalFile.exists()) Log.e("File Not Exists : ", filePath);
        // The type comes from the Uri, not the file name; a Uri reported as image/jpeg gives a
        // part with that Content-Type.
        String type = context.getContentResolver().getType(fileUri);
        if (type != null) {
            RequestBody filePart = RequestBody.create(MediaType.parse(type), originalFile);
            multiPart = MultipartBody.Part.createFormData(paramName, originalFile.getName(), filePart);
        } else return null;
        return multiPart;
    }

    /**
     * Same steps and null cases as toRequestFilePart.
     */
    public static  MultipartBody.Part toRequestPart(Context context, String paramName, Uri fileUri) {
        MultipartBody.Part multiPart;
        String filePath = FilePickUtils.getSmartFilePath(context, fileUri);
        File originalFile = getFile(filePath);
        if (originalFile == null) return null;
        Log.e("File path : ", filePath);
        if (!originalFile.exists()) Log.e("File Not Exists : ", filePath);

        String type = context.getContentResolver().getType(fileUri);
        if (type != null) {
            RequestBody filePart = RequestBody.create(MediaType.parse(type), originalFile);
            multiPart = MultipartBody.Part.createFormData(paramName, originalFile.getName(), filePart);
        } else return null;
        return multiPart;
    }

    @NonNull
    public static  RequestBody toRequestStringPart(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * Returns true after copying and flushing every byte, false on any IOException; an existing
     * file at path is overwritten.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body,String path) {
        try {
            final File file = new File(path);

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                final long fileSize =  body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                // read gives -1 only at end of stream; each pass writes just the bytes read, so a
                // short final chunk is not padded.
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
