// Stand-in for the Play Billing library's immutable-list helper: the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzp {
    public static <E> List<E> zzg() {
        return Collections.emptyList();
    }
}
