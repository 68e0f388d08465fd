/*
 * Shows a dialog to edit the current user's name and sends the new name to the server. show()
 * prefills the field from the stored user, creates and shows the dialog, and only then replaces
 * the OK button's click handling. This keeps the dialog open on invalid input. saveUsername makes
 * an asynchronous request behind a progress dialog. On success it saves the returned user and
 * closes the dialog. On error it shows a toast and leaves the dialog open for another try.
 */
package com.velrinor.apptranslator.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.velrinor.common.data.entity.UserInfo;
import com.velrinor.lib.factory.utils.ToastUtils;
import com.velrinor.xposed.apptranslator.R;

import app.core.main.data.LocalDatas;
import app.user.api.UserApi;
import app.net.info.AppInfo;
import app.user.model.UserNameRequest;
import app.network.result.ApiResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置用户名对话框
 */
public class UsernameDialog {

    private final Context context;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Assigned in show(). The success callback reads it to close the dialog, so saveUsername is
     * only reached after show().
     */
    private AlertDialog dialog;

    public UsernameDialog(Context context){
        this.context = context;
    }

    /**
     * Returns this for chaining. The listener is called from the dialog's own dismiss callback.
     */
    public UsernameDialog setDismissListener(DialogInterface.OnDismissListener onDismissListener){
        this.dismissListener = onDismissListener;
        return this;
    }

    public void show(){
        View v = View.inflate(context, R.layout.dialog_set_username, null);
        TextInputLayout til = v.findViewById(R.id.d_set_username_til_username);
        EditText etUsername = v.findViewById(R.id.d_set_username_et_username);

        UserInfo currentUser = LocalDatas.USER.getUserInfo();
        if (currentUser != null){
            etUsername.setText(currentUser.getUserName());
            // The login name appears as the hint, so it shows through when the field is cleared.
            etUsername.setHint(currentUser.getLoginName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.d_set_username_title)
                .setView(v)
                .setNegativeButton(R.string.d_set_username_btn_cancel, null)
                .setPositiveButton(R.string.d_set_username_btn_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null)
                            dismissListener.onDismiss(dialog);
                    }
                });
        dialog = builder.create();
        dialog.show();

        // getButton returns the button only after the dialog is shown, which is why this follows
        // dialog.show().
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = etUsername.getText().toString().trim();

                // The check runs after trim, so only inner characters are rejected. For example, "
                // ab " becomes "ab" and passes, while "a b" or "a,b" sets an error on the input
                // layout.
                if (username.contains(";") || username.contains(",") || username.contains(" ")){
                    til.setError(context.getString(R.string.d_set_username_hint_name_unavailable));
                    return;
                }

                saveUsername(username);
            }
        });
    }

    private void saveUsername(final String username) {
        // Shown for the length of the request and closed first in both onResponse and onFailure.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.d_set_username_hint_loading));
        progressDialog.show();

        UserNameRequest request = new UserNameRequest();
        request.setNewUserName(username);

        AppInfo appInfo = AppInfo.getInstance();
        appInfo.populate(request);

        // enqueue runs the call asynchronously and delivers the callbacks later. show() has
        // already returned by then.
        appInfo.create(UserApi.class)
                .setUserName(request)
                .enqueue(new Callback<ApiResult<UserInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResult<UserInfo>> call, Response<ApiResult<UserInfo>> response) {
                        progressDialog.dismiss();

                        // handleResponse decides between onSuccess and onError for the received
                        // response.
                        AppInfo.handleResponse(response, new AppInfo.Callback<UserInfo>() {
                            @Override
                            public void onSuccess(@NonNull ApiResult<UserInfo> result, @Nullable UserInfo userInfo) {

                                // The user is only saved when the result carries one, but the
                                // dialog closes either way on success.
                                if (userInfo != null)
                                    LocalDatas.USER.saveUser(userInfo);

                                if (dialog != null)
                                    dialog.dismiss();
                            }

                            @Override
                            public void onError(int errCode, @NonNull String errMsg) {
                                // On an error the dialog stays open so the user can change the
                                // name and retry.
                                ToastUtils.show(context, errMsg + "");
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call<ApiResult<UserInfo>> call, Throwable e) {
                        progressDialog.dismiss();

                        // A network or conversion failure shows its message. If getMessage()
                        // returns null, the concatenation shows the text "null".
                        ToastUtils.show(context, e.getMessage() + "");
                    }
                });
    }
}
