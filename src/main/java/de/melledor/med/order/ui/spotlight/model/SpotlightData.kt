package de.melledor.med.order.ui.spotlight.model

import java.io.Serializable
import m8.b_2

/**
 * Only Page is Serializable; imageName is tagged "image", not its own name.
 */
data class SpotlightData(
		@b_2("versionCode") val versionCode: Int,
		@b_2("pages") val pages: List<Page>
) {
	data class Page(
			@b_2("image") val imageName: String,
			@b_2("title") val title: String,
			@b_2("text") val text: String
	) : Serializable
}
