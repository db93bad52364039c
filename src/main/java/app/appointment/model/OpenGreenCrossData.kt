package app.appointment.model

/**
 * The green-cross part of an opened VIP service (PhoneDoctorEntity.greenCrossData). Nothing in the
 * app reads a field of it: the green-cross page loads its own data.
 */
class OpenGreenCrossData
