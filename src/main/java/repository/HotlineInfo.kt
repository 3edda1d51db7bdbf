package repository

/**
 * The customer's hotline: the resolved main hotline phone and the alternative hotline's name and
 * phone, as CustomerRepository.getCustomerHotline returns them.
 */
data class HotlineInfo(
    val hotlinePhone: String,
    val altHotlineName: String?,
    val altHotlinePhone: String?,
)
