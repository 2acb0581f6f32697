/*
 * Reads a whole text asset of the application into one string, decoding it with the platform
 * default charset.
 */
package valnonix.apps.vd.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import valnonix.apps.vd.application.MyApplication;

public class AssetReader {
    private static final String TAG = "c";

    public static String readAsset(String str) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            AssetManager assets = MyApplication.getInstance().getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assets.open(str)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // readLine strips the line terminators and nothing is put back in their place, so
                // lines are joined with no separator, e.g. "a\nb" comes back as "ab".
                sb.append(readLine);
            }
        } catch (IOException e) {
            // On an IOException the lines read so far are returned, or an empty string when the
            // asset could not be opened.
            e.getMessage();
        } finally {
            // Errors while closing are ignored so they cannot hide the text already read.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused) {
                }
            }
        }
        return sb.toString();
    }
}
