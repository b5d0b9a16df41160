/*
 * Reads the IMEI from the prefs, shows it as text, and encodes it with ZXing into a square QR
 * bitmap for the image view. The encoder's boolean matrix is copied pixel by pixel into an ARGB
 * array from which the bitmap is built. Any exception is printed and leaves the image unset.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The current watch's IMEI as a QR code, for another user to scan when adding the watch.
 */
public class QRcodeActivity extends BaseActivity {
    /**
     * Side length in pixels, used for both the ZXing matrix and the bitmap; the pixel array holds
     * 480 * 480 = 230400 entries.
     */
    private static final int SIZE = 480;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.main_title_textview_left)).setText(R.string.QRcode_Title);
        String imei = getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getString("IMEI", "");
        ((TextView) findViewById(R.id.IMEI_TextView)).setText(getString(R.string.QRcode_IMEI) + imei);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(imei, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major layout as createBitmap expects: point (x, y) lands at y * SIZE +
                    // x, e.g. (3, 1) at index 483; set modules are black, all others white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ((ImageView) findViewById(R.id.QRcode_ImageView))
                    .setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            // No IMEI stored (no current watch): the code stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        performBackBtn();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode;
    }
}
