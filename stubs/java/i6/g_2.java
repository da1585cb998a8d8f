// Stand-in for the consent SDK's OnConsentFormLoadSuccessListener.
package i6;

public interface g_2 {
    void onConsentFormLoadSuccess(b_2 form);
}
