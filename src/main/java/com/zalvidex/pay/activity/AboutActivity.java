package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initData();
    }

    private void initData() {
        TextView tvAppCompany = (TextView) findViewById(R.id.tvAppCompany);
        TextView tvAppName = (TextView) findViewById(R.id.tvAppName);
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        TextView tvAd = (TextView) findViewById(R.id.tvAd);
        String companyName = MApplication.getInstance().platformInf.getProperty("companyName");
        if (companyName == null || "null".equals(companyName)) {
            companyName = "";
        } else {
            companyName = "\n" + companyName;
        }
        String appCompany = "Copyright©2014-" + Utils.getCurrentDate("yyyy") + "\n" + MApplication.getInstance().platformInf.getProperty("brand") + companyName + "\nAll Rights Reserved";
        tvAppCompany.setText(appCompany);
        tvAppName.setText(MApplication.getInstance().platformInf.getProperty("brand"));
        tvAd.setText(MApplication.getInstance().platformInf.getProperty("ad"));
        // Hides the ad view when the ad property gives no text, so it takes no space.
        if (tvAd.getText().toString().length() == 0) {
            tvAd.setVisibility(View.GONE);
        }
        tvVersion.setText("版本：v" + Utils.getVersion(this));
        // trim removes the newline added above, so this view shows only the bare name.
        tvCompanyName.setText(companyName.trim());
        findViewById(R.id.btnAbout).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAbout:
                // The activity starts first, then the transition animation is applied.
                goProtocol();
                Utils.InAnim(this);
                break;
            default:
                break;
        }
    }

    private void goProtocol() {
        Intent it = new Intent(this, ProtocolActivity.class);
        startActivity(it);
    }
}
