package com.welravel.skymovies.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.spslibrary.SpsLibrary2;

/**
 * Shown instead of the sign-in page when a session exists: who is signed in, and a button that
 * signs out and closes the screen.
 */
public class SignOutFragment extends Fragment implements View.OnClickListener {

    public static SignOutFragment newInstance() {
        return new SignOutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_out, container, false);
        LoginDetails session = new SessionManager(getActivity()).getValidSession();
        TextView message = (TextView) view.findViewById(R.id.sign_out_message);
        message.setText(getString(R.string.signed_in_as, session != null ? session.userId : ""));
        view.findViewById(R.id.sign_out_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        new SessionManager(getActivity()).clearSession();
        // A null web token makes the SPS client drop its web and OTT tokens.
        SpsLibrary2.getStreamingManager().saveWebOAuthToken(null);
        getActivity().finish();
    }
}
