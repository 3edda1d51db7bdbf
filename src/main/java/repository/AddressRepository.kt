/*
 * Contract for syncing the customer's addresses and checking whether local copies exist.
 */
package repository

import domain.RepositoryResult

interface AddressRepository {
    suspend fun syncAddresses(): RepositoryResult

    suspend fun hasLocalAddresses(): Boolean
}
