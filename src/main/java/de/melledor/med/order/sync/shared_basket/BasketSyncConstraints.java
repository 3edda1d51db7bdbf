/*
 * Builds, once in the static initializer, a shared WorkManager Constraints value that requires a
 * connected network and carries no content URI triggers. Every other flag is false and both
 * trigger delays are -1, so network is the only condition set here.
 */
package de.melledor.med.order.sync.shared_basket;

import android.os.Build;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.EmptySet;
import kotlin.collections.CollectionsKt;

public final class BasketSyncConstraints {
    public static final BasketSyncConstraints INSTANCE = new BasketSyncConstraints();

    public static final Constraints defaultConstraints;

    static {
        // Left empty, so the trigger set built from it below is empty too.
        LinkedHashSet linkedHashSet = new LinkedHashSet<>();

        // Both branches give an empty set; the SDK check only chooses between a copy of the empty
        // LinkedHashSet and EmptySet.
        Set contentUriTriggers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                CollectionsKt.toSet(linkedHashSet) : EmptySet.INSTANCE;

        defaultConstraints = new Constraints(NetworkType.CONNECTED, // NetworkType.CONNECTED means WiFi or Mobile
                false,
                false,
                false,
                false,
                -1,
                -1,
                contentUriTriggers);
    }
}
