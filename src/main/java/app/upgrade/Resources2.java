package app.upgrade;

import com.velrinor.xposed.apptranslator.R;

/**
 * String ids used by AppUpgrade.
 */
final class Resources2 {
    static final int bugly_download_apk_authorized_prompt = R.string.bugly_download_apk_authorized_prompt;
}
