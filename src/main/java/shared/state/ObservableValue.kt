package shared.state

import androidx.lifecycle.MutableLiveData

/**
 * A value whose changes can be observed by a lifecycle owner (a LiveData holding a start value).
 */
open class ObservableValue<T>(value: T) : MutableLiveData<T>(value)
