package app.healthcard.model

/**
 * Result of GatewayApi.fetchBusinessLA. No code reads its fields; the reply is taken as it comes.
 */
class HealthCardInfoEntity
