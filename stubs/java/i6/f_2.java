// Stand-in for the consent SDK's OnConsentFormLoadFailureListener.
package i6;

public interface f_2 {
    void onConsentFormLoadFailure(e_2 formError);
}
