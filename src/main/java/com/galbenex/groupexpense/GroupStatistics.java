/*
 * Shows how a group's expenses split up, as a pie chart image plus a list with one row per slice,
 * filtered by at most one participant or one category. onCreate loads the choice lists for both
 * dialogs, sizes the chart area through setPortraitMenuScreen and then calls getReportDetails.
 * Choosing an item in either dialog sets that filter, puts the other back to the "all" string and
 * runs getReportDetails again. getReportDetails rebuilds the parallel arrays acname, acimage,
 * actualamount, amount and colorarray, which StatisticsAdapter reads by row position, so all of
 * them must be refilled before the adapter is notified.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GroupStatistics extends Activity implements
        AdapterView.OnItemClickListener {
    LinearLayout                finalLayout;
    ImageView                   mImageView;
    View_PieChart               piechart;

    ListView                    groupstat_pie_listview;
    /**
     * Names for each list row and pie slice, in sorted order; its length is the adapter's row
     * count.
     */
    String[]                    acname;
    String[]                    acimage;
    /**
     * Whole-unit, non-negative slice sizes, one per row, in the same order as acname.
     */
    Integer[]                   items;
    /**
     * Hex color strings, one per row, matching the color of the pie slice with the same index.
     */
    String[]                    colorarray;
    String[]                    accounts;
    String[]                    group_participants;
    String[]                    group_categories;
    StatisticsAdapter           statisticsAdapter;
    List<PieDetailsItem>        piedata = new ArrayList<PieDetailsItem>(0);
    PieDetailsItem              item;
    /**
     * Decimal amount text for each row, with commas already replaced by dots.
     */
    String[]                    actualamount;
    Integer[]                   amount;
    String                      currcode;
    Context                     cxt;
    /**
     * Side length in pixels of the square chart bitmap, set by setPortraitMenuScreen before any
     * call to getReportDetails.
     */
    int                         size;
    int                         day, year, month;
    public static final int     SELECTACCOUNTS         = 3;
    TextView                    piegraph_temp;
    boolean                     checkoncreate          = true;
    TextView                    groupstat_participants;
    View                        groupstat_participants_radio;
    TextView                    groupstat_categories;
    View                        groupstat_categories_radio;
    String[]                    accountstemp, selectedaccounts;
    Insert                      ins;
    String                      reportType;
    /**
     * Reset to zero and rebuilt on each getReportDetails call as the sum of the positive slice
     * sizes.
     */
    float                       pietotalamount         = 0;
    Float                       thismonthgroupstat_pie;
    String                      groupId;

    String[]                    colorsarray_temp       = { "#1d76f0", "#ff4040", "#B55EC9", "#ffbf00", "#a4c639", "#915c83", "#6e7f80", "#007fff", 
															"#2196f3", "#89cff0", "#21abcd", "#98777b", "#a2a2d0", "#0d98ba", "#8a2be2", "#e03c31", 
															"#536872", "#00bfff", "#00cc99", "#ffa6c9", "#36454f", "#e4d00a", "#008b8b", "#a9a9a9",
															"#03c03c", "#a2add0", "#40826d", "#3cd070", "#536895", "#0abab5", "#3488e1", "#43bb1e",
															"#b3bb09", "#bb1e8c", "#841ebb", "#1eb3bb", "#bb1e1e", "#bd446a", "#56446a", "#f67474",
															"#288ba4"  };

    final Calendar              cal                    = Calendar.getInstance();
    double                      thismonthtotalamount;
    public ImageLoader          imageLoader;
	public ImageFromCameraLoader imageLoader_members;
    /**
     * Current filters; each one holds either the localized "all" string or an item taken from one
     * of the dialog lists.
     */
    String                      selected_member, selected_category;
    /**
     * Insert records built from the query rows; cleared at the start of each report so rows from
     * an earlier filter are dropped.
     */
    List<Object> objectslist = new ArrayList<Object>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(GroupList.MENUTHEME);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.groupstatistics_ge);
        cxt = this;
        statisticsAdapter = new StatisticsAdapter(this);

        imageLoader = new ImageLoader(cxt.getApplicationContext());
        imageLoader_members = new ImageFromCameraLoader(cxt.getApplicationContext());
        // Every formatted amount on this screen uses this home currency code.
        currcode    = GroupList.rs.getHomeCurrency(cxt);
        groupId = getIntent().getStringExtra("groupId");
        
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Both filter labels below are given 40% of this width, so 1080 pixels gives each label
        // 432.
        int screenwidth = size.x;

        //Pie chart Layout
        RelativeLayout groupstat_pie_layout = (RelativeLayout) findViewById(R.id.groupstat_pie_layout);
        groupstat_pie_layout.setBackgroundColor(GroupList.BACKCOLOR);

        TextView groupstat_pie_back = (TextView) findViewById(R.id.groupstat_pie_back);

        groupstat_participants = (TextView) findViewById(R.id.groupstat_participants);
        groupstat_categories = (TextView) findViewById(R.id.groupstat_categories);
        
        groupstat_participants_radio    = findViewById(R.id.groupstat_participants_radio);
        groupstat_categories_radio      = findViewById(R.id.groupstat_categories_radio);
        
        // Participants is the starting mode, so its radio mark is on and the category mark is off.
        groupstat_participants_radio.setBackgroundResource(R.drawable.radio_on);
        groupstat_categories_radio.setBackgroundResource(R.drawable.radio_off);
        
        // Starts as the label, a down arrow, a line break and "(all)" in brackets;
        // getReportDetails rewrites it with the current filter.
        groupstat_participants.setText(cxt.getString(R.string.participant) + "\u25BC \n"+"( "
                + cxt.getString(R.string.all)+" )");
        groupstat_categories.setText(cxt.getString(R.string.categories) + "\u25BC \n"+"( "
                + cxt.getString(R.string.all)+" )");
        groupstat_participants.getLayoutParams().width = (int)(screenwidth*0.4f);
        groupstat_categories.getLayoutParams().width = (int)(screenwidth*0.4f);

        // Choice lists for the two dialogs, loaded once here; the dialogs index these same arrays
        // with the position that was tapped.
        group_participants = GroupList.rs.getDistintGroupMembersForStatById(cxt, groupId);
      
        group_categories = GroupList.rs.getDistinctCategoryByGroupId(cxt, groupId);

        groupstat_pie_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        groupstat_participants.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showParticipantsDialog();
            }
        });

        groupstat_categories.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCategoryDialog();
            }
        });

        finalLayout = (LinearLayout) findViewById(R.id.groupstat_pie_container);
        mImageView = new ImageView(this);

        piegraph_temp = (TextView) findViewById(R.id.groupstat_pie_temp);
        // Backdrop for the total-amount text, picked to match the dark or light menu theme.
        piegraph_temp.setBackgroundResource(GroupList.MENUTHEME == R.style.Theme_Sherlock_NoActionBar ? R.drawable.piechartbackground_temp_black : R.drawable.piechartbackground_temp); 
        groupstat_pie_listview = (ListView) findViewById(R.id.groupstat_pie_listview);
        selected_member=cxt.getString(R.string.all);
        selected_category=cxt.getString(R.string.all);
        groupstat_pie_listview.setOnItemClickListener(this);

        // Must run before getReportDetails, since that method uses size to make the chart bitmap.
        setPortraitMenuScreen();
        getReportDetails();
    }
    /**
     * Single-choice list with nothing preselected (-1). A tap sets selected_member, puts category
     * back to "all", refreshes the report and closes the dialog, so only one filter is active at a
     * time.
     */
    protected void showParticipantsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(cxt.getString(R.string.select));          
        builder.setSingleChoiceItems(group_participants, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                	selected_member = group_participants[item];
                	selected_category = cxt.getString(R.string.all);
                	groupstat_participants_radio.setBackgroundResource(R.drawable.radio_on);
                    groupstat_categories_radio.setBackgroundResource(R.drawable.radio_off);
                	getReportDetails();
                    dialog.dismiss();
                }
            });
        Dialog ad = builder.create();
        ad.show();
    }
    
    /**
     * Mirror of showParticipantsDialog: a tap sets selected_category, puts member back to "all",
     * switches the radio marks and rebuilds the report.
     */
    protected void showCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setTitle(cxt.getString(R.string.select));           

        builder.setSingleChoiceItems(group_categories, -1, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item) {
            	groupstat_participants_radio.setBackgroundResource(R.drawable.radio_off);
                groupstat_categories_radio.setBackgroundResource(R.drawable.radio_on);
                selected_member =cxt.getString(R.string.all);
                selected_category = group_categories[item];
                getReportDetails();
                dialog.dismiss();
            }
        });
        Dialog ad = builder.create();
        ad.show();
    }
    
    /**
     * Chart side is two thirds of the screen width; at 1080 pixels, size is 1080 - 360 = 720. The
     * total-amount box gets a top margin of 15% (108) and a square side of 70% (504).
     */
    private void setPortraitMenuScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size1 = new Point();
        display.getSize(size1);
        size = size1.x - ((size1.x / 3));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piegraph_temp
        .getLayoutParams();
        int margin=(int) (size*0.15);

        params.setMargins(0,margin, 0, 0);
        piegraph_temp.setLayoutParams(params);

        piegraph_temp.getLayoutParams().width = (int) (size * 0.70);
        piegraph_temp.getLayoutParams().height = (int) (size * 0.70); 
    }

    /**
     * Picks one of four queries from the two filters, turns the rows into sorted parallel arrays,
     * rebinds the list, draws the pie off-screen into a bitmap and shows or hides the chart by
     * result.
     */
    public void getReportDetails() {

    	objectslist.clear();
    	piedata.clear();
    	
        thismonthtotalamount = 0;

        // Both image caches are emptied so rows from the new query load their images again.
        imageLoader.clearCache();
        imageLoader_members.clearCache();
        groupstat_participants.setText(cxt.getString(R.string.participant) + "\u25BC \n"+"( "
                + selected_member+" )");
        groupstat_categories.setText(cxt.getString(R.string.categories) + "\u25BC \n"+"( "
                + selected_category+" )");
        
        String[] arrGroupelements;
        
        // Both filters "all": total and per-category rows for the whole group. Category only:
        // per-member rows within that category. Member only: per-category rows for that member.
        // Both set: rows for that member and category.
        if(selected_member.equals(cxt.getString(R.string.all)) && selected_category.equals(cxt.getString(R.string.all))) {
        	thismonthtotalamount = GroupList.rs.getTotalExpenseAmountByGroupId(cxt, groupId);
        	arrGroupelements = GroupList.rs.getGroupExpenseCategoriesDetailsByGroupId(cxt, groupId);
        } else if(selected_member.equals(cxt.getString(R.string.all)) && !selected_category.equals(cxt.getString(R.string.all))) {
        	thismonthtotalamount = GroupList.rs.getTotalExpenseAmountByGroupIdByCategory(cxt, groupId, selected_category);
        	arrGroupelements = GroupList.rs.getGroupExpenseMemberDetailsByGroupIdByCategory(cxt, groupId, selected_category);
        } else if(!selected_member.equals(cxt.getString(R.string.all)) && selected_category.equals(cxt.getString(R.string.all))) {
        	thismonthtotalamount = GroupList.rs.getTotalExpenseAmountByGroupIdByMember(cxt, groupId, selected_member);
        	arrGroupelements = GroupList.rs.getGroupExpenseCategoriesDetailsByGroupIdByMember(cxt, groupId, selected_member);
        } else {
        	thismonthtotalamount = GroupList.rs.getTotalExpenseAmountByGroupIdByMemberByCategory(cxt, groupId, selected_member, selected_category);
        	arrGroupelements = GroupList.rs.getGroupExpenseDetailsByGroupIdByMemberByCategory(cxt, groupId, selected_member, selected_category);
        }
        
        piegraph_temp.setText(GroupList.rs.getAmountInFormat(cxt, thismonthtotalamount, currcode));
        
        // Arrays are sized to the row count; with no rows they are empty, and the list and pie end
        // up blank.
        acname = new String[arrGroupelements.length];
        acimage = new String[arrGroupelements.length];
        actualamount = new String[arrGroupelements.length];
        amount = new Integer[arrGroupelements.length];

        for (int i = 0; i < arrGroupelements.length; i++) {
            // Each row is split on ';' into name, amount and image key. The amount's comma becomes
            // a dot and the part before the first dot gives the whole-unit size:
            // "Food;12,50;cate7" gives the text "12.50" and the size 12.
            String[] details = arrGroupelements[i].split("[;]");
            String temp = details[1].replace(",", ".");
            String[] details1=temp.split("[.]");

            ins = new Insert();
            ins.setStatCatName(details[0]);
            ins.setCatImage(details[2]);
            ins.setStatAmount(temp);
            ins.setStatIntAmount(Integer.parseInt(details1[0]));
            objectslist.add(ins);
        }
        Object[] objarray = objectslist.toArray(new Object[objectslist.size()]);

        // Rows are ordered with SortByAmount, then copied back so that index i refers to the same
        // row in all four arrays.
        Arrays.sort(objarray, new SortByAmount());
        for(int i=0;i<objarray.length;i++){
        	Insert ins = (Insert) objarray[i];
        	acname[i]=ins.getStatCatName();
        	acimage[i]=ins.getCatImage();
        	actualamount[i]=ins.getStatAmount();
        	amount[i]=ins.getStatIntAmount();
        }

        // The adapter is set again on every call, so the list re-reads getCount from the newly
        // sized acname.
        groupstat_pie_listview.setAdapter(statisticsAdapter);
        groupstat_pie_listview.invalidate();
        statisticsAdapter.notifyDataSetChanged();
        pietotalamount = 0.0f;
        
        // The reused mImageView is removed from the container here before it is added again below.
        finalLayout.removeAllViewsInLayout();                
        int maxCount = 0;
        
        List<Integer> amountlist = new ArrayList<Integer>();

        for (int i = 0; i < amount.length; i++) {
            // Negative amounts are flipped to positive so each slice has a non-negative size:
            // "-3.5" parses as -3 and becomes 3.
            if(amount[i]<0){
                amount[i] = amount[i] * -1;
            }

            pietotalamount = pietotalamount + amount[i];
            amountlist.add(amount[i]);
        }

        items=amountlist.toArray(new Integer[amountlist.size()]);
        int itemCount;
        
        List<String> colorlist = new ArrayList<String>();

        for (int i = 0; i < items.length; i++) {
            itemCount=items[i];
            item = new PieDetailsItem();
            item.count = itemCount;
            item.label = acname[i];

            // Colors come from the palette by row index. Past its end, the index restarts at i -
            // length + 1 and wraps round again: with the 41-entry palette, row 41 takes entry 1
            // and row 81 entry 0. Each chosen color is also kept in colorarray so list row i shows
            // the same color as slice i.
            if(i < colorsarray_temp.length ){
                colorlist.add(colorsarray_temp[i]);
                item.color = Color.parseColor(colorsarray_temp[i]);
            } else{
                colorlist.add(colorsarray_temp[(i-colorsarray_temp.length+1)%colorsarray_temp.length]);
                item.color = Color.parseColor(colorsarray_temp[(i-colorsarray_temp.length+1)%colorsarray_temp.length]);
            }

            piedata.add(item);
            // maxCount sums all slice sizes and is passed with the slices so the chart can scale
            // each one against the total.
            maxCount += itemCount;
        }
        colorarray=colorlist.toArray(new String[colorlist.size()]);

        // The chart view is never attached to the layout. It is laid out at size by size, drawn
        // once onto this bitmap's canvas and dropped, and only the bitmap is shown.
        Bitmap mBaggroundImage = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);  
        piechart = new View_PieChart(this);
        piechart.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        piechart.setGeometry(size, size, 2, 2, 2, 6,
                R.drawable.abs__ab_bottom_solid_dark_holo);
        piechart.setData(piedata, maxCount);
        piechart.invalidate();
        piechart.draw(new Canvas(mBaggroundImage));
        piechart = null;

        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageView.setImageBitmap(mBaggroundImage);

        finalLayout.addView(mImageView);

        // The chart and total are shown only when at least one row exists and the total is greater
        // than 1; otherwise both are hidden.
        if (items.length > 0 && thismonthtotalamount > 1){
            piegraph_temp.setVisibility(View.VISIBLE);
            finalLayout.setVisibility(View.VISIBLE);
        }
        else{
            piegraph_temp.setVisibility(View.GONE);
            finalLayout.setVisibility(View.GONE);
        }
    }

/**
 * Taps on list rows are received but have no effect.
 */
@Override
     public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
     }

     /**
      * Returns 1 when the display is wider than it is tall and 0 otherwise, so a square display
      * gives 0.
      */
     public int getRotation(Context context){
         final Display display = getWindowManager().getDefaultDisplay();
         int screenWidth, screenHeight;
         Point size = new Point();
         display.getSize(size);
         screenWidth = size.x;
         screenHeight = size.y;
         if (screenWidth > screenHeight) {
             return 1;
         } else {
             return 0;
         }
     }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Feeds the list from the activity's parallel arrays, with one row per entry in acname;
     * getItem and getItemId return placeholders.
     */
    public class StatisticsAdapter extends BaseAdapter {
        private Context mContext;

        public StatisticsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return acname.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int pos, View arg1, ViewGroup arg2) {

            LayoutInflater inflater = (LayoutInflater) getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);

            // A new row view is inflated on every call.
            View v = inflater.inflate(
                    R.layout.monthlystat_pie_listview_layout, null);

            TextView listview_groupstat_pie_name = (TextView) v
            .findViewById(R.id.listview_monthlystat_pie_name);
            TextView listview_groupstat_pie_amount = (TextView) v
            .findViewById(R.id.listview_monthlystat_pie_amount);
            ImageView listview_groupstat_pie_color = (ImageView) v
            .findViewById(R.id.listview_monthlystat_pie_color);
            
              // When no category is chosen, the rows are categories and use the category image
              // loader; once a category is chosen, the rows are members and their images load
              // through the member loader.
              if (selected_category.equals(cxt.getString(R.string.all))) {
            		  imageLoader.DisplayImage(acimage[pos], listview_groupstat_pie_color);
              } else {
            		  imageLoader_members.DisplayImage(acimage[pos], listview_groupstat_pie_color,"Member");
              }

            // Commas become dots before Double.parseDouble so that "12,50" reads as 12.5; the
            // row's amount cell is then filled with the same color as its slice.
            String amt=actualamount[pos].replace(",", ".");
            listview_groupstat_pie_name.setText(acname[pos]);
            listview_groupstat_pie_amount.setText(GroupList.rs.getAmountInFormat
            	(cxt, Double.parseDouble(amt), currcode));
            listview_groupstat_pie_amount.setTextColor(Color.WHITE);
            listview_groupstat_pie_amount.setBackgroundColor(Color
            .parseColor(colorarray[pos]));
            return v;
        }
    }
}
