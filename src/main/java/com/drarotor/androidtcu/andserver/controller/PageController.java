package com.drarotor.androidtcu.andserver.controller;

import com.drarotor.androidtcu.MyApplication;
import com.yanzhenjie.andserver.error.NotFoundException;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.util.IOUtils;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the two pages of the web admin UI from the assets folder "dist" that AppConfig publishes:
 * "/" gives index.html, "/login" gives login.html. Neither needs a login; the pages ask the API.
 */
public class PageController {

    public StringBody index(HttpResponse response) {
        return page("dist/index.html");
    }

    public StringBody login(HttpResponse response) {
        return page("dist/login.html");
    }

    private StringBody page(String assetPath) {
        InputStream stream = null;
        try {
            stream = MyApplication.app.getAssets().open(assetPath);
            return new StringBody(IOUtils.toString(stream, "UTF-8"), MediaType.TEXT_HTML);
        } catch (IOException e) {
            throw new NotFoundException(assetPath);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }
}
