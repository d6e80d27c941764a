/*
 * Lists the groups and writes the tapped group's transactions to a CSV file in a "CSV" folder
 * under an app-named directory on external storage. onResume loads grouparray, whose rows start
 * with id and name, and sets the adapter. onItemClick sends the id and name to createCSV, which
 * creates the folder, removes any earlier file with that name and calls generateCsvFile.
 * generateCsvFile writes a header line, then for each transaction either one line per payer/payee
 * pair for an Expense or a single line for a Transfer, with all data read from GroupList.rs.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CsvExport extends Activity implements AdapterView.OnItemClickListener {

	ListView csvexport_listview;
	String[] grouparray, detailsarray;
	Context cxt;
	
	public void onCreate(Bundle savedInstanceState) {
		setTheme(GroupList.MENUTHEME);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csvexport);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		cxt = this;
		
		RelativeLayout export_layout = (RelativeLayout) findViewById(R.id.export_layout);
		export_layout.setBackgroundColor(GroupList.BACKCOLOR);
		
		final TextView export_title = (TextView) findViewById(R.id.export_title);
		TextView export_back = (TextView) findViewById(R.id.export_back);
		
		export_title.setText(getResources().getString(R.string.export)+" (.csv)");
			
		export_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
		
		csvexport_listview = (ListView) findViewById(R.id.csvexport_listview);
		csvexport_listview.setOnItemClickListener(this);
		
	}
	
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {	
			// Field 0 is the group id used to look up transactions, and field 1 is the name used
			// for the file name and the Title column.
			String det[] = grouparray[pos].split("[;]");
			createCSV(det[0], det[1]);
		
	}
	
	protected void onResume() {
    	super.onResume();
    	// Reloaded on every resume so that the list matches the current groups.
    	grouparray = GroupList.rs.getGroupsList(cxt);
		csvexport_listview.setAdapter(new GroupsListAdapter(this));
 	}
    
    /**
     * Takes a full path and returns true whatever the delete result is.
     */
    public boolean deleteFile(String file){
		File f = new File(file);	
		f.delete();
		return true;
	}
    
    public boolean checkFile(String filename){
		File f = new File(filename);
		boolean exist = f.exists();
		return exist;
	}
    
    
    /**
     * Each row shows only the group name (field 1); the image view is hidden.
     */
    public class GroupsListAdapter extends BaseAdapter {
        private Context mContext;

        public GroupsListAdapter(Context c) {mContext = c;}

        public int getCount() {
            return grouparray.length;
        }

        public Object getItem(int position) {return null;}

        public long getItemId(int position) {return 0;}

        public View getView(final int pos, View convertView, ViewGroup parent) {	
        	LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            View v = inflate.inflate(R.layout.category_listview_layout, null);
            
            TextView categoryname_listview = (TextView) v.findViewById(R.id.categoryname_listview);
            ImageView categoryimage_listview = (ImageView) v.findViewById(R.id.categoryimage_listview);
            
            	String details = grouparray[pos];
        		String[] dets = details.split("[;]");
        		String groupName = dets[1];
            
            categoryimage_listview.setVisibility(View.GONE);
            categoryname_listview.setText(groupName);
            return v;
        }
    }
    
    
    
   
    	@Override
    	protected void onPause() {
    		super.onPause();
    	}
    	
    	
    	
    	
    	protected void createCSV(String rowId, String groupName) {
		
    		String appname = getResources().getString(R.string.app_name);
		// For a group named "Trip", the file becomes the external storage root plus "/<app
		// name>/CSV/Trip.csv", with the group name used unchanged.
		String folder = Environment.getExternalStorageDirectory() + "/"+appname+"/CSV/";
		
		String rescsv = folder+groupName+".csv";
		
		File Directory = new File(folder);
		if (!Directory.exists()) {
			Directory.mkdirs();
		}
		
		boolean check = checkFile(rescsv);		
		if (check){
			deleteFile(rescsv);
		}
		
		// The toast shows the full output path before writing begins.
		Toast.makeText(getBaseContext(), rescsv, Toast.LENGTH_LONG).show();
		generateCsvFile(rescsv, rowId, groupName);
		
		
    	}
    	
    	
    	// A field holding a comma, quote or line break is quoted, with its quotes doubled
    	private static String csvField(String field) {
    		// Example: Tom, Ann is written as "Tom, Ann", and a value containing a quote has that
    		// quote doubled inside the surrounding quotes.
    		if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r"))
    			return "\"" + field.replace("\"", "\"\"") + "\"";
    		return field;
    	}

    	private void generateCsvFile(String sFileName, String rowId, String name)
    	{
    	    // try-with-resources closes the writer if an IOException is thrown partway; the catch
    	    // then reports the failure in a toast.
    	    try (FileWriter writer = new FileWriter(sFileName))
    	    {
    	        // Each detail row is semicolon-separated. Field 0 is the transaction id, 1 the
    	        // category, 4 the date, 5 the type, 6 the payment method and 7 the notes, going by
    	        // the column each is written under.
    	        detailsarray = GroupList.rs.getGroupDetailsById(cxt, rowId);
    	        
    	        // The header has ten columns, and each data line below also writes exactly ten
    	        // fields, in the same order.
    	        writer.append(cxt.getString(R.string.transaction_number));
     	        writer.append(',');
    	        writer.append(cxt.getString(R.string.title));
    	        writer.append(',');
    	        writer.append(getResources().getString(R.string.date));
    	        writer.append(',');
    	        writer.append(getResources().getString(R.string.category));
    	        writer.append(',');
    	        writer.append(getResources().getString(R.string.paidby));
    	        writer.append(',');
    	        writer.append(getResources().getString(R.string.amount)+"("+cxt.getString(R.string.paidby)+")");
    	        writer.append(',');
    	        
    	        writer.append(getResources().getString(R.string.paidfor));
    	        writer.append(',');
    	        writer.append(getResources().getString(R.string.amount)+"("+cxt.getString(R.string.paidfor)+")");
    	        writer.append(',');
    	        
    	        writer.append(getResources().getString(R.string.payment_method));
    	        writer.append(',');
    	        
    	        writer.append(getResources().getString(R.string.notes));
    	        
    	        writer.append('\n');
    	        
    	        for(int k = 0; k < detailsarray.length; k++) {
    	        	// Limit -1 keeps trailing empty fields, so det[7] still exists when the notes
    	        	// are empty.
    	        	String det[] = detailsarray[k].split("[;]", -1);
    	        	// The numbering follows the transaction index, so every line written for one
    	        	// expense has the same number.
    	        	int sno = k+1;
    	        	
    	        	if(det[5].equals("Expense")){
    	        		
    	        		String [] paidByDetails = GroupList.rs.getPaidByExpenseByGroupExpenseId(cxt, det[0]);
    	        		String [] paidForDetails = GroupList.rs.getPaidForExpenseByGroupExpenseId(cxt, det[0]);
    	        		
    	        		String[] pBy=null;
    	        		String[] pFor=null;
    	        		
    	        		// With 2 payers and 3 payees, three lines are written, and the third line
    	        		// has "---" in both payer cells.
    	        		int length = Math.max(paidByDetails.length, paidForDetails.length);
    	        		
    	        		// One row per payer/payee pair; missing entries are written as "---"
    	        		for(int p=0;p<length;p++){
    	        			
    	        			// pBy and pFor are replaced only while p is in range; when it is not,
    	        			// the old value stays but is not written, because the branch below
    	        			// writes "---" instead.
    	        			if(p< paidByDetails.length)
    	        				pBy=paidByDetails[p].split("[;]");
    	        			if(p< paidForDetails.length)
    	        				pFor=paidForDetails[p].split("[;]");
    	        			
    	        			
	        				
	        				writer.append(""+sno);
	    	        		writer.append(',');
	    	        		// The Title column holds the group name, not a per-transaction title.
	    	        		writer.append(csvField(name));
	    	        		writer.append(',');
	    	        		writer.append(det[4]);
	    	        		writer.append(',');
	    	        		writer.append(csvField(det[1]));
	    	        		writer.append(',');
	    	        		
	    	        		if(p< paidByDetails.length){	    	        		
		    	        		writer.append(csvField(""+pBy[1]));
			    	        	writer.append(',');
			    	        	writer.append(csvField(""+pBy[2]));
			    	        	writer.append(',');
			    	        	 	        	
			    	        	
	    	        		} else {	    	        		
		    	        		writer.append("---");
			    	        	writer.append(',');
			    	        	writer.append("---");
			    	        	writer.append(',');
			    	        	 
	    	        		}
	    	        		
	    	        		if(p< paidForDetails.length){	    	        		
			    	        	writer.append(csvField(""+pFor[1]));
				    	        writer.append(',');
				    	        writer.append(csvField(""+pFor[2]));
				    	        writer.append(',');
				    	 	
		    	        	} else { 	        		
				    	       writer.append("---");
				    	       writer.append(',');
				    	       writer.append("---");
				    	       writer.append(',');
			    	        	
		    	        	}
	    	        		
	    	        		writer.append(csvField(""+det[6]));
	        	        	writer.append(',');
	        	        	
	        	        	writer.append(csvField(""+det[7]));
	        	        	    	        	
	        	            writer.append('\n');
    	        		}    	        		
    	        		
    	        	} else if(det[5].equals("Transfer")){
    	        		
    	        		// Transfer fields are 0 date, 1 sender, 2 receiver and 3 amount; fields 7
    	        		// and 8 fill the payment method and notes columns. Limit -1 keeps trailing
    	        		// empty fields so index 8 exists.
    	        		String transferStr = GroupList.rs.getMemberTransferDetailsById(cxt, det[0]);
    	        		String[] transferDet = transferStr.split("[;]", -1);
    	        		
    	        		writer.append(""+sno);
    	        		writer.append(',');
    	        		writer.append(csvField(name));
    	        		writer.append(',');
    	        		writer.append(transferDet[0]);
    	        		writer.append(',');
    	        		// The Category column holds the translated transfer label.
    	        		writer.append(cxt.getString(R.string.transfer));
    	        		writer.append(',');
    	        		writer.append(csvField(transferDet[1]));
    	        		writer.append(',');
    	        		// The same amount is written under both the paid-by and paid-for amount
    	        		// columns.
    	        		writer.append(csvField(transferDet[3]));
    	        		writer.append(',');
    	        		writer.append(csvField(transferDet[2]));
    	        		writer.append(',');
    	        		writer.append(csvField(transferDet[3]));
    	        		writer.append(',');
    	        		writer.append(csvField(""+transferDet[7]));
	        	        writer.append(',');
	        	        writer.append(csvField(""+transferDet[8]));
	        	        
    	        		writer.append('\n');
    	        	}
    	        }
    	            
    	        
    	        writer.flush();
    	        writer.close();
    	    }
    	    catch(IOException e)
    	     {
    	          // The message includes the exception text so that the user can see why writing
    	          // failed.
    	          Toast.makeText(getBaseContext(), "Export Failed:"+e, Toast.LENGTH_LONG).show();
    	          e.printStackTrace();
    	     } 
    	}

    	
}
