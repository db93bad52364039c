package app.exchange.entity

/**
 * Result of GatewayApi.fetchUcR. No code reads its fields; the reply is taken as it comes.
 */
class UcResultEntity
