// Stand-in for the Qiyu customer-service SDK's chat fragment: a plain page saying the service cannot be
// reached, as this build has no customer-service server.
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ServiceMessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setGravity(Gravity.CENTER);
        message.setText("在线客服暂时无法连接，请稍后再试");
        return message;
    }
}
