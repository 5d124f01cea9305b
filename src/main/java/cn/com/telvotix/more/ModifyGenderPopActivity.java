/*
 * Shows a small chooser window that marks the current gender code and returns the picked code to
 * the caller. The incoming "gender" extra decides which of the two marker views is visible.
 * Tapping a choice updates the markers, then setResult(String) puts "1" or "2" into the result
 * intent and finishes. Cancel finishes with no result.
 */
package cn.com.telvotix.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telvotix.R;

public class ModifyGenderPopActivity extends Activity implements View.OnClickListener {
	private LinearLayout chooseMaleBtn = null;
	private LinearLayout chooseFemaleBtn = null;
	private LinearLayout cancelBtn = null;
	private TextView maleTv = null;
	private TextView femaleTv = null;
	private String gender = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_gender_popwindow);
		// Full width and content height, so the window takes the size of the layout instead of the
		// default window size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		gender = getIntent().getStringExtra("gender");
		// A missing extra falls back to "1", and any value other than "2" (for example "0") also
		// shows maleTv in the check below.
		if (gender == null) {
			gender = "1";
		}
		// init widgets
		chooseMaleBtn = (LinearLayout) findViewById(R.id.chooseMaleBtn);
		chooseFemaleBtn = (LinearLayout) findViewById(R.id.chooseFemaleBtn);
		cancelBtn = (LinearLayout) findViewById(R.id.cancelBtn);
		maleTv = (TextView) findViewById(R.id.maleTv);
		femaleTv = (TextView) findViewById(R.id.femaleTv);

		if ("2".equals(gender)) {
			maleTv.setVisibility(View.GONE);
			femaleTv.setVisibility(View.VISIBLE);
		} else {
			maleTv.setVisibility(View.VISIBLE);
			femaleTv.setVisibility(View.GONE);
		}

		chooseMaleBtn.setOnClickListener(this);
		chooseFemaleBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooseMaleBtn:
			maleTv.setVisibility(View.VISIBLE);
			femaleTv.setVisibility(View.GONE);
			setResult("1");
			break;
		case R.id.chooseFemaleBtn:
			maleTv.setVisibility(View.GONE);
			femaleTv.setVisibility(View.VISIBLE);
			setResult("2");
			break;
		// Nothing calls setResult on this path, so the caller receives RESULT_CANCELED and no
		// intent data.
		case R.id.cancelBtn:
			finish();
			break;
		}
	}

	/**
	 * Overloads Activity.setResult with a String code and wraps it as the "gender" extra under
	 * RESULT_OK. finish() must follow, since the result only reaches the caller once this activity
	 * closes.
	 */
	private void setResult(String gender) {
		Intent it = new Intent();
		it.putExtra("gender", gender);
		setResult(RESULT_OK, it);
		finish();
	}

}
