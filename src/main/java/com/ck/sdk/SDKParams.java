package com.ck.sdk;

import java.util.Properties;

/**
 * The SDK params from the game's assets. A missing string is null, a missing or bad int is 0.
 */
public class SDKParams {

    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(configs.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
