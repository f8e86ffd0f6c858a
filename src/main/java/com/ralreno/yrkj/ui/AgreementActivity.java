/*
 * Reads the bundled agreement text from a raw resource into a label on create, shows a toast
 * instead when reading fails, and finishes on the back button.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity
{
	private TextView contentText=null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		contentText=(TextView)findViewById(R.id.context_tv);
		Button backButton=(Button)findViewById(R.id.back_btn);

		// try-with-resources closes the raw stream on both paths; any exception, including a
		// decoding error, means setText is never called and the label keeps its layout text.
		try (InputStream is=this.getResources().openRawResource(R.raw.agreement))
		{
			String content=readStream(is);
			this.contentText.setText(content);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			CommonUtils.showToast(this, "读取文件时发生错误");
		}

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				AgreementActivity.this.finish();
			}
		});
	}

	private String readStream(InputStream is) throws Exception
	{
		InputStreamReader isr;

		// Bytes are decoded as GB2312, so text stored in another encoding would show garbled.
		isr = new InputStreamReader(is, "GB2312");

		BufferedReader br = new BufferedReader(isr);

		String line = "";

		StringBuffer sb=new StringBuffer("");

		// readLine drops each line terminator and the loop adds "\n" back, so CRLF endings become
		// LF and a non-empty result always ends in a newline.
		while((line = br.readLine()) != null)
		{
			sb.append(line);
			sb.append("\n");
		}
		return sb.toString();
	}
}
