package com.ralnevex.main.function.aicards.bodyfatscale.event

/**
 * A body measurement report was deleted.
 */
class DeleteReportEvent(val recordId: String)
