/*
 * Helpers for bundled assets and streams: an existence check against the top-level asset list, and
 * a read of a whole stream into text.
 */
package elletia.andrei.myandroidutils.IO;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AssetsHelper {

    public static boolean CheckIfFileExistsInAssets(Activity context, String fromMyAssets) {
        try {
            // Only names at the asset root are listed, and a listing error counts as absent.
            return Arrays.asList(context.getResources().getAssets().list("")).contains(fromMyAssets);
        }catch (IOException e)
        {
            return false;
        }
    }

    public static String ReadAllText(InputStream input) throws IOException {

        int size = input.available();
        ByteArrayOutputStream output = new ByteArrayOutputStream(size);
        // available() is only an estimate and may be 0, so the buffer is never smaller than 1024
        // bytes.
        byte[] buffer = new byte[Math.max(size, 1024)];
        for (int read; (read = input.read(buffer)) != -1; )
            output.write(buffer, 0, read);
        // The bytes are decoded with the platform default charset.
        return output.toString();
    }
}
