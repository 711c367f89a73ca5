/*
 * Loads images into ImageViews from a remote base URL through the app's image loaders, or from a
 * local file under a directory, and shows the platform default app icon when nothing else is
 * available. The fallback path runs as a chain. loadImageWithFallback checks the local file uri2
 * plus name, then fetches uri1 plus name with an ImageLoadCallback. That callback's error handler
 * re-enters loadImageWithFallback with the fallback name. The invalidate methods remove entries
 * from both the in-memory cache and the file-system cache, so a later load fetches again.
 */
package com.mirerel.appapk_new.free.gestor;

import android.net.Uri;
import android.widget.ImageView;

import com.mirerel.appapk_new.free.model.UserView;

import java.io.File;

public class AppImageLoader {

    /**
     * Read once from a system property, with a default; every remote URL and every cache key below
     * is built from this prefix.
     */
    static String imagesBaseUrl = System.getProperty("imagesBaseUrl", "http://server.example/app/images/");

    /**
     * uri1 is the remote base and uri2 the local directory prefix. With pathImgName null and
     * fallback "b.png", the method recurses as ("b.png", null). With both null, the view gets the
     * default icon and nothing is fetched.
     */
    static void loadImageWithFallback(boolean saveBg, String pathImgName, String pathFallbackImgName,
                                      final ImageView imageViewIcon, final String uri1, final String uri2) {

        if (pathImgName == null && pathFallbackImgName == null) {
            imageViewIcon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else if (pathImgName == null) {
            loadImageWithFallback(saveBg, pathFallbackImgName, null, imageViewIcon, uri1, uri2);
        } else {
            File temp = new File(uri2 + pathImgName);
            // A zero-length file counts as missing, so a truncated local copy is fetched again
            // instead of shown.
            if (temp.exists() && temp.length() > 0) {
                imageViewIcon.setImageURI(Uri.parse(uri2 + pathImgName));
                // With saveBg true, the local image shows at once and the remote fetch below still
                // runs, replacing it when it arrives.
                if (!saveBg)
                    return;
            }
            // The callback keeps every argument so that a failed fetch can restart this method
            // with the fallback name.
            ImageLoadCallback callback = new ImageLoadCallback(pathImgName, pathFallbackImgName, saveBg, imageViewIcon, uri1, uri2);
            AppController.getInstance().getFsImageLoader().get(uri1 + pathImgName, callback);
        }
    }

    public static void loadImage(String path_icon_name, final ImageView imageView_icon) {
        loadImageOptional(false, path_icon_name, imageView_icon);
    }

    public static void loadUserImageWithFallback(String pathImgName, String pathFallbackImgName,
                                                 final ImageView imageViewIcon) {
        loadImageWithFallback(false, pathImgName, pathFallbackImgName, imageViewIcon, imagesBaseUrl + "users/", AppConfig.userDir);
    }

    public static void loadUserImageFallback(String pathImgName, String pathFallbackImgName,
                                             final ImageView imageViewIcon) {
        // This differs from loadUserImageWithFallback only in passing saveBg true, so a local hit
        // is still refreshed from the server.
        loadImageWithFallback(true, pathImgName, pathFallbackImgName, imageViewIcon, imagesBaseUrl + "users/", AppConfig.userDir);
    }

    /**
     * When saveBg is false, the image comes only from the plain image loader and no local file is
     * checked. When it is true, a non-empty file under iconDir wins, and otherwise the file-system
     * loader fetches it.
     */
    static public void loadImageOptional(boolean saveBg, String path_icon_name, final ImageView imageView_icon) {
        if (!saveBg) {
            loadRemoteImage(path_icon_name, imageView_icon, imagesBaseUrl);
        } else {
            loadLocalOrRemoteImage(path_icon_name, imageView_icon, imagesBaseUrl, AppConfig.iconDir);
        }
    }

    public static void loadUserImage(String path_icon_name, final ImageView imageView_icon) {
        loadUserImageOptional(false, path_icon_name, imageView_icon);
    }

    public static void loadUserImageOptional(boolean saveBg, String path_icon_name, final ImageView imageView_icon) {
        if (!saveBg) {
            loadRemoteImage(path_icon_name, imageView_icon, imagesBaseUrl + "users/");
        } else {
            loadLocalOrRemoteImage(path_icon_name, imageView_icon, imagesBaseUrl + "users/", AppConfig.userDir);
        }
    }

    /**
     * The cache key is "#W0#H0#S7" followed by the full image URL. Removal only takes effect if the
     * caches use that same key for this URL.
     */
    static public void invalidateImage(final String path_icon_name) {

        if (null != AppController.getInstance().getImageCache())
            AppController.getInstance().getImageCache().remove("#W0#H0#S7" + imagesBaseUrl + path_icon_name);

        if (null != AppController.getInstance().getFsImageCache())
            AppController.getInstance().getFsImageCache().remove("#W0#H0#S7" + imagesBaseUrl + path_icon_name);
    }

    static public void invalidateUserImage(final String path_icon_name) {
        if (null != AppController.getInstance().getImageCache()) {
            // User images are removed in three size variants, each named by
            // AppHelper.suffixPngName. A variant cached under any other name stays.
            AppController.getInstance().getImageCache().remove("#W0#H0#S7" + imagesBaseUrl + "users/" + AppHelper.suffixPngName(path_icon_name, UserView.VARIANT_DEFAULT));
            AppController.getInstance().getImageCache().remove("#W0#H0#S7" + imagesBaseUrl + "users/" + AppHelper.suffixPngName(path_icon_name, UserView.VARIANT_SMALL));
            AppController.getInstance().getImageCache().remove("#W0#H0#S7" + imagesBaseUrl + "users/" + AppHelper.suffixPngName(path_icon_name, UserView.VARIANT_LARGE));
        }

        if (null != AppController.getInstance().getFsImageCache()) {
            AppController.getInstance().getFsImageCache().remove("#W0#H0#S7" + imagesBaseUrl + "users/" + AppHelper.suffixPngName(path_icon_name, UserView.VARIANT_DEFAULT));
            AppController.getInstance().getFsImageCache().remove("#W0#H0#S7" + imagesBaseUrl + "users/" + AppHelper.suffixPngName(path_icon_name, UserView.VARIANT_SMALL));
            AppController.getInstance().getFsImageCache().remove("#W0#H0#S7" + imagesBaseUrl + "users/" + AppHelper.suffixPngName(path_icon_name, UserView.VARIANT_LARGE));
        }
    }

    /**
     * The default icon serves both as the placeholder while loading and as the error image.
     */
    private static void loadRemoteImage(String path_icon_name, final ImageView imageView_icon, String baseUrl) {
        AppController.getInstance()
                .getImageLoader()
                .get(baseUrl + path_icon_name, com.android.volley.toolbox.ImageLoader.getImageListener(
                        imageView_icon,
                        android.R.drawable.sym_def_app_icon,
                        android.R.drawable.sym_def_app_icon));
    }

    private static void loadLocalOrRemoteImage(String path_icon_name, final ImageView imageView_icon, String baseUrl, String baseDir) {
        String pathImgName = baseDir + path_icon_name;
        File temp = new File(pathImgName);

        // Unlike loadImageWithFallback, a local hit here never starts a remote fetch.
        if (temp.exists() && temp.length() > 0) {
            imageView_icon.setImageURI(Uri.parse(pathImgName));
        } else {
            AppController.getInstance()
                    .getFsImageLoader()
                    .get(baseUrl + path_icon_name, com.android.volley.toolbox.ImageLoader.getImageListener(
                            imageView_icon,
                            android.R.drawable.sym_def_app_icon,
                            android.R.drawable.sym_def_app_icon));
        }
    }
}
