package com.ralnevex.main.function.main.event

import app.data.entity.OperateEntity

/**
 * The next operate action the main screen shows in its rotating slot.
 */
class ActionLoopEvent(val operateEntity: OperateEntity)
