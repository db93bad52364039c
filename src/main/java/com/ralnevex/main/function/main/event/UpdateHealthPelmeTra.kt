package com.ralnevex.main.function.main.event

/**
 * The health knowledge list needs refreshing.
 */
class UpdateHealthPelmeTra
