package com.ralnevex.main.function.health.expertdoctor.entity

import com.ralnevex.entity.ExpertListenHistoryEntity

/**
 * A row of the listen history: the stored record and the row's state on screen (radioStatus: 0 not
 * playing, 1 loading, 2 playing, 3 paused; remainderTime in milliseconds while playing; isCheck 1
 * when selected in edit mode, else 0).
 */
class ExpertListenHistoryEntityWrapper {
    var entity: ExpertListenHistoryEntity? = null
    var radioStatus: Int = 0
    var remainderTime: Int = 0
    var isCheck: Int = 0
}
