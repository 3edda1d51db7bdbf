/*
 * Gson model for spotlight content: a version code and a page list, where each page's JSON key
 * "image" fills imageName.
 */
package de.melledor.med.order.ui.spotlight.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class SpotlightData(
		@SerializedName("versionCode") val versionCode: Int,
		@SerializedName("pages") val pages: List<Page>
) {
	data class Page(
			@SerializedName("image") val imageName: String,
			@SerializedName("title") val title: String,
			@SerializedName("text") val text: String
	) : Serializable
}
