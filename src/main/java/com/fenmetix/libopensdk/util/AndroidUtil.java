/*
 * Static helpers around the running app's own package. Resource names become identifiers through
 * the three-argument getIdentifier, and each typed lookup (raw, anim, string, drawable, layout,
 * id, menu, dimen, color) delegates to it with a fixed type name. Other members ask PackageManager
 * for meta-data, the version, the label and the signing certificate's SHA-1 fingerprint. The rest
 * check running services, installed packages and an app-ops mode, and build an HTML font snippet.
 * Failed lookups mostly fall back to an empty string, null or false, after logging through
 * LogUtil.
 */
package com.fenmetix.libopensdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * android工具类
 */
public class AndroidUtil {
    /**
     * Resource type names passed as the type argument of Resources.getIdentifier; each typed
     * getter below picks one of them.
     */
    private static String LAYOUT = "layout";
    private static String RAW = "raw";
    private static String DRAWABLE = "drawable";
    private static String ID = "id";
    private static String COLOR = "color";
    private static String STRING = "string";
    private static String ANIM = "anim";
    private static String MENU = "menu";
    private static String DIMEN = "dimen";

    /**
     * 通过文件的名称获取resources文件下的raw文件夹里文件里id
     */
    public static int getRawIdentifier(Activity context, String name) {
        return getIdentifier(context, name, RAW);
    }

    /**
     * 通过文件的名称获取resources文件下的anim文件夹里文件里id
     */
    public static int getAnimIdentifier(Activity context, String name) {
        return getIdentifier(context, name, ANIM);
    }

    /**
     * 通过名称获取string资源的id
     */
    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, STRING);
    }

    /**
     * 通过文件的名称获取resources文件下的drawable文件夹里文件里id
     */
    public static int getDrawableIdentifier(Context context, String name) {

        return getIdentifier(context, name, DRAWABLE);
    }

    public static int getLayoutIdentifier(Activity context, String name) {
        return getIdentifier(context, name, LAYOUT);
    }

    /**
     * Looks up an id resource by name; this overload differs from the three-argument one only by
     * supplying the id type.
     */
    public static int getIdentifier(Activity context, String name) {
        return getIdentifier(context, name, ID);
    }

    public static int getMenuIdentifier(Activity context, String name) {
        return getIdentifier(context, name, MENU);
    }

    /**
     * Searches only the context's own package name; Resources.getIdentifier returns 0 when no
     * resource of that name and type exists, so callers must treat 0 as not found.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringResource(Context context, String name) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException instead of returning a default.
        int identifier = getIdentifier(context, name, STRING);
        return context.getResources().getString(identifier);
    }

    /**
     * 获取应用 meta-data 中指定key对应的value值，未找到时返回空字符串
     */
    public static String getAppMetaData(Context context, String key) {
        // An empty string is the fallback, so a missing key and an empty value look the same to
        // the caller.
        String defaultValue = "";
        return getAppMetaData(context, key, defaultValue);
    }

    /**
     * 获取app中metadata中指定key的值，如果未找到，则返回值为defaultValue
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getAppMetaData(Context context, String key, String defaultValue) {
        LogUtil.d("metaData key:  " + key);
        if (key.length() == 0) {
            return defaultValue;
        }
        Object metaData = null;
        try {
            // GET_META_DATA is needed here; without it applicationInfo.metaData is null and every
            // key falls through to the default.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                metaData = applicationInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Get meta-data error.", e);
        }
        if (metaData == null) {
            LogUtil.d("can't find value");
            return defaultValue;
        } else {
            LogUtil.d("metaData value: " + metaData.toString());
            // Meta-data values that are not strings are converted with toString, so an integer
            // value 123 comes back as "123" and a boolean as "true".
            return metaData.toString();
        }
    }

    /**
     * 获得签名证书的sha1值
     *
     * @param activity
     * @return
     */
    public static String getCertificateSHA1Fingerprint(Activity activity) {
        // Reads the package's first signature, parses it as an X.509 certificate, hashes its
        // encoding with SHA-1 and formats the digest as colon-separated hex; a missing package or
        // a certificate error returns an empty string.
        PackageManager pm = activity.getPackageManager();
        // 获取包名
        String packageName = activity.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtil.d("getCertificateSHA1Fingerprint:" + e.getMessage());

            e.printStackTrace();
            return "";
        }

        if (packageInfo == null) {
            return "";
        }

        final byte[] cert = packageInfo.signatures[0].toByteArray();
        final InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf;
        try {
            cf = CertificateFactory.getInstance("X509");
            final X509Certificate certificate = (X509Certificate) cf.generateCertificate(input);
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            final byte[] fingerprint = md.digest(certificate.getEncoded());
            // A SHA-1 digest is 20 bytes, so the result has 20 two-digit groups and 19 colons, 59
            // characters in all.
            return byte2HexFormatted(fingerprint);
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final CertificateEncodingException e) {
            LogUtil.d("getCertificateSHA1Fingerprint:" + e.getMessage());

            e.printStackTrace();
        } catch (final CertificateException e) {
            LogUtil.e("CertificateException", e);
            e.printStackTrace();
        }

        return "";
    }

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the
            // last two characters "ff" are kept, while "5" is padded to "05"; {0x0A, -1} becomes
            // "0A:FF", and an empty array gives "".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * 返回activity的packageName，若activity为null则返回""
     *
     * @param activity
     * @return
     */
    public static String getPackageName(Activity activity) {
        if (activity == null) {
            LogUtil.d("*********getPackageName error*************");
            LogUtil.d("err_msg : activiy is null");
            LogUtil.d("*********error*************");
            return "";
        }
        return activity.getPackageName();
    }

    /**
     * 获取应用版本
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            // A missing package gives null here, unlike the empty-string fallbacks elsewhere in
            // this class.
            return context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断服务是否存在
     *
     * @param context
     * @param serviceClass
     * @return
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list; the match is on the fully qualified class
        // name alone.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static boolean getAppOps(Context context) {
        boolean result = false;
        // Calls checkOp(int, int, String) on the "appops" system service by reflection, with the
        // op number 24, the calling uid and this package name; the result is true only when the
        // mode equals AppOpsManager.MODE_ALLOWED.
        try {
            Object systemService = context.getSystemService("appops");
            if (systemService == null) {
                return false;
            }
            Class serviceClass = systemService.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            Method method = serviceClass.getMethod("checkOp", parameterTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            // Outside an incoming binder call, Binder.getCallingUid returns the app's own uid.
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            // Any exception from the lookup, the invocation, the cast or unboxing is swallowed by
            // the empty catch, leaving result false.
            Integer mode = (Integer) method.invoke(systemService, args);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 查看是否安装某一个程序
     *
     * @param packageName 程序包名
     * @return true or false
     */
    public boolean isInstall(Context context, String packageName) {
        // Walks every package the PackageManager reports and compares names ignoring case, so
        // "com.Example.App" matches "com.example.app".
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int j = 0; j < packages.size(); j++) {
            PackageInfo info = packages.get(j);
            if (info.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前程序的Name
     *
     * @param context
     * @return
     */
    public static synchronized String getAppName(Context context) {
        // Synchronized on the class, so concurrent callers run one at a time; any exception,
        // including a missing package, returns an empty string.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label may be a string resource or a plain string.
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getDimenIdentifier(Context context, String name) {
        return getIdentifier(context, name, DIMEN);
    }

    public static float getDimenValue(Context context, String name) {
        // getDimension scales the value by the display metrics, so 16dp gives 32.0 on a
        // density-2.0 screen; an unknown name gives id 0 and a Resources.NotFoundException.
        return context.getResources().getDimension(getDimenIdentifier(context, name));
    }

    public static String setStyle(String content, String color) {
        StringBuilder builder = new StringBuilder();
        // The color goes in unquoted, so setStyle("Hi", "#FF0000") returns <font
        // color=#FF0000>Hi</font>.
        builder.append("<font color=").append(color).append(">");
        builder.append(content);
        builder.append("</font>");
        return builder.toString();
    }

    public static int getColorIdentifier(Context context, String name) {
        // Gives 0 for an unknown color name, like the other typed lookups.
        return getIdentifier(context, name, COLOR);

    }


}
