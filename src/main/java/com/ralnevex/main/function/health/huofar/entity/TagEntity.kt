/*
 * Single tag name read from the tagName JSON key, possibly null.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TagEntity(
	@SerializedName("tagName")
	val tagName: String?
)
