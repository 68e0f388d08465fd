/*
 * Adds two of the module's mipmap images to each hooked app's resources so that hook code can use
 * them by id. initZygote must run first, because it stores the module path that every later
 * resource init reads.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.content.res.XModuleResources;

import com.velrinor.xposed.apptranslator.R;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public class ResourceHook implements IXposedHookZygoteInit, IXposedHookInitPackageResources {

    /**
     * These stay at -1 until an app's resources are hooked, and each later package overwrites them
     * with that app's ids.
     */
    public static int grayIconResId = -1;
    public static int menuBackgroundResId = -1;

    private String modulePath ;

    @Override
    public void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) throws Throwable {

        //取消插入自身资源
        if(resparam.packageName.equals("com.velrinor.xposed.apptranslator"))
            return;

        try{
            XModuleResources moduleResources = XModuleResources.createInstance(modulePath, resparam.res);

            grayIconResId = resparam.res.addResource(moduleResources,R.mipmap.ic_lancher_gray);
            menuBackgroundResId = resparam.res.addResource(moduleResources,R.mipmap.bg_trans_menu2);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void initZygote(StartupParam startupParam) throws Throwable {
        modulePath = startupParam.modulePath;
    }
}
