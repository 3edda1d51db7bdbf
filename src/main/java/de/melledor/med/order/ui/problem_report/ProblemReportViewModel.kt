/*
 * Keeps the problem report form state and the LiveData that the activity's listeners drive. Email
 * and name are plain fields written by listeners, which then call updateSubmitState. Image picks
 * go through processImageAndAdd, which resolves a file off the main thread and republishes the
 * list. sendReport hands the model to the repository and publishes Loading, then Success or
 * Failure, through sendState.
 */
package de.melledor.med.order.ui.problem_report

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import base.Resource
import de.melledor.med.order.data.ProblemReportRepositoryImpl
import de.melledor.med.order.domain.ProblemReportUseCase
import app.imagepicker.ImagePicker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.internal.operators.single.SingleSubscribeOn
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import app.domain.model.ProblemReportModel
import result.ReportResult
import reporting.ErrorReporter
import java.io.File

class ProblemReportViewModel(val sendProblemReport: ProblemReportUseCase) : BaseViewModel() {


    private val TAG: String = "ProblemReportViewModel"

    /**
     * Holds the raw text from EmailTextWatcher; updateSubmitState and EmailFocusListener both read
     * it.
     */
    var email: String = ""

    var name: String = ""

    /**
     * Grows with each resolved image, and onImagesChanged receives this same list instance.
     */
    val attachedImages = ArrayList<File>()

    val imageFiles = MutableLiveData<ArrayList<File>>(ArrayList<File>())

    val sendState = MutableLiveData<Resource<Any?>>(Resource.Initial)

    /**
     * Stays false until updateSubmitState sees a matching email and a non-blank name.
     */
    val canSubmit = MutableLiveData(false)

    /**
     * Both validity flags start true and change only when their field loses focus.
     */
    val emailValid = MutableLiveData(true)

    val nameValid = MutableLiveData(true)

    val canAddImage = MutableLiveData(true)

    @SuppressLint("CheckResult")
    fun processImageAndAdd(imagePicker: ImagePicker, selectedImageUri: Uri) {
        val reportMapper = sendProblemReport.reportMapper
        // The mapper's limits are applied when the Uri is read into a file.
        val fromCallable = SingleFromCallable<File> {
            imagePicker.resolveImageFile(selectedImageUri, reportMapper.maxWidth, reportMapper.maxHeight, reportMapper.quality)
        }
        val scheduler = Schedulers.io() ?: throw NullPointerException("scheduler is null")
        // The file is resolved on the IO scheduler and delivered on the main thread, where
        // onImagesChanged may call setValue.
        val subscribeOn = SingleSubscribeOn(fromCallable, scheduler)
        val observeOn = SingleObserveOn(subscribeOn, AndroidSchedulers.mainThread())
        // Runs after either success or error, so canSubmit is recomputed both ways.
        val single = SingleDoFinally(observeOn) { updateSubmitState() }
        single.subscribe(
            ConsumerSingleObserver<File>(
                { imageFile ->
                    if (imageFile != null) {
                        // A null file is dropped and the list is left unchanged.
                        attachedImages.add(imageFile)
                        onImagesChanged(attachedImages)
                    }
                },
                { throwable ->
                    ErrorReporter.report(RuntimeException("Fail to prepare images for upload", throwable))
                }
            )
        )
    }

    /**
     * For example, a matching email with the name " " gives false, since isBlank rejects names
     * made only of whitespace.
     */
    fun updateSubmitState() {
        canSubmit.setValue(
        !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches() && (!name.isBlank()))
    }

    fun onImagesChanged(images: ArrayList<File>) {
        imageFiles.setValue(images)
        // With two files this gives true, and with three it gives false.
        canAddImage.setValue(images.size < 3)
    }

    fun sendReport(problemReport: ProblemReportModel) {
        viewModelScope.launch {
            sendState.postValue(Resource.Loading)
            // The call runs inside viewModelScope, so it is cancelled when the ViewModel is
            // cleared. A repository that is not a ProblemReportRepositoryImpl throws
            // ClassCastException here.
            val result = (sendProblemReport.problemReportRepository as ProblemReportRepositoryImpl).sendReport(problemReport)
            if (result is ReportResult.Success) {
                sendState.setValue(Resource.Success(null))
                updateSubmitState()
            } else if (result is ReportResult.Failure) {
                sendState.setValue(Resource.Failure)
                updateSubmitState()
            }
        }
    }
}
