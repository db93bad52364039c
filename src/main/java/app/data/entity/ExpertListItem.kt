package app.data.entity

/**
 * Result of GatewayApi.fetchExpertListI. No code reads its fields; the reply is taken as it comes.
 */
class ExpertListItem
