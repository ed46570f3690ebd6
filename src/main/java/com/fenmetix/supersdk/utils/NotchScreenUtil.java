/*
 * Works out whether the screen has a notch and where it sits, and reports this through
 * NotchDataListener as a JSON string built from a map with the keys isNotch, orientation and
 * notchScreen. On Android P and later, getNotchData reads the display cutout's safe insets
 * directly and answers before returning. Below P it branches on the device brand: Huawei asks a
 * vendor class by reflection, Oppo and Vivo check a vendor flag and then look the model up in a
 * remote JSON list, and other brands go straight to that list. Each inset is sent as a fraction of
 * the real screen size along its axis, formatted by formatDouble.
 */
package com.fenmetix.supersdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.fenmetix.libsupersdk.manager.i.IHttpListener;
import com.fenmetix.libsupersdk.util.AndroidUtil;
import com.fenmetix.libsupersdk.util.HttpTask;
import com.fenmetix.libsupersdk.util.JSONUtil;
import com.fenmetix.libsupersdk.util.LogUtil;
import com.fenmetix.supersdk.listener.NotchDataListener;
import com.fenmetix.supersdk.listener.NotchScreenListener;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotchScreenUtil
{
    /**
     * Keys and values of the result map and of the inset map. isNotch is stored as the string
     * "true" or "false", not as a boolean.
     */
    private static final String IS_NOTCH = "isNotch";
    private static final String HAS_NOTCH = "true";
    private static final String NO_NOTCH = "false";
    private static final String ORIENTATION = "orientation";
    private static final String NOTCH_SCREEN = "notchScreen";
    private static final String TOP = "top";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String BOTTOM = "bottom";
    private static final String LANDSCAPE_LEFT = "landscapeLeft";
    private static final String LANDSCAPE_RIGHT = "landscapeRight";
    /**
     * Name of the application meta-data entry that can override the address of the notch list
     * fetched by getNotchScreen.
     */
    private static final String NOTCH_SCREEN_URL = "NOTCH_SCREEN_URL";
    /**
     * Flag passed to the vendor isFeatureSupport call in hasNotchInScreenAtVivo.
     */
    private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;
    private static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;

    /**
     * HuaWei start
     */
    private static boolean hasNotchInScreen(Context mContext){
        // The vendor method is static, so the class object given to invoke as receiver is ignored.
        // Because the finally block returns ret, any failure, logged or not, ends as false rather
        // than as an exception.
        boolean ret = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class notchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtilClass.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(notchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    private static int[] getNotchSize(Context mContext) {
        // Stays {0, 0} when reflection fails. getNotchData uses only index 1, dividing it by the
        // screen width.
        int[] ret = new int[]{0, 0};
        try
        {
            ClassLoader cl = mContext.getClassLoader();
            Class notchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtilClass.getMethod("getNotchSize");
            ret = (int[]) get.invoke(notchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            LogUtil.e("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("getNotchSize Exception");
        } finally {
            return ret;
        }
    }
    /**
     * HuaWei end
     */

    /**
     * Oppo start
     */
    private static boolean hasNotchInOppo(Context mContext) {
        // True only when the package manager reports this vendor feature; the per-model insets
        // still come from the remote list.
        return mContext.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Oppo end
     */

    /**
     * VIO
     */

    private static boolean hasNotchInScreenAtVivo(Context mContext){
        // Asks the vendor feature class for the NOTCH_IN_SCREEN_VIVO flag; any failure counts as
        // no notch.
        try {
            ClassLoader cl = mContext.getClassLoader();
            @SuppressLint("PrivateApi")
            Class ftFeatureClass = cl.loadClass("android.util.FtFeature");
            Method get = ftFeatureClass.getMethod("isFeatureSupport", int.class);
            return (boolean)get.invoke(ftFeatureClass, NOTCH_IN_SCREEN_VIVO);
        }
        catch(ClassNotFoundException e)
        {
            LogUtil.e("hasNotchInScreen ClassNotFoundException");
        }
        catch(NoSuchMethodException e)
        {
            LogUtil.e("hasNotchInScreen NoSuchMethodException");
        }
        catch(Exception e)
        {
            LogUtil.e("hasNotchInScreen Exception");
        }
        catch(Throwable e)
        {

        }
        return false;
    }
    /**
     * VIO end
     */

    private static void getNotchScreen(final Activity mActivity, final String deviceModel
            , final NotchScreenListener listener) {
        // A blank or missing meta-data value falls back to the built-in address.
        String jsonUrl = AndroidUtil.getAppMetaData(mActivity, NOTCH_SCREEN_URL);
        if (TextUtils.isEmpty(jsonUrl)){
            jsonUrl = "http://cdn.example/supersdk/android/notchscreen.json";
        }
        // The result arrives through the listener rather than as a return value. Every path in the
        // callbacks below reports a string, with an empty one meaning no data for this model.
        new HttpTask(mActivity).doGet(jsonUrl, new IHttpListener() {
            @Override
            public void onResponse(String response) {
                if (response == null){
                    LogUtil.e("notchData is null!");
                    listener.setNotchScreen("");
                }else{
                    try{
                        JSONArray notchData = new JSONArray(response);
                        // Model names go into a case-insensitive set, so the contains check below
                        // agrees with the equalsIgnoreCase match. The empty answer is sent only
                        // when no entry matched, whatever the letter case.
                        Set<String> deviceList = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                        for (int i = 0; i < notchData.length(); i++) {
                            JSONObject entry = notchData.getJSONObject(i);
                            String entryModel = entry.getString("device_model");
                            deviceList.add(entryModel);
                            // Each matching entry reports its notch_screen object as JSON text, so
                            // duplicate entries for one model call the listener more than once.
                            if (entryModel.equalsIgnoreCase(deviceModel)){
                                JSONObject notchScreen = entry.getJSONObject("notch_screen");
                                listener.setNotchScreen(notchScreen.toString());
                            }
                        }
                        if (!deviceList.contains(deviceModel)){
                            listener.setNotchScreen("");
                        }
                    }catch (JSONException e){
                        // Reached when the body is not a JSON array, when an entry lacks
                        // device_model, or when a matching entry lacks notch_screen.
                        LogUtil.e("json parse error:" + e);
                        listener.setNotchScreen("");
                    }
                }
            }

            @Override
            public void onCancelled() {
                listener.setNotchScreen("");
            }
        });
    }

    public static void getNotchData(final Activity mActivity
            , final int currentOrientation, final NotchDataListener dataListener){
        // Filled either here or by the listener callbacks passed to getNotchScreen, which run when
        // the HTTP answer arrives.
        final Map<String, Object> data = new HashMap<>();
        //安卓P及以上可直接通过DisplayCutout获取刘海屏信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            View decorView =  mActivity.getWindow().getDecorView();

            @SuppressLint({"NewApi", "LocalSuppress"}) WindowInsets windowInsets = decorView.getRootWindowInsets();
            // Root insets are null while the decor view is not attached to a window. That case is
            // reported as no notch, the same as a null cutout.
            if (windowInsets != null){
                @SuppressLint({"NewApi", "LocalSuppress"}) DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if  (displayCutout == null){
                    LogUtil.d("不是异形屏手机或未启用全屏显示");
                    data.put(IS_NOTCH, NO_NOTCH);
                }else{
                    LogUtil.d("是异形屏手机");
                    int bottom = displayCutout.getSafeInsetBottom();
                    int left = displayCutout.getSafeInsetLeft();
                    int right = displayCutout.getSafeInsetRight();
                    int top = displayCutout.getSafeInsetTop();
                    LogUtil.d("bottom: " + bottom + ",left: " + left + ",right: " + right + ",top: " + top);
                    data.put(IS_NOTCH, HAS_NOTCH);
                    Map<String, String> notchScreenDataMap = new HashMap<>();
                    // Each safe inset is divided by the real screen size along its axis. For
                    // example, a right inset of 132 px on a 2400 px wide display gives 0.055,
                    // written as "0.0550".
                    List<Integer> resolution = NotchScreenUtil.getResolution(mActivity);
                    int widthPixel = resolution.get(0);
                    int heightPixel = resolution.get(1);
                    notchScreenDataMap.put(LEFT, formatDouble(left / (double) widthPixel));
                    notchScreenDataMap.put(TOP, formatDouble(top / (double)heightPixel));
                    notchScreenDataMap.put(RIGHT, formatDouble(right / (double)widthPixel));
                    notchScreenDataMap.put(BOTTOM, formatDouble(bottom / (double)heightPixel));
                    // Only 0 selects landscapeLeft and only 8 selects landscapeRight. Any other
                    // value leaves orientation out of the map, while the insets are still sent.
                    if (currentOrientation == 0){
                        data.put(ORIENTATION, LANDSCAPE_LEFT);
                    }else if (currentOrientation == 8){
                        data.put(ORIENTATION, LANDSCAPE_RIGHT);
                    }
                    data.put(NOTCH_SCREEN, JSONUtil.mapToJson(notchScreenDataMap));
                }
            }else{
                LogUtil.d("windowInsets is null");
                data.put(IS_NOTCH, NO_NOTCH);
            }
            //回调，返回刘海屏的结果
            dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
        }else{
            // Below P the brand string, compared without regard to case, picks the detection
            // method.
            final String brand = Build.BRAND;
            final String model = Build.MODEL;
            LogUtil.d("brand:" + brand);
            LogUtil.d("model:" + model);
            if(brand.equalsIgnoreCase("huawei")){
                if(NotchScreenUtil.hasNotchInScreen(mActivity)){
                    // Only index 1 of the vendor size is used, as a fraction of the width on the
                    // left edge for orientation 0 or on the right edge for 8. For example, 90 px
                    // on a 2400 px width gives "0.0375". Any other orientation puts no insets into
                    // the map.
                    int[] notchSize = NotchScreenUtil.getNotchSize(mActivity);
                    int notchWidth = notchSize[0];
                    int notchHeight =notchSize[1];
                    data.put(IS_NOTCH, HAS_NOTCH);
                    Map<String, String> notchScreenDataMap = new HashMap<>();
                    List<Integer> resolution = NotchScreenUtil.getResolution(mActivity);
                    int widthPixel = resolution.get(0);
                    int heightPixel = resolution.get(1);
                    if (currentOrientation == 0){
                        notchScreenDataMap.put(LEFT, formatDouble(notchHeight / (double) widthPixel));
                        notchScreenDataMap.put(TOP, "0");
                        notchScreenDataMap.put(RIGHT, "0");
                        notchScreenDataMap.put(BOTTOM, "0");
                        data.put(ORIENTATION, LANDSCAPE_LEFT);
                    }else if (currentOrientation == 8){
                        notchScreenDataMap.put(LEFT, "0");
                        notchScreenDataMap.put(TOP, "0");
                        notchScreenDataMap.put(RIGHT, formatDouble(notchHeight / (double)widthPixel));
                        notchScreenDataMap.put(BOTTOM, "0");
                        data.put(ORIENTATION, LANDSCAPE_RIGHT);
                    }
                    data.put(NOTCH_SCREEN, JSONUtil.mapToJson(notchScreenDataMap));
                }else{
                    data.put(IS_NOTCH, NO_NOTCH);
                }
                dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
            }else if (brand.equalsIgnoreCase("oppo")){
                // When the feature is present, the model is looked up remotely. An empty answer
                // reaches setNotchScreenResult, where parsing it fails and the result becomes no
                // notch.
                if (NotchScreenUtil.hasNotchInOppo(mActivity)){
                    getNotchScreen(mActivity, model, new NotchScreenListener() {
                        @Override
                        public void setNotchScreen(String notchScreen) {
                            setNotchScreenResult(notchScreen, currentOrientation, data, dataListener, mActivity);
                        }
                    });
                }else{
                    data.put(IS_NOTCH, NO_NOTCH);
                    dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
                }
            }else if (brand.equalsIgnoreCase("vivo")){
                // Same flow as Oppo, gated by the reflective vendor check instead of a package
                // feature.
                if (NotchScreenUtil.hasNotchInScreenAtVivo(mActivity)){
                    getNotchScreen(mActivity, model, new NotchScreenListener() {
                        @Override
                        public void setNotchScreen(String notchScreen) {
                            setNotchScreenResult(notchScreen, currentOrientation, data, dataListener, mActivity);
                        }
                    });
                }else{
                    data.put(IS_NOTCH, NO_NOTCH);
                    dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
                }
            }else{
                // Without a vendor check, only a listing in the remote notch list marks the device
                // as notched. An empty answer is reported as no notch here, without calling
                // setNotchScreenResult.
                getNotchScreen(mActivity, model, new NotchScreenListener() {
                    @Override
                    public void setNotchScreen(String notchScreen) {
                        if (TextUtils.isEmpty(notchScreen)){
                            data.put(IS_NOTCH, NO_NOTCH);
                            dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
                        }else{
                            setNotchScreenResult(notchScreen, currentOrientation, data, dataListener, mActivity);
                        }
                    }
                });
            }
        }

    }

    /**
     * Turns one remote notch_screen object, whose top, left, right and bottom are pixel counts
     * parsed as numbers, into screen fractions. Orientation 0 uses the listed edges as they are,
     * while 8 swaps left with right and top with bottom. For example, left "80" and right "0" on a
     * 2400 px width give left "0.0333" and right "0.0000" for 0, and the reverse for 8. A string
     * that is not a JSON object, including the empty string, reports no notch.
     */
    private static void setNotchScreenResult(String notchScreen, int currentOrientation
            , Map<String, Object> data, NotchDataListener dataListener, Activity mActivity){
        try{
            JSONObject notchScreenJson = new JSONObject(notchScreen);
            Map<String, String> notchScreenData = JSONUtil.getMapFromJSONObj(notchScreenJson);
            String devTop = notchScreenData.get(TOP);
            String devLeft = notchScreenData.get(LEFT);
            String devRight = notchScreenData.get(RIGHT);
            String devBottom = notchScreenData.get(BOTTOM);

            Map<String, String> notchScreenDataMap = new HashMap<>();
            List<Integer> resolution = NotchScreenUtil.getResolution(mActivity);
            int widthPixel = resolution.get(0);
            int heightPixel = resolution.get(1);

            if (currentOrientation == 0){
                notchScreenDataMap.put(LEFT, formatDouble(Double.parseDouble(devLeft)
                        / widthPixel));
                notchScreenDataMap.put(TOP, formatDouble(Double.parseDouble(devTop)
                        / heightPixel));
                notchScreenDataMap.put(RIGHT, formatDouble(Double.parseDouble(devRight)
                        / widthPixel));
                notchScreenDataMap.put(BOTTOM, formatDouble(Double.parseDouble(devBottom)
                        / heightPixel));
                data.put(NOTCH_SCREEN, JSONUtil.mapToJson(notchScreenDataMap));
                data.put(ORIENTATION, LANDSCAPE_LEFT);
            }else if (currentOrientation == 8){
                notchScreenDataMap.put(LEFT, formatDouble(Double.parseDouble(devRight)
                        / widthPixel));
                notchScreenDataMap.put(TOP, formatDouble(Double.parseDouble(devBottom)
                        / heightPixel));
                notchScreenDataMap.put(RIGHT, formatDouble(Double.parseDouble(devLeft)
                        / widthPixel));
                notchScreenDataMap.put(BOTTOM, formatDouble(Double.parseDouble(devTop)
                        / heightPixel));
                data.put(NOTCH_SCREEN, JSONUtil.mapToJson(notchScreenDataMap));
                data.put(ORIENTATION, LANDSCAPE_RIGHT);
            }
            // isNotch becomes true for any orientation once the object parses, even when neither
            // branch above added notchScreen.
            data.put(IS_NOTCH, HAS_NOTCH);
            dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
        }catch (JSONException e){
            LogUtil.e("异形屏parse json error:" + e.toString());
            data.put(IS_NOTCH, NO_NOTCH);
            dataListener.setNotchData(JSONUtil.objMapToJsonStr(data));
        }
    }

    /**
     * getRealSize measures the whole display, system bars included, in its current rotation. The
     * list holds width first, then height.
     */
    public static List<Integer> getResolution(Activity mActivity){
        List<Integer> resolution = new ArrayList<>();
        @SuppressLint({"NewApi", "LocalSuppress"}) Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        resolution.add(size.x); //widthPixel
        resolution.add(size.y); //heightPixel
        return resolution;
    }

    /**
     * Always at least one integer digit and exactly four decimals after a dot, in any locale. For
     * example, 0.5 gives "0.5000" and 0.034188 gives "0.0342".
     */
    public static String formatDouble(double value){
        DecimalFormat df = new DecimalFormat("##0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(value);
    }
}
