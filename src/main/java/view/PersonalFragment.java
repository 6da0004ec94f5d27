/*
 * Shows the logged-in username on a button in the host activity, each time the fragment is created
 * or shown again.
 */
package view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.util.AppUtils;
import jjyt.mall.com.jjyitao.R;

public class PersonalFragment extends RefreshFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_personal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Because refresh runs on each return to visibility, a username set while the fragment was
        // hidden appears then.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Found through getActivity(), so R.id.username must be in the activity's views.
        Button usernameButton = getActivity().findViewById(R.id.username);
        // Only a non-empty username updates the button; otherwise its text and clickability stay as
        // they were.
        if (AppUtils.username != null && !AppUtils.username.isEmpty()) {
            usernameButton.setText(AppUtils.username);
            usernameButton.setClickable(false);
        }
    }
}
