/*
 * Stand-in for the host's eligible-age module, which no registry serves: the alert that tells the age
 * range the game suits. It closes on its button, and closing it calls onEligibleDismiss.
 */
package com.pdragon.common.eligibleage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorlatra.common.privacyv2.R;

public class EligibleAgeAlert extends AlertDialog {
    public EligibleAgeAlert(Context context, OnEligibleDismissListener listener) {
        super(context);
        setMessage(context.getString(R.string.DBT_EligibleAge_content));
        setButton(BUTTON_POSITIVE, context.getString(R.string.DBT_EligibleAge_ok), (DialogInterface.OnClickListener) null);
        setOnDismissListener(dialog -> listener.onEligibleDismiss());
    }

    public interface OnEligibleDismissListener {
        void onEligibleDismiss();
    }
}
