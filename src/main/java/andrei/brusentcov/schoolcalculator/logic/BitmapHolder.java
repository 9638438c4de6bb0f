/*
 * Decodes one drawable resource into a Bitmap the first time it is asked for and caches it, so
 * hasBitmap and getBitmap share one cached field. A failed decode leaves the field null, so every
 * later call tries the decode again.
 */
package andrei.brusentcov.schoolcalculator.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHolder {
    final Activity activity;
    final int bitmapId;
    Bitmap bmp;

    public BitmapHolder(Activity activity, int bitmapId) {
        this.activity = activity;
        this.bitmapId = bitmapId;
    }

    public boolean hasBitmap() {
        if (bmp != null) {
            return true;
        }
        TryToLoadBitmap();
        return bmp != null;

    }

    /**
     * Any Throwable, including an out-of-memory error, is swallowed; callers see a failure only as
     * a null bitmap.
     */
    private void TryToLoadBitmap() {
        try {
            bmp = BitmapFactory.decodeResource(activity.getResources(), bitmapId);
        } catch (Throwable error) {
            // ignore and do nothing
        }
    }

    public Bitmap getBitmap() {
        if (bmp == null) {
            TryToLoadBitmap();
        }
        return bmp;
    }
}
