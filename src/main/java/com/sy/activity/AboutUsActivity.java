/*
 * Shows an about screen with no title bar, which fills a text view with the app's version name
 * read from the package manager and closes when the back image is tapped. Touches go to the
 * platform; an IllegalArgumentException thrown there is swallowed and reported as unhandled.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;

public class AboutUsActivity extends Activity {

    private ImageView back;
    private Context context;
    private TextView verson;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.aboutus);
        // context must be set before the next lines run, because getAppVersion reads the package
        // manager through it.
        context=this;
        verson=(TextView)findViewById(R.id.verson);
        verson.setText("当前版本："+getAppVersion());
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });

	}
    /**
     * 获得版本号
     *
     * @return
     */
    private String getAppVersion(){

        PackageManager packageManager = context.getPackageManager();

        // Stays empty when the package lookup fails, so the label then shows only its prefix.
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * Returns true whenever the platform call returns normally, whatever it returned, and false
     * only when it throws IllegalArgumentException.
     */
    public boolean onTouchEvent(MotionEvent event) {   
		        try{     
		            super.onTouchEvent(event);  
		        }
		        catch(IllegalArgumentException e)
		        {
		            return false;
		        }  
		        return true;   
		    }
}
