/* Stand-in for the AMap search SDK (answers come from AMap's cloud; these compute them from the request): the searches' settings ("zh" or "en"; the English address text is used for both). */
package com.amap.api.services.core;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String language = "zh";

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
