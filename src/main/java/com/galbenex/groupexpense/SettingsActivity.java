/*
 * Settings screen in which each option row's click handler opens another screen, shows a
 * single-choice dialog whose choice is saved through GroupList.rs, or runs a database backup or
 * restore. Export, backup and restore are gated on the purchased flag read in onCreate; otherwise
 * an upgrade dialog appears. Backup copies the app's database file into a folder on external
 * storage, and restore copies it back. Both write a .tmp file first, then delete the old target
 * and rename the copy, so the old file is removed only after a complete copy exists.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SettingsActivity extends Activity {
 Context cxt;
 boolean checkoncreate;
 /**
  * Labels for the currency dialog; the chosen index and its label are saved together, so this
  * array's order must match what saveCurrency expects.
  */
 String currcodearray[];
 /**
  * Cached once in onCreate and read by the click handlers; createbackup queries fullversionCheck
  * again instead of using this value.
  */
 boolean purchased;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the inflated views use
		// it; selectAppTheme updates MENUTHEME, so a new theme shows the next time this screen is
		// created.
		setTheme(GroupList.MENUTHEME);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsactivity);
		cxt = this;
		checkoncreate = true;
		TextView settings_currency = (TextView) findViewById(R.id.settings_currency);
		
		purchased = GroupList.rs.fullversionCheck(cxt);		
		
	    RelativeLayout settingLayout = (RelativeLayout) findViewById(R.id.settings_layout);
	    
	    settingLayout.setBackgroundColor(GroupList.BACKCOLOR);
		
		// Loaded once per creation, so currency changes made elsewhere appear only after the
		// screen is recreated.
		currcodearray = GroupList.rs.getCurrencyCodesAndSymbolArray(cxt);
		
		final TextView settings_category = (TextView) findViewById(R.id.settings_category);
		TextView settings_enablepassword = (TextView) findViewById(R.id.settings_enablepassword);
        TextView settings_disablepassword = (TextView) findViewById(R.id.settings_disablepassword);
		TextView settings_csvexport = (TextView) findViewById(R.id.settings_csvexport);
		TextView settings_xlsexport = (TextView) findViewById(R.id.settings_xlsexport);
		TextView settings_amountformat = (TextView) findViewById(R.id.settings_amountformat);
		TextView settings_dateformat = (TextView) findViewById(R.id.settings_dateformat);
		TextView settings_applicationtheme = (TextView) findViewById(R.id.settings_applicationtheme);
		TextView settings_rateapplication = (TextView) findViewById(R.id.settings_rateapplication);
		TextView settings_createbackup = (TextView) findViewById(R.id.settings_createbackup);
		TextView settings_restorebackup = (TextView) findViewById(R.id.settings_restorebackup);
		TextView settings_back = (TextView) findViewById(R.id.settings_back);
		settings_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		TextView settings_fullversionapplication = (TextView) findViewById(R.id.settings_fullversionapplication);
		settings_category.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent catintent = new Intent(SettingsActivity.this,CategoryList.class);
				catintent.putExtra("entryType", "Settings");
				startActivity(catintent);
			}
		});
		// The upgrade row is hidden once the full version is detected, leaving no way to reach the
		// store page from this row.
		if(purchased) settings_fullversionapplication.setVisibility(View.GONE);
		settings_currency.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCurrencyDialog();				
			}
		});
		
		settings_applicationtheme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectAppTheme();
			}
		});
		
		settings_csvexport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without the full version, export is replaced by the upgrade dialog instead of
				// silently doing nothing.
				if(purchased) {
					Intent ii = new Intent(SettingsActivity.this,CsvExport.class);
					startActivity(ii);
				}
				else showFullVersionDialog();
			}
		});
		
		settings_xlsexport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(purchased) {
					Intent ii = new Intent(SettingsActivity.this,XlsExport.class);
					startActivity(ii);
				}
				else showFullVersionDialog();
			}
		});
		
		settings_fullversionapplication.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			final String PLAY_URL = "https://play.google.com/store/apps/details?id=com.galbenex.bundle";
			String url = PLAY_URL;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// The settings screen closes after the store page is launched, so returning lands on
			// the previous screen.
			finish();
			}
		 });
		
		settings_rateapplication.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			final String PLAY_URL = "https://play.google.com/store/apps/details?id="+DBAdaptGroupExpense.packageName;
			String url = PLAY_URL;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// The rating flag is recorded as soon as the page is opened, whether or not the user
			// actually rates.
			GroupList.rs.setRateApplicationToTrue(cxt);
			}
		 });
		
		settings_createbackup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(purchased) createbackup();
				else showFullVersionDialog();
				
			}
		});
		
		settings_restorebackup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(purchased) {
				// Restore is offered only when a backup file exists at the external path;
				// otherwise the tap does nothing and shows no message.
				if(restoredbCheck()) showRestoreDatabaseDialog();				
				}
				else showFullVersionDialog();
			}
		});
		
		settings_dateformat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDateformatDialog();
			}
		});
		
		settings_amountformat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showAmountformatDialog();
			}
		});		

		settings_disablepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Takes effect immediately with no confirmation, followed only by a short toast.
				GroupList.rs.disablepassword(cxt);
				Toast.makeText(getBaseContext(), getResources().getString(R.string.disabled), Toast.LENGTH_SHORT).show();
			}
		});
		
		settings_enablepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent ii = new Intent(SettingsActivity.this,SetPassword.class);
				startActivity(ii);
			}
		});
		
	}
	
	/**
	 * Uses -1 as the checked item so nothing is preselected; picking an entry saves it and closes
	 * the dialog at once.
	 */
	protected void showCurrencyDialog() {
		// Create custom dialog object
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Set the dialog title
			builder.setTitle(cxt.getString(R.string.currency));
			                 builder.setSingleChoiceItems(currcodearray, -1, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	GroupList.rs.saveCurrency(cxt, currcodearray[item], item);
			            	dialog.dismiss();
			            }
			        });
		Dialog ad = builder.create();
		ad.show();
		
		
		}
	
	/**
	 * Stores the chosen label, then reloads MENUTHEME from storage so the next setTheme call uses
	 * it. Screens already open keep their old theme, which is why the user is told to restart and
	 * this screen finishes.
	 */
	private void selectAppTheme() {
		final String[] appthemes = {getResources().getString(R.string.light),getResources().getString(R.string.holo)};
		// Create custom dialog object
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Set the dialog title
			builder.setTitle(getResources().getString(R.string.application_theme));
			                 builder.setSingleChoiceItems(appthemes, -1, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	GroupList.rs.setDefaultAppTheme(cxt, appthemes[item]);
			            	GroupList.MENUTHEME = GroupList.rs.getAppTheme(cxt);
			            	Toast.makeText(getBaseContext(), getResources().getString(R.string.restart_application), Toast.LENGTH_LONG).show();
							finish();
			            	dialog.dismiss();
			            }
			        });
		Dialog ad = builder.create();
		ad.show();
		
		
	}
	
	/**
	 * Asks before overwriting an existing backup. It is not cancelable, so only the buttons close
	 * it, and only "yes" runs copyDB.
	 */
	private void showDeleteDatabaseDialog() {
		 AlertDialog.Builder ad = new AlertDialog.Builder(cxt);
		 ad.setTitle(getResources().getString(R.string.confirm_message));
		 ad.setMessage(getResources().getString(R.string.backupmessage_title));
		 ad.setCancelable(false);
		 
		 ad.setPositiveButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		    copyDB();
		 dialog.dismiss();
		  }
		 });
		 
		 ad.setNegativeButton(getResources().getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		  }
		});		 
		 ad.show();
	 }
	
	/**
	 * Shared gate for paid features; "yes" opens the store page and closes this screen, while "no"
	 * only dismisses.
	 */
	private void showFullVersionDialog() {
		 AlertDialog.Builder ab2 = new AlertDialog.Builder(cxt);
		 ab2.setTitle(getResources().getString(R.string.upgrade_fullversion));
		 ab2.setMessage(getResources().getString(R.string.available_in_fullversion));
		 ab2.setCancelable(false);
		 
		 ab2.setPositiveButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 final String PLAY_URL = "https://play.google.com/store/apps/details?id=com.galbenex.bundle";
		 String url = PLAY_URL;
		 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		 finish();
		 dialog.dismiss();
		  }
		 });
		 
		 ab2.setNegativeButton(getResources().getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		  }
		});
		 Dialog ad2 = ab2.create();
		 ad2.show();
	 }
	
	/**
	 * Confirms before the live database is replaced; only "yes" calls restoreDB.
	 */
	private void showRestoreDatabaseDialog() {
		 AlertDialog.Builder ad = new AlertDialog.Builder(cxt);
		 ad.setTitle(getResources().getString(R.string.confirm_message));
		 ad.setMessage(getResources().getString(R.string.restormessage_title));
		 ad.setCancelable(false);
		 
		 ad.setPositiveButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		   restoreDB();
		   dialog.dismiss();
		  }
		 });
		 
		 ad.setNegativeButton(getResources().getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		  }
		});		 
		 ad.show();
	 }
	
	
	
	/**
	 * If a backup already exists, the user must confirm before it is replaced; otherwise the copy
	 * starts directly.
	 */
	private void createbackup() {		
		if(GroupList.rs.fullversionCheck(cxt)) {
			if(restoredbCheck()) showDeleteDatabaseDialog();
			else copyDB();
		}
		else showFullVersionDialog();
	}
	
 /**
  * Removes the live database file at the fixed app-data path; restoreDB calls it only after the
  * temp copy is complete, freeing the name for the rename.
  */
 private void deleteDB() {
	 
	 String olddb = new StringBuilder("/data/data/").append(DBAdaptGroupExpense.packageName).append("/databases/groupexpense.db").toString();
	 
		File f = new File(olddb);	
			// Deleting the database file
		f.delete();
	 
	 
 }
 /**
  * True when a backup file exists in the external "siri" folder. This decides whether restore is
  * offered and whether a new backup needs confirmation.
  */
 public boolean restoredbCheck() {
	    getResources().getString(R.string.app_name);
	    getResources().getString(R.string.Database);
	    String savedpath =  new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/siri/groupexpense.db").toString();
		File f = new File(savedpath);		
		return f.exists();
 }
 
 
 /**
  * Copies the external backup over the live database through a temp file in the databases folder.
  * If the backup is missing, the FileInputStream constructor throws and the catch shows the
  * failure toast.
  */
 private void restoreDB() {	   
	   getResources().getString(R.string.app_name);
	   getResources().getString(R.string.Database);
	 
	   String inFileName = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/siri/groupexpense.db").toString();
	   
	   File dbFile = new File(inFileName);
	   try (FileInputStream fis = new FileInputStream(dbFile)) {
	     String outFileName = new StringBuilder("/data/data/").append(DBAdaptGroupExpense.packageName).append("/databases/").toString();
	 	 Toast.makeText(getBaseContext(), getResources().getString(R.string.restoring_backup), Toast.LENGTH_LONG).show();
	     // Open a file beside the db as the output stream; it replaces the db once the copy is whole
	     File Directory = new File(outFileName);
	     // The databases folder is created if absent so the temp file can be opened.
	     if(!Directory.exists()) Directory.mkdirs();
	     File restored = new File(Directory,"groupexpense.db.tmp");
	     try (OutputStream output = new FileOutputStream (restored)) {
	       // Transfer bytes from the input file to the output file
	       byte[] buffer = new byte[1024];
	       int length;
	       // read returns -1 at end of file, which ends the loop; for example, a 2500-byte file is
	       // written as chunks of 1024, 1024 and 452 bytes.
	       while ((length = fis.read(buffer))>0){
	         output.write(buffer, 0, length);
	       }
	       output.flush();
	     }
	     // Because deletion happens only after the copy loop finishes, a read or write failure
	     // skips this step and leaves the live database untouched.
	     deleteDB();
	     restored.renameTo(new File(Directory,"groupexpense.db"));
	   } catch (IOException e) {
	 	Toast.makeText(getBaseContext(), "Copying Failed", Toast.LENGTH_LONG).show();
	     e.printStackTrace();
	    
	   }
	 }
 
 /**
  * Removes the current backup so copyDB's rename can take its name.
  */
 private void deleterestoredDB() {
	 String resdb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/siri/groupexpense.db").toString();
		File f = new File(resdb);	
			// Deleting the database file
		f.delete();
 }
	
	 /**
	  * Mirror of restoreDB: the live database is copied to a temp file in the external folder,
	  * which then replaces the old backup.
	  */
	 private void copyDB() {
		   
	   String inFileName = new StringBuilder("/data/data/").append(DBAdaptGroupExpense.packageName).append("/databases/groupexpense.db").toString();
	   File dbFile = new File(inFileName);
	   try (FileInputStream fis = new FileInputStream(dbFile)) {
	     String outFileName = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/siri/").toString();
	 	// Shows the destination folder path before copying starts.
	 	Toast.makeText(getBaseContext(), " "+outFileName, Toast.LENGTH_LONG).show();
	     // Open a file beside the backup as the output stream; it replaces the backup once the copy is whole
	     File Directory = new File(outFileName);
	     if(!Directory.exists()) Directory.mkdirs();
	     File backup = new File(Directory,"groupexpense.db.tmp");
	     try (FileOutputStream output = new FileOutputStream (backup)) {
	       // Transfer bytes from the input file to the output file
	       byte[] buffer = new byte[1024];
	       int length;
	       while ((length = fis.read(buffer))>0){
	         output.write(buffer, 0, length);
	       }
	       output.flush();
	     }
	     // The old backup is deleted only after the new copy is complete, so a failed copy keeps
	     // the previous backup.
	     deleterestoredDB();
	     backup.renameTo(new File(Directory,"groupexpense.db"));
	   } catch (IOException e) {
	 	Toast.makeText(getBaseContext(), "Copying Failed:"+e, Toast.LENGTH_LONG).show();
	     e.printStackTrace();
	     
	   }
	 }
	
 /**
  * Formats one fixed date with each of the codes "0" to "11". Because the dialog returns the list
  * position, position n is saved as format n. Day 31 cannot be read as a month, so each preview
  * shows the day and month order unambiguously.
  */
 public void showDateformatDialog() {
	 String datetemp = "2000-12-31";
	 final String[] dateformatarray = {
			 								GroupList.rs.getFormattedDate(cxt, "0",datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "1", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "2", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "3", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "4", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "5", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "6", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "7", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "8", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "9", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "10", datetemp),
			 								GroupList.rs.getFormattedDate(cxt, "11", datetemp)
		 								};
		// Create custom dialog object
			AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
			// Set the dialog title
			builder.setTitle(getResources().getString(R.string.date_format));
			                 builder.setSingleChoiceItems(dateformatarray, -1, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int pos) {
			            	// pos is the list index, which matches the format code used to build
			            	// that entry.
			            	GroupList.rs.updateDateFormat(cxt, pos);
			            	dialog.dismiss();
			            }
			        });
		Dialog ad = builder.create();
		ad.show();
	
 }
	
	/**
	 * Previews 1234.56, formatted in the locale style with the home currency's symbol, under codes
	 * "0" to "6". The chosen list position is saved as the amount format, so array order must
	 * follow code order.
	 */
	public void showAmountformatDialog() {
		String amount = GroupList.rs.getAmountInLocaleStyle("1234.56");
		String curr = GroupList.rs.getCurrencySymbol(cxt,
				GroupList.rs.getHomeCurrency(cxt));
		final String[] amountFormatArray = {
				GroupList.rs.getFormattedAmount("0", amount, curr, true),
				GroupList.rs.getFormattedAmount("1", amount, curr, true),
				GroupList.rs.getFormattedAmount("2", amount, curr, true),
				GroupList.rs.getFormattedAmount("3", amount, curr, true),
				GroupList.rs.getFormattedAmount("4", amount, curr, true),
				GroupList.rs.getFormattedAmount("5", amount, curr, true),
				GroupList.rs.getFormattedAmount("6", amount, curr, true) };
		// Create custom dialog object
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		// Set the dialog title
		builder.setTitle(getResources().getString(R.string.amount_format));
		builder.setSingleChoiceItems(amountFormatArray, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						GroupList.rs.updateAmountFormat(cxt, pos);
						dialog.dismiss();
					}
				});
		Dialog ad = builder.create();
		ad.show();

	}
 

}
