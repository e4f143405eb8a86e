/*
 * Shows an about dialog whose four clickable views are wired in onCreateView to the one onClick
 * handler, which switches on the clicked view's id. Closing dismisses the dialog. Rating opens the
 * store listing for this app's package. The two link rows open BrowserActivity with a title and a
 * URL taken from string resources.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.jalvilio.three65days.R;
import net.jalvilio.three65days.activity.BrowserActivity;

public class AboutFragment extends DialogFragment implements View.OnClickListener {

    public TextView appVersionText, rateUsText, companyWebsiteText, privacyPolicyText;

    public ImageView closeImage;

    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Kept for onClick, which uses it to build the BrowserActivity intents and to read their
        // string resources.
        context = getActivity();

        appVersionText = view.findViewById(R.id.txtAppVersion);
        rateUsText = view.findViewById(R.id.txtRateUs);
        closeImage = view.findViewById(R.id.imgClose);
        privacyPolicyText = view.findViewById(R.id.txtPrivacyPolicy);
        companyWebsiteText = view.findViewById(R.id.txtCompanyWebsite);

        rateUsText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        companyWebsiteText.setOnClickListener(this);

        String versionString = "Version 3.2";
        appVersionText.setText(versionString);

        return view;
    }

    @Override
    public void onClick(View view) {

        Intent intent;

        switch (view.getId()) {

            case R.id.imgClose:
                dismiss();
                break;

            case R.id.txtRateUs:
                // The market URI is built from the running package name, so it points at whichever
                // build is installed; if no app on the device handles the scheme, startActivity
                // throws ActivityNotFoundException.
                Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
                requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;

            case R.id.txtPrivacyPolicy:
                // Both link rows send their extras under the keys TITLE and URL, and only the
                // string resources differ between them.
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("TITLE", context.getString(R.string.privacy_policy));
                intent.putExtra("URL", context.getString(R.string.privacy_policy_url));
                startActivity(intent);
                break;

            case R.id.txtCompanyWebsite:
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("TITLE", context.getString(R.string.company_name));
                intent.putExtra("URL", context.getString(R.string.company_url));
                startActivity(intent);
                break;
        }
    }
}
