package app.data.entity

/**
 * Result of GatewayApi.fetchBusinessH2. No code reads its fields; the reply is taken as it comes.
 */
class DataDetailEntity
