/*
 * Lists the categories read from GroupList.rs and lets the user pick, edit or delete them. The
 * entryType extra from the launching intent sets the mode: with "Expense", tapping a row returns
 * its name and image to the caller with result code 2, and in any other mode each row shows a menu
 * button offering update or delete. showCategoryList runs in onResume, so coming back from
 * EditCategory or deleting a row reloads CatArray. The adapter, item clicks and dialogs all index
 * that array by list position. Each entry is a semicolon-separated string whose fields 0, 1 and 2
 * are id, name and image name.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CategoryList extends Activity implements AdapterView.OnItemClickListener {
		
	/**
	 * Dialog id passed to showDialog; onCreateDialog builds the delete confirmation for it.
	 */
	public static final int CATEGORYDELETE_DIALOG = 6;
	
	ListView category_listview;
	/**
	 * CatArray rows look like "id;name;image". catmoreoptions holds the update and delete labels
	 * built in onCreate.
	 */
	String[] CatArray, catmoreoptions;
	Context cxt;
	/**
	 * Filled with true for every category each time showCategoryList runs.
	 */
	boolean[] oncreatemode;
	EditText edittextcat;
	/**
	 * delcatname and delid carry the row picked for deletion from deleteCatSelected to the
	 * dialog's Yes button, because that listener reads the fields only when it is clicked.
	 */
	String delcatname, delid, maincat;
	public ImageLoader imageLoader;
	String entryType;
	
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window is created with it.
		setTheme(GroupList.MENUTHEME);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist);
		
		RelativeLayout categories_layout = (RelativeLayout) findViewById(R.id.categories_layout);
		categories_layout.setBackgroundColor(GroupList.BACKCOLOR);
		
		cxt = this;
		
		imageLoader = new ImageLoader(cxt.getApplicationContext());
		
		final Intent k= getIntent();
		// entryType must be present, since equals is called on it here and in the click and
		// adapter code.
		entryType = k.getStringExtra("entryType");
		
		
		TextView category_title= (TextView) findViewById(R.id.category_title);
		if(!entryType.equals("Expense")){
			category_title.setText(cxt.getString(R.string.categories));
		}
		

		category_listview = (ListView) findViewById(R.id.category_listview);

		List<String> catmorelist = new ArrayList<String>();

		Button category_addnew = (Button) findViewById(R.id.category_addnew);
		TextView category_back = (TextView) findViewById(R.id.category_back);
		
		catmorelist.add(getResources().getString(R.string.update));
		catmorelist.add(getResources().getString(R.string.delete));

		catmoreoptions = catmorelist.toArray(new String[catmorelist.size()]);
		
		
		category_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
		
		category_addnew.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addButtonClicked();
			}

		});
		category_listview.setOnItemClickListener(this);
	}
	
	private void addButtonClicked() {
		// "new" together with an empty name asks EditCategory to create a category rather than
		// edit one.
		Intent i = new Intent(CategoryList.this, EditCategory.class);			
		i.putExtra("entryType", "new");
		i.putExtra("catName", "");			
		startActivity(i);
		
	}
	
	
	private void updateCatSelected(int pos){
		// For example "3;Food;food.png" splits into id "3", name "Food" and image "food.png".
		String[] details = CatArray[pos].split("[;]");
		String catid = details[0];
		String cat = details[1];	
		String CatImage = details[2];
		Intent i = new Intent(CategoryList.this, EditCategory.class);			
		i.putExtra("entryType", "update");
		i.putExtra("catId", catid);
		i.putExtra("catImage", CatImage);
		i.putExtra("catName", cat);			
		startActivity(i);
					
	}
	
	private void deleteCatSelected(int pos){
		String[] detailstemp = CatArray[pos].split("[;]");
		delcatname = detailstemp[1];
		delid = detailstemp[0];
		// Opens the confirmation dialog; the actual delete happens only if Yes is pressed.
		showDialog(CATEGORYDELETE_DIALOG);
	}
	
	/**
	 * The Activity keeps the dialog built for an id and reuses it, so the Yes listener works for
	 * each row through the fields rather than through captured values.
	 */
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog alertDialog;
		switch (id) {
		case CATEGORYDELETE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.delete));
			builder.setMessage(getResources().getString(R.string.confirm_message));

			builder.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	
						deleteCategory(delcatname, delid);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					dialog.dismiss();
				}
			});


			alertDialog = builder.create();
			return alertDialog;
			
		default:
			return null;
		}
	}


	/**
	 * A category that still has expenses, looked up by name, is refused with a toast. Otherwise
	 * the row is removed by id and the list is reloaded, so positions match the new CatArray.
	 */
	public void deleteCategory(String cat, String rowId) {		
		boolean status = GroupList.rs.checkCategoryHasExpenses(cxt, cat);
		if(status){
			Toast.makeText(getBaseContext(), getResources().getString(R.string.cannot_delete_category), Toast.LENGTH_SHORT).show();
		} else {
			GroupList.rs.deleteCategoryById(cxt, rowId);
			showCategoryList();
		}
	}
	
	/**
	 * Only Expense mode returns a choice; in other modes a row tap does nothing and the menu view
	 * is used instead.
	 */
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
		if(entryType.equals("Expense")){
		String[] details = CatArray[pos].split("[;]");		
		String cat = details[1];
		String CatImage = details[2];
		sendResult(cat, CatImage);
		}
	}
	
	/**
	 * The caller receives result code 2 with the extras "SelectedsubCat" and "Selectedimg", and
	 * this screen closes.
	 */
	public void sendResult(String Cat, String imgName) {
		    Intent r = new Intent();
			r.putExtra("SelectedsubCat", Cat);
			r.putExtra("Selectedimg", imgName);
			setResult(2, r);
			finish();
	}

	
	/**
	 * The row count comes from CatArray. getItem and getItemId return placeholders, and getView
	 * inflates a new row on every call without reusing convertView.
	 */
	public class CategoryListAdapter extends BaseAdapter {
        private Context mContext;

        public CategoryListAdapter(Context c) {mContext = c;}

        public int getCount() {
            return CatArray.length;
        }

        public Object getItem(int position) {return null;}

        public long getItemId(int position) {return 0;}

        public View getView(final int pos, View convertView, ViewGroup parent) {
        	LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.category_listview_layout, null);
            TextView categoryname_listview = (TextView) v.findViewById(R.id.categoryname_listview);
            ImageView categoryimage_listview = (ImageView) v.findViewById(R.id.categoryimage_listview);
            ImageView delitem_listview = (ImageView) v.findViewById(R.id.delitem_listview);
            TextView categorymore_listview = (TextView) v.findViewById(R.id.categorymore_listview);
            
            // The menu view is made visible only outside Expense mode.
            if(!entryType.equals("Expense")){
            	categorymore_listview.setVisibility(View.VISIBLE);
            }
            
            String more = Html.fromHtml("<font  >&#926;</font>").toString();
            categorymore_listview.setText(more);
            categorymore_listview.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					// The row is split again on click, using the position captured when the row
					// was built.
					String[] details = CatArray[pos].split("[;]");
					showCategoryDialog(details[0], details[1], details[2], pos);					
				}}
            );
            
            String[] details = CatArray[pos].split("[;]");		
    		String catname = details[1];
    		String filename = details[2];
    		delitem_listview.setVisibility(View.GONE);
    		
    		categoryimage_listview.setVisibility(View.VISIBLE);
    		imageLoader.DisplayImage(filename, categoryimage_listview);
    		categoryname_listview.setText(catname);
            return v;
        }
    }
	
	/**
	 * Reloads categories and replaces the adapter so the list, clicks and dialogs all use the
	 * fresh array.
	 */
	public void showCategoryList(){
		CatArray = GroupList.rs.getCategoryList(cxt);
		
		setTitle(getResources().getString(R.string.select_category));
		oncreatemode = new boolean[CatArray.length] ;
		for (int i = 0; i < oncreatemode.length; i++) {
			oncreatemode[i] = true;
			}
		category_listview.setAdapter(new CategoryListAdapter(this));
	}
	
	public void showCategoryDialog(final String rowid, final String name, final String catimg, final int pos) {
		final CharSequence[] items = {getResources().getString(R.string.update) , getResources().getString(R.string.delete)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(name);
		// -1 means no item starts checked. Index 0 runs update, index 1 runs delete, and the
		// dialog closes after either choice.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {		    	
		    	if(item==0){
		    		updateCatSelected(pos);
		    	} else if(item==1){
		    		deleteCatSelected(pos);
		    	}		    	
		    	dialog.dismiss();
		    }
		});
		AlertDialog ad = builder.create();
		ad.show();	
		
	}

	/**
	 * Runs on first display and after returning from EditCategory, so edits show without any
	 * further call.
	 */
	protected void onResume() {
		super.onResume();
		showCategoryList();
	}
	protected void onPause() {
		super.onPause();
	}

	
}
