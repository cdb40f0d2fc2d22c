package com.gallalor.common;

import unnamed.UserManager;

/**
 * What the http layer reads per request: the server root and the user's token.
 */
public class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig();

    public static HttpConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return ServerConfig.getBaseUrl();
    }

    public String getToken() {
        return UserManager.getInstance().getToken();
    }

    public void setToken(String token) {
        UserManager.getInstance().setToken(token);
    }
}
