/*
 * Offers sign-up by email or Facebook, a link to log in instead, and an optional description with
 * terms and privacy links, passing each choice to the host activity through Interaction. The host
 * must implement Interaction: both onAttach overloads pass it to Utils.castOrThrow and then cast
 * it, which fails with ClassCastException otherwise. onDetach clears the host again, so the click
 * handlers rely on the fragment being attached. All styled text is built with TextFormatter, which
 * pairs string parts with TextStyles by position.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.selrator.webview.Browser;

import com.evrerel.android.commons.util.Utils;
import com.main.paywall.TextFormatter;
import com.main.paywall.login.LoginHelper;
import com.selrator.IMainApp;
import com.selrator.maincontroller.R;

public class RegistrationFragment extends Fragment {
    /**
     * Set on attach and nulled on detach; the click handlers below dereference it without a null
     * check.
     */
    public Interaction interaction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.castOrThrow(context, Interaction.class);
        this.interaction = (Interaction) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(RegistrationFragment.class.getSimpleName(), "OnCreate: " + RegistrationFragment.class.getSimpleName());
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final View variants = view.findViewById(R.id.registration_variants);

        view.findViewById(R.id.action_registration_via_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh LoginHelper for its own provider rather than reusing
                // one.
                interaction.registerWith(new LoginHelper(LoginHelper.Provider.EMAIL));
            }
        });
        view.findViewById(R.id.action_registration_via_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.registerWith(new LoginHelper(LoginHelper.Provider.FB));
            }
        });
        // The Facebook sign-up is hidden where the app has no native social sign-in activity.
        if (((IMainApp) getActivity().getApplication()).getMainAppController().paywallManager.getNativeFacebookActivity() == null) {
            view.findViewById(R.id.action_registration_via_fb).setVisibility(View.GONE);
        }

        TextView goToLoginTextView = (TextView) view.findViewById(R.id.action_have_account);

        TextFormatter.TextStyle defaultStyle = new TextFormatter.TextStyle(0,false,0f);
        TextFormatter.TextStyle linkStyle = new TextFormatter.TextStyle(
                ContextCompat.getColor(getActivity(), R.color.link),
                false,
                0f,
                true
        );

        // Styles match parts by position in format: part1 gets the plain style and part2 the
        // link-coloured one.
        TextFormatter fmt = new TextFormatter()
                .parts(
                        getString(R.string.login_have_account_part1),
                        getString(R.string.login_have_account_part2)
                );
        CharSequence defaultSpan = fmt.format(defaultStyle, linkStyle);
        goToLoginTextView.setText(defaultSpan);

        // The whole TextView is the click target, not just the link-coloured second part.
        goToLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interaction.gotoLogin();
            }
        });

        TextView createAccountDesc = (TextView) view.findViewById(R.id.create_account_desc);
        // Runs only when the paywall manager asks for it; otherwise create_account_desc keeps the
        // text from the layout.
        if(((IMainApp)getActivity().getApplication()).getMainAppController().paywallManager.shouldSetupAccountDescriptionsInRegistration()) {
            final String part1 = getString(R.string.login_create_account_desc1);
            final String part2 = getString(R.string.login_create_account_desc2);
            final String part3 = getString(R.string.login_create_account_desc3);
            final String part4 = getString(R.string.login_create_account_desc4);
            // Held as finals so the span callbacks can read them when tapped later.
            final String termsUrl = getString(R.string.terms_of_service_url);
            final String privacyUrl = getString(R.string.privacy_and_terms_url);

            TextFormatter.TextStyle defaultStyle1 = new TextFormatter.TextStyle(0, false, 0f);
            TextFormatter.TextStyle termsLinkStyle = new TextFormatter.TextStyle(
                    ContextCompat.getColor(getActivity(), R.color.link),
                    false,
                    0f,
                    true,
                    new TextFormatter.ClickableSpanCallback() {
                        @Override
                        public void onClick(View widget) {
                            // An empty terms URL makes the tap do nothing; the same rule applies
                            // to the privacy link below.
                            if (!TextUtils.isEmpty(termsUrl)) {
                                Browser.openWeb(getActivity(), termsUrl);
                            }
                        }
                    }
            );

            TextFormatter.TextStyle privacyLinkStyle = new TextFormatter.TextStyle(
                    ContextCompat.getColor(getActivity(), R.color.link),
                    false,
                    0f,
                    true,
                    new TextFormatter.ClickableSpanCallback() {
                        @Override
                        public void onClick(View widget) {
                            if (!TextUtils.isEmpty(privacyUrl)) {
                                Browser.openWeb(getActivity(), privacyUrl);
                            }
                        }
                    }
            );

            // Five parts with five styles: the terms link covers part2 and the privacy link part4,
            // with plain text around them and a plain closing period.
            TextFormatter textFormatter = new TextFormatter()
                    .parts(
                         part1, part2, part3, part4, "."
                    );
            CharSequence span = textFormatter.format(defaultStyle1, termsLinkStyle, defaultStyle1, privacyLinkStyle, defaultStyle1);
            createAccountDesc.setText(span);
            // LinkMovementMethod routes taps inside the text to the clickable spans; without it
            // neither the terms link nor the privacy link would respond.
            createAccountDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Utils.castOrThrow(activity, Interaction.class);
        this.interaction = (Interaction) activity;
    }

    /**
     * Drops the host so that no reference to a detached activity is kept.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.interaction = null;
    }

    public interface Interaction {
        void registerWith(LoginHelper login);
        void gotoLogin();
    }
}
