package com.fenmetix.libopensdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 资源工具
 */
public class ResourceUtil {

    private static String LAYOUT = "layout";
    private static String ID = "id";
    private static String DRAWABLE = "drawable";
    private static String STRING = "string";
    private static String COLOR = "color";
    private static String ANIM = "anim";
    private static String DIMEN = "dimen";
    private static String ATTR = "attr";
    private static String STYLEABLE = "styleable";


    /**
     * 设置字体样式
     *
     * @param tv        要设置字体样式的TextView
     * @param str       TextView的text
     * @param partStr   需要添加字体样式的部分字符串
     * @param styleSpan 字体样式
     */
    public static void setTextWithSpan(TextView tv, String str, String partStr, StyleSpan styleSpan) {
        // If partStr is absent from str, start is -1 and setSpan throws IndexOutOfBoundsException.
        // Only the first occurrence of partStr is styled.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        int start = str.indexOf(partStr);
        int end = start + partStr.length();
        // INCLUSIVE_INCLUSIVE means text inserted later at either edge of the range also gets the
        // style.
        builder.setSpan(styleSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(builder);
    }

    /**
     * 设置字体
     *
     * @param context context
     * @param tv      需要设置字体的TextView
     */
    public static Typeface setTypeFace(Context context, View tv) {
        // The font file is read from assets on every call. No Typeface is cached.
        return Typeface.createFromAsset(context.getAssets(), "fonts/minijianzhunyuan.ttf");
    }

    /**
     * 带样式的字符串
     *
     * @param content 内容
     * @param color   颜色
     * @return string
     */
    public static String setStyle(String content, String color) {
        return "<font color=" + color + ">" + content + "</font>";
    }

    /**
     * 获取dimen资源
     *
     * @param ctx context
     * @param id  id char seq
     * @return dimen
     */
    public static float getDimenValue(Context ctx, String id) {
        // getDimension returns the value already scaled to pixels for the current display. An
        // unknown name gives id 0, and that throws Resources.NotFoundException.
        return ctx.getResources().getDimension(getDimenIdentifier(ctx, id));
    }

    /**
     * 获取declare styleable的identifier
     *
     * @param context
     * @param styleableStr
     * @return
     */
    public static int getStyleableIdentifier(Context context, String styleableStr) {
        return getIdentifier(context, styleableStr, STYLEABLE);
    }

    /**
     * 获取上下文 Identifier
     *
     * @param context
     * @param name
     * @return Identifier
     */
    public static int getDimenIdentifier(Context context, String name) {
        return getIdentifier(context, name, DIMEN);
    }

    /**
     * 获取attr的Identifier
     *
     * @param context
     * @param name
     * @return
     */
    public static int getAttrIdentifier(Context context, String name) {
        return getIdentifier(context, name, ATTR);
    }

    /**
     * 获取上下文 Identifier
     *
     * @param context ctx
     * @param name    key
     * @return Identifier
     */
    public static int getColorIdentifier(Context context, String name) {
        return getIdentifier(context, name, COLOR);
    }

    /**
     * 获取上下文 anim id
     *
     * @param context ctx
     * @param name    key
     * @return id
     */
    public static int getAnimIdentifier(Context context, String name) {
        return getIdentifier(context, name, ANIM);
    }

    /**
     * 获取上下文 string id
     *
     * @param context ctx
     * @param name    key
     * @return id
     */
    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, STRING);
    }


    /**
     * 获取上下文 drawable id
     *
     * @param context ctx
     * @param name    key
     * @return id
     */
    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, DRAWABLE);
    }

    /**
     * 获取上下文 layout
     *
     * @param context ctx
     * @param name    layout id
     * @return layout id
     */
    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, LAYOUT);
    }

    /**
     * 获取上下文 id
     *
     * @param context ctx
     * @param name    key
     * @return id
     */
    public static int getIdentifier(Context context, String name) {
        return getIdentifier(context, name, ID);
    }

    /**
     * 获取上下文 drawable
     *
     * @param context ctx
     * @param id      key
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, String id) {
        int drawableId = getDrawableIdentifier(context, id);
        return context.getResources().getDrawable(drawableId, context.getTheme());
    }

    /**
     * 获取上下文 id
     *
     * @param context ctx
     * @param name    item name
     * @param type    item type
     * @return id
     */
    public static int getIdentifier(Context context, String name, String type) {
        // Names are looked up only under this context's own package, so the resource must end up
        // in the app's package. Returns 0 when nothing matches. The lookups in this class that use
        // the id then throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    /**
     * 获取颜色资源 id
     *
     * @param context ctx
     * @param color   color id
     * @return color id
     */
    public static int getColorId(Context context, String color) {
        return getColorIdentifier(context, color);
    }

    /**
     * 获取颜色资源
     *
     * @param context ctx
     * @param color   resource id
     * @return color
     */
    public static int getColor(Context context, String color) {
        return ContextCompat.getColor(context, getColorId(context, color));
    }

    /**
     * 获取颜色资源
     *
     * @param context ctx
     * @param color   resource id
     * @return color rgb
     */
    public static int getColorRGB(Context context, String color) {
        return ContextCompat.getColor(context, getColorId(context, color));
    }

    /**
     * 获取文本资源
     *
     * @param context ctx
     * @param name    resource key
     * @return string
     */
    public static String getStringResource(Context context, String name) {
        int id = getStringIdentifier(context, name);
        return context.getResources().getString(id);
    }

    /**
     * 获取Metadata
     *
     * @param context ctx
     * @param key     key
     * @return metadata value
     */
    public static String getAppMetaData(Context context, String key) {
        LogUtil.d("metaData key:  " + key);
        // An empty key returns "" without any lookup. A null key throws NullPointerException here.
        if (key.length() == 0) {
            return "";
        }
        Object value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("error getMetaData:  " + e.toString());
        }
        // A missing key, a missing metaData bundle and a failed package lookup all return "", the
        // same as an empty value.
        if (value == null) {
            LogUtil.d("can't find value");
            return "";
        }
        // The bundle keeps values typed, so numbers and booleans come back through toString; an
        // integer 123 is returned as "123".
        LogUtil.d("metaData value: " + value.toString());
        return value.toString();
    }


    /**
     * 实现dip到pixel转换
     *
     * @param context ctx
     * @param dpValue dip
     * @return px
     */
    public static int dpToPx(Context context, float dpValue) {
        Resources r = context.getResources();
        // The result is rounded to the nearest pixel. For example, 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics()));
    }


    /**
     * 获取指定路径下的位图
     *
     * @param context
     * @param filePath
     * @return
     */
    public static Bitmap getAssetsBitmap(Context context, String filePath) {
        // Returns null when the asset cannot be opened or when decodeStream cannot decode it.
        Bitmap bm = null;
        AssetManager am = context.getResources().getAssets();
        InputStream bitmapIs;
        try {
            bitmapIs = am.open(filePath);
            bm = BitmapFactory.decodeStream(bitmapIs);
            bitmapIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 获取资源文件中的 declare styleabl
     * @param context
     * @param name
     * @return
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name)
            throws ClassNotFoundException, IllegalAccessException
    {
        // The class name is built from the app package, so the styleable must be generated into
        // the app's own R class. Otherwise Class.forName throws ClassNotFoundException.
        Log.d("SuperSDK" , "getDelcareStyleable: " + context.getPackageName() + ".R$styleable") ;
        Log.d("SuperSDK" , "Attr name: " + name) ;

        //use reflection to access the resource class
        Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable");

        //browse all fields
        for(Field f : styleableClass.getFields()) {
            //pick matching field
            if (f.getName().equals(name)) {
                //return as array of int
                return (int[]) f.get(null);
            }
        }
        // Returns null when no field has that name. A matching field must be the int[] array
        // itself; an int index field of the same name pattern would fail the cast.
        return null;
    }

    /**
     * 局部控制字体不缩放
     * @param context activity
     */
    public static void fontResize(Activity context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Pinning fontScale to 1 makes text sizes ignore the system font-size setting for
        // resources of this Activity after the update.
        configuration.fontScale=1;//1 设置正常字体大小的倍数
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }

    /**
     * 隐藏键盘
     *
     * @param v view
     */
    public static void hideKeyboard(View v) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was opened explicitly or implicitly. The token
        // comes from v's window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
