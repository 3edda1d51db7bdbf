/*
 * Provides a base scanning screen that hosts a ProductScanFragment and links it to a view model
 * that each subclass supplies. Camera scans and manually typed barcodes go from the fragment to
 * the view model. The item count, the manual-input flag and the scan state come back through
 * LiveData observers that update the fragment. After each scan state is handled, the activity sets
 * the flow to null so the same state is not handled twice. Subclasses must supply viewModel and
 * buttonLabel, because onCreate reads both.
 */
package de.melledor.med.order.ui.common.scanner

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.commit
import app.order.ui.BaseActivity
import contract.LoginContract
import de.melledor.med.mobilescanner.utils.DeviceUtils
import de.melledor.med.order.MeditecApplication
import de.melledor.med.order.googleplay.R

abstract class ScannerActivity : BaseActivity(), ProductScanFragment.ScanResultListener, LoginContract {
    abstract val viewModel: ScannerBaseViewModel
    abstract val buttonLabel: Int
    /**
     * Set in onCreate, either to a new fragment or to the one restored in R.id.container, and used
     * by every observer below.
     */
    lateinit var scannerFragment: ProductScanFragment

    /**
     * Typed barcodes arrive as raw strings and go to onBarcodeManualInput, while camera results go
     * to onBarcodeScanned as a full ScanResult.
     */
    @SuppressLint("CheckResult")
    final override fun onBarcodeScanned(barcode: String) {
        viewModel.onBarcodeManualInput(barcode)
    }

    override fun onAfterCreate() {
        setTitle(R.string.scan)
    }

    final override fun applyBackTransition() {
        applyDismissTransition()
    }

    final override fun onScanResult(scanResult: ScanResult) {
        viewModel.onBarcodeScanned(scanResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        onAfterCreate()
        // Only a fresh start creates and adds the fragment. After recreation the fragment manager
        // restores it, so adding it again would give a second instance.
        if (savedInstanceState == null) {
            scannerFragment = ProductScanFragment.newInstance(buttonLabel).also {
                it.resultListener = this
            }
            supportFragmentManager.commit(allowStateLoss = false) {
                add(R.id.container, scannerFragment)
            }
        } else {
            // The restored fragment is a new object, so this activity attaches itself as its
            // result listener again.
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment is ProductScanFragment) {
                scannerFragment = fragment
                fragment.resultListener = this
            }
        }

        viewModel.itemsAmountLiveData.observe(this) {
            scannerFragment.updateItemsAmount(it)
        }

        viewModel.manualInputAllowedLiveData.observe(this) {
            scannerFragment.setManualInputVisible(it)
        }

        viewModel.scanStateLiveData.observe(this) {
            when (it) {
                // Successful and ignored scans stop the scan session before showing the result,
                // but a duplicate scan is shown without stopping it.
                ScanState.Loading -> scannerFragment.showLoading()
                is ScanState.SuccessScan -> {
                    scannerFragment.onSessionStopped()
                    scannerFragment.showSuccessScan(it.productInfo, it.scanResult)
                }

                is ScanState.IgnoreScan -> {
                    scannerFragment.onSessionStopped()
                    scannerFragment.showIgnoredScan(it.productInfo, it.scanResult)
                }

                is ScanState.DuplicateScan -> {
                    scannerFragment.showDuplicateFound(it.productInfo, it.scanResult)
                }

                is ScanState.ProductNotFoundWarning -> {
                    DeviceUtils.showCrouton(
                        this@ScannerActivity,
                        this@ScannerActivity.getString(R.string.scanner_product_not_existing),
                        de.melledor.med.mobilescanner.utils.CroutonStyle.INFO
                    )

                    MeditecApplication.ServiceLocator.firebaseTracking.sendAnalytic(
                        getScreenName(), "Scanned Product not  in catalog",
                        "Scanned Product not in catalog / " + it.productInfo.ean
                    )
                }

                is ScanState.UnknownProductError -> {
                    // Uses the EAN first, then the serial, and an empty string when both are null.
                    val barcode = it.productInfo.ean ?: it.productInfo.serial ?: ""
                    scannerFragment.showUnknownBarcode(barcode)
                    MeditecApplication.ServiceLocator.firebaseTracking.sendAnalytic(
                        getScreenName(), "Scanned Product not  in catalog",
                        "Scanned Product not in catalog / " + it.productInfo.ean
                    )
                }

                is ScanState.WrongBarcode -> {
                    scannerFragment.showWrongFormatScanned(it.data)
                    MeditecApplication.ServiceLocator.firebaseTracking.sendAnalytic(
                        getScreenName(), "Incorrect barcode format",
                        "Incorrect barcode format / " + it.data
                    )
                }

                ScanState.Idle -> {
                    scannerFragment.showPausedFrame()
                }

                // Null is the cleared state set just below, so nothing is shown for it.
                null -> {}
            }
            // Clear the handled scan state
            viewModel.scanStateFlow.value = null
        }
    }

    @SuppressLint("CheckResult")
    final override fun onResume() {
        super.onResume()
        // Reloads the item count on each resume, so the screen shows changes made while the
        // activity was in the background.
        viewModel.refreshItemsAmount()
    }
}
