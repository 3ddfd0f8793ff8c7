/*
 * Shows one screen at a time in fragment_container. The two buttons swap between
 * ElectricityFragment and MSEDCElectricityFragment, and the electricity screen appears on a fresh
 * launch.
 */
package com.mobile.myselfshop.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.fragment.ElectricityFragment;
import com.mobile.myselfshop.fragment.MSEDCElectricityFragment;

public class HomeActivity extends Activity {
    /**
     * These are static, so they keep the most recently created activity and its title view where
     * any code can read them; HomeActivityTest reads the title this way.
     */
    public static HomeActivity contMain;
    public static TextView textViewToolBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        contMain = this;
        textViewToolBarTitle = (TextView) findViewById(R.id.textViewToolBarTitle);

        findViewById(R.id.btn_electricity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new ElectricityFragment());
            }
        });
        findViewById(R.id.btn_msedc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new MSEDCElectricityFragment());
            }
        });
        // When the activity is recreated, the fragment manager restores the screen that was
        // showing. Adding the default only on a fresh start keeps it from replacing a restored
        // MSEDC screen.
        if (savedInstanceState == null) {
            showFragment(new ElectricityFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment the container holds, so every tap builds a new screen.
        // commit runs later on the main thread, which is why tests idle the looper or call
        // executePendingTransactions.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
