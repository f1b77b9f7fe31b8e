package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the server-list screen. The selection marks themselves live on the nodes in
 * ServerFactory.nodeList; see ui/model/ChangeFirstNodeItem.kt and ChangeSecondNodeItem.kt.
 */
class ServerListVModelBase : ViewModel() {

    /**
     * True when the chosen server is the fast one, so the header's select icon shows it.
     */
    val fastSelected = MutableLiveData<Boolean>()

    companion object {
        /**
         * Index in ServerFactory.nodeList of the selected group, -1 when none is selected.
         */
        var lastIndex = -1
    }
}
