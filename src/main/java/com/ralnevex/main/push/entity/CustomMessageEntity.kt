package com.ralnevex.main.push.entity

/**
 * A pushed message as the push channel delivers it (JSON, read with Gson): PushTask gates on type
 * and messageType, MessageNotifier turns data into a stored MessageEntity and a notification.
 */
class CustomMessageEntity {
    var type: Int = 0
    var messageType: Int = 0
    var uuid: String? = null
    var data: Data? = null

    class Data {
        var content: String? = null
        var dietContent: String? = null
        var urlId: Int? = null
        var params: Params? = null
    }

    class Params {
        var url: String? = null
        var urlType: Int? = null
        var route: String? = null
        var solarTerm: SolarTerm? = null
        var healthNews: HealthNews? = null
        var operatePush: OperatePush? = null
    }

    class SolarTerm {
        var title: String? = null
        var content: String? = null
        var newsType: Int? = null
    }

    class HealthNews {
        var title: String? = null
        var content: String? = null
        var url: String? = null
        var newsType: Int? = null
    }

    /** The targeting lists of an operational push; an empty list targets everyone. */
    class OperatePush {
        var content: String? = null
        var url: String? = null
        var urlId: String? = null
        var unionIds: List<String>? = null
        var channels: List<String>? = null
        var packageNames: List<String>? = null
    }
}
