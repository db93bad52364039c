package app.healthcard.model

/**
 * Result of GatewayApi.fetchBusinessLab. No code reads its fields; the reply is taken as it comes.
 */
class HealthCardDetailEntity
