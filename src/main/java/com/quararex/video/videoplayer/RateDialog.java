/*
 * Shows an app-rating prompt as soon as it is constructed, using the inflated rate_dialog layout
 * as its body. The positive button tries to open this app's store page. The negative button
 * finishes the hosting activity.
 */
package com.quararex.video.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

class RateDialog {

    private final Activity activity;

    RateDialog(Activity activity) {
        this.activity = activity;
        showRateDialog();
    }

    private void showRateDialog() {

        AlertDialog.Builder d = new AlertDialog.Builder(activity);

        d.setView(((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rate_dialog, null));

        d.setPositiveButton(activity.getString(R.string.lets_go), (dialogInterface, i) -> openMarket(dialogInterface, i));

        d.setNegativeButton(activity.getString(R.string.not_now), (dialogInterface, i) -> closeActivity(dialogInterface, i));

        d.create().show();

    }

    /**
     * Finishing comes before dismissing, so declining the prompt always closes the hosting screen
     * as well.
     */
    private void closeActivity(DialogInterface dialogInterface, int i) {
        activity.finish();
        dialogInterface.dismiss();
    }

    private void openMarket(DialogInterface dialogInterface, int i) {
        try {
            // Builds a market: URI from this app's package name. If no installed app handles it,
            // the exception is logged and the dialog is still dismissed.
            activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dialogInterface.dismiss();
    }

}
