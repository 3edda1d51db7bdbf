/*
 * Recipient group with an id, name, phone and a list of email addresses.
 */
package app.domain.model

data class RecipientGroupModel(
    val id: Long,
    val name: String,
    val phone: String,
    val emailList: List<String>
)
