package com.belnoria.xiaoxinhuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at extra "pass_path" to its centre square for an avatar. OK saves it as a JPEG
 * and returns the file's path under "result_path"; the file is named after "CropImageFrom", so the
 * user's and the wearer's avatars keep separate files.
 */
public class ClipImageActivity extends SwipeBackActivity {
	public static final String PASS_PATH = "pass_path";
	public static final String RESULT_PATH = "result_path";
	/** Longest side the picture is decoded at, and the side of the saved square at most. */
	private static final int MAX_SIDE = 640;

	private Context context;
	private Bitmap clipBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image_view);
		context = this;

		ImageView BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setText(R.string.ClipImage_Title);

		clipBitmap = centreSquare(getIntent().getStringExtra(PASS_PATH));
		if (clipBitmap == null) {
			Toast.makeText(context, R.string.app_LoadingFailure, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.Clip_ImageView)).setImageBitmap(clipBitmap);

		Button Confirm_Button = (Button) findViewById(R.id.Confirm_Button);
		Confirm_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(getFilesDir(), "clip_" + getIntent().getStringExtra("CropImageFrom") + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (Exception e) {
					Toast.makeText(context, R.string.app_OperationFailed, Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, file.getPath()));
				finish();
			}
		});
	}

	/** The centre square of the picture, decoded at most MAX_SIDE on its longest side; null if unreadable. */
	private static Bitmap centreSquare(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
