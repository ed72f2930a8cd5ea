/*
 * Routes Volley requests through one of two HurlStacks. Requests whose class carries the
 * ImageRequestMarker annotation get a configured User-Agent and go through a stack whose URL
 * rewriter turns the image address into a resized, fit-in image URL on the configured image
 * service. Every other request goes to the origin stack untouched. The rewriter is an inner class
 * that reads the proxy's config and lazily creates the shared Thumbor instance, so config must be
 * a DefaultImageResizerConfig for both paths.
 */
package com.selrator.network;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;
import com.selrator.config.ImageConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.lorvalor.android.volley.toolbox.ImageRequestMarker;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * HttpStack-implementing object which rewrites original image urls to ones pointing to our ImageResizerService
 */
public class ImageResizerProxy implements HttpStack {

    public final HurlStack origin;
    public final ImageRewriterConfig config;
    public final HurlStack hurlStackImgRedirect;
    /**
     * Created on the first rewrite from the app config's service URL and key, then reused by every
     * later rewrite.
     */
    public Thumbor thumbor;

    public ImageResizerProxy(HurlStack origin, ImageRewriterConfig config) {
        this.origin = origin;
        this.config = config;
        // Volley's HurlStack passes each request URL through this rewriter before connecting.
        hurlStackImgRedirect = new HurlStack(new ImageResizerRewriter());
    }

    @Override
    public HttpResponse performRequest(Request<?> req, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if ((req.getClass().getAnnotation(ImageRequestMarker.class) != null)) {
            // Puts the header into the caller's own map, so whoever passed the map in also sees
            // it.
            additionalHeaders.put("User-Agent", ((DefaultImageResizerConfig) config).getUserAgent());
            return hurlStackImgRedirect.performRequest(req, additionalHeaders);
        }

        return origin.performRequest(req, additionalHeaders);
    }

    public interface ImageRewriterConfig {
    }

    public class ImageResizerRewriter implements HurlStack.UrlRewriter {

        public final Thumbor initThumbor() {
            String host = ((DefaultImageResizerConfig)config).getAppConfig().getImageServiceUrl();
            String key = ((DefaultImageResizerConfig)config).getAppConfig().getImageServiceKey();
            if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException("Key must not be blank.");
            }
            return new Thumbor(host, key);
        }

        @Override
        public String rewriteUrl(String imageURL) {
            Log.d("ImageService", "Rewriting Image URL");
            Thumbor localThumbor = null;
            try {
                if (thumbor == null) {
                    thumbor = initThumbor();
                }
                localThumbor = thumbor;
                String url;
                URL asURL = new URL(imageURL);

                // Scheme and port are dropped. Host h, path /a.jpg and query w=2 give
                // h/a.jpg%3Fw=2, while without a query the result is just h/a.jpg.
                if(asURL.getQuery() != null) {
                    // the query separator is escaped so the source url stays one path part for the resizer
                    url = String.format("%s%s?%s", asURL.getHost(), asURL.getPath(), asURL.getQuery()).replace("?", "%3F");
                } else {
                    url = asURL.getHost() + asURL.getPath();
                }
                String thumborEncodedUrl;
                ThumborUrlBuilder builder = localThumbor.buildImage(url);
                ImageConfig widthConfig = ((DefaultImageResizerConfig) config).getImageServiceConfig();
                // Both sides fall back to 1000 when no image service config is set.
                int width = widthConfig != null ? widthConfig.imgWidth : 1000;
                ImageConfig heightConfig = ((DefaultImageResizerConfig) config).getImageServiceConfig();
                builder.resize(width, heightConfig != null ? heightConfig.imgHeight : 1000);
                builder.fitIn();
                thumborEncodedUrl = builder.toUrlSafe();
                // imageURL is only replaced once the whole URL is built, so any failure above,
                // such as an unparseable address or a blank key, leaves the original address as
                // the result.
                imageURL = thumborEncodedUrl;
            } catch (Throwable e) {
                Log.e("ImageService", "Error with imageURL " + imageURL, e);
            }
            return imageURL;
        }

    }
}
