// Stand-in for the consent SDK's ConsentInformation: the info update and the consent status.
package i6;

import android.app.Activity;

public interface c_2 {
    void requestConsentInfoUpdate(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure);

    /** 0 unknown, 1 not required, 2 required, 3 obtained. */
    int getConsentStatus();

    /** Called when the consent information was updated. */
    interface b_2 {
        void onConsentInfoUpdateSuccess();
    }

    /** Called when the consent information update failed. */
    interface a_2 {
        void onConsentInfoUpdateFailure(e_2 error);
    }
}
