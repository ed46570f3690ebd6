/*
 * Performs the same MD5-checked copy as the file-based task, but reads the source through the
 * ContentResolver, so the source is given as a URI string rather than a path. copyFromDownloads
 * builds a file URI under the storage root's Download/gameresource folder and starts a task.
 * doInBackground streams the source into the target folder while hashing it, and onPostExecute
 * reports the outcome through DispatchUtils.NotifyDispatchResult. Unlike the file-based task,
 * every failure here returns the same code, -1.
 */
package com.weldevel.plugin.dispath;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class CopyTaskByResolver extends AsyncTask<String, Integer, Integer> {
    private Context context;
    private ContentResolver contentResolver;
    private String fromFile = "";
    private String toFile = "";
    private String resName = "";
    private String md5 = "";
    private String channel;

    /**
     * Copies the pre-downloaded resource of a channel whose store has no provider,
     * getSDPath() + "/Download/gameresource/" + package name + "/" + bundleid, to targetPath.
     * Returns 0 once the task has started; the result reaches Unity when it finishes.
     */
    public static int copyFromDownloads(Context context, String channel, String bundleid, String md5,
                                        String targetPath) {
        // Any exception while building the path or starting the task is sent straight to Unity as
        // "Java Exception" and returns -1. This is needed because onPostExecute never runs for a
        // task that did not start.
        try {
            File from = new File(DispatchUtils.getSDPath() + "/Download/gameresource/"
                    + context.getPackageName() + "/" + bundleid);
            // Uri.fromFile yields a file: URI string, which doInBackground parses back with
            // Uri.parse. The four arguments follow the order source, target folder, resource name,
            // MD5.
            new CopyTaskByResolver(context, channel)
                    .execute(Uri.fromFile(from).toString(), targetPath, bundleid, md5);
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("PlatformSDKCallBack", "GetDispatchResResult", "Java Exception");
            return -1;
        }
        return 0;
    }

    public CopyTaskByResolver(Context context, String channel) {
        this.context = context;
        this.channel = channel;
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns 0 on success, and also 0 when the parameter count is not four. Returns -1 when no
     * resolver is available, when the stream cannot be opened or copied, or when the digest does
     * not match.
     */
    protected Integer doInBackground(String... params) {
        try {
            if (params.length == 4) {
                fromFile = params[0];
                toFile = params[1];
                resName = params[2];
                md5 = params[3];
                toFile += "/" + resName;

                Uri fromUri = Uri.parse(fromFile);
                // This local resolver shadows the field set in the constructor, and it is the one
                // used for the copy.
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    return -1;
                }

                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // openInputStream accepts file:, content: and android.resource: URIs, which
                    // lets both a provider-backed source and a plain file go through this same
                    // path.
                    try (InputStream inputStream = contentResolver.openInputStream(fromUri);
                         OutputStream outputStream = new FileOutputStream(toFile)) {
                        byte[] buf = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = inputStream.read(buf)) > 0) {
                            digest.update(buf, 0, byteCount);
                            outputStream.write(buf, 0, byteCount);
                        }
                    }
                    // A mismatch, or a null expected MD5, deletes the written file so no
                    // unverified resource stays at the target.
                    if (md5 == null || !toHex(digest.digest()).equalsIgnoreCase(md5.trim())) {
                        Log.e("CopyTaskByResolver md5 mismatch  fromFile = " , fromFile);
                        new File(toFile).delete();
                        return -1;
                    }
                    return 0;
                } catch (Exception e) {
                    Log.e("CopyTaskByFile Exception  fromFile = " , fromFile);
                    Log.e("CopyTaskByFile Exception  toFile = " , toFile);
                    Log.e("Exception", e.toString());
                    e.printStackTrace();
                    return -1;
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            e.printStackTrace();
            return -1;
        }
        return 0;

    }

    /**
     * Uses the same lowercase two-digits-per-byte rendering as the file-based task, so a 16-byte
     * MD5 becomes 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    protected void onProgressUpdate(Integer... out) {
        Log.i("CopyTaskByResolver Progress", out.toString());
    }

    //判断完成状态
    protected void onPostExecute(Integer out) {
        boolean result = false;
        String message = "";
        if (out != null) {
            if (out == 0) {
                message = "CopyTaskByResolver success ";
                Log.i("CopyTaskByResolver success ", out.toString());
                result = true;
            } else {
                Log.e("CopyTaskByResolver fail ", out.toString());
                message = "CopyTaskByResolver fail ";
            }
        }
        else {
            Log.e("CopyTaskByResolver Exception", out.toString());
            message = "CopyTaskByResolver Exception";
        }

        DispatchUtils.NotifyDispatchResult(context,channel,result,message , out +"###" + message);
    }
}
