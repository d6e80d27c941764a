package com.galbenex.groupexpense;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a group's or a member's picture. The app stores "stub" for each (no screen takes photos),
 * which shows the stub drawable for either type.
 */
public class ImageFromCameraLoader extends ImageLoader {

	public ImageFromCameraLoader(Context context) {
		super(context);
	}

	public void DisplayImage(String name, ImageView imageView, String type) {
		DisplayImage(name, imageView);
	}
}
