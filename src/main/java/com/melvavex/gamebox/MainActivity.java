package com.melvavex.gamebox;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.gartelix.Reactnative.ReactNativeManager;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

     /**
      * Launch parameter shared statically; an empty string means none was supplied.
      */
     public static  String fuli="";

    private ReactNativeManager manager;

    private static final String event ="GETFULI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen.show(this,R.style.SplashScreenTheme);//初始化启动图
        super.onCreate(savedInstanceState);

        String code=getIntent().getStringExtra("app_param");//启动参数 app_param
        // Set on every create, so a value from an earlier launch never lingers.
        if(!TextUtils.isEmpty(code)){
            fuli=code;
        }else {
            fuli="";
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "GameBox";
    }

}
