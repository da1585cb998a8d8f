// Stand-in for the consent SDK's ConsentForm: a form that can be shown and reports its dismissal.
package i6;

import android.app.Activity;

public interface b_2 {
    void show(Activity activity, a_2 onDismissed);

    /** Called when the form is dismissed; the error is null when it closed normally. */
    interface a_2 {
        void a(e_2 formError);
    }
}
