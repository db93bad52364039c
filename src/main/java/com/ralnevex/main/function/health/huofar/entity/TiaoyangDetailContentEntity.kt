/*
 * Title and content text pair parsed from JSON; either may be null.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TiaoyangDetailContentEntity(
	@SerializedName("title")
	val title: String?,
	@SerializedName("content")
	val content: String?,
)
