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
import kotlinx.coroutines.launch
import app.domain.model.ProblemReportModel
import result.ReportResult
import util.ErrorReporter
import java.io.File

class ProblemReportViewModel(val sendProblemReport: ProblemReportUseCase) : BaseViewModel() {


    private val TAG: String = "ProblemReportViewModel"

    var email: String = ""

    var name: String = ""

    /**
     * Grows by one for each processed image. onImagesChanged receives this list itself, not a
     * copy.
     */
    private val attachedImages = ArrayList<File>()

    val imageFiles = MutableLiveData<ArrayList<File>>(ArrayList<File>())

    val sendState = MutableLiveData<Resource<Any>>(Resource.Initial)

    val canSubmit = MutableLiveData(false)

    val emailValid = MutableLiveData(true)

    val nameValid = MutableLiveData(true)

    val canAddImage = MutableLiveData(true)

    @SuppressLint("CheckResult")
    fun processImageAndAdd(imagePicker: ImagePicker, selectedImageUri: Uri) {
        val reportMapper = sendProblemReport.reportMapper
        // The mapper is set on the picker just before the Uri is read into a file.
        val fromCallable = io.reactivex.internal.operators.single.b_2<File> {
            imagePicker.reportMapper = reportMapper
            File(imagePicker.getPickImageResultFromUri(selectedImageUri))
        }
        // Fails at once with a NullPointerException when no scheduler is set.
        val scheduler = ac.a_2.a ?: throw NullPointerException("scheduler is null")
        val subscribeOn = SingleSubscribeOn(fromCallable, scheduler)
        // The file is delivered on the main thread, where the list and LiveData fields are
        // changed.
        val observeOn = SingleObserveOn(subscribeOn, AndroidSchedulers.mainThread())
        val single = io.reactivex.internal.operators.single.a_2(observeOn) { updateSubmitState() }
        single.subscribe(
            ConsumerSingleObserver<File>(
                { imageFile ->
                    if (imageFile != null) {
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

    fun updateSubmitState() {
        canSubmit.k(
        !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches() && (!name.isBlank()))
    }

    fun onImagesChanged(images: ArrayList<File>) {
        imageFiles.k(images)
        // At most three images: adding stays enabled only while fewer than three are attached.
        canAddImage.k(images.size < 3)
    }

    fun sendReport(problemReport: ProblemReportModel) {
        viewModelScope.launch {
            sendState.i(Resource.Loading)
            // Requires the use case's repository to be a ProblemReportRepositoryImpl, or the cast
            // throws.
            val result = (sendProblemReport.repository as ProblemReportRepositoryImpl).sendReport(problemReport)
            if (result is ReportResult.Success) {
                sendState.k(Resource.Success(null))
                // Submit state is checked again after either outcome so the button reflects the
                // current fields.
                updateSubmitState()
            } else if (result is ReportResult.Failure) {
                sendState.k(Resource.Failure)
                updateSubmitState()
            }
        }
    }
}
