/*
 * Loads splash images from the assets folder supersdk_splash as full-size, hidden ImageViews, and
 * puts an activity into immersive full-screen mode. hasSplash only checks that the folder lists at
 * least one entry. getImagesFromAssets takes the entry count N and opens supersdk_splash_N.png
 * down to supersdk_splash_1.png inside that folder. The files must therefore be numbered from 1
 * without gaps, since only that name pattern is ever opened. fullScreen does not depend on the
 * images.
 */
package com.fenmetix.supersdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * 从assets/supersdk_splash里获取资源
 */
public class AssetsUtil
{
    private static final String SPLASH_PATH = "supersdk_splash";

    /**
     * A read error on the asset listing counts as no splash, the same as an empty folder.
     */
    public static boolean hasSplash(Activity context)
    {
        try
        {
            if (context.getAssets().list(SPLASH_PATH).length > 0)
            {
                return true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static Stack<ImageView> getImagesFromAssets(Activity activity)
    {
        Stack<ImageView> imgList = new Stack<>();
        try
        {
            String[] images = activity.getAssets().list(SPLASH_PATH);
            if (images.length == 0)
            {
                return imgList;
            }
            int size = images.length;
            InputStream ims;
            // Pushing from N down to 1 leaves image 1 on top, so pop hands the images back in
            // ascending order. With three files the pushes are 3, 2, 1 and the pops are 1, 2, 3.
            for (; size > 0; size--)
            {
                String path = SPLASH_PATH + "/" + SPLASH_PATH + "_" + size + ".png";
                Log.d("SuperSDK", "Splash File: " + path);
                // If a numbered file is missing, open throws and the catch below returns the
                // images loaded so far.
                ims = activity.getAssets().open(path);
                ImageView image = createImageView(activity, BitmapFactory.decodeStream(ims));
                imgList.add(image);
                ims.close();
            }
            return imgList;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return imgList;
    }

    private static ImageView createImageView(Activity activity, Bitmap bitmap)
    {
        ImageView image = new ImageView(activity);
        // FIT_XY stretches the bitmap to fill the view. The view starts GONE, so the caller
        // decides when each image is shown.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setVisibility(View.GONE);

        return image;
    }

    /*
     设置全屏，隐藏底部的navigation栏
     */
    @SuppressLint("NewApi")
    public static void fullScreen(Activity activity)
    {
        View decorView = activity.getWindow().getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        // The cutout mode field exists only from Android P. SHORT_EDGES lets the window draw into
        // a cutout on the short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }
}
