package app.login.email;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velrinor.common.data.entity.UserInfo;

import app.core.main.data.LocalDatas;

/**
 * Base of the login fragments hosted by LoginActivity.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Runs on the host's main thread; dropped once the fragment has left its host.
     */
    public void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Called by the host on back. True means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The stored user's e-mail address, or "" when the stored user signed in otherwise.
     */
    public String getSavedAccount() {
        String name = savedLoginName("email");
        return name == null ? "" : name;
    }

    /**
     * The stored user's "areacode-phone", or null when the stored user signed in otherwise.
     */
    public String getDefaultLoginName() {
        return savedLoginName("phone");
    }

    private static String savedLoginName(String loginType) {
        UserInfo user = LocalDatas.USER.getUserInfo();
        return user != null && loginType.equals(user.getLoginType()) ? user.getLoginName() : null;
    }
}
