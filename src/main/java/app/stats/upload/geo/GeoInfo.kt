package app.stats.upload.geo

/** Where the device is, for the statistics batches. */
interface GeoInfo {
    val location: String?
    val city: String?
    val province: String?
}
