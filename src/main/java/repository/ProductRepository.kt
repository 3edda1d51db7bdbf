/*
 * Syncs the product catalogue, reports progress to the listener, and returns a RepositoryResult.
 */
package repository

import de.melledor.med.order.sync.data_sync.DataSyncProgressListener
import domain.RepositoryResult

interface ProductRepository {
    suspend fun syncCatalog(listener: DataSyncProgressListener): RepositoryResult
}
