/*
 * Shows an about screen whose only live content is the version label, and closes itself when the
 * back button is tapped.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.util.CommonUtils;

public class AboutActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Button backButton=(Button)findViewById(R.id.back_btn);
		TextView txtVersion=(TextView)findViewById(R.id.version_txt);
		// The label joins version name and version code, so name 1.2 with code 5 reads "v1.2-5".
		txtVersion.setText("v"+CommonUtils.getVersionName(this)+"-"+CommonUtils.getVersionCode(this));

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				finish();
			}
		});
	}
}
