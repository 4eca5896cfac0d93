/*
 * Reuses SYSCaptureActivity but overrides setContentView() to supply this app's own scan layout.
 */
package com.telnono.seedmgmt.activity;

import com.google.zxing.ui.SYSCaptureActivity;
import com.telnono.seedmgmt.R;

public class SaoyisaoActivity extends SYSCaptureActivity {


	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_saoyisao);
	}
}
