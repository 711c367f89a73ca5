/*
 * Static helpers shared by the screens: input patterns, Message builders whose what code is a
 * MessageType ordinal, toasts that swallow their own failures, share and settings intents, a
 * profile image upload and tweet date formatting. Failures surface as MessageException carrying a
 * code string, and errorMessageMap turns such codes into string resources. Each instance pairs an
 * adapter with a Handler that refreshes it, so posting a message with what 5 to handler redraws
 * the list.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.b.MessageException;
import com.mirerel.c.Base64Util;
import com.mirerel.c.HttpUtil;
import com.mirerel.c.Strings;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppHelper {

    /**
     * Patterns are whole-string matches through matches. A login is 4 to 100 letters, digits or +
     * . _ @.
     */
    public static final Pattern USERNAME_PATTERN = Pattern.compile("[a-zA-Z0-9+._@]{4,100}");
    /**
     * An alias is 4 to 16 letters, digits, underscores, dots or hyphens; unlike a login it cannot
     * hold @ or +.
     */
    public static final Pattern ALIAS_PATTERN = Pattern.compile("[a-zA-Z0-9_.-]{4,16}");
    public static final Pattern EMAIL_PATTERN = Pattern.compile("([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})");

    /**
     * Stays null until a screen assigns it, and the handler skips refreshes while it is null.
     */
    public ArrayAdapter adapter;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * AppHelper, so that thread must have one; handleMessage runs there.
     */
    public Handler handler = new AdapterRefreshHandler(this);

    /**
     * Builds a new Message; what takes any int, so callers can send codes outside MessageType,
     * such as 5 for the adapter refresh.
     */
    public static Message createMessage(int type, String message) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = message;
        return msg;
    }

    /**
     * The code is the enum ordinal, so OK is 0, ERROR 1, WARNING 2 and MESSAGE 3; reordering
     * MessageType changes every code sent.
     */
    public static Message createTypedMessage(MessageType type, String message) {
        return createMessage(type.ordinal(), message);
    }

    public static Message createErrorMessage(Exception e) {
        Message msg = new Message();
        msg.what = MessageType.ERROR.ordinal();
        msg.obj = e.getMessage();
        return msg;
    }

    /**
     * A null profile is replaced by a new one filled from the running device; the result reads SO:
     * followed by os, release, terminal and model joined by " - ".
     */
    public static String formatSummary(UserProfile userProfile) {
        if (userProfile == null) {
            userProfile = new UserProfile();
            AppConfig.fillDeviceInfo(userProfile);
        }
        String os = userProfile.os;
        String osRelease = userProfile.osRelease;
        String terminal = userProfile.terminal;
        String model = userProfile.model;
        return String.format("SO: %s - %s - %s - %s", os, osRelease, terminal, model);
    }

    /**
     * Inserts a marker before every .png: suffixType 1 turns icon.png into icon.1.png, -1 into
     * icon._1.png, and any other value leaves it unchanged. A null name, one without .png, or one
     * that starts with .png at index 0 is returned as given.
     */
    public static String suffixPngName(String nameImage, int suffixType) {
        String finalName = nameImage;
        if (nameImage != null && nameImage.indexOf(".png") > 0) {
            String suffix = "";
            switch (suffixType) {
                case 1:
                    suffix = ".1";
                    break;
                case -1:
                    suffix = "._1";
                    break;
            }
            finalName = nameImage.replace(".png", suffix + ".png");
        }
        return finalName;
    }

    /**
     * Builds a new map on each call from error code strings to string resource ids. Several
     * network, token and upload codes share the generic connection message. A code with no entry
     * makes get return null.
     */
    public static HashMap errorMessageMap() {
        HashMap map = new HashMap();
        map.put("ERROR_UIEXCEPTION_UNDEFINED", R.string.ERROR_UIEXCEPTION_UNDEFINED);
        map.put("ERROR_INVALIDKEY", R.string.ERROR_HTTP_CONECTED);
        map.put("ERROR_HTTP_BADREQUEST", R.string.ERROR_HTTP_CONECTED);
        map.put("ERROR_HTTP_DISEABLE", R.string.ERROR_HTTP_DISEABLE);
        map.put("ERROR_HTTP_CONECTED", R.string.ERROR_HTTP_CONECTED);
        map.put("ERROR_HTTP_UNKNOW_HOST", R.string.ERROR_HTTP_CONECTED);
        map.put("ERROR_HTTP_TIMEOUT", R.string.ERROR_HTTP_TIMEOUT);
        map.put("ERROR_HTTP_URL", R.string.ERROR_HTTP_URL);
        map.put("ERROR_JSON", R.string.ERROR_EXCEPTION_UNDEFINED);
        map.put("ERROR_TOKEN", R.string.ERROR_HTTP_CONECTED);
        map.put("ERROR_VALIDACION", R.string.ERROR_VALIDACION);
        map.put("ERROR_UPLOAD", R.string.ERROR_HTTP_CONECTED);
        map.put("ERROR_APP_FREE", R.string.ERROR_APP_FREE);
        map.put("ERROR_UNDEFINED", R.string.ERROR_EXCEPTION_UNDEFINED);
        map.put("ERROR_UI_USERTEST", R.string.ERROR_UI_USERTEST);
        map.put("ERROR_UNINSTALL_APP", R.string.ERROR_UNINSTALL_APP);
        map.put("ERROR_EXCEPTION_UNDEFINED", R.string.ERROR_EXCEPTION_UNDEFINED);
        map.put("ERROR_USER_NOTFOUND", R.string.ERROR_USER_NOTFOUND);
        map.put("ERROR_APP_NOTFOUND", R.string.ERROR_APP_NOTFOUND);
        map.put("ERROR_USER_NOTVALID", R.string.ERROR_USER_NOTVALID);
        map.put("ERROR_DB_USE", R.string.ERROR_DB_USE);
        map.put("ERROR_DB_QUERY", R.string.ERROR_EXCEPTION_UNDEFINED);
        map.put("ERROR_DB_USE_DEADLOCK", R.string.ERROR_DB_USE);
        map.put("ERROR_FORMAT_OBJECT", R.string.ERROR_FORMAT_OBJECT);
        map.put("ERROR_NOEXIST_OBJECT", R.string.ERROR_NOEXIST_OBJECT);
        map.put("ERROR_NOEXIST_OBJECT", R.string.ERROR_NOEXIST_OBJECT);
        map.put("ERROR_CREAR_SESSION", R.string.ERROR_CREAR_SESSION);
        return map;
    }

    /**
     * Resolves the text through the application context and shows it as a short toast, wrapped in
     * an OK message.
     */
    public static void showMessageRes(int resId) {
        String text = AppController.getContext().getText(resId).toString();
        Message message = createTypedMessage(MessageType.OK, text);
        showToastMessage(message);
    }

    /**
     * Shows a long toast; any failure, such as a call from a thread without a Looper, is swallowed
     * so the caller continues.
     */
    public static void showToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

    /**
     * Sends plain text through an ACTION_SEND intent. The name loses any @, <b> and </b>.
     * shareType picks the template: 0 an app (with the id when non-null), 1 a user, 2 a tweet, 3 a
     * follow invitation, anything else a generic one. The download text is always appended.
     */
    public static void shareApp(Context context, String appName, String id, int shareType) {
        AppController.logClassMessage(AppHelper.class, "Shared:" + shareType);
        String format;
        String cleanName = appName.replace("@", Strings.EMPTY).replace("<b>", Strings.EMPTY).replace("</b>", Strings.EMPTY);
        String message;
        switch (shareType) {
            case 0:
                if (id != null) {
                    format = String.format(context.getString(R.string.textsharedapp), cleanName, id);
                } else {
                    format = String.format(context.getString(R.string.txtshareapp), cleanName);
                }
                message = format;
                break;
            case 1:
                format = String.format(context.getString(R.string.textshareduser), cleanName);
                message = format;
                break;
            case 2:
                format = String.format(context.getString(R.string.textsharedtweet), cleanName);
                message = format;
                break;
            case 3:
                // Outside a session the sender name stays empty, which leaves the second %s blank.
                String myName = "";
                if (Session.hasCurrentUser()) {
                    myName = Session.getCurrentUser().getLogin();
                }
                format = String.format("%s, %s " + context.getString(R.string.lblshareduserfollow), cleanName, myName);
                message = format;
                break;
            default:
                format = String.format(context.getString(R.string.textshared), cleanName);
                message = format;
                break;
        }
        message = message + context.getString(R.string.textDownloadMe);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", message);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * Shows obj as a short toast; a null obj makes toString throw, which is caught, so nothing
     * shows.
     */
    public static void showToastMessage(Message message) {
        try {
            Toast.makeText(AppController.getContext(), message.obj.toString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Decodes the image and writes it as PNG to filePath + fileName, joined directly, so filePath
     * needs its trailing separator. It then encodes the image again into the emptied buffer and
     * posts it in Base64 with the profile id and file name to upload/upload.aspx under
     * WsSigner.baseUrl. Any failure, a null bitmap included, becomes MessageException
     * ERROR_UPLOAD, thrown undeclared through sneakyThrow.
     */
    public static void uploadImage(UserProfile userProfile, String imagePath, String filePath, String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 60;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            FileOutputStream fileStream = new FileOutputStream(filePath + fileName);
            buffer.writeTo(fileStream);
            fileStream.close();
            // Emptying the buffer makes the second compress hold one PNG for the upload instead of
            // two joined together.
            buffer.reset();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            String encodedImage = Base64Util.encodeBase64(buffer.toByteArray());
            nameValuePairs.add(new BasicNameValuePair("kl", userProfile.id));
            nameValuePairs.add(new BasicNameValuePair("image", encodedImage));
            nameValuePairs.add(new BasicNameValuePair("name", fileName));
            HttpUtil.post(new StringBuilder().append(WsSigner.baseUrl).append("upload/upload.aspx").toString(), nameValuePairs);
        } catch (Exception ex) {
            throw sneakyThrow(new MessageException("ERROR_UPLOAD"));
        }
    }

    /**
     * Delegates to showToast, which uses LENGTH_LONG.
     */
    public static void showShortToast(String message) {
        Context appContext = AppController.getContext();
        showToast(appContext, message);
    }

    public static boolean matches(Pattern pattern, String value) {
        return pattern.matcher(value).matches();
    }

    public static Date parseDate(String dateStr) {
        Long timestamp = AppSyncManager.parseDateMillis(dateStr);
        return new Date(timestamp);
    }

    /**
     * Checks that the package is installed, then opens its app details screen. GINGERBREAD and
     * later use the settings action. Older versions use the explicit InstalledAppDetails
     * component, whose package extra key is pkg on FROYO and
     * com.android.settings.ApplicationPkgName below it. A missing package becomes
     * ERROR_UNINSTALL_APP and any other failure ERROR_UNDEFINED; both codes have entries in
     * errorMessageMap.
     */
    public static void openAppSettings(Context context, String packageName)
            throws MessageException {
        try {
            // Called only for its NameNotFoundException; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            if (AppConfig.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:"
                        + packageName));
                context.startActivity(intent);
            } else {
                Intent settingsIntent = new Intent();
                String cnOld = "com.android.settings.ApplicationPkgName";
                if (AppConfig.sdkVersion == Build.VERSION_CODES.FROYO) {
                    cnOld = "pkg";
                }
                settingsIntent.setAction("android.intent.action.VIEW");
                settingsIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                settingsIntent.putExtra(cnOld, packageName);
                context.startActivity(settingsIntent);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            throw new MessageException("ERROR_UNINSTALL_APP");
        } catch (Exception e) {
            throw new MessageException("ERROR_UNDEFINED");
        }
    }

    /**
     * Shows the exception message as a long toast; a null message or any toast failure is
     * swallowed.
     */
    public static void showErrorToast(Exception e) {
        try {
            Message message = createErrorMessage(e);
            Toast.makeText(AppController.getContext(), message.obj.toString(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {

        }
    }

    /**
     * Parses the input only when a context exists and the text holds - or +, and returns it as the
     * device's long date, a space, then the time. Otherwise the input comes back unchanged.
     */
    public static String formatTweetDate(String input) {
        String result = input;
        if (AppController.getContext() != null && input != null && (input.indexOf("-") != -1 || input.indexOf("+") != -1)) {
            Date date = parseDate(input);
            String dateFormat = DateFormat.getLongDateFormat(AppController.getContext()).format(date);
            String timeFormat = DateFormat.getTimeFormat(AppController.getContext()).format(date);
            result = dateFormat + " " + timeFormat;
        }
        return result;
    }

    /**
     * Turns a timestamp into a relative phrase whose %s gets a count. Thresholds on elapsed ms: up
     * to 1000 is one second; under 60000 is seconds (45000 gives 45); up to 120000 is one minute;
     * under an hour is minutes (600000 gives 10); under two hours is one hour; under a day is
     * hours. Beyond that it shows the date, with the year only for an earlier year. Input must be
     * non-null; without - or +, or on any error, it returns unchanged.
     */
    public static String relativeTime(String input) {
        String result = input;
        if (input.length() != 0 && (input.indexOf("-") != -1 || input.indexOf("+") != -1)) {
            try {
                // Ages of a day or more keep this template, because that branch sets only num.
                int stringRes = R.string.dia_tweet;
                Calendar tweetCal = AppSyncManager.parseDate(input);
                // Holds the elapsed milliseconds despite its name; a future timestamp gives a
                // negative value and lands in the one-second branch.
                Long now = System.currentTimeMillis() - tweetCal.getTimeInMillis();
                String num = "1";
                if (now < 1001L) {
                    stringRes = R.string.segundo_tweet;
                    num = "1";
                } else if (now < 60000L) {
                    stringRes = R.string.segundos_tweet;
                    num = String.valueOf(now.longValue() / 1000L);
                } else if (now < 120001L) {
                    stringRes = R.string.minuto_tweet;
                    num = "1";
                } else if (now < 3600000L) {
                    stringRes = R.string.minutos_tweet;
                    num = String.valueOf(now.longValue() / 60000L);
                } else if (now < 7200000L) {
                    stringRes = R.string.hora_tweet;
                    num = "1";
                } else if (now < 86400000L) {
                    stringRes = R.string.horas_tweet;
                    num = String.valueOf(now.longValue() / 3600000L);
                } else {
                    int tweetYear = tweetCal.get(Calendar.YEAR);
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    if (tweetYear < currentYear) {
                        num = DateFormat.format("dd MMMM yy", tweetCal).toString();
                    } else {
                        num = DateFormat.format("dd MMMM", tweetCal).toString();
                    }
                    // Keeps only the text before the first comma of the formatted date.
                    if (num.indexOf(",") != -1) {
                        num = num.substring(0, num.indexOf(","));
                    }
                }
                String message = AppController.getContext().getText(stringRes).toString();
                result = String.format(message, num);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * True when the text has a [ and a ] at an index above 0, in either order; a null text throws.
     */
    public static boolean hasBrackets(String text) {
        return text.indexOf("[") >= 0 && text.indexOf("]") > 0;
    }

    /**
     * Returns the text between the first "[" and the next "]". For example, "see [app.id] now"
     * gives "app.id". Empty when hasBrackets is false or no "]" follows the "[".
     */
    public static String extractBracketed(String text) {
        String result = Strings.EMPTY;
        if (hasBrackets(text)) {
            result += text.substring(text.indexOf("[") + 1);
            result = result.substring(0, Math.max(0, result.indexOf("]")));
        }
        return result;
    }

    // Lanza una excepción comprobada sin declararla
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
