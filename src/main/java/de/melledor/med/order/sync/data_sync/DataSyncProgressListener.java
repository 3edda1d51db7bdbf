/*
 * Forwards catalog parser progress to the DataSyncWorker as a percentage clamped to 0..100.
 */
package de.melledor.med.order.sync.data_sync;

import de.melledor.med.order.data.remote.data_sync.CatalogDataParser;

import kotlin.math.MathKt;

public final class DataSyncProgressListener implements CatalogDataParser.ProgressListener {

    public final DataSyncWorker worker;

    public DataSyncProgressListener(DataSyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void onProgress(int progress) {
        // maps the parser progress 0..100 onto 1..100
        int progressPercentage = MathKt.roundToInt((float) progress / 100 * 99 + 1);
        // Example: 50 gives 50/100*99+1 = 50.5, rounded to 51, 0 gives 1, and 120 gives 120,
        // clamped to 100.
        final int finalForm = Math.min(100, Math.max(0, progressPercentage));
        this.worker.reportProgress(finalForm);
    }
}
