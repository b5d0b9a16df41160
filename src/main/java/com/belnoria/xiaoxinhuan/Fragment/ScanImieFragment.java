package com.belnoria.xiaoxinhuan.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * Scan tab of AddDeviceActivity. There is no camera here: the QR code is read from a picked
 * image (or a Bitmap handed to decodeAndCheck), and the IMEI it holds goes through the input
 * tab's Device/CheckDevice path and state handling.
 */
public class ScanImieFragment extends InputImeiFragment {

    private static final int PICK_IMAGE = 1;

    private EditText IMEI_EditText;
    private Button Next_Button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_imie_view, null);
        // Binds this page's IMEI field and Next button to InputImeiFragment's check.
        getView(view);
        IMEI_EditText = (EditText) view.findViewById(R.id.IMEI_EditText);
        Next_Button = (Button) view.findViewById(R.id.Next_Button);
        Button Scan_Button = (Button) view.findViewById(R.id.Scan_Button);
        Scan_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Bitmap bitmap = null;
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
            }
            decodeAndCheck(bitmap);
        }
    }

    /**
     * Puts the IMEI read from the picture into the field and checks it as Next does; a picture
     * without a QR code only shows a tip.
     */
    public void decodeAndCheck(Bitmap bitmap) {
        String imei = bitmap == null ? null : decodeQRCode(bitmap);
        if (imei == null) {
            Toast.makeText(getActivity(), R.string.AddDevice_Scan_NoCode, Toast.LENGTH_SHORT).show();
        } else {
            IMEI_EditText.setText(imei);
            Next_Button.performClick();
        }
    }

    /**
     * The text of the QR code in the bitmap, or null when none is found.
     */
    public static String decodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
