package app.exchange.entity

/**
 * Result of GatewayApi.fetchUcJ. No code reads its fields; the reply is taken as it comes.
 */
class UcStatusEntity
