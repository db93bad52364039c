package app.data.entity

/**
 * Result of GatewayApi.fetchBusinessJ0. No code reads its fields; the reply is taken as it comes.
 */
class DataSummaryEntity
