/*
 * Entry screen that first obtains storage permissions, asking for one at a time, and then routes
 * onward. checkPermission asks for write access, then read access, and calls permissionGranted
 * once both are held; onRequestPermissionsResult either continues, asks again or closes the
 * screen. On the first run, permissionGranted sets the language, seeds currencies, a saved
 * currency, categories and format settings. It then opens BundleStarupScreen when the stored
 * password value is "1" and the Password screen otherwise.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class Login extends Activity {
    Calendar  cal1, cal2;
    Context                      cxt;
    String                       currency, category, subcategory, amount, exptype,
    cycle, rollover, fromdate, todate, catimage;
    double                       historybudgetamount, rolloveramount;
    Compare                      cmp;
    private int                  year, month, day;
    String               savedData;
    //String for language selection
    String[]                     languagearray   = { "English", "Català", "Česky","Dansk",
                                                    "Deutsch", "Ελληνικά", "Español","Suomi","Français",
                                                    "Magyar", "Italiano", "日本語", "한국어", 
                                                    "Nederlands", "Polski", "Português", "Русский", 
                                                    "Svenska", "ไทย / Phasa Thai", "Türkçe",
                                                    "Українська", "中文"  };
    //String for language codes
    String[]    languagecode    = {  "en", "ca", "cs", "da",
    							    "de", "el", "es", "fi",
    							    "fr", "hu", "it", "ja",
    							    "ko", "nl", "pl", "pt",
    							    "ru", "sv", "th", "tr",
    							    "uk", "zh"  };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        cxt = this;
        checkPermission();
    }

    /**
     * Write access is checked first with request code 2, then read access with code 1. Only one
     * request is open at a time, and the flow goes on to permissionGranted only when neither is
     * missing.
     */
    private void checkPermission()
    {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
        }
        else if(checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
        }
        else
        {
            permissionGranted();
        }
    }

    /**
     * The stored password value is read before the first-run setup and is only used afterwards, to
     * choose the next screen.
     */
    private void permissionGranted()
    {
        boolean firstTime = PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean("firstTimeCheck", true);
        savedData = GroupList.rs.getPassword(cxt);

        if (firstTime) {
            // The flag is cleared right away and DefaultLanguage is set to "en", so the setup
            // below runs once and, on this run, reads back "en".
            PreferenceManager.getDefaultSharedPreferences(cxt).edit().putBoolean("firstTimeCheck", false).commit();
            PreferenceManager.getDefaultSharedPreferences(cxt).edit().putString("DefaultLanguage", languagecode[0]).commit();

            // Falls back to the system language code if no language is stored
            String defaultLang = Locale.getDefault().getLanguage();
            String langcode = PreferenceManager.getDefaultSharedPreferences(cxt).getString("DefaultLanguage", defaultLang);

            // The chosen locale becomes the process default and is applied to the base context's
            // resources, so strings loaded after this point use it.
            Locale locale = new Locale(langcode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,getBaseContext().
                    getResources().getDisplayMetrics());
            GroupList.rs.addNewCurrency(cxt);

            String[] currcodearray = GroupList.rs.getCurrencyCodesAndSymbolArray(cxt);

            // Picks the entry 16 from the end of the currency list; the list must hold at least 16
            // entries or the index is negative.
            int position=currcodearray.length-16;
            saveCurrency(position, currcodearray);
            addCategories();
            GroupList.rs.updateAmountFormat(cxt, 1);
            GroupList.rs.updateDateFormat(cxt, 1);
        }
        // The value "1" goes straight to the bundle start screen; any other value opens the
        // Password screen first.
        if (savedData.equals("1")) {
            startIntent();//calling intent function
        } else {
            Intent ii = new Intent(this, Password.class);
            startActivity(ii);
        }
    }

    private void startIntent() {
        Intent i = new Intent(this, BundleStarupScreen.class);
        startActivity(i);
    }

    /**
     * Each request asks for a single permission, so only grantResults[0] is read. On denial,
     * checkPermission asks again, so the user cannot move on without granting both. Once the
     * user has asked not to be asked again, the screen closes instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionGranted();
                }
                else if (shouldShowRequestPermissionRationale(permissions[0]))
                {
                    checkPermission();
                }
                else
                {
                    finish();
                }
                break;

            // A grant for write access goes straight to permissionGranted without checking read
            // access again.
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionGranted();
                }
                else if (shouldShowRequestPermissionRationale(permissions[0]))
                {
                    checkPermission();
                }
                else
                {
                    finish();
                }
                break;
        }
    }

    /**
     * Empty on purpose, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    /**
     * Pads values below 10 with a leading "0": 7 gives "07" and 12 gives "12".
     */
    public String checkNumber(int num) {
        String number;
        if(num<10){
            number = "0" + num;
        }else{
            number = num + "";
        }
        return number;
    }

    /**
     * Pairs each category name from the resource array with the image key at the same index, so
     * the resource array must not hold more than the 15 image keys listed here.
     */
    private void addCategories() {
        String[] catarray = cxt.getResources().getStringArray(R.array.travelcategories_array);

        String[] catImgarray = {"cate30", "cate26", "cate49", "cate33", "cate10", "cate47", "cate28", "cate19", "cate23", "cate7", "cate29", "cate14",
                "cate38", "cate24", "cate46"};

        DBAdaptGroupExpense db  = new DBAdaptGroupExpense(cxt);

        // A failure to create the database is only printed, and the code still goes on to open it.
        try {
            db.createDataBase();
        } catch (IOException e) {

            e.printStackTrace();
        }

        db.openDataBase();

        for (int i = 0; i < catarray.length; i++) {
            db.addCategory(catarray[i], catImgarray[i]);
        }
        db.close();
    }

    /**
     * Splits the chosen entry on ':' and stores its second part, its first part and the position
     * as text, in that order.
     */
    public void saveCurrency(int position, String[] currcodearray) {
        DBAdaptGroupExpense db  = new DBAdaptGroupExpense(cxt);
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        db.openDataBase();

        String[] Currdetails = currcodearray[position].split("[:]");
        db.addSavedCurrency(Currdetails[1], Currdetails[0],""+position);
        db.close();
    }
}
