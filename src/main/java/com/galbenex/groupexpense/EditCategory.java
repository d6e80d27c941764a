/*
 * Lets the user add a new expense category or rename and re-icon an existing one, picking its icon
 * from a grid. onCreate reads the icon names from a raw text resource and sets the title and name
 * box from the "entryType" extra. Tapping a grid cell stores the chosen name in imgname. Save
 * hands the box text and imgname to addCategory, which writes through GroupList.rs and closes the
 * screen.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EditCategory extends Activity {

	Context cxt;
	TextView editcatsave, editcatback;
	EditText editcateditbox;
	String imgname,catId,catName,cattype,entryType;
	String[] ImageName;
	/**
	 * Cell highlighted last, so the next pick can clear it; null until the first pick.
	 */
	private View previousView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcategory);
		cxt = this;

		LinearLayout editcat_layout = (LinearLayout) findViewById(R.id.editcat_layout);
		editcat_layout.setBackgroundColor(GroupList.BACKCOLOR);
				
		TextView editcategory_title = (TextView) findViewById(R.id.editcategory_title);
		editcategory_title.setText(getResources().getString(
				R.string.add_category));

		editcatsave = (TextView) findViewById(R.id.editcatsave);
		editcatback = (TextView) findViewById(R.id.editcatback);
		editcateditbox = (EditText) findViewById(R.id.editcateditbox);

		entryType = getIntent().getStringExtra("entryType");
		// Each line of the resource is one icon name, and split drops trailing empty strings.
		// Index 3 is the default icon for a new category, so the resource needs at least four
		// lines.
		ImageName = readTxt().split("[\n]");
		imgname = ImageName[3];

		// For "update" the caller supplies the name, id and icon, and the icon replaces the
		// default. catName keeps the old name for addCategory.
		if (entryType.equals("new")) {
			editcategory_title.setText(getResources().getString(
					R.string.add_category));
			catName = "";
		} else if (entryType.equals("update")) {
			editcategory_title.setText(getResources().getString(
					R.string.update_category));
			catName = getIntent().getStringExtra("catName");
			catId = getIntent().getStringExtra("catId");
			imgname = getIntent().getStringExtra("catImage");
		}
		editcateditbox.setText(catName);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		// Cells are a tenth of the screen width; for example, 1080 px gives 108 px cells.
		int icon_size = width / 10;

		final GridView catimages_gridview = (GridView) findViewById(R.id.catimages_gridview);
		AddCategoryLazyAdapter addCatadapter = new AddCategoryLazyAdapter(this,ImageName,icon_size);
		
		editcatback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		catimages_gridview.setAdapter(addCatadapter);
		catimages_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Only one cell is highlighted at a time. The new one turns white under
						// the Sherlock no-action-bar theme and black otherwise.
						if (previousView != null)
							previousView.setBackgroundColor(Color.TRANSPARENT);
						previousView = v;
						v.setBackgroundColor(GroupList.MENUTHEME == R.style.Theme_Sherlock_NoActionBar ? Color.WHITE : Color.BLACK);
						imgname = ImageName[position];
						catimages_gridview.invalidate();
					}
				});

		editcatsave.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (editcateditbox.getText().toString().equals("")) {
					Toast.makeText(
							cxt,
							cxt.getResources().getString(R.string.enter_name),
							Toast.LENGTH_SHORT).show();
				} else {
					addCategory();
				}
			}
		});
	}

	// Reads the list of category image names from the raw resource
	private String readTxt() {
		// Copies the resource into memory one byte at a time. After an IOException the bytes read
		// so far are still returned, and toString decodes them with the platform default charset.
		InputStream inputStream = getResources().openRawResource(
				R.raw.catimages);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}

	/**
	 * An update changes the category row by id, then renames entries in the group and member
	 * expenses that match the old catName. So catName must still hold the name from before
	 * editing.
	 */
	public void addCategory() {
		if (entryType.equals("new")) {
			GroupList.rs.addNewCategory(cxt, editcateditbox.getText()
					.toString(), imgname);
		} else if (entryType.equals("update")) {
			GroupList.rs.updateCategory(cxt, catId, editcateditbox.getText()
					.toString(), imgname);
			GroupList.rs.updateCategoryInGroupExpense(cxt,catName,editcateditbox.getText().toString(),imgname);
			GroupList.rs.updateCategoryInMemberExpense(cxt,catName,editcateditbox.getText().toString(),imgname);
		}
		finish();
	}

	public class AddCategoryLazyAdapter extends BaseAdapter {

		private Context mContext;
		private int size;

		public AddCategoryLazyAdapter(Context context, String[] names, int size) {
			mContext = context;
			// Points the activity's ImageName at this array, so the grid and the click handler
			// index one list.
			ImageName = names;
			this.size = size;
		}

		public int getCount() {
			return ImageName.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			ImageView imgArray;
			// Recycled cells keep their size and only get a new drawable.
			if (convertView == null) {
				imgArray = new ImageView(mContext);
				imgArray.setLayoutParams(new GridView.LayoutParams(size,size));
				imgArray.setAdjustViewBounds(false);
				imgArray.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imgArray = (ImageView) convertView;
			}
			
			String drawableName = "drawable/"+ImageName[position];
			imgArray.setImageDrawable(compressImage(drawableName));
			System.gc();
			return imgArray;
		}
		
	}
	
	/**
	 * Resolves "drawable/<name>" in this package, decodes it and scales it to a fixed 60 x 60
	 * regardless of the cell size. The CENTER_CROP cell then fits it.
	 */
	public Drawable compressImage(String path){

	    int resId = getResources().getIdentifier(path, null, getPackageName());
	    Bitmap bmp = BitmapFactory.decodeResource(getResources(),resId);

	    Bitmap bmps = Bitmap.createScaledBitmap(bmp, 60, 60, true);
	    Drawable d = new BitmapDrawable(bmps);
	    return d;
	}

}
