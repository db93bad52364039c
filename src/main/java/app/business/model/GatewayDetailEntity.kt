package app.business.model

/**
 * Result of GatewayApi.fetchBusinessJ2. No code reads its fields; the reply is taken as it comes.
 */
class GatewayDetailEntity
