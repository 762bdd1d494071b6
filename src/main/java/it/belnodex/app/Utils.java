/*
 * Collects unrelated static helpers with no shared state: text file reading and writing in the app
 * cache or a given folder, a device identifier, null and blank checks, a deep copy through
 * serialisation and a reflective copy of properties between beans. It also converts between dp and
 * px with the system display density and formats epoch milliseconds as dates and times in a chosen
 * zone. The remaining helpers round a start time to a quarter hour, open the store page, compute
 * MD5 hex digests, report the debuggable flag and version, and turn a timestamp into seconds since
 * local midnight.
 */
package it.belnodex.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class Utils {

    /**
     * A null folder means the app cache directory.
     */
    public static String readFromFile(Context context, String filename, String folder) {

        File dir;
        if (folder == null)
            dir = context.getCacheDir();
        else
            dir = new File(folder);

        File file = new File(dir, filename);

        String ret = null;
        StringBuilder text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;

            while ((line = br.readLine()) != null) {
                // Each line gets '\n' appended, so the result always ends with a newline and any
                // original line endings become '\n'; an empty file gives "".
                text.append(line);
                text.append('\n');
            }
            ret = text.toString();
        } catch (IOException e) {
            // an unreadable file yields null
        }

        return ret;

    }

    /**
     * Writes to the app cache directory when folder is null. Returns true only when the data was
     * written; it returns false when the folder cannot be created or an IOException occurs.
     */
    public static boolean writeFile(Context context, String data, String filename, String folder, boolean overwrite) {

        File dir;
        if (folder == null)
            dir = context.getCacheDir();
        else
            dir = new File(folder);

        boolean result = false;
        boolean folderExist = true;
        try {
            if (!dir.exists()) {
                // mkdir creates only the last path level, so a folder whose parent is missing
                // makes the method return false.
                folderExist = dir.mkdir();
            }
            if (folderExist) {
                File file = new File(dir, filename);
                if (overwrite && file.exists()) {
                    file.delete();
                }
                // createNewFile does nothing for a file that already exists, which is the append
                // case.
                file.createNewFile();
                if (file.exists()) {
                    // Without overwrite, data is appended to a file that already exists.
                    try (FileOutputStream fOut = new FileOutputStream(file, !overwrite);
                         OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                        myOutWriter.append(data);
                    }
                    result = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceID(Context context) {
        // Uses the hardware serial unless the platform reports it as "unknown", in which case the
        // secure ANDROID_ID is returned.
        if (!"unknown".equals(Build.SERIAL)) {
            return Build.SERIAL;
        } else {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
    }

    public static <T> T coalesce(T object, T replaceIfNull) {
        return (object == null) ? replaceIfNull : object;
    }

    public static boolean isNullOrWhiteSpaces(String s) {
        // Only space characters are removed, so a string holding just a tab or newline counts as
        // not blank.
        return (s == null || s.replaceAll(" ", "").isEmpty());
    }

    /**
     * Makes a deep copy by writing the object to a byte array and reading it back. Every object it
     * reaches must be Serializable, or the resulting IOException is rethrown as
     * IllegalArgumentException.
     */
    public static <T extends Serializable> T copy(T input) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;

        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(input);
            oos.flush();

            byte[] buf = baos.toByteArray();

            bis = new ByteArrayInputStream(buf);
            ois = new ObjectInputStream(bis);
            return (T) ois.readObject();

        } catch (IOException e) {
            throw new IllegalArgumentException("Object can't be copied", e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to reconstruct serialized object due to invalid class definition", e);
        }
    }

    public static void copyProperties(Object objectFrom, Object objectTo) {
        // A list target is emptied and then filled with the same element references, so the
        // elements themselves are shared, not copied.
        if (objectFrom instanceof List) {
            ((List) objectTo).clear();
            for (Object i : (List) objectFrom) {
                ((List) objectTo).add(i);
            }
        } else {
            // Only public methods are listed, inherited ones included.
            Method[] toMethods = objectTo.getClass().getMethods();
            Method[] fromMethods = objectFrom.getClass().getMethods();

            for (Method toMethod : toMethods) {
                if (toMethod.getName().startsWith("set")) {
                    String varName = toMethod.getName().replaceFirst("^set", "");

                    for (Method fromMethod : fromMethods) {
                        if (fromMethod.getName().startsWith("get") || fromMethod.getName().startsWith("is")) {
                            // Pairs each setter with a getter by name without regard to case:
                            // setName on the target takes the value of getName or isName on the
                            // source.
                            if (varName.equalsIgnoreCase(fromMethod.getName().replaceFirst("^get", "")) ||
                                    varName.equalsIgnoreCase(fromMethod.getName().replaceFirst("^is", ""))) {
                                Object value = null;
                                // A getter that fails leaves the target's value as it is.
                                try {
                                    value = fromMethod.invoke(objectFrom);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    continue;
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                // A setter that throws is logged, and the loop goes on to the next
                                // matching getter.
                                try {
                                    toMethod.invoke(objectTo, value);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static int PXfromDP(int dps) {
        // Uses the system display density and truncates: 10 dp at density 2.625 gives 26.25,
        // returned as 26.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        int pixels = (int) (dps * scale);
        return pixels;
    }

    public static int DPfromPX(int px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Truncates too: 100 px at density 2.625 gives 38.09, returned as 38.
        int dp = (int) (px / scale);
        return dp;
    }

    public static boolean isSameDay(long startTime, long endTime) {

        GregorianCalendar startCalendar = new GregorianCalendar();
        GregorianCalendar endCalendar = new GregorianCalendar();
        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);

        // Both timestamps are read in the default time zone, so two instants on the same day
        // elsewhere can still compare as different days here.
        return ((startCalendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR)) &
                (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)));

    }

    public static boolean isSameTimeZone(String otherTimeZone) {
        TimeZone timeZone = TimeZone.getDefault();
        String thisTimezone = timeZone.getID();
        return thisTimezone.equals(otherTimeZone);
    }

    /**
     * A null zone means the device default; the medium date pattern follows the context's locale.
     */
    public static String fromMillisecondToDate(long time, Context context, String timezone) {

        String timezoneID;
        if (timezone == null) {
            timezoneID = TimeZone.getDefault().getID();
        } else {
            timezoneID = timezone;
        }

        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneID));

        return dateFormat.format(time);

    }

    /**
     * Same zone rule as the date helper; the time pattern follows the device's 12 or 24 hour
     * setting.
     */
    public static String fromMillisecondToTime(long time, Context context, String timezone) {

        String timezoneID;
        if (timezone == null) {
            timezoneID = TimeZone.getDefault().getID();
        } else {
            timezoneID = timezone;
        }

        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        timeFormat.setTimeZone(TimeZone.getTimeZone(timezoneID));

        return timeFormat.format(time);

    }

    /**
     * Gives the first quarter hour after the time five minutes ago, with seconds and milliseconds
     * cleared. At 10:07 the shifted time is 10:02, giving (0 + 1) * 15 = 15, so 10:15. At 10:58
     * the shifted time is 10:53, giving 60, so the minute becomes 0 and the hour moves on to
     * 11:00.
     */
    public static long setupStartingTimeFromNow() {
        Calendar date = new GregorianCalendar();
        date.add(Calendar.MINUTE, -5);
        int localMinutes = date.getTime().getMinutes();
        localMinutes = (localMinutes / 15 + 1) * 15;//arrotondamento al quarto d'ora
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        if (localMinutes != 60) {
            date.set(Calendar.MINUTE, localMinutes);
        } else {
            date.set(Calendar.MINUTE, 0);
            date.add(Calendar.HOUR, 1);
        }
        return date.getTimeInMillis();
    }

    public static void rateUs(final Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // Tries the market: URI first; when no app handles it, the https store page is opened
            // instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            context.startActivity(intent);
        }
    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            StringBuilder hexString = new StringBuilder();
            // Hashes the bytes of the platform default charset, so non-ASCII input can hash
            // differently on devices with other defaults.
            for (byte aMessageDigest : digest.digest(s.getBytes())) {
                hexString.append(String.format("%02X", aMessageDigest));
            }
            // Gives 32 lowercase hex characters, or null if hashing throws.
            return hexString.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isDebugMode(Context context) {
        // True when the app was built with the debuggable flag set.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Returns the package name followed by " - Ver. " and the version name, with "undefined" when
     * the package cannot be found.
     */
    public static String getCreatedSource(Context context) {
        String createdSource;
        try {
            createdSource = context.getPackageName() + " - Ver. " +
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            createdSource = context.getPackageName() + " - Ver. " + "undefined";
        }
        return createdSource;
    }

    /**
     * Returns seconds since local midnight, dropping the date and milliseconds: 01:02:03 gives
     * 3600 + 120 + 3 = 3723.
     */
    public static float fromMillisecondToStatsTime(long updated_at) {

        GregorianCalendar date = new GregorianCalendar();
        date.setTimeInMillis(updated_at);

        int hours = date.get(Calendar.HOUR_OF_DAY);
        int minutes = date.get(Calendar.MINUTE) + (hours * 60);
        int seconds = date.get(Calendar.SECOND) + (minutes * 60);

        return seconds;

    }

}
