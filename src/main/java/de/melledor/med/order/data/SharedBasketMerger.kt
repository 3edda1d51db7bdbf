/*
 * Reconciles a locally stored order with a remote basket response so that the local items mirror
 * the remote line items. mergeWithLocal matches each remote line to a local item by its remote
 * line id, creates or updates that item through applyRemoteItem, and calls fillInProductSpecs when
 * the item is new or its product has changed. That method looks the material number up in the
 * local catalog first and asks the remote API only when the catalog has no match. After all remote
 * lines are handled, local items whose remote id no longer appears in the basket are removed.
 */
package de.melledor.med.order.data

import app.account.MDBasketResponse
import app.account.ProductItem

import app.order.mapping2.OrderItemMapper
import app.order.mapping2.ProductMapper

import db.MedCommerceApi

import de.melledor.med.order.data.local.AddressLocalSource
import de.melledor.med.order.data.local.OrderLocalSource
import de.melledor.med.order.data.local.ProductLocalSource
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.data.remote.adapters.ChannelDataMapper
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.domain.model.TherapyType

import repository.CustomerRepository

import reporting.ErrorReporter

import kotlin.coroutines.cancellation.CancellationException

class SharedBasketMerger(
    private val addressLocalSource: AddressLocalSource,
    private val productLocalSource: ProductLocalSource,
    private val orderLocalSource: OrderLocalSource,
    customerRepositoryImpl: CustomerRepositoryImpl,
    private val medCommerceApi: MedCommerceApi,
) {
    private val customerRepository: CustomerRepository = customerRepositoryImpl
    private val logTag = SharedBasketMerger::class.java.simpleName

    /**
     * Resolves display specs from the item's material number. A catalog hit marks the item as
     * supported and copies name, EAN, cylinder, diopter and spherical. A miss marks it unsupported
     * and fetches the product for the customer's current channel instead.
     */
    private suspend fun fillInProductSpecs(itemToAdd: OrderItem) {
        val productFromLocalCatalog = productLocalSource.loadProductFromCatalogByMatNumber(itemToAdd.materialNr)

        if (productFromLocalCatalog != null) {
            itemToAdd.isUnsupportedProduct = false
            itemToAdd.name = productFromLocalCatalog.name
            itemToAdd.ean = productFromLocalCatalog.ean
            itemToAdd.cylinder = productFromLocalCatalog.cylinder
            itemToAdd.diopter = productFromLocalCatalog.diopter
            itemToAdd.spherical = productFromLocalCatalog.spherical
        } else {
            itemToAdd.isUnsupportedProduct = true
            var productFromOrder: ProductItem? = null
            try {
                val channelDataItem = customerRepository.getChannelName()
                val channel = ChannelDataMapper.toRemoteChannel(channelDataItem)
                productFromOrder = medCommerceApi.getProductDetails(itemToAdd.materialNr, channel)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ErrorReporter.report(
                    RuntimeException("Cannot fetch product details", e)
                )
                // Without remote details the specs of the previous product are reset to a new item's defaults.
                val blankItem = OrderItem()
                itemToAdd.name = blankItem.name
                itemToAdd.ean = blankItem.ean
                itemToAdd.cylinder = blankItem.cylinder
                itemToAdd.diopter = blankItem.diopter
                itemToAdd.spherical = blankItem.spherical
            }
            // The specs come from named attributes, so a product that lacks one of them sets that
            // field to null.
            productFromOrder?.let { product ->
                val productModel = ProductMapper.toProductModel(product)
                itemToAdd.name = productModel.name
                itemToAdd.ean = productModel.ean
                itemToAdd.cylinder =
                    productModel.attributes.firstOrNull { it.name == "_MAT_ZIOL_CYLINDER" }?.value
                itemToAdd.diopter =
                    productModel.attributes.firstOrNull { it.name == "_MAT_ZIOL_DIOPTRE" }?.value
                itemToAdd.spherical =
                    productModel.attributes.firstOrNull { it.name == "_MAT_ZIOL_SE_VALUE" }?.value
            }
        }
    }


    /**
     * Overwrites the item's fields from a remote line. String values must match exactly, so a
     * patientInsurance of "private" in lowercase maps to PatientType.UNDEFINED. Null consumption
     * or surgery blocks likewise yield UNDEFINED values, false or null.
     */
    private fun applyRemoteItem(remoteItem: MDBasketResponse.BasketLineItem, item: OrderItem) {
        val remoteConsumption = remoteItem.consumptionInformation
        val remoteStorability = when (remoteConsumption?.sterile) {
            true -> Sterility.STERILE
            false -> Sterility.UNSTERILE
            else -> Sterility.UNDEFINED
        }

        val remoteSurgery = remoteItem.surgeryInformation

        val patientType = when (remoteSurgery?.patientInsurance) {
            "Private" -> PatientType.PRIVATE
            "Public" -> PatientType.PUBLIC
            else -> PatientType.UNDEFINED
        }
        val eye = when (remoteSurgery?.eye) {
            "Left" -> EyeSide.LEFT
            "Right" -> EyeSide.RIGHT
            else -> EyeSide.UNDEFINED
        }
        val therapy = when (remoteSurgery?.treatment) {
            "Outpatient" -> TherapyType.AMBULANT
            "Inpatient" -> TherapyType.STATIONARY
            else -> TherapyType.UNDEFINED
        }
        // A missing surgery date leaves this value null, and it is stored as 0L further down.
        val operationDate = remoteSurgery?.surgeryDate?.let { OrderItemMapper.dateFormatter.parseDateTime(it).millis }
        // The expired flag is stored as 1L when true and 0L otherwise, so a missing consumption
        // block counts as not expired.
        val passedDate = if (remoteConsumption?.expired == true) 1L else 0L

        val addressId = remoteItem.invoiceAddress
        // An invoice address id with no local match leaves the item's address null.
        val address = if (addressId != null) AddressLocalSource.findByAddressId(addressId) else null

        item.materialNr = remoteItem.productId
        item.ean = item.ean
        item.amount = remoteItem.quantity
        item.remoteItemId = remoteItem.lineItemId

        // Address
        item.address = address

        item.comment = remoteItem.comment

        // Consumption Information
        item.serial = remoteConsumption?.serialNumber
        item.isReplacement = remoteConsumption?.replace ?: false
        item.setSterility(remoteStorability)
        item.passedDate = passedDate

        // Surgery Information
        item.patientName = remoteSurgery?.patientReferenceId
        item.setPatientType(patientType)
        item.setEye(eye)
        item.setTherapy(therapy)
        item.operationDate = operationDate ?: 0L
    }

    /**
     * The caller supplies the order's current local items. Only items in that list can be matched
     * or removed.
     */
    suspend fun mergeWithLocal(order: Order, existingItems: List<OrderItem>, basket: MDBasketResponse) {
        basket.lineItems.forEach {
            // Matching uses remoteItemId. If two local items share the same id, the first one wins
            // and the other is left untouched by this loop.
            val existingItem = existingItems.firstOrNull { e -> e.remoteItemId == it.lineItemId }
            if (existingItem == null) {
                val newItem = OrderItem()
                applyRemoteItem(it, newItem)
                newItem.order = order
                // The new item goes after the order's current items, so an order with 3 items
                // gives position 4.
                newItem.position = (newItem.order.itemsCount + 1)
                // This must follow applyRemoteItem, because the spec lookup reads the materialNr
                // that applyRemoteItem sets.
                fillInProductSpecs(newItem)
                newItem.save()
            } else {
                // Both comparisons run before applyRemoteItem overwrites materialNr and amount.
                // Running them afterwards would always report no change.
                val productChanged = existingItem.materialNr != it.productId
                val amountChanged = existingItem.amount != it.quantity
                applyRemoteItem(it, existingItem)

                if (productChanged) {
                    fillInProductSpecs(existingItem)
                }
                if (productChanged || amountChanged) {
                    // A cached availability result is dropped whenever the product or the quantity
                    // differs, for example when the amount goes from 2 to 3.
                    existingItem.productAvailabilityPayload = null
                }
                orderLocalSource.saveOrderItem(existingItem)
            }
        }

        // Local items that no longer exist in the remote basket
        val orphanedItems = existingItems.filter { e -> basket.lineItems.none { it.lineItemId == e.remoteItemId } }
        orphanedItems.forEach {
            OrderLocalSource.removeOrderItem(it)
        }
    }
}
