/*
 * Retrofit endpoints for both configuration documents; the whole path is passed in, and encoded =
 * true inserts it unescaped so its slashes stay path separators.
 */
package com.welravel.skymovies.config;

import com.welravel.skymovies.contentsuppression.ContentSuppressionConfig;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface ConfigService {
    @GET("{path}")
    Observable<ContentSuppressionConfig> fetchContentSuppressionConfig(@Path(encoded = true, value = "path") String path);

    @GET("{path}")
    Observable<SkyMoviesConfigModel> fetchSkyMoviesConfig(@Path(encoded = true, value = "path") String path);
}
