package com.galbenex.groupexpense;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the drawable of a given name (category images, cate_transfer, stub), keeping each decoded
 * bitmap until clearCache.
 */
public class ImageLoader {
	private Context cxt;
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
		cxt = context;
	}

	public void DisplayImage(String name, ImageView imageView) {
		Bitmap bitmap = cache.get(name);
		if (bitmap == null) {
			int resId = cxt.getResources().getIdentifier("drawable/" + name, null, cxt.getPackageName());
			bitmap = BitmapFactory.decodeResource(cxt.getResources(), resId);
			cache.put(name, bitmap);
		}
		imageView.setImageBitmap(bitmap);
	}

	public void clearCache() {
		cache.clear();
	}
}
