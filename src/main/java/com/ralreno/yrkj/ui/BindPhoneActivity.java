/*
 * Collects a phone number typed twice, checks it locally and sends it with the session key to
 * ApiService.bindMobile, closing the screen only when the server call succeeds.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.util.CommonUtils;

public class BindPhoneActivity extends BaseActivity
{
	/**
	 * Both fields are read only in submit: the first for length and the binding itself, the second
	 * just for emptiness and equality.
	 */
	private EditText phoneEdit1=null;
	private EditText phoneEdit2=null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);

		bindViews();
	}

	private void bindViews()
	{
		Button backButton=(Button)findViewById(R.id.back_btn);
		Button confirmButton=(Button)findViewById(R.id.confirm_btn);
		phoneEdit1=(EditText)findViewById(R.id.phone_ed1);
		phoneEdit2=(EditText)findViewById(R.id.phone_ed2);

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				submit();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(final View v)
			{
				finish();
			}
		});

		// A non-empty session mobile prefills both fields, so the match check passes without
		// retyping.
		if(!CommonUtils.isEmpty(UserSession.getInstance().getMobile()))
		{
			phoneEdit1.setText(UserSession.getInstance().getMobile());
			phoneEdit2.setText(UserSession.getInstance().getMobile());
		}
	}

	/**
	 * Checks run in order: first field empty, second empty, first field not exactly 11 characters,
	 * then mismatch; only length is tested, so "1380013800" (10 characters) is rejected while any
	 * 11 characters pass.
	 */
	private void submit()
	{
		if(phoneEdit1.getText().toString().equals(""))
		{
			CommonUtils.showToast(this, "请输入手机号码");
			return;
		}
		if(phoneEdit2.getText().toString().equals(""))
		{
			CommonUtils.showToast(this, "请再次输入手机号码");
			return;
		}
		if(phoneEdit1.getText().toString().length()!=11)
		{
			CommonUtils.showToast(this, "手机号码不合法");
			return;
		}
		if(!phoneEdit1.getText().toString().equals(phoneEdit2.getText().toString()))
		{
			CommonUtils.showToast(this, "2次输入的手机号码不同");
			return;
		}

		// The server's failure message is not shown; a fixed toast appears and the screen stays
		// open with both fields intact.
		ApiService.bindMobile(this, UserSession.getInstance().getSessionKey(), phoneEdit1.getText().toString(), new Listeners.BindMobileListener()
		{
			@Override public void onSuccess(BaseRsq response)
			{
				CommonUtils.showToast(BindPhoneActivity.this, "绑定手机号码成功");
				BindPhoneActivity.this.finish();
			}

			@Override public void onFailure(String msg)
			{
				CommonUtils.showToast(BindPhoneActivity.this, "绑定手机号码失败");
			}
		});
	}
}
