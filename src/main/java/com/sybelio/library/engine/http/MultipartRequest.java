/*
 * Implementations supply the form fields and files that NetworkManager.send posts.
 */
package com.sybelio.library.engine.http;

/**
 * A request sent as a multipart form.
 */
public interface MultipartRequest {

    FormData buildFormData();
}
