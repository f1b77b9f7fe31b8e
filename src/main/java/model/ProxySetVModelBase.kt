package model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mirarex.free.proxy.entity.FilterBean

/**
 * The proxy-apps screen's state: the installed apps (filled by getAllAppInfo, saved by
 * saveProxyApps, both in ui/model) and whether every app is selected.
 */
class ProxySetVModelBase : ViewModel() {
    val appInfoList = MutableLiveData<List<FilterBean>>()
    val allSelected = MutableLiveData<Boolean>()
}
