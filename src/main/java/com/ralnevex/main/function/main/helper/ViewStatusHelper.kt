package com.ralnevex.main.function.main.helper

/**
 * Which screen the main activity shows (the main screen, a card, the question recommendation), so
 * that the voice SDK's answers can say where the question came from.
 */
class ViewStatusHelper {

    enum class ViewStatus {
        MAIN_VIEW, CARD_VIEW, QUESTION_RECOMMEND_VIEW
    }

    companion object companion {
        var viewStatus: ViewStatus = ViewStatus.MAIN_VIEW
            private set

        fun setStatus(status: ViewStatus) {
            viewStatus = status
        }
    }
}
