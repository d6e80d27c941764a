/*
 * Locks the app behind a numeric keypad. On creation it applies the saved language and theme,
 * reads the stored password, sizes the keys from the screen, and fills a grid with twelve buttons
 * through KeypadAdapter. Each button either clears the input, appends its label, or, for OK,
 * compares the input with the stored password and opens BundleStarupScreen on a match.
 * setButtonHeight writes the key and font sizes before the adapter builds buttons, and
 * onConfigurationChanged recomputes them on rotation.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class Password extends Activity {
	Context cxt;
	TextView login_appname, psswdInput;
	RelativeLayout password_mainlayout;
	GridView psswdButtons;

	View login_appicon;

	/**
	 * Written by setButtonHeight and read by KeypadAdapter.getView when it builds a new button.
	 */
	float fontsize;
	int btnheight, btnwidth;
	/**
	 * Holds only the text before the first comma of the stored value; OK compares the typed input
	 * against it.
	 */
	String savedData;
	/**
	 * Key labels in grid order; getView treats positions 9 and 11 as clear and confirm by index,
	 * so reordering this array changes their behavior.
	 */
	String[] btns = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0",
			"OK" };

	public void onCreate(Bundle savedInstanceState) {
		cxt = this;
		// The saved DefaultLanguage preference wins; the device language is used only when none is
		// stored.
		String defaultLang = Locale.getDefault().getLanguage();
		String langcode = PreferenceManager.getDefaultSharedPreferences(cxt)
				.getString("DefaultLanguage", defaultLang);

		// Updating the default locale and base resources before setContentView makes the inflated
		// layout and later getString calls use the chosen language.
		Locale locale = new Locale(langcode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// The theme must be set before super.onCreate and setContentView to apply to this window.
		setTheme(GroupList.rs.getAppTheme(cxt));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);

		password_mainlayout = (RelativeLayout) findViewById(R.id.password_mainlayout);
		password_mainlayout.setBackgroundColor(GroupList.rs.getBackColor(cxt));

		login_appname = (TextView) findViewById(R.id.login_appname);
		psswdButtons = (GridView) findViewById(R.id.psswdButtons);
		psswdInput = (TextView) findViewById(R.id.psswdInput);
		login_appicon = findViewById(R.id.login_appicon);

		savedData = GroupList.rs.getPassword(cxt);

		// only the part before the first comma is the password
		if (savedData.contains(",")) {
			// The pattern matches a literal comma, so a stored value of 1234,abc yields the
			// password 1234.
			String[] temp = savedData.split("[,]");
			savedData = temp[0];
		}

		// Sizes must exist before the adapter is set, because getView reads fontsize and btnheight
		// when it creates each button.
		setButtonHeight();

		psswdButtons.setAdapter(new KeypadAdapter(this));
	}

	/**
	 * A background thread wakes each second and posts the clock update to the UI thread, where
	 * views may be touched. The loop ends when the thread is interrupted, through the
	 * InterruptedException thrown by sleep.
	 */
	private void setTimeandDate() {
		final TextView login_time = (TextView) findViewById(R.id.login_time);
		final TextView login_dayanddate = (TextView) findViewById(R.id.login_dayanddate);
		final Time time = new Time();
		System.out.println("time: " + time.hour + ":" + time.minute);
		Thread t = new Thread() {
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(1000);

						runOnUiThread(new Runnable() {
							public void run() {
								String timetemp = "";
								time.setToNow();
								// blink the separator every other second
								if (time.second % 2 == 0) {
									timetemp = time.hour
											+ ":"
											+ checkNumber(time.minute);
								} else {
									timetemp = time.hour + " "
											+ checkNumber(time.minute);
								}
								login_time.setText(timetemp);
							}
						});
					}
				} catch (InterruptedException e) {
				}
			};
		};
		t.start();

		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		String day = getWeekDay(dayOfWeek);
		login_dayanddate.setText(day
				+ ", "
				+ GroupList.rs.getDateInFormat(cxt, GroupList.rs
						.getCurrentDate()));

		login_time.setVisibility(View.VISIBLE);
		login_dayanddate.setVisibility(View.VISIBLE);
	}

	/**
	 * Pads values below ten to two digits: 7 gives 07, 12 gives 12.
	 */
	public String checkNumber(int num) {
		String number = "";
		if (num < 10) {
			number = "0" + num;
		} else {
			number = "" + num;
		}
		return number;
	}

	/**
	 * DAY_OF_WEEK runs 1 (Sunday) to 7, so the resource array needs seven names starting from
	 * Sunday.
	 */
	private String getWeekDay(int i) {
		String[] cats = getResources().getStringArray(R.array.weekdays_array);
		return cats[i - 1];
	}

	/**
	 * Returns 1 for ROTATION_90 and any unmatched value such as ROTATION_270, and 0 for ROTATION_0
	 * and ROTATION_180, so 1 marks a sideways display.
	 */
	public int getRotation(Context context) {
		final int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getOrientation();
		boolean reversed = false;
		switch (rotation) {
		case Surface.ROTATION_0:
			reversed = false;
			break;
		case Surface.ROTATION_90:
			reversed = true;
			break;
		case Surface.ROTATION_180:
			reversed = false;
			break;
		default:
			reversed = true;
		}
		// reversed is true if this is a landscape mode (assuming landscape is
		// 90 deg rotation)
		return reversed ? 1 : 0;
	}

	/**
	 * Only a switch to landscape or portrait recomputes sizes and redraws the grid; any other
	 * orientation value leaves them as they were.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setButtonHeight();
			psswdButtons.invalidate();

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setButtonHeight();
			psswdButtons.invalidate();
		}
	}

	/**
	 * Sizes follow the shorter screen side: on a 720x1280 portrait display temp is 720, fontsize
	 * is 22 and keys are 720/7 = 102 px high; at 1280x720 with ROTATION_90 keys shrink to 720/9 =
	 * 80 px. The app name is padded 15% of the height from the top and 10% of the width at each
	 * side.
	 */
	private void setButtonHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		int temp = 0;
		if (width < height) {
			temp = width;
		} else {
			temp = height;
		}
		if (temp < 500) {
			fontsize = 14;
		} else {
			fontsize = 22;
		}

		int orien = getRotation(cxt);
		if (orien == 0) {
			btnheight = temp / 7;
			btnwidth = temp / 7;
		} else {
			btnheight = temp / 9;
			btnwidth = temp / 9;
		}

		int toppad = (int) (height * 0.15);
		int leftpad = (int) (width * 0.1);

		login_appname.setPadding(leftpad, toppad, leftpad, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Empty so the Back key does nothing and the user stays here until the password matches.
	 */
	@Override
	public void onBackPressed() {
	}

	private void startIntent() {
		Intent i = new Intent(Password.this, BundleStarupScreen.class);
		startActivity(i);
	}

	public class KeypadAdapter extends BaseAdapter {
		private Context mContext;
		private View.OnClickListener mOnButtonClick;

		public KeypadAdapter(Context c) {
			mContext = c;
		}

		public void setOnButtonClickListener(View.OnClickListener l) {
			mOnButtonClick = l;
		}

		@Override
		public int getCount() {
			return btns.length;
		}

		@Override
		public Object getItem(int position) {

			return 0;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Button btn;
			// Font, typeface and height are applied only to a newly built Button; a recycled
			// convertView keeps those, while background, text and listener are reset on every
			// call.
			if (convertView == null) {
				btn = new Button(mContext);
				btn.setTextSize(fontsize);
				btn.setTypeface(Typeface.createFromAsset(getAssets(),
						"Roboto-Regular.ttf"));
				btn.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.MATCH_PARENT, btnheight));
			} else {
				btn = (Button) convertView;
			}

			btn.setBackgroundResource(R.drawable.login_keypad);

			// The listener captures position, so it is rebound on each call to match the key now
			// shown.
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switch (position) {
					case 9:
						psswdInput.setText("");
						break;
					case 11:
						// Exact match against savedData; a wrong entry vibrates for 500 ms, shows
						// a toast and clears the field for the next try.
						if (psswdInput.getText().toString().equals(savedData)) {
							startIntent();
						} else {
							Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
							v1.vibrate(500);
							Toast.makeText(
									getBaseContext(),
									getResources().getString(
											R.string.incorrect_passwd),
									Toast.LENGTH_SHORT).show();
							psswdInput.setText("");
						}

						break;
					default:
						// Digit keys, position 10 for 0 included, append their label.
						psswdInput.append(btns[position]);
						break;
					}
				}
			});
			btn.setText(btns[position]);
			return btn;
		}
	}
}
