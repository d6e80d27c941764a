/*
 * Lets the user choose a new password on the lock screen's keypad layout, asking for the digits
 * twice. The first flag splits OK into two steps: the first press keeps the typed digits in
 * temppsswd and clears the field, and the second compares the new entry with them. On a match the
 * password is saved through GroupList.rs and the activity closes. Key and font sizes follow the
 * screen as on the lock screen, with larger text.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class SetPassword extends Activity {
	Context cxt;
	TextView  psswdInput , login_appname;
	RelativeLayout password_mainlayout;
	GridView   psswdButtons;
	/**
	 * True until a non-empty first entry is accepted; after that it stays false for the life of
	 * this activity.
	 */
	boolean first;
	/**
	 * First entry, kept for comparison with the confirmation.
	 */
	String temppsswd;
	float  fontsize;
	View login_appicon;
	int btnheight, btnwidth, buttontextsize;
	/**
	 * getView treats positions 9 and 11 as the clear and OK keys by index.
	 */
	String[] btns = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0","OK" };

	public void onCreate(Bundle savedInstanceState) {
		cxt = this;
		setTheme(GroupList.rs.getAppTheme(cxt));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);

		login_appname = (TextView) findViewById(R.id.login_appname);
		psswdButtons = (GridView) findViewById(R.id.psswdButtons);
		psswdInput = (TextView) findViewById(R.id.psswdInput);
		login_appicon = findViewById(R.id.login_appicon);

	 password_mainlayout = (RelativeLayout) findViewById(R.id.password_mainlayout);
		password_mainlayout.setBackgroundColor(GroupList.rs.getBackColor(cxt));
		
		first = true;
		// Must run before the adapter is set, since getView reads fontsize and btnheight.
		setButtonHeight();
		psswdButtons.setAdapter(new KeypadAdapter(this));
	}

	/**
	 * Same sizing as the lock screen, but with text at 18 or 26: a 480x800 portrait display gives
	 * temp 480, fontsize 18 and keys 480/7 = 68 px high.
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
			fontsize = 18;
		} else {
			fontsize = 26;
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
	/**
	 * Returns 1 for ROTATION_90 or any unmatched value such as ROTATION_270, and 0 for ROTATION_0
	 * and ROTATION_180; setButtonHeight uses 1 to choose smaller keys.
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
		return reversed ? 1 : 0;
	}

	/**
	 * Only landscape and portrait trigger resizing, and the grid is invalidated so it redraws.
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

	@Override
	protected void onPause() {
		super.onPause();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			Button btn;
			// Size, typeface and height are set only on new buttons; reused ones keep their
			// earlier values.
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
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switch (position) {
					case 9:
						psswdInput.setText("");
						break;
					case 11:
						// first entry is stored, second entry must confirm it
						if (first) {
							// An empty first entry only shows a prompt and leaves first true, so
							// an empty password is never stored.
							if (psswdInput.getText().toString().equals("")) {
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.enter_password),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.reenterpasswd),
										Toast.LENGTH_SHORT).show();
								// Clearing the field and changing its hint makes the confirmation
								// start blank.
								temppsswd = psswdInput.getText().toString();
								psswdInput.setText("");
								first = false;
								psswdInput.setHint(getResources().getString(R.string.enter_password));
							}
						} else {
							// On a mismatch the first entry is kept and the typed digits stay in
							// place, so the user can press C and confirm again.
							if (psswdInput.getText().toString()
									.equals(temppsswd)) {
								// The confirmed digits are stored before finish closes this
								// screen.
								GroupList.rs.setPassword(cxt, psswdInput
										.getText().toString());
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.enabled),
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(
										getBaseContext(),
										getResources()
												.getString(R.string.password_notmatch),
										Toast.LENGTH_SHORT).show();
							}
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
