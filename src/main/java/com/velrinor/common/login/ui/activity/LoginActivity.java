package com.velrinor.common.login.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.velrinor.xposed.apptranslator.R;

import app.core.main.ui.base.BaseActivity;
import app.login.email.BaseFragment;
import app.login.email.LoginEmailFragment;
import app.login.email.LoginPhoneFragment;
import app.net.listener.ChannelSetter;

/**
 * Sign-in screen: hosts the e-mail and the phone login fragments and shows one of them, switched
 * by the fragments through ChannelSetter ("email" or "phone"). A finished sign-in returns
 * RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements ChannelSetter {
    private static final String EMAIL = "email";
    private static final String PHONE = "phone";

    private LoginEmailFragment emailFragment;
    private LoginPhoneFragment phoneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        FragmentManager manager = getSupportFragmentManager();
        emailFragment = (LoginEmailFragment) manager.findFragmentByTag(EMAIL);
        phoneFragment = (LoginPhoneFragment) manager.findFragmentByTag(PHONE);
        if (emailFragment == null) {
            emailFragment = new LoginEmailFragment();
            phoneFragment = new LoginPhoneFragment();
            manager.beginTransaction()
                    .add(R.id.a_login_fl_content, emailFragment, EMAIL)
                    .add(R.id.a_login_fl_content, phoneFragment, PHONE)
                    .hide(phoneFragment)
                    .commit();
        }
        emailFragment.setListener(this);
        phoneFragment.setListener(this);
    }

    @Override
    public void setChannel(String channel) {
        BaseFragment shown = PHONE.equals(channel) ? phoneFragment : emailFragment;
        BaseFragment hidden = shown == phoneFragment ? emailFragment : phoneFragment;
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
    }

    @Override
    public void onBackPressed() {
        BaseFragment shown = phoneFragment.isHidden() ? emailFragment : phoneFragment;
        if (!shown.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
