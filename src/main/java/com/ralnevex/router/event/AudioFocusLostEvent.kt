package com.ralnevex.router.event

/**
 * Audio focus was lost: players pause.
 */
class AudioFocusLostEvent
