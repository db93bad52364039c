/*
 * Parsed item with title, content, icon and tags read from the lowercase taglist key; buyUrl and
 * methodId are mutable, methodId defaulting to 0.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class RelationEntity(
	@SerializedName("title")
	val title: String?,
	@SerializedName("content")
	val content: String?,
	@SerializedName("icon")
	val icon: String?,
	@SerializedName("buyUrl")
	var buyUrl:String?,
	@SerializedName("taglist")
	val taglist: List<TagEntity>?,
	@SerializedName("methodId")
	var methodId:Long = 0
)
