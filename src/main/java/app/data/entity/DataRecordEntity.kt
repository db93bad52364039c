package app.data.entity

/**
 * Result of GatewayApi.fetchBusinessI2. No code reads its fields; the reply is taken as it comes.
 */
class DataRecordEntity
