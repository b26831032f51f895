/*
 * Hosts a single money-tab fragment in the frame_content container, adding it once when the screen
 * is built and handing this context to MyHttpClient.cancleRequest when the screen is destroyed.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalvidex.pay.R;
import com.zalvidex.pay.fragment.TabMoneyFragment;
import com.zalvidex.pay.utils.MyHttpClient;

import java.util.HashMap;

public class ShowFragmentActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private Fragment moneyFragment ;
	private HashMap<String, Fragment> fragments;

	private FragmentManager fm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView adds the fragment, so a recreated screen takes back none that the manager saved.
		super.onCreate(null);
		setContentView(R.layout.activity_showfragment);
		mContext = this;
		initView();
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown, with the same context the screen's requests are made with.
		MyHttpClient.cancleRequest(mContext);

	}

	private void initView() {
		fm = getSupportFragmentManager();
		fragments = new HashMap<String, Fragment>();

		moneyFragment = new TabMoneyFragment();

		fragments.put("app", moneyFragment);
		FragmentTransaction transation = fm.beginTransaction();
		// Added rather than replaced: the container is empty here, which the null passed to
		// super.onCreate keeps true after recreation.
		transation.add(R.id.frame_content, moneyFragment);
		transation.commit();
	}

}
