package app.exchange.entity

/**
 * Result of GatewayApi.fetchBusinessBMeta. No code reads its fields; the reply is taken as it comes.
 */
class ExchangeConfigEntity
