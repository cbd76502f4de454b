/*
 * Builds fixed help, terms and privacy page addresses, taking the host from Operation's flags once
 * at class initialization, so later flag changes never reach them.
 */
package com.ke.retailheroes.io;

public  class PublicUrls {

    public static final String prodUrl = "https://" + (Operation.USE_DEV ? "dev." : "") + "api.backend.example";
    public static final String baseUrl = Operation.USE_LOCAL_DEV ? Operation.DEV_LOCAL_HOST : prodUrl;
    public static final String APP_HELP = "https://help.backend.example/";
    public static final String APP_TERMS = baseUrl + "/html/terms/es/terms.html";
    public static final String APP_PRIVACY_TERMS = baseUrl +"/html/terms/es/privacy.html";

}
