/*
 * Builds an AlertDialog for choosing the translation languages, the enable switch, the manual,
 * auto and proxy translation switches, and the auto mode. The code and name arrays depend on the
 * configured translator engine. The item listeners write the chosen codes and names back into this
 * object's package-private fields. When the dialog is dismissed, it reports the switch states and
 * those fields to the confirm and trans-type listeners. Set listeners before dismissal, since they
 * are read only inside onDismiss.
 */
package com.velrinor.apptranslator.alipay;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.velrinor.xposed.apptranslator.R;

import java.util.Arrays;
import java.util.List;

import app.core.main.data.LocalDatas;
import app.core.data.settings.engine.TransEngine;

/**
 * 语言选择对话框
 */
public class LanguageSelectDialog {

    /**
     * 翻译类型变化监听
     */
    public interface TransTypeListener {

        /**
         * 更新翻译类型
         */
        void onTransTypeChanged(boolean manualTrans, boolean autoTrans);
    }

    /**
     * 确认监听
     */
    public interface ConfirmListener {

        /**
         * 对话框关闭时回调当前选择
         */
        void onConfirm(boolean enable, String sourceLangCode, String sourceLangName, String targetLangCode, String targetLangName, boolean manualTrans, boolean autoTrans, int autoTransMode, boolean proxyTrans);
    }

    /**
     * Created once in the constructor; show() reuses it.
     */
    private final AlertDialog dialog;
    private TransTypeListener transTypeListener;
    private ConfirmListener confirmListener;
    /**
     * Starts at 0 and keeps that value if the incoming mode is out of range. AutoModeItemListener
     * overwrites it.
     */
    int autoModeIndex = 0;
    /**
     * Updated by SourceLangItemListener. The dismiss callback reads this field, not the
     * constructor argument.
     */
    String sourceLangCode;
    String targetLangCode;
    String sourceLangName;
    String targetLangName;

    public LanguageSelectDialog(final Context context, String title, boolean enable, String sourceLangCode, String targetLangCode, boolean manualTrans, boolean autoTrans, int autoTransMode, boolean proxyTrans){
        String[] codes = new String[]{};
        String[] names = new String[]{};
        // TransEngine.valueOf throws IllegalArgumentException if the stored translator string
        // matches no constant. Any engine without a case here leaves both arrays empty.
        switch (TransEngine.valueOf(LocalDatas.SETTINGS.getTranslator())){
            case Google:
                codes = context.getResources().getStringArray(R.array.language_codes_google);
                names = context.getResources().getStringArray(R.array.language_descriptions_google);
                break;
            case Baidu:
            case Yandex:
                codes = context.getResources().getStringArray(R.array.language_codes_baidu);
                names = context.getResources().getStringArray(R.array.language_descriptions_baidu);
                break;
        }

        this.sourceLangCode = sourceLangCode;
        this.targetLangCode = targetLangCode;

        // Codes and names are parallel arrays: a code's index gives its display name.
        List<String> codesList = Arrays.asList(codes);
        int sourceLangCodeIndex = codesList.indexOf(this.sourceLangCode);
        // If the code is missing (indexOf returns -1) or names is shorter than codes, the name
        // field stays null.
        if (sourceLangCodeIndex >= 0 && sourceLangCodeIndex < names.length)
            this.sourceLangName = names[sourceLangCodeIndex];

        int targetLangCodeIndex = codesList.indexOf(this.targetLangCode);
        if (targetLangCodeIndex >= 0 && targetLangCodeIndex < names.length)
            this.targetLangName = names[targetLangCodeIndex];

        View v = View.inflate(context, R.layout.dialog_language_select, null);

        final TextView sourceLangTV = v.findViewById(R.id.d_lauguage_select_sp_lang_from);
        final TextView targetLangTV = v.findViewById(R.id.d_lauguage_select_sp_lang_to);
        final SwitchCompat switchEnable = v.findViewById(R.id.d_lauguage_select_sw_lang_enable);
        final View viewButtonManualTrans = v.findViewById(R.id.d_lauguage_select_ll_trans_type_manual);
        final View viewButtonAutoTrans = v.findViewById(R.id.d_lauguage_select_ll_trans_type_auto);
        final View viewButtonProxyTrans = v.findViewById(R.id.d_lauguage_select_ll_trans_type_strong);
        final View viewButtonEnable = v.findViewById(R.id.d_lauguage_select_ll_lang_enable);
        final SwitchCompat switchManualTrans = v.findViewById(R.id.d_lauguage_select_sw_trans_type_manual);
        final SwitchCompat switchAutoTrans = v.findViewById(R.id.d_lauguage_select_sw_trans_type_auto);
        final SwitchCompat switchProxyTrans = v.findViewById(R.id.d_lauguage_select_sw_trans_type_strong);
        final TextView tvAutoTransMode = v.findViewById(R.id.d_lauguage_select_tv_trans_type_auto_mode);
        final TextView tvAutoTransModeHint = v.findViewById(R.id.d_lauguage_select_tv_trans_type_auto_hint);

        sourceLangTV.setText(sourceLangName);
        targetLangTV.setText(targetLangName);
        switchManualTrans.setChecked(manualTrans);
        switchAutoTrans.setChecked(autoTrans);
        switchProxyTrans.setChecked(proxyTrans);
        // The listener is registered before setChecked(enable), so that call can enable or disable
        // the other controls. CompoundButton only fires the listener when the checked state
        // actually changes.
        switchEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                sourceLangTV.setEnabled(isChecked);
                targetLangTV.setEnabled(isChecked);

                viewButtonManualTrans.setEnabled(isChecked);
                viewButtonAutoTrans.setEnabled(isChecked);
                viewButtonProxyTrans.setEnabled(isChecked);
            }
        });
        switchEnable.setChecked(enable);

        final String[] autoTransModes = context.getResources().getStringArray(R.array.auto_trans_mode);
        final String[] autoTransModeHints = context.getResources().getStringArray(R.array.auto_trans_mode_hint);
        // The stored mode is applied only if it is a valid index. For example, with 3 modes, a
        // stored value of 5 leaves the labels unset and the reported mode at 0.
        if (autoTransMode < autoTransModes.length && autoTransMode >= 0){
            autoModeIndex = autoTransMode;
            tvAutoTransMode.setText(autoTransModes[autoTransMode]);
            tvAutoTransModeHint.setText(autoTransModeHints[autoTransMode]);
        }

        // Both listeners get the same parallel arrays, so a popup position maps back to a code.
        sourceLangTV.setOnClickListener(new SourceLangClickListener(this, context, names, sourceLangTV, codes));
        targetLangTV.setOnClickListener(new TargetLangClickListener(this, context, names, targetLangTV, codes));

        // Tapping the whole row toggles its switch, so the row and the switch behave as one
        // control.
        viewButtonManualTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchManualTrans.setChecked(!switchManualTrans.isChecked());
            }
        });
        viewButtonAutoTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAutoTrans.setChecked(!switchAutoTrans.isChecked());
            }
        });
        viewButtonProxyTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchProxyTrans.setChecked(!switchProxyTrans.isChecked());
            }
        });
        viewButtonEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnable.setChecked(!switchEnable.isChecked());
            }
        });

        tvAutoTransMode.setOnClickListener(new AutoModeClickListener(this, context, autoTransModes, tvAutoTransMode, tvAutoTransModeHint, autoTransModeHints));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(v)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Runs on every dismissal, whether by back press or an outside tap, because
                    // the dialog defines no buttons.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (confirmListener != null){
                            // The field is qualified because the constructor parameter
                            // sourceLangCode shadows it. Without the qualifier, the original value
                            // would be reported instead of the user's pick.
                            confirmListener.onConfirm(switchEnable.isChecked(), LanguageSelectDialog.this.sourceLangCode, sourceLangName, LanguageSelectDialog.this.targetLangCode, targetLangName, switchManualTrans.isChecked(), switchAutoTrans.isChecked(), autoModeIndex, switchProxyTrans.isChecked());
                        }

                        if (transTypeListener != null)
                            transTypeListener.onTransTypeChanged(switchManualTrans.isChecked(), switchAutoTrans.isChecked());
                    }
                });
        dialog = builder.create();
    }

    /**
     * Returns this so the call can be chained with setTransTypeListener and show.
     */
    public LanguageSelectDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public LanguageSelectDialog setTransTypeListener(TransTypeListener transTypeListener) {
        this.transTypeListener = transTypeListener;
        return this;
    }

    public void show(){
        dialog.show();
    }
}
