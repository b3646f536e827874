/*
 * Maps a build flavor string to the config host and to the paths of the main and
 * content-suppression JSON files. Only "dev", "stage" and "prod" are matched; any other flavor
 * gives an empty string. A null flavor throws NullPointerException from the string switch.
 */
package com.welravel.skymovies.config2;

public class ConfigUrls {

    public static String getBaseUrl(String flavor) {
        String url = "";
        switch (flavor) {
            case "dev":
                url = "https://sit.config.example";
                break;
            case "stage":
                url = "https://stage.config.example";
                break;
            case "prod":
                url = "https://config.example";
                break;
        }
        return url;
    }

    /**
     * Each path begins with a slash and no base URL ends with one, so a path can be added directly
     * after its base URL.
     */
    public static String getConfigPath(String flavor) {
        String url = "";
        switch (flavor) {
            case "dev":
                url = "/moviesandroid/sps/movies_sps_config_dev.json";
                break;
            case "stage":
                url = "/moviesandroid/sps/movies_sps_config_stage.json";
                break;
            case "prod":
                url = "/moviesandroid/sps/movies_sps_config_prod.json";
                break;
        }
        return url;
    }

    public static String getSuppressionConfigPath(String flavor) {
        String url = "";
        switch (flavor) {
            case "dev":
                url = "/moviesandroid/sps/movies_content_suppression_config_stage.json";
                break;
            case "stage":
                url = "/moviesandroid/sps/movies_content_suppression_config_stage.json";
                break;
            case "prod":
                url = "/moviesandroid/sps/movies_content_suppression_config_prod.json";
                break;
        }
        return url;
    }

}
