package app.exchange.entity

/**
 * Result of GatewayApi.fetchBusinessKOther. No code reads its fields; the reply is taken as it comes.
 */
class ExchangeStatusEntity
