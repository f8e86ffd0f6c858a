/*
 * Runs a six-field application form whose state lives in one JSON string kept by PrefsHelper. On
 * create, an empty stored string leaves the form editable; anything else locks it in the reviewing
 * state and refills the fields from that JSON. Submitting checks that every field is filled, saves
 * the same six keys and locks the form, so it stays locked on later visits. The back button and
 * any key press return to LoginActivity.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends BaseActivity implements View.OnClickListener
{
	private Button backButton=null;
	private Button confirmButton=null;
	private EditText nameEdit=null;
	private EditText ageEdit=null;
	private EditText heightEdit=null;
	private EditText weightEdit=null;
	private EditText phoneEdit=null;
	private EditText descEdit=null;
	private TextView tipText=null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply);

		bindViews();

		loadProfile();
	}

	/**
	 * The lock is applied before parsing, so even unreadable JSON leaves the form locked;
	 * getString throws on a missing key, which stops the refill and leaves that field and every
	 * later one blank.
	 */
	private void loadProfile()
	{
		String applyInfo= PrefsHelper.getApplyInfo(this);

		if(CommonUtils.isEmpty(applyInfo))
		{
			showEditable();
		}
		else
		{
			showReviewing();

			try
			{
				JSONObject json=new JSONObject(applyInfo);

				nameEdit.setText(json.getString("name"));
				ageEdit.setText(json.getString("age"));
				heightEdit.setText(json.getString("height"));
				weightEdit.setText(json.getString("weight"));
				phoneEdit.setText(json.getString("phone"));
				descEdit.setText(json.getString("desc"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void bindViews()
	{
		tipText=(TextView)findViewById(R.id.tip_tv);
		backButton=(Button)findViewById(R.id.back_btn);
		confirmButton=(Button)findViewById(R.id.confirm_btn);
		nameEdit=(EditText)findViewById(R.id.name_ed);
		ageEdit=(EditText)findViewById(R.id.age_ed);
		heightEdit=(EditText)findViewById(R.id.height_ed);
		weightEdit=(EditText)findViewById(R.id.weight_ed);
		phoneEdit=(EditText)findViewById(R.id.phone_ed);
		descEdit=(EditText)findViewById(R.id.desc_ed);

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id between the two buttons registered in bindViews; any other id is
	 * ignored.
	 */
	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.confirm_btn:
				submit();
				break;
			case R.id.back_btn:
				backToLogin();
				break;
		}
	}

	/**
	 * Checks run in field order and stop at the first blank one with its own toast, e.g. name
	 * filled but age empty shows only the age prompt; content and format are never checked.
	 */
	private void submit()
	{
		if(CommonUtils.isEmpty(nameEdit.getText().toString()))
		{
			CommonUtils.showToast(this, "请输入名字");
			return;
		}
		if(CommonUtils.isEmpty(ageEdit.getText().toString()))
		{
			CommonUtils.showToast(this, "请输入年龄");
			return;
		}
		if(CommonUtils.isEmpty(heightEdit.getText().toString()))
		{
			CommonUtils.showToast(this, "请输入身高");
			return;
		}
		if(CommonUtils.isEmpty(weightEdit.getText().toString()))
		{
			CommonUtils.showToast(this, "请输入体重");
			return;
		}
		if(CommonUtils.isEmpty(phoneEdit.getText().toString()))
		{
			CommonUtils.showToast(this, "请输入联系方式");
			return;
		}
		if(CommonUtils.isEmpty(descEdit.getText().toString()))
		{
			CommonUtils.showToast(this, "请输入自我介绍");
			return;
		}

		CommonUtils.showToast(this, "提交成功");

		// Keys match the ones loadProfile reads back, and every value is stored as a string.
		JSONObject json=new JSONObject();

		try
		{
			json.put("name", nameEdit.getText().toString());
			json.put("age", ageEdit.getText().toString());
			json.put("height", heightEdit.getText().toString());
			json.put("weight", weightEdit.getText().toString());
			json.put("phone", phoneEdit.getText().toString());
			json.put("desc", descEdit.getText().toString());

			PrefsHelper.saveApplyInfo(this, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		showReviewing();
	}

	/**
	 * Disables the confirm button and all six fields and turns the tip red; loadProfile and submit
	 * both end here once an application exists.
	 */
	private void showReviewing()
	{
		tipText.setText("审核中...");
		tipText.setTextColor(Color.RED);
		confirmButton.setEnabled(false);
		nameEdit.setEnabled(false);
		ageEdit.setEnabled(false);
		heightEdit.setEnabled(false);
		weightEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		descEdit.setEnabled(false);
	}

	private void showEditable()
	{
		tipText.setText("填写资料");
		tipText.setTextColor(Color.BLACK);
		nameEdit.setEnabled(true);
		ageEdit.setEnabled(true);
		heightEdit.setEnabled(true);
		weightEdit.setEnabled(true);
		phoneEdit.setEnabled(true);
		descEdit.setEnabled(true);
		confirmButton.setEnabled(true);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing LoginActivity in the task,
	 * and finish removes this screen as well.
	 */
	private void backToLogin()
	{
		startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	/**
	 * Every key-down event, not only back, goes to the login screen and is consumed by returning
	 * true.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		backToLogin();
		return true;
	}
}
