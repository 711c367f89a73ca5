/*
 * A Volley image listener for the fallback chain. It puts a loaded bitmap into the view. On a
 * failed request it restarts AppImageLoader.loadImageWithFallback with the fallback name. Because
 * that retry passes null as the next fallback, each chain retries at most once.
 */
package com.mirerel.appapk_new.free.gestor;

import android.widget.ImageView;

final class ImageLoadCallback implements com.android.volley.toolbox.ImageLoader.ImageListener {

    final String pathImgName;
    final String pathFallbackImgName;
    final boolean saveBg;
    final ImageView imageViewIcon;
    final String uri1;
    final String uri2;

    ImageLoadCallback(String pathImgName, String pathFallbackImgName, boolean saveBg,
                      ImageView imageViewIcon, String uri1, String uri2) {

        this.pathImgName = pathImgName;
        this.pathFallbackImgName = pathFallbackImgName;
        this.saveBg = saveBg;
        this.imageViewIcon = imageViewIcon;
        this.uri1 = uri1;
        this.uri2 = uri2;
    }

    @Override
    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can call onResponse with no bitmap yet, for example immediately before the
        // request finishes, so the view is only set once a bitmap exists.
        if (response.getBitmap() != null) {
            imageViewIcon.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Without a fallback name, an error leaves the view showing whatever it had.
        if (pathFallbackImgName != null) {
            AppImageLoader.loadImageWithFallback(saveBg, pathFallbackImgName, null, imageViewIcon,
                    uri1, uri2);
        }
    }
}
