package com.gallalor.common;

import unnamed.UserManager;

/**
 * What the http layer reads per request: the server root and the user's token.
 */
public class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();

    public static AppConfig2 getInstance() {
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
