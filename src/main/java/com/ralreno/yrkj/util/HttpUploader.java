/*
 * Sends files plus text fields to a URL as one multipart/form-data POST through a single shared
 * OkHttp client. Text fields are added first, then one file part per path, all under the same
 * field name and media type. The call is queued asynchronously, and its outcome, including a
 * failure to read a file, reaches the supplied Callback rather than the caller.
 */
package com.ralreno.yrkj.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HttpUploader {
    public final static MediaType imageType = MediaType
            .parse("image/jpeg");
    public final static MediaType videoType = MediaType
            .parse("video/mp4");
    private static final OkHttpClient client = new OkHttpClient();

    public static void postMultipart(String url, String fileFieldName, MediaType mediaType,
                                     HashMap<String, String> formFields, List<String> filePaths, Callback callback) {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        // formFields and filePaths must be non-null because both loops iterate them directly; an
        // empty list simply adds no parts.
        for (String key : formFields.keySet()) {
            builder.addFormDataPart(key, formFields.get(key));
        }

        for (String filePath : filePaths) {
            File file = new File(filePath);
            builder.addFormDataPart(fileFieldName, file.getName(),
                    RequestBody.create(mediaType, file));
        }

        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(callback);

    }
}
