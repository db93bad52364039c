package app.basic.model

/**
 * Result of GatewayApi.fetchBusinessB. No code reads its fields; the reply is taken as it comes.
 */
class BasicDataEntity
