package com.ralnevex.main.function.health.huofar.entity

import android.util.SparseArray
import com.google.gson.annotations.SerializedName

/**
 * A physique test left unfinished, kept as JSON: the answers (question index to the chosen
 * options, joined by separator) and the index of the first unanswered question.
 */
class HuofarPhysiqueTestProgressEntity(
    answers: SparseArray<MutableSet<Int>>?,
    @SerializedName("separator")
    val separator: String,
    @SerializedName("progress")
    val progress: Int
) {
    @SerializedName("answers")
    private var answerMap: MutableMap<Int, String> = LinkedHashMap()

    init {
        setAnswers(answers)
    }

    fun getAnswers(): SparseArray<MutableSet<Int>> {
        val result = SparseArray<MutableSet<Int>>()
        answerMap.forEach { (index, joined) ->
            result.put(index, joined.split(separator).filter { it.isNotEmpty() }.map { it.toInt() }.toMutableSet())
        }
        return result
    }

    fun setAnswers(answers: SparseArray<MutableSet<Int>>?) {
        val map = LinkedHashMap<Int, String>()
        if (answers != null) {
            for (i in 0 until answers.size()) {
                map[answers.keyAt(i)] = answers.valueAt(i).joinToString(separator)
            }
        }
        answerMap = map
    }
}
