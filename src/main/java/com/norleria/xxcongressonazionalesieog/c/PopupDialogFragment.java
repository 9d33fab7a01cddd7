/*
 * Dialog that shows one ad image from the "popup" ad slot on a transparent window. onCreateDialog
 * inflates the layout, asks AdCache for the first ad and, when the ad arrives, loads its image
 * with Glide. Once the image is ready the close button is shown and a show is tracked. Tapping the
 * image records a click, opens the ad link and dismisses the dialog.
 */
package com.norleria.xxcongressonazionalesieog.c;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norleria.ads.Ad;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.utility.AdCache;
import com.norleria.xxcongressonazionalesieog.utility.OBapp;

public class PopupDialogFragment extends DialogFragment {

    private OBapp app;
    private ImageView adImage;
    private ImageView closeButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The application object must be an OBapp, since its ads object records shows and clicks
        // below.
        app = (OBapp) getActivity().getApplication();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_popup, null);

        closeButton = (ImageView) view.findViewById(R.id.img_close_popup);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        adImage = (ImageView) view.findViewById(R.id.ads_popup);

        // The ad request starts only while the fragment is attached and the image view exists;
        // otherwise the dialog opens without an ad.
        if(adImage != null  && app != null && getActivity() != null && isAdded()) {
            AdCache.getInstance().fetchFirstAd(app, "popup", new AdCache.SingleAdCallback() {
                @Override
                public void onAdReady(final Ad ad) {
                    Glide.with(getActivity())
                            .load(ad.getImageUri())
                            .listener(new RequestListener<Uri, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide; the close
                                    // button is not made visible on this path.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, Uri uri, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                    // Runs only once an image has actually loaded, so a show is
                                    // tracked only for an ad the user could see.
                                    closeButton.setVisibility(View.VISIBLE);
                                    app.ads.trackShow(ad);
                                    // Returning false lets Glide place the image into adImage
                                    // itself.
                                    return false;
                                }
                            })
                            .fitCenter()
                            .into(adImage);

                    // The click handler is attached as soon as the ad arrives, before its image
                    // has finished loading.
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_VIEW lets any app that handles the link open it; the click is
                            // tracked before leaving, and the dialog closes afterwards.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl()));
                            app.ads.trackClick(ad);
                            startActivity(browserIntent);
                            dismiss();
                        }
                    });
                }
            });
        }

        builder.setView(view);

        AlertDialog dialog = builder.create();
        // A transparent window background means only the inflated layout is visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
