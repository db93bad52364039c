package app.business.model

/**
 * Result of GatewayApi.fetchGatewayData. No code reads its fields; the reply is taken as it comes.
 */
class GatewayDataEntity
