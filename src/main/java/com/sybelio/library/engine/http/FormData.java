/*
 * Collects text fields and file parts on a multipart/form-data builder. NetworkManager.send calls
 * the package-private build() to make the request body.
 */
package com.sybelio.library.engine.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Fields and files of a multipart form.
 */
public class FormData {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public void addField(String name, String value) {
        body.addFormDataPart(name, value);
    }

    public void addFilePath(String name, String path) {
        File file = new File(path);
        // The part's filename is the file's own name, so "/sdcard/a/rec.opus" is sent as
        // "rec.opus".
        body.addFormDataPart(name, file.getName(), RequestBody.create(OCTET_STREAM, file));
    }

    public void addFileBytes(String name, byte[] bytes) {
        // The part name doubles as the filename.
        body.addFormDataPart(name, name, RequestBody.create(OCTET_STREAM, bytes));
    }

    MultipartBody build() {
        // OkHttp's builder throws IllegalStateException when no part was added.
        return body.build();
    }
}
