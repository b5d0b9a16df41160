/*
 * Shows the watch photos named in "image_urls" in a ViewPager, one ImageView per page, each loaded
 * by FinalBitmap from the stored "FileUrl" prefix plus the file name. The page listener and the
 * first call in onCreate both go through showIndicator, which keeps the counter in step with the
 * current page.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;

import net.tsz.afinal.FinalBitmap;

/**
 * Full-screen viewer for the watch's photos: swipes through the file names of extra "image_urls"
 * (under the base URL that PhotoListActivity keeps as "FileUrl"), starting at "image_index",
 * with a "n/total" counter.
 */
public class ImagePagerActivity extends SwipeBackActivity {
	private String[] urls;
	private FinalBitmap finalBitmap;
	private TextView Indicator_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_view);
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			// An empty array gives the adapter zero pages rather than failing on a missing extra.
			urls = new String[0];
		}
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadfailImage(R.drawable.photo_loadfailed);

		Indicator_TextView = (TextView) findViewById(R.id.Indicator_TextView);
		ViewPager pager = (ViewPager) findViewById(R.id.Image_ViewPager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// Moving to the item the pager already shows, such as index 0, fires no onPageSelected, so
		// the counter is set here too; index 2 of 5 reads "3/5".
		showIndicator(index);
	}

	private void showIndicator(int position) {
		Indicator_TextView.setText((position + 1) + "/" + urls.length);
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A tap closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// A failed load shows photo_loadfailed, set in onCreate; with no stored FileUrl, the
			// file name alone is used as the address.
			finalBitmap.display(imageView, getSharedPreferences("globalvariable", MODE_PRIVATE).getString("FileUrl", "") + urls[position]);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
