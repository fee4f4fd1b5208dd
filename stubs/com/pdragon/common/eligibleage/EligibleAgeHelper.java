/*
 * Stand-in for the host's eligible-age module, which no registry serves: shows its alert.
 */
package com.pdragon.common.eligibleage;

import android.content.Context;

public class EligibleAgeHelper {
    public static void showEligibleAgeAlert(Context context, EligibleAgeAlert.OnEligibleDismissListener listener) {
        new EligibleAgeAlert(context, listener).show();
    }
}
