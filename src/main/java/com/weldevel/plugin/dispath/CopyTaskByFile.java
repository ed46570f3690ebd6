/*
 * Copies a resource file from a filesystem path into a target folder on a background thread,
 * computing an MD5 of the bytes as they are copied and checking it against the expected hash.
 * doInBackground takes four strings (source path, target folder, resource name, expected MD5) and
 * returns a status code. onPostExecute turns that code into a success flag and message and hands
 * both to DispatchUtils.NotifyDispatchResult, which forwards them to the channel handler and to
 * Unity. The fields are filled in by doInBackground and read later in onPostExecute, so each
 * instance serves one copy.
 */
package com.weldevel.plugin.dispath;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class CopyTaskByFile extends AsyncTask<String, Integer, Integer> {
    private Context context;
    private ContentResolver contentResolver;
    private String fromFile = "";
    private String toFile = "";
    private String resName = "";
    private String md5 = "";
    private String fromFileMd5;
    private String channel = "";

    public CopyTaskByFile(Context context,String channel) {
        this.context = context;
        this.channel = channel;
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns 0 on success, 101 when the source file does not exist, 102 when the digest does not
     * match (the written file is deleted), 104 when opening, reading, writing or hashing throws,
     * and 105 for anything thrown outside that block. With a parameter count other than four
     * nothing is copied and 0 is returned.
     */
    protected Integer doInBackground(String... params) {
        try {
            if(params.length == 4) {
                fromFile = params[0];
                toFile = params[1];
                resName = params[2];
                md5 = params[3];
                // The target is the folder plus the resource name: "/data/res" and "a.bin" give
                // "/data/res/a.bin". The field keeps this full path so onPostExecute can put it in
                // the success message.
                toFile += "/" + resName;

                File sourceFile = new File(fromFile);
                if (!sourceFile.exists()) {
                    Log.e("CopyTaskByFile fail  fromFile = " , fromFile);
                    return 101;
                }

                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // Try-with-resources closes both streams before the digest is checked, so a
                    // failed check deletes a file that is already closed.
                    try (InputStream is = new FileInputStream(sourceFile);
                         OutputStream os = new FileOutputStream(toFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // Each chunk goes into the digest and into the output in the same pass, so
                        // the hash covers exactly the bytes written. The loop ends when read
                        // returns -1 at end of stream.
                        while ((length = is.read(buffer)) > 0) {
                            digest.update(buffer, 0, length);
                            os.write(buffer, 0, length);
                        }
                    }
                    // The computed hex string is compared case-insensitively with the trimmed
                    // expected value, so an uppercase or space-padded hash still matches. A null
                    // expected MD5 counts as a mismatch.
                    if (md5 == null || !toHex(digest.digest()).equalsIgnoreCase(md5.trim())) {
                        Log.e("CopyTaskByFile md5 mismatch  fromFile = " , fromFile);
                        new File(toFile).delete();
                        return 102;
                    }
                    return 0;
                } catch (Exception e) {
                    Log.e("CopyTaskByFile Exception  fromFile = " , fromFile);
                    Log.e("CopyTaskByFile Exception  toFile = " , toFile);
                    Log.e("Exception", e.toString());
                    e.printStackTrace();
                    return 104;
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            e.printStackTrace();
            return 105;
        }
        return 0;

    }

    /**
     * Each byte becomes two lowercase hex digits. Masking with 0xff turns a negative byte such as
     * -1 into 255, which prints as "ff" instead of a sign-extended value.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    protected void onProgressUpdate(Integer... out) {
        Log.i("CopyTaskByFile progress", out.toString());
    }

    /**
     * Runs on the main thread after doInBackground, and only status 0 counts as success. The Unity
     * message has the form code###message, for example "102###CopyTaskByFile fail ".
     */
    protected void onPostExecute(Integer out) {
        //判断完成状态
        boolean result = false;
        String message = "";
        if (out != null) {
            if (out == 0) {
                message = "CopyTaskByFile success " + toFile;
                Log.i("CopyTaskByFile success ", out.toString());
                result =  true;
            }
            else {
                Log.e("CopyTaskByFile fail ", out.toString());
                message = "CopyTaskByFile fail ";
            }
        } else {
            message = "CopyTaskByFile Exception ";
            Log.e("CopyTaskByFile Exception", out.toString());
        }
        DispatchUtils.NotifyDispatchResult(context,channel,result,message , out + "###" + message);
    }
}
