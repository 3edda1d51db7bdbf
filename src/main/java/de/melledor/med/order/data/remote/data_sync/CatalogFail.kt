/*
 * Error code, message and detail lines collected from a catalog file.
 */
package de.melledor.med.order.data.remote.data_sync

data class CatalogFail(val errorCode: Int, val message: String?, val detailsList: List<String>?)
